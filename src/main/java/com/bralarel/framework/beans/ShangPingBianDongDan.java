/*
 * A JPA entity holding one row's identifiers, text fields, a set of decimal amounts, and links to
 * three other entities. The mapping annotations sit on the getters, so the persistence provider
 * reads and writes state through these accessors rather than the fields. Every BigDecimal getter
 * turns a null field into BigDecimal.ZERO and rescales any other value to ten decimal places with
 * half-even rounding, which matches the precision 19, scale 10 columns. Because the provider
 * persists through the getters, an unset decimal is written as zero, not NULL. Equality and
 * hashing depend only on the generated PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

@Entity
public class ShangPingBianDongDan {

	/**
	 * Holds the primary key from the database identity column. It stays null until the insert
	 * runs, and equals and hashCode branch on that null.
	 */
	private Integer pID;
	/**
	 * A plain mapped Integer column that is separate from the generated key and is not used by
	 * equals or hashCode.
	 */
	private Integer pIDTmp;
	private String iD;
	private String name;

	private String daLeiID;
	private String daLeiName;
	private String xiaoLeiID;
	private String xiaoLeiName;
	
	private String shangPingHao;
	private String shangPingMing;
	private String guiGe;
	private String danWei;

	/**
	 * Decimal fields can hold null or any scale. Only their getters normalize them, so code that
	 * reads a field directly gets the raw value.
	 */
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
	 * Four SL/JE pairs, each read through the same null-to-zero, ten-place getter pattern as the
	 * other decimals.
	 */
	private BigDecimal cKQiChuSL;
	private BigDecimal cKQiChuJE;
	private BigDecimal cKShouRuSL;
	private BigDecimal cKShouRuJE;
	private BigDecimal cKFaChuSL;
	private BigDecimal cKFaChuJE;
	private BigDecimal cKJieCunSL;
	private BigDecimal cKJieCunJE;

	/**
	 * A second set of four SL/JE pairs with the same getter pattern as the CK fields above.
	 */
	private BigDecimal bMQiChuSL;
	private BigDecimal bMQiChuJE;
	private BigDecimal bMShouRuSL;
	private BigDecimal bMShouRuJE;
	private BigDecimal bMFaChuSL;
	private BigDecimal bMFaChuJE;
	private BigDecimal bMJieCunSL;
	private BigDecimal bMJieCunJE;
	private String comment;
	/**
	 * An Integer with no defaulting in its getter, unlike the decimals, so it may be null when
	 * read or persisted.
	 */
	private Integer chengPing;

	private CangKuYeWuDan cangKuYeWuDan;
	private Warehouse cangKu;
	private RenShiBuMen buMen;


	/**
	 * The provider needs this public no-argument constructor to create instances when it loads
	 * rows.
	 */
	public ShangPingBianDongDan() {
	}

	public void setPID(Integer pID) {
		this.pID = pID;
	}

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

	public void setDaLeiID(String daLeiID) {
		this.daLeiID = daLeiID;
	}

	@Basic
	@Column(name = "DaLeiID")
	public String getDaLeiID() {
		return daLeiID;
	}

	public void setDaLeiName(String daLeiName) {
		this.daLeiName = daLeiName;
	}

	@Basic
	@Column(name = "DaLeiName")
	public String getDaLeiName() {
		return daLeiName;
	}

	public void setXiaoLeiID(String xiaoLeiID) {
		this.xiaoLeiID = xiaoLeiID;
	}

	@Basic
	@Column(name = "XiaoLeiID")
	public String getXiaoLeiID() {
		return xiaoLeiID;
	}

	public void setXiaoLeiName(String xiaoLeiName) {
		this.xiaoLeiName = xiaoLeiName;
	}

	@Basic
	@Column(name = "XiaoLeiName")
	public String getXiaoLeiName() {
		return xiaoLeiName;
	}

	public void setShangPingHao(String shangPingHao) {
		this.shangPingHao = shangPingHao;
	}

	@Basic
	@Column(name = "ShangPingHao")
	public String getShangPingHao() {
		return shangPingHao;
	}

	public void setShangPingMing(String shangPingMing) {
		this.shangPingMing = shangPingMing;
	}

	@Basic
	@Column(name = "ShangPingMing")
	public String getShangPingMing() {
		return shangPingMing;
	}

	public void setGuiGe(String guiGe) {
		this.guiGe = guiGe;
	}

	@Basic
	@Column(name = "GuiGe")
	public String getGuiGe() {
		return guiGe;
	}

	public void setDanWei(String danWei) {
		this.danWei = danWei;
	}

	@Basic
	@Column(name = "DanWei")
	public String getDanWei() {
		return danWei;
	}

	public void setDaoHuoShuLiang(BigDecimal daoHuoShuLiang) {
		this.daoHuoShuLiang = daoHuoShuLiang;
	}

	@Basic
	@Column(name = "DaoHuoShuLiang", precision = 19, scale = 10)
	public BigDecimal getDaoHuoShuLiang() {
		// A null becomes BigDecimal.ZERO, whose scale is 0, while a stored zero comes back as
		// 0E-10 with scale 10. BigDecimal.equals treats these two as different, so compare the
		// results with compareTo.
		if (daoHuoShuLiang == null) {
			return BigDecimal.ZERO;
		}
		// setScale returns a new BigDecimal and leaves the field unchanged. For example,
		// 1.23456789012345 becomes 1.2345678901. A tie such as 0.00000000005 rounds to the even
		// digit and gives 0E-10, while 0.00000000015 gives 0.0000000002.
		return daoHuoShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setShuLiangHe(BigDecimal shuLiangHe) {
		this.shuLiangHe = shuLiangHe;
	}

	@Basic
	@Column(name = "ShuLiangHe", precision = 19, scale = 10)
	public BigDecimal getShuLiangHe() {
		if (shuLiangHe == null) {
			return BigDecimal.ZERO;
		}
		return shuLiangHe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setDanJia(BigDecimal danJia) {
		this.danJia = danJia;
	}

	@Basic
	@Column(name = "DanJia", precision = 19, scale = 10)
	public BigDecimal getDanJia() {
		if (danJia == null) {
			return BigDecimal.ZERO;
		}
		return danJia.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJinE(BigDecimal jinE) {
		this.jinE = jinE;
	}

	@Basic
	@Column(name = "JinE", precision = 19, scale = 10)
	public BigDecimal getJinE() {
		if (jinE == null) {
			return BigDecimal.ZERO;
		}
		return jinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJiBenDanWei(String jiBenDanWei) {
		this.jiBenDanWei = jiBenDanWei;
	}

	@Basic
	@Column(name = "JiBenDanWei")
	public String getJiBenDanWei() {
		return jiBenDanWei;
	}

	public void setJiBenShuLiang(BigDecimal jiBenShuLiang) {
		this.jiBenShuLiang = jiBenShuLiang;
	}

	@Basic
	@Column(name = "JiBenShuLiang", precision = 19, scale = 10)
	public BigDecimal getJiBenShuLiang() {
		if (jiBenShuLiang == null) {
			return BigDecimal.ZERO;
		}
		return jiBenShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJiBenDanJia(BigDecimal jiBenDanJia) {
		this.jiBenDanJia = jiBenDanJia;
	}

	@Basic
	@Column(name = "JiBenDanJia", precision = 19, scale = 10)
	public BigDecimal getJiBenDanJia() {
		if (jiBenDanJia == null) {
			return BigDecimal.ZERO;
		}
		return jiBenDanJia.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setShiPanShuLiang(BigDecimal shiPanShuLiang) {
		this.shiPanShuLiang = shiPanShuLiang;
	}

	@Basic
	@Column(name = "ShiPanShuLiang", precision = 19, scale = 10)
	public BigDecimal getShiPanShuLiang() {
		if (shiPanShuLiang == null) {
			// Like every decimal getter, this runs each time the provider reads the property, so
			// the stored column always gets the ten-place form.
			return BigDecimal.ZERO;
		}
		return shiPanShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setKuCunShuLiang(BigDecimal kuCunShuLiang) {
		this.kuCunShuLiang = kuCunShuLiang;
	}

	@Basic
	@Column(name = "KuCunShuLiang", precision = 19, scale = 10)
	public BigDecimal getKuCunShuLiang() {
		if (kuCunShuLiang == null) {
			return BigDecimal.ZERO;
		}
		return kuCunShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setBeiZhu(String beiZhu) {
		this.beiZhu = beiZhu;
	}

	@Basic
	@Column(name = "BeiZhu")
	public String getBeiZhu() {
		return beiZhu;
	}

	public void setTiaoMa(String tiaoMa) {
		this.tiaoMa = tiaoMa;
	}

	@Basic
	@Column(name = "TiaoMa")
	public String getTiaoMa() {
		return tiaoMa;
	}

	public void setOldPrice(BigDecimal oldPrice) {
		this.oldPrice = oldPrice;
	}

	@Basic
	@Column(name = "OldPrice", precision = 19, scale = 10)
	public BigDecimal getOldPrice() {
		if (oldPrice == null) {
			return BigDecimal.ZERO;
		}
		return oldPrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setNewPrice(BigDecimal newPrice) {
		this.newPrice = newPrice;
	}

	@Basic
	@Column(name = "NewPrice", precision = 19, scale = 10)
	public BigDecimal getNewPrice() {
		if (newPrice == null) {
			return BigDecimal.ZERO;
		}
		return newPrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setCKQiChuSL(BigDecimal cKQiChuSL) {
		this.cKQiChuSL = cKQiChuSL;
	}

	@Basic
	@Column(name = "CKQiChuSL", precision = 19, scale = 10)
	public BigDecimal getCKQiChuSL() {
		if (cKQiChuSL == null) {
			return BigDecimal.ZERO;
		}
		return cKQiChuSL.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setCKQiChuJE(BigDecimal cKQiChuJE) {
		this.cKQiChuJE = cKQiChuJE;
	}

	@Basic
	@Column(name = "CKQiChuJE", precision = 19, scale = 10)
	public BigDecimal getCKQiChuJE() {
		if (cKQiChuJE == null) {
			return BigDecimal.ZERO;
		}
		return cKQiChuJE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setCKShouRuSL(BigDecimal cKShouRuSL) {
		this.cKShouRuSL = cKShouRuSL;
	}

	@Basic
	@Column(name = "CKShouRuSL", precision = 19, scale = 10)
	public BigDecimal getCKShouRuSL() {
		if (cKShouRuSL == null) {
			return BigDecimal.ZERO;
		}
		return cKShouRuSL.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setCKShouRuJE(BigDecimal cKShouRuJE) {
		this.cKShouRuJE = cKShouRuJE;
	}

	@Basic
	@Column(name = "CKShouRuJE", precision = 19, scale = 10)
	public BigDecimal getCKShouRuJE() {
		if (cKShouRuJE == null) {
			return BigDecimal.ZERO;
		}
		return cKShouRuJE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setCKFaChuSL(BigDecimal cKFaChuSL) {
		this.cKFaChuSL = cKFaChuSL;
	}

	@Basic
	@Column(name = "CKFaChuSL", precision = 19, scale = 10)
	public BigDecimal getCKFaChuSL() {
		if (cKFaChuSL == null) {
			return BigDecimal.ZERO;
		}
		return cKFaChuSL.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setCKFaChuJE(BigDecimal cKFaChuJE) {
		this.cKFaChuJE = cKFaChuJE;
	}

	@Basic
	@Column(name = "CKFaChuJE", precision = 19, scale = 10)
	public BigDecimal getCKFaChuJE() {
		if (cKFaChuJE == null) {
			return BigDecimal.ZERO;
		}
		return cKFaChuJE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setCKJieCunSL(BigDecimal cKJieCunSL) {
		this.cKJieCunSL = cKJieCunSL;
	}

	@Basic
	@Column(name = "CKJieCunSL", precision = 19, scale = 10)
	public BigDecimal getCKJieCunSL() {
		if (cKJieCunSL == null) {
			return BigDecimal.ZERO;
		}
		return cKJieCunSL.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setCKJieCunJE(BigDecimal cKJieCunJE) {
		this.cKJieCunJE = cKJieCunJE;
	}

	@Basic
	@Column(name = "CKJieCunJE", precision = 19, scale = 10)
	public BigDecimal getCKJieCunJE() {
		if (cKJieCunJE == null) {
			return BigDecimal.ZERO;
		}
		return cKJieCunJE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setBMQiChuSL(BigDecimal bMQiChuSL) {
		this.bMQiChuSL = bMQiChuSL;
	}

	@Basic
	@Column(name = "BMQiChuSL", precision = 19, scale = 10)
	public BigDecimal getBMQiChuSL() {
		if (bMQiChuSL == null) {
			return BigDecimal.ZERO;
		}
		return bMQiChuSL.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setBMQiChuJE(BigDecimal bMQiChuJE) {
		this.bMQiChuJE = bMQiChuJE;
	}

	@Basic
	@Column(name = "BMQiChuJE", precision = 19, scale = 10)
	public BigDecimal getBMQiChuJE() {
		if (bMQiChuJE == null) {
			return BigDecimal.ZERO;
		}
		return bMQiChuJE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setBMShouRuSL(BigDecimal bMShouRuSL) {
		this.bMShouRuSL = bMShouRuSL;
	}

	@Basic
	@Column(name = "BMShouRuSL", precision = 19, scale = 10)
	public BigDecimal getBMShouRuSL() {
		if (bMShouRuSL == null) {
			return BigDecimal.ZERO;
		}
		return bMShouRuSL.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setBMShouRuJE(BigDecimal bMShouRuJE) {
		this.bMShouRuJE = bMShouRuJE;
	}

	@Basic
	@Column(name = "BMShouRuJE", precision = 19, scale = 10)
	public BigDecimal getBMShouRuJE() {
		if (bMShouRuJE == null) {
			return BigDecimal.ZERO;
		}
		return bMShouRuJE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setBMFaChuSL(BigDecimal bMFaChuSL) {
		this.bMFaChuSL = bMFaChuSL;
	}

	@Basic
	@Column(name = "BMFaChuSL", precision = 19, scale = 10)
	public BigDecimal getBMFaChuSL() {
		if (bMFaChuSL == null) {
			return BigDecimal.ZERO;
		}
		return bMFaChuSL.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setBMFaChuJE(BigDecimal bMFaChuJE) {
		this.bMFaChuJE = bMFaChuJE;
	}

	@Basic
	@Column(name = "BMFaChuJE", precision = 19, scale = 10)
	public BigDecimal getBMFaChuJE() {
		if (bMFaChuJE == null) {
			return BigDecimal.ZERO;
		}
		return bMFaChuJE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setBMJieCunSL(BigDecimal bMJieCunSL) {
		this.bMJieCunSL = bMJieCunSL;
	}

	@Basic
	@Column(name = "BMJieCunSL", precision = 19, scale = 10)
	public BigDecimal getBMJieCunSL() {
		if (bMJieCunSL == null) {
			return BigDecimal.ZERO;
		}
		return bMJieCunSL.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setBMJieCunJE(BigDecimal bMJieCunJE) {
		this.bMJieCunJE = bMJieCunJE;
	}

	@Basic
	@Column(name = "BMJieCunJE", precision = 19, scale = 10)
	public BigDecimal getBMJieCunJE() {
		if (bMJieCunJE == null) {
			return BigDecimal.ZERO;
		}
		return bMJieCunJE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@Basic
	@Column(name = "Comment")
	public String getComment() {
		return comment;
	}
	
	public void setChengPing(Integer chengPing) {
		this.chengPing = chengPing;
	}

	@Basic
	@Column(name = "ChengPing")
	public Integer getChengPing() {
		return chengPing;
	}

	@Transient
	public String getDspName() {
		// The check uses the getters, so it sees the same values the provider persists. With a
		// null ID the name is returned as is, and that may itself be null.
		if (getID() == null) {
			return getName();
		}
		// With ID "A1" and name "Box", this gives "(A1)Box". A null name with a non-null ID gives
		// "(A1)null", because %s formats null as that text.
		return String.format("(%s)%s", getID(), getName());
	}

	public void setCangKuYeWuDan(CangKuYeWuDan cangKuYeWuDan) {
		this.cangKuYeWuDan = cangKuYeWuDan;
	}

	@ManyToOne
	@JoinColumn(name = "CangKuYeWuDan")
	public CangKuYeWuDan getCangKuYeWuDan() {
		return cangKuYeWuDan;
	}

	public void setCangKu(Warehouse cangKu) {
		this.cangKu = cangKu;
	}

	/**
	 * The join column stores the key of the referenced Warehouse, and a null reference leaves the
	 * column empty.
	 */
	@ManyToOne
	@JoinColumn(name = "CangKu")
	public Warehouse getCangKu() {
		return cangKu;
	}

	public void setBuMen(RenShiBuMen buMen) {
		this.buMen = buMen;
	}

	/**
	 * Maps the BuMen foreign-key column to a RenShiBuMen entity, with the same eager default as
	 * the other two links.
	 */
	@ManyToOne
	@JoinColumn(name = "BuMen")
	public RenShiBuMen getBuMen() {
		return buMen;
	}

	/**
	 * Identity rests on the generated PID alone. If either side's PID is null the result is false,
	 * unless both sides are the same instance.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		// instanceof also accepts subclass instances, such as proxies the provider may create, so
		// they can still compare equal to plain instances.
		if (!(other instanceof ShangPingBianDongDan))
			return false;
		Integer thisPID = this.getPID();
		// The cast object's getPID() is called rather than its field, so a subclass that overrides
		// the getter supplies its own value.
		Integer otherPID = ((ShangPingBianDongDan) other).getPID();
		// Two unsaved instances with null PIDs are never equal, even if all their other fields
		// match.
		if (thisPID == null || otherPID == null) {
			return false;
		}
		return thisPID.equals(otherPID);
	}

	@Override
	public int hashCode() {
		// When a PID exists, the hash is the integer itself, so PID 42 hashes to 42. This agrees
		// with equals, which compares only PIDs.
		Integer thisPID = this.getPID();
		if (thisPID != null) {
			return thisPID;
		}
		// Without a PID, the object's identity hash is used, which fits equals treating null-PID
		// objects as equal only to themselves. The hash changes once a PID is assigned, so an
		// instance stored in a hash-based collection before the insert sits in the wrong bucket
		// afterward.
		return super.hashCode();
	}
}
