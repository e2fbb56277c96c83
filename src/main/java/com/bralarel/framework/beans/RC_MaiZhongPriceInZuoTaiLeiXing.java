/*
 * Persists one band of a table type's clock price: BeginHourAmt and EndHourAmt bound the band, and
 * the ZuoTaiType column links it to its ZuoTaiLeiXing row. The mapping sits on the getters, so the
 * persistence provider moves each column through these accessors. Equality and hashing go by the
 * database PID, and getDspName labels the row from ID and Name.
 */
package com.bralarel.framework.beans;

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
 * A minute range (BeginHourAmt..EndHourAmt) of the clock price of a table type.
 */
@Entity
public class RC_MaiZhongPriceInZuoTaiLeiXing {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	/**
	 * Both bounds are nullable Integers stored as given. The setters neither check that begin is
	 * at most end nor reject overlap with other bands of the same table type.
	 */
	private Integer beginHourAmt;
	private Integer endHourAmt;
	private ZuoTaiLeiXing zuoTaiType;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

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

	public void setID(String iD) {
		this.iD = iD;
	}

	@Basic
	@Column(name = "ID")
	public String getID() {
		return this.iD;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Basic
	@Column(name = "Name")
	public String getName() {
		return this.name;
	}

	public void setBeginHourAmt(Integer beginHourAmt) {
		this.beginHourAmt = beginHourAmt;
	}

	@Basic
	@Column(name = "BeginHourAmt")
	public Integer getBeginHourAmt() {
		return this.beginHourAmt;
	}

	public void setEndHourAmt(Integer endHourAmt) {
		this.endHourAmt = endHourAmt;
	}

	@Basic
	@Column(name = "EndHourAmt")
	public Integer getEndHourAmt() {
		return this.endHourAmt;
	}

	public void setZuoTaiType(ZuoTaiLeiXing zuoTaiType) {
		this.zuoTaiType = zuoTaiType;
	}

	/**
	 * With ManyToOne and JoinColumn ZuoTaiType, the column holds the key of the linked
	 * ZuoTaiLeiXing and many bands may share one table type. A null reference leaves the column
	 * null.
	 */
	@ManyToOne
	@JoinColumn(name = "ZuoTaiType")
	public ZuoTaiLeiXing getZuoTaiType() {
		return this.zuoTaiType;
	}

	/**
	 * For ID "M1" and name "First hour" the label is "(M1)First hour".
	 */
	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getID() == null) {
			return getName();
		}
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object other) {
		// Only two saved instances with the same PID are equal.
		if (!(other instanceof RC_MaiZhongPriceInZuoTaiLeiXing)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((RC_MaiZhongPriceInZuoTaiLeiXing) other).getPID();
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
