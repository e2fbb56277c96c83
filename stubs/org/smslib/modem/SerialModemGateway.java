/*
 * Stand-in for org.smslib.modem.SerialModemGateway, from the SMSLib library, which no registry
 * serves. A GSM modem on a serial port; none is attached here, so the Service cannot start it.
 */
package org.smslib.modem;

import org.smslib.AGateway;

public class SerialModemGateway extends AGateway {

	private final String port;
	private final int baudRate;
	private final String manufacturer;
	private final String model;
	private String simPin;

	public SerialModemGateway(String id, String port, int baudRate, String manufacturer, String model) {
		super(id);
		this.port = port;
		this.baudRate = baudRate;
		this.manufacturer = manufacturer;
		this.model = model;
	}

	public void setSimPin(String simPin) {
		this.simPin = simPin;
	}
}
