/*
 * Serves as the base for report screens that each show a filter bar and a JasperReports viewer.
 * The filter bar holds a shop selector, a date range from DateTimeChooser and a refresh button. On
 * refresh, a SwingWorker collects report parameters and a data source off the event thread, fills
 * the report and swaps a JRViewer into the report panel. Subclasses return their SQL and field
 * names; the saved column ordering rewrites that SQL's outermost ORDER BY before it runs. The
 * inner SqlHelper turns the current widget state into SQL filter lines and table expressions, so
 * its methods only work after createFilterPanel has built the widgets.
 */
package com.bralarel.client.BaoBiaoGuanLi;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.comUtil.HibernateQueryResultDataSource;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.framework.ref.Sam;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingWorker;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRFont;
import net.sf.jasperreports.engine.JRLineBox;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.base.JRBaseFont;
import net.sf.jasperreports.engine.design.JRDesignTextElement;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.type.HorizontalAlignEnum;
import net.sf.jasperreports.engine.type.LineStyleEnum;
import net.sf.jasperreports.engine.type.PositionTypeEnum;
import net.sf.jasperreports.engine.type.StretchTypeEnum;
import net.sf.jasperreports.engine.type.VerticalAlignEnum;
import com.bralarel.framework.guiUtil.JRViewer;

import org.hibernate.classic.Session;

/**
 * A subclass calls init() after its own setup; init builds the filter widgets first, and every SQL
 * helper and refresh depends on them.
 */
@SuppressWarnings("serial")
public abstract class ReportBase extends FunctionItemBase {
	/**
	 * SqlHelper is an inner class, so its methods read this report's widgets directly; calling
	 * them before createComPara has run hits null fields and throws NullPointerException.
	 */
	protected SqlHelper sqlHelper = new SqlHelper(); 
	
