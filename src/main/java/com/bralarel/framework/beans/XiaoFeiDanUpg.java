/*
 * Holds one database row as a JPA entity whose mapping annotations sit on the getters, so the
 * persistence provider reads and writes state through these accessors rather than the fields. The
 * key comes from a database identity column. The BigDecimal getters turn a null field into zero
 * and any other value into scale 10, matching their columns. The Boolean getters turn null into
 * false. String, Integer, date and enum getters return the field as it is. A display label is
 * built from two of the columns, and equality and hashing rest only on the generated key.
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
public class XiaoFeiDanUpg {

    /**
     * Backing fields keep exactly what the setters or the provider put in them, null included.
     * Defaults are applied only on the way out, in the getters. Code that reads a field directly,
     * rather than through its getter, sees the raw null.
     */
    private Integer pID;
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
     * Decimal fields hold values at whatever scale the setter received. Rounding to scale 10
     * happens only when the getter is called. A value set here can carry more fraction digits
     * until it is read back.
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
    private Sex memberSex;
    private String huiYuanCaHao;
    private BigDecimal huiYuanBalance;
    private BigDecimal huiYuanIntegral;
    private String moreMemberCaHao;
    private String moreMemberName;
    private String moreMemberID;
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

	/**
	 * These four fields sit apart from the rest and get no defaults in their getters. The Integer
	 * fields can come back null and must be checked before unboxing.
	 */
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	private Integer pidUpg;

    /**
     * With property access, this annotated getter fixes the key for the whole entity. The value is
     * null on a new instance until the database generates it during insert. The provider then
     * writes it back through setPID. Both equals and hashCode depend on it.
     */
    @Column(name = "PID")
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    public Integer getPID() {
        return pID;
    }

    /**
     * The provider calls this when loading a row and after an insert. JPA does not allow changing
     * the primary key of an instance it already manages, so application code should leave this
     * alone once the row exists.
     */
    public void setPID(Integer pID) {
        this.pID = pID;
    }

    /**
     * An ordinary Integer column with no generation and no default, separate from the identity
     * key. It comes back null until set, so unboxing it needs a null check first.
     */
    @Column(name = "PIDTmp")
    @Basic
    public Integer getPIDTmp() {
        return pIDTmp;
    }

    public void setPIDTmp(Integer pIDTmp) {
        this.pIDTmp = pIDTmp;
    }

    /**
     * getDspName reads this value to decide between the bare name and the bracketed "(id)name"
     * label.
     */
    @Column(name = "XiaoFeiDanID")
    @Basic
    public String getXiaoFeiDanID() {
        return xiaoFeiDanID;
    }

    public void setXiaoFeiDanID(String xiaoFeiDanID) {
        this.xiaoFeiDanID = xiaoFeiDanID;
    }

    /**
     * getDspName returns this value unchanged when the ID column is null, and appends it after the
     * bracketed ID otherwise.
     */
    @Column(name = "XiaoFeiDanName")
    @Basic
    public String getXiaoFeiDanName() {
        return xiaoFeiDanName;
    }

    public void setXiaoFeiDanName(String xiaoFeiDanName) {
        this.xiaoFeiDanName = xiaoFeiDanName;
    }

    @Column(name = "TaiHao")
    @Basic
    public String getTaiHao() {
        return taiHao;
    }

    public void setTaiHao(String taiHao) {
        this.taiHao = taiHao;
    }

    @Column(name = "TaiMing")
    @Basic
    public String getTaiMing() {
        return taiMing;
    }

    public void setTaiMing(String taiMing) {
        this.taiMing = taiMing;
    }

    @Column(name = "TaiQuHao")
    @Basic
    public String getTaiQuHao() {
        return taiQuHao;
    }

    public void setTaiQuHao(String taiQuHao) {
        this.taiQuHao = taiQuHao;
    }

    @Column(name = "TaiQuMing")
    @Basic
    public String getTaiQuMing() {
        return taiQuMing;
    }

    public void setTaiQuMing(String taiQuMing) {
        this.taiQuMing = taiQuMing;
    }

    @Column(name = "CanDuan")
    @Basic
    public String getCanDuan() {
        return canDuan;
    }

    public void setCanDuan(String canDuan) {
        this.canDuan = canDuan;
    }

    @Column(name = "CanDuanId")
    @Basic
    public String getCanDuanId() {
        return canDuanId;
    }

    public void setCanDuanId(String canDuanId) {
        this.canDuanId = canDuanId;
    }

    /**
     * This count is an Integer with no default. Passing a null result to an int variable or to
     * arithmetic throws NullPointerException.
     */
    @Column(name = "RenShu")
    @Basic
    public Integer getRenShu() {
        return renShu;
    }

    public void setRenShu(Integer renShu) {
        this.renShu = renShu;
    }

    @Column(name = "YanChiDanHao")
    @Basic
    public String getYanChiDanHao() {
        return yanChiDanHao;
    }

    public void setYanChiDanHao(String yanChiDanHao) {
        this.yanChiDanHao = yanChiDanHao;
    }

    @Column(name = "YingYeRiQi")
    @Basic
    public Date getYingYeRiQi() {
        return yingYeRiQi;
    }

    public void setYingYeRiQi(Date yingYeRiQi) {
        this.yingYeRiQi = yingYeRiQi;
    }

    /**
     * Timestamp is mutable and the getter returns the field object itself. A caller that calls
     * setTime on the result changes this entity's state directly, without going through the
     * setter.
     */
    @Column(name = "KaiTaiShiJian")
    @Basic
    public Timestamp getKaiTaiShiJian() {
        return kaiTaiShiJian;
    }

    public void setKaiTaiShiJian(Timestamp kaiTaiShiJian) {
        this.kaiTaiShiJian = kaiTaiShiJian;
    }

    @Column(name = "FirstJieZhangShiJian")
    @Basic
    public Timestamp getFirstJieZhangShiJian() {
        return firstJieZhangShiJian;
    }

    public void setFirstJieZhangShiJian(Timestamp firstJieZhangShiJian) {
        this.firstJieZhangShiJian = firstJieZhangShiJian;
    }

    @Column(name = "JieZhangShiJian")
    @Basic
    public Timestamp getJieZhangShiJian() {
        return jieZhangShiJian;
    }

    public void setJieZhangShiJian(Timestamp jieZhangShiJian) {
        this.jieZhangShiJian = jieZhangShiJian;
    }

    @Column(name = "BookTime")
    @Basic
    public Timestamp getBookTime() {
        return bookTime;
    }

    public void setBookTime(Timestamp bookTime) {
        this.bookTime = bookTime;
    }

    @Column(name = "KaiTaiRen")
    @Basic
    public String getKaiTaiRen() {
        return kaiTaiRen;
    }

    public void setKaiTaiRen(String kaiTaiRen) {
        this.kaiTaiRen = kaiTaiRen;
    }

    @Column(name = "MaiDanRen")
    @Basic
    public String getMaiDanRen() {
        return maiDanRen;
    }

    public void setMaiDanRen(String maiDanRen) {
        this.maiDanRen = maiDanRen;
    }

    @Column(name = "MaiDanShiJian")
    @Basic
    public Timestamp getMaiDanShiJian() {
        return maiDanShiJian;
    }

    public void setMaiDanShiJian(Timestamp maiDanShiJian) {
        this.maiDanShiJian = maiDanShiJian;
    }

    @Column(name = "ShouYinRen")
    @Basic
    public String getShouYinRen() {
        return shouYinRen;
    }

    public void setShouYinRen(String shouYinRen) {
        this.shouYinRen = shouYinRen;
    }

    @Column(name = "YeWuYuan")
    @Basic
    public String getYeWuYuan() {
        return yeWuYuan;
    }

    public void setYeWuYuan(String yeWuYuan) {
        this.yeWuYuan = yeWuYuan;
    }

    /**
     * A null field returns BigDecimal.ZERO, whose scale is 0. Any other value goes through
     * setScale(10, ROUND_HALF_EVEN), which builds the result without changing the immutable field.
     * For example, 3.14159265358979 becomes 3.1415926536, because the eleventh fraction digit is 8
     * and rounds up. Because the provider reads state through this getter, a null field is written
     * to the column as 0, not NULL.
     */
    @Column(name = "RenDianCha", precision = 19, scale = 10)
    @Basic
    public BigDecimal getRenDianCha() {
    	if(renDianCha==null){
    		return BigDecimal.ZERO;
    	}else{
    		return renDianCha.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    /**
     * Stores the argument as given, with no rounding and no null check. Normalisation is left to
     * the getter.
     */
    public void setRenDianCha(BigDecimal renDianCha) {
        this.renDianCha = renDianCha;
    }

    /**
     * Values with fewer than ten fraction digits are padded by setScale, so 12.5 comes back as
     * 12.5000000000. The column's precision 19 and scale 10 leave nine digits before the point, so
     * the largest value that fits is 999999999.9999999999.
     */
    @Column(name = "TuiCaiJinE", precision = 19, scale = 10)
    @Basic
    public BigDecimal getTuiCaiJinE() {
    	if(tuiCaiJinE==null){
    		return BigDecimal.ZERO;
    	}else{
    		return tuiCaiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setTuiCaiJinE(BigDecimal tuiCaiJinE) {
        this.tuiCaiJinE = tuiCaiJinE;
    }

    /**
     * Half-even rounding decides ties by the digit kept. For example, 0.00000000025 rounds down to
     * 0.0000000002 because 2 is even, while 0.00000000035 rounds up to 0.0000000004 because 3 is
     * odd.
     */
    @Column(name = "ZengSongJInE", precision = 19, scale = 10)
    @Basic
    public BigDecimal getZengSongJInE() {
    	if(zengSongJInE==null){
    		return BigDecimal.ZERO;
    	}else{
    		return zengSongJInE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setZengSongJInE(BigDecimal zengSongJInE) {
        this.zengSongJInE = zengSongJInE;
    }

    /**
     * The two zero results differ in scale. A null field gives 0 at scale 0, while a stored zero
     * gives 0E-10 at scale 10. BigDecimal.equals treats these as different and compareTo treats
     * them as equal, so comparisons against these getters should use compareTo.
     */
    @Column(name = "FuWuFeiLv", precision = 19, scale = 10)
    @Basic
    public BigDecimal getFuWuFeiLv() {
    	if(fuWuFeiLv==null){
    		return BigDecimal.ZERO;
    	}else{
    		return fuWuFeiLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setFuWuFeiLv(BigDecimal fuWuFeiLv) {
        this.fuWuFeiLv = fuWuFeiLv;
    }

    @Column(name = "DaZheRen")
    @Basic
    public String getDaZheRen() {
        return daZheRen;
    }

    public void setDaZheRen(String daZheRen) {
        this.daZheRen = daZheRen;
    }

    @Column(name = "DaZheFangShi")
    @Basic
    public String getDaZheFangShi() {
        return daZheFangShi;
    }

    public void setDaZheFangShi(String daZheFangShi) {
        this.daZheFangShi = daZheFangShi;
    }

    /**
     * Negative values round toward the even neighbour too. For example, -1.23456789015 becomes
     * -1.2345678902, since the neighbours are ...01 and ...02 and 2 is the even one.
     */
    @Column(name = "ZheKouLv", precision = 19, scale = 10)
    @Basic
    public BigDecimal getZheKouLv() {
    	if(zheKouLv==null){
    		return BigDecimal.ZERO;
    	}else{
    		return zheKouLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setZheKouLv(BigDecimal zheKouLv) {
        this.zheKouLv = zheKouLv;
    }

    @Column(name = "MemberTypeID")
    @Basic
    public String getMemberTypeID() {
        return memberTypeID;
    }

    public void setMemberTypeID(String memberTypeID) {
        this.memberTypeID = memberTypeID;
    }

    @Column(name = "MemberTypeName")
    @Basic
    public String getMemberTypeName() {
        return memberTypeName;
    }

    public void setMemberTypeName(String memberTypeName) {
        this.memberTypeName = memberTypeName;
    }

    @Column(name = "MemberID")
    @Basic
    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    @Column(name = "MemberName")
    @Basic
    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    /**
     * EnumType.STRING stores the constant's name. Reordering the enum's constants leaves existing
     * rows readable, but renaming a constant leaves old rows with a name that no longer maps. A
     * null field is returned as null; enum getters get no default.
     */
    @Column(name = "MemberSex")
    @Enumerated(EnumType.STRING)
    public Sex getMemberSex() {
        return memberSex;
    }

    public void setMemberSex(Sex memberSex) {
        this.memberSex = memberSex;
    }

    @Column(name = "HuiYuanCaHao")
    @Basic
    public String getHuiYuanCaHao() {
        return huiYuanCaHao;
    }

    public void setHuiYuanCaHao(String huiYuanCaHao) {
        this.huiYuanCaHao = huiYuanCaHao;
    }

    /**
     * Setting the scale does not change the stored field, so repeated reads of an unchanged field
     * give numerically equal results. Only the scale-10 form leaves the getter.
     */
    @Column(name = "HuiYuanBalance", precision = 19, scale = 10)
    @Basic
    public BigDecimal getHuiYuanBalance() {
    	if(huiYuanBalance==null){
    		return BigDecimal.ZERO;
    	}else{
    		return huiYuanBalance.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setHuiYuanBalance(BigDecimal huiYuanBalance) {
        this.huiYuanBalance = huiYuanBalance;
    }

    @Column(name = "HuiYuanIntegral", precision = 19, scale = 10)
    @Basic
    public BigDecimal getHuiYuanIntegral() {
    	if(huiYuanIntegral==null){
    		return BigDecimal.ZERO;
    	}else{
    		return huiYuanIntegral.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setHuiYuanIntegral(BigDecimal huiYuanIntegral) {
        this.huiYuanIntegral = huiYuanIntegral;
    }

    @Column(name = "MoreMemberCaHao")
    @Basic
    public String getMoreMemberCaHao() {
        return moreMemberCaHao;
    }

    public void setMoreMemberCaHao(String moreMemberCaHao) {
        this.moreMemberCaHao = moreMemberCaHao;
    }

    @Column(name = "MoreMemberName")
    @Basic
    public String getMoreMemberName() {
        return moreMemberName;
    }

    public void setMoreMemberName(String moreMemberName) {
        this.moreMemberName = moreMemberName;
    }

    @Column(name = "MoreMemberID")
    @Basic
    public String getMoreMemberID() {
        return moreMemberID;
    }

    public void setMoreMemberID(String moreMemberID) {
        this.moreMemberID = moreMemberID;
    }

    /**
     * A null field returns false, so callers can use the result in a condition without a null
     * check. They cannot tell an unset flag from an explicit false.
     */
    @Column(name = "MianFuWuFei")
    @Basic
    public Boolean getMianFuWuFei() {
    	if(mianFuWuFei==null){
    		return false;
    	}else{
    		return mianFuWuFei;
    	}
    }

    /**
     * The setter keeps a null as given. Because the provider reads state through the getter, that
     * null reaches the column as false when the row is written.
     */
    public void setMianFuWuFei(Boolean mianFuWuFei) {
        this.mianFuWuFei = mianFuWuFei;
    }

    @Column(name = "MianDiaoFuWuFei", precision = 19, scale = 10)
    @Basic
    public BigDecimal getMianDiaoFuWuFei() {
    	if(mianDiaoFuWuFei==null){
    		return BigDecimal.ZERO;
    	}else{
    		return mianDiaoFuWuFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setMianDiaoFuWuFei(BigDecimal mianDiaoFuWuFei) {
        this.mianDiaoFuWuFei = mianDiaoFuWuFei;
    }

    @Column(name = "ShiPingFei", precision = 19, scale = 10)
    @Basic
    public BigDecimal getShiPingFei() {
    	if(shiPingFei==null){
    		return BigDecimal.ZERO;
    	}else{
    		return shiPingFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setShiPingFei(BigDecimal shiPingFei) {
        this.shiPingFei = shiPingFei;
    }

    @Column(name = "FuWuFei", precision = 19, scale = 10)
    @Basic
    public BigDecimal getFuWuFei() {
    	if(fuWuFei==null){
    		return BigDecimal.ZERO;
    	}else{
    		return fuWuFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setFuWuFei(BigDecimal fuWuFei) {
        this.fuWuFei = fuWuFei;
    }

    @Column(name = "ZheKouE", precision = 19, scale = 10)
    @Basic
    public BigDecimal getZheKouE() {
    	if(zheKouE==null){
    		return BigDecimal.ZERO;
    	}else{
    		return zheKouE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setZheKouE(BigDecimal zheKouE) {
        this.zheKouE = zheKouE;
    }

    /**
     * Excess digits below the tie point are dropped. For example, 0.12345678904 becomes
     * 0.1234567890, since the eleventh digit, 4, is under five.
     */
    @Column(name = "WeiShu", precision = 19, scale = 10)
    @Basic
    public BigDecimal getWeiShu() {
    	if(weiShu==null){
    		return BigDecimal.ZERO;
    	}else{
    		return weiShu.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setWeiShu(BigDecimal weiShu) {
        this.weiShu = weiShu;
    }

    /**
     * Whole numbers gain ten zero fraction digits, so 5 comes back as 5.0000000000. A ten-digit
     * whole part such as 1234567890 gives twenty significant digits after scaling. That is beyond
     * the column's precision of 19, and setScale does not check it.
     */
    @Column(name = "LingTou", precision = 19, scale = 10)
    @Basic
    public BigDecimal getLingTou() {
    	if(lingTou==null){
    		return BigDecimal.ZERO;
    	}else{
    		return lingTou.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setLingTou(BigDecimal lingTou) {
        this.lingTou = lingTou;
    }

    @Column(name = "LingTouOr")
    @Basic
    public String getLingTouOr() {
        return lingTouOr;
    }

    public void setLingTouOr(String lingTouOr) {
        this.lingTouOr = lingTouOr;
    }

    @Column(name = "FanJieZhangRen")
    @Basic
    public String getFanJieZhangRen() {
        return fanJieZhangRen;
    }

    public void setFanJieZhangRen(String fanJieZhangRen) {
        this.fanJieZhangRen = fanJieZhangRen;
    }

    @Column(name = "FanJieZhangShiJian")
    @Basic
    public Date getFanJieZhangShiJian() {
        return fanJieZhangShiJian;
    }

    public void setFanJieZhangShiJian(Date fanJieZhangShiJian) {
        this.fanJieZhangShiJian = fanJieZhangShiJian;
    }

    /**
     * Follows the same null-to-zero and scale-10 rule as the other decimal getters. Nothing in
     * this class compares it with the bill amounts.
     */
    @Column(name = "ZuiDiXiaoFei", precision = 19, scale = 10)
    @Basic
    public BigDecimal getZuiDiXiaoFei() {
    	if(zuiDiXiaoFei==null){
    		return BigDecimal.ZERO;
    	}else{
    		return zuiDiXiaoFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setZuiDiXiaoFei(BigDecimal zuiDiXiaoFei) {
        this.zuiDiXiaoFei = zuiDiXiaoFei;
    }

    @Column(name = "ZuiDiXiaoFeiCha", precision = 19, scale = 10)
    @Basic
    public BigDecimal getZuiDiXiaoFeiCha() {
    	if(zuiDiXiaoFeiCha==null){
    		return BigDecimal.ZERO;
    	}else{
    		return zuiDiXiaoFeiCha.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setZuiDiXiaoFeiCha(BigDecimal zuiDiXiaoFeiCha) {
        this.zuiDiXiaoFeiCha = zuiDiXiaoFeiCha;
    }

    /**
     * Defaults to false like the other Boolean getters. The String column that follows it is
     * returned raw and can be null.
     */
    @Column(name = "QuXiaoZDXF")
    @Basic
    public Boolean getQuXiaoZDXF() {
    	if(quXiaoZDXF==null){
    		return false;
    	}else{
    		return quXiaoZDXF;
    	}
    }

    public void setQuXiaoZDXF(Boolean quXiaoZDXF) {
        this.quXiaoZDXF = quXiaoZDXF;
    }

    @Column(name = "QuXiaoZDXFOr")
    @Basic
    public String getQuXiaoZDXFOr() {
        return quXiaoZDXFOr;
    }

    public void setQuXiaoZDXFOr(String quXiaoZDXFOr) {
        this.quXiaoZDXFOr = quXiaoZDXFOr;
    }

    /**
     * Each tax getter reads only its own field. Tax is not computed from TaxRate here, nor
     * StateTax from StateTaxRate, so callers must set both members of each pair themselves.
     */
    @Column(name = "TaxRate", precision = 19, scale = 10)
    @Basic
    public BigDecimal getTaxRate() {
    	if(taxRate==null){
    		return BigDecimal.ZERO;
    	}else{
    		return taxRate.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setTaxRate(BigDecimal taxRate) {
        this.taxRate = taxRate;
    }

    @Column(name = "Tax", precision = 19, scale = 10)
    @Basic
    public BigDecimal getTax() {
    	if(tax==null){
    		return BigDecimal.ZERO;
    	}else{
    		return tax.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setTax(BigDecimal tax) {
        this.tax = tax;
    }

    @Column(name = "StateTaxRate", precision = 19, scale = 10)
    @Basic
    public BigDecimal getStateTaxRate() {
    	if(stateTaxRate==null){
    		return BigDecimal.ZERO;
    	}else{
    		return stateTaxRate.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setStateTaxRate(BigDecimal stateTaxRate) {
        this.stateTaxRate = stateTaxRate;
    }

    @Column(name = "StateTax", precision = 19, scale = 10)
    @Basic
    public BigDecimal getStateTax() {
    	if(stateTax==null){
    		return BigDecimal.ZERO;
    	}else{
    		return stateTax.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setStateTax(BigDecimal stateTax) {
        this.stateTax = stateTax;
    }

    /**
     * The money getters here are independent of each other. The class does no cross-checking, for
     * instance between ShouDaoJinE, ShiShouJinE and ZhaoHuiJinE, so any such rule lives with the
     * callers that set them.
     */
    @Column(name = "YingShouJinE", precision = 19, scale = 10)
    @Basic
    public BigDecimal getYingShouJinE() {
    	if(yingShouJinE==null){
    		return BigDecimal.ZERO;
    	}else{
    		return yingShouJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setYingShouJinE(BigDecimal yingShouJinE) {
        this.yingShouJinE = yingShouJinE;
    }

    @Column(name = "ShiShouJinE", precision = 19, scale = 10)
    @Basic
    public BigDecimal getShiShouJinE() {
    	if(shiShouJinE==null){
    		return BigDecimal.ZERO;
    	}else{
    		return shiShouJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setShiShouJinE(BigDecimal shiShouJinE) {
        this.shiShouJinE = shiShouJinE;
    }

    @Column(name = "ShouDaoJinE", precision = 19, scale = 10)
    @Basic
    public BigDecimal getShouDaoJinE() {
    	if(shouDaoJinE==null){
    		return BigDecimal.ZERO;
    	}else{
    		return shouDaoJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setShouDaoJinE(BigDecimal shouDaoJinE) {
        this.shouDaoJinE = shouDaoJinE;
    }

    @Column(name = "ZhaoHuiJinE", precision = 19, scale = 10)
    @Basic
    public BigDecimal getZhaoHuiJinE() {
    	if(zhaoHuiJinE==null){
    		return BigDecimal.ZERO;
    	}else{
    		return zhaoHuiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setZhaoHuiJinE(BigDecimal zhaoHuiJinE) {
        this.zhaoHuiJinE = zhaoHuiJinE;
    }

    @Column(name = "FaPiaoJinE", precision = 19, scale = 10)
    @Basic
    public BigDecimal getFaPiaoJinE() {
    	if(faPiaoJinE==null){
    		return BigDecimal.ZERO;
    	}else{
    		return faPiaoJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setFaPiaoJinE(BigDecimal faPiaoJinE) {
        this.faPiaoJinE = faPiaoJinE;
    }

    /**
     * An Integer with no default, returned null until set. Counting up from it needs a null check,
     * because getMaiDanCiShu() + 1 throws NullPointerException on a new instance.
     */
    @Column(name = "MaiDanCiShu")
    @Basic
    public Integer getMaiDanCiShu() {
        return maiDanCiShu;
    }

    public void setMaiDanCiShu(Integer maiDanCiShu) {
        this.maiDanCiShu = maiDanCiShu;
    }

    /**
     * Stored by constant name through EnumType.STRING, and returned as null when unset. Unlike the
     * Boolean getters, there is no fallback value.
     */
    @Column(name = "MaiDanZhuangTai")
    @Enumerated(EnumType.STRING)
    public XiaoFeiDanZT getMaiDanZhuangTai() {
        return maiDanZhuangTai;
    }

    public void setMaiDanZhuangTai(XiaoFeiDanZT maiDanZhuangTai) {
        this.maiDanZhuangTai = maiDanZhuangTai;
    }

    @Column(name = "PreTable")
    @Basic
    public String getPreTable() {
        return preTable;
    }

    public void setPreTable(String preTable) {
        this.preTable = preTable;
    }

    @Column(name = "LastCaoZuoRen")
    @Basic
    public String getLastCaoZuoRen() {
        return lastCaoZuoRen;
    }

    public void setLastCaoZuoRen(String lastCaoZuoRen) {
        this.lastCaoZuoRen = lastCaoZuoRen;
    }

    @Column(name = "LastAction")
    @Basic
    public String getLastAction() {
        return lastAction;
    }

    public void setLastAction(String lastAction) {
        this.lastAction = lastAction;
    }

    /**
     * Null on a fresh instance, just like the other Integer counters. An increment needs a null
     * guard before adding.
     */
    @Column(name = "PrintCount")
    @Basic
    public Integer getPrintCount() {
        return printCount;
    }

    public void setPrintCount(Integer printCount) {
        this.printCount = printCount;
    }

    @Column(name = "JiaoBanHao")
    @Basic
    public String getJiaoBanHao() {
        return jiaoBanHao;
    }

    public void setJiaoBanHao(String jiaoBanHao) {
        this.jiaoBanHao = jiaoBanHao;
    }

    @Column(name = "FirstStationID")
    @Basic
    public String getFirstStationID() {
        return firstStationID;
    }

    public void setFirstStationID(String firstStationID) {
        this.firstStationID = firstStationID;
    }

    @Column(name = "StationID")
    @Basic
    public String getStationID() {
        return stationID;
    }

    public void setStationID(String stationID) {
        this.stationID = stationID;
    }

    @Column(name = "StationName")
    @Basic
    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    @Column(name = "KaiTaiStationID")
    @Basic
    public String getKaiTaiStationID() {
        return kaiTaiStationID;
    }

    public void setKaiTaiStationID(String kaiTaiStationID) {
        this.kaiTaiStationID = kaiTaiStationID;
    }

    @Column(name = "KaiTaiStationName")
    @Basic
    public String getKaiTaiStationName() {
        return kaiTaiStationName;
    }

    public void setKaiTaiStationName(String kaiTaiStationName) {
        this.kaiTaiStationName = kaiTaiStationName;
    }

    /**
     * Another enum stored by name. Changing a constant's name in the enum breaks the link to rows
     * already written with the old name.
     */
    @Column(name = "JieZhangFangShi")
    @Enumerated(EnumType.STRING)
    public JieZhangFangShi getJieZhangFangShi() {
        return jieZhangFangShi;
    }

    public void setJieZhangFangShi(JieZhangFangShi jieZhangFangShi) {
        this.jieZhangFangShi = jieZhangFangShi;
    }

    @Column(name = "BookType")
    @Basic
    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    /**
     * The enum-typed BookBillType and the String BookType are separate columns. Neither getter
     * derives one from the other.
     */
    @Column(name = "BookBillType")
    @Enumerated(EnumType.STRING)
    public BookBillType getBookBillType() {
        return bookBillType;
    }

    public void setBookBillType(BookBillType bookBillType) {
        this.bookBillType = bookBillType;
    }

    /**
     * A null field returns false. Because of property access, a null flag is written to the column
     * as false.
     */
    @Column(name = "XinKaiTai")
    @Basic
    public Boolean getXinKaiTai() {
    	if(xinKaiTai==null){
    		return false;
    	}else{
    		return xinKaiTai;
    	}
    }

    public void setXinKaiTai(Boolean xinKaiTai) {
        this.xinKaiTai = xinKaiTai;
    }

    @Column(name = "IsOrder")
    @Basic
    public Boolean getIsOrder() {
    	if(isOrder==null){
    		return false;
    	}else{
    		return isOrder;
    	}
    }

    public void setIsOrder(Boolean isOrder) {
        this.isOrder = isOrder;
    }

    @Column(name = "BeiZhu")
    @Basic
    public String getBeiZhu() {
        return beiZhu;
    }

    public void setBeiZhu(String beiZhu) {
        this.beiZhu = beiZhu;
    }

    @Column(name = "OrderBillID")
    @Basic
    public String getOrderBillID() {
        return orderBillID;
    }

    public void setOrderBillID(String orderBillID) {
        this.orderBillID = orderBillID;
    }

    @Column(name = "AllTblName")
    @Basic
    public String getAllTblName() {
        return allTblName;
    }

    public void setAllTblName(String allTblName) {
        this.allTblName = allTblName;
    }

    /**
     * An Integer column with no default, unlike the neighbouring Boolean and decimal getters.
     */
    @Column(name = "XiShu")
    @Basic
    public Integer getXiShu() {
        return xiShu;
    }

    public void setXiShu(Integer xiShu) {
        this.xiShu = xiShu;
    }

    @Column(name = "IsJiuXi")
    @Basic
    public Boolean getIsJiuXi() {
    	if(isJiuXi==null){
    		return false;
    	}else{
    		return isJiuXi;
    	}
    }

    public void setIsJiuXi(Boolean isJiuXi) {
        this.isJiuXi = isJiuXi;
    }

    /**
     * The same null-to-zero and scale-10 rule applies. The class does not combine it with
     * JiuXiJinE or JiuXiDingJin.
     */
    @Column(name = "DanXiJinE", precision = 19, scale = 10)
    @Basic
    public BigDecimal getDanXiJinE() {
    	if(danXiJinE==null){
    		return BigDecimal.ZERO;
    	}else{
    		return danXiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setDanXiJinE(BigDecimal danXiJinE) {
        this.danXiJinE = danXiJinE;
    }

    @Column(name = "JiuXiJinE", precision = 19, scale = 10)
    @Basic
    public BigDecimal getJiuXiJinE() {
    	if(jiuXiJinE==null){
    		return BigDecimal.ZERO;
    	}else{
    		return jiuXiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setJiuXiJinE(BigDecimal jiuXiJinE) {
        this.jiuXiJinE = jiuXiJinE;
    }

    @Column(name = "JiuXiDingJin", precision = 19, scale = 10)
    @Basic
    public BigDecimal getJiuXiDingJin() {
    	if(jiuXiDingJin==null){
    		return BigDecimal.ZERO;
    	}else{
    		return jiuXiDingJin.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setJiuXiDingJin(BigDecimal jiuXiDingJin) {
        this.jiuXiDingJin = jiuXiDingJin;
    }

    @Column(name = "BuLu")
    @Basic
    public Boolean getBuLu() {
    	if(buLu==null){
    		return false;
    	}else{
    		return buLu;
    	}
    }

    public void setBuLu(Boolean buLu) {
        this.buLu = buLu;
    }

    @Column(name = "Hide")
    @Basic
    public Boolean getHide() {
    	if(hide==null){
    		return false;
    	}else{
    		return hide;
    	}
    }

    public void setHide(Boolean hide) {
        this.hide = hide;
    }

    /**
     * Defaults to false on null. The column name is given explicitly, so the mapping does not
     * depend on the property name derived from getLock.
     */
    @Column(name = "Lock")
    @Basic
    public Boolean getLock() {
    	if(lock==null){
    		return false;
    	}else{
    		return lock;
    	}
    }

    public void setLock(Boolean lock) {
        this.lock = lock;
    }

    @Column(name = "FalseID")
    @Basic
    public String getFalseID() {
        return falseID;
    }

    public void setFalseID(String falseID) {
        this.falseID = falseID;
    }

    /**
     * Each upload flag defaults to false on its own. Setting one has no effect on the others.
     */
    @Column(name = "Upload")
    @Basic
    public Boolean getUpload() {
    	if(upload==null){
    		return false;
    	}else{
    		return upload;
    	}
    }

    public void setUpload(Boolean upload) {
        this.upload = upload;
    }

    @Column(name = "UploadToWX")
    @Basic
    public Boolean getUploadToWX() {
    	if(uploadToWX==null){
    		return false;
    	}else{
    		return uploadToWX;
    	}
    }

    public void setUploadToWX(Boolean uploadToWX) {
        this.uploadToWX = uploadToWX;
    }

    @Column(name = "UploadToXMS")
    @Basic
    public Boolean getUploadToXMS() {
    	if(uploadToXMS==null){
    		return false;
    	}else{
    		return uploadToXMS;
    	}
    }

    public void setUploadToXMS(Boolean uploadToXMS) {
        this.uploadToXMS = uploadToXMS;
    }

    @Column(name = "ShopID")
    @Basic
    public String getShopID() {
        return shopID;
    }

    public void setShopID(String shopID) {
        this.shopID = shopID;
    }

    @Column(name = "ShopName")
    @Basic
    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    @Column(name = "SongCanAddr")
    @Basic
    public String getSongCanAddr() {
        return songCanAddr;
    }

    public void setSongCanAddr(String songCanAddr) {
        this.songCanAddr = songCanAddr;
    }

    /**
     * A decimal like the money columns, so a null field reads back as zero at scale 0 and is
     * written as 0.
     */
    @Column(name = "SongCanJiFen", precision = 19, scale = 10)
    @Basic
    public BigDecimal getSongCanJiFen() {
    	if(songCanJiFen==null){
    		return BigDecimal.ZERO;
    	}else{
    		return songCanJiFen.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setSongCanJiFen(BigDecimal songCanJiFen) {
        this.songCanJiFen = songCanJiFen;
    }

    @Column(name = "SongCanPhone")
    @Basic
    public String getSongCanPhone() {
        return songCanPhone;
    }

    public void setSongCanPhone(String songCanPhone) {
        this.songCanPhone = songCanPhone;
    }

    @Column(name = "SongCanRen")
    @Basic
    public String getSongCanRen() {
        return songCanRen;
    }

    public void setSongCanRen(String songCanRen) {
        this.songCanRen = songCanRen;
    }

    @Column(name = "DingCanRen")
    @Basic
    public String getDingCanRen() {
        return dingCanRen;
    }

    public void setDingCanRen(String dingCanRen) {
        this.dingCanRen = dingCanRen;
    }

    @Column(name = "SongCanShiJian")
    @Basic
    public Timestamp getSongCanShiJian() {
        return songCanShiJian;
    }

    public void setSongCanShiJian(Timestamp songCanShiJian) {
        this.songCanShiJian = songCanShiJian;
    }

    @Column(name = "YouHuiHuoDongID")
    @Basic
    public String getYouHuiHuoDongID() {
        return youHuiHuoDongID;
    }

    public void setYouHuiHuoDongID(String youHuiHuoDongID) {
        this.youHuiHuoDongID = youHuiHuoDongID;
    }

    @Column(name = "YouHuiHuoDongName")
    @Basic
    public String getYouHuiHuoDongName() {
        return youHuiHuoDongName;
    }

    public void setYouHuiHuoDongName(String youHuiHuoDongName) {
        this.youHuiHuoDongName = youHuiHuoDongName;
    }

    @Column(name = "YouHuiJinE", precision = 19, scale = 10)
    @Basic
    public BigDecimal getYouHuiJinE() {
    	if(youHuiJinE==null){
    		return BigDecimal.ZERO;
    	}else{
    		return youHuiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setYouHuiJinE(BigDecimal youHuiJinE) {
        this.youHuiJinE = youHuiJinE;
    }

    /**
     * The explicit column name means the mapping does not depend on how a property name is derived
     * from getQTModel, whose field starts with a lower-case letter. The value is stored by enum
     * name.
     */
    @Column(name = "QTModel")
    @Enumerated(EnumType.STRING)
    public WSMode getQTModel() {
        return qTModel;
    }

    public void setQTModel(WSMode qTModel) {
        this.qTModel = qTModel;
    }

    @Column(name = "ShangZhongShiJian")
    @Basic
    public Timestamp getShangZhongShiJian() {
        return shangZhongShiJian;
    }

    public void setShangZhongShiJian(Timestamp shangZhongShiJian) {
        this.shangZhongShiJian = shangZhongShiJian;
    }

    @Column(name = "LuoZhongShiJian")
    @Basic
    public Timestamp getLuoZhongShiJian() {
        return luoZhongShiJian;
    }

    public void setLuoZhongShiJian(Timestamp luoZhongShiJian) {
        this.luoZhongShiJian = luoZhongShiJian;
    }

    /**
     * Rounded to scale 10 on read like the other decimals. The class does not relate it to the
     * ShangZhongShiJian and LuoZhongShiJian timestamps.
     */
    @Column(name = "JiShiJinE", precision = 19, scale = 10)
    @Basic
    public BigDecimal getJiShiJinE() {
    	if(jiShiJinE==null){
    		return BigDecimal.ZERO;
    	}else{
    		return jiShiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setJiShiJinE(BigDecimal jiShiJinE) {
        this.jiShiJinE = jiShiJinE;
    }

    @Column(name = "IsShouDongZheKou")
    @Basic
    public Boolean getIsShouDongZheKou() {
    	if(isShouDongZheKou==null){
    		return false;
    	}else{
    		return isShouDongZheKou;
    	}
    }

    public void setIsShouDongZheKou(Boolean isShouDongZheKou) {
        this.isShouDongZheKou = isShouDongZheKou;
    }

    @Column(name = "ChePaiHaoMa")
    @Basic
    public String getChePaiHaoMa() {
        return chePaiHaoMa;
    }

    public void setChePaiHaoMa(String chePaiHaoMa) {
        this.chePaiHaoMa = chePaiHaoMa;
    }

    @Column(name = "CheZhuName")
    @Basic
    public String getCheZhuName() {
        return cheZhuName;
    }

    public void setCheZhuName(String cheZhuName) {
        this.cheZhuName = cheZhuName;
    }

    @Column(name = "CheZhuPhone")
    @Basic
    public String getCheZhuPhone() {
        return cheZhuPhone;
    }

    public void setCheZhuPhone(String cheZhuPhone) {
        this.cheZhuPhone = cheZhuPhone;
    }

    /**
     * Uses the same enum type as QTModel but is a separate column. Each is stored by constant name
     * and returned null when unset.
     */
    @Column(name = "CZModel")
    @Enumerated(EnumType.STRING)
    public WSMode getCZModel() {
        return cZModel;
    }

    public void setCZModel(WSMode cZModel) {
        this.cZModel = cZModel;
    }

    @Column(name = "IsCZFK")
    @Basic
    public Boolean getIsCZFK() {
    	if(isCZFK==null){
    		return false;
    	}else{
    		return isCZFK;
    	}
    }

    public void setIsCZFK(Boolean isCZFK) {
        this.isCZFK = isCZFK;
    }

    @Column(name = "SongCanTuiCai")
    @Basic
    public Boolean getSongCanTuiCai() {
    	if(songCanTuiCai==null){
    		return false;
    	}else{
    		return songCanTuiCai;
    	}
    }

    public void setSongCanTuiCai(Boolean songCanTuiCai) {
        this.songCanTuiCai = songCanTuiCai;
    }

    /**
     * A null field reads as zero at scale 0. A stored zero reads as 0E-10, so compare with
     * compareTo.
     */
    @Column(name = "KaiTaiYuShouYaJin", precision = 19, scale = 10)
    @Basic
    public BigDecimal getKaiTaiYuShouYaJin() {
    	if(kaiTaiYuShouYaJin==null){
    		return BigDecimal.ZERO;
    	}else{
    		return kaiTaiYuShouYaJin.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setKaiTaiYuShouYaJin(BigDecimal kaiTaiYuShouYaJin) {
        this.kaiTaiYuShouYaJin = kaiTaiYuShouYaJin;
    }

    @Column(name = "BuffetID")
    @Basic
    public String getBuffetID() {
        return buffetID;
    }

    public void setBuffetID(String buffetID) {
        this.buffetID = buffetID;
    }

    @Column(name = "BuffetName")
    @Basic
    public String getBuffetName() {
        return buffetName;
    }

    public void setBuffetName(String buffetName) {
        this.buffetName = buffetName;
    }

    @Column(name = "BuffetDaZhe")
    @Basic
    public Boolean getBuffetDaZhe() {
    	if(buffetDaZhe==null){
    		return false;
    	}else{
    		return buffetDaZhe;
    	}
    }

    public void setBuffetDaZhe(Boolean buffetDaZhe) {
        this.buffetDaZhe = buffetDaZhe;
    }

    /**
     * BuffetAmount, BuffetPrice and BuffetMoney are each read from their own field. BuffetMoney is
     * not computed from the other two here.
     */
    @Column(name = "BuffetAmount", precision = 19, scale = 10)
    @Basic
    public BigDecimal getBuffetAmount() {
    	if(buffetAmount==null){
    		return BigDecimal.ZERO;
    	}else{
    		return buffetAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setBuffetAmount(BigDecimal buffetAmount) {
        this.buffetAmount = buffetAmount;
    }

    @Column(name = "BuffetPrice", precision = 19, scale = 10)
    @Basic
    public BigDecimal getBuffetPrice() {
    	if(buffetPrice==null){
    		return BigDecimal.ZERO;
    	}else{
    		return buffetPrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setBuffetPrice(BigDecimal buffetPrice) {
        this.buffetPrice = buffetPrice;
    }

    @Column(name = "BuffetMoney", precision = 19, scale = 10)
    @Basic
    public BigDecimal getBuffetMoney() {
    	if(buffetMoney==null){
    		return BigDecimal.ZERO;
    	}else{
    		return buffetMoney.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setBuffetMoney(BigDecimal buffetMoney) {
        this.buffetMoney = buffetMoney;
    }

    @Column(name = "JiFenJiShu", precision = 19, scale = 10)
    @Basic
    public BigDecimal getJiFenJiShu() {
    	if(jiFenJiShu==null){
    		return BigDecimal.ZERO;
    	}else{
    		return jiFenJiShu.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setJiFenJiShu(BigDecimal jiFenJiShu) {
        this.jiFenJiShu = jiFenJiShu;
    }

    @Column(name = "JiFenE", precision = 19, scale = 10)
    @Basic
    public BigDecimal getJiFenE() {
    	if(jiFenE==null){
    		return BigDecimal.ZERO;
    	}else{
    		return jiFenE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setJiFenE(BigDecimal jiFenE) {
        this.jiFenE = jiFenE;
    }

    /**
     * A plain String column returned as stored, null included. It is separate from the
     * Alpay_finish flag below.
     */
    @Column(name = "Alpay_out_trade_no")
    @Basic
    public String getAlpay_out_trade_no() {
        return alpay_out_trade_no;
    }

    public void setAlpay_out_trade_no(String alpay_out_trade_no) {
        this.alpay_out_trade_no = alpay_out_trade_no;
    }

    /**
     * Defaults to false on null, so a row whose column is NULL reads as unfinished.
     */
    @Column(name = "Alpay_finish")
    @Basic
    public Boolean getAlpay_finish() {
    	if(alpay_finish==null){
    		return false;
    	}else{
    		return alpay_finish;
    	}
    }

    public void setAlpay_finish(Boolean alpay_finish) {
        this.alpay_finish = alpay_finish;
    }

    @Column(name = "BillPrnType")
    @Basic
    public String getBillPrnType() {
        return billPrnType;
    }

    public void setBillPrnType(String billPrnType) {
        this.billPrnType = billPrnType;
    }

    @Column(name = "JiShiZheKouE", precision = 19, scale = 10)
    @Basic
    public BigDecimal getJiShiZheKouE() {
    	if(jiShiZheKouE==null){
    		return BigDecimal.ZERO;
    	}else{
    		return jiShiZheKouE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setJiShiZheKouE(BigDecimal jiShiZheKouE) {
        this.jiShiZheKouE = jiShiZheKouE;
    }

    @Column(name = "YouHuiJuanChaE", precision = 19, scale = 10)
    @Basic
    public BigDecimal getYouHuiJuanChaE() {
    	if(youHuiJuanChaE==null){
    		return BigDecimal.ZERO;
    	}else{
    		return youHuiJuanChaE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setYouHuiJuanChaE(BigDecimal youHuiJuanChaE) {
        this.youHuiJuanChaE = youHuiJuanChaE;
    }

    @Column(name = "UploadToBST")
    @Basic
    public Boolean getUploadToBST() {
    	if(uploadToBST==null){
    		return false;
    	}else{
    		return uploadToBST;
    	}
    }

    public void setUploadToBST(Boolean uploadToBST) {
        this.uploadToBST = uploadToBST;
    }

    @Column(name = "FaPiaoDanHao")
    @Basic
    public String getFaPiaoDanHao() {
        return faPiaoDanHao;
    }

    public void setFaPiaoDanHao(String faPiaoDanHao) {
        this.faPiaoDanHao = faPiaoDanHao;
    }

    /**
     * The last of the decimal getters, with the same rule: a null field returns BigDecimal.ZERO,
     * and any other value is rescaled to ten fraction digits using half-even rounding.
     */
    @Column(name = "BuCanYuDaZheJinE", precision = 19, scale = 10)
    @Basic
    public BigDecimal getBuCanYuDaZheJinE() {
    	if(buCanYuDaZheJinE==null){
    		return BigDecimal.ZERO;
    	}else{
    		return buCanYuDaZheJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    	}
    }

    public void setBuCanYuDaZheJinE(BigDecimal buCanYuDaZheJinE) {
        this.buCanYuDaZheJinE = buCanYuDaZheJinE;
    }

    /**
     * An Integer, not a Boolean, and returned without a default. Callers that test it must handle
     * null themselves.
     */
    @Column(name = "IsUpdateUpg")
    @Basic
    public Integer getIsUpdateUpg() {
        return isUpdateUpg;
    }

    public void setIsUpdateUpg(Integer isUpdateUpg) {
        this.isUpdateUpg = isUpdateUpg;
    }

    /**
     * Returned as stored. There is no null handling, unlike most of the columns above.
     */
    @Column(name = "ZzjgIDUpg")
    @Basic
    public String getZzjgIDUpg() {
       return zzjgIDUpg;
   }

    public void setZzjgIDUpg(String zzjgIDUpg) {
       this.zzjgIDUpg = zzjgIDUpg;
   }

    /**
     * Returns the mutable Timestamp field itself, so changes made through the result reach the
     * entity.
     */
    @Column(name = "UpdateTimeUpg")
    @Basic
    public Timestamp getUpdateTimeUpg() {
       return updateTimeUpg;
   }

    public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
       this.updateTimeUpg = updateTimeUpg;
   }

    /**
     * An ordinary Integer column, separate from the generated PID key and not used by equals or
     * hashCode.
     */
    @Column(name = "PidUpg")
    @Basic
    public Integer getPidUpg() {
       return pidUpg;
   }

    public void setPidUpg(Integer pidUpg) {
       this.pidUpg = pidUpg;
   }


    @Transient
    public String getDspName() {
        // The ID alone chooses the format. A null name is passed through unchanged when the ID is
        // null.
        if (this.getXiaoFeiDanID() == null) return this.getXiaoFeiDanName();
        else return String.format("(%s)%s", this.getXiaoFeiDanID(), this.getXiaoFeiDanName());
    }

    
    /**
     * Equality rests only on the generated key; every other column is ignored. Two instances
     * loaded from the same row are equal even when their other fields differ in memory.
     */
    @Override
    public boolean equals(Object obj) {
      // The instanceof test also returns false for a null argument, so no separate null check is
      // needed. Instances of a subclass pass this test.
      if(!(obj instanceof XiaoFeiDanUpg)){
        return false;
      }
      // The identity check comes before the key check, so an unsaved instance with a null key is
      // still equal to itself.
      if(this==obj) return true;
      Integer pid1 = this.getPID();
      Integer pid2 = ((XiaoFeiDanUpg) obj).getPID();
      // Two distinct instances that have not been inserted yet both have null keys and compare as
      // unequal, even if all their columns match.
      if(pid1==null || pid2==null){
        return false;
      }
      return pid1.equals(pid2);
    }
    
    /**
     * Consistent with equals: instances with the same non-null key return that key as their hash.
     * Unsaved instances fall back to the identity hash.
     */
    @Override
    public int hashCode() {
      Integer pid = this.getPID();
      if(pid!=null){
        // The Integer key is unboxed to int. For example, key 42 gives hash 42.
        return pid;
      }
      // The identity hash is used only while the key is null. The hash changes once the database
      // assigns the key, so instances should be kept out of hash-based sets and maps until after
      // their insert.
      return super.hashCode();
    }
}
