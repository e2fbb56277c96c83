package com.bralarel.framework.comUtil;

import static org.junit.Assert.assertEquals;

import com.bralarel.framework.beans.PrintAlignment;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;

import java.io.FileReader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;

import org.h2.tools.RunScript;
import org.h2.tools.Server;
import org.hibernate.cfg.AnnotationConfiguration;
import org.junit.Test;
import org.springframework.core.io.FileSystemResource;

/**
 * From an empty database, the upgrade path builds the schema: the tables no bean maps
 * (app/sql/schema-extra.sql), the upgrade tool's config with hbm2ddl.auto=update (what
 * runHibernateCfg builds behind its progress dialog), then addPidTmpIdx's batch; the seed then
 * loads and the administrator can be found as the login looks him up.
 */
public class DBConfManagerSchemaTest {
    @Test
    public void schemaBuildsFromEmptyThroughTheUpgradePath() throws Exception {
        Server server = Server.createTcpServer("-tcpPort", "0", "-ifNotExists", "-baseDir",
                Files.createTempDirectory("schema").toString()).start();
        String url = String.format("jdbc:sqlserver://localhost:%d;databaseName=bralarel;", server.getPort());
        Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
        Connection conn = DriverManager.getConnection(url, "sa", "sa");
        try {
            RunScript.execute(conn, new FileReader("app/sql/schema-extra.sql"));

            HibernateFactorySupport factory = new HibernateFactorySupport();
            factory.setConfigurationClass(AnnotationConfiguration.class);
            factory.setConfigLocation(new FileSystemResource("app/com.bralarel.upgradeTool/conf/hibernate.cfg.xml"));
            Properties props = new Properties();
            props.setProperty("hibernate.connection.url", url);
            factory.setHibernateProperties(props);
            factory.afterPropertiesSet();
            factory.destroy();

            Method addPidTmpIdx = DBConfManager.class.getDeclaredMethod("addPidTmpIdx", Connection.class);
            addPidTmpIdx.setAccessible(true);
            addPidTmpIdx.invoke(DBConfManager.getInstance(), conn);

            RunScript.execute(conn, new FileReader("app/sql/seed.sql"));

            assertEquals(1, count(conn, "SELECT COUNT(*) FROM RC_ZuZhiJiGou WHERE XingZhi = 'ZBJG'"));
            assertEquals(8, count(conn, "SELECT COUNT(*) FROM Prn_StyleContent item INNER JOIN Prn_PrintStyle bill"
                    + " ON item.Style = bill.PID WHERE bill.Type = 'Test_'"));
            ResultSet align = conn.createStatement().executeQuery("SELECT DISTINCT Align FROM Prn_StyleContent");
            while (align.next()) PrintAlignment.valueOf(align.getString(1)); // the bean maps Align by name
            assertEquals(1, count(conn, "SELECT COUNT(*) FROM XiTongYongHu WHERE [Type] = 'Staff' AND staffID = '0000'"
                    + " AND MiMa = '0000'"));
            assertEquals(1, count(conn, "SELECT COUNT(*) FROM Prn_WorkStation WHERE UPPER(MAC) = 'BRALAREL-POS'"));
        } finally {
            conn.close();
            server.stop();
        }
    }

    private static int count(Connection conn, String sql) throws Exception {
        ResultSet rs = conn.createStatement().executeQuery(sql);
        rs.next();
        return (Integer) rs.getObject(1);
    }
}
