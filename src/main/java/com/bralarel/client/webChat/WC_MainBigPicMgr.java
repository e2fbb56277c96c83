/*
 * Adds an image area under the inherited bean table, showing the picture that the selected
 * WC_MainBigPic row points to through its Picture id, and lets the user replace or remove it. A
 * row selection, Cancel or Clear calls reflashPanelForFoodImg, which loads the photo bytes on a
 * SwingWorker and redraws the panel on the event thread. Choosing a file stores its bytes and name
 * on the SelecteFoodImg action, shows a preview and puts the buttons into edit state. Save later
 * reads that pending selection through the select button's action, stores it with ImgMrg.modPhoto
 * and writes the new photo PID into the row. foodImgLoadSeq lets only the newest load redraw the
 * panel.
 */
package com.bralarel.client.webChat;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.JImagePane;
import com.bralarel.framework.beans.WC_MainBigPic;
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

//------------------------------------------------------------------------------

public class WC_MainBigPicMgr extends DspBeanBaseDlg {

	private JButton btnSaveFoodImg;
	private JButton btnReloadFoodImg;
	private JButton btnClearFoodImg;
	private JPanel panelForFoodImg;
	private JButton btnSelecteFoodImg;
	/**
	 * Incremented on the event thread each time a load starts, and each worker keeps its own
	 * number; for example, if loads 3 and 4 overlap and load 3 finishes last, its done sees 3 != 4
	 * and leaves the panel alone.
	 */
	private int foodImgLoadSeq; // 最新一次加载的序号

