/*
 * Maps a print-queue row whose links to department, department set, workstation, table area and
 * queue are stored as plain integer columns, so loading it triggers no joins or cascades and
 * nothing here checks those keys. The four Upg columns are carried as given. The display name
 * combines ID and name, and equality rests on the generated PID.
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
public class Prn_QueueAndOthersUpg {
  /**
   * Generated by the database identity column on insert, null before then.
   */
  private Integer pID;
  private Integer pIDTmp;
  private String iD;
  private String name;
  /**
   * Raw key values, not entity references: setting one never loads or validates the referenced
   * row.
   */
  private Integer department;
  private Integer departmentSet;
  private Integer workStation;
  private Integer tblArea;
  /**
   * The trailing underscore carries into the accessors and the column name Queue_, so queries must
   * use queue_ as the property name.
   */
  private Integer queue_;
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

  public void setDepartment(Integer department) {
    this.department = department;
  }

  @Basic
  @Column(name = "Department")
  public Integer getDepartment() {
    return department;
  }

  public void setDepartmentSet(Integer departmentSet) {
    this.departmentSet = departmentSet;
  }

  @Basic
  @Column(name = "DepartmentSet")
  public Integer getDepartmentSet() {
    return departmentSet;
  }

  public void setWorkStation(Integer workStation) {
    this.workStation = workStation;
  }

  @Basic
  @Column(name = "WorkStation")
  public Integer getWorkStation() {
    return workStation;
  }

  public void setTblArea(Integer tblArea) {
    this.tblArea = tblArea;
  }

  @Basic
  @Column(name = "TblArea")
  public Integer getTblArea() {
    return tblArea;
  }

  public void setQueue_(Integer queue_) {
    this.queue_ = queue_;
  }

  @Basic
  @Column(name = "Queue_")
  public Integer getQueue_() {
    return queue_;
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
   * Not mapped; ID "Q3" and Name "Bar" give "(Q3)Bar", and a null ID gives the name alone.
   */
  @Transient
  public String getDspName() {
    if (getID() == null)
      return getName();
    return String.format("(%s)%s", getID(), getName());
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof Prn_QueueAndOthersUpg))
      return false;
    Integer pid = this.getPID();
    Integer otherPid = ((Prn_QueueAndOthersUpg) other).getPID();
    // Either PID null yields false, so two unsaved queues never compare equal even with identical
    // fields.
    if (pid == null || otherPid == null)
      return false;
    return pid.equals(otherPid);
  }

  @Override
  public int hashCode() {
    // Saved rows hash to their PID, e.g. PID 7 hashes to 7, so equal rows share a bucket; unsaved
    // ones use the identity hash.
    Integer id = this.getPID();
    if (id != null)
      return id.intValue();
    return super.hashCode();
  }
}
