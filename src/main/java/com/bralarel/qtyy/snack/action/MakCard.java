/*
 * Opens the shared make-card dialog with a localized title and a VisualCardMake commit action
 * bound to that dialog instance, refreshing it before display.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.gui.member.MakeCardDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

/**
 * 制卡
 */
public class MakCard extends DesignAction {

    public MakCard() {
    }

    public void performed(ActionEvent akEvent) {
        MakeCardDlg dlg = getDlgManager().getMakeCardDlg();        
        dlg.setTitle(getSnackModelDlg().getStr("MakeCardDlg.title"));
        dlg.setCommitAction(dlg.new VisualCardMake());
        dlg.reflash();
        dlg.setVisible(true);
    }
}
