/*
 * Maps one database row to a JPA entity bean, with every mapping annotation placed on the getters,
 * so the provider reads and writes each field through its getter and setter. Most accessor pairs
 * pass values straight through. The two BigDecimal getters return zero for null and otherwise
 * rescale to ten decimals, and every Boolean getter returns false for null, so both callers and
 * the provider see these substitutes instead of null. Three enum properties are stored by constant
 * name. Identity rests on the database-generated PID, which equals and hashCode both use, and
 * getDspName builds an unmapped display string from two columns.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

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
public class CangKuYeWuDanUpg {

    
  private Integer pID;
  private Integer pIDTmp;
  private String cangKuYeWuDanID;
  private String cangKuYeWuDanName;
  private PiaoJuLeiXing cangKuYeWuDanLeiXing;
  private Integer buMen;
  private Integer diaoChuBuMen;
  private String comments;
  private String zhiDanRen;
  private Integer keHu;
  private Integer gongYinShuang;
  private String jinBanRen;
  private Date kuaiPiaoShiJian;
  private Date guoZhuanShiJian;
  private String guoZhuangRen;
  private BigDecimal jInEHeJi;
  private BigDecimal shuLiangHeJi;
  private ShiFuoGuoZhang shiFouGuoZhang;
  private ReferFlag refFlag;
  private Integer cangKu;
  private Integer diaoChuCangKu;
  private String yuanChiDanHao;
  private String faHuoFang;
  private String shouHuoFang;
  private Integer ckInOutFlag;
  private Integer bmInOutFlag;
  private Boolean autoCreate;
  private String panDianPiCi;
  private String dingDanHao;
  private Integer accountPeriod;
  private Integer peiSongRuKuCang;
  private Integer peiSongChuKuCang;
  private Boolean upload;
  private String shopID;
  private String shopName;
  private Boolean downloadRKC;
  private Boolean downloadCKC;
  private Boolean shenHe;
  private Date shenHeShiJian;
  private Integer shenHeID;
  private Boolean used;
  private String psDaoRuDanId;
  private String xfdID;
  private Integer printedCount;
  private Integer isUpdateUpg;
  private String zzjgIDUpg;
  private Timestamp updateTimeUpg;
  private Integer pidUpg;

  
  /**
   * The provider calls this after an insert to hand back the generated key. Setting it by hand
   * changes equals and hashCode at once.
   */
  public void setPID(Integer PID) {
    this.pID = PID;
  }
  
  /**
   * IDENTITY takes the key from the database's auto-increment column at insert time, so PID stays
   * null on a new instance until it is inserted.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
@Column(name="PID")
  public Integer getPID() {
    return pID;
  }

  
  public void setPIDTmp(Integer PIDTmp) {
    this.pIDTmp = PIDTmp;
  }
  
  /**
   * PIDTmp is an ordinary nullable column with no link to the generated key; nothing here keeps
   * the two in step.
   */
  @Basic
@Column(name="PIDTmp")
  public Integer getPIDTmp() {
    return pIDTmp;
  }
  
  public void setCangKuYeWuDanID(String cangKuYeWuDanID) {
    this.cangKuYeWuDanID = cangKuYeWuDanID;
  }
  
  @Basic
@Column(name="CangKuYeWuDanID")
  public String getCangKuYeWuDanID() {
    return cangKuYeWuDanID;
  }
  
  public void setCangKuYeWuDanName(String cangKuYeWuDanName) {
    this.cangKuYeWuDanName = cangKuYeWuDanName;
  }
  
  @Basic
@Column(name="CangKuYeWuDanName")
  public String getCangKuYeWuDanName() {
    return cangKuYeWuDanName;
  }
  
  public void setCangKuYeWuDanLeiXing(PiaoJuLeiXing cangKuYeWuDanLeiXing) {
    this.cangKuYeWuDanLeiXing = cangKuYeWuDanLeiXing;
  }
  
  /**
   * EnumType.STRING stores the constant's name, so reordering PiaoJuLeiXing constants is harmless,
   * but renaming one leaves existing rows unreadable.
   */
  @Enumerated(EnumType.STRING)
@Column(name="CangKuYeWuDanLeiXing")
  public PiaoJuLeiXing getCangKuYeWuDanLeiXing() {
    return cangKuYeWuDanLeiXing;
  }
  
  public void setBuMen(Integer buMen) {
    this.buMen = buMen;
  }
  
  @Basic
@Column(name="BuMen")
  public Integer getBuMen() {
    return buMen;
  }
  
  public void setDiaoChuBuMen(Integer diaoChuBuMen) {
    this.diaoChuBuMen = diaoChuBuMen;
  }
  
  @Basic
