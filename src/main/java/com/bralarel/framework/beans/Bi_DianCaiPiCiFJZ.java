/*
 * Maps one persisted row to a JPA entity that holds order, discount, member, amount, settlement
 * and station columns, plus a many-to-one link to a XiaoFeiDanFJZ row. The mapping annotations sit
 * on the getters, so the persistence provider reads and writes every column through the
 * getter/setter pairs. As a result, the BigDecimal and Boolean getters' null defaults and
 * rescaling also decide what gets written. Identity rests on the database-generated PID, which
 * drives both equals and hashCode.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

@Entity
    public class Bi_DianCaiPiCiFJZ   {

    /**
     * The database fills this through an identity column, so it stays null on a new instance until
     * the row is inserted; equals and hashCode depend on that.
     */
    private Integer pID;
    private Integer pIDTmp;
    private Integer orgPid;
    private String iD;
    private String name;
    private String dianCaiRen;
    private Timestamp beginTime;
    private Timestamp endTime;
    /**
     * The BigDecimal fields keep whatever the setter got, including null or more than ten
     * decimals; only their getters normalize the value.
     */
    private BigDecimal fuWuFeiLv;
    private String daZheRen;
    private String daZheFangShi;
    private BigDecimal zheKouLv;
    private String memberID;
    private String memberName;
    private Sex memberSex;
    private String huiYuanCaHao;
    private BigDecimal huiYuanBalance;
    private BigDecimal huiYuanIntegral;
    private BigDecimal shiPingFei;
    private BigDecimal fuWuFei;
    private BigDecimal zheKouE;
    private BigDecimal tuiCaiJinE;
    private BigDecimal zengSongJInE;
    private BigDecimal weiShu;
    private BigDecimal lingTou;
    private String lingTouOr;
    private BigDecimal yingShouJinE;
    private BigDecimal tax;
    private BigDecimal shiShouJinE;
    private BigDecimal shouDaoJinE;
    private BigDecimal zhaoHuiJinE;
    private BigDecimal faPiaoJinE;
    private Integer maiDanCiShu;
    private XiaoFeiDanZT maiDanZhuangTai;
    private JieZhangFangShi jieZhangFangShi;
    private String jiaoBanHao;
    private String stationID;
    private String stationName;
    private String shouYinRen;
    /**
     * May be null in memory, but the getter reports false for null, and that is the value the
     * provider writes.
     */
    private Boolean isShouDongZheKou;
    private String faPiaoDanHao;


    /**
     * Owning side of the association; the foreign key lives in this entity's XiaoFeiD column.
     */
    private XiaoFeiDanFJZ xiaoFeiD;



    public void setPID(Integer pID)  {
        this.pID=pID;
    }

    @Id
    @GeneratedValue(strategy= GenerationType.IDENTITY)
    @Column(name="PID")
    public  Integer getPID()   {
        return pID;
    }    public void setPIDTmp(Integer pIDTmp)  {
        this.pIDTmp=pIDTmp;
    }

    @Basic
    @Column(name="PIDTmp")
    public  Integer getPIDTmp()   {
        return pIDTmp;
    }    public void setOrgPid(Integer orgPid)  {
        this.orgPid=orgPid;
    }

    @Basic
    @Column(name="OrgPid")
    public  Integer getOrgPid()   {
        return orgPid;
    }    public void setID(String iD)  {
        this.iD=iD;
    }

    @Basic
    @Column(name="ID")
    public  String getID()   {
        return iD;
    }    public void setName(String name)  {
        this.name=name;
    }

    @Basic
    @Column(name="Name")
    public  String getName()   {
        return name;
    }    public void setDianCaiRen(String dianCaiRen)  {
        this.dianCaiRen=dianCaiRen;
    }

    @Basic
    @Column(name="DianCaiRen")
    public  String getDianCaiRen()   {
        return dianCaiRen;
    }    public void setBeginTime(Timestamp beginTime)  {
        this.beginTime=beginTime;
    }

    @Basic
    @Column(name="BeginTime")
    public  Timestamp getBeginTime()   {
        return beginTime;
    }    public void setEndTime(Timestamp endTime)  {
        this.endTime=endTime;
    }

    @Basic
    @Column(name="EndTime")
    public  Timestamp getEndTime()   {
        return endTime;
    }    public void setFuWuFeiLv(BigDecimal fuWuFeiLv)  {
        this.fuWuFeiLv=fuWuFeiLv;
    }

    @Basic
    @Column(name="FuWuFeiLv"  , precision = 19, scale = 10)
    public  BigDecimal getFuWuFeiLv()   {
        // A null rate reads as BigDecimal.ZERO, whose scale is 0, not 10. It equals a stored
        // 0.0000000000 only under compareTo, not under equals.
        if (this.fuWuFeiLv == null) return BigDecimal.ZERO;
        // The value is rounded to the column's scale on every read, half-even. For example, 0.15
        // reads as 0.1500000000 and 1.23456789012 reads as 1.2345678901; because the provider
        // persists through this getter, the rounded value is what reaches the database.
        return this.fuWuFeiLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }    public void setDaZheRen(String daZheRen)  {
        this.daZheRen=daZheRen;
    }

    @Basic
    @Column(name="DaZheRen")
    public  String getDaZheRen()   {
        return daZheRen;
    }    public void setDaZheFangShi(String daZheFangShi)  {
        this.daZheFangShi=daZheFangShi;
    }

    @Basic
    @Column(name="DaZheFangShi")
    public  String getDaZheFangShi()   {
        return daZheFangShi;
    }    public void setZheKouLv(BigDecimal zheKouLv)  {
        this.zheKouLv=zheKouLv;
    }

    @Basic
    @Column(name="ZheKouLv"  , precision = 19, scale = 10)
    public  BigDecimal getZheKouLv()   {
        // Same null-to-zero and ten-place half-even rule; a rate set as 0.8 reads back as
        // 0.8000000000.
        if (this.zheKouLv == null) return BigDecimal.ZERO;
        return this.zheKouLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }    public void setMemberID(String memberID)  {
        this.memberID=memberID;
    }

    @Basic
    @Column(name="MemberID")
    public  String getMemberID()   {
        return memberID;
    }    public void setMemberName(String memberName)  {
        this.memberName=memberName;
    }

    @Basic
    @Column(name="MemberName")
    public  String getMemberName()   {
        return memberName;
    }    public void setMemberSex(Sex memberSex)  {
        this.memberSex=memberSex;
    }

    /**
     * Stored as the constant's name. Renaming a Sex constant leaves existing rows holding the old
     * name unmappable.
     */
    @Enumerated(EnumType.STRING)
    @Column(name="MemberSex")
    public  Sex getMemberSex()   {
        return memberSex;
    }    public void setHuiYuanCaHao(String huiYuanCaHao)  {
        this.huiYuanCaHao=huiYuanCaHao;
    }

    @Basic
    @Column(name="HuiYuanCaHao")
    public  String getHuiYuanCaHao()   {
        return huiYuanCaHao;
    }    public void setHuiYuanBalance(BigDecimal huiYuanBalance)  {
        this.huiYuanBalance=huiYuanBalance;
    }

    @Basic
    @Column(name="HuiYuanBalance"  , precision = 19, scale = 10)
    public  BigDecimal getHuiYuanBalance()   {
        // A null balance is written as 0, not NULL, because the provider reads it through this
        // getter.
        if (this.huiYuanBalance == null) return BigDecimal.ZERO;
        return this.huiYuanBalance.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }    public void setHuiYuanIntegral(BigDecimal huiYuanIntegral)  {
        this.huiYuanIntegral=huiYuanIntegral;
    }

    @Basic
    @Column(name="HuiYuanIntegral"  , precision = 19, scale = 10)
    public  BigDecimal getHuiYuanIntegral()   {
        if (this.huiYuanIntegral == null) return BigDecimal.ZERO;
        // Whole numbers also come back with ten decimals, e.g. 120 reads as 120.0000000000.
        return this.huiYuanIntegral.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }    public void setShiPingFei(BigDecimal shiPingFei)  {
        this.shiPingFei=shiPingFei;
    }

    @Basic
    @Column(name="ShiPingFei"  , precision = 19, scale = 10)
    public  BigDecimal getShiPingFei()   {
        if (this.shiPingFei == null) return BigDecimal.ZERO;
        return this.shiPingFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }    public void setFuWuFei(BigDecimal fuWuFei)  {
        this.fuWuFei=fuWuFei;
    }

    @Basic
    @Column(name="FuWuFei"  , precision = 19, scale = 10)
    public  BigDecimal getFuWuFei()   {
        if (this.fuWuFei == null) return BigDecimal.ZERO;
        return this.fuWuFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }    public void setZheKouE(BigDecimal zheKouE)  {
        this.zheKouE=zheKouE;
    }

    @Basic
    @Column(name="ZheKouE"  , precision = 19, scale = 10)
    public  BigDecimal getZheKouE()   {
        if (this.zheKouE == null) return BigDecimal.ZERO;
        // Like the other amounts, an unset value is indistinguishable from a real zero once read
        // back or persisted.
        return this.zheKouE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }    public void setTuiCaiJinE(BigDecimal tuiCaiJinE)  {
        this.tuiCaiJinE=tuiCaiJinE;
    }

    @Basic
    @Column(name="TuiCaiJinE"  , precision = 19, scale = 10)
    public  BigDecimal getTuiCaiJinE()   {
        if (this.tuiCaiJinE == null) return BigDecimal.ZERO;
        return this.tuiCaiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }    public void setZengSongJInE(BigDecimal zengSongJInE)  {
        this.zengSongJInE=zengSongJInE;
    }

    @Basic
    @Column(name="ZengSongJInE"  , precision = 19, scale = 10)
    public  BigDecimal getZengSongJInE()   {
        if (this.zengSongJInE == null) return BigDecimal.ZERO;
        return this.zengSongJInE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }    public void setWeiShu(BigDecimal weiShu)  {
        this.weiShu=weiShu;
    }

    @Basic
    @Column(name="WeiShu"  , precision = 19, scale = 10)
    public  BigDecimal getWeiShu()   {
        if (this.weiShu == null) return BigDecimal.ZERO;
        return this.weiShu.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }    public void setLingTou(BigDecimal lingTou)  {
        this.lingTou=lingTou;
    }

    @Basic
    @Column(name="LingTou"  , precision = 19, scale = 10)
    public  BigDecimal getLingTou()   {
        if (this.lingTou == null) return BigDecimal.ZERO;
        // Half-even rounding only matters past the tenth decimal: 0.00000000005 rounds to 0E-10,
        // while 0.00000000015 rounds to 0.0000000002.
        return this.lingTou.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }    public void setLingTouOr(String lingTouOr)  {
        this.lingTouOr=lingTouOr;
    }

    @Basic
    @Column(name="LingTouOr")
    public  String getLingTouOr()   {
        return lingTouOr;
    }    public void setYingShouJinE(BigDecimal yingShouJinE)  {
        this.yingShouJinE=yingShouJinE;
    }

    @Basic
    @Column(name="YingShouJinE"  , precision = 19, scale = 10)
    public  BigDecimal getYingShouJinE()   {
        if (this.yingShouJinE == null) return BigDecimal.ZERO;
        // Callers comparing amounts across these getters should use compareTo, since a null-backed
        // value (scale 0) and a set zero (scale 10) differ under equals.
        return this.yingShouJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }    public void setTax(BigDecimal tax)  {
        this.tax=tax;
    }

    @Basic
    @Column(name="Tax"  , precision = 19, scale = 10)
    public  BigDecimal getTax()   {
        if (this.tax == null) return BigDecimal.ZERO;
        return this.tax.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }    public void setShiShouJinE(BigDecimal shiShouJinE)  {
        this.shiShouJinE=shiShouJinE;
    }

    @Basic
    @Column(name="ShiShouJinE"  , precision = 19, scale = 10)
    public  BigDecimal getShiShouJinE()   {
        if (this.shiShouJinE == null) return BigDecimal.ZERO;
        return this.shiShouJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }    public void setShouDaoJinE(BigDecimal shouDaoJinE)  {
        this.shouDaoJinE=shouDaoJinE;
    }

    @Basic
    @Column(name="ShouDaoJinE"  , precision = 19, scale = 10)
    public  BigDecimal getShouDaoJinE()   {
        if (this.shouDaoJinE == null) return BigDecimal.ZERO;
        return this.shouDaoJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }    public void setZhaoHuiJinE(BigDecimal zhaoHuiJinE)  {
        this.zhaoHuiJinE=zhaoHuiJinE;
    }

    @Basic
    @Column(name="ZhaoHuiJinE"  , precision = 19, scale = 10)
    public  BigDecimal getZhaoHuiJinE()   {
        if (this.zhaoHuiJinE == null) return BigDecimal.ZERO;
        return this.zhaoHuiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }    public void setFaPiaoJinE(BigDecimal faPiaoJinE)  {
        this.faPiaoJinE=faPiaoJinE;
    }

    @Basic
    @Column(name="FaPiaoJinE"  , precision = 19, scale = 10)
    public  BigDecimal getFaPiaoJinE()   {
        if (this.faPiaoJinE == null) return BigDecimal.ZERO;
        // Same null-to-zero and scale rule as the other monetary getters.
        return this.faPiaoJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }    public void setMaiDanCiShu(Integer maiDanCiShu)  {
        this.maiDanCiShu=maiDanCiShu;
    }

    @Basic
    @Column(name="MaiDanCiShu")
    public  Integer getMaiDanCiShu()   {
        return maiDanCiShu;
    }    public void setMaiDanZhuangTai(XiaoFeiDanZT maiDanZhuangTai)  {
        this.maiDanZhuangTai=maiDanZhuangTai;
    }

    /**
     * Stored by constant name like memberSex; reordering XiaoFeiDanZT constants is harmless, but
     * renaming one is not.
     */
    @Enumerated(EnumType.STRING)
    @Column(name="MaiDanZhuangTai")
    public  XiaoFeiDanZT getMaiDanZhuangTai()   {
        return maiDanZhuangTai;
    }    public void setJieZhangFangShi(JieZhangFangShi jieZhangFangShi)  {
        this.jieZhangFangShi=jieZhangFangShi;
    }

    /**
     * Same name-based storage for JieZhangFangShi.
     */
    @Enumerated(EnumType.STRING)
    @Column(name="JieZhangFangShi")
    public  JieZhangFangShi getJieZhangFangShi()   {
        return jieZhangFangShi;
    }    public void setJiaoBanHao(String jiaoBanHao)  {
        this.jiaoBanHao=jiaoBanHao;
    }

    @Basic
    @Column(name="JiaoBanHao")
    public  String getJiaoBanHao()   {
        return jiaoBanHao;
    }    public void setStationID(String stationID)  {
        this.stationID=stationID;
    }

    @Basic
    @Column(name="StationID")
    public  String getStationID()   {
        return stationID;
    }    public void setStationName(String stationName)  {
        this.stationName=stationName;
    }

    @Basic
    @Column(name="StationName")
    public  String getStationName()   {
        return stationName;
    }    public void setShouYinRen(String shouYinRen)  {
        this.shouYinRen=shouYinRen;
    }

    @Basic
    @Column(name="ShouYinRen")
    public  String getShouYinRen()   {
        return shouYinRen;
    }    public void setIsShouDongZheKou(Boolean isShouDongZheKou)  {
        this.isShouDongZheKou=isShouDongZheKou;
    }

    @Basic
    @Column(name="IsShouDongZheKou")
    public  Boolean getIsShouDongZheKou()   {
        // Turns a null flag into false, both for callers and for the value the provider persists.
        if (this.isShouDongZheKou == null) return false;
        return isShouDongZheKou;
    }    public void setFaPiaoDanHao(String faPiaoDanHao)  {
        this.faPiaoDanHao=faPiaoDanHao;
    }

    @Basic
    @Column(name="FaPiaoDanHao")
    public  String getFaPiaoDanHao()   {
        return faPiaoDanHao;
    }


    @Transient
    public String getDspName() {
        // With no ID, only the name is shown, and it may itself be null.
        if (getID() == null) return getName();
        // ID "A01" and name "Hall" give "(A01)Hall"; a null name with ID "A01" gives "(A01)null",
        // because String.format renders null as the text "null".
        return String.format("(%s)%s", getID(), getName());
    }

    public void setXiaoFeiD(XiaoFeiDanFJZ xiaoFeiD)  {
        this.xiaoFeiD=xiaoFeiD;
    }

    @ManyToOne
    @JoinColumn(name="XiaoFeiD")
    public XiaoFeiDanFJZ getXiaoFeiD() {
        return xiaoFeiD;
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test also returns false for a null argument and accepts subclass
        // instances.
        if (!(obj instanceof Bi_DianCaiPiCiFJZ)) return false;
        if (this == obj) return true;
        Integer pid = this.getPID();
        // Both ids are read through getPID rather than the field, so a subclass overriding getPID
        // is honored on both sides.
        Integer otherPid = ((Bi_DianCaiPiCiFJZ)obj).getPID();
        // Apart from identity, equality rests only on PID. If either side has no PID yet, distinct
        // instances are unequal.
        return (pid != null && otherPid != null) ? pid.equals(otherPid) : false;
    }

    @Override
    public int hashCode() {
        // The hash is the PID itself when set (PID 42 hashes to 42), otherwise the identity hash.
        // An instance placed in a HashSet before insert changes hash once its PID is assigned, so
        // the set can no longer find it.
        Integer pid = this.getPID();
        return  (pid != null) ? pid : super.hashCode();
    }
}
