package com.bralarel.qtyy.gui.com;

import java.awt.LayoutManager;

/** The POS's name for the back office's see-through panel. */
public class TransparentPanel extends com.bralarel.client.util.TransparentPanel {

	public TransparentPanel() {
		super();
	}

	public TransparentPanel(LayoutManager layout) {
		super(layout);
	}
}
