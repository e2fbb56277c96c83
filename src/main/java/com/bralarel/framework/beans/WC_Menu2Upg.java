/*
 * JPA entity for a second-level menu row with the WC_Menu1 columns plus a TopMenu integer and four
 * more columns: IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and PidUpg. The parent is held as a plain
 * number, not a mapped relation, so loading one does not load the other. Mapping annotations sit
 * on getters, so Hibernate uses the accessors, and equality and hashing use the generated PID
 * alone.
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
public class WC_Menu2Upg {

	/**
	 * column PID
	 * 内部ID，默认为自增长
	 */
	private Integer pID;
	/**
	 * column PIDTmp
	 * 内部ID备份
	 */
	private Integer pIDTmp;
	/**
	 * column ID
	 * 使用资料库中的ID做为此单元的游标，不是默认field
	 */
	private String iD;
	/**
	 * column Name
	 * 菜单名称，可以作为检索使用
	 */
	private String name;
	/**
	 * column TopMenu
	 * 对应菜单1的PID
	 */
	private Integer topMenu;
	/**
	 * column Type
	 * 菜单类型
	 */
	private WC_MenuType type;
	/**
	 * column InnerUrl
	 * 内部链接
	 */
	private WC_InnerUrl innerUrl;
	/**
	 * column Url
	 * 菜单选择后，推送URL地址
	 */
	private String url;
	/**
	 * column Key_
	 * 作为编程控制使用
	 */
	private String key_;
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
	 * Null until the database assigns it on insert; pidUpg is a different column that nothing here
	 * generates.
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
	
	public void setTopMenu(Integer topMenu){
		this.topMenu = topMenu;
	}
	
	/**
	 * A bare Integer column with no relation mapping, so Hibernate does not cascade saves or
	 * deletes along it, and keeping it in step with a parent's PID is up to the caller.
	 */
	@Basic()
	@Column(name = "TopMenu")
	public Integer getTopMenu(){
		return topMenu;
	}
	
	public void setType(WC_MenuType type){
		this.type = type;
	}
	
	/**
	 * Persisted as the constant's name, e.g. "SCANCODE_PUSH", so constants in WC_MenuType must not
	 * be renamed while rows use them.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "Type")
	public WC_MenuType getType(){
		return type;
	}
	
	public void setInnerUrl(WC_InnerUrl innerUrl){
		this.innerUrl = innerUrl;
	}
	
	@Enumerated(EnumType.STRING)
	@Column(name = "InnerUrl")
	public WC_InnerUrl getInnerUrl(){
		return innerUrl;
	}
	
	public void setUrl(String url){
		this.url = url;
	}
	
	@Basic()
	@Column(name = "Url")
	public String getUrl(){
		return url;
	}
	
	public void setKey_(String key_){
		this.key_ = key_;
	}
	
	@Basic()
	@Column(name = "Key_")
	public String getKey_(){
		return key_;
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
		// ID "B2" and name "Lunch" give "(B2)Lunch"; a null ID gives just the name.
		return getID() == null ? getName() : String.format("(%s)%s", getID(), getName());
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof WC_Menu2Upg)) return false;
		Integer keyThis = getPID();
		Integer keyOther = ((WC_Menu2Upg)obj).getPID();
		// Both PIDs must be set and equal, so unsaved objects never compare equal.
		if (keyThis != null && keyOther != null) {
			return keyThis.equals(keyOther);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		Integer key = getPID();
		// The PID itself is the hash, e.g. PID 7 gives 7; with no PID the identity hash is used
		// instead.
		if (key != null) {
			return key;
		} else {
			return super.hashCode();
		}
	}
}
