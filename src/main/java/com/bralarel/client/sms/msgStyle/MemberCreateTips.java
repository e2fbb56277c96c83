/*
 * Specializes MsgStyleManageBase for the MemberCreateTips SMS message type only.
 */
package com.bralarel.client.sms.msgStyle;

import com.bralarel.framework.beans.SmsMsgType;

public class MemberCreateTips extends MsgStyleManageBase{
	@Override
	public SmsMsgType getMsgStyleType() {
		return SmsMsgType.MemberCreateTips;
	}

}
