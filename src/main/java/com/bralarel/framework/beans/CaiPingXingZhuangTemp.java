/*
 * Maps a row with the same column names as CaiPingXingZhuang, but DaiLei, XiaoLei, Cai and
 * ChuPingBuMen are held as plain Integer values rather than entity references. Loading it
 * therefore fetches no related rows, and this class looks up nothing when those numbers are set.
 * The mapping sits on the getters, and equals and hashCode use PID.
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
 * CaiPingXingZhuangTemp entity.
 */
@Entity

public class CaiPingXingZhuangTemp {

	// Fields

	private Integer pID;
	private Integer pIDTmp;
	private String caiPingXingZhuangID;
	private String caiPingXingZhuangName;
	/**
	 * Each of these four keeps whatever number is set, and a null leaves its column null.
	 */
	private Integer daiLei;
	private Integer xiaoLei;
	private Integer cai;
	private Integer chuPingBuMen;

	// Constructors

	/** default constructor */
	public CaiPingXingZhuangTemp() {
	}

	public void setPID(Integer pID) {
		this.pID = pID;
	}
	/**
	 * PID is assigned by the database on insert and is null before that.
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

	/**
	 * Not stored; with ID "X2" and name "N" it returns "(X2)N", and with a null ID only the name.
	 */
	@Transient public String getDspName() {
		if (getCaiPingXingZhuangID()==null )
			return getCaiPingXingZhuangName();
		return String.format("(%s)%s", getCaiPingXingZhuangID(),getCaiPingXingZhuangName());
	}

	/**
	 * Compares PID only, and a null PID on either side makes the result false.
	 */
	@Override
	public boolean equals(Object obj){
		if(!(obj instanceof CaiPingXingZhuangTemp)) return false;
		Integer id1=getPID();
		Integer id2=((CaiPingXingZhuangTemp)obj).getPID();
		if(id1==null ||id2==null ) return false;
		return id1.equals(id2);
		 
	}
	
	/**
	 * Hash is the PID value when it is set and the identity hash before that, so it shifts at
	 * insertion.
	 */
	@Override
	public int hashCode() {
		Integer id=getPID();
		if(id!=null)
		return id; else return super.hashCode();
	}
	
	
}
