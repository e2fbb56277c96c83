/*
 * Persists one row that pairs a ReturnBillID with a XiaoFeiDanID and the HuiKuanJinE amount, plus
 * the usual PID, PIDTmp, ID and Name columns. Both bill references are plain String columns, not
 * mapped links. The mapping annotations sit on the getters, so the provider reads and writes
 * through them. The amount getter rounds to the column's scale, and equality and hashing follow
 * the PID alone.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class ReturnBillXiaoFei {
    private Integer pID;
    private Integer pIDTmp;
    private String id;
    private String name;
    private String returnBillID;
    private String xiaoFeiDanID;
    private BigDecimal huiKuanJinE;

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
    @Column(name = "ID")
    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    @Basic
    @Column(name = "Name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
    @Column(name = "XiaoFeiDanID")
    public String getXiaoFeiDanID() {
        return xiaoFeiDanID;
    }

    public void setXiaoFeiDanID(String xiaoFeiDanID) {
        this.xiaoFeiDanID = xiaoFeiDanID;
    }

    /**
     * The results carry different scales, so compare amounts with compareTo: ZERO.equals on a
     * scale-10 zero returns false.
     */
    @Basic
    @Column(name = "HuiKuanJinE", precision = 19, scale = 10)
    public BigDecimal getHuiKuanJinE() {
        // A null amount returns BigDecimal.ZERO at scale 0, and any other value is rescaled to 10
        // places with half-even rounding. For example, 2.5 becomes 2.5000000000, 0.00000000015
        // becomes 0.0000000002, and 0.00000000005 becomes 0.0000000000.
        if (huiKuanJinE == null) {
            return BigDecimal.ZERO;
        } else {
            return this.huiKuanJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
        }
    }

    public void setHuiKuanJinE(BigDecimal huiKuanJinE) {
        this.huiKuanJinE = huiKuanJinE;
    }

    @Transient
    public String getDspName() {
        if (this.getID() == null) {
            return this.getName();
        } else {
            return String.format("(%s)%s", this.getID(), this.getName());
        }
    }

    /**
     * Rows with a null PID, such as unsaved ones, compare unequal to every instance.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ReturnBillXiaoFei)) {
            return false;
        }
        Integer pid_this = this.getPID();
        Integer pid_other = ((ReturnBillXiaoFei) obj).getPID();

        if (pid_this != null && pid_other != null) {
            return pid_this.equals(pid_other);
        }

        return false;
    }

    /**
     * PID 7 hashes to 7, and without a PID the identity hash of Object is used.
     */
    @Override
    public int hashCode() {
        Integer pid_this = this.getPID();

        if (pid_this != null) {
            return pid_this;
        }

        return super.hashCode();
    }
}
