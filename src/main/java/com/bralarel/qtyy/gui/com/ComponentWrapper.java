package com.bralarel.qtyy.gui.com;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/** Puts a component on a scaled background image (an input field on its frame, a list on its pane). */
public class ComponentWrapper extends JImagePane {

	public ComponentWrapper(JComponent comp, String bgPath) {
		super(bgPath);
		setOpaque(false);
		comp.setOpaque(false);
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		add(comp, BorderLayout.CENTER);
	}
}
