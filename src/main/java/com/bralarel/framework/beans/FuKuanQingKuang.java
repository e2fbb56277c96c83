/*
 * Keeps one row of a JPA entity whose state goes through getter and setter pairs, because @Id sits
 * on getPID and so the provider reads and writes every column through these methods, not the
 * fields. The numeric getters turn a null field into zero and round to scale 10, half-even, and
 * the Boolean getters turn null into false, so the table receives these normalized values rather
 * than the raw fields. The database-generated PID alone drives equals and hashCode. Each row
 * refers to one XiaoFeiDan through the XiaoFeiD join column.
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
public class FuKuanQingKuang
{

    /**
     * The provider calls this with the generated key after insert and on load. Setting it by hand
     * changes the identity that equals and hashCode use.
     */
    public void setPID(Integer i)
    {
        pID = i;
    }

    /**
     * With IDENTITY the database assigns the key, so a new instance keeps a null PID until its
     * insert is flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PID")
    public Integer getPID()
    {
        return pID;
    }

    public void setPIDTmp(Integer i)
    {
        pIDTmp = i;
    }

    @Basic
    @Column(name = "PIDTmp")
    public Integer getPIDTmp()
    {
        return pIDTmp;
    }

    public void setDianCaiPiCi(Integer i)
    {
        dianCaiPiCi = i;
    }

    @Basic
    @Column(name = "DianCaiPiCi")
    public Integer getDianCaiPiCi()
    {
        return dianCaiPiCi;
    }

    public void setFuKuanQingKuangID(String s)
    {
        fuKuanQingKuangID = s;
    }

    @Basic
    @Column(name = "FuKuanQingKuangID")
    public String getFuKuanQingKuangID()
    {
        return fuKuanQingKuangID;
    }

    public void setFuKuanQingKuangName(String s)
    {
        fuKuanQingKuangName = s;
    }

    @Basic
    @Column(name = "FuKuanQingKuangName")
    public String getFuKuanQingKuangName()
    {
        return fuKuanQingKuangName;
    }

    public void setZhiFuJinE(BigDecimal d)
    {
        zhiFuJinE = d;
    }

    /**
     * Precision 19 with scale 10 leaves 9 digits before the point, so 1,000,000,000 or more does
     * not fit the column. A null field reads as zero and, since the provider reads through this
     * getter, it is written as 0, not NULL.
     */
    @Basic
    @Column(name = "ZhiFuJinE", precision = 19, scale = 10)
    public BigDecimal getZhiFuJinE()
    {
        if (zhiFuJinE == null) return BigDecimal.ZERO;
        // Rounding is half-even, and scale 10 matches the column. For
        // example, 1.23456789015 reads as 1.2345678902. The stored field itself stays as it was
        // set.
        return zhiFuJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setHuiLv(BigDecimal d)
    {
        huiLv = d;
    }

    /**
     * Values with fewer decimals are padded, so 7.5 reads as 7.5000000000. Passing a rounding mode
     * means setScale rounds rather than throwing when digits are dropped.
     */
    @Basic
    @Column(name = "HuiLv", precision = 19, scale = 10)
    public BigDecimal getHuiLv()
    {
        if (huiLv == null) return BigDecimal.ZERO;
        return huiLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setHSJinE(BigDecimal d)
    {
        hSJinE = d;
    }

    @Basic
    @Column(name = "HSJinE", precision = 19, scale = 10)
    public BigDecimal getHSJinE()
    {
        if (hSJinE == null) return BigDecimal.ZERO;
        return hSJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private BigDecimal zhenShiShouRu;

    /**
     * Same null-to-zero and scale-10 rule as the other decimal columns; the setter stores whatever
     * it receives, including null.
     */
    @Basic
    @Column(name = "ZhenShiShouRu", precision = 19, scale = 10)
    public BigDecimal getZhenShiShouRu()
    {
        if (zhenShiShouRu == null) return BigDecimal.ZERO;
        return zhenShiShouRu.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setZhenShiShouRu(BigDecimal value)
    {
        this.zhenShiShouRu = value;
    }

    private Boolean exchangable;

    /**
     * Null reads as false and is persisted as false, so setting null and reading back yields
     * false, not null.
     */
    @Basic
    @Column(name = "Exchangable")
    public Boolean getExchangable()
    {
        if (exchangable == null) return false;
        return exchangable;
    }

    public void setExchangable(Boolean value)
    {
        this.exchangable = value;
    }

    private ZFFSType type;

    /**
     * Stored by constant name, so reordering ZFFSType constants is harmless, but renaming one
     * leaves old rows with a name that no longer maps back. Unlike the other getters, null passes
     * through unchanged.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "Type")
    public ZFFSType getType()
    {
        return type;
    }

    public void setType(ZFFSType value)
    {
        this.type = value;
    }

    public void setZhaoHuiJinE(BigDecimal d)
    {
        zhaoHuiJinE = d;
    }

    /**
     * Zero stands in for null here as well, so a reader cannot tell an unset amount from a real
     * zero.
     */
    @Basic
    @Column(name = "ZhaoHuiJinE", precision = 19, scale = 10)
    public BigDecimal getZhaoHuiJinE()
    {
        if (zhaoHuiJinE == null) return BigDecimal.ZERO;
        return zhaoHuiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setShiShouJinE(BigDecimal d)
    {
        shiShouJinE = d;
    }

    @Basic
    @Column(name = "ShiShouJinE", precision = 19, scale = 10)
    public BigDecimal getShiShouJinE()
    {
        if (shiShouJinE == null) return BigDecimal.ZERO;
        return shiShouJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private BigDecimal sumOfIntegrate;

    /**
     * Same rounding as the other decimal getters: 3.00000000015 reads as 3.0000000002 because the
     * last kept digit is odd and moves up to even.
     */
    @Basic
    @Column(name = "SumOfIntegrate", precision = 19, scale = 10)
    public BigDecimal getSumOfIntegrate()
    {
        if (sumOfIntegrate == null) return BigDecimal.ZERO;
        return sumOfIntegrate.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setSumOfIntegrate(BigDecimal value)
    {
        this.sumOfIntegrate = value;
    }

    public void setHuiYuanKaID(String s)
    {
        huiYuanKaID = s;
    }

    /**
     * The String getters pass null through unchanged, so these columns can hold NULL, unlike the
     * decimal and Boolean ones.
     */
    @Basic
    @Column(name = "HuiYuanKaID")
    public String getHuiYuanKaID()
    {
        return huiYuanKaID;
    }

    public void setHuiYuanName(String s)
    {
        huiYuanName = s;
    }

    @Basic
    @Column(name = "HuiYuanName")
    public String getHuiYuanName()
    {
        return huiYuanName;
    }

    public void setGuaZhangID(String s)
    {
        guaZhangID = s;
    }

    @Basic
    @Column(name = "GuaZhangID")
    public String getGuaZhangID()
    {
        return guaZhangID;
    }

    public void setGuaZhangName(String s)
    {
        guaZhangName = s;
    }

    @Basic
    @Column(name = "GuaZhangName")
    public String getGuaZhangName()
    {
        return guaZhangName;
    }

    public void setQianDanRen(String s)
    {
        qianDanRen = s;
    }

    @Basic
    @Column(name = "QianDanRen")
    public String getQianDanRen()
    {
        return qianDanRen;
    }

    public void setReturnBillID(String s)
    {
        returnBillID = s;
    }

    @Basic
    @Column(name = "ReturnBillID")
    public String getReturnBillID()
    {
        return returnBillID;
    }

    public void setXianJinJuanID(String s)
    {
        xianJinJuanID = s;
    }

    @Basic
    @Column(name = "XianJinJuanID")
    public String getXianJinJuanID()
    {
        return xianJinJuanID;
    }

    public void setYuJiaoDingJinID(String s)
    {
        yuJiaoDingJinID = s;
    }

    @Basic
    @Column(name = "YuJiaoDingJinID")
    public String getYuJiaoDingJinID()
    {
        return yuJiaoDingJinID;
    }

    /**
     * Where a field is declared has no effect on mapping, since access runs through the annotated
     * getters.
     */
    private String shouYinYuan;

    @Basic
    @Column(name = "ShouYinYuan")
    public String getShouYinYuan()
    {
        return shouYinYuan;
    }

    public void setShouYinYuan(String value)
    {
        this.shouYinYuan = value;
    }

    private String billNumber;

    @Basic
    @Column(name = "BillNumber")
    public String getBillNumber()
    {
        return billNumber;
    }

    public void setBillNumber(String value)
    {
        this.billNumber = value;
    }

    private BigDecimal availablePoint;

    /**
     * A negative value keeps its sign under half-even rounding, e.g. -0.00000000005 reads as
     * 0E-10.
     */
    @Basic
    @Column(name = "AvailablePoint", precision = 19, scale = 10)
    public BigDecimal getAvailablePoint()
    {
        if (availablePoint == null) return BigDecimal.ZERO;
        return availablePoint.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setAvailablePoint(BigDecimal value)
    {
        this.availablePoint = value;
    }

    private BigDecimal availableValue;

    @Basic
    @Column(name = "AvailableValue", precision = 19, scale = 10)
    public BigDecimal getAvailableValue()
    {
        if (availableValue == null) return BigDecimal.ZERO;
        return availableValue.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setAvailableValue(BigDecimal value)
    {
        this.availableValue = value;
    }

    /**
     * Three plain String columns with no defaulting, mapped by the getters that follow.
     */
    private String moreMemberKaID;
    private String moreMemberID;
    private String moreMemberName;

    @Basic
    @Column(name = "MoreMemberKaID")
    public String getMoreMemberKaID()
    {
        return moreMemberKaID;
    }

    public void setMoreMemberKaID(String s)
    {
        moreMemberKaID = s;
    }

    @Basic
    @Column(name = "MoreMemberID")
    public String getMoreMemberID()
    {
        return moreMemberID;
    }

    public void setMoreMemberID(String s)
    {
        moreMemberID = s;
    }

    @Basic
    @Column(name = "MoreMemberName")
    public String getMoreMemberName()
    {
        return moreMemberName;
    }

    public void setMoreMemberName(String s)
    {
        moreMemberName = s;
    }

    private BigDecimal payMoney;

    public void setPayMoney(BigDecimal d)
    {
        payMoney = d;
    }

    /**
     * Null reads as 0.0000000000, which is what gets written for an unset amount.
     */
    @Basic
    @Column(name = "PayMoney", precision = 19, scale = 10)
    public BigDecimal getPayMoney()
    {
        if (payMoney == null) return BigDecimal.ZERO;
        return payMoney.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private Boolean noRealIncome;

    public void setNoRealIncome(Boolean b)
    {
        noRealIncome = b;
    }

    /**
     * Same null-to-false rule as getExchangable.
     */
    @Basic
    @Column(name = "NoRealIncome")
    public Boolean getNoRealIncome()
    {
        if (noRealIncome == null) return false;
        return noRealIncome;
    }

    private BigDecimal shiShouLv;
    public void setShiShouLv(BigDecimal d)
    {
        shiShouLv = d;
    }

    /**
     * Same null-to-zero, scale-10 rule as the other decimal columns.
     */
    @Basic
    @Column(name = "ShiShouLv", precision = 19, scale = 10)
    public BigDecimal getShiShouLv()
    {
        if(shiShouLv == null) return BigDecimal.ZERO;
        return shiShouLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * Transient keeps this out of the table; it is rebuilt from two persisted values on every
     * call. ID "A1" with name "Card" gives "(A1)Card"; a null ID gives the name alone, possibly
     * null; a set ID with a null name gives "(A1)null".
     */
    @Transient
    public String getDspName()
    {
        if (getFuKuanQingKuangID() == null) return getFuKuanQingKuangName();
        return String.format("(%s)%s", getFuKuanQingKuangID(), getFuKuanQingKuangName());
    }

    private XiaoFeiDan xiaoFeiD;

    public void setXiaoFeiD(XiaoFeiDan xiaoFeiD)
    {
        this.xiaoFeiD = xiaoFeiD;
    }

    /**
     * Many rows may point to one XiaoFeiDan; the join column holds its key. JPA loads a ManyToOne
     * eagerly by default.
     */
    @ManyToOne
    @JoinColumn(name = "XiaoFeiD")
    public XiaoFeiDan getXiaoFeiD()
    {
        return xiaoFeiD;
    }

    /**
     * instanceof also admits subclasses. Two instances match only when both carry a non-null,
     * equal PID, so two unsaved instances are equal only when they are the same object.
     */
    @Override
    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }
        if (!(other instanceof FuKuanQingKuang))
        {
            return false;
        }
        Integer otherKey = ((FuKuanQingKuang) other).getPID();
        Integer thisKey = this.getPID();
        // Checking both keys first avoids a NullPointerException; any null key gives false.
        if (thisKey != null && otherKey != null) return otherKey.equals(thisKey);
        return (false);
    }

    /**
     * PID 42 gives hash 42, so equal rows hash alike. Without a PID the identity hash is used, so
     * an instance's hash changes once the database assigns its key.
     */
    @Override
    public int hashCode()
    {
        Integer thisKey = this.getPID();
        if (thisKey != null) return thisKey;
        return super.hashCode();
    }


    /**
     * Backing fields for the property accessors; the provider never reads or writes them directly.
     */
    private Integer pID;
    private Integer pIDTmp;

    private Integer dianCaiPiCi;
    private String fuKuanQingKuangID;
    private String fuKuanQingKuangName;
    private BigDecimal zhiFuJinE;
    private BigDecimal huiLv;
    private BigDecimal hSJinE;


    private BigDecimal zhaoHuiJinE;       //找给客户的金额
    private BigDecimal shiShouJinE;       //实收金额
    private String huiYuanKaID;
    private String huiYuanName;
    private String guaZhangID;
    private String guaZhangName;
    private String qianDanRen;
    private String returnBillID;
    private String xianJinJuanID;
    private String yuJiaoDingJinID;
}
