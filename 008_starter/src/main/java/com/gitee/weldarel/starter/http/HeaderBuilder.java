/*
 * Fluent builder that collects HTTP headers in a map and turns them into an Apache HttpClient
 * Header array.
 */
package com.gitee.weldarel.starter.http;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class HeaderBuilder {

    public static final String APPLICATION_JSON = "application/json";

    /**
     * Keyed by header name, so setting the same name twice keeps the last value; ConcurrentHashMap
     * rejects null keys and values with NullPointerException.
     */
    private Map<String, String> headerMap = new ConcurrentHashMap<>();

    public static HeaderBuilder create() {
        return new HeaderBuilder();
    }

    public HeaderBuilder contentType(String contentType) {
        header("Content-Type", contentType);
        return this;
    }

    public HeaderBuilder header(String key, String value) {
        headerMap.put(key, value);
        return this;
    }

    public HeaderBuilder headerMap(Map<String, String> map) {
        headerMap.putAll(map);
        return this;
    }

    public Header[] build() {
        // Header order follows the map's iteration order, not the order in which the headers were
        // added.
        List<Header> headers = headerMap.entrySet().stream()
                .map(entry -> new BasicHeader(entry.getKey(), entry.getValue())).collect(Collectors.toList());
        return headers.toArray(new Header[headers.size()]);
    }
}
