/*
 * Persists one XiaoFeiCaiPing row through JPA with property access: every mapping annotation sits
 * on a getter, so Hibernate reads and writes state through these accessors, and the getters'
 * defaults are what get saved. Boolean getters turn null into false. BigDecimal getters turn null
 * into zero and otherwise rescale to ten decimals to match their columns. String, integer, time
 * and enum getters return the stored value as is. Each row points to one XiaoFeiDan through the
 * XiaoFeiD column and owns a lazily loaded set of CaiShiFa records, attached through addShiFa so
 * both sides of the link agree. Equality and hashing follow the database-generated PID once it
 * exists.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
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
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

@Entity
public class XiaoFeiCaiPing {
	// Fields

	private Integer pID;
	/**
	 * The fields hold exactly what the setters were given, nulls included; only the getters
	 * normalize, so code in this class that reads a field directly can see null where a getter
	 * caller sees false or zero, and from outside an unset value cannot be told apart from an
	 * explicit false or zero.
	 */
	private Integer pIDTmp;
	private Integer dianCaiPiCi;//点菜批次
	private String xiaFeiCaiPingID;//菜品ID
	private String xiaFeiCaiPingName;// 菜品名称
	private String xiaFeiCaiPingName2;// 菜品名称2
	private String xiaFeiCaiPingName3;// 菜品名称3
	private String dianCaiCanDuanID;//点菜餐段ID
	private String dianCaiCanDuanName;//点菜餐段名称
	private String bieName;//菜别名
	private String xiaoLei;//菜品小类
	private String daLei;//菜品大类
	private Boolean yaoFenDan;
	private String zuoFa;
	private Boolean jiFenDuiHuan;//是否积分兑换
	private Boolean zengSong;//是否赠送
	private String zengSongRen;//赠送人
	private String zengSongYuanYin;//赠送理由
	private BigDecimal dianCaiShuLiang;//点菜数量
	private Timestamp shangCaiShiJian;//上菜时间

	private BigDecimal yiLingQuShuLiang;//已领取数量
	private BigDecimal yiShangCaiShuLiang;//已上菜数量
	private BigDecimal tuiCaiShuLiang;//退菜数量
	private Date tuiCaiShiJian;//退菜时间
	private BigDecimal benCiTuiCaiSL;//本次退菜数量
	private String tuiCaiRen;//退菜人
	private BigDecimal xiaoFeiShuLiang;//消费数量
	private BigDecimal tuiCaiJinE;//退菜金额
	private BigDecimal xiaoHaoJiFen;//消耗积分
	private BigDecimal zengSongJInE;//赠送金额
	private BigDecimal shiPinFei;
	private BigDecimal jiaGongFei;
	private BigDecimal shiPinFuWuFei;
	private BigDecimal jiaGongFuWuFei;
	private BigDecimal shiPinZheKuoE;
	private BigDecimal jiaGongZheKuoE;
	private BigDecimal yuanCaiLiaoDanGeChengBen;
	private BigDecimal yuanCaiLiaoZongChengBen;
	private BigDecimal jiaGongChengBen;
	private CaiZhuangTai sCZhuangTai;//状态
	private String danWei;//餐品主单位
	private String danWei2;//餐品辅单位
	private String danWei3;//餐品辅单位
	private String noBillingUnit;
	private BigDecimal noBillingAmount;
	private String jiBenDanWei;//菜品基本单位,主单位
	private BigDecimal danWeiBiLv;//单位比率, 单位比率*主单位数量=辅单位数量（一般出现在辅单位）
	private BigDecimal jiaGe;//价格
	private BigDecimal yuanShiJiaGe;//原始价格
	private String dianCaiRen;//点菜人
	private BigDecimal danGeTiCheng;//单个提成
	private BigDecimal zongTiCheng;//总提成
	private String tuiCaiYuanYin;//退菜原因
	private Boolean sFQueRenShuLiang;
	private String shuLiangQueRenYuan;
	private Timestamp dianCaiShiJian;//点菜时间
	private Timestamp xiaDanShiJian;//下单时间
	private Integer overTime;//超时时间
	private String cuiCaiRenShiJian;//催菜时间
	private FoodStatusForKC statusForKC;
	private CaiZhuangTai lastZhuangTai;
	private BigDecimal lastBianGengShuLiang;
	private String lastBianGengDanWei;
	private BigDecimal lastPrice;
	private String caiPingInZhuoTai;
	private String preCaiPingInZhuoTai;
	private BigDecimal zhuanTaiShuLiang;//转台数量
	private String buMen;//部门
	private String chuPingBuMen;//出品部门
	private String chuPingBuMenOrg;// 出品部门
	private String priceModer;//改价人
	private Timestamp priceModTime;//改价时间
	private Boolean shouGongGaiJia;//是否手工改价
	private Date renamedTime;//更名时间
	private String nameModer;//更名人
	private Boolean renamed;//是否改名
	private String chuShi;//厨师
	private Integer mainCai;//是主菜
	private BigDecimal fenChengQianJiaGe;//分厨前价格
	private Integer idxInBill;
	
	private Integer peiCaiMainCai;//配菜主菜
	private BigDecimal zhekouLv;//折扣率
	private String daZheRen;//打折人
	private Boolean daZheByMan;//是否手工打折
	private Boolean menSetDiscount;//是否菜品设置打折
	private Boolean canYiZuiDiXiaoFei;//是否可以最低消费
	private Boolean paid;//结账状态
	private Boolean distribute;// 派菜
	private Boolean renDian;// 是否点押金菜
	private Integer orgPid;///转台用
	private Integer xiShu;///称重系数
	private Boolean isJiuXi;//是否均稀
	private Integer autoSubWarehouse;///仓库自减仓库ID
	private Integer autoSubBuMem;///部门自减仓库ID
	private Boolean subBuMen;
	private Boolean autoSale;
	private Boolean subed;
	private Integer prnIdx;
	private Integer prnSum;
	private String fuZhuTaiHao;
	private String fuZhuTaiMing;
	private Integer songDanIdx;
	private String tiChengRen;//提成人
	private BigDecimal tiChengPercent;//提成百分比
	private Boolean isTiChengPer;//是否提成百分比
	private Boolean yuFu;//预付
	private Boolean orderByPad;//是否pad 加菜
	private String strZF1;
	private String strZF2;
	private String strZF3;
	private String strZF4;
	private String strZF5;
	private String strZF6;
	private String strZF7;
	private String strZF8;
	private BigDecimal chengBengJia;
	private Boolean isTeJiaCai;
	private String plateUID;
	private String orderWSId;
	private String orderWSName;
	private Boolean yiChuLiBanJia;

	// Property accessors
	public void setPID(Integer pID) {
		this.pID = pID;
	}

	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Id
	@Column(name = "PID")
	public Integer getPID() {
		return this.pID;
	}

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return this.pIDTmp;
	}

	public void setDianCaiPiCi(Integer dianCaiPiCi) {
		this.dianCaiPiCi = dianCaiPiCi;
	}

	@Basic
	@Column(name = "DianCaiPiCi")
	public Integer getDianCaiPiCi() {
		return this.dianCaiPiCi;
	}

	public void setXiaFeiCaiPingID(String xiaFeiCaiPingID) {
		this.xiaFeiCaiPingID = xiaFeiCaiPingID;
	}

	@Basic
	@Column(name = "XiaFeiCaiPingID")
	public String getXiaFeiCaiPingID() {
		return this.xiaFeiCaiPingID;
	}

	public void setXiaFeiCaiPingName(String xiaFeiCaiPingName) {
		this.xiaFeiCaiPingName = xiaFeiCaiPingName;
	}

	@Basic
	@Column(name = "XiaFeiCaiPingName")
	public String getXiaFeiCaiPingName() {
		return this.xiaFeiCaiPingName;
	}

	public void setXiaFeiCaiPingName2(String xiaFeiCaiPingName2) {
		this.xiaFeiCaiPingName2 = xiaFeiCaiPingName2;
	}

	@Basic
	@Column(name = "XiaFeiCaiPingName2")
	public String getXiaFeiCaiPingName2() {
		return this.xiaFeiCaiPingName2;
	}

	public void setXiaFeiCaiPingName3(String xiaFeiCaiPingName3) {
		this.xiaFeiCaiPingName3 = xiaFeiCaiPingName3;
	}

	@Basic
	@Column(name = "XiaFeiCaiPingName3")
	public String getXiaFeiCaiPingName3() {
		return this.xiaFeiCaiPingName3;
	}

	public void setDianCaiCanDuanID(String dianCaiCanDuanID) {
		this.dianCaiCanDuanID = dianCaiCanDuanID;
	}

	@Basic
	@Column(name = "DianCaiCanDuanID")
	public String getDianCaiCanDuanID() {
		return this.dianCaiCanDuanID;
	}

	public void setDianCaiCanDuanName(String dianCaiCanDuanName) {
		this.dianCaiCanDuanName = dianCaiCanDuanName;
	}

	@Basic
	@Column(name = "DianCaiCanDuanName")
	public String getDianCaiCanDuanName() {
		return this.dianCaiCanDuanName;
	}

	public void setBieName(String bieName) {
		this.bieName = bieName;
	}

	@Basic
	@Column(name = "BieName")
	public String getBieName() {
		return this.bieName;
	}

	public void setXiaoLei(String xiaoLei) {
		this.xiaoLei = xiaoLei;
	}

	@Basic
	@Column(name = "XiaoLei")
	public String getXiaoLei() {
		return this.xiaoLei;
	}

	public void setDaLei(String daLei) {
		this.daLei = daLei;
	}

	@Basic
	@Column(name = "DaLei")
	public String getDaLei() {
		return this.daLei;
	}

	public void setYaoFenDan(Boolean yaoFenDan) {
		this.yaoFenDan = yaoFenDan;
	}

	@Basic
	@Column(name = "YaoFenDan")
	public Boolean getYaoFenDan() {
		// A null flag, whether never set or loaded from a NULL column, reads as false; since
		// Hibernate takes the value to save from this getter, such a row is written with false
		// rather than NULL when it is next inserted or updated.
		if (this.yaoFenDan == null) {
			return false;
		}
		return this.yaoFenDan;
	}

	public void setZuoFa(String zuoFa) {
		this.zuoFa = zuoFa;
	}

	@Basic
	@Column(name = "ZuoFa")
	public String getZuoFa() {
		return this.zuoFa;
	}

	public void setJiFenDuiHuan(Boolean jiFenDuiHuan) {
		this.jiFenDuiHuan = jiFenDuiHuan;
	}

	@Basic
	@Column(name = "JiFenDuiHuan")
	public Boolean getJiFenDuiHuan() {
		if (this.jiFenDuiHuan == null) {
			return false;
		}
		return this.jiFenDuiHuan;
	}

	public void setZengSong(Boolean zengSong) {
		this.zengSong = zengSong;
	}

	@Basic
	@Column(name = "ZengSong")
	public Boolean getZengSong() {
		// Because it never returns null, the result can go straight into an if or be unboxed to
		// boolean; an unset flag and an explicit false are indistinguishable here.
		if (this.zengSong == null) {
			return false;
		}
		return this.zengSong;
	}

	public void setZengSongRen(String zengSongRen) {
		this.zengSongRen = zengSongRen;
	}

	@Basic
	@Column(name = "ZengSongRen")
	public String getZengSongRen() {
		return this.zengSongRen;
	}

	public void setZengSongYuanYin(String zengSongYuanYin) {
		this.zengSongYuanYin = zengSongYuanYin;
	}

	@Basic
	@Column(name = "ZengSongYuanYin")
	public String getZengSongYuanYin() {
		return this.zengSongYuanYin;
	}

	public void setDianCaiShuLiang(BigDecimal dianCaiShuLiang) {
		// The setter stores the value as given, with its own scale; rounding to ten places happens
		// only when the getter is read, which includes Hibernate reading it to save, so a value
		// such as 1.123456789012 is persisted as 1.1234567890.
		this.dianCaiShuLiang = dianCaiShuLiang;
	}

	@Basic
	@Column(name = "DianCaiShuLiang", precision = 19, scale = 10)
	public BigDecimal getDianCaiShuLiang() {
		// An unset amount returns BigDecimal.ZERO at scale 0, while a set one comes back at scale
		// 10, so ZERO.equals(0.0000000000) is false even though both are zero; compare these
		// results with compareTo or signum rather than equals.
		if(dianCaiShuLiang==null){
			return BigDecimal.ZERO;
		}
		// setScale returns a new BigDecimal and leaves the field untouched; ten places matches the
		// column's scale, and precision 19 leaves nine integer digits. HALF_EVEN sends a tie to
		// the even neighbour: 1.00000000005 becomes 1.0000000000, 1.00000000015 becomes
		// 1.0000000002, and 3 becomes 3.0000000000.
		return dianCaiShuLiang.setScale(10 , BigDecimal.ROUND_HALF_EVEN);
	}

	public void setShangCaiShiJian(java.sql.Timestamp shangCaiShiJian) {
		this.shangCaiShiJian = shangCaiShiJian;
	}

	@Basic
	@Column(name = "ShangCaiShiJian")
	public java.sql.Timestamp getShangCaiShiJian() {
		// The stored Timestamp object itself is returned, so a caller that changes it with setTime
		// or setNanos alters this entity's state without going through the setter.
		return this.shangCaiShiJian;
	}

	public void setYiLingQuShuLiang(BigDecimal yiLingQuShuLiang) {
		this.yiLingQuShuLiang = yiLingQuShuLiang;
	}

	@Basic
	@Column(name = "YiLingQuShuLiang", precision = 19, scale = 10)
	public BigDecimal getYiLingQuShuLiang() {
		if(yiLingQuShuLiang==null){
			return BigDecimal.ZERO;
		}
		return yiLingQuShuLiang.setScale(10 , BigDecimal.ROUND_HALF_EVEN);
	}

	public void setYiShangCaiShuLiang(BigDecimal yiShangCaiShuLiang) {
		this.yiShangCaiShuLiang = yiShangCaiShuLiang;
	}

	@Basic
	@Column(name = "YiShangCaiShuLiang", precision = 19, scale = 10)
	public BigDecimal getYiShangCaiShuLiang() {
		if(yiShangCaiShuLiang==null){
			return BigDecimal.ZERO;
		}
		// Since these getters never return null, expressions such as
		// getDianCaiShuLiang().subtract(getYiShangCaiShuLiang()) need no null checks: with 5 set
		// and the other unset the result is 5.0000000000.
		return yiShangCaiShuLiang.setScale(10 , BigDecimal.ROUND_HALF_EVEN);
	}

	public void setTuiCaiShuLiang(BigDecimal tuiCaiShuLiang) {
		this.tuiCaiShuLiang = tuiCaiShuLiang;
	}

	@Basic
	@Column(name = "TuiCaiShuLiang", precision = 19, scale = 10)
	public BigDecimal getTuiCaiShuLiang() {
		if(tuiCaiShuLiang==null){
			return BigDecimal.ZERO;
		}
		// Addition takes the larger operand scale, so adding this to another amount getter gives
		// scale 10 whenever either is set: a set value of 2.5 plus an unset one yields
		// 2.5000000000.
		return tuiCaiShuLiang.setScale(10 , BigDecimal.ROUND_HALF_EVEN);
	}

	public void setTuiCaiShiJian(java.util.Date tuiCaiShiJian) {
		this.tuiCaiShiJian = tuiCaiShiJian;
	}

	@Basic
	@Column(name = "TuiCaiShiJian")
	public java.util.Date getTuiCaiShiJian() {
		return this.tuiCaiShiJian;
	}

	public void setBenCiTuiCaiSL(BigDecimal benCiTuiCaiSL) {
		this.benCiTuiCaiSL = benCiTuiCaiSL;
	}

	@Basic
	@Column(name = "BenCiTuiCaiSL", precision = 19, scale = 10)
	public BigDecimal getBenCiTuiCaiSL() {
		if(benCiTuiCaiSL==null){
			return BigDecimal.ZERO;
		}
		// Multiplying two set getter results doubles the scale, so 2 times 3.5 gives
		// 7.00000000000000000000 at scale 20; if the product is stored back through a setter, the
		// getter brings it to ten places on the next read.
		return benCiTuiCaiSL.setScale(10 , BigDecimal.ROUND_HALF_EVEN);
	}

	public void setTuiCaiRen(String tuiCaiRen) {
		this.tuiCaiRen = tuiCaiRen;
	}

	@Basic
	@Column(name = "TuiCaiRen")
	public String getTuiCaiRen() {
		return this.tuiCaiRen;
	}

	public void setXiaoFeiShuLiang(BigDecimal xiaoFeiShuLiang) {
		this.xiaoFeiShuLiang = xiaoFeiShuLiang;
	}

	@Basic
	@Column(name = "XiaoFeiShuLiang", precision = 19, scale = 10)
	public BigDecimal getXiaoFeiShuLiang() {
		if(xiaoFeiShuLiang==null){
			return BigDecimal.ZERO;
		}
		return xiaoFeiShuLiang.setScale(10 , BigDecimal.ROUND_HALF_EVEN);
	}

	public void setTuiCaiJinE(BigDecimal tuiCaiJinE) {
		this.tuiCaiJinE = tuiCaiJinE;
	}

	@Basic
	@Column(name = "TuiCaiJinE", precision = 19, scale = 10)
	public BigDecimal getTuiCaiJinE() {
		if(tuiCaiJinE==null){
			return BigDecimal.ZERO;
		}
		// Dividing by any of these getters when the field is unset divides by zero and throws
		// ArithmeticException, and divide without a scale or MathContext also throws for
		// non-terminating quotients such as 1 divided by 3.
		return tuiCaiJinE.setScale(10 , BigDecimal.ROUND_HALF_EVEN);
	}

	public void setXiaoHaoJiFen(BigDecimal xiaoHaoJiFen) {
		this.xiaoHaoJiFen = xiaoHaoJiFen;
	}

	@Basic
	@Column(name = "XiaoHaoJiFen", precision = 19, scale = 10)
	public BigDecimal getXiaoHaoJiFen() {
		if(xiaoHaoJiFen==null){
			return BigDecimal.ZERO;
		}
		return xiaoHaoJiFen.setScale(10 , BigDecimal.ROUND_HALF_EVEN);
	}

	public void setZengSongJInE(BigDecimal zengSongJInE) {
		this.zengSongJInE = zengSongJInE;
	}

	@Basic
	@Column(name = "ZengSongJInE", precision = 19, scale = 10)
	public BigDecimal getZengSongJInE() {
		if(zengSongJInE==null){
			return BigDecimal.ZERO;
		}
		return zengSongJInE.setScale(10 , BigDecimal.ROUND_HALF_EVEN);
	}

	public void setShiPinFei(BigDecimal shiPinFei) {
		this.shiPinFei = shiPinFei;
	}

	@Basic
	@Column(name = "ShiPinFei", precision = 19, scale = 10)
	public BigDecimal getShiPinFei() {
		if(shiPinFei==null){
			return BigDecimal.ZERO;
		}
		return shiPinFei.setScale(10 , BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJiaGongFei(BigDecimal jiaGongFei) {
		this.jiaGongFei = jiaGongFei;
	}

	@Basic
	@Column(name = "JiaGongFei", precision = 19, scale = 10)
	public BigDecimal getJiaGongFei() {
		if(jiaGongFei==null){
			return BigDecimal.ZERO;
		}
		return jiaGongFei.setScale(10 , BigDecimal.ROUND_HALF_EVEN);
	}

	public void setShiPinFuWuFei(BigDecimal shiPinFuWuFei) {
		this.shiPinFuWuFei = shiPinFuWuFei;
	}

	@Basic
	@Column(name = "ShiPinFuWuFei", precision = 19, scale = 10)
	public BigDecimal getShiPinFuWuFei() {
		if(shiPinFuWuFei==null){
			return BigDecimal.ZERO;
		}
		return shiPinFuWuFei.setScale(10 , BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJiaGongFuWuFei(BigDecimal jiaGongFuWuFei) {
		this.jiaGongFuWuFei = jiaGongFuWuFei;
	}

	@Basic
	@Column(name = "JiaGongFuWuFei", precision = 19, scale = 10)
	public BigDecimal getJiaGongFuWuFei() {
		if(jiaGongFuWuFei==null){
			return BigDecimal.ZERO;
		}
		return jiaGongFuWuFei.setScale(10 , BigDecimal.ROUND_HALF_EVEN);
	}

	public void setShiPinZheKuoE(BigDecimal shiPinZheKuoE) {
		this.shiPinZheKuoE = shiPinZheKuoE;
	}

	@Basic
	@Column(name = "ShiPinZheKuoE", precision = 19, scale = 10)
	public BigDecimal getShiPinZheKuoE() {
		if(shiPinZheKuoE==null){
			return BigDecimal.ZERO;
		}
		return shiPinZheKuoE.setScale(10 , BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJiaGongZheKuoE(BigDecimal jiaGongZheKuoE) {
		this.jiaGongZheKuoE = jiaGongZheKuoE;
	}

	@Basic
	@Column(name = "JiaGongZheKuoE", precision = 19, scale = 10)
	public BigDecimal getJiaGongZheKuoE() {
		if(jiaGongZheKuoE==null){
			return BigDecimal.ZERO;
		}
		return jiaGongZheKuoE.setScale(10 , BigDecimal.ROUND_HALF_EVEN);
	}

	public void setYuanCaiLiaoDanGeChengBen(BigDecimal yuanCaiLiaoDanGeChengBen) {
		this.yuanCaiLiaoDanGeChengBen = yuanCaiLiaoDanGeChengBen;
	}

	@Basic
	@Column(name = "YuanCaiLiaoDanGeChengBen", precision = 19, scale = 10)
	public BigDecimal getYuanCaiLiaoDanGeChengBen() {
		if(yuanCaiLiaoDanGeChengBen==null){
			return BigDecimal.ZERO;
		}
		return yuanCaiLiaoDanGeChengBen.setScale(10 , BigDecimal.ROUND_HALF_EVEN);
	}

	public void setYuanCaiLiaoZongChengBen(BigDecimal yuanCaiLiaoZongChengBen) {
		this.yuanCaiLiaoZongChengBen = yuanCaiLiaoZongChengBen;
	}

	@Basic
	@Column(name = "YuanCaiLiaoZongChengBen", precision = 19, scale = 10)
	public BigDecimal getYuanCaiLiaoZongChengBen() {
		if(yuanCaiLiaoZongChengBen==null){
			return BigDecimal.ZERO;
		}
		return yuanCaiLiaoZongChengBen.setScale(10 , BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJiaGongChengBen(BigDecimal jiaGongChengBen) {
		this.jiaGongChengBen = jiaGongChengBen;
	}

	@Basic
	@Column(name = "JiaGongChengBen", precision = 19, scale = 10)
	public BigDecimal getJiaGongChengBen() {
		if(jiaGongChengBen==null){
			return BigDecimal.ZERO;
		}
		return jiaGongChengBen.setScale(10 , BigDecimal.ROUND_HALF_EVEN);
	}

	public void setSCZhuangTai(CaiZhuangTai sCZhuangTai) {
		this.sCZhuangTai = sCZhuangTai;
	}

	/**
	 * EnumType.STRING stores the constant's name, so renaming or removing a CaiZhuangTai constant
	 * makes rows holding the old name fail to load, while reordering constants changes nothing
	 * stored; unlike the Boolean and BigDecimal getters, null stays null.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "SCZhuangTai")
	public CaiZhuangTai getSCZhuangTai() {
		return this.sCZhuangTai;
	}

	public void setDanWei(String danWei) {
		this.danWei = danWei;
	}

	@Basic
	@Column(name = "DanWei")
	public String getDanWei() {
		return this.danWei;
	}

	public void setDanWei2(String danWei2) {
		this.danWei2 = danWei2;
	}

	@Basic
	@Column(name = "DanWei2")
	public String getDanWei2() {
		return this.danWei2;
	}

	public void setDanWei3(String danWei3) {
		this.danWei3 = danWei3;
	}

	@Basic
	@Column(name = "DanWei3")
	public String getDanWei3() {
		return this.danWei3;
	}

	public void setNoBillingUnit(String noBillingUnit) {
		this.noBillingUnit = noBillingUnit;
	}

	@Basic
	@Column(name = "NoBillingUnit")
	public String getNoBillingUnit() {
		return this.noBillingUnit;
	}

	public void setNoBillingAmount(BigDecimal noBillingAmount) {
		this.noBillingAmount = noBillingAmount;
	}

	@Basic
	@Column(name = "NoBillingAmount", precision = 19, scale = 10)
	public BigDecimal getNoBillingAmount() {
		if(noBillingAmount==null){
			return BigDecimal.ZERO;
		}
		return noBillingAmount.setScale(10 , BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJiBenDanWei(String jiBenDanWei) {
		this.jiBenDanWei = jiBenDanWei;
	}

	@Basic
	@Column(name = "JiBenDanWei")
	public String getJiBenDanWei() {
		return this.jiBenDanWei;
	}

	public void setDanWeiBiLv(BigDecimal danWeiBiLv) {
		this.danWeiBiLv = danWeiBiLv;
	}

	@Basic
	@Column(name = "DanWeiBiLv", precision = 19, scale = 10)
	public BigDecimal getDanWeiBiLv() {
		// An unset ratio reads as zero rather than one, so conversion by multiplication gives zero
		// and conversion by division throws ArithmeticException; following the field's comment, a
		// ratio of 0.5 applied to 4 in the main unit gives 2 in the auxiliary unit.
		if(danWeiBiLv==null){
			return BigDecimal.ZERO;
		}
		return danWeiBiLv.setScale(10 , BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJiaGe(BigDecimal jiaGe) {
		this.jiaGe = jiaGe;
	}

	@Basic
	@Column(name = "JiaGe", precision = 19, scale = 10)
	public BigDecimal getJiaGe() {
		// Because an unset price reads as zero, totals built by multiplying it with a quantity
		// come out as zero instead of failing with a NullPointerException.
		if(jiaGe==null){
			return BigDecimal.ZERO;
		}
		return jiaGe.setScale(10 , BigDecimal.ROUND_HALF_EVEN);
	}

	public void setYuanShiJiaGe(BigDecimal yuanShiJiaGe) {
		this.yuanShiJiaGe = yuanShiJiaGe;
	}

	@Basic
	@Column(name = "YuanShiJiaGe", precision = 19, scale = 10)
	public BigDecimal getYuanShiJiaGe() {
		if(yuanShiJiaGe==null){
			return BigDecimal.ZERO;
		}
		return yuanShiJiaGe.setScale(10 , BigDecimal.ROUND_HALF_EVEN);
	}

	public void setDianCaiRen(String dianCaiRen) {
		this.dianCaiRen = dianCaiRen;
	}

	@Basic
	@Column(name = "DianCaiRen")
	public String getDianCaiRen() {
		return this.dianCaiRen;
	}

	public void setDanGeTiCheng(BigDecimal danGeTiCheng) {
		this.danGeTiCheng = danGeTiCheng;
	}

	@Basic
	@Column(name = "DanGeTiCheng", precision = 19, scale = 10)
	public BigDecimal getDanGeTiCheng() {
		if(danGeTiCheng==null){
			return BigDecimal.ZERO;
		}
		return danGeTiCheng.setScale(10 , BigDecimal.ROUND_HALF_EVEN);
	}

	public void setZongTiCheng(BigDecimal zongTiCheng) {
		this.zongTiCheng = zongTiCheng;
	}

	@Basic
	@Column(name = "ZongTiCheng", precision = 19, scale = 10)
	public BigDecimal getZongTiCheng() {
		if(zongTiCheng==null){
			return BigDecimal.ZERO;
		}
		return zongTiCheng.setScale(10 , BigDecimal.ROUND_HALF_EVEN);
	}

	public void setTuiCaiYuanYin(String tuiCaiYuanYin) {
		this.tuiCaiYuanYin = tuiCaiYuanYin;
	}

	@Basic
	@Column(name = "TuiCaiYuanYin")
	public String getTuiCaiYuanYin() {
		return this.tuiCaiYuanYin;
	}

	public void setSFQueRenShuLiang(Boolean sFQueRenShuLiang) {
		this.sFQueRenShuLiang = sFQueRenShuLiang;
	}

	@Basic
	@Column(name = "SFQueRenShuLiang")
	public Boolean getSFQueRenShuLiang() {
		if (this.sFQueRenShuLiang == null) {
			return false;
		}
		return this.sFQueRenShuLiang;
	}

	public void setShuLiangQueRenYuan(String shuLiangQueRenYuan) {
		this.shuLiangQueRenYuan = shuLiangQueRenYuan;
	}

	@Basic
	@Column(name = "ShuLiangQueRenYuan")
	public String getShuLiangQueRenYuan() {
		return this.shuLiangQueRenYuan;
	}

	public void setDianCaiShiJian(java.sql.Timestamp dianCaiShiJian) {
		this.dianCaiShiJian = dianCaiShiJian;
	}

	@Basic
	@Column(name = "DianCaiShiJian")
	public java.sql.Timestamp getDianCaiShiJian() {
		return this.dianCaiShiJian;
	}

	public void setXiaDanShiJian(java.sql.Timestamp xiaDanShiJian) {
		this.xiaDanShiJian = xiaDanShiJian;
	}

	@Basic
	@Column(name = "XiaDanShiJian")
	public java.sql.Timestamp getXiaDanShiJian() {
		return this.xiaDanShiJian;
	}

	public void setOverTime(Integer overTime) {
		this.overTime = overTime;
	}

	@Basic
	@Column(name = "OverTime")
	public Integer getOverTime() {
		// Integer getters, unlike the Boolean and BigDecimal ones, pass null through unchanged, so
		// unboxing an unset value into an int, or comparing it with an int using ==, throws
		// NullPointerException.
		return this.overTime;
	}

	public void setCuiCaiRenShiJian(String cuiCaiRenShiJian) {
		this.cuiCaiRenShiJian = cuiCaiRenShiJian;
	}

	@Basic
	@Column(name = "CuiCaiRenShiJian")
	public String getCuiCaiRenShiJian() {
		return this.cuiCaiRenShiJian;
	}

	public void setStatusForKC(FoodStatusForKC statusForKC) {
		this.statusForKC = statusForKC;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "StatusForKC")
	public FoodStatusForKC getStatusForKC() {
		return this.statusForKC;
	}

	
	public void setLastZhuangTai(CaiZhuangTai lastZhuangTai) {
		this.lastZhuangTai = lastZhuangTai;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "LastZhuangTai")
	public CaiZhuangTai getLastZhuangTai() {
		return this.lastZhuangTai;
	}

	public void setLastBianGengShuLiang(BigDecimal lastBianGengShuLiang) {
		this.lastBianGengShuLiang = lastBianGengShuLiang;
	}

	@Basic
	@Column(name = "LastBianGengShuLiang", precision = 19, scale = 10)
	public BigDecimal getLastBianGengShuLiang() {
		if(lastBianGengShuLiang==null){
			return BigDecimal.ZERO;
		}
		return lastBianGengShuLiang.setScale(10 , BigDecimal.ROUND_HALF_EVEN);
	}

	public void setLastBianGengDanWei(String lastBianGengDanWei) {
		this.lastBianGengDanWei = lastBianGengDanWei;
	}

	@Basic
	@Column(name = "LastBianGengDanWei")
	public String getLastBianGengDanWei() {
		return this.lastBianGengDanWei;
	}

	public void setLastPrice(BigDecimal lastPrice) {
		this.lastPrice = lastPrice;
	}

	@Basic
	@Column(name = "LastPrice", precision = 19, scale = 10)
	public BigDecimal getLastPrice() {
		if(lastPrice==null){
			return BigDecimal.ZERO;
		}
		return lastPrice.setScale(10 , BigDecimal.ROUND_HALF_EVEN);
	}

	public void setCaiPingInZhuoTai(String caiPingInZhuoTai) {
		this.caiPingInZhuoTai = caiPingInZhuoTai;
	}

	@Basic
	@Column(name = "CaiPingInZhuoTai")
	public String getCaiPingInZhuoTai() {
		return this.caiPingInZhuoTai;
	}

	public void setPreCaiPingInZhuoTai(String preCaiPingInZhuoTai) {
		this.preCaiPingInZhuoTai = preCaiPingInZhuoTai;
	}

	@Basic
	@Column(name = "PreCaiPingInZhuoTai")
	public String getPreCaiPingInZhuoTai() {
		return this.preCaiPingInZhuoTai;
	}

	public void setZhuanTaiShuLiang(BigDecimal zhuanTaiShuLiang) {
		this.zhuanTaiShuLiang = zhuanTaiShuLiang;
	}

	@Basic
	@Column(name = "ZhuanTaiShuLiang", precision = 19, scale = 10)
	public BigDecimal getZhuanTaiShuLiang() {
		if(zhuanTaiShuLiang==null){
			return BigDecimal.ZERO;
		}
		return zhuanTaiShuLiang.setScale(10 , BigDecimal.ROUND_HALF_EVEN);
	}

	public void setBuMen(String buMen) {
		this.buMen = buMen;
	}

	@Basic
	@Column(name = "BuMen")
	public String getBuMen() {
		return this.buMen;
	}

	public void setChuPingBuMen(String chuPingBuMen) {
		this.chuPingBuMen = chuPingBuMen;
	}

	@Basic
	@Column(name = "ChuPingBuMen")
	public String getChuPingBuMen() {
		return this.chuPingBuMen;
	}

	public void setChuPingBuMenOrg(String chuPingBuMenOrg) {
		this.chuPingBuMenOrg = chuPingBuMenOrg;
	}

	@Basic
	@Column(name = "ChuPingBuMenOrg")
	public String getChuPingBuMenOrg() {
		return this.chuPingBuMenOrg;
	}

	public void setPriceModer(String priceModer) {
		this.priceModer = priceModer;
	}

	@Basic
	@Column(name = "PriceModer")
	public String getPriceModer() {
		return this.priceModer;
	}

	public void setPriceModTime(java.sql.Timestamp priceModTime) {
		this.priceModTime = priceModTime;
	}

	@Basic
	@Column(name = "PriceModTime")
	public java.sql.Timestamp getPriceModTime() {
		return this.priceModTime;
	}

	public void setShouGongGaiJia(Boolean shouGongGaiJia) {
		this.shouGongGaiJia = shouGongGaiJia;
	}

	@Basic
	@Column(name = "ShouGongGaiJia")
	public Boolean getShouGongGaiJia() {
		if (this.shouGongGaiJia == null) {
			return false;
		}
		return this.shouGongGaiJia;
	}

	public void setRenamedTime(java.util.Date renamedTime) {
		this.renamedTime = renamedTime;
	}

	@Basic
	@Column(name = "RenamedTime")
	public java.util.Date getRenamedTime() {
		return this.renamedTime;
	}

	public void setNameModer(String nameModer) {
		this.nameModer = nameModer;
	}

	@Basic
	@Column(name = "NameModer")
	public String getNameModer() {
		return this.nameModer;
	}

	public void setRenamed(Boolean renamed) {
		this.renamed = renamed;
	}

	@Basic
	@Column(name = "Renamed")
	public Boolean getRenamed() {
		if (this.renamed == null) {
			return false;
		}
		return this.renamed;
	}

	public void setChuShi(String chuShi) {
		this.chuShi = chuShi;
	}

	@Basic
	@Column(name = "ChuShi")
	public String getChuShi() {
		return this.chuShi;
	}

	public void setMainCai(Integer mainCai) {
		this.mainCai = mainCai;
	}

	@Basic
	@Column(name = "MainCai")
	public Integer getMainCai() {
		return this.mainCai;
	}

	public void setFenChengQianJiaGe(BigDecimal fenChengQianJiaGe) {
		this.fenChengQianJiaGe = fenChengQianJiaGe;
	}

	@Basic
	@Column(name = "FenChengQianJiaGe", precision = 19, scale = 10)
	public BigDecimal getFenChengQianJiaGe() {
		if(fenChengQianJiaGe==null){
			return BigDecimal.ZERO;
		}
		return fenChengQianJiaGe.setScale(10 , BigDecimal.ROUND_HALF_EVEN);
	}

	public void setIdxInBill(Integer idxInBill) {
		this.idxInBill = idxInBill;
	}

	@Basic
	@Column(name = "IdxInBill")
	public Integer getIdxInBill() {
		return this.idxInBill;
	}


	public void setPeiCaiMainCai(Integer peiCaiMainCai) {
		this.peiCaiMainCai = peiCaiMainCai;
	}

	@Basic
	@Column(name = "PeiCaiMainCai")
	public Integer getPeiCaiMainCai() {
		return this.peiCaiMainCai;
	}

	public void setZhekouLv(BigDecimal zhekouLv) {
		this.zhekouLv = zhekouLv;
	}

	@Basic
	@Column(name = "ZhekouLv", precision = 19, scale = 10)
	public BigDecimal getZhekouLv() {
		// An unset rate reads as zero, not as a neutral one, so multiplying an amount by it yields
		// zero; as with the other amounts, this getter cannot show whether the rate was never set
		// or set to zero.
		if(zhekouLv==null){
			return BigDecimal.ZERO;
		}
		return zhekouLv.setScale(10 , BigDecimal.ROUND_HALF_EVEN);
	}

	public void setDaZheRen(String daZheRen) {
		this.daZheRen = daZheRen;
	}

	@Basic
	@Column(name = "DaZheRen")
	public String getDaZheRen() {
		return this.daZheRen;
	}

	public void setDaZheByMan(Boolean daZheByMan) {
		this.daZheByMan = daZheByMan;
	}

	@Basic
	@Column(name = "DaZheByMan")
	public Boolean getDaZheByMan() {
		if (this.daZheByMan == null) {
			return false;
		}
		return this.daZheByMan;
	}

	public void setMenSetDiscount(Boolean menSetDiscount) {
		this.menSetDiscount = menSetDiscount;
	}

	@Basic
	@Column(name = "MenSetDiscount")
	public Boolean getMenSetDiscount() {
		if (this.menSetDiscount == null) {
			return false;
		}
		return this.menSetDiscount;
	}

	public void setCanYiZuiDiXiaoFei(Boolean canYiZuiDiXiaoFei) {
		this.canYiZuiDiXiaoFei = canYiZuiDiXiaoFei;
	}

	@Basic
	@Column(name = "CanYiZuiDiXiaoFei")
	public Boolean getCanYiZuiDiXiaoFei() {
		if (this.canYiZuiDiXiaoFei == null) {
			return false;
		}
		return this.canYiZuiDiXiaoFei;
	}
	
	public void setPaid(Boolean paid) {
		this.paid = paid;
	}

	@Basic
	@Column(name = "Paid")
	public Boolean getPaid() {
		if (this.paid == null) {
			return false;
		}
		return this.paid;
	}
	

	public void setDistribute(Boolean distribute) {
		this.distribute = distribute;
	}

	@Basic
	@Column(name = "Distribute")
	public Boolean getDistribute() {
		if (this.distribute == null) {
			return false;
		}
		return this.distribute;
	}
	
	public void setRenDian(Boolean renDian) {
		this.renDian = renDian;
	}

	@Basic
	@Column(name = "RenDian")
	public Boolean getRenDian() {
		if (this.renDian == null) {
			return false;
		}
		return this.renDian;
	}
	
	public void setOrgPid(Integer orgPid) {
		this.orgPid = orgPid;
	}

	@Basic
	@Column(name = "OrgPid")
	public Integer getOrgPid() {
		return this.orgPid;
	}

	public void setXiShu(Integer xiShu) {
		this.xiShu = xiShu;
	}

	@Basic
	@Column(name = "XiShu")
	public Integer getXiShu() {
		return this.xiShu;
	}
	
	public void setIsJiuXi(Boolean isJiuXi) {
		this.isJiuXi = isJiuXi;
	}

	@Basic
	@Column(name = "IsJiuXi")
	public Boolean getIsJiuXi() {
		if (this.isJiuXi == null) {
			return false;
		}
		return this.isJiuXi;
	}

	public void setAutoSubWarehouse(Integer autoSubWarehouse) {
		this.autoSubWarehouse = autoSubWarehouse;
	}

	@Basic
	@Column(name = "AutoSubWarehouse")
	public Integer getAutoSubWarehouse() {
		return this.autoSubWarehouse;
	}

	public void setAutoSubBuMem(Integer autoSubBuMem) {
		this.autoSubBuMem = autoSubBuMem;
	}

	@Basic
	@Column(name = "AutoSubBuMem")
	public Integer getAutoSubBuMem() {
		return this.autoSubBuMem;
	}

	public void setSubBuMen(Boolean subBuMen) {
		this.subBuMen = subBuMen;
	}

	@Basic
	@Column(name = "SubBuMen")
	public Boolean getSubBuMen() {
		if (this.subBuMen == null) {
			return false;
		}
		return this.subBuMen;
	}

	public void setAutoSale(Boolean autoSale) {
		this.autoSale = autoSale;
	}

	@Basic
	@Column(name = "AutoSale")
	public Boolean getAutoSale() {
		if (this.autoSale == null) {
			return false;
		}
		return this.autoSale;
	}

	public void setSubed(Boolean subed) {
		this.subed = subed;
	}

	@Basic
	@Column(name = "Subed")
	public Boolean getSubed() {
		if (this.subed == null) {
			return false;
		}
		return this.subed;
	}

	public void setPrnIdx(Integer prnIdx) {
		this.prnIdx = prnIdx;
	}

	@Basic
	@Column(name = "PrnIdx")
	public Integer getPrnIdx() {
		return this.prnIdx;
	}

	public void setPrnSum(Integer prnSum) {
		this.prnSum = prnSum;
	}

	@Basic
	@Column(name = "PrnSum")
	public Integer getPrnSum() {
		return this.prnSum;
	}

	public void setFuZhuTaiHao(String fuZhuTaiHao) {
		this.fuZhuTaiHao = fuZhuTaiHao;
	}

	@Basic
	@Column(name = "FuZhuTaiHao")
	public String getFuZhuTaiHao() {
		return this.fuZhuTaiHao;
	}

	public void setFuZhuTaiMing(String fuZhuTaiMing) {
		this.fuZhuTaiMing = fuZhuTaiMing;
	}

	@Basic
	@Column(name = "FuZhuTaiMing")
	public String getFuZhuTaiMing() {
		return this.fuZhuTaiMing;
	}
	public void setSongDanIdx(Integer songDanIdx) {
		this.songDanIdx = songDanIdx;
	}

	@Basic
	@Column(name = "SongDanIdx")
	public Integer getSongDanIdx() {
		return this.songDanIdx;
	}
	public void setTiChengRen(String tiChengRen) {
		this.tiChengRen = tiChengRen;
	}

	@Basic
	@Column(name = "TiChengRen")
	public String getTiChengRen() {
		return this.tiChengRen;
	}
	public void setTiChengPercent(BigDecimal tiChengPercent) {
		this.tiChengPercent = tiChengPercent;
	}

	@Basic
	@Column(name = "TiChengPercent", precision = 19, scale = 10)
	public BigDecimal getTiChengPercent() {
		if(tiChengPercent==null){
			return BigDecimal.ZERO;
		}
		return tiChengPercent.setScale(10 , BigDecimal.ROUND_HALF_EVEN);
	}

	public void setIsTiChengPer(Boolean isTiChengPer) {
		this.isTiChengPer = isTiChengPer;
	}

	@Basic
	@Column(name = "IsTiChengPer")
	public Boolean getIsTiChengPer() {
		if (this.isTiChengPer == null) {
			return false;
		}
		return this.isTiChengPer;
	}
	
	public void setYuFu(Boolean yuFu) {
		this.yuFu = yuFu;
	}

	@Basic
	@Column(name = "YuFu")
	public Boolean getYuFu() {
		if (this.yuFu == null) {
			return false;
		}
		return this.yuFu;
	}
	
	public void setOrderByPad(Boolean orderByPad) {
		this.orderByPad = orderByPad;
	}

	@Basic
	@Column(name = "OrderByPad")
	public Boolean getOrderByPad() {
		if (this.orderByPad == null) {
			return false;
		}
		return this.orderByPad;
	}
	
	public void setStrZF1(String strZF1) {
		this.strZF1 = strZF1;
	}

	@Basic
	@Column(name = "StrZF1")
	public String getStrZF1() {
		return this.strZF1;
	}
	
	public void setStrZF2(String strZF2) {
		this.strZF2 = strZF2;
	}

	@Basic
	@Column(name = "StrZF2")
	public String getStrZF2() {
		return this.strZF2;
	}
	
	public void setStrZF3(String strZF3) {
		this.strZF3 = strZF3;
	}

	@Basic
	@Column(name = "StrZF3")
	public String getStrZF3() {
		return this.strZF3;
	}
	
	public void setStrZF4(String strZF4) {
		this.strZF4 = strZF4;
	}

	@Basic
	@Column(name = "StrZF4")
	public String getStrZF4() {
		return this.strZF4;
	}
	
	public void setStrZF5(String strZF5) {
		this.strZF5 = strZF5;
	}

	@Basic
	@Column(name = "StrZF5")
	public String getStrZF5() {
		return this.strZF5;
	}
	
	public void setStrZF6(String strZF6) {
		this.strZF6 = strZF6;
	}

	@Basic
	@Column(name = "StrZF6")
	public String getStrZF6() {
		return this.strZF6;
	}
	
	public void setStrZF7(String strZF7) {
		this.strZF7 = strZF7;
	}

	@Basic
	@Column(name = "StrZF7")
	public String getStrZF7() {
		return this.strZF7;
	}
	
	public void setStrZF8(String strZF8) {
		this.strZF8 = strZF8;
	}

	@Basic
	@Column(name = "StrZF8")
	public String getStrZF8() {
		return this.strZF8;
	}
	
	public void setChengBengJia(BigDecimal chengBengJia) {
		this.chengBengJia = chengBengJia;
	}

	@Basic
	@Column(name = "ChengBengJia", precision = 19, scale = 10)
	public BigDecimal getChengBengJia() {
		if(chengBengJia==null){
			return BigDecimal.ZERO;
		}
		return chengBengJia.setScale(10 , BigDecimal.ROUND_HALF_EVEN);
	}
	public void setIsTeJiaCai(Boolean isTeJiaCai) {
		this.isTeJiaCai = isTeJiaCai;
	}

	@Basic
	@Column(name = "IsTeJiaCai")
	public Boolean getIsTeJiaCai() {
		// The declared return type is still Boolean, so a caller assigning the result to a Boolean
		// variable gets Boolean.FALSE for an unset flag, never null.
		if (this.isTeJiaCai == null) {
			return false;
		}
		return this.isTeJiaCai;
	}
	
	public void setPlateUID(String plateUID) {
		this.plateUID = plateUID;
	}

	@Basic
	@Column(name = "PlateUID")
	public String getPlateUID() {
		return this.plateUID;
	}
	
	public void setOrderWSId(String orderWSId) {
		this.orderWSId = orderWSId;
	}

	@Basic
	@Column(name = "OrderWSId")
	public String getOrderWSId() {
		return this.orderWSId;
	}
	
	public void setOrderWSName(String orderWSName) {
		this.orderWSName = orderWSName;
	}

	@Basic
	@Column(name = "OrderWSName")
	public String getOrderWSName() {
		return this.orderWSName;
	}
	
	public void setYiChuLiBanJia(Boolean yiChuLiBanJia) {
		this.yiChuLiBanJia = yiChuLiBanJia;
	}

	@Basic
	@Column(name = "YiChuLiBanJia")
	public Boolean getYiChuLiBanJia() {
		if (this.yiChuLiBanJia == null) {
			return false;
		}
		return this.yiChuLiBanJia;
	}
	
	@Transient
	public String getDspName(){
		// With ID "A01" and name "Soup" the result is "(A01)Soup"; with a null ID it is the bare
		// name, which may itself be null, and with an ID but a null name String.format prints
		// "(A01)null".
		if(this.getXiaFeiCaiPingID() == null){
			return this.getXiaFeiCaiPingName();
		}else{
			return String.format("(%s)%s", this.getXiaFeiCaiPingID() , this.getXiaFeiCaiPingName());
		}
	}

	/**
	 * Mapped like the other properties through its getter; declaring the field after the accessors
	 * has no effect on the mapping.
	 */
	private XiaoFeiDan xiaoFeiD;
	
	public void setXiaoFeiD(XiaoFeiDan xiaoFeiD) {
		this.xiaoFeiD = xiaoFeiD;
	}

	@ManyToOne
	@JoinColumn(name = "XiaoFeiD")
	public XiaoFeiDan getXiaoFeiD() {
		return this.xiaoFeiD;
	}
	
	/**
	 * Starts as an empty HashSet so addShiFa works on a new, unsaved row; on load Hibernate
	 * replaces it through the private setter with its own lazy collection.
	 */
	private Set<CaiShiFa> shiFas  = new HashSet<CaiShiFa>();

	/**
	 * This also sets shiFa's cai: the relation is mappedBy "cai", so the foreign key is written
	 * from the CaiShiFa, which is thus saved with its link to this row.
	 */
	public void addShiFa(CaiShiFa shiFa){
		shiFa.setCai(this);
		// HashSet.add ignores an element equal to one already held, so attaching the same CaiShiFa
		// instance twice leaves a single entry, with its cai set again to this row.
		shiFas.add(shiFa);
	}
	/**
	 * Private so other code cannot swap the collection; Hibernate still reaches it by reflection,
	 * and with orphan deletion the set it installed must stay the one this entity holds, so
	 * changes go through the returned set or addShiFa.
	 */
	private void setShiFas(Set<CaiShiFa> shiFas) {
		this.shiFas = shiFas;
	}

	/**
	 * mappedBy "cai" makes the cai property of CaiShiFa the owner, so only that property decides
	 * the stored link and adding to this set alone writes no foreign key; CascadeType.ALL carries
	 * persist, merge and remove to the CaiShiFa rows, DELETE_ORPHAN also deletes a CaiShiFa once
	 * it leaves the set, and LAZY defers the query until the set is first used.
	 */
	@OneToMany(cascade={CascadeType.ALL}, fetch=FetchType.LAZY, mappedBy="cai")
	@Cascade(value = { org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "ShiFa")
	public Set<CaiShiFa> getShiFas() {
		return shiFas;
	}
	
	/**
	 * Two instances are equal only when both already have a database id and the ids match. A row
	 * that has not been inserted yet equals only itself, so sets and lookups that rely on equals
	 * find it only by the same instance until the row is saved.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other){
			return true;
		}
		// instanceof rather than a getClass comparison lets a Hibernate proxy, which is a
		// generated subclass of this entity, compare equal to a loaded instance with the same id.
		if (!(other instanceof XiaoFeiCaiPing)){
			return false;
		}
		// Both ids are read through getPID() rather than the field, because on a proxy the call is
		// answered from the identifier or the loaded target while the proxy's own field is not
		// filled.
		Integer selfId = this.getPID();
		Integer otherId = ((XiaoFeiCaiPing)other).getPID();
		// Two unsaved instances, both with null PIDs, are unequal even when every other field
		// matches, and a saved row never equals an unsaved one.
		if (selfId != null && otherId != null){
			// Integer.equals compares values; == would compare object references, which for ids
			// outside the cached range from -128 to 127 can be two distinct objects holding the
			// same number.
			return selfId.equals(otherId);
		}else{
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Returns the id itself, so PID 42 hashes to 42, and equal ids give equal hashes as equals
		// requires; before insert the identity hash from Object is used, matching equals treating
		// an unsaved row as equal only to itself.
		Integer id = this.getPID();
		// The hash changes when the database assigns the id, so an instance put into a HashSet or
		// used as a HashMap key before saving is not found there afterwards until the collection
		// is rebuilt.
		if (id != null){
			return id;
		}else{
			// Object's identity hash stays fixed for this instance for as long as PID remains
			// null.
			return super.hashCode();
		}
	}

}
