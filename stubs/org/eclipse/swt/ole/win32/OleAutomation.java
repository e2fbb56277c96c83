/*
 * Stand-in for org.eclipse.swt.ole.win32.OleAutomation, the automation interface of an ActiveX
 * control.
 * SWT's Windows-only org.eclipse.swt.ole.win32 package is not in the SWT jar served for Linux, and
 * an ActiveX control cannot be had here: creating one throws SWTException (see OleControlSite).
 */
package org.eclipse.swt.ole.win32;

public class OleAutomation {

	/** Throws SWTException: there is no control to automate. */
	public OleAutomation(OleControlSite site) {
		throw OleControlSite.unavailable("automation");
	}

	/** Not reached: no automation is ever made. */
	public int[] getIDsOfNames(String[] names) {
		throw OleControlSite.unavailable("automation");
	}

	/** Not reached: no automation is ever made. */
	public Variant getProperty(int dispIdMember) {
		throw OleControlSite.unavailable("automation");
	}

	/** Not reached: no automation is ever made. */
	public boolean setProperty(int dispIdMember, Variant rgvarg) {
		throw OleControlSite.unavailable("automation");
	}

	/** Not reached: no automation is ever made. */
	public boolean setProperty(int dispIdMember, Variant[] rgvarg) {
		throw OleControlSite.unavailable("automation");
	}

	/** Not reached: no automation is ever made. */
	public Variant invoke(int dispIdMember) {
		throw OleControlSite.unavailable("automation");
	}
}
