package com.bralarel.client.guiFramework;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

import org.hibernate.Session;

/**
 * A style and its lines (a print style, an SMS template): the table of the lines with add, delete
 * and save; save stores the style and replaces its lines (IDs 001, 002, … in table order) in one
 * transaction.
 */
public abstract class StyleLinesManageBase<L> extends FunctionItemBase {

	protected abstract List<L> getLines();

	/** The line the add button puts in. */
	protected abstract L newLine();

	/** Copies the head's fields into the style. */
	protected abstract void fillStyle();

	/** Inserts or updates the style. */
	protected abstract void saveStyle(Session session);

	/** The lines' table and the style's PID, whose stored lines save deletes. */
	protected abstract String getLineTable();

	protected abstract Integer getStylePID();

	/** Makes line a line of the style with the given ID, to be saved anew. */
	protected abstract void setLineOfStyle(L line, String id);

	/** The add, delete and save buttons under the lines. */
	protected JPanel createLineBtns() {
		PanelBuilder pb = new PanelBuilder();
		pb.addHorizontalGlue();
		pb.add(new JButton(new AddLineAction()));
		pb.add(new JButton(new DelLineAction()));
		pb.add(new JButton(new SaveAction()));
		JPanel btns = new JPanel();
		pb.doLayout(btns);
		return btns;
	}

	public Boolean save() {
		if (table != null && table.isEditing())
			table.getCellEditor().stopCellEditing();
		fillStyle();
		Session session = getSessionFactory().openSession();
		session.beginTransaction();
		try {
			saveStyle(session);
			session.createSQLQuery(String.format("DELETE FROM %s WHERE Style = ?", getLineTable()))
					.setInteger(0, getStylePID()).executeUpdate();
			List<L> lines = getLines();
			for (int i = 0; i < lines.size(); i++) {
				setLineOfStyle(lines.get(i), String.format("%03d", i + 1));
				session.save(lines.get(i));
			}
			session.getTransaction().commit();
			return true;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			session.getTransaction().rollback();
			return false;
		} finally {
			session.close();
		}
	}

	private class AddLineAction extends AbstractAction {
		AddLineAction() {
			super(getMessage("TianJia"));
		}

		public void actionPerformed(ActionEvent e) {
			int idx = table.getSelectedRow() == -1 ? getLines().size() : table.getSelectedRow() + 1;
			getLines().add(idx, newLine());
			tableModel.fireTableDataChanged();
		}
	}

	private class DelLineAction extends AbstractAction {
		DelLineAction() {
			super(getMessage("ShanChu"));
		}

		public void actionPerformed(ActionEvent e) {
			int idx = table.getSelectedRow();
			if (idx == -1)
				return;
			getLines().remove(idx);
			tableModel.fireTableDataChanged();
		}
	}

	private class SaveAction extends AbstractAction {
		SaveAction() {
			super(getMessage("BaoCun"));
		}

		public void actionPerformed(ActionEvent e) {
			if (save()) {
				reflash();
				JOptionPane.showMessageDialog(owner, getMessage("BaoCunChengGong"));
			} else
				JOptionPane.showMessageDialog(owner, getMessage("BaoCunShiBai"));
		}
	}

	/** The lines' attributes (of the bean lineBean), one editable column each. */
	protected abstract class LinesModel extends AbstractTableModel {
		private final String lineBean;
		private final String[] attrs;

		protected LinesModel(String lineBean, String... attrs) {
			this.lineBean = lineBean;
			this.attrs = attrs;
		}

		public int getColumnCount() {
			return attrs.length;
		}

		public String getColumnName(int col) {
			return getIwd().getObjByName(lineBean).getAttrByName(attrs[col]).getDspName();
		}

		public int getRowCount() {
			return getLines().size();
		}

		public boolean isCellEditable(int row, int col) {
			return true;
		}
	}

	protected AbstractTableModel tableModel;
	protected CommonTable table;
}
