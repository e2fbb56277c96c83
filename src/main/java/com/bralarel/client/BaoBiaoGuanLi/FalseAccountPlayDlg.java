/*
 * Lets an operator split bills, or member recharge records after useHuiYuanBills, for a date range
 * between a left table of rows to keep and a right table of rows to hide, then writes that split
 * to the database. refresh loads three lists off the event thread: kept rows, hidden rows and rows
 * that cannot be processed. It removes from the first two any row also found among the
 * unprocessable ones, then publishes all three to the fields unhideBills, hideBills and
 * unProcBills, which both table models read. Rows move between tables through the arrow buttons,
 * double clicks, the invoice split button or the automatic picker, and any move locks the date
 * controls and enables Save and Cancel. Save marks right-table rows hidden, renumbers the left
 * rows together with the unprocessable ones into per-day sequential ids, and reloads. Rows from
 * the loading queries are Object[] holding id, amount, yymmdd day, PID, days before today, hide
 * flag and invoice amount, in that order.
 */
package com.bralarel.client.BaoBiaoGuanLi;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * 虚假账务
 * 把所要虚假的小费单从左拨到右表，右表里是所要虚假的小费单
 *
 */
public class FalseAccountPlayDlg extends PopDlgBase{
	/**
	 * Only sizes, centres and makes the dialog modal; the panels are added by init, so the tables
	 * stay empty until init and then refresh are called.
	 */
	public FalseAccountPlayDlg(Window owner)
	{
		super(owner);
		this.setPreferredSize(new Dimension(650,600));
		this.setResizable(false);
		this.pack();
		this.setLocationRelativeTo(null);
		this.setModal(true);
	}

	/**
	 * Builds the filter bar on top and the two tables with the arrow column in the middle; no data
	 * is loaded here.
	 */
	public void init() {
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(createFiltForBillPane(),BorderLayout.NORTH);
		this.getContentPane().add(createBillPanel(),BorderLayout.CENTER);
	}



	/**
	 * Removes from bills, in place, every row that BillComparator finds equal (same id and amount)
	 * to some row of bill. binarySearch needs bill ordered consistently with that comparator, or a
	 * matching row can be missed and stay in bills.
	 */
	private void removeLike(List<Object[]>bills,List<Object[]>bill,Comparator<Object[]>comparator)
	{
		ListIterator<Object[]>iterator=bills.listIterator();
		while(iterator.hasNext())
		{
			Object[] v=iterator.next();
			if(Collections.binarySearch(bill,v,comparator)>=0)
			{
				iterator.remove();
			}
		}
	}

	/**
	 * Reloads all three lists for the range the date fields show. The queries fill local lists on
	 * the worker thread, and the shared fields are replaced only in done, on the event thread, so
	 * the table models never read a half-built list.
	 */
	public void refresh()
	{
		// The range is captured as strings now so done can tell whether the user changed it while
		// the queries ran.
		final String strBegin=sdfDate.format(this.paraKaiShiShiJian.getValue());
		final String strEnd=sdfDate.format(this.paraJieShuShiJian.getValue());

		SwingWorker<Void,Void>refresh=new SwingWorker<Void, Void>() {

			List<Object[]> hideBillsTmp;
			List<Object[]> unhideBillsTmp;
			List<Object[]> unProcBillsTmp;

			@Override
			protected Void doInBackground() throws Exception {

				// One payment-method list is read once and used by all three queries, so they all
				// split the records by the same methods.
				String unProcZFFS = getUnProcZhiFuFangShiName();

				// hide false gives rows for the left table, true rows for the right table, and
				// null the rows that cannot be processed.
				if(forHuiYuan){
					unhideBillsTmp = getMemInfos(strBegin, strEnd, false, unProcZFFS);
					hideBillsTmp = getMemInfos(strBegin, strEnd, true, unProcZFFS);
					unProcBillsTmp = getMemInfos(strBegin, strEnd, null, unProcZFFS);
				}else {

					unhideBillsTmp = getBillInfos(strBegin, strEnd, false, unProcZFFS);
					hideBillsTmp = getBillInfos(strBegin, strEnd, true, unProcZFFS);
					unProcBillsTmp = getBillInfos(strBegin, strEnd, null, unProcZFFS);
				}

				unhideBillsTmp.listIterator();
				// A bill with several payment rows can pass the NOT IN filter through one payment
				// and the IN filter through another, so it appears in both kinds of list; removing
				// it here leaves it only among the unprocessable rows, which neither table shows.
				BillComparator billComparator = new BillComparator();
				removeLike(unhideBillsTmp,unProcBillsTmp,billComparator);
				removeLike(hideBillsTmp,unProcBillsTmp,billComparator);
				return null;
			}

			@Override
			protected void done()
			{
				// A query failure is only logged, and the dialog keeps the data it already had.
				try {
					get();
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					return;
				}
				String curBegin=sdfDate.format(paraKaiShiShiJian.getValue());
				String curEnd=sdfDate.format(paraJieShuShiJian.getValue());
				// Results for a range the user has already left are dropped; the refresh started
				// for the new range publishes its own.
				if(!curBegin.equals(strBegin) || !curEnd.equals(strEnd))
					return;
				beginDate=curBegin;
				endDate=curEnd;

				unhideBills=unhideBillsTmp;
				unhideTableModel.fireTableDataChanged();
				BigDecimal sum=countBillSum(unhideBills);
				unhideSum.setText(sum.toString());

				hideBills=hideBillsTmp;
				hideTableModel.fireTableDataChanged();
				sum=countBillSum(hideBills);
				hideSum.setText(sum.toString());
				// Freshly loaded data has no pending moves, so the period controls are released
				// and Save and Cancel disabled.
				setStatusToEdit(false);

				unProcBills=unProcBillsTmp;
			}
		};
		refresh.execute();
	}

	// 单引号转义后用于拼接SQL
	private static String escapeSql(String s) {
		// Doubles each single quote so a name can sit inside a quoted SQL literal, e.g. a'b
		// becomes a''b; null passes through as null.
		return s == null ? null : s.replace("'", "''");
	}

	// 得到未处理的支付方式
	private String getUnprocBillPID() {
		// Returns the quoted, comma-separated names of all payment methods whose BaseType is 1, in
		// ZhiFuFangShiID order, ready for an SQL IN (...). With none it falls back to the first
		// method of Type FX alone, and with neither it returns null.
		String sql = "";
		sql += "SELECT ZhiFuFangShiName\n";
		sql += "      ,Type\n";
		sql += "      ,ISNULL(BaseType, 0) baseType\n";
		sql += "FROM ZhiFuFangShi\n";
		sql += "ORDER BY ZhiFuFangShiID ASC\n";


		// ChuZhi
		String firstFXtypeName = null;
		StringBuilder baseType = new StringBuilder();


		List<Object[]> enableHide = spring.executeSqlRetList(sql);

		// 能否作废支付方式
		for (Object[] v : enableHide) {

			if (firstFXtypeName == null && "FX".equals(v[1])) {
				firstFXtypeName = (String) v[0];
			}

			// ISNULL in the query turns a missing BaseType into 0; the cast needs the column to
			// arrive as a Byte or it throws ClassCastException.
			if (((Byte) v[2]).byteValue() != 1)
				continue;

			// The first name is written without a leading comma, so names A and B give 'A', 'B'.
			if (baseType.length() == 0) {
				baseType.append(String.format("'%s'", escapeSql((String) v[0])));
				continue;
			}
			baseType.append(String.format(", '%s'", escapeSql((String) v[0])));
		}

		// 若能作废支付方式存在
		if (baseType.length() != 0)
			return baseType.toString();

		return firstFXtypeName == null ? null : String.format("'%s'",escapeSql(firstFXtypeName));
	}

