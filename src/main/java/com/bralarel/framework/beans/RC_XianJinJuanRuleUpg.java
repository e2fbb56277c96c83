/*
 * Maps one database row per instance through JPA. Each row carries the fields of
 * RC_XianJinJuanRuleTemp, including the integer XianJinJuanType, plus four upgrade columns: an
 * integer update marker, an organization ID, a Timestamp of the upgrade and the PID involved in
 * it. The annotations on the getters make the accessors the persistence path, and the Boolean flag
 * getters map null to false. Equality and hashing depend only on the generated PID, and getDspName
 * renders ID and name together.
 */
package com.bralarel.framework.beans;

import java.sql.Timestamp;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class RC_XianJinJuanRuleUpg {

	/**
	 * Generated by the database on insert, so a freshly built instance has a null PID until it is
	 * saved.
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

	// 是否已更新
	private Integer isUpdateUpg;

	// 更新的组织ID
	private String zzjgIDUpg;

	// 升级时间
	private Timestamp updateTimeUpg;
	
	// 升级的PID
	private Integer pidUpg;
	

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
		// Null is reported as false here and in the other three flag getters, so a missing value
		// and an explicit false look the same to callers.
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
	 * This value is returned as stored, null included. Callers that unbox it to int must handle
	 * the null case themselves.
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
	 * A raw integer column with no relationship mapping, so this entity carries the type key
	 * without loading a type entity.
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
	 * An Integer rather than a Boolean, with no null default, so an untouched row returns null
	 * rather than zero.
	 */
	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		return isUpdateUpg;
	}

	public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}

	@Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return zzjgIDUpg;
	}

	public void setZzjgIDUpg(String zzjgIDUpg) {
		this.zzjgIDUpg = zzjgIDUpg;
	}

	/**
	 * A java.sql.Timestamp, unlike beginTime and endTime, which are java.util.Date, so the upgrade
	 * time is typed with sub-second precision in Java.
	 */
	@Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {
		return updateTimeUpg;
	}

	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
		this.updateTimeUpg = updateTimeUpg;
	}
	
	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() {
		return pidUpg;
	}

	public void setPidUpg(Integer pidUpg) {
		this.pidUpg = pidUpg;
	}

	/**
	 * Skipped by persistence. ID "D2" and name "Late" give "(D2)Late", and a null ID yields just
	 * the name.
	 */
	@Transient
	public String getDspName() {
		if (getID() == null) {
			return getName();
		}
		return String.format("(%s)%s", getID(), getName());
	}

	/**
	 * Equality needs both PIDs present and equal. Any instance whose PID is still null is unequal
	 * to everything.
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof RC_XianJinJuanRuleUpg)) {
			return false;
		}
		Integer thisPid = this.getPID();
		Integer otherPid = ((RC_XianJinJuanRuleUpg) other).getPID();
		if ((thisPid == null) || (otherPid == null)) {
			return false;
		}
		return thisPid.equals(otherPid);
	}

	/**
	 * The hash is the PID's int value once the PID is set, and the identity hash before that. Keep
	 * new instances out of hash-based collections until the PID is assigned.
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
