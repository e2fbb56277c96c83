/*
 * Add dialog for goods that keeps the mnemonic code field in step with the goods name and checks
 * unit names and rates before saving. After the first save it adds a tab for the goods' processing
 * ingredients. saveBean feeds the tab-switch check in the default dialog: a null result sends the
 * user back to the attribute tab. A saved bean instead reaches setBeanInstane, which builds or
 * rebinds the ingredient tab.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.ParaForInput.ParaForInputString;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.Goods;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.awt.Window;
import java.math.BigDecimal;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class AddGoodsDlg extends AddBeanDefaultDlg {
	public AddGoodsDlg(){		
	}
	
	public AddGoodsDlg(Window owner){
		super(owner);
	}
	
	public void init(){
		logger.trace("enter");
		super.init();
		
		for(int i=0; i < getAttrPanel().selfAttrs.size(); i ++){
			Attr attr = getAttrPanel().selfAttrs.get(i);
			if (attr.getName().equals("GoodsName")){
				// Inputs are found by position, since the index in selfAttrs matches the index in
				// parasForInput.
				GoodsNamePara = (ParaForInputString)getAttrPanel().parasForInput.get(i);
			}
			else if (attr.getName().equals("HphoneticCode")){
				HphoneticCodePara = (ParaForInputString)getAttrPanel().parasForInput.get(i);
			}
		}

		if(null==GoodsNamePara || null==HphoneticCodePara){
			logger.error("Can not find attr that named GoodsName or HphoneticCode");	
			return;
		}
		
		tfInHphoneticCode = (JTextField)HphoneticCodePara.getComponent();
		tfInGoodsName = (JTextField)GoodsNamePara.getComponent();
		
		Document  dt = tfInGoodsName.getDocument();
		
		// Every insert, removal or change in the name rewrites the code field from the name's
		// first letters, replacing anything typed there by hand.
		dt.addDocumentListener(new DocumentListener(){
			@Override
			public void removeUpdate(DocumentEvent e) {
				String str = PopDlgBase.converterToFirstSpell(tfInGoodsName.getText());
				tfInHphoneticCode.setText(str);
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				String str = PopDlgBase.converterToFirstSpell(tfInGoodsName.getText());
				tfInHphoneticCode.setText(str);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				String str = PopDlgBase.converterToFirstSpell(tfInGoodsName.getText());
				tfInHphoneticCode.setText(str);
			}

		});
	}
	
	
	public void setBeanInstane(Object beanInstane){
		super.setBeanInstane(beanInstane);
		
		// The ingredient tab is created once, on the first bean set; later calls only rebind it to
		// the new bean and reload it.
		if(wuPingPane == null){
			wuPingPane = new GoodsPeiLiaoPanel(getIwd(),getMessageSource());
			wuPingPane.setBean((Goods)getBeanInstane());
			wuPingPane.setOperLister(operListener);
			tabPanel.addTab(getMessage("ModGoodsDlg.JiaGongPeiLiao"),wuPingPane.getContentPanel());
		}
		wuPingPane.setBean((Goods)beanInstane);
		wuPingPane.reflash();
		wuPingPane.setBtnStatus(false);
	}	
	
    /*
     * 合法性校验
     */
    public static String valid(Goods gd){
    	// Returns the first broken rule as a message, or SUCCESS. A present big or small unit
    	// needs a rate above zero; compareTo(ZERO) != 1 catches zero and negative rates, so a big
    	// unit with rate 0 fails. The small and big unit names must also differ from the base unit
    	// and from each other.
    	SpringMessageSourceSupport ms = SpringContextAdapter.getInstance().getMessageSource();
    	
		if(!GlobalFunctions.isNull(gd.getDaDanWei())){    		
			if(gd.getBigUnitRate().compareTo(BigDecimal.ZERO)!=1){				
				return ms.getMessage("ModBeanBaseDlg.BigUnitRate");
			}
		}
		
		if(!GlobalFunctions.isNull(gd.getXiaoDanWei())){
			if(gd.getSmallUnitRate().compareTo(BigDecimal.ZERO)!=1){				
				return ms.getMessage("ModBeanBaseDlg.SmallUnitRate");
			}
		}
		
		if(!GlobalFunctions.isNull(gd.getXiaoDanWei())){
			if(gd.getXiaoDanWei().equals(gd.getJiBenDanWei())||gd.getXiaoDanWei().equals(gd.getDaDanWei())){
				return ms.getMessage("ModBeanBaseDlg.SameSmallUnitName");
			}
		}
		
		if(!GlobalFunctions.isNull(gd.getDaDanWei())){
			if(gd.getDaDanWei().equals(gd.getJiBenDanWei())||gd.getDaDanWei().equals(gd.getXiaoDanWei())){
				return ms.getMessage("ModBeanBaseDlg.SameBigUnitName");
			}
		}
		return ActionBase.SUCCESS;
    }

    
    protected Object saveBean(){
    	// Marks the panel as adding before the inputs are copied into the bean.
    	getAttrPanel().setStatus(PanelForAttr.PanelStatus.ForAdd);
    	
    	if (!getAttrPanel().updateBean()){
    		return null;    		
    	}
		   	
    	Object curBean = getAttrPanel().getBean();
    	
    	Goods gd = (Goods)curBean;

        String ret = valid(gd);
        // On a pass, valid returns the SUCCESS constant itself, which this identity check matches.
        if(ret!=ActionBase.SUCCESS){
        	JOptionPane.showMessageDialog(getOwner(),ret);
        	// A null result makes the tab-switch check return to the attribute tab.
        	return null;
		}
    	
		return super.saveBean();
    }
	
    
	//物品页面
	private GoodsPeiLiaoPanel wuPingPane;
	
	//助记码和商品名称输入框，下面是存储或获取助记码和商品名称的值。
	private ParaForInputString GoodsNamePara = null;
	private ParaForInputString HphoneticCodePara = null;
	/**
	 * Text fields of the code and name inputs, read and written by the name listener.
	 */
	JTextField tfInHphoneticCode,tfInGoodsName;
}
