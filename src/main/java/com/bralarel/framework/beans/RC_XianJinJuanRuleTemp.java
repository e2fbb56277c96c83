/*
 * Maps one database row per instance through JPA, with the same columns as RC_XianJinJuanRule. The
 * difference is that XianJinJuanType is held as a plain Integer rather than as a linked entity.
 * The annotations on the getters route persistence through the accessors, and the Boolean getters
 * for the four flags never return null. Equality and hashing use only the generated PID, and
 * getDspName joins ID and name into one label.
 */
package com.bralarel.framework.beans;

import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class RC_XianJinJuanRuleTemp {

	/**
	 * Database-generated key that is null until insert. It drives both equals and hashCode.
	 */
	private Integer pID;

	// 临时外键ID
	private Integer pIDTmp;

	// 标识
	private String iD;

	// 名称
	private String name;

	// 现金券编号
	private String xianJinJuanNo;

	// 开始时间
	private Date beginTime;

	// 结束时间
	private Date endTime;

	// 是否使用
	private Boolean isUsed;

	// 单据标识
	private String billId;

	// 是否失效
	private Boolean disable;

	// 使用金额
	private Integer usedAmt;

	// 是否微信卡券
	private Boolean wXCard;

	// 微信卡券是否使用
	private Boolean wXCardUsed;

	// 微信卡券的OutID
	private String outID;

	// 现金巻类型
	private Integer xianJinJuanType;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		return pID;
	}

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name = "ID")
	public String getID() {
		return iD;
	}

	public void setID(String iD) {
		this.iD = iD;
	}

	@Basic
	@Column(name = "Name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Basic
	@Column(name = "XianJinJuanNo")
	public String getXianJinJuanNo() {
		return xianJinJuanNo;
	}

	public void setXianJinJuanNo(String xianJinJuanNo) {
		this.xianJinJuanNo = xianJinJuanNo;
	}

	@Basic
	@Column(name = "BeginTime")
	public Date getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}

	@Basic
	@Column(name = "EndTime")
	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	@Basic
	@Column(name = "IsUsed")
	public Boolean getIsUsed() {
		// Converts a null column to false, as getDisable, getWXCard and getWXCardUsed also do, so
		// callers see a two-valued flag.
		if (isUsed == null) {
			return false;
		}
		return isUsed;
	}

	public void setIsUsed(Boolean isUsed) {
		this.isUsed = isUsed;
	}

	@Basic
	@Column(name = "BillId")
	public String getBillId() {
		return billId;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	@Basic
	@Column(name = "Disable")
	public Boolean getDisable() {
		if (disable == null) {
			return false;
		}
		return disable;
	}

	public void setDisable(Boolean disable) {
		this.disable = disable;
	}

	/**
	 * Unlike the flag getters, this returns null when the column is empty, so callers must check
	 * before doing arithmetic.
	 */
	@Basic
	@Column(name = "UsedAmt")
	public Integer getUsedAmt() {
		return usedAmt;
	}

	public void setUsedAmt(Integer usedAmt) {
		this.usedAmt = usedAmt;
	}

	@Basic
	@Column(name = "WXCard")
	public Boolean getWXCard() {
		if (wXCard == null) {
			return false;
		}
		return wXCard;
	}

	public void setWXCard(Boolean wXCard) {
		this.wXCard = wXCard;
	}

	@Basic
	@Column(name = "WXCardUsed")
	public Boolean getWXCardUsed() {
		if (wXCardUsed == null) {
			return false;
		}
		return wXCardUsed;
	}

	public void setWXCardUsed(Boolean wXCardUsed) {
		this.wXCardUsed = wXCardUsed;
	}

	@Basic
	@Column(name = "OutID")
	public String getOutID() {
		return outID;
	}

	public void setOutID(String outID) {
		this.outID = outID;
	}

	/**
	 * A raw integer key with no relationship mapping. Loading this entity never fetches the type
	 * row, and nothing in the mapping checks that the number exists as a type.
	 */
	@Basic
	@Column(name = "XianJinJuanType")
	public Integer getXianJinJuanType() {
		return xianJinJuanType;
	}

	public void setXianJinJuanType(Integer xianJinJuanType) {
		this.xianJinJuanType = xianJinJuanType;
	}

	/**
	 * Not persisted. For ID "C3" and name "Spare" the result is "(C3)Spare", and a null ID returns
	 * the name unchanged.
	 */
	@Transient
	public String getDspName() {
		if (getID() == null) {
			return getName();
		}
		return String.format("(%s)%s", getID(), getName());
	}

	/**
	 * Matches only two instances that both hold the same non-null PID, so unsaved copies with
	 * equal data never compare equal.
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof RC_XianJinJuanRuleTemp)) {
			return false;
		}
		Integer thisPid = this.getPID();
		Integer otherPid = ((RC_XianJinJuanRuleTemp) other).getPID();
		if ((thisPid == null) || (otherPid == null)) {
			return false;
		}
		return thisPid.equals(otherPid);
	}

	/**
	 * Uses the PID as the hash once it exists and the identity hash before it, so the value shifts
	 * when the row is first inserted.
	 */
	@Override
	public int hashCode() {
		Integer thisPid = this.getPID();
		if (thisPid != null) {
			return thisPid.intValue();
		}
		return super.hashCode();
	}
}
