/*
 * Maps a member-type row with the same columns and accessor rules as Crm_member_typeTemp, plus
 * four more: IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and PidUpg. Mapping annotations sit on the
 * getters, so the provider persists what each getter returns. Decimal getters give ZERO for null
 * and otherwise rescale to ten places, Boolean getters give false for null, and the remaining
 * getters pass values through unchanged. Identity rests on the generated PID, and getDspName
 * builds a display label from ID and Name outside the mapping.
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
import javax.persistence.Transient;

/**
 * Instances come from the implicit no-argument constructor, and every column is then filled
 * through a setter, none of which checks or converts its argument.
 */
@Entity
public class Crm_member_typeUpg {


	   /**PID**/
	    private Integer pID;

	    /**临时ID**/
	    private Integer pIDTmp;

	    /**编号**/
	    private String iD;

	    /**会员类型名称**/
	    private String name;

	    /**日送积分**/
	    private BigDecimal dailyIntegral;

	    /**积分费率**/
	    private BigDecimal integralRate;

	    /**最低积分保留值**/
	    private BigDecimal minIntegral;

	    /**价值**/
	    private BigDecimal creditValue;

	    /**自动升级**/
	    private Boolean autoUpg;

	    /**账户押金**/
	    private BigDecimal yaJin;

	    /**
	     * No fallback exists for this enum field: whatever was set, null included, is both
	     * returned and persisted.
	     */
	    private YKT_TK_FLAG returnFalg;

	    /**状态**/
	    private HuiYuanZhuangTai status;

	    /**带礼品标致**/
	    private Boolean saveWithGift;

	    /**
	     * Null reads back as false through getSaveOnlyOnce.
	     */
	    private Boolean saveOnlyOnce;

	    private Boolean temp;

	    /**
	     * Kept exactly as set; the ten-place rescale happens only in getTimeMax, so 0.125 here
	     * reads back as 0.1250000000.
	     */
	    private BigDecimal timeMax;

	    /**日消费存值限额(最大值) **/
	    private BigDecimal dayMax;

	    /**日存值次数**/
	    private Integer dayTimeMax;

	    /**积分兑换率 **/
	    private BigDecimal cvtMoneyRate;

	    /**首次送积分 **/
	    private BigDecimal initIntegral;

	    /**首次存值 **/
	    private BigDecimal initAmount;

	    /**返余额兑换率**/
	    private BigDecimal retMoneyRate;

	    /**根据是否带金额初始化积分**/
	    private Boolean needJinEWhenInit;

	    /**不参加批量结转 **/
	    private Boolean notBatchSave;

	    /**是否重置为0**/
	    private Boolean resetWhenBatchSave;

	    /**积分返余额保留小数点数**/
	    private Integer jiFenSaveNum;

	    /**微信卡**/
	    private Boolean fromWX;

	    /**成长总额**/
	    private BigDecimal upgradeIntegral;

	    /**成长总额重置**/
	    private Boolean upgradeIntegralReset;

	    /**是否更新**/
	    private Integer isUpdateUpg;

	    /**最后更新门店**/
	    private String zzjgIDUpg;

	    /**更新时间**/
	    private Timestamp updateTimeUpg;

	    /**总店PID**/
	    private Integer pidUpg;


	    /**
	     * Assigning a PID switches hashCode from the identity hash to the PID value, so an
	     * instance put into a hash-based set or map key while PID was null is looked up under a
	     * different hash after this call.
	     */
	    public void setPID(Integer value) {
	        this.pID = value;
	    }
	    
	    
	    @Id
		@GeneratedValue(strategy = GenerationType.IDENTITY)
		@Column(name = "PID")
	    public Integer getPID() {
	        // IDENTITY leaves PID null on a new instance until the insert runs, so equals and
	        // hashCode fall back to identity until then.
	        return this.pID;
	    }

	    public void setPIDTmp(Integer value) {
	        this.pIDTmp = value;
	    }
	    
	    
		@Basic
		@Column(name = "PIDTmp")
	    public Integer getPIDTmp() {
	        return this.pIDTmp;
	    }

	    public void setID(String value) {
	        this.iD = value;
	    }
	    
	    
		@Basic
		@Column(name = "ID")
	    public String getID() {
	        return this.iD;
	    }

	    public void setName(String value) {
	        this.name = value;
	    }
	    
	    
		@Basic
		@Column(name = "Name")
	    public String getName() {
	        return this.name;
	    }

