/*
 * Maps table User_TuiCaiQuanXianUpg as a JPA entity. It repeats the columns of
 * User_TuiCaiQuanXianTemp, with Usr and QuanX as raw integers, and adds four plain columns:
 * IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and PidUpg. The annotations on the getters give property
 * access, so values pass through the getters when rows are written. The decimal and Enable getters
 * replace null with zero and false. PID comes from an identity column and is the sole basis of
 * equals and hashCode.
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

/**
 * 对象[角色-推菜权限Upg]的实体类, 表 [User_TuiCaiQuanXianUpg] <br>
 * 
 *  
 */
@Entity
public class User_TuiCaiQuanXianUpg
{
	/**
	 * Primary key, null on a new instance until the provider stores the identity value generated
	 * at insert.
	 */
	private Integer pID;
	/**
	 * Independent of PID: no generator, only what callers set.
	 */
	private Integer pIDTmp;                                                 /** 得到 角色-推菜权限Upg PIDTmp */ 
    private String iD;                                                        /** 得到 角色-推菜权限Upg ID */ 
    private String name;                                                      /** 得到 角色-推菜权限Upg Name */ 
    /**
     * Usr and QuanX are raw Integer columns here; no related entity is loaded through them.
     */
    private Integer usr;                                                      /** 得到 角色-推菜权限Upg Usr */ 
    private Integer quanX;                                                    /** 得到 角色-推菜权限Upg QuanX */ 
    private BigDecimal doubleVal;                                             /** 得到 角色-推菜权限Upg DoubleVal */ 
    private BigDecimal doubleVal2;                                            /** 得到 角色-推菜权限Upg DoubleVal2 */ 
    private BigDecimal doubleVal3;                                            /** 得到 角色-推菜权限Upg DoubleVal3 */ 
    private BigDecimal doubleVal4;                                            /** 得到 角色-推菜权限Upg DoubleVal4 */ 
    private Boolean enable;                                                   /** 得到 角色-推菜权限Upg Enable */ 
    /**
     * This field and the three after it have getters that return the stored value as is, so null
     * stays null in the row.
     */
    private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	private Integer pidUpg;

	public void setPID(Integer pID)
	{
		// The provider calls this with the generated key; setting it manually changes equality and
		// hashing for this instance.
		this.pID = pID;
	}

	/**
	 * 得到 角色-推菜权限Upg PID 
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
	 * 得到 角色-推菜权限Upg PIDTmp 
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
     * 得到 角色-推菜权限Upg ID 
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
     * 得到 角色-推菜权限Upg Name 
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
     * 得到 角色-推菜权限Upg Usr 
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
     * 得到 角色-推菜权限Upg QuanX 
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
     * 得到 角色-推菜权限Upg DoubleVal 
     * @return
     */
    @Basic()
    @Column(name="DoubleVal", nullable = true, insertable = true, updatable = true, precision = 19, scale = 10)
    public BigDecimal getDoubleVal()
    {
        // When unset, BigDecimal.ZERO is returned, at scale 0 rather than 10.
        if(doubleVal == null)
            return BigDecimal.ZERO;
        // A new value rounded half-even to 10 places: 7 becomes 7.0000000000 and 0.00000000055
        // becomes 0.0000000006, since the kept digit 5 is odd.
        return doubleVal.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }    
    
    public void setDoubleVal2(BigDecimal doubleVal2)
    {
        this.doubleVal2 = doubleVal2;
    }

    /** 
     * 得到 角色-推菜权限Upg DoubleVal2 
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
     * 得到 角色-推菜权限Upg DoubleVal3 
     * @return
     */
    @Basic()
    @Column(name="DoubleVal3", nullable = true, insertable = true, updatable = true, precision = 19, scale = 10)
    public BigDecimal getDoubleVal3()
    {
        if(doubleVal3 == null)
            return BigDecimal.ZERO;
        // Same rule as getDoubleVal; precision 19 and scale 10 leave at most 9 digits before the
        // point.
        return doubleVal3.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }    
    
