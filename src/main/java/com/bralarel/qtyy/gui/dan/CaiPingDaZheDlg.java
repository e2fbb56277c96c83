/*
 * Shows a modal keypad dialog for changing the ZhekouLv rate of one XiaoFeiCaiPing row and writes
 * the chosen value straight to the database. A caller passes the row to reflash, which stores it
 * in xfcp and fills the label and text field. The on-screen keypad types into the same text field.
 * There are four buttons: one writes a rate of 1, one validates the typed rate and checks the
 * user's permission before writing it, one resets the rate to 0, and one only closes the dialog.
 * After any of the three writes, the owning DspDanDlg bill is recomputed and refreshed, and this
 * dialog is disposed.
 */
package com.bralarel.qtyy.gui.dan;

import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.beans.XiaoFeiCaiPing;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.KeyBoardPanel;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

public class CaiPingDaZheDlg extends PopDlgBase {

	/**
	 * Background image paths for the input field and the four buttons, resolved once for the
	 * class.
	 */
	private static final String inputFieldBg = getImgPath("input_backgroup/", "field_Bg7.png");
	private static final String selectBtnBg = getImgPath("button_backgroup/", "3r.png");
	private static final String dzBtnBg = getImgPath("button_backgroup/", "5r.png");
	private static final String cxdzBtnBg = getImgPath("button_backgroup/", "1r.png");
	private static final String qxBtnBg = getImgPath("button_backgroup/", "7r.png");

	/**
	 * The keypad types into this field, reflash fills it, and getZKLFromTf parses it.
	 */
	private JTextField textField;
	/**
	 * Set only by reflash. The three writing buttons read its PID and its bill, so reflash must
	 * run before the dialog is used.
	 */
	private XiaoFeiCaiPing xfcp;
	private JLabel tipsLabel;

	public CaiPingDaZheDlg() {
		super();
	}

	public CaiPingDaZheDlg(Window owner) {
		super(owner);
	}

	@Override
	public synchronized void initComponents() {
		TransparentPanel panel = new TransparentPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(gapInBorder, gapInBorder, gapInBorder, gapInBorder));
		panel.setLayout(new BorderLayout());
		panel.add(createNorthPanel(), BorderLayout.NORTH);
		panel.add(createCenterPanel(), BorderLayout.CENTER);

		((JImagePane) getContentPane()).setOpaque(false);
		((JImagePane) getContentPane()).setBorder(null);
		((JImagePane) getContentPane()).setBackgroundImage("");
		getContentPane().add(PanelWraper.wraper(panel), BorderLayout.CENTER);

