/*
 * Maps one exchange record: bill, member and card, a CaiPin entry with its DaLei and XiaoLei IDs,
 * the amount exchanged and the points deducted, plus operator, rule text, time and operation type.
 * Annotations are on the getters, so the provider reads every column through them, and the two
 * amount getters decide what is stored. Equality and hashing use the database key.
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
public class Crm_CaiPinExchangeRecode
{
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	/**
	 * Bill, member and CaiPin references are plain string columns; no association is mapped here.
	 */
	private String billID;
	private String memberID;
	private String memberName;
	private String memberCardID;
	private String caiPinID;
	private String caiPinName;
	private String daLeiID;
	private String xiaoLeiID;
	private BigDecimal excAmount;
	private BigDecimal deductPoints;
	private String operator;
	private String excRule;
	private Timestamp excTime;
	private String operatType;
	public void setPID(Integer pID) 
	{
		this.pID=pID;
	}

	/**
	 * Null until the database assigns it on insert (IDENTITY).
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() 
	{
		return pID;
	}	
	public void setPIDTmp(Integer pIDTmp) 
	{
		this.pIDTmp=pIDTmp;
	}

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() 
	{
		return pIDTmp;
	}	
	public void setID(String iD) 
	{
		this.iD=iD;
	}

	@Basic
	@Column(name = "ID")
	public String getID() 
	{
		return iD;
	}	
	public void setName(String name) 
	{
		this.name=name;
	}

	@Basic
	@Column(name = "Name")
	public String getName() 
	{
		return name;
	}	
	public void setBillID(String billID) 
	{
		this.billID=billID;
	}

	@Basic
	@Column(name = "BillID")
	public String getBillID() 
	{
		return billID;
	}	
	public void setMemberID(String memberID) 
	{
		this.memberID=memberID;
	}

	@Basic
	@Column(name = "MemberID")
	public String getMemberID() 
	{
		return memberID;
	}	
	public void setMemberName(String memberName) 
	{
		this.memberName=memberName;
	}

	@Basic
	@Column(name = "MemberName")
	public String getMemberName() 
	{
		return memberName;
	}	
	public void setMemberCardID(String memberCardID) 
	{
		this.memberCardID=memberCardID;
	}

	@Basic
	@Column(name = "MemberCardID")
	public String getMemberCardID() 
	{
		return memberCardID;
	}	
	public void setCaiPinID(String caiPinID) 
	{
		this.caiPinID=caiPinID;
	}

	@Basic
	@Column(name = "CaiPinID")
	public String getCaiPinID() 
	{
		return caiPinID;
	}	
	public void setCaiPinName(String caiPinName) 
	{
		this.caiPinName=caiPinName;
	}

	@Basic
	@Column(name = "CaiPinName")
	public String getCaiPinName() 
	{
		return caiPinName;
	}	
	public void setDaLeiID(String daLeiID) 
	{
		this.daLeiID=daLeiID;
	}

	@Basic
	@Column(name = "DaLeiID")
	public String getDaLeiID() 
	{
		return daLeiID;
	}	
	public void setXiaoLeiID(String xiaoLeiID) 
	{
		this.xiaoLeiID=xiaoLeiID;
	}

	@Basic
	@Column(name = "XiaoLeiID")
	public String getXiaoLeiID() 
	{
		return xiaoLeiID;
	}	
	public void setExcAmount(BigDecimal excAmount) 
	{
		this.excAmount=excAmount;
	}

	/**
	 * Null reads as BigDecimal.ZERO; any other value is rounded half-even to ten places to fit
	 * scale 10, so 2.12345678905 stays 2.1234567890 while 2.12345678915 becomes 2.1234567892,
	 * since ties go to the even digit.
	 */
	@Basic
	@Column(name = "ExcAmount",precision=19,scale=10)
	public BigDecimal getExcAmount() 
	{
		if(excAmount==null)
		{
			return BigDecimal.ZERO;
		}
		return excAmount.setScale(10,BigDecimal.ROUND_HALF_EVEN);
	}	
	public void setDeductPoints(BigDecimal deductPoints) 
	{
		this.deductPoints=deductPoints;
	}

	/**
	 * Same handling as getExcAmount: a missing deduction counts as zero, otherwise it is rounded
	 * half-even to ten decimals.
	 */
	@Basic
	@Column(name = "DeductPoints",precision=19,scale=10)
	public BigDecimal getDeductPoints() 
	{
		if(deductPoints==null)
		{
			return BigDecimal.ZERO;
		}
		return deductPoints.setScale(10,BigDecimal.ROUND_HALF_EVEN);
	}	
	public void setOperator(String operator) 
	{
		this.operator=operator;
	}

	@Basic
	@Column(name = "Operator")
	public String getOperator() 
	{
		return operator;
	}	
	public void setExcRule(String excRule) 
	{
		this.excRule=excRule;
	}

	@Basic
	@Column(name = "ExcRule")
	public String getExcRule() 
	{
		return excRule;
	}	
	public void setExcTime(Timestamp excTime) 
	{
		this.excTime=excTime;
	}

	/**
	 * Stored as given; nothing in this class sets the exchange time.
	 */
	@Basic
	@Column(name = "ExcTime")
	public Timestamp getExcTime() 
	{
		return excTime;
	}	
	public void setOperatType(String operatType) 
	{
		this.operatType=operatType;
	}

	@Basic
	@Column(name = "OperatType")
	public String getOperatType() 
	{
		return operatType;
	}	


	/**
	 * Transient: the name when ID is null, otherwise "(ID)Name", so ID "R1" and name "Tea" give
	 * "(R1)Tea".
	 */
	@Transient
	public String getDspName()
	{
		if(this.getID()==null)
		{
			return this.getName();			
		}
		else
		{
			return String.format("(%s)%s", this.getID(),this.getName());			
		}
	}
	@Override 
	public boolean equals(Object obj)
	{
		if(!( obj instanceof Crm_CaiPinExchangeRecode))
		{
			return false;
		}
		Integer id1=this.getPID();
		Integer id2=((Crm_CaiPinExchangeRecode)obj).getPID();
		// Matches only when both keys are set and equal; any null key gives false.
		if(id1!=null && id2!=null)
		{
			return id1.equals(id2);
		}
		else
		{
			return false;
		}
	}

	@Override 
	 public int hashCode() 
	 { 
		 // The key doubles as the hash; before insert the identity hash is used, so the hash
		 // changes once a key is assigned.
		 Integer id=this.getPID();
		 if(id!=null)
		 {
			 return id;
		 }
		 else
		 {
			 return super.hashCode();
		 }
	 }}
