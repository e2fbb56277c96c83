/*
 * Maps one link row joining an NM_Buffet, through the Buffet column, to a CaiPingExt, through the
 * Food column. NM_Buffet's foods set holds only NM_BuffetAndFood, so these rows lie outside that
 * set's cascade and orphan removal and are saved and deleted on their own. Equality and hashing
 * use only the generated PID.
 */
package com.bralarel.framework.beans;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * NM_BuffetAndFoodExt entity.
 */
@Entity
public class NM_BuffetAndFoodExt {

	private Integer pID;
	private Integer pIDTmp;
	private NM_Buffet buffet;
	private CaiPingExt food;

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

	public void setBuffet(NM_Buffet buffet) {
		this.buffet = buffet;
	}

	@ManyToOne
	@JoinColumn(name = "Buffet")
	public NM_Buffet getBuffet() {
		return buffet;
	}

	/**
	 * Takes CaiPingExt, not CaiPing as in NM_BuffetAndFood, though the join column has the same
	 * name, Food.
	 */
	public void setFood(CaiPingExt food) {
		this.food = food;
	}

	@ManyToOne
	@JoinColumn(name = "Food")
	public CaiPingExt getFood() {
		return food;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof NM_BuffetAndFoodExt)) return false;
		Integer id1 = getPID();
		Integer id2 = ((NM_BuffetAndFoodExt) obj).getPID();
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
