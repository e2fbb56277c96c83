/*
 * Member edit dialog that installs an AttrPanelForMember before the base init builds the dialog,
 * then sizes it to 500 by 550 and centres it on screen.
 */
package com.bralarel.client.KeHuGuanLi.Member;

import com.bralarel.client.ComCompent.ModBeanBaseDlg;

import java.awt.Dimension;
import java.awt.Window;

public class ModMember extends ModBeanBaseDlg {

	public ModMember() {
		super();
	}
	
	public ModMember (Window owner) {
		super(owner);
	}
	
	@Override
	public void init() {
		setAttrPanel(new AttrPanelForMember(this));
		super.init();

		setPreferredSize(new Dimension(500, 550));
		pack();
		setLocationRelativeTo(null);
	}

}
