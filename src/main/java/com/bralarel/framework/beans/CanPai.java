/*
 * Maps a JPA entity with a generated key, a second integer column, a code, a name and a lazily
 * loaded set of CanDanInCanPai link rows. Each of those rows holds the link through its canP
 * property. Cascade ALL and delete-orphan tie the link rows to this row. Equality and hashing
 * depend on the generated PID.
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
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

/**
 * CanPai entity.
 */
@Entity
public class CanPai {

	private Integer pID;
	private Integer pIDTmp;
	private String canPaiID;
	private String canPaiName;
	/**
	 * Starts empty so addCanDanInCanP works on new objects; Hibernate replaces it on load through
	 * the private setter.
	 */
	private Set<CanDanInCanPai> canDanInCanPs = new HashSet<CanDanInCanPai>();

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

	public void setCanPaiID(String canPaiID) {
		this.canPaiID = canPaiID;
	}

	@Basic
	@Column(name = "CanPaiID")
	public String getCanPaiID() {
		return canPaiID;
	}

	public void setCanPaiName(String canPaiName) {
		this.canPaiName = canPaiName;
	}

	@Basic
	@Column(name = "CanPaiName")
	public String getCanPaiName() {
		return canPaiName;
	}

	/**
	 * Adds to this side only; CanDanInCanPai.setCanP must also point here, because that side
	 * writes the CanP column.
	 */
	public void addCanDanInCanP(CanDanInCanPai canDanInCanP) {
		this.canDanInCanPs.add(canDanInCanP);
	}

	private void setCanDanInCanPs(Set<CanDanInCanPai> canDanInCanPs) {
		this.canDanInCanPs = canDanInCanPs;
	}

	/**
	 * Removing a link row from this set deletes it at flush, so change the returned set in place
	 * instead of swapping it.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "canP")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	public Set<CanDanInCanPai> getCanDanInCanPs() {
		return canDanInCanPs;
	}

	/**
	 * "(ID)Name", or the name alone while the ID is null.
	 */
	@Transient
	public String getDspName() {
		if (getCanPaiID() == null) {
			return getCanPaiName();
		}
		// Code "M1" and name "Main" give "(M1)Main"; a null name still prints as "(M1)null".
		return String.format("(%s)%s", getCanPaiID(), getCanPaiName());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CanPai)) return false;
		Integer id1 = getPID();
		Integer id2 = ((CanPai) obj).getPID();
		// No PID on either side means the rows are not equal.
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
