/*
 * Base for the pages of the main panel. showPanel is package-private, so only classes in this
 * package can trigger the first-time init and the refresh that follows.
 */
package com.bralarel.client.guiFramework;

import javax.swing.JPanel;

/**
 * 由PanelManager管理的面板: 导航按钮的名字、图标和提示由子类提供,
 * 第一次显示时初始化, 以后每次显示时刷新
 */
public abstract class ManagedPanel extends JPanel {

	public abstract String getBtnName();

	public abstract String getIconName();

	public abstract String getToolTip();

	/* 是否在导航中显示 */
	public Boolean isVisiableModel() {
		return true;
	}

	/* 构建面板内容 */
	public abstract void init();

	/* 面板再次显示时刷新 */
	public void refresh() {
	}

	/* 第一次显示时才构建内容 */
	void showPanel() {
		if (!hasInit) {
			// The flag is set before init, so an init that throws is not tried again.
			hasInit = true;
			init();
		}
		refresh();
	}

	private boolean hasInit = false;
}
