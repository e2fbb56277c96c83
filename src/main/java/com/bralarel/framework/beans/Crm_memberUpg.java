/*
 * Maps one database row to a JPA entity with a generated integer key, contact and certificate
 * columns, several money and integral balances, and a group of Upg-suffixed columns. The mapping
 * annotations sit on the getters, so the provider reads and writes state through these accessor
 * pairs rather than the fields, and whatever a getter returns is what gets stored. Decimal getters
 * turn null into zero and force ten decimal places, and the two Boolean getters turn null into
 * false. Enum getters store constant names. Equality and hashing rest only on PID, which the
 * database fills in on insert.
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

/**
 * No table name is given, so the default table name from the unqualified class name applies, while
 * every column name is spelled out on its getter.
 */
@Entity
public class Crm_memberUpg {
    /**
     * These fields are plain storage with no annotations; the JPA property name comes from the
     * getter, so renaming a getter changes the name that queries must use, while renaming a field
     * alone does not.
     */
    private Integer pID;
    private Integer pIDTmp;
    private String iD;
    private String name;
    private String spellName;
    private Integer memberType;
    private HuiYuanZhuangTai status;
    private Sex gender;
    private String phone1;
    private String phone2;
    private ZhengJianLeiXing certificateType;
    private String certificateNo;
    private BigDecimal creditLine;
    private BigDecimal accountBalance;
    private BigDecimal lastAccountBalance;
    private BigDecimal sumOfRecharge;
    private BigDecimal sumOfConsume;
    private BigDecimal availableIntegral;
    private BigDecimal lastAvailableIntegral;
    private BigDecimal sumOfIntegral;
    private Date joinTime;
    private Date birthday;
    private XieLi eduBackGround;
    private String email;
    private String postalcode;
    private String address;
    private String company;
    private String love;
    private String taboo;
    private String shopID;
    private String shopName;
    private String comment;
    private Integer xiaoFeiCiShu;
    private String outID;
    private String yeWuYuan;
    private String city;
    private String province;
    private String country;
    private String headimgurl;
    private Integer subscribe_time;
    private String remark;
    private Integer groupid;
    private Boolean fromWX;
    private BigDecimal usableTime;

    private BigDecimal upgradeIntegral;
    private Boolean upgradeIntegralReset;
    private Integer isUpdateUpg;
    private String zzjgIDUpg;
    private Timestamp updateTimeUpg;

    private Integer pidUpg;

    public void setPID(Integer PID){
      this.pID=PID;
    }

    /**
     * PID stays null on a new instance until the database generates it during insert, because
     * IDENTITY takes the value from the column's own auto-increment; equals and hashCode below
     * depend on this.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PID")
    public Integer getPID(){
      return pID;
    }

    public void setPIDTmp(Integer PIDTmp){
      this.pIDTmp=PIDTmp;
    }

    @Basic
    @Column(name = "PIDTmp")
    public Integer getPIDTmp(){
      return pIDTmp;
    }

    public void setID(String ID){
        this.iD=ID;
    }

    @Basic
    @Column(name = "ID")
    public String getID(){
        return iD;
    }

    public void setName(String Name){
        this.name=Name;
    }

    @Basic
    @Column(name = "Name")
    public String getName(){
        return name;
    }

    public void setSpellName(String SpellName){
        this.spellName=SpellName;
    }

    @Basic
    @Column(name = "SpellName")
    public String getSpellName(){
        return spellName;
    }

    public void setMemberType(Integer MemberType){
        this.memberType=MemberType;
    }

    @Basic
    @Column(name = "MemberType")
    public Integer getMemberType(){
        return memberType;
    }

    public void setStatus(HuiYuanZhuangTai status){
        this.status=status;
    }

    /**
     * STRING stores the constant's name, not its position, so reordering HuiYuanZhuangTai
     * constants is harmless, but renaming one leaves rows holding the old name unable to load; the
     * same holds for Gender, CertificateType and EduBackGround.
     */
    @Column(name = "Status")
    @Enumerated(EnumType.STRING)
    public HuiYuanZhuangTai getStatus(){
        return status;
    }

    public void setGender(Sex Gender){
        this.gender=Gender;
    }

    @Column(name = "Gender")
    @Enumerated(EnumType.STRING)
    public Sex getGender(){
        return gender;
    }

    public void setPhone1(String Phone1){
        this.phone1=Phone1;
    }

