/*
 * Persistent SMS message template row with a name, a message type, source text and a send flag,
 * plus four Upg-suffixed columns. Mapping annotations sit on the getters, so persistence uses
 * property access and goes through these accessors. Identity is the database-generated PID, which
 * equals and hashCode both rely on.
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
public class Sms_MsgStyleUpg {
	private Integer pID, pIDTmp;
	private String iD, name;
	private SmsMsgType type;
	private String sourceString;
	private Boolean needSend;
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	private Integer pidUpg;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * The database assigns PID on insert, so it stays null until the entity is saved.
	 */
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

	public void setID(String iD) {
		this.iD = iD;
	}

	@Basic
	@Column(name = "ID")
	public String getID() {
		return iD;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Basic
	@Column(name = "Name")
	public String getName() {
		return name;
	}

	public void setType(SmsMsgType type) {
		this.type = type;
	}

	/**
	 * Stored as the constant's name, so renaming or removing a SmsMsgType constant leaves existing
	 * rows no longer matching any constant.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "Type")
	public SmsMsgType getType() {
		return type;
	}

	public void setSourceString(String sourceString) {
		this.sourceString = sourceString;
	}

	/**
	 * A TEXT column, so the source string is not held to a VARCHAR length.
	 */
	@Basic
	@Column(name = "SourceString", columnDefinition = "TEXT")
	public String getSourceString() {
		return sourceString;
	}

	public void setNeedSend(Boolean needSend) {
		this.needSend = needSend;
	}

	@Basic
	@Column(name = "NeedSend")
	public Boolean getNeedSend() {
		// A null flag reads as false, both for callers and for persistence reading through this
		// getter.
		if(needSend == null){
			return false;
		}
		return needSend;
	}
	
	public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}

	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		return isUpdateUpg;
	}

	public void setZzjgIDUpg(String zzjgIDUpg) {
		this.zzjgIDUpg = zzjgIDUpg;
	}

	@Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return zzjgIDUpg;
	}

	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
		this.updateTimeUpg = updateTimeUpg;
	}

	@Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {
		return updateTimeUpg;
	}

	public void setPidUpg(Integer pidUpg) {
		this.pidUpg = pidUpg;
	}

	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() {
		return pidUpg;
	}

	/**
	 * Not mapped; with ID "A1" and name "Tip" this gives "(A1)Tip", and with a null ID just the
	 * name, which may itself be null.
	 */
	@Transient
	public String getDspName() {
		if (getID() == null) {
			return getName();
		} else {
			return String.format("(%s)%s", getID(), getName());
		}
	}
	
/******************* Implement equals and hashCode with PID *******************/

@Override
    public boolean equals(Object other) {
        // A null PID on either side returns false, so unsaved instances never compare equal.
        if (!(other instanceof Sms_MsgStyleUpg))
            return false;
        Integer id1 = getPID();
        Integer id2 = ((Sms_MsgStyleUpg) other).getPID();
        if (id1 == null || id2 == null) {
            return false;
        } else {
            return id1.equals(id2);
        }
    }

    @Override
    public int hashCode() {
        // Uses the PID value as the hash, falling back to the identity hash before the entity is
        // saved, so the hash changes once a PID is assigned.
        Integer id = getPID();
        if (id != null)
            return id;
        return super.hashCode();
    }

}
