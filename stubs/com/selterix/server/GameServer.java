/*
 * Stand-in for the game server, which can't be had here: the JDK's HTTP server on loopback, keeping
 * nothing on disk. SDKApi.ashx answers the start check; GDKApi.ashx answers the login with a new
 * user id, keeps each user's push registration id and acknowledges any other command with what it
 * carried.
 */
package com.selterix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class GameServer {
    private final HttpServer server;
    private final String maintenance;
    private final int requiredVersion;
    private final AtomicInteger lastMuid = new AtomicInteger(100000);
    private final Map<String, String> notiIds = new ConcurrentHashMap<>();

    /**
     * port 0 takes a free one; a maintenance message puts the service under maintenance; an app
     * version below requiredVersion must update.
     */
    public GameServer(int port, String maintenance, int requiredVersion) throws IOException {
        this.maintenance = maintenance;
        this.requiredVersion = requiredVersion;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/SDKApi.ashx", handler(this::startCheck));
        server.createContext("/GDKApi.ashx", handler(this::game));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The push registration id kept for the user, or null. */
    public String getNotiId(String muid) {
        return notiIds.get(muid);
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject startCheck(Map<String, String> form) throws Exception {
        JSONObject answer = new JSONObject();
        if (maintenance != null) {
            return answer.put("status", "MAINTENANCE").put("message", maintenance);
        }
        if (Integer.parseInt(form.get("version")) < requiredVersion) {
            return answer.put("status", "UPDATE").put("message", "Version " + requiredVersion + " or later is required.");
        }
        return answer.put("status", "OK");
    }

    private JSONObject game(Map<String, String> form) throws Exception {
        String cmd = form.get("cmd");
        JSONObject params = new JSONObject(form.get("params"));
        if (cmd.equals("Login")) {
            return new JSONObject().put("muid", String.valueOf(lastMuid.incrementAndGet()))
                    .put("gamecode", params.getString("gamecode"));
        }
        if (cmd.equals("UpdGameUserNotiId")) {
            notiIds.put(form.get("muid"), params.getString("noti_id"));
        }
        return new JSONObject().put("result", "OK").put("cmd", cmd).put("params", params);
    }

    private interface Api {
        JSONObject answer(Map<String, String> form) throws Exception;
    }

    /** Answers the api's JSON, or 400 with the error for a request it can't take. */
    private static HttpHandler handler(Api api) {
        return exchange -> {
            int status = 200;
            byte[] body;
            try {
                body = api.answer(form(exchange)).toString().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                status = 400;
                body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        };
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
