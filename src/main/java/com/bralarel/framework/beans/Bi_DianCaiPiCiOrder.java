/*
 * Maps one persistent row to a JPA entity whose annotations sit on the getters, so the provider
 * reads and writes state through these accessors rather than the fields. Each column has a private
 * field, a setter that stores the value unchanged, and a getter. The decimal getters substitute
 * zero for null and rescale to ten places, and the Boolean getter substitutes false. Enum columns
 * hold constant names, and one column links the row to a XiaoFeiDanOrder. Equality and hashing
 * follow the generated PID, so how an instance behaves in collections depends on whether it has
 * been inserted yet.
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
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

/**
 * The provider builds instances through the public no-argument constructor declared further down,
 * then fills them through the setters.
 */
@Entity
public class Bi_DianCaiPiCiOrder {
	public void setPID(Integer pID) {
		this.pID = pID;
	}

	private Integer pID;

	/**
	 * The database assigns this key on insert, so the field stays null on a new instance until the
	 * provider flushes it. Because of that, equals and hashCode below behave differently before
	 * and after the insert.
	 */
	@Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PID")
	public Integer getPID() {
		return pID;
	}
	
	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	private Integer pIDTmp;

    /**
     * Unlike the key, this and OrgPid are ordinary nullable integer columns, and their getters
     * return null when unset, with no default.
     */
    @Basic
    @Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}
    
	public void setOrgPid(Integer orgPid) {
		this.orgPid = orgPid;
	}

	private Integer orgPid;

    @Basic
    @Column(name = "OrgPid")
	public Integer getOrgPid() {
		return orgPid;
	}
	
	public void setID(String iD) {
		this.iD = iD;
	}

	private String iD;

    @Basic
    @Column(name = "ID")
	public String getID() {
		return iD;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String name;

    @Basic
    @Column(name = "Name")
	public String getName() {
		return name;
	}

	public void setDianCaiRen(String dianCaiRen) {
		this.dianCaiRen = dianCaiRen;
	}

	private String dianCaiRen;

    @Basic
    @Column(name = "DianCaiRen")
	public String getDianCaiRen() {
		return dianCaiRen;
	}

	public void setBeginTime(Timestamp beginTime) {
		this.beginTime = beginTime;
	}

	private Timestamp beginTime;

    /**
     * Timestamps, like the string columns, are returned exactly as stored. Callers must handle
     * null here, unlike with the decimal getters.
     */
    @Basic
    @Column(name = "BeginTime")
	public Timestamp getBeginTime() {
		return beginTime;
	}

	public void setEndTime(Timestamp endTime) {
		this.endTime = endTime;
	}

	private Timestamp endTime;

    @Basic
    @Column(name = "EndTime")
	public Timestamp getEndTime() {
		return endTime;
	}

	public void setFuWuFeiLv(BigDecimal fuWuFeiLv) {
		this.fuWuFeiLv = fuWuFeiLv;
	}

	private BigDecimal fuWuFeiLv;

    @Basic
    @Column(name = "FuWuFeiLv", precision = 19, scale = 10)
	public BigDecimal getFuWuFeiLv() {
		// With property access the provider reads this getter when writing, so a field that was
		// never set is stored as 0 rather than NULL.
		if (fuWuFeiLv == null) {
			return BigDecimal.ZERO;
		} else {
			// setScale returns a new value and leaves the field as it was set. Half-even rounding
			// sends a tie toward the even digit: 0.12345678905 becomes 0.1234567890, 0.12345678915
			// becomes 0.1234567892, and 12.5 widens to 12.5000000000.
			return fuWuFeiLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setDaZheRen(String daZheRen) {
		this.daZheRen = daZheRen;
	}

	private String daZheRen;

    @Basic
    @Column(name = "DaZheRen")
	public String getDaZheRen() {
		return daZheRen;
	}

	public void setDaZheFangShi(String daZheFangShi) {
		this.daZheFangShi = daZheFangShi;
	}

	private String daZheFangShi;

    @Basic
    @Column(name = "DaZheFangShi")
	public String getDaZheFangShi() {
		return daZheFangShi;
	}

	public void setZheKouLv(BigDecimal zheKouLv) {
		this.zheKouLv = zheKouLv;
	}

	private BigDecimal zheKouLv;

    @Basic
    @Column(name = "ZheKouLv", precision = 19, scale = 10)
	public BigDecimal getZheKouLv() {
		// This getter follows the same zero-for-null and ten-place rule. A value set to 0.85 reads
		// back as 0.8500000000, so compare it with compareTo, because BigDecimal.equals also
		// compares scale and would call the two unequal.
		if (zheKouLv == null) {
			return BigDecimal.ZERO;
		} else {
			return zheKouLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setMemberID(String memberID) {
		this.memberID = memberID;
	}

	private String memberID;

    @Basic
    @Column(name = "MemberID")
	public String getMemberID() {
		return memberID;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	private String memberName;

    @Basic
    @Column(name = "MemberName")
	public String getMemberName() {
		return memberName;
	}

	public void setMemberSex(Sex memberSex) {
		this.memberSex = memberSex;
	}

	private Sex memberSex;

    /**
     * STRING stores the constant's name, so renaming or removing a constant in Sex makes loading
     * existing rows with that name fail, while reordering constants does no harm.
     */
    @Column(name = "MemberSex")
    @Enumerated(EnumType.STRING)
	public Sex getMemberSex() {
		return memberSex;
	}

	public void setHuiYuanCaHao(String huiYuanCaHao) {
		this.huiYuanCaHao = huiYuanCaHao;
	}

	private String huiYuanCaHao;

    @Basic
    @Column(name = "HuiYuanCaHao")
	public String getHuiYuanCaHao() {
		return huiYuanCaHao;
	}

	public void setHuiYuanBalance(BigDecimal huiYuanBalance) {
		this.huiYuanBalance = huiYuanBalance;
	}

	private BigDecimal huiYuanBalance;

    @Basic
    @Column(name = "HuiYuanBalance", precision = 19, scale = 10)
	public BigDecimal getHuiYuanBalance() {
		if (huiYuanBalance == null) {
			return BigDecimal.ZERO;
		} else {
			return huiYuanBalance.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setHuiYuanIntegral(BigDecimal huiYuanIntegral) {
		this.huiYuanIntegral = huiYuanIntegral;
	}

	private BigDecimal huiYuanIntegral;

    @Basic
    @Column(name = "HuiYuanIntegral", precision = 19, scale = 10)
	public BigDecimal getHuiYuanIntegral() {
		if (huiYuanIntegral == null) {
			return BigDecimal.ZERO;
		} else {
			return huiYuanIntegral.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setShiPingFei(BigDecimal shiPingFei) {
		this.shiPingFei = shiPingFei;
	}

	private BigDecimal shiPingFei;

    @Basic
    @Column(name = "ShiPingFei", precision = 19, scale = 10)
	public BigDecimal getShiPingFei() {
		if (shiPingFei == null) {
			return BigDecimal.ZERO;
		} else {
			return shiPingFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setFuWuFei(BigDecimal fuWuFei) {
		this.fuWuFei = fuWuFei;
	}

	private BigDecimal fuWuFei;

    @Basic
    @Column(name = "FuWuFei", precision = 19, scale = 10)
	public BigDecimal getFuWuFei() {
		if (fuWuFei == null) {
			return BigDecimal.ZERO;
		} else {
			return fuWuFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setZheKouE(BigDecimal zheKouE) {
		this.zheKouE = zheKouE;
	}

	private BigDecimal zheKouE;

    @Basic
    @Column(name = "ZheKouE", precision = 19, scale = 10)
	public BigDecimal getZheKouE() {
		if (zheKouE == null) {
			return BigDecimal.ZERO;
		} else {
			return zheKouE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setTuiCaiJinE(BigDecimal tuiCaiJinE) {
		this.tuiCaiJinE = tuiCaiJinE;
	}

	private BigDecimal tuiCaiJinE;

    @Basic
    @Column(name = "TuiCaiJinE", precision = 19, scale = 10)
	public BigDecimal getTuiCaiJinE() {
		if (tuiCaiJinE == null) {
			return BigDecimal.ZERO;
		} else {
			return tuiCaiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setZengSongJInE(BigDecimal zengSongJInE) {
		this.zengSongJInE = zengSongJInE;
	}

	private BigDecimal zengSongJInE;

    @Basic
    @Column(name = "ZengSongJInE", precision = 19, scale = 10)
	public BigDecimal getZengSongJInE() {
		if (zengSongJInE == null) {
			return BigDecimal.ZERO;
		} else {
			return zengSongJInE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setWeiShu(BigDecimal weiShu) {
		this.weiShu = weiShu;
	}

	private BigDecimal weiShu;

    @Basic
    @Column(name = "WeiShu", precision = 19, scale = 10)
	public BigDecimal getWeiShu() {
		if (weiShu == null) {
			return BigDecimal.ZERO;
		} else {
			return weiShu.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setLingTou(BigDecimal lingTou) {
		this.lingTou = lingTou;
	}

	private BigDecimal lingTou;

    @Basic
    @Column(name = "LingTou", precision = 19, scale = 10)
	public BigDecimal getLingTou() {
		if (lingTou == null) {
			return BigDecimal.ZERO;
		} else {
			return lingTou.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setLingTouOr(String lingTouOr) {
		this.lingTouOr = lingTouOr;
	}

	private String lingTouOr;

    @Basic
    @Column(name = "LingTouOr")
	public String getLingTouOr() {
		return lingTouOr;
	}

	public void setYingShouJinE(BigDecimal yingShouJinE) {
		this.yingShouJinE = yingShouJinE;
	}

	private BigDecimal yingShouJinE;

    @Basic
    @Column(name = "YingShouJinE", precision = 19, scale = 10)
	public BigDecimal getYingShouJinE() {
		if (yingShouJinE == null) {
			return BigDecimal.ZERO;
		} else {
			return yingShouJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setTax(BigDecimal tax) {
		this.tax = tax;
	}

	private BigDecimal tax;

    @Basic
    @Column(name = "Tax", precision = 19, scale = 10)
	public BigDecimal getTax() {
		if (tax == null) {
			return BigDecimal.ZERO;
		} else {
			return tax.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setShiShouJinE(BigDecimal shiShouJinE) {
		this.shiShouJinE = shiShouJinE;
	}

	private BigDecimal shiShouJinE;

    @Basic
    @Column(name = "ShiShouJinE", precision = 19, scale = 10)
	public BigDecimal getShiShouJinE() {
		if (shiShouJinE == null) {
			return BigDecimal.ZERO;
		} else {
			return shiShouJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setShouDaoJinE(BigDecimal shouDaoJinE) {
		this.shouDaoJinE = shouDaoJinE;
	}

	private BigDecimal shouDaoJinE;

    @Basic
    @Column(name = "ShouDaoJinE", precision = 19, scale = 10)
	public BigDecimal getShouDaoJinE() {
		if (shouDaoJinE == null) {
			return BigDecimal.ZERO;
		} else {
			return shouDaoJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setZhaoHuiJinE(BigDecimal zhaoHuiJinE) {
		this.zhaoHuiJinE = zhaoHuiJinE;
	}

	private BigDecimal zhaoHuiJinE;

    @Basic
    @Column(name = "ZhaoHuiJinE", precision = 19, scale = 10)
	public BigDecimal getZhaoHuiJinE() {
		if (zhaoHuiJinE == null) {
			return BigDecimal.ZERO;
		} else {
			return zhaoHuiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setFaPiaoJinE(BigDecimal faPiaoJinE) {
		this.faPiaoJinE = faPiaoJinE;
	}

	private BigDecimal faPiaoJinE;

    @Basic
    @Column(name = "FaPiaoJinE", precision = 19, scale = 10)
	public BigDecimal getFaPiaoJinE() {
		if (faPiaoJinE == null) {
			return BigDecimal.ZERO;
		} else {
			return faPiaoJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setMaiDanCiShu(Integer maiDanCiShu) {
		this.maiDanCiShu = maiDanCiShu;
	}

	private Integer maiDanCiShu;

    @Basic
    @Column(name = "MaiDanCiShu")
	public Integer getMaiDanCiShu() {
		return maiDanCiShu;
	}

	public void setMaiDanZhuangTai(XiaoFeiDanZT maiDanZhuangTai) {
		this.maiDanZhuangTai = maiDanZhuangTai;
	}

	private XiaoFeiDanZT maiDanZhuangTai;

    /**
     * Like MemberSex, this column is stored by constant name, so the same renaming rule applies to
     * XiaoFeiDanZT.
     */
    @Column(name = "MaiDanZhuangTai")
    @Enumerated(EnumType.STRING)
	public XiaoFeiDanZT getMaiDanZhuangTai() {
		return maiDanZhuangTai;
	}

	public void setJieZhangFangShi(JieZhangFangShi jieZhangFangShi) {
		this.jieZhangFangShi = jieZhangFangShi;
	}

	private JieZhangFangShi jieZhangFangShi;

    /**
     * This column is stored by constant name too, so constants of JieZhangFangShi must keep their
     * names for existing rows to load.
     */
    @Column(name = "JieZhangFangShi")
    @Enumerated(EnumType.STRING)
	public JieZhangFangShi getJieZhangFangShi() {
		return jieZhangFangShi;
	}

	public void setJiaoBanHao(String jiaoBanHao) {
		this.jiaoBanHao = jiaoBanHao;
	}

	private String jiaoBanHao;

    @Basic
    @Column(name = "JiaoBanHao")
	public String getJiaoBanHao() {
		return jiaoBanHao;
	}

	public void setStationID(String stationID) {
		this.stationID = stationID;
	}

	private String stationID;

    @Basic
    @Column(name = "StationID")
	public String getStationID() {
		return stationID;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	private String stationName;

    @Basic
    @Column(name = "StationName")
	public String getStationName() {
		return stationName;
	}

	public void setShouYinRen(String shouYinRen) {
		this.shouYinRen = shouYinRen;
	}

	private String shouYinRen;

    @Basic
    @Column(name = "ShouYinRen")
	public String getShouYinRen() {
		return shouYinRen;
	}

	public void setIsShouDongZheKou(Boolean isShouDongZheKou) {
		this.isShouDongZheKou = isShouDongZheKou;
	}

	private Boolean isShouDongZheKou;

    @Basic
    @Column(name = "IsShouDongZheKou")
	public Boolean getIsShouDongZheKou() {
		// Callers can unbox this result without a null check. Through property access, an unset
		// flag is also persisted as false.
		if (isShouDongZheKou == null) {
			return false;
		} else {
			return isShouDongZheKou;
		}
	}

	public void setFaPiaoDanHao(String faPiaoDanHao) {
		this.faPiaoDanHao = faPiaoDanHao;
	}

	private String faPiaoDanHao;

    @Basic
    @Column(name = "FaPiaoDanHao")
	public String getFaPiaoDanHao() {
		return faPiaoDanHao;
	}
	
    /**
     * Transient stops the provider from mapping this getter as a dspName column, which property
     * access would otherwise try to do.
     */
    @Transient
	public String getDspName() {
		// ID "A7" with name "Soup" gives "(A7)Soup", and a null ID returns the name alone, which
		// may itself be null. A non-null ID with a null name gives "(A7)null".
		if (getID() == null) {
			return getName();
		} else {
			return String.format("(%s)%s", getID(), getName());
		}
	}
	
	/**
	 * JPA requires this constructor, and it leaves every field null. Until the setters run, the
	 * decimal getters read zero and the Boolean getter reads false.
	 */
	public Bi_DianCaiPiCiOrder() {
	}

	public void setXiaoFeiD(XiaoFeiDanOrder xiaoFeiD) {
		this.xiaoFeiD = xiaoFeiD;
	}

	private XiaoFeiDanOrder xiaoFeiD;

    /**
     * ManyToOne fetches eagerly by default in JPA, so loading this row also loads the
     * XiaoFeiDanOrder referenced by the XiaoFeiD foreign-key column, which may be null.
     */
    @ManyToOne
    @JoinColumn(name = "XiaoFeiD")
	public XiaoFeiDanOrder getXiaoFeiD() {
		return xiaoFeiD;
	}
	
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		// instanceof rejects null and accepts subclasses. On both sides the PID is then read
		// through getPID() rather than the field.
		if (!(other instanceof Bi_DianCaiPiCiOrder)) {
			return false;
		}
		Integer selfId = getPID();
		Integer otherId = ((Bi_DianCaiPiCiOrder) other).getPID();
		// An instance without a PID is equal only to itself, so unsaved objects are only
		// distinguishable through the identity check above and this branch returning false.
		if (selfId == null || otherId == null) {
			return false;
		}
		// Integer.equals compares values. Comparing the boxed keys with == would work only inside
		// the Integer cache range, so two distinct objects holding PID 1000 would compare unequal.
		return selfId.equals(otherId);
	}

	@Override
	public int hashCode() {
		Integer selfId = getPID();
		if (selfId != null) {
			// The hash is the unboxed key, so PID 42 hashes to 42, and equal PIDs always give
			// equal hashes, as equals requires. An unsaved instance falls back to its identity
			// hash, so its hash changes once the key is assigned.
			return selfId;
		}
		return super.hashCode();
	}
}
