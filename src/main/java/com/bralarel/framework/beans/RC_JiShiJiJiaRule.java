/*
 * Maps one pricing row: an identity key, a code and a name, a BigDecimal price for each weekday,
 * and many-to-one links to an RC_JiShiJiJiaShiDuan and an RC_JiShiJiJiaType. The getters carry the
 * mapping, so the persistence provider reads and writes through them. Every price getter turns
 * null into zero and otherwise normalizes to ten decimal places, and that normalized value is also
 * what gets written. Equality and hashing rest on the database-assigned PID alone.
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
public class RC_JiShiJiJiaRule {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private BigDecimal monPrice;
	private BigDecimal tuePrice;
	private BigDecimal wedPrice;
	private BigDecimal thuPrice;
	/**
	 * These three fields are capitalized, but the mapping follows the getters, so the properties
	 * and columns are still FriPrice, SatPrice and SunPrice through getFriPrice and the others.
	 */
	private BigDecimal FriPrice;
	private BigDecimal SatPrice;
	private BigDecimal SunPrice;
	private RC_JiShiJiJiaShiDuan shiDuan;
	private RC_JiShiJiJiaType jiShiJiJiaType;
	
	public void setPID(Integer pID) {this.pID = pID;}
	/**
	 * Null until insert, because IDENTITY generation assigns it in the database.
	 */
	@Id @GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {return pID;}

	public void setPIDTmp(Integer pIDTmp) {this.pIDTmp = pIDTmp;}
	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {return pIDTmp;}
	
	public void setID(String iD) {this.iD = iD;}
	@Basic
	@Column(name = "ID")
	public String getID() {return iD;}
	
	public void setName(String name) {this.name = name;}
	@Basic
	@Column(name = "Name")
	public String getName() {return name;}
	
	public void setMonPrice(BigDecimal monPrice) {this.monPrice = monPrice;}
	/**
	 * precision 19 with scale 10 leaves nine integer digits.
	 */
	@Basic
	@Column(name = "MonPrice", precision = 19, scale = 10)
	public BigDecimal getMonPrice() {
		// Returns ZERO (scale 0) for null; otherwise rounds half-even to scale 10, so 12.5 becomes
		// 12.5000000000 and 0.00000000005 becomes 0.0000000000, because the kept digit 0 is even.
		if(monPrice == null) {
			return BigDecimal.ZERO;
		}else {
			return monPrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}
	
	/**
	 * Tuesday through Sunday follow the same rule as Monday, so these getters never hand out a
	 * null price.
	 */
	public void setTuePrice(BigDecimal tuePrice) {this.tuePrice = tuePrice;}
	@Basic
	@Column(name = "TuePrice", precision = 19, scale = 10)
	public BigDecimal getTuePrice() {
		if(tuePrice == null) {
			return BigDecimal.ZERO;
		}else {
			return tuePrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}
	
	public void setWedPrice(BigDecimal wedPrice) {this.wedPrice = wedPrice;}
	@Basic
	@Column(name = "WedPrice", precision = 19, scale = 10)
	public BigDecimal getWedPrice() {
		if(wedPrice == null) {
			return BigDecimal.ZERO;
		}else {
			return wedPrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}
	
	public void setThuPrice(BigDecimal thuPrice) {this.thuPrice = thuPrice;}
	@Basic
	@Column(name = "ThuPrice", precision = 19, scale = 10)
	public BigDecimal getThuPrice() {
		if(thuPrice == null) {
			return BigDecimal.ZERO;
		}else {
			return thuPrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}
	
	public void setFriPrice(BigDecimal friPrice) {this.FriPrice = friPrice;}
	@Basic
	@Column(name = "FriPrice", precision = 19, scale = 10)
	public BigDecimal getFriPrice() {
		if(FriPrice == null) {
			return BigDecimal.ZERO;
		}else {
			return FriPrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}
	
	public void setSatPrice(BigDecimal satPrice) {this.SatPrice = satPrice;}
	@Basic
	@Column(name = "SatPrice", precision = 19, scale = 10)
	public BigDecimal getSatPrice() {
		if(SatPrice == null) {
			return BigDecimal.ZERO;
		}else {
			return SatPrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}
	
	public void setSunPrice(BigDecimal sunPrice) {this.SunPrice = sunPrice;}
	@Basic
	@Column(name = "SunPrice", precision = 19, scale = 10)
	public BigDecimal getSunPrice() {
		if(SunPrice == null) {
			return BigDecimal.ZERO;
		}else {
			return SunPrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}
	
	/**
	 * Not persisted; returns "(ID)Name", or the name alone when ID is null.
	 */
	@Transient
	public String getDspName() {
		if(getID() == null) {
			return getName();
		}else {
			return String.format("(%s)%s", getID(), getName());
		}
	}
	
	public void setShiDuan(RC_JiShiJiJiaShiDuan shiDuan) {this.shiDuan = shiDuan;}
	/**
	 * Loads an RC_JiShiJiJiaShiDuan joined through the ShiDuan column, fetched eagerly by the
	 * ManyToOne default.
	 */
	@ManyToOne 
	@JoinColumn(name = "ShiDuan")
	public RC_JiShiJiJiaShiDuan getShiDuan() { return shiDuan;}
	
	public void setJiShiJiJiaType(RC_JiShiJiJiaType jiShiJiJiaType) {this.jiShiJiJiaType = jiShiJiJiaType;}
	/**
	 * Joined through the JiShiJiJiaType column in the same way.
	 */
	@ManyToOne 
	@JoinColumn(name = "JiShiJiJiaType")
	public RC_JiShiJiJiaType getJiShiJiJiaType() { return jiShiJiJiaType;}
	
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof RC_JiShiJiJiaRule)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((RC_JiShiJiJiaRule)obj).getPID();
		// Both PIDs must be set to match, so unsaved rules never equal each other.
		if(pid != null && otherPid != null) {
			return pid.equals(otherPid);
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		Integer pid = getPID();
		// The hash is PID itself, or the identity hash before insert, so it changes when PID is
		// assigned.
		if(pid != null) {
			return (int)pid;
		}else {
			return super.hashCode();
		}
	}
}
