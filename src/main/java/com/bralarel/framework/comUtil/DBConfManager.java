/*
 * Reads the SQL Server connection settings from a Hibernate XML config file, opens a JDBC
 * connection to check that the database is reachable, and runs a one-time schema upgrade on it.
 * ConnectToDatabase is the entry point: it caches the parsed ServerInfo, connects, and calls
 * upgDataBase. upgDataBase compares a version timestamp from verInfo.ini with one stored in
 * QuanJuCanShu. When the version is newer, it builds the Hibernate session factory behind a
 * blocking progress dialog, records the new timestamp and runs a batch of guarded index and data
 * statements. The class is a lazily created singleton, and its cached config and upgrade flag live
 * on that one instance.
 */
package com.bralarel.framework.comUtil;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GyrJProgressBar;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.PublicDefault;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.hibernate.cfg.AnnotationConfiguration;
import org.springframework.core.io.FileSystemResource;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DBConfManager {

    /**
     * Returns SUCCESS or a readable error message and never throws. The config is parsed once and
     * cached in serverInfo. A failed read is retried up to ten more times, 10 ms apart, before the
     * method gives up. The connection exists only for the upgrade check and is closed in the
     * finally block whether or not the upgrade ran.
     */
    public synchronized String ConnectToDatabase() {
        if (null == serverInfo) {
            serverInfo = getServerInfo();
            for (int i = 0; i < 10 && null == serverInfo; ++i) {
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                    this.logger.error(StackTraceToString
                            .getExceptionTrace(e));
                }
                serverInfo = getServerInfo();
            }
        }

        if (null == serverInfo) {
            return "Can not read database config,please check it";
        }

        String driverName = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
        String url = String.format("jdbc:sqlserver://%s:%s;databaseName=%s;",
                serverInfo.ip, serverInfo.port, serverInfo.dbName);

        Connection conn = null;

        try {
            // Caps the login wait at 5 seconds so an unreachable server fails quickly instead of
            // hanging the caller.
            DriverManager.setLoginTimeout(5);
            Class.forName(driverName);
            conn = DriverManager.getConnection(url, serverInfo.userName,
                    serverInfo.pwd);

            upgDataBase(conn);
            return SUCCESS;
        } catch (Exception ex) {
            this.logger.error(StackTraceToString.getExceptionTrace(ex));
            // After a failure, a reachability probe is logged as a diagnostic hint; the returned
            // message does not depend on it.
            checkNetwork(serverInfo.ip);
            return String.format(
                    "Can not connect to dabase[%s]:[%s]--[%s],please check it",
                    serverInfo.ip, serverInfo.port, serverInfo.dbName);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException ex) {
                    this.logger.error(StackTraceToString
                            .getExceptionTrace(ex));
                }
            }
        }
    }

    /**
     * Lazy singleton creation, serialized on the static lock so concurrent first calls get the
     * same instance.
     */
    public static DBConfManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new DBConfManager();
            }
            return instance;
        }
    }

    private DBConfManager() {
    }

    /**
     * Picks the hibernate.cfg.xml path relative to the working directory. Whether tomcat7.exe
     * exists decides which single candidate is tried. If that file is missing, the path is derived
     * from the application root instead.
     */
    private String getDBConfFile() {
        File f = new File("../server/tomcat/bin/tomcat7.exe");
        List<String> filesTemp = new Vector<String>();

        if (!f.exists()) {
            filesTemp.add("../com.bralarel.upgradeTool/conf/hibernate.cfg.xml");
        } else {
            filesTemp.add("../upgradeTool/conf/hibernate.cfg.xml");
        }

        for (String fileName : filesTemp) {
            File file = new File(fileName);
            if (file.exists() && file.isFile()) {
                return fileName;
            }
        }

        // Fallback keeps the app root up to and including the last "com.bralarel.server", e.g.
        // "D:\app\com.bralarel.server\bin" becomes
        // "D:/app/com.bralarel.server/WEB-INF/classes/hibernate.cfg.xml".
        String key = "com.bralarel.server";
        String dir = QJCSInCfgFile.getInstance().getAppRootPath()
                .replace("\\", "/");
        int idx = dir.lastIndexOf(key);
        idx += key.length();
        dir = String.format("%s/WEB-INF/classes/hibernate.cfg.xml",
                dir.substring(0, idx));
        return dir;
    }

    /**
     * Logs only, with a one-second reachability timeout; any lookup or probe exception is logged
     * and swallowed.
     */
    private void checkNetwork(String ip) {
        try {
            InetAddress inetAddress = InetAddress.getByName(ip);
            if (!inetAddress.isReachable(1000)) {
                this.logger.error(String.format("Server[%s] is unreachable",
                        ip));
            }
        } catch (Exception e) {
            this.logger.error(StackTraceToString.getExceptionTrace(e));
        }
    }

    private Boolean isLocalIp(String ip) {
        try {
            Enumeration<NetworkInterface> nets = NetworkInterface
                    .getNetworkInterfaces();

            for (NetworkInterface netint : Collections.list(nets)) {
                if (null == netint.getHardwareAddress()) {
                    continue;
                }

                List<InterfaceAddress> list = netint.getInterfaceAddresses();
                for (InterfaceAddress interfaceAddress : list) {
                    String localip = interfaceAddress.getAddress().toString();
                    localip = localip.replace("/", "");
                    if (localip.equals(ip)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            this.logger.error(StackTraceToString.getExceptionTrace(e));
        }

        return false;
    }

    /**
     * Returns the configured database server address only when SQLHash.reachUpperLimit() is true,
     * the config can be read, and the address is not one of this machine's own. Otherwise it
     * returns an empty string. It re-reads the config file instead of using the cached serverInfo.
     */
    public String getServerIp() {
        if (!ActionBase.SQLHash.reachUpperLimit()) {
            return "";
        }

        ServerInfo info = getServerInfo();
        if (null == info) {
            return "";
        }

        if (isLocalIp(info.ip)) {
            return "";
        }

        return info.ip;
    }

    private ServerInfo getServerInfo() {
        SAXReader saxReader = new SAXReader();
        // Validation is off and every external entity resolves to an empty stream, so a DOCTYPE
        // reference is never fetched while parsing.
        saxReader.setValidation(false);
        saxReader.setEntityResolver(new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId)
                    throws SAXException, IOException {
                return new InputSource(new StringBufferInputStream(""));
            }
        });

        String ip = null;
        String port = null;
        String dbName = null;

        try {
            Document doc = saxReader.read(getDBConfFile());
            String preSring = "/hibernate-configuration/session-factory/property";

            Node userNode = doc.selectSingleNode(String.format(
                    "%s[@name=\"connection.username\"]", preSring));
            // A missing property node makes getStringValue throw, which falls into the catch and
            // returns null, and ConnectToDatabase then retries.
            String userName = userNode.getStringValue();

            Node pwdNode = doc.selectSingleNode(String.format(
                    "%s[@name=\"connection.password\"]", preSring));
            String pwd = pwdNode.getStringValue();

            Node ulrNode = doc.selectSingleNode(String.format(
                    "%s[@name=\"connection.url\"]", preSring));
            String str = ulrNode.getStringValue().trim();
            Pattern pt = Pattern.compile(".+://(.+):(\\d+);databaseName=(.+);");
            Matcher m = pt.matcher(str);
            if (m.find()) {
                ip = m.group(1);
                port = m.group(2);
                dbName = m.group(3);
            }

            this.logger.info(String.format(
                    "ip[%s],port[%s],dbName[%s],userName[%s]", ip,
                    port, dbName, userName));
            return new ServerInfo(ip, port, dbName, userName, pwd);
        } catch (Exception e) {
            this.logger.error(StackTraceToString.getExceptionTrace(e));
            return null;
        }
    }

    /**
     * Plain holder for the parsed connection settings; the field initializers are overwritten by
     * the constructor.
     */
    private static class ServerInfo {
        public ServerInfo(String ip, String port, String dbName,
                String userName, String pwd) {
            this.ip = ip;
            this.port = port;
            this.dbName = dbName;
            this.userName = userName;
            this.pwd = pwd;
        }

        String ip = "";
        String port = "";
        String dbName = "";
        String userName = "";
        String pwd = "";
    }

    /**
     * Runs at most once per instance, because hasUpged is set in finally whatever the outcome. The
     * upgrade proceeds only when the version time is at least one whole second later than the
     * stored upgrade time. The timestamp is written only after Hibernate initialization succeeds,
     * so a failed initialization is not recorded as done.
     */
    private void upgDataBase(Connection conn) {
        if (hasUpged) {
            return;
        }

        try {
            Date verTime = getVerTime();
            if (verTime == null) {
                return;
            }

            Date upgTime = getUpgTime(conn);
            if (upgTime == null) {
                // When no upgrade time is stored yet, a fixed early date is used so that any real
                // version time compares as newer.
                upgTime = sdfTime.parse("1984-11-28 00:00:00");
            }

            this.logger
                    .info(String.format("verTime[%s],upgTime[%s]",
                            sdfTime.format(verTime), sdfTime.format(upgTime)));
            // Compared in whole seconds: verTime 10:00:05 against upgTime 10:00:00 gives dif 5 and
            // the upgrade runs, while equal times give 0 and it stops.
            long dif = verTime.getTime() - upgTime.getTime();
            dif /= 1000;
            if (dif <= 0) {
                return;
            }

            if (!runHibernateCfg()) {
                return;
            }

            setUpgTime(conn, verTime);
            addPidTmpIdx(conn);
        } catch (Exception ex) {
            this.logger.error(StackTraceToString.getExceptionTrace(ex));
        } finally {
            hasUpged = true;
        }
    }

    /**
     * Undecorated, non-closable dialog that shows a cycling progress bar while a worker thread
     * builds the Hibernate session factory from the same config file.
     */
    private class ProcessDlg extends JDialog {
        private Boolean hibernateInited = false;

        public ProcessDlg() {
            String tips = "正在配置数据库，请您稍候...";
            if (PublicDefault.language == IWD.LanguageType.TraditionalChinese) {
                tips = IWD.SimToTra(tips);
            }
            JLabel l = new JLabel(tips);
            l.setFont(new Font(CommonFunc.getComFontName(), Font.BOLD, 30));
            l.setHorizontalAlignment(SwingConstants.CENTER);
            l.setBorder(BorderFactory.createEmptyBorder(30, 0, 30, 0));
            l.setPreferredSize(new Dimension(500, 60));

            progressBar = new GyrJProgressBar("processor/passImg.png",
                    "processor/unpassImg.png");

            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(l, BorderLayout.CENTER);
            getContentPane().add(progressBar, BorderLayout.SOUTH);
            progressBar.setPreferredSize(new Dimension(500, 30));

            setUndecorated(true);
            setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            pack();
            setLocationRelativeTo(null);
        }

        /**
         * Showing the dialog blocks the calling thread until the worker sets hibernateInited.
         * Every 100 ms the bar advances by 5, from 0 up to 95, and then wraps back to 0. Bar
         * updates are posted to the event thread with invokeLater.
         */
        @Override
        public void setVisible(boolean b) {
            super.setVisible(b);
            if (!b) {
                return;
            }

            run();

            while (!getHibernateInited()) {
                barVal += 5;
                if (barVal == 100) {
                    barVal = 0;
                }

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        progressBar.setValue(barVal);
                    }
                });

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                }
            }
        }

        /**
         * hibernateFailed is written before this call, and the caller reads it only after
         * getHibernateInited returns true under the same lock, so the failure flag is visible to
         * the waiting thread.
         */
        public void setHibernateInited(Boolean hibernateInited) {
            synchronized (lockOfHibernateInited) {
                this.hibernateInited = hibernateInited;
            }
        }

        public Boolean getHibernateInited() {
            synchronized (lockOfHibernateInited) {
                return hibernateInited;
            }
        }

        /**
         * The worker always ends by setting hibernateInited, even after an exception, so the
         * polling loop in setVisible terminates.
         */
        private void run() {
            new Thread(new Runnable() {

                public void run() {
                    HibernateFactorySupport hibernate = new HibernateFactorySupport();
                    hibernate
                            .setConfigurationClass(AnnotationConfiguration.class);
                    hibernate
                            .setConfigLocation(new FileSystemResource(
                                    getDBConfFile()));
                    try {
                        hibernate.afterPropertiesSet();
                    } catch (Exception ex) {
                        logger.error(StackTraceToString.getExceptionTrace(ex));
                        hibernateFailed = true;
                    }
                    hibernate = null;

                    setHibernateInited(true);
                }
            }).start();
        }

        private Object lockOfHibernateInited = new Object();
        private JProgressBar progressBar;
        private int barVal = 0;
        private boolean hibernateFailed = false;
    }

    /**
     * Show blocks until initialization ends, then the dialog is hidden and disposed; the result is
     * true unless afterPropertiesSet threw.
     */
    private Boolean runHibernateCfg() throws Exception {
        ProcessDlg dlg = new ProcessDlg();
        dlg.setVisible(true);
        dlg.setVisible(false);
        Boolean ok = !dlg.hibernateFailed;
        dlg.dispose();
        dlg = null;
        return ok;
    }

    /**
     * Returns the stored upgrade timestamp, or null when no row exists or the query fails. The
     * statement is closed in finally on both paths.
     */
    private Date getUpgTime(Connection conn) throws Exception {
        String sql = "";
        sql += "SELECT DateVal\n";
        sql += "FROM QuanJuCanShu\n";
        sql += String.format("WHERE [Name] = '%s'\n", QJCSManager.g_DataBaseUpgTime);
        Date ret = null;

        Statement stmt = conn.createStatement();
        try {
            ResultSet rs = stmt.executeQuery(sql);
            if (rs.next()) {
                ret = rs.getTimestamp(1);
            }
            rs.close();
        } catch (Exception ex) {
            this.logger.error(StackTraceToString.getExceptionTrace(ex));
            return null;
        } finally {
            stmt.close();
        }
        return ret;
    }

    /**
     * Delete-then-insert keeps a single row for the upgrade-time key; the date is written as text
     * in the sdfTime pattern.
     */
    private void setUpgTime(Connection conn, Date upgTime) throws Exception {
        String sql = "";
        sql += "DELETE FROM QuanJuCanShu\n";
        sql += String.format("WHERE [Name] = '%s'\n", QJCSManager.g_DataBaseUpgTime);

        Statement stmt = conn.createStatement();
        stmt.executeUpdate(sql);
        stmt.close();

        sql = "INSERT INTO QuanJuCanShu([Name], DateVal)\n";
        sql += String.format("VALUES('%s','%s')\n", QJCSManager.g_DataBaseUpgTime,
                sdfTime.format(upgTime));

        stmt = conn.createStatement();
        stmt.executeUpdate(sql);
        stmt.close();
    }

    /**
     * Builds an idempotent index statement guarded by a sysindexes name check. For example,
     * ("XiaoFeiDan", "XiaoFeiDanID") creates PK_XiaoFeiDan_XiaoFeiDanID on
     * XiaoFeiDan(XiaoFeiDanID) only if no index has that name.
     */
    private String getSqlForIndx(String tblName, String colName) {
        String sql = "";
        sql += String
                .format("IF NOT EXISTS (SELECT name FROM sysindexes WHERE name = 'PK_%s_%s')\n",
                        tblName, colName);
        sql += "BEGIN\n";
        sql += String
                .format("     CREATE NONCLUSTERED INDEX PK_%s_%s ON %s(%s);\n",
                        tblName, colName, tblName, colName);
        sql += "END;\n";
        return sql;
    }

    /**
     * Concatenates all upgrade statements into one batch sent in a single executeUpdate. Each
     * block is either guarded by IF NOT EXISTS or restricted by its WHERE clause, so a second run
     * leaves already-upgraded data unchanged.
     */
    private void addPidTmpIdx(Connection conn) throws Exception {
        String sql = "";
        sql += getSqlForIndx("XiaoFeiDanEx", "PIDTmp");
        sql += getSqlForIndx("XiaoFeiDanEx", "XiaoFeiDanID");
        sql += getSqlForIndx("XiaoFeiCaiPingEx", "PIDTmp");
        // PK_XiaoFeiCaiPingEx_XiaoFeiDTmp
        sql += "IF NOT EXISTS (SELECT name FROM sysindexes WHERE name = 'PK_XiaoFeiCaiPingEx_XiaoFeiDTmp')\n";
        sql += "BEGIN\n";
        sql += "     CREATE NONCLUSTERED INDEX PK_XiaoFeiCaiPingEx_XiaoFeiDTmp ON XiaoFeiCaiPingEx(XiaoFeiD);\n";
        sql += "END;\n";
        sql += getSqlForIndx("FuKuanQingKuangEx", "PIDTmp");
        sql += getSqlForIndx("Bi_TblInBillEx", "PIDTmp");
        sql += getSqlForIndx("Bi_DianCaiPiCiEx", "PIDTmp");
        sql += getSqlForIndx("CaiShiFaEx", "PIDTmp");
        sql += getSqlForIndx("BuWeiInShiFaEx", "PIDTmp");
        sql += getSqlForIndx("ZuoFaInShiFaEx", "PIDTmp");
        sql += getSqlForIndx("KuoWeiInShiFaEx", "PIDTmp");
        sql += getSqlForIndx("YaoQiuInShiFaEx", "PIDTmp");

        sql += getSqlForIndx("XiaoFeiDan", "XiaoFeiDanID");
        sql += getSqlForIndx("XiaoFeiCaiPing", "XiaoFeiD");

        sql += "IF NOT EXISTS (SELECT ID FROM RC_ZuZhiJiGou WHERE XingZhi = 'ZBJG')\n";
        sql += "BEGIN\n";
        sql += "     INSERT INTO RC_ZuZhiJiGou(ID,GengXin,Name,Used,XingZhi)\n";
        sql += "     VALUES ('0000','BGX','总公司',0,'ZBJG');\n";
        sql += "END;\n";

        sql += "BEGIN\n";
        sql += "     UPDATE YongCanShiDuan\n";
        sql += "     SET YongCanShiDuanID = PID\n";
        sql += "     WHERE YongCanShiDuanID IS NULL;\n";
        sql += "END;\n";

        sql += "BEGIN\n";
        sql += "     UPDATE CangKuYeWuDan\n";
        sql += "     SET ShenHe = 1\n";
        sql += "     FROM CangKuYeWuDan\n";
        sql += "     WHERE ISNULL(ShiFouGuoZhang,'') = 'YGZ'\n";
        sql += "           AND ISNULL(ShenHe,0) = 0;\n";
        sql += "END;\n";

        // Seeds the 'Test_' print style and its eight content rows (IDs 1001 to 1008) only when no
        // 'Test_' style exists. The new style's PID is read back into a variable for the content
        // rows.
        sql += ""
            + "IF NOT EXISTS (SELECT PID FROM Prn_PrintStyle WHERE Type = 'Test_')\n"
            + "BEGIN\n"
            + "    DECLARE @Test__type_var INT\n"
            + "\n"
            + "    DELETE Prn_StyleContent\n"
            + "     FROM Prn_StyleContent item\n"
            + "     INNER JOIN Prn_PrintStyle bill ON item.Style = bill.PID\n"
            + "    WHERE bill.Type = 'Test_'\n"
            + "\n"
            + "    DELETE FROM Prn_PrintStyle\n"
            + "    WHERE Type = 'Test_'\n"
            + "    \n"
            + "    INSERT INTO Prn_PrintStyle( ID, Name, Type, SourceString ) VALUES(  null, null, 'Test_', '' )\n"
            + "    SELECT @Test__type_var = PID FROM Prn_PrintStyle WHERE Type = 'Test_'\n"
            + "\n"
            + "    INSERT INTO Prn_StyleContent (Style, ID, Name, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, ComFontSize, Bold, Italic, Underline, Strikethrough, Condition) \n"
            + " SELECT  @Test__type_var, '1001', null, 'Text', '打印测试', '100%', 'CENTER', 'Dialog', 'Black', 11, 'DOUBLE_BOTH', 0, 0, 0, 0, ''\n"
            + " UNION ALL \n"
            + " SELECT  @Test__type_var, '1002', null, 'Text', '打印测试', '100%', 'CENTER', 'Dialog', 'Black', 11, 'DOUBLE_BOTH', 0, 0, 0, 0, ''\n"
            + " UNION ALL \n"
            + " SELECT  @Test__type_var, '1003', null, 'Text', '打印测试', '100%', 'CENTER', 'Dialog', 'Black', 11, 'DOUBLE_BOTH', 0, 0, 0, 0, ''\n"
            + " UNION ALL \n"
            + " SELECT  @Test__type_var, '1004', null, 'Text', '打印测试', '100%', 'CENTER', 'Dialog', 'Black', 11, 'DOUBLE_BOTH', 0, 0, 0, 0, ''\n"
            + " UNION ALL \n"
            + " SELECT  @Test__type_var, '1005', null, 'Text', '打印测试', '100%', 'CENTER', 'Dialog', 'Black', 11, 'DOUBLE_BOTH', 0, 0, 0, 0, ''\n"
            + " UNION ALL \n"
            + " SELECT  @Test__type_var, '1006', null, 'Text', '打印测试', '100%', 'CENTER', 'Dialog', 'Black', 11, 'DOUBLE_BOTH', 0, 0, 0, 0, ''\n"
            + " UNION ALL \n"
            + " SELECT  @Test__type_var, '1007', null, 'Text', '打印测试', '100%', 'CENTER', 'Dialog', 'Black', 11, 'DOUBLE_BOTH', 0, 0, 0, 0, ''\n"
            + " UNION ALL \n"
            + " SELECT  @Test__type_var, '1008', null, 'Text', '打印测试', '100%', 'CENTER', 'Dialog', 'Black', 11, 'DOUBLE_BOTH', 0, 0, 0, 0, ''\n"
            + "END;\n"
            ;

        sql += upgLinkSql("WC_Msg", "LinkWeb");
        sql += upgLinkSql("WC_Msg", "Txt");
        sql += upgLinkSql("WC_MainBigPic", "Link");
        sql += upgLinkSql("WC_MainSmallPic", "Link");
        sql += upgLinkSql("WC_IdxHtmlItem", "Link");
        sql += upgLinkSql("WC_Menu1", "Url");
        sql += upgLinkSql("WC_Menu2", "Url");

        Statement stmt = conn.createStatement();
        stmt.executeUpdate(sql);
        stmt.close();
    }

    /**
     * Widens a column to NVARCHAR(1024) unless syscolumns already reports a length above 255. For
     * example, ("WC_Menu1", "Url") alters WC_Menu1.Url when its stored length is 255 or less.
     */
    private String upgLinkSql(String tblName, String colName) {
        String sql = "";
        sql += "IF NOT EXISTS(SELECT c.length \n";
        sql += "              FROM syscolumns c\n";
        sql += "              INNER JOIN sysobjects o ON c.id = o.id\n";
        sql += String.format("              WHERE o.name = '%s'\n", tblName);
        sql += String.format("                    AND c.name = '%s'\n", colName);
        sql += "                    AND c.length > 255)\n";
        sql += "BEGIN \n";
        sql += String.format("     ALTER TABLE %s ALTER COLUMN %s NVARCHAR(1024);\n", tblName, colName);
        sql += "END;\n";
        return sql;
    }

    /**
     * Scans verInfo.ini under the app root for a key=value line whose key equals g_SftVer,
     * skipping lines that do not split into exactly two parts. It strips the literal prefix
     * "SftVer=" and parses the rest with sdfTime. Any exception returns the current time instead
     * of null, so the caller still runs the version comparison.
     */
    private Date getVerTime() {
        try {
            FileReader reader = new FileReader(String.format("%s/verInfo.ini",
                    QJCSInCfgFile.getInstance().getAppRootPath()));
            BufferedReader br = new BufferedReader(reader);
            String line = null;
            while ((line = br.readLine()) != null) {
                String[] s = line.split("=");
                if (s.length != 2) {
                    continue;
                }
                if (QJCSManager.g_SftVer.equals(s[0])) {
                    break;
                }
            }

            br.close();
            br = null;

            reader.close();
            reader = null;

            return sdfTime.parse(line.replace("SftVer=", ""));
        } catch (Exception e) {
            this.logger.error(StackTraceToString.getExceptionTrace(e));
            return new Date();
        }
    }

    /**
     * The same date pattern is used to parse verInfo.ini, to log, and to write the stored upgrade
     * time.
     */
    private SimpleDateFormat sdfTime = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    private Boolean hasUpged = false;
    private ServerInfo serverInfo;

    private Logger logger = Logger.getLogger(this.getClass());
    public static String SUCCESS = "SUCCESS";

    private static DBConfManager instance = null;
    private static Object lock = new Object();
}
