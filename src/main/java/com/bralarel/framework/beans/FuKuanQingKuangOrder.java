/*
 * JPA entity holding one row of amounts, flags and reference strings that belongs to a
 * XiaoFeiDanOrder through the XiaoFeiD join column. Every mapping annotation sits on a getter, so
 * the persistence provider uses property access and reads and writes values through these
 * accessors. Because of that, the null handling in the getters also decides what gets stored: each
 * numeric getter turns null into zero and rescales to ten places, and each Boolean getter turns
 * null into false. getDspName builds a display label from two of the string properties, and equals
 * and hashCode rely only on the generated PID.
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

@Entity
public class FuKuanQingKuangOrder {

    /**
     * Stays null until the database assigns an identity value on insert, and equals and hashCode
     * change behaviour at that point.
     */
    private Integer pID;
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
    /**
     * Owning side of the link to the parent record; the foreign key lives in this entity's
     * XiaoFeiD column.
     */
    private XiaoFeiDanOrder xiaoFeiD;

    /**
     * JPA needs a no-argument constructor to create instances when loading rows.
     */
    public FuKuanQingKuangOrder() {
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PID")
    public Integer getPID() {
        return pID;
    }

    public void setPID(Integer pID) {
        this.pID = pID;
    }

    @Basic
    @Column(name = "PIDTmp")
    public Integer getPIDTmp() {
        return pIDTmp;
    }

    public void setPIDTmp(Integer pIDTmp) {
        this.pIDTmp = pIDTmp;
    }

    @Basic
    @Column(name = "DianCaiPiCi")
    public Integer getDianCaiPiCi() {
        return dianCaiPiCi;
    }

    public void setDianCaiPiCi(Integer dianCaiPiCi) {
        this.dianCaiPiCi = dianCaiPiCi;
    }


    @Basic
    @Column(name = "FuKuanQingKuangID")
    public String getFuKuanQingKuangID() {
        return fuKuanQingKuangID;
    }

    public void setFuKuanQingKuangID(String fuKuanQingKuangID) {
        this.fuKuanQingKuangID = fuKuanQingKuangID;
    }

    @Basic
    @Column(name = "FuKuanQingKuangName")
    public String getFuKuanQingKuangName() {
        return fuKuanQingKuangName;
    }

    public void setFuKuanQingKuangName(String fuKuanQingKuangName) {
        this.fuKuanQingKuangName = fuKuanQingKuangName;
    }

    @Basic
    @Column(name = "ZhiFuJinE", precision = 19, scale = 10)
    public BigDecimal getZhiFuJinE() {
        // Because the provider reads through this getter, an unset amount is written as 0 rather
        // than SQL NULL. Every other BigDecimal getter here follows the same pattern.
        if(zhiFuJinE==null){
            return BigDecimal.ZERO;
        }
        // The scale of 10 matches the column scale. Half-even rounding sends an exact tie to the
        // even neighbour: 0.00000000005 becomes 0.0000000000, and 0.00000000015 becomes
        // 0.0000000002. setScale returns a new value, so the stored field keeps its original
        // scale.
        return zhiFuJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setZhiFuJinE(BigDecimal zhiFuJinE) {
        this.zhiFuJinE = zhiFuJinE;
    }

    @Basic
    @Column(name = "HuiLv", precision = 19, scale = 10)
    public BigDecimal getHuiLv() {
        // A missing rate reads as zero, so any caller that multiplies by it gets zero rather than
        // an exception.
        if(huiLv==null){
            return BigDecimal.ZERO;
        }
        return huiLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setHuiLv(BigDecimal huiLv) {
        this.huiLv = huiLv;
    }

    @Basic
    @Column(name = "HSJinE", precision = 19, scale = 10)
    public BigDecimal getHSJinE() {
        if(hSJinE==null){
            return BigDecimal.ZERO;
        }
        return hSJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setHSJinE(BigDecimal hSJinE) {
        this.hSJinE = hSJinE;
    }

    @Basic
    @Column(name = "ZhenShiShouRu", precision = 19, scale = 10)
    public BigDecimal getZhenShiShouRu() {
        if(zhenShiShouRu==null){
            return BigDecimal.ZERO;
        }
        return zhenShiShouRu.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setZhenShiShouRu(BigDecimal zhenShiShouRu) {
        this.zhenShiShouRu = zhenShiShouRu;
    }

    @Basic
    @Column(name = "Exchangable")
    public Boolean getExchangable() {
        // With property access an unset flag is persisted as false, and callers can unbox the
        // result without a null check.
        if(exchangable==null){
            return false;
        }
        return exchangable;
    }

    public void setExchangable(Boolean exchangable) {
        this.exchangable = exchangable;
    }

    /**
     * The constant's name is stored as text, so renaming a ZFFSType constant leaves existing rows
     * unreadable. Unlike the amounts, this getter can return null.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "Type")
    public ZFFSType getType() {
        return type;
    }

    public void setType(ZFFSType type) {
        this.type = type;
    }

    @Basic
    @Column(name = "ZhaoHuiJinE", precision = 19, scale = 10)
    public BigDecimal getZhaoHuiJinE() {
        // Same rule as the other amounts: null reads and persists as zero, and otherwise the value
        // is rounded half-even to ten places.
        if(zhaoHuiJinE==null){
            return BigDecimal.ZERO;
        }
        return zhaoHuiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setZhaoHuiJinE(BigDecimal zhaoHuiJinE) {
        this.zhaoHuiJinE = zhaoHuiJinE;
    }

    @Basic
    @Column(name = "ShiShouJinE", precision = 19, scale = 10)
    public BigDecimal getShiShouJinE() {
        if(shiShouJinE==null){
            return BigDecimal.ZERO;
        }
        return shiShouJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setShiShouJinE(BigDecimal shiShouJinE) {
        this.shiShouJinE = shiShouJinE;
    }

    @Basic
    @Column(name = "SumOfIntegrate", precision = 19, scale = 10)
    public BigDecimal getSumOfIntegrate() {
        if(sumOfIntegrate==null){
            return BigDecimal.ZERO;
        }
        return sumOfIntegrate.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setSumOfIntegrate(BigDecimal sumOfIntegrate) {
        this.sumOfIntegrate = sumOfIntegrate;
    }

    @Basic
    @Column(name = "HuiYuanKaID")
    public String getHuiYuanKaID() {
        // The string references, from here down to MoreMemberName, pass through unchanged, so they
        // can be null both in memory and in the column.
        return huiYuanKaID;
    }

    public void setHuiYuanKaID(String huiYuanKaID) {
        this.huiYuanKaID = huiYuanKaID;
    }

    @Basic
    @Column(name = "HuiYuanName")
    public String getHuiYuanName() {
        return huiYuanName;
    }

    public void setHuiYuanName(String huiYuanName) {
        this.huiYuanName = huiYuanName;
    }

    @Basic
    @Column(name = "GuaZhangID")
    public String getGuaZhangID() {
        return guaZhangID;
    }

    public void setGuaZhangID(String guaZhangID) {
        this.guaZhangID = guaZhangID;
    }

    @Basic
    @Column(name = "GuaZhangName")
    public String getGuaZhangName() {
        return guaZhangName;
    }

    public void setGuaZhangName(String guaZhangName) {
        this.guaZhangName = guaZhangName;
    }

    @Basic
    @Column(name = "QianDanRen")
    public String getQianDanRen() {
        return qianDanRen;
    }

    public void setQianDanRen(String qianDanRen) {
        this.qianDanRen = qianDanRen;
    }

    @Basic
    @Column(name = "ReturnBillID")
    public String getReturnBillID() {
        return returnBillID;
    }

    public void setReturnBillID(String returnBillID) {
        this.returnBillID = returnBillID;
    }

    @Basic
    @Column(name = "XianJinJuanID")
    public String getXianJinJuanID() {
        return xianJinJuanID;
    }

    public void setXianJinJuanID(String xianJinJuanID) {
        this.xianJinJuanID = xianJinJuanID;
    }

    @Basic
    @Column(name = "YuJiaoDingJinID")
    public String getYuJiaoDingJinID() {
        return yuJiaoDingJinID;
    }

    public void setYuJiaoDingJinID(String yuJiaoDingJinID) {
        this.yuJiaoDingJinID = yuJiaoDingJinID;
    }

    @Basic
    @Column(name = "ShouYinYuan")
    public String getShouYinYuan() {
        return shouYinYuan;
    }

    public void setShouYinYuan(String shouYinYuan) {
        this.shouYinYuan = shouYinYuan;
    }

    @Basic
    @Column(name = "BillNumber")
    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    @Basic
    @Column(name = "AvailablePoint", precision = 19, scale = 10)
    public BigDecimal getAvailablePoint() {
        // Null becomes zero and values are scaled to ten places, as with the monetary amounts.
        if(availablePoint==null){
            return BigDecimal.ZERO;
        }
        return availablePoint.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setAvailablePoint(BigDecimal availablePoint) {
        this.availablePoint = availablePoint;
    }

    @Basic
    @Column(name = "AvailableValue", precision = 19, scale = 10)
    public BigDecimal getAvailableValue() {
        if(availableValue==null){
            return BigDecimal.ZERO;
        }
        return availableValue.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setAvailableValue(BigDecimal availableValue) {
        this.availableValue = availableValue;
    }

    @Basic
    @Column(name = "MoreMemberKaID")
    public String getMoreMemberKaID() {
        return moreMemberKaID;
    }

    public void setMoreMemberKaID(String moreMemberKaID) {
        this.moreMemberKaID = moreMemberKaID;
    }

    @Basic
    @Column(name = "MoreMemberID")
    public String getMoreMemberID() {
        return moreMemberID;
    }

    public void setMoreMemberID(String moreMemberID) {
        this.moreMemberID = moreMemberID;
    }

    @Basic
    @Column(name = "MoreMemberName")
    public String getMoreMemberName() {
        return moreMemberName;
    }

    public void setMoreMemberName(String moreMemberName) {
        this.moreMemberName = moreMemberName;
    }

    @Basic
    @Column(name = "PayMoney", precision = 19, scale = 10)
    public BigDecimal getPayMoney() {
        if(payMoney==null){
            return BigDecimal.ZERO;
        }
        return payMoney.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setPayMoney(BigDecimal payMoney) {
        this.payMoney = payMoney;
    }

    @Basic
    @Column(name = "NoRealIncome")
    public Boolean getNoRealIncome() {
        // Like Exchangable, null reads and persists as false.
        if(noRealIncome==null){
            return false;
        }
        return noRealIncome;
    }

    public void setNoRealIncome(Boolean noRealIncome) {
        this.noRealIncome = noRealIncome;
    }

    @Basic
    @Column(name = "ShiShouLv", precision = 19, scale = 10)
    public BigDecimal getShiShouLv() {
        if(shiShouLv==null){
            return BigDecimal.ZERO;
        }
        return shiShouLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setShiShouLv(BigDecimal shiShouLv) {
        this.shiShouLv = shiShouLv;
    }

    @Transient
    public String getDspName(){
        // With ID "03" and name "abc" the result is "(03)abc". With a null ID the name is returned
        // as it stands, which may itself be null. With a non-null ID and a null name,
        // String.format renders the name as "null", giving "(03)null".
        if (this.getFuKuanQingKuangID() == null)
            return this.getFuKuanQingKuangName();
        else
            return String.format("(%s)%s", this.getFuKuanQingKuangID(), this.getFuKuanQingKuangName());
    }

    /**
     * Many rows can point at one XiaoFeiDanOrder; JPA's default fetch for ManyToOne is eager, so
     * loading this entity also loads its parent.
     */
    @ManyToOne
    @JoinColumn(name = "XiaoFeiD")
    public XiaoFeiDanOrder getXiaoFeiD() {
        return xiaoFeiD;
    }

    public void setXiaoFeiD(XiaoFeiDanOrder xiaoFeiD) {
        this.xiaoFeiD = xiaoFeiD;
    }

    /**
     * Identity is the generated PID only. Two instances are equal only when both have a PID and
     * the values match, and an instance whose PID is null compares equal only to itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // instanceof also accepts subclasses, so a subclass instance with the same PID compares
        // equal.
        if (!(o instanceof FuKuanQingKuangOrder))
            return false;
        final Integer lhs = this.getPID();
        // The other side's PID is read through getPID() rather than the field, so a subclass that
        // overrides the getter supplies its own value.
        final Integer rhs = ((FuKuanQingKuangOrder) o).getPID();
        // Two unsaved instances are never equal, even if all their other properties match.
        if (lhs == null || rhs == null)
            return false;
        // Integer.equals compares values. Using == would only work inside the boxed cache range of
        // -128 to 127, so PID 500 on two instances would compare as different.
        return lhs.equals(rhs);
    }

    @Override
    public int hashCode() {
        // Only the PID feeds the hash, keeping it consistent with equals for saved instances.
        final Integer id = this.getPID();
        // While PID is null the identity hash is used, and it changes once an insert assigns the
        // PID. An instance added to a HashSet before persisting therefore sits in the wrong bucket
        // afterwards, so add instances to hash-based collections only once they have a PID.
        return id != null ? id : super.hashCode();
    }

}
