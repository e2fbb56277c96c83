/*
 * Maps one member-type row as a JPA entity whose mapping sits on the getters, so the provider
 * reads and writes it through these accessors rather than the fields. Setters store what they are
 * given. The getters of decimal and Boolean columns normalize on the way out: null decimals become
 * BigDecimal.ZERO, other decimals are rescaled to ten places, and null flags become false.
 * Equality and hashing follow the generated PID, and getDspName derives a label from ID and Name
 * that is not stored.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;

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
 * No constructor is declared, so the provider builds instances through the implicit no-argument
 * constructor and then fills them through the setters.
 */
@Entity
public class Crm_member_typeTemp {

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
	     * Only its getter decides how it is stored, and unlike the decimal and flag fields it has
	     * no null fallback, so an unset value stays null.
	     */
	    private YKT_TK_FLAG returnFalg;

	    /**状态**/
	    private HuiYuanZhuangTai status;

	    /**带礼品标致**/
	    private Boolean saveWithGift;

	    /**
	     * Left null until set; getSaveOnlyOnce reports null as false, and under property access
	     * that false is also what gets written to the column.
	     */
	    private Boolean saveOnlyOnce;

	    private Boolean temp;

	    /**
	     * Stored exactly as given; scale 10 is applied only when read, so a value set to 3.5 is
	     * held here as 3.5 but returned as 3.5000000000.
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


	    /**
	     * Besides code that targets a known row, the provider calls this with the identity value
	     * once the row is inserted; that changes hashCode, so an instance added to a hash-based
	     * collection while PID was null is filed under a different hash afterwards.
	     */
	    public void setPID(Integer value) {
	        this.pID = value;
	    }
	    
	    
	    @Id
		@GeneratedValue(strategy = GenerationType.IDENTITY)
		@Column(name = "PID")
	    public Integer getPID() {
	        // With IDENTITY generation the database assigns PID during the insert, so this returns
	        // null for a new instance until it has been flushed.
	        return this.pID;
	    }

	    public void setPIDTmp(Integer value) {
	        this.pIDTmp = value;
	    }
	    
	    
		/**
		 * PIDTmp is a plain Integer column with no default, so an unset value reads and persists
		 * as null, unlike the decimal columns.
		 */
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
		 * Precision 19 with scale 10 leaves at most nine digits before the decimal point, and the
		 * getter's rescale to exactly ten places matches the declared scale.
		 */
		@Basic
		@Column(name = "DailyIntegral", precision = 19, scale = 10)
	    public BigDecimal getDailyIntegral() {
	       // A null field yields BigDecimal.ZERO, whose scale is 0, not 10; BigDecimal.equals
	       // calls it different from a loaded 0.0000000000, so compare such values with compareTo.
	       if(this.dailyIntegral == null){
	        	return BigDecimal.ZERO;
	        }else{
	        	// HALF_EVEN rounds an exact tie toward the even neighbour: 1.23456789015 becomes
	        	// 1.2345678902 because the kept digit 1 is odd, while 0.12345678905 becomes
	        	// 0.1234567890; shorter values are padded, so 2 becomes 2.0000000000.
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
	        // A null flag reads as false, and since the provider reads through this getter, an
	        // unset flag is written to the column as false rather than NULL.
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
	        // An unset YaJin is written as 0 rather than NULL, because the provider persists what
	        // this getter returns.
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
		 * EnumType.STRING stores the constant's name, so renaming a constant of that enum stops
		 * rows holding the old name from loading.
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
		 * DayTimeMax has no fallback: an unset count is returned and stored as null, so callers
		 * doing arithmetic on it must handle null before unboxing.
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
		 * JiFenSaveNum is likewise returned raw, so null is possible here.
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


		@Transient
	    public String getDspName() {
	        // With no ID the label is just the name, which is itself null when Name is unset.
	        if (this.getID() == null) {
	            return this.getName();
	        } else {
	            // ID A01 with name Gold gives (A01)Gold; a null name is formatted as the text
	            // null, giving (A01)null.
	            return String.format("(%s)%s", this.getID(), this.getName());
	        }
	    }

	    /**
		 * {inheritdoc} true if it has same primary key value
		 **/
		@Override
		public boolean equals(Object objTarget) {

			// instanceof is false for null, so equals(null) returns false; it is also true for
			// subclasses, so a subclass instance with the same PID compares equal.
			if (!(objTarget instanceof Crm_member_typeTemp))
				return false;

			Integer pkSelf = this.getPID();
			Integer pkTarget = ((Crm_member_typeTemp) objTarget).getPID();

			// Whenever either PID is null, only the very same instance matches. Otherwise only rows
			// with the same assigned PID match.
			if (pkSelf != null && pkTarget != null) { // check primary keys
				// Two instances loaded separately for PID 7 compare equal here and both hash to 7,
				// keeping equals and hashCode consistent.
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
			// Returns the PID itself as the hash, so PID 7 hashes to 7; without one it falls back
			// to the identity hash, matching the identity comparison equals uses in that case.
			Integer pkSelf = this.getPID();
			if (pkSelf != null) {
				return pkSelf;
			} else {
				return super.hashCode();
			}
		}
}
