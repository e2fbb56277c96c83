package com.bralarel.qtyy.gui.com;

import com.bralarel.qtyy.snack.SnackDayStatisticDlg;

import java.awt.Window;

/** The day-end (日结) dialog of the table POS: the same screen as the fast-food one. */
public class RiJieDlg extends SnackDayStatisticDlg {

	public RiJieDlg() {
		super();
	}

	public RiJieDlg(Window owner) {
		super(owner);
	}
}
