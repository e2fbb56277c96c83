/*
 * Pairs each attribute of the inherited attribute panel with its input component, keeping the text
 * fields for the "Name" and "PingYing" attributes, and then makes every edit of the name field
 * rewrite the second field with PopDlgBase.converterToFirstSpell of the name text.
 */
package com.bralarel.client.guaZhang;

import com.bralarel.client.ComCompent.ModBeanBaseDlg;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.iwd.Attr;

import java.awt.Window;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ModCrm_CreditAccount extends ModBeanBaseDlg{
	
	public ModCrm_CreditAccount(){
		super();
	}
	
	public ModCrm_CreditAccount(Window parnet){
		super(parnet);
	}
	
	public void init(){
		super.init();
		// selfAttrs and parasForInput are read with the same index, so the input at position i
		// must belong to the attribute at position i.
		for(int i = 0 ; i < getAttrPanel().selfAttrs.size() ; i++){
			Attr attr = getAttrPanel().selfAttrs.get(i);
			ParaForInputBase para = getAttrPanel().parasForInput.get(i);
			if(attr.getName().equals("Name")){
				tfName = (JTextField)para.getComponent();
			}else if(attr.getName().equals("PingYing")){
				tfPinYing = (JTextField)para.getComponent();
			}
		}
		// A "Name" attribute must exist on the panel, because tfName is used here right after the
		// loop.
		tfName.getDocument().addDocumentListener(new DocListenner());
	}
	
	/**
	 * Insert, remove and attribute-change events all recompute the whole second field from the
	 * full name text, so the two fields stay in step after any kind of edit.
	 */
	private class DocListenner implements DocumentListener{
		
		public void removeUpdate(DocumentEvent e) {
			String pinYing = PopDlgBase.converterToFirstSpell(tfName.getText());
			tfPinYing.setText(pinYing);
		}

		public void insertUpdate(DocumentEvent e) {
			String pinYing = PopDlgBase.converterToFirstSpell(tfName.getText());
			tfPinYing.setText(pinYing);
		}

		public void changedUpdate(DocumentEvent e) {
			String pinYing = PopDlgBase.converterToFirstSpell(tfName.getText());
			tfPinYing.setText(pinYing);
		}
		
	}
	
	JTextField tfPinYing;
	JTextField tfName;
}
