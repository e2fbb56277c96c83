/*
 * Asks the user to confirm and starts an image download tied to the snack dialog only on OK. Any
 * other answer does nothing.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.snack.DesignAction;
import com.bralarel.qtyy.snack.ImgDowload;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class TupianXiazai
    extends DesignAction
{
    public void performed(ActionEvent e)
    {
        int result = parentDlg.
            showConfirmDialog(parentDlg.getStr("SnackModelDlg.dowloadTips"));
        if (result != JOptionPane.OK_OPTION)
            return;
        ImgDowload dowload = new ImgDowload(parentDlg);
        dowload.beginDowload();
    }
}
