/*
 * Two-constant enum with static helpers that translate a constant to and from its display text,
 * using the IWD enum item list stored under the key "OverTimeMode" and matching each constant to
 * an entry by item name.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Map;
import java.util.Vector;

/**
 * 加班模式
 */
public enum OverTimeMode {
	KD, JS;

	/**
	 * Returns the display name of the first entry whose item name equals the constant's name, or
	 * null for a null constant or when no entry matches.
	 */
	public static String convertToString(OverTimeMode overTimeMode,
			IWD iwd) {
		if (overTimeMode == null) {
			return null;
		}
		Map<String, Vector<EnumDef>> nameToItemMap = iwd
				.getEnumNameToItems();
		Vector<EnumDef> items = nameToItemMap.get("OverTimeMode");
		for (EnumDef item : items) {
			if (item.getEnumItemName().equals(overTimeMode.toString())) {
				return item.getDspName();
			}
		}
		return null;
	}

	/**
	 * Reverse lookup by display name; any exception, such as a null name, no list under the key,
	 * or an item name that is not a constant, yields null.
	 */
	public static OverTimeMode convertFromString(
			String displayName, IWD iwd) {
		try {
			Map<String, Vector<EnumDef>> nameToItemMap = iwd
					.getEnumNameToItems();
			Vector<EnumDef> items = nameToItemMap.get("OverTimeMode");
			for (EnumDef item : items) {
				if (displayName.equals(item.getDspName())) {
					return valueOf(item.getEnumItemName());
				}
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}
}
