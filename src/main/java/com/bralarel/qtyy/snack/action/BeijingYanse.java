/*
 * An action whose performed handler does nothing when it is triggered.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

public class BeijingYanse extends DesignAction {

	public void performed(ActionEvent e) {
	}

}
