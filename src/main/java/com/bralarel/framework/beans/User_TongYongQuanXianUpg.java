/*
 * Maps one row of table User_TongYongQuanXianUpg as a JPA entity. The mapping annotations sit on
 * the getters, so the provider reads and writes each column through the getter/setter pairs rather
 * than the fields. PID comes from a database identity column, and equals and hashCode key on it.
 * The getters for Own, Enable and the four DoubleVal columns turn a null field into false or zero.
 * getDspName joins ID and Name for display and is not stored.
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
 * 角色-通用权限 Upg对象<br>
 * 对应数据库表: [User_TongYongQuanXianUpg]
 *  
 */
@Entity
public class User_TongYongQuanXianUpg
{
	/**
	 * Primary key; it stays null on a new instance until the provider stores the identity value
	 * assigned at insert, and while it is null the instance has no PID-based equality.
	 */
	private Integer pID;
	/**
	 * Unlike PID, PIDTmp has no generator; it holds whatever the caller sets, null included.
	 */
	private Integer pIDTmp;                                                   /** 得到 角色-通用权限 PIDTmp */ 
    private String iD;                                                        /** 得到 角色-通用权限 ID */ 
    private String name;                                                      /** 得到 角色-通用权限 Name */ 
    private Integer usr;                                                      /** 得到 角色-通用权限 Usr */ 
    private Integer quanX;                                                    /** 得到 角色-通用权限 QuanX */ 
    private Boolean own;                                                      /** 得到 角色-通用权限 Own */ 
    private BigDecimal doubleVal;                                             /** 得到 角色-通用权限 DoubleVal */ 
    private BigDecimal doubleVal2;                                            /** 得到 角色-通用权限 DoubleVal2 */ 
    private BigDecimal doubleVal3;                                            /** 得到 角色-通用权限 DoubleVal3 */ 
    private BigDecimal doubleVal4;                                            /** 得到 角色-通用权限 DoubleVal4 */ 
    private Boolean enable;                                                   /** 得到 角色-通用权限 Enable */ 
    /**
     * The four columns from here on have no defaulting in their getters, so a null field is read,
     * returned and written as null.
     */
    private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	private Integer pidUpg;

	/**
	 * Called by the provider after insert or load, because access goes through properties; setting
	 * it by hand changes this instance's equals and hashCode.
	 */
	public void setPID(Integer pID)
	{
		this.pID = pID;
	}

	/**
	 * 得到 角色-通用权限 PID 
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
	 * 得到 角色-通用权限 PIDTmp 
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
     * 得到 角色-通用权限 ID 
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
     * 得到 角色-通用权限 Name 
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
     * 得到 角色-通用权限 Usr 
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
     * 得到 角色-通用权限 QuanX 
     * @return
     */
    @Basic()
    @Column(name="QuanX", nullable = true, insertable = true, updatable = true)
    public Integer getQuanX()
    {
        return quanX;
    }    
    
    public void setOwn(Boolean own)
    {
        this.own = own;
    }

    /** 
     * 得到 角色-通用权限 Own 
     * @return
     */
    @Basic()
    @Column(name="Own", nullable = true, insertable = true, updatable = true)
    public Boolean getOwn()
    {
        // A null field reads as false, and since the provider also reads through this getter, it
        // sees false rather than null when it writes the row.
        if(own == null)
			return false;
        return own;
    }    
    
    public void setDoubleVal(BigDecimal doubleVal)
    {
        this.doubleVal = doubleVal;
    }

    /** 
     * 得到 角色-通用权限 DoubleVal 
     * @return
     */
    @Basic()
    @Column(name="DoubleVal", nullable = true, insertable = true, updatable = true, precision = 19, scale = 10)
    public BigDecimal getDoubleVal()
    {
        // An unset value comes back as BigDecimal.ZERO, which has scale 0, not the scale 10
        // produced by the branch below.
        if(doubleVal == null)
            return BigDecimal.ZERO;
        // Rounds or pads to the column's scale of 10 with half-even rounding, returning a new
        // value and leaving the field untouched: 2.5 becomes 2.5000000000, and 0.00000000015
        // becomes 0.0000000002 because the kept digit 1 is odd.
        return doubleVal.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }    
    
    public void setDoubleVal2(BigDecimal doubleVal2)
    {
        this.doubleVal2 = doubleVal2;
    }

    /** 
     * 得到 角色-通用权限 DoubleVal2 
     * @return
     */
    @Basic()
    @Column(name="DoubleVal2", nullable = true, insertable = true, updatable = true, precision = 19, scale = 10)
    public BigDecimal getDoubleVal2()
    {
        // Same null default and rounding as getDoubleVal; with precision 19 and scale 10 the
        // column leaves room for at most 9 digits before the point.
        if(doubleVal2 == null)
            return BigDecimal.ZERO;
        return doubleVal2.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }    
    
    public void setDoubleVal3(BigDecimal doubleVal3)
    {
        this.doubleVal3 = doubleVal3;
    }

    /** 
     * 得到 角色-通用权限 DoubleVal3 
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
     * 得到 角色-通用权限 DoubleVal4 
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
     * 得到 角色-通用权限 Enable 
     * @return
     */
    @Basic()
    @Column(name="Enable", nullable = true, insertable = true, updatable = true)
    public Boolean getEnable()
    {
        // As with getOwn, null reads as false for callers and for the provider when it flushes the
        // row.
        if(enable == null)
			return false;
        return enable;
    }
    
    public void setIsUpdateUpg(Integer isUpdateUpg)
	{
		this.isUpdateUpg = isUpdateUpg;
	}

	/**
	 * 得到 角色-通用权限 IsUpdateUpg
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
	 * 得到 角色-通用权限 ZzjgIDUpg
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
	 * 得到 角色-通用权限 UpdateTimeUpg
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
	 * 得到 角色-通用权限 PidUpg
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
        // Without an ID the result is just the name, which may itself be null.
        if(getID() == null)
        {
            return getName();
        }
        // ID "A01" with name "Rice" gives "(A01)Rice"; a null name is formatted as the text
        // "null", giving "(A01)null".
        return String.format("(%s)%s", getID(), getName());
    }
    @Override
    public boolean equals(Object o)
    {
        // The instanceof test rejects null and other types but lets subclass instances through to
        // the PID comparison.
        if(!(o instanceof User_TongYongQuanXianUpg))
            return false;
        Integer thisPId = getPID();
        Integer thatPId = ((User_TongYongQuanXianUpg)o).getPID();
        // An instance without a PID equals nothing, so two unsaved rows with identical columns
        // stay distinct in sets and maps.
        if(thisPId == null || thatPId == null)
            return false;
        return getPID().equals(((User_TongYongQuanXianUpg)o).getPID());
    }
    
    @Override
    public int hashCode()
    {
        Integer thisPId = getPID();
        // Before a PID exists the identity hash is used; once the provider assigns one, the hash
        // switches to the PID value, so an instance added to a hash set before saving stays filed
        // under its old hash.
        if(thisPId == null)
            return super.hashCode();
        // Unboxes the PID itself, so PID 42 hashes to 42, consistent with equals comparing the
        // same value.
        return getPID();
    }
}
