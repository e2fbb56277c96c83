/*
 * Maps one row of the RC_ZuZhiJiGouTemp table through JPA property access. Because @Id sits on
 * getPID, the provider reads and writes every column through the getters and setters rather than
 * the fields. Rows are keyed by a database-generated PID, and equals and hashCode both build on
 * that key, while getDspName combines ID and Name for display.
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
public class RC_ZuZhiJiGouTemp {
	private Integer pID;
	public void setPID(Integer value) {pID = value;}
	/**
	 * IDENTITY leaves PID null until the row is inserted and the database hands back the generated
	 * key.
	 */
	@Id@GeneratedValue(strategy=GenerationType.IDENTITY)@Column(name="PID")
    public Integer getPID() {return pID;}

	private Integer pIDTmp;
	public void setPIDTmp(Integer value) {pIDTmp = value;}
	@Basic@Column(name="PIDTmp")
    public Integer getPIDTmp() {return pIDTmp;}

	private String iD;
	public void setID(String value) {iD = value;}
	@Basic@Column(name="ID")
    public String getID() {return iD;}

	private String name;
	public void setName(String value) {name = value;}
	@Basic@Column(name="Name")
    public String getName() {return name;}

	private ZuZhiXingZhi xingZhi;
	public void setXingZhi(ZuZhiXingZhi value) {xingZhi = value;}
	/**
	 * EnumType.STRING stores the constant's name, so renaming a ZuZhiXingZhi constant stops rows
	 * already saved under the old name from loading.
	 */
	@Enumerated(EnumType.STRING)@Column(name="XingZhi")
    public ZuZhiXingZhi getXingZhi() {return xingZhi;}

	private Boolean used;
	public void setUsed(Boolean value) {used = value;}
	/**
	 * Under property access this getter is what gets persisted, so a null used is written as
	 * false. The same null-to-false rule holds for NotHyLs, NotCkPs, IsUpgCpai and IsUpgJge.
	 */
	@Basic@Column(name="Used")
    public Boolean getUsed() {
		if (used == null) return false;
		return used;
    }
	
	private ZuZhiGengXin gengXin;
	public void setGengXin(ZuZhiGengXin value) {gengXin = value;}
	@Enumerated(EnumType.STRING)@Column(name="GengXin")
	public ZuZhiGengXin getGengXin() {return gengXin;}
	
	private Boolean notHyLs;
	public void setNotHyLs(Boolean value) {notHyLs = value;}
	@Basic@Column(name="NotHyLs")
	public Boolean getNotHyLs() {
		if (notHyLs == null) return false;
		return notHyLs;
	}
	
	private Boolean notCkPs;
	public void setNotCkPs(Boolean value) {notCkPs = value;}
	@Basic@Column(name="NotCkPs")
	public Boolean getNotCkPs() {
		if (notCkPs == null) return false;
		return notCkPs;
	}
	
	private Boolean isUpgCpai;
	public void setIsUpgCpai(Boolean value) {isUpgCpai = value;}
	@Basic@Column(name="IsUpgCpai")
	public Boolean getIsUpgCpai() {
		if (isUpgCpai == null) return false;
		return isUpgCpai;
	}
	
	private Boolean isUpgJge;
	public void setIsUpgJge(Boolean value) {isUpgJge = value;}
	@Basic@Column(name="IsUpgJge")
	public Boolean getIsUpgJge() {
		if (isUpgJge == null) return false;
		return isUpgJge;
	}
	
	private Integer cpaiPid;
	public void setCpaiPid(Integer value) {cpaiPid = value;}
	@Basic@Column(name="CpaiPid")
	public Integer getCpaiPid() {return cpaiPid;}

	private Integer jgePid;
	public void setJgePid(Integer value) {jgePid = value;}
	@Basic@Column(name="JgePid")
	public Integer getJgePid() {return jgePid;}
	
	private String quYuid;
	public void setQuYuid(String value) {quYuid = value;}
	@Basic@Column(name="QuYuid")
	public String getQuYuid() {return quYuid;}
	
	@Transient
	public String getDspName() {
		// Example: ID "A01" and Name "Head" give "(A01)Head". A null ID gives just the name, while
		// a null name with ID "A01" gives "(A01)null".
		return getID() == null ? getName() : String.format("(%s)%s", getID(), getName());
	}

	/**
	 * Equality rests only on PID and is false whenever either PID is null, so a row not yet
	 * inserted matches nothing.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof RC_ZuZhiJiGouTemp)) return false;
		Integer pid = getPID(), _pid = ((RC_ZuZhiJiGouTemp) other).getPID();
		if (pid==null||_pid==null) return false;
		return pid.equals(_pid);
	}
	/**
	 * Before insert this is the identity hash, and afterwards it is the PID, so an instance's hash
	 * changes when it is saved.
	 */
	public int hashCode() {
		Integer pid = getPID();
		return pid != null ? pid : super.hashCode();
	}
}
