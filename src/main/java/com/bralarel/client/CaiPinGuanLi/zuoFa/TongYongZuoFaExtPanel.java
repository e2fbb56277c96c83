/*
 * Shows a two-table editor: the left table lists the method categories from ZuoFaLeiBieExt, and
 * the right table lists the CaiPingZuoFaExt rows whose LeiBie matches the selected category.
 * reflash loads the categories on a SwingWorker and then selects the first row. That selection
 * fires the listener, which calls reflashZuoFaPanel to load the methods, also off the event
 * thread. The two lists tyzfTypes and data are read by the two table models. They are swapped in
 * only from done(), and the actions also change them directly. Categories are edited here through
 * SQL and spring, while methods are added or changed through dialogs that are handed this panel.
 */
package com.bralarel.client.CaiPinGuanLi.zuoFa;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.ZuoFaLeiBieExt;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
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

/**
 * 通用做法panel
 */
public class TongYongZuoFaExtPanel extends JPanel {

	/**
	 * The owner must be stored before init runs, because building the method panel reads its
	 * appModel and every getMessage call goes through it.
	 */
	public TongYongZuoFaExtPanel(DspCaiPingExtZuoFa dspCaiPingZuoFa) {
		this.dspCaiPingZuoFa = dspCaiPingZuoFa;
		init();
	}

	private void init() {
		PanelBuilder pb = new PanelBuilder();
		
		// The category panel gets horizontal weight 0 and the method panel below gets weight 1.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
		pb.add(crtTypePanel());
		
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
		pb.add(crtZuoFaPanel());
		
		pb.doLayout(this);
	}
	
	protected Object loadBean(String className, String whereSql) {
		return SpringContextAdapter.getInstance().loadBean(className, whereSql);
	}
	
	

