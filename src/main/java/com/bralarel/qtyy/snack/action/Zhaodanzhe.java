/*
 * Defines an action whose performed handler does nothing when fired.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

public class Zhaodanzhe
    extends DesignAction
{
    public void performed(ActionEvent e)
    {
    }
}
