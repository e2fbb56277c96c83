/*
 * Maps an entity with an identity-generated PID key and columns for ID, Name, XiaoFeiDanID, a
 * decimal PlayAmount, a creation time, a minute count, Operator, three Boolean flags, a TEXT
 * ResultXML, three pic_url columns, Out_trade_no, Qr_code, BillStatus, PayType, Token and DvPid.
 * Hibernate accesses state through the annotated getters, so their handling of nulls and decimal
 * scale applies both when values are read and when they are written back. Equality and hashing use
 * PID only.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class MN_AlipayRecord {
    private Integer pID;

    public void setPID(Integer value) {
        this.pID = value;
    }

    /**
     * PID is null until the database generates it on insert.
     */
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

    private String iD;

    public void setID(String value) {
        this.iD = value;
    }

    @Basic
    @Column(name = "ID")
    public String getID() {
        return iD;
    }

    private String name;

    public void setName(String value) {
        this.name = value;
    }

    @Basic
    @Column(name = "Name")
    public String getName() {
        return name;
    }

    private String xiaoFeiDanID;

    public void setXiaoFeiDanID(String value) {
        this.xiaoFeiDanID = value;
    }

    @Basic
    @Column(name = "XiaoFeiDanID")
    public String getXiaoFeiDanID() {
        return xiaoFeiDanID;
    }

    private BigDecimal playAmount;

    public void setPlayAmount(BigDecimal value) {
        this.playAmount = value;
    }

    /**
     * The column holds 19 digits with 10 after the point, which leaves 9 digits for the integer
     * part.
     */
    @Basic
    @Column(name = "PlayAmount", precision = 19, scale = 10)
    public BigDecimal getPlayAmount() {
        // A null amount reads as BigDecimal.ZERO, whose scale is 0, so it is equal by compareTo
        // but not by equals to a scaled 0.0000000000.
        if (this.playAmount == null) {
            return BigDecimal.ZERO;
        }
        // Returns a rescaled copy and leaves the field as it was set; half-even rounding turns
        // 0.00000000005 into 0.0000000000 and 0.00000000015 into 0.0000000002, while 12.5 becomes
        // 12.5000000000.
        return playAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private Timestamp createTime;

    public void setCreateTime(Timestamp value) {
        this.createTime = value;
    }

    @Basic
    @Column(name = "CreateTime")
    public Timestamp getCreateTime() {
        return createTime;
    }

    private Integer outtimeMinute;

    public void setOuttimeMinute(Integer value) {
        this.outtimeMinute = value;
    }

    /**
     * A nullable Integer returned as stored; no default is applied.
     */
    @Basic
    @Column(name = "OuttimeMinute")
    public Integer getOuttimeMinute() {
        return outtimeMinute;
    }

    private String operator;

    public void setOperator(String value) {
        this.operator = value;
    }

    @Basic
    @Column(name = "Operator")
    public String getOperator() {
        return operator;
    }

    private Boolean isPlayed;

    public void setIsPlayed(Boolean value) {
        this.isPlayed = value;
    }

    @Basic
    @Column(name = "IsPlayed")
    public Boolean getIsPlayed() {
        // IsPlayed, IsCancel and IsPrinted all read null as false, and that false is what
        // Hibernate writes back.
        if (this.isPlayed == null) {
            return false;
        }
        return isPlayed;
    }

    private Boolean isCancel;

    public void setIsCancel(Boolean value) {
        this.isCancel = value;
    }

    @Basic
    @Column(name = "IsCancel")
    public Boolean getIsCancel() {
        if (this.isCancel == null) {
            return false;
        }
        return isCancel;
    }

    private String resultXML;

    public void setResultXML(String value) {
        this.resultXML = value;
    }

    /**
     * TEXT replaces the default string column type, whose length would otherwise be limited to 255
     * characters.
     */
    @Basic
    @Column(name = "ResultXML", columnDefinition="TEXT")
    public String getResultXML() {
        return resultXML;
    }

    private String big_pic_url;

    public void setBig_pic_url(String value) {
        this.big_pic_url = value;
    }

    @Basic
    @Column(name = "Big_pic_url")
    public String getBig_pic_url() {
        return big_pic_url;
    }

    private String pic_url;

    public void setPic_url(String value) {
        this.pic_url = value;
    }

    @Basic
    @Column(name = "Pic_url")
    public String getPic_url() {
        return pic_url;
    }

    private String small_pic_url;

    public void setSmall_pic_url(String value) {
        this.small_pic_url = value;
    }

    @Basic
    @Column(name = "Small_pic_url")
    public String getSmall_pic_url() {
        return small_pic_url;
    }

    private String out_trade_no;

    public void setOut_trade_no(String value) {
        this.out_trade_no = value;
    }

    @Basic
    @Column(name = "Out_trade_no")
    public String getOut_trade_no() {
        return out_trade_no;
    }

    private String qr_code;

    public void setQr_code(String value) {
        this.qr_code = value;
    }

    @Basic
    @Column(name = "Qr_code")
    public String getQr_code() {
        return qr_code;
    }

    private String billStatus;

    public void setBillStatus(String value) {
        this.billStatus = value;
    }

    @Basic
    @Column(name = "BillStatus")
    public String getBillStatus() {
        return billStatus;
    }

    private String payType;

    public void setPayType(String value) {
        this.payType = value;
    }

    @Basic
    @Column(name = "PayType")
    public String getPayType() {
        return payType;
    }

    private String token;

    public void setToken(String value) {
        this.token = value;
    }

    @Basic
    @Column(name = "Token")
    public String getToken() {
        return token;
    }

    private String dvPid;

    public void setDvPid(String value) {
        this.dvPid = value;
    }

    /**
     * DvPid is a String column, separate from the Integer PID key and not used in equality.
     */
    @Basic
    @Column(name = "DvPid")
    public String getDvPid() {
        return dvPid;
    }

    private Boolean isPrinted;

    public void setIsPrinted(Boolean value) {
        this.isPrinted = value;
    }

    @Basic
    @Column(name = "IsPrinted")
    public Boolean getIsPrinted() {
        if (this.isPrinted == null) {
            return false;
        }
        return isPrinted;
    }

    @Transient
    public String getDspName() {
        // ID "R9" and Name "Table" give "(R9)Table"; with a null ID the label is Name alone.
        if (this.getID() == null) {
            return this.getName();
        } else {
            return String.format("(%s)%s", this.getID(), this.getName());
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MN_AlipayRecord == false) {
            return false;
        }

        Integer pk1 = this.getPID();
        Integer pk2 = ((MN_AlipayRecord) obj).getPID();
        // Records match only by equal non-null PIDs, so an unsaved record is unequal to every
        // object, itself included.
        if ((pk1 == null) || (pk2 == null)) {
            return false;
        }

        return pk1.equals(pk2);
    }

    @Override
    public int hashCode() {
        // PID 100 hashes to 100; a null PID falls back to the identity hash, which changes once
        // the record is inserted and its PID is set.
        Integer pk = this.getPID();
        if (pk != null) {
            return pk.intValue();
        }
        return super.hashCode();
    }
}
