/*
 * Action subclass whose performed handler has an empty body, so triggering it changes nothing.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

/**
 * 类别折
 * @see DesignAction
 */
public class Leibiezhe extends DesignAction {

    public void performed(ActionEvent akEvent) {
    }
}
