/*
 * Maps the same link shape as TeShuCaiShiCaiPing, but its CaiP reference points at CaiPingExt
 * instead of CaiPing while still using the CaiP join column. Mapping annotations are on the
 * getters, so the provider accesses state through them. getDspName renders code and name, and
 * identity rests on the generated PID.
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
public class TeShuCaiShiCaiPingExt {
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

    /**
     * The TeShuCaiS join column holds the key of the related TeShuCaiShi row. No cascade is
     * declared, so the referenced entity has to be persistent already or be saved on its own.
     */
    @ManyToOne
    @JoinColumn(name = "TeShuCaiS")
	public TeShuCaiShi getTeShuCaiS() {
		return teShuCaiS;
	}

	private TeShuCaiShi teShuCaiS;

	public void setCaiP(CaiPingExt caiP) {
		this.caiP = caiP;
	}

    @ManyToOne
    @JoinColumn(name = "CaiP")
	public CaiPingExt getCaiP() {
		return caiP;
	}

	private CaiPingExt caiP;

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TeShuCaiShiCaiPingExt)) return false;
        Integer thisID = this.getPID();
        Integer otherID = ((TeShuCaiShiCaiPingExt) other).getPID();
        if (thisID != null && otherID != null) return thisID.equals(otherID);
        else return false;
    }

    /**
     * Returns the PID value itself once set, so PID 42 hashes to 42. Before that it falls back to
     * the identity hash, which means an instance's hash changes at the moment its key is assigned.
     */
    @Override
    public int hashCode() {
        Integer pID = this.getPID();
        return pID != null ? pID : super.hashCode();
    }
}
