/*
 * Reports per-DianCaiRen sales over XiaoFeiCaiPingEx lines joined to their XiaoFeiDanEx bills, in
 * one of two modes. The detail mode gives quantity and ShiPinFei per item and unit, and the
 * summary mode gives ShiPinFei per item. The selected index of cbxTongJiFangShi picks the mode in
 * getSqlForDataSource, initTitleInfo, initColInfo and getReportSaveName, so each SQL column list
 * must stay in step with its ColInfo list. The controls are created in createInnerPara, and the
 * other methods dereference them. The cxBBHGZ state is stored through getQjcsManager under one
 * key: reflash loads it, and clicking the box saves it and refreshes.
 */
package com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.gjsj;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

import net.sf.jasperreports.swing.JRViewerToolbar;

public class FuWuYuanXiaoShouTongJi extends DynamicReportBase{

	@Override
	public String getQXKey() {
		return "caiPingFenXi";
	}
	
	
	/**
	 * The same key is used for both the read in reflash and the write in the checkbox listener.
	 */
	private String getBBHGZKey() {
		return "FuWuYuanXiaoShouTongJi:BBHGZKey";
	}
	

	
	private JTextField tfDianCaiRen;
	private JLabel labDianCaiRen;
	private JLabel labCaiPingName;
	private JTextField tfCaiPingName;
	private JComboBox cbxTongJiFangShi;
	private JLabel labTongJiFangShi;
	private JCheckBox cxDwAnJBDWTJ = null;
	private JCheckBox cxBBHGZ;
	
	@Override
	public void reflash() {
		// The stored flag is read on a worker thread. done() then runs on the event thread, sets
		// the checkbox and only afterwards calls the base refresh, so the SQL built during the
		// refresh sees the loaded state. setSelected fires no ActionEvent, so this does not
		// re-enter the listener.
		new SwingWorker<Void, Void>()
		{			

				
			@Override
			protected Void doInBackground() throws Exception {
				BBHGZKey = getQjcsManager().getBoolValue(getBBHGZKey(), false);
				
				return null;
			}
			
			protected void done() {
				cxBBHGZ.setSelected(BBHGZKey);
				FuWuYuanXiaoShouTongJi.super.reflash();
			}
			
			
			// This defaults to false, so if the read throws, done() still runs and clears the
			// checkbox.
			Boolean BBHGZKey = false;
		}.execute();	

	}
	
	
	@Override
	protected void createInnerPara() {

		labTongJiFangShi = new JLabel(getMessage("WaiMaiTongJi.tjfs"));
		labTongJiFangShi.setHorizontalAlignment(SwingConstants.RIGHT);
		fixSize(labTongJiFangShi,ParaForInputBase.fixSizeForLable );
		// The item order matters: index 0 is the detail mode and index 1 is the summary mode, as
		// tested elsewhere.
		cbxTongJiFangShi = new JComboBox<String>();
		cbxTongJiFangShi.addItem(getMessage("WaiMaiTongJi.mx"));
		cbxTongJiFangShi.addItem(getMessage("WaiMaiTongJi.hz"));
		
		labDianCaiRen = new JLabel(getMessage("TiChengMingXi.fwyPoint"));
		labDianCaiRen.setHorizontalAlignment(SwingConstants.RIGHT);
		fixSize(labDianCaiRen,ParaForInputBase.fixSizeForLable );
		tfDianCaiRen = new JTextField();
		
		fixSize(cbxTongJiFangShi, ParaForInputBase.fixSizeForComponent);
		
		labCaiPingName = new JLabel(getMessage("TiChengMingXi.cpmc")+"\uff1a");
		labCaiPingName.setHorizontalAlignment(SwingConstants.RIGHT);
		fixSize(labCaiPingName,ParaForInputBase.fixSizeForLable );
		tfCaiPingName = new JTextField();
		
		cxDwAnJBDWTJ = new JCheckBox(getMessage("FuWuYuanXiaoShou.SlAnJBDWTJ"));
		
		cxBBHGZ = new JCheckBox();
		cxBBHGZ.addActionListener(
				new ActionListener(){

					public void actionPerformed(ActionEvent e) {
						// The new state is saved before reflash, because reflash reloads the
						// checkbox from the stored value.
						getQjcsManager().setBoolValue(getBBHGZKey(), cxBBHGZ.isSelected());
						reflash();
					}

				});		
		cxBBHGZ.setText(getMessage("FuWuYuanXiaoShou.bbhgz"));
	}
	
