/*
 * Stand-in for the recipe backend behind www.backend.example, which can't be had here.
 * It serves GET /getAllArticle.php?projectid=684[&pageno=N] on 127.0.0.1 with {"posts":[...]}:
 * page N (1 when absent) of the posts in a JSON data file (an array of posts with id, title, url,
 * pub_date, content and image), 10 a page in the file's order, and no posts past the end.
 * The app's http URLs reach it through the proxy setting http.proxyHost=127.0.0.1,
 * http.proxyPort=port().
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Backend {
    static final int PAGE_SIZE = 10;

    private final JSONArray posts;
    private final HttpServer server;
    /** The query of each request served, in order. */
    public final List<String> queries = Collections.synchronizedList(new ArrayList<String>());

    public Backend(File data) throws IOException, JSONException {
        posts = new JSONArray(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/getAllArticle.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        queries.add(query);
        int page = 1;
        for (String pair : query.split("&")) {
            if (pair.startsWith("pageno=")) {
                page = Integer.parseInt(pair.substring("pageno=".length()));
            }
        }
        JSONArray reply = new JSONArray();
        try {
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, posts.length()); i++) {
                reply.put(posts.get(i));
            }
            byte[] body = new JSONObject().put("posts", reply).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
