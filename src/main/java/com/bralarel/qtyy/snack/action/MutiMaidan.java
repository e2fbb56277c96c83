/*
 * Merges the dishes of other bills into the current one and then checks out the current bill. The
 * user ticks bills in SnackMutiQuDanDlg, a bill dialog extended with a checkbox column. Ticked IDs
 * live in its selectedBill map, keyed by column 0 of billData. After confirmation one UPDATE moves
 * every dish of the ticked bills onto the current bill. Each ticked bill is then recalculated, and
 * a private Maidan instance runs the normal checkout.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.snack.SnackJiSuanDanAction;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.qtyy.snack.DesignAction;
import com.bralarel.qtyy.snack.SnackQuDanDlg;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 多账单买单
 * 
 */
public class MutiMaidan extends DesignAction {
	/**
	 * 再买单
	 */
	public MutiMaidan() {
		// The field initializer md = null runs before this body, so md ends up holding this
		// Maidan.
		this.md = new Maidan();
	}

	/**
	 * Bill-picking dialog whose table has one extra trailing checkbox column. selectedBill holds
	 * only ticked bill IDs mapped to true, so a missing key means unticked.
	 */
	class SnackMutiQuDanDlg extends SnackQuDanDlg {

		public SnackMutiQuDanDlg() {
		}

		public SnackMutiQuDanDlg(Window owner) {
			super(owner);
		}

		/**
		 * Clears ticks on every refresh so picks from an earlier run never carry over.
		 */
		public void reflash() {
			super.reflash();
			this.selectedBill.clear();
		}

		public void initComponents() {
			super.initComponents();
			// The checkbox column index equals the base model's column count; with 5 base columns
			// the count becomes 6 and index 5 is the checkbox.
			this.billTable.setModel(new BillTableModel() {
				public int getColumnCount() {
					return super.getColumnCount() + 1;
				}

				public String getColumnName(int column) {
					if (column == getColumnCount() - 1) {
						return "";
					}
					return super.getColumnName(column);
				}

				public Class<?> getColumnClass(int columnIndex) {
					if (columnIndex == getColumnCount() - 1) {
						return Boolean.class;
					}
					return super.getColumnClass(columnIndex);
				}

				// Shows true exactly when the row's bill ID is a key in selectedBill.
				public Object getValueAt(int rowIndex, int columnIndex) {
					if (columnIndex == this
							.getColumnCount() - 1) {
						String key = (String) billData
								.get(rowIndex)[0];
						return selectedBill.get(key) != null;
					}
					return super.getValueAt(rowIndex, columnIndex);
				}

				// A tick stores the ID and an untick removes it, which keeps the map free of false
				// values. The value is then also passed to the base model.
				public void setValueAt(Object value, int rowIndex,
						int columnIndex) {
					if (columnIndex == this
							.getColumnCount() - 1) {

						String key = (String) billData.get(rowIndex)[0];

						if (((Boolean) value).booleanValue()) {
							selectedBill.put(key, ((Boolean) value)
									.booleanValue());
						} else {
							selectedBill.remove(key);
						}
					}
					super.setValueAt(value, rowIndex, columnIndex);
				}

				public boolean isCellEditable(int rowIndex, int columnIndex) {
					if (columnIndex == this
							.getColumnCount() - 1) {
						return true;
					}
					return super.isCellEditable(rowIndex, columnIndex);
				}
			});
			// Keeps billTableModel pointing at the new model so the header click's
			// fireTableDataChanged reaches it.
			this.billTableModel = (BillTableModel) this.billTable.getModel();

			checkAllBill = new JCheckBox();

			// Header renderer that draws the shared checkAllBill checkbox in a bevelled panel for
			// the checkbox column and bevelled default cells elsewhere.
			DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
				public Component getTableCellRendererComponent(JTable table,
						Object value, boolean isSelected, boolean hasFocus,
						int row, int column) {
                    if (table.getModel().getColumnCount() - 1 == column) {
                        checkAllBill.setHorizontalAlignment(SwingConstants.CENTER);
                        JPanel pane = new JPanel(new BorderLayout());                      
                        pane.setBorder(BorderFactory.createRaisedBevelBorder());
                        pane.add(checkAllBill, BorderLayout.CENTER);
						return pane;
					}
					Component comp = super.getTableCellRendererComponent(table,
							value, isSelected, hasFocus, row, column);
					if (comp instanceof JComponent) {
						((JComponent) comp).setBorder(BorderFactory
								.createRaisedBevelBorder());
					}
					// A null background makes the component take its parent's colour.
					comp.setBackground(null);
					return comp;
				}
			};

			// Finds the checkbox column by the empty name the model gives it, so no other column
			// may be named empty.
			this.billTable.getColumn("").setHeaderRenderer(renderer);
			this.billTable.getTableHeader().addMouseListener(new MouseAdapter() {
						public void mouseClicked(MouseEvent e) {
							int index = billTable.getModel().getColumnCount() - 1;
							if (billTable.getColumnModel().getColumnIndexAtX(
									e.getX()) == index) {
								// The header checkbox is only painted through the renderer, so its
								// state is flipped here and the header repainted by hand.
								boolean b = !checkAllBill.isSelected();
								checkAllBill.setSelected(b);
								billTable.getTableHeader().repaint();

								// Ticking puts every loaded bill ID into the map, and unticking
								// empties it. fireTableDataChanged then redraws every row
								// checkbox.
								if (b) {
									for (int i = 0; i < billData.size(); i++) {
										String key = (String) billData
												.get(i)[0];
										selectedBill.put(key, b);
									}
								} else
									selectedBill.clear();
								billTableModel.fireTableDataChanged();
							}
						}
					});
		}

