/*
 * Shows a confirm button and a cancel button for starting a data update. Confirming asks a yes/no
 * question and, on yes, hands this panel to a new UpdateWorkerMeiShi and starts it; cancel hides
 * and disposes the owning dialog. setTipsDlgVisiable builds a modal progress dialog on first use,
 * and its bar is reached through getProgressBar. Others can toggle commitBtn through
 * setCommitBtnEnable.
 */
package com.bralarel.client.webclient;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.xcomponent.XDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class DataUpdatemMeiShi extends FunctionItemBase
{

	@Override
	protected Dimension getOwnerDialogSize()
	{
		return XDialog.MIN_SIZE;
	}

	@Override
	public String getQXKey()
	{
		return "TongBuZongDianCaiPai";
	}

	@Override
	public void reflash()
	{
		setStatusForAllCbx(this.printTypeCbxs, false);
	}

	/**
	 * 初始化
	 */
	public void init()
	{
		// init creates commitBtn, so setCommitBtnEnable must not be called before it.
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createTabbledPane(), BorderLayout.CENTER);
	}

	private JTabbedPane tabbedPane;

	private JTabbedPane createTabbledPane()
	{
		tabbedPane = new JTabbedPane();
		tabbedPane.add(getMessage("DataSyncFunction.JiChuShuJuTongBu"),
				createOptionPanel());
		return tabbedPane;
	}

	private JPanel createOptionPanel()
	{
		commitBtn = new JButton(new CommitAction());
		commitBtn.setIcon(ImageManager.getImgIcon("Icon/48-48/RSS.png"));
        commitBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        commitBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
		JButton btnCancel =  new JButton(new CancleAction());
		btnCancel.setIcon(ImageManager.getImgIcon("Icon/48-48/RSS.png"));
		btnCancel.setHorizontalTextPosition(SwingConstants.CENTER);
		btnCancel.setVerticalTextPosition(SwingConstants.BOTTOM);
		
		// One row of two buttons 100 pixels apart, padded by 150 pixels above and below and 120 at
		// the sides.
		JPanel panel = new JPanel(new GridLayout(1, 2, 100, 100));
		panel.add(commitBtn);
		panel.add(btnCancel);
		panel.setBorder(BorderFactory
				.createEmptyBorder(150, 120, 150, 120));
		return panel;
	}

	public void setCommitBtnEnable(boolean b)
	{
		commitBtn.setEnabled(b);
	}

	private void setStatusForAllCbx(List<JCheckBox> cbxs, Boolean selected)
	{
		for (JCheckBox cbx : cbxs)
		{
			cbx.setSelected(selected);
		}
	}

	private class CommitAction extends AbstractAction
	{
		CommitAction()
		{
			super(getMessage("QueDing"));
		}

		public void actionPerformed(ActionEvent e)
		{
			String tips = getMessageSource().getMessage(
					"DataUpdateFunction.setTips");
			// Any answer other than yes, including closing the dialog, leaves without
			// starting the update.
			if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(owner, tips,
					getMessage("Tips"), JOptionPane.YES_NO_OPTION))
			{
				return;
			}
			// A new worker is made for each confirmed click.
			UpdateWorkerMeiShi backuper = new UpdateWorkerMeiShi();

			backuper.setDataUpdateFunction(DataUpdatemMeiShi.this);
			backuper.executeUpdate();
		}
	}

	private class CancleAction extends AbstractAction
	{
		CancleAction()
		{
			super(getMessage("QuXiao"));
		}

		public void actionPerformed(ActionEvent e)
		{
			// The cast throws ClassCastException if owner is not a JDialog.
			JDialog dlg = (JDialog) owner;
			dlg.setVisible(false);
			dlg.dispose();
		}
	}

	private JDialog tipsDlg;

	public void setTipsDlgVisiable(final Boolean visiable)
	{
		// The dialog and its bar are built once; a bar set earlier through setProgressBar is
		// replaced at that point.
		if (tipsDlg == null)
		{
			tipsDlg = new JDialog(owner);
			tipsDlg.setUndecorated(true);
			tipsDlg.setModal(true);
			tipsDlg.setResizable(false);
			progressBar = new JProgressBar(0, 100);
			// The bar is two fifths of the screen width and 40 pixels high, for example 768 by 40
			// on a screen 1920 wide.
			PopDlgBase.fixSize(
					progressBar,
					new Dimension(
							Toolkit.getDefaultToolkit().getScreenSize().width * 2 / 5,
							40));
			progressBar.setValue(0);
			tipsDlg.getContentPane().setLayout(new BorderLayout());
			tipsDlg.getContentPane().add(progressBar, BorderLayout.CENTER);
			tipsDlg.pack();
			// A null argument centres the dialog on the screen.
			tipsDlg.setLocationRelativeTo(null);
		}
		// The dialog is modal, so setVisible(true) blocks until it is hidden; deferring the call
		// to the event queue lets the caller return first.
		SwingUtilities.invokeLater(new Runnable()
		{

			@Override
			public void run()
			{
				tipsDlg.setVisible(visiable);
			}
		});

	}

	public void setProgressBar(JProgressBar progressBar)
	{
		this.progressBar = progressBar;
	}

	public JProgressBar getProgressBar()
	{
		return progressBar;
	}

	private JProgressBar progressBar;
	private List<JCheckBox> printTypeCbxs = new Vector<JCheckBox>();
	private JButton commitBtn;

	public enum UpdateType
	{
		BASE_DATA, PRINT_STYLE
	}
}
