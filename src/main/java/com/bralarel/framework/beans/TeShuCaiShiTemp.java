/*
 * Maps a standalone TeShuCaiShi record as a JPA entity with a database-generated key, a PIDTmp
 * value, a code and a name, and no associations to other entities. Annotations sit on the getters,
 * so state is accessed through them.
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
 * 特殊材质对象.
 *
 */
@Entity
public class TeShuCaiShiTemp {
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

	public void setTeShuCaiShiID(String teShuCaiShiID) {
		this.teShuCaiShiID = teShuCaiShiID;
	}

    @Basic
    @Column(name = "TeShuCaiShiID")
	public String getTeShuCaiShiID() {
		return teShuCaiShiID;
	}

	private String teShuCaiShiID;

	public void setTeShuCaiShiName(String teShuCaiShiName) {
		this.teShuCaiShiName = teShuCaiShiName;
	}

    @Basic
    @Column(name = "TeShuCaiShiName")
	public String getTeShuCaiShiName() {
		return teShuCaiShiName;
	}

	private String teShuCaiShiName;

	@Transient
	public String getDspName() {
		if (this.getTeShuCaiShiID() == null) {
			return this.getTeShuCaiShiName();
		}
		return String.format("(%s)%s", this.getTeShuCaiShiID(), this
				.getTeShuCaiShiName());
	}

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TeShuCaiShiTemp)) return false;
        Integer thisID = this.getPID();
        Integer otherID = ((TeShuCaiShiTemp) other).getPID();
        if (thisID != null && otherID != null) return thisID.equals(otherID);
        else return false;
    }

    /**
     * Hashes to the PID value once it is assigned and to the identity hash before that, which
     * keeps it consistent with equals for saved rows.
     */
    @Override
    public int hashCode() {
        Integer pID = this.getPID();
        return pID != null ? pID : super.hashCode();
    }
}
