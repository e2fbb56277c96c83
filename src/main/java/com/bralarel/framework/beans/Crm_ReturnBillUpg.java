/*
 * A JPA entity. Its annotations sit on the getters, so the persistence provider reads and writes
 * each mapped column through these getters and setters rather than through the fields. The
 * database generates PID on insert. The BigDecimal getters turn null into zero and round
 * everything else to scale 10, and the Boolean getter turns null into false, so those columns are
 * saved as zero or false rather than NULL. Equality and hashing rest on PID alone. getDspName
 * builds a label from ID and Name and is not mapped.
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
public class Crm_ReturnBillUpg {

	/**
	 * Left null on a new object until the IDENTITY strategy fills it at insert; equals and
	 * hashCode both depend on it.
	 */
	private Integer pID;
	public void setPID(Integer pID) { this.pID = pID; }

	/**
	原标识
	*/
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="PID")
	public Integer getPID() { return pID; }

	private Integer pIDTmp;
	public void setPIDTmp(Integer pIDTmp) { this.pIDTmp = pIDTmp; }

	/**
	返款单标识
	*/
	@Basic
	@Column(name="PIDTmp")
	public Integer getPIDTmp() { return pIDTmp; }

	private String iD;
	public void setID(String iD) { this.iD = iD; }

	/**
	返款单号
	*/
	@Basic
	@Column(name="ID")
	public String getID() { return iD; }

	private String name;
	public void setName(String name) { this.name = name; }

	/**
	返款单描述
	*/
	@Basic
	@Column(name="Name")
	public String getName() { return name; }

	private String fuKuanQingKuangName;
	public void setFuKuanQingKuangName(String fuKuanQingKuangName) { this.fuKuanQingKuangName = fuKuanQingKuangName; }

	/**
	付款情况名称
	*/
	@Basic
	@Column(name="FuKuanQingKuangName")
	public String getFuKuanQingKuangName() { return fuKuanQingKuangName; }

	/**
	 * The setter keeps whatever it is given, null included; only the getter normalizes. The column
	 * holds 19 digits with 10 after the point, leaving 9 before it.
	 */
	private BigDecimal zhiFuJinE;
	public void setZhiFuJinE(BigDecimal zhiFuJinE) { this.zhiFuJinE = zhiFuJinE; }

	/**
	支付金额（外币）
	*/
	@Basic
	@Column(name="ZhiFuJinE", precision=19, scale=10)
	public BigDecimal getZhiFuJinE() { if(zhiFuJinE == null) { return BigDecimal.ZERO; } else { return zhiFuJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN); } }

	private BigDecimal huiLv;
	public void setHuiLv(BigDecimal huiLv) { this.huiLv = huiLv; }

	/**
	汇率
	*/
	@Basic
	@Column(name="HuiLv", precision=19, scale=10)
	public BigDecimal getHuiLv() { if(huiLv == null) { return BigDecimal.ZERO; } else { return huiLv.setScale(10, BigDecimal.ROUND_HALF_EVEN); } }

	private BigDecimal hSJinE;
	public void setHSJinE(BigDecimal hSJinE) { this.hSJinE = hSJinE; }

	/**
	HS金额（本币）
	*/
	@Basic
	@Column(name="HSJinE", precision=19, scale=10)
	public BigDecimal getHSJinE() { if(hSJinE == null) { return BigDecimal.ZERO; } else { return hSJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN); } }

	private Boolean exchangable;
	public void setExchangable(Boolean exchangable) { this.exchangable = exchangable; }

	/**
	允许找零
	*/
	@Basic
	@Column(name="Exchangable")
	public Boolean getExchangable() { if(exchangable == null) { return false; } else { return exchangable; } }

	private ZFFSType type;
	public void setType(ZFFSType type) { this.type = type; }

	/**
	支付方式
	*/
	@Enumerated(EnumType.STRING)
	@Column(name="Type")
	public ZFFSType getType() { return type; }

	private BigDecimal zhaoHuiJinE;
	public void setZhaoHuiJinE(BigDecimal zhaoHuiJinE) { this.zhaoHuiJinE = zhaoHuiJinE; }

	/**
	找回金额(外币)
	*/
	@Basic
	@Column(name="ZhaoHuiJinE", precision=19, scale=10)
	public BigDecimal getZhaoHuiJinE() { if(zhaoHuiJinE == null) { return BigDecimal.ZERO; } else { return zhaoHuiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN); } }

	private BigDecimal shiShouJinE;
	public void setShiShouJinE(BigDecimal shiShouJinE) { this.shiShouJinE = shiShouJinE; }

	/**
	实收金额(外币)
	*/
	@Basic
	@Column(name="ShiShouJinE", precision=19, scale=10)
	public BigDecimal getShiShouJinE() { if(shiShouJinE == null) { return BigDecimal.ZERO; } else { return shiShouJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN); } }

	private String guaZhangID;
	public void setGuaZhangID(String guaZhangID) { this.guaZhangID = guaZhangID; }

	/**
	挂账号
	*/
	@Basic
	@Column(name="GuaZhangID")
	public String getGuaZhangID() { return guaZhangID; }

	private String guaZhangName;
	public void setGuaZhangName(String guaZhangName) { this.guaZhangName = guaZhangName; }

	/**
	挂账名称
	*/
	@Basic
	@Column(name="GuaZhangName")
	public String getGuaZhangName() { return guaZhangName; }

	private String huiKuanRen;
	public void setHuiKuanRen(String huiKuanRen) { this.huiKuanRen = huiKuanRen; }

	/**
	汇款人
	*/
	@Basic
	@Column(name="HuiKuanRen")
	public String getHuiKuanRen() { return huiKuanRen; }

	private String shouYinYuan;
	public void setShouYinYuan(String shouYinYuan) { this.shouYinYuan = shouYinYuan; }

	/**
	收银员
	*/
	@Basic
	@Column(name="ShouYinYuan")
	public String getShouYinYuan() { return shouYinYuan; }

	private Date yingYeRiQi;
	public void setYingYeRiQi(Date yingYeRiQi) { this.yingYeRiQi = yingYeRiQi; }

	/**
	营业日期
	*/
	@Basic
	@Column(name="YingYeRiQi")
	public Date getYingYeRiQi() { return yingYeRiQi; }

	private Timestamp returnTime;
	public void setReturnTime(Timestamp returnTime) { this.returnTime = returnTime; }

	/**
	返款时间
	*/
	@Basic
	@Column(name="ReturnTime")
	public Timestamp getReturnTime() { return returnTime; }

	private String jiaoBanHao;
	public void setJiaoBanHao(String jiaoBanHao) { this.jiaoBanHao = jiaoBanHao; }

	/**
	交班号
	*/
	@Basic
	@Column(name="JiaoBanHao")
	public String getJiaoBanHao() { return jiaoBanHao; }

	private String stationID;
	public void setStationID(String stationID) { this.stationID = stationID; }

	/**
	工号
	*/
	@Basic
	@Column(name="StationID")
	public String getStationID() { return stationID; }

	private String stationName;
	public void setStationName(String stationName) { this.stationName = stationName; }

	/**
	工位名称
	*/
	@Basic
	@Column(name="StationName")
	public String getStationName() { return stationName; }

	private Integer isUpdateUpg;
	public void setIsUpdateUpg(Integer isUpdateUpg) { this.isUpdateUpg = isUpdateUpg; }

	/**
	最后异动标记,0表示新增,1表示修改,2表示删除
	*/
	@Basic
	@Column(name="IsUpdateUpg")
	public Integer getIsUpdateUpg() { return isUpdateUpg; }

	private String zzjgIDUpg;
	public void setZzjgIDUpg(String zzjgIDUpg) { this.zzjgIDUpg = zzjgIDUpg; }

	/**
	组织机构ID_最后异动
	*/
	@Basic
	@Column(name="ZzjgIDUpg")
	public String getZzjgIDUpg() { return zzjgIDUpg; }

	private Timestamp updateTimeUpg;
	public void setUpdateTimeUpg(Timestamp updateTimeUpg) { this.updateTimeUpg = updateTimeUpg; }


	/**
	更新时间
	*/
	@Basic
	@Column(name="UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() { return updateTimeUpg; }

	private Integer pidUpg;
	public void setPidUpg(Integer pidUpg) { this.pidUpg = pidUpg; }

	/**
	VPN更新表记录
	*/
	@Basic
	@Column(name="PidUpg")
	public Integer getPidUpg() { return pidUpg; }

	/**
	 * Not mapped to a column. With no ID the label is the name alone. Otherwise the ID goes in
	 * parentheses before the name, so ID "A01" and name "Cash" give "(A01)Cash". String.format
	 * prints null as "null", so a null name gives "(A01)null".
	 */
	@Transient
	public String getDspName() {
		if(getID() == null) {
			return getName();
		} else {
			return String.format("(%s)%s", getID(), getName());
		}
	}
	/**
	首先比较对象实参是否为映射目标类型，如果不是，则返回false；近一步比较当前对象的标识与提供参数对象的标识，当都具有标识且标识相等时，则认为是相同对象。
	*/
	@Override
	public boolean equals(Object other) {

		if (!(other instanceof Crm_ReturnBillUpg)) {
			return false;
		}

		// Placed after the type test and before the PID test, so an instance equals itself even
		// while its PID is still null.
		if (this == other) {
			return true;
		}

		Integer selfId = this.getPID();
		Integer otherId = ((Crm_ReturnBillUpg) other).getPID();
		// Two distinct objects match only when both have a PID and the PIDs are equal. Two unsaved
		// objects never compare equal, whatever their content.
		if (selfId != null && otherId != null) {
			return selfId.equals(otherId);
		}

		return false;
	}

	/**
	使用对象标识的哈西码作为对象的哈西码。
	*/
	@Override
	public int hashCode() {
		// An Integer hashes to its own value, so PID 42 gives 42. Before a PID exists, Object's
		// identity hash is used, so an instance held in a HashSet hashes differently once its
		// insert assigns the PID.
		Integer selfId = this.getPID();
		if (selfId != null) {
			return selfId.hashCode();
		}

		return super.hashCode();
	}

}
