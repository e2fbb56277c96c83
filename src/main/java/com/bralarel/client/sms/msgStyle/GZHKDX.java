/*
 * Specializes MsgStyleManageBase for the GZHKDX SMS message type.
 */
package com.bralarel.client.sms.msgStyle;

import com.bralarel.framework.beans.SmsMsgType;

public class GZHKDX extends MsgStyleManageBase{

	@Override
	public SmsMsgType getMsgStyleType() {
		return SmsMsgType.GZHKDX;
	}

}
