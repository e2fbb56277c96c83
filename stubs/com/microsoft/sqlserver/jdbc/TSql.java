/*
 * Stand-in for SQL Server's own T-SQL processing (Microsoft JDBC driver + server), part of the
 * SQLServerDriver stand-in: turns the T-SQL the programs send into H2 (MODE=MSSQLServer) SQL and
 * runs T-SQL batches (IF [NOT] EXISTS / BEGIN / END / DECLARE @v / SELECT @v = / SET @v =, ? parameters) one
 * statement at a time. Covers only the constructs the programs' SQL uses; grow it as jobs meet new
 * ones. Every answer comes from the H2 database; nothing is canned.
 */
package com.microsoft.sqlserver.jdbc;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class TSql {
    private TSql() {
    }

    // ---------------------------------------------------------------- lexer

    static final int WS = 0, WORD = 1, STR = 2, NUM = 3, PUNCT = 4, VAR = 5, QUOTED = 6, COMMENT = 7;

    static final class Tok {
        final int type;
        final String text;
        boolean sp; // whitespace or a comment stood before it (parse drops them)

        Tok(int type, String text) {
            this.type = type;
            this.text = text;
        }

        boolean is(String word) {
            return type == WORD && text.equalsIgnoreCase(word);
        }

        boolean p(String s) {
            return type == PUNCT && text.equals(s);
        }

        /** Name without [ ] or " " quotes. */
        String name() {
            return type == QUOTED ? text.substring(1, text.length() - 1) : text;
        }

        public String toString() {
            return text;
        }
    }

    static List<Tok> lex(String s) {
        List<Tok> out = new ArrayList<Tok>();
        int n = s.length();
        int i = 0;
        while (i < n) {
            char c = s.charAt(i);
            int j = i + 1;
            int type;
            if (Character.isWhitespace(c)) {
                while (j < n && Character.isWhitespace(s.charAt(j))) j++;
                type = WS;
            } else if (c == '-' && j < n && s.charAt(j) == '-') {
                while (j < n && s.charAt(j) != '\n') j++;
                type = COMMENT;
            } else if (c == '/' && j < n && s.charAt(j) == '*') {
                int e = s.indexOf("*/", j + 1);
                j = e < 0 ? n : e + 2;
                type = COMMENT;
            } else if (c == '\'' || ((c == 'N' || c == 'n') && j < n && s.charAt(j) == '\'')) {
                if (c != '\'') j++;
                while (j < n) {
                    if (s.charAt(j) == '\'') {
                        if (j + 1 < n && s.charAt(j + 1) == '\'') {
                            j += 2;
                            continue;
                        }
                        j++;
                        break;
                    }
                    j++;
                }
                type = STR;
            } else if (c == '$' && j < n && s.charAt(j) == '$') {
                int e = s.indexOf("$$", j + 1);
                j = e < 0 ? n : e + 2;
                type = STR; // H2's $$ quoting (CREATE ALIAS in app/sql/schema-extra.sql)
            } else if (c == '[' || c == '"') {
                char close = c == '[' ? ']' : '"';
                int e = s.indexOf(close, j);
                j = e < 0 ? n : e + 1;
                type = QUOTED;
            } else if (c == '@') {
                while (j < n && (s.charAt(j) == '@' || isWordChar(s.charAt(j)))) j++;
                type = VAR;
            } else if (c == '0' && j < n && (s.charAt(j) == 'x' || s.charAt(j) == 'X')) {
                while (++j < n && Character.digit(s.charAt(j), 16) >= 0) ;
                type = NUM; // 0x0102
            } else if (Character.isDigit(c) || (c == '.' && j < n && Character.isDigit(s.charAt(j)))) {
                while (j < n && (Character.isDigit(s.charAt(j)) || s.charAt(j) == '.')) j++;
                if (j < n && (s.charAt(j) == 'e' || s.charAt(j) == 'E') && j + 1 < n
                        && (Character.isDigit(s.charAt(j + 1)) || s.charAt(j + 1) == '-' || s.charAt(j + 1) == '+')) {
                    j += 2;
                    while (j < n && Character.isDigit(s.charAt(j))) j++;
                }
                type = NUM;
            } else if (isWordChar(c)) {
                while (j < n && isWordChar(s.charAt(j))) j++;
                type = WORD;
            } else {
                type = PUNCT;
            }
            out.add(new Tok(type, s.substring(i, j)));
            i = j;
        }
        return out;
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '#' || c == '$';
    }

    static String join(List<Tok> toks) {
        StringBuilder sb = new StringBuilder();
        Tok prev = null;
        for (Tok t : toks) {
            if (prev != null && prev.type == NUM && t.type == WORD) sb.append(' '); // SQL Server reads 0AND as 0 AND
            sb.append(t.text);
            prev = t;
        }
        return sb.toString();
    }

    private static boolean sig(Tok t) {
        return t.type != WS && t.type != COMMENT;
    }

    private static int nextSig(List<Tok> t, int i) {
        while (i < t.size() && !sig(t.get(i))) i++;
        return i;
    }

    /** Index of the ")" matching the "(" at open. */
    private static int close(List<Tok> t, int open) {
        int depth = 0;
        for (int i = open; i < t.size(); i++) {
            if (t.get(i).p("(")) depth++;
            else if (t.get(i).p(")") && --depth == 0) return i;
        }
        return t.size() - 1;
    }

    /** Splits t[from,to) at top-level commas. */
    private static List<List<Tok>> split(List<Tok> t, int from, int to) {
        List<List<Tok>> parts = new ArrayList<List<Tok>>();
        int depth = 0;
        int start = from;
        for (int i = from; i < to; i++) {
            Tok k = t.get(i);
            if (k.p("(")) depth++;
            else if (k.p(")")) depth--;
            else if (k.p(",") && depth == 0) {
                parts.add(new ArrayList<Tok>(t.subList(start, i)));
                start = i + 1;
            }
        }
        parts.add(new ArrayList<Tok>(t.subList(start, to)));
        return parts;
    }

    private static List<Tok> trim(List<Tok> t) {
        int a = 0, b = t.size();
        while (a < b && !sig(t.get(a))) a++;
        while (b > a && !sig(t.get(b - 1))) b--;
        return new ArrayList<Tok>(t.subList(a, b));
    }

    /** Index of the first top-level word w in t[from,to), or -1. */
    private static int findTop(List<Tok> t, int from, int to, String w) {
        int depth = 0;
        for (int i = from; i < to; i++) {
            Tok k = t.get(i);
            if (k.p("(")) depth++;
            else if (k.p(")")) depth--;
            else if (depth == 0 && k.is(w)) return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- expressions

    /** Rewrites the functions and names H2 lacks, at every depth. */
    static String rewrite(String sql) {
        return join(rewrite(lex(sql)));
    }

    static List<Tok> rewrite(List<Tok> t) {
        List<Tok> out = new ArrayList<Tok>();
        for (int i = 0; i < t.size(); i++) {
            Tok k = t.get(i);
            // dbo.X and [dbo].X: the default schema
            if ((k.is("dbo") || (k.type == QUOTED && k.name().equalsIgnoreCase("dbo")))
                    && i + 1 < t.size() && t.get(i + 1).p(".")) {
                i++;
                continue;
            }
            // @@IDENTITY becomes SCOPE_IDENTITY() here; SQL Server's @@IDENTITY also reflects
            // identity values inserted by triggers in other scopes, which SCOPE_IDENTITY does not.
            if (k.type == VAR && k.text.equalsIgnoreCase("@@IDENTITY")) {
                out.addAll(lex("CAST(SCOPE_IDENTITY() AS NUMERIC(38,0))"));
                continue;
            }
            // @@ROWCOUNT is always 0 in this stub, unlike SQL Server, where it holds the rows
            // affected by the last statement; a test such as IF @@ROWCOUNT = 0 therefore always
            // takes its branch.
            if (k.type == VAR && k.text.equalsIgnoreCase("@@ROWCOUNT")) {
                out.add(new Tok(NUM, "0"));
                continue;
            }
            // '' as a CASE result compared to a number: SQL Server converts it to 0, H2 refuses
            if (k.type == STR && k.text.equals("''")) {
                int e = nextSig(t, i + 1), eq = nextSig(t, e + 1), n = nextSig(t, eq + 1);
                if (n < t.size() && t.get(e).is("END") && t.get(eq).p("=") && t.get(n).type == NUM) {
                    out.add(new Tok(NUM, "0"));
                    continue;
                }
            }
            // '' compared with a column: H2 types it VARCHAR(0) and cannot read a derived table holding that
            if (k.type == STR && k.text.equals("''") && !out.isEmpty()) {
                Tok prev = out.get(nextSigBack(out, out.size() - 1));
                if (prev.p("=") || prev.p(">") || prev.p("<") || prev.p("(") && isInList(out)) {
                    out.addAll(lex("CAST('' AS VARCHAR)"));
                    continue;
                }
            }
            // a column alias written as a string: expr 'alias' / expr AS 'alias'
            if (k.type == STR && k.text.startsWith("'") && isAliasPlace(out, t, i)) {
                Tok q = new Tok(QUOTED, "\"" + k.text.substring(1, k.text.length() - 1).replace("''", "'") + "\"");
                q.sp = k.sp;
                out.add(q);
                continue;
            }
            // the alias offset (a keyword in H2, not in T-SQL)
            if (k.is("OFFSET")) {
                int n = nextSig(t, i + 1);
                if (n >= t.size() || t.get(n).p(",") || t.get(n).p(")") || t.get(n).is("FROM")) {
                    Tok q = new Tok(QUOTED, "\"" + k.text + "\"");
                    q.sp = k.sp;
                    out.add(q);
                    continue;
                }
            }
            if (k.type == WORD) {
                int open = nextSig(t, i + 1);
                boolean qualified = !out.isEmpty() && out.get(out.size() - 1).p(".");
                if (!qualified && open < t.size() && t.get(open).p("(")) {
                    int cl = close(t, open);
                    List<List<Tok>> args = split(t, open + 1, cl);
                    for (int a = 0; a < args.size(); a++) args.set(a, trim(rewrite(args.get(a))));
                    String r = function(k.text.toUpperCase(Locale.ROOT), args);
                    if (r != null) {
                        out.addAll(lex(r));
                        i = cl;
                        continue;
                    }
                }
            }
            out.add(k);
        }
        return out;
    }

    private static final Set<String> NOT_BEFORE_ALIAS = new HashSet<String>(Arrays.asList("SELECT", "THEN", "ELSE",
            "WHEN", "LIKE", "IN", "AND", "OR", "NOT", "IS", "BY", "VALUES", "SET", "RETURN", "PRINT", "DISTINCT", "ON",
            "WHERE", "HAVING", "EXEC", "EXECUTE", "ESCAPE", "CASE"));

    /** The string at t[i] follows an expression (or AS) and ends a select item. */
    private static boolean isAliasPlace(List<Tok> out, List<Tok> t, int i) {
        Tok prev = null;
        for (int j = out.size() - 1; j >= 0 && prev == null; j--) {
            if (out.get(j).type != WS && out.get(j).type != COMMENT) prev = out.get(j);
        }
        if (prev == null || !(prev.p(")") || prev.type == QUOTED || prev.type == NUM || prev.type == STR
                || (prev.type == WORD && !NOT_BEFORE_ALIAS.contains(prev.text.toUpperCase(Locale.ROOT))))) {
            return false;
        }
        int n = nextSig(t, i + 1);
        return n >= t.size() || t.get(n).p(",") || t.get(n).p(")") || t.get(n).is("FROM") || t.get(n).is("INTO");
    }

    private static int nextSigBack(List<Tok> t, int i) {
        while (i > 0 && !sig(t.get(i))) i--;
        return i;
    }

    /** out ends with "IN (" or "NOT IN (". */
    private static boolean isInList(List<Tok> out) {
        int p = nextSigBack(out, out.size() - 1);
        return p > 0 && out.get(nextSigBack(out, p - 1)).is("IN");
    }

    private static final Map<String, String> DATE_STYLES = new HashMap<String, String>();
    static {
        // For styles 0 and 100 a one-digit day or hour gets a leading zero here, where SQL Server
        // writes a space in its place.
        String[][] s = { { "0", "MMM dd yyyy hh:mma" }, { "100", "MMM dd yyyy hh:mma" }, { "1", "MM/dd/yy" },
                { "101", "MM/dd/yyyy" }, { "2", "yy.MM.dd" }, { "102", "yyyy.MM.dd" }, { "5", "dd-MM-yy" },
                { "105", "dd-MM-yyyy" }, { "8", "HH:mm:ss" }, { "108", "HH:mm:ss" }, { "24", "HH:mm:ss" },
                { "11", "yy/MM/dd" }, { "111", "yyyy/MM/dd" }, { "12", "yyMMdd" }, { "112", "yyyyMMdd" },
                { "14", "HH:mm:ss:SSS" }, { "114", "HH:mm:ss:SSS" }, { "20", "yyyy-MM-dd HH:mm:ss" },
                { "120", "yyyy-MM-dd HH:mm:ss" }, { "21", "yyyy-MM-dd HH:mm:ss.SSS" },
                { "121", "yyyy-MM-dd HH:mm:ss.SSS" }, { "23", "yyyy-MM-dd" } };
        for (String[] p : s) DATE_STYLES.put(p[0], p[1]);
    }

    private static final Map<String, String> DATE_PARTS = new HashMap<String, String>();
    static {
        String[][] s = { { "YEAR", "YEAR" }, { "YY", "YEAR" }, { "YYYY", "YEAR" }, { "QUARTER", "QUARTER" },
                { "QQ", "QUARTER" }, { "Q", "QUARTER" }, { "MONTH", "MONTH" }, { "MM", "MONTH" }, { "M", "MONTH" },
                { "DAYOFYEAR", "DOY" }, { "DY", "DOY" }, { "Y", "DOY" }, { "DAY", "DAY" }, { "DD", "DAY" },
                { "D", "DAY" }, { "WEEK", "WEEK" }, { "WK", "WEEK" }, { "WW", "WEEK" }, { "WEEKDAY", "DOW" },
                { "DW", "DOW" }, { "HOUR", "HOUR" }, { "HH", "HOUR" }, { "MINUTE", "MINUTE" }, { "MI", "MINUTE" },
                { "N", "MINUTE" }, { "SECOND", "SECOND" }, { "SS", "SECOND" }, { "S", "SECOND" },
                { "MILLISECOND", "MILLISECOND" }, { "MS", "MILLISECOND" } };
        for (String[] p : s) DATE_PARTS.put(p[0], p[1]);
    }

    private static final Set<String> CHAR_TYPES = new HashSet<String>(
            Arrays.asList("VARCHAR", "NVARCHAR", "CHAR", "NCHAR"));

    /** The H2 text for a call of name(args), or null to keep the call as written. */
    private static String function(String name, List<List<Tok>> args) {
        if (name.equals("CONVERT") && args.size() == 3) {
            List<Tok> type = args.get(0);
            String expr = join(args.get(1));
            String base = type.isEmpty() ? "" : type.get(0).text.toUpperCase(Locale.ROOT);
            String pattern = DATE_STYLES.get(join(args.get(2)).trim());
            List<Tok> e = args.get(1);
            boolean numeric = !e.isEmpty() && (e.get(0).is("CONVERT") || e.get(0).is("CAST")) || !e.isEmpty()
                    && e.get(0).type == NUM;
            if (CHAR_TYPES.contains(base) && pattern != null && !numeric) {
                int len = 30;
                int lp = nextSig(type, 1);
                if (lp < type.size() && type.get(lp).p("(")) {
                    int v = nextSig(type, lp + 1);
                    if (type.get(v).type == NUM) len = Integer.parseInt(type.get(v).text);
                }
                return String.format("LEFT(FORMATDATETIME(CAST(%s AS TIMESTAMP), '%s', 'en'), %d)", expr, pattern, len);
            }
            // A style missing from DATE_STYLES, a non-text target type, or a CAST, CONVERT or
            // number as the value drops the style: H2 gets a plain CONVERT, while SQL Server would
            // apply that style.
            return String.format("CONVERT(%s, %s)", join(type), expr);
        }
        if (name.equals("ISNULL") && args.size() == 2) {
            // SQL Server's ISNULL has its first argument's type (ISNULL(a tinyint column, 0) is a Byte);
            // H2 widens to the literal's INTEGER (0E-10: DECFLOAT). A small whole literal as TINYINT widens to any other type.
            List<Tok> b = args.get(1);
            if (b.size() == 1 && b.get(0).text.matches("(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?") && !join(args.get(0)).equals("?")) {
                BigDecimal v = new BigDecimal(b.get(0).text).stripTrailingZeros();
                if (v.scale() <= 0 && v.signum() >= 0 && v.compareTo(BigDecimal.valueOf(127)) <= 0) {
                    return String.format("ISNULL(%s, CAST(%s AS TINYINT))", join(args.get(0)), v.toPlainString());
                }
            }
        }
        if (name.equals("DATEPART") && args.size() == 2) {
            String part = DATE_PARTS.get(join(args.get(0)).trim().toUpperCase(Locale.ROOT));
            if (part != null) {
                return String.format("EXTRACT(%s FROM CAST(%s AS TIMESTAMP))", part, join(args.get(1)));
            }
        }
        if (name.equals("SUBSTRING") && args.size() == 3 && join(args.get(1)).trim().equals("0")) {
            // SQL Server starts at the position before the first character: SUBSTRING(s, 0, 15) is s's first 14; H2 gives 15
            return String.format("SUBSTRING(%s, 1, %s - 1)", join(args.get(0)), join(args.get(2)));
        }
        if (name.equals("FMT_NUM") && args.size() == 1) {
            // the number as text without trailing zeros after the point: 1.50 -> 1.5, 2.00 -> 2
            return String.format("REGEXP_REPLACE(REGEXP_REPLACE(CAST(%s AS VARCHAR), '(\\.\\d*?)0+$', '$1'), '\\.$', '')",
                    join(args.get(0)));
        }
        // Gives the table's name instead of SQL Server's integer object id, and finds only tables
        // and views of the current schema, never procedures, functions or constraints as SQL
        // Server's OBJECT_ID can.
        if (name.equals("OBJECT_ID") && args.size() == 1) {
            return String.format("(SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = SCHEMA()"
                    + " AND UPPER(TABLE_NAME) = UPPER(REPLACE(REPLACE(REPLACE(REPLACE(%s, '[dbo].', ''), 'dbo.', ''),"
                    + " '[', ''), ']', '')))", join(args.get(0)));
        }
        if (name.equals("OBJECTPROPERTY") && args.size() == 2) {
            String prop = join(args.get(1)).replaceAll("^N?'|'$", "");
            // Only IsView is told apart: any other property, IsProcedure or IsUserTable alike, is
            // answered as whether the object is a base table, where SQL Server answers the
            // property asked.
            String type = prop.equalsIgnoreCase("IsView") ? "VIEW" : "BASE TABLE";
            return String.format("CASE WHEN %s IN (SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES"
                    + " WHERE TABLE_SCHEMA = SCHEMA() AND TABLE_TYPE = '%s') THEN 1 ELSE 0 END", join(args.get(0)), type);
        }
        return null;
    }

    // ---------------------------------------------------------------- statements

    /** One statement of a batch: text, or IF / BEGIN-END / DECLARE. */
    static final class Node {
        String kind; // "SQL", "IF", "BLOCK", "DECLARE"
        List<Tok> toks; // SQL, DECLARE: the statement; IF: the condition
        List<Node> body = new ArrayList<Node>(); // BLOCK, IF then
        List<Node> orElse = new ArrayList<Node>(); // IF else

        Node(String kind, List<Tok> toks) {
            this.kind = kind;
            this.toks = toks;
        }
    }

    private static final Set<String> STARTS = new HashSet<String>(Arrays.asList("SELECT", "INSERT", "UPDATE",
            "DELETE", "DECLARE", "SET", "IF", "BEGIN", "CREATE", "ALTER", "DROP", "TRUNCATE", "EXEC", "EXECUTE",
            "PRINT", "RETURN", "WITH", "MERGE"));

    /** Parses a T-SQL batch into statements. */
    static List<Node> parse(String sql) {
        List<Tok> all = new ArrayList<Tok>();
        boolean sp = false;
        for (Tok t : lex(sql)) {
            if (sig(t)) {
                t.sp = sp;
                all.add(t);
                sp = false;
            } else {
                sp = true;
            }
        }
        int[] pos = { 0 };
        List<Node> nodes = new ArrayList<Node>();
        while (pos[0] < all.size()) {
            Node n = parseOne(all, pos);
            if (n != null) nodes.add(n);
        }
        return nodes;
    }

    private static Node parseOne(List<Tok> t, int[] pos) {
        while (pos[0] < t.size() && t.get(pos[0]).p(";")) pos[0]++;
        if (pos[0] >= t.size()) return null;
        Tok k = t.get(pos[0]);
        if (k.is("BEGIN") && !(pos[0] + 1 < t.size() && (t.get(pos[0] + 1).is("TRAN") || t.get(pos[0] + 1).is("TRANSACTION")))) {
            pos[0]++;
            Node block = new Node("BLOCK", null);
            while (pos[0] < t.size() && !t.get(pos[0]).is("END")) {
                Node n = parseOne(t, pos);
                if (n != null) block.body.add(n);
                while (pos[0] < t.size() && t.get(pos[0]).p(";")) pos[0]++;
            }
            pos[0]++; // END
            return block;
        }
        if (k.is("IF")) {
            int start = ++pos[0];
            int depth = 0;
            while (pos[0] < t.size()) {
                Tok c = t.get(pos[0]);
                if (c.p("(")) depth++;
                else if (c.p(")")) depth--;
                else if (depth == 0 && c.type == WORD && STARTS.contains(c.text.toUpperCase(Locale.ROOT))) break;
                pos[0]++;
            }
            Node n = new Node("IF", spaced(t.subList(start, pos[0])));
            Node then = parseOne(t, pos);
            if (then != null) n.body.add(then);
            while (pos[0] < t.size() && t.get(pos[0]).p(";")) pos[0]++;
            if (pos[0] < t.size() && t.get(pos[0]).is("ELSE")) {
                pos[0]++;
                Node e = parseOne(t, pos);
                if (e != null) n.orElse.add(e);
            }
            return n;
        }
        // a plain statement: up to ";" or the next top-level statement keyword, END or ELSE
        int start = pos[0]++;
        String first = k.text.toUpperCase(Locale.ROOT);
        boolean seenSelect = false, seenSet = false;
        int depth = 0, caseDepth = 0;
        while (pos[0] < t.size()) {
            Tok c = t.get(pos[0]);
            if (c.p("(")) depth++;
            else if (c.p(")")) depth--;
            else if (depth == 0) {
                if (c.p(";")) break;
                if (c.is("CASE")) caseDepth++;
                else if (c.is("END")) {
                    if (caseDepth == 0) break;
                    caseDepth--;
                } else if (c.is("ELSE") && caseDepth == 0) break;
                else if (c.type == WORD && caseDepth == 0 && STARTS.contains(c.text.toUpperCase(Locale.ROOT))) {
                    Tok prev = t.get(pos[0] - 1);
                    boolean cont = false;
                    if (c.is("SELECT")) {
                        cont = prev.is("UNION") || prev.is("ALL") || prev.is("EXCEPT") || prev.is("INTERSECT")
                                || (first.equals("INSERT") && !seenSelect) || first.equals("WITH")
                                || first.equals("CREATE");
                        seenSelect = true;
                    } else if (c.is("SET")) {
                        cont = first.equals("UPDATE") && !seenSet || first.equals("ALTER");
                        seenSet = true;
                    } else if (c.is("ALTER") || c.is("DROP")) {
                        cont = first.equals("ALTER");
                    } else if (c.is("DELETE") || c.is("UPDATE")) {
                        cont = prev.is("ON") || first.equals("CREATE") || first.equals("ALTER");
                    } else if (c.is("WITH")) {
                        cont = pos[0] + 1 < t.size() && t.get(pos[0] + 1).p("("); // a table hint: WITH (TABLOCKX)
                    } else if (c.is("IF")) {
                        cont = prev.is("TABLE") || prev.is("INDEX") || prev.is("VIEW") || prev.is("ALIAS"); // CREATE TABLE IF NOT EXISTS
                    }
                    if (!cont) break;
                } else if (c.is("VALUES")) {
                    seenSelect = true;
                }
            }
            pos[0]++;
        }
        List<Tok> st = new ArrayList<Tok>(t.subList(start, pos[0]));
        return new Node(first.equals("DECLARE") ? "DECLARE" : "SQL", spaced(st));
    }

    /** Puts a space back where parse dropped whitespace or a comment. */
    private static List<Tok> spaced(List<Tok> t) {
        List<Tok> out = new ArrayList<Tok>();
        for (Tok k : t) {
            if (!out.isEmpty() && k.sp) out.add(new Tok(WS, " "));
            out.add(k);
        }
        return out;
    }

    /** True when sql needs the batch runner (more than one statement, or IF/BEGIN/DECLARE/variables). */
    static boolean isBatch(List<Node> nodes) {
        if (nodes.size() != 1) return true;
        Node n = nodes.get(0);
        if (!n.kind.equals("SQL") || n.toks.get(0).is("SET") || n.toks.get(0).is("DBCC")) return true;
        for (Tok k : n.toks) if (k.type == VAR && !k.text.startsWith("@@")) return true;
        return false;
    }

    /**
     * H2 text for one statement (no variables): functions, UPDATE ... FROM, DELETE t FROM t JOIN,
     * and null for statements that have no H2 counterpart and do nothing here (SET options).
     */
    static String statement(List<Tok> raw) {
        List<Tok> t = new ArrayList<Tok>();
        for (Tok k : rewrite(raw)) t.add(k);
        int f = nextSig(t, 0);
        if (f >= t.size()) return null;
        Tok first = t.get(f);
        if (first.is("SET")) {
            // Every SET option is dropped, so SET NOCOUNT, SET DATEFORMAT, SET TRANSACTION
            // ISOLATION LEVEL and the like change nothing here, unlike on SQL Server.
            return null; // SET NOCOUNT ON, SET IDENTITY_INSERT (handled by the runner), ...
        }
        if (first.is("CREATE")) {
            for (int i = t.size() - 1; i > f; i--) {
                if (t.get(i).is("NONCLUSTERED") || t.get(i).is("CLUSTERED")) t.remove(i);
            }
        }
        if (first.is("INSERT")) {
            int a = nextSig(t, f + 1);
            if (!t.get(a).is("INTO")) t.addAll(a, lex("INTO ")); // INSERT t (...): INTO is optional in T-SQL
            int open = nextSig(t, nextSig(t, nextSig(t, f + 1) + 1) + 1);
            // INSERT INTO t (x.col, ...): SQL Server ignores a qualifier in the column list
            if (open < t.size() && t.get(open).p("(")) {
                for (int i = close(t, open); i > open; i--) {
                    if (t.get(i).p(".") && t.get(i - 1).type != STR) {
                        t.remove(i);
                        t.remove(i - 1);
                        i--;
                    }
                }
            }
        }
        if (first.is("SELECT") && findTop(t, f, t.size(), "UNION") > 0) {
            // ORDER BY x.col after a UNION: SQL Server takes the first SELECT's column of that expression
            int order = findTop(t, f, t.size(), "ORDER");
            int from = findTop(t, f, t.size(), "FROM");
            if (order > 0 && from > 0) {
                Map<String, String> names = new HashMap<String, String>();
                for (List<Tok> item : split(t, f + 1, from)) {
                    List<Tok> w = new ArrayList<Tok>();
                    for (Tok k : item) if (sig(k)) w.add(k);
                    int n = w.size();
                    if (n >= 3 && w.get(1).p(".") && (n == 3 || n == 4 && w.get(3).type != PUNCT || n == 5 && w.get(3).is("AS"))) {
                        names.put(join(w.subList(0, 3)).toUpperCase(Locale.ROOT), w.get(n - 1).name());
                    }
                }
                for (int i = order; i + 2 < t.size(); i++) {
                    String alias = t.get(i + 1).p(".") ? names.get(join(t.subList(i, i + 3)).toUpperCase(Locale.ROOT)) : null;
                    if (alias != null) {
                        t.subList(i, i + 3).clear();
                        t.add(i, new Tok(QUOTED, "\"" + alias + "\""));
                    }
                }
            }
        }
        if (first.is("SELECT")) {
            // WITH (TABLOCKX / UPDLOCK / XLOCK), which H2 parses and ignores: the rows read stay locked
            // until the transaction ends (a lock table holds one row, so the table is locked)
            for (Tok k : t) if (k.is("TABLOCKX") || k.is("UPDLOCK") || k.is("XLOCK")) return join(t) + " FOR UPDATE";
        }
        if (first.is("UPDATE")) {
            int setAt = findTop(t, f + 1, t.size(), "SET");
            int fromAt = setAt < 0 ? -1 : findTop(t, setAt + 1, t.size(), "FROM");
            if (fromAt > 0) return updateFrom(t, f, setAt, fromAt);
        }
        if (first.is("DELETE")) {
            int a = nextSig(t, f + 1);
            if (a < t.size() && t.get(a).is("FROM")) a = nextSig(t, a + 1);
            int fromAt = findTop(t, a + 1, t.size(), "FROM");
            if (fromAt > 0) return deleteFrom(t, a, fromAt);
        }
        return join(t);
    }

    /** Table references of a FROM clause: {name, alias}. */
    private static List<String[]> tableRefs(List<Tok> t, int from, int to) {
        List<String[]> refs = new ArrayList<String[]>();
        int depth = 0;
        for (int i = from; i < to; i++) {
            Tok k = t.get(i);
            if (k.p("(")) depth++;
            else if (k.p(")")) depth--;
            else if (depth == 0 && (k.is("FROM") || k.is("JOIN") || k.p(","))) {
                int n = nextSig(t, i + 1);
                if (n >= to || (t.get(n).type != WORD && t.get(n).type != QUOTED)) continue;
                String name = t.get(n).name();
                String alias = name;
                int a = nextSig(t, n + 1);
                if (a < to && t.get(a).is("AS")) a = nextSig(t, a + 1);
                if (a < to && (t.get(a).type == WORD || t.get(a).type == QUOTED) && !KEYWORDS.contains(t.get(a).text.toUpperCase(Locale.ROOT))) {
                    alias = t.get(a).name();
                }
                refs.add(new String[] { name, alias });
            }
        }
        return refs;
    }

    private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList("INNER", "LEFT", "RIGHT",
            "FULL", "OUTER", "CROSS", "JOIN", "ON", "WHERE", "GROUP", "ORDER", "HAVING", "UNION", "WITH", "SET"));

    /** [name or alias written in the statement] -> {table, reference to use inside the FROM} */
    private static String[] target(String written, List<String[]> refs) {
        for (String[] r : refs) if (r[1].equalsIgnoreCase(written)) return new String[] { r[0], r[1] };
        for (String[] r : refs) if (r[0].equalsIgnoreCase(written)) return new String[] { r[0], r[1] };
        return null;
    }

    private static String updateFrom(List<Tok> t, int f, int setAt, int fromAt) {
        String written = t.get(nextSig(t, f + 1)).name();
        int whereAt = findTop(t, fromAt + 1, t.size(), "WHERE");
        int fromEnd = whereAt < 0 ? t.size() : whereAt;
        String from = join(t.subList(fromAt + 1, fromEnd)).trim();
        String where = whereAt < 0 ? "1=1" : join(t.subList(whereAt + 1, t.size())).trim();
        List<String[]> refs = tableRefs(t, fromAt, fromEnd);
        String[] tg = target(written, refs);
        if (tg == null) {
            tg = new String[] { written, written };
            from += " CROSS JOIN " + written;
        }
        List<String> cols = new ArrayList<String>();
        List<String> vals = new ArrayList<String>();
        for (List<Tok> a : split(t, setAt + 1, fromAt)) {
            a = trim(a);
            int eq = 0;
            while (!a.get(eq).p("=")) eq++;
            List<Tok> col = trim(a.subList(0, eq));
            cols.add(col.get(col.size() - 1).text);
            vals.add(join(trim(a.subList(eq + 1, a.size()))));
        }
        String colList = cols.size() == 1 ? cols.get(0) : "(" + String.join(", ", cols) + ")";
        return String.format("UPDATE %s __u SET %s = (SELECT %s FROM %s WHERE (%s) AND %s._ROWID_ = __u._ROWID_"
                + " FETCH FIRST 1 ROWS ONLY) WHERE __u._ROWID_ IN (SELECT %s._ROWID_ FROM %s WHERE %s)", tg[0],
                colList, String.join(", ", vals), from, where, tg[1], tg[1], from, where);
    }

    private static String deleteFrom(List<Tok> t, int targetAt, int fromAt) {
        String written = t.get(targetAt).name();
        int whereAt = findTop(t, fromAt + 1, t.size(), "WHERE");
        int fromEnd = whereAt < 0 ? t.size() : whereAt;
        List<String[]> refs = tableRefs(t, fromAt, fromEnd);
        String[] tg = target(written, refs);
        String rest = join(t.subList(fromAt + 1, t.size()));
        if (tg == null) {
            tg = new String[] { written, written };
            rest = written + " CROSS JOIN " + rest;
        }
        return String.format("DELETE FROM %s WHERE _ROWID_ IN (SELECT %s._ROWID_ FROM %s)", tg[0], tg[1], rest);
    }

    // ---------------------------------------------------------------- batch runner

    /** What a batch gave: the first plain SELECT's rows, else the last update count. */
    static final class Result {
        ResultSet rs;
        int count = -1;
    }

    static Result run(Connection c, List<Node> nodes) throws SQLException {
        return run(c, nodes, new HashMap<String, Object>());
    }

    /** A prepared batch: its ? parameters, named by param(n), are variables with the values set. */
    static Result run(Connection c, List<Node> nodes, Map<String, Object> params) throws SQLException {
        Result res = new Result();
        run(c, nodes, new HashMap<String, Object>(params), res);
        return res;
    }

    /** sql with its n-th ? (1-based, outside strings and comments) written as the variable param(n). */
    static String markParams(String sql) {
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (Tok k : lex(sql)) sb.append(k.p("?") ? param(++n) : k.text);
        return sb.toString();
    }

    /** The number of ? parameters in sql. */
    static int marks(String sql) {
        int n = 0;
        for (Tok k : lex(sql)) if (k.p("?")) n++;
        return n;
    }

    /** True when a ? stands right after THEN or ELSE. */
    static boolean caseMarks(String sql) {
        Tok prev = null;
        for (Tok k : lex(sql)) {
            if (!sig(k)) continue;
            if (k.p("?") && prev != null && (prev.is("THEN") || prev.is("ELSE"))) return true;
            prev = k;
        }
        return false;
    }

    static String param(Object n) {
        return "@__P" + n;
    }

    private static void run(Connection c, List<Node> nodes, Map<String, Object> vars, Result res)
            throws SQLException {
        for (Node n : nodes) {
            if (n.kind.equals("BLOCK")) {
                run(c, n.body, vars, res);
            } else if (n.kind.equals("IF")) {
                String cond = statement(bind(lex("SELECT CASE WHEN " + join(n.toks) + " THEN 1 ELSE 0 END"), vars));
                boolean yes;
                Statement s = c.createStatement();
                try {
                    ResultSet rs = s.executeQuery(cond);
                    yes = rs.next() && rs.getInt(1) == 1;
                } finally {
                    s.close();
                }
                run(c, yes ? n.body : n.orElse, vars, res);
            } else if (n.kind.equals("DECLARE")) {
                // DECLARE @a INT [= expr], @b VARCHAR(10)
                for (List<Tok> d : split(n.toks, 1, n.toks.size())) {
                    d = trim(d);
                    if (d.isEmpty() || d.get(0).type != VAR) continue;
                    // The declared type is never read: a variable holds whatever SELECT gives for
                    // its initial value, so DECLARE @n INT = '5' keeps the text '5', which SQL
                    // Server would convert to 5.
                    Object v = null;
                    for (int i = 0; i < d.size(); i++) {
                        if (d.get(i).p("=")) {
                            v = scalar(c, "SELECT " + join(bind(d.subList(i + 1, d.size()), vars)));
                        }
                    }
                    vars.put(d.get(0).text.toUpperCase(Locale.ROOT), v);
                }
            } else {
                statement(c, n.toks, vars, res);
            }
        }
    }

    private static void statement(Connection c, List<Tok> t, Map<String, Object> vars, Result res)
            throws SQLException {
        int f = nextSig(t, 0);
        int v = nextSig(t, f + 1);
        int eq = nextSig(t, v + 1);
        boolean assign = v < t.size() && t.get(v).type == VAR && !t.get(v).text.startsWith("@@") && eq < t.size()
                && t.get(eq).p("=");
        if (t.get(f).is("SET") && !assign) {
            identityInsert(c, t, f);
            return;
        }
        if (t.get(f).is("DBCC")) {
            // DBCC CHECKIDENT(t, RESEED, n) on a table that has held rows: the next identity is n + 1
            List<Tok> w = new ArrayList<Tok>();
            for (Tok k : t) if (sig(k) && !k.p("(") && !k.p(")") && !k.p(",") && !k.p(";")) w.add(k);
            if (w.size() == 5 && w.get(1).is("CHECKIDENT") && w.get(3).is("RESEED")) {
                // Always n + 1 in this stub; SQL Server uses n itself when the table has held no
                // rows since it was created or truncated.
                restart(c, w.get(2).name(), Long.parseLong(w.get(4).text) + 1);
            }
            // Every other DBCC command does nothing here.
            return;
        }
        if (assign) {
            // SELECT @a = x, @b = y FROM ...  /  SET @a = x: the last row's values go into the variables
            int fromAt = t.get(f).is("SET") ? -1 : findTop(t, v, t.size(), "FROM");
            int end = fromAt < 0 ? t.size() : fromAt;
            List<String> names = new ArrayList<String>();
            List<String> exprs = new ArrayList<String>();
            for (List<Tok> a : split(t, v, end)) {
                a = trim(a);
                names.add(a.get(0).text.toUpperCase(Locale.ROOT));
                int e = nextSig(a, 1);
                exprs.add(join(a.subList(e + 1, a.size())));
            }
            String sql = "SELECT " + String.join(", ", exprs) + (fromAt < 0 ? "" : " " + join(t.subList(fromAt, t.size())));
            Statement s = c.createStatement();
            try {
                ResultSet rs = s.executeQuery(statement(bind(lex(sql), vars)));
                while (rs.next()) {
                    for (int i = 0; i < names.size(); i++) vars.put(names.get(i), rs.getObject(i + 1));
                }
            } finally {
                s.close();
            }
            return;
        }
        String sql = statement(dates(c, bind(t, vars)));
        if (sql == null) return;
        Statement s = c.createStatement();
        if (s.execute(sql)) {
            if (res.rs == null) res.rs = s.getResultSet();
        } else {
            res.count = s.getUpdateCount();
            s.close();
        }
    }

    /** SET IDENTITY_INSERT t OFF: the identity goes on after the highest value, as SQL Server's does. */
    static void identityInsert(Connection c, List<Tok> t, int f) throws SQLException {
        List<Tok> w = new ArrayList<Tok>();
        for (Tok k : t.subList(f + 1, t.size())) if (sig(k) && !k.p(".") && !k.p(";")) w.add(k);
        if (w.size() < 3 || !w.get(0).is("IDENTITY_INSERT") || !w.get(w.size() - 1).is("OFF")) return;
        restart(c, w.get(w.size() - 2).name(), null);
    }

    /** The identity of table goes on at next (null: after the highest value). */
    private static void restart(Connection c, String table, Long next) throws SQLException {
        String tableName = null, col = null;
        Statement s = c.createStatement();
        try {
            ResultSet rs = s.executeQuery("SELECT TABLE_NAME, COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS"
                    + " WHERE TABLE_SCHEMA = SCHEMA() AND IS_IDENTITY = 'YES' AND UPPER(TABLE_NAME) = UPPER('"
                    + table.replace("'", "''") + "')");
            if (rs.next()) {
                tableName = rs.getString(1);
                col = rs.getString(2);
            }
            if (col != null) {
                if (next == null) {
                    rs = s.executeQuery(String.format("SELECT COALESCE(MAX(\"%s\"), 0) + 1 FROM \"%s\"", col, tableName));
                    rs.next();
                    next = rs.getLong(1);
                }
                s.execute(String.format("ALTER TABLE \"%s\" ALTER COLUMN \"%s\" RESTART WITH %d", tableName, col, next));
            }
        } finally {
            s.close();
        }
    }

    /**
     * INSERT INTO t (cols) SELECT/VALUES giving a 'yyMMdd' string to a datetime column: SQL Server
     * reads it as that date (years 00-49 are 20xx), H2 cannot; it gets the date as yyyy-MM-dd.
     * An empty string '' SQL Server reads as 1900-01-01; H2 refuses it, so it gets that date too.
     */
    static List<Tok> dates(Connection c, List<Tok> t) throws SQLException {
        int f = nextSig(t, 0);
        boolean any = false;
        for (Tok k : t) any |= k.type == STR && k.text.matches("'(\\d{6})?'");
        // Only INSERT statements are converted: an UPDATE or WHERE that compares a datetime with a
        // 'yyMMdd' or '' string is passed on as written, where SQL Server would read the string as
        // a date.
        if (!any || !t.get(f).is("INSERT")) return t;
        int a = nextSig(t, f + 1);
        if (t.get(a).is("INTO")) a = nextSig(t, a + 1);
        int open = nextSig(t, a + 1), cl = close(t, open), v = nextSig(t, cl + 1);
        if (v >= t.size() || !t.get(open).p("(")) return t;
        List<List<Tok>> vals;
        if (t.get(v).is("SELECT")) {
            int from = findTop(t, v, t.size(), "FROM");
            vals = split(t, v + 1, from < 0 ? t.size() : from);
        } else if (t.get(v).is("VALUES")) {
            int o = nextSig(t, v + 1);
            vals = split(t, o + 1, close(t, o));
        } else {
            return t;
        }
        Set<String> dateCols = new HashSet<String>();
        PreparedStatement ps = c.prepareStatement("SELECT UPPER(COLUMN_NAME) FROM INFORMATION_SCHEMA.COLUMNS WHERE"
                + " TABLE_SCHEMA = SCHEMA() AND UPPER(TABLE_NAME) = UPPER(?) AND DATA_TYPE IN ('DATE', 'TIMESTAMP')");
        try {
            ps.setString(1, t.get(a).name());
            ResultSet rs = ps.executeQuery();
            while (rs.next()) dateCols.add(rs.getString(1));
        } finally {
            ps.close();
        }
        List<Tok> out = new ArrayList<Tok>(t);
        List<List<Tok>> cols = split(t, open + 1, cl);
        for (int i = 0; i < cols.size() && i < vals.size(); i++) {
            List<Tok> col = trim(cols.get(i)), val = trim(vals.get(i));
            Tok s = val.isEmpty() ? null : val.get(0);
            if (s != null && s.type == STR && s.text.equals("''")
                    && dateCols.contains(col.get(col.size() - 1).name().toUpperCase(Locale.ROOT))) {
                out.set(out.indexOf(s), new Tok(STR, "'1900-01-01'"));
            } else if (s != null && s.type == STR && s.text.matches("'\\d{6}'")
                    && dateCols.contains(col.get(col.size() - 1).name().toUpperCase(Locale.ROOT))) {
                int yy = Integer.parseInt(s.text.substring(1, 3));
                String d = String.format("'%d-%s-%s'", yy < 50 ? 2000 + yy : 1900 + yy, s.text.substring(3, 5), s.text.substring(5, 7));
                out.set(out.indexOf(s), new Tok(STR, d));
            }
        }
        return out;
    }

    private static Object scalar(Connection c, String sql) throws SQLException {
        Statement s = c.createStatement();
        try {
            ResultSet rs = s.executeQuery(statement(lex(sql)));
            return rs.next() ? rs.getObject(1) : null;
        } finally {
            s.close();
        }
    }

    /** Puts the variables' values into the statement as literals. */
    private static List<Tok> bind(List<Tok> t, Map<String, Object> vars) {
        List<Tok> out = new ArrayList<Tok>();
        for (Tok k : t) {
            String key = k.text.toUpperCase(Locale.ROOT);
            // Variable names match without case here, by their upper-cased text; SQL Server
            // matches them by the server collation, so under a case-sensitive collation @A and @a
            // are different variables there.
            if (k.type == VAR && vars.containsKey(key)) {
                out.add(new Tok(STR, literal(vars.get(key))));
            } else {
                out.add(k);
            }
        }
        return out;
    }

    private static String literal(Object v) {
        if (v == null) return "NULL";
        if (v instanceof Number) return v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString();
        if (v instanceof Boolean) return ((Boolean) v) ? "1" : "0";
        if (v instanceof Timestamp) return "'" + v + "'";
        return "'" + v.toString().replace("'", "''") + "'";
    }
}
