/*
 * Stand-in for SWT's org.eclipse.swt.layout.FillLayout.
 * SWT's served GTK jars cannot host the handwriting pad
 * (qtyy.gui.com.ETFCanvas, DisplayThread, ETFHand) here (README, Stand-ins); this host shows nothing.
 */
package org.eclipse.swt.layout;

import org.eclipse.swt.widgets.Layout;

public class FillLayout extends Layout {
}
