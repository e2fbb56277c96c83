/*
 * Lets the cashier pay a bill with an advance deposit. After the parent dialog closes with a
 * confirmed ticket number, the deposit row is checked, marked used against this bill and shift,
 * and its amount is passed to whichever checkout panel was set. Callers set the bill ID, the
 * payment method name and a panel, then call reflash() before showing the dialog.
 */
package com.bralarel.qtyy.gui.dan;

import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.qtyy.gui.jiuBa.JieZhangPanelJiuBa;
import com.bralarel.qtyy.snack.SnackJieZhangPane;

import java.awt.Window;
import java.math.BigDecimal;

import javax.swing.JTextField;

/**
 * 预付订金结账：输入订金票据编号(YuFuDingJin)，已发出的订金记为本单已使用，并以所选支付方式付入结账面板。
 * 用法同 ShuRuXianJinJuanDlg(结账面板设一个目标)。
 */
public class ShuRuYuFuYaJinDlg extends XiuGaiRenShuDlg {

	public ShuRuYuFuYaJinDlg() {
	}

	public ShuRuYuFuYaJinDlg(Window owner) {
		super(owner);
	}

	@Override
	protected JTextField genTf() {
		// A plain field replaces the parent's digits-and-dot filter, so ticket numbers may contain
		// any characters.
		return new JTextField();
	}

	public void reflash() {
		setTipsKeyInNorthPanel("ShuRuYuFuYaJinDlg.tips");
		setTipsKeyInTextFieldPanel("ShuRuYuFuYaJinDlg.danHao");
		setErrorTips("ShuRuYuFuYaJinDlg.danHaoIsNull");
		reflash("");
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// This runs only after super.setVisible(true) returns, and only if the confirm button set
		// the changed flag; a cancel skips the lookup.
		if (visible && getDataChanged()) {
			yuFuDingJin(getTextField().getText().trim());
		}
	}

	/**
	 * 订金须存在、已发出(YiFaChu)且未过有效期；金额以当前支付方式付入本单。
	 */
	String yuFuDingJin(String djID) {
		String sql = "SELECT ISNULL(ShiYongQingKuang, 'WeiFaChu') ShiYongQingKuang, CAST(Amount AS DECIMAL(19,2)) Amount\n";
		sql += "      ,CASE WHEN YouXiaoShiJian IS NOT NULL AND YouXiaoShiJian < GETDATE() THEN 1 ELSE 0 END GuoQi\n";
		sql += "FROM YuFuDingJin WHERE YuFuDingJinID = ?";
		Object[] v = (Object[]) executeSqlRetObj(sql, djID);
		String tips = null;
		// The checks run in this order: no row, then a status other than YiFaChu (a null status
		// reads as WeiFaChu), then GuoQi = 1 once the expiry time has passed. The first one that
		// applies is shown and returned.
		if (v == null) {
			tips = getStr("ShuRuYuFuYaJinDlg.noExist");
		} else if (!"YiFaChu".equals(v[0])) {
			tips = getStr("ShuRuYuFuYaJinDlg.used");
		} else if (((Number) v[2]).intValue() == 1) {
			tips = getStr("ShuRuYuFuYaJinDlg.overTime");
		}
		if (tips != null) {
			showMessageDialog(tips);
			return tips;
		}
		XiTongYongHu usr = getUser();
		String usrName = usr == null ? "" : usr.getStaffName();
		sql = "UPDATE YuFuDingJin SET ShiYongQingKuang = 'YiShiYong'\n";
		sql += "  , BillId = ?, ShouDanJiaoBanDanHao = ?\n";
		sql += "  , ShouHuiShiJian = GETDATE(), ShouDanFuKuanRen = ?, CaoZuoRen = ?\n";
		// The status condition makes this a check-and-set. If the row changed after the select, no
		// row is affected and the 'used' message is returned instead.
		sql += "WHERE YuFuDingJinID = ? AND ShiYongQingKuang = 'YiFaChu'";
		if (spring.executeUpdateSqlEffect(sql, xfdID, getActionManager().getKaiTaiAction().getJiaoBanHao(), usrName, usrName, djID) <= 0) {
			tips = getStr("ShuRuYuFuYaJinDlg.used");
			showMessageDialog(tips);
			return tips;
		}

		BigDecimal amount = (BigDecimal) v[1];
		// Success returns null. The full checkout panel takes precedence and receives the payment
		// method name; the snack panel gets only the amount and the ticket.
		if (lJZPanel != null) {
			lJZPanel.addYF(zffsName, amount, djID);
		} else if (lSJZPanel != null) {
			lSJZPanel.AddXJJ(amount, djID);
		}
		return null;
	}

	public void setXfdID(String xfdID) {
		this.xfdID = xfdID;
	}

	public void setlJZPanel(JieZhangPanel lJZPanel) {
		this.lJZPanel = lJZPanel;
	}

	public void setlSJZPanel(SnackJieZhangPane lSJZPanel) {
		this.lSJZPanel = lSJZPanel;
	}

	public void setlJBJZPanel(JieZhangPanelJiuBa lJBJZPanel) {
		this.lJBJZPanel = lJBJZPanel;
	}

	public void setZffsName(String zffsName) {
		this.zffsName = zffsName;
	}

	private String xfdID;
	private String zffsName;
	private JieZhangPanel lJZPanel;
	private SnackJieZhangPane lSJZPanel;
	private JieZhangPanelJiuBa lJBJZPanel;
}
