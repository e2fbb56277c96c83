/*
 * Shows one editable row per RC_Weeks entry with its automatic discount type, and writes those
 * choices to RC_ZiDongZheKouWeeks. reflashTablePanel loads each row in a SwingWorker as an
 * Object[] of week name, discount PID and week PID, kept in dataInTbl. The table model shows
 * column 1 as the discount's name and writes back the PID chosen in the paraZKLX combo box. Edit
 * switches the buttons into the editing state, which is what makes cells editable. Save commits
 * the open cell edit and upserts every row in the background, Cancel reloads, and Clear deletes
 * all stored settings after a confirmation.
 */
package com.bralarel.client.FanTaiGuanLi;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.RC_Weeks;
import com.bralarel.framework.beans.ZheKouFangShi;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.xcomponent.XDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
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

public class ZiDongDaZheType extends FunctionItemBase {

	@Override
	protected Dimension getOwnerDialogSize() {
		// The hosting dialog uses XDialog's minimum size.
		return XDialog.MIN_SIZE;
	};

	/**
	 * The button panel is built before the table, which matters because the table model reads
	 * btnSave and setValueAt calls setBtnStatus.
	 */
	public void init() {
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createBtnPanel(), BorderLayout.NORTH);
		contentPanel.add(createTablePanel(), BorderLayout.CENTER);
	}

	@Override
	public void reflash() {
		reflashTablePanel();
		// Also resets the discount-type input whose combo box serves as the column 1 editor.
		paraZKLX.cleanData();
	}
	
	private CommonTable ziDongZheKouTable;
	private JPanel createBtnPanel() {
		btnEdit = new JButton(new EditAction());
		btnEdit.setIcon(createImageIcon("16-16/document_edit.png"));
		
		btnSave = new JButton(new SaveAction());
		btnSave.setIcon(createImageIcon("16-16/email.png"));
		// Save and Cancel start disabled, so the table opens read-only until Edit is pressed.
		btnSave.setEnabled(false);
		
		btnCancel = new JButton(new CancelAction());
		btnCancel.setIcon(createImageIcon("16-16/cancel.png"));
		btnCancel.setEnabled(false);
		
		btnReflash = new JButton(new ReflashAction());
		btnReflash.setIcon(createImageIcon("16-16/refresh.png"));
		
		btnClean = new JButton(new ClearAction());
		btnClean.setIcon(createImageIcon("16-16/delete2.png"));
		
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 3), 0, 0));
		pb.add(btnEdit);
		pb.add(btnSave);
		pb.add(btnCancel);
		pb.add(btnReflash);
		pb.add(btnClean);
		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;
	}
	
	private JPanel createTablePanel() {
		// Column count comes from colNames, so clearing first stops a repeated call from doubling
		// the headers. Only two names are added, so the week PID at row index 2 stays hidden.
		colNames.clear();
		colNames.add(getMessage("ZiDongDaZheType.xingQiJi"));
		colNames.add(getMessage("ZiDongDaZheType.zheKouLeiXing"));
		ziDongZheKouTableModel = new JiJiaTableModel();
		ziDongZheKouTable = new CommonTable(ziDongZheKouTableModel) {
			// Renderers returned by JTable are reused across cells, so the background is set on
			// every call and not only for column 0.
			@Override
			public TableCellRenderer getCellRenderer(int row, int column) {
				TableCellRenderer superRenderer = super.getCellRenderer(row, column);
				if(column==0) { //第一列
					DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) superRenderer;
					renderer.setBackground(new Color(192,192,192)); //利用setBackground设置单元格颜色
				}else {
					
					DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) superRenderer;
					renderer.setBackground(Color.white); 
				}
				
				return superRenderer;
			}
			
			@Override
			public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
					super.changeSelection(rowIndex, columnIndex, toggle, extend);
					// Selecting a cell starts editing at once, so one click opens the discount
					// combo box. editCellAt still consults isCellEditable, so nothing opens
					// outside the editing state.
					editCellAt(rowIndex, columnIndex, null); //选中单元格后直接进入编辑
			}
			
		}; 
		
		ziDongZheKouTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		Obj o = getIwd().getObjByName("RC_ZiDongZheKouWeeks");
		// The combo box comes from the DiscountType attribute of RC_ZiDongZheKouWeeks. Its
		// component becomes column 1's editor, and its current value is what setValueAt stores.
		paraZKLX = createParaForInput(o.getAttrByName("DiscountType"));
		JComboBox cbx = (JComboBox) paraZKLX.getComponent();
		ziDongZheKouTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(cbx));
		
		ziDongZheKouTable.setRowSelectionAllowed(false);
		ziDongZheKouTable.setTableForwarOrder();
		ziDongZheKouTable.setRowHeight(20);
		
		JPanel panel = new JPanel(new BorderLayout());	
		panel.add(new JScrollPane(ziDongZheKouTable), BorderLayout.CENTER);
		
		return panel;
	}
	
	private DefaultTableModel ziDongZheKouTableModel; 
	private void reflashTablePanel() {
		SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {
			// Rows are collected off the event thread and assigned to dataInTbl only in done(),
			// which runs on the event thread before the model is told to redraw.
			List<Object[]> dataTmp; 
			@Override
			protected Void doInBackground() throws Exception {
				try {	
					String sql = "";
					// The left join gives every week a row even without a stored setting, in which
					// case DiscountType is null. The column order Name, DiscountType, PID matches
					// the indexes 0, 1, 2 used by the model and the save.
					sql += "SELECT lx.Name\n";
					sql += "       ,rl.DiscountType\n";
					sql += "       ,lx.PID prePid\n";
					sql += "FROM RC_Weeks lx\n";
					sql += "LEFT JOIN RC_ZiDongZheKouWeeks rl ON rl.XingQiJi = lx.PID\n";
					sql += "ORDER BY lx.ID ASC\n";
					dataTmp = executeSqlRetList(sql);
				}catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					// On failure the table is shown empty instead of keeping the previous rows.
					dataTmp = new Vector<>();
				}
				return null;
			}
			
			@Override
			protected void done() {
				dataInTbl = dataTmp;
				ziDongZheKouTableModel.fireTableDataChanged();				
			}
		};
		
		sw.execute();
	}
	
	private class JiJiaTableModel extends DefaultTableModel {
        public JiJiaTableModel() {
        	
        }
        
        @Override
        public int getColumnCount() {
            return colNames.size();
        }
        @Override
		public Class<?> getColumnClass(int col) {
			switch (col) {
			case 0:
				return String.class; 			
			case 1:
				return Integer.class;
			case 2:
				return String.class; 
			}
			return null;
		}
        
        @Override
        public String getColumnName(int col) {
            return colNames.get(col);
        }
        @Override
        public int getRowCount() {
            return dataInTbl.size();
        }
        /**
         * Column 1 holds a discount PID, turned into a ZheKouFangShi name by a database lookup on
         * every call. For example, a stored 3 shows the name of the ZheKouFangShi with PID 3,
         * while a null PID, a missing record or a nameless record shows an empty cell.
         */
        @Override
        public Object getValueAt(int row, int column) {
            Object[] v = dataInTbl.get(row);
            switch(column) {
            case 1:
            	if(v[column] == null) { 
            		return v[column];
            	}
            	ZheKouFangShi model = (ZheKouFangShi) loadBean("ZheKouFangShi",String.format("WHERE PID=%s", (Integer)v[column]));
    			if(model != null && model.getName()!=null) {
    				return model.getName();
    			}else {
    				return null;
    			}
            default:
            	return v[column];
            }
        }
        @Override
        public void setValueAt(Object aValue, int row, int column) {
        	// Any committed edit puts the panel into the editing state.
        	setBtnStatus(true);
        	
            Object[] v = dataInTbl.get(row);
            switch(column) {
            case 1:
            	if(aValue == null) {
            		v[1] = null;
                    return;
            	}
            	// aValue serves only as a null check; the stored PID comes from paraZKLX, whose
            	// combo box is the editor that produced the value.
            	ZheKouFangShi md = (ZheKouFangShi) paraZKLX.getValue();
            	if(md != null) {
            		v[1] = md.getPID();
            	}else {
            		v[1] = null;
            	}
                return;
            // Column 0 is read-only, and no other column is written.
            default:
                return;
            }
        }
        @Override
        public boolean isCellEditable( int row, int column ) {
        	if(column==0)
        		return false;
            // Cells are editable only while Save is enabled, meaning during editing mode.
            return btnSave.isEnabled();
        }
    }
	
	private class EditAction extends AbstractAction {
		EditAction() {
			super(getMessage("EDIT"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			// Only changes button state; cells become editable because isCellEditable reads
			// btnSave.
			setBtnStatus(true);
		}
	}
	
	private class SaveAction extends AbstractAction {
		public SaveAction() {
			super(getMessage("SAVE"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Save and Cancel stay disabled while the worker runs. done() resets all buttons when
			// it finishes.
			if (ziDongZheKouTable.isEditing()) {
				ziDongZheKouTable.getCellEditor().stopCellEditing();
			}
			btnSave.setEnabled(false);
			btnCancel.setEnabled(false);
			ZiDongDaZheType.this.saveTblDataByRule();
		}
	}
	
	private class CancelAction extends AbstractAction {
		public CancelAction() {
			super(getMessage("Cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Discards unsaved edits by reloading from the database, then leaves the editing
			// state.
			reflashTablePanel();
			setBtnStatus(false);
		}
	}

	private class ClearAction extends AbstractAction {
		public ClearAction() {
			super(getMessage("Clear"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			int ret = JOptionPane.showConfirmDialog(owner, getMessage("DspCaiPingDlg.rmvTips"),
					getMessage("Warning"), JOptionPane.YES_NO_OPTION);
			if (ret != JOptionPane.YES_OPTION)
				return;
			
			btnSave.setEnabled(false);
			btnCancel.setEnabled(false);
		
			SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() throws Exception {
					// The delete runs off the event thread; an exception thrown here surfaces in
					// done() through showWorkerFailure.
					ZiDongDaZheType.this.clearTblDataByRule();
					return null;
				}

				@Override
				protected void done() {
					showWorkerFailure(this);
					// The table is reloaded whether or not the delete failed.
					reflashTablePanel();
				}
			};
			
			sw.execute();
		}
	}
	
	private void clearTblDataByRule() {
		String sql = "DELETE FROM RC_ZiDongZheKouWeeks";
		// A false result becomes an exception, so the worker fails and done() reports it.
		if(!executeUpdateSql(sql)) throw new RuntimeException(getMessage("BaoCunShiBai"));
	}
	
	private class ReflashAction extends AbstractAction {
		public ReflashAction() {  
			super(getMessage("Reflash"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			ZiDongDaZheType.this.reflashTablePanel();
		}
	}
	
	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String s) {
		// For example, a'b becomes a''b, and null is returned unchanged; the result goes inside
		// the quoted ID and Name literals of the save SQL.
		return s == null ? null : s.replace("'", "''");
	}
	
	private void saveTblDataByRule() {
		SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				String subSql = "";
				String whereSql = "";				
				String sql = "";
				// Each row is saved on its own. The week is reloaded by its PID in v[2] to copy
				// its ID and Name, then the setting keyed by XingQiJi is updated if one exists and
				// inserted otherwise.
				for(Object[] v:dataInTbl) {
					String zkType = "";
					
					Integer lxPid = (Integer) v[2];
					RC_Weeks week = (RC_Weeks)loadBean("RC_Weeks", String.format("WHERE PID=%d", lxPid));
					String id = escapeSql(week.getID()); 
					String name = escapeSql(week.getName());
					
					if(v[1] == null) { 
						// A null discount is written as SQL NULL in both the UPDATE and the
						// INSERT.
						zkType = "NULL";
					}else{
						zkType = String.format("%d", (Integer)v[1]);
					}
					
					
					if(!subSql.equals("")) {
    					subSql += "UNION ";
    				}
					if(!whereSql.equals("")) {
						whereSql += ", ";
					}
					whereSql += String.format("%d", lxPid);
    			
					sql = "SELECT COUNT(1) FROM RC_ZiDongZheKouWeeks \n";
					sql += String.format("WHERE XingQiJi=%d \n",lxPid);
					Integer sl = (Integer) executeSqlRetObj(sql);		
					if(sl > 0) {
						sql = "UPDATE RC_ZiDongZheKouWeeks SET \n";
						sql += String.format("ID='%s' \n",id);
						sql += String.format(", Name='%s' \n",name);
						sql += String.format(", DiscountType=%s \n",zkType);
						sql += String.format("WHERE XingQiJi=%d \n",lxPid);
						// A failed statement throws and stops the loop, so the rows after it are
						// not written.
						if(!executeUpdateSql(sql)) throw new RuntimeException(getMessage("BaoCunShiBai"));
					}else{
						sql ="INSERT INTO RC_ZiDongZheKouWeeks(ID, Name, DiscountType, XingQiJi)\n";
						sql += String.format("SELECT '%s', '%s', %s, %d\n",id,name,zkType,lxPid);
						if(!executeUpdateSql(sql)) throw new RuntimeException(getMessage("BaoCunShiBai"));
					}
     			
				}
				return null;
			}

			@Override
			protected void done() {
				// On failure the editing state is restored so the user can correct the rows and
				// save again. On success the table is reloaded and editing ends.
				if (showWorkerFailure(this)) {
					setBtnStatus(true);
					return;
				}
				reflashTablePanel();
				setBtnStatus(false);
			}
		};

		sw.execute();
	}
	
	/**
	 * Passing true enables Save and Cancel and disables Edit, Clear and Refresh; false does the
	 * reverse.
	 */
	private void setBtnStatus(Boolean edting) {
		btnEdit.setEnabled(!edting);
		btnSave.setEnabled(edting);
		btnCancel.setEnabled(edting);
		btnClean.setEnabled(!edting);
		btnReflash.setEnabled(!edting);
	}
	
	private List<String> colNames = new Vector<String>(); 
	/**
	 * Replaced as a whole in reflashTablePanel's done(); each row is {week name, discount PID,
	 * week PID}.
	 */
	private List<Object[]> dataInTbl = new Vector<Object[]>();

	/**
	 * The discount-type input whose combo box edits column 1; setValueAt reads its value back.
	 */
	private ParaForInputBase paraZKLX;
	
	private JButton btnEdit;

	private JButton btnSave;

	private JButton btnCancel;
	
	private JButton btnClean;

	private JButton btnReflash;
}
