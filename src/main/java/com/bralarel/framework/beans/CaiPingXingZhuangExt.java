/*
 * Maps a row with the same columns as CaiPingXingZhuang, but its DaiLei, XiaoLei and Cai join
 * columns point to the entities CaiPingDaiLeiExt, CaiPingXiaoLeiExt and CaiPingExt, while
 * ChuPingBuMen still points to Prn_Department. The accessors carry the mapping, getDspName builds
 * an unstored label, and equals and hashCode rely on PID alone.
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
 * CaiPingXingZhuangExt entity.
 */
@Entity

public class CaiPingXingZhuangExt   {

	// Fields

	private Integer pID;
	private Integer pIDTmp;
	private String caiPingXingZhuangID;
	private String caiPingXingZhuangName;
	/**
	 * These references hold Ext entities, so an instance of CaiPingDaiLei or of the other non-Ext
	 * types cannot be assigned here.
	 */
	private CaiPingDaiLeiExt daiLei;
	private CaiPingXiaoLeiExt xiaoLei;
	private CaiPingExt cai;
	private Prn_Department chuPingBuMen;

	// Constructors

	/** default constructor */
	public CaiPingXingZhuangExt() {
	}


	
	public void setPID(Integer pID) {
		this.pID = pID;
	}
	/**
	 * The database fills PID on insert; until then it is null and the object compares unequal to
	 * everything.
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
	/**
	 * Transient label: "(X2)N" for ID "X2" and name "N", or the name alone when the ID is null.
	 */
	@Transient public String getDspName() {
		if (getCaiPingXingZhuangID()==null )
			return getCaiPingXingZhuangName();
		return String.format("(%s)%s", getCaiPingXingZhuangID(),getCaiPingXingZhuangName());
	}
	
	public void setDaiLei(CaiPingDaiLeiExt daiLei) {
		this.daiLei = daiLei;
	}
	/**
	 * Fetched eagerly by default as a ManyToOne, and with no cascade the referenced
	 * CaiPingDaiLeiExt row must already exist before this one is saved.
	 */
	@ManyToOne
	@JoinColumn(name = "DaiLei")
	public CaiPingDaiLeiExt getDaiLei() {
		return daiLei;
	}
	public void setXiaoLei(CaiPingXiaoLeiExt xiaoLei) {
		this.xiaoLei = xiaoLei;
	}
	@ManyToOne
	
	@JoinColumn(name = "XiaoLei")
	public CaiPingXiaoLeiExt getXiaoLei() {
		return xiaoLei;
	}
	public void setCai(CaiPingExt cai) {
		this.cai = cai;
	}
	@ManyToOne
	
	@JoinColumn(name = "Cai")
	public CaiPingExt getCai() {
		return cai;
	}
	public void setChuPingBuMen(Prn_Department chuPingBuMen) {
		this.chuPingBuMen = chuPingBuMen;
	}
	/**
	 * This is the one reference whose type is the same as in CaiPingXingZhuang.
	 */
	@ManyToOne
	@JoinColumn(name = "ChuPingBuMen")
	public Prn_Department getChuPingBuMen() {
		return chuPingBuMen;
	}
	/**
	 * Equal only when both PIDs are non-null and match, so the other columns play no part.
	 */
	@Override
	public boolean equals(Object obj){
		if(!(obj instanceof CaiPingXingZhuangExt)) return false;
		Integer id1=getPID();
		Integer id2=((CaiPingXingZhuangExt)obj).getPID();
		if(id1==null ||id2==null ) return false;
		return id1.equals(id2);
		 
	}
	
	/**
	 * Uses the PID value as the hash when it is set; before insertion the identity hash applies,
	 * so the hash changes once PID arrives.
	 */
	@Override
	public int hashCode() {
		Integer id=getPID();
		if(id!=null)
		return id; else return super.hashCode();
	}
	
	
}
