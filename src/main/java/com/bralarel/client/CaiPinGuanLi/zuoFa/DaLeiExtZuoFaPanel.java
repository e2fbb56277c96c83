/*
 * Shows a two-table editor: the left table lists category rows from CaiPingDaiLeiExt with three
 * on/off flags, and the right table lists the CaiPingZuoFaExt rows that belong to the selected
 * category. reflash loads the categories on a SwingWorker and then selects the first row, and that
 * selection triggers the load of the right table. Both lists are swapped in whole inside done() on
 * the event thread, and only after that are the table models told to repaint. Flag edits in the
 * left table go straight to the database, while add, modify and import open dialogs that get this
 * panel and the owning DspCaiPingExtZuoFa.
 */
package com.bralarel.client.CaiPinGuanLi.zuoFa;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DaLeiExtZuoFaPanel extends JPanel
{
	/**
	 * Category rows in query order: index 0 is the PID, then the name, NoShowZuoFa, BuJiChengTYZF
	 * and BuKeDuoXuan, with the flags held as Byte values.
	 */
	private List<Object[]> dlData = new Vector<Object[]>();
	private CommonTable dlTable;
	private DLTableModel dlTableModel;
	private CommonTable table;
	private TableModel tableModel;
	/**
	 * Header texts for the right table. They are added in the same order as the SELECT columns, so
	 * a column index is also an index into a row of data.
	 */
	private List<String> colNames = new Vector<String>();
	/**
	 * Rows for the right table. Each row holds the shown columns plus the row's PID as its last
	 * element, and that PID has no header, so it is never displayed.
	 */
	private List<Object[]> data = new Vector<Object[]>();
	private DspCaiPingExtZuoFa dspCaiPingZuoFa;
	protected Logger logger = LoggerFactory.getLogger(getClass());
	protected SpringContextAdapter spring = SpringContextAdapter.getInstance();

	public DaLeiExtZuoFaPanel(DspCaiPingExtZuoFa dspCaiPingZuoFa)
	{
		super();
		this.dspCaiPingZuoFa = dspCaiPingZuoFa;
		init();
	}

	private void init()
	{
		PanelBuilder pb = new PanelBuilder();
		// A weightx of 0 for the category panel and 1 for the ZuoFa panel gives all extra width to
		// the right-hand table.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
		pb.add(crtTypePanel());
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
		pb.add(crtZuoFaPanel());
		pb.doLayout(this);
	}

	protected Object loadBean(String className, String whereSql) 
	{
		return SpringContextAdapter.getInstance().loadBean(className, whereSql);
	}

	/**
	 * Reloads the categories off the event thread. If the query fails, the error is logged and an
	 * empty list is used, so the panel ends up cleared instead of keeping stale rows.
	 */
	public void reflash()
	{
		new SwingWorker<Void, Void>()
		{
			List<Object[]> dataTmp;
			@Override
			protected Void doInBackground() throws Exception
			{
				try {
					String sql ="";
					sql += "SELECT [PID]\n";
					sql += "       ,[CaiPingDaiLeiName]\n";
					sql += "       ,[NoShowZuoFa]\n";
					sql += "       ,[BuJiChengTYZF]\n";
					sql += "       ,[BuKeDuoXuan]\n";
					sql += "FROM CaiPingDaiLeiExt\n";
					sql += "ORDER BY [CaiPingDaiLeiID] ASC";
					
					dataTmp = dspCaiPingZuoFa.executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					dataTmp = new Vector<Object[]>();
				}
				return null;
			}

			@Override
			protected void done()
			{
				// The assignment happens here, on the event thread, so the table models never read
				// a list that is still being filled.
				dlData = dataTmp;
				dlTableModel.fireTableDataChanged();
				// No categories means nothing can be selected, so the right table is emptied
				// directly. Otherwise selecting row 0 fires the selection listener, which loads
				// that category's ZuoFa rows.
				if (dlData.isEmpty()) {
					reflashZuoFaPanel(null, null);
				} else {
					dlTable.getSelectionModel().setSelectionInterval(0, 0);
				}
			}
			
		}.execute();
	}
	
	/**
	 * With no category row selected, the table is cleared; the given PID, if not null, is
	 * reselected after the reload.
	 */
	public void reflashZuoFaPanel(Integer zfPID)
	{
		// A selected category row gives its PID from index 0. Without a selection, null is passed
		// and the private overload clears the table.
		int idx = dlTable.getSelectedRow();
		reflashZuoFaPanel(idx == -1 ? null : (Integer)dlData.get(idx)[0], zfPID);
	}
	
	/**
	 * Loads the ZuoFa rows for one category and, when seletcPid is given, selects and scrolls to
	 * that row. A null category leaves dataTmp as the empty list it starts with, so done() clears
	 * the table.
	 */
	private void reflashZuoFaPanel(Integer tyzfTypePid, Integer seletcPid)
	{
		new SwingWorker<Void, Void>()
		{
			List<Object[]> dataTmp = new Vector<Object[]>();
			@Override
			protected Void doInBackground() throws Exception
			{
				if (tyzfTypePid == null) {
					return null;
				}
				try {
					String sql = "";
					sql += "SELECT CaiPingZuoFaName\n";
					sql += "       ,JiaGe\n";
					sql += "       ,ChengBenJiaGe\n";
					sql += "       ,ShiFuoChenYuShuLiang\n";
					sql += "       ,MulSelfAmount\n";
					sql += "       ,CanYiDaZhe\n";
					sql += "       ,ShouQiFuWuWei\n";
					// The department column appears only outside HOTEL_EASY. The header list in
					// crtZuoFaPanel uses the same condition, so headers and row values stay
					// aligned in both modes.
					if (dspCaiPingZuoFa.appModel != AppModel.HOTEL_EASY) {
						sql += "       ,Department.DepartmentName\n";
					}
					sql += "       ,Unit\n";
					sql += "       ,CaiPingZuoFaName2\n";
					sql += "       ,CaiPingZuoFaName3\n";
					// PID is always selected last. That lets the reselect loop, ModZuoFaAction and
					// RmvZuoFaAction read it with length - 1 whichever mode is active.
					sql += "       ,CaiPingZuoFaExt.PID\n";
					sql += "FROM CaiPingZuoFaExt\n";
					sql += "LEFT JOIN Department ON CaiPingZuoFaExt.BuMen = Department.PID\n";
					sql += String.format("WHERE CaiDaLei = %d", tyzfTypePid);

					dataTmp = dspCaiPingZuoFa.executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					dataTmp = new Vector<Object[]>();
				}
				return null;
			}

			@Override
			protected void done()
			{
				data = dataTmp;
				tableModel.fireTableDataChanged();
				if (seletcPid != null) {
					// Searches linearly for the row whose last element equals seletcPid. Only the
					// first match is selected and scrolled into view, and if none matches the
					// selection is left as it is.
					for (int i = 0; i < data.size(); i ++) {
						Object[] zfObj = data.get(i);
						Integer pidInTable = (Integer)zfObj[zfObj.length - 1];
						if (seletcPid.compareTo(pidInTable) == 0) {
							table.getSelectionModel().setSelectionInterval(i, i);
							Rectangle rect = table.getCellRect(i, 0, true);
						    table.scrollRectToVisible(rect);
							break;
						}
					}
				}
			}
			
		}.execute();
	}
	
	private JPanel crtTypePanel()
	{
		dlTableModel = new DLTableModel();
		dlTable = new CommonTable(dlTableModel);
		dlTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				// Events that are still adjusting are skipped so one click does not start several
				// reloads. When the selection becomes empty, nothing reloads and the right table
				// keeps its rows.
				if (e.getValueIsAdjusting())
					return;
				int idx = dlTable.getSelectedRow();
				if (idx != -1) {
					reflashZuoFaPanel((Integer)dlData.get(idx)[0], null);
				}
			}
		});
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(dlTable), BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("DspCaiPingZuoFa.DaLei")));
		// Fixes the category panel at 400 pixels wide, and the ZuoFa panel takes the rest.
		PopDlgBase.fixSize(panel, new Dimension(400, 0));

		return panel;
	}
	
	private JPanel crtZuoFaPanel()
	{
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
		
		pb.add(new JButton(new AddZuoFaAction()));
		// Kept in a final local so the double-click handler below can fire it, which reuses its
		// selection check and dialog setup.
		final JButton btnMod = new JButton(new ModZuoFaAction());
		pb.add(btnMod);
		pb.add(new JButton(new RmvZuoFaAction()));
		pb.add(new JButton(new ImportAction()));
		pb.addHorizontalGlue();

		JPanel btnPanel = new JPanel();
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(btnPanel);

		Obj obj = IWD.getInstance().getObjByName("CaiPingZuoFaExt");
		colNames.add(obj.getAttrByName("CaiPingZuoFaName").getDspName());
		colNames.add(obj.getAttrByName("JiaGe").getDspName());		
		colNames.add(obj.getAttrByName("ChengBenJiaGe").getDspName());		
		colNames.add(obj.getAttrByName("ShiFuoChenYuShuLiang").getDspName());		
		colNames.add(obj.getAttrByName("MulSelfAmount").getDspName());		
		colNames.add(obj.getAttrByName("CanYiDaZhe").getDspName());		
		colNames.add(obj.getAttrByName("ShouQiFuWuWei").getDspName());		
		if (dspCaiPingZuoFa.appModel != AppModel.HOTEL_EASY) {
			colNames.add(obj.getAttrByName("BuMen").getDspName());		
		}
		colNames.add(obj.getAttrByName("Unit").getDspName());		
		colNames.add(obj.getAttrByName("CaiPingZuoFaName2").getDspName());
		colNames.add(obj.getAttrByName("CaiPingZuoFaName3").getDspName());

		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				// double click with the left button opens the modify dialog
				if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0  && e.getClickCount() > 1) 
				{
					btnMod.doClick();
				}
			}
		});

		TableColumnModel cm = table.getColumnModel();
		// Widths are set for columns 0 to 9. There are ten columns in HOTEL_EASY mode and eleven
		// otherwise, so the last column keeps its default width when the department column is
		// present.
		cm.getColumn(0).setPreferredWidth(150);
		cm.getColumn(1).setPreferredWidth(80);
		cm.getColumn(2).setPreferredWidth(80);
		cm.getColumn(3).setPreferredWidth(140);
		cm.getColumn(4).setPreferredWidth(140);
		cm.getColumn(5).setPreferredWidth(100);
		cm.getColumn(6).setPreferredWidth(100);
		cm.getColumn(7).setPreferredWidth(120);
		cm.getColumn(8).setPreferredWidth(120);
		cm.getColumn(9).setPreferredWidth(120);

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(obj.getDspName()));
		panel.add(btnPanel, BorderLayout.NORTH);
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		
		return panel;
	}

	/**
	 * Maps the four visible columns onto dlData by shifting the index by one, because index 0 of
	 * each row holds the hidden PID.
	 */
	private class DLTableModel extends AbstractTableModel
	{
		@Override
		public int getColumnCount()
		{
			return 4;
		}

		@Override
		public Class<?> getColumnClass(int col)
		{
			// Column 0 is the name. Columns 1 to 3 are declared Boolean so that JTable shows them
			// as check boxes and edits them that way.
			if (col == 0) return String.class;
			return Boolean.class;
		}

		@Override
		public String getColumnName(int col)
		{
			if (col == 0) {
				return getMessage("DspCaiPingZuoFa.DaLei");
			} else if (col == 1) {
				return getMessage("DspCaiPingZuoFa.CaiLeiBZDSXZF");
			} else if (col == 2) {
				return getMessage("DspCaiPingZuoFa.baoHanTY");
			} else if (col == 3) {
				return getMessage("DspCaiPingZuoFa.BuKeDuoXuan");
			}
			return null;
		}

		@Override
		public int getRowCount()
		{
			return dlData.size();
		}

		@Override
		public Object getValueAt(int row, int col)
		{
			Object value = dlData.get(row)[col + 1];
			if (col != 0) {
				// A null flag reads as false, and any byte other than 1 also reads as false.
				Byte b = (Byte)value;
				if (b == null) {
					return Boolean.valueOf(false);
				}
				return (b.byteValue() == 1); 
			}
			return value;
		}
		
		/**
		 * Ignores aValue and flips the stored byte instead: null or 0 becomes 1, and anything else
		 * becomes 0. The cached row is changed before the UPDATE runs. For example, clicking
		 * column 2 on a row with PID 7 and BuJiChengTYZF 0 stores 1 and issues "UPDATE
		 * CaiPingDaiLeiExt SET BuJiChengTYZF = 1 WHERE PID = 7".
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			Integer ftPid = (Integer)dlData.get(rowIndex)[0];
			Byte oldVal = (Byte)dlData.get(rowIndex)[columnIndex + 1];
			if (oldVal == null || oldVal == 0) {
				oldVal = 1;
			} else {
				oldVal = 0;
			}

			dlData.get(rowIndex)[columnIndex + 1] = oldVal;
			
			String sql = "";
			sql += "UPDATE CaiPingDaiLeiExt\n";
			// Column 1 maps to NoShowZuoFa, 2 to BuJiChengTYZF and 3 to BuKeDuoXuan, matching
			// their positions in the SELECT in reflash.
			if (columnIndex == 1) {
				sql += String.format("SET NoShowZuoFa = %d\n", oldVal);
			} else if (columnIndex == 2) {
				sql += String.format("SET BuJiChengTYZF = %d\n", oldVal);
			} else if (columnIndex == 3) {
				sql += String.format("SET BuKeDuoXuan = %d\n", oldVal);
			} else {
				return;
			}
			sql += String.format("WHERE PID = %d \n", ftPid);
			executeUpdateSql(sql);
			fireTableCellUpdated(rowIndex, columnIndex);
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			// The name column is read-only, so only the Byte flag columns reach setValueAt through
			// cell editing.
			if (columnIndex == 0) return false;
			return true;
		}
	}
	
	private class AddZuoFaAction extends AbstractAction
	{
		public AddZuoFaAction()
		{
			super(getMessage("ADD"));
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			// A new ZuoFa needs a category to belong to, so the dialog opens only when a category
			// row is selected, and that row's PID is passed to it.
			int idxTyzfType = dlTable.getSelectedRow();
			if (idxTyzfType == -1) {
				JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, getMessage("DspCaiLeiDlg.xzlb"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return ;
			}

			AddCaiPingExtZuoFa dlg = new AddCaiPingExtZuoFa(dspCaiPingZuoFa.owner);
			dlg.setMessageSource(dspCaiPingZuoFa.getMessageSource());
			dlg.setSessionFactory(dspCaiPingZuoFa.getSessionFactory());
			dlg.setIwd(IWD.getInstance());
			dlg.setDspDspCaiPingZuoFaDlg(dspCaiPingZuoFa);
			dlg.setFoodTypeFlag(DspCaiPingZuoFa.ZfType.DL);
			dlg.setDaLeiZuoFaPanel(DaLeiExtZuoFaPanel.this);
			dlg.setObj(IWD.getInstance().getObjByName("CaiPingZuoFaExt"));
			if (idxTyzfType != -1) {
				dlg.setDlPid((Integer)dlData.get(idxTyzfType)[0]);
			}
			dlg.init();
			dlg.setVisible(true);
		}
	}


	private class ModZuoFaAction extends AbstractAction
	{
		public ModZuoFaAction()
		{
			super(getMessage("MOD"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Only the first selected row is opened for editing, even when several rows are
			// selected.
			int[] selectedRows = getTable().getSelectedRows();
			if (selectedRows.length == 0) {
				JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, getMessage("PleaseSelectObjectToModify"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			ModCaiPingExtZuoFa dlg = new ModCaiPingExtZuoFa(dspCaiPingZuoFa.owner);
			dlg.setIwd(IWD.getInstance());
			dlg.setObj(IWD.getInstance().getObjByName("CaiPingZuoFaExt"));
			dlg.setMessageSource(dspCaiPingZuoFa.getMessageSource());
			dlg.setiDCardManager(dspCaiPingZuoFa.getIDCardManager());
			dlg.setSessionFactory(dspCaiPingZuoFa.getSessionFactory());
			dlg.setDspDspCaiPingZuoFaDlg(dspCaiPingZuoFa);
			dlg.setFoodTypeFlag(DspCaiPingZuoFa.ZfType.DL);
			dlg.setDaLeiZuoFaPanel(DaLeiExtZuoFaPanel.this);
			dlg.init();

			Object[] currObj = getData().get(selectedRows[0]);
			// The dialog loads the record itself using the PID taken from the last element of the
			// row.
			dlg.reflash((Integer)currObj[currObj.length - 1]);
			dlg.setVisible(true);
		}
	}

	private class RmvZuoFaAction extends AbstractAction
	{
		public RmvZuoFaAction()
		{
			super(getMessage("RMV"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			int[] selectedRows = getTable().getSelectedRows();
			if (selectedRows.length == 0) {
				JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, getMessage("PleaseSelectObjectToRemove"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			Object[] options =
				{ getMessage("YES"), getMessage("NO") };
			
			// Only index 0, the YES option, goes on to delete. Choosing NO or closing the dialog
			// returns another value and ends the action.
			int n = JOptionPane.showOptionDialog(dspCaiPingZuoFa.owner, getMessage("ConfirmToDelete"), getMessage("Warning"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
			if (0 != n) {
				return ;
			}
			

			// Deletes each selected row by its PID, reading the rows before any reload so the
			// selected indexes still point at the same rows.
			for (int i = 0; i < selectedRows.length; i ++) {
				Object[] currObj = getData().get(selectedRows[i]);
				Integer pid = (Integer)currObj[currObj.length - 1];
				spring.deleteBean("CaiPingZuoFaExt", pid);
			}
			
			// Reloads the selected category with nothing to reselect, so the deleted rows
			// disappear.
			reflashZuoFaPanel(null);
			
		}
	}
	
	private class TableModel extends AbstractTableModel
	{
		@Override
		public int getColumnCount()
		{
			return colNames.size();
		}

		@Override
		public Class<?> getColumnClass(int col)
		{
			// Columns 3 to 6 are ShiFuoChenYuShuLiang, MulSelfAmount, CanYiDaZhe and
			// ShouQiFuWuWei. Those are the byte flags, so they are shown as check boxes.
			if (col == 3 || col == 4 || col == 5 || col == 6) {
				return Boolean.class;
			}
			return super.getColumnClass(col);
		}

		@Override
		public String getColumnName(int column)
		{
			return colNames.get(column);
		}

		@Override
		public int getRowCount()
		{
			return getData().size();
		}

		@Override
		public Object getValueAt(int row, int col)
		{
			Object value = getData().get(row)[col];
			// Any Byte value becomes true only when it equals 1. Other values, such as prices or
			// names, are passed through unchanged.
			if (value instanceof Byte) {
				return (((Byte)value).byteValue() == 1);
			}
			return value;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			// All changes to ZuoFa rows go through the dialogs, so no cell is editable here.
			return false;
		}
	}
	
	private class ImportAction extends AbstractAction
	{
		private ImportZuoFaExtDlg importZuoFaDlg;
		public ImportAction()
		{
			super(getMessage("DspCaiPingZuoFa.import"));
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			// The import dialog is built once and reused. Each time it opens, its flag, parent
			// name and list are reset with reflash("") so that old state is not shown again.
			if (importZuoFaDlg == null) {
				importZuoFaDlg = new ImportZuoFaExtDlg(dspCaiPingZuoFa.owner);
				importZuoFaDlg.setMessageSource(dspCaiPingZuoFa.getMessageSource());
				importZuoFaDlg.setSessionFactory(dspCaiPingZuoFa.getSessionFactory());
				importZuoFaDlg.setIwd(dspCaiPingZuoFa.getIwd());
				importZuoFaDlg.setDspCaiPingZuoFa(dspCaiPingZuoFa);
				importZuoFaDlg.init();
			}
			
			importZuoFaDlg.setFoodTypeFlag(0);
			importZuoFaDlg.setParentName(null);
			importZuoFaDlg.reflash("");
			importZuoFaDlg.setVisible(true);
		}
	}

	private void executeUpdateSql(String sql)
	{
		dspCaiPingZuoFa.executeUpdateSql(sql);
	}
	
	private String getMessage(String key)
	{
		return dspCaiPingZuoFa.getMessage(key);
	}

	public CommonTable getTable()
	{
		return table;
	}

	/**
	 * Returns the list currently held. done() replaces it with a new list on each reload, so a
	 * caller that keeps the reference sees old rows after a reload.
	 */
	public List<Object[]> getData()
	{
		return data;
	}
}
