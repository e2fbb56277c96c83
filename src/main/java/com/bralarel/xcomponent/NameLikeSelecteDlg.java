/*
 * Shows a modal dialog that lists files grouped under shared names as a checkbox-and-name table,
 * with a preview pane that decodes the selected row's file bytes as an image scaled down to fit.
 * refresh rebuilds the row list from the map and checks the first file of each group. A row
 * selection queues a preview update. Checking a box that shares its extension-stripped name with
 * another checked row asks whether to replace it, so the unchecked names can then be collected.
 * init must run before refresh, because it creates the table and model that refresh uses.
 */
package com.bralarel.xcomponent;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.JImagePane;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NameLikeSelecteDlg extends XDialog {

	public NameLikeSelecteDlg(Window owner) {
		super(owner);
	}

	public void init() {

		// One row and two equal-width cells: the file table on the left and the image preview on
		// the right.
		JPanel panel = new JPanel(new GridLayout(1, 2, 2, 2));
		panel.add(createTablePanel());
		panel.add(createAdEditPanel());

		panel.setBorder(BorderFactory.createEtchedBorder());
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel, BorderLayout.CENTER);
		setPreferredSize(new Dimension(700, 500));
		setResizable(false);
		pack();
		setLocationRelativeTo(null);
		// A caller that shows this modal dialog is blocked until it closes, so it can read the
		// checked state afterwards.
		setModal(true);

	}

	/**
	 * Each map entry is one group of files sharing a name, and it yields one row per file. A null
	 * argument replaces the current map with an empty one, so the table becomes empty.
	 */
	public void refresh(Map<String, List<File>> mapDatas) {// 重复名字归到一起
		this.mapDatas = new HashMap<String, List<File>>();
		if (mapDatas != null) {
			// The caller's map is kept by reference, not copied.
			this.mapDatas = mapDatas;
		}

		tableData.clear();

		// The group order follows the key iteration order of the passed map.
		for (String name : this.mapDatas.keySet()) {
			List<File> files = this.mapDatas.get(name);
			for (int i = 0; i < files.size(); i++) {
				File file = files.get(i);
				byte[] content = null;

				try (FileInputStream in = new FileInputStream(file)) {
					// The buffer is sized from available() and filled with one read call. If the
					// file can't be opened or read, content stays null and the preview for that
					// row is cleared.
					content = new byte[in.available()];
					in.read(content);
				} catch (Exception e) {
					// unreadable files are listed without image content
				}

				// Row layout: [0] is the checked flag, [1] is the file name, and [2] is the raw
				// bytes or null. The model exposes only the first two entries.
				Object[] data = new Object[3];
				// The first file of each group starts checked and the others unchecked, so each
				// group begins with one checked file.
				if (i == 0) {
					data[0] = true;
				} else {
					data[0] = false;
				}

				data[1] = file.getName();
				data[2] = content;
				tableData.add(data);
			}
		}

		tableModel.fireTableDataChanged();

		if (!tableData.isEmpty()) {
			// Selecting row 0 fires the selection listener, so the first file's image appears
			// without a click.
			table.getSelectionModel().setSelectionInterval(0, 0);
		}
	}

	private JPanel createBtnPanel() {

		JButton btnOk = new JButton();
		btnOk.setIcon(ImageManager.getImgIcon("Icon/16-16/email.png"));
		JButton btnNo = new JButton();
		btnOk.setIcon(ImageManager.getImgIcon("Icon/16-16/email.png"));
		ActionListener btnListener = new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				if (e.getSource() == btnOk) {

				}

			}
		};

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 0, 5, 3), 0, 0));
		pb.add(btnOk);
		pb.add(btnNo);
		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);

		return panel;
	};

	private JPanel createTablePanel() {

		Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 15);
		int rowHight = 40;
		// The model and table are created here, and refresh and the preview read both fields,
		// which is why init has to come first.
		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		table.getTableHeader().setPreferredSize(new Dimension(1, rowHight));
		table.getTableHeader().setFont(font);
		table.setRowHeight(rowHight);
		table.setFont(new Font(CommonFunc.getComFontName(), Font.BOLD, 14));
		table.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		table.setOpaque(false);

		table.setColWidth(0, 60);

		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					public void valueChanged(ListSelectionEvent e) {
						// The preview update is queued on the event thread, not run inside the
						// selection event. This lets it read the selection after the current
						// change, including one made by refresh or setValueAt, has finished.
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

		return panel;
	}

	private JPanel createAdEditPanel() {

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(imgDspPane, BorderLayout.CENTER);

		return panel;
	}

	private void seleteRefreshImgPane() {

		int rowIndex = table.getSelectedRow();
		// With no selection, getSelectedRow returns -1, and the preview is cleared.
		if (rowIndex < 0 || rowIndex >= tableData.size()) {
			imgDspPane.setBackgroundImage(null);
			return;
		}

		Object[] rowObjs = tableData.get(rowIndex);
		if (rowObjs[2] == null) {
			imgDspPane.setBackgroundImage(null);
			return;
		}

		ImageIcon imgIcon = new ImageIcon((byte[]) rowObjs[2]);
		// The image is fitted to the pane's current size, not to its preferred size.
		imgDspPane.setBackgroundImage(getScaleImg(imgDspPane,
				imgIcon.getImage()));

	}

	/**
	 * Images that already fit the component are returned unchanged. Otherwise both sides are
	 * divided by the larger of the width and height ratios, which keeps the aspect ratio. Example:
	 * a 1400x600 image in a 350x400 pane gives ratios 4 and 1.5, so the scale is 4 and the result
	 * is 350x150.
	 */
	public static Image getScaleImg(JComponent comp, final Image img) {
		if(img==null){
			return null;
		}
		
		final int width = comp.getWidth();
		final int height = comp.getHeight();
		final int imgWidth = img.getWidth(comp);
		final int imgHeight = img.getHeight(comp);

		if (imgWidth <= width && imgHeight <= height) {
			return img;
		}

		BigDecimal panelWidth = BigDecimal.valueOf(width);
		BigDecimal panelHeight = BigDecimal.valueOf(height);
		BigDecimal imageWidth = BigDecimal.valueOf(imgWidth);
		BigDecimal imageHeight = BigDecimal.valueOf(imgHeight);

		BigDecimal widthScale = imageWidth.divide(panelWidth, 100,
				BigDecimal.ROUND_HALF_UP);
		BigDecimal heightScale = imageHeight.divide(panelHeight, 100,
				BigDecimal.ROUND_HALF_UP);

		// The larger ratio is used so that both dimensions end up within the component.
		double scale = Math.max(widthScale.doubleValue(),
				heightScale.doubleValue());

		// intValue drops the fraction, so the scaled size rounds down.
		final int realWidth = imageWidth.divide(BigDecimal.valueOf(scale), 100,
				BigDecimal.ROUND_HALF_UP).intValue();
		final int realHeight = imageHeight.divide(BigDecimal.valueOf(scale),
				100, BigDecimal.ROUND_HALF_UP).intValue();

		return img.getScaledInstance(realWidth, realHeight, Image.SCALE_DEFAULT);
	}

	public void setMessSource(SpringMessageSourceSupport messSource) {
		this.messSource = messSource;
	}

	public SpringMessageSourceSupport getMessSource() {
		return messSource;
	}

	public void setDataChanged(boolean isDataChanged) {
		this.isDataChanged = isDataChanged;
	}

	public boolean isDataChanged() {
		return isDataChanged;
	}

	/**
	 * Adapts tableData to a two-column table. Only the checkbox column is editable.
	 */
	private class TableModel extends AbstractTableModel {

		public int getColumnCount() {

			return 2;
		}

		public String getColumnName(int column) {
			switch (column) {
			case 0:
				return "";
			case 1:
				// The header text is fetched from the message source, so setMessSource has to be
				// called before the table asks for column names.
				return getMessSource().getMessage("AdvertisementSeting.name");

			default:
				return null;
			}
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			if (columnIndex == 0) {
				return Boolean.class;
			} else {
				return String.class;
			}
		}

		public int getRowCount() {
			return tableData.size();
		}

		/**
		 * Only column 0 is stored. Unchecking is written directly. Checking first looks for
		 * another checked row whose name differs but whose base name matches, for example "a.png"
		 * against a checked "a.jpg". It then asks before unchecking that row, and Cancel leaves
		 * both rows as they were.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (columnIndex != 0) {
				return;
			}

			Object[] data = tableData.get(rowIndex);

			if (true != (Boolean) aValue) {
				data[columnIndex] = aValue;
				return;
			}
			logger.error(String.valueOf(aValue));
			String name = (String) data[1];

			for (Object[] obj : tableData) {

				if (!(Boolean) obj[0]) {
					continue;
				}
				// A row with the identical full name, including the row being edited, doesn't
				// count as a conflict.
				if (name.equals(obj[1])) {
					continue;
				}

				if (getName(name).equals(getName((String) obj[1]))) {
					int result = JOptionPane.showConfirmDialog(NameLikeSelecteDlg.this, "该名称已选择，是否要替换", "该名称已选择",JOptionPane.OK_CANCEL_OPTION);
					if (result == JOptionPane.OK_OPTION) {
						obj[0] = false;
						data[0] = true;
						tableModel.fireTableDataChanged();
						// A full data-changed event clears the JTable selection, so the edited row
						// is selected again, which also refreshes the preview.
						table.getSelectionModel().setSelectionInterval(
								rowIndex, rowIndex);
					} else {
						return;
					}
					// Only the first conflicting checked row is handled.
					break;
				}
			}

			data[columnIndex] = aValue;

		}

		public Object getValueAt(int row, int col) {
			Object[] data = tableData.get(row);

			return data[col];
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {

			if (columnIndex == 0) {
				return true;
			} else {
				return false;
			}
		}
	};
	
	/**
	 * Removes everything from the last dot onward: "a.b.png" becomes "a.b", and a name with no dot
	 * is returned unchanged.
	 */
	private String getName(String fileName){
		int index=-1;// strip the extension
		if((index=fileName.lastIndexOf("."))!=-1){
			 fileName=fileName.substring(0, index);
		}
		return fileName;
	}
	/**
	 * Returns the names of unchecked rows in table order, or an empty list when the table is
	 * empty.
	 */
	public List<String> getUnSelecteFileNameList(){
		List<String> names=new ArrayList<String>();
		for(Object[] obj:this.tableData){
			if((boolean)obj[0]){
				continue;
			}
			names.add((String)obj[1]);
		}
		return names;
	}
	

	private boolean isDataChanged;

	/**
	 * Groups from the most recent refresh, replaced as a whole on each call.
	 */
	private Map<String, List<File>> mapDatas=new HashMap<String, List<File>>();
	/**
	 * One Object[3] per file row, shared by refresh, the table model, the preview and
	 * getUnSelecteFileNameList.
	 */
	private List<Object[]> tableData = new ArrayList<Object[]>();

	private SpringMessageSourceSupport messSource;

	private JImagePane imgDspPane = new JImagePane();

	private CommonTable table;
	private AbstractTableModel tableModel;

	protected org.slf4j.Logger logger = LoggerFactory.getLogger(getClass());

}
