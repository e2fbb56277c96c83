/*
 * Stand-in for org.smslib.AGateway, from the SMSLib library, which no registry serves. A gateway
 * the Service sends through; its settings change nothing here, as no modem is attached.
 */
package org.smslib;

public abstract class AGateway {

	public enum Protocols {
		PDU
	}

	private final String gatewayId;

	protected AGateway(String gatewayId) {
		this.gatewayId = gatewayId;
	}

	public String getGatewayId() {
		return gatewayId;
	}

	public void setInbound(boolean inbound) {
	}

	public void setOutbound(boolean outbound) {
	}

	public void setProtocol(Protocols protocol) {
	}
}
