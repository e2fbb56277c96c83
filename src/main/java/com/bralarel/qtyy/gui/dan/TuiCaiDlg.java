/*
 * Returns a quantity of one ordered dish. reflash presets the field to the returnable quantity and
 * loads the reason buttons in the background. The confirm action then validates the quantity,
 * checks the user's return limits (asking another user to authorize when they fall short) and runs
 * TuiCaiAction. Callers read isDataChanged() after the dialog closes to learn whether a return was
 * made.
 */
package com.bralarel.qtyy.gui.dan;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.caiCaoZuo.TuiCaiAction;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.beans.XiaoFeiCaiPing;
import com.bralarel.framework.guiUtil.CommonFunc;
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
 * 退菜：选退菜原因、输入退菜数量，按退菜权限(数量/金额)检查后由 TuiCaiAction 退菜。
 * 调用方已做过 tuiCai 通用权限授权。
 */
public class TuiCaiDlg extends PopDlgBase {

	public TuiCaiDlg() {
	}

	public TuiCaiDlg(Window owner) {
		super(owner);
	}

	@Override
	public synchronized void initComponents() {
		TransparentPanel contentP = new TransparentPanel(new BorderLayout());
		contentP.setBorder(BorderFactory.createEmptyBorder(gapInBorder, gapInBorder, gapInBorder, gapInBorder));
		tipsLabel = createTipsLabel(" ");
		contentP.add(tipsLabel, BorderLayout.NORTH);

		// The reason buttons go in a paged panel; its up and down actions become the first two
		// buttons on the right.
		tcyyPanel = new PanelCanBeTurnedForBtn(4, 3);
		textField = new JTextField();
		textField.setDocument(new NumDocument());
		JPanel fieldPanel = createInputFieldPanel(new JLabel(getStr("TuiCaiDlg.tuiCaiShuLiang")), textField);
		KeyBoardPanel keyBoardPanel = new KeyBoardPanel();
		keyBoardPanel.setMessageSource(getMessageSource());
		keyBoardPanel.setShowDianBtn(true);
		keyBoardPanel.init();
		keyBoardPanel.setCurTf(textField);
		JPanel keyPanel = stackOneOverThree(fieldPanel, keyBoardPanel);

		JPanel btnPanel = new TransparentPanel(new GridLayout(4, 1, 5, 5));
		btnPanel.add(new ButtonWrapper(tcyyPanel.getUpAction(), UP_FORWORD));
		btnPanel.add(new ButtonWrapper(tcyyPanel.getDownAction(), DOWN_FORWORD));
		ButtonWrapper qdBtn = new ButtonWrapper(new ActionQD(), okBtnBg);
		qdBtn.setFont(getFontInBtn());
		btnPanel.add(qdBtn);
		ButtonWrapper qxBtn = new ButtonWrapper(new ActionQX(), noBtnBg);
		qxBtn.setFont(getFontInBtn());
		btnPanel.add(qxBtn);

		contentP.add(createPickerCenter(tcyyPanel.getBtnPanel(), keyPanel, btnPanel), BorderLayout.CENTER);

		packRoundPopup(contentP);
	}

	/**
	 * 显示要退的菜，数量预置为可退数量(点菜数 - 已退数)。
	 */
	public synchronized void reflash(final XiaoFeiCaiPing xfcp) {
		cp = xfcp;
		// Clears the result flag and the reason left from an earlier dish, so nothing carries over
		// from a previous use.
		dataChanged = false;
		curTcyy = null;
		BigDecimal kt = keTuiShuLiang();
		tipsLabel.setText(getMessageSource().getMessage("TuiCaiDlg.tips",
				new String[] { cp.getXiaFeiCaiPingID(), cp.getXiaFeiCaiPingName(), CommonFunc.formate(kt), cp.getDanWei() }));
		textField.setText(CommonFunc.formateWithDecimal(kt));
		textField.selectAll();
		textField.requestFocusInWindow();
		// Reasons are read off the event thread. Until done() runs, curTcyy stays null, so a
		// confirm made before the list arrives passes a null reason.
		new SwingWorker<Void, Void>() {
			List<String> tcyys;

			@Override
			protected Void doInBackground() throws Exception {
				tcyys = executeSqlRetList("SELECT TuiCaiYanYingName FROM TuiCaiYanYing ORDER BY TuiCaiYanYingID ASC\n");
				return null;
			}

			@Override
			protected void done() {
				tcyyPanel.removeAllBtn();
				// get() rethrows any exception from the query. In that case the panel is left
				// empty and the message is shown.
				try {
					get();
				} catch (Exception ex) {
					tcyyPanel.reflash();
					showMessageDialog(String.valueOf(ex.getMessage()));
					return;
				}
				for (String name : tcyys) {
					ButtonWrapper btn = new ButtonWrapper(new Reason(name));
					btn.setFont(getFontInBtn());
					tcyyPanel.addBtn(btn);
				}
				// The first reason becomes the default and is highlighted. With no reasons
				// configured, the reason stays null.
				if (!tcyys.isEmpty())
					curTcyy = tcyys.get(0);
				reflashTcyyPanel();
				tcyyPanel.reflash();
			}
		}.execute();
	}

