/*
 * Declares two constants, OUT and IN, and converts them to and from display names kept in IWD's
 * enum registry under the key "Outcome_Income". convertToString returns the first matching
 * EnumDef's display name, or null for null input or no match.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum Outcome_Income {
	OUT,

	IN,

	;

	public static String convertToString(Outcome_Income outcome_Income, IWD iwd) {
		if (outcome_Income == null) {
			return null;
		}

		Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get(Outcome_Income.class.getSimpleName());
		for (EnumDef e : enumItems) {
			if (e.getEnumItemName().equals(outcome_Income.toString())) {
				return e.getDspName();
			}
		}

		return null;
	}

	public static Outcome_Income convertFromString(String dspName, IWD iwd) {
        try {
            Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get(Outcome_Income.class.getSimpleName());
            for (EnumDef e : enumItems) {
                if (dspName.equals(e.getDspName())) {
                    // Any failure, such as a null dspName, a missing registry entry or an item
                    // name valueOf rejects, is caught and returns null.
                    return Outcome_Income.valueOf(e.getEnumItemName());
                }
            }

            return null;
        } catch (Exception ex) {
            return null;
        }
	}
}
