/*
 * Stand-in for Microsoft's SQL Server JDBC driver (com.microsoft.sqlserver.jdbc.SQLServerDriver),
 * which cannot be had here. It takes the programs' URL jdbc:sqlserver://HOST:PORT;databaseName=DB;
 * and hands on to an H2 database (a served package) run as an H2 TCP server on HOST:PORT (see
 * stubs/sqlserver-standin.sh), in MODE=MSSQLServer with case-insensitive names and text. Thin
 * proxies over H2's Connection/Statement/PreparedStatement/ResultSet turn the T-SQL H2 lacks into
 * H2 SQL (TSql) and give SQL Server's result types: BIGINT (COUNT, SUM of int, DATEDIFF, LEN) as
 * int (and an untyped NULL column), BOOLEAN as bit, DECFLOAT (SUM of float) as float, CLOB (text) as ntext, BLOB as image (byte[]),
 * TINYINT as Byte.
 */
package com.microsoft.sqlserver.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLServerDriver implements Driver {
    static {
        try {
            DriverManager.registerDriver(new SQLServerDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * H2 settings that give SQL Server's behaviour: T-SQL syntax, names and text compared without case,
     * a locked row waited for (SQL Server waits until the lock is free; H2 gives up after 2 s).
     */
    static final String H2_SETTINGS = ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE"
            + ";IGNORECASE=TRUE;LOCK_TIMEOUT=600000";

    /**
     * A \instance part is matched and dropped, and a missing port becomes 1433, so named instances
     * are not looked up; Microsoft's driver asks the SQL Server Browser for a named instance's
     * port.
     */
    private static final Pattern URL = Pattern.compile("jdbc:sqlserver://([^:;/\\\\]*)(?:\\\\[^:;]*)?(?::(\\d+))?(.*)",
            Pattern.CASE_INSENSITIVE);

    public boolean acceptsURL(String url) {
        return url != null && url.toLowerCase(Locale.ROOT).startsWith("jdbc:sqlserver:");
    }

    /** jdbc:sqlserver://HOST:PORT;databaseName=DB; -> jdbc:h2:tcp://HOST:PORT/DB;MODE=MSSQLServer;... */
    static String h2Url(String url, Properties info) {
        Matcher m = URL.matcher(url);
        if (!m.matches()) return null;
        String host = m.group(1).isEmpty() ? "localhost" : m.group(1);
        String port = m.group(2) == null ? "1433" : m.group(2);
        String db = info == null ? null : info.getProperty("databaseName");
        for (String p : m.group(3).split(";")) {
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase("databaseName")) db = p.substring(eq + 1).trim();
        }
        // Without a databaseName this stub opens master, whereas SQL Server would put the login in
        // its default database.
        if (db == null || db.isEmpty()) db = "master";
        return String.format("jdbc:h2:tcp://%s:%s/%s%s", host, port, db, H2_SETTINGS);
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) return null;
        String h2 = h2Url(url, info);
        if (h2 == null) throw new SQLException("The connection string is not valid: " + url);
        // Only user and password reach H2; every other connection property is ignored here, unlike
        // Microsoft's driver, which reads them.
        Properties p = new Properties();
        if (info != null) {
            if (info.getProperty("user") != null) p.setProperty("user", info.getProperty("user"));
            if (info.getProperty("password") != null) p.setProperty("password", info.getProperty("password"));
        }
        Connection raw = new org.h2.Driver().connect(h2, p);
        if (raw == null) throw new SQLException("No H2 database at " + h2);
        prepare(h2, raw);
        return wrap(Connection.class, raw, new Conn(raw, h2, p));
    }

    private static final java.util.Set<String> PREPARED = new java.util.HashSet<String>();

    /**
     * SQL Server's catalog views that the programs read (sysobjects, syscolumns, sysindexes), over
     * H2's INFORMATION_SCHEMA; once per database and process.
     */
    private static void prepare(String h2, Connection raw) throws SQLException {
        synchronized (PREPARED) {
            if (!PREPARED.add(h2)) return;
            Statement s = raw.createStatement();
            try {
                // sysobjects lists only tables (U) and views (V), with the table name as id; SQL
                // Server's also holds procedures, constraints and other objects, keyed by an int
                // id.
                s.execute("CREATE OR REPLACE VIEW sysobjects AS SELECT CAST(TABLE_NAME AS VARCHAR_IGNORECASE) AS name,"
                        + " TABLE_NAME AS id, CASE TABLE_TYPE WHEN 'VIEW' THEN 'V' ELSE 'U' END AS xtype,"
                        + " CASE TABLE_TYPE WHEN 'VIEW' THEN 'V' ELSE 'U' END AS type"
                        + " FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = SCHEMA()");
                // length here is the character count or the numeric precision, else 8, where SQL
                // Server's syscolumns gives the storage size in bytes, for example twice the
                // characters of an nvarchar column.
                s.execute("CREATE OR REPLACE VIEW syscolumns AS SELECT CAST(COLUMN_NAME AS VARCHAR_IGNORECASE) AS name,"
                        + " TABLE_NAME AS id, CAST(COALESCE(CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION, 8) AS INT) AS length,"
                        + " ORDINAL_POSITION AS colid FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = SCHEMA()");
                s.execute("CREATE OR REPLACE VIEW sysindexes AS SELECT CAST(INDEX_NAME AS VARCHAR_IGNORECASE) AS name,"
                        + " TABLE_NAME AS id FROM INFORMATION_SCHEMA.INDEXES WHERE TABLE_SCHEMA = SCHEMA()");
            } finally {
                s.close();
            }
        }
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        // Describes no properties, unlike Microsoft's driver, which lists its connection
        // properties.
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 4;
    }

    public int getMinorVersion() {
        return 0;
    }

    /**
     * Reports not JDBC-compliant; Microsoft's driver answers true.
     */
    public boolean jdbcCompliant() {
        return false;
    }

    /**
     * Throws in this stub; Microsoft's driver returns the logger of its package.
     */
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    // ---------------------------------------------------------------- proxies

    @SuppressWarnings("unchecked")
    static <T> T wrap(Class<T> type, Object target, Handler h) {
        h.target = target;
        return (T) Proxy.newProxyInstance(SQLServerDriver.class.getClassLoader(), new Class<?>[] { type }, h);
    }

    /** Passes every call on to the H2 object, except those a subclass takes. */
    abstract static class Handler implements InvocationHandler {
        Object target;

        public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
            try {
                Object r = call(proxy, m, a);
                return r == PASS ? m.invoke(target, a) : r;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }

        static final Object PASS = new Object();

        abstract Object call(Object proxy, Method m, Object[] a) throws Throwable;
    }

    static final class Conn extends Handler {
        Connection raw;
        String h2;
        final Properties p;

        Conn(Connection raw, String h2, Properties p) {
            this.raw = raw;
            this.h2 = h2;
            this.p = p;
        }

        Object call(Object proxy, Method m, Object[] a) throws Throwable {
            String n = m.getName();
            if (n.equals("setCatalog")) {
                // SQL Server's USE: the named database on the same server (H2 has one per connection)
                String url = h2.replaceFirst("^(jdbc:h2:tcp://[^/]+/)[^;]*", "$1" + a[0]);
                if (!url.equals(h2)) {
                    // Switching opens a new H2 connection and closes the old one, carrying only
                    // auto-commit over; SQL Server's USE keeps the same session, its open
                    // transaction and its settings.
                    Connection next = new org.h2.Driver().connect(url, p);
                    prepare(url, next);
                    next.setAutoCommit(raw.getAutoCommit());
                    raw.close();
                    raw = next;
                    target = next;
                    h2 = url;
                }
                return null;
            }
            if (n.equals("getCatalog")) return h2.replaceFirst("^jdbc:h2:tcp://[^/]+/([^;]*).*$", "$1");
            if (n.equals("createStatement")) {
                Statement s = (Statement) m.invoke(raw, a);
                return wrap(Statement.class, s, new Stmt((Connection) proxy, raw, null));
            }
            if (n.equals("prepareStatement")) {
                List<TSql.Node> nodes = TSql.parse((String) a[0]);
                String sql = TSql.isBatch(nodes) ? null : TSql.statement(nodes.get(0).toks);
                if (sql == null || TSql.marks(sql) != TSql.marks((String) a[0]) || TSql.caseMarks((String) a[0])) {
                    // a batch, a rewrite (UPDATE/DELETE ... FROM) that repeats its ? parameters, or a ? as a
                    // CASE result (SQL Server types it by its value; H2 by the other results, e.g. ELSE 0 as int)
                    Statement s = raw.createStatement();
                    nodes = TSql.parse(TSql.markParams((String) a[0]));
                    return wrap(PreparedStatement.class, s, new Stmt((Connection) proxy, raw, nodes));
                }
                Object[] b = a.clone();
                b[0] = TSql.statement(TSql.dates(raw, nodes.get(0).toks));
                PreparedStatement ps = (PreparedStatement) m.invoke(raw, b);
                return wrap(PreparedStatement.class, ps, new Stmt((Connection) proxy, raw, null));
            }
            if (n.equals("prepareCall")) {
                Object[] b = a.clone();
                b[0] = TSql.rewrite((String) a[0]);
                CallableStatement cs = (CallableStatement) m.invoke(raw, b);
                return wrap(CallableStatement.class, cs, new Stmt((Connection) proxy, raw, null));
            }
            if (n.equals("nativeSQL")) return TSql.rewrite((String) a[0]);
            return PASS;
        }
    }

    /**
     * Statement, PreparedStatement and CallableStatement. SQL given to execute* is translated; a
     * T-SQL batch (nodes, or SQL that parses as one) runs statement by statement in TSql.run.
     */
    static final class Stmt extends Handler {
        final Connection conn;
        final Connection raw;
        final List<TSql.Node> prepared;
        final Map<String, Object> params = new HashMap<String, Object>(); // a prepared batch's ? values
        TSql.Result batch;

        Stmt(Connection conn, Connection raw, List<TSql.Node> prepared) {
            this.conn = conn;
            this.raw = raw;
            this.prepared = prepared;
        }

        Object call(Object proxy, Method m, Object[] a) throws Throwable {
            String n = m.getName();
            if (n.equals("getConnection")) return conn;
            if (n.startsWith("execute") || n.equals("addBatch")) {
                List<TSql.Node> nodes = prepared;
                if (a != null && a.length > 0 && a[0] instanceof String) {
                    nodes = TSql.parse((String) a[0]);
                    if (!TSql.isBatch(nodes)) {
                        Object[] b = a.clone();
                        b[0] = TSql.statement(TSql.dates(raw, nodes.get(0).toks));
                        batch = null;
                        return result(proxy, m.invoke(target, b));
                    }
                }
                if (nodes != null && !n.equals("executeBatch")) {
                    // Microsoft's driver accepts a multi-statement T-SQL string in addBatch; this
                    // stub refuses it.
                    if (n.equals("addBatch")) throw new SQLFeatureNotSupportedException("T-SQL batch in addBatch");
                    batch = nodes == prepared ? TSql.run(raw, nodes, params) : TSql.run(raw, nodes);
                    if (n.equals("executeQuery")) {
                        if (batch.rs == null) throw new SQLException("The statement did not return a result set.");
                        return result(proxy, batch.rs);
                    }
                    if (n.equals("execute")) return batch.rs != null;
                    return n.equals("executeLargeUpdate") ? (Object) (long) Math.max(batch.count, 0)
                            : (Object) Math.max(batch.count, 0);
                }
                return result(proxy, m.invoke(target, a));
            }
            if (batch != null) {
                if (n.equals("getResultSet")) return batch.rs == null ? null : result(proxy, batch.rs);
                if (n.equals("getUpdateCount")) return batch.rs != null ? -1 : batch.count;
                // Reports no further results: SQL Server returns each statement of a batch in
                // turn, but the runner keeps only the first SELECT's rows or the last update
                // count.
                if (n.equals("getMoreResults")) {
                    batch = null;
                    return false;
                }
            }
            if (prepared != null && n.startsWith("set") && a != null && a.length >= 2 && a[0] instanceof Integer) {
                params.put(TSql.param(a[0]), n.equals("setNull") ? null : a[1]); // bound as literals in TSql.run
                return null;
            }
            if (prepared != null && n.equals("clearParameters")) {
                params.clear();
                return null;
            }
            return result(proxy, m.invoke(target, a));
        }

        private Object result(Object proxy, Object r) {
            if (r instanceof ResultSet) return wrap(ResultSet.class, r, new Rs(proxy));
            return r;
        }
    }

    /** H2 type of column i as SQL Server would give it. */
    static int sqlServerType(ResultSetMetaData md, int i) throws SQLException {
        int t = md.getColumnType(i);
        String name = md.getColumnTypeName(i);
        // Any BIGINT, a column declared bigint included, reads as int here, where SQL Server keeps
        // bigint for such columns.
        if (t == Types.BIGINT || t == Types.NULL) return Types.INTEGER; // SELECT NULL x: int
        if (t == Types.BOOLEAN) return Types.BIT;
        if (name != null && name.toUpperCase(Locale.ROOT).startsWith("DECFLOAT")) return Types.DOUBLE;
        if (t == Types.CLOB || t == Types.NCLOB) return Types.LONGNVARCHAR;
        if (t == Types.BLOB) return Types.LONGVARBINARY; // image
        return t;
    }

    static final class Rs extends Handler {
        final Object stmt;
        ResultSetMetaData md;

        Rs(Object stmt) {
            this.stmt = stmt;
        }

        Object call(Object proxy, Method m, Object[] a) throws Throwable {
            String n = m.getName();
            ResultSet rs = (ResultSet) target;
            if (n.equals("getStatement")) return stmt;
            if (n.equals("getMetaData")) return wrap(ResultSetMetaData.class, rs.getMetaData(), new Md());
            if (n.equals("getObject") && a.length == 1) {
                int i = a[0] instanceof Integer ? (Integer) a[0] : rs.findColumn((String) a[0]);
                if (md == null) md = rs.getMetaData();
                switch (sqlServerType(md, i)) {
                case Types.INTEGER:
                    int v = rs.getInt(i);
                    return rs.wasNull() ? null : v;
                case Types.TINYINT:
                    byte b = rs.getByte(i);
                    return rs.wasNull() ? null : b;
                case Types.DOUBLE:
                    double d = rs.getDouble(i);
                    return rs.wasNull() ? null : d;
                case Types.LONGNVARCHAR:
                    return rs.getString(i);
                case Types.LONGVARBINARY:
                    return rs.getBytes(i);
                default:
                    return PASS;
                }
            }
            return PASS;
        }
    }

    static final class Md extends Handler {
        Object call(Object proxy, Method m, Object[] a) throws Throwable {
            String n = m.getName();
            ResultSetMetaData md = (ResultSetMetaData) target;
            if (n.equals("getColumnName")) return md.getColumnLabel((Integer) a[0]);
            int i = a != null && a.length == 1 && a[0] instanceof Integer ? (Integer) a[0] : 0;
            if (i == 0) return PASS;
            int t = sqlServerType(md, i);
            if (n.equals("getColumnType")) return t;
            if (t == md.getColumnType(i)) return PASS;
            if (n.equals("getColumnTypeName")) {
                return t == Types.INTEGER ? "int" : t == Types.BIT ? "bit" : t == Types.DOUBLE ? "float"
                        : t == Types.LONGVARBINARY ? "image" : "ntext";
            }
            if (n.equals("getColumnClassName")) {
                return t == Types.INTEGER ? "java.lang.Integer" : t == Types.BIT ? "java.lang.Boolean"
                        : t == Types.DOUBLE ? "java.lang.Double" : t == Types.LONGVARBINARY ? "[B" : "java.lang.String";
            }
            if (n.equals("getPrecision")) return t == Types.INTEGER ? 10 : t == Types.DOUBLE ? 15 : PASS;
            return PASS;
        }
    }
}
