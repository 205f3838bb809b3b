/*
 * Starts a JDK HttpServer on a loopback port picked by the system; it answers every path with one
 * fixed JSON body, and the app's base URL is pointed at it. stop() points the app back at the
 * ContentServerProcess port and shuts the server down, so callers should call it in finally.
 */
package com.drabetro.cloud.fragments;

import com.alibaba.fastjson.JSON;
import com.drabetro.cloud.ContentServerProcess;
import com.drabetro.cloud.base.AppConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/** a content server whose every answer carries the same text for one module; the app is pointed at it */
class ModuleAnswerServer {
    private final HttpServer server;

    ModuleAnswerServer(String module, String text) throws IOException {
        // Both strings are JSON-encoded, so the text arrives as a quoted string, not a nested
        // object: module "lbs" gives {"state":true,"data":{"lbs":"{\"location\":…}"}}.
        final byte[] body = ("{\"state\":true,\"data\":{" + JSON.toJSONString(module) + ":" + JSON.toJSONString(text) + "}}")
                .getBytes("UTF-8");
        // Port 0 lets the system pick a free port; backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The length is the UTF-8 byte count, not the character count, which matters for
                // the Chinese text.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        AppConfig.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/v2/");
    }

    /** back to the stand-in server */
    void stop() {
        AppConfig.setBaseUrl("http://127.0.0.1:" + ContentServerProcess.port + "/v2/");
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }
}
