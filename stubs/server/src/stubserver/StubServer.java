// Stand-in (replacement) backend for the app's http://www.*.example/api host names (stubs/hosts), used for runs and tests.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Serves /api/<area>/<name> from the SQLite store and /files/... from its files table. Requests run one at a time. */
public class StubServer {
    public static final String HOST = "http://www.app-host.example";

    interface Api { Object call(Req r) throws Exception; }

    static final Map<String, Api> APIS = new HashMap<>();
    /** Paths answered without a token. */
    static final Set<String> OPEN = new HashSet<>();
    static Connection db;

    /** args[0]: the store file, made from stubs/server/seed.sql when missing (default target/stub-server.db). */
    public static void main(String[] args) throws Exception {
        db = Store.open(args.length > 0 ? args[0] : "target/stub-server.db");
        MemberApi.register();
        BankApi.register();
        BoardApi.register();
        ReportApi.register();
        UserTopicApi.register();
        ProfileApi.register();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        System.out.println("stub server ready on 127.0.0.1:80");
    }

    static void api(String path, Api a) { APIS.put(path, a); }

    static void open(String path, Api a) { APIS.put(path, a); OPEN.add(path); }

    static void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Api api = path.startsWith("/api/") ? APIS.get(path.substring(5)) : null;
            if (path.startsWith("/files/")) {
                body = (byte[]) Store.val(db, "SELECT data FROM files WHERE path=?", path);
                type = path.endsWith(".png") ? "image/png" : path.endsWith(".wav") ? "audio/wav"
                        : path.endsWith(".amr") ? "audio/amr" : "image/jpeg";
            } else if (api == null) {
                body = null;
            } else {
                Req r = new Req(x);
                Object res = r.uid == null && !OPEN.contains(path.substring(5)) ? fail("请先登录") : api.call(r);
                if (res instanceof byte[]) type = "application/zip";
                body = res instanceof byte[] ? (byte[]) res : json(res).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            body = json(fail("服务器出错")).getBytes(StandardCharsets.UTF_8);
        }
        if (body == null) {
            code = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, Object> ok(String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 200);
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    static Map<String, Object> fail(String message) {
        Map<String, Object> m = ok(message, null);
        m.put("status", 400);
        return m;
    }

    /** A map of alternating keys and values. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** One page of the rows of sql: list, page, maxpage and total. */
    static Map<String, Object> page(Req r, int size, String sql, Object... args) throws Exception {
        long total = ((Number) Store.val(db, "SELECT count(*) FROM (" + sql + ")", args)).longValue();
        long page = Math.max(1, r.n("page"));
        return map("list", Store.rows(db, sql + " LIMIT " + size + " OFFSET " + (page - 1) * size, args),
                "page", page, "maxpage", (total + size - 1) / size, "total", total);
    }

    /** SQL formatting a Unix time as local "yyyy-MM-dd HH:mm". */
    static String time(String expr) { return "strftime('%Y-%m-%d %H:%M'," + expr + ",'unixepoch','localtime')"; }

    static long now() { return System.currentTimeMillis() / 1000; }

    static String json(Object o) {
        if (o == null) return "null";
        StringBuilder b = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
                b.append(b.length() == 0 ? "{" : ",").append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            return b.length() == 0 ? "{}" : b.append('}').toString();
        }
        if (o instanceof Collection) {
            for (Object e : (Collection<?>) o) b.append(b.length() == 0 ? "[" : ",").append(json(e));
            return b.length() == 0 ? "[]" : b.append(']').toString();
        }
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        b.append('"');
        for (char c : o.toString().toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    /** A request: the query string and urlencoded body parameters (UTF-8), and the user its token names. */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final String uid;

        Req(HttpExchange x) throws Exception {
            parse(x.getRequestURI().getRawQuery());
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            InputStream in = x.getRequestBody();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
            parse(new String(bo.toByteArray(), StandardCharsets.UTF_8));
            Object u = Store.val(db, "SELECT uid FROM tokens WHERE token=?", s("token"));
            uid = u == null ? null : u.toString();
        }

        private void parse(String q) throws Exception {
            if (q == null) return;
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }

        /** The trimmed parameter, "" when absent. */
        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        long n(String k) {
            try {
                return Long.parseLong(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
