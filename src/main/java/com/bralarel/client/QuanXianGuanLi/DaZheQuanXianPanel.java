/*
 * Shows one row per ZheKouFangShi method for the owner chosen by setOwner, and writes all rows
 * back in one batch. reflash left-joins the methods with the owner's grant rows, so a method
 * without a grant appears disabled with no lowest rate. save first ends any cell edit, then builds
 * an update-or-insert statement per row and runs them through QuanXianGuanLi.executeUpdateSql.
 * forType picks the group or user table and its owner column.
 */
package com.bralarel.client.QuanXianGuanLi;

import com.bralarel.client.ComCompent.CommonTable;

import java.awt.BorderLayout;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

/**
 * The discount permissions of one user group or user: for each discount method (ZheKouFangShi)
 * whether it may be used and the lowest discount rate allowed (ZuiDiZK), kept in
 * UserType_DaZheQuanXian / User_DaZheQuanXian, which Authenticator.checkDZQX reads.
 */
public class DaZheQuanXianPanel extends JPanel {

	public DaZheQuanXianPanel(QuanXianGuanLi qxgl) {
		this.qxgl = qxgl;
		setLayout(new BorderLayout());
		table = new CommonTable(model);
		table.setColWidth(0, 200);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/** forType: pid is a YongHuZu (group), else an XiTongYongHu (user); null shows nothing. */
	public void setOwner(boolean forType, Integer pid) {
		this.forType = forType;
		this.ownerPid = pid;
		reflash();
	}

	public void reflash() {
		rows = new Vector<Object[]>();
		if (ownerPid != null) {
			String sql = "SELECT zk.PID, zk.Name, ISNULL(qx.Enable, 0), qx.ZuiDiZK\n";
			sql += "FROM ZheKouFangShi zk\n";
			// The owner test sits in the join condition, not in a WHERE clause, so every method is
			// listed even without a grant.
			sql += String.format("LEFT JOIN %s qx ON qx.QuanX = zk.PID AND qx.%s = ?\n", getTable(), getOwnerCol());
			sql += "ORDER BY zk.ID\n";
			for (Object o : qxgl.executeSqlRetList(sql, ownerPid)) {
				Object[] v = (Object[]) o;
				// Each row holds PID, name, enabled as a Boolean, and the lowest rate. A missing
				// grant gives 0 from ISNULL, which becomes false.
				rows.add(new Object[] { v[0], v[1], ((Number) v[2]).intValue() == 1, v[3] });
			}
		}
		model.fireTableDataChanged();
	}

	/** Writes every row: updates the grant of the method or adds it. */
	public Boolean save() {
		// With no owner there is nothing to write, and this counts as success.
		if (ownerPid == null)
			return true;
		// Ending the edit first puts the value being typed into rows before they are read.
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
		StringBuilder sql = new StringBuilder();
		List<Object> params = new ArrayList<Object>();
		for (Object[] r : rows) {
			String where = String.format("%s = ? AND QuanX = ?", getOwnerCol());
			// A null rate is written as the literal NULL with no placeholder, so the parameter
			// list must also leave it out.
			String zk = r[3] == null ? "NULL" : "?";
			int enable = Boolean.TRUE.equals(r[2]) ? 1 : 0;
			sql.append(String.format("IF EXISTS (SELECT 1 FROM %s WHERE %s)\n", getTable(), where));
			sql.append(String.format("    UPDATE %s SET Enable = ?, ZuiDiZK = %s WHERE %s\n", getTable(), zk, where));
			sql.append("ELSE\n");
			sql.append(String.format("    INSERT INTO %s(%s, QuanX, Enable, ZuiDiZK) VALUES (?, ?, ?, %s)\n", getTable(),
					getOwnerCol(), zk));
			List<Object> zkPara = r[3] == null ? new ArrayList<Object>() : Arrays.asList(r[3]);
			params.addAll(Arrays.asList(ownerPid, r[0], enable));
			params.addAll(zkPara);
			// Parameters follow the placeholder order: the IF EXISTS test (owner, method), then
			// UPDATE (enable, rate if any, owner, method), then INSERT (owner, method, enable,
			// rate if any). A row with a rate takes 10 parameters; a row without one takes 8.
			params.addAll(Arrays.asList(ownerPid, r[0], ownerPid, r[0], enable));
			params.addAll(zkPara);
		}
		// With no rows, nothing is executed and the result is true.
		return sql.length() == 0 || qxgl.executeUpdateSql(sql.toString(), params.toArray());
	}

	private String getTable() {
		return forType ? "UserType_DaZheQuanXian" : "User_DaZheQuanXian";
	}

	private String getOwnerCol() {
		return forType ? "UserT" : "Usr";
	}

	private class Model extends AbstractTableModel {
		public int getColumnCount() {
			return 3;
		}

		public String getColumnName(int col) {
			return qxgl.getMessage(new String[] { "DaZheQuanXianPanel.zkfs", "DaZheQuanXianPanel.yx", "DaZheQuanXianPanel.zdzk" }[col]);
		}

		public Class<?> getColumnClass(int col) {
			return col == 1 ? Boolean.class : (col == 2 ? BigDecimal.class : String.class);
		}

		public int getRowCount() {
			return rows.size();
		}

		public boolean isCellEditable(int row, int col) {
			// The method name is read-only; only the enabled flag and the lowest rate can be
			// edited.
			return col > 0;
		}

		public Object getValueAt(int row, int col) {
			// The model columns are shifted by one to skip the PID in row slot 0.
			return rows.get(row)[col + 1];
		}

		public void setValueAt(Object v, int row, int col) {
			rows.get(row)[col + 1] = v;
		}
	}

	private QuanXianGuanLi qxgl;
	private boolean forType;
	/**
	 * Null until setOwner is called; while null, the table is empty and save does nothing.
	 */
	private Integer ownerPid;
	private List<Object[]> rows = new Vector<Object[]>();
	private Model model = new Model();
	private CommonTable table;
}
