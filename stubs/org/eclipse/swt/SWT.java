/*
 * Stand-in for SWT's org.eclipse.swt.SWT (constants).
 * SWT's served GTK jars cannot host the handwriting pad
 * (qtyy.gui.com.ETFCanvas, DisplayThread, ETFHand) here (README, Stand-ins); this host shows nothing.
 */
package org.eclipse.swt;

public class SWT {

	public static final int NONE = 0;
	public static final int COLOR_WHITE = 1;
	public static final int COLOR_BLACK = 2;
	public static final int COLOR_BLUE = 9;
	public static final int ERROR_NOT_IMPLEMENTED = 20;
}
