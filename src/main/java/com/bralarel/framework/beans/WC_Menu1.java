/*
 * JPA entity for a top-level menu: plain columns, enum columns saved by name, and a lazily loaded
 * set of WC_Menu2 children mapped by their topMenu property. Mapping annotations sit on getters,
 * so Hibernate reads and writes through the accessors. Equality and hashing use only the generated
 * PID.
 */
package com.bralarel.framework.beans;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

@Entity
public class WC_Menu1 {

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
	
	public void setPID(Integer pID){
		this.pID = pID;
	}
	
	/**
	 * The database fills PID on insert, so it stays null on a new object until it is saved.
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
	
	public void setType(WC_MenuType type){
		this.type = type;
	}
	
	/**
	 * Stored as the constant's name, e.g. "VIEW", so renaming a constant stops old rows from
	 * mapping back to it.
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
	
	@Transient
	public String getDspName(){
		// With ID "A1" and name "Home" this gives "(A1)Home"; with a null ID it gives just the
		// name.
		return getID() == null ? getName() : String.format("(%s)%s", getID(), getName());
	}
	
	/**
	 * 子菜单
	 */
	private Set<WC_Menu2> subMenus = new HashSet<WC_Menu2>();
	public void addSubMenu(WC_Menu2 subMenu) {subMenus.add(subMenu);}
	@SuppressWarnings("unused")
	private void setSubMenus(Set<WC_Menu2> subMenus){this.subMenus = subMenus;}
	/**
	 * Because the set is mapped by topMenu, JPA stores the link from each WC_Menu2 side; cascade
	 * ALL plus DELETE_ORPHAN saves and deletes children with this menu and removes those dropped
	 * from the set.
	 */
	@OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "topMenu")
	@Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
	@Column(name = "SubMenu")
	public Set<WC_Menu2> getSubMenus() {return subMenus;}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof WC_Menu1)) return false;
		Integer keyThis = getPID();
		Integer keyOther = ((WC_Menu1)obj).getPID();
		// True only when both PIDs are set and equal, so objects not yet saved never compare
		// equal.
		if (keyThis != null && keyOther != null) {
			return keyThis.equals(keyOther);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		Integer key = getPID();
		if (key != null) {
			return key;
		} else {
			return super.hashCode();
		}
	}
}
