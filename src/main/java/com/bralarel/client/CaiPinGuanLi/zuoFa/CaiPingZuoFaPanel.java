/*
 * Builds a Swing panel that drills down from a CaiPingDaiLei list to a CaiPingXiaoLei list, and
 * then to a CaiPing table whose flag checkboxes can be edited. Under the CaiPing table sits a
 * ZuoFaLeiBie settings table, and beside it a CaiPingZuoFa table with add, modify, remove and
 * import buttons. Each load runs its SQL in a SwingWorker and swaps the result into a field only
 * in done(), so the table models read those fields on the event thread. Loading is chained:
 * reflash fills the DaiLei list and selects its first entry, which loads XiaoLei names, whose
 * first entry loads CaiPing rows, whose selected row loads both the CaiPingZuoFa rows and the
 * ZuoFaLeiBie settings. Edits either run SQL through the owning DspCaiPingZuoFa or, for a shop
 * that is not isZongBu when the class needs upgrade, first post JSON through CardHttpClient and
 * apply the local change only on reply Code "1".
 */
package com.bralarel.client.CaiPinGuanLi.zuoFa;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.CaiPing;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.liansuo.global.GlobalAttributes;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CaiPingZuoFaPanel extends JPanel {
	public CaiPingZuoFaPanel(final DspCaiPingZuoFa dspCaiPingZuoFa) {
		// The field must be assigned before init, because init reads dspCaiPingZuoFa.appModel and
		// its messages while building column headers and titles.
		this.dspCaiPingZuoFa = dspCaiPingZuoFa;

		init();
	}

	/**
	 * The first three panels are added with weightx 0.0 and the CaiPingZuoFa panel with weightx
	 * 1.0, so under GridBag rules only that last panel takes extra width.
	 */
	private void init() {
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0,0,1,1, 0.0,1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,3,0,0), 0,0));
		pb.add(crtDLPanel());
		pb.add(crtXLPanel());
		pb.add(crtCPPanel());
		pb.setGridBagConstraints(new GridBagConstraints(0,0,1,1, 1.0,1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,3,0,0), 0,0));
		pb.add(crtZuoFaPanel());
		pb.doLayout(this);
	}

	/**
	 * Reloads everything from the top: DaiLei names ordered by ShowOrder descending, then by ID
	 * ascending. When this load ends, it starts the rest of the chain.
	 */
	public void reflash() {
		new SwingWorker<Void, Void>(){
			@Override
			protected Void doInBackground() throws Exception {
				
				String sql = "";

				sql += "SELECT CaiPingDaiLeiName\n";
				sql += "FROM CaiPingDaiLei\n";
				sql += "ORDER BY ShowOrder DESC\n";
				sql += "         ,CaiPingDaiLeiID ASC\n";
				try {
					dlInfo = dspCaiPingZuoFa.executeSqlRetList(sql);
				} catch (Exception ex) {
					logger.error(StackTraceToString.getExceptionTrace(ex));
					// A failed query is logged and yields an empty list, so done() can still
					// iterate without a null check.
					dlInfo = new Vector<String>();
				}
				
				return null;
			}
			// Written on the worker thread and read in done(), which SwingWorker runs on the event
			// thread after doInBackground has finished.
			List<String> dlInfo;
			
			protected void done() {
				dlModel.removeAllElements();
				for (String dlName : dlInfo) {
					dlModel.addElement(dlName);
				}
				
				if (!dlModel.isEmpty()) {
					// removeAllElements cleared the selection, so selecting row 0 is a real change
					// and also fires the dlList listener, which calls reflashXiaoLei.
					dlList.getSelectionModel().setSelectionInterval(0, 0);
				}
				
				// With an empty list nothing is selected, so reflashXiaoLei returns at once and
				// the XiaoLei list keeps its previous entries.
				reflashXiaoLei();
				dlList.updateUI();
			};
		}.execute();
	}
	
	/**
	 * Loads one bean of the named class through SpringContextAdapter with a raw WHERE clause, e.g.
	 * loadBean("CaiPing", "WHERE PID=5"). It is protected, so a subclass can replace the lookup.
	 */
	protected Object loadBean(String className, String whereSql) {
		return SpringContextAdapter.getInstance().loadBean(className, whereSql);
	}
	
	private void reflashXiaoLei() {
		// The selected name is read on the event thread before the worker starts, because the
		// worker must not touch the Swing list. A null selection means there is nothing to load.
		final String dlName = (String) dlList.getSelectedValue();
		if (dlName == null)
			return;
		
		new SwingWorker<Void, Void>(){
			@Override
			protected Void doInBackground() throws Exception {
				
				String sql = "";
				sql += "SELECT xl.CaiPingXiaoLeiName\n";
				sql += "FROM CaiPingXiaoLei xl\n";
				sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
				// Single quotes are doubled so they stay inside the SQL literal, e.g. a name a'b
				// becomes 'a''b'.
				sql += String.format("WHERE dl.CaiPingDaiLeiName = '%s'\n", dlName.replace("'", "''"));
				sql += "ORDER BY xl.ShowOrder DESC\n";
				sql += "         ,xl.CaiPingXiaoLeiID ASC\n";
				
				xlNames = dspCaiPingZuoFa.executeSqlRetList(sql);
				
				return null;
			}
			
			List<String> xlNames;
			
			protected void done() {
				xlModel.removeAllElements();
				for (String xlName : xlNames) {
					xlModel.addElement(xlName);
				}
				
				if (!xlModel.isEmpty()) {
					// Selecting the first XiaoLei fires the xlList listener, which calls
					// reflashCaiPingPanel. The direct call below also starts that load.
					xlList.getSelectionModel().setSelectionInterval(0, 0);
				}
				
				xlList.updateUI();
				reflashCaiPingPanel();
			};
		}.execute();
	}
	
	private void reflashCaiPingPanel() {
		
		// An empty or missing XiaoLei selection stops the chain and leaves the CaiPing table as it
		// was.
		final String xlName = (String) xlList.getSelectedValue();
		if (xlName == null || "".equals(xlName))
			return;
				
		new SwingWorker<Void, Void>(){
			
			List<Object[]> dataTmp;
			
			@Override
			protected Void doInBackground() throws Exception {
				try {
					// Each flag is the effective value. NoShowZuoFa and BuJiChengTYZF are 1 if set
					// on the DaiLei, the XiaoLei or the CaiPing row, e.g. dl 0, xl 1, cp 0 gives
					// 1. BuJiChengDLZF looks at the XiaoLei and the row, while BuJiChengXLZF and
					// BuKeDuoXuan come from the row alone. The row layout is PID, name, then five
					// flags.
					String sql = "";
					sql += "SELECT cp.[PID]\n";
					sql += "       ,cp.[CaiPingName]\n";
					sql += "       ,CAST(CASE WHEN ISNULL(dl.[NoShowZuoFa],0) = 1 THEN 1\n";
					sql += "                  WHEN ISNULL(xl.[NoShowZuoFa],0) = 1 THEN 1\n";
					sql += "                  ELSE ISNULL(cp.[NoShowZuoFa],0) END AS tinyint) NoShowZuoFa\n";
					sql += "       ,CAST(CASE WHEN ISNULL(dl.[BuJiChengTYZF],0) = 1 THEN 1 \n";
					sql += "                  WHEN ISNULL(xl.[BuJiChengTYZF],0) = 1 THEN 1\n";
					sql += "                  ELSE ISNULL(cp.[BuJiChengTYZF],0) END AS tinyint) BuJiChengTYZF\n";
					sql += "       ,CAST(CASE WHEN ISNULL(xl.[BuJiChengDLZF],0) = 1 THEN 1 \n";
					sql += "                  ELSE ISNULL(cp.[BuJiChengDLZF],0) END AS tinyint) BuJiChengDLZF\n";
					sql += "       ,cp.[BuJiChengXLZF]\n";
					sql += "       ,cp.[BuKeDuoXuan]\n";
					sql += "FROM CaiPing cp\n";
					sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
					sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
					sql += String.format("WHERE xl.CaiPingXiaoLeiName = '%s'\n", xlName.replace("'", "''"));
					sql += "ORDER BY cp.[CaiPingID] ASC";
					
					dataTmp = dspCaiPingZuoFa.executeSqlRetList(sql);					
				} catch (Exception ex) {
					logger.error(StackTraceToString.getExceptionTrace(ex));
					dataTmp = new Vector<Object[]>();
				}
				return null;
			}
			
			protected void done() {
				// The list is swapped in only on the event thread, so CPTableModel never reads a
				// half-built list.
				cpData = dataTmp;
				cpTableModel.fireTableDataChanged();
				
				// With no CaiPing rows, the ZuoFa worker gets a null PID and returns with its
				// empty initial list, which clears the ZuoFa table. Otherwise, selecting row 0
				// fires the cpTable listener that loads the ZuoFa rows and the ZuoFaLeiBie
				// settings.
				if (cpData.isEmpty())
					reflashZuoFaPanel(null, null);
				else 
					cpTable.getSelectionModel().setSelectionInterval(0, 0);
			};
	 	}.execute();
		
	}

	/**
	 * With no row selected in cpTable, the table is cleared.
	 * zfPID names the row to reselect after the reload, or is null.
	 */
	public void reflashZuoFaPanel(Integer zfPID) {
		// The CaiPing PID is element 0 of the selected cpData row, e.g. a selected row holding PID
		// 17 reloads rows WHERE CaiP = 17. RmvZuoFaAction calls this with null, so no row is
		// reselected.
		int idx = cpTable.getSelectedRow();
		reflashZuoFaPanel(idx == -1 ? null : (Integer)cpData.get(idx)[0], zfPID);
	}
	
	//
	// 刷新做法数据
	// 
	private void reflashZuoFaPanel(final Integer tyzfTypePid, final Integer seletcPid) {
		// Loads CaiPingZuoFa rows for CaiP = tyzfTypePid. When seletcPid is given, it reselects
		// and scrolls to the row with that PID.
		new SwingWorker<Void, Void>(){

			@Override
			protected Void doInBackground() throws Exception {
				// A null PID skips the query, and done() then installs the empty list from the
				// field initialiser, which clears the table.
				if (tyzfTypePid == null)
					return null;
				
				try {
					String sql = "";
					sql += "SELECT CaiPingZuoFaName\n";
					sql += "       ,JiaGe\n";
					sql += "       ,ChengBenJiaGe\n";
					sql += "       ,ShiFuoChenYuShuLiang\n";
					sql += "       ,MulSelfAmount\n";
					sql += "       ,CanYiDaZhe\n";
					sql += "       ,ShouQiFuWuWei\n";
					// The Department and cpbm columns are left out for HOTEL_EASY. crtZuoFaPanel
					// drops the same two headers, so both lists must change together or columns
					// shift.
					if (dspCaiPingZuoFa.appModel != AppModel.HOTEL_EASY) {
						sql += "       ,Department.DepartmentName\n";
						sql += "       ,cpbm.Name cpbmName\n";
					}
					sql += "       ,Unit\n";
					sql += "       ,CaiPingZuoFaName2\n";
					sql += "       ,CaiPingZuoFaName3\n";
					// PID stays the final column, because the reselect loop and the modify and
					// remove actions read it as the last element whatever the column count.
					sql += "       ,CaiPingZuoFa.PID\n";
					sql += "FROM CaiPingZuoFa\n";
					sql += "LEFT JOIN Department ON CaiPingZuoFa.BuMen = Department.PID\n";
					sql += "LEFT JOIN Prn_Department cpbm ON CaiPingZuoFa.ChuPingBuMen = cpbm.PID\n";
					// %d takes the Integer PID, which is non-null here because of the early return
					// above.
					sql += String.format("WHERE CaiP = %d", tyzfTypePid);
					
					dataTmp = dspCaiPingZuoFa.executeSqlRetList(sql);					
				} catch (Exception ex) {
					logger.error(StackTraceToString.getExceptionTrace(ex));
					dataTmp = new Vector<Object[]>();
				}
				return null;
			}
			
			protected void done() {
				data = dataTmp;

				tableModel.fireTableDataChanged();
				
				if (seletcPid != null) {
					// Stops at the first row whose last element matches seletcPid. If no row
					// matches, nothing is selected and the view does not scroll.
					for (int i=0; i<data.size(); i++) {
						Object[] zfObj = data.get(i);
						Integer pidInTable = (Integer) zfObj[zfObj.length-1];
						if (seletcPid.compareTo(pidInTable) == 0) {
							table.getSelectionModel().setSelectionInterval(i,i);
							// With includeSpacing true, getCellRect covers the whole cell, so
							// scrollRectToVisible brings the row fully into view.
							final Rectangle rect = table.getCellRect(i, 0, true);
							table.scrollRectToVisible(rect);
							return;
						}
					}
				}
			};
			// Initialised so that done() sees an empty list when doInBackground returns early for
			// a null PID.
			List<Object[]> dataTmp = new Vector<Object[]>();
	 	}.execute();
	}

	private JList dlList;
	private DefaultListModel dlModel;
	/**
	 * Builds the DaiLei list. Each settled selection change reloads the XiaoLei names for the
	 * newly selected entry.
	 */
	private JPanel crtDLPanel() {
		dlModel = new DefaultListModel();
		dlList = new JList(dlModel);
		dlList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Ignores the in-between events fired while a selection is still changing, so only
				// the final selection starts a query.
				if (e.getValueIsAdjusting())
					return;
				
				reflashXiaoLei();
			}
		});
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("ShowOrderSetting.daLei")));
		panel.add(new JScrollPane(dlList), BorderLayout.CENTER);
		PopDlgBase.fixSize(panel, new Dimension(100, 0));
		
		return panel;
	}
	
	private JList xlList;
	private DefaultListModel xlModel;
	/**
	 * Builds the XiaoLei list. Each settled selection change reloads the CaiPing rows for that
	 * XiaoLei.
	 */
	private JPanel crtXLPanel() {
		xlModel = new DefaultListModel();
		xlList = new JList(xlModel);
		xlList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting())
					return;
				
				reflashCaiPingPanel();
			}
		});
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("ShowOrderSetting.xiaoLei")));
		panel.add(new JScrollPane(xlList), BorderLayout.CENTER);
		PopDlgBase.fixSize(panel, new Dimension(100, 0));
		
		return panel;
	}

	private CommonTable cpTable;
	private CPTableModel cpTableModel;
	/**
	 * Current CaiPing rows: element 0 is the PID, 1 the name and 2 to 6 the flags. The list is
	 * replaced as a whole in done(), but setValueAt edits flag elements in place.
	 */
	private List<Object[]> cpData = new Vector<Object[]>();
	
	private CommonTable tyzflbTable;
	private TyzflbTableModel tyzflbTM;
	/**
	 * Builds the CaiPing table with the ZuoFaLeiBie settings panel docked below it. Selecting a
	 * CaiPing row drives both the CaiPingZuoFa table and the settings table.
	 */
	private JPanel crtCPPanel() {
		cpTableModel = new CPTableModel();
		cpTable = new CommonTable(cpTableModel);
		cpTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting())
					return;
				int idx = cpTable.getSelectedRow();
				// -1 arrives when the selection is cleared, e.g. when the table data is replaced,
				// and such events do nothing.
				if (idx == -1)
					return;
				
				Integer cpPID = (Integer) cpData.get(idx)[0];
				// The ZuoFa reload gets no PID to reselect. The settings title and the ZuoFaLeiBie
				// rows are then refreshed for the same CaiPing.
				reflashZuoFaPanel(cpPID, null);
				
				setBorderTips();
				reflashTongYongZuoFaLeiXing(cpPID);
			}
			
			// Formats the selected CaiPing name, element 1 of its cpData row, into the
			// DspCaiPingZuoFa.TYZKZ message for the settings panel title. It only runs after the
			// -1 check.
			private void setBorderTips() {
				int idx = cpTable.getSelectedRow();
				paneZuoFaType.setBorder(BorderFactory.createTitledBorder(
						spring.getMessageSource().getMessage("DspCaiPingZuoFa.TYZKZ", 
								new String[] { (String)cpData.get(idx)[1] })));
			}
		});
		cpTable.setColWidth(0, 130);
		
		// paneZuoFaType is created here, before any selection event can fire, because
		// setBorderTips sets its border.
		paneZuoFaType = crtTypePanel();
		PopDlgBase.fixSize(paneZuoFaType, new Dimension(0, 200));
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(cpTable), BorderLayout.CENTER);
		panel.add(paneZuoFaType, BorderLayout.SOUTH);
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("DspCaiPingZuoFa.CaiPing")));
		PopDlgBase.fixSize(panel, new Dimension(520, 0));
		
		return panel;		
	}
	
	private CommonTable table;
	private TableModel tableModel;
	/**
	 * Header names are filled once in crtZuoFaPanel, and their count is TableModel's column count.
	 */
	private List<String> colNames = new Vector<String>();
	/**
	 * Current CaiPingZuoFa rows in SELECT order, each ending with the CaiPingZuoFa PID. The list
	 * is replaced as a whole in the worker's done().
	 */
	private List<Object[]> data = new Vector<Object[]>();
	private JPanel paneZuoFaType;
	private JPanel crtZuoFaPanel() {
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0,0,1,1, 0.0,1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,3,0,0), 0,0));
		pb.add(new JButton(new AddZuoFaAction()));
		// Kept in a final local so that the double-click handler below can trigger the modify
		// action.
		final JButton btnMod = new JButton(new ModZuoFaAction()); 
		pb.add(btnMod);
		pb.add(new JButton(new RmvZuoFaAction()));
		pb.add(new JButton(new ImportAction()));
		pb.addHorizontalGlue();

		JPanel btnPanel = new JPanel();
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(btnPanel);
		
		// Headers are IWD display names of the CaiPingZuoFa attributes, added in the same order as
		// the columns the SELECT in reflashZuoFaPanel returns.
		Obj obj = IWD.getInstance().getObjByName("CaiPingZuoFa");
		colNames.add(obj.getAttrByName("CaiPingZuoFaName").getDspName());
		colNames.add(obj.getAttrByName("JiaGe").getDspName());
		colNames.add(obj.getAttrByName("ChengBenJiaGe").getDspName());
		colNames.add(obj.getAttrByName("ShiFuoChenYuShuLiang").getDspName());
		colNames.add(obj.getAttrByName("MulSelfAmount").getDspName());
		colNames.add(obj.getAttrByName("CanYiDaZhe").getDspName());
		colNames.add(obj.getAttrByName("ShouQiFuWuWei").getDspName());
		if (dspCaiPingZuoFa.appModel != AppModel.HOTEL_EASY) {
			colNames.add(obj.getAttrByName("BuMen").getDspName());
			colNames.add(obj.getAttrByName("ChuPingBuMen").getDspName());
		}
		colNames.add(obj.getAttrByName("Unit").getDspName());
		colNames.add(obj.getAttrByName("CaiPingZuoFaName2").getDspName());
		colNames.add(obj.getAttrByName("CaiPingZuoFaName3").getDspName());
		
		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		// AUTO_RESIZE_OFF keeps the preferred widths set below, and the JScrollPane then shows a
		// horizontal scroll bar when the columns are wider than the view.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				// A left-button release with a click count above 1 counts as a double-click and
				// opens the modify dialog for the selected row.
				if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0 && e.getClickCount() > 1)
					btnMod.doClick();
			}
		});
		TableColumnModel cm = table.getColumnModel();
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
	 * Shows cpData with column 0 as the name and columns 1 to 5 as checkboxes. View column c reads
	 * array element c+1, because element 0 holds the PID.
	 */
	private class CPTableModel extends AbstractTableModel {
		@Override
		public int getColumnCount() {
			return 6;
		}
		
		public Class<?> getColumnClass(int col) {
			if (col == 0)
				return String.class;
			else
				return Boolean.class;
		};

		public String getColumnName(int col) {
			if (col == 0)
				return getMessage("DspCaiPingZuoFa.CaiPing");
			else if (col == 1)
				return getMessage("DspCaiPingZuoFa.CaiLeiBZDSXZF");
			else if (col == 2)
				return getMessage("DspCaiPingZuoFa.baoHanTY");
			else if (col == 3)
				return getMessage("DspCaiPingZuoFa.baoHanDL");
			else if (col == 4)
				return getMessage("DspCaiPingZuoFa.baoHanXL");
			else if (col == 5)
				return getMessage("DspCaiPingZuoFa.BuKeDuoXuan");
			
			return null;
		};
		
		@Override
		public int getRowCount() {
			return cpData.size();
		}

		@Override
		public Object getValueAt(int row, int col) {
			Object value = cpData.get(row)[col+1];
			
			if (col != 0) {
				// Flags arrive as tinyint and are read as Byte. Null shows as unchecked and only 1
				// as checked, e.g. a stored 2 shows unchecked.
				Byte b = (Byte) value;
				if (b == null)
					return false;
				else
					return b == 1;
			}

			return value;
		}
		
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// aValue is never used: a click flips the stored flag. The PID from element 0 keys
			// both the parent lookups and the UPDATE.
			Integer ftPid = (Integer) cpData.get(rowIndex)[0];
			
			// 判断是否需要修改数据库
			String sql = "";
			// For columns 1 to 3, a flag already forced on by the parent DaiLei or XiaoLei makes
			// the click do nothing, because the shown value is inherited and the CaiPing row
			// setting would not change it.
			if (columnIndex == 1) {
				sql += "SELECT CAST(CASE WHEN ISNULL(dl.[NoShowZuoFa],0) = 1 THEN 1 \n";
				sql += "                 ELSE ISNULL(xl.[NoShowZuoFa],0) END AS tinyint) NoShowZuoFa\n";
				sql += "FROM CaiPing cp\n";
				sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
				sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
				sql += String.format("WHERE cp.PID = %d\n", ftPid);

				Byte b = (Byte) SpringContextAdapter.getInstance().executeSqlRetObj(sql);
				if (b != null && b == 1)
					return;
				
			} else if (columnIndex == 2) {
				sql += "SELECT CAST(CASE WHEN ISNULL(dl.[BuJiChengTYZF],0) = 1 THEN 1 \n";
				sql += "                 ELSE ISNULL(xl.[BuJiChengTYZF],0) END AS tinyint) BuJiChengTYZF\n";
				sql += "FROM CaiPing cp\n";
				sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
				sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
				sql += String.format("WHERE cp.PID = %d\n", ftPid);
				
				Byte b = (Byte) SpringContextAdapter.getInstance().executeSqlRetObj(sql);
				if (b != null && b == 1)
					return;

			} else if (columnIndex == 3){
				sql += "SELECT CAST(ISNULL(xl.[BuJiChengDLZF],0) AS tinyint)\n";
				sql += "FROM CaiPing cp\n";
				sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
				sql += String.format("WHERE cp.PID = %d\n", ftPid);
				
				Byte b = (Byte) SpringContextAdapter.getInstance().executeSqlRetObj(sql);
				if (b != null && b == 1)
					return;
			}
			
			// 更新缓存数据
			Byte prevVal = (Byte) cpData.get(rowIndex)[columnIndex+1];
			// oldVal ends up holding the toggled value that is written, e.g. a stored null or 0
			// gives 1 and a stored 1 gives 0. prevVal keeps the value before the click.
			Byte oldVal = prevVal;
			if (oldVal == null || oldVal == 0)
				oldVal = 1;
			else 
				oldVal = 0;
			// The cache changes before the database so the checkbox shows the new state at once.
			// The remote branch below puts prevVal back until the server accepts the change.
			cpData.get(rowIndex)[columnIndex+1] = oldVal;
			
			// 更新数据库的数据
			sql = "UPDATE CaiPing\n";
			// Column 5, and any column above 4, sets BuKeDuoXuan. The view column picks which
			// CaiPing field the UPDATE sets.
			if (columnIndex == 1)
				sql += String.format("SET NoShowZuoFa = %d\n", oldVal);
			else if (columnIndex == 2)
				sql += String.format("SET BuJiChengTYZF = %d\n", oldVal);
			else if (columnIndex == 3)
				sql += String.format("SET BuJiChengDLZF = %d\n", oldVal);
			else if (columnIndex == 4)
				sql += String.format("SET BuJiChengXLZF = %d\n", oldVal);
			else
				sql += String.format("SET BuKeDuoXuan = %d\n", oldVal);
			
			sql += String.format("WHERE PID = %d \n", ftPid);
			
			// An empty ShopID skips all remote logic, and the UPDATE runs locally.
			final String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			if (shopID != null && !"".equals(shopID)) {
				// For isZongBu shops the local UPDATE runs first. Then, if isNeedToUpg("CaiPing")
				// holds, GlobalFunctions.insForUpg is called with CaiPing, CaiPingUpg and the PID.
				if (GlobalFunctions.isZongBu(shopID)) {
					executeUpdateSql(sql);
					final String className = "CaiPing";
					if (GlobalFunctions.isNeedToUpg(className)) {
						String classNameUpg = String.format("%sUpg", className);
						final Integer pid = ftPid;
						GlobalFunctions.insForUpg(className, classNameUpg, pid);
					}
				} else {
					final String className = "CaiPing";
					if (GlobalFunctions.isNeedToUpg(className)) {
						String whereSql = String.format("WHERE PID=%d",ftPid);
						// The bean is loaded from the database and given the new value, so the
						// JSON sent holds the row as it would be after the change.
						CaiPing curBean = (CaiPing) loadBean(className,whereSql);
						if (columnIndex == 1)
							curBean.setNoShowZuoFa(oldVal == 1);
						else if (columnIndex == 2)
							curBean.setBuJiChengTYZF(oldVal == 1);
						else if (columnIndex == 3)
							curBean.setBuJiChengDLZF(oldVal == 1);
						else if (columnIndex == 4)
							curBean.setBuJiChengXLZF(oldVal == 1);
						else
							curBean.setBuKeDuoXuan(oldVal == 1);
						// The cache goes back to prevVal, so the checkbox keeps its old state
						// unless the reply carries Code "1".
						cpData.get(rowIndex)[columnIndex+1] = prevVal;

						CardHttpClient client= new CardHttpClient();
						JSONObject  json = new JSONObject();
						try {
							JSONObject jsonTb = new JSONObject();
							jsonTb = GlobalFunctions.getJsonByBean(curBean);
							// The request carries the FDQQXGZL command, the ShopID, the whole row
							// as JSON under Zlxgs, and the table name.
							json.put("Cmd", "FDQQXGZL");
							json.put("ShopID", shopID);
							json.put("Zlxgs", jsonTb);
							json.put("TblName", className);
							
							String entityBody = json.toString();
							String rpCode = "";
							JSONObject resposeJson = null;
							HttpResponse response = client.makeRequest(entityBody);
							StatusLine status = response.getStatusLine();
							
							// A non-200 reply says the server failed and returns before the local
							// UPDATE and before fireTableCellUpdated.
							if(status.getStatusCode() != HttpStatus.SC_OK) {
								JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, "服务端连接失败，请检查网络连接！谢谢");
								return;
							}
							HttpEntity responseEntity = response.getEntity();
							if (null != responseEntity) {
								// BufferedHttpEntity reads the whole body into memory before
								// EntityUtils turns it into a string.
								BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
								String responseBody = EntityUtils.toString(entity);
								resposeJson = new JSONObject(responseBody);
								rpCode = resposeJson.getString("Code");
								if(resposeJson != null){
									// Only Code "1" runs the UPDATE and stores the new cache
									// value. Code "0" shows the server's Detail text, and any
									// other code leaves the database and cache unchanged.
									if("1".equals(rpCode)){
										executeUpdateSql(sql);
										cpData.get(rowIndex)[columnIndex+1] = oldVal;
									}
									else if("0".equals(rpCode)){
										JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, resposeJson.getString("Detail"));
									}
								}
							}
						} catch (Exception ex) {
							// Any failure, including a reply with no Code key, is logged and a
							// fixed message is shown. The cache keeps prevVal.
							logger.error(StackTraceToString.getExceptionTrace(ex));
							String strMsg = "服务端连接失败，请检查网络连接！谢谢";
							JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, strMsg);
						}

					} else 
						executeUpdateSql(sql);
				}
			} else 
				executeUpdateSql(sql);

			// Runs on every path that does not return early, including a refused remote change, so
			// the cell repaints from whatever cpData now holds.
			fireTableCellUpdated(rowIndex, columnIndex);
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Only the flag columns accept clicks. The name column is read-only.
			return columnIndex != 0;
		}
	}
	
	/**
	 * A read-only view over data. getData() lets the action classes address the same rows by view
	 * index.
	 */
	private class TableModel extends AbstractTableModel {
		@Override
		public int getColumnCount() {
			return colNames.size();
		}
		
		@Override
		public Class<?> getColumnClass(int col) {
			// View columns 3 to 6 are the four tinyint fields ShiFuoChenYuShuLiang, MulSelfAmount,
			// CanYiDaZhe and ShouQiFuWuWei, shown as checkboxes.
			if (col == 3 || col == 4 || col == 5 || col == 6)
				return Boolean.class;
			else
				return super.getColumnClass(col);
		};
		
		@Override
		public String getColumnName(int column) {
			return colNames.get(column);
		}

		@Override
		public int getRowCount() {
			return getData().size();
		}

		@Override
		public Object getValueAt(int row, int col) {
			Object value = getData().get(row)[col];
			// Any Byte becomes Boolean true only when it equals 1. Other values pass through as
			// loaded.
			if (value instanceof Byte)
				return ((Byte)value) == 1;
			else
				return value;
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}

	private class AddZuoFaAction extends AbstractAction {
		public AddZuoFaAction() {
			super(getMessage("ADD"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Opens AddCaiPingZuoFa for the selected CaiPing row. Without a selected row, a
			// message is shown and no dialog opens.
			int idxTyzfType = cpTable.getSelectedRow();
			if (idxTyzfType == -1) {
				JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, getMessage("DspCaiLeiDlg.xzlb"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return;				
			}
			
			AddCaiPingZuoFa dlg = new AddCaiPingZuoFa(dspCaiPingZuoFa.owner);
			dlg.setMessageSource(dspCaiPingZuoFa.getMessageSource());
			dlg.setSessionFactory(dspCaiPingZuoFa.getSessionFactory());
			dlg.setIwd(IWD.getInstance());
			dlg.setDspDspCaiPingZuoFaDlg(dspCaiPingZuoFa);
			dlg.setFoodTypeFlag(DspCaiPingZuoFa.ZfType.CP);
			dlg.setCaiPingZuoFaPanel(CaiPingZuoFaPanel.this);
			
			Obj obj = IWD.getInstance().getObjByName("CaiPingZuoFa");
			dlg.setObj(obj);

			if (idxTyzfType != -1)
				dlg.setCpPid((Integer) cpData.get(idxTyzfType)[0]);
				
			dlg.init();
			dlg.setVisible(true);
		}
	}
	
	private class ModZuoFaAction extends AbstractAction {
		public ModZuoFaAction() {
			super(getMessage("MOD"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Only the first selected ZuoFa row is edited. Its PID, the last element, is passed to
			// the dialog's reflash after init.
			int[] selectedRows = getTable().getSelectedRows();
			if (selectedRows.length == 0) {
				JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, getMessage("PleaseSelectObjectToModify"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			ModCaiPingZuoFa dlg = new ModCaiPingZuoFa(dspCaiPingZuoFa.owner); 
			dlg.setIwd(IWD.getInstance());
			Obj obj = IWD.getInstance().getObjByName("CaiPingZuoFa");
			dlg.setObj(obj);
			dlg.setMessageSource(dspCaiPingZuoFa.getMessageSource());
			dlg.setiDCardManager(dspCaiPingZuoFa.getIDCardManager());
			dlg.setSessionFactory(dspCaiPingZuoFa.getSessionFactory());
			dlg.setDspDspCaiPingZuoFaDlg(dspCaiPingZuoFa);
			dlg.setFoodTypeFlag(DspCaiPingZuoFa.ZfType.CP);
			dlg.setCaiPingZuoFaPanel(CaiPingZuoFaPanel.this);
			dlg.init();
			
			Object[] currObj = getData().get(selectedRows[0]);
			dlg.reflash((Integer)currObj[currObj.length-1]);

			dlg.setVisible(true);
		}
	}
	
	private class RmvZuoFaAction extends AbstractAction {
		public RmvZuoFaAction() {
			super(getMessage("RMV"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Deletes every selected ZuoFa row after a confirmation, then reloads the ZuoFa table
			// for the current CaiPing.
			int[] selectedRows = getTable().getSelectedRows();
			if (selectedRows.length == 0) {
				JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, getMessage("PleaseSelectObjectToRemove"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			Object[] options = { getMessage("YES"), getMessage("NO") };
			// Any answer but the first option, including closing the dialog (-1), cancels the
			// delete.
			if (0 != JOptionPane.showOptionDialog(dspCaiPingZuoFa.owner, getMessage("ConfirmToDelete"), getMessage("Warning"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]))
				return;
			
			final String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			if (shopID != null && !"".equals(shopID)) {
				// isZongBu shops delete each PID locally. When the class needs upgrade,
				// insForUpgForDel is called for that PID before the delete.
				if (GlobalFunctions.isZongBu(shopID)) {
					for (int i=0; i<selectedRows.length; i++) {
						Object[] currObj = getData().get(selectedRows[i]);
						Integer pid = (Integer) currObj[currObj.length-1];
						
						final String className = "CaiPingZuoFa";
						if (GlobalFunctions.isNeedToUpg(className)) {
							String classNameUpg = String.format("%sUpg", className);
							GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
						}
						spring.deleteBean("CaiPingZuoFa", pid);
					}
				} else {
					final String className = "CaiPingZuoFa";
					if (GlobalFunctions.isNeedToUpg(className)) {
						// Other shops collect all PIDs into one FDQQSCBYPIDS request and delete
						// locally only when the reply Code is "1".
						JSONArray arrs = new JSONArray();
						for (int i=0; i<selectedRows.length; i++) {
							Object[] currObj = getData().get(selectedRows[i]);
							Integer pid = (Integer) currObj[currObj.length-1];
							arrs.put(pid);
						}

						CardHttpClient client= new CardHttpClient();
						JSONObject  json = new JSONObject();
						try {
							json.put("Cmd", "FDQQSCBYPIDS");
							json.put("ShopID", shopID);
							json.put("Pids", arrs);
							json.put("TblName", className);
							
							String entityBody = json.toString();
							String rpCode = "";
							JSONObject resposeJson = null;
							HttpResponse response = client.makeRequest(entityBody);
							StatusLine status = response.getStatusLine();
							
							if(status.getStatusCode() != HttpStatus.SC_OK) {
								// getParent() here is this panel's container, not the owner window
								// used by the other dialogs.
								JOptionPane.showMessageDialog(getParent(), "服务端连接失败，请检查网络连接！谢谢");
								return;
							}
							HttpEntity responseEntity = response.getEntity();
							if (null != responseEntity) {
								BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
								String responseBody = EntityUtils.toString(entity);
								resposeJson = new JSONObject(responseBody);
								rpCode = resposeJson.getString("Code");
								if(resposeJson != null){
									if("1".equals(rpCode)){
										for (int i=0; i<selectedRows.length; i++) {
											Object[] currObj = getData().get(selectedRows[i]);
											Integer pid = (Integer) currObj[currObj.length-1];
											spring.deleteBean("CaiPingZuoFa", pid);
										}
									}
									else if("0".equals(rpCode)){
										JOptionPane.showMessageDialog(getParent(), resposeJson.getString("Detail"));
									}
								}
							}
						} catch (Exception ex) {
							logger.error(StackTraceToString.getExceptionTrace(ex));
							String strMsg = "服务端连接失败，请检查网络连接！谢谢";
							JOptionPane.showMessageDialog(getParent(), strMsg);
						}
					} else {
						for (int i=0; i<selectedRows.length; i++) {
							Object[] currObj = getData().get(selectedRows[i]);
							Integer pid = (Integer) currObj[currObj.length-1];
							spring.deleteBean("CaiPingZuoFa", pid);
						}
					}
				}
			} else {
				for (int i=0; i<selectedRows.length; i++) {
					Object[] currObj = getData().get(selectedRows[i]);
					Integer pid = (Integer) currObj[currObj.length-1];
					spring.deleteBean("CaiPingZuoFa", pid);
				}
			}
			
			// Runs on every path, including a refused or failed remote delete, so the table again
			// shows what the database holds.
			reflashZuoFaPanel(null);
		}
	}
	
	/**
	 * Created with getClass(), so a subclass logs under its own name.
	 */
	protected Logger logger = LoggerFactory.getLogger(getClass());
	protected SpringContextAdapter spring = SpringContextAdapter.getInstance();

	public CommonTable getTable() {
		return table;
	}
	
	public List<Object[]> getData() {
		return data;
	}
	
	/**
	 * All writes go through dspCaiPingZuoFa, which runs the SQL.
	 */
	private void executeUpdateSql(String sql) {
		dspCaiPingZuoFa.executeUpdateSql(sql);
	}
	
	private String getMessage(String key) {
		return dspCaiPingZuoFa.getMessage(key);
	}
	
	/**
	 * Reuses one ImportZuoFaDlg, created and initialised on first use. Each click passes the
	 * selected XiaoLei name as parent and reloads the dialog before showing it.
	 */
	private class ImportAction extends AbstractAction {
		private ImportZuoFaDlg importZuoFaDlg;
		
		public ImportAction() {
			super(getMessage("DspCaiPingZuoFa.import"));
		}
		@Override
		public void actionPerformed(ActionEvent arg0) {
			int idx = xlList.getSelectedIndex();
			// Without a selected XiaoLei the button does nothing.
			if (idx == -1)
				return;
			
			String xlName = (String) xlModel.get(idx);
			
			if (importZuoFaDlg == null) {
				importZuoFaDlg = new ImportZuoFaDlg(dspCaiPingZuoFa.owner);
				importZuoFaDlg.setMessageSource(dspCaiPingZuoFa.getMessageSource());
				importZuoFaDlg.setSessionFactory(dspCaiPingZuoFa.getSessionFactory());
				importZuoFaDlg.setIwd(dspCaiPingZuoFa.getIwd());
				importZuoFaDlg.setDspCaiPingZuoFa(dspCaiPingZuoFa);
				importZuoFaDlg.init();
			}
			
			importZuoFaDlg.setFoodTypeFlag(2); // 2 : 菜品
			importZuoFaDlg.setParentName(xlName);
			importZuoFaDlg.reflash("");
			importZuoFaDlg.setVisible(true);
		}
	}
	
	/**
	 * ZuoFaLeiBie rows for the selected CaiPing: name, Hide, Amount, MaxAmount, ZuoFaLeiBie PID,
	 * then the link PID. The link PID is null when no MN_CaiAndZuoFaLeiBie row exists yet.
	 */
	private List<Object[]> tyzfTypes = new Vector<Object[]>();
	private JPanel crtTypePanel() {
		tyzflbTM = new TyzflbTableModel();
		tyzflbTable = new CommonTable(tyzflbTM);
		tyzflbTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting())
					return;
			}
		});
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(tyzflbTable), BorderLayout.CENTER);
		// A placeholder stands in the title until a CaiPing row is selected and setBorderTips
		// replaces it.
		panel.setBorder(BorderFactory.createTitledBorder(spring.getMessageSource().getMessage("DspCaiPingZuoFa.TYZKZ", new String[] { "***" })));
		
		return panel;
	}

	/**
	 * Lists every ZuoFaLeiBie with the settings stored for this CaiPing. The LEFT JOIN keeps
	 * categories without a link row, and for them the CASE gives Hide 0 and null for the other
	 * link columns.
	 */
	public void reflashTongYongZuoFaLeiXing(final Integer cpPID) {
		new SwingWorker<Void, Void>(){
			List<Object[]> dataTmp;
			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					// The same CASE prefix is reused for each link column, e.g. for PID 17 each
					// reads ,CASE WHEN mn.CaiP = 17.
					String whenSql = String.format("       ,CASE WHEN mn.CaiP = %d\n", cpPID);
					sql  = "SELECT  lx.Name\n";
					sql += whenSql;
					sql += "             THEN CONVERT(bit, ISNULL(mn.Hide, 0))\n";
					sql += "             ELSE CONVERT(bit, 0) END Hide\n";
					sql += whenSql;
					sql += "             THEN mn.Amount\n";
					sql += "             ELSE NULL END Amount\n";
					sql += whenSql;
					sql += "             THEN mn.MaxAmount\n";
					sql += "             ELSE NULL END MaxAmount\n";
					sql += "       ,lx.PID lxPID\n";
					sql += whenSql;
					sql += "             THEN mn.PID\n";
					sql += "             ELSE NULL END mnPID\n";
					sql += "FROM ZuoFaLeiBie  lx\n";
					sql += String.format("LEFT JOIN MN_CaiAndZuoFaLeiBie mn ON mn.ZuoFaLeiBie = lx.PID AND mn.CaiP = %d\n", cpPID);
					// ID is converted to INT so the order is numeric, e.g. 10 sorts before 9 in
					// descending order, where text order would put 9 first.
					sql += "ORDER BY CONVERT(INT, lx.ID) DESC\n";
					dataTmp = dspCaiPingZuoFa.executeSqlRetList(sql);					
				} catch (Exception ex) {
					logger.error(StackTraceToString.getExceptionTrace(ex));
					dataTmp = new Vector<Object[]>();
				}
				return null;
			}
			
			@Override
			protected void done() {
				tyzfTypes = dataTmp;
				tyzflbTM.fireTableDataChanged();
			}
		}.execute();
	}
	
	/**
	 * Shows the first four query columns of tyzfTypes. Edits to Hide, Amount or MaxAmount are
	 * written to MN_CaiAndZuoFaLeiBie.
	 */
	private class TyzflbTableModel extends AbstractTableModel {
		@Override
		public int getColumnCount() {
			return 4;
		}
		
		@Override
		public Class<?> getColumnClass(int col) {
			switch (col) {
			case 0: return String.class;
			case 1: return Boolean.class;
			case 2: return Integer.class;
			case 3: return Integer.class; 
			default:
				return Object.class;
			}
		}
		
		@Override
		public String getColumnName(int column) {
			switch (column) {
			case 0: return getMessage("DspCaiPingZuoFa.LeibieName");
			case 1: return getMessage("DspCaiPingZuoFa.Hide");
			case 2: return getMessage("DspCaiPingZuoFa.Amount");
			case 3: return getMessage("DspCaiPingZuoFa.MaxAmount");
			default:
				return "" + column;
			}
		}
		
		@Override
		public int getRowCount() {
			return tyzfTypes.size();
		}

		@Override
		public Object getValueAt(int row, int col) {
			Object rowObj = tyzfTypes.get(row)[col];
			// Byte values show as true for any nonzero value. Other types, including null, pass
			// through unchanged.
			if (rowObj instanceof Byte) 
				return rowObj == null ? false : ((Byte)rowObj) != 0;
			else 
				return rowObj;
		}
		
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			String field = "";
			// Column 0 is read-only and returns at once, so field is always set for the columns
			// that reach the SQL.
			switch (columnIndex) {
			case 0: return;  
			case 1: field = "Hide"; break;
			case 2: field = "Amount"; break;
			case 3: field = "MaxAmount"; break;
			}
			
			String sql = "";
			// Checkbox values become 1 or 0, so String.format writes them as SQL numbers rather
			// than true or false.
			if (aValue instanceof Boolean)
				aValue = ((Boolean)aValue) == true ? (byte)1 : (byte)0;
			
			// The link row needs the selected CaiPing PID. With no CaiPing selected, the edit is
			// dropped.
			int idx = cpTable.getSelectedRow();
			if (idx == -1)
				return;


			Object[] rowObj = tyzfTypes.get(rowIndex);
			// A null link PID builds an INSERT instead of an UPDATE, e.g. ticking Hide for
			// category 4 under CaiPing 17 gives INSERT INTO MN_CaiAndZuoFaLeiBie(CaiP,
			// ZuoFaLeiBie, Hide) VALUES(17, 4, 1).
			Integer pid = (Integer) rowObj[rowObj.length-1];
			Integer cpPID = (Integer) cpData.get(idx)[0];
			// Element 4 is lxPID from the query, the ZuoFaLeiBie PID.
			Integer iZuoFaLeiBiePID = (Integer) rowObj[4]; 
			
			if (pid == null) {
				sql += String.format("INSERT INTO MN_CaiAndZuoFaLeiBie(CaiP, ZuoFaLeiBie, %s) VALUES(%s, %s, %s)\n", field, cpPID, iZuoFaLeiBiePID, aValue);
			} else {
				sql += String.format("UPDATE MN_CaiAndZuoFaLeiBie SET %s = %s\n", field, aValue);
				sql += String.format("WHERE PID = %d\n", pid);
			}
			
			final String className = "MN_CaiAndZuoFaLeiBie";
			final String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			if (shopID != null && !"".equals(shopID)) {
				// isZongBu shops run the SQL locally, then call insForUpg with
				// MN_CaiAndZuoFaLeiBie, its Upg name and the link PID.
				if (GlobalFunctions.isZongBu(shopID)) {
					executeUpdateSql(sql);
					String classNameUpg = String.format("%sUpg", className);
					GlobalFunctions.insForUpg(className, classNameUpg, pid);
				} else {
					// This branch asks GlobalAttributes.needToUpgClass. The bean is loaded before
					// any SQL runs, so the JSON sent holds the link row as stored before this
					// edit.
					if (GlobalAttributes.needToUpgClass(className)) {
						String whereSql = String.format("WHERE PID=%d",pid);
						Object curBean = loadBean(className,whereSql);
				
						CardHttpClient client= new CardHttpClient();
						JSONObject  json = new JSONObject();
						try {
							JSONObject jsonTb = new JSONObject();
							jsonTb = GlobalFunctions.getJsonByBean(curBean);
							json.put("Cmd", "FDQQXGZL");
							json.put("ShopID", shopID);
							json.put("Zlxgs", jsonTb);
							json.put("TblName", className);
							
							String entityBody = json.toString();
							String rpCode = "";
							JSONObject resposeJson = null;
							HttpResponse response = client.makeRequest(entityBody);
							StatusLine status = response.getStatusLine();
							
							if(status.getStatusCode() != HttpStatus.SC_OK) {
								JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, "服务端连接失败，请检查网络连接！谢谢");
								return;
							}
							HttpEntity responseEntity = response.getEntity();
							if (null != responseEntity) {
								BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
								String responseBody = EntityUtils.toString(entity);
								resposeJson = new JSONObject(responseBody);
								rpCode = resposeJson.getString("Code");
								if(resposeJson != null){
									if("1".equals(rpCode)){
										executeUpdateSql(sql);
									}
									else if("0".equals(rpCode)){
										JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, resposeJson.getString("Detail"));
									}
								}
							}
						} catch (Exception ex) {
							logger.error(StackTraceToString.getExceptionTrace(ex));
							String strMsg = "服务端连接失败，请检查网络连接！谢谢";
							JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, strMsg);
						}

					} else
						executeUpdateSql(sql);
				}
			} else 
				executeUpdateSql(sql);

			
			// A new link row gets its PID only from the database, so the whole list is reloaded.
			// For an existing row, the cell is patched in place and the row stays selected.
			if (pid == null)
				reflashTongYongZuoFaLeiXing(cpPID);
			else {
				rowObj[columnIndex] = aValue;
				tyzflbTable.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
				tyzflbTM.fireTableDataChanged();
			}
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return columnIndex != 0;
		}
	}
	
	/**
	 * The owning dialog, which supplies SQL execution, messages, the owner window and appModel to
	 * every part of this panel.
	 */
	private DspCaiPingZuoFa dspCaiPingZuoFa;
}
