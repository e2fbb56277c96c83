/*
 * Maps one table row to a JPA entity whose state is read and written through its getters and
 * setters. Each BigDecimal getter turns a null field into zero and otherwise rounds to 10 decimal
 * places with half-even rounding, so callers and the persistence provider never see a null amount.
 * The String, Integer and Timestamp getters return their fields as stored. getDspName builds a
 * display label from the ID and Name columns and is not persisted. Equality rests on the generated
 * PID alone, and hashCode is one constant for the class, so it cannot shift when PID is assigned.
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
public class ShangPingBianDongDanUpg
{
	/**
	 * Null until the database's identity column supplies a value on insert.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private Integer cangKuYeWuDan;
	private String daLeiID;
	private String daLeiName;
	private String xiaoLeiID;
	private String xiaoLeiName;
	private String shangPingHao;
	private String shangPingMing;
	private String guiGe;
	private String danWei;
	private BigDecimal daoHuoShuLiang;
	private BigDecimal shuLiangHe;
	private BigDecimal danJia;
	private BigDecimal jinE;
	private String jiBenDanWei;
	private BigDecimal jiBenShuLiang;
	private BigDecimal jiBenDanJia;
	private BigDecimal shiPanShuLiang;
	private BigDecimal kuCunShuLiang;
	private String beiZhu;
	private String tiaoMa;
	private BigDecimal oldPrice;
	private BigDecimal newPrice;

	/**
	 * An Integer column, not a relation, followed by eight amounts whose getters use the same
	 * null-to-zero and 10-place rounding as the other BigDecimal fields.
	 */
	private Integer cangKu;
	private BigDecimal cKQiChuSL;
	private BigDecimal cKQiChuJE;
	private BigDecimal cKShouRuSL;
	private BigDecimal cKShouRuJE;
	private BigDecimal cKFaChuSL;
	private BigDecimal cKFaChuJE;
	private BigDecimal cKJieCunSL;
	private BigDecimal cKJieCunJE;

	/**
	 * Mirrors the cangKu group: one Integer column and eight BigDecimal amounts whose getters
	 * behave the same way.
	 */
	private Integer buMen;
	private BigDecimal bMQiChuSL;
	private BigDecimal bMQiChuJE;
	private BigDecimal bMShouRuSL;
	private BigDecimal bMShouRuJE;
	private BigDecimal bMFaChuSL;
	private BigDecimal bMFaChuJE;
	private BigDecimal bMJieCunSL;
	private BigDecimal bMJieCunJE;

	private String comment;
	private Integer chengPing;
	
	/**
	 * These columns and pidUpg get no default or conversion in this class; each holds exactly what
	 * its setter received.
	 */
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	
	private Integer pidUpg;

	/**
	 * getPID returns null until the insert assigns the identity value, and equals depends on that
	 * value being present.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID()
	{
		return pID;
	}

	public void setPID(Integer pID)
	{
		this.pID = pID;
	}

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp()
	{
		return pIDTmp;
	}

	public void setPIDTmp(Integer pIDTmp)
	{
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name = "ID")
	public String getID()
	{
		return iD;
	}

	public void setID(String iD)
	{
		this.iD = iD;
	}

	@Basic
	@Column(name = "Name")
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Integer and String getters have no null fallback, unlike the BigDecimal ones, so callers
	 * must handle null.
	 */
	@Basic
	@Column(name = "CangKuYeWuDan")
	public Integer getCangKuYeWuDan()
	{
		return cangKuYeWuDan;
	}

	public void setCangKuYeWuDan(Integer cangKuYeWuDan)
	{
		this.cangKuYeWuDan = cangKuYeWuDan;
	}

	@Basic
	@Column(name = "DaLeiID")
	public String getDaLeiID()
	{
		return daLeiID;
	}

	public void setDaLeiID(String daLeiID)
	{
		this.daLeiID = daLeiID;
	}

	@Basic
	@Column(name = "DaLeiName")
	public String getDaLeiName()
	{
		return daLeiName;
	}

	public void setDaLeiName(String daLeiName)
	{
		this.daLeiName = daLeiName;
	}

	@Basic
	@Column(name = "XiaoLeiID")
	public String getXiaoLeiID()
	{
		return xiaoLeiID;
	}

	public void setXiaoLeiID(String xiaoLeiID)
	{
		this.xiaoLeiID = xiaoLeiID;
	}

	@Basic
	@Column(name = "XiaoLeiName")
	public String getXiaoLeiName()
	{
		return xiaoLeiName;
	}

	public void setXiaoLeiName(String xiaoLeiName)
	{
		this.xiaoLeiName = xiaoLeiName;
	}

	@Basic
	@Column(name = "ShangPingHao")
	public String getShangPingHao()
	{
		return shangPingHao;
	}

	public void setShangPingHao(String shangPingHao)
	{
		this.shangPingHao = shangPingHao;
	}

	@Basic
	@Column(name = "ShangPingMing")
	public String getShangPingMing()
	{
		return shangPingMing;
	}

	public void setShangPingMing(String shangPingMing)
	{
		this.shangPingMing = shangPingMing;
	}

	@Basic
	@Column(name = "GuiGe")
	public String getGuiGe()
	{
		return guiGe;
	}

	public void setGuiGe(String guiGe)
	{
		this.guiGe = guiGe;
	}

	@Basic
	@Column(name = "DanWei")
	public String getDanWei()
	{
		return danWei;
	}

	public void setDanWei(String danWei)
	{
		this.danWei = danWei;
	}

	/**
	 * The column declaration allows 19 digits with 10 of them after the point, leaving 9 before
	 * it; the getter's fixed scale of 10 matches that.
	 */
	@Basic
	@Column(name = "DaoHuoShuLiang", precision = 19, scale = 10)
	public BigDecimal getDaoHuoShuLiang()
	{
		// A null field reads as BigDecimal.ZERO, whose scale is 0 rather than 10. Because the
		// provider reads through this getter, an unset amount is written as 0, never as NULL.
		if (daoHuoShuLiang == null)
			return BigDecimal.ZERO;
		// Half-even rounding to 10 places turns 1.23456789012345 into 1.2345678901. An exact tie
		// such as 0.00000000005 goes to the even neighbour 0.0000000000, while 0.00000000015
		// becomes 0.0000000002.
		return daoHuoShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/**
	 * Stores the value as given; rounding happens only when the getter runs, so the field itself
	 * may hold more than 10 decimal places.
	 */
	public void setDaoHuoShuLiang(BigDecimal daoHuoShuLiang)
	{
		this.daoHuoShuLiang = daoHuoShuLiang;
	}

	@Basic
	@Column(name = "ShuLiangHe", precision = 19, scale = 10)
	public BigDecimal getShuLiangHe()
	{
		if (shuLiangHe == null)
			return BigDecimal.ZERO;
		return shuLiangHe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setShuLiangHe(BigDecimal shuLiangHe)
	{
		this.shuLiangHe = shuLiangHe;
	}

	@Basic
	@Column(name = "DanJia", precision = 19, scale = 10)
	public BigDecimal getDanJia()
	{
		if (danJia == null)
			return BigDecimal.ZERO;
		return danJia.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setDanJia(BigDecimal danJia)
	{
		this.danJia = danJia;
	}

	@Basic
	@Column(name = "JinE", precision = 19, scale = 10)
	public BigDecimal getJinE()
	{
		if (jinE == null)
			return BigDecimal.ZERO;
		return jinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJinE(BigDecimal jinE)
	{
		this.jinE = jinE;
	}

	@Basic
	@Column(name = "JiBenDanWei")
	public String getJiBenDanWei()
	{
		return jiBenDanWei;
	}

	public void setJiBenDanWei(String jiBenDanWei)
	{
		this.jiBenDanWei = jiBenDanWei;
	}

	@Basic
	@Column(name = "JiBenShuLiang", precision = 19, scale = 10)
	public BigDecimal getJiBenShuLiang()
	{
		if (jiBenShuLiang == null)
			return BigDecimal.ZERO;
		return jiBenShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJiBenShuLiang(BigDecimal jiBenShuLiang)
	{
		this.jiBenShuLiang = jiBenShuLiang;
	}

	@Basic
	@Column(name = "JiBenDanJia", precision = 19, scale = 10)
	public BigDecimal getJiBenDanJia()
	{
		if (jiBenDanJia == null)
			return BigDecimal.ZERO;
		return jiBenDanJia.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJiBenDanJia(BigDecimal jiBenDanJia)
	{
		this.jiBenDanJia = jiBenDanJia;
	}

	@Basic
	@Column(name = "ShiPanShuLiang", precision = 19, scale = 10)
	public BigDecimal getShiPanShuLiang()
	{
		if (shiPanShuLiang == null)
			return BigDecimal.ZERO;
		return shiPanShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setShiPanShuLiang(BigDecimal shiPanShuLiang)
	{
		this.shiPanShuLiang = shiPanShuLiang;
	}

	@Basic
	@Column(name = "KuCunShuLiang", precision = 19, scale = 10)
	public BigDecimal getKuCunShuLiang()
	{
		if (kuCunShuLiang == null)
			return BigDecimal.ZERO;
		return kuCunShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setKuCunShuLiang(BigDecimal kuCunShuLiang)
	{
		this.kuCunShuLiang = kuCunShuLiang;
	}

	@Basic
	@Column(name = "BeiZhu")
	public String getBeiZhu()
	{
		return beiZhu;
	}

	public void setBeiZhu(String beiZhu)
	{
		this.beiZhu = beiZhu;
	}

	@Basic
	@Column(name = "TiaoMa")
	public String getTiaoMa()
	{
		return tiaoMa;
	}

	public void setTiaoMa(String tiaoMa)
	{
		this.tiaoMa = tiaoMa;
	}

	/**
	 * Both prices use the same getter pattern, so a price that was never set reads as zero and
	 * cannot be told apart from a real zero.
	 */
	@Basic
	@Column(name = "OldPrice", precision = 19, scale = 10)
	public BigDecimal getOldPrice()
	{
		if (oldPrice == null)
			return BigDecimal.ZERO;
		return oldPrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setOldPrice(BigDecimal oldPrice)
	{
		this.oldPrice = oldPrice;
	}

	@Basic
	@Column(name = "NewPrice", precision = 19, scale = 10)
	public BigDecimal getNewPrice()
	{
		if (newPrice == null)
			return BigDecimal.ZERO;
		return newPrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setNewPrice(BigDecimal newPrice)
	{
		this.newPrice = newPrice;
	}

	@Basic
	@Column(name = "CangKu")
	public Integer getCangKu()
	{
		return cangKu;
	}

	public void setCangKu(Integer cangKu)
	{
		this.cangKu = cangKu;
	}

	@Basic
	@Column(name = "CKQiChuSL", precision = 19, scale = 10)
	public BigDecimal getCKQiChuSL()
	{
		if (cKQiChuSL == null)
			return BigDecimal.ZERO;
		return cKQiChuSL.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setCKQiChuSL(BigDecimal cKQiChuSL)
	{
		this.cKQiChuSL = cKQiChuSL;
	}

	@Basic
	@Column(name = "CKQiChuJE", precision = 19, scale = 10)
	public BigDecimal getCKQiChuJE()
	{
		if (cKQiChuJE == null)
			return BigDecimal.ZERO;
		return cKQiChuJE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setCKQiChuJE(BigDecimal cKQiChuJE)
	{
		this.cKQiChuJE = cKQiChuJE;
	}

	@Basic
	@Column(name = "CKShouRuSL", precision = 19, scale = 10)
	public BigDecimal getCKShouRuSL()
	{
		if (cKShouRuSL == null)
			return BigDecimal.ZERO;
		return cKShouRuSL.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setCKShouRuSL(BigDecimal cKShouRuSL)
	{
		this.cKShouRuSL = cKShouRuSL;
	}

	@Basic
	@Column(name = "CKShouRuJE", precision = 19, scale = 10)
	public BigDecimal getCKShouRuJE()
	{
		if (cKShouRuJE == null)
			return BigDecimal.ZERO;
		return cKShouRuJE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setCKShouRuJE(BigDecimal cKShouRuJE)
	{
		this.cKShouRuJE = cKShouRuJE;
	}

	@Basic
	@Column(name = "CKFaChuSL", precision = 19, scale = 10)
	public BigDecimal getCKFaChuSL()
	{
		if (cKFaChuSL == null)
			return BigDecimal.ZERO;
		return cKFaChuSL.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setCKFaChuSL(BigDecimal cKFaChuSL)
	{
		this.cKFaChuSL = cKFaChuSL;
	}

	@Basic
	@Column(name = "CKFaChuJE", precision = 19, scale = 10)
	public BigDecimal getCKFaChuJE()
	{
		if (cKFaChuJE == null)
			return BigDecimal.ZERO;
		return cKFaChuJE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setCKFaChuJE(BigDecimal cKFaChuJE)
	{
		this.cKFaChuJE = cKFaChuJE;
	}

	@Basic
	@Column(name = "CKJieCunSL", precision = 19, scale = 10)
	public BigDecimal getCKJieCunSL()
	{
		if (cKJieCunSL == null)
			return BigDecimal.ZERO;
		return cKJieCunSL.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setCKJieCunSL(BigDecimal cKJieCunSL)
	{
		this.cKJieCunSL = cKJieCunSL;
	}

	@Basic
	@Column(name = "CKJieCunJE", precision = 19, scale = 10)
	public BigDecimal getCKJieCunJE()
	{
		if (cKJieCunJE == null)
			return BigDecimal.ZERO;
		return cKJieCunJE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setCKJieCunJE(BigDecimal cKJieCunJE)
	{
		this.cKJieCunJE = cKJieCunJE;
	}

	@Basic
	@Column(name = "BuMen")
	public Integer getBuMen()
	{
		return buMen;
	}

	public void setBuMen(Integer buMen)
	{
		this.buMen = buMen;
	}

	@Basic
	@Column(name = "BMQiChuSL", precision = 19, scale = 10)
	public BigDecimal getBMQiChuSL()
	{
		if (bMQiChuSL == null)
			return BigDecimal.ZERO;
		return bMQiChuSL.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setBMQiChuSL(BigDecimal bMQiChuSL)
	{
		this.bMQiChuSL = bMQiChuSL;
	}

	@Basic
	@Column(name = "BMQiChuJE", precision = 19, scale = 10)
	public BigDecimal getBMQiChuJE()
	{
		if (bMQiChuJE == null)
			return BigDecimal.ZERO;
		return bMQiChuJE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setBMQiChuJE(BigDecimal bMQiChuJE)
	{
		this.bMQiChuJE = bMQiChuJE;
	}

	@Basic
	@Column(name = "BMShouRuSL", precision = 19, scale = 10)
	public BigDecimal getBMShouRuSL()
	{
		if (bMShouRuSL == null)
			return BigDecimal.ZERO;
		return bMShouRuSL.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setBMShouRuSL(BigDecimal bMShouRuSL)
	{
		this.bMShouRuSL = bMShouRuSL;
	}

	@Basic
	@Column(name = "BMShouRuJE", precision = 19, scale = 10)
	public BigDecimal getBMShouRuJE()
	{
		if (bMShouRuJE == null)
			return BigDecimal.ZERO;
		return bMShouRuJE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setBMShouRuJE(BigDecimal bMShouRuJE)
	{
		this.bMShouRuJE = bMShouRuJE;
	}

	@Basic
	@Column(name = "BMFaChuSL", precision = 19, scale = 10)
	public BigDecimal getBMFaChuSL()
	{
		if (bMFaChuSL == null)
			return BigDecimal.ZERO;
		return bMFaChuSL.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setBMFaChuSL(BigDecimal bMFaChuSL)
	{
		this.bMFaChuSL = bMFaChuSL;
	}

	@Basic
	@Column(name = "BMFaChuJE", precision = 19, scale = 10)
	public BigDecimal getBMFaChuJE()
	{
		if (bMFaChuJE == null)
			return BigDecimal.ZERO;
		return bMFaChuJE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setBMFaChuJE(BigDecimal bMFaChuJE)
	{
		this.bMFaChuJE = bMFaChuJE;
	}

	@Basic
	@Column(name = "BMJieCunSL", precision = 19, scale = 10)
	public BigDecimal getBMJieCunSL()
	{
		if (bMJieCunSL == null)
			return BigDecimal.ZERO;
		return bMJieCunSL.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setBMJieCunSL(BigDecimal bMJieCunSL)
	{
		this.bMJieCunSL = bMJieCunSL;
	}

	@Basic
	@Column(name = "BMJieCunJE", precision = 19, scale = 10)
	public BigDecimal getBMJieCunJE()
	{
		if (bMJieCunJE == null)
			return BigDecimal.ZERO;
		return bMJieCunJE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setBMJieCunJE(BigDecimal bMJieCunJE)
	{
		this.bMJieCunJE = bMJieCunJE;
	}

	@Basic
	@Column(name = "Comment")
	public String getComment()
	{
		return comment;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	@Basic
	@Column(name = "ChengPing")
	public Integer getChengPing()
	{
		return chengPing;
	}

	public void setChengPing(Integer chengPing)
	{
		this.chengPing = chengPing;
	}

	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg()
	{
		return isUpdateUpg;
	}

	public void setIsUpdateUpg(Integer isUpdateUpg)
	{
		this.isUpdateUpg = isUpdateUpg;
	}
	
	@Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return zzjgIDUpg;
	}

	public void setZzjgIDUpg(String zzjgIDUpg) {
		this.zzjgIDUpg = zzjgIDUpg;
	}

	@Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {
		return updateTimeUpg;
	}

	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
		this.updateTimeUpg = updateTimeUpg;
	}

	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() {
		return pidUpg;
	}

	public void setPidUpg(Integer pidUpg) {
		this.pidUpg = pidUpg;
	}
	
	@Transient
	public String getDspName() {
		if (getID() == null)
			return getName();
		// String.format prints a null Name as the text null, so ID "A01" with no Name gives
		// "(A01)null".
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		// instanceof rejects a null argument and accepts subclasses, so a subclass instance with
		// the same PID compares equal.
		if (!(other instanceof ShangPingBianDongDanUpg))
			return false;
		Integer id1 = getPID();
		Integer id2 = ((ShangPingBianDongDanUpg) other).getPID();
		// An instance without a PID is equal only to itself, so two unsaved rows are
		// never treated as the same row.
		if (id1 == null || id2 == null)
			return false;
		return id1.equals(id2);
	}

	/**
	 * Every instance shares this value, so hash-based sets and maps separate instances only
	 * through equals.
	 */
	@Override
	public int hashCode() {
		// One value for the class, so an instance's hash stays the same when it is first saved.
		return ShangPingBianDongDanUpg.class.hashCode();
	}
}
