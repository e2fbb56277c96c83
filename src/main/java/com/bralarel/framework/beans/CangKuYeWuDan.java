/*
 * Maps a bill header to a database row through JPA, with every mapping placed on a getter, so the
 * persistence provider reads and writes its state through these getters and setters rather than
 * the fields. The bill owns a set of ShangPingBianDongDan line items that are saved and deleted
 * along with it. It also links by foreign key to two RenShiBuMen records, a Customer, a Supplier,
 * two Warehouses, an St_AccountPeriod and two RC_ZuZhiJiGou records. Totals and yes/no flags read
 * back with null replaced by zero or false, and because of property access those substituted
 * values are also what gets written on save. Identity in sets and maps rests on PID, so two
 * distinct bill objects compare equal only once both carry the same PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

@Entity
public class CangKuYeWuDan {

	/**
	 * Null until the database fills it on insert or setPID is called; equals and hashCode are
	 * keyed on it.
	 */
	private Integer pID;
	private Integer pIDTmp;

	private String cangKuYeWuDanID;	//单号
	private String cangKuYeWuDanName;	//单据的名称，例如售货，调拔、打包等

	private PiaoJuLeiXing cangKuYeWuDanLeiXing;	//单据的类型,可以根据此类型，再加上变动单商品变动类型，来确定进仓还是出仓

	private String comments;//订单描述
	private String zhiDanRen;//制单人
	private String jinBanRen;//经办人
	private Date kuaiPiaoShiJian;//票据时间	
	private Date guoZhuanShiJian;//过账时间
	private String guoZhuangRen;//过账人
	private BigDecimal jInEHeJi;//金额合计	
	private BigDecimal shuLiangHeJi;//数量合计
	private ShiFuoGuoZhang shiFouGuoZhang;	//是否过账
	
	private ReferFlag refFlag;	//订单关联级别
	private String yuanChiDanHao;//原仓单号

	private String faHuoFang;
	private String shouHuoFang;

	private Integer ckInOutFlag;//出入仓标识
	private Integer bmInOutFlag;//部门出入标识
	private Boolean autoCreate;//是否自动生成
	private String panDianPiCi;//盘点批次
	private String dingDanHao;//关联订单号	
	private Boolean upload;//是否上传到服务器 
	private String shopID;//门店id
	private String shopName;//门店名称
	private Boolean downloadRKC;//是否下载入库仓数据
	private Boolean downloadCKC;//是否下载出库仓数据
	private Boolean shenHe;//审核标志
	private Date shenHeShiJian;//审核时间
	private Integer shenHeID;//审核用户id
	private Boolean used;//标示单据是否被使用了
	private String psDaoRuDanId;//配送导入单id
	private String xfdID;
	private Integer printedCount;//单据打印的次数
	private RenShiBuMen buMen;
	private RenShiBuMen diaoChuBuMen;
	private Customer keHu;
	private Supplier gongYinShuang;
	
	/*******************************set & get***********************************/
	
	public void setPID(Integer pID) {
		this.pID = pID;
	}
	/**
	 * IDENTITY generation takes the value from the table's auto-increment column, so it is only
	 * known after the insert has run.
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
	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}
	
	public void setCangKuYeWuDanID(String cangKuYeWuDanID) {
		this.cangKuYeWuDanID = cangKuYeWuDanID;
	}
	@Basic
	@Column(name = "CangKuYeWuDanID")
	public String getCangKuYeWuDanID() {
		return cangKuYeWuDanID;
	}
	
	public void setCangKuYeWuDanName(String cangKuYeWuDanName) {
		this.cangKuYeWuDanName = cangKuYeWuDanName;
	}
	@Basic
	@Column(name = "CangKuYeWuDanName")
	public String getCangKuYeWuDanName() {
		return cangKuYeWuDanName;
	}
	
	

	public void setCangKuYeWuDanLeiXing(PiaoJuLeiXing cangKuYeWuDanLeiXing) {
		this.cangKuYeWuDanLeiXing = cangKuYeWuDanLeiXing;
	}
	/**
	 * Stored as the enum constant's name, so rows holding a name that is later renamed no longer
	 * map back, while reordering the constants is harmless.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "CangKuYeWuDanLeiXing")
	public PiaoJuLeiXing getCangKuYeWuDanLeiXing() {
		return cangKuYeWuDanLeiXing;
	}
	
	public void setComments(String comments) {
		this.comments = comments;
	}
	@Basic
	@Column(name = "Comments")
	public String getComments() {
		return comments;
	}
	
	public void setZhiDanRen(String zhiDanRen) {
		this.zhiDanRen = zhiDanRen;
	}
	@Basic
	@Column(name = "ZhiDanRen")
	public String getZhiDanRen() {
		return zhiDanRen;
	}
	
	public void setJinBanRen(String jinBanRen) {
		this.jinBanRen = jinBanRen;
	}
	@Basic
	@Column(name = "JinBanRen")
	public String getJinBanRen() {
		return jinBanRen;
	}
	
	public void setKuaiPiaoShiJian(Date kuaiPiaoShiJian) {
		this.kuaiPiaoShiJian = kuaiPiaoShiJian;
	}
	@Basic
	@Column(name = "KuaiPiaoShiJian")
	public Date getKuaiPiaoShiJian() {
		return kuaiPiaoShiJian;
	}
	
	public void setGuoZhuanShiJian(Date guoZhuanShiJian) {
		this.guoZhuanShiJian = guoZhuanShiJian;
	}
	@Basic
	@Column(name = "GuoZhuanShiJian")
	public Date getGuoZhuanShiJian() {
		return guoZhuanShiJian;
	}
	
	public void setGuoZhuangRen(String guoZhuangRen) {
		this.guoZhuangRen = guoZhuangRen;
	}
	@Basic
	@Column(name = "GuoZhuangRen")
	public String getGuoZhuangRen() {
		return guoZhuangRen;
	}
	
	public void setJInEHeJi(BigDecimal jInEHeJi) {
		this.jInEHeJi = jInEHeJi;
	}
	/**
	 * Precision 19 with scale 10 leaves room for at most 9 digits before the decimal point.
	 */
	@Basic
	@Column(name="JInEHeJi", precision = 19,  scale = 10)
	public BigDecimal getJInEHeJi() {
		// Null reads as BigDecimal.ZERO, whose scale is 0, whereas set values come back at scale
		// 10; BigDecimal.equals treats 0 and 0.0000000000 as different, so compare totals with
		// compareTo.
		if(jInEHeJi==null){
			return BigDecimal.ZERO; 
		}
		// Rounds to 10 places half-even: 12.345678901234 becomes 12.3456789012, 0.00000000005
		// becomes 0.0000000000 and 0.00000000015 becomes 0.0000000002. Because a rounding mode is
		// given, setScale never throws on surplus digits.
		return jInEHeJi.setScale(10,BigDecimal.ROUND_HALF_EVEN);
	}
	
	public void setShuLiangHeJi(BigDecimal shuLiangHeJi) {
		this.shuLiangHeJi = shuLiangHeJi;
	}
	@Basic
	@Column(name="ShuLiangHeJi", precision = 19,  scale = 10)
	public BigDecimal getShuLiangHeJi() {
		// Same null-to-zero rule and scale-10 half-even rounding as the amount total above.
		if(shuLiangHeJi==null){
			return BigDecimal.ZERO; 
		}
		return shuLiangHeJi.setScale(10,BigDecimal.ROUND_HALF_EVEN);
	}
	
 
	
	public void setShiFouGuoZhang(ShiFuoGuoZhang shiFouGuoZhang) {
		this.shiFouGuoZhang = shiFouGuoZhang;
	}
	@Enumerated(EnumType.STRING)
	@Column(name = "ShiFouGuoZhang")
	public ShiFuoGuoZhang getShiFouGuoZhang() {
		return shiFouGuoZhang;
	}
	
	public void setRefFlag(ReferFlag refFlag) {
		this.refFlag = refFlag;
	}
	@Enumerated(EnumType.STRING)
	@Column(name = "RefFlag")
	public ReferFlag getRefFlag() {
		return refFlag;
	}
	
	public void setYuanChiDanHao(String yuanChiDanHao) {
		this.yuanChiDanHao = yuanChiDanHao;
	}
	@Basic
	@Column(name = "YuanChiDanHao")
	public String getYuanChiDanHao() {
		return yuanChiDanHao;
	}
	public void setFaHuoFang(String faHuoFang) {
		this.faHuoFang = faHuoFang;
	}
	@Basic
	@Column(name = "FaHuoFang")
	public String getFaHuoFang() {
		return faHuoFang;
	}
	public void setShouHuoFang(String shouHuoFang) {
		this.shouHuoFang = shouHuoFang;
	}
	@Basic
	@Column(name = "ShouHuoFang")
	public String getShouHuoFang() {
		return shouHuoFang;
	}
	public void setCkInOutFlag(Integer ckInOutFlag) {
		this.ckInOutFlag = ckInOutFlag;
	}
	@Basic
	@Column(name = "CkInOutFlag")
	public Integer getCkInOutFlag() {
		return ckInOutFlag;
	}
	public void setBmInOutFlag(Integer bmInOutFlag) {
		this.bmInOutFlag = bmInOutFlag;
	}
	@Basic
	@Column(name = "BmInOutFlag")
	public Integer getBmInOutFlag() {
		return bmInOutFlag;
	}
	public void setAutoCreate(Boolean autoCreate) {
		this.autoCreate = autoCreate;
	}
	@Basic
	@Column(name = "AutoCreate")
	public Boolean getAutoCreate() {
		// A null flag reads as false; the same rule holds for upload, downloadRKC, downloadCKC,
		// shenHe and used, so callers never unbox a null from these getters.
		if(autoCreate==null){
			return false;
		}
		return autoCreate;
	}
	public void setPanDianPiCi(String panDianPiCi) {
		this.panDianPiCi = panDianPiCi;
	}
	@Basic
	@Column(name = "PanDianPiCi")
	public String getPanDianPiCi() {
		return panDianPiCi;
	}
	public void setDingDanHao(String dingDanHao) {
		this.dingDanHao = dingDanHao;
	}
	@Basic
	@Column(name = "DingDanHao")
	public String getDingDanHao() {
		return dingDanHao;
	}
	public void setUpload(Boolean upload) {
		this.upload = upload;
	}
	@Basic
	@Column(name = "Upload")
	public Boolean getUpload() {
		if(upload==null){
			return false;
		}
		return upload;
	}
	public void setShopID(String shopID) {
		this.shopID = shopID;
	}
	@Basic
	@Column(name = "ShopID")
	public String getShopID() {
		return shopID;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	@Basic
	@Column(name = "ShopName")
	public String getShopName() {
		return shopName;
	}
	public void setDownloadRKC(Boolean downloadRKC) {
		this.downloadRKC = downloadRKC;
	}
	@Basic
	@Column(name = "DownloadRKC")
	public Boolean getDownloadRKC() {
		if(downloadRKC==null){
			return false;
		}
		return downloadRKC;
	}
	public void setDownloadCKC(Boolean downloadCKC) {
		this.downloadCKC = downloadCKC;
	}
	@Basic
	@Column(name = "DownloadCKC")
	public Boolean getDownloadCKC() {
		if(downloadCKC==null){
			return false;
		}
		return downloadCKC;
	}
	public void setShenHe(Boolean shenHe) {
		this.shenHe = shenHe;
	}
	@Basic
	@Column(name = "ShenHe")
	public Boolean getShenHe() {
		if(shenHe==null){
			return false;
		}
		return shenHe;
	}
	public void setShenHeShiJian(Date shenHeShiJian) {
		this.shenHeShiJian = shenHeShiJian;
	}
	@Basic
	@Column(name = "ShenHeShiJian")
	public Date getShenHeShiJian() {
		return shenHeShiJian;
	}
	public void setShenHeID(Integer shenHeID) {
		this.shenHeID = shenHeID;
	}
	@Basic
	@Column(name = "ShenHeID")
	public Integer getShenHeID() {
		return shenHeID;
	}
	public void setUsed(Boolean used) {
		this.used = used;
	}
	@Basic
	@Column(name = "Used")
	public Boolean getUsed() {
		if(used==null){
			return false;
		}
		return used;
	}
	public void setPsDaoRuDanId(String psDaoRuDanId) {
		this.psDaoRuDanId = psDaoRuDanId;
	}
	@Basic
	@Column(name = "PsDaoRuDanId")
	public String getPsDaoRuDanId() {
		return psDaoRuDanId;
	}
	public void setXfdID(String xfdID) {
		this.xfdID = xfdID;
	}
	@Basic
	@Column(name = "XfdID")
	public String getXfdID() {
		return xfdID;
	}
	public void setPrintedCount(Integer printedCount) {
		this.printedCount = printedCount;
	}
	@Basic
	@Column(name = "PrintedCount")
	public Integer getPrintedCount() {
		// Unlike the Boolean flags, a null count is returned as null, so code that increments it
		// has to handle that case.
		return printedCount;
	}
	
	/**
	 * Transient keeps this derived label out of the mapping. With ID "A01" and name "Sale" it
	 * yields "(A01)Sale"; with no ID it returns the name alone, which may itself be null, and a
	 * null name with an ID gives "(A01)null".
	 */
	@Transient
	public String getDspName(){
		if(getCangKuYeWuDanID()==null){
			return getCangKuYeWuDanName();
		}
		return String.format("(%s)%s", getCangKuYeWuDanID(), getCangKuYeWuDanName());
	}
	
	public void setBuMen(RenShiBuMen buMen) {
		this.buMen = buMen;
	}
	/**
	 * Each ManyToOne stores the referenced row's key in the named join column; buMen and
	 * diaoChuBuMen both point at RenShiBuMen through separate columns, as cangKu and diaoChuCangKu
	 * do for Warehouse.
	 */
	@ManyToOne
	@JoinColumn(name="BuMen")
	public RenShiBuMen getBuMen() {
		return buMen;
	}
	public void setDiaoChuBuMen(RenShiBuMen diaoChuBuMen) {
		this.diaoChuBuMen = diaoChuBuMen;
	}
	@ManyToOne
	@JoinColumn(name="DiaoChuBuMen")
	public RenShiBuMen getDiaoChuBuMen() {
		return diaoChuBuMen;
	}
	public void setKeHu(Customer keHu) {
		this.keHu = keHu;
	}
	@ManyToOne
	@JoinColumn(name="KeHu")
	public Customer getKeHu() {
		return keHu;
	}
	public void setGongYinShuang(Supplier gongYinShuang) {
		this.gongYinShuang = gongYinShuang;
	}
	@ManyToOne
	@JoinColumn(name="GongYinShuang")
	public Supplier getGongYinShuang() {
		return gongYinShuang;
	}

	/**
	 * Starts as an empty set so items can be added to a new, unsaved bill; when the bill is loaded
	 * the provider installs its own collection through the private setter.
	 */
	private Set<ShangPingBianDongDan> shuanPingDans = new HashSet<ShangPingBianDongDan>();
	private Warehouse cangKu;
	private Warehouse diaoChuCangKu;//调出仓库
	private St_AccountPeriod accountPeriod;
	private RC_ZuZhiJiGou peiSongRuKuCang;
	private RC_ZuZhiJiGou peiSongChuKuCang;
	
	/**
	 * Adds to this side only. The mapping is mappedBy cangKuYeWuDan, so the link column is written
	 * from each item's own cangKuYeWuDan property, which this method does not set.
	 */
	public void addShuanPingDan(ShangPingBianDongDan shuanPingDan){
		shuanPingDans.add(shuanPingDan);
	}
	/**
	 * Private so that only the persistence provider, through reflection, swaps the collection;
	 * callers add through addShuanPingDan or change the returned set, which keeps orphan tracking
	 * on the same collection instance.
	 */
	private void setShuanPingDans(Set<ShangPingBianDongDan> shuanPingDans){
		this.shuanPingDans=shuanPingDans;
	}
	/**
	 * CascadeType.ALL carries save, merge and delete of the bill on to its items, DELETE_ORPHAN
	 * also deletes an item's row once it is removed from this set, and LAZY fetches the items on
	 * first access, which needs an open session.
	 */
	@OneToMany(cascade=CascadeType.ALL, fetch=FetchType.LAZY, mappedBy="cangKuYeWuDan")
	@Cascade(value = org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name="ShuanPingDan")
	public Set<ShangPingBianDongDan> getShuanPingDans() {
		return shuanPingDans;
	}
	public void setCangKu(Warehouse cangKu) {
		this.cangKu = cangKu;
	}
	@ManyToOne
	@JoinColumn(name="CangKu")
	public Warehouse getCangKu() {
		return cangKu;
	}
	public void setDiaoChuCangKu(Warehouse diaoChuCangKu) {
		this.diaoChuCangKu = diaoChuCangKu;
	}
	@ManyToOne
	@JoinColumn(name="DiaoChuCangKu")
	public Warehouse getDiaoChuCangKu() {
		return diaoChuCangKu;
	}
	public void setAccountPeriod(St_AccountPeriod accountPeriod) {
		this.accountPeriod = accountPeriod;
	}
	@ManyToOne
	@JoinColumn(name="AccountPeriod")
	public St_AccountPeriod getAccountPeriod() {
		return accountPeriod;
	}
	
	public void setPeiSongRuKuCang(RC_ZuZhiJiGou peiSongRuKuCang) {
		this.peiSongRuKuCang = peiSongRuKuCang;
	}
	/**
	 * A second RC_ZuZhiJiGou link alongside peiSongChuKuCang below, each through its own join
	 * column.
	 */
	@ManyToOne
	@JoinColumn(name="PeiSongRuKuCang")
	public RC_ZuZhiJiGou getPeiSongRuKuCang() {
		return peiSongRuKuCang;
	}
	public void setPeiSongChuKuCang(RC_ZuZhiJiGou peiSongChuKuCang) {
		this.peiSongChuKuCang = peiSongChuKuCang;
	}
	@ManyToOne
	@JoinColumn(name="PeiSongChuKuCang")
	public RC_ZuZhiJiGou getPeiSongChuKuCang() {
		return peiSongChuKuCang;
	}
	/**********必须加上这个东西，否则在set中，就可能保存了两个对象，因为默认调用Object的equals,两个对象的地址不一样，所以也不同*********/
	@Override
	public boolean equals(Object other) {
		// A bill always equals itself. Otherwise two bills are equal only when both have a PID and
		// the two PIDs match. A bill without a PID never matches another bill, so unsaved bills
		// stay as separate entries in a Set.
		if (this == other) {
			return true;
		}
		// Using instanceof rather than getClass() lets a subclass instance, such as a provider
		// proxy, with the same PID compare equal.
		if (!(other instanceof CangKuYeWuDan)) {
			return false;
		}
		Integer thisID = this.getPID();
		Integer thatID = ((CangKuYeWuDan) other).getPID();
		
		if (thisID == null || thatID == null) {
			return false;
		} else {
			return thisID.equals(thatID);
		}
	}
	@Override
	public int hashCode() {
		// Returns the PID itself, so PID 42 hashes to 42, matching equals for bills that have one;
		// without a PID it falls back to the identity hash. The hash therefore changes when a PID
		// is assigned, and a bill put into a hash-based set before that is not found by lookups
		// afterward.
		Integer id = this.getPID();
		if (id != null) {
			return id;
		}
		return super.hashCode();
	}
}
