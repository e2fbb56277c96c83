package com.bralarel.client.CaiPinGuanLi;

import com.bralarel.client.ComCompent.AddBeanBaseDlg;
import com.bralarel.client.ComCompent.PanelForAttr;

import java.awt.Window;

import javax.swing.JPanel;

/**
 * The add dialog of the HQ special-price schemes (DspNM_FoodSpcPriceEx): the modify dialog
 * ModNM_FoodSpcPriceExDlg in add mode, closing after a successful save. New beans (with defaults,
 * cloned, next logic ID) are made as AddBeanBaseDlg makes them.
 */
public class AddNM_FoodSpcPriceExDlg extends ModNM_FoodSpcPriceExDlg {
	public AddNM_FoodSpcPriceExDlg() {
		super();
	}

	public AddNM_FoodSpcPriceExDlg(Window frame) {
		super(frame);
	}

	public static AddNM_FoodSpcPriceExDlg getDlgByBeanName(String beanName, Window frame) {
		return frame != null ? new AddNM_FoodSpcPriceExDlg(frame) : new AddNM_FoodSpcPriceExDlg();
	}

	@Override
	public void init() {
		super.init();
		setTitle(getMessageSource().getMessage("AddBeanBaseDlg.title", new String[] { obj.getDspName() }));
	}

	@Override
	protected JPanel createAttrPanel() {
		if (getAttrPanel() == null)
			setAttrPanel(new PanelForAttr(this));
		getAttrPanel().setIwd(getIwd());
		getAttrPanel().setMessageSource(getMessageSource());
		getAttrPanel().setSessionFactory(getSessionFactory());
		setShowAttrsInAttrPanel();
		getAttrPanel().setStatus(PanelForAttr.PanelStatus.ForAdd);
		getAttrPanel().init();
		return getAttrPanel();
	}

	/** Saves as the modify dialog does; closes when the bean was stored. */
	@Override
	protected void commit() {
		super.commit();
		if (isVisible() && !getAttrPanel().getDataHasChange()) {
			setVisible(false);
			dispose();
		}
	}

	public Object createABeanInstanceWithDefault() {
		return getBeanMaker().createABeanInstanceWithDefault();
	}

	public Object createABeanInstanceWithClone(Object src) {
		return getBeanMaker().createABeanInstanceWithClone(src);
	}

	public Object createIncreaseValue(Object value) {
		return getBeanMaker().createIncreaseValue(value);
	}

	private AddBeanBaseDlg getBeanMaker() {
		if (beanMaker == null) {
			beanMaker = new AddBeanBaseDlg();
			beanMaker.setObj(obj);
		}
		return beanMaker;
	}

	private AddBeanBaseDlg beanMaker;
}
