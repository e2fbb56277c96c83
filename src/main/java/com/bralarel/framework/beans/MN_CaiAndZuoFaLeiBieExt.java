/*
 * JPA entity that links one CaiPingExt row to one ZuoFaLeiBieExt row through the CaiP and
 * ZuoFaLeiBie foreign keys, with a hide flag and two integer quantities. Mapping annotations on
 * the getters select property access, so the provider reads and writes each column through these
 * accessors. The database generates PID on insert, and PID alone drives equals and hashCode.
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
 * MN_CaiAndZuoFaLeiBieExt entity.
 */
@Entity
public class MN_CaiAndZuoFaLeiBieExt {

	private Integer pID;
	private Integer pIDTmp;
	private CaiPingExt caiP;
	private ZuoFaLeiBieExt zuoFaLeiBie;
	private Boolean hide;
	private Integer amount;
	private Integer maxAmount;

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

	public void setCaiP(CaiPingExt caiP) {
		this.caiP = caiP;
	}

	@ManyToOne
	@JoinColumn(name = "CaiP")
	public CaiPingExt getCaiP() {
		return caiP;
	}

	public void setZuoFaLeiBie(ZuoFaLeiBieExt zuoFaLeiBie) {
		this.zuoFaLeiBie = zuoFaLeiBie;
	}

	@ManyToOne
	@JoinColumn(name = "ZuoFaLeiBie")
	public ZuoFaLeiBieExt getZuoFaLeiBie() {
		return zuoFaLeiBie;
	}

	public void setHide(Boolean hide) {
		this.hide = hide;
	}

	@Basic
	@Column(name = "Hide")
	public Boolean getHide() {
		// A null flag reads as FALSE, and because the provider reads through this getter, it is
		// stored as false.
		if (hide == null) {
			return Boolean.FALSE;
		}
		return hide;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	@Basic
	@Column(name = "Amount")
	public Integer getAmount() {
		return amount;
	}

	public void setMaxAmount(Integer maxAmount) {
		this.maxAmount = maxAmount;
	}

	@Basic
	@Column(name = "MaxAmount")
	public Integer getMaxAmount() {
		return maxAmount;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MN_CaiAndZuoFaLeiBieExt)) return false;
		Integer id1 = getPID();
		Integer id2 = ((MN_CaiAndZuoFaLeiBieExt) obj).getPID();
		// Returns false while either PID is null, so two new rows with the same CaiP and
		// ZuoFaLeiBie stay distinct.
		if (id1 == null || id2 == null) return false;
		return id1.equals(id2);
	}

	/**
	 * Identity hash until the insert assigns PID.
	 */
	@Override
	public int hashCode() {
		// PID 7 hashes to 7; before the insert, the identity hash from Object is used.
		Integer id = getPID();
		if (id != null) return id;
		return super.hashCode();
	}
}
