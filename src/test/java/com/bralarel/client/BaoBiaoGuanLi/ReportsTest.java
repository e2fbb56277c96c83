package com.bralarel.client.BaoBiaoGuanLi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.Screens;
import com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi.HuiYuanChongZhiJiLu;
import com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi.Month;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.CaiPinXiaoShouHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi.DanJiLiCheng;
import com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi.KuCunYuJing;
import com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi.ShiShiWuPingOld;
import com.bralarel.client.BaoBiaoGuanLi.lshz.LianSuoDaySumReport;
import com.bralarel.client.BaoBiaoGuanLi.yingYeFenXi.ZhangDanMingXi;
import com.bralarel.client.BaoBiaoGuanLi.yybb.DayReport;
import com.bralarel.client.jinXiaoCun.KCGL.AutoSaleHistoryReport;
import com.bralarel.client.xianJinJuan.ZhuanTaiJiLu;
import com.bralarel.framework.comUtil.SpringContextAdapter;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewerToolbar;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One report of each machinery, filled as the screen fills it (init, then getJasperPrint: the
 * report's T-SQL on the stand-in, the design built in code) from bills the test writes today:
 * two settled bills of shop S1 (fish 2 x 30 and rice 1 x 5; fish 1 x 30), a recharge of 100, goods
 * under their minimum stock, goods taken for a dish sold, and an accounting period.
 */
public class ReportsTest {

	@BeforeClass
	public static void bills() throws Exception {
		BackOfficeDb.start();
		bill("RT-001", 3, "65", "('F01', '鱼', 2, 60), ('R01', '米饭', 1, 5)");
		bill("RT-002", 2, "30", "('F01', '鱼', 1, 30)");
		// goods RT-G1 (minimum 10) with 3 in stock in warehouse RT仓, and an accounting period
		sql("INSERT INTO GoodsSuperType (ID, Name) VALUES ('RT', '干货')");
		sql("INSERT INTO GoodsType (GoodsTypeID, GoodsTypeName, DaLei) SELECT 'RT', '米面', PID FROM GoodsSuperType WHERE ID = 'RT'");
		sql("INSERT INTO Goods (GoodsID, GoodsName, JiBenDanWei, Minimum, WuPingLeiXing) SELECT 'RT-G1', '面粉', 'kg', 10, PID"
				+ " FROM GoodsType WHERE GoodsTypeID = 'RT'");
		sql("INSERT INTO Warehouse (WarehouseID, WarehouseName) VALUES ('RT', 'RT仓')");
		sql("INSERT INTO ShangPingKuCunQingKuang (CangKu, ShangPing, ShuLiang, JiaGe) SELECT ck.PID, g.PID, 3, 2"
				+ " FROM Warehouse ck, Goods g WHERE ck.WarehouseID = 'RT' AND g.GoodsID = 'RT-G1'");
		// on bill RT-001 two 宫保鸡丁 whose stock was taken automatically, half a kg of 面粉 each
		sql("INSERT INTO XiaoFeiCaiPingEx (XiaoFeiD, XiaFeiCaiPingID, XiaFeiCaiPingName, DianCaiShuLiang, XiaoFeiShuLiang,"
				+ " ShiPinFei, TuiCaiShuLiang, JiaGongFei, ShiPinFuWuFei, JiaGongFuWuFei, ShiPinZheKuoE, JiaGongZheKuoE, ZengSong,"
				+ " DanWei, DanWeiBiLv, ChuPingBuMen, Subed) SELECT PID, '010101', '宫保鸡丁', 2, 2, 0, 0, 0, 0, 0, 0, 0, 0, '份', 1,"
				+ " '厨房', 1 FROM XiaoFeiDanEx WHERE XiaoFeiDanID = 'RT-001'");
		sql("INSERT INTO CaiPYiWuP (CaiP, WuP, DanWei, ShuLiang) SELECT cp.PID, g.PID, 'kg', 0.5 FROM CaiPing cp, Goods g"
				+ " WHERE cp.CaiPingID = '010101' AND g.GoodsID = 'RT-G1'");
		sql("INSERT INTO St_AccountPeriod (ID, Name, StartDate) VALUES ('RT', 'RT期间', GETDATE())");
		sql("INSERT INTO Crm_MemberFinanceRecode (ID, Name, MemberID, MemberName, MemberCardID, CreateTime, Amount,"
				+ " GivingAmount, Operator, ShopName) VALUES ('CZ-1', '充值', 'M1', '张三', 'C1', GETDATE(), 100, 20, '0000', 'S1')");
	}

	private static void bill(String id, int renShu, String jinE, String dishes) {
		sql(String.format("INSERT INTO XiaoFeiDanEx (XiaoFeiDanID, ShopName, YingYeRiQi, KaiTaiShiJian, JieZhangShiJian,"
				+ " JieZhangFangShi, MaiDanZhuangTai, RenShu, YingShouJinE, ShiShouJinE, ShiPingFei, Hide)"
				+ " VALUES ('%s', 'S1', GETDATE(), GETDATE(), GETDATE(), 'XJ', 'YJZ', %d, %s, %s, %s, 0)", id, renShu, jinE, jinE, jinE));
		sql(String.format("INSERT INTO XiaoFeiCaiPingEx (XiaoFeiD, XiaFeiCaiPingID, XiaFeiCaiPingName, DianCaiShuLiang,"
				+ " XiaoFeiShuLiang, ShiPinFei, TuiCaiShuLiang, JiaGongFei, ShiPinFuWuFei, JiaGongFuWuFei, ShiPinZheKuoE,"
				+ " JiaGongZheKuoE, ZengSong, DaLei, XiaoLei, DanWei)"
				+ " SELECT xfd.PID, d.id, d.name, d.sl, d.sl, d.je, 0, 0, 0, 0, 0, 0, 0, '热菜', '鱼类', '份'"
				+ " FROM XiaoFeiDanEx xfd, (VALUES %s) d(id, name, sl, je) WHERE xfd.XiaoFeiDanID = '%s'", dishes, id));
		sql(String.format("INSERT INTO FuKuanQingKuangEx (XiaoFeiD, FuKuanQingKuangName, ShiShouJinE)"
				+ " SELECT PID, '现金', ShiShouJinE FROM XiaoFeiDanEx WHERE XiaoFeiDanID = '%s'", id));
	}

	private static void sql(String sql) {
		assertTrue(sql, SpringContextAdapter.getInstance().executeUpdateSql(sql));
	}

	/** The texts of the filled report, page by page, frames included. */
	private static List<String> fill(DynamicReportBase report) throws InterruptedException {
		report.init();
		return print(report);
	}

	private static List<String> print(DynamicReportBase report) throws InterruptedException {
		report.setNeedProgressBar(true);
		report.reflash();
		// the screen's own fill runs in a worker; the test fills again once it is done
		long end = System.currentTimeMillis() + 3000;
		while (!report.getShowingProgressBar() && System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}
		while (report.getShowingProgressBar()) {
			Thread.sleep(5);
		}
		JasperPrint print = report.getJasperPrint();
		List<String> texts = new ArrayList<String>();
		for (JRPrintPage page : print.getPages()) {
			collect(page.getElements(), texts);
		}
		return texts;
	}

	private static void collect(List<JRPrintElement> elements, List<String> texts) {
		for (JRPrintElement e : elements) {
			if (e instanceof JRPrintText) {
				texts.add(((JRPrintText) e).getFullText());
			} else if (e instanceof JRPrintFrame) {
				collect(((JRPrintFrame) e).getElements(), texts);
			}
		}
	}

	@Test
	public void dishSalesSummarySumsEachDishOverTheBills() throws Exception {
		List<String> texts = fill(new CaiPinXiaoShouHuiZong());
		String all = texts.toString();
		assertTrue(all, all.contains("鱼") && all.contains("米饭"));
		assertTrue(all, texts.contains("3.00") && texts.contains("90.00"));
	}

	@Test
	public void dailyReportCountsTodaysBillsGuestsAndTakings() throws Exception {
		String all = fill(new DayReport()).toString();
		assertTrue(all, all.contains("95.00"));
		assertTrue(all, all.contains(", 2,") && all.contains(", 5,"));
	}

	@Test
	public void currentStockOfAWarehouseListsItsGoods() throws Exception {
		ShiShiWuPingOld report = new ShiShiWuPingOld();
		report.init();
		report.reflash();
		for (JComboBox<?> cb : Screens.find(report.getContentPanel(), JComboBox.class)) cb.setSelectedItem("RT仓");
		List<String> texts = print(report);
		assertTrue(texts.toString(), texts.contains("面粉") && texts.contains("6.00"));
	}

	@Test
	public void stockWarningListsGoodsUnderTheirMinimum() throws Exception {
		List<String> texts = fill(new KuCunYuJing());
		assertTrue(texts.toString(), texts.contains("面粉") && texts.contains("7.00"));
	}

	@Test
	public void billHistoryOffersTheAccountingPeriods() throws Exception {
		DanJiLiCheng report = new DanJiLiCheng();
		report.init();
		report.reflash();
		List<Object> periods = new ArrayList<Object>();
		for (JComboBox<?> cb : Screens.find(report.getContentPanel(), JComboBox.class)) {
			for (int i = 0; i < cb.getItemCount(); i++) periods.add(cb.getItemAt(i));
		}
		assertTrue(periods.toString(), periods.contains("RT期间"));
	}

	@Test
	public void autoSaleHistoryListsTheGoodsTakenForTheDishesSold() throws Exception {
		List<String> texts = fill(new AutoSaleHistoryReport());
		assertTrue(texts.toString(), texts.contains("面粉") && texts.contains("RT-001") && texts.contains("1.00"));
	}

	@Test
	public void memberRechargeReportListsTheRecharge() throws Exception {
		String all = fill(new HuiYuanChongZhiJiLu()).toString();
		assertTrue(all, all.contains("CZ-1") && all.contains("张三") && all.contains("120.00"));
	}

	@Test
	public void chainDaySummaryPutsTheTakingsUnderTodayAndTheMonthTotal() throws Exception {
		List<String> texts = fill(new LianSuoDaySumReport());
		assertTrue(texts.toString(), texts.contains("S1") && texts.contains("95.00"));
	}

	@Test
	public void reportSaveDialogOffersTheReportsName() throws Exception {
		DayReport report = new DayReport();
		fill(report);
		Screens.waitFor(() -> !Screens.find(report.getContentPanel(), JRViewerToolbar.class).isEmpty());
		Field save = JRViewerToolbar.class.getDeclaredField("btnSave");
		save.setAccessible(true);
		JButton btnSave = (JButton) save.get(Screens.find(report.getContentPanel(), JRViewerToolbar.class).get(0));
		SwingUtilities.invokeLater(btnSave::doClick);
		List<JFileChooser> choosers = new ArrayList<JFileChooser>();
		Screens.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) choosers.addAll(Screens.find((JDialog) w, JFileChooser.class));
			return !choosers.isEmpty();
		});
		SwingUtilities.invokeAndWait(() -> choosers.get(0).cancelSelection());
		assertEquals(report.getReportSaveNameForWeb(), choosers.get(0).getSelectedFile().getName());
	}

	@Test
	public void monthlyCustomerFlowReportHeadsAColumnPerWeek() throws Exception {
		String all = fill(new Month()).toString();
		assertTrue(all, all.contains("~"));
	}

	@Test
	public void transferLogListsATransfer() throws Exception {
		sql("INSERT INTO NM_ZhuangTaiJiLu (BillId, Name, Operator, CreateTime, OrgTbl, DisTbl)"
				+ " VALUES ('RT-003', '鱼', '0000', GETDATE(), '101', '102')");
		String all = fill(new ZhuanTaiJiLu()).toString();
		assertTrue(all, all.contains("RT-003") && all.contains("102"));
	}

	/** Bill detail (ZhangDanMingXi) lists the bills of the business date it shows, today. */
	@Test
	public void billDetailListsTheBillsOfTheBusinessDate() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		TableModel bills = Screens.find(new ZhangDanMingXi().getContentPanel(), JTable.class).get(0).getModel();
		List<Object> ids = new ArrayList<Object>();
		for (int row = 0; row < bills.getRowCount(); row++) {
			ids.add(bills.getValueAt(row, 1));
		}
		assertTrue(ids.toString(), ids.contains("RT-001") && ids.contains("RT-002"));
	}
}
