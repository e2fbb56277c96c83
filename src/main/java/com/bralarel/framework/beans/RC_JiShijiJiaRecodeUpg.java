/*
 * Maps one row of a record table as a JPA entity. It carries the same columns as
 * RC_JiShijiJiaRecode plus four more: IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and PidUpg.
 * Annotations on the getters give property access, so the null defaults in the decimal and Boolean
 * getters decide what is written. Those defaults are zero for HourPrice and SumAmt and false for
 * IsYouXiao. The four added getters return their fields unchanged, null included. Equality and
 * hashing key only on the generated PID, and the display label combines ID and Name.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

//机时计价记录（Upg）
@Entity
public class RC_JiShijiJiaRecodeUpg {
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
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	/**
	 * Declared as java.sql.Timestamp, unlike BeginTime and EndTime, which are java.util.Date; the
	 * setter accepts only a Timestamp.
	 */
	private Timestamp updateTimeUpg;
	/**
	 * PidUpg is a separate column from the generated PID and takes no part in equals or hashCode.
	 */
	private Integer pidUpg;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * The key is assigned by the database on insert and is null on a new object.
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
		// Null reads and stores as 0. Any other value is rounded half-even to scale 10, so 0.125
		// becomes 0.1250000000.
		if (hourPrice == null)
			return BigDecimal.ZERO;
		return hourPrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	public void setSumAmt(BigDecimal sumAmt) {
		this.sumAmt = sumAmt;
	}

	/**
	 * Same rule as HourPrice; precision 19 with scale 10 allows up to 9 digits before the point.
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
		// Null is reported as false, and through property access false is persisted in its place.
		if (isYouXiao == null)
			return false;
		return this.isYouXiao;
	}
	
	public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}

	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		// Unlike IsYouXiao, a null value is returned and stored as null, with no default applied.
		return this.isUpdateUpg;
	}

	public void setZzjgIDUpg(String zzjgIDUpg) {
	  this.zzjgIDUpg = zzjgIDUpg;
	 }

	 @Basic
	 @Column(name = "ZzjgIDUpg")
	 public String getZzjgIDUpg() {
	  return this.zzjgIDUpg;
	 }
	 
	 public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
		this.updateTimeUpg = updateTimeUpg;
	}

	@Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {
		return this.updateTimeUpg;
	}

	public void setPidUpg(Integer pidUpg) {
		this.pidUpg = pidUpg;
	}

	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() {
		return this.pidUpg;
	}

	@Transient
	public String getDspName() {
		// Not mapped. With ID "U3" and Name "Desk" it returns "(U3)Desk"; with a null ID it
		// returns only the name.
		if (getID() == null) {
			return getName();
		} else {
			return String.format("(%s)%s", getID(), getName());
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RC_JiShijiJiaRecodeUpg))
			return false;
		Integer keyA = getPID();
		Integer keyB = ((RC_JiShijiJiaRecodeUpg) obj).getPID();
		// Two objects match only when both have a PID and the values are equal, so unsaved objects
		// never match.
		if (keyA == null || keyB == null)
			return false;
		else
			return keyA.equals(keyB);
	}

	@Override
	public int hashCode() {
		Integer key = getPID();
		// The hash is the PID itself once set, falling back to the identity hash while the PID is
		// null.
		if (key != null)
			return key;
		else
			return super.hashCode();
	}
}
