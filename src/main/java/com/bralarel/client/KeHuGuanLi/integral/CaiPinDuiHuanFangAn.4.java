package com.bralarel.client.KeHuGuanLi.integral;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.KeHuGuanLi.GroupHeaderTable.ColumnGroup;
import com.bralarel.client.KeHuGuanLi.GroupHeaderTable.GroupableTableHeader;
import com.bralarel.client.KeHuGuanLi.GroupHeaderTable.GroupableTableHeaderUI;
import com.bralarel.client.guiFramework.FunctionItemBase;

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

@SuppressWarnings("serial")
public class CaiPinDuiHuanFangAn extends FunctionItemBase {
	private CommonTable table;
	private TableModel tableModel;
	private JPanel tablePanel;
	private List<String> colNames = new Vector<String>();
	/*
	 * 行内容信息
	 * 列表意义
	 * 0 单位名称
	 * 1 菜品名称
	 * 2 会员类型_1（可以兑换/不可以兑换）
	 * 3 会员类型_1 积分
	 * 4 会员类型_1 最多兑换数
	 * 5 会员类型_2（可以兑换/不可以兑换）
	 * 6 会员类型_2 积分
	 * 7 会员类型_2 最多兑换数
	 * 。。。
	 * 
	 * */
	private List<Object[]> data = new Vector<Object[]>();
	private List<Object[]> memberTypeNames = new Vector<Object[]>();
	private void reflasTablePanelByDdw(Integer cpPid) {
		new SwingWorker<Void, Void>() {
			List<Object[]> dataTmp;
			List<Object[]> memberTypeNamesTmp;
			@Override
			protected Void doInBackground() throws Exception {
				String sql = "";
				sql = "SELECT Name,PID FROM Crm_member_type ORDER BY ID ASC";
				memberTypeNamesTmp = executeSqlRetList(sql);
				String sqlPre = "";
				String sqlCpStr = "", sqlCpStrA = ""
						, sqlPreStrA = ""
						, sqlCpStrB = ""
						, sqlXlStr = "", sqlXlStrA = ""
						, sqlXlStrB = ""
						, sqlDlStr = "";
				sql = "SELECT dhe.DanWeiMing \n";
				sql += "	,dhe.CaiPingName \n";
				for (Object[] v : memberTypeNamesTmp) {
					String mtName = (String)v[0];
					sql += String.format("	,CASE WHEN dhe._%s_CanYi = 1 THEN 'CY'  \n", mtName); 
					sql += String.format("	WHEN dhe._%s_CanYi = 2 THEN 'BCY'  \n", mtName); 
					sql += String.format("	ELSE cpInfo._%s_CanYi END AS '_%s_CanYi' \n", mtName, mtName);
					sql += String.format("	,CASE WHEN dhe._%s_Integral = 0  \n", mtName); 
					sql += String.format("	THEN cpInfo._%s_Integral  \n", mtName); 
					sql += String.format("	ELSE ISNULL(dhe._%s_Integral,cpInfo._%s_Integral)  \n", mtName,mtName); 
					sql += String.format("	END AS '_%s_Integral' \n", mtName);
					sql += String.format("	,CASE WHEN dhe._%s_MaxNumOfExc = 0  \n", mtName); 
					sql += String.format("	THEN cpInfo._%s_MaxNumOfExc  \n", mtName); 
					sql += String.format("	ELSE ISNULL(dhe._%s_MaxNumOfExc,cpInfo._%s_MaxNumOfExc)  \n", mtName,mtName); 
					sql += String.format("	END AS '_%s_MaxNumOfExc' \n", mtName);
					sqlPre += String.format("	,cpInfo._%s_CanYi AS 'Pre_%s_CanYi' \n", mtName, mtName);
					sqlPre += String.format("	,cpInfo._%s_Integral AS 'Pre_%s_Integral' \n", mtName, mtName);
					sqlPre += String.format("	,cpInfo._%s_MaxNumOfExc AS 'Pre_%s_MaxNumOfExc' \n", mtName, mtName);
					sqlCpStr += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN (CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)  \n", mtName);
					sqlCpStr += String.format("			ELSE NULL END) AS '_%s_CanYi' \n", mtName);
					sqlCpStr += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN em.Integral  \n", mtName);
					sqlCpStr += String.format("			ELSE NULL END) AS '_%s_Integral' \n", mtName);
					sqlCpStr += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN em.MaxNumOfExc  \n", mtName);
					sqlCpStr += String.format("			ELSE NULL END) AS '_%s_MaxNumOfExc' \n", mtName);
					
					sqlCpStrA += String.format("	,CASE WHEN dha._%s_CanYi = 1 THEN 'CY'  \n", mtName); 
					sqlCpStrA += String.format("	WHEN dha._%s_CanYi = 2 THEN 'BCY'  \n", mtName); 
					sqlCpStrA += String.format("	ELSE xlInfo._%s_CanYi END AS '_%s_CanYi' \n", mtName, mtName);
					sqlCpStrA += String.format("	,CASE WHEN dha._%s_Integral = 0  \n", mtName); 
					sqlCpStrA += String.format("	THEN xlInfo._%s_Integral  \n", mtName); 
					sqlCpStrA += String.format("	ELSE ISNULL(dha._%s_Integral,xlInfo._%s_Integral)  \n", mtName,mtName); 
					sqlCpStrA += String.format("	END AS '_%s_Integral' \n", mtName);
					sqlCpStrA += String.format("	,CASE WHEN dha._%s_MaxNumOfExc = 0  \n", mtName); 
					sqlCpStrA += String.format("	THEN xlInfo._%s_MaxNumOfExc  \n", mtName); 
					sqlCpStrA += String.format("	ELSE ISNULL(dha._%s_MaxNumOfExc,xlInfo._%s_MaxNumOfExc)  \n", mtName,mtName); 
					sqlCpStrA += String.format("	END AS '_%s_MaxNumOfExc' \n", mtName);
					sqlPreStrA += String.format("	,xlInfo._%s_CanYi AS 'Pre_%s_CanYi' \n", mtName, mtName);
					sqlPreStrA += String.format("	,xlInfo._%s_Integral AS 'Pre_%s_Integral' \n", mtName, mtName);
					sqlPreStrA += String.format("	,xlInfo._%s_MaxNumOfExc AS 'Pre_%s_MaxNumOfExc' \n", mtName, mtName);
					
					sqlCpStrB += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN (CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)  \n", mtName);
					sqlCpStrB += String.format("			ELSE NULL END) AS '_%s_CanYi' \n", mtName);
					sqlCpStrB += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN em.Integral  \n", mtName);
					sqlCpStrB += String.format("			ELSE NULL END) AS '_%s_Integral' \n", mtName);
					sqlCpStrB += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN em.MaxNumOfExc  \n", mtName);
					sqlCpStrB += String.format("			ELSE NULL END) AS '_%s_MaxNumOfExc' \n", mtName);

					sqlXlStr += String.format("	,CASE WHEN dhb._%s_CanYi = 1 THEN 'CY'  \n", mtName); 
					sqlXlStr += String.format("	WHEN dhb._%s_CanYi = 2 THEN 'BCY'  \n", mtName); 
					sqlXlStr += String.format("	ELSE dlInfo._%s_CanYi END AS '_%s_CanYi' \n", mtName, mtName);
					sqlXlStr += String.format("	,CASE WHEN dhb._%s_Integral = 0  \n", mtName); 
					sqlXlStr += String.format("	THEN dlInfo._%s_Integral  \n", mtName); 
					sqlXlStr += String.format("	ELSE ISNULL(dhb._%s_Integral,dlInfo._%s_Integral)  \n", mtName,mtName); 
					sqlXlStr += String.format("	END AS '_%s_Integral' \n", mtName);
					sqlXlStr += String.format("	,CASE WHEN dhb._%s_MaxNumOfExc = 0  \n", mtName); 
					sqlXlStr += String.format("	THEN dlInfo._%s_MaxNumOfExc  \n", mtName); 
					sqlXlStr += String.format("	ELSE ISNULL(dhb._%s_MaxNumOfExc,dlInfo._%s_MaxNumOfExc)  \n", mtName,mtName); 
					sqlXlStr += String.format("	END AS '_%s_MaxNumOfExc' \n", mtName);
					
					sqlXlStrA += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN (CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)  \n", mtName);
					sqlXlStrA += String.format("			ELSE NULL END) AS '_%s_CanYi' \n", mtName);
					sqlXlStrA += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN em.Integral  \n", mtName);
					sqlXlStrA += String.format("			ELSE NULL END) AS '_%s_Integral' \n", mtName);
					sqlXlStrA += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN em.MaxNumOfExc  \n", mtName);
					sqlXlStrA += String.format("			ELSE NULL END) AS '_%s_MaxNumOfExc' \n", mtName);
					
					sqlXlStrB += String.format("	,CASE WHEN dh._%s_CanYi = 1 THEN 'CY'  \n", mtName); 
					sqlXlStrB += String.format("	WHEN dh._%s_CanYi = 2 THEN 'BCY'  \n", mtName); 
					sqlXlStrB += String.format("	ELSE 'BCY' END AS '_%s_CanYi' \n", mtName);
					sqlXlStrB += String.format("	,dh._%s_Integral \n", mtName);
					sqlXlStrB += String.format("	,dh._%s_MaxNumOfExc \n", mtName);
					sqlDlStr += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN (CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)  \n", mtName);
					sqlDlStr += String.format("			ELSE NULL END) AS '_%s_CanYi' \n", mtName);
					sqlDlStr += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN em.Integral  \n", mtName);
					sqlDlStr += String.format("			ELSE NULL END) AS '_%s_Integral' \n", mtName);
					sqlDlStr += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN em.MaxNumOfExc  \n", mtName);
					sqlDlStr += String.format("			ELSE NULL END) AS '_%s_MaxNumOfExc' \n", mtName);
				}
				sql += "	,dhe.PID \n";
				sql += sqlPre;
				sql += "	FROM ( \n";
				sql += "SELECT cp.CaiPingID \n";//0.CaiPingID 
				sql += "	,cp.CaiPingName \n";//1.CaiPingName 
				sql += "	,ddw.DanWeiMing \n";
				sql += sqlCpStr;
				sql += "	,ddw.PID, ddw.CaiP \n";
				sql += "	FROM CPDanWeiJiaGe ddw \n";
				sql += "	LEFT JOIN RC_CaiPinExchangeMode em ON em.CaiPDanWei = ddw.PID \n";
				sql += "	LEFT JOIN Crm_member_type mt ON mt.PID = em.MemberType \n";
				sql += "	LEFT JOIN CaiPing cp ON cp.PID = ddw.CaiP \n";
				sql += String.format("            WHERE cp.PID = %s \n",cpPid);
				sql += "	GROUP BY cp.CaiPingID, cp.CaiPingName, ddw.DanWeiMing, ddw.PID, ddw.CaiP \n";
				sql += "	 \n";
				sql += "    ) AS dhe  \n";
				
				sql += "	INNER JOIN ( 	 \n";
				sql += "SELECT dha.CaiPingID \n";//0.CaiPingID 
				sql += "	,dha.CaiPingName \n";//1.CaiPingName 
				sql += sqlCpStrA;
				sql += "	,dha.PID \n";
				sql += sqlPreStrA;
				sql += "	FROM ( \n";
				sql += "SELECT cp.CaiPingID \n";//0.CaiPingID 
				sql += "	,cp.CaiPingName \n";//1.CaiPingName 
				sql += "	,cp.PingYing \n";//2.PingYing
				sql += sqlCpStrB;
				sql += "	,cp.PID, cp.XiaoLei \n";
				sql += "	FROM CaiPing cp \n";
				sql += "	LEFT JOIN RC_CaiPinExchangeMode em ON em.CaiP = cp.PID \n";
				sql += "	LEFT JOIN Crm_member_type mt ON mt.PID = em.MemberType \n";
				sql += "	INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei \n";
				sql += String.format("            WHERE cp.PID = %s \n",cpPid);
				sql += "	GROUP BY cp.CaiPingID, cp.CaiPingName, cp.PingYing, cp.PID, cp.XiaoLei \n";
				sql += "	) AS dha  \n";
				
				sql += "	INNER JOIN (  \n";
				sql += "SELECT dhb.CaiPingXiaoLeiID \n";//0.CaiPingXiaoLeiID 
				sql += "	,dhb.CaiPingXiaoLeiName \n";//1.CaiPingXiaoLeiName 
				sql += sqlXlStr;
				sql += "	,dhb.PID \n";
				sql += "	FROM ( \n";
				sql += "SELECT xl.CaiPingXiaoLeiID \n";//0.CaiPingXiaoLeiID 
				sql += "	,xl.CaiPingXiaoLeiName \n";//1.CaiPingXiaoLeiName 
				sql += sqlXlStrA;
				sql += "	,xl.PID, xl.DaiLei \n";
				sql += "	FROM CaiPingXiaoLei xl \n";
				sql += "	LEFT JOIN RC_CaiPinExchangeMode em ON em.XiaoLei = xl.PID \n";
				sql += "	LEFT JOIN Crm_member_type mt ON mt.PID = em.MemberType \n";
				sql += "	INNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei \n";
				sql += "	INNER JOIN CaiPing cp ON cp.XiaoLei = xl.PID \n";
				sql += String.format("            WHERE cp.PID = %s \n",cpPid);
				sql += "	GROUP BY xl.CaiPingXiaoLeiID, xl.CaiPingXiaoLeiName, xl.PID, xl.DaiLei \n";
				sql += "	) AS dhb  \n";
				
				sql += "	INNER JOIN (  \n";
				sql += "SELECT dh.CaiPingDaiLeiID \n";//0.CaiPingDaiLeiID 
				sql += "	,dh.CaiPingDaiLeiName \n";//1.CaiPingDaiLeiName 
				sql += sqlXlStrB;
				sql += "	,dh.PID \n";
				sql += "	FROM ( \n";
				sql += "SELECT dl.CaiPingDaiLeiID \n";//0.CaiPingDaiLeiID 
				sql += "	,dl.CaiPingDaiLeiName \n";//1.CaiPingDaiLeiName 
				sql += sqlDlStr;
				sql += "	,dl.PID \n";
				sql += "	FROM CaiPingDaiLei dl \n";
				sql += "	LEFT JOIN RC_CaiPinExchangeMode em ON em.DaLei = dl.PID \n";
				sql += "	LEFT JOIN Crm_member_type mt ON mt.PID = em.MemberType \n";
				sql += "	INNER JOIN CaiPingXiaoLei xl ON xl.DaiLei = dl.PID \n";
				sql += "	INNER JOIN CaiPing cp ON cp.XiaoLei = xl.PID \n";
				sql += String.format("            WHERE cp.PID = %s \n",cpPid);
				sql += "	GROUP BY dl.CaiPingDaiLeiID, dl.CaiPingDaiLeiName, dl.PID \n";
				sql += "	) AS dh  \n";
				sql += "	) dlInfo ON dlInfo.PID = dhb.DaiLei  \n";
				sql += "	) xlInfo ON xlInfo.PID = dha.XiaoLei  \n";
				sql += "	) cpInfo ON cpInfo.PID = dhe.CaiP \n";
				sql += "	ORDER BY dhe.PID ASC \n";
				dataTmp = executeSqlRetList(sql);
				return null;
			}
			protected void done() {
				memberTypeNames = memberTypeNamesTmp;
				data = dataTmp;
				colNames.clear();
				colNames.add(getMessage("CaiPinDuiHuanFangAn.danWei"));
				colNames.add(getMessage("CaiPinDuiHuanFangAn.caiPing"));
				for (int idxMT = 0; idxMT < memberTypeNames.size(); idxMT++) {
					colNames.add(getMessage("CaiPinDuiHuanFangAn.cydh"));
					colNames.add(getMessage("CaiPinDuiHuanFangAn.sxjf"));
					colNames.add(getMessage("CaiPinDuiHuanFangAn.zddhs"));
				}
				tableModel = new TableModel();				
				table = new CommonTable(tableModel) {
					protected JTableHeader createDefaultTableHeader() {
						return new GroupableTableHeader(columnModel);
					}
					public TableCellRenderer getCellRenderer(int row, int column) {
				    	TableCellRenderer superRenderer = super.getCellRenderer(row,column);
				    	if (column > 0) return superRenderer;
				    	DefaultTableCellRenderer renderer = (DefaultTableCellRenderer)superRenderer;
				    	renderer.setBackground(new Color(192,192,192));
				    	return renderer;
				    }
					public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
				        super.changeSelection(rowIndex, columnIndex, toggle, extend);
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
				
				GroupableTableHeader header = (GroupableTableHeader)table.getTableHeader();
				for (int idxMT = 0; idxMT < memberTypeNames.size(); idxMT++) {
					Object[] v = memberTypeNames.get(idxMT);
					String mtName = (String)v[0];
					ColumnGroup g_name = new ColumnGroup(mtName);
					g_name.add(cm.getColumn(2 + idxMT * 3));
					g_name.add(cm.getColumn(3 + idxMT * 3));
					g_name.add(cm.getColumn(4 + idxMT * 3));
					header.addColumnGroup(g_name);
				}
				table.getTableHeader().setUI(new GroupableTableHeaderUI());
				
				tablePanel.removeAll();
				tablePanel.setLayout(new BorderLayout());
				tablePanel.add(new JScrollPane(table),BorderLayout.CENTER);
				tablePanel.updateUI();
			}
		}.execute();
	}
	
}
