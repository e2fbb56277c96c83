/*
 * Specializes MsgStyleManageBase for the BossReport SMS message type only.
 */
package com.bralarel.client.sms.msgStyle;

import com.bralarel.framework.beans.SmsMsgType;

public class BossReport extends MsgStyleManageBase{

	@Override
	public SmsMsgType getMsgStyleType() {
		return SmsMsgType.BossReport;
	}

}
