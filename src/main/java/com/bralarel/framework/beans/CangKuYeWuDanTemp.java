/*
 * JPA entity whose mapping is read from the getters, because @Id sits on getPID, so the
 * persistence provider loads each row through the setters and reads each value to write through
 * the getters. As a result, the null handling in several getters shapes what gets stored: the two
 * BigDecimal totals come back as zero or rescaled to ten decimal places, and the Boolean flags
 * come back as false instead of null. Identity in equals and hashCode rests on the
 * database-generated PID. getDspName builds a display label from the ID and name columns without
 * being mapped itself.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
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
public class CangKuYeWuDanTemp {

    /**
     * These fields are only backing state: under property access the provider never touches them
     * directly, so adding a field without a getter does not add a column, and any logic placed in
     * a getter or setter runs on every load and save.
     */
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

    /**
     * The provider calls this when loading a row, so it must stay a plain assignment; it does not
     * assign a key for new rows, because the database generates PID.
     */
    public void setPID(Integer pID) {
        this.pID = pID;
    }

    /**
     * IDENTITY means the database assigns PID when the row is inserted, so getPID returns null on
     * a new instance until that insert has happened.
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
     * STRING stores the enum constant's name, so reordering PiaoJuLeiXing constants is harmless,
     * but renaming one leaves existing rows holding a name that no longer maps to a constant.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "CangKuYeWuDanLeiXing")
    public PiaoJuLeiXing getCangKuYeWuDanLeiXing() {
        return cangKuYeWuDanLeiXing;
    }

    public void setBuMen(Integer buMen) {
        this.buMen = buMen;
    }

    @Basic
    @Column(name = "BuMen")
    public Integer getBuMen() {
        return buMen;
    }

    public void setDiaoChuBuMen(Integer diaoChuBuMen) {
        this.diaoChuBuMen = diaoChuBuMen;
    }

    @Basic
    @Column(name = "DiaoChuBuMen")
    public Integer getDiaoChuBuMen() {
        return diaoChuBuMen;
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

    public void setKeHu(Integer keHu) {
        this.keHu = keHu;
    }

    @Basic
    @Column(name = "KeHu")
    public Integer getKeHu() {
        return keHu;
    }

    public void setGongYinShuang(Integer gongYinShuang) {
        this.gongYinShuang = gongYinShuang;
    }

    @Basic
    @Column(name = "GongYinShuang")
    public Integer getGongYinShuang() {
        return gongYinShuang;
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
     * precision 19 and scale 10 leave nine digits before the decimal point when the schema is
     * generated from these annotations.
     */
    @Basic
    @Column(name = "JInEHeJi", precision = 19, scale = 10)
    public BigDecimal getJInEHeJi() {
        // A null total reads as zero, and because the provider saves through this getter, a null
        // total is stored as 0 rather than as a NULL column.
        if (jInEHeJi == null) {
            return BigDecimal.ZERO;
        }
        // The value is rounded to ten places with banker's rounding: 1.23456789012 becomes
        // 1.2345678901, 2.5 becomes 2.5000000000, and a tie such as 0.00000000015 rounds to the
        // even digit, giving 0.0000000002.
        return jInEHeJi.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setShuLiangHeJi(BigDecimal shuLiangHeJi) {
        this.shuLiangHeJi = shuLiangHeJi;
    }

    @Basic
    @Column(name = "ShuLiangHeJi", precision = 19, scale = 10)
    public BigDecimal getShuLiangHeJi() {
        // Same rule as the money total: null reads and is saved as zero, and any other value is
        // rounded half-even to ten places.
        if (shuLiangHeJi == null) {
            return BigDecimal.ZERO;
        }
        return shuLiangHeJi.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setShiFouGuoZhang(ShiFuoGuoZhang shiFouGuoZhang) {
        this.shiFouGuoZhang = shiFouGuoZhang;
    }

    /**
     * Stored by constant name, like the other enum columns, so existing rows depend on the
     * ShiFuoGuoZhang constant names staying unchanged.
     */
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

    public void setCangKu(Integer cangKu) {
        this.cangKu = cangKu;
    }

    @Basic
    @Column(name = "CangKu")
    public Integer getCangKu() {
        return cangKu;
    }

    public void setDiaoChuCangKu(Integer diaoChuCangKu) {
        this.diaoChuCangKu = diaoChuCangKu;
    }

    @Basic
    @Column(name = "DiaoChuCangKu")
    public Integer getDiaoChuCangKu() {
        return diaoChuCangKu;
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
        // A null flag reads as false, so callers can unbox the result without a null check, and
        // since saving goes through this getter, a NULL column is written back as false.
        if (autoCreate == null) {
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

    public void setAccountPeriod(Integer accountPeriod) {
        this.accountPeriod = accountPeriod;
    }

    @Basic
    @Column(name = "AccountPeriod")
    public Integer getAccountPeriod() {
        return accountPeriod;
    }

    public void setPeiSongRuKuCang(Integer peiSongRuKuCang) {
        this.peiSongRuKuCang = peiSongRuKuCang;
    }

    @Basic
    @Column(name = "PeiSongRuKuCang")
    public Integer getPeiSongRuKuCang() {
        return peiSongRuKuCang;
    }

    public void setPeiSongChuKuCang(Integer peiSongChuKuCang) {
        this.peiSongChuKuCang = peiSongChuKuCang;
    }

    @Basic
    @Column(name = "PeiSongChuKuCang")
    public Integer getPeiSongChuKuCang() {
        return peiSongChuKuCang;
    }

    public void setUpload(Boolean upload) {
        this.upload = upload;
    }

    @Basic
    @Column(name = "Upload")
    public Boolean getUpload() {
        // Null is reported and persisted as false, as with autoCreate.
        if (upload == null) {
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
        // Null is reported and persisted as false.
        if (downloadRKC == null) {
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
        // Null is reported and persisted as false.
        if (downloadCKC == null) {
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
        // Null is reported and persisted as false; shenHeShiJian and shenHeID are set separately
        // and are not checked against this flag.
        if (shenHe == null) {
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
        // Null is reported and persisted as false.
        if (used == null) {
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
        return printedCount;
    }


    @Transient
    public String getDspName() {
        // Without an ID the label is just the name, which may itself be null.
        if (getCangKuYeWuDanID() == null) {
            return getCangKuYeWuDanName();
        }
        // For ID "A01" and name "Box" this gives "(A01)Box"; if the name is null, %s prints it as
        // the text null, giving "(A01)null".
        return String.format("(%s)%s", getCangKuYeWuDanID(), getCangKuYeWuDanName());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // instanceof also accepts subclasses, so a subclass instance with the same PID compares
        // equal.
        if (!(other instanceof CangKuYeWuDanTemp)) {
            return false;
        }
        Integer selfId = getPID();
        Integer otherId = ((CangKuYeWuDanTemp) other).getPID();
        // An instance without a PID never equals any other instance, so unsaved entities compare
        // unequal to everything but themselves.
        if (selfId == null|| otherId== null) {
            return false;
        }
        return selfId.equals(otherId);
    }

    /**
     * The hash is the PID value itself, falling back to the identity hash while PID is null, so
     * the hash of a new instance changes once the insert assigns PID. Put such instances in
     * hash-based collections only after they are saved, or the stored hash will no longer match.
     */
    @Override
    public int hashCode() {
        Integer selfId = getPID();
        if (selfId != null) {
            return selfId;
        }
        return super.hashCode();
    }
}
