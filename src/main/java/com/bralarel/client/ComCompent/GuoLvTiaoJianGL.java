/*
 * Static lookup of filter operators and the relations that join filters. A static initializer
 * fills six shared Vectors of GuoLvTiaoJian, each entry a display name plus an operator symbol
 * such as "=", "<" or "like", and one Vector of GuoLvGuanXi holding "and" and "or". getGLTJ picks
 * one operator list from an Attr's type and data type. Every getter returns the same static Vector
 * instance, so a change made through one caller is seen by all later callers.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.framework.iwd.Attr;

import java.util.Vector;

//包含了各种过滤条件和过滤关系
public class GuoLvTiaoJianGL {
    /**
     * One selectable operator: the text shown to the user and the symbol placed in the filter. The
     * constructor is package-private, so only code in this package can create entries.
     */
    public static class GuoLvTiaoJian {
        GuoLvTiaoJian(String dspName,String symbol){
            this.dspName = dspName;
            this.symbol = symbol;
        }

        public void setDspName(String dspName) {
            this.dspName = dspName;
        }

        public String getDspName() {
            return dspName;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public String getSymbol() {
            return symbol;
        }

        private String dspName;
        private String symbol;
    }

    /**
     * Same shape as GuoLvTiaoJian, but for the relation that joins two conditions rather than for
     * a comparison.
     */
    public static class GuoLvGuanXi {
        GuoLvGuanXi(String dspName,String symbol){
            this.dspName = dspName;
            this.symbol = symbol;
        }

        public void setDspName(String dspName) {
            this.dspName = dspName;
        }

        public String getDspName() {
            return dspName;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public String getSymbol() {
            return symbol;
        }

        private String dspName;
        private String symbol;
    }

    /**
     * Filled once when the class loads and never rebuilt; the numeric list has five entries,
     * character two, date three, and enum, boolean and related-object one each ("=").
     */
    private static Vector<GuoLvTiaoJian> shuZiGLTJ = new Vector<>();
    private static Vector<GuoLvTiaoJian> ziFuGLTJ = new Vector<>();
    private static Vector<GuoLvTiaoJian> meiJiGLTJ = new Vector<>();
    private static Vector<GuoLvTiaoJian> buEGLTJ = new Vector<>();
    private static Vector<GuoLvTiaoJian> riQiGLTJ = new Vector<>();
    private static Vector<GuoLvTiaoJian> duiXiangGLTJ = new Vector<>();
    private static Vector<GuoLvGuanXi> guoLvGuanXis = new Vector<>();

    static {
        //数字过滤条件
        shuZiGLTJ.add(new GuoLvTiaoJian("等于","="));
        shuZiGLTJ.add(new GuoLvTiaoJian("小于","<"));
        shuZiGLTJ.add(new GuoLvTiaoJian("大于",">"));
        shuZiGLTJ.add(new GuoLvTiaoJian("小于或等于","<="));
        shuZiGLTJ.add(new GuoLvTiaoJian("大于或等于",">="));

        //字符过滤条件
        ziFuGLTJ.add(new GuoLvTiaoJian("等于","="));
        // "like" is the only non-comparison symbol; it is offered only for the character-type
        // list.
        ziFuGLTJ.add(new GuoLvTiaoJian("包含","like"));

        //枚举过滤条件
        meiJiGLTJ.add(new GuoLvTiaoJian("等于","="));

        //布尔过滤条件
        buEGLTJ.add(new GuoLvTiaoJian("等于","="));

        //日期过滤条件
        riQiGLTJ.add(new GuoLvTiaoJian("等于","="));
        riQiGLTJ.add(new GuoLvTiaoJian("之前","<"));
        riQiGLTJ.add(new GuoLvTiaoJian("之后",">"));

        //相关对象过滤条件
        duiXiangGLTJ.add(new GuoLvTiaoJian("等于","="));


        //过滤关系
        getGuoLvGuanXis().add(new GuoLvGuanXi("并且","and"));

        getGuoLvGuanXis().add(new GuoLvGuanXi("或者","or"));
    }

    /**
     * The related-object check comes first, so such an attribute gets the single "=" list whatever
     * its data type. Otherwise, for example, INT and DOUBLE share the five numeric operators; IP,
     * ID, PWD and STRING get "=" and "like"; DATE and TIME share "=", "<", ">". Any other data
     * type returns null, so callers must handle null.
     */
    public static Vector<GuoLvTiaoJian> getGLTJ(Attr attr) {
        if (attr.getType() == Attr.AttrType.relatedObj) {
            return duiXiangGLTJ;
        } else {
            switch (attr.getDataType()) {
            case BOOLEAN:
                return buEGLTJ;
            case DATE:
                return riQiGLTJ;
            case DOUBLE:
                return shuZiGLTJ;
            case ENUM:
                return meiJiGLTJ;
            case INT:
                return shuZiGLTJ;
            case IP:
                return ziFuGLTJ;
            case ID:
                return ziFuGLTJ;
            case TIME:
                return riQiGLTJ;
            case PWD:
                return ziFuGLTJ;
            case STRING:
                return ziFuGLTJ;
            default:
        		return null;
            }
        }
    }

	public static Vector<GuoLvGuanXi> getGuoLvGuanXis() {
		return guoLvGuanXis;
	}
}
