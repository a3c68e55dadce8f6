// Stand-in for the app's REST backend: the HTTP side (JDK com.sun.net.httpserver) - parameters,
// multipart uploads, routing by action, uploaded files and the country lookup. State is in store.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class server {

    /** One file part of a multipart request. */
    public static class part {
        public final String name, filename;
        public final byte[] data;

        part(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }
    }

    /** One request: merged parameters (without _sid), file parts, session id, caller address. */
    public static class req {
        public final Map<String, String> p = new LinkedHashMap<>();
        public final List<part> files = new ArrayList<>();
        public String sid;
        public InetAddress remote;

        /** The value or "" (never null). */
        public String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final int port;
    final store st;

    private server(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        this.port = http.getAddress().getPort();
        st = new store("http://127.0.0.1:" + this.port + "/files/");
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-" + this.port);
            t.setDaemon(true);
            return t;
        });
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the backend on 127.0.0.1:port (0 picks a free port, see port()). */
    public static server start(int port) {
        try {
            return new server(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return port;
    }

    /** "http://127.0.0.1:<port>/", the value for config.API_BASE_URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        st.cleanup();
    }

    public static void main(String[] args) {
        server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("backend listening on " + s.baseUrl());
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                Path f = st.file(path.substring("/files/".length()));
                if (f == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = URLConnection.guessContentTypeFromName(f.getFileName().toString());
                    send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f));
                }
                return;
            }
            Object out;
            if (path.equals("/geo/json")) {
                out = st.geo(ex.getRemoteAddress().getAddress());
            } else {
                req r = parse(ex);
                String[] seg = path.split("/");
                String action = seg.length > 0 ? seg[seg.length - 1] : "";
                if (!store.ACTIONS.contains(action) && !r.get("action").isEmpty()) action = r.get("action");
                synchronized (st) {
                    Map<String, Object> env = st.call(action, r);
                    if (r.sid != null && st.hasSession(r.sid)) env.put("_sid", r.sid);
                    out = env;
                }
            }
            send(ex, 200, "application/json; charset=utf-8", json.str(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            try {
                String body = json.str(json.obj("type", "error", "msg", "Server error: " + e));
                send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    private static req parse(HttpExchange ex) throws IOException {
        req r = new req();
        r.remote = ex.getRemoteAddress().getAddress();
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct == null ? "" : ct);
        if (ct != null && ct.toLowerCase().startsWith("multipart/") && m.find()) {
            multipart(body, m.group(1), r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        }
        r.sid = r.p.remove("_sid");
        if (r.sid != null && r.sid.isEmpty()) r.sid = null;
        return r;
    }

    /** k=v&k=v (URL-encoded) into the map; a later key overrides an earlier one. */
    private static void form(String s, Map<String, String> into) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void multipart(byte[] body, String boundary, req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int hdrEnd = indexOf(body, blank, start);
            if (hdrEnd >= 0 && hdrEnd + 4 <= next - 2) {
                String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
                String name = attr(headers, "name"), filename = attr(headers, "filename");
                byte[] data = Arrays.copyOfRange(body, hdrEnd + 4, next - 2);
                if (filename != null) r.files.add(new part(name, filename, data));
                else if (name != null) r.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
