/*
 * Builds a yearly customer-flow report in which each row is a label plus twelve monthly cells.
 * reflashReport first loads the configured time periods into times and then hands off to the base
 * refresh. getDataSourceInMem runs three SQL queries for the selected year: guests and revenue per
 * meal period, guests per time period, and bill counts per meal period and table type. It turns
 * each non-empty result into rows, in that fixed order. Each query comes in a branch-shop form and
 * a headquarters form, and the three selectors pick between them with the same shop and flag test.
 */
package com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.comUtil.HibernateQueryResultDataSource;
import com.bralarel.framework.comUtil.QJCSInCfgFile;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.sf.jasperreports.engine.design.JasperDesign;

public class Year extends DynamicReportBase {
	/**
	 * Time periods from readShiDuan, each an array holding the period name, the begin hour and the
	 * end hour as strings. The field is set in reflashReport and read by both time-period SQL
	 * builders and by addShiDuan, so all three need it to be non-null.
	 */
	private List<String[]> times;

	@Override
	public String getQXKey() {
		return "caiPingFenXi";
	}

	@Override
	public void reflash() {
		// 重新读取年份
		Calendar c = Calendar.getInstance();
		// The year is matched as a string, so it only takes effect when it is one of the combo
		// items (2012 to 2050). A non-editable JComboBox ignores an item it does not list and
		// keeps the previous selection.
		cbxYear.setSelectedItem(String.valueOf(c.get(Calendar.YEAR)));

		super.reflash();
	}

	@Override
	protected void createInnerPara() {
		labYear = new JLabel(getMessage("MonthReport.year"));
		labYear.setHorizontalAlignment(JLabel.RIGHT);
		fixSize(labYear, ParaForInputBase.fixSizeForLable);
		cbxYear = new JComboBox();
		fixSize(cbxYear, ParaForInputBase.fixSizeForComponent);
		// Years are stored as strings, so every SQL builder and row builder converts the selection
		// back with Integer.valueOf.
		for (int i = 2012; i <= 2050; i++) {
			cbxYear.addItem(String.valueOf(i));
		}
		setPriBtn = new JButton(new setPrioAction());
	}

	@Override
	protected void layoutPara(JPanel panel) {
		fixSize(setPriBtn, ParaForInputBase.fixSizeForComponent);

		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.add(labYear);
		pb.add(cbxYear);
		pb.add((JComponent) Box.createHorizontalStrut(ParaForInputBase.fixSizeForLable.width));
		pb.add(setPriBtn);
		pb.add((JComponent) Box.createHorizontalStrut(ParaForInputBase.fixSizeForLable.width));
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		pb.doLayout(panel);
		// The list is cleared before it is refilled so that a repeated layout does not add entries
		// twice. The set-period button is not added to it.
		parasForWeb.clear();
		parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
		parasForWeb.add(new ParaForWeb(labYear, cbxYear));
		parasForWeb.add(new ParaForWeb(btnShaXin));

	}

	@Override
	protected void initTitleInfo() {
		String companyName = getQjcsManager().getStrValue(QJCSManager.g_CompanyName);
		// The stored company name is used first; the COMPANY value from the config file is read
		// only when that name is null.
		if (companyName == null) {
			companyName = QJCSInCfgFile.getInstance().getStrVal("COMPANY");
		}
		titleInfo.clear();
		{
			String title = getMessage("YearCustomerFlow.title", new String[] { (String) cbxYear.getSelectedItem(),
					companyName });
			titleInfo.add(new Object[] { title, Integer.valueOf(14) });

		}
		{
			titleInfo.add(new Object[] { "", Integer.valueOf(9) });
		}
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// The cells share the width minus 30 by integer division over 13. For a width of 800, each
		// month column is 770/13 = 59, and the label column is 800 - 708 + 30 = 122.
		int comWidth = (A4_LAN_COL_WIDTH - 30) / 13;
		colsTmp.add(new ColInfo("yueFen", "", A4_LAN_COL_WIDTH - comWidth * 12 + 30, String.class));
		for (int i = 1; i <= 12; i++) {
			colsTmp.add(new ColInfo(String.format("%dMonth", i), String.format("%d月", i), comWidth, String.class));
		}
		return colsTmp;
	}

