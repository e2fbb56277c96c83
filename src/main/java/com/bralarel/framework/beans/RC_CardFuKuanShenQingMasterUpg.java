/*
 * Maps a JPA entity with every column and accessor rule of RC_CardFuKuanShenQingMaster, plus the
 * four extra columns IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and PidUpg. All annotations sit on
 * getters, so the persistence provider uses property access. The four sum amounts read as zero at
 * scale 10 and the two flags read as false when unset. The extra columns are returned exactly as
 * stored, nulls included. PID, generated by the database on insert, is the only input to equality
 * and hashing, and getDspName is a transient label built from ID and Name.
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
public class RC_CardFuKuanShenQingMasterUpg {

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

	private String shouKuanFang;
	@Basic@Column(name="ShouKuanFang")
	public String getShouKuanFang() { return shouKuanFang; }
	public void setShouKuanFang(String text) { this.shouKuanFang = text; }

	private String fuKuanFang;
	@Basic@Column(name="FuKuanFang")
	public String getFuKuanFang() { return fuKuanFang; }
	public void setFuKuanFang(String text) { this.fuKuanFang = text; }
	
	private Timestamp startTime;
	@Basic@Column(name="StartTime")
	public Timestamp getStartTime() { return startTime; }
	/**
	 * Stored as given, with no check against StopTime.
	 */
	public void setStartTime(Timestamp text) { this.startTime = text; }

	private Timestamp stopTime;
	@Basic@Column(name="StopTime")
	public Timestamp getStopTime() { return stopTime; }
	public void setStopTime(Timestamp text) { this.stopTime = text; }
	
	private BigDecimal xiaoFeiSumAmt;
	@Basic@Column(name="XiaoFeiSumAmt",precision=19,scale=10)
	public BigDecimal getXiaoFeiSumAmt() {
		// Null reads as BigDecimal.ZERO. Any other value is rescaled to 10 decimals with half-even
		// rounding, so 7.00000000015 becomes 7.0000000002 because the kept digit 1 is odd.
		if( xiaoFeiSumAmt==null ) return BigDecimal.ZERO;
		return xiaoFeiSumAmt.setScale(10,BigDecimal.ROUND_HALF_EVEN);
	}
	public void setXiaoFeiSumAmt(BigDecimal value) { this.xiaoFeiSumAmt = value; }
	
	private BigDecimal tuiKuanSumAmt;
	@Basic@Column(name="TuiKuanSumAmt",precision=19,scale=10)
	public BigDecimal getTuiKuanSumAmt() {
		// Same null-to-zero and scale-10 rule as the other sums, so 0 reads back as 0E-10, a zero
		// with scale 10.
		if( tuiKuanSumAmt==null ) return BigDecimal.ZERO;
		return tuiKuanSumAmt.setScale(10,BigDecimal.ROUND_HALF_EVEN);
	}
	public void setTuiKuanSumAmt(BigDecimal value) { this.tuiKuanSumAmt = value; }

	private Boolean applyPayFlag;
	@Basic@Column(name="ApplyPayFlag")
	public Boolean getApplyPayFlag(){ 
		// Unset reads as false.
		if( applyPayFlag==null ) return false;
		return applyPayFlag; 
	}
	public void setApplyPayFlag(Boolean text) { this.applyPayFlag = text; }

	private BigDecimal jieSuanSumAmt;
	@Basic@Column(name="JieSuanSumAmt",precision=19,scale=10)
	public BigDecimal getJieSuanSumAmt() {
		// The column allows 19 digits in total, 10 of them after the point, and the getter matches
		// that scale. For example, 4 reads as 4.0000000000.
		if( jieSuanSumAmt==null ) return BigDecimal.ZERO;
		return jieSuanSumAmt.setScale(10,BigDecimal.ROUND_HALF_EVEN);
	}
	public void setJieSuanSumAmt(BigDecimal value) { this.jieSuanSumAmt = value; }
	
	private BigDecimal weiJieSuanAmt;
	@Basic@Column(name="WeiJieSuanAmt",precision=19,scale=10)
	public BigDecimal getWeiJieSuanAmt() {
		// Null gives zero. Nothing here derives this amount from the other sums.
		if( weiJieSuanAmt==null ) return BigDecimal.ZERO;
		return weiJieSuanAmt.setScale(10,BigDecimal.ROUND_HALF_EVEN);
	}
	public void setWeiJieSuanAmt(BigDecimal value) { this.weiJieSuanAmt = value; }

	private Boolean settleFlag;
	@Basic@Column(name="SettleFlag")
	public Boolean getSettleFlag(){ 
		// Null is reported as false, so the getter never returns null.
		if( settleFlag==null ) return false;
		return settleFlag; 
	}
	public void setSettleFlag(Boolean text) { this.settleFlag = text; }
	
	private Integer isUpdateUpg;
	@Basic@Column(name="IsUpdateUpg")
	public Integer getIsUpdateUpg(){ 
		return isUpdateUpg; 
	}
	public void setIsUpdateUpg(Integer text) { this.isUpdateUpg = text; }

	private String zzjgIDUpg;
	@Basic@Column(name="ZzjgIDUpg")
	public String getZzjgIDUpg() { return zzjgIDUpg; }
	public void setZzjgIDUpg(String text) { this.zzjgIDUpg = text; }

	private Timestamp updateTimeUpg;
	@Basic@Column(name="UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() { return updateTimeUpg; }
	public void setUpdateTimeUpg(Timestamp text) { this.updateTimeUpg = text; }

	private Integer pidUpg;
	/**
	 * A plain Integer column that is not generated and plays no part in equals or hashCode.
	 */
	@Basic@Column(name="PidUpg")
	public Integer getPidUpg() { return pidUpg; }
	public void setPidUpg(Integer id) { this.pidUpg = id; }
	
	@Transient
	public String getDspName() {
		// A null ID returns Name unchanged, possibly null. Otherwise ID "U2" and Name "Plan" give
		// "(U2)Plan".
		if( getID()==null ) return getName();
		return String.format("(%s)%s", getID(),getName());
	}

	public boolean equals(Object obj) {
		// A null argument or another type returns false immediately. A match needs both PIDs to be
		// non-null and equal.
		if( ( obj instanceof RC_CardFuKuanShenQingMasterUpg )==false )
			return false;
		Integer idThis = getPID();
		Integer idObj = ((RC_CardFuKuanShenQingMasterUpg) obj).getPID();

		if (idThis != null && idObj != null) {
			return idThis.equals(idObj);
		}
		return false;
	}

	public int hashCode() {
		Integer idThis = getPID();
		// While PID is null the identity hash is used. After that the PID value itself is the
		// hash.
		if( idThis!=null ) return idThis;
		return super.hashCode();
	}
}
