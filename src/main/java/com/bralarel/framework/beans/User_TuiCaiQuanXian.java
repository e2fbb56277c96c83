/*
 * Maps table User_TuiCaiQuanXian as a JPA entity with property access: the provider goes through
 * the annotated getters and the setters, not the fields. The sibling Temp and Upg tables keep Usr
 * and QuanX as plain integers. Here those two columns are resolved into XiTongYongHu and CaiPing
 * entities through many-to-one joins. PID is assigned by an identity column and drives equals and
 * hashCode. The numeric and Enable getters fill in zero and false for nulls, and getDspName
 * formats ID and Name for display only.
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
 * 对象[角色-推菜权限]的实体类, 表 [User_TuiCaiQuanXian] <br>
 * 
 *  
 */
@Entity
public class User_TuiCaiQuanXian
{
	// ----------------------------------------------------------------------
	// 表字段映射
	// ----------------------------------------------------------------------

	private Integer pID;
	/**
	 * PIDTmp has no generator, unlike PID; it keeps whatever value the caller sets, null included.
	 */
	private Integer pIDTmp;    							                      /** 得到 角色-推菜权限 PIDTmp */
	private String iD;                                                        /** 得到 角色-推菜权限 ID */
	private String name;                                                      /** 得到 角色-推菜权限 Name */
	private BigDecimal doubleVal;                                             /** 得到 角色-推菜权限 DoubleVal */
	private BigDecimal doubleVal2;                                            /** 得到 角色-推菜权限 DoubleVal2 */
	private BigDecimal doubleVal3;                                            /** 得到 角色-推菜权限 DoubleVal3 */
	private BigDecimal doubleVal4;                                            /** 得到 角色-推菜权限 DoubleVal4 */
	private Boolean enable;                                                   /** 得到 角色-推菜权限 Enable */

	// ----------------------------------------------------------------------
	// 关联映射
	//----------------------------------------------------------------------
	/** 得到 用户 */ 
	private XiTongYongHu usr;
	/** 得到 权限 */ 
	private CaiPing quanX;
	
	// ----------------------------------------------------------------------
	// properties
	// ----------------------------------------------------------------------
	
	public void setPID(Integer pID)
	{
		// The provider calls this with the generated key once the row is inserted; changing it
		// afterwards alters this instance's equality and hash.
		this.pID = pID;
	}

	/**
	 * 得到 角色-推菜权限 PID 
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
	 * 得到 角色-推菜权限 PIDTmp 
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
     * 得到 角色-推菜权限 ID 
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
     * 得到 角色-推菜权限 Name 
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
     * 得到 角色-推菜权限 DoubleVal 
     * @return
     */
    @Basic()
    @Column(name="DoubleVal", nullable = true, insertable = true, updatable = true, precision = 19, scale = 10)
    public BigDecimal getDoubleVal()
    {
        // A null column value reads as BigDecimal.ZERO (scale 0); a set value is returned as a new
        // BigDecimal rounded half-even to scale 10, e.g. 1.5 becomes 1.5000000000.
        if(doubleVal == null)
            return BigDecimal.ZERO;
        return doubleVal.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }    
    
    public void setDoubleVal2(BigDecimal doubleVal2)
    {
        this.doubleVal2 = doubleVal2;
    }

    /** 
     * 得到 角色-推菜权限 DoubleVal2 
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
     * 得到 角色-推菜权限 DoubleVal3 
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
     * 得到 角色-推菜权限 DoubleVal4 
     * @return
     */
    @Basic()
    @Column(name="DoubleVal4", nullable = true, insertable = true, updatable = true, precision = 19, scale = 10)
    public BigDecimal getDoubleVal4()
    {
        // Same rule as the other DoubleVal getters: 0.00000000025 rounds to 0.0000000002, since on
        // a tie half-even keeps the even digit 2.
        if(doubleVal4 == null)
            return BigDecimal.ZERO;
        return doubleVal4.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }    
    
    public void setEnable(Boolean enable)
    {
        this.enable = enable;
    }

    /** 
     * 得到 角色-推菜权限 Enable 
     * @return
     */
    @Basic()
    @Column(name="Enable", nullable = true, insertable = true, updatable = true)
    public Boolean getEnable()
    {
        // Null reads as false here and also when the provider copies this property into the row.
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
        // With no ID, the plain name is returned, possibly null.
        if(getID() == null)
        {
            return getName();
        }
        // ID "07" and name "Spicy" give "(07)Spicy"; a null name shows as "null".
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
     * Joins through column Usr to the primary key of the referenced XiTongYongHu row; by the JPA
     * default for many-to-one, the user is loaded eagerly along with this row.
     */
    @ManyToOne
    @JoinColumn(name = "Usr")
    public XiTongYongHu getUsr()
    {
		return usr;
	}
    
    
    /** 得到 权限 */ 
    public void setQuanX(CaiPing quanX)
    {
		this.quanX = quanX;
    }

    /**
     * Same join pattern through column QuanX to CaiPing; assigning null here leaves the QuanX
     * column null when the row is written.
     */
    @ManyToOne
    @JoinColumn(name = "QuanX")
    public CaiPing getQuanX()
    {
		return quanX;
	}
    
    @Override
    public boolean equals(Object o)
    {
        // Null and unrelated types fail the instanceof test; subclasses pass it.
        if(!(o instanceof User_TuiCaiQuanXian))
            return false;
        Integer thisPId = getPID();
        Integer thatPId = ((User_TuiCaiQuanXian)o).getPID();
        // Two instances without PIDs are unequal even when every other column matches.
        if(thisPId == null || thatPId == null)
            return false;
        return getPID().equals(((User_TuiCaiQuanXian)o).getPID());
    }
    
    @Override
    public int hashCode()
    {
        Integer thisPId = getPID();
        // Uses the identity hash until a PID exists, so the hash changes at insert time; an
        // instance put into a HashSet before saving stays filed under its old hash.
        if(thisPId == null)
            return super.hashCode();
        // Returns the PID itself, so PID 42 hashes to 42.
        return getPID();
    }
}
