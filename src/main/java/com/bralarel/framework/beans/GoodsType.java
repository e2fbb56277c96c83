/*
 * JPA entity for a goods type with property-access mapping, a many-to-one link to its
 * GoodsSuperType through the DaLei column, and a lazily loaded set of Goods. The Goods side owns
 * that relation through its wuPingLeiXing property, while this side cascades every operation and
 * deletes orphans. Equality and hashing use the generated PID only.
 */
package com.bralarel.framework.beans;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

@Entity
public class GoodsType {
	private Integer pID;
	private Integer pIDTmp;
	private String goodsTypeID;
	private String goodsTypeName;
	private Boolean yinCan;
	private GoodsSuperType daLei;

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

	public void setYinCan(Boolean yinCan) {
		this.yinCan = yinCan;
	}

	@javax.persistence.Basic
	@Column(name = "YinCan")
	public Boolean getYinCan() {
		if(yinCan == null)
			return false;
		return yinCan;
	}

	@Transient
	public String getDspName() {
		if(this.getGoodsTypeID() == null)
			return this.getGoodsTypeName();
		return String.format("(%s)%s", this.getGoodsTypeID(),
				this.getGoodsTypeName());
	}

	public void setDaLei(GoodsSuperType daLei) {
		this.daLei = daLei;
	}

	/**
	 * The DaLei column holds the key of the referenced GoodsSuperType row.
	 */
	@ManyToOne
	@JoinColumn(name = "DaLei")
	public GoodsSuperType getDaLei() {
		return daLei;
	}

	
	/**
	 * Starts as an empty set so addWuPing works on a new, unsaved type.
	 */
	private Set<Goods> wuPings = new HashSet<Goods>();
	/**
	 * Private, so only the persistence provider replaces the set, for example with its own lazy
	 * collection on load.
	 */
	private void setWuPings(Set<Goods> m) {this.wuPings = m;}
	/**
	 * Updates only this side. Because the mapping is mappedBy, the link is written from the Goods'
	 * wuPingLeiXing property, so that property must also point to this type for the row to be
	 * linked.
	 */
	public void addWuPing(Goods m) {
		this.wuPings.add(m);
	}
	/**
	 * Cascade ALL carries save and delete from the type to its goods, and DELETE_ORPHAN deletes a
	 * Goods row once it is removed from this set.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "wuPingLeiXing")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "WuPing")
	public Set<Goods> getWuPings() {
		return wuPings;
	}
	
	@Override
	public boolean equals(Object o) {
		// There is no same-instance check, so an instance whose PID is null is not equal even to
		// itself. Collection contains or remove calls only find it once the PID is set.
		if (!(o instanceof GoodsType)){
			return false;
		}
		Integer idOne = this.getPID();
		Integer idOther = ((GoodsType)o).getPID();
		if(idOne!=null && idOther!=null){
			return idOne.equals(idOther);
		}
		return false;
	}

	/**
	 * Uses the PID hash for saved rows and the identity hash before the insert assigns one.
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
