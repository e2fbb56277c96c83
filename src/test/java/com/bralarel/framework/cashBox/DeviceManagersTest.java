package com.bralarel.framework.cashBox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.clientScreen.ClientScreenManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;

import java.io.FileReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import javax.comm.CommPortIdentifier;

import org.h2.tools.RunScript;
import org.h2.tools.Server;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.AnnotationConfiguration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.FileSystemResource;

/**
 * The cash box and the customer display of this workstation, as their managers load them at start,
 * write their bytes to the port stand-in.
 */
public class DeviceManagersTest {
	private static Server server;
	private static HibernateFactorySupport factory;
	private static QJCSManager qjcsManager;

	@BeforeClass
	public static void start() throws Exception {
		server = Server.createTcpServer("-tcpPort", "0", "-ifNotExists", "-baseDir",
				Files.createTempDirectory("devices").toString()).start();
		String url = String.format("jdbc:sqlserver://localhost:%d;databaseName=bralarel;", server.getPort());
		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		Connection conn = DriverManager.getConnection(url, "sa", "sa");
		RunScript.execute(conn, new FileReader("app/sql/schema-extra.sql"));
		factory = new HibernateFactorySupport();
		factory.setConfigurationClass(AnnotationConfiguration.class);
		factory.setConfigLocation(new FileSystemResource("app/com.bralarel.upgradeTool/conf/hibernate.cfg.xml"));
		Properties props = new Properties();
		props.setProperty("hibernate.connection.url", url);
		factory.setHibernateProperties(props);
		factory.afterPropertiesSet();
		RunScript.execute(conn, new FileReader("app/sql/seed.sql"));
		conn.createStatement().executeUpdate("INSERT INTO Prn_Cashbox(ID, Port, WorkStation)"
				+ " SELECT '1', 'LPT1', PID FROM Prn_WorkStation WHERE UPPER(MAC) = 'BRALAREL-POS'");
		conn.createStatement().executeUpdate("INSERT INTO Prn_ClientScreen(ID, Type, Port, WorkStation)"
				+ " SELECT '1', 'DIY_POS_PD_VFD220', 'COM3', PID FROM Prn_WorkStation WHERE UPPER(MAC) = 'BRALAREL-POS'");
		conn.close();

		GenericApplicationContext ctx = new GenericApplicationContext();
		ctx.getBeanFactory().registerSingleton("HibernateSessionFactory", (SessionFactory) factory.getObject());
		ctx.refresh();
		SpringContextAdapter.getInstance().setApplicationContext(ctx);
		// the start script's COMPUTERNAME names this workstation
		qjcsManager = QJCSManager.class.newInstance();
		Field ws = QJCSManager.class.getDeclaredField("workstation");
		ws.setAccessible(true);
		ws.set(qjcsManager, (Prn_WorkStation) SpringContextAdapter.getInstance().loadBean("Prn_WorkStation",
				"WHERE UPPER(MAC) = 'BRALAREL-POS'"));
	}

	@AfterClass
	public static void stop() throws Exception {
		factory.destroy();
		server.stop();
	}

	private static byte[] waitFor(String port, int len) throws Exception {
		for (int i = 0; i < 50 && CommPortIdentifier.written(port).length < len; i++)
			Thread.sleep(100);
		return CommPortIdentifier.written(port);
	}

	@Test
	public void cashBoxOpensThroughItsParallelPort() throws Exception {
		CashBoxManager manager = new CashBoxManager();
		manager.setQjcsManager(qjcsManager);
		manager.afterPropertiesSet();
		try {
			manager.open("");
		} catch (RuntimeException e) {
			// the CashboxPop print job that follows needs the ActionManager bean, not in this context
		}
		assertArrayEquals(new byte[] { 0x1b, 0x70, 0x0, 0x10, (byte) 0xff }, waitFor("LPT1", 5));
	}

	@Test
	public void customerDisplayInitialisesAndShowsTheWelcome() throws Exception {
		ClientScreenManager manager = new ClientScreenManager();
		manager.setQjcsManager(qjcsManager);
		manager.afterPropertiesSet();
		assertEquals("\u001b@\fWelcome!", new String(waitFor("COM3", 11), "ISO-8859-1"));
	}
}
