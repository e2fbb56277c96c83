/*
 * Maps one row of a record table as a JPA entity: a generated PID, PIDTmp, an integer FenAmt,
 * HourPrice and SumAmt decimals, ID and Name, begin and end times, BillId and PreTable strings,
 * and a Boolean IsYouXiao. The getters carry the mapping, so the provider accesses state through
 * them and their null defaults reach the database. Equality and hashing key on the PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

//机时计价记录
@Entity
public class RC_JiShijiJiaRecode {
	private Integer pID;
	private Integer pIDTmp;
	private Integer fenAmt;
    private BigDecimal hourPrice;
    private BigDecimal sumAmt;
    private String iD;
	private String name;
	private Date beginTime;
	private Date endTime;
	private String billId;
	private String preTable;
	private Boolean isYouXiao;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * The database assigns this key on insert, so a newly built object has a null PID.
	 */
	@Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		return this.pID;
	}
	
	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return this.pIDTmp;
	}

	public void setFenAmt(Integer fenAmt) {
		this.fenAmt = fenAmt;
	}

	@Basic
	@Column(name = "FenAmt")
	public Integer getFenAmt() {
		return this.fenAmt;
	}

	public void setHourPrice(BigDecimal hourPrice) {
		this.hourPrice = hourPrice;
	}

	@Basic
	@Column(name = "HourPrice", precision = 19, scale = 10)
	public BigDecimal getHourPrice() {
		// Null reads as 0, and through property access it is also stored as 0. Otherwise the value
		// is rounded half-even to scale 10, so 3.14159 becomes 3.1415900000.
		if (hourPrice == null)
			return BigDecimal.ZERO;
		return hourPrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	public void setSumAmt(BigDecimal sumAmt) {
		this.sumAmt = sumAmt;
	}

	/**
	 * Same null-to-zero and scale-10 rule as HourPrice; precision 19 leaves room for 9 integer
	 * digits.
	 */
	@Basic
	@Column(name = "SumAmt", precision = 19, scale = 10)
	public BigDecimal getSumAmt() {
		if (sumAmt == null)
			return BigDecimal.ZERO;
		return sumAmt.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	public void setID(String iD) {
		this.iD = iD;
	}

	@Basic
	@Column(name = "ID")
	public String getID() {
		return this.iD;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	@Basic
	@Column(name = "Name")
	public String getName() {
		return this.name;
	}

	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}
	
	@Basic
	@Column(name = "BeginTime")
	public Date getBeginTime() {
		return this.beginTime;
	}
	
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	
	@Basic
	@Column(name = "EndTime")
	public Date getEndTime() {
		return this.endTime;
	}
	
	
	public void setBillId(String billId) {
		this.billId = billId;
	}
	
	@Basic
	@Column(name = "BillId")
	public String getBillId() {
		return this.billId;
	}
	
	public void setPreTable(String preTable) {
		this.preTable = preTable;
	}
	
	@Basic
	@Column(name = "PreTable")
	public String getPreTable() {
		return this.preTable;
	}

	public void setIsYouXiao(Boolean isYouXiao) {
		this.isYouXiao = isYouXiao;
	}

	@Basic
	@Column(name = "IsYouXiao")
	public Boolean getIsYouXiao() {
		// A null flag reads as false, so callers never see null and, under property access, false
		// is what gets stored.
		if (isYouXiao == null)
			return false;
		return this.isYouXiao;
	}

	@Transient
	public String getDspName() {
		// A null ID yields only the name. With ID "R7" and Name "Lane" the result is "(R7)Lane".
		if (getID() == null) {
			return getName();
		} else {
			return String.format("(%s)%s", getID(), getName());
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RC_JiShijiJiaRecode))
			return false;
		Integer keyA = getPID();
		Integer keyB = ((RC_JiShijiJiaRecode) obj).getPID();
		// Objects whose PID is still null are never equal to anything, themselves included.
		if (keyA == null || keyB == null)
			return false;
		else
			return keyA.equals(keyB);
	}

	@Override
	public int hashCode() {
		Integer key = getPID();
		// The hash is the PID once set and the identity hash before that, so it shifts when the
		// key is assigned.
		if (key != null)
			return key;
		else
			return super.hashCode();
	}
}
