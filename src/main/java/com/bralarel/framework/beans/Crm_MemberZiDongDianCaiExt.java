/*
 * Persistent entity that joins a CaiPingExt and a Crm_member_type with a ZiDongDianCai ID and
 * name, a DanWei string and a ShuLiang quantity. Every column goes through the annotated getters,
 * so getShuLiang's zero default and ten-place rounding apply on writes as well as reads. Once the
 * identity insert assigns PID, equality and hashing depend on it alone.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

/**
 * Crm_MemberZiDongDianCaiExt entity.
 */
@Entity
public class Crm_MemberZiDongDianCaiExt {

	private Integer pID;
	private Integer pIDTmp;
	private String ziDongDianCaiID;
	private String ziDongDianCaiName;
	private CaiPingExt cai;
	private Crm_member_type memberType;
	private String danWei;
	private BigDecimal shuLiang;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		return pID;
	}

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}

	public void setZiDongDianCaiID(String ziDongDianCaiID) {
		this.ziDongDianCaiID = ziDongDianCaiID;
	}

	@Basic
	@Column(name = "ZiDongDianCaiID")
	public String getZiDongDianCaiID() {
		return ziDongDianCaiID;
	}

	public void setZiDongDianCaiName(String ziDongDianCaiName) {
		this.ziDongDianCaiName = ziDongDianCaiName;
	}

	@Basic
	@Column(name = "ZiDongDianCaiName")
	public String getZiDongDianCaiName() {
		return ziDongDianCaiName;
	}

	public void setCai(CaiPingExt cai) {
		this.cai = cai;
	}

	/**
	 * Column Cai stores the CaiPingExt key; JPA's default for many-to-one loads it eagerly, and a
	 * null cai leaves the key null.
	 */
	@ManyToOne
	@JoinColumn(name = "Cai")
	public CaiPingExt getCai() {
		return cai;
	}

	public void setMemberType(Crm_member_type memberType) {
		this.memberType = memberType;
	}

	/**
	 * MemberType holds the Crm_member_type foreign key and is fetched eagerly by default.
	 */
	@ManyToOne
	@JoinColumn(name = "MemberType")
	public Crm_member_type getMemberType() {
		return memberType;
	}

	public void setDanWei(String danWei) {
		this.danWei = danWei;
	}

	@Basic
	@Column(name = "DanWei")
	public String getDanWei() {
		return danWei;
	}

	public void setShuLiang(BigDecimal shuLiang) {
		this.shuLiang = shuLiang;
	}

	@Basic
	@Column(name = "ShuLiang", precision = 19, scale = 10)
	public BigDecimal getShuLiang() {
		// Null comes back as BigDecimal.ZERO at scale 0, and that zero is what Hibernate stores.
		if (shuLiang == null) {
			return BigDecimal.ZERO;
		}
		// Half-even to ten places: 0.12345678905 keeps 0.1234567890 because the tenth digit is
		// even, while 0.12345678915 rounds up to 0.1234567892.
		return shuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/**
	 * "(ID)Name", or the name alone while the ID is null.
	 */
	@Transient
	public String getDspName() {
		if (getZiDongDianCaiID() == null) {
			return getZiDongDianCaiName();
		}
		// ID "E2" and name "Combo" produce "(E2)Combo".
		return String.format("(%s)%s", getZiDongDianCaiID(), getZiDongDianCaiName());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Crm_MemberZiDongDianCaiExt)) return false;
		Integer id1 = getPID();
		Integer id2 = ((Crm_MemberZiDongDianCaiExt) obj).getPID();
		// Only two non-null PIDs with the same value compare equal.
		if (id1 == null || id2 == null) return false;
		return id1.equals(id2);
	}

	/**
	 * Identity hash until the insert assigns PID.
	 */
	@Override
	public int hashCode() {
		Integer id = getPID();
		if (id != null) return id;
		return super.hashCode();
	}
}
