/*
 * Holds the same columns as RC_FangTaiJiJiaMode but keeps ModeZuoTaiType as a plain Integer, so
 * loading a row makes no join and callers handle the raw value. The annotations are on the
 * getters, which gives property access. The seven weekday modes are stored by enum constant name.
 * Equality and hashing use only the database-assigned PID.
 */
package com.bralarel.framework.beans;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class RC_FangTaiJiJiaModeTemp {
	
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	/**
	 * A plain Integer column, not an entity reference: the number is written as given, and nothing
	 * in this class checks that a matching ZuoTaiLeiXing row exists.
	 */
	private Integer modeZuoTaiType;
	/**
	 * Stored as the constant name, so renaming a FangTaiJiJiaMode constant affects rows already
	 * written.
	 */
	private FangTaiJiJiaMode monMode;
	private FangTaiJiJiaMode tueMode;
	private FangTaiJiJiaMode wedMode;
	private FangTaiJiJiaMode thuMode;
	private FangTaiJiJiaMode friMode;
	private FangTaiJiJiaMode satMode;
	private FangTaiJiJiaMode sunMode;
	
	public void setPID(Integer pID) {this.pID = pID;}
	/**
	 * Null until insert, since IDENTITY lets the database assign the value.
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
	
	public void setModeZuoTaiType(Integer modeZuoTaiType) {this.modeZuoTaiType = modeZuoTaiType;}
	@Basic
	@Column (name = "ModeZuoTaiType")
	public Integer getModeZuoTaiType() {return modeZuoTaiType;}
	
	public void setMonMode(FangTaiJiJiaMode monMode) {this.monMode = monMode;}
	@Enumerated(EnumType.STRING) 
	@Column(name = "MonMode")
	public FangTaiJiJiaMode getMonMode() {return monMode;}
	
	public void setTueMode(FangTaiJiJiaMode tueMode) {this.tueMode = tueMode;}
	@Enumerated(EnumType.STRING) 
	@Column(name = "TueMode")
	public FangTaiJiJiaMode getTueMode() {return tueMode;}
	
	public void setWedMode(FangTaiJiJiaMode wedMode) {this.wedMode = wedMode;}
	@Enumerated(EnumType.STRING)
	@Column(name = "WedMode")
	public FangTaiJiJiaMode getWedMode() {return wedMode;}
	
	public void setThuMode(FangTaiJiJiaMode thuMode) {this.thuMode = thuMode;}
	@Enumerated(EnumType.STRING)
	@Column(name = "ThuMode")
	public FangTaiJiJiaMode getThuMode() {return thuMode;}
	
	public void setFriMode(FangTaiJiJiaMode friMode) {this.friMode = friMode;}
	@Enumerated(EnumType.STRING)
	@Column(name = "FriMode")
	public FangTaiJiJiaMode getFriMode() {return friMode;}
	
	public void setSatMode(FangTaiJiJiaMode satMode) {this.satMode = satMode;}
	@Enumerated(EnumType.STRING)
	@Column(name = "SatMode")
	public FangTaiJiJiaMode getSatMode() {return satMode;}
	
	public void setSunMode(FangTaiJiJiaMode sunMode) {this.sunMode = sunMode;}
	@Enumerated(EnumType.STRING)
	@Column(name = "SunMode")
	public FangTaiJiJiaMode getSunMode() {return sunMode;}
	
	
	/**
	 * Not persisted; ID "M2" with name "Weekend" gives "(M2)Weekend", a null ID gives the bare
	 * name, and a null name with an ID yields "(M2)null" through String.format.
	 */
	@Transient
	public String getDspName() {
		if(getID() == null) {
			return getName();
		}else {
			return String.format("(%s)%s", getID(), getName());
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof RC_FangTaiJiJiaModeTemp)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((RC_FangTaiJiJiaModeTemp)obj).getPID();
		// Both PIDs must be non-null to match, so unsaved instances are never equal to each other.
		if(pid != null && otherPid != null) {
			return pid.equals(otherPid);
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		Integer pid = getPID();
		// PID doubles as the hash; an unsaved instance falls back to the identity hash, which
		// differs from the value it gets after insert.
		if(pid != null) {
			return (int)pid;
		}else {
			return super.hashCode();
		}
	}
}
