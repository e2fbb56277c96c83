/*
 * Lets staff look up the stored drinks on a wine card that have not yet been taken out, and mark
 * one as taken. The card field feeds listCunJiu through the query button. The result becomes data,
 * which TabModel reads directly. The take button passes the selected row to quJiu and then re-runs
 * the query, so taken rows drop out. Rows follow the query's column order, and quJiu relies on
 * index 4 being the record PID.
 */
package com.bralarel.qtyy.gui.jiuBa;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.TransparentPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * 取酒：按酒卡号列出未取的存酒(CunJiuJiLu)，选中一条取出(记 ReturnTime)并打印取酒单。
 */
public class QuJiuDlg extends PopDlgBase {

	public QuJiuDlg() {
	}

	public QuJiuDlg(Window owner) {
		super(owner);
	}

	@Override
	public synchronized void initComponents() {
		tfCardID = new JTextField();
		JPanel north = new TransparentPanel(new BorderLayout(5, 5));
		north.add(createTFPanel("CunJiuDlg.cardID", tfCardID, inputFieldBg, getFontInTextBox()), BorderLayout.CENTER);
		ButtonWrapper btnCx = new ButtonWrapper(new ActionCX(), okBtnBg);
		btnCx.setFont(getFontInBtn());
		north.add(btnCx, BorderLayout.EAST);

		tableModel = new TabModel();
		table = new CommonTable(tableModel);
		table.setRowHeight(40);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Column 4 holds the PID that quJiu needs, so it stays in the model but is hidden from
		// view.
		table.hideCol(4);

		JPanel btnPanel = new TransparentPanel(new GridLayout(1, 2, 40, 0));
		btnPanel.add(new ButtonWrapper(new ActionQJ(), okBtnBg));
		btnPanel.add(new ButtonWrapper(new ActionQX(), noBtnBg));
		setComponentsFont(btnPanel, getFontInBtn());

		TransparentPanel content = new TransparentPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(gapInBorder, gapInBorder, gapInBorder, gapInBorder));
		content.add(north, BorderLayout.NORTH);
		JScrollPane sp = new JScrollPane(table);
		Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
		sp.setPreferredSize(new Dimension(scr.width / 2, scr.height / 2));
		content.add(sp, BorderLayout.CENTER);
		content.add(btnPanel, BorderLayout.SOUTH);
		packRoundPopup(content);
	}

	/**
	 * Clears the card number and the list, so a reopened dialog does not show the previous card's
	 * drinks.
	 */
	public void reflash() {
		tfCardID.setText("");
		data = new Vector<Object[]>();
		tableModel.fireTableDataChanged();
		tfCardID.requestFocusInWindow();
	}

	/**
	 * 某酒卡未取的存酒：酒卡号、酒水、数量、存放时间、PID。
	 */
	List<Object[]> listCunJiu(String cardID) {
		// The amount is formatted by a database function and joined with its unit, so column 2 is
		// display text, not a number. Only rows whose ReturnTime is still null are listed, oldest
		// stored first.
		String sql = "SELECT CardID, GoodsName, DBO.FMT_NUM(Acount) + Unit sl, CONVERT(varchar(100), StoreTime, 20) cjsj, PID\n";
		sql += "FROM CunJiuJiLu\n";
		sql += "WHERE ReturnTime IS NULL AND CardID = ?\n";
		sql += "ORDER BY StoreTime ASC\n";
		// A null card number is sent as an empty string rather than null.
		return executeSqlRetList(sql, cardID == null ? "" : cardID);
	}

	/**
	 * 取出一条存酒并打印取酒单。
	 */
	void quJiu(Object[] row) {
		String sql = "UPDATE CunJiuJiLu SET ReturnTime = GETDATE()";
		// Because of the ReturnTime IS NULL guard, a record already taken out updates zero rows,
		// and the method then returns before any slip is printed.
		sql += " WHERE PID = ? AND ReturnTime IS NULL";
		if (spring.executeUpdateSqlEffect(sql, (Integer) row[4]) <= 0) {
			return;
		}

		ActionBase ac = getActionManager().getBingTaiAction();
		// The print parameters start from the action's common parameter map. The card, the drink
		// name and the formatted amount text are added under the template placeholders.
		Map paras = ac.getComPara();
		paras.put("{@CardID}", row[0]);
		paras.put("{@GoodsName}", row[1]);
		paras.put("{@Acount}", row[2]);
		ac.createLMLPrintJob(PrintBillType.QuJiuDan, paras, null);
	}

	private class ActionCX extends AbstractAction {
		ActionCX() {
			super(getStr("QuJiuDlg.chaXun"));
		}

		public void actionPerformed(ActionEvent e) {
			data = listCunJiu(tfCardID.getText().trim());
			tableModel.fireTableDataChanged();
		}
	}

	private class ActionQJ extends AbstractAction {
		ActionQJ() {
			super(getStr("QuJiuDlg.quJiu"));
		}

		public void actionPerformed(ActionEvent e) {
			int row = table.getSelectedRow();
			// The bounds check also covers a selection left over after data was replaced.
			if (row < 0 || row >= data.size()) {
				showMessageDialog(getStr("QuJiuDlg.xzjs"));
				return;
			}
			quJiu(data.get(row));
			// Re-queries with whatever is in the card field now, so the taken row disappears from
			// the list.
			data = listCunJiu(tfCardID.getText().trim());
			tableModel.fireTableDataChanged();
		}
	}

	private class ActionQX extends AbstractAction {
		ActionQX() {
			super(getStr("QuXiao"));
		}

		public void actionPerformed(ActionEvent e) {
			setVisible(false);
			dispose();
		}
	}

	private class TabModel extends AbstractTableModel {
		/**
		 * The entries are message keys that getStr turns into headers, and their order must match
		 * the listCunJiu columns.
		 */
		private final String[] colNames = { "CunJiuDlg.cardID", "CunJiuDlg.goodsName", "CunJiuDlg.acount", "QuJiuDlg.cjsj", "PID" };

		public int getColumnCount() {
			return colNames.length;
		}

		public String getColumnName(int column) {
			return getStr(colNames[column]);
		}

		public int getRowCount() {
			return data.size();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			return data.get(rowIndex)[columnIndex];
		}
	}

	private JTextField tfCardID;
	private CommonTable table;
	private TabModel tableModel;
	/**
	 * Starts as an empty list, so the table has zero rows before the first query.
	 */
	private List<Object[]> data = new Vector<Object[]>();

	private static final String inputFieldBg = getImgPath("input_backgroup/", "field_Bg7.png");
}
