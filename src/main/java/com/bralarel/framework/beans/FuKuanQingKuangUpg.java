/*
 * A JPA entity whose annotations sit on the getters, so the provider reads and writes every column
 * through the accessors rather than the fields. Each BigDecimal getter turns null into zero and
 * rescales to ten decimal places, and each Boolean getter turns null into false. Because of this,
 * a property left null is written to the database as zero or false when the entity is flushed.
 * Identity depends only on the database-generated PID, and a transient getter builds a display
 * label from two string columns.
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
import javax.persistence.Transient;

@Entity
public class FuKuanQingKuangUpg {
    /**
     * Stays null on a new instance until the row is inserted, because the IDENTITY strategy takes
     * the key from the database's auto-increment column.
     */
    private Integer pID;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PID")
    public Integer getPID() {
        return pID;
    }

    public void setPID(Integer pID) {
        this.pID = pID;
    }

    /**
     * Unlike pID this is a plain nullable column with no generation; the class assigns it no
     * meaning of its own.
     */
    private Integer pIDTmp;

    @Basic
    @Column(name = "PIDTmp")
    public Integer getPIDTmp() {
        return pIDTmp;
    }

    public void setPIDTmp(Integer pIDTmp) {
        this.pIDTmp = pIDTmp;
    }

    private Integer xiaoFeiD;

    @Basic
    @Column(name = "XiaoFeiD")
    public Integer getXiaoFeiD() {
        return xiaoFeiD;
    }

    public void setXiaoFeiD(Integer xiaoFeiD) {
        this.xiaoFeiD = xiaoFeiD;
    }

    private Integer dianCaiPiCi;

    @Basic
    @Column(name = "DianCaiPiCi")
    public Integer getDianCaiPiCi() {
        return dianCaiPiCi;
    }

    public void setDianCaiPiCi(Integer dianCaiPiCi) {
        this.dianCaiPiCi = dianCaiPiCi;
    }

    private String fuKuanQingKuangID;

    @Basic
    @Column(name = "FuKuanQingKuangID")
    public String getFuKuanQingKuangID() {
        return fuKuanQingKuangID;
    }

    public void setFuKuanQingKuangID(String fuKuanQingKuangID) {
        this.fuKuanQingKuangID = fuKuanQingKuangID;
    }

    private String fuKuanQingKuangName;

    @Basic
    @Column(name = "FuKuanQingKuangName")
    public String getFuKuanQingKuangName() {
        return fuKuanQingKuangName;
    }

    public void setFuKuanQingKuangName(String fuKuanQingKuangName) {
        this.fuKuanQingKuangName = fuKuanQingKuangName;
    }

    private BigDecimal zhiFuJinE;

    /**
     * With precision 19 and scale 10, a generated column holds at most nine digits before the
     * decimal point; the getter's rescale matches this column scale.
     */
    @Basic
    @Column(name = "ZhiFuJinE", precision = 19, scale = 10)
    public BigDecimal getZhiFuJinE() {
        // Returning zero instead of null lets callers do arithmetic without null checks, but it
        // also means a missing value cannot be told apart from a real zero.
        if (zhiFuJinE == null) return BigDecimal.ZERO;
        // For example, 2.5 becomes 2.5000000000, and 1.23456789015 rounds half-even to
        // 1.2345678902 because the kept digit 1 is odd.
        return zhiFuJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setZhiFuJinE(BigDecimal zhiFuJinE) {
        this.zhiFuJinE = zhiFuJinE;
    }

    private BigDecimal huiLv;

    @Basic
    @Column(name = "HuiLv", precision = 19, scale = 10)
    public BigDecimal getHuiLv() {
        // Same rule as the other amount getters: null reads as zero, so a rate of zero here may
        // mean the rate was never set.
        if (huiLv == null) return BigDecimal.ZERO;
        return huiLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setHuiLv(BigDecimal huiLv) {
        this.huiLv = huiLv;
    }

    private BigDecimal hSJinE;

    @Basic
    @Column(name = "HSJinE", precision = 19, scale = 10)
    public BigDecimal getHSJinE() {
        if (hSJinE == null) return BigDecimal.ZERO;
        return hSJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setHSJinE(BigDecimal hSJinE) {
        this.hSJinE = hSJinE;
    }

    private BigDecimal zhenShiShouRu;

    @Basic
    @Column(name = "ZhenShiShouRu", precision = 19, scale = 10)
    public BigDecimal getZhenShiShouRu() {
        if (zhenShiShouRu == null) return BigDecimal.ZERO;
        return zhenShiShouRu.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setZhenShiShouRu(BigDecimal zhenShiShouRu) {
        this.zhenShiShouRu = zhenShiShouRu;
    }

    private Boolean exchangable;

    @Basic
    @Column(name = "Exchangable")
    public Boolean getExchangable() {
        // Unboxing is safe for callers because null is mapped to false; through property access, a
        // null value is stored as false too.
        if (exchangable == null) return false;
        return exchangable;
    }

    public void setExchangable(Boolean exchangable) {
        this.exchangable = exchangable;
    }

    private ZFFSType type;

    /**
     * Stored as the constant's name, not its ordinal, so reordering ZFFSType constants is
     * harmless, but renaming one leaves rows with the old name that will not load.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "Type")
    public ZFFSType getType() {
        return type;
    }

    public void setType(ZFFSType type) {
        this.type = type;
    }

    /**
     * Follows the same null-to-zero and ten-place rounding pattern as the other amount getters.
     */
    private BigDecimal zhaoHuiJinE;

    @Basic
    @Column(name = "ZhaoHuiJinE", precision = 19, scale = 10)
    public BigDecimal getZhaoHuiJinE() {
        if (zhaoHuiJinE == null) return BigDecimal.ZERO;
        return zhaoHuiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setZhaoHuiJinE(BigDecimal zhaoHuiJinE) {
        this.zhaoHuiJinE = zhaoHuiJinE;
    }

    private BigDecimal shiShouJinE;

    @Basic
    @Column(name = "ShiShouJinE", precision = 19, scale = 10)
    public BigDecimal getShiShouJinE() {
        if (shiShouJinE == null) return BigDecimal.ZERO;
        return shiShouJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setShiShouJinE(BigDecimal shiShouJinE) {
        this.shiShouJinE = shiShouJinE;
    }

    private BigDecimal sumOfIntegrate;

    @Basic
    @Column(name = "SumOfIntegrate", precision = 19, scale = 10)
    public BigDecimal getSumOfIntegrate() {
        if (sumOfIntegrate == null) return BigDecimal.ZERO;
        return sumOfIntegrate.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setSumOfIntegrate(BigDecimal sumOfIntegrate) {
        this.sumOfIntegrate = sumOfIntegrate;
    }

    /**
     * String columns have no default and are returned as stored, so callers must handle null
     * themselves.
     */
    private String huiYuanKaID;

    @Basic
    @Column(name = "HuiYuanKaID")
    public String getHuiYuanKaID() {
        return huiYuanKaID;
    }

    public void setHuiYuanKaID(String huiYuanKaID) {
        this.huiYuanKaID = huiYuanKaID;
    }

    private String huiYuanName;

    @Basic
    @Column(name = "HuiYuanName")
    public String getHuiYuanName() {
        return huiYuanName;
    }

    public void setHuiYuanName(String huiYuanName) {
        this.huiYuanName = huiYuanName;
    }

    private String guaZhangID;

    @Basic
    @Column(name = "GuaZhangID")
    public String getGuaZhangID() {
        return guaZhangID;
    }

    public void setGuaZhangID(String guaZhangID) {
        this.guaZhangID = guaZhangID;
    }

    private String guaZhangName;

    @Basic
    @Column(name = "GuaZhangName")
    public String getGuaZhangName() {
        return guaZhangName;
    }

    public void setGuaZhangName(String guaZhangName) {
        this.guaZhangName = guaZhangName;
    }

    private String qianDanRen;

    @Basic
    @Column(name = "QianDanRen")
    public String getQianDanRen() {
        return qianDanRen;
    }

    public void setQianDanRen(String qianDanRen) {
        this.qianDanRen = qianDanRen;
    }

    private String returnBillID;

    @Basic
    @Column(name = "ReturnBillID")
    public String getReturnBillID() {
        return returnBillID;
    }

    public void setReturnBillID(String returnBillID) {
        this.returnBillID = returnBillID;
    }

    private String xianJinJuanID;

    @Basic
    @Column(name = "XianJinJuanID")
    public String getXianJinJuanID() {
        return xianJinJuanID;
    }

    public void setXianJinJuanID(String xianJinJuanID) {
        this.xianJinJuanID = xianJinJuanID;
    }

    private String yuJiaoDingJinID;

    @Basic
    @Column(name = "YuJiaoDingJinID")
    public String getYuJiaoDingJinID() {
        return yuJiaoDingJinID;
    }

    public void setYuJiaoDingJinID(String yuJiaoDingJinID) {
        this.yuJiaoDingJinID = yuJiaoDingJinID;
    }

    private String shouYinYuan;

    @Basic
    @Column(name = "ShouYinYuan")
    public String getShouYinYuan() {
        return shouYinYuan;
    }

    public void setShouYinYuan(String shouYinYuan) {
        this.shouYinYuan = shouYinYuan;
    }

    private String billNumber;

    @Basic
    @Column(name = "BillNumber")
    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    private BigDecimal availablePoint;

    @Basic
    @Column(name = "AvailablePoint", precision = 19, scale = 10)
    public BigDecimal getAvailablePoint() {
        if (availablePoint == null) return BigDecimal.ZERO;
        return availablePoint.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setAvailablePoint(BigDecimal availablePoint) {
        this.availablePoint = availablePoint;
    }

    private BigDecimal availableValue;

    @Basic
    @Column(name = "AvailableValue", precision = 19, scale = 10)
    public BigDecimal getAvailableValue() {
        if (availableValue == null) return BigDecimal.ZERO;
        return availableValue.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setAvailableValue(BigDecimal availableValue) {
        this.availableValue = availableValue;
    }

    private String moreMemberKaID;

    @Basic
    @Column(name = "MoreMemberKaID")
    public String getMoreMemberKaID() {
        return moreMemberKaID;
    }

    public void setMoreMemberKaID(String moreMemberKaID) {
        this.moreMemberKaID = moreMemberKaID;
    }

    private String moreMemberID;

    @Basic
    @Column(name = "MoreMemberID")
    public String getMoreMemberID() {
        return moreMemberID;
    }

    public void setMoreMemberID(String moreMemberID) {
        this.moreMemberID = moreMemberID;
    }

    private String moreMemberName;

    @Basic
    @Column(name = "MoreMemberName")
    public String getMoreMemberName() {
        return moreMemberName;
    }

    public void setMoreMemberName(String moreMemberName) {
        this.moreMemberName = moreMemberName;
    }

    private BigDecimal payMoney;

    @Basic
    @Column(name = "PayMoney", precision = 19, scale = 10)
    public BigDecimal getPayMoney() {
        if (payMoney == null) return BigDecimal.ZERO;
        return payMoney.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setPayMoney(BigDecimal payMoney) {
        this.payMoney = payMoney;
    }

    private Boolean noRealIncome;

    @Basic
    @Column(name = "NoRealIncome")
    public Boolean getNoRealIncome() {
        // Defaults to false on null, just like getExchangable.
        if (noRealIncome == null) return false;
        return noRealIncome;
    }

    public void setNoRealIncome(Boolean noRealIncome) {
        this.noRealIncome = noRealIncome;
    }

    private BigDecimal shiShouLv;

    @Basic
    @Column(name = "ShiShouLv", precision = 19, scale = 10)
    public BigDecimal getShiShouLv() {
        if (shiShouLv == null) return BigDecimal.ZERO;
        return shiShouLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setShiShouLv(BigDecimal shiShouLv) {
        this.shiShouLv = shiShouLv;
    }

    /**
     * Integer and Timestamp getters from here on return null unchanged; only the BigDecimal and
     * Boolean getters supply defaults.
     */
    private Integer isUpdateUpg;

    @Basic
    @Column(name = "IsUpdateUpg")
    public Integer getIsUpdateUpg() {
        return isUpdateUpg;
    }

    public void setIsUpdateUpg(Integer isUpdateUpg) {
        this.isUpdateUpg = isUpdateUpg;
    }

    private String zzjgIDUpg;

    @Basic
    @Column(name = "ZzjgIDUpg")
    public String getZzjgIDUpg() {
        return zzjgIDUpg;
    }

    public void setZzjgIDUpg(String zzjgIDUpg) {
        this.zzjgIDUpg = zzjgIDUpg;
    }

    private Timestamp updateTimeUpg;

    @Basic
    @Column(name = "UpdateTimeUpg")
    public Timestamp getUpdateTimeUpg() {
        return updateTimeUpg;
    }

    public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
        this.updateTimeUpg = updateTimeUpg;
    }

    private Integer pidUpg;

    @Basic
    @Column(name = "PidUpg")
    public Integer getPidUpg() {
        return pidUpg;
    }

    public void setPidUpg(Integer pidUpg) {
        this.pidUpg = pidUpg;
    }

    @Transient
    public String getDspName() {
        // With no ID the label is the name alone, which may itself be null.
        if (getFuKuanQingKuangID() == null) return getFuKuanQingKuangName();
        // For example, ID "A01" and name "Cash" give "(A01)Cash"; a null name gives "(A01)null"
        // because String.format prints null literally.
        return String.format("(%s)%s", getFuKuanQingKuangID(), getFuKuanQingKuangName());
    }

    public boolean equals(Object o) {
        // Uses instanceof rather than a class comparison, so subclass instances, including
        // provider proxies, can compare equal when their PIDs match.
        if (!(o instanceof FuKuanQingKuangUpg)) return false;
        Integer mine = getPID();
        Integer others = ((FuKuanQingKuangUpg) o).getPID();
        // If either side has no generated key yet, the result is false, so unsaved instances never
        // match anything on this path.
        if (mine == null || others == null) return false;
        // Integer.equals compares values, so two separately loaded copies of the same row are
        // equal.
        return mine.equals(others);
    }

    /**
     * Agrees with equals for saved instances: equal PIDs give the same hash, because the Integer
     * unboxes to its own value, so PID 42 hashes to 42.
     */
    public int hashCode() {
        Integer mine = getPID();
        if (mine != null) return mine;
        // Before insert there is no PID, so the identity hash is used instead; the hash therefore
        // differs before and after the key is assigned.
        return super.hashCode();
    }
}
