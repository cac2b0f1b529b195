package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stand-in for the SDK's server, which cannot be had: it answers the calls that the SDK
 * (ir.dorravo) makes, on loopback, and keeps what it is sent. Only the JDK is used, so it also
 * runs on its own: {@code java stubs/server/StandInServer.java 8765}.
 *
 * <ul>
 *   <li>POST /identification: kept; answers {"userId", "automationUserId"}: the user id that the
 *       identification carries, or a fresh one when it carries none, and a fresh automation id.</li>
 *   <li>POST /parcels: kept; answers {}.</li>
 *   <li>GET /attribution?userId=...: the attribution data that the operator set, or 404 while
 *       none is set.</li>
 *   <li>PUT /attribution: sets the attribution data (a JSON object) to serve.</li>
 *   <li>GET /identification, GET /parcels: what was received, as a JSON array.</li>
 * </ul>
 */
public final class StandInServer {
    private static final Pattern USER_ID = Pattern.compile("\"userId\"\\s*:\\s*\"([^\"]+)\"");

    private final HttpServer server;
    private final List<String> identifications = new CopyOnWriteArrayList<>();
    private final List<String> parcels = new CopyOnWriteArrayList<>();
    private volatile String attribution;

    /**
     * Binds to the port on loopback; port 0 takes a free one. Serves once started.
     */
    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/identification", this::identification);
        server.createContext("/parcels", this::parcels);
        server.createContext("/attribution", this::attribution);
    }

    public StandInServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * The base address for the SDK's server setting, e.g. http://127.0.0.1:8765/.
     */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /**
     * The bodies (JSON) of the identifications received, oldest first.
     */
    public List<String> identifications() {
        return new ArrayList<>(identifications);
    }

    /**
     * The bodies (JSON) of the parcels received, oldest first.
     */
    public List<String> parcels() {
        return new ArrayList<>(parcels);
    }

    /**
     * Sets the attribution data to serve, a JSON object with attributionState, network,
     * campaign, adgroup, creative, trackerToken and trackerName; null serves none.
     */
    public void setAttribution(String json) {
        attribution = json;
    }

    private void identification(HttpExchange exchange) throws IOException {
        if (exchange.getRequestMethod().equals("GET")) {
            respond(exchange, 200, jsonArray(identifications));
            return;
        }
        String body = readBody(exchange);
        identifications.add(body);
        Matcher userId = USER_ID.matcher(body);
        String answer = "{\"userId\":\"" + (userId.find() ? userId.group(1) : UUID.randomUUID().toString())
                + "\",\"automationUserId\":\"" + UUID.randomUUID() + "\"}";
        respond(exchange, 200, answer);
    }

    private void parcels(HttpExchange exchange) throws IOException {
        if (exchange.getRequestMethod().equals("GET")) {
            respond(exchange, 200, jsonArray(parcels));
            return;
        }
        parcels.add(readBody(exchange));
        respond(exchange, 200, "{}");
    }

    private void attribution(HttpExchange exchange) throws IOException {
        if (exchange.getRequestMethod().equals("PUT")) {
            attribution = readBody(exchange);
            respond(exchange, 200, "{}");
            return;
        }
        String current = attribution;
        if (current == null) {
            respond(exchange, 404, "{}");
        } else {
            respond(exchange, 200, current);
        }
    }

    private static String jsonArray(List<String> bodies) {
        return "[" + String.join(",", bodies) + "]";
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void respond(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765).start();
        System.out.println("Stand-in server at " + server.url());
    }
}