		/**
		 * Stores the given map itself, so later checkbox changes are written into the caller's
		 * map.
		 */
		public void setSelectedBill(Map<String, Boolean> selectedBill) {
			this.selectedBill = selectedBill;
		}

		public Map<String, Boolean> getSelectedBill() {
			return this.selectedBill;
		}

		private Map<String, Boolean> selectedBill = new HashMap<String, Boolean>();

		private JCheckBox checkAllBill;
	};

	/**
	 * Does nothing without a current bill. If the dialog reports no change or nothing is ticked,
	 * it stops before any database write.
	 */
	public void performed(ActionEvent akEvent) {
		String curBillID = getSnackModelDlg().getCurrBillID();
		if (curBillID == null) {
			return;
		}

		layzInitDlg();
		dlg.reflash();
		dlg.setVisible(true);
		if (!dlg.isDateChanged()) {
			return;
		}

		// A view of the dialog's HashMap, so bills are listed, merged and recalculated in hash
		// order.
		Set<String> billID = dlg.getSelectedBill().keySet();
		if (billID.isEmpty()) {
			return;
		}

		// Builds display text only. For the IDs a and b, Arrays.toString gives [a, b], and the
		// replacements turn it into a', 'b.
		String billIDStr = Arrays.toString(billID.toArray());
		billIDStr = billIDStr.replace("[", "");
		billIDStr = billIDStr.replace("]", "");
		billIDStr = billIDStr.replace(", ", "\', \'");
		Object message = getSnackModelDlg().getMessageSource().getMessage(
				"SnackModelDlg.HeDanTips", new String[]{billIDStr, curBillID});
		// Anything but OK cancels. From here the operation buttons stay disabled unless a
		// recalculation fails or Maidan re-enables them.
		int option = getSnackModelDlg().showConfirmDialog(message);
		if (option != JOptionPane.OK_OPTION)
			return;
		this.parentDlg.setAllOperBtnsAble(false);

		// Each ID is quoted with its quotes doubled and comma-separated, e.g. 'a', 'b'.
		StringBuilder sqlBillIDs = new StringBuilder();
		for (String id : billID) {
			if (sqlBillIDs.length() > 0) {
				sqlBillIDs.append(", ");
			}
			sqlBillIDs.append('\'').append(escapeSqlLiteral(id)).append('\'');
		}

		// UPDATE ... FROM with a join: every XiaoFeiCaiPing row whose XiaoFeiD matches a ticked
		// bill's PID is moved to the current bill's PID. The row keeps its source bill ID in
		// PreCaiPingInZhuoTai and has PlateUID cleared.
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE XiaoFeiCaiPing\n");
		sql.append("SET PreCaiPingInZhuoTai = XFD.XiaoFeiDanID\n");
		sql.append("  , PlateUID = NULL\n");
		sql.append(String.format(
				"  , XiaoFeiD  = (SELECT curBill.PID FROM XiaoFeiDan curBill WHERE curBill.XiaoFeiDanID = \'%s\')\n",
				escapeSqlLiteral(curBillID)));
		sql.append("FROM XiaoFeiCaiPing XFCP\n");
		sql.append("INNER JOIN XiaoFeiDan XFD ON XFD.PID = XFCP.XiaoFeiD\n");
		sql.append(String.format("WHERE XFD.XiaoFeiDanID IN (%s)\n",
				sqlBillIDs));

		// The update result is not checked before the dialog is reloaded for the current bill.
		getSnackModelDlg().executeUpdateSql(sql.toString());
		getSnackModelDlg().reflash(curBillID);
		
		// Each source bill is recalculated after losing its dishes. The first failure is logged,
		// the buttons are re-enabled and checkout is skipped, while bills already processed stay
		// merged.
		for (String id : billID) {
			SnackJiSuanDanAction jiSuanDanAction = getActionManager()
					.getSnackJiSuanDanAction();
			jiSuanDanAction.setXfdID(id);
			String ret = jiSuanDanAction.execute();
			if (!ActionBase.SUCCESS.equals(ret)) {
				this.logger.error("SnackJiSuanDanAction failed for bill " + id + ": " + ret);
				this.parentDlg.setAllOperBtnsAble(true);
				return;
			}
		}
		// Runs only after every recalculation succeeded.
		maiDan(akEvent);
	}

	private static String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Builds the dialog once on first use; an afterPropertiesSet exception is only logged and the
	 * dialog is still used.
	 */
	private void layzInitDlg() {
		if (this.dlg != null)
			return;
		this.dlg = new SnackMutiQuDanDlg(getSnackModelDlg().getOwner());
		try {
			this.dlg.afterPropertiesSet();
		} catch (Exception e1) {
			this.logger.error(StackTraceToString.getExceptionTrace(e1));
		}
	}

	SnackMutiQuDanDlg dlg;

	private Logger logger = LoggerFactory.getLogger(getClass());

	private Maidan md = null;

	/**
	 * Hands md this action's parentDlg when md has no dialog yet, then runs its full checkout,
	 * including its own validation, for the current bill.
	 */
	private void maiDan(ActionEvent akEvent) {
		if (this.md.getSnackModelDlg() == null) {
			this.md.setSnackModelDlg(this.parentDlg);
		}
		this.md.performed(akEvent);
	}
}
