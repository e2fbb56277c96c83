/*
 * JPA entity with the same value columns as QuanJuCanShu plus four more: IsUpdateUpg, ZzjgIDUpg,
 * UpdateTimeUpg and PidUpg. The mappings sit on the getters, so the provider accesses state
 * through them, and boolVal and doubleVal read with defaults in place of null. equals and hashCode
 * key on PID and fall back to object identity while PID is null.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;

@javax.persistence.Entity
public class QuanJuCanShuUpg
{
	/**
	 * Assigned by the database on insert through IDENTITY generation, so it is null before the
	 * first save.
	 */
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
	
	private java.lang.String strVal;
	
	/**
	 * StrVal
	 */
	@javax.persistence.Basic
	@javax.persistence.Column(name = "StrVal")
	public java.lang.String getStrVal()
	{
		return strVal;
	}
	
	public void setStrVal(java.lang.String strVal)
	{
		this.strVal = strVal;
	}
	
	private java.lang.String strVal2;
	
	/**
	 * StrVal2
	 */
	@javax.persistence.Basic
	@javax.persistence.Column(name = "StrVal2")
	public java.lang.String getStrVal2()
	{
		return strVal2;
	}
	
	public void setStrVal2(java.lang.String strVal2)
	{
		this.strVal2 = strVal2;
	}
	
	private java.lang.String strVal3;
	
	/**
	 * StrVal3
	 */
	@javax.persistence.Basic
	@javax.persistence.Column(name = "StrVal3")
	public java.lang.String getStrVal3()
	{
		return strVal3;
	}
	
	public void setStrVal3(java.lang.String strVal3)
	{
		this.strVal3 = strVal3;
	}
	
	private java.lang.Integer intVal;
	
	/**
	 * IntVal
	 */
	@javax.persistence.Basic
	@javax.persistence.Column(name = "IntVal")
	public java.lang.Integer getIntVal()
	{
		return intVal;
	}
	
	public void setIntVal(java.lang.Integer intVal)
	{
		this.intVal = intVal;
	}
	
	private java.lang.Boolean boolVal;
	
	/**
	 * BoolVal
	 */
	@javax.persistence.Basic
	@javax.persistence.Column(name = "BoolVal")
	public java.lang.Boolean getBoolVal()
	{
		// Null reads as false, so an unset flag and false look the same to callers.
		if (boolVal == null)
		{
			return false;
		}
		return boolVal;
	}
	
	public void setBoolVal(java.lang.Boolean boolVal)
	{
		this.boolVal = boolVal;
	}
	
	private java.math.BigDecimal doubleVal;
	
	/**
	 * DoubleVal
	 */
	@javax.persistence.Basic
	@javax.persistence.Column(name = "DoubleVal", precision = 19, scale = 10)
	public java.math.BigDecimal getDoubleVal()
	{
		// Null returns ZERO with scale 0; otherwise the value is rounded half-even to the column's
		// 10 places, so 2.00000000015 becomes 2.0000000002 because the kept digit 1 is odd.
		if (doubleVal == null)
		{
			return java.math.BigDecimal.ZERO;
		}
		return doubleVal.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	public void setDoubleVal(java.math.BigDecimal doubleVal)
	{
		this.doubleVal = doubleVal;
	}
	
	private java.sql.Timestamp dateVal;
	
	/**
	 * DateVal
	 */
	@javax.persistence.Basic
	@javax.persistence.Column(name = "DateVal")
	public java.sql.Timestamp getDateVal()
	{
		return dateVal;
	}
	
	public void setDateVal(java.sql.Timestamp dateVal)
	{
		this.dateVal = dateVal;
	}
	
	/**
	 * Kept as a nullable Integer, and its getter has no default, so an unset value stays null.
	 */
	private java.lang.Integer isUpdateUpg;
	
	/**
	 * 是否修改
	 */
	@javax.persistence.Basic
	@javax.persistence.Column(name = "IsUpdateUpg")
	public java.lang.Integer getIsUpdateUpg()
	{
		return isUpdateUpg;
	}
	
	public void setIsUpdateUpg(java.lang.Integer isUpdateUpg)
	{
		this.isUpdateUpg = isUpdateUpg;
	}
	
	private java.lang.String zzjgIDUpg;
	
	/**
	 * 修改机构ID
	 */
	@javax.persistence.Basic
	@javax.persistence.Column(name = "ZzjgIDUpg")
	public java.lang.String getZzjgIDUpg()
	{
		return zzjgIDUpg;
	}
	
	public void setZzjgIDUpg(java.lang.String zzjgIDUpg)
	{
		this.zzjgIDUpg = zzjgIDUpg;
	}
	
	private java.sql.Timestamp updateTimeUpg;
	
	/**
	 * 修改时间
	 */
	@javax.persistence.Basic
	@javax.persistence.Column(name = "UpdateTimeUpg")
	public java.sql.Timestamp getUpdateTimeUpg()
	{
		return updateTimeUpg;
	}
	
	public void setUpdateTimeUpg(java.sql.Timestamp updateTimeUpg)
	{
		this.updateTimeUpg = updateTimeUpg;
	}
	
	/**
	 * Distinct from the generated PID: an ordinary column that nothing in this class fills
	 * automatically.
	 */
	private java.lang.Integer pidUpg;
	
	/**
	 * PidUpg
	 */
	@javax.persistence.Basic
	@javax.persistence.Column(name = "PidUpg")
	public java.lang.Integer getPidUpg()
	{
		return pidUpg;
	}
	
	public void setPidUpg(java.lang.Integer pidUpg)
	{
		this.pidUpg = pidUpg;
	}
	
	/**
	 * 显示名称 编号+名称
	 */
	@javax.persistence.Transient
	public String getDspName()
	{
		String retVal;
		// ID null gives the bare name; otherwise the ID is bracketed before the name, as in
		// "(P7)Limit", and a null name prints as "null".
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
	
	@Override
	public boolean equals(Object o)
	{
		// No identity shortcut comes first; the null-PID branch below handles comparison with
		// itself.
		if (!(o instanceof QuanJuCanShuUpg))
		{
			return false;
		}
		
		// 空检查
		Integer thisPID = this.getPID();
		Integer oPID = ((QuanJuCanShuUpg) o).getPID();
		
		// When either PID is null, equality falls back to identity, so a new instance equals only
		// itself.
		if (thisPID == null || oPID == null)
		{
			// 空时仅与自身相等
			return this == o;
		}
		
		// 非空时，采用键值比较
		return thisPID.equals(oPID);
	}
	
	@Override
	public int hashCode()
	{
		Integer retVal = this.getPID();
		// A null PID falls back to the identity hash, in line with the identity equality above; a
		// saved PID of 9 hashes to 9.
		if (retVal == null)
		{
			// 实体值为空时，采用默认的哈希算法(内存地址)
			retVal = super.hashCode();
		}
		return retVal;
	}
	
}