    public void setDoubleVal4(BigDecimal doubleVal4)
    {
        this.doubleVal4 = doubleVal4;
    }

    /** 
     * 得到 角色-推菜权限Upg DoubleVal4 
     * @return
     */
    @Basic()
    @Column(name="DoubleVal4", nullable = true, insertable = true, updatable = true, precision = 19, scale = 10)
    public BigDecimal getDoubleVal4()
    {
        if(doubleVal4 == null)
            return BigDecimal.ZERO;
        return doubleVal4.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }    
    
    public void setEnable(Boolean enable)
    {
        this.enable = enable;
    }

    /** 
     * 得到 角色-推菜权限Upg Enable 
     * @return
     */
    @Basic()
    @Column(name="Enable", nullable = true, insertable = true, updatable = true)
    public Boolean getEnable()
    {
        // Null becomes false for callers and, through property access, for the provider when it
        // writes the row.
        if(enable == null)
			return false;
        return enable;
    }
    
    public void setIsUpdateUpg(Integer isUpdateUpg)
	{
		this.isUpdateUpg = isUpdateUpg;
	}

	/**
	 * 得到 角色-推菜权限Upg IsUpdateUpg
	 * 
	 * @return
	 */
	@Basic()
	@Column(name = "IsUpdateUpg", nullable = true, insertable = true, updatable = true)
	public Integer getIsUpdateUpg()
	{
		return isUpdateUpg;
	}

	public void setZzjgIDUpg(String zzjgIDUpg)
	{
		this.zzjgIDUpg = zzjgIDUpg;
	}

	/**
	 * 得到 角色-推菜权限Upg ZzjgIDUpg
	 * 
	 * @return
	 */
	@Basic()
	@Column(name = "ZzjgIDUpg", nullable = true, insertable = true, updatable = true)
	public String getZzjgIDUpg()
	{
		return zzjgIDUpg;
	}

	public void setUpdateTimeUpg(Timestamp updateTimeUpg)
	{
		this.updateTimeUpg = updateTimeUpg;
	}

	/**
	 * 得到 角色-推菜权限Upg UpdateTimeUpg
	 * 
	 * @return
	 */
	@Basic()
	@Column(name = "UpdateTimeUpg", nullable = true, insertable = true, updatable = true)
	public Timestamp getUpdateTimeUpg()
	{
		return updateTimeUpg;
	}

	public void setPidUpg(Integer pidUpg)
	{
		this.pidUpg = pidUpg;
	}

	/**
	 * 得到 角色-推菜权限Upg PidUpg
	 * 
	 * @return
	 */
	@Basic()
	@Column(name = "PidUpg", nullable = true, insertable = true, updatable = true)
	public Integer getPidUpg()
	{
		return pidUpg;
	}

    /**
	 * 得到 名称
	 * @return
	 */
    @Transient
    public String getDspName()
    {
        // Lacking an ID, the name is returned on its own, possibly null.
        if(getID() == null)
        {
            return getName();
        }
        // "(D4)Fish" for ID "D4" and name "Fish"; a null name is formatted as the text "null".
        return String.format("(%s)%s", getID(), getName());
    }
    
    @Override
    public boolean equals(Object o)
    {
        // Null and other types return false here; subclasses reach the PID check.
        if(!(o instanceof User_TuiCaiQuanXianUpg))
            return false;
        Integer thisPId = getPID();
        Integer thatPId = ((User_TuiCaiQuanXianUpg)o).getPID();
        // A missing PID on either side makes the instances unequal even if all other fields match.
        if(thisPId == null || thatPId == null)
            return false;
        return getPID().equals(((User_TuiCaiQuanXianUpg)o).getPID());
    }
    
    @Override
    public int hashCode()
    {
        Integer thisPId = getPID();
        // While PID is null the identity hash stands in; after insert the hash becomes the PID, so
        // a hash set filled before saving keeps the instance under its old bucket.
        if(thisPId == null)
            return super.hashCode();
        // The PID value is the hash, e.g. 99 hashes to 99.
        return getPID();
    }
}
