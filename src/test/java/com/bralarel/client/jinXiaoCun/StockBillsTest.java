/*
 * Runs the warehouse module's bills and page jobs through their screens against the test database,
 * then checks stock and bill rows with SQL. Class setup seeds a goods type, goods SB-G1 at 2,
 * supplier SB and customer SB once. Each test makes its own warehouse with store, so stock read by
 * warehouse ID never mixes between tests. A bill test goes through open, the header fields and
 * line, then presses the audit button. open and line wait for the screen to swap in a new items
 * list, which is how a finished reload is detected.
 */
package com.bralarel.client.jinXiaoCun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.Screens;
import com.bralarel.client.jinXiaoCun.CGGL.CaiGouRuKu;
import com.bralarel.client.jinXiaoCun.CGGL.CaiGouTuiHuo;
import com.bralarel.client.jinXiaoCun.CGGL.SetDingDanDlg;
import com.bralarel.client.jinXiaoCun.DDGL.CaiGouDingHuo;
import com.bralarel.client.jinXiaoCun.DDGL.ContractMgr;
import com.bralarel.client.jinXiaoCun.KCGL.AutoSale;
import com.bralarel.client.jinXiaoCun.KCGL.BuMenLingLiao;
import com.bralarel.client.jinXiaoCun.KCGL.CangKuBaoSun;
import com.bralarel.client.jinXiaoCun.KCGL.CangKuDiaoBo;
import com.bralarel.client.jinXiaoCun.KCGL.WuPingJiaGong;
import com.bralarel.client.jinXiaoCun.XSGL.XiaoShouChuKu;
import com.bralarel.client.jinXiaoCun.initsys.InitCanKu;
import com.bralarel.client.jinXiaoCun.tiaoJia.CangKuTiaoJia;
import com.bralarel.client.jinXiaoCun.ymcl.YueMoJieZhang;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.ModuleBase;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;

import java.awt.Container;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The warehouse module's jobs as their screens do them: for a bill, the header picked, goods added
 * as the goods picker hands them over, quantity (and price) typed into the table, saved, then
 * audited; opening stock, price adjustment and month-end through their pages' buttons. Every
 * question is answered yes. The stock posted is read back. Goods 米 (kg, 2.00) in a warehouse of
 * each test's own.
 */
public class StockBillsTest {
	/**
	 * Set once in data and shared by every static helper and test.
	 */
	static SpringContextAdapter spring;

	@BeforeClass
	public static void data() throws Exception {
		BackOfficeDb.start();
		spring = SpringContextAdapter.getInstance();
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'"));
		sql("INSERT INTO GoodsSuperType (ID, Name) VALUES ('SB', '粮油')");
		sql("INSERT INTO GoodsType (GoodsTypeID, GoodsTypeName, DaLei) SELECT 'SB', '米面', PID FROM GoodsSuperType WHERE ID = 'SB'");
		sql("INSERT INTO Goods (GoodsID, GoodsName, JiBenDanWei, JiBenJiaGe, WuPingLeiXing) SELECT 'SB-G1', '米', 'kg', 2, PID"
				+ " FROM GoodsType WHERE GoodsTypeID = 'SB'");
		sql("INSERT INTO Supplier (SupplierID, SupplierName) VALUES ('SB', '粮行')");
		sql("INSERT INTO Customer (CustomerID, CustomerName) VALUES ('SB', '食堂')");
	}

	static void sql(String sql, Object... params) {
		// Fails with the SQL text as the message when executeUpdateSql reports false, so a broken
		// seed stops the test where it happens.
		assertTrue(sql, spring.executeUpdateSql(sql, params));
	}

