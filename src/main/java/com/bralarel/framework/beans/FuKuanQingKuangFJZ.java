/*
 * Maps each instance to one row of a JPA entity table holding decimal amounts, two Boolean flags,
 * an enum, text identifiers and a many-to-one link to an XiaoFeiDanFJZ row. The mapping
 * annotations sit on the getters, so the JPA provider uses property access: it reads state through
 * the getters when writing rows and fills instances through the setters when loading them. The
 * decimal getters turn null into zero at scale 10 and the Boolean getters turn null into false, so
 * those unset values are written as 0 or false rather than SQL NULL. The database assigns the PID
 * key on insert, and equals and hashCode are based on it once it exists; getDspName builds a
 * display string that is not stored.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;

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

/**
 * No constructor is declared, so the JPA provider creates instances through the implicit public
 * no-argument constructor and then fills them through the setters.
 */
@Entity
public class FuKuanQingKuangFJZ {
    /**
     * Setters store the value exactly as given, with no null check or rounding; normalisation
     * happens only on the way out, through the getters.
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

    public void setDianCaiPiCi(Integer dianCaiPiCi) {
        this.dianCaiPiCi = dianCaiPiCi;
    }

    @Basic
    @Column(name = "DianCaiPiCi")
    public Integer getDianCaiPiCi() {
        return dianCaiPiCi;
    }

    public void setFuKuanQingKuangID(String fuKuanQingKuangID) {
        this.fuKuanQingKuangID = fuKuanQingKuangID;
    }

    @Basic
    @Column(name = "FuKuanQingKuangID")
    public String getFuKuanQingKuangID() {
        return fuKuanQingKuangID;
    }

    public void setFuKuanQingKuangName(String fuKuanQingKuangName) {
        this.fuKuanQingKuangName = fuKuanQingKuangName;
    }

    @Basic
    @Column(name = "FuKuanQingKuangName")
    public String getFuKuanQingKuangName() {
        return fuKuanQingKuangName;
    }

    public void setZhiFuJinE(BigDecimal zhiFuJinE) {
        this.zhiFuJinE = zhiFuJinE;
    }

    /**
     * A null amount reads as BigDecimal.ZERO, and under property access that zero is what gets
     * persisted, so this column never receives NULL from this entity. setScale also pads, so 5
     * reads back as 5.0000000000. Precision 19 with scale 10 leaves nine digits before the point.
     */
    @Basic
    @Column(name = "ZhiFuJinE", precision = 19, scale = 10)
    public BigDecimal getZhiFuJinE() {
        if (this.zhiFuJinE == null)
            return BigDecimal.ZERO;
        // Rounding is half-even, and scale 10 matches the column. For
        // example, 1.23456789015 becomes 1.2345678902. The other amount getters round the same
        // way.
        return this.zhiFuJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setHuiLv(BigDecimal huiLv) {
        this.huiLv = huiLv;
    }

    /**
     * On an exact tie, half-even rounding keeps an even last digit: 0.12345678905 reads as
     * 0.1234567890, while 0.12345678915 reads as 0.1234567892.
     */
    @Basic
    @Column(name = "HuiLv", precision = 19, scale = 10)
    public BigDecimal getHuiLv() {
        if (this.huiLv == null)
            return BigDecimal.ZERO;
        return this.huiLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setHSJinE(BigDecimal hSJinE) {
        this.hSJinE = hSJinE;
    }

    @Basic
    @Column(name = "HSJinE", precision = 19, scale = 10)
    public BigDecimal getHSJinE() {
        if (this.hSJinE == null)
            return BigDecimal.ZERO;
        return this.hSJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setZhenShiShouRu(BigDecimal zhenShiShouRu) {
        this.zhenShiShouRu = zhenShiShouRu;
    }

    @Basic
    @Column(name = "ZhenShiShouRu", precision = 19, scale = 10)
    public BigDecimal getZhenShiShouRu() {
        if (this.zhenShiShouRu == null)
            return BigDecimal.ZERO;
        return this.zhenShiShouRu.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setExchangable(Boolean exchangable) {
        this.exchangable = exchangable;
    }

    /**
     * A null flag reads as false, and because the provider persists through this getter it is
     * stored as false too; getNoRealIncome follows the same rule.
     */
    @Basic
    @Column(name = "Exchangable")
    public Boolean getExchangable() {
        if (this.exchangable == null)
            return false;
        return this.exchangable;
    }

    public void setType(ZFFSType type) {
        this.type = type;
    }

    /**
     * EnumType.STRING writes the constant's name rather than its ordinal, so reordering ZFFSType
     * constants does not affect stored rows, but renaming one leaves rows that hold the old name
     * with no matching constant when loaded. Unlike the amounts and flags, a null type stays null.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "Type")
    public ZFFSType getType() {
        return type;
    }

    public void setZhaoHuiJinE(BigDecimal zhaoHuiJinE) {
        this.zhaoHuiJinE = zhaoHuiJinE;
    }

    @Basic
    @Column(name = "ZhaoHuiJinE", precision = 19, scale = 10)
    public BigDecimal getZhaoHuiJinE() {
        if (this.zhaoHuiJinE == null)
            return BigDecimal.ZERO;
        return this.zhaoHuiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setShiShouJinE(BigDecimal shiShouJinE) {
        this.shiShouJinE = shiShouJinE;
    }

    @Basic
    @Column(name = "ShiShouJinE", precision = 19, scale = 10)
    public BigDecimal getShiShouJinE() {
        if (this.shiShouJinE == null)
            return BigDecimal.ZERO;
        return this.shiShouJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setSumOfIntegrate(BigDecimal sumOfIntegrate) {
        this.sumOfIntegrate = sumOfIntegrate;
    }

    @Basic
    @Column(name = "SumOfIntegrate", precision = 19, scale = 10)
    public BigDecimal getSumOfIntegrate() {
        if (this.sumOfIntegrate == null)
            return BigDecimal.ZERO;
        return this.sumOfIntegrate.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setHuiYuanKaID(String huiYuanKaID) {
        this.huiYuanKaID = huiYuanKaID;
    }

    @Basic
    @Column(name = "HuiYuanKaID")
    public String getHuiYuanKaID() {
        return huiYuanKaID;
    }

    public void setHuiYuanName(String huiYuanName) {
        this.huiYuanName = huiYuanName;
    }

    @Basic
    @Column(name = "HuiYuanName")
    public String getHuiYuanName() {
        return huiYuanName;
    }

    public void setGuaZhangID(String guaZhangID) {
        this.guaZhangID = guaZhangID;
    }

    @Basic
    @Column(name = "GuaZhangID")
    public String getGuaZhangID() {
        return guaZhangID;
    }

    public void setGuaZhangName(String guaZhangName) {
        this.guaZhangName = guaZhangName;
    }

    @Basic
    @Column(name = "GuaZhangName")
    public String getGuaZhangName() {
        return guaZhangName;
    }

    public void setQianDanRen(String qianDanRen) {
        this.qianDanRen = qianDanRen;
    }

    @Basic
    @Column(name = "QianDanRen")
    public String getQianDanRen() {
        return qianDanRen;
    }

    public void setReturnBillID(String returnBillID) {
        this.returnBillID = returnBillID;
    }

    @Basic
    @Column(name = "ReturnBillID")
    public String getReturnBillID() {
        return returnBillID;
    }

    public void setXianJinJuanID(String xianJinJuanID) {
        this.xianJinJuanID = xianJinJuanID;
    }

    @Basic
    @Column(name = "XianJinJuanID")
    public String getXianJinJuanID() {
        return xianJinJuanID;
    }

    public void setYuJiaoDingJinID(String yuJiaoDingJinID) {
        this.yuJiaoDingJinID = yuJiaoDingJinID;
    }

    @Basic
    @Column(name = "YuJiaoDingJinID")
    public String getYuJiaoDingJinID() {
        return yuJiaoDingJinID;
    }

    public void setShouYinYuan(String shouYinYuan) {
        this.shouYinYuan = shouYinYuan;
    }

    @Basic
    @Column(name = "ShouYinYuan")
    public String getShouYinYuan() {
        return shouYinYuan;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    @Basic
    @Column(name = "BillNumber")
    public String getBillNumber() {
        return billNumber;
    }

    public void setAvailablePoint(BigDecimal availablePoint) {
        this.availablePoint = availablePoint;
    }

    @Basic
    @Column(name = "AvailablePoint", precision = 19, scale = 10)
    public BigDecimal getAvailablePoint() {
        if (this.availablePoint == null)
            return BigDecimal.ZERO;
        return this.availablePoint.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setAvailableValue(BigDecimal availableValue) {
        this.availableValue = availableValue;
    }

    @Basic
    @Column(name = "AvailableValue", precision = 19, scale = 10)
    public BigDecimal getAvailableValue() {
        if (this.availableValue == null)
            return BigDecimal.ZERO;
        return this.availableValue.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setMoreMemberKaID(String moreMemberKaID) {
        this.moreMemberKaID = moreMemberKaID;
    }

    @Basic
    @Column(name = "MoreMemberKaID")
    public String getMoreMemberKaID() {
        return moreMemberKaID;
    }

    public void setMoreMemberID(String moreMemberID) {
        this.moreMemberID = moreMemberID;
    }

    @Basic
    @Column(name = "MoreMemberID")
    public String getMoreMemberID() {
        return moreMemberID;
    }

    public void setMoreMemberName(String moreMemberName) {
        this.moreMemberName = moreMemberName;
    }

    @Basic
    @Column(name = "MoreMemberName")
    public String getMoreMemberName() {
        return moreMemberName;
    }

    public void setPayMoney(BigDecimal payMoney) {
        this.payMoney = payMoney;
    }

    @Basic
    @Column(name = "PayMoney", precision = 19, scale = 10)
    public BigDecimal getPayMoney() {
        if (this.payMoney == null)
            return BigDecimal.ZERO;
        return this.payMoney.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setNoRealIncome(Boolean noRealIncome) {
        this.noRealIncome = noRealIncome;
    }

    @Basic
    @Column(name = "NoRealIncome")
    public Boolean getNoRealIncome() {
        if (this.noRealIncome == null)
            return false;
        return this.noRealIncome;
    }

    public void setShiShouLv(BigDecimal shiShouLv) {
        this.shiShouLv = shiShouLv;
    }

    @Basic
    @Column(name = "ShiShouLv", precision = 19, scale = 10)
    public BigDecimal getShiShouLv() {
        if (this.shiShouLv == null)
            return BigDecimal.ZERO;
        return this.shiShouLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    @Transient
    public String getDspName() {
        if (getFuKuanQingKuangID() == null)
            return getFuKuanQingKuangName();
        else
            return String.format("(%s)%s", getFuKuanQingKuangID(), getFuKuanQingKuangName());
    }

    public void setXiaoFeiD(XiaoFeiDanFJZ xiaoFeiD) {
        this.xiaoFeiD = xiaoFeiD;
    }

    /**
     * Many rows of this entity can point at one XiaoFeiDanFJZ. The foreign key lives in this
     * table's XiaoFeiD column, so setting the reference here is what links the row when it is
     * saved. With no cascade setting, saving this row does not also save the referenced
     * XiaoFeiDanFJZ.
     */
    @ManyToOne
    @JoinColumn(name = "XiaoFeiD")
    public XiaoFeiDanFJZ getXiaoFeiD() {
        return xiaoFeiD;
    }

    /**
     * Equality rests on the database key alone: two instances are equal only when both PIDs are
     * non-null and equal, such as PID 7 against PID 7. If either PID is null the result is false,
     * so an unsaved instance compares unequal to every other instance. Subclass instances pass the
     * instanceof test.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FuKuanQingKuangFJZ)) {
            return false;
        }
        Integer pid1 = this.getPID();
        Integer pid2 = ((FuKuanQingKuangFJZ) obj).getPID();
        if (pid1 != null && pid2 != null) {
            return pid1.equals(pid2);
        }
        return false;
    }

    /**
     * Matches equals: a saved instance hashes to its PID value, so PID 42 gives 42, and instances
     * that are equal by PID share a hash. Before a PID is assigned, the identity hash from Object
     * is used, so the value changes once the insert supplies a PID.
     */
    @Override
    public int hashCode() {
        Integer pid = this.getPID();
        if (pid != null) {
            return pid;
        }
        return super.hashCode();
    }

    /**
     * The backing fields carry no mapping annotations. Under property access the provider reaches
     * them only through the getters and setters above, so the null-to-zero, null-to-false and
     * rounding rules apply to everything written to the database.
     */
    private Integer pID;
    private XiaoFeiDanFJZ xiaoFeiD;
    private Integer pIDTmp;
    private Integer dianCaiPiCi;
    private String fuKuanQingKuangID;
    private String fuKuanQingKuangName;
    private BigDecimal zhiFuJinE;
    private BigDecimal huiLv;
    private BigDecimal hSJinE;
    private BigDecimal zhenShiShouRu;
    private Boolean exchangable;
    private ZFFSType type;
    private BigDecimal zhaoHuiJinE;
    private BigDecimal shiShouJinE;
    private BigDecimal sumOfIntegrate;
    private String huiYuanKaID;
    private String huiYuanName;
    private String guaZhangID;
    private String guaZhangName;
    private String qianDanRen;
    private String returnBillID;
    private String xianJinJuanID;
    private String yuJiaoDingJinID;
    private String shouYinYuan;
    private String billNumber;
    private BigDecimal availablePoint;
    private BigDecimal availableValue;
    private String moreMemberKaID;
    private String moreMemberID;
    private String moreMemberName;
    private BigDecimal payMoney;
    private Boolean noRealIncome;
    private BigDecimal shiShouLv;
}
