/*
 * Maps a JPA entity row, in a table named after the class, that links a YongHuZu through UserT and
 * a QuanXianZiYuan through QuanX as many-to-one associations. Alongside the shared name, ID,
 * decimal and Enable columns, it carries an Own flag. The annotated getters give property access,
 * so their defaults decide what is written. Nulls in the two booleans become false, and null
 * decimals become zero. Decimals that are set are rounded half-even to 10 places. Equality and
 * hashing depend only on the generated PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;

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
public class UserType_TongYongQuanXian {

    /*
     * fields
     */

    private Integer pID;
    private Integer pIDTmp;
    private String iD;
    private String name;
    /**
     * The Own flag. Through its getter, a missing value becomes false.
     */
    private Boolean own;
    private BigDecimal doubleVal;
    private BigDecimal doubleVal2;
    private BigDecimal doubleVal3;
    private BigDecimal doubleVal4;
    private Boolean enable;
    private YongHuZu userT;
    private QuanXianZiYuan quanX;

    /*
     * methods
     */

    public void setPID(Integer pID) {
        this.pID = pID;
    }

    /**
     * The PID is assigned by the database identity column on insert and is null until then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PID")
    public Integer getPID() {
        return this.pID;
    }

    public void setPIDTmp(Integer pIDTmp) {
        this.pIDTmp = pIDTmp;
    }

    @Basic
    @Column(name = "PIDTmp")
    public Integer getPIDTmp() {
        return this.pIDTmp;
    }

    public void setID(String iD) {
        this.iD = iD;
    }

    @Basic
    @Column(name = "ID")
    public String getID() {
        return this.iD;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Basic
    @Column(name = "Name")
    public String getName() {
        return this.name;
    }

    public void setOwn(Boolean own) {
        this.own = own;
    }

    @Basic
    @Column(name = "Own")
    public Boolean getOwn() {
        // An unset Own reads as false and is flushed as false, so the column never gets null from
        // here.
        if (this.own == null) {
            return (false);
        } else {
            return (this.own);
        }
    }

    public void setDoubleVal(BigDecimal doubleVal) {
        this.doubleVal = doubleVal;
    }

    @Basic
    @Column(name = "DoubleVal", precision = 19, scale = 10)
    public BigDecimal getDoubleVal() {
        // Null yields BigDecimal.ZERO, at scale 0, and that value is persisted.
        if (this.doubleVal == null) {
            return (BigDecimal.ZERO);
        } else {
            // Rounds half-even to 10 places: 4.99999999995 becomes 5.0000000000, and 1 is padded
            // to 1.0000000000.
            return (this.doubleVal.setScale(10, BigDecimal.ROUND_HALF_EVEN));
        }
    }

    public void setDoubleVal2(BigDecimal doubleVal2) {
        this.doubleVal2 = doubleVal2;
    }

    @Basic
    @Column(name = "DoubleVal2", precision = 19, scale = 10)
    public BigDecimal getDoubleVal2() {
        // Same handling as getDoubleVal.
        if (this.doubleVal2 == null) {
            return (BigDecimal.ZERO);
        } else {
            return (this.doubleVal2.setScale(10, BigDecimal.ROUND_HALF_EVEN));
        }
    }

    public void setDoubleVal3(BigDecimal doubleVal3) {
        this.doubleVal3 = doubleVal3;
    }

    @Basic
    @Column(name = "DoubleVal3", precision = 19, scale = 10)
    public BigDecimal getDoubleVal3() {
        if (this.doubleVal3 == null) {
            return (BigDecimal.ZERO);
        } else {
            return (this.doubleVal3.setScale(10, BigDecimal.ROUND_HALF_EVEN));
        }
    }

    public void setDoubleVal4(BigDecimal doubleVal4) {
        this.doubleVal4 = doubleVal4;
    }

    @Basic
    @Column(name = "DoubleVal4", precision = 19, scale = 10)
    public BigDecimal getDoubleVal4() {
        if (this.doubleVal4 == null) {
            return (BigDecimal.ZERO);
        } else {
            return (this.doubleVal4.setScale(10, BigDecimal.ROUND_HALF_EVEN));
        }
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    @Basic
    @Column(name = "Enable")
    public Boolean getEnable() {
        // Enable falls back to false, like Own.
        if (this.enable == null) {
            return (false);
        } else {
            return (this.enable);
        }
    }

    @Transient
    public String getDspName() {
        // With no ID, only the name is returned, and that can be null. The method is transient.
        if (this.getID() == null) {
            return (this.getName());
        } else {
            // Produces "(ID)Name", e.g. "D4" and "Read" give "(D4)Read".
            return (String.format("(%s)%s", this.getID(), this.getName()));
        }
    }

    public void setUserT(YongHuZu userT) {
        this.userT = userT;
    }

    /**
     * The UserT foreign key references the YongHuZu row. Under JPA's many-to-one default the row
     * loads eagerly, and setting null clears the key.
     */
    @ManyToOne
    @JoinColumn(name = "UserT")
    public YongHuZu getUserT() {
        return this.userT;
    }

    public void setQuanX(QuanXianZiYuan quanX) {
        this.quanX = quanX;
    }

    /**
     * The QuanX foreign key references the QuanXianZiYuan row. A null reference writes a null key.
     */
    @ManyToOne
    @JoinColumn(name = "QuanX")
    public QuanXianZiYuan getQuanX() {
        return this.quanX;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof UserType_TongYongQuanXian)) {
            return (false);
        }
        Integer id1 = this.getPID();
        Integer id2 = ((UserType_TongYongQuanXian) other).getPID();
        // Without a PID on both sides, two instances are never equal.
        if ((id1 == null) || (id2 == null)) {
            return (false);
        }
        return (id1.equals(id2));
    }

    @Override
    public int hashCode() {
        Integer hsID = this.getPID();
        if (hsID != null) {
            // A stored row hashes to its PID, consistent with equals.
            return (hsID);
        } else {
            return (super.hashCode());
        }
    }
}
