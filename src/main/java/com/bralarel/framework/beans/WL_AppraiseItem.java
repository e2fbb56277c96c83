/*
 * Maps an appraisal item row that carries only the common fields: a generated PID key, PIDTmp, ID
 * and name. It defines no equals, hashCode or display name, so instances compare by object
 * identity.
 */
package com.bralarel.framework.beans;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * Pad menu appraisal item (WL_AppraiseItem entity): only named by the base-data backup's and the chain update's table lists.
 */
@Entity
public class WL_AppraiseItem {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;

	public void setPID(Integer pID) {		this.pID = pID;	}
	/**
	 * The annotations are on the getters, so the persistence layer uses these accessors rather
	 * than the fields.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {		return pID;	}

	public void setPIDTmp(Integer pIDTmp) {		this.pIDTmp = pIDTmp;	}
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {		return pIDTmp;	}

	public void setID(String iD) {		this.iD = iD;	}
	@Column(name = "ID")
	public String getID() {		return iD;	}

	public void setName(String name) {		this.name = name;	}
	@Column(name = "Name")
	public String getName() {		return name;	}
}
