package com.bralarel.qtyy.main;

import javax.swing.JFrame;

/**
 * The one full-screen window of the POS (and of the launchers that reuse its dialogs). It is the
 * Spring bean "MainFrame" and the owner of every dialog that DlgManager builds.
 */
public class MainFrame extends JFrame {

	public static synchronized MainFrame getInstance() {
		if (instance == null) {
			instance = new MainFrame();
		}
		return instance;
	}

	private MainFrame() {
		super();
	}

	private static MainFrame instance;
}
