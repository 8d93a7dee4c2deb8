/*
 * Stand-in for the EDAS secure-token service, a credentials service on the cloud that is not
 * rebuilt here: a small HTTP server on the loopback address that answers the accounts it is
 * started with. Each account is a line of a properties file,
 *     <access key>=<secret key>,<tenant id>,<access key to hand out>,<secret key to hand out>
 * A request GET /?namespace=..&accessKey=..&timestamp=..&signature=.. is answered with the
 * account's tenantId, accessKey and secretKey as JSON when the signature is the Base64 (URL-safe)
 * HmacSHA256, made with the account's secret key, of "accessKey\nnamespace\ntimestamp"; an unknown
 * key or a bad signature is refused with 403.
 */
package com.alibaba.edas.securetoken;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecureTokenServer {

    /**
     * Starts the server on the given port of the loopback address; port 0 takes a free one.
     */
    public static HttpServer start(int port, final Properties accounts) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, accounts);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: SecureTokenServer <port> <accounts.properties>");
            System.exit(2);
        }
        Properties accounts = new Properties();
        try (InputStream in = new FileInputStream(args[1])) {
            accounts.load(in);
        }
        HttpServer server = start(Integer.parseInt(args[0]), accounts);
        System.out.println("secure-token service answers " + accounts.size() + " accounts at http://"
            + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/");
    }

    private static void answer(HttpExchange exchange, Properties accounts) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String account = accounts.getProperty(String.valueOf(query.get("accessKey")));
        String[] fields = account == null ? new String[0] : account.split(",");
        Map<String, String> body = new LinkedHashMap<String, String>();
        int status = 403;
        if (fields.length != 4) {
            body.put("message", "unknown access key");
        } else if (!sign(fields[0].trim(), query.get("accessKey") + "\n" + query.get("namespace") + "\n"
            + query.get("timestamp")).equals(query.get("signature"))) {
            body.put("message", "bad signature");
        } else {
            status = 200;
            body.put("tenantId", fields[1].trim());
            body.put("accessKey", fields[2].trim());
            body.put("secretKey", fields[3].trim());
        }
        byte[] bytes = new ObjectMapper().writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int index = pair.indexOf('=');
                if (index > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, index), "UTF-8"),
                        URLDecoder.decode(pair.substring(index + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static String sign(String secretKey, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
