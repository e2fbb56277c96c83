/*
 * Opens a bill for a single table, using the card-number and people-count form that PaiHaoDlg
 * provides. setZuoTai fixes the table and resets the form. When OK is pressed, PaiHaoDlg calls
 * commit, which validates the input, may collect a deposit in a modal dialog, runs KaiTaiAction
 * and keeps the new bill ID in xfdID. Because the dialog is modal, setVisible(true) returns only
 * after it closes; it then opens that bill if the OK succeeded.
 */
package com.bralarel.qtyy.gui.tai;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.taiCaoZuo.KaiTaiAction;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.qtyy.gui.com.TiChengDlg;

import java.awt.Window;
import java.math.BigDecimal;

import javax.swing.JOptionPane;

/**
 * 开台：对所选桌台输入牌号与人数(设了 NeedDingJin 时先收开台订金)后开一张消费单，设了 NeedDaiDinRen 时选定带订人，然后进入该单的操作界面。
 */
public class KaiTaiDlg extends PaiHaoDlg {

	public KaiTaiDlg() {
	}

	public KaiTaiDlg(Window owner) {
		super(owner);
	}

	/**
	 * 设置要开的台(ZuoTaiID)并清空输入。
	 */
	public void setZuoTai(String taiID) {
		this.taiID = taiID;
		// If no row matches, the tips show the table ID instead of a name.
		taiName = (String) executeSqlRetObj("SELECT ZuoTaiName FROM ZuoTai WHERE ZuoTaiID = ?", taiID);
		setTips(getMessageSource().getMessage("KaiTaiDlg.tips", new String[] { taiName == null ? taiID : taiName }));
		reflash();
		getTfRenShu().requestFocusInWindow();
	}

	@Override
	protected boolean commit() {
		QJCSManager qjcs = getQjcsManager();
		String strRenShu = getTfRenShu().getText().trim();
		if (qjcs.getBoolValue(QJCSManager.g_NeedNumberOfPeople, false) && isNull(strRenShu)) {
			showMessageDialog(getStr("KaiTaiDlg.needRenShu"));
			getTfRenShu().requestFocusInWindow();
			return false;
		}
		int renShu;
		try {
			// When the count is optional, a blank or non-numeric value opens the bill with 0
			// people.
			renShu = Integer.parseInt(strRenShu);
		} catch (Exception e) {
			renShu = 0;
		}
		String ycdh = getTfYCDH().getText().trim();
		if (qjcs.getBoolValue(QJCSManager.g_NeedFoodCardNum, false)) {
			if (isNull(ycdh)) {
				showMessageDialog(getStr("KaiTaiDlg.srycdh"));
				getTfYCDH().requestFocusInWindow();
				return false;
			}
			// A length of 0 switches the length check off. A value of 6 accepts only card numbers
			// of exactly 6 characters.
			Integer len = qjcs.getIntValue(QJCSManager.g_LenOfFoodCardNum, 0);
			if (len != 0 && len != ycdh.length()) {
				showMessageDialog(getMessageSource().getMessage("KaiTaiDlg.ycdhcdbd", new String[] { len.toString() }));
				getTfYCDH().requestFocusInWindow();
				return false;
			}
		}
		// Only counts above 20 ask for confirmation, so 20 itself goes through without a prompt.
		if (renShu > 20 && showConfirmDialog(getMessageSource().getMessage("KaiTaiDlg.renShuOver",
				new String[] { String.valueOf(renShu) })) != JOptionPane.OK_OPTION) {
			return false;
		}

		BigDecimal dingJin = null;
		if (qjcs.getBoolValue(QJCSManager.g_NeedDingJin, false)) {
			KaiTaiDingJinDlg djDlg = getDlgManager().getKaiTaiDingJinDlg();
			djDlg.setTitle(getStr("KaiTaiDlg.QingShuRuDingJin"));
			djDlg.setDataChanged(false);
			djDlg.reflash();
			djDlg.setVisible(true);
			// Leaving the deposit dialog without a change stops here, and no bill is opened.
			if (!djDlg.isDataChanged()) {
				return false;
			}
			dingJin = new BigDecimal(djDlg.getInputValue());
		}

		KaiTaiAction action = getActionManager().getKaiTaiAction();
		// This dialog opens the bill by table ID, where the multi-table dialog uses the table
		// name.
		action.setTaiHao(taiID);
		action.setRenShu(renShu);
		action.setYuanShiDanHao(ycdh);
		String ret = action.execute();
		if (ret != ActionBase.SUCCESS) {
			showMessageDialog(ret);
			return false;
		}
		// Kept so that setVisible can open the bill after the modal dialog returns.
		xfdID = action.getXiaoFeiDanHao();
		if (dingJin != null) {
			// 开台预收押金：结账时以付款方式 YF 付入(JieZhangPanel)
			SpringContextAdapter.getInstance().executeUpdateSql("UPDATE XiaoFeiDan SET KaiTaiYuShouYaJin = ? WHERE XiaoFeiDanID = ?", dingJin, xfdID);
		}
		if (qjcs.getBoolValue(QJCSManager.g_NeedDaiDinRen, false)) {
			// 带订人(业务员 YeWuYuan)：在提成界面为新单选定
			TiChengDlg tcDlg = getDlgManager().getTiChengDlg();
			tcDlg.setDanHao(xfdID);
			tcDlg.setVisible(true);
		}
		return true;
	}

	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
		// 开台成功后(模态框返回)直接进入新单
		if (b && getDataChanged() && xfdID != null) {
			// The ID is copied and cleared first, so a later show of this dialog cannot open the
			// same bill again.
			String id = xfdID;
			xfdID = null;
			getDlgManager().getDspTaiDlg().showTaiCaoZuoDlg(id, true, null, null);
		}
	}

	private String taiID;
	private String taiName;
	private String xfdID;
}
