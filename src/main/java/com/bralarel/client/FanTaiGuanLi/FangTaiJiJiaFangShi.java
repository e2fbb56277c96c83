/*
 * Shows one row per ZuoTaiLeiXing record with a pricing-mode cell for each weekday, and lets the
 * user edit, save, clear or reload those modes in RC_FangTaiJiJiaMode. reflashTablePanel loads
 * rows on a SwingWorker into dataInTbl, JiJiaTableModel reads and writes that shared list, and
 * saveTblDataByRule deletes every stored row and reinserts one per list entry. Edit mode has no
 * separate flag: setBtnStatus toggles the buttons, and isCellEditable reads btnSave's enabled
 * state. init must run before reflash, because the buttons and the table model it fires on are
 * created there.
 */
package com.bralarel.client.FanTaiGuanLi;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.FangTaiJiJiaMode;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Obj;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class FangTaiJiJiaFangShi extends FunctionItemBase
{
	public void init()
	{
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createBtnPanel(), BorderLayout.NORTH);
		contentPanel.add(createTablePanel(), BorderLayout.CENTER);
	}

	@Override
	public void reflash()
	{
		reflashTablePanel();
	}

	/**
	 * Save and Cancel start disabled, so the table opens read-only, since isCellEditable checks
	 * btnSave.
	 */
	private JPanel createBtnPanel()
	{
		btnEdit = new JButton(new EditAction());
		btnEdit.setIcon(createImageIcon("16-16/document_edit.png"));

		btnSave = new JButton(new SaveAction());
		btnSave.setIcon(createImageIcon("16-16/email.png"));
		btnSave.setEnabled(false);

		btnCancel = new JButton(new CancelAction());
		btnCancel.setIcon(createImageIcon("16-16/cancel.png"));
		btnCancel.setEnabled(false);

		btnReflash = new JButton(new ReflashAction());
		btnReflash.setIcon(createImageIcon("16-16/refresh.png"));

		btnClean = new JButton(new ClearAction());
		btnClean.setIcon(createImageIcon("16-16/delete2.png"));

		// 按排布置面板
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,
						0, 5, 3), 0, 0));
		pb.add(btnEdit);
		pb.add(btnSave);
		pb.add(btnCancel);
		pb.add(btnClean);
		pb.add(btnReflash);
		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;
	}

	/**
	 * colNames is cleared first so a repeated call does not duplicate headers; its eight entries
	 * fix the column count: column 0 is the type name and columns 1 to 7 follow the keys mon
	 * through sun.
	 */
	private JPanel createTablePanel()
	{
		colNames.clear();
		colNames.add(getMessage("FangTaiJiJiaFangShi.zhuoTaiType"));
		colNames.add(getMessage("JiShiJiJiaRule.mon"));
		colNames.add(getMessage("JiShiJiJiaRule.tue"));
		colNames.add(getMessage("JiShiJiJiaRule.wed"));
		colNames.add(getMessage("JiShiJiJiaRule.thu"));
		colNames.add(getMessage("JiShiJiJiaRule.fri"));
		colNames.add(getMessage("JiShiJiJiaRule.sat"));
		colNames.add(getMessage("JiShiJiJiaRule.sun"));
		jiJiaModeTableModel = new JiJiaTableModel();
		jiJiaModeTable = new CommonTable(jiJiaModeTableModel)
		{
			@Override
			public TableCellRenderer getCellRenderer(int row, int column)
			{
				// The background is set on every call, grey for column 0 and white otherwise,
				// because JTable can hand the same renderer instance to several columns; without
				// the white branch the grey would carry over.
				TableCellRenderer superRenderer = super.getCellRenderer(row,
						column);
				if (column == 0)
				{
					DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) superRenderer;
					renderer.setBackground(new Color(192, 192, 192));
				}
				else
				{
					DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) superRenderer;
					renderer.setBackground(Color.white);
				}

				return superRenderer;
			}

			@Override
			public void changeSelection(int rowIndex, int columnIndex,
					boolean toggle, boolean extend)
			{
				// Starts editing the clicked cell right after selection so one click opens the
				// combo box; editCellAt does nothing while isCellEditable returns false, i.e.
				// outside edit mode.
				super.changeSelection(rowIndex, columnIndex, toggle, extend);
				editCellAt(rowIndex, columnIndex, null);
			}

		};
		jiJiaModeTable.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		// 设置计价方式combox
		Obj obj = getIwd().getObjByName("RC_FangTaiJiJiaMode");
		paraMonMode = createParaForInput(obj.getAttrByName("MonMode"));
		JComboBox cbx = (JComboBox) paraMonMode.getComponent();
		jiJiaModeTable.getColumnModel().getColumn(1)
				.setCellEditor(new DefaultCellEditor(cbx));
		jiJiaModeTable.getColumnModel().getColumn(2)
				.setCellEditor(new DefaultCellEditor(cbx));
		jiJiaModeTable.getColumnModel().getColumn(3)
				.setCellEditor(new DefaultCellEditor(cbx));
		jiJiaModeTable.getColumnModel().getColumn(4)
				.setCellEditor(new DefaultCellEditor(cbx));
		jiJiaModeTable.getColumnModel().getColumn(5)
				.setCellEditor(new DefaultCellEditor(cbx));
		jiJiaModeTable.getColumnModel().getColumn(6)
				.setCellEditor(new DefaultCellEditor(cbx));
		jiJiaModeTable.getColumnModel().getColumn(7)
				.setCellEditor(new DefaultCellEditor(cbx));

		jiJiaModeTable.setRowSelectionAllowed(false);
		jiJiaModeTable.setTableForwarOrder();
		jiJiaModeTable.setRowHeight(20);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(jiJiaModeTable), BorderLayout.CENTER);

		return panel;
	}

	private void reflashTablePanel()
	{
		new SwingWorker<Void, Void>()
		{
			List<Object[]> dataTmp;

			@Override
			protected Void doInBackground() throws Exception
			{

				try
				{
					String sql = "";
					// The LEFT JOIN keeps every type, so a type with no saved modes still gets a
					// row, with null day cells; prePid becomes element 8 of each row and is
					// written back as ModeZuoTaiType on save.
					sql += "SELECT lx.ZuoTaiLeiXingName\n";
					sql += "       ,rl.MonMode\n";
					sql += "       ,rl.TueMode\n";
					sql += "       ,rl.WedMode\n";
					sql += "       ,rl.ThuMode\n";
					sql += "       ,rl.FriMode\n";
					sql += "       ,rl.SatMode\n";
					sql += "       ,rl.SunMode\n";
					sql += "       ,lx.PID prePid\n";
					sql += "FROM ZuoTaiLeiXing lx\n";
					sql += "LEFT JOIN RC_FangTaiJiJiaMode rl ON rl.ModeZuoTaiType = lx.PID\n";
					sql += "ORDER BY lx.ZuoTaiLeiXingID ASC\n";
					dataTmp = executeSqlRetList(sql);
				}
				catch (Exception e)
				{
					// A failed query is logged and replaced by an empty list, so the table shows
					// no rows instead of stale data.
					logger.error(StackTraceToString.getExceptionTrace(e));
					dataTmp = new Vector<Object[]>();
				}
				return null;
			}

			@Override
			protected void done()
			{
				// done() runs on the event thread, so the list is swapped and the table notified
				// there, never from the background thread.
				dataInTbl = dataTmp;
				jiJiaModeTableModel.fireTableDataChanged();
			}
		}.execute();
	}

	/**
	 * edting true disables Edit, Clear and Reflash and enables Save and Cancel; because Save's
	 * state is the edit-mode test in isCellEditable, this call also turns cell editing on or off.
	 */
	private void setBtnStatus(Boolean edting)
	{
		btnEdit.setEnabled(!edting);
		btnSave.setEnabled(edting);
		btnCancel.setEnabled(edting);
		btnClean.setEnabled(!edting);
		btnReflash.setEnabled(!edting);
	}

	private class EditAction extends AbstractAction
	{
		EditAction()
		{
			super(getMessage("EDIT"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// No copy of the data is taken here; Cancel restores the previous values by reloading
			// from the database.
			setBtnStatus(true);
		}
	}

	private class SaveAction extends AbstractAction
	{
		public SaveAction()
		{
			super(getMessage("SAVE"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Save and Cancel stay disabled while the worker runs. done() then reloads and leaves
			// edit mode, or stays in edit mode if the save failed.
			btnSave.setEnabled(false);
			btnCancel.setEnabled(false);
			saveTblDataByRule();
		}
	}

	private class CancelAction extends AbstractAction
	{
		public CancelAction()
		{
			super(getMessage("Cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Local edits in dataInTbl are discarded by the reload; the buttons leave edit mode at
			// once while the reload is still running.
			reflashTablePanel();
			setBtnStatus(false);
		}
	}

	private class ClearAction extends AbstractAction
	{
		public ClearAction()
		{
			super(getMessage("Clear"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{

			// Any answer but Yes, including closing the dialog, aborts without touching the
			// database.
			int ret = JOptionPane.showConfirmDialog(owner,
					getMessage("DspCaiPingDlg.rmvTips"),
					getMessage("Warning"),
					JOptionPane.YES_NO_OPTION);
			if (ret != JOptionPane.YES_OPTION)
			{
				return;
			}

			// Keeps Save and Cancel disabled, and the cells read-only, while the delete runs.
			btnSave.setEnabled(false);
			btnCancel.setEnabled(false);
			// 使用线程来处理清除数据库及表格内容
			new SwingWorker<Void, Void>()
			{
				@Override
				protected Void doInBackground() throws Exception
				{
					clearTblDataByRule();
					return null;
				}

				@Override
				protected void done()
				{
					showWorkerFailure(this);
					// The table is reloaded whether or not the delete succeeded, so it shows what
					// the database now holds.
					reflashTablePanel();
				}
			}.execute();
		}
	}

	/**
	 * Removes every row of RC_FangTaiJiJiaMode; a false result is turned into a RuntimeException
	 * so the calling worker finishes with a failure.
	 */
	private void clearTblDataByRule()
	{
		String sql = "DELETE FROM RC_FangTaiJiJiaMode";
		if (!executeUpdateSql(sql)) throw new RuntimeException(getMessage("BaoCunShiBai"));
	}

	private class ReflashAction extends AbstractAction
	{
		public ReflashAction()
		{
			super(getMessage("Reflash"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			reflashTablePanel();
		}
	}

	/**
	 * Replaces the whole table in two statements: a DELETE of every row, then one INSERT whose
	 * source is a UNION of one SELECT per list row. A null cell becomes SQL NULL and any other
	 * value a quoted literal; for example a row with Monday X, other days null and PID 3 yields
	 * "SELECT 'X', NULL, NULL, NULL, NULL, NULL, NULL, 3".
	 */
	private void saveTblDataByRule()
	{
		new SwingWorker<Void, Void>()
		{
			@Override
			protected Void doInBackground() throws Exception
			{
				String subSql = "";
				for (Object[] v : dataInTbl)
				{
					String monMode = (String) v[1];
					String tueMode = (String) v[2];
					String wedMode = (String) v[3];
					String thuMode = (String) v[4];
					String friMode = (String) v[5];
					String satMode = (String) v[6];
					String sunMode = (String) v[7];
					// Element 8 is the prePid column from the load query, used as ModeZuoTaiType.
					Integer lxPid = (Integer) v[8];

					if (v[1] == null)
					{
						monMode = "NULL";
					}
					else
					{
						monMode = String.format("'%s'", monMode);
					}

					if (v[2] == null)
					{
						tueMode = "NULL";
					}
					else
					{
						tueMode = String.format("'%s'", tueMode);
					}

					if (v[3] == null)
					{
						wedMode = "NULL";
					}
					else
					{
						wedMode = String.format("'%s'", wedMode);
					}

					if (v[4] == null)
					{
						thuMode = "NULL";
					}
					else
					{
						thuMode = String.format("'%s'", thuMode);
					}

					if (v[5] == null)
					{
						friMode = "NULL";
					}
					else
					{
						friMode = String.format("'%s'", friMode);
					}

					if (v[6] == null)
					{
						satMode = "NULL";
					}
					else
					{
						satMode = String.format("'%s'", satMode);
					}

					if (v[7] == null)
					{
						sunMode = "NULL";
					}
					else
					{
						sunMode = String.format("'%s'", sunMode);
					}

					// "UNION " goes before every SELECT except the first, so the pieces form one
					// query.
					if (!subSql.equals(""))
					{
						subSql += "UNION ";
					}
					subSql += String.format(
							"SELECT %s, %s, %s, %s, %s, %s, %s, %d\n",
							monMode, tueMode, wedMode, thuMode, friMode,
							satMode, sunMode, lxPid);
				}

				String sql = "";
				sql = "DELETE FROM RC_FangTaiJiJiaMode\n";
				if (!executeUpdateSql(sql)) throw new RuntimeException(getMessage("BaoCunShiBai"));

				// With no rows the delete alone is the whole save; the INSERT is skipped because
				// it would have no SELECT to draw from.
				if (subSql.equals(""))
				{
					return null;
				}

				sql = "INSERT INTO RC_FangTaiJiJiaMode(MonMode, TueMode, WedMode, ThuMode\n";
				sql += "  , FriMode, SatMode, SunMode, ModeZuoTaiType)\n";
				sql += subSql;
				if (!executeUpdateSql(sql)) throw new RuntimeException(getMessage("BaoCunShiBai"));
				return null;
			}

			@Override
			protected void done()
			{
				// On failure the panel stays in edit mode, with the edits still in dataInTbl, so
				// Save can be pressed again; on success it reloads and leaves edit mode.
				if (showWorkerFailure(this))
				{
					setBtnStatus(true);
					return;
				}
				reflashTablePanel();
				setBtnStatus(false);
			}
		}.execute();
	}

	/**
	 * Serves rows from dataInTbl and headers from colNames instead of DefaultTableModel's own
	 * storage, so replacing dataInTbl and firing a change is enough to refresh the table.
	 */
	private class JiJiaTableModel extends DefaultTableModel
	{
		@Override
		public int getColumnCount()
		{
			return colNames.size();
		}

		@Override
		public Class<?> getColumnClass(int col)
		{
			// All eight visible columns are String; any other index returns null.
			switch (col)
			{
				case 0:
					return String.class;
				case 1:
					return String.class;
				case 2:
					return String.class;
				case 3:
					return String.class;
				case 4:
					return String.class;
				case 5:
					return String.class;
				case 6:
					return String.class;
				case 7:
					return String.class;
				default:
					return null;
			}
		}

		@Override
		public String getColumnName(int col)
		{
			return colNames.get(col);
		}

		@Override
		public int getRowCount()
		{
			return dataInTbl.size();
		}

		@Override
		public Object getValueAt(int row, int column)
		{
			// Day columns 1 to 7 hold the stored mode name, which is parsed with
			// FangTaiJiJiaMode.valueOf and shown via convertToString; a null cell, or a name that
			// parses to null, is returned as stored. Column 0 and any other index come back
			// unchanged.
			Object[] v = dataInTbl.get(row);
			FangTaiJiJiaMode model;
			switch (column)
			{
				case 1:
					if (v[column] == null)
					{
						return v[column];
					}
					model = FangTaiJiJiaMode.valueOf((String) v[column]);
					if (model == null || model.name() == null)
					{
						return v[column];
					}
					else
					{
						return FangTaiJiJiaMode.convertToString(model, getIwd());
					}
				case 2:
					if (v[column] == null)
					{
						return v[column];
					}
					model = FangTaiJiJiaMode.valueOf((String) v[column]);
					if (model == null || model.name() == null)
					{
						return v[column];
					}
					else
					{
						return FangTaiJiJiaMode.convertToString(model, getIwd());
					}
				case 3:
					if (v[column] == null)
					{
						return v[column];
					}
					model = FangTaiJiJiaMode.valueOf((String) v[column]);
					if (model == null || model.name() == null)
					{
						return v[column];
					}
					else
					{
						return FangTaiJiJiaMode.convertToString(model, getIwd());
					}
				case 4:
					if (v[column] == null)
					{
						return v[column];
					}
					model = FangTaiJiJiaMode.valueOf((String) v[column]);
					if (model == null || model.name() == null)
					{
						return v[column];
					}
					else
					{
						return FangTaiJiJiaMode.convertToString(model, getIwd());
					}
				case 5:
					if (v[column] == null)
					{
						return v[column];
					}
					model = FangTaiJiJiaMode.valueOf((String) v[column]);
					if (model == null || model.name() == null)
					{
						return v[column];
					}
					else
					{
						return FangTaiJiJiaMode.convertToString(model, getIwd());
					}
				case 6:
					if (v[column] == null)
					{
						return v[column];
					}
					model = FangTaiJiJiaMode.valueOf((String) v[column]);
					if (model == null || model.name() == null)
					{
						return v[column];
					}
					else
					{
						return FangTaiJiJiaMode.convertToString(model, getIwd());
					}
				case 7:
					if (v[column] == null)
					{
						return v[column];
					}
					model = FangTaiJiJiaMode.valueOf((String) v[column]);
					if (model == null || model.name() == null)
					{
						return v[column];
					}
					else
					{
						return FangTaiJiJiaMode.convertToString(model, getIwd());
					}
				default:
					return v[column];
			}
		}

		@Override
		public void setValueAt(Object aValue, int row, int column)
		{
			// Any write forces the edit-mode buttons. Only the null-ness of aValue is used: a
			// non-null value is replaced by paraMonMode's current value, stored as its toString()
			// so getValueAt can parse it again. Writes to column 0 or other indexes are ignored.
			setBtnStatus(true);
			Object[] v = dataInTbl.get(row);
			FangTaiJiJiaMode md;
			switch (column)
			{
				case 1:
					if (aValue == null)
					{
						v[1] = null;
					}
					else
					{
						md = (FangTaiJiJiaMode) paraMonMode.getValue();
						v[1] = md.toString();
					}
					break;
				case 2:
					if (aValue == null)
					{
						v[2] = null;
					}
					else
					{
						md = (FangTaiJiJiaMode) paraMonMode.getValue();
						v[2] = md.toString();
					}
					break;
				case 3:
					if (aValue == null)
					{
						v[3] = null;
					}
					else
					{
						md = (FangTaiJiJiaMode) paraMonMode.getValue();
						v[3] = md.toString();
					}
					break;
				case 4:
					if (aValue == null)
					{
						v[4] = null;
					}
					else
					{
						md = (FangTaiJiJiaMode) paraMonMode.getValue();
						v[4] = md.toString();
					}
					break;
				case 5:
					if (aValue == null)
					{
						v[5] = null;
					}
					else
					{
						md = (FangTaiJiJiaMode) paraMonMode.getValue();
						v[5] = md.toString();
					}
					break;
				case 6:
					if (aValue == null)
					{
						v[6] = null;
					}
					else
					{
						md = (FangTaiJiJiaMode) paraMonMode.getValue();
						v[6] = md.toString();
					}
					break;
				case 7:
					if (aValue == null)
					{
						v[7] = null;
					}
					else
					{
						md = (FangTaiJiJiaMode) paraMonMode.getValue();
						v[7] = md.toString();
					}
					break;
			}
		}

		@Override
		public boolean isCellEditable(int row, int column)
		{
			if (column == 0)
				return false;
			// Day cells are editable only in edit mode, which is signalled by the Save button
			// being enabled. Column 0, the type name, is never editable.
			return btnSave.isEnabled();
		}
	}

	/**
	 * Header texts; their count is the table's column count.
	 */
	private List<String> colNames = new Vector<String>();
	private DefaultTableModel jiJiaModeTableModel; // 为Table创建Model
	/**
	 * Each entry holds the load query's columns: 0 the type name, 1 to 7 the day mode names or
	 * null, 8 the type PID. reflashTablePanel replaces the list as a whole, and saveTblDataByRule
	 * writes it back.
	 */
	private List<Object[]> dataInTbl = new Vector<Object[]>(); // 数据
	/**
	 * Input behind the shared day-column combo box; setValueAt reads its value.
	 */
	private ParaForInputBase paraMonMode;

	private CommonTable jiJiaModeTable;
	private JButton btnEdit;
	private JButton btnSave;
	private JButton btnCancel;
	private JButton btnClean;
	private JButton btnReflash;
}
