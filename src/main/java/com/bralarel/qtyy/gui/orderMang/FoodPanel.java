/*
 * Shows the dish lines of the bill held by BookBillDlg in a read-only table that ends with a
 * totals row. reflash does its database work on a SwingWorker thread: it first rebuilds each
 * dish's cooking-method text in the database, then reads the lines and sums their amounts into
 * dataTmp. Only done(), on the event thread, swaps that list into data and fires the table change,
 * so the model never reads a half-filled list. The model shows at least seven rows, padding with
 * empty ones.
 */
package com.bralarel.qtyy.gui.orderMang;

import com.bralarel.qtyy.gui.book.BookBillDlg;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.TransparentPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

public class FoodPanel extends TransparentPanel {

	public FoodPanel(BookBillDlg billDlg) {
		this.billDlg = billDlg;
		init();
	}

	public void reflash() {
		new SwingWorker<Void, Void>() {
			List<Object[]> dataTmp;

			@Override
			protected Void doInBackground() throws Exception {
				//刷新出做法
				reflashZuoFaStr();
				String sql = "";
				sql += "SELECT item.XiaFeiCaiPingID\n";
				sql += "       ,item.XiaFeiCaiPingName\n";
				sql += "       ,item.ZuoFa\n";
				sql += "       ,item.JiaGe\n";
				sql += "       ,item.DianCaiShuLiang\n";
				sql += "       ,item.JiaGe * item.DianCaiShuLiang jinE\n";
				sql += "FROM XiaoFeiCaiPingOrder item\n";
				sql += "INNER JOIN XiaoFeiDanOrder bill ON item.XiaoFeiD = bill.PID\n";
				// The bill id is escaped for use inside the quoted literal; the six selected
				// columns line up with colNames and with the v[5] read below.
				sql += String.format("WHERE bill.XiaoFeiDanID = '%s'\n", escapeSql(billDlg.getBillID()));
				dataTmp = billDlg.executeSqlRetList(sql);
				BigDecimal sum = BigDecimal.ZERO;
				// Each amount is price times quantity, read as a BigDecimal; for example, 12.50 ×
				// 2 and 8.00 × 1 sum to 33.00.
				for (Object[] v : dataTmp) {
					BigDecimal jinE = (BigDecimal) v[5];
					sum = sum.add(jinE);
				}
				// The totals row carries only the label in column 0 and the sum in column 5.
				dataTmp.add(new Object[] { billDlg.getStr("YuDingDlg.heJi"), null, null, null, null, sum });
				return null;
			}

			@Override
			protected void done() {
				try {
					get();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				data = dataTmp;
				tableModel.fireTableDataChanged();
			}
		}.execute();
	}

	// 转义单引号，用于拼接到 SQL 字符串字面量中
	private static String escapeSql(Object value) {
		// String.valueOf turns a null id into the text null; a'b becomes a''b.
		return String.valueOf(value).replace("'", "''");
	}
	
	private void reflashZuoFaStr(){
		String billID = escapeSql(billDlg.getBillID());
		// MiaoShu is rebuilt from MiaoShuTmp rather than from itself, so repeated refreshes do not
		// stack fee suffixes. The summed processing fee jgf adds nothing when it is null or 0 (the
		// LEFT JOIN gives null for rows without fees), a space plus the value when it is -1, and '
		// + ' plus the value with two decimals otherwise, so a fee of 5 gives ' + 5.00'.
		String sql = "\n";
		sql += "UPDATE CaiShiFaOrder\n";
		sql += "SET MiaoShu = MiaoShuTmp\n";
		sql += "              + CASE WHEN tmp.jgf IS NULL OR tmp.jgf = 0 THEN ''\n";
		sql += "                     WHEN tmp.jgf = -1 THEN ' ' + CONVERT(varchar(12), convert(numeric(20,2),tmp.jgf), 1)\n";
		sql += "\t\t     ELSE ' + ' + CONVERT(varchar(12), convert(numeric(20,2),tmp.jgf), 1)\n";
		sql += "                     END\n";
		sql += "FROM CaiShiFaOrder csf\n";
		sql += "INNER JOIN XiaoFeiCaiPingOrder xfcp ON csf.Cai = xfcp.PID\n";
		sql += "INNER JOIN XiaoFeiDanOrder xfd ON xfd.PID = xfcp.XiaoFeiD\n";
		sql += "LEFT JOIN (SELECT ISNULL(SUM(zf.JiaGongFei),0) jgf,csfTmp.PID\n";
		sql += "\t    FROM ZuoFaInShiFaOrder zf\n";
		sql += "\t    INNER JOIN CaiShiFaOrder csfTmp ON zf.ShiFa = csfTmp.PID\n";
		sql += "            INNER JOIN XiaoFeiCaiPingOrder xfcpTmp ON csfTmp.Cai = xfcpTmp.PID\n";
		sql += "\t    INNER JOIN XiaoFeiDanOrder xfdTmp ON xfdTmp.PID = xfcpTmp.XiaoFeiD\n";
		sql += String.format("            WHERE xfdTmp.XiaoFeiDanID = '%s'\n", billID);
		sql += "            GROUP BY csfTmp.PID) AS tmp\n";
		sql += "      ON tmp.PID = csf.PID\n";
		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", billID);
		billDlg.executeUpdateSql(sql);

		// Read back after the update so the rebuilt descriptions are seen; a dish may have several
		// rows.
		sql = "SELECT csf.MiaoShu,xfcp.PID\n";
		sql += "FROM CaiShiFaOrder csf\n";
		sql += "INNER JOIN XiaoFeiCaiPingOrder xfcp ON csf.Cai = xfcp.PID\n";
		sql += "INNER JOIN XiaoFeiDanOrder xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", billID);
		List<Object[]> data = billDlg.executeSqlRetList(sql);
		// The LinkedHashMap keeps dishes in query order. Empty descriptions are skipped and the
		// rest are joined with ';', so A and B give A;B. A dish with no non-empty description
		// never enters the map, so its ZuoFa is left as it was.
		Map<Integer, String> cpToZf = new LinkedHashMap<Integer, String>();
		for (Object[] v : data) {
			String miaoShu = (String) v[0];
			Integer xfcpPID = (Integer) v[1];
			if (miaoShu == null || miaoShu.equals("")) {
				continue;
			}
			String zuoFa = cpToZf.get(xfcpPID);
			if (zuoFa == null) {
				zuoFa = "";
			}
			if (zuoFa.equals("")) {
				zuoFa = miaoShu;
			} else {
				zuoFa = String.format("%s;%s", zuoFa, miaoShu);
			}
			cpToZf.put(xfcpPID, zuoFa);
		}
		for (Integer xfcpPID : cpToZf.keySet()) {
			String miaoShu = cpToZf.get(xfcpPID);
			if (miaoShu.equals("")) {
				continue;
			}
			sql = "UPDATE XiaoFeiCaiPingOrder\n";
			sql += String.format("SET ZuoFa = '%s'\n", escapeSql(miaoShu));
			sql += String.format("WHERE PID = %d\n", xfcpPID);
			billDlg.executeUpdateSql(sql);
		}
	}

