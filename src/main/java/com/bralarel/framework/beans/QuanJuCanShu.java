/*
 * JPA entity for one row of named values: a generated integer key, an ID, a name and typed value
 * slots (three strings, an integer, a boolean, a decimal and a timestamp). The mappings sit on the
 * getters, so the provider reads and writes state through them, and the boolean and decimal
 * getters substitute defaults for null. equals and hashCode rest on PID alone, and getDspName
 * joins ID and name for display.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;

@javax.persistence.Entity
public class QuanJuCanShu
{
	/**
	 * Filled by the database on insert through IDENTITY generation, so it stays null until the
	 * entity is saved.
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
		// A null column reads as false, so callers cannot tell an unset flag from false.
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
		// Null yields ZERO at scale 0; stored values are rescaled to the column's 10 places,
		// half-even, so 0.12345678905 becomes 0.1234567890 because the kept digit 0 is even.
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
	 * 显示名称 编号+名称
	 */
	@javax.persistence.Transient
	public String getDspName()
	{
		String retVal;
		// With ID null the plain name is returned; otherwise ID "A01" and name "Rate" give
		// "(A01)Rate".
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
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof QuanJuCanShu))
		{
			return false;
		}
		
		// 空检查
		Integer thisPID = this.getPID();
		Integer oPID = ((QuanJuCanShu) o).getPID();
		
		// An entity without PID never equals another instance; only the identity check above makes
		// an instance equal to itself.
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
		// Without PID the identity hash is used; with one, the PID value itself is the hash, so
		// PID 42 hashes to 42.
		if (retVal == null)
		{
			// 实体值为空时，采用默认的哈希算法(内存地址)
			retVal = super.hashCode();
		}
		return retVal;
	}
	
}
