// Stand-in for the brand's two web services (the account service under /outside/ and the push service
// under /newsletters/pushs/ws/), which can't be reached from here. It keeps its users in memory, answers
// from what it holds and prints one line per request. Start it with: BrandService [port]
package com.quavinor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BrandService {

    private final HttpServer server;
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> mailingKeys = new ConcurrentHashMap<>();
    private final List<Map<String, String>> requests = new ArrayList<>();

    /** Starts the service on the given port, or on a free one for port 0. */
    public BrandService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/outside/apps_service", this::account);
        server.createContext("/newsletters/pushs/ws/", this::push);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        BrandService service = new BrandService(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        System.out.println("Brand service stand-in on " + service.address());
    }

    /** Scheme, host and port, the value for the app's api.host property. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The forms received at the given endpoint (apps_service, set_usertoken, …), oldest first. */
    public synchronized List<Map<String, String>> requests(String endpoint) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> request : requests) {
            if (endpoint.equals(request.get("endpoint"))) {
                found.add(request);
            }
        }
        return found;
    }

    private void account(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        String email = form.getOrDefault("email", "");
        String password = form.get("password");
        String response = "KO";

        if (form.containsKey("red_social")) {
            mailingKeys.computeIfAbsent(email, key -> newMailingKey());
            response = "OK";
        } else if ("login".equals(form.get("method"))) {
            if (password != null && password.equals(passwords.get(email))) {
                response = "OK";
            }
        } else if ("registro".equals(form.get("method"))) {
            if (passwords.putIfAbsent(email, String.valueOf(password)) != null) {
                response = "Este email ya existe, haz click en Accede a tu cuenta.";
            } else {
                mailingKeys.put(email, newMailingKey());
                response = "OK";
            }
        } else if ("recordar_pass".equals(form.get("method"))) {
            if (passwords.containsKey(email) && password != null && password.equals(form.get("confirmacion"))) {
                passwords.put(email, password);
                response = "OK";
            }
        }

        String mailingKey = "OK".equals(response) ? mailingKeys.get(email) : null;
        reply(exchange, "{\"response\":\"" + response + "\""
            + (mailingKey == null ? "" : ",\"mailing_key\":\"" + mailingKey + "\"") + "}");
    }

    private void push(HttpExchange exchange) throws IOException {
        readForm(exchange);
        reply(exchange, "");
    }

    private Map<String, String> readForm(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        System.out.println(exchange.getRequestMethod() + " " + path + " " + form);
        Map<String, String> request = new HashMap<>(form);
        request.put("endpoint", path.substring(path.lastIndexOf('/') + 1));
        synchronized (this) {
            requests.add(request);
        }
        return form;
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String newMailingKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
