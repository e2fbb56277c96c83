/*
 * Builds a multi-section report from SQL queries and serves it from memory through
 * getDataSourceInMem. The filter and option controls come from createInnerPara and layoutPara, and
 * the check box states are read back from getQjcsManager on each reflash. getDataSourceInMem first
 * pairs the rows grouped by FuKuanQingKuangName (cells 0-2) with rows grouped by department or
 * DaLei (cells 3-10). It then appends the bill aggregates, the optional ZG block and the optional
 * dish block, all in one Vector. Later steps find rows by their position, so these blocks must be
 * added in this order. The column lists from initColInfo have to match the row layouts, including
 * the optional zssr column at index 3.
 */
package com.bralarel.client.BaoBiaoGuanLi.yybb;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.BaoBiaoGuanLi.FalseAccountPlayDlg;
import com.bralarel.client.Main;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.StatusInfoBar;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.comUtil.HibernateQueryResultDataSource;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.PublicDefault;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.framework.ref.Sam;
import com.bralarel.xcomponent.XDialog;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.swing.JRViewerToolbar;

/**
 * Report panel whose controls are created in createInnerPara and layoutPara; the data methods
 * below read those controls' current state each time the report is built.
 */
public class DayMingXi extends DynamicReportBase {
	private JButton btnFeiYongChaKan;
	private JButton btnA_B_Bill;
	private JLabel chengbenHeSuanLbl;
	private JComboBox chengbenHeSuanCombo;
	protected JLabel labShowSYR;
    protected JComboBox cbShowSYR;
    /**
     * Holds the cbShowSYR selection, taken at the start of findZhiFuFangShiInfo; when it is not
     * null-like per isNull, it adds a ShouYinRen condition to that query.
     */
    private String ShouYR;
    /**
     * Option boxes created by crtJCheckBox with a QJCSManager key each. reflash restores four of
     * them (not cbxCPAXLTJ), using each box's action command as the settings key. Their states
     * decide the column list and which row blocks getDataSourceInMem adds.
     */
    private JCheckBox cbxshowFood,cbxCPAXLTJ,cbxHideGuaZhang,cbxsHideXiaoFeiHuiZong,
        cbxHideZeroVal;
    
	@Override
	public String getQXKey() {
		return "yingYeFenXi";
	}

	@Override
	public void reflash() {
	    initReportContentShowConsoleCBVal(cbxshowFood,cbxHideGuaZhang,cbxsHideXiaoFeiHuiZong,cbxHideZeroVal);
	    resetSYR();
		super.reflash();
	}
	
	/**
	 * Sets each given box from getQjcsManager().getBoolValue, keyed by the box's action command
	 * and with false as the second argument.
	 */
	private void initReportContentShowConsoleCBVal(JCheckBox...cb){
        for (JCheckBox jCheckBox : cb) {
            jCheckBox.setSelected(getQjcsManager().getBoolValue(jCheckBox.getActionCommand(), false));            
        }
    }

	@Override
	protected void createInnerPara() {
		// Item order matters: index 0 is what isKuCunHaoYong tests, and it makes findBuMenInfo
		// take cost from CangKuYeWuDan totals; index 1 makes it sum YuanCaiLiaoZongChengBen as
		// spcb instead.
		chengbenHeSuanLbl = new JLabel(getMessage("DayMingXi.ChengbenHesuan") + "：");
		chengbenHeSuanLbl.setHorizontalAlignment(SwingConstants.RIGHT);
		chengbenHeSuanCombo = new JComboBox();
		chengbenHeSuanCombo.addItem(getMessage("DayMingXi.KucunHaoyong"));
		chengbenHeSuanCombo.addItem(getMessage("DayMingXi.CaipinChengben"));
		chengbenHeSuanCombo.setSelectedIndex(0);
		fixSize(chengbenHeSuanLbl, ParaForInputBase.fixSizeForLable);
		fixSize(chengbenHeSuanCombo, ParaForInputBase.fixSizeForComponent);
		// ActionFeiYongChaKan opens the Bi_Outcome_Income editor and rebuilds the report
		// afterwards, so findQiTaShouRu and findQiTaFeiYong reflect the edits.
		btnFeiYongChaKan = new JButton(new ActionFeiYongChaKan());
		btnFeiYongChaKan.setText(getMessage("DayMingXi.FeiYongChaKan"));
		btnFeiYongChaKan.setIcon(ImageManager.getImgIcon("Icon/16-16/document_edit.png"));
		fixSize(btnFeiYongChaKan, ParaForInputBase.fixSizeForLable);
		
		// cbxshowFood switches to the wider column list and adds dish rows, and cbxCPAXLTJ picks
		// the per-XiaoLei grouped form of those rows. cbxHideGuaZhang skips the ZG block, and
		// cbxsHideXiaoFeiHuiZong empties the left side of the bill block. cbxHideZeroVal drops
		// zero rows and zero-valued pairs.
		cbxshowFood = crtJCheckBox(QJCSManager.g_ShowFoodInfoInDayMingXi, getMessage("DayMingXi.showFood"));
		cbxCPAXLTJ = crtJCheckBox(QJCSManager.g_ShowFoodInfoInDayMingXiCPAXLTJ, getMessage("DayMingXi.showCPAXLTJ"));
		cbxHideGuaZhang = crtJCheckBox(QJCSManager.g_HideGuaZhangInfoInDayMingXi, getMessage("DayMingXi.hideGuaZhang"));
		cbxsHideXiaoFeiHuiZong = crtJCheckBox(QJCSManager.g_HideXiaoFeiHuiZongInfoInDayMingXi, getMessage("DayMingXi.hideXiaoFeiHuiZong"));
		cbxHideZeroVal = crtJCheckBox(QJCSManager.g_HideZeroValInfoInDayMingXi, getMessage("DayMingXi.hideZeroVal"));
		
		setIgnorePagination(true);
	}

	@Override
	protected void layoutPara(JPanel panel) {
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.add(labChainStore);
		pb.addLn(cbChainStore);
		pb.add(labTime);
		pb.add(cbTime);
		pb.add(beginTimeLbl);
		pb.add(beginTimeSpin);
		pb.add(endTimeLbl);
		pb.add(endTimeSpin);
		pb.add(btnFeiYongChaKan);
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		pb.addBlankLn();
		labShowSYR = new JLabel(getMessage("YingYeMingXiBaoBiao.syy"));
        labShowSYR.setHorizontalAlignment(SwingConstants.RIGHT);
        cbShowSYR = new JComboBox();
		// For HOTEL_EASY the cost combo and the cbShowSYR pair are not placed, and two blank cells
		// take their place. The combo is forced to index 1, so findBuMenInfo uses the spcb cost
		// column. cbShowSYR is still created because other methods read it.
		if (appModel == AppModel.HOTEL_EASY) {
			chengbenHeSuanCombo.setSelectedIndex(1);
			pb.addBlank();
		    pb.addBlank();
		} else {
			chengbenHeSuanCombo.setSelectedIndex(0);
			pb.add(chengbenHeSuanLbl);
			pb.add(chengbenHeSuanCombo);
			pb.add(labShowSYR);
            pb.add(cbShowSYR);
		}
		if (isShowRealBill()){
			pb.add(crtFalseAccountPlayBtn());
		}
		
		// 连锁分店才显示重新同步按钮
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
        if (Sam.isLianSuo && !GlobalFunctions.isZongBu(shopID)) {
            // A new action is built on each layout; its ReSyncBillDlg is created lazily on the
            // first click.
            pb.add(new JButton(new ReSyncBillToServer()));
        }
		
		pb.doLayout(panel);
		// Selecting 0 and then 2 guarantees a real selection change to index 2, so listeners on
		// cbShiJianDuan react even if the box already held index 2.
		cbShiJianDuan.setSelectedIndex(0);
		cbShiJianDuan.setSelectedIndex(2);
		// Cleared first so a second layout does not duplicate the entries; cbShowSYR and the
		// option boxes are not passed on here.
		parasForWeb.clear();
		parasForWeb.add(new DynamicReportBase.ParaForWeb(labShiJianDuan, cbShiJianDuan));
		parasForWeb.add(new DynamicReportBase.ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new DynamicReportBase.ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new DynamicReportBase.ParaForWeb(labChainStore, cbChainStore));
		parasForWeb.add(new DynamicReportBase.ParaForWeb(chengbenHeSuanLbl, chengbenHeSuanCombo));
		parasForWeb.add(new DynamicReportBase.ParaForWeb(btnShaXin));
	}

	@Override
	protected void initTitleInfo() {
		// The title message is paired with 14 and the $P{tongJiRiQi} expression with 9. The
		// expression is a JasperReports parameter reference, filled from the map that
		// getParaInReoprt returns.
		titleInfo.clear();
		titleInfo.add(new Object[] { getMessage("DayMingXi.reportTitle"), 14 });
		titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
	}

	@Override
	protected List<DynamicReportBase.ColInfo> initColInfo(Boolean modInnerPara) {
		List<DynamicReportBase.ColInfo> colsTmp = null;
		if (cbxshowFood.isSelected()) {
			colsTmp = initColInfoWithCaiPing(modInnerPara);
		} else {
			colsTmp = initColInfoNoCaiPing(modInnerPara);
		}

		if (PublicDefault.language == IWD.LanguageType.TraditionalChinese) {
			colsTmp.get(2).dspName = getMessage("DayReport.xfhj");
		}
		return colsTmp;
	}

