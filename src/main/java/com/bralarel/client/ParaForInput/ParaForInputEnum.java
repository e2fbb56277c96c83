/*
 * Fixed-choice field whose data scope names an enum, such as "Enum(ShopType)". createComponent
 * looks up that enum's items in the IWD and fills a non-editable combo with an empty entry
 * followed by the item display names. getValue and setValue convert between a display name and a
 * value through SpEL calls on the enum class of the same name. Those methods and the others use
 * comboBox and enumItems, so createComponent must have succeeded before they are called.
 */
package com.bralarel.client.ParaForInput;

import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.EnumDef;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

/**
 * Combo box listing the display names of the enum named in the field's data scope. Values are
 * converted by static methods of the same-named class in com.bralarel.framework.beans.
 */
public class ParaForInputEnum extends ParaForInputBase {

    /* 枚举项 */
    private Vector<EnumDef> enumItems;
    /**
     * A single parser is reused for every conversion this field performs.
     */
    private ExpressionParser parser = new SpelExpressionParser();

    public ParaForInputEnum(Attr attr) {
        super(attr);
    }

    // 设置参数对象是否可用的方法
    @Override
    public void setEnabled(Boolean bl) {
        comboBox.setEnabled(bl);
    }

    /* 创建组件功能的支持 */
    @Override
    public JComponent createComponent() {
        // 选择框中显示枚举的所有项
        comboBox = new JComboBox();

        // 从数据范围中解析枚举名，如 Enum(ShopType)
        Pattern pt = Pattern.compile("Enum\\((\\w+)\\)");
        // find() matches anywhere in the scope, and group 1 is the word inside the parentheses.
        // For "Enum(ShopType)" that word is "ShopType"; a scope without this pattern returns null.
        Matcher m = pt.matcher(getAttr().getDataScope());
        if (m.find()) {
            String enumName = m.group(1);
            // A null result means the IWD defines no enum with this name.
            enumItems = getIwd().getEnumNameToItems().get(enumName);
            if (enumItems == null) {
                logger.error("There is not any enum named " + enumName);
                return null;
            }

            // The leading null entry is how the combo represents no value, and cleanData selects
            // it.
            comboBox.addItem(null);
            for (int i = 0; i < enumItems.size(); i++) {
                EnumDef e = enumItems.get(i);
            	//特殊处理基站枚举，不包含PX
            	if (e.getEnumName().equals("BaseStationType")){
            		if (e.getEnumItemName().equals("PX")) continue;
            	}  
                //特殊处理，不包含OPOS_USB
                if (e.getEnumName().equals("PrinterType")){
                	if (e.getEnumItemName().equals("OPOS_USB")) continue;
                } 
                //特殊处理，不包含ZBJG
                if (e.getEnumName().equals("ZuZhiXingZhi")){
                	if (e.getEnumItemName().equals("ZBJG")) continue;
                } 

                comboBox.addItem(e.getDspName());

            }

            // Because the combo is not editable, the selection is always one of the added display
            // names or null.
            comboBox.setEditable(false);
            return comboBox;
        } else {
            logger.error("The scope of " + getAttr().getName() + " is not correct");
            return null;
        }
    }

    /* 对获取输入框焦点的支持 */
    @Override
    public void requestFocus() {
        comboBox.requestFocus();
    }

    @Override
    public Object getValue() {
        // The enum name comes from the first item, so enumItems must be non-empty. For example,
        // "ShopType" loads com.bralarel.framework.beans.ShopType.
        String enumName = enumItems.get(0).getEnumName();
        StandardEvaluationContext ctx = new StandardEvaluationContext();
        try {
            // The root object is a Class, so convertFromString in the expression is resolved as a
            // static method of that class. The class is loaded before the selection is checked, so
            // a missing class returns null even when nothing is selected.
            ctx.setRootObject(Class.forName("com.bralarel.framework.beans." + enumName));
        } catch (ClassNotFoundException e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
            return null;
        }
        Object dspName = comboBox.getSelectedItem();
        // The empty entry returns null without calling the converter.
        if (null == dspName) {
            return null;
        }

        ctx.setVariable("iwd", iwd);
        ctx.setVariable("dspName", dspName);
        // TemplateParserContext evaluates only the part inside "#{...}". #dspName and #iwd refer
        // to the variables set just above.
        Expression exp = parser.parseExpression(String.format("#{convertFromString(#dspName,#iwd)}"),
                new TemplateParserContext());

        // 返回枚举对象
        return exp.getValue(ctx);

    }


    @Override
    public void setValue(Object value) {
        String enumName = enumItems.get(0).getEnumName();
        StandardEvaluationContext ctx = new StandardEvaluationContext();
        try {
            ctx.setRootObject(Class.forName("com.bralarel.framework.beans." + enumName));
        } catch (ClassNotFoundException e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
            return;
        }
        ctx.setVariable("iwd", iwd);
        ctx.setVariable("value", value);
        Expression exp = parser.parseExpression(String.format("#{convertToString(#value,#iwd)}"),
                new TemplateParserContext());
        // The converted value is read as a String so that it matches the display names stored in
        // the combo.
        String dspName = exp.getValue(ctx, String.class);

        // For a non-editable JComboBox, a string that is not in the list leaves the current
        // selection unchanged.
        comboBox.setSelectedItem(dspName);

    }

    @Override
    public void cleanData() {
        // Selecting null picks the empty first entry.
        comboBox.setSelectedItem(null);
    }

    @Override
    public JComponent getComponent() {
        return comboBox;
    }

    private JComboBox comboBox;

}