	/** A warehouse of the test's own holding qty of 米 at 2.00. */
	static Object store(String id, int qty) {
		// The name is set equal to the ID because the scope lists are later searched by name with
		// the ID string.
		sql("INSERT INTO Warehouse (WarehouseID, WarehouseName) VALUES (?, ?)", id, id);
		// No stock row is written for 0, so stock returns null until a bill posts one; the
		// purchase-order test relies on that null.
		if (qty > 0) sql("INSERT INTO ShangPingKuCunQingKuang (CangKu, ShangPing, ShuLiang, JiaGe) SELECT ck.PID, g.PID, ?, 2"
				+ " FROM Warehouse ck, Goods g WHERE ck.WarehouseID = ? AND g.GoodsID = 'SB-G1'", qty, id);
		return spring.loadBean("Warehouse", "WHERE WarehouseID = '" + id + "'");
	}

	static BigDecimal stock(String store) {
		// Reads the single stock row of the warehouse with that ID, or null when there is none.
		return (BigDecimal) spring.executeSqlRetObj("SELECT kc.ShuLiang FROM ShangPingKuCunQingKuang kc JOIN Warehouse ck"
				+ " ON kc.CangKu = ck.PID WHERE ck.WarehouseID = ?", store);
	}

	static void assertNum(String expected, Object actual) {
		// compareTo ignores scale, so 5.00 equals 5; the failure message shows the actual value.
		assertEquals(String.valueOf(actual), 0, new BigDecimal(expected).compareTo((BigDecimal) actual));
	}

	/** The screen opened on a new bill. */
	static <T extends St_BillBase> T open(T screen) throws Exception {
		screen.init();
		// Keeps the list reference from before reflash; the wait ends when a different list object
		// has replaced it, so identity is compared, not contents.
		List<?> none = screen.items;
		screen.reflash();
		Screens.waitFor(() -> screen.items != none);
		return screen;
	}

	/** One line of 米 typed into the bill, and the bill saved. */
	static void line(St_BillBase screen, String qty, String price) throws Exception {
		// Hands SB-G1 over as the goods picker would, which gives the bill its row 0.
		screen.pushSelectResult(Arrays.asList(goods()));
		if (price != null) screen.tableModel.setValueAt(new BigDecimal(price), 0, col(screen, "DanJia"));
		// Columns are found by attribute name, so each screen's column order does not matter here.
		screen.tableModel.setValueAt(new BigDecimal(qty), 0, col(screen, "ShuLiangHe"));
		screen.setDataHasChanged(true); // as the form's fields mark an edit
		List<?> typed = screen.items;
		press(screen.btnSave);
		Screens.waitFor(() -> screen.items != typed); // the saved bill shown again
	}

	/**
	 * Walks colIdxToAttr for the column bound to that attribute name; an unknown name fails with
	 * an AssertionError naming it.
	 */
	static int col(St_BillBase screen, String attr) {
		for (Map.Entry<Integer, com.bralarel.framework.iwd.Attr> e : screen.colIdxToAttr.entrySet())
			if (e.getValue().getName().equals(attr)) return e.getKey();
		throw new AssertionError(attr);
	}

	/** Presses the screen's button, every question it asks answered yes and its messages closed. */
	static void press(JButton button) throws Exception {
		// Waits until the button is enabled, then clicks it on the event thread and blocks until
		// the click's handler returns.
		Screens.waitFor(button::isEnabled);
		SwingUtilities.invokeAndWait(button::doClick);
	}

	/** The right granted to the user, as the rights screen grants one of the rights the program lists. */
	static void grant(String right) {
		((Authenticator) spring.getBean("Authenticator")).checkTYQX("0000", right);
		// The grant row ties user 0000 to the right found by its name in QuanXianZiYuan, enabled.
		sql("INSERT INTO User_TongYongQuanXian (Usr, QuanX, Enable) SELECT u.PID, q.PID, 1 FROM XiTongYongHu u, QuanXianZiYuan q"
				+ " WHERE u.StaffID = '0000' AND q.[Name] = ?", right);
	}

	/** The screen's button of that action. */
	static JButton button(Container screen, String action) {
		// Matches on the simple class name of the button's action, such as SaveAction; buttons
		// with no action are skipped.
		for (JButton b : Screens.find(screen, JButton.class))
			if (b.getAction() != null && b.getAction().getClass().getSimpleName().equals(action)) return b;
		throw new AssertionError(action);
	}

