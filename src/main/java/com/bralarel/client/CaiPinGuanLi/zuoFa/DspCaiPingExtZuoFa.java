/*
 * Shows four cooking-method editors (general, big category, small category, dish) as tabs inside a
 * dialog sized to the largest usable screen area. init must run first: under the HOTEL_EASY model
 * it hides the BuMen attribute of the CaiPingZuoFaExt object, then builds each Ext panel, keeps it
 * in a field and places the tabs in contentPanel. reflash overrides the base method and also runs
 * on every tab switch, and it refreshes only the panel of the selected tab, so a tab's data is
 * reloaded when the user moves to it.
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
 *					菜品(扩展)做法
 *
 *======================================================================================
 */
public class DspCaiPingExtZuoFa extends FunctionItemBase {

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
		// Uses the usable screen size reported by CommonFunc instead of a fixed size, so the four
		// tabbed editors get the whole screen.
		return CommonFunc.getScreenMaxValidSize();
	}

	@Override
	public String getQXKey() {
		// Permission key; it is the same string that DspCaiPingZuoFa returns.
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
	private TongYongZuoFaExtPanel tongYongZuoFaPanel;

	/**
	 * 大类做法 Panel
	 */
	private DaLeiExtZuoFaPanel daLeiZuoFaPanel;

	/**
	 * 小类做法 Panel
	 */
	private XiaoLeiExtZuoFaPanel xiaoLeiZuoFaPanel;

	/**
	 * 菜品做法 Panel
	 */
	private CaiPingExtZuoFaPanel caiPingZuoFaPanel;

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
	public DspCaiPingExtZuoFa() {
	}

	//##########################################
	//##                    public Methods
	//##########################################
	/**
	 * 初期化
	 */
	public void init() {
		// The BuMen attribute is hidden before any of the tab panels below is constructed; for
		// other app models it is left as it is.
		if (appModel == AppModel.HOTEL_EASY) {
			Obj o = IWD.getInstance().getObjByName("CaiPingZuoFaExt");
			o.getAttrByName("BuMen").setVisible(false);
		}

		// The order of these addTab calls fixes the indices 0 to 3 that reflash switches on, so
		// moving a tab means moving its switch case too. Each crt method is evaluated before its
		// addTab, so the matching panel field is already set when the tab appears.
		tabPanel = new JTabbedPane();
		tabPanel.addTab(String.format(tabFormat,getMessage("DspCaiPingZuoFa.tongYongZuoFa")), crtTongYongZuoFaPanel());		//通用做法
		tabPanel.addTab(String.format(tabFormat,getMessage("DspCaiPingZuoFa.daLeiZuoFa")), crtDaLeiZuoFaPanel());			//大类做法
		tabPanel.addTab(String.format(tabFormat,getMessage("DspCaiPingZuoFa.xiaoLeiZuoFa")), crtXiaoLeiZuoFaPanel());		//小类做法
		tabPanel.addTab(String.format(tabFormat,getMessage("DspCaiPingZuoFa.caiPingZuoFa")), crtCaiPingZuoFaPanel());		//菜品做法
		// Every change of the selected tab, whether made by the user or in code, refreshes the
		// newly selected panel.
		tabPanel.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				reflash();
			}
		});

		// The tabs fill the centre of the inherited contentPanel.
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(tabPanel, BorderLayout.CENTER);
	}

	/**
	 * 刷新
	 */
	@Override
	public void reflash() {
		// tabPanel is assigned only in init, so calling reflash before init throws
		// NullPointerException. getSelectedIndex returns -1 when no tab is selected, which falls
		// to default and refreshes nothing.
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
		// Each crt method passes this function item to the new panel's constructor, stores the
		// panel in its field for reflash and returns it for addTab.
		tongYongZuoFaPanel = new TongYongZuoFaExtPanel(this);

		return tongYongZuoFaPanel;
	}

	/**
	 * 大类菜品做法
	 */
	private JPanel crtDaLeiZuoFaPanel() {
		daLeiZuoFaPanel = new DaLeiExtZuoFaPanel(this);

		return daLeiZuoFaPanel;
	}

	/**
	 * 小类菜品做法
	 */
	private JPanel crtXiaoLeiZuoFaPanel() {
		xiaoLeiZuoFaPanel = new XiaoLeiExtZuoFaPanel(this);

		return xiaoLeiZuoFaPanel;
	}

	/**
	 * 菜品做法
	 */
	private JPanel crtCaiPingZuoFaPanel() {
		caiPingZuoFaPanel = new CaiPingExtZuoFaPanel(this);

		return caiPingZuoFaPanel;
	}

	//做法代码
	public enum ZfType {
		/**
		 * Declared in the same order as the four tabs: TY general, DL big category, XL small
		 * category, CP dish.
		 */
		TY  //通用做法
		, DL  //大类做法
		, XL  //小类做法
		, CP  //菜品做法
	}

	/**
	 * HTML tab title in which the %s message text is centred in a paragraph of width 100, so every
	 * tab label gets the same set width. As a field initializer it is already set during
	 * construction, before init formats the titles.
	 */
	private String tabFormat = "<html><body><p align=\"center\" width='100'>%s</p></body></html>";

}
