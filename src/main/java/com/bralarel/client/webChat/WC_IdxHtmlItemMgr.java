/*
 * Shows WC_IdxHtmlItem rows with a picture pane under the table and lets the user replace, clear
 * or preview each row's picture. Selecting a row loads its stored photo on a SwingWorker into
 * panelForFoodImg, and reflashSeq lets only the latest load update the pane. Picking a file reads
 * its bytes into the SelecteFoodImg action, previews it and switches the buttons to edit mode.
 * Save hands those bytes to ImgMrg and points the row's Picture column at the returned photo,
 * Cancel reloads the stored image, and Clear removes the photo and sets the column to NULL.
 */
package com.bralarel.client.webChat;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.JImagePane;
import com.bralarel.framework.beans.WC_IdxHtmlItem;
import com.bralarel.framework.beans.WC_Photo;
import com.bralarel.framework.comUtil.ImgMrg;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

public class WC_IdxHtmlItemMgr extends DspBeanBaseDlg
{
	/**
	 * Places the picture area below the inherited table panel. Events still adjusting are skipped,
	 * so a drag across rows triggers one load once the selection settles.
	 */
	@Override
	protected JPanel createTablePanel()
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(super.createTablePanel(), BorderLayout.CENTER);
		panel.add(createTablePanelForFoodImg(), BorderLayout.SOUTH);

		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener()
				{
					public void valueChanged(ListSelectionEvent e)
					{
						if (e.getValueIsAdjusting())
							return;

						reflashPanelForFoodImg();
					}
				});

		return panel;
	}

	/**
	 * Each call takes a new sequence number, and a worker whose number is no longer the latest
	 * drops its result in done. If row A gets 1 and row B then gets 2, a late finish for A sees 1
	 * != 2 and leaves B's picture in place.
	 */
	private void reflashPanelForFoodImg()
	{
		final WC_IdxHtmlItem cp = (WC_IdxHtmlItem) getSelectedInstance();
		final int seq = ++reflashSeq;
		new SwingWorker<Void, Void>()
		{
			private ImageIcon imgIcon;

			@Override
			protected Void doInBackground() throws Exception
			{
				// With no row selected, no stored photo or a load failure, imgIcon stays null and
				// done shows an empty pane; failures are only logged.
				try
				{
					if (cp == null)
						return null;

					byte[] photo = ImgMrg.loadPhoto(cp.getPicture());

					if (photo == null)
						return null;

					imgIcon = new ImageIcon(photo);
				}
				catch (Exception e)
				{
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			@Override
			protected void done()
			{
				if (seq != reflashSeq)
					return;
				// Runs on the event thread after the load. The buttons return to view mode, and
				// Clear is disabled again when no image was found.
				panelForFoodImg.removeAll();

				panelForFoodImg.setLayout(new BorderLayout());
				if (imgIcon != null)
					panelForFoodImg.add(
							new JImagePane(FunctionItemBase.getScaleImg(
									panelForFoodImg, imgIcon.getImage()),
									"Centre"), BorderLayout.CENTER);

				panelForFoodImg.updateUI();

				setBtnForFoodImgToEdit(false);

				if (imgIcon == null)
				{
					btnClearFoodImg.setEnabled(false);
				}
			}
		}.execute();
	}

	private int reflashSeq;
	private JButton btnSaveFoodImg;
	private JButton btnReloadFoodImg;
	private JButton btnClearFoodImg;
	private JButton btnSelecteFoodImg;
	private JPanel panelForFoodImg;

	/**
	 * The buttons must exist before setBtnForFoodImgToEdit runs, since it touches Save, Cancel and
	 * Clear; they start in view mode.
	 */
	private JPanel createBtnPanelForFoodImg()
	{
		btnSaveFoodImg = new JButton(new SaveFoodImg());
		btnSaveFoodImg.setIcon(createImageIcon("16-16/email.png"));

		btnReloadFoodImg = new JButton(new ReloadFoodImg());
		btnReloadFoodImg.setIcon(createImageIcon("16-16/cancel.png"));

		btnClearFoodImg = new JButton(new ClearFoodImg());
		btnClearFoodImg.setIcon(createImageIcon("16-16/Delete2.png"));

		btnSelecteFoodImg = new JButton(new SelecteFoodImg());
		btnSelecteFoodImg.setIcon(createImageIcon("16-16/zoom.png"));

		setBtnForFoodImgToEdit(false);

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 0, 5, 3), 0, 0));
		pb.add(btnSaveFoodImg);
		pb.add(btnReloadFoodImg);
		pb.add(btnClearFoodImg);
		pb.add(btnSelecteFoodImg);

		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());

		pb.doLayout(panel);

		return panel;
	}

	/**
	 * panelForFoodImg is created here, and done in the reload writes into it. The whole area is
	 * given a height of 200 through fixSize.
	 */
	private JPanel createTablePanelForFoodImg()
	{
		panelForFoodImg = new JPanel(new BorderLayout());
		panelForFoodImg.setBorder(BorderFactory
				.createTitledBorder(getMessage("DspWL_StrResource.lanPic")));

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createBtnPanelForFoodImg(), BorderLayout.NORTH);
		panel.add(panelForFoodImg, BorderLayout.CENTER);
		fixSize(panel, new Dimension(0, 200));
		return panel;
	}

	/**
	 * Save and Cancel are enabled only while a new image is pending, and Clear only when none is;
	 * done may still disable Clear when the row has no image.
	 */
	private void setBtnForFoodImgToEdit(Boolean edting)
	{
		btnSaveFoodImg.setEnabled(edting);
		btnReloadFoodImg.setEnabled(edting);
		btnClearFoodImg.setEnabled(!edting);
	}

	private class SaveFoodImg extends AbstractAction
	{
		public SaveFoodImg()
		{
			super(getMessage("SAVE"));
		}

		public void actionPerformed(ActionEvent e)
		{
			final WC_IdxHtmlItem cp = (WC_IdxHtmlItem) getSelectedInstance();
			if (cp == null)
				return;

			new SwingWorker<Void, Void>()
			{
				@Override
				protected Void doInBackground() throws Exception
				{
					// The pending bytes live on the SelecteFoodImg action attached to the select
					// button; with none pending, nothing is written.
					SelecteFoodImg selAction = (SelecteFoodImg) btnSelecteFoodImg
							.getAction();

					byte[] imgFileContent = selAction.imgFileContent;
					if (imgFileContent == null)
						return null;

					// modPhoto gets the new bytes, the file name and the row's current picture
					// reference. Only when it returns a photo is the row pointed at that photo's
					// PID, and the pending bytes and name are then cleared so a second Save writes
					// nothing.
					WC_Photo photo = ImgMrg.modPhoto(imgFileContent,
							selAction.fileName, cp.getPicture());

					if (photo != null)
					{
						String sql = "";
						sql += "UPDATE WC_IdxHtmlItem\n";
						sql += String.format("SET Picture = %d\n",
								photo.getPID());
						sql += String.format("WHERE PID = %d\n", cp.getPID());
						executeUpdateSql(sql);
					}

					selAction.imgFileContent = null;
					selAction.fileName = null;

					return null;
				}

				@Override
				protected void done()
				{
					// Returns to view mode even when nothing was written, unless the save failed.
					try
					{
						get();
					}
					catch (Exception ex)
					{
						logger.error(StackTraceToString.getExceptionTrace(ex));
						return;
					}
					setBtnForFoodImgToEdit(false);
				}
			}.execute();
		}
	}

	private class ReloadFoodImg extends AbstractAction
	{
		public ReloadFoodImg()
		{
			super(getMessage("Cancel"));
		}

		public void actionPerformed(ActionEvent e)
		{
			reflashPanelForFoodImg();
		}
	}

	private class ClearFoodImg extends AbstractAction
	{
		public ClearFoodImg()
		{
			super(getMessage("Clear"));
		}

		public void actionPerformed(ActionEvent e)
		{
			final WC_IdxHtmlItem cp = (WC_IdxHtmlItem) getSelectedInstance();
			if (cp == null)
				return;

			// After the user confirms, the photo is removed and Picture set to NULL, and the
			// reload then shows an empty pane.
			int ret = JOptionPane.showConfirmDialog(owner,
					getMessage("DspCaiPingDlg.rmvTips"),
					getMessage("Warning"),
					JOptionPane.YES_NO_OPTION);
			if (ret != JOptionPane.YES_OPTION)
			{
				return;
			}

			ImgMrg.rmvPhoto(cp.getPicture());

			String sql = "";
			sql += "UPDATE WC_IdxHtmlItem\n";
			sql += "SET Picture = NULL\n";
			sql += String.format("WHERE PID = %d\n", cp.getPID());

			executeUpdateSql(sql);
			reflashPanelForFoodImg();
		}
	}

	private class SelecteFoodImg extends AbstractAction
	{
		public SelecteFoodImg()
		{
			super(getMessage("DspCaiPingDlg.foodImgSelecte"));
		}

		public void actionPerformed(ActionEvent e)
		{
			// The last folder is kept in user preferences under a node named after the runtime
			// class. It is stored on approve and on cancel alike, so the next dialog opens there.
			Preferences preferences = Preferences.userRoot().node(
					WC_IdxHtmlItemMgr.this.getClass().getName());
			String lastPath = preferences.get("lastPath", "");

			JFileChooser fc = new JFileChooser();
			if (!lastPath.equals(""))
				fc.setCurrentDirectory(new File(lastPath));

			FileFilter filter = FunctionItemBase.crtImgFileFilter(
					getMessage("imgFile"));

			fc.addChoosableFileFilter(filter);
			fc.setFileFilter(filter);

			int option = fc.showSaveDialog(owner);
			if (option != JFileChooser.APPROVE_OPTION)
			{
				preferences.put("lastPath", fc.getCurrentDirectory().getPath());
				return;
			}
			preferences.put("lastPath", fc.getCurrentDirectory().getPath());

			File file = fc.getSelectedFile();

			try (FileInputStream fileIn = new FileInputStream(file))
			{
				// The buffer size comes from available(). On IOException the pending bytes are
				// cleared and the stored image is reloaded.
				imgFileContent = new byte[fileIn.available()];
				this.fileName = file.getName();
				fileIn.read(imgFileContent);
			}
			catch (IOException ex)
			{
				logger.error(StackTraceToString.getExceptionTrace(ex));
				imgFileContent = null;
				this.fileName = null;
				reflashPanelForFoodImg();
				return;
			}

			// The preview is built from the file path, not from the bytes read, and edit mode then
			// enables Save for those bytes.
			panelForFoodImg.removeAll();

			panelForFoodImg.setLayout(new BorderLayout());

			panelForFoodImg.add(
					new JImagePane(FunctionItemBase.getScaleImg(panelForFoodImg,
							new ImageIcon(file.getAbsolutePath()).getImage()),
							"Centre"), BorderLayout.CENTER);

			panelForFoodImg.updateUI();

			setBtnForFoodImgToEdit(true);
		}

		/**
		 * Pending image bytes and file name, set by a file choice and read and cleared by
		 * SaveFoodImg; null means there is nothing to save.
		 */
		byte[] imgFileContent = null;
		String fileName;
	}

}
