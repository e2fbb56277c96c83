/*
 * Maps a card row as a JPA entity keyed by a database-generated PID. It holds ID, name, validity
 * and date columns, Pwd and ComfirPwd text, a STRING-stored status, the YaJin amount, and two
 * many-to-one links, one to Crm_member and one to XiTongYongHu. Annotations are on the getters, so
 * values flow to and from the database through them: a null YaJin comes back as zero at scale 10,
 * and a null FromWX or Sync comes back as false. Equality and hashing use the PID alone.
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
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

@Entity
public class Crm_member_card {
  private Integer pID;
  private Integer pIDTmp;
  private String iD;
  private String name;
  private Date periodOfValidity;
  private String owner;
  private String pwd;
  private String comfirPwd;
  private HuiYuanCaZhuangTai status;
  private Date beginDate;
  private Date makeDate;
  private String comment;
  private BigDecimal yaJin;
  private String innerID;
  private String outID;
  private Boolean fromWX;
  private Boolean sync;
  private Crm_member member;
  private XiTongYongHu staff;

  public void setPID(Integer PID){
    this.pID=PID;
  }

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

  public void setPeriodOfValidity(Date PeriodOfValidity){
    this.periodOfValidity=PeriodOfValidity;
  }

  @Basic
  @Column(name = "PeriodOfValidity")
  public Date getPeriodOfValidity(){
    return periodOfValidity;
  }

  public void setOwner(String Owner){
    this.owner=Owner;
  }

  @Basic
  @Column(name = "Owner")
  public String getOwner(){
    return owner;
  }

  /**
   * Pwd and ComfirPwd are independent string columns; nothing here compares them or alters the
   * value, so exactly what the caller sets is what gets stored.
   */
  public void setPwd(String Pwd){
    this.pwd=Pwd;
  }

  @Basic
  @Column(name = "Pwd")
  public String getPwd(){
    return pwd;
  }

  public void setComfirPwd(String ComfirPwd){
    this.comfirPwd=ComfirPwd;
  }

  @Basic
  @Column(name = "ComfirPwd")
  public String getComfirPwd(){
    return comfirPwd;
  }

  public void setStatus(HuiYuanCaZhuangTai status){
    this.status=status;
  }

  @Column(name = "Status")
  @Enumerated(EnumType.STRING)
  public HuiYuanCaZhuangTai getStatus(){
    return status;
  }

  public void setBeginDate(Date BeginDate){
    this.beginDate=BeginDate;
  }

  @Basic
  @Column(name = "BeginDate")
  public Date getBeginDate(){
    return beginDate;
  }

  public void setMakeDate(Date MakeDate){
    this.makeDate=MakeDate;
  }

  @Basic
  @Column(name = "MakeDate")
  public Date getMakeDate(){
    return makeDate;
  }

  public void setComment(String Comment){
    this.comment=Comment;
  }

  @Basic
  @Column(name = "Comment")
  public String getComment(){
    return comment;
  }

  public void setYaJin(BigDecimal YaJin){
    this.yaJin=YaJin;
  }

  /**
   * This uses the same null-to-zero and 10-place half-even rescaling as the member decimals, e.g.
   * 100 is returned as 100.0000000000 and a null amount is persisted as 0.
   */
  @Basic
  @Column(name = "YaJin", precision = 19, scale = 10)
  public BigDecimal getYaJin(){
    if(this.yaJin == null) return BigDecimal.ZERO;
    return this.yaJin.setScale(10, BigDecimal.ROUND_HALF_EVEN);
  }

  public void setInnerID(String InnerID){
    this.innerID=InnerID;
  }

  @Basic
  @Column(name = "InnerID")
  public String getInnerID(){
    return innerID;
  }

  public void setOutID(String OutID){
    this.outID=OutID;
  }

  @Basic
  @Column(name = "OutID")
  public String getOutID(){
    return outID;
  }

  public void setFromWX(Boolean fromWX) {
    this.fromWX = fromWX;
  }

  @Basic
  @Column(name = "FromWX")
  public Boolean getFromWX() {
    if(fromWX == null) return false;
    else return fromWX;
  }

  public void setSync(Boolean Sync){
    this.sync=Sync;
  }

  /**
   * Null becomes false, so a card whose Sync was never set is written with false and reads back
   * false.
   */
  @Basic
  @Column(name = "Sync")
  public Boolean getSync(){
    if(sync == null) return false;
    else return sync;
  }

  //不映射到数据库
  @Transient
  public String getDspName(){
    // With ID "C9" and name "Silver" this gives "(C9)Silver"; without an ID the bare name is
    // returned.
    if(this.getID() == null) return this.getName();
    return String.format("(%s)%s", this.getID(), this.getName());
  }

  public void setMember(Crm_member member) {
    this.member = member;
  }

  /**
   * Column Member holds the foreign key of the referenced Crm_member. ManyToOne fetches eagerly by
   * default, so loading a card also loads its member.
   */
  @ManyToOne
  @JoinColumn(name = "Member")
  public Crm_member getMember() {
    return member;
  }

  public void setStaff(XiTongYongHu Staff){
    this.staff=Staff;
  }

  /**
   * Column Staff holds the foreign key to XiTongYongHu and is loaded eagerly by the same default
   * as Member.
   */
  @ManyToOne
  @JoinColumn(name = "Staff")
  public XiTongYongHu getStaff(){
    return staff;
  }

  @Override
  public boolean equals(Object object) {
    // Returns true only when both PIDs are non-null and equal, e.g. two separately loaded cards
    // with PID 7 match; any comparison in which either card's PID is still null gives false.
    if (!(object instanceof Crm_member_card)) {
      return false;
    } else {
      Crm_member_card other = (Crm_member_card)object;
      Integer id1 = this.getPID();
      Integer id2 = other.getPID();
      if (id1 != null && id2 != null) {
        return id1.equals(id2);
      } else {
        return false;
      }
    }
  }

  @Override
  public int hashCode() {
    // The hash is the PID value when present, e.g. 7 for PID 7; otherwise the identity hash is
    // used, so the value changes once the database assigns PID.
    Integer id = this.getPID();
    if (id != null) {
      return id;
    } else {
      return super.hashCode();
    }
  }
}
