/*
 * Specializes MsgStyleManageBase for the QueueTips SMS message type.
 */
package com.bralarel.client.sms.msgStyle;

import com.bralarel.framework.beans.SmsMsgType;

public class QueueTips extends MsgStyleManageBase{

	@Override
	public SmsMsgType getMsgStyleType() {
		return SmsMsgType.QueueTips;
	}

}
