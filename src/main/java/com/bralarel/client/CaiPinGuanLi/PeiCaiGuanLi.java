/*
 * Shows food attribute settings as one row of four sub-panels inside the function item's content
 * area. init builds the inner panel, which creates one SubPanel per attribute name and message key
 * and lays them out side by side. reflash passes straight through to that panel, so init must run
 * before it.
 */
package com.bralarel.client.CaiPinGuanLi;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.pad.FoodAttrSettingPanel;
import com.bralarel.xcomponent.XFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

public class PeiCaiGuanLi extends  FunctionItemBase
{
	private FoodAttrSettingPanelInner subPanel;
	

	@Override
	protected Dimension getOwnerDialogSize() 
	{
		return XFrame.MIN_SIZE;
	}
	
	public void init() {
		
		subPanel = new FoodAttrSettingPanelInner(PeiCaiGuanLi.this);
		subPanel.init();
		
		this.contentPanel.setLayout(new BorderLayout());
		this.contentPanel.add(subPanel, BorderLayout.CENTER);
	}

	@Override
	public void reflash() 
	{
		subPanel.reflash();
	}
	
	private class FoodAttrSettingPanelInner extends FoodAttrSettingPanel
	{

		public FoodAttrSettingPanelInner(FunctionItemBase parentDlg) {
			super(parentDlg);
		}

		@Override
		public void init() 
		{
			// Each SubPanel pairs an attribute name with the message key used for its label.
			subPanels.add(new FoodAttrSettingPanel.SubPanel("PeiCai", "TuiJianSheZhi.pcsz"));
			subPanels.add(new FoodAttrSettingPanel.SubPanel("TangChuPeiCai", "TuiJianSheZhi.dcszdtcpc"));
			subPanels.add(new FoodAttrSettingPanel.SubPanel("AmountFromEW", "TuiJianSheZhi.dcscdzcdqsl"));
			subPanels.add(new FoodAttrSettingPanel.SubPanel("ShowInZJAuto", "TuiJianSheZhi.xszdtmsx"));
			
			
			// One row of four columns, matching the four sub-panels added above.
			setLayout(new GridLayout(1, 4));
			for(int i = 0; i < subPanels.size(); i++)
			{
				add(subPanels.get(i));
			}
		}
		
	}

}
