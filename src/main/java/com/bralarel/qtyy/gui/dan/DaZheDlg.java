/*
 * Whole-bill discount popup. reflash(xfdID) loads the enabled discount methods in the background
 * and makes one button for each; a button fills the rate field and records its name in curZkfs.
 * The discount button checks the typed rate and the undo button uses rate 1 with an empty method,
 * and both go through daZhe. daZhe first finds a user allowed to discount at that rate: the
 * logged-in user, or one who authorizes in AuthorizeDlg. It then fills the shared DaZheAction and
 * runs it, and closes the dialog only when the action succeeds.
 */
package com.bralarel.qtyy.gui.dan;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.danCaoZuo.DaZheAction;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.KeyBoardPanel;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

/**
 * 整单打折：选折扣方式(ZheKouFangShi)或输入临时折扣率，按打折权限(不足时授权)由 DaZheAction 打折；
 * 撤销打折把折扣率还原为 1。单品打折见 CaiPingDaZheDlg。
 */
public class DaZheDlg extends PopDlgBase {

	public DaZheDlg() {
	}

	public DaZheDlg(Window owner) {
		super(owner);
	}

	@Override
	public synchronized void initComponents() {
		TransparentPanel contentP = new TransparentPanel(new BorderLayout());
		contentP.setBorder(BorderFactory.createEmptyBorder(gapInBorder, gapInBorder, gapInBorder, gapInBorder));
		tipsLabel = createTipsLabel(" ");
		contentP.add(tipsLabel, BorderLayout.NORTH);

		// The up and down buttons in btnPanel use this panel's actions to page through the method
		// buttons.
		zkfsPanel = new PanelCanBeTurnedForBtn(4, 2);
		textField = new JTextField();
		JPanel fieldPanel = createInputFieldPanel(new JLabel(getStr("DaZheDlg.zheKouLv")), textField);
		KeyBoardPanel keyBoardPanel = new KeyBoardPanel();
		keyBoardPanel.setMessageSource(getMessageSource());
		// The point key is shown because rates are fractions such as 0.85.
		keyBoardPanel.setShowDianBtn(true);
		keyBoardPanel.setCurTf(textField);
		keyBoardPanel.init();
		JPanel keyPanel = stackOneOverThree(fieldPanel, keyBoardPanel);

		JPanel btnPanel = new TransparentPanel(new GridLayout(5, 1, 5, 5));
		btnPanel.add(new ButtonWrapper(zkfsPanel.getUpAction(), UP_FORWORD));
		btnPanel.add(new ButtonWrapper(zkfsPanel.getDownAction(), DOWN_FORWORD));
		btnPanel.add(new ButtonWrapper(new ActionDZ(), dzBtnBg));
		btnPanel.add(new ButtonWrapper(new ActionCXDZ(), okBtnBg));
		btnPanel.add(new ButtonWrapper(new ActionQX(), noBtnBg));
		setComponentsFont(btnPanel, getFontInBtn());

		contentP.add(createPickerCenter(zkfsPanel.getBtnPanel(), keyPanel, btnPanel), BorderLayout.CENTER);

		packRoundPopup(contentP);
	}

	/**
	 * 打开某单的整单打折；折扣方式按钮从启用的 ZheKouFangShi 取。
	 */
	public void reflash(String paraXfdID) {
		xfdID = paraXfdID;
		// Reset so that a method picked for an earlier bill is not sent with a typed rate for this
		// one. The field is preset to "0." for entering the fraction digits.
		curZkfs = "";
		tipsLabel.setText(getMessageSource().getMessage("DaZheDlg.tips", new String[] { xfdID }));
		textField.setText("0.");
		textField.requestFocusInWindow();
		// The query runs off the event thread. done() runs back on it and rebuilds the buttons,
		// and removeAllBtn drops those of the previous bill first.
		new SwingWorker<Void, Void>() {
			List<Object[]> zkfss;

			@Override
			protected Void doInBackground() throws Exception {
				zkfss = executeSqlRetList("SELECT Name, ZheKouLv FROM ZheKouFangShi WHERE ISNULL(ZhuangTai,'Enable') = 'Enable' ORDER BY ID ASC\n");
				return null;
			}

			@Override
			protected void done() {
				zkfsPanel.removeAllBtn();
				for (Object[] v : zkfss) {
					// v[0] is Name and v[1] is ZheKouLv, in the column order of the SELECT.
					ButtonWrapper btn = new ButtonWrapper(new ActionZKFS((String) v[0], (BigDecimal) v[1]));
					btn.setFont(getFontInBtn());
					btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
					zkfsPanel.addBtn(btn);
				}
				zkfsPanel.reflash();
			}
		}.execute();
	}

	private class ActionZKFS extends AbstractAction {
		String name;
		BigDecimal zkl;

		ActionZKFS(String name, BigDecimal zkl) {
			super(name);
			this.name = name;
			this.zkl = zkl;
		}

