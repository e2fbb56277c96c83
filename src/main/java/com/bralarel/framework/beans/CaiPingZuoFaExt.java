/*
 * Maps CaiPingZuoFaExt with the same column names, null defaults and PID-based identity as
 * CaiPingZuoFa. Its LeiBie, CaiDaLei, CaiLei and CaiP links point at the Ext entity types, while
 * the two department links keep RenShiBuMen and Prn_Department. The two classes share no code or
 * supertype, so a change to one mapping, default or formula has to be repeated in the other by
 * hand. All mapping sits on getters, so JPA uses property access and persists what the getters
 * return, including the zero and false substitutes for missing values.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

@Entity
public class CaiPingZuoFaExt {

    private Integer pID;
    private Integer pIDTmp;// 存储原id号备用
    private String caiPingZuoFaID;
    private String caiPingZuoFaName;
    private String pingYing;
    private BigDecimal jiaGe;

    /*
     * 成本价格
     */
    private BigDecimal chengBenJiaGe;

    //是否称于数量，有些菜可以按照两进行销售，计算价格时需要单独对存量进行核算。
    private Boolean shiFuoChenYuShuLiang;
    //是否按照多量计算最终价格，有些菜要两份才能销售。存在精一份或四份单点的可能，因而只能标识两进行核算。
    private Boolean mulSelfAmount;
    // 是否能一打折
    private Boolean canYiDaZhe;
    //要求收启服务位
    private Boolean shouQiFuWuWei;
    //推荐菜谱点菜次数
    private Integer beiDianCiShu;
    //单位
    private String unit;
    /**
     * 笔画
     */
    private String biHua;
    //拼名2
    private String caiPingZuoFaName2;
    //拼名3
    private String caiPingZuoFaName3;
    //是否本地，如是详单在本地打印，后厨不需要容错打印。
    private Boolean isBenDi;
    private Boolean uploadToWX;
    /**
     * These four links take the Ext entity types, so passing a plain ZuoFaLeiBie, CaiPingDaiLei,
     * CaiPingXiaoLei or CaiPing to their setters does not compile. Their join columns keep the
     * same names as in CaiPingZuoFa.
     */
    private ZuoFaLeiBieExt leiBie;
    private CaiPingDaiLeiExt caiDaLei;
    private CaiPingXiaoLeiExt caiLei;
    private CaiPingExt caiP;
    private RenShiBuMen buMen;
    //出品部门，做这个菜要通知相应部门的打印机进行出菜。
    private Prn_Department chuPingBuMen;

    public void setPID(Integer pID) {
        this.pID = pID;
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PID")
    public Integer getPID() {
        return this.pID;
    }

    public void setPIDTmp(Integer pIDTmp) {
        this.pIDTmp = pIDTmp;
    }

    @Basic
    @Column(name = "PIDTmp")
    public Integer getPIDTmp() {
        return this.pIDTmp;
    }

    public void setCaiPingZuoFaID(String caiPingZuoFaID) {
        this.caiPingZuoFaID = caiPingZuoFaID;
    }

    @Basic
    @Column(name = "CaiPingZuoFaID")
    public String getCaiPingZuoFaID() {
        return this.caiPingZuoFaID;
    }

    public void setCaiPingZuoFaName(String caiPingZuoFaName) {
        this.caiPingZuoFaName = caiPingZuoFaName;
    }

    @Basic
    @Column(name = "CaiPingZuoFaName")
    public String getCaiPingZuoFaName() {
        return this.caiPingZuoFaName;
    }

    public void setPingYing(String pingYing) {
        this.pingYing = pingYing;
    }

    @Basic
    @Column(name = "PingYing")
    public String getPingYing() {
        return this.pingYing;
    }

    public void setJiaGe(BigDecimal jiaGe) {
        this.jiaGe = jiaGe;
    }

    @Basic
    @Column(name = "JiaGe", precision = 19, scale = 10)
    public BigDecimal getJiaGe() {
        // An unset price yields BigDecimal.ZERO with scale 0 instead of a scale-10 value, so test
        // it with compareTo or signum rather than equals.
        if (jiaGe == null) {
            return BigDecimal.ZERO;

        }
        // The rounding mode only matters for input with more than ten decimals. For example,
        // 3.14159265358979 becomes 3.1415926536, and an exact tie goes to the even last digit.
        return this.jiaGe.setScale(10, RoundingMode.HALF_EVEN);
    }

    public void setChengBenJiaGe(BigDecimal chengBenJiaGe) {
        this.chengBenJiaGe = chengBenJiaGe;
    }

    @Basic
    @Column(name = "ChengBenJiaGe", precision = 19, scale = 10)
    public BigDecimal getChengBenJiaGe() {
        // The cost value uses the same zero default and scale-10 rounding as getJiaGe.
        if (chengBenJiaGe == null) {
            return BigDecimal.ZERO;

        }
        return this.chengBenJiaGe.setScale(10, RoundingMode.HALF_EVEN);
    }

    public void setShiFuoChenYuShuLiang(Boolean shiFuoChenYuShuLiang) {
        this.shiFuoChenYuShuLiang = shiFuoChenYuShuLiang;
    }

    @Basic
    @Column(name = "ShiFuoChenYuShuLiang")
    public Boolean getShiFuoChenYuShuLiang() {

        // Null stays in the field and turns into false only here, so the provider stores false for
        // a flag that was never set.
        if (shiFuoChenYuShuLiang == null) {
            return false;
        }
        return shiFuoChenYuShuLiang;
    }

    public void setMulSelfAmount(Boolean mulSelfAmount) {
        this.mulSelfAmount = mulSelfAmount;
    }

    @Basic
    @Column(name = "MulSelfAmount")
    public Boolean getMulSelfAmount() {
        // Unset reads as false, and each of the following Boolean getters does the same.
        if (mulSelfAmount == null) {
            return false;
        }
        return mulSelfAmount;
    }

    public void setCanYiDaZhe(Boolean canYiDaZhe) {
        this.canYiDaZhe = canYiDaZhe;
    }

    @Basic
    @Column(name = "CanYiDaZhe")
    public Boolean getCanYiDaZhe() {
        if (canYiDaZhe == null) {
            return false;
        }
        return canYiDaZhe;
    }

    public void setShouQiFuWuWei(Boolean shouQiFuWuWei) {
        this.shouQiFuWuWei = shouQiFuWuWei;
    }

    @Basic
    @Column(name = "ShouQiFuWuWei")
    public Boolean getShouQiFuWuWei() {
        if (shouQiFuWuWei == null) {
            return false;
        }
        return shouQiFuWuWei;
    }

    public void setBeiDianCiShu(Integer beiDianCiShu) {
        this.beiDianCiShu = beiDianCiShu;
    }

    @Basic
    @Column(name = "BeiDianCiShu")
    public Integer getBeiDianCiShu() {
        // This count has no default and can return null, so a caller that unboxes it into an int
        // gets a NullPointerException when it is unset.
        return this.beiDianCiShu;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Basic
    @Column(name = "Unit")
    public String getUnit() {
        return this.unit;
    }

    public void setBiHua(String biHua) {
        this.biHua = biHua;
    }

    @Basic
    @Column(name = "BiHua")
    public String getBiHua() {
        return this.biHua;
    }

    public void setCaiPingZuoFaName2(String caiPingZuoFaName2) {
        this.caiPingZuoFaName2 = caiPingZuoFaName2;
    }

    @Basic
    @Column(name = "CaiPingZuoFaName2")
    public String getCaiPingZuoFaName2() {
        return this.caiPingZuoFaName2;
    }

    public void setCaiPingZuoFaName3(String caiPingZuoFaName3) {
        this.caiPingZuoFaName3 = caiPingZuoFaName3;
    }

    @Basic
    @Column(name = "CaiPingZuoFaName3")
    public String getCaiPingZuoFaName3() {
        return this.caiPingZuoFaName3;
    }

    public void setIsBenDi(Boolean isBenDi) {
        this.isBenDi = isBenDi;
    }

    @Basic
    @Column(name = "IsBenDi")
    public Boolean getIsBenDi() {

        if (isBenDi == null) {
            return false;
        }
        return this.isBenDi;
    }

    public void setUploadToWX(Boolean uploadToWX) {
        this.uploadToWX = uploadToWX;
    }

    @Basic
    @Column(name = "UploadToWX")
    public Boolean getUploadToWX() {
        if (uploadToWX == null) {
            return false;
        }
        return uploadToWX;

    }

    /**
     * This value is never stored. An ID of "B7" with name "Tea" returns "(B7)Tea", a null ID
     * returns the name alone, and a null name with an ID shows as "(B7)null".
     */
    @Transient
    public String getDspName() {
        if (this.getCaiPingZuoFaID() == null) {
            return this.getCaiPingZuoFaName();
        } else {
            return String.format("(%s)%s", getCaiPingZuoFaID(), getCaiPingZuoFaName());
        }
    }

    public void setLeiBie(ZuoFaLeiBieExt leiBie) {
        this.leiBie = leiBie;
    }

    @ManyToOne
    @JoinColumn(name = "LeiBie")
    public ZuoFaLeiBieExt getLeiBie() {
        return this.leiBie;
    }

    public void setCaiDaLei(CaiPingDaiLeiExt caiDaLei) {
        this.caiDaLei = caiDaLei;
    }

    @ManyToOne
    @JoinColumn(name = "CaiDaLei")
    public CaiPingDaiLeiExt getCaiDaLei() {
        return caiDaLei;
    }

    public void setCaiLei(CaiPingXiaoLeiExt caiLei) {
        this.caiLei = caiLei;
    }

    @ManyToOne
    @JoinColumn(name = "CaiLei")
    public CaiPingXiaoLeiExt getCaiLei() {
        return caiLei;
    }

    public void setCaiP(CaiPingExt caiP) {
        this.caiP = caiP;
    }

    @ManyToOne
    @JoinColumn(name = "CaiP")
    public CaiPingExt getCaiP() {
        return caiP;
    }

    public void setBuMen(RenShiBuMen buMen) {
        this.buMen = buMen;
    }

    @ManyToOne
    @JoinColumn(name = "BuMen")
    public RenShiBuMen getBuMen() {
        return buMen;

    }

    public void setChuPingBuMen(Prn_Department chuPingBuMen) {
        this.chuPingBuMen = chuPingBuMen;
    }

    @ManyToOne
    @JoinColumn(name = "ChuPingBuMen")
    public Prn_Department getChuPingBuMen() {
        return chuPingBuMen;
    }

    /**
     * An instance always equals itself. Otherwise two instances are equal only if both carry a PID
     * and the PIDs match; an instance without a PID compares unequal to any other instance.
     */
    @Override
    public boolean equals(Object obj) {
        // The reference check runs before the PID test. Without it, an unsaved instance would fall
        // into the null-PID branch below and compare unequal to itself.
        if (this == obj) {
            return true;
        }
        // The instanceof test also returns false for null, and it lets subclass instances reach
        // the PID comparison.
        if (!(obj instanceof CaiPingZuoFaExt)) {
            return false;
        }
        Integer id1 = this.getPID();
        Integer id2 = ((CaiPingZuoFaExt) obj).getPID();
        if (id1 != null && id2 != null) {
            return id1.equals(id2);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // The hash is the PID value once one exists, and the identity hash before that. It changes
        // at insert time, so unsaved instances should not sit in hash-based collections across a
        // save.
        Integer id = this.getPID();
        if (id != null) {
            return id.intValue();
        } else {
            return super.hashCode();
        }
    }
}