	/**
	 * Each filter method appends lines that begin with AND, so fragments chain after a WHERE.
	 * Widget values are placed into the SQL text with String.format.
	 */
	protected class SqlHelper {
		/**
		 * 生成销售单的通用过滤条件（结账方式、虚拟单据、门店、日期、时间）
		 * @param isWhereBegin 是否从WHERE开始或者AND开始
		 * @return
		 */
		public StringBuilder getCommBillFilterSql(boolean isWhereBegin) {
			// The steps run in this order: settled-bill condition, hidden-bill condition, shop,
			// date, then time of day. Only the first line carries WHERE; every later line starts
			// with AND.
			StringBuilder sql = new StringBuilder();
			if (isWhereBegin) {
				sql.append("WHERE xfd.JieZhangFangShi <> 'LJZ'\n");
			} else {
				// With null, replaceToSpace gives two tabs, which are used only as line
				// indentation.
				sql.append(replaceToSpace(null));
				sql.append("AND xfd.JieZhangFangShi <> 'LJZ'\n");
			}
			// 是否显示虚拟单据
			if (!QJCSInMemManager.getInstance().getShowRealBill()) {
				sql.append(replaceToSpace(null));
				sql.append("AND ISNULL(xfd.Hide, 0) = 0 \n");
			}
			/// 连锁
			addBillShopFillterSql(sql);
			// Both helpers get a null indent, so their lines start with two tabs. The date filter
			// pairs YingYeRiQi with JieZhangShiJian, and the time filter pairs YingYeRiQi with
			// KaiTaiShiJian.
			addBillDateFilterSql(sql);
			addBillTimeFilterSql(sql);
			return sql;
		}
		public StringBuilder addCommFilterSql(boolean isWhereBegin, String preSpace,
				String shopIDFile, String shopNameFile, 
				String dateFileNameOfDate, String timeFileNameOfDate, 
				String dateFileNameOfTime, String timeFileNameOfTime) {
			// When isWhereBegin is false, the result starts with AND, so the caller must already
			// have a WHERE clause.
			StringBuilder sql = new StringBuilder();
			// 添加where片段
			if (isWhereBegin) {
				// 恒真条件，方便后续直接拼接AND
				sql.append("WHERE 'temp' = 'temp'\n");
			}
			/// 连锁
			addShopFillterSql(preSpace, sql, shopIDFile, shopNameFile);
			addDateFilterSql(preSpace, sql, dateFileNameOfDate, timeFileNameOfDate);
			addTimeFilterSql(preSpace, sql, dateFileNameOfTime, timeFileNameOfTime);
			return sql;
		}
		public StringBuilder addCommFilterSql(boolean isWhereBegin, 
				String dateFileNameOfDate, String timeFileNameOfDate, 
				String dateFileNameOfTime, String timeFileNameOfTime) {
			// Each character of preSpace becomes one space, so these two spaces indent every
			// filter line by two spaces.
			String preSpace = "  ";
			String shopIDFile = "ShopID";
			String shopNameFile = "ShopName";
			return addCommFilterSql(isWhereBegin, preSpace, shopIDFile, shopNameFile, 
				dateFileNameOfDate, timeFileNameOfDate, dateFileNameOfTime, timeFileNameOfTime);
		}
		/**
		 * The same date and time columns drive both the date-range filter and the time-of-day
		 * filter.
		 */
		public StringBuilder addCommFilterSql(boolean isWhereBegin, String dateFileName, String timeFileName) {
			String dateFileNameOfDate = dateFileName;
			String timeFileNameOfDate = timeFileName;
			String dateFileNameOfTime = dateFileName;
			String timeFileNameOfTime = timeFileName;
			return addCommFilterSql(isWhereBegin, dateFileNameOfDate, timeFileNameOfDate, dateFileNameOfTime, timeFileNameOfTime);
		}
		/**
		 * The bill time filter uses the bill's business date and its opening time, with the
		 * two-tab default indent.
		 */
		public StringBuilder addBillTimeFilterSql(StringBuilder sql) {
			return addTimeFilterSql(null, sql, "xfd.YingYeRiQi", "xfd.KaiTaiShiJian");
		}
		/**
		 * 增加时间段过滤
		 * 
		 * @param preSpace 行首缩进
		 * @param sql 原始SQL语句，为null时新建
		 * @param dateFileName 日期字段名
		 * @param timeFileName 时间字段名
		 *
		 */
		public StringBuilder addTimeFilterSql(String preSpace, StringBuilder sql, 
				String dateFileName, String timeFileName) {
			// A null builder is replaced by a new one, so callers must use the return value and
			// not the argument.
			if (sql == null) {
				sql = new StringBuilder();
			}
			preSpace = replaceToSpace(preSpace);
			// Which branch runs depends on whether the spinners are visible, not on their values;
			// DateTimeChooser's visibility settings decide the filter shape.
			boolean isSetBeginTime = beginTimeSpin.isVisible();
			boolean isSetEndTime = endTimeSpin.isVisible();
			if (isSetBeginTime && isSetEndTime) {
				sql.append(preSpace); 
				// With the seconds checkbox on, style 23 (yyyy-mm-dd) and style 24 (hh:mi:ss)
				// rebuild each row's full datetime. The row must lie between begin date+time and
				// end date+time, with both ends inclusive.
				if (labTime.isSelected()) {
					sql.append(String.format("AND ( DATEDIFF(SECOND, '%s %s', CONVERT(varchar(100), %s, 23)+' '+CONVERT(varchar(100), %s, 24)) >= 0 \n",
							getBeginDate(), getBeginTime(), dateFileName, timeFileName));
					sql.append(preSpace);
					sql.append(String.format("AND DATEDIFF(SECOND, '%s %s', CONVERT(varchar(100), %s, 23)+' '+CONVERT(varchar(100), %s, 24)) <= 0 )\n",
							getEndDate(), getEndTime(), dateFileName, timeFileName));
				}
				// 只有当全天的时候，忽略时间过滤。
				else if (!(getBeginTime().equals("00:00:00") && getEndTime().equals("23:59:59"))) {
					sql.append(String.format("AND ( CONVERT(varchar(100), %s, 24) >= '%s' \n", timeFileName, getBeginTime()));
					sql.append(preSpace);
					// 跨越午夜的时间段，特殊处理！
					if (getBeginTime().compareTo(getEndTime()) > 0) {
						sql.append(String.format("OR CONVERT(varchar(100), %s, 24) < '%s' )\n", timeFileName, getEndTime()));
					} else {
						sql.append(String.format("AND CONVERT(varchar(100), %s, 24) < '%s' )\n", timeFileName, getEndTime()));
					}
				}
			} else if (isSetBeginTime) {
				sql.append(preSpace); 
				sql.append(String.format("AND DATEDIFF(SECOND, CONVERT(varchar(100), %s, 23)+' %s', %s) = 0\n", dateFileName, getBeginTime(), dateFileName));
			} else if (isSetEndTime) {
				sql.append(preSpace); 
				sql.append(String.format("AND DATEDIFF(SECOND, CONVERT(varchar(100), %s, 23)+' %s', %s) = 0\n", dateFileName, getEndTime(), dateFileName));
			}
			return sql;
		}
		/**
		 * The bill date range is checked on the business date; the JieZhangShiJian argument only
		 * matters to the time branches of addDateFilterSql.
		 */
		public StringBuilder addBillDateFilterSql(StringBuilder sql) {
			return addDateFilterSql(null, sql, "xfd.YingYeRiQi", "xfd.JieZhangShiJian");
		}
		/**
		 * 增加日期段过滤
		 * 
		 * @param preSpace 行首缩进
		 * @param sql 原始SQL语句，为null时新建
		 * @param dateFileName 日期字段名
		 * @param timeFileName 时间字段名
		 * @return
		 */
		public StringBuilder addDateFilterSql(String preSpace, StringBuilder sql, 
				String dateFileName, String timeFileName) {
			if (sql == null) {
				sql = new StringBuilder();
			}
			preSpace = replaceToSpace(preSpace);
			// As with the time spinners, the visibility of the date inputs picks the branch.
			boolean isSetBeginDate = paraKaiShiShiJian.getComponent().isVisible();
			boolean isSetEndDate = paraJieShuShiJian.getComponent().isVisible();
			// DAY granularity ignores the time part, so a row counts if its day falls from the
			// begin day through the end day inclusive.
			if (isSetBeginDate && isSetEndDate) {
				sql.append(preSpace); 
				sql.append(String.format("AND DATEDIFF(DAY, '%s', %s) >= 0\n", getBeginDate(), dateFileName));
				sql.append(preSpace); 
				sql.append(String.format("AND DATEDIFF(DAY, '%s', %s) <= 0\n", getEndDate(), dateFileName));
			} else if (isSetBeginDate) { // 如果只设置了开始日期，认为是查哪一天的数据，则过滤!
				sql.append(preSpace); 
				// Only a begin date visible means a single-day report, so the row's day must equal
				// that date.
				sql.append(String.format("AND DATEDIFF(DAY, %s, '%s') = 0\n", dateFileName, getBeginDate()));
			} else if (isSetEndDate) {
				sql.append(preSpace); 
				sql.append(String.format("AND DATEDIFF(DAY, %s, '%s') = 0", dateFileName, getEndDate()));
			}
			return sql;
		}
		/**
		 * A prefix qualifies both columns, for example "xfd" gives xfd.ShopID and xfd.ShopName.
		 * The builder is new and indented with two tabs, so callers append the result to their own
		 * SQL.
		 */
		public StringBuilder addShopFillterSql(String preSuff) {
			String shopIDFile = "ShopID";
			if (!isNull(preSuff)) {
				shopIDFile = String.format("%s.ShopID", preSuff);
			}
			String shopNameFile = "ShopName";
			if (!isNull(preSuff)) {
				shopNameFile = String.format("%s.ShopName", preSuff);
			}
			return addShopFillterSql(null, null, shopIDFile, shopNameFile);
		}
		public StringBuilder addBillShopFillterSql(StringBuilder sql) {
			return addShopFillterSql(null, sql, "xfd.ShopID", "xfd.ShopName");
		}
		public StringBuilder addShopFillterSql(StringBuilder sql, String shopIDFile, String shopNameFile) {
			return addShopFillterSql(null, sql, shopIDFile, shopNameFile);
		}
		/**
		 * No line is added when the shop selector is hidden or the "all shops" entry is chosen, so
		 * those cases return the builder unchanged.
		 */
		public StringBuilder addShopFillterSql(String preSpace, StringBuilder sql, String shopIDFile, String shopNameFile) {
			if (sql == null) {
				sql = new StringBuilder();
			}
			preSpace = replaceToSpace(preSpace);
			// getCurSelShopName has already turned the "own shop" label into the local shop name.
			String curSelShopName = getCurSelShopName();
			if (cbChainStore.isVisible() && 
					!curSelShopName.equals(getStrQuanBu())) {
				// For the local shop the filter compares IDs, and a NULL or empty ShopID is
				// treated as the local ID, so rows without a shop ID count as local.
				if (curSelShopName.equals(getStrBenDian()) || curSelShopName.equals(curShopName)) {
					// The shop ID is read from global parameters again here, not taken from the
					// cached curShopID field.
					String curShopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
					sql.append(preSpace);
					sql.append(String.format("AND CASE WHEN ISNULL(%s, '') = '' THEN '%s' ELSE %s END = '%s'\n", 
							shopIDFile, curShopID, shopIDFile, curShopID));
				} else {
					// For another shop the filter compares names, and an empty name is mapped to
					// the local shop's name, so unnamed rows never match the chosen shop. Doubling
					// quotes turns A'B into A''B inside the literal.
					sql.append(preSpace);
					// 门店名中的单引号需要转义
					sql.append(String.format("AND CASE WHEN ISNULL(%s, '') = '' THEN '%s' ELSE %s END = '%s'\n", 
							shopNameFile, curShopName.replace("'", "''"), shopNameFile, curSelShopName.replace("'", "''")));
				}
			}
			return sql;
		}
		// 为null时返回两个制表符，否则将每个字符替换为空格
		private String replaceToSpace(String preSpace) {
			if (preSpace == null) {
				return "\t\t";
			}
			// In this regex "." matches any character except line terminators, so "abc" becomes
			// three spaces and the width of the indent is kept.
			return preSpace.replaceAll(".", " ");
		}
		/**
		 * 按单据和商品合并ShangPingBianDongDan
		 */
		public String combinBillSameGoodsSql() {
			// Movement rows are grouped per warehouse bill and goods: quantity and amount are
			// summed, and the balance columns take the largest value in each group. The text has
			// no parentheses or trailing newline, so the caller must wrap and alias it.
			String subSql = "";
			subSql += "SELECT CangKuYeWuDan\n";
			subSql += "            ,ShangPingHao\n";
			subSql += "            ,SUM(JiBenShuLiang) JiBenShuLiang\n";
			subSql += "            ,SUM(JinE) JinE\n";
			subSql += "            ,MAX(CKQiChuSL) CKQiChuSL\n";
			subSql += "            ,MAX(CKQiChuJE) CKQiChuJE\n";
			subSql += "            ,MAX(CKShouRuSL) CKShouRuSL\n";
			subSql += "            ,MAX(CKShouRuJE) CKShouRuJE\n";
			subSql += "            ,MAX(CKFaChuSL) CKFaChuSL\n";
			subSql += "            ,MAX(CKFaChuJE) CKFaChuJE\n";
			subSql += "            ,MAX(BMQiChuSL) BMQiChuSL\n";
			subSql += "            ,MAX(BMQiChuJE) BMQiChuJE\n";
			subSql += "            ,MAX(BMShouRuSL) BMShouRuSL\n";
			subSql += "            ,MAX(BMShouRuJE) BMShouRuJE\n";
			subSql += "            ,MAX(BMFaChuSL) BMFaChuSL\n";
			subSql += "            ,MAX(BMFaChuJE) BMFaChuJE\n";
			subSql += "     FROM ShangPingBianDongDan\n";
			subSql += "     GROUP BY CangKuYeWuDan, ShangPingHao ";
			return subSql;
		}
		/**
		 * <p> 由于连锁的关系，进而有了合并经营明细功能，这样就兼容了两套方案
		 * <p> 此方法封装了连锁与非连锁的区别
		 */
		public List<String> getBuMengDaLeiNames() {
			// The local lists are used when the shop selector is hidden, chain mode is off, there
			// is no local shop ID, or the local shop is chosen. Any other choice, including "all
			// shops", queries the sales data, and an empty result falls back to the local list.
			List<String> nams = null;
			/// 连锁
			String curSelShopName = getCurSelShopName();
			if (!cbChainStore.isVisible()||
					(!Sam.isLianSuo) || 
					(isNull(curShopID)) || 
					curSelShopName.equals(curShopName))  {
				nams = getSelfShopBuMengDaLeiNames();
			} else {
				nams = getOtherShopBuMengDaLeiNames();
				// 其他门店没有数据时，使用本店的
				if (nams.isEmpty()) {
					nams = getSelfShopBuMengDaLeiNames();
				}
			}
			return nams;
		}
		/**
		 * 获取当前门店蔡品字段
		 */
		public List<String> getSelfShopBuMengDaLeiNames() {
			StringBuilder sql = new StringBuilder();
			// The g_ShowLiRunBuMen flag switches between department names, which are filtered by
			// shop, and dish category names, which are unfiltered and sorted by ShowOrder
			// descending.
			if (getQjcsManager().getBoolValue(QJCSManager.g_ShowLiRunBuMen)) {
				sql.append("SELECT DepartMentName \n");
				sql.append("FROM DepartMent \n");
				sql.append("WHERE Type = 'RenShiBuMen'\n");
				sql.append("  AND (NoShowInCash <> 1)\n");
				// This is the three-argument overload, so it returns a new two-tab-indented
				// builder holding only the shop line.
				sql.append(addShopFillterSql(null, "ShopID", "ShopName"));
				sql.append("ORDER BY DepartMentName ASC\n");
			} else {
				sql.append("SELECT CaiPingDaiLeiName \n");
				sql.append("FROM CaiPingDaiLei \n");
				sql.append("ORDER BY ShowOrder DESC \n");
			}
			return executeSqlRetList(sql.toString());
		}
		/**
		 * 获取其他门店蔡品字段
		 */
		public List<String> getOtherShopBuMengDaLeiNames() {
			getCurSelShopName();
			StringBuilder sql = new StringBuilder();
			if (getQjcsManager().getBoolValue(QJCSManager.g_ShowLiRunBuMen)) {
				// Names come from sales lines joined to their bills, so only departments or
				// categories actually used on the selected shop's bills are returned.
				sql.append("SELECT DISTINCT xfcp.BuMen \n");
			} else {
				sql.append("SELECT DISTINCT xfcp.DaLei \n");
			}
			sql.append("FROM XiaoFeiCaiPingEx xfcp\n");
			sql.append("INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n");
			sql.append("WHERE xfd.PID IS NOT NULL \n");
			sql.append(addShopFillterSql("xfd"));
			if (getQjcsManager().getBoolValue(QJCSManager.g_ShowLiRunBuMen)) {
				sql.append("GROUP BY xfcp.BuMen \n");
			} else {
				sql.append("GROUP BY xfcp.DaLei \n");
			}
			return executeSqlRetList(sql.toString());
		}
		/**
		 * <p> 由于连锁的关系，进而有了合并经营明细功能，这样就兼容了两套方案
		 * <p> 此方法封装了连锁与非连锁的区别
		 */
		public String getSqlZhiFuFangShi() {
			// The result goes straight into a FROM clause. It is either the table name or a
			// parenthesised UNION ALL of literal rows with the same four columns.
			String curSelShopName = getCurSelShopName();
			/// 连锁
			if (!cbChainStore.isVisible()||
				(!Sam.isLianSuo) || 
				(isNull(curShopID)) || 
				curSelShopName.equals(curShopName)) {
				return "ZhiFuFangShi";
			} else {
				// Each element holds name, NoRealIncome, ID and ShiShouLv in that order, and may
				// come from the local table when the other shop has none.
				List<Object[]> zffs = getZhiFuFangShi();
				String sqlFormat = "";
				sqlFormat += "SELECT '%s' ZhiFuFangShiID \n";
				sqlFormat += "     , '%s' ZhiFuFangShiName \n";
				sqlFormat += "     , CONVERT(tinyint, %s) NoRealIncome \n";
				sqlFormat += "     , %s ShiShouLv \n";
				String sql = "";
				// For example, two payment methods give "SELECT ... UNION ALL SELECT ...". The
				// separator is added before every row except the first.
				for (Object[] v : zffs) {
					String zhiFuFangShiName = (String) v[0];
					// Both payment queries wrap NoRealIncome and ShiShouLv in ISNULL (defaults 0
					// and 1), so these unboxing casts get non-null values.
					byte noRealIncome = (Byte) v[1];
					String zhiFuFangShiID = (String) v[2];
					BigDecimal shiShouLv = (BigDecimal) v[3];
					if (!isNull(sql)) {
						sql += "UNION ALL \n";
					}
					sql += String.format(sqlFormat, zhiFuFangShiID, zhiFuFangShiName, noRealIncome, shiShouLv);
				}
				// An empty list leaves sql empty, so the real table name is used.
				if (isNull(sql)) {
					return "ZhiFuFangShi";
				} else {
					sql = '(' + sql + ')';
					return sql;
				}
			}
		}
		/**
		 * The source is chosen by the same rule as getBuMengDaLeiNames. Duplicates by name are
		 * then removed, keeping the first, so the query's ORDER BY decides which variant survives.
		 */
		public List<Object[]> getZhiFuFangShi() {
			List<Object[]> arrZhiFuFangShi = null;
			/// 连锁
			String curSelShopName = getCurSelShopName();
			if (!cbChainStore.isVisible() ||
					(!Sam.isLianSuo) || 
					(isNull(curShopID)) || 
					curSelShopName.equals(curShopName)) {
				arrZhiFuFangShi = getSelfShopZhiFuFangShi();
			} else {
				arrZhiFuFangShi = getOtherShopZhiFuFangShi();
				if (arrZhiFuFangShi.isEmpty()) {
					arrZhiFuFangShi = getSelfShopZhiFuFangShi();
				}
			}
			// 按名称去掉重复的支付方式
			Set<String> strZhiFuFangShiName = new HashSet<String>();
			// The iterator removes later rows whose name has already been seen.
			for (Iterator<Object[]> iterator = arrZhiFuFangShi.iterator(); iterator.hasNext();) {
				Object[] v = iterator.next();
				if (strZhiFuFangShiName.contains(v[0])) {
					iterator.remove();
					continue;
				}
				strZhiFuFangShiName.add((String)v[0]);
			}
			return arrZhiFuFangShi;
		}
		/**
		 * 获取当前门店支付方式
		 * @return
		 */
		public List<Object[]> getSelfShopZhiFuFangShi() {
			// DISTINCT covers all four columns, so one name with two rates yields two rows;
			// getZhiFuFangShi later keeps only the first.
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT DISTINCT zffs.ZhiFuFangShiName\n");
			sql.append("       ,ISNULL(zffs.NoRealIncome, 0) NoRealIncome\n");
			sql.append("       ,zffs.ZhiFuFangShiID\n");
			sql.append("       ,ISNULL(zffs.ShiShouLv, 1) ShiShouLv\n");
			sql.append("FROM ZhiFuFangShi zffs\n");
			sql.append("ORDER BY ISNULL(zffs.NoRealIncome, 0), zffs.ZhiFuFangShiID, ISNULL(zffs.ShiShouLv, 1)  ASC\n");
			return executeSqlRetList(sql.toString());
		}
		/**
		 *  获取 zhiFuFangShiID, zhiFuFangShiName, noRealIncome 
		 *  @return 返回 List<Object[]>，数组中元素依次是： zhiFuFangShiName, noRealIncome, zhiFuFangShiID, shiShouLv
		 */
		public List<Object[]> getOtherShopZhiFuFangShi() {
			getCurSelShopName();
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT fkqk.FuKuanQingKuangName\n");
			sql.append("     , ISNULL(fkqk.NoRealIncome, 0) NoRealIncome\n");
			sql.append("     , fkqk.FuKuanQingKuangID \n");
			sql.append("     , ISNULL(fkqk.ShiShouLv, 1) ShiShouLv\n");
			sql.append("FROM FuKuanQingKuangEx fkqk \n");
			sql.append("INNER JOIN XiaoFeiDanEx xfd ON xfd.PID=fkqk.XiaoFeiD \n");
			sql.append("WHERE xfd.PID IS NOT NULL \n");
			sql.append(addShopFillterSql("xfd"));
			// Grouping collapses the many payment rows on bills down to one row per payment method
			// variant.
			sql.append("GROUP BY fkqk.FuKuanQingKuangName, NoRealIncome, fkqk.FuKuanQingKuangID, ShiShouLv \n");
			// The most recently settled variant sorts first, so the name deduplication in
			// getZhiFuFangShi keeps the latest one used.
			sql.append("ORDER BY MAX(xfd.JieZhangShiJian) DESC, NoRealIncome, fkqk.FuKuanQingKuangID, ShiShouLv ASC\n");
			return executeSqlRetList(sql.toString());
		}
		/**
		 * A derived table is used only in chain mode, at headquarters, with a local shop ID and a
		 * shop other than the local one chosen. Department names then come from sales lines with a
		 * NULL DepartmentID. Otherwise the plain table name is returned.
		 */
		public String getDepartment() {
			StringBuilder sql = new StringBuilder();
			String curSelShopName = getCurSelShopName();
			if (Sam.isLianSuo && GlobalFunctions.isZongBu(curShopID) && 
					!isNull(curShopID) && !curSelShopName.equals(curShopName)) {
				sql.append("(\n");
				sql.append("SELECT DISTINCT xfcp.BuMen DepartmentName, NULL DepartmentID, xfd.ShopID\n");
				sql.append("FROM XiaoFeiCaiPingEx xfcp\n");
				sql.append("INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n");
				sql.append("WHERE xfd.PID IS NOT NULL \n");
				sql.append(addShopFillterSql("xfd"));
				sql.append(")");
				return sql.toString();
			} else {
				return "Department";
			}
		}
		/**
		 * This mirrors getDepartment for dish categories, with the same condition and a NULL
		 * CaiPingDaiLeiID.
		 */
		public String getCaiPingDaiLei() {
			StringBuilder sql = new StringBuilder();
			String curSelShopName = getCurSelShopName();
			if (Sam.isLianSuo && GlobalFunctions.isZongBu(curShopID) && 
					!isNull(curShopID) && !curSelShopName.equals(curShopName)) {
				sql.append("(\n");
				sql.append("SELECT DISTINCT xfcp.DaLei CaiPingDaiLeiName, NULL CaiPingDaiLeiID, xfd.ShopID\n");
				sql.append("FROM XiaoFeiCaiPingEx xfcp\n");
				sql.append("INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n");
				sql.append("WHERE xfd.PID IS NOT NULL \n");
				sql.append(addShopFillterSql("xfd"));
				sql.append(")");
				return sql.toString();
			} else {
				return "CaiPingDaiLei";
			}
		}
		/**
		 * JComboBox returns null when nothing is selected, and then this returns null too.
		 */
		public String getCurSelShopName() {
			// 选中“本店”时返回本店名称
			String curSelShopName = (String)cbChainStore.getSelectedItem();
			// The "own shop" label becomes the real local name, so callers can compare the result
			// with curShopName. The "all shops" label is returned as it is.
			if (getStrBenDian().equals(curSelShopName)) {
				curSelShopName = curShopName;
			}
			return curSelShopName;
		}
		public String getStrQuanBu() {
			return getMessage("YingYeMingXiBaoBiao.qbfd");
		}
		public String getStrBenDian() {
			return getMessage("YingYeMingXiBaoBiao.fdbd");
		}
		/**
		 * Both values are read once, when the report object (and so this helper) is created.
		 */
		private String curShopName = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName, "");
		private String curShopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
	}
	
	
	/**
	 * Progress bar support is switched on so that reflashReport can show it while a report is
	 * filling.
	 */
	public ReportBase() {
		setNeedProgressBar(true);
	}
	
	
	/**
	 * The owner dialog is sized to the largest usable screen area.
	 */
	@Override
	protected Dimension getOwnerDialogSize() {
		return CommonFunc.getScreenMaxValidSize();
    }

	/**
	 * 为JCombobox添加新的监听器，新的监听器放在已有监听器之前
	 * @param cb
	 * @param newListener
	 */
	public static void addItemListenerForComBox(JComboBox cb, ItemListener newListener) {
		// 保存旧的监听器
		ItemListener[] oldListeners = cb.getItemListeners();
		// 删除所有的监听器
		for (ItemListener l : oldListeners) {
			cb.removeItemListener(l);
		}
		// All old listeners are removed first and re-added after the new one, so the new listener
		// is registered earliest while the old ones keep their relative order.
		cb.addItemListener(newListener);
		// 将旧的监听器重新添加上！
		for (ItemListener l : oldListeners) {
			cb.addItemListener(l);
		}
	}
	
	@Override
	public ImageIcon getIcon() {
		// The icon is looked up under functionItemBtnBg/; a missing image falls back to temp.png
		// there.
		ImageIcon icon = ImageManager.getImgIcon(String.format("%s%s", "functionItemBtnBg/", getIconName()));
		if (icon == null) {
			icon = ImageManager.getImgIcon(String.format("%s%s", "functionItemBtnBg/", "temp.png"));
		}
		return icon;
	}
	
	@Override
	public String getIconName() {
		return "report_look.png";
	}
	
	/**
	 * 此处需要继承后在调用！
	 */
	public void init() {
		// The filter panel is created before the report panel, so the widgets exist by the time
		// any refresh or SQL helper reads them.
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createFilterPanel(), BorderLayout.NORTH);
		contentPanel.add(createReportPanel(), BorderLayout.CENTER);
	}
	
	/**
	 * This always returns true, whatever was passed to setNeedProgressBar.
	 */
	public Boolean getNeedProgressBar() {
		return true;
	}
	
	/**
	 * A refresh from the framework runs the same background fill as the refresh button.
	 */
	@Override
	public void reflash()
	{
		reflashReport();
	}
	
	protected void resetCombox(JComboBox cbx, Collection<String> names, Boolean needNull) {
		// 保证重新设置后，选中的还是原来那个
		Object curItem = cbx.getSelectedItem();
		// The selection is saved before the items are cleared, because clearing drops it.
		cbx.removeAllItems();
		if (needNull) {
			cbx.addItem(null);
		}
		for (String name : names) {
			cbx.addItem(name);
		}
		// Without a null entry and with no earlier selection, the combo keeps its default, the
		// first item added. A saved item missing from the new names leaves a non-editable combo on
		// that default.
		if (needNull || curItem != null) {
			cbx.setSelectedItem(curItem);
		}
	}

	/**
	 * The explicit sel replaces whatever the three-argument call restored, under the same null
	 * rule.
	 */
	protected void resetCombox(JComboBox cbx, Collection<String> names, Boolean needNull, Object sel) {
		resetCombox(cbx, names, needNull);
		if (needNull || sel != null) {
			cbx.setSelectedItem(sel);
		}
	}
	

	/**
	 * 更新报表内容 
	 */
	protected void reflashReport() {
		// While the bar is showing, a fill is already running, and this refresh is dropped.
		if (getShowingProgressBar()) {
			return;
		}
		// The fill counts as running from here, not from when its worker starts: a refresh made
		// before then would start a second fill beside it.
		showProgressBar(true);
		// doInBackground builds parameters, loads data, compiles and fills the report off the
		// event thread. done runs on the event thread afterwards and replaces the report panel
		// contents.
		new SwingWorker<Void, Void>() {
			// This stays null when any step throws, because the exception is only logged.
			JasperPrint jasperPrint ;
			@Override
			protected Void doInBackground() throws Exception {
				try {
					Map<String, Object> paras = getParaInReoprt();
					JRDataSource ds = getDataSource();
					jasperPrint = JasperFillManager.fillReport(getJasperReport(), paras, ds);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}
			@Override
			protected void done() {
				// The bar is hidden first, so a later refresh can start even if building the
				// viewer fails.
				showProgressBar(false);
				panelForReport.removeAll();
				panelForReport.setLayout(new BorderLayout());
				// On failure the panel is left empty, not showing the previous report.
				if (jasperPrint == null) {
					panelForReport.updateUI();
					return;
				}
				// The viewer gets the report's save name.
				panelForReport.add(new JRViewer(getReportSaveName(), jasperPrint), BorderLayout.CENTER);
				panelForReport.updateUI();
			}
		}.execute();
	}
	
	/**
	 * 创建过滤面板
	 * @return
	 */
	protected JPanel createFilterPanel() {
		// 创建并初始化参数
		createComPara();
		// Shared widgets exist before createInnerPara runs, so subclass widgets can refer to them,
		// and layout runs only after both.
		createInnerPara();
		// 开始布局
		filterPanel = new JPanel();
		filterPanel.setBorder(BorderFactory.createEtchedBorder());
		layoutPara(filterPanel);
		return filterPanel;
	}
	
	/**
	 * Returning true lists shops from CangKuYeWuDan and leaves out the "all shops" entry.
	 */
	protected Boolean checkOnlyOneShop() {
		return false;
	}
	
	/**
	 * 创建共用的部分参数
	 */
	protected void createComPara() {
		// The shop label and combo use the fixed sizes from ParaForInputBase so they line up with
		// the other parameter inputs.
		labChainStore = new JLabel(getMessage("YingYeMingXiBaoBiao.fdmc"));
		fixSize(labChainStore, ParaForInputBase.fixSizeForLable);
		labChainStore.setHorizontalAlignment(JLabel.RIGHT);	
		cbChainStore = new JComboBox<String>();
		fixSize(cbChainStore, ParaForInputBase.fixSizeForComponent);
		// The refresh button runs reflashReport through ReflashAction.
		btnShaXin = new JButton(new ReflashAction());
		fixSize(btnShaXin, new Dimension(50, 30));
		btnShaXin.setIcon(ImageManager.getImgIcon("Icon/16-16/refresh.png"));
		PopDlgBase.fixSize(btnShaXin, ParaForInputBase.fixSizeForLable);
		// 初始化时间控件
		initShiJiaComp();
		// 初始化门店列表
		refreshShopNames();
	}
	
	/**
	 * The entries are added in this order: "all shops" (unless one shop only), "own shop", then
	 * each distinct name from the data.
	 */
	private void refreshShopNames() {
		// 从数据库动态获取门店
		String sql = "SELECT DISTINCT ShopName FROM XiaoFeiDanEx";
		// Sales bills supply the names by default; single-shop reports use warehouse bills.
		if (checkOnlyOneShop()) {
			sql = "SELECT DISTINCT ShopName FROM CangKuYeWuDan";
		} else {
			cbChainStore.addItem(getMessage("YingYeMingXiBaoBiao.qbfd")); 
		}
		// The local shop is offered only through this label, and empty names are skipped.
		cbChainStore.addItem(getMessage("YingYeMingXiBaoBiao.fdbd")); 
		String localShopName = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName, "");
		List<String> datas = spring.executeSqlRetList(sql);
		for (String shopName : datas) {
			if (isNull(shopName)) {
				continue;
			}
			// The local shop's own name is skipped so it does not appear twice.
			if (shopName.equals(localShopName)) {
				continue;
			}
			cbChainStore.addItem(shopName);
		}
	}
	
	/**
	 * 初始化时间组件
	 */
	protected void initShiJiaComp() {
		// The chooser's components are copied into fields, so the layout and SqlHelper use the
		// very widgets whose visibility the chooser controls.
		dateTime = new DateTimeChooser();
		labShiJianDuan = dateTime.getLabShiJianDuan();
		cbShiJianDuan = dateTime.getCbShiJianDuan();
		paraKaiShiShiJian = dateTime.getParaKaiShiShiJian();	
		paraJieShuShiJian = dateTime.getParaJieShuShiJian();
		labTime = dateTime.getLabTime();
		cbTime = dateTime.getCbTime();
		beginTimeLbl = dateTime.getBeginTimeLbl();
		endTimeLbl = dateTime.getEndTimeLbl();
		beginTimeSpin = dateTime.getBeginTimeSpin();
		endTimeSpin = dateTime.getEndTimeSpin();
	}

	/**
	 * Date values end up inside quoted SQL literals, in the format sdfDate gives them.
	 */
	protected String getBeginDate() {
		Date beginDay = (Date)paraKaiShiShiJian.getValue();
		return sdfDate.format(beginDay);
	}
	
	protected String getEndDate() {
		Date endDay = (Date)paraJieShuShiJian.getValue();
		return sdfDate.format(endDay);
	}
	
	/**
	 * Fixed-width 24-hour text is what the string comparisons and the "00:00:00"/"23:59:59" checks
	 * rely on.
	 */
	protected SimpleDateFormat timeFmt = new SimpleDateFormat("HH:mm:ss");
	
	/**
	 * The spinners hold Date values, so only their time-of-day part is formatted here.
	 */
	protected String getBeginTime() {
		Date beginTime = (Date)beginTimeSpin.getValue();
		return timeFmt.format(beginTime);
	}
	
	protected String getEndTime() {
		Date endTime = (Date)endTimeSpin.getValue();
		return timeFmt.format(endTime);
	}
	
	/**
	 * 选中“时分秒”时按开始/结束日期时间过滤时间字段，否则按日期段过滤日期字段
	 */
	protected String getXFDRiQiDuanSql(String field0CXRQDZSJD, String field1KSJCX) {
		// Unlike the SqlHelper lines, this fragment has no leading AND, so the caller supplies the
		// connective.
		String sql = null;
		// With the checkbox on, field1KSJCX must lie between begin date+time and end date+time,
		// inclusive to the second; otherwise only the day range on the first field applies.
		if (labTime.isSelected()) {
			sql = String.format("DATEDIFF(SECOND,'%s %s', %s) >= 0 AND DATEDIFF(SECOND,%s,'%s %s') >=0 ",
			getBeginDate(), getBeginTime(), field1KSJCX, field1KSJCX, getEndDate(), getEndTime());
		} else {
			// 只需要加上限制日期段即可！
			sql = getRiQiDuanSql(field0CXRQDZSJD);
		}
		return sql;
	}
	
	/**
	 * 根据每天的时间段过滤，选中“时分秒”时不过滤
	 */
	protected String getShiJianDuanSql(String field) {
		// The full-datetime mode already covers times of day, so no separate time window is added.
		if (labTime.isSelected()) {
			return "";	
		} else {
			// 全天时不需要过滤
			if (getBeginTime().equals("00:00:00") && getEndTime().equals("23:59:59")) {
				return "";	
			} else {
				// Parsed begin and end are compared as Dates to detect a window that crosses
				// midnight; if parsing fails, the spinner's own Date is used instead.
				Date begin = null;
				try {
					// DateFormat's default time instance parses the HH:mm:ss text that
					// getBeginTime produced.
					begin = SimpleDateFormat.getTimeInstance().parse(getBeginTime());
				} catch (ParseException e) {
					begin = (Date)beginTimeSpin.getValue();
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				Date end = null;
				try {
					end = SimpleDateFormat.getTimeInstance().parse(getEndTime());
				} catch (ParseException e) {
					end = (Date)endTimeSpin.getValue();
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				
				// A row's time counts as at or after the begin time when the field is no earlier
				// than its own day plus that time. This fragment starts with AND, unlike
				// getRiQiDuanSql.
				String sql = String.format("AND ( DATEDIFF(SECOND, CONVERT(varchar(100), %s, 23)+' %s', %s) >= 0 \n", field, getBeginTime(), field);
				// 开始时间晚于结束时间时，时间段跨越午夜
				if (begin.after(end)) {
					// For example, 22:00:00 to 06:00:00 becomes "at or after 22:00 OR before
					// 06:00" on the row's own day, inside parentheses.
					sql += String.format("OR DATEDIFF(SECOND, CONVERT(varchar(100), %s, 23)+' %s', %s) < 0 )\n", field, getEndTime(), field);
				} else {
					sql += String.format("AND DATEDIFF(SECOND, CONVERT(varchar(100), %s, 23)+' %s', %s) < 0 )\n", field, getEndTime(), field);
				}
				return sql;
			}
		}
	}

	/**
	 * 根据日期段过滤
	 */
	protected String getRiQiDuanSql(String field) {
			// Inclusive day range from begin to end date, with no leading AND.
			String sql = String.format("DATEDIFF(DAY,'%s', %s) >= 0 AND DATEDIFF(DAY,%s,'%s') >=0 ",
			getBeginDate(), field, field, getEndDate());
			return sql;
	}
	
	/**
	 * 创建仅本报表所需的特有参数
	 * <p> 子类由需求需要在此方法中创建特有的参数！
	 */
	protected void createInnerPara() {
		// 子类将需求需要在此方法中创建特有的参数！
	}
	
	/**
	 * Builds a right-aligned, fixed-size label from a message key.
	 */
	private JLabel crtLbl(String key) {
		JLabel beginTimeLbl = new JLabel(getMessage(key));
		fixSize(beginTimeLbl, ParaForInputBase.fixSizeForLable);
		beginTimeLbl.setHorizontalAlignment(JLabel.RIGHT);	
		return beginTimeLbl;
	}
	
	/**
	 * An empty label at label width, used to keep columns aligned in layouts.
	 */
	public JLabel getStrutLbl() {
		JLabel lbl = new JLabel();
		fixSize(lbl, ParaForInputBase.fixSizeForLable);
		return lbl;
	}
	
	/**
	 * 布局相关参数
	 * <p> 注意：：如果继承，请先加自己的参数，然后调用此方法，否则自己的参数会插入当前参数之后！
	 */
	protected void layoutPara(JPanel panel) {
		// 布局！
		PanelBuilder pb = new PanelBuilder();
		// Only the shop and date inputs and the refresh button are placed here; the time checkbox
		// and spinners are left for subclasses to lay out.
		pb.setInsets(new Insets(3, 0, 3, 0));
		pb.add(labChainStore);
		pb.add(cbChainStore); 
		// 布局：按日期不变！
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan); 
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent()); 
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		// The glue and blank cells push the refresh button onto a second row under the inputs.
		pb.addHorizontalGlue();
		pb.addBlankLn();
		pb.addBlank(); pb.addBlank(); pb.addBlank(); pb.addBlank(); pb.addBlank(); 
		pb.add(btnShaXin);
		pb.doLayout(panel);
	}
	
	/**
	 * 创建报表显示区域
	 */
	protected JPanel createReportPanel() {
		// The done method of each refresh replaces everything in this panel.
		panelForReport = new JPanel();
		return panelForReport;
	}
	
	/**
	 * A report file, if any, takes precedence over a report built in memory.
	 */
	protected JasperReport getJasperReport() {
		JasperReport report = getJasperReportFormFile();
		if (report == null) {
			report = getJasperReportInMem();
		}
		return report;
	}
	
	/**
	 * A null path makes getJasperReport fall back to getJasperReportInMem.
	 */
	protected JasperReport getJasperReportFormFile() {
		try {
			String path = getReportFilePath();
			if (path == null) {
				return null;
			}
			// The JRXML file is compiled again on every refresh; a compile error is logged and
			// yields null.
			return JasperCompileManager.compileReport(path);
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return null;
		}
	}
	
	protected JasperReport getJasperReportInMem() {
		return null;
	}
	
	
	
	/**
	 * 获取数据源,jasperreport将从这里获取报表数据
	 */
	protected JRDataSource getDataSource() {
		// getDataSourceFromSql already falls back to the in-memory source, so null only comes from
		// a subclass override.
		HibernateQueryResultDataSource ds = getDataSourceFromSql();
		if (ds == null) {
			ds = getDataSourceInMem();
		}
		return ds;
	}
	/**
	 * Without SQL, this returns the in-memory source, which has no rows by default.
	 */
	protected HibernateQueryResultDataSource getDataSourceFromSql() {
		String sql = getSqlForDataSource();
		if (isNull(sql)) {
			return getDataSourceInMem();
		}
		// The saved column order replaces the outermost ORDER BY before the query is executed.
		sql = getSqlWithNewOrder(sql);
		List<Object[]> data = executeSqlRetList(sql);
		// 子类可以在这个方法中对数据再次进行处理！
		data = convertData(data);
		// Rows and field names are wrapped for JasperFillManager.
		return new HibernateQueryResultDataSource(data, getFieldNames());
	}
	
	/**
	 * 根据保存的排序列和排序方向，替换掉sql中的ORDER BY 子句，然后重新生成一个带有ORDER BY 的sql并返回。
	 * @param sql
	 * @return SELECT 部分 + "ORDER BY" + 排序部分
	 */
	private String getSqlWithNewOrder(String sql) {
		// Blank SQL, or no saved order columns, returns the SQL unchanged.
		if (sql == null || sql.trim().equals("")) {
			return sql;
		}
		// The settings file is found through this report, so each report keeps its own saved
		// order.
		Set<String> orderCols = ReportColSetting.readOrderCol(ReportColSetting.getOrderFilePath(this));
		if (orderCols.isEmpty()) {
			return sql;
		}
		sql = sql.trim();
		String upperCaseSql = sql.toUpperCase();
		// Indexes come from the upper-cased copy, so ORDER BY is found in any case, and the cut is
		// then made in the original text.
		int index = getOrderByIndex(upperCaseSql);
		String newOrderFileStr = "";
		// Each saved line splits into an array whose element 0 is the column and element 2 the
		// direction. For example, JinE/DESC and ShangPingHao/ASC give "JinE DESC, ShangPingHao
		// ASC", in the Set's iteration order.
		for (String fileLine : orderCols) {
			String[] v = ReportColSetting.convertFromeFileLine(fileLine);
			if (!newOrderFileStr.equals("")) {
				newOrderFileStr += ", ";
			}
			newOrderFileStr += String.format("%s %s", v[0], v[2]);
		}
		// Everything from the outer ORDER BY to the end is dropped and replaced; without one, the
		// clause is appended after a space.
		if (index != -1) { // 替换
			sql = String.format("%sORDER BY %s", sql.substring(0, index), newOrderFileStr);
		} else { // 新增
			sql += String.format(" ORDER BY %s", newOrderFileStr);
		}
		return sql;
	}
	
	/**
	 * 返回最外层 ORDER BY 子句的位置，没有则返回-1
	 * @param upperCaseSql
	 * @return
	 */
	private int getOrderByIndex(String upperCaseSql) { // 子查询中的ORDER BY 需要跳过
		// Only the exact text "ORDER BY " with one space is found.
		int index = upperCaseSql.lastIndexOf("ORDER BY ");
		if (index == -1) {
			return index;
		}
		String newSql = upperCaseSql.substring(0, index); // 从头到 ORDER BY 检测 
		// If the text before the match does not run as SQL on its own, the ORDER BY sits inside a
		// subquery and the search moves earlier. For example, "SELECT * FROM (SELECT TOP 5 a FROM
		// t ORDER BY a) x" finds no outer clause and returns -1.
		if (isInvalideSql (newSql)) { 
			return getOrderByIndex(newSql);
		}
		return index;
	}
	
	/**
	 * 检查sql语句是否无效
	 * @param sql
	 * @return
	 */
	private boolean isInvalideSql(String sql) { 
		// 去掉SELECT TOP n 中的 TOP n，使得SELECT子句能够正常执行
		String regex = "(^select\\s+top\\s+\\d+)(.*?)( from .*)";
		// For example, "SELECT TOP 10 a FROM t" becomes "SELECT  a FROM t" before the trial run.
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(sql);
		if (m.find()) { 
			sql = sql.replaceFirst(m.group(1), "SELECT ");
		}
		// Each check opens its own session and runs the text against the database, so every ORDER
		// BY examined costs one round trip.
		Session session = spring.getSessionFactory().openSession();
		session.beginTransaction();
		try {
			// setMaxResults(0) asks for no rows; only whether the statement executes without error
			// matters.
			session.createSQLQuery(sql).setMaxResults(0).uniqueResult();
			session.getTransaction().commit();
			return false;
		} catch (Exception e) {
			// Any failure rolls back and reports the text as invalid; the finally block closes the
			// session in both cases.
			session.getTransaction().rollback();
			return true;
		} finally {
			session.close();
		}
	}
	
	/**
	 * 子类可以在这个方法中对数据再次进行处理！
	 * @param data
	 * @return 转换后的List<Object[]> data
	 */
	protected List<Object[]> convertData(List<Object[]> data) {
		return data;
	}

	/**
	 * Null means no SQL, and getDataSourceFromSql then uses the in-memory source.
	 */
	protected String getSqlForDataSource() {
		return null;
	}

	/**
	 * The default names no fields.
	 */
	protected List<String> getFieldNames() {
		return null;
	}
	
	/**
	 * An empty Vector gives a report with no detail rows.
	 */
	protected HibernateQueryResultDataSource getDataSourceInMem() {
		return new HibernateQueryResultDataSource(new Vector<Object[]>(), getFieldNames());
	}
	
	/**
	 * 专门给jasperreport传参数用的！
	 */
	protected Map<String, Object> getParaInReoprt() {
		// A new map is built each call; subclasses add their own entries to it.
		Map<String, Object> paras = new HashMap<String, Object>();
		// 给报表加上默认参数！
		// 统计日期
		if (paraKaiShiShiJian != null && paraJieShuShiJian != null) {
			// The tongJiRiQi text is filled from a message with the start and end dates as its two
			// arguments, and only when both date inputs exist.
			String strKssj = sdfDate.format(paraKaiShiShiJian.getValue());
			String strJssj = sdfDate.format(paraJieShuShiJian.getValue());
			String tips = getMessageSource().getMessage("CaiPinXiaoShouHuiZong.tongJiRiQi", 
					new String[] {strKssj, strJssj});
			paras.put("tongJiRiQi", tips);
		}
		// 实际中可能需要别的参数，由子类实现！
		return paras;
	}
	
	/**
	 * No file by default, so the report compiled in memory is used.
	 */
	protected String getReportFilePath() {
		return null;
	}
	
	/**
	 * @return the reportSaveName
	 */
	public String getReportSaveNameForWeb() {
		// Lets web callers get the protected save name.
		return getReportSaveName();
	}

	/**
	 * @return 报表保存名，各报表（及其衍生界面）的名字不能重复
	 */
	protected abstract String getReportSaveName();
	
	/**
	 * 设置文本相关的格式
	 * @param textElement
	 */
	protected void setBorderForText(JRDesignTextElement textElement) {
		setTextElementBorder(textElement);
	}
	
	/**
	 * The method is static so code can style elements without a report instance. It sets: blank
	 * when null, stretch to band height, floating position, centred text, font size 9 from message
	 * key font_song_ti, padding 1, and 0.5 solid lines on all four sides.
	 */
	public static void setTextElementBorder(JRDesignTextElement textElement) {
		// Blank-when-null and stretch-with-overflow apply only to text fields, so both settings
		// are guarded by type checks.
		if (textElement instanceof JRDesignTextField) {
			JRDesignTextField tf = (JRDesignTextField) textElement;
			tf.setBlankWhenNull(true);
		}
		textElement.setStretchType(StretchTypeEnum.RELATIVE_TO_BAND_HEIGHT);
		textElement.setPositionType(PositionTypeEnum.FLOAT);
		if (textElement instanceof JRDesignTextField) {
			((JRDesignTextField) textElement).setStretchWithOverflow(true);
		}
		textElement.setHorizontalAlignment(HorizontalAlignEnum.CENTER);
		textElement.setVerticalAlignment(VerticalAlignEnum.MIDDLE);
		// Each element gets its own new font object.
		JRFont comFont =   new JRBaseFont();
		comFont.setFontName(SpringContextAdapter.getInstance().getMessageSource().getMessage("font_song_ti"));
		comFont.setFontSize(9);
		textElement.setFont(comFont);
		JRLineBox box = textElement.getLineBox();
		box.setTopPadding(1);
		box.setBottomPadding(1);
		box.setLeftPadding(1);
		box.setRightPadding(1);
		box.getTopPen().setLineWidth(0.5f);
		box.getTopPen().setLineStyle(LineStyleEnum.SOLID);
		box.getBottomPen().setLineWidth(0.5f);
		box.getBottomPen().setLineStyle(LineStyleEnum.SOLID);
		box.getLeftPen().setLineWidth(0.5f);
		box.getLeftPen().setLineStyle(LineStyleEnum.SOLID);
		box.getRightPen().setLineWidth(0.5f);
		box.getRightPen().setLineStyle(LineStyleEnum.SOLID);
	}
	
	/**
	 * Supplies the date and time widgets copied into the fields below.
	 */
	protected DateTimeChooser dateTime;
	/**
	 * Emptied and refilled by each refresh.
	 */
	protected JPanel panelForReport;// 盛放jasperprint对象的面板
	
	protected JButton btnShaXin;
	
	protected JPanel filterPanel;
	
	// 下列变量是默认的查询分段控制依据类型，由各个下级报表自行决定是否使用！
	protected JLabel labShiJianDuan;						// 时间段
	/**
	 * Comes from DateTimeChooser together with the label above.
	 */
	protected JComboBox cbShiJianDuan;
	protected ParaForInputBase paraKaiShiShiJian;			// 开始时间
	protected ParaForInputBase  paraJieShuShiJian;			// 结束时间
	/**
	 * When ticked, the begin and end values are treated as full datetimes instead of a daily time
	 * window.
	 */
	protected JCheckBox labTime;		// 时分秒
	protected JComboBox cbTime;
	protected JLabel beginTimeLbl;
	protected JLabel endTimeLbl;
	protected JSpinner beginTimeSpin;  
	protected JSpinner endTimeSpin;
	// 连锁使用的门店切换功能
	protected JLabel labChainStore;			// 门店名称
	/**
	 * Holds the "all shops" and "own shop" labels followed by shop names. When hidden, every shop
	 * filter is skipped.
	 */
	protected JComboBox cbChainStore;
	
	/**
	 * Bound to the refresh button; runs the same guarded refresh as reflash().
	 */
	protected class ReflashAction extends AbstractAction {
		ReflashAction() {
			super(getMessage("Reflash"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			reflashReport();
		}
	}
	
	//报表页边距
	protected final int LEFT_MARGIN = QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_Report_LEFT_MARGIN, 20);
	/**
	 * The margins come from global parameters, each defaulting to 20.
	 */
	protected final int RIGHT_MARGIN = QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_Report_RIGHT_MARGIN, 20);

	protected final int TOP_MARGIN = QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_Report_TOP_MARGIN, 20);

	protected final int BOTTOM_MARGIN = QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_Report_BOTTOM_MARGIN, 20);

	//A4宽595,高842
	protected int A4_WIDTH = 595;
	/**
	 * The column widths below use these sizes and the margins, which are set earlier in textual
	 * order. With default margins, landscape is 842 − 20 − 20 = 802 and portrait is 595 − 40 =
	 * 555.
	 */
	protected int A4_HIGHT = 842;
	  
	//横向A4，列可以打印的宽度
	protected int A4_LAN_COL_WIDTH = A4_HIGHT - LEFT_MARGIN - RIGHT_MARGIN;

	//纵向A4，列可以打印的宽度 
	protected int A4_PAR_COL_WIDTH = A4_WIDTH - LEFT_MARGIN - RIGHT_MARGIN;
}
