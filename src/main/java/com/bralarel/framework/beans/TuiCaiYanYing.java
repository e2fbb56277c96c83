/*
 * Maps a stored record with a code and up to three name columns, none of them linked to other
 * entities. Persistence reads through the annotated getters, and the database generates the PID on
 * insert. Equality and hashing rest on PID alone, so an instance has value identity only once it
 * has been saved or loaded.
 */
package com.bralarel.framework.beans;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class TuiCaiYanYing {
	private Integer pID;
	private Integer pIDTmp;
	private String tuiCaiYanYingID;
	private String tuiCaiYanYingName;
	/**
	 * Name2 and Name3 are stored but take no part in the display name below.
	 */
	private String tuiCaiYanYingName2;
	private String tuiCaiYanYingName3;

	public void setPID(Integer pID) {
		this.pID = pID;
	}
	@Id
	@GeneratedValue(strategy= GenerationType.IDENTITY)
	@Column(name="PID")
	public Integer getPID() {
		return pID;
	}

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name="PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}

	public void setTuiCaiYanYingID(String tuiCaiYanYingID) {
		this.tuiCaiYanYingID = tuiCaiYanYingID;
	}
	@Basic
	@Column(name="TuiCaiYanYingID")
	public String getTuiCaiYanYingID() {
		return tuiCaiYanYingID;
	}

	public void setTuiCaiYanYingName(String tuiCaiYanYingName) {
		this.tuiCaiYanYingName = tuiCaiYanYingName;
	}
	@Basic
	@Column(name="TuiCaiYanYingName")
	public String getTuiCaiYanYingName() {
		return tuiCaiYanYingName;
	}

	public void setTuiCaiYanYingName2(String tuiCaiYanYingName2) {
		this.tuiCaiYanYingName2 = tuiCaiYanYingName2;
	}
	@Basic
	@Column(name="TuiCaiYanYingName2")
	public String getTuiCaiYanYingName2() {
		return tuiCaiYanYingName2;
	}

	public void setTuiCaiYanYingName3(String tuiCaiYanYingName3) {
		this.tuiCaiYanYingName3 = tuiCaiYanYingName3;
	}
	@Basic
	@Column(name="TuiCaiYanYingName3")
	public String getTuiCaiYanYingName3() {
		return tuiCaiYanYingName3;
	}

	@Transient
	public String getDspName() {
		// Without a code only the first name is shown. With a code, the code is bracketed in
		// front, so code "R1" and name "Tea" give "(R1)Tea".
		if(this.getTuiCaiYanYingID() == null) {
			return this.getTuiCaiYanYingName();
		} else {
			return String.format("(%s)%s", this.getTuiCaiYanYingID(),this.getTuiCaiYanYingName());
		}
	}

	@Override
	public int hashCode() {
		Integer pID = this.getPID();
		if(pID == null){
			// Falls back to the identity hash until the database assigns a PID; after that the
			// hash is the PID itself.
			return super.hashCode();
		}
		return pID;
	}

	@Override
	public boolean equals(Object o) {
		if(!(o instanceof TuiCaiYanYing)) {
			return false;
		}
		Integer pID = this.getPID();
		Integer OpID = ((TuiCaiYanYing)o).getPID();
		if (pID == null || OpID == null){
			return false;
		}

		return pID .equals(OpID);
	}

}
