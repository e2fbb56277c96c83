/*
 * Maps a row that carries every shift column of SKZXJiaoBanXinXi plus IsUpdateUpg, ZzjgIDUpg,
 * UpdateTimeUpg and PidUpg, as a JPA entity. Annotations sit on the getters, so the provider reads
 * and writes through them, and their defaults decide what reaches the database. Alive and the four
 * totals never read as null: a missing flag is false, and a missing total is zero. A present total
 * is rounded half-even to 10 decimals on each read. PID alone drives equals and hashCode, and the
 * display name is computed from StationID and JiaoBanHao.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class SKZXJiaoBanXinXiUpg {
    private Integer pID;
    private Integer pIDTmp;
    private String jiaoBanHao;
    private String stationID;
    private String stationName;
    private String jiaoBanRenID;
    private String jiaoBanRenName;
    private Boolean alive;
    private Timestamp startTime;
    private Timestamp endTime;
    private Date yingYeRiQi;
    private Integer billNum;
    private BigDecimal sumOfConsume;
    private BigDecimal sumOfService;
    private BigDecimal sumOfDiscount;
    private BigDecimal sumOfIncome;
    private Integer isUpdateUpg;
    private java.lang.String zzjgIDUpg;
    private Timestamp updateTimeUpg;


    /**
     * Generated by the database on insert, so it stays null until the entity is saved.
     */
    @Column(name = "PID")
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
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
    @Column(name = "JiaoBanHao")
    public String getJiaoBanHao() {
        return jiaoBanHao;
    }

    public void setJiaoBanHao(String jiaoBanHao) {
        this.jiaoBanHao = jiaoBanHao;
    }

    @Basic
    @Column(name = "StationID")
    public String getStationID() {
        return stationID;
    }

    public void setStationID(String stationID) {
        this.stationID = stationID;
    }

    @Basic
    @Column(name = "StationName")
    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    @Basic
    @Column(name = "JiaoBanRenID")
    public String getJiaoBanRenID() {
        return jiaoBanRenID;
    }

    public void setJiaoBanRenID(String jiaoBanRenID) {
        this.jiaoBanRenID = jiaoBanRenID;
    }

    @Basic
    @Column(name = "JiaoBanRenName")
    public String getJiaoBanRenName() {
        return jiaoBanRenName;
    }

    public void setJiaoBanRenName(String jiaoBanRenName) {
        this.jiaoBanRenName = jiaoBanRenName;
    }

    @Basic
    @Column(name = "Alive")
    public Boolean getAlive() {
        // A null flag reads and is persisted as false, so the result can be unboxed without a null
        // check.
        if (alive == null) {
            return false;
        } else {
            return alive;
        }
    }

    public void setAlive(Boolean alive) {
        this.alive = alive;
    }

    @Basic
    @Column(name = "StartTime")
    public Timestamp getStartTime() {
        return startTime;
    }

    public void setStartTime(Timestamp startTime) {
        this.startTime = startTime;
    }

    @Basic
    @Column(name = "EndTime")
    public Timestamp getEndTime() {
        return endTime;
    }

    public void setEndTime(Timestamp endTime) {
        this.endTime = endTime;
    }

    @Basic
    @Column(name = "YingYeRiQi")
    public Date getYingYeRiQi() {
        return yingYeRiQi;
    }

    public void setYingYeRiQi(Date yingYeRiQi) {
        this.yingYeRiQi = yingYeRiQi;
    }

    @Basic
    @Column(name = "BillNum")
    public Integer getBillNum() {
        return billNum;
    }

    public void setBillNum(Integer billNum) {
        this.billNum = billNum;
    }

    @Basic
    @Column(name = "SumOfConsume", precision = 19, scale = 10)
    public BigDecimal getSumOfConsume() {
        // A null total reads as BigDecimal.ZERO at scale 0 and is written to the column as zero.
        if (sumOfConsume == null) {
            return BigDecimal.ZERO;
        } else {
            // Rounds half-even to the column's 10 decimals, e.g. 3.00000000005 becomes
            // 3.0000000000 and 3.00000000015 becomes 3.0000000002. The field itself is left
            // unscaled.
            return this.sumOfConsume.setScale(10, BigDecimal.ROUND_HALF_EVEN);
        }
    }

    public void setSumOfConsume(BigDecimal sumOfConsume) {
        this.sumOfConsume = sumOfConsume;
    }

    @Basic
    @Column(name = "SumOfService", precision = 19, scale = 10)
    public BigDecimal getSumOfService() {
        // Follows the same null-to-zero and half-even scale-10 rule as the consume total.
        if (sumOfService == null) {
            return BigDecimal.ZERO;
        } else {
            return this.sumOfService.setScale(10, BigDecimal.ROUND_HALF_EVEN);
        }
    }

    public void setSumOfService(BigDecimal sumOfService) {
        this.sumOfService = sumOfService;
    }

    @Basic
    @Column(name = "SumOfDiscount", precision = 19, scale = 10)
    public BigDecimal getSumOfDiscount() {
        // Follows the same null-to-zero and half-even scale-10 rule; an unset discount reads and
        // saves as zero.
        if (sumOfDiscount == null) {
            return BigDecimal.ZERO;
        } else {
            return this.sumOfDiscount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
        }
    }

    public void setSumOfDiscount(BigDecimal sumOfDiscount) {
        this.sumOfDiscount = sumOfDiscount;
    }

    @Basic
    @Column(name = "SumOfIncome", precision = 19, scale = 10)
    public BigDecimal getSumOfIncome() {
        // Follows the same null-to-zero and half-even scale-10 rule as the other three totals.
        if (sumOfIncome == null) {
            return BigDecimal.ZERO;
        } else {
            return this.sumOfIncome.setScale(10, BigDecimal.ROUND_HALF_EVEN);
        }
    }

    public void setSumOfIncome(BigDecimal sumOfIncome) {
        this.sumOfIncome = sumOfIncome;
    }

    @Basic
    @Column(name = "IsUpdateUpg")
    public Integer getIsUpdateUpg() {
        // Returned as stored, null included; unlike Alive and the totals, this getter supplies no
        // default.
        return isUpdateUpg;
    }

    public void setIsUpdateUpg(Integer isUpdateUpg) {
        this.isUpdateUpg = isUpdateUpg;
    }

    @Basic
    @Column(name = "ZzjgIDUpg")
    public java.lang.String getZzjgIDUpg() {
        return zzjgIDUpg;
    }

    public void setZzjgIDUpg(java.lang.String zzjgIDUpg) {
        this.zzjgIDUpg = zzjgIDUpg;
    }

    @Basic
    @Column(name = "UpdateTimeUpg")
    public Timestamp getUpdateTimeUpg() {
        // Returned as stored, null included; nothing in this class sets it automatically.
        return updateTimeUpg;
    }

    public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
        this.updateTimeUpg = updateTimeUpg;
    }

    /**
     * Declared apart from the other fields but mapped the same way, through its getter.
     */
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
        // Not mapped to a column. Formats as "(StationID)JiaoBanHao", e.g. S2 and 0012 give
        // (S2)0012. A null StationID returns the shift number alone.
        if (this.getStationID() == null) {
            return this.getJiaoBanHao();
        } else {
            return String.format("(%s)%s", this.getStationID(), this.getJiaoBanHao());
        }
    }

    /**
     * Identity rests on the PID alone, not on PidUpg or PIDTmp. Two distinct instances that lack
     * a PID never compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        // This check means an unsaved instance with a null PID still equals itself.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SKZXJiaoBanXinXiUpg)) {
            return false;
        }
        Integer pid_this = this.getPID();
        Integer pid_other = ((SKZXJiaoBanXinXiUpg) obj).getPID();

        // Two different references are equal only when both PIDs are set and match; a null on
        // either side gives false.
        if (pid_this != null && pid_other != null) {
            return pid_this.equals(pid_other);
        }

        return false;
    }

    @Override
    public int hashCode() {
        Integer pid_this = this.getPID();

        // Uses the PID as the hash once assigned and the identity hash before, so the value
        // changes at insert.
        if (pid_this != null) {
            return pid_this;
        }

        return super.hashCode();
    }
}
