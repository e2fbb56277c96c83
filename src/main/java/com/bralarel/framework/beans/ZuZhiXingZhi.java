/*
 * Maps the eight organization-type constants to and from display names held in an IWD instance.
 * Both methods fetch the EnumDef list stored under the key "ZuZhiXingZhi" and compare each entry
 * with the constant name or the display name. When nothing matches, both return null.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum ZuZhiXingZhi {
    ZBJG,				//总部机构
    BJGCK,			//北京管仓库
    PSZX,				//配送中心
    FGS,				//分公司
    MDFD,				//门店
    JMS,				//加盟商
    LYD,				//旅游点
    QTJG;				//其他机构

    /**
     * 转换为字符串
     *
     * @param item 内容
     * @param iwdForTransform iwdForTransform
     * @return String
     */
    public static String convertToString(ZuZhiXingZhi item, IWD iwdForTransform){
        if(item==null){
            return null;
        }
        // Each entry is matched by its enum item name against the constant's name; the first match
        // wins, so with duplicates the earlier display name is returned.
        Vector<EnumDef> enumDefs = iwdForTransform.getEnumNameToItems().get(ZuZhiXingZhi.class.getSimpleName());
        for (EnumDef def : enumDefs) {
            if(def.getEnumItemName().equals(item.toString())){
                return def.getDspName();
            }
        }
        return null;
    }

    /**
     * 转换为枚举类型
     *
     * @param dspName 显示名称
     * @param iwdForTransform iwdForTransform
     * @return ZuZhiXingZhi
     */
    public static ZuZhiXingZhi convertFromString(String dspName, IWD iwdForTransform){
        // Any exception here yields null instead of propagating: a null dspName, no list under
        // this enum's key, or an item name that valueOf cannot resolve.
        try{
            Vector<EnumDef> enumDefs = iwdForTransform.getEnumNameToItems().get(ZuZhiXingZhi.class.getSimpleName());
            for (EnumDef def : enumDefs) {
                if(dspName.equals(def.getDspName())){
                    return valueOf(def.getEnumItemName());
                }
            }
        }catch(Exception ex){
            // 无法转换时返回null
        }
        return null;
    }
}
