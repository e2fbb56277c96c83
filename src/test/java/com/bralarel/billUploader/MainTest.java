/*
 * Starts the bill uploader once for the class, seeds one settled bill with a fish line, then
 * drives its windows and reports through Swing and reflection. The @BeforeClass step skips the
 * whole class when there is no display or no system tray. It keeps the Spring context in ctx for
 * the synchroniser test. The report tests share printedTexts, which refreshes a report, waits for
 * its progress bar to come and go, and reads the text elements of its JasperPrint; combo reaches
 * private combo boxes by field name. The synchroniser test copies the local schema to a second
 * database and types that database's address into the uploader's window.
 */
package com.bralarel.billUploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralarel.ProgramStart;
import com.bralarel.billUploader.baoBiao.CaiLeiHuiZongEx;
import com.bralarel.billUploader.baoBiao.CaiPinXiaoShouHuiZongEx;
import com.bralarel.billUploader.baoBiao.cwbb.ChongZhiMingXi;
import com.bralarel.billUploader.gui.MainFrame;
import com.bralarel.client.LoginPanel;
import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.Screens;
import com.bralarel.client.guiFramework.PanelManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;

/**
 * The bill uploader as its main() starts it (splash, its Spring context with the data
 * synchroniser's tray window, which needs a system tray: trayer under Xvfb): login shows its
 * modules; a report sums an uploaded bill of stall S07 Harbour (fish 2 x 30); the synchroniser, set
 * through its window to the remote database (bralarel_remote, a second database on the stand-in),
 * says the connection works and uploads a bill settled two minutes ago, stamped with the new stall.
 */
public class MainTest {
	private static GenericApplicationContext ctx;

	@BeforeClass
	public static void start() throws Exception {
		// Assume skips the class on a headless JVM instead of failing it. The tray check comes
		// next because the synchroniser's window cannot open without a tray.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		Assume.assumeTrue(ProgramStart.tray());
		// ctx keeps the uploader's context; the synchroniser test takes its BillUploader frame
		// from it.
		ctx = ProgramStart.start("billUploader", Main.class);
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		// Upload = 1 marks BU-001 as already sent, the same value the synchroniser test waits for
		// on BU-002. The business date and settle time are both now.
		spring.executeUpdateSql("INSERT INTO XiaoFeiDanEx (XiaoFeiDanID, ShopID, ShopName, YingYeRiQi, JieZhangShiJian, MaiDanZhuangTai,"
				+ " ShiShouJinE, Hide, Upload) VALUES (?, ?, ?, GETDATE(), GETDATE(), 'YJZ', 60, 0, 1)", "BU-001", "S07", "Harbour");
		// INSERT ... SELECT links the dish to the bill through its generated PID. Quantity 2 with
		// ShiPinFei 60 gives the 60.00 the category report must show.
		spring.executeUpdateSql("INSERT INTO XiaoFeiCaiPingEx (XiaoFeiD, XiaFeiCaiPingName, XiaoFeiShuLiang, ShiPinFei, JiaGongFei,"
				+ " ShiPinFuWuFei, JiaGongFuWuFei, ShiPinZheKuoE, JiaGongZheKuoE, DaLei, XiaoLei) SELECT PID, ?, 2, 60, 0, 0, 0, 0, 0, ?, ?"
				+ " FROM XiaoFeiDanEx WHERE XiaoFeiDanID = ?", "鱼", "热菜", "鱼类", "BU-001");
	}

	@Test
	public void loginShowsItsModules() throws Exception {
		List<LoginPanel> login = new ArrayList<LoginPanel>();
		// addAll returns true only once it added a panel, so the wait ends when a LoginPanel is in
		// the frame.
		Screens.waitFor(() -> login.addAll(Screens.find(Main.mainFrame.getContentPane(), LoginPanel.class)));
		// doClick runs the button's listeners on the EDT before invokeAndWait returns, so the
		// asserts below see the logged-in user.
		SwingUtilities.invokeAndWait(() -> {
			Screens.find(login.get(0), JTextField.class).get(0).setText("0000");
			Screens.find(login.get(0), JPasswordField.class).get(0).setText("0000");
			Screens.find(login.get(0), JButton.class).get(0).doClick();
		});
		assertEquals("0000", GlobalInfo.getInstance().getUser().getStaffID());
		assertFalse(Screens.find(Main.mainFrame.getContentPane(), PanelManager.class).isEmpty());
	}

