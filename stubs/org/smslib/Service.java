/*
 * Stand-in for org.smslib.Service, from the SMSLib library, which no registry serves. No GSM modem
 * is attached here: startService finds that no gateway's modem answers and fails, and sendMessage,
 * with no started gateway, sends nothing and returns false.
 */
package org.smslib;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Service {

	private static final Service INSTANCE = new Service();

	private final Settings settings = new Settings();
	private final List<AGateway> gateways = new ArrayList<AGateway>();

	private Service() {
	}

	public static Service getInstance() {
		return INSTANCE;
	}

	public Settings getSettings() {
		return settings;
	}

	public synchronized void addGateway(AGateway gateway) {
		gateways.add(gateway);
	}

	public synchronized void startService() throws IOException {
		List<String> ids = new ArrayList<String>();
		for (AGateway gateway : gateways) {
			ids.add(gateway.getGatewayId());
		}
		throw new IOException("no modem answers on gateways " + ids);
	}

	/** No gateway ever starts, so nothing is sent. */
	public synchronized boolean sendMessage(OutboundMessage message) {
		return false;
	}
}