	    public void setDailyIntegral(BigDecimal value) {
	        this.dailyIntegral = value;
	    }
	    
	    
		/**
		 * The declared scale of 10 matches the rescale in the getter, so values leave the entity
		 * with exactly ten decimal places, and at most nine integer digits fit the precision of
		 * 19.
		 */
		@Basic
		@Column(name = "DailyIntegral", precision = 19, scale = 10)
	    public BigDecimal getDailyIntegral() {
	       // Unset returns BigDecimal.ZERO at scale 0; since BigDecimal.equals checks scale,
	       // ZERO.equals of a stored 0.0000000000 is false while compareTo gives 0.
	       if(this.dailyIntegral == null){
	        	return BigDecimal.ZERO;
	        }else{
	        	// With HALF_EVEN, 7.00000000025 has a tie after the tenth place and the kept digit
	        	// 2 is even, so it rounds down to 7.0000000002, while 7.00000000035 rounds up to
	        	// 7.0000000004.
	        	return this.dailyIntegral.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	        }
	    }

	    public void setIntegralRate(BigDecimal value) {
	        this.integralRate = value;
	    }
	    
	    
		@Basic
		@Column(name = "IntegralRate", precision = 19, scale = 10)
	    public BigDecimal getIntegralRate() {
	        if(this.integralRate == null){
	        	return BigDecimal.ZERO;
	        }else{
	        	return this.integralRate.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	        }
	    }

	    public void setMinIntegral(BigDecimal value) {
	        this.minIntegral = value;
	    }
	    
	    
		@Basic
		@Column(name = "MinIntegral", precision = 19, scale = 10)
	    public BigDecimal getMinIntegral() {
	        if(this.minIntegral == null){
	        	return BigDecimal.ZERO;
	        }else{
	        	return this.minIntegral.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	        }
	    }

	    public void setCreditValue(BigDecimal value) {
	        this.creditValue = value;
	    }
	    
	    
		@Basic
		@Column(name = "CreditValue", precision = 19, scale = 10)
	    public BigDecimal getCreditValue() {
	        if(this.creditValue == null){
	        	return BigDecimal.ZERO;
	        }else{
	        	return this.creditValue.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	        }
	    }

	    public void setAutoUpg(Boolean value) {
	        this.autoUpg = value;
	    }
	    
	    
		@Basic
		@Column(name = "AutoUpg")
	    public Boolean getAutoUpg() {
	        // Null becomes false here, and through property access false is what the AutoUpg
	        // column receives on flush.
	        if(this.autoUpg == null){
                 return false;
            }else{
		        return this.autoUpg;
		    }
	    }

	    public void setYaJin(BigDecimal value) {
	        this.yaJin = value;
	    }
	    
	    
		@Basic
		@Column(name = "YaJin", precision = 19, scale = 10)
	    public BigDecimal getYaJin() {
	        // An unset YaJin is both reported and persisted as zero, so this entity never writes
	        // NULL to this column.
	        if(this.yaJin == null){
	        	return BigDecimal.ZERO;
	        }else{
	        	return this.yaJin.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	        }
	    }

	    public void setReturnFalg(YKT_TK_FLAG value) {
	        this.returnFalg = value;
	    }
	    
	    
		/**
		 * Mapped by constant name; renaming a constant in that enum leaves existing rows holding a
		 * name that no longer resolves.
		 */
		@Enumerated(EnumType.STRING)
		@Column(name = "ReturnFalg")
	    public YKT_TK_FLAG getReturnFalg() {
	        return this.returnFalg;
	    }

	    public void setStatus(HuiYuanZhuangTai value) {
	        this.status = value;
	    }
	    
	    
		@Enumerated(EnumType.STRING)
		@Column(name = "Status")
	    public HuiYuanZhuangTai getStatus() {
	        return this.status;
	    }

	    public void setSaveWithGift(Boolean value) {
	        this.saveWithGift = value;
	    }
	    
	    
		@Basic
		@Column(name = "SaveWithGift")
	    public Boolean getSaveWithGift() {
	        if(this.saveWithGift == null){
                 return false;
            }else{
		        return this.saveWithGift;
		    }
	    }

	    public void setSaveOnlyOnce(Boolean value) {
	        this.saveOnlyOnce = value;
	    }
	    
	    
		@Basic
		@Column(name = "SaveOnlyOnce")
	    public Boolean getSaveOnlyOnce() {
	        if(this.saveOnlyOnce == null){
                 return false;
            }else{
		        return this.saveOnlyOnce;
		    }
	    }

