/*
 * Stands in for the servers the app calls, which can't be had here: the account API of
 * network/AccountApi (a plain sign-in service that keeps the accounts it registers in memory),
 * the OTA file server of network/OtaClient, the help menu of HelpMenuItemsFetcher and the pages
 * the app opens. One server on this machine's loopback, at a free port; files come from
 * stubs/data/server/, and "${server}" in a text file becomes the server's base URL.
 */
package com.obtenia.miogo.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {
    /** The system property under which the app builds its server URLs. */
    public static final String PROPERTY = "miogo.server";
    /** The group an account can join: its id and name. */
    public static final String GROUP_ID = "1001";
    public static final String GROUP_NAME = "Morning Runners";
    /** An account known from the start: email and password. */
    public static final String KNOWN_EMAIL = "runner@example.com";
    public static final String KNOWN_PASSWORD = "Runner123";

    private static final File DATA = new File("stubs/data/server");
    private static final long TOKEN_SECONDS = 30L * 24 * 60 * 60;
    private static String sBaseUrl;
    /** Paths starting with one of these are answered 503, as by a server out of service (tests of failed fetches). */
    public static final Set<String> OUT_OF_SERVICE = ConcurrentHashMap.newKeySet();

    private static final class Account {
        final String id = UUID.randomUUID().toString();
        final String email;
        final boolean anonymous;
        final Set<String> groups = new HashSet<>();
        String password;

        Account(String email, String password, boolean anonymous) {
            this.email = email;
            this.password = password;
            this.anonymous = anonymous;
        }
    }

    /** Registered emails (lower case) and anonymous user names. */
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, Account> resetTokens = new HashMap<>();
    private final Gson gson = new Gson();

    private StubServer() {
        accounts.put(KNOWN_EMAIL, new Account(KNOWN_EMAIL, KNOWN_PASSWORD, false));
    }

    /**
     * Starts the server once per JVM, sets the system property to its base URL and returns it
     * (e.g. "http://127.0.0.1:40123/").
     */
    public static synchronized String start() throws IOException {
        if (sBaseUrl == null) {
            InetAddress loopback = InetAddress.getLoopbackAddress();
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            http.createContext("/", new StubServer()::handle);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "stub-server");
                thread.setDaemon(true);
                return thread;
            }));
            http.start();
            sBaseUrl = "http://" + loopback.getHostAddress() + ":" + http.getAddress().getPort() + "/";
        }
        System.setProperty(PROPERTY, sBaseUrl);
        return sBaseUrl;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (OUT_OF_SERVICE.stream().anyMatch(path::startsWith)) {
                send(exchange, 503, error(503, "out of service"), null);
            } else if (path.startsWith("/api/")) {
                account(exchange, exchange.getRequestMethod() + " " + path.substring(5));
            } else {
                file(exchange, path);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, error(500, e.toString()), null);
        } finally {
            exchange.close();
        }
    }

    private synchronized void account(HttpExchange exchange, String route) throws IOException {
        JsonObject body = readJson(exchange);
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        Account caller = header != null && header.startsWith("Bearer ") ? tokens.get(header.substring(7)) : null;
        switch (route) {
            case "POST v1/account/register": {
                String email = text(body, "email");
                String password = text(body, "password");
                if (email == null || !email.contains("@") || password == null) {
                    send(exchange, 400, error(400, "email and password required"), null);
                } else if (accounts.containsKey(email.toLowerCase())) {
                    send(exchange, 409, error(409, "email already registered"), null);
                } else {
                    Account account = new Account(email, password, false);
                    accounts.put(email.toLowerCase(), account);
                    signIn(exchange, account, true);
                }
                break;
            }
            case "POST v1/account/login": {
                String email = text(body, "email");
                String password = text(body, "password");
                Account account = email == null ? null : accounts.get(email.toLowerCase());
                if (email == null || password == null) {
                    send(exchange, 400, error(400, "email and password required"), null);
                } else if (account == null || account.anonymous || !account.password.equals(password)) {
                    send(exchange, 401, error(401, "wrong email or password"), null);
                } else {
                    signIn(exchange, account, true);
                }
                break;
            }
            case "POST v2/account/authenticate": {
                String username = text(body, "username");
                String password = text(body, "password");
                Account account = username == null ? null : accounts.get(username.toLowerCase());
                if (username == null || password == null) {
                    send(exchange, 400, error(400, "username and password required"), null);
                } else if (account != null && !account.anonymous) {
                    send(exchange, 409, error(409, "user name belongs to a registered account"), null);
                } else if (account != null && !account.password.equals(password)) {
                    send(exchange, 401, error(401, "wrong password"), null);
                } else {
                    if (account == null) {
                        account = new Account(null, password, true);
                        accounts.put(username.toLowerCase(), account);
                    }
                    signIn(exchange, account, false);
                }
                break;
            }
            case "POST v1/account/logout":
                if (caller == null) {
                    send(exchange, 401, error(401, "not signed in"), null);
                } else {
                    tokens.values().remove(caller);
                    send(exchange, 200, new JsonObject(), null);
                }
                break;
            case "POST v1/account/forgot": {
                String email = text(body, "email");
                if (email == null || !email.contains("@")) {
                    send(exchange, 400, error(400, "email required"), null);
                    break;
                }
                Account account = accounts.get(email.toLowerCase());
                if (account != null && !account.anonymous) {
                    // Stands in for the mail that carries the reset token.
                    String resetToken = UUID.randomUUID().toString();
                    resetTokens.put(resetToken, account);
                    System.err.println("stub server: password reset token for " + email + ": " + resetToken);
                }
                // Known or not, the answer is the same, so it tells nobody which emails exist.
                send(exchange, 200, new JsonObject(), null);
                break;
            }
            case "POST v1/account/reset": {
                String token = text(body, "token");
                String password = text(body, "password");
                if (token == null || password == null) {
                    send(exchange, 400, error(400, "token and password required"), null);
                } else if (!resetTokens.containsKey(token)) {
                    send(exchange, 404, error(404, "unknown reset token"), null);
                } else {
                    resetTokens.remove(token).password = password;
                    send(exchange, 200, new JsonObject(), null);
                }
                break;
            }
            case "POST v1/account/group":
            case "DELETE v1/account/group": {
                String group = text(body, "group");
                boolean add = route.startsWith("POST");
                if (caller == null) {
                    send(exchange, 401, error(401, "not signed in"), null);
                } else if (group == null) {
                    send(exchange, 400, error(400, "group required"), null);
                } else if (add ? !GROUP_ID.equals(group) : !caller.groups.remove(group)) {
                    send(exchange, 404, error(404, "unknown group"), null);
                } else {
                    JsonObject answer = new JsonObject();
                    if (add) {
                        caller.groups.add(group);
                        answer.addProperty("groupName", GROUP_NAME);
                    }
                    send(exchange, 200, answer, null);
                }
                break;
            }
            default:
                send(exchange, 404, error(404, "no such call"), null);
        }
    }

    /**
     * Answers a sign-in: a new token (when the call carries one) with the user's id, email and
     * expiry, and a new sync gateway session as a cookie.
     */
    private void signIn(HttpExchange exchange, Account account, boolean withToken) throws IOException {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", account.id);
        user.put("email", account.email);
        Map<String, Object> answer = new LinkedHashMap<>();
        if (withToken) {
            String token = UUID.randomUUID().toString();
            tokens.put(token, account);
            user.put("exp", String.valueOf(System.currentTimeMillis() / 1000 + TOKEN_SECONDS));
            answer.put("token", token);
        }
        answer.put("user", user);
        String session = UUID.randomUUID().toString().replace("-", "");
        send(exchange, 200, gson.toJsonTree(answer), "SyncGatewaySession=" + session + "; Path=/sync/; HttpOnly");
    }

    private void file(HttpExchange exchange, String path) throws IOException {
        File file = new File(DATA, path);
        if (!file.isFile()) {
            file = new File(DATA, path + ".html");
        }
        if (!"GET".equals(exchange.getRequestMethod()) || path.contains("..") || !file.isFile()) {
            send(exchange, 404, error(404, "not found"), null);
            return;
        }
        String name = file.getName();
        byte[] bytes = Files.readAllBytes(file.toPath());
        String type = "application/zip";
        if (!name.endsWith(".zip")) {
            type = (name.endsWith(".json") ? "application/json" : name.endsWith(".xml") ? "text/xml" : "text/html")
                    + "; charset=utf-8";
            bytes = new String(bytes, StandardCharsets.UTF_8).replace("${server}", sBaseUrl)
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        write(exchange, 200, bytes);
    }

    private JsonObject readJson(HttpExchange exchange) {
        try {
            JsonElement json = JsonParser.parseReader(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A non-empty string member of the body, else null. */
    private static String text(JsonObject body, String name) {
        JsonElement value = body == null ? null : body.get(name);
        return value != null && value.isJsonPrimitive() && !value.getAsString().isEmpty() ? value.getAsString() : null;
    }

    private static JsonObject error(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("status", status);
        error.addProperty("message", message);
        return error;
    }

    private void send(HttpExchange exchange, int status, JsonElement body, String cookie) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (cookie != null) {
            exchange.getResponseHeaders().set("Set-Cookie", cookie);
        }
        write(exchange, status, gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void write(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
