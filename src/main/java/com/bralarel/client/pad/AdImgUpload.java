/*
 * Keeps a list of advertisement images stored in the MN_Photo table under one photo type. Rows are
 * loaded in the background into the shared datas list, listed in a two-column table, and the
 * selected image is scaled into a preview pane. Toolbar actions add image files as blobs with
 * sequential IDs, delete the selected row and renumber the rest, and swap adjacent rows in both
 * the database and memory. Other controls store a display interval and two background flags
 * through the parameter manager, and can cycle through all images on a separate thread. Each
 * insert, delete or reload sets selRowIndex first so the asynchronous refresh reselects the right
 * row.
 */
package com.bralarel.client.pad;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.JImagePane;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.MN_Photo;
import com.bralarel.framework.beans.PhotoType;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.hibernate.Hibernate;

public class AdImgUpload extends FunctionItemBase {

	@Override
	public String getQXKey() {
		return "yingYeSheZhi";
	}

	/**
	 * Lays out the table and order buttons on the west, with the preview pane in the center and
	 * the toolbar on top. imgDspPane is created at field initialisation, so it already exists when
	 * the panels and their listeners are built here.
	 */
	public void init() {
		JPanel panel = new JPanel(new BorderLayout(2, 2));
		JPanel tblPane = createTablePanel();
		PopDlgBase.fixSize(tblPane, new Dimension(350, 0));
		panel.add(tblPane, BorderLayout.WEST);
		panel.add(createAdEditPanel(), BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createEtchedBorder());
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createBtnPanel(), BorderLayout.NORTH);
		contentPanel.add(panel, BorderLayout.CENTER);
	}

	@Override
	public void reflash() {
		// Reloads the rows, then copies the stored settings into the controls; the interval
		// defaults to 15 seconds and both background flags default to false when nothing is
		// stored.
		refreshTable();
		int stopTime = getQjcsManager().getIntValue("adStopTime", 15);
		tfComStopTime.setText(String.valueOf(stopTime));
		cbxFristAsBg.setSelected(getQjcsManager().getBoolValue(QJCSManager.g_SefFristAdAsBg, false));
		cbxSecondAsBg.setSelected(getQjcsManager().getBoolValue(QJCSManager.g_SefSecondAdAsBg, false));
	}

	private void refreshTable() {
		// The query runs off the event thread, and datas is replaced only in done on the event
		// thread, so the table model never reads a half-filled list.
		new SwingWorker<Void, Void>() {
			private List<Object[]> loadedDatas = new Vector<Object[]>();

			@Override
			protected Void doInBackground() throws Exception {
				// Column order matters to the rest of the class: 0 is the picture bytes, 1 the ID
				// shown as the order number, 2 the name, and 3 the PID used by delete.
				String sql = "\n";
				sql += "SELECT Picture\n";	// 0
				sql += "     , ID\n";	// 1
				sql += "     , Name\n"; // 2
				sql += "     , PID\n";	// 3
				sql += "FROM MN_Photo\n";
				sql += String.format("WHERE Type = '%s'", PhotoType.ZZDC);
				// The ID is cast to an integer so the order is numeric; for example "10" comes
				// after "9" rather than after "1".
				sql += "ORDER BY CAST(ID AS INT)\n";
				loadedDatas = executeSqlRetList(sql);
				return null;
			}

			protected void done() {
				datas = loadedDatas;
				tableModel.fireTableDataChanged();
				// selRowIndex is set by add or delete before they call refreshTable, so the row
				// they chose is selected once the new data arrives.
				scrollToSelRow(table, selRowIndex);
			}
		}.execute();
	}

	private JPanel createBtnPanel() {
		btnAddImg = new JButton(new AddImgAction());
		btnAddImg.setIcon(createImageIcon("16-16/email.png"));
		btnDeleteImg = new JButton(new DeleteImgAction());
		btnDeleteImg.setIcon(createImageIcon("16-16/Delete2.png"));
		final AbstractButton btnOkStopTime = new JButton(new OkStopTimeAction());
		btnOkStopTime.setIcon(createImageIcon("16-16/clock.png"));
		// Stays disabled until the interval checkbox is ticked; the listener on cbxUseCom enables
		// and disables it together with the text field.
		btnOkStopTime.setEnabled(false);

		// Each click writes the flag straight to the parameter manager, with no separate confirm
		// step.
		cbxFristAsBg = new JCheckBox(new AbstractAction(getMessage("QiYeXinXi.g_SefFristAdAsBg")) {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				getQjcsManager().setBoolValue(QJCSManager.g_SefFristAdAsBg, cbxFristAsBg.isSelected());
			}
		});

		cbxSecondAsBg = new JCheckBox(new AbstractAction(getMessage("QiYeXinXi.g_SefSecondAdAsBg")) {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				getQjcsManager().setBoolValue(QJCSManager.g_SefSecondAdAsBg, cbxSecondAsBg.isSelected());
			}
		});

		cbxPlayAd = new JCheckBox(getMessage("AdvertisementSeting.play"));
		cbxPlayAd.setFocusable(false);
		// Unchecking play shows the selected row's image again. Checking it decodes every loaded
		// row and scales it to the pane once up front, so the loop only swaps ready images. Rows
		// added later are not included until play is toggled again.
		cbxPlayAd.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (!cbxPlayAd.isSelected()) {
					seleteRefreshImgPane();
					return;
				}
				List<Image> imgs = new ArrayList<>();
				for (Object[] obj : datas) {
					ImageIcon imgIcon = new ImageIcon((byte[]) obj[0]);
					imgs.add(getScaleImg(imgDspPane, imgIcon.getImage()));
				}
				playAd(imgs);
			}

			private void playAd(final List<Image> imgs) {
				// With no rows there is nothing to cycle, so no thread is started and the pane
				// keeps its current image.
				if (!cbxPlayAd.isSelected() || imgs == null || imgs.isEmpty()) {
					return;
				}
				Runnable runable = new Runnable() {

					@Override
					public void run() {
						// Loops forever: after the last image, i is reset to -1 and the loop
						// continues at 0. It only ends when the play checkbox is unchecked or a
						// newer playback replaces it, which is checked before each image.
						final Thread current = Thread.currentThread();
						for (int i = 0; i < imgs.size(); i++) {
							// A thread that has been replaced by a newer playback no longer equals
							// playThread and stops here, as it also does when play is unchecked.
							if (!cbxPlayAd.isSelected() || playThread != current) {
								return;
							}
							final Image img = imgs.get(i);
							SwingUtilities.invokeLater(new Runnable() {

								@Override
								public void run() {
									// Checked again on the event thread because playback may have
									// stopped or been replaced between scheduling and running.
									if (cbxPlayAd.isSelected() && playThread == current) {
										imgDspPane.setBackgroundImage(img);
									}
								}
							});
							// The interval is read in seconds from the text field before every
							// image, so edits apply on the next image. For example, "5" gives 5000
							// ms. Empty or unparsable text falls back to 15 seconds.
							long stopTime = 15 * 1000;
							try {
								stopTime = 1000 * Long.valueOf(tfComStopTime.getText());
							} catch (NumberFormatException e) {
								logger.error(StackTraceToString.getExceptionTrace(e));
							}
							try {
								// An interrupt from a newer playback wakes this sleep early; the
								// check at the top of the next pass then ends the old thread.
								Thread.sleep(stopTime);
							} catch (InterruptedException e) {
								logger.error(StackTraceToString.getExceptionTrace(e));
							}
							// Resetting to -1 lets the loop's increment restart at 0, so the
							// images repeat until playback stops.
							if (i == imgs.size() - 1) {
								i = -1;
							}
						}
					}
				};
				// The old thread is interrupted and replaced. Because playThread is volatile, the
				// old thread sees the change and exits at its next check.
				if (playThread != null) {
					playThread.interrupt();
				}
				playThread = new Thread(runable);
				playThread.start();
			}
		});
		cbxUseCom = new JCheckBox(getMessage("AdvertisementSeting.stopTime"));
		cbxUseCom.setFocusable(false);
		cbxUseCom.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent arg0) {
				tfComStopTime.setEnabled(cbxUseCom.isSelected());
				btnOkStopTime.setEnabled(cbxUseCom.isSelected());
			}
		});
		tfComStopTime = new JTextField();
		tfComStopTime.setEnabled(false);
		// Rejects any insertion that would leave non-digits in the field. For example, typing "a"
		// after "12" would give "12a", which fails the pattern and is dropped, while pasting "30"
		// into an empty field is accepted.
		tfComStopTime.setDocument(new PlainDocument() {
			@Override
			public void insertString(int offset, String s, AttributeSet a) throws BadLocationException {
				String str = this.getText(0, this.getLength());
				String strNew = str.substring(0, offset) + s + str.substring(offset, this.getLength());
				Pattern pt = Pattern.compile("^\\d*$");
				Matcher m = pt.matcher(strNew);
				if (m.find()) {
					super.insertString(offset, s, a);
				}
			}
		});
		fixSize(tfComStopTime, new Dimension(50, 15));
		tfComStopTime.setHorizontalAlignment(SwingConstants.CENTER);
		JLabel secondLbl = new JLabel(getMessage("AdvertisementSeting.second"));
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 0, 5, 3), 0, 0));
		pb.add(btnAddImg);
		pb.add(btnDeleteImg);
		pb.addHorizontalGlue();
		pb.add(cbxFristAsBg);
		pb.add(cbxSecondAsBg);
		pb.add(cbxPlayAd);
		pb.add(cbxUseCom);
		pb.add(tfComStopTime);
		pb.add(secondLbl);
		pb.add(btnOkStopTime);
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;
	}

	private JPanel createTablePanel() {
		Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 15);
		final int rowHight = 40;
		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		// The header is made as tall as the 40-pixel rows.
		table.getTableHeader().setPreferredSize(new Dimension(1, rowHight));
		table.getTableHeader().setFont(font);
		table.setRowHeight(rowHight);
		table.setFont(new Font(CommonFunc.getComFontName(), Font.BOLD, 14));
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setOpaque(false);
		table.setColWidth(0, 60);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// The preview update is queued on the event thread and runs after the current
				// selection event has been handled.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						seleteRefreshImgPane();
					}
				});
			}
		});

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER),
				BorderLayout.CENTER);
		panel.add(createOrderPanel(), BorderLayout.EAST);
		return panel;
	}

	private void seleteRefreshImgPane() {
		int rowIndex = table.getSelectedRow();
		// No selection (-1), or an index past the end after a reload shrank the list, clears the
		// preview instead of failing.
		if (!(rowIndex >= 0 && rowIndex < datas.size())) {
			imgDspPane.setBackgroundImage(null);
			return;
		}
		Object[] rowObjs = datas.get(rowIndex);
		ImageIcon imgIcon = new ImageIcon((byte[]) rowObjs[0]);
		imgDspPane.setBackgroundImage(getScaleImg(imgDspPane, imgIcon.getImage()));
	}

	private JPanel createOrderPanel() {
		btnUp = new JButton(new UpAction());
		btnUp.setIcon(createImageIcon("common/up.gif"));
		btnDown = new JButton(new DownAction());
		btnDown.setIcon(createImageIcon("common/down.gif"));

		List<AbstractButton> btns = new Vector<>();
		btns.add(btnUp);
		btns.add(btnDown);
		JPanel orderPanel = new JPanel();
		// Vertical glue above and below centres the two 32x32 buttons, with 10-pixel struts
		// between them.
		orderPanel.setLayout(new BoxLayout(orderPanel, BoxLayout.PAGE_AXIS));
		orderPanel.add(Box.createVerticalGlue());
		for (AbstractButton btn : btns) {
			orderPanel.add(Box.createVerticalStrut(10));
			orderPanel.add(btn);
			fixSize(btn, new Dimension(32, 32));
		}
		orderPanel.add(Box.createVerticalGlue());
		orderPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));

		JPanel wrapPane = new JPanel(new BorderLayout());
		wrapPane.add(orderPanel, BorderLayout.CENTER);
		// The border is drawn on the top, bottom and right only, so it joins the table's scroll
		// pane on the left.
		wrapPane.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, new Color(127, 157, 185)));
		return wrapPane;
	}

	private JPanel createAdEditPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(imgDspPane, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Reads straight from datas, shifted by one column: table column 0 shows the ID (element 1)
	 * and column 1 shows the name (element 2). The picture and PID stay hidden.
	 */
	private class TableModel extends AbstractTableModel {

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case 0:
				return getMessage("AdvertisementSeting.orderNo");
			case 1:
				return getMessage("AdvertisementSeting.name");
			default:
				return null;
			}
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		@Override
		public int getRowCount() {
			return datas.size();
		}

		@Override
		public Object getValueAt(int row, int col) {
			Object[] v = datas.get(row);
			return v[col + 1];
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}

	private class DeleteImgAction extends AbstractAction {

		public DeleteImgAction() {
			super(getMessage("AdvertisementSeting.deleteImg"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Nothing is deleted unless the user confirms with Yes and a row is selected.
			int ret = JOptionPane.showConfirmDialog(owner, getMessage("DspCaiPingDlg.rmvTips"), getMessage("Warning"),
					JOptionPane.YES_NO_OPTION);
			if (ret != JOptionPane.YES_OPTION) {
				return;
			}
			int rowIndex = table.getSelectedRow();
			if (!(rowIndex >= 0 && rowIndex < datas.size())) {
				return;
			}
			// The row is removed by its PID (element 3), not by its display ID.
			String sql = String.format("DELETE FROM MN_Photo WHERE PID = %d", datas.get(rowIndex)[3]);
			executeUpdateSql(sql);
			// Picks the row to select after the reload. Normally it is the same index, which now
			// holds the following row. When deleting the last row it moves up one; for example,
			// deleting index 4 of 5 selects 3, and deleting the only row gives -1, which selects
			// nothing.
			selRowIndex = rowIndex;
			if (datas.size() == 1 || rowIndex == datas.size() - 1) {
				selRowIndex = rowIndex - 1;
			}
			// Closes the gap in the order numbers by decrementing every ID above the deleted row's
			// index. For example, with IDs 0 to 4, deleting row 2 turns 3 and 4 into 2 and 3.
			updateAdjustOrderNo(rowIndex, PhotoType.ZZDC);
			refreshTable();
		}

		//更新删除后的序号
		private boolean updateAdjustOrderNo(int orderNo, PhotoType type) {
			String sql = "UPDATE MN_Photo \n";
			// The ID is cast to an integer so both the comparison and the subtraction are numeric
			// before the result is written back.
			sql += "SET [ID] = CAST([ID] AS INT) - 1\n";
			sql += String.format("WHERE Type = '%s'", type);
			sql += String.format("AND CAST(ID AS INT) > %d", orderNo);
			return executeUpdateSql(sql);
		}
	}

	private class AddImgAction extends AbstractAction {

		public AddImgAction() {
			super(getMessage("AdvertisementSeting.addImg"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			File[] files = getImgFiles();
			// New IDs continue from the current row count, so the first new image gets the next
			// number after the existing rows.
			int nextId = datas.size();
			for (int i = 0; i < files.length; i++) {
				try {
					// New IDs continue after the existing ones. Example: with 3 rows and 2 chosen
					// files, the files get "3" and "4". A file that fails to read does not use
					// up a number.
					String id = String.valueOf(nextId);
					saveImg(files[i], id);
					nextId++;
				} catch (Exception ex) {
					logger.error(StackTraceToString.getExceptionTrace(ex));
				}
			}
		}

		private File[] getImgFiles() {
			// A preferences node keyed by this class's name remembers the last directory across
			// runs.
			Preferences preferences = Preferences.userRoot().node(this.getClass().getName());// 记录所打开的路径
			JFileChooser fc = new JFileChooser();
			String lastPath = preferences.get("lastPath", "");
			if (!lastPath.equals("")) {
				fc.setCurrentDirectory(new File(lastPath));
			}
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fc.setMultiSelectionEnabled(true);
			FileFilter filter = FunctionItemBase.crtImgFileFilter(getMessage("imgFile"));
			// The accept-all filter is removed, so only the image filter can be chosen.
			FileFilter fileFilter = fc.getAcceptAllFileFilter();
			fc.removeChoosableFileFilter(fileFilter);
			fc.addChoosableFileFilter(filter);
			fc.setFileFilter(filter);

			// On cancel an empty array is returned, so the
			// caller's loop does nothing.
			if (JFileChooser.APPROVE_OPTION != fc.showSaveDialog(owner)) {
				// The directory is remembered even when the dialog is cancelled.
				preferences.put("lastPath", fc.getCurrentDirectory().getPath());
				return new File[0];
			}
			preferences.put("lastPath", fc.getCurrentDirectory().getPath());
			return fc.getSelectedFiles();
		}

		private void saveImg(File file, String id) {
			if (file == null) {
				return;
			}
			try (FileInputStream fileIn = new FileInputStream(file)) {
				// The buffer is sized from available(), which for a file stream is the remaining
				// length, and readFully then fills it completely.
				byte[] imgFileContent = new byte[fileIn.available()];
				new DataInputStream(fileIn).readFully(imgFileContent);
				saveImg(imgFileContent, id, file.getName(), PhotoType.ZZDC);
			} catch (IOException ex) {
				// Read errors are rethrown unchecked, so actionPerformed logs them and does not
				// advance the ID for that file.
				throw new IllegalStateException(ex);
			}

		}

		@SuppressWarnings("unused")
		private File selecteFile(String description, String... typeSuffName) {
			Preferences preferences = Preferences.userRoot().node(this.getClass().getName());// 设置用于保存和恢复用户/系统首选项和配置数据的工具
			String lastPath = preferences.get("lastPath", "");
			JFileChooser fc = new JFileChooser();
			if (!lastPath.equals("")) {
				fc.setCurrentDirectory(new File(lastPath));
			}
			FileFilter filter = createFileFilter(description, typeSuffName);
			fc.addChoosableFileFilter(filter);
			fc.setFileFilter(filter);

			if (JFileChooser.APPROVE_OPTION != fc.showSaveDialog(owner)) {
				preferences.put("lastPath", fc.getCurrentDirectory().getPath());
				return null;
			}
			preferences.put("lastPath", fc.getCurrentDirectory().getPath());
			return fc.getSelectedFile();
		}

		/**
		 * The save runs in the background, and any failure is only logged. Each call starts its
		 * own worker, so with several files each finished save triggers its own reload.
		 */
		private void saveImg(final byte[] bytes, final String id, final String name, final PhotoType type) {
			new SwingWorker<Void, Void>() {

				@Override
				protected Void doInBackground() throws Exception {

					try {
						MN_Photo photo = new MN_Photo();
						photo.setType(type);
						photo.setID(id);
						photo.setName(name);
						photo.setPicture(Hibernate.createBlob(bytes));
						saveOrUpdate(photo);
					} catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
					}
					return null;
				}

				@Override
				protected void done() {
					// datas.size() taken before the reload is the index the newly added row will
					// have. For example, with 3 rows, index 3 is the new fourth row.
					selRowIndex = datas.size();// 选中刚添加上的
					refreshTable();
				}
			}.execute();

		}

		private FileFilter createFileFilter(String description, String... extensions) {
			description = createFileNameFilterDescriptionFromExtensions(description, extensions);
			return new FileNameExtensionFilter(description, extensions);
		}

		private String createFileNameFilterDescriptionFromExtensions(String description, String[] extensions) {
			String fullDescription = (description == null) ? "(" : description + " (";

			fullDescription += "." + extensions[0];
			for (int i = 1; i < extensions.length; i++) {
				fullDescription += ", .";
				fullDescription += extensions[i];
			}
			fullDescription += ")";
			return fullDescription;
		}
	}

	private class UpAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			int[] rowIndexs = table.getSelectedRows();
			int currSelIndex = rowIndexs.length > 0 ? rowIndexs[0] : -1;// 当前选中行
			// The first row cannot move up, and with no selection the index is -1, so both cases
			// do nothing. The database is swapped first, then the rows in memory.
			if (!(currSelIndex > 0 && currSelIndex < datas.size())) {
				return;
			}
			String currId = (String) datas.get(currSelIndex)[1];
			String preId = (String) datas.get(currSelIndex - 1)[1];
			updateAdjustOrderNo(currId, preId, PhotoType.ZZDC);
			adjustItemRowIndex(currSelIndex, currSelIndex - 1);
		}

	}

	private class DownAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			int[] rowIndexs = table.getSelectedRows();
			int currSelIndex = rowIndexs.length > 0 ? rowIndexs[0] : -1;
			// The last row cannot move down, because the bound is one less than the row count.
			if (!(currSelIndex >= 0 && currSelIndex < datas.size() - 1)) {
				return;
			}
			String currId = (String) datas.get(currSelIndex)[1];
			String preId = (String) datas.get(currSelIndex + 1)[1];
			updateAdjustOrderNo(currId, preId, PhotoType.ZZDC);
			adjustItemRowIndex(currSelIndex, currSelIndex + 1);
		}

	}

	private class OkStopTimeAction extends AbstractAction {

		public OkStopTimeAction() {
			super(getMessage("QueDing"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Empty text shows a tip and puts focus back in the field instead of saving.
			if (tfComStopTime.getText().equals("")) {
				TipMessage();
				return;
			}
			if (cbxUseCom.isSelected()) {
				// The value is saved only while the interval checkbox is ticked. Unticking it
				// afterwards fires its listener, which disables the field and this button again.
				getQjcsManager().setIntValue("adStopTime", Integer.valueOf(tfComStopTime.getText()));
				cbxUseCom.setSelected(false);
			}
		}

		private void TipMessage() {
			JOptionPane.showMessageDialog(owner, getMessage("AdvertisementSeting.inputTip"),
					getMessage("AdvertisementSeting.tip"), JOptionPane.INFORMATION_MESSAGE);
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					// Queued on the event thread so the focus request runs after the current event
					// handling.
					tfComStopTime.requestFocusInWindow();
				}
			});
		}
	}

	/*****************************************************
	 * 序号相邻交换后，展示内容也要相应替换。
	 ********************************************************/
	private void adjustItemRowIndex(int srcRowIdx, int targRowIdx) {
		// Keeps memory in step with the database swap: the two rows trade IDs, then the source row
		// is moved to the target index. For example, [A(0), B(1)] moving 0 to 1 becomes [B(0),
		// A(1)].
		Object[] srcObj = datas.get(srcRowIdx);
		Object[] targObj = datas.get(targRowIdx);

		String srcId = (String) srcObj[1];
		String targId = (String) targObj[1];

		srcObj[1] = targId;
		targObj[1] = srcId;

		datas.remove(srcRowIdx);
		datas.add(targRowIdx, srcObj);
		// Refreshes the table from the list changed in place, without a reload from the database.
		tableModel.fireTableDataChanged();
		scrollToSelRow(table, targRowIdx);
	}

	/****************************************************************
	 * 序号相邻交换
	 * 
	 * @param originalId
	 *            交换前序号
	 * @param positionId
	 *            交换后序号
	 ********************************************************/
	private boolean updateAdjustOrderNo(String originalId, String positionId, PhotoType type) {
		String sql = "UPDATE MN_Photo \n";
		// Swaps both IDs in one statement without a temporary value. For example, with originalId
		// "2" and positionId "1", the row holding "2" becomes "1" and the row holding "1" becomes
		// "2".
		sql += String.format("SET [ID] = CASE WHEN [ID] = '%s' THEN '%s' ELSE '%s' END\n", originalId, positionId,
				originalId);
		sql += String.format("WHERE Type = '%s'\n", type);
		sql += String.format("AND [ID] IN( '%s', '%s' )", originalId, positionId);
		return executeUpdateSql(sql);
	}

	private JCheckBox cbxFristAsBg;
	private JCheckBox cbxSecondAsBg;
	private JImagePane imgDspPane = new JImagePane();
	private JButton btnUp;
	private JButton btnDown;
	private JButton btnDeleteImg;
	private JButton btnAddImg;
	private CommonTable table;
	private AbstractTableModel tableModel;
	/**
	 * One Object[] per row, in the query's column order. A reload replaces the whole list, while
	 * reordering changes it in place.
	 */
	private List<Object[]> datas = new Vector<Object[]>();
	/**
	 * The row to select after the next reload; add and delete set it before refreshing.
	 */
	int selRowIndex = 0;
	private JCheckBox cbxUseCom;
	private JTextField tfComStopTime;
	private JCheckBox cbxPlayAd;
	/**
	 * Volatile so the playback thread sees a replacement thread immediately.
	 */
	private volatile Thread playThread;

}
