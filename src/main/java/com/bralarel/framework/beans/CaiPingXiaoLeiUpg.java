/*
 * Maps a database row as a JPA entity whose mapping annotations sit on the getters, so the
 * persistence provider reads and writes each column through the getter and setter pair rather than
 * the fields. Beside PID, PIDTmp and the ID and name columns, it carries the four Upg columns
 * IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and PidUpg. Equality and hashing come only from the
 * database-generated PID, and getDspName builds a label that is never stored.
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
 * CaiPingXiaoLeiUpg entity.
 */
@Entity

public class CaiPingXiaoLeiUpg {

	// Fields

	private Integer pID;
	/**
	 * Held in the PIDTmp column; nothing in this class derives or checks it, so it keeps whatever
	 * value was last set or loaded.
	 */
	private Integer pIDTmp;
	private String caiPingXiaoLeiID;
	private String caiPingXiaoLeiName;
	private Integer showOrder;
	/**
	 * DaiLei is a plain Integer column here, not a relation, so setting it writes the number as
	 * given and no related entity is looked up or loaded.
	 */
	private Integer daiLei;
	private Integer overTime;
	/**
	 * Every Boolean field in this class may hold null, but its getter turns null into false, so
	 * neither callers nor the provider ever receive null from one of them.
	 */
	private Boolean hide;
	private Boolean hideInPad;
	

	/**
	 * The second and third name columns have no fallback to caiPingXiaoLeiName, and getDspName
	 * uses only the first name.
	 */
	private String caiPingXiaoLeiName2;
	private String caiPingXiaoLeiName3;
	private Boolean noShowZuoFa;
	private Boolean buJiChengTYZF;
	private Boolean buJiChengDLZF;
	private Boolean buKeDuoXuan;
	private Boolean isBenDi;
	private Boolean baoBiaoXianShiCPXL;



	/**
	 * The Upg values have no defaults or null handling, and pidUpg is a separate column that takes
	 * no part in equals or hashCode.
	 */
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	private Integer pidUpg;


	// Constructors

	/** default constructor */
	public CaiPingXiaoLeiUpg() {
	}
	
	

	public void setPID(Integer pID) {
		this.pID = pID;
	}
	/**
	 * With IDENTITY generation, PID stays null until the row is inserted; the database then
	 * assigns it and the provider stores it through setPID.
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
	public void setCaiPingXiaoLeiID(String caiPingXiaoLeiID) {
		this.caiPingXiaoLeiID = caiPingXiaoLeiID;
	}
	@Basic
	@Column(name = "CaiPingXiaoLeiID")
	public String getCaiPingXiaoLeiID() {
		return caiPingXiaoLeiID;
	}
	public void setCaiPingXiaoLeiName(String caiPingXiaoLeiName) {
		this.caiPingXiaoLeiName = caiPingXiaoLeiName;
	}
	@Basic
	@Column(name = "CaiPingXiaoLeiName")
	public String getCaiPingXiaoLeiName() {
		return caiPingXiaoLeiName;
	}
	public void setShowOrder(Integer showOrder) {
		this.showOrder = showOrder;
	}
	@Basic
	@Column(name = "ShowOrder")
	public Integer getShowOrder() {
		return showOrder;
	}
	public void setDaiLei(Integer daiLei) {
		this.daiLei = daiLei;
	}
	@Basic
	@Column(name = "DaiLei")
	public Integer getDaiLei() {
		return daiLei;
	}
	public void setOverTime(Integer overTime) {
		this.overTime = overTime;
	}
	@Basic
	@Column(name = "OverTime")
	public Integer getOverTime() {
		return overTime;
	}
	public void setHide(Boolean hide) {
		this.hide = hide;
	}
	
	/**
	 * Because the provider reads the column through this getter, after setHide(null) a save writes
	 * false to the Hide column rather than NULL.
	 */
	@Basic
	@Column(name = "Hide")
	public Boolean getHide() {
		if(hide==null) return false;
		return hide;
	}
	public void setHideInPad(Boolean hideInPad) {
		this.hideInPad = hideInPad;
	}
	@Basic
	@Column(name = "HideInPad")
	public Boolean getHideInPad() {
		if(hideInPad==null) return false;
		return hideInPad;
	}
		