	    public void setTemp(Boolean value) {
	        this.temp = value;
	    }
	    
	    
		@Basic
		@Column(name = "Temp")
	    public Boolean getTemp() {
	        if(this.temp == null){
                 return false;
            }else{
		        return this.temp;
		    }
	    }

	    public void setTimeMax(BigDecimal value) {
	        this.timeMax = value;
	    }
	    
	    
		@Basic
		@Column(name = "TimeMax", precision = 19, scale = 10)
	    public BigDecimal getTimeMax() {
	        if(this.timeMax == null){
	        	return  BigDecimal.ZERO;
	        }else{
		        return this.timeMax.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		    }
	    }

	    public void setDayMax(BigDecimal value) {
	        this.dayMax = value;
	    }
	    
	    
		@Basic
		@Column(name = "DayMax", precision = 19, scale = 10)
	    public BigDecimal getDayMax() {
	        if(this.dayMax == null){
	        	return BigDecimal.ZERO;
	        }else{
		        return this.dayMax.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		    }
	    }

	    public void setDayTimeMax(Integer value) {
	        this.dayTimeMax = value;
	    }
	    
	    
		/**
		 * DayTimeMax is returned without a default, so null here means unset rather than zero.
		 */
		@Basic
		@Column(name = "DayTimeMax")
	    public Integer getDayTimeMax() {
	        return this.dayTimeMax;
	    }

	    public void setCvtMoneyRate(BigDecimal value) {
	        this.cvtMoneyRate = value;
	    }
	    
	    
		@Basic
		@Column(name = "CvtMoneyRate", precision = 19, scale = 10)
	    public BigDecimal getCvtMoneyRate() {
	        if(this.cvtMoneyRate == null){
	        	return BigDecimal.ZERO;
	        }else{
		        return this.cvtMoneyRate.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		    }
	    }

	    public void setInitIntegral(BigDecimal value) {
	        this.initIntegral = value;
	    }
	    
	    
		@Basic
		@Column(name = "InitIntegral", precision = 19, scale = 10)
	    public BigDecimal getInitIntegral() {
	        if(this.initIntegral == null){
	        	return BigDecimal.ZERO;
	        }else{
		        return this.initIntegral.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		    }
	    }

	    public void setInitAmount(BigDecimal value) {
	        this.initAmount = value;
	    }
	    
	    
		@Basic
		@Column(name = "InitAmount", precision = 19, scale = 10)
	    public BigDecimal getInitAmount() {
	        if(this.initAmount == null){
	        	return BigDecimal.ZERO;
	        }else{
		        return this.initAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		    }
	    }

	    public void setRetMoneyRate(BigDecimal value) {
	        this.retMoneyRate = value;
	    }
	    
	    
		@Basic
		@Column(name = "RetMoneyRate", precision = 19, scale = 10)
	    public BigDecimal getRetMoneyRate() {
	        if(this.retMoneyRate == null){
	        	return BigDecimal.ZERO;
	        }else{
		        return this.retMoneyRate.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		    }
	    }

	    public void setNeedJinEWhenInit(Boolean value) {
	        this.needJinEWhenInit = value;
	    }
	    
	    
		@Basic
		@Column(name = "NeedJinEWhenInit")
	    public Boolean getNeedJinEWhenInit() {
	        if(this.needJinEWhenInit == null){
                 return false;
            }else{
		        return this.needJinEWhenInit;
		    }
	    }

	    public void setNotBatchSave(Boolean value) {
	        this.notBatchSave = value;
	    }
	    
	    
		@Basic
		@Column(name = "NotBatchSave")
	    public Boolean getNotBatchSave() {
	        if(this.notBatchSave == null){
                 return false;
            }else{
		        return this.notBatchSave;
		    }
	    }

	    public void setResetWhenBatchSave(Boolean value) {
	        this.resetWhenBatchSave = value;
	    }
	    
	    
		@Basic
		@Column(name = "ResetWhenBatchSave")
	    public Boolean getResetWhenBatchSave() {
	        if(this.resetWhenBatchSave == null){
                 return false;
            }else{
		        return this.resetWhenBatchSave;
		    }
	    }

	    public void setJiFenSaveNum(Integer value) {
	        this.jiFenSaveNum = value;
	    }
	    
	    
		/**
		 * JiFenSaveNum has no default either; unboxing a null result to int throws
		 * NullPointerException.
		 */
		@Basic
		@Column(name = "JiFenSaveNum")
	    public Integer getJiFenSaveNum() {
	        return this.jiFenSaveNum;
	    }