	// ---------------------------------------------------------------------
	@Override
	// 照片的主页面
	protected JPanel createTablePanel() {
		// The inherited table goes in the centre so the picture area can sit below it in SOUTH.
		JPanel panel = new JPanel(new BorderLayout()); // 用这个包裹住它
		panel.add(super.createTablePanel(), BorderLayout.CENTER);
		panel.add(createTablePanelForFoodImg(), BorderLayout.SOUTH);

		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						// Events fired while a selection is still changing are skipped, so
						// dragging across rows starts one load when the drag ends, not one per
						// row.
						if (e.getValueIsAdjusting())
							return;
						reflashPanelForFoodImg(); // 更新一下
					}
				});
		return panel;
	}

	// ---------------------------------------------------------------------

	private void reflashPanelForFoodImg() { // 更新一下面版
		// The selection is read on the event thread before the worker starts; with no row selected
		// cp is null, so the worker loads nothing and done shows an empty panel.
		final WC_MainBigPic cp = (WC_MainBigPic) getSelectedInstance();

		final int seq = ++foodImgLoadSeq;
		new SwingWorker<Void, Void>() {
			private ImageIcon imgIcon;

			@Override
			protected Void doInBackground() throws Exception { // 后台线程执行
				try {
					if (cp == null)// 为空就结束
						return null;
					// If loadPhoto returns null bytes, imgIcon stays null and the result is the
					// same as having no selection.
					byte[] b = ImgMrg.loadPhoto(cp.getPicture());
					if (b == null)
						return null;
					imgIcon = new ImageIcon(b);

				} catch (Exception e) {
					// A failed load is only logged; imgIcon stays null, so done shows an empty
					// panel and disables Clear.
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null; // 在后台运行的代码
			}

			@Override
			protected void done() // 回到Event Dispatch线程
			{
				if (seq != foodImgLoadSeq) // 已有更新的加载
					return;
				// Unless a newer load has started, this runs even when nothing was loaded, so the
				// old picture or an unsaved preview is always removed here.
				panelForFoodImg.removeAll();
				panelForFoodImg.setLayout(new BorderLayout());// 先换这个布局
				if (imgIcon != null) { // 有数据才显示
					// The image is scaled to the panel's current size through getScaleImg before
					// it is wrapped in the pane.
					panelForFoodImg.add(
							new JImagePane(FunctionItemBase.getScaleImg(
									panelForFoodImg, imgIcon.getImage()),
									"Centre"), BorderLayout.CENTER);
				}
				panelForFoodImg.updateUI();// 更新一下这个添加后的版面
				// Save and Cancel are turned off and Clear on; the next line turns Clear off again
				// when there is no picture to remove.
				setBtnForFoodImgToEdit(false);
				if (imgIcon == null)// 无数据设置为不可按
					btnClearFoodImg.setEnabled(false);
			}
		}.execute();
	}

	// -----------------------------------------------------------------------------------------------------
	private JPanel createBtnPanelForFoodImg() { // 把按钮放下面

		// All four buttons must exist before setBtnForFoodImgToEdit runs below, because it calls
		// setEnabled on three of them.
		btnSaveFoodImg = new JButton(new SaveFoodImg());
		btnSaveFoodImg.setIcon(createImageIcon("16-16/email.png"));
		btnReloadFoodImg = new JButton(new ReloadFoodImg());
		btnReloadFoodImg.setIcon(createImageIcon("16-16/cancel.png"));
		btnClearFoodImg = new JButton(new ClearFoodImg());
		btnClearFoodImg.setIcon(createImageIcon("16-16/Delete2.png"));

		btnSelecteFoodImg = new JButton(new SelecteFoodImg());
		btnSelecteFoodImg.setIcon(createImageIcon("16-16/zoom.png"));

		setBtnForFoodImgToEdit(false); // 初始化，设置成非编辑状态

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, // gridx, gridy,
				1, 1, // gridWidth,gridHeight
				0.0, 1.00, // weightx, weighty 这个要分一下间距 0.0为不要 百分比 越大越明显
				GridBagConstraints.CENTER, // anchor
				GridBagConstraints.BOTH, // fill
				new Insets(5, // top,
						0, // left,
						5, // bottom,
						3), // right,
				0, 0)); // ipadx, ipady
		pb.add(btnSaveFoodImg);
		pb.add(btnReloadFoodImg);
		pb.add(btnClearFoodImg);
		pb.add(btnSelecteFoodImg);

		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder()); // 好看
		pb.doLayout(panel);

		return panel;
	}

	// ---------------------------------------------------------------------

	private JPanel createTablePanelForFoodImg() { // 用面板包裹住 所有的
		// Kept in a field because the reload worker and the file-selection preview both clear and
		// refill this panel.
		panelForFoodImg = new JPanel(new BorderLayout());
		panelForFoodImg
				.setBorder(BorderFactory.createTitledBorder(
						getMessage("DspWL_StrResource.lanPic")));

		JPanel panel = new JPanel(new BorderLayout());// 加到面板
		panel.add(createBtnPanelForFoodImg(), BorderLayout.NORTH);
		panel.add(panelForFoodImg, BorderLayout.CENTER);
		fixSize(panel, new Dimension(0, 200)); // 预设大小为了好看
		return panel;
	}

	// ---------------------------------------------------------------------
	private void setBtnForFoodImgToEdit(Boolean edting) {
		btnSaveFoodImg.setEnabled(edting);
		btnReloadFoodImg.setEnabled(edting);
		btnClearFoodImg.setEnabled(!edting); // 如果编辑了就不能删除了
	}

	// 保存
	private class SaveFoodImg extends AbstractAction {
		public SaveFoodImg() {
			super(getMessage("SAVE"));
		}

		public void actionPerformed(ActionEvent e) {
			final WC_MainBigPic cp = (WC_MainBigPic) getSelectedInstance();
			if (null == cp)
				return;
			// The pending file lives only on the action attached to the select button, so it is
			// fetched from there.
			final SelecteFoodImg selAction = (SelecteFoodImg) btnSelecteFoodImg
					.getAction();
			final byte[] imgFileContent = selAction.imgFileContent;
			final String fileName = selAction.fileName;
			// With no file chosen since the last save, Save does nothing.
			if (imgFileContent == null)
				return;
			// Save stays off while this save runs; done turns it back on only after a failure for
			// this same selection.
			btnSaveFoodImg.setEnabled(false); // 保存中不能再按

			new SwingWorker<Void, Void>() { // 用这个新建一个线程

				@Override
				protected Void doInBackground() throws Exception {
					// modPhoto gets the row's current Picture id and returns the stored photo; its
					// PID then replaces the row's Picture value. When it returns null the row is
					// left unchanged, but done still clears the pending file.
					WC_Photo photo = ImgMrg.modPhoto(imgFileContent,
							fileName, cp.getPicture()); // 到这里存入新图片
					if (photo != null) {
						String sql = "";
						sql += "UPDATE WC_MainBigPic\n";
						sql += String.format("SET Picture = %d\n",
								photo.getPID());
						sql += String.format("WHERE PID = %d\n", cp.getPID());
						executeUpdateSql(sql); // 更新一下这位置
					}
					return null;
				}

				@Override
				protected void done() {
					if (showWorkerFailure(this)) {
						// The pending array is compared by reference, so Save comes back for a
						// retry only if no other file was chosen while the save ran.
						if (selAction.imgFileContent == imgFileContent)
							btnSaveFoodImg.setEnabled(true);
						return;
					}
					// A file selected while saving stays pending.
					if (selAction.imgFileContent != imgFileContent)
						return;
					// After a save the pending selection is dropped, and the preview stays on
					// screen as the saved picture.
					selAction.imgFileContent = null;
					selAction.fileName = null;
					setBtnForFoodImgToEdit(false);
				}
			}.execute();

		}
	}

	// 取消，重新加载图片
	private class ReloadFoodImg extends AbstractAction {
		public ReloadFoodImg() {
			super(getMessage("Cancel"));
		}

		public void actionPerformed(ActionEvent e) {
			// Cancel throws away the preview by loading the stored picture again, which also
			// leaves edit state.
			reflashPanelForFoodImg();
		}
	}

	// 清空
	private class ClearFoodImg extends AbstractAction {
		public ClearFoodImg() {
			super(getMessage("Clear"));
		}

		public void actionPerformed(ActionEvent e) {
			WC_MainBigPic cp = (WC_MainBigPic) getSelectedInstance();
			if (null == cp)
				return;

			int ret = JOptionPane.showConfirmDialog(
					owner,
					getMessage("DspCaiPingDlg.rmvTips"),// 显示提示，是否删除
					getMessage("Warning"), // 警告提示
					JOptionPane.YES_NO_OPTION);
			if (ret != JOptionPane.YES_OPTION)
				return; // 如果点到否就退出
			// The photo is removed first and then the row's Picture is set to NULL; the reload
			// then finds no picture, shows an empty panel and turns Clear off.
			ImgMrg.rmvPhoto(cp.getPicture()); // 删除图片
			String sql = "";
			sql += "UPDATE WC_MainBigPic\n";
			sql += "SET Picture = NULL\n";
			sql += String.format("WHERE PID = %d\n", cp.getPID());
			executeUpdateSql(sql); // 更新

			reflashPanelForFoodImg(); // 更新面板
		}
	}

	// 选择图像
	private class SelecteFoodImg extends AbstractAction {
		public SelecteFoodImg() {
			super(getMessage("DspCaiPingDlg.foodImgSelecte"));
		}

		public void actionPerformed(ActionEvent e) {
			// The preferences node is named after the runtime class, so the last folder is
			// remembered per dialog class.
			Preferences preferences = Preferences.userRoot().node(
					WC_MainBigPicMgr.this.getClass().getName());

			String lastPath = preferences.get("lastPath", "");
			JFileChooser fc = new JFileChooser(); // 选择

			// An empty stored value means no folder has been saved yet, so the chooser opens in
			// its default folder.
			if (!lastPath.equals("")) // 不相等
				fc.setCurrentDirectory(new File(lastPath));

			FileFilter filter = FunctionItemBase
					.crtImgFileFilter(getMessage("imgFile")); // 筛选图片类型的
			fc.addChoosableFileFilter(filter);
			fc.setFileFilter(filter);
			// On cancel, the folder the user browsed to is still
			// remembered.
			if (JFileChooser.APPROVE_OPTION != fc.showSaveDialog(owner)) { // 显示选择图像文件的对话框
				preferences.put("lastPath",
						fc.getCurrentDirectory().getPath());
				return;
			}

			// On approval the folder is saved just as in the cancel branch above.
			preferences.put("lastPath", fc.getCurrentDirectory().getPath());
			File file = fc.getSelectedFile();

			try (FileInputStream fileIn = new FileInputStream(file)) {
				// The buffer is sized from available() and filled by a single read call.
				imgFileContent = new byte[fileIn.available()];
				fileName = file.getName(); // 文件名 后缀名
				fileIn.read(imgFileContent); // 读取文件的内容保存到以上的容器中
			} catch (IOException ex) {
				logger.error(StackTraceToString.getExceptionTrace(ex));
				// After a failed read both fields are cleared and the panel is reloaded, so no
				// earlier preview or pending file is left behind.
				imgFileContent = null; // 读取失败，不保留
				fileName = null;
				reflashPanelForFoodImg();
				return;
			}
			panelForFoodImg.removeAll();
			panelForFoodImg.setLayout(new BorderLayout());// 先换这个布局
			// The preview is built from the file path, not from the bytes just read.
			panelForFoodImg.add(
					new JImagePane(FunctionItemBase.getScaleImg(
							panelForFoodImg,
							new ImageIcon(file.getAbsolutePath()).getImage()),
							"Centre"), BorderLayout.CENTER);
			panelForFoodImg.updateUI(); // 更新面板
			setBtnForFoodImgToEdit(true); // 可以编辑
		}

		/**
		 * The pending selection shared with SaveFoodImg; null means nothing is waiting to be
		 * saved. It is read and written only on the event thread.
		 */
		byte[] imgFileContent = null;
		String fileName;
	}

}

//------------------------------------------------------------------------------
