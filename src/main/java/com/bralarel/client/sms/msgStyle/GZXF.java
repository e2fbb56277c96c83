/*
 * Specializes MsgStyleManageBase for the GZXF SMS message type.
 */
package com.bralarel.client.sms.msgStyle;

import com.bralarel.framework.beans.SmsMsgType;

public class GZXF extends MsgStyleManageBase {

	@Override
	public SmsMsgType getMsgStyleType() {
		return SmsMsgType.GZXF;
	}
}
