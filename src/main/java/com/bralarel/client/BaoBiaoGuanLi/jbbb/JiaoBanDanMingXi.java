/*
 * Builds a Swing shift-handover report with two tabs. The first tab lists shifts for a chosen
 * business date; double-clicking one stores its number in jbdHao, switches to the second tab and
 * calls reflashReport. getDataSourceInMem then runs the detail queries for that shift. Most of
 * them exclude 'LJZ' settlements, apply the shop filter and, unless real bills are shown, drop
 * hidden bills. The results are assembled into an eight-column grid in a fixed order: shift
 * summary rows first, then payment-method and department or category figures written beside them
 * in the same rows, then an optional block of bill numbers and amounts.
 */
package com.bralarel.client.BaoBiaoGuanLi.jbbb;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.BaoBiaoGuanLi.yybb.ReportSummary;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.comUtil.HibernateQueryResultDataSource;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.type.ModeEnum;
import net.sf.jasperreports.engine.type.SplitTypeEnum;

/**
 * Report page for one shift, plugged into DynamicReportBase through its init, refresh, column,
 * header, parameter and data-source hooks.
 */
@SuppressWarnings("serial")
public class JiaoBanDanMingXi extends DynamicReportBase
{
	/**
	 * createTabP also stores the pane in tabP, which the double-click handler later uses to switch
	 * to the report tab.
	 */
	@Override
	public void init()
	{
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createTabP(), BorderLayout.CENTER);
	}

	/**
	 * Restores the bill-detail checkbox from the stored setting before reloading the shift list,
	 * so the checkbox matches the flag that ResetCbxNotShowBillDetail last saved.
	 */
	@Override
	public void reflash()
	{
		cbxNotShowBillDetail.setSelected(getQjcsManager().getBoolValue("cbxNotShowBillDetail", Boolean.FALSE));
		
		reflashTable();
	}
	
	/**
	 * layoutPara adds both checkboxes and the refresh button, so this must run before it. The date
	 * parameter is enabled because reflashTable, getParaInReoprt and getReportSaveName all read
	 * its value.
	 */
	@Override
	protected void createInnerPara()
	{
		btnShaXin.setAction(new ReflashAction());
		paraKaiShiShiJian.setEnabled(true);
		
		cbxNotShowBillDetail = new JCheckBox();
		fixSize(cbxNotShowBillDetail, ParaForInputBase.fixSizeForComponent);
		cbxNotShowBillDetail.setAction(new ResetCbxNotShowBillDetail());
		
		cbxShowWeiJiaoBan = new JCheckBox(getMessage("JiaoBanDanMingXi.xswjbd"));
	}

	/**
	 * Puts the filter row (shop, date, refresh, two checkboxes) at the top and the shift list
	 * table below it.
	 */
	protected void layoutPara(JPanel panel)
	{
		JLabel l = new JLabel(getMessage("DayMingXi.chooseDate"));
		l.setHorizontalAlignment(JLabel.RIGHT);
		fixSize(l, ParaForInputBase.fixSizeForLable);

		JPanel leftP = new JPanel();
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.add(l);
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(btnShaXin);
		pb.add(cbxNotShowBillDetail);
		pb.add(cbxShowWeiJiaoBan);
		pb.addHorizontalGlue();
		pb.doLayout(leftP);

		leftP.setBorder(BorderFactory.createEtchedBorder());

		panel.setLayout(new BorderLayout());
		panel.add(leftP, BorderLayout.NORTH);
		panel.add(createTablePanel(), BorderLayout.CENTER);
	}


	/**
	 * The second title line is the tongJiRiQi parameter expression, and getParaInReoprt supplies
	 * its text. Each entry pairs the text with a number that the base class reads.
	 */
	@Override
	protected void initTitleInfo()
	{
		titleInfo.clear();
		titleInfo.add(new Object[] { getMessage("JiaoBanDanMingXi.reportTitle"), Integer.valueOf(14) });
		titleInfo.add(new Object[] { "$P{tongJiRiQi}", Integer.valueOf(9) });
	}

	/**
	 * Eight string columns share the printable width. The payment-name column borrows 20 from the
	 * amount column beside it, and the last column takes the remainder so the widths add up
	 * exactly. For example, a printable width of 555 gives width 69, and the last column gets 555
	 * - 483 = 72.
	 */
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara)
	{
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		int sumWidth = A4_WIDTH - LEFT_MARGIN - RIGHT_MARGIN;
		int width = sumWidth / 8;
		colsTmp.add(new ColInfo("jb", "", width, String.class));
		colsTmp.add(new ColInfo("xx", "", width, String.class));
		colsTmp.add(new ColInfo("hjlb", "", width, String.class));
		colsTmp.add(new ColInfo("hjje", "", width, String.class));
		
		colsTmp.add(new ColInfo("zfmx", "", width + 20, String.class));
		colsTmp.add(new ColInfo("zfje", "", width - 20, String.class));
		colsTmp.add(new ColInfo("sybm", "", width, String.class));
		colsTmp.add(new ColInfo("syje", "", sumWidth - (7 * width), String.class));

		return colsTmp;
	}

	/**
	 * Draws four header cells of band height 30. The first three each span two data columns, using
	 * twice the first column's width; this holds for the payment pair too, because its +20 and -20
	 * cancel.
	 */
	@Override
	protected void setReportColumnHeader(JasperDesign jasperDesign, List<ColInfo> cols, Map<String, Set<String>> combinCols)
	{
		int bandHeight = 30;
		JRDesignBand band = new JRDesignBand();
		jasperDesign.setColumnHeader(band);
		band.setHeight(bandHeight);
		band.setSplitType(SplitTypeEnum.STRETCH);
		
		int curX = 0;
		int width = colInfos.get(0).width;
		addTxtToBand(curX, 0, width * 2, bandHeight, getMessage("JiaoBanDanMingXi.jbqk"), band);
		curX += width * 2;
		addTxtToBand(curX, 0, width * 2, bandHeight, getMessage("JiaoBanDanMingXi.yyhj"), band);
		curX += width * 2;
		addTxtToBand(curX, 0, width * 2, bandHeight, getMessage("JiaoBanDanMingXi.zffs"), band);
		curX += width * 2;
		
		String sybm = null;
		// The header label follows the same setting that findBmInfo uses to choose between
		// departments and dish categories, so the header and the rows agree.
		if ( isShowLiRunBu() )
		{
			sybm = getMessage("JiaoBanDanMingXi.sybm");
		}
		else
		{
			sybm = getMessage("JiaoBanDanMingXi.sycl");
		}
		
		// The remaining width equals the last two columns together: width + (sumWidth - 7 * width)
		// = sumWidth - 6 * width.
		addTxtToBand(curX, 0, A4_WIDTH - LEFT_MARGIN - RIGHT_MARGIN - (6 * width), bandHeight, sybm, band);

	}

	/**
	 * Overrides the hook with nothing. The totals this report needs are already written as data
	 * rows by addJbInfo and addZffsAndBm.
	 */
	@Override
	protected void setReportSummary(JasperDesign jasperDesign, List<ColInfo> cols, String strSummaryCol)
	{
	}
	
	/**
	 * getParaInReoprt puts only tongJiRiQi into the parameter map.
	 */
	@Override
	protected void initParaInfo()
	{
		paraInfos.clear();
		paraInfos.add(new ParaInfo("title", String.class));
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}

	@Override
	protected String getReportSaveName()
	{
		// The cast requires the date parameter to hold a Timestamp. The formatted date is the only
		// argument of the title message.
		Timestamp saveDate = (Timestamp) paraKaiShiShiJian.getValue();
		return getMessageSource().getMessage("JiaoBanDanMingXi.reportTitle", new String[] { sdfDate.format(saveDate) });
	}

	/**
	 * Returns one row per payment method in ZhiFuFangShi, ordered by ZhiFuFangShiID: name, payment
	 * count, received amount and change amount. The left join keeps methods with no payments in
	 * this shift, and ISNULL turns their count and amounts into 0. addZffsAndBm reads the count as
	 * an Integer and the received amount as a BigDecimal.
	 */
	private List<Object[]> findZffsInfo()
	{
		String sql = "";
		sql = "\nSELECT zffs.ZhiFuFangShiName\n";
		sql += "       ,ISNULL(t.bs, 0) b\n";
		sql += "       ,ISNULL(t.ShiShouJinE,0) ShiShouJinE\n";
		sql += "       ,ISNULL(t.ZhaoHuiJinE,0) ZhaoHuiJinE\n";
		sql += "FROM ZhiFuFangShi zffs\n";
		sql += "LEFT JOIN (SELECT fkqk.FuKuanQingKuangName\n";
		sql += "                  ,COUNT(*) bs\n";
		sql += "\t\t          ,SUM(fkqk.ZhiFuJinE) ZhiFuJinE\n";
		sql += "                  ,SUM(fkqk.ZhaoHuiJinE) ZhaoHuiJinE\n";
		sql += "                  ,SUM(fkqk.ShiShouJinE) ShiShouJinE\n";
		sql += "\t\tFROM FuKuanQingKuangEx fkqk\n";
		sql += "\t\tINNER JOIN XiaoFeiDanEx xfd ON fkqk.XiaoFeiD = xfd.PID\n";
		sql += "              WHERE xfd.JieZhangFangShi <> 'LJZ'\n";
		// The shift number is spliced into the SQL text, so single quotes are doubled first.
		sql += String.format("\t\tAND xfd.JiaoBanHao = '%s' \n", escapeSqlLiteral(jbdHao));
		sql += sqlHelper.addShopFillterSql("xfd");
		// When real bills are not shown, bills whose Hide flag is set are excluded; a NULL flag
		// counts as not hidden.
		if (!isShowRealBill())
		{
			sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
		}
		sql += "\t\tGROUP BY fkqk.FuKuanQingKuangName) t ON t.FuKuanQingKuangName = zffs.ZhiFuFangShiName\n";
		sql += "ORDER BY zffs.ZhiFuFangShiID\n";

		return executeSqlRetList(sql);
	}
	
	/**
	 * Global switch: true groups income by department, false groups it by dish category.
	 */
	private boolean isShowLiRunBu()
	{
		return getQjcsManager().getBoolValue(QJCSManager.g_ShowLiRunBuMen);
	}
	
	/**
	 * Doubles each single quote so the value stays inside a SQL string literal, for example O'Neil
	 * becomes O''Neil. Null is passed through unchanged.
	 */
	private static String escapeSqlLiteral(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Returns one row per department or per dish category, depending on isShowLiRunBu. Each row
	 * holds a name and an income equal to the food-fee total plus the processing-fee total. Two
	 * separate left-joined subqueries are needed because the two fees come from different tables;
	 * gifted items (ZengSong = 1) are excluded from both, and a missing side counts as 0.
	 */
	private List<Object[]> findBmInfo()
	{
		boolean isShowLiRunBu = isShowLiRunBu();
		
		String sql = "";
			if (isShowLiRunBu)
			{
				sql = "SELECT dt.DepartmentName\n";
			}
			else
			{
				sql = "SELECT dt.CaiPingDaiLeiName\n";
			}
			sql += "       ,ISNULL(spf,0) + ISNULL(jgf,0) sr\n";
			
			if (isShowLiRunBu)
			{
				sql += "FROM Department dt\n";
				sql += "LEFT JOIN (SELECT xfcp.BuMen\n";
			}
			else
			{
				sql += "FROM CaiPingDaiLei dt\n";
				sql += "LEFT JOIN (SELECT xfcp.DaLei\n";
			}
			sql += "\t\t       ,SUM(ISNULL(xfcp.ShiPinFei, 0)) spf\n";
			// The returned text is placed directly after FROM with alias xfcp, so it must be a
			// table name or a subquery expression.
			String xfcpTable = ReportSummary.getXiaoFeiCaiPingEx("\t\t     ", "DaLei", "BuMen", "ZengSong");
			sql += String.format("\t\tFROM %s xfcp\n", xfcpTable);
			sql += "\t\tINNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
			sql += "                   WHERE xfd.JieZhangFangShi <> 'LJZ'\n";
			sql += "\t\t           AND xfcp.ZengSong <> 1\n";
			sql += String.format("\t\tAND xfd.JiaoBanHao = '%s' \n", escapeSqlLiteral(jbdHao));
			sql += sqlHelper.addShopFillterSql("xfd");
			if (!isShowRealBill())
			{
				sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
			}
			// The join key must match the grouping column: BuMen against DepartmentName, or DaLei
			// against CaiPingDaiLeiName.
			if (isShowLiRunBu)
			{
				sql += "\t\tGROUP BY xfcp.BuMen) cp ON cp.BuMen = dt.DepartmentName\n";
				sql += "LEFT JOIN (SELECT zf.BuMen\n";
			}
			else
			{
				sql += "\t\tGROUP BY xfcp.DaLei) cp ON cp.DaLei = dt.CaiPingDaiLeiName\n";
				sql += "LEFT JOIN (SELECT xfcp.DaLei\n";
			}
			// Processing fees are reached through cooking method, then item, then bill, so they
			// can be filtered by the same shift and bill conditions as the food fees.
			sql += "\t\t       ,SUM(zf.JiaGongFei) jgf\n";
			sql += "\t\tFROM ZuoFaInShiFaEx zf\n";
			sql += "\t\tINNER JOIN CaiShiFaEx csf ON csf.PID = zf.ShiFa\n";
			sql += "\t\tINNER JOIN XiaoFeiCaiPingEx xfcp ON csf.Cai = xfcp.PID\n";
			sql += "\t\tINNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
			sql += "                   WHERE xfd.JieZhangFangShi <> 'LJZ'\n";
			sql += "\t\t           AND xfcp.ZengSong <> 1\n";
			sql += String.format("\t\tAND xfd.JiaoBanHao = '%s' \n", escapeSqlLiteral(jbdHao));
			sql += sqlHelper.addShopFillterSql("xfd");
			if (!isShowRealBill())
			{
				sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
			}
			// In department mode, only departments of type 'RenShiBuMen' that are not marked
			// NoShowInCash are listed. Category mode lists every category, ordered by ShowOrder
			// descending.
			if (isShowLiRunBu)
			{				
				sql += "\t\tGROUP BY zf.BuMen) zf ON zf.BuMen = dt.DepartmentName\n";
				sql += "WHERE (Type = 'RenShiBuMen')\n";
				sql += " AND (NoShowInCash <> 1)\n";
				sql += "ORDER BY dt.DepartmentID\n";
			}
			else
			{
				sql += "\t\tGROUP BY xfcp.DaLei) zf ON zf.DaLei = dt.CaiPingDaiLeiName\n";
				sql += "ORDER BY dt.ShowOrder DESC\n";
			}
		return executeSqlRetList(sql);
	}
	
	/**
	 * Returns one aggregate row for the shift; the trailing comments number its columns, and
	 * addJbInfo reads them by those indexes. The row exists only when the shift has at least one
	 * matching bill, because of the inner join.
	 */
	private Object[] findJbdInfo()
	{
		String sql = "";
		sql = "\n SELECT jb.JiaoBanHao  \n";
		sql += "\t\t\t\t\t,jb.EndTime jbsj \n"; // 1
		sql += "\t\t\t\t\t,jb.JiaoBanRenName \n"; // 2
		sql += "\t\t\t\t\t,jb.YingYeRiQi \n"; // 3
		sql += "\t\t\t\t\t,'' cd \n"; // 4
		sql += "\t\t\t\t\t,COUNT(1) biShu \n"; // 5
		sql += "\t\t\t\t\t,SUM(dan.RenShu) rs \n"; // 6
		// Average spend per guest, guarded against division by zero. For example, 600 received
		// from 4 guests gives 150, and 0 guests gives 0.
		sql += "\t\t\t\t\t,CASE WHEN ISNULL(SUM(dan.RenShu),0) <> 0\n"; 
		sql += "                          THEN ISNULL(SUM(dan.ShiShouJinE),0) / ISNULL(SUM(dan.RenShu),0)\n";
		sql += "                          ELSE 0 END rjxf\n";             // 7 
		sql += "\t\t\t\t\t,jb.StationName \n"; // 8
		sql += "\t\t\t\t\t,SUM(dan.ShiPingFei) spf \n"; // 9
		sql += "\t\t\t\t\t,SUM(dan.fuWuFei) fwf \n"; // 10
		sql += "\t\t\t\t\t,SUM(dan.LingTou) lt \n"; // 11
		// Discount total: discount minus rounding tail, plus the gap between payable and received,
		// minus the minimum-spend difference.
		sql += "\t\t\t\t\t,SUM(dan.ZheKouE - dan.WeiShu + (dan.YingShouJinE - dan.ShiShouJinE) - dan.ZuiDiXiaoFeiCha) zk \n";//  12
		sql += "\t\t\t\t\t,ISNULL(SUM(ZengSongJinE),0) zsje \n"; // 13 
		sql += "\t\t\t        ,ISNULL(SUM(TuiCaiJinE),0) tcje \n";// 14
		sql += "\t\t\t\t\t,SUM(dan.ShiShouJinE)\n"; // 15
		sql += "\t\t\t\t\t FROM JiaoBanXinXi jb \n";
		// When unclosed shifts are included, open and closed bills are combined with UNION ALL.
		// SELECT * on both sides requires the two tables to have the same column layout.
		if (cbxShowWeiJiaoBan.isSelected())
		{
			sql += "\t\t\t\t\t INNER JOIN (SELECT * FROM XiaoFeiDan \n";
			sql += "\t\t\t\t\t UNION ALL \n";
			sql += "\t\t\t\t\t SELECT * FROM XiaoFeiDanEx) dan ON dan.JiaoBanHao = jb.JiaoBanHao \n";
		}
		else
		{
			sql += "\t\t\t\t\t INNER JOIN XiaoFeiDanEx dan ON dan.JiaoBanHao = jb.JiaoBanHao \n";
		}
		sql += "      WHERE dan.JieZhangFangShi <> 'LJZ'\n";
		sql += String.format("\t\tAND jb.JiaoBanHao = '%s' \n", escapeSqlLiteral(jbdHao));
		sql += sqlHelper.addShopFillterSql("dan");
		if (!isShowRealBill())
		{
			sql += " AND ISNULL(dan.Hide, 0) = 0\n";
		}
		// Groups by every non-aggregated shift column, so the query yields a single row per shift
		// number.
		sql += "\t\t   GROUP BY jb.JiaoBanHao  \n";
		sql += "\t\t\t\t\t,jb.EndTime  \n";
		sql += "\t\t\t\t\t,jb.JiaoBanRenName \n";
		sql += "\t\t\t\t\t,jb.YingYeRiQi \n";
		sql += "\t\t\t\t\t,jb.StationName \n";

		return (Object[]) executeSqlRetObj(sql);
	}
	
	/**
	 * SUM returns NULL when no bill matches; addJbInfo replaces that with zero. The shop filter
	 * gets an empty alias because the table is not aliased here.
	 */
	private BigDecimal getJiShiFeiYong()
	{
		String sql = "";
		sql = "SELECT SUM(JiShiJinE) JiShiJinE\n";
		sql += "FROM XiaoFeiDanEx\n";
		sql += "WHERE JieZhangFangShi <> 'LJZ'\n";
		sql += String.format("      AND JiaoBanHao = '%s' \n", escapeSqlLiteral(jbdHao));
		sql += sqlHelper.addShopFillterSql("");
		if (!isShowRealBill())
		{
			sql += "      AND ISNULL(Hide, 0) = 0 \n";
		}
		return (BigDecimal) executeSqlRetObj(sql);
	}
	
	/**
	 * Returns an empty list without querying when bill details are turned off; addXFDOfJbInfo
	 * checks the same checkbox and adds no rows in that case.
	 */
	private List<Object[]> findDanInfo()
	{
		if (cbxNotShowBillDetail.isSelected())
		{
			return new Vector<Object[]>();
		}
		
		String sql = "";
		// With real bills hidden, the displayed ID is FalseID, or XiaoFeiDanID when FalseID is
		// NULL. Rows are still ordered by the real ID.
		if (isShowRealBill())
		{
			sql = "\nSELECT XiaoFeiDanID, ShiShouJinE  \n";
		}
		else
		{
			sql = "\nSELECT ISNULL(FalseID, XiaoFeiDanID) AS showID, ShiShouJinE  \n";
		}
		sql += "\t\t\t\t\tFROM XiaoFeiDanEx \n";
		sql += " WHERE JieZhangFangShi <> 'LJZ'\n";
		sql += String.format(" AND JiaoBanHao = '%s' \n", escapeSqlLiteral(jbdHao));
		sql += sqlHelper.addShopFillterSql("");
		if (!isShowRealBill())
		{
			sql += " AND ISNULL(Hide, 0) = 0 \n";
		}

		sql += "ORDER BY XiaoFeiDanID ASC\n";

		return executeSqlRetList(sql);
	}

	/**
	 * Deposits recorded on orders taken during this shift. ISNULL makes the result 0 rather than
	 * NULL when there are none.
	 */
	private BigDecimal findJiuXiDingJin(String strJiaoBanHao)
	{
		String sql = "";
		sql += "SELECT ISNULL(SUM(xfd.JiuXiDingJin), 0) jinE\n";
		sql += "FROM XiaoFeiDanOrder xfd\n";
		sql += String.format("WHERE xfd.JiaoBanHao = '%s' \n", escapeSqlLiteral(strJiaoBanHao));	

		return (BigDecimal) executeSqlRetObj(sql);
	}
	
	/**
	 * Deposits of orders whose resulting bills belong to this shift, matched through the bill's
	 * OrderBillID.
	 */
	private BigDecimal findJiuXiDingJinShiYong(String strJiaoBanHao)
	{
		String sql = "";
		sql += "SELECT ISNULL(SUM(orderDan.JiuXiDingJin), 0) jinE\n";
		sql += "FROM XiaoFeiDanOrder orderDan\n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON orderDan.XiaoFeiDanID = xfd.OrderBillID\n";
		sql += String.format("WHERE xfd.JiaoBanHao = '%s' \n", escapeSqlLiteral(strJiaoBanHao));	

		return (BigDecimal) executeSqlRetObj(sql);
	}
	
	/**
	 * Member-card ('HYK') payments made on orders of this shift.
	 */
	private BigDecimal findKaFuDingJin(String strJiaoBanHao)
	{
		String sql = "";
		sql += "SELECT ISNULL(SUM(fkqk.ShiShouJinE), 0) jinE\n";
		sql += "FROM FuKuanQingKuangOrder fkqk\n";
		sql += "INNER JOIN XiaoFeiDanOrder xfd ON fkqk.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE xfd.JiaoBanHao = '%s' \n", escapeSqlLiteral(strJiaoBanHao));	
		sql += "  AND fkqk.Type = 'HYK'\n";

		return (BigDecimal) executeSqlRetObj(sql);
	}
	
	/**
	 * Member-card ('HYK') payments on closed bills of this shift, with the Hide filter applied
	 * when real bills are not shown.
	 */
	private BigDecimal findKaFuJinE(String strJiaoBanHao)
	{
		String sql = "";
		sql += "SELECT ISNULL(SUM(fkqk.ShiShouJinE), 0) jinE\n";
		sql += "FROM FuKuanQingKuangEx fkqk\n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON fkqk.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE xfd.JiaoBanHao = '%s' \n", escapeSqlLiteral(strJiaoBanHao));	
		sql += "  AND fkqk.Type = 'HYK'\n";
		if (!isShowRealBill())
		{
			sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
		}

		return (BigDecimal) executeSqlRetObj(sql);
	}
	
	/**
	 * Sums the amounts of member finance records named as charge or withdrawal in this shift; the
	 * CASE negates rows named as transfer. SUM yields NULL when no record matches, and that is
	 * returned as zero.
	 */
	private BigDecimal findKaChongQu(String strJiaoBanHao)
	{
		String strChongZhi = getMessage("MemberCardManager.chongzhi");
		String strQuXian = getMessage("MemberCardManager.quXian");
		String strZhuanZhang = getMessage("MemberCardManager.zhuanZhang");
		
		String sql = "";
		sql += String.format("SELECT SUM( CASE WHEN Name = '%s'\n", strZhuanZhang);
		sql += "                 THEN -1 * Amount\n";
		sql += "                 ELSE Amount\n";
		sql += "                 END ) ChongZhi\n";
		sql += "FROM Crm_MemberFinanceRecode\n";
		sql += String.format("WHERE JiaoBanHao = '%s' \n", escapeSqlLiteral(strJiaoBanHao));
		sql += String.format("  AND Name IN ( '%s', '%s' )\n", strChongZhi, strQuXian);
		
		BigDecimal resultSet = (BigDecimal) executeSqlRetObj(sql);
		
		if (resultSet == null)
		{
			return BigDecimal.ZERO;
		}
		
		return resultSet;
	}
	
	/**
	 * Returns three totals for the shift. The first is charges minus withdrawals, matched by the
	 * localized record names. The second is the gift amounts on records named '充值', and the third
	 * is the refunds on records named '退卡'. Every SUM is wrapped in ISNULL.
	 */
	private Object[] findMemberKaFinance(String strJiaoBanHao)
	{
		String strChongZhi = getMessage("MemberCardManager.chongzhi");
		String strQuXian = getMessage("MemberCardManager.quXian");
		String strZhuanZhang = getMessage("MemberCardManager.zhuanZhang");
		
		String sql = "";
		sql += String.format("SELECT ISNULL(SUM( CASE WHEN Name = '%s'\n", strChongZhi);
		sql += "                 THEN ISNULL(Amount, 0)\n";
		sql += String.format("                 WHEN Name = '%s'\n", strQuXian);
		sql += "                 THEN -1 * ISNULL(Amount, 0)\n";
		sql += "                 ELSE 0\n";
		sql += "                 END ), 0) ChongZhi\n";
		sql += "    ,ISNULL(SUM(CASE WHEN Name = '充值' THEN ISNULL(GivingAmount, 0) ELSE 0 END), 0) zshj\n";
		sql += "    ,ISNULL(SUM(CASE WHEN Name = '退卡' THEN ISNULL(ShiTuiJinE, 0) ELSE 0 END), 0) sthj\n";
		sql += "FROM Crm_MemberFinanceRecode\n";
		sql += String.format("WHERE JiaoBanHao = '%s' \n", escapeSqlLiteral(strJiaoBanHao));
		
		Object[] resultSet = (Object[]) executeSqlRetObj(sql);
		
		// Falls back to three zeros so addJbInfo can read indexes 0 to 2 without a null check.
		if (resultSet == null)
		{
			resultSet = new Object[]{BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
		}
		
		return resultSet;
	}

	/**
	 * All four queries run before the check. If the payment, department or shift query returns
	 * null, an empty data source with the same field names is returned instead.
	 */
	protected HibernateQueryResultDataSource getDataSourceInMem()
	{
		List<Object[]> zffsInfo = findZffsInfo();	
		List<Object[]> bmInfo = findBmInfo();
		
		Object[] jbdInfo = findJbdInfo();  
		List<Object[]> danInfo = findDanInfo();
		List<Object[]> data = new Vector<Object[]>();
		if (zffsInfo == null || jbdInfo == null || bmInfo == null)
		{
			return new HibernateQueryResultDataSource(data, getFieldNames());
		}
		// Order matters: addZffsAndBm writes into rows that addJbInfo created, and bill rows must
		// come after any padding rows that addZffsAndBm appends.
		addJbInfo(data, jbdInfo);
		addZffsAndBm(data, zffsInfo, bmInfo);
		addXFDOfJbInfo(data, danInfo);
		return new HibernateQueryResultDataSource(data, getFieldNames());
	}

	/**
	 * Fills only tongJiRiQi: the start date formatted with sdfDate, passed with an empty second
	 * argument to the shared date-range message.
	 */
	protected Map<String, Object> getParaInReoprt()
	{
		Map<String, Object> paras = new HashMap<String, Object>();
		String strKssj = sdfDate.format(paraKaiShiShiJian.getValue());
		String tips = getMessageSource().getMessage("CaiPinXiaoShouHuiZong.tongJiRiQi", new String[]{strKssj, ""});
		paras.put("tongJiRiQi", tips);
		return paras;
	}

	/**
	 * Tab index 0 is the shift list and index 1 is the report; the double-click handler depends on
	 * this order.
	 */
	private JTabbedPane createTabP()
	{
		tabP = new JTabbedPane();
		tabP.add(String.format(tabFormat, getMessage("JiaoBanDanMingXi.jbdmx")), createFilterPanel());
		tabP.add(String.format(tabFormat, getMessage("JiaoBanDanMingXi.bbmx")), createReportPanel());

		return tabP;
	}

	/**
	 * Shift list table backed by jbdInTableInfo through TableModel, limited to single selection.
	 */
	private JPanel createTablePanel()
	{
		logger.trace("enter");
		tableModel = new TableModel();
		JTable table = new CommonTable(tableModel);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// Single clicks only select a row; only a double click opens the report.
				if (e.getClickCount() <= 1)
				{
					return;
				}
				int row = table.getSelectedRow();
				if (row == -1)
				{
					return;
				}
				// Uses the selected row index directly into jbdInTableInfo and takes column 0, the
				// shift number, before refreshing the report.
				jbdHao = (String) jbdInTableInfo.get(row)[0];
				tabP.setSelectedIndex(1);

				reflashReport();
			}
		});

		JPanel panel = new JPanel(new BorderLayout());
		fixSize(panel, new Dimension(0, 73));

		panel.add(new JScrollPane(table), BorderLayout.CENTER);

		return panel;
	}

	/**
	 * Adds one opaque grey header cell at the given x position, with the base class border.
	 */
	private void addTxtToBand(int x, int y, int width, int height, String name, JRDesignBand band)
	{
		JRDesignStaticText text = new JRDesignStaticText();
		text.setText(name);
		text.setX(x);
		text.setWidth(width);
		text.setHeight(height);
		text.setMode(ModeEnum.OPAQUE);
		text.setBackcolor(new Color(192, 192, 192));
		setBorderForText(text);

		band.addElement(text);
	}

	/**
	 * Appends 15 rows to an empty data list. Columns 0 and 1 hold shift facts, columns 2 and 3
	 * hold money totals, and columns 4 to 7 are left blank for addZffsAndBm to fill. Rows 7 to 14
	 * hold member, deposit and time-fee figures and the income total. The shift array must follow
	 * the column indexes of findJbdInfo.
	 */
	private void addJbInfo(List<Object[]> data, Object[] jb)
	{
		List<String> v = new ArrayList<String>();
		v.add(getMessage("JiaoBanDanMingXi.jbdh"));
		// Same value the query was filtered on, so later helpers in this method keep using that
		// shift number.
		jbdHao = (String) jb[0];
		v.add((String) jb[0]);

		v.add(getMessage("JiaoBanDanMingXi.hjlb"));
		v.add(getMessage("JiaoBanDanMingXi.je"));
		for (int i = 0; i < 4 ; i++)
		{
			v.add("");
		}

		data.add(v.toArray());
		v.clear();
		// Only the time of day is shown for the shift end; the business date appears in its own
		// row.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		v.add(getMessage("JiaoBanDanMingXi.jbsj"));
		v.add(sdf.format(jb[1]));

		v.add(getMessage("JiaoBanDanMingXi.xfhj"));
		// Amounts are shown with two decimals using banker's rounding, for example 12.345 becomes
		// 12.34 and 12.355 becomes 12.36.
		v.add(((BigDecimal) jb[9]).setScale(2, RoundingMode.HALF_EVEN).toString());
		for (int i = 0; i < 4 ; i++)
		{
			v.add("");
		}

		data.add(v.toArray());
		v.clear();
		v.add(getMessage("JiaoBanDanMingXi.jbr"));
		v.add((String) jb[2]);

		v.add(getMessage("JiaoBanDanMingXi.fwfhj"));
		v.add(((BigDecimal) jb[10]).setScale(2, RoundingMode.HALF_EVEN).toString());
		for (int i = 0; i < 4 ; i++)
		{
			v.add("");
		}

		data.add(v.toArray());
		v.clear();
		v.add(getMessage("JiaoBanDanMingXi.yryq"));
		v.add(sdfDate.format(jb[3]));

		v.add(getMessage("JiaoBanDanMingXi.lthj"));
		v.add(((BigDecimal) jb[11]).setScale(2, RoundingMode.HALF_EVEN).toString());
		for (int i = 0; i < 4 ; i++)
		{
			v.add("");
		}

		data.add(v.toArray());
		v.clear();
		v.add(getMessage("JiaoBanDanMingXi.xfbs"));
		v.add(String.valueOf(jb[5]));

		v.add(getMessage("JiaoBanDanMingXi.zkhj"));
		v.add(((BigDecimal) jb[12]).setScale(2, RoundingMode.HALF_EVEN).toString());
		for (int i = 0; i < 4 ; i++)
		{
			v.add("");
		}

		data.add(v.toArray());
		v.clear();
		v.add(getMessage("JiaoBanDanMingXi.jcrs"));
		v.add(String.valueOf(jb[6]));

		v.add(getMessage("JiaoBanDanMingXi.zsjehj"));
		v.add(((BigDecimal) jb[13]).setScale(2, RoundingMode.HALF_EVEN).toString());
		for (int i = 0; i < 4 ; i++)
		{
			v.add("");
		}

		data.add(v.toArray());
		v.clear();
		v.add(getMessage("JiaoBanDanMingXi.rjxf"));
		v.add(((BigDecimal) jb[7]).setScale(2, RoundingMode.HALF_EVEN).toString());

		v.add(getMessage("JiaoBanDanMingXi.tcjehj"));
		v.add(((BigDecimal) jb[14]).setScale(2, RoundingMode.HALF_EVEN).toString());
		for (int i = 0; i < 4 ; i++)
		{
			v.add("");
		}

		data.add(v.toArray());
		v.clear();
		Object[] kaFinance = findMemberKaFinance(jbdHao);
		BigDecimal hycz = (BigDecimal) kaFinance[0];
		BigDecimal hyzs = (BigDecimal) kaFinance[1];
		BigDecimal hytk = (BigDecimal) kaFinance[2];
		// Card payments from orders and from bills are added together, then negated so they appear
		// as a deduction.
		BigDecimal hyxf = findKaFuDingJin(jbdHao).add(findKaFuJinE(jbdHao));
		hyxf = hyxf.multiply(BigDecimal.valueOf(-1L));
		BigDecimal ysdj = findJiuXiDingJin(jbdHao);
		BigDecimal sydj = findJiuXiDingJinShiYong(jbdHao);
		// Used deposits are shown negated.
		sydj = sydj.multiply(BigDecimal.valueOf(-1L));
		// getJiShiFeiYong returns null when the shift has no bills, so it is replaced with zero.
		BigDecimal jsfy = getJiShiFeiYong();
		if (jsfy == null)
		{
			jsfy = BigDecimal.ZERO;
		}

		v.add(getMessage("JiaoBanDanMingXi.syzd"));
		v.add((String) jb[8]);

		v.add(getMessage("DayReport.hycz"));
		v.add(hycz.setScale(2, RoundingMode.HALF_EVEN).toString());
		for (int i = 0; i < 4 ; i++)
		{
			v.add("");
		}

		data.add(v.toArray());
		v.clear();
		// Continuation rows leave the two shift-fact columns empty and use only the money columns.
		v.add("");
		v.add("");

		v.add(getMessage("DayReport.hyzs"));
		v.add(hyzs.setScale(2, RoundingMode.HALF_EVEN).toString());
		for (int i = 0; i < 4 ; i++)
		{
			v.add("");
		}

		data.add(v.toArray());
		v.clear();
		v.add("");
		v.add("");

		v.add(getMessage("DayReport.hytk"));
		v.add(hytk.setScale(2, RoundingMode.HALF_EVEN).toString());
		for (int i = 0; i < 4 ; i++)
		{
			v.add("");
		}

		data.add(v.toArray());
		v.clear();
		v.add("");
		v.add("");

		v.add(getMessage("DayReport.hyxf"));
		v.add(hyxf.setScale(2, RoundingMode.HALF_EVEN).toString());
		for (int i = 0; i < 4 ; i++)
		{
			v.add("");
		}

		data.add(v.toArray());
		v.clear();
		v.add("");
		v.add("");

		v.add(getMessage("DayReport.ysdj"));
		v.add(ysdj.setScale(2, RoundingMode.HALF_EVEN).toString());
		for (int i = 0; i < 4 ; i++)
		{
			v.add("");
		}
		
		data.add(v.toArray());
		v.clear();
		v.add("");
		v.add("");

		v.add(getMessage("DayReport.sydj"));
		v.add(sydj.setScale(2, RoundingMode.HALF_EVEN).toString());
		for (int i = 0; i < 4 ; i++)
		{
			v.add("");
		}
		
		data.add(v.toArray());
		v.clear();
		v.add("");
		v.add("");
		
		v.add(getMessage("YueBaoBiao.jiShiFeiYong"));
		v.add(jsfy.setScale(2, RoundingMode.HALF_EVEN).toString());
		for (int i = 0; i < 4 ; i++)
		{
			v.add("");
		}
		
		data.add(v.toArray());
		v.clear();
		v.add("");
		v.add("");
		
		// Income total = received amount + deposits taken + card charges - card refunds + negated
		// card payments. For example, 1000 + 50 + 200 - 30 - 120 = 1100. Used deposits, time fees
		// and gift amounts are shown but not added to the total.
		v.add(getMessage("JiaoBanDanMingXi.srhj"));
		v.add(((BigDecimal) jb[15]).add(ysdj).add(hycz).subtract(hytk).add(hyxf).
				setScale(2, RoundingMode.HALF_EVEN).toString());
		for (int i = 0; i < 4 ; i++)
		{
			v.add("");
		}

		data.add(v.toArray());
	}

	/**
	 * Appends a blank separator row and a header row of four bill-number and amount pairs, then
	 * packs four bills per row. For example, six bills give one full row and one row of two bills
	 * followed by four empty cells. With no bills, only the separator and header rows are added.
	 */
	private void addXFDOfJbInfo(List<Object[]> data, List<Object[]> danInfo)
	{
		if (cbxNotShowBillDetail.isSelected())
		{
			return;
		}
		
		data.add(new Object[] { "", "", "", "", "", "", "", "" });
		List<Object> vList = new Vector<Object>();
		for (int i = 0; i < 4; ++i)
		{
			vList.add(getMessage("JiaoBanDanMingXi.dh"));
			vList.add(getMessage("JiaoBanDanMingXi.je"));
		}
		data.add(vList.toArray());

		List<String> dhje = new ArrayList<String>();
		for (int i = 0; i < danInfo.size(); ++i)
		{
			Object[] dan = danInfo.get(i);
			dhje.add((String) dan[0]);
			dhje.add(((BigDecimal) dan[1]).setScale(2, RoundingMode.HALF_EVEN).toString());

			// A row is flushed when it holds four pairs or when the last bill is reached, and any
			// short final row is padded to eight cells.
			if (dhje.size() == 8 || i == danInfo.size() - 1)
			{
				while (dhje.size() < 8)
				{
					dhje.add("");
				}

				data.add(dhje.toArray());
				dhje.clear();
			}
		}
	}

	/**
	 * Writes payment methods into columns 4 and 5 and departments or categories into columns 6 and
	 * 7, starting at row 0. Each list is followed by its own total row, placed at the index equal
	 * to that list's size.
	 */
	private void addZffsAndBm(List<Object[]> data, List<Object[]> zffsInfo, List<Object[]> bmInfo)
	{
		BigDecimal zffsSum = BigDecimal.ZERO;
		for (Object[] v : zffsInfo)
		{
			BigDecimal zfje = (BigDecimal) v[2];
			zffsSum = zffsSum.add(zfje);
		}

		BigDecimal bmSrSum = BigDecimal.ZERO;
		for (Object[] v : bmInfo)
		{
			BigDecimal bmSr = (BigDecimal) v[1];
			bmSrSum = bmSrSum.add(bmSr);
		}

		// Headings go into the first row that addJbInfo created, so addJbInfo must run first.
		Object[] zfAndBmTitle = data.get(0);
		zfAndBmTitle[4] = getMessage("JiaoBanDanMingXi.jfbs");
		zfAndBmTitle[5] = getMessage("JiaoBanDanMingXi.je");
		zfAndBmTitle[6] = getMessage("JiaoBanDanMingXi.bmlb");
		zfAndBmTitle[7] = getMessage("JiaoBanDanMingXi.je");

		// Both lists fill rows from index 0 up to their own size, and the longer list's total
		// lands on row max, so rows 0..max must already exist. The padding loop adds max - 14
		// blank rows and adds nothing when max is 14 or less. For example, max = 20 adds 6 rows.
		int max = Math.max(zffsInfo.size(), bmInfo.size());
		// pad empty rows so the payment and department columns fit beside the shift info
		for (int i = 0; i < max - 14; ++i)
		{
			Object[] tmpRow = new Object[8];
			for (int j = 0; j < 8; ++j)
			{
				tmpRow[j] = "";
			}
			data.add(tmpRow);
		}

		// The loop includes index max so the longer list still gets its total row; the shorter
		// list's columns stay blank after its total.
		for (int i = 0; i <= max; ++i)
		{
			Object[] v = data.get(i);
			if (i < zffsInfo.size())
			{
				// Shows the method name with its payment count, for example "name( 3 )". The count
				// must come back as an Integer for this cast to work.
				String payname = String.format("%s( %d )", (String) zffsInfo.get(i)[0], (Integer) zffsInfo.get(i)[1]);
				v[4] = payname;
				v[5] = ((BigDecimal) zffsInfo.get(i)[2]).setScale(2, RoundingMode.HALF_EVEN).toString();
			}
			else if (i == zffsInfo.size())
			{
				v[4] = getMessage("JiaoBanDanMingXi.zfhj");
				v[5] = zffsSum.setScale(2, RoundingMode.HALF_EVEN).toString();
			}

			if (i < bmInfo.size())
			{
				v[6] = (String) bmInfo.get(i)[0];
				v[7] = ((BigDecimal) bmInfo.get(i)[1]).setScale(2, RoundingMode.HALF_EVEN).toString();
			}
			else if (i == bmInfo.size())
			{
				// The total label follows the same department or category setting as the list
				// itself.
				if ( isShowLiRunBu() )
				{
					v[6] = getMessage("JiaoBanDanMingXi.bmhj");
				}
				else
				{
					v[6] = getMessage("JiaoBanDanMingXi.clhj");
				}
				
				v[7] = bmSrSum.setScale(2, RoundingMode.HALF_EVEN).toString();
			}
		}
	}

	/**
	 * Loads the shifts whose business date matches the chosen day, keeping only shifts with at
	 * least one non-'LJZ' bill that passes the shop and Hide filters. Shifts still open are
	 * excluded unless cbxShowWeiJiaoBan is ticked.
	 */
	private void reflashTable()
	{
		Date day = (Date) paraKaiShiShiJian.getValue();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String sql = "";
	    sql += "SELECT jb.JiaoBanHao , \n";
	    sql += "\t\tjb.JiaoBanRenName, \n";
	    sql += "\t\tjb.StationName \n";
	    // Alive = 1 maps to the first status text, and any other value maps to the second.
	    sql += "\t\t,CASE WHEN jb.Alive = 1 THEN '未交班' ELSE '已交班' END Alive \n";
	    sql += "FROM JiaoBanXinXi jb  \n";
	    sql += "INNER JOIN XiaoFeiDanEx xfd ON xfd.JiaoBanHao = jb.JiaoBanHao  \n";
	    sql += "WHERE xfd.JieZhangFangShi <> 'LJZ' \n";
	    if (!cbxShowWeiJiaoBan.isSelected())
	    {
	    	sql += "AND jb.Alive = 0  \n";
	    }
		// DATEDIFF in days equal to 0 matches any time on the chosen calendar date.
		sql += String.format("\t\tAND DATEDIFF(DAY,jb.YingYeRiQi,'%s') = 0 \n", sdf.format(day));
		sql += sqlHelper.addShopFillterSql("xfd");
		if (!isShowRealBill())
		{
			sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
		}
	    // The bill join yields one row per bill; grouping collapses these to one row per shift.
	    sql += "GROUP BY jb.JiaoBanHao , \n";
	    sql += "         jb.JiaoBanRenName, \n";
	    sql += "         jb.StationName, \n";
	    sql += "         jb.Alive \n";

		jbdInTableInfo = executeSqlRetList(sql);

		// Notifies the table after the list is replaced, so row count and cells are read again.
		tableModel.fireTableDataChanged();
	}

	/**
	 * Refresh button action; it reloads only the shift list, not the report.
	 */
	private class ReflashAction extends AbstractAction
	{
		ReflashAction()
		{
			super(getMessage("Reflash"));
		}

		public void actionPerformed(ActionEvent e)
		{
			reflashTable();
		}
	}

	/**
	 * Read-only four-column view of jbdInTableInfo. Its columns follow the SELECT order in
	 * reflashTable: shift number, handover person, station, status.
	 */
	private class TableModel extends AbstractTableModel
	{
		@Override
		public Class<?> getColumnClass(int column)
		{
			return String.class;
		}

		@Override
		public String getColumnName(int col)
		{
			switch (col)
			{
				case 0:
					return getMessage("JiaoBanDanMingXi.danHao");
				case 1:
					return getMessage("JiaoBanDanMingXi.JiaoBanRen");
				case 2:
					return getMessage("JiaoBanDanMingXi.SYZD");
				case 3:
					return getMessage("JiaoBanDanMingXi.SFJB");
				default:
					return null;
			}
		}

		@Override
		public int getColumnCount()
		{
			return 4;
		}

		@Override
		public int getRowCount()
		{
			// jbdInTableInfo starts as an empty list, so the table can be painted before the first
			// refresh.
			return jbdInTableInfo.size();
		}

		@Override
		public Object getValueAt(int row, int col)
		{
			Object[] v = jbdInTableInfo.get(row);
			return v[col];
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return false;
		}
	}

	/**
	 * Read by findDanInfo and addXFDOfJbInfo; when ticked, the bill-number block is left out.
	 */
	private JCheckBox cbxNotShowBillDetail;
	/**
	 * Checkbox action that keeps the stored setting in step with the checkbox.
	 */
	private class ResetCbxNotShowBillDetail extends AbstractAction
	{
		public ResetCbxNotShowBillDetail()
		{
			super(getMessage("JiaoBanDanMingXi.bxsd"));
		}
		
		public void actionPerformed(ActionEvent e)
		{	
			// Flips the stored value instead of reading the checkbox. This stays in step because
			// reflash sets the checkbox from the stored value and each click toggles both once.
			Boolean curVal = getQjcsManager().getBoolValue("cbxNotShowBillDetail", Boolean.FALSE);
			
			getQjcsManager().setBoolValue("cbxNotShowBillDetail", !curVal);
		}
	}
	
	/**
	 * Kept so the double-click handler can switch to the report tab.
	 */
	private JTabbedPane tabP;
	/**
	 * HTML wrapper that fixes each tab title to a paragraph width of 100.
	 */
	private String tabFormat = "<html><body align=\"center\" ><p width='100'>%s</p></body></html>";
	/**
	 * Rows of the shift list from reflashTable; the double-click handler reads the shift number
	 * from column 0.
	 */
	private List<Object[]> jbdInTableInfo = new Vector<Object[]>();	
	private TableModel tableModel;
	/**
	 * Shift number for the report, set by the double-click handler and read by the detail queries.
	 */
	private String jbdHao;
	
	/**
	 * When ticked, reflashTable also lists open shifts and findJbdInfo adds open bills to the
	 * shift totals.
	 */
	private JCheckBox cbxShowWeiJiaoBan;
}
