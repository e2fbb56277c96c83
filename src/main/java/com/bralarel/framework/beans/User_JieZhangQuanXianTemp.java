/*
 * Maps the same columns as User_JieZhangQuanXian, but Usr and QuanX are plain Integer columns with
 * no join, so reading or writing a row loads no related entity. The getters normalise on read in
 * the same way: null amounts read as zero, other amounts come back at ten decimal places rounded
 * half-even, and a null Enable reads as false. Equality and hashing depend only on the
 * database-generated PID.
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
public class User_JieZhangQuanXianTemp {
  private Integer pID;//PID主键
  private Integer pIDTmp;//临时ID
  private String iD;//ID编号
  private String name;//名称
  /**
   * Raw value of the Usr column, read and written without any relationship mapping.
   */
  private Integer usr;
  /**
   * Raw value of the QuanX column, likewise kept as a bare Integer.
   */
  private Integer quanX;
  private java.math.BigDecimal doubleVal;//双精度值
  private java.math.BigDecimal doubleVal2;//双精度值2
  private java.math.BigDecimal doubleVal3;//双精度值3
  private java.math.BigDecimal doubleVal4;//双精度值4
  private Boolean enable;//是否启用

  public void setPID(Integer pID) {
    this.pID = pID;
  }

  /**
   * PID is null until the database assigns it on insert.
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
   * Unlike the amounts and Enable, a null Usr is returned as null rather than defaulted.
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
   * A value such as 1.23456789012345 reads back as 1.2345678901 after half-even rounding to scale
   * 10. A null returns BigDecimal.ZERO at scale 0, and since the provider reads through this
   * getter, a null is stored as 0.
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
   * Same rule as getDoubleVal for this column: zero on null, otherwise ten places half-even.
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
   * A null flag reads as false, so saving through this entity writes false rather than null.
   */
  @Basic
  @Column(name = "Enable")
  public Boolean getEnable() {
    if (enable == null) {
      return false;
    }
    return enable;
  }

  /**
   * Transient display text: "(" + ID + ")" + name when ID is set, e.g. "(B7)Card", otherwise just
   * the name.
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
   * Returns false whenever either PID is null; otherwise the two keys are compared by value.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof User_JieZhangQuanXianTemp)) {
      return false;
    }
    Integer id = this.getPID();
    Integer objId = ((User_JieZhangQuanXianTemp)obj).getPID();
    if (id == null || objId == null) {
      return false;
    }
    return id.equals(objId);
  }

  /**
   * The hash is the PID value when present and the identity hash before insert, so it changes once
   * the key is assigned.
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
