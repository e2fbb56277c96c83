package com.bralarel.framework.print.jobHandlers;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * The USB receipt printer's native library (JsPrinterDll), which opens the cash box wired to the
 * printer. JNA binds it the first time the interface is used.
 */
public interface JsPrinterDll extends Library {
	JsPrinterDll INSTANCE = Native.loadLibrary("JsPrinterDll", JsPrinterDll.class);

	/** The handle of the first USB printer; negative when there is none. */
	int OpenUsb();

	int WriteUsb(int usbid, byte[] data, int dataLen, int[] writtenLen);

	int CloseUsb(int usbid);
}
