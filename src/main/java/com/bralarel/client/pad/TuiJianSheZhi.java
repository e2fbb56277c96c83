/*
 * Puts a FoodAttrSettingPanel in the centre of the content panel, in a dialog sized to the largest
 * usable screen area. init builds and initialises the panel, and reflash passes refresh requests
 * to it, so init must run before reflash.
 */
package com.bralarel.client.pad;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.guiUtil.CommonFunc;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class TuiJianSheZhi extends FunctionItemBase
{	
	@Override
	protected Dimension getOwnerDialogSize(){
		return CommonFunc.getScreenMaxValidSize();
	}

	@Override
	public String getQXKey(){
		return "yingYeSheZhi";
	}
	
	public void init(){
		subPanel = new FoodAttrSettingPanel(this);
		subPanel.init();
		
		this.contentPanel.setLayout(new BorderLayout());
		this.contentPanel.add(subPanel, BorderLayout.CENTER);
	}

	@Override
	public void reflash(){
		subPanel.reflash();
	}
	
	//--内部变量
	private FoodAttrSettingPanel subPanel;
	
}