	// 初始化参数信息
	protected void initParaInfo() {
		paraInfos.clear();
	}

	@Override
	protected String getReportSaveName() {
		String companyName = getQjcsManager().getStrValue(QJCSManager.g_CompanyName);
		if (companyName == null) {
			companyName = QJCSInCfgFile.getInstance().getStrVal("COMPANY");
		}
		String title = getMessage("YearCustomerFlow.title",
				new String[] { (String) cbxYear.getSelectedItem(), companyName });
		return title;
	}

	@Override
	protected HibernateQueryResultDataSource getDataSourceInMem() {
		String strYear = (String) cbxYear.getSelectedItem();
		List<Object[]> cdData = null;
		List<Object[]> sdData = null;
		List<Object[]> cdFTData = null;
		// All three queries always run. An empty result only skips its own block, so the report
		// can contain any subset of the three sections.
		cdData = executeSqlRetList(this.getCdDataSql());
		sdData = executeSqlRetList(this.getSdDataSql());
		cdFTData = executeSqlRetList(this.getFtDataSql());

		List<Object[]> data = new Vector<Object[]>();

		if (!cdData.isEmpty()) {
			addCanDuan(data, cdData, strYear);

		}
		if (!sdData.isEmpty()) {
			addShiDuan(data, sdData);
		}
		if (!cdFTData.isEmpty()) {
			addCdFT(data, cdFTData, strYear);
		}
		return new HibernateQueryResultDataSource(data, getFieldNames());
	}

	private void addCanDuan(List<Object[]> data, List<Object[]> cdData, String strYear) {
		int i;
		// Each row holds the meal period name at index 0, followed by guest and revenue pairs.
		// Month j+1 (with j counted from 0) has its guest count at 1+2j and its revenue at 2+2j,
		// which matches the rs_m, je_m column order of the meal-period SQL.
		for (Object[] v : cdData) {// 仅获得餐段数据
			String cdName = (String) v[0];
			List<String> cdrs = new Vector<String>();
			List<String> cdrjrs = new Vector<String>();
			List<String> cdxfje = new Vector<String>();
			List<String> cdrjxfje = new Vector<String>();
			List<String> cdrenjxfje = new Vector<String>();
			// Each meal period yields five labelled rows: guests, guests per day, revenue, revenue
			// per day and revenue per guest. Each row then receives one cell per month.
			cdrs.add(cdName + getMessage("MonthCustomerFlow.rs"));
			cdrjrs.add(cdName + getMessage("MonthCustomerFlow.rjrs"));
			cdxfje.add(cdName + getMessage("MonthCustomerFlow.xfje"));
			cdrjxfje.add(cdName + getMessage("MonthCustomerFlow.renjxfje"));
			cdrenjxfje.add(cdName + getMessage("MonthCustomerFlow.rijxfje"));

			for (i = 1; i <= 12; i++) {
				int j = i - 1;
				// 计算当月天数
				Calendar c = Calendar.getInstance(); // 当期日期
				c.set(Calendar.YEAR, Integer.valueOf(strYear));
				c.set(Calendar.MONTH, j);// 把日期设置为当月
				// The number of days in the month is the divisor for the two per-day rows.
				float maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
				Integer rs = (Integer) v[1 + j * 2];
				BigDecimal je = (BigDecimal) v[1 + j * 2 + 1];
				cdrs.add(String.format("%d", rs));
				// Integer divided by float is float division, so 310 guests over 31 days gives
				// 10.00 after half-even rounding to 2 places.
				cdrjrs.add(String.format("%s", BigDecimal.valueOf(rs / maxDay).setScale(2, BigDecimal.ROUND_HALF_EVEN)
						.toString()));
				cdxfje.add(String.format("%s", je.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString()));
				// The divide keeps the scale of je and is then rounded to 2 places. For example,
				// 620.00 over 31 days gives 20.00.
				cdrjxfje.add(String.format("%s",
						je.divide(BigDecimal.valueOf(maxDay), BigDecimal.ROUND_HALF_EVEN).setScale(2,
								BigDecimal.ROUND_HALF_EVEN).toString()));
				// Zero guests produce the text #DIV/0!, because BigDecimal.divide by zero throws
				// ArithmeticException.
				if (rs == 0) {
					cdrenjxfje.add("#DIV/0!");
				} else {
					cdrenjxfje.add(String.format("%s",
							je.divide(BigDecimal.valueOf(rs), BigDecimal.ROUND_HALF_EVEN).setScale(2,
									BigDecimal.ROUND_HALF_EVEN).toString()));
				}

			}
			data.add(cdrs.toArray());
			data.add(cdrjrs.toArray());
			data.add(cdxfje.toArray());
			data.add(cdrjxfje.toArray());
			data.add(cdrenjxfje.toArray());
			// An all-null row of 13 cells (label plus twelve months) separates one meal period's
			// block from the next.
			data.add(new Object[13]);
		}
	}

