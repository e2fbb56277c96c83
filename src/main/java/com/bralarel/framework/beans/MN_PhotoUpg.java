/*
 * Maps one table row onto a JPA entity that has a database-generated key. The row holds a binary
 * picture, an enum type stored by name, two nullable Boolean flags and the four Upg columns shared
 * with the sibling beans. Because the annotations sit on the getters, the provider uses property
 * access. This means the Boolean getters' change of null to false also applies to stored values.
 * Identity for equals and hashCode comes from PID alone.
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
public class MN_PhotoUpg {
    private Integer pID;
    private Integer pIDTmp;
    private String iD;
    private String name;
    private java.sql.Blob picture;
    private PhotoType type;
    private Boolean upged;
    private Boolean upgedWX;
    private Integer isUpdateUpg;
    private String zzjgIDUpg;
    private Timestamp updateTimeUpg;
    private Integer pidUpg;

    public void setPID(Integer pID) {
        this.pID = pID;
    }

    /**
     * The key is assigned by the database on insert and is null on a new instance.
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

    public void setPicture(java.sql.Blob picture) {
        this.picture = picture;
    }

    @Basic
    @Column(name = "Picture")
    public java.sql.Blob getPicture() {
        return picture;
    }

    public void setType(PhotoType type) {
        this.type = type;
    }

    /**
     * EnumType.STRING stores the constant's name, so reordering PhotoType keeps existing rows
     * valid, while renaming a constant does not.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "Type")    
    public PhotoType getType() {
        return type;
    }

    public void setUpged(Boolean upged) {
        this.upged = upged;
    }

    @Basic
    @Column(name = "Upged")
    public Boolean getUpged() {
    	// A null flag is read as false, and through property access it is also written as false.
    	if (upged == null) { return false; }
    	return upged;
    }

    public void setUpgedWX(Boolean upgedWX) {
        this.upgedWX = upgedWX;
    }

    @Basic
    @Column(name = "UpgedWX")
    public Boolean getUpgedWX() {
    	// Follows the same null-to-false rule as getUpged.
    	if (upgedWX == null) { return false; }
    	return upgedWX;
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

    /** 显示名称 */
    @Transient
    public String getDspName() {
    	// A null ID yields just the name. Otherwise ID "P1" and Name "Logo" give "(P1)Logo".
    	if (getID() == null) { return getName(); }
    	return String.format("(%s)%s", getID(), getName());
    }

	@Override
	public boolean equals(Object other) {
		// Null fails this test, and subclasses such as proxies pass it.
		if (!(other instanceof MN_PhotoUpg)) { return false; }
		Integer iThis = getPID();
		Integer iOther = ((MN_PhotoUpg)other).getPID();
		// Two instances are equal only when both keys are present and the same.
		if (iThis == null || iOther == null) { return false; }

		return iThis.equals(iOther);
	}

	@Override
	public int hashCode() {
		Integer iThis = getPID();
		// A non-null PID is the hash itself, so a PID of 5 hashes to 5.
		if (iThis != null) { return iThis; }
		else { return super.hashCode(); }
	}
}
