/*
 * Maps a payment-line row with the same amount, flag and member columns as ReturnBillFuKuan. Here
 * the return bill is held only as a plain Integer in the ReturnBill column rather than as a mapped
 * relation, and four columns are added: IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and PidUpg. Access
 * goes through the getters because @Id is on getPID, so null amounts are stored as zero at scale
 * 10 and a null Exchangable is stored as false. Identity and hashing follow the generated PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class ReturnBillFuKuanUpg {
	private Integer pID;
    public void setPID(Integer value) {pID = value;}
    /**
     * IDENTITY leaves PID null until the insert returns the generated key, which equals and
     * hashCode then use.
     */
    @Id@GeneratedValue(strategy=GenerationType.IDENTITY)@Column(name="PID")
	public Integer getPID() {return pID;}
    
	private Integer pIDTmp;
	public void setPIDTmp(Integer value) {pIDTmp = value;}
	@Basic@Column(name="PIDTmp")
	public Integer getPIDTmp() {return pIDTmp;}   
	
	/**
	 * A plain integer column, so loading this row loads no Crm_ReturnBill object, and callers
	 * needing the bill look it up by this value.
	 */
	private Integer returnBill;
	public void setReturnBill(Integer value) {this.returnBill = value;}
	@Basic@Column(name="ReturnBill")
	public Integer getReturnBill() {
		return returnBill;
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
	@Basic @Column(name="ZhiFuJinE", precision=19, scale=10)
	public BigDecimal getZhiFuJinE() {
		// Null reads and persists as zero; otherwise the value is rescaled to ten places with
		// HALF_EVEN. For example, 0.12345678905 becomes 0.1234567890, since the tenth digit 0 is
		// even and the half stays down.
		return zhiFuJinE == null ? BigDecimal.ZERO : zhiFuJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	private BigDecimal huiLv;
	public void setHuiLv(BigDecimal value) { huiLv = value; }
	@Basic @Column(name="HuiLv", precision=19, scale=10)
	public BigDecimal getHuiLv() {
		// The rate gets the same treatment, so an unset HuiLv reads as 0 rather than null.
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
	
	private Integer isUpdateUpg;
	public void setIsUpdateUpg(Integer value) { isUpdateUpg = value;}
	/**
	 * Unlike the Boolean flags this is an Integer with no null default, so an unset value reads
	 * and persists as null.
	 */
	@Basic@Column(name="IsUpdateUpg")
	public Integer getIsUpdateUpg() {return isUpdateUpg; }
	
	private String zzjgIDUpg;
	public void setZzjgIDUpg(String value) { zzjgIDUpg = value; }
	@Basic@Column(name="ZzjgIDUpg")
	public String getZzjgIDUpg() {return zzjgIDUpg; }
	
	private Timestamp updateTimeUpg;
	public void setUpdateTimeUpg(Timestamp value) { updateTimeUpg = value; }
	/**
	 * Left null unless a caller sets it; nothing in this class fills it in.
	 */
	@Basic@Column(name="UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {return updateTimeUpg; }

	private Integer pidUpg;
	public void setPidUpg(Integer value) { pidUpg = value; }
	@Basic@Column(name="PidUpg")
	public Integer getPidUpg() {return pidUpg; }

	@Transient
	public String getDspName() {
		// Example: ID "P1" and name "Main" give "(P1)Main". With a null ID, only the name is
		// shown.
		return getFuKuanQingKuangID() == null ? getFuKuanQingKuangName() : String.format("(%s)%s",getFuKuanQingKuangID(), getFuKuanQingKuangName());
	}
   
	/**
	 * Matches only another ReturnBillFuKuanUpg with the same non-null PID, so a ReturnBillFuKuan
	 * with an equal PID is not equal to it.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof ReturnBillFuKuanUpg)) return false;
		Integer pid = getPID(), _pid = ((ReturnBillFuKuanUpg) other).getPID();
		if (pid==null||_pid==null) return false;
		return pid.equals(_pid);
	}
	/**
	 * Uses the identity hash until PID is set, so the hash changes once the row is inserted.
	 */
	public int hashCode() {
		Integer pid = getPID();
		return pid != null ? pid : super.hashCode();
	}
}
