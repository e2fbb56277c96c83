/*
 * Stand-in for SWT's org.eclipse.swt.SWTError.
 * SWT's served GTK jars cannot host the handwriting pad
 * (qtyy.gui.com.ETFCanvas, DisplayThread, ETFHand) here (README, Stand-ins); this host shows nothing.
 */
package org.eclipse.swt;

public class SWTError extends Error {

	public int code;

	public SWTError(int code, String message) {
		super(message);
		this.code = code;
	}
}
