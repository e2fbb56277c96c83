/*
 * Keeps the Temp layout, with TeShuCaiS and CaiP as plain Integer columns, and adds four columns
 * that track an upgrade: a flag, a ZzjgIDUpg text value, a Timestamp and PidUpg. The upgrade
 * columns change only through their setters, and no method here derives or checks them. Mappings
 * are on the getters, the database generates PID, and equals and hashCode follow PID.
 */
package com.bralarel.framework.beans;

import java.sql.Timestamp;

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
public class TeShuCaiShiCaiPingUpg {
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
	 * 升级记录字段.
	 * @param isUpdateUpg
	 */
	public void setIsUpdateUpg(Integer isUpdateUpg) {this.isUpdateUpg = isUpdateUpg;}

	/**
	 * An Integer rather than a Boolean, so the class puts no limit on which values the flag may
	 * take. A null value is stored as SQL NULL.
	 */
	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() {return isUpdateUpg;}

	private Integer isUpdateUpg;

	/**
	 * 保存需要升级的组织机构ID.
	 * @param zzjgIDUpg
	 */
	public void setZzjgIDUpg(String zzjgIDUpg) {this.zzjgIDUpg = zzjgIDUpg;}

	@Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg() {return zzjgIDUpg;}

	private String zzjgIDUpg;

	/**
	 * 保存升级组织机构的时间.
	 * @param updateTimeUpg
	 */
	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {this.updateTimeUpg = updateTimeUpg;}

	@Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {return updateTimeUpg;}

	private Timestamp updateTimeUpg;

	/**
	 * 保存本对象升级到框架的主键ID.
	 * @param pidUpg
	 */
	public void setPidUpg(Integer pidUpg) {this.pidUpg = pidUpg;}

	/**
	 * Distinct from PID and PIDTmp. PID is this row's own generated key, while PidUpg is an
	 * ordinary column that changes only through setPidUpg.
	 */
	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() {return pidUpg;}

	private Integer pidUpg;

	@Transient
	public String getDspName() {
		if (this.getTeShuCaiShiCaiPingID() == null) {
			return this.getTeShuCaiShiCaiPingName();
		}
		return String.format("(%s)%s", this.getTeShuCaiShiCaiPingID(),
				this.getTeShuCaiShiCaiPingName());
	}


    /**
     * Only PID counts here. Rows with equal upgrade columns or equal codes, but with different or
     * null PIDs, are not equal.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TeShuCaiShiCaiPingUpg)) return false;
        Integer thisID = this.getPID();
        Integer otherID = ((TeShuCaiShiCaiPingUpg) other).getPID();
        if (thisID != null && otherID != null) return thisID.equals(otherID);
        else return false;
    }

    @Override
    public int hashCode() {
        Integer pID = this.getPID();
        return pID != null ? pID : super.hashCode();
    }
}