		setModal(true);
		setUndecorated(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setResizable(false);
		setPreferredSize(new Dimension(608, 360));
		pack();
		setLocationRelativeTo(null);
		// pack runs first so that getWidth and getHeight return the real 608 by 360 size. The
		// window is then clipped to a rounded rectangle with 20-pixel corner arcs.
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 20, 20));
		AWTUtilities.setWindowOpaque(this, false);
	}

	/**
	 * Loads a row into the dialog and updates the label and field on the event thread.
	 */
	public void reflash(XiaoFeiCaiPing cp) {
		this.xfcp = cp;
		// The background step does nothing; the worker is used only so that the updates in done
		// run later on the event thread.
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				return null;
			}

			@Override
			protected void done() {
				tipsLabel.setText(getMessageSource().getMessage("CaiPingDaZheDlg.title", new String[] { xfcp.getXiaFeiCaiPingName() }));
				BigDecimal zkl = xfcp.getZhekouLv();
				// A nonzero rate is shown with two decimals, so 0.8 appears as "0.80". It is
				// selected so the first keypad press replaces it. A null or zero rate shows "0."
				// instead.
				if (zkl != null && zkl.compareTo(BigDecimal.ZERO) != 0) {
					textField.setText(zkl.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
					textField.selectAll();
				} else {
					textField.setText("0.");
				}
				textField.requestFocusInWindow();
			}
		}.execute();
	}

	private JPanel createNorthPanel() {
		// The single space gives the label a line of height before reflash sets the real text.
		tipsLabel = new JLabel(" ");
		tipsLabel.setFont(getFontInTextBox());
		tipsLabel.setOpaque(false);
		tipsLabel.setForeground(Color.WHITE);
		tipsLabel.setHorizontalAlignment(SwingConstants.CENTER);

		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10, 0, 20, 0));
		panel.add(tipsLabel, BorderLayout.CENTER);
		return panel;
	}

	private JPanel createCenterPanel() {
		// The keypad column is given three of the four cells and the button column one.
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 4, new Insets(0, gapInBorder, 0, 0));
		gx.addComponent(createKeyboradPanel(), 0, 0, 3, 1);
		gx.addComponent(createBtnPanel(), 3, 0, 1, 1);
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		return panel;
	}

	private JPanel createKeyboradPanel() {
		JImagePane fieldPanel = new JImagePane();
		fieldPanel.setOpaque(false);
		fieldPanel.setBackgroundImage(inputFieldBg, "Scaled");
		fieldPanel.setLayout(new BorderLayout(5, 5));

		JLabel label = new JLabel(getStr("DaZheDlg.zheKouLv"));
		label.setFont(getFontInTextBox());
		label.setForeground(Color.darkGray);
		label.setOpaque(false);
		label.setBorder(BorderFactory.createEmptyBorder(0, gapInBorder, 0, gapInBorder));

		textField = new JTextField();
		textField.setOpaque(false);
		textField.setFont(getFontInTextBox());
		textField.setForeground(Color.darkGray);
		textField.setBorder(null);
		fieldPanel.add(label, BorderLayout.WEST);
		fieldPanel.add(textField, BorderLayout.CENTER);

		KeyBoardPanel keyBoardPanel = new KeyBoardPanel();
		keyBoardPanel.setMessageSource(getMessageSource());
		keyBoardPanel.setShowDianBtn(true);
		keyBoardPanel.setCurTf(textField);
		keyBoardPanel.init();
		keyBoardPanel.setBorder(null);

		GridBagLayoutEx gx = new GridBagLayoutEx(4, 1, new Insets(0, 0, gapInBorder, 0));
		gx.addComponent(fieldPanel, 0, 0, 1, 1);
		gx.addComponent(keyBoardPanel, 0, 1, 1, 3);
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		return panel;
	}

	private JPanel createBtnPanel() {
		ButtonWrapper xzBtn = new ButtonWrapper(new ActionXZ());
		// Only this button gets its font directly, because it sits outside qdQxPanel. The other
		// three get their font through setComponentsFont.
		xzBtn.setFont(getFontInBtn());
		xzBtn.setBackgroundImage(selectBtnBg);
		ButtonWrapper dzBtn = new ButtonWrapper(new ActionDZ());
		dzBtn.setBackgroundImage(dzBtnBg);
		ButtonWrapper cxdzBtn = new ButtonWrapper(new ActionCXDZ());
		cxdzBtn.setBackgroundImage(cxdzBtnBg);
		ButtonWrapper qxBtn = new ButtonWrapper(new ActionQX());
		qxBtn.setBackgroundImage(qxBtnBg);

		JPanel qdQxPanel = new TransparentPanel(new GridLayout(3, 1, 5, 5));
		qdQxPanel.add(dzBtn);
		qdQxPanel.add(cxdzBtn);
		qdQxPanel.add(qxBtn);
		setComponentsFont(qdQxPanel, getFontInBtn());

		GridBagLayoutEx gx = new GridBagLayoutEx(4, 1, new Insets(0, 0, gapInBorder, 0));
		gx.addComponent(xzBtn, 0, 0, 1, 1);
		gx.addComponent(qdQxPanel, 0, 1, 1, 3);
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		return panel;
	}

	/**
	 * Reads the field as a rate in the range (0, 1]. On failure it shows an error, resets the
	 * field, and returns null, so callers must stop when they get null.
	 */
	private BigDecimal getZKLFromTf() {
		String str = textField.getText();
		// A leading dot gets a zero in front, so ".85" parses as 0.85.
		if (!str.isEmpty() && str.charAt(0) == '.') {
			str = "0" + str;
		}
		BigDecimal zkl = null;
		try {
			// Text that does not parse, including an empty field, falls back to 1, which then
			// passes the range check below.
			zkl = BigDecimal.valueOf(Double.valueOf(str));
		} catch (Exception ex) {
			zkl = BigDecimal.ONE;
		}

		// 0.85 and 1 are returned. 0, "0." and 1.5 instead show the error tips, put "0." back in
		// the field, and return null.
		if (zkl.compareTo(BigDecimal.ZERO) == 1 && zkl.compareTo(BigDecimal.ONE) <= 0) {
			return zkl;
		} else {
			showMessageDialog(getStr("DaZheDlg.errorTips"));
			textField.setText("0.");
			textField.requestFocusInWindow();
			return null;
		}
	}

	/**
	 * Writes a rate of 1 for the row under the current user's name. It does not read the text
	 * field and makes no permission check.
	 */
	private class ActionXZ extends AbstractAction {
		ActionXZ() {
			super(getStr("CaiPingDaZheDlg.bdz"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			new SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() throws Exception {
					String sql = "";
					sql += "UPDATE XiaoFeiCaiPing\n";
					// quotes in the staff name are doubled so they stay inside the SQL literal
					sql += String.format("SET ZhekouLv = 1, DaZheRen = '%s', DaZheByMan = 1\n", String.valueOf(getUser().getStaffName()).replace("'", "''"));
					sql += String.format("WHERE PID = %d\n", xfcp.getPID());
					executeUpdateSql(sql);
					return null;
				}

				@Override
				protected void done() {
					String xfdID = xfcp.getXiaoFeiD().getXiaoFeiDanID();
					DspDanDlg dspDanDlg = getDlgManager().getDspDanDlg(xfdID);
					dspDanDlg.jiSuanDan(xfdID);
					dspDanDlg.reflash(xfdID, false, dspDanDlg.getFuZhuTaiHao(), dspDanDlg.getFuZhuTaiMing());
					setVisible(false);
					dispose();
				}
			}.execute();
		}
	}

	/**
	 * Validates the typed rate, checks the user's permission, and only then writes the rate.
	 */
	private class ActionDZ extends AbstractAction {
		ActionDZ() {
			super(getStr("DaZheDlg.daZhe"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			final BigDecimal zkl = getZKLFromTf();
			if (zkl == null) {
				return;
			}

			XiTongYongHu usrTmp = getUser();
			// The quantity passed is the ordered amount minus the returned amount; for example, 5
			// ordered and 2 returned gives 3.
			String ret = getAuthenticator().checkDCDZQX(usrTmp.getStaffID(), usrTmp.getStaffName(), xfcp.getPID(), xfcp.getXiaFeiCaiPingID(), zkl,
					xfcp.getJiBenDanWei(), xfcp.getJiaGe(), xfcp.getDanWeiBiLv(), xfcp.getDianCaiShuLiang().subtract(xfcp.getTuiCaiShuLiang()));
			// Any result other than SUCCESS opens the modal authorize dialog. A null user from it
			// means nothing is written.
			if (!Authenticator.SUCCESS.equals(ret)) {
				AuthorizeDlg dlg = getDlgManager().getAuthorizeDlg();
				dlg.setTips("DspDanDlg.czsq.dzTips");
				dlg.reflash();
				dlg.setVisible(true);// 这里阻塞了
				usrTmp = dlg.getAuthorizeUser();
				if (usrTmp == null) {
					return;
				}
				// 再次判断
				ret = getAuthenticator().checkDCDZQX(usrTmp.getStaffID(), usrTmp.getStaffName(), xfcp.getPID(), xfcp.getXiaFeiCaiPingID(), zkl,
						xfcp.getJiBenDanWei(), xfcp.getJiaGe(), xfcp.getDanWeiBiLv(), xfcp.getDianCaiShuLiang().subtract(xfcp.getTuiCaiShuLiang()));
				// The check is repeated for the authorizing user; if that also fails, the returned
				// text is shown and nothing is written.
				if (ret != Authenticator.SUCCESS) {
					showMessageDialog(ret);
					return;
				}
			}

			new SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() throws Exception {
					String sql = "";
					sql += "UPDATE XiaoFeiCaiPing\n";
					// quotes in the staff name are doubled so they stay inside the SQL literal
					sql += String.format("SET ZhekouLv = %s, DaZheRen = '%s', DaZheByMan = 1\n", zkl.toString(), String.valueOf(getUser().getStaffName()).replace("'", "''"));
					sql += String.format("WHERE PID = %d\n", xfcp.getPID());
					executeUpdateSql(sql);
					return null;
				}

				@Override
				protected void done() {
					String xfdID = xfcp.getXiaoFeiD().getXiaoFeiDanID();
					DspDanDlg dspDanDlg = getDlgManager().getDspDanDlg(xfdID);
					dspDanDlg.jiSuanDan(xfdID);
					dspDanDlg.reflash(xfdID, false, dspDanDlg.getFuZhuTaiHao(), dspDanDlg.getFuZhuTaiMing());
					setVisible(false);
					dispose();
				}
			}.execute();
		}
	}

	/**
	 * Writes a rate of 0 and clears DaZheRen, which reflash later shows as "0.".
	 */
	private class ActionCXDZ extends AbstractAction {
		ActionCXDZ() {
			super(getStr("DaZheDlg.cxdz"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			new SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() throws Exception {
					String sql = "";
					sql += "UPDATE XiaoFeiCaiPing\n";
					sql += "SET ZhekouLv = 0, DaZheRen = '' , DaZheByMan = 1\n";
					sql += String.format("WHERE PID = %d\n", xfcp.getPID());
					executeUpdateSql(sql);
					return null;
				}

				@Override
				protected void done() {
					String xfdID = xfcp.getXiaoFeiD().getXiaoFeiDanID();
					DspDanDlg dspDanDlg = getDlgManager().getDspDanDlg(xfdID);
					dspDanDlg.jiSuanDan(xfdID);
					dspDanDlg.reflash(xfdID, false, dspDanDlg.getFuZhuTaiHao(), dspDanDlg.getFuZhuTaiMing());
					setVisible(false);
					dispose();
				}
			}.execute();
		}
	}

	/**
	 * Closes the dialog without writing anything.
	 */
	private class ActionQX extends AbstractAction {
		ActionQX() {
			super(getStr("QuXiao"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			setVisible(false);
			dispose();
		}
	}
}
