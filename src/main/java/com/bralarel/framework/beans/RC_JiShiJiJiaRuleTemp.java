/*
 * Maps one row of a rule table as a JPA entity: a generated PID, a PIDTmp value, ID, Name, an
 * integer ShiDuan, one decimal price for each weekday from Monday to Sunday, and a type code. The
 * mapping annotations sit on the getters, so the provider uses property access and reads and
 * writes state through these accessors. The price getters therefore also decide what is stored.
 * Identity rests on the PID: equals and hashCode both key on it. getDspName builds a label from ID
 * and Name and is never persisted.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

//机时计价规则（Temp）
@Entity
public class RC_JiShiJiJiaRuleTemp {
	/**
	 * Stays null until the database assigns it on insert, and both equals and hashCode depend on
	 * it.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private Integer shiDuan;
	private BigDecimal monPrice;
	private BigDecimal tuePrice;
	private BigDecimal wedPrice;
	private BigDecimal thuPrice;
	private BigDecimal friPrice;
	private BigDecimal satPrice;
	private BigDecimal sunPrice;
	private Integer jiShiJiJiaType;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * With IDENTITY generation the key comes from the database when the row is inserted, so a new
	 * object has a null PID until it is persisted.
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
	
	public void setShiDuan(Integer shiDuan) {
	  this.shiDuan = shiDuan;
	 }

	 @Basic
	 @Column(name = "ShiDuan")
	 public Integer getShiDuan() {
	  return this.shiDuan;
	 }

	public void setMonPrice(BigDecimal monPrice) {
		this.monPrice = monPrice;
	}

	/**
	 * Precision 19 with scale 10 leaves 9 digits before the decimal point, so the largest value is
	 * 999999999.9999999999.
	 */
	@Basic
	@Column(name = "MonPrice", precision = 19, scale = 10)
	public BigDecimal getMonPrice() {
		// Returns zero rather than null. Under property access the provider reads this getter, so
		// a null price is written to the column as 0.
		if (monPrice == null)
			return BigDecimal.ZERO;
		// Rounds half-even to 10 places to match the column scale. For example, 2.5 becomes
		// 2.5000000000, and 1.00000000005 becomes 1.0000000000 because the kept digit 0 is even.
		return monPrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	public void setTuePrice(BigDecimal tuePrice) {
		this.tuePrice = tuePrice;
	}

	@Basic
	@Column(name = "TuePrice", precision = 19, scale = 10)
	public BigDecimal getTuePrice() {
		if (tuePrice == null)
			return BigDecimal.ZERO;
		return tuePrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	public void setWedPrice(BigDecimal wedPrice) {
		this.wedPrice = wedPrice;
	}

	@Basic
	@Column(name = "WedPrice", precision = 19, scale = 10)
	public BigDecimal getWedPrice() {
		if (wedPrice == null)
			return BigDecimal.ZERO;
		return wedPrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	public void setThuPrice(BigDecimal thuPrice) {
		this.thuPrice = thuPrice;
	}

	@Basic
	@Column(name = "ThuPrice", precision = 19, scale = 10)
	public BigDecimal getThuPrice() {
		if (thuPrice == null)
			return BigDecimal.ZERO;
		return thuPrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	public void setFriPrice(BigDecimal friPrice) {
		this.friPrice = friPrice;
	}

	@Basic
	@Column(name = "FriPrice", precision = 19, scale = 10)
	public BigDecimal getFriPrice() {
		if (friPrice == null)
			return BigDecimal.ZERO;
		return friPrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	public void setSatPrice(BigDecimal satPrice) {
		this.satPrice = satPrice;
	}

	@Basic
	@Column(name = "SatPrice", precision = 19, scale = 10)
	public BigDecimal getSatPrice() {
		if (satPrice == null)
			return BigDecimal.ZERO;
		return satPrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	public void setSunPrice(BigDecimal sunPrice) {
		this.sunPrice = sunPrice;
	}

	@Basic
	@Column(name = "SunPrice", precision = 19, scale = 10)
	public BigDecimal getSunPrice() {
		if (sunPrice == null)
			return BigDecimal.ZERO;
		return sunPrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	public void setJiShiJiJiaType(Integer jiShiJiJiaType) {
	  this.jiShiJiJiaType = jiShiJiJiaType;
	 }

	 @Basic
	 @Column(name = "JiShiJiJiaType")
	 public Integer getJiShiJiJiaType() {
	  return this.jiShiJiJiaType;
	 }

	/**
	 * Transient, so it has no column. With ID "A1" and Name "Peak" it returns "(A1)Peak"; with a
	 * null ID it returns just the name.
	 */
	@Transient
	public String getDspName() {
		if (getID() == null) {
			return getName();
		} else {
			return String.format("(%s)%s", getID(), getName());
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RC_JiShiJiJiaRuleTemp))
			return false;
		Integer keyA = getPID();
		Integer keyB = ((RC_JiShiJiJiaRuleTemp) obj).getPID();
		// Objects without a PID, such as unsaved ones, compare unequal to every object, themselves
		// included.
		if (keyA == null || keyB == null)
			return false;
		else
			return keyA.equals(keyB);
	}

	@Override
	public int hashCode() {
		Integer key = getPID();
		// The hash is the PID value itself. Before a PID is set it falls back to the identity
		// hash, so the hash changes once the key is assigned.
		if (key != null)
			return key;
		else
			return super.hashCode();
	}
}
