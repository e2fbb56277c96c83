/*
 * JPA entity carrying the same string columns as RC_CheZhuInfo plus four Upg columns (a flag, an
 * ID, a timestamp and an integer), stored in the table named after this class. The annotations on
 * the getters give property access, so each column passes unchanged through its getter and setter.
 * PID is generated by the database on insert, and equals and hashCode rely on it alone. getDspName
 * is not mapped and only formats ID and Name for display.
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

@Entity
public class RC_CheZhuInfoUpg {


	/**
	 * Primary key, which stays null until the identity column fills it on insert.
	 */
	private Integer pID;
    private Integer pIDTmp;
	private String iD;
	private String name;
	private String chePaiHaoMa;
	private String cheZhuName;
	private String cheZhuPhone;
	private String cheZhuKaHao;
	private String cheZhuXingHao;
	private String qiCheGongLiShu;
	private String fuWuYXQ;
	private String cheZhuPiCi;
	/**
	 * Nullable Integer, so an unset value is stored as NULL and not as 0.
	 */
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	/**
	 * A plain column kept apart from PID and not generated by the database.
	 */
	private Integer pidUpg;


	public void setPID(Integer pID) {
		this.pID = pID;
	}


	/**
	 * The annotation on this getter makes the provider read and write every mapped column through
	 * the getters and setters.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="PID")
	public Integer getPID() {
		return this.pID;
	}

    public void setPIDTmp(Integer pIDTmp) {
        this.pIDTmp = pIDTmp;
    }


    @Basic
    @Column(name="PIDTmp")
    public Integer getPIDTmp() {
        return this.pIDTmp;
    }


	public void setID(String iD) {
		this.iD = iD;
	}


	@Basic
	@Column(name="ID")
	public String getID() {
		return this.iD;
	}


	public void setName(String name) {
		this.name = name;
	}


	@Basic
	@Column(name="Name")
	public String getName() {
		return this.name;
	}


	public void setChePaiHaoMa(String chePaiHaoMa) {
		this.chePaiHaoMa = chePaiHaoMa;
	}


	@Basic
	@Column(name="ChePaiHaoMa")
	public String getChePaiHaoMa() {
		return this.chePaiHaoMa;
	}


	public void setCheZhuName(String cheZhuName) {
		this.cheZhuName = cheZhuName;
	}


	@Basic
	@Column(name="CheZhuName")
	public String getCheZhuName() {
		return this.cheZhuName;
	}


	public void setCheZhuPhone(String cheZhuPhone) {
		this.cheZhuPhone = cheZhuPhone;
	}


	@Basic
	@Column(name="CheZhuPhone")
	public String getCheZhuPhone() {
		return this.cheZhuPhone;
	}


	public void setCheZhuKaHao(String cheZhuKaHao) {
		this.cheZhuKaHao = cheZhuKaHao;
	}


	@Basic
	@Column(name="CheZhuKaHao")
	public String getCheZhuKaHao() {
		return this.cheZhuKaHao;
	}


	public void setCheZhuXingHao(String cheZhuXingHao) {
		this.cheZhuXingHao = cheZhuXingHao;
	}


	@Basic
	@Column(name="CheZhuXingHao")
	public String getCheZhuXingHao() {
		return this.cheZhuXingHao;
	}


	public void setQiCheGongLiShu(String qiCheGongLiShu) {
		this.qiCheGongLiShu = qiCheGongLiShu;
	}


	@Basic
	@Column(name="QiCheGongLiShu")
	public String getQiCheGongLiShu() {
		return this.qiCheGongLiShu;
	}


	public void setFuWuYXQ(String fuWuYXQ) {
		this.fuWuYXQ = fuWuYXQ;
	}


	@Basic
	@Column(name="FuWuYXQ")
	public String getFuWuYXQ() {
		return this.fuWuYXQ;
	}


	public void setCheZhuPiCi(String cheZhuPiCi) {
		this.cheZhuPiCi = cheZhuPiCi;
	}


	@Basic
	@Column(name="CheZhuPiCi")
	public String getCheZhuPiCi() {
		return this.cheZhuPiCi;
	}


	public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}


	@Basic
	@Column(name="IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		return this.isUpdateUpg;
	}


	public void setZzjgIDUpg(String zzjgIDUpg) {
		this.zzjgIDUpg = zzjgIDUpg;
	}


	@Basic
	@Column(name="ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return this.zzjgIDUpg;
	}


	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
		this.updateTimeUpg = updateTimeUpg;
	}


	@Basic
	@Column(name="UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {
		return this.updateTimeUpg;
	}


	public void setPidUpg(Integer pidUpg) {
		this.pidUpg = pidUpg;
	}


	@Basic
	@Column(name="PidUpg")
	public Integer getPidUpg() {
		return this.pidUpg;
	}


	@Transient
	public String getDspName() {

		// A missing ID yields just the name, which may be null.
		if (this.getID() == null) {
			return this.getName();
		}

		// For example, ID "5" with a null name gives "(5)null", because %s prints null as "null".
		return String.format("(%s)%s", this.getID(), this.getName());

	}


	@Override
	public boolean equals(Object o) {

		if(!(o instanceof RC_CheZhuInfoUpg)) return false;

		Integer selfId = this.getPID();
		Integer otherId = ((RC_CheZhuInfoUpg)o).getPID();


		// Requires both keys to be present. The remaining columns, including the Upg ones, play no
		// part in equality.
		if(selfId!=null && otherId!=null)
			return selfId.equals(otherId);

		return false;          

	}


	@Override
	public int hashCode() {	

		Integer selfId = this.getPID();
		// The integer key serves directly as the hash, so PID 3 hashes to 3.
		if(selfId!=null) return selfId;

		// With no key yet, the identity hash is used, so the hash changes after the row is
		// inserted.
		return super.hashCode();       

	}



}
