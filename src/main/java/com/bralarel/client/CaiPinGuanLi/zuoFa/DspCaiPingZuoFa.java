/*
 * Builds the standard cooking-method screen: four tabs (general, big category, small category,
 * dish) in a dialog that fills the usable screen. init must come first: under HOTEL_EASY it hides
 * BuMen on the CaiPingZuoFa object, then creates the four non-Ext panels, remembers each in a
 * field and places the tab pane in contentPanel. reflash, an override of the base method that is
 * also fired on each tab change, reloads just the currently selected panel.
 */
package com.bralarel.client.CaiPinGuanLi.zuoFa;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *======================================================================================
 *
 *					菜品做法
 *
 *======================================================================================
 */
public class DspCaiPingZuoFa extends FunctionItemBase {

	//######################################################################################
	//##
	//##                            实现接口成员
	//##
	//######################################################################################
	/******************************************************
	 * @see com.bralarel.client.guiFramework.FunctionItemBase#getOwnerDialogSize()
	 */
	@Override
	protected Dimension getOwnerDialogSize() {
		// The owner dialog takes the maximum usable screen size from CommonFunc rather than a
		// fixed size.
		return CommonFunc.getScreenMaxValidSize();
	}

	@Override
	public String getQXKey() {
		// Permission key, identical to the one DspCaiPingExtZuoFa returns.
		return "caiPingGianLi";
	}

	//######################################################################################
	//######################################################################################
	//												Member Field
	//######################################################################################
	//######################################################################################
	//##############################
	//##                          私有成员
	//##############################
	/**
	 * 通用做法 Panel
	 */
	private TongYongZuoFaPanel tongYongZuoFaPanel;

	/**
	 * 大类做法 Panel
	 */
	private DaLeiZuoFaPanel daLeiZuoFaPanel;

	/**
	 * 小类做法 Panel
	 */
	private XiaoLeiZuoFaPanel xiaoLeiZuoFaPanel;

	/**
	 * 菜品做法 Panel
	 */
	private CaiPingZuoFaPanel caiPingZuoFaPanel;

	/**
	 * Tab 布局用 Panel
	 */
	private JTabbedPane tabPanel;

	//######################################################################################
	//######################################################################################
	//											Method Definition
	//######################################################################################
	//######################################################################################
	//##########################################
	//##                    const Methods
	//##########################################
	/**
	 * コンストラクタ
	 */
	public DspCaiPingZuoFa() {
	}

	//##########################################
	//##                    public Methods
	//##########################################
	/**
	 * 初期化
	 */
	public void init() {
		// Only the HOTEL_EASY model hides the BuMen attribute, and it does so before the tab
		// panels are built.
		if (appModel == AppModel.HOTEL_EASY) {
			Obj o = IWD.getInstance().getObjByName("CaiPingZuoFa");
			o.getAttrByName("BuMen").setVisible(false);
		}

		// Tab indices 0 to 3 follow the order of these calls and must match the cases in reflash.
		// Each crt method runs as an argument before addTab, so its panel field is set by the time
		// the tab exists.
		tabPanel = new JTabbedPane();
		tabPanel.addTab(String.format(tabFormat,getMessage("DspCaiPingZuoFa.tongYongZuoFa")), crtTongYongZuoFaPanel());		//通用做法
		tabPanel.addTab(String.format(tabFormat,getMessage("DspCaiPingZuoFa.daLeiZuoFa")), crtDaLeiZuoFaPanel());			//大类做法
		tabPanel.addTab(String.format(tabFormat,getMessage("DspCaiPingZuoFa.xiaoLeiZuoFa")), crtXiaoLeiZuoFaPanel());		//小类做法
		tabPanel.addTab(String.format(tabFormat,getMessage("DspCaiPingZuoFa.caiPingZuoFa")), crtCaiPingZuoFaPanel());		//菜品做法
		// Any selection change, from a user click or from code, triggers a refresh of the tab that
		// became selected.
		tabPanel.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				reflash();
			}
		});

		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(tabPanel, BorderLayout.CENTER);
	}

	/**
	 * 刷新
	 */
	@Override
	public void reflash() {
		// The result depends on init having set tabPanel; before that this throws
		// NullPointerException. With no tab selected the index is -1, the default case, and no
		// panel is refreshed.
		int idx = tabPanel.getSelectedIndex();
		switch(idx) {
		case 0: tongYongZuoFaPanel.reflash(); break;
		case 1: daLeiZuoFaPanel.reflash(); break;
		case 2: xiaoLeiZuoFaPanel.reflash(); break;
		case 3: caiPingZuoFaPanel.reflash(); break;
		default: break;
		}
	}

	/**
	 * 通用做法
	 */
	private JPanel crtTongYongZuoFaPanel() {
		// The panel gets this function item in its constructor; the field keeps it for reflash,
		// and the return value goes straight to addTab.
		tongYongZuoFaPanel = new TongYongZuoFaPanel(this);

		return tongYongZuoFaPanel;
	}

	/**
	 * 大类菜品做法
	 */
	private JPanel crtDaLeiZuoFaPanel() {
		daLeiZuoFaPanel = new DaLeiZuoFaPanel(this);

		return daLeiZuoFaPanel;
	}

	/**
	 * 小类菜品做法
	 */
	private JPanel crtXiaoLeiZuoFaPanel() {
		xiaoLeiZuoFaPanel = new XiaoLeiZuoFaPanel(this);

		return xiaoLeiZuoFaPanel;
	}

	/**
	 * 菜品做法
	 */
	private JPanel crtCaiPingZuoFaPanel() {
		caiPingZuoFaPanel = new CaiPingZuoFaPanel(this);

		return caiPingZuoFaPanel;
	}

	//做法代码
	public enum ZfType {
		/**
		 * Constants follow the tab order: TY general, DL big category, XL small category, CP dish.
		 */
		TY  //通用做法
		, DL  //大类做法
		, XL  //小类做法
		, CP  //菜品做法
	}

	/**
	 * Wraps each tab title in HTML, centring the text in a paragraph of width 100 so all tabs get
	 * the same label width. The field is initialised at construction, ahead of init.
	 */
	private String tabFormat = "<html><body><p align=\"center\" width='100'>%s</p></body></html>";

}
