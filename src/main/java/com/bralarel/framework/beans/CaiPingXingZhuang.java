/*
 * Maps a row as a JPA entity that links four other entities through the many-to-one join columns
 * DaiLei, XiaoLei, Cai and ChuPingBuMen, besides its own PID, PIDTmp, ID and name columns. The
 * mapping sits on the getters, so the provider goes through the accessors, and equals and hashCode
 * take their identity from PID alone.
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
 * CaiPingXingZhuang entity.
 */
@Entity

public class CaiPingXingZhuang {

	// Fields

	private Integer pID;
	private Integer pIDTmp;
	private String caiPingXingZhuangID;
	private String caiPingXingZhuangName;
	/**
	 * Each reference is stored as the referenced row's key in its join column; setting one to null
	 * leaves that column null.
	 */
	private CaiPingDaiLei daiLei;
	private CaiPingXiaoLei xiaoLei;
	private CaiPing cai;
	private Prn_Department chuPingBuMen;

	// Constructors

	/** default constructor */
	public CaiPingXingZhuang() {
	}

	public void setPID(Integer pID) {
		this.pID = pID;
	}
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
	 * Not persisted; ID "X2" with name "N" gives "(X2)N", and a null ID gives just the name.
	 */
	@Transient public String getDspName() {
		if (getCaiPingXingZhuangID()==null )
			return getCaiPingXingZhuangName();
		return String.format("(%s)%s", getCaiPingXingZhuangID(),getCaiPingXingZhuangName());
	}
	
	public void setDaiLei(CaiPingDaiLei daiLei) {
		this.daiLei = daiLei;
	}
	/**
	 * A ManyToOne fetches eagerly by default, so loading this entity also loads its CaiPingDaiLei;
	 * no cascade is declared, so the referenced row must already exist when this one is saved.
	 */
	@ManyToOne
	@JoinColumn(name = "DaiLei")
	public CaiPingDaiLei getDaiLei() {
		return daiLei;
	}
	public void setXiaoLei(CaiPingXiaoLei xiaoLei) {
		this.xiaoLei = xiaoLei;
	}
	@ManyToOne
	
	@JoinColumn(name = "XiaoLei")
	public CaiPingXiaoLei getXiaoLei() {
		return xiaoLei;
	}
	public void setCai(CaiPing cai) {
		this.cai = cai;
	}
	@ManyToOne
	
	@JoinColumn(name = "Cai")
	public CaiPing getCai() {
		return cai;
	}
	public void setChuPingBuMen(Prn_Department chuPingBuMen) {
		this.chuPingBuMen = chuPingBuMen;
	}
	/**
	 * ChuPingBuMen points to the same Prn_Department type here as in CaiPingXingZhuangExt, unlike
	 * the other three references.
	 */
	@ManyToOne
	@JoinColumn(name = "ChuPingBuMen")
	public Prn_Department getChuPingBuMen() {
		return chuPingBuMen;
	}
	/**
	 * Two instances are equal only when both PIDs are set and match; an instance not yet inserted
	 * matches nothing.
	 */
	@Override
	public boolean equals(Object obj){
		if(!(obj instanceof CaiPingXingZhuang)) return false;
		Integer id1=getPID();
		Integer id2=((CaiPingXingZhuang)obj).getPID();
		if(id1==null ||id2==null ) return false;
		return id1.equals(id2);
		 
	}
	
	/**
	 * The hash is the PID value once it is assigned and the identity hash before that, so it
	 * changes at insertion.
	 */
	@Override
	public int hashCode() {
		Integer id=getPID();
		if(id!=null)
		return id; else return super.hashCode();
	}
	
	
}
