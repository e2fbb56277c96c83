package com.bralarel.client.KeHuGuanLi.integral;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.KeHuGuanLi.GroupHeaderTable.ColumnGroup;
import com.bralarel.client.KeHuGuanLi.GroupHeaderTable.GroupableTableHeader;
import com.bralarel.client.KeHuGuanLi.GroupHeaderTable.GroupableTableHeaderUI;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.util.TextFieldEx;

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

/**
 * 菜品积分兑换模式
 */
public class CaiPinDuiHuanFangAn extends FunctionItemBase {

	/**
	 * 菜品查找输入框
	 */
	private TextFieldEx tfIDOrName;
	/**
	 * 表格
	 */
	private CommonTable table;
	/**
	 * 表格的JModel
	 */
	private TableModel tableModel;
	/**
	 * 表格所在的面板
	 */
	private JPanel tablePanel;

	/**
	 * 列名字
	 */
	private List<String> colNames = new Vector<String>();
	/**
	 * 编辑数据,每行为(ID,Name,*[CanYi,Integral,MaxNumOfExc]*,...)
	 */
	private List<Object[]> data = new Vector<Object[]>();
	/**
	 * 卡类型(Name,PID)
	 */
	private List<Object[]> memberTypeNames = new Vector<Object[]>();

	/**
	 * Doubles every closing bracket so a member type name stays inside a [..] quoted identifier. A
	 * null name passes through as null.
	 */
	private static String sqlIdentifierPart(String s) {
		return s == null ? null : s.replace("]", "]]");
	}

	/**
	 * Doubles every single quote so a member type name stays inside a '..' string literal. A null
	 * name passes through as null.
	 */
	private static String sqlLiteral(String s) {
		return s == null ? null : s.replace("'", "''");
	}

