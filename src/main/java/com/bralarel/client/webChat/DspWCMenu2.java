/*
 * Same as DspWCMenu1: a DspBeanBaseDlg subclass sized to the maximum usable screen area from
 * CommonFunc.
 */
package com.bralarel.client.webChat;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.framework.guiUtil.CommonFunc;

import java.awt.Dimension;

public class DspWCMenu2 extends DspBeanBaseDlg {

    @Override
    protected Dimension getOwnerDialogSize()
    {
        return CommonFunc.getScreenMaxValidSize();
    }
}
