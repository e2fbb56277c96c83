/*
 * Maps one database row as a JPA entity that uses property access, so the provider reads and
 * writes columns through the annotated getters and setters, not through the fields. Getters do
 * more than return fields: the two BigDecimal getters turn null into zero and round to ten decimal
 * places, and the Boolean getters turn null into false. Because the provider reads through these
 * getters, those defaults are also what gets written on flush. A transient display name joins the
 * code column and the name column. Equality and hashing rest only on the database-generated PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class CaiPingZuoFaTemp 
{ 
	/**
	 * The fields hold raw values, which may be null; because mapping annotations sit on getters,
	 * callers and the provider both see the normalised values from the getters.
	 */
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
	
	public void setPID(Integer pID) {
		this.PID = pID;
	}
	
	/**
	 * With IDENTITY, the database assigns PID during the insert, so PID stays null until the
	 * entity is flushed, and the provider then stores it through setPID.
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
		// A null amount reads as BigDecimal.ZERO, whose scale is 0 rather than 10. Compare results
		// with compareTo, not equals, because ZERO.equals(0E-10) is false.
		if (JiaGe == null) {
			return BigDecimal.ZERO;
		}
		// Rounds to the column scale of 10 using banker's rounding: 0.12345678915 becomes
		// 0.1234567892 and 0.12345678905 becomes 0.1234567890. Values with fewer decimals are
		// padded, so 2.5 becomes 2.5000000000.
		return JiaGe.setScale(10,BigDecimal.ROUND_HALF_EVEN);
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
		// Null reads as false, and since the provider reads through this getter, an unset flag is
		// written as false rather than NULL; the other Boolean getters here follow the same rule.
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
		// Integer getters such as this one have no default and pass null through, unlike the
		// Boolean and BigDecimal getters.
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
	
	@Transient
	public String getDspName() {
		// Not mapped to a column. If the code column is null, the result is just the name, which
		// may itself be null. Otherwise code "A1" and name "Soup" give "(A1)Soup", and a null name
		// with code "A1" gives "(A1)null".
		if (getCaiPingZuoFaID() == null) {
			return getCaiPingZuoFaName();
		}
		
		return String.format("(%s)%s" , getCaiPingZuoFaID(), getCaiPingZuoFaName());
	}

	@Override
	public boolean equals(Object obj) {
		// An instance equals itself; otherwise two instances are equal only when both PIDs are
		// non-null and match, so an unsaved instance equals nothing but itself.
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CaiPingZuoFaTemp)) {
			return false;
		}
		
		Integer pid1= this.getPID();
		Integer pid2 = ((CaiPingZuoFaTemp)obj).getPID();
		if (pid1 == null || pid2 == null) {
			return false;
		}
		
		return pid1.equals(pid2);
	}

	@Override
	public int hashCode() {
		// Hashes to the PID once it is set and to the identity hash before that, so the hash code
		// changes when insert assigns the PID; this keeps hashCode consistent with equals, where
		// only a set PID counts.
		Integer pid = this.getPID();
		if (pid != null) {
			return pid;
		}
		
		return super.hashCode();
	}
	
	
}
