/*
 * One handler answers every path with status 200: /activate and /behavior bodies join their lists,
 * /protocol_pre_state returns ret and protocolPreState as JSON, other paths {"ret":1}; start does
 * nothing while running.
 */
package com.solsavio.sdk.stub;

import android.content.Context;

import com.solsavio.sdk.utils.GrRUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SDK server, not part of this project: the JDK's HTTP server on loopback at
 * gr_server_url's port. It answers the agreement state from its settings and records each report.
 */
public class StubSdkServer {
    public static volatile String protocolPreState = "1";
    public static volatile int ret = 1;
    public static final List<String> activations = new CopyOnWriteArrayList<>();
    public static final List<String> behaviors = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    public static synchronized void start(Context app) throws IOException {
        if (server != null) {
            return;
        }
        String url = app.getString(GrRUtil.get("gr_server_url", "string"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(url).getPort()), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            if (path.equals("/activate")) {
                activations.add(body);
            } else if (path.equals("/behavior")) {
                behaviors.add(body);
            }
            byte[] answer = (path.equals("/protocol_pre_state")
                    ? "{\"ret\":" + ret + ",\"data\":{\"protocol_pre_state\":\"" + protocolPreState + "\"}}" : "{\"ret\":1}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
