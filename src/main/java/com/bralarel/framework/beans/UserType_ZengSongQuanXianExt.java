/*
 * Maps a database row to a JPA entity with the same columns and accessor rules as
 * UserType_ZengSongQuanXian. The only difference is that its QuanX link points at a CaiPingExt
 * instead of a CaiPing. Annotations on the getters make the provider read values through them.
 * Because of that, the defaults the getters supply for null decimals and a null flag are the
 * values written to the table. Identity for equals and hashCode comes solely from the generated
 * PID.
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
public class UserType_ZengSongQuanXianExt
{
    /**
     * The database fills this on insert through its identity column, so it is null for an entity
     * that has not been saved.
     */
    private Integer pID;
    private Integer pIDTmp;
    private String iD;
    private String name;
    private BigDecimal doubleVal;
    private BigDecimal doubleVal2;
    private BigDecimal doubleVal3;
    private BigDecimal doubleVal4;
    private Boolean enable;
    private YongHuZu userT;
    private CaiPingExt quanX;

    public void setPID(Integer pID)
    {
        this.pID = pID;
    }

    @Id
    @GeneratedValue(strategy =GenerationType.IDENTITY)
    @Column(name = "PID")
    public Integer getPID()
    {
        return pID;
    }

    public void setPIDTmp(Integer pIDTmp)
    {
        this.pIDTmp = pIDTmp;
    }

    @Basic
    @Column(name = "PIDTmp")
    public Integer getPIDTmp() {
        return pIDTmp ;
    }

    public void setID(String iD)
    {
        this.iD = iD;
    }

    @Basic
    @Column(name = "ID")
    public String getID()
    {
        return iD;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @Basic
    @Column(name = "Name")
    public String getName()
    {
        return name;
    }

    public void setDoubleVal(BigDecimal doubleVal)
    {
        this.doubleVal = doubleVal;
    }

    @Basic
    @Column(name = "DoubleVal", precision = 19, scale = 10)
    public BigDecimal getDoubleVal() {
        // An unset value is reported, and persisted, as zero instead of null.
        if (this.doubleVal == null) {
            return BigDecimal.ZERO;
        }
        // Rounds half-even to 10 decimal places, matching the column's scale of 10. For example,
        // 2.00000000035 gives 2.0000000004, and 3 gives 3.0000000000. The stored field itself is
        // not altered.
        return this.doubleVal.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setDoubleVal2(BigDecimal doubleVal2)
    {
        this.doubleVal2 = doubleVal2;
    }

    @Basic
    @Column(name = "DoubleVal2", precision = 19, scale = 10)
    public BigDecimal getDoubleVal2() {
        if (this.doubleVal2 == null) {
            return BigDecimal.ZERO;
        }
        return this.doubleVal2.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setDoubleVal3(BigDecimal doubleVal3)
    {
        this.doubleVal3 = doubleVal3;
    }

    @Basic
    @Column(name = "DoubleVal3", precision = 19, scale = 10)
    public BigDecimal getDoubleVal3() {
        if (this.doubleVal3 == null) {
            return BigDecimal.ZERO;
        }
        return this.doubleVal3.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setDoubleVal4(BigDecimal doubleVal4)
    {
        this.doubleVal4 = doubleVal4;
    }

    @Basic
    @Column(name = "DoubleVal4", precision = 19, scale = 10)
    public BigDecimal getDoubleVal4() {
        if (this.doubleVal4 == null) {
            return BigDecimal.ZERO;
        }
        return this.doubleVal4.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setEnable(Boolean enable)
    {
        this.enable = enable;
    }

    @Basic
    @Column(name = "Enable")
    public Boolean getEnable()
    {
        // A null flag is treated as false by readers and by the Enable column.
        if (this.enable == null) {
            return false;
        }
        return this.enable;
    }

    @Transient
    public String getDspName()
    {
        // Returns the name alone when there is no ID. Otherwise it prefixes the ID in parentheses,
        // so ID "B7" and name "Silver" give "(B7)Silver".
        if (this.getID() == null) {
            return this.getName();

        }
        return String.format("(%s)%s", this.getID(), this.getName());
    }

    public void setUserT(YongHuZu userT)
    {
        this.userT = userT;
    }

    @ManyToOne
    @JoinColumn(name = "UserT")
    public YongHuZu getUserT()
    {
        return userT;
    }

    public void setQuanX(CaiPingExt quanX)
    {
        this.quanX = quanX;
    }

    /**
     * The QuanX foreign-key column joins to a CaiPingExt row.
     */
    @ManyToOne
    @JoinColumn(name = "QuanX")
    public CaiPingExt getQuanX()
    {
        return quanX;
    }

    @Override
	public boolean equals(Object rObj) {
		
    	if (!(rObj instanceof UserType_ZengSongQuanXianExt)) {
            return false;
        }
    	
    	Integer pid = this.getPID();
    	Integer otherPid = ((UserType_ZengSongQuanXianExt)rObj).getPID();
    	
    	// Instances are equal only when both have a non-null PID and the two values are the same.
    	// Unsaved instances never compare equal.
    	if ( pid != null && otherPid != null) {
    		return pid.equals(otherPid);
    	}
    	
    	return false;
	}
    
    @Override
    public int hashCode() {

        // The PID value serves as the hash once assigned. Until then, the identity hash is used,
        // so the hash changes after the first insert.
        Integer pid = this.getPID();
        if ( pid != null)
        	return pid;
        	
    	return super.hashCode();
    }
}