	private void addShiDuan(List<Object[]> data, List<Object[]> sdData) {
		// The time-period query has no GROUP BY, so it returns a single aggregated row, and only
		// that row is read.
		Object[] shiDuanData = sdData.get(0);
		List<Object> rjkl = new Vector<Object>();
		rjkl.add(getMessage("MonthCustomerFlow.rjkl"));
		int monthCount = 12;
		for (int i = 0; i < times.size(); i++) {
			String[] time = times.get(i);
			List<Object> sdKl = new Vector<Object>();
			sdKl.add(time[0]);
			List<Object> sjKl = new Vector<Object>();
			sjKl.add(getMessage("MonthCustomerFlow.sjkl"));
			// This is the period length in hours, taken from the stored begin and end strings. For
			// 11 to 14 the length is 3, so 90 guests gives 30.00 per hour. A length of 0 gives
			// #DIV/0!.
			float shiCha = Integer.valueOf(time[2]) - Integer.valueOf(time[1]);
			// Index 0 holds the 'empty' placeholder column, so period i occupies columns 12*i+1 to
			// 12*i+12. For example, the second period (i = 1) reads columns 13 to 24.
			for (int j = monthCount * i + 1; j <= monthCount * i + monthCount; j++) {
				sdKl.add(shiDuanData[j]);
				if (shiCha == 0) {
					sjKl.add("#DIV/0!");
				} else {
					float sj = (Integer) shiDuanData[j] / shiCha;
					sjKl.add(BigDecimal.valueOf(sj).setScale(2, BigDecimal.ROUND_HALF_EVEN));
				}
			}
			data.add(sdKl.toArray());
			data.add(sjKl.toArray());

		}
		// The last twelve columns are the SQL-computed daily averages, which the query appends
		// after all period columns.
		for (int i = shiDuanData.length - monthCount; i < shiDuanData.length; i++) {
			rjkl.add(((BigDecimal) shiDuanData[i]).setScale(2, BigDecimal.ROUND_HALF_EVEN));
		}
		data.add(rjkl.toArray());
		data.add(new Object[13]);
	}

	private void addCdFT(List<Object[]> data, List<Object[]> cdFTData, String strYear) {
		for (Object[] v : cdFTData) {// 仅获得餐段数据

			// Each row holds the meal period name at index 0, the table type name at index 1, and
			// the January to December bill counts at indexes 2 to 13.
			String cdName = (String) v[0];
			String tableType = (String) v[1];
			List<String> kts = new Vector<String>();
			List<String> rjkts = new Vector<String>();
			// The message text serves as the format pattern and receives the meal period name and
			// the table type in that order.
			kts.add(String.format(getMessage("MonthCustomerFlow.kts"), cdName, tableType));
			rjkts.add(String.format(getMessage("MonthCustomerFlow.rjkts"), cdName, tableType));
			for (int i = 1; i <= 12; i++) {
				int j = i - 1;
				// 计算当月天数
				Calendar c = Calendar.getInstance(); // 当期日期
				c.set(Calendar.YEAR, Integer.valueOf(strYear));
				c.set(Calendar.MONTH, j);// 把日期设置为当月
				float maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
				Integer billCount = (Integer) v[2 + j];
				kts.add(String.format("%d", billCount));
				// Float division gives bills per day: 62 bills in a 31-day month gives 2.00.
				// Unlike the other sections, no separator row follows these pairs.
				rjkts.add(String.format("%s", BigDecimal.valueOf(billCount / maxDay).setScale(2,
						BigDecimal.ROUND_HALF_EVEN)).toString());
			}
			data.add(kts.toArray());
			data.add(rjkts.toArray());
		}
	}

