/*
 * Maps one table row onto a JPA entity that has a database-generated key. Its columns are text
 * fields, a time, a nullable Boolean and the four Upg columns shared with the sibling beans.
 * Annotations on the getters select property access, so getUpload's substitution of false for null
 * also decides what is written. Equality and hashing depend only on PID, and getDspName builds a
 * display string from ID and Name.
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
public class MN_OnlineGuQingRecordUpg {
    private Integer pID;
    private Integer pIDTmp;
    private String iD;
    private String name;
    /**
     * A single text column. This class does no splitting or parsing of its contents.
     */
    private String foodIDS;
    /**
     * Set and read unchanged as a java.sql.Timestamp.
     */
    private java.sql.Timestamp gQTime;
    private String gQOperator;
    /**
     * Kept nullable in the field, but getUpload never exposes the null.
     */
    private Boolean upload;
    private Integer isUpdateUpg;
    private String zzjgIDUpg;
    private Timestamp updateTimeUpg;
    private Integer pidUpg;

    public void setPID(Integer pID) {
        this.pID = pID;
    }

    /**
     * The database fills this key in when the row is inserted.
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

    public void setFoodIDS(String foodIDS) {
        this.foodIDS = foodIDS;
    }

    @Basic
    @Column(name = "FoodIDS")
    public String getFoodIDS() {
        return foodIDS;
    }

    public void setGQTime(java.sql.Timestamp gQTime) {
        this.gQTime = gQTime;
    }

    @Basic
    @Column(name = "GQTime")
    public java.sql.Timestamp getGQTime() {
        return gQTime;
    }

    public void setGQOperator(String gQOperator) {
        this.gQOperator = gQOperator;
    }

    @Basic
    @Column(name = "GQOperator")
    public String getGQOperator() {
        return gQOperator;
    }

    public void setUpload(Boolean upload) {
        this.upload = upload;
    }

    @Basic
    @Column(name = "Upload")
    public Boolean getUpload() {
    	// A missing value is read as false. Through property access, a null field is also saved as
    	// false.
    	if (upload == null) { return false; }
    	return upload;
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
    	// With no ID only the name is returned, and that name may itself be null.
    	if (getID() == null) { return getName(); }
    	// For example, ID "12" and Name "Fish" give "(12)Fish".
    	return String.format("(%s)%s", getID(), getName());
    }

	@Override
	public boolean equals(Object other) {
		// instanceof is false for null and accepts subclasses, including proxies.
		if (!(other instanceof MN_OnlineGuQingRecordUpg)) { return false; }
		Integer iThis = getPID();
		Integer iOther = ((MN_OnlineGuQingRecordUpg)other).getPID();
		// If either PID is missing, the two objects are not equal.
		if (iThis == null || iOther == null) { return false; }

		return iThis.equals(iOther);
	}

	@Override
	public int hashCode() {
		Integer iThis = getPID();
		// The hash is the PID value, so equal keys always hash alike.
		if (iThis != null) { return iThis; }
		else { return super.hashCode(); }
	}
}