	@Test
	public void dishCategoryReportSumsTheStallsBill() throws Exception {
		CaiLeiHuiZongEx report = new CaiLeiHuiZongEx();
		report.init();
		List<String> texts = printedTexts(report);
		// The stall column joins ShopID and ShopName with an underscore, so S07 and Harbour show
		// as S07_Harbour.
		assertTrue(texts.toString(), texts.contains("S07_Harbour") && texts.contains("鱼类") && texts.contains("60.00"));
	}

	@Test
	public void dishSalesByCountUnitListsTheStallsFish() throws Exception {
		// Gives the fish a count unit of 条 with amount 2. The count-unit view then reports this as
		// 2.00.
		SpringContextAdapter.getInstance().executeUpdateSql("UPDATE XiaoFeiCaiPingEx SET NoBillingUnit = ?, NoBillingAmount = 2"
				+ " WHERE XiaFeiCaiPingName = ?", "条", "鱼");
		CaiPinXiaoShouHuiZongEx report = new CaiPinXiaoShouHuiZongEx();
		report.init();
		// Index 1 of cbxTongJiFangShi selects counting by count unit.
		combo(report, CaiPinXiaoShouHuiZongEx.class, "cbxTongJiFangShi").setSelectedIndex(1);
		List<String> texts = printedTexts(report);
		assertTrue(texts.toString(), texts.contains("S07_Harbour") && texts.contains("鱼") && texts.contains("条")
				&& texts.contains("2.00"));
	}

	@Test
	public void rechargeSummaryTotalsTheChosenCardType() throws Exception {
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		// There are two member types. Only the gold recharge of 100 must remain once the gold
		// filter is set; the silver one is 70.
		spring.executeUpdateSql("INSERT INTO Crm_member_type (ID, Name) VALUES ('CZ1', 'gold'), ('CZ2', 'silver')");
		spring.executeUpdateSql("INSERT INTO Crm_MemberFinanceRecode (ID, Name, MemberCardID, OtherMemberID, ZhiFuFangShiName, Amount,"
				+ " GivingAmount, YaJin, CreateTime) VALUES ('CZ-1', '充值', 'K1', 'CZ1', '现金', 100, 0, 0, GETDATE()),"
				+ " ('CZ-2', '充值', 'K2', 'CZ2', '现金', 70, 0, 0, GETDATE())");
		ChongZhiMingXi report = new ChongZhiMingXi();
		report.init();
		// The query type is set and the report filled once before the member type is chosen. Only
		// the second fill, with both filters, is asserted.
		combo(report, ChongZhiMingXi.class, "cbxQuaryType").setSelectedIndex(1);
		printedTexts(report);
		combo(report, ChongZhiMingXi.class, "cbxMemberType").setSelectedItem("gold");
		List<String> texts = printedTexts(report);
		assertTrue(texts.toString(), texts.contains("100.00") && !texts.contains("70.00"));
	}

	/**
	 * type must be the class that declares the field, since getDeclaredField does not look in
	 * superclasses.
	 */
	private static JComboBox combo(Object report, Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return (JComboBox) f.get(report);
	}

	/** refreshes the report, waits for it and returns the texts of its print */
	private static List<String> printedTexts(DynamicReportBase report) throws Exception {
		// With the progress bar on, getShowingProgressBar marks the worker's fill, which the two
		// loops below wait on.
		report.setNeedProgressBar(true);
		report.reflash();
		// This allows up to 300 x 10 ms, about 3 s, for the fill to start. If the bar never shows,
		// the next loop ends at once and the print is read as it stands.
		for (int i = 0; i < 300 && !report.getShowingProgressBar(); i++) Thread.sleep(10);
		while (report.getShowingProgressBar()) Thread.sleep(10);
		Method print = DynamicReportBase.class.getDeclaredMethod("getJasperPrint");
		print.setAccessible(true);
		List<String> texts = new ArrayList<String>();
		// Only the top-level text elements of each page are read, in page order.
		for (JRPrintPage page : ((JasperPrint) print.invoke(report)).getPages())
			for (JRPrintElement e : page.getElements())
				if (e instanceof JRPrintText) texts.add(((JRPrintText) e).getFullText());
		return texts;
	}