    @Basic
    @Column(name = "Phone1")
    public String getPhone1(){
        return phone1;
    }

    public void setPhone2(String Phone2){
        this.phone2=Phone2;
    }

    @Basic
    @Column(name = "Phone2")
    public String getPhone2(){
        return phone2;
    }

    public void setCertificateType(ZhengJianLeiXing CertificateType){
        this.certificateType=CertificateType;
    }

    @Column(name = "CertificateType")
    @Enumerated(EnumType.STRING)
    public ZhengJianLeiXing getCertificateType(){
        return certificateType;
    }

    public void setCertificateNo(String CertificateNo){
        this.certificateNo=CertificateNo;
    }

    @Basic
    @Column(name = "CertificateNo")
    public String getCertificateNo(){
        return certificateNo;
    }

    public void setCreditLine(BigDecimal CreditLine){
      this.creditLine=CreditLine;
    }

    /**
     * The column allows 19 digits with 10 after the point, leaving 9 before it; the getter returns
     * BigDecimal.ZERO for null and otherwise rescales to exactly 10 places with half-even
     * rounding, e.g. 2.5 becomes 2.5000000000, 0.12345678905 becomes 0.1234567890 and
     * 0.12345678915 becomes 0.1234567892.
     */
    @Basic
    @Column(name = "CreditLine", precision = 19, scale = 10)
    public BigDecimal getCreditLine(){
      if(this.creditLine == null) return BigDecimal.ZERO;
      return this.creditLine.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setAccountBalance(BigDecimal AccountBalance){
      this.accountBalance=AccountBalance;
    }

    /**
     * The provider reads through this getter, so a null balance is written as 0 rather than NULL;
     * every decimal getter in this class follows the same null-to-zero rule, so callers cannot
     * tell an unset amount from a zero one.
     */
    @Basic
    @Column(name = "AccountBalance", precision = 19, scale = 10)
    public BigDecimal getAccountBalance(){
      if(this.accountBalance == null) return BigDecimal.ZERO;
      return this.accountBalance.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setLastAccountBalance(BigDecimal LastAccountBalance){
      this.lastAccountBalance=LastAccountBalance;
    }

    /**
     * The Last-prefixed balance and integral sit beside the current values, but nothing in this
     * class copies one into the other; whoever changes a current value must set the matching Last
     * value itself if it is needed.
     */
    @Basic
    @Column(name = "LastAccountBalance", precision = 19, scale = 10)
    public BigDecimal getLastAccountBalance(){
      if(this.lastAccountBalance == null) return BigDecimal.ZERO;
      return this.lastAccountBalance.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setSumOfRecharge(BigDecimal SumOfRecharge){
      this.sumOfRecharge=SumOfRecharge;
    }

    @Basic
    @Column(name = "SumOfRecharge", precision = 19, scale = 10)
    public BigDecimal getSumOfRecharge(){
      if(this.sumOfRecharge == null) return BigDecimal.ZERO;
      return this.sumOfRecharge.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setSumOfConsume(BigDecimal SumOfConsume){
      this.sumOfConsume=SumOfConsume;
    }

    @Basic
    @Column(name = "SumOfConsume", precision = 19, scale = 10)
    public BigDecimal getSumOfConsume(){
      if(this.sumOfConsume == null) return BigDecimal.ZERO;
      return this.sumOfConsume.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setAvailableIntegral(BigDecimal AvailableIntegral){
      this.availableIntegral=AvailableIntegral;
    }

    @Basic
    @Column(name = "AvailableIntegral", precision = 19, scale = 10)
    public BigDecimal getAvailableIntegral(){
      if(this.availableIntegral == null) return BigDecimal.ZERO;
      return this.availableIntegral.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setLastAvailableIntegral(BigDecimal LastAvailableIntegral){
      this.lastAvailableIntegral=LastAvailableIntegral;
    }

    @Basic
    @Column(name = "LastAvailableIntegral", precision = 19, scale = 10)
    public BigDecimal getLastAvailableIntegral(){
      if(this.lastAvailableIntegral == null) return BigDecimal.ZERO;
      return this.lastAvailableIntegral.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setSumOfIntegral(BigDecimal SumOfIntegral){
      this.sumOfIntegral=SumOfIntegral;
    }

    @Basic
    @Column(name = "SumOfIntegral", precision = 19, scale = 10)
    public BigDecimal getSumOfIntegral(){
      if(this.sumOfIntegral == null) return BigDecimal.ZERO;
      return this.sumOfIntegral.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setJoinTime(Date JoinTime){
        this.joinTime=JoinTime;
    }

    @Basic
    @Column(name = "JoinTime")
    public Date getJoinTime(){
        return joinTime;
    }

    public void setBirthday(Date Birthday){
        this.birthday=Birthday;
    }

    @Basic
    @Column(name = "Birthday")
    public Date getBirthday(){
        return birthday;
    }

    public void setEduBackGround(XieLi EduBackGround){
        this.eduBackGround=EduBackGround;
    }

    @Column(name = "EduBackGround")
    @Enumerated(EnumType.STRING)
    public XieLi getEduBackGround(){
        return eduBackGround;
    }

    public void setEmail(String Email){
        this.email=Email;
    }

    @Basic
    @Column(name = "Email")
    public String getEmail(){
        return email;
    }

    public void setPostalcode(String Postalcode){
        this.postalcode=Postalcode;
    }

    @Basic
    @Column(name = "Postalcode")
    public String getPostalcode(){
        return postalcode;
    }

    public void setAddress(String Address){
        this.address=Address;
    }

    @Basic
    @Column(name = "Address")
    public String getAddress(){
        return address;
    }

    public void setCompany(String Company){
        this.company=Company;
    }

    @Basic
    @Column(name = "Company")
    public String getCompany(){
        return company;
    }

    public void setLove(String Love){
        this.love=Love;
    }

    @Basic
    @Column(name = "Love")
    public String getLove(){
        return love;
    }

    public void setTaboo(String Taboo){
        this.taboo=Taboo;
    }

    @Basic
    @Column(name = "Taboo")
    public String getTaboo(){
        return taboo;
    }

    public void setShopID(String ShopID){
        this.shopID=ShopID;
    }

    @Basic
    @Column(name = "ShopID")
    public String getShopID(){
        return shopID;
    }

    public void setShopName(String ShopName){
        this.shopName=ShopName;
    }

    @Basic
    @Column(name = "ShopName")
    public String getShopName(){
        return shopName;
    }

    public void setComment(String Comment){
        this.comment=Comment;
    }

    @Basic
    @Column(name = "Comment")
    public String getComment(){
        return comment;
    }

    public void setXiaoFeiCiShu(Integer XiaoFeiCiShu){
        this.xiaoFeiCiShu=XiaoFeiCiShu;
    }

    @Basic
    @Column(name = "XiaoFeiCiShu")
    public Integer getXiaoFeiCiShu(){
        return xiaoFeiCiShu;
    }

    public void setOutID(String OutID){
        this.outID=OutID;
    }

    @Basic
    @Column(name = "OutID")
    public String getOutID(){
        return outID;
    }

    public void setYeWuYuan(String YeWuYuan){
        this.yeWuYuan=YeWuYuan;
    }

    @Basic
    @Column(name = "YeWuYuan")
    public String getYeWuYuan(){
        return yeWuYuan;
    }

    public void setCity(String City){
        this.city=City;
    }

    @Basic
    @Column(name = "City")
    public String getCity(){
        return city;
    }

    public void setProvince(String Province){
        this.province=Province;
    }

    @Basic
    @Column(name = "Province")
    public String getProvince(){
        return province;
    }

    public void setCountry(String Country){
        this.country=Country;
    }

    @Basic
    @Column(name = "Country")
    public String getCountry(){
        return country;
    }

    public void setHeadimgurl(String Headimgurl){
        this.headimgurl=Headimgurl;
    }

    @Basic
    @Column(name = "Headimgurl")
    public String getHeadimgurl(){
        return headimgurl;
    }

    public void setSubscribe_time(Integer Subscribe_time){
        this.subscribe_time=Subscribe_time;
    }

    @Basic
    @Column(name = "Subscribe_time")
    public Integer getSubscribe_time(){
        return subscribe_time;
    }
    public void setRemark(String Remark){
        this.remark=Remark;
    }

    @Basic
    @Column(name = "Remark")
    public String getRemark(){
        return remark;
    }

    public void setGroupid(Integer Groupid){
        this.groupid=Groupid;
    }

    @Basic
    @Column(name = "Groupid")
    public Integer getGroupid(){
        return groupid;
    }

    public void setFromWX(Boolean fromWX) {
        this.fromWX = fromWX;
    }

    /**
     * Null is reported as false and, through property access, saved as false, so an instance whose
     * flag was never set reads back false instead of null.
     */
    @Basic
    @Column(name = "FromWX")
    public Boolean getFromWX() {
        if(fromWX == null) return false;
        else return fromWX;
    }

    public void setUsableTime(BigDecimal usableTime) {
        this.usableTime = usableTime;
    }

    @Basic
    @Column(name = "UsableTime", precision = 19, scale = 10)
    public BigDecimal getUsableTime() {
        if(this.usableTime == null) return BigDecimal.ZERO;
        return this.usableTime.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setUpgradeIntegral(BigDecimal upgradeIntegral) {
        this.upgradeIntegral = upgradeIntegral;
    }

    @Basic
    @Column(name = "UpgradeIntegral", precision = 19, scale = 10)
    public BigDecimal getUpgradeIntegral() {
        if(this.upgradeIntegral == null) return BigDecimal.ZERO;
        return this.upgradeIntegral.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setUpgradeIntegralReset(Boolean upgradeIntegralReset) {
        this.upgradeIntegralReset = upgradeIntegralReset;
    }

    /**
     * This follows the same null-to-false rule as getFromWX: callers never receive null here even
     * though the field itself may still hold null.
     */
    @Basic
    @Column(name = "UpgradeIntegralReset")
    public Boolean getUpgradeIntegralReset() {
        if(upgradeIntegralReset == null) return false;
        return upgradeIntegralReset;
    }

    public void setIsUpdateUpg(Integer isUpdateUpg){
        this.isUpdateUpg = isUpdateUpg;
    }

    /**
     * Unlike the decimal and Boolean getters, this returns null when unset, so callers must check
     * for null before unboxing to int.
     */
    @Basic
    @Column(name = "IsUpdateUpg")
    public Integer getIsUpdateUpg(){
        return isUpdateUpg;
    }

    public void setZzjgIDUpg(String zzjgIDUpg){
        this.zzjgIDUpg = zzjgIDUpg;
    }

    @Basic
    @Column(name = "ZzjgIDUpg")
    public String getZzjgIDUpg(){
        return zzjgIDUpg;
    }

    public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
      this.updateTimeUpg = updateTimeUpg;
    }

    /**
     * Timestamp keeps fractional seconds, unlike the plain Date columns; nothing in this class
     * fills it in, so it changes only through setUpdateTimeUpg.
     */
    @Basic
    @Column(name = "UpdateTimeUpg")
    public Timestamp getUpdateTimeUpg(){
        return updateTimeUpg;
    }

    public void setPidUpg(Integer pidUpg) {
      this.pidUpg = pidUpg;
    }

    /**
     * This is a plain integer column with no relationship mapping and no link to the generated
     * PID; it holds whatever value callers set.
     */
    @Basic
    @Column(name = "PidUpg")
    public Integer getPidUpg(){
        return pidUpg;
    }

    //不映射到数据库
    @Transient
    public String getDspName(){
        // Builds a display label from ID and name, e.g. ID "A01" and name "Gold" give "(A01)Gold";
        // with a null ID the bare name is returned and may itself be null, while a null name with
        // an ID yields "(A01)null" from String.format.
        if(this.getID() == null) return this.getName();
        return String.format("(%s)%s", this.getID(), this.getName());
    }

    /**
     * Two instances are equal when they are the same reference, or when both have non-null PIDs
     * that match, e.g. two separately loaded copies with PID 42. Unsaved instances, whose PID is
     * still null, never equal a different object, so two new objects with identical data stay
     * distinct. The instanceof test also accepts subclasses.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof Crm_memberUpg)) {
            return false;
        } else {
            Crm_memberUpg other = (Crm_memberUpg)object;
            Integer id1 = this.getPID();
            Integer id2 = other.getPID();
            if (id1 != null && id2 != null) {
                return id1.equals(id2);
            } else {
                return false;
            }
        }
    }

    /**
     * Returns the PID value itself, e.g. PID 42 hashes to 42. Before the database assigns PID it
     * falls back to the identity hash, so one object's hash differs before and after insert.
     */
    @Override
    public int hashCode() {
        Integer id = this.getPID();
        if (id != null) {
            return id;
        } else {
            return super.hashCode();
        }
    }
}
