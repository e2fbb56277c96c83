/*
 * JPA entity that links two CaiPingExt rows through the MainCai and SubCai foreign keys and holds
 * a unit and three decimal quantities. The @Id annotation sits on a getter, so the provider uses
 * property access and reads each column through the getters on flush. That means the getters'
 * null-to-zero and rescaling rules decide what is stored. Identity rests on the database-generated
 * PID alone.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * MN_CaiAndSubCaiExt entity.
 */
@Entity
public class MN_CaiAndSubCaiExt {

	private Integer pID;
	private Integer pIDTmp;
	private CaiPingExt mainCai;
	private CaiPingExt subCai;
	private String unit;
	private BigDecimal price;
	private BigDecimal amount;
	private BigDecimal maxAmount;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		return pID;
	}

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}

	public void setMainCai(CaiPingExt mainCai) {
		this.mainCai = mainCai;
	}

	@ManyToOne
	@JoinColumn(name = "MainCai")
	public CaiPingExt getMainCai() {
		return mainCai;
	}

	public void setSubCai(CaiPingExt subCai) {
		this.subCai = subCai;
	}

	@ManyToOne
	@JoinColumn(name = "SubCai")
	public CaiPingExt getSubCai() {
		return subCai;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	@Basic
	@Column(name = "Unit")
	public String getUnit() {
		return unit;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	/**
	 * A null price yields BigDecimal.ZERO, whose scale is 0, not 10. Other values round half-even
	 * to ten places, so 1.00000000015 becomes 1.0000000002 while 1.00000000005 becomes
	 * 1.0000000000.
	 */
	@Basic
	@Column(name = "Price", precision = 19, scale = 10)
	public BigDecimal getPrice() {
		if (price == null) {
			return BigDecimal.ZERO;
		}
		return price.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	@Basic
	@Column(name = "Amount", precision = 19, scale = 10)
	public BigDecimal getAmount() {
		if (amount == null) {
			return BigDecimal.ZERO;
		}
		return amount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setMaxAmount(BigDecimal maxAmount) {
		this.maxAmount = maxAmount;
	}

	/**
	 * Follows the same rule as getPrice, so a null maxAmount is written to the column as 0.
	 */
	@Basic
	@Column(name = "MaxAmount", precision = 19, scale = 10)
	public BigDecimal getMaxAmount() {
		if (maxAmount == null) {
			return BigDecimal.ZERO;
		}
		return maxAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@Override
	public boolean equals(Object obj) {
		// Only two instances that both hold a non-null PID can match; a null obj fails instanceof
		// and yields false.
		if (!(obj instanceof MN_CaiAndSubCaiExt)) return false;
		Integer id1 = getPID();
		Integer id2 = ((MN_CaiAndSubCaiExt) obj).getPID();
		if (id1 == null || id2 == null) return false;
		return id1.equals(id2);
	}

	/**
	 * Identity hash until the insert assigns PID.
	 */
	@Override
	public int hashCode() {
		// PID 42 hashes to 42 through unboxing.
		Integer id = getPID();
		if (id != null) return id;
		return super.hashCode();
	}
}
