/*
 * Combo-box editor for an attribute whose data scope names an enum in the form Enum(Name).
 * createComponent looks up that enum's items in iwd and lists their display names after a leading
 * null entry; for three named enums it leaves out one item each. getValue and setValue convert
 * between the display name and the stored value. They do this by calling convertFromString or
 * convertToString through SpEL, with the class com.bralarel.framework.beans.<EnumName> as the root
 * object and iwd passed as an argument.
 */
package com.bralarel.qtyy.util;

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

public class ParaForInputEnum extends ParaForInputBase {

	public ParaForInputEnum(Attr attr) {
		super(attr);
	}


	@Override
	public void setEnabled(Boolean enabled) {
		comboBox.setEnabled(enabled);
	}

	@Override
	public JComponent createComponent() {
		// A new combo box is created on every call and replaces the one in the field.
		comboBox = new JComboBox();
		
		// Example: the data scope "Enum(PrinterType)" gives "PrinterType". find() is used, so text
		// may come before or after the pattern.
		Pattern pt = Pattern.compile("Enum\\((\\w+)\\)");
		Matcher m = pt.matcher(getAttr().getDataScope());
		
		if(m.find()){
			String enumName = m.group(1);
			
			enumItems = getIwd().getEnumNameToItems().get(enumName);
			// When the enum is unknown the method returns null, and the field keeps an empty combo
			// box.
			if(enumItems ==null){
				logger.error("There is not any enum named " + enumName);
				return null;
			}
			
			// The leading null entry means no value is chosen; cleanData selects it and getValue
			// then returns null.
			comboBox.addItem(null);
			for(int i=0;i<enumItems.size();i++){
				EnumDef e = enumItems.get(i);
				
				// For these three enums one item each (PX, OPOS_USB, ZBJG) is kept out of the
				// list.
				if(e.getEnumName().equals("BaseStationType")){
					if(!e.getEnumItemName().equals("PX"))
						comboBox.addItem(e.getDspName());
				}else if(e.getEnumName().equals("PrinterType")){
					if(!e.getEnumItemName().equals("OPOS_USB"))
						comboBox.addItem(e.getDspName());
				}else if(e.getEnumName().equals("ZuZhiXingZhi")){
					if(!e.getEnumItemName().equals("ZBJG"))
						comboBox.addItem(e.getDspName());
				}else{
					comboBox.addItem(e.getDspName());
				}
			}
			
			comboBox.setEditable(false);
			
			return comboBox;
		}else{
			logger.error("The scope of " + getAttr().getName() + " is not correct");
			return null;
		}
		
	}

	@Override
	public void requestFocus() {
		comboBox.requestFocus();
	}

	@Override
	public Object getValue() {
		// The enum class is found by the name of the first item. The enum therefore needs at least
		// one item and a class of that name in com.bralarel.framework.beans.
		String enumName = enumItems.get(0).getEnumName();
		
    	StandardEvaluationContext ctx = new StandardEvaluationContext();
    	try {
			ctx.setRootObject(Class.forName("com.bralarel.framework.beans."+enumName));
		} catch (ClassNotFoundException e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return null;
		}
    	
    	// The class lookup runs before this check, so a null selection still needs the enum class
    	// to exist.
    	Object dspName = comboBox.getSelectedItem();
    	if(null == dspName)
    		return null;

    	
    	ctx.setVariable("iwd", iwd);
    	ctx.setVariable("dspName", dspName);
    	
    	// With a template parser context the text inside #{...} is read as one expression; the
    	// method is found on the root class and gets the display name and iwd.
    	Expression exp = parser.parseExpression(String.format("#{convertFromString(#dspName,#iwd)}"),
    			new TemplateParserContext());
    	
    	return exp.getValue(ctx);
	}

	@Override
	public void setValue(Object obj) {
		String enumName = enumItems.get(0).getEnumName();
		
		StandardEvaluationContext ctx = new StandardEvaluationContext();
    	try {
			ctx.setRootObject(Class.forName("com.bralarel.framework.beans."+enumName));
		} catch (ClassNotFoundException e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return ;
		}
    	
    	ctx.setVariable("iwd", iwd);
    	ctx.setVariable("value", obj);
    	
    	Expression exp = parser.parseExpression(String.format("#{convertToString(#value,#iwd)}"),
    			new TemplateParserContext());
    	
    	// A display name that is not in the list leaves the current selection unchanged, because
    	// the combo box is not editable.
    	String dspName = exp.getValue(ctx,String.class);

		comboBox.setSelectedItem(dspName);
	}

	@Override
	public void cleanData() {
		comboBox.setSelectedItem(null);
	}

	@Override
	public JComponent getComponent() {
		return comboBox;
	}

	private ExpressionParser parser = new SpelExpressionParser();
	private JComboBox comboBox;
	private Vector<EnumDef> enumItems;
}
