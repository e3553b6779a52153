/*
 * Stand-in for the company's config server, which can't be had: a small HTTP server on loopback.
 * config/GetConfigs answers the app's remote configs, the JSON values by key of its data file
 * (Configs.json beside this file, or the file it is given), as the company's JSON APIs do:
 * {"success": true, "data": {...}}. It keeps a line for each request it got. Point the app at it
 * with the system property bbnetwork.server set to url().
 */
package com.ralbetec.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigServer {

    public static final File CONFIGS = new File("stubs/com/ralbetec/server/Configs.json");

    private final HttpServer server;
    private final List<String> received = new CopyOnWriteArrayList<>();

    public ConfigServer(File configs) throws IOException {
        this(configs, AdServer.loopback());
        server.start();
    }

    /** Serves its endpoint on server, which the other stand-ins' may share; the caller starts it. */
    public ConfigServer(File configs, HttpServer server) {
        this.server = server;
        server.createContext("/config/GetConfigs", exchange -> {
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            AdServer.answer(exchange, "application/json", "{\"success\": true, \"data\": " + Files.readString(configs.toPath()) + "}");
        });
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** "METHOD /path?query" for each request got. */
    public List<String> received() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }
}
