/*
 * Maps one database row as a JPA entity. It carries the same columns and the same getter behaviour
 * as CaiPingZuoFaTemp, plus four extra columns whose names end in Upg. Mapping annotations sit on
 * the getters, so the provider uses property access, and the null-to-zero and null-to-false
 * defaults in the getters are what it persists. The four extra columns are plain pass-through
 * values with no defaults. A transient display name and PID-based equality work exactly as in the
 * other entity.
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
public class CaiPingZuoFaUpg { 
	private Integer PID;
	private Integer PIDTmp;
	private String CaiPingZuoFaID;
	private String CaiPingZuoFaName;
	private Integer LeiBie;
	private Integer CaiDaLei;
	private Integer CaiLei;
	private Integer CaiP;
	private String PingYing;
	private BigDecimal JiaGe;
	private BigDecimal ChengBenJiaGe;
	private Boolean ShiFuoChenYuShuLiang;
	private Boolean MulSelfAmount;
	private Integer BuMen;
	private Integer ChuPingBuMen;
	private Boolean CanYiDaZhe;
	private Boolean ShouQiFuWuWei;
	private Integer BeiDianCiShu;
	private String Unit;
	private String BiHua;
	private String CaiPingZuoFaName2;
	private String CaiPingZuoFaName3;
	private Boolean IsBenDi;
	private Boolean UploadToWX;
	/**
	 * The fields from here on exist only in this class. Their getters return stored values
	 * unchanged, so each of them may read back as null.
	 */
	private Integer IsUpdateUpg;
	private String ZzjgIDUpg;
	private Timestamp UpdateTimeUpg;
	private Integer PidUpg;
	
	public void setPID(Integer pID) {
		this.PID = pID;
	}
	
	/**
	 * PID is generated by the database on insert; it is null on a new instance until flush, after
	 * which the provider writes the assigned key through setPID.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		return this.PID;
	}
	
	public void setPIDTmp(Integer pIDTmp) {
		this.PIDTmp = pIDTmp;
	}
	
	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return this.PIDTmp;
	}
	
	public void setCaiPingZuoFaID(String caiPingZuoFaID) {
		this.CaiPingZuoFaID = caiPingZuoFaID;
	}
	
	@Basic
	@Column(name = "CaiPingZuoFaID")
	public String getCaiPingZuoFaID() {
		return this.CaiPingZuoFaID;
	}
	
	public void setCaiPingZuoFaName(String caiPingZuoFaName) {
		this.CaiPingZuoFaName = caiPingZuoFaName;
	}
	
	@Basic
	@Column(name = "CaiPingZuoFaName")
	public String getCaiPingZuoFaName() {
		return this.CaiPingZuoFaName;
	}
	
	public void setLeiBie(Integer leiBie) {
		this.LeiBie = leiBie;
	}
	
	@Basic
	@Column(name = "LeiBie")
	public Integer getLeiBie() {
		return this.LeiBie;
	}
	
	public void setCaiDaLei(Integer caiDaLei) {
		this.CaiDaLei = caiDaLei;
	}
	
	@Basic
	@Column(name = "CaiDaLei")
	public Integer getCaiDaLei() {
		return this.CaiDaLei;
	}
	
	public void setCaiLei(Integer caiLei) {
		this.CaiLei = caiLei;
	}
	
	@Basic
	@Column(name = "CaiLei")
	public Integer getCaiLei() {
		return this.CaiLei;
	}
	
	public void setCaiP(Integer caiP) {
		this.CaiP = caiP;
	}
	
	@Basic
	@Column(name = "CaiP")
	public Integer getCaiP() {
		return this.CaiP;
	}
	
	public void setPingYing(String pingYing) {
		this.PingYing = pingYing;
	}
	
	@Basic
	@Column(name = "PingYing")
	public String getPingYing() {
		return this.PingYing;
	}
	
	public void setJiaGe(BigDecimal jiaGe) {
		JiaGe = jiaGe;
	}
	
	@Basic
	@Column(name = "JiaGe" , precision = 19 , scale = 10)
	public BigDecimal getJiaGe() {
		// Null reads as BigDecimal.ZERO with scale 0, so an unset amount is persisted as zero
		// rather than NULL. Callers should compare results with compareTo, because equals also
		// compares scale.
		if (JiaGe == null) {
			return BigDecimal.ZERO;
		}
		// setScale(10, HALF_EVEN) matches the column's scale of 10, so 3.14159265358979 reads as
		// 3.1415926536 and 7 reads as 7.0000000000; ties go to the even digit.
		return JiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	public void setChengBenJiaGe(BigDecimal chengBenJiaGe) {
		ChengBenJiaGe = chengBenJiaGe;
	}
	
	@Basic
	@Column(name = "ChengBenJiaGe" , precision = 19 , scale = 10)
	public BigDecimal getChengBenJiaGe() {
		if (ChengBenJiaGe == null) {
			return BigDecimal.ZERO;
		}
		return ChengBenJiaGe.setScale(10,BigDecimal.ROUND_HALF_EVEN);
	}
	
	public void setShiFuoChenYuShuLiang(Boolean shiFuoChenYuShuLiang) {
		ShiFuoChenYuShuLiang = shiFuoChenYuShuLiang;
	}
	
	@Basic
	@Column(name = "ShiFuoChenYuShuLiang")
	public Boolean getShiFuoChenYuShuLiang() {
		// Null is reported as false, and because the provider reads through the getter, false is
		// what gets stored; every Boolean getter in this class does the same.
		if (ShiFuoChenYuShuLiang == null) {
			return false;
		}
		return ShiFuoChenYuShuLiang;
	}
	
	public void setMulSelfAmount(Boolean mulSelfAmount) {
		MulSelfAmount = mulSelfAmount;
	}
	
	@Basic
	@Column(name = "MulSelfAmount")
	public Boolean getMulSelfAmount() {
		if (MulSelfAmount == null) {
			return false;
		}
		return MulSelfAmount;
	}
	
	public void setBuMen(Integer buMen) {
		BuMen = buMen;
	}
	
	@Basic
	@Column(name = "BuMen")
	public Integer getBuMen() {
		return BuMen;
	}
	
	public void setChuPingBuMen(Integer chuPingBuMen) {
		ChuPingBuMen = chuPingBuMen;
	}
	
	@Basic
	@Column(name = "ChuPingBuMen")
	public Integer getChuPingBuMen() {
		return ChuPingBuMen;
	}
	
	public void setCanYiDaZhe(Boolean canYiDaZhe) {
		CanYiDaZhe = canYiDaZhe;
	}
	
	@Basic
	@Column(name = "CanYiDaZhe")
	public Boolean getCanYiDaZhe() {
		if (CanYiDaZhe == null) {
			return false;
		}
		return CanYiDaZhe;
	}
	
	public void setShouQiFuWuWei(Boolean shouQiFuWuWei) {
		ShouQiFuWuWei = shouQiFuWuWei;
	}
	
	@Basic
	@Column(name = "ShouQiFuWuWei")
	public Boolean getShouQiFuWuWei() {
		if (ShouQiFuWuWei == null) {
			return false;
		}
		return ShouQiFuWuWei;
	}
	
	public void setBeiDianCiShu(Integer beiDianCiShu) {
		BeiDianCiShu = beiDianCiShu;
	}
	
	@Basic
	@Column(name = "BeiDianCiShu")
	public Integer getBeiDianCiShu() {
		return BeiDianCiShu;
	}
	
	public void setUnit(String unit) {
		Unit = unit;
	}
	
	@Basic
	@Column(name = "Unit")
	public String getUnit() {
		return Unit;
	}
	
	public void setBiHua(String biHua) {
		BiHua = biHua;
	}
	
	@Basic
	@Column(name = "BiHua")
	public String getBiHua() {
		return BiHua;
	}
	
	public void setCaiPingZuoFaName2(String caiPingZuoFaName2) {
		CaiPingZuoFaName2 = caiPingZuoFaName2;
	}
	
	@Basic
	@Column(name = "CaiPingZuoFaName2")
	public String getCaiPingZuoFaName2() {
		return CaiPingZuoFaName2;
	}
	
	public void setCaiPingZuoFaName3(String caiPingZuoFaName3) {
		CaiPingZuoFaName3 = caiPingZuoFaName3;
	}
	
	@Basic
	@Column(name = "CaiPingZuoFaName3")
	public String getCaiPingZuoFaName3() {
		return CaiPingZuoFaName3;
	}
	
	public void setIsBenDi(Boolean isBenDi) {
		IsBenDi = isBenDi;
	}
	
	@Basic
	@Column(name = "IsBenDi")
	public Boolean getIsBenDi() {
		if (IsBenDi == null) {
			return false;
		}
		return IsBenDi;
	}
	
	public void setUploadToWX(Boolean uploadToWX) {
		UploadToWX = uploadToWX;
	}
	
	@Basic
	@Column(name = "UploadToWX")
	public Boolean getUploadToWX() {
		if (UploadToWX == null) {
			return false;
		}
		return UploadToWX;
	}
	
	public void setIsUpdateUpg(Integer isUpdateUpg) {
		IsUpdateUpg = isUpdateUpg;
	}
	
	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		// Unlike the Boolean columns, this Integer has no default and returns null when unset.
		return IsUpdateUpg;
	}
	
	public void setZzjgIDUpg(String zzjgIDUpg) {
		ZzjgIDUpg = zzjgIDUpg;
	}
	
	@Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return ZzjgIDUpg;
	}
	
	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
		UpdateTimeUpg = updateTimeUpg;
	}
	
	@Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {
		// Mapped through java.sql.Timestamp, so the value keeps fractional seconds down to
		// nanoseconds, subject to what the column type can store; it is null until set.
		return UpdateTimeUpg;
	}
	
	public void setPidUpg(Integer pidUpg) {
		PidUpg = pidUpg;
	}
	
	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() {
		return PidUpg;
	}
	
	@Transient
	public String getDspName() {
		// Transient, so it is never persisted. A null code returns only the name; otherwise
		// String.format builds "(code)name", for example "(B7)Rice", with a null name printed as
		// "null".
		if (getCaiPingZuoFaID() == null) {
			return getCaiPingZuoFaName();
		}
		
		return String.format("(%s)%s" , getCaiPingZuoFaID(), getCaiPingZuoFaName());
	}

	@Override
	public boolean equals(Object obj) {
		// Equality depends only on PID, and both PIDs must be non-null and equal. Instances still
		// awaiting insert are therefore never equal to any other instance.
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CaiPingZuoFaUpg)) {
			return false;
		}
		
		Integer pid1= this.getPID();
		Integer pid2 = ((CaiPingZuoFaUpg)obj).getPID();
		if (pid1 == null || pid2 == null) {
			return false;
		}
		
		return pid1.equals(pid2);
	}

	@Override
	public int hashCode() {
		// Uses the PID as the hash once it exists and the identity hash before insert, so the
		// value changes when the database assigns the key. A hashed collection that holds an
		// unsaved instance will not find it again after the insert.
		Integer pid = this.getPID();
		if (pid != null) {
			return pid;
		}
		
		return super.hashCode();
	}
	
	
}
