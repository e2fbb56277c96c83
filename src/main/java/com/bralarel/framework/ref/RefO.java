/*
 * Holds dongle registration info: a key id, an expiry time, a dealer id and several integer
 * values, each exposed through a getter. Nothing in this class assigns the fields.
 */
package com.bralarel.framework.ref;

import java.util.Date;

/**
 * 加密狗中的注册信息: 狗的编号, 到期时间, 连锁功能 (HTM 会员连锁, SYM 仓库配送, HYM 连锁报表),
 * 各类终端的数量, 代理商编号.
 */
public class RefO {
	private String softKeyId;
	private Date overTime;
	/**
	 * These are Integer rather than int, so an unset value reads as null, not 0.
	 */
	private Integer hTM;
	private Integer sYM;
	private Integer hYM;
	private Integer cWM;
	private Integer fDSM;
	private Integer aFDM;
	private Integer lDM;
	private Integer kCM;
	private Integer wDM;
	private String dLSID;

	public String getSoftKeyId() {		return softKeyId;	}
	public Date getOverTime() {		return overTime;	}
	public Integer getHTM() {		return hTM;	}
	public Integer getSYM() {		return sYM;	}
	public Integer getHYM() {		return hYM;	}
	public Integer getCWM() {		return cWM;	}
	public Integer getFDSM() {		return fDSM;	}
	public Integer getAFDM() {		return aFDM;	}
	public Integer getLDM() {		return lDM;	}
	public Integer getKCM() {		return kCM;	}
	public Integer getWDM() {		return wDM;	}
	public String getDLSID() {		return dLSID;	}
}
