/*
 * Stand-in for SWT's org.eclipse.swt.widgets.Layout.
 * SWT's served GTK jars cannot host the handwriting pad
 * (qtyy.gui.com.ETFCanvas, DisplayThread, ETFHand) here (README, Stand-ins); this host shows nothing.
 */
package org.eclipse.swt.widgets;

public abstract class Layout {
}