@Column(name="DiaoChuBuMen")
  public Integer getDiaoChuBuMen() {
    return diaoChuBuMen;
  }
  
  public void setComments(String comments) {
    this.comments = comments;
  }
  
  @Basic
@Column(name="Comments")
  public String getComments() {
    return comments;
  }
  
  public void setZhiDanRen(String zhiDanRen) {
    this.zhiDanRen = zhiDanRen;
  }
  
  @Basic
@Column(name="ZhiDanRen")
  public String getZhiDanRen() {
    return zhiDanRen;
  }
  
  public void setKeHu(Integer keHu) {
    this.keHu = keHu;
  }
  
  @Basic
@Column(name="KeHu")
  public Integer getKeHu() {
    return keHu;
  }
  
  public void setGongYinShuang(Integer gongYinShuang) {
    this.gongYinShuang = gongYinShuang;
  }
  
  @Basic
@Column(name="GongYinShuang")
  public Integer getGongYinShuang() {
    return gongYinShuang;
  }
  
  public void setJinBanRen(String jinBanRen) {
    this.jinBanRen = jinBanRen;
  }
  
  @Basic
@Column(name="JinBanRen")
  public String getJinBanRen() {
    return jinBanRen;
  }
  
  public void setKuaiPiaoShiJian(Date kuaiPiaoShiJian) {
    this.kuaiPiaoShiJian = kuaiPiaoShiJian;
  }
  
  @Basic
@Column(name="KuaiPiaoShiJian")
  public Date getKuaiPiaoShiJian() {
    return kuaiPiaoShiJian;
  }
  
  public void setGuoZhuanShiJian(Date guoZhuanShiJian) {
    this.guoZhuanShiJian = guoZhuanShiJian;
  }
  
  @Basic
@Column(name="GuoZhuanShiJian")
  public Date getGuoZhuanShiJian() {
    return guoZhuanShiJian;
  }
  
  public void setGuoZhuangRen(String guoZhuangRen) {
    this.guoZhuangRen = guoZhuangRen;
  }
  
  @Basic
@Column(name="GuoZhuangRen")
  public String getGuoZhuangRen() {
    return guoZhuangRen;
  }
  
  public void setJInEHeJi(BigDecimal jInEHeJi) {
    this.jInEHeJi = jInEHeJi;
  }
  
  /**
   * Precision 19 with scale 10 leaves at most 9 digits before the point; the getter's rescale
   * matches this scale.
   */
  @Basic
  @Column(name="JInEHeJi", precision = 19, scale = 10)
  public BigDecimal getJInEHeJi() {
    // An unset value reads as BigDecimal.ZERO, whose scale is 0, not 10, so compare results with
    // compareTo: ZERO.equals(0.0000000000) is false.
    if (jInEHeJi == null) {
      return BigDecimal.ZERO;
    }
    // Rescales on every read without changing the field, using half-even rounding. For example,
    // 1.23456789012345 becomes 1.2345678901, 0.00000000015 rounds up to 0.0000000002, and
    // 0.00000000025 rounds down to 0.0000000002. A value with more than 9 integer digits is still
    // returned but exceeds the column's precision.
    return jInEHeJi.setScale(10, BigDecimal.ROUND_HALF_EVEN);
  }
  
  public void setShuLiangHeJi(BigDecimal shuLiangHeJi) {
    this.shuLiangHeJi = shuLiangHeJi;
  }
  
  @Basic
  @Column(name="ShuLiangHeJi", precision = 19, scale = 10)
  public BigDecimal getShuLiangHeJi() {
    if (shuLiangHeJi == null) {
      return BigDecimal.ZERO;
    }
    // Same null-to-ZERO and half-even scale-10 handling as the other BigDecimal property; for
    // example, 3 comes back as 3.0000000000.
    return shuLiangHeJi.setScale(10, BigDecimal.ROUND_HALF_EVEN);
  }
  
  public void setShiFouGuoZhang(ShiFuoGuoZhang shiFouGuoZhang) {
    this.shiFouGuoZhang = shiFouGuoZhang;
  }
  
  /**
   * Stored by constant name like the other enum columns; a stored value that matches no
   * ShiFuoGuoZhang constant fails when the row is loaded.
   */
  @Enumerated(EnumType.STRING)
@Column(name="ShiFouGuoZhang")
  public ShiFuoGuoZhang getShiFouGuoZhang() {
    return shiFouGuoZhang;
  }
  
  public void setRefFlag(ReferFlag refFlag) {
    this.refFlag = refFlag;
  }
  
  @Enumerated(EnumType.STRING)
