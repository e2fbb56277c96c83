/*
 * Maps one table row to an object through JPA property access, because every mapping annotation
 * sits on a getter, so the provider reads and writes state through these getter and setter pairs.
 * The four decimal getters and the Enable getter replace a null field with zero or false, so both
 * callers and the provider always see a value. Two many-to-one links load the related XiTongYongHu
 * and CaiPing rows through the Usr and QuanX join columns. Equality and hashing rest on the
 * database-generated PID alone.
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
public class User_ZengSongQuanXian {
    private Integer pID;

    /**
     * The database identity column assigns PID on insert, so a new instance holds null here until
     * the provider flushes it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PID")
    public Integer getPID() {
        return pID;
    }

    public void setPID(Integer _pID) {
        this.pID = _pID;
    }

    private Integer pIDTmp;

    @Basic
    @Column(name = "PIDTmp")
    public Integer getPIDTmp() {
        return pIDTmp;
    }

    public void setPIDTmp(Integer _pIDTmp) {
        this.pIDTmp = _pIDTmp;
    }

    private String iD;

    @Basic
    @Column(name = "ID")
    public String getID() {
        return iD;
    }

    public void setID(String _iD) {
        this.iD = _iD;
    }

    private String name;

    @Basic
    @Column(name = "Name")
    public String getName() {
        return name;
    }

    public void setName(String _name) {
        this.name = _name;
    }

    private BigDecimal doubleVal;

    /**
     * Precision 19 with scale 10 leaves nine digits before the point. The getter rounds to that
     * same scale, so a stored 1.00000000015 reads as 1.0000000002 under HALF_EVEN, while
     * 1.00000000005 reads as 1.0000000000.
     */
    @Basic
    @Column(name = "DoubleVal", precision = 19, scale = 10)
    public BigDecimal getDoubleVal() {
        // Null reads as zero, not null. Under property access that zero is also the value written
        // to the column.
        if (doubleVal == null) return BigDecimal.ZERO;

        return doubleVal.setScale(10, RoundingMode.HALF_EVEN);
    }

    public void setDoubleVal(BigDecimal _doubleVal) {
        this.doubleVal = _doubleVal;
    }

    private BigDecimal doubleVal2;

    @Basic
    @Column(name = "DoubleVal2", precision = 19, scale = 10)
    public BigDecimal getDoubleVal2() {
        if (doubleVal2 == null) return BigDecimal.ZERO;

        return doubleVal2.setScale(10, RoundingMode.HALF_EVEN);
    }

    public void setDoubleVal2(BigDecimal _doubleVal2) {
        this.doubleVal2 = _doubleVal2;
    }

    private BigDecimal doubleVal3;

    @Basic
    @Column(name = "DoubleVal3", precision = 19, scale = 10)
    public BigDecimal getDoubleVal3() {
        if (doubleVal3 == null) return BigDecimal.ZERO;

        return doubleVal3.setScale(10, RoundingMode.HALF_EVEN);
    }

    public void setDoubleVal3(BigDecimal _doubleVal3) {
        this.doubleVal3 = _doubleVal3;
    }

    private BigDecimal doubleVal4;

    @Basic
    @Column(name = "DoubleVal4", precision = 19, scale = 10)
    public BigDecimal getDoubleVal4() {
        if (doubleVal4 == null) return BigDecimal.ZERO;

        return doubleVal4.setScale(10, RoundingMode.HALF_EVEN);
    }

    public void setDoubleVal4(BigDecimal _doubleVal4) {
        this.doubleVal4 = _doubleVal4;
    }

    private Boolean enable;

    @Basic
    @Column(name = "Enable")
    public Boolean getEnable() {
        // A missing flag reads as false, and that false is what the provider persists.
        if (enable == null) return false;

        return enable;
    }

    public void setEnable(Boolean _enable) {
        this.enable = _enable;
    }

    @Transient
    public String getDspName() {
        // With ID "A1" and name "Box" the result is "(A1)Box". A null ID returns the name alone,
        // and a null name with an ID gives "(A1)null".
        if (getID() == null) return getName();

        return String.format("(%s)%s", getID(), getName());
    }

    private XiTongYongHu usr;

    @ManyToOne
    @JoinColumn(name = "Usr")
    public XiTongYongHu getUsr() {
        return usr;
    }

    public void setUsr(XiTongYongHu _usr) {
        this.usr = _usr;
    }

    private CaiPing quanX;

    @ManyToOne
    @JoinColumn(name = "QuanX")
    public CaiPing getQuanX() {
        return quanX;
    }

    public void setQuanX(CaiPing _quanX) {
        this.quanX = _quanX;
    }

    @Override
    public boolean equals(Object obj) {
        // Objects are equal only when both are of this class and carry the same non-null PID. An
        // instance still lacking a PID matches no object, itself included.
        if (obj instanceof User_ZengSongQuanXian == false) {
            return false;
        } else {
            Integer oid1 = getPID();
            Integer oid2 = ((User_ZengSongQuanXian)obj).getPID();

            if (oid1 == null || oid2 == null) {
                return false;
            } else {
                return oid1.equals(oid2);
            }
        }
    }

    @Override
    public int hashCode() {
        Integer oid = getPID();

        // Uses the identity hash while PID is null, in line with equals, which treats such
        // instances as distinct.
        if (oid != null) {
            return oid;
        } else {
            return super.hashCode();
        }
    }
}