	@Override
	protected void setReportSummary(JasperDesign jasperDesign, List<ColInfo> cols, String strSummaryCol) {
	}

	private JComboBox cbxYear;
	private JLabel labYear;
	private JButton setPriBtn;

	@Override
	protected void reflashReport() {
		// The periods must be loaded before anything builds the time-period SQL or rows from it;
		// the base refresh runs only afterwards.
		times = readShiDuan();
		super.reflashReport();
	}

	class setPrioAction extends AbstractAction {

		public setPrioAction() {
			super(getMessage("MonthCustomerFlow.setPeriod"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The dialog is bound to this report through setReportBase, and it is initialised and
			// refreshed before it is shown.
			GuoLvSeting dlg = new GuoLvSeting(owner);
			dlg.setTitle(getMessage("MonthCustomerFlow.setPeriod"));
			dlg.setReportBase(Year.this);
			dlg.init();
			dlg.reflash();
			dlg.setVisible(true);
		}

	}

	// 餐段客位数据
	private String getCdDataSql() {
		// The headquarters queries are used only when the shop ID passes isZongBu and the flag is
		// true. The flag defaults to false and the shop ID to an empty string when they are unset.
		Boolean cpBzdtb = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiPinBuZiDongTongBu, false);
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		if (GlobalFunctions.isZongBu(shopID) && cpBzdtb) { // 总部且菜品不自动同步
			return this.getMsZbCdDataSql();
		} else {
			return this.getFdCdDataSql();
		}

	}

	// 时段客位数据
	private String getSdDataSql() {
		Boolean cpBzdtb = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiPinBuZiDongTongBu, false);
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		if (GlobalFunctions.isZongBu(shopID) && cpBzdtb) { // 总部且菜品不自动同步
			return this.getMsZbSdDataSql();
		} else {
			return this.getFdSdDataSql();
		}

	}