@Column(name="RefFlag")
  public ReferFlag getRefFlag() {
    return refFlag;
  }
  
  public void setCangKu(Integer cangKu) {
    this.cangKu = cangKu;
  }
  
  @Basic
@Column(name="CangKu")
  public Integer getCangKu() {
    return cangKu;
  }
  
  public void setDiaoChuCangKu(Integer diaoChuCangKu) {
    this.diaoChuCangKu = diaoChuCangKu;
  }
  
  @Basic
@Column(name="DiaoChuCangKu")
  public Integer getDiaoChuCangKu() {
    return diaoChuCangKu;
  }
  
  public void setYuanChiDanHao(String yuanChiDanHao) {
    this.yuanChiDanHao = yuanChiDanHao;
  }
  
  @Basic
@Column(name="YuanChiDanHao")
  public String getYuanChiDanHao() {
    return yuanChiDanHao;
  }
  
  public void setFaHuoFang(String faHuoFang) {
    this.faHuoFang = faHuoFang;
  }
  
  @Basic
@Column(name="FaHuoFang")
  public String getFaHuoFang() {
    return faHuoFang;
  }
  
  public void setShouHuoFang(String shouHuoFang) {
    this.shouHuoFang = shouHuoFang;
  }
  
  @Basic
@Column(name="ShouHuoFang")
  public String getShouHuoFang() {
    return shouHuoFang;
  }
  
  public void setCkInOutFlag(Integer ckInOutFlag) {
    this.ckInOutFlag = ckInOutFlag;
  }
  
  @Basic
@Column(name="CkInOutFlag")
  public Integer getCkInOutFlag() {
    return ckInOutFlag;
  }
  
  public void setBmInOutFlag(Integer bmInOutFlag) {
    this.bmInOutFlag = bmInOutFlag;
  }
  
  @Basic
@Column(name="BmInOutFlag")
  public Integer getBmInOutFlag() {
    return bmInOutFlag;
  }
  
  public void setAutoCreate(Boolean autoCreate) {
    this.autoCreate = autoCreate;
  }
  
  @Basic
@Column(name="AutoCreate")
  public Boolean getAutoCreate() {
    // Null reads as false, so callers can test the flag without a null check, but through this
    // getter a stored NULL can't be told apart from false.
    if (autoCreate == null) {
      return false;
    }
    return autoCreate;
  }
  
  public void setPanDianPiCi(String panDianPiCi) {
    this.panDianPiCi = panDianPiCi;
  }
  
  @Basic
@Column(name="PanDianPiCi")
  public String getPanDianPiCi() {
    return panDianPiCi;
  }
  
  public void setDingDanHao(String dingDanHao) {
    this.dingDanHao = dingDanHao;
  }
  
  @Basic
@Column(name="DingDanHao")
  public String getDingDanHao() {
    return dingDanHao;
  }
  
  public void setAccountPeriod(Integer accountPeriod) {
    this.accountPeriod = accountPeriod;
  }
  
  @Basic
@Column(name="AccountPeriod")
  public Integer getAccountPeriod() {
    return accountPeriod;
  }
  
  public void setPeiSongRuKuCang(Integer peiSongRuKuCang) {
    this.peiSongRuKuCang = peiSongRuKuCang;
  }
  
  @Basic
@Column(name="PeiSongRuKuCang")
  public Integer getPeiSongRuKuCang() {
    return peiSongRuKuCang;
  }
  
  public void setPeiSongChuKuCang(Integer peiSongChuKuCang) {
    this.peiSongChuKuCang = peiSongChuKuCang;
  }
  
  @Basic
@Column(name="PeiSongChuKuCang")
  public Integer getPeiSongChuKuCang() {
    return peiSongChuKuCang;
  }

  
  public void setUpload(Boolean upload) {
    this.upload = upload;
  }
  
  @Basic
@Column(name="Upload")
  public Boolean getUpload() {
    // Because the provider reads through this getter, a new instance whose upload was never set is
    // inserted with false, not NULL.
    if (upload == null) {
      return false;
    }
    return upload;
  }
  
  public void setShopID(String shopID) {
    this.shopID = shopID;
  }
  
  @Basic
@Column(name="ShopID")
  public String getShopID() {
    return shopID;
  }

  
  public void setShopName(String shopName) {
    this.shopName = shopName;
  }
  
  @Basic
@Column(name="ShopName")
  public String getShopName() {
    return shopName;
  }
  
  public void setDownloadRKC(Boolean downloadRKC) {
    this.downloadRKC = downloadRKC;
  }
  
  @Basic
