/*
 * Display dialog that uses AddMN_StaffPerformance for adding and ModMN_StaffPerformance for
 * modifying.
 */
package com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.gjsj;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;

public class DspMN_StaffPerformance extends DspBeanBaseDlg {

    public DspMN_StaffPerformance() {
        setAddClass(AddMN_StaffPerformance.class);
        setModClass(ModMN_StaffPerformance.class);
    }

}
