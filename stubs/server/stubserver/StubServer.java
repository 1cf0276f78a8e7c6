// Stub server for the tests and the start command, on 127.0.0.1:8765. It stands in for the hosts
// the app talks to: the remote config (stubs/data/remote-config.json, which names this server's
// server JSON), the server JSON (stubs/data/server.json) and the search service beside it, which
// searches stubs/data/tracks by title (tracks/cloud only for a cloud id that server.json lists).
// A track's URL answers with a redirect to its file, which it serves.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

    public static final String BASE = "http://127.0.0.1:8765/";
    public static final Path DATA = Paths.get("stubs/data").toAbsolutePath();
    public static HttpServer server;

    /** Starts the server once; a server already bound by another class loader is reused. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        server.createContext("/", StubServer::serveFile);
        server.createContext("/search", StubServer::search);
        server.createContext("/track/", StubServer::redirectToFile);
        server.start();
    }

    static void serveFile(HttpExchange exchange) throws IOException {
        Path file = DATA.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(DATA) || !Files.isRegularFile(file)) {
            send(exchange, 404, new byte[0]);
            return;
        }
        send(exchange, 200, Files.readAllBytes(file));
    }

    /** /search?q=..[&cloudid=..][&cloudonly=true]: a JSON array of {title, url, image}. */
    static void search(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"),
                    kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String query = params.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        JSONArray found = new JSONArray();
        try {
            JSONArray cloudIds = new JSONObject(read("server.json")).getJSONArray("cloudid");
            boolean cloud = false;
            for (int i = 0; i < cloudIds.length(); i++) {
                cloud |= cloudIds.getString(i).equals(params.get("cloudid"));
            }
            if (!"true".equals(params.get("cloudonly"))) {
                addMatches(found, "tracks", query);
            }
            if (cloud) {
                addMatches(found, "tracks/cloud", query);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, 200, found.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void addMatches(JSONArray found, String folder, String query)
            throws IOException, JSONException {
        File[] files = DATA.resolve(folder).toFile().listFiles();
        Arrays.sort(files);
        for (File file : files) {
            String title = file.getName().replaceFirst("\\.mp3$", "");
            if (file.isFile() && title.toLowerCase(Locale.ROOT).contains(query)) {
                JSONObject track = new JSONObject();
                track.put("title", title);
                track.put("url", BASE + "track/" + encode(folder + "/" + file.getName()));
                track.put("image", "");
                found.put(track);
            }
        }
    }

    /** /track/<path>: a 302 to the file, as a download host's short link answers. */
    static void redirectToFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/track/".length());
        if (!Files.isRegularFile(DATA.resolve(path).normalize())) {
            send(exchange, 404, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().add("Location", BASE + encode(path));
        send(exchange, 302, new byte[0]);
    }

    static String encode(String path) throws IOException {
        return URLEncoder.encode(path, "UTF-8").replace("+", "%20").replace("%2F", "/");
    }

    public static String read(String name) throws IOException {
        return new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8);
    }

    public static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
