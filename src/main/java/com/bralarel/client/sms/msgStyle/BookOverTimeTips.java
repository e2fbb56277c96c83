/*
 * Specializes MsgStyleManageBase for the BookOverTimeTips SMS message type only.
 */
package com.bralarel.client.sms.msgStyle;

import com.bralarel.framework.beans.SmsMsgType;

public class BookOverTimeTips extends MsgStyleManageBase{

	@Override
	public SmsMsgType getMsgStyleType() {
		return SmsMsgType.BookOverTimeTips;
	}

}
