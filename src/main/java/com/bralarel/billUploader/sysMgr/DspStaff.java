/*
 * Hides the Orderable and Phone attributes before the base dialog initializes its display.
 */
package com.bralarel.billUploader.sysMgr;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;

public class DspStaff extends DspBeanBaseDlg {

    @Override
    public void init() {
        obj.getAttrByName("Orderable").setVisible(false);
        obj.getAttrByName("Phone").setVisible(false);

        super.init();
    }
}
