/*
 * Specializes MsgStyleManageBase for the ConsumTips SMS message type.
 */
package com.bralarel.client.sms.msgStyle;

import com.bralarel.framework.beans.SmsMsgType;

public class ConsumTips extends MsgStyleManageBase{
	@Override
	public SmsMsgType getMsgStyleType() {
		return SmsMsgType.ConsumTips;
	}

}
