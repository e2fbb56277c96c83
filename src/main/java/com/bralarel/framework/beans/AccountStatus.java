/*
 * Converts the two AccountStatus constants to and from display names held in the IWD enum table
 * under the key AccountStatus, matching each EnumDef's item name against the constant's name.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum AccountStatus {

	Enable,	Disable;

	public static String convertToString(AccountStatus accountStatus, IWD iwd) {
		if(null == accountStatus) {
			return null;
		}
		Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("AccountStatus");
		for(EnumDef e:enumItems) {
			if(e.getEnumItemName().equals(accountStatus.toString())) {
				return e.getDspName();
			}
		}
		return null ;
	}

	public static AccountStatus convertFromString(String str, IWD iwd) {
		try {
			Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("AccountStatus");
			for(EnumDef e:enumItems) {
				// Any exception, such as from a null str or an item name with no matching
				// constant, yields null, as does no match at all.
				if(str.equals(e.getDspName())) {
					return valueOf(e.getEnumItemName());
				}
			}
		} catch (Exception ex) {
			return null;
		}
		return null ;
	}

}
