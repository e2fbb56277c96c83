/*
 * A modal dialog for choosing which dishes a BillReport shows. It hosts a FoodAttrSettingPanel
 * subclass whose only section is the "BaoBiaoXianShiCP" setting. The dialog takes its title text,
 * close action and icon from the parent report. refalsh reloads the embedded panel.
 */
package com.bralarel.client.BaoBiaoGuanLi.yybb;

import com.bralarel.client.Main;
import com.bralarel.client.StatusInfoBar;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.pad.FoodAttrSettingPanel;
import com.bralarel.xcomponent.XDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * 设置需要显示的菜品
 *
 */
public class SetFooeNeedToShow extends XDialog
{
	private FoodAttrSettingPanelInner subPanel;
	private BillReport parentDlg;

	public SetFooeNeedToShow(BillReport parentDlg)
	{
		super(Main.mainFrame);
		this.parentDlg = parentDlg;

		setTitle(getMessage("PreferenceDlg.btnxscp"));
		// The parent report supplies the close action, so closing follows the report's own
		// handling.
		setCloseAction(parentDlg.getCloseAction(this));

		ImageIcon imgIcon = parentDlg.getIcon();

		if (imgIcon != null)
		{
			setIconImage(imgIcon.getImage());
		}

		JPanel dlgPanel = (JPanel) getContentPane();
		// The content pane is emptied before the new layout is set, so only the settings panel and
		// the status bar remain.
		dlgPanel.removeAll();
		dlgPanel.setLayout(new BorderLayout());
		dlgPanel.add(crtContentPanel(), BorderLayout.CENTER);
		dlgPanel.add(new StatusInfoBar(), BorderLayout.SOUTH);

		setModal(true);

		setPreferredSize(new Dimension(400, 400));
		pack();
		setLocationRelativeTo(null);
	}

	private JPanel crtContentPanel()
	{
		subPanel = new FoodAttrSettingPanelInner(parentDlg);
		subPanel.init();

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(subPanel, BorderLayout.CENTER);
		return panel;
	}
	
	/**
	 * Reloads the embedded settings panel. subPanel is created in the constructor, so this is
	 * usable only on a fully built dialog.
	 */
	public void refalsh()
	{
		subPanel.reflash();
	}

	/**
	 * All text is looked up through the parent report, so this dialog shares the report's message
	 * keys.
	 */
	public String getMessage(String key)
	{
		return parentDlg.getMessage(key);
	}

	/**
	 * 设置报表显示菜品的内部类
	 */
	private class FoodAttrSettingPanelInner extends FoodAttrSettingPanel
	{
		public FoodAttrSettingPanelInner(FunctionItemBase parentDlg)
		{
			super(parentDlg);
		}

		/**
		 * Replaces the base init: it registers one SubPanel for the report-dish setting and gives
		 * it the whole area through a 1x1 grid.
		 */
		@Override
		public void init()
		{
			subPanels.add(new SubPanel("BaoBiaoXianShiCP", "PreferenceDlg.btnxscp"));

			// panel布局
			setLayout(new GridLayout(1, 1));

			for (int i = 0; i < subPanels.size(); i++)
			{
				add(subPanels.get(i));
			}
		}
	}
}
