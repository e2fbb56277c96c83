/*
 * Add dialog for a credit account that, after the base set-up, presets the EndTime input to one
 * year from today.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.ParaForInput.ParaForInputDate;
import com.bralarel.framework.iwd.Attr;

import java.awt.Window;
import java.util.Calendar;

public class AddCrm_CreditAccountDlg  extends AddBeanBaseDlg{
	public AddCrm_CreditAccountDlg(){		
	}
	
	public AddCrm_CreditAccountDlg(Window owner){
		super(owner);
	}

	public void init(){
		super.init();

		for(int i=0; i < getAttrPanel().selfAttrs.size(); i ++){
			Attr attr = getAttrPanel().selfAttrs.get(i);
			if (attr.getName().equals("EndTime")){
				// selfAttrs and parasForInput are parallel lists, so the attribute's index picks
				// its input.
				endDate = (ParaForInputDate)getAttrPanel().parasForInput.get(i);
				break;
			}
		}

		if(null==endDate){
			// Without an EndTime input the dialog keeps its default date.
			logger.error("Can not find attr that named EndTime");	
			return;
		}
		
		Calendar c=Calendar.getInstance();
		c.add(Calendar.YEAR, 1);

		endDate.setValue(c.getTime());
	}

	private ParaForInputDate endDate = null;
}
