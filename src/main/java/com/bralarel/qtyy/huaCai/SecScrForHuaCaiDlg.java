/*
 * A non-modal full-screen window holding one BuMenCaiPane. reflash always shows not-yet-served
 * dishes, whatever mode the main board is in; HuaCaiDlg.showForSecScr calls it before placing this
 * window on the second screen.
 */
package com.bralarel.qtyy.huaCai;

import com.bralarel.qtyy.gui.com.JImagePane;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * 划菜副屏：按出品部门分栏显示未上的菜(BuMenCaiPane)，随划菜主屏刷新，不可操作关闭。
 */
public class SecScrForHuaCaiDlg extends com.bralarel.qtyy.gui.PopDlgBase {

	public SecScrForHuaCaiDlg() {
	}

	public SecScrForHuaCaiDlg(Window owner) {
		super(owner);
	}

	@Override
	public void initComponents() {
		caiPane = new BuMenCaiPane(this);
		JImagePane panelMain = new JImagePane();
		panelMain.setBackground(BACKGROUP_COLOR);
		panelMain.setLayout(new BorderLayout());
		panelMain.add(caiPane, BorderLayout.CENTER);
		setContentPane(panelMain);
		setUndecorated(true);
		// Non-modal, so showing it does not block the main board.
		setModal(false);
		setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		pack();
	}

	public void reflash() {
		caiPane.reflash(HuaCaiDlg.DspMode.DSP_WS_FOOD);
	}

	private BuMenCaiPane caiPane;
}
