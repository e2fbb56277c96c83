/*
 * Exercises the dishes module's back-office screens against the test database. Each case opens a
 * function item's content panel, finds its Swing components through Screens, clicks buttons by
 * text or action class name, and reads the saved result back through sql. Shared helpers cover the
 * repeated flows: ticking tree nodes that a reload may rebuild, opening modal dialogs without
 * blocking the test thread, adding rows or list entries and saving, typing prices, and reading the
 * next message box. Branch cases start a local HTTP server set as the shop's headquarters URL,
 * record the bodies posted to it, and remove the settings afterwards. Many cases rely on seeded
 * dish codes and on rows that earlier cases leave in the shared database.
 */
package com.bralarel.client.CaiPinGuanLi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.CaiPinGuanLi.Buffet.DspNM_Buffet;
import com.bralarel.client.CaiPinGuanLi.Buffet.DspNM_DiXBeiBanJia;
import com.bralarel.client.CaiPinGuanLi.zuoFa.AddCaiPingZuoFa;
import com.bralarel.client.CaiPinGuanLi.zuoFa.DspCaiPingZuoFa;
import com.bralarel.client.CaiPinGuanLi.zuoFa.ImportCaiPaiExtDlg;
import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.Screens;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.util.TextFieldEx;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.iwd.IWD;
import com.sun.net.httpserver.HttpServer;

import ca.ansir.swing.tristate.TriState;
import ca.ansir.swing.tristate.TriStateTreeNode;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

