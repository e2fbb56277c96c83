/*
 * Maps a row as a JPA entity holding every column of NM_XiuGaiShuLiangJiLu, a quantity-change
 * record with bill, food item, operator, time and the before and after amount and unit, plus four
 * columns: IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and PidUpg. Annotations sit on the getters, so
 * JPA uses property access and all columns pass through these accessors. Amount getters normalise
 * to scale 10 with half-even rounding, getDspName is an unmapped label, and equality and hashing
 * use PID alone.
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
public class NM_XiuGaiShuLiangJiLuUpg {
    public void setPID(Integer pID) {
		this.pID = pID;
	}
	/**
	 * The identity column fills PID on insert; before that it is normally null.
	 */
	@Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
    public Integer getPID() {
        return pID;
    }
    private Integer pID;
    
    public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

    @Basic
    @Column(name = "PIDTmp")
	public Integer getPIDTmp() {
        return pIDTmp;
    }
    private Integer pIDTmp;
    
    public void setID(String iD) {
        this.iD = iD;
    }
    @Basic
    @Column(name = "ID")
    public String getID() {
        return iD;
    }
    private String iD;
    
    public void setName(String name) {
        this.name = name;
    }
    @Basic
    @Column(name = "Name")
    public String getName() {
        return name;
    }
    private String name;
    
    /**账单编号*/
    public void setBillId(String billId) {
        this.billId = billId;
    }
    @Basic
    @Column(name = "BillId")
    public String getBillId() {
        return billId;
    }
    private String billId;
    
    /**修改日期*/
    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }
    @Basic
    @Column(name = "CreateTime")
    public Timestamp getCreateTime() {
        return createTime;
    }
    private Timestamp createTime;
    
    /**操作人*/
    public void setOperator(String operator) {
        this.operator = operator;
    }
    @Basic
    @Column(name = "Operator")
    public String getOperator() {
        return operator;
    }
    private String operator;
    
    /**菜品编号*/
    public void setFoodID(String foodID) {
        this.foodID = foodID;
    }
    @Basic
    @Column(name = "FoodID")
    public String getFoodID() {
        return foodID;
    }
    private String foodID;
    
    /**菜品名*/
    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }
    @Basic
    @Column(name = "FoodName")
    public String getFoodName() {
        return foodName;
    }
    private String foodName;
    
    /**菜品在账单里的位置*/
    public void setIdxInBill(Integer idxInBill) {
        this.idxInBill = idxInBill;
    }
    @Basic
    @Column(name = "IdxInBill")
    public Integer getIdxInBill() {
        return idxInBill;
    }
    private Integer idxInBill;
    
    /**修改前数量*/
    public void setBeginAmount(BigDecimal beginAmount) {
        this.beginAmount = beginAmount;
    }
    @Basic
    @Column(name = "BeginAmount", precision = 19, scale = 10)
    public BigDecimal getBeginAmount() {
    	// Null reads as BigDecimal.ZERO at scale 0. Otherwise the value is brought to scale 10:
    	// 2.5 becomes 2.5000000000 with no rounding, while 0.00000000015 is a tie at the last
    	// place and rounds to the even digit, giving 2E-10.
    	if(beginAmount == null)
    		return BigDecimal.ZERO;
    	else
    		return beginAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }
    private BigDecimal beginAmount;
    
    /**修改前单位*/
    public void setBeginUnit(String beginUnit) {
        this.beginUnit = beginUnit;
    }
    @Basic
    @Column(name = "BeginUnit")
    public String getBeginUnit() {
        return beginUnit;
    }
    private String beginUnit;
    
    /**修改后数量*/
    public void setEndAmount(BigDecimal endAmount) {
        this.endAmount = endAmount;
    }
    @Basic
    @Column(name = "EndAmount", precision = 19, scale = 10)
    public BigDecimal getEndAmount() {
    	// Same normalisation as getBeginAmount: ZERO for null, otherwise half-even rounding to 10
    	// decimal places.
    	if(endAmount == null)
    		return BigDecimal.ZERO;
    	else
    		return endAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }
    private BigDecimal endAmount;
    
    /**修改后单位*/
    public void setEndUnit(String endUnit) {
        this.endUnit = endUnit;
    }
    @Basic
    @Column(name = "EndUnit")
    public String getEndUnit() {
        return endUnit;
    }
    private String endUnit;

    public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}
	/**
	 * IsUpdateUpg has no default and stays null unless set; no values are enforced here.
	 */
	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		return isUpdateUpg;
	}
	private Integer isUpdateUpg;
	
	public void setZzjgIDUpg(String zzjgIDUpg) {
		this.zzjgIDUpg = zzjgIDUpg;
	}
	@Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return zzjgIDUpg;
	}
	private String zzjgIDUpg;
	
	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
		this.updateTimeUpg = updateTimeUpg;
	}
	/**
	 * Typed java.sql.Timestamp, like CreateTime, so time of day is kept.
	 */
	@Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {
		return updateTimeUpg;
	}
	private Timestamp updateTimeUpg;
	
	public void setPidUpg(Integer pidUpg) {
		this.pidUpg = pidUpg;
	}
	/**
	 * PidUpg is a plain column, independent of the generated PID key; nothing here derives one
	 * from the other.
	 */
	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() {
		return pidUpg;
	}
	private Integer pidUpg;
	
	/**
	 * Not mapped to a column. ID "F7" with Name "Rice" gives "(F7)Rice"; a null ID gives Name
	 * alone.
	 */
	@Transient
    public String getDspName() {
        if (getID() == null) return getName();
        return String.format("(%s)%s", getID(), getName());
    }

    /**
     * There is no this == other shortcut here, unlike NM_FoodSpcPriceUpg: the result is true only
     * when both PIDs are non-null and equal, and false whenever either is null.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof NM_XiuGaiShuLiangJiLuUpg)) return false;
        Integer selfId = getPID();
        Integer otherId = ((NM_XiuGaiShuLiangJiLuUpg) other).getPID();
        if (selfId != null && otherId != null) {
            return selfId.equals(otherId);
        }
        return false;
    }

    /**
     * The PID doubles as the hash once set; before that Object's identity hash is used, so the
     * value changes on assignment.
     */
    @Override
    public int hashCode() {
        Integer selfId = getPID();
        if (selfId != null)
            return selfId;
        return super.hashCode();
    }
}
