package com.bralarel.framework.print.jobHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.h2.tools.Server;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A print job as the POS writes it (its parameters serialised into Paras) previews through its
 * type's style, read from the SQL Server stand-in.
 */
public class DriverHandlerTest {
	private static Server server;
	private static Connection conn;
	private static SessionFactory sessionFactory;

	@BeforeClass
	public static void start() throws Exception {
		server = Server.createTcpServer("-tcpPort", "0", "-ifNotExists", "-baseDir",
				Files.createTempDirectory("print").toString()).start();
		String url = String.format("jdbc:sqlserver://localhost:%d;databaseName=print;", server.getPort());
		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		conn = DriverManager.getConnection(url, "sa", "sa");
		sessionFactory = new Configuration()
				.setProperty("hibernate.connection.driver_class", "com.microsoft.sqlserver.jdbc.SQLServerDriver")
				.setProperty("hibernate.connection.url", url).setProperty("hibernate.connection.username", "sa")
				.setProperty("hibernate.connection.password", "sa")
				.setProperty("hibernate.dialect", "org.hibernate.dialect.SQLServerDialect").buildSessionFactory();
		update("create table Prn_PrintStyle (PID int identity not null, ID varchar(255), Name varchar(255),"
				+ " Type varchar(255), SourceString text, primary key (PID))");
		update("create table Prn_StyleContent (PID int identity not null, Style int, ID varchar(255),"
				+ " ContentType varchar(255), PrintContent text, Width varchar(255), Align varchar(255),"
				+ " FontName varchar(255), FontColor varchar(255), FontSize int, Bold tinyint, Italic tinyint,"
				+ " Condition text, primary key (PID))");
		update("create table XiaoFeiDan (PID int identity not null, XiaoFeiDanID varchar(255), TaiMing varchar(255),"
				+ " primary key (PID))");
		update("create table XiaoFeiCaiPing (PID int identity not null, XiaoFeiD int, CaiPingName varchar(255),"
				+ " XiaoFeiShuLiang numeric(19,2), JiaGe numeric(19,2), primary key (PID))");
		update("create table XiaoFeiDanFJZ (PID int identity not null, XiaoFeiDanID varchar(255), TaiMing varchar(255),"
				+ " primary key (PID))");
		update("INSERT INTO Prn_PrintStyle(Type, SourceString) VALUES ('Nodiscount',"
				+ " 'SELECT TaiMing FROM XiaoFeiDan WHERE XiaoFeiDanID = ''{@BillID}''')");
		update("INSERT INTO Prn_StyleContent(Style, ID, ContentType, PrintContent, Width, Align, FontColor, FontSize,"
				+ " Bold, Condition) VALUES (1, '1001', 'Text', '{@CompanyName}', '100%', 'CENTER', 'DarkGray', 14, 1, '')");
		update("INSERT INTO Prn_StyleContent(Style, ID, ContentType, PrintContent, Width, Condition)"
				+ " VALUES (1, '1002', 'Text', 'Table: {$TaiMing}', '100%', '')");
		update("INSERT INTO Prn_StyleContent(Style, ID, ContentType, PrintContent, Width, Condition)"
				+ " VALUES (1, '1003', 'Text', 'Thank you', '100%', '{@PrintSlogan} = true')");
		update("INSERT INTO Prn_StyleContent(Style, ID, ContentType, PrintContent, Width, Condition) VALUES (1, '1004',"
				+ " 'SqlQuery', 'SELECT cp.CaiPingName, cp.XiaoFeiShuLiang, cp.JiaGe FROM XiaoFeiCaiPing cp"
				+ " INNER JOIN XiaoFeiDan xfd ON cp.XiaoFeiD = xfd.PID WHERE xfd.XiaoFeiDanID = ''{@BillID}''"
				+ " ORDER BY cp.PID', '50%,20%', '')");
		update("INSERT INTO XiaoFeiDan(XiaoFeiDanID, TaiMing) VALUES ('B0001', 'A8')");
		update("INSERT INTO XiaoFeiCaiPing(XiaoFeiD, CaiPingName, XiaoFeiShuLiang, JiaGe) VALUES (1, 'Tea', 2, 3.5)");
		update("INSERT INTO XiaoFeiCaiPing(XiaoFeiD, CaiPingName, XiaoFeiShuLiang, JiaGe) VALUES (1, 'Rice', 1, 12)");
		update("INSERT INTO XiaoFeiDanFJZ(XiaoFeiDanID, TaiMing) VALUES ('B0002', 'VIP1')");
	}

	@AfterClass
	public static void stop() throws Exception {
		sessionFactory.close();
		conn.close();
		server.stop();
	}

	private static void update(String sql) throws Exception {
		conn.createStatement().executeUpdate(sql);
	}

	/** As JieShuanPreviewPanel writes the pre-bill job. */
	private static Prn_PrintJob job(String billID, boolean printSlogan) {
		Map paras = new HashMap();
		paras.put("{@CompanyName}", "Lotus Inn");
		paras.put("{@PrintSlogan}", printSlogan);
		paras.put("{@BillID}", billID);
		Prn_PrintJob printJob = new Prn_PrintJob();
		printJob.setCreateTime(new Timestamp(System.currentTimeMillis()));
		printJob.setType(PrintBillType.Nodiscount);
		printJob.setParas(HibernateFactorySupport.ObjectToBlob(paras));
		return printJob;
	}

	@Test
	public void preBillPreviewShowsTheBillsLines() {
		DriverHandler printHandler = new DriverHandler();
		printHandler.setSessionFactory(sessionFactory);
		printHandler.setCurJob(job("B0001", true));
		printHandler.setScale(2.4);
		JPanel panel = printHandler.genPanel();

		List<JLabel> labels = new Vector<JLabel>();
		collect(panel, labels);
		List<String> texts = new Vector<String>();
		for (JLabel l : labels)
			texts.add(l.getText());
		assertEquals("[Lotus Inn, Table: A8, Thank you, Tea, 2.00, 3.50, Rice, 1.00, 12.00]", texts.toString());
		assertTrue(labels.get(0).getFont().isBold());
		// the third column takes the rest of the paper: 30% of 200 at scale 2.4
		assertEquals(144, labels.get(5).getPreferredSize().width);
	}

	@Test
	public void conditionAndUndoneCheckoutTablesDecideTheText() {
		VisualCardHandler handler = new VisualCardHandler();
		handler.setSessionFactory(sessionFactory);
		handler.setNeedReplaceToFJZ(true);
		handler.handle(job("B0002", false));
		// the bill is read from XiaoFeiDanFJZ; the slogan line's condition fails; no dishes there
		assertEquals("Lotus Inn\nTable: VIP1\n", handler.getPrintText());
	}

	private static void collect(Container c, List<JLabel> labels) {
		for (Component each : c.getComponents()) {
			if (each instanceof JLabel)
				labels.add((JLabel) each);
			else if (each instanceof Container)
				collect((Container) each, labels);
		}
	}
}
