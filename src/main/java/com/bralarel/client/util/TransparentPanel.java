/*
 * Both constructors call setOpaque(false), with or without a layout manager, so Swing skips the
 * background fill.
 */
package com.bralarel.client.util;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * 透明面板: 不绘制背景, 显示其下的内容
 */
public class TransparentPanel extends JPanel {

	public TransparentPanel() {
		setOpaque(false);
	}

	public TransparentPanel(LayoutManager layout) {
		super(layout);
		setOpaque(false);
	}
}
