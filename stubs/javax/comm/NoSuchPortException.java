/*
 * Stand-in for javax.comm.NoSuchPortException, from the Java Communications API, which no registry
 * serves. Thrown for a name that is no port (see CommPortIdentifier).
 */
package javax.comm;

public class NoSuchPortException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoSuchPortException(String message) {
		super(message);
	}
}
