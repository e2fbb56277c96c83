/*
 * JPA entity mapped through its getters (property access) for one row with a generated PID key,
 * PIDTmp, ID and name strings, an orderable flag, a lamp number and three many-to-one links:
 * ZuoTaiLeiXing through LeiXing, ZuoTaiQuYu through TaiQu and Prn_LightControl through
 * LightControl. The orderable getter maps null to false, while lightNo has no such default and may
 * be null. getDspName builds the label, and equals and hashCode key identity on PID, with a
 * same-reference shortcut in equals.
 */
package com.bralarel.framework.beans;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

/**
 * A table: its type, area, lamp (LightControl, lamp number LightNo) and whether it takes orders.
 */
@Entity
public class ZuoTai {
	private Integer pID;
	private Integer pIDTmp;
	private String zuoTaiID;
	private String zuoTaiName;
	private Boolean orderable;
	private Integer lightNo;
	private ZuoTaiLeiXing leiXing;
	private ZuoTaiQuYu taiQu;
	private Prn_LightControl lightControl;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * Null until the database generates it on insert; until then equals can succeed only through
	 * the same-reference check.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		return this.pID;
	}

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return this.pIDTmp;
	}

	public void setZuoTaiID(String zuoTaiID) {
		this.zuoTaiID = zuoTaiID;
	}

	@Basic
	@Column(name = "ZuoTaiID")
	public String getZuoTaiID() {
		return this.zuoTaiID;
	}

	public void setZuoTaiName(String zuoTaiName) {
		this.zuoTaiName = zuoTaiName;
	}

	@Basic
	@Column(name = "ZuoTaiName")
	public String getZuoTaiName() {
		return this.zuoTaiName;
	}

	public void setOrderable(Boolean orderable) {
		this.orderable = orderable;
	}

	@Basic
	@Column(name = "Orderable")
	public Boolean getOrderable() {
		// A null flag reads as false, and under property access is persisted as false, so an unset
		// flag behaves exactly like an explicit false.
		if (this.orderable == null) {
			return false;
		}
		return this.orderable;
	}

	public void setLightNo(Integer lightNo) {
		this.lightNo = lightNo;
	}

	@Basic
	@Column(name = "LightNo")
	public Integer getLightNo() {
		// Returned as stored: unlike Orderable there is no null default, so unboxing a missing
		// lamp number into an int throws NullPointerException.
		return this.lightNo;
	}

	public void setLeiXing(ZuoTaiLeiXing leiXing) {
		this.leiXing = leiXing;
	}

	@ManyToOne
	@JoinColumn(name = "LeiXing")
	public ZuoTaiLeiXing getLeiXing() {
		return this.leiXing;
	}

	public void setTaiQu(ZuoTaiQuYu taiQu) {
		this.taiQu = taiQu;
	}

	@ManyToOne
	@JoinColumn(name = "TaiQu")
	public ZuoTaiQuYu getTaiQu() {
		return this.taiQu;
	}

	public void setLightControl(Prn_LightControl lightControl) {
		this.lightControl = lightControl;
	}

	@ManyToOne
	@JoinColumn(name = "LightControl")
	public Prn_LightControl getLightControl() {
		return this.lightControl;
	}

	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getZuoTaiID() == null) {
			return getZuoTaiName();
		}
		// Example: ID "T5" with name "Hall" gives "(T5)Hall".
		return String.format("(%s)%s", getZuoTaiID(), getZuoTaiName());
	}

	@Override
	public boolean equals(Object other) {
		// An instance equals itself; otherwise only two saved instances with the same PID are equal.
		if (this == other) {
			return true;
		}
		if (!(other instanceof ZuoTai)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((ZuoTai) other).getPID();
		if (pid == null || otherPid == null) {
			return false;
		}
		return pid.equals(otherPid);
	}

	@Override
	public int hashCode() {
		// The identity hash stands in until the database assigns a PID.
		Integer pid = getPID();
		return pid != null ? pid.intValue() : super.hashCode();
	}
}
