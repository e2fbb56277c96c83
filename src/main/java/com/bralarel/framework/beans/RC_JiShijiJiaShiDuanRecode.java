/*
 * Maps one time-slot record row: a begin and end Date, the BillId and PreTable strings, and the
 * usual PID, PIDTmp, ID and Name columns. The mapping annotations sit on the getters, so the
 * persistence provider reads and writes each column through these accessors. Equality and hashing
 * rest on the database PID alone, and getDspName builds a label from ID and Name.
 */
package com.bralarel.framework.beans;

import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class RC_JiShijiJiaShiDuanRecode {
    private Integer pID;
    private Integer pIDTmp;
    private String iD;
    private String name;
    /**
     * Both times are nullable java.util.Date values stored as given, and nothing here checks that
     * the begin time comes before the end time.
     */
    private Date beginTime;
    private Date endTime;
    private String billId;
    private String preTable;

    public void setPID(Integer value) {
        this.pID = value;
    }

    /**
     * IDENTITY generation leaves PID null until the insert, when the provider stores the database
     * key through setPID.
     */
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

    public void setID(String value) {
        this.iD = value;
    }

    @Basic
    @Column(name = "ID")
    public String getID() {
        return iD;
    }

    public void setName(String value) {
        this.name = value;
    }

    @Basic
    @Column(name = "Name")
    public String getName() {
        return name;
    }

    public void setBeginTime(Date value) {
        this.beginTime = value;
    }

    @Basic
    @Column(name = "BeginTime")
    public Date getBeginTime() {
        return beginTime;
    }

    public void setEndTime(Date value) {
        this.endTime = value;
    }

    @Basic
    @Column(name = "EndTime")
    public Date getEndTime() {
        return endTime;
    }

    public void setBillId(String value) {
        this.billId = value;
    }

    @Basic
    @Column(name = "BillId")
    public String getBillId() {
        return billId;
    }

    public void setPreTable(String value) {
        this.preTable = value;
    }

    @Basic
    @Column(name = "PreTable")
    public String getPreTable() {
        return preTable;
    }

    /**
     * ID "T1" and name "Noon" give "(T1)Noon". A null ID returns the name alone, and a null name
     * with ID "T1" formats as "(T1)null".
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
     * Two instances without a PID, such as unsaved ones, are never equal, even when their ID and
     * Name match.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RC_JiShijiJiaShiDuanRecode)) {
            return false;
        } else {
            Integer id1 = this.getPID();
            Integer id2 = ((RC_JiShijiJiaShiDuanRecode) obj).getPID();
            if (id1 != null && id2 != null) {
                return id1.equals(id2);
            } else {
                return false;
            }
        }
    }

    /**
     * PID 42 hashes to 42. The ternary unboxes id only after the null check, and without a PID the
     * identity hash of Object is used.
     */
    @Override
    public int hashCode() {
        Integer id = this.getPID();
        return (id != null) ? id : super.hashCode();
    }
}