	/** The screen (its page opened as the module opens it) with the warehouse picked in its scope list. */
	static JPanel scope(FunctionItemBase screen, String store) throws Exception {
		JPanel panel = screen.getContentPanel();
		JComboBox<?> scope = Screens.find(panel, JComboBox.class).get(0);
		// The first combo box is the scope list, filled after the panel is built, so the test
		// waits until it has items.
		Screens.waitFor(() -> scope.getItemCount() > 0);
		Screens.settle(); // the type lists load after the scope list, and each load reloads the goods table
		// Selects by name, which store made equal to the warehouse ID.
		SwingUtilities.invokeAndWait(() -> scope.setSelectedItem(store));
		return panel;
	}

	static Object goods() {
		return spring.loadBean("Goods", "WHERE GoodsID = 'SB-G1'");
	}

	static {
		// Runs once when the class loads, before any test, so every question is answered yes
		// throughout.
		Screens.answerAll();
	}

	@Test
	public void purchaseInAuditedRaisesTheStockAndItsRedReversalTakesItBack() throws Exception {
		// The warehouse has no stock row, so auditing 5 makes the stock 5; after
		// CangKuDanChongHong is granted, the red reversal brings it back to 0.
		Object store = store("SB-IN", 0);
		CaiGouRuKu screen = open(new CaiGouRuKu());
		screen.pCangKu.setValue(store);
		screen.pGongYinShuang.setValue(spring.loadBean("Supplier", "WHERE SupplierID = 'SB'"));
		line(screen, "5", "3");
		press(screen.shenHeBtn);
		assertNum("5", stock("SB-IN"));
		grant("CangKuDanChongHong");
		press(screen.btnCH);
		assertNum("0", stock("SB-IN"));
	}

	/** A purchase taken from an order of 2 bags (10 kg, 20.00 a bag) gets the order line's amount, 2 x 20.00. */
	@Test
	public void purchaseFromAnOrderTakesTheOrderLinesAmount() throws Exception {
		// Order SB-DD1 of type CGDHD has one line of 2 bags at 20, which is 20 kg at 2 in base
		// units and an amount of 40.
		sql("INSERT INTO CangKuYeWuDan (CangKuYeWuDanID, CangKuYeWuDanLeiXing, RefFlag, GongYinShuang, KuaiPiaoShiJian)"
				+ " SELECT 'SB-DD1', 'CGDHD', 'ZC', PID, GETDATE() FROM Supplier WHERE SupplierID = 'SB'");
		sql("INSERT INTO ShangPingBianDongDan (CangKuYeWuDan, ShangPingHao, ShangPingMing, DanWei, ShuLiangHe, DanJia,"
				+ " JiBenDanWei, JiBenShuLiang, JiBenDanJia, JinE) SELECT PID, 'SB-G1', '米', '袋', 2, 20, 'kg', 20, 2, 40"
				+ " FROM CangKuYeWuDan WHERE CangKuYeWuDanID = 'SB-DD1'");
		try {
			CaiGouRuKu screen = open(new CaiGouRuKu());
			screen.pGongYinShuang.setValue(spring.loadBean("Supplier", "WHERE SupplierID = 'SB'"));
			// The condition waits for the order dialog's table to list an order before row 0 is
			// picked and committed.
			Screens.onDialog(SetDingDanDlg.class, dlg -> Screens.find(dlg.getContentPane(), JTable.class).get(0).getRowCount() > 0, dlg -> {
				Screens.find(dlg.getContentPane(), JTable.class).get(0).setRowSelectionInterval(0, 0);
				button(dlg.getContentPane(), "Commit").doClick();
			});
			press(screen.btnSetDingDan);
			// Taking the order fills the bill with exactly one line.
			Screens.waitFor(() -> screen.items.size() == 1);
			assertNum("40", screen.items.get(0).getJinE());
		} finally { // the order taken away again: the order test reads the only order
			sql("DELETE FROM ShangPingBianDongDan WHERE CangKuYeWuDan IN (SELECT PID FROM CangKuYeWuDan WHERE CangKuYeWuDanID = 'SB-DD1')");
			sql("DELETE FROM CangKuYeWuDan WHERE CangKuYeWuDanID = 'SB-DD1'");
		}
	}

