/*
 * Wraps a single settings sub-panel of FoodXLAttrSettingPanel in a modal dialog owned by the main
 * frame. The title text, the window icon and the close action all come from the owning BillReport.
 * The constructor builds the content once: crtContentPanel creates and initialises the inner
 * panel, and a status bar goes below it. Because of this, subPanel is always set by the time
 * refalsh forwards to it.
 */
package com.bralarel.client.BaoBiaoGuanLi.yybb;

import com.bralarel.client.Main;
import com.bralarel.client.StatusInfoBar;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.pad.FoodXLAttrSettingPanel;
import com.bralarel.xcomponent.XDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class SetFooeXLNeedToShow extends XDialog{
	private FoodXLAttrSettingPanelInner subPanel;
	private BillReport parentDlg;

	public SetFooeXLNeedToShow(BillReport parentDlg){
		super(Main.mainFrame);
		this.parentDlg = parentDlg;
		setTitle(getMessage("PreferenceDlg.btnxscpxl"));
		setCloseAction(parentDlg.getCloseAction(this));
		ImageIcon imgIcon = parentDlg.getIcon();
		if (imgIcon != null){
			setIconImage(imgIcon.getImage());
		}

		JPanel dlgPanel = (JPanel)(this.getContentPane());
		dlgPanel.removeAll(); // 清除以前,若有子panel或元素
		dlgPanel.setLayout(new BorderLayout());
		// 加入内容Panel
		dlgPanel.add(crtContentPanel(), BorderLayout.CENTER);
		// 状态栏
		dlgPanel.add(new StatusInfoBar(), BorderLayout.SOUTH);

		setModal(true);
		// The fixed 400 by 400 preferred size is set before pack, so pack sizes the window to that
		// size rather than to the preferred sizes of its children.
		this.setPreferredSize(new Dimension(400, 400));
		pack();
		setLocationRelativeTo(null); // 居中
	}

	private JPanel crtContentPanel(){
		subPanel = new FoodXLAttrSettingPanelInner(parentDlg);
		subPanel.init();
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(subPanel, BorderLayout.CENTER);
		return panel;
	}
	
	private class FoodXLAttrSettingPanelInner extends FoodXLAttrSettingPanel{
		public FoodXLAttrSettingPanelInner(FunctionItemBase parentDlg){
			super(parentDlg);
		}
		
		@Override
		public void init(){
			// Only this one sub-panel, tied to the key BaoBiaoXianShiCPXL, is added here, and the
			// 1 by 1 grid makes it fill the centre of the dialog.
			subPanels.add(new SubPanel("BaoBiaoXianShiCPXL", "PreferenceDlg.btnxscpxl"));
			setLayout(new GridLayout(1, 1));
			for (int i = 0; i < subPanels.size(); i++){
				this.add(subPanels.get(i));
			}
		}

	}
	
	public void refalsh(){
		subPanel.reflash();
	}

	/**
	 * Message lookups go through the owning report, so this dialog uses the same text resources;
	 * the constructor relies on this for its title.
	 */
	public String getMessage(String key) {
		return parentDlg.getMessage(key);
	}
	
}
