/*
 * Dialog that installs AttrPanelForMN_StaffPerformance as its attribute panel before the base init
 * runs, then sizes itself to 500 by 500 and centres on the screen.
 */
package com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.gjsj;

import com.bralarel.client.ComCompent.AddBeanBaseDlg;

import java.awt.Dimension;
import java.awt.Window;

public class AddMN_StaffPerformance extends AddBeanBaseDlg{

    public AddMN_StaffPerformance() {

    }

    public AddMN_StaffPerformance(Window owner) {
        super(owner);
    }

    @Override
    public void init(){
        setAttrPanel(new AttrPanelForMN_StaffPerformance(this));

        super.init();
        setPreferredSize(new Dimension(500, 500));
        pack();
        setLocationRelativeTo(null);
    }

}
