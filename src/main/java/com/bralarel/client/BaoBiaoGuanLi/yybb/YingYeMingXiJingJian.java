/*
 * Builds an in-memory business summary report from several SQL queries over one date period,
 * time-of-day window and store choice. layoutPara lays out the filter panel, resets the period
 * combo and rebuilds parasForWeb, and reflash runs it before every base refresh.
 * getDataSourceInMem then drives the data: payment-method totals and department or category income
 * are paired into four-column rows, followed by bill statistics and a list of 'ZG' payment items.
 * The g_ShowLiRunBuMen flag is read in three places (columns, income query, total label), and each
 * must agree. isShowRealBill both adds the adjustment button and drops the Hide filter from most
 * queries.
 */
package com.bralarel.client.BaoBiaoGuanLi.yybb;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.BaoBiaoGuanLi.FalseAccountPlayDlg;
import com.bralarel.client.Main;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.StatusInfoBar;
import com.bralarel.framework.comUtil.HibernateQueryResultDataSource;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.xcomponent.XDialog;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import net.sf.jasperreports.engine.design.JasperDesign;

/**
 * Report class that fills the DynamicReportBase hooks: the filter layout, title and column
 * definitions, report parameters, and the row data built in getDataSourceInMem.
 */
public class YingYeMingXiJingJian extends DynamicReportBase {

	/**
	 * Created once in createInnerPara and placed on every layoutPara pass. It opens the dialog for
	 * Bi_Outcome_Income, the table that findQiTaShouRu and findQiTaFeiYong sum.
	 */
	private JButton btnFeiYongChaKan;

	// 营业单-营业单调整
	private JButton btnA_B_Bill;
	
	@Override
	public String getQXKey() {
		// Fixed key string handed to the base class; this class does not read it itself.
		return "yingYeFenXi";
	}
	
	@Override
	public void reflash() {
		// The filter panel is rebuilt before the base refresh, so the period combo is reset and
		// parasForWeb is rebuilt on every refresh, not only the first.
		layoutPara(filterPanel);
		super.reflash();
	}	

	@Override
	protected void createInnerPara() {
		// The button is built here, not in layoutPara, so each re-layout adds the same instance
		// instead of creating a new one.
		btnFeiYongChaKan = new JButton(new ActionFeiYongChaKan());
		btnFeiYongChaKan.setText(getMessage("DayMingXi.FeiYongChaKan"));
		btnFeiYongChaKan.setIcon(ImageManager.getImgIcon("Icon/16-16/document_edit.png"));
		fixSize(btnFeiYongChaKan, ParaForInputBase.fixSizeForLable);
		
		// 设置excel等导出文件不需要分页
		setIgnorePagination(true);
	}

	@Override
	protected void layoutPara(JPanel panel) {
		// Two filter rows: the date period, dates and store, then the time-of-day controls. The
		// buttons follow the second row, or sit on a third row when the adjustment button is
		// shown.
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.addHorizontalGlue();

		pb.addBlankLn();
		
		pb.add(labTime);
		pb.add(cbTime);
		pb.add(beginTimeLbl);
		pb.add(beginTimeSpin);
		pb.add(endTimeLbl);
		pb.add(endTimeSpin);
		
		// Only when real bills are shown does a new line start with the adjustment button;
		// otherwise btnFeiYongChaKan and btnShaXin continue the time-of-day row.
		if (isShowRealBill()) {
			pb.addBlankLn();
			// crtFalseAccountPlayBtn returns the same cached button on later calls, so repeated
			// layouts do not stack new buttons or actions.
			pb.add(crtFalseAccountPlayBtn());
		}
		pb.add(btnFeiYongChaKan);
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		pb.doLayout(panel);

		// Swing item listeners fire only on a real change of selection, so selecting index 0 first
		// makes the move to index 2 a change even when 2 was already chosen.
		cbShiJianDuan.setSelectedIndex(0);
		cbShiJianDuan.setSelectedIndex(2);
		
		// 服务器查询条件值
		parasForWeb.clear();
		// The list was cleared just above, so each refresh rebuilds it rather than appending
		// duplicates. It holds the period, the two dates, the store and btnShaXin, but not the
		// time-of-day controls.
		parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
		parasForWeb.add(new ParaForWeb(btnShaXin));
	}

