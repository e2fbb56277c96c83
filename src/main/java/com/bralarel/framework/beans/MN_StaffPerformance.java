/*
 * Maps one flat row of a staff name, a timestamp and a description text, with no links to other
 * entities and no display-name helper. The database generates PID on insert. Equals and hashCode
 * read only that key, so two records with identical text and time stay distinct.
 */
package com.bralarel.framework.beans;

import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * Key-event record of a staff member (关键事件登记): Staff is the name, CreateTime
 * when it happened, Description what happened (StaffRecorder lists them by day).
 */
@Entity
public class MN_StaffPerformance {
    private Integer pID;
    private Integer pIDTmp;
    /**
     * Stored as free text, not as a join to another entity.
     */
    private String staff;
    private Timestamp createTime;
    private String description;

    public void setPID(Integer value) {
        this.pID = value;
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PID")
    public Integer getPID() {
        return pID;
    }

    public void setPIDTmp(Integer value) {
        this.pIDTmp = value;
    }

    @Basic
    @Column(name = "PIDTmp")
    public Integer getPIDTmp() {
        return pIDTmp;
    }

    public void setStaff(String value) {
        this.staff = value;
    }

    @Basic
    @Column(name = "Staff")
    public String getStaff() {
        return staff;
    }

    public void setCreateTime(Timestamp value) {
        this.createTime = value;
    }

    @Basic
    @Column(name = "CreateTime")
    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    @Basic
    @Column(name = "Description")
    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MN_StaffPerformance)) {
            return false;
        }
        Integer id1 = this.getPID();
        Integer id2 = ((MN_StaffPerformance) obj).getPID();
        // Both keys must be non-null; an unsaved record is unequal to every object, itself
        // included.
        return id1 != null && id2 != null && id1.equals(id2);
    }

    @Override
    public int hashCode() {
        Integer id = this.getPID();
        // With PID 7 the hash is 7; before the insert it falls back to the identity hash, so the
        // value changes once the key is set.
        return (id != null) ? id : super.hashCode();
    }
}
