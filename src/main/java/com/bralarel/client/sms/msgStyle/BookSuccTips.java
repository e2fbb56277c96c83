/*
 * Specializes MsgStyleManageBase for the BookSuccTips SMS message type only.
 */
package com.bralarel.client.sms.msgStyle;

import com.bralarel.framework.beans.SmsMsgType;

public class BookSuccTips extends MsgStyleManageBase{

	@Override
	public SmsMsgType getMsgStyleType() {
		return SmsMsgType.BookSuccTips;
	}

}
