/*
 * A function item that shows a FoodAttrSettingPanel variant with two side-by-side sub-panels,
 * keyed HideInWXTS and HideInWXWM, in a dialog of XFrame.MIN_SIZE. init() must run before
 * reflash(), because reflash() forwards to the sub-panel that init() creates.
 */
package com.bralarel.client.webChat;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.pad.FoodAttrSettingPanel;
import com.bralarel.xcomponent.XFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

public class TangShiWaiMai extends FunctionItemBase
{
	@Override
	protected Dimension getOwnerDialogSize()
	{
		return XFrame.MIN_SIZE;
	}

	public void init()
	{
		subPanel = new FoodAttrSettingPanelInner(this);
		subPanel.init();

		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(subPanel, BorderLayout.CENTER);
	}

	@Override
	public void reflash()
	{
		subPanel.reflash();
	}

	private class FoodAttrSettingPanelInner extends FoodAttrSettingPanel
	{
		public FoodAttrSettingPanelInner(FunctionItemBase parentDlg)
		{
			super(parentDlg);
		}

		@Override
		public void init()
		{
			// Each SubPanel receives an attribute key and a message key. The order of these add
			// calls decides which panel appears on the left.
			subPanels.add(new FoodAttrSettingPanel.SubPanel("HideInWXTS", "TangShiWaiMai.tsyc"));
			subPanels.add(new FoodAttrSettingPanel.SubPanel("HideInWXWM", "TangShiWaiMai.wmyc"));

			// One row with two columns, so each added sub-panel takes half the width.
			setLayout(new GridLayout(1, 2));
			for(int i = 0; i < subPanels.size(); i ++)
			{
				add(subPanels.get(i));
			}
		}
	}

	///子界面
	private FoodAttrSettingPanelInner subPanel;
}
