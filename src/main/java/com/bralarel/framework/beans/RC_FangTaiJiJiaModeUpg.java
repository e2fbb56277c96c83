/*
 * Carries the same columns as RC_FangTaiJiJiaModeTemp, with ModeZuoTaiType as a plain Integer and
 * the seven weekday modes stored by constant name. It adds four more columns: IsUpdateUpg,
 * ZzjgIDUpg, UpdateTimeUpg and PidUpg. The class has no logic around these extra columns; each is
 * stored and returned exactly as set. The mapping is on the getters, so the provider goes through
 * the getter/setter pairs. equals and hashCode depend only on the generated PID.
 */
package com.bralarel.framework.beans;

import java.sql.Timestamp;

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
public class RC_FangTaiJiJiaModeUpg {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private Integer modeZuoTaiType;
	private FangTaiJiJiaMode monMode;
	private FangTaiJiJiaMode tueMode;
	private FangTaiJiJiaMode wedMode;
	private FangTaiJiJiaMode thuMode;
	private FangTaiJiJiaMode friMode;
	private FangTaiJiJiaMode satMode;
	private FangTaiJiJiaMode sunMode;
	/**
	 * These fields start with capitals, but the mapping annotations are on the getters, so
	 * property and column names come from getIsUpdateUpg and its siblings, not from the field
	 * names.
	 */
	private Integer IsUpdateUpg;
	private String ZzjgIDUpg;
	/**
	 * Mapped as a basic java.sql.Timestamp column; the class never fills it, so it stays null
	 * unless a caller sets it.
	 */
	private Timestamp UpdateTimeUpg;
	/**
	 * Distinct from PID: PID is generated on insert, while PidUpg is an ordinary column written
	 * only through its setter.
	 */
	private Integer PidUpg;
	
	public void setPID(Integer pID) {this.pID = pID;}
	/**
	 * IDENTITY generation leaves PID null until the row is inserted.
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
	
	/**
	 * The raw Integer column, so no ZuoTaiLeiXing is loaded together with this row.
	 */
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
	
	public void setIsUpdateUpg(Integer IsUpdateUpg) {this.IsUpdateUpg = IsUpdateUpg;}
	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() {return IsUpdateUpg;}
	
	public void setZzjgIDUpg(String ZzjgIDUpg) {this.ZzjgIDUpg = ZzjgIDUpg;}
	@Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg() {return ZzjgIDUpg;}
	
	public void setUpdateTimeUpg(Timestamp UpdateTimeUpg) {this.UpdateTimeUpg = UpdateTimeUpg;}
	@Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {return UpdateTimeUpg;}
	
	public void setPidUpg(Integer PidUpg) {this.PidUpg = PidUpg;}
	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() {return PidUpg;}
	
	/**
	 * Not a column; returns "(ID)Name", for example "(U1)Base", or the name alone when ID is null.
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
		if(!(obj instanceof RC_FangTaiJiJiaModeUpg)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((RC_FangTaiJiJiaModeUpg)obj).getPID();
		// Needs both PIDs set, so two unsaved instances never compare equal.
		if(pid != null && otherPid != null) {
			return pid.equals(otherPid);
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		Integer pid = getPID();
		// Returns PID itself as the hash; before insert it falls back to the identity hash, so the
		// value changes once PID is assigned.
		if(pid != null) {
			return (int)pid;
		}else {
			return super.hashCode();
		}
	}
}
