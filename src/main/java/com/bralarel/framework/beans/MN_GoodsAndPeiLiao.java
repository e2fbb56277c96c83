/*
 * Maps one row that ties two Goods records together, one through the ChengPing column and one
 * through PeiLiao, with an Amount, a MaxAmount and optional Warehouse and RenShiBuMen references.
 * Mapping annotations sit on the getters, so the persistence provider reads and writes every
 * column through these accessors. The defaults those getters apply are therefore what gets stored.
 * Identity rests only on the database-generated PID, which equals and hashCode both read.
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
import javax.persistence.Transient;

/**
 * MN_GoodsAndPeiLiao entity.
 */
@Entity
public class MN_GoodsAndPeiLiao {

	/**
	 * Null until the database assigns it on insert (IDENTITY); this is the value equals and
	 * hashCode compare.
	 */
	private Integer pID;
	/**
	 * Plain nullable integer column with no generation and no part in equality.
	 */
	private Integer pIDTmp;
	private String iD;
	private String name;
	private Goods chengPing;
	private Goods peiLiao;
	private String unit;
	private BigDecimal amount;
	private BigDecimal maxAmount;
	private Warehouse autoSubWarehouse;
	private RenShiBuMen autoSubBuMen;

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

	public void setID(String iD) {
		this.iD = iD;
	}

	@Basic
	@Column(name = "ID")
	public String getID() {
		return iD;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Basic
	@Column(name = "Name")
	public String getName() {
		return name;
	}

	public void setChengPing(Goods chengPing) {
		this.chengPing = chengPing;
	}

	@ManyToOne
	@JoinColumn(name = "ChengPing")
	public Goods getChengPing() {
		return chengPing;
	}

	public void setPeiLiao(Goods peiLiao) {
		this.peiLiao = peiLiao;
	}

	@ManyToOne
	@JoinColumn(name = "PeiLiao")
	public Goods getPeiLiao() {
		return peiLiao;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	@Basic
	@Column(name = "Unit")
	public String getUnit() {
		return unit;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	@Basic
	@Column(name = "Amount", precision = 19, scale = 10)
	public BigDecimal getAmount() {
		// A null amount comes back as BigDecimal.ZERO with scale 0, not 10, and because the
		// provider reads through this getter it is also flushed to the column as 0.
		if (amount == null) {
			return BigDecimal.ZERO;
		}
		// Pads or rounds to the column's 10 decimal places, e.g. 1.5 becomes 1.5000000000 and
		// 0.12345678915 becomes 0.1234567892, since half-even sends the tie toward the even digit
		// 2.
		return amount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setMaxAmount(BigDecimal maxAmount) {
		this.maxAmount = maxAmount;
	}

	@Basic
	@Column(name = "MaxAmount", precision = 19, scale = 10)
	public BigDecimal getMaxAmount() {
		// Same null-to-zero and scale-10 rule as getAmount.
		if (maxAmount == null) {
			return BigDecimal.ZERO;
		}
		return maxAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setAutoSubWarehouse(Warehouse autoSubWarehouse) {
		this.autoSubWarehouse = autoSubWarehouse;
	}

	@ManyToOne
	@JoinColumn(name = "AutoSubWarehouse")
	public Warehouse getAutoSubWarehouse() {
		return autoSubWarehouse;
	}

	public void setAutoSubBuMen(RenShiBuMen autoSubBuMen) {
		this.autoSubBuMen = autoSubBuMen;
	}

	@ManyToOne
	@JoinColumn(name = "AutoSubBuMen")
	public RenShiBuMen getAutoSubBuMen() {
		return autoSubBuMen;
	}

	/**
	 * "(ID)Name", or the name alone while the ID is null.
	 */
	@Transient
	public String getDspName() {
		if (getID() == null) {
			return getName();
		}
		// A null name still formats, e.g. "(A01)null" for ID "A01".
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MN_GoodsAndPeiLiao)) return false;
		Integer id1 = getPID();
		Integer id2 = ((MN_GoodsAndPeiLiao) obj).getPID();
		// An instance without PID is never equal to anything, itself included.
		if (id1 == null || id2 == null) return false;
		return id1.equals(id2);
	}

	/**
	 * Identity hash until the insert assigns PID.
	 */
	@Override
	public int hashCode() {
		Integer id = getPID();
		if (id != null) return id;
		return super.hashCode();
	}
}
