/*
 * Maps a row with the CaiPingXingZhuangTemp columns, keeping DaiLei, XiaoLei, Cai and ChuPingBuMen
 * as plain Integer values, plus the four Upg columns IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and
 * PidUpg that CaiPingXiaoLeiUpg also carries. The mapping sits on the getters, getDspName builds
 * an unstored label, and equals and hashCode depend on PID only.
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
 * CaiPingXingZhuangUpg entity.
 */
@Entity

public class CaiPingXingZhuangUpg {

	// Fields

	private Integer pID;
	private Integer pIDTmp;
	private String caiPingXingZhuangID;
	private String caiPingXingZhuangName;
	/**
	 * Plain numbers rather than entity references, so no related row is fetched when this entity
	 * is loaded.
	 */
	private Integer daiLei;
	private Integer xiaoLei;
	private Integer cai;
	private Integer chuPingBuMen;


	/**
	 * The Upg values have no defaults, and none of them affects equality or hashing; pidUpg is a
	 * separate column from PID.
	 */
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	private Integer pidUpg;
	
	// Constructors

	/** default constructor */
	public CaiPingXingZhuangUpg() {
	}

	public void setPID(Integer pID) {
		this.pID = pID;
	}
	/**
	 * Null until the database assigns it on insert, after which the provider sets it through
	 * setPID.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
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
	public void setCaiPingXingZhuangID(String caiPingXingZhuangID) {
		this.caiPingXingZhuangID = caiPingXingZhuangID;
	}
	@Basic
	@Column(name = "CaiPingXingZhuangID")
	public String getCaiPingXingZhuangID() {
		return caiPingXingZhuangID;
	}
	public void setCaiPingXingZhuangName(String caiPingXingZhuangName) {
		this.caiPingXingZhuangName = caiPingXingZhuangName;
	}
	@Basic
	@Column(name = "CaiPingXingZhuangName")
	public String getCaiPingXingZhuangName() {
		return caiPingXingZhuangName;
	}
	public void setDaiLei(Integer daiLei) {
		this.daiLei = daiLei;
	}
	@Basic
	@Column(name = "DaiLei")
	public Integer getDaiLei() {
		return daiLei;
	}
	public void setXiaoLei(Integer xiaoLei) {
		this.xiaoLei = xiaoLei;
	}
	@Basic
	@Column(name = "XiaoLei")
	public Integer getXiaoLei() {
		return xiaoLei;
	}
	public void setCai(Integer cai) {
		this.cai = cai;
	}
	@Basic
	@Column(name = "Cai")
	public Integer getCai() {
		return cai;
	}
	public void setChuPingBuMen(Integer chuPingBuMen) {
		this.chuPingBuMen = chuPingBuMen;
	}
	@Basic
	@Column(name = "ChuPingBuMen")
	public Integer getChuPingBuMen() {
		return chuPingBuMen;
	}
	

	public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}
	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		return isUpdateUpg;
	}



	public void setZzjgIDUpg(String zzjgIDUpg) {
		this.zzjgIDUpg = zzjgIDUpg;
	}
	@Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return zzjgIDUpg;
	}



	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
		this.updateTimeUpg = updateTimeUpg;
	}
	@Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {
		return updateTimeUpg;
	}



	public void setPidUpg(Integer pidUpg) {
		this.pidUpg = pidUpg;
	}
	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() {
		return pidUpg;
	}

	/**
	 * Transient; with ID "X2" and name "N" it yields "(X2)N", and a null ID yields only the name,
	 * which may itself be null.
	 */
	@Transient public String getDspName() {
		if (getCaiPingXingZhuangID()==null )
			return getCaiPingXingZhuangName();
		return String.format("(%s)%s", getCaiPingXingZhuangID(),getCaiPingXingZhuangName());
	}

	/**
	 * Two rows with PID 7 are equal even when their Upg columns differ, and an instance with a
	 * null PID equals nothing.
	 */
	@Override
	public boolean equals(Object obj){
		if(!(obj instanceof CaiPingXingZhuangUpg)) return false;
		Integer id1=getPID();
		Integer id2=((CaiPingXingZhuangUpg)obj).getPID();
		if(id1==null ||id2==null ) return false;
		return id1.equals(id2);
		 
	}
	
	/**
	 * Returns the PID, so PID 7 hashes to 7; before insertion the identity hash is used, so the
	 * value changes once PID is set.
	 */
	@Override
	public int hashCode() {
		Integer id=getPID();
		if(id!=null)
		return id; else return super.hashCode();
	}

}
