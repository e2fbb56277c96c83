/*
 * Maps a row holding begin and end timestamps, an integer PrnQueue column and a string
 * RedirectQueue column, plus the four Upg columns, all stored exactly as set. Nothing here orders
 * the two times or checks that the queue key exists. The display name combines ID and name, and
 * equality and hashing use the generated PID.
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
public class Prn_ShiDuanInPrnQueueUpg {
  private Integer pID;
  private Integer pIDTmp;
  private String iD;
  private String name;
  /**
   * No check that beginTime precedes endTime, and either may be null.
   */
  private Timestamp beginTime;
  private Timestamp endTime;
  /**
   * An integer key while redirectQueue is a string, so the two are not compared or resolved
   * against each other here.
   */
  private Integer prnQueue;
  private String redirectQueue;
  private Integer isUpdateUpg;
  private String zzjgIDUpg;
  private Timestamp updateTimeUpg;
  private Integer pidUpg;

  public void setPID(Integer pID) {
    this.pID = pID;
  }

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

  public void setBeginTime(Timestamp beginTime) {
    this.beginTime = beginTime;
  }

  @Basic
  @Column(name = "BeginTime")
  public Timestamp getBeginTime() {
    return beginTime;
  }

  public void setEndTime(Timestamp endTime) {
    this.endTime = endTime;
  }

  @Basic
  @Column(name = "EndTime")
  public Timestamp getEndTime() {
    return endTime;
  }

  public void setPrnQueue(Integer prnQueue) {
    this.prnQueue = prnQueue;
  }

  @Basic
  @Column(name = "PrnQueue")
  public Integer getPrnQueue() {
    return prnQueue;
  }

  public void setRedirectQueue(String redirectQueue) {
    this.redirectQueue = redirectQueue;
  }

  @Basic
  @Column(name = "RedirectQueue")
  public String getRedirectQueue() {
    return redirectQueue;
  }

  public void setIsUpdateUpg(Integer isUpdateUpg) {
    this.isUpdateUpg = isUpdateUpg;
  }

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

  public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
    this.updateTimeUpg = updateTimeUpg;
  }

  @Basic
  @Column(name = "UpdateTimeUpg")
  public Timestamp getUpdateTimeUpg() {
    return updateTimeUpg;
  }

  public void setPidUpg(Integer pidUpg) {
    this.pidUpg = pidUpg;
  }

  @Basic
  @Column(name = "PidUpg")
  public Integer getPidUpg() {
    return pidUpg;
  }

  /**
   * Not mapped; ID "S1" with Name "Bar" gives "(S1)Bar", while a null ID returns the name
   * unchanged.
   */
  @Transient
  public String getDspName() {
    if (getID() == null)
      return getName();
    return String.format("(%s)%s", getID(), getName());
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof Prn_ShiDuanInPrnQueueUpg))
      return false;
    Integer pid = this.getPID();
    Integer otherPid = ((Prn_ShiDuanInPrnQueueUpg) other).getPID();
    // Equality needs a PID on both sides, so only persisted rows can be equal.
    if (pid == null || otherPid == null)
      return false;
    return pid.equals(otherPid);
  }

  @Override
  public int hashCode() {
    // The hash is the PID when assigned, matching equals; otherwise the identity hash.
    Integer id = this.getPID();
    if (id != null)
      return id.intValue();
    return super.hashCode();
  }
}
