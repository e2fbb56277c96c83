/*
 * Holds one persisted record made of an identifier, a name, an enum-valued display column, three
 * integer columns and four columns suffixed Upg, all read and written unchanged. Because @Id sits
 * on a getter, JPA uses property access, so the provider reads and writes state through these
 * getters and setters rather than the fields. Equality and hashing depend only on the
 * database-generated PID. getDspName builds a label from ID and Name and is not persisted.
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
public class RC_CaiPinShowModeUpg
{

	/**
	 * Stays null until the insert, when the database supplies it because the getter is mapped with
	 * IDENTITY generation.
	 */
	private Integer	pID;

	/**
	 * 临时pid
	 */
	private Integer	pIDTmp;

	/**
	 * 编号
	 */
	private String	iD;

	/**
	 * 名称
	 */
	private String	name;

	/**
	 * 是否显示在POS上
	 */
	private ShiFouXianShi xianShi;

	/**
	 * 菜品
	 */
	private Integer	caiP;

	/**
	 * 大类
	 */
	private Integer	daLei;

	/**
	 * 小类
	 */
	private Integer	xiaoLei;

	/**
	 * 更新标识
	 */
	private Integer isUpdateUpg;

	/**
	 * 主数据格式化上传的范围
	 */
	private String	zzjgIDUpg;

	/**
	 * 更新时间
	 */
	private Timestamp  updateTimeUpg;

	/**
	 * 更新PID
	 */
	private Integer	pidUpg;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID()
	{
		return pID;
	}

	public void setPID(Integer val)
	{
		pID = val;
	}

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp()
	{
		return pIDTmp;
	}

	public void setPIDTmp(Integer val)
	{
		pIDTmp = val;
	}

	@Basic
	@Column(name = "ID")
	public String getID()
	{
		return iD;
	}

	public void setID(String val)
	{
		iD = val;
	}

	@Basic
	@Column(name = "Name")
	public String getName()
	{
		return name;
	}

	public void setName(String val)
	{
		name = val;
	}

	/**
	 * Stored as the enum constant's name in text, so renaming a constant leaves existing rows that
	 * no longer match it, while reordering constants does not affect them.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "XianShi")
	public ShiFouXianShi getXianShi()
	{
		return xianShi;
	}

	public void setXianShi(ShiFouXianShi val)
	{
		xianShi = val;
	}

	@Basic
	@Column(name = "CaiP")
	public Integer getCaiP()
	{
		return caiP;
	}

	public void setCaiP(Integer val)
	{
		caiP = val;
	}

	@Basic
	@Column(name = "DaLei")
	public Integer getDaLei()
	{
		return daLei;
	}

	public void setDaLei(Integer val)
	{
		daLei = val;
	}

	@Basic
	@Column(name = "XiaoLei")
	public Integer getXiaoLei()
	{
		return xiaoLei;
	}

	public void setXiaoLei(Integer val)
	{
		xiaoLei = val;
	}

	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg()
	{
		return isUpdateUpg;
	}

	public void setIsUpdateUpg(Integer val)
	{
		isUpdateUpg = val;
	}

	@Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg()
	{
		return zzjgIDUpg;
	}

	public void setZzjgIDUpg(String val)
	{
		zzjgIDUpg = val;
	}

	@Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg()
	{
		return updateTimeUpg;
	}

	public void setUpdateTimeUpg(Timestamp val)
	{
		updateTimeUpg = val;
	}

	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg()
	{
		return pidUpg;
	}

	public void setPidUpg(Integer val)
	{
		pidUpg = val;
	}

	@Override
	public boolean equals(Object obj)
	{
       if (!(obj instanceof RC_CaiPinShowModeUpg)) return false;

       Integer pID1 = getPID();
       Integer pID2 = ((RC_CaiPinShowModeUpg) obj).getPID();

	   // Equal only when both PIDs are non-null and equal, so a record not yet inserted compares
	   // false against any other.
	   return pID1 != null && pID2 != null ? pID1.equals(pID2) : false;
	}

	@Override
	public int hashCode()
	{
		Integer pID_ = getPID();
		// Uses the identity hash while PID is null and the PID's value after insert, so one
		// object's hash changes when it is first saved.
		return pID_ != null ? pID_.hashCode() : super.hashCode();
	}

	@Transient
	public String getDspName()
	{
		// Not mapped to a column: ID "A01" with Name "Tea" gives "(A01)Tea", and a null ID yields
		// Name alone.
		return getID() == null ? getName() : String.format("(%s)%s", getID(), getName());
	}

}
