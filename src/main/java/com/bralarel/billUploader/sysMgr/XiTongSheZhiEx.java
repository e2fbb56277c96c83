/*
 * Defines the system-settings module button, using one message key for both its label and its
 * tooltip. On initialization it registers three pop-up dialog actions.
 */
package com.bralarel.billUploader.sysMgr;

import com.bralarel.client.XiTongSheZhi.RuanJianZhuCe;
import com.bralarel.client.guiFramework.ModuleBase;

public class XiTongSheZhiEx extends ModuleBase {

    @Override
    public String getIconName() {
        return "XiTongSheZhi.png";
    }

    @Override
    public String getToolTip() { return getMessage("XiTongSheZhi"); }

    @Override
    public String getBtnName() {
        return getMessage("XiTongSheZhi");
    }

    @Override
    protected void initInner() {
        crtAcForPopDlg("XiTongSheZhi.yysz.rjzc",RuanJianZhuCe.class);
        crtAcForPopDlg("XiTongSheZhi.yysz.yhzgl", "YongHuZu");
        // This action opens the Staff dialog through DspStaff, which hides the Orderable and Phone
        // attributes.
        crtAcForPopDlg("XiTongSheZhi.yysz.yhgl", DspStaff.class,"Staff",null,null);
    }


}
