/*
 * Builds a permission screen with two tabs that are the same OwnerPanel, one for groups and one
 * for users, and writes each owner's general grants back to the database. Choosing an owner in a
 * tab's list reloads its grant rows with one joined query and passes the owner to that tab's
 * discount panel. Save writes every row through setTongYongQuanXian, then saves the discount
 * panel, then reloads from the database. The add and modify dialogs are given this object through
 * setQxglPanel.
 */
package com.bralarel.client.QuanXianGuanLi;

import com.bralarel.client.ComCompent.AddBeanBaseDlg;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ComCompent.ModBeanBaseDlg;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.Staff;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Permissions by user group (YongHuZu) and by user (Staff). Each tab lists its owners (added and
 * modified through the bean dialogs) and, for the selected one, the general permissions
 * (QuanXianZiYuan by QuanXianZiYuanLei, in UserType_/User_TongYongQuanXian, which
 * Authenticator.checkTYQX reads) and the discount permissions (DaZheQuanXianPanel). A new or
 * modified user takes the permissions of its group (setDefaultQuanXian).
 */
public class QuanXianGuanLi extends FunctionItemBase {
	/**
	 * The HTML wrapper gives each outer tab title a paragraph 100 pixels wide with centred text,
	 * so both tab titles get the same width whatever the message length.
	 */
	public static String tabFormat = "<html><body align=\"center\"><p width='100'>%s</p></body></html>";

	@Override
	public void init() {
		// The two tabs are independent panels, each with its own list, table and discount panel.
		// true selects group mode (YongHuZu beans, UserType_ table, UserT column) and false
		// selects user mode (Staff beans, User_ table, Usr column).
		typePanel = new OwnerPanel(true);
		userPanel = new OwnerPanel(false);
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(String.format(tabFormat, getMessage("QuanXianGuanLi.yhz")), typePanel);
		tabs.addTab(String.format(tabFormat, getMessage("QuanXianGuanLi.yh")), userPanel);
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(tabs, BorderLayout.CENTER);
	}

	@Override
	public String getQXKey() {
		// Entry needs the general permission under this key; ModuleBase.ActionPopDlg checks it
		// with checkTYQX before the dialog is shown.
		return "yingYeSheZhi";
	}

	@Override
	public void reflash() {
		reflashUserTypePanel();
		reflashUserPanel();
	}

	public void reflashUserTypePanel() {
		// typePanel is null until init runs, so a call made before then does nothing.
		if (typePanel != null)
			typePanel.reflashOwners();
	}

	public void reflashUserPanel() {
		if (userPanel != null)
			userPanel.reflashOwners();
	}

	/** The user gets the permissions of its group (see Authenticator.setDefaultQuanXian). */
	public void setDefaultQuanXian(Staff user) {
		getAuthenticator().setDefaultQuanXian(user);
	}

	/** Sets the general permission of a group (forType) or user: updates its grant or adds it. */
	public Boolean setTongYongQuanXian(boolean forType, Integer ownerPid, Integer qxPid, boolean enable) {
		// forType picks both the table and its owner column, and reflashQuanXian's join makes the
		// same choice, so saved rows are read back from the same place.
		String table = forType ? "UserType_TongYongQuanXian" : "User_TongYongQuanXian";
		String where = String.format("%s = ? AND QuanX = ?", forType ? "UserT" : "Usr");
		// A single batch updates the grant row when it exists and inserts it otherwise, so saving
		// the same owner and permission again changes the row instead of adding another.
		String sql = String.format("IF EXISTS (SELECT 1 FROM %s WHERE %s)\n", table, where);
		sql += String.format("    UPDATE %s SET Enable = ? WHERE %s\n", table, where);
		sql += "ELSE\n";
		sql += String.format("    INSERT INTO %s(%s, QuanX, Enable) VALUES (?, ?, ?)\n", table, forType ? "UserT" : "Usr");
		// Enable is stored as 1 or 0; reflashQuanXian turns it back into a boolean by comparing it
		// with 1.
		int en = enable ? 1 : 0;
		// Eight placeholders, in order: owner and permission for EXISTS; enable, owner and
		// permission for UPDATE; owner, permission and enable for INSERT. For example, group 3,
		// permission 12, enabled gives (3, 12, 1, 3, 12, 3, 12, 1).
		return executeUpdateSql(sql, ownerPid, qxPid, en, ownerPid, qxPid, ownerPid, qxPid, en);
	}