		public void actionPerformed(ActionEvent e) {
			curZkfs = name;
			// A null rate fills "1". Otherwise trailing zeros are stripped, so 0.850 shows as
			// 0.85. The loop then highlights only the button whose action is this one, compared by
			// identity.
			textField.setText(zkl == null ? "1" : zkl.stripTrailingZeros().toPlainString());
			for (int i = 0; i < zkfsPanel.getBtnNum(); i++) {
				ButtonWrapper btn = zkfsPanel.getBtnAt(i);
				btn.setBackgroundImage(btn.getAction() == this ? DspTaiDlg.funcBtnBg : DspTaiDlg.kongtaiBtnBg);
			}
		}
	}

	/**
	 * 折扣率须在 (0, 1] 之间；否则提示并返回 null。
	 */
	private BigDecimal getZKLFromTf() {
		// ".8" becomes "0.8" before parsing. Text that cannot be parsed counts as zero and so
		// fails the range test. For example, "0.85" and "1" pass, while "0" or "1.2" show the
		// error and reset the field to "0.".
		String str = textField.getText().trim();
		if (str.startsWith("."))
			str = "0" + str;
		BigDecimal zkl;
		try {
			zkl = new BigDecimal(str);
		} catch (Exception ex) {
			zkl = BigDecimal.ZERO;
		}
		if (zkl.signum() > 0 && zkl.compareTo(BigDecimal.ONE) <= 0)
			return zkl;
		showMessageDialog(getStr("DaZheDlg.errorTips"));
		textField.setText("0.");
		textField.requestFocusInWindow();
		return null;
	}

	/**
	 * 按打折权限取执行人：当前用户无权时请有权者授权；null 表示放弃。
	 */
	private XiTongYongHu getDaZheUser(String zkfs, BigDecimal zkl) {
		XiTongYongHu usr = getUser();
		// The check gets the method, the rate and the bill, and returns Authenticator.SUCCESS or a
		// message.
		String ret = getAuthenticator().checkDZQX(usr.getStaffID(), usr.getStaffName(), zkfs, zkl, xfdID);
		if (Authenticator.SUCCESS.equals(ret))
			return usr;
		AuthorizeDlg dlg = getDlgManager().getAuthorizeDlg();
		dlg.setTips("DspDanDlg.czsq.dzTips");
		dlg.reflash();
		dlg.setVisible(true);
		// A null user ends the discount with no message.
		usr = dlg.getAuthorizeUser();
		if (usr == null)
			return null;
		// The authorizing user is checked again at the same rate and method. If that user also
		// lacks the right, the check's message is shown and nothing is applied.
		ret = getAuthenticator().checkDZQX(usr.getStaffID(), usr.getStaffName(), zkfs, zkl, xfdID);
		if (!Authenticator.SUCCESS.equals(ret)) {
			showMessageDialog(ret);
			return null;
		}
		return usr;
	}

	private void daZhe(String zkfs, BigDecimal zkl) {
		XiTongYongHu usr = getDaZheUser(zkfs, zkl);
		if (usr == null)
			return;
		// The action comes from the manager, and every field is set before each execute. The undo
		// path sends an empty method and rate 1.
		DaZheAction action = getActionManager().getDaZheAction();
		action.setUser(usr);
		action.setXfdID(xfdID);
		action.setDaZheFangShi(zkfs);
		action.setZheKouLv(zkl);
		String ret = action.execute();
		// On failure the message is shown and the dialog stays open, so the rate can be changed
		// and tried again.
		if (ret != ActionBase.SUCCESS) {
			showMessageDialog(ret);
			return;
		}
		setVisible(false);
		dispose();
	}

	private class ActionDZ extends AbstractAction {
		ActionDZ() {
			super(getStr("DaZheDlg.daZhe"));
		}

		public void actionPerformed(ActionEvent e) {
			BigDecimal zkl = getZKLFromTf();
			if (zkl != null)
				daZhe(curZkfs, zkl);
		}
	}

	private class ActionCXDZ extends AbstractAction {
		ActionCXDZ() {
			super(getStr("DaZheDlg.cxdz"));
		}

		public void actionPerformed(ActionEvent e) {
			// Undo skips the rate field entirely, but it still needs a user who passes the
			// discount check for rate 1.
			daZhe("", BigDecimal.ONE);
		}
	}

	private class ActionQX extends AbstractAction {
		ActionQX() {
			super(getStr("QuXiao"));
		}

		public void actionPerformed(ActionEvent e) {
			setVisible(false);
			dispose();
		}
	}

	private String xfdID;
	private String curZkfs = "";
	private JLabel tipsLabel;
	private JTextField textField;
	private PanelCanBeTurnedForBtn zkfsPanel;

	private static final String dzBtnBg = getImgPath("button_backgroup/", "5r.png");
}
