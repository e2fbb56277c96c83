/*
 * Stand-in for SWT's org.eclipse.swt.awt.SWT_AWT.
 * SWT's served GTK jars cannot host the handwriting pad
 * (qtyy.gui.com.ETFCanvas, DisplayThread, ETFHand) here (README, Stand-ins); this host shows nothing.
 */
package org.eclipse.swt.awt;

import java.awt.Canvas;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class SWT_AWT {

	/** A shell for the canvas; nothing is embedded in it. */
	public static Shell new_Shell(Display display, Canvas parent) {
		return new Shell(display);
	}
}