	@Test
	public void synchroniserTestsTheConnectionAndUploads() throws Exception {
		String port = SpringContextAdapter.getInstance().getSessionFactory().openSession().connection().getMetaData().getURL()
				.replaceFirst("^jdbc:h2:tcp://[^:]+:(\\d+)/.*$", "$1");
		// %s takes the database name. The options make H2 accept the SQL Server dialect and
		// compare names and text without regard to case.
		String h2 = "jdbc:h2:tcp://localhost:" + port + "/%s;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE"
				+ ";CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE";
		Connection local = DriverManager.getConnection(String.format(h2, "bralarel"), "sa", "sa");
		Connection remote = DriverManager.getConnection(String.format(h2, "bralarel_remote"), "sa", "sa");
		// SCRIPT NODATA returns the local DDL one statement per row. Running each on
		// bralarel_remote gives it the same tables with no rows.
		ResultSet schema = local.createStatement().executeQuery("SCRIPT NODATA");
		while (schema.next()) remote.createStatement().execute(schema.getString(1));
		local.close();

		MainFrame frame = (MainFrame) ctx.getBean("BillUploader");
		// The edit button first asks for a password. invokeLater keeps the test thread free to
		// wait for that dialog.
		SwingUtilities.invokeLater(button(frame, "编辑")::doClick);
		JDialog[] pwd = new JDialog[1];
		// Any ready window owned by the frame is taken as the password dialog; if there are
		// several, the last one found wins.
		Screens.waitFor(() -> {
			for (Window w : frame.getOwnedWindows())
				if (Screens.ready(w)) pwd[0] = (JDialog) w;
			return pwd[0] != null;
		});
		// The order must match the order in which Screens.find returns the frame's text fields:
		// shop ID, shop name, server, port, database, user, password.
		String[] values = { "S07", "Harbour", "localhost", port, "bralarel_remote", "sa", "sa" };
		SwingUtilities.invokeAndWait(() -> {
			// Every text field of the dialog gets 0000, so the password field is filled wherever
			// it sits.
			for (JTextField f : Screens.find(pwd[0].getContentPane(), JTextField.class)) f.setText("0000");
			Screens.find(pwd[0].getContentPane(), JButton.class).get(0).doClick();
		});
		SwingUtilities.invokeAndWait(() -> {
			List<JTextField> fields = Screens.find(frame.getContentPane(), JTextField.class);
			for (int i = 0; i < values.length; i++) fields.get(i).setText(values[i]);
		});
		// The test button shows a message dialog, so it is clicked with invokeLater. The wait
		// below collects that dialog's JOptionPane and disposes it to release the EDT.
		SwingUtilities.invokeLater(button(frame, "测试")::doClick);
		List<JOptionPane> said = new ArrayList<JOptionPane>();
		Screens.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && Screens.ready(w) && said.addAll(Screens.find((JDialog) w, JOptionPane.class))) w.dispose();
			return !said.isEmpty();
		});
		assertEquals("连接成功", said.get(0).getMessage());
		// The confirm click is waited for before the bill is inserted.
		SwingUtilities.invokeAndWait(button(frame, "确定")::doClick);
		// The bill is settled two minutes ago with Upload = 0, the state the synchroniser picks
		// up.
		SpringContextAdapter.getInstance().executeUpdateSql("INSERT INTO XiaoFeiDanEx (XiaoFeiDanID, JieZhangShiJian, ShiShouJinE, Upload)"
				+ " VALUES (?, DATEADD(MINUTE, -2, GETDATE()), 60, 0)", "BU-002");
		// Upload is read back as a Byte; the wait ends once the synchroniser sets it to 1.
		Screens.waitFor(() -> Byte.valueOf((byte) 1).equals(SpringContextAdapter.getInstance().executeSqlRetObj(
				"SELECT Upload FROM XiaoFeiDanEx WHERE XiaoFeiDanID = ?", "BU-002")));
		ResultSet rs = remote.createStatement().executeQuery("SELECT ShopName, ShiShouJinE FROM XiaoFeiDanEx WHERE XiaoFeiDanID = 'BU-002'");
		assertTrue(rs.next());
		// setScale(2) turns the stored 60 into 60.00, so the compare does not depend on the
		// column's scale.
		assertEquals("Harbour 60.00", rs.getString(1) + " " + rs.getBigDecimal(2).setScale(2));
		remote.close();
	}

	/**
	 * Finds a frame button by its exact text. If none matches, the test fails with that text as
	 * the message.
	 */
	private static JButton button(MainFrame frame, String text) {
		for (JButton b : Screens.find(frame.getContentPane(), JButton.class))
			if (text.equals(b.getText())) return b;
		throw new AssertionError(text);
	}
}
