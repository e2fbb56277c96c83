/*
 * Builds a report that totals sales amount and commission for each pair of dish categories (DaLei,
 * XiaoLei) over a chosen date range. getSqlForDataSource picks one of three queries. The
 * g_TiChengAnJiLiangDanWei setting is checked first, then key_SetAnYingXiaoRenTongJi, and
 * otherwise the default query runs. All three filter by date, 'YJZ' status, shop and, unless real
 * bills are shown, the Hide flag. The checkbox writes key_SetAnYingXiaoRenTongJi and re-runs the
 * report, while reflash copies the stored setting back into the checkbox before querying.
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

/** 提成菜类汇总
 * 
 *
 */
public class TiChengCaiLeiHuiZong extends DynamicReportBase
{

	@Override
	public String getQXKey() 
	{
		return "xiaoShouTiChen";
	}	
	

	@Override
	public void reflash() {
		// setSelected does not fire an ActionEvent, so syncing the box here does not write the
		// setting back or run the report a second time; the doClick below runs it once.
		cbxAYXRTJ.setSelected(SpringContextAdapter.getInstance().getQjcsManager()
				.getBoolValue(TiChengMingXi.key_SetAnYingXiaoRenTongJi, false));
		
		btnShaXin.doClick();
	}
	
	
	

	public TiChengCaiLeiHuiZong ()
	{
		setNeedProgressBar(true);
	}
	
	
	
	
	@Override
	protected void initTitleInfo() 
	{
		titleInfo.clear();
		
		titleInfo.add(new Object[] {getMessage("TiChengCaiLeiHuiZong.reportTitle"), 14});
		// This title line uses the tongJiRiQi parameter declared in initParaInfo.
		titleInfo.add(new Object[] {"$P{tongJiRiQi}", 9});
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) 
	{
		List<ColInfo> colsTmp = new Vector<DynamicReportBase.ColInfo>();	
		int sumWidth = A4_WIDTH - LEFT_MARGIN - RIGHT_MARGIN;
		// Integer division can leave a remainder, so the last column takes sumWidth - 3*width; for
		// example, a sumWidth of 523 gives three columns of 130 and a last column of 133.
		int width = sumWidth / 4;
		
		colsTmp.add(new ColInfo("caiPingDaLei", getMessage("TiChengCaiLeiHuiZong.cpdl"), width, String.class));
		colsTmp.add(new ColInfo("caiPingXiaoLei", getMessage("TiChengCaiLeiHuiZong.cpxl"), width, String.class));
		colsTmp.add(new ColInfo("xiaoShouJinE", getMessage("TiChengCaiLeiHuiZong.xsje"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("xiaoShouTiCheng", getMessage("TiChengCaiLeiHuiZong.xstc"), sumWidth - 3*width, BigDecimal.class));		
		
		return colsTmp;
	}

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
		String saveFileName =String.format("%s%s_%s",
				getMessage("XiaoShouTiChengCaiLeiHuiZong.saveName"),
				sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()));
		// Strips any hyphens that sdfDate puts into the two dates, so the file name holds only the
		// joined digits.
		saveFileName = saveFileName.replace("-", "");
		return saveFileName;
	}

