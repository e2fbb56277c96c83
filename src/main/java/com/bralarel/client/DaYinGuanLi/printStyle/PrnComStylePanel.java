/*
 * Lets the user browse the .pkg print style files kept in one folder per print style type, preview
 * a matching image, and import one into the owning PrintStyleManageBase. reflash() scans the
 * folder on a SwingWorker, then swaps the new row list into data on the event thread; TableModel
 * reads data directly. Selecting a row starts a second worker that finds the first image with the
 * same base name. Apply imports the selected .pkg after a yes/no prompt and then refreshes the
 * owner.
 */
package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.JImagePane;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrnComStylePanel extends JPanel {
	/**
	 * The three areas are built south, west, then center; the table stays empty until reflash() is
	 * called.
	 */
	public PrnComStylePanel(PrintStyleManageBase styleManageBase) {
		this.styleManageBase = styleManageBase;
		setLayout(new BorderLayout());

		add(crtBtnPanel(), BorderLayout.SOUTH);
		add(crtWestPanel(), BorderLayout.WEST);
		add(crtCenterPanel(), BorderLayout.CENTER);
	}

	/**
	 * Rows are gathered into a worker-local list off the event thread and only assigned to data in
	 * done(), so the table model never sees a half-filled list.
	 */
	public void reflash() {
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				try {
					scanStyle();
				} catch (Exception e) {
					// A failed scan is only logged; done() still runs and installs whatever rows
					// were gathered before the failure.
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			private void scanStyle() throws Exception {
				File dir = new File(getDirPath());
				// A missing folder leaves the new list empty, so the table is cleared.
				if (!dir.exists() || !dir.isDirectory())
					return;
				for (String fileName : dir.list()) {
					// Names are lowercased before matching, so "Gift.PKG" qualifies and is stored
					// as "gift".
					fileName = fileName.toLowerCase();
					if (!fileName.endsWith(".pkg"))
						continue;
					// Column 0 holds a 1-based counter taken from the list size at insertion, so
					// the first file gets 1; column 1 is the name with ".pkg" removed.
					dataTmp.add(new Object[] { dataTmp.size() + 1,
							fileName.replace(".pkg", "") });
					Collections.sort(dataTmp, new ComparatorFile());
				}
			}

			@Override
			protected void done() {
				data = dataTmp;
				tableModel.fireTableDataChanged();
			}

			List<Object[]> dataTmp = new Vector<Object[]>();
		}.execute();
	}

	/**
	 * The path is relative to the working directory, with one folder for each print style type
	 * string.
	 */
	private String getDirPath() {
		return String.format("conf/ComPrnStyle/%s/", styleManageBase
				.getPrintStyleType().toString());
	}

	private JPanel crtBtnPanel() {
		JButton btnRef = new JButton(new ReflashAction());
		btnRef.setIcon(FunctionItemBase.createImageIcon("16-16/refresh.png"));
		JButton btnApply = new JButton(new Apply());
		btnApply.setIcon(FunctionItemBase.createImageIcon("16-16/comfirm.png"));

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 0, 5, 3), 0, 0));

		pb.addHorizontalGlue();
		pb.add(btnRef);
		pb.add(btnApply);

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;
	}

	private JPanel crtWestPanel() {
		colNames.add(" ");
		colNames.add(getMessage("PrintStyleManageBase.ysmc"));
		tableModel = new TableModel();

		table = new CommonTable(tableModel) {
			// Column 0 is drawn like a header cell, using a centered renderer with the header's
			// cell border and background that is created on first use and then reused; other
			// columns get the default renderer, centered both ways.
			public TableCellRenderer getCellRenderer(int row, int column) {
				DefaultTableCellRenderer superCr = (DefaultTableCellRenderer) super
						.getCellRenderer(row, column);
				if (column == 0) {
					if (rowHeaderRenderer == null) {
						rowHeaderRenderer = new DefaultTableCellRenderer();
						JTableHeader header = table.getTableHeader();
						rowHeaderRenderer.setOpaque(true);
						rowHeaderRenderer
								.setHorizontalAlignment(SwingConstants.CENTER);
						rowHeaderRenderer
								.setVerticalAlignment(SwingConstants.CENTER);
						rowHeaderRenderer.setBorder(UIManager
								.getBorder("TableHeader.cellBorder"));
						rowHeaderRenderer.setBackground(header.getBackground());
					}
					return rowHeaderRenderer;
				} else {
					superCr.setHorizontalAlignment(SwingConstants.CENTER);
					superCr.setVerticalAlignment(SwingConstants.CENTER);
					return superCr;
				}
			}
		};
		table.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		table.setColWidth(0, 50);
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent e) {
						// Skips the intermediate events fired while a selection is still changing,
						// so the preview loads once per selection.
						if (e.getValueIsAdjusting())
							return;
						refImgView();
					}
				});

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Does nothing without a selection; the name and folder are read on the event thread and
	 * handed to the worker as finals.
	 */
	private void refImgView() {
		int idx = table.getSelectedRow();
		if (idx == -1)
			return;
		final String fileName = (String) data.get(idx)[1];
		final String dirPath = getDirPath();

		new SwingWorker<Void, Void>() {
			private String imgName;

			@Override
			protected Void doInBackground() throws Exception {
				// Tries jpg, jpeg, png, bmp in imgFmts order and stops at the first path that is
				// an existing regular file.
				for (String fmt : imgFmts) {
					imgName = String.format("%s/%s.%s", dirPath, fileName, fmt);
					File file = new File(imgName);
					if (file.exists() && file.isFile())
						break;
				}
				return null;
			}

			@Override
			protected void done() {
				// The previous preview is removed before the new image is added, and the panel is
				// then revalidated so the change shows.
				JImagePane logoPanel = new JImagePane(new ImageIcon(imgName)
						.getImage(), "Centre");
				logoPanel.setOpaque(false);

				imgPanel.removeAll();
				imgPanel.setLayout(new BorderLayout());
				imgPanel.add(logoPanel, BorderLayout.CENTER);
				imgPanel.validate();
				imgPanel.updateUI();
			}
		}.execute();

	}

	private JPanel crtCenterPanel() {
		imgPanel = new JPanel();
		imgPanel.setBorder(BorderFactory.createEtchedBorder());
		return imgPanel;
	}

	private class ReflashAction extends AbstractAction {
		ReflashAction() {
			super(getMessage("PrintStyleManageBase.sx"));
		}

		public void actionPerformed(ActionEvent e) {
			reflash();
		}
	}

	private class Apply extends AbstractAction {
		public Apply() {
			super(getMessage("YingYong"));
		}

		public void actionPerformed(ActionEvent e) {
			int idx = table.getSelectedRow();
			if (idx == -1)
				return;
			String fileName = (String) data.get(idx)[1];
			String tips = String.format(getMessage("PrnComStylePanel.Tips"),
					fileName);
			File file = new File(String.format("%s/%s.pkg", getDirPath(),
					fileName));
			// If the .pkg no longer exists on disk, Apply returns without any message.
			if (!file.exists())
				return;

			Object[] options = { getMessage("YES"), getMessage("NO") };
			// showOptionDialog returns 0 only for the first option (YES); choosing NO or closing
			// the dialog gives another value and aborts the import.
			if (0 != JOptionPane.showOptionDialog(styleManageBase.owner, tips,
					getMessage("Warning"), JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE, null, options, options[0]))
				return;
			// The owner is refreshed after the import and before the success message is shown.
			styleManageBase.importFile(file);
			styleManageBase.reflash();
			JOptionPane.showMessageDialog(styleManageBase.owner,
					getMessage("PrintStyleManageBase.importOk"));
		}
	}

	/**
	 * Read-only view over data: every cell reports String.class, and values come straight from the
	 * row arrays.
	 */
	private class TableModel extends AbstractTableModel {
		public int getColumnCount() {
			return colNames.size();
		}

		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		public String getColumnName(int column) {
			return colNames.get(column);
		}

		public int getRowCount() {
			return data.size();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			return data.get(rowIndex)[columnIndex];
		}
	}

	/**
	 * Orders two Strings lexicographically; any pair that is not two Strings compares as equal.
	 */
	public class ComparatorFile implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			if (o1 instanceof String && o2 instanceof String) {
				String name1 = (String) o1;
				String name2 = (String) o2;
				return name1.compareTo(name2);
			}
			return 0;
		}
	}

	/**
	 * Message lookup is delegated to the owner, so keys resolve against its resources.
	 */
	public String getMessage(String key) {
		return styleManageBase.getMessage(key);
	}

	private List<String> colNames = new Vector<String>();
	/**
	 * reflash() replaces this list rather than changing it in place; both TableModel and the
	 * selection handlers index into it by row.
	 */
	private List<Object[]> data = new Vector<Object[]>();
	private TableModel tableModel;
	private CommonTable table;
	/**
	 * Built lazily by the table's getCellRenderer override.
	 */
	private DefaultTableCellRenderer rowHeaderRenderer;
	private JPanel imgPanel;

	private PrintStyleManageBase styleManageBase;
	protected Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * The order sets preview precedence, so a jpg is chosen over a png with the same name.
	 */
	public static List<String> imgFmts = new Vector<String>();
	static {
		imgFmts.add("jpg");
		imgFmts.add("jpeg");
		imgFmts.add("png");
		imgFmts.add("bmp");
	}
}
