/*
 * Maps one row of label print data to a JPA entity using property access, with every mapping
 * annotation on a getter. Apart from the generated PID and PIDTmp, every column is a String, so
 * this class does no numeric or date parsing, and formatting is left to the code that fills or
 * reads it. Three columns are declared as TEXT. As in MN_GuQingRecordUpg, equals and hashCode rest
 * on PID alone, and getDspName derives an unstored label from ID and Name.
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
public class MN_LabelPrn {
    private java.lang.Integer PID;
    private java.lang.Integer PIDTmp;
    private String            ID;
    private String            Name;
    private String            CaiPingID;
    private String            CaiPingName;
    /**
     * Held as a String rather than a number, so the value is stored exactly as given, with no
     * rounding or range check.
     */
    private String            JiaGe;
    private String            XiaoLei;
    private String            MoRenDanWei;
    private String            FuZhuID;
    private String            BieMing;
    private String            ChengBengJia;

    private String PingYing;
    private String CaiPingName2;
    private String CaiPingName3;
    private String MoRenDanWei2;
    private String MoRenDanWei3;
    private String BaoZhiQi;
    private String JianJie;
    private String JianJie2;
    private String JianJie3;
    private String ShengChanRiQi;
    private String BaoZhiQiZhi;
    private String CompanyName;
    private String CompanyAddr;
    private String CompanyPhone;
    private String WelcomeLanguage;
    private String Slogan;
    private String DanHao;
    private String SuoYing;
    private String PaiHao;
    private String ZuoFa;
    /**
     * Stored as free text rather than a Timestamp, so the database applies no date check and
     * sorting on this column is textual.
     */
    private String PrnTime;


    /**
     * Callers normally leave PID null for new rows, because the IDENTITY generation on getPID lets
     * the database assign it on insert.
     */
    public void setPID(java.lang.Integer PID){
        this.PID = PID;
    }
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PID")
    public java.lang.Integer getPID(){
        return this.PID;
    }
    public void setPIDTmp(java.lang.Integer PIDTmp){
        this.PIDTmp = PIDTmp;
    }
    @Basic
    @Column(name = "PIDTmp")
    public java.lang.Integer getPIDTmp(){
        return this.PIDTmp;
    }
    /**
     * The parameter shadows the field of the same name, so the this. prefix is required here;
     * without it the assignment would write the parameter to itself and leave the field unchanged.
     */
    public void setID(String ID){
        this.ID = ID;
    }
    @Basic
    @Column(name = "ID")
    public String getID(){
        return this.ID;
    }
    public void setName(String Name){
        this.Name = Name;
    }
    @Basic
    @Column(name = "Name")
    public String getName(){
        return this.Name;
    }

    @Basic
    @Column(name = "CaiPingID")
    public String getCaiPingID() {
        return CaiPingID;
    }

    /**
     * No this. is needed because the lowercase parameter does not shadow the capitalized field.
     * Renaming the parameter to CaiPingID would turn this into a self-assignment that leaves the
     * field unchanged, and the same holds for every later setter.
     */
    public void setCaiPingID(String caiPingID) {
        CaiPingID = caiPingID;
    }

    @Basic
    @Column(name = "CaiPingName")
    public String getCaiPingName() {
        return CaiPingName;
    }

    public void setCaiPingName(String caiPingName) {
        CaiPingName = caiPingName;
    }

    @Basic
    @Column(name = "JiaGe")
    public String getJiaGe() {
        return JiaGe;
    }

    public void setJiaGe(String jiaGe) {
        JiaGe = jiaGe;
    }

    @Basic
    @Column(name = "XiaoLei")
    public String getXiaoLei() {
        return XiaoLei;
    }

    public void setXiaoLei(String xiaoLei) {
        XiaoLei = xiaoLei;
    }

    @Basic
    @Column(name = "MoRenDanWei")
    public String getMoRenDanWei() {
        return MoRenDanWei;
    }

    public void setMoRenDanWei(String moRenDanWei) {
        MoRenDanWei = moRenDanWei;
    }

    @Basic
    @Column(name = "FuZhuID")
    public String getFuZhuID() {
        return FuZhuID;
    }

    public void setFuZhuID(String fuZhuID) {
        FuZhuID = fuZhuID;
    }

    @Basic
    @Column(name = "BieMing")
    public String getBieMing() {
        return BieMing;
    }

    public void setBieMing(String bieMing) {
        BieMing = bieMing;
    }

    @Basic
    @Column(name = "ChengBengJia")
    public String getChengBengJia() {
        return ChengBengJia;
    }

    public void setChengBengJia(String chengBengJia) {
        ChengBengJia = chengBengJia;
    }
    @Basic
    @Column(name = "PingYing")
    public String getPingYing() {
        return PingYing;
    }

    public void setPingYing(String pingYing) {
        PingYing = pingYing;
    }

    @Basic
    @Column(name = "CaiPingName2")
    public String getCaiPingName2() {
        return CaiPingName2;
    }

    public void setCaiPingName2(String caiPingName2) {
        CaiPingName2 = caiPingName2;
    }

    @Basic
    @Column(name = "CaiPingName3")
    public String getCaiPingName3() {
        return CaiPingName3;
    }

    public void setCaiPingName3(String caiPingName3) {
        CaiPingName3 = caiPingName3;
    }

    @Basic
    @Column(name = "MoRenDanWei2")
    public String getMoRenDanWei2() {
        return MoRenDanWei2;
    }

    public void setMoRenDanWei2(String moRenDanWei2) {
        MoRenDanWei2 = moRenDanWei2;
    }

    @Basic
    @Column(name = "MoRenDanWei3")
    public String getMoRenDanWei3() {
        return MoRenDanWei3;
    }

    public void setMoRenDanWei3(String moRenDanWei3) {
        MoRenDanWei3 = moRenDanWei3;
    }

    @Basic
    @Column(name = "BaoZhiQi")
    public String getBaoZhiQi() {
        return BaoZhiQi;
    }

    public void setBaoZhiQi(String baoZhiQi) {
        BaoZhiQi = baoZhiQi;
    }

    /**
     * columnDefinition is passed into generated DDL as written, so schema generation creates a
     * TEXT column instead of a VARCHAR with the default length of 255. JianJie2 and JianJie3 below
     * do the same.
     */
    @Basic
    @Column(name = "JianJie", columnDefinition = "TEXT")
    public String getJianJie() {
        return JianJie;
    }

    public void setJianJie(String jianJie) {
        JianJie = jianJie;
    }

    @Basic
    @Column(name = "JianJie2", columnDefinition = "TEXT")
    public String getJianJie2() {
        return JianJie2;
    }

    public void setJianJie2(String jianJie2) {
        JianJie2 = jianJie2;
    }

    @Basic
    @Column(name = "JianJie3", columnDefinition = "TEXT")
    public String getJianJie3() {
        return JianJie3;
    }

    public void setJianJie3(String jianJie3) {
        JianJie3 = jianJie3;
    }

    @Basic
    @Column(name = "ShengChanRiQi")
    public String getShengChanRiQi() {
        return ShengChanRiQi;
    }

    public void setShengChanRiQi(String shengChanRiQi) {
        ShengChanRiQi = shengChanRiQi;
    }

    @Basic
    @Column(name = "BaoZhiQiZhi")
    public String getBaoZhiQiZhi() {
        return BaoZhiQiZhi;
    }

    public void setBaoZhiQiZhi(String baoZhiQiZhi) {
        BaoZhiQiZhi = baoZhiQiZhi;
    }

    @Basic
    @Column(name = "CompanyName")
    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    @Basic
    @Column(name = "CompanyAddr")
    public String getCompanyAddr() {
        return CompanyAddr;
    }

    public void setCompanyAddr(String companyAddr) {
        CompanyAddr = companyAddr;
    }

    @Basic
    @Column(name = "CompanyPhone")
    public String getCompanyPhone() {
        return CompanyPhone;
    }

    public void setCompanyPhone(String companyPhone) {
        CompanyPhone = companyPhone;
    }

    @Basic
    @Column(name = "WelcomeLanguage")
    public String getWelcomeLanguage() {
        return WelcomeLanguage;
    }

    public void setWelcomeLanguage(String welcomeLanguage) {
        WelcomeLanguage = welcomeLanguage;
    }

    @Basic
    @Column(name = "Slogan")
    public String getSlogan() {
        return Slogan;
    }

    public void setSlogan(String slogan) {
        Slogan = slogan;
    }

    @Basic
    @Column(name = "DanHao")
    public String getDanHao() {
        return DanHao;
    }

    public void setDanHao(String danHao) {
        DanHao = danHao;
    }

    @Basic
    @Column(name = "SuoYing")
    public String getSuoYing() {
        return SuoYing;
    }

    public void setSuoYing(String suoYing) {
        SuoYing = suoYing;
    }

    @Basic
    @Column(name = "PaiHao")
    public String getPaiHao() {
        return PaiHao;
    }

    public void setPaiHao(String paiHao) {
        PaiHao = paiHao;
    }

    @Basic
    @Column(name = "ZuoFa")
    public String getZuoFa() {
        return ZuoFa;
    }

    public void setZuoFa(String zuoFa) {
        ZuoFa = zuoFa;
    }

    @Basic
    @Column(name = "PrnTime")
    public String getPrnTime() {
        return PrnTime;
    }

    public void setPrnTime(String prnTime) {
        PrnTime = prnTime;
    }

    @Transient
    public String getDspName() {
        if (getID() == null)
            return getName();
        return String.format("(%s)%s", getID(), getName());
    }
    /**
     * Equality holds only when both objects are MN_LabelPrn with non-null, matching PIDs, so two
     * unsaved labels with identical content still compare unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof MN_LabelPrn))
            return false;
        Integer pid0 = getPID();
        Integer pid1 = ((MN_LabelPrn)obj).getPID();
        if((pid0 != null)&&(pid1 != null))
            return pid0.equals(pid1);
        return false;
    }
    /**
     * Uses the PID value as the hash so that it agrees with equals. Before a PID exists it falls
     * back to the identity hash, so the hash of an unsaved label changes once the database assigns
     * its PID.
     */
    @Override
    public int hashCode() {
        Integer pid0 = getPID();
        if(pid0 != null)
            return pid0.intValue();
        return super.hashCode();
    }
}
