/*
 * Maps a database row to a JPA entity holding an identifier string, a name, four decimal values,
 * an enabled flag and two many-to-one links, one to a YongHuZu and one to a CaiPing. The mapping
 * annotations sit on the getters, so the persistence provider reads state through these accessors.
 * As a result, the null-to-default logic in the getters also decides what gets stored. Equality
 * and hashing rest only on the database-generated PID.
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
public class UserType_ZengSongQuanXian
{
    /**
     * Primary key from the database identity column. It stays null on a new instance until the row
     * is inserted.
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
    private CaiPing quanX;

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
        // A null decimal reads as zero. Because the getter is the mapped accessor, an unset field
        // is persisted as 0 rather than NULL.
        if (this.doubleVal == null) {
            return BigDecimal.ZERO;
        }
        // Returns a new BigDecimal rounded half-even to the column's scale of 10 and leaves the
        // field unchanged. For example, 1.00000000025 becomes 1.0000000002, and 1.5 becomes
        // 1.5000000000.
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
        // A missing flag reads as false, both for callers and for the stored Enable column.
        if (this.enable == null) {
            return false;
        }
        return this.enable;
    }

    @Transient
    public String getDspName()
    {
        // Without an ID, the result is just the name, which may be null. With ID "A01" and name
        // "Gold", the result is "(A01)Gold". A null name with an ID gives "(A01)null".
        if (this.getID() == null) {
            return this.getName();

        }
        return String.format("(%s)%s", this.getID(), this.getName());
    }

    public void setUserT(YongHuZu userT)
    {
        this.userT = userT;
    }

    /**
     * The link is stored as a foreign key in the UserT column.
     */
    @ManyToOne
    @JoinColumn(name = "UserT")
    public YongHuZu getUserT()
    {
        return userT;
    }

    public void setQuanX(CaiPing quanX)
    {
        this.quanX = quanX;
    }

    @ManyToOne
    @JoinColumn(name = "QuanX")
    public CaiPing getQuanX()
    {
        return quanX;
    }

    @Override
	public boolean equals(Object rObj) {
		
    	if (!(rObj instanceof UserType_ZengSongQuanXian)) {
            return false;
        }
    	
    	Integer pid = this.getPID();
    	Integer otherPid = ((UserType_ZengSongQuanXian)rObj).getPID();
    	
    	// Two instances match only when both carry the same PID. While either PID is still null,
    	// the result is false.
    	if ( pid != null && otherPid != null) {
    		return pid.equals(otherPid);
    	}
    	
    	return false;
	}
    
    @Override
    public int hashCode() {

        Integer pid = this.getPID();
        // Once the PID is set, its value is the hash, which agrees with equals. Before that, the
        // identity hash is used, so an instance's hash changes when the database assigns its PID.
        if ( pid != null)
        	return pid;
        	
    	return super.hashCode();
    }

}
