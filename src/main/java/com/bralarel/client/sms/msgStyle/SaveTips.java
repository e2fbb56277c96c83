/*
 * Specializes MsgStyleManageBase for the SaveTips SMS message type.
 */
package com.bralarel.client.sms.msgStyle;

import com.bralarel.framework.beans.SmsMsgType;

public class SaveTips extends MsgStyleManageBase{

	@Override
	public SmsMsgType getMsgStyleType() {
		return SmsMsgType.SaveTips;
	}
}
