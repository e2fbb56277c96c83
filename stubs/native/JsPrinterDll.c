/*
 * Stand-in for JsPrinterDll, the USB receipt printer's library that opens the cash box wired to
 * the printer, a Windows DLL that is not part of this code. Bound by JNA in
 * com.bralarel.framework.print.jobHandlers.JsPrinterDll (built as libJsPrinterDll.so).
 * No USB printer is attached: OpenUsb gives no handle (-1) and writing or closing fails (-1)
 * with nothing written.
 */
#define NO_DEVICE (-1)

int OpenUsb(void) { return NO_DEVICE; }

int WriteUsb(int usbid, unsigned char *data, int dataLen, int *writtenLen)
{
	if (writtenLen)
		writtenLen[0] = 0;
	return NO_DEVICE;
}

int CloseUsb(int usbid) { return NO_DEVICE; }
