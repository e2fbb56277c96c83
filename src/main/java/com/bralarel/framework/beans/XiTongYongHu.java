/*
 * Maps one staff user account onto the XiTongYongHu table as a JPA entity, with subclasses stored
 * in the same table and told apart by the string in the Type column. The mapping annotations sit
 * on the getters, so the persistence provider reads and writes each column through the getter and
 * setter pairs rather than the fields. The Boolean getters turn a missing value into false,
 * getDspName builds a label from the staff number and name, and equality and hashing rest on the
 * database-assigned PID. Permission sets and cards hang off the user as lazily loaded child
 * collections that are saved and deleted with it.
 */
package com.bralarel.framework.beans;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

/**
 * 系统用户
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@Table(name = "XiTongYongHu")
@DiscriminatorColumn(name = "Type", discriminatorType = DiscriminatorType.STRING, length = 20)
public abstract class XiTongYongHu
{
	// ID
	private Integer pID;
	
	public void setPID(Integer pID)
	{
		this.pID = pID;
	}
	
	/**
	 * The IDENTITY strategy lets the database generate PID on insert, so a new object keeps a null
	 * PID until it is saved; equals and hashCode depend on this.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID()
	{
		return pID;
	}

	// 用于恢复数据时保存原PID，新插入记录之后应该去除使用了PIDTmp作为PID的记录
	private Integer pIDTmp;
	
	public void setPIDTmp(Integer pIDTmp)
	{
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp()
	{
		return pIDTmp;
	}
	
	// 员工工号
	private String staffID;

	public void setStaffID(String staffID)
	{
		this.staffID = staffID;
	}

	@Basic
	@Column(name = "StaffID")
	public String getStaffID()
	{
		return staffID;
	}

	// 员工姓名
	private String staffName;

	public void setStaffName(String staffName)
	{
		this.staffName = staffName;
	}

	@Basic
	@Column(name = "StaffName")
	public String getStaffName()
	{
		return staffName;
	}

	// 密码
	private String miMa;
	
	public void setMiMa(String miMa)
	{
		this.miMa = miMa;
	}

	@Basic
	@Column(name = "MiMa")
	public String getMiMa()
	{
		return miMa;
	}
	
	// 是否可以下单
	private Boolean orderable;
	
	public void setOrderable(Boolean orderable)
	{
		this.orderable = orderable;
	}

	@Basic
	@Column(name = "Orderable")
	public Boolean getOrderable()
	{
		// A null field, for example from a NULL column or a new object never set, reads as false,
		// so this getter and the other Boolean getters below never return null.
		if (orderable == null)
			return false;
		
		return orderable;
	}

	// 是否能送餐
	private Boolean nenSongCan;
	
	public void setNenSongCan(Boolean nenSongCan)
	{
		this.nenSongCan = nenSongCan;
	}

	@Basic
	@Column(name = "NenSongCan")
	public Boolean getNenSongCan()
	{
		if (nenSongCan == null)
			return false;
		
		return nenSongCan;
	}
	
	// 电话
	private String phone;
	
	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	@Basic
	@Column(name = "Phone")
	public String getPhone()
	{
		return phone;
	}
	
	// 要报税
	private Boolean needReport;
	
	public void setNeedReport(Boolean needReport)
	{
		this.needReport = needReport;
	}

	@Basic
	@Column(name = "NeedReport")
	public Boolean getNeedReport()
	{
		if (needReport == null)
			return false;
		
		return needReport;
	}

	// 是否能厨打
	private Boolean isCook;
	
	public void setIsCook(Boolean isCook)
	{
		this.isCook = isCook;
	}

	@Basic
	@Column(name = "IsCook")
	public Boolean getIsCook()
	{
		if (isCook == null)
			return false;
		
		return isCook;
	}

	// 用户显示内容
	@Transient
	public String getDspName()
	{
		// With no staff number only the name is returned; otherwise both are joined, e.g. staff
		// number 007 and name Li give (007)Li. String.format prints a null name as the text null.
		if (getStaffID() == null)
			return getStaffName();

		return String.format("(%s)%s", getStaffID(), getStaffName());
	}
	
	// YongHuZu
	private YongHuZu zu;

	public void setZu(YongHuZu zu)
	{
		this.zu = zu;
	}

	/**
	 * Many users can point at one YongHuZu row; the link is kept as a foreign key in this table's
	 * Zu column.
	 */
	@ManyToOne
	@JoinColumn(name = "Zu")
	public YongHuZu getZu()
	{
		return zu;
	}

	// 通用权限
	private Set<User_TongYongQuanXian> tongYongQuanXians = new HashSet<User_TongYongQuanXian>();
	
	/**
	 * Only adds to the in-memory set; because the mapping is mappedBy usr, the stored link comes
	 * from the child's usr property, which this method does not set.
	 */
	public void addTongYongQuanXian(User_TongYongQuanXian tongYongQuanXian)
	{
		tongYongQuanXians.add(tongYongQuanXian);
	}
	
	/**
	 * Private so only the persistence provider swaps in its own collection when loading;
	 * application code goes through the add method.
	 */
	private void setTongYongQuanXians(Set<User_TongYongQuanXian> tongYongQuanXians)
	{
		this.tongYongQuanXians = tongYongQuanXians;
	}

	/**
	 * Cascade ALL carries save, merge and delete from the user to each child, and DELETE_ORPHAN
	 * also deletes a child row once it is removed from this set. The set loads lazily on first
	 * access, so it has to be read while the session is still open.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "usr")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "TongYongQuanXian")
	public Set<User_TongYongQuanXian> getTongYongQuanXians()
	{
		return tongYongQuanXians;
	}
	
	// 打折权限
	private Set<User_DaZheQuanXian> daZheQuanXians = new HashSet<User_DaZheQuanXian>();
	
	public void addDaZheQuanXian(User_DaZheQuanXian daZheQuanXian)
	{
		daZheQuanXians.add(daZheQuanXian);
	}
	
	private void setDaZheQuanXians(Set<User_DaZheQuanXian> daZheQuanXians)
	{
		this.daZheQuanXians = daZheQuanXians;
	}

	/**
	 * Same lazy loading, cascade and orphan deletion as getTongYongQuanXians, with the link owned
	 * by the child's usr property.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "usr")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "DaZheQuanXian")
	public Set<User_DaZheQuanXian> getDaZheQuanXians()
	{
		return daZheQuanXians;
	}
	
	// 点菜权限
	private Set<User_DianCaiQuanXian> dianCaiQuanXians = new HashSet<User_DianCaiQuanXian>();
	
	public void addDianCaiQuanXian(User_DianCaiQuanXian dianCaiQuanXian)
	{
		dianCaiQuanXians.add(dianCaiQuanXian);
	}
	
	private void setDianCaiQuanXians(Set<User_DianCaiQuanXian> dianCaiQuanXians)
	{
		this.dianCaiQuanXians = dianCaiQuanXians;
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "usr")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "DianCaiQuanXian")
	public Set<User_DianCaiQuanXian> getDianCaiQuanXians()
	{
		return dianCaiQuanXians;
	}
	
	// 退菜权限
	private Set<User_TuiCaiQuanXian> tuiCaiQuanXians = new HashSet<User_TuiCaiQuanXian>();
	
	public void addTuiCaiQuanXian(User_TuiCaiQuanXian tuiCaiQuanXian)
	{
		tuiCaiQuanXians.add(tuiCaiQuanXian);
	}
	
	private void setTuiCaiQuanXians(Set<User_TuiCaiQuanXian> tuiCaiQuanXians)
	{
		this.tuiCaiQuanXians = tuiCaiQuanXians;
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "usr")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "TuiCaiQuanXian")
	public Set<User_TuiCaiQuanXian> getTuiCaiQuanXians()
	{
		return tuiCaiQuanXians;
	}
	
	// 赠送权限
	private Set<User_ZengSongQuanXian> zengSongQuanXians = new HashSet<User_ZengSongQuanXian>();
	
	public void addZengSongQuanXian(User_ZengSongQuanXian zengSongQuanXian)
	{
		zengSongQuanXians.add(zengSongQuanXian);
	}
	
	private void setZengSongQuanXians(Set<User_ZengSongQuanXian> zengSongQuanXians)
	{
		this.zengSongQuanXians = zengSongQuanXians;
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "usr")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "ZengSongQuanXian")
	public Set<User_ZengSongQuanXian> getZengSongQuanXians()
	{
		return zengSongQuanXians;
	}

	// 结帐权限
	private Set<User_JieZhangQuanXian> jieZhangQuanXians = new HashSet<User_JieZhangQuanXian>();
	
	public void addJieZhangQuanXian(User_JieZhangQuanXian jieZhangQuanXian)
	{
		jieZhangQuanXians.add(jieZhangQuanXian);
	}
	
	private void setJieZhangQuanXians(Set<User_JieZhangQuanXian> jieZhangQuanXians)
	{
		this.jieZhangQuanXians = jieZhangQuanXians;
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "usr")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "JieZhangQuanXian")
	public Set<User_JieZhangQuanXian> getJieZhangQuanXians()
	{
		return jieZhangQuanXians;
	}
	
	// 单格打折权限
	private Set<User_DanGeDaZheQuanXian> danGeDaZheQuanXians = new HashSet<User_DanGeDaZheQuanXian>();
	
	public void addDanGeDaZheQuanXian(User_DanGeDaZheQuanXian danGeDaZheQuanXian)
	{
		danGeDaZheQuanXians.add(danGeDaZheQuanXian);
	}
	
	private void setDanGeDaZheQuanXians(Set<User_DanGeDaZheQuanXian> danGeDaZheQuanXians)
	{
		this.danGeDaZheQuanXians = danGeDaZheQuanXians;
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "usr")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "DanGeDaZheQuanXian")
	public Set<User_DanGeDaZheQuanXian> getDanGeDaZheQuanXians()
	{
		return danGeDaZheQuanXians;
	}

	// CRM
	private Set<Crm_member_card> cards = new HashSet<Crm_member_card>();
	
	public void addCard(Crm_member_card card)
	{
		cards.add(card);
	}
	
	private void setCards(Set<Crm_member_card> cards)
	{
		this.cards = cards;
	}

	/**
	 * Cards follow the same cascade and orphan rules, but the owning property on the card side is
	 * staff rather than usr, and addCard likewise leaves it unset.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "staff")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "Card")
	public Set<Crm_member_card> getCards()
	{
		return cards;
	}

	@Override
	public boolean equals(Object other)
	{
		// Two users are equal only when both have a non-null PID and the PIDs match; a user with a
		// null PID is unequal to every object, itself included.
		if (!(other instanceof XiTongYongHu))
			return false;
		
		Integer lhs = getPID();
		Integer rhs = ((XiTongYongHu)other).getPID();
		
		if (lhs != null && rhs != null)
			return lhs.equals(rhs);
		else
			return false;
	}
	
	@Override
	public int hashCode()
	{
		Integer id = getPID();

		// Once a PID exists its hash is used, in line with equals; before that the identity hash
		// from Object is used, so the value changes when the PID is assigned.
		if (id != null)
			return id.hashCode();
		
		return super.hashCode();
	}
}
