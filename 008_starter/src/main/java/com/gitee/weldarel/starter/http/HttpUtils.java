/*
 * Static HTTP helpers that send GET or POST requests and return the response body as a string.
 * Each call builds a new default client, executes one request and closes the client. JSON posts
 * serialize with fastjson and set the JSON content type.
 */
package com.gitee.weldarel.starter.http;

import com.alibaba.fastjson.JSON;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.entity.EntityBuilder;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class HttpUtils {


    public static String get(String url) {
        return execute(new HttpGet(url));
    }

    public static String post(String url) {
        return execute(new HttpPost(url));
    }

    public static String postJson(String url, Object obj) {
        String json = JSON.toJSONString(obj);
        // Delegates to the String overload with the serialized text.
        return postJson(url, json);
    }

    public static String postJson(String url, String text) {
        Header[] headers = HeaderBuilder.create().contentType(HeaderBuilder.APPLICATION_JSON).build();
        // The content type is set both as a request header and on the entity.
        HttpEntity entity = EntityBuilder.create().setText(text).setContentType(ContentType.APPLICATION_JSON).build();
        return post(url, headers, entity);
    }

    public static String post(String url, Header[] headers, HttpEntity entity) {
        HttpPost httpPost = new HttpPost(url);
        // setHeaders replaces any headers already on the request.
        httpPost.setHeaders(headers);
        httpPost.setEntity(entity);
        return execute(httpPost);
    }

    private static String execute(HttpUriRequest request) {
        String resp = null;
        try (CloseableHttpClient httpclient = HttpClients.createDefault()) {
            CloseableHttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            // The body is decoded whatever the HTTP status code, so error responses come back as
            // ordinary strings.
            resp = EntityUtils.toString(entity);
        } catch (IOException e) {
            // On IOException the stack trace is printed and null is returned.
            e.printStackTrace();
        }
        return resp;
    }

}
