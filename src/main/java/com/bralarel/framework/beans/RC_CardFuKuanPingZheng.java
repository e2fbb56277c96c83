/*
 * Maps one JPA entity whose table name defaults to the class name. Every mapping annotation sits
 * on a getter, so the provider uses property access and reads and writes state through these
 * accessors. PID is filled by the database on insert under the identity strategy, and equality and
 * hashing are keyed on it. The amount and flag getters turn null into zero and false, and
 * getDspName builds a label from ID and Name.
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
public class RC_CardFuKuanPingZheng {

	private Integer pID;
	@Id@GeneratedValue(strategy=GenerationType.IDENTITY)@Column(name="PID")
	public Integer getPID() { return pID; }
	public void setPID(Integer id) { this.pID = id; }

	private Integer pIDTmp;
	@Basic@Column(name="PIDTmp")
	public Integer getPIDTmp() { return pIDTmp; }
	public void setPIDTmp(Integer id) { this.pIDTmp = id; }

	private String iD;
	@Basic@Column(name="ID")
	public String getID() { return iD; }
	public void setID(String id) { this.iD = id; }

	private String name;
	@Basic@Column(name="Name")
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	private String fksqID;
	@Basic@Column(name="FksqID")
	public String getFksqID() { return fksqID; }
	public void setFksqID(String id) { this.fksqID = id; }

	private String shouKuanFang;
	@Basic@Column(name="ShouKuanFang")
	public String getShouKuanFang() { return shouKuanFang; }
	public void setShouKuanFang(String text) { this.shouKuanFang = text; }

	private String fuKuanFang;
	@Basic@Column(name="FuKuanFang")
	public String getFuKuanFang() { return fuKuanFang; }
	public void setFuKuanFang(String text) { this.fuKuanFang = text; }
	
	private BigDecimal payAmt;
	@Basic@Column(name="PayAmt",precision=19,scale=10)
	public BigDecimal getPayAmt() {
		// A null amount reads as zero. A set amount is rescaled to 10 decimal places with
		// half-even rounding, so 0.12345678915 becomes 0.1234567892 and 2.5 becomes 2.5000000000.
		// Precision 19 with scale 10 leaves nine digits before the point.
		if( payAmt==null ) return BigDecimal.ZERO;
		return payAmt.setScale(10,BigDecimal.ROUND_HALF_EVEN);
	}
	public void setPayAmt(BigDecimal value) { this.payAmt = value; }
	
	private Timestamp payTime;
	@Basic@Column(name="PayTime")
	public Timestamp getPayTime() { return payTime; }
	public void setPayTime(Timestamp text) { this.payTime = text; }

	private Boolean auditFlag;
	@Basic@Column(name="AuditFlag")
	public Boolean getAuditFlag(){ 
		// An unset flag reads as false, so callers can unbox the result without a null check.
		if( auditFlag==null ) return false;
		return auditFlag; 
	}
	public void setAuditFlag(Boolean text) { this.auditFlag = text; }

	private String operatorID;
	@Basic@Column(name="OperatorID")
	public String getOperatorID() { return operatorID; }
	public void setOperatorID(String text) { this.operatorID = text; }

	private String auditor;
	@Basic@Column(name="Auditor")
	public String getAuditor() { return auditor; }
	public void setAuditor(String text) { this.auditor = text; }
	
	@Transient
	public String getDspName() {
		// With no ID the bare Name is returned, which may itself be null. Otherwise ID "A01" and
		// Name "Cash" give "(A01)Cash".
		if( getID()==null ) return getName();
		return String.format("(%s)%s", getID(),getName());
	}

	public boolean equals(Object obj) {
		// A null argument fails the instanceof test. Two instances match only when both have a PID
		// and the PIDs are equal, so an entity without a PID matches nothing.
		if( ( obj instanceof RC_CardFuKuanPingZheng )==false ) return false;
		Integer idThis = getPID();
		Integer idObj = ((RC_CardFuKuanPingZheng) obj).getPID();
		
		if( idThis!=null && idObj!=null ) {
			return idThis.equals(idObj);
		}
		return false;
	}

	public int hashCode() {
		Integer idThis = getPID();
		
		// The hash is the PID value once one is set and the identity hash before that, so it
		// changes when a PID is assigned.
		if( idThis!=null ) return idThis;
		return super.hashCode();
	}
}
