/*
 * Maps one table row onto a JPA entity that has a database-generated integer key, many free-text
 * columns and four columns whose names end in Upg. Mapping annotations sit on the getters, so the
 * provider uses property access: it reads and writes each row through these getters and setters
 * rather than the fields. There is no @Table, so the table takes the default name, which is the
 * entity name MN_LabelPrnUpg. Equality and hashing depend only on the generated PID. getDspName
 * joins the ID and Name columns into one display string without touching the database.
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
public class MN_LabelPrnUpg {
    /**
     * Null on a new instance. The database fills it in when the row is inserted, and the provider
     * then stores it through setPID.
     */
    private Integer pID;
    /**
     * This is a plain nullable integer column. Nothing in this class ties it to PID or fills it
     * in.
     */
    private Integer pIDTmp;
    /**
     * getDspName reads this value, and a null here changes that method's output format.
     */
    private String iD;
    private String name;
    private String caiPingID;
    private String caiPingName;
    private String jiaGe;
    private String xiaoLei;
    private String moRenDanWei;
    private String fuZhuID;
    private String bieMing;
    private String chengBengJia;
    private String pingYing;
    private String caiPingName2;
    private String caiPingName3;
    private String moRenDanWei2;
    private String moRenDanWei3;
    private String baoZhiQi;
    private String jianJie;
    private String jianJie2;
    private String jianJie3;
    /**
     * Kept as a String, so the database holds whatever text is set and does no date checking.
     */
    private String shengChanRiQi;
    private String baoZhiQiZhi;
    private String companyName;
    private String companyAddr;
    private String companyPhone;
    private String welcomeLanguage;
    private String slogan;
    private String danHao;
    private String suoYing;
    private String paiHao;
    private String zuoFa;
    /**
     * Also free text, with no date or time type behind it.
     */
    private String prnTime;
    private Integer isUpdateUpg;
    private String zzjgIDUpg;
    /**
     * The only java.sql.Timestamp column here. It is stored with no conversion in this class.
     */
    private Timestamp updateTimeUpg;
    private Integer pidUpg;

    /**
     * Under property access the provider calls this after the insert to hand back the identity
     * value.
     */
    public void setPID(Integer pID) {
        this.pID = pID;
    }

    /**
     * With IDENTITY the key comes from an auto-increment column. The provider must run the insert
     * before the key is known, so PID stays null until then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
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

    public void setID(String iD) {
        this.iD = iD;
    }

    @Basic
    @Column(name = "ID")
    public String getID() {
        return iD;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Basic
    @Column(name = "Name")
    public String getName() {
        return name;
    }

    public void setCaiPingID(String caiPingID) {
        this.caiPingID = caiPingID;
    }

    @Basic
    @Column(name = "CaiPingID")
    public String getCaiPingID() {
        return caiPingID;
    }

    public void setCaiPingName(String caiPingName) {
        this.caiPingName = caiPingName;
    }

    @Basic
    @Column(name = "CaiPingName")
    public String getCaiPingName() {
        return caiPingName;
    }

    public void setJiaGe(String jiaGe) {
        this.jiaGe = jiaGe;
    }

    @Basic
    @Column(name = "JiaGe")
    public String getJiaGe() {
        return jiaGe;
    }

    public void setXiaoLei(String xiaoLei) {
        this.xiaoLei = xiaoLei;
    }

    @Basic
    @Column(name = "XiaoLei")
    public String getXiaoLei() {
        return xiaoLei;
    }

    public void setMoRenDanWei(String moRenDanWei) {
        this.moRenDanWei = moRenDanWei;
    }

    @Basic
    @Column(name = "MoRenDanWei")
    public String getMoRenDanWei() {
        return moRenDanWei;
    }

    public void setFuZhuID(String fuZhuID) {
        this.fuZhuID = fuZhuID;
    }

    @Basic
    @Column(name = "FuZhuID")
    public String getFuZhuID() {
        return fuZhuID;
    }

    public void setBieMing(String bieMing) {
        this.bieMing = bieMing;
    }

    @Basic
    @Column(name = "BieMing")
    public String getBieMing() {
        return bieMing;
    }

    public void setChengBengJia(String chengBengJia) {
        this.chengBengJia = chengBengJia;
    }

    @Basic
    @Column(name = "ChengBengJia")
    public String getChengBengJia() {
        return chengBengJia;
    }

    public void setPingYing(String pingYing) {
        this.pingYing = pingYing;
    }

    @Basic
    @Column(name = "PingYing")
    public String getPingYing() {
        return pingYing;
    }

    public void setCaiPingName2(String caiPingName2) {
        this.caiPingName2 = caiPingName2;
    }

    @Basic
    @Column(name = "CaiPingName2")
    public String getCaiPingName2() {
        return caiPingName2;
    }

    public void setCaiPingName3(String caiPingName3) {
        this.caiPingName3 = caiPingName3;
    }

    @Basic
    @Column(name = "CaiPingName3")
    public String getCaiPingName3() {
        return caiPingName3;
    }

    public void setMoRenDanWei2(String moRenDanWei2) {
        this.moRenDanWei2 = moRenDanWei2;
    }

    @Basic
    @Column(name = "MoRenDanWei2")
    public String getMoRenDanWei2() {
        return moRenDanWei2;
    }

    public void setMoRenDanWei3(String moRenDanWei3) {
        this.moRenDanWei3 = moRenDanWei3;
    }

    @Basic
    @Column(name = "MoRenDanWei3")
    public String getMoRenDanWei3() {
        return moRenDanWei3;
    }

    public void setBaoZhiQi(String baoZhiQi) {
        this.baoZhiQi = baoZhiQi;
    }

    @Basic
    @Column(name = "BaoZhiQi")
    public String getBaoZhiQi() {
        return baoZhiQi;
    }

    public void setJianJie(String jianJie) {
        this.jianJie = jianJie;
    }

    @Basic
    @Column(name = "JianJie", columnDefinition = "TEXT")
    public String getJianJie() {
        return jianJie;
    }

    public void setJianJie2(String jianJie2) {
        this.jianJie2 = jianJie2;
    }

    @Basic
    @Column(name = "JianJie2", columnDefinition = "TEXT")
    public String getJianJie2() {
        return jianJie2;
    }

    public void setJianJie3(String jianJie3) {
        this.jianJie3 = jianJie3;
    }

    @Basic
    @Column(name = "JianJie3", columnDefinition = "TEXT")
    public String getJianJie3() {
        return jianJie3;
    }

    public void setShengChanRiQi(String shengChanRiQi) {
        this.shengChanRiQi = shengChanRiQi;
    }

    @Basic
    @Column(name = "ShengChanRiQi")
    public String getShengChanRiQi() {
        return shengChanRiQi;
    }

    public void setBaoZhiQiZhi(String baoZhiQiZhi) {
        this.baoZhiQiZhi = baoZhiQiZhi;
    }

    @Basic
    @Column(name = "BaoZhiQiZhi")
    public String getBaoZhiQiZhi() {
        return baoZhiQiZhi;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    @Basic
    @Column(name = "CompanyName")
    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyAddr(String companyAddr) {
        this.companyAddr = companyAddr;
    }

    @Basic
    @Column(name = "CompanyAddr")
    public String getCompanyAddr() {
        return companyAddr;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    @Basic
    @Column(name = "CompanyPhone")
    public String getCompanyPhone() {
        return companyPhone;
    }

    public void setWelcomeLanguage(String welcomeLanguage) {
        this.welcomeLanguage = welcomeLanguage;
    }

    @Basic
    @Column(name = "WelcomeLanguage")
    public String getWelcomeLanguage() {
        return welcomeLanguage;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    @Basic
    @Column(name = "Slogan")
    public String getSlogan() {
        return slogan;
    }

    public void setDanHao(String danHao) {
        this.danHao = danHao;
    }

    @Basic
    @Column(name = "DanHao")
    public String getDanHao() {
        return danHao;
    }

    public void setSuoYing(String suoYing) {
        this.suoYing = suoYing;
    }

    @Basic
    @Column(name = "SuoYing")
    public String getSuoYing() {
        return suoYing;
    }

    public void setPaiHao(String paiHao) {
        this.paiHao = paiHao;
    }

    @Basic
    @Column(name = "PaiHao")
    public String getPaiHao() {
        return paiHao;
    }

    public void setZuoFa(String zuoFa) {
        this.zuoFa = zuoFa;
    }

    @Basic
    @Column(name = "ZuoFa")
    public String getZuoFa() {
        return zuoFa;
    }

    public void setPrnTime(String prnTime) {
        this.prnTime = prnTime;
    }

    @Basic
    @Column(name = "PrnTime")
    public String getPrnTime() {
        return prnTime;
    }

    public void setIsUpdateUpg(Integer isUpdateUpg) {
        this.isUpdateUpg = isUpdateUpg;
    }

    /**
     * A nullable Integer with no default here. Callers can get null back, unlike the Boolean
     * getters in sibling beans that map null to false.
     */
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

    /** 显示名称 */
    @Transient
    public String getDspName() {
    	// With no ID the name is returned alone, and that result is null if Name is null too.
    	if (getID() == null) { return getName(); }
    	// For example, ID "A01" and Name "Rice" give "(A01)Rice". A null name gives "(A01)null",
    	// because String.format prints null as that text.
    	return String.format("(%s)%s", getID(), getName());
    }

	@Override
	public boolean equals(Object other) {
		// instanceof is false for null. It also accepts subclasses, such as provider-made proxies,
		// and reading the key through getPID still works on those.
		if (!(other instanceof MN_LabelPrnUpg)) { return false; }
		Integer iThis = getPID();
		Integer iOther = ((MN_LabelPrnUpg)other).getPID();
		// A missing key on either side means not equal. Two unsaved instances therefore never
		// match, even when every other field is the same.
		if (iThis == null || iOther == null) { return false; }

		// Integer.equals compares the numeric values, so keys outside the small cached Integer
		// range still match correctly.
		return iThis.equals(iOther);
	}

	@Override
	public int hashCode() {
		Integer iThis = getPID();
		// The hash is the key itself, so a PID of 42 hashes to 42. Equal PIDs always give equal
		// hashes, as equals requires.
		if (iThis != null) { return iThis; }
		else { return super.hashCode(); }
	}
}
