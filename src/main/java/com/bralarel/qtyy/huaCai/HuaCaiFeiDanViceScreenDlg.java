/*
 * Second-screen variant of the dish-board dialog that stays open non-modally and cannot be closed.
 * It styles the pane from in-memory parameters, defaulting to a 21-point bold font and a 3-row by
 * 7-column grid. It also leaves the inherited second-screen display step empty.
 */
package com.bralarel.qtyy.huaCai;

import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.CommonFunc;

import java.awt.Font;
import java.awt.Window;

/**
 * 花菜副屏对话框类。
 */
public class HuaCaiFeiDanViceScreenDlg extends HuaCaiFeiDanDlg {

	// 构造函数
	public HuaCaiFeiDanViceScreenDlg() {

	}

	public HuaCaiFeiDanViceScreenDlg(Window owner) {
		super(owner);
	}

	@Override
	public void initComponents() {
		super.initComponents();

		this.setModal(false);
		this.setCloseable(false);
		// The cast relies on the inherited dialog supplying a HuaCaiFeiDanCaiPane.
		HuaCaiFeiDanCaiPane caiPane = (HuaCaiFeiDanCaiPane) this.getCaiPane();
		int fontSize = QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_HuaCaiFeiDanViceScreenFontSize, 21);
		caiPane.setFont(new Font(CommonFunc.getComFontName(), Font.BOLD, fontSize));

		caiPane.setRowNum(QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_HuaCaiFeiDanViceScreenCaiDspRow, 3));
		caiPane.setColNum(QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_HuaCaiFeiDanViceScreenCaiDspCol, 7));
	}

	// 重写父类方法，副屏不执行父类的副屏显示逻辑
	@Override
	protected void showForSecScr() {
	}

}
