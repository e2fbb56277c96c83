/*
 * Stores one entry of a Prn_PrintStyle layout as a JPA entity: a content type and its text, a
 * width and alignment, font name, colour and size, a ComFontSize setting, four style flags and an
 * optional Condition text. The mapping annotations sit on the getters, so the provider reads and
 * writes every column through them. The four flag getters turn null into false, so callers get a
 * plain yes or no. PID is generated by the database on insert, and equals and hashCode depend on
 * it.
 */
package com.bralarel.framework.beans;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

/**
 * One line of a print layout.
 */
@Entity
public class Prn_StyleContent {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private PrintBillItemType contentType;
	private String printContent;
	/**
	 * Kept as a string rather than a number, and this class neither parses nor checks it.
	 */
	private String width;
	private PrintAlignment align;
	private String fontName;
	private PrintColor fontColor;
	/**
	 * fontSize and comFontSize are separate columns, and nothing here keeps the two in step.
	 */
	private Integer fontSize;
	private ComPrnFontSize comFontSize;
	private Boolean bold;
	private Boolean italic;
	private Boolean underline;
	private Boolean strikethrough;
	private String condition;
	private Prn_PrintStyle style;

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

	public void setContentType(PrintBillItemType contentType) {
		this.contentType = contentType;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "ContentType")
	public PrintBillItemType getContentType() {
		return this.contentType;
	}

	public void setPrintContent(String printContent) {
		this.printContent = printContent;
	}

	/**
	 * The TEXT column definition lets the content grow past the 255-character default that JPA
	 * gives a string column.
	 */
	@Basic
	@Column(name = "PrintContent", columnDefinition = "TEXT")
	public String getPrintContent() {
		return this.printContent;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	@Basic
	@Column(name = "Width")
	public String getWidth() {
		return this.width;
	}

	public void setAlign(PrintAlignment align) {
		this.align = align;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "Align")
	public PrintAlignment getAlign() {
		return this.align;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	@Basic
	@Column(name = "FontName")
	public String getFontName() {
		return this.fontName;
	}

	public void setFontColor(PrintColor fontColor) {
		this.fontColor = fontColor;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "FontColor")
	public PrintColor getFontColor() {
		return this.fontColor;
	}

	public void setFontSize(Integer fontSize) {
		this.fontSize = fontSize;
	}

	@Basic
	@Column(name = "FontSize")
	public Integer getFontSize() {
		return this.fontSize;
	}

	public void setComFontSize(ComPrnFontSize comFontSize) {
		this.comFontSize = comFontSize;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "ComFontSize")
	public ComPrnFontSize getComFontSize() {
		return this.comFontSize;
	}

	public void setBold(Boolean bold) {
		this.bold = bold;
	}

	@Basic
	@Column(name = "Bold")
	public Boolean getBold() {
		// A NULL column or an unset field reads as false. Italic, underline and strikethrough
		// follow the same rule below.
		if (this.bold == null) {
			return false;
		}
		return this.bold;
	}

	public void setItalic(Boolean italic) {
		this.italic = italic;
	}

	@Basic
	@Column(name = "Italic")
	public Boolean getItalic() {
		if (this.italic == null) {
			return false;
		}
		return this.italic;
	}

	public void setUnderline(Boolean underline) {
		this.underline = underline;
	}

	@Basic
	@Column(name = "Underline")
	public Boolean getUnderline() {
		if (this.underline == null) {
			return false;
		}
		return this.underline;
	}

	public void setStrikethrough(Boolean strikethrough) {
		this.strikethrough = strikethrough;
	}

	@Basic
	@Column(name = "Strikethrough")
	public Boolean getStrikethrough() {
		if (this.strikethrough == null) {
			return false;
		}
		return this.strikethrough;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	@Basic
	@Column(name = "Condition", columnDefinition = "TEXT")
	public String getCondition() {
		return this.condition;
	}

	public void setStyle(Prn_PrintStyle style) {
		this.style = style;
	}

	/**
	 * The Style column holds the foreign key to the layout this entry belongs to.
	 */
	@ManyToOne
	@JoinColumn(name = "Style")
	public Prn_PrintStyle getStyle() {
		return this.style;
	}

	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getID() == null) {
			return getName();
		}
		// Example: ID "2" and name "Total" give "(2)Total". With no ID, the name alone is
		// returned, and it may itself be null.
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object other) {
		// Only two saved instances with the same PID are equal.
		if (!(other instanceof Prn_StyleContent)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((Prn_StyleContent) other).getPID();
		if (pid == null || otherPid == null) {
			// A null PID on either side gives false, so two new entries with identical settings
			// stay distinct until each one is saved.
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