	/**
	 * Lays out 11 columns, or 12 when showRealIncome() adds zssr at index 3, and shares
	 * A4_PAR_COL_WIDTH evenly among the columns not listed by readHideCol().
	 */
	protected List<DynamicReportBase.ColInfo> initColInfoNoCaiPing(Boolean modInnerPara) {
		List<DynamicReportBase.ColInfo> colsTmp = new Vector<DynamicReportBase.ColInfo>();
		int hideColNum = readHideCol().size();
		int colNum = 11;
		if (showRealIncome()) {
			colNum = 12;
		}
		int width = A4_PAR_COL_WIDTH / (colNum - hideColNum);
		colsTmp.add(new DynamicReportBase.ColInfo("zffs", "", width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("srhj", "", width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("jfbfb", "", width, String.class));
		if (showRealIncome()) {
			colsTmp.add(new DynamicReportBase.ColInfo("zssr", "", width, String.class));
		}
		// sybm or sydl is chosen by the same g_ShowLiRunBuMen flag that makes findBuMenInfo return
		// department names or DaLei names.
		if (getQjcsManager().getBoolValue(QJCSManager.g_ShowLiRunBuMen)) {
			colsTmp.add(new DynamicReportBase.ColInfo("sybm", "", width, String.class));
		} else {
			colsTmp.add(new DynamicReportBase.ColInfo("sydl", "", width, String.class));
		}
		// srhj1 and ZheKouE get explicit headers. Every other column keeps an empty dspName until
		// the loop below, which looks up DayReport.<name>; for example, mlbfb uses
		// DayReport.mlbfb.
		colsTmp.add(new DynamicReportBase.ColInfo("srhj1", getMessage("DayReport.srhj"), width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("ZheKouE", getMessage("DayReport.ZheKouE"), width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("sybfb", "", width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("sbhj", "", width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("sbbfb", "", width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("ml", "", width, String.class));
		// The last column takes the rounding remainder, so the widths add up to the full width
		// exactly. Example: a width of 555 over 11 visible columns gives 50 each, and mlbfb gets
		// 555 - 50*10 = 55.
		colsTmp.add(new DynamicReportBase.ColInfo("mlbfb", "", A4_PAR_COL_WIDTH - width * (colNum - hideColNum - 1), String.class));
		
		for (DynamicReportBase.ColInfo c : colsTmp) {
			if (c.dspName.equals("")) {
				c.dspName = getMessage(String.format("DayReport.%s", c.name));
			}
		}

		return colsTmp;
	}
	
	/**
	 * Lists 14 columns, or 15 with zssr, ending with three blank fields. The blank fields lengthen
	 * the field list toward the 16 cells that the dish rows carry.
	 */
	protected List<DynamicReportBase.ColInfo> initColInfoWithCaiPing(Boolean modInnerPara) {
		List<DynamicReportBase.ColInfo> colsTmp = new Vector<DynamicReportBase.ColInfo>();
		int hideColNum = readHideCol().size();
		int colNum = 14 - hideColNum;
		if (showRealIncome()) {
			colNum = 15 - hideColNum;
		}
		int pageWidth = A4_LAN_COL_WIDTH;
		// Hiding more than one column switches to A4_PAR_COL_WIDTH; hiding 0 or 1 keeps
		// A4_LAN_COL_WIDTH. Example: 2 hidden of 14 gives 12 columns over the A4_PAR width.
		if (hideColNum > 1) {
			pageWidth = A4_PAR_COL_WIDTH;
		}
		int width = pageWidth / colNum;
		colsTmp.add(new DynamicReportBase.ColInfo("zffs", "", width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("srhj", "", width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("jfbfb", "", width, String.class));
		if (showRealIncome()) {
			colsTmp.add(new DynamicReportBase.ColInfo("zssr", "", width, String.class));
		}
		if (getQjcsManager().getBoolValue(QJCSManager.g_ShowLiRunBuMen)) {
			colsTmp.add(new DynamicReportBase.ColInfo("sybm", "", width, String.class));
		} else {
			colsTmp.add(new DynamicReportBase.ColInfo("sydl", "", width, String.class));
		}
		colsTmp.add(new DynamicReportBase.ColInfo("srhj1", getMessage("DayReport.srhj"), width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("ZheKouE", getMessage("DayReport.ZheKouE"), width, String.class));
		
		colsTmp.add(new DynamicReportBase.ColInfo("sybfb", "", width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("sbhj", "", width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("sbbfb", "", width, String.class));
		
		colsTmp.add(new DynamicReportBase.ColInfo("ml", "", width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("mlbfb", "", width, String.class));
		
		// Each blank field gets the remainder width pageWidth - width*(colNum-1), not width.
		// Example: pageWidth 705 and colNum 14 give width 50, and each blank field gets 705 - 650
		// = 55.
		colsTmp.add(new DynamicReportBase.ColInfo("blank2", "", pageWidth - width * (colNum- 1), String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("blank3", "", pageWidth - width * (colNum- 1), String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("blank4", "", pageWidth - width * (colNum- 1), String.class));

		for (DynamicReportBase.ColInfo c : colsTmp) {
			if (c.dspName.equals("")) {
				c.dspName = getMessage(String.format("DayReport.%s", c.name));
			}
		}
		return colsTmp;
	}

	@Override
	protected void initParaInfo() {
		// Declares the two String parameters of the report; getParaInReoprt supplies a value only
		// for tongJiRiQi.
		paraInfos.clear();
		paraInfos.add(new DynamicReportBase.ParaInfo("title", String.class));
		paraInfos.add(new DynamicReportBase.ParaInfo("tongJiRiQi", String.class));
	}

	@Override
	protected String getReportSaveName() {
		// Joins the saveName message with the start and end dates in sdfDate format, then removes
		// every '-' from the whole name, including any inside the message text.
		return String.format("%s_%s_%s", getMessage("DayMingXi.saveName"), sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
	}

	@Override
	protected void setReportSummary(JasperDesign jasperDesign, List<DynamicReportBase.ColInfo> cols, String strSummaryCol) {
	}
	
	@Override
    protected void addComp2Toolbar(JRViewerToolbar toolbar){
	    super.addComp2Toolbar(toolbar);
	    toolbar.add(Box.createHorizontalStrut(10));
	    toolbar.add(cbxshowFood);
	    toolbar.add(cbxCPAXLTJ);
	    toolbar.add(cbxHideGuaZhang);
	    toolbar.add(cbxsHideXiaoFeiHuiZong);
	    
	}

	/**
	 * Returns rows of [name, ShiShouJinE, ZhaoHuiJinE, NoRealIncome, ZhenShiShouRu] grouped by
	 * FuKuanQingKuangName and ordered by ZhiFuFangShiID. It then appends the rows from
	 * findKaChongQuDanDianSql and findHuiKuanJinESql, which select five columns in the same order.
	 * getDataSourceInMem and addZffsAndBm cast cell 1 to BigDecimal, cell 3 to Byte and cell 4 to
	 * BigDecimal for every row.
	 */
	private List<Object[]> findZhiFuFangShiInfo() {
		ShouYR = (String) cbShowSYR.getSelectedItem();
		String sql = "SELECT t.FuKuanQingKuangName\n";
		sql += "       ,ISNULL(t.ShiShouJinE,0) ShiShouJinE\n";
		sql += "       ,ISNULL(t.ZhaoHuiJinE,0) ZhaoHuiJinE\n";
		sql += "       ,ISNULL(zffs.NoRealIncome,0) NoRealIncome\n";
		// A rate at or below zero counts the amount once; otherwise the amount is multiplied by
		// ShiShouLv, so 100 at 0.95 gives 95. A NULL rate, as on a name with no ZhiFuFangShi
		// match, falls to ELSE, where ISNULL makes it 1. The outer GROUP BY includes
		// ZhiFuFangShiID and ShiShouLv, so the SUM runs within one rate group.
		sql += "       ,CASE WHEN ShiShouLv <= 0 THEN 1 * ISNULL(t.ShiShouJinE,0) ELSE SUM(ISNULL(ShiShouLv,1)) * ISNULL(t.ShiShouJinE,0) END ZhenShiShouRu\n";
		sql += String.format("FROM %s zffs\n", sqlHelper.getSqlZhiFuFangShi());
		// The RIGHT JOIN keeps every FuKuanQingKuangName found on the bills even when no
		// ZhiFuFangShi row has that name; such rows get NoRealIncome 0 through ISNULL.
		sql += "RIGHT JOIN (SELECT fkqk.FuKuanQingKuangName\n";
		sql += "\t\t          ,SUM(fkqk.ZhiFuJinE) ZhiFuJinE\n";
		sql += "                  ,SUM(fkqk.ZhaoHuiJinE) ZhaoHuiJinE\n";
		sql += "                  ,SUM(fkqk.ShiShouJinE) ShiShouJinE\n";
		sql += "\t\t   FROM FuKuanQingKuangEx fkqk\n";
		sql += "\t\t   INNER JOIN XiaoFeiDanEx xfd ON fkqk.XiaoFeiD = xfd.PID\n";
		sql += sqlHelper.getCommBillFilterSql(true);
		// getCommBillFilterSql(true) has already opened the WHERE clause, so this condition joins
		// with AND; any single quote in the name is doubled to close the SQL literal.
		if(!isNull(ShouYR)){
		    sql += String.format("AND ShouYinRen = '%s'\n",ShouYR.replace("'", "''"));
		}
		sql += "\t\t   GROUP BY fkqk.FuKuanQingKuangName) t ON t.FuKuanQingKuangName = zffs.ZhiFuFangShiName\n";
		sql += "GROUP BY t.FuKuanQingKuangName,t.ShiShouJinE,t.ZhaoHuiJinE,zffs.NoRealIncome,zffs.ZhiFuFangShiID,zffs.ShiShouLv\n";
		sql += "ORDER BY zffs.ZhiFuFangShiID\n";
		// addAll extends the list executeSqlRetList returned, so that list must be modifiable; the
		// extra rows come after the rows ordered by ZhiFuFangShiID.
		List<Object[]> data = executeSqlRetList(sql);
		data.addAll(executeSqlRetList(findKaChongQuDanDianSql()));
		data.addAll(executeSqlRetList(findHuiKuanJinESql()));
		return data;
	}
	
	/**
	 * Builds SQL over Crm_ReturnBill whose names carry the billType_HK message as a suffix.
	 * ISNULL(fk.x, cr.x) takes the joined ReturnBillFuKuan value when one exists and the bill's
	 * own value otherwise. The outer query merges the inner groups by the chosen name.
	 */
	private String findHuiKuanJinESql(){
		String huiKuan = getMessage("AccountDetail.billType_HK");
		String sql = "";
		sql += String.format("SELECT t.fkqkName + '%s' hkName\n", huiKuan);
		sql += 	  "       ,SUM(t.ssje) ssje\n";
		sql += 	  "       ,SUM(t.zhje) zhje\n";
		sql += 	  "       ,t.NoRealIncome\n";
		sql += 	  "       ,SUM(t.zssr) zssr\n";
		sql += 	  "FROM (SELECT ISNULL(fk.FuKuanQingKuangName,cr.FuKuanQingKuangName) fkqkName\n";
		sql += 			"            ,SUM(ISNULL(fk.ShiShouJinE,cr.ShiShouJinE)) ssje\n";
		sql += 			"            ,SUM(ISNULL(fk.ZhaoHuiJinE,cr.ZhaoHuiJinE)) zhje\n";
		sql += 			"            ,ISNULL(zffs.NoRealIncome,0) NoRealIncome\n";
		// The fifth column nets ZhiFuJinE against ZhaoHuiJinE; for example, 100 paid with 20
		// returned gives 80.
		sql += 			"            ,SUM(ISNULL(fk.ZhiFuJinE - fk.ZhaoHuiJinE,cr.ZhiFuJinE - cr.ZhaoHuiJinE)) zssr\n";
		sql += 			"      FROM Crm_ReturnBill cr\n";
		sql += 			"      LEFT JOIN ReturnBillFuKuan fk ON fk.ReturnBill = cr.PID\n";
		sql += 			"      LEFT JOIN ZhiFuFangShi zffs ON zffs.ZhiFuFangShiID = fk.FuKuanQingKuangID\n";
		sql += 			String.format("WHERE %s\n", getXFDRiQiDuanSql("ReturnTime", "ReturnTime"));
		sql += 			"      GROUP BY fk.FuKuanQingKuangName\n";
		sql += 			"              ,cr.FuKuanQingKuangName\n";
		sql += 			"              ,zffs.NoRealIncome) t\n";
		sql += "GROUP BY t.fkqkName\n";
		sql += "         ,t.NoRealIncome\n";
		return sql;
	}
	
	/**
	 * Maps each FuKuanQingKuangName to the summed ShiShouJinE - YingShouJinE of the bills it
	 * settled, counting only bills where ShiShouJinE exceeds YingShouJinE. Example: two such bills
	 * with excess 10 and 5, each first met under name B, give B → 15.
	 */
	private Map<String, BigDecimal> getZFFS2XiaoFei() {
	    String sql = "";
	    sql += "SELECT xfd.XiaoFeiDanID\n";
        sql += "\t , xfd.ShiShouJinE - xfd.YingShouJinE XiaoFei\n";
        sql += "     , fkqk.FuKuanQingKuangName\n";
        sql += "     , fkqk.ZhiFuJinE\n";
        sql += "FROM FuKuanQingKuangEx fkqk\n";
        sql += "INNER JOIN XiaoFeiDanEx xfd ON fkqk.XiaoFeiD = xfd.PID\n";
        sql += sqlHelper.getCommBillFilterSql(true);
        sql += "  AND xfd.YingShouJinE < xfd.ShiShouJinE\n";
        // Within a bill the rows run by fkqk.PID descending, so the first row met is the payment
        // with the highest PID. For example, a bill paid by A (PID 5) and B (PID 7) credits its
        // whole excess to B.
        sql += "ORDER BY xfd.XiaoFeiDanID, fkqk.PID DESC\n";
        List<Object[]> data = executeSqlRetList(sql);
        Map<String, BigDecimal> zhiFu2XiaoFei = new HashMap<String, BigDecimal>();
        String preBillID = "";
        for (int i = 0; i < data.size(); ++i) {
            Object[] v = data.get(i);
            String curBillID = (String) v[0];
            BigDecimal xiaoFei = (BigDecimal) v[1];
            String zhiFuFangShiName = (String) v[2];
            //  只要第一个付款的支付方式
            if (!curBillID.equals(preBillID)) {
                preBillID = curBillID;
                BigDecimal curZhiFuXiaoFei = zhiFu2XiaoFei.get(zhiFuFangShiName);
                if (curZhiFuXiaoFei != null) {
                    xiaoFei = curZhiFuXiaoFei.add(xiaoFei);
                }
                zhiFu2XiaoFei.put(zhiFuFangShiName, xiaoFei);
            }
        }
        return zhiFu2XiaoFei;
	}

	/**
	 * Adds JiuXiDingJin from XiaoFeiDanOrder to YuFuDingJin.Amount for the three listed
	 * ShiYongQingKuang values. The YuFuDingJin rows are dated by the joined JiaoBanXinXi
	 * YingYeRiQi, or by XiaDingShiJian when that column is NULL. A NULL from either query counts
	 * as zero, so the result is never null.
	 */
	private BigDecimal findJiuXiDingJin() {
		String sql = "";
		sql += "SELECT ISNULL(SUM(xfd.JiuXiDingJin), 0) jinE\n";
		sql += "FROM XiaoFeiDanOrder xfd\n";
		sql += String.format("WHERE %s \n", getXFDRiQiDuanSql("xfd.YingYeRiQi", "xfd.BookTime"));
		sql += getShiJianDuanSql("xfd.BookTime");
		BigDecimal jiuXiDingJin = (BigDecimal) executeSqlRetObj(sql);
		if (jiuXiDingJin == null) {
			jiuXiDingJin = BigDecimal.ZERO;
		}
		sql = "";
		sql += "SELECT SUM(Amount) Amount\n";
		sql += "FROM YuFuDingJin YFDJ\n";
		sql += "INNER JOIN JiaoBanXinXi JBXX ON JBXX.JiaoBanHao = YFDJ.KaiDanJiaoBanDanHao\n";
		sql += String.format("WHERE %s \n", getXFDRiQiDuanSql("ISNULL(JBXX.YingYeRiQi, YFDJ.XiaDingShiJian)", "YFDJ.XiaDingShiJian"));
		sql += getShiJianDuanSql("YFDJ.XiaDingShiJian");
		sql +="   AND YFDJ.ShiYongQingKuang IN('YiFaChu', 'YiShiYong', 'YiTuiHuan')\n";
		BigDecimal dingJin = (BigDecimal) executeSqlRetObj(sql);
		if (dingJin == null) {
			dingJin = BigDecimal.ZERO;
		}
		dingJin = dingJin.add(jiuXiDingJin);
		return dingJin;
	}

	/**
	 * Same shape as findJiuXiDingJin, except that the first sum comes from XiaoFeiDanEx dated by
	 * YingYeRiQi/JieZhangShiJian. The second joins JiaoBanXinXi on ShouDanJiaoBanDanHao and dates
	 * rows by ShouHuiShiJian. addXfdInfo multiplies the result by -1.
	 */
	private BigDecimal findJiuXiDingJinShiYong() {
		String sql = "";
		sql += "SELECT ISNULL(SUM(xfd.JiuXiDingJin), 0) jinE\n";
		sql += "FROM XiaoFeiDanEx xfd\n";
		sql += String.format("WHERE %s \n", getXFDRiQiDuanSql("xfd.YingYeRiQi", "xfd.JieZhangShiJian"));
		BigDecimal jiuXiDingJin = (BigDecimal) executeSqlRetObj(sql);
		if (jiuXiDingJin == null) {
			jiuXiDingJin = BigDecimal.ZERO;
		}

		sql = "";
		sql += "SELECT SUM(Amount) Amount\n";
		sql += "FROM YuFuDingJin YFDJ\n";
		sql += "INNER JOIN JiaoBanXinXi JBXX ON JBXX.JiaoBanHao = YFDJ.ShouDanJiaoBanDanHao\n";
		sql += String.format("WHERE %s \n", getXFDRiQiDuanSql("ISNULL(JBXX.YingYeRiQi, YFDJ.ShouHuiShiJian)", "YFDJ.ShouHuiShiJian"));
		sql += getShiJianDuanSql("YFDJ.ShouHuiShiJian");
		sql +="   AND YFDJ.ShiYongQingKuang IN('YiFaChu', 'YiShiYong', 'YiTuiHuan')\n";
		BigDecimal dingJin = (BigDecimal) executeSqlRetObj(sql);
		if (dingJin == null) {
			dingJin = BigDecimal.ZERO;
		}
		dingJin = dingJin.add(jiuXiDingJin);
		return dingJin;
	}
	
	/**
	 * Sums ShiShouJinE of HYK-type lines on XiaoFeiDanOrder bills in the date and time range; the
	 * ISNULL around SUM gives 0 rather than NULL, which addXfdInfo relies on when it adds the two
	 * HYK sums.
	 */
	private BigDecimal findKaFuDingJin() {
		String sql = "";
		sql += "SELECT ISNULL(SUM(fkqk.ShiShouJinE), 0) jinE\n";
		sql += "FROM FuKuanQingKuangOrder fkqk\n";
		sql += "INNER JOIN XiaoFeiDanOrder xfd ON fkqk.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE %s \n", getXFDRiQiDuanSql("xfd.YingYeRiQi", "xfd.BookTime"));
		sql += getShiJianDuanSql("xfd.BookTime");
		sql += "  AND fkqk.Type = 'HYK'\n";
		return (BigDecimal) executeSqlRetObj(sql);
	}

	/**
	 * Same HYK sum over FuKuanQingKuangEx and XiaoFeiDanEx, limited by the common bill filter
	 * instead of the order date range.
	 */
	private BigDecimal findKaFuJinE() {
		String sql = "";
		sql += "SELECT ISNULL(SUM(fkqk.ShiShouJinE), 0) jinE\n";
		sql += "FROM FuKuanQingKuangEx fkqk\n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON fkqk.XiaoFeiD = xfd.PID\n";
		sql += sqlHelper.getCommBillFilterSql(true);		
		sql += "  AND fkqk.Type = 'HYK'\n";
		return (BigDecimal) executeSqlRetObj(sql);
	}
	
	/**
	 * Outside chain mode, sums cell 1 of the findKaChongQuDanDianSql rows and skips NULL amounts.
	 * In chain mode, sums Crm_MemberFinanceRecode.Amount under addCommFilterSql. Either path
	 * returns zero instead of null.
	 */
	private BigDecimal findKaChongQu() {
		if (!Sam.isLianSuo) {
			BigDecimal sum = BigDecimal.ZERO;
			List<Object[]> saves = executeSqlRetList(findKaChongQuDanDianSql());
			for (Object[] save : saves) {
				BigDecimal amount = (BigDecimal) save[1];
				if (amount == null) {
					continue;
				}
				sum = sum.add(amount);
			}
			return sum;
		}
		String sql = "";	
		sql = "SELECT SUM(Amount) ChongZhi\n";
		sql += "FROM Crm_MemberFinanceRecode\n";
		sql += sqlHelper.addCommFilterSql(true, "ISNULL(YingYeRiQi, CreateTime)", "CreateTime");		
		BigDecimal resultSet = (BigDecimal)executeSqlRetObj(sql);
		if (resultSet == null) {
			return BigDecimal.ZERO;
		}
		return resultSet;
	}
	
	/**
	 * Returns three sums. The first is Amount signed by Name: the chongzhi message adds, the
	 * quXian message subtracts, and other names add 0, so chongzhi 200 and quXian 50 give 150. The
	 * second is GivingAmount on '充值' rows, and the third is ShiTuiJinE on '退卡' rows.
	 */
	private Object[] findMemberKaFinance() {
		String strChongZhi = getMessage("MemberCardManager.chongzhi");
		String strQuXian = getMessage("MemberCardManager.quXian");
		getMessage("MemberCardManager.zhuanZhang");
		String sql = "";
		sql += String.format("SELECT ISNULL(SUM( CASE WHEN mfr.Name = '%s'\n", strChongZhi);
		sql += "                 THEN ISNULL(mfr.Amount, 0)\n";
		sql += String.format("                 WHEN mfr.Name = '%s'\n", strQuXian);
		sql += "                 THEN -1 * ISNULL(mfr.Amount, 0)\n";
		sql += "                 ELSE 0\n";
		sql += "                 END ), 0) ChongZhi\n";
		sql += "    ,ISNULL(SUM(CASE WHEN mfr.Name = '充值' THEN ISNULL(mfr.GivingAmount, 0) ELSE 0 END), 0) zshj\n";
		sql += "    ,ISNULL(SUM(CASE WHEN mfr.Name = '退卡' THEN ISNULL(mfr.ShiTuiJinE, 0) ELSE 0 END), 0) sthj\n";
		sql += "FROM Crm_MemberFinanceRecode mfr\n";
		sql += "LEFT JOIN JiaoBanXinXi jbxx ON mfr.JiaoBanHao = jbxx.JiaoBanHao\n";
		sql += sqlHelper.addCommFilterSql(true, "ISNULL(jbxx.YingYeRiQi,mfr.CreateTime)", "ISNULL(jbxx.YingYeRiQi,mfr.CreateTime)");
		// With no result row, three zeros are used, so addXfdInfo can always read indexes 0 to 2.
		Object[] resultSet = (Object[]) executeSqlRetObj(sql);
		if (resultSet == null) {
			resultSet = new Object[] {BigDecimal.ZERO,BigDecimal.ZERO,BigDecimal.ZERO};
		}
		return resultSet;
	}
	
	/**
	 * Returns the ZhiFuFangShiName on a row with Type 'FX' and BaseType '1', or null when
	 * executeSqlRetObj finds none; findKaChongQuDanDianSql replaces null with an empty string.
	 */
	private String getDefPayWay() {
		String sql = "";
		sql += "SELECT ZhiFuFangShiName\n";
		sql += "FROM ZhiFuFangShi\n";
		sql += "WHERE Type = 'FX'\n";
		sql += "      AND BaseType = '1'\n";
		return (String) executeSqlRetObj(sql);
	}
	
	/**
	 * Builds SQL over Crm_MemberFinanceRecode rows named by the chongzhi or quXian message. Its
	 * five columns line up with findZhiFuFangShiInfo's rows: label, signed amount, 0.0,
	 * NoRealIncome, and the signed amount times ShiShouLv (1 when NULL).
	 */
	private String findKaChongQuDanDianSql() {
		String defPayWay = getDefPayWay();
		String strChongZhi = getMessage("MemberCardManager.chongzhi");
		String strQuXian = getMessage("MemberCardManager.quXian");
		String strZhuanZhang = getMessage("MemberCardManager.zhuanZhang");
		String sql = "";
		if (defPayWay == null){
			defPayWay = "";
		}
		// The label is mfr.ZhiFuFangShiName, or getDefPayWay's name when the ZhiFuFangShi join
		// yields no name, followed by the quXian or chongzhi message. The GROUP BY repeats this
		// expression exactly, so a change here must be made in both places.
		sql += String.format("SELECT CASE WHEN ISNULL(zffs.ZhiFuFangShiName,'') = '' THEN '%s' ELSE mfr.ZhiFuFangShiName END + \n", defPayWay);
		sql += String.format("CASE WHEN mfr.Name = '%s' THEN '%s' \n", strZhuanZhang, strZhuanZhang);
		sql += String.format("ELSE CASE WHEN mfr.Name = '%s' THEN '%s' ELSE '%s' END\n", strQuXian,strQuXian,strChongZhi);
		sql += "END   ZhiFuFangShiName\n";
		sql += String.format("       ,SUM( CASE WHEN mfr.Name = '%s' OR mfr.Name = '%s'\n", strZhuanZhang, strQuXian);
		sql += "                 THEN  -1 * mfr.Amount\n";
		sql += "                 ELSE mfr.Amount\n";
		sql += "                 END ) ChongZhi\n";
		sql += "        ,0.0 ZhaoHuiJinE\n";
		sql += "        ,ISNULL(zffs.NoRealIncome,0) NoRealIncome\n";
		// Example: a chongzhi of 100 at ShiShouLv 0.9 gives 90, and a quXian of 100 gives -90
		// because quXian amounts are negated.
		sql += String.format("        ,ISNULL(ShiShouLv,1) * SUM( CASE WHEN mfr.Name = '%s' OR mfr.Name = '%s'" + 
                "THEN  -1 * mfr.Amount\n", strZhuanZhang, strQuXian);
		sql += "              ELSE mfr.Amount END ) ShiShouJinE\n";
		sql += "FROM Crm_MemberFinanceRecode mfr\n";
		sql += "LEFT JOIN ZhiFuFangShi zffs ON mfr.ZhiFuFangShiID = zffs.ZhiFuFangShiID\n";
		sql += "LEFT JOIN JiaoBanXinXi jbxx ON mfr.JiaoBanHao = jbxx.JiaoBanHao\n";
		sql += String.format("WHERE %s \n", getXFDRiQiDuanSql("ISNULL(jbxx.YingYeRiQi,mfr.CreateTime)", "ISNULL(jbxx.YingYeRiQi,mfr.CreateTime)"));
		sql += getShiJianDuanSql("ISNULL(jbxx.YingYeRiQi,mfr.CreateTime)");
		sql += String.format("  AND mfr.Name IN ( '%s', '%s' )\n", strChongZhi, strQuXian);
		// Rows with Hide set are left out unless isShowRealBill() is true.
		if(!isShowRealBill()){
			sql += "AND ISNULL(mfr.Hide,0) = 0\n";
		}
		sql += sqlHelper.addShopFillterSql("mfr");
		// The GROUP BY also lists NoRealIncome, ShiShouLv, both name columns and mfr.Name, so one
		// label can come back as more than one row.
		sql += String.format("GROUP BY CASE WHEN ISNULL(zffs.ZhiFuFangShiName,'') = '' THEN '%s' ELSE mfr.ZhiFuFangShiName END + \n", defPayWay);
		sql += String.format("CASE WHEN mfr.Name = '%s' THEN '%s' \n", strZhuanZhang, strZhuanZhang);
		sql += String.format("ELSE CASE WHEN mfr.Name = '%s' THEN '%s' ELSE '%s' END\n", strQuXian,strQuXian,strChongZhi);
		sql += "END \n";
		sql += "         ,ISNULL(zffs.NoRealIncome,0)\n";
		sql += "         ,ShiShouLv\n";
		sql += "         ,ISNULL(zffs.ZhiFuFangShiName,'')\n";
		sql += "         ,ISNULL(mfr.ZhiFuFangShiName,'')\n";
		sql += "         ,mfr.Name\n";
		return sql;
	}
	
	/**
	 * True only when both an authenticator and a user exist and checkTYQX for this staff and the
	 * key bnckhtyycb gives Authenticator.SUCCESS; without a user context the cost stays visible.
	 */
	private Boolean notShowChenBen() {
		if (getAuthenticator() != null && getUser() != null) {
			String ret = getAuthenticator().checkTYQX(getUser().getStaffID(), "bnckhtyycb");
			return Authenticator.SUCCESS == ret;
		}
		return false;
	}

	/**
	 * Returns rows [name, sr, cb, zke, NULL, NULL]: one per department name when g_ShowLiRunBuMen
	 * is set, or one per DaLei otherwise, ordered by ShowInReport descending. sr is spf + jgf and
	 * zke is spzke + jgzke. Lines with ZengSong = 1 are excluded from every sum.
	 */
	private List<Object[]> findBuMenInfo() {
		String qbfd = getMessage("YingYeMingXiBaoBiao.qbfd");
		String shopName =( String) cbChainStore.getSelectedItem();
		boolean isShowLiRunBu = getQjcsManager().getBoolValue(QJCSManager.g_ShowLiRunBuMen);
		String sql = "";
		
		// Counts the visible RenShiBuMen departments, and the next query counts the distinct BuMen
		// values on qualifying lines; comparing the two counts picks RIGHT or LEFT JOIN below.
		sql = "SELECT COUNT(1) sl FROM Department\n";
		sql += "      WHERE Type = 'RenShiBuMen'\n";
        sql += "      AND ISNULL(NoShowInCash,0) <> 1\n";
        sql += sqlHelper.addShopFillterSql("      ", null, "ShopID","ShopName");
		Integer lrbmsl = (Integer) executeSqlRetObj(sql);
		
		sql = "SELECT COUNT(1) sl\n";
		sql += "FROM (SELECT BuMen\n";   
    	sql += "\t  FROM XiaoFeiCaiPingEx xfcp\n";   
    	sql += "\t  INNER JOIN XiaoFeiDanEx xfd on xfd.PID = xfcp.XiaoFeiD\n";
    	sql += sqlHelper.getCommBillFilterSql(true); 
    	sql += "\t\t           AND xfcp.ZengSong <> 1\n";
    	sql += "\t  GROUP BY BuMen)t\n";
		Integer xfcpExbmsl = (Integer) executeSqlRetObj(sql);
		
		if (isShowLiRunBu) {
			sql = "SELECT ISNULL(dt.DepartmentName,cp.BuMen) DepartmentName\n";
		} else {			
			sql = "SELECT dt.CaiPingDaiLeiName\n";
		}
		sql += "       ,ISNULL(spf,0) + ISNULL(jgf,0) sr\n";
		// Cost is hidden when the bnckhtyycb check returns SUCCESS, and a zero cost column is
		// selected instead.
		if (notShowChenBen()) {
			sql += "       ,0.0 cb\n";
		} else if (isKuCunHaoYong()) {
			sql += "       ,ISNULL(cb,0) cb\n";
		} else {
			sql += "       ,ISNULL(spcb,0) cb\n";
		}
		sql += "       ,ISNULL(spzke,0) + ISNULL(jgzke,0) zke\n";
		sql += "       ,NULL\n";
		sql += "       ,NULL\n";
		if (isShowLiRunBu) {
			sql += "FROM (\n";
			sql += "SELECT xfcp.BuMen DepartmentName\n";
			sql += "FROM XiaoFeiCaiPingEx xfcp\n";
			sql += "INNER JOIN XiaoFeiDanEx xfd ON xfd.PID = xfcp.XiaoFeiD\n";
			sql += "WHERE xfcp.BuMen IS NOT NULL\n";
			sql += sqlHelper.addShopFillterSql("      ", null, "xfd.ShopID","xfd.ShopName");
			sql += "GROUP BY xfcp.BuMen\n";
			sql += ") dt\n";
			// When the bills show more BuMen values than the department count, the RIGHT JOIN
			// keeps every cp BuMen, and ISNULL(dt.DepartmentName, cp.BuMen) supplies the missing
			// name. Otherwise the LEFT JOIN keeps dt's names. Example: counts of 5 against 3 use
			// the RIGHT JOIN.
			if (xfcpExbmsl > lrbmsl) {
			    sql += "RIGHT JOIN (SELECT xfcp.BuMen BuMen\n";
	        } else {
	            sql += "LEFT JOIN (SELECT xfcp.BuMen BuMen\n";
	        }  
        } else {
			sql += "FROM (SELECT DaLei CaiPingDaiLeiName\n";
			sql += "             ,1 ShowOrder\n";
			sql += "             ,'' CaiPingDaiLeiID\n";
			sql += "      FROM XiaoFeiCaiPingEx\n";
			sql += "      GROUP BY DaLei) dt\n";
			sql += "LEFT JOIN (SELECT xfcp.DaLei\n";
		}
		sql += "\t\t       ,SUM(xfcp.ShiPinFei) spf\n";
		sql += "\t\t       ,SUM(xfcp.ShiPinZheKuoE) spzke\n";
		// spcb exists in cp only for combo index 1. The outer select reads spcb only when cost is
		// shown and index 1 is selected, so this condition and the cb branch above must stay in
		// step.
		if (chengbenHeSuanCombo.getSelectedIndex() == 1) {
			sql += "\t\t       ,SUM(xfcp.YuanCaiLiaoZongChengBen) spcb\n";
		}
		String xfcpTable = ReportSummary.getXiaoFeiCaiPingEx("\t\t     ", "PID","BuMen", "XiaoFeiD", "DaLei", "ZengSong");
		sql += String.format("\t\tFROM %s xfcp\n",xfcpTable);
		sql += "\t\tINNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += sqlHelper.getCommBillFilterSql(true); 
		sql += "\t\t           AND xfcp.ZengSong <> 1\n";
		if (isShowLiRunBu) {
			sql += "\t\tGROUP BY xfcp.BuMen) cp ON cp.BuMen = dt.DepartmentName\n";
		} else {
			sql += "\t\tGROUP BY xfcp.DaLei) cp ON cp.DaLei = dt.CaiPingDaiLeiName\n";
		}
		if (isShowLiRunBu) {
			sql += "LEFT JOIN (SELECT zf.BuMen\n";
        } else {
            // In DaLei mode, zf.BuMen equal to the mrbm message is grouped under the line's DaLei
            // and all other values under zf.BuMen. The GROUP BY repeats this CASE, so both copies
            // must match.
            sql += String.format("LEFT JOIN (SELECT CASE WHEN zf.BuMen = '%s' THEN xfcp.DaLei ELSE zf.BuMen END BuMen\n",getMessage("AddPrn_DepartmentDlg.mrbm"));           
        }  
		sql += "\t\t       ,SUM(zf.JiaGongFei) jgf\n";
		sql += "\t\t       ,SUM(zf.ZheKouE) jgzke\n";
		sql += "\t\tFROM ZuoFaInShiFaEx zf\n";
		sql += "\t\tINNER JOIN CaiShiFaEx csf ON csf.PID = zf.ShiFa\n";		
		sql += "\t\tINNER JOIN XiaoFeiCaiPingEx xfcp ON csf.Cai = xfcp.PID\n";		
		sql += "\t\tINNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += sqlHelper.getCommBillFilterSql(true); 
		sql += "\t\t           AND xfcp.ZengSong <> 1\n";
		if (isShowLiRunBu) {
			// In department mode zf joins on cp.BuMen, so a name with no cp row gets NULL jgf and
			// jgzke, which the outer ISNULL turns into 0.
			sql += "\t\tGROUP BY zf.BuMen) zf ON zf.BuMen = cp.BuMen\n";
        } else {
            sql += String.format("\t\tGROUP BY  CASE WHEN zf.BuMen = '%s' THEN xfcp.DaLei ELSE zf.BuMen END) zf ON zf.BuMen = dt.CaiPingDaiLeiName\n",getMessage("AddPrn_DepartmentDlg.mrbm"));
        }
		// Sums posted ('YGZ') CangKuYeWuDan totals with RefFlag 'ZC' for the four types and
		// negates 'YKD' entries. For example, 300 on a BMHLD and 50 on a YKD give cb 250.
		if (isKuCunHaoYong()) {
			sql += "LEFT JOIN (SELECT bm.DepartmentName BuMen\n";
			sql += "                  ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing <> 'YKD' \n";
			sql += "                            THEN  ISNULL(bill.JInEHeJi, 0) \n";
			sql += "                            ELSE -1 * ISNULL(bill.JInEHeJi, 0) \n";
			sql += "                            END) cb \n";
			sql += "           FROM CangKuYeWuDan bill\n";
			sql += "           INNER JOIN Department bm ON bill.BuMen = bm.PID\n";// 库存业务单.部门 是 bm.PID、而销售单.部门 是bm.DepartmentName
			sql += sqlHelper.addShopFillterSql("\t\t", null, "bm.ShopID","bm.ShopName");
			sql += "           WHERE bill.CangKuYeWuDanLeiXing IN('YKD', 'BMHLD','XSCKD','XSTHD')\n";
			sql += "                 AND bill.ShiFouGuoZhang = 'YGZ'\n";
			sql += "                 AND bill.RefFlag = 'ZC'\n";
			sql += String.format("                 AND %s\n", getXFDRiQiDuanSql("bill.KuaiPiaoShiJian", "bill.KuaiPiaoShiJian"));
			sql += getShiJianDuanSql("bill.KuaiPiaoShiJian");
			sql += sqlHelper.addShopFillterSql("                 ", null, "bill.ShopID","bill.ShopName");
			if (isShowLiRunBu) {
                sql += "           GROUP BY bm.DepartmentName) cm ON cm.BuMen = dt.DepartmentName\n";
            } else {
                // In DaLei mode cm is matched against dt.CaiPingDaiLeiName, so a department's cost
                // appears only on a DaLei row with exactly the same name.
                sql += "           GROUP BY bm.DepartmentName) cm ON cm.BuMen = dt.CaiPingDaiLeiName\n";
            }
		}
		if (isShowLiRunBu) {
		    sql += "LEFT JOIN Department dlEx  ON dlEx.DepartmentName = dt.DepartmentName\n";
			sql += "ORDER BY ISNULL(dlEx.ShowInReport,-1) DESC\n";
			if (shopName.equals(qbfd)) {
				sql += "         ,dt.DepartmentName\n";
			} else {				
				sql += "         ,dt.DepartmentName\n";
			}
        } else {
            sql += "LEFT JOIN CaiPingDaiLei dlEx ON dt.CaiPingDaiLeiName = dlEx.CaiPingDaiLeiName\n";
			sql += "ORDER BY ISNULL(dlEx.ShowInReport,-1) DESC\n";
			sql += "         ,dt.ShowOrder DESC\n";
			sql += "         ,dt.CaiPingDaiLeiID ASC\n";        
        }
		return executeSqlRetList(sql);
	}
	
	@SuppressWarnings("boxing")
	private Object[] findXiaoFeiDanInfo() {
		String sql = "\nSELECT ISNULL(SUM(RenShu),0) rs\n";
		sql += "       ,COUNT(1) bs\n";
		sql += "       ,ISNULL(SUM(ZengSongJinE),0) zsje\n";
		sql += "       ,ISNULL(SUM(TuiCaiJinE),0) tcje\n";
		sql += "       ,ISNULL(SUM(FaPiaoJinE),0) fpje\n";
		sql += "       ,ISNULL(SUM(FuWuFei),0) fwf\n";
		sql += "       ,ISNULL(SUM(LingTou),0) lt\n";
		sql += "       ,ISNULL(SUM(Tax),0) sf\n";
		sql += "       ,-1 * ISNULL(SUM(ZheKouE),0) zk\n";
		sql += "       ,ISNULL(SUM(WeiShu),0) ws\n";
		sql += "       ,ISNULL(SUM(ShiShouJinE),0) ssje\n";
		sql += "       ,(SELECT COUNT(1)\n";
		sql += "         FROM XiaoFeiDanEx\n";	
		// The cds subquery reuses the common filter with 'xfd.' removed and "<> 'LJZ'" turned into
		// "= 'LJZ'", so it counts the bills that condition would exclude. This works only while
		// the filter text contains that exact fragment.
		sql += sqlHelper.getCommBillFilterSql(true).toString().replace("xfd.", "").replace("<> 'LJZ'", "= 'LJZ'");
		sql += "        ) cds\n";
		// dsje sums the positive differences and shaosje the negative ones, so bills at +5 and -3
		// give 5 and -3. With no bills these SUMs are NULL, which addXfdInfo turns into zero.
		sql += "       ,SUM(CASE WHEN ShiShouJinE > YingShouJinE THEN ShiShouJinE - YingShouJinE ELSE 0 END) dsje\n";
		sql += "       ,SUM(CASE WHEN ShiShouJinE < YingShouJinE THEN ShiShouJinE - YingShouJinE ELSE 0 END) shaosje\n";
		sql += "       ,ISNULL(SUM(StateTax),0) gsf\n";
		sql += "       ,ISNULL(SUM(BuffetMoney),0) BuffetMoney\n";
		sql += "       ,ISNULL(SUM(ZuiDiXiaoFeiCha),0) ZuiDiXiaoFeiCha\n";
		sql += "       ,ISNULL(SUM(JiShiJinE),0) JiShiJinE\n";
		// A NULL QTModel counts as 'JLMS'. 'KCMS' bills are split by whether SongCanAddr is empty:
		// empty ones go to KCDS/KCJE and the rest to WMDS/WMJE.
		sql += "       ,SUM(CASE WHEN ISNULL(xfd.QTModel,'JLMS') = 'JLMS' THEN 1 ELSE 0 END) TSDS\n";
		sql += "       ,SUM(CASE WHEN ISNULL(xfd.QTModel,'JLMS') = 'JLMS' THEN xfd.ShiShouJinE ELSE 0 END) TSJE\n";
		sql += "       ,SUM(CASE WHEN ISNULL(xfd.QTModel,'JLMS') = 'KCMS' AND ISNULL(SongCanAddr,'') = '' THEN 1 ELSE 0 END) KCDS\n";
		sql += "       ,SUM(CASE WHEN ISNULL(xfd.QTModel,'JLMS') = 'KCMS' AND ISNULL(SongCanAddr,'') = '' THEN xfd.ShiShouJinE ELSE 0 END) KCJE\n";
		sql += "       ,SUM(CASE WHEN ISNULL(xfd.QTModel,'JLMS') = 'KCMS' AND ISNULL(SongCanAddr,'') <> '' THEN 1 ELSE 0 END) WMDS\n";
		sql += "       ,SUM(CASE WHEN ISNULL(xfd.QTModel,'JLMS') = 'KCMS' AND ISNULL(SongCanAddr,'') <> '' THEN xfd.ShiShouJinE ELSE 0 END) WMJE\n";
		sql += "FROM XiaoFeiDanEx xfd\n";	
		sql += sqlHelper.getCommBillFilterSql(true).toString().replace("xfd.", "");
		return (Object[]) executeSqlRetObj(sql);
	}
	
	@SuppressWarnings("boxing")
	private List<Object[]> findXiaoFeiCaiPinInfo() {
		String sql = "";
		sql += "SELECT DaLei\n";
		sql += "\t   ,XiaoLei\n";
		sql += "       ,XiaFeiCaiPingName \n";
		sql += "\t   ,SUM(DianCaiShuLiang) dcsl\n";
		sql += "\t   ,SUM(TuiCaiShuLiang) tcsl\n";
		sql += "\t   ,SUM(CASE WHEN xfcp.ZengSong = 1 THEN XiaoFeiShuLiang ELSE 0 END) zssl\n";
		sql += "\t   ,SUM(CASE WHEN xfcp.ZengSong = 0 THEN XiaoFeiShuLiang ELSE 0 END) xfsl\n";		
		sql += "\t   ,DanWei\n";
		// jiaGe is the group's ShiPinFei divided by its XiaoFeiShuLiang, or 0 when the quantity
		// sums to zero; for example, 120 over 4 gives 30.
		sql += "\t   ,CASE WHEN SUM(XiaoFeiShuLiang ) <> 0 THEN (SUM(ShiPinFei) / SUM(XiaoFeiShuLiang )) ELSE 0 END jiaGe\t   \n";
		sql += "\t   ,SUM(xfcp.ShiPinFei) spf\n";
		sql += "\t   ,SUM(xfcp.JiaGongFei)   jgf\n";
		// Service fees count only on bills whose MianDiaoFuWuFei is not above zero, with NULL
		// treated as 0. The later columns reuse this same CASE inside their sums.
		sql += "\t   ,SUM(CASE WHEN ISNULL(xfd.MianDiaoFuWuFei,0) > 0 THEN 0 ELSE (xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei) END) fwf\n";
		sql += "\t   ,SUM(xfcp.ShiPinFei + xfcp.JiaGongFei\n";
		sql += "\t                       + CASE WHEN ISNULL(xfd.MianDiaoFuWuFei,0) > 0\n";
		sql += "\t                                            THEN 0 ELSE (xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei) END)  spf--应收金额\n";
		sql += "\t   ,SUM(CASE WHEN xfcp.ZengSong = 1 THEN xfcp.shiPinFei + xfcp.jiaGongFei \n";
		sql += "\t                                     + CASE WHEN ISNULL(xfd.MianDiaoFuWuFei,0) > 0\n";
		sql += "\t                                            THEN 0 ELSE (xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei) END\n";
		sql += "\t         ELSE 0 END) zsj--赠送金额\n";
		sql += "\t   ,SUM(CASE WHEN xfcp.ZengSong = 1 THEN 0\n";
		sql += "\t         ELSE xfcp.shiPinZheKuoE+xfcp.jiaGongZheKuoE END) zke--折扣金额\n";
		// xj is the receivable amount minus the ZengSong amount minus the discount on non-ZengSong
		// lines; for example, 200 - 30 - 20 gives 150.
		sql += "\t   ,SUM(xfcp.ShiPinFei + xfcp.JiaGongFei\n";
		sql += "\t                       + CASE WHEN ISNULL(xfd.MianDiaoFuWuFei,0) > 0\n";
		sql += "\t                                            THEN 0 ELSE (xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei) END) --应收金额\n";
		sql += "\t        - SUM(CASE WHEN xfcp.ZengSong = 1 THEN xfcp.shiPinFei + xfcp.jiaGongFei\n";
		sql += "\t                                                              + CASE WHEN ISNULL(xfd.MianDiaoFuWuFei,0) > 0\n";
		sql += "\t                                                                          THEN 0 \n";
		sql += "\t                                                                     ELSE (xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei) END\n";
		sql += "\t                   ELSE 0 END)--赠送金额\n";
		sql += "\t        - SUM(CASE WHEN xfcp.ZengSong = 1 THEN 0\n";
		sql += "\t                   ELSE xfcp.shiPinZheKuoE+xfcp.jiaGongZheKuoE END)  xj--小计\t\n";		
		sql += "FROM XiaoFeiCaiPingEx xfcp\n";	
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID \n";
		sql += sqlHelper.getCommBillFilterSql(true);			
		sql += "GROUP BY  DaLei\n";
		sql += "         ,XiaoLei\n";
		sql += "         ,XiaFeiCaiPingName\n";
		sql += "         ,DanWei\n";
		sql += "ORDER BY DaLei\n";
		sql += "         ,XiaoLei\n";
		sql += "         ,XiaFeiCaiPingName\n";
		sql += "         ,DanWei\n";
		return executeSqlRetList(sql);
	}
	
	@SuppressWarnings({  "boxing" })
	@Override
	protected HibernateQueryResultDataSource getDataSourceInMem() {
		List<Object[]> zffsInfo = findZhiFuFangShiInfo();
		List<Object[]> bmInfo = findBuMenInfo();
		Object[] xfdInfo = findXiaoFeiDanInfo();
		// Two cells are appended: length-2 gets the summed cell 1 of the rows with NoRealIncome
		// set, and length-1 the sum of the rest. addXfdInfo reads them from these same positions.
		xfdInfo = Arrays.copyOf(xfdInfo, xfdInfo.length + 2);	
		BigDecimal shiShouJinE = BigDecimal.ZERO;
		BigDecimal xuShouJinE = BigDecimal.ZERO;
		for (Object[] v : zffsInfo) {
			// NoRealIncome must arrive as a Byte on every row, including the rows from the two
			// appended queries, or this cast fails.
			byte bNoRealIncome = (Byte) v[3];
			if (bNoRealIncome == 0) {
				shiShouJinE = shiShouJinE.add((BigDecimal) v[1]);
			} else {
				xuShouJinE = xuShouJinE.add((BigDecimal) v[1]);
			}
		}
		xfdInfo[xfdInfo.length - 2] = xuShouJinE;
		xfdInfo[xfdInfo.length - 1] = shiShouJinE;
		
		if (zffsInfo == null || xfdInfo == null || bmInfo == null) {
			return null;
		}
		List<Object[]> data = new Vector<Object[]>();
		
		// With cbxHideZeroVal checked, addZffsAndBm removes zero rows from zffsInfo and bmInfo
		// themselves. The later index math here and in procDuoShouJinE therefore uses the
		// shortened sizes, which match the rows that were written.
		addZffsAndBm(data, zffsInfo, bmInfo);
				
		addXfdInfo(data, xfdInfo);
		
		if (!cbxHideGuaZhang.isSelected()) {
			addGuaZhangInfo(data);			
		}
		
		if (cbxshowFood.isSelected()) {
			List<Object[]> xfcpInfo = findXiaoFeiCaiPinInfo();
			if (cbxCPAXLTJ.isSelected()) {
				addXfcpInfoACPXLTJ(data, xfcpInfo);			    
			} else {
	            addXfcpInfo(data, xfcpInfo);
			}
		}
		// Runs after every block is added; it only touches rows 0 to zffsInfo.size()+1 and the
		// total row, which sit at the front of data.
		procDuoShouJinE(zffsInfo, bmInfo, data);
		
		// Rows shorter than the column count are copied into a new array of that length, with the
		// extra cells null, so every field has a cell; longer rows are left as they are.
		int colCount = colInfos.size();
		for (int i = 0; i < data.size(); ++i) {
			Object[] v = data.get(i);
			if (v.length < colCount) {
				Object[] newV = new Object[colCount];
				data.set(i, newV);
				for (int j = 0; j < v.length; ++j) {
					newV[j] = v[j];
				}
			}
		}
		
		if (!showRealIncome()) {
			return new HibernateQueryResultDataSource(data, getFieldNames());
		}

		// Column 3 is zssr in the column list whenever showRealIncome() is true. This inserts it
		// into every row, moving later cells right by one. Payment rows get their ZhenShiShouRu,
		// the total row (after the two subtotal rows and all department rows) gets the running
		// total, and every other row gets null.
		BigDecimal bRealIncome = BigDecimal.ZERO;
		for (int i = 0; i < data.size(); ++i) {
			Object[] row = data.get(i);
			Object[] newRow = new Object[row.length + 1];

			BigDecimal insertVal = null;
			// Row i below zffsInfo.size() came from zffsInfo.get(i) in addZffsAndBm, so cell 4
			// here is that row's ZhenShiShouRu. Rows with 80 and 20 put 100 on the total row.
			if (i < zffsInfo.size()) {
				insertVal = (BigDecimal) zffsInfo.get(i)[4];
				bRealIncome = bRealIncome.add(insertVal);
			} else if (i == Math.max(zffsInfo.size() + 2, bmInfo.size())) {
				insertVal = bRealIncome;
			}

			// Cells 0-2 stay in place, cell 3 takes insertVal, and each old cell j moves to j+1;
			// for example, the name formerly at 3 moves to 4, matching zssr's place in the column
			// list.
			for (int j = 0; j < row.length; ++j) {
				if (j == 3) {
					newRow[j] = insertVal;
				} else if (j < 3) {
					newRow[j] = row[j];
				} else if (j > 3) {
					newRow[j] = row[j - 1];
				}
			}
			data.set(i, newRow);
		}

		return new HibernateQueryResultDataSource(data, getFieldNames());
	}

	/**
	 * Runs only in TraditionalChinese, although getZFFS2XiaoFei is queried first in every
	 * language. For row i, cell 2 becomes that name's excess and cell 1 becomes the amount minus
	 * that excess; for example, 500 with 30 gives 470 and 30. The subtotal and total rows get the
	 * matching sums, split by NoRealIncome.
	 */
	private void procDuoShouJinE(List<Object[]> zffsInfo, List<Object[]> bmInfo, List<Object[]> data) {
	    Map<String, BigDecimal> xiaoFeis = getZFFS2XiaoFei();
        if (PublicDefault.language != IWD.LanguageType.TraditionalChinese) {
            return;
        }
   
        
        BigDecimal zffsSum = BigDecimal.ZERO;
        BigDecimal zffsSSSum = BigDecimal.ZERO;
        BigDecimal zffsXSSum = BigDecimal.ZERO;
        for (int index = 0; index < zffsInfo.size(); ++index) {
            Object[] zffVal = zffsInfo.get(index);
            String name = (String) zffVal[0];
            BigDecimal zfje = (BigDecimal) zffVal[1];
            BigDecimal xiaoFei = xiaoFeis.get(name);
            if (xiaoFei == null) {
                xiaoFei = BigDecimal.ZERO;
            }
            Object[] dataRow = data.get(index);
            dataRow[2] = xiaoFei;
            dataRow[1] = zfje.subtract(xiaoFei);
            Byte noRealIncome = (Byte) zffVal[3];
            if (noRealIncome == 0) {
                zffsSSSum = zffsSSSum.add(xiaoFei);
            } else {
                zffsXSSum = zffsXSSum.add(xiaoFei);
            }
            zffsSum = zffsSum.add(xiaoFei);
        }
        
        Object[] dataRow = data.get(zffsInfo.size());
        dataRow[2] = zffsSSSum;
        // Cell 1 of both subtotal rows is text from formateWith2Point, so it is parsed back with
        // Double.valueOf before subtracting. The total row's cell 1 is the BigDecimal that
        // addZffsAndBm rounded with setScale, so it is cast directly.
        dataRow[1] = BigDecimal.valueOf(Double.valueOf((String)dataRow[1])).subtract(zffsSSSum);
        dataRow = data.get(zffsInfo.size() + 1);
        dataRow[2] = zffsXSSum;
        dataRow[1] = BigDecimal.valueOf(Double.valueOf((String)dataRow[1])).subtract(zffsXSSum);
        // 合计行位于支付方式明细行(含实收、虚收两行)与部门行之后
        dataRow = data.get(Math.max(zffsInfo.size() + 2, bmInfo.size()));
        dataRow[2] = zffsSum;
        dataRow[1] = ((BigDecimal)dataRow[1]).subtract(zffsSum);
    }

    /**
     * Cached under 'showRealIncome' in QJCSInMemManager. The first call counts FuKuanQingKuangEx
     * rows, with no date filter, whose nonzero ZhenShiShouRu differs from ShiShouJinE, and stores
     * whether any exist. Later calls return the stored flag without querying.
     */
    private Boolean showRealIncome() {
		Boolean show = (Boolean) QJCSInMemManager.getInstance().getPara("showRealIncome");
		if (show != null) {
			return show;
		}
		String sql = "";
		sql += "SELECT COUNT(1)\n";
		sql += "FROM FuKuanQingKuangEx\n";
		sql += "WHERE ISNULL(ZhenShiShouRu,0) <> 0 \n";
		sql += "      AND ISNULL(ZhenShiShouRu,0) <> ISNULL(ShiShouJinE,0) \n";
		Integer count = (Integer) executeSqlRetObj(sql);
		show = count > 0;
		QJCSInMemManager.getInstance().setPara("showRealIncome", show);
		return show;
	}
	
	/**
	 * Adds nothing when no ZG-type lines match. Otherwise it adds a heading row, a label row, one
	 * row per line with GuaZhangName, XiaoFeiDanID, QianDanRen and the formatted amount in cells
	 * 1, 3, 5 and 7, and a HeJi row with their sum.
	 */
	private void addGuaZhangInfo(List<Object[]> data) {		
		String sql = "";
		sql += "SELECT item.GuaZhangName\n";
		sql += "       ,bill.XiaoFeiDanID\n";
		sql += "       ,item.QianDanRen\n";
		sql += "       ,item.ShiShouJinE\n";
		sql += "FROM FuKuanQingKuangEx item\n";
		sql += "INNER JOIN XiaoFeiDanEx bill ON item.XiaoFeiD = bill.PID\n";
		sql += "WHERE item.Type = 'ZG'\n";
		// Called with false here, where the query already has its own WHERE; the calls with true
		// sit directly after the joins. The xfd. alias in the filter text is rewritten to this
		// query's bill alias.
		sql += sqlHelper.getCommBillFilterSql(false).toString().replaceAll("xfd.", "bill.");
		List<Object[]> dataTmp = executeSqlRetList(sql);
		if (dataTmp.isEmpty()) {
			return;
		}
		
		// These rows carry 12 or 13 cells; the padding step in getDataSourceInMem extends them
		// when the column list is longer.
		data.add(new Object[] {getMessage("DayReport.gzxx"), "","","","","","","","","","",""});
		data.add(new Object[] {"",getMessage("DayReport.gzzh"),"",getMessage("DayReport.xfdh"),"",getMessage("DayReport.qdr"),"",getMessage("DayReport.gzje"),"","","","",""});
		
		BigDecimal sum = BigDecimal.ZERO;
		for (Object[] v : dataTmp) {
			String gzzh = (String) v[0];
			String xfdID = (String) v[1];
			String qdr = (String) v[2];
			BigDecimal gzje = (BigDecimal) v[3];
			sum = sum.add(gzje);
			data.add(new Object[] {"",gzzh,"",xfdID,"",qdr,"",CommonFunc.formateWith2Point(gzje),"","","","",""});
		}
		data.add(new Object[] {"", getMessage("HeJi"),"","","","","",CommonFunc.formateWith2Point(sum),"","","","",""});
	}

	@Override
	protected Map<String, Object> getParaInReoprt() {
		Map<String, Object> paras = new HashMap<String, Object>();
		String strKssj = sdfDate.format(paraKaiShiShiJian.getValue());
		String strJssj = sdfDate.format(paraJieShuShiJian.getValue());
		String tips = getMessageSource().getMessage("CaiPinXiaoShouHuiZong.tongJiRiQi", new String[] { strKssj, strJssj });
		paras.put("tongJiRiQi", tips);
		return paras;
	}

	/**
	 * Creates the button once and returns the same instance afterwards, so repeated layouts reuse
	 * one FalseAccountPlayAction.
	 */
	private JButton crtFalseAccountPlayBtn(){
		if (btnA_B_Bill==null){
			btnA_B_Bill = new JButton(new FalseAccountPlayAction());
			btnA_B_Bill.setText(getMessage("DayMingXi.zhangdantiaozheng"));
			btnA_B_Bill.setIcon(ImageManager.getImgIcon("Icon/16-16/dollar.png"));
			fixSize(btnA_B_Bill, ParaForInputBase.fixSizeForLable);
		}
		return btnA_B_Bill;
	}
	
	/**
	 * Index 0 makes findBuMenInfo join CangKuYeWuDan totals for cost and skip the spcb column.
	 */
	private boolean isKuCunHaoYong() {
		return chengbenHeSuanCombo.getSelectedIndex() == 0;
	}

	@SuppressWarnings("serial")
	private class FalseAccountPlayAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			FalseAccountPlayDlg dlg = new FalseAccountPlayDlg(owner);
			dlg.setMessageSource(getMessageSource());
			dlg.setTitle(getMessage("FalseAccountPlayDlg.title"));
			dlg.setIconImage(ImageManager.getImage("Icon/48-48/Stationery.png"));
			dlg.init();
			dlg.refresh();
			dlg.setVisible(true);
			reflashReport();
		}
	}

	@SuppressWarnings("serial")
	private class ActionFeiYongChaKan extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			DspBi_Outcome_IncomeDlg funcItemPanel = new DspBi_Outcome_IncomeDlg();
			funcItemPanel.setObj(getIwd().getObjByName("Bi_Outcome_Income"));
			funcItemPanel.setModuleBase(getModuleBase());
			JPanel contentPanel = funcItemPanel.getContentPanel();
			XDialog dialog = new XDialog(Main.mainFrame);
			dialog.setTitle(getMessage("DayMingXi.FeiYongChaKan"));
			dialog.setCloseAction(funcItemPanel.getCloseAction(dialog));
			ImageIcon imgIcon = funcItemPanel.getIcon();
			if (imgIcon != null) {
				dialog.setIconImage(imgIcon.getImage());
			}

			JPanel dlgPanel = (JPanel) dialog.getContentPane();
			// The content pane is emptied and given a BorderLayout before the panel is added, so
			// only the content panel and the status bar occupy it.
			dlgPanel.removeAll();
			dlgPanel.setLayout(new BorderLayout());
			dlgPanel.add(contentPanel, BorderLayout.CENTER);
			dlgPanel.add(new StatusInfoBar(), BorderLayout.SOUTH);

			dialog.setModal(true);
			dialog.setPreferredSize(funcItemPanel.getOwnerDialogSize());
			dialog.pack();
			dialog.setLocationRelativeTo(null);
			dialog.setVisible(true);
			reflashReport();
		}
	}
	
	/**
	 * Writes max(zffsInfo.size()+2, bmInfo.size()) paired rows, then one total row. The zffsInfo
	 * values go in cells 0-2, followed by two subtotal rows for NoRealIncome 0 and non-zero. The
	 * bmInfo values go in cells 3-10 alongside them. Example: 4 zffsInfo rows and 9 bmInfo rows
	 * give 9 paired rows, with the total at index 9.
	 */
	private void addZffsAndBm(List<Object[]> data, List<Object[]> zffsInfo, List<Object[]> bmInfo) {
		BigDecimal zffsSum = BigDecimal.ZERO;
		BigDecimal zffsSSSum = BigDecimal.ZERO;
		BigDecimal zffsXSSum = BigDecimal.ZERO;
		Iterator<Object[]> iterator = zffsInfo.iterator();
		while (iterator.hasNext()) {
		    Object[] v = iterator.next();
			BigDecimal zfje = (BigDecimal) v[1];
			// Zero-amount rows are removed from the caller's list, not just skipped, so the
			// index-based steps that follow agree with what was written.
			if (cbxHideZeroVal.isSelected() && BigDecimal.ZERO.compareTo(zfje) == 0) {
				iterator.remove();
				continue;
			}
			Byte noRealIncome = (Byte) v[3];
			if (noRealIncome == 0) {
				zffsSSSum = zffsSSSum.add(zfje);
			} else {
				zffsXSSum = zffsXSSum.add(zfje);
			}
			zffsSum = zffsSum.add(zfje);
		}

		BigDecimal bmSrSum = BigDecimal.ZERO;
		BigDecimal bmCbSum = BigDecimal.ZERO;
		BigDecimal bmZheKouSum = BigDecimal.ZERO;
		iterator = bmInfo.iterator();
		while (iterator.hasNext()) {
		    Object[] v = iterator.next();
			BigDecimal bmSr = (BigDecimal) v[1];
			BigDecimal bmCb = (BigDecimal) v[2];
			BigDecimal bmZheKou = (BigDecimal) v[3];
			// A bmInfo row is removed only when both sr and cb are zero, so a row with only a
			// discount stays and its zke counts toward bmZheKouSum.
			if (cbxHideZeroVal.isSelected() && BigDecimal.ZERO.compareTo(bmSr) == 0 && BigDecimal.ZERO.compareTo(bmCb) == 0) {
				iterator.remove();
				continue;
			}
			
			bmSrSum = bmSrSum.add(bmSr);
			bmCbSum = bmCbSum.add(bmCb);
			bmZheKouSum = bmZheKouSum.add(bmZheKou);
		}

		BigDecimal liRunSum = bmSrSum.subtract(bmCbSum);
        // nfPI shows at most two fraction digits. Cells formatted with a fresh
        // getPercentInstance() use that format's default digits instead.
        NumberFormat nfPI = NumberFormat.getPercentInstance();
        nfPI.setMaximumFractionDigits(2);

        int max = Math.max(zffsInfo.size() + 2, bmInfo.size());
        for (int i = 0; i < max; ++i) {
            String zffsName = "";
            String zffsHeJi = "";
            String zffsBfb = "";
            if (i < zffsInfo.size()) {
                Object[] zffs = zffsInfo.get(i);
                zffsName = (String) zffs[0];

                BigDecimal b = (BigDecimal) zffs[1];
                zffsHeJi = CommonFunc.formateWith2Point(b);
                if (b.compareTo(BigDecimal.ZERO) == 0) {
                    zffsBfb = NumberFormat.getPercentInstance().format(BigDecimal.ZERO);
                } else {
                    // This divide overload takes no scale, so the quotient keeps the scale of b:
                    // with two-decimal amounts, 1.00 / 3.00 gives 0.33, printed as 33%.
                    zffsBfb = nfPI.format(b.divide(zffsSum, BigDecimal.ROUND_HALF_EVEN));
                }
            } else if (i == zffsInfo.size()) {
                // The two rows after the zffsInfo rows carry the subtotals with an empty
                // percentage; from there on, cells 0-2 stay empty while bmInfo rows continue.
                zffsName = getMessage("YueBaoBiao.zffsss");
                zffsHeJi = CommonFunc.formateWith2Point(zffsSSSum);
                zffsBfb = "";
            } else if (i == zffsInfo.size() + 1) {
                zffsName = getMessage("YueBaoBiao.zffsxs");
                zffsHeJi = CommonFunc.formateWith2Point(zffsXSSum);
                zffsBfb = "";
            }

            String bmName = "";
            String srHeJI = "";
            String strZheKouHeJi = "";
            String srBfb = "";
            String chengBenHeJi = "";
            String chengBenBfb = "";
            String maoLiYun = "";
            String maoLiBfb = "";
            if (i < bmInfo.size()) {
                Object[] bm = bmInfo.get(i);

                // sr：部门总额，zke：折扣总额，cb：成本                
                bmName = (String) bm[0];

                BigDecimal shouRu = (BigDecimal) bm[1];
                srHeJI = CommonFunc.formateWith2Point(shouRu);

                BigDecimal bZheKouHeJi = (BigDecimal) bm[3];
                strZheKouHeJi = CommonFunc.formateWith2Point(bZheKouHeJi);

                BigDecimal bfb = BigDecimal.ZERO;
                if (bmSrSum.compareTo(BigDecimal.ZERO) != 0) {
                    // Each share is left at zero when its total is zero, so no division by zero
                    // happens; for example, 30.00 of 120.00 gives 0.25, shown as 25%.
                    bfb = shouRu.divide(bmSrSum, BigDecimal.ROUND_HALF_EVEN);
                }
                srBfb = nfPI.format(bfb);

                BigDecimal chenBen = (BigDecimal) bm[2];
                chengBenHeJi = CommonFunc.formateWith2Point(chenBen);
                bfb = BigDecimal.ZERO;
                if (bmCbSum.compareTo(BigDecimal.ZERO) != 0) {
                    bfb = chenBen.divide(bmCbSum, BigDecimal.ROUND_HALF_EVEN);
                }
                chengBenBfb = NumberFormat.getPercentInstance().format(bfb);
				// The margin is sr minus cb, and its share is taken against liRunSum, the total sr
				// minus the total cb.
				maoLiYun = CommonFunc.formateWith2Point(shouRu.subtract(chenBen));
				bfb = BigDecimal.ZERO;
				if (liRunSum.compareTo(BigDecimal.ZERO) != 0) {
					bfb = shouRu.subtract(chenBen).divide(liRunSum, BigDecimal.ROUND_HALF_EVEN);
				}
				maoLiBfb = nfPI.format(bfb);
			}
			data.add(new Object[] { zffsName, zffsHeJi, zffsBfb, bmName, srHeJI, strZheKouHeJi, srBfb, chengBenHeJi, chengBenBfb, maoLiYun, maoLiBfb, "", "" });
		}

		String heJi = "";
		if (getQjcsManager().getBoolValue(QJCSManager.g_ShowLiRunBuMen)) {
			heJi = getMessage("DayMingXi.bmhj");
		} else {			
			heJi = getMessage("DayMingXi.clhj");
		}
		// Cell 1 stays a BigDecimal rounded to two places rather than text, which procDuoShouJinE
		// relies on when it casts it. The four share cells are always 100%.
		data.add(new Object[] { getMessage("DayMingXi.zfhj"), zffsSum.setScale(2, BigDecimal.ROUND_HALF_EVEN), nfPI.format(BigDecimal.ONE), heJi, CommonFunc.formateWith2Point(bmSrSum), CommonFunc.formateWith2Point(bmZheKouSum),
		        NumberFormat.getPercentInstance().format(BigDecimal.ONE), CommonFunc.formateWith2Point(bmCbSum), NumberFormat.getPercentInstance().format(BigDecimal.ONE),
		        CommonFunc.formateWith2Point(liRunSum), NumberFormat.getPercentInstance().format(BigDecimal.ONE), "", "" });
	}
	
	/**
	 * Adds the bill block as temporary rows, each with one label/value pair in cells 0-1 and
	 * another in cells 3-4. It then removes them and rebuilds the block so each side is packed
	 * without gaps. Pairs with an empty value, and zero pairs when cbxHideZeroVal is checked, are
	 * dropped through addObj.
	 */
	private void addXfdInfo(List<Object[]> data, Object[] xfdInfo) {
		Integer renShu = (Integer) xfdInfo[0];
		Integer biShu = (Integer) xfdInfo[1];
		BigDecimal zsje = (BigDecimal) xfdInfo[2];
		BigDecimal tcje = (BigDecimal) xfdInfo[3];
		BigDecimal fpje = (BigDecimal) xfdInfo[4];
		BigDecimal fwf = (BigDecimal) xfdInfo[5];
		BigDecimal lt = (BigDecimal) xfdInfo[6];
		BigDecimal sf = (BigDecimal) xfdInfo[7];
		BigDecimal zk = (BigDecimal) xfdInfo[8];
		BigDecimal ws = (BigDecimal) xfdInfo[9];
		BigDecimal ssje = (BigDecimal) xfdInfo[10];
		
		Integer cds = (Integer) xfdInfo[11];
		BigDecimal dsje = (BigDecimal) xfdInfo[12];
		if (dsje == null) {
			dsje = BigDecimal.ZERO;
		}
		BigDecimal shaoShouJinE = (BigDecimal) xfdInfo[13];
		if (shaoShouJinE == null) {
			shaoShouJinE = BigDecimal.ZERO;
		}		
		BigDecimal gsf = (BigDecimal) xfdInfo[14];
		BigDecimal buffetMoney = (BigDecimal) xfdInfo[15];
		BigDecimal bzdxfc = (BigDecimal) xfdInfo[16];
		BigDecimal jsjjfy = (BigDecimal) xfdInfo[17];
		Integer xfdWMDS = (Integer) xfdInfo[22];
        BigDecimal xfdWMJE = (BigDecimal) xfdInfo[23];    
		
		// These are the two amounts that getDataSourceInMem appended after the 24 query cells.
		BigDecimal bXuShouJinE = (BigDecimal) xfdInfo[xfdInfo.length - 2];
		BigDecimal bShiShouJinE = (BigDecimal) xfdInfo[xfdInfo.length - 1];
		
		Integer zds = cds + biShu;
		BigDecimal ssrjxf = BigDecimal.ZERO;
		BigDecimal xsrjxf = BigDecimal.ZERO;
		BigDecimal rjxf = BigDecimal.ZERO;
		BigDecimal djxf = BigDecimal.ZERO;

		// Per-person figures divide to 10 decimal places and stay zero when renShu is null or 0;
		// for example, ssje 1000 over 8 people gives 125, formatted to two places.
		if (renShu != null && renShu != 0) {
			rjxf = ssje.divide(BigDecimal.valueOf(renShu), 10, BigDecimal.ROUND_HALF_EVEN);
			ssrjxf = bShiShouJinE.divide(BigDecimal.valueOf(renShu), 10, BigDecimal.ROUND_HALF_EVEN);
			xsrjxf = bXuShouJinE.divide(BigDecimal.valueOf(renShu), 10, BigDecimal.ROUND_HALF_EVEN);
		}
		if (biShu != null && biShu != 0) {
			djxf = ssje.divide(BigDecimal.valueOf(biShu), 10, BigDecimal.ROUND_HALF_EVEN);
		}
		BigDecimal qtsr = findQiTaShouRu();
		// Results are multiplied by -1 here and for hyxf and sydj below, so these amounts appear
		// with the opposite sign to what their queries return.
		BigDecimal qtfy = findQiTaFeiYong().multiply(BigDecimal.valueOf(-1));
		
		Object[] kaFinance = findMemberKaFinance();
		BigDecimal hycz = (BigDecimal) kaFinance[0];
		BigDecimal hyzs = (BigDecimal) kaFinance[1];
		if (hyzs == null) {
			hyzs = BigDecimal.ZERO;
		}
		BigDecimal hytk = (BigDecimal) kaFinance[2];
		if (hytk == null) {
			hytk = BigDecimal.ZERO;
		}
		
		BigDecimal hyxf = findKaFuDingJin().add(findKaFuJinE()).multiply(BigDecimal.valueOf(-1));
		BigDecimal ysdj = findJiuXiDingJin();
		BigDecimal sydj = findJiuXiDingJinShiYong().multiply(BigDecimal.valueOf(-1));
			
		// The rebuilt rows go back in at this index, so the rows from addZffsAndBm stay in front
		// of the block.
		int beginIndex = data.size();
		
		data.add(new Object[] { "", "", "", getMessage("DayReport.BuffetMoney"), CommonFunc.formateWith2Point(buffetMoney), "", "", "", "", "", "", "" });
		data.add(new Object[] { "", "", "", getMessage("DayReport.ysdj"), CommonFunc.formateWith2Point(ysdj), "", "", "", "", "", "", "" });
		
		data.add(new Object[] { getMessage("DayReport.rs"), renShu.toString(), "", getMessage("DayReport.sydj"), CommonFunc.formateWith2Point(sydj), "", "", "", "", "", "", "" });
		data.add(new Object[] { getMessage("DayReport.xsrjxf"), CommonFunc.formateWith2Point(xsrjxf), "", getMessage("DayReport.hycz"), CommonFunc.formateWith2Point(hycz), "", "", "", "", "", "", "" });
		
		data.add(new Object[] { "", "", "", getMessage("DayReport.hyzs"), CommonFunc.formateWith2Point(hyzs), "", "", "", "", "", "", "" });
		data.add(new Object[] { "", "", "", getMessage("DayReport.hytk"), CommonFunc.formateWith2Point(hytk), "", "", "", "", "", "", "" });
		
		data.add(new Object[] { getMessage("DayReport.ssrjxf"), CommonFunc.formateWith2Point(ssrjxf), "", getMessage("DayReport.hyxf"), CommonFunc.formateWith2Point(hyxf), "", "", "", "", "", "", "" });
		data.add(new Object[] { getMessage("DayReport.rjxf"), CommonFunc.formateWith2Point(rjxf), "", getMessage("DayReport.ws"), CommonFunc.formateWith2Point(ws), "", "", "", "", "", "", "" });
		data.add(new Object[] { "", "", "", getMessage("YueBaoBiao.jiShiFeiYong"), CommonFunc.formateWith2Point(jsjjfy), "", "", "", "", "", "", "" });
		data.add(new Object[] { getMessage("DayReport.xfbs"), biShu.toString(), "", getMessage("DayReport.qtsr"), CommonFunc.formateWith2Point(qtsr), "", "", "", "", "", "", "" });
		data.add(new Object[] { getMessage("DayReport.cds"), cds.toString(), "", getMessage("DayReport.qtfy"), CommonFunc.formateWith2Point(qtfy), "", "", "", "", "", "", "" });
		data.add(new Object[] { getMessage("DayReport.zds"), zds.toString(), "", getMessage("DayReport.fwf"), CommonFunc.formateWith2Point(fwf), "", "", "", "", "", "", "" });
		data.add(new Object[] { getMessage("YueBaoBiao.djxf"), CommonFunc.formateWith2Point(djxf), "", "", "", "","" , "", "", "", "", "" });
		
		data.add(new Object[] { getMessage("DayReport.zsje"), CommonFunc.formateWith2Point(zsje), "", getMessage("DayReport.lt"), CommonFunc.formateWith2Point(lt), "", "", "", "", "", "", "" });
		data.add(new Object[] { getMessage("DayReport.tcje"), CommonFunc.formateWith2Point(tcje), "", getMessage("DayReport.sf"), CommonFunc.formateWith2Point(sf), "", "", "", "", "", "", "" });
		data.add(new Object[] { "", "", "", getMessage("DayReport.gsf"), CommonFunc.formateWith2Point(gsf), "", "", "", "", "", "", "" });
		data.add(new Object[] { "", "", "", getMessage("DayReport.zjxfc"), CommonFunc.formateWith2Point(bzdxfc), "", "", "", "", "", "", "" });
		data.add(new Object[] { getMessage("DayReport.fbje"), CommonFunc.formateWith2Point(fpje), "", getMessage("DayReport.zke"), CommonFunc.formateWith2Point(zk), "", "", "", "", "", "", "" });
        
		String dsjeStr = getMessage("YueBaoBiao.duoshoujine");
		if (PublicDefault.language == IWD.LanguageType.TraditionalChinese) {
            dsjeStr = getMessage("YueBaoBiao.xiaoFei");
		}
		data.add(new Object[] { getMessage("DayReport.xfdWMDS"), String.valueOf(xfdWMDS), "", dsjeStr, CommonFunc.formateWith2Point(dsje), "", "", "", "", "", "", "" });

		data.add(new Object[] { getMessage("DayReport.xfdWMJE"), CommonFunc.formateWith2Point(xfdWMJE), "", getMessage("YueBaoBiao.shaoshoujine"), CommonFunc.formateWith2Point(shaoShouJinE), "", "", "", "", "", "", "" });
		int endIndex = data.size();
		
		List<Object[]> left = new ArrayList<Object[]>();
		List<Object[]> right = new ArrayList<Object[]>();
		// Walks from the last row to the first, so removing row i leaves earlier indexes valid and
		// each side list ends up reversed. Inserting each rebuilt row at beginIndex reverses it
		// again: pairs A, B, C are collected as C, B, A and end as A, B, C.
		for (int i = endIndex - 1; i >= beginIndex;  --i) {
			Object[] row = data.get(i);
			Object[] leftObj = Arrays.copyOfRange(row, 0, 2);
			// With cbxsHideXiaoFeiHuiZong checked, no left pairs are collected, so cells 0-1 of
			// the rebuilt rows stay empty.
			if (!cbxsHideXiaoFeiHuiZong.isSelected()) {
				addObj(left, leftObj);			    
			}
			Object[] rightObj = Arrays.copyOfRange(row, 3, 5);
			addObj(right, rightObj);
			data.remove(i);
		}
		int max = Math.max(left.size(), right.size());
		for (int i = 0; i < max; ++i) {
			// Rebuilt rows have 11 cells and are padded to the column count later in
			// getDataSourceInMem.
			Object[] row = new Object[] { "", "", "", "", "", "", "", "", "", "", "" };
			if (i < left.size()) {
				Object[] leftObj = left.get(i);
				row[0] = leftObj[0];
				row[1] = leftObj[1];
			}
			
			if (i < right.size()) {
				Object[] rightObj = right.get(i);
				row[3] = rightObj[0];
				row[4] = rightObj[1];
			}			
			data.add(beginIndex, row);
		}		
	}

	/**
	 * Ignores a pair whose value equals "" and otherwise adds it, unless cbxHideZeroVal is checked
	 * and the value parses to zero. Values are formatted text, so "0.00" is dropped when zeros are
	 * hidden.
	 */
	private void addObj(List<Object[]> side, Object[] pair) {
		if (pair[1].equals("")) {
			return;
		}
				
		if (!cbxHideZeroVal.isSelected()) {
			side.add(pair);
		} else if ((Double.valueOf(pair[1].toString())) != 0) {
			side.add(pair);
		}
	}
	
	/**
	 * Sums Bi_Outcome_Income.JinE with Flag 'IN' in the date and time range; the outer ISNULL
	 * gives 0 when nothing matches, so addXfdInfo can format the result directly.
	 */
	private BigDecimal findQiTaShouRu(){
		String sql = "SELECT ISNULL(SUM(ISNULL(JinE, 0)), 0) FROM Bi_Outcome_Income WHERE Flag = 'IN'";
		sql += String.format("AND %s \n", getXFDRiQiDuanSql("CreateTime", "CreateTime"));
		sql += getShiJianDuanSql("CreateTime");
		return (BigDecimal) executeSqlRetObj(sql);
	}
	
	@SuppressWarnings("boxing")
	private void addXfcpInfoACPXLTJ(List<Object[]> data, List<Object[]> xfcpInfo){
	    Map<Integer, BigDecimal> colIdxToSum = new HashMap<Integer, BigDecimal>();
	    String curXl = "";
        for (Object[] v : xfcpInfo) {
            String dl = (String) v[0];
            String xl = (String) v[1];
            if (!curXl.equals(xl)) {
                if (!isNull(curXl)) {
                    Object[] vToAdd = new Object[16];
                    // The 16-cell total row puts the label in cell 2 and the sums at their own
                    // indexes; every other cell stays null.
                    vToAdd[2] = curXl + getMessage("HeJi");
                    for (Integer colIdx : colIdxToSum.keySet()) {
                        vToAdd[colIdx] = colIdxToSum.get(colIdx);
                    }
                    data.add(vToAdd);
                }
                data.add(new Object[] { "", "", "", "", "", "", "", "", "","", "", "", "" });
                data.add(new Object[] { "", "", dl, xl, "", "", "", "","", "", "", "", "" });
                
                data.add(new Object[] { "", "",
                        getMessage("CaiPinXiaoShouMingXi.caiMing"), 
                        getMessage("CaiPinXiaoShouMingXi.dianCaiShuLiang"), 
                        getMessage("CaiPinXiaoShouMingXi.tuiCaiShuLiang"),
                        getMessage("CaiPinXiaoShouMingXi.zengCaiShuLiang"),
                        getMessage("CaiPinXiaoShouMingXi.xiaoFeiShuLiang"), 
                        getMessage("CaiPinXiaoShouMingXi.danWei"),
                        getMessage("CaiPinXiaoShouMingXi.danJia"), 
                        getMessage("CaiPinXiaoShouMingXi.xiaoFeiE"), 
                        getMessage("CaiPinXiaoShouMingXi.JiaGongFei"),
                        getMessage("CaiPinXiaoShouMingXi.fuWuFei"), 
                        getMessage("YingYeMingXi.yingShouJinE"), 
                        getMessage("YueBaoBiao.zsje"),
                        getMessage("GuKeFenXi.zkje"), 
                        getMessage("YingYeMingXi.shiShouJinE") });
                colIdxToSum.put(3, BigDecimal.ZERO);
                colIdxToSum.put(4, BigDecimal.ZERO);
                colIdxToSum.put(5, BigDecimal.ZERO);
                colIdxToSum.put(6, BigDecimal.ZERO);
                colIdxToSum.put(9, BigDecimal.ZERO);
                colIdxToSum.put(10, BigDecimal.ZERO);
                colIdxToSum.put(11, BigDecimal.ZERO);
                colIdxToSum.put(12, BigDecimal.ZERO);
                colIdxToSum.put(13, BigDecimal.ZERO);
                colIdxToSum.put(14, BigDecimal.ZERO);
                colIdxToSum.put(15, BigDecimal.ZERO);
            }
            curXl = xl;
            // Cells 0 and 1 of the query's own row are blanked before it is added, since the group
            // row above already shows DaLei and XiaoLei.
            v[0] = "";
            v[1] = "";
            data.add(v);
            // Only indexes present in colIdxToSum are added: 3-6 and 9-15. A null in any of those
            // cells would make add throw.
            for (int i = 0; i < v.length; ++i) {
                BigDecimal sum = colIdxToSum.get(i);
                if (sum != null) {
                    sum = sum.add((BigDecimal) v[i]);
                    colIdxToSum.put(i, sum);
                }
            }
        }
        Object[] vToAdd = new Object[16];
        vToAdd[2] = curXl + getMessage("HeJi");
        for (Integer colIdx : colIdxToSum.keySet()) {
            vToAdd[colIdx] = colIdxToSum.get(colIdx);
        }
        data.add(vToAdd);
	}
	
	@SuppressWarnings("boxing")
	private void addXfcpInfo(List<Object[]> data, List<Object[]> xfcpInfo){
	    data.add(new Object[] { "", "", "", "", "", "", "", "", "","", "", "", "" });
        data.add(new Object[] { "", "", "", "", "", "", "", "", "","", "", "", "" });
        
        data.add(new Object[] { getMessage("CaiPinXiaoShouMingXi.daLei"),
                getMessage("CaiPinXiaoShouMingXi.xiaoLei"),
                getMessage("CaiPinXiaoShouMingXi.caiMing"), 
                getMessage("CaiPinXiaoShouMingXi.dianCaiShuLiang"), 
                getMessage("CaiPinXiaoShouMingXi.tuiCaiShuLiang"),
                getMessage("CaiPinXiaoShouMingXi.zengCaiShuLiang"),
                getMessage("CaiPinXiaoShouMingXi.xiaoFeiShuLiang"), 
                getMessage("CaiPinXiaoShouMingXi.danWei"),
                getMessage("CaiPinXiaoShouMingXi.danJia"), 
                getMessage("CaiPinXiaoShouMingXi.xiaoFeiE"), 
                getMessage("CaiPinXiaoShouMingXi.JiaGongFei"),
                getMessage("CaiPinXiaoShouMingXi.fuWuFei"), 
                getMessage("YingYeMingXi.yingShouJinE"), 
                getMessage("YueBaoBiao.zsje"),
                getMessage("GuKeFenXi.zkje"), 
                getMessage("YingYeMingXi.shiShouJinE") });
        
        Map<Integer, BigDecimal> colIdxToSum = new HashMap<Integer, BigDecimal>();
        colIdxToSum.put(3, BigDecimal.ZERO);
        colIdxToSum.put(4, BigDecimal.ZERO);
        colIdxToSum.put(5, BigDecimal.ZERO);
        colIdxToSum.put(6, BigDecimal.ZERO);
        colIdxToSum.put(9, BigDecimal.ZERO);
        colIdxToSum.put(10, BigDecimal.ZERO);
        colIdxToSum.put(11, BigDecimal.ZERO);
        colIdxToSum.put(12, BigDecimal.ZERO);
        colIdxToSum.put(13, BigDecimal.ZERO);
        colIdxToSum.put(14, BigDecimal.ZERO);
        colIdxToSum.put(15, BigDecimal.ZERO);
        for (Object[] v : xfcpInfo) {
            data.add(v);
            for (int i = 0; i < v.length; ++i) {
                BigDecimal sum = colIdxToSum.get(i);
                if (sum != null) {
                    sum = sum.add((BigDecimal) v[i]);
                    colIdxToSum.put(i, sum);
                }
            }
        }
        
        Object[] vToAdd = new Object[16];
        vToAdd[0] = getMessage("HeJi");
        for (Integer colIdx : colIdxToSum.keySet()) {
            vToAdd[colIdx] = colIdxToSum.get(colIdx);
        }
        data.add(vToAdd);
	}

	/**
	 * Same query as findQiTaShouRu for Flag 'OUT'; addXfdInfo multiplies the result by -1.
	 */
	private BigDecimal findQiTaFeiYong() {
		String sql = "SELECT ISNULL(SUM(ISNULL(JinE, 0)), 0) FROM Bi_Outcome_Income WHERE Flag = 'OUT'";
		sql += String.format("AND %s \n", getXFDRiQiDuanSql("CreateTime", "CreateTime"));
		sql += getShiJianDuanSql("CreateTime");
		return (BigDecimal) executeSqlRetObj(sql);
	}
	
	/**
	 * Builds ReSyncBillDlg on the first click, with the message source, session factory and IWD,
	 * and calls init only then. Every click refreshes the same dialog through reflash before
	 * showing it.
	 */
	@SuppressWarnings("serial")
    private class ReSyncBillToServer extends AbstractAction {
	    
	    private ReSyncBillDlg innerDlg;
	    
        public ReSyncBillToServer() {
            super(DayMingXi.this.getMessage("DayMingXi.ReSyncBillToServer"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (innerDlg == null) {
                innerDlg = new ReSyncBillDlg(owner);
                innerDlg.setMessageSource(getMessageSource());
                innerDlg.setSessionFactory(getSessionFactory());
                innerDlg.setIwd(getIwd());
                innerDlg.init();                
            }
            innerDlg.reflash("");
            innerDlg.setVisible(true);
        }
	}
	/**
	 * Reloads cbShowSYR with the StaffName of each XiTongYongHu row of Type 'Staff', passing the
	 * current selection to resetCombox; reflash calls this before the base refresh.
	 */
	private void resetSYR() {
        String sql = "";
        sql += "SELECT StaffName\n";
        sql += "FROM XiTongYongHu\n";
        sql += "WHERE Type = 'Staff'\n";
        List<String> syr = executeSqlRetList(sql);
        resetCombox(cbShowSYR, syr, true,cbShowSYR.getSelectedItem());
    }
}
