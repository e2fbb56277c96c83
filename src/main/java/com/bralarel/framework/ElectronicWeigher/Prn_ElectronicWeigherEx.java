/*
 * Reads a weight from a serial scale using the port, baud rate, maker and conversion factor held
 * in a Prn_ElectronicWeigher record. getWeight makes up to three attempts. Each attempt opens the
 * port on first use, drains stale input, sends a one-byte command chosen by the maker, parses the
 * reply and multiplies it by the factor. The port and its streams are kept in fields across calls,
 * and getWeight is synchronized so two callers can't interleave commands and replies on the same
 * port.
 */
package com.bralarel.framework.ElectronicWeigher;

import com.bralarel.framework.beans.Prn_ElectronicWeigher;
import com.bralarel.framework.comUtil.StackTraceToString;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.Arrays;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Prn_ElectronicWeigherEx {

	private SerialPort port;
	private InputStream in;
	private OutputStream out;
	private Prn_ElectronicWeigher phoneBox;

	public Prn_ElectronicWeigherEx(Prn_ElectronicWeigher phoneBox) {
		this.phoneBox = phoneBox;
	}

	/**
	 * Returns the first strictly positive reading; zero or below is retried, so after three such
	 * readings, or three failures, the result is zero.
	 */
	public synchronized BigDecimal getWeight() {
		for (int i = 0; i < 3; i++) {
			BigDecimal val = getWeightInner();
			if (val.compareTo(BigDecimal.ZERO) == 1)
				return val;
		}
		return BigDecimal.ZERO;
	}

	private BigDecimal getWeightInner() {
		if (!openPort())
			return BigDecimal.ZERO;
		// Throws away bytes already buffered so the next read sees only this command's reply; when
		// nothing is pending this waits the full 500 ms.
		readPrinterData(500L);

		String strWeight = "";
		byte[] resp;

		switch (phoneBox.getMaker()) {
		case DH:
			resp = sendCmdToWeigher(new byte[] { 0x50 });
			if (resp == null) {
				return BigDecimal.ZERO;
			}

			String str = new String(resp);
			// Leading whitespace yields an empty first token, so " 01.250 kg" still puts "01.250"
			// at index 1.
			String[] v = str.split("\\s+");
			if (v.length < 2) {
				logger.error(String.format("rev error data[%s] from [%s]", Arrays.toString(v), phoneBox.getPort().toString()));
				return BigDecimal.ZERO;
			}
			strWeight = v[1];
			// An overload reply gives zero here, which getWeight then retries.
			if (strWeight.equals("FULL")) //超重状态
				return BigDecimal.ZERO;
			break;
		case DJ:
			resp = sendCmdToWeigher(new byte[] { 0x57 });
			if (resp == null)
				return BigDecimal.ZERO;

			// Skips the first byte and keeps only digits and dots, so a reply such as "X+01.250kg"
			// becomes "01.250"; any sign character is dropped too.
			for (int i = 1; i < resp.length; i++) {
				char c = (char) resp[i];
				if (('0' <= c && c <= '9') || (c == '.'))
					strWeight += c;
			}
			// A reply with no digits at all, including an empty one from a read timeout, is
			// rejected before parsing.
			if (strWeight.replace(".", "").isEmpty()) {
				logger.error(String.format("rev error data[%s] from [%s]", Arrays.toString(resp), phoneBox.getPort().toString()));
				return BigDecimal.ZERO;
			}
			break;
		}

		BigDecimal kgBiLv = phoneBox.getKGBiLv();
		// A missing or zero factor falls back to one, so the raw reading passes through unchanged.
		if (kgBiLv == null || kgBiLv.compareTo(BigDecimal.ZERO) == 0)
			kgBiLv = BigDecimal.ONE;

		// Parsed through Double: "01.250" becomes 1.25, and with a factor of 2 the result is 2.50.
		// An empty string, from another maker, makes Double.valueOf throw NumberFormatException
		// out of getWeight.
		BigDecimal bgWeight = BigDecimal.valueOf(Double.valueOf(strWeight));
		bgWeight = bgWeight.multiply(kgBiLv);
		return bgWeight;
	}

	/**
	 * A write failure returns null, which callers turn into zero; a reply timeout instead returns
	 * an empty array, which the parsers reject.
	 */
	private byte[] sendCmdToWeigher(byte[] cmd) {
		try {
			out.write(cmd);
			Thread.sleep(50L);
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return null;
		}
		return readPrinterData(500L);
	}

	/**
	 * Any non-null port counts as open. Nothing in this class closes it after a successful open.
	 */
	public Boolean openPort() {
		if (this.port != null)
			return true;
		try {
			String portName = phoneBox.getPort().toString();
			CommPortIdentifier portID = CommPortIdentifier.getPortIdentifier(portName);
			if (portID.getPortType() != CommPortIdentifier.PORT_SERIAL) {
				logger.error(String.format("[%s] is not serial port", portName));
				return false;
			}
			// Waits up to 3000 ms if another owner holds the port, then sets 8 data bits, 1 stop
			// bit, no parity and the record's baud rate.
			port = (SerialPort) portID.open(portName, 3000);
			Integer dataBits = SerialPort.DATABITS_8;
			Integer stopBits = SerialPort.STOPBITS_1;
			port.setSerialPortParams(phoneBox.getBridRate(), dataBits, stopBits, SerialPort.PARITY_NONE);
			in = port.getInputStream();
			out = port.getOutputStream();
			return true;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			// Clears the port after a failed setup so the next call tries the whole open again
			// instead of reusing a half-configured port.
			if (port != null) {
				port.close();
				port = null;
			}
			return false;
		}
	}

	/**
	 * Polls every 10 ms and returns whatever is available once data arrives; it returns an empty
	 * array after overTime milliseconds with no data or on any exception.
	 */
	private byte[] readPrinterData(Long overTime) {
		try {
			Long time = System.currentTimeMillis();
			while (true) {
				int len = in.available();
				if (len != 0) // 已经接收到数据
				{
					byte[] bs = new byte[in.available()];
					in.read(bs);
					return bs;
				}
				Thread.sleep(10);
				Long dif = System.currentTimeMillis() - time;
				if (dif >= overTime) {
					logger.info(String.format("can not read data from [%s] port ", this.phoneBox.getPort().toString()));
					return new byte[0];
				}
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return new byte[0];
		}
	}

	private Logger logger = LoggerFactory.getLogger(getClass());
}