	public void reflash() {

		// The query runs in doInBackground, but the result is assigned only in done() on the event
		// thread, so the table model never reads a list that is still being filled.
		new SwingWorker<Void, Void>() {
			List<Object[]> dataTmp;
			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					// The column order fixes the row layout [PID, NAME, ID, BuKeDuoXuan].
					// TyzflbTableModel and the actions index rows by these positions.
					sql += 	"SELECT [PID]\n";
					sql += 	"       ,[NAME]\n";	
					sql += 	"       ,[ID] \n";	
					sql += 	"       ,[BuKeDuoXuan] \n";	
					sql += 	"FROM ZuoFaLeiBieExt \n";	
					// ID is converted to INT for sorting, so a non-numeric ID makes the query fail
					// and the catch below takes over.
					sql += 	"ORDER BY CONVERT(INT, [ID]) DESC\n";
					
					dataTmp = dspCaiPingZuoFa.executeSqlRetList(sql);	
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					// On failure an empty list replaces the categories, so no stale rows stay on
					// screen.
					dataTmp = new Vector<>();
				}
				
				return null;
			}
			@Override
			protected void done() {
				tyzfTypes = dataTmp;
				tyzflbTM.fireTableDataChanged();
				
				// With no categories, a null PID makes the method worker skip its query and
				// publish an empty list, which clears the right table. Otherwise selecting row 0
				// lets the selection listener load that category's methods.
				if (tyzfTypes.isEmpty()) {
					reflashZuoFaPanel(null, null);
				} else {
					tyzflbTable.getSelectionModel().setSelectionInterval(0, 0);
				}
			}
		}.execute();
	}
	
	/**
	 * With no category row selected, the method table is cleared.
	 */
	public void reflashZuoFaPanel(Integer zfPID) {
		// Reloads the methods of the currently selected category, then selects the row whose PID
		// equals zfPID. A null zfPID selects nothing.
		int idx = tyzflbTable.getSelectedRow();
		
		reflashZuoFaPanel(idx == -1 ? null : (Integer)tyzfTypes.get(idx)[0], zfPID);
	}
	
	private void reflashZuoFaPanel(Integer tyzfTypePid, Integer seletcPid) {
		new SwingWorker<Void, Void>() {
			
			// Starts empty, so the early return for a null category still leaves an empty list for
			// done() to publish.
			List<Object[]> dataTmp = new Vector<>();
			
			@Override
			protected Void doInBackground() throws Exception {
				if (tyzfTypePid == null) {
					return null;
				}
				try {
					String sql = "";
					sql += "SELECT CaiPingZuoFaName\n";
					sql += ",JiaGe\n";
					sql += ",ChengBenJiaGe\n";
					sql += ",ShiFuoChenYuShuLiang\n";
					sql += ",MulSelfAmount\n";
					sql += ",CanYiDaZhe\n";
					sql += ",ShouQiFuWuWei\n";
					// The Department column is queried only outside HOTEL_EASY. This must stay in
					// step with the header list built in crtZuoFaPanel, or every later column
					// shifts under the wrong header.
					if (dspCaiPingZuoFa.appModel != AppModel.HOTEL_EASY) {
						sql += ",Department.DepartmentName\n";
					}
					sql += ",Unit\n";
					sql += ",CaiPingZuoFaName2\n";
					sql += ",CaiPingZuoFaName3\n";
					// PID must stay the last selected column. The code reads it as row[length -
					// 1], and the method table model shows one column fewer than each row holds,
					// so PID is never displayed.
					sql += ",CaiPingZuoFaExt.PID\n";
					sql += "FROM CaiPingZuoFaExt\n";
					sql += "LEFT JOIN Department ON CaiPingZuoFaExt.BuMen = Department.PID\n";
					sql += String.format("WHERE LeiBie = %d", tyzfTypePid);
					dataTmp = dspCaiPingZuoFa.executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					dataTmp = new Vector<>();
				}
				return null;
			}
			
			@Override
			protected void done() {
				data = dataTmp;
				tableModel.fireTableDataChanged();
				
				// Finds the row whose last element equals the requested PID, selects it and
				// scrolls it into view, stopping at the first match.
				if (seletcPid != null) {
					for (int i = 0; i < data.size(); ++i) {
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
	
	private JPanel crtTypePanel() {

		JPanel btnPanel = new JPanel();
		// One row of three equally sized cells holds the add, remove and modify buttons.
		btnPanel.setLayout(new GridLayout(1, 3, 3, 3));
		
		// 添加按钮
		btnPanel.add(new JButton(new AddTYZFTypeAction()));

		// 删除按钮
		btnPanel.add(new JButton(new RmvTYZFTypeAction()));
		
		// 修改按钮
		btnPanel.add(new JButton(new ModTYZFTypeAction()));

		
		tyzflbTM = new TyzflbTableModel();
		tyzflbTable = new CommonTable(tyzflbTM);
		tyzflbTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Adjusting events come in while a selection is still changing. They are skipped
				// so that only the final selection starts a reload.
				if (e.getValueIsAdjusting()) {
					return;
				}
				
				// 菜品类型改变了
				int idx = tyzflbTable.getSelectedRow();
				// A cleared selection (-1) leaves the method table as it is.
				if (idx != -1) {
					reflashZuoFaPanel((Integer)tyzfTypes.get(idx)[0], null);
				}
			}
		});
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(btnPanel, BorderLayout.NORTH);
		panel.add(new JScrollPane(tyzflbTable), BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("DspCaiPingZuoFa.TYZFL")));
		
		// 设置
		PopDlgBase.fixSize(panel, new Dimension(300, 0));
		
		return panel; 
	}

	private JPanel crtZuoFaPanel() {
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
		
		// 添加按钮
		pb.add(new JButton(new AddZuoFaAction()));
		
		// 修改按钮
		JButton btnMod = new JButton(new ModZuoFaAction());
		// The button is kept in a local so the double-click listener below can trigger the same
		// action.
		pb.add(btnMod);
		
		// 移除按钮
		pb.add(new JButton(new RmvZuoFaAction()));
		
		// 导入按钮
		pb.add(new JButton(new ImportAction()));
		// 弹性
		pb.addHorizontalGlue();
		
		JPanel btnPanel = new JPanel();
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(btnPanel);

		// Headers come from the metadata display names, in the same order as the SELECT columns in
		// reflashZuoFaPanel. The department header uses the attribute BuMen, the column that is
		// joined to Department.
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

		// 做法表
		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		// With auto-resize off, the preferred widths below are used as set, and wide rows scroll
		// horizontally.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// A left-button release with a click count above 1 opens the modify dialog through
				// doClick, the same path as pressing the button.
				if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
					if (e.getClickCount() > 1) {
						btnMod.doClick();
					}
				}
			}

		});
		
		TableColumnModel cm = table.getColumnModel();
		// There are 7 + 3 = 10 columns in HOTEL_EASY mode and 11 otherwise, so indexes 0 to 9
		// always exist. In the 11-column case the last column keeps its default width.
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
	
	
	private void executeUpdateSql(String sql) {
		dspCaiPingZuoFa.executeUpdateSql(sql);
	}
	private String getMessage(String key) {
		return dspCaiPingZuoFa.getMessage(key);
	}
	
	public CommonTable getTable() {
		return table;
	}
	
	/**
	 * Returns the field itself, not a copy. reflashZuoFaPanel later replaces the field, so a
	 * caller that kept an earlier reference holds the old list.
	 */
	public List<Object[]> getData() {
		return data;
	}
	
	
	// 添加做法分类
	private class AddTYZFTypeAction extends AbstractAction {
		public AddTYZFTypeAction() {
			super(getMessage("ADD"));
		}
		@Override
		public void actionPerformed(ActionEvent event) {
			// A null result means the dialog was cancelled. An empty string is rejected the same
			// way.
			String caiLeiMing = JOptionPane.showInputDialog(dspCaiPingZuoFa.owner, getMessage("DspCaiPingZuoFa.srzflm"));
			if (caiLeiMing == null || caiLeiMing.equals("")) {
				return;
			}
			
			// Names containing /, \, [ or ] are refused with an error dialog.
			if (caiLeiMing.contains("/") || caiLeiMing.contains("\\") || caiLeiMing.contains("[") || caiLeiMing.contains("]")) {
				JOptionPane.showMessageDialog(dspCaiPingZuoFa.getContentPanel(), 
						dspCaiPingZuoFa.getMessageSource().getMessage("ModXiaoLei.SRMCBNBH", new String[]{"/ \\ [ ]"}), getMessage("Tips"), JOptionPane.ERROR_MESSAGE);
				return;
			}

			// Duplicates are checked with an exact, case-sensitive match against the names loaded
			// in tyzfTypes.
			for (Object[] v : tyzfTypes) {
				if (v[1].equals(caiLeiMing)) {
					JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, 
						dspCaiPingZuoFa.getMessageSource().getMessage("DspCaiLeiDlg.zflmChongFu", new String[]{caiLeiMing}), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			
			ZuoFaLeiBieExt zflb = new ZuoFaLeiBieExt();
			zflb.setName(caiLeiMing);
			spring.saveOrUpdate(zflb);
			// The cached row follows the query layout. BuKeDuoXuan is stored as byte 0 so the Byte
			// cast in TyzflbTableModel.getValueAt works.
			tyzfTypes.add(new Object[]{zflb.getPID(), zflb.getName(), zflb.getID(), (byte)0});
			tyzflbTM.fireTableDataChanged();
			// The new row is appended last and selected, which loads its method list through the
			// selection listener. A later reflash may place it elsewhere because of the ID sort.
			tyzflbTable.getSelectionModel().setSelectionInterval(tyzfTypes.size()-1, tyzfTypes.size()-1);
		}
	}
	// 移除做法分类
	private class RmvTYZFTypeAction extends AbstractAction {
		public RmvTYZFTypeAction() {
			super(getMessage("RMV"));
		}
		@Override
		public void actionPerformed(ActionEvent event) {
			int idx = tyzflbTable.getSelectedRow();
			if (-1 == idx) {
				JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, getMessage("PleaseSelectObjectToRemove"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			Object[] options = {getMessage("YES"), getMessage("NO")};
			// Only the first option (YES) returns 0. NO or closing the dialog returns something
			// else and aborts.
			if (0 != JOptionPane.showOptionDialog(dspCaiPingZuoFa.owner, 
					dspCaiPingZuoFa.getMessageSource().getMessage("DspCaiLeiDlg.rmvzflm", new String[]{(String) tyzfTypes.get(idx)[1]}), 
					getMessage("Warning"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0])) {
				return;
			}
			
			spring.deleteBean("ZuoFaLeiBieExt", (Integer) tyzfTypes.get(idx)[0]);
			tyzfTypes.remove(idx);
			tyzflbTM.fireTableDataChanged();
			
			// Picks the row to show next. The row that slid into idx is used if there is one;
			// otherwise selection wraps to the first row. For example, with 3 rows and idx 2
			// removed, the size becomes 2, 2 < 2 fails, and idx becomes 0.
			Integer pidToShow = null;
			if (idx < tyzfTypes.size()) {
				pidToShow = (Integer)tyzfTypes.get(idx)[0];
			} else {
				if (!tyzfTypes.isEmpty()) {
					idx = 0;
					pidToShow = (Integer)tyzfTypes.get(idx)[0];
				} else {
					// 没有更多了，清空右侧列表
					idx = -1;
				}
			}
			
			if (idx != -1) {
				tyzflbTable.getSelectionModel().setSelectionInterval(idx, idx);
			} else {
				// No categories are left, so the method list is cleared directly, because no
				// selection event will do it.
				getData().clear();
				tableModel.fireTableDataChanged();
			}
		}
	}
	// 修改做法分类
	private class ModTYZFTypeAction extends AbstractAction {
		public ModTYZFTypeAction() {
			super(getMessage("MOD"));
		}
		@Override
		public void actionPerformed(ActionEvent event) {
			int idx = tyzflbTable.getSelectedRow();
			if (-1 == idx) {
				JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, getMessage("PleaseSelectObjectToModify"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			// The input dialog is pre-filled with the current name.
			String caiLeiMing = JOptionPane.showInputDialog(dspCaiPingZuoFa.owner, getMessage("DspCaiPingZuoFa.srzflm"), tyzfTypes.get(idx)[1]);
			if (caiLeiMing == null || caiLeiMing.equals("")) {
				return;
			}
			// The check also compares against the row being edited, so entering the unchanged name
			// is reported as a duplicate.
			for (Object[] v : tyzfTypes) {
				if (v[1].equals(caiLeiMing)) {
					JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, 
							dspCaiPingZuoFa.getMessageSource().getMessage("DspCaiLeiDlg.zflmChongFu", new String[]{caiLeiMing}), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}

			// 单引号转义，防止SQL注入
			String sql = "UPDATE ZuoFaLeiBieExt\n";
			sql += String.format("SET Name = '%s'\n", caiLeiMing.replace("'", "''"));
			// The row is matched by its old name, not its PID. The duplicate check above keeps
			// names distinct among the loaded rows.
			sql += String.format("WHERE Name = '%s'\n", String.valueOf(tyzfTypes.get(idx)[1]).replace("'", "''"));
			executeUpdateSql(sql);
			
			// The cached name is updated in place instead of reloading the whole list.
			tyzfTypes.get(idx)[1] = caiLeiMing;
			tyzflbTM.fireTableDataChanged();
			tyzflbTable.getSelectionModel().setSelectionInterval(idx, idx);
		}
	}

	
	private class AddZuoFaAction extends AbstractAction {
		public AddZuoFaAction() {
			super(getMessage("ADD"));
		}
		@Override
		public void actionPerformed(ActionEvent event) {
			//应该基于选中的类别做添加
			int idxTyzfType = tyzflbTable.getSelectedRow();
			if (idxTyzfType == -1) {
				JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, getMessage("DspCaiLeiDlg.xzlb"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			// The dialog is flagged as general type (TY) and given this panel along with the
			// owner's message source and session factory.
			AddCaiPingExtZuoFa dlg = new AddCaiPingExtZuoFa(dspCaiPingZuoFa.owner);
			dlg.setMessageSource(dspCaiPingZuoFa.getMessageSource());
			dlg.setSessionFactory(dspCaiPingZuoFa.getSessionFactory());
			dlg.setIwd(IWD.getInstance());
			dlg.setDspDspCaiPingZuoFaDlg(dspCaiPingZuoFa);
			dlg.setFoodTypeFlag(DspCaiPingZuoFa.ZfType.TY);
			dlg.setTongYongZuoFaPanel(TongYongZuoFaExtPanel.this);
			dlg.setObj(IWD.getInstance().getObjByName("CaiPingZuoFaExt"));
			
			if (idxTyzfType != -1) {
				dlg.setTyzfTypePid((Integer)tyzfTypes.get(idxTyzfType)[0]);
			}
			
			dlg.init();
			dlg.setVisible(true);
		}
	}
	
	
	private class ModZuoFaAction extends AbstractAction {
		public ModZuoFaAction() {
			super(getMessage("MOD"));
		}
		@Override
		public void actionPerformed(ActionEvent event) {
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
			dlg.setFoodTypeFlag(DspCaiPingZuoFa.ZfType.TY);
			dlg.setTongYongZuoFaPanel(TongYongZuoFaExtPanel.this);
			
			dlg.init();
			
			// Only the first selected row is edited, even when several are selected. Its PID is
			// read from the last element of the row.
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
		public void actionPerformed(ActionEvent event) {
			int[] selectedRows = getTable().getSelectedRows();
			if (selectedRows.length == 0) {
				JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, getMessage("PleaseSelectObjectToRemove"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			
			Object[] options = {getMessage("YES"), getMessage("NO")};
			// The default button here is NO (options[1]), unlike the category removal.
			if (0 != 
				JOptionPane.showOptionDialog(dspCaiPingZuoFa.owner, 
						getMessage("ConfirmToDelete"), 
						getMessage("Warning"), 
						JOptionPane.YES_NO_CANCEL_OPTION, 
						JOptionPane.WARNING_MESSAGE, 
						null, 
						options, 
						options[1])) {
				return;
			}
			
			// The selected indexes refer to the data list, which is not changed during this loop,
			// so each PID is read from the row that was selected.
			for (int i = 0; i < selectedRows.length; ++i) {
				Object[] currObj = getData().get(selectedRows[i]);
				Integer pid = (Integer)currObj[currObj.length - 1];
				
				spring.deleteBean("CaiPingZuoFaExt", pid);
			}
			// Reloads the current category's methods with nothing selected, so deleted rows
			// disappear.
			reflashZuoFaPanel(null);
		}
	}
	

	private class ImportAction extends AbstractAction {

		private ImportZuoFaExtDlg importZuoFaDlg;
		
		public ImportAction() {
			super(getMessage("DspCaiPingZuoFa.import"));
		}
		@Override
		public void actionPerformed(ActionEvent event) {
			// The dialog is created and initialised once, then reused. Its type flag, parent name
			// and list are reset each time it opens.
			if (importZuoFaDlg == null) {
				importZuoFaDlg = new ImportZuoFaExtDlg(dspCaiPingZuoFa.owner);
				importZuoFaDlg.setMessageSource(dspCaiPingZuoFa.getMessageSource());
				importZuoFaDlg.setSessionFactory(dspCaiPingZuoFa.getSessionFactory());
				importZuoFaDlg.setIwd(dspCaiPingZuoFa.getIwd());
				importZuoFaDlg.setDspCaiPingZuoFa(dspCaiPingZuoFa);
				importZuoFaDlg.init();
			}
			importZuoFaDlg.setFoodTypeFlag(-1);
			importZuoFaDlg.setParentName(null);
			importZuoFaDlg.reflash("");
			importZuoFaDlg.setVisible(true);
		}
	}
	
	
	private class TyzflbTableModel extends AbstractTableModel {
		@Override
		public int getColumnCount() {
			return 2;
		}
		
		@Override
		public Class<?> getColumnClass(int col) {
			// Column 1 is shown as a check box for BuKeDuoXuan. Column 0 shows the name.
			if (col == 1) {
				return Boolean.class;
			}
			return String.class;
		}
		
		@Override
		public String getColumnName(int column) {
			if (column == 1){
				return getMessage("DspCaiPingZuoFa.BuKeDuoXuan");
			}
			return getMessage("DspCaiPingZuoFa.mingCheng");
		}
		@Override
		public int getRowCount() {
			return tyzfTypes.size();
		}
		@Override
		public Object getValueAt(int row, int col) {


			if (col == 1){
				// The flag is stored as a Byte. Both null and 0 show as unchecked.
				Byte buKeDuoXuan = (Byte)tyzfTypes.get(row)[3];
				if (buKeDuoXuan == null || buKeDuoXuan == 0) {
					return false;
				}
				return  true;
			}

			
			// Column 0 maps to row element 1 (NAME), because element 0 holds the PID.
			return tyzfTypes.get(row)[col+1];
		}
		
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (aValue == null) {
				return;
			}
			if (columnIndex == 0 && !(aValue instanceof String)) {
				//编号必须为String
				return;
			}
			
			Integer pid = (Integer) tyzfTypes.get(rowIndex)[0];
			
			String sql = "";
			sql += "UPDATE ZuoFaLeiBieExt\n";
			if (columnIndex == 0) {
				String id = (String)aValue;
				sql += String.format("SET [ID] = '%s'\n", id.replace("'", "''"));
				tyzfTypes.get(rowIndex)[1] = String.valueOf(id);
			} else if (columnIndex == 1) {
				// The Boolean from the check box becomes byte 1 or 0. It is stored back into the
				// cache as a Byte, matching the cast in getValueAt.
				byte buKeDuoXuan = (aValue != null && ((Boolean) aValue)) ? (byte)1 : 0;
				sql += String.format("SET [BuKeDuoXuan] = %d\n", buKeDuoXuan);
				tyzfTypes.get(rowIndex)[3] = buKeDuoXuan;
			} else {
				return;
			}
			
			sql += String.format("WHERE PID = %d\n", pid);
			executeUpdateSql(sql);
			
			// Selects the edited row again after the change is written.
			tyzflbTable.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// The name column is read-only here; names are changed through ModTYZFTypeAction.
			if (columnIndex == 0) {
				return false;
			}
			
			return true;
		}
	}
	private class TableModel extends AbstractTableModel {
		
		@Override
		public int getColumnCount() {
			// The column count comes from colNames, so colNames must be filled before the table is
			// created.
			return colNames.size();
		}
		
		@Override
		public Class<?> getColumnClass(int col) {
			
			// Columns 3 to 6 are rendered as check boxes. getValueAt turns their Byte values into
			// true only for 1.
			if (col == 3||col == 4||col == 5||col == 6) {
				return Boolean.class;

			}
			return super.getColumnClass(col);
		}
		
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
			if (value instanceof Byte) {
				return (Byte)value == 1;
			}
			
			return value;
		}
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Every cell is read-only; changes go through the modify dialog.
			return false;
		}
	}

	
	/**
	 * Cached category rows laid out as [PID, NAME, ID, BuKeDuoXuan]. reflash replaces the list,
	 * and the category actions change it in place.
	 */
	private List<Object[]> tyzfTypes = new Vector<>();
	private CommonTable tyzflbTable;
	private TyzflbTableModel tyzflbTM;

	private CommonTable table;
	private TableModel tableModel;
	/**
	 * Filled once in crtZuoFaPanel, with one entry per displayed method column.
	 */
	private List<String> colNames = new Vector<>();
	/**
	 * Method rows for the selected category, in SELECT order with the PID last.
	 */
	private List<Object[]> data = new Vector<>();

	
	private DspCaiPingExtZuoFa dspCaiPingZuoFa;
	
	protected Logger logger = LoggerFactory.getLogger(getClass());
	protected SpringContextAdapter spring = SpringContextAdapter.getInstance();

}