	@Override
	protected void layoutPara(JPanel panel) {

		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3,0,3,0));
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
	 
		pb.add(cxBBHGZ);
		pb.addLn(btnShaXin);
	
		
		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.add(labTongJiFangShi);
		pb.add(cbxTongJiFangShi);
		pb.add(labDianCaiRen);
		pb.add(tfDianCaiRen);
		pb.add(labCaiPingName);
		pb.add(tfCaiPingName);
	
		pb.addHorizontalGlue();

		pb.doLayout(panel);
		
		parasForWeb.clear();
		parasForWeb.add(new ParaForWeb(labShiJianDuan,cbShiJianDuan)); 
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(labTongJiFangShi,cbxTongJiFangShi));
		parasForWeb.add(new ParaForWeb(btnShaXin));
 
	}
	@Override
	protected void addComp2Toolbar(JRViewerToolbar toolbar) {
		super.addComp2Toolbar(toolbar);
		// This checkbox sits on the viewer toolbar, not in the parameter panel, and it affects
		// only the detail query.
		toolbar.add(this.cxDwAnJBDWTJ);
	}
	@Override
	protected String getSqlForDataSource() {
		// Index 0 selects the detail SQL, and any other index selects the summary SQL.
		if (this.cbxTongJiFangShi.getSelectedIndex() == 0)
			return getSqlForDataSourceMX();
		else
			return getSqlForDataSourceHZ();
	}
	protected String getSqlForDataSourceMX() {
		String sql= "";
		sql += "SELECT xfcp.DianCaiRen\n";
		// In base units the quantity is multiplied by DanWeiBiLv, with a null or zero ratio
		// treated as 1. A quantity of 3 with a ratio of 12 gives 36, and with a null ratio it
		// gives 3.
		if (this.cxDwAnJBDWTJ.isSelected())
		{
			// The unit appears in parentheses after the item name, and the matching GROUP BY
			// includes that unit column, so each item and unit pair forms its own row.
			sql += "      ,xfcp.XiaFeiCaiPingName + '(' + xfcp.JiBenDanWei + ')' n\n";
			sql += "      ,SUM(xfcp.XiaoFeiShuLiang * CASE WHEN ISNULL(xfcp.DanWeiBiLv,0) = 0 THEN 1 ELSE ISNULL(xfcp.DanWeiBiLv,0) END) sl\n";
		}else {
			sql += "      ,xfcp.XiaFeiCaiPingName + '(' + xfcp.DanWei + ')' n\n";
			sql += "      ,SUM(xfcp.XiaoFeiShuLiang) sl\n";
		}
		sql += "      ,SUM(xfcp.ShiPinFei) spf\n";
		
		sql += "FROM XiaoFeiDanEx xfd\n";
		sql += "INNER JOIN XiaoFeiCaiPingEx xfcp ON xfcp.XiaoFeiD = xfd.PID\n";

		sql += this.sqlHelper.getCommBillFilterSql(true);
		// Lines whose DianCaiShuLiang equals their TuiCaiShuLiang are dropped.
		sql += "      AND xfcp.DianCaiShuLiang <> xfcp.TuiCaiShuLiang\n";
		// The text filters match anywhere in the value through LIKE with % on both sides, and
		// single quotes are doubled so the input stays inside the SQL string literal.
		if (isNull(this.tfDianCaiRen.getText()) == false)
			sql += String.format("      AND xfcp.DianCaiRen LIKE '%%%s%%'\n",this.tfDianCaiRen.getText().replace("'", "''"));
		if (isNull(this.tfCaiPingName.getText()) == false)
			sql += String.format("      AND xfcp.XiaFeiCaiPingName LIKE '%%%s%%'\n",this.tfCaiPingName.getText().replace("'", "''"));				
		
		// When checked, this excludes bills that have a FuKuanQingKuangEx row of Type 'ZG'. Only
		// bills with JieZhangFangShi not 'LJZ', Hide null or 0, and a YingYeRiQi between the start
		// and end dates inclusive are considered, since both DATEDIFF checks require a result of 0
		// or more.
		if (cxBBHGZ.isSelected())
		{
			sql += "\t  AND xfd.PID NOT IN (SELECT xfdTmp.PID\n";
			sql += "                          FROM FuKuanQingKuangEx fkqkTmp\n";
			sql += "                          INNER JOIN XiaoFeiDanEx xfdTmp on fkqkTmp.XiaoFeiD = xfdTmp.PID\n";
			sql += "                          WHERE xfdTmp.JieZhangFangShi <> 'LJZ'\n";
			sql += "                                AND ISNULL(xfdTmp.Hide, 0) = 0 \n";
			sql += String.format("\t                            AND DATEDIFF(DAY,'%s', xfdTmp.YingYeRiQi) >= 0 \n",sdfDate.format(this.paraKaiShiShiJian.getValue()));
			sql += String.format("\t                            AND DATEDIFF(DAY,xfdTmp.YingYeRiQi,'%s') >=0 \n",sdfDate.format(this.paraJieShuShiJian.getValue()));
			sql += "                                AND fkqkTmp.Type = 'ZG')\n";
		}
		
		if (this.cxDwAnJBDWTJ.isSelected())
			sql += "GROUP BY xfcp.DianCaiRen,xfcp.XiaFeiCaiPingName,xfcp.JiBenDanWei\n";
		else 
			sql += "GROUP BY xfcp.DianCaiRen,xfcp.XiaFeiCaiPingName,xfcp.DanWei\n";
		// Rows are ordered by DianCaiRen, then by ascending ShiPinFei total within each.
		sql += "ORDER BY xfcp.DianCaiRen ASC, SUM(xfcp.ShiPinFei) ASC \n";
		return sql;
	}
	/**
	 * The summary query has no quantity or unit columns and ignores the toolbar checkbox. Its
	 * three columns match initColInfoHuZong.
	 */
	protected String getSqlForDataSourceHZ() {
		String sql = "";
		sql += "SELECT xfcp.DianCaiRen\n";
		sql += "      ,xfcp.XiaFeiCaiPingName\n";
		sql += "      ,SUM(xfcp.ShiPinFei) spf\n";
		
		sql += "FROM XiaoFeiDanEx xfd\n";
		sql += "INNER JOIN XiaoFeiCaiPingEx xfcp ON xfcp.XiaoFeiD = xfd.PID\n";

		sql += this.sqlHelper.getCommBillFilterSql(true);
		sql += "      AND xfcp.DianCaiShuLiang <> xfcp.TuiCaiShuLiang\n";
		if (isNull(this.tfDianCaiRen.getText()) == false)
			sql += String.format("      AND xfcp.DianCaiRen LIKE '%%%s%%'\n",this.tfDianCaiRen.getText().replace("'", "''"));
		if (isNull(this.tfCaiPingName.getText()) == false)
			sql += String.format("      AND xfcp.XiaFeiCaiPingName LIKE '%%%s%%'\n",this.tfCaiPingName.getText().replace("'", "''"));				
		
		if (cxBBHGZ.isSelected())
		{
			sql += "\t  AND xfd.PID NOT IN (SELECT xfdTmp.PID\n";
			sql += "                          FROM FuKuanQingKuangEx fkqkTmp\n";
			sql += "                          INNER JOIN XiaoFeiDanEx xfdTmp on fkqkTmp.XiaoFeiD = xfdTmp.PID\n";
			sql += "                          WHERE xfdTmp.JieZhangFangShi <> 'LJZ'\n";
			sql += "                                AND ISNULL(xfdTmp.Hide, 0) = 0 \n";
			sql += String.format("\t                            AND DATEDIFF(DAY,'%s', xfdTmp.YingYeRiQi) >= 0 \n",sdfDate.format(this.paraKaiShiShiJian.getValue()));
			sql += String.format("\t                            AND DATEDIFF(DAY,xfdTmp.YingYeRiQi,'%s') >=0 \n",sdfDate.format(this.paraJieShuShiJian.getValue()));
			sql += "                                AND fkqkTmp.Type = 'ZG')\n";
		}
		
		sql += "GROUP BY xfcp.DianCaiRen, xfcp.XiaFeiCaiPingName\n";
		sql += "ORDER BY xfcp.DianCaiRen ASC, xfcp.XiaFeiCaiPingName ASC \n";
		return sql;
	}
	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		// The title follows the same index test as the SQL choice, so the heading matches the
		// columns shown.
		if (this.cbxTongJiFangShi.getSelectedIndex() == 0)
			titleInfo.add(new Object[] { getMessage("FuWuYuanXiaoShou.MXtitle"), 14 });
		else
			titleInfo.add(new Object[] { getMessage("FuWuYuanXiaoShou.HZtitle"), 14 });	
			
		titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
	}
	
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara)
	{ 
		if (this.cbxTongJiFangShi.getSelectedIndex() == 0) 
			return initColInfoMX(modInnerPara);
		else
			return initColInfoHuZong(modInnerPara);
		
	}
		
	
	protected List<ColInfo> initColInfoMX(Boolean modInnerPara)
	{ 
		// Three columns get a quarter of the width and the amount column takes the remainder; with
		// a width of 100 all four are 25.
		int comWidth = A4_PAR_COL_WIDTH/4;
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		colsTmp.add(new ColInfo("FuWuYuanXiaoShou.fwy", "", comWidth, String.class, true));
		colsTmp.add(new ColInfo("FuWuYuanXiaoShou.spmc", "", comWidth, String.class));
		colsTmp.add(new ColInfo("FuWuYuanXiaoShou.sl", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("FuWuYuanXiaoShou.je", "", A4_PAR_COL_WIDTH-comWidth*3, BigDecimal.class));
		for (ColInfo c : colsTmp)
			c.dspName = getMessage(c.name);
		
		return colsTmp;
		
	}
	
	protected List<ColInfo> initColInfoHuZong(Boolean modInnerPara)
	{ 
		// Two columns get a third of the width and the amount column the remainder; with a width
		// of 100 that is 33, 33 and 34.
		int comWidth = A4_PAR_COL_WIDTH/3;
		
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		colsTmp.add(new ColInfo("FuWuYuanXiaoShou.fwy", "", comWidth, String.class, true));
		colsTmp.add(new ColInfo("FuWuYuanXiaoShou.spmc", "", comWidth, String.class));
		colsTmp.add(new ColInfo("FuWuYuanXiaoShou.je", "", A4_PAR_COL_WIDTH-comWidth*2, BigDecimal.class));
		for (ColInfo c : colsTmp)
			c.dspName = getMessage(c.name);
		
		return colsTmp;
		
	}
	@Override
	protected void initParaInfo() {
		 paraInfos.clear();
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}
	@Override
	protected String getReportSaveName() {
		// The saved name uses the title of the current mode followed by the start and end dates,
		// with hyphens removed.
		if (this.cbxTongJiFangShi.getSelectedIndex() == 0)
			return String.format("%s_%s_%s"
				, getMessage("FuWuYuanXiaoShou.MXtitle")
				, sdfDate.format(paraKaiShiShiJian.getValue())
				, sdfDate.format(paraJieShuShiJian.getValue()))
		.replace("-", "");
		else 
			return String.format("%s_%s_%s"
					, getMessage("FuWuYuanXiaoShou.HZtitle")
					, sdfDate.format(paraKaiShiShiJian.getValue())
					, sdfDate.format(paraJieShuShiJian.getValue()))
			.replace("-", "");
		
	}
	
}
