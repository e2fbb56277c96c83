/*
 * A full-screen serving board. initComponents lays out a content area above an option bar, starts
 * a background thread that refreshes the board every timeInterval milliseconds while it is
 * visible, and puts the secondary display on a second screen. reflash updates the option button
 * highlights, then showCaiPanel puts either the per-table pane or the per-dish pane (filtered by
 * curDspMode) into containPane and rebinds the page buttons to it. The mode buttons and the table
 * button change dspTai or curDspMode, then call reflash.
 */
package com.bralarel.qtyy.huaCai;

import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * 划菜界面(正餐)：按菜(CaiPane)或按台(TaiPane)列出已送单的菜，点菜上菜(CaiToTaiDlg)，扫描菜品条码直接划掉。
 * 显示方式：全部、已上、未上、超时、催菜。快餐的对应界面是 SnackHuaCaiDlg。
 */
public class HuaCaiDlg extends PopDlgBase {

	public HuaCaiDlg() {
	}

	public HuaCaiDlg(Window owner) {
		super(owner);
	}

	/**
	 * Each ordinal matches the index of its label key and of its entry in modeBtns, so reordering
	 * these constants changes which button shows which mode.
	 */
	public static enum DspMode {
		DSP_ALL_FOOD, DSP_YS_FOOD, DSP_WS_FOOD, DSP_OT_FOOD, DSP_HUARRY_FOOD
	}

	@Override
	public void initComponents() {
		containPane = new TransparentPanel(new BorderLayout());
		GridBagLayoutEx gx = new GridBagLayoutEx(10, 1, new Insets(0, 0, 0, 0));
		gx.addComponent(containPane, 0, 0, 1, 9);
		gx.addComponent(crtOptionPane(), 0, 9, 1, 1);
		JPanel panelTop = new TransparentPanel();
		gx.doLayout(panelTop);
		JPanel panelMain = new JImagePane();
		panelMain.setBackground(BACKGROUP_COLOR);
		panelMain.setLayout(new BorderLayout());
		panelMain.add(panelTop, BorderLayout.CENTER);
		panelMain.add(statusInfoBar, BorderLayout.SOUTH);
		setContentPane(panelMain);
		setUndecorated(true);
		setModal(true);
		setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		setResizable(false);
		pack();
		// Each call to initComponents starts another refresh thread.
		setTimer();
		showForSecScr();
	}

	/**
	 * 扫描枪扫到菜品(XiaoFeiCaiPing.PID)：该菜及其套餐子菜全部上齐。
	 */
	public static void doScanningGun(Integer xfcpPID) {
		String sql = "UPDATE XiaoFeiCaiPing\n";
		// Sets the served count of the dish and its sub-dishes to ordered minus returned, skipping
		// DSD and YTC rows. SCZhuangTai is not changed by this statement.
		sql += "SET YiShangCaiShuLiang = DianCaiShuLiang - ISNULL(TuiCaiShuLiang,0)\n";
		sql += "    ,ShangCaiShiJian = GETDATE()\n";
		sql += "WHERE (PID = ? OR MainCai = ?) AND SCZhuangTai NOT IN ('DSD','YTC')\n";
		SpringContextAdapter.getInstance().executeUpdateSql(sql, xfcpPID, xfcpPID);
	}

	public void reflash() {
		setOptionBtnStatus();
		showCaiPanel();
	}

	/**
	 * 有超时的菜时提示栏变红。
	 */
	public void setHasOverTime(Boolean hasOverTime) {
		if (tipInfoLbl != null)
			tipInfoLbl.setForeground(hasOverTime != null && hasOverTime ? Color.RED : Color.WHITE);
	}

	protected void showCaiPanel() {
		containPane.removeAll();
		// Both panes are created on first use and reused afterwards.
		if (dspTai) {
			if (taiPane == null)
				taiPane = new TaiPane(this);
			taiPane.reflash();
			containPane.add(taiPane, BorderLayout.CENTER);
			btnPrePage.setAction(taiPane.getUpAction());
			btnNextPage.setAction(taiPane.getDownAction());
			tipInfoLbl.setText(taiPane.getTipInfo());
		} else {
			if (caiPane == null)
				caiPane = new CaiPane(this);
			caiPane.reflash(curDspMode);
			containPane.add(caiPane, BorderLayout.CENTER);
			btnPrePage.setAction(caiPane.getUpAction());
			btnNextPage.setAction(caiPane.getDownAction());
			tipInfoLbl.setText(caiPane.getTipInfo());
		}
		// setAction copies the action's name onto the button, so the text is cleared again and
		// only the arrow images show.
		btnPrePage.setText("");
		btnNextPage.setText("");
		// updateUI makes the swapped-in pane redraw.
		containPane.updateUI();
	}

