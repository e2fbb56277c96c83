/*
 * Maps table User_TuiCaiQuanXianExt as a JPA entity, column for column like User_TuiCaiQuanXian.
 * Its QuanX join points at CaiPingExt instead of CaiPing, and Usr still joins to XiTongYongHu. The
 * annotations on the getters make the provider use property access. The getters for Enable and the
 * four decimals therefore shape what is read and what is written back. PID comes from an identity
 * column, and equals and hashCode depend on it, so behavior differs before and after the first
 * insert.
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

/**
 * 对象[角色-推菜权限Ext]的实体类, 表 [User_TuiCaiQuanXianExt] <br>
 * 
 *  
 */
@Entity
public class User_TuiCaiQuanXianExt
{
	// ----------------------------------------------------------------------
	// 表字段映射
	// ----------------------------------------------------------------------

	private Integer pID;                                                      /** 得到 角色-推菜权限Ext PID */
	/**
	 * No generator applies to PIDTmp; it carries only what callers set.
	 */
	private Integer pIDTmp;   							                      /** 得到 角色-推菜权限Ext PIDTmp */
	private String iD;                                                        /** 得到 角色-推菜权限Ext ID */
	private String name;                                                      /** 得到 角色-推菜权限Ext Name */
	private BigDecimal doubleVal;                                             /** 得到 角色-推菜权限Ext DoubleVal */
	private BigDecimal doubleVal2;                                            /** 得到 角色-推菜权限Ext DoubleVal2 */
	private BigDecimal doubleVal3;                                            /** 得到 角色-推菜权限Ext DoubleVal3 */
	private BigDecimal doubleVal4;                                            /** 得到 角色-推菜权限Ext DoubleVal4 */
	private Boolean enable;                                                   /** 得到 角色-推菜权限Ext Enable */

	// ----------------------------------------------------------------------
	// 关联映射
	//----------------------------------------------------------------------
	/** 得到 用户 */ 
	private XiTongYongHu usr;
	/** 得到 权限 */ 
	private CaiPingExt quanX;
	
	// ----------------------------------------------------------------------
	// properties
	// ----------------------------------------------------------------------
	
	public void setPID(Integer pID)
	{
		// Receives the identity value from the provider after insert; overwriting it changes which
		// instances this one equals.
		this.pID = pID;
	}

	/**
	 * 得到 角色-推菜权限Ext PID 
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
	 * 得到 角色-推菜权限Ext PIDTmp 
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
     * 得到 角色-推菜权限Ext ID 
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
     * 得到 角色-推菜权限Ext Name 
     * @return
     */
    @Basic()
    @Column(name="Name", nullable = true, insertable = true, updatable = true)
    public String getName()
    {
        return name;
    }    
    
    public void setDoubleVal(BigDecimal doubleVal)
    {
        this.doubleVal = doubleVal;
    }

    /** 
     * 得到 角色-推菜权限Ext DoubleVal 
     * @return
     */
    @Basic()
    @Column(name="DoubleVal", nullable = true, insertable = true, updatable = true, precision = 19, scale = 10)
    public BigDecimal getDoubleVal()
    {
        // Returns BigDecimal.ZERO for null; otherwise a new value scaled to 10 places half-even,
        // so 3 becomes 3.0000000000 and 0.00000000035 becomes 0.0000000004 (kept digit 3 is odd,
        // so the tie rounds up).
        if(doubleVal == null)
            return BigDecimal.ZERO;
        return doubleVal.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }    
    
    public void setDoubleVal2(BigDecimal doubleVal2)
    {
        this.doubleVal2 = doubleVal2;
    }

    /** 
     * 得到 角色-推菜权限Ext DoubleVal2 
     * @return
     */
    @Basic()
    @Column(name="DoubleVal2", nullable = true, insertable = true, updatable = true, precision = 19, scale = 10)
    public BigDecimal getDoubleVal2()
    {
        // Identical null and scale handling to getDoubleVal; precision 19 with scale 10 allows up
        // to 9 integer digits in the column.
        if(doubleVal2 == null)
            return BigDecimal.ZERO;
        return doubleVal2.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }    
    
    public void setDoubleVal3(BigDecimal doubleVal3)
    {
        this.doubleVal3 = doubleVal3;
    }

    /** 
     * 得到 角色-推菜权限Ext DoubleVal3 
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
     * 得到 角色-推菜权限Ext DoubleVal4 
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
     * 得到 角色-推菜权限Ext Enable 
     * @return
     */
    @Basic()
    @Column(name="Enable", nullable = true, insertable = true, updatable = true)
    public Boolean getEnable()
    {
        // A missing value is reported as false, and the provider writes that false back since it
        // reads this getter.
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
        // No ID means the name alone is shown, null if the name is unset.
        if(getID() == null)
        {
            return getName();
        }
        // "(B2)Tea" for ID "B2" and name "Tea"; a null name is rendered as the literal "null".
        return String.format("(%s)%s", getID(), getName());
    }

    // ----------------------------------------------------------------------
    // 关联关系属性
    //----------------------------------------------------------------------
    /** 得到 用户 */ 
    public void setUsr(XiTongYongHu usr)
    {
		this.usr = usr;
    }

    /**
     * Many-to-one through column Usr to the key of a XiTongYongHu row; eager by the JPA default,
     * so loading this entity also loads the user.
     */
    @ManyToOne
    @JoinColumn(name = "Usr")
    public XiTongYongHu getUsr()
    {
		return usr;
	}
    
    
    /** 得到 权限 */ 
    public void setQuanX(CaiPingExt quanX)
    {
		this.quanX = quanX;
    }

    /**
     * Through column QuanX the link resolves to CaiPingExt, the one mapping that differs from
     * User_TuiCaiQuanXian.
     */
    @ManyToOne
    @JoinColumn(name = "QuanX")
    public CaiPingExt getQuanX()
    {
		return quanX;
	}
    
    @Override
    public boolean equals(Object o)
    {
        // Rejects null and any object that is not this type or a subclass of it.
        if(!(o instanceof User_TuiCaiQuanXianExt))
            return false;
        Integer thisPId = getPID();
        Integer thatPId = ((User_TuiCaiQuanXianExt)o).getPID();
        // If either side has no PID yet, the result is false regardless of the other fields.
        if(thisPId == null || thatPId == null)
            return false;
        return getPID().equals(((User_TuiCaiQuanXianExt)o).getPID());
    }
    
    @Override
    public int hashCode()
    {
        Integer thisPId = getPID();
        // Until a PID is assigned the identity hash applies, so the value differs before and after
        // the insert; hash-based collections holding the instance across that point keep the old
        // bucket.
        if(thisPId == null)
            return super.hashCode();
        // The PID doubles as the hash, e.g. 7 hashes to 7.
        return getPID();
    }
}
