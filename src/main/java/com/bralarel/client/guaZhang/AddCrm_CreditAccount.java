/*
 * Add dialog that, after base setup, ties the pinyin-initials input to the name input and gives
 * the end-time attribute a default one year ahead. init walks the panel's attributes and input
 * parameters in step to pick out the Name and PingYing text fields, then attaches a document
 * listener to the name field. From then on, every edit to the name text rewrites the initials
 * field.
 */
package com.bralarel.client.guaZhang;

import com.bralarel.client.ComCompent.AddBeanBaseDlg;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.iwd.Attr;

import java.awt.Window;
import java.util.Calendar;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AddCrm_CreditAccount extends AddBeanBaseDlg {
	/**
	 * Both text fields are assigned in init and read by the listener, so they are null until init
	 * has run.
	 */
	JTextField tfPinYing;
	JTextField tfName;
	public AddCrm_CreditAccount() {
	}
	
	public AddCrm_CreditAccount(Window owner) {
		super(owner);
	}
	
	@Override
	public void init() {
		super.init();
		// end time defaults to one year from now
		Calendar calendar = Calendar.getInstance();
		// Moves the year forward by one, so 5 March 2024 becomes 5 March 2025.
		calendar.roll(Calendar.YEAR, true);
		// Attributes and input parameters are paired by index, so the two lists must share the
		// same order and length.
		for(int i=0;i<getAttrPanel().selfAttrs.size();i++){
			Attr attr = getAttrPanel().selfAttrs.get(i);
			ParaForInputBase para = getAttrPanel().parasForInput.get(i);	
			if(attr.getName().equals("Name"))
				tfName = (JTextField) para.getComponent();
			else if(attr.getName().equals("PingYing"))
				tfPinYing = (JTextField)para.getComponent();
			else if(attr.getName().equals("EndTime"))
			    attr.setDefaultValue(calendar.getTime());
		}
		// Requires a Name attribute to have been found above, and the PingYing field must also be
		// set before the first edit reaches the listener.
		tfName.getDocument().addDocumentListener(new DocListenner());
	}


	
	// keeps the pinyin initials field in sync with the name field
	private class DocListenner implements DocumentListener{
		/**
		 * All three callbacks rebuild the initials from the whole current name text, so
		 * insertions, deletions and attribute changes each overwrite whatever the pinyin field
		 * held.
		 */
		@Override
		public void removeUpdate(DocumentEvent e) {
			String pinYing = PopDlgBase.converterToFirstSpell(tfName.getText());
			tfPinYing.setText(pinYing);
		}
		@Override
		public void insertUpdate(DocumentEvent e) {
			String pinYing = PopDlgBase.converterToFirstSpell(tfName.getText());
			tfPinYing.setText(pinYing);
		}
		@Override
		public void changedUpdate(DocumentEvent e) {
			String pinYing = PopDlgBase.converterToFirstSpell(tfName.getText());
			tfPinYing.setText(pinYing);
		}
	}
}
