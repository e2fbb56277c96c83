/*
 * Runs the same dish view on a second screen. After the parent's setup it turns non-modal, hides
 * the close button, applies its own font-size setting and removes the bottom bar.
 */
package com.bralarel.qtyy.huaCai;

import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.CommonFunc;

import java.awt.Font;
import java.awt.Window;

public class SnackHuaCaiFeiDanViceScreenDlg extends SnackHuaCaiFeiDanDlg {
	
	public SnackHuaCaiFeiDanViceScreenDlg() {
		
	}
	
	public SnackHuaCaiFeiDanViceScreenDlg(Window owner){
		super(owner);
	}
	
	@Override
	public void initComponents() {		
		super.initComponents();
		this.setModal(false);
		this.setCloseable(false);
		
		int fontSize = QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_HuaCaiFeiDanViceScreenFontSize, 21);
		this.     getCaiPane().setFont(new Font(CommonFunc.getComFontName(), Font.BOLD, fontSize));
				
		this.     getContentPane().remove(this.     statusbarEx);
	}
	
	/**
	 * Left empty, so this dialog does not place another dialog on a second screen.
	 */
	@Override
	protected void showForSecScr() {
		
	}
}
