/*
 * Stand-in for javax.comm.CommPortIdentifier, from the Java Communications API, which no registry
 * serves. No device is attached here: the names COM1, COM2, ... are serial ports and LPT1, ...
 * and USB parallel ports, any other name is no port. An opened port takes whatever is written to
 * it and keeps it (written(name) gives the bytes written since the port was last opened); its
 * input never has anything to read, as no device answers.
 */
package javax.comm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class CommPortIdentifier {

	public static final int PORT_SERIAL = 1;
	public static final int PORT_PARALLEL = 2;

	private static final Map<String, ByteArrayOutputStream> WRITTEN = new HashMap<String, ByteArrayOutputStream>();

	private final String name;
	private final int portType;

	private CommPortIdentifier(String name, int portType) {
		this.name = name;
		this.portType = portType;
	}

	public static CommPortIdentifier getPortIdentifier(String portName) throws NoSuchPortException {
		if (portName != null && portName.matches("COM\\d+"))
			return new CommPortIdentifier(portName, PORT_SERIAL);
		if (portName != null && (portName.matches("LPT\\d+") || portName.equals("USB")))
			return new CommPortIdentifier(portName, PORT_PARALLEL);
		throw new NoSuchPortException("no port " + portName);
	}

	public int getPortType() {
		return portType;
	}

	public CommPort open(String appName, int timeout) {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		synchronized (WRITTEN) {
			WRITTEN.put(name, out);
		}
		return new SerialPort() {
			public InputStream getInputStream() {
				return new ByteArrayInputStream(new byte[0]);
			}

			public OutputStream getOutputStream() {
				return out;
			}

			public void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity) {
			}

			public void close() {
			}
		};
	}

	/** The bytes written to the port of this name since it was last opened; empty if never. */
	public static byte[] written(String portName) {
		synchronized (WRITTEN) {
			ByteArrayOutputStream out = WRITTEN.get(portName);
			return out == null ? new byte[0] : out.toByteArray();
		}
	}
}