	@Test
	public void purchaseReturnTakesTheGoodsOut() throws Exception {
		CaiGouTuiHuo screen = open(new CaiGouTuiHuo());
		// 10 in stock and 4 returned leave 6.
		screen.pCangKu.setValue(store("SB-TH", 10));
		screen.pGongYinShuang.setValue(spring.loadBean("Supplier", "WHERE SupplierID = 'SB'"));
		line(screen, "4", "2");
		press(screen.shenHeBtn);
		assertNum("6", stock("SB-TH"));
	}

	@Test
	public void requisitionMovesTheGoodsToTheDepartment() throws Exception {
		BuMenLingLiao screen = open(new BuMenLingLiao());
		screen.pCangKu.setValue(store("SB-LL", 10));
		// Department '02' must already exist; its department stock row is read below.
		screen.pBuMen.setValue(spring.loadBean("Department", "WHERE DepartmentID = '02'"));
		line(screen, "3", null);
		press(screen.shenHeBtn);
		assertNum("7", stock("SB-LL"));
		// The 3 taken out of the warehouse (10 to 7) show up as the department's stock.
		assertNum("3", spring.executeSqlRetObj("SELECT kc.ShuLiang FROM ShangPingBuMenQingKuang kc JOIN Department bm ON kc.BuMen = bm.PID"
				+ " WHERE bm.DepartmentID = '02'"));
	}

	@Test
	public void transferMovesTheGoodsBetweenWarehouses() throws Exception {
		CangKuDiaoBo screen = open(new CangKuDiaoBo());
		screen.pDiaoChuCangKu.setValue(store("SB-DC", 10));
		screen.pCangKu.setValue(store("SB-DR", 0));
		// 4 moves out of SB-DC (10 to 6) into SB-DR (0 to 4).
		line(screen, "4", null);
		press(screen.shenHeBtn);
		assertNum("6", stock("SB-DC"));
		assertNum("4", stock("SB-DR"));
	}

	@Test
	public void lossTakesTheGoodsOut() throws Exception {
		CangKuBaoSun screen = open(new CangKuBaoSun());
		screen.pCangKu.setValue(store("SB-BS", 10));
		line(screen, "2", null);
		press(screen.shenHeBtn);
		assertNum("8", stock("SB-BS"));
	}

	/** Lines cleared on a saved bill, which is then left unsaved for a new one, are still on it once the new bill is saved. */
	@Test
	public void linesClearedButLeftUnsavedStayWhenTheNextBillIsSaved() throws Exception {
		Object store = store("SB-CL", 10);
		CangKuBaoSun screen = open(new CangKuBaoSun());
		screen.pCangKu.setValue(store);
		line(screen, "2", null);
		// PID of the saved first bill, whose stored lines are counted later.
		Integer first = screen.getCurBillPID();
		// The clear action runs directly on the event thread instead of through a button, and the
		// bill is not saved after it.
		SwingUtilities.invokeAndWait(() -> screen.new ActionForClearBtn().actionPerformed(null));
		List<?> cleared = screen.items;
		// A new bill replaces the cleared one, and the wait is again for a new items list.
		press(screen.btnNewDan);
		Screens.waitFor(() -> screen.items != cleared);
		screen.pCangKu.setValue(store);
		line(screen, "1", null);
		// The first bill still holds its one stored line, though its lines were cleared on screen.
		assertEquals(1, spring.executeSqlRetObj("SELECT COUNT(1) FROM ShangPingBianDongDan WHERE CangKuYeWuDan = ?", first));
		String bills = "SELECT PID FROM CangKuYeWuDan WHERE CangKu = (SELECT PID FROM Warehouse WHERE WarehouseID = 'SB-CL')";
		sql("DELETE FROM ShangPingBianDongDan WHERE CangKuYeWuDan IN (" + bills + ")"); // month-end wants every bill audited
		sql("DELETE FROM CangKuYeWuDan WHERE PID IN (" + bills + ")");
	}

