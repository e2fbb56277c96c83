/*
 * Lists device kinds and converts each constant to and from its display name, using the enum items
 * that IWD stores under the key "WLDevType". It matches on item name in one direction and on
 * display name in the other.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum WLDevType
{
  PC,
  AndroidPhone,
  SelfOrder,
  AndroidPad,
  Ipad,
  OrderPo,
  ;

  public static String convertToString(WLDevType wLDevType, IWD iwd)
  {
    if (wLDevType == null)
    {
      return null;
    }
    // Requires iwd to hold a list under this key; if get returns null, the loop throws
    // NullPointerException, which is not caught here.
    Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("WLDevType");

    for (EnumDef e : enumItems)
    {
      if (e.getEnumItemName().equals(wLDevType.toString()))
      {
        return e.getDspName();
      }
    }
    return null;
  }

  public static WLDevType convertFromString(String str, IWD iwd)
  {
    try
    {
      Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("WLDevType");

      for (EnumDef e : enumItems)
      {
        if (str.equals(e.getDspName()))
        {
          return valueOf(e.getEnumItemName());
        }
      }
    } catch (Exception e)
    {
      // A null str, a missing item list, or an item name with no matching constant (valueOf
      // throws) all end here as null.
      return null;
    }
    return null;
  }
}