@Column(name="DownloadRKC")
  public Boolean getDownloadRKC() {
    if (downloadRKC == null) {
      return false;
    }
    return downloadRKC;
  }
  
  public void setDownloadCKC(Boolean downloadCKC) {
    this.downloadCKC = downloadCKC;
  }
  
  @Basic
@Column(name="DownloadCKC")
  public Boolean getDownloadCKC() {
    if (downloadCKC == null) {
      return false;
    }
    return downloadCKC;
  }
  
  public void setShenHe(Boolean shenHe) {
    this.shenHe = shenHe;
  }
  
  @Basic
@Column(name="ShenHe")
  public Boolean getShenHe() {
    // Only this flag is defaulted; the Date and Integer properties that follow have no default and
    // stay null until set.
    if (shenHe == null) {
      return false;
    }
    return shenHe;
  }
  
  public void setShenHeShiJian(Date shenHeShiJian) {
    this.shenHeShiJian = shenHeShiJian;
  }
  
  @Basic
@Column(name="ShenHeShiJian")
  public Date getShenHeShiJian() {
    return shenHeShiJian;
  }
  
  public void setShenHeID(Integer shenHeID) {
    this.shenHeID = shenHeID;
  }
  
  @Basic
@Column(name="ShenHeID")
  public Integer getShenHeID() {
    return shenHeID;
  }
  
  public void setUsed(Boolean used) {
    this.used = used;
  }
  
  @Basic
@Column(name="Used")
  public Boolean getUsed() {
    if (used == null) {
      return false;
    }
    return used;
  }
  public void setPsDaoRuDanId(String psDaoRuDanId) {
    this.psDaoRuDanId = psDaoRuDanId;
  }
  
  @Basic
@Column(name="PsDaoRuDanId")
  public String getPsDaoRuDanId() {
    return psDaoRuDanId;
  }
  
  public void setXfdID(String xfdID) {
    this.xfdID = xfdID;
  }
  
  @Basic
@Column(name="XfdID")
  public String getXfdID() {
    return xfdID;
  }
  
  public void setPrintedCount(Integer printedCount) {
    this.printedCount = printedCount;
  }
  
  @Basic
@Column(name="PrintedCount")
  public Integer getPrintedCount() {
    return printedCount;
  }

  
  public void setIsUpdateUpg(Integer isUpdateUpg) {
    this.isUpdateUpg = isUpdateUpg;
  }
  
  @Basic
@Column(name="IsUpdateUpg")
  public Integer getIsUpdateUpg() {
    return isUpdateUpg;
  }
  
  public void setZzjgIDUpg(String zzjgIDUpg) {
    this.zzjgIDUpg = zzjgIDUpg;
  }
  
  @Basic
@Column(name="ZzjgIDUpg")
  public String getZzjgIDUpg() {
    return zzjgIDUpg;
  }
  
  public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
    this.updateTimeUpg = updateTimeUpg;
  }
  
  @Basic
@Column(name="UpdateTimeUpg")
  public Timestamp getUpdateTimeUpg() {
    return updateTimeUpg;
  }
  
  public void setPidUpg(Integer pidUpg) {
    this.pidUpg = pidUpg;
  }
  
  @Basic
@Column(name="PidUpg")
  public Integer getPidUpg() {
    return pidUpg;
  }

  
  @Transient
  public String getDspName(){
    // With no ID, the bare name is returned, which may itself be null. Otherwise ID "12" and name
    // "X" give "(12)X", and a null name gives "(12)null" because String.format prints null as
    // text.
    if(getCangKuYeWuDanID() == null){
      return getCangKuYeWuDanName();
    } else
      return String.format("(%s)%s", getCangKuYeWuDanID(), getCangKuYeWuDanName());
  }
  
  @Override
  public boolean equals(Object other){
      // instanceof is false for null, so equals(null) returns false before any cast; instances of
      // subclasses pass this test.
      if(!(other instanceof CangKuYeWuDanUpg))
          return false;
      Integer thisid = getPID();
      Integer otherid = ((CangKuYeWuDanUpg)other).getPID();
      // Equality needs both PIDs. An instance not yet persisted equals only itself, and is unequal
      // to every other object, including one with the same field values.
      if (thisid == null || otherid == null){
          return this == other;
      } else {
          // Integer.equals compares values, so two separately loaded instances with PID 42 are
          // equal even though they are different objects.
          return thisid.equals(otherid);            
      }
  }
  
  @Override
  public int hashCode(){
      // Mirrors equals: a persisted instance hashes to its PID (PID 42 gives 42), an unpersisted
      // one to its identity hash, so the hash changes when PID is first set.
      Integer id = getPID();
      if (id != null){
          return id;
      } else {
          return super.hashCode();
      }   
  }  
}
