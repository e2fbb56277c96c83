/*
 * JPA entity holding one rule row: a generated PID, a PIDTmp integer, an ID and Name, a BaoDiZuJin
 * amount and five XiaoShou/TiCheng pairs of decimals. The mapping annotations sit on the getters,
 * so Hibernate uses property access and reads and writes every column through these accessors.
 * Each decimal getter returns zero instead of null and always gives scale 10, so both callers and
 * the stored row see a normalised value. Equality and hashing rest on PID alone.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class MSGC_RentRule
{
	/**
	 * Database-generated key. It stays null until the row is inserted, and equals and hashCode
	 * both depend on it.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private BigDecimal baoDiZuJin;
	private BigDecimal xiaoShou1;
	private BigDecimal tiCheng1;
	private BigDecimal xiaoShou2;
	private BigDecimal tiCheng2;
	private BigDecimal xiaoShou3;
	private BigDecimal tiCheng3;
	private BigDecimal xiaoShou4;
	private BigDecimal tiCheng4;
	private BigDecimal xiaoShou5;
	private BigDecimal tiCheng5;

	public void setPID(Integer pID)
	{
		this.pID = pID;
	}

	/**
	 * With IDENTITY the database assigns PID on insert, so a new instance has no PID until it is
	 * saved and flushed.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID()
	{
		return pID;
	}

	public void setPIDTmp(Integer pIDTmp)
	{
		this.pIDTmp = pIDTmp;
	}
	
	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp()
	{
		return pIDTmp;
	}

	public void setID(String iD)
	{
		this.iD = iD;
	}

	@Basic
	@Column(name = "ID")
	public String getID()
	{
		return iD;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	@Basic
	@Column(name = "Name")
	public String getName()
	{
		return name;
	}

	public void setBaoDiZuJin(BigDecimal baoDiZuJin)
	{
		this.baoDiZuJin = baoDiZuJin;
	}

	/**
	 * The column holds 19 digits with 10 after the point, which leaves at most 9 before it.
	 */
	@Basic
	@Column(name = "BaoDiZuJin", precision = 19, scale = 10)
	public BigDecimal getBaoDiZuJin()
	{
		// A null amount reads as zero. Because Hibernate reads through this getter, an unset
		// amount is also stored as 0 rather than NULL.
		if (baoDiZuJin == null)
		{
			return BigDecimal.ZERO;
		}
		// Rounding to exactly 10 places matches the column scale. For example, 1.5 becomes
		// 1.5000000000, and 0.12345678905 becomes 0.1234567890 because the dropped 5 rounds toward
		// the even digit 0.
		return baoDiZuJin.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setXiaoShou1(BigDecimal xiaoShou1)
	{
		this.xiaoShou1 = xiaoShou1;
	}

	/**
	 * Every XiaoShou and TiCheng getter below uses the same null-to-zero and half-even scale-10
	 * handling as getBaoDiZuJin.
	 */
	@Basic
	@Column(name = "XiaoShou1", precision = 19, scale = 10)
	public BigDecimal getXiaoShou1()
	{
		if (xiaoShou1 == null)
		{
			return BigDecimal.ZERO;
		}
		return xiaoShou1.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setTiCheng1(BigDecimal tiCheng1)
	{
		this.tiCheng1 = tiCheng1;
	}

	@Basic
	@Column(name = "TiCheng1", precision = 19, scale = 10)
	public BigDecimal getTiCheng1()
	{
		if (tiCheng1 == null)
		{
			return BigDecimal.ZERO;
		}
		return tiCheng1.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setXiaoShou2(BigDecimal xiaoShou2)
	{
		this.xiaoShou2 = xiaoShou2;
	}

	@Basic
	@Column(name = "XiaoShou2", precision = 19, scale = 10)
	public BigDecimal getXiaoShou2()
	{
		if (xiaoShou2 == null)
		{
			return BigDecimal.ZERO;
		}
		return xiaoShou2.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setTiCheng2(BigDecimal tiCheng2)
	{
		this.tiCheng2 = tiCheng2;
	}

	@Basic
	@Column(name = "TiCheng2", precision = 19, scale = 10)
	public BigDecimal getTiCheng2()
	{
		if (tiCheng2 == null)
		{
			return BigDecimal.ZERO;
		}
		return tiCheng2.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setXiaoShou3(BigDecimal xiaoShou3)
	{
		this.xiaoShou3 = xiaoShou3;
	}

	@Basic
	@Column(name = "XiaoShou3", precision = 19, scale = 10)
	public BigDecimal getXiaoShou3()
	{
		if (xiaoShou3 == null)
		{
			return BigDecimal.ZERO;
		}
		return xiaoShou3.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setTiCheng3(BigDecimal tiCheng3)
	{
		this.tiCheng3 = tiCheng3;
	}

	@Basic
	@Column(name = "TiCheng3", precision = 19, scale = 10)
	public BigDecimal getTiCheng3()
	{
		if (tiCheng3 == null)
		{
			return BigDecimal.ZERO;
		}
		return tiCheng3.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setXiaoShou4(BigDecimal xiaoShou4)
	{
		this.xiaoShou4 = xiaoShou4;
	}

	@Basic
	@Column(name = "XiaoShou4", precision = 19, scale = 10)
	public BigDecimal getXiaoShou4()
	{
		if (xiaoShou4 == null)
		{
			return BigDecimal.ZERO;
		}
		return xiaoShou4.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setTiCheng4(BigDecimal tiCheng4)
	{
		this.tiCheng4 = tiCheng4;
	}

	@Basic
	@Column(name = "TiCheng4", precision = 19, scale = 10)
	public BigDecimal getTiCheng4()
	{
		if (tiCheng4 == null)
		{
			return BigDecimal.ZERO;
		}
		return tiCheng4.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setXiaoShou5(BigDecimal xiaoShou5)
	{
		this.xiaoShou5 = xiaoShou5;
	}

	@Basic
	@Column(name = "XiaoShou5", precision = 19, scale = 10)
	public BigDecimal getXiaoShou5()
	{
		if (xiaoShou5 == null)
		{
			return BigDecimal.ZERO;
		}
		return xiaoShou5.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setTiCheng5(BigDecimal tiCheng5)
	{
		this.tiCheng5 = tiCheng5;
	}

	@Basic
	@Column(name = "TiCheng5", precision = 19, scale = 10)
	public BigDecimal getTiCheng5()
	{
		if (tiCheng5 == null)
		{
			return BigDecimal.ZERO;
		}
		return tiCheng5.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/**
	 * Not mapped to a column. With ID "A01" and name "Rent" it returns "(A01)Rent". Without an ID
	 * it returns the name alone, and a null name inside the format prints as "null".
	 */
	@Transient
	public String getDspName()
	{
		if (this.getID() == null)
		{
			return this.getName();
		}
		return String.format("(%s)%s", this.getID(), this.getName());
	}

	/**
	 * Two instances are equal only when both carry a non-null PID and the PIDs match. Objects not
	 * yet inserted therefore compare unequal.
	 */
	public boolean equals(Object other)
	{
		if (!(other instanceof MSGC_RentRule))
		{
			return false;
		}

		Integer _this = this.getPID();
		Integer _other = ((MSGC_RentRule) other).getPID();

		if (_this == null || _other == null)
		{
			return false;
		}

		return (_this.equals(_other));
	}

	/**
	 * Once a PID exists its value is the hash, and before that the identity hash is used. An
	 * instance's hash therefore changes when it is first saved.
	 */
	public int hashCode()
	{
		Integer id = this.getPID();
		if (id != null)
		{
			return id;
		}
		else
		{
			return super.hashCode();
		}
	}
}