	// 翻台数据
	private String getFtDataSql() {
		Boolean cpBzdtb = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiPinBuZiDongTongBu, false);
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		if (GlobalFunctions.isZongBu(shopID) && cpBzdtb) { // 总部且菜品不自动同步
			return this.getMsZbFtDataSql();
		} else {
			return this.getFdFtDataSql();
		}

	}

	// 餐段客位数据
	private String getFdCdDataSql() {
		String strYear = (String) cbxYear.getSelectedItem();
		String sql = null;
		// 客位人数
		sql = "\nSELECT cd.YongCanShiDuanName \n";
		// The loop emits 24 columns alternating rs_m and je_m for months 1 to 12, and addCanDuan
		// reads them by position.
		for (int i = 1; i <= 12; i++) {
			// 人数
			sql += String
					.format(
							"       ,SUM(ISNULL(CASE WHEN bill.MaiDanZhuangTai = 'YJZ' AND bill.JieZhangFangShi <> 'LJZ' AND DATEPART(YEAR, bill.YingYeRiQi) = %d AND DATEPART(MONTH, bill.YingYeRiQi) = %d THEN bill.RenShu ELSE 0 END ,0)) rs_%d \n",
							Integer.valueOf(strYear), i, i);
			// 金额
			sql += String
					.format(
							"       ,SUM(ISNULL(CASE WHEN bill.MaiDanZhuangTai = 'YJZ' AND bill.JieZhangFangShi <> 'LJZ' AND DATEPART(YEAR, bill.YingYeRiQi) = %d AND DATEPART(MONTH, bill.YingYeRiQi) = %d THEN bill.YingShouJinE ELSE 0 END,0)) je_%d \n",
							Integer.valueOf(strYear), i, i);
		}
		sql += "FROM YongCanShiDuan cd \n";
		sql += "LEFT JOIN XiaoFeiDanEx bill ON  bill.CanDuanId = cd.YongCanShiDuanID \n";
		sql += sqlHelper.addShopFillterSql("bill");
		// When real bills are not shown, hidden bills are excluded, and a null Hide counts as 0.
		if (!isShowRealBill()) {
			sql += "AND ISNULL(bill.Hide, 0) = 0\n";
		}
		// Grouping by ID as well as name keeps two meal periods that share a name as separate
		// rows. Ordering by ID fixes the row order.
		sql += "GROUP BY cd.YongCanShiDuanName, cd.YongCanShiDuanID \n";
		sql += "ORDER BY cd.YongCanShiDuanID ASC \n";

		return sql;

	}

	// 时段客位数据
	private String getFdSdDataSql() {
		String strYear = (String) cbxYear.getSelectedItem();
		String sql = null;
		// 客位人数
		sql = "SELECT 'empty' empty\n";
		for (String[] time : times) {// 加时段
			// DATEPART(HOUR) yields 0 to 23, so a begin hour written as "24" is turned into 0 before
			// it is compared. An end hour of 24 is kept, since every hour is below it.
			int beginTime = "24".equals(time[1]) ? 0 : Integer.valueOf(time[1]);
			int endTime = Integer.valueOf(time[2]);
			for (int i = 1; i <= 12; i++) {// 加这个时段内12个月的数据sql
				sql += String
						.format(
								"        ,ISNULL(SUM(ISNULL(CASE WHEN DATEPART(YEAR, bill.YingYeRiQi) = %d "
										+ " AND DATEPART(MONTH, bill.YingYeRiQi) = %d  \n", Integer.valueOf(strYear), i);
				// 起止时间
				sql += String
						.format("                             AND DATEPART(HOUR, bill.KaiTaiShiJian) >= %d \n",
								beginTime);
				// The upper bound is exclusive: a period from 11 to 14 counts bills opened at
				// hours 11, 12 and 13.
				sql += String.format("                             AND DATEPART(HOUR, bill.KaiTaiShiJian) < %d \n",
						endTime);
				sql += "                             THEN bill.RenShu \n";
				// Column names combine the month and the period name, but only their position is
				// read.
				sql += String.format("                        ELSE 0 END ,0)), 0) 'rs_%s_%s'\n", String.valueOf(i),
						time[0]);
			}

		}
		// 日均客流量
		for (int i = 1; i <= 12; i++) {
			// 计算当月天数
			Calendar c = Calendar.getInstance(); // 当期日期
			c.set(Calendar.YEAR, Integer.valueOf(strYear));
			c.set(Calendar.MONTH, i - 1);// 把日期设置为当月
			float maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
			sql += String
					.format(
							"        ,ISNULL(SUM(ISNULL(CASE WHEN DATEPART(YEAR, bill.YingYeRiQi) = %d AND DATEPART(MONTH, bill.YingYeRiQi) = %d \n",
							Integer.valueOf(strYear), i);
			sql += "                             THEN bill.RenShu \n";
			// %f prints the day count as, for example, 31.000000, so the SQL sum is divided by a
			// decimal value rather than an integer.
			sql += String.format("                        ELSE 0 END ,0)) / %f , 0) 'rs_%s'\n", maxDay, String
					.valueOf(i));

		}
		sql += "FROM XiaoFeiDanEx bill\n";
		// The WHERE clause limits the whole scan to settled bills of the selected year, while each
		// CASE narrows it further to a month and, for period columns, an hour range.
		sql += "WHERE bill.MaiDanZhuangTai = 'YJZ' AND bill.JieZhangFangShi <> 'LJZ'  \n";
		sql += String.format("AND DATEPART(YEAR, bill.YingYeRiQi) = %d \n", Integer.valueOf(strYear));
		sql += sqlHelper.addShopFillterSql("bill");
		if (!isShowRealBill()) {
			sql += "AND ISNULL(bill.Hide, 0) = 0\n";
		}
		return sql;

	}

	// 翻台数据
	private String getFdFtDataSql() {
		String strYear = (String) cbxYear.getSelectedItem();
		String sql = null;
		// One row is produced per meal period name and table type. Each month column counts bills
		// with THEN 1, not guests.
		sql = "SELECT bill.CanDuan\n";
		sql += "       ,ztlx.ZuoTaiLeiXingName\n";
		for (int i = 1; i <= 12; i++) {
			sql += String
					.format(
							"       ,SUM(ISNULL(CASE WHEN DATEPART(YEAR, bill.YingYeRiQi) = %d AND DATEPART(MONTH, bill.YingYeRiQi) = %d THEN 1 ELSE 0 END ,0)) 'rs_%s'\n",
							Integer.valueOf(strYear), i, i);
		}
		sql += "FROM XiaoFeiDanEx bill\n";
		// The INNER JOINs drop bills whose table or table type has no matching row.
		sql += "INNER JOIN ZuoTai zt ON zt.ZuoTaiID = bill.TaiHao \n";
		sql += "INNER JOIN ZuoTaiLeiXing ztlx ON ztlx.PID = zt.LeiXing \n";
		sql += "WHERE bill.MaiDanZhuangTai = 'YJZ' AND bill.JieZhangFangShi <> 'LJZ'  \n";
		sql += String.format("AND DATEPART(YEAR, bill.YingYeRiQi) = %d \n", Integer.valueOf(strYear));
		sql += sqlHelper.addShopFillterSql("bill");
		if (!isShowRealBill()) {
			sql += "AND ISNULL(bill.Hide, 0) = 0\n";
		}
		sql += "GROUP BY bill.CanDuan\n";
		sql += "         ,ztlx.ZuoTaiLeiXingName\n";
		// Rows are ordered by the meal period name, which is also the row order of the report
		// section.
		sql += "ORDER BY bill.CanDuan ASC\n";
		return sql;

	}

	// 餐段客位数据  总部版
	private String getMsZbCdDataSql() {
		String strYear = (String) cbxYear.getSelectedItem();
		String sql = null;
		// 客位人数
		sql = "\nSELECT cd.YongCanShiDuanName \n";
		for (int i = 1; i <= 12; i++) {
			// 人数
			sql += String
					.format(
							"       ,SUM(ISNULL(CASE WHEN bill.MaiDanZhuangTai = 'YJZ' AND bill.JieZhangFangShi <> 'LJZ' AND DATEPART(YEAR, bill.YingYeRiQi) = %d AND DATEPART(MONTH, bill.YingYeRiQi) = %d THEN bill.RenShu ELSE 0 END ,0)) rs_%d \n",
							Integer.valueOf(strYear), i, i);
			// 金额
			sql += String
					.format(
							"       ,SUM(ISNULL(CASE WHEN bill.MaiDanZhuangTai = 'YJZ' AND bill.JieZhangFangShi <> 'LJZ' AND DATEPART(YEAR, bill.YingYeRiQi) = %d AND DATEPART(MONTH, bill.YingYeRiQi) = %d THEN bill.YingShouJinE ELSE 0 END,0)) je_%d \n",
							Integer.valueOf(strYear), i, i);
		}
		// Instead of reading the YongCanShiDuan table, the meal period list here is built from the
		// distinct CanDuanId and CanDuan pairs on bills with a non-null PID. The selected columns
		// are the same as in getFdCdDataSql, so addCanDuan reads both alike.
		sql += "FROM (SELECT DISTINCT CanDuanId YongCanShiDuanID \n";
		sql += "               ,CanDuan YongCanShiDuanName \n";
		sql += "\t  FROM XiaoFeiDanEx \n";
		sql += "\t  WHERE PID IS NOT NULL \n";
		sql += sqlHelper.addShopFillterSql("");
		sql += "\t ) cd \n";
		sql += "LEFT JOIN XiaoFeiDanEx bill ON  bill.CanDuanId = cd.YongCanShiDuanID \n";
		sql += sqlHelper.addShopFillterSql("bill");
		if (!isShowRealBill()) {
			sql += "AND ISNULL(bill.Hide, 0) = 0\n";
		}
		sql += "GROUP BY cd.YongCanShiDuanName, cd.YongCanShiDuanID \n";
		sql += "ORDER BY cd.YongCanShiDuanID ASC \n";

		return sql;

	}

	// 时段客位数据  总部版
	private String getMsZbSdDataSql() {
		String strYear = (String) cbxYear.getSelectedItem();
		String sql = null;
		// 客位人数
		sql = "SELECT 'empty' empty\n";
		// This text matches getFdSdDataSql column for column. Both must stay in step, because
		// addShiDuan reads either result by position.
		for (String[] time : times) {// 加时段
			int beginTime = "24".equals(time[1]) ? 0 : Integer.valueOf(time[1]);
			int endTime = Integer.valueOf(time[2]);
			for (int i = 1; i <= 12; i++) {// 加这个时段内12个月的数据sql
				sql += String
						.format(
								"        ,ISNULL(SUM(ISNULL(CASE WHEN DATEPART(YEAR, bill.YingYeRiQi) = %d "
										+ " AND DATEPART(MONTH, bill.YingYeRiQi) = %d  \n", Integer.valueOf(strYear), i);
				// 起止时间
				sql += String
						.format("                             AND DATEPART(HOUR, bill.KaiTaiShiJian) >= %d \n",
								beginTime);
				sql += String.format("                             AND DATEPART(HOUR, bill.KaiTaiShiJian) < %d \n",
						endTime);
				sql += "                             THEN bill.RenShu \n";
				sql += String.format("                        ELSE 0 END ,0)), 0) 'rs_%s_%s'\n", String.valueOf(i),
						time[0]);
			}

		}
		// 日均客流量
		for (int i = 1; i <= 12; i++) {
			// 计算当月天数
			Calendar c = Calendar.getInstance(); // 当期日期
			c.set(Calendar.YEAR, Integer.valueOf(strYear));
			c.set(Calendar.MONTH, i - 1);// 把日期设置为当月
			float maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
			sql += String
					.format(
							"        ,ISNULL(SUM(ISNULL(CASE WHEN DATEPART(YEAR, bill.YingYeRiQi) = %d AND DATEPART(MONTH, bill.YingYeRiQi) = %d \n",
							Integer.valueOf(strYear), i);
			sql += "                             THEN bill.RenShu \n";
			sql += String.format("                        ELSE 0 END ,0)) / %f , 0) 'rs_%s'\n", maxDay, String
					.valueOf(i));

		}
		sql += "FROM XiaoFeiDanEx bill\n";
		sql += "WHERE bill.MaiDanZhuangTai = 'YJZ' AND bill.JieZhangFangShi <> 'LJZ'  \n";
		sql += String.format("AND DATEPART(YEAR, bill.YingYeRiQi) = %d \n", Integer.valueOf(strYear));
		sql += sqlHelper.addShopFillterSql("bill");
		if (!isShowRealBill()) {
			sql += "AND ISNULL(bill.Hide, 0) = 0\n";
		}
		return sql;

	}

	// 翻台数据  总部版
	private String getMsZbFtDataSql() {
		// The query text is identical to getFdFtDataSql, so either branch yields the same columns
		// for addCdFT.
		String strYear = (String) cbxYear.getSelectedItem();
		String sql = null;
		sql = "SELECT bill.CanDuan\n";
		sql += "       ,ztlx.ZuoTaiLeiXingName\n";
		for (int i = 1; i <= 12; i++) {
			sql += String
					.format(
							"       ,SUM(ISNULL(CASE WHEN DATEPART(YEAR, bill.YingYeRiQi) = %d AND DATEPART(MONTH, bill.YingYeRiQi) = %d THEN 1 ELSE 0 END ,0)) 'rs_%s'\n",
							Integer.valueOf(strYear), i, i);
		}
		sql += "FROM XiaoFeiDanEx bill\n";
		sql += "INNER JOIN ZuoTai zt ON zt.ZuoTaiID = bill.TaiHao \n";
		sql += "INNER JOIN ZuoTaiLeiXing ztlx ON ztlx.PID = zt.LeiXing \n";
		sql += "WHERE bill.MaiDanZhuangTai = 'YJZ' AND bill.JieZhangFangShi <> 'LJZ'  \n";
		sql += String.format("AND DATEPART(YEAR, bill.YingYeRiQi) = %d \n", Integer.valueOf(strYear));
		sql += sqlHelper.addShopFillterSql("bill");
		if (!isShowRealBill()) {
			sql += "AND ISNULL(bill.Hide, 0) = 0\n";
		}
		sql += "GROUP BY bill.CanDuan\n";
		sql += "         ,ztlx.ZuoTaiLeiXingName\n";
		sql += "ORDER BY bill.CanDuan ASC\n";
		return sql;

	}

}
