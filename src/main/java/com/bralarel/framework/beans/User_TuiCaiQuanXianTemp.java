/*
 * Maps table User_TuiCaiQuanXianTemp with the same columns as User_TuiCaiQuanXian. Here Usr and
 * QuanX are held as raw Integer values rather than joined entities, so loading a row fetches no
 * related entities. Mapping is by property access, so the getters decide what the provider sees.
 * The getters turn null decimals into zero and a null Enable into false. PID is an identity key
 * that equals and hashCode rely on, and getDspName builds a display string that is not persisted.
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

/**
 * 对象[角色-推菜权限Temp]的实体类, 表 [User_TuiCaiQuanXianTemp] <br>
 * 
 *  
 */
@Entity
public class User_TuiCaiQuanXianTemp
{
	// ----------------------------------------------------------------------
	// 表字段映射
	// ----------------------------------------------------------------------

	private Integer pID;                                                      /** 得到 角色-推菜权限Temp PID */
	/**
	 * PIDTmp is filled only by callers; no generator sets it.
	 */
	private Integer pIDTmp;                                                 /** 得到 角色-推菜权限Temp PIDTmp */
	private String iD;                                                        /** 得到 角色-推菜权限Temp ID */
	private String name;                                                      /** 得到 角色-推菜权限Temp Name */
	/**
	 * Raw value for column Usr, written as given with no entity lookup; null is stored as null.
	 */
	private Integer usr;                                                      /** 得到 角色-推菜权限Temp Usr */
	/**
	 * Raw value for column QuanX, the same column name that User_TuiCaiQuanXian maps as a join to
	 * CaiPing.
	 */
	private Integer quanX;                                                    /** 得到 角色-推菜权限Temp QuanX */
	private BigDecimal doubleVal;                                             /** 得到 角色-推菜权限Temp DoubleVal */
	private BigDecimal doubleVal2;                                            /** 得到 角色-推菜权限Temp DoubleVal2 */
	private BigDecimal doubleVal3;                                            /** 得到 角色-推菜权限Temp DoubleVal3 */
	private BigDecimal doubleVal4;                                            /** 得到 角色-推菜权限Temp DoubleVal4 */
	private Boolean enable;                                                   /** 得到 角色-推菜权限Temp Enable */

	// ----------------------------------------------------------------------
	// properties
	// ----------------------------------------------------------------------
	
	public void setPID(Integer pID)
	{
		// Set by the provider with the identity value after insert; manual changes alter equality
		// and hashing for this instance.
		this.pID = pID;
	}

	/**
	 * 得到 角色-推菜权限Temp PID 
	 * @return 
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name="PID", insertable = true, updatable = true)
	public Integer getPID()
	{
		return pID;
	}
	
	public void setPIDTmp(Integer pIDTmp)
	{
		this.pIDTmp = pIDTmp;
	}

	/**
	 * 得到 角色-推菜权限Temp PIDTmp 
	 * @return 
	 */
	@Basic()
	@Column(name = "PIDTmp", nullable = true, insertable = true, updatable = true)
	public Integer getPIDTmp()
	{
		return pIDTmp;
	}

    public void setID(String iD)
    {
        this.iD = iD;
    }

    /** 
     * 得到 角色-推菜权限Temp ID 
     * @return
     */
    @Basic()
    @Column(name="ID", nullable = true, insertable = true, updatable = true)
    public String getID()
    {
        return iD;
    }    
    
    public void setName(String name)
    {
        this.name = name;
    }

    /** 
     * 得到 角色-推菜权限Temp Name 
     * @return
     */
    @Basic()
    @Column(name="Name", nullable = true, insertable = true, updatable = true)
    public String getName()
    {
        return name;
    }    
    
    public void setUsr(Integer usr)
    {
        this.usr = usr;
    }

    /** 
     * 得到 角色-推菜权限Temp Usr 
     * @return
     */
    @Basic()
    @Column(name="Usr", nullable = true, insertable = true, updatable = true)
    public Integer getUsr()
    {
        return usr;
    }    
    
    public void setQuanX(Integer quanX)
    {
        this.quanX = quanX;
    }

    /** 
     * 得到 角色-推菜权限Temp QuanX 
     * @return
     */
    @Basic()
    @Column(name="QuanX", nullable = true, insertable = true, updatable = true)
    public Integer getQuanX()
    {
        return quanX;
    }    
    
