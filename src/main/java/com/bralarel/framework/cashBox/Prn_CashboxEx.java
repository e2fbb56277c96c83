/*
 * Drives one configured cash drawer. open hands the work to a SwingWorker, so the caller returns
 * at once. The background thread picks the route from the port name: a name containing LPT uses a
 * parallel port through javax.comm, the exact name USB uses the native printer library, and
 * anything else goes to openCOM.
 */
package com.bralarel.framework.cashBox;

import com.bralarel.framework.beans.Prn_Cashbox;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.print.jobHandlers.JsPrinterDll;

import java.io.OutputStream;

import javax.comm.CommPort;
import javax.comm.CommPortIdentifier;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ClassName: Prn_CashboxEx <br/>
 * Function: 单个钱箱的打开操作 <br/>
 *
 */
public class Prn_CashboxEx{

	public Prn_CashboxEx(Prn_Cashbox cashBox){
		this.cashBox = cashBox;
	}

	/**
	 * 打开钱箱
	 *
	 */
	public void open(){
		if (cashBox == null) {
			logger.error("cashbox is null");
			return;
		}

		// Exceptions thrown in doInBackground are kept by the SwingWorker and never reach the
		// caller of open.
		new SwingWorker<Void,Void>(){

			@Override
			protected Void doInBackground() throws Exception {
				String type = cashBox.getPort().toString();
				if (type.contains("LPT")) {
					openLPT();
				} else if (type.equals("USB")) {
					openUSB();
				} else {
					openCOM();
				}

				return null;
			}

		}.execute();
	}

	/**
	 * 通过USB口打开钱箱
	 *
	 */
	private void openUSB(){
		JsPrinterDll printer = JsPrinterDll.INSTANCE;
		final byte[] data = new byte[] {
				(byte) 0x1b, 'p', (byte) 0x30, (byte) 0x40, (byte) 0x40 };
		int[] len = new int[2];
		// The handle from OpenUsb must be passed to both WriteUsb and CloseUsb.
		final int usbid = printer.OpenUsb();

		System.out.println(usbid);

		printer.WriteUsb(usbid, data, data.length, len);
		printer.CloseUsb(usbid);
	}

	/**
	 * 通过LPT口打开钱箱
	 *
	 */
	private void openLPT() {
		try {
			String comName = cashBox.getPort().toString();

			CommPortIdentifier portID= CommPortIdentifier.getPortIdentifier(comName);

			// A known port that is not parallel is logged and skipped; an unknown name throws and
			// is logged by the catch at info level.
			if(portID.getPortType() != CommPortIdentifier.PORT_PARALLEL) {
				logger.error(String.format("[%s] is not parallel port", comName));
				return;
			}

			// Waits up to 3000 ms for the port; the finally block closes it even if the write
			// fails.
			final CommPort port=portID.open(comName, 3000);

			if (port == null) {
				logger.error(String.format("can not open [%s]", comName));
				return;
			}

			try {
				OutputStream out = port.getOutputStream();
				out.write(new byte[]{0x1b,0x70,0x0,0x10,(byte) 0xff});
			} finally {
				port.close();
			}
		} catch(Exception e) {
			logger.info(StackTraceToString.getExceptionTrace(e));
		}
	}

	/**
	 * 通过COM打开钱箱（未实现）
	 *
	 */
	private void openCOM() {

	}

	private Prn_Cashbox cashBox;

	private Logger logger = LoggerFactory.getLogger(this.getClass());

}
