/*
 * Stand-in for the company's feedback endpoint, which can't be had: a small HTTP server on
 * loopback. It takes the shop's feedback form (POST feedback/submit, form fields tel, app_name,
 * contact, discription), keeps each form it got, and answers as the company's JSON APIs do:
 * {"success": true, "data": []} for a form with a description, else success false with a
 * resultMessage. Point the app at it with the system property bbnetwork.server set to url().
 */
package com.ralbetec.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FeedbackServer {

    private final HttpServer server;
    private final List<Map<String, String>> received = new CopyOnWriteArrayList<>();

    public FeedbackServer() throws IOException {
        this(AdServer.loopback());
        server.start();
    }

    /** Serves its endpoint on server, which the other stand-ins' may share; the caller starts it. */
    public FeedbackServer(HttpServer server) {
        this.server = server;
        server.createContext("/feedback/submit", exchange -> {
            Map<String, String> form = new LinkedHashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) continue;
                String[] parts = pair.split("=", 2);
                form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
            received.add(form);
            JsonObject result = new JsonObject();
            String description = form.get("discription");
            boolean valid = "POST".equals(exchange.getRequestMethod()) && description != null && !description.trim().isEmpty();
            result.addProperty("success", valid);
            if (valid) {
                result.add("data", new JsonArray());
            } else {
                result.addProperty("resultMessage", "the feedback has no description");
            }
            byte[] bytes = result.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The forms received, field by field, in order. */
    public List<Map<String, String>> received() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }
}
