/*
 * Maps the three constants to and from display names looked up in the IWD's UseCardType
 * definitions.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Iterator;
import java.util.Vector;

public enum UseCardType {
	RFID,
	RFICM1,
	JCIC;

	public static String convertToString(UseCardType value, IWD iwd) {
		if (value == null) {
			return null;
		} else {
			Vector<EnumDef> defs = iwd.getEnumNameToItems().get("UseCardType");
			Iterator iterator = defs.iterator();

			EnumDef def;
			// Returns the display name of the first definition whose item name equals the
			// constant's name, or null when none matches.
			do {
				if (!iterator.hasNext()) {
					return null;
				}

				def = (EnumDef)iterator.next();
			} while(!def.getEnumItemName().equals(value.toString()));

			return def.getDspName();
		}
	}

	public static UseCardType convertFromString(String value, IWD iwd) {
		// Reverse lookup by display name, where any failure, such as a null value or an unknown
		// item name, yields null.
		try {
			Vector<EnumDef> defs = iwd.getEnumNameToItems().get("UseCardType");
			Iterator iterator = defs.iterator();

			EnumDef def;
			do {
				if (!iterator.hasNext()) {
					return null;
				}

				def = (EnumDef)iterator.next();
			} while(!value.equals(def.getDspName()));

			return valueOf(def.getEnumItemName());
		} catch (Exception e) {
			return null;
		}
	}
}
