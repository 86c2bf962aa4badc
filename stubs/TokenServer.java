// Stand-in for the push token server: keeps each registration that the app posts to
// Common.URL_GET_TOKEN_ADD (http://localhost:8765/token/add), prints it and answers 200.
// Start it with: java stubs/TokenServer.java
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class TokenServer {

    public static void main(String[] args) throws Exception {
        Map<String, Map<String, String>> registrations = new LinkedHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/token/add", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            Map<String, String> registration = new LinkedHashMap<>();
            for (String pair : body.toString(StandardCharsets.UTF_8).split("&")) {
                String[] field = pair.split("=", 2);
                registration.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8),
                        field.length > 1 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : "");
            }
            synchronized (registrations) {
                registrations.put(registration.get("token"), registration);
                System.out.println("registration " + registrations.size() + ": " + registration);
            }
            byte[] answer = "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        System.out.println("token server on http://localhost:8765/token/add");
    }
}
