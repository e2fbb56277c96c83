/*
 * Maps one row holding CallMsgID, three CallMsgName columns and the four Upg columns as a JPA
 * entity. Its columns are read through the annotated getters, and the database generates PID. The
 * display name combines CallMsgID with CallMsgName only, so CallMsgName2 and CallMsgName3 play no
 * part in it. Equality and hashing depend on PID alone.
 */
package com.bralarel.framework.beans;

import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class WL_CallMsgUpg
{
  private Integer pID;

  private Integer pIDTmp;

  private String callMsgID;

  private String callMsgName;

  private String callMsgName2;

  private String callMsgName3;

  private Integer isUpdateUpg;

  private String zzjgIDUpg;

  private Timestamp updateTimeUpg;

  private Integer pidUpg;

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
  @Column(name = "CallMsgID")
  public String getCallMsgID()
  {
    return callMsgID;
  }

  public void setCallMsgID(String callMsgID)
  {
    this.callMsgID = callMsgID;
  }

  @Basic
  @Column(name = "CallMsgName")
  public String getCallMsgName()
  {
    return callMsgName;
  }

  public void setCallMsgName(String callMsgName)
  {
    this.callMsgName = callMsgName;
  }

  @Basic
  @Column(name = "CallMsgName2")
  public String getCallMsgName2()
  {
    return callMsgName2;
  }

  public void setCallMsgName2(String callMsgName2)
  {
    this.callMsgName2 = callMsgName2;
  }

  @Basic
  @Column(name = "CallMsgName3")
  public String getCallMsgName3()
  {
    return callMsgName3;
  }

  public void setCallMsgName3(String callMsgName3)
  {
    this.callMsgName3 = callMsgName3;
  }

  @Basic
  @Column(name = "IsUpdateUpg")
  public Integer getIsUpdateUpg()
  {
    return isUpdateUpg;
  }

  public void setIsUpdateUpg(Integer isUpdateUpg)
  {
    this.isUpdateUpg = isUpdateUpg;
  }

  @Basic
  @Column(name = "ZzjgIDUpg")
  public String getZzjgIDUpg()
  {
    return zzjgIDUpg;
  }

  public void setZzjgIDUpg(String zzjgIDUpg)
  {
    this.zzjgIDUpg = zzjgIDUpg;
  }

  @Basic
  @Column(name = "UpdateTimeUpg")
  public Timestamp getUpdateTimeUpg()
  {
    return updateTimeUpg;
  }

  public void setUpdateTimeUpg(Timestamp updateTimeUpg)
  {
    this.updateTimeUpg = updateTimeUpg;
  }

  @Basic
  @Column(name = "PidUpg")
  public Integer getPidUpg()
  {
    return pidUpg;
  }

  public void setPidUpg(Integer pidUpg)
  {
    this.pidUpg = pidUpg;
  }

  @Transient
  public String getDspName()
  {
    if (getCallMsgID() == null)
    {
      return getCallMsgName();
    } else
    {
      // With CallMsgID "C1" and CallMsgName "Wait" the result is "(C1)Wait"; a null CallMsgID
      // returns CallMsgName unchanged, and a null CallMsgName prints as null.
      return String.format("(%s)%s", getCallMsgID(), getCallMsgName());
    }
  }

  @Override
  public boolean equals(Object other)
  {
    if (!(other instanceof WL_CallMsgUpg))
      return false;
    Integer selfId = this.getPID();

    Integer otherId = ((WL_CallMsgUpg) other).getPID();

    // Instances lacking a PID are never equal to anything; null and other classes have already
    // failed the instanceof test.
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
    Integer selfId = this.getPID();

    // Identity hash before an insert and the PID value after it, so the hash changes once the row
    // is saved.
    if (selfId != null)
    {
      return selfId.intValue();
    } else
    {
      return super.hashCode();
    }
  }
}
