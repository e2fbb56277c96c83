/*
 * Maps one payment line of a Crm_ReturnBill, linked many-to-one through the ReturnBill join
 * column, with property access since @Id is on getPID. The amounts and the rate are BigDecimal
 * columns of precision 19 and scale 10. Their getters turn null into zero and rescale to ten
 * places, and because the provider reads through the getters, those normalized values are what
 * gets stored. Identity follows the generated PID, and getDspName labels the line by
 * FuKuanQingKuangID and name.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

@Entity
public class ReturnBillFuKuan {
	private Integer pID;
    public void setPID(Integer value) {pID = value;}
    @Id@GeneratedValue(strategy=GenerationType.IDENTITY)@Column(name="PID")
	public Integer getPID() {return pID;}
    
	private Integer pIDTmp;
	public void setPIDTmp(Integer value) {pIDTmp = value;}
	@Basic@Column(name="PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}   

	private String fuKuanQingKuangID;
    public void setFuKuanQingKuangID(String value) {fuKuanQingKuangID = value;}
	@Basic@Column(name="FuKuanQingKuangID")
	public String getFuKuanQingKuangID() {return fuKuanQingKuangID;}
    
    private String fuKuanQingKuangName;
    public void setFuKuanQingKuangName(String value) {fuKuanQingKuangName = value;}
	@Basic@Column(name="FuKuanQingKuangName")
	public String getFuKuanQingKuangName() {return fuKuanQingKuangName;}
    
	private BigDecimal zhiFuJinE;
	public void setZhiFuJinE(BigDecimal value) { zhiFuJinE = value; }
	/**
	 * Precision 19 with scale 10 leaves nine digits before the decimal point in the column.
	 */
	@Basic @Column(name="ZhiFuJinE", precision=19, scale=10)
	public BigDecimal getZhiFuJinE() {
		// HALF_EVEN to ten places: 1.23456789015 becomes 1.2345678902 because the tenth digit 1 is
		// odd and rounds up, while 2.5 becomes 2.5000000000. A null amount reads and persists as
		// 0.
		return zhiFuJinE == null ? BigDecimal.ZERO : zhiFuJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	private BigDecimal huiLv;
	public void setHuiLv(BigDecimal value) { huiLv = value; }
	@Basic @Column(name="HuiLv", precision=19, scale=10)
	public BigDecimal getHuiLv() {
		return huiLv == null ? BigDecimal.ZERO : huiLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	private BigDecimal hSJinE;
	public void setHSJinE(BigDecimal value) { hSJinE = value; }
	@Basic @Column(name="HSJinE", precision=19, scale=10)
	public BigDecimal getHSJinE() {
		return hSJinE == null ? BigDecimal.ZERO : hSJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
    private Boolean exchangable;
	public void setExchangable(Boolean value) {exchangable = value;}
	/**
	 * A null flag reads and persists as false.
	 */
	@Basic@Column(name="Exchangable")
	public Boolean getExchangable() {
		if (exchangable == null) return false;
		return exchangable;
	}
	
	private ZFFSType type;
	public void setType(ZFFSType value) {type = value;}
	/**
	 * Stored by constant name, so renaming a ZFFSType constant breaks rows already saved.
	 */
	@Enumerated(EnumType.STRING)@Column(name="Type")
	public ZFFSType getType() {return type;}
	
	private BigDecimal zhaoHuiJinE;
	public void setZhaoHuiJinE(BigDecimal value) { zhaoHuiJinE = value; }
	@Basic @Column(name="ZhaoHuiJinE", precision=19, scale=10)
	public BigDecimal getZhaoHuiJinE() {
		return zhaoHuiJinE == null ? BigDecimal.ZERO : zhaoHuiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	private BigDecimal shiShouJinE;
	public void setShiShouJinE(BigDecimal value) { shiShouJinE = value; }
	@Basic @Column(name="ShiShouJinE", precision=19, scale=10)
	public BigDecimal getShiShouJinE() {
		return shiShouJinE == null ? BigDecimal.ZERO : shiShouJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
    private String huiYuanKaID;
    public void setHuiYuanKaID(String value) {huiYuanKaID = value;}
	@Basic@Column(name="HuiYuanKaID")
	public String getHuiYuanKaID() {return huiYuanKaID;}
	
    private String huiYuanName;
    public void setHuiYuanName(String value) {huiYuanName = value;}
	@Basic@Column(name="HuiYuanName")
	public String getHuiYuanName() {return huiYuanName;}

	private String shouYinYuan;
	public void setShouYinYuan(String value) {shouYinYuan = value;}
	@Basic@Column(name="ShouYinYuan")
	public String getShouYinYuan() { return shouYinYuan; }

	@Transient
	public String getDspName() {
		// Example: ID "P1" and name "Main" give "(P1)Main". With a null ID, only the name is
		// shown.
		return getFuKuanQingKuangID() == null ? getFuKuanQingKuangName() : String.format("(%s)%s",getFuKuanQingKuangID(), getFuKuanQingKuangName());
	}
	
	private Crm_ReturnBill returnBill; 
	public void setReturnBill(Crm_ReturnBill value) { returnBill = value; }
	/**
	 * The ReturnBill column holds the key of the referenced Crm_ReturnBill, and many lines can
	 * point to the same bill.
	 */
	@ManyToOne@JoinColumn(name="ReturnBill")
	public Crm_ReturnBill getReturnBill() { return returnBill; }

	/**
	 * Compares by PID only and returns false if either PID is null, so unsaved lines never match.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof ReturnBillFuKuan)) return false;
		Integer pid = getPID(), _pid = ((ReturnBillFuKuan) other).getPID();
		if (pid==null||_pid==null) return false;
		return pid.equals(_pid);
	}
	/**
	 * Falls back to the identity hash until PID is assigned, so the hash changes after insert.
	 */
	public int hashCode() {
		Integer pid = getPID();
		return pid != null ? pid : super.hashCode();
	}
}
