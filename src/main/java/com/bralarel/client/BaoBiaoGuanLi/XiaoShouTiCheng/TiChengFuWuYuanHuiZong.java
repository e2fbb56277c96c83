/*
 * Builds a report that totals sales amount and sales commission per person over a chosen date
 * range, for bills in status 'YJZ'. getSqlForDataSource picks one of three queries from two
 * boolean settings, and the global unit-based flag takes precedence over the by-sales-person
 * setting. The checkbox built in createInnerPara saves the by-sales-person setting and rebuilds
 * the report when toggled. reflash reads that setting back into the checkbox before refreshing, so
 * createInnerPara must have run first.
 */
package com.bralarel.client.BaoBiaoGuanLi.XiaoShouTiCheng;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

//销售提成按服务员汇总
public class TiChengFuWuYuanHuiZong extends DynamicReportBase{
	private JCheckBox cbxAYXRTJ;
	
	public TiChengFuWuYuanHuiZong(){
		setNeedProgressBar(true);
	}
	
	@Override
	public String getQXKey() {
		return "xiaoShouTiChen";
	}
	
	public void reflash(){
		// Defaults to false when the setting is absent, and the checkbox must already exist, since
		// createInnerPara is what assigns it.
		cbxAYXRTJ.setSelected(SpringContextAdapter.getInstance().getQjcsManager().
				getBoolValue(TiChengMingXi.key_SetAnYingXiaoRenTongJi,false));
		// Clicking the refresh button runs the report through the same path as a user click.
		btnShaXin.doClick();
	}
	
	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		titleInfo.add(new Object[]{getMessage("TiChengFuWuYuanHuiZong.reportTitle"),14});
		// The $P{tongJiRiQi} expression pulls its text from the tongJiRiQi report parameter
		// declared in initParaInfo.
		titleInfo.add(new Object[]{"$P{tongJiRiQi}",9});
	}
	
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		
		int sumWidth = A4_WIDTH - LEFT_MARGIN - RIGHT_MARGIN;
		// Integer division can leave a remainder, which the last column absorbs: a usable width of
		// 500 gives columns of 166, 166 and 168.
		int width = sumWidth / 3;
		colsTmp.add(new ColInfo("fuWuYuan", getMessage("TiChengFuWuYuanHuiZong.fwy"), width, String.class));
		colsTmp.add(new ColInfo("xiaoShouJinE", getMessage("TiChengFuWuYuanHuiZong.xsje"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("xiaoShouTiCheng", getMessage("TiChengFuWuYuanHuiZong.xstc"), sumWidth - 2 * width, BigDecimal.class));
		return colsTmp;
	}
	
	@Override
	protected void initParaInfo() {
		paraInfos.clear();
		paraInfos.add(new ParaInfo("title",String.class));
		paraInfos.add(new ParaInfo("tongJiRiQi",String.class));
	}

	@Override
	protected String getReportSaveName() {
		// The save name is the localized prefix, then start date, underscore, end date, with every
		// dash removed from the whole string, prefix included.
		String saveFileName = String.format("%s%s_%s", getMessage("XiaoShouTiChengFuWuYuanHuiZong.saveName"), sdfDate.format(
				paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()))
				.replace("-", "");
		return saveFileName;
	}

	@Override
	protected String getSqlForDataSource() {
		// When the in-memory unit-based flag is on, the checkbox setting is ignored.
		if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_TiChengAnJiLiangDanWei, false)){
			return getSqlForDataSourceByJiLiang();
		}
		
		if(SpringContextAdapter.getInstance().getQjcsManager().
				getBoolValue(TiChengMingXi.key_SetAnYingXiaoRenTongJi, false)){
			return getSqlForDataSourceAYXRTJ();
		}
		
		String sql = "";
		sql += "SELECT xfcp.DianCaiRen\n";
		sql += "	,SUM(xfcp.ShiPinFei) spf\n";
		// Per line, commission is sale amount times the line's percent when IsTiChengPer is 1,
		// otherwise the line's stored total: an amount of 200 at 0.05 gives 10.
		sql += "	,SUM(CASE WHEN ISNULL(xfcp.IsTiChengPer, 0) = 1 THEN xfcp.ShiPinFei * xfcp.TiChengPercent ELSE xfcp.ZongTiCheng END) ztc\n";
		sql += "FROM XiaoFeiCaiPingEx xfcp\n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		// Both ends of the range are inclusive at day granularity, so one day selected as start
		// and end covers that whole business day.
		sql += String.format(
				"WHERE DATEDIFF(DAY, '%s', YingYeRiQi) >= 0 AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0 AND MaiDanZhuangTai = 'YJZ'\n",
				sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()));
		// Repeats the commission expression so lines whose commission is zero or negative are
		// dropped, and a person with none left gets no row.
		sql += "AND CASE WHEN ISNULL(xfcp.IsTiChengPer, 0) = 1 THEN xfcp.ShiPinFei * xfcp.TiChengPercent ELSE xfcp.ZongTiCheng END > 0\n";
		sql += sqlHelper.addShopFillterSql("xfd");
		if(!isShowRealBill()){
			// Hidden bills stay out unless real bills are to be shown.
			sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
		}
		sql += "GROUP BY xfcp.DianCaiRen\n";
		sql += "ORDER BY xfcp.DianCaiRen ASC\n";
		return sql;
	}
	
	private String getSqlForDataSourceAYXRTJ() {
		String sql = "";
		// Uses the bill's sales person when set, otherwise the order taker; the GROUP BY and ORDER
		// BY repeat the same expression because SQL cannot group by the alias here.
		sql += "SELECT ISNULL(xfd.YeWuYuan,xfcp.DianCaiRen)  DianCaiRen\n";
		sql += "	,SUM(xfcp.ShiPinFei) spf\n";
		// Rates come from the dish record rather than the sale line; a fixed commission is
		// quantity times per-unit commission, so 3 items at 2 give 6.
		sql += "	,SUM(CASE WHEN ISNULL(cp.IsTiChengPer, 0) = 1 THEN xfcp.ShiPinFei * cp.TiChengPercent ELSE ISNULL(xfcp.XiaoFeiShuLiang * cp.XiaoShouTiCheng,0) END) ztc\n";
		sql += "FROM XiaoFeiCaiPingEx xfcp\n";
		// The inner join drops sale lines whose dish has no matching record.
		sql += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format(
				"WHERE DATEDIFF(DAY, '%s', YingYeRiQi) >= 0 AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0 AND MaiDanZhuangTai = 'YJZ'\n",
				sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()));
		sql += "      AND CASE WHEN ISNULL(cp.IsTiChengPer, 0) = 1 THEN xfcp.ShiPinFei * cp.TiChengPercent ELSE ISNULL(xfcp.XiaoFeiShuLiang * cp.XiaoShouTiCheng,0) END > 0\n";
		sql += sqlHelper.addShopFillterSql("xfd");
		if(!isShowRealBill()){
			sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
		}
		sql += "GROUP BY ISNULL(xfd.YeWuYuan,xfcp.DianCaiRen)\n";
		sql += "ORDER BY ISNULL(xfd.YeWuYuan,xfcp.DianCaiRen) ASC\n";
		return sql;
	}
	
	//先看定制单位的提成，如果有就用它的，如果没有就用菜品的定单位提成
	protected String getSqlForDataSourceByJiLiang() {
		String sql = "";
		sql += "SELECT xfcp.DianCaiRen\n";
		sql += "	,SUM(xfcp.ShiPinFei) spf\n";
		// A line sold in a non-billing unit whose unit price entry has a positive commission uses
		// that: amount 2 at 1.5 gives 3; otherwise it falls back to the dish rules.
		sql += "	,SUM(CASE WHEN ISNULL(xfcp.NoBillingAmount,0) > 0\n";
		sql += "	           AND ISNULL(dwjg.XiaoShouTiCheng,0) > 0 THEN dwjg.XiaoShouTiCheng * xfcp.NoBillingAmount\n";
		sql += "          ELSE CASE WHEN ISNULL(cp.IsTiChengPer, 0) = 1 THEN xfcp.ShiPinFei * cp.TiChengPercent ELSE ISNULL(xfcp.XiaoFeiShuLiang * cp.XiaoShouTiCheng,0) END END) ztc\n";
		sql += "FROM XiaoFeiCaiPingEx xfcp\n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		// Left joins keep lines without a dish or unit entry; their commission then evaluates to 0
		// and the filter below removes them.
		sql += "LEFT JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
		sql += "LEFT JOIN CPDanWeiJiaGe dwjg ON dwjg.CaiP = cp.PID AND xfcp.NoBillingUnit = dwjg.DanWeiMing\n";
		sql += String.format(
				"WHERE DATEDIFF(DAY, '%s', YingYeRiQi) >= 0 AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0 AND MaiDanZhuangTai = 'YJZ'\n",
				sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()));
		sql += "	  AND CASE WHEN ISNULL(xfcp.NoBillingAmount,0) > 0\n";
		sql += "	           AND ISNULL(dwjg.XiaoShouTiCheng,0) > 0 THEN dwjg.XiaoShouTiCheng * xfcp.NoBillingAmount\n";
		sql += "          ELSE CASE WHEN ISNULL(cp.IsTiChengPer, 0) = 1 THEN xfcp.ShiPinFei * cp.TiChengPercent ELSE ISNULL(xfcp.XiaoFeiShuLiang * cp.XiaoShouTiCheng,0) END END > 0\n";
		sql += sqlHelper.addShopFillterSql("xfd");
		if(!isShowRealBill()){
			sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
		}
		sql += "GROUP BY xfcp.DianCaiRen\n";
		sql += "ORDER BY xfcp.DianCaiRen ASC\n";
		return sql;
	}
	
	protected void createInnerPara(){
		super.createInnerPara();
		
		// Binding the action at construction makes each toggle run actionPerformed.
		cbxAYXRTJ = new JCheckBox(new SetAnYingXiaoRenTongJi());
		cbxAYXRTJ.setText(getMessage("TiChengMingXi.ayxrtj"));
		fixSize(cbxAYXRTJ,ParaForInputBase.fixSizeForLable);
	}
	
	@Override
	protected void layoutPara(JPanel panel){
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3,0,3,0));
		
		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.addHorizontalGlue();
		pb.addBlankLn();
		
		// Six blank cells push the checkbox and refresh button along the second row.
		pb.addBlank();
		pb.addBlank();
		pb.addBlank();
		pb.addBlank();
		pb.addBlank();
		pb.addBlank();
		
		pb.add(cbxAYXRTJ);
		
		pb.add(btnShaXin);
		pb.doLayout(panel);
	}
	
	//按营消人统计
	public class SetAnYingXiaoRenTongJi extends AbstractAction{

		@Override
		public void actionPerformed(ActionEvent e) {
			QJCSManager qjcsMgr = SpringContextAdapter.getInstance().getQjcsManager();
			// The new state is saved before the report is rebuilt, so getSqlForDataSource reads
			// the updated setting.
			qjcsMgr.setBoolValue(TiChengMingXi.key_SetAnYingXiaoRenTongJi,cbxAYXRTJ.isSelected());
			reflashReport();
		}
		
	}
}
