package com.bralarel.qtyy.gui.com;

import javax.swing.table.TableModel;

/** The POS's name for the back office's list table (column widths, hidden id columns). */
public class CommonTable extends com.bralarel.client.ComCompent.CommonTable {

	public CommonTable(TableModel model) {
		super(model);
	}
}
