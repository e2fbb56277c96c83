/*
 * Maps one KouWei table row to a JPA entity with getter-based mapping. It holds a code, a name and
 * a many-to-one link to a KouWeiLeiXing row through the LeiXing foreign-key column. The database
 * assigns PID on insert, and equals and hashCode compare only that key. getDspName joins the code
 * and the name for display.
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
 * KouWei entity.
 */
@Entity
public class KouWei {

	/**
	 * Stays null until the database identity column fills it at insert; PIDTmp is mapped
	 * separately and is not used by equals or hashCode.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private String kouWeiID;
	private String kouWeiName;
	private KouWeiLeiXing leiXing;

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

	public void setKouWeiID(String kouWeiID) {
		this.kouWeiID = kouWeiID;
	}

	@Basic
	@Column(name = "KouWeiID")
	public String getKouWeiID() {
		return kouWeiID;
	}

	public void setKouWeiName(String kouWeiName) {
		this.kouWeiName = kouWeiName;
	}

	@Basic
	@Column(name = "KouWeiName")
	public String getKouWeiName() {
		return kouWeiName;
	}

	public void setLeiXing(KouWeiLeiXing leiXing) {
		this.leiXing = leiXing;
	}

	/**
	 * Only the referenced KouWeiLeiXing's key is stored, in the LeiXing column; a null link leaves
	 * that column null.
	 */
	@ManyToOne
	@JoinColumn(name = "LeiXing")
	public KouWeiLeiXing getLeiXing() {
		return leiXing;
	}

	/**
	 * "(ID)Name", or the name alone while the ID is null.
	 */
	@Transient
	public String getDspName() {
		if (getKouWeiID() == null) {
			return getKouWeiName();
		}
		// E.g. code "K01" and name "Spicy" give "(K01)Spicy"; a code with a null name gives
		// "(K01)null", since %s prints null as text.
		return String.format("(%s)%s", getKouWeiID(), getKouWeiName());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof KouWei)) return false;
		Integer id1 = getPID();
		Integer id2 = ((KouWei) obj).getPID();
		// If either PID is null the result is false, so two unsaved objects never match even with
		// identical codes and names.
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
