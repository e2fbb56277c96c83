/*
 * A JPA entity row tied many-to-one to a XiaoFeiDanWX, holding money amounts, a rate, two flags,
 * an enum type and several IDs and names. Its mapping annotations sit on the getters, so the
 * provider reads and writes every column through the getters and setters, not the fields. The
 * BigDecimal getters turn null into BigDecimal.ZERO and round any other value to scale 10,
 * half-even. The Boolean getters turn null into false. String and enum getters pass values through
 * unchanged. Identity rests on the database-assigned PID, and getDspName builds a label that is
 * not stored.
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
 * 消费单付款情况实体
 */
@Entity
public class FuKuanQingKuangWX {

    /**
     * Filled by the database on insert (IDENTITY), so it stays null on a new instance until the
     * row is saved and flushed; equals and hashCode both depend on it.
     */
    private Integer pID;
    /**
     * Mapped to its own PIDTmp column and never generated; nothing in this class reads it.
     */
    private Integer pIDTmp;

    /**
     * 点菜批次
     */
    private Integer dianCaiPiCi;

    /**
     * 付款情况ID
     */
    private String fuKuanQingKuangID;

    /**
     * 付款情况名称
     */
    private String fuKuanQingKuangName;

    /**
     * 支付金额
     */
    private BigDecimal zhiFuJinE;

    /**
     * 汇率
     */
    private BigDecimal huiLv;

    /**
     * 等值金额
     */
    private BigDecimal hSJinE;

    /**
     * 真实收入
     */
    private BigDecimal zhenShiShouRu;

    /**
     * 是否可以找零
     */
    private Boolean exchangable;

    /**
     * 付款方式类型
     */
    private ZFFSType type;

    /**
     * 找回金额
     */
    private BigDecimal zhaoHuiJinE;

    /**
     * 实收金额
     */
    private BigDecimal shiShouJinE;

    /**
     * 本次消费卡内金额，积分
     */
    private BigDecimal sumOfIntegrate;

    /**
     * 锁定的会员卡ID
     */
    private String huiYuanKaID;

    /**
     * 锁定的会员卡上的会员NAME
     */
    private String huiYuanName;

    /**
     * 挂账ID
     */
    private String guaZhangID;

    /**
     * 挂账NAME
     */
    private String guaZhangName;

    /**
     * 签单人
     */
    private String qianDanRen;

    /**
     * 还款单ID
     */
    private String returnBillID;

    /**
     * 现金券ID
     */
    private String xianJinJuanID;

    /**
     * 预交定金
     */
    private String yuJiaoDingJinID;

    /**
     * 收银员
     */
    private String shouYinYuan;

    /**
     * 订单号
     */
    private String billNumber;

    /**
     * 可用积分
     */
    private BigDecimal availablePoint;

    /**
     * 可用储值
     */
    private BigDecimal availableValue;

    /**
     * 多会员卡:会员卡ID
     */
    private String moreMemberKaID;

    /**
     * 多会员卡:会员ID
     */
    private String moreMemberID;

    /**
     * 多会员卡:会员卡Name
     */
    private String moreMemberName;

    /**
     * 支付金额
     */
    private BigDecimal payMoney;

    /**
     * 是否无实收
     */
    private Boolean noRealIncome;

    /**
     * 实收率
     */
    private BigDecimal shiShouLv;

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

    /**
     * 点菜批次
     */
    @Basic
    @Column(name = "DianCaiPiCi")
    public Integer getDianCaiPiCi()
    {
        return dianCaiPiCi;
    }

    public void setDianCaiPiCi(Integer dianCaiPiCi)
    {
        this.dianCaiPiCi = dianCaiPiCi;
    }

    /**
     * 付款情况ID
     */
    @Basic
    @Column(name = "FuKuanQingKuangID")
    public String getFuKuanQingKuangID() {
        // String columns pass through unchanged, so unlike the amounts a null ID or name is read
        // and stored as null.
        return fuKuanQingKuangID;
    }

    public void setFuKuanQingKuangID(String fuKuanQingKuangID) {
        this.fuKuanQingKuangID = fuKuanQingKuangID;
    }

