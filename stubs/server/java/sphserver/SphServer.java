package sphserver;

import com.google.gson.Gson;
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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend server (the real one can't be had): an HTTP server on 127.0.0.1
 * that answers every path the app calls under /boot-single/ from the state in {@link Store}, and
 * serves plain placeholder images, videos and H5 pages for the URLs it hands out.
 *
 * Run it with {@code main} (port as the first argument, 8080 by default) and point the app at
 * {@link #baseUrl()} with the system property {@code sphapp.root.url}.
 */
public class SphServer {
    public static final String ROOT = "/boot-single/";
    private final HttpServer http;
    private final Store store;
    private volatile boolean offline;
    private volatile String busyPath;

    private SphServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store = new Store("http://127.0.0.1:" + http.getAddress().getPort() + ROOT);
        http.createContext(ROOT, this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
    }

    /**
     * Starts a server on 127.0.0.1; port 0 takes a free one.
     */
    public static SphServer start(int port) throws IOException {
        SphServer server = new SphServer(port);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return store.base;
    }

    public Store store() {
        return store;
    }

    /**
     * While offline the server drops every connection unanswered, as an unreachable network does.
     */
    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /**
     * While path is set, the server refuses each request to it with code 1, as a busy backend does.
     */
    public void setBusy(String path) {
        busyPath = path;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (offline) {
            exchange.close();
            return;
        }
        try {
            String path = exchange.getRequestURI().getPath().substring(ROOT.length());
            if (path.startsWith("static/")) {
                sendMedia(exchange, path);
            } else if (path.startsWith("h5/")) {
                send(exchange, 200, "text/html;charset=UTF-8", page(path).getBytes(StandardCharsets.UTF_8));
            } else {
                JsonObject body = parseBody(exchange.getRequestBody());
                Map<String, Object> reply = path.equals(busyPath) ? Store.fail(1, "系统繁忙")
                        : store.handle(path, body, exchange.getRequestHeaders().getFirst("token"));
                send(exchange, 200, "application/json;charset=UTF-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static JsonObject parseBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        JsonElement element = new JsonParser().parse(text);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /**
     * Placeholder media: a PNG of one solid colour taken from the file name, or a few bytes
     * standing for a video.
     */
    private static void sendMedia(HttpExchange exchange, String path) throws IOException {
        if (path.endsWith(".mp4")) {
            send(exchange, 200, "video/mp4", ("placeholder video " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage image = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        float hue = (path.hashCode() & 0xffff) / 65536f;
        int rgb = Color.HSBtoRGB(hue, 0.45f, 0.9f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private String page(String path) {
        String title = store.pageTitle(path);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h2>" + title + "</h2></body></html>";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        SphServer server = start(port);
        System.out.println("sphserver listening on " + server.baseUrl());
    }
}
