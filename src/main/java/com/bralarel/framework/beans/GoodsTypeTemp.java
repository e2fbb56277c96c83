/*
 * Flat entity with the same columns as GoodsType, except that DaLei is a raw Integer rather than a
 * GoodsSuperType relation and there is no Goods collection. It keeps the null-to-false YinCan
 * rule, the "(ID)name" display name and the PID-based equality used by the other goods entities.
 */
package com.bralarel.framework.beans;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class GoodsTypeTemp {
	private Integer pID;
	private Integer pIDTmp;
	private String goodsTypeID;
	private String goodsTypeName;
	/**
	 * No entity relation is mapped, so the DaLei column is read and written as a bare number.
	 */
	private Integer daLei;
	private Boolean yinCan;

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

	@javax.persistence.Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}

	public void setGoodsTypeID(String goodsTypeID) {
		this.goodsTypeID = goodsTypeID;
	}

	@javax.persistence.Basic
	@Column(name = "GoodsTypeID")
	public String getGoodsTypeID() {
		return goodsTypeID;
	}

	public void setGoodsTypeName(String goodsTypeName) {
		this.goodsTypeName = goodsTypeName;
	}

	@javax.persistence.Basic
	@Column(name = "GoodsTypeName")
	public String getGoodsTypeName() {
		return goodsTypeName;
	}

	public void setDaLei(Integer daLei) {
		this.daLei = daLei;
	}

	@javax.persistence.Basic
	@Column(name = "DaLei")
	public Integer getDaLei() {
		return daLei;
	}

	public void setYinCan(Boolean yinCan) {
		this.yinCan = yinCan;
	}

	@javax.persistence.Basic
	@Column(name = "YinCan")
	public Boolean getYinCan() {
		// Null reads as false, so saving writes false rather than NULL.
		if(yinCan == null)
			return false;
		return yinCan;
	}

	/**
	 * Gives "(T01)Grain" for goodsTypeID "T01" and name "Grain", or the name alone when the ID is
	 * null.
	 */
	@Transient
	public String getDspName() {
		if(this.getGoodsTypeID() == null)
			return this.getGoodsTypeName();
		return String.format("(%s)%s", this.getGoodsTypeID(),
				this.getGoodsTypeName());
	}

	@Override
	public boolean equals(Object o) {
		// An instance whose PID is null equals nothing, itself included, since there is no
		// same-instance check.
		if (!(o instanceof GoodsTypeTemp)){
			return false;
		}
		Integer idOne = this.getPID();
		Integer idOther = ((GoodsTypeTemp)o).getPID();
		if(idOne!=null && idOther!=null){
			return idOne.equals(idOther);
		}
		return false;
	}

	/**
	 * Uses the PID hash when present and the identity hash before the insert assigns one, so the
	 * value changes at save.
	 */
	@Override
	public int hashCode() {
		Integer id = this.getPID();
		if(id!=null){
			return id.hashCode();
		}
		return super.hashCode();
	}
}
