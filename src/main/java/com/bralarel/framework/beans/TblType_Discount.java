/*
 * Persists the link between a ZuoTaiLeiXing table type and a ZheKouFangShi discount scheme as a
 * JPA entity mapped through its getters, with each link a many-to-one join column. The display
 * name uses the ID and Name fields, and equality and hashing key on the generated PID.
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
 * The discount scheme a table type uses.
 */
@Entity
public class TblType_Discount {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private ZuoTaiLeiXing tblType;
	private ZheKouFangShi discountType;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * Null until the database assigns it on insert, so a new row compares unequal to every other
	 * row.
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

	public void setTblType(ZuoTaiLeiXing tblType) {
		this.tblType = tblType;
	}

	/**
	 * Many rows can point at one table type, and nothing here limits a type to a single discount
	 * scheme.
	 */
	@ManyToOne
	@JoinColumn(name = "TblType")
	public ZuoTaiLeiXing getTblType() {
		return this.tblType;
	}

	public void setDiscountType(ZheKouFangShi discountType) {
		this.discountType = discountType;
	}

	@ManyToOne
	@JoinColumn(name = "DiscountType")
	public ZheKouFangShi getDiscountType() {
		return this.discountType;
	}

	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getID() == null) {
			return getName();
		}
		// ID "VIP" with name "Member" gives "(VIP)Member".
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object other) {
		// Only two saved instances with the same PID are equal.
		if (!(other instanceof TblType_Discount)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((TblType_Discount) other).getPID();
		if (pid == null || otherPid == null) {
			return false;
		}
		return pid.equals(otherPid);
	}

	@Override
	public int hashCode() {
		// The identity hash stands in until the database assigns a PID.
		Integer pid = getPID();
		// PID 3 hashes to 3; before the row is saved, the identity hash is used.
		return pid != null ? pid.intValue() : super.hashCode();
	}
}
