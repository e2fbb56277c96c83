/*
 * Stand-in for javax.comm.CommPort, from the Java Communications API, which no registry serves.
 * The type of an open port (see CommPortIdentifier).
 */
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class CommPort {

	public abstract InputStream getInputStream() throws IOException;

	public abstract OutputStream getOutputStream() throws IOException;

	public abstract void close();
}