	public void setCaiPingXiaoLeiName2(String caiPingXiaoLeiName2) {
		this.caiPingXiaoLeiName2 = caiPingXiaoLeiName2;
	}
	@Basic
	@Column(name = "CaiPingXiaoLeiName2")
	public String getCaiPingXiaoLeiName2() {
		return caiPingXiaoLeiName2;
	}



	public void setCaiPingXiaoLeiName3(String caiPingXiaoLeiName3) {
		this.caiPingXiaoLeiName3 = caiPingXiaoLeiName3;
	}
	@Basic
	@Column(name = "CaiPingXiaoLeiName3")
	public String getCaiPingXiaoLeiName3() {
		return caiPingXiaoLeiName3;
	}



	public void setNoShowZuoFa(Boolean noShowZuoFa) {
		this.noShowZuoFa = noShowZuoFa;
	}
	@Basic
	@Column(name = "NoShowZuoFa")
	public Boolean getNoShowZuoFa() {
		if(noShowZuoFa==null) return false;
		return noShowZuoFa;
	}



	public void setBuJiChengTYZF(Boolean buJiChengTYZF) {
		this.buJiChengTYZF = buJiChengTYZF;
	}
	@Basic
	@Column(name = "BuJiChengTYZF")
	public Boolean getBuJiChengTYZF() {
		if(buJiChengTYZF==null) return false;
		return buJiChengTYZF;
	}



	public void setBuJiChengDLZF(Boolean buJiChengDLZF) {
		this.buJiChengDLZF = buJiChengDLZF;
	}
	@Basic
	@Column(name = "BuJiChengDLZF")
	public Boolean getBuJiChengDLZF() {
		if(buJiChengDLZF==null) return false;
		return buJiChengDLZF;
	}



	public void setBuKeDuoXuan(Boolean buKeDuoXuan) {
		this.buKeDuoXuan = buKeDuoXuan;
	}
	@Basic
	@Column(name = "BuKeDuoXuan")
	public Boolean getBuKeDuoXuan() {
		if(buKeDuoXuan==null) return false;
		return buKeDuoXuan;
	}



	public void setIsBenDi(Boolean isBenDi) {
		this.isBenDi = isBenDi;
	}
	@Basic
	@Column(name = "IsBenDi")
	public Boolean getIsBenDi() {
		if(isBenDi==null) return false;
		return isBenDi;
	}



	public void setBaoBiaoXianShiCPXL(Boolean baoBiaoXianShiCPXL) {
		this.baoBiaoXianShiCPXL = baoBiaoXianShiCPXL;
	}
	@Basic
	@Column(name = "BaoBiaoXianShiCPXL")
	public Boolean getBaoBiaoXianShiCPXL() {
		if(baoBiaoXianShiCPXL==null) return false;
		return baoBiaoXianShiCPXL;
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
	 * Marked transient, so no column backs it. With ID "A1" and name "N" it returns "(A1)N"; with
	 * a null ID it returns the name alone, and a null name with ID "A1" gives "(A1)null".
	 */
	@Transient public String getDspName() {
		if (getCaiPingXiaoLeiID()==null )
			return getCaiPingXiaoLeiName();
		return String.format("(%s)%s", getCaiPingXiaoLeiID(),getCaiPingXiaoLeiName());
	}

	/**
	 * Equality rests on PID alone: two instances with PID 5 are equal whatever their other columns
	 * hold, while an instance whose PID is null never compares equal to anything. A null argument
	 * fails the instanceof test and yields false.
	 */
	@Override
	public boolean equals(Object obj){
		if(!(obj instanceof CaiPingXiaoLeiUpg)) return false;
		Integer id1=getPID();
		Integer id2=((CaiPingXiaoLeiUpg)obj).getPID();
		if(id1==null ||id2==null ) return false;
		return id1.equals(id2);
		 
	}
	
	/**
	 * A set PID is itself the hash, so PID 5 hashes to 5; before insertion the identity hash is
	 * used instead, so the value changes once the database assigns PID.
	 */
	@Override
	public int hashCode() {
		Integer id=getPID();
		if(id!=null)
		return id; else return super.hashCode();
	}
	
	
}
