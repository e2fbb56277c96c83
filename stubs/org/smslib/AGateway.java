/*
 * Stand-in for org.smslib.AGateway, from the SMSLib library, which no registry serves. A gateway
 * the Service sends through; here it only keeps its settings, as no modem is attached.
 */
package org.smslib;

public abstract class AGateway {

	public enum Protocols {
		PDU
	}

	private final String gatewayId;
	private boolean inbound;
	private boolean outbound;
	private Protocols protocol = Protocols.PDU;

	protected AGateway(String gatewayId) {
		this.gatewayId = gatewayId;
	}

	public String getGatewayId() {
		return gatewayId;
	}

	public void setInbound(boolean inbound) {
		this.inbound = inbound;
	}

	public void setOutbound(boolean outbound) {
		this.outbound = outbound;
	}

	public void setProtocol(Protocols protocol) {
		this.protocol = protocol;
	}
}
