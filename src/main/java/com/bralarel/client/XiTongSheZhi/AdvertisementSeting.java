/*
 * A settings screen for a looping slideshow of advertisement images, stored as MN_Photo rows whose
 * Type is PhotoType.GG. A background query fills the shared datas list, which the table model
 * reads. Selecting a row shows its image, scaled to the pane on the right. The buttons add images
 * from files, delete the selected one, or swap its order number with a neighbour, writing to the
 * database each time. Add and delete then reload the table, and the move buttons edit datas in
 * place. A checkbox starts a thread that cycles the images with a pause taken from the seconds
 * field, and that pause can be saved as the adStopTime setting.
 */
package com.bralarel.client.XiTongSheZhi;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.JImagePane;
import com.bralarel.framework.beans.MN_Photo;
import com.bralarel.framework.beans.PhotoType;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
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

public class AdvertisementSeting extends FunctionItemBase {

	public String getQXKey() {
		return "yingYeSheZhi";
	}

	public void init() {
		JPanel panel = new JPanel(new GridLayout(1, 2, 2, 2));
		panel.add(createTablePanel());
		panel.add(createAdEditPanel());
		panel.setBorder(BorderFactory.createEtchedBorder());

		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createBtnPanel(), BorderLayout.NORTH);
		contentPanel.add(panel, BorderLayout.CENTER);
	}

	/**
	 * Reloads the rows without blocking the event thread and puts the stored adStopTime value into
	 * the seconds field, with 2 passed as the default.
	 */
	public void reflash() {
		refreshTable();
		int stopTime = getQjcsManager().getIntValue("adStopTime", 2);
		tfComStopTime.setText(String.valueOf(stopTime));
	}

	/**
	 * Row to select after the next reload. Delete and add set it before calling refreshTable, and
	 * its initial 0 selects the first row.
	 */
	int selRowIndex = 0;
	private JCheckBox cbxUseCom;
	private JTextField tfComStopTime;
	private JCheckBox cbxPlayAd;
	private JButton btnUp;
	private JButton btnDown;
	/**
	 * The most recently started slideshow thread. A running loop compares itself with this field
	 * and quits once a newer thread has replaced it. The field is volatile because the event
	 * thread writes it and the worker threads read it.
	 */
	private volatile Thread adThread;
	
	/**
	 * 刷新页面上的表格
	 */
	private void refreshTable() {
		// Each row comes back as Object[] {Picture, ID, Name, PID}. Casting ID to INT in ORDER BY
		// sorts "10" after "9", not after "1", so row index follows order number.
		new SwingWorker<Void, Void>() {

			protected Void doInBackground() throws Exception {
				String sql = "\n";
				sql += "SELECT Picture\n";
				sql += "     , ID\n";
				sql += "     , Name\n";
				sql += "     , PID\n";
				sql += "FROM MN_Photo\n";
				sql += String.format("WHERE Type = '%s'", PhotoType.GG);
				sql += "ORDER BY CAST(ID AS INT)\n";
				loadedDatas = executeSqlRetList(sql);
				return null;
			}

			protected void done() {
				// datas is replaced only here, on the event thread, so the model never reads a
				// list that is half loaded. If the query throws, the error is shown and the
				// table keeps its rows.
				try {
					get();
				} catch (Exception ex) {
					logger.error(StackTraceToString.getExceptionTrace(ex));
					JOptionPane.showMessageDialog(owner, String.valueOf(ex.getMessage()), getMessage("Warning"),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				datas = loadedDatas;
				tableModel.fireTableDataChanged();
				// Reselects the row that delete or add chose and scrolls it into view.
				table.getSelectionModel().setSelectionInterval(selRowIndex, selRowIndex);

				Rectangle rect = table.getCellRect(selRowIndex, 0, true);
				table.scrollRectToVisible(rect);
			}

			private List<Object[]> loadedDatas = new Vector<Object[]>();

		}.execute();
	}

	private JPanel createBtnPanel() {
		btnAddImg = new JButton(new AddImgAction());
		btnAddImg.setIcon(createImageIcon("16-16/email.png"));

		btnDeleteImg = new JButton(new DeleteImgAction());
		btnDeleteImg.setIcon(createImageIcon("16-16/Delete2.png"));

		final JButton btnOkStopTime = new JButton(new OkStopTimeAction());
		btnOkStopTime.setIcon(createImageIcon("16-16/clock.png"));
		btnOkStopTime.setEnabled(false);

		// 播放复选框
		cbxPlayAd = new JCheckBox(getMessage("AdvertisementSeting.play"));
		cbxPlayAd.setFocusable(false);
		// Unticking shows the selected row's image again. Ticking decodes every row's picture
		// bytes and scales each one to the pane once, on the event thread, so the slideshow thread
		// works from its own list and never reads datas.
		cbxPlayAd.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				if (!cbxPlayAd.isSelected()) {
					// 显示当前选中的图片
					seleteRefreshImgPane();
					return;
				}

				List<Image> imgs = new ArrayList<Image>();
				for (Object[] obj : datas) {
					ImageIcon imgIcon = new ImageIcon((byte[]) obj[0]);
					imgs.add(getScaleImg(imgDspPane, imgIcon.getImage()));
				}
				playAd(imgs);
			}

			/**
			 * 播放广告
			 */
			private void playAd(final List<Image> imgs) {
				// With the box unticked or no images, no thread starts, so an empty table plays
				// nothing.
				if (!cbxPlayAd.isSelected() //
						|| imgs == null //
						|| imgs.isEmpty()) {
					return;
				}
				Runnable runable = new Runnable() {

					public void run() {
						// Loops forever: after the last image, i is reset so the next pass starts
						// at 0. It ends when the box is unticked or a newer slideshow has started,
						// both checked before each image.
						for (int i = 0; i < imgs.size(); i++) {
							if (!cbxPlayAd.isSelected() || Thread.currentThread() != adThread) {
								return;
							}
							imgDspPane.setBackgroundImage(imgs.get(i));
							// The field holds whole seconds, so "3" gives 3000 ms. An empty field,
							// or a digit string too long for a long, throws NumberFormatException,
							// and the 2000 ms fallback is used instead.
							Long stopTime = 2000L;
							try {
								stopTime = 1000L * Long.valueOf(tfComStopTime.getText());
							} catch (NumberFormatException e) {
								logger.error(StackTraceToString.getExceptionTrace(e));
							}
							try {
								// An interrupt is only logged. The loop then carries on to its
								// next check.
								Thread.sleep(stopTime);
							} catch (InterruptedException e) {
								logger.error(StackTraceToString.getExceptionTrace(e));
							}
							if (i == imgs.size() - 1) {
								i = -1;
							}
						}
					}
				};
				// Assigning adThread before start makes any earlier loop see that it is no longer
				// current when it next wakes. Quickly toggling the box therefore leaves only one
				// loop changing images.
				adThread = new Thread(runable);
				adThread.start();
			}
		});

		// 时间复选框
		cbxUseCom = new JCheckBox(getMessage("AdvertisementSeting.stopTime"));
		cbxUseCom.setFocusable(false);
		// The seconds field and its OK button start disabled and follow this box together, so the
		// pause can be edited and saved only while the box is ticked.
		cbxUseCom.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				tfComStopTime.setEnabled(cbxUseCom.isSelected());
				btnOkStopTime.setEnabled(cbxUseCom.isSelected());
			}
		});

		// 时间输入框
		tfComStopTime = new JTextField();
		tfComStopTime.setEnabled(false);
		// Builds the text the insert would produce and accepts the insert only if that whole text
		// is digits. Pasting "12a" is rejected entirely, so the field never holds a sign, space or
		// letter, though it can be empty.
		tfComStopTime.setDocument(new PlainDocument() {
			public void insertString(int offset, String s, AttributeSet attr) throws BadLocationException {
				String str = getText(0, getLength());
				String strNew = str.substring(0, offset) + s + str.substring(offset, getLength());
				Pattern pt = Pattern.compile("^\\d*$");
				Matcher m = pt.matcher(strNew);
				if (m.find()) {
					super.insertString(offset, s, attr);
				}
			}
		});
		fixSize(tfComStopTime, new Dimension(50, 15));
		tfComStopTime.setHorizontalAlignment(JTextField.CENTER);

		JLabel secondLbl = new JLabel(getMessage("AdvertisementSeting.second"));

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 0, 5, 3), 0, 0));
		pb.add(btnAddImg);
		pb.add(btnDeleteImg);
		pb.addHorizontalGlue();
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

	/**
	 * 使用时间间隔参数
	 */
	private JPanel createStopTimeSetingPane() {
		// Reassigns the shared cbxUseCom and tfComStopTime fields, so after a call the other
		// handlers read these new controls. Unticking this box writes "0" into the field.
		cbxUseCom = new JCheckBox(getMessage("AdvertisementSeting.stopTime"));
		cbxUseCom.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (!cbxUseCom.isSelected()) {
					tfComStopTime.setText(String.valueOf(0));
				}
			}
		});
		cbxUseCom.setFocusable(false);
		tfComStopTime = new JTextField();

		tfComStopTime.setDocument(new PlainDocument() {
			public void insertString(int offset, String s, AttributeSet attr) throws BadLocationException {
				String str = getText(0, getLength());
				String strNew = str.substring(0, offset) + s + str.substring(offset, getLength());
				Pattern pt = Pattern.compile("^\\d*$");
				Matcher m = pt.matcher(strNew);
				if (m.find()) {
					super.insertString(offset, s, attr);
				}
			}
		});
		fixSize(tfComStopTime, new Dimension(50, 15));
		tfComStopTime.setHorizontalAlignment(JTextField.CENTER);

		JLabel secondLbl = new JLabel(getMessage("AdvertisementSeting.second"));

		PanelBuilder pb = new PanelBuilder();
		pb.add(cbxUseCom);
		pb.add(tfComStopTime);
		pb.add(secondLbl);
		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		pb.doLayout(panel);

		return panel;
	}

	private JPanel createTablePanel() {
		final Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 15);
		int rowHight = 40;
		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		table.getTableHeader().setPreferredSize(new Dimension(1, rowHight));
		table.getTableHeader().setFont(font);
		table.setRowHeight(rowHight);
		table.setFont(new Font(CommonFunc.getComFontName(), Font.BOLD, 14));
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setOpaque(false);
		table.setColWidth(0, 60);
		// Ignored while the slideshow runs, so a click does not overwrite the playing image.
		// invokeLater defers the redraw until the current selection event has finished.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (cbxPlayAd.isSelected()) {
					return;
				}
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						seleteRefreshImgPane();
					}
				});
			}
		});
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
		panel.add(createOrderPanel(), BorderLayout.EAST);
		return panel;
	}

	/**
	 * 显示当前选中的图片
	 */
	private void seleteRefreshImgPane() {
		int rowIndex = table.getSelectedRow();
		// The bounds check covers no selection (-1) and a selection left over from an older,
		// longer list. Both cases clear the pane.
		if (rowIndex >= 0 && rowIndex < datas.size()) {
			Object[] rowObjs = datas.get(rowIndex);
			ImageIcon imgIcon = new ImageIcon((byte[]) rowObjs[0]);
			imgDspPane.setBackgroundImage(getScaleImg(imgDspPane, imgIcon.getImage()));
		} else {
			imgDspPane.setBackgroundImage(null);
		}
	}
	
	private JPanel createOrderPanel() {
		btnUp = new JButton(new UpAction());
		btnUp.setIcon(createImageIcon("common/up.gif"));

		btnDown = new JButton(new DownAction());
		btnDown.setIcon(createImageIcon("common/down.gif"));

		List<AbstractButton> btns = new Vector<AbstractButton>();
		btns.add(btnUp);
		btns.add(btnDown);

		JPanel orderPanel = new JPanel();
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
		wrapPane.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, new Color(127, 157, 185)));

		return wrapPane;
	}
	
	private JPanel createAdEditPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(imgDspPane, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Reads datas directly. Column c maps to array index c + 1, so column 0 shows the ID used as
	 * order number and column 1 the Name, while Picture (0) and PID (3) stay hidden.
	 */
	private class TableModel extends AbstractTableModel {

		public int getColumnCount() {
			return 2;
		}

		public String getColumnName(int column) {
			switch (column) {
			case 0:
				return getMessage("AdvertisementSeting.orderNo");
			case 1:
				return getMessage("AdvertisementSeting.name");
			}
			return null;
		}

		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		public int getRowCount() {
			return datas.size();
		}

		public Object getValueAt(int row, int col) {
			Object[] v = datas.get(row);
			return v[col + 1];
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}

	private class DeleteImgAction extends AbstractAction {
		public DeleteImgAction() {
			super(getMessage("AdvertisementSeting.deleteImg"));
		}

		public void actionPerformed(ActionEvent e) {
			int ret = JOptionPane.showConfirmDialog(owner, getMessage("DspCaiPingDlg.rmvTips"), getMessage("Warning"),
					JOptionPane.YES_NO_OPTION);
			if (ret != JOptionPane.YES_OPTION) {
				return;
			}

			int rowIndex = table.getSelectedRow();
			if (rowIndex < 0 || rowIndex >= datas.size()) {
				return;
			}
			// The %d format needs PID to be an integral type. Any other type throws
			// IllegalFormatConversionException before the delete runs.
			String sql = String.format("DELETE FROM MN_Photo WHERE PID = %d", datas.get(rowIndex)[3]);
			executeUpdateSql(sql);
			
			// Picks the row to show after reload. With 5 rows, deleting index 4 selects 3, while
			// deleting index 2 keeps 2, which then holds the former row 3. Deleting the only row
			// gives -1.
			selRowIndex = rowIndex;
			if (datas.size() == 1 || rowIndex == datas.size() - 1) {
				selRowIndex = rowIndex - 1;
			}
			updateAdjustOrderNo(rowIndex);
			refreshTable();
		}
		
		// 当删除广告图片时，需要调整图片的ID
		private boolean updateAdjustOrderNo(int orderNo) {
			String sql = "UPDATE MN_Photo \n";
			sql += "SET [ID] = CAST([ID] AS INT) - 1\n";
			sql += String.format("WHERE Type = '%s'", PhotoType.GG);
			sql += String.format("AND CAST(ID AS INT) > %d", orderNo);
			return executeUpdateSql(sql);
		}
	}

	private class AddImgAction extends AbstractAction {

		public AddImgAction() {
			super(getMessage("AdvertisementSeting.addImg"));
		}

		public void actionPerformed(ActionEvent e) {
			File[] files = getImgFiles();
			// Numbering starts at the current row count. With 3 rows, picking two files gives IDs
			// "3" and "4".
			int nextId = datas.size();
			for (int i = 0; i < files.length; i++) {
				try {
					// Continues numbering after the last existing row, so several files picked at
					// once get consecutive IDs; a file that fails to read does not use up a number.
					String id = String.valueOf(nextId);
					saveImg(files[i], id);
					nextId++;
				} catch (Exception ex) {
					logger.error(StackTraceToString.getExceptionTrace(ex));
				}
			}
		}

		/**
		 * 选择图片文件
		 */
		private File[] getImgFiles() {
			// The last directory is kept in a user preferences node named after this class, so the
			// chooser reopens there in later sessions.
			Preferences preferences = java.util.prefs.Preferences.userRoot().node(getClass().getName());
			JFileChooser fc = new JFileChooser();
			String lastPath = preferences.get("lastPath", "");
			if (!lastPath.equals("")) {
				fc.setCurrentDirectory(new File(lastPath));
			}

			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fc.setMultiSelectionEnabled(true);

			FileFilter filter = FunctionItemBase.crtImgFileFilter(getMessage("imgFile"));
			FileFilter fileFilter = fc.getAcceptAllFileFilter();
			fc.removeChoosableFileFilter(fileFilter);
			fc.addChoosableFileFilter(filter);
			fc.setFileFilter(filter);

			int result = fc.showSaveDialog(owner);
			// On cancel an empty array is returned, so the add
			// loop does nothing. Both paths remember the last directory.
			if (JFileChooser.APPROVE_OPTION != result) {
				preferences.put("lastPath", fc.getCurrentDirectory().getPath());
				return new File[] {};
			}

			preferences.put("lastPath", fc.getCurrentDirectory().getPath());
			return fc.getSelectedFiles();
		}

		private void saveImg(File file, String id) {
			if (file == null) {
				return;
			}

			try (FileInputStream fileIn = new FileInputStream(file)) {
				// available() gives the remaining byte count of a plain file, and readFully fills
				// the array exactly. An IOException becomes IllegalStateException, which the loop
				// in actionPerformed catches and logs.
				byte[] imgFileContent = new byte[fileIn.available()];
				new DataInputStream(fileIn).readFully(imgFileContent);
				saveImg(imgFileContent, id, file.getName());
			} catch (IOException ex) {
				throw new IllegalStateException(ex);
			}
		}

		/**
		 * Single-file chooser with an extension filter built from the arguments. Cancel returns
		 * null, and both outcomes remember the directory.
		 */
		private File selecteFile(String description, String... typeSuffName) {
			Preferences preferences = java.util.prefs.Preferences.userRoot().node(getClass().getName());
			JFileChooser fc = new JFileChooser();
			String lastPath = preferences.get("lastPath", "");
			if (!lastPath.equals("")) {
				fc.setCurrentDirectory(new File(lastPath));
			}

			FileFilter filter = createFileFilter(description, typeSuffName);

			fc.addChoosableFileFilter(filter);
			fc.setFileFilter(filter);

			int result = fc.showSaveDialog(owner);
			if (JFileChooser.APPROVE_OPTION != result) {
				preferences.put("lastPath", fc.getCurrentDirectory().getPath());
				return null;
			}

			preferences.put("lastPath", fc.getCurrentDirectory().getPath());
			return fc.getSelectedFile();
		}

		/**
		 * Each call starts its own worker, so several files produce several saves and reloads. A
		 * failed save is only logged, and done still reloads, so the image simply does not appear.
		 */
		private void saveImg(final byte[] bytes, final String id, final String name) {
			new SwingWorker<Void, Void>() {

				protected Void doInBackground() throws Exception {
					try {
						MN_Photo photo = new MN_Photo();
						photo.setType(PhotoType.GG);
						photo.setID(id);
						photo.setName(name);
						photo.setPicture(Hibernate.createBlob(bytes));
						saveOrUpdate(photo);
					} catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
					}
					return null;
				}

				protected void done() {
					// Set from datas as it stands before this reload. With 3 rows loaded, index 3
					// is selected, which is the first new row once the list is reloaded.
					selRowIndex = datas.size();
					refreshTable();
				}
			}.execute();
		}
		
		private FileFilter createFileFilter(String description, String... extensions) {
			description = createFileNameFilterDescriptionFromExtensions(description, extensions);
			return new FileNameExtensionFilter(description, extensions);
		}

		/**
		 * "Images" with {"png", "jpg"} gives "Images (.png, .jpg)", and a null description gives
		 * "(.png, .jpg)". At least one extension is required, because extensions[0] is read
		 * unconditionally.
		 */
		private String createFileNameFilterDescriptionFromExtensions(String description, String[] extensions) {
			String fullDescription = (description == null) ? "(" : description + " (";
			// build the description from the extension list
			fullDescription += ("." + extensions[0]);
			for (int i = 1; i < extensions.length; i++) {
				fullDescription += (", .");
				fullDescription += (extensions[i]);
			}
			fullDescription += (")");
			return fullDescription;
		}
	}

	private class OkStopTimeAction extends AbstractAction {
		public OkStopTimeAction() {
			super(getMessage("QueDing"));
		}

		/**
		 * An empty field shows a tip and returns focus to the field. A digit string beyond int
		 * range makes Integer.valueOf throw. Unticking after the save disables the field and
		 * button again through cbxUseCom's listener.
		 */
		public void actionPerformed(ActionEvent e) {
			if (tfComStopTime.getText().equals("")) {
				TipMessage();
				return;
			}
			if (cbxUseCom.isSelected()) {
				getQjcsManager().setIntValue("adStopTime", Integer.valueOf(tfComStopTime.getText()));

				cbxUseCom.setSelected(false);
			}
		}

		private void TipMessage() {
			JOptionPane.showMessageDialog(owner, getMessage("AdvertisementSeting.inputTip"), getMessage("AdvertisementSeting.tip"),
					JOptionPane.INFORMATION_MESSAGE);

			// Deferred so the focus request runs after the dialog has closed and focus has come
			// back to the window.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					tfComStopTime.requestFocusInWindow();
				}
			});
		}
	}
	
	/**
	 * Moves the first selected row one place up, and row 0 cannot move. The database IDs and the
	 * in-memory rows are both swapped, so no reload is needed.
	 */
	private class UpAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			int[] rowIndexs = table.getSelectedRows();
			if (rowIndexs.length == 0) {
				return;
			}
			int currSelIndex = rowIndexs[0];
			
			//第一行不能在往上，最后一行不能再往下
			if (currSelIndex <= 0 || currSelIndex >= datas.size()) {
				return;
			}
			String currId = (String)datas.get(currSelIndex)[1];
			String preId = (String)datas.get(currSelIndex - 1)[1];
			updateAdjustOrderNo(currId, preId);
			adjustItemRowIndex(currSelIndex, currSelIndex - 1);
		}
	}

	/**
	 * 向下移动
	 */
	private class DownAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			int[] rowIndexs = table.getSelectedRows();
			if (rowIndexs.length == 0) {
				return;
			}
			int currSelIndex = rowIndexs[0];
			
			//第一行不能在往上，最后一行不能再往下
			if (currSelIndex < 0 || currSelIndex >= datas.size() - 1) {
				return;
			}
			String currId = (String)datas.get(currSelIndex)[1];
			String preId = (String)datas.get(currSelIndex + 1)[1];
			updateAdjustOrderNo(currId, preId);
			adjustItemRowIndex(currSelIndex, currSelIndex + 1);
		}
	}
	
	/**
	 * Swaps the ID values so the order numbers shown stay ascending, then moves the source row
	 * into the target slot. For adjacent rows this is a swap: A ("1") at 1 and B ("2") at 2, moved
	 * up from 2, become B ("1") at 1 and A ("2") at 2.
	 */
	private void adjustItemRowIndex(int srcRowIdx, int targRowIdx) {
		Object[] srcObj = datas.get(srcRowIdx);
		Object[] targObj = datas.get(targRowIdx);
		String srcId = (String)srcObj[1];
		String targId = (String)targObj[1];
		srcObj[1] = targId;
		targObj[1] = srcId;
		
		datas.remove(srcRowIdx);
		datas.add(targRowIdx, srcObj);
		tableModel.fireTableDataChanged();
		
		scrollToSelRow(table, targRowIdx);
	}
	
	/**
	 * 广告图片向上或者向下移动。
	 * 则表示将当前选择的广告图片的ID与目标位置的ID互换
	 * 
	 * @param originalId
	 * @param positionId
	 * @return
	 */
	private boolean updateAdjustOrderNo(String originalId, String positionId) {
		String sql = "UPDATE MN_Photo \n";
		// One statement swaps both IDs. With '3' and '2', the row holding '3' gets '2', and the
		// row holding '2' gets the ELSE value '3'. The WHERE clause limits the change to GG rows
		// with these two IDs.
		sql += String.format("SET [ID] = CASE WHEN [ID] = '%s' THEN '%s' ELSE '%s' END\n", originalId, positionId, originalId);
		sql += String.format("WHERE Type = '%s'\n", PhotoType.GG);
		sql += String.format("AND [ID] IN( '%s', '%s' )", originalId, positionId);
		return executeUpdateSql(sql);
	}

	/**
	 * Created with the object so that the edit panel, the selection listener and the slideshow all
	 * draw into the same pane.
	 */
	private JImagePane imgDspPane = new JImagePane();
	private JButton btnDeleteImg;
	private JButton btnAddImg;

	private CommonTable table;
	private AbstractTableModel tableModel;
	/**
	 * Rows shown by the table, in ID order. refreshTable's done replaces the whole list, and
	 * adjustItemRowIndex edits it in place. Both run on the event thread, as does every reader
	 * shown.
	 */
	private List<Object[]> datas = new Vector<Object[]>();
}
