/*
 * Replaces the seed's Nodiscount style with four content rows, and inserts bill B0001 with two
 * dishes and bill B0002 in XiaoFeiDanFJZ. The tests then render print jobs built like the POS's:
 * DriverHandler draws a Swing panel whose labels are read back, and VisualCardHandler produces
 * plain text. Each job's placeholder map is serialised into Paras; {@...} names are filled from
 * that map, and {$...} names from the columns of the style's SourceString query.
 */
package com.bralarel.framework.print.jobHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralarel.client.Screens;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.qtyy.PosTestContext;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.hibernate.SessionFactory;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A print job as the POS writes it (its parameters serialised into Paras) previews through its
 * type's style, read from the SQL Server stand-in.
 */
public class DriverHandlerTest {
	private static SessionFactory sessionFactory;

	@BeforeClass
	public static void start() throws Exception {
		sessionFactory = (SessionFactory) PosTestContext.start().getBean("HibernateSessionFactory");
		// the test's own pre-bill style in place of the seed's
		update("DELETE FROM Prn_StyleContent WHERE Style IN (SELECT PID FROM Prn_PrintStyle WHERE Type = 'Nodiscount')");
		update("DELETE FROM Prn_PrintStyle WHERE Type = 'Nodiscount'");
		// Doubled quotes put {@BillID} inside an SQL string literal, which is filled from the
		// job's parameters.
		update("INSERT INTO Prn_PrintStyle(Type, SourceString) VALUES ('Nodiscount',"
				+ " 'SELECT TaiMing FROM XiaoFeiDan WHERE XiaoFeiDanID = ''{@BillID}''')");
		String style = " FROM Prn_PrintStyle WHERE Type = 'Nodiscount'";
		// Only this row sets font and alignment: bold, centred and dark gray at size 14.
		update("INSERT INTO Prn_StyleContent(Style, ID, ContentType, PrintContent, Width, Align, FontColor, FontSize,"
				+ " Bold, Condition) SELECT PID, '1001', 'Text', '{@CompanyName}', '100%', 'CENTER', 'DarkGray', 14, 1, ''" + style);
		update("INSERT INTO Prn_StyleContent(Style, ID, ContentType, PrintContent, Width, Condition)"
				+ " SELECT PID, '1002', 'Text', 'Table: {$TaiMing}', '100%', ''" + style);
		// This line is printed only when the condition on {@PrintSlogan} holds, which is true for
		// B0001's job and false for B0002's.
		update("INSERT INTO Prn_StyleContent(Style, ID, ContentType, PrintContent, Width, Condition)"
				+ " SELECT PID, '1003', 'Text', 'Thank you', '100%', '{@PrintSlogan} = true'" + style);
		// A query row: each result row becomes one label per column, with widths of 50% for the
		// first column and 20% for the second.
		update("INSERT INTO Prn_StyleContent(Style, ID, ContentType, PrintContent, Width, Condition) SELECT PID, '1004',"
				+ " 'SqlQuery', 'SELECT cp.XiaFeiCaiPingName, cp.XiaoFeiShuLiang, cp.JiaGe FROM XiaoFeiCaiPing cp"
				+ " INNER JOIN XiaoFeiDan xfd ON cp.XiaoFeiD = xfd.PID WHERE xfd.XiaoFeiDanID = ''{@BillID}''"
				+ " ORDER BY cp.PID', '50%,20%', ''" + style);
		update("INSERT INTO XiaoFeiDan(XiaoFeiDanID, TaiMing) VALUES ('B0001', 'A8')");
		String bill = " FROM XiaoFeiDan WHERE XiaoFeiDanID = 'B0001'";
		update("INSERT INTO XiaoFeiCaiPing(XiaoFeiD, XiaFeiCaiPingName, XiaoFeiShuLiang, JiaGe) SELECT PID, 'Tea', 2, 3.5" + bill);
		update("INSERT INTO XiaoFeiCaiPing(XiaoFeiD, XiaFeiCaiPingName, XiaoFeiShuLiang, JiaGe) SELECT PID, 'Rice', 1, 12" + bill);
		// B0002 exists only in XiaoFeiDanFJZ and has no dish rows.
		update("INSERT INTO XiaoFeiDanFJZ(XiaoFeiDanID, TaiMing) VALUES ('B0002', 'VIP1')");
	}

