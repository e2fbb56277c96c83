/*
 * Builds a horizontal status bar on a tiled background image. The constructor creates time, user
 * and interval labels and hands them to a StatusBarMonitor bean from the Spring context, which can
 * then update their text. It lays the labels out left to right with gray dividers between them,
 * then applies white 15-point text. Components added later get the same dividers and a fresh
 * styling pass.
 */
package com.bralarel.qtyy.util;

import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.JImagePane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;

//状态栏
public class StatusInfoBar extends JImagePane { 
	public static final Color STATUS_BAR_COLOR = new Color(230, 230, 230);
	public static final String STATUS_BAR_BG = "frame/statusBarBg.png";
	public static final int SPLIT_LINE_HEIGHT = 15;
	
	private SpringContextAdapter spring;
	private JLabel timeLbl;
	private JLabel userLbl;
	private JLabel timeIntervalLbl;
	
	public StatusInfoBar() {
		setImageDisplayMode("Tiled");   //背景图片平铺
		setBackground(PopDlgBase.STATUS_BAR_COLOR);//底色
		spring = SpringContextAdapter.getInstance();		
		
		// Must run before layoutPanel, which adds these labels; otherwise it would add null
		// fields.
		initComElement();
		layoutPanel();
		// Runs after layout so the font and colour reach the labels just added.
		setPropertys();
		setBorder(BorderFactory.createLineBorder(new Color(221, 218, 202), 2));
		PopDlgBase.fixSize(this, new Dimension(0, 30));
	}
	
	/**
	 * A null array adds nothing but still reruns the styling pass.
	 */
	public void addDspLbls(JLabel ...lbl) {
		if (lbl != null) {
			for (JLabel dspLbl : lbl) {
				dspLbl.setHorizontalAlignment(JLabel.CENTER);
				addSplitStrut();
				add(dspLbl);
			}
		}
		setPropertys();
	}
	
	/**
	 * Unlike the JLabel overload, this leaves the alignment unchanged.
	 */
	public void addDspLbls(JComponent ...lbl) {
		if (lbl != null) {
			for (JComponent dspLbl : lbl) {
				addSplitStrut();
				add(dspLbl);
			}
		}
		setPropertys();
	}
	
	private void setPropertys() {
		Font fontInStatusBar = new Font(CommonFunc.getComFontName(),Font.PLAIN, 15);
		PopDlgBase.setComponentsForeground(this, Color.white);
		PopDlgBase.setComponentsFont(this, fontInStatusBar);
	}

	private void initComElement() {
		timeLbl = new JLabel();
		timeLbl.setHorizontalAlignment(JLabel.CENTER);
		userLbl = new JLabel();
		userLbl.setHorizontalAlignment(JLabel.CENTER);
		timeIntervalLbl = new JLabel();
		timeIntervalLbl.setHorizontalAlignment(JLabel.CENTER);
		
		// Throws ClassCastException if the bean under this name is not a StatusBarMonitor.
		StatusBarMonitor monitor = (StatusBarMonitor) spring.getBean("StatusBarMonitor");
		monitor.addTimeLable(timeLbl);
		monitor.addUserLable(userLbl);
		monitor.addCanDuanLable(timeIntervalLbl);
	}

	/**
	 * Each divider adds three children: a 20 px gap, a 1 x 15 px line drawn by its left border,
	 * and another 20 px gap, so items sit 41 px apart.
	 */
	private void addSplitStrut(){
		JLabel splitLine = new JLabel();
		splitLine.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.gray));
		PopDlgBase.fixSize(splitLine, new Dimension(1, SPLIT_LINE_HEIGHT));
		add(Box.createHorizontalStrut(20));
		add(splitLine);
		add(Box.createHorizontalStrut(20));	
	}
	
	private void layoutPanel() {
		BoxLayout box = new BoxLayout(this,BoxLayout.X_AXIS);
		setLayout(box);
		
		//设置元素间距
		add(Box.createHorizontalStrut(20));
		add(timeLbl);
		
		addSplitStrut();
		add(userLbl);
		
		addSplitStrut();
		add(timeIntervalLbl);
	}
}
