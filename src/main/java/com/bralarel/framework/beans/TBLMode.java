/*
 * Enum with two constants whose display names come from the IWD's enum definitions listed under
 * the key "TBLMode", with conversion in both directions.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum TBLMode {
	JLMS, JBMS;

	/**
	 * Returns the display name of the definition whose item name equals the constant's name, or
	 * null for a null mode or when no definition matches.
	 */
	public static String convertToString(TBLMode tBLMode, IWD iwd) {
		if (tBLMode == null)
			return null;

		@SuppressWarnings("unchecked")
		Vector<EnumDef> enumItems = iwd.getEnumNameToItems()
				.get("TBLMode");
		for (EnumDef e : enumItems)
			if (e.getEnumItemName().equals(tBLMode.toString()))
				return e.getDspName();
		return null;
	}

	/**
	 * Matches str against display names; a null str, a missing list, or an item name that no
	 * constant has all end in the catch and return null.
	 */
	public static TBLMode convertFromString(String str, IWD iwd) {
		try {
			@SuppressWarnings("unchecked")
			Vector<EnumDef> enumItems = iwd
					.getEnumNameToItems().get("TBLMode");
			for (EnumDef e : enumItems)
				if (str.equals(e.getDspName()))
					return TBLMode.valueOf(e.getEnumItemName());
			return null;
		} catch (Exception e) {
			return null;
		}
	}

}
