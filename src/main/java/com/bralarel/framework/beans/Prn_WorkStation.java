/*
 * Maps one workstation row to a JPA entity through property access: the annotations sit on the
 * getters, so Hibernate reads and writes every column and collection through these getter and
 * setter pairs. Scalar columns hold identifiers, two enum modes and a group of role flags whose
 * getters turn null into false. Each device or assignment table links back through its own
 * workStation property, and the station exposes those rows as lazily loaded sets that cascade
 * every operation and delete rows dropped from a set. Equality and hashing follow the
 * database-generated PID once it exists.
 */
package com.bralarel.framework.beans;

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
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

@Entity
public class Prn_WorkStation {
	/**
	 * Stays null until the database assigns it on insert, because the key uses identity
	 * generation; equals and hashCode both depend on it.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private String mAC;
	private WSType model;
	/**
	 * The role flags are Boolean rather than boolean so an unset column can be held as null in the
	 * field, while their getters never hand null back to callers.
	 */
	private Boolean asPrintServer;
	private Boolean enableTomcat;
	private Boolean asCaller;
	private Boolean noCheckout;
	private WSMode qTModel;
	private Boolean asClient;
	private Boolean disableTomcat;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * PID - Primary Key
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		// Hibernate reads the key through this getter; it returns null for a station that has not
		// been inserted yet, which is the state equals treats as never matching.
		return this.pID;
	}

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	/**
	 * A plain nullable Integer column: unlike the flags below, no default is substituted, so an
	 * unset value stays null both in memory and in the row.
	 */
	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return this.pIDTmp;
	}

	public void setID(String iD) {
		this.iD = iD;
	}

	/**
	 * 工作站ID
	 */
	@Basic
	@Column(name = "ID")
	public String getID() {
		return this.iD;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 工作站名称
	 */
	@Basic
	@Column(name = "Name")
	public String getName() {
		return this.name;
	}

	public void setMAC(String mAC) {
		this.mAC = mAC;
	}

	/**
	 * MAC地址
	 */
	@Basic
	@Column(name = "MAC")
	public String getMAC() {
		return this.mAC;
	}

	public void setModel(WSType model) {
		this.model = model;
	}

	/**
	 * 工作站模式
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "Model")
	public WSType getModel() {
		// Stored as the constant's name because of EnumType.STRING, so reordering WSType constants
		// is harmless, but renaming one leaves existing rows holding a name that no longer matches
		// any constant.
		return this.model;
	}

	public void setAsPrintServer(Boolean asPrintServer) {
		this.asPrintServer = asPrintServer;
	}

	/**
	 * 是否作为打印服务器，未设定时为false
	 */
	@Basic
	@Column(name = "AsPrintServer")
	public Boolean getAsPrintServer() {
		// With property access Hibernate reads this getter when writing the row, so a field that
		// was never set is stored as false rather than NULL.
		if (asPrintServer == null) {
			return false;
		}
		return this.asPrintServer;
	}

	public void setEnableTomcat(Boolean enableTomcat) {
		this.enableTomcat = enableTomcat;
	}

	/**
	 * 启用tomcat，未设定时为false
	 */
	@Basic
	@Column(name = "EnableTomcat")
	public Boolean getEnableTomcat() {
		if (enableTomcat == null) {
			return false;
		}
		return this.enableTomcat;
	}

	public void setAsCaller(Boolean asCaller) {
		this.asCaller = asCaller;
	}

	/**
	 * 作为CallerServer，未设定时为false
	 */
	@Basic
	@Column(name = "AsCaller")
	public Boolean getAsCaller() {
		// Same null-to-false rule as getAsPrintServer, so a station saved without calling
		// setAsCaller is persisted with false in this column.
		if (asCaller == null) {
			return false;
		}
		return this.asCaller;
	}

	public void setNoCheckout(Boolean noCheckout) {
		this.noCheckout = noCheckout;
	}

	/**
	 * 不结帐，未设定时为false
	 */
	@Basic
	@Column(name = "NoCheckout")
	public Boolean getNoCheckout() {
		if (noCheckout == null) {
			return false;
		}
		return this.noCheckout;
	}

	public void setQTModel(WSMode qTModel) {
		this.qTModel = qTModel;
	}

	/**
	 * QT模式
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "QTModel")
	public WSMode getQTModel() {
		// Also stored by constant name, so the same renaming rule as getModel applies to WSMode.
		return this.qTModel;
	}

	public void setAsClient(Boolean asClient) {
		this.asClient = asClient;
	}

	/**
	 * true：作为客户端启动，未设定时为false
	 */
	@Basic
	@Column(name = "AsClient")
	public Boolean getAsClient() {
		if (asClient == null) {
			return false;
		}
		return this.asClient;
	}

	public void setDisableTomcat(Boolean disableTomcat) {
		this.disableTomcat = disableTomcat;
	}

	/**
	 * 禁用tomcat，未设定时为false
	 */
	@Basic
	@Column(name = "DisableTomcat")
	public Boolean getDisableTomcat() {
		// Kept as its own column next to EnableTomcat; nothing in this class relates the two, so
		// both can read true or both false and callers decide which one counts.
		if (disableTomcat == null) {
			return false;
		}
		return this.disableTomcat;
	}

	// 显示工作站的名字，有ID时格式为(ID)名称
	@Transient
	public String getDspName() {
		// Built from the getters, not the fields: with ID "A1" and name "Front" the result is
		// "(A1)Front", with no ID it is just the name, and a null name with an ID gives "(A1)null"
		// because String.format prints null as text. @Transient keeps it out of the table mapping.
		if (getID() == null) {
			return getName();
		} else {
			return String.format("(%s)%s", getID(), getName());
		}
	}

	// FoodAndWS
	private Set<Bi_FoodAndWS> foods = new HashSet<Bi_FoodAndWS>(0);

	/**
	 * Only adds to the in-memory set; because mappedBy makes the child's workStation property own
	 * the foreign key, the Bi_FoodAndWS must also reference this station for the link to be
	 * written. A duplicate is dropped according to the child's own equals.
	 */
	public void addFood(Bi_FoodAndWS food) {
		this.foods.add(food);
	}

	/**
	 * Private because only Hibernate, through property access, puts its own lazily loaded
	 * collection here; other code changes the set returned by getFoods instead of replacing it.
	 */
	private void setFoods(Set<Bi_FoodAndWS> foods) {
		this.foods = foods;
	}

	/**
	 * CascadeType.ALL carries save, update and delete to the children, and DELETE_ORPHAN deletes a
	 * child row once it is removed from this set; the set is read only when first touched, which
	 * needs an open session.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "workStation")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "Food")
	public Set<Bi_FoodAndWS> getFoods() {
		return this.foods;
	}

	// Caller
	private Set<Prn_Caller> callers = new HashSet<Prn_Caller>(0);

	/**
	 * Same ownership rule as addFood: the Prn_Caller must point back to this station through its
	 * workStation property.
	 */
	public void addCaller(Prn_Caller caller) {
		this.callers.add(caller);
	}

	private void setCallers(Set<Prn_Caller> callers) {
		this.callers = callers;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "workStation")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "Caller")
	public Set<Prn_Caller> getCallers() {
		return this.callers;
	}

	// BaseStation
	private Set<BaseStation> bStations = new HashSet<BaseStation>(0);

	public void addBStation(BaseStation bStation) {
		this.bStations.add(bStation);
	}

	private void setBStations(Set<BaseStation> bStations) {
		this.bStations = bStations;
	}

	/**
	 * Deleting this station cascades to its base station rows in the same way as to its foods and
	 * callers.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "workStation")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "BStation")
	public Set<BaseStation> getBStations() {
		return this.bStations;
	}

	// 客显屏
	private Set<Prn_ClientScreen> clientScreens = new HashSet<Prn_ClientScreen>(0);

	public void addClientScreen(Prn_ClientScreen clientScreen) {
		this.clientScreens.add(clientScreen);
	}

	private void setClientScreens(Set<Prn_ClientScreen> clientScreens) {
		this.clientScreens = clientScreens;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "workStation")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "ClientScreen")
	public Set<Prn_ClientScreen> getClientScreens() {
		return this.clientScreens;
	}

	// 电子秤
	private Set<Prn_ElectronicWeigher> electronicWeighers = new HashSet<Prn_ElectronicWeigher>(0);

	public void addElectronicWeigher(Prn_ElectronicWeigher electronicWeigher) {
		this.electronicWeighers.add(electronicWeigher);
	}

	private void setElectronicWeighers(Set<Prn_ElectronicWeigher> electronicWeighers) {
		this.electronicWeighers = electronicWeighers;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "workStation")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "ElectronicWeigher")
	public Set<Prn_ElectronicWeigher> getElectronicWeighers() {
		return this.electronicWeighers;
	}

	// 工作站和电话箱关联
	private Set<Prn_PhoneBox> phoneboxs = new HashSet<Prn_PhoneBox>(0);

	/**
	 * As with the other add methods, this does not set the phone box's workStation, which is the
	 * side Hibernate writes.
	 */
	public void addPhonebox(Prn_PhoneBox phonebox) {
		this.phoneboxs.add(phonebox);
	}

	private void setPhoneboxs(Set<Prn_PhoneBox> phoneboxs) {
		this.phoneboxs = phoneboxs;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "workStation")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "Phonebox")
	public Set<Prn_PhoneBox> getPhoneboxs() {
		return this.phoneboxs;
	}

	// 工作站和钱箱关联
	private Set<Prn_Cashbox> cashboxs = new HashSet<Prn_Cashbox>(0);

	public void addCashbox(Prn_Cashbox cashbox) {
		this.cashboxs.add(cashbox);
	}

	private void setCashboxs(Set<Prn_Cashbox> cashboxs) {
		this.cashboxs = cashboxs;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "workStation")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "Cashbox")
	public Set<Prn_Cashbox> getCashboxs() {
		return this.cashboxs;
	}

	// 工作站和触屏IC卡读取器关联
	private Set<Prn_TouchICCard> touchICCards = new HashSet<Prn_TouchICCard>(0);

	public void addTouchICCard(Prn_TouchICCard touchICCard) {
		this.touchICCards.add(touchICCard);
	}

	private void setTouchICCards(Set<Prn_TouchICCard> touchICCards) {
		this.touchICCards = touchICCards;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "workStation")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "TouchICCard")
	public Set<Prn_TouchICCard> getTouchICCards() {
		return this.touchICCards;
	}

	// 工作站和VisualCard关联
	private Set<Prn_VisualCard> visualCards = new HashSet<Prn_VisualCard>(0);

	public void addVisualCard(Prn_VisualCard visualCard) {
		this.visualCards.add(visualCard);
	}

	private void setVisualCards(Set<Prn_VisualCard> visualCards) {
		this.visualCards = visualCards;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "workStation")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "VisualCard")
	public Set<Prn_VisualCard> getVisualCards() {
		return this.visualCards;
	}

	// 工作站和SmsCat关联
	private Set<Prn_SmsCat> smsCats = new HashSet<Prn_SmsCat>(0);

	public void addSmsCat(Prn_SmsCat smsCat) {
		this.smsCats.add(smsCat);
	}

	private void setSmsCats(Set<Prn_SmsCat> smsCats) {
		this.smsCats = smsCats;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "workStation")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "SmsCat")
	public Set<Prn_SmsCat> getSmsCats() {
		return this.smsCats;
	}

	// Printer
	private Set<Prn_Printer> printers = new HashSet<Prn_Printer>(0);

	public void addPrinter(Prn_Printer printer) {
		this.printers.add(printer);
	}

	private void setPrinters(Set<Prn_Printer> printers) {
		this.printers = printers;
	}

	/**
	 * Removing a printer from this set deletes its row at flush through DELETE_ORPHAN, not just
	 * its link to this station.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "workStation")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "Printer")
	public Set<Prn_Printer> getPrinters() {
		return this.printers;
	}

	// PrintQueue
	private Set<Prn_PrinterQueue> printQueues = new HashSet<Prn_PrinterQueue>(0);

	public void addPrintQueue(Prn_PrinterQueue printQueue) {
		this.printQueues.add(printQueue);
	}

	private void setPrintQueues(Set<Prn_PrinterQueue> printQueues) {
		this.printQueues = printQueues;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "workStation")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "PrintQueue")
	public Set<Prn_PrinterQueue> getPrintQueues() {
		return this.printQueues;
	}

	// 打印机队列和工作站关联关系
	private Set<Prn_QueueAndOthers> queueAndWss = new HashSet<Prn_QueueAndOthers>(0);

	/**
	 * The Prn_QueueAndOthers link rows owned through workStation go with the station when it is
	 * deleted, like the department and hidden-item sets that follow.
	 */
	public void addQueueAndWs(Prn_QueueAndOthers queueAndWs) {
		this.queueAndWss.add(queueAndWs);
	}

	private void setQueueAndWss(Set<Prn_QueueAndOthers> queueAndWss) {
		this.queueAndWss = queueAndWss;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "workStation")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "QueueAndWs")
	public Set<Prn_QueueAndOthers> getQueueAndWss() {
		return this.queueAndWss;
	}

	// 工作站和部门关联表
	private Set<Prn_WsAndDet> departments = new HashSet<Prn_WsAndDet>(0);

	public void addDepartment(Prn_WsAndDet department) {
		this.departments.add(department);
	}

	private void setDepartments(Set<Prn_WsAndDet> departments) {
		this.departments = departments;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "workStation")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "Department")
	public Set<Prn_WsAndDet> getDepartments() {
		return this.departments;
	}

	// 工作站隐藏菜品设定
	private Set<Prn_HideFoodInWs> hideFoods = new HashSet<Prn_HideFoodInWs>(0);

	public void addHideFood(Prn_HideFoodInWs hideFood) {
		this.hideFoods.add(hideFood);
	}

	private void setHideFoods(Set<Prn_HideFoodInWs> hideFoods) {
		this.hideFoods = hideFoods;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "workStation")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "HideFood")
	public Set<Prn_HideFoodInWs> getHideFoods() {
		return this.hideFoods;
	}

	// 工作站隐藏菜品设定 HXGB
	private Set<Prn_HideFoodInWsHXGB> hideFoodHXGBs = new HashSet<Prn_HideFoodInWsHXGB>(0);

	public void addHideFoodHXGB(Prn_HideFoodInWsHXGB hideFoodHXGB) {
		this.hideFoodHXGBs.add(hideFoodHXGB);
	}

	private void setHideFoodHXGBs(Set<Prn_HideFoodInWsHXGB> hideFoodHXGBs) {
		this.hideFoodHXGBs = hideFoodHXGBs;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "workStation")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "HideFoodHXGB")
	public Set<Prn_HideFoodInWsHXGB> getHideFoodHXGBs() {
		return this.hideFoodHXGBs;
	}

	// 台区菜品与工作站关联
	private Set<TaiQuCaiPin> taiQuYuCaiPins = new HashSet<TaiQuCaiPin>(0);

	public void addTaiQuYuCaiPin(TaiQuCaiPin taiQuYuCaiPin) {
		this.taiQuYuCaiPins.add(taiQuYuCaiPin);
	}

	private void setTaiQuYuCaiPins(Set<TaiQuCaiPin> taiQuYuCaiPins) {
		this.taiQuYuCaiPins = taiQuYuCaiPins;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "workStation")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "TaiQuYuCaiPin")
	public Set<TaiQuCaiPin> getTaiQuYuCaiPins() {
		// Loaded lazily like the other sets, so reading it from a detached station outside a
		// session fails instead of returning rows.
		return this.taiQuYuCaiPins;
	}

	// 工作站隐藏台区设定
	private Set<Prn_HideTblAreaInWs> hideTblAreaInWss = new HashSet<Prn_HideTblAreaInWs>(0);

	public void addHideTblAreaInWs(Prn_HideTblAreaInWs hideTblAreaInWs) {
		this.hideTblAreaInWss.add(hideTblAreaInWs);
	}

	private void setHideTblAreaInWss(Set<Prn_HideTblAreaInWs> hideTblAreaInWss) {
		this.hideTblAreaInWss = hideTblAreaInWss;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "workStation")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "HideTblAreaInWs")
	public Set<Prn_HideTblAreaInWs> getHideTblAreaInWss() {
		return this.hideTblAreaInWss;
	}

	@Override
	public boolean equals(Object other) {
		// instanceof also accepts subclasses such as Hibernate proxies, and reading the key
		// through getPID() rather than the field lets a proxy return its identifier.
		if (!(other instanceof Prn_WorkStation)) {
			return false;
		}
		Integer selfId = this.getPID();
		Integer otherId = ((Prn_WorkStation) other).getPID();
		// Both keys must exist; a station with no PID compares unequal even to another unsaved
		// station with identical fields.
		if (selfId != null && otherId != null) {
			return selfId.equals(otherId);
		}
		return false;
	}

	@Override
	public int hashCode() {
		Integer selfId = this.getPID();
		// The PID value itself is the hash, so PID 42 hashes to 42; before insert the identity
		// hash from Object is used, so the value changes once the database assigns the key.
		if (selfId != null) {
			return selfId.intValue();
		}
		return super.hashCode();
	}
}
