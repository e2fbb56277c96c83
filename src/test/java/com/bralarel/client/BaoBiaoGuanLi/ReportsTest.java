package com.bralarel.client.BaoBiaoGuanLi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.Screens;
import com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi.ChuZhiDiuHuanChaXun;
import com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi.Crm_MemberFinanceRecode;
import com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi.HuiYuanChongZhiJiLu;
import com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi.HuiYuanShiShiCunKuan;
import com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi.Month;
import com.bralarel.client.BaoBiaoGuanLi.XiaoShouTiCheng.TiChengCaiLeiHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.book.YuDingRenHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.XiaoShouTiCheng.TiChengMingXi;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.CaiPinMingChengXiuGai;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.CaiPinXiaoShouHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.gjsj.YingXiaoRenXiaoShouTongJi;
import com.bralarel.client.BaoBiaoGuanLi.fangTaiFenXi.FangTaiTongJi;
import com.bralarel.client.BaoBiaoGuanLi.jbbb.JiaoBanDanHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.jbbb.JiaoBanDanMingXi;
import com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi.CangKuBuMengLingLiaoHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi.DanJiLiCheng;
import com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi.KuCunYuJing;
import com.bralarel.client.BaoBiaoGuanLi.gzgl.AccountDetail;
import com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi.GoodsClause;
import com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi.ShiShiWuPing;
import com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi.WuPinMingXi;
import com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi.WuPingHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.lshz.*;
import com.bralarel.client.BaoBiaoGuanLi.yybb.DspBi_Outcome_IncomeDlg;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.ModuleBase;
import com.bralarel.client.jinXiaoCun.CangKuGuanLi;
import com.bralarel.client.jinXiaoCun.St_BillBaseReport;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi.ShiShiWuPingOld;
import com.bralarel.client.BaoBiaoGuanLi.lshz.LianSuoDaySumReport;
import com.bralarel.client.BaoBiaoGuanLi.yingYeFenXi.ZhangDanMingXi;
import com.bralarel.client.BaoBiaoGuanLi.yybb.DayReport;
import com.bralarel.client.jinXiaoCun.KCGL.AutoSaleHistoryReport;
import com.bralarel.client.xianJinJuan.ZhuanTaiJiLu;
import com.bralarel.client.xianJinJuan.XianjinJuanTongJi;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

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
 * The reports of the report module's page and the warehouse module's page, group by group: each
 * entry opened as its button opens it and its report filled as the screen fills it (init, then
 * getJasperPrint: the report's T-SQL on the stand-in, the design built in code); the chain
 * summaries, which show only in a chain, from their list. Figures over what the test writes today:
 * two settled bills of shop S1 in the closed shift RT-JB (fish 2 x 30 and rice 1 x 5, cash, a rice returned;
 * fish 1 x 30, charged to credit account GZ1, a 宫保鸡丁 given for points), the POS's audit logs of RT-001,
 * a recharge of 100, other income 40 and outgoings 15, goods under their minimum
 * stock, goods taken for a dish sold, and an accounting period.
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
				+ " DanWei, DanWeiBiLv, ChuPingBuMen, Subed) SELECT PID, '0101', '宫保鸡丁', 2, 2, 0, 0, 0, 0, 0, 0, 0, 0, '份', 1,"
				+ " '厨房', 1 FROM XiaoFeiDanEx WHERE XiaoFeiDanID = 'RT-001'");
		// on bill RT-001 a rice returned for 上错
		sql(String.format(DISH, "TuiCaiShuLiang, TuiCaiRen, TuiCaiShiJian, TuiCaiYuanYin, ZengSong", "'R01', '米饭', 1, 0, 5",
				"1, '退菜员', GETDATE(), '上错', 0", "RT-001"));
		// both bills taken in the closed shift RT-JB, shop ID '' as the POS stamps a single shop's bills
		sql("UPDATE XiaoFeiDanEx SET JiaoBanHao = 'RT-JB', ShopID = '' WHERE XiaoFeiDanID LIKE 'RT-%'");
		// the POS's audit logs: on RT-001 the 宫保鸡丁 repriced 28 to 25 and renamed 宫保肉丁, its checkout of 70 undone, 102 merged into it
		sql("UPDATE XiaoFeiCaiPingEx SET YuanShiJiaGe = 28, JiaGe = 25, ShouGongGaiJia = 1, PriceModer = '改价员', PriceModTime = GETDATE(),"
				+ " XiaFeiCaiPingName = '宫保肉丁', Renamed = 1, RenamedTime = GETDATE(), NameModer = '改名员' WHERE XiaFeiCaiPingID = '0101'");
		sql("INSERT INTO XiaoFeiDanFJZ (XiaoFeiDanID, ShopID, ShopName, TaiMing, ShouYinRen, FanJieZhangRen, FanJieZhangShiJian, YingYeRiQi,"
				+ " ShiShouJinE) VALUES ('RT-001', '', 'S1', '101', '收银员', '反结员', GETDATE(), GETDATE(), 70)");
		sql("INSERT INTO NM_BingTaiJiLu (BillId, Operator, CreateTime, OrgTbl, DisTbl, DisBillId) VALUES ('RT-001', '并台员', GETDATE(), '102',"
				+ " '101', 'RT-004')");
		// a 宫保鸡丁 (28) given on bill RT-002 for 50 points
		sql(String.format(DISH, "TuiCaiShuLiang, ZengSong, ZengSongRen, ZengSongYuanYin, JiFenDuiHuan, XiaoHaoJiFen, DianCaiShiJian",
				"'0101', '宫保鸡丁', 1, 1, 28", "0, 1, '赠菜员', '积分兑换', 1, 50, GETDATE()", "RT-002"));
		sql("INSERT INTO JiaoBanXinXi (JiaoBanHao, Alive, YingYeRiQi, StartTime, EndTime, JiaoBanRenName, StationName)"
				+ " VALUES ('RT-JB', 0, GETDATE(), GETDATE(), GETDATE(), '收银员', 'POS')");
		sql("INSERT INTO CaiPYiWuP (CaiP, WuP, DanWei, ShuLiang) SELECT cp.PID, g.PID, 'kg', 0.5 FROM CaiPing cp, Goods g"
				+ " WHERE cp.CaiPingID = '0101' AND g.GoodsID = 'RT-G1'");
		sql("INSERT INTO St_AccountPeriod (ID, Name, StartDate) VALUES ('RT', 'RT期间', GETDATE())");
		sql("INSERT INTO Crm_MemberFinanceRecode (ID, Name, MemberID, MemberName, MemberCardID, CreateTime, Amount,"
				+ " GivingAmount, Operator, ShopName) VALUES ('CZ-1', '充值', 'M1', '张三', 'C1', GETDATE(), 100, 20, '0000', 'S1')");
		// bill RT-002 charged to credit account GZ1 (Acme); other income 40 and outgoings 15 today
		sql("UPDATE FuKuanQingKuangEx SET FuKuanQingKuangName = '挂账', Type = 'ZG', GuaZhangID = 'GZ1', GuaZhangName = 'Acme'"
				+ " WHERE XiaoFeiD = (SELECT PID FROM XiaoFeiDanEx WHERE XiaoFeiDanID = 'RT-002')");
		sql("INSERT INTO Crm_CreditAccountType (ID, Name) VALUES ('RT', '协议单位')");
		sql("INSERT INTO Crm_CreditAccount (ID, Name, Type, CreditLimit) SELECT 'GZ1', 'Acme', PID, 1000 FROM Crm_CreditAccountType"
				+ " WHERE ID = 'RT'");
		sql("INSERT INTO Bi_Outcome_Income (ID, Name, Flag, CreateTime, JinE) VALUES ('QT1', '废品', 'IN', GETDATE(), 40),"
				+ " ('QT2', '杂费', 'OUT', GETDATE(), 15)");
		reports = new BaoBiaoGuanLi();
		reports.init();
		stock = new CangKuGuanLi();
		stock.init();
	}

	private static BaoBiaoGuanLi reports;
	private static CangKuGuanLi stock;
	/** The stock reports every page of the warehouse module lists (tested with the opening-stock page's). */
	private static final Class<?>[] COMMON = { ShiShiWuPing.class, ShiShiWuPingOld.class, WuPingHuiZong.class, WuPinMingXi.class,
			GoodsClause.class };

	/** A dish line of a settled bill: its columns after the common ones, its ID, name, quantities and price, their values, the bill. */
	private static final String DISH = "INSERT INTO XiaoFeiCaiPingEx (XiaoFeiD, XiaFeiCaiPingID, XiaFeiCaiPingName, DianCaiShuLiang, XiaoFeiShuLiang,"
			+ " JiaGe, ShiPinFei, JiaGongFei, ShiPinFuWuFei, JiaGongFuWuFei, ShiPinZheKuoE, JiaGongZheKuoE, DaLei, XiaoLei, DanWei, %s)"
			+ " SELECT PID, %s, 0, 0, 0, 0, 0, 0, '热菜', '鱼类', '份', %s FROM XiaoFeiDanEx WHERE XiaoFeiDanID = '%s'";

	private static void bill(String id, int renShu, String jinE, String dishes) {
		sql(String.format("INSERT INTO XiaoFeiDanEx (XiaoFeiDanID, ShopName, YingYeRiQi, KaiTaiShiJian, JieZhangShiJian,"
				+ " JieZhangFangShi, MaiDanZhuangTai, RenShu, YingShouJinE, ShiShouJinE, ShiPingFei, FuWuFeiLv, ZheKouLv, Hide,"
				+ " FuWuFei, LingTou, ZheKouE, WeiShu, ZuiDiXiaoFeiCha)"
				+ " VALUES ('%s', 'S1', GETDATE(), GETDATE(), GETDATE(), 'XJ', 'YJZ', %d, %s, %s, %s, 0, 0, 0, 0, 0, 0, 0, 0)", id, renShu, jinE, jinE, jinE));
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
		return printed(report);
	}

	/** The texts of the report being filled, once its fill (a worker) is done. */
	private static List<String> printed(DynamicReportBase report) throws InterruptedException {
		// the screen's own fill runs in a worker; the test fills again once it is done
		long end = System.currentTimeMillis() + 1000;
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

	/** The texts of the report that a double click (a mouse event of that id) on the table's first row fills. */
	private static String opened(DynamicReportBase report, JTable table, int id) throws Exception {
		Screens.waitFor(() -> table.getRowCount() > 0);
		table.setRowSelectionInterval(0, 0);
		report.setNeedProgressBar(true);
		SwingUtilities.invokeAndWait(() -> table.dispatchEvent(new MouseEvent(table, id, 0, 0, 5, 5, 2, false)));
		return printed(report).toString();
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

	/**
	 * Opens each entry of a group (dir) of the module's page as its button does, and fills those
	 * that are reports (only the page's report links when reportsOnly, not the bill screens);
	 * the texts by report class.
	 */
	private static Map<String, String> group(ModuleBase module, String dir, boolean reportsOnly, Class<?>... skip) throws Exception {
		Map<String, String> filled = new LinkedHashMap<String, String>();
		for (JPanel p : Screens.find(module, JPanel.class)) {
			if (!(p.getBorder() instanceof TitledBorder) || !((TitledBorder) p.getBorder()).getTitle().equals(module.getMessage(dir))) continue;
			for (JButton b : Screens.find(p, JButton.class)) {
				FunctionItemBase item = ((ModuleBase.ActionPopDlg) b.getAction()).getFuncItem();
				if (reportsOnly && b.isBorderPainted() || Arrays.asList(skip).contains(item.getClass())) continue;
				if (item instanceof DynamicReportBase) filled.put(item.getClass().getSimpleName(), fill((DynamicReportBase) item).toString());
				else assertNotNull(item.getContentPanel());
			}
		}
		assertFalse(dir, filled.isEmpty());
		return filled;
	}

	/** Each of the reports shows each of the figures. */
	private static void shows(Map<String, String> filled, String figures, String... reports) {
		for (String r : reports)
			for (String f : figures.split(" ")) assertTrue(r + filled.get(r), filled.get(r).contains(f));
	}

	@Test
	public void businessReportsShowTodaysTakings() throws Exception {
		Map<String, String> g = group(reports, "BaoBiaoGuanLi.yybb", false);
		shows(g, "95.00", "DayMingXi", "DptSourceChengBenHeSuan", "DptShiDuanXiaoShao", "DayReport", "MonthReport", "SeasonReport", "YearReport");
		shows(g, "65.00 30.00", "BillReport");
		shows(g, "40.00", "DayMingXi");
		shows(g, ", 2, , 5,", "DayReport");
	}

	@Test
	public void businessAnalysisListsEachBill() throws Exception {
		shows(group(reports, "BaoBiaoGuanLi.yyfx", false), "RT-001 65.00 RT-002", "YingYeMingXi");
	}

	/** The shift's summary and detail (the shift chosen in the detail's list) and the audit reports of the POS's logs. */
	@Test
	public void shiftAndAuditReportsShowTheShiftAndTheLogs() throws Exception {
		shows(group(reports, "BaoBiaoGuanLi.jbbb", false), "RT-JB POS 收银员 95.00 65.00 30.00", "JiaoBanDanHuiZong");
		JiaoBanDanMingXi detail = new JiaoBanDanMingXi();
		detail.init();
		detail.reflash();
		Map<String, String> g = new LinkedHashMap<String, String>();
		g.put("JiaoBanDanMingXi", opened(detail, Screens.find(detail.getContentPanel(), JTable.class).get(0), MouseEvent.MOUSE_CLICKED));
		shows(g, "RT-JB 收银员 65.00 30.00 95.00 19.00 RT-001 RT-002", "JiaoBanDanMingXi");
		g = group(reports, "BaoBiaoGuanLi.bzjc", false);
		shows(g, "RT-001 改价员 宫保肉丁 28.00 25.00 -6.00", "CaiPinJiaGeXiuGai");
		shows(g, "RT-001 改名员 宫保鸡丁 宫保肉丁", "CaiPinMingChengXiuGai");
		shows(g, "RT-001 收银员 反结员 70.00 65.00 5.00", "FanJieZhangJiLu");
		shows(g, "RT-001 并台员 102 101 RT-004", "BingTaiJiLu");
	}

	/** The dish rename report's detail heads its name columns as names and its price columns as prices, under 价格. */
	@Test
	public void dishRenameDetailHeadsItsPriceColumnsAsPrices() throws Exception {
		List<String> texts = fill(new CaiPinMingChengXiuGai());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("修改前名称", "修改后名称", "价格", "修改前价格", "修改后价格")));
	}

	/** A recharge taken in the shift (its pay method stored as the text null) counts once, not once per bill. */
	@Test
	public void shiftSummaryCountsTheShiftsRechargeOnce() throws Exception {
		sql("INSERT INTO Crm_MemberFinanceRecode (ID, Name, MemberID, MemberName, MemberCardID, CreateTime, Amount, GivingAmount,"
				+ " Operator, ShopName, ZhiFuFangShiName, JiaoBanHao) VALUES ('CZ-2', '充值', 'M1', '张三', 'C1', GETDATE(), 100, 0, '0000',"
				+ " 'S1', 'null', 'RT-JB')");
		try {
			List<String> texts = fill(new JiaoBanDanHuiZong());
			assertTrue(texts.toString(), texts.indexOf("100.00") != texts.lastIndexOf("100.00") && !texts.contains("200.00"));
		} finally {
			sql("DELETE FROM Crm_MemberFinanceRecode WHERE ID = 'CZ-2'");
		}
	}

	@Test
	public void customerFlowCountsTodaysGuests() throws Exception {
		shows(group(reports, "BaoBiaoGuanLi.customerFlow", false), "95.00", "FenShiXiaoShou", "DayCustomerFlow");
	}

	@Test
	public void dishAnalysisSumsEachDishOverTheBills() throws Exception {
		Map<String, String> g = group(reports, "BaoBiaoGuanLi.cpfx", false);
		shows(g, "鱼 米饭 3.00 90.00", "CaiPinXiaoShouHuiZong");
		shows(g, "鱼 60.00", "CaiPinXiaoShouMingXi");
		shows(g, "95.00", "CaiLeiHuiZong");
		shows(g, "0101 宫保鸡丁 1.00 份", "CaiPinZengSongHuiZong");
	}

	/** The returned rice, the 宫保鸡丁 given for points. */
	@Test
	public void returnGiftAndSwapReportsShowTheirDishes() throws Exception {
		Map<String, String> g = group(reports, "BaoBiaoGuanLi.tcjl", false);
		shows(g, "RT-001 米饭 退菜员 1.00 5.00 上错", "TuiCaiJiLuMingXi");
		shows(g, "上错 5.00", "TuiCaiYuanYinHuiZong", "TuiCaiRenHuiZong");
		shows(g, "退菜员", "TuiCaiRenHuiZong");
		g = group(reports, "BaoBiaoGuanLi.zcjl", false);
		shows(g, "RT-002 宫保鸡丁 赠菜员 积分兑换 28.00", "ZengCaiJiLuMingXi");
		shows(g, "赠菜员 宫保鸡丁 28.00", "ZengCaiRenHuiZong");
		g = group(reports, "BaoBiaoGuanLi.cpdh", false);
		shows(g, "RT-002 0101 宫保鸡丁 50.00", "CaiPinDiuHuanChaXun");
		shows(g, "0101 宫保鸡丁 50.00", "CaiPinDiuHuanHuiZong");
	}

	@Test
	public void tableAnalysisSumsTheAreasTakings() throws Exception {
		shows(group(reports, "BaoBiaoGuanLi.ftfx", false), "95.00", "TaiQuYingYeShouRuHuiZong", "FangTaiTongJi");
	}

	/** Without the table-analysis right the table statistics are refused. */
	@Test
	public void tableStatisticsAskTheTableAnalysisRight() throws Exception {
		String right = " WHERE QuanX = (SELECT PID FROM QuanXianZiYuan WHERE [Name] = 'fangTaiFenXi')";
		sql("UPDATE User_TongYongQuanXian SET Enable = 0" + right);
		try {
			FangTaiTongJi report = new FangTaiTongJi();
			assertFalse(Authenticator.SUCCESS.equals(report.getAuthenticator().checkTYQX("0000", report.getQXKey())));
		} finally {
			sql("UPDATE User_TongYongQuanXian SET Enable = 1" + right);
		}
	}

	@Test
	public void salesAndPerformanceReportsCountTheOrderedDishes() throws Exception {
		Map<String, String> g = group(reports, "BaoBiaoGuanLi.xiaoShouTiCheng", false);
		shows(g, "鱼 90.00", "DianCaiJiLuHuiZong");
		shows(g, "95.00", "FuWuYuanXiaoShouTongJi");
	}

	/** The commission category summary puts the big and the small category under their own headers. */
	@Test
	public void commissionCategorySummaryPutsEachCategoryUnderItsHeader() throws Exception {
		sql("UPDATE XiaoFeiCaiPingEx SET ZongTiCheng = 3 WHERE XiaFeiCaiPingID = 'F01'");
		try {
			TiChengCaiLeiHuiZong report = new TiChengCaiLeiHuiZong();
			List<String> texts = fill(report);
			assertEquals(texts.toString(), texts.indexOf(report.getMessage("TiChengCaiLeiHuiZong.cpdl"))
					- texts.indexOf(report.getMessage("TiChengCaiLeiHuiZong.cpxl")), texts.indexOf("热菜") - texts.indexOf("鱼类"));
		} finally {
			sql("UPDATE XiaoFeiCaiPingEx SET ZongTiCheng = NULL WHERE XiaFeiCaiPingID = 'F01'");
		}
	}

	/** The commission detail's columns fit the portrait page. */
	@Test
	public void commissionDetailFitsThePortraitPage() throws Exception {
		TiChengMingXi report = new TiChengMingXi();
		fill(report);
		assertEquals(595, report.getJasperPrint().getPageWidth());
	}

	/** In detail the sales-person report shows the bill's number and amount under their headers. */
	@Test
	public void salesPersonDetailShowsTheBillUnderItsHeaders() throws Exception {
		sql("UPDATE XiaoFeiDanEx SET YeWuYuan = '营销员' WHERE XiaoFeiDanID = 'RT-001'");
		try {
			YingXiaoRenXiaoShouTongJi report = new YingXiaoRenXiaoShouTongJi();
			List<String> texts = fill(report);
			assertEquals(texts.toString(), texts.indexOf(report.getMessage("DaiDingRenTongJi.xfje"))
					- texts.indexOf(report.getMessage("WaiMaiTongJi.danhao")), texts.indexOf("65.00") - texts.indexOf("RT-001"));
		} finally {
			sql("UPDATE XiaoFeiDanEx SET YeWuYuan = NULL WHERE XiaoFeiDanID = 'RT-001'");
		}
	}

	@Test
	public void bookingReportsFill() throws Exception {
		group(reports, "BaoBiaoGuanLi.ydgl", false);
	}

	/** The booking salesperson summary with a store chosen lists only that store's booked bills. */
	@Test
	public void bookingSalespersonSummaryOfAStoreListsOnlyItsBills() throws Exception {
		bill("RT-Y9", 1, "40", "('F01', '鱼', 1, 40)");
		sql("UPDATE XiaoFeiDanEx SET ShopName = 'S9', OrderBillID = 'RT-O1' WHERE XiaoFeiDanID = 'RT-Y9'");
		sql("UPDATE XiaoFeiDanEx SET OrderBillID = 'RT-O1' WHERE XiaoFeiDanID = 'RT-001'");
		sql("INSERT INTO XiaoFeiDanOrder (XiaoFeiDanID, YeWuYuan) VALUES ('RT-O1', '订单员')");
		try {
			YuDingRenHuiZong report = new YuDingRenHuiZong();
			report.init();
			Screens.<JComboBox<?>>field(report, "cbChainStore").setSelectedItem("S9");
			String all = print(report).toString();
			assertTrue(all, all.contains("RT-Y9") && !all.contains("RT-001"));
		} finally {
			sql("DELETE FROM XiaoFeiDanOrder WHERE XiaoFeiDanID = 'RT-O1'");
			sql("UPDATE XiaoFeiDanEx SET OrderBillID = NULL WHERE XiaoFeiDanID = 'RT-001'");
			sql("DELETE FROM FuKuanQingKuangEx WHERE XiaoFeiD = (SELECT PID FROM XiaoFeiDanEx WHERE XiaoFeiDanID = 'RT-Y9')");
			sql("DELETE FROM XiaoFeiCaiPingEx WHERE XiaoFeiD = (SELECT PID FROM XiaoFeiDanEx WHERE XiaoFeiDanID = 'RT-Y9')");
			sql("DELETE FROM XiaoFeiDanEx WHERE XiaoFeiDanID = 'RT-Y9'");
		}
	}

	@Test
	public void creditAccountSummaryShowsTheCharge() throws Exception {
		shows(group(reports, "BaoBiaoGuanLi.gzgl", false), "Acme 30.00", "AccountSummary");
	}

	@Test
	public void creditAccountDetailListsTheChargedBill() throws Exception {
		List<JTable> tables = Screens.find(new AccountDetail().getContentPanel(), JTable.class);
		JTable accounts = tables.get(0), bills = tables.get(1);
		Screens.waitFor(() -> accounts.getRowCount() > 1);
		int gz1 = 0;
		while (gz1 < accounts.getRowCount() - 1 && !"GZ1".equals(accounts.getValueAt(gz1, 0))) gz1++;
		assertEquals("GZ1", accounts.getValueAt(gz1, 0));
		assertEquals(0, new BigDecimal("-30").compareTo((BigDecimal) accounts.getValueAt(gz1, 4)));
		accounts.setRowSelectionInterval(gz1, gz1);
		Screens.waitFor(() -> bills.getRowCount() > 1 && "RT-002".equals(bills.getValueAt(1, 0)));
		String row = "";
		for (int c = 0; c < bills.getColumnCount(); c++) row += bills.getValueAt(1, c) + " ";
		assertTrue(row, row.startsWith("RT-002 ") && row.contains("30"));
	}

	@Test
	public void otherIncomeAndOutgoingsListByType() throws Exception {
		DspBi_Outcome_IncomeDlg dlg = new DspBi_Outcome_IncomeDlg();
		dlg.setObj(IWD.getInstance().getObjByName("Bi_Outcome_Income"));
		JPanel panel = dlg.getContentPanel();
		JTable table = Screens.find(panel, JTable.class).get(0);
		Screens.waitFor(() -> table.getRowCount() == 2);
		assertEquals(2, table.getRowCount());
		Screens.find(panel, JComboBox.class).get(0).setSelectedIndex(2);
		Screens.waitFor(() -> table.getRowCount() == 1);
		assertEquals(1, table.getRowCount());
		String row = "";
		for (int c = 0; c < table.getColumnCount(); c++) row += table.getValueAt(0, c) + " ";
		assertTrue(row, row.contains("杂费") && !row.contains("废品"));
	}

	@Test
	public void columnSettingsHideTheUncheckedColumn() throws Exception {
		CaiPinXiaoShouHuiZong report = new CaiPinXiaoShouHuiZong();
		String before = fill(report).toString();
		ReportColSetting dlg = new ReportColSetting(null);
		dlg.setReportBase(report);
		dlg.init();
		dlg.reflash();
		ParaForInputBase col = dlg.cols.get(2);
		String header = col.getAttr().getDspName();
		assertTrue(header + before, before.contains(header));
		col.setValue(false);
		File hidden = new File(ReportColSetting.getHideFilePath(report));
		try {
			dlg.btnOk.doClick();
			String after = print(report).toString();
			assertFalse(after, after.contains(header));
		} finally {
			hidden.delete();
			hidden.getParentFile().delete();
		}
	}

	/** With the assistant-code column shown, the dish sales summary still works out each dish's share of the quantity. */
	@Test
	public void dishSalesSummaryWithTheAssistantCodeColumnShowsTheShares() throws Exception {
		QJCSInMemManager.getInstance().setPara(QJCSManager.g_CPXSBBXSFZBHCol, true);
		try {
			String all = fill(new CaiPinXiaoShouHuiZong()).toString();
			assertTrue(all, all.contains("%"));
		} finally {
			QJCSInMemManager.getInstance().setPara(QJCSManager.g_CPXSBBXSFZBHCol, false);
		}
	}

	/** Counted by count unit, with assistant codes shown, a dish typed by name lists its count. */
	@Test
	public void dishSalesSummaryByCountUnitFindsATypedDish() throws Exception {
		sql("UPDATE XiaoFeiCaiPingEx SET NoBillingUnit = '条', NoBillingAmount = 2 WHERE XiaFeiCaiPingID = 'F01'"
				+ " AND XiaoFeiD = (SELECT PID FROM XiaoFeiDanEx WHERE XiaoFeiDanID = 'RT-001')");
		QJCSInMemManager.getInstance().setPara(QJCSManager.g_CPXSBBXSFZBH, true);
		try {
			CaiPinXiaoShouHuiZong report = new CaiPinXiaoShouHuiZong();
			report.init();
			Screens.<JComboBox<?>>field(report, "cbxTongJiFangShi").setSelectedIndex(1);
			Screens.<JTextField>field(report, "tfCaipin").setText("鱼");
			String all = print(report).toString();
			assertTrue(all, all.contains("条") && all.contains("2.00"));
		} finally {
			QJCSInMemManager.getInstance().setPara(QJCSManager.g_CPXSBBXSFZBH, false);
			sql("UPDATE XiaoFeiCaiPingEx SET NoBillingUnit = NULL, NoBillingAmount = NULL WHERE XiaFeiCaiPingID = 'F01'");
		}
	}

	@Test
	public void stockReportsOfTheWarehousePagesListTheGoodsInStock() throws Exception {
		Map<String, String> g = group(stock, "CangKuGuanLi.qcjz", true);
		assertEquals(g.keySet().toString(), COMMON.length, g.size());
		shows(g, "面粉 3.00", "ShiShiWuPing", "WuPingHuiZong", "WuPinMingXi");
	}

	@Test
	public void purchaseOrderingAndMonthEndReportsFill() throws Exception {
		group(stock, "CangKuGuanLi.cggl", true, COMMON);
		group(stock, "CangKuGuanLi.dhgl", true, COMMON);
		group(stock, "CangKuGuanLi.ymcl", true, COMMON);
	}

	@Test
	public void inventoryReportsWarnOfGoodsUnderTheirMinimum() throws Exception {
		shows(group(stock, "CangKuGuanLi.kcgl", true, COMMON), "面粉 7.00", "KuCunYuJing");
	}

	/** Department stock of the goods does not multiply its warehouse stock; goods with no stock in the warehouse are warned of too. */
	@Test
	public void stockWarningOfAWarehouseCountsEachStockOnce() throws Exception {
		sql("INSERT INTO ShangPingBuMenQingKuang (BuMen, ShangPing, ShuLiang) SELECT bm.PID, g.PID, 1 FROM Department bm, Goods g"
				+ " WHERE bm.DepartmentID IN ('01', '02') AND g.GoodsID = 'RT-G1'");
		sql("INSERT INTO Goods (GoodsID, GoodsName, JiBenDanWei, Minimum, WuPingLeiXing) SELECT 'RT-G2', '白糖', 'kg', 5, PID"
				+ " FROM GoodsType WHERE GoodsTypeID = 'RT'");
		try {
			KuCunYuJing report = new KuCunYuJing();
			report.init();
			Screens.<JComboBox<?>>field(report, "cbCangKu").setSelectedItem("RT仓");
			String all = print(report).toString();
			assertTrue(all, all.contains("kg, 10.00, 3.00, 3.00, 7.00") && all.contains("白糖"));
		} finally {
			sql("DELETE FROM ShangPingBuMenQingKuang WHERE ShangPing = (SELECT PID FROM Goods WHERE GoodsID = 'RT-G1')");
			sql("DELETE FROM Goods WHERE GoodsID = 'RT-G2'");
		}
	}

	/** The closing total of goods detail counts the opening stock of goods without posted bills. */
	@Test
	public void goodsDetailTotalsTheOpeningStockOfUnpostedGoods() throws Exception {
		List<String> texts = fill(new WuPinMingXi());
		assertEquals(texts.toString(), Arrays.asList("3.00", "6.00"), texts.subList(texts.size() - 2, texts.size()));
	}

	/** Over a time range, an opening-stock bill inside the range is counted as opening stock. */
	@Test
	public void issueSummaryOverATimeRangeCountsTheOpeningStockBill() throws Exception {
		sql("INSERT INTO CangKuYeWuDan (CangKuYeWuDanID, CangKuYeWuDanLeiXing, RefFlag, AccountPeriod, CangKu, KuaiPiaoShiJian)"
				+ " SELECT 'RT-QC1', 'QCPD', 'ZC', kjqj.PID, ck.PID, GETDATE() FROM St_AccountPeriod kjqj, Warehouse ck"
				+ " WHERE kjqj.ID = 'RT' AND ck.WarehouseID = 'RT'");
		sql("INSERT INTO ShangPingBianDongDan (CangKuYeWuDan, ShangPingHao, ShangPingMing, DanWei, CKShouRuSL, CKFaChuSL)"
				+ " SELECT PID, 'RT-G1', '面粉', 'kg', 5, 0 FROM CangKuYeWuDan WHERE CangKuYeWuDanID = 'RT-QC1'");
		try {
			CangKuBuMengLingLiaoHuiZong report = new CangKuBuMengLingLiaoHuiZong();
			report.init();
			Screens.<JRadioButton>field(report, "rbtnShiJianDuan").setSelected(true);
			List<String> texts = print(report);
			assertTrue(texts.toString(), texts.contains("5.00"));
		} finally {
			sql("DELETE FROM ShangPingBianDongDan WHERE CangKuYeWuDan = (SELECT PID FROM CangKuYeWuDan WHERE CangKuYeWuDanID = 'RT-QC1')");
			sql("DELETE FROM CangKuYeWuDan WHERE CangKuYeWuDanID = 'RT-QC1'");
		}
	}

	/** Summed by goods type, the closing stock is the total of the type's goods. */
	@Test
	public void stockSummaryByTypeTotalsItsGoods() throws Exception {
		sql("INSERT INTO Goods (GoodsID, GoodsName, JiBenDanWei, Minimum, WuPingLeiXing) SELECT 'RT-G3', '淀粉', 'kg', 0, PID"
				+ " FROM GoodsType WHERE GoodsTypeID = 'RT'");
		sql("INSERT INTO ShangPingKuCunQingKuang (CangKu, ShangPing, ShuLiang, JiaGe) SELECT ck.PID, g.PID, 4, 2"
				+ " FROM Warehouse ck, Goods g WHERE ck.WarehouseID = 'RT' AND g.GoodsID = 'RT-G3'");
		try {
			WuPingHuiZong report = new WuPingHuiZong();
			report.init();
			Screens.<JComboBox<?>>field(report, "cbCangKu").setSelectedItem("RT仓");
			Screens.<JComboBox<?>>field(report, "cbxTongJiLiDu").setSelectedIndex(1);
			String all = print(report).toString();
			assertTrue(all, all.contains("7.00"));
		} finally {
			sql("DELETE FROM ShangPingKuCunQingKuang WHERE ShangPing = (SELECT PID FROM Goods WHERE GoodsID = 'RT-G3')");
			sql("DELETE FROM Goods WHERE GoodsID = 'RT-G3'");
		}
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

	/** The goods journal by small type lists each posted line of the type's goods. */
	@Test
	public void goodsJournalBySmallTypeListsEachLine() throws Exception {
		sql("INSERT INTO CangKuYeWuDan (CangKuYeWuDanID, CangKuYeWuDanLeiXing, CangKu, KuaiPiaoShiJian, GuoZhuanShiJian, ShiFouGuoZhang,"
				+ " CkInOutFlag) SELECT 'RT-LS1', 'CGJHD', PID, GETDATE(), GETDATE(), 'YGZ', 1 FROM Warehouse WHERE WarehouseID = 'RT'");
		sql("INSERT INTO ShangPingBianDongDan (CangKuYeWuDan, ShangPingHao, ShangPingMing, DanWei, CKShouRuSL, CKShouRuJE) SELECT PID,"
				+ " 'RT-G1', '面粉', 'kg', d.sl, d.je FROM CangKuYeWuDan, (VALUES (4, 8), (5, 10)) d(sl, je) WHERE CangKuYeWuDanID = 'RT-LS1'");
		try {
			St_BillBaseReport report = new St_BillBaseReport();
			report.init();
			Screens.<JComboBox<?>>field(report, "cbCangKu").setSelectedItem("RT仓");
			Screens.<JComboBox<?>>field(report, "cbxTongJiLiDu").setSelectedIndex(1);
			List<String> texts = print(report);
			assertTrue(texts.toString(), texts.contains("4.00") && texts.contains("5.00"));
		} finally {
			sql("DELETE FROM ShangPingBianDongDan WHERE CangKuYeWuDan = (SELECT PID FROM CangKuYeWuDan WHERE CangKuYeWuDanID = 'RT-LS1')");
			sql("DELETE FROM CangKuYeWuDan WHERE CangKuYeWuDanID = 'RT-LS1'");
		}
	}

	/** Bill history lists the period's purchase bill by its type's name; a double click shows its detail. */
	@Test
	public void billHistoryOpensAPurchaseBillsDetail() throws Exception {
		sql("INSERT INTO CangKuYeWuDan (CangKuYeWuDanID, CangKuYeWuDanLeiXing, AccountPeriod, CangKu, KuaiPiaoShiJian)"
				+ " SELECT 'RT-CG1', 'CGJHD', kjqj.PID, ck.PID, GETDATE() FROM St_AccountPeriod kjqj, Warehouse ck"
				+ " WHERE kjqj.ID = 'RT' AND ck.WarehouseID = 'RT'");
		sql("INSERT INTO ShangPingBianDongDan (CangKuYeWuDan, ShangPingHao, ShangPingMing, DanWei, ShuLiangHe, DanJia, JinE)"
				+ " SELECT PID, 'RT-G1', '面粉', 'kg', 4, 2, 8 FROM CangKuYeWuDan WHERE CangKuYeWuDanID = 'RT-CG1'");
		DanJiLiCheng report = new DanJiLiCheng();
		report.init();
		Screens.<JComboBox<?>>field(report, "cbQiJian").setSelectedItem("RT期间");
		Screens.<JComboBox<?>>field(report, "cbCangKu").setSelectedItem("RT仓");
		report.reflash();
		String detail = opened(report, Screens.field(report, "table"), MouseEvent.MOUSE_RELEASED);
		assertTrue(detail, detail.contains("RT-CG1") && detail.contains("面粉") && detail.contains("8.00"));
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

	/** In the member funds record a recharge that took a deposit subtotals its amount (the deposit taken off) and its gift. */
	@Test
	public void memberFundsRecordSubtotalsTheAmountAndTheGift() throws Exception {
		sql("INSERT INTO Crm_member (ID, Name, Status, AccountBalance, SumOfConsume, AvailableIntegral) VALUES ('RT-M9', '王五', 'ZC', 0, 0, 0)");
		sql("INSERT INTO Crm_MemberFinanceRecode (ID, Name, MemberID, MemberName, MemberCardID, CreateTime, Amount, GivingAmount, YaJin,"
				+ " Operator) VALUES ('RT-CZ9', '充值', 'RT-M9', '王五', 'RT-C9', GETDATE(), 50, 5, 10, '0000')");
		try {
			List<String> texts = fill(new Crm_MemberFinanceRecode());
			int row = texts.indexOf("RT-CZ9");
			assertEquals(texts.toString(), Arrays.asList("40.00", "5.00", "45.00"), texts.subList(row + 4, row + 7));
		} finally {
			sql("DELETE FROM Crm_MemberFinanceRecode WHERE ID = 'RT-CZ9'");
			sql("DELETE FROM Crm_member WHERE ID = 'RT-M9'");
		}
	}

	/** The member balance report's columns fill the landscape page. */
	@Test
	public void memberBalanceReportFitsTheLandscapePage() throws Exception {
		HuiYuanShiShiCunKuan report = new HuiYuanShiShiCunKuan();
		fill(report);
		assertEquals(842, report.getJasperPrint().getPageWidth());
	}

	/** A stored-value exchange made today shows under the period "today" (its end day included). */
	@Test
	public void storedValueExchangeReportListsTodaysExchange() throws Exception {
		sql("INSERT INTO Crm_member_card (ID, Owner) VALUES ('RT-C1', '张三')");
		sql("INSERT INTO Crm_ChuZhiExchangeRecode (MemberID, MemberName, MemberCardID, ChuZhiID, ChuZhiName, ExcChuZhi, ExcAmount,"
				+ " DeductPoints, Operator, ExcTime) VALUES ('M1', '张三', 'RT-C1', 'RT-CZ', '储值券', 50, 1, 100, '0000', GETDATE())");
		ChuZhiDiuHuanChaXun report = new ChuZhiDiuHuanChaXun();
		report.init();
		report.cbShiJianDuan.setSelectedIndex(0);
		String all = print(report).toString();
		assertTrue(all, all.contains("RT-C1") && all.contains("储值券"));
	}

	@Test
	public void chainSummariesPutTheTakingsUnderTheShop() throws Exception {
		// the group shows only in a chain (Sam.isLianSuo): its reports as createLianSuoHuiZong lists them
		Map<String, String> g = new LinkedHashMap<String, String>();
		for (DynamicReportBase r : new DynamicReportBase[] { new LianSuoHourSumReport(), new LianSuoDaySumReport(),
				new LianSuoMonthSumReport(), new LianSuoSeasonSumReport(), new LianSuoYearSumReport(), new LianSuoHuanBiSumReport(),
				new LianSuoMonthHuanBiSumReport(), new LianSuoSeasonHuanBiSumReport(), new LianSuoWeekHuanBiSumReport(),
				new LianSuoMonthTongBiSumReport(), new LianSuoSeasonTongBiSumReport() }) {
			g.put(r.getClass().getSimpleName(), fill(r).toString());
		}
		shows(g, "S1", g.keySet().toArray(new String[0]));
		shows(g, "95.00", "LianSuoDaySumReport");
	}

	/** The chain quarter-on-year summary's columns, twelve a year, fit the landscape page. */
	@Test
	public void chainSeasonOnYearSummaryFitsTheLandscapePage() throws Exception {
		LianSuoSeasonTongBiSumReport report = new LianSuoSeasonTongBiSumReport();
		fill(report);
		int width = report.getJasperPrint().getPageWidth();
		assertTrue(String.valueOf(width), width <= 842);
	}

	/** A bill settled after midnight into the next month counts under the month of its business date. */
	@Test
	public void chainMonthSummaryPutsABillUnderItsBusinessMonth() throws Exception {
		bill("RT-M1", 1, "1000", "('RT-M1', '鱼', 1, 1000)");
		sql("UPDATE XiaoFeiDanEx SET ShopName = 'S9', JieZhangShiJian = DATEADD(month, 1, YingYeRiQi) WHERE XiaoFeiDanID = 'RT-M1'");
		try {
			List<String> texts = fill(new LianSuoMonthSumReport());
			int row = texts.indexOf("S9");
			assertEquals(texts.toString(), "1000.00", texts.get(row + Calendar.getInstance().get(Calendar.MONTH) + 1));
		} finally {
			sql("DELETE FROM FuKuanQingKuangEx WHERE XiaoFeiD = (SELECT PID FROM XiaoFeiDanEx WHERE XiaoFeiDanID = 'RT-M1')");
			sql("DELETE FROM XiaoFeiCaiPingEx WHERE XiaoFeiD = (SELECT PID FROM XiaoFeiDanEx WHERE XiaoFeiDanID = 'RT-M1')");
			sql("DELETE FROM XiaoFeiDanEx WHERE XiaoFeiDanID = 'RT-M1'");
		}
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
				if (w instanceof JDialog && Screens.ready(w)) choosers.addAll(Screens.find((JDialog) w, JFileChooser.class));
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

	/** The coupon report with no usage filter lists a coupon not yet used. */
	@Test
	public void couponReportListsAnUnusedCoupon() throws Exception {
		sql("INSERT INTO RC_XianJinJuanType (ID, Name, MianZhi, XianZhi, Disable) VALUES ('RT', 'RT券', 10, 0, 0)");
		sql("INSERT INTO RC_XianJinJuanRule (XianJinJuanNo, XianJinJuanType, IsUsed, BeginTime, EndTime, Disable)"
				+ " SELECT 'RT-8001', PID, 0, GETDATE(), GETDATE(), 0 FROM RC_XianJinJuanType WHERE ID = 'RT'");
		String all = fill(new XianjinJuanTongJi()).toString();
		assertTrue(all, all.contains("RT-8001"));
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
