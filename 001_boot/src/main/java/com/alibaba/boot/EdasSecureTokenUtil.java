/*
 * Fetches the tenant and keys for an EdasInformation from the EDAS secure-token service with one
 * HTTP request. getInformationFromEdas builds a signed query, opens a connection with short
 * timeouts and copies three fields of the JSON answer onto the information. sign, encode and read
 * are its helpers.
 */
package com.alibaba.boot;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StreamUtils;

class EdasSecureTokenUtil {

    private static final Logger logger = LoggerFactory.getLogger(EdasSecureTokenUtil.class);

    /**
     * Asks the secure-token service for the tenant and keys of the information's namespace and
     * sets them on it; domain, port and namespace stay. The request carries the account's access
     * key and an HmacSHA256 signature made with its secret key, never the secret itself. Without a
     * complete account nothing is asked; a refused or failed request throws.
     */
    static void getInformationFromEdas(EdasInformation edasInformation, AlibabaCloudAccountInfo account)
        throws Exception {
        if (account == null || !account.isComplete()) {
            logger.info("no complete alibaba cloud account, skip asking the edas secure-token service");
            return;
        }
        // A null namespace is both signed and sent as an empty string, so the signed data matches
        // the query.
        String namespace = edasInformation.getNamespace() == null ? "" : edasInformation.getNamespace();
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The signed data is the access key, the namespace and the timestamp joined by newlines.
        // For key ak and namespace ns1 it is ak, a newline, ns1, a newline, then the millisecond
        // time.
        String signature = sign(account.getSecretKey(), account.getAccessKey() + "\n" + namespace + "\n" + timestamp);
        // "?" is appended directly, so the configured URL must not carry a query of its own. Each
        // value is URL-encoded; the timestamp's digits need no encoding.
        String url = account.getSecureTokenUrl() + "?namespace=" + encode(namespace)
            + "&accessKey=" + encode(account.getAccessKey()) + "&timestamp=" + timestamp
            + "&signature=" + encode(signature);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connect and read are each limited to 3000 ms; a timeout surfaces as an exception thrown
        // out of this method.
        connection.setConnectTimeout(3000);
        connection.setReadTimeout(3000);
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                // The error body is put into the message; read gives "" when the server sent none.
                throw new IllegalStateException("edas secure-token service refused with " + status + ": "
                    + read(connection.getErrorStream()));
            }
            // A field missing from the JSON sets null on the information; a non-string value
            // throws ClassCastException at the cast.
            Map<?, ?> answer = new ObjectMapper().readValue(connection.getInputStream(), Map.class);
            edasInformation.setTenantId((String) answer.get("tenantId"));
            edasInformation.setAccessKey((String) answer.get("accessKey"));
            edasInformation.setSecretKey((String) answer.get("secretKey"));
        } finally {
            // Runs on both success and failure, so the connection is released either way.
            connection.disconnect();
        }
    }

    private static String sign(String secretKey, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // URL-safe Base64 without padding turns the 32-byte HMAC into 43 characters.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream can return null when there is no error body.
        if (in == null) {
            return "";
        }
        // try-with-resources closes the stream after it has been copied.
        try (InputStream stream = in) {
            return StreamUtils.copyToString(stream, StandardCharsets.UTF_8);
        }
    }
}