	// 作废支付方式的名字
	private String getEnableHideZhiFuFangShiName() {
		// Builds the same list as getUnprocBillPID: BaseType-1 names quoted and joined, else the
		// first FX name quoted, else null.
		String sql = "";
		sql += "SELECT ZhiFuFangShiName\n";
		sql += "      ,Type\n";
		sql += "      ,ISNULL(BaseType, 0) baseType\n";
		sql += "FROM ZhiFuFangShi\n";
		sql += "ORDER BY ZhiFuFangShiID ASC\n";


		// ChuZhi
		String firstFXtypeName = null;
		StringBuilder baseType = new StringBuilder();


		List<Object[]> enableHide = spring.executeSqlRetList(sql);

		// 能否作废支付方式
		for (Object[] v : enableHide) {

			if (firstFXtypeName == null && "FX".equals(v[1])) {
				firstFXtypeName = (String) v[0];
			}

			if (((Byte) v[2]).byteValue() != 1)
				continue;

			if (baseType.length() == 0) {
				baseType.append(String.format("'%s'", escapeSql((String) v[0])));
				continue;
			}
			baseType.append(String.format(", '%s'", escapeSql((String) v[0])));
		}

		// 若能作废支付方式存在
		if (baseType.length() != 0)
			return baseType.toString();

		return firstFXtypeName == null ? null : String.format("'%s'",escapeSql(firstFXtypeName));
	}

	// 获取非现金支付和充值
	private String getUnProcZhiFuFangShiName(){
		// Returns the quoted, comma-separated names of payment methods whose BaseType is not 1,
		// holding back the first FX method among them; that FX name is appended last, but only
		// when at least one BaseType-1 method exists. Example in ID order: A (FX, 0), B (FX, 0), C
		// (other, 1) gives 'B', 'A'. With no rows it returns an empty string, which the loading
		// queries treat as no payment filter.
		String sql = "";
		sql += "SELECT ZhiFuFangShiName\n";
		sql += "      ,Type\n";
		sql += "      ,ISNULL(BaseType, 0) baseType\n";
		sql += "FROM ZhiFuFangShi\n";
		sql += "ORDER BY ZhiFuFangShiID ASC\n";


		// ChuZhi
		String firstFXtypeName = null;
		StringBuilder unBaseType = new StringBuilder();


		List<Object[]> pay = spring.executeSqlRetList(sql);
		boolean hashBaseType = false;
		// 能否作废支付方式
		for (Object[] v : pay) {

			// BaseType-1 methods are never listed; they only record that such a method exists.
			if (((Byte) v[2]).byteValue() == 1){
				hashBaseType = true;
				continue;
			}

			// Only the first FX method whose BaseType is not 1 is held back; later FX methods are
			// listed like any other.
			if (firstFXtypeName == null && "FX".equals(v[1])) {
				firstFXtypeName = (String) v[0];
				continue;
			}

			if (unBaseType.length() == 0) {
				unBaseType.append(String.format("'%s'", escapeSql((String) v[0])));
				continue;
			}
			unBaseType.append(String.format(", '%s'", escapeSql((String) v[0])));
		}

		// 若有非现金或充值
		if (hashBaseType){
			if (firstFXtypeName != null)
				unBaseType.append(String.format(unBaseType.length() == 0 ? "'%s'" : ", '%s'", escapeSql(firstFXtypeName)));
		}

		return unBaseType.toString();
	}

	/**
	 * 得到未删除和已删除的会员充值记录
	 *
	 * @param beginDate
	 * @param endDate
	 * @param hide
	 * @param unProcZFFS 找出不是处理的支付方式的零钱和登记支付
	 * @return
	 */
	private List<Object[]> getMemInfos(String beginDate, String endDate, Boolean hide, String unProcZFFS) {
		// Loads member finance records whose Name is '充值', or '蓝补' with Init 1, as rows in the
		// shared layout, with CreateTime as the day and Amount as the paid amount. hide null
		// selects records whose shift has a nonzero Alive and, when a list is given, a listed
		// payment method; otherwise it selects records whose shift has Alive 0 or is missing,
		// whose method is not listed, and whose Hide flag matches hide.
		String sql = "";
		sql += "SELECT DISTINCT mf.ID\n";
		sql += "\t  ,mf.Amount ShiShouJinE\n";
		sql += "\t  ,CONVERT(varchar(100), mf.CreateTime, 12) yyri\n";
		sql += "\t  ,mf.PID\n";
		sql += "\t  ,DATEDIFF(DAY, mf.CreateTime,GETDATE()) dayDiff\n";
		sql += "\t  ,ISNULL(Hide,0) hide\n";
		sql += "\t  ,ISNULL(InvoicingAmount,0) FaPiaoJinE\n";
		sql += "FROM Crm_MemberFinanceRecode mf\n";
		sql += "LEFT JOIN JiaoBanXinXi jbxx ON jbxx.JiaoBanHao = mf.JiaoBanHao\n";
		// The two DATEDIFF tests keep records whose day lies from beginDate to endDate with both
		// ends included, regardless of time of day.
		sql += String.format("WHERE DATEDIFF(DAY, '%s', CreateTime) >= 0\n",beginDate);
		sql += String.format("      AND DATEDIFF(DAY, CreateTime, '%s') >= 0\n",endDate);

		// Here the unprocessable set needs both a live shift and a listed method (AND), whereas
		// the bill query accepts any one of its conditions (OR).
		if (hide == null){
			sql += "      AND ISNULL(jbxx.Alive, 0) <> 0\n";
			if (unProcZFFS != null && !unProcZFFS.trim().equals("")){
				sql += String.format("      AND ISNULL(mf.ZhiFuFangShiName,'') IN (%s)\n",unProcZFFS);
			}
		}else {
			sql += "      AND ISNULL(jbxx.Alive, 0) = 0\n";
			if (unProcZFFS != null && !unProcZFFS.trim().equals("")){
				sql += String.format("     AND ISNULL(mf.ZhiFuFangShiName,'') NOT IN (%s)\n",unProcZFFS);
			}
			if (hide){
				sql += "      AND ISNULL(Hide, 0) = 1\n";
			}else {
				sql += "      AND ISNULL(Hide, 0) = 0\n";
			}
		}
		sql += "AND (mf.Name = '充值' OR (mf.Name = '蓝补' AND ISNULL(mf.Init,0) = 1))\n";
		sql += "ORDER BY mf.ID ASC , mf.Amount DESC\n";

		logger.error(sql);
		return spring.executeSqlRetList(sql);
	}

