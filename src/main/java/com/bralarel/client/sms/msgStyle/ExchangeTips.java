/*
 * Specializes MsgStyleManageBase for the ExchangeTips SMS message type only.
 */
package com.bralarel.client.sms.msgStyle;

import com.bralarel.framework.beans.SmsMsgType;

public class ExchangeTips extends MsgStyleManageBase{

	@Override
	public SmsMsgType getMsgStyleType() {
		return SmsMsgType.ExchangeTips;
	}

}
