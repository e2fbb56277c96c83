/*
 * Maps one link from a TeShuCaiShi to a CaiPing as a JPA entity. Beside the two many-to-one
 * references it holds a database-generated key, a PIDTmp value, a code and a name. Mapping
 * annotations sit on the getters, so persistence goes through the accessors and the private fields
 * are plain storage.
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
 * 特殊材质材判 系对象. 用以描述从特殊材质材到材判的对象对照.
 *
 */
@Entity
public class TeShuCaiShiCaiPing {
	public void setPID(Integer pID) {
		this.pID = pID;
	}

    /**
     * The database identity column assigns PID on insert, so it stays null on a new instance until
     * that instance is persisted.
     */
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

	@Transient
	public String getDspName() {
		if (this.getTeShuCaiShiCaiPingID() == null) {
			return this.getTeShuCaiShiCaiPingName();
		}
		return String.format("(%s)%s", this.getTeShuCaiShiCaiPingID(),
				this.getTeShuCaiShiCaiPingName());
	}

	public void setTeShuCaiS(TeShuCaiShi teShuCaiS) {
		this.teShuCaiS = teShuCaiS;
	}

    @ManyToOne
    @JoinColumn(name = "TeShuCaiS")
	public TeShuCaiShi getTeShuCaiS() {
		return teShuCaiS;
	}

	private TeShuCaiShi teShuCaiS;

	public void setCaiP(CaiPing caiP) {
		this.caiP = caiP;
	}

    @ManyToOne
    @JoinColumn(name = "CaiP")
	public CaiPing getCaiP() {
		return caiP;
	}

	private CaiPing caiP;

    /**
     * Two instances match only when both carry a non-null PID and the values are equal. While PID
     * is null this returns false for every argument, the instance itself included.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TeShuCaiShiCaiPing)) return false;
        Integer thisID = this.getPID();
        Integer otherID = ((TeShuCaiShiCaiPing) other).getPID();
        if (thisID != null && otherID != null) return thisID.equals(otherID);
        else return false;
    }

    @Override
    public int hashCode() {
        Integer pID = this.getPID();
        return pID != null ? pID : super.hashCode();
    }
}
