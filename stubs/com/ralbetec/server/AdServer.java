/*
 * Stand-in for the company's ad server, which can't be had: a small HTTP server on loopback.
 * It answers ad/GetPlacesData with the placements in its data file (GetPlacesData.json beside
 * this file, or the file it is given), takes Ad/Stats uploads and any other GET as a tracking
 * hit, and keeps a line for each request it got. Bodies travel as the ad code's converters
 * send them: AES (ECB, PKCS5 padding) with the key given, in Base64. Point the app at it with
 * the system property bbnetwork.server set to url().
 */
package com.ralbetec.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AdServer {

    public static final File PLACES_DATA = new File("stubs/com/ralbetec/server/GetPlacesData.json");

    private final HttpServer server;
    private final String key;
    private final File placesData;
    private final List<String> received = new CopyOnWriteArrayList<>();

    public AdServer(String key, File placesData) throws IOException {
        this(key, placesData, loopback());
        server.start();
    }

    /** Serves its endpoints on server, which the other stand-ins' may share; the caller starts it. */
    public AdServer(String key, File placesData, HttpServer server) {
        this.key = key;
        this.placesData = placesData;
        this.server = server;
        server.createContext("/ad/GetPlacesData", exchange -> {
            record(exchange, "");
            answer(exchange, "text/plain", crypt(Cipher.ENCRYPT_MODE, Files.readString(this.placesData.toPath())));
        });
        server.createContext("/Ad/Stats", exchange -> {
            String stat = crypt(Cipher.DECRYPT_MODE, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            record(exchange, " " + stat);
            JsonObject result = new JsonObject();
            boolean valid;
            try {
                valid = stat != null && JsonParser.parseString(stat).isJsonObject();
            } catch (RuntimeException e) {
                valid = false;
            }
            result.addProperty("success", valid);
            if (!valid) {
                result.addProperty("resultCode", "400");
                result.addProperty("resultMessage", "the body is no encrypted JSON object");
            }
            answer(exchange, "text/plain", crypt(Cipher.ENCRYPT_MODE, result.toString()));
        });
        server.createContext("/", exchange -> {
            record(exchange, "");
            answer(exchange, "text/plain", "OK");
        });
    }

    /** A new HTTP server on a free loopback port, not started. */
    public static HttpServer loopback() throws IOException {
        return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * "METHOD /path?query", and for a stat upload its decrypted body after a space.
     */
    public List<String> received() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }

    private void record(HttpExchange exchange, String body) {
        received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + body);
    }

    static void answer(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Encrypts to Base64, or decrypts from it; null when the text is no cipher text for the key.
     */
    private String crypt(int mode, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
