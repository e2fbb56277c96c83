/*
 * A button action that hides the given Popup and then re-enables the dialog, so the dialog accepts
 * input again once the popup is gone.
 */
package com.bralarel.qtyy.snack;

import com.bralarel.qtyy.gui.PopDlgBase;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Popup;

public class RedoAction extends AbstractAction {
	public RedoAction(PopDlgBase dlg, Popup popup) {
		super("退出");
		this.popup = popup;
		this.dlg = dlg;
	}

	public void actionPerformed(ActionEvent e) {
		popup.hide();
		dlg.setEnabled(true);
	}
	
	private Popup popup;
	private PopDlgBase dlg;
}
