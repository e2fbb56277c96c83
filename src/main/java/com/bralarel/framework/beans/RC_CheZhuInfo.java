/*
 * JPA entity with a generated PID key and string columns, mapped to the table named after the
 * class through property access on the getters. Every value is a plain String or Integer passed
 * straight through its getter and setter, with no conversion or defaults. getDspName builds a
 * display string from ID and Name, and equals and hashCode compare only the generated key.
 */
package com.bralarel.framework.beans;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class RC_CheZhuInfo {


    /**
     * Set by the database identity column on insert and null until then. Identity and hashing
     * depend on it alone.
     */
    private Integer pID;
    /**
     * A plain integer column, unrelated to PID as far as this class is concerned.
     */
    private Integer pIDTmp;
    private String iD;
    private String name;
    /**
     * This field and the ones after it are held as raw strings, so any numbers or dates in them
     * are neither parsed nor validated here.
     */
    private String chePaiHaoMa;
    private String cheZhuName;
    private String cheZhuPhone;
    private String cheZhuKaHao;
    private String cheZhuXingHao;
    private String qiCheGongLiShu;
    private String fuWuYXQ;
    private String cheZhuPiCi;


    public void setPID(Integer pID) {
        this.pID = pID;
    }


    /**
     * Placing the mapping on the getter means the provider uses property access for this entity.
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


    @Transient
    public String getDspName() {

        // Without an ID, only the name is shown, and a null name returns null.
        if (this.getID() == null) {
            return this.getName();
        }

        // For example, ID "C9" and name "Li" give "(C9)Li".
        return String.format("(%s)%s", this.getID(), this.getName());

    }


    @Override
    public boolean equals(Object o) {

        if(!(o instanceof RC_CheZhuInfo)) return false;

        Integer selfId = this.getPID();
        Integer otherId = ((RC_CheZhuInfo)o).getPID();


        // False whenever either PID is missing, so unsaved instances never match one another.
        if(selfId!=null && otherId!=null)
            return selfId.equals(otherId);

        return false;          

    }


    @Override
    public int hashCode() {	

        Integer selfId = this.getPID();
        // Uses the PID value as the hash, for example 15 for PID 15, and otherwise the identity
        // hash, which changes once the key is assigned.
        if(selfId!=null) return selfId;

        return super.hashCode();       

    }



}
