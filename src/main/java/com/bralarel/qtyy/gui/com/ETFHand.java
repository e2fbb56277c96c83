/*
 * Hosts the COM control with ProgID "ETFHandProj1.ETFHand" in an OleFrame, and wraps its
 * OleAutomation so properties, methods and events can be used by name. Each accessor first turns a
 * name into a dispatch id with getID, which returns -1 if the lookup throws; the setters and
 * execute then do nothing. The constructor calls Display.getCurrent(), so it must run on the SWT
 * UI thread.
 */
package com.bralarel.qtyy.gui.com;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleControlSite;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.ole.win32.OleListener;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class ETFHand extends Composite {
	private OleControlSite _site;
	private OleAutomation _auto;

	public static int idOnOutText = 209;
	public static int idOnClearText = 210;
	public static int idOnTextEnd = 211;

	public ETFHand(Composite parent, int style) {
		super(parent, style);
		setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
		createContents();
	}
	
	/**
	 * The control is in-place activated and then wrapped for automation. SWT exceptions or errors
	 * while creating it are rethrown as RuntimeException, so the constructor fails instead of
	 * returning a composite with no control.
	 */
	protected void createContents() {
		setLayout(new FillLayout());
		try {
			OleFrame frame = new OleFrame(this, 8);
			_site = new OleControlSite(frame, 8, "ETFHandProj1.ETFHand");
			_site.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
			_site.setRedraw(true);
			_site.setLayoutDeferred(true);
			_site.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
			_site.doVerb(OLE.OLEIVERB_INPLACEACTIVATE);
			_site.pack();
			_auto = new OleAutomation(_site);
			setFocus();
		} catch (SWTException ex) {
			throw new RuntimeException(ex.getMessage(), ex);
		} catch (SWTError e) {
			throw new RuntimeException(e.getMessage(),e);
		}
	}

	/**
	 * Asks the automation object for the id of one name and returns the first entry. Any
	 * RuntimeException is printed and turned into -1.
	 */
	public int getID(String name) {
		try {
			int[] ids = _auto.getIDsOfNames(new String[] { name });
			if (ids.length < 0) {
				return -1;
			} else {
				return ids[0];
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * Returns null when the property read throws. It also does so when the name did not resolve
	 * and the lookup with -1 fails.
	 */
	public Variant getProperty(String prop) {
		int propId = getID(prop);
		Variant v = null;
		try {
			v = _auto.getProperty(propId);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return v;
	}	
	
	/**
	 * A single string is sent as one Variant. Any other count is sent as an array, so ("X", "a",
	 * "b") passes two Variants to property X.
	 */
	public void setProperty(String name, String... params) {
		int propId = getID(name);
		if (propId < 0) {
			return;
		}

		if (params.length == 1) {
			_auto.setProperty(propId, new Variant(params[0]));
		} else {
			Variant[] vs = new Variant[params.length];
			int i = 0;
			for (String param : params) {
	            vs[i] = new Variant(param);
	            i++;
			}
			_auto.setProperty(propId, vs);
		}
	}	

	public void setProperty(String name, Variant... params) {
		int propId = getID(name);
		if (propId < 0) {
			return;
		}

		_auto.setProperty(propId, params);
	}	
	
	/**
	 * Invokes the method with no arguments; returns null if the name does not resolve.
	 */
	public Variant execute(String methodName) {
		int mid = getID(methodName);
		if (mid < 0) return null;
		return _auto.invoke(mid);
	}	
	
	public void addEventListener(int eventID, OleListener listener) {
		_site.addEventListener(eventID, listener);
	}
	
	public void removeEventListener(int eventID, OleListener listener) {
		_site.removeEventListener(eventID, listener);
	}	
	
	/**
	 * When argu starts with pres, returns the text after pres and one more character, with the
	 * last character dropped. For pres "k", "k(abc)" gives "abc". Any other argu is returned
	 * unchanged.
	 */
	public String extractEventArgument(String pres, String argu) {
		if (!argu.startsWith(pres)) return argu;
		
		return argu.substring(pres.length() + 1, argu.length() - 1);
	}
	

}