	/**
	 * 重新更新界面
	 *
	 * @param xlPid
	 *            小类的pid
	 */
	private void reflasTablePanelByCP(Integer xlPid) {
		// Both queries run in doInBackground, off the event thread. The results reach the fields
		// and the table only in done(), which runs on the event thread.
		new SwingWorker<Void, Void>() {
			// 供线程修改以传递数据或状态
			List<Object[]> dataTmp;
			List<Object[]> memberTypeNamesTmp;

			@SuppressWarnings("unchecked")
			@Override
			protected Void doInBackground() throws Exception {

				String sql = "";
				sql = "SELECT Name,PID FROM Crm_member_type ORDER BY ID ASC";
				// The member type order (ORDER BY ID) fixes the column order. Every loop below and
				// the header groups in done() rely on this same order.
				memberTypeNamesTmp = CaiPinDuiHuanFangAn.this.executeSqlRetList(sql);

				sql = "";
				String sqlPre = "";
				sql += "SELECT dha.CaiPingID\n";
				sql += "	,dha.CaiPingName\n";
				// Dish-level value per member type. CanYi code 1 becomes 'CY', 2 becomes 'BCY',
				// and anything else takes the small category's value. Integral or MaxNumOfExc of 0
				// or NULL also falls back to the small category.
				for (Object[] v : memberTypeNamesTmp) {
					String mtName = sqlIdentifierPart((String) v[0]);
					sql += String.format("	,CASE WHEN dha.[_%s_CanYi] = 1 THEN 'CY' \n", mtName);
					sql += String.format("	WHEN dha.[_%s_CanYi] = 2 THEN 'BCY' \n", mtName);
					sql += String.format("	ELSE xlInfo.[_%s_CanYi] END AS [_%s_CanYi]\n", mtName, mtName);
					sql += String.format("	,CASE WHEN dha.[_%s_Integral] = 0 \n", mtName);
					sql += String.format("	THEN xlInfo.[_%s_Integral] \n", mtName);
					sql += String.format("	ELSE ISNULL(dha.[_%s_Integral],xlInfo.[_%s_Integral]) \n", mtName, mtName);
					sql += String.format("	END AS [_%s_Integral]\n", mtName);
					sql += String.format("	,CASE WHEN dha.[_%s_MaxNumOfExc] = 0 \n", mtName);
					sql += String.format("	THEN xlInfo.[_%s_MaxNumOfExc] \n", mtName);
					sql += String.format("	ELSE ISNULL(dha.[_%s_MaxNumOfExc],xlInfo.[_%s_MaxNumOfExc]) \n", mtName, mtName);
					sql += String.format("	END AS [_%s_MaxNumOfExc]\n", mtName);
					// The Pre_ columns carry the inherited small category values and come after
					// PID. With two member types, a row is ID, Name, six edit columns (2..7), PID
					// at 8, then six Pre_ columns (9..14).
					sqlPre += String.format("	,xlInfo.[_%s_CanYi] AS [Pre_%s_CanYi]\n", mtName, mtName);
					sqlPre += String.format("	,xlInfo.[_%s_Integral] AS [Pre_%s_Integral]\n", mtName, mtName);
					sqlPre += String.format("	,xlInfo.[_%s_MaxNumOfExc] AS [Pre_%s_MaxNumOfExc]\n", mtName, mtName);

				}
				sql += "	,dha.PID\n";
				sql += sqlPre;
				sql += "	FROM (\n";
				sql += "SELECT cp.CaiPingID\n";
				sql += "	,cp.CaiPingName\n";
				sql += "	,cp.PingYing\n";
				for (Object[] v : memberTypeNamesTmp) {
					String mtName = (String) v[0];
					String mtLit = sqlLiteral(mtName);
					String mtId = sqlIdentifierPart(mtName);
					// Pivots one member type into its own column. CY counts 1, BCY counts 2 and
					// anything else 0. Rows of other types give NULL, so a type with no row sums
					// to NULL and inherits. More than one row for the same dish and type would be
					// added together.
					sql += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN (CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END) \n",
							mtLit);
					sql += String.format("			ELSE NULL END) AS [_%s_CanYi]\n", mtId);
					sql += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN em.Integral \n", mtLit);
					sql += String.format("			ELSE NULL END) AS [_%s_Integral]\n", mtId);
					sql += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN em.MaxNumOfExc \n", mtLit);
					sql += String.format("			ELSE NULL END) AS [_%s_MaxNumOfExc]\n", mtId);
				}
				sql += "	,cp.PID, cp.XiaoLei\n";
				sql += "	FROM CaiPing cp\n";
				sql += "	LEFT JOIN RC_CaiPinExchangeMode em ON em.CaiP = cp.PID\n";
				sql += "	LEFT JOIN Crm_member_type mt ON mt.PID = em.MemberType\n";
				sql += "	LEFT JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei\n";
				// A null xlPid is formatted as the text null, which matches no row.
				sql += String.format("            WHERE xl.PID = %d\n", xlPid);
				sql += "	GROUP BY cp.CaiPingID, cp.CaiPingName, cp.PingYing, cp.PID, cp.XiaoLei\n";
				sql += "	) AS dha \n";
				sql += "	INNER JOIN ( \n";
				sql += "SELECT dhb.CaiPingXiaoLeiID\n";
				sql += "	,dhb.CaiPingXiaoLeiName\n";
				for (Object[] v : memberTypeNamesTmp) {
					String mtName = sqlIdentifierPart((String) v[0]);
					sql += String.format("	,CASE WHEN dhb.[_%s_CanYi] = 1 THEN 'CY' \n", mtName);
					sql += String.format("	WHEN dhb.[_%s_CanYi] = 2 THEN 'BCY' \n", mtName);
					sql += String.format("	ELSE dlInfo.[_%s_CanYi] END AS [_%s_CanYi]\n", mtName, mtName);
					sql += String.format("	,CASE WHEN dhb.[_%s_Integral] = 0 \n", mtName);
					sql += String.format("	THEN dlInfo.[_%s_Integral] \n", mtName);
					sql += String.format("	ELSE ISNULL(dhb.[_%s_Integral],dlInfo.[_%s_Integral]) \n", mtName, mtName);
					sql += String.format("	END AS [_%s_Integral]\n", mtName);
					sql += String.format("	,CASE WHEN dhb.[_%s_MaxNumOfExc] = 0 \n", mtName);
					sql += String.format("	THEN dlInfo.[_%s_MaxNumOfExc] \n", mtName);
					sql += String.format("	ELSE ISNULL(dhb.[_%s_MaxNumOfExc],dlInfo.[_%s_MaxNumOfExc]) \n", mtName, mtName);
					sql += String.format("	END AS [_%s_MaxNumOfExc]\n", mtName);
				}
				sql += "	,dhb.PID\n";
				sql += "	FROM (\n";
				sql += "SELECT xl.CaiPingXiaoLeiID\n";
				sql += "	,xl.CaiPingXiaoLeiName\n";
				for (Object[] v : memberTypeNamesTmp) {
					String mtName = (String) v[0];
					String mtLit = sqlLiteral(mtName);
					String mtId = sqlIdentifierPart(mtName);
					sql += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN (CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END) \n",
							mtLit);
					sql += String.format("			ELSE NULL END) AS [_%s_CanYi]\n", mtId);
					sql += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN em.Integral \n", mtLit);
					sql += String.format("			ELSE NULL END) AS [_%s_Integral]\n", mtId);
					sql += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN em.MaxNumOfExc \n", mtLit);
					sql += String.format("			ELSE NULL END) AS [_%s_MaxNumOfExc]\n", mtId);
				}
				sql += "	,xl.PID, xl.DaiLei\n";
				sql += "	FROM CaiPingXiaoLei xl\n";
				sql += "	LEFT JOIN RC_CaiPinExchangeMode em ON em.XiaoLei = xl.PID\n";
				sql += "	LEFT JOIN Crm_member_type mt ON mt.PID = em.MemberType\n";
				sql += "	LEFT JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei\n";
				sql += String.format("            WHERE xl.PID = %d\n", xlPid);
				sql += "	GROUP BY xl.CaiPingXiaoLeiID, xl.CaiPingXiaoLeiName, xl.PID, xl.DaiLei\n";
				sql += "	) AS dhb \n";
				sql += "	INNER JOIN ( \n";
				sql += "SELECT dh.CaiPingDaiLeiID\n";
				sql += "	,dh.CaiPingDaiLeiName\n";
				for (Object[] v : memberTypeNamesTmp) {
					String mtName = sqlIdentifierPart((String) v[0]);
					sql += String.format("	,CASE WHEN dh.[_%s_CanYi] = 1 THEN 'CY' \n", mtName);
					sql += String.format("	WHEN dh.[_%s_CanYi] = 2 THEN 'BCY' \n", mtName);
					// Top of the inheritance chain. A big category without code 1 or 2 counts as
					// 'BCY'. Its Integral and MaxNumOfExc pass through as they are and may be
					// NULL.
					sql += String.format("	ELSE 'BCY' END AS [_%s_CanYi]\n", mtName);
					sql += String.format("	,dh.[_%s_Integral]\n", mtName);
					sql += String.format("	,dh.[_%s_MaxNumOfExc]\n", mtName);
				}
				sql += "	,dh.PID\n";
				sql += "	FROM (\n";
				sql += "SELECT dl.CaiPingDaiLeiID\n";
				sql += "	,dl.CaiPingDaiLeiName\n";
				for (Object[] v : memberTypeNamesTmp) {
					String mtName = (String) v[0];
					String mtLit = sqlLiteral(mtName);
					String mtId = sqlIdentifierPart(mtName);
					sql += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN (CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END) \n",
							mtLit);
					sql += String.format("			ELSE NULL END) AS [_%s_CanYi]\n", mtId);
					sql += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN em.Integral \n", mtLit);
					sql += String.format("			ELSE NULL END) AS [_%s_Integral]\n", mtId);
					sql += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN em.MaxNumOfExc \n", mtLit);
					sql += String.format("			ELSE NULL END) AS [_%s_MaxNumOfExc]\n", mtId);
				}
				sql += "	,dl.PID\n";
				sql += "	FROM CaiPingDaiLei dl\n";
				sql += "	LEFT JOIN RC_CaiPinExchangeMode em ON em.DaLei = dl.PID\n";
				sql += "	LEFT JOIN Crm_member_type mt ON mt.PID = em.MemberType\n";
				// This join only serves the filter on xlPid. The big category itself comes from
				// dl.
				sql += "	LEFT JOIN CaiPingXiaoLei xl ON xl.DaiLei = dl.PID\n";
				sql += String.format("            WHERE xl.PID = %d\n", xlPid);
				sql += "	GROUP BY dl.CaiPingDaiLeiID, dl.CaiPingDaiLeiName, dl.PID\n";
				sql += "	) AS dh \n";
				sql += "	) dlInfo ON dlInfo.PID = dhb.DaiLei \n";
				sql += "	) xlInfo ON xlInfo.PID = dha.XiaoLei \n";