	    public void setFromWX(Boolean value) {
	        this.fromWX = value;
	    }
	    
	    
		@Basic
		@Column(name = "FromWX")
	    public Boolean getFromWX() {
	        if(this.fromWX == null){
                 return false;
            }else{
		        return this.fromWX;
		    }
	    }

	    public void setUpgradeIntegral(BigDecimal value) {
	        this.upgradeIntegral = value;
	    }
	    
	    
		@Basic
		@Column(name = "UpgradeIntegral", precision = 19, scale = 10)
	    public BigDecimal getUpgradeIntegral() {
	        if(this.upgradeIntegral == null){
	        	return BigDecimal.ZERO;
	        }else{
		        return this.upgradeIntegral.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		    }
	    }

	    public void setUpgradeIntegralReset(Boolean value) {
	        this.upgradeIntegralReset = value;
	    }
	    
	    
		@Basic
		@Column(name = "UpgradeIntegralReset")
	    public Boolean getUpgradeIntegralReset() {
	        if(this.upgradeIntegralReset == null){
                 return false;
            }else{
		        return this.upgradeIntegralReset;
		    }
	    }

	    public void setIsUpdateUpg(Integer value) {
	        this.isUpdateUpg = value;
	    }
	    
	    
		/**
		 * IsUpdateUpg is an Integer passed through unchanged, so unset gives null, not 0.
		 */
		@Basic
		@Column(name = "IsUpdateUpg")
	    public Integer getIsUpdateUpg() {
	        return this.isUpdateUpg;
	    }

	    public void setZzjgIDUpg(String value) {
	        this.zzjgIDUpg = value;
	    }
	    
	    
		/**
		 * ZzjgIDUpg is stored and returned verbatim, with no trimming or default.
		 */
		@Basic
		@Column(name = "ZzjgIDUpg")
	    public String getZzjgIDUpg() {
	        return this.zzjgIDUpg;
	    }

	    /**
	     * The Timestamp reference itself is kept, not copied, so later changes to the caller's
	     * object show up in this entity.
	     */
	    public void setUpdateTimeUpg(Timestamp value) {
	        this.updateTimeUpg = value;
	    }
	    
	    
		/**
		 * The stored Timestamp itself is returned, so mutating the result changes this entity's
		 * value too.
		 */
		@Basic
		@Column(name = "UpdateTimeUpg")
	    public Timestamp getUpdateTimeUpg() {
	        return this.updateTimeUpg;
	    }

	    public void setPidUpg(Integer value) {
	        this.pidUpg = value;
	    }
	    
	    
		/**
		 * PidUpg is a plain Integer column, separate from the generated PID key, and it takes no
		 * part in equals or hashCode.
		 */
		@Basic
		@Column(name = "PidUpg")
	    public Integer getPidUpg() {
	        return this.pidUpg;
	    }


		@Transient
	    public String getDspName() {
	        // When ID is null the label is the bare name, so a row with neither ID nor Name gives
	        // null.
	        if (this.getID() == null) {
	            return this.getName();
	        } else {
	            // ID 02 and name Silver yield (02)Silver; an ID with a null name yields (02)null,
	            // because String.format prints a null reference as null.
	            return String.format("(%s)%s", this.getID(), this.getName());
	        }
	    }

	    /**
		 * {inheritdoc} true if it has same primary key value
		 **/
		@Override
		public boolean equals(Object objTarget) {

			// Rejects null and other types; since instanceof also admits subclasses, a subclass
			// row with the same PID counts as equal.
			if (!(objTarget instanceof Crm_member_typeUpg))
				return false;

			Integer pkSelf = this.getPID();
			// The cast cannot fail because the instanceof check above has already passed.
			Integer pkTarget = ((Crm_member_typeUpg) objTarget).getPID();

			// Either PID being null gives false unless both are the same instance, so distinct
			// unsaved instances never match.
			if (pkSelf != null && pkTarget != null) { // check primary keys
				// Two separately loaded copies of PID 12, for example, are equal and both hash to
				// 12.
				return pkSelf.equals(pkTarget);
			} else {
				return this == objTarget;
			}
		}

		/**
		 * {inheritdoc} with primary key
		 */
		@Override
		public int hashCode() {
			// The hash is the PID value itself, so PID 12 gives 12; before a PID exists it is the
			// identity hash, consistent with equals falling back to ==.
			Integer pkSelf = this.getPID();
			if (pkSelf != null) {
				return pkSelf;
			} else {
				return super.hashCode();
			}
		}
}