    /**
     * 付款情况名称
     */
    @Basic
    @Column(name = "FuKuanQingKuangName")
    public String getFuKuanQingKuangName() {
        return fuKuanQingKuangName;
    }

    public void setFuKuanQingKuangName(String fuKuanQingKuangName) {
        this.fuKuanQingKuangName = fuKuanQingKuangName;
    }

    /**
     * 支付金额
     */
    @Basic
    @Column(name = "ZhiFuJinE",precision = 19, scale = 10)
    public BigDecimal getZhiFuJinE() {
        // An unset amount reads as BigDecimal.ZERO (scale 0); because the provider reads through
        // this getter, a null field is also written to the column as 0.
        if (zhiFuJinE == null)
        {
            return BigDecimal.ZERO;
        }
        // Rounding to scale 10 matches the column: 1.23456789012345 becomes 1.2345678901, 2.5
        // becomes 2.5000000000, and an exact tie goes to the even digit, so 0.00000000005 gives
        // 0.0000000000 while 0.00000000015 gives 0.0000000002.
        return zhiFuJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setZhiFuJinE(BigDecimal zhiFuJinE) {
        this.zhiFuJinE = zhiFuJinE;
    }

    /**
     * 汇率
     */
    @Basic
    @Column(name = "HuiLv",precision = 19, scale = 10)
    public BigDecimal getHuiLv() {
        if (huiLv == null)
        {
            return BigDecimal.ZERO;
        }
        // An unset rate reads as 0, so multiplying an amount by it gives 0 rather than throwing
        // NullPointerException.
        return huiLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setHuiLv(BigDecimal huiLv) {
        this.huiLv = huiLv;
    }

    /**
     * 等值金额
     */
    @Basic
    @Column(name = "HSJinE",precision = 19, scale = 10)
    public BigDecimal getHSJinE() {
        if (hSJinE == null)
        {
            return BigDecimal.ZERO;
        }
        return hSJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setHSJinE(BigDecimal hSJinE) {
        this.hSJinE = hSJinE;
    }

    /**
     * 真实收入
     */
    @Basic
    @Column(name = "ZhenShiShouRu",precision = 19, scale = 10)
    public BigDecimal getZhenShiShouRu() {
        if (zhenShiShouRu == null)
        {
            return BigDecimal.ZERO;
        }
        return zhenShiShouRu.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setZhenShiShouRu(BigDecimal zhenShiShouRu) {
        this.zhenShiShouRu = zhenShiShouRu;
    }

    /**
     * 是否可以找零
     */
    @Basic
    @Column(name = "Exchangable")
    public Boolean getExchangable() {
        // A null flag reads as false and, through property access, is stored as false.
        if (exchangable == null)
        {
            return false;
        }
        return exchangable;
    }

    public void setExchangable(Boolean exchangable) {
        this.exchangable = exchangable;
    }

    /**
     * 付款方式类型
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "Type")
    public ZFFSType getType() {
        // Stored as the constant's name (EnumType.STRING), so renaming a ZFFSType constant leaves
        // existing rows holding a name that no longer matches any constant; unlike the amounts, an
        // unset type comes back as null.
        return type;
    }

    public void setType(ZFFSType type) {
        this.type = type;
    }

    /**
     * 找回金额
     */
    @Basic
    @Column(name = "ZhaoHuiJinE",precision = 19, scale = 10)
    public BigDecimal getZhaoHuiJinE() {
        if (zhaoHuiJinE == null)
        {
            return BigDecimal.ZERO;
        }
        return zhaoHuiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setZhaoHuiJinE(BigDecimal zhaoHuiJinE) {
        this.zhaoHuiJinE = zhaoHuiJinE;
    }

    /**
     * 实收金额
     */
    @Basic
    @Column(name = "ShiShouJinE",precision = 19, scale = 10)
    public BigDecimal getShiShouJinE() {
        if (shiShouJinE == null)
        {
            return BigDecimal.ZERO;
        }
        // This getter can return two different zeros: BigDecimal.ZERO when unset and 0E-10 for a
        // stored zero. BigDecimal.equals treats them as different because their scales differ,
        // while compareTo treats them as equal.
        return shiShouJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setShiShouJinE(BigDecimal shiShouJinE) {
        this.shiShouJinE = shiShouJinE;
    }

    /**
     * 本次消费卡内金额，积分
     */
    @Basic
    @Column(name = "SumOfIntegrate",precision = 19, scale = 10)
    public BigDecimal getSumOfIntegrate() {
        if(sumOfIntegrate == null)
        {
            return BigDecimal.ZERO;
        }
        return sumOfIntegrate.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setSumOfIntegrate(BigDecimal sumOfIntegrate) {
        this.sumOfIntegrate = sumOfIntegrate;
    }

    /**
     * 锁定的会员卡ID
     */
    @Basic
    @Column(name = "HuiYuanKaID")
    public String getHuiYuanKaID()
    {
        return huiYuanKaID;
    }

    public void setHuiYuanKaID(String huiYuanKaID)
    {
        this.huiYuanKaID = huiYuanKaID;
    }

    /**
     * 锁定的会员卡上会员NAME
     */
    @Basic
    @Column(name = "HuiYuanName")
    public String getHuiYuanName()
    {
        return huiYuanName;
    }

    public void setHuiYuanName(String huiYuanName)
    {
        this.huiYuanName = huiYuanName;
    }

    /**
     * 挂账ID
     */
    @Basic
    @Column(name = "GuaZhangID")
    public String getGuaZhangID() {
        return guaZhangID;
    }

    public void setGuaZhangID(String guaZhangID) {
        this.guaZhangID = guaZhangID;
    }

    /**
     * 挂账NAME
     */
    @Basic
    @Column(name = "GuaZhangName")
    public String getGuaZhangName() {
        return guaZhangName;
    }

    public void setGuaZhangName(String guaZhangName) {
        this.guaZhangName = guaZhangName;
    }

    /**
     * 签单人
     */
    @Basic
    @Column(name = "QianDanRen")
    public String getQianDanRen() {
        return qianDanRen;
    }

    public void setQianDanRen(String qianDanRen) {
        this.qianDanRen = qianDanRen;
    }

    /**
     * 还款单ID
     */
    @Basic
    @Column(name = "ReturnBillID")
    public String getReturnBillID() {
        return returnBillID;
    }

    public void setReturnBillID(String returnBillID) {
        this.returnBillID = returnBillID;
    }

    /**
     * 现金券ID
     */
    @Basic
    @Column(name = "XianJinJuanID")
    public String getXianJinJuanID() {
        return xianJinJuanID;
    }

    public void setXianJinJuanID(String xianJinJuanID) {
        this.xianJinJuanID = xianJinJuanID;
    }

    /**
     * 预交定金
     */
    @Basic
    @Column(name = "YuJiaoDingJinID")
    public String getYuJiaoDingJinID() {
        return yuJiaoDingJinID;
    }

    public void setYuJiaoDingJinID(String yuJiaoDingJinID) {
        this.yuJiaoDingJinID = yuJiaoDingJinID;
    }

    /**
     * 收银员
     */
    @Basic
    @Column(name = "ShouYinYuan")
    public String getShouYinYuan() {
        return shouYinYuan;
    }

    public void setShouYinYuan(String shouYinYuan) {
        this.shouYinYuan = shouYinYuan;
    }

    /**
     * 订单号
     */
    @Basic
    @Column(name = "BillNumber")
    public String getBillNumber()
    {
        return billNumber;
    }

    public void setBillNumber(String billNumber)
    {
        this.billNumber = billNumber;
    }

    /**
     * 可用积分
     */
    @Basic
    @Column(name = "AvailablePoint",precision = 19, scale = 10)
    public BigDecimal getAvailablePoint() {
        if (availablePoint == null)
        {
            return BigDecimal.ZERO;
        }
        return availablePoint.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setAvailablePoint(BigDecimal availablePoint) {
        this.availablePoint = availablePoint;
    }

    /**
     * 可用储值
     */
    @Basic
    @Column(name = "AvailableValue",precision = 19, scale = 10)
    public BigDecimal getAvailableValue() {
        if (availableValue == null)
        {
            return BigDecimal.ZERO;
        }
        return availableValue.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setAvailableValue(BigDecimal availableValue) {
        this.availableValue = availableValue;
    }

    /**
     * 多会员卡:会员卡ID
     */
    @Basic
    @Column(name = "MoreMemberKaID")
    public String getMoreMemberKaID() {
        return moreMemberKaID;
    }

    public void setMoreMemberKaID(String moreMemberKaID) {
        this.moreMemberKaID = moreMemberKaID;
    }

    /**
     * 多会员卡:会员ID
     */
    @Basic
    @Column(name = "MoreMemberID")
    public String getMoreMemberID() {
        return moreMemberID;
    }

    public void setMoreMemberID(String moreMemberID) {
        this.moreMemberID = moreMemberID;
    }

    /**
     * 多会员卡:会员卡Name
     */
    @Basic
    @Column(name = "MoreMemberName")
    public String getMoreMemberName() {
        return moreMemberName;
    }

    public void setMoreMemberName(String moreMemberName) {
        this.moreMemberName = moreMemberName;
    }

    /**
     * 支付金额
     */
    @Basic
    @Column(name = "PayMoney",precision = 19, scale = 10)
    public BigDecimal getPayMoney() {
        if (payMoney == null)
        {
            return BigDecimal.ZERO;
        }
        return payMoney.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setPayMoney(BigDecimal payMoney) {
        this.payMoney = payMoney;
    }

    /**
     * 是否无实收
     */
    @Basic
    @Column(name = "NoRealIncome")
    public Boolean getNoRealIncome() {
        // Same null-to-false rule as getExchangable.
        if (noRealIncome == null)
        {
            return false;
        }
        return noRealIncome;
    }

    public void setNoRealIncome(Boolean noRealIncome) {
        this.noRealIncome = noRealIncome;
    }

    /**
     * 实收率
     */
    @Basic
    @Column(name = "ShiShouLv",precision = 19, scale = 10)
    public BigDecimal getShiShouLv() {
        if (shiShouLv == null)
        {
            return BigDecimal.ZERO;
        }
        return shiShouLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setShiShouLv(BigDecimal shiShouLv) {
        this.shiShouLv = shiShouLv;
    }

    @Transient
    public String getDspName()
    {
        if(getFuKuanQingKuangID() == null)
        {
            return getFuKuanQingKuangName();
        }
        return String.format("(%s)%s",getFuKuanQingKuangID(),getFuKuanQingKuangName());
    }

    /**
     * 消费单主体
     */
    private XiaoFeiDanWX xiaoFeiD;

    public void setXiaoFeiD(XiaoFeiDanWX xiaoFeiD) {
        this.xiaoFeiD = xiaoFeiD;
    }

    /**
     * This side holds the XiaoFeiD foreign-key column, so setting xiaoFeiD here is what stores the
     * link to the XiaoFeiDanWX row.
     */
    @ManyToOne
    @JoinColumn(name = "XiaoFeiD")
    public XiaoFeiDanWX getXiaoFeiD() {
        return xiaoFeiD;
    }

    /**
     * Two instances are equal only when both have a PID and the PIDs match. While either one is
     * unsaved, the result is false unless both references are the same instance.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if(!(obj instanceof FuKuanQingKuangWX))
        {
            return false;
        }
        Integer pid = this.getPID();
        Integer otherPid = ((FuKuanQingKuangWX) obj).getPID();
        if (pid == null || otherPid == null)
        {
            return false;
        }
        // Integer.equals compares values, not boxes, so two separately loaded copies of the row
        // with PID 7 are equal.
        return pid.equals(otherPid);
    }

    @Override
    public int hashCode()
    {
        // Two instances with PID 7 both hash to 7, matching equals. An unsaved instance falls back
        // to Object's identity hash, which becomes the PID once the database assigns one, so an
        // instance put in a HashSet before saving stays filed under its old hash.
        Integer pid = this.getPID();
        if(pid != null)
        {
            return pid;
        }
        return super.hashCode();
    }
}
