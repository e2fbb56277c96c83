/*
 * Persists a record with a rule code, a member-type string, a decimal Integral, a MaxNumOfExc
 * count and four Upg columns. Because @Id sits on a getter, JPA uses property access, so values
 * pass through the getters on flush. Only Integral is normalised; the other getters return what
 * was set. Equality and hashing depend solely on the database-generated PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class RC_CardExchangeStoredValueModeUpg
{
      /**
       * Null until the database assigns it at insert through IDENTITY generation.
       */
      private Integer pID;

	  /**
		 * 临时pid
		 */
		private Integer	pIDTmp;

      private String iD;

      private String name;

      private Integer exchangeRule;

      private String memberType;

      private BigDecimal integral;

      private Integer maxNumOfExc;

      private Integer isUpdateUpg;

      private String zzjgIDUpg;

      private Timestamp updateTimeUpg;

      private Integer pidUpg;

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

	@Basic
	@Column(name = "ExchangeRule")
	public Integer getExchangeRule()
	{
		return exchangeRule;
	}

	public void setExchangeRule(Integer val)
	{
		exchangeRule = val;
	}

	@Basic
	@Column(name = "MemberType")
	public String getMemberType()
	{
		return memberType;
	}

	public void setMemberType(String val)
	{
		memberType = val;
	}

	@Basic
	@Column(name = "Integral", precision = 19, scale = 10)
	public BigDecimal getIntegral()
	{
		// A null Integral reads and persists as zero, whereas ExchangeRule and MaxNumOfExc return
		// null untouched.
		if (integral == null)
		{
			return BigDecimal.ZERO;
		}
		// Rounds half-even to ten places: 12.34567890125 becomes 12.3456789012 because the tenth
		// digit 2 is even.
		return this.integral.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setIntegral(BigDecimal val)
	{
		integral = val;
	}

	@Basic
	@Column(name = "MaxNumOfExc")
	public Integer getMaxNumOfExc()
	{
		return maxNumOfExc;
	}

	public void setMaxNumOfExc(Integer val)
	{
		maxNumOfExc = val;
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
        if (!(obj instanceof RC_CardExchangeStoredValueModeUpg)) return false;

        Integer pID1 = getPID();
        Integer pID2 = ((RC_CardExchangeStoredValueModeUpg) obj).getPID();

	    // Equal only when both PIDs are set and equal; any null PID gives false.
	    return pID1 != null && pID2 != null ? pID1.equals(pID2) : false;
	 }

	@Override
	public int hashCode()
	{
		Integer pID_ = getPID();
		// The hash changes from identity to the PID's value when the record is first inserted.
		return pID_ != null ? pID_.hashCode() : super.hashCode();
	}

	@Transient
	public String getDspName()
	{
		// ID "X1" with Name "Gold" gives "(X1)Gold"; without an ID only the Name is returned.
		return getID() == null ? getName() : String.format("(%s)%s", getID(), getName());
	}
}
