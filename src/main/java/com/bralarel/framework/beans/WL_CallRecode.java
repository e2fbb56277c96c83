/*
 * Maps a call record: the common PID, PIDTmp, ID and name, plus a table ID, a message, a creation
 * time and a handled flag. All mapping sits on the getters, so values pass through them when rows
 * are loaded and saved. Equality and hashing use the database PID.
 */
package com.bralarel.framework.beans;

import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class WL_CallRecode {

	/* property group */
	
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	
	private String tblID;
	private String msg;
	/**
	 * This class never fills the time in; it stays null until a caller sets it.
	 */
	private Timestamp crtTime;
	private Boolean handled;
	

	/* getter and setter */
    
	public void setPID(Integer pID) { this.pID = pID; }	
	@Id @GeneratedValue(strategy = GenerationType.IDENTITY) @Column(name = "PID")	
	public Integer getPID() { return this.pID; }

	public void setPIDTmp(Integer pIDTmp) { this.pIDTmp = pIDTmp; }
	@Basic @Column(name = "PIDTmp")	
	public Integer getPIDTmp() { return this.pIDTmp; }

	public void setID(String iD) { this.iD = iD; }	
	@Basic @Column(name = "ID")	
	public String getID() { return this.iD; }

	public void setName(String name) { this.name = name; }	
	@Basic @Column(name = "Name")	
	public String getName() { return this.name; }

	public void setTblID(String tblID) { this.tblID = tblID; }	
	@Basic @Column(name = "TblID")	
	public String getTblID() { return this.tblID; }

	public void setMsg(String msg) { this.msg = msg; }
	@Basic @Column(name = "Msg")	
	public String getMsg() { return this.msg; }

	public void setCrtTime(Timestamp crtTime) { this.crtTime = crtTime; }	
	@Basic @Column(name = "CrtTime")	
	public Timestamp getCrtTime() { return this.crtTime; }

	public void setHandled(Boolean handled) { this.handled = handled; }
	/**
	 * A null flag reads as false, and because this getter carries the mapping, false is what a
	 * save writes.
	 */
	@Basic @Column(name = "Handled")	
	public Boolean getHandled() { return (this.handled == null) ? false : this.handled; }

	@Transient
	public String getDspName() { return (this.getID() == null) ? this.getName() :
				String.format("(%s)%s", this.getID(), this.getName()); }

	@Override
	public boolean equals(Object other) {
		// The unbraced block after the return only compares PIDs; if either PID is null, control
		// falls through to the final false.
		if(!(other instanceof WL_CallRecode)) return false; {
			Integer pid0 = this.getPID();
			Integer pid1 = ((WL_CallRecode)other).getPID();
			if(pid0 != null && pid1 != null) return pid0.equals(pid1);
		} return false;
	}

	@Override
	public int hashCode() {
		Integer pid = this.getPID();
		// A saved row hashes to its PID, so PID 7 gives 7; before that the identity hash is used.
		if(pid != null) return pid.intValue();
		return super.hashCode();
	}
}
