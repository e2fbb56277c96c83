/*
 * JPA entity for a stored picture: ID and name, the image as a Blob, two Boolean upload flags, and
 * four more columns IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and PidUpg. Annotations sit on getters,
 * so Hibernate reads values through them, which is why the flag getters' null handling also shapes
 * what gets saved. Equality and hashing use the generated PID alone.
 */
package com.bralarel.framework.beans;

import java.sql.Blob;
import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class WC_PhotoUpg {

	/**
	 * column PID
	 */
	private Integer pID;
	/**
	 * column PIDTmp
	 */
	private Integer pIDTmp;
	/**
	 * column ID
	 * 使用资料库中的ID做为此单元的游标，不是默认field
	 */
	private String iD;
	/**
	 * column Name
	 */
	private String name;
	/**
	 * column Picture
	 */
	private Blob picture;
	/**
	 * column Upged
	 * 是否已upload
	 */
	private Boolean upged;
	/**
	 * column UpgedWX
	 * 是否已upload到weixin
	 */
	private Boolean upgedWX;
	/**
	 * column IsUpdateUpg
	 */
	private Integer isUpdateUpg;
	/**
	 * column ZzjgIDUpg
	 */
	private String zzjgIDUpg;
	/**
	 * column UpdateTimeUpg
	 */
	private Timestamp updateTimeUpg;
	/**
	 * column PidUpg
	 */
	private Integer pidUpg;
	
	public void setPID(Integer pID){
		this.pID = pID;
	}
	
	/**
	 * Null until the database identity column assigns it on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID(){
		return pID;
	}
	
	public void setPIDTmp(Integer pIDTmp){
		this.pIDTmp = pIDTmp;
	}
	
	@Basic()
	@Column(name = "PIDTmp")
	public Integer getPIDTmp(){
		return pIDTmp;
	}
	
	public void setID(String iD){
		this.iD = iD;
	}
	
	@Basic()
	@Column(name = "ID")
	public String getID(){
		return iD;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	@Basic()
	@Column(name = "Name")
	public String getName(){
		return name;
	}
	
	public void setPicture(Blob picture){
		this.picture = picture;
	}
	
	/**
	 * Held as a java.sql.Blob, so the image content is read through the JDBC Blob interface rather
	 * than as a byte array.
	 */
	@Basic()
	@Column(name = "Picture")
	public Blob getPicture(){
		return picture;
	}
	
	public void setUpged(Boolean upged){
		this.upged = upged;
	}
	
	@Basic()
	@Column(name = "Upged")
	public Boolean getUpged(){
		// A null field reads as false, and since Hibernate uses this getter, a null flag is saved
		// as false too.
		if(upged == null) {
			return false;
		}
		else {
			return upged;
		}
	}
	
	public void setUpgedWX(Boolean upgedWX){
		this.upgedWX = upgedWX;
	}
	
	@Basic()
	@Column(name = "UpgedWX")
	public Boolean getUpgedWX(){
		// Same rule as getUpged: null reads and saves as false, so callers never see null here.
		if(upgedWX == null) {
			return false;
		}
		else {
			return upgedWX;
		}
	}
	
	public void setIsUpdateUpg(Integer isUpdateUpg){
		this.isUpdateUpg = isUpdateUpg;
	}
	
	@Basic()
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg(){
		return isUpdateUpg;
	}
	
	public void setZzjgIDUpg(String zzjgIDUpg){
		this.zzjgIDUpg = zzjgIDUpg;
	}
	
	@Basic()
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg(){
		return zzjgIDUpg;
	}
	
	public void setUpdateTimeUpg(Timestamp updateTimeUpg){
		this.updateTimeUpg = updateTimeUpg;
	}
	
	@Basic()
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg(){
		return updateTimeUpg;
	}
	
	public void setPidUpg(Integer pidUpg){
		this.pidUpg = pidUpg;
	}
	
	@Basic()
	@Column(name = "PidUpg")
	public Integer getPidUpg(){
		return pidUpg;
	}
	
	@Transient
	public String getDspName(){
		// ID "P1" and name "Logo" give "(P1)Logo"; a null ID gives the name alone.
		return getID() == null ? getName() : String.format("(%s)%s", getID(), getName());
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof WC_PhotoUpg)) return false;
		Integer keyThis = getPID();
		Integer keyOther = ((WC_PhotoUpg)obj).getPID();
		// Equal only when both PIDs are set and equal; unsaved objects are never equal.
		if (keyThis != null && keyOther != null) {
			return keyThis.equals(keyOther);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		Integer key = getPID();
		// The PID is the hash, e.g. PID 3 gives 3; without a PID the identity hash is used.
		if (key != null) {
			return key;
		} else {
			return super.hashCode();
		}
	}
}