import org.json.JSONObject;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The dishes module's screens (CaiPinGuanLi's function items), each driven as its button opens it
 * (the item's content panel), the result read back from the database.
 */
public class CaiPinGuanLiTest {
	/**
	 * Shared by all cases and helpers; set once in start.
	 */
	private static SpringContextAdapter spring;

	@BeforeClass
	public static void start() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		BackOfficeDb.start();
		// Every message box is answered automatically, so a save that shows one does not block the
		// event thread; nextMessage depends on this.
		Screens.answerAll();
		spring = SpringContextAdapter.getInstance();
	}

	/** The item's screen as the module's button opens it: a bean screen gets its IWD bean. */
	private static Container open(FunctionItemBase item, String beanName) throws Exception {
		// A bean screen needs its IWD bean set before getContentPanel builds the panel.
		if (beanName != null) item.setObj(IWD.getInstance().getObjByName(beanName));
		Container panel = item.getContentPanel();
		// The empty task returns only after events queued before it have run, so the panel's
		// pending work is done.
		SwingUtilities.invokeAndWait(() -> { });
		return panel;
	}

	/**
	 * Clicks the first button whose text or Action class simple name equals the given text, on the
	 * event thread and waiting for it. It fails with an AssertionError when none matches.
	 */
	private static void click(Container panel, String text) throws Exception {
		for (JButton b : Screens.find(panel, JButton.class)) {
			// && binds tighter than ||, so a button matches by its text alone or by a non-null
			// action whose class name matches.
			if (text.equals(b.getText()) || b.getAction() != null && b.getAction().getClass().getSimpleName().equals(text)) {
				SwingUtilities.invokeAndWait(b::doClick);
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** Clicks the button that opens a modal dialog (the click returns when it closes) and gives the dialog. */
	private static <T extends Window> T openDialog(Container panel, String button, Class<T> type) throws Exception {
		// invokeLater is used because a modal dialog's doClick returns only when the dialog
		// closes, which would stall invokeAndWait. Matching here is by action class name only.
		SwingUtilities.invokeLater(() -> {
			for (JButton b : Screens.find(panel, JButton.class)) if (b.getAction() != null && b.getAction().getClass().getSimpleName().equals(button)) b.doClick();
		});
		Object[] dlg = new Object[1];
		Screens.waitFor(() -> {
			// Polls every window of the type, keeping the last one Screens.ready accepts.
			for (Window w : Window.getWindows()) if (type.isInstance(w) && Screens.ready(w)) dlg[0] = w;
			return dlg[0] != null;
		});
		return type.cast(dlg[0]);
	}

	/**
	 * Runs a query through the shared adapter, binding params to its ? placeholders in order.
	 */
	private static Object sql(String sql, Object... params) {
		return spring.executeSqlRetObj(sql, params);
	}

	/** Ticks the node (dish or staff) in the screen's tree once the tree lists it. */
	private static void tick(Container panel, String name) throws Exception {
		// ticked again while a reload the screen still runs (a row or period chosen) rebuilds or unticks it
		for (int i = 0; i < 50; i++) {
			// Tries up to 50 times. A found node is ticked, left 300 ms, and the event queue is
			// drained. The node is kept only if it is the same node object and still SELECTED.
			TriStateTreeNode node = node(panel, name);
			if (node != null) {
				SwingUtilities.invokeAndWait(() -> node.setState(TriState.SELECTED));
				Thread.sleep(300);
				SwingUtilities.invokeAndWait(() -> { });
				// The identity check catches a tree rebuilt by a reload, whose new node would not
				// carry the tick.
				if (node(panel, name) == node && node.getState() == TriState.SELECTED) return;
			}
			// When the node is not listed yet, each pass waits 100 ms, so a missing name fails
			// after at least five seconds.
			Thread.sleep(100);
		}
		throw new AssertionError("no " + name + " to tick");
	}

	private static TriStateTreeNode node(Container panel, String name) {
		// Searches every tree in the panel and returns the first match.
		for (JTree tree : Screens.find(panel, JTree.class)) {
			TriStateTreeNode node = node(tree, name);
			if (node != null) return node;
		}
		return null;
	}

	private static TriStateTreeNode node(JTree tree, String name) {
		// Trees whose root is not a TriStateTreeNode cannot be ticked and yield null.
		if (!(tree.getModel().getRoot() instanceof TriStateTreeNode)) return null;
		// Walks the tree depth first and returns the first node whose user object equals the name;
		// a repeated name yields only that one.
		Enumeration<?> nodes = ((TriStateTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			TriStateTreeNode node = (TriStateTreeNode) nodes.nextElement();
			if (name.equals(node.getUserObject())) return node;
		}
		return null;
	}

	/** Ticks the dish in the dish tree of the screen's new row and saves. */
	private static void tickDishAndSave(FunctionItemBase item, String bean, String table) throws Exception {
		// Seeds row T1 so the screen's table has a row to select; the bean name is also the table
		// name, and the insert's result is not checked.
		spring.executeUpdateSql("INSERT INTO " + bean + " (ID, Name) VALUES ('T1', 'x')");
		Container panel = open(item, bean);
		JTable rows = Screens.find(panel, JTable.class).get(0);
		// Row 0 is taken to be the seeded T1 row.
		SwingUtilities.invokeAndWait(() -> rows.setRowSelectionInterval(0, 0));
		tick(panel, "宫保鸡丁");
		// The save button is matched by its localized text from getMessage("SAVE").
		click(panel, item.getMessage("SAVE"));
		// The link table joins the dish through Food and the bean through Buffet; 0101 is the
		// seeded code of 宫保鸡丁.
		assertEquals("0101", sql("SELECT cp.CaiPingID FROM " + table + " t INNER JOIN CaiPing cp ON cp.PID = t.Food"
				+ " INNER JOIN " + bean + " b ON b.PID = t.Buffet WHERE b.ID = 'T1'"));
	}

	/** Ticks the dish for the (seeded, all-day) meal period and saves. */
	private static void tickDishForMealPeriod(FunctionItemBase item, String table) throws Exception {
		Container panel = open(item, null);
		// The first list holds the meal periods, which fill after the panel is shown.
		JList<?> periods = Screens.find(panel, JList.class).get(0);
		Screens.waitFor(() -> periods.getModel().getSize() > 0);
		SwingUtilities.invokeAndWait(() -> periods.setSelectedIndex(0));
		tick(panel, "米饭");
		click(panel, item.getMessage("SAVE"));
		// 0102 is the seeded 米饭 and 01 the seeded meal period.
		assertEquals("0102", sql("SELECT cp.CaiPingID FROM " + table + " t INNER JOIN CaiPing cp ON cp.PID = t.Cai"
				+ " INNER JOIN YongCanShiDuan cd ON cd.PID = t.CanDuan WHERE cd.YongCanShiDuanID = '01'"));
	}

	/** The screen's table of dishes (the last one shown) once it lists them. */
	private static JTable dishTable(Container panel) throws Exception {
		// The last table shown is the dish list, counted as loaded once it has more than one row.
		Screens.waitFor(() -> {
			List<JTable> tables = Screens.find(panel, JTable.class);
			return !tables.isEmpty() && tables.get(tables.size() - 1).getRowCount() > 1;
		});
		// The tables are looked up again because the panel may have changed while waiting.
		List<JTable> tables = Screens.find(panel, JTable.class);
		return tables.get(tables.size() - 1);
	}

	/** Types the price into the column (table type or meal period) of 宫保鸡丁's 大份 row. */
	private static void typePrice(JTable table, String column, int price) {
		// Columns are found by header, for example 四人台 or 全天; findColumn returns -1 for a header
		// the model lacks.
		int col = ((AbstractTableModel) table.getModel()).findColumn(column);
		for (int row = 0; row < table.getModel().getRowCount(); row++) {
			// Column 0 holds the dish code and column 2 the unit; every row matching both gets the
			// price.
			if ("0101".equals(table.getModel().getValueAt(row, 0)) && "大份".equals(table.getModel().getValueAt(row, 2))) {
				table.getModel().setValueAt(new BigDecimal(price), row, col);
			}
		}
	}

	/** The shop becomes branch FD01, its headquarters (on a free port) answering each request with the status and Code 1; the bodies sent go into the list. */
	private static HttpServer headquarters(int status, List<String> sent) throws Exception {
		// The default answer has Code "1" and an empty Detail.
		return headquarters(status, sent, "{\"Code\":\"1\",\"Detail\":\"\"}");
	}

	/** The same, headquarters answering with the body. */
	private static HttpServer headquarters(int status, List<String> sent, String body) throws Exception {
		// Port 0 lets the system pick a free port; backlog 0 takes the system default.
		HttpServer hq = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		hq.createContext("/", ex -> {
			// Bodies are decoded as GBK and recorded before answering. Callers pass a Vector,
			// whose synchronized methods suit the server thread adding while the test reads.
			sent.add(new String(ex.getRequestBody().readAllBytes(), "GBK"));
			byte[] answer = body.getBytes("GBK");
			// The length is given up front, so the answer is sent with a fixed length.
			ex.sendResponseHeaders(status, answer.length);
			ex.getResponseBody().write(answer);
			ex.close();
		});
		hq.start();
		// The shop ID FD01 and the server URL go into the in-memory parameters; noHeadquarters
		// removes both so later cases run as a non-branch shop.
		QJCSInMemManager.getInstance().setPara(QJCSManager.g_ShopID, "FD01");
		// The URL uses the port the server actually bound.
		QJCSInMemManager.getInstance().setPara("CardHttpClient_SerURL", "http://127.0.0.1:" + hq.getAddress().getPort() + "/");
		return hq;
	}

	private static void noHeadquarters(HttpServer hq) {
		// stop(0) ends the server without waiting for exchanges in progress.
		hq.stop(0);
		QJCSInMemManager.getInstance().rmvPara(QJCSManager.g_ShopID);
		QJCSInMemManager.getInstance().rmvPara("CardHttpClient_SerURL");
	}

	/** The text of the next message box the screen shows, read when it shows and returned once the answers have closed it. */
	private static String nextMessage() throws Exception {
		// Polls every 10 ms for up to 3000 passes, about 30 seconds. It returns null when no box
		// appears, which makes the caller's assertEquals fail.
		for (int i = 0; i < 3000; i++) {
			for (Window w : Window.getWindows()) {
				// Only showing dialogs are searched for a JOptionPane.
				List<JOptionPane> p = w instanceof JDialog && w.isShowing() ? Screens.find((JDialog) w, JOptionPane.class) : null;
				if (p != null && !p.isEmpty()) {
					// the answerer closes it before the next case looks for its own
					Screens.waitFor(() -> !w.isShowing());
					// The message is read from the pane kept before the box closed.
					return String.valueOf(p.get(0).getMessage());
				}
			}
			Thread.sleep(10);
		}
		return null;
	}

	/** Saves a price typed for the seeded table type or meal period; the item table keeps it for 大份. */
	private static void savePrice(FunctionItemBase item, String column, String table, String joined) throws Exception {
		Container panel = open(item, null);
		// 45 is typed into the column of 宫保鸡丁's 大份 row.
		typePrice(dishTable(panel), column, 45);
		click(panel, item.getMessage("SAVE"));
		// joined names the column that ties the price to a table type or meal period; the query
		// accepts only rows where it is set.
		String price = "SELECT CAST(mp.Price AS INT) FROM " + table + " mp INNER JOIN CaiPing cp ON cp.PID = mp.Cai"
				+ " WHERE cp.CaiPingID = '0101' AND mp.Unit = '大份' AND mp." + joined + " IS NOT NULL";
		// The save may finish after the click returns, so the test waits for the row. CAST to INT
		// makes the value an integer that equals the int 45.
		Screens.waitFor(() -> sql(price) != null);
		assertEquals(45, sql(price));
	}

	@Test
	public void buffetTakesTheTickedDishes() throws Exception {
		tickDishAndSave(new DspNM_Buffet(), "NM_Buffet", "NM_BuffetAndFood");
	}

	@Test
	public void nthItemHalfPriceTakesTheTickedDishes() throws Exception {
		tickDishAndSave(new DspNM_DiXBeiBanJia(), "NM_DiXBeiBanJia", "NM_DiXBeiBanJiaAndFood");
	}

	@Test
	public void displayOrderMovesADishUp() throws Exception {
		ShowOrderSetting screen = new ShowOrderSetting();
		Container panel = open(screen, null);
		// The third list on the display-order screen holds the dishes.
		JList<?> dishes = Screens.find(panel, JList.class).get(2);
		Screens.waitFor(() -> dishes.getModel().getSize() > 1);
		int rice = -1;
		// The index of the last 米饭 entry is kept; if none is found, -1 goes to setSelectedIndex
		// and clears the selection.
		for (int i = 0; i < dishes.getModel().getSize(); i++) if ("米饭".equals(dishes.getModel().getElementAt(i))) rice = i;
		final int idx = rice;
		SwingUtilities.invokeAndWait(() -> dishes.setSelectedIndex(idx));
		// The up button is matched by its action class name, CaiPingUp.
		click(panel, "CaiPingUp");
		String order = "SELECT ShowOrder FROM CaiPing WHERE CaiPingID = ?";
		// After 米饭 (0102) moves up, its ShowOrder must exceed that of 0101.
		assertTrue(((Number) sql(order, "0102")).intValue() > ((Number) sql(order, "0101")).intValue());
	}

	@Test
	public void sideDishFlagIsSetForTheTickedDish() throws Exception {
		PeiCaiGuanLi screen = new PeiCaiGuanLi();
		Container panel = open(screen, null);
		tick(panel, "宫保鸡丁");
		click(panel, screen.getMessage("SAVE"));
		// The value is read through Number so any integer column type compares as 1.
		assertEquals(1, ((Number) sql("SELECT PeiCai FROM CaiPing WHERE CaiPingID = '0101'")).intValue());
	}

	@Test
	public void salesPlanSavesAnAmountPerMealPeriod() throws Exception {
		SaleSetting screen = new SaleSetting();
		Container panel = open(screen, null);
		Screens.waitFor(() -> !Screens.find(panel, JTable.class).isEmpty() && Screens.find(panel, JTable.class).get(0).getRowCount() > 0);
		JTable table = Screens.find(panel, JTable.class).get(0);
		for (int row = 0; row < table.getRowCount(); row++) {
			// Column 0 holds the dish code and column 3 the planned amount.
			if ("0101".equals(table.getValueAt(row, 0))) table.getModel().setValueAt(new BigDecimal("20"), row, 3);
		}
		click(panel, screen.getMessage("SAVE"));
		// The amount is tied to the dish through g.Cai and cast to INT to compare with 20.
		String amount = "SELECT CAST(g.Acount AS INT) FROM MN_CaiGuQingSheZhi g INNER JOIN CaiPing cp ON cp.PID = g.Cai WHERE cp.CaiPingID = '0101'";
		Screens.waitFor(() -> sql(amount) != null);
		assertEquals(20, sql(amount));
	}

	/** A sales-plan amount too large for its column (ten digits) saved: the screen says the save failed. */
	@Test
	public void salesPlanAmountThatCannotBeStoredSaysTheSaveFailed() throws Exception {
		SaleSetting screen = new SaleSetting();
		Container panel = open(screen, null);
		Screens.waitFor(() -> !Screens.find(panel, JTable.class).isEmpty() && Screens.find(panel, JTable.class).get(0).getRowCount() > 0);
		JTable table = Screens.find(panel, JTable.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				// 1000000000 has ten digits, more than the amount column can store.
				if ("0101".equals(table.getValueAt(row, 0))) table.getModel().setValueAt(new BigDecimal("1000000000"), row, 3);
			}
		});
		click(panel, screen.getMessage("SAVE"));
		// The failure must be reported in a message box, not left silent.
		assertEquals("保存失败！", nextMessage());
	}

	/** The quantity-unit tree (the third) shows the dishes saved with a quantity unit (ShowNumUnit), not the multi-unit flag. */
	@Test
	public void quantityUnitTreeShowsTheSavedSetting() throws Exception {
		// The flag is set before the screen opens so its trees load it.
		spring.executeUpdateSql("UPDATE CaiPing SET ShowNumUnit = 1 WHERE CaiPingID = '0102'");
		Container panel = open(new UnitMgr(), null);
		// The third tree lists the quantity-unit setting.
		JTree quantityTree = Screens.find(panel, JTree.class).get(2);
		Screens.waitFor(() -> node(quantityTree, "米饭") != null);
		assertEquals(TriState.SELECTED, node(quantityTree, "米饭").getState());
	}

	@Test
	public void hideDishInAMealPeriod() throws Exception {
		tickDishForMealPeriod(new CanDuanHide(), "NM_HideFoodInCanDuan");
	}

	@Test
	public void soldOutDishInAMealPeriod() throws Exception {
		tickDishForMealPeriod(new CanDuanGuQing(), "NM_GuQingFoodInCanDuan");
	}

	@Test
	public void servingTimeLimitOfADishCategory() throws Exception {
		CaiPinChaoShi screen = new CaiPinChaoShi();
		Container panel = open(screen, null);
		Screens.waitFor(() -> !Screens.find(panel, JTable.class).isEmpty() && Screens.find(panel, JTable.class).get(0).getRowCount() > 0);
		JTable table = Screens.find(panel, JTable.class).get(0);
		for (int row = 0; row < table.getRowCount(); row++) {
			// Column 0 holds the category name and column 1 its time limit.
			if ("热菜".equals(table.getValueAt(row, 0))) table.getModel().setValueAt(30, row, 1);
		}
		click(panel, screen.getMessage("SAVE"));
		// 热菜's row is saved under category ID 01.
		assertEquals(30, sql("SELECT OverTime FROM CaiPingDaiLei WHERE CaiPingDaiLeiID = '01'"));
	}

	@Test
	public void chefIsMarkedByTicking() throws Exception {
		CaiPinChuShi screen = new CaiPinChuShi();
		Container panel = open(screen, null);
		// The staff tree lists staff 0000 as 管理员, the row whose IsCook is checked.
		tick(panel, "管理员");
		click(panel, screen.getMessage("SAVE"));
		assertEquals(1, ((Number) sql("SELECT IsCook FROM XiTongYongHu WHERE StaffID = '0000'")).intValue());
	}

	@Test
	public void tablePriceIsSavedPerTableType() throws Exception {
		// Arguments are the table-type column 四人台, the price table, and its table-type link
		// column.
		savePrice(new TablePriceSetting(), "四人台", "MN_CaiPinAndTableType", "TableType");
	}

	@Test
	public void mealPeriodPriceIsSavedPerMealPeriod() throws Exception {
		// The meal-period column 全天 maps to MN_CaiPinAndCanDuan and its CanDuan link.
		savePrice(new CanDuanPriceSetting(), "全天", "MN_CaiPinAndCanDuan", "CanDuan");
	}

	/** A meal-period price saved for a dish unit whose name has an apostrophe is stored for that unit. */
	@Test
	public void mealPeriodPriceIsSavedForAUnitNamedWithAnApostrophe() throws Exception {
		// The apostrophe is doubled inside the SQL literal, so the unit stored is baker's dozen on
		// dish 0102.
		spring.executeUpdateSql("INSERT INTO CPDanWeiJiaGe (DanWeiMing, JiaGe, BiLv, NoBilling, CaiP) SELECT 'baker''s dozen', 50, 13, 0, PID FROM CaiPing WHERE CaiPingID = '0102'");
		// The finally block removes the unit and its price, so later cases list only the seeded
		// units.
		try {
			CanDuanPriceSetting item = new CanDuanPriceSetting();
			Container panel = open(item, null);
			AbstractTableModel model = (AbstractTableModel) dishTable(panel).getModel();
			int col = model.findColumn("全天");
			for (int row = 0; row < model.getRowCount(); row++) {
				// Column 2 holds the unit name, here with its single apostrophe.
				if ("baker's dozen".equals(model.getValueAt(row, 2))) model.setValueAt(new BigDecimal(48), row, col);
			}
			click(panel, item.getMessage("SAVE"));
			String price = "SELECT CAST(Price AS INT) FROM MN_CaiPinAndCanDuan WHERE Unit = 'baker''s dozen'";
			Screens.waitFor(() -> sql(price) != null);
			assertEquals(48, sql(price));
		} finally {
			spring.executeUpdateSql("DELETE FROM MN_CaiPinAndCanDuan WHERE Unit = 'baker''s dozen'");
			spring.executeUpdateSql("DELETE FROM CPDanWeiJiaGe WHERE DanWeiMing = 'baker''s dozen'");
		}
	}

	@Test
	public void specialPriceIsSavedForTheScheme() throws Exception {
		// Scheme T1 gives the screen's scheme table a row to select.
		spring.executeUpdateSql("INSERT INTO NM_FoodSpcPrice (ID, Name) VALUES ('T1', 'x')");
		DspNM_FoodSpcPrice screen = new DspNM_FoodSpcPrice();
		Container panel = open(screen, "NM_FoodSpcPrice");
		JTable schemes = Screens.find(panel, JTable.class).get(0);
		// The tree's appearance is the sign that the screen is built.
		Screens.waitFor(() -> !Screens.find(panel, JTree.class).isEmpty());
		SwingUtilities.invokeAndWait(() -> schemes.setRowSelectionInterval(0, 0));
		JTable table = dishTable(panel);
		for (int row = 0; row < table.getModel().getRowCount(); row++) {
			if ("0101".equals(table.getModel().getValueAt(row, 0)) && "大份".equals(table.getModel().getValueAt(row, 2))) {
				// Column 3 of the 大份 row takes the special price. There is no save click: the
				// assertion reads the table right after the edit, so setting the cell itself must
				// store the price, with CanDuan left null.
				table.getModel().setValueAt(new BigDecimal("35"), row, 3);
			}
		}
		assertEquals(35, sql("SELECT CAST(i.Price AS INT) FROM NM_FoodSpcPriceItem i INNER JOIN NM_FoodSpcPrice t ON t.PID = i.Type"
				+ " WHERE t.ID = 'T1' AND i.Unit = '大份' AND i.CanDuan IS NULL"));
	}

	/** At a branch shop whose headquarters answers the save with an error status, the screen says the server failed. */
	@Test
	public void mealPeriodPriceSavedAtABranchTellsOfAFailedAnswer() throws Exception {
		// Headquarters answers every request with status 500.
		HttpServer hq = headquarters(500, new Vector<String>());
		try {
			CanDuanPriceSetting item = new CanDuanPriceSetting();
			Container panel = open(item, null);
			typePrice(dishTable(panel), "全天", 46);
			click(panel, item.getMessage("SAVE"));
			// The text the screen shows when the server's answer is a failure.
			assertEquals("服务端连接失败，请检查网络连接！谢谢", nextMessage());
		} finally {
			// Runs even on failure, so the branch settings never leak into later cases.
			noHeadquarters(hq);
		}
	}

	/** The same for a table-type price. */
	@Test
	public void tableTypePriceSavedAtABranchTellsOfAFailedAnswer() throws Exception {
		HttpServer hq = headquarters(500, new Vector<String>());
		try {
			TablePriceSetting item = new TablePriceSetting();
			Container panel = open(item, null);
			typePrice(dishTable(panel), "四人台", 46);
			click(panel, item.getMessage("SAVE"));
			assertEquals("服务端连接失败，请检查网络连接！谢谢", nextMessage());
		} finally {
			noHeadquarters(hq);
		}
	}

	/** A table-type price too large for its column (ten digits) saved: the screen says the save failed. */
	@Test
	public void tableTypePriceThatCannotBeStoredSaysTheSaveFailed() throws Exception {
		TablePriceSetting item = new TablePriceSetting();
		Container panel = open(item, null);
		// A ten-digit price, too large for the price column.
		typePrice(dishTable(panel), "四人台", 1000000000);
		click(panel, item.getMessage("SAVE"));
		assertEquals("保存失败！", nextMessage());
	}

	/** A search typed after a category is chosen in the special-price screen's tree lists only that category's dishes. */
	@Test
	public void specialPriceSearchKeepsTheChosenCategory() throws Exception {
		// Seeds category T6, its sub-category and dish T601, whose name shares 鸡 with 宫保鸡丁.
		spring.executeUpdateSql("INSERT INTO CaiPingDaiLei (CaiPingDaiLeiID, CaiPingDaiLeiName, Hide) VALUES ('T6', '主食', 0)");
		spring.executeUpdateSql("INSERT INTO CaiPingXiaoLei (CaiPingXiaoLeiID, CaiPingXiaoLeiName, Hide, DaiLei) SELECT 'T6', '面点', 0, PID"
				+ " FROM CaiPingDaiLei WHERE CaiPingDaiLeiID = 'T6'");
		spring.executeUpdateSql("INSERT INTO CaiPing (CaiPingID, CaiPingName, JiaGe, MoRenDanWei, XiaoLei) SELECT 'T601', '鸡丝面', 12, '碗', PID"
				+ " FROM CaiPingXiaoLei WHERE CaiPingXiaoLeiID = 'T6'");
		try {
			DspNM_FoodSpcPrice screen = new DspNM_FoodSpcPrice();
			Container panel = open(screen, "NM_FoodSpcPrice");
			dishTable(panel);
			// After each step the screen is left to settle before the next one reads it.
			Screens.settle();
			// The last tree is the category tree.
			JTree tree = Screens.find(panel, JTree.class).get(Screens.find(panel, JTree.class).size() - 1);
			int[] row = { -1 };
			SwingUtilities.invokeAndWait(() -> {
				// The last row whose label contains 主食 is selected; -1 is left when none is found.
				for (int r = 0; r < tree.getRowCount(); r++) if (String.valueOf(tree.getPathForRow(r).getLastPathComponent()).contains("主食")) row[0] = r;
				tree.setSelectionRow(row[0]);
			});
			Screens.settle();
			// The search field is taken by its field name, tfIDOrName.
			TextFieldEx search = Screens.field(screen, "tfIDOrName");
			SwingUtilities.invokeAndWait(() -> search.setText("鸡"));
			Screens.settle();
			JTable shown = Screens.find(panel, JTable.class).get(Screens.find(panel, JTable.class).size() - 1);
			// The search 鸡 alone would match both 鸡丝面 and 宫保鸡丁. With 主食 chosen, only the one row
			// of 鸡丝面 may remain.
			assertEquals(1, shown.getModel().getRowCount());
			assertEquals("鸡丝面", shown.getModel().getValueAt(0, 1));
		} finally {
			// a second category would stand in the cases that list the dishes
			spring.executeUpdateSql("DELETE FROM CaiPing WHERE CaiPingID = 'T601'");
			// Rows are removed child first: dish, then sub-category, then category.
			spring.executeUpdateSql("DELETE FROM CaiPingXiaoLei WHERE CaiPingXiaoLeiID = 'T6'");
			spring.executeUpdateSql("DELETE FROM CaiPingDaiLei WHERE CaiPingDaiLeiID = 'T6'");
		}
	}

	/** A member type removed, the table rebuilt (the screen opened again): the original-price columns stay read-only. */
	@Test
	public void specialPriceOriginalColumnsStayReadOnlyAfterAMemberTypeIsRemoved() throws Exception {
		// An extra member type adds columns to the price table on the first load.
		spring.executeUpdateSql("INSERT INTO Crm_member_type (ID, Name) VALUES ('SP', 'silver')");
		DspNM_FoodSpcPrice screen = new DspNM_FoodSpcPrice();
		Container panel = open(screen, "NM_FoodSpcPrice");
		dishTable(panel);
		// The type is removed after the first load, and the same screen is opened again to rebuild
		// its table.
		spring.executeUpdateSql("DELETE FROM Crm_member_type WHERE ID = 'SP'");
		open(screen, "NM_FoodSpcPrice");
		Screens.settle();
		JTable table = dishTable(panel);
		int cols = table.getModel().getColumnCount();
		// Checks the upper half of the columns after the first four, leaving one out. With 9
		// columns the loop starts at 4 + (9 - 5) / 2 = 6 and checks 6, 7 and 8 on row 0.
		for (int c = 4 + (cols - 5) / 2; c < cols; c++) assertEquals("column " + c, false, table.getModel().isCellEditable(0, c));
	}

	/** At a branch shop, a category's not-multi-select flag ticked on the category cooking-method tab is the flag sent to headquarters. */
	@Test
	public void categoryNotMultiSelectFlagIsSentToHeadquarters() throws Exception {
		// A Vector, because the server thread adds to it while the test reads.
		List<String> sent = new Vector<String>();
		HttpServer hq = headquarters(200, sent);
		try {
			Container panel = open(new DspCaiPingZuoFa(), "CaiPingZuoFa");
			// Tab index 1 holds the category cooking methods.
			SwingUtilities.invokeAndWait(() -> Screens.find(panel, JTabbedPane.class).get(0).setSelectedIndex(1));
			JTable categories = null;
			// The category table is picked by its model class name, DLTableModel.
			for (JTable t : Screens.find(panel, JTable.class)) if (t.getModel().getClass().getSimpleName().equals("DLTableModel")) categories = t;
			AbstractTableModel model = (AbstractTableModel) categories.getModel();
			Screens.waitFor(() -> model.getRowCount() > 0);
			// The flag in column 3 is flipped from whatever was stored, so a change is sent in
			// either case.
			boolean ticked = (Boolean) model.getValueAt(0, 3);
			SwingUtilities.invokeAndWait(() -> model.setValueAt(!ticked, 0, 3));
			// No wait is made, so the send must finish within the edit. The first body is read as
			// JSON, and its Zlxgs.BuKeDuoXuan must be the new value as text.
			assertEquals(String.valueOf(!ticked), new JSONObject(sent.get(0)).getJSONObject("Zlxgs").getString("BuKeDuoXuan"));
		} finally {
			noHeadquarters(hq);
		}
	}

	/** At a branch shop, a dish's not-multi-select flag ticked on the dish cooking-method tab is the flag sent to headquarters. */
	@Test
	public void dishNotMultiSelectFlagIsSentToHeadquarters() throws Exception {
		List<String> sent = new Vector<String>();
		HttpServer hq = headquarters(200, sent);
		try {
			Container panel = open(new DspCaiPingZuoFa(), "CaiPingZuoFa");
			// Tab index 3 holds the dish cooking methods; their table has model CPTableModel and
			// the flag is in column 5.
			SwingUtilities.invokeAndWait(() -> Screens.find(panel, JTabbedPane.class).get(0).setSelectedIndex(3));
			JTable dishes = null;
			for (JTable t : Screens.find(panel, JTable.class)) if (t.getModel().getClass().getSimpleName().equals("CPTableModel")) dishes = t;
			AbstractTableModel model = (AbstractTableModel) dishes.getModel();
			Screens.waitFor(() -> model.getRowCount() > 0);
			boolean ticked = (Boolean) model.getValueAt(0, 5);
			SwingUtilities.invokeAndWait(() -> model.setValueAt(!ticked, 0, 5));
			assertEquals(String.valueOf(!ticked), new JSONObject(sent.get(0)).getJSONObject("Zlxgs").getString("BuKeDuoXuan"));
		} finally {
			noHeadquarters(hq);
		}
	}

	/** Edit mode, a new row typed into the screen's table (column and text pairs), saved. */
	private static void addRowAndSave(FunctionItemBase item, String bean, Object... cells) throws Exception {
		Container panel = open(item, bean);
		// Waits until the screen shows a table.
		Screens.waitFor(() -> false == Screens.find(panel, JTable.class).isEmpty());
		// Edit mode must be entered before AddAction appends a row.
		click(panel, "EditAction");
		click(panel, "AddAction");
		JTable table = Screens.find(panel, JTable.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			// cells alternate an Integer column index and a value, all written into the last row.
			// For example, 0, "辣度", 2, "微辣" fills columns 0 and 2.
			for (int i = 0; i < cells.length; i += 2) table.getModel().setValueAt(cells[i + 1], table.getModel().getRowCount() - 1, (Integer) cells[i]);
		});
		click(panel, "SaveAction");
	}

	@Test
	public void tasteTypeWithATasteIsSaved() throws Exception {
		// One row carries both the taste type 辣度 and the taste 微辣.
		addRowAndSave(DspBeanBaseDlg.getDlgByBeanName("KouWei"), "KouWei", 0, "辣度", 2, "微辣");
		assertEquals("微辣", sql("SELECT k.KouWeiName FROM KouWei k INNER JOIN KouWeiLeiXing t ON t.PID = k.LeiXing WHERE t.KouWeiLeiXingName = '辣度'"));
	}

	@Test
	public void dishShapeIsSaved() throws Exception {
		addRowAndSave(DspBeanBaseDlg.getDlgByBeanName("CaiPingXingZhuang"), "CaiPingXingZhuang", 0, "圆形");
		// With no category chosen, the shape is stored with DaiLei null.
		assertEquals(1, sql("SELECT COUNT(*) FROM CaiPingXingZhuang WHERE CaiPingXingZhuangName = '圆形' AND DaiLei IS NULL"));
	}

	@Test
	public void cookingMethodIsAddedUnderANewType() throws Exception {
		DspCaiPingZuoFa screen = new DspCaiPingZuoFa();
		Container panel = open(screen, "CaiPingZuoFa");
		// Screens.input is the text the screen's input box will return for the new type.
		Screens.input = "蒸法";
		click(panel, "AddTYZFTypeAction");
		JTable types = Screens.find(panel, JTable.class).get(0);
		Screens.waitFor(() -> types.getRowCount() > 0);
		// The new type is taken to be the last row.
		SwingUtilities.invokeAndWait(() -> types.setRowSelectionInterval(types.getRowCount() - 1, types.getRowCount() - 1));
		// The add dialog is modal, so it is opened through openDialog.
		AddCaiPingZuoFa dlg = openDialog(panel, "AddZuoFaAction", AddCaiPingZuoFa.class);
		// The dialog's first text field takes the method's name.
		SwingUtilities.invokeAndWait(() -> Screens.find(dlg, JTextField.class).get(0).setText("清蒸"));
		click(dlg, "ActionForCommit");
		// The dialog is disposed on the event thread once the commit has run.
		SwingUtilities.invokeAndWait(dlg::dispose);
		assertEquals("清蒸", sql("SELECT z.CaiPingZuoFaName FROM CaiPingZuoFa z INNER JOIN ZuoFaLeiBie t ON t.PID = z.LeiBie WHERE t.Name = '蒸法'"));
	}

	/** A cooking method removed while no type is selected (its type unticked with a ctrl-click) is removed and its table emptied. */
	@Test
	public void cookingMethodIsRemovedWithNoTypeSelected() throws Exception {
		Container panel = open(new DspCaiPingZuoFa(), "CaiPingZuoFa");
		// 炸法 is the type this case adds and removes again.
		Screens.input = "炸法";
		click(panel, "AddTYZFTypeAction");
		JTable types = Screens.find(panel, JTable.class).get(0);
		JTable methods = Screens.find(panel, JTable.class).get(1);
		try {
			Screens.settle();
			int[] type = { -1 };
			SwingUtilities.invokeAndWait(() -> {
				// The new type is found by name in column 0.
				for (int i = 0; i < types.getRowCount(); i++) if ("炸法".equals(types.getValueAt(i, 0))) type[0] = i;
				types.setRowSelectionInterval(type[0], type[0]);
			});
			AddCaiPingZuoFa dlg = openDialog(panel, "AddZuoFaAction", AddCaiPingZuoFa.class);
			SwingUtilities.invokeAndWait(() -> Screens.find(dlg, JTextField.class).get(0).setText("油炸"));
			click(dlg, "ActionForCommit");
			SwingUtilities.invokeAndWait(dlg::dispose);
			// The type's only method must be listed before it can be selected.
			Screens.waitFor(() -> methods.getRowCount() == 1);
			SwingUtilities.invokeAndWait(() -> {
				// The type selection is cleared, the case under test, while the method stays
				// selected.
				types.clearSelection();
				methods.setRowSelectionInterval(0, 0);
			});
			click(panel, "RmvZuoFaAction");
			Screens.waitFor(() -> methods.getRowCount() == 0);
			assertEquals(0, methods.getRowCount());
			// The method must be gone from both the table and the database.
			assertEquals(0, sql("SELECT COUNT(*) FROM CaiPingZuoFa WHERE CaiPingZuoFaName = '油炸'"));
		} finally {
			// a second type would stand in the case that adds a method under the last type
			spring.executeUpdateSql("DELETE FROM CaiPingZuoFa WHERE LeiBie IN (SELECT PID FROM ZuoFaLeiBie WHERE Name = '炸法')");
			// Methods go first because they refer to the type through LeiBie.
			spring.executeUpdateSql("DELETE FROM ZuoFaLeiBie WHERE Name = '炸法'");
		}
	}

	/**
	 * A new entry named through the screen's input box (its first list), an entry of its available
	 * list (the last list, its category picked in the screen's boxes) moved in by the move button or
	 * a double click, saved.
	 */
	private static void addEntryWith(String bean, String name, String pick, String move) throws Exception {
		Container panel = open(DspBeanBaseDlg.getDlgByBeanName(bean), bean);
		// The name the input box will return for the new entry.
		Screens.input = name;
		click(panel, "AddAction");
		// The first of the screen's lists holds the entries.
		List<JList> lists = Screens.find(panel, JList.class);
		// The last list holds the available items and the second the chosen ones.
		JList<?> available = lists.get(lists.size() - 1);
		JList<?> chosen = lists.get(1);
		// moved again while the reloads the new entry started still empty its chosen list
		for (int tries = 0; tries < 10 && !lists(chosen, pick); tries++) {
			// Reset on each try so a stale index from an earlier list is not reused.
			int[] idx = { -1 };
			Screens.waitFor(() -> {
				// the boxes (category, sub-category) are picked as each is (re)filled
				SwingUtilities.invokeLater(() -> {
					// Only boxes that have items but no selection get their first item.
					for (JComboBox<?> box : Screens.find(panel, JComboBox.class)) {
						if (box.getItemCount() > 0 && box.getSelectedIndex() < 0) box.setSelectedIndex(0);
					}
				});
				// The index of the last available item containing the text is kept.
				for (int i = 0; i < available.getModel().getSize(); i++) if (String.valueOf(available.getModel().getElementAt(i)).contains(pick)) idx[0] = i;
				return idx[0] >= 0;
			});
			SwingUtilities.invokeAndWait(() -> available.setSelectedIndex(idx[0]));
			// Without a move button, a double click on the item moves it.
			if (move == null) {
				SwingUtilities.invokeAndWait(() -> available.dispatchEvent(new MouseEvent(available, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)));
			} else {
				click(panel, move);
			}
			// The pause and queue drain let the chosen list show the move before the loop checks
			// it again.
			Thread.sleep(300);
			SwingUtilities.invokeAndWait(() -> { });
		}
		click(panel, "SaveAction");
	}

	/**
	 * Matches by substring of each element's text.
	 */
	private static boolean lists(JList<?> list, String text) {
		for (int i = 0; i < list.getModel().getSize(); i++) if (String.valueOf(list.getModel().getElementAt(i)).contains(text)) return true;
		return false;
	}

	@Test
	public void menuCategoryTakesADish() throws Exception {
		// Menu category 招牌菜 is added and given 宫保鸡丁 by double click.
		addEntryWith("CaiLei", "招牌菜", "宫保鸡丁", null);
		assertEquals("宫保鸡丁", sql("SELECT cp.CaiPingName FROM CPCaiPing c INNER JOIN CaiLei l ON l.PID = c.CaiL"
				+ " INNER JOIN CaiPing cp ON cp.PID = c.CaiP WHERE l.CaiLeiName = '招牌菜'"));
	}

	/** The import makes a menu category of each new sub-category, each with its own ID. */
	@Test
	public void importGivesEachNewMenuCategoryItsOwnID() throws Exception {
		// Sub-categories T8 and T9 go under category 01 so the import has two new ones.
		for (String[] xl : new String[][] { { "T8", "卤味" }, { "T9", "汤品" } }) {
			spring.executeUpdateSql("INSERT INTO CaiPingXiaoLei (CaiPingXiaoLeiID, CaiPingXiaoLeiName, Hide, DaiLei) SELECT ?, ?, 0, PID"
					+ " FROM CaiPingDaiLei WHERE CaiPingDaiLeiID = '01'", xl[0], xl[1]);
		}
		// The highest PID before the import, or 0 when the table is empty; rows above it are the
		// import's.
		Object last = sql("SELECT COALESCE(MAX(PID), 0) FROM CaiLei");
		try {
			click(open(DspBeanBaseDlg.getDlgByBeanName("CaiLei"), "CaiLei"), "DaoRuAction");
			// Two distinct IDs for the two names means each category got its own.
			assertEquals(2, sql("SELECT COUNT(DISTINCT CaiLeiID) FROM CaiLei WHERE CaiLeiName IN ('卤味', '汤品')"));
		} finally {
			// the categories it made (one holds the seeded dishes) would stand in the other menu-category cases
			spring.executeUpdateSql("DELETE FROM CPCaiPing WHERE CaiL > ?", last);
			// Links go before the categories they point to.
			spring.executeUpdateSql("DELETE FROM CaiLei WHERE PID > ?", last);
			spring.executeUpdateSql("DELETE FROM CaiPingXiaoLei WHERE CaiPingXiaoLeiID IN ('T8', 'T9')");
		}
	}

	@Test
	public void menuTakesAMenuCategory() throws Exception {
		// Menu category 热菜类 is seeded so it appears among the available items.
		spring.executeUpdateSql("INSERT INTO CaiLei (CaiLeiID, CaiLeiName) VALUES ('T1', '热菜类')");
		addEntryWith("CaiDan", "午市菜单", "热菜类", "ToLeftAction");
		assertEquals("热菜类", sql("SELECT l.CaiLeiName FROM CaiDanCaiLei c INNER JOIN CaiDan d ON d.PID = c.CaiD"
				+ " INNER JOIN CaiLei l ON l.PID = c.CaiL WHERE d.CaiDanName = '午市菜单'"));
	}

	@Test
	public void boardTakesAMenu() throws Exception {
		spring.executeUpdateSql("INSERT INTO CaiDan (CaiDanID, CaiDanName) VALUES ('T1', '晚市菜单')");
		addEntryWith("CanPai", "主餐牌", "晚市菜单", "ToLeftAction");
		assertEquals("晚市菜单", sql("SELECT d.CaiDanName FROM CanDanInCanPai c INNER JOIN CanPai p ON p.PID = c.CanP"
				+ " INNER JOIN CaiDan d ON d.PID = c.CaiD WHERE p.CanPaiName = '主餐牌'"));
	}

	/** A board of eleven menus lists them in their saved order: the eleventh ("10") last, not after the first. */
	@Test
	public void boardListsItsMenusInTheirSavedOrder() throws Exception {
		spring.executeUpdateSql("INSERT INTO CanPai (CanPaiID, CanPaiName) VALUES ('T9', '宴会餐牌')");
		// Menus M0 to M10 are linked to board T9 with link IDs "0" to "10" as text.
		for (int i = 0; i <= 10; i++) {
			spring.executeUpdateSql("INSERT INTO CaiDan (CaiDanID, CaiDanName) VALUES (?, ?)", "M" + i, "宴会菜单" + i);
			spring.executeUpdateSql("INSERT INTO CanDanInCanPai (CanDanInCanPaiID, CanP, CaiD) SELECT ?, p.PID, d.PID FROM CanPai p, CaiDan d"
					+ " WHERE p.CanPaiID = 'T9' AND d.CaiDanID = ?", String.valueOf(i), "M" + i);
		}
		Container panel = open(DspBeanBaseDlg.getDlgByBeanName("CanPai"), "CanPai");
		JList<?> boards = Screens.find(panel, JList.class).get(0);
		JList<?> menus = Screens.find(panel, JList.class).get(1);
		SwingUtilities.invokeAndWait(() -> {
			// Selecting the board loads its menus into the second list.
			for (int i = 0; i < boards.getModel().getSize(); i++) if ("宴会餐牌".equals(boards.getModel().getElementAt(i))) boards.setSelectedIndex(i);
		});
		Screens.waitFor(() -> menus.getModel().getSize() == 11);
		// Compared as text, "10" would sort between "1" and "2". The list must keep 宴会菜单0 to
		// 宴会菜单10 in numeric order.
		for (int i = 0; i <= 10; i++) assertEquals("宴会菜单" + i, menus.getModel().getElementAt(i));
	}

	@Test
	public void areaBoardIsSetForTheAreaAndMealPeriod() throws Exception {
		spring.executeUpdateSql("INSERT INTO CanPai (CanPaiID, CanPaiName) VALUES ('T2', '大厅餐牌')");
		Container panel = open(DspBeanBaseDlg.getDlgByBeanName("TaiQuCanPai"), "TaiQuCanPai");
		JTable table = Screens.find(panel, JTable.class).get(0);
		// Waits until the area rows and the board column are shown.
		Screens.waitFor(() -> table.getRowCount() > 0 && table.getColumnCount() > 1);
		click(panel, "EditAction");
		// Column 1 of row 0, area 01, takes the board by name.
		SwingUtilities.invokeAndWait(() -> table.getModel().setValueAt("大厅餐牌", 0, 1));
		click(panel, "SaveAction");
		assertEquals("大厅餐牌", sql("SELECT p.CanPaiName FROM TaiQuCanPai t INNER JOIN CanPai p ON p.PID = t.CanP"
				+ " INNER JOIN ZuoTaiQuYu q ON q.PID = t.TaiQ WHERE q.ZuoTaiQuYuID = '01'"));
	}

	@Test
	public void specialMenuTakesADish() throws Exception {
		// Special menu 节日菜 is given 米饭 by double click.
		addEntryWith("TeShuCaiShi", "节日菜", "米饭", null);
		assertEquals("米饭", sql("SELECT cp.CaiPingName FROM TeShuCaiShiCaiPing c INNER JOIN TeShuCaiShi t ON t.PID = c.TeShuCaiS"
				+ " INNER JOIN CaiPing cp ON cp.PID = c.CaiP WHERE t.TeShuCaiShiName = '节日菜'"));
	}

	/** The batch dialog the dish screen's button opens, the new dish ticked in it. */
	private static Window batchDialog(String button, Class<? extends Window> type, String dish) throws Exception {
		// The new dish is coded "01", then its name's length, then "9". For example, 拍黄瓜 gives
		// 0139 and 鱼香肉丝饭 gives 0159, under sub-category 01 at 8 per 份.
		spring.executeUpdateSql("INSERT INTO CaiPing (CaiPingID, CaiPingName, JiaGe, MoRenDanWei, XiaoLei) SELECT ?, ?, 8, '份', PID"
				+ " FROM CaiPingXiaoLei WHERE CaiPingXiaoLeiID = '01'", "01" + dish.length() + "9", dish);
		Container dishes = open(DspBeanBaseDlg.getDlgByBeanName("CaiPing"), "CaiPing");
		Window dlg = openDialog(dishes, button, type);
		// The dish is ticked in the dialog's own tree.
		tick(dlg, dish);
		return dlg;
	}

	@Test
	public void batchMoveTakesTheTickedDishToTheChosenSubCategory() throws Exception {
		// Sub-category 02 凉菜 under category 01 is the target of the move.
		spring.executeUpdateSql("INSERT INTO CaiPingXiaoLei (CaiPingXiaoLeiID, CaiPingXiaoLeiName, Hide, DaiLei) SELECT '02', '凉菜', 0, PID"
				+ " FROM CaiPingDaiLei WHERE CaiPingDaiLeiID = '01'");
		Window dlg = batchDialog("BatchUpdFoodXl", BatchUpdateFoodXl.class, "拍黄瓜");
		// The dialog's second tree lists the sub-categories.
		JTree categories = Screens.find(dlg, JTree.class).get(1);
		Screens.waitFor(() -> node(categories, "凉菜") != null);
		SwingUtilities.invokeAndWait(() -> categories.setSelectionPath(new TreePath(node(categories, "凉菜").getPath())));
		click(dlg, "ActionForCommit");
		SwingUtilities.invokeAndWait(dlg::dispose);
		// After the move, 拍黄瓜 must be under sub-category 02 with code 0201.
		assertEquals("0201", sql("SELECT cp.CaiPingID FROM CaiPing cp INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei"
				+ " WHERE cp.CaiPingName = '拍黄瓜' AND xl.CaiPingXiaoLeiID = '02'"));
	}

	@Test
	public void batchDeleteRemovesTheTickedDish() throws Exception {
		// 凉拌木耳 is on no bill, so its delete goes through.
		Window dlg = batchDialog("BatchDelFood", BatchDeleteFood.class, "凉拌木耳");
		click(dlg, "ActionForCommit");
		SwingUtilities.invokeAndWait(dlg::dispose);
		assertEquals(0, sql("SELECT COUNT(*) FROM CaiPing WHERE CaiPingName = '凉拌木耳'"));
	}

	/** A ticked dish still on a bill stops the whole delete: a dish ticked before it is kept too. */
	@Test
	public void batchDeleteKeepsEveryTickedDishWhenOneIsOnABill() throws Exception {
		spring.executeUpdateSql("INSERT INTO XiaoFeiCaiPingEx (XiaFeiCaiPingID, XiaFeiCaiPingName, XiaoFeiShuLiang) VALUES ('0159', '鱼香肉丝饭', 1)");
		Window dlg = batchDialog("BatchDelFood", BatchDeleteFood.class, "鱼香肉丝饭");
		// 宫保鸡丁 is ticked as well, so two dishes are in the delete.
		tick(dlg, "宫保鸡丁");
		click(dlg, "ActionForCommit");
		SwingUtilities.invokeAndWait(dlg::dispose);
		// Both dishes remain, since the one on a bill stops the whole delete.
		assertEquals(1, sql("SELECT COUNT(*) FROM CaiPing WHERE CaiPingName = '宫保鸡丁'"));
		assertEquals(1, sql("SELECT COUNT(*) FROM CaiPing WHERE CaiPingName = '鱼香肉丝饭'"));
	}

	/** The head office's display schemes (the module adds the screen at head office): a category shown in a new scheme. */
	@Test
	public void displaySchemeShowsTheTickedCategory() throws Exception {
		CaiPinXianShiTypeFangAn screen = new CaiPinXianShiTypeFangAn();
		Container panel = open(screen, null);
		// The name the input box returns for the new scheme.
		Screens.input = "早餐";
		click(panel, "ActionForAddBtn");
		JTable table = Screens.find(panel, JTable.class).get(0);
		Screens.waitFor(() -> table.getRowCount() > 0);
		SwingUtilities.invokeAndWait(() -> {
			// Column 0 holds the category name and column 1 its tick.
			for (int row = 0; row < table.getRowCount(); row++) if ("热菜".equals(table.getValueAt(row, 0))) table.getModel().setValueAt(true, row, 1);
		});
		click(panel, "ActionForSaveBtn");
		// A ticked category is stored with XianShi XS under the new scheme.
		assertEquals("XS", sql("SELECT i.XianShi FROM RC_CaiPinShowModeItem i INNER JOIN RC_CaiPinShowModeType t ON t.PID = i.ShowType"
				+ " INNER JOIN CaiPingDaiLei dl ON dl.PID = i.DaLei WHERE t.Name = '早餐' AND dl.CaiPingDaiLeiID = '01'"));
	}

	/** At a branch shop, a display scheme taken from headquarters that names a dish this shop lacks says the save failed and stays open. */
	@Test
	public void displaySchemeFromHeadquartersThatCannotBeStoredSaysTheSaveFailed() throws Exception {
		// One scheme, TpPid 7, whose details under key "7" name dish PID 99999.
		HttpServer hq = headquarters(200, new Vector<String>(), "{\"Code\":\"1\",\"Bills\":{\"XSFAs\":[{\"TpPid\":7,\"TpId\":\"01\",\"TpName\":\"午市\"}],"
				+ "\"XSMXs\":{\"7\":[{\"ImXianShi\":\"XS\",\"ImCaiP\":99999}]}}}");
		ImpCaiPinXianShiFangAnDlg dlg = null;
		try {
			Container panel = open(new CaiPinXianShiFangAn(), null);
			dlg = openDialog(panel, "ImportAction", ImpCaiPinXianShiFangAnDlg.class);
			JList<?> schemes = Screens.find(dlg, JList.class).get(0);
			// The dialog selects the first scheme once it has loaded the answer.
			Screens.waitFor(() -> schemes.getSelectedIndex() == 0);
			JButton commit = Screens.actionButton(dlg, "CommitAction");
			// invokeLater keeps the test thread free to read the message the commit shows.
			SwingUtilities.invokeLater(commit::doClick);
			assertEquals("保存失败！", nextMessage());
			Screens.settle();
			// The dialog is still open after the failed save.
			assertTrue(dlg.isVisible());
		} finally {
			// The dialog is disposed even when the case fails.
			if (dlg != null) SwingUtilities.invokeAndWait(dlg::dispose);
			noHeadquarters(hq);
		}
	}

	/** The dish display screen's Clear removes the display setting of the category it lists. */
	@Test
	public void displaySettingOfACategoryIsCleared() throws Exception {
		// Seeds a display setting for category 01 for Clear to remove.
		spring.executeUpdateSql("INSERT INTO RC_CaiPinShowMode (XianShi, DaLei) SELECT 'XS', PID FROM CaiPingDaiLei WHERE CaiPingDaiLeiID = '01'");
		String count = "SELECT COUNT(*) FROM RC_CaiPinShowMode em INNER JOIN CaiPingDaiLei dl ON dl.PID = em.DaLei WHERE dl.CaiPingDaiLeiID = '01'";
		Container panel = open(new CaiPinXianShiFangAn(), null);
		Screens.waitFor(() -> !Screens.find(panel, JTable.class).isEmpty() && Screens.find(panel, JTable.class).get(0).getRowCount() > 0);
		click(panel, "ClearAction");
		// The delete may finish after the click returns, so the count is polled.
		Screens.waitFor(() -> ((Number) sql(count)).intValue() == 0);
		assertEquals(0, ((Number) sql(count)).intValue());
	}

	/** A category ticked on the dish display screen after another workstation removed it: the save says it failed. */
	@Test
	public void displaySettingOfARemovedCategorySaysTheSaveFailed() throws Exception {
		// Category T7 is added so the screen lists it.
		spring.executeUpdateSql("INSERT INTO CaiPingDaiLei (CaiPingDaiLeiID, CaiPingDaiLeiName) VALUES ('T7', '甜品')");
		Container panel = open(new CaiPinXianShiFangAn(), null);
		// More than one row means T7 is listed alongside the seeded category.
		Screens.waitFor(() -> !Screens.find(panel, JTable.class).isEmpty() && Screens.find(panel, JTable.class).get(0).getRowCount() > 1);
		JTable table = Screens.find(panel, JTable.class).get(0);
		// The category is deleted behind the open screen.
		spring.executeUpdateSql("DELETE FROM CaiPingDaiLei WHERE CaiPingDaiLeiID = 'T7'");
		SwingUtilities.invokeAndWait(() -> {
			// Column 0 holds the category ID and column 2 the tick.
			for (int row = 0; row < table.getRowCount(); row++) if ("T7".equals(table.getValueAt(row, 0))) table.getModel().setValueAt(true, row, 2);
		});
		click(panel, "SaveAction");
		assertEquals("保存失败！", nextMessage());
	}

	/** A head-office menu edition (the module adds its screens at head office) takes the shop's current dishes, renumbered with its ID. */
	@Test
	public void menuEditionImportsTheCurrentDishes() throws Exception {
		// Edition 02 is the edition the dishes are imported into.
		spring.executeUpdateSql("INSERT INTO CaiPaiExt (CaiPaiID, CaiPaiName) VALUES ('02', '夏季版')");
		Container panel = open(DspBeanBaseDlg.getDlgByBeanName("CaiPaiExt"), "CaiPaiExt");
		ImportCaiPaiExtDlg dlg = openDialog(panel, "ImportOther", ImportCaiPaiExtDlg.class);
		JList<?> src = Screens.find(dlg, JList.class).get(0);
		JList<?> dest = Screens.find(dlg, JList.class).get(1);
		Screens.waitFor(() -> src.getModel().getSize() > 1);
		SwingUtilities.invokeAndWait(() -> {
			// The last source and the first destination are chosen.
			src.setSelectedIndex(src.getModel().getSize() - 1);
			dest.setSelectedIndex(0);
		});
		click(dlg, "ImportAction");
		SwingUtilities.invokeAndWait(dlg::dispose);
		// The dish keeps its code behind the edition ID: "02" + "0101" gives 020101.
		assertEquals("020101", sql("SELECT cp.CaiPingID FROM CaiPingExt cp INNER JOIN CaiPingXiaoLeiExt xl ON xl.PID = cp.XiaoLei"
				+ " INNER JOIN CaiPingDaiLeiExt dl ON dl.PID = xl.DaiLei INNER JOIN CaiPaiExt e ON e.PID = dl.CaiPai"
				+ " WHERE e.CaiPaiName = '夏季版' AND cp.CaiPingName = '宫保鸡丁'"));
	}

	/** A head-office menu edition published (the edition screen's publish button) to the ticked shop: that shop's row is marked to take it. */
	@Test
	public void menuEditionIsPublishedToTheTickedShop() throws Exception {
		spring.executeUpdateSql("INSERT INTO CaiPaiExt (CaiPaiID, CaiPaiName) VALUES ('03', '冬季版')");
		// Two shops of kind MDFD, so the ticked one can be told apart from the other.
		spring.executeUpdateSql("INSERT INTO RC_ZuZhiJiGou (ID, Name, XingZhi) VALUES ('S01', '东店', 'MDFD'), ('S02', '西店', 'MDFD')");
		Container panel = open(DspBeanBaseDlg.getDlgByBeanName("CaiPaiExt"), "CaiPaiExt");
		JTable editions = Screens.find(panel, JTable.class).get(0);
		int[] row = { -1 };
		Screens.waitFor(() -> {
			// Every cell is scanned for the edition's name.
			for (int r = 0; r < editions.getRowCount(); r++) for (int c = 0; c < editions.getColumnCount(); c++) if ("冬季版".equals(editions.getValueAt(r, c))) row[0] = r;
			return row[0] >= 0;
		});
		SwingUtilities.invokeAndWait(() -> editions.setRowSelectionInterval(row[0], row[0]));
		CaiPaiCaiPinFaBu dlg = openDialog(panel, "FaBuAction", CaiPaiCaiPinFaBu.class);
		JTable shops = Screens.find(dlg, JTable.class).get(0);
		Screens.waitFor(() -> shops.getRowCount() == 2);
		SwingUtilities.invokeAndWait(() -> {
			// Only shop S01 is ticked, in column 2.
			for (int r = 0; r < shops.getRowCount(); r++) if ("S01".equals(shops.getValueAt(r, 0))) shops.setValueAt(true, r, 2);
		});
		click(dlg, "OKAction");
		SwingUtilities.invokeAndWait(dlg::dispose);
		// S01 must carry the edition's PID with IsUpgCpai 1, while S02 keeps neither.
		assertEquals(sql("SELECT PID FROM CaiPaiExt WHERE CaiPaiID = '03'"), sql("SELECT CpaiPid FROM RC_ZuZhiJiGou WHERE ID = 'S01' AND IsUpgCpai = 1"));
		assertEquals(0, sql("SELECT COUNT(*) FROM RC_ZuZhiJiGou WHERE ID = 'S02' AND (IsUpgCpai = 1 OR CpaiPid IS NOT NULL)"));
	}
}
