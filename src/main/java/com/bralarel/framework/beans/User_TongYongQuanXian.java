/*
 * Maps one table row per instance through getter-based JPA annotations, linking a XiTongYongHu and
 * a QuanXianZiYuan through the Usr and QuanX foreign-key columns. Besides the shared identifying
 * and amount columns, it carries an Own flag that, like Enable, reads as false when null. Amount
 * getters return zero for null and otherwise rescale to ten places half-even. Identity is the
 * database-generated PID, which both equals and hashCode use.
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
public class User_TongYongQuanXian {
  private Integer pID;//PID主键
  private Integer pIDTmp;//临时ID
  private String iD;//ID编号
  private String name;//名称
  /**
   * Null until set; the getter turns that into false.
   */
  private Boolean own;
  private java.math.BigDecimal doubleVal;//双精度值
  private java.math.BigDecimal doubleVal2;//双精度值2
  private java.math.BigDecimal doubleVal3;//双精度值3
  private java.math.BigDecimal doubleVal4;//双精度值4
  private Boolean enable;//是否启用
  /**
   * Loaded as an entity through the nullable Usr join column.
   */
  private XiTongYongHu usr;
  private QuanXianZiYuan quanX;

  public void setPID(Integer pID) {
    this.pID = pID;
  }

  /**
   * PID remains null until the database assigns it on insert.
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

  public void setOwn(Boolean own) {
    this.own = own;
  }

  /**
   * A null Own reads as false, and because the provider reads through this getter, it is saved as
   * false rather than null.
   */
  @Basic
  @Column(name = "Own")
  public Boolean getOwn() {
    if (own == null) {
      return false;
    }
    return own;
  }

  public void setDoubleVal(java.math.BigDecimal doubleVal) {
    this.doubleVal = doubleVal;
  }

  /**
   * The setter keeps the raw value and the getter rounds, e.g. 3.14159265358979 becomes
   * 3.1415926536 at scale 10. A null returns BigDecimal.ZERO at scale 0, so compare with compareTo
   * rather than equals.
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

  @Basic
  @Column(name = "Enable")
  public Boolean getEnable() {
    if (enable == null) {
      return false;
    }
    return enable;
  }

  /**
   * Transient: "(A01)Cash" for ID "A01" and name "Cash", the bare name when ID is null, and
   * "(A01)null" when only the name is null.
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
   * The nullable join lets a row with no Usr value load with usr null.
   */
  @ManyToOne
  @JoinColumn(name = "Usr", nullable = true)
  public XiTongYongHu getUsr() {
    return usr;
  }

  public void setQuanX(QuanXianZiYuan quanX) {
    this.quanX = quanX;
  }

  /**
   * The target type is QuanXianZiYuan, unlike User_JieZhangQuanXian, where the QuanX column joins
   * to ZhiFuFangShi.
   */
  @ManyToOne
  @JoinColumn(name = "QuanX", nullable = true)
  public QuanXianZiYuan getQuanX() {
    return quanX;
  }

  /**
   * Equal only when both PIDs are non-null and match; an unsaved instance is unequal even to
   * itself.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof User_TongYongQuanXian)) {
      return false;
    }
    Integer id = this.getPID();
    Integer objId = ((User_TongYongQuanXian)obj).getPID();
    if (id == null || objId == null) {
      return false;
    }
    return id.equals(objId);
  }

  /**
   * Returns the PID itself, e.g. 42 for PID 42, or the identity hash while PID is null, so the
   * hash changes once the insert assigns PID.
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
