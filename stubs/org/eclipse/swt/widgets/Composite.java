/*
 * Stand-in for SWT's org.eclipse.swt.widgets.Composite: draws nothing.
 * SWT's served GTK jars cannot host the handwriting pad
 * (qtyy.gui.com.ETFCanvas, DisplayThread, ETFHand) here (README, Stand-ins); this host shows nothing.
 */
package org.eclipse.swt.widgets;

import org.eclipse.swt.graphics.Color;

public class Composite {

	public Composite(Composite parent, int style) {
	}

	public void setLayout(Layout layout) {
	}

	public void setBackground(Color color) {
	}

	public void setForeground(Color color) {
	}

	public void setRedraw(boolean redraw) {
	}

	public void setLayoutDeferred(boolean defer) {
	}

	public void setSize(int width, int height) {
	}

	public void pack() {
	}

	public boolean setFocus() {
		return false;
	}
}
