package com.belnoza.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the payment server (billing, not to be had here), on 127.0.0.1 at a free port.
 * /pay/order checks and keeps the order and answers a PayOrderResp; /pay/getOrderStatus answers a
 * kept order, always unpaid; /pay/getPayUHash answers the SHA-512 hex of "data". Answers are
 * {"code":0,"msg":"success","data":{...}}, or a non-zero code and its message.
 */
public class PaymentServer {
    private static final String[] ORDER_FIELDS = {"appid", "orderId", "userId", "amount", "channel"};

    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    private HttpServer server;

    /** Starts the server and returns its base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pay/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try {
            JsonObject request = JsonParser.parseString(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/pay/order")) {
                answer = order(request);
            } else if (path.equals("/pay/getOrderStatus")) {
                JsonObject order = orders.get(text(request, "orderId"));
                answer = order == null ? error(1004, "Order not found") : success(order);
            } else if (path.equals("/pay/getPayUHash")) {
                String data = text(request, "data");
                JsonObject hash = new JsonObject();
                hash.addProperty("hash", sha512(data));
                answer = data.isEmpty() ? error(1001, "Missing field: data") : success(hash);
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
        } catch (Exception e) {
            answer = error(1000, "Bad request: " + e.getMessage());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject order(JsonObject request) {
        for (String field : ORDER_FIELDS) {
            if (text(request, field).isEmpty()) {
                return error(1001, "Missing field: " + field);
            }
        }
        long amount = request.get("amount").getAsLong();
        if (amount <= 0) {
            return error(1002, "Amount must be positive");
        }
        String orderId = text(request, "orderId");
        JsonObject resp = new JsonObject();
        resp.addProperty("mid", "mid_" + text(request, "appid"));
        resp.addProperty("transId", "txn_" + orderId);
        resp.addProperty("productInfo", text(request, "productInfo"));
        resp.addProperty("amount", amount);
        resp.addProperty("email", text(request, "email"));
        resp.addProperty("phone", text(request, "phone"));
        JsonObject status = new JsonObject();
        status.addProperty("orderId", orderId);
        status.addProperty("transId", "txn_" + orderId);
        status.addProperty("amount", amount);
        status.addProperty("status", "unpaid");
        orders.put(orderId, status);
        return success(resp);
    }

    private static String text(JsonObject request, String field) {
        JsonElement value = request.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String sha512(String data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-512").digest(data.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static JsonObject success(JsonObject data) {
        JsonObject answer = error(0, "success");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }
}
