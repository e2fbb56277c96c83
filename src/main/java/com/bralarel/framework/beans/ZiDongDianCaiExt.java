/*
 * JPA entity whose mapping annotations sit on the getters, so the provider uses property access
 * and reads and writes each column through these getter/setter pairs. PID is the
 * database-generated key, the quantity getter normalises null and scale, and two many-to-one links
 * point at a CaiPingExt and a ZuoTaiLeiXing row. getDspName builds a label from the ID and name,
 * and equals and hashCode key identity on PID once it is set.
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
 * ZiDongDianCai under a head-office menu edition.
 */
@Entity
public class ZiDongDianCaiExt {
	private Integer pID;
	private Integer pIDTmp;
	private String ziDongDianCaiID;
	private String ziDongDianCaiName;
	private String danWei;
	private BigDecimal shuLiang;
	private CaiPingExt cai;
	private ZuoTaiLeiXing zuoTaiLX;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * Filled by the database on insert (IDENTITY), so it stays null until the entity is persisted
	 * and flushed; equals and hashCode both depend on it.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		return this.pID;
	}

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return this.pIDTmp;
	}

	public void setZiDongDianCaiID(String ziDongDianCaiID) {
		this.ziDongDianCaiID = ziDongDianCaiID;
	}

	@Basic
	@Column(name = "ZiDongDianCaiID")
	public String getZiDongDianCaiID() {
		return this.ziDongDianCaiID;
	}

	public void setZiDongDianCaiName(String ziDongDianCaiName) {
		this.ziDongDianCaiName = ziDongDianCaiName;
	}

	@Basic
	@Column(name = "ZiDongDianCaiName")
	public String getZiDongDianCaiName() {
		return this.ziDongDianCaiName;
	}

	public void setDanWei(String danWei) {
		this.danWei = danWei;
	}

	@Basic
	@Column(name = "DanWei")
	public String getDanWei() {
		return this.danWei;
	}

	public void setShuLiang(BigDecimal shuLiang) {
		this.shuLiang = shuLiang;
	}

	@Basic
	@Column(name = "ShuLiang", precision = 19, scale = 10)
	public BigDecimal getShuLiang() {
		// A null quantity reads as BigDecimal.ZERO (scale 0), and through property access that is
		// also what the provider writes.
		if (this.shuLiang == null) {
			return BigDecimal.ZERO;
		}
		// Rounds to the column's 10 decimal places, half-even: 0.12345678905 becomes 0.1234567890
		// and 2.5 becomes 2.5000000000; compare results with compareTo, since equals treats ZERO
		// and 0.0000000000 as different.
		return this.shuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setCai(CaiPingExt cai) {
		this.cai = cai;
	}

	@ManyToOne
	@JoinColumn(name = "Cai")
	public CaiPingExt getCai() {
		return this.cai;
	}

	public void setZuoTaiLX(ZuoTaiLeiXing zuoTaiLX) {
		this.zuoTaiLX = zuoTaiLX;
	}

	@ManyToOne
	@JoinColumn(name = "ZuoTaiLX")
	public ZuoTaiLeiXing getZuoTaiLX() {
		return this.zuoTaiLX;
	}

	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getZiDongDianCaiID() == null) {
			return getZiDongDianCaiName();
		}
		// Example: ID "A1" with name "Rice" gives "(A1)Rice", and a null name with that ID gives
		// "(A1)null".
		return String.format("(%s)%s", getZiDongDianCaiID(), getZiDongDianCaiName());
	}

	@Override
	public boolean equals(Object other) {
		// Only two saved instances with the same PID are equal.
		if (!(other instanceof ZiDongDianCaiExt)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((ZiDongDianCaiExt) other).getPID();
		if (pid == null || otherPid == null) {
			return false;
		}
		return pid.equals(otherPid);
	}

	@Override
	public int hashCode() {
		// The identity hash stands in until the database assigns a PID.
		Integer pid = getPID();
		return pid != null ? pid.intValue() : super.hashCode();
	}
}
