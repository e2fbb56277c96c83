/*
 * Persists one card-linked record holding organisation and card identifiers, eight decimal
 * amounts, a boolean flag and the operator with a time. Because @Id sits on a getter, JPA uses
 * property access and reads every value through these getters. As a result, the normalisation done
 * in the getters is also what gets written on flush. Each BigDecimal getter turns null into zero
 * and rescales to ten decimal places, and getCanUseOther reports null as false. Identity, equality
 * and hashing rest only on the database-generated PID.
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

/**
 * 储蓄卡充值记录
 */
@Entity
public class RC_CardChongZhiJiLu
{
	/**
	 * PID
	 */
	private Integer		pID;

	/**
	 * 临时pid
	 */
	private Integer	pIDTmp;

	/**
	 * 编号
	 */
	private String		iD;

	/**
	 * 名称
	 */
	private String		name;

	/**
	 * 经营单位
	 */
	private String		zzjgID;

	/**
	 * 会员卡
	 */
	private String		cardID;

	/**
	 * 储值数量
	 */
	private BigDecimal	saveQty;

	/**
	 * 储值金额
	 */
	private BigDecimal	saveAmount;

	/**
	 * 赠送额
	 */
	private BigDecimal	givingAmount;

	/**
	 * 可用于其他行为
	 */
	private Boolean	canUseOther;

	/**
	 * 实扣储值额累计
	 */
	private BigDecimal	shiKouSaveSumAmt;

	/**
	 * 实扣赠送额累计
	 */
	private BigDecimal	shiKouGivingSumAmt;

	/**
	 * 剩余储值额
	 */
	private BigDecimal	surplusSaveAmount;

	/**
	 * 剩余赠送额
	 */
	private BigDecimal	surplusGivingAmount;

	/**
	 * 回补赠送额累计
	 */
	private BigDecimal	huiBuGivingSumAmt;

	/**
	 * 操作人
	 */
	private String		operatorID;

	/**
	 * 操作日期时间
	 */
	private Timestamp 		operatorTime;

	/**
	 * IDENTITY leaves the PID null until the insert, when the database assigns it.
	 */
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
	 * Declared with precision 19 and scale 10, which leaves nine digits before the decimal point
	 * in generated schema.
	 */
	@Basic
	@Column(name = "SaveQty", precision = 19, scale = 10)
	public BigDecimal getSaveQty()
	{
		// A null quantity reads as zero, so under property access a record saved with nothing set
		// here stores 0 rather than NULL.
		if (saveQty == null)
		{
			return BigDecimal.ZERO;
		}
		// Rounds half-even to ten places: 1.23456789015 becomes 1.2345678902 because the tenth
		// digit 1 is odd, while 0.00000000025 stays 0.0000000002; shorter values are padded with
		// zeros.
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
		// A null flag reads as false, and that false is what gets stored.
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
		// Every amount getter returns scale 10, so BigDecimal.equals between two of them compares
		// value alone. A value built elsewhere at another scale needs compareTo instead.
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

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof RC_CardChongZhiJiLu))
		{
			return false;
		}

		Integer pID1 = getPID();
		Integer pID2 = ((RC_CardChongZhiJiLu) obj).getPID();

		// Two records are equal only when both are saved and share a PID; a null PID on either
		// side gives false.
		return pID1 != null && pID2 != null ? pID1.equals(pID2) : false;
	}

	@Override
	public int hashCode()
	{
		Integer pID_ = getPID();
		// Before insert this is the identity hash and afterwards the PID's int value, so the hash
		// of one object changes when it is first saved.
		return pID_ != null ? pID_.hashCode() : super.hashCode();
	}

	@Transient
	public String getDspName()
	{
		// Transient label: ID "C9" with Name "Gold" gives "(C9)Gold". A present ID with a null
		// Name prints "(C9)null", as String.format renders null.
		return getID() == null ? getName() : String.format("(%s)%s", getID(), getName());
	}
}
