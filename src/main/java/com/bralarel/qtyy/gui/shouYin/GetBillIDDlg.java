/*
 * Reuses RePrnBillDlg's bill list as a picker: the third bottom button stores the selected row's
 * first column in billId and hides the dialog. quit clears billId before delegating, so getBillId
 * returns null after quitting.
 */
package com.bralarel.qtyy.gui.shouYin;

import com.bralarel.qtyy.gui.com.ButtonWrapper;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class GetBillIDDlg extends RePrnBillDlg {

	public GetBillIDDlg() {
		super();
	}
	
	public GetBillIDDlg(Window owner) { super(owner); }

	protected ButtonWrapper crtBottom3Btn() 
	{
		return new ButtonWrapper(new ChoseBill(), operationBtnBg);
	}
	
	private class ChoseBill extends AbstractAction
	{

		public ChoseBill() {
			super("确定");
		}

		public void actionPerformed(ActionEvent e) {
			int row = table.getSelectedRow();
			// With no row selected the dialog stays open.
			if(row == -1) return;
			Object[]v = data.get(row);
			
			billId = (String)v[0];		
			setVisible(false);
		}
		
	}
	
	protected void quit() {
		this.billId = null;
		super.quit();
	}
    
	public void setBillId(String billId)
	{
		this.billId = billId;
	}
	
	public String getBillId()
	{
		return this.billId;
	}
	
	private String billId = null;
}
