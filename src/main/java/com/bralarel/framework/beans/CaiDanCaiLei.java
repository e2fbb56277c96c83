/*
 * JPA entity linking one CaiDan through column CaiD to one CaiLei through column CaiL, with a
 * generated PID and its own ID and name columns. Its caiD property owns the link behind
 * CaiDan.getCaiDanCaiLs, so setting it is what writes the relationship. Equality compares PIDs,
 * while hashing uses one class-wide constant.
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
 * CaiDanCaiLei entity.
 */
@Entity
public class CaiDanCaiLei {

	private Integer pID;
	private Integer pIDTmp;
	private String caiDanCaiLeiID;
	private String caiDanCaiLeiName;
	private CaiDan caiD;
	private CaiLei caiL;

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

	public void setCaiDanCaiLeiID(String caiDanCaiLeiID) {
		this.caiDanCaiLeiID = caiDanCaiLeiID;
	}

	@Basic
	@Column(name = "CaiDanCaiLeiID")
	public String getCaiDanCaiLeiID() {
		return caiDanCaiLeiID;
	}

	public void setCaiDanCaiLeiName(String caiDanCaiLeiName) {
		this.caiDanCaiLeiName = caiDanCaiLeiName;
	}

	@Basic
	@Column(name = "CaiDanCaiLeiName")
	public String getCaiDanCaiLeiName() {
		return caiDanCaiLeiName;
	}

	public void setCaiD(CaiDan caiD) {
		this.caiD = caiD;
	}

	/**
	 * Owning side of the CaiDan collection: adding this row to that set without calling setCaiD
	 * leaves CaiD unset.
	 */
	@ManyToOne
	@JoinColumn(name = "CaiD")
	public CaiDan getCaiD() {
		return caiD;
	}

	public void setCaiL(CaiLei caiL) {
		this.caiL = caiL;
	}

	@ManyToOne
	@JoinColumn(name = "CaiL")
	public CaiLei getCaiL() {
		return caiL;
	}

	/**
	 * "(ID)Name", or the name alone while the ID is null.
	 */
	@Transient
	public String getDspName() {
		if (getCaiDanCaiLeiID() == null) {
			return getCaiDanCaiLeiName();
		}
		return String.format("(%s)%s", getCaiDanCaiLeiID(), getCaiDanCaiLeiName());
	}

	@Override
	public boolean equals(Object obj) {
		// null and other types fail instanceof.
		if (!(obj instanceof CaiDanCaiLei)) return false;
		Integer id1 = getPID();
		Integer id2 = ((CaiDanCaiLei) obj).getPID();
		if (id1 == null || id2 == null) return false;
		return id1.equals(id2);
	}

	/**
	 * Same for every instance, so it does not change when the insert assigns PID.
	 */
	@Override
	public int hashCode() {
		// The constant hash stays the same across insert, so the instance remains findable in the
		// owning CaiDan's HashSet, at the cost of one shared bucket.
		return CaiDanCaiLei.class.hashCode();
	}
}
