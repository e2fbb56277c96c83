/*
 * Lists the individual MN_GuQingRecord rows in the chosen date range, one per record. Each row
 * shows both timestamps, the duration in minutes, both operators, and both operation types turned
 * into display text. Selecting a category reloads the sub-category combo from CaiPingXiaoLei.
 * getGuoLvHql turns whichever of the two controls is set into an extra condition after the
 * inherited date condition. initColInfo declares eleven columns, one per selected field, and sizes
 * them from shares of A4_LAN_COL_WIDTH.
 */
package com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.beans.CaiPingDaiLei;
import com.bralarel.framework.beans.QuQingType;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;

import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class CaiPinGuQingMingXi extends DynamicReportBase {
	private JLabel labCaiPinXiaoLei;
	private ParaForInputBase paraCaiPinDaLei;
	/**
	 * The category listener rebuilds this combo, putting a null entry first to mean no
	 * sub-category.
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
		// is attached to that combo.
		JComboBox cb = (JComboBox)paraCaiPinDaLei.getComponent();
		ItemListener newListener = new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// The DESELECTED event that comes before each SELECTED one is skipped, so the
				// combo is reloaded only once per change.
				if(e.getStateChange()==ItemEvent.DESELECTED){
					return;
				}
				
				// The combo is emptied before the null check, so clearing the category also
				// removes stale sub-categories.
				cbCaiPinXiaoLei.removeAllItems();
				CaiPingDaiLei dl = (CaiPingDaiLei)paraCaiPinDaLei.getValue();
				if(dl==null){
					return;
				}
				
				String sql = "SELECT CaiPingXiaoLeiName\n";
				sql += "FROM CaiPingXiaoLei\n";
				// The category id is inserted as a number through %d, so it is not quoted.
				sql += String.format("WHERE DaiLei = %d\n",dl.getPID());
				sql += "ORDER BY CaiPingXiaoLeiId ASC\n";
				List<String> xls = executeSqlRetList(sql);
				
				// The null first entry means no sub-category, and getGuoLvHql then falls back to
				// filtering by category.
				cbCaiPinXiaoLei.addItem(null);
				for(String xlName : xls){
					cbCaiPinXiaoLei.addItem(xlName);
				}
			}
		};
		
		// The new listener is registered before the old ones. Because the JDK's JComboBox notifies
		// in reverse registration order, it reads paraCaiPinDaLei.getValue() after those listeners
		// have run.
		ItemListener[] oldListeners = cb.getItemListeners();
		for(ItemListener l : oldListeners){
			cb.removeItemListener(l);
		}
		
		cb.addItemListener(newListener);
				
		for(ItemListener l : oldListeners){
			cb.addItemListener(l);
		}
		
		// cbCaiPinXiaoLei is assigned only here, so the listener must not fire before this point
		// or it would dereference null.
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
		
		// The list is cleared before it is refilled, so calling layout again does not duplicate
		// the web parameters.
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
		sql += "SELECT FoodID \n";
		sql += ", FoodName, FoodTypeName \n";
		sql += ", SuperTypeName \n";
		sql += ", GQTime, QXGQTime \n";
		// This unnamed column holds the minutes from GQTime to QXGQTime, or to the current time
		// while QXGQTime is empty, with a unit label appended.
		sql += ", CONVERT(VARCHAR, DATEDIFF(MINUTE,GQTime, ISNULL(QXGQTime, GETDATE()))) + '分钟' \n";
		sql += ", GQOperator \n";
		sql += ", QXGQOperator \n";
		
		String caseGQOpType = "";
		String caseQXGQOpType = "";
		// Builds one WHEN per QuQingType value, comparing the stored column with the enum's
		// toString() text and yielding its localized text from convertToString.
		for(QuQingType type:QuQingType.values()){
			caseGQOpType += String.format("WHEN GQOpType = '%s' THEN '%s' \n",type,QuQingType.convertToString(type, getIwd()));
			caseQXGQOpType += String.format("WHEN QXGQOpType = '%s' THEN '%s' \n",type,QuQingType.convertToString(type, getIwd()));
		}
		// Any value that matches no WHEN, NULL included, shows the ZD type's text.
		sql += String.format(", CASE %s ELSE '%s' END AS GQOpType \n",caseGQOpType,QuQingType.convertToString(QuQingType.ZD, getIwd()));
		sql += String.format(", CASE %s ELSE '%s' END AS QXGQOpType \n",caseQXGQOpType,QuQingType.convertToString(QuQingType.ZD, getIwd()));
		
		sql += "FROM MN_GuQingRecord\n";
		// WHERE is always present with the date condition on GQTime, so the filter appended next
		// starts with and.
		sql += String.format("WHERE %s \n",getRiQiDuanSql("GQTime"));
		sql += getGuoLvHql();
		sql += " ORDER BY FoodID, Name";
		return sql;
	}

	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		titleInfo.add(new Object[]{getMessage("CaiPinGuQingMingXi.title"),14});
		titleInfo.add(new Object[]{"$P{tongJiRiQi}",9});
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// Each column gets a twelfth share of A4_LAN_COL_WIDTH, adjusted per column. The first ten
		// offsets add up to +66, and the last column takes the width minus eleven shares. With
		// 792, a share is 66: the first ten total 726 and the last gets 66, making 792 in all.
		int comWidth = A4_LAN_COL_WIDTH/12;
		colsTmp.add(new ColInfo("caiHao",getMessage("CaiPinXiaoShouMingXi.caiHao"),comWidth-20,String.class));
		colsTmp.add(new ColInfo("caiMing",getMessage("CaiPinXiaoShouMingXi.caiMing"),comWidth+20,String.class));
		colsTmp.add(new ColInfo("cpxl",getMessage("DspTaiQuCaiPinDlg.cpxl"),comWidth-20,String.class));
		colsTmp.add(new ColInfo("cpdl",getMessage("DspTaiQuCaiPinDlg.cpdl"),comWidth-20,String.class));
		colsTmp.add(new ColInfo("qgsj",getMessage("CaiPinGuQingHuiZong.qgsj"),comWidth+68,String.class));
		colsTmp.add(new ColInfo("qxqgsj",getMessage("CaiPinGuQingHuiZong.qxqgsj"),comWidth+68,String.class));
		colsTmp.add(new ColInfo("qgsc",getMessage("CaiPinGuQingHuiZong.qgsc"),comWidth-10,String.class));
		colsTmp.add(new ColInfo("qgr",getMessage("CaiPinGuQingHuiZong.qgr"),comWidth-10,String.class));
		colsTmp.add(new ColInfo("qxqgr",getMessage("CaiPinGuQingHuiZong.qxqgr"),comWidth-10,String.class));
		colsTmp.add(new ColInfo("qglx",getMessage("CaiPinGuQingHuiZong.qglx"),comWidth,String.class));
		colsTmp.add(new ColInfo("qxqglx",getMessage("CaiPinGuQingHuiZong.qxqglx"),A4_LAN_COL_WIDTH-comWidth*11,String.class));
		return colsTmp;
	}

	@Override
	protected void initParaInfo() {
		paraInfos.clear();
		paraInfos.add(new ParaInfo("tongJiRiQi",String.class));
	}

	@Override
	protected String getReportSaveName() {
		// The file name is the title plus the start and end dates, with every hyphen removed.
		return String.format("%s_%s_%s",
				getMessage("CaiPinGuQingMingXi.title"),
				sdfDate.format(paraKaiShiShiJian.getValue()),
				sdfDate.format(paraJieShuShiJian.getValue()))
			.replace("-", "");
	}
	
	/**
	 * A selected sub-category takes precedence over the category. With neither set, an empty
	 * string is returned, so only the date range filters. Both names have their quotes doubled
	 * before insertion.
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
