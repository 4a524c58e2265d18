/*
 * Stand-in for the travel backend at AppServerConfig.BRANOZO_BASE_URL (a server that cannot be had
 * here). A small HTTP server that tests and the start command run in-process on a free localhost
 * port. Every reply is computed from the request, the catalogue files beside this class and the
 * state kept in Store.
 *
 * Transport as netbase.AsyncHttpClient sends it: POST BRANOZO_BASE_URL + path with a JSON envelope
 * {"header":…, "clientInfo":…, "body":…}; the reply is {"header":{"rspType","rspCode","rspDesc"},
 * "body":…} with HTTP 200, acknowledged when rspType is "0" and rspCode "000".
 */
package com.branozo.backend;

import com.branozo.online.ApplicationConfig.AppServerConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendServer {

    /** One endpoint: computes the reply body from the request. */
    public interface Handler {
        Object handle(Request request);
    }

    /** A request as the server sees it. */
    public static class Request {
        public final String path;
        public final JsonObject body;
        public final String deviceId;

        Request(String path, JsonObject body, String deviceId) {
            this.path = path;
            this.body = body;
            this.deviceId = deviceId;
        }

        public String str(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public int num(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : (int) Double.parseDouble(e.getAsString());
        }
    }

    /** Thrown by an endpoint to answer with a failure envelope that carries its text. */
    public static class Failure extends RuntimeException {
        public final String code;

        public Failure(String desc) {
            this("101", desc);
        }

        public Failure(String code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    public final Store store = new Store();
    public final Gson gson = new GsonBuilder().create();
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    public final TripInfoService tripInfo = new TripInfoService(this);
    public final AccountService account = new AccountService(this);
    public final CommonService common = new CommonService(this);
    public final FlightService flight = new FlightService(this);
    public final HotelService hotel = new HotelService(this);
    public final TripService trip = new TripService(this);
    private HttpServer server;
    private String baseUrl;

    /** Starts a server on a free localhost port and points the app at it. */
    public static BackendServer start() {
        BackendServer backend = new BackendServer();
        backend.listen();
        AppServerConfig.BRANOZO_BASE_URL = backend.baseUrl;
        return backend;
    }

    /** Paths are matched without regard to case, as the app spells them both ways. */
    public void on(String path, Handler handler) {
        handlers.put(path.toLowerCase(), handler);
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** The address of a catalogue image, served by this server as a plain coloured picture. */
    public String imageUrl(String name) {
        return baseUrl + "img/" + name + ".png";
    }

    public void stop() {
        server.stop(0);
    }

    private void listen() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::exchange);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", image(path));
                return;
            }
            Handler handler = handlers.get(path.toLowerCase());
            if (handler == null) {
                send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            JsonObject envelope = JsonParser.parseString(text).getAsJsonObject();
            JsonObject body = envelope.has("body") && envelope.get("body").isJsonObject()
                    ? envelope.getAsJsonObject("body") : new JsonObject();
            String deviceId = null;
            if (envelope.has("clientInfo") && envelope.getAsJsonObject("clientInfo").has("deviceId")) {
                deviceId = envelope.getAsJsonObject("clientInfo").get("deviceId").getAsString();
            }
            JsonObject reply = new JsonObject();
            JsonObject header = new JsonObject();
            try {
                Object result;
                synchronized (store) {
                    result = handler.handle(new Request(path, body, deviceId));
                }
                header.addProperty("rspType", "0");
                header.addProperty("rspCode", "000");
                header.addProperty("rspDesc", "成功");
                reply.add("header", header);
                reply.add("body", result instanceof JsonElement ? (JsonElement) result : gson.toJsonTree(result));
            } catch (Failure f) {
                header.addProperty("rspType", "1");
                header.addProperty("rspCode", f.code);
                header.addProperty("rspDesc", f.getMessage());
                reply.add("header", header);
            }
            send(ex, 200, "application/json;charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(0x40 + (path.hashCode() & 0x7f), 0x80, 0xC0 - (path.hashCode() >>> 8 & 0x3f));
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
