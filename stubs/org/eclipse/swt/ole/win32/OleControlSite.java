/*
 * Stand-in for org.eclipse.swt.ole.win32.OleControlSite, the site of an ActiveX control.
 * SWT's Windows-only org.eclipse.swt.ole.win32 package is not in the SWT jar served for Linux, and
 * an ActiveX control cannot be had here: creating one throws SWTException (see OleControlSite).
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Composite;

public class OleControlSite extends Composite {

	/** Always throws SWTException: there is no ActiveX control to create. */
	public OleControlSite(Composite parent, int style, String progId) {
		super(refuse(progId), style);
	}

	private static Composite refuse(String progId) {
		throw unavailable(progId);
	}

	static SWTException unavailable(String what) {
		return new SWTException(SWT.ERROR_NOT_IMPLEMENTED, "ActiveX " + what + " cannot be created: OLE needs Windows");
	}

	/** Not reached: no site is ever made. */
	public int doVerb(int verb) {
		throw unavailable("control");
	}

	/** Not reached: no site is ever made. */
	public void addEventListener(int eventID, OleListener listener) {
		throw unavailable("control");
	}

	/** Not reached: no site is ever made. */
	public void removeEventListener(int eventID, OleListener listener) {
		throw unavailable("control");
	}
}
