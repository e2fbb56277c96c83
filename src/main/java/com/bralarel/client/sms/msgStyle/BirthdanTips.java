/*
 * Specializes MsgStyleManageBase for the BirthdanTips SMS message type only.
 */
package com.bralarel.client.sms.msgStyle;

import com.bralarel.framework.beans.SmsMsgType;

public class BirthdanTips  extends MsgStyleManageBase{

	@Override
	public SmsMsgType getMsgStyleType() {
		return SmsMsgType.BirthdanTips;
	}

}
