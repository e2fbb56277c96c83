/*
 * Switches the main dialog's content area to a food search pane, wrapped in a panel with the
 * crystal background image.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.snack.DesignAction;
import com.bralarel.qtyy.snack.SnackFoodSerachPane;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;

/**
 * 码单点单
 * 
 */
public class MaDiandan extends DesignAction {

    private SnackFoodSerachPane pane;

    public MaDiandan() {
    }

    public void performed(ActionEvent akEvent) {
        // The pane is built once, sized to paneSwitchContainer as it is at that first call, and
        // then reused with its styling kept.
        if (pane == null) {
            pane = new SnackFoodSerachPane(parentDlg,
                    parentDlg.paneSwitchContainer.getSize());
            pane.setOpaque(true);
            pane.setBackground(PopDlgBase.MAIN_COLOR);
            pane.setBorder(BorderFactory.createMatteBorder(0, 0, 3, 0,
                    Color.white));
        }
        // Refreshed on every call, including the first, before it is wrapped and switched in.
        pane.reflash();
        parentDlg.switchPane(PanelWraper.getExPanel(pane,
                "crystal_backgroup/crsytal.png", 0, 5, 7, 5));
    }
}
