/*
 * Maps one row of a weekly mode table: an identity key, a code and a name, one FangTaiJiJiaMode
 * per weekday, and a many-to-one link to a ZuoTaiLeiXing row. The mapping annotations sit on the
 * getters, so the persistence provider reads and writes every column through the getter/setter
 * pairs rather than through the fields. Equality and hashing use only PID, which the database
 * fills in on insert.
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
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

@Entity
public class RC_FangTaiJiJiaMode  {
	
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	/**
	 * Each weekday mode is stored with EnumType.STRING, so the column holds the constant's name,
	 * and renaming a FangTaiJiJiaMode constant stops existing rows from mapping back.
	 */
	private FangTaiJiJiaMode monMode;
	private FangTaiJiJiaMode tueMode;
	private FangTaiJiJiaMode wedMode;
	private FangTaiJiJiaMode thuMode;
	private FangTaiJiJiaMode friMode;
	private FangTaiJiJiaMode satMode;
	private FangTaiJiJiaMode sunMode;
	private ZuoTaiLeiXing modeZuoTaiType;
	
	public void setPID(Integer pID) {this.pID = pID;}
	/**
	 * IDENTITY generation leaves PID null until the row has been inserted.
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
	 * Has no column; ID "A01" with name "Std" gives "(A01)Std", and a null ID returns the name
	 * alone.
	 */
	@Transient
	public String getDspName() {
		if(getID() == null) {
			return getName();
		}else {
			return String.format("(%s)%s", getID(), getName());
		}
	}
	
	public void setModeZuoTaiType(ZuoTaiLeiXing modeZuoTaiType) {this.modeZuoTaiType = modeZuoTaiType;}
	/**
	 * Loads a ZuoTaiLeiXing object joined through the ModeZuoTaiType column instead of exposing
	 * the raw key.
	 */
	@ManyToOne 
	@JoinColumn(name = "ModeZuoTaiType")
	public ZuoTaiLeiXing getModeZuoTaiType() { return modeZuoTaiType;}
	
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof RC_FangTaiJiJiaMode)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((RC_FangTaiJiJiaMode)obj).getPID();
		// If either PID is null the result is false, so two unsaved instances never compare equal,
		// even with identical fields.
		if(pid != null && otherPid != null) {
			return pid.equals(otherPid);
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		Integer pid = getPID();
		// PID is the hash itself (PID 42 hashes to 42); before insert the identity hash is used,
		// so an unsaved instance's hash changes once PID is assigned.
		if(pid != null) {
			return (int)pid;
		}else {
			return super.hashCode();
		}
	}
}