	@Override
	protected void initTitleInfo() {
		// Each entry pairs a title text with a number passed to the base class. The list is
		// cleared first so repeated initialisation does not duplicate lines.
		titleInfo.clear();
		titleInfo.add(new Object[] { getMessage("DayMingXi.reportTitle"), 14});
		// This is a JasperReports parameter expression, resolved from the tongJiRiQi value that
		// getParaInReoprt puts in its map.
		titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9});
	}
	
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara){
		// This report always uses the four-column portrait layout built below.
		return initColInfoNoCaiPing(modInnerPara);
	}

	@SuppressWarnings("unused")
	protected List<ColInfo> initColInfoNoCaiPing(Boolean modInnerPara){
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		
		// Four equal columns share the portrait width, so a width of 520 would give 130 per
		// column. Any remainder from the integer division is left unused.
		int width = A4_PAR_COL_WIDTH / 4;
		
		colsTmp.add(new ColInfo("zffs", "", width, java.lang.String.class));
		colsTmp.add(new ColInfo("srhj", "", width, java.lang.String.class));
		// The third column follows the same flag that findBuMenInfo uses to choose departments or
		// dish categories, so the header matches the data.
		if( getQjcsManager().getBoolValue(QJCSManager.g_ShowLiRunBuMen)){
			colsTmp.add(new ColInfo("sybm", "", width, java.lang.String.class));
		}else{
			colsTmp.add(new ColInfo("sydl", "", width, java.lang.String.class));
		}
		// Only srhj1 has its header set here; the loop below fills every blank header from a
		// "DayReport." key.
		colsTmp.add(new ColInfo("srhj1", getMessage("DayReport.srhj"), width, java.lang.String.class));

		for (ColInfo c : colsTmp) {
			// For example, the column named zffs gets the text of message key DayReport.zffs.
			if (c.dspName.equals("")) {
				c.dspName = getMessage(String.format("DayReport.%s", c.name));
			}
		}
		
		return colsTmp;
	}

	@SuppressWarnings("unused")
	protected List<ColInfo> initColInfoWithCaiPing(Boolean modInnerPara){
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		
		// Landscape variant of the list above, dividing A4_LAN_COL_WIDTH by five.
		int width = A4_LAN_COL_WIDTH / 5;
		
		colsTmp.add(new ColInfo("zffs", "", width, java.lang.String.class));
		colsTmp.add(new ColInfo("srhj", "", width, java.lang.String.class));
		if( getQjcsManager().getBoolValue(QJCSManager.g_ShowLiRunBuMen)){
			colsTmp.add(new ColInfo("sybm", "", width, java.lang.String.class));
		}else{
			colsTmp.add(new ColInfo("sydl", "", width, java.lang.String.class));
		}
		colsTmp.add(new ColInfo("srhj1", getMessage("DayReport.srhj"), width, java.lang.String.class));
		colsTmp.add(new ColInfo("blank2", "", (A4_LAN_COL_WIDTH - width * 10), java.lang.String.class));

		for (ColInfo c : colsTmp) {
			if (c.dspName.equals("")) {
				c.dspName = getMessage(String.format("DayReport.%s", c.name));
			}
		}
		
		return colsTmp;
	}	
	
	@Override
	protected void initParaInfo() {
		paraInfos.clear();
		// Both parameters are declared as strings; getParaInReoprt supplies only tongJiRiQi.
		paraInfos.add(new ParaInfo("title", java.lang.String.class));
		paraInfos.add(new ParaInfo("tongJiRiQi", java.lang.String.class));
	}

	@Override
	protected String getReportSaveName() {
		// The name is the message prefix plus the start and end dates. Every '-' in the whole
		// result, prefix included, is removed, so dates formatted with dashes come out as bare
		// digits.
		return String.format("%s_%s_%s", 
				getMessage("DayMingXi.saveName"), 
				sdfDate.format(paraKaiShiShiJian.getValue()),
				sdfDate.format(paraJieShuShiJian.getValue()) ).replace("-", "");
	}	
	
	/**
	 * This empty override keeps the base summary logic from running for this report; totals come
	 * from rows added in addZffsAndBm, addXfdInfo and addGuaZhangInfo.
	 */
	@Override
	protected void setReportSummary(JasperDesign jasperDesign, 
			List<ColInfo>  cols,
			String strSummaryCol){
	}
	
	/**
	 * Returns one row per ZhiFuFangShi as [name, ShiShouJinE, ZhaoHuiJinE], ordered by
	 * ZhiFuFangShiID. The LEFT JOIN with ISNULL keeps payment methods that have no payments,
	 * showing them with 0.
	 */
	private List<Object[] > findZhiFuFangShiInfo(){
		String lsShopName = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName, "");
		
		String sql = "SELECT zffs.ZhiFuFangShiName\n";
		sql += "       ,ISNULL(t.ShiShouJinE,0) ShiShouJinE\n";
		sql += "       ,ISNULL(t.ZhaoHuiJinE,0) ZhaoHuiJinE\n";
		sql += "FROM ZhiFuFangShi zffs\n";
		// The subquery groups payments by FuKuanQingKuangName and joins that name to
		// ZhiFuFangShiName, so a payment whose name matches no payment method is not counted.
		sql += "LEFT JOIN (SELECT fkqk.FuKuanQingKuangName\n";
		sql += "\t\t          ,SUM(fkqk.ZhiFuJinE) ZhiFuJinE\n";
		sql += "                  ,SUM(fkqk.ZhaoHuiJinE) ZhaoHuiJinE\n";
		sql += "                  ,SUM(fkqk.ShiShouJinE) ShiShouJinE\n";
		sql += "\t\t   FROM FuKuanQingKuangEx fkqk\n";
		sql += "\t\t   INNER JOIN XiaoFeiDanEx xfd ON fkqk.XiaoFeiD = xfd.PID\n";
		sql += String.format("\t\t   WHERE %s \n", getXFDRiQiDuanSql("xfd.YingYeRiQi", "xfd.JieZhangShiJian"));
		sql += this.getShiJianDuanSql("xfd.KaiTaiShiJian");
		// Bills with JieZhangFangShi 'LJZ' are left out here; findXiaoFeiDanInfo counts them
		// separately as cds.
		sql += "              AND xfd.JieZhangFangShi <> 'LJZ'\n";
		
		String qbfd = getMessage("YingYeMingXiBaoBiao.qbfd");
		String fdbd = getMessage("YingYeMingXiBaoBiao.fdbd");
		String shopName = (String)cbChainStore.getSelectedItem();
		// Own-store choice (the fdbd text or the configured shop name): bills of this ShopID plus
		// bills with an empty or null ShopID. Another named store matches on ShopName, and the
		// qbfd choice adds no store condition.
		if (shopName.equals(fdbd) || shopName.equals(lsShopName) ) {
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			sql += String.format("\t\tAND ((xfd.ShopID = '%s')", shopID);
			sql += " OR (xfd.ShopID = '') OR (xfd.ShopID IS NULL))\n";
		}else if (shopName != null && !"".equals(shopName) && !shopName.equals(qbfd)) {
			// Single quotes in the store name are doubled so the name stays a valid SQL string
			// literal.
			sql += String.format("\t\tAND xfd.ShopName = '%s'\n", shopName.replace("'", "''"));
		}
		
		// Unless real bills are shown, bills flagged Hide are excluded; a null Hide counts as 0.
		if (!isShowRealBill()) {
			sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
		}		
		
		sql += "\t\t   GROUP BY fkqk.FuKuanQingKuangName) t ON t.FuKuanQingKuangName = zffs.ZhiFuFangShiName\n";
		sql += "ORDER BY zffs.ZhiFuFangShiID\n";
		
		return executeSqlRetList(sql);
	}
	
	private BigDecimal findJiuXiDingJin(){
		String sql = "";
		// Sums JiuXiDingJin over order records dated by YingYeRiQi or BookTime. ISNULL yields 0
		// when nothing matches, and no store filter is applied.
		sql += "SELECT ISNULL(SUM(xfd.JiuXiDingJin), 0) jinE\n";
		sql += "FROM XiaoFeiDanOrder xfd\n";
		sql += String.format("WHERE %s \n", getXFDRiQiDuanSql("xfd.YingYeRiQi", "xfd.BookTime"));
		sql += getShiJianDuanSql("xfd.BookTime");						
		
		return (BigDecimal)executeSqlRetObj(sql);
	}
	
	private BigDecimal findJiuXiDingJinShiYong(){
		String sql = "";
		// Sums the same field for orders whose XiaoFeiDanID is a bill's OrderBillID, with bills
		// dated by closing time; addXfdInfo shows the result negated.
		sql += "SELECT ISNULL(SUM(orderDan.JiuXiDingJin), 0) jinE\n";
		sql += "FROM XiaoFeiDanOrder orderDan\n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON orderDan.XiaoFeiDanID = xfd.OrderBillID\n";
		sql += String.format("WHERE %s \n", getXFDRiQiDuanSql("xfd.YingYeRiQi", "xfd.JieZhangShiJian"));
		sql += getShiJianDuanSql("xfd.KaiTaiShiJian");						
		
		return (BigDecimal)executeSqlRetObj(sql);
	}	
	
	/**
	 * 找到卡付定金
	 */
	private BigDecimal findKaFuDingJin(){
		// Sums ShiShouJinE of order payments with Type 'HYK', dated by the order's BookTime.
		// addXfdInfo adds this to findKaFuJinE and negates the sum.
		String sql = "";
		sql += "SELECT ISNULL(SUM(fkqk.ShiShouJinE), 0) jinE\n";
		sql += "FROM FuKuanQingKuangOrder fkqk\n";
		sql += "INNER JOIN XiaoFeiDanOrder xfd ON fkqk.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE %s \n", getXFDRiQiDuanSql("xfd.YingYeRiQi", "xfd.BookTime"));
		sql += getShiJianDuanSql("xfd.BookTime");
		sql += "  AND fkqk.Type = 'HYK'\n";
		
		return (BigDecimal)executeSqlRetObj(sql);
	}
	
	private BigDecimal findKaFuJinE(){
		String sql = "";
		// Same 'HYK' payment sum, taken from closed bills instead of orders; unlike the order
		// query it honours the Hide filter.
		sql += "SELECT ISNULL(SUM(fkqk.ShiShouJinE), 0) jinE\n";
		sql += "FROM FuKuanQingKuangEx fkqk\n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON fkqk.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE %s \n", getXFDRiQiDuanSql("xfd.YingYeRiQi", "xfd.JieZhangShiJian"));
		sql += getShiJianDuanSql("KaiTaiShiJian");
		sql += "  AND fkqk.Type = 'HYK'\n";
		
		if (!isShowRealBill()) {
			sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
		}		
		
		return (BigDecimal)executeSqlRetObj(sql);
	}
	
	private BigDecimal findKaChongQu(){
		// Record names are compared with localized message texts, so the stored Name values must
		// equal these exact strings.
		String strChongZhi = getMessage("MemberCardManager.chongzhi");
		String strQuXian = getMessage("MemberCardManager.quXian");
		String strZhuanZhang = getMessage("MemberCardManager.zhuanZhang");
		
		String sql = "";
		// Rows whose Name equals the zhuanZhang text are summed with their sign reversed; all
		// other rows add Amount as stored.
		sql += String.format( "SELECT SUM( CASE WHEN Name = '%s'\n", strZhuanZhang ); 
		sql += "                 THEN -1 * Amount\n";
		sql += "                 ELSE Amount\n";
		sql += "                 END ) ChongZhi\n";
		sql += "FROM Crm_MemberFinanceRecode\n";
		sql += String.format("WHERE %s \n", getXFDRiQiDuanSql("CreateTime", "CreateTime"));
		sql += getShiJianDuanSql("CreateTime");
		sql += String.format("  AND Name IN ( '%s', '%s' )\n", strChongZhi, strQuXian );
		
		BigDecimal resultSet = (BigDecimal)executeSqlRetObj(sql);
		// SUM over no rows gives SQL NULL here, because no ISNULL wraps it; mapping it to zero
		// lets addXfdInfo add the value without a null check.
		if(resultSet == null){
			return BigDecimal.ZERO;
		}
		
		return resultSet;
	}
	
	/**
	 * 查询部门或采品大类的收入
	 * @return 名称、收入、成本
	 */
	private List<Object[] > findBuMenInfo(){
		String lsShopName = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName, "");
		
		// 是否按利润部门显示，如否按采品大类显示
		boolean isShowLiRunBu = getQjcsManager().getBoolValue(QJCSManager.g_ShowLiRunBuMen);
		
		// The query lists names (departments or dish categories) and LEFT JOINs them to summed
		// ShiPinFei (cp) and summed JiaGongFei (zf). sr is spf plus jgf with nulls as 0, and cb is
		// always 0.
		String sql = "";
		
		if( isShowLiRunBu){
			sql = "SELECT dt.DepartmentName\n";
		}else{
			sql = "SELECT dt.CaiPingDaiLeiName\n";
		}
		
		sql += "       ,ISNULL(spf,0) + ISNULL(jgf,0) sr\n";
		sql += "       ,0 cb\n";
		
		if( isShowLiRunBu){
			sql += "FROM (\n";
			String qbfd = getMessage("YingYeMingXiBaoBiao.qbfd");
			String fdbd = getMessage("YingYeMingXiBaoBiao.fdbd");
			String shopName = (String)cbChainStore.getSelectedItem();
			// With the all-stores choice, only departments of this ShopID or with no shop are
			// listed, and DISTINCT yields one row per department name.
			if (shopName.equals(qbfd)) {
				String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				sql += "SELECT DISTINCT DepartmentName FROM Department\n";
				sql += "      WHERE Type = 'RenShiBuMen'\n";
				sql += String.format("      AND ((ShopID = '%s')", shopID);
				sql += " OR (ShopID = '') OR (ShopID IS NULL))\n";
			}else if (shopName.equals(fdbd) || shopName.equals(lsShopName) ) {
				String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				sql += "SELECT DepartmentID,DepartmentName FROM Department\n";
				sql += "      WHERE Type = 'RenShiBuMen'\n";
				sql += String.format("      AND ((ShopID = '%s')", shopID);
				sql += " OR (ShopID = '') OR (ShopID IS NULL))\n";
			}else if (shopName != null && !"".equals(shopName) && !shopName.equals(qbfd)) {
				sql += "SELECT DepartmentID,DepartmentName FROM Department\n";
				sql += "      WHERE Type = 'RenShiBuMen'\n";
				sql += String.format("      AND ShopName = '%s'\n", shopName.replace("'", "''"));
			}else {
				sql += "SELECT DepartmentID,DepartmentName FROM Department\n";
				sql += "      WHERE Type = 'RenShiBuMen'\n";
			}
			sql += ") dt\n";
			
			// Dish income is joined to departments by name (BuMen to DepartmentName), not by ID.
			sql += "LEFT JOIN (SELECT xfcp.BuMen\n";				
			
		}else{
			sql += "FROM CaiPingDaiLei dt\n";
			sql += "LEFT JOIN (SELECT xfcp.DaLei\n";
		}
		
		sql += "\t\t       ,SUM(xfcp.ShiPinFei) spf\n";
		sql += "\t\tFROM XiaoFeiCaiPingEx xfcp\n";
		sql += "\t\tINNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("\t\t   WHERE %s \n", getXFDRiQiDuanSql("xfd.YingYeRiQi", "xfd.JieZhangShiJian"));
		sql += this.getShiJianDuanSql("xfd.KaiTaiShiJian");
		sql += "                   AND xfd.JieZhangFangShi <> 'LJZ'\n";
		// Dish lines with ZengSong = 1 are left out of income, in both this subquery and the
		// processing-fee one.
		sql += "\t\t           AND xfcp.ZengSong <> 1\n";
		// The bill store condition here comes from sqlHelper, not from the inline store checks
		// used in the other queries of this file.
		sql += sqlHelper.addShopFillterSql("xfd");
		
		if (!isShowRealBill()) {
			sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
		}		
		
		if( isShowLiRunBu){
			sql += "\t\tGROUP BY xfcp.BuMen) cp ON cp.BuMen = dt.DepartmentName\n";
			sql += "LEFT JOIN (SELECT zf.BuMen\n";
		}else{
			sql += "\t\tGROUP BY xfcp.DaLei) cp ON cp.DaLei = dt.CaiPingDaiLeiName\n";
			// In category mode, a processing fee booked under the mrbm department text is credited
			// to its dish's DaLei, and any other BuMen is kept as is. For example, a fee under
			// mrbm on a dish of category X counts toward X.
			sql += String.format("LEFT JOIN (SELECT CASE WHEN zf.BuMen = '%s' THEN xfcp.DaLei ELSE zf.BuMen END BuMen\n", getMessage("AddPrn_DepartmentDlg.mrbm"));
		}
		
		sql += "\t\t       ,SUM(zf.JiaGongFei) jgf\n";
		sql += "\t\tFROM ZuoFaInShiFaEx zf\n";
		sql += "\t\tINNER JOIN CaiShiFaEx csf ON csf.PID = zf.ShiFa\n";
		sql += "\t\tINNER JOIN XiaoFeiCaiPingEx xfcp ON csf.Cai = xfcp.PID\n";
		sql += "\t\tINNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("\t\t   WHERE %s \n", getXFDRiQiDuanSql("xfd.YingYeRiQi", "xfd.JieZhangShiJian"));
		sql += this.getShiJianDuanSql("xfd.KaiTaiShiJian");
		sql += "                   AND xfd.JieZhangFangShi <> 'LJZ'\n";
		sql += "\t\t           AND xfcp.ZengSong <> 1\n";
		sql += sqlHelper.addShopFillterSql("xfd");
		
		if (!isShowRealBill()) {
			sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
		}		
		
		if( isShowLiRunBu){
			sql += "\t\tGROUP BY zf.BuMen) zf ON zf.BuMen = dt.DepartmentName\n";
		}else{
			// The GROUP BY repeats the same CASE as the SELECT, so fees are grouped by the value
			// that is joined to CaiPingDaiLeiName.
			sql += String.format("\t\tGROUP BY  CASE WHEN zf.BuMen = '%s' THEN xfcp.DaLei ELSE zf.BuMen END) zf ON zf.BuMen = dt.CaiPingDaiLeiName\n",
				getMessage("AddPrn_DepartmentDlg.mrbm"));
		}
		
		if( isShowLiRunBu){
			sql += "ORDER BY dt.DepartmentName\n";
		}else{
			// Departments sort by name, categories by ShowOrder descending and then by ID.
			sql += "ORDER BY dt.ShowOrder DESC, dt.CaiPingDaiLeiID ASC\n";
		}			
		
		return executeSqlRetList(sql);
	}
	
	private Object[ ] findXiaoFeiDanInfo(){
		
		String lsShopName = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName, "");
		// One aggregate row with thirteen columns, in the exact order addXfdInfo reads by index.
		String sql = "\nSELECT ISNULL(SUM(RenShu),0) rs\n";
		sql += "       ,COUNT(1) bs\n";
		sql += "       ,ISNULL(SUM(ZengSongJinE),0) zsje\n";
		sql += "       ,ISNULL(SUM(TuiCaiJinE),0) tcje\n";
		sql += "       ,ISNULL(SUM(FaPiaoJinE),0) fpje\n";
		sql += "       ,ISNULL(SUM(FuWuFei),0) fwf\n";
		sql += "       ,ISNULL(SUM(LingTou),0) lt\n";
		sql += "       ,ISNULL(SUM(Tax),0) sf\n";
		// Discount is shown negative. For example, ZheKouE 30 and ZuiDiXiaoFeiCha 10 give zk =
		// -20.
		sql += "       ,-1 * ISNULL(SUM(ZheKouE - ZuiDiXiaoFeiCha),0) zk\n";
		sql += "       ,ISNULL(SUM(WeiShu),0) ws\n";
		sql += "       ,ISNULL(SUM(ShiShouJinE),0) ssje\n";
		// cds counts 'LJZ' bills in the same period and time window, always excluding hidden ones
		// and with no store filter; the main query below excludes those bills.
		sql += "       ,(SELECT COUNT(1)\n";
		sql += "         FROM XiaoFeiDanEx\n";
		sql += String.format("         WHERE %s \n", getXFDRiQiDuanSql("YingYeRiQi", "JieZhangShiJian"));
		sql += getShiJianDuanSql("KaiTaiShiJian");
		sql += "               AND JieZhangFangShi = 'LJZ'\n";
		sql += "               AND ISNULL(Hide, 0) = 0) cds\n";
		// Without ISNULL this SUM is NULL when no bills match; addXfdInfo turns that into zero.
		sql += "       ,-1 * SUM(YingShouJinE - ShiShouJinE) jsssce\n";
		sql += "FROM XiaoFeiDanEx\n";
		sql += String.format("WHERE %s\n", getXFDRiQiDuanSql("YingYeRiQi", "JieZhangShiJian"));
		sql += this.getShiJianDuanSql("KaiTaiShiJian");
		sql += "      AND JieZhangFangShi <> 'LJZ'\n";
		
		String qbfd = getMessage("YingYeMingXiBaoBiao.qbfd");
		String fdbd = getMessage("YingYeMingXiBaoBiao.fdbd");
		String shopName = (String)cbChainStore.getSelectedItem();
		if (shopName.equals(fdbd) || shopName.equals(lsShopName) ) {
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			sql += String.format("\t\tAND ((ShopID = '%s')", shopID);
			sql += " OR (ShopID = '') OR (ShopID IS NULL))\n";
		}else if (shopName != null && !"".equals(shopName) && !shopName.equals(qbfd)) {
			sql += String.format("\t\tAND ShopName = '%s'\n", shopName.replace("'", "''"));
		}		
		
		if (!isShowRealBill()) {
			sql += "      AND ISNULL(Hide, 0) = 0\n";
		}
		
		// The aggregate query returns one row, read here as an object array.
		return (Object[])executeSqlRetObj(sql);
	}

	@Override
	protected HibernateQueryResultDataSource getDataSourceInMem(){
		//取支付方式信息
		List<Object[]> zffsInfo = this.findZhiFuFangShiInfo();
		
		//取部门或采品采品大类信息
		List<Object[]> bmInfo = this.findBuMenInfo();

		//取消费单信息
		Object[] xfdInfo = this.findXiaoFeiDanInfo();

		// If any of the three base queries gives null, no data source is built. The queries run by
		// addXfdInfo and addGuaZhangInfo then do not run at all.
		if(zffsInfo == null || xfdInfo == null || bmInfo == null){
			return null;
		}

		// Rows are appended in a fixed order: payment and department pairs with their totals, then
		// bill statistics, then the 'ZG' item section.
		List<Object[] > data = new Vector<Object[] >();
		//添加支付方式和部门
		addZffsAndBm(data, zffsInfo, bmInfo);

		//添加消费单
		addXfdInfo(data, xfdInfo);

		//添加挂账信息
		addGuaZhangInfo(data);

		return new HibernateQueryResultDataSource(data, getFieldNames());
	}

	private void addGuaZhangInfo(List<Object[] > data) {
		String sql = "";
		// Lists each 'ZG' payment item on bills with MaiDanZhuangTai 'YJZ' that are not hidden,
		// within the period and time window. No store filter applies here.
		sql += "SELECT item.GuaZhangName\n";
		sql += "       ,bill.XiaoFeiDanID\n";
		sql += "       ,item.QianDanRen\n";
		sql += "       ,item.ShiShouJinE\n";
		sql += "FROM FuKuanQingKuangEx item\n";
		sql += "INNER JOIN XiaoFeiDanEx bill ON item.XiaoFeiD = bill.PID\n";
		sql += "WHERE item.Type = 'ZG'\n";
		
		sql += String.format("      AND %s\n", getXFDRiQiDuanSql("bill.YingYeRiQi", "bill.JieZhangShiJian"));
		sql += this.getShiJianDuanSql("bill.KaiTaiShiJian");
		sql += "      AND bill.MaiDanZhuangTai = 'YJZ'\n";
		sql += "      AND ISNULL(bill.Hide, 0) = 0\n";
		
		List<Object[] > dataTmp = executeSqlRetList(sql);
		
		// With no matching items the whole section, headings included, is left out.
		if(dataTmp.isEmpty()){
			return;
		}
		
		// A section heading row, then a header row; the values below go into cells 1, 3, 5 and 7,
		// leaving the rest blank.
		data.add(new Object[] { getMessage("DayReport.gzxx"), "", "", "", "", "", "","","","","",""});
		data.add(new Object[] { "", getMessage("DayReport.gzzh"), "", getMessage("DayReport.xfdh"),"", getMessage("DayReport.qdr"), "", getMessage("DayReport.gzje"),"","" ,"","","" });
		
		// The total adds the raw amounts and is formatted only once, at the end. For example, 100
		// and 50.5 give a total row of 150.50.
		BigDecimal sum = BigDecimal.ZERO;
		
		for(Object[]  v : dataTmp ){
			String gzzh = (String) v[0];
			String xfdID = (String) v[1];
			String qdr = (String) v[2];
			BigDecimal gzje = (BigDecimal) v[3];
			
			sum = sum.add(gzje);
			
			data.add(new Object[]{ "",gzzh, "",xfdID, "",qdr, "",CommonFunc.formateWith2Point(gzje),"","","","","" });
		}
		
		data.add(new Object[]{ "",getMessage("HeJi"), "","","","","",CommonFunc.formateWith2Point(sum),"","","","","" });
	}

	@Override
	protected Map<String,Object> getParaInReoprt(){
		Map<String,Object> paras = new HashMap<String,Object>();

		String strKssj = sdfDate.format(paraKaiShiShiJian.getValue());
		String strJssj = sdfDate.format(paraJieShuShiJian.getValue());
		// The date text comes from a message that takes the formatted start and end dates as its
		// two arguments.
		String tips = getMessageSource().getMessage("CaiPinXiaoShouHuiZong.tongJiRiQi", new String[] { strKssj, strJssj });
		paras.put("tongJiRiQi", tips);

		return paras;
	}
	
	/**
	 * 生成虚开按钮
	 * @return
	 */
	private JButton crtFalseAccountPlayBtn() {
		// The button is created lazily and cached, because layoutPara calls this on every refresh.
		if (btnA_B_Bill == null) {
			btnA_B_Bill = new JButton(new FalseAccountPlayAction());
			btnA_B_Bill.setText(this.getMessage("DayMingXi.zhangdantiaozheng"));
			btnA_B_Bill.setIcon(ImageManager.getImgIcon("Icon/16-16/dollar.png"));
			fixSize(btnA_B_Bill, ParaForInputBase.fixSizeForLable);
		}
		return btnA_B_Bill;
	}
	
	/**
	 * 虚开按钮触发的Action
	 */
	private class FalseAccountPlayAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			// After the dialog is shown, reflashReport reloads the report so adjustments made in
			// it are reflected.
			FalseAccountPlayDlg dlg = new FalseAccountPlayDlg(owner);
			dlg.setMessageSource(YingYeMingXiJingJian.this.getMessageSource());
			dlg.setTitle(YingYeMingXiJingJian.this.getMessage("FalseAccountPlayDlg.title"));
			dlg.setIconImage(ImageManager.getImage("Icon/48-48/Stationery.png"));
			dlg.init();
			dlg.refresh();
			dlg.setVisible(true);
			reflashReport();
		}
	}
	
	private class ActionFeiYongChaKan extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			// The content panel of DspBi_Outcome_IncomeDlg, bound to the Bi_Outcome_Income object,
			// is hosted in a fresh XDialog.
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
			
			JPanel dlgPanel = (JPanel)dialog.getContentPane();
			// The content pane is cleared and given a BorderLayout, so the panel fills the centre
			// and a StatusInfoBar sits at the bottom.
			dlgPanel.removeAll();
			dlgPanel.setLayout(new BorderLayout());
			dlgPanel.add(contentPanel, BorderLayout.CENTER);
			dlgPanel.add(new StatusInfoBar(), BorderLayout.SOUTH);
			// The dialog is made modal before it is shown, so reflashReport runs after it closes
			// and picks up changed income or expense entries.
			dialog.setModal(true);
			// The preferred size comes from the hosted panel, and pack applies it before the
			// dialog is centred on the screen.
			dialog.setPreferredSize(funcItemPanel.getOwnerDialogSize());
			dialog.pack();
			dialog.setLocationRelativeTo(null);
			dialog.setVisible(true);
			reflashReport();
		}
	}
	/**
	 * 添加支付方式和部门
	 * @param data
	 * @param zffsInfo
	 * @param bmInfo
	 */
	private void addZffsAndBm(List<Object[] > data, List<Object[] > zffsInfo, List<Object[] > bmInfo){
		// The payment total adds column 1 (ShiShouJinE) of each row; ZhaoHuiJinE in column 2 is
		// not shown.
		BigDecimal zffsSum = BigDecimal.ZERO;
		for(Object[]  v : zffsInfo ){
			BigDecimal zfje = (BigDecimal) v[1];

			zffsSum = zffsSum.add(zfje);
		}

		BigDecimal bmSrSum = BigDecimal.ZERO;
		// Column 1 here is sr, the combined food and processing fee income of each department or
		// category.
		for(Object[]  v : bmInfo ){
			BigDecimal bmSr = (BigDecimal) v[1];
			bmSrSum = bmSrSum.add(bmSr);

		}

		NumberFormat nfPI = NumberFormat.getPercentInstance();
		nfPI.setMaximumFractionDigits(2);

		// The two lists are placed side by side, so the row count is that of the longer one. For
		// example, five payment methods and three departments give five rows, the last two with
		// blank department cells.
		int max = Math.max(zffsInfo.size(), bmInfo.size());
		for(int i=0;i<max;i++){
			String zffsName = "";
			String zffsHeJi = "";

			if( i < zffsInfo.size() ){
				Object[] zffs = zffsInfo.get(i);
				zffsName = (String) zffs[0];
				BigDecimal zffsJinE = (BigDecimal) zffs[1];
				// Payment amounts are formatted by CommonFunc, while department income is rounded
				// half-even to two places (12.345 becomes 12.34).
				zffsHeJi = CommonFunc.formateWith2Point(zffsJinE);
				if(zffsJinE.compareTo(BigDecimal.ZERO) == 0){
				}
			}

			String bmName = "";
			String srHeJI = "";
			
			if( i < bmInfo.size() ){
				Object[] bm = bmInfo.get(i);
				bmName = (String) bm[0];
				BigDecimal shouRu = (BigDecimal) bm[1];
				srHeJI = shouRu.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
				if( bmSrSum.compareTo(BigDecimal.ZERO) != 0){
				}
			}

			// The four cells match the columns zffs, srhj, sybm or sydl, and srhj1.
			data.add(new Object[]{zffsName, zffsHeJi, bmName,  srHeJI });
		}

		String heJi = "";
		// The total label follows the same flag as the third column and findBuMenInfo.
		if( getQjcsManager().getBoolValue(QJCSManager.g_ShowLiRunBuMen)){
			heJi = getMessage("DayMingXi.bmhj");
		}else{
			heJi = getMessage("DayMingXi.clhj");
		}
		//合计
		data.add(new Object[] { getMessage("DayMingXi.zfhj"), zffsSum.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString(), heJi,  bmSrSum.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString() });
	}

	/**
	 * 添加消费单信息
	 * @param data
	 * @param xfdInfo
	 */
	private void addXfdInfo(List<Object[] > data, Object[ ] xfdInfo){ 
		// The indexes follow the SELECT order in findXiaoFeiDanInfo; the count and RenShu columns
		// are read as Integer and the amounts as BigDecimal.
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
		BigDecimal jsssce = (BigDecimal) xfdInfo[12];
		
		// jsssce is null when no bill matched, because its SUM has no ISNULL.
		if(jsssce == null){
			jsssce = BigDecimal.ZERO;
		}

		// zds adds the separately counted 'LJZ' bills to the counted bills, so 3 and 40 give 43.
		Integer  zds = cds + biShu;

		BigDecimal rjxf = BigDecimal.ZERO;
		// Spend per person divides ssje by RenShu at ten decimals and is shown at two; it stays
		// zero when RenShu is null or zero. For example, 1000 for 8 people gives 125.00.
		if( renShu != null && renShu != 0){
			rjxf = ssje.divide(BigDecimal.valueOf(renShu), 10, BigDecimal.ROUND_HALF_EVEN);
		}
		BigDecimal qtsr = this.findQiTaShouRu();
		// Other expense is negated so that it lowers the grand total. Card payment and used
		// deposit are likewise shown as negative amounts.
		BigDecimal qtfy = this.findQiTaFeiYong().multiply(BigDecimal.valueOf(-1));
		
		BigDecimal hycz = this.findKaChongQu();
		BigDecimal hyxf = this.findKaFuDingJin().add( this.findKaFuJinE() ).multiply( BigDecimal.valueOf(-1));
		BigDecimal ysdj = this.findJiuXiDingJin();
		BigDecimal sydj = this.findJiuXiDingJinShiYong().multiply( BigDecimal.valueOf(-1));

		// The first three rows fill only the right-hand pair of cells; the left pair stays blank.
		data.add(new Object[]{ "", "",  getMessage("DayReport.ysdj"), 	 ysdj.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString() });
		data.add(new Object[]{ "", "",  getMessage("DayReport.sydj"), 	 sydj.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString() });
		data.add(new Object[]{ "", "",  getMessage("DayReport.hycz"),    hycz.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString() });
		data.add(new Object[]{ getMessage("DayReport.rs"),  renShu.toString(),  getMessage("DayReport.hyxf"),     hyxf.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString() });
		data.add(new Object[]{ getMessage("DayReport.rjxf"),  rjxf.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString(),  getMessage("DayReport.ws"),     ws.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString() });
		data.add(new Object[]{ getMessage("DayReport.xfbs"),  biShu.toString(),  getMessage("DayReport.qtsr"),     qtsr.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString() });
		data.add(new Object[]{ getMessage("DayReport.cds"),   cds.toString(),  getMessage("DayReport.qtfy"),     qtfy.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString() });
		data.add(new Object[]{ getMessage("DayReport.zds"),	  zds.toString(),  getMessage("DayReport.fwf"),		fwf.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString()  });
		data.add(new Object[]{ getMessage("DayReport.zsje"),  zsje.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString(),  getMessage("DayReport.lt"), 		lt.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString()  });
		data.add(new Object[]{ getMessage("DayReport.tcje"),  tcje.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString(),  getMessage("DayReport.sf"), 		sf.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString()  });
		data.add(new Object[]{ getMessage("DayReport.fbje"),  fpje.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString(),  getMessage("DayReport.zke"), 		zk.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString() });
		data.add(new Object[]{ "", "",  getMessage("YueBaoBiao.ysssce"), jsssce.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString() });	
		// The grand total is qtsr + qtfy + ssje + hycz + hyxf + ysdj; sydj and the other listed
		// amounts are shown but not added. For example, 50 - 20 + 1000 + 300 - 200 + 100 gives
		// 1230.00.
		data.add(new Object[]{ "", "",  getMessage("DayReport.hj"), 	 qtsr.add(qtfy).add(ssje).add(hycz).add(hyxf).add(ysdj).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString() });
	}

	/**
	 * 查询其他收入
	 * @return
	 */
	private BigDecimal findQiTaShouRu() {
		// Sums JinE of Bi_Outcome_Income rows with Flag 'IN' in the period and time window,
		// treating null amounts as 0.
		String sql = "SELECT ISNULL(SUM(ISNULL(JinE, 0)), 0) FROM Bi_Outcome_Income WHERE Flag = 'IN'";
		sql += String.format("AND %s \n", getXFDRiQiDuanSql("CreateTime", "CreateTime"));
		sql += getShiJianDuanSql("CreateTime");

		return (BigDecimal)executeSqlRetObj(sql);
	}

	/**
	 * 查询其他费用
	 * @return
	 */
	private BigDecimal findQiTaFeiYong() {
		// Same sum for Flag 'OUT' rows; addXfdInfo negates it before display.
		String sql = "SELECT ISNULL(SUM(ISNULL(JinE, 0)), 0) FROM Bi_Outcome_Income WHERE Flag = 'OUT'";
		sql += String.format("AND %s \n", getXFDRiQiDuanSql("CreateTime", "CreateTime"));
		sql += getShiJianDuanSql("CreateTime");

		return (BigDecimal)executeSqlRetObj(sql);
	}
}
