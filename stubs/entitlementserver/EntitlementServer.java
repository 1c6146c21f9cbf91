/*
 * Stand-in for the sign-in and entitlement server, which is not rebuilt here: a plain JDK
 * HttpServer on the loopback address. Its accounts and entitlements come from the file it is
 * given, one per line:
 *
 *   account <userName> <password>
 *   entitlement <userName or *> <productId> <type> <subscriberId> <subscriberType>   (- for none)
 *
 * "*" entitlements are granted to everybody, signed in or not.
 *
 *   POST /signin        userName=..&password=..  ->  {"token":"..","userName":".."}, or 401
 *   GET  /entitlements  [Authorization: Bearer <token>]  ->  [{"productId":..,"type":..,...}], or 401
 *
 * Run: java stubs/entitlementserver/EntitlementServer.java <port> <file>
 */
package entitlementserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class EntitlementServer {

    private final Map<String, String> _passwords = new HashMap<>();
    private final Map<String, List<String[]>> _entitlements = new HashMap<>();
    private final Map<String, String> _tokens = new ConcurrentHashMap<>();

    private EntitlementServer(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("account") && words.length == 3) {
                _passwords.put(words[1], words[2]);
            } else if (words[0].equals("entitlement") && words.length == 6) {
                _entitlements.computeIfAbsent(words[1], k -> new ArrayList<>()).add(words);
            }
        }
    }

    /**
     * Starts the server on the loopback address; port 0 takes a free one.
     */
    public static HttpServer start(int port, Path file) throws IOException {
        EntitlementServer server = new EntitlementServer(file);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/signin", server::signIn);
        http.createContext("/entitlements", server::entitlements);
        http.start();
        return http;
    }

    public static void main(String[] args) throws IOException {
        HttpServer http = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Entitlement server stand-in on port " + http.getAddress().getPort());
    }

    private void signIn(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        String userName = form.get("userName");
        String password = _passwords.get(userName);
        if (!"POST".equals(exchange.getRequestMethod()) || password == null || !password.equals(form.get("password"))) {
            send(exchange, 401, "{}");
            return;
        }
        String token = UUID.randomUUID().toString();
        _tokens.put(token, userName);
        send(exchange, 200, "{\"token\":" + quote(token) + ",\"userName\":" + quote(userName) + "}");
    }

    private void entitlements(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String userName = authorization == null ? null : _tokens.get(authorization.replaceFirst("^Bearer ", ""));
        if (authorization != null && userName == null) {
            send(exchange, 401, "[]");
            return;
        }
        List<String[]> granted = new ArrayList<>(_entitlements.getOrDefault("*", List.of()));
        if (userName != null) {
            granted.addAll(_entitlements.getOrDefault(userName, List.of()));
        }
        StringBuilder json = new StringBuilder("[");
        String[] fields = { "productId", "type", "subscriberId", "subscriberType" };
        for (String[] entitlement : granted) {
            json.append(json.length() > 1 ? ",{" : "{");
            for (int i = 0; i < fields.length; i++) {
                // a "-" field is left out
                if (!entitlement[i + 2].equals("-")) {
                    json.append(i > 0 ? "," : "").append(quote(fields[i])).append(':').append(quote(entitlement[i + 2]));
                }
            }
            json.append('}');
        }
        send(exchange, 200, json.append(']').toString());
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
