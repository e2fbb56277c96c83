/*
 * Configures a ModBeanBaseDlg with an AttrPanelForMN_StaffPerformance, then sizes it to 500 by 500
 * and centers it on screen.
 */
package com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.gjsj;

import com.bralarel.client.ComCompent.ModBeanBaseDlg;

import java.awt.Dimension;
import java.awt.Window;

public class ModMN_StaffPerformance extends ModBeanBaseDlg {
	public ModMN_StaffPerformance() {
		
	}
	
	public ModMN_StaffPerformance(Window owner) {
		super(owner);
	}
	
	

	@Override
	public void init() {
		this.setAttrPanel(new AttrPanelForMN_StaffPerformance(this));
		super.init();
		setPreferredSize(new Dimension(500, 500));
		pack();  
		setLocationRelativeTo(null);
	}

}
