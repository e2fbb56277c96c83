/*
 * JPA entity with the same columns as User_DanGeDaZheQuanXian, but its Usr and QuanX columns are
 * held as plain integers instead of resolved entity references. Annotations on the getters give
 * property access, so the provider reads and writes through them, and the null-to-zero and
 * null-to-false defaults reach the stored row. Equality first checks identity and then compares
 * the database-assigned PID.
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
public class User_DanGeDaZheQuanXianTemp {
    /**
     * Null until the identity column assigns it on insert; equals and hashCode read it.
     */
    private Integer pID;
    private Integer pIDTmp;
    private String iD;
    private String name;
    /**
     * A raw integer in the Usr column, like QuanX below, with no entity mapping.
     */
    private Integer usr;
    private Integer quanX;
    private BigDecimal doubleVal;
    private BigDecimal doubleVal2;
    private BigDecimal doubleVal3;
    private BigDecimal doubleVal4;
    private Boolean enable;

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

    public void setUsr(Integer usr) {
        this.usr = usr;
    }

    @Basic
    @Column(name = "Usr")
    public Integer getUsr() {
        return usr;
    }

    public void setQuanX(Integer quanX) {
        this.quanX = quanX;
    }

    @Basic
    @Column(name = "QuanX")
    public Integer getQuanX() {
        return quanX;
    }

    public void setDoubleVal(BigDecimal doubleVal) {
        this.doubleVal = doubleVal;
    }

    /**
     * Precision 19 with scale 10 allows 9 digits before the point, matching the getter's rescale.
     */
    @Basic
    @Column(name = "DoubleVal", precision = 19, scale = 10)
    public BigDecimal getDoubleVal() {
        // Null reads as BigDecimal.ZERO and is saved as 0; otherwise half-even rounding to 10
        // places turns 7 into 7.0000000000. The three getters below apply the same rule.
        if(doubleVal==null)
            return BigDecimal.ZERO;
        else
            return this.doubleVal.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setDoubleVal2(BigDecimal doubleVal2) {
        this.doubleVal2 = doubleVal2;
    }

    @Basic
    @Column(name = "DoubleVal2", precision = 19, scale = 10)
    public BigDecimal getDoubleVal2() {
        if(doubleVal2==null)
            return BigDecimal.ZERO;
        else
            return this.doubleVal2.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setDoubleVal3(BigDecimal doubleVal3) {
        this.doubleVal3 = doubleVal3;
    }

    @Basic
    @Column(name = "DoubleVal3", precision = 19, scale = 10)
    public BigDecimal getDoubleVal3() {
        if(doubleVal3==null)
            return BigDecimal.ZERO;
        else
            return this.doubleVal3.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setDoubleVal4(BigDecimal doubleVal4) {
        this.doubleVal4 = doubleVal4;
    }

    @Basic
    @Column(name = "DoubleVal4", precision = 19, scale = 10)
    public BigDecimal getDoubleVal4() {
        if(doubleVal4==null)
            return BigDecimal.ZERO;
        else
            return this.doubleVal4.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    @Basic
    @Column(name = "Enable")
    public Boolean getEnable() {
        // A null flag reads as false and is persisted as false.
        if(enable==null)
            return false;
        else
            return this.enable;
    }
    @Transient
    public String getDspName() {
        // ID "E5" with name "Zed" gives "(E5)Zed"; a null ID returns only the name.
        if(this.getID()==null)
            return getName();
        else
            return String.format("(%s)%s", this.getID(), getName());
    }

    @Override
    public boolean equals(Object other) {
        // The identity check comes first, so an instance equals itself even before it has a PID.
        if (this == other) return true;
        if (!(other instanceof User_DanGeDaZheQuanXianTemp)) return false;
        Integer pk = this.getPID();
        Integer otherPk = ((User_DanGeDaZheQuanXianTemp)other).getPID();
        // An instance with no PID yet is never equal to any other instance.
        if(pk==null||otherPk==null)return false;
        return pk.equals(otherPk);
    }

    @Override
    public int hashCode() {
        Integer pk = this.getPID();
        // The hash is the PID once assigned, so PID 3 gives 3. Before that the identity hash is
        // used, so the value changes at insert.
        return pk != null ? pk : super.hashCode();
    }
}
