/*
 * Action whose constructor and performed handler are both empty, so it has no effect.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

public class Lipai extends DesignAction {

    public Lipai() {
    }

    public void performed(ActionEvent arg0) {
    }
}
