// Stand-in for the SDK's server: a small HTTP server on 127.0.0.1 that takes JSON posts.
// /login answers a signed JWT for the player, /purchase/check confirms a paid purchase with its
// order and transaction ids, /bugreport takes a report, /alive answers the player's
// anti-addiction status. It keeps every request it received; tests and examples start it and
// point the SDK's "sdk_server" setting at url().
package com.pn.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SdkServer {
    /** The anti-addiction status of every player, in JWTs and /alive answers. */
    public volatile String aaStatus = "";
    private final int age = 18;
    /** When set, every request is refused with 403. */
    public volatile boolean refuse = false;
    public final List<JSONObject> received = Collections.synchronizedList(new ArrayList<>());
    private final byte[] secret = String.valueOf(System.nanoTime()).getBytes(StandardCharsets.UTF_8);
    private final HttpServer server;

    private SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static SdkServer start(int port) throws IOException {
        return new SdkServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer = new JSONObject();
        try {
            JSONObject body = new JSONObject(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            String path = exchange.getRequestURI().getPath();
            received.add(new JSONObject().put("path", path).put("body", body));
            if (refuse) {
                status = 403;
                answer.put("error", "refused");
            } else if (path.equals("/login")) {
                answer.put("jwt", login(body.optString("provider"), body.optString("token"), body.optString("deviceid")));
            } else if (path.equals("/purchase/check") && !body.optString("gporderid").isEmpty()) {
                answer.put("orderid", body.optString("orderid")).put("transactionid", body.optString("gporderid"));
            } else if (path.equals("/bugreport")) {
                answer.put("ok", true);
            } else if (path.equals("/alive")) {
                answer.put("aa_status", aaStatus);
            } else {
                status = 400;
                answer.put("error", "bad request");
            }
        } catch (Exception e) {
            status = 400;
            answer = new JSONObject(Collections.singletonMap("error", String.valueOf(e)));
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private String login(String provider, String token, String deviceId) throws Exception {
        String identifier = provider.equals("tap") ? new JSONObject(token).getString("openid") : deviceId;
        if (identifier.isEmpty()) throw new IllegalArgumentException("no identifier");
        JSONObject claims = new JSONObject().put("uid", String.valueOf(identifier.hashCode() & 0x7fffffff))
                .put("identifier", provider + ":" + identifier).put("provider", provider)
                .put("idmd5", hex(MessageDigest.getInstance("MD5").digest(identifier.getBytes(StandardCharsets.UTF_8))))
                .put("age", age).put("aa_status", aaStatus).put("guest", provider.equals("guest") ? 1 : 0)
                .put("iat", System.currentTimeMillis() / 1000);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String signed = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret, "HmacSHA256"));
        return signed + "." + b64.encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
