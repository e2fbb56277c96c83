/*
 * Maps one table row to a JPA entity whose mapping annotations sit on the getters, so the
 * persistence provider reads and writes every column through these accessors rather than through
 * the fields. Identity rests on the database-generated PID: equals and hashCode compare it once it
 * is set and fall back to object identity before that. Each BigDecimal getter turns null into zero
 * and otherwise rescales to ten decimal places with half-even rounding, so callers and the
 * provider both see normalized amounts. String and Integer getters return the stored value
 * unchanged, null included, and getDspName is derived, not stored.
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
public class ShangPingBianDongDanTemp {
	/**
	 * Primary key, null until the provider inserts the row; the setter lets the provider fill in
	 * the generated value after insert and on load.
	 */
	private Integer pID;
	public void setPID(Integer pID) {
		this.pID = pID;
	}
	@Id
	@GeneratedValue( strategy = GenerationType.IDENTITY )
	@Column( name = "PID" )
	public Integer getPID() {
		return this.pID;
	}
	
	/**
	 * A separate nullable Integer column next to the key; nothing here ties it to PID, and it
	 * takes no part in equals or hashCode.
	 */
	private Integer pIDTmp;
	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}
	@Basic
	@Column( name = "PIDTmp" )
	public Integer getPIDTmp() {
		return this.pIDTmp;
	}
	
	@Transient
	public String getDspName() {
		if ( this.getID() == null )
			return this.getName();
		else
			return String.format("(%s)%s", this.getID(), this.getName());
	}

	/**
	 * The instanceof check rejects null and foreign types, and it lets a subclass instance equal a
	 * plain instance when the PIDs match.
	 */
	@Override
	public boolean equals(Object obj) {
		if ( !(obj instanceof ShangPingBianDongDanTemp) )
			return false;

		// Both keys are read through getPID rather than the field, so a subclass that overrides
		// the getter is honoured.
		Integer _thisID = this.getPID();
		Integer _objID = ((ShangPingBianDongDanTemp)obj).getPID();
		// When either PID is null only the same instance matches, so unsaved instances never match
		// each other by value.
		if ( _thisID == null || _objID == null )
			return this == obj;
		else
			return _thisID.equals( _objID );
	}
	
	/**
	 * Kept consistent with equals: equal PIDs give equal hashes, for example PID 42 hashes to 42
	 * by unboxing. An instance without a PID uses the identity hash, which matches its
	 * identity-only equality. The hash changes once the database assigns PID, so an unsaved
	 * instance put into a hash-based collection stays filed under its old hash after saving.
	 */
	@Override
	public int hashCode() {
		Integer _thisID = this.getPID();
		if ( _thisID == null )
			return super.hashCode();
		else
			return _thisID;
	}
	
	/**
	 * Business code used within this class only by getDspName; it plays no part in equality, so
	 * two instances with the same ID but different PIDs are not equal.
	 */
	private String iD;
	public void setID(String iD) {
		this.iD = iD;
	}
	@Basic
	@Column( name = "ID" )
	public String getID() {
		return this.iD;
	}

	private String name;
	public void setName(String name) {
		this.name = name;
	}
	@Basic
	@Column( name = "Name" )
	public String getName() {
		return this.name;
	}
	
	/**
	 * Integer columns get no default: unlike the BigDecimal getters, a null here reaches callers
	 * and the database as null, so unboxing it needs a null check first.
	 */
	private Integer cangKuYeWuDan;
	public void setCangKuYeWuDan(Integer cangKuYeWuDan) {
		this.cangKuYeWuDan = cangKuYeWuDan;
	}
	@Basic
	@Column( name = "CangKuYeWuDan" )
	public Integer getCangKuYeWuDan() {
		return this.cangKuYeWuDan;
	}
	
	private String daLeiID;
	public void setDaLeiID(String daLeiID) {
		this.daLeiID = daLeiID;
	}
	@Basic
	@Column( name = "DaLeiID" )
	public String getDaLeiID() {
		return this.daLeiID;
	}


	private String daLeiName;
	public void setDaLeiName(String daLeiName) {
		this.daLeiName = daLeiName;
	}
	@Basic
	@Column( name = "DaLeiName" )
	public String getDaLeiName() {
		return this.daLeiName;
	}

	private String xiaoLeiID;
	public void setXiaoLeiID(String xiaoLeiID) {
		this.xiaoLeiID = xiaoLeiID;
	}
	@Basic
	@Column( name = "XiaoLeiID" )
	public String getXiaoLeiID() {
		return this.xiaoLeiID;
	}


	private String xiaoLeiName;
	public void setXiaoLeiName(String xiaoLeiName) {
		this.xiaoLeiName = xiaoLeiName;
	}
	@Basic
	@Column( name = "XiaoLeiName" )
	public String getXiaoLeiName() {
		return this.xiaoLeiName;
	}
	
	private String shangPingHao;
	public void setShangPingHao(String shangPingHao) {
		this.shangPingHao = shangPingHao;
	}
	@Basic
	@Column( name = "ShangPingHao" )
	public String getShangPingHao() {
		return this.shangPingHao;
	}


	private String shangPingMing;
	public void setShangPingMing(String shangPingMing) {
		this.shangPingMing = shangPingMing;
	}
	@Basic
	@Column( name = "ShangPingMing" )
	public String getShangPingMing() {
		return this.shangPingMing;
	}


	private String guiGe;
	public void setGuiGe(String guiGe) {
		this.guiGe = guiGe;
	}
	@Basic
	@Column( name = "GuiGe" )
	public String getGuiGe() {
		return this.guiGe;
	}
	
	
	private String danWei;
	public void setDanWei(String danWei) {
		this.danWei = danWei;
	}
	@Basic
	@Column( name = "DanWei" )
	public String getDanWei() {
		return this.danWei;
	}
	

	/**
	 * This is the first of the decimal amounts; every BigDecimal property in the class repeats the
	 * same pattern of a plain setter and a getter that defaults to zero and rounds to scale 10.
	 */
	private BigDecimal daoHuoShuLiang;
	public void setDaoHuoShuLiang(BigDecimal daoHuoShuLiang) {
		this.daoHuoShuLiang = daoHuoShuLiang;
	}
	/**
	 * Precision 19 with scale 10 leaves nine digits before the decimal point in a column generated
	 * from this mapping, so a value of 1,000,000,000 or more does not fit.
	 */
	@Basic
	@Column( name = "DaoHuoShuLiang", scale = 10, precision = 19 )
	public BigDecimal getDaoHuoShuLiang() {
		// Returning BigDecimal.ZERO instead of null means the provider writes 0 for an unset
		// amount, and a later read brings back zero, so null and zero cannot be told apart after a
		// round trip. BigDecimal.ZERO has scale 0 while other values come back with scale 10, so
		// compare amounts with compareTo: 0 and 0.0000000000 differ under equals.
		if ( this.daoHuoShuLiang == null ) {
			return BigDecimal.ZERO;
		}
		// setScale returns a new value and leaves the field untouched, so each call rounds again
		// from the stored value. 1.23456789015 becomes 1.2345678902 because the tenth digit 1 is
		// odd and rounds up to even. 1.23456789025 also becomes 1.2345678902, since 2 is already
		// even. 2.5 is padded to 2.5000000000.
		return this.daoHuoShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	

	private BigDecimal shuLiangHe;
	public void setShuLiangHe(BigDecimal shuLiangHe) {
		this.shuLiangHe = shuLiangHe;
	}
	@Basic
	@Column( name = "ShuLiangHe", scale = 10, precision = 19 )
	public BigDecimal getShuLiangHe() {
		if ( this.shuLiangHe == null ) {
			return BigDecimal.ZERO;
		}
		return this.shuLiangHe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	

	private BigDecimal danJia;
	public void setDanJia(BigDecimal danJia) {
		this.danJia = danJia;
	}
	@Basic
	@Column( name = "DanJia", scale = 10, precision = 19 )
	public BigDecimal getDanJia() {
		if ( this.danJia == null ) {
			return BigDecimal.ZERO;
		}
		return this.danJia.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	

	private BigDecimal jinE;
	public void setJinE(BigDecimal jinE) {
		this.jinE = jinE;
	}
	@Basic
	@Column( name = "JinE", scale = 10, precision = 19 )
	public BigDecimal getJinE() {
		if ( this.jinE == null ) {
			return BigDecimal.ZERO;
		}
		return this.jinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	

	private String jiBenDanWei;
	public void setJiBenDanWei(String jiBenDanWei) {
		this.jiBenDanWei = jiBenDanWei;
	}
	@Basic
	@Column( name = "JiBenDanWei" )
	public String getJiBenDanWei() {
		return this.jiBenDanWei;
	}
	
	
	private BigDecimal jiBenShuLiang;
	public void setJiBenShuLiang(BigDecimal jiBenShuLiang) {
		this.jiBenShuLiang = jiBenShuLiang;
	}
	@Basic
	@Column( name = "JiBenShuLiang", scale = 10, precision = 19 )
	public BigDecimal getJiBenShuLiang() {
		if ( this.jiBenShuLiang == null ) {
			return BigDecimal.ZERO;
		}
		return this.jiBenShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	

	private BigDecimal jiBenDanJia;
	public void setJiBenDanJia(BigDecimal jiBenDanJia) {
		this.jiBenDanJia = jiBenDanJia;
	}
	@Basic
	@Column( name = "JiBenDanJia", scale = 10, precision = 19 )
	public BigDecimal getJiBenDanJia() {
		if ( this.jiBenDanJia == null ) {
			return BigDecimal.ZERO;
		}
		return this.jiBenDanJia.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

		/**
		 * No amount here is checked for sign; a negative value passes through the getter rounded
		 * but otherwise unchanged.
		 */
		private BigDecimal shiPanShuLiang;
	public void setShiPanShuLiang(BigDecimal shiPanShuLiang) {
		this.shiPanShuLiang = shiPanShuLiang;
	}
	@Basic
	@Column( name = "ShiPanShuLiang", scale = 10, precision = 19 )
	public BigDecimal getShiPanShuLiang() {
		if ( this.shiPanShuLiang == null ) {
			return BigDecimal.ZERO;
		}
		return this.shiPanShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	
	private BigDecimal kuCunShuLiang;
	public void setKuCunShuLiang(BigDecimal kuCunShuLiang) {
		this.kuCunShuLiang = kuCunShuLiang;
	}
	@Basic
	@Column( name = "KuCunShuLiang", scale = 10, precision = 19 )
	public BigDecimal getKuCunShuLiang() {
		if ( this.kuCunShuLiang == null ) {
			return BigDecimal.ZERO;
		}
		return this.kuCunShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	
	private String beiZhu;
	public void setBeiZhu(String beiZhu) {
		this.beiZhu = beiZhu;
	}
	@Basic
	@Column( name = "BeiZhu" )
	public String getBeiZhu() {
		return this.beiZhu;
	}
	
	
	private String tiaoMa;
	public void setTiaoMa(String tiaoMa) {
		this.tiaoMa = tiaoMa;
	}
	@Basic
	@Column( name = "TiaoMa" )
	public String getTiaoMa() {
		return this.tiaoMa;
	}

	
	/**
	 * OldPrice and NewPrice are independent columns; no code here derives one from the other or
	 * from DanJia.
	 */
	private BigDecimal oldPrice;
	public void setOldPrice(BigDecimal oldPrice) {
		this.oldPrice = oldPrice;
	}
	@Basic
	@Column( name = "OldPrice", scale = 10, precision = 19 )
	public BigDecimal getOldPrice() {
		if ( this.oldPrice == null ) {
			return BigDecimal.ZERO;
		}
		return this.oldPrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	

	private BigDecimal newPrice;
	public void setNewPrice(BigDecimal newPrice) {
		this.newPrice = newPrice;
	}
	@Basic
	@Column( name = "NewPrice", scale = 10, precision = 19 )
	public BigDecimal getNewPrice() {
		if ( this.newPrice == null ) {
			return BigDecimal.ZERO;
		}
		return this.newPrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

		/**
		 * This plain Integer column is null-preserving, and nothing here links it to the CK
		 * amounts that follow; each of those is set and rounded on its own.
		 */
		private Integer cangKu;
	public void setCangKu(Integer cangKu) {
		this.cangKu = cangKu;
	}
	@Basic
	@Column( name = "CangKu" )
	public Integer getCangKu() {
		return this.cangKu;
	}


	/**
	 * The CK quantity and amount values are stored as given: no getter derives CKJieCunSL or
	 * CKJieCunJE from the other CK values, so any relation among them is kept by whoever sets
	 * them.
	 */
	private BigDecimal cKQiChuSL;
	public void setCKQiChuSL(BigDecimal cKQiChuSL) {
		this.cKQiChuSL = cKQiChuSL;
	}
	@Basic
	@Column( name = "CKQiChuSL", scale = 10, precision = 19 )
	public BigDecimal getCKQiChuSL() {
		if ( this.cKQiChuSL == null ) {
			return BigDecimal.ZERO;
		}
		return this.cKQiChuSL.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}


	private BigDecimal cKQiChuJE;
	public void setCKQiChuJE(BigDecimal cKQiChuJE) {
		this.cKQiChuJE = cKQiChuJE;
	}
	@Basic
	@Column( name = "CKQiChuJE", scale = 10, precision = 19 )
	public BigDecimal getCKQiChuJE() {
		if ( this.cKQiChuJE == null ) {
			return BigDecimal.ZERO;
		}
		return this.cKQiChuJE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	

	private BigDecimal cKShouRuSL;
	public void setCKShouRuSL(BigDecimal cKShouRuSL) {
		this.cKShouRuSL = cKShouRuSL;
	}
	@Basic
	@Column( name = "CKShouRuSL", scale = 10, precision = 19 )
	public BigDecimal getCKShouRuSL() {
		if ( this.cKShouRuSL == null ) {
			return BigDecimal.ZERO;
		}
		return this.cKShouRuSL.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}


	private BigDecimal cKShouRuJE;
	public void setCKShouRuJE(BigDecimal cKShouRuJE) {
		this.cKShouRuJE = cKShouRuJE;
	}
	@Basic
	@Column( name = "CKShouRuJE", scale = 10, precision = 19 )
	public BigDecimal getCKShouRuJE() {
		if ( this.cKShouRuJE == null ) {
			return BigDecimal.ZERO;
		}
		return this.cKShouRuJE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	

	private BigDecimal cKFaChuSL;
	public void setCKFaChuSL(BigDecimal cKFaChuSL) {
		this.cKFaChuSL = cKFaChuSL;
	}
	@Basic
	@Column( name = "CKFaChuSL", scale = 10, precision = 19 )
	public BigDecimal getCKFaChuSL() {
		if ( this.cKFaChuSL == null ) {
			return BigDecimal.ZERO;
		}
		return this.cKFaChuSL.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}


	private BigDecimal cKFaChuJE;
	public void setCKFaChuJE(BigDecimal cKFaChuJE) {
		this.cKFaChuJE = cKFaChuJE;
	}
	@Basic
	@Column( name = "CKFaChuJE", scale = 10, precision = 19 )
	public BigDecimal getCKFaChuJE() {
		if ( this.cKFaChuJE == null ) {
			return BigDecimal.ZERO;
		}
		return this.cKFaChuJE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	

	private BigDecimal cKJieCunSL;
	public void setCKJieCunSL(BigDecimal cKJieCunSL) {
		this.cKJieCunSL = cKJieCunSL;
	}
	@Basic
	@Column( name = "CKJieCunSL", scale = 10, precision = 19 )
	public BigDecimal getCKJieCunSL() {
		if ( this.cKJieCunSL == null ) {
			return BigDecimal.ZERO;
		}
		return this.cKJieCunSL.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}


	private BigDecimal cKJieCunJE;
	public void setCKJieCunJE(BigDecimal cKJieCunJE) {
		this.cKJieCunJE = cKJieCunJE;
	}
	@Basic
	@Column( name = "CKJieCunJE", scale = 10, precision = 19 )
	public BigDecimal getCKJieCunJE() {
		if ( this.cKJieCunJE == null ) {
			return BigDecimal.ZERO;
		}
		return this.cKJieCunJE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/**
	 * Same shape as CangKu, this time for the BM group: a null-preserving Integer followed by
	 * amounts that default to zero and round to scale 10.
	 */
	private Integer buMen;
	public void setBuMen(Integer buMen) {
		this.buMen = buMen;
	}
	@Basic
	@Column( name = "BuMen" )
	public Integer getBuMen() {
		return this.buMen;
	}


	/**
	 * As with the CK group, no BM value is computed from another here; each value is set and
	 * rounded independently.
	 */
	private BigDecimal bMQiChuSL;
	public void setBMQiChuSL(BigDecimal bMQiChuSL) {
		this.bMQiChuSL = bMQiChuSL;
	}
	@Basic
	@Column( name = "BMQiChuSL", scale = 10, precision = 19 )
	public BigDecimal getBMQiChuSL() {
		if ( this.bMQiChuSL == null ) {
			return BigDecimal.ZERO;
		}
		return this.bMQiChuSL.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}


	private BigDecimal bMQiChuJE;
	public void setBMQiChuJE(BigDecimal bMQiChuJE) {
		this.bMQiChuJE = bMQiChuJE;
	}
	@Basic
	@Column( name = "BMQiChuJE", scale = 10, precision = 19 )
	public BigDecimal getBMQiChuJE() {
		if ( this.bMQiChuJE == null ) {
			return BigDecimal.ZERO;
		}
		return this.bMQiChuJE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	

	private BigDecimal bMShouRuSL;
	public void setBMShouRuSL(BigDecimal bMShouRuSL) {
		this.bMShouRuSL = bMShouRuSL;
	}
	@Basic
	@Column( name = "BMShouRuSL", scale = 10, precision = 19 )
	public BigDecimal getBMShouRuSL() {
		if ( this.bMShouRuSL == null ) {
			return BigDecimal.ZERO;
		}
		return this.bMShouRuSL.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}


	private BigDecimal bMShouRuJE;
	public void setBMShouRuJE(BigDecimal bMShouRuJE) {
		this.bMShouRuJE = bMShouRuJE;
	}
	@Basic
	@Column( name = "BMShouRuJE", scale = 10, precision = 19 )
	public BigDecimal getBMShouRuJE() {
		if ( this.bMShouRuJE == null ) {
			return BigDecimal.ZERO;
		}
		return this.bMShouRuJE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	

	private BigDecimal bMFaChuSL;
	public void setBMFaChuSL(BigDecimal bMFaChuSL) {
		this.bMFaChuSL = bMFaChuSL;
	}
	@Basic
	@Column( name = "BMFaChuSL", scale = 10, precision = 19 )
	public BigDecimal getBMFaChuSL() {
		if ( this.bMFaChuSL == null ) {
			return BigDecimal.ZERO;
		}
		return this.bMFaChuSL.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}


	private BigDecimal bMFaChuJE;
	public void setBMFaChuJE(BigDecimal bMFaChuJE) {
		this.bMFaChuJE = bMFaChuJE;
	}
	@Basic
	@Column( name = "BMFaChuJE", scale = 10, precision = 19 )
	public BigDecimal getBMFaChuJE() {
		if ( this.bMFaChuJE == null ) {
			return BigDecimal.ZERO;
		}
		return this.bMFaChuJE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}


	private BigDecimal bMJieCunSL;
	public void setBMJieCunSL(BigDecimal bMJieCunSL) {
		this.bMJieCunSL = bMJieCunSL;
	}
	@Basic
	@Column( name = "BMJieCunSL", scale = 10, precision = 19 )
	public BigDecimal getBMJieCunSL() {
		if ( this.bMJieCunSL == null ) {
			return BigDecimal.ZERO;
		}
		return this.bMJieCunSL.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}


	private BigDecimal bMJieCunJE;
	public void setBMJieCunJE(BigDecimal bMJieCunJE) {
		this.bMJieCunJE = bMJieCunJE;
	}
	@Basic
	@Column( name = "BMJieCunJE", scale = 10, precision = 19 )
	public BigDecimal getBMJieCunJE() {
		if ( this.bMJieCunJE == null ) {
			return BigDecimal.ZERO;
		}
		return this.bMJieCunJE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	
	private String comment;
	public void setComment( String comment ) {
		this.comment = comment;
	}
	@Basic
	@Column( name = "Comment" )
	public String getComment() {
		return this.comment;
	}
	

	/**
	 * This last mapped column is an Integer like CangKu and BuMen, so a null is stored as null,
	 * not as zero.
	 */
	private Integer chengPing;
	public void setChengPing( Integer chengPing ) {
		this.chengPing = chengPing;
	}
	@Basic
	@Column( name = "ChengPing" )
	public Integer getChengPing() {
		return this.chengPing;
	}
}
