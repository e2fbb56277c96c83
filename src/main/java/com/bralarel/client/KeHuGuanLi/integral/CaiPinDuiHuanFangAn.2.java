package com.bralarel.client.KeHuGuanLi.integral;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.KeHuGuanLi.GroupHeaderTable.ColumnGroup;
import com.bralarel.client.KeHuGuanLi.GroupHeaderTable.GroupableTableHeader;
import com.bralarel.client.KeHuGuanLi.GroupHeaderTable.GroupableTableHeaderUI;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.util.TextFieldEx;
import com.bralarel.framework.comUtil.StackTraceToString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.List;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class CaiPinDuiHuanFangAn extends FunctionItemBase {

	private TextFieldEx tfIDOrName;

	private CommonTable table;

	private TableModel tableModel;

	private JPanel tablePanel;

	private List<String> colNames = new Vector<String>();

	private List<Object[]> data = new Vector<Object[]>();

	private List<Object[]> memberTypeNames = new Vector<Object[]>();

	/**
	 * Rebuilds the table for one dish category (dlPid): a background query, then on the Swing
	 * thread new columns, header groups and a table that replace the old one.
	 */
	private void reflasTablePanelByXL(Integer dlPid) {
		new SwingWorker<Void, Void>() {

			List<Object[]> dataTmp;
			List<Object[]> memberTypeNamesTmp;

			@Override
			protected Void doInBackground()
					throws Exception {
				try {

					//获取会员类型List
					{
						String sql = "SELECT Name,PID FROM Crm_member_type ORDER BY ID ASC";
						memberTypeNamesTmp = executeSqlRetList(sql);
					}

					//获取数据
					{
						String sql = "";
						String sqlPre = "";

						sql += "SELECT dh.CaiPingXiaoLeiID\n";
						sql += "\t,dh.CaiPingXiaoLeiName\n";
						for (Object[] v : memberTypeNamesTmp) {
							String mtName = (String) v[0];
							// Two escapes are needed: mtLiteral doubles single quotes for use in
							// string literals and quoted aliases, and mtColumn doubles ']' for use
							// inside bracketed column names.
							String mtLiteral = mtName.replace("'", "''");
							String mtColumn = mtName.replace("]", "]]");
							// Subcategory codes 1 and 2 become 'CY' and 'BCY'. Any other value,
							// including 0 or NULL, falls back to the category's own value from
							// dlInfo.
							sql += String.format("\t,CASE WHEN dh.[_%s_CanYi] = 1 THEN 'CY' \n", mtColumn);
							sql += String.format("\tWHEN dh.[_%s_CanYi] = 2 THEN 'BCY' \n", mtColumn);
							sql += String.format("\tELSE dlInfo.[_%s_CanYi] END AS '_%s_CanYi'\n", mtColumn, mtLiteral);

							// An integral of 0 or NULL on the subcategory means the category's
							// value is inherited.
							sql += String.format("\t,CASE WHEN dh.[_%s_Integral] = 0 \n", mtColumn);
							sql += String.format("\tTHEN dlInfo.[_%s_Integral] \n", mtColumn);
							sql += String.format("\tELSE ISNULL(dh.[_%s_Integral],dlInfo.[_%s_Integral]) \n", mtColumn, mtColumn);
							sql += String.format("\tEND AS '_%s_Integral'\n", mtLiteral);

							sql += String.format("\t,CASE WHEN dh.[_%s_MaxNumOfExc] = 0 \n", mtColumn);
							sql += String.format("\tTHEN dlInfo.[_%s_MaxNumOfExc] \n", mtColumn);
							sql += String.format("\tELSE ISNULL(dh.[_%s_MaxNumOfExc],dlInfo.[_%s_MaxNumOfExc]) \n", mtColumn, mtColumn);
							sql += String.format("\tEND AS '_%s_MaxNumOfExc'\n", mtLiteral);

							// The Pre_ columns go after dh.PID. With two member types a row is 2 +
							// 6 + 1 + 6 = 15 values, in that order.
							sqlPre += String.format("\t,dlInfo.[_%s_CanYi] AS 'Pre_%s_CanYi'\n", mtColumn, mtLiteral);
							sqlPre += String.format("\t,dlInfo.[_%s_Integral] AS 'Pre_%s_Integral'\n", mtColumn, mtLiteral);
							sqlPre += String.format("\t,dlInfo.[_%s_MaxNumOfExc] AS 'Pre_%s_MaxNumOfExc'\n", mtColumn, mtLiteral);
						}
						sql += "\t,dh.PID\n";
						sql += sqlPre;

						sql += "\tFROM (\n";
						sql += "SELECT xl.CaiPingXiaoLeiID\n";
						sql += "\t,xl.CaiPingXiaoLeiName\n";
						for (Object[] v : memberTypeNamesTmp) {
							String mtName = (String) v[0];
							String mtLiteral = mtName.replace("'", "''");
							// This pivots one exchange-mode row per member type into three
							// columns. The ELSE NULL makes SUM return NULL when the type has no
							// row.
							sql += String.format("\t,SUM(CASE WHEN mt.[Name] = '%s' THEN (CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END) \n", mtLiteral);
							sql += String.format("\t\t\tELSE NULL END) AS '_%s_CanYi'\n", mtLiteral);

							sql += String.format("\t,SUM(CASE WHEN mt.[Name] = '%s' THEN em.Integral \n", mtLiteral);
							sql += String.format("\t\t\tELSE NULL END) AS '_%s_Integral'\n", mtLiteral);

							sql += String.format("\t,SUM(CASE WHEN mt.[Name] = '%s' THEN em.MaxNumOfExc \n", mtLiteral);
							sql += String.format("\t\t\tELSE NULL END) AS '_%s_MaxNumOfExc'\n", mtLiteral);
						}
						sql += "\t,xl.PID, xl.DaiLei\n";
						sql += "\tFROM CaiPingXiaoLei xl\n";
						sql += "\tLEFT JOIN RC_CaiPinExchangeMode em ON em.XiaoLei = xl.PID\n";
						sql += "\tLEFT JOIN Crm_member_type mt ON mt.PID = em.MemberType\n";
						sql += "\tLEFT JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei\n";
						// A null dlPid is formatted as "null", so the condition matches no row.
						sql += String.format("            WHERE dl.PID = %d\n", dlPid);
						sql += "\tGROUP BY xl.CaiPingXiaoLeiID, xl.CaiPingXiaoLeiName, xl.PID, xl.DaiLei\n";
						sql += "\t) AS dh \n";

						sql += "\tINNER JOIN ( \n";
						sql += "SELECT dh.CaiPingDaiLeiID\n";
						sql += "\t,dh.CaiPingDaiLeiName\n";
						for (Object[] v : memberTypeNamesTmp) {
							String mtName = (String) v[0];
							String mtLiteral = mtName.replace("'", "''");
							String mtColumn = mtName.replace("]", "]]");
							sql += String.format("\t,CASE WHEN dh.[_%s_CanYi] = 1 THEN 'CY' \n", mtColumn);
							sql += String.format("\tWHEN dh.[_%s_CanYi] = 2 THEN 'BCY' \n", mtColumn);
							// At category level a missing or unknown code defaults to 'BCY', so
							// the subcategory fallback above always ends in CY or BCY.
							sql += String.format("\tELSE 'BCY' END AS '_%s_CanYi'\n", mtLiteral);

							sql += String.format("\t,dh.[_%s_Integral]\n", mtColumn);
							sql += String.format("\t,dh.[_%s_MaxNumOfExc]\n", mtColumn);
						}
						sql += "\t,dh.PID\n";
						sql += "\tFROM (\n";
						sql += "SELECT dl.CaiPingDaiLeiID\n";
						sql += "\t,dl.CaiPingDaiLeiName\n";
						for (Object[] v : memberTypeNamesTmp) {
							String mtName = (String) v[0];
							String mtLiteral = mtName.replace("'", "''");
							sql += String.format("\t,SUM(CASE WHEN mt.[Name] = '%s' THEN (CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END) \n", mtLiteral);
							sql += String.format("\t\t\tELSE NULL END) AS '_%s_CanYi'\n", mtLiteral);

							sql += String.format("\t,SUM(CASE WHEN mt.[Name] = '%s' THEN em.Integral \n", mtLiteral);
							sql += String.format("\t\t\tELSE NULL END) AS '_%s_Integral'\n", mtLiteral);

							sql += String.format("\t,SUM(CASE WHEN mt.[Name] = '%s' THEN em.MaxNumOfExc \n", mtLiteral);
							sql += String.format("\t\t\tELSE NULL END) AS '_%s_MaxNumOfExc'\n", mtLiteral);
						}
						sql += "\t,dl.PID\n";
						sql += "\tFROM CaiPingDaiLei dl\n";
						sql += "\tLEFT JOIN RC_CaiPinExchangeMode em ON em.DaLei = dl.PID\n";
						sql += "\tLEFT JOIN Crm_member_type mt ON mt.PID = em.MemberType\n";
						sql += String.format("            WHERE dl.PID = %d\n", dlPid);
						sql += "\tGROUP BY dl.CaiPingDaiLeiID, dl.CaiPingDaiLeiName, dl.PID\n";
						sql += "\t) AS dh \n";
						// The inner join keeps only subcategories whose category passed the dlPid
						// filter.
						sql += "\t) dlInfo ON dlInfo.PID = dh.DaiLei \n";
						final String caiIDOrName = tfIDOrName.getText();
						if (!"".equals(caiIDOrName)) {
							// 转义单引号, 防止SQL注入
							String escaped = caiIDOrName.replace("'", "''");
							// The ID is matched as a prefix and the name anywhere in the text.
							sql += String.format("WHERE dh.CaiPingXiaoLeiID LIKE '%s%%' OR dh.CaiPingXiaoLeiName LIKE '%%%s%%'", escaped, escaped);
						}

						sql += "\tORDER BY dh.CaiPingXiaoLeiID ASC\n";
						dataTmp = executeSqlRetList(sql);
					}
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}

				return null;
			}

			@Override
			protected void done() {
				try {
					// done() runs on the Swing thread, so the shared fields and components are
					// replaced only there.
					memberTypeNames = memberTypeNamesTmp;
					//get data
					data = dataTmp;
					//generator table column name
					colNames.clear();
					colNames.add(getMessage("CaiPinDuiHuanFangAn.XiaoLeiID"));
					colNames.add(getMessage("CaiPinDuiHuanFangAn.caiPingXiaoLei"));
					// There are three headers per member type, in the same order as the query's
					// three columns per type.
					for (int idxMT = 0; idxMT < memberTypeNames.size(); idxMT++) {
						colNames.add(getMessage("CaiPinDuiHuanFangAn.cydh"));
						colNames.add(getMessage("CaiPinDuiHuanFangAn.sxjf"));
						colNames.add(getMessage("CaiPinDuiHuanFangAn.zddhs"));
					}

					tableModel = new TableModel();
					table = new CommonTable(tableModel) {
						@Override
						protected JTableHeader createDefaultTableHeader() {
							return new GroupableTableHeader(columnModel);
						}

						@Override
						public TableCellRenderer getCellRenderer(int row, int column) {
							TableCellRenderer superRenderer = super.getCellRenderer(row, column);
							//非第一列则返回标准TableCellRenderer
							if (column > 0) {
								return superRenderer;
							}

							//若是第一列则设置Background
							DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) superRenderer;
							renderer.setBackground(new Color(192, 192, 192));
							return renderer;
						}

						@Override
						public void changeSelection(int rowIndex, int columnIndex,
								boolean toggle, boolean extend) {
							super.changeSelection(rowIndex, columnIndex, toggle, extend);
							// Selecting a cell starts editing it straight away, so one click or
							// arrow key is enough to enter a value.
							editCellAt(rowIndex, columnIndex, null);
						}
					};
					table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
					TableColumnModel cm = table.getColumnModel();
					cm.getColumn(0).setPreferredWidth(75);
					cm.getColumn(1).setPreferredWidth(150);
					for (int i = 2; i < colNames.size(); i++) {
						cm.getColumn(i).setPreferredWidth(75);
					}

					table.setRowSelectionAllowed(false);
					table.setTableForwarOrder();

					GroupableTableHeader header = ((GroupableTableHeader) table.getTableHeader());
					for (int idxMT = 0; idxMT < memberTypeNames.size(); idxMT++) {
						Object[] v = memberTypeNames.get(idxMT);
						String mtName = (String) v[0];
						ColumnGroup g_name = new ColumnGroup(mtName);
						// Member type idxMT owns model columns 2+3*idxMT through 4+3*idxMT. For
						// example, idxMT = 1 gives columns 5, 6 and 7.
						g_name.add(cm.getColumn(2 + idxMT * 3));
						g_name.add(cm.getColumn(3 + idxMT * 3));
						g_name.add(cm.getColumn(4 + idxMT * 3));
						header.addColumnGroup(g_name);
					}

					// The header UI is set after the groups are added, so the grouped header is
					// drawn with them.
					table.getTableHeader().setUI(new GroupableTableHeaderUI());

					// The previous table and scroll pane are removed before the new one is added.
					tablePanel.removeAll();
					tablePanel.setLayout(new BorderLayout());
					tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);

					tablePanel.updateUI();
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
			}
		}.execute();
	}
}