	/** The automatic sale of 2 米粥 (0.5 kg 米 each, taken from a warehouse, no department) takes 1 kg out once. */
	@Test
	public void autoSaleTakesTheDishesGoodsOutOfTheWarehouseOnce() throws Exception {
		store("SB-AS", 10);
		// Dish SB01 is seeded under dish subtype '01', which must already exist.
		sql("INSERT INTO CaiPing (CaiPingID, CaiPingName, JiaGe, MoRenDanWei, XiaoLei, ShuFuWuFei, XiaoShouTiCheng, ChengBengJia, GuQing,"
				+ " ShiJia, YinCan) SELECT 'SB01', '米粥', 5, '碗', PID, 0, 0, 0, 0, 0, 1 FROM CaiPingXiaoLei WHERE CaiPingXiaoLeiID = '01'");
		// Recipe: each dish takes 0.5 kg of SB-G1 out of SB-AS.
		sql("INSERT INTO CaiPYiWuP (CaiP, WuP, DanWei, ShuLiang, AutoSubWarehouse) SELECT cp.PID, g.PID, 'kg', 0.5, ck.PID"
				+ " FROM CaiPing cp, Goods g, Warehouse ck WHERE cp.CaiPingID = 'SB01' AND g.GoodsID = 'SB-G1' AND ck.WarehouseID = 'SB-AS'");
		// The sale's business date, 2001-01-01, is the day the screen's range is set to below.
		sql("INSERT INTO XiaoFeiDanEx (XiaoFeiDanID, YingYeRiQi, ShopID) VALUES ('SB-XF1', '2001-01-01', '')");
		// One dish line of 2 portions with Subed 0, so it is still to be taken out.
		sql("INSERT INTO XiaoFeiCaiPingEx (XiaoFeiD, XiaFeiCaiPingID, XiaFeiCaiPingName, DianCaiShuLiang, XiaoFeiShuLiang, ShiPinFei,"
				+ " TuiCaiShuLiang, JiaGongFei, ShiPinFuWuFei, JiaGongFuWuFei, ShiPinZheKuoE, JiaGongZheKuoE, ZengSong, DanWei, DanWeiBiLv,"
				+ " ChuPingBuMen, Subed) SELECT PID, 'SB01', '米粥', 2, 2, 0, 0, 0, 0, 0, 0, 0, 0, '碗', 1, '厨房', 0 FROM XiaoFeiDanEx"
				+ " WHERE XiaoFeiDanID = 'SB-XF1'");
		AutoSale screen = new AutoSale();
		// Builds the panel so the date fields exist before they are set.
		screen.getContentPanel();
		java.util.Date day = new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2001-01-01");
		Screens.<com.bralarel.client.ParaForInput.ParaForInputBase>field(screen, "paraKaiShiShiJian").setValue(day);
		Screens.<com.bralarel.client.ParaForInput.ParaForInputBase>field(screen, "paraJieShuShiJian").setValue(day);
		screen.reflash();
		press(Screens.field(screen, "btnZhuanJie"));
		// 2 dishes x 0.5 kg = 1 kg, so 10 becomes 9.
		assertNum("9", stock("SB-AS"));
		// Exactly one dish line of SB01 is now marked Subed = 1.
		assertEquals(1, ((Number) spring.executeSqlRetObj("SELECT COUNT(1) FROM XiaoFeiCaiPingEx WHERE XiaFeiCaiPingID = 'SB01' AND Subed = 1")).intValue());
	}

	@Test
	public void salesOutTakesTheGoodsOut() throws Exception {
		XiaoShouChuKu screen = open(new XiaoShouChuKu());
		screen.pCangKu.setValue(store("SB-XS", 10));
		screen.pKeHu.setValue(spring.loadBean("Customer", "WHERE CustomerID = 'SB'"));
		line(screen, "5", "3");
		press(screen.shenHeBtn);
		assertNum("5", stock("SB-XS"));
	}

