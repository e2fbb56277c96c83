package com.bralarel.qtyy.gui.com;

import com.bralarel.framework.beans.XiTongYongHu;

import java.awt.Window;

/**
 * Changes the price of one ordered dish: shows its price, takes the new one, and names the user
 * who changed it (getCurPriceModer).
 */
public class XiuGaiJinEDlg extends XiuGaiJiaGeDlg {

	public XiuGaiJinEDlg() {
		super();
	}

	public XiuGaiJinEDlg(Window owner) {
		super(owner);
	}

	public void reflash() {
		setLbl(getStr("XiuGaiJiaGeDlg.jiaGe"));
		clearInputValue();
		setCaiPing(getCaiPing());
	}

	public boolean isDataChanged() {
		return getDataChanged();
	}

	public String getCurPriceModer() {
		XiTongYongHu user = getUser();
		return user == null ? null : user.getStaffName();
	}
}
