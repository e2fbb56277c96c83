/*
 * Maps one database row through JPA property access: the @Id sits on a getter, so the provider
 * reads and writes each column through the getter and setter pairs rather than the fields. String
 * and Integer columns pass through unchanged. Every BigDecimal getter turns null into zero and
 * rescales to ten decimal places, so that normalized value is also what gets stored. Each row
 * points to one TiaoJiaDan through the TiaoJiaD join column, and getDspName builds a label that is
 * not mapped.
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
public class BeiTiaoJiaWuPing {

	/**
	 * Filled by the database on insert through the IDENTITY strategy; a new instance carries null
	 * here until then, which equals relies on.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private String daLeiID;
	private String daLeiName;
	private String xiaoLeiID;
	private String xiaoLeiName;
	private String beiTiaoJiaWuPingID;
	private String beiTiaoJiaWuPingName;
	private String guiGe;
	private String danWei;
	/**
	 * The six BigDecimal fields keep whatever was set, including null or any scale; normalization
	 * happens only on the way out through the getters.
	 */
	private java.math.BigDecimal kuCunDanJia;
	private java.math.BigDecimal tiaoJiaDanJia;
	private java.math.BigDecimal chaJia;
	private java.math.BigDecimal kuCunShuLiang;
	private java.math.BigDecimal kuCunJinE;
	private java.math.BigDecimal tiaoZhengJinE;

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

	public void setBeiTiaoJiaWuPingID(String beiTiaoJiaWuPingID) {
		this.beiTiaoJiaWuPingID = beiTiaoJiaWuPingID;
	}

	@Basic
	@Column(name = "BeiTiaoJiaWuPingID")
	public String getBeiTiaoJiaWuPingID() {
		return beiTiaoJiaWuPingID;
	}

	public void setBeiTiaoJiaWuPingName(String beiTiaoJiaWuPingName) {
		this.beiTiaoJiaWuPingName = beiTiaoJiaWuPingName;
	}

	@Basic
	@Column(name = "BeiTiaoJiaWuPingName")
	public String getBeiTiaoJiaWuPingName() {
		return beiTiaoJiaWuPingName;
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

	public void setKuCunDanJia(java.math.BigDecimal kuCunDanJia) {
		this.kuCunDanJia = kuCunDanJia;
	}

	/**
	 * Precision 19 with scale 10 leaves nine digits before the decimal point in the generated
	 * column definition.
	 */
	@Basic
	@Column(name = "KuCunDanJia", precision = 19, scale = 10)
	public java.math.BigDecimal getKuCunDanJia() {
		// A null amount reads as zero, so a row saved with this field unset is written with zero
		// rather than NULL.
		if (kuCunDanJia == null)
			return BigDecimal.ZERO;
		// Half-even rounding to ten places: 0.12345678905 becomes 0.1234567890 because the kept
		// digit 0 is even, while 0.12345678915 becomes 0.1234567892; a shorter value such as 1.5
		// is padded to 1.5000000000.
		return kuCunDanJia.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setTiaoJiaDanJia(java.math.BigDecimal tiaoJiaDanJia) {
		this.tiaoJiaDanJia = tiaoJiaDanJia;
	}

	@Basic
	@Column(name = "TiaoJiaDanJia", precision = 19, scale = 10)
	public java.math.BigDecimal getTiaoJiaDanJia() {
		if (tiaoJiaDanJia == null)
			return BigDecimal.ZERO;
		return tiaoJiaDanJia.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setChaJia(java.math.BigDecimal chaJia) {
		this.chaJia = chaJia;
	}

	@Basic
	@Column(name = "ChaJia", precision = 19, scale = 10)
	public java.math.BigDecimal getChaJia() {
		if (chaJia == null)
			return BigDecimal.ZERO;
		return chaJia.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setKuCunShuLiang(java.math.BigDecimal kuCunShuLiang) {
		this.kuCunShuLiang = kuCunShuLiang;
	}

	@Basic
	@Column(name = "KuCunShuLiang", precision = 19, scale = 10)
	public java.math.BigDecimal getKuCunShuLiang() {
		if (kuCunShuLiang == null)
			return BigDecimal.ZERO;
		return kuCunShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setKuCunJinE(java.math.BigDecimal kuCunJinE) {
		this.kuCunJinE = kuCunJinE;
	}

	@Basic
	@Column(name = "KuCunJinE", precision = 19, scale = 10)
	public java.math.BigDecimal getKuCunJinE() {
		if (kuCunJinE == null)
			return BigDecimal.ZERO;
		return kuCunJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setTiaoZhengJinE(java.math.BigDecimal tiaoZhengJinE) {
		this.tiaoZhengJinE = tiaoZhengJinE;
	}

	@Basic
	@Column(name = "TiaoZhengJinE", precision = 19, scale = 10)
	public java.math.BigDecimal getTiaoZhengJinE() {
		if (tiaoZhengJinE == null)
			return BigDecimal.ZERO;
		return tiaoZhengJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/**
	 * Marked transient because, under property access, any other getter would be taken as a
	 * persistent dspName column.
	 */
	@Transient
	public String getDspName() {
		// Without an ID the plain name is returned, which may itself be null; with ID A01 and name
		// Bolt the result is (A01)Bolt, and a null name there prints as the text null.
		if (getBeiTiaoJiaWuPingID() == null)
			return getBeiTiaoJiaWuPingName();
		else
			return String.format("(%s)%s", getBeiTiaoJiaWuPingID(), getBeiTiaoJiaWuPingName());
	}

	private TiaoJiaDan tiaoJiaD;

	public void setTiaoJiaD(TiaoJiaDan tiaoJiaD) {
		this.tiaoJiaD = tiaoJiaD;
	}

	/**
	 * Many rows can share one TiaoJiaDan; the TiaoJiaD column holds its key, and as a JPA
	 * many-to-one with no fetch setting it loads eagerly by default.
	 */
	@ManyToOne
	@JoinColumn(name = "TiaoJiaD")
	public TiaoJiaDan getTiaoJiaD() {
		return tiaoJiaD;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Also rejects null, since instanceof is false for null, and accepts subclasses.
		if (!(obj instanceof BeiTiaoJiaWuPing))
			return false;
		BeiTiaoJiaWuPing o = (BeiTiaoJiaWuPing) obj;
		// An instance always equals itself. Otherwise equality is by PID alone, and if either PID
		// is null the result is false.
		if (this.getPID() != null && o.getPID() != null) {
			return this.getPID().equals(o.getPID());
		} else {
			return false;
		}
	}

	public int hashCode() {
		// The hash does not depend on PID, so it stays the same before and after the key is
		// assigned, and an object added to a hash set before saving is still found there.
		return BeiTiaoJiaWuPing.class.hashCode();
	}
}
