/*
 * Maps a database row to a JPA entity carrying an identifier string, a name, four decimal values
 * and an enabled flag. UserT and QuanX are stored as plain integer columns, not as entity links.
 * The mapping is on the getters, so the provider reads values through them, and the getters'
 * defaults for a null decimal or flag become the stored values. Equality and hashing depend only
 * on the generated PID.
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
public class UserType_ZengSongQuanXianTemp
{
    /**
     * Assigned by the database identity column when the row is inserted. It is null until then.
     */
    private Integer pID;
    private Integer pIDTmp;
    private String iD;
    private String name;
    /**
     * These hold the raw integer values of the UserT and QuanX columns. Loading this entity
     * fetches no related row for them.
     */
    private Integer userT;
    private Integer quanX;
    private BigDecimal doubleVal;
    private BigDecimal doubleVal2;
    private BigDecimal doubleVal3;
    private BigDecimal doubleVal4;
    private Boolean enable;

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

    public void setUserT(Integer userT)
    {
        this.userT = userT;
    }

    @Basic
    @Column(name = "UserT")
    public Integer getUserT()
    {
        return userT;
    }

    public void setQuanX(Integer quanX)
    {
        this.quanX = quanX;
    }

    @Basic
    @Column(name = "QuanX")
    public Integer getQuanX()
    {
        return quanX;
    }

    public void setDoubleVal(BigDecimal doubleVal)
    {
        this.doubleVal = doubleVal;
    }

    @Basic
    @Column(name = "DoubleVal", precision = 19, scale = 10)
    public BigDecimal getDoubleVal() {
        // A null decimal is read and persisted as zero.
        if (this.doubleVal == null) {
            return BigDecimal.ZERO;
        }
        // Produces a rounded copy at scale 10 using half-even rounding. For example, 0.12345678905
        // becomes 0.1234567890 because the tenth digit 0 is even, and 4 becomes 4.0000000000.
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
        // When the flag was never set, it reads as false, and false is what gets stored.
        if (this.enable == null) {
            return false;
        }
        return this.enable;
    }

    @Transient
    public String getDspName()
    {
        // A null ID yields only the name. ID "C3" with name "Bronze" yields "(C3)Bronze".
        if (this.getID() == null) {
            return this.getName();

        }
        return String.format("(%s)%s", this.getID(), this.getName());
    }

    @Override
	public boolean equals(Object rObj) {
		
    	if (!(rObj instanceof UserType_ZengSongQuanXianTemp)) {
            return false;
        }
    	
    	Integer pid = this.getPID();
    	Integer otherPid = ((UserType_ZengSongQuanXianTemp)rObj).getPID();
    	
    	// Returns true only when both instances have a PID and the PIDs are equal. A null PID on
    	// either side gives false.
    	if ( pid != null && otherPid != null) {
    		return pid.equals(otherPid);
    	}
    	
    	return false;
	}
    
    @Override
    public int hashCode() {

        Integer pid = this.getPID();
        // The hash is the PID value when present, which agrees with equals. Otherwise it is the
        // identity hash, so the hash changes once the database assigns the PID.
        if ( pid != null)
        	return pid;
        	
    	return super.hashCode();
    }
}
