/*
 * Stand-in for SWT's org.eclipse.swt.graphics.Color.
 * SWT's served GTK jars cannot host the handwriting pad
 * (qtyy.gui.com.ETFCanvas, DisplayThread, ETFHand) here (README, Stand-ins); this host shows nothing.
 */
package org.eclipse.swt.graphics;

/** A system colour by its SWT.COLOR_ number. */
public class Color {

	final int id;

	public Color(int id) {
		this.id = id;
	}
}
