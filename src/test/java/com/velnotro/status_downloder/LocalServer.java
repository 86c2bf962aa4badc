/*
 * Serves one fixed response for tests on a free port picked by the system, and records the latest
 * request so a test can check what the app sent. The fields are volatile because the handler runs
 * on the server's thread while the test reads them on its own.
 */
package com.velnotro.status_downloder;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

/**
 * A server on this machine that answers every path with one status and body, and keeps the last
 * request's method, content type and body.
 */
public class LocalServer implements AutoCloseable {

    final HttpServer server;
    volatile String method;
    volatile String body;
    volatile String type;

    public LocalServer(final int status, final byte[] answer) throws IOException {
        // Port 0 asks for any free port, so tests running side by side do not clash.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    received.write(buffer, 0, n);
                }
            }
            method = exchange.getRequestMethod();
            type = exchange.getRequestHeaders().getFirst("Content-Type");
            body = received.toString("UTF-8");
            // The length is sent before the body. For an empty answer it is 0, which HttpServer
            // treats as chunked, and the reply still ends when the exchange closes.
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    String url(String path) {
        // The real port is read from the bound address.
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
