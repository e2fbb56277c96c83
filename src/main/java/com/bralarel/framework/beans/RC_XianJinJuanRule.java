/*
 * Maps one database row per instance through JPA. Each row holds a numbered entry with a validity
 * range, use and disable flags, a bill identifier, a used amount, WX card fields and a many-to-one
 * link to an RC_XianJinJuanType entity. The annotations sit on the getters, so the provider goes
 * through the accessors, and four Boolean getters turn null into false. Equality and hashing use
 * only the generated PID, and getDspName formats ID and name into a label.
 */
package com.bralarel.framework.beans;

import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

@Entity
public class RC_XianJinJuanRule {

	/**
	 * Primary key generated by the database on insert; it is null before the entity is saved,
	 * which equals and hashCode both depend on.
	 */
	private Integer pID;

	// 临时外键ID
	private Integer pIDTmp;

	// 标识
	private String iD;

	// 名称
	private String name;

	// 现金卷编号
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
	private RC_XianJinJuanType xianJinJuanType;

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
		// A missing value reads as false, so callers can test the result directly without a null
		// check. getDisable, getWXCard and getWXCardUsed follow the same rule.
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
	 * This value has no default, unlike the flags. A null column comes back as null, so unboxing
	 * the result to int throws a NullPointerException.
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
	 * Transient label. ID "B7" and name "Gift" give "(B7)Gift", and a null ID gives the name
	 * alone.
	 */
	@Transient
	public String getDspName() {
		if (getID() == null) {
			return getName();
		}
		return String.format("(%s)%s", getID(), getName());
	}

	/**
	 * Resolves the XianJinJuanType foreign key column into the related entity, so callers get an
	 * object rather than a key. A null column yields a null type.
	 */
	@ManyToOne
	@JoinColumn(name = "XianJinJuanType")
	public RC_XianJinJuanType getXianJinJuanType() {
		return xianJinJuanType;
	}

	public void setXianJinJuanType(RC_XianJinJuanType xianJinJuanType) {
		this.xianJinJuanType = xianJinJuanType;
	}

	/**
	 * Requires a non-null PID on both sides, so two unsaved rules never match even when every
	 * other field is the same.
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof RC_XianJinJuanRule)) {
			return false;
		}
		Integer thisPid = this.getPID();
		Integer otherPid = ((RC_XianJinJuanRule) other).getPID();
		if ((thisPid == null) || (otherPid == null)) {
			return false;
		}
		return thisPid.equals(otherPid);
	}

	/**
	 * Falls back to the identity hash while the PID is null, so an instance's hash differs before
	 * and after it is first saved.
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
