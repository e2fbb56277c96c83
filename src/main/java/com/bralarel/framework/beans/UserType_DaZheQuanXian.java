/*
 * JPA entity for one database row with an ID and name, five decimal columns of precision 19 and
 * scale 10, an Enable flag, and two many-to-one links to YongHuZu and ZheKouFangShi through the
 * UserT and QuanX join columns. Mapping annotations sit on the getters, so the provider uses
 * property access: a null decimal is written as zero, any other decimal is rounded to ten places,
 * and a null flag is written as false. PID is generated by the database and alone decides equality
 * and hashing.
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

@Entity
public class UserType_DaZheQuanXian {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private BigDecimal zuiDiZK;
	private BigDecimal doubleVal;
	private BigDecimal doubleVal2;
	private BigDecimal doubleVal3;
	private BigDecimal doubleVal4;
	private Boolean enable;
	private YongHuZu userT;
	private ZheKouFangShi quanX;

	public void setPID(Integer pID) {
		this.pID = pID;
	}
	@Id
	@GeneratedValue(strategy= GenerationType.IDENTITY)
	@Column(name="PID")
	public Integer getPID() {
		return pID;
	}

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name="PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}

	public void setID(String iD) {
		this.iD = iD;
	}
	@Basic
	@Column(name="ID")
	public String getID() {
		return iD;
	}

	public void setName(String name) {
		this.name = name;
	}
	@Basic
	@Column(name="Name")
	public String getName() {
		return name;
	}

	public void setZuiDiZK(BigDecimal zuiDiZK) {
		this.zuiDiZK = zuiDiZK;
	}
	/**
	 * Never returns null: a missing value reads as ZERO at scale 0. Any other value is rounded to
	 * the column's 10 places, half-even. For example, 0.12345678915 and 0.12345678925
	 * both become 0.1234567892.
	 */
	@Basic
	@Column(name="ZuiDiZK", precision=19, scale=10)
	public BigDecimal getZuiDiZK() {
		if (zuiDiZK == null)
			return BigDecimal.ZERO;
		return zuiDiZK.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setDoubleVal(BigDecimal doubleVal) {
		this.doubleVal = doubleVal;
	}
	/**
	 * Same rule as getZuiDiZK: 1.00000000015 becomes 1.0000000002, while 1.00000000005 stays
	 * 1.0000000000 because the last kept digit 0 is even.
	 */
	@Basic
	@Column(name="DoubleVal", precision=19, scale=10)
	public BigDecimal getDoubleVal() {
		if (doubleVal == null)
			return BigDecimal.ZERO;
		return doubleVal.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setDoubleVal2(BigDecimal doubleVal2) {
		this.doubleVal2 = doubleVal2;
	}
	@Basic
	@Column(name="DoubleVal2", precision=19, scale=10)
	public BigDecimal getDoubleVal2() {
		if (doubleVal2 == null)
			return BigDecimal.ZERO;
		return doubleVal2.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setDoubleVal3(BigDecimal doubleVal3) {
		this.doubleVal3 = doubleVal3;
	}
	@Basic
	@Column(name="DoubleVal3", precision=19, scale=10)
	public BigDecimal getDoubleVal3() {
		if (doubleVal3 == null)
			return BigDecimal.ZERO;
		return doubleVal3.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setDoubleVal4(BigDecimal doubleVal4) {
		this.doubleVal4 = doubleVal4;
	}
	@Basic
	@Column(name="DoubleVal4", precision=19, scale=10)
	public BigDecimal getDoubleVal4() {
		if (doubleVal4 == null)
			return BigDecimal.ZERO;
		return doubleVal4.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}
	@Basic
	@Column(name="Enable")
	public Boolean getEnable() {
		// An unset flag reads as false and, under property access, is also stored as false.
		if (enable == null){
			return false;
		}
		return enable;
	}

	@Transient
	public String getDspName() {
		// ID D1 with name Staff gives (D1)Staff, and without an ID the bare name is returned.
		if(this.getID() == null) {
			return this.getName();
		} else {
			return String.format("(%s)%s", this.getID(),this.getName());
		}
	}

	public void setUserT(YongHuZu userT) {
		this.userT = userT;
	}
	/**
	 * Joined on column UserT, so the field holds a YongHuZu entity, not a raw key.
	 */
	@ManyToOne
	@JoinColumn(name="UserT")
	public YongHuZu getUserT() {
		return userT;
	}

	public void setQuanX(ZheKouFangShi quanX) {
		this.quanX = quanX;
	}
	/**
	 * Joined on column QuanX to a ZheKouFangShi entity.
	 */
	@ManyToOne
	@JoinColumn(name="QuanX")
	public ZheKouFangShi getQuanX() {
		return quanX;
	}

	@Override
	public int hashCode() {
		Integer pID = this.getPID();
		// Unsaved instances use the identity hash, while saved ones hash to their PID.
		if(pID == null){
			return super.hashCode();
		}
		return pID;
	}

	@Override
	public boolean equals(Object o) {
		if(!(o instanceof UserType_DaZheQuanXian)) {
			return false;
		}
		Integer pID = this.getPID();
		Integer OpID = ((UserType_DaZheQuanXian)o).getPID();
		// There is no match unless both PIDs are set and equal; subclasses also pass the
		// instanceof check.
		if (pID == null || OpID == null){
			return false;
		}

		return pID .equals(OpID);
	}

}
