/*
 * Stand-in for the company's servers together: one small HTTP server on loopback that serves the
 * endpoints of every stand-in here (the ad server, the home-overlay endpoints, the feedback endpoint
 * and the config server), each answered by its own stand-in and anything else by the ad server's
 * tracking catch-all. Point the app at it with the system property bbnetwork.server set to url():
 * each of the app's requests then reaches the stand-in that serves its endpoint.
 */
package com.ralbetec.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

public class CompanyServers {

    public final AdServer ads;
    public final MagicViewServer magicView;
    public final FeedbackServer feedback;
    public final ConfigServer configs;
    private final HttpServer server = AdServer.loopback();

    /** The stand-ins with their data files beside them; adKey is the ad code's AES key. */
    public CompanyServers(String adKey) throws IOException {
        ads = new AdServer(adKey, AdServer.PLACES_DATA, server);
        magicView = new MagicViewServer(MagicViewServer.ICON_DATA, server);
        feedback = new FeedbackServer(server);
        configs = new ConfigServer(ConfigServer.CONFIGS, server);
        server.start();
    }

    public String url() {
        return ads.url();
    }

    public void stop() {
        server.stop(0);
    }
}
