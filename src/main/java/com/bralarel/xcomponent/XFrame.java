package com.bralarel.xcomponent;

import java.awt.Dimension;

import javax.swing.JFrame;

/**
 * The main window of each program. Closing it ends the program. hideTitle blanks the title bar
 * text (the OEM build shows no product name) until showTitle puts the set title back.
 */
public class XFrame extends JFrame {
	public static int MIN_WIDTH = 1024;
	public static int MIN_HEIGHT = 768;
	public static Dimension MIN_SIZE = new Dimension(MIN_WIDTH, MIN_HEIGHT);

	public XFrame() {
		super();
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	public void setTitle(String title) {
		this.titleText = title;
		super.setTitle(titleHidden ? "" : title);
	}

	public void hideTitle() {
		titleHidden = true;
		super.setTitle("");
	}

	public void showTitle() {
		titleHidden = false;
		super.setTitle(titleText);
	}

	private String titleText = "";
	private boolean titleHidden;
}
