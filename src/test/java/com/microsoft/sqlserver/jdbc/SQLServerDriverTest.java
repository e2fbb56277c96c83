package com.microsoft.sqlserver.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

import org.h2.tools.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SQL Server stand-in runs the T-SQL the programs write (statements copied from the code) and
 * gives SQL Server's result types. It starts its own H2 TCP server in a temporary folder.
 */
public class SQLServerDriverTest {
    private static Server server;
    private static Connection conn;

    @BeforeClass
    public static void start() throws Exception {
        File dir = Files.createTempDirectory("standin").toFile();
        server = Server.createTcpServer("-tcpPort", "0", "-ifNotExists", "-baseDir", dir.getPath()).start();
        Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
        conn = DriverManager.getConnection(
                String.format("jdbc:sqlserver://localhost:%d;databaseName=test;", server.getPort()), "sa", "sa");
        // tables as Hibernate's SQL Server dialect creates them (Boolean = tinyint)
        update("create table XiaoFeiDanEx (PID int identity not null, XiaoFeiDanID varchar(255), PIDTmp int,"
                + " KaiTaiShiJian datetime, primary key (PID))");
        update("create table XiaoFeiCaiPingEx (PID int identity not null, XiaoFeiD int, SCZhuangTai varchar(255),"
                + " XiaoFeiShuLiang numeric(19,2), DanWei varchar(255), IsJiuXi tinyint, primary key (PID))");
        update("create table Prn_PrintStyle (PID int identity not null, ID varchar(255), Name varchar(255),"
                + " Type varchar(255), SourceString varchar(255), primary key (PID))");
        update("create table Prn_StyleContent (PID int identity not null, Style int, ID varchar(255),"
                + " PrintContent varchar(255), Bold tinyint, primary key (PID))");
        update("create table WC_Msg (PID int identity not null, LinkWeb varchar(255), primary key (PID))");
        update("INSERT INTO XiaoFeiDanEx(XiaoFeiDanID, KaiTaiShiJian) VALUES ('B001', '2020-01-05 13:04:05')");
        update("INSERT INTO XiaoFeiCaiPingEx(XiaoFeiD, SCZhuangTai, XiaoFeiShuLiang, DanWei, IsJiuXi)"
                + " VALUES (1, 'DSD', 1.50, '份', 1)");
        update("INSERT INTO XiaoFeiCaiPingEx(XiaoFeiD, SCZhuangTai, XiaoFeiShuLiang, DanWei, IsJiuXi)"
                + " VALUES (1, 'DSD', 2.00, '瓶', 0)");
    }

    @AfterClass
    public static void stop() throws Exception {
        conn.close();
        server.stop();
    }

    private static int update(String sql) throws Exception {
        Statement s = conn.createStatement();
        try {
            return s.executeUpdate(sql);
        } finally {
            s.close();
        }
    }

    private static Object[] row(String sql) throws Exception {
        Statement s = conn.createStatement();
        try {
            ResultSet rs = s.executeQuery(sql);
            assertTrue(rs.next());
            Object[] r = new Object[rs.getMetaData().getColumnCount()];
            for (int i = 0; i < r.length; i++) r[i] = rs.getObject(i + 1);
            return r;
        } finally {
            s.close();
        }
    }

    @Test
    public void resultTypesAreSqlServers() throws Exception {
        Object[] r = row("SELECT COUNT(1), SUM(IsJiuXi), MAX(IsJiuXi), SUM(XiaoFeiShuLiang), CONVERT(bit, 1),"
                + " DATEDIFF(DAY, '2020-01-01', GETDATE()), ISNULL(MAX(IsJiuXi), 0), SUM(ISNULL(XiaoFeiShuLiang, 0))"
                + " FROM XiaoFeiCaiPingEx WHERE XiaoFeiD = 1");
        assertEquals(2, r[0]);
        assertEquals(1, r[1]);
        assertEquals((byte) 1, r[2]);
        assertEquals(new BigDecimal("3.50"), r[3]);
        assertEquals(Boolean.TRUE, r[4]);
        assertTrue(r[5] instanceof Integer);
        assertEquals((byte) 1, r[6]);
        assertEquals(new BigDecimal("3.50"), r[7]);
        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery("SELECT COUNT(*) cnt, MAX(IsJiuXi) b FROM XiaoFeiCaiPingEx");
        assertEquals(Types.INTEGER, rs.getMetaData().getColumnType(1));
        assertEquals(Types.TINYINT, rs.getMetaData().getColumnType(2));
        // a column alias written as a string, and an untyped NULL column (int in SQL Server)
        rs = s.executeQuery("SELECT CASE WHEN IsJiuXi = 1 THEN 'Y' ELSE 'N' END 'jx', NULL bfb FROM XiaoFeiCaiPingEx WHERE PID = 1");
        assertTrue(rs.next());
        assertEquals("jx", rs.getMetaData().getColumnLabel(1));
        assertEquals("Y", rs.getObject(1));
        assertEquals(Types.INTEGER, rs.getMetaData().getColumnType(2));
        s.close();

        update("INSERT INTO XiaoFeiDanEx(XiaoFeiDanID) VALUES ('B002')");
        Object id = row("SELECT @@IDENTITY AS ID")[0];
        assertEquals(new BigDecimal(row("SELECT PID FROM XiaoFeiDanEx WHERE XiaoFeiDanID = 'B002'")[0].toString()), id);
    }

