/*
 * Reuses one Maidan checkout action that has a fixed bill note preset. It attaches that action to
 * the snack dialog on first use and delegates every event to it.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

/**
 * 外带买单
 *
 */
public class WaiDaiMaidan
    extends DesignAction
{
    public WaiDaiMaidan()
    {
        md = new Maidan();
        md.setBillBeiZhu("外带");
    }

    public void performed(ActionEvent e)
    {

        if (md.getSnackModelDlg() == null)
            md.setSnackModelDlg(parentDlg);
        md.performed(e);

    }

    private Maidan md = null;
}