	@Test
	public void purchaseOrderIsAuditedWithoutMovingStock() throws Exception {
		CaiGouDingHuo screen = open(new CaiGouDingHuo());
		screen.pCangKu.setValue(store("SB-DH", 0));
		screen.pGongYinShuang.setValue(spring.loadBean("Supplier", "WHERE SupplierID = 'SB'"));
		line(screen, "6", "2");
		press(screen.shenHeBtn);
		// Reads the only CGDHD bill; the order-taking test removes its order in a finally block so
		// that this stays true.
		Object[] order = (Object[]) spring.executeSqlRetObj("SELECT ShenHe, JInEHeJi FROM CangKuYeWuDan WHERE CangKuYeWuDanLeiXing = 'CGDHD'");
		assertEquals(1, ((Number) order[0]).intValue());
		// 6 kg x 2.00 = 12.
		assertNum("12", order[1]);
		// The warehouse was made with 0, so it has no stock row, and the audit must not have
		// created one.
		assertEquals(null, stock("SB-DH"));
	}

	@Test
	public void openingStockAuditedBecomesTheStock() throws Exception {
		store("SB-QC", 0);
		InitCanKu screen = new InitCanKu();
		JPanel panel = scope(screen, "SB-QC");
		// BeginInitAction starts opening-stock entry for the picked warehouse before goods are
		// added.
		press(button(panel, "BeginInitAction"));
		screen.pushSelectResult(Arrays.asList(goods()));
		JTable table = Screens.find(panel, JTable.class).get(0);
		table.getModel().setValueAt(new BigDecimal("2"), 0, 3);
		// Column 4 gets 8, the quantity the stock must show after audit; column 3 gets 2.
		table.getModel().setValueAt(new BigDecimal("8"), 0, 4);
		press(button(panel, "SaveAction"));
		press(button(panel, "ShenHeAction"));
		assertNum("8", stock("SB-QC"));
	}

	@Test
	public void priceAdjustmentSetsTheStockPrice() throws Exception {
		store("SB-TJ", 10);
		CangKuTiaoJia screen = new CangKuTiaoJia();
		JPanel panel = scope(screen, "SB-TJ");
		// The adjustment is started with BeginPanDian and closed with EndPanDian, after its price
		// is saved.
		press(button(panel, "BeginPanDian"));
		screen.pushSelectResult(Arrays.asList(goods()));
		JTable table = Screens.find(panel, JTable.class).get(0);
		// Column 5 takes the new price, 2.5, in place of 2.
		table.getModel().setValueAt(new BigDecimal("2.5"), 0, 5);
		press(button(panel, "SaveAction"));
		press(button(panel, "EndPanDian"));
		assertNum("2.5", spring.executeSqlRetObj("SELECT kc.JiaGe FROM ShangPingKuCunQingKuang kc JOIN Warehouse ck"
				+ " ON kc.CangKu = ck.PID WHERE ck.WarehouseID = 'SB-TJ'"));
	}

	@Test
	public void priceOfGoodsWithoutStockInTheStoreCanBeTyped() throws Exception {
		store("SB-TJ0", 0);
		CangKuTiaoJia screen = new CangKuTiaoJia();
		JPanel panel = scope(screen, "SB-TJ0");
		press(button(panel, "BeginPanDian"));
		screen.pushSelectResult(Arrays.asList(goods()));
		JTable table = Screens.find(panel, JTable.class).get(0);
		// The same price is typed for a warehouse with no stock row, and the table must keep it.
		table.getModel().setValueAt(new BigDecimal("2.5"), 0, 5);
		assertNum("2.5", table.getModel().getValueAt(0, 5));
	}

