/*
 * Maps one link row tying an NM_DiXBeiBanJia, through the Buffet column, to a CaiPing, through the
 * Food column. It is the owning side of that header's foods set. Equality uses the generated PID,
 * while hashing is a per-class constant.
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
 * NM_DiXBeiBanJiaAndFood entity.
 */
@Entity
public class NM_DiXBeiBanJiaAndFood {

	private Integer pID;
	private Integer pIDTmp;
	private NM_DiXBeiBanJia buffet;
	private CaiPing food;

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

	public void setBuffet(NM_DiXBeiBanJia buffet) {
		this.buffet = buffet;
	}

	@ManyToOne
	@JoinColumn(name = "Buffet")
	public NM_DiXBeiBanJia getBuffet() {
		return buffet;
	}

	public void setFood(CaiPing food) {
		this.food = food;
	}

	@ManyToOne
	@JoinColumn(name = "Food")
	public CaiPing getFood() {
		return food;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof NM_DiXBeiBanJiaAndFood)) return false;
		Integer id1 = getPID();
		Integer id2 = ((NM_DiXBeiBanJiaAndFood) obj).getPID();
		// Unsaved rows never match, so a HashSet keeps each of them as a separate element.
		if (id1 == null || id2 == null) return false;
		return id1.equals(id2);
	}

	/**
	 * Class-based hash, so it stays the same when the insert assigns PID.
	 */
	@Override
	public int hashCode() {
		// Every instance returns the same value, so hash sets rely on equals for each lookup, and
		// equal PIDs trivially share a hash.
		return NM_DiXBeiBanJiaAndFood.class.hashCode();
	}
}