	@Override
	protected String getSqlForDataSource() 
	{
		// Unit-based commission takes precedence, so when both settings are on, the
		// key_SetAnYingXiaoRenTongJi query is never used.
		if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_TiChengAnJiLiangDanWei, false))
		{
			return getSqlForDataSourceByJiLiang();
		}
		
		if (SpringContextAdapter.getInstance().getQjcsManager()
				.getBoolValue(TiChengMingXi.key_SetAnYingXiaoRenTongJi, false))
		{
			return getSqlForDataSourceAYXRTJ();
		}
		
		
		String sql = "";
		
		sql += "SELECT xfcp.DaLei\n";
		sql += "\t,xfcp.XiaoLei\n";
		sql += "\t,SUM(xfcp.ShiPinFei) spf\n";
		// IsTiChengPer of 1 (NULL counts as 0) means a percentage of ShiPinFei, so 200 × 0.05
		// gives 10; otherwise the stored ZongTiCheng is used.
		sql += "\t,SUM(CASE WHEN ISNULL(xfcp.IsTiChengPer, 0) = 1 THEN xfcp.ShiPinFei * xfcp.TiChengPercent ELSE xfcp.ZongTiCheng END) ztc\n";
		sql += "FROM XiaoFeiCaiPingEx xfcp\n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		// Both DATEDIFF tests compare whole days, so rows on the start day and on the end day are
		// both included.
		sql += String.format( "WHERE DATEDIFF(DAY, '%s', YingYeRiQi) >= 0 AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0 AND MaiDanZhuangTai = 'YJZ'\n",
						sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format( paraJieShuShiJian.getValue()));	
		// The commission expression is repeated here because WHERE cannot refer to the ztc alias;
		// each item row with zero or negative commission is dropped before summing.
		sql += "AND CASE WHEN ISNULL(xfcp.IsTiChengPer, 0) = 1 THEN xfcp.ShiPinFei * xfcp.TiChengPercent ELSE xfcp.ZongTiCheng END > 0\n";
		sql += sqlHelper.addShopFillterSql("xfd");
		if (!isShowRealBill())
		{
			sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
		}
		sql += "GROUP BY xfcp.XiaoLei\n";
		sql += "\t,xfcp.DaLei\n";
		sql += "ORDER BY xfcp.DaLei ASC, xfcp.XiaoLei ASC\n";
		
		return sql;
	}
	
	
	private String getSqlForDataSourceAYXRTJ()
	{
		String sql = "";
		
		sql += "SELECT xfcp.DaLei\n";
		sql += "\t,xfcp.XiaoLei\n";
		sql += "\t,SUM(xfcp.ShiPinFei) spf\n";
		// Rate and per-unit commission come from the current CaiPing row rather than the sale row;
		// for example, 3 items × 2 per item gives 6, and a NULL product counts as 0.
		sql += "\t,SUM(CASE WHEN ISNULL(cp.IsTiChengPer, 0) = 1 THEN xfcp.ShiPinFei * cp.TiChengPercent ELSE ISNULL(xfcp.XiaoFeiShuLiang * cp.XiaoShouTiCheng,0) END) ztc\n";
		sql += "FROM XiaoFeiCaiPingEx xfcp\n";
		// An INNER JOIN drops sale rows that have no matching CaiPing record.
		sql += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format( "WHERE DATEDIFF(DAY, '%s', YingYeRiQi) >= 0 AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0 AND MaiDanZhuangTai = 'YJZ'\n",
						sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format( paraJieShuShiJian.getValue()));	
		sql += "\t  AND CASE WHEN ISNULL(cp.IsTiChengPer, 0) = 1 THEN xfcp.ShiPinFei * cp.TiChengPercent ELSE ISNULL(xfcp.XiaoFeiShuLiang * cp.XiaoShouTiCheng,0) END > 0\n";
		sql += sqlHelper.addShopFillterSql("xfd");
		if (!isShowRealBill())
		{
			sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
		}
		sql += "GROUP BY xfcp.XiaoLei\n";
		sql += "\t,xfcp.DaLei\n";
		sql += "ORDER BY xfcp.DaLei ASC, xfcp.XiaoLei ASC\n";
		
		return sql;
	}
	
	protected String getSqlForDataSourceByJiLiang()
	{
		String sql = "";
		
		sql += "SELECT xfcp.DaLei\n";
		sql += "\t,xfcp.XiaoLei\n";
		sql += "\t,SUM(xfcp.ShiPinFei) spf\n";
		// When a NoBillingAmount is present and the unit's XiaoShouTiCheng is positive, commission
		// is their product, so 2.5 × 4 gives 10. Otherwise it falls back to the default percentage
		// or ZongTiCheng rule.
		sql += "\t,SUM(CASE WHEN ISNULL(xfcp.NoBillingAmount,0) > 0\n";
		sql += "\t           AND ISNULL(dwjg.XiaoShouTiCheng,0) > 0 THEN dwjg.XiaoShouTiCheng * xfcp.NoBillingAmount\n";
		sql += "          ELSE CASE WHEN ISNULL(xfcp.IsTiChengPer, 0) = 1 THEN xfcp.ShiPinFei * xfcp.TiChengPercent ELSE xfcp.ZongTiCheng END END) ztc\n";
		sql += "FROM XiaoFeiCaiPingEx xfcp\n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		// LEFT JOINs keep rows with no product or unit match; dwjg.XiaoShouTiCheng is then NULL,
		// which ISNULL turns into 0 and so selects the fallback branch.
		sql += "LEFT JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
		sql += "LEFT JOIN CPDanWeiJiaGe dwjg ON dwjg.CaiP = cp.PID AND xfcp.NoBillingUnit = dwjg.DanWeiMing\n";
		sql += String.format( "WHERE DATEDIFF(DAY, '%s', YingYeRiQi) >= 0 AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0 AND MaiDanZhuangTai = 'YJZ'\n",
						sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format( paraJieShuShiJian.getValue()));	
		sql += "\t  AND CASE WHEN ISNULL(xfcp.NoBillingAmount,0) > 0\n";
		sql += "\t           AND ISNULL(dwjg.XiaoShouTiCheng,0) > 0 THEN dwjg.XiaoShouTiCheng * xfcp.NoBillingAmount\n";
		sql += "          ELSE CASE WHEN ISNULL(xfcp.IsTiChengPer, 0) = 1 THEN xfcp.ShiPinFei * xfcp.TiChengPercent ELSE xfcp.ZongTiCheng END END > 0\n";
		sql += sqlHelper.addShopFillterSql("xfd");
		if (!isShowRealBill())
		{
			sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
		}
		sql += "GROUP BY xfcp.XiaoLei\n";
		sql += "\t,xfcp.DaLei\n";
		sql += "ORDER BY xfcp.DaLei ASC, xfcp.XiaoLei ASC\n";
		
		return sql;
	}
	
	private JCheckBox cbxAYXRTJ;
	
	@Override
	protected void createInnerPara() 
	{
		// The base parameters are created first; layoutPara later places cbxAYXRTJ beside them.
		super.createInnerPara();
		cbxAYXRTJ = new JCheckBox(new SetAnYingXiaoRenTongJi());
		cbxAYXRTJ.setText(getMessage("TiChengMingXi.ayxrtj"));
		
		fixSize(cbxAYXRTJ, ParaForInputBase.fixSizeForLable);
	}

	@Override
	protected void layoutPara(JPanel panel) 
	{
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());		
		
		pb.addHorizontalGlue();
		
		// The second row is padded with six blanks so that the checkbox and refresh button sit
		// after them.
		pb.addBlankLn();
		pb.addBlank();pb.addBlank();pb.addBlank();
		pb.addBlank();pb.addBlank();pb.addBlank();
		pb.add(cbxAYXRTJ);
		pb.add(btnShaXin);
		
		pb.doLayout(panel);
	}
	
	
	//按营销人统计销售提成
	public class SetAnYingXiaoRenTongJi extends AbstractAction
	{
		@Override
		public void actionPerformed(ActionEvent e) 
		{
			// This writes to the same manager that getSqlForDataSource and reflash read, so the
			// next query follows the new checkbox state.
			QJCSManager qjcsMgr = SpringContextAdapter.getInstance().getQjcsManager();
			qjcsMgr.setBoolValue(TiChengMingXi.key_SetAnYingXiaoRenTongJi, cbxAYXRTJ.isSelected());
			
			reflashReport();
		}
	}

}
