/*
 * Stand-in for javax.comm.CommPortIdentifier, from the Java Communications API, which no registry
 * serves. No serial or parallel device is attached here, so no port is found: getPortIdentifier
 * throws NoSuchPortException for every name, and no identifier (hence no open port) ever exists.
 */
package javax.comm;

public class CommPortIdentifier {

	public static final int PORT_SERIAL = 1;
	public static final int PORT_PARALLEL = 2;

	private final String name;
	private final int portType;

	private CommPortIdentifier(String name, int portType) {
		this.name = name;
		this.portType = portType;
	}

	public static CommPortIdentifier getPortIdentifier(String portName) throws NoSuchPortException {
		throw new NoSuchPortException("no port " + portName + ": no device is attached");
	}

	public int getPortType() {
		return portType;
	}

	/** Not reached: no identifier is ever made. */
	public CommPort open(String appName, int timeout) throws NoSuchPortException {
		throw new NoSuchPortException("no port " + name + ": no device is attached");
	}
}
