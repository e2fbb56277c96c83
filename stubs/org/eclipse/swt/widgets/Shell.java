/*
 * Stand-in for SWT's org.eclipse.swt.widgets.Shell: a window that is never shown.
 * SWT's served GTK jars cannot host the handwriting pad
 * (qtyy.gui.com.ETFCanvas, DisplayThread, ETFHand) here (README, Stand-ins); this host shows nothing.
 */
package org.eclipse.swt.widgets;

public class Shell extends Composite {

	public Shell(Display display) {
		super(null, 0);
	}

	public void open() {
	}

	private boolean disposed;

	public void dispose() {
		disposed = true;
	}

	public boolean isDisposed() {
		return disposed;
	}
}
