/*
 * Stand-in for org.smslib.Message, from the SMSLib library, which no registry serves. The text of a
 * short message and its encoding.
 */
package org.smslib;

public abstract class Message {

	public enum MessageEncodings {
		ENCUCS2
	}

	private final String text;
	private MessageEncodings encoding;

	protected Message(String text) {
		this.text = text;
	}

	public void setEncoding(MessageEncodings encoding) {
		this.encoding = encoding;
	}
}
