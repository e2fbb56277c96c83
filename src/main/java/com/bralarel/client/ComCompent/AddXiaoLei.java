/*
 * Add dialog for a sub-category that refuses to commit a name containing a slash, backslash or
 * square bracket, showing an error and leaving the dialog open for correction.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.ParaForInput.ParaForInputBase;

import java.awt.Window;

import javax.swing.JOptionPane;

public class AddXiaoLei extends AddBeanBaseDlg{
	public AddXiaoLei(){		
	}
	
	public AddXiaoLei(Window owner){
		super(owner);
	}

	protected void commit(){
		ParaForInputBase input = getAttrPanel().getParaByName("CaiPingXiaoLeiName"); 
		String name = (String)input.getValue();
		if (name.contains("/") || name.contains("\\") || name.contains("[") || name.contains("]")){
			JOptionPane.showMessageDialog(getOwner(), getMessageSource().getMessage("ModXiaoLei.SRMCBNBH",new String[]{"/ \\ [ ]"}),getMessage("Tips"),JOptionPane.ERROR_MESSAGE);			
			return;
		}
				
		super.commit();
	}
}
