/*
 * Stand-in for org.smslib.OutboundMessage, from the SMSLib library, which no registry serves. A
 * short message to one recipient.
 */
package org.smslib;

public class OutboundMessage extends Message {

	private final String recipient;

	public OutboundMessage(String recipient, String text) {
		super(text);
		this.recipient = recipient;
	}
}
