// Stand-in (replacement) backend for the app's http://www.*.example/api host names: its SQLite store, used for runs and tests.
package stubserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The server's SQLite store, and the few calls tests make on it directly. */
public final class Store {
    private Store() {}

    /** Opens the store file, making it from stubs/server/seed.sql when it does not exist. */
    static Connection open(String file) throws Exception {
        File f = new File(file);
        boolean fresh = !f.exists();
        if (fresh && f.getAbsoluteFile().getParentFile() != null) f.getAbsoluteFile().getParentFile().mkdirs();
        Connection c = connect(file);
        if (fresh) {
            try (Statement s = c.createStatement()) {
                s.executeUpdate(new String(Files.readAllBytes(Paths.get("stubs/server/seed.sql")), StandardCharsets.UTF_8));
            }
        }
        return c;
    }

    private static Connection connect(String file) throws Exception {
        Class.forName("org.sqlite.JDBC");
        Connection c = DriverManager.getConnection("jdbc:sqlite:" + file);
        try (Statement s = c.createStatement()) {
            s.execute("PRAGMA busy_timeout=5000");
        }
        return c;
    }

    private static PreparedStatement prep(Connection c, String sql, Object... args) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        // ?1, ?2 may be used, so only as many arguments as the statement takes are bound
        int n = Math.min(args.length, ps.getParameterMetaData().getParameterCount());
        for (int i = 0; i < n; i++) ps.setObject(i + 1, args[i]);
        return ps;
    }

    static List<Map<String, Object>> rows(Connection c, String sql, Object... args) throws SQLException {
        List<Map<String, Object>> list = new ArrayList<>();
        try (PreparedStatement ps = prep(c, sql, args); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Map<String, Object> m = new LinkedHashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++) m.put(md.getColumnLabel(i), rs.getObject(i));
                list.add(m);
            }
        }
        return list;
    }

    static Map<String, Object> row(Connection c, String sql, Object... args) throws SQLException {
        List<Map<String, Object>> l = rows(c, sql, args);
        return l.isEmpty() ? null : l.get(0);
    }

    /** The first column of the first row, or null. */
    static Object val(Connection c, String sql, Object... args) throws SQLException {
        Map<String, Object> m = row(c, sql, args);
        return m == null ? null : m.values().iterator().next();
    }

    static int exec(Connection c, String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prep(c, sql, args)) {
            return ps.executeUpdate();
        }
    }

    /** Runs an INSERT and returns the new row id. */
    static long insert(Connection c, String sql, Object... args) throws SQLException {
        exec(c, sql, args);
        return ((Number) val(c, "SELECT last_insert_rowid()")).longValue();
    }

    // ---- for tests only: what a person or a payment does on the real backend ----

    /** Reads the store: one map per row, column name to value. */
    public static List<Map<String, Object>> query(String dbFile, String sql, Object... args) throws Exception {
        try (Connection c = connect(dbFile)) {
            return rows(c, sql, args);
        }
    }

    /** Makes a user VIP until the given time (Unix seconds). The app has no way to do this. */
    public static void markVip(String dbFile, String uid, long expireUnixSeconds) throws Exception {
        try (Connection c = connect(dbFile)) {
            exec(c, "UPDATE users SET vip_expire=? WHERE uid=?", expireUnixSeconds, uid);
        }
    }

    /** Marks a contributed topic as passed by review. */
    public static void passUserTopic(String dbFile, String tid) throws Exception {
        try (Connection c = connect(dbFile)) {
            exec(c, "UPDATE app_usertopic SET status=1, updatetime=? WHERE tid=?", System.currentTimeMillis() / 1000, tid);
        }
    }
}
