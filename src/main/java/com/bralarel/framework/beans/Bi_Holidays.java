/*
 * Maps one holiday row, keyed by a database-generated PID and holding the day in CreateTime.
 * equals and hashCode depend only on PID, so two unsaved rows for the same day are different
 * objects to any collection.
 */
package com.bralarel.framework.beans;

import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * Holiday (节假日): one row per date, CreateTime holding the day. DspBi_Holidays adds
 * the weekends by SQL.
 */
@Entity
public class Bi_Holidays {
    private Integer pID;
    private Integer pIDTmp;
    private Date createTime;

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

    public void setCreateTime(Date value) {
        this.createTime = value;
    }

    @Basic
    @Column(name = "CreateTime")
    public Date getCreateTime() {
        return createTime;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Bi_Holidays)) {
            return false;
        }
        Integer id1 = this.getPID();
        Integer id2 = ((Bi_Holidays) obj).getPID();
        // Both PIDs must be present and equal; a null on either side gives false.
        return id1 != null && id2 != null && id1.equals(id2);
    }

    @Override
    public int hashCode() {
        Integer id = this.getPID();
        // Identity hash until a PID exists, then the PID itself, so saving changes the value.
        return (id != null) ? id : super.hashCode();
    }
}
