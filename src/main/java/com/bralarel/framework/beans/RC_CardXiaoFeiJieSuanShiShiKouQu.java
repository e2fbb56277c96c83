/*
 * JPA entity that holds one row of card, record and amount columns in the table named after the
 * class. Its annotations sit on the getters, so the persistence provider reads and writes each
 * column through the getter/setter pairs. The database identity column assigns PID when the row is
 * inserted. The four BigDecimal getters never return null and always return either zero or a value
 * rounded to scale 10. Equality and hashing depend only on PID, and getDspName is a display helper
 * that is not mapped to a column.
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
public class RC_CardXiaoFeiJieSuanShiShiKouQu {


	/**
	 * Primary key. It stays null until the row is inserted, and equals and hashCode treat null as
	 * having no identity.
	 */
	private Integer pID;
    /**
     * A plain integer column, separate from the generated PID; nothing in this class links the
     * two.
     */
    private Integer pIDTmp;
	private String iD;
	private String name;
	private String zzjgID;
	private String cardID;
	private String xfjlID;
    private BigDecimal xiaoFeiSumAmt;
    private String czjlID;
    private BigDecimal shiKouSaveAmount;
    private BigDecimal shiKouGivingAmount;
    private BigDecimal shiKouSumAmt;
	private String operatorID;
	private Timestamp operatorTime;
	private String fksqID;


	public void setPID(Integer pID) {
		this.pID = pID;
	}


	/**
	 * Because the annotations are on getters, the provider uses property access, so whatever a
	 * getter returns is what gets stored.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="PID")
	public Integer getPID() {
		return this.pID;
	}

    public void setPIDTmp(Integer pIDTmp) {
        this.pIDTmp = pIDTmp;
    }


    @Basic
    @Column(name="PIDTmp")
    public Integer getPIDTmp() {
        return this.pIDTmp;
    }


	public void setID(String iD) {
		this.iD = iD;
	}


	@Basic
	@Column(name="ID")
	public String getID() {
		return this.iD;
	}


	public void setName(String name) {
		this.name = name;
	}


	@Basic
	@Column(name="Name")
	public String getName() {
		return this.name;
	}


    public void setZzjgID(String zzjgID) {
        this.zzjgID = zzjgID;
    }


    @Basic
    @Column(name="ZzjgID")
    public String getZzjgID() {
        return this.zzjgID;
    }


    public void setCardID(String cardID) {
        this.cardID = cardID;
    }


    @Basic
    @Column(name="CardID")
    public String getCardID() {
        return this.cardID;
    }


    public void setXfjlID(String xfjlID) {
        this.xfjlID = xfjlID;
    }


    @Basic
    @Column(name="XfjlID")
    public String getXfjlID() {
        return this.xfjlID;
    }


    public void setXiaoFeiSumAmt(BigDecimal xiaoFeiSumAmt) {
        this.xiaoFeiSumAmt = xiaoFeiSumAmt;
    }


    @Basic
    @Column(name="XiaoFeiSumAmt", precision=19, scale=10)
    public BigDecimal getXiaoFeiSumAmt() {
        // A null amount reads as BigDecimal.ZERO, whose scale is 0. Through property access, an
        // unset amount is therefore stored as 0 and not as NULL.
        if (this.xiaoFeiSumAmt == null)
            return BigDecimal.ZERO;
        // Rounds to the column's scale of 10 with HALF_EVEN: 1.23456789015 becomes 1.2345678902
        // (the tie goes to the even digit), while 2.50000000005 becomes 2.5000000000.
        return this.xiaoFeiSumAmt.setScale(10,BigDecimal.ROUND_HALF_EVEN);
    }


    public void setCzjlID(String czjlID) {
        this.czjlID = czjlID;
    }


    @Basic
    @Column(name="CzjlID")
    public String getCzjlID() {
        return this.czjlID;
    }


    public void setShiKouSaveAmount(BigDecimal shiKouSaveAmount) {
        this.shiKouSaveAmount = shiKouSaveAmount;
    }


    @Basic
    @Column(name="ShiKouSaveAmount", precision=19, scale=10)
    public BigDecimal getShiKouSaveAmount() {
        if (this.shiKouSaveAmount == null)
            return BigDecimal.ZERO;
        return this.shiKouSaveAmount.setScale(10,BigDecimal.ROUND_HALF_EVEN);
    }


    public void setShiKouGivingAmount(BigDecimal shiKouGivingAmount) {
        this.shiKouGivingAmount = shiKouGivingAmount;
    }


    @Basic
    @Column(name="ShiKouGivingAmount", precision=19, scale=10)
    public BigDecimal getShiKouGivingAmount() {
        if (this.shiKouGivingAmount == null)
            return BigDecimal.ZERO;
        return this.shiKouGivingAmount.setScale(10,BigDecimal.ROUND_HALF_EVEN);
    }


    public void setShiKouSumAmt(BigDecimal shiKouSumAmt) {
        this.shiKouSumAmt = shiKouSumAmt;
    }


    @Basic
    @Column(name="ShiKouSumAmt", precision=19, scale=10)
    public BigDecimal getShiKouSumAmt() {
        if (this.shiKouSumAmt == null)
            return BigDecimal.ZERO;
        return this.shiKouSumAmt.setScale(10,BigDecimal.ROUND_HALF_EVEN);
    }


	public void setOperatorID(String operatorID) {
		this.operatorID = operatorID;
	}


	@Basic
	@Column(name="OperatorID")
	public String getOperatorID() {
		return this.operatorID;
	}


	public void setOperatorTime(Timestamp operatorTime) {
		this.operatorTime = operatorTime;
	}


	@Basic
	@Column(name="OperatorTime")
	public Timestamp getOperatorTime() {
		return this.operatorTime;
	}


	public void setFksqID(String fksqID) {
		this.fksqID = fksqID;
	}


	@Basic
	@Column(name="FksqID")
	public String getFksqID() {
		return this.fksqID;
	}


	@Transient
	public String getDspName() {

		// With no ID, the bare name is returned, and that may itself be null.
		if (this.getID() == null) {
			return this.getName();
		}

		// For example, ID "A1" and name "Desk" give "(A1)Desk", and a null name prints as
		// "(A1)null".
		return String.format("(%s)%s", this.getID(), this.getName());

	}


	@Override
	public boolean equals(Object o) {

		if(!(o instanceof RC_CardXiaoFeiJieSuanShiShiKouQu)) return false;

		Integer selfId = this.getPID();
		Integer otherId = ((RC_CardXiaoFeiJieSuanShiShiKouQu)o).getPID();


		// Only PID counts, so every other column is ignored; if either PID is null, the result is
		// false.
		if(selfId!=null && otherId!=null)
			return selfId.equals(otherId);

		return false;          

	}


	@Override
	public int hashCode() {	

		Integer selfId = this.getPID();
		// The PID itself is the hash, so PID 42 hashes to 42. Without a PID the identity hash is
		// used, which means the hash changes once the key is assigned.
		if(selfId!=null) return selfId;

		return super.hashCode();       

	}



}
