/*
 * Maps an exchange record row to a JPA entity, annotating getters so the provider accesses every
 * column through them. PID is the database-generated identity and the only field that equals and
 * hashCode consult. ExcChuZhi and DeductPoints are read back as non-null BigDecimals at scale 10,
 * while ExcAmount is a plain Integer passed through unchanged, null included. getDspName is
 * transient and only formats ID and Name for display.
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
public class Crm_ChuZhiExchangeRecode {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private String memberID;
	private String memberName;
	private String memberCardID;
	private String chuZhiID;
	private String chuZhiName;
	private BigDecimal excChuZhi;
	private Integer excAmount;
	private BigDecimal deductPoints;
	private String operator;
	private String excRule;
	private Timestamp excTime;
	public void setPID(Integer pID) {
		this.pID = pID;
	}
	/**
	 * Stays null until the insert, when the identity column supplies it.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		return pID;
	}
	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}
	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}
	public void setID(String iD) {
		this.iD = iD;
	}
	@Basic
	@Column(name = "ID")
	public String getID() {
		return iD;
	}
	public void setName(String name) {
		this.name = name;
	}
	@Basic
	@Column(name = "Name")
	public String getName() {
		return name;
	}
	public void setMemberID(String memberID) {
		this.memberID = memberID;
	}
	@Basic
	@Column(name = "MemberID")
	public String getMemberID() {
		return memberID;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	@Basic
	@Column(name = "MemberName")
	public String getMemberName() {
		return memberName;
	}
	public void setMemberCardID(String memberCardID) {
		this.memberCardID = memberCardID;
	}
	@Basic
	@Column(name = "MemberCardID")
	public String getMemberCardID() {
		return memberCardID;
	}
	public void setChuZhiID(String chuZhiID) {
		this.chuZhiID = chuZhiID;
	}
	@Basic
	@Column(name = "ChuZhiID")
	public String getChuZhiID() {
		return chuZhiID;
	}
	public void setChuZhiName(String chuZhiName) {
		this.chuZhiName = chuZhiName;
	}
	@Basic
	@Column(name = "ChuZhiName")
	public String getChuZhiName() {
		return chuZhiName;
	}
	public void setExcChuZhi(BigDecimal excChuZhi) {
		this.excChuZhi = excChuZhi;
	}
	@Basic
	@Column(name = "ExcChuZhi", precision = 19, scale = 10)
	public BigDecimal getExcChuZhi() {
		// An unset value reads as zero, so the column receives 0 instead of NULL.
		if (excChuZhi == null) {
			return BigDecimal.ZERO;
		}
		// Half-even rounding to ten places: 2.00000000025 becomes 2.0000000002, and 2.00000000035
		// becomes 2.0000000004.
		return excChuZhi.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	public void setExcAmount(Integer excAmount) {
		this.excAmount = excAmount;
	}
	/**
	 * Unlike the BigDecimal columns, this count has no null default, so callers doing arithmetic
	 * on it must handle null themselves.
	 */
	@Basic
	@Column(name = "ExcAmount")
	public Integer getExcAmount() {
		return excAmount;
	}
	public void setDeductPoints(BigDecimal deductPoints) {
		this.deductPoints = deductPoints;
	}
	@Basic
	@Column(name = "DeductPoints", precision = 19, scale = 10)
	public BigDecimal getDeductPoints() {
		// Same zero default and scale-10 rounding as getExcChuZhi.
		if (deductPoints == null) {
			return BigDecimal.ZERO;
		}
		return deductPoints.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	@Basic
	@Column(name = "Operator")
	public String getOperator() {
		return operator;
	}
	public void setExcRule(String excRule) {
		this.excRule = excRule;
	}
	@Basic
	@Column(name = "ExcRule")
	public String getExcRule() {
		return excRule;
	}
	public void setExcTime(Timestamp excTime) {
		this.excTime = excTime;
	}
	@Basic
	@Column(name = "ExcTime")
	public Timestamp getExcTime() {
		return excTime;
	}
	/**
	 * Not persisted; returns "(ID)Name", or the name alone when ID is null.
	 */
	@Transient
	public String getDspName() {
		if (getID() == null) {
			return getName();
        }
        return String.format("(%s)%s", getID(), getName());
	}
	
	@Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Crm_ChuZhiExchangeRecode)) {
            return false;
        }
        Integer id1 = this.getPID();
        Integer id2 = ((Crm_ChuZhiExchangeRecode) obj).getPID();
        // A missing PID on either side means not equal, so unsaved records never match each other.
        if (id1 == null || id2 == null) {
            return false;
        } else {
            return id1.equals(id2);
        }
    }

    @Override
    public int hashCode() {
        Integer id = this.getPID();
        // The PID serves as the hash so equal records hash alike; without one, Object's identity
        // hash is used, which differs from the value produced after saving.
        if (id != null) {
            return id.intValue();
        } else {
            return super.hashCode();
        }
    }
    
}