	/**
	 * Ordered quantity minus the quantity already returned, where a null returned count means
	 * none: 5 ordered and 2 returned gives 3.
	 */
	private BigDecimal keTuiShuLiang() {
		BigDecimal sl = cp.getDianCaiShuLiang();
		if (cp.getTuiCaiShuLiang() != null)
			sl = sl.subtract(cp.getTuiCaiShuLiang());
		return sl;
	}

	private void reflashTcyyPanel() {
		// Only the button whose name equals curTcyy gets the highlighted background; every other
		// button gets the plain one.
		for (int i = 0; i < tcyyPanel.getBtnNum(); i++) {
			ButtonWrapper btn = tcyyPanel.getBtnAt(i);
			Reason r = (Reason) btn.getAction();
			btn.setBackgroundImage(r.name.equals(curTcyy) ? DspTaiDlg.funcBtnBg : DspTaiDlg.kongtaiBtnBg);
		}
	}

	private class Reason extends AbstractAction {
		String name;

		Reason(String name) {
			super(name);
			this.name = name;
		}

		public void actionPerformed(ActionEvent e) {
			curTcyy = name;
			reflashTcyyPanel();
		}
	}

	private class ActionQD extends AbstractAction {
		ActionQD() {
			super(getStr("QueDing"));
		}

		public void actionPerformed(ActionEvent e) {
			String str = textField.getText().trim();
			// A lone '.' is not a number, so it is rejected like an empty field. A leading dot is
			// padded with a zero, so '.5' becomes 0.5.
			if (isNull(str) || ".".equals(str)) {
				showMessageDialog(getStr("TuiCaiDlg.fk"));
				return;
			}
			BigDecimal sl = new BigDecimal(str.startsWith(".") ? "0" + str : str);
			// Zero closes the dialog without returning anything and leaves dataChanged false.
			if (sl.signum() == 0) {
				setVisible(false);
				dispose();
				return;
			}
			// The limit is recomputed from the dish, so the quantity can never exceed what is
			// still returnable.
			if (sl.compareTo(keTuiShuLiang()) > 0) {
				showMessageDialog(getStr("TuiCaiDlg.errorTips"));
				textField.selectAll();
				return;
			}
			// 退菜数量/金额权限，不足时请有权限者授权
			XiTongYongHu usr = getUser();
			String ret = checkTCQX(usr, sl);
			// If the current user's limit is short, an authorizing user is requested, and
			// cancelling (a null user) aborts. That user must pass the same check and is then the
			// one recorded as performing the return.
			if (ret != Authenticator.SUCCESS) {
				AuthorizeDlg dlg = getDlgManager().getAuthorizeDlg();
				dlg.setTips("DspDanDlg.czsq.tcTips");
				dlg.reflash();
				dlg.setVisible(true);
				usr = dlg.getAuthorizeUser();
				if (usr == null)
					return;
				ret = checkTCQX(usr, sl);
				if (ret != Authenticator.SUCCESS) {
					showMessageDialog(ret);
					return;
				}
			}
			TuiCaiAction ac = getActionManager().getTuiCaiAction();
			ac.setUser(usr);
			ac.setAppModel(getAppMode());
			ac.setXfcpPID(cp.getPID());
			ac.setTuiCaiShuLiang(sl);
			ac.setTuiCaiYuanYing(curTcyy);
			ac.setTuiCaiRen(usr.getStaffName());
			ret = ac.execute();
			if (ret != ActionBase.SUCCESS) {
				showMessageDialog(ret);
				return;
			}
			// The flag is set only after the action reports success; a failed return shows its
			// message and keeps the dialog open.
			dataChanged = true;
			setVisible(false);
			dispose();
		}

		/**
		 * The unit ratio, price and base unit travel with the quantity, so the check covers both
		 * the quantity and the amount limits.
		 */
		private String checkTCQX(XiTongYongHu usr, BigDecimal sl) {
			return getAuthenticator().checkTCQX(usr.getStaffID(), cp.getPID(), cp.getXiaFeiCaiPingID(), sl,
					cp.getDanWeiBiLv(), cp.getJiaGe(), cp.getJiBenDanWei());
		}
	}

	private class ActionQX extends AbstractAction {
		ActionQX() {
			super(getStr("QuXiao"));
		}

		public void actionPerformed(ActionEvent e) {
			// Cancel always clears the result flag, even when it follows an earlier successful
			// confirm.
			dataChanged = false;
			setVisible(false);
			dispose();
		}
	}

	public boolean isDataChanged() {
		return dataChanged;
	}

	public JTextField getTextField() {
		return textField;
	}

	private JLabel tipsLabel;
	private JTextField textField;
	private PanelCanBeTurnedForBtn tcyyPanel;
	private XiaoFeiCaiPing cp;
	private String curTcyy;
	private boolean dataChanged = false;
}
