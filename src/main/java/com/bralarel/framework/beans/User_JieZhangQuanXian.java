/*
 * Maps one table row per instance through JPA property access, since every mapping annotation sits
 * on a getter rather than a field. The getters normalise what is read: a null amount becomes zero,
 * any other amount is rescaled to ten decimal places, and a null Enable becomes false. Two
 * many-to-one links load the related XiTongYongHu and ZhiFuFangShi rows through the Usr and QuanX
 * foreign-key columns. Identity rests on the database-generated PID alone, which equals and
 * hashCode share, so comparisons only become meaningful after the row has been inserted.
 */
package com.bralarel.framework.beans;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

@Entity
public class User_JieZhangQuanXian {
  private Integer pID;//PID主键
  private Integer pIDTmp;//临时ID
  private String iD;//ID编号
  private String name;//名称
  private java.math.BigDecimal doubleVal;//双精度值
  private java.math.BigDecimal doubleVal2;//双精度值2
  private java.math.BigDecimal doubleVal3;//双精度值3
  private java.math.BigDecimal doubleVal4;//双精度值4
  private Boolean enable;//是否启用
  /**
   * Held as a loaded entity; User_JieZhangQuanXianTemp maps the same Usr column as a plain Integer
   * instead.
   */
  private XiTongYongHu usr;
  private ZhiFuFangShi quanX;

  public void setPID(Integer pID) {
    this.pID = pID;
  }

  /**
   * With the identity strategy, PID stays null on a new instance until the insert runs and the
   * database supplies the key.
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

  public void setDoubleVal(java.math.BigDecimal doubleVal) {
    this.doubleVal = doubleVal;
  }

  /**
   * The setter keeps the raw value and rounding happens only here on read, e.g. 0.12345678905
   * becomes 0.1234567890 under half-even and 2.5 becomes 2.5000000000. A null returns
   * BigDecimal.ZERO at scale 0, so compare results with compareTo rather than equals. Because the
   * provider reads state through this getter, a null field is written as 0.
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
   * Same null-to-zero and ten-place half-even rule as getDoubleVal; precision 19 with scale 10
   * leaves nine digits before the point.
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
   * A never-set flag reads as false, and is saved as false through this getter.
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
   * Transient, so no column backs it. With ID "A01" and name "Cash" it yields "(A01)Cash"; a null
   * ID gives the bare name, while a null name with an ID prints as "(A01)null".
   */
  @Transient
  public String getDspName() {
    if (this.getID() == null) {
      return this.getName();
    } else {
      return String.format("(%s)%s", this.getID(), this.getName());
    }
  }

  public void setUsr(XiTongYongHu usr) {
    this.usr = usr;
  }

  /**
   * The join is nullable, so a row whose Usr column is empty loads with usr left null.
   */
  @ManyToOne
  @JoinColumn(name = "Usr", nullable = true)
  public XiTongYongHu getUsr() {
    return usr;
  }

  public void setQuanX(ZhiFuFangShi quanX) {
    this.quanX = quanX;
  }

  @ManyToOne
  @JoinColumn(name = "QuanX", nullable = true)
  public ZhiFuFangShi getQuanX() {
    return quanX;
  }

  /**
   * Only PID is compared; when either side's PID is null the result is false, even against the
   * same instance.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof User_JieZhangQuanXian)) {
      return false;
    }
    Integer id = this.getPID();
    Integer objId = ((User_JieZhangQuanXian)obj).getPID();
    if (id == null || objId == null) {
      return false;
    }
    return id.equals(objId);
  }

  /**
   * Once PID is set the key itself is the hash, e.g. PID 42 hashes to 42; before that the identity
   * hash is used, so the value changes when the insert assigns PID.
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