    @Test
    public void functionsH2Lacks() throws Exception {
        Object[] r = row("SELECT CONVERT(varchar(100), KaiTaiShiJian, 20), CONVERT(VARCHAR(10), KaiTaiShiJian, 120),"
                + " CONVERT(varchar(100), KaiTaiShiJian, 23), CONVERT(varchar(100), KaiTaiShiJian, 2),"
                + " CONVERT(VARCHAR, KaiTaiShiJian, 8), CONVERT(varchar(100), KaiTaiShiJian, 24),"
                + " CONVERT(nvarchar(30), KaiTaiShiJian, 112), CONVERT(varchar(100), KaiTaiShiJian, 108),"
                + " CONVERT(varchar(100), KaiTaiShiJian, 12), CONVERT(nvarchar, KaiTaiShiJian, 114),"
                + " SUBSTRING(CONVERT(VARCHAR(19), '2020-02-03 04:05:06', 120), 12, 2),"
                + " DATEPART(yyyy, KaiTaiShiJian), DATEPART(mm, KaiTaiShiJian), DATEPART(hh, KaiTaiShiJian),"
                + " CASE WHEN DATEDIFF(DAY, KaiTaiShiJian, '2020-01-05 23:00:00') = 0 THEN 1 ELSE 0 END"
                + " FROM XiaoFeiDanEx WHERE XiaoFeiDanID = 'b001'");
        Object[] want = { "2020-01-05 13:04:05", "2020-01-05", "2020-01-05", "20.01.05", "13:04:05", "13:04:05",
                "20200105", "13:04:05", "200105", "13:04:05:000", "04", 2020, 1, 13, 1 };
        assertEquals(java.util.Arrays.asList(want), java.util.Arrays.asList(r));
        assertEquals("1.5份", row("SELECT dbo.FMT_NUM(xfcp.XiaoFeiShuLiang) + xfcp.DanWei sl FROM XiaoFeiCaiPingEx xfcp"
                + " WHERE PID = 1")[0]);
        assertEquals("2瓶", row("SELECT DBO.FMT_NUM(XiaoFeiShuLiang) + DanWei FROM XiaoFeiCaiPingEx WHERE PID = 2")[0]);
    }

    @Test
    public void updateAndDeleteThroughJoins() throws Exception {
        update("INSERT INTO XiaoFeiDanEx(XiaoFeiDanID) VALUES ('B009')");
        update("INSERT INTO XiaoFeiCaiPingEx(XiaoFeiD, SCZhuangTai) SELECT PID, 'DSD' FROM XiaoFeiDanEx"
                + " WHERE XiaoFeiDanID = 'B009'");
        String sql = "UPDATE XiaoFeiCaiPingEx\n"
                + "SET SCZhuangTai = 'YCC'\n"
                + "    ,XiaoFeiShuLiang = ISNULL(xfcp.XiaoFeiShuLiang, 0) + 1\n"
                + "FROM XiaoFeiCaiPingEx xfcp\n"
                + "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n"
                + "WHERE xfd.XiaoFeiDanID = 'B009'\n";
        assertEquals(1, update(sql));
        assertEquals(Integer.valueOf(1), row("SELECT COUNT(*) FROM XiaoFeiCaiPingEx WHERE SCZhuangTai = 'YCC'"
                + " AND XiaoFeiShuLiang = 1")[0]);
        update("DELETE XiaoFeiCaiPingEx\n FROM XiaoFeiCaiPingEx bw\n INNER JOIN XiaoFeiDanEx xfd"
                + " ON bw.XiaoFeiD = xfd.PID\n WHERE xfd.XiaoFeiDanID = 'B009'\n");
        assertEquals(Integer.valueOf(2), row("SELECT COUNT(*) FROM XiaoFeiCaiPingEx")[0]);
    }

