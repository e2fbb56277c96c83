/*
 * Maps one persisted bill record to a database table, using JPA with Hibernate property access:
 * the column annotations sit on the getters, so Hibernate reads state through the getters and
 * writes it back through the setters. The getters fill in missing data before anyone sees it.
 * Every BigDecimal getter turns null into zero and otherwise rescales to 10 decimal places with
 * half-even rounding, and every Boolean getter turns null into false. String, Integer, date and
 * enum getters pass their values through unchanged. Four child sets hang off the bill; each is
 * mapped by the child's xiaoFeiD property and cascades with orphan deletion. Identity comes from
 * the database-generated PID, which drives equals and hashCode.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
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
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

@Entity
public class XiaoFeiDanEx {
  /**
   * The fields hold values exactly as the setters receive them, nulls included. Defaulting and
   * rounding happen only in the getters, so any code that reads a field directly sees the value
   * before that normalisation.
   */
  private Integer pID;
  /**
   * This is a plain column with no generation strategy, unlike pID, and nothing in this class ties
   * the two together.
   */
  private Integer pIDTmp;
  private String xiaoFeiDanID;
  private String xiaoFeiDanName;
  private String taiHao;
  private String taiMing;
  private String taiQuHao;
  private String taiQuMing;
  private String canDuan;
  private String canDuanId;
  private Integer renShu;
  private String yanChiDanHao;
  private Date yingYeRiQi;
  private Timestamp kaiTaiShiJian;
  private Timestamp firstJieZhangShiJian;
  private Timestamp jieZhangShiJian;
  private Timestamp bookTime;
  private String kaiTaiRen;
  private String maiDanRen;
  private Timestamp maiDanShiJian;
  private String shouYinRen;
  private String yeWuYuan;
  /**
   * The BigDecimal fields have no initial value. A new instance reports zero for each of them only
   * because its getter substitutes zero.
   */
  private BigDecimal renDianCha;
  private BigDecimal tuiCaiJinE;
  private BigDecimal zengSongJInE;
  private BigDecimal fuWuFeiLv;
  private String daZheRen;
  private String daZheFangShi;
  private BigDecimal zheKouLv;
  private String memberTypeID;
  private String memberTypeName;
  private String memberID;
  private String memberName;
  /**
   * Six enum-typed fields are stored as the constant's name, per their getters' EnumType.STRING:
   * this one, maiDanZhuangTai, jieZhangFangShi, bookBillType, qTModel and cZModel.
   */
  private Sex memberSex;
  private String huiYuanCaHao;
  private BigDecimal huiYuanBalance;
  private BigDecimal huiYuanIntegral;
  private String moreMemberCaHao;
  private String moreMemberName;
  private String moreMemberID;
  /**
   * The Boolean fields are boxed so they can hold null, which their getters report as false.
   */
  private Boolean mianFuWuFei;
  private BigDecimal mianDiaoFuWuFei;
  private BigDecimal shiPingFei;
  private BigDecimal fuWuFei;
  private BigDecimal zheKouE;
  private BigDecimal weiShu;
  private BigDecimal lingTou;
  private String lingTouOr;
  private String fanJieZhangRen;
  private Date fanJieZhangShiJian;
  private BigDecimal zuiDiXiaoFei;
  private BigDecimal zuiDiXiaoFeiCha;
  private Boolean quXiaoZDXF;
  private String quXiaoZDXFOr;
  private BigDecimal taxRate;
  private BigDecimal tax;
  private BigDecimal stateTaxRate;
  private BigDecimal stateTax;
  private BigDecimal yingShouJinE;
  private BigDecimal shiShouJinE;
  private BigDecimal shouDaoJinE;
  private BigDecimal zhaoHuiJinE;
  private BigDecimal faPiaoJinE;
  private Integer maiDanCiShu;
  private XiaoFeiDanZT maiDanZhuangTai;
  private String preTable;
  private String lastCaoZuoRen;
  private String lastAction;
  private Integer printCount;
  private String jiaoBanHao;
  private String firstStationID;
  private String stationID;
  private String stationName;
  private String kaiTaiStationID;
  private String kaiTaiStationName;
  private JieZhangFangShi jieZhangFangShi;
  private String bookType;
  private BookBillType bookBillType;
  private Boolean xinKaiTai;
  private Boolean isOrder;
  private String beiZhu;
  private String orderBillID;
  private String allTblName;
  private Integer xiShu;
  private Boolean isJiuXi;
  private BigDecimal danXiJinE;
  private BigDecimal jiuXiJinE;
  private BigDecimal jiuXiDingJin;
  private Boolean buLu;
  private Boolean hide;
  private Boolean lock;
  private String falseID;
  private Boolean upload;
  private Boolean uploadToWX;
  private Boolean uploadToXMS;
  private String shopID;
  private String shopName;
  private String songCanAddr;
  private BigDecimal songCanJiFen;
  private String songCanPhone;
  private String songCanRen;
  private String dingCanRen;
  private Timestamp songCanShiJian;
  private String youHuiHuoDongID;
  private String youHuiHuoDongName;
  private BigDecimal youHuiJinE;
  /**
   * qTModel and cZModel share the WSMode type but map to separate columns, QTModel and CZModel.
   */
  private WSMode qTModel;
  private Timestamp shangZhongShiJian;
  private Timestamp luoZhongShiJian;
  private BigDecimal jiShiJinE;
  private Boolean isShouDongZheKou;
  private String chePaiHaoMa;
  private String cheZhuName;
  private String cheZhuPhone;
  private WSMode cZModel;
  private Boolean isCZFK;
  private Boolean songCanTuiCai;
  private BigDecimal kaiTaiYuShouYaJin;
  private String buffetID;
  private String buffetName;
  private Boolean buffetDaZhe;
  private BigDecimal buffetAmount;
  private BigDecimal buffetPrice;
  private BigDecimal buffetMoney;
  private BigDecimal jiFenJiShu;
  private BigDecimal jiFenE;
  private String alpay_out_trade_no;
  private Boolean alpay_finish;
  private String billPrnType;
  private BigDecimal jiShiZheKouE;
  private BigDecimal youHuiJuanChaE;
  private Boolean uploadToBST;
  private String faPiaoDanHao;
  private BigDecimal buCanYuDaZheJinE;

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "PID")
  public Integer getPID() {
    return pID;
  }

  @Basic
  @Column(name = "PIDTmp")
  public Integer getPIDTmp() {
    return pIDTmp;
  }

  /**
   * getDspName reads this value and uses it to decide between its two output forms.
   */
  @Basic
  @Column(name = "XiaoFeiDanID")
  public String getXiaoFeiDanID() {
    return xiaoFeiDanID;
  }

  @Basic
  @Column(name = "XiaoFeiDanName")
  public String getXiaoFeiDanName() {
    return xiaoFeiDanName;
  }

  @Basic
  @Column(name = "TaiHao")
  public String getTaiHao() {
    return taiHao;
  }

  @Basic
  @Column(name = "TaiMing")
  public String getTaiMing() {
    return taiMing;
  }

  @Basic
  @Column(name = "TaiQuHao")
  public String getTaiQuHao() {
    return taiQuHao;
  }

  @Basic
  @Column(name = "TaiQuMing")
  public String getTaiQuMing() {
    return taiQuMing;
  }

  @Basic
  @Column(name = "CanDuan")
  public String getCanDuan() {
    return canDuan;
  }

  @Basic
  @Column(name = "CanDuanId")
  public String getCanDuanId() {
    return canDuanId;
  }

  /**
   * Integer getters such as this one return null when unset. Unboxing the result into an int on a
   * new bill throws NullPointerException.
   */
  @Basic
  @Column(name = "RenShu")
  public Integer getRenShu() {
    return renShu;
  }

  @Basic
  @Column(name = "YanChiDanHao")
  public String getYanChiDanHao() {
    return yanChiDanHao;
  }

  @Basic
  @Column(name = "YingYeRiQi")
  public Date getYingYeRiQi() {
    return yingYeRiQi;
  }

  @Basic
  @Column(name = "KaiTaiShiJian")
  public Timestamp getKaiTaiShiJian() {
    return kaiTaiShiJian;
  }

  @Basic
  @Column(name = "FirstJieZhangShiJian")
  public Timestamp getFirstJieZhangShiJian() {
    return firstJieZhangShiJian;
  }

  /**
   * This and firstJieZhangShiJian are independent columns. Nothing in this class fills one from
   * the other or keeps them in any order.
   */
  @Basic
  @Column(name = "JieZhangShiJian")
  public Timestamp getJieZhangShiJian() {
    return jieZhangShiJian;
  }

  @Basic
  @Column(name = "BookTime")
  public Timestamp getBookTime() {
    return bookTime;
  }

  @Basic
  @Column(name = "KaiTaiRen")
  public String getKaiTaiRen() {
    return kaiTaiRen;
  }

  @Basic
  @Column(name = "MaiDanRen")
  public String getMaiDanRen() {
    return maiDanRen;
  }

  @Basic
  @Column(name = "MaiDanShiJian")
  public Timestamp getMaiDanShiJian() {
    return maiDanShiJian;
  }

  @Basic
  @Column(name = "ShouYinRen")
  public String getShouYinRen() {
    return shouYinRen;
  }

  @Basic
  @Column(name = "YeWuYuan")
  public String getYeWuYuan() {
    return yeWuYuan;
  }

  /**
   * Because Hibernate reads through this getter, a null field is written to RenDianCha as zero
   * rather than NULL. A non-null value is written already rounded to the column's scale of 10.
   */
  @Basic
  @Column(name = "RenDianCha", precision = 19, scale = 10)
  public BigDecimal getRenDianCha() {
    // This branch returns BigDecimal.ZERO, whose scale is 0, while the other branch returns scale
    // 10. BigDecimal.equals compares scale as well as value, so compare these results with
    // compareTo.
    if (renDianCha == null)
      return BigDecimal.ZERO;
    // setScale pads shorter values and rounds longer ones, sending ties to the even digit. For
    // example, 12.5 becomes 12.5000000000, 1.00000000005 becomes 1.0000000000, and 1.00000000015
    // becomes 1.0000000002. A new object is returned each time and the field keeps its unrounded
    // value, so every read rounds again from the original.
    return renDianCha.setScale(10, RoundingMode.HALF_EVEN);
  }

  @Basic
  @Column(name = "TuiCaiJinE", precision = 19, scale = 10)
  public BigDecimal getTuiCaiJinE() {
    if (tuiCaiJinE == null)
      return BigDecimal.ZERO;
    return tuiCaiJinE.setScale(10, RoundingMode.HALF_EVEN);
  }

  @Basic
  @Column(name = "ZengSongJInE", precision = 19, scale = 10)
  public BigDecimal getZengSongJInE() {
    if (zengSongJInE == null)
      return BigDecimal.ZERO;
    return zengSongJInE.setScale(10, RoundingMode.HALF_EVEN);
  }

  /**
   * This follows the same null-to-zero and scale-10 rule as the other BigDecimal getters, so an
   * unset rate reads as zero.
   */
  @Basic
  @Column(name = "FuWuFeiLv", precision = 19, scale = 10)
  public BigDecimal getFuWuFeiLv() {
    if (fuWuFeiLv == null)
      return BigDecimal.ZERO;
    return fuWuFeiLv.setScale(10, RoundingMode.HALF_EVEN);
  }

  @Basic
  @Column(name = "DaZheRen")
  public String getDaZheRen() {
    return daZheRen;
  }

  @Basic
  @Column(name = "DaZheFangShi")
  public String getDaZheFangShi() {
    return daZheFangShi;
  }

  @Basic
  @Column(name = "ZheKouLv", precision = 19, scale = 10)
  public BigDecimal getZheKouLv() {
    // A missing rate reads as zero, so multiplying an amount by this result gives zero. For
    // example, 100 times 0 gives 0.
    if (zheKouLv == null)
      return BigDecimal.ZERO;
    return zheKouLv.setScale(10, RoundingMode.HALF_EVEN);
  }

  @Basic
  @Column(name = "MemberTypeID")
  public String getMemberTypeID() {
    return memberTypeID;
  }

  @Basic
  @Column(name = "MemberTypeName")
  public String getMemberTypeName() {
    return memberTypeName;
  }

  @Basic
  @Column(name = "MemberID")
  public String getMemberID() {
    return memberID;
  }

  @Basic
  @Column(name = "MemberName")
  public String getMemberName() {
    return memberName;
  }

  @Column(name = "MemberSex")
  @Enumerated(EnumType.STRING)
  public Sex getMemberSex() {
    return memberSex;
  }

  @Basic
  @Column(name = "HuiYuanCaHao")
  public String getHuiYuanCaHao() {
    return huiYuanCaHao;
  }

  @Basic
  @Column(name = "HuiYuanBalance", precision = 19, scale = 10)
  public BigDecimal getHuiYuanBalance() {
    if (huiYuanBalance == null)
      return BigDecimal.ZERO;
    return huiYuanBalance.setScale(10, RoundingMode.HALF_EVEN);
  }

  @Basic
  @Column(name = "HuiYuanIntegral", precision = 19, scale = 10)
  public BigDecimal getHuiYuanIntegral() {
    if (huiYuanIntegral == null)
      return BigDecimal.ZERO;
    return huiYuanIntegral.setScale(10, RoundingMode.HALF_EVEN);
  }

  @Basic
  @Column(name = "MoreMemberCaHao")
  public String getMoreMemberCaHao() {
    return moreMemberCaHao;
  }

  @Basic
  @Column(name = "MoreMemberName")
  public String getMoreMemberName() {
    return moreMemberName;
  }

  @Basic
  @Column(name = "MoreMemberID")
  public String getMoreMemberID() {
    return moreMemberID;
  }

  @Basic
  @Column(name = "MianFuWuFei")
  public Boolean getMianFuWuFei() {
    // A null flag reads as false. Through property access it is also written to the column as
    // false, so an unset flag never reaches the database as NULL.
    if (mianFuWuFei == null)
      return false;
    return mianFuWuFei;
  }

  @Basic
  @Column(name = "MianDiaoFuWuFei", precision = 19, scale = 10)
  public BigDecimal getMianDiaoFuWuFei() {
    if (mianDiaoFuWuFei == null)
      return BigDecimal.ZERO;
    return mianDiaoFuWuFei.setScale(10, RoundingMode.HALF_EVEN);
  }

  @Basic
  @Column(name = "ShiPingFei", precision = 19, scale = 10)
  public BigDecimal getShiPingFei() {
    if (shiPingFei == null)
      return BigDecimal.ZERO;
    return shiPingFei.setScale(10, RoundingMode.HALF_EVEN);
  }

  @Basic
  @Column(name = "FuWuFei", precision = 19, scale = 10)
  public BigDecimal getFuWuFei() {
    if (fuWuFei == null)
      return BigDecimal.ZERO;
    return fuWuFei.setScale(10, RoundingMode.HALF_EVEN);
  }

  @Basic
  @Column(name = "ZheKouE", precision = 19, scale = 10)
  public BigDecimal getZheKouE() {
    if (zheKouE == null)
      return BigDecimal.ZERO;
    return zheKouE.setScale(10, RoundingMode.HALF_EVEN);
  }

  /**
   * Same rule as the other amounts here: null reads as zero with scale 0, and anything else comes
   * back at scale 10.
   */
  @Basic
  @Column(name = "WeiShu", precision = 19, scale = 10)
  public BigDecimal getWeiShu() {
    if (weiShu == null)
      return BigDecimal.ZERO;
    return weiShu.setScale(10, RoundingMode.HALF_EVEN);
  }

  @Basic
  @Column(name = "LingTou", precision = 19, scale = 10)
  public BigDecimal getLingTou() {
    if (lingTou == null)
      return BigDecimal.ZERO;
    return lingTou.setScale(10, RoundingMode.HALF_EVEN);
  }

  @Basic
  @Column(name = "LingTouOr")
  public String getLingTouOr() {
    return lingTouOr;
  }

  @Basic
  @Column(name = "FanJieZhangRen")
  public String getFanJieZhangRen() {
    return fanJieZhangRen;
  }

  @Basic
  @Column(name = "FanJieZhangShiJian")
  public Date getFanJieZhangShiJian() {
    return fanJieZhangShiJian;
  }

  /**
   * This value and ZuiDiXiaoFeiCha are stored separately; nothing in this class derives one from
   * the other.
   */
  @Basic
  @Column(name = "ZuiDiXiaoFei", precision = 19, scale = 10)
  public BigDecimal getZuiDiXiaoFei() {
    if (zuiDiXiaoFei == null)
      return BigDecimal.ZERO;
    return zuiDiXiaoFei.setScale(10, RoundingMode.HALF_EVEN);
  }

  @Basic
  @Column(name = "ZuiDiXiaoFeiCha", precision = 19, scale = 10)
  public BigDecimal getZuiDiXiaoFeiCha() {
    if (zuiDiXiaoFeiCha == null)
      return BigDecimal.ZERO;
    return zuiDiXiaoFeiCha.setScale(10, RoundingMode.HALF_EVEN);
  }

  /**
   * Same as the other Boolean getters: null reads as false and is persisted as false.
   */
  @Basic
  @Column(name = "QuXiaoZDXF")
  public Boolean getQuXiaoZDXF() {
    if (quXiaoZDXF == null)
      return false;
    return quXiaoZDXF;
  }

  @Basic
  @Column(name = "QuXiaoZDXFOr")
  public String getQuXiaoZDXFOr() {
    return quXiaoZDXFOr;
  }

  @Basic
  @Column(name = "TaxRate", precision = 19, scale = 10)
  public BigDecimal getTaxRate() {
    if (taxRate == null)
      return BigDecimal.ZERO;
    return taxRate.setScale(10, RoundingMode.HALF_EVEN);
  }

  /**
   * The tax amount is stored independently of taxRate. Nothing in this class computes it from the
   * rate, so whoever sets the rate must also set the tax.
   */
  @Basic
  @Column(name = "Tax", precision = 19, scale = 10)
  public BigDecimal getTax() {
    if (tax == null)
      return BigDecimal.ZERO;
    return tax.setScale(10, RoundingMode.HALF_EVEN);
  }

  @Basic
  @Column(name = "StateTaxRate", precision = 19, scale = 10)
  public BigDecimal getStateTaxRate() {
    if (stateTaxRate == null)
      return BigDecimal.ZERO;
    return stateTaxRate.setScale(10, RoundingMode.HALF_EVEN);
  }

  /**
   * As with tax, this amount is not derived from stateTaxRate anywhere in this class.
   */
  @Basic
  @Column(name = "StateTax", precision = 19, scale = 10)
  public BigDecimal getStateTax() {
    if (stateTax == null)
      return BigDecimal.ZERO;
    return stateTax.setScale(10, RoundingMode.HALF_EVEN);
  }

  /**
   * The receivable, received, tendered and change amounts in this group are all stored as set.
   * None of them is computed from the others here.
   */
  @Basic
  @Column(name = "YingShouJinE", precision = 19, scale = 10)
  public BigDecimal getYingShouJinE() {
    if (yingShouJinE == null)
      return BigDecimal.ZERO;
    return yingShouJinE.setScale(10, RoundingMode.HALF_EVEN);
  }

  @Basic
  @Column(name = "ShiShouJinE", precision = 19, scale = 10)
  public BigDecimal getShiShouJinE() {
    if (shiShouJinE == null)
      return BigDecimal.ZERO;
    return shiShouJinE.setScale(10, RoundingMode.HALF_EVEN);
  }

  @Basic
  @Column(name = "ShouDaoJinE", precision = 19, scale = 10)
  public BigDecimal getShouDaoJinE() {
    if (shouDaoJinE == null)
      return BigDecimal.ZERO;
    return shouDaoJinE.setScale(10, RoundingMode.HALF_EVEN);
  }

  @Basic
  @Column(name = "ZhaoHuiJinE", precision = 19, scale = 10)
  public BigDecimal getZhaoHuiJinE() {
    if (zhaoHuiJinE == null)
      return BigDecimal.ZERO;
    return zhaoHuiJinE.setScale(10, RoundingMode.HALF_EVEN);
  }

  @Basic
  @Column(name = "FaPiaoJinE", precision = 19, scale = 10)
  public BigDecimal getFaPiaoJinE() {
    if (faPiaoJinE == null)
      return BigDecimal.ZERO;
    return faPiaoJinE.setScale(10, RoundingMode.HALF_EVEN);
  }

  /**
   * This Integer count returns null, not zero, when unset, unlike the BigDecimal and Boolean
   * getters.
   */
  @Basic
  @Column(name = "MaiDanCiShu")
  public Integer getMaiDanCiShu() {
    return maiDanCiShu;
  }

  /**
   * The status is stored as the constant's name. Renaming a XiaoFeiDanZT constant would leave
   * existing rows holding names that no longer map.
   */
  @Column(name = "MaiDanZhuangTai")
  @Enumerated(EnumType.STRING)
  public XiaoFeiDanZT getMaiDanZhuangTai() {
    return maiDanZhuangTai;
  }

  @Basic
  @Column(name = "PreTable")
  public String getPreTable() {
    return preTable;
  }

  @Basic
  @Column(name = "LastCaoZuoRen")
  public String getLastCaoZuoRen() {
    return lastCaoZuoRen;
  }

  @Basic
  @Column(name = "LastAction")
  public String getLastAction() {
    return lastAction;
  }

  /**
   * This returns null when unset, so incrementing it needs a null check first.
   */
  @Basic
  @Column(name = "PrintCount")
  public Integer getPrintCount() {
    return printCount;
  }

  @Basic
  @Column(name = "JiaoBanHao")
  public String getJiaoBanHao() {
    return jiaoBanHao;
  }

  @Basic
  @Column(name = "FirstStationID")
  public String getFirstStationID() {
    return firstStationID;
  }

  @Basic
  @Column(name = "StationID")
  public String getStationID() {
    return stationID;
  }

  @Basic
  @Column(name = "StationName")
  public String getStationName() {
    return stationName;
  }

  @Basic
  @Column(name = "KaiTaiStationID")
  public String getKaiTaiStationID() {
    return kaiTaiStationID;
  }

  @Basic
  @Column(name = "KaiTaiStationName")
  public String getKaiTaiStationName() {
    return kaiTaiStationName;
  }

  /**
   * Stored by constant name, like the other enum columns; the same renaming caution applies to
   * JieZhangFangShi.
   */
  @Column(name = "JieZhangFangShi")
  @Enumerated(EnumType.STRING)
  public JieZhangFangShi getJieZhangFangShi() {
    return jieZhangFangShi;
  }

  @Basic
  @Column(name = "BookType")
  public String getBookType() {
    return bookType;
  }

  @Column(name = "BookBillType")
  @Enumerated(EnumType.STRING)
  public BookBillType getBookBillType() {
    return bookBillType;
  }

  /**
   * Like every Boolean getter in this class, this one never returns null.
   */
  @Basic
  @Column(name = "XinKaiTai")
  public Boolean getXinKaiTai() {
    if (xinKaiTai == null)
      return false;
    return xinKaiTai;
  }

  @Basic
  @Column(name = "IsOrder")
  public Boolean getIsOrder() {
    if (isOrder == null)
      return false;
    return isOrder;
  }

  @Basic
  @Column(name = "BeiZhu")
  public String getBeiZhu() {
    return beiZhu;
  }

  @Basic
  @Column(name = "OrderBillID")
  public String getOrderBillID() {
    return orderBillID;
  }

  @Basic
  @Column(name = "AllTblName")
  public String getAllTblName() {
    return allTblName;
  }

  /**
   * This Integer is returned raw and may be null.
   */
  @Basic
  @Column(name = "XiShu")
  public Integer getXiShu() {
    return xiShu;
  }

  @Basic
  @Column(name = "IsJiuXi")
  public Boolean getIsJiuXi() {
    if (isJiuXi == null)
      return false;
    return isJiuXi;
  }

  @Basic
  @Column(name = "DanXiJinE", precision = 19, scale = 10)
  public BigDecimal getDanXiJinE() {
    if (danXiJinE == null)
      return BigDecimal.ZERO;
    return danXiJinE.setScale(10, RoundingMode.HALF_EVEN);
  }

  @Basic
  @Column(name = "JiuXiJinE", precision = 19, scale = 10)
  public BigDecimal getJiuXiJinE() {
    if (jiuXiJinE == null)
      return BigDecimal.ZERO;
    return jiuXiJinE.setScale(10, RoundingMode.HALF_EVEN);
  }

  @Basic
  @Column(name = "JiuXiDingJin", precision = 19, scale = 10)
  public BigDecimal getJiuXiDingJin() {
    if (jiuXiDingJin == null)
      return BigDecimal.ZERO;
    return jiuXiDingJin.setScale(10, RoundingMode.HALF_EVEN);
  }

  @Basic
  @Column(name = "BuLu")
  public Boolean getBuLu() {
    if (buLu == null)
      return false;
    return buLu;
  }

  @Basic
  @Column(name = "Hide")
  public Boolean getHide() {
    if (hide == null)
      return false;
    return hide;
  }

  /**
   * Reads false when unset.
   */
  @Basic
  @Column(name = "Lock")
  public Boolean getLock() {
    if (lock == null)
      return false;
    return lock;
  }

  @Basic
  @Column(name = "FalseID")
  public String getFalseID() {
    return falseID;
  }

  @Basic
  @Column(name = "Upload")
  public Boolean getUpload() {
    if (upload == null)
      return false;
    return upload;
  }

  @Basic
  @Column(name = "UploadToWX")
  public Boolean getUploadToWX() {
    if (uploadToWX == null)
      return false;
    return uploadToWX;
  }

  @Basic
  @Column(name = "UploadToXMS")
  public Boolean getUploadToXMS() {
    if (uploadToXMS == null)
      return false;
    return uploadToXMS;
  }

  @Basic
  @Column(name = "ShopID")
  public String getShopID() {
    return shopID;
  }

  @Basic
  @Column(name = "ShopName")
  public String getShopName() {
    return shopName;
  }

  @Basic
  @Column(name = "SongCanAddr")
  public String getSongCanAddr() {
    return songCanAddr;
  }

  @Basic
  @Column(name = "SongCanJiFen", precision = 19, scale = 10)
  public BigDecimal getSongCanJiFen() {
    if (songCanJiFen == null)
      return BigDecimal.ZERO;
    return songCanJiFen.setScale(10, RoundingMode.HALF_EVEN);
  }

  @Basic
  @Column(name = "SongCanPhone")
  public String getSongCanPhone() {
    return songCanPhone;
  }

  @Basic
  @Column(name = "SongCanRen")
  public String getSongCanRen() {
    return songCanRen;
  }

  @Basic
  @Column(name = "DingCanRen")
  public String getDingCanRen() {
    return dingCanRen;
  }

  @Basic
  @Column(name = "SongCanShiJian")
  public Timestamp getSongCanShiJian() {
    return songCanShiJian;
  }

  @Basic
  @Column(name = "YouHuiHuoDongID")
  public String getYouHuiHuoDongID() {
    return youHuiHuoDongID;
  }

  @Basic
  @Column(name = "YouHuiHuoDongName")
  public String getYouHuiHuoDongName() {
    return youHuiHuoDongName;
  }

  @Basic
  @Column(name = "YouHuiJinE", precision = 19, scale = 10)
  public BigDecimal getYouHuiJinE() {
    if (youHuiJinE == null)
      return BigDecimal.ZERO;
    return youHuiJinE.setScale(10, RoundingMode.HALF_EVEN);
  }

  /**
   * The getter name getQTModel gives the Hibernate property its name, and that name is what
   * queries must use; the column name QTModel is separate.
   */
  @Enumerated(EnumType.STRING)
  @Column(name = "QTModel")
  public WSMode getQTModel() {
    return qTModel;
  }

  @Basic
  @Column(name = "ShangZhongShiJian")
  public Timestamp getShangZhongShiJian() {
    return shangZhongShiJian;
  }

  @Basic
  @Column(name = "LuoZhongShiJian")
  public Timestamp getLuoZhongShiJian() {
    return luoZhongShiJian;
  }

  @Basic
  @Column(name = "JiShiJinE", precision = 19, scale = 10)
  public BigDecimal getJiShiJinE() {
    if (jiShiJinE == null)
      return BigDecimal.ZERO;
    return jiShiJinE.setScale(10, RoundingMode.HALF_EVEN);
  }

  @Basic
  @Column(name = "IsShouDongZheKou")
  public Boolean getIsShouDongZheKou() {
    if (isShouDongZheKou == null)
      return false;
    return isShouDongZheKou;
  }

  @Basic
  @Column(name = "ChePaiHaoMa")
  public String getChePaiHaoMa() {
    return chePaiHaoMa;
  }

  @Basic
  @Column(name = "CheZhuName")
  public String getCheZhuName() {
    return cheZhuName;
  }

  @Basic
  @Column(name = "CheZhuPhone")
  public String getCheZhuPhone() {
    return cheZhuPhone;
  }

  @Enumerated(EnumType.STRING)
  @Column(name = "CZModel")
  public WSMode getCZModel() {
    return cZModel;
  }

  @Basic
  @Column(name = "IsCZFK")
  public Boolean getIsCZFK() {
    if (isCZFK == null)
      return false;
    return isCZFK;
  }

  @Basic
  @Column(name = "SongCanTuiCai")
  public Boolean getSongCanTuiCai() {
    if (songCanTuiCai == null)
      return false;
    return songCanTuiCai;
  }

  @Basic
  @Column(name = "KaiTaiYuShouYaJin", precision = 19, scale = 10)
  public BigDecimal getKaiTaiYuShouYaJin() {
    if (kaiTaiYuShouYaJin == null)
      return BigDecimal.ZERO;
    return kaiTaiYuShouYaJin.setScale(10, RoundingMode.HALF_EVEN);
  }

  @Basic
  @Column(name = "BuffetID")
  public String getBuffetID() {
    return buffetID;
  }

  @Basic
  @Column(name = "BuffetName")
  public String getBuffetName() {
    return buffetName;
  }

  @Basic
  @Column(name = "BuffetDaZhe")
  public Boolean getBuffetDaZhe() {
    if (buffetDaZhe == null)
      return false;
    return buffetDaZhe;
  }

  @Basic
  @Column(name = "BuffetAmount", precision = 19, scale = 10)
  public BigDecimal getBuffetAmount() {
    if (buffetAmount == null)
      return BigDecimal.ZERO;
    return buffetAmount.setScale(10, RoundingMode.HALF_EVEN);
  }

  @Basic
  @Column(name = "BuffetPrice", precision = 19, scale = 10)
  public BigDecimal getBuffetPrice() {
    if (buffetPrice == null)
      return BigDecimal.ZERO;
    return buffetPrice.setScale(10, RoundingMode.HALF_EVEN);
  }

  @Basic
  @Column(name = "BuffetMoney", precision = 19, scale = 10)
  public BigDecimal getBuffetMoney() {
    if (buffetMoney == null)
      return BigDecimal.ZERO;
    return buffetMoney.setScale(10, RoundingMode.HALF_EVEN);
  }

  @Basic
  @Column(name = "JiFenJiShu", precision = 19, scale = 10)
  public BigDecimal getJiFenJiShu() {
    if (jiFenJiShu == null)
      return BigDecimal.ZERO;
    return jiFenJiShu.setScale(10, RoundingMode.HALF_EVEN);
  }

  @Basic
  @Column(name = "JiFenE", precision = 19, scale = 10)
  public BigDecimal getJiFenE() {
    if (jiFenE == null)
      return BigDecimal.ZERO;
    return jiFenE.setScale(10, RoundingMode.HALF_EVEN);
  }

  /**
   * The property name is taken as written, underscores included, so queries refer to it as
   * alpay_out_trade_no.
   */
  @Basic
  @Column(name = "Alpay_out_trade_no")
  public String getAlpay_out_trade_no() {
    return alpay_out_trade_no;
  }

  @Basic
  @Column(name = "Alpay_finish")
  public Boolean getAlpay_finish() {
    if (alpay_finish == null)
      return false;
    return alpay_finish;
  }

  @Basic
  @Column(name = "BillPrnType")
  public String getBillPrnType() {
    return billPrnType;
  }

  @Basic
  @Column(name = "JiShiZheKouE", precision = 19, scale = 10)
  public BigDecimal getJiShiZheKouE() {
    if (jiShiZheKouE == null)
      return BigDecimal.ZERO;
    return jiShiZheKouE.setScale(10, RoundingMode.HALF_EVEN);
  }

  @Basic
  @Column(name = "YouHuiJuanChaE", precision = 19, scale = 10)
  public BigDecimal getYouHuiJuanChaE() {
    if (youHuiJuanChaE == null)
      return BigDecimal.ZERO;
    return youHuiJuanChaE.setScale(10, RoundingMode.HALF_EVEN);
  }

  @Basic
  @Column(name = "UploadToBST")
  public Boolean getUploadToBST() {
    if (uploadToBST == null)
      return false;
    return uploadToBST;
  }

  @Basic
  @Column(name = "FaPiaoDanHao")
  public String getFaPiaoDanHao() {
    return faPiaoDanHao;
  }

  /**
   * This is the last BigDecimal getter and follows the same null-to-zero and scale-10 rule.
   */
  @Basic
  @Column(name = "BuCanYuDaZheJinE", precision = 19, scale = 10)
  public BigDecimal getBuCanYuDaZheJinE() {
    if (buCanYuDaZheJinE == null)
      return BigDecimal.ZERO;
    return buCanYuDaZheJinE.setScale(10, RoundingMode.HALF_EVEN);
  }


  @Transient
  public String getDspName() {
    // With no ID, the result is just the name, which may itself be null.
    if (getXiaoFeiDanID() == null)
      return getXiaoFeiDanName();
    // The ID goes in brackets before the name: ID A01 with name x gives (A01)x. If the name is
    // null, the result is (A01)null, because String.format prints null as the text null.
    return String.format("(%s)%s", getXiaoFeiDanID(), getXiaoFeiDanName());
  }


  /**
   * Hibernate calls this after the IDENTITY insert and when loading a row. Setting it by hand
   * changes what equals and hashCode see.
   */
  public void setPID(Integer pID) {
    this.pID = pID;
  }

  public void setPIDTmp(Integer pIDTmp) {
    this.pIDTmp = pIDTmp;
  }

  public void setXiaoFeiDanID(String xiaoFeiDanID) {
    this.xiaoFeiDanID = xiaoFeiDanID;
  }

  public void setXiaoFeiDanName(String xiaoFeiDanName) {
    this.xiaoFeiDanName = xiaoFeiDanName;
  }

  public void setTaiHao(String taiHao) {
    this.taiHao = taiHao;
  }

  public void setTaiMing(String taiMing) {
    this.taiMing = taiMing;
  }

  public void setTaiQuHao(String taiQuHao) {
    this.taiQuHao = taiQuHao;
  }

  public void setTaiQuMing(String taiQuMing) {
    this.taiQuMing = taiQuMing;
  }

  public void setCanDuan(String canDuan) {
    this.canDuan = canDuan;
  }

  public void setCanDuanId(String canDuanId) {
    this.canDuanId = canDuanId;
  }

  public void setRenShu(Integer renShu) {
    this.renShu = renShu;
  }

  public void setYanChiDanHao(String yanChiDanHao) {
    this.yanChiDanHao = yanChiDanHao;
  }

  public void setYingYeRiQi(Date yingYeRiQi) {
    this.yingYeRiQi = yingYeRiQi;
  }

  public void setKaiTaiShiJian(Timestamp kaiTaiShiJian) {
    this.kaiTaiShiJian = kaiTaiShiJian;
  }

  public void setFirstJieZhangShiJian(Timestamp firstJieZhangShiJian) {
    this.firstJieZhangShiJian = firstJieZhangShiJian;
  }

  public void setJieZhangShiJian(Timestamp jieZhangShiJian) {
    this.jieZhangShiJian = jieZhangShiJian;
  }

  public void setBookTime(Timestamp bookTime) {
    this.bookTime = bookTime;
  }

  public void setKaiTaiRen(String kaiTaiRen) {
    this.kaiTaiRen = kaiTaiRen;
  }

  public void setMaiDanRen(String maiDanRen) {
    this.maiDanRen = maiDanRen;
  }

  public void setMaiDanShiJian(Timestamp maiDanShiJian) {
    this.maiDanShiJian = maiDanShiJian;
  }

  public void setShouYinRen(String shouYinRen) {
    this.shouYinRen = shouYinRen;
  }

  public void setYeWuYuan(String yeWuYuan) {
    this.yeWuYuan = yeWuYuan;
  }

  /**
   * The value is stored unrounded. Rounding to scale 10 happens only when getRenDianCha reads it,
   * and passing null makes that getter report zero.
   */
  public void setRenDianCha(BigDecimal renDianCha) {
    this.renDianCha = renDianCha;
  }

  public void setTuiCaiJinE(BigDecimal tuiCaiJinE) {
    this.tuiCaiJinE = tuiCaiJinE;
  }

  public void setZengSongJInE(BigDecimal zengSongJInE) {
    this.zengSongJInE = zengSongJInE;
  }

  public void setFuWuFeiLv(BigDecimal fuWuFeiLv) {
    this.fuWuFeiLv = fuWuFeiLv;
  }

  public void setDaZheRen(String daZheRen) {
    this.daZheRen = daZheRen;
  }

  public void setDaZheFangShi(String daZheFangShi) {
    this.daZheFangShi = daZheFangShi;
  }

  public void setZheKouLv(BigDecimal zheKouLv) {
    this.zheKouLv = zheKouLv;
  }

  public void setMemberTypeID(String memberTypeID) {
    this.memberTypeID = memberTypeID;
  }

  public void setMemberTypeName(String memberTypeName) {
    this.memberTypeName = memberTypeName;
  }

  public void setMemberID(String memberID) {
    this.memberID = memberID;
  }

  public void setMemberName(String memberName) {
    this.memberName = memberName;
  }

  public void setMemberSex(Sex memberSex) {
    this.memberSex = memberSex;
  }

  public void setHuiYuanCaHao(String huiYuanCaHao) {
    this.huiYuanCaHao = huiYuanCaHao;
  }

  public void setHuiYuanBalance(BigDecimal huiYuanBalance) {
    this.huiYuanBalance = huiYuanBalance;
  }

  public void setHuiYuanIntegral(BigDecimal huiYuanIntegral) {
    this.huiYuanIntegral = huiYuanIntegral;
  }

  public void setMoreMemberCaHao(String moreMemberCaHao) {
    this.moreMemberCaHao = moreMemberCaHao;
  }

  public void setMoreMemberName(String moreMemberName) {
    this.moreMemberName = moreMemberName;
  }

  public void setMoreMemberID(String moreMemberID) {
    this.moreMemberID = moreMemberID;
  }

  /**
   * Passing null is accepted and reads back as false, the same as passing false.
   */
  public void setMianFuWuFei(Boolean mianFuWuFei) {
    this.mianFuWuFei = mianFuWuFei;
  }

  public void setMianDiaoFuWuFei(BigDecimal mianDiaoFuWuFei) {
    this.mianDiaoFuWuFei = mianDiaoFuWuFei;
  }

  public void setShiPingFei(BigDecimal shiPingFei) {
    this.shiPingFei = shiPingFei;
  }

  public void setFuWuFei(BigDecimal fuWuFei) {
    this.fuWuFei = fuWuFei;
  }

  public void setZheKouE(BigDecimal zheKouE) {
    this.zheKouE = zheKouE;
  }

  public void setWeiShu(BigDecimal weiShu) {
    this.weiShu = weiShu;
  }

  public void setLingTou(BigDecimal lingTou) {
    this.lingTou = lingTou;
  }

  public void setLingTouOr(String lingTouOr) {
    this.lingTouOr = lingTouOr;
  }

  public void setFanJieZhangRen(String fanJieZhangRen) {
    this.fanJieZhangRen = fanJieZhangRen;
  }

  public void setFanJieZhangShiJian(Date fanJieZhangShiJian) {
    this.fanJieZhangShiJian = fanJieZhangShiJian;
  }

  public void setZuiDiXiaoFei(BigDecimal zuiDiXiaoFei) {
    this.zuiDiXiaoFei = zuiDiXiaoFei;
  }

  public void setZuiDiXiaoFeiCha(BigDecimal zuiDiXiaoFeiCha) {
    this.zuiDiXiaoFeiCha = zuiDiXiaoFeiCha;
  }

  public void setQuXiaoZDXF(Boolean quXiaoZDXF) {
    this.quXiaoZDXF = quXiaoZDXF;
  }

  public void setQuXiaoZDXFOr(String quXiaoZDXFOr) {
    this.quXiaoZDXFOr = quXiaoZDXFOr;
  }

  public void setTaxRate(BigDecimal taxRate) {
    this.taxRate = taxRate;
  }

  public void setTax(BigDecimal tax) {
    this.tax = tax;
  }

  public void setStateTaxRate(BigDecimal stateTaxRate) {
    this.stateTaxRate = stateTaxRate;
  }

  public void setStateTax(BigDecimal stateTax) {
    this.stateTax = stateTax;
  }

  public void setYingShouJinE(BigDecimal yingShouJinE) {
    this.yingShouJinE = yingShouJinE;
  }

  public void setShiShouJinE(BigDecimal shiShouJinE) {
    this.shiShouJinE = shiShouJinE;
  }

  public void setShouDaoJinE(BigDecimal shouDaoJinE) {
    this.shouDaoJinE = shouDaoJinE;
  }

  public void setZhaoHuiJinE(BigDecimal zhaoHuiJinE) {
    this.zhaoHuiJinE = zhaoHuiJinE;
  }

  public void setFaPiaoJinE(BigDecimal faPiaoJinE) {
    this.faPiaoJinE = faPiaoJinE;
  }

  /**
   * There is no range check, so a negative or null count is stored as given.
   */
  public void setMaiDanCiShu(Integer maiDanCiShu) {
    this.maiDanCiShu = maiDanCiShu;
  }

  /**
   * Accepts any XiaoFeiDanZT constant or null. A null leaves the MaiDanZhuangTai column empty,
   * because enum getters apply no default.
   */
  public void setMaiDanZhuangTai(XiaoFeiDanZT maiDanZhuangTai) {
    this.maiDanZhuangTai = maiDanZhuangTai;
  }

  public void setPreTable(String preTable) {
    this.preTable = preTable;
  }

  public void setLastCaoZuoRen(String lastCaoZuoRen) {
    this.lastCaoZuoRen = lastCaoZuoRen;
  }

  public void setLastAction(String lastAction) {
    this.lastAction = lastAction;
  }

  public void setPrintCount(Integer printCount) {
    this.printCount = printCount;
  }

  public void setJiaoBanHao(String jiaoBanHao) {
    this.jiaoBanHao = jiaoBanHao;
  }

  public void setFirstStationID(String firstStationID) {
    this.firstStationID = firstStationID;
  }

  public void setStationID(String stationID) {
    this.stationID = stationID;
  }

  public void setStationName(String stationName) {
    this.stationName = stationName;
  }

  public void setKaiTaiStationID(String kaiTaiStationID) {
    this.kaiTaiStationID = kaiTaiStationID;
  }

  public void setKaiTaiStationName(String kaiTaiStationName) {
    this.kaiTaiStationName = kaiTaiStationName;
  }

  public void setJieZhangFangShi(JieZhangFangShi jieZhangFangShi) {
    this.jieZhangFangShi = jieZhangFangShi;
  }

  public void setBookType(String bookType) {
    this.bookType = bookType;
  }

  public void setBookBillType(BookBillType bookBillType) {
    this.bookBillType = bookBillType;
  }

  public void setXinKaiTai(Boolean xinKaiTai) {
    this.xinKaiTai = xinKaiTai;
  }

  public void setIsOrder(Boolean isOrder) {
    this.isOrder = isOrder;
  }

  public void setBeiZhu(String beiZhu) {
    this.beiZhu = beiZhu;
  }

  public void setOrderBillID(String orderBillID) {
    this.orderBillID = orderBillID;
  }

  public void setAllTblName(String allTblName) {
    this.allTblName = allTblName;
  }

  public void setXiShu(Integer xiShu) {
    this.xiShu = xiShu;
  }

  public void setIsJiuXi(Boolean isJiuXi) {
    this.isJiuXi = isJiuXi;
  }

  public void setDanXiJinE(BigDecimal danXiJinE) {
    this.danXiJinE = danXiJinE;
  }

  public void setJiuXiJinE(BigDecimal jiuXiJinE) {
    this.jiuXiJinE = jiuXiJinE;
  }

  public void setJiuXiDingJin(BigDecimal jiuXiDingJin) {
    this.jiuXiDingJin = jiuXiDingJin;
  }

  public void setBuLu(Boolean buLu) {
    this.buLu = buLu;
  }

  public void setHide(Boolean hide) {
    this.hide = hide;
  }

  /**
   * Nothing in this class reads this flag, so setting it does not stop any setter here from
   * changing the bill.
   */
  public void setLock(Boolean lock) {
    this.lock = lock;
  }

  public void setFalseID(String falseID) {
    this.falseID = falseID;
  }

  public void setUpload(Boolean upload) {
    this.upload = upload;
  }

  public void setUploadToWX(Boolean uploadToWX) {
    this.uploadToWX = uploadToWX;
  }

  public void setUploadToXMS(Boolean uploadToXMS) {
    this.uploadToXMS = uploadToXMS;
  }

  public void setShopID(String shopID) {
    this.shopID = shopID;
  }

  public void setShopName(String shopName) {
    this.shopName = shopName;
  }

  public void setSongCanAddr(String songCanAddr) {
    this.songCanAddr = songCanAddr;
  }

  public void setSongCanJiFen(BigDecimal songCanJiFen) {
    this.songCanJiFen = songCanJiFen;
  }

  public void setSongCanPhone(String songCanPhone) {
    this.songCanPhone = songCanPhone;
  }

  public void setSongCanRen(String songCanRen) {
    this.songCanRen = songCanRen;
  }

  public void setDingCanRen(String dingCanRen) {
    this.dingCanRen = dingCanRen;
  }

  public void setSongCanShiJian(Timestamp songCanShiJian) {
    this.songCanShiJian = songCanShiJian;
  }

  public void setYouHuiHuoDongID(String youHuiHuoDongID) {
    this.youHuiHuoDongID = youHuiHuoDongID;
  }

  public void setYouHuiHuoDongName(String youHuiHuoDongName) {
    this.youHuiHuoDongName = youHuiHuoDongName;
  }

  public void setYouHuiJinE(BigDecimal youHuiJinE) {
    this.youHuiJinE = youHuiJinE;
  }

  public void setQTModel(WSMode qTModel) {
    this.qTModel = qTModel;
  }

  public void setShangZhongShiJian(Timestamp shangZhongShiJian) {
    this.shangZhongShiJian = shangZhongShiJian;
  }

  public void setLuoZhongShiJian(Timestamp luoZhongShiJian) {
    this.luoZhongShiJian = luoZhongShiJian;
  }

  public void setJiShiJinE(BigDecimal jiShiJinE) {
    this.jiShiJinE = jiShiJinE;
  }

  public void setIsShouDongZheKou(Boolean isShouDongZheKou) {
    this.isShouDongZheKou = isShouDongZheKou;
  }

  public void setChePaiHaoMa(String chePaiHaoMa) {
    this.chePaiHaoMa = chePaiHaoMa;
  }

  public void setCheZhuName(String cheZhuName) {
    this.cheZhuName = cheZhuName;
  }

  public void setCheZhuPhone(String cheZhuPhone) {
    this.cheZhuPhone = cheZhuPhone;
  }

  public void setCZModel(WSMode cZModel) {
    this.cZModel = cZModel;
  }

  public void setIsCZFK(Boolean isCZFK) {
    this.isCZFK = isCZFK;
  }

  public void setSongCanTuiCai(Boolean songCanTuiCai) {
    this.songCanTuiCai = songCanTuiCai;
  }

  public void setKaiTaiYuShouYaJin(BigDecimal kaiTaiYuShouYaJin) {
    this.kaiTaiYuShouYaJin = kaiTaiYuShouYaJin;
  }

  public void setBuffetID(String buffetID) {
    this.buffetID = buffetID;
  }

  public void setBuffetName(String buffetName) {
    this.buffetName = buffetName;
  }

  public void setBuffetDaZhe(Boolean buffetDaZhe) {
    this.buffetDaZhe = buffetDaZhe;
  }

  public void setBuffetAmount(BigDecimal buffetAmount) {
    this.buffetAmount = buffetAmount;
  }

  public void setBuffetPrice(BigDecimal buffetPrice) {
    this.buffetPrice = buffetPrice;
  }

  public void setBuffetMoney(BigDecimal buffetMoney) {
    this.buffetMoney = buffetMoney;
  }

  public void setJiFenJiShu(BigDecimal jiFenJiShu) {
    this.jiFenJiShu = jiFenJiShu;
  }

  public void setJiFenE(BigDecimal jiFenE) {
    this.jiFenE = jiFenE;
  }

  public void setAlpay_out_trade_no(String alpay_out_trade_no) {
    this.alpay_out_trade_no = alpay_out_trade_no;
  }

  public void setAlpay_finish(Boolean alpay_finish) {
    this.alpay_finish = alpay_finish;
  }

  public void setBillPrnType(String billPrnType) {
    this.billPrnType = billPrnType;
  }

  public void setJiShiZheKouE(BigDecimal jiShiZheKouE) {
    this.jiShiZheKouE = jiShiZheKouE;
  }

  public void setYouHuiJuanChaE(BigDecimal youHuiJuanChaE) {
    this.youHuiJuanChaE = youHuiJuanChaE;
  }

  public void setUploadToBST(Boolean uploadToBST) {
    this.uploadToBST = uploadToBST;
  }

  public void setFaPiaoDanHao(String faPiaoDanHao) {
    this.faPiaoDanHao = faPiaoDanHao;
  }

  /**
   * Like every setter in this class, this only assigns the field; normalisation happens on read.
   */
  public void setBuCanYuDaZheJinE(BigDecimal buCanYuDaZheJinE) {
    this.buCanYuDaZheJinE = buCanYuDaZheJinE;
  }

  /**
   * The set is created up front, so a new bill has a usable empty set before it is saved.
   * Hibernate replaces it with its own collection, through the private setter, when it loads a
   * bill.
   */
  private Set<Bi_TblInBillEx> tbls = new HashSet<Bi_TblInBillEx>();

  /**
   * This adds to this side only. With mappedBy = "xiaoFeiD", the link column is written from the
   * child's xiaoFeiD property, so that reference on the child decides which bill the child is
   * saved under. HashSet ignores a child equal to one already in the set.
   */
  public void addTbl(Bi_TblInBillEx tbl) {
    this.tbls.add(tbl);
  }

  /**
   * This is private so that only Hibernate swaps the set. Hibernate reports an error at flush when
   * a delete-orphan collection it manages is replaced by a different set object, so callers must
   * change the contents of the returned set instead.
   */
  private void setTbls(Set<Bi_TblInBillEx> tbls) {
    this.tbls = tbls;
  }

  /**
   * CascadeType.ALL carries persist, merge, remove and refresh from the bill to each child.
   * DELETE_ORPHAN also deletes a child's row once the child is removed from this set and the
   * session flushes. LAZY loading means the first access to the set needs an open session.
   */
  @Column(name = "Tbl")
  @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "xiaoFeiD")
  @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
  public Set<Bi_TblInBillEx> getTbls() {
    // This returns the live set, not a copy. Removing an element from it is what triggers orphan
    // deletion.
    return tbls;
  }

  /**
   * Same arrangement as tbls: created empty, replaced by Hibernate on load, and keyed on the child
   * side by xiaoFeiD.
   */
  private Set<XiaoFeiCaiPingEx> cais = new HashSet<XiaoFeiCaiPingEx>();

  /**
   * Like addTbl, this changes only this set. The child's own xiaoFeiD reference decides which bill
   * it is stored against.
   */
  public void addCai(XiaoFeiCaiPingEx cai) {
    this.cais.add(cai);
  }

  /**
   * Private for the same reason as setTbls: the delete-orphan set must keep its identity once
   * Hibernate manages it.
   */
  private void setCais(Set<XiaoFeiCaiPingEx> cais) {
    this.cais = cais;
  }

  /**
   * The cascade, orphan deletion and lazy loading rules are the same as for tbls.
   */
  @Column(name = "Cai")
  @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "xiaoFeiD")
  @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
  public Set<XiaoFeiCaiPingEx> getCais() {
    return cais;
  }

  /**
   * Same arrangement as tbls and cais, with the child linked back through its xiaoFeiD property.
   */
  private Set<FuKuanQingKuangEx> fuKuanQingKuangs = new HashSet<FuKuanQingKuangEx>();

  /**
   * This adds to this side only, so the child's xiaoFeiD must point at this bill for the row to be
   * linked.
   */
  public void addFuKuanQingKuang(FuKuanQingKuangEx fuKuanQingKuang) {
    this.fuKuanQingKuangs.add(fuKuanQingKuang);
  }

  private void setFuKuanQingKuangs(Set<FuKuanQingKuangEx> fuKuanQingKuangs) {
    this.fuKuanQingKuangs = fuKuanQingKuangs;
  }

  /**
   * Removing an element from this set deletes that child row at flush; the set loads lazily on
   * first access.
   */
  @Column(name = "FuKuanQingKuang")
  @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "xiaoFeiD")
  @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
  public Set<FuKuanQingKuangEx> getFuKuanQingKuangs() {
    return fuKuanQingKuangs;
  }

  /**
   * This is the fourth child set, with the same creation, loading and ownership rules as the other
   * three.
   */
  private Set<Bi_DianCaiPiCiEx> dianCaiPiCis = new HashSet<Bi_DianCaiPiCiEx>();

  /**
   * Adds only to this set. HashSet ignores an element that already equals one inside it.
   */
  public void addDianCaiPiCi(Bi_DianCaiPiCiEx dianCaiPiCi) {
    this.dianCaiPiCis.add(dianCaiPiCi);
  }

  private void setDianCaiPiCis(Set<Bi_DianCaiPiCiEx> dianCaiPiCis) {
    this.dianCaiPiCis = dianCaiPiCis;
  }

  /**
   * The same cascade and orphan-deletion rules apply: removing an element here deletes its row at
   * the next flush.
   */
  @Column(name = "DianCaiPiCi")
  @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "xiaoFeiD")
  @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
  public Set<Bi_DianCaiPiCiEx> getDianCaiPiCis() {
    return dianCaiPiCis;
  }


  /**
   * Equality is by database identity. Two distinct bills are equal only when both carry a non-null
   * PID and the PIDs match. A bill that has not yet been given a PID matches only itself. instanceof
   * is used rather than a class comparison so that a Hibernate proxy, which is a generated
   * subclass, can still equal the loaded entity.
   */
  @Override
  public boolean equals(final Object other) {
    if (this == other)
      return true;
    if (!(other instanceof XiaoFeiDanEx))
      return false;
    // The id is read through getPID rather than the field so that a lazy Hibernate proxy, whose
    // own fields are left unset, still reports the id it holds.
    Integer selfId = getPID();
    Integer otherId = ((XiaoFeiDanEx) other).getPID();
    if (selfId != null && otherId != null)
      return selfId.equals(otherId);
    // For example, a saved bill with PID 5 and a separately built instance whose pID is still null
    // are unequal, even if every other field matches.
    return false;
  }

  @Override
  public int hashCode() {
    // This matches equals: bills with the same PID hash to that PID, so PID 42 hashes to 42. An
    // unsaved bill falls back to its identity hash.
    Integer selfId = getPID();
    // Once the insert assigns a PID, an unsaved bill's hash changes from its identity hash to that
    // PID. A hash-based set that held the bill before the save then looks under the old bucket and
    // will not find it.
    if (selfId != null)
      return selfId;
    return super.hashCode();
  }



}
