/*
 * Declares the DianCaiDlg, message source and shifa PID accessors, copyToOtherCaiPing with the
 * same arguments as ShiFaSubPanelBase's method, a ZuoFa button refresh, and the current-type and
 * selection-count getters.
 */
package com.bralarel.qtyy.gui.caiShiFa;

import com.bralarel.framework.springSupport.SpringMessageSourceSupport;
import com.bralarel.qtyy.gui.cai.DianCaiDlg;

public interface ZuoFaInterface {
	
	public DianCaiDlg getDianCaiDlg();

	public SpringMessageSourceSupport getMessageSource();

	public Integer getShiFaPid();

	/**
	 * 复制到其他菜品
	 */
	public void copyToOtherCaiPing(Integer type, String name, Boolean handWrite);

	/**
	 * 刷新做法按钮状态
	 */
	public void refreshZuoFaBtnStation();  
	/**
	 * 获取当前的做法类型 
	 */
	public Integer getCurCookWayType();	
	/**
	 * 获取当前菜指定类型做法的选中数量
	 */
	public Integer getCurTypeSelItemCount();
}
