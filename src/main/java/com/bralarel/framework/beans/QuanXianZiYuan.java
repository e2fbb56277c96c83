/*
 * JPA entity for a resource with an ID, a name, a stored show name, a many-to-one type reference
 * through the LeiXing column, and two lazily loaded child sets. Both sets are the inverse side of
 * a relation mapped by the children's quanX property, with all operations cascaded and orphans
 * deleted. Equality and hash are based on PID.
 */
package com.bralarel.framework.beans;

import java.util.HashSet;

@javax.persistence.Entity
public class QuanXianZiYuan
{
	private java.lang.Integer pID;
	
	/**
	 * 主键PID
	 */
	@javax.persistence.Id
	@javax.persistence.GeneratedValue(strategy = javax.persistence.GenerationType.IDENTITY)
	@javax.persistence.Column(name = "PID")
	public java.lang.Integer getPID()
	{
		return pID;
	}
	
	public void setPID(java.lang.Integer pID)
	{
		this.pID = pID;
	}
	
	private java.lang.Integer pIDTmp;
	
	/**
	 * PIDTmp
	 */
	@javax.persistence.Basic
	@javax.persistence.Column(name = "PIDTmp")
	public java.lang.Integer getPIDTmp()
	{
		return pIDTmp;
	}
	
	public void setPIDTmp(java.lang.Integer pIDTmp)
	{
		this.pIDTmp = pIDTmp;
	}
	
	private java.lang.String iD;
	
	/**
	 * ID
	 */
	@javax.persistence.Basic
	@javax.persistence.Column(name = "ID")
	public java.lang.String getID()
	{
		return iD;
	}
	
	public void setID(java.lang.String iD)
	{
		this.iD = iD;
	}
	
	private java.lang.String name;
	
	/**
	 * 名称
	 */
	@javax.persistence.Basic
	@javax.persistence.Column(name = "Name")
	public java.lang.String getName()
	{
		return name;
	}
	
	public void setName(java.lang.String name)
	{
		this.name = name;
	}
	
	private java.lang.String showName;
	
	/**
	 * 显示名称
	 */
	@javax.persistence.Basic
	@javax.persistence.Column(name = "ShowName")
	public java.lang.String getShowName()
	{
		return showName;
	}
	
	public void setShowName(java.lang.String showName)
	{
		this.showName = showName;
	}
	
	/**
	 * 显示名称 编号+名称
	 */
	@javax.persistence.Transient
	public String getDspName()
	{
		String retVal;
		// Computed, not stored, and it ignores showName: ID null gives the name, otherwise ID "R1"
		// and name "Menu" give "(R1)Menu".
		if (getID() == null)
		{
			retVal = getName();
		}
		else
		{
			retVal = String.format("(%s)%s", getID(), getName());
		}
		
		return retVal;
	}
	
	private com.bralarel.framework.beans.QuanXianZiYuanLei leiXing;
	
	/**
	 * 类型
	 */
	@javax.persistence.ManyToOne
	@javax.persistence.JoinColumn(name = "LeiXing")
	public com.bralarel.framework.beans.QuanXianZiYuanLei getLeiXing()
	{
		return leiXing;
	}
	
	public void setLeiXing(com.bralarel.framework.beans.QuanXianZiYuanLei leiXing)
	{
		this.leiXing = leiXing;
	}
	
	/**
	 * Starts as an empty HashSet so add calls work before the entity is loaded or saved.
	 */
	private java.util.Set<UserType_TongYongQuanXian> yongHuZs = new HashSet<UserType_TongYongQuanXian>();
	
	/**
	 * Only adds to this set; because the relation is mapped by quanX, the child's quanX must point
	 * here for the link to be written.
	 */
	public void addYongHuZ(UserType_TongYongQuanXian cld)
	{
		// 用户角色通用（集合子对象）
		this.yongHuZs.add(cld);
	}
	
	/**
	 * Private setter for the provider, which uses property access because the mappings sit on the
	 * getters.
	 */
	private void setYongHuZs(java.util.Set<UserType_TongYongQuanXian> yongHuZs)
	{
		this.yongHuZs = yongHuZs;
	}
	
	/**
	 * 用户角色通用
	 */
	@javax.persistence.OneToMany(cascade = javax.persistence.CascadeType.ALL, fetch = javax.persistence.FetchType.LAZY, mappedBy = "quanX")
	@org.hibernate.annotations.Cascade(value = org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@javax.persistence.Column(name = "YongHuZ")
	public java.util.Set<UserType_TongYongQuanXian> getYongHuZs()
	{
		// Returns the live set; removing an element orphans that child, and DELETE_ORPHAN deletes
		// its row on flush.
		return yongHuZs;
	}
	
	private java.util.Set<User_TongYongQuanXian> yongHus = new HashSet<User_TongYongQuanXian>();
	
	/**
	 * As with addYongHuZ, this does not set the child's quanX, which owns the foreign key.
	 */
	public void addYongHu(User_TongYongQuanXian cld)
	{
		// 用户通用权限（集合子对象）
		this.yongHus.add(cld);
	}
	
	private void setYongHus(java.util.Set<User_TongYongQuanXian> yongHus)
	{
		this.yongHus = yongHus;
	}
	
	/**
	 * 用户通用权限
	 */
	@javax.persistence.OneToMany(cascade = javax.persistence.CascadeType.ALL, fetch = javax.persistence.FetchType.LAZY, mappedBy = "quanX")
	@org.hibernate.annotations.Cascade(value = org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@javax.persistence.Column(name = "YongHu")
	public java.util.Set<User_TongYongQuanXian> getYongHus()
	{
		return yongHus;
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof QuanXianZiYuan))
		{
			return false;
		}
		
		// 空检查
		Integer thisPID = this.getPID();
		Integer oPID = ((QuanXianZiYuan) o).getPID();
		
		// Either PID null gives false; otherwise the PID values decide.
		if (thisPID == null || oPID == null)
		{
			// 空时认为不相等
			return false;
		}
		
		// 非空时，采用键值比较
		return thisPID.equals(oPID);
	}
	
	@Override
	public int hashCode()
	{
		Integer retVal = this.getPID();
		// A null PID uses the identity hash; a PID of 5 hashes to 5.
		if (retVal == null)
		{
			// 实体值为空时，采用默认的哈希算法(内存地址)
			retVal = super.hashCode();
		}
		return retVal;
	}
	
}
