/*
 * Shows one food-attribute setting panel inside the function dialog, with a sub-panel keyed
 * BaoBiaoXianShiCP and labelled by PreferenceDlg.btnxscp. init must run before reflash, because
 * reflash forwards to the panel that init creates and would find it null otherwise.
 */
package com.bralarel.client.BaoBiaoGuanLi;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.pad.FoodAttrSettingPanel;
import com.bralarel.xcomponent.XFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

public class ShowCPColSetting extends FunctionItemBase {

	private FoodAttrSettingPanelInner subPanel;
	
	@Override
	protected Dimension getOwnerDialogSize() {
		return XFrame.MIN_SIZE;
	}
	
	public void init() {
		subPanel = new FoodAttrSettingPanelInner(this);
		subPanel.init();

		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(subPanel, BorderLayout.CENTER);
	}
	
	@Override
	public void reflash() {
		subPanel.reflash();
	}
	
	private class FoodAttrSettingPanelInner extends FoodAttrSettingPanel {

		public FoodAttrSettingPanelInner(FunctionItemBase parentDlg) {
			super(parentDlg);
		}
	
		@Override
		public void init() {
			subPanels.add(new SubPanel("BaoBiaoXianShiCP", "PreferenceDlg.btnxscp"));

	        // A 1 by 1 grid gives the single sub-panel the whole area of the panel.
	        setLayout(new GridLayout(1,1));
	        for(int i=0; i<subPanels.size(); i++){
	        	add(subPanels.get(i));
	        }
		}
	}
}
