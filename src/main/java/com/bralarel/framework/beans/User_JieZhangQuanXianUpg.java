/*
 * Maps the same columns as User_JieZhangQuanXianTemp, with Usr and QuanX as plain Integer values,
 * plus four further columns: IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and PidUpg. The shared columns
 * keep the same read-time normalisation: null amounts become zero, other amounts are rescaled to
 * ten places half-even, and a null Enable becomes false. The four extra columns are passed through
 * exactly as stored, with no defaults. Equality and hashing depend only on the database-generated
 * PID.
 */
package com.bralarel.framework.beans;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class User_JieZhangQuanXianUpg {
  private Integer pID;//PID主键
  private Integer pIDTmp;//临时ID
  private String iD;//ID编号
  private String name;//名称
  private Integer usr;
  private Integer quanX;
  private java.math.BigDecimal doubleVal;//双精度值
  private java.math.BigDecimal doubleVal2;//双精度值2
  private java.math.BigDecimal doubleVal3;//双精度值3
  private java.math.BigDecimal doubleVal4;//双精度值4
  private Boolean enable;//是否启用
  /**
   * Stored as an Integer rather than a Boolean, so any number, or null, can be held.
   */
  private Integer isUpdateUpg;
  private String zzjgIDUpg;
  private java.sql.Timestamp updateTimeUpg;
  /**
   * Kept independently of the generated PID; nothing in this class ties the two values together.
   */
  private Integer pidUpg;

  public void setPID(Integer pID) {
    this.pID = pID;
  }

  /**
   * Null on a new instance; the identity column supplies the key on insert.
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

  public void setID(String iD) {
    this.iD = iD;
  }

  @Basic
  @Column(name = "ID")
  public String getID() {
    return iD;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Basic
  @Column(name = "Name")
  public String getName() {
    return name;
  }

  public void setUsr(Integer usr) {
    this.usr = usr;
  }

  /**
   * Returned as stored, with a null left as null.
   */
  @Basic
  @Column(name = "Usr")
  public Integer getUsr() {
    return usr;
  }

  public void setQuanX(Integer quanX) {
    this.quanX = quanX;
  }

  @Basic
  @Column(name = "QuanX")
  public Integer getQuanX() {
    return quanX;
  }

  public void setDoubleVal(java.math.BigDecimal doubleVal) {
    this.doubleVal = doubleVal;
  }

  /**
   * Rounds on read, e.g. 0.12345678905 becomes 0.1234567890 because half-even keeps the even digit
   * 0 on a tie. A null gives BigDecimal.ZERO at scale 0, which is also what the provider writes,
   * since it reads through this getter.
   */
  @Basic
  @Column(name = "DoubleVal", precision = 19, scale = 10)
  public java.math.BigDecimal getDoubleVal() {
    if (doubleVal == null) {
      return java.math.BigDecimal.ZERO;
    }
    return doubleVal.setScale(10, java.math.BigDecimal.ROUND_HALF_EVEN);
  }

  public void setDoubleVal2(java.math.BigDecimal doubleVal2) {
    this.doubleVal2 = doubleVal2;
  }

  /**
   * Same zero-on-null and ten-place half-even rule as getDoubleVal.
   */
  @Basic
  @Column(name = "DoubleVal2", precision = 19, scale = 10)
  public java.math.BigDecimal getDoubleVal2() {
    if (doubleVal2 == null) {
      return java.math.BigDecimal.ZERO;
    }
    return doubleVal2.setScale(10, java.math.BigDecimal.ROUND_HALF_EVEN);
  }

  public void setDoubleVal3(java.math.BigDecimal doubleVal3) {
    this.doubleVal3 = doubleVal3;
  }

  @Basic
  @Column(name = "DoubleVal3", precision = 19, scale = 10)
  public java.math.BigDecimal getDoubleVal3() {
    if (doubleVal3 == null) {
      return java.math.BigDecimal.ZERO;
    }
    return doubleVal3.setScale(10, java.math.BigDecimal.ROUND_HALF_EVEN);
  }

  public void setDoubleVal4(java.math.BigDecimal doubleVal4) {
    this.doubleVal4 = doubleVal4;
  }

  @Basic
  @Column(name = "DoubleVal4", precision = 19, scale = 10)
  public java.math.BigDecimal getDoubleVal4() {
    if (doubleVal4 == null) {
      return java.math.BigDecimal.ZERO;
    }
    return doubleVal4.setScale(10, java.math.BigDecimal.ROUND_HALF_EVEN);
  }

  public void setEnable(Boolean enable) {
    this.enable = enable;
  }

  /**
   * A null flag reads and saves as false.
   */
  @Basic
  @Column(name = "Enable")
  public Boolean getEnable() {
    if (enable == null) {
      return false;
    }
    return enable;
  }

  public void setIsUpdateUpg(Integer isUpdateUpg) {
    this.isUpdateUpg = isUpdateUpg;
  }

  /**
   * No null default here, unlike Enable: an unset value reads as null.
   */
  @Basic
  @Column(name = "IsUpdateUpg")
  public Integer getIsUpdateUpg() {
    return isUpdateUpg;
  }

  public void setZzjgIDUpg(String zzjgIDUpg) {
    this.zzjgIDUpg = zzjgIDUpg;
  }

  @Basic
  @Column(name = "ZzjgIDUpg")
  public String getZzjgIDUpg() {
    return zzjgIDUpg;
  }

  public void setUpdateTimeUpg(java.sql.Timestamp updateTimeUpg) {
    this.updateTimeUpg = updateTimeUpg;
  }

  /**
   * The getter returns the stored Timestamp reference itself, so changing that object in place
   * changes this entity's value too.
   */
  @Basic
  @Column(name = "UpdateTimeUpg")
  public java.sql.Timestamp getUpdateTimeUpg() {
    return updateTimeUpg;
  }

  public void setPidUpg(Integer pidUpg) {
    this.pidUpg = pidUpg;
  }

  /**
   * Passed through unchanged, with null kept as null.
   */
  @Basic
  @Column(name = "PidUpg")
  public Integer getPidUpg() {
    return pidUpg;
  }

  /**
   * Transient display text, e.g. ID "C2" and name "Bank" give "(C2)Bank"; without an ID only the
   * name is returned.
   */
  @Transient
  public String getDspName() {
    if (this.getID() == null) {
      return this.getName();
    } else {
      return String.format("(%s)%s", this.getID(), this.getName());
    }
  }

  /**
   * Compares PID values only, and returns false if either is null.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof User_JieZhangQuanXianUpg)) {
      return false;
    }
    Integer id = this.getPID();
    Integer objId = ((User_JieZhangQuanXianUpg)obj).getPID();
    if (id == null || objId == null) {
      return false;
    }
    return id.equals(objId);
  }

  /**
   * Uses the PID value as the hash once it is set, and the identity hash before that, so the hash
   * changes when the row is inserted.
   */
  @Override
  public int hashCode() {
    Integer id = this.getPID();
    if (id == null) {
      return super.hashCode();
    }
    return id;
  }

}
