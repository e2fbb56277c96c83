/*
 * Maps a JPA entity whose state Hibernate reads and writes through the annotated getters. It holds
 * an identity-generated PID key, string ID and name columns, two Boolean flag columns, and a
 * lazily loaded set of KouWei rows linked back through their leiXing property. The Boolean getters
 * report null as false, and getDspName builds a label from ID and name. Equality and hashing
 * depend on PID alone, so matching by key starts only after the database assigns it.
 */
package com.bralarel.framework.beans;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

@Entity
public class KouWeiLeiXing {
    private Integer pID;

    public void setPID(Integer value) {
        this.pID = value;
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PID")
    public Integer getPID() {
        return pID;
    }

    private Integer pIDTmp;

    public void setPIDTmp(Integer value) {
        this.pIDTmp = value;
    }

    @Basic
    @Column(name = "PIDTmp")
    public Integer getPIDTmp() {
        return pIDTmp;
    }

    private String kouWeiLeiXingID;

    public void setKouWeiLeiXingID(String value) {
        this.kouWeiLeiXingID = value;
    }

    @Basic
    @Column(name = "KouWeiLeiXingID")
    public String getKouWeiLeiXingID() {
        return kouWeiLeiXingID;
    }

    private String kouWeiLeiXingName;

    public void setKouWeiLeiXingName(String value) {
        this.kouWeiLeiXingName = value;
    }

    @Basic
    @Column(name = "KouWeiLeiXingName")
    public String getKouWeiLeiXingName() {
        return kouWeiLeiXingName;
    }

    private Boolean zhiChiDuoXian;

    public void setZhiChiDuoXian(Boolean value) {
        this.zhiChiDuoXian = value;
    }

    @Basic
    @Column(name = "ZhiChiDuoXian")
    public Boolean getZhiChiDuoXian() {
        // Because Hibernate reads the property through this getter, a null flag is reported as
        // false and is also written back as false.
        if (this.zhiChiDuoXian == null) {
            return false;
        }
        return zhiChiDuoXian;
    }

    private Boolean uploadToWX;

    public void setUploadToWX(Boolean value) {
        this.uploadToWX = value;
    }

    @Basic
    @Column(name = "UploadToWX")
    public Boolean getUploadToWX() {
        if (this.uploadToWX == null) {
            return false;
        }
        return uploadToWX;
    }

    @Transient
    public String getDspName() {
        // With ID "A1" and name "Hot" the label is "(A1)Hot"; with a null ID only the name is
        // returned, and that name may itself be null.
        if (this.getKouWeiLeiXingID() == null) {
            return this.getKouWeiLeiXingName();
        } else {
            return String.format("(%s)%s", this.getKouWeiLeiXingID(), this.getKouWeiLeiXingName());
        }
    }

    /**
     * Starts as an empty set so addKouW works on an instance that was never loaded from the
     * database.
     */
    private Set<KouWei> kouWs = new HashSet<KouWei>();

    /**
     * Updates only this side; because the mapping is mappedBy leiXing, the link is stored only
     * when the added KouWei's leiXing also points here.
     */
    public void addKouW(KouWei value) {
        this.kouWs.add(value);
    }

    private void setKouWs(Set<KouWei> value) {
        this.kouWs = value;
    }

    /**
     * Cascade ALL carries save and delete on to the children, and DELETE_ORPHAN also deletes a
     * child once it is removed from this set.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "leiXing")
    @Cascade(value = org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "KouW")
    public Set<KouWei> getKouWs() {
        return kouWs;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof KouWeiLeiXing == false) {
            return false;
        }

        Integer pk1 = this.getPID();
        Integer pk2 = ((KouWeiLeiXing) obj).getPID();
        // An object with a null PID compares unequal to every object, itself included.
        if ((pk1 == null) || (pk2 == null)) {
            return false;
        }

        return pk1.equals(pk2);
    }

    @Override
    public int hashCode() {
        Integer pk = this.getPID();
        // PID 42 hashes to 42; before a PID is assigned the identity hash is used, so the hash
        // changes on insert.
        if (pk != null) {
            return pk.intValue();
        }
        return super.hashCode();
    }
}