	private void setOptionBtnStatus() {
		// A mode button is highlighted only outside table view, and only when its index equals the
		// current mode's ordinal.
		for (int i = 0; i < modeBtns.length; i++)
			modeBtns[i].setBackgroundImage(!dspTai && curDspMode.ordinal() == i ? DspTaiDlg.funcBtnBg : DspTaiDlg.kongtaiBtnBg);
		btnDspTai.setBackgroundImage(dspTai ? DspTaiDlg.funcBtnBg : DspTaiDlg.kongtaiBtnBg);
	}

	/**
	 * 第二块屏幕上显示按出品部门的划菜屏。
	 */
	protected void showForSecScr() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					GraphicsDevice[] gs = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
					// The secondary display is placed only when exactly two screens exist.
					if (gs.length == 2) {
						SecScrForHuaCaiDlg dlg = getDlgManager().getSecScrForHuaCaiDlg();
						dlg.reflash();
						gs[1].setFullScreenWindow(dlg);
					}
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
			}
		});
	}

	private void setTimer() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				// The loop never ends. Because the thread is a daemon it does not keep the program
				// alive, and exceptions are logged without stopping the loop.
				while (true) {
					try {
						Thread.sleep(timeInterval);
						// The refresh itself is posted to the Swing event thread, and skipped
						// while the board is hidden.
						if (isVisible())
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									reflash();
								}
							});
					} catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
					}
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	private JPanel crtOptionPane() {
		btnPrePage = new ButtonWrapper();
		btnPrePage.setBackgroundImage("navigation/up1.png");
		btnNextPage = new ButtonWrapper();
		btnNextPage.setBackgroundImage("navigation/down1.png");
		tipInfoLbl = new JLabel();
		tipInfoLbl.setHorizontalAlignment(JLabel.CENTER);
		tipInfoLbl.setForeground(Color.WHITE);
		String[] keys = { "HuaCaiDlg.dspAllFood", "HuaCaiDlg.dspYiShangFood", "HuaCaiDlg.dspWeiShangFood", "HuaCaiDlg.dspOTFood",
				"HuaCaiDlg.dspHuarryFood" };
		modeBtns = new ButtonWrapper[keys.length];
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 11, new Insets(5, 0, 0, 0));
		gx.addComponent(btnPrePage, 0, 0, 1, 1);
		gx.addComponent(btnNextPage, 1, 0, 1, 1);
		gx.addComponent(tipInfoLbl, 2, 0, 2, 1);
		// Button i is bound to DspMode.values()[i]; the five keys match the five modes.
		for (int i = 0; i < keys.length; i++) {
			modeBtns[i] = new ButtonWrapper(new ActionDspMode(keys[i], DspMode.values()[i]), DspTaiDlg.kongtaiBtnBg);
			gx.addComponent(modeBtns[i], 4 + i, 0, 1, 1);
		}
		btnDspTai = new ButtonWrapper(new ActionDspTai(), DspTaiDlg.kongtaiBtnBg);
		gx.addComponent(btnDspTai, 9, 0, 1, 1);
		gx.addComponent(new ButtonWrapper(new Quit(), DspTaiDlg.kongtaiBtnBg), 10, 0, 1, 1);
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		setComponentsFont(panel, getFontInBtn());
		return panel;
	}

	private class ActionDspMode extends AbstractAction {
		DspMode mode;

		ActionDspMode(String key, DspMode mode) {
			super(getStr(key));
			this.mode = mode;
		}

		public void actionPerformed(ActionEvent e) {
			dspTai = false;
			curDspMode = mode;
			reflash();
		}
	}

	private class ActionDspTai extends AbstractAction {
		ActionDspTai() {
			super(getStr("HuaCaiDlg.dspTai"));
		}

		public void actionPerformed(ActionEvent e) {
			dspTai = true;
			reflash();
		}
	}

	private class Quit extends AbstractAction {
		Quit() {
			super(getStr("MemberGiftDlg.cancelButton"));
		}

		public void actionPerformed(ActionEvent e) {
			setVisible(false);
			dispose();
		}
	}

	public DspMode getCurDspMode() {
		return curDspMode;
	}

	public CaiPane getCaiPane() {
		return caiPane;
	}

	protected void setCaiPane(CaiPane caiPane) {
		this.caiPane = caiPane;
	}

	private DspMode curDspMode = DspMode.DSP_ALL_FOOD;
	private boolean dspTai = false;
	/**
	 * 10000 ms, so the board refreshes every 10 seconds. Subclasses may change the interval.
	 */
	protected long timeInterval = 10000;
	protected JPanel containPane;
	private CaiPane caiPane;
	private TaiPane taiPane;
	private ButtonWrapper btnPrePage, btnNextPage, btnDspTai;
	private ButtonWrapper[] modeBtns;
	protected JLabel tipInfoLbl;
}