	private static void update(String sql) {
		// As in setup, the SQL is the failure message.
		assertTrue(sql, SpringContextAdapter.getInstance().executeUpdateSql(sql));
	}

	/** As JieShuanPreviewPanel writes the pre-bill job. */
	private static Prn_PrintJob job(String billID, boolean printSlogan) {
		// The keys are the placeholders exactly as written in the style, braces included.
		Map paras = new HashMap();
		paras.put("{@CompanyName}", "Lotus Inn");
		paras.put("{@PrintSlogan}", printSlogan);
		paras.put("{@BillID}", billID);
		Prn_PrintJob printJob = new Prn_PrintJob();
		printJob.setCreateTime(new Timestamp(System.currentTimeMillis()));
		printJob.setType(PrintBillType.Nodiscount);
		// The raw map is serialised to a blob, the form in which the job carries its parameters.
		printJob.setParas(HibernateFactorySupport.ObjectToBlob(paras));
		return printJob;
	}

	@Test
	public void preBillPreviewShowsTheBillsLines() {
		DriverHandler printHandler = new DriverHandler();
		printHandler.setSessionFactory(sessionFactory);
		printHandler.setCurJob(job("B0001", true));
		// The scale multiplies label widths; the width checked below depends on it.
		printHandler.setScale(2.4);
		JPanel panel = printHandler.genPanel();

		List<JLabel> labels = Screens.find(panel, JLabel.class);
		List<String> texts = new Vector<String>();
		for (JLabel l : labels)
			texts.add(l.getText());
		// Numbers show two decimals: quantity 2 becomes 2.00 and price 3.5 becomes 3.50.
		assertEquals("[Lotus Inn, Table: A8, Thank you, Tea, 2.00, 3.50, Rice, 1.00, 12.00]", texts.toString());
		// Label 0 is the company name, made bold by its row. Label 5 is 3.50, the third column of
		// Tea's row, whose width is checked next.
		assertTrue(labels.get(0).getFont().isBold());
		// the third column takes the rest of the paper: 30% of 200 at scale 2.4
		assertEquals(144, labels.get(5).getPreferredSize().width);
	}

	@Test
	public void conditionAndUndoneCheckoutTablesDecideTheText() {
		VisualCardHandler handler = new VisualCardHandler();
		handler.setSessionFactory(sessionFactory);
		// Makes the handler read the bill from XiaoFeiDanFJZ, the only table where B0002 is found.
		handler.setNeedReplaceToFJZ(true);
		handler.handle(job("B0002", false));
		// the bill is read from XiaoFeiDanFJZ; the slogan line's condition fails; no dishes there
		assertEquals("Lotus Inn\nTable: VIP1\n", handler.getPrintText());
	}

	/** The seed's dish style (the bill screen's dish panel, CaiXinXiPanel) draws the dish's lines. */
	@Test
	public void seededDishStyleDrawsTheDish() {
		Map paras = new HashMap();
		// Uses the PID of Tea's line, one of the B0001 rows inserted in start.
		paras.put("{@BillItemPID}", SpringContextAdapter.getInstance().executeSqlRetObj("SELECT PID FROM XiaoFeiCaiPing WHERE XiaFeiCaiPingName = 'Tea'"));
		Prn_PrintJob printJob = new Prn_PrintJob();
		printJob.setType(PrintBillType.XfcpInfoBill);
		printJob.setParas(HibernateFactorySupport.ObjectToBlob(paras));
		DriverHandler printHandler = new DriverHandler();
		printHandler.setSessionFactory(sessionFactory);
		printHandler.setCurJob(printJob);
		List<String> texts = new Vector<String>();
		for (JLabel l : Screens.find(printHandler.genPanel(), JLabel.class))
			texts.add(l.getText());
		// Only the first two labels are checked; the second one holds both quantity and unit
		// price.
		assertEquals("[Tea, 数量: 2.00   单价: 3.50]", texts.subList(0, 2).toString());
	}
}