    @Test
    public void batchesWithIfDeclareAndCatalogViews() throws Exception {
        // DBConfManager.addPidTmpIdx's constructs; run twice, the second run adds nothing
        String sql = "IF NOT EXISTS (SELECT name FROM sysindexes WHERE name = 'PK_XiaoFeiDanEx_PIDTmp')\n"
                + "BEGIN\n     CREATE NONCLUSTERED INDEX PK_XiaoFeiDanEx_PIDTmp ON XiaoFeiDanEx(PIDTmp);\nEND;\n"
                + "IF NOT EXISTS (SELECT PID FROM Prn_PrintStyle WHERE Type = 'Test_')\n"
                + "BEGIN\n    DECLARE @Test__type_var INT\n\n"
                + "    DELETE Prn_StyleContent\n     FROM Prn_StyleContent item\n"
                + "     INNER JOIN Prn_PrintStyle bill ON item.Style = bill.PID\n    WHERE bill.Type = 'Test_'\n"
                + "    INSERT INTO Prn_PrintStyle( ID, Name, Type, SourceString ) VALUES(  null, null, 'Test_', '' )\n"
                + "    SELECT @Test__type_var = PID FROM Prn_PrintStyle WHERE Type = 'Test_'\n\n"
                + "    INSERT INTO Prn_StyleContent (Style, ID, PrintContent, Bold) \n"
                + " SELECT  @Test__type_var, '1001', '打印测试', 0\n UNION ALL \n"
                + " SELECT  @Test__type_var, '1002', '打印测试', 0\nEND;\n"
                + "IF NOT EXISTS(SELECT c.length \n              FROM syscolumns c\n"
                + "              INNER JOIN sysobjects o ON c.id = o.id\n              WHERE o.name = 'WC_Msg'\n"
                + "                    AND c.name = 'LinkWeb'\n                    AND c.length > 255)\n"
                + "BEGIN \n     ALTER TABLE WC_Msg ALTER COLUMN LinkWeb NVARCHAR(1024);\nEND;\n";
        update(sql);
        update(sql);
        assertEquals(Integer.valueOf(2), row("SELECT COUNT(*) FROM Prn_StyleContent c INNER JOIN Prn_PrintStyle s"
                + " ON c.Style = s.PID WHERE s.Type = 'Test_'")[0]);
        assertEquals(Integer.valueOf(1), row("SELECT COUNT(*) FROM sysindexes WHERE name = 'PK_XiaoFeiDanEx_PIDTmp'")[0]);
        assertEquals(Integer.valueOf(1024), row("SELECT c.length FROM syscolumns c INNER JOIN sysobjects o"
                + " ON c.id = o.id WHERE o.name = 'WC_Msg' AND c.name = 'LinkWeb'")[0]);
        assertEquals(Integer.valueOf(1), row("select count(*) from dbo.sysobjects where id = object_id(N'[dbo].[WC_Msg]')"
                + " and OBJECTPROPERTY(id, N'IsUserTable') = 1")[0]);

        // a row kept with its own PID; the identity then goes on after it, as on SQL Server
        update("SET IDENTITY_INSERT [Prn_PrintStyle] ON \n INSERT INTO Prn_PrintStyle(PID, Type) VALUES (40, 'X')"
                + " SET IDENTITY_INSERT [Prn_PrintStyle] OFF;\n");
        update("INSERT INTO Prn_PrintStyle(Type) VALUES ('Y')");
        assertEquals(Integer.valueOf(41), row("SELECT PID FROM Prn_PrintStyle WHERE Type = 'Y'")[0]);
    }
    @Test
    public void createIfNotExistsAndTableLockHints() throws Exception {
        // app/sql/schema-extra.sql's form, run twice; then ActionBase.executeLocked's lock read
        for (int i = 0; i < 2; i++) update("CREATE TABLE IF NOT EXISTS Bi_Lock3 (PID INT NOT NULL PRIMARY KEY);\n");
        update("INSERT INTO Bi_Lock3 (PID) VALUES (1)");
        String url = String.format("jdbc:sqlserver://localhost:%d;databaseName=test;", server.getPort());
        final Connection a = DriverManager.getConnection(url, "sa", "sa");
        final Connection b = DriverManager.getConnection(url, "sa", "sa");
        a.setAutoCommit(false);
        b.setAutoCommit(false);
        a.createStatement().executeQuery("SELECT * FROM Bi_Lock3 WITH (TABLOCKX);\n");
        final boolean[] locked = { false };
        Thread other = new Thread() {
            public void run() {
                try {
                    b.prepareStatement("SELECT * FROM Bi_Lock3 WITH (TABLOCKX);\n").executeQuery();
                    locked[0] = true;
                    b.commit();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        other.start();
        other.join(500);
        assertTrue("the second locker waits", other.isAlive());
        a.commit();
        other.join(1500);
        assertTrue("and goes on once the first commits", locked[0]);
        assertEquals(1, row("SELECT COUNT(*) FROM Bi_Lock3 WITH (NOLOCK)")[0]);
        a.close();
        b.close();
    }
}