	/**
	 * 得到未删除和已删除的小费单信息
	 *
	 * @param beginDate
	 * @param endDate
	 * @param hide
	 * @param unProcZFFS 找出不是处理的支付方式的零钱和登记支付
	 * @return
	 */
	private List<Object[]> getBillInfos(String beginDate, String endDate, Boolean hide, String unProcZFFS) {
		// Bill counterpart of getMemInfos over XiaoFeiDanEx. hide null selects bills that cannot
		// be processed: settled as LJZ, on a shift with nonzero Alive, or paid by a listed method.
		// Otherwise it selects non-LJZ bills whose shift has Alive 0 or is missing, with a payment
		// not in the list and the given Hide flag.
		String sql = "";
		sql += "SELECT DISTINCT xfd.XiaoFeiDanID\n";
		sql += "      ,xfd.ShiShouJinE\n";
		sql += "      ,CONVERT(varchar(100), xfd.YingYeRiQi, 12) yyri\n";
		sql += "      ,xfd.PID\n";
		sql += "      ,DATEDIFF(DAY, xfd.YingYeRiQi,GETDATE()) dayDiff\n";
		sql += "      ,ISNULL(xfd.Hide,0) hide\n";
		sql += "      ,ISNULL(xfd.FaPiaoJinE,0) FaPiaoJinE\n";
		sql += "FROM XiaoFeiDanEx xfd\n";
		sql += "LEFT JOIN JiaoBanXinXi jbxx ON jbxx.JiaoBanHao = xfd.JiaoBanHao\n";
		// The LEFT JOIN yields one row per payment; DISTINCT merges them only when the selected
		// columns agree, and the payment filters test each payment row on its own.
		sql += "LEFT JOIN FuKuanQingKuangEx fkqk ON fkqk.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0\n",beginDate);
		sql += String.format("      AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s') >= 0\n",endDate);
		if (hide == null){
			// The parenthesis opened here is closed on both branches below, so the OR group stays
			// separate from the date conditions.
			sql += "      AND ( xfd.JieZhangFangShi = 'LJZ'\n";
			sql += "      OR ISNULL(jbxx.Alive, 0) <> 0\n";
			if (unProcZFFS != null && !unProcZFFS.trim().equals("")){
				sql += String.format("      OR fkqk.FuKuanQingKuangName IN (%s) )\n",unProcZFFS);
			}else {
				sql += "      )\n";
			}
		}else {
			sql += "      AND xfd.JieZhangFangShi <> 'LJZ'\n";
			sql += "      AND ISNULL(jbxx.Alive, 0) = 0\n";
			if (unProcZFFS != null && !unProcZFFS.trim().equals("")){
				sql += String.format("     AND fkqk.FuKuanQingKuangName NOT IN (%s)\n",unProcZFFS);
			}
			if (hide){
				sql += "      AND ISNULL(xfd.Hide, 0) = 1\n";
			}else {
				sql += "      AND ISNULL(xfd.Hide, 0) = 0\n";
			}
		}

		// Rows come out by id ascending, the order BillComparator uses first when removeLike
		// searches these lists.
		sql += "ORDER BY xfd.XiaoFeiDanID ASC, xfd.ShiShouJinE DESC\n";

