/*
 * Lists SMS message kinds and converts them to and from display names that IWD registers under the
 * key SmsMsgType.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum SmsMsgType {
    SaveTips,        ///储值提醒
    ConsumTips,      ///消费提醒
    UndoConsumTips,  ///退货提醒
    ExchangeTips,    ///兑换提醒
    BookSuccTips,    ///预约成功提醒
    BookOverTimeTips,///预约过期提醒
    BirthdanTips,    ///生日祝福   
    MemberCreateTips,///会员注册提醒
    MemberUpdateTips,///会员信息变化提醒
    BossReport,      ///老板报表
    Manual,          ///手动发送
    QueueTips,       //排队提醒
    GZXF,
    GZHKDX;

    /**
     * Looks up the entry whose item name equals this constant's name and returns its display name;
     * a null type or no matching entry returns null.
     */
    public static String convertToString(SmsMsgType type, IWD iwd){
        if (type == null)
            return null;

        Vector<EnumDef> enums = iwd.getEnumNameToItems().get("SmsMsgType");
        for (EnumDef e : enums) {
            if (e.getEnumItemName().equals(type.toString())) {
                return e.getDspName();
            }
        }

        return null;
    }

    /**
     * Matches display names exactly and case-sensitively, then maps the entry's item name back
     * through valueOf; no match or any exception returns null.
     */
    public static SmsMsgType convertFromString(String typestr, IWD iwd){
        try {
            Vector<EnumDef> enums = iwd.getEnumNameToItems().get("SmsMsgType");
            for (EnumDef e : enums) {
                if (typestr.equals(e.getDspName())) {
                    return SmsMsgType.valueOf(e.getEnumItemName());
                }
            }

            return null;
        } catch (Exception ex) {
            return null;
        }
    }
}
