/*
 * Shared parameter panel and state for the chain-store summary reports. It builds the period,
 * start/end date, shop-selection and refresh controls, plus month and year combo boxes whose
 * listeners keep the month and year strings in step with the selection. createComPara must run
 * before layoutPara, because layoutPara places the components that createComPara creates. The
 * shop-selection action hands one lazily created set of shop names to a selection dialog, and
 * subclasses read that set when they build their SQL.
 */
package com.bralarel.client.BaoBiaoGuanLi.lshz;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

@SuppressWarnings("unchecked")
abstract public class LianSuoSumReportBase extends DynamicReportBase {
	
	/**
	 * Holds the selected year item as a string; it starts from the clock's four-digit year.
	 */
	protected String year;
	protected JLabel yearLbl;
	protected JComboBox yearOpertion;
	
	/**
	 * Holds the selected month item as a string without a leading zero, such as "7"; it starts
	 * from the clock's month.
	 */
	protected String month;
	protected JLabel monthLbl;
	protected JComboBox monthOpertion;
	
	protected JButton btnChainStoreSel;
	protected JLabel labShopName;
	protected JTextField tfShopName;
	/**
	 * Null until the selection button is first pressed; after that the same set object is passed
	 * to every opening of the dialog.
	 */
	protected Set<String> selShopName;
	
	@Override
	public String getQXKey() {
		return "yingYeFenXi";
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
		// addBlankLn starts a second row that holds the shop button, the name field and the
		// refresh button.
		pb.addBlankLn();
		pb.add(btnChainStoreSel);
		pb.add(tfShopName);
		pb.addBlank();
		pb.addBlank();			
		pb.addBlank();
		pb.add(btnShaXin);			
		pb.addHorizontalGlue();
		
		pb.doLayout(panel);
		
		// Selecting index 0 first makes the switch to index 2 a real change, so its selection
		// event fires even if index 2 was already selected.
		cbShiJianDuan.setSelectedIndex(0);
		cbShiJianDuan.setSelectedIndex(2);
		
		// Cleared before refilling so that a repeated layout does not duplicate entries.
		parasForWeb.clear();
		parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
		parasForWeb.add(new ParaForWeb(btnShaXin));
	}

	@Override
	protected void initParaInfo() {
		paraInfos.clear();
		paraInfos.add(new ParaInfo("title", String.class));
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}
	
	@Override
	protected void createComPara() {
		// The base components must exist before the shop controls added here.
		super.createComPara();
		labShopName = new JLabel(getMessage("LianSuoHourSumReport.fdmc"));
		labShopName.setHorizontalAlignment(JLabel.RIGHT);
		tfShopName = new JTextField();
		tfShopName.setEditable(false);
		// Width is fixed at 80 while the height keeps the field's current height.
		fixSize(tfShopName, new Dimension(80, tfShopName.getHeight()));
		
		btnChainStoreSel = new JButton(new ActionChainStoreSel());
		
		long data = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat();
		// Pattern M gives the month without a leading zero, matching the "1".."12" items, so
		// setSelectedItem below finds it.
		format.applyPattern("M");
		month = format.format(data);
		monthLbl = new JLabel(getMessage("MonthReport.month"));
		fixSize(monthLbl, ParaForInputBase.fixSizeForLable);
		monthLbl.setHorizontalAlignment(JLabel.RIGHT);
		monthOpertion = new JComboBox();
		fixSize(monthOpertion, ParaForInputBase.fixSizeForComponent);
		for(int i=1;i<=12;i++){
			monthOpertion.addItem(String.valueOf(i));
		}	
		// DESELECTED events are skipped, so month only takes the newly selected item; items are
		// added before this listener exists, so the automatic first selection they cause does not
		// touch month.
		monthOpertion.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange()==ItemEvent.DESELECTED){
					return;
				}
				month = (String)monthOpertion.getSelectedItem();				
			}
		});	
		
		format.applyPattern("M");
		monthOpertion.setSelectedItem(format.format(data));
		
		data = System.currentTimeMillis();
		format = new SimpleDateFormat();
		format.applyPattern("yyyy");

		year = format.format(data);
		yearLbl = new JLabel(getMessage("MonthReport.year"));
		fixSize(yearLbl, ParaForInputBase.fixSizeForLable);
		yearLbl.setHorizontalAlignment(JLabel.RIGHT);
		yearOpertion = new JComboBox();
		fixSize(yearOpertion, ParaForInputBase.fixSizeForComponent);
		// Only 2012 to 2050 are offered; for a year outside that range the non-editable combo's
		// setSelectedItem finds no match and year keeps the clock value.
		for(int i=2012;i<=2050;i++){
			yearOpertion.addItem(String.valueOf(i));
		}	
		yearOpertion.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange()==ItemEvent.DESELECTED){
					return;
				}
				year = (String)yearOpertion.getSelectedItem();				
			}
		});	
		
		format.applyPattern("yyyy");
		yearOpertion.setSelectedItem(format.format(data));
	}
	
	private class ActionChainStoreSel extends AbstractAction {
		ActionChainStoreSel() {
			super(getMessage("LianSuoHourSumReport.fdxz"));
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			
			// Created lazily and then reused, so each later opening of the dialog gets the set
			// left by the previous one.
			if(selShopName==null){
				selShopName = new HashSet<String>();
			}
			
			ReportShopNameSetting dlg = new ReportShopNameSetting(owner);
			dlg.setTitle(getMessage("ReportShopNameSetting.title"));
			dlg.setReportBase(LianSuoSumReportBase.this);
			dlg.setSelShopName(selShopName);
			dlg.init();
			dlg.reflash();
			dlg.setVisible(true);
		}
	}
}
