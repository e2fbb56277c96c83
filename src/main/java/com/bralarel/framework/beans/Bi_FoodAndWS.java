/*
 * Maps a row linking a dish (CaiPing), a print workstation and a meal period through three
 * many-to-one join columns, with a database-generated PID. Equality and hashing rest on PID alone.
 * While PID is null, equals returns false for every argument, the same instance included.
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
 * Bi_FoodAndWS entity.
 */
@Entity
public class Bi_FoodAndWS {

	private Integer pID;
	private Integer pIDTmp;
	private CaiPing food;
	private Prn_WorkStation workStation;
	private YongCanShiDuan canDuan;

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

	public void setFood(CaiPing food) {
		this.food = food;
	}

	@ManyToOne
	@JoinColumn(name = "Food")
	public CaiPing getFood() {
		return food;
	}

	public void setWorkStation(Prn_WorkStation workStation) {
		this.workStation = workStation;
	}

	@ManyToOne
	@JoinColumn(name = "WorkStation")
	public Prn_WorkStation getWorkStation() {
		return workStation;
	}

	public void setCanDuan(YongCanShiDuan canDuan) {
		this.canDuan = canDuan;
	}

	@ManyToOne
	@JoinColumn(name = "CanDuan")
	public YongCanShiDuan getCanDuan() {
		return canDuan;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Bi_FoodAndWS)) return false;
		Integer id1 = getPID();
		Integer id2 = ((Bi_FoodAndWS) obj).getPID();
		// Two unsaved rows never match, even if they link the same dish, workstation and period.
		if (id1 == null || id2 == null) return false;
		return id1.equals(id2);
	}

	/**
	 * Identity hash until the insert assigns PID.
	 */
	@Override
	public int hashCode() {
		// The hash changes from identity to PID when the insert assigns one, so an instance added
		// to a HashSet before saving is not found there afterwards.
		Integer id = getPID();
		if (id != null) return id;
		return super.hashCode();
	}
}
