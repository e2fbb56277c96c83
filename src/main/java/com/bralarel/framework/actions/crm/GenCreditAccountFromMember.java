/*
 * Creates a credit account and a matching credit person for the member who holds a given card,
 * unless an account already uses that card. executeInner first checks for an existing account. If
 * there is none, it reads the member row joined with its card and member type. It then finds or
 * creates the credit account type named after the member type, and saves the account and then the
 * person. The created beans stay in the account and person fields for the getters, and cardId must
 * be set before execution.
 */
package com.bralarel.framework.actions.crm;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.Crm_CreditAccount;
import com.bralarel.framework.beans.Crm_CreditAccountType;
import com.bralarel.framework.beans.Crm_CreditPerson;
import com.bralarel.framework.guiUtil.CommonFunc;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Calendar;

public class GenCreditAccountFromMember extends ActionBase {

	private Crm_CreditAccount account;
	private Crm_CreditPerson person;
	private String cardId;
	
	public GenCreditAccountFromMember(){
		
	}

	@Override
	public String executeInner() {
		// Returning early keeps repeated runs for the same card from creating duplicate accounts.
		if (isExist())
			return SUCCESS;

		Object[] mbInfo = getMemberInfo();
		// An unknown card yields ERROR and nothing is saved.
		if (mbInfo == null) {
			logger.error(String.format("There is not any member which's card is %s", cardId));
			return ERROR;
		}
		Crm_CreditAccountType at = getCrm_CreditAccountType(mbInfo);
		Crm_CreditAccount ac = getAccountInfo(mbInfo, at);
		getPerson(ac);
		return SUCCESS;
	}
	
	// Doubles single quotes so a value can sit inside a SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * The column order is a contract: getCrm_CreditAccountType reads index 0 and getAccountInfo
	 * reads indexes 1 to 8 by position, so reordering the select list breaks their casts.
	 */
	private Object[] getMemberInfo() {
		String sql = "";
		sql += "SELECT  mt.Name mtName\n";
		sql += "        ,mb.ID mbId\n";
		sql += "        ,mb.Name mbName\n";
		sql += "        ,card_.ID cardId\n";
		sql += "\t\t,mb.Address Addr\n";
		sql += "\t\t,mb.Company Company\n";
		sql += "\t\t,mb.CreditLine CreditLimit\n";
		sql += "\t\t,mb.Phone1 Phone\n";
		sql += "\t\t,mb.SpellName PingYing\n";
		sql += "FROM Crm_member_card card_\n";
		sql += "INNER JOIN Crm_Member mb ON card_.Member = mb.PID\n";
		sql += "INNER JOIN Crm_member_type mt ON mb.MemberType = mt.PID\n";
		sql += String.format("WHERE card_.ID = '%s'", escapeSql(cardId));
		return (Object[])executeSqlRetObj(sql);
	}
	

	private Boolean isExist() {
		String sql = "";
		sql += "SELECT COUNT(1)\n";
		sql += "FROM Crm_CreditAccount\n";
		sql += String.format("WHERE ISNULL(MemberCard,'') = '%s'\n", escapeSql(cardId));
		// The count comes back as an Integer; any value above zero counts as existing.
		Integer count = (Integer)executeSqlRetObj(sql);
		return count > 0;
	}

	private Crm_CreditAccountType getCrm_CreditAccountType(Object[] memberInfo) {
		String mtName = (String)memberInfo[0];
		String sql = String.format("WHERE Name = '%s'\n", escapeSql(mtName));
        // The type is looked up by the member type's name, so all members of one type share one
        // account type.
        Crm_CreditAccountType at = (Crm_CreditAccountType)loadBean("Crm_CreditAccountType", sql);
        if (at != null)
        	return at;
        // If no type matches, one is created with that name and saved before it is returned, so
        // the account built next can reference it.
        at = new Crm_CreditAccountType();
        at.setID(CommonFunc.nextIdGen("Crm_CreditAccountType", null));  //第1级代码
        at.setName(mtName);
        this.saveOrUpdate(at);
        return at;
	}
	
	private Crm_CreditAccount getAccountInfo(Object[] v, Crm_CreditAccountType at) {
		String mbId = (String)v[1];
		String mbName = (String)v[2];
		// This local shadows the field, but it holds the same value because the query filters on
		// card_.ID.
		String cardId = (String)v[3];
		String addr = (String)v[4];
		String company = (String)v[5];
		BigDecimal creditLimit = (BigDecimal)v[6];
		String phone = (String)v[7];
		String py = (String)v[8];
		
		// Only the year changes, so the begin and end times keep the current month, day and time
		// of day.
		Calendar beginTime = Calendar.getInstance();
		beginTime.set(Calendar.YEAR, 2001);
		Calendar endTime = Calendar.getInstance();
		endTime.set(Calendar.YEAR, 2050);
		
		account = new Crm_CreditAccount();
		account.setType(at);
		account.setAddr(addr);
		account.setBeginTime(beginTime.getTime());
		account.setCompany(company);
		account.setCreditBalance(BigDecimal.ZERO);
		account.setCreditLimit(creditLimit);
		account.setEndTime(endTime.getTime());
		// The account ID is generated under the type's ID.
		account.setID(CommonFunc.nextIdGen("Crm_CreditAccount", at.getID()));
		account.setMemberCard(cardId);
		account.setMemberId(mbId);
		account.setName(mbName);
		account.setPhone(phone);
		account.setPingYing(py);
		// The registration time is the begin time, converted through epoch milliseconds.
		account.setRegistTime(new Timestamp(beginTime.getTime().getTime()));
		account.setReturnedDay(60);
		account.setServeBalance(BigDecimal.ZERO);
		account.setServeMoney(BigDecimal.ZERO);
		account.setDisable(false);
        // The account is saved before getPerson runs, because the person points to it.
        this.saveOrUpdate(account);
        return account;
	}
	
	/**
	 * Name, phone and spelling are copied from the saved account, and the validity window is built
	 * the same way as the account's.
	 */
	private Crm_CreditPerson getPerson(Crm_CreditAccount ac) {
		Calendar beginTime = Calendar.getInstance();
		beginTime.set(Calendar.YEAR, 2001);
		Calendar endTime = Calendar.getInstance();
		endTime.set(Calendar.YEAR, 2050);
		
		person = new Crm_CreditPerson();
		person.setAccount(ac);
		person.setBeginTime(beginTime.getTime());
		person.setEndTime(endTime.getTime());
		person.setName(ac.getName());
		person.setPhone(ac.getPhone());
		person.setPingYing(ac.getPingYing());
		this.saveOrUpdate(person);
		return person;
	}

	/**
	 * Must be called before executeInner, because every query filters on this value.
	 */
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getCardId() {
		return cardId;
	}

	public void setPerson(Crm_CreditPerson person) {
		this.person = person;
	}

	public Crm_CreditPerson getPerson() {
		return person;
	}

	public void setAccount(Crm_CreditAccount account) {
		this.account = account;
	}

	public Crm_CreditAccount getAccount() {
		return account;
	}
	
}
