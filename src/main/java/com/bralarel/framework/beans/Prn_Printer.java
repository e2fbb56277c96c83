/*
 * Maps one printer to a table row with JPA annotations on the getters, so the provider reads and
 * writes state through these accessors. Baud rate, data bits, stop bits, flow control, a beep
 * flag, a blank-line count, and paper size with margins are plain columns. The printer points to a
 * Prn_WorkStation and owns the Prn_PrinterAndQueue rows that place it in queues. Paper and margin
 * getters return zero for null or a value fixed at ten decimal places, boolean getters return
 * false for null, and identity follows the database-generated PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

/**
 * A printer of a workstation: a driver printer (paper size and margins) or a port printer
 * (COM/LPT/USB/network; PhysicsName is the port or IP).
 */
@Entity
public class Prn_Printer {
	/**
	 * Database identity key, null until insert; equals and hashCode depend on it.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private String physicsName;
	private PrinterType type;
	private PrinterBrand brand;
	private PrinterStatus status;
	private Enabled used;
	private Integer baudRate;
	private Integer dataBits;
	private Integer stopBits;
	private Integer flowControl;
	private Boolean beep;
	private Integer blankLineNum;
	private BigDecimal paperWidth;
	private BigDecimal paperHigh;
	private BigDecimal leftMargin;
	private BigDecimal rightMargin;
	private BigDecimal topMargin;
	private BigDecimal bottomMargin;
	private Boolean prnLabel;
	private Prn_WorkStation workStation;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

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

	public void setID(String iD) {
		this.iD = iD;
	}

	@Basic
	@Column(name = "ID")
	public String getID() {
		return this.iD;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Basic
	@Column(name = "Name")
	public String getName() {
		return this.name;
	}

	public void setPhysicsName(String physicsName) {
		this.physicsName = physicsName;
	}

	@Basic
	@Column(name = "PhysicsName")
	public String getPhysicsName() {
		return this.physicsName;
	}

	public void setType(PrinterType type) {
		this.type = type;
	}

	/**
	 * The enum columns here are stored by constant name, so renaming a PrinterType, PrinterBrand,
	 * PrinterStatus or Enabled constant makes existing rows fail to load.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "Type")
	public PrinterType getType() {
		return this.type;
	}

	public void setBrand(PrinterBrand brand) {
		this.brand = brand;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "Brand")
	public PrinterBrand getBrand() {
		return this.brand;
	}

	public void setStatus(PrinterStatus status) {
		this.status = status;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "Status")
	public PrinterStatus getStatus() {
		return this.status;
	}

	public void setUsed(Enabled used) {
		this.used = used;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "Used")
	public Enabled getUsed() {
		return this.used;
	}

	public void setBaudRate(Integer baudRate) {
		this.baudRate = baudRate;
	}

	@Basic
	@Column(name = "BaudRate")
	public Integer getBaudRate() {
		return this.baudRate;
	}

	public void setDataBits(Integer dataBits) {
		this.dataBits = dataBits;
	}

	@Basic
	@Column(name = "DataBits")
	public Integer getDataBits() {
		return this.dataBits;
	}

	public void setStopBits(Integer stopBits) {
		this.stopBits = stopBits;
	}

	@Basic
	@Column(name = "StopBits")
	public Integer getStopBits() {
		return this.stopBits;
	}

	public void setFlowControl(Integer flowControl) {
		this.flowControl = flowControl;
	}

	@Basic
	@Column(name = "FlowControl")
	public Integer getFlowControl() {
		return this.flowControl;
	}

	public void setBeep(Boolean beep) {
		this.beep = beep;
	}

	@Basic
	@Column(name = "Beep")
	public Boolean getBeep() {
		// Null reads as false, and since the provider reads through the getter, a null field is
		// saved as false.
		if (this.beep == null) {
			return false;
		}
		return this.beep;
	}

	public void setBlankLineNum(Integer blankLineNum) {
		this.blankLineNum = blankLineNum;
	}

	@Basic
	@Column(name = "BlankLineNum")
	public Integer getBlankLineNum() {
		return this.blankLineNum;
	}

	public void setPaperWidth(BigDecimal paperWidth) {
		this.paperWidth = paperWidth;
	}

	@Basic
	@Column(name = "PaperWidth", precision = 19, scale = 10)
	public BigDecimal getPaperWidth() {
		// Null becomes BigDecimal.ZERO, whose scale is 0, not 10, so compare these values with
		// compareTo: ZERO.equals of a loaded 0.0000000000 is false.
		if (this.paperWidth == null) {
			return BigDecimal.ZERO;
		}
		// Rescales to the column's ten decimals with banker's rounding: 80.5 becomes
		// 80.5000000000, 1.00000000005 becomes 1.0000000000, and 1.00000000015 becomes
		// 1.0000000002. Precision 19 with scale 10 leaves nine digits before the point, so
		// 1000000000 and above do not fit the column.
		return this.paperWidth.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setPaperHigh(BigDecimal paperHigh) {
		this.paperHigh = paperHigh;
	}

	@Basic
	@Column(name = "PaperHigh", precision = 19, scale = 10)
	public BigDecimal getPaperHigh() {
		if (this.paperHigh == null) {
			return BigDecimal.ZERO;
		}
		// Same null and scale handling as getPaperWidth; the four margin getters below follow it
		// too.
		return this.paperHigh.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setLeftMargin(BigDecimal leftMargin) {
		this.leftMargin = leftMargin;
	}

	@Basic
	@Column(name = "LeftMargin", precision = 19, scale = 10)
	public BigDecimal getLeftMargin() {
		if (this.leftMargin == null) {
			return BigDecimal.ZERO;
		}
		return this.leftMargin.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setRightMargin(BigDecimal rightMargin) {
		this.rightMargin = rightMargin;
	}

	@Basic
	@Column(name = "RightMargin", precision = 19, scale = 10)
	public BigDecimal getRightMargin() {
		if (this.rightMargin == null) {
			return BigDecimal.ZERO;
		}
		return this.rightMargin.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setTopMargin(BigDecimal topMargin) {
		this.topMargin = topMargin;
	}

	@Basic
	@Column(name = "TopMargin", precision = 19, scale = 10)
	public BigDecimal getTopMargin() {
		if (this.topMargin == null) {
			return BigDecimal.ZERO;
		}
		return this.topMargin.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setBottomMargin(BigDecimal bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	@Basic
	@Column(name = "BottomMargin", precision = 19, scale = 10)
	public BigDecimal getBottomMargin() {
		if (this.bottomMargin == null) {
			return BigDecimal.ZERO;
		}
		return this.bottomMargin.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setPrnLabel(Boolean prnLabel) {
		this.prnLabel = prnLabel;
	}

	@Basic
	@Column(name = "PrnLabel")
	public Boolean getPrnLabel() {
		if (this.prnLabel == null) {
			return false;
		}
		return this.prnLabel;
	}

	public void setWorkStation(Prn_WorkStation workStation) {
		this.workStation = workStation;
	}

	/**
	 * No cascade is declared, so saving or deleting this printer does not save or delete the
	 * workstation; only the reference is written, as the WorkStation column.
	 */
	@ManyToOne
	@JoinColumn(name = "WorkStation")
	public Prn_WorkStation getWorkStation() {
		return this.workStation;
	}

	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getID() == null) {
			return getName();
		}
		// Example: ID "P1" and name "Kitchen" gives "(P1)Kitchen"; ID null gives "Kitchen".
		return String.format("(%s)%s", getID(), getName());
	}

	/**
	 * Starts empty so a new printer can take queue rows before it is saved; once the printer is
	 * loaded, the provider puts its own lazy collection here through the setter.
	 */
	private Set<Prn_PrinterAndQueue> queues = new HashSet<Prn_PrinterAndQueue>(0);

	/**
	 * Adds on this side only: the link is stored from the child's printer property, which the
	 * caller sets too.
	 */
	public void addQueue(Prn_PrinterAndQueue queue) {
		this.queues.add(queue);
	}

	/**
	 * Private so callers change the set's contents instead of replacing it; with delete-orphan,
	 * Hibernate rejects a cascaded collection that is swapped for a new instance.
	 */
	private void setQueues(Set<Prn_PrinterAndQueue> queues) {
		this.queues = queues;
	}

	/**
	 * Saving or deleting the printer cascades to these rows, and a row removed from the set is
	 * deleted at flush. Each element is a Prn_PrinterAndQueue, whose hashCode is one constant for
	 * every instance, so rows added before they have a PID stay findable after insert.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "printer")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "Queue")
	public Set<Prn_PrinterAndQueue> getQueues() {
		return this.queues;
	}

	@Override
	public boolean equals(Object other) {
		// Only two saved instances with the same PID are equal.
		if (!(other instanceof Prn_Printer)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((Prn_Printer) other).getPID();
		// Without a PID on both sides the result is false, even for the same object.
		if (pid == null || otherPid == null) {
			return false;
		}
		return pid.equals(otherPid);
	}

	@Override
	public int hashCode() {
		// The identity hash stands in until the database assigns a PID.
		Integer pid = getPID();
		// PID 7 hashes to 7; before insert the identity hash is used, so add a Prn_Printer to hash
		// collections only once its PID is set.
		return pid != null ? pid.intValue() : super.hashCode();
	}
}
