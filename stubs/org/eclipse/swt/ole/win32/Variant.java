/*
 * Stand-in for org.eclipse.swt.ole.win32.Variant, a value passed to an ActiveX control; here only
 * the string kind the callers make.
 * SWT's Windows-only org.eclipse.swt.ole.win32 package is not in the SWT jar served for Linux, and
 * an ActiveX control cannot be had here: creating one throws SWTException (see OleControlSite).
 */
package org.eclipse.swt.ole.win32;

public final class Variant {

	private final String value;

	public Variant(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
