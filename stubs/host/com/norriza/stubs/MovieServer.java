/*
 * Stand-in for the two servers that the app calls and that can't be reached here: the movie API
 * (yts.ag: list_movies.json, movie_details.json and the cover images) and the genre API
 * (api.themoviedb.org: genre/movie/list). It serves HTTPS on 127.0.0.1:443 with a certificate for
 * both host names (stubs/server/server.p12); runs and tests point the JVM's name lookup at it with
 * stubs/server/hosts and trust it with stubs/server/truststore.p12. Every answer is computed from
 * the request and the made-up catalog in stubs/server/catalog.json.
 */
package com.norriza.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class MovieServer {

    private static final File DIR = new File("stubs/server");
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static HttpsServer server;
    private static JSONObject catalog;
    private static byte[] cover;

    private MovieServer() {
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        catalog = new JSONObject(new String(Files.readAllBytes(new File(DIR, "catalog.json").toPath()),
                StandardCharsets.UTF_8));
        cover = Files.readAllBytes(new File(DIR, "cover.png").toPath());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(DIR, "server.p12"))) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", MovieServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** The catalog's movies, oldest first, once the server has started. */
    public static JSONArray movies() throws JSONException {
        return catalog.getJSONArray("movies");
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        try {
            if (path.equals("/api/v2/list_movies.json")) {
                send(exchange, 200, "application/json; charset=utf-8", ok(listMovies(query)));
            } else if (path.equals("/api/v2/movie_details.json")) {
                JSONObject movie = movie(query.get("movie_id"));
                send(exchange, movie == null ? 404 : 200, "application/json; charset=utf-8", movie == null
                        ? new JSONObject().put("status", "error").put("status_message", "Movie not found")
                        : ok(new JSONObject().put("movie", movie)));
            } else if (path.equals("/3/genre/movie/list")) {
                // The query string is ignored here and no api_key is checked, whereas the real
                // genre service refuses requests that lack a valid key.
                send(exchange, 200, "application/json; charset=utf-8",
                        new JSONObject().put("genres", catalog.getJSONArray("genres")));
            } else if (path.startsWith("/assets/images/movies/")) {
                // Every path under this folder gets the same cover.png here, where the real site
                // serves each movie its own image.
                send(exchange, 200, "image/png", cover);
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * limit and page cut the list; sort_by=rating sorts by rating, highest first, and otherwise the
     * newest (highest id) comes first; genre and query_term keep the movies of that genre or whose
     * title holds the term, case-insensitively. A page past the end has no "movies".
     */
    static JSONObject listMovies(Map<String, String> query) throws JSONException {
        String genre = query.get("genre");
        String term = query.get("query_term");
        JSONArray all = movies();
        List<JSONObject> movies = new ArrayList<>();
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject movie = all.getJSONObject(i);
            if ((genre == null || hasGenre(movie, genre))
                    && (term == null || movie.getString("title").toLowerCase().contains(term.toLowerCase()))) {
                movies.add(movie);
            }
        }
        // Only sort_by=rating changes the order here; the real API also sorts by other fields such
        // as title or year, which this stub answers newest first.
        if ("rating".equals(query.get("sort_by"))) {
            movies.sort(Comparator.comparingDouble((JSONObject movie) -> movie.optDouble("rating")).reversed());
        }
        int limit = number(query.get("limit"), 20);
        int page = number(query.get("page"), 1);
        JSONObject data = new JSONObject().put("movie_count", movies.size()).put("limit", limit)
                .put("page_number", page);
        int from = (page - 1) * limit;
        if (from >= 0 && from < movies.size()) {
            data.put("movies", new JSONArray(movies.subList(from, Math.min(from + limit, movies.size()))));
        }
        return data;
    }

    private static boolean hasGenre(JSONObject movie, String genre) throws JSONException {
        JSONArray genres = movie.getJSONArray("genres");
        for (int i = 0; i < genres.length(); i++) {
            if (genres.getString(i).equalsIgnoreCase(genre)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject movie(String id) throws JSONException {
        JSONArray all = movies();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(id)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("status", "ok").put("status_message", "Query was successful")
                .put("data", data);
    }

    private static int number(String value, int otherwise) {
        try {
            return value == null ? otherwise : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
            }
        }
        return query;
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, JSONObject body) throws IOException {
        send(exchange, status, type, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
