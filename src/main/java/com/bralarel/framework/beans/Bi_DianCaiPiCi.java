/*
 * A JPA entity holding one record: its people, start and end times, rates, money amounts, member
 * details, settlement status and station, with a many-to-one link to a XiaoFeiDan. The mapping
 * annotations sit on the getters, so the persistence provider reads and writes each column through
 * its getter and setter pair. Every BigDecimal getter turns null into zero and rounds stored
 * values to ten decimal places, half-even, and the Boolean getter turns null into false, so those
 * nulls reach neither callers nor, through property access, the database. Equality and hashing
 * rest on the generated PID, which exists only after the row is inserted.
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
public class Bi_DianCaiPiCi {
    /**
     * Stays null from construction until the database's identity column assigns a key on insert;
     * equals and hashCode both branch on whether it is set.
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
     * The BigDecimal fields may hold null or a value of any scale; only the getters normalise
     * them, so code inside this class that reads a field directly sees the raw value.
     */
    private BigDecimal fuWuFeiLv;
    private String daZheRen;
    private String daZheFangShi;
    private BigDecimal zheKouLv;
    private String memberID;
    private String memberName;
    /**
     * Stored by constant name because of the EnumType.STRING mapping on its getter.
     */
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
    /**
     * Integer, unlike the BigDecimal amounts, so its getter passes null straight through.
     */
    private Integer maiDanCiShu;
    private XiaoFeiDanZT maiDanZhuangTai;
    private JieZhangFangShi jieZhangFangShi;
    private String jiaoBanHao;
    private String stationID;
    private String stationName;
    private String shouYinRen;
    private Boolean isShouDongZheKou;
    private String faPiaoDanHao;
    /**
     * Owning side of the link to a XiaoFeiDan; the foreign key lives in this entity's XiaoFeiD
     * column.
     */
    private XiaoFeiDan xiaoFeiD;

    /**
     * Public no-argument constructor that JPA needs to instantiate the entity when loading rows;
     * all fields start null.
     */
    public Bi_DianCaiPiCi() {
    }

    /**
     * Assigning a PID by hand changes equals and hashCode results at once, because both read this
     * value.
     */
    public void setPID(Integer pID) {
        this.pID = pID;
    }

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

    public void setOrgPid(Integer orgPid) {
        this.orgPid = orgPid;
    }

    @Basic
    @Column(name = "OrgPid")
    public Integer getOrgPid() {
        return orgPid;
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

    public void setDianCaiRen(String dianCaiRen) {
        this.dianCaiRen = dianCaiRen;
    }

    @Basic
    @Column(name = "DianCaiRen")
    public String getDianCaiRen() {
        return dianCaiRen;
    }

    public void setBeginTime(Timestamp beginTime) {
        this.beginTime = beginTime;
    }

    @Basic
    @Column(name = "BeginTime")
    public Timestamp getBeginTime() {
        return beginTime;
    }

    public void setEndTime(Timestamp endTime) {
        this.endTime = endTime;
    }

    @Basic
    @Column(name = "EndTime")
    public Timestamp getEndTime() {
        return endTime;
    }

    public void setFuWuFeiLv(BigDecimal fuWuFeiLv) {
        this.fuWuFeiLv = fuWuFeiLv;
    }

    /**
     * The column holds 19 digits, 10 of them after the point, which leaves 9 before it. Rounding
     * here matches that scale before the provider writes the value: 0.12345678915 becomes
     * 0.1234567892, because the kept digit 1 is odd and rounds up to even, while 0.12345678905
     * stays 0.1234567890, because its kept digit 0 is already even.
     */
    @Basic
    @Column(name = "FuWuFeiLv", precision = 19, scale = 10)
    public BigDecimal getFuWuFeiLv() {
        // A null rate returns BigDecimal.ZERO with scale 0, not 0E-10, so BigDecimal.equals treats
        // it as different from a stored zero at scale 10; compareTo gives 0 for both. Through
        // property access the column then receives 0 rather than NULL.
        if (this.fuWuFeiLv == null) {
            return BigDecimal.ZERO;
        } else return this.fuWuFeiLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setDaZheRen(String daZheRen) {
        this.daZheRen = daZheRen;
    }

    @Basic
    @Column(name = "DaZheRen")
    public String getDaZheRen() {
        return daZheRen;
    }

    public void setDaZheFangShi(String daZheFangShi) {
        this.daZheFangShi = daZheFangShi;
    }

    @Basic
    @Column(name = "DaZheFangShi")
    public String getDaZheFangShi() {
        return daZheFangShi;
    }

    public void setZheKouLv(BigDecimal zheKouLv) {
        this.zheKouLv = zheKouLv;
    }

    /**
     * Same pattern as the service rate: null reads as zero, and any other value is rounded
     * half-even to ten places.
     */
    @Basic
    @Column(name = "ZheKouLv", precision = 19, scale = 10)
    public BigDecimal getZheKouLv() {
        if (this.zheKouLv == null) {
            return BigDecimal.ZERO;
        } else return this.zheKouLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    @Basic
    @Column(name = "MemberID")
    public String getMemberID() {
        return memberID;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    @Basic
    @Column(name = "MemberName")
    public String getMemberName() {
        return memberName;
    }

    public void setMemberSex(Sex memberSex) {
        this.memberSex = memberSex;
    }

    /**
     * STRING mapping ties stored rows to the constant names of Sex, so renaming a constant leaves
     * existing rows pointing at a name the enum no longer has.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "MemberSex")
    public Sex getMemberSex() {
        return memberSex;
    }

    public void setHuiYuanCaHao(String huiYuanCaHao) {
        this.huiYuanCaHao = huiYuanCaHao;
    }

    @Basic
    @Column(name = "HuiYuanCaHao")
    public String getHuiYuanCaHao() {
        return huiYuanCaHao;
    }

    public void setHuiYuanBalance(BigDecimal huiYuanBalance) {
        this.huiYuanBalance = huiYuanBalance;
    }

    @Basic
    @Column(name = "HuiYuanBalance", precision = 19, scale = 10)
    public BigDecimal getHuiYuanBalance() {
        if (this.huiYuanBalance == null) {
            return BigDecimal.ZERO;
        } else return this.huiYuanBalance.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setHuiYuanIntegral(BigDecimal huiYuanIntegral) {
        this.huiYuanIntegral = huiYuanIntegral;
    }

    @Basic
    @Column(name = "HuiYuanIntegral", precision = 19, scale = 10)
    public BigDecimal getHuiYuanIntegral() {
        if (this.huiYuanIntegral == null) {
            return BigDecimal.ZERO;
        } else return this.huiYuanIntegral.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setShiPingFei(BigDecimal shiPingFei) {
        this.shiPingFei = shiPingFei;
    }

    @Basic
    @Column(name = "ShiPingFei", precision = 19, scale = 10)
    public BigDecimal getShiPingFei() {
        if (this.shiPingFei == null) {
            return BigDecimal.ZERO;
        } else return this.shiPingFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setFuWuFei(BigDecimal fuWuFei) {
        this.fuWuFei = fuWuFei;
    }

    @Basic
    @Column(name = "FuWuFei", precision = 19, scale = 10)
    public BigDecimal getFuWuFei() {
        if (this.fuWuFei == null) {
            return BigDecimal.ZERO;
        } else return this.fuWuFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setZheKouE(BigDecimal zheKouE) {
        this.zheKouE = zheKouE;
    }

    @Basic
    @Column(name = "ZheKouE", precision = 19, scale = 10)
    public BigDecimal getZheKouE() {
        if (this.zheKouE == null) {
            return BigDecimal.ZERO;
        } else return this.zheKouE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setTuiCaiJinE(BigDecimal tuiCaiJinE) {
        this.tuiCaiJinE = tuiCaiJinE;
    }

    @Basic
    @Column(name = "TuiCaiJinE", precision = 19, scale = 10)
    public BigDecimal getTuiCaiJinE() {
        if (this.tuiCaiJinE == null) {
            return BigDecimal.ZERO;
        } else return this.tuiCaiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setZengSongJInE(BigDecimal zengSongJInE) {
        this.zengSongJInE = zengSongJInE;
    }

    @Basic
    @Column(name = "ZengSongJInE", precision = 19, scale = 10)
    public BigDecimal getZengSongJInE() {
        if (this.zengSongJInE == null) {
            return BigDecimal.ZERO;
        } else return this.zengSongJInE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setWeiShu(BigDecimal weiShu) {
        this.weiShu = weiShu;
    }

    @Basic
    @Column(name = "WeiShu", precision = 19, scale = 10)
    public BigDecimal getWeiShu() {
        if (this.weiShu == null) {
            return BigDecimal.ZERO;
        } else return this.weiShu.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setLingTou(BigDecimal lingTou) {
        this.lingTou = lingTou;
    }

    @Basic
    @Column(name = "LingTou", precision = 19, scale = 10)
    public BigDecimal getLingTou() {
        if (this.lingTou == null) {
            return BigDecimal.ZERO;
        } else return this.lingTou.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setLingTouOr(String lingTouOr) {
        this.lingTouOr = lingTouOr;
    }

    @Basic
    @Column(name = "LingTouOr")
    public String getLingTouOr() {
        return lingTouOr;
    }

    public void setYingShouJinE(BigDecimal yingShouJinE) {
        this.yingShouJinE = yingShouJinE;
    }

    @Basic
    @Column(name = "YingShouJinE", precision = 19, scale = 10)
    public BigDecimal getYingShouJinE() {
        if (this.yingShouJinE == null) {
            return BigDecimal.ZERO;
        } else return this.yingShouJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setTax(BigDecimal tax) {
        this.tax = tax;
    }

    @Basic
    @Column(name = "Tax", precision = 19, scale = 10)
    public BigDecimal getTax() {
        if (this.tax == null) {
            return BigDecimal.ZERO;
        } else return this.tax.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setShiShouJinE(BigDecimal shiShouJinE) {
        this.shiShouJinE = shiShouJinE;
    }

    @Basic
    @Column(name = "ShiShouJinE", precision = 19, scale = 10)
    public BigDecimal getShiShouJinE() {
        if (this.shiShouJinE == null) {
            return BigDecimal.ZERO;
        } else return this.shiShouJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setShouDaoJinE(BigDecimal shouDaoJinE) {
        this.shouDaoJinE = shouDaoJinE;
    }

    @Basic
    @Column(name = "ShouDaoJinE", precision = 19, scale = 10)
    public BigDecimal getShouDaoJinE() {
        if (this.shouDaoJinE == null) {
            return BigDecimal.ZERO;
        } else return this.shouDaoJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setZhaoHuiJinE(BigDecimal zhaoHuiJinE) {
        this.zhaoHuiJinE = zhaoHuiJinE;
    }

    @Basic
    @Column(name = "ZhaoHuiJinE", precision = 19, scale = 10)
    public BigDecimal getZhaoHuiJinE() {
        if (this.zhaoHuiJinE == null) {
            return BigDecimal.ZERO;
        } else return this.zhaoHuiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setFaPiaoJinE(BigDecimal faPiaoJinE) {
        this.faPiaoJinE = faPiaoJinE;
    }

    @Basic
    @Column(name = "FaPiaoJinE", precision = 19, scale = 10)
    public BigDecimal getFaPiaoJinE() {
        if (this.faPiaoJinE == null) {
            return BigDecimal.ZERO;
        } else return this.faPiaoJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setMaiDanCiShu(Integer maiDanCiShu) {
        this.maiDanCiShu = maiDanCiShu;
    }

    @Basic
    @Column(name = "MaiDanCiShu")
    public Integer getMaiDanCiShu() {
        return maiDanCiShu;
    }

    public void setMaiDanZhuangTai(XiaoFeiDanZT maiDanZhuangTai) {
        this.maiDanZhuangTai = maiDanZhuangTai;
    }

    /**
     * Settlement status stored by constant name of XiaoFeiDanZT, so the column's text must match
     * an existing constant when rows are loaded.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "MaiDanZhuangTai")
    public XiaoFeiDanZT getMaiDanZhuangTai() {
        return maiDanZhuangTai;
    }

    public void setJieZhangFangShi(JieZhangFangShi jieZhangFangShi) {
        this.jieZhangFangShi = jieZhangFangShi;
    }

    /**
     * Payment method, also stored by constant name of its enum.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "JieZhangFangShi")
    public JieZhangFangShi getJieZhangFangShi() {
        return jieZhangFangShi;
    }

    public void setJiaoBanHao(String jiaoBanHao) {
        this.jiaoBanHao = jiaoBanHao;
    }

    @Basic
    @Column(name = "JiaoBanHao")
    public String getJiaoBanHao() {
        return jiaoBanHao;
    }

    public void setStationID(String stationID) {
        this.stationID = stationID;
    }

    @Basic
    @Column(name = "StationID")
    public String getStationID() {
        return stationID;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    @Basic
    @Column(name = "StationName")
    public String getStationName() {
        return stationName;
    }

    public void setShouYinRen(String shouYinRen) {
        this.shouYinRen = shouYinRen;
    }

    @Basic
    @Column(name = "ShouYinRen")
    public String getShouYinRen() {
        return shouYinRen;
    }

    public void setIsShouDongZheKou(Boolean isShouDongZheKou) {
        this.isShouDongZheKou = isShouDongZheKou;
    }

    @Basic
    @Column(name = "IsShouDongZheKou")
    public Boolean getIsShouDongZheKou() {
        // Null means false here, so a record never told about a manual discount reads as not
        // manual, and property access writes false to the column.
        if (this.isShouDongZheKou == null) {
            return false;
        } else return this.isShouDongZheKou;
    }

    public void setFaPiaoDanHao(String faPiaoDanHao) {
        this.faPiaoDanHao = faPiaoDanHao;
    }

    @Basic
    @Column(name = "FaPiaoDanHao")
    public String getFaPiaoDanHao() {
        return faPiaoDanHao;
    }

    @Transient
    public String getDspName() {
        // Without an ID only the name is shown. With ID "A1" and name "Hall" the result is
        // "(A1)Hall". A null name with a present ID gives "(A1)null", since %s prints null as that
        // text.
        if (this.getID() == null) {
            return this.getName();
        } else return String.format("(%s)%s", this.getID(), this.getName());
    }

    public void setXiaoFeiD(XiaoFeiDan xiaoFeiD) {
        this.xiaoFeiD = xiaoFeiD;
    }

    /**
     * Many of these records may point at one XiaoFeiDan, and loading one of them resolves the link
     * through the XiaoFeiD join column.
     */
    @ManyToOne
    @JoinColumn(name = "XiaoFeiD")
    public XiaoFeiDan getXiaoFeiD() {
        return xiaoFeiD;
    }

    /**
     * Identity rests on the database key alone: two objects are equal only when both carry a PID
     * and the PIDs match. An instance without a PID is unequal to every object but itself. The
     * instanceof test lets subclasses of this entity compare by PID as well.
     */
    @Override
    public boolean equals(Object otherObject) {
        if (this == otherObject) {
            return true;
        }
        if (otherObject instanceof Bi_DianCaiPiCi) {
            Integer myId = this.getPID();
            Integer otherId = ((Bi_DianCaiPiCi) otherObject).getPID();
            if (myId != null && otherId != null) {
                return myId.equals(otherId);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Once a PID exists the hash is the PID itself, so PID 42 hashes to 42 and equal instances
        // share a hash. Before the insert it falls back to Object's identity hash, consistent with
        // equals treating an unsaved instance as equal only to itself.
        Integer myId = this.getPID();
        return (myId != null) ? myId : super.hashCode();
    }
}
