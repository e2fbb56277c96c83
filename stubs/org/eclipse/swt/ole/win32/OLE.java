/*
 * Stand-in for org.eclipse.swt.ole.win32.OLE (constants).
 * SWT's Windows-only org.eclipse.swt.ole.win32 package is not in the SWT jar served for Linux, and
 * an ActiveX control cannot be had here: creating one throws SWTException (see OleControlSite).
 */
package org.eclipse.swt.ole.win32;

public final class OLE {

	public static final int OLEIVERB_INPLACEACTIVATE = -5;

	private OLE() {
	}
}
