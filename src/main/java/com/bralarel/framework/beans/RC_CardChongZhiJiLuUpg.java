/*
 * Carries every column of RC_CardChongZhiJiLu, with the same getter behaviour, and adds
 * IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and PidUpg, which pass through unchanged. With @Id on a
 * getter, JPA uses property access, so values are read through the getters on flush. Each
 * BigDecimal amount is therefore stored as zero when null and rounded half-even to ten places, and
 * CanUseOther is stored as false when null. Equality and hashing rest only on the
 * database-generated PID, as in the other entities here.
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
public class RC_CardChongZhiJiLuUpg
{

      /**
       * Null until the insert, when the database fills it through the IDENTITY mapping on the
       * getter.
       */
      private Integer pID;

	  /**
		 * 临时pid
		 */
		private Integer	pIDTmp;

      private String iD;

      private String name;

      private String zzjgID;

      private String cardID;

      /**
       * This and the other BigDecimal fields may hold null, but their getters return zero in that
       * case.
       */
      private BigDecimal saveQty;

      private BigDecimal saveAmount;

      private BigDecimal givingAmount;

      private Boolean canUseOther;

      private BigDecimal shiKouSaveSumAmt;

      private BigDecimal shiKouGivingSumAmt;

      private BigDecimal surplusSaveAmount;

      private BigDecimal surplusGivingAmount;

      private BigDecimal huiBuGivingSumAmt;

      private String operatorID;

      private Timestamp operatorTime;

      /**
       * The four Upg fields have plain getters, so unlike the amounts a null here is stored as
       * NULL.
       */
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
	@Column(name = "ZzjgID")
	public String getZzjgID()
	{
		return zzjgID;
	}

	public void setZzjgID(String val)
	{
		zzjgID = val;
	}

	@Basic
	@Column(name = "CardID")
	public String getCardID()
	{
		return cardID;
	}

	public void setCardID(String val)
	{
		cardID = val;
	}

	/**
	 * Precision 19 with scale 10 leaves nine digits before the decimal point in generated schema.
	 */
	@Basic
	@Column(name = "SaveQty", precision = 19, scale = 10)
	public BigDecimal getSaveQty()
	{
		// Null reads as zero, and under property access zero is what gets written.
		if (saveQty == null)
		{
			return BigDecimal.ZERO;
		}
		// Half-even to ten places: 2.5 becomes 2.5000000000, and 3.00000000005 becomes
		// 3.0000000000 because the tenth digit 0 is even.
		return this.saveQty.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setSaveQty(BigDecimal val)
	{
		saveQty = val;
	}

	@Basic
	@Column(name = "SaveAmount", precision = 19, scale = 10)
	public BigDecimal getSaveAmount()
	{
		if (saveAmount == null)
		{
			return BigDecimal.ZERO;
		}
		return this.saveAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setSaveAmount(BigDecimal val)
	{
		saveAmount = val;
	}

	@Basic
	@Column(name = "GivingAmount", precision = 19, scale = 10)
	public BigDecimal getGivingAmount()
	{
		if (givingAmount == null)
		{
			return BigDecimal.ZERO;
		}
		return this.givingAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setGivingAmount(BigDecimal val)
	{
		givingAmount = val;
	}

	@Basic
	@Column(name = "CanUseOther")
	public Boolean getCanUseOther()
	{
		// A null flag reads and persists as false.
		if (canUseOther == null)
		{
			return false;
		}
		return canUseOther;
	}

	public void setCanUseOther(Boolean val)
	{
		canUseOther = val;
	}

	@Basic
	@Column(name = "ShiKouSaveSumAmt", precision = 19, scale = 10)
	public BigDecimal getShiKouSaveSumAmt()
	{
		if (shiKouSaveSumAmt == null)
		{
			return BigDecimal.ZERO;
		}
		return this.shiKouSaveSumAmt.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setShiKouSaveSumAmt(BigDecimal val)
	{
		shiKouSaveSumAmt = val;
	}

	@Basic
	@Column(name = "ShiKouGivingSumAmt", precision = 19, scale = 10)
	public BigDecimal getShiKouGivingSumAmt()
	{
		if (shiKouGivingSumAmt == null)
		{
			return BigDecimal.ZERO;
		}
		return this.shiKouGivingSumAmt.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setShiKouGivingSumAmt(BigDecimal val)
	{
		shiKouGivingSumAmt = val;
	}

	@Basic
	@Column(name = "SurplusSaveAmount", precision = 19, scale = 10)
	public BigDecimal getSurplusSaveAmount()
	{
		if (surplusSaveAmount == null)
		{
			return BigDecimal.ZERO;
		}
		// Sharing scale 10 with the other amount getters keeps BigDecimal.equals consistent
		// between them; compare against outside values with compareTo.
		return this.surplusSaveAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setSurplusSaveAmount(BigDecimal val)
	{
		surplusSaveAmount = val;
	}

	@Basic
	@Column(name = "SurplusGivingAmount", precision = 19, scale = 10)
	public BigDecimal getSurplusGivingAmount()
	{
		if (surplusGivingAmount == null)
		{
			return BigDecimal.ZERO;
		}
		return this.surplusGivingAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setSurplusGivingAmount(BigDecimal val)
	{
		surplusGivingAmount = val;
	}

	@Basic
	@Column(name = "HuiBuGivingSumAmt", precision = 19, scale = 10)
	public BigDecimal getHuiBuGivingSumAmt()
	{
		if (huiBuGivingSumAmt == null)
		{
			return BigDecimal.ZERO;
		}
		return this.huiBuGivingSumAmt.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setHuiBuGivingSumAmt(BigDecimal val)
	{
		huiBuGivingSumAmt = val;
	}

	@Basic
	@Column(name = "OperatorID")
	public String getOperatorID()
	{
		return operatorID;
	}

	public void setOperatorID(String val)
	{
		operatorID = val;
	}

	@Basic
	@Column(name = "OperatorTime")
	public Timestamp getOperatorTime()
	{
		return operatorTime;
	}

	public void setOperatorTime(Timestamp val)
	{
		operatorTime = val;
	}

	/**
	 * Returned as stored, null included, with no default.
	 */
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
        if (!(obj instanceof RC_CardChongZhiJiLuUpg)) return false;

        Integer pID1 = getPID();
        Integer pID2 = ((RC_CardChongZhiJiLuUpg) obj).getPID();

	    // False unless both PIDs are non-null and equal, so unsaved records never match.
	    return pID1 != null && pID2 != null ? pID1.equals(pID2) : false;
	 }

	@Override
	public int hashCode()
	{
		Integer pID_ = getPID();
		// Switches from identity hash to the PID's value once the insert assigns a PID.
		return pID_ != null ? pID_.hashCode() : super.hashCode();
	}

	@Transient
	public String getDspName()
	{
		// ID "B2" with Name "Card" yields "(B2)Card", and a null ID yields Name alone. The getter
		// is not mapped to a column.
		return getID() == null ? getName() : String.format("(%s)%s", getID(), getName());
	}
}
