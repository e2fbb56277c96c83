/*
 * A serving board that always shows one dish pane. initComponents builds the parent layout,
 * replaces its dish pane with a HuaCaiFeiDanCaiPane in a configured bold font, and adds a Close
 * button to the status bar. showCaiPanel shows only that pane, without the table view or
 * page-button rebinding. showForSecScr puts HuaCaiFeiDanViceScreenDlg on the second screen.
 */
package com.bralarel.qtyy.huaCai;

import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.Window;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * 划菜分单：一菜一格(HuaCaiFeiDanCaiPane)，每点一次上一份并打印上菜单；两块屏时副屏同显(HuaCaiFeiDanViceScreenDlg)。
 * 快餐的对应界面是 SnackHuaCaiFeiDanDlg。
 */
public class HuaCaiFeiDanDlg extends HuaCaiDlg {

	public HuaCaiFeiDanDlg() {
	}

	public HuaCaiFeiDanDlg(Window owner) {
		super(owner);
	}

	@Override
	public void initComponents() {
		super.initComponents();
		HuaCaiFeiDanCaiPane caiPane = new HuaCaiFeiDanCaiPane(this);
		// The font size comes from a global setting and defaults to 21.
		int fontSize = QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_HuaCaiFeiDanFontSize, 21);
		caiPane.setFont(new Font(CommonFunc.getComFontName(), Font.BOLD, fontSize));
		// This class's showCaiPanel reads getCaiPane() without creating one, so the pane has to be
		// set here before any refresh.
		setCaiPane(caiPane);
		lblClose = new ButtonWrapper(new Quit(), DspTaiDlg.kongtaiBtnBg);
		lblClose.setFont(getFontInTextBox());
		statusInfoBar.addDspLbls(lblClose);
	}

	@Override
	protected void showCaiPanel() {
		getCaiPane().reflash(getCurDspMode());
		containPane.removeAll();
		// The layout is set again each time, before the pane is added to containPane.
		containPane.setLayout(new BorderLayout());
		containPane.add(getCaiPane(), BorderLayout.CENTER);
		containPane.updateUI();
	}

	public void setCloseable(boolean bool) {
		// Works only after initComponents has created the button.
		lblClose.setVisible(bool);
	}

	@Override
	protected void showForSecScr() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					GraphicsDevice[] gs = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
					// Unlike the parent, the second-screen window is shown without calling a
					// refresh first.
					if (gs.length == 2)
						gs[1].setFullScreenWindow(getDlgManager().getHuaCaiFeiDanViceScreenDlg());
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
			}
		});
	}

	private class Quit extends AbstractAction {
		Quit() {
			super(getStr("Close"));
		}

		public void actionPerformed(ActionEvent e) {
			setVisible(false);
			dispose();
		}
	}

	private ButtonWrapper lblClose;
}
