/*
 * Maps one CaiPingZuoFa record for JPA, with every mapping annotation on the getters, so the
 * provider reads and writes state through the accessors rather than the fields. Most getters
 * replace absent values on the way out. Both prices come back as zero or at scale 10, and each
 * Boolean flag reads false when unset. Under property access, that zero or false is what gets
 * stored when the entity is saved. Six many-to-one links join the record to other entities by
 * foreign-key columns, and equals and hashCode rest only on the database-generated PID.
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
public class CaiPingZuoFa {

    private Integer pID;
    private Integer pIDTmp;// 存储原id号备用
    private String caiPingZuoFaID;
    private String caiPingZuoFaName;
    private String pingYing;
    //基本菜谱价格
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
    //是否上传到微信小程序
    private Boolean uploadToWX;
    /**
     * Each reference below is a many-to-one link whose join column is named on its getter, and a
     * null reference leaves that column empty.
     */
    private ZuoFaLeiBie leiBie;
    private CaiPingDaiLei caiDaLei;
    private CaiPingXiaoLei caiLei;
    private CaiPing caiP;
    private RenShiBuMen buMen;
    //出品部门，做这个菜要通知相应部门的打印机进行出菜。
    private Prn_Department chuPingBuMen;

    public void setPID(Integer pID) {
        this.pID = pID;
    }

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

    public void setCaiPingZuoFaID(String caiPingZuoFaID) {
        this.caiPingZuoFaID = caiPingZuoFaID;
    }

    @Basic
    @Column(name="CaiPingZuoFaID")
    public String getCaiPingZuoFaID() {
        return this.caiPingZuoFaID;
    }

    public void setCaiPingZuoFaName(String caiPingZuoFaName) {
        this.caiPingZuoFaName = caiPingZuoFaName;
    }

    @Basic
    @Column(name="CaiPingZuoFaName")
    public String getCaiPingZuoFaName() {
        return this.caiPingZuoFaName;
    }

    public void setPingYing(String pingYing) {
        this.pingYing = pingYing;
    }

    @Basic
    @Column(name="PingYing")
    public String getPingYing() {
        return this.pingYing;
    }

    public void setJiaGe(BigDecimal jiaGe) {
        this.jiaGe = jiaGe;
    }

    @Basic
    @Column(name="JiaGe",precision=19, scale=10)
    public BigDecimal getJiaGe() {
        // A null price reads as BigDecimal.ZERO at scale 0, while a set price always returns at
        // scale 10. Compare results with compareTo, because BigDecimal.equals also checks scale,
        // so ZERO.equals(0.0000000000) is false.
        if (jiaGe == null) {
            return BigDecimal.ZERO;

        }
        // Rescaling to 10 places matches the column's scale. HALF_EVEN sends a tie to the even
        // neighbour: 0.12345678905 becomes 0.1234567890 and 0.12345678915 becomes 0.1234567892.
        // Shorter values are padded, so 12.5 becomes 12.5000000000.
        return this.jiaGe.setScale(10, RoundingMode.HALF_EVEN);
    }

    public void setChengBenJiaGe(BigDecimal chengBenJiaGe) {
        this.chengBenJiaGe = chengBenJiaGe;
    }

    @Basic
    @Column(name="ChengBenJiaGe",precision=19, scale=10)
    public BigDecimal getChengBenJiaGe() {
        // The cost value follows the same null-to-zero and scale-10 rules as getJiaGe.
        if (chengBenJiaGe == null) {
            return BigDecimal.ZERO;

        }
        return this.chengBenJiaGe.setScale(10, RoundingMode.HALF_EVEN);
    }

    public void setShiFuoChenYuShuLiang(Boolean shiFuoChenYuShuLiang) {
        this.shiFuoChenYuShuLiang = shiFuoChenYuShuLiang;
    }

    @Basic
    @Column(name="ShiFuoChenYuShuLiang")
    public Boolean getShiFuoChenYuShuLiang() {

        // The setter keeps null as given, and only this read turns it into false. Because the
        // provider reads through this getter, it writes false rather than NULL for an unset flag.
        if (shiFuoChenYuShuLiang == null) {
            return false;
        }
        return shiFuoChenYuShuLiang;
    }

    public void setMulSelfAmount(Boolean mulSelfAmount) {
        this.mulSelfAmount = mulSelfAmount;
    }

    @Basic
    @Column(name="MulSelfAmount")
    public Boolean getMulSelfAmount() {
        // Unset reads as false, and the same holds for each Boolean flag below.
        if (mulSelfAmount == null) {
            return false;
        }
        return mulSelfAmount;
    }

    public void setCanYiDaZhe(Boolean canYiDaZhe) {
        this.canYiDaZhe = canYiDaZhe;
    }

    @Basic
    @Column(name="CanYiDaZhe")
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
    @Column(name="ShouQiFuWuWei")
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
    @Column(name="BeiDianCiShu")
    public Integer getBeiDianCiShu() {
        return this.beiDianCiShu;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Basic
    @Column(name="Unit")
    public String getUnit() {
        return this.unit;
    }

    public void setBiHua(String biHua) {
        this.biHua = biHua;
    }

    @Basic
    @Column(name="BiHua")
    public String getBiHua() {
        return this.biHua;
    }

    public void setCaiPingZuoFaName2(String caiPingZuoFaName2) {
        this.caiPingZuoFaName2 = caiPingZuoFaName2;
    }

    @Basic
    @Column(name="CaiPingZuoFaName2")
    public String getCaiPingZuoFaName2() {
        return this.caiPingZuoFaName2;
    }

    public void setCaiPingZuoFaName3(String caiPingZuoFaName3) {
        this.caiPingZuoFaName3 = caiPingZuoFaName3;
    }

    @Basic
    @Column(name="CaiPingZuoFaName3")
    public String getCaiPingZuoFaName3() {
        return this.caiPingZuoFaName3;
    }

    public void setIsBenDi(Boolean isBenDi) {
        this.isBenDi = isBenDi;
    }

    @Basic
    @Column(name="IsBenDi")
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
    @Column(name="UploadToWX")
    public Boolean getUploadToWX() {
        if (uploadToWX == null) {
            return false;
        }
        return uploadToWX;

    }

    @Transient
    public String getDspName() {
        if (this.getCaiPingZuoFaID() == null) {
            return this.getCaiPingZuoFaName();
        } else {
            return String.format("(%s)%s", getCaiPingZuoFaID(), getCaiPingZuoFaName());
        }
    }

    public void setLeiBie(ZuoFaLeiBie leiBie) {
        this.leiBie = leiBie;
    }

    @ManyToOne
    @JoinColumn( name = "LeiBie" )
    public ZuoFaLeiBie getLeiBie() {
        return this.leiBie;
    }

    public void setCaiDaLei(CaiPingDaiLei caiDaLei) {
        this.caiDaLei = caiDaLei;
    }

    @ManyToOne
    @JoinColumn( name = "CaiDaLei" )
    public CaiPingDaiLei getCaiDaLei() {
        return caiDaLei;
    }

    public void setCaiLei(CaiPingXiaoLei caiLei) {
        this.caiLei = caiLei;
    }

    @ManyToOne
    @JoinColumn( name = "CaiLei" )
    public CaiPingXiaoLei getCaiLei() {
        return caiLei;
    }

    public void setCaiP(CaiPing caiP) {
        this.caiP = caiP;
    }

    @ManyToOne
    @JoinColumn( name = "CaiP" )
    public CaiPing getCaiP() {
        return caiP;
    }

    public void setBuMen(RenShiBuMen buMen) {
        this.buMen = buMen;
    }

    @ManyToOne
    @JoinColumn( name = "BuMen" )
    public RenShiBuMen getBuMen() {
        return buMen;

    }

    public void setChuPingBuMen(Prn_Department chuPingBuMen) {
        this.chuPingBuMen = chuPingBuMen;
    }

    @ManyToOne
    @JoinColumn( name = "ChuPingBuMen" )
    public Prn_Department getChuPingBuMen() {
        return chuPingBuMen;
    }

    /**
     * Two instances are equal only when both carry a PID and the PIDs match. The instanceof test
     * rejects null and lets subclasses match.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CaiPingZuoFa)) {
            return false;
        }
        Integer id1 = this.getPID();
        Integer id2 = ((CaiPingZuoFa) obj).getPID();
        if (id1 != null && id2 != null) {
            return id1.equals(id2);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Returns the PID itself once it is assigned and the identity hash before that. The hash
        // therefore changes when the insert generates a PID, so an unsaved instance put into a
        // HashSet or HashMap key is not found again after saving.
        Integer id = this.getPID();
        if (id != null) {
            return id.intValue();
        } else {
            return super.hashCode();
        }
    }

}
