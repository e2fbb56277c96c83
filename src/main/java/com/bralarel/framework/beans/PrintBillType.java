/*
 * Enum of bill kinds that is converted to and from display names through the IWD model's
 * "PrintBillType" item list. convertToString goes from a constant to its item's display name, and
 * convertFromString goes from a display name to the item name and then through valueOf back to a
 * constant.
 */
package com.bralarel.framework.beans;

import java.util.Vector;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

/**
 * Constant names match the item names under "PrintBillType" in the IWD model.
 */
public enum PrintBillType {
	HYXFMX,
	MemberSavingBill,
	MemberBirthday,
	Nodiscount,
	Nodiscount_KC,
	CheckOut,
	CheckOut_KC,
	ShiftReport,
	ShiftReport_MSGC,
	ShiftLog,
	OrderBill,
	OrderBillManagement,
	DingJinDan,
	WXWaiMai,
	WaiMaiDan,
	ReturnBill,
	XfcpInfoBill,
	XfcpInfoBill_JB,
	XfdInfoBill,
	XfdInfoBill_JB,
	PaiZuoDan,
	MemberFaKaMingXi,
	MemberTuiKaMingXi,
	LiPingDuiHuan,
	TuiKaDan,
	DateSalesReport,
	BuMenReport,
	HourSalesReport,
	YingYeReport,
	CaiSalesReport,
	FoodLabel,
	QueueBill,
	CashboxPop,
	QuJiuDan,
	TotalBill,
	TotalBill_KC,
	TotalBillLocal,
	TotalBillLocal_JB,
	TotalBillLocal_KC,
	UpMenu,
	BackMenu,
	ScheduleOrder,
	TransferMenu,
	TransferTable,
	RespiteMenu,
	JFDHCZ,
	OrderMenu,
	OrderMenuEx,
	OrderMenu_KC,
	OrderMenu_BQ,
	OldOrderMenu,
	OldOrderMenuEx,
	HurryMenu,
	ChangeMenuAmout,
	Nodiscount_JB,
	Nodiscount_EN,
	Discount,
	Discount_JB,
	Discount_KC,
	CheckOut_JB,
	CheckOut_EN,
	MemberGift,
	CunJiuDan,
	Test_;

	/**
	 * Scans the items in order and returns the display name of the first whose item name equals
	 * the constant's name, since toString is not overridden here; a null e gives null, and no
	 * match also gives null. Unlike convertFromString there is no catch, so a failure in the
	 * lookup propagates to the caller.
	 */
	public static String convertToString(PrintBillType e, IWD iwd) {
		if (e == null) return null;
		Vector<EnumDef> enumDefs = iwd.getEnumNameToItems().get("PrintBillType");
		for (EnumDef enumDef : enumDefs) {
			if (enumDef.getEnumItemName().equals(e.toString())) return enumDef.getDspName();
		}
		return null;
	}

	/**
	 * Returns null for an unknown or null display name.
	 */
	public static PrintBillType convertFromString(String dspName, IWD iwd) {
		try {
			Vector<EnumDef> enumDefs = iwd.getEnumNameToItems().get("PrintBillType");
			for (EnumDef enumDef : enumDefs) {
				// The first item with a matching display name wins; if its item name is not a
				// constant of this enum, valueOf throws IllegalArgumentException and the catch
				// turns that into null.
				if (dspName.equals(enumDef.getDspName())) return valueOf(enumDef.getEnumItemName());
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}
}
