/*
 * Shows print settings in two tabs. The first lists one DaYinDan record per bill type with three
 * boolean flags, under a select-all row whose flags are true only when every record has them.
 * Edits there stay in memory and enable the apply button, which saves every record. The second tab
 * lists print counts from Prn_PrintStyle, loaded on a background thread, and writes each edit to
 * the database at once. init must run before reflash, because it builds the tables, the button and
 * the type list that reflash uses.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.DaYinDan;
import com.bralarel.framework.beans.DanYinDanLeiXing;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.IWD;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

public class DspDaYinDanDlg extends FunctionItemBase {

	@Override
	public String getQXKey() {
		return "daYingGianLi";
	}
	
	public void init() {
		// Wraps each tab title in HTML so it is centered in a paragraph 100 wide.
		final String tabFormat = "<html><body><p align=\"center\" width='100'>%s</p></body></html>";
		JTabbedPane tabPanel = new JTabbedPane();

		// 打印开关
		tabPanel.addTab(String.format(tabFormat, getMessage("DspDaYinDanDlg.dykg")), crtSwitchPanel());
		
		// 打印份数
		tabPanel.addTab(String.format(tabFormat, getMessage("DspDaYinDanDlg.dyfs")), crtPrnNumPanel());
		
		super.contentPanel.setLayout(new BorderLayout());
		super.contentPanel.add(tabPanel, BorderLayout.CENTER);
	}
	
	private JPanel crtSwitchPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createTablePanel(), BorderLayout.CENTER);
		panel.add(createBtnPanel(), BorderLayout.SOUTH);
		return panel;
	}
	
	private JPanel crtPrnNumPanel() {
		// create table
		colNamesPrnNum.add(getMessage("DspDaYinDanDlg.dydlx"));
		colNamesPrnNum.add(getMessage("DspDaYinDanDlg.dyfs"));
		
		prnNumTableMode = new PrnNumTableMode();
		prnNumTable = new CommonTable(prnNumTableMode);
		JPanel panel = new JPanel(new BorderLayout()); 
		panel.add(new JScrollPane(prnNumTable), BorderLayout.CENTER); 
		return panel;
	}
	
	private JPanel createTablePanel() {
		// create table
		colNames.add(getMessage("DspDaYinDanDlg.cpbml"));
		colNames.add(getMessage("DspDaYinDanDlg.hajl"));
		colNames.add(getMessage("DspDaYinDanDlg.lml"));
		
		// Fixes which bill types get a row and in what order; reflash loads or creates one record
		// for each entry.
		allLeiXing.add(DanYinDanLeiXing.DCD);
		allLeiXing.add(DanYinDanLeiXing.SXD);
		allLeiXing.add(DanYinDanLeiXing.BDD);
		allLeiXing.add(DanYinDanLeiXing.SLBGD);
		allLeiXing.add(DanYinDanLeiXing.TCD);
		allLeiXing.add(DanYinDanLeiXing.CCD);
		allLeiXing.add(DanYinDanLeiXing.QDCCD);
		allLeiXing.add(DanYinDanLeiXing.JQD);
		allLeiXing.add(DanYinDanLeiXing.QDJQD);
		allLeiXing.add(DanYinDanLeiXing.QCD);
		allLeiXing.add(DanYinDanLeiXing.QDQCD);
		allLeiXing.add(DanYinDanLeiXing.ZTTZD);
		allLeiXing.add(DanYinDanLeiXing.BTTZD);
		allLeiXing.add(DanYinDanLeiXing.CPZTTZD);
		allLeiXing.add(DanYinDanLeiXing.CDZD);
		allLeiXing.add(DanYinDanLeiXing.CDDCD);
		
		fengDanTableModel = new FengDanTableModel();
		fengDanTable = new CommonTable(fengDanTableModel);
		JPanel tblPanel = new JPanel(new BorderLayout()); 
		tblPanel.add(new JScrollPane(fengDanTable), BorderLayout.CENTER); 
		tblPanel.setBorder(BorderFactory.createEtchedBorder());
		
		return tblPanel;
	}
	
	private JPanel createBtnPanel() {
		logger.trace("enter");
		btnQuXiao = new JButton(new QuXiaoAction());
		addHotKeyForBtn(btnQuXiao, KeyEvent.VK_ESCAPE);
		btnYingYong = new JButton(new YingYongAction());
		// 进行面板的布局
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 5, 5, 5));
		pb.addHorizontalGlue();
		pb.add(btnYingYong);
		pb.add(btnQuXiao);
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;
	}
	
	@Override
	public void reflash() {
		// Rebuilt from the database, which discards any unsaved edits.
		data.clear();
		for (DanYinDanLeiXing leiXing : allLeiXing) {
			String whereSql = String.format(" where leiXing = '%s'", leiXing);
			DaYinDan dyd = (DaYinDan) loadBean("DaYinDan", whereSql);
			// A type with no stored record gets a new one with all three flags true, saved at
			// once; the returned PID is set so the bean carries the saved row's key.
			if (null == dyd) {
				dyd = new DaYinDan();
				dyd.setLeiXing(leiXing);
				dyd.setYaoCPBUL(true);
				dyd.setYaoHCJL(true);
				dyd.setYaoLML(true);
				Integer pid = saveOrUpdate(dyd);
				dyd.setPID(pid);
			}

			data.add(dyd);
		}
		// Select-all flags are recomputed after loading; apply is disabled because memory now
		// matches the database.
		reflashQx();
		fengDanTableModel.fireTableDataChanged();
		btnYingYong.setEnabled(false);
		
		reflashPrnNumPanel();
	}
	
	private void reflashPrnNumPanel() {
		// The query runs off the event thread; its result waits in a local field and is swapped
		// into dataPrnNum only in done, on the event thread, before the table refreshes.
		new SwingWorker<Void, Void>(){
			List<Object[]> dataPrnNumTmp;
			@Override
			protected Void doInBackground() throws Exception {
				try {
					//sql
					String sql = "";
					sql += "SELECT [Type]\n";
					// A null count shows as 1.
					sql += "       ,ISNULL(PrnNum,1) prnNum\n";
					sql += "FROM Prn_PrintStyle\n";
					sql += "ORDER BY Type\n";
					
					dataPrnNumTmp = (List<Object[]>) executeSqlRetList(sql);
					
				} catch (Exception e) {
					// On failure an empty list is used, so the tab shows no rows.
					logger.error(StackTraceToString.getExceptionTrace(e));
					dataPrnNumTmp = new Vector<>();
				}
				return null;
			}
			
			@Override
			protected void done() {
				dataPrnNum = dataPrnNumTmp;
				prnNumTableMode.fireTableDataChanged();
			}
		}.execute();
	}
	
	private void reflashQx() {
		// Each flag starts true and any record with that option off clears it, e.g. 15 records on
		// and one off gives false; with no records all three stay true.
		qxcpbml = true;
		qxhcjl = true;
		qxlml = true;
		for (DaYinDan dyd : data) {
			if (!dyd.getYaoCPBUL()) {
				qxcpbml = false;
			}
			
			if (!dyd.getYaoHCJL()) {
				qxhcjl = false;
			}
			
			if (!dyd.getYaoLML()) {
				qxlml = false;
			}
		}
	}
	
	/**
	 * Sets one option on every record; used when the select-all row changes.
	 */
	private void quanXiangCPBML(Boolean bqx) {
		for (DaYinDan dyd : data) {
			dyd.setYaoCPBUL(bqx);
		}
	}
	
	private void quanXiangHCJL(Boolean bqx) {
		for (DaYinDan dyd : data) {
			dyd.setYaoHCJL(bqx);
		}
	}
	
	private void quanXiangLML(Boolean bqx) {
		for (DaYinDan dyd : data) {
			dyd.setYaoLML(bqx);
		}
	}
	
	/**
	 * Row 0 is the select-all row and row n maps to data[n-1]; column 0 is a label and columns 1
	 * to 3 are the flags, so 3 names give 4 columns and 16 types give 17 rows.
	 */
	private class FengDanTableModel extends DefaultTableModel{
		@Override
		public int getColumnCount() {
			return colNames.size() + 1;
		}
		
		public String getColumnName(int column) {
			if (0 == column) {
				return "";
			}
			return colNames.get(column-1);
		}
		
		public Class<?> getColumnClass(int col) {
			if (col == 0) {
				return String.class;
			} else {
				return Boolean.class;
			}
		}
		
		@Override
		public int getRowCount() {
			return data.size() + 1;
		}
		
		@Override
		public Object getValueAt(int row, int column) {
			logger.trace("enter");
			if (row == 0) {
				switch (column) {
				case 0:
					return getMessage("DspDaYinDanDlg.qx");
				case 1:
					return qxcpbml;
				case 2:
					return qxhcjl;
				case 3:
					return qxlml;
				default:
					return null;
				}
			} else {
				DaYinDan dyd = data.get(row - 1);
				switch (column) {
				case 0:
					return DanYinDanLeiXing.convertToString(dyd.getLeiXing(), getIwd());
				case 1:
					return dyd.getYaoCPBUL();
				case 2:
					return dyd.getYaoHCJL();
				case 3:
					return dyd.getYaoLML();
				default:
					return null;
				}
			}
		}
		
		@Override
		public void setValueAt(Object value, int row, int column) {
			logger.trace("enter");
			if (value == null) {
				return;
			}
			
			// Any accepted edit marks unsaved changes by enabling apply; column 0 is not editable,
			// so the value here is always a Boolean.
			btnYingYong.setEnabled(true);
			// here we ignore first column, which is not used.
			Boolean bValue = (Boolean) value;
			// Changing the select-all row copies the value to every record and to the flag;
			// changing one record recomputes the select-all flags from all records.
			if (row == 0) {
				switch (column) {
				case 1:
					quanXiangCPBML(bValue);
					qxcpbml = bValue;
					break;
				case 2:
					quanXiangHCJL(bValue);
					qxhcjl = bValue;
					break;
				case 3:
					quanXiangLML(bValue);
					qxlml = bValue;
					break;
				}
			}  else {
				DaYinDan dyd =  data.get(row-1);
				switch(column) {
				case 1:
					dyd.setYaoCPBUL((Boolean)value);
					break;
				case 2:
					dyd.setYaoHCJL((Boolean)value);
					break;
				case 3:
					dyd.setYaoLML((Boolean)value);
					break;
				}
				reflashQx();
			}
			// The whole table refreshes because one edit can change row 0 as well as every other
			// row.
			fireTableDataChanged();
		}
		
		@Override
		public boolean isCellEditable(int row, int column) {
			if(column == 0) return false;
			return true;
		}
	}
	
	private class QueDingAction extends AbstractAction {
		QueDingAction() {
			super(getMessage("QueDing"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// 启动应用
			btnYingYong.doClick();
		}
	}
	
	private class QuXiaoAction extends AbstractAction {
		QuXiaoAction() {
			super(getMessage("QuXiao"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			close();
		}
	}
	
	private class YingYongAction extends AbstractAction {
		YingYongAction() {
			super(getMessage("YingYong"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			
			// Saves every record, not only changed ones, then disables apply until the next edit.
			for (DaYinDan dyd : data) {
				saveOrUpdate(dyd);
			}
			
			btnYingYong.setEnabled(false);
		}
	}
	
	/**
	 * Rows come straight from the query: index 0 is the Type string and index 1 the count.
	 */
	private class PrnNumTableMode extends AbstractTableModel {
		@Override
		public int getColumnCount() {
			return colNamesPrnNum.size();
		}
		
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// Declaring Integer for the count column makes JTable use a number editor, so
			// setValueAt receives an Integer.
			if (columnIndex == 1) {
				return Integer.class;
			} else {
				return String.class;
			}
		}
		
		@Override
		public String getColumnName(int column) {
			return colNamesPrnNum.get(column);
		}

		@Override
		public int getRowCount() {
			return dataPrnNum.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object val =  dataPrnNum.get(rowIndex)[columnIndex];
			if (columnIndex == 0) {
				String type = (String) val;
				// The stored Type string is turned back into its PrintBillType constant and shown
				// as that constant's display text.
				return PrintBillType.convertToString(PrintBillType.valueOf(type), IWD.getInstance());
			}
			return val;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (aValue == null) {
				return;
			}
			
			//1-DB
			Integer prnNum = (Integer) aValue;
			String type = (String) dataPrnNum.get(rowIndex)[0];
			
    		String sql = "";  
    		sql += "UPDATE Prn_PrintStyle\n";
    		sql += String.format("SET PrnNum = %d\n", prnNum);
            sql += String.format("WHERE [Type] = '%s'\n", type);
            executeUpdateSql(sql);
            
            //2-memory
            dataPrnNum.get(rowIndex)[columnIndex] = prnNum;	
            
            //3-update table mode
            prnNumTableMode.fireTableCellUpdated(rowIndex, columnIndex);
		}
		
	    @Override
	    public boolean isCellEditable(int rowIndex, int columnIndex){
	    	if (columnIndex == 1) {
	    		return true;
	    	}
	    	return false;
	    }

	}
	
	private List<DanYinDanLeiXing> allLeiXing = new Vector<DanYinDanLeiXing>();
	private List<DaYinDan> data = new Vector<DaYinDan>();
	private List<String> colNames = new Vector<String>(); 
	/**
	 * Select-all state shown in row 0, kept by reflashQx equal to the AND of the matching flag
	 * over data.
	 */
	private Boolean qxcpbml = false; // 是否选择全部菜品不留单
	private Boolean qxhcjl = false;  // 是否选择全部红冲记录
	private Boolean qxlml = false;  // 是否选择全部留毛利
	private JTable fengDanTable;
	private DefaultTableModel fengDanTableModel;
	private JButton btnQuXiao;
	private JButton btnYingYong;
	
	// 打印份数
	private List<String> colNamesPrnNum = new Vector<String>(); 
	/**
	 * Rows of the print-count tab, replaced whole by the background load.
	 */
	private List<Object[]> dataPrnNum = new Vector<Object[]>();
	private PrnNumTableMode prnNumTableMode;
	private CommonTable prnNumTable;
}
