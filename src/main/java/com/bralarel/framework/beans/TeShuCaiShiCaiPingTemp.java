/*
 * Holds the same columns as TeShuCaiShiCaiPing, but TeShuCaiS and CaiP are mapped as plain Integer
 * columns rather than many-to-one associations. Loading a row therefore yields raw values and
 * touches no related entity. As in the sibling classes, mappings are on the getters, the database
 * generates PID, and equality follows PID.
 */
package com.bralarel.framework.beans;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

/**
 * 特殊材质材判 系对象. 用以描述从特殊材质材到材判的对象对照.
 *
 */
@Entity
public class TeShuCaiShiCaiPingTemp {
	public void setPID(Integer pID) {
		this.pID = pID;
	}

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		return pID;
	}

	private Integer pID;

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

    @Basic
    @Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}

	private Integer pIDTmp;

	public void setTeShuCaiShiCaiPingID(String teShuCaiShiCaiPingID) {
		this.teShuCaiShiCaiPingID = teShuCaiShiCaiPingID;
	}

    @Basic
    @Column(name = "TeShuCaiShiCaiPingID")
	public String getTeShuCaiShiCaiPingID() {
		return teShuCaiShiCaiPingID;
	}

	private String teShuCaiShiCaiPingID;

	public void setTeShuCaiShiCaiPingName(String teShuCaiShiCaiPingName) {
		this.teShuCaiShiCaiPingName = teShuCaiShiCaiPingName;
	}

    @Basic
    @Column(name = "TeShuCaiShiCaiPingName")
	public String getTeShuCaiShiCaiPingName() {
		return teShuCaiShiCaiPingName;
	}

	private String teShuCaiShiCaiPingName;

	public void setTeShuCaiS(Integer teShuCaiS) {
		this.teShuCaiS = teShuCaiS;
	}

    /**
     * Stored as a bare Integer. Reading or writing it loads no TeShuCaiShi, and the code here does
     * not check that a matching row exists.
     */
    @Basic
    @Column(name = "TeShuCaiS")
	public Integer getTeShuCaiS() {
		return teShuCaiS;
	}

	private Integer teShuCaiS;

	public void setCaiP(Integer caiP) {
		this.caiP = caiP;
	}

    @Basic
    @Column(name = "CaiP")
	public Integer getCaiP() {
		return caiP;
	}

	private Integer caiP;

	/**
	 * Uses only code and name, so it gives the same text as the associated variants for equal
	 * values: a null code gives the name alone, otherwise "(code)name".
	 */
	@Transient
	public String getDspName() {
		if (this.getTeShuCaiShiCaiPingID() == null) {
			return this.getTeShuCaiShiCaiPingName();
		}
		return String.format("(%s)%s", this.getTeShuCaiShiCaiPingID(),
				this.getTeShuCaiShiCaiPingName());
	}

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TeShuCaiShiCaiPingTemp)) return false;
        Integer thisID = this.getPID();
        Integer otherID = ((TeShuCaiShiCaiPingTemp) other).getPID();
        if (thisID != null && otherID != null) return thisID.equals(otherID);
        else return false;
    }

    @Override
    public int hashCode() {
        Integer pID = this.getPID();
        return pID != null ? pID : super.hashCode();
    }
}
