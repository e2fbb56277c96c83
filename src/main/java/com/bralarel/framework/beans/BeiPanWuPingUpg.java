/*
 * Maps a JPA entity carrying every column of BeiPanWuPingTemp, including PanDianD as a plain
 * Integer, plus four more columns whose names end in Upg: two integers, a string and a Timestamp.
 * Persistence goes through the annotated getters and setters. The BigDecimal getters normalise
 * null to zero and values to ten decimal places, while the four Upg getters return whatever is
 * stored, null included. Equals and hashCode use only the generated PID, never PidUpg or any other
 * column.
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
public class BeiPanWuPingUpg {
    /**
     * Generated by the database on insert. The separate pidUpg column is never consulted for
     * identity.
     */
    private Integer pID;
    private Integer pIDTmp;
    /**
     * Stored as a plain integer rather than a mapped relation, so loading this entity fetches
     * nothing else.
     */
    private Integer panDianD;
    private String daLeiID;
    private String daLeiName;
    private String xiaoLeiID;
    private String xiaoLeiName;
    private String beiPanWuPingID;
    private String beiPanWuPingName;
    private String guiGe;
    private String danWei;
    private BigDecimal panDianDanJia;
    private BigDecimal kuCunDanJia;
    private BigDecimal shiPanShuLiang;
    private BigDecimal shiPanJinE;
    private BigDecimal kuCunShuLiang;
    private BigDecimal kuCunJinE;
    private BigDecimal yinKuiShuLiang;
    private BigDecimal yinKuiJinE;
    /**
     * Integer rather than int, so a missing value stays null instead of turning into 0.
     */
    private Integer isUpdateUpg;
    private String zzjgIDUpg;
    /**
     * java.sql.Timestamp maps to a timestamp column; nothing here sets it automatically on save.
     */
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

    public void setPanDianD(Integer panDianD) {
        this.panDianD = panDianD;
    }

    @Basic
    @Column(name = "PanDianD")
    public Integer getPanDianD() {
        return panDianD;
    }

    public void setDaLeiID(String daLeiID) {
        this.daLeiID = daLeiID;
    }

    @Basic
    @Column(name = "DaLeiID")
    public String getDaLeiID() {
        return daLeiID;
    }

    public void setDaLeiName(String daLeiName) {
        this.daLeiName = daLeiName;
    }

    @Basic
    @Column(name = "DaLeiName")
    public String getDaLeiName() {
        return daLeiName;
    }

    public void setXiaoLeiID(String xiaoLeiID) {
        this.xiaoLeiID = xiaoLeiID;
    }

    @Basic
    @Column(name = "XiaoLeiID")
    public String getXiaoLeiID() {
        return xiaoLeiID;
    }

    public void setXiaoLeiName(String xiaoLeiName) {
        this.xiaoLeiName = xiaoLeiName;
    }

    @Basic
    @Column(name = "XiaoLeiName")
    public String getXiaoLeiName() {
        return xiaoLeiName;
    }

    public void setBeiPanWuPingID(String beiPanWuPingID) {
        this.beiPanWuPingID = beiPanWuPingID;
    }

    @Basic
    @Column(name = "BeiPanWuPingID")
    public String getBeiPanWuPingID() {
        return beiPanWuPingID;
    }

    public void setBeiPanWuPingName(String beiPanWuPingName) {
        this.beiPanWuPingName = beiPanWuPingName;
    }

    @Basic
    @Column(name = "BeiPanWuPingName")
    public String getBeiPanWuPingName() {
        return beiPanWuPingName;
    }

    public void setGuiGe(String guiGe) {
        this.guiGe = guiGe;
    }

    @Basic
    @Column(name = "GuiGe")
    public String getGuiGe() {
        return guiGe;
    }

    public void setDanWei(String danWei) {
        this.danWei = danWei;
    }

    @Basic
    @Column(name = "DanWei")
    public String getDanWei() {
        return danWei;
    }

    public void setPanDianDanJia(BigDecimal panDianDanJia) {
        this.panDianDanJia = panDianDanJia;
    }

    /**
     * The provider reads through this getter, so an unset amount is saved as 0, never as NULL. The
     * null case returns a scale-0 zero while real values return scale 10, which matters for equals
     * but not for compareTo.
     */
    @Basic
    @Column(name = "PanDianDanJia", precision = 19, scale = 10)
    public BigDecimal getPanDianDanJia() {
        if (panDianDanJia == null) {
            return BigDecimal.ZERO;
        }
        // Input with more than ten decimals is rounded half-even before it reaches the column,
        // e.g. 7.00000000005 becomes 7.0000000000 and 7.00000000015 becomes 7.0000000002.
        // Precision 19 leaves at most nine integer digits.
        return panDianDanJia.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setKuCunDanJia(BigDecimal kuCunDanJia) {
        this.kuCunDanJia = kuCunDanJia;
    }

    /**
     * Same null-to-zero and rescaling as the getter above; the other amount getters through
     * YinKuiJinE do the same.
     */
    @Basic
    @Column(name = "KuCunDanJia", precision = 19, scale = 10)
    public BigDecimal getKuCunDanJia() {
        if (kuCunDanJia == null) {
            return BigDecimal.ZERO;
        }
        return kuCunDanJia.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setShiPanShuLiang(BigDecimal shiPanShuLiang) {
        this.shiPanShuLiang = shiPanShuLiang;
    }

    @Basic
    @Column(name = "ShiPanShuLiang", precision = 19, scale = 10)
    public BigDecimal getShiPanShuLiang() {
        if (shiPanShuLiang == null) {
            return BigDecimal.ZERO;
        }
        return shiPanShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setShiPanJinE(BigDecimal shiPanJinE) {
        this.shiPanJinE = shiPanJinE;
    }

    @Basic
    @Column(name = "ShiPanJinE", precision = 19, scale = 10)
    public BigDecimal getShiPanJinE() {
        if (shiPanJinE == null) {
            return BigDecimal.ZERO;
        }
        return shiPanJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setKuCunShuLiang(BigDecimal kuCunShuLiang) {
        this.kuCunShuLiang = kuCunShuLiang;
    }

    @Basic
    @Column(name = "KuCunShuLiang", precision = 19, scale = 10)
    public BigDecimal getKuCunShuLiang() {
        if (kuCunShuLiang == null) {
            return BigDecimal.ZERO;
        }
        return kuCunShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setKuCunJinE(BigDecimal kuCunJinE) {
        this.kuCunJinE = kuCunJinE;
    }

    @Basic
    @Column(name = "KuCunJinE", precision = 19, scale = 10)
    public BigDecimal getKuCunJinE() {
        if (kuCunJinE == null) {
            return BigDecimal.ZERO;
        }
        return kuCunJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setYinKuiShuLiang(BigDecimal yinKuiShuLiang) {
        this.yinKuiShuLiang = yinKuiShuLiang;
    }

    @Basic
    @Column(name = "YinKuiShuLiang", precision = 19, scale = 10)
    public BigDecimal getYinKuiShuLiang() {
        if (yinKuiShuLiang == null) {
            return BigDecimal.ZERO;
        }
        return yinKuiShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setYinKuiJinE(BigDecimal yinKuiJinE) {
        this.yinKuiJinE = yinKuiJinE;
    }

    @Basic
    @Column(name = "YinKuiJinE", precision = 19, scale = 10)
    public BigDecimal getYinKuiJinE() {
        if (yinKuiJinE == null) {
            return BigDecimal.ZERO;
        }
        return yinKuiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setIsUpdateUpg(Integer isUpdateUpg) {
        this.isUpdateUpg = isUpdateUpg;
    }

    /**
     * Unlike the amount getters, this and the other Upg getters apply no default, so callers must
     * handle null.
     */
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
     * Marked transient, so no column is expected; builds a display label from the stored ID and
     * name.
     */
    @Transient
    public String getDspName() {
        if (this.getBeiPanWuPingID() == null) {
            return this.getBeiPanWuPingName();
        }
        // ID "C2" with name "Lid" gives "(C2)Lid", and a null name prints as "null". A null ID
        // drops the parentheses and returns the name alone.
        return String.format("(%s)%s", this.getBeiPanWuPingID(), this.getBeiPanWuPingName());
    }

    @Override
    public boolean equals(Object obj) {
        // Short-circuits so that an unsaved instance with a null PID still equals itself.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BeiPanWuPingUpg)) {
            return false;
        }
        Integer myID = this.getPID();
        Integer itID = ((BeiPanWuPingUpg) obj).getPID();
        // Distinct instances lacking a PID never compare equal, whatever their other columns hold.
        if ((myID == null) || (itID == null)) {
            return false;
        }
        return myID.equals(itID);
    }

    @Override
    public int hashCode() {
        Integer myID = this.getPID();
        // Identity hash before insert and the PID value after, e.g. PID 7 hashes to 7. Because the
        // hash switches at save time, an instance added to a hash-based set before saving may not
        // be found there afterwards.
        if (myID == null) {
            return super.hashCode();
        }
        return myID;
    }
}
