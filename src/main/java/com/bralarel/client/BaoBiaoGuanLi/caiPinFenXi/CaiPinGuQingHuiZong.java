/*
 * Summarises MN_GuQingRecord rows per dish over the chosen date range, giving how many records
 * each dish has and their total duration in minutes. createInnerPara builds a category picker and
 * a dependent sub-category combo, and a listener refills the combo from CaiPingXiaoLei whenever a
 * category is selected. layoutPara places both controls beside the inherited date and button
 * controls. getSqlForDataSource joins the inherited date condition with getGuoLvHql's filter,
 * which reads those two controls, and initColInfo declares six columns, one per selected field.
 */
package com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.beans.CaiPingDaiLei;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;

import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class CaiPinGuQingHuiZong extends DynamicReportBase {
	private JLabel labCaiPinXiaoLei;
	private ParaForInputBase paraCaiPinDaLei;
	/**
	 * Holds the sub-category choices; the category listener empties and refills it, putting a null
	 * entry first to mean no sub-category.
	 */
	private JComboBox cbCaiPinXiaoLei;
	
	@Override
	public String getQXKey() {
		return "caiPingFenXi";
	}

	@Override
	protected void createInnerPara() {
		Attr attrCaiPinDaLei = new Attr();
		attrCaiPinDaLei.setDspName(getMessage("CaiPinXiaoShouMingXi.cpdl"));
		attrCaiPinDaLei.setType(Attr.AttrType.relatedObj);
		attrCaiPinDaLei.setDataType(Attr.DataType.STRING);
		attrCaiPinDaLei.setRelatedObjName(CaiPingDaiLei.class.getSimpleName());
		paraCaiPinDaLei = createParaForInput(attrCaiPinDaLei);
		
		// The cast assumes the relatedObj parameter renders as a JComboBox, because the listener
		// must be attached to that combo.
		JComboBox cb = (JComboBox)paraCaiPinDaLei.getComponent();
		ItemListener newListener = new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A selection change fires DESELECTED for the old item and then SELECTED for the
				// new one, so ignoring the first stops the list from being reloaded twice.
				if(e.getStateChange()==ItemEvent.DESELECTED){
					return;
				}
				
				// The combo is cleared before the null check, so clearing the category also drops
				// stale sub-categories and leaves the combo empty.
				cbCaiPinXiaoLei.removeAllItems();
				CaiPingDaiLei dl = (CaiPingDaiLei)paraCaiPinDaLei.getValue();
				if(dl==null){
					return;
				}
				
				String sql = "SELECT CaiPingXiaoLeiName\n";
				sql += "FROM CaiPingXiaoLei\n";
				// The category id goes in as a %d number, so it needs no quoting.
				sql += String.format("WHERE DaiLei = %d\n",dl.getPID());
				sql += "ORDER BY CaiPingXiaoLeiId ASC\n";
				List<String> xls = executeSqlRetList(sql);
				
				// The leading null entry lets the user pick no sub-category, which getGuoLvHql
				// turns into a filter on the whole category.
				cbCaiPinXiaoLei.addItem(null);
				for(String xlName : xls){
					cbCaiPinXiaoLei.addItem(xlName);
				}
			}
		};
		
		// The new listener reads paraCaiPinDaLei.getValue(), so it is registered ahead of the
		// existing listeners. The JDK's JComboBox notifies listeners in reverse registration
		// order, so this one runs after them.
		ItemListener[] oldListeners = cb.getItemListeners();
		for(ItemListener l : oldListeners){
			cb.removeItemListener(l);
		}
		
		cb.addItemListener(newListener);
				
		for(ItemListener l : oldListeners){
			cb.addItemListener(l);
		}
		
		// The sub-category combo is created only here, so no selection event may reach the
		// listener before this line, or cbCaiPinXiaoLei would still be null.
		labCaiPinXiaoLei = new JLabel(getMessage("CaiPinXiaoShouMingXi.cpxl"));
		labCaiPinXiaoLei.setHorizontalAlignment(SwingConstants.RIGHT);
		cbCaiPinXiaoLei = new JComboBox();
	}

	@Override
	protected void layoutPara(JPanel panel) {
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3,0,3,0));

		pb.add(paraCaiPinDaLei.getLabel());
		pb.add(paraCaiPinDaLei.getComponent());
		pb.add(labCaiPinXiaoLei);
		pb.add(cbCaiPinXiaoLei);
		pb.addBlank();

		pb.add(btnShaXin);
		pb.addBlank();
		pb.add(btnHideColSet);
		pb.addBlank();
		pb.addHorizontalGlue();

		pb.addBlankLn();

		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());

		pb.addHorizontalGlue();
		pb.doLayout(panel);
		
		// The list is cleared first so that repeated layout calls do not duplicate the web
		// parameters.
		parasForWeb.clear();
		parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(paraCaiPinDaLei));
		parasForWeb.add(new ParaForWeb(btnShaXin));
	}

	@Override
	protected String getSqlForDataSource() {
		String sql = "";
		sql += "SELECT FoodID, FoodName \n";
		sql += ", FoodTypeName, SuperTypeName, COUNT(1) AS num \n";
		// ISNULL uses the current time when QXGQTime is empty, so open records count up to now.
		// For example, a closed 30-minute record plus one opened 20 minutes ago gives num 2 and an
		// mm of 50 with the unit text appended.
		sql += ", CONVERT(VARCHAR, SUM(DATEDIFF(MINUTE,GQTime, ISNULL(QXGQTime, GETDATE()))))  + '分钟' AS mm \n";
		sql += "FROM MN_GuQingRecord  \n";
		// WHERE is always emitted with the date condition on GQTime, so getGuoLvHql's filter can
		// begin with and.
		sql += String.format("WHERE %s \n",getRiQiDuanSql("GQTime"));
		sql += getGuoLvHql();
		sql += "\nGROUP BY FoodID,FoodName,FoodTypeName,SuperTypeName \n";
		// Rows sort ascending on the numeric minute sum rather than the mm text, so 100 comes
		// after 50.
		sql += " ORDER BY SUM(DATEDIFF(MINUTE,GQTime, ISNULL(QXGQTime, GETDATE())))";
		return sql;
	}

	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		titleInfo.add(new Object[]{getMessage("CaiPinGuQingHuiZong.title"),14});
		// This placeholder is filled from the tongJiRiQi parameter declared in initParaInfo.
		titleInfo.add(new Object[]{"$P{tongJiRiQi}",9});
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// The last column takes the remainder, so the six widths add up exactly to
		// A4_PAR_COL_WIDTH. With 535, each share is 89 and the last column gets 535-445=90.
		int comWidth = A4_PAR_COL_WIDTH/6;
		colsTmp.add(new ColInfo("caiHao",getMessage("CaiPinXiaoShouMingXi.caiHao"),comWidth,String.class));
		colsTmp.add(new ColInfo("caiMing",getMessage("CaiPinXiaoShouMingXi.caiMing"),comWidth,String.class));
		colsTmp.add(new ColInfo("cpxl",getMessage("DspTaiQuCaiPinDlg.cpxl"),comWidth,String.class));
		colsTmp.add(new ColInfo("cpdl",getMessage("DspTaiQuCaiPinDlg.cpdl"),comWidth,String.class));
		colsTmp.add(new ColInfo("qgcs",getMessage("CaiPinGuQingHuiZong.qgcs"),comWidth,BigDecimal.class));
		colsTmp.add(new ColInfo("qgsc",getMessage("CaiPinGuQingHuiZong.qgsc"),A4_PAR_COL_WIDTH-comWidth*5,String.class));
		return colsTmp;
	}

	@Override
	protected void initParaInfo() {
		paraInfos.clear();
		paraInfos.add(new ParaInfo("tongJiRiQi",String.class));
	}

	@Override
	protected String getReportSaveName() {
		// The save name joins the title with the start and end dates, then strips every hyphen,
		// including any in the title.
		return String.format("%s_%s_%s",
				getMessage("CaiPinGuQingHuiZong.title"),
				sdfDate.format(paraKaiShiShiJian.getValue()),
				sdfDate.format(paraJieShuShiJian.getValue()))
			.replace("-", "");
	}
	
	/**
	 * Builds the extra AND condition. A chosen sub-category wins; otherwise the category name is
	 * used; with neither, the result is empty and only the date range applies.
	 */
	private String getGuoLvHql(){
		String str = "";
		String xlName = (String)cbCaiPinXiaoLei.getSelectedItem();
		if(isNull(xlName)){
			CaiPingDaiLei dl = (CaiPingDaiLei)paraCaiPinDaLei.getValue();
			if(dl!=null){
				str = String.format(" and SuperTypeName = '%s'",escapeSql(dl.getCaiPingDaiLeiName()));
			}
		}else{
			str = String.format(" and FoodTypeName = '%s'",escapeSql(xlName));
		}
		return str;
	}
	
	// doubles single quotes so the value stays inside the SQL string literal
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}
}
