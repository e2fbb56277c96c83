/*
 * Stand-in for org.smslib.Message, from the SMSLib library, which no registry serves. A short
 * message; as none is ever sent here (see Service), its encoding changes nothing.
 */
package org.smslib;

public abstract class Message {

	public enum MessageEncodings {
		ENCUCS2
	}

	public void setEncoding(MessageEncodings encoding) {
	}
}
