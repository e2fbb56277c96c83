/*
 * A modal dialog lists display plans taken from the caller's xsfaArr and shows, for a category
 * tree read from the database, whether each big category, small category or dish is marked XS
 * under the selected plan's detail entries in xsmxs. Confirming deletes all RC_CaiPinShowMode rows
 * and inserts that plan's entries. setXsfaArr and setXsmxs must be called before init, because
 * init starts the plan load and the table loaders read xsmxs. A list selection rebuilds the tree,
 * and the tree node type picks which level the table loads. Loads run in SwingWorkers, and
 * tableLoadSeq drops table results that a newer request has overtaken.
 */
package com.bralarel.client.CaiPinGuanLi;

import ca.ansir.swing.tristate.TriStateTreeNode;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.RC_CaiPinShowModeType;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImpCaiPinXianShiFangAnDlg extends PopDlgBase{
	public ImpCaiPinXianShiFangAnDlg() {
		super();
	}
	public ImpCaiPinXianShiFangAnDlg(Window owner) {
		super(owner);
	}
	
	public JSONArray getXsfaArr() {
		return xsfaArr;
	}
	/**
	 * Must be set before init; getXSLX reads TpPid, TpId and TpName from each element.
	 */
	public void setXsfaArr(JSONArray xsfaArr) {
		this.xsfaArr = xsfaArr;
	}
	
	
	public JSONObject getXsmxs() {
		return xsmxs;
	}
	/**
	 * Keys are plan PIDs as decimal strings; each value is an array of entries holding ImXianShi
	 * plus any of ImCaiP, ImDaLei and ImXiaoLei.
	 */
	public void setXsmxs(JSONObject xsmxs) {
		this.xsmxs = xsmxs;
	}
	/**
	 * Panels are added before pack so the widths fixed by fixSize shape the packed size.
	 */
	public void init() {
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(createTablePanel(), BorderLayout.CENTER);
		getContentPane().add(createSouthPanel(), BorderLayout.SOUTH);
		
		setTitle(getMessage("ImpCaiPinXianShiFangAnDlg.cpxsfadr"));
		setModal(true);
		setResizable(false);
		pack();
		setLocationRelativeTo(null);
		// Runs last because its done() touches the list, the tree and the table, so all three must
		// already exist.
		reflashXianShiListPanel();
	}
	private JButton btnCommit, btnCancel;
	private JPanel createSouthPanel() {
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3,3,3,3));
		btnCommit = new JButton(new CommitAction());
		pb.add(btnCommit);
		pb.addHorizontalGlue();
		btnCancel = new JButton(new CancelAction());
		pb.add(btnCancel);
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;
	}
	/**
	 * Clears first and then saves; either step failing shows the save-failed message and keeps the
	 * dialog open.
	 */
	private class CommitAction extends AbstractAction {
		public CommitAction() {
			super(getMessage("QueDing"));
		}
		public void actionPerformed(ActionEvent e) {
			Integer idx = xianShiList.getSelectedIndex();
			if(idx.intValue() > -1) {
				// xianShis and the list model are filled together in one loop, so a list index
				// addresses the matching plan directly.
				RC_CaiPinShowModeType xianShi = xianShis.get(idx);
				//執行添加、更新的相應sql
				try {
					clearCpXsFa();
				} catch(RuntimeException ex) {
					JOptionPane.showMessageDialog(ImpCaiPinXianShiFangAnDlg.this, ex.getMessage());
					return;
				}
				try {
					saveCpXsFaToSql(xianShi.getPID());
				} catch(RuntimeException ex) {
					JOptionPane.showMessageDialog(ImpCaiPinXianShiFangAnDlg.this, ex.getMessage());
					return;
				}
				// Reached only when both the delete and the insert succeeded, since each error
				// path returns early.
				setVisible(false);
			} else {
				String resultTips = getMessage("ImpCaiPinXianShiFangAnDlg.tips");
				JOptionPane.showMessageDialog(ImpCaiPinXianShiFangAnDlg.this, resultTips);
			}
		}
	}
	private class CancelAction extends AbstractAction {
		public CancelAction() {
			super(getMessage("QuXiao"));
		}
		public void actionPerformed(ActionEvent e) {
			setVisible(false);
		}
	}
	private JPanel createTablePanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createXianShiListPanel(), BorderLayout.WEST);
		panel.add(createXianShiItemPanel(), BorderLayout.CENTER);
		return panel;
	}
	private List<RC_CaiPinShowModeType> xianShis = new Vector<RC_CaiPinShowModeType>();
	private JList xianShiList;
	private DefaultListModel xianShiListModel;
	private JPanel createXianShiListPanel() {
		logger.trace("enter");
		JPanel panel = new JPanel(new BorderLayout());
		fixSize(panel, new Dimension(150, 0));
		xianShiListModel = new DefaultListModel();
		xianShiList = new javax.swing.JList(xianShiListModel);
		// Ignores the intermediate events of a selection gesture, so one click triggers one tree
		// rebuild, whose done() then reloads the table.
		xianShiList.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e){
				if (!e.getValueIsAdjusting()){
					reflashCaiLeiTreePanel();
				}
			}
		});
		panel.add(new JScrollPane(xianShiList));
		return panel;
	}
	
	private JTree caiLeiTree;
	private CaiLeiRootNode caiLeiTreeRootNode;
	private CommonTable xianShiItemTable;
	private DefaultTableModel xianShiItemTableModel;
	private JPanel createXianShiItemPanel() {
		logger.trace("enter");
		caiLeiTreeRootNode = new CaiLeiRootNode();
		caiLeiTree = new JTree(caiLeiTreeRootNode);
		// Every selection change reloads the table, including the programmatic selection of the
		// root after a rebuild.
		caiLeiTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				reflashXianShiTablePanel();
			}
		});
		xianShiItemTableModel = new XianShiTableModel();
		xianShiItemTable = new CommonTable(xianShiItemTableModel) {
			// Entering edit mode on every click lets a single click toggle the Boolean checkbox in
			// column 1; column 0 is not editable, so editCellAt does nothing there.
			public void changeSelection(int rowIndex, int columnIndex,
					boolean toggle, boolean extend) {
				super.changeSelection(rowIndex, columnIndex, toggle, extend);
				 editCellAt(rowIndex,columnIndex,null); 
			};
		};
		xianShiItemTable.setRowSelectionAllowed(false);
		xianShiItemTable.setTableForwarOrder();
		JScrollPane jsp = new JScrollPane(caiLeiTree);
		jsp.setBorder(BorderFactory.createEtchedBorder());
		fixSize(jsp, new Dimension(200,0));
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(jsp, BorderLayout.WEST);
		panel.add(new JScrollPane(xianShiItemTable), BorderLayout.CENTER);
		return panel;
	}
	private JSONArray xsfaArr;
	private JSONObject xsmxs;
	/**
	 * Scans entries in order and returns the first ImXianShi that is exactly XS or BXS on an entry
	 * whose ImDaLei equals dlPid. Otherwise it returns the last value read from a matching entry,
	 * or BXS if none was read. Example: [{ImDaLei:3,ImXianShi:"XS"}] with dlPid 3 gives XS, and
	 * with dlPid 4 it gives BXS.
	 */
	private String getDLisXS(JSONArray xsimArr, Integer dlPid) {
		String strXS = "BXS";
		try {
			for(int i=0; i<xsimArr.length(); i++) {
				JSONObject xsims = xsimArr.getJSONObject(i);
				if(!xsims.isNull("ImDaLei")) {
					if(xsims.getInt("ImDaLei") == dlPid.intValue()) {
						if(!xsims.isNull("ImXianShi")) {
							strXS = xsims.getString("ImXianShi");
						} else {
							continue;
						}
						if(strXS.equals("XS")) {
							return "XS";
						} else if(strXS.equals("BXS")) {
							return "BXS";
						} else {
							continue;
						}
					} else {
						continue;
					}
				} else {
					continue;
				}
			}
		} catch(Exception e) {
			// A non-numeric id or a bad entry ends the scan, and the value read so far is
			// returned.
			logger.error(StackTraceToString.getExceptionTrace(e));
			return strXS;
		}
		return strXS;
	}
	/**
	 * Builds one row of name and flag per big category in CaiPingDaiLeiID order. If the plan has
	 * no detail array, every row is BXS. Any exception yields an empty list, so the table shows no
	 * rows.
	 */
	private List<Object[]> getXSMXbyDL(Integer xsPid) {
		List<Object[]> xsTmp = null;
		try {
			xsTmp = new Vector<Object[]>();
			String sql = "";
			sql += "SELECT dl.PID DaLei\n";
			sql += "       ,dl.CaiPingDaiLeiName\n";
			sql += "FROM CaiPingDaiLei dl\n";
			sql += "ORDER BY dl.CaiPingDaiLeiID ASC\n";
			List<Object[]> dlItem = (List<Object[]>)executeSqlRetList(sql);
			for(Object[] vItem : dlItem) {
				Integer dlPid = (Integer)vItem[0];
				String dlName = (String)vItem[1];
				Object[] xsmx = new Object[2];
				xsmx[0] = dlName;
				// Plan PID 12 reads key "12"; a null PID formats as "null".
				String key = String.format("%s", xsPid);
				if(xsmxs==null) {
					logger.error("xsmxs is null");
				}
				// isNull is true both for an absent key and for a JSON null.
				if(xsmxs.isNull(key)) {
					xsmx[1] = "BXS";
				} else {
					JSONArray xsimArr = xsmxs.getJSONArray(key);
					xsmx[1] = getDLisXS(xsimArr, dlPid);
				}
				xsTmp.add(xsmx);
			}
		} catch(Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			xsTmp = new Vector<Object[]>();
		}
		return xsTmp;
	}
	/**
	 * Same scan as getDLisXS but matched on ImXiaoLei. If no small-category entry decides, the
	 * result comes from the parent big category. Example: entries hold only
	 * {ImDaLei:3,ImXianShi:"XS"}; small category 7 under big category 3 then gets XS.
	 */
	private String getXLisXS(JSONArray xsimArr, Integer xlPid, Integer dlPid) {
		String strXS = "BXS";
		try {
			for(int i=0; i<xsimArr.length(); i++) {
				JSONObject xsims = xsimArr.getJSONObject(i);
				if(!xsims.isNull("ImXiaoLei")) {
					if(xsims.getInt("ImXiaoLei") == xlPid.intValue()) {
						if(!xsims.isNull("ImXianShi")) {
							strXS = xsims.getString("ImXianShi");
						} else {
							continue;
						}
						if(strXS.equals("XS")) {
							return "XS";
						} else if(strXS.equals("BXS")) {
							return "BXS";
						} else {
							continue;
						}
					} else {
						continue;
					}
				} else {
					continue;
				}
			}
			// Reached only when no entry matched with XS or BXS, so the parent's flag replaces any
			// other value read in the loop.
			strXS = getDLisXS(xsimArr, dlPid);
		} catch(Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return strXS;
	}
	/**
	 * One row per small category whose DaiLei equals dlPid, ordered by CaiPingXiaoLeiID.
	 */
	private List<Object[]> getXSMXbyXL(Integer xsPid, Integer dlPid) {
		List<Object[]> xsTmp = null;
		try {
			xsTmp = new Vector<Object[]>();
			String sql = "";
			sql += "SELECT xl.PID XiaoLei\n";
			sql += "       ,xl.CaiPingXiaoLeiName\n";
			sql += "FROM CaiPingXiaoLei xl\n";
			sql += String.format("    WHERE xl.DaiLei = %d\n", dlPid);
			sql += "ORDER BY xl.CaiPingXiaoLeiID ASC\n";
			List<Object[]> dlItem = (List<Object[]>)executeSqlRetList(sql);
			for(Object[] vItem : dlItem) {
				Integer xlPid = (Integer)vItem[0];
				String xlName = (String)vItem[1];
				Object[] xsmx = new Object[2];
				xsmx[0] = xlName;
				String key = String.format("%s", xsPid);
				if(xsmxs.isNull(key)) {
					xsmx[1] = "BXS";
				} else {
					JSONArray xsimArr = xsmxs.getJSONArray(key);
					xsmx[1] = getXLisXS(xsimArr, xlPid, dlPid);
				}
				xsTmp.add(xsmx);
			}
		} catch(Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			xsTmp = new Vector<Object[]>();
		}
		return xsTmp;
	}
	/**
	 * Resolves a dish through three levels: its own ImCaiP entry, then its small category, then
	 * its big category. Example: dish 41 has no entry and small category 7 has BXS, so 41 gets BXS
	 * even when big category 3 is XS.
	 */
	private String getMXisXS(JSONArray xsimArr, Integer cpPid, Integer xlPid, Integer dlPid) {
		String strXS = "BXS";
		try {
			for(int i=0; i<xsimArr.length(); i++) {
				JSONObject xsims = xsimArr.getJSONObject(i);
				if(!xsims.isNull("ImCaiP")) {
					if(xsims.getInt("ImCaiP") == cpPid.intValue()) {
						if(!xsims.isNull("ImXianShi")) {
							strXS = xsims.getString("ImXianShi");
						} else {
							continue;
						}
						if(strXS.equals("XS")) {
							return "XS";
						} else if(strXS.equals("BXS")) {
							return "BXS";
						} else {
							continue;
						}
					} else {
						continue;
					}
				} else {
					continue;
				}
			}
			strXS = getXLisXS(xsimArr, xlPid, dlPid);
		} catch(Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return strXS;
	}
	/**
	 * One row per dish whose XiaoLei equals xlPid, ordered by CaiPingID.
	 */
	private List<Object[]> getXSMXbyMX(Integer xsPid, Integer xlPid, Integer dlPid) {
		List<Object[]> xsTmp = null;
		try {
			xsTmp = new Vector<Object[]>();
			String sql = "";
			sql += "SELECT cp.PID CaiP\n";
			sql += "       ,cp.CaiPingName\n";
			sql += "FROM CaiPing cp\n";
			sql += String.format("    WHERE cp.XiaoLei = %d\n", xlPid);
			sql += "ORDER BY cp.CaiPingID ASC\n";
			List<Object[]> dlItem = (List<Object[]>)executeSqlRetList(sql);
			for(Object[] vItem : dlItem) {
				Integer cpPid = (Integer)vItem[0];
				String cpName = (String)vItem[1];
				Object[] xsmx = new Object[2];
				xsmx[0] = cpName;
				String key = String.format("%s", xsPid);
				if(xsmxs.isNull(key)) {
					xsmx[1] = "BXS";
				} else {
					JSONArray xsimArr = xsmxs.getJSONArray(key);
					xsmx[1] = getMXisXS(xsimArr, cpPid, xlPid, dlPid);
				}
				xsTmp.add(xsmx);
			}
		} catch(Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			xsTmp = new Vector<Object[]>();
		}
		return xsTmp;
	}
	/**
	 * The sequence number is taken on the event thread before the worker starts. done() discards
	 * its result if a newer load has begun. Example: loads 5 and 6 are started and 5 finishes
	 * last; 5 != 6, so the table keeps load 6's rows.
	 */
	private void reflasjiFenTablePanelByDL(final Integer xsPid) {
		final int seq = ++tableLoadSeq;
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				try {
					dataTmp = getXSMXbyDL(xsPid);
				} catch(Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					dataTmp = new Vector<Object[]>();
				}
				return null;
			};
			
			@Override
			protected void done() {
				if (seq != tableLoadSeq) {
					return;
				}
				colNames.clear();
				colNames.add(getMessage("CaiPinXianShiTypeFangAn.caiPingDaLei"));
				colNames.add(getMessage("CaiPinXianShiTypeFangAn.xianShi"));
				dataInTbl = dataTmp;
				// A structure change makes the table re-read the column count, names and classes
				// from colNames.
				xianShiItemTableModel.fireTableStructureChanged();
			};
			
			List<Object[]> dataTmp;
		}.execute();
	}
	/**
	 * Same sequence guard as the big-category load, with small-category column titles.
	 */
	private void reflasjiFenTablePanelByXL(final Integer xsPid, final Integer dlPid) {
		final int seq = ++tableLoadSeq;
		new SwingWorker<Void, Void>() {
			List<Object[]> dataTmp;
			
			@Override
			protected Void doInBackground() throws Exception {
				try {
					dataTmp = getXSMXbyXL(xsPid, dlPid);
				} catch(Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			};
			
			@Override
			protected void done() {
				if (seq != tableLoadSeq) {
					return;
				}
				colNames.clear();
				colNames.add(getMessage("CaiPinXianShiTypeFangAn.caiPingXiaoLei"));
				colNames.add(getMessage("CaiPinXianShiTypeFangAn.xianShi"));
				dataInTbl = dataTmp;
				xianShiItemTableModel.fireTableStructureChanged();
			};
		}.execute();
	}
	/**
	 * The parent big category is fetched first because getMXisXS needs it for its last fallback
	 * level.
	 */
	private void reflasjiFenTablePanelByCP(final Integer xsPid, final Integer xlPid) {
		final int seq = ++tableLoadSeq;
		new SwingWorker<Void, Void>() {
			List<Object[]> dataTmp;
			
			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					sql += "SELECT DISTINCT DaiLei\n";
					sql += "    FROM CaiPingXiaoLei\n";
					sql += String.format("    WHERE PID = %d", xlPid);
					// Expects a single value, the DaiLei of the small category, as an Integer.
					Integer dlPid = (Integer)executeSqlRetObj(sql);
					dataTmp = getXSMXbyMX(xsPid, xlPid, dlPid);
				} catch(Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					dataTmp = new Vector<Object[]>();
				}
				return null;
			};
			
			@Override
			protected void done() {
				if (seq != tableLoadSeq) {
					return;
				}
				colNames.clear();
				colNames.add(getMessage("CaiPinXianShiTypeFangAn.caiPing"));
				colNames.add(getMessage("CaiPinXianShiTypeFangAn.xianShi"));
				dataInTbl = dataTmp;
				xianShiItemTableModel.fireTableStructureChanged();
			};
		}.execute();
	}
	/**
	 * Picks the table level from the type of the selected tree node. The root, or no selection,
	 * gives big categories; a big-category node gives its small categories; a small-category node
	 * gives its dishes. With no plan selected it only re-reads the current colNames and dataInTbl.
	 */
	private void reflashXianShiTablePanel() {
		int xianShiIdx = xianShiList.getSelectedIndex();
		if (-1 == xianShiIdx) {						
			xianShiItemTableModel.fireTableStructureChanged();
			return;
		}
		RC_CaiPinShowModeType xianShi = xianShis.get(xianShiIdx);
		DefaultMutableTreeNode lastSelectedPathComponent = (DefaultMutableTreeNode)caiLeiTree.getLastSelectedPathComponent();
		if(lastSelectedPathComponent == null) {
			lastSelectedPathComponent = caiLeiTreeRootNode;
		}
		if(lastSelectedPathComponent instanceof CaiLeiRootNode) {
			reflasjiFenTablePanelByDL(xianShi.getPID());
		} else if(lastSelectedPathComponent instanceof CaiPingDaLeiNode) {
			Integer dlPid = ((CaiPingDaLeiNode)lastSelectedPathComponent).dlPid;
			reflasjiFenTablePanelByXL(xianShi.getPID(), dlPid);
		} else if(lastSelectedPathComponent instanceof CaiPingXiaoLeiNode) {
			Integer xlPid = ((CaiPingXiaoLeiNode)lastSelectedPathComponent).xlPid;
			reflasjiFenTablePanelByCP(xianShi.getPID(), xlPid);
		}
	}
	/**
	 * Turns each xsfaArr element into a plan bean and leaves a field unset when its key is
	 * missing. An exception on any element drops the whole list, not only that element.
	 */
	private List<RC_CaiPinShowModeType> getXSLX() {
		List<RC_CaiPinShowModeType> xsTmp = null;
		try {
			xsTmp = new Vector<RC_CaiPinShowModeType>();
			for(int i=0; i<xsfaArr.length(); i++) {
				JSONObject xsfas = xsfaArr.getJSONObject(i);
				RC_CaiPinShowModeType xslx = new RC_CaiPinShowModeType();
				if(!xsfas.isNull("TpPid")) {
					xslx.setPID(xsfas.getInt("TpPid"));
				}
				if(!xsfas.isNull("TpId")) {
					xslx.setID(xsfas.getString("TpId"));
				}
				if(!xsfas.isNull("TpName")) {
					xslx.setName(xsfas.getString("TpName"));
				}
				xsTmp.add(xslx);
			}
		} catch(Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			xsTmp = new Vector<RC_CaiPinShowModeType>();
		}
		return xsTmp;
	}
	/**
	 * Reads the plans off the event thread; done() swaps xianShis and refills the list model in
	 * the same order, then selects the first plan if there is one.
	 */
	private void reflashXianShiListPanel() {
		new SwingWorker<Void, Void>() {
			List<RC_CaiPinShowModeType> xianShisTmp;
			
			@Override
			protected Void doInBackground() throws Exception {
				try {
					xianShisTmp = getXSLX();
				} catch(Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					xianShisTmp = new Vector<RC_CaiPinShowModeType>();
				}
				return null;
			};

			@Override
			protected void done() {
				xianShis = xianShisTmp;
				xianShiListModel.removeAllElements();
				for (RC_CaiPinShowModeType xianShi : xianShis) {
					xianShiListModel.addElement(xianShi.getName());
				}
				if (!xianShiListModel.isEmpty()) {
					// Selecting the first plan fires the list listener, which starts its own tree
					// rebuild.
					xianShiList.setSelectedIndex(0);
				}
				xianShiList.updateUI();
				reflashXianShiTablePanel();
				reflashCaiLeiTreePanel();
			};

			
		}.execute();
	}
	/**
	 * Loads big categories and all small categories in two queries off the event thread and groups
	 * the small ones by DaiLei. On the event thread it then rebuilds root, big categories and
	 * small categories, collapses the tree, selects the root and reloads the table. The tree does
	 * not depend on the selected plan.
	 */
	private void reflashCaiLeiTreePanel() {
		new SwingWorker<Void, Void>() {
			List<Object[]> dlInfo;
			
			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					sql += "SELECT CaiPingDaiLeiName\n";
					sql += "       ,PID\n";
					sql += "FROM CaiPingDaiLei\n";
					sql += "ORDER BY CaiPingDaiLeiID\n";
					dlInfo = (List<Object[]>)executeSqlRetList(sql);
					
					sql = "SELECT CaiPingXiaoLeiName\n";
					sql += "       ,PID\n";
					sql += "       ,DaiLei\n";
					sql += "FROM CaiPingXiaoLei\n";
					sql += "ORDER BY CaiPingXiaoLeiID\n";
					List<Object[]> xlInfo = (List<Object[]>)executeSqlRetList(sql);
					for(Object[] xl : xlInfo) {
						// Column order follows the select list: name, PID, DaiLei.
						Integer dlPid = (Integer)xl[2];
						List<Object[]> xlInfoInMap = dlPidToXlInfos.get(dlPid);
						if(xlInfoInMap==null) {
							xlInfoInMap = new Vector<Object[]>();
							dlPidToXlInfos.put(dlPid, xlInfoInMap);
						}
						xlInfoInMap.add(xl);
					}
				} catch(Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					dlInfo = new Vector<Object[]>();
				}
				return null;
			};
			
			@Override
			protected void done() {
				caiLeiTreeRootNode.removeAllChildren();
				for (Object[] dl : dlInfo) {
					String dlName = (String) dl[0];
					Integer dlPid = (Integer) dl[1];
					CaiPingDaLeiNode dlNode = new CaiPingDaLeiNode(dlName, dlPid);
					caiLeiTreeRootNode.add(dlNode);
					List<Object[]> xlInfo = dlPidToXlInfos.get(dlPid);
					// A big category with no small categories stays a leaf.
					if(xlInfo==null) {
						continue;
					}
					for(Object[] xl : xlInfo) {
						String xlName = (String) xl[0];
						Integer xlPid = (Integer) xl[1];
						CaiPingXiaoLeiNode xlNode = new CaiPingXiaoLeiNode(xlName, xlPid);
						dlNode.add(xlNode);
					}
				}
				DefaultTreeModel treeModel = (DefaultTreeModel) caiLeiTree.getModel();
				// Children were changed directly on the nodes, so the model must be told before
				// the JTree shows them.
				treeModel.nodeStructureChanged(caiLeiTreeRootNode);
				
				//折疊所有的節點
				@SuppressWarnings("unchecked")
				Enumeration<DefaultMutableTreeNode> daLeiNodes = (Enumeration) caiLeiTreeRootNode.children();
				while(daLeiNodes.hasMoreElements()) {
					DefaultMutableTreeNode daLeiNode = daLeiNodes.nextElement();
					// Collapses every big-category node, so only the first level shows after a
					// rebuild.
					caiLeiTree.collapsePath(new TreePath(treeModel.getPathToRoot(daLeiNode)));
				}
				caiLeiTree.setSelectionPath(new TreePath(treeModel
						.getPathToRoot(caiLeiTreeRootNode)));
				
				reflashXianShiTablePanel();			
			};
			
			// A new map is made for each worker, so overlapping rebuilds never share groups.
			Map<Integer,List<Object[]>> dlPidToXlInfos = new HashMap<Integer,List<Object[]>>();
		}.execute();
	}
	/**
	 * colNames and dataInTbl back XianShiTableModel; the loaders replace them only in done(), on
	 * the event thread.
	 */
	private Vector<String> colNames = new Vector<String>();
	private int tableLoadSeq;
	private List<Object[]> dataInTbl = new Vector<Object[]>();
	/**
	 * Reads and writes dataInTbl rows in place. Column 1 shows the flag string as a Boolean that
	 * is true exactly when the string equals XS.
	 */
	private class XianShiTableModel extends DefaultTableModel {
		public int getColumnCount() {
			//ID名稱 / 值
			return colNames.size();
		}
		
		public Class<?> getColumnClass(int col) {
			switch (col) {
			case 0:
				return String.class;
			case 1:
				// Boolean.class makes JTable use its checkbox renderer and editor for the flag
				// column.
				return Boolean.class;
			}
			return null;
		}

		public String getColumnName(int col) {
			return colNames.get(col);
		}
		
		public int getRowCount() {
			return dataInTbl.size();
		}

		public Object getValueAt(int row, int column) {
			Object v[] = dataInTbl.get(row);
			
			if (column == 1){
				return "XS".equals(v[1]);
			}
			return v[column];
		}
		/**
		 * A toggle writes XS or BXS back into the row array held in dataInTbl. saveCpXsFaToSql
		 * builds its insert from xsmxs instead.
		 */
		public void setValueAt(Object aValue, int row, int column) {
			if (aValue == null)
				return;
			Object v[] = dataInTbl.get(row);
			switch (column){
			case 1:
				if ((Boolean)aValue){
					v[1] = "XS";
				}
				else{
					v[1] = "BXS";
				}
				break;
			}
			// Notifies listeners that all rows may have changed, so the table repaints.
			this.fireTableDataChanged();
		}

		/**
		 * Column 0 is read-only, and column 1 can always be edited.
		 */
		public boolean isCellEditable(int row, int column) {
			if (column == 0)
				return false;
			if (column == 1)
				return true;
			Object v[] = dataInTbl.get(row);
			return "XS".equals(v[1]);
		}
	}
	
	/**
	 * The root is recognised by its type in reflashXianShiTablePanel and selects the big-category
	 * view.
	 */
	private class CaiLeiRootNode extends TriStateTreeNode {
		CaiLeiRootNode() {
			super(getMessage("CaiPinXianShiTypeFangAn.caiLei"));
		}
	}
	
	/**
	 * Carries the big-category PID used to load its small categories.
	 */
	private class CaiPingDaLeiNode extends TriStateTreeNode {
		Integer dlPid;
		CaiPingDaLeiNode(String name, Integer pid) {
			super(name);
			this.dlPid = pid;
		}
	}
	
	/**
	 * Carries the small-category PID used to load its dishes.
	 */
	private class CaiPingXiaoLeiNode extends TriStateTreeNode {
		Integer xlPid;
		CaiPingXiaoLeiNode(String name, Integer pid) {
			super(name);
			this.xlPid = pid;
		}
	}
	
	/**
	 * 清除原來的顯示方案的相應明細
	 */
	private void clearCpXsFa() {
		// Removes every row of the table, not only one plan's rows. A false result and an
		// exception both become a RuntimeException with the save-failed message, which
		// CommitAction shows.
		try {
			String sql = "";
			sql += "DELETE FROM RC_CaiPinShowMode";
			if (!executeUpdateSql(sql)) throw new RuntimeException(getMessage("BaoCunShiBai"));
		} catch(Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			throw new RuntimeException(getMessage("BaoCunShiBai"), e);
		}
	}
	/**
	 * Builds a single INSERT from a UNION of constant SELECT rows, one per entry. Entries lacking
	 * ImXianShi, or lacking all three ids, are skipped, and absent ids are written as SQL null.
	 * Example: {ImXianShi:XS,ImDaLei:3} and {ImXianShi:BXS,ImCaiP:41} give SELECT 'XS', null, 3,
	 * null UNION SELECT 'BXS', 41, null, null. If the plan has no key or no usable entry, nothing
	 * is inserted.
	 */
	private void saveCpXsFaToSql(Integer xsPid) {
		try {
			String key = String.format("%s", xsPid);
			if(!xsmxs.isNull(key)) {
				String subSql = "";
				JSONArray xsimArr = xsmxs.getJSONArray(key);
				for(int i=0; i<xsimArr.length(); i++) {
					JSONObject xsims = xsimArr.getJSONObject(i);
					String imXianShi = null;
					if(!xsims.isNull("ImXianShi")) {
						imXianShi = xsims.getString("ImXianShi");
					}
					Integer imCaiP = null;
					if(!xsims.isNull("ImCaiP")) {
						imCaiP = xsims.getInt("ImCaiP");
					}
					Integer imDaLei = null;
					if(!xsims.isNull("ImDaLei")) {
						imDaLei = xsims.getInt("ImDaLei");
					}
					Integer imXiaoLei = null;
					if(!xsims.isNull("ImXiaoLei")) {
						imXiaoLei = xsims.getInt("ImXiaoLei");
					}
					if(imXianShi==null||(imCaiP==null&&imDaLei==null&&imXiaoLei==null)) {
						continue;
					}
					// Puts UNION between rows. Plain UNION also removes duplicates, so identical
					// entries insert one row.
					if(!subSql.equals("")) {
						subSql += "UNION ";
					}
					String strCP = "null";
					if(imCaiP!=null) {
						strCP = String.format("%s", imCaiP);
					}
					String strDL = "null";
					if(imDaLei!=null) {
						strDL = String.format("%s", imDaLei);
					}
					String strXL = "null";
					if(imXiaoLei!=null) {
						strXL = String.format("%s", imXiaoLei);
					}
					// 單引號轉義，避免破壞SQL字串
					subSql += String.format("SELECT '%s', %s, %s, %s\n", imXianShi.replace("'", "''"), strCP, strDL, strXL);
				}
				if(!subSql.equals("")) {
					String sql = "INSERT INTO RC_CaiPinShowMode(XianShi, CaiP, DaLei, XiaoLei)\n";
					sql += subSql;
					if (!executeUpdateSql(sql)) throw new RuntimeException(getMessage("BaoCunShiBai"));
				}
			}
		} catch(Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			// Wraps every failure in one message type, so the caller shows a single save-failed
			// message.
			throw new RuntimeException(getMessage("BaoCunShiBai"), e);
		}
	}
}
