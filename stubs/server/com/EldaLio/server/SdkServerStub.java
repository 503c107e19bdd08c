/*
 * Stand-in for the SDK's own server, which cannot be had here (see README). It runs in the
 * process on 127.0.0.1 and a free port, and serves the two requests the SDK sends: fuseLogin and
 * extraData. Both check the sign made with its key; a bad sign gets {"code": 0, "msg": ...}.
 */
package com.EldaLio.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Scanner;
import java.util.UUID;

public class SdkServerStub {
    private final HttpServer server;
    private final String key;
    /** The fields of the last extra-data report with a good sign. */
    public volatile JsonObject lastExtraData;

    public SdkServerStub(String key) throws IOException {
        this.key = key;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/fuseLogin", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonObject fields = readSigned(exchange);
                if (fields != null) {
                    JsonObject login = new JsonObject();
                    login.addProperty("userCode", "U" + fields.get("uid").getAsString());
                    login.addProperty("userName", fields.get("userName").getAsString());
                    login.addProperty("token", UUID.randomUUID().toString());
                    answer(exchange, 1, "ok", login);
                }
            }
        });
        server.createContext("/extraData", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonObject fields = readSigned(exchange);
                if (fields != null) {
                    lastExtraData = fields;
                    answer(exchange, 1, "ok", new JsonObject());
                }
            }
        });
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The request's fields, or null after answering a bad sign.
     */
    private JsonObject readSigned(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody(); Scanner scanner = new Scanner(in, "UTF-8")) {
            body = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        String data = request.get("data").getAsString();
        if (!md5(data + key).equals(request.get("sign").getAsString())) {
            answer(exchange, 0, "签名错误", null);
            return null;
        }
        return JsonParser.parseString(data).getAsJsonObject();
    }

    private static void answer(HttpExchange exchange, int code, String msg, JsonObject data) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        answer.add("data", data);
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
