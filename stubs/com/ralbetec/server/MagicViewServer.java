/*
 * Stand-in for the company's home-overlay endpoints, which can't be had: a small HTTP server on
 * loopback. magicview/iconData answers the icon data of its data file (IconData.json beside this
 * file, or the file it is given) and keeps a line for each request; magicview/feedback takes a form
 * post and keeps it, refusing one that names no contact or no description. Point the app at it with
 * the system property bbnetwork.server set to url().
 */
package com.ralbetec.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MagicViewServer {

    public static final File ICON_DATA = new File("stubs/com/ralbetec/server/IconData.json");

    private final HttpServer server;
    private final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
    private final List<String> received = new CopyOnWriteArrayList<>();

    public MagicViewServer(File iconData) throws IOException {
        this(iconData, AdServer.loopback());
        server.start();
    }

    /** Serves its endpoints on server, which the other stand-ins' may share; the caller starts it. */
    public MagicViewServer(File iconData, HttpServer server) {
        this.server = server;
        server.createContext("/magicview/iconData", exchange -> {
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            answer(exchange, 200, Files.readString(iconData.toPath()));
        });
        server.createContext("/magicview/feedback", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, "");
                return;
            }
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JsonObject result = new JsonObject();
            if (isEmpty(form.get("contact")) || isEmpty(form.get("suggest_discrib"))) {
                result.addProperty("success", false);
                result.addProperty("resultMessage", "contact and suggest_discrib are needed");
            } else {
                feedback.add(form);
                result.addProperty("success", true);
            }
            answer(exchange, 200, result.toString());
        });
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** "METHOD /path?query" for each icon-data request got. */
    public List<String> received() {
        return received;
    }

    /** The feedback forms taken, field by field. */
    public List<Map<String, String>> feedback() {
        return feedback;
    }

    public void stop() {
        server.stop(0);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