    public void setDoubleVal(BigDecimal doubleVal)
    {
        this.doubleVal = doubleVal;
    }

    /** 
     * 得到 角色-推菜权限Temp DoubleVal 
     * @return
     */
    @Basic()
    @Column(name="DoubleVal", nullable = true, insertable = true, updatable = true, precision = 19, scale = 10)
    public BigDecimal getDoubleVal()
    {
        // A null field yields BigDecimal.ZERO with scale 0, while a set value comes back at scale
        // 10.
        if(doubleVal == null)
            return BigDecimal.ZERO;
        // Half-even rounding to 10 places on a new BigDecimal: 0.12 becomes 0.1200000000 and
        // 0.00000000045 becomes 0.0000000004, because the kept digit 4 is even.
        return doubleVal.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }    
    
    public void setDoubleVal2(BigDecimal doubleVal2)
    {
        this.doubleVal2 = doubleVal2;
    }

    /** 
     * 得到 角色-推菜权限Temp DoubleVal2 
     * @return
     */
    @Basic()
    @Column(name="DoubleVal2", nullable = true, insertable = true, updatable = true, precision = 19, scale = 10)
    public BigDecimal getDoubleVal2()
    {
        if(doubleVal2 == null)
            return BigDecimal.ZERO;
        return doubleVal2.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }    
    
    public void setDoubleVal3(BigDecimal doubleVal3)
    {
        this.doubleVal3 = doubleVal3;
    }

    /** 
     * 得到 角色-推菜权限Temp DoubleVal3 
     * @return
     */
    @Basic()
    @Column(name="DoubleVal3", nullable = true, insertable = true, updatable = true, precision = 19, scale = 10)
    public BigDecimal getDoubleVal3()
    {
        if(doubleVal3 == null)
            return BigDecimal.ZERO;
        return doubleVal3.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }    
    
    public void setDoubleVal4(BigDecimal doubleVal4)
    {
        this.doubleVal4 = doubleVal4;
    }

    /** 
     * 得到 角色-推菜权限Temp DoubleVal4 
     * @return
     */
    @Basic()
    @Column(name="DoubleVal4", nullable = true, insertable = true, updatable = true, precision = 19, scale = 10)
    public BigDecimal getDoubleVal4()
    {
        if(doubleVal4 == null)
            return BigDecimal.ZERO;
        // Same handling as the other decimal getters; the column's precision 19 and scale 10 cap
        // the integer part at 9 digits.
        return doubleVal4.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }    
    
    public void setEnable(Boolean enable)
    {
        this.enable = enable;
    }

    /** 
     * 得到 角色-推菜权限Temp Enable 
     * @return
     */
    @Basic()
    @Column(name="Enable", nullable = true, insertable = true, updatable = true)
    public Boolean getEnable()
    {
        // Null reads as false, both for callers and for the provider writing the row.
        if(enable == null)
			return false;
        return enable;
    }

    /**
	 * 得到 名称
	 * @return
	 */
    @Transient
    public String getDspName()
    {
        // Without an ID the name is returned unchanged, null if unset.
        if(getID() == null)
        {
            return getName();
        }
        // ID "C3" and name "Soup" produce "(C3)Soup"; with a null name the result is "(C3)null".
        return String.format("(%s)%s", getID(), getName());
    }
    
    @Override
    public boolean equals(Object o)
    {
        // instanceof filters out null and other types while accepting subclasses.
        if(!(o instanceof User_TuiCaiQuanXianTemp))
            return false;
        Integer thisPId = getPID();
        Integer thatPId = ((User_TuiCaiQuanXianTemp)o).getPID();
        // Unsaved instances, those lacking a PID, compare unequal to everything.
        if(thisPId == null || thatPId == null)
            return false;
        return getPID().equals(((User_TuiCaiQuanXianTemp)o).getPID());
    }
    
    @Override
    public int hashCode()
    {
        Integer thisPId = getPID();
        // The identity hash is used while PID is null and is replaced by the PID once assigned, so
        // the hash of one instance changes across its first insert.
        if(thisPId == null)
            return super.hashCode();
        // PID 15 hashes to 15, matching the PID comparison in equals.
        return getPID();
    }
}
