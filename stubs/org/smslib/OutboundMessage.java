/*
 * Stand-in for org.smslib.OutboundMessage, from the SMSLib library, which no registry serves. A
 * short message to one recipient; none is ever sent here (see Service).
 */
package org.smslib;

public class OutboundMessage extends Message {

	public OutboundMessage(String recipient, String text) {
	}
}
