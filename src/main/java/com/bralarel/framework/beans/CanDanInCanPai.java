/*
 * Maps a JPA join entity that pairs one CaiDan with one CanPai through the CaiD and CanP
 * foreign-key columns, and also carries its own code and name. It is the owning side of the set in
 * CanPai.getCanDanInCanPs, which is mapped by canP. getDspName joins the code and name for
 * display. Equality and hashing rest on the generated PID.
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
import javax.persistence.Transient;

/**
 * CanDanInCanPai entity.
 */
@Entity
public class CanDanInCanPai {

	private Integer pID;
	private Integer pIDTmp;
	private String canDanInCanPaiID;
	private String canDanInCanPaiName;
	private CaiDan caiD;
	private CanPai canP;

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

	public void setCanDanInCanPaiID(String canDanInCanPaiID) {
		this.canDanInCanPaiID = canDanInCanPaiID;
	}

	@Basic
	@Column(name = "CanDanInCanPaiID")
	public String getCanDanInCanPaiID() {
		return canDanInCanPaiID;
	}

	public void setCanDanInCanPaiName(String canDanInCanPaiName) {
		this.canDanInCanPaiName = canDanInCanPaiName;
	}

	@Basic
	@Column(name = "CanDanInCanPaiName")
	public String getCanDanInCanPaiName() {
		return canDanInCanPaiName;
	}

	public void setCaiD(CaiDan caiD) {
		this.caiD = caiD;
	}

	@ManyToOne
	@JoinColumn(name = "CaiD")
	public CaiDan getCaiD() {
		return caiD;
	}

	/**
	 * This field writes the CanP column, so a row added to CanPai's set is linked only after this
	 * is set.
	 */
	public void setCanP(CanPai canP) {
		this.canP = canP;
	}

	@ManyToOne
	@JoinColumn(name = "CanP")
	public CanPai getCanP() {
		return canP;
	}

	/**
	 * "(ID)Name", or the name alone while the ID is null.
	 */
	@Transient
	public String getDspName() {
		if (getCanDanInCanPaiID() == null) {
			return getCanDanInCanPaiName();
		}
		// Code "L1" and name "Lunch" give "(L1)Lunch"; an empty code gives "()Lunch".
		return String.format("(%s)%s", getCanDanInCanPaiID(), getCanDanInCanPaiName());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CanDanInCanPai)) return false;
		Integer id1 = getPID();
		Integer id2 = ((CanDanInCanPai) obj).getPID();
		// Returns false if either PID is null, so unsaved link rows never match.
		if (id1 == null || id2 == null) return false;
		return id1.equals(id2);
	}

	/**
	 * Identity hash until the insert assigns PID.
	 */
	@Override
	public int hashCode() {
		Integer id = getPID();
		// A PID of 42 hashes to 42, so equal PIDs give equal hashes, as equals requires.
		if (id != null) return id;
		return super.hashCode();
	}
}
