/*
 * Stand-in for org.eclipse.swt.ole.win32.OleFrame, the composite that holds an ActiveX control.
 * SWT's Windows-only org.eclipse.swt.ole.win32 package is not in the SWT jar served for Linux, and
 * an ActiveX control cannot be had here: creating one throws SWTException (see OleControlSite).
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.widgets.Composite;

public class OleFrame extends Composite {

	public OleFrame(Composite parent, int style) {
		super(parent, style);
	}
}