	@Test
	public void monthEndClosesThePeriodAndItsUndoReopensIt() throws Exception {
		JPanel panel = new YueMoJieZhang().getContentPanel();
		// Month-end balances one account period and writes month-end stocktake rows;
		// FanYueJieAction must undo both.
		press(button(panel, "ZhuanJieAction"));
		assertEquals(1, spring.executeSqlRetObj("SELECT COUNT(1) FROM St_AccountPeriod WHERE Balanced = 1"));
		assertTrue((Integer) spring.executeSqlRetObj("SELECT COUNT(1) FROM PanDianDan WHERE YueMoPanDian = 1") > 0);
		press(button(panel, "FanYueJieAction"));
		assertEquals(0, spring.executeSqlRetObj("SELECT COUNT(1) FROM St_AccountPeriod WHERE Balanced = 1"));
		assertEquals(0, spring.executeSqlRetObj("SELECT COUNT(1) FROM PanDianDan WHERE YueMoPanDian = 1"));
	}

	/** Month-end with a store whose stock (1,000,000 kg at 1,000.00) is worth more than a stocktake amount holds: the period stays open, with no month-end bills. */
	@Test
	public void monthEndWhoseStocktakeFailsLeavesThePeriodOpen() throws Exception {
		store("SB-YM", 0);
		// 1,000,000 kg at 1,000.00 is worth 1,000,000,000.
		sql("INSERT INTO ShangPingKuCunQingKuang (CangKu, ShangPing, ShuLiang, JiaGe) SELECT ck.PID, g.PID, 1000000, 1000"
				+ " FROM Warehouse ck, Goods g WHERE ck.WarehouseID = 'SB-YM' AND g.GoodsID = 'SB-G1'");
		try {
			press(button(new YueMoJieZhang().getContentPanel(), "ZhuanJieAction"));
			assertEquals(0, spring.executeSqlRetObj("SELECT COUNT(1) FROM St_AccountPeriod WHERE Balanced = 1"));
			assertEquals(0, spring.executeSqlRetObj("SELECT COUNT(1) FROM PanDianDan WHERE YueMoPanDian = 1"));
		} finally {
			// The stock and warehouse are removed whatever happens, so later month-end runs do not
			// meet this store.
			sql("DELETE FROM ShangPingKuCunQingKuang WHERE CangKu IN (SELECT PID FROM Warehouse WHERE WarehouseID = 'SB-YM')");
			sql("DELETE FROM Warehouse WHERE WarehouseID = 'SB-YM'");
		}
	}

