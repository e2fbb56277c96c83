/*
 * Stand-in for org.smslib.modem.SerialModemGateway, from the SMSLib library, which no registry
 * serves. A GSM modem on a serial port; none is attached here, so the Service cannot start it.
 */
package org.smslib.modem;

import org.smslib.AGateway;

public class SerialModemGateway extends AGateway {

	public SerialModemGateway(String id, String port, int baudRate, String manufacturer, String model) {
		super(id);
	}

	public void setSimPin(String simPin) {
	}
}
