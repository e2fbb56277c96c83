/*
 * A Swing screen that edits a hierarchy of Crm_Addr records: a tree on the left shows every
 * record, and a table on the right lists the direct children of the selected tree node, or the
 * top-level records when nothing below the root is selected. reflashTreePanel loads all records in
 * a background worker, builds the tree on the event thread, optionally reselects a node and then
 * calls reflashTblPanel, which reloads tblData for the current selection. The add, remove and
 * modify actions write to the database and then rebuild the tree, passing the parent ID to
 * reselect and the row ID to highlight. The selectingInCode flag stops the tree listener from
 * starting a second table reload while a rebuild sets the selection.
 */
package com.bralarel.client.KeHuGuanLi;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.Crm_Addr;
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class DspAddrDlg extends FunctionItemBase {
	@Override
	public String getQXKey() {
		return "huiYuanZiLiao";
	}

	public void init() {
		// The tree goes on the left and the table on the right; the button bar sits above both.
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, createTreePanel(), createTblPanel());
		splitPane.setContinuousLayout(true);

		contentPanel.setLayout(new BorderLayout());

		contentPanel.add(createBtnPanel(), BorderLayout.NORTH);
		contentPanel.add(splitPane, BorderLayout.CENTER);
	}

	@Override
	public void reflash() {
		reflashTreePanel(null, null);
	}

	/**
	 * treeID names the node to select after the rebuild and tblId the table row to highlight;
	 * either may be null, in which case nothing is reselected or the first row is used.
	 */
	private void reflashTreePanel(String treeID, String tblId) {
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "ORDER BY ShowOrder\n";
					List<Crm_Addr> addrs = loadBeans(Crm_Addr.class.getSimpleName(), sql);
					// Only records with no parent start a subtree here; addSubNodes attaches the
					// rest under them, so records whose parent is missing from the list never
					// appear.
					for (Crm_Addr addr : addrs) {
						if (addr.getParentID() != null) {
							continue;
						}
						AddrNode addrNode = new AddrNode(addr);
						addrNode.addSubNodes(addrs, idToNode);
						addrNodes.add(addrNode);

						idToNode.put(addr.getID(), addrNode);
					}
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}

				return null;
			}

			@Override
			protected void done() {
				// Nodes are swapped directly rather than through the model, which fires no model
				// events, so the view is refreshed below with updateUI.
				rootNode.removeAllChildren();
				for (AddrNode addrNode : addrNodes) {
					rootNode.add(addrNode);
				}

				// A null or unknown treeID finds no node, so the selection left over from before
				// the rebuild is kept as it is.
				AddrNode curNode = idToNode.get(treeID);
				if (curNode != null) {
					TreePath path = new TreePath(((DefaultTreeModel) tree.getModel()).getPathToRoot(curNode));
					collapsePath(curNode);
					// The flag is cleared in finally so that a failure while selecting cannot
					// leave the tree listener muted for good.
					selectingInCode = true;
					try {
						tree.getSelectionModel().setSelectionPath(path);
					} finally {
						selectingInCode = false;
					}
				}

				tree.updateUI();

				// The table reload runs after the tree is rebuilt so that it reads the new
				// selection.
				reflashTblPanel(tblId);
			}

			// Collapses each direct child of the target node, so after reselection the target's
			// children are visible but not their own subtrees.
			private void collapsePath(DefaultMutableTreeNode node) {
				for (int i = 0; i < node.getChildCount(); ++i) {
					DefaultMutableTreeNode subNode = (DefaultMutableTreeNode) node.getChildAt(i);
					TreePath path = new TreePath(((DefaultTreeModel) tree.getModel()).getPathToRoot(subNode));
					tree.collapsePath(path);
				}
			}

			// Both collections are filled on the worker thread and read only in done(), after the
			// background work has finished.
			List<AddrNode> addrNodes = new Vector<>();
			Map<String, AddrNode> idToNode = new HashMap<>();
		}.execute();
	}

	private void reflashTblPanel(String addrId) {
		DefaultMutableTreeNode curNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		if (curNode == null) {
			curNode = rootNode;
		}

		// curNode is reassigned above, so a copy that is never reassigned is needed for the
		// anonymous worker to capture it.
		DefaultMutableTreeNode parentNode = curNode;

		new SwingWorker<Void, Void>() {
			List<Crm_Addr> addrsTmp;

			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					if (parentNode instanceof AddrNode) {
						AddrNode addrNode = (AddrNode) parentNode;
						sql = String.format("WHERE ParentID = '%s'\n", addrNode.addr.getID());
					} else {
						// The root node, or no selection, maps to the top-level records.
						sql = "WHERE ParentID IS NULL\n";
					}
					sql += "ORDER BY ShowOrder ASC\n";
					addrsTmp = loadBeans(Crm_Addr.class.getSimpleName(), sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					// On failure the table is emptied instead of keeping stale rows.
					addrsTmp = new Vector<>();
				}

				return null;
			}

			@Override
			protected void done() {
				tblData = addrsTmp;

				tableModel.fireTableDataChanged();

				// The row whose ID equals addrId is selected; with no match or a null addrId the
				// first row is used.
				int curRow = 0;
				for (int i = 0; i < tblData.size(); ++i) {
					Crm_Addr addr = tblData.get(i);
					if (addr.getID().equals(addrId)) {
						curRow = i;
						break;
					}
				}

				table.getSelectionModel().setSelectionInterval(curRow, curRow);

				// Scrolls so that the selected row is in view, for example a newly added entry at
				// the end of a long list.
				Rectangle rect = table.getCellRect(curRow, 0, true);
				table.scrollRectToVisible(rect);
			}

		}.execute();
	}

	private JPanel createBtnPanel() {
		this.btnAdd = createBtn(new ActionForAdd(), KeyEvent.VK_F1);
		this.btnAdd.setIcon(createImageIcon("16-16/add.png"));

		this.btnRmv = createBtn(new ActionForRmv(), KeyEvent.VK_F2);
		this.btnRmv.setIcon(createImageIcon("16-16/delete.png"));

		btnMod = createBtn(new ActionForMod(), KeyEvent.VK_F3);
		btnMod.setIcon(createImageIcon("16-16/document_edit.png"));

		PanelBuilder pb = new PanelBuilder();
		// The one constraint object is applied to every button, with padding of 3 pixels on each
		// side.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1f, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
		pb.add(btnAdd);
		pb.add(btnRmv);
		pb.add(btnMod);
		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		pb.doLayout(panel);
		panel.setBorder(BorderFactory.createEtchedBorder());

		return panel;
	}

	private JPanel createTreePanel() {
		Obj obj = IWD.getInstance().getObjByName(Crm_Addr.class.getSimpleName());
		rootNode = new DefaultMutableTreeNode(obj.getDspName());
		tree = new JTree(rootNode);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				// A change of tree selection by the user reloads the table with no preferred row;
				// a selection set by the tree rebuild reloads the table itself.
				if (selectingInCode) {
					return;
				}
				reflashTblPanel(null);
			}
		});

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEtchedBorder());
		// Fixes the tree's default width at 200 pixels; the height comes from the split pane.
		panel.setPreferredSize(new Dimension(200, 0));
		panel.add(new JScrollPane(tree), BorderLayout.CENTER);

		return panel;
	}

	private JPanel createTblPanel() {
		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		table.setColWidth(0, 300);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Delete goes through the remove button, so it gets the same confirmation dialog
				// as a click.
				if (e.getKeyCode() == KeyEvent.VK_DELETE) {
					btnRmv.doClick();
				}
			}
		});

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEtchedBorder());
		panel.add(new JScrollPane(table), BorderLayout.CENTER);

		return panel;
	}

	private class TableModel extends AbstractTableModel {
		@Override
		public int getColumnCount() {
			// Column 0 is the name, column 1 MinPrice and column 2 SongCanJiFen; only the two
			// numeric columns can be edited.
			return 3;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			if (columnIndex == 0) {
				return String.class;
			}

			return BigDecimal.class;
		}

		@Override
		public String getColumnName(int column) {
			if (column == 0) {
				return getMessage("MemberPriceSetting.mc");
			} else if (column == 1) {
				return IWD.getInstance().getObjByName(Crm_Addr.class.getSimpleName()).getAttrByName("MinPrice")
						.getDspName();
			} else {
				return IWD.getInstance().getObjByName(Crm_Addr.class.getSimpleName()).getAttrByName("SongCanJiFen")
						.getDspName();
			}
		}

		@Override
		public int getRowCount() {
			return tblData.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (columnIndex == 0) {
				return tblData.get(rowIndex).getName();
			} else if (columnIndex == 1) {
				return tblData.get(rowIndex).getMinPrice();
			} else {
				return tblData.get(rowIndex).getSongCanJiFen();
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return columnIndex == 1 || columnIndex == 2;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// A null or non-BigDecimal value is stored as zero rather than rejected.
			if (aValue == null || !(aValue instanceof BigDecimal)) {
				aValue = BigDecimal.ZERO;
			}

			BigDecimal b = (BigDecimal) aValue;

			Crm_Addr addr = tblData.get(rowIndex);
			String sql = "";
			sql += "UPDATE Crm_Addr\n";
			if (columnIndex == 1) {
				addr.setMinPrice(b);
				sql += String.format("SET MinPrice = %s\n", b.toString());
			} else {
				addr.setSongCanJiFen(b);
				sql += String.format("SET SongCanJiFen = %s\n", b.toString());
			}
			// The row is matched by PID, not by the string ID used in the tree.
			sql += String.format("WHERE PID = %d\n", tblData.get(rowIndex).getPID());

			// Each edit is written to the database at once; there is no separate save step.
			executeUpdateSql(sql);
			fireTableCellUpdated(rowIndex, columnIndex);
		}
	}

	protected class ActionForAdd extends AbstractAction {
		public ActionForAdd() {
			super(getMessage("DspBeanBaseDlg.addBtn.title"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			String name = JOptionPane.showInputDialog(owner, getMessage("DspAddrDlg.inputAddr"),
					getMessage("DspAddrDlg.inputAddrTitel"), JOptionPane.PLAIN_MESSAGE);
			if (name == null) {
				name = "";
			}

			name = name.trim();
			if (name.equals("")) {
				return;
			}

			DefaultMutableTreeNode curNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
			if (curNode == null) {
				curNode = rootNode;
			}

			// With several tree paths selected, one record of the same name is added under each;
			// the last one added decides what is reselected afterwards.
			TreePath[] paths = tree.getSelectionPaths();
			Crm_Addr addr = null;

			// No selection adds a top-level record, because curNode then falls back to the root.
			if (paths == null || paths.length == 0) {
				addr = addAddr(name, curNode);
			} else {
				for (TreePath treePath : paths) {
					curNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();

					addr = addAddr(name, curNode);
				}
			}

			reflashTreePanel(addr.getParentID(), addr.getID());
		}

		/**
		 * The record is saved once, then given a parent, a ShowOrder one past the largest among
		 * its siblings, and an ID copied from its PID, and saved again. For example, siblings with
		 * ShowOrder 1, 2 and 5 give the new record 6; with no siblings the maximum is null, so it
		 * gets 1.
		 */
		private Crm_Addr addAddr(String name, DefaultMutableTreeNode curNode) {
			Crm_Addr addr = new Crm_Addr();
			addr.setName(name);
			saveOrUpdate(addr);

			String sql = "";
			sql += "SELECT Max(ShowOrder)\n";
			sql += "FROM Crm_Addr\n";
			if (curNode instanceof AddrNode) {
				AddrNode addrNode = (AddrNode) curNode;
				sql += String.format("WHERE ParentID = '%s'\n", addrNode.addr.getID());
				addr.setParentID(addrNode.addr.getID());
			} else {
				sql += "WHERE ParentID IS NULL\n";
			}

			Integer maxID = (Integer) executeSqlRetObj(sql);
			if (maxID == null) {
				maxID = 0;
			}

			maxID += 1;

			// The ID is taken from the PID as it stands after the first save, which is why that
			// save comes before this line.
			addr.setID(String.valueOf(addr.getPID()));
			addr.setShowOrder(maxID);
			saveOrUpdate(addr);

			return addr;
		}
	}

	protected class ActionForRmv extends AbstractAction {
		public ActionForRmv() {
			super(getMessage("DspBeanBaseDlg.rmvBtn.title"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			int iRow = table.getSelectedRow();
			if (iRow == -1 || iRow >= tblData.size()) {
				return;
			}

			Crm_Addr addr = tblData.get(iRow);

			Object[] options = { getMessage("YES"), getMessage("NO") };
			int n = JOptionPane.showOptionDialog(owner,
					getMessageSource().getMessage("DspCaiLeiDlg.rmvCaiLei", new String[] { addr.getName() }),
					getMessage("Warning"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null,
					options, options[0]);

			// Only the first option (yes) goes on; choosing no or closing the dialog returns
			// without deleting.
			if (n != 0) {
				return;
			}

			List<String> idToRmv = new Vector<>();
			idToRmv.add(addr.getID());

			// Expand the ID set with all descendants until it stops growing
			List<String> idToRmvTmp = getSubID(idToRmv);
			// Each pass adds one more level of descendants. For example, with A the parent of B
			// and B the parent of C: {A} becomes {A,B}, then {A,B,C}, and the next pass gives the
			// same size, so the loop stops.
			while (idToRmvTmp.size() != idToRmv.size()) {
				idToRmv = idToRmvTmp;

				idToRmvTmp = getSubID(idToRmv);
			}

			String sql = "";
			sql += "DELETE FROM Crm_Addr\n";
			sql += String.format("WHERE [ID] IN (%s)\n", cvtIdsToStr(idToRmv));

			executeUpdateSql(sql);

			// The parent is reselected so that the table shows the removed row's siblings.
			reflashTreePanel(addr.getParentID(), null);
		}

		/**
		 * Returns the given IDs that still exist together with the IDs of their direct children,
		 * in one query.
		 */
		List<String> getSubID(List<String> ids) {
			String sqlID = cvtIdsToStr(ids);

			String sql = "";
			sql += "SELECT [ID]\n";
			sql += "FROM Crm_Addr\n";
			sql += String.format("WHERE ParentID IN (%s)\n", sqlID);
			sql += String.format("      OR [ID] IN (%s)\n", sqlID);

			return executeSqlRetList(sql);
		}

		/**
		 * Builds a quoted, comma-separated list for an IN clause: ["3","7"] becomes "'3', '7'",
		 * and an empty list gives an empty string.
		 */
		private String cvtIdsToStr(List<String> ids) {
			String sqlID = "";
			for (String id : ids) {
				if (sqlID.equals("")) {
					sqlID = String.format("'%s'", id);
				} else {
					sqlID = String.format("%s, '%s'", sqlID, id);
				}
			}
			return sqlID;
		}
	}

	protected class ActionForMod extends AbstractAction {
		public ActionForMod() {
			super(getMessage("DspBeanBaseDlg.modBtn.title"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			int iRow = table.getSelectedRow();
			if (iRow == -1) {
				return;
			}

			if (iRow >= tblData.size()) {
				return;
			}

			Crm_Addr addr = tblData.get(iRow);

			// The dialog starts with the current name, and an empty or cancelled answer leaves the
			// record unchanged.
			String name = JOptionPane.showInputDialog(owner, getMessage("DspAddrDlg.inputAddr"), addr.getName());
			if (name == null) {
				name = "";
			}

			name = name.trim();
			if (name.equals("")) {
				return;
			}

			addr.setName(name);
			saveOrUpdate(addr);

			reflashTreePanel(addr.getParentID(), addr.getID());
		}
	}

	/**
	 * A tree node that keeps its Crm_Addr so that the actions and the table reload can read its
	 * ID; the node label is the record's name.
	 */
	private class AddrNode extends DefaultMutableTreeNode {
		Crm_Addr addr;

		public AddrNode(Crm_Addr addr) {
			super(addr.getName());
			this.addr = addr;
		}

		/**
		 * Scans the whole list for records whose ParentID equals this record's ID, builds their
		 * subtrees recursively and registers each descendant in idToNode; the caller registers the
		 * top-level node itself.
		 */
		public void addSubNodes(List<Crm_Addr> addrs, Map<String, AddrNode> idToNode) throws Exception {
			for (Crm_Addr subAddr : addrs) {
				if (!addr.getID().equals(subAddr.getParentID())) {
					continue;
				}

				AddrNode subNode = new AddrNode(subAddr);
				subNode.addSubNodes(addrs, idToNode);
				idToNode.put(subAddr.getID(), subNode);

				add(subNode);
			}
		}
	}

	private JButton btnAdd, btnRmv, btnMod;
	private JTree tree;
	private DefaultMutableTreeNode rootNode;
	private TableModel tableModel;
	private CommonTable table;
	/**
	 * Backs the table model; reflashTblPanel replaces it as a whole on the event thread and never
	 * edits it in place.
	 */
	private List<Crm_Addr> tblData = new Vector<>();
	/**
	 * True only while the tree rebuild sets the selection, so that the selection listener skips
	 * its own table reload.
	 */
	private boolean selectingInCode = false;
}
