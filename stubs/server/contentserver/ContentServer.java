// Stand-in for the app's content server (admin.themes.example / cp.service.example):
// a small HTTP server, reached as the JVM's http proxy, that serves a catalogue folder.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentServer {
    private final File dir;
    private final Map<String, Integer> ids = new HashMap<>();
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private ExecutorService pool;

    public ContentServer(File catalogueDir) {
        dir = catalogueDir;
    }

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } finally {
                ex.close();
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    public List<String> reports() {
        return List.copyOf(reports);
    }

    private void handle(HttpExchange ex) throws IOException {
        // In proxy form the request uri is absolute; only its path counts.
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) q.put(dec(p.substring(0, i)), dec(p.substring(i + 1)));
        }
        switch (path) {
            case "/api/picture_index.php" -> send(ex, read("index.json"));
            case "/api/picture_list.php" -> send(ex, read("list.json"));
            case "/register.php" -> send(ex, String.valueOf(register(q.get("code"))));
            case "/action.php" -> {
                reports.add(q.get("key") + " " + q.get("action") + " " + q.get("userid"));
                send(ex, "1");
            }
            case "/update.php" -> send(ex, lookup(q.get("packname")));
            default -> {
                File f = new File(dir, path).getCanonicalFile();
                if (!f.isFile() || !f.getPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                ex.sendResponseHeaders(200, f.length());
                try (OutputStream o = ex.getResponseBody()) {
                    Files.copy(f.toPath(), o);
                }
            }
        }
    }

    private synchronized int register(String code) {
        if (code == null || code.isEmpty()) return 0;
        return ids.computeIfAbsent(code, c -> 1001 + ids.size());
    }

    // The object that update.json gives for the package, or "0".
    private String lookup(String pack) throws IOException {
        try {
            JSONObject found = new JSONObject(read("update.json")).optJSONObject(String.valueOf(pack));
            return found == null ? "0" : found.toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private String read(String name) throws IOException {
        return Files.readString(new File(dir, name).toPath(), StandardCharsets.UTF_8);
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }
}