	@Test
	public void contractPriceIsThePriceThePurchaseTakes() throws Exception {
		sql("INSERT INTO SupplierType (SupplierTypeID, SupplierTypeName) VALUES ('SB', '粮油')");
		// Supplier SB2 takes its type from the SupplierType table.
		sql("INSERT INTO Supplier (SupplierID, SupplierName, GongYinShuangLeiBei) SELECT 'SB2', '米行', PID FROM SupplierType");
		grant("CaiGaoHeTong");
		ContractMgr contracts = new ContractMgr();
		JPanel panel = contracts.getContentPanel();
		// The tree fills in the background, so the wait lasts until its root has at least one
		// child.
		Screens.waitFor(() -> !Screens.find(panel, JTree.class).isEmpty()
				&& ((DefaultMutableTreeNode) Screens.find(panel, JTree.class).get(0).getModel().getRoot()).getChildCount() > 0);
		JTree tree = Screens.find(panel, JTree.class).get(0);
		// The first leaf of the tree is selected as the contract's supplier.
		tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) tree.getModel().getRoot()).getFirstLeaf().getPath()));
		Thread.sleep(1000); // the supplier's contracts listed (in the background)
		// An empty task: when it returns, the events queued before it on the event thread have
		// run.
		SwingUtilities.invokeAndWait(() -> { });
		press(button(panel, "AddBill"));
		contracts.pushSelectResult(Arrays.asList(goods()));
		for (JTable t : Screens.find(panel, JTable.class))
			if (t.getRowCount() == 1 && t.getColumnCount() == 6) t.getModel().setValueAt(new BigDecimal("1.8"), 0, 5);
		press(button(panel, "SaveBill"));

		CaiGouRuKu purchase = open(new CaiGouRuKu());
		purchase.pCangKu.setValue(store("SB-HT", 0));
		purchase.pGongYinShuang.setValue(spring.loadBean("Supplier", "WHERE SupplierID = 'SB2'"));
		// Adding SB-G1 to a purchase from SB2 must bring the contract price 1.8 instead of the
		// goods' own 2.
		purchase.pushSelectResult(Arrays.asList(goods()));
		assertNum("1.8", purchase.items.get(0).getDanJia());
	}

	/** Processing, opened from the module: 4 kg of 米饭 made by its recipe (0.5 kg 米 each) out of the raw store into the product store. */
	@Test
	public void processingTurnsTheRecipeIngredientsIntoTheProduct() throws Exception {
		sql("INSERT INTO Goods (GoodsID, GoodsName, JiBenDanWei, JiBenJiaGe, WuPingLeiXing) SELECT 'SB-G2', '米饭', 'kg', 3, PID"
				+ " FROM GoodsType WHERE GoodsTypeID = 'SB'");
		// Recipe: one kg of SB-G2 takes 0.5 kg of SB-G1.
		sql("INSERT INTO MN_GoodsAndPeiLiao (ChengPing, PeiLiao, Unit, Amount) SELECT cp.PID, pl.PID, 'kg', 0.5"
				+ " FROM Goods cp, Goods pl WHERE cp.GoodsID = 'SB-G2' AND pl.GoodsID = 'SB-G1'");
		Object raw = store("SB-JGY", 10), made = store("SB-JGC", 0);
		CangKuGuanLi module = new CangKuGuanLi();
		SwingUtilities.invokeAndWait(module::init);
		// Finds the screen the module holds behind its pop-up buttons, so the test works on the
		// same object that Screens.open shows.
		WuPingJiaGong screen = (WuPingJiaGong) Screens.find(module, JButton.class).stream().map(JButton::getAction)
				.filter(a -> a instanceof ModuleBase.ActionPopDlg).map(a -> ((ModuleBase.ActionPopDlg) a).getFuncItem())
				.filter(WuPingJiaGong.class::isInstance).findFirst().get();
		// Captured before opening so the wait below sees the new bill's list.
		List<?> none = screen.items;
		Screens.open(module, WuPingJiaGong.class);
		Screens.waitFor(() -> screen.items != none); // the new bill shown
		// Warehouses, goods and quantity 4 are set in one event-thread task, and the data is
		// marked changed so the save acts on them.
		SwingUtilities.invokeAndWait(() -> {
			screen.pDiaoChuCangKu.setValue(raw);
			screen.pCangKu.setValue(made);
			screen.pushSelectResult(Arrays.asList(spring.loadBean("Goods", "WHERE GoodsID = 'SB-G2'")));
			screen.tableModel.setValueAt(new BigDecimal("4"), 0, col(screen, "ShuLiangHe"));
			screen.setDataHasChanged(true);
		});
		List<?> typed = screen.items;
		press(screen.btnSave);
		Screens.waitFor(() -> screen.items != typed);
		press(screen.shenHeBtn);
		// 4 kg x 0.5 = 2 kg comes out of SB-JGY (10 to 8), and 4 kg goes into SB-JGC.
		assertNum("8", stock("SB-JGY"));
		assertNum("4", stock("SB-JGC"));
		String line = "SELECT item.ShuLiangHe FROM ShangPingBianDongDan item JOIN CangKuYeWuDan b ON item.CangKuYeWuDan = b.PID"
				+ " WHERE b.CangKuYeWuDanLeiXing = ? AND b.ShenHe = 1 AND item.ShangPingHao = ?";
		// The audited bill WPJGHYD carries 2 of SB-G1, and WPJGCPD carries 4 of SB-G2.
		assertNum("2", spring.executeSqlRetObj(line, "WPJGHYD", "SB-G1"));
		assertNum("4", spring.executeSqlRetObj(line, "WPJGCPD", "SB-G2"));
	}
}