	/** One tab: the owners on the left, their general and discount permissions on the right. */
	private class OwnerPanel extends JPanel {
		/**
		 * The left side holds the owner list with Add and Modify buttons. The right side holds the
		 * general-permission table and the discount panel in tabs, with one Save button that
		 * covers both.
		 */
		OwnerPanel(boolean forType) {
			this.forType = forType;
			// beanName drives loadBeans, the add and modify dialog lookup and getObjByName, so it
			// must be a bean name IWD knows.
			beanName = forType ? "YongHuZu" : "Staff";
			setLayout(new BorderLayout());
			// listModel is already created by its field initializer, which runs before this
			// constructor body.
			ownerList = new JList(listModel);
			ownerList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			ownerList.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// Only the final selection event reloads the permissions, not each
					// intermediate event while the user drags through the list.
					if (!e.getValueIsAdjusting())
						reflashQuanXian();
				}
			});
			JPanel left = new JPanel(new BorderLayout());
			JScrollPane sp = new JScrollPane(ownerList);
			sp.setPreferredSize(new Dimension(200, 300));
			left.add(sp, BorderLayout.CENTER);
			PanelBuilder pb = new PanelBuilder();
			pb.add(new JButton(new AddAction()));
			pb.add(new JButton(new ModAction()));
			JPanel btns = new JPanel();
			pb.doLayout(btns);
			left.add(btns, BorderLayout.SOUTH);

			qxTable = new CommonTable(qxModel);
			qxTable.setColWidth(0, 150);
			// reflashQuanXian tells this tab's discount panel the current owner, and SaveAction
			// saves it together with the table.
			daZhePanel = new DaZheQuanXianPanel(QuanXianGuanLi.this);
			JTabbedPane tabs = new JTabbedPane();
			tabs.addTab(getMessage("QuanXianGuanLi.tyqx"), new JScrollPane(qxTable));
			tabs.addTab(getMessage("QuanXianGuanLi.dzqx"), daZhePanel);
			JPanel right = new JPanel(new BorderLayout());
			right.add(tabs, BorderLayout.CENTER);
			pb = new PanelBuilder();
			pb.addHorizontalGlue();
			pb.add(new JButton(new SaveAction()));
			btns = new JPanel();
			pb.doLayout(btns);
			right.add(btns, BorderLayout.SOUTH);

			add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right), BorderLayout.CENTER);
		}

		/**
		 * Reloads the owners in key order and rebuilds the list of display names, then reselects
		 * the old selection by its name. With two owners of the same name, the first match is
		 * chosen. If the name is gone, the list may be left with no selection.
		 */
		void reflashOwners() {
			Object sel = ownerList.getSelectedValue();
			// owners and listModel stay index-aligned; getOwnerPid and ModAction map the list's
			// selected index straight back into owners.
			owners = loadBeans(beanName, forType ? "ORDER BY ID" : "ORDER BY staffID");
			listModel.clear();
			for (Object o : owners)
				listModel.addElement(forType ? ((com.bralarel.framework.beans.YongHuZu) o).getName()
						: ((Staff) o).getStaffName());
			if (sel != null)
				ownerList.setSelectedValue(sel, true);
			// Called explicitly so the table and discount panel match the new list even when no
			// selection event fires.
			reflashQuanXian();
		}

		Integer getOwnerPid() {
			// Returns null when nothing is selected; callers treat that as no owner and skip
			// loading or saving.
			int idx = ownerList.getSelectedIndex();
			if (idx == -1)
				return null;
			Object o = owners.get(idx);
			return forType ? ((com.bralarel.framework.beans.YongHuZu) o).getPID() : ((Staff) o).getPID();
		}

		void reflashQuanXian() {
			// rows is replaced rather than cleared; the full data-change event then makes the
			// table re-read the row count and values.
			rows = new Vector<Object[]>();
			Integer pid = getOwnerPid();
			if (pid != null) {
				// Lists every permission resource with its category name, left-joined to this
				// owner's grant rows. A permission without a grant row still appears, with Enable
				// defaulting to 0. Resources in a category whose Visible is not 1 are left out; a
				// resource with no category is kept, because ISNULL treats its Visible as 1.
				String sql = "SELECT qx.PID, lei.Name, qx.ShowName, ISNULL(own.Enable, 0)\n";
				sql += "FROM QuanXianZiYuan qx\n";
				sql += "LEFT JOIN QuanXianZiYuanLei lei ON qx.LeiXing = lei.PID\n";
				sql += String.format("LEFT JOIN %s own ON own.QuanX = qx.PID AND own.%s = ?\n",
						forType ? "UserType_TongYongQuanXian" : "User_TongYongQuanXian", forType ? "UserT" : "Usr");
				sql += "WHERE ISNULL(lei.Visible, 1) = 1\n";
				sql += "ORDER BY lei.ID, qx.PID\n";
				for (Object o : executeSqlRetList(sql, pid)) {
					Object[] v = (Object[]) o;
					// Each row is {PID, category, name, enabled}. QxModel reads index col + 1, so
					// the PID stays hidden, and enabled is true only when the stored value is
					// exactly 1.
					rows.add(new Object[] { v[0], v[1], v[2], ((Number) v[3]).intValue() == 1 });
				}
			}
			qxModel.fireTableDataChanged();
			// The owner kind and PID (null when nothing is selected) go to the discount panel, so
			// both inner tabs show the same owner.
			daZhePanel.setOwner(forType, pid);
		}

		private class AddAction extends AbstractAction {
			AddAction() {
				super(getMessage("TianJia"));
			}

			public void actionPerformed(ActionEvent e) {
				// Opens this tab's add dialog with a fresh instance from
				// createABeanInstanceWithDefault. init runs after setObj and setQxglPanel and
				// before the bean is set, the same order ModAction uses.
				AddBeanBaseDlg dlg = AddBeanBaseDlg.getDlgByBeanName(beanName, owner);
				dlg.setObj(getIwd().getObjByName(beanName));
				dlg.setQxglPanel(QuanXianGuanLi.this);
				dlg.init();
				dlg.setBeanInstane(dlg.createABeanInstanceWithDefault());
				dlg.setVisible(true);
			}
		}

		private class ModAction extends AbstractAction {
			ModAction() {
				super(getMessage("XiuGai"));
			}

			public void actionPerformed(ActionEvent e) {
				int idx = ownerList.getSelectedIndex();
				// Does nothing without a selection; otherwise it edits the owner at the same index
				// in owners.
				if (idx == -1)
					return;
				ModBeanBaseDlg dlg = ModBeanBaseDlg.getDlgByBeanName(beanName, owner);
				dlg.setObj(getIwd().getObjByName(beanName));
				dlg.setQxglPanel(QuanXianGuanLi.this);
				dlg.init();
				dlg.setBeanInstane(owners.get(idx));
				dlg.setVisible(true);
			}
		}

		private class SaveAction extends AbstractAction {
			SaveAction() {
				super(getMessage("BaoCun"));
			}

			public void actionPerformed(ActionEvent e) {
				Integer pid = getOwnerPid();
				if (pid == null)
					return;
				// An open checkbox edit is committed first, so its value reaches rows before they
				// are written.
				if (qxTable.isEditing())
					qxTable.getCellEditor().stopCellEditing();
				boolean ok = true;
				// Every visible row is written, changed or not, each as its own statement. &=
				// still evaluates the call after a failure, so later rows and the discount panel
				// are saved anyway, and ok ends false if any write fails.
				for (Object[] r : rows)
					ok &= setTongYongQuanXian(forType, pid, (Integer) r[0], Boolean.TRUE.equals(r[3]));
				ok &= daZhePanel.save();
				JOptionPane.showMessageDialog(owner, getMessage(ok ? "BaoCunChengGong" : "BaoCunShiBai"));
				// Reloads from the database, so the table shows what was actually stored.
				reflashQuanXian();
			}
		}

		/**
		 * Three visible columns over the four-element rows: category, permission name and an
		 * editable Boolean shown as a checkbox. Every column index is shifted by one to skip the
		 * PID at index 0.
		 */
		private class QxModel extends AbstractTableModel {
			public int getColumnCount() {
				return 3;
			}

			public String getColumnName(int col) {
				return getMessage(new String[] { "QuanXianGuanLi.lb", "QuanXianGuanLi.qx", "QuanXianGuanLi.yx" }[col]);
			}

			public Class<?> getColumnClass(int col) {
				return col == 2 ? Boolean.class : String.class;
			}

			public int getRowCount() {
				return rows.size();
			}

			public boolean isCellEditable(int row, int col) {
				return col == 2;
			}

			public Object getValueAt(int row, int col) {
				return rows.get(row)[col + 1];
			}

			public void setValueAt(Object v, int row, int col) {
				rows.get(row)[col + 1] = v;
			}
		}

		private boolean forType;
		private String beanName;
		/**
		 * Holds YongHuZu or Staff beans depending on forType, in the same order as listModel.
		 */
		private List owners = new Vector();
		private DefaultListModel listModel = new DefaultListModel();
		private JList ownerList;
		/**
		 * Shared by QxModel, SaveAction and reflashQuanXian, and replaced on each reload.
		 */
		private List<Object[]> rows = new Vector<Object[]>();
		private QxModel qxModel = new QxModel();
		private CommonTable qxTable;
		private DaZheQuanXianPanel daZhePanel;
	}

	/**
	 * Created in init, so both are null until then.
	 */
	private OwnerPanel typePanel;
	private OwnerPanel userPanel;
}
