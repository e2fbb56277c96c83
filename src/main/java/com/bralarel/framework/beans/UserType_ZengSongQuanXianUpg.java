/*
 * Maps a database row to a JPA entity with an identifier string, a name, integer UserT and QuanX
 * columns, four decimal values and an enabled flag. It also has four extra columns: IsUpdateUpg,
 * ZzjgIDUpg, UpdateTimeUpg and PidUpg. Because the getters carry the annotations, the provider
 * reads state through them, so their defaults for null decimals and a null flag decide what is
 * stored. The four extra columns have no such defaulting. Equality and hashing depend only on the
 * generated PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class UserType_ZengSongQuanXianUpg
{
    /**
     * Filled by the database identity column on insert, and null on any instance not yet saved.
     */
    private Integer pID;
    private Integer pIDTmp;
    private String iD;
    private String name;
    /**
     * Plain integer column values rather than entity references. Reading them fetches no related
     * row.
     */
    private Integer userT;
    private Integer quanX;
    private BigDecimal doubleVal;
    private BigDecimal doubleVal2;
    private BigDecimal doubleVal3;
    private BigDecimal doubleVal4;
    private Boolean enable;
    /**
     * These four extra columns each map as a plain value with no defaulting in the getter. Unlike
     * the decimals and the flag, they read and persist as null when unset.
     */
    private Integer isUpdateUpg;
    private String zzjgIDUpg;
    private Timestamp updateTimeUpg;
    private Integer pidUpg;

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
        // A null decimal is returned, and stored, as zero.
        if (this.doubleVal == null) {
            return BigDecimal.ZERO;
        }
        // Returns a copy rounded half-even to 10 decimal places, the column's scale. For example,
        // 5.00000000015 becomes 5.0000000002, and 7.25 becomes 7.2500000000. The field keeps the
        // value as set.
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
        // A null flag reads as false and is stored as false.
        if (this.enable == null) {
            return false;
        }
        return this.enable;
    }

    public void setIsUpdateUpg(Integer isUpdateUpg)
    {
        this.isUpdateUpg = isUpdateUpg;
    }

    @Basic
    @Column(name = "IsUpdateUpg")
    public Integer getIsUpdateUpg()
    {
        return isUpdateUpg;
    }

    public void setZzjgIDUpg(String zzjgIDUpg)
    {
        this.zzjgIDUpg = zzjgIDUpg;
    }

    @Basic
    @Column(name = "ZzjgIDUpg")
    public String getZzjgIDUpg()
    {
        return zzjgIDUpg;
    }

    public void setUpdateTimeUpg(Timestamp updateTimeUpg)
    {
        this.updateTimeUpg = updateTimeUpg;
    }

    @Basic
    @Column(name = "UpdateTimeUpg")
    public Timestamp getUpdateTimeUpg()
    {
        // Returned exactly as set. The entity itself never assigns this timestamp.
        return updateTimeUpg;
    }

    public void setPidUpg(Integer pidUpg)
    {
        this.pidUpg = pidUpg;
    }

    @Basic
    @Column(name = "PidUpg")
    public Integer getPidUpg()
    {
        return pidUpg;
    }

    @Transient
    public String getDspName()
    {
        // Gives the bare name when there is no ID. Otherwise the ID goes in parentheses before the
        // name, so "D9" and "Tin" produce "(D9)Tin".
        if (this.getID() == null) {
            return this.getName();

        }
        return String.format("(%s)%s", this.getID(), this.getName());
    }

    @Override
	public boolean equals(Object rObj) {
		
    	if (!(rObj instanceof UserType_ZengSongQuanXianUpg)) {
            return false;
        }
    	
    	Integer pid = this.getPID();
    	Integer otherPid = ((UserType_ZengSongQuanXianUpg)rObj).getPID();
    	
    	// Both instances need a non-null PID, and the two must be equal. Otherwise the answer is
    	// false, even when every other column matches.
    	if ( pid != null && otherPid != null) {
    		return pid.equals(otherPid);
    	}
    	
    	return false;
	}
    
    @Override
    public int hashCode() {

        Integer pid = this.getPID();
        // The PID value is the hash once it exists. Before then, the identity hash is used, so an
        // instance placed in a hash-based collection before insert will hash differently
        // afterwards.
        if ( pid != null)
        	return pid;
        	
    	return super.hashCode();
    }
}
