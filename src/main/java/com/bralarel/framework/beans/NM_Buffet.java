/*
 * Maps a priced entry with ID, Name, a Price held at 10 decimal places and a CanYiDaZhe flag. It
 * also holds the set of NM_BuffetAndFood rows that point back at it, but that set is the inverse
 * side: each row's Buffet join column carries the link. Saving the buffet cascades to its rows,
 * and rows dropped from the set are deleted as orphans. Getters carry the mapping, so a null Price
 * or flag is stored as 0 or false.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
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
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

/**
 * NM_Buffet entity.
 */
@Entity
public class NM_Buffet {

	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private BigDecimal price;
	private Boolean canYiDaZhe;
	/**
	 * Starts empty rather than null, so addFood works on a new, unsaved instance.
	 */
	private Set<NM_BuffetAndFood> foods = new HashSet<NM_BuffetAndFood>();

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

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	@Basic
	@Column(name = "Price", precision = 19, scale = 10)
	public BigDecimal getPrice() {
		// A null price reads, and is flushed, as ZERO at scale 0.
		if (price == null) {
			return BigDecimal.ZERO;
		}
		// 38 becomes 38.0000000000; longer fractions round half-even to 10 places.
		return price.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setCanYiDaZhe(Boolean canYiDaZhe) {
		this.canYiDaZhe = canYiDaZhe;
	}

	@Basic
	@Column(name = "CanYiDaZhe")
	public Boolean getCanYiDaZhe() {
		if (canYiDaZhe == null) {
			return Boolean.FALSE;
		}
		return canYiDaZhe;
	}

	public void addFood(NM_BuffetAndFood food) {
		// Only this side changes; the child also needs setBuffet, because its join column is
		// written from that field, not from this set.
		this.foods.add(food);
	}

	/**
	 * Private and uncalled here; the provider uses it through property access to install the
	 * loaded collection.
	 */
	private void setFoods(Set<NM_BuffetAndFood> foods) {
		this.foods = foods;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "buffet")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	public Set<NM_BuffetAndFood> getFoods() {
		return foods;
	}

	/**
	 * "(ID)Name", or the name alone while the ID is null.
	 */
	@Transient
	public String getDspName() {
		if (getID() == null) {
			return getName();
		}
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof NM_Buffet)) return false;
		Integer id1 = getPID();
		Integer id2 = ((NM_Buffet) obj).getPID();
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
