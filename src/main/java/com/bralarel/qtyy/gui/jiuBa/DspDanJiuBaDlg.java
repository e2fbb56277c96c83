/*
 * Settles a bar bill one ordering batch at a time. Selecting a dish records that dish's batch.
 * Opening checkout uses that batch, or else the latest unsettled batch of the bill, and then shows
 * a bar checkout panel that is created on first use.
 */
package com.bralarel.qtyy.gui.jiuBa;

import com.bralarel.framework.beans.XiaoFeiCaiPing;
import com.bralarel.qtyy.gui.dan.DspDanDlg;

import java.awt.Window;

/**
 * 酒吧账单：按点菜批次(Bi_DianCaiPiCi)结账。选中菜时当前批次为该菜的批次，否则取本单最后一个未结的批次。
 */
public class DspDanJiuBaDlg extends DspDanDlg {

	public DspDanJiuBaDlg() {
	}

	public DspDanJiuBaDlg(Window owner) {
		super(owner);
	}

	@Override
	protected void selectCai(XiaoFeiCaiPing cp) {
		// A dish with no row gives null, which makes checkout fall back to the latest batch.
		Object pc = executeSqlRetObj("SELECT DianCaiPiCi FROM XiaoFeiCaiPing WHERE PID = ?", cp.getPID());
		piCiPID = pc == null ? null : ((Number) pc).intValue();
	}

	@Override
	protected void showJieZhangPanel() {
		if (piCiPID == null) {
			String sql = "SELECT MAX(pc.PID)\n";
			sql += "FROM XiaoFeiCaiPing xfcp\n";
			sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
			sql += "INNER JOIN Bi_DianCaiPiCi pc ON xfcp.DianCaiPiCi = pc.PID\n";
			// MAX picks the newest batch whose status is not YJZ, where a null status counts as
			// open. If no such batch exists, the result is null and the no-checkout message is
			// shown.
			sql += "WHERE xfd.XiaoFeiDanID = ? AND ISNULL(pc.MaiDanZhuangTai,'DMD') <> 'YJZ'\n";
			Object pc = executeSqlRetObj(sql, getXfdID());
			piCiPID = pc == null ? null : ((Number) pc).intValue();
		}
		if (piCiPID == null) {
			showMessageDialog(getStr("DspDanDlg.NoCheckout"));
			return;
		}
		// The panel is built and added to the centre panel only once, under the name 'jzjb'. It is
		// then refreshed for each batch.
		if (jieZhangPanel == null) {
			jieZhangPanel = new JieZhangPanelJiuBa(this);
			getCenterPanel().add(jieZhangPanel, "jzjb");
		}
		jieZhangPanel.reflash(piCiPID);
		showCenter("jzjb");
	}

	public Integer getPiCiPID() {
		return piCiPID;
	}

	public void setPiCiPID(Integer piCiPID) {
		this.piCiPID = piCiPID;
	}

	private Integer piCiPID;
	private JieZhangPanelJiuBa jieZhangPanel;
}
