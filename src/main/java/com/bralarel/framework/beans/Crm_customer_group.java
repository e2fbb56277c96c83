/*
 * Maps a group row of generated PID, PIDTmp, ID and name with plain column mappings and no
 * equality override, so two loaded copies of one row are distinct objects to equals.
 */
package com.bralarel.framework.beans;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * SMS customer group (Crm_customer_group entity): named by the base-data backup's and the chain sync's table lists.
 */
@Entity
public class Crm_customer_group {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;

	public void setPID(Integer pID) {		this.pID = pID;	}
	/**
	 * Identity generation leaves PID null until insert; setPID lets callers assign it directly.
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
