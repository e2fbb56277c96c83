package com.bralarel.framework.beans;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

/**
 * Gift reason (赠送原因): the POS lists ID and Name when a dish or bill is given free;
 * the back office maintains them (CaiPinGuanLi.cpfzsz.zsyy).
 */
@Entity
public class ZengSongYanYing {
    private Integer pID;
    private Integer pIDTmp;
    private String iD;
    private String name;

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

    /**
     * Not mapped. ID "01" with name "N" gives "(01)N"; a null ID gives the name alone.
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
     * Equal only when both PIDs are non-null and equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ZengSongYanYing)) {
            return false;
        }
        Integer id1 = this.getPID();
        Integer id2 = ((ZengSongYanYing) obj).getPID();
        return id1 != null && id2 != null && id1.equals(id2);
    }

    /**
     * The hash moves from identity to PID once PID is set.
     */
    @Override
    public int hashCode() {
        Integer id = this.getPID();
        return (id != null) ? id : super.hashCode();
    }
}