		return spring.executeSqlRetList(sql);
	}

	/**
	 * 得到未删除和已删除的小费单信息
	 *
	 * @param beginDate
	 * @param endDate
	 * @return
	 */
	private List<Object[]> getBillInfos(String beginDate, String endDate) {
		// Returns every bill in the range that has a matching shift (inner join), with no hide or
		// settlement filter. Columns 6 to 8 hold settlement type, shift Alive and payment name
		// instead of the invoice amount that the table models read from column 6.
		String sql = "";
		sql += "SELECT DISTINCT xfd.XiaoFeiDanID\n";
		sql += "      ,xfd.ShiShouJinE\n";
		sql += "      ,CONVERT(varchar(100), xfd.YingYeRiQi, 12) yyri\n";
		sql += "      ,xfd.PID\n";
		sql += "      ,DATEDIFF(DAY, xfd.YingYeRiQi,GETDATE()) dayDiff\n";
		sql += "      ,ISNULL(xfd.Hide,0) hide\n";
		sql += "      ,xfd.JieZhangFangShi\n";
		sql += "      ,ISNULL(jbxx.Alive, 0)\n";
		sql += "      ,fkqk.FuKuanQingKuangName\n";
		sql += "FROM XiaoFeiDanEx xfd\n";
		sql += "INNER JOIN JiaoBanXinXi jbxx ON jbxx.JiaoBanHao = xfd.JiaoBanHao\n";
		sql += "LEFT JOIN FuKuanQingKuangEx fkqk ON fkqk.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0\n",beginDate);
		sql += String.format("      AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s') >= 0\n",endDate);
		sql += "ORDER BY xfd.XiaoFeiDanID ASC, xfd.ShiShouJinE DESC\n";

		return spring.executeSqlRetList(sql);
	}

	/**
	 * 得到一定日期之间不能被作废的小费单信息
	 *
	 * @param beginDate
	 * @param endDate
	 * @return
	 */
	private List<Object[]> getUnProcBillInfos(String beginDate, String endDate) {
		// Selects the bills in the range that cannot be processed, using the BaseType-based list
		// from getEnableHideZhiFuFangShiName for the payment test. It requires a matching shift
		// and returns six columns, without the invoice amount.
		String sql = "";
		sql += "SELECT DISTINCT xfd.XiaoFeiDanID\n";
		sql += "      ,xfd.ShiShouJinE\n";
		sql += "      ,CONVERT(varchar(100), xfd.YingYeRiQi, 12) yyri\n";
		sql += "      ,xfd.PID\n";
		sql += "      ,DATEDIFF(DAY, xfd.YingYeRiQi,GETDATE()) dayDiff\n";
		sql += "      ,ISNULL(xfd.Hide,0) hide\n";
		sql += "FROM XiaoFeiDanEx xfd\n";
		sql += "INNER JOIN JiaoBanXinXi jbxx ON jbxx.JiaoBanHao = xfd.JiaoBanHao\n";
		sql += "LEFT JOIN FuKuanQingKuangEx fkqk ON fkqk.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0\n",beginDate);
		sql += String.format("      AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s') >= 0\n",endDate);
		sql += "      AND ( xfd.JieZhangFangShi = 'LJZ'\n";
		sql += "      OR ISNULL(jbxx.Alive, 0) <> 0\n";
		sql += String.format("      OR fkqk.FuKuanQingKuangName IN (%s) )\n",getEnableHideZhiFuFangShiName());
		sql += "ORDER BY xfd.XiaoFeiDanID ASC, xfd.ShiShouJinE DESC\n";

		return spring.executeSqlRetList(sql);
	}


	/**
	 * 在一天的记录中找到左右两边和目标值最近的
	 *
	 * @param allBillData
	 * @param usedBillData 准备虚假的单
	 * @param value 目标值
	 * @return
	 */
	private List<Object[]> getLeftRightValue(List<Object[]> allBillData,List<Object[]> usedBillData,BigDecimal value) {

		// Scans one day's rows for the largest amount not above value (left) and the smallest
		// amount not below it (right). The result holds left, right and then the closer of the
		// two, with a tie going to right; a missing side is null, and the third entry is then the
		// other side. Example: amounts 30, 80, 120 and value 100 give 80, 120, 120, since a
		// distance of 20 is not less than 20.
		if (allBillData == null || allBillData.isEmpty())
			return null;

		Object[] leftObj = null;
		BigDecimal leftValue = null;

		Object[] rightObj = null;
		BigDecimal rightValue = null;

		for (Object[] v : allBillData) {

			BigDecimal jinE = (BigDecimal) v[1];

			// The first amount at or below value seeds left, so the next test never compares
			// against a null leftValue when its own condition holds.
			if (leftValue == null && value.compareTo(jinE) != -1) {
				leftObj = v;
				leftValue = jinE;
			}

			if (value.compareTo(jinE) != -1 && jinE.subtract(value).abs().compareTo(leftValue.subtract(value)
					.abs()) == -1) {
				leftObj = v;
				leftValue = jinE;
			}

			if (rightValue == null && value.compareTo(jinE) != 1) {
				rightObj = v;
				rightValue = jinE;
			}

			if (value.compareTo(jinE) != 1 && jinE.subtract(value).abs().compareTo(rightValue.subtract(value)
					.abs()) == -1) {
				rightObj = v;
				rightValue = jinE;
			}
		}

		List<Object[]> leftRightLis = new ArrayList<Object[]>();

		leftRightLis.add(leftObj);
		leftRightLis.add(rightObj);


		// 找最小的
		if (leftValue == null) {
			leftRightLis.add(rightObj);
			return leftRightLis;
		}

		if (rightValue == null) {
			leftRightLis.add(leftObj);
			return leftRightLis;
		}


		if (leftValue.subtract(value).abs().compareTo(rightValue.subtract(value)
				.abs()) == -1) {
			leftRightLis.add(leftObj);
		} else {
			leftRightLis.add(rightObj);
		}

		return leftRightLis;
	}


	/**
	 * 将数据按天分成二维列表，同一天的小费单在同一列
	 *
	 * @return
	 */
	private List<List<Object[]>> getDoubleList(List<Object[]> allBillData) {
		// Groups rows into consecutive runs sharing id characters 3 to 8, so the input must
		// already be ordered by id; rows of one day that are not adjacent start a new group. Ids
		// shorter than 9 characters throw StringIndexOutOfBoundsException.
		List<List<Object[]>> doubList = new ArrayList<List<Object[]>>();

		String theDay = "";

		for (Object[] v : allBillData) {
			String id = (String) v[0];
			String day = id.substring(3, 9);
			if (day.equals(theDay)) {
				doubList.get(doubList.size() - 1).add(v);
			} else {
				theDay = day;
				List<Object[]> inLis = new ArrayList<Object[]>();
				inLis.add(v);
				doubList.add(inLis);
			}
		}
		return doubList;
	}

	//刷新表格数据
	private void refreshTable(List<Object[]> moveObjs)
	{
		// Re-sorts both lists, redraws both tables and sums, and flags pending moves. It then
		// selects the last moved row in whichever table now holds it; binarySearch is valid only
		// because that list was just sorted with the same comparator.
		setStatusToEdit(true);
		Collections.sort(hideBills, new BillComparator());
		Collections.sort(unhideBills, new BillComparator());
		unhideTableModel.fireTableDataChanged();
		hideTableModel.fireTableDataChanged();
		unhideSum.setText(countBillSum(unhideBills).toString());
		hideSum.setText(countBillSum(hideBills).toString());
		if(moveObjs==null||moveObjs.isEmpty())
			return;
		Object[] moveObj=moveObjs.get(moveObjs.size()-1);
		// contains compares Object[] by identity, so this checks for the very array that was
		// moved.
		if(unhideBills.contains(moveObj))
		{
			int index=Collections.binarySearch(unhideBills,moveObj, new BillComparator());
			unhideTable.getSelectionModel().setSelectionInterval(index, index);
		}else{
			int index=Collections.binarySearch(hideBills,moveObj, new BillComparator());
			hideTable.getSelectionModel().setSelectionInterval(index, index);
		}
	}

	protected void initShiJiaComp()
	{
		// Takes the period label, period combo and start/end inputs from one DateTimeChooser
		// instance; refresh later reads the dates from the two inputs.
		DateTimeChooser dateTime=new DateTimeChooser();
		labShiJianDuan=dateTime.getLabShiJianDuan();
		cbShiJianDuan=dateTime.getCbShiJianDuan();
		paraKaiShiShiJian=dateTime.getParaKaiShiShiJian();
		paraJieShuShiJian=dateTime.getParaJieShuShiJian();
	}

	//查询的条件框
	private JPanel createFiltForBillPane()
	{
		// Builds the filter bar: period and dates first, then rate, amount, auto play and refresh,
		// then the invoice split, Save and Cancel. Rate and amount are two views of one target,
		// and editing either recomputes the other from the left-table sum.
		initShiJiaComp();
		cbShiJianDuan.setSelectedIndex(2);

		JLabel rateLbl=new JLabel(this.getMessage("FalseAccountPlayDlg.rate"));
		rateLbl.setHorizontalAlignment(JLabel.RIGHT);
		rateField=new JTextField();
		// Accepts an insertion only if the whole resulting text is digits with at most one point
		// and two decimals and is below 100; e.g. 12.5 is allowed, 100 or 1.234 refused. A lone
		// point is refused before Double.valueOf, which would throw on it.
		rateField.setDocument(new PlainDocument(){
			@Override
			public void insertString(int offset, String s, AttributeSet a)
					throws BadLocationException {
				String str = this.getText(0, this.getLength());
				//插入后的完整文本，只允许最多两位小数且小于100
				String strNew = str.substring(0, offset) + s+ str.substring(offset, this.getLength());
				Pattern pt = Pattern.compile("^\\d*\\.?\\d{0,2}$");
				Matcher m = pt.matcher(strNew);
				if(m.find()&&!strNew.equals(".")&&Double.valueOf(strNew)<100)
				super.insertString(offset, s, a);
			}});
		// Edits here update the amount field; emptying the field disables auto play, and any
		// insertion enables it again.
		rateField.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void removeUpdate(DocumentEvent arg0) {
				updateDownValue();
				if(rateField.getText()==null || rateField.getText().equals(""))
				{
					btnAutoPlay.setEnabled(false);
				}
			}

			@Override
			public void insertUpdate(DocumentEvent arg0) {
				btnAutoPlay.setEnabled(true);
				updateDownValue();
			}

			@Override
			public void changedUpdate(DocumentEvent arg0){updateDownValue(); }

		});
		fixSize(rateField,ParaForInputBase.fixSizeForComponent);

		JLabel downLbl=new JLabel(this.getMessage("FalseAccountPlayDlg.down"));
		downLbl.setHorizontalAlignment(JTextField.RIGHT);
		downField=new JTextField();
		// Same digit pattern as the rate field with no upper limit, so a lone point can be typed
		// here; updateRateValue and the auto-play parse both handle it.
		downField.setDocument(new PlainDocument(){
			@Override
			public void insertString(int offset, String s, AttributeSet a)
					throws BadLocationException {
				String str = this.getText(0, this.getLength());
				//插入后的完整文本，只允许最多两位小数
				String strNew = str.substring(0, offset) + s+ str.substring(offset, this.getLength());
				Pattern pt = Pattern.compile("^\\d*\\.?\\d{0,2}$");
				Matcher m = pt.matcher(strNew);
				if(m.find())
				super.insertString(offset, s, a);
			}});
		// When updateDownValue sets this field, setText fires remove and insert events here;
		// updateRateValue then returns at once because the rate field owns the focus, which keeps
		// the two fields from updating each other in a loop.
		downField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent arg0) {

				updateRateValue();
				if(downField.getText()==null || downField.getText().equals(""))
				{
					btnAutoPlay.setEnabled(false);
				}
			}

			@Override
			public void insertUpdate(DocumentEvent arg0) {
				btnAutoPlay.setEnabled(true);
				updateRateValue();
			}


			@Override
			public void changedUpdate(DocumentEvent arg0) {
				updateRateValue();
			}
		});
		fixSize(downField,ParaForInputBase.fixSizeForComponent);

		btnAutoPlay=new JButton(new AutoPlayAction());

		JButton btnRefresh=new JButton(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				refresh();
			}
		});
		btnRefresh.setText(spring.getMessageSource().getMessage("Reflash"));
		btnRefresh.setIcon(createImageIcon("16-16/refresh.png"));

		btnSave=new JButton(new Save());
		btnCancel=new JButton(new Cancel());
		btnCancel.setIcon(createImageIcon("16-16/Undo.png"));
		fixSize(btnCancel, ParaForInputBase.fixSizeForComponent);
		btnYCMKFP=new JButton(new Ycwkfp());

		PanelBuilder pb=new PanelBuilder();
		pb.setInsets(new Insets(3,0,3,0));
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.addHorizontalGlue();

		pb.addBlankLn();
		pb.add(rateLbl);
		pb.add(rateField);

		pb.add(downLbl);
		pb.add(downField);

		pb.add(btnAutoPlay);
		pb.addLn(btnRefresh);
		pb.add(btnYCMKFP);
		pb.addBlank();
		pb.addBlank();
		pb.addBlank();
		pb.add(btnSave);
		pb.add(btnCancel);
		JPanel pane=new JPanel();
		pane.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(pane);
		return pane;
	}

	/**
	 * Discards pending moves by reloading; the period controls are locked while moves are pending,
	 * so the same range is loaded again.
	 */
	private class Cancel extends AbstractAction
	{
		public Cancel()
		{
			super(getMessage("QuXiao"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			refresh();
		}
	}

	/**
	 * 保存：右表的单子标记为删除，左表和不能处理的单子按天重新生成虚假ID
	 *
	 */
	private class Save extends AbstractAction
	{
		public Save()
		{
			super(getMessage("SAVE"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The dialog and the pressed button stay disabled while the worker runs and are
			// re-enabled in done whatever the outcome.
			FalseAccountPlayDlg.this.setEnabled(false);
			final AbstractButton btn=(AbstractButton)e.getSource();
			btn.setEnabled(false);

			SwingWorker<Void,Void>worker=new SwingWorker<Void, Void>()
			{
				@Override
				protected Void doInBackground() throws Exception {
					// Hidden rows are written first, then left and unprocessable rows are
					// renumbered together; a failure in either step is logged and rethrown so done
					// can report it.
					try {
						// 无虚假ID的小费单
						if(!upgHideBill(hideBills))
							throw new RuntimeException(getMessage("BaoCunShiBai"));
						// 全部按天虚假
						List<Object[]> allBills=new ArrayList<Object[]>(unhideBills);
						allBills.addAll(unProcBills);
						// Sorting by id, then amount, fixes the order in which upgUnhideBill
						// numbers rows; it starts a new day whenever dayDiff differs from the
						// previous row.
						Collections.sort(allBills,new BillComparator());
						if(!upgUnhideBill(allBills))
							throw new RuntimeException(getMessage("BaoCunShiBai"));
					}catch (Exception e){
						logger.error(StackTraceToString.getExceptionTrace(e));
						throw e;
					}
					return null;
				}

				@Override
				protected void done()
				{
					FalseAccountPlayDlg.this.setEnabled(true);
					btn.setEnabled(true);
					try {
						get();
					} catch (Exception e) {
						JOptionPane.showMessageDialog(FalseAccountPlayDlg.this, getMessage("BaoCunShiBai"));
						return;
					}
					// Reloading shows the new ids and hidden state and ends the edit state.
					refresh();
				}

				/**
				 * 更新所有小费单为虚假ID
				 * @param bills
				 * @return
				 */
				private boolean upgUnhideBill(List<Object[]> bills)
				{
					String sql = "";
					if (forHuiYuan) {
						sql += "UPDATE Crm_MemberFinanceRecode\n";
						sql += "SET Hide = 0\n";
						sql += "FROM Crm_MemberFinanceRecode xfd \n";
					} else {
						sql += "UPDATE XiaoFeiDanEx\n";
						sql += "SET Hide = 0, FalseID = temp.FID \n";
						sql += "FROM XiaoFeiDanEx xfd \n";
					}

					int billIdx = 0;
					Integer dayDiff = -1;
					int count = 0;
					String subSql = null;

					for(int i=0;i<bills.size();i++) {
						Object[] v = bills.get(i);
						String id = (String) v[0];
						String yyrq = (String) v[2];
						Integer pid = (Integer) v[3];
						Integer curDayDiff = (Integer) v[4];
						Byte hide = (Byte) v[5];

						// 同一天内序号递增，换天则从1开始
						if (curDayDiff.intValue() == dayDiff.intValue()) {
							billIdx += 1;
						}else {
							dayDiff = curDayDiff;
							billIdx = 1;
						}

						String falseId = String.format("XD-%s-%04d", yyrq, billIdx);
						if (id.equals(falseId) && hide.byteValue() == 0)
							continue;

						// subSql gathers one SELECT per changed row; their UNION is the derived
						// table temp that the UPDATE joins on PID.
						if (subSql == null) {
							subSql = String.format("SELECT %d PID, '%s' FID \n", pid, falseId);
						}else {
							subSql += String.format("UNION  SELECT %d PID, '%s' FID \n", pid, falseId);
						}
						count++;

						// A full batch of 200 is sent at once and the buffer reset; the first
						// failed statement ends the method with false.
						if (count == 200){
							String sqlTmp = String.format("%sINNER JOIN (%s) AS temp ON temp.PID = xfd.PID", sql, subSql);
							logger.error(sql);
							if (spring.executeUpdateSql(sqlTmp) == false)
								return false;
							count = 0;
							subSql = null;
						}

					}
					// Sends the final partial batch; with no changed rows at all, no statement
					// runs and the result is true.
					if (subSql != null) {
						String sqlTmp = String.format("%sINNER JOIN (%s) AS temp ON temp.PID = xfd.PID", sql, subSql);
						return spring.executeUpdateSql(sqlTmp);
					}

					return true;
				}

				/**
				 * 更新所有小费单为非虚假ID
				 * @param bills
				 * @return
				 */
				private boolean upgHideBill(List<Object[]> bills)
				{
					// Sets Hide to 1 for each given row by PID, and for bills also clears FalseID.
					// PIDs go into an IN list of at most 100 per statement, so 250 rows give
					// statements of 100, 100 and 50. A null or empty list succeeds without
					// touching the database.
					if(bills==null||bills.isEmpty())
						return true;

					String sql="";

					if (forHuiYuan) {
						sql += "UPDATE Crm_MemberFinanceRecode\n";
						sql += "SET Hide = 1 \n";
						sql += "WHERE PID IN (%s)\n";
					} else {
						sql += "UPDATE XiaoFeiDanEx\n";
						sql += "SET FalseID = NULL\n";
						sql += "    ,Hide = 1\n";
						sql += "WHERE PID IN (%s)\n";
					}

					StringBuilder ids=new StringBuilder();
					for(int i=0;i<bills.size();i++)
					{
						Object[] v=bills.get(i);

						if(ids.length()!=0)
							ids.append(',');
						ids.append(String.valueOf(v[3]));

						// (i+1)%100 is 0 after the 100th, 200th and later PIDs, which is when a
						// batch is sent and the builder emptied.
						if((i+1)%100!=0)
							continue;

						String oneSql=String.format(sql, ids.toString());
						if(!spring.executeUpdateSql(oneSql))
							return false;
						ids.delete(0, ids.length());
					}

					if(ids.length()!=0)
					{
						String oneSql=String.format(sql, ids.toString());
						if(!spring.executeUpdateSql(oneSql))
						{
							logger.error("更新出错");
							return false;
						}
					}
					return true;
				}
			};
			worker.execute();
		}
	}

	/**
	 * 自动拨动
	 *
	 * 根据输入值，把左表的部分小费单自动拨到右表
	 *
	 * 在当前集合中得到集合A
	 * 在已知集合B里添加A值
	 * 在现有集合C里把集合A的值减去
	 *
	 *
	 */
	private class AutoPlayAction extends AbstractAction
	{
		public AutoPlayAction()
		{
			super(getMessage("FalseAccountPlayDlg.auto.play"));
		}

		/**
		 * Moves randomly drawn left rows to the right table until the amount field's value is used
		 * up to within 100, taking at most one row per day per pass so the reduction is spread
		 * over the range. A non-numeric amount, such as a lone point, clears the field and returns
		 * focus to it without moving anything.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {

			// 判断输入框里的字符串是否能转换成数字；不能就把输入框里的内容清空
			try{
				// Double.valueOf throws on empty or malformed text, which sends control to the
				// catch.
				subVal=BigDecimal.valueOf(Double.valueOf(downField.getText()));
			}catch (Exception ex){
				downField.setText("");
				downField.requestFocusInWindow();
				return;
			}

			// 按天把未删除小费单信息分类
			getDayToIdxs();

			// 准备拨到右边维护库的下标
			getIdxsToRight();

			// 把下标对应的小费单拨到右表
			moveToRight();
		}

		/**
		 * 把所有表得小费单按天分类
		 *
		 * 按日期得到左边未删除小费单的下标
		 *
		 * <0,[0,1,6,8]>
		 *
		 */
		private void getDayToIdxs(){
			// Maps each dayDiff to the positions of that day's left-table rows, e.g.
			// {0=[0,1,6,8]}. LinkedHashMap keeps days in order of first appearance, which is the
			// order the draw visits them; the position lists shrink as rows are drawn.
			dayToIdxs=new LinkedHashMap<Integer,List<Integer>>();
			for(int i=0;i<unhideBills.size();i++)
			{
				Integer dayDiff=(Integer)unhideBills.get(i)[4];
				List<Integer> idxs=dayToIdxs.get(dayDiff);
				if(idxs==null)
					dayToIdxs.put(dayDiff, idxs=new Vector<Integer>());
				idxs.add(i);
			}
		}

		/**
		 * 循环每次得到下标放入要右拨集合
		 */
		private void getIdxsToRight(){

			// Passes over all days repeatedly until the remaining amount is within 100 of zero or
			// every day has yielded nothing once. Each pass either draws at least one row or adds
			// every day to emptyDay, so the loop ends; a day that yielded nothing keeps returning
			// null, since the remaining amount only shrinks.
			toRightIdxs=new Vector<Integer>();
			Set<Integer>emptyDay=new HashSet<Integer>();

			while (emptyDay.size()<dayToIdxs.size()&&!isOkVal(subVal,BigDecimal.ZERO))
			{
				for(Integer day:dayToIdxs.keySet())
				{
					Integer billIdxToRight=getBillIdxToRightInDay(day);
					if(billIdxToRight==null)
					{
						emptyDay.add(day);
						continue;
					}
					toRightIdxs.add(billIdxToRight);
				}
			}
		}

		/**
		 * 在得到能用的小费单下标
		 *
		 * 判断是否已经满足100以内
		 * 判断一次拨动对象是否饱和
		 * 在一天内得到随机下标
		 * 判断是否把所有的拨动对象放走，若是则删除
		 *
		 * @param day 按天分开
		 * @return
		 */
		private Integer getBillIdxToRightInDay(Integer day){
			// Draws one row of the given day whose amount is at most the remaining amount plus
			// 100, subtracts it and returns its left-table position. Example: remaining 250 and a
			// drawn 320 is accepted since 320 ≤ 350, leaving -70, which isOkVal then counts as
			// done. Returns null once the target is met or when the day has no row small enough.
			if(isOkVal(subVal,BigDecimal.ZERO))
				return null;
			List<Integer>idxs=dayToIdxs.get(day);
			// 当天没有金额不超过剩余值的小费单时不再随机抽取
			boolean hasFit=false;
			// This check guarantees the random loop below finds an acceptable row; a day holding
			// only large rows would otherwise make it draw forever.
			for(Integer i:idxs)
				if(((BigDecimal)unhideBills.get(i)[1]).compareTo(subVal.add(b100))!=1)
					hasFit=true;
			if(!hasFit)
				return null;
			while (!idxs.isEmpty())
			{
				int idxInOneDay=getRandomIdx(0,idxs.size());   //在一天内得到随机下标
				Integer idx=idxs.get(idxInOneDay);//下标
				Object[]bill=unhideBills.get(idx);//根据下标找到小费单
				String billID=(String)bill[0];
				BigDecimal billJinE=(BigDecimal)bill[1];
				// Rejected rows stay in the list and can be drawn again; the loop ends because a
				// fitting row is known to exist.
				if(billJinE.compareTo(subVal.add(b100))==1)
					continue;    //金额超出，重新抽取
				subVal=subVal.subtract(billJinE);
				idxs.remove(idxInOneDay);
				logger.info(String.format("[%s][%s]",billID,billJinE.toString()));
				return idx;
			}
			return null;
		}

		/**
		 * True when the two values differ by at most 100 either way; against 0, the values 80 and
		 * -70 give true and 101 gives false.
		 */
		private Boolean isOkVal(BigDecimal v1,BigDecimal v2)
		{
			BigDecimal b100=BigDecimal.valueOf(Double.valueOf(100));
			BigDecimal dif=v1.subtract(v2).abs();
			return b100.compareTo(dif)>=0;
		}

		/**
		 * Splits the left list by the drawn positions: drawn rows are appended to the right list,
		 * the rest form a new left list, and both are re-sorted and redrawn. Positions refer to
		 * the left list as it was when getDayToIdxs ran, so that list must not change between the
		 * draw and this split.
		 */
		private void moveToRight(){
			if (toRightIdxs.isEmpty())
				return;
			List<Object[]>unhideBillsTmp=new Vector<Object[]>();
			List<Object[]>hideBillsTmp=new Vector<Object[]>();
			for(int i=0;i<unhideBills.size();i++)
			{
				Object[] v=unhideBills.get(i);
				if(toRightIdxs.contains(i))
					hideBillsTmp.add(v);
				else
					unhideBillsTmp.add(v);
			}


			hideBills.addAll(hideBillsTmp);
			unhideBills=unhideBillsTmp;
			Collections.sort(hideBills, new BillComparator());
			Collections.sort(unhideBills, new BillComparator());
			unhideTableModel.fireTableDataChanged();
			hideTableModel.fireTableDataChanged();
			unhideSum.setText(countBillSum(unhideBills).toString());
			hideSum.setText(countBillSum(hideBills).toString());
			setStatusToEdit(true);
		}

		/**
		 *得到随机值
		 * @param min 最小值
		 * @param max 实际最大值为（max-1）
		 * @return
		 */
		private int getRandomIdx(int min,int max){
			Random random=new Random();
			return random.nextInt(max)%(max-min+1)+min;
		}

		/**
		 * Amount still to move; each drawn row reduces it, and it can end as low as -100.
		 */
		BigDecimal subVal;
		//按天分类的集合的下标集合
		Map<Integer,List<Integer>> dayToIdxs;
		//保存要右拨的下标
		List<Integer>toRightIdxs;
		/**
		 * Tolerance added to the remaining amount when deciding whether a row still fits.
		 */
		BigDecimal b100=BigDecimal.valueOf(Double.valueOf(100));
	}

	private class Ycwkfp extends AbstractAction {
		public Ycwkfp()
		{
			super(getMessage("FalseAccountPlayDlg.ycmykfpdzd"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			List<Object[]> klfpBills = new Vector<Object[]>();
			List<Object[]> wklfpBills = new Vector<Object[]>();
			for(Object[] v : unhideBills) {
				// Both loading queries fill column 6 with ISNULL(...,0), so a missing invoice
				// amount shows up as zero, not null.
				BigDecimal fpje = (BigDecimal)v[6];
				if(fpje.compareTo(BigDecimal.ZERO) == 0) {
					wklfpBills.add(v);
				}
				else {
					klfpBills.add(v);
				}
			}
			for(Object[] v : hideBills){
				BigDecimal fpje = (BigDecimal)v[6];
				if(fpje.compareTo(BigDecimal.ZERO) == 0) {
					wklfpBills.add(v);
				}
				else {
					klfpBills.add(v);
				}
			}
			unhideBills = klfpBills;
			hideBills = wklfpBills;
			hideTableModel.fireTableDataChanged();
			unhideTableModel.fireTableDataChanged();
			unhideSum.setText(countBillSum(unhideBills).toString());
			hideSum.setText(countBillSum(hideBills).toString());
			setStatusToEdit(true);
		}

	}

	/**
	 * 把选中订单移动到右边
	 *
	 */
	private class ToRight extends AbstractAction
	{

		@Override
		public void actionPerformed(ActionEvent arg0) {
			int [] indexs=unhideTable.getSelectedRows();
			if(indexs.length==0)
				return;
			refreshTable(move(unhideBills, hideBills, indexs));
		}
	}

	/**
	 * 把左边已到所有订单移动到右边
	 */
	private class AllToRightBtn extends AbstractAction
	{
		@Override
		public void actionPerformed(ActionEvent arg0) {
			refreshTable(move(unhideBills, hideBills, null));
		}
	}

	private class ToLeft extends AbstractAction
	{

		@Override
		public void actionPerformed(ActionEvent arg0) {
			int [] indexs=hideTable.getSelectedRows();
			if(indexs.length==0)
				return;
			refreshTable(move(hideBills, unhideBills, indexs));

		}
	}
	/**
	 * 把右边的所有订单移动到左边
	 */
	private class AllToLeftBtn extends AbstractAction
	{
		@Override
		public void actionPerformed(ActionEvent arg0) {
			refreshTable(move(hideBills, unhideBills, null));
		}
	}

	/**
	 * 把src表里面的index中的单都移到targ表中
	 * @param src  源表
	 * @param targ 目标表
	 * @param index 源表记录下标
	 */
	private List<Object[]> move(List<Object[]>src,List<Object[]>targ,int[]index)
	{
		List<Object[]>util=new ArrayList<Object[]>();
		if(index==null)
		{
			targ.addAll(src);
			util.addAll(src);
			src.clear();
			return util;
		}
		for(int i:index)
		{
			if (i>=src.size()) continue;
			Object[]moveObj=src.get(i);
			targ.add(moveObj);
			util.add(moveObj);
		}
		src.removeAll(util);
		return util;
	}

	//按比率更新下调金额
	private void updateDownValue()
	{
		//所在控件外不输入时不触发更新
		if(downField.isFocusOwner())
			return;
		if(rateField.getText()==null || rateField.getText().equals("") || unhideSum.getText().equals(""))
		{
			downField.setText("");
			return;
		}else {
			double valStr=Double.valueOf(unhideSum.getText())*Double.valueOf(rateField.getText())/100;
			downField.setText(BigDecimal.valueOf(valStr).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
		}
	}

	//更新结转率
	private void updateRateValue()
	{
		//所在控件外不输入时不触发更新
		if(rateField.isFocusOwner())
			return;

		if(unhideSum.getText()==null || unhideSum.getText().equals("") || Double.valueOf(unhideSum.getText())==0||downField.getText().equals("")||downField.getText().equals("."))
		{
			rateField.setText("");
			return;
		}else {
			double valStr=100*Double.valueOf(downField.getText())/Double.valueOf(unhideSum.getText());
			rateField.setText(BigDecimal.valueOf(valStr).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
		}
	}


	// 创建两个表
	private JPanel createBillPanel() {
		// Defines the three column keys both table models use, then places left table, arrow
		// column and right table side by side. The keys are appended, so this must run once per
		// dialog or the tables gain repeated columns.
		colNames.add("FalseAccountPlayDlg.bill.id");
		colNames.add("FalseAccountPlayDlg.real.play");
		colNames.add("FalseAccountPlayDlg.klfp");

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 3, 0, 0), 0, 0));
		pb.add(createUsablePanel());
		pb.add(createSeleteBtnPanel());
		pb.add(createUsedPanel());
		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		pb.doLayout(panel);
		panel.setBorder(BorderFactory.createEtchedBorder());
		return panel;
	}

	//拨动按钮
	private JPanel createSeleteBtnPanel() {
		// Creates the four arrow buttons in a 40-pixel column; the tables' double-click handlers
		// call doClick on btnToRight and btnToLeft created here.
		PanelBuilder pb=new PanelBuilder();
		pb.setInsets(new Insets(10, 0, 5, 0));
		pb.addVerticalGlue();
		pb.addBlankLn();
		btnToLeft=new JButton(new ToLeft());
		btnToLeft.setIcon(createImageIcon("common/toLeft.gif"));
		fixSize(btnToLeft, new Dimension(32, 32));
		btnAllToLeft=new JButton(new AllToLeftBtn());
		btnAllToLeft.setIcon(createImageIcon("common/allToLeft.gif"));
		fixSize(btnAllToLeft, new Dimension(32, 32));
		btnToRight=new JButton(new ToRight());
		fixSize(btnToRight, new Dimension(32, 32));
		btnToRight.setIcon(createImageIcon("common/toRigth.gif"));
		btnAllToRight=new JButton(new AllToRightBtn());
		fixSize(btnAllToRight, new Dimension(32, 32));
		btnAllToRight.setIcon(createImageIcon("common/allToRigth.gif"));

		pb.addBlankLn();
		pb.addLn(btnAllToRight);
		pb.addLn(btnToRight);
		pb.addLn(btnToLeft);
		pb.addLn(btnAllToLeft);
		pb.addVerticalGlue();

		JPanel orderPanel=new JPanel();
		pb.doLayout(orderPanel);
		fixSize(orderPanel, new Dimension(40,0));
		return orderPanel;
	}

	//作废组件
	private JPanel createUsablePanel() {
		// Left table of rows that stay; its double-click handler reads btnToRight only when
		// clicked, by which time createSeleteBtnPanel has created it.
		List<String> tableHeader = new Vector<String>();
		tableHeader.add("FalseAccountPlayDlg.bill.id");
		tableHeader.add("FalseAccountPlayDlg.real.play");

		unhideTableModel=new BillModel();
		unhideTable=new CommonTable(unhideTableModel);
		unhideTable.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if(e.getClickCount()>1)
					btnToRight.doClick();
			}
		});
		JPanel panel = new JPanel(new BorderLayout());
		String title=getMessage("FalseAccountPlayDlg.undelete.bill");
		panel.setBorder(BorderFactory.createTitledBorder(title));

		panel.add(new JScrollPane(unhideTable,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER),BorderLayout.CENTER);

		unhideSum=new JLabel("0.00");
		panel.add(createSummary(unhideSum),BorderLayout.SOUTH);

		fixSize(panel, new Dimension(300,0));
		return panel;
	}

	//所有作废组组件
	private JPanel createUsedPanel() {
		// Right table of rows to hide; a double click moves the selected rows back through
		// btnToLeft.
		hideTableModel=new HideBillModel();
		hideTable=new CommonTable(hideTableModel);
		hideTable.addMouseListener(new MouseAdapter()
					{
						@Override
						public void mouseClicked(MouseEvent e)
						{
							if(e.getClickCount()>1)
								btnToLeft.doClick();
						}
					});
		JPanel panel = new JPanel(new BorderLayout());
		String title=getMessage("FalseAccountPlayDlg.delete.bill");
		panel.setBorder(BorderFactory.createTitledBorder(title));

		panel.add(new JScrollPane(hideTable,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER),BorderLayout.CENTER);
		hideSum=new JLabel("0.00");
		panel.add(createSummary(hideSum),BorderLayout.SOUTH);
		fixSize(panel, new Dimension(300,0));
		return panel;
	}

	/**
	 * Reads unhideBills on every call, so replacing the field and firing fireTableDataChanged is
	 * enough to show a new list. Column 2 shows whether the invoice amount in row element 6 is
	 * nonzero.
	 */
	private class BillModel extends AbstractTableModel{
		@Override
		public int getColumnCount() {
			return colNames.size();
		}
		@Override
		public Class<?> getColumnClass(int col)
		{
			switch (col) {
			case 0:
				return String.class;
			case 1:
				return BigDecimal.class;
			case 2:
				return Boolean.class;
			default:
				break;
			}
			return String.class;
		}
		@Override
		public String getColumnName(int column)
		{
			String key=colNames.get(column);
			return getMessage(key);
		}
		@Override
		public int getRowCount() {
			return unhideBills.size();
		}
		@Override
		public Object getValueAt(int row, int col) {
			Object[] rowData=unhideBills.get(row);
			if (col == 2) {
				BigDecimal fpje = (BigDecimal) rowData[6];
				return fpje.compareTo(BigDecimal.ZERO) != 0;
			} else {
				return rowData[col];
			}
		}
	}

	/**
	 * Same as BillModel, but over hideBills.
	 */
	private class HideBillModel extends AbstractTableModel{
		@Override
		public int getColumnCount() {
			return colNames.size();
		}
		@Override
		public Class<?> getColumnClass(int col)
		{
			switch (col) {
			case 0:
				return String.class;
			case 1:
				return BigDecimal.class;
			case 2:
				return Boolean.class;
			default:
				break;
			}
			return String.class;
		}
		@Override
		public String getColumnName(int column)
		{
			String key=colNames.get(column);
			return getMessage(key);
		}
		@Override
		public int getRowCount() {
			return hideBills.size();
		}
		@Override
		public Object getValueAt(int row, int col) {
			Object[] rowData=hideBills.get(row);
			if (col == 2) {
				BigDecimal fpje = (BigDecimal) rowData[6];
				return fpje.compareTo(BigDecimal.ZERO) != 0;
			} else {
				return rowData[col];
			}
		}
	}

	/**
	 *  对总额进行累加
	 * @param data 未删除的小费单的数据
	 * @return 返回总金额
	 */
	private BigDecimal countBillSum(List<Object[]> data){
		// Sums column 1, skipping null amounts, and returns the total at two places half-even; an
		// empty list gives 0.00.
		BigDecimal count=BigDecimal.ZERO;
		for(Object[] row:data){
			BigDecimal amount=(BigDecimal)row[1];
			if(amount==null)
				continue;
			count=count.add(amount);
		}
		return count.setScale(2, BigDecimal.ROUND_HALF_EVEN);
	}

	private JPanel createSummary(JLabel sum)
	{
		// Gray bar with the bold white caption on the left and the given sum label right-aligned.
		Font font=new Font(CommonFunc.getComFontName(), Font.BOLD, 15);
		JLabel sumLbl=new JLabel(getMessage("FalseAccountPlayDlg.summary"),JLabel.LEFT);
		sumLbl.setFont(font);
		sumLbl.setForeground(Color.white);
		sum.setHorizontalAlignment(JLabel.RIGHT);
		sum.setFont(font);
		sum.setForeground(Color.white);

		JPanel pane=new JPanel(new GridLayout(1, 2,2,2));
		pane.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		pane.setBackground(Color.gray);
		pane.add(sumLbl);
		pane.add(sum);
		return pane;
	}

	/**
	 *  设置是否可以编辑
	 *
	 * @param eidting 
	 */
	private void setStatusToEdit(Boolean eidting){
		// true while moves are pending: period and dates are locked, so no other range can be
		// loaded over unsaved moves, and Save and Cancel are enabled. false unlocks the period
		// combo, enables the date fields only when its entry at index 3 is selected, and disables
		// Save and Cancel.
		if(eidting)
		{
			cbShiJianDuan.setEnabled(false);
			paraKaiShiShiJian.setEnabled(false);
			paraJieShuShiJian.setEnabled(false);
			btnSave.setEnabled(true);
			btnCancel.setEnabled(true);
		}
		else {
			cbShiJianDuan.setEnabled(true);
			if(cbShiJianDuan.getSelectedIndex()==3)
			{
				paraKaiShiShiJian.setEnabled(true);
				paraJieShuShiJian.setEnabled(true);
			}
			else{
				paraKaiShiShiJian.setEnabled(false);
				paraJieShuShiJian.setEnabled(false);
			}
			btnSave.setEnabled(false);
			btnCancel.setEnabled(false);
		}
	}

	/**
	 * Orders rows by id, then by amount ascending; anything that is not an Object[] compares
	 * equal. Two rows with the same id and amount count as the same row for removeLike and
	 * binarySearch.
	 */
	private class BillComparator implements Comparator{
		@Override
		public int compare(Object o1, Object o2) {
			if(o1 instanceof Object[] && o2 instanceof Object[])
			{
				Object[]v1=(Object[])o1;
				String billID1=(String)v1[0];
				BigDecimal JinE1=(BigDecimal)v1[1];

				Object[]v2=(Object[])o2;
				String billID2=(String)v2[0];
				BigDecimal JinE2=(BigDecimal)v2[1];

				int iRet=billID1.compareTo(billID2);

				if(iRet!=0)
					return iRet;

				return JinE1.compareTo(JinE2);
			}
			return 0;
		}
	}

	/**
	 * Switches loading and saving to member finance records from the next refresh or save on;
	 * nothing sets it back.
	 */
	public void useHuiYuanBills ()
	{
		forHuiYuan = true;
	}

	/**
	 * false reads and writes XiaoFeiDanEx bills; true reads and writes Crm_MemberFinanceRecode
	 * records.
	 */
	private Boolean forHuiYuan = false;

	/**
	 * Range of the data last published by refresh, in sdfDate's format.
	 */
	private String beginDate="";
	private String endDate="";

	private JTextField rateField;

	private JLabel labShiJianDuan;
	private JComboBox cbShiJianDuan;
	private ParaForInputBase paraKaiShiShiJian;
	private ParaForInputBase paraJieShuShiJian;
	private JButton btnAutoPlay;
	private JButton btnSave;

	private JButton btnCancel;
	private JButton btnYCMKFP;
	private JTextField downField;

	/**
	 * Column message keys, turned into headers by getMessage in getColumnName.
	 */
	private List<String> colNames = new Vector<String>();

	private JButton btnToLeft;
	private JButton btnAllToLeft;
	private JButton btnToRight;
	private JButton btnAllToRight;

	private CommonTable unhideTable;
	private AbstractTableModel unhideTableModel;
	/**
	 * Left table rows; on save they are renumbered together with the unprocessable rows.
	 */
	private List<Object[]> unhideBills=new Vector<Object[]>();//未删除的
	private JLabel unhideSum;

	private CommonTable hideTable;
	private AbstractTableModel hideTableModel;
	/**
	 * Right table rows; on save they get Hide set to 1.
	 */
	private List<Object[]> hideBills=new Vector<Object[]>();//要删除的
	private JLabel hideSum;

	//不能作废的小费单信息，包括结转和关机未删除
	private List<Object[]> unProcBills=new Vector<Object[]>();

}