	private void init() {
		// These are message keys that getColumnName resolves; their order matches the SELECT
		// columns.
		colNames.add("FoodPanel.colCPBM");
		colNames.add("FoodPanel.colCPMC");
		colNames.add("FoodPanel.colCPZF");
		colNames.add("FoodPanel.colCPDJ");
		colNames.add("FoodPanel.colCPSL");
		colNames.add("FoodPanel.colCPJE");

		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		// The header and the rows share one height of 50; columns 1 and 2 get no explicit width.
		int rowHight = 50;
		table.getTableHeader().setPreferredSize(new Dimension(1, rowHight));
		table.getTableHeader().setFont(billDlg.getFontInBtn());
		table.setRowHeight(rowHight);
		table.setFont(billDlg.getFontInBtn());
		table.setColWidth(0, 100);
		table.setColWidth(3, 120);
		table.setColWidth(4, 120);
		table.setColWidth(5, 120);

		setLayout(new BorderLayout());
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	private class TableModel extends AbstractTableModel {

		public int getColumnCount() {
			return colNames.size();
		}

		public Class<?> getColumnClass(int col) {

			// The price, quantity and amount columns; the totals row leaves columns 3 and 4 null.
			if (col == 5 || col == 3 || col == 4) {
				return BigDecimal.class;
			} else {
				return String.class;
			}
		}

		public String getColumnName(int column) {

			return billDlg.getStr(colNames.get(column));
		}

		public int getRowCount() {
			// 至少7行
			if (data.size() < 7) {
				return 7;
			} else {
				return data.size();
			}
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			// Rows past the data are padding and show as empty cells.
			if (rowIndex >= data.size()) {
				return null;
			}
			Object[] v = data.get(rowIndex);
			return v[columnIndex];
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}

	private CommonTable table;

	private TableModel tableModel;

	private List<String> colNames = new Vector<String>();
	private List<Object[]> data = new Vector<Object[]>();

	private BookBillDlg billDlg;
}