				String caiIDOrName = CaiPinDuiHuanFangAn.this.tfIDOrName.getText();
				// An empty search box leaves the list unfiltered. ID matches by prefix, while name
				// and pinyin match anywhere. The filter applies after all joins. Any % or _ typed
				// by the user still acts as a LIKE wildcard.
				if (!"".equals(caiIDOrName)) {
					// 转义单引号,防止SQL注入
					String escaped = caiIDOrName == null ? null : caiIDOrName.replace("'", "''");
					sql += String.format("WHERE dha.CaiPingID LIKE '%s%%' OR dha.CaiPingName LIKE '%%%s%%'",
							escaped, escaped);
					sql += String.format("	OR dha.PingYing LIKE '%%%s%%'", escaped);
				}

				sql += "	ORDER BY dha.CaiPingID ASC\n";
				dataTmp = executeSqlRetList(sql);

				return null;
			}

			@Override
			protected void done() {

				memberTypeNames = memberTypeNamesTmp;
				data = dataTmp;

				// 创建table
				// 1.1 设置列名
				colNames.clear();
				colNames.add(getMessage("CaiPinDuiHuanFangAn.caiPingID"));//菜品ID
				colNames.add(getMessage("CaiPinDuiHuanFangAn.caiPing"));//菜品
				// Adds three headers per member type, in the same order as the SQL triples.
				for (int idxMT = 0; idxMT < memberTypeNames.size(); idxMT++) {
					colNames.add(getMessage("CaiPinDuiHuanFangAn.cydh"));//CY兑换
					colNames.add(getMessage("CaiPinDuiHuanFangAn.sxjf"));//所需积分
					colNames.add(getMessage("CaiPinDuiHuanFangAn.zddhs"));//最大兑换数
				}

				// table model
				tableModel = new TableModel();
				// 创建table
				table = new CommonTable(tableModel) {
					@Override
					protected JTableHeader createDefaultTableHeader() {
						return new GroupableTableHeader(columnModel);
					}

					@Override
					public TableCellRenderer getCellRenderer(int row, int column) {
						TableCellRenderer superRenderer = super.getCellRenderer(row, column);
						if (column > 0)
							return superRenderer;

						DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) superRenderer;
						// Shades only the ID column.
						renderer.setBackground(new Color(0xC0, 0xC0, 0xC0));

						return renderer;
					}

					@Override
					public void changeSelection(int rowIndex, int columnIndex,
												boolean toggle, boolean extend) {
						super.changeSelection(rowIndex, columnIndex, toggle, extend);
						// Selecting a cell starts editing it at once, so a click or an arrow key
						// goes straight into edit.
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
				// 设置不可选中
				table.setRowSelectionAllowed(false);
				table.setTableForwarOrder();

				// 自动分组
				GroupableTableHeader header = (GroupableTableHeader) table.getTableHeader();
				// 每个卡类型
				for (int idxMT = 0; idxMT < memberTypeNames.size(); idxMT++) {
					Object[] v = memberTypeNames.get(idxMT);
					String mtName = (String) v[0];
					ColumnGroup g_name = new ColumnGroup(mtName);
					// Member type idxMT owns columns 2+idxMT*3 to 4+idxMT*3. For example, idxMT 1
					// owns columns 5, 6 and 7.
					g_name.add(cm.getColumn(2 + idxMT * 3));
					g_name.add(cm.getColumn(3 + idxMT * 3));
					g_name.add(cm.getColumn(4 + idxMT * 3));
					header.addColumnGroup(g_name);
				}
				// The grouping UI is set after all groups have been added to the header.
				table.getTableHeader().setUI(new GroupableTableHeaderUI());

				// 添加到tablepanel
				tablePanel.removeAll();
				tablePanel.setLayout(new BorderLayout());
				tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);
				tablePanel.updateUI();

			}
		}.execute();
	}

}
