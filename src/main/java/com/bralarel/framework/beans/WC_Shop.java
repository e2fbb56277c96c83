/*
 * Maps one shop row to a JPA entity whose columns are read and written through the annotated
 * getters and setters rather than the fields, with the database generating the PID key on insert.
 * Besides the plain location and contact columns, it carries four Boolean flags (CanBook,
 * CanOrder, CanTakeaway, CanPay) whose getters turn null into false, and a group of WC columns. A
 * derived display name joins ID and Name. Equality and hashing depend only on PID, so an object
 * gets its lasting identity only once it has been saved.
 */
package com.bralarel.framework.beans;

import java.sql.Blob;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class WC_Shop
{
  private Integer pID;

  private Integer pIDTmp;

  private String iD;

  private String name;

  private Integer logo;

  private String parentID;

  private String province;

  private String city;

  private String district;

  private String type_;

  private String addr;

  private String phone;

  private String comment;

  private Boolean canBook;

  private Boolean canOrder;

  private Boolean canTakeaway;

  private Boolean canPay;

  private String tips;

  // 微信参数
  private String wCAppId;

  private String wCAppSecret;

  private String wCPaykey;

  private String wCPaymchID;

  private String wCPaysubMchID;

  /**
   * Typed as java.sql.Blob, so this column holds binary content rather than a path string; a JDBC
   * Blob is only guaranteed readable within the transaction that loaded it.
   */
  private Blob wCPaycertLocalPath;

  private String wCPaycertPassword;

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "PID")
  public Integer getPID()
  {
    return pID;
  }

  public void setPID(Integer pID)
  {
    this.pID = pID;
  }

  @Basic
  @Column(name = "PIDTmp")
  public Integer getPIDTmp()
  {
    return pIDTmp;
  }

  public void setPIDTmp(Integer pIDTmp)
  {
    this.pIDTmp = pIDTmp;
  }

  @Basic
  @Column(name = "ID")
  public String getID()
  {
    return iD;
  }

  public void setID(String iD)
  {
    this.iD = iD;
  }

  @Basic
  @Column(name = "Name")
  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  @Basic
  @Column(name = "Logo")
  public Integer getLogo()
  {
    return logo;
  }

  public void setLogo(Integer logo)
  {
    this.logo = logo;
  }

  @Basic
  @Column(name = "ParentID")
  public String getParentID()
  {
    return parentID;
  }

  public void setParentID(String parentID)
  {
    this.parentID = parentID;
  }

  @Basic
  @Column(name = "Province")
  public String getProvince()
  {
    return province;
  }

  public void setProvince(String province)
  {
    this.province = province;
  }

  @Basic
  @Column(name = "City")
  public String getCity()
  {
    return city;
  }

  public void setCity(String city)
  {
    this.city = city;
  }

  @Basic
  @Column(name = "District")
  public String getDistrict()
  {
    return district;
  }

  public void setDistrict(String district)
  {
    this.district = district;
  }

  @Basic
  @Column(name = "Type_")
  public String getType_()
  {
    return type_;
  }

  public void setType_(String type_)
  {
    this.type_ = type_;
  }

  @Basic
  @Column(name = "Addr")
  public String getAddr()
  {
    return addr;
  }

  public void setAddr(String addr)
  {
    this.addr = addr;
  }

  @Basic
  @Column(name = "Phone")
  public String getPhone()
  {
    return phone;
  }

  public void setPhone(String phone)
  {
    this.phone = phone;
  }

  @Basic
  @Column(name = "Comment")
  public String getComment()
  {
    return comment;
  }

  public void setComment(String comment)
  {
    this.comment = comment;
  }

  @Basic
  @Column(name = "CanBook")
  public Boolean getCanBook()
  {
    // A null field is reported as false, so callers never see null. Because the provider reads
    // columns through this getter, a saved entity stores false where the field was null.
    if (canBook == null)
    {
      return false;
    }

    return canBook;
  }

  public void setCanBook(Boolean canBook)
  {
    this.canBook = canBook;
  }

  @Basic
  @Column(name = "CanOrder")
  public Boolean getCanOrder()
  {
    // Same null-to-false rule as getCanBook, with the same effect on what is stored.
    if (canOrder == null)
    {
      return false;
    }

    return canOrder;
  }

  public void setCanOrder(Boolean canOrder)
  {
    this.canOrder = canOrder;
  }

  @Basic
  @Column(name = "CanTakeaway")
  public Boolean getCanTakeaway()
  {
    // Null becomes false here too.
    if (canTakeaway == null)
    {
      return false;
    }
    return canTakeaway;
  }

  public void setCanTakeaway(Boolean canTakeaway)
  {
    this.canTakeaway = canTakeaway;
  }

  @Basic
  @Column(name = "CanPay")
  public Boolean getCanPay()
  {
    // Null becomes false here too, as for the other three flags.
    if (canPay == null)
    {
      return false;
    }
    return canPay;
  }

  public void setCanPay(Boolean canPay)
  {
    this.canPay = canPay;
  }

  @Basic
  @Column(name = "Tips")
  public String getTips()
  {
    return tips;
  }

  public void setTips(String tips)
  {
    this.tips = tips;
  }

  @Basic
  @Column(name = "WCAppId")
  public String getWCAppId()
  {
    return wCAppId;
  }

  public void setWCAppId(String wCAppId)
  {
    this.wCAppId = wCAppId;
  }

  @Basic
  @Column(name = "WCAppSecret")
  public String getWCAppSecret()
  {
    return wCAppSecret;
  }

  public void setWCAppSecret(String wCAppSecret)
  {
    this.wCAppSecret = wCAppSecret;
  }

  @Basic
  @Column(name = "WCPaykey")
  public String getWCPaykey()
  {
    return wCPaykey;
  }

  public void setWCPaykey(String wCPaykey)
  {
    this.wCPaykey = wCPaykey;
  }

  @Basic
  @Column(name = "WCPaymchID")
  public String getWCPaymchID()
  {
    return wCPaymchID;
  }

  public void setWCPaymchID(String wCPaymchID)
  {
    this.wCPaymchID = wCPaymchID;
  }

  @Basic
  @Column(name = "WCPaysubMchID")
  public String getWCPaysubMchID()
  {
    return wCPaysubMchID;
  }

  public void setWCPaysubMchID(String wCPaysubMchID)
  {
    this.wCPaysubMchID = wCPaysubMchID;
  }

  @Basic
  @Column(name = "WCPaycertLocalPath")
  public Blob getWCPaycertLocalPath()
  {
    return wCPaycertLocalPath;
  }

  public void setWCPaycertLocalPath(Blob wCPaycertLocalPath)
  {
    this.wCPaycertLocalPath = wCPaycertLocalPath;
  }

  @Basic
  @Column(name = "WCPaycertPassword")
  public String getWCPaycertPassword()
  {
    return wCPaycertPassword;
  }

  public void setWCPaycertPassword(String wCPaycertPassword)
  {
    this.wCPaycertPassword = wCPaycertPassword;
  }

  @Transient
  public String getDspName()
  {
    if (getID() == null)
    {
      return getName();
    } else
    {
      // With ID "S01" and Name "Main" this yields "(S01)Main". A null Name is formatted as the
      // text null, giving "(S01)null", while a null ID returns Name unchanged, null included.
      return String.format("(%s)%s", getID(), getName());
    }
  }

  @Override
  public boolean equals(Object other)
  {
    // instanceof is false for null, so equals(null) returns false. Subclasses of WC_Shop pass the
    // test and are compared by PID.
    if (!(other instanceof WC_Shop))
      return false;
    Integer selfId = this.getPID();

    Integer otherId = ((WC_Shop) other).getPID();

    // Two objects without a PID are never equal, even if every other column matches; only objects
    // that both have the same PID compare equal.
    if (selfId != null && otherId != null)
    {
      return selfId.equals(otherId);
    } else
    {
      return false;
    }
  }

  @Override
  public int hashCode()
  {
    // Returns the PID value once it is set and the identity hash before that. The hash therefore
    // changes when an insert assigns PID, so an object stored in a hash-based collection before
    // saving is filed under its old hash.
    Integer selfId = this.getPID();

    if (selfId != null)
    {
      return selfId.intValue();
    } else
    {
      return super.hashCode();
    }
  }
}
