/*
 * Provides a Swing screen for editing each dish's price per member type. A category tree on the
 * left filters a table whose rows are dish/unit pairs, with one extra price column for each row of
 * Crm_member_type. reflash loads the tree in a SwingWorker, and building the tree triggers
 * reflashTablePanel, which runs a pivot query and then replaces the shared colNames, data and
 * memberTypeNames lists on the event thread. Cell edits write straight into the data rows and lock
 * the tree, search box and refresh until Save or Cancel. Save and Clear rewrite the
 * MN_CaiPinAndMember rows for the dishes currently listed, then reload the table.
 */
package com.bralarel.client.CaiPinGuanLi;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.util.ActionForExport;
import com.bralarel.client.util.TextFieldEx;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 会员价格设置
 */
@SuppressWarnings("serial")
public class MemberPriceSetting extends FunctionItemBase {

	private JButton btnForExport;
	//菜品大类TabPanel
	private JPanel treePanel;
	//查询条件输入框
	private TextFieldEx tfIDOrName;
	//选择的菜品大类/小类
	private JTree tree;
	//表格
	private CommonTable table;
	//表格模型：菜品编码，名称，单位，基本售价，以及各会员类型价格
	private TableModel tableModel;
	//表格面板
	private JPanel tablePanel;

	@Override
	public String getQXKey() {
		return "caiPingGianLi";
	}

	public void init() {
		//左侧菜品大类选择
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createTreePanel(),BorderLayout.WEST);
		panel.add(createTablePanel(),BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createBtnPanel(),BorderLayout.NORTH);
		contentPanel.add(panel,BorderLayout.CENTER);
	}

	@Override
	public void reflash() {
		// Only the tree is reloaded here; its worker's done step ends by calling
		// reflashTablePanel, so the table follows once the new tree exists.
		reflashTreePanel();
	}

	//创建工具条
	private JPanel createBtnPanel() {
		// Save and Cancel start disabled; TableModel.setValueAt enables them through
		// setBtnStatus(true) after the first cell edit.
		btnSave = new JButton(new SaveAction());
		btnSave.setIcon(createImageIcon("16-16/email.png"));
		btnSave.setEnabled(false);
		btnCancel = new JButton(new CancelAction());
		btnCancel.setIcon(createImageIcon("16-16/cancel.png"));
		btnCancel.setEnabled(false);
		btnReflash = new JButton(new ReflashAction());
		btnReflash.setIcon(createImageIcon("16-16/refresh.png"));
		btnClean = new JButton(new ClearAction());
		btnClean.setIcon(createImageIcon("16-16/delete2.png"));
		btnForExport = createBtn((new ActionForExport(owner, tableModel, getTitle())), 117);
		btnForExport.setIcon(createImageIcon("16-16/email.png"));
		btnForExport.setText(getMessage("Export"));
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0,0,1,1,0.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,
				new Insets(0,3,0,0),0,0));
		JPanel panelForSearch = new JPanel();
		panelForSearch.setLayout(new BoxLayout(panelForSearch, BoxLayout.LINE_AXIS));
		JLabel l = new JLabel(getMessage("QuickSeek"));
		l.setForeground(Color.blue);
		pb.add(l);
		tfIDOrName = new TextFieldEx();
		// Every insert, removal or attribute change in the search box starts a fresh table query,
		// so each typed character triggers its own SwingWorker.
		tfIDOrName.getDocument().addDocumentListener(new DocumentListener() {
			
			@Override
			public void removeUpdate(DocumentEvent arg0) {
				reflashTablePanel();
			}
			
			@Override
			public void insertUpdate(DocumentEvent arg0) {
				reflashTablePanel();
			}
			
			@Override
			public void changedUpdate(DocumentEvent arg0) {
				reflashTablePanel();
			}
		});
		fixSize(tfIDOrName, new Dimension(150,0));
		pb.add(tfIDOrName);
		pb.doLayout(panelForSearch);
		pb.setGridBagConstraints(new GridBagConstraints(0,0,1,1,0.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,
				new Insets(5,0,5,3),0,0));
		pb.add(btnSave);
		pb.add(btnCancel);
		pb.add(btnClean);
		pb.add(btnReflash);
		pb.add(btnForExport);
		pb.add(panelForSearch);
		pb.addHorizontalGlue();
		//整体布局
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;
	}
	
	//创建大类选择面板
	private JPanel createTreePanel() {
		treePanel = new JPanel();
		fixSize(treePanel, new Dimension(150,0));
		return treePanel;
	}
	
	//创建表格面板
	private JPanel createTablePanel() {
		tablePanel = new JPanel(new BorderLayout());
		return tablePanel;
	}
	
	//刷新大类选择面板
	private void reflashTreePanel() {
		(new SwingWorker<Void, Void>() {
			
			List<Object[]> typeInfo;
			
			@Override
			protected Void doInBackground() throws Exception {
				String sql = "";
				//dlPid:菜品大类PID；dlId:菜品大类编码；dlName:菜品大类名称
				//xlPID:菜品小类PID；xlID:菜品小类编码；xlName:菜品小类名称
				sql += "SELECT dl.PID AS dlPid,\n";
				sql += "\t\tdl.CaiPingDaiLeiID AS dlID,\n";
				sql += "\t\tdl.CaiPingDaiLeiName AS dlName,\n";
				sql += "\t\txl.PID AS xlPID,\n";
				sql += "\t\txl.CaiPingXiaoLeiID AS xlID,\n";
				sql += "\t\txl.CaiPingXiaoLeiName AS xlName\n";
				sql += "FROM CaiPingXiaoLei xl\n";
				sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
				sql += "ORDER BY dl.CaiPingDaiLeiID ASC ,xl.CaiPingXiaoLeiID ASC\n";
				typeInfo = executeSqlRetList(sql);
				return null;
			}
			
			@Override
			protected void done() {
				// On a reported failure the old tree and its listeners stay in place, because
				// nothing below runs.
				if (showWorkerFailure(this)) {
					return;
				}
				//构造树的根节点
				DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(getMessage("MemberPriceSetting.cplb"));
				//先插入菜品大类节点，根据dlPid来判断是否已经存在
				Map<Integer, FoodSuperTypeNode> superTypesNodes = new HashMap<Integer, FoodSuperTypeNode>();
				// Rows arrive sorted by category code and then subcategory code. The map keyed by
				// dlPid makes sure each category node is created once, the first time it is seen,
				// and later rows add their subcategories under it. For example, rows
				// (1,A,Hot,10,...), (1,A,Hot,11,...) give one node for category 1 with two
				// children. A category with no subcategory never appears, because the query uses
				// an INNER JOIN.
				for(Object[] v: typeInfo) {
					Integer dlPid = (Integer) v[0];
					String dlId = (String) v[1];
					String dlName = (String) v[2];
					Integer xlPid = (Integer) v[3];
					String xlId = (String) v[4];
					String xlName = (String) v[5];
					FoodSuperTypeNode superTypeNode = superTypesNodes.get(dlPid);
					//如果不存在，则自动生成一个节点，并且把当前创建的节点放入map里
					if(superTypeNode == null) {
						superTypeNode = new FoodSuperTypeNode(dlPid, dlId, dlName);
						rootNode.add(superTypeNode);
						superTypesNodes.put(dlPid, superTypeNode);
					}
					//再插入菜品小类节点
					superTypeNode.add(new FoodtypeNode(xlPid, xlId, xlName));
				}
				// A new JTree replaces the old one on every reload, so the previous selection is
				// lost and the listeners below must be attached again each time.
				tree = new JTree(rootNode);
				treePanel.removeAll();
				treePanel.setLayout(new BorderLayout());
				treePanel.add(new JScrollPane(tree),BorderLayout.CENTER);
				treePanel.updateUI();
				//右键单击，选择节点
				tree.addMouseListener(new MouseAdapter() {
					
					@Override
					public void mouseReleased(MouseEvent e) {
						//如果是右键
						if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
							TreePath path = tree.getPathForLocation(e.getX(), e.getY());
							//如果该节点为空，则默认选择第一个节点
							if(path == null) {
								tree.setSelectionInterval(0, 0);
							}else {
								tree.setSelectionPath(path);
							}
						}
					}
				});
				//节点选中，查询条件复原
				tree.addTreeSelectionListener(new TreeSelectionListener() {
					
					@Override
					public void valueChanged(TreeSelectionEvent e) {
						// Clearing the search text already fires the document listener, which
						// reloads the table. reflashTablePanel is called directly only when the
						// text is already empty, so one selection change causes exactly one
						// reload.
						if(!tfIDOrName.getText().equals("")) {
							tfIDOrName.setText("");
						}else {
							reflashTablePanel();
						}
					}
				});
				//刷新表格
				reflashTablePanel();
			}
		}).execute();
	}
	
	//刷新表格面板
	private void reflashTablePanel() {
		(new SwingWorker<Void, Void>() {
			//表格数据
			List<Object[]> dataTmp;
			//会员类型名称
			List<Object[]> memberTypeNamesTmp;

			@Override
			protected Void doInBackground() throws Exception {
				//先取出所有的会员类型:
				//注意：Name:类型名称；PID:该会员类型的PID
				String sql = "SELECT Name,PID FROM Crm_member_type ORDER BY ID ASC";
				memberTypeNamesTmp = executeSqlRetList(sql);
				//对应表格中“菜品编码、菜品名称、单位、基本售价以及会员类型名称”
				//注意：CaiPingID：菜品编码、CaiPingName：菜品名称、DanWeiMing：单位、
				//JiaGe：基本售价、Name:类型名称、Price：每个会员类型名称下面的价格
				sql = "SELECT \tcp.CaiPingID, \n";
				sql += "\tcp.CaiPingName, \n";
				sql += "\tcp.DanWeiMing, \n";
				sql += "\tcp.JiaGe \n";
				// Each member type adds one pivoted column. The GROUP BY below collapses the LEFT
				// JOIN rows of a dish/unit into one row, and MAX(CASE ...) picks that type's price
				// or NULL. With types Gold and Silver, a dish that has only a Gold price of 18.50
				// yields Gold=18.50, Silver=NULL.
				for(Object[] v: memberTypeNamesTmp) {
					String mtName = escapeSql((String)v[0]);
					sql += String.format("\t,MAX(CASE WHEN mt.[Name] = '%s' THEN mp.Price \n", mtName);
					sql += String.format("\t\t\tELSE NULL END) AS '_%s'\n", mtName);
				}
				// PID is selected after the member columns, so it lands at index 4+n for n member
				// types. The table never shows it, because getColumnCount counts only colNames.
				sql += ",cp.PID\n"; 
				sql += "FROM ( \n"; 
				// The UNION ALL lists a dish once with its default unit (MoRenDanWei, JiaGe) and
				// once more for every extra unit row in CPDanWeiJiaGe. The same CaiPingID can
				// therefore appear on several rows, each with a different unit.
				sql += "      SELECT cp.CaiPingID, cp.CaiPingName, cpdwjg.DanWeiMing, cpdwjg.JiaGe, cp.PingYing, cp.PID, cp.XiaoLei\n "; 
				sql += "      FROM CaiPing cp\n "; 
				sql += "      INNER JOIN  CPDanWeiJiaGe cpdwjg ON cpdwjg.CaiP = cp.PID\n "; 
				sql += " UNION ALL\n "; 
				sql += "      SELECT  cp.CaiPingID, cp.CaiPingName, cp.MoRenDanWei, cp.JiaGe, cp.PingYing, cp.PID, cp.XiaoLei\n "; 
				sql += "      FROM CaiPing cp\n "; 
				sql += " ) AS cp\n "; 
				sql += "INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei\n";
				sql += "INNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei\n";
				// Matching on Unit as well as dish keeps the price of one unit from showing on the
				// row of another unit of the same dish.
				sql += "LEFT JOIN MN_CaiPinAndMember mp ON mp.Cai = cp.PID AND mp.Unit = cp.DanWeiMing\n";
				sql += "LEFT JOIN Crm_member_type mt ON mt.PID = mp.MemberType\n";
				//如果查询条件不为空
				String caiIDOrName = tfIDOrName.getText();
				// A non-empty search overrides the tree selection. The code must start with the
				// text (prefix LIKE), while PingYing only has to contain it. Single quotes are
				// doubled so that text like a'b stays inside the literal.
				if(!"".equals(caiIDOrName)) {
					//转义单引号
					String escaped = caiIDOrName.replace("'", "''");
					sql += String.format("WHERE cp.CaiPingID LIKE '%s%%' OR cp.PingYing LIKE '%%%s%%'", 
							escaped, escaped);
				}else {
					// When the selection is the root or nothing at all, neither branch matches, no
					// WHERE is added, and every dish is listed.
					Object node = tree.getLastSelectedPathComponent();
					//如果该节点为大类
					if(node instanceof FoodSuperTypeNode) {
						FoodSuperTypeNode stNode = (FoodSuperTypeNode) node;
						sql += String.format("WHERE dl.PID = %d", stNode.pid);
						//若该节点为小类
					}else if(node instanceof FoodtypeNode) {
						FoodtypeNode tNode = (FoodtypeNode) node;
						sql += String.format("WHERE xl.PID = %d", tNode.pid);
					}
				}
				sql += "GROUP BY cp.CaiPingID, cp.CaiPingName, cp.DanWeiMing, cp.PID, cp.JiaGe \n";
				sql += "ORDER BY cp.CaiPingID ASC \n";
				dataTmp = executeSqlRetList(sql);
				return null;
			}

			@SuppressWarnings("deprecation")
			@Override
			protected void done() {
				// A failed query is shown and the table kept as it was.
				if (showWorkerFailure(this)) {
					return;
				}
				// The shared lists are swapped here on the event thread, after the background
				// query finished, so TableModel and the save and clear workers always read one
				// consistent snapshot.
				memberTypeNames = memberTypeNamesTmp;
				data = dataTmp;
				colNames.clear();
				colNames.add(getMessage("MemberPriceSetting.bm"));
				colNames.add(getMessage("MemberPriceSetting.mc"));
				colNames.add(getMessage("MemberPriceSetting.dw"));
				colNames.add(getMessage("MemberPriceSetting.jbsj"));
				for(Object[] v: memberTypeNames) {
					String mtName = (String) v[0];
					colNames.add(mtName);
				}
				// Each reload builds a new model, and the export action is pointed at it so the
				// export reflects the current rows and columns.
				tableModel = new TableModel();
				ActionForExport export = (ActionForExport) btnForExport.getAction();
				export.setExportFileName(getTitle());
				export.setTableModel(tableModel);
				export.setOwner(owner);
				//创建表格：前四列灰色背景，选中单元格即进入编辑
				table = new CommonTable(tableModel){

					// Only the first four columns (code, name, unit, base price) are painted grey,
					// matching the columns that isCellEditable rejects.
					@Override
					public TableCellRenderer getCellRenderer(int row, int column) {
						TableCellRenderer superRenderer = super.getCellRenderer(row, column);
						if(column > 3) {
							return superRenderer;
						}
						DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) superRenderer;
						renderer.setBackground(new Color(192, 192, 192));
						return renderer;
					}

					// Any selection change, from a click or an arrow key, starts editing at once.
					// Non-editable columns are unaffected because editCellAt asks the model's
					// isCellEditable.
					@Override
					public void changeSelection(int rowIndex,int columnIndex,boolean toggle,boolean extend){
						super.changeSelection(rowIndex, columnIndex, toggle, extend);
						editCellAt(rowIndex, columnIndex, null);
					}
				};
				table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				//重新设置各个列的宽度
				TableColumnModel cm = table.getColumnModel();
				cm.getColumn(0).setPreferredWidth(75);
				cm.getColumn(1).setPreferredWidth(150);
				cm.getColumn(2).setPreferredWidth(75);
				cm.getColumn(3).setPreferredWidth(75);
				// Column widths are set by index, so the loop covers exactly the member-type
				// columns, index 4 up to colNames.size()-1.
				for(int i=4; i<colNames.size(); i++) {
					cm.getColumn(i).setPreferredWidth(100);
				}
				// Selection is per cell, not per row, which fits the edit-on-select behaviour
				// above.
				table.setRowSelectionAllowed(false);
				table.setTableForwarOrder();
				tablePanel.removeAll();
				tablePanel.setLayout(new BorderLayout());
				tablePanel.add(new JScrollPane(table),BorderLayout.CENTER);
				tablePanel.updateUI();
				// A reload discards any pending edit state: Save and Cancel go off, and the tree,
				// search box, Clear and Refresh come back.
				setBtnStatus(false);
			}

		}).execute();
	}

	//设置按钮、文本框状态
	private void setBtnStatus(Boolean edting) {
		btnSave.setEnabled(edting);
		btnCancel.setEnabled(edting);
		btnClean.setEnabled(!edting);
		btnReflash.setEnabled(!edting);
		tfIDOrName.setEnabled(!edting);
		tree.setEnabled(!edting);
	}

	//转义SQL字符串常量中的单引号
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	//保存动作
	private class SaveAction extends AbstractAction {

		public SaveAction() {
			super(getMessage("SAVE"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Both buttons are disabled while the worker runs so Save cannot be started twice; the
			// reload in done sets the final button state.
			btnSave.setEnabled(false);
			btnCancel.setEnabled(false);
			(new SwingWorker<Void, Void>() {

				@Override
				protected Void doInBackground() throws Exception {
					// With no member types there are no price columns and nothing to write, but
					// done still reloads the table.
					if(memberTypeNames.isEmpty()) {
						return null;
					}
					// The configured path is used only when a shop ID is set and notHyLs is false.
					// notHyLs becomes true if the g_NotHuiYuanLianSuo flag is set or isFdHyLs
					// returns false. Every other case falls to the plain local delete-and-insert
					// at the end.
					Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
					String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
					notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
					if(shopID != null && !"".equals(shopID) && !notHyLs) {
						if(GlobalFunctions.isZongBu(shopID)) {
							//获得当前需要修改的菜品编码
							String cpIDs = "";
							Set<String> idSet = new HashSet<String>();
							// Builds a quoted, comma-separated IN list of distinct dish codes,
							// since one dish can fill several unit rows. For codes A01, A01, B02
							// the list is 'A01','B02'.
							for(Object[] v: data) {
								String cpID = (String) v[0];
								//多类会员价格菜品重复的问题
								if(idSet.contains(cpID)) {
									continue;
								}
								idSet.add(cpID);
								if(cpIDs.equals("")) {
									cpIDs = String.format("'%s'", escapeSql(cpID));
								}else {
									cpIDs = String.format("%s,'%s'", cpIDs, escapeSql(cpID));
								}
							}
							String sql = "";
							//取出之后，记录删除同步，再删除原有的会员价格
							if(!cpIDs.equals("")) {
								// The PIDs are read before the DELETE so that insForUpgForDel can
								// still be called for each existing row. The local list named data
								// shadows the field only inside this block; the row loops further
								// down read the field again.
								sql = "SELECT mp.PID\n";
								sql += "FROM MN_CaiPinAndMember mp\n";
								sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
								sql += String.format("WHERE cp.CaiPingID IN (%s)",cpIDs);
								List<Integer> data = executeSqlRetList(sql);
								for(Integer pid : data) {
									String className = "MN_CaiPinAndMember";
									if(GlobalFunctions.isNeedToUpg(className)) {
										String classNameUpg = String.format("%sUpg", className);
										GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
									}
								}
								sql = "DELETE MN_CaiPinAndMember\n";
								sql += "FROM MN_CaiPinAndMember mp\n";
								sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
								sql += String.format("WHERE cp.CaiPingID IN (%s)",cpIDs);
								executeUpdateSql(sql);
							}
							//如果存在，从表格中取数据并且加入到数据库中
							String strTmp = "";
							// Builds one INSERT ... SELECT ... UNION ALL statement with one SELECT
							// per non-null price. Two member prices for dish PID 12, unit bowl,
							// give SELECT 12, 3, 'bowl', 18.50 UNION ALL SELECT 12, 4, 'bowl',
							// 16.00. Column order matches (Cai, MemberType, Unit, Price).
							for(int row = 0; row < data.size();row ++) {
								Object[] v = data.get(row);
								// 3+n+1 is the PID column appended after the n member prices. With
								// two member types a row is [code, name, unit, base, price1,
								// price2, PID], so the PID is at index 6.
								Integer caiPid = (Integer) v[3+memberTypeNames.size()+1];
								String unit = escapeSql((String) v[2]);
								for(int idxMT = 0; idxMT < memberTypeNames.size(); idxMT++) {
									Integer mtPid = (Integer) memberTypeNames.get(idxMT)[1];
									BigDecimal price = (BigDecimal) v[4+idxMT];
									if(price!=null) {
										if(strTmp.equals("")) {
											strTmp = String.format("SELECT %d, %d, '%s', %s\n", caiPid, mtPid, unit, price.toString());
										}else {
											strTmp = (String.format("%s UNION ALL \n SELECT %d, %d, '%s', %s\n", 
													strTmp, caiPid, mtPid, unit, price.toString()));
										}
									}
								}//end for idxMT
							}// end for row
							if(!strTmp.equals("")) {
								sql = "INSERT INTO MN_CaiPinAndMember\n";
								sql += String.format("(Cai,MemberType,Unit,Price)  \n %s", strTmp);
								executeUpdateSql(sql);
								// After the insert, the new rows' PIDs are read back so insForUpg
								// can be called for each; this happens only when something was
								// inserted.
								if(!cpIDs.equals("")) {
									sql = "SELECT mp.PID\n";
									sql += "FROM MN_CaiPinAndMember mp\n";
									sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
									sql += String.format("WHERE cp.CaiPingID IN (%s)",cpIDs);
									List<Integer> data = executeSqlRetList(sql);
									for(Integer pid : data) {
										String className = "MN_CaiPinAndMember";
										if(GlobalFunctions.isNeedToUpg(className)) {
											String classNameUpg = String.format("%sUpg", className);
											GlobalFunctions.insForUpg(className, classNameUpg, pid);
										}
									}
								}
							}
						} else {
							// In this branch the local table is changed only after the server
							// answers with Code 1. If isNeedToUpg is false, the same local
							// delete-and-insert as the other paths runs instead.
							String className = "MN_CaiPinAndMember";
							//是否需要同步
							if(GlobalFunctions.isNeedToUpg(className)) {
								String cpIDs = "";
								Set<String> idSet = new HashSet<String>();
								for(Object[] v: data) {
									String cpID = (String) v[0];
									if(idSet.contains(cpID)) {
										continue;
									}
									idSet.add(cpID);
									if(cpIDs.equals("")) {
										cpIDs = String.format("'%s'", escapeSql(cpID));
									}else {
										cpIDs = String.format("%s,'%s'", cpIDs, escapeSql(cpID));
									}
								}
								String sql = "";
								if(!cpIDs.equals("")) {
									//对传递过去的菜品编码设置
									JSONArray arrCpids = null;
									try{
										//传递菜品编码组
										arrCpids = new JSONArray();
										// The Cps array takes the code of every row, duplicates
										// included, while the IN list used for the local delete is
										// built from distinct codes.
										for(Object[] v: data) {
											String cpID = (String) v[0];
											arrCpids.put(cpID);
										}
									}catch (Exception ep) {
										logger.error(StackTraceToString.getExceptionTrace(ep));
										arrCpids = null;
									}
									//对传递过去的会员价格设置
									JSONArray arrDts = null;
									try{
										//传递会员价格组
										arrDts=new JSONArray();
										// Each non-null price becomes one object {CPPID, MTPID,
										// UNIT, PRICE}. The unit is sent unescaped here because it
										// goes into JSON, not into SQL.
										for(int row = 0; row < data.size();row ++) {
											Object[] v = data.get(row);
											Integer caiPid = (Integer) v[3+memberTypeNames.size()+1];
											String unit = (String) v[2];
											for(int idxMT = 0; idxMT < memberTypeNames.size(); idxMT++) {
												Integer mtPid = (Integer) memberTypeNames.get(idxMT)[1];
												BigDecimal price = (BigDecimal) v[4+idxMT];
												if(price!=null) {
													JSONObject json = new JSONObject();
													json.put("CPPID", caiPid);
													json.put("MTPID", mtPid);
													json.put("UNIT", unit);
													json.put("PRICE", price);
													arrDts.put(json);
												}
											}//end for idxMT
										}//end for row
									}catch (Exception ex) {
										logger.error(StackTraceToString.getExceptionTrace(ex));
										arrDts = null;
									}
									//设置通信平台
									CardHttpClient client = new CardHttpClient();
									JSONObject json = new JSONObject();
									try {
										//会员价格组为空
										JSONArray jsonTb = arrDts;
										JSONArray jsonCp = arrCpids;
										// Either array is null only when building it threw an
										// exception, and then no request is sent.
										if (jsonTb == null) {
											String strMsg = "操作出现异常！";
											JOptionPane.showMessageDialog(owner, strMsg);
											return null;
										}
										//菜品编码组为空
										if (jsonCp == null) {
											String strMsg = "操作出现异常！";
											JOptionPane.showMessageDialog(owner, strMsg);
											return null;
										}
										json.put("Cmd", "FDTJCPHYDJ");
										json.put("ShopID", shopID);
										json.put("Tbs", jsonTb);
										json.put("Cps", jsonCp);
										json.put("TblName", className);
										String entityBody = json.toString();
										String rpCode = "";
										JSONObject resposeJson = null;
										// When the HTTP status is not 200, only a connection
										// message is shown and nothing local changes. A missing
										// Code field makes getString throw, which is handled by
										// the catch block below.
										HttpResponse response = client.makeRequest(entityBody);
										StatusLine status = response.getStatusLine();
										//与服务器成功建立连接
										if (status.getStatusCode() == HttpStatus.SC_OK) {
											HttpEntity responseEntity = response.getEntity();
											if (responseEntity != null) { 
												BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);  
												String responseBody = EntityUtils.toString(entity);
												resposeJson = new JSONObject(responseBody);
												rpCode = resposeJson.getString("Code");
												//服务端返回信息
												if(resposeJson != null ) {
													//是否成功，0：失败；1：成功
													if("1".equals(rpCode)) {
														//更新本地会员价格信息
														sql = "DELETE MN_CaiPinAndMember\n";
														sql += "FROM MN_CaiPinAndMember mp\n";
														sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
														sql += String.format("WHERE cp.CaiPingID IN (%s)",cpIDs);
														executeUpdateSql(sql);
														//将服务端返回的同步数据放入本地数据库
														String strTmp = "";
														JSONObject bills = resposeJson.getJSONObject("Bills");
														JSONArray arrs = bills.getJSONArray("CpACds");
														for(int i = 0; i < arrs.length(); i++) {
															JSONObject CpACds = arrs.getJSONObject(i);
															Integer pid = CpACds.getInt("PID");
															Integer caiPid = CpACds.getInt("CPPID");
															Integer mtPid = CpACds.getInt("MTPID");
															String strUnit = CpACds.getString("UNIT");
															Double price = CpACds.getDouble("PRICE");
															// Each server row keeps its own PID, so
															// IDENTITY_INSERT is switched on and off around each
															// insert to let the explicit PID into the identity
															// column. %f prints the price with six decimals,
															// e.g. 18.5 becomes 18.500000.
															strTmp +=  "SET IDENTITY_INSERT [MN_CaiPinAndMember] ON \n";
															strTmp += "INSERT INTO MN_CaiPinAndMember\n";
															strTmp += "(PID,Cai,MemberType,Unit,Price)  \n";
															strTmp += String.format("VALUES(%d,%d,%d,'%s',%f)  \n", pid, caiPid, mtPid, escapeSql(strUnit), price);
															strTmp += "SET IDENTITY_INSERT [MN_CaiPinAndMember] OFF; \n";
															// Statements are sent in batches whenever i is a
															// multiple of 50: for 120 rows the flushes hold 1,
															// 50 and 50 rows, and the last 19 go out after the
															// loop.
															if(i%50==0) {
																executeUpdateSql(strTmp);
																strTmp= "";
															}
														}
														if(!strTmp.equals("")) {
															executeUpdateSql(strTmp);
														}
													} else {
														if("0".equals(rpCode)) {
															JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
														}
													}	
												}
											}
										} else {
											JOptionPane.showMessageDialog(owner, "服务端连接失败，请检查网络连接！谢谢");
										}
									} catch (Exception e) {
										logger.error(StackTraceToString.getExceptionTrace(e));
										String strMsg = "服务端连接失败，请检查网络连接！谢谢";
										JOptionPane.showMessageDialog(owner, strMsg);
									}
								}
							} else {
								//本地会员价格同步
								//获得当前需要修改的菜品编码
								String cpIDs = "";
								Set<String> idSet = new HashSet<String>();
								for(Object[] v: data) {
									String cpID = (String) v[0];
									if(idSet.contains(cpID)) {
										continue;
									}
									idSet.add(cpID);
									if(cpIDs.equals("")) {
										cpIDs = String.format("'%s'", escapeSql(cpID));
									}else {
										cpIDs = String.format("%s,'%s'", cpIDs, escapeSql(cpID));
									}
								}
								String sql = "";
								//取出之后，删除原有的会员价格，
								if(!cpIDs.equals("")) {
									sql = "DELETE MN_CaiPinAndMember\n";
									sql += "FROM MN_CaiPinAndMember mp\n";
									sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
									sql += String.format("WHERE cp.CaiPingID IN (%s)",cpIDs);
									executeUpdateSql(sql);
								}
								//如果存在，从表格中取数据并且加入到数据库中
								String strTmp = "";
								for(int row = 0; row < data.size();row ++) {
									Object[] v = data.get(row);
									Integer caiPid = (Integer) v[3+memberTypeNames.size()+1];
									String unit = escapeSql((String) v[2]);
									for(int idxMT = 0; idxMT < memberTypeNames.size(); idxMT++) {
										Integer mtPid = (Integer) memberTypeNames.get(idxMT)[1];
										BigDecimal price = (BigDecimal) v[4+idxMT];
										if(price!=null) {
											if(strTmp.equals("")) {
												strTmp = String.format("SELECT %d, %d, '%s', %s\n", caiPid, mtPid, unit, price.toString());
											}else {
												strTmp = (String.format("%s UNION ALL \n SELECT %d, %d, '%s', %s\n", 
														strTmp, caiPid, mtPid, unit, price.toString()));
											}
										}
									}//end for idxMT
								}// end for row
								if(!strTmp.equals("")) {
									sql = "INSERT INTO MN_CaiPinAndMember\n";
									sql += String.format("(Cai,MemberType,Unit,Price)  \n %s", strTmp);
									executeUpdateSql(sql);
								}
							}
						}
					} else {
						//获得当前需要修改的菜品编码
						String cpIDs = "";
						Set<String> idSet = new HashSet<String>();
						for(Object[] v: data) {
							String cpID = (String) v[0];
							if(idSet.contains(cpID)) {
								continue;
							}
							idSet.add(cpID);
							if(cpIDs.equals("")) {
								cpIDs = String.format("'%s'", escapeSql(cpID));
							}else {
								cpIDs = String.format("%s,'%s'", cpIDs, escapeSql(cpID));
							}
						}
						String sql = "";
						//取出之后，删除原有的会员价格
						if(!cpIDs.equals("")) {
							sql = "DELETE MN_CaiPinAndMember\n";
							sql += "FROM MN_CaiPinAndMember mp\n";
							sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
							sql += String.format("WHERE cp.CaiPingID IN (%s)",cpIDs);
							executeUpdateSql(sql);
						}
						//如果存在，从表格中取数据并且加入到数据库中
						String strTmp = "";
						for(int row = 0; row < data.size();row ++) {
							Object[] v = data.get(row);
							Integer caiPid = (Integer) v[3+memberTypeNames.size()+1];
							String unit = escapeSql((String) v[2]);
							for(int idxMT = 0; idxMT < memberTypeNames.size(); idxMT++) {
								Integer mtPid = (Integer) memberTypeNames.get(idxMT)[1];
								BigDecimal price = (BigDecimal) v[4+idxMT];
								if(price!=null) {
									if(strTmp.equals("")) {
										strTmp = String.format("SELECT %d, %d, '%s', %s\n", caiPid, mtPid, unit, price.toString());
									}else {
										strTmp = (String.format("%s UNION ALL \n SELECT %d, %d, '%s', %s\n", 
												strTmp, caiPid, mtPid, unit, price.toString()));
									}
								}
							}//end for idxMT
						}// end for row
						if(!strTmp.equals("")) {
							sql = "INSERT INTO MN_CaiPinAndMember\n";
							sql += String.format("(Cai,MemberType,Unit,Price)  \n %s", strTmp);
							executeUpdateSql(sql);
						}
					}
					return null;
				}

				@Override
				protected void done() {
					// The table is reloaded whatever doInBackground did, so afterwards it shows
					// what the database holds and the edit lock is released.
					reflashTablePanel();
				}

			}).execute();
		}
	}

	//取消动作
	private class CancelAction extends AbstractAction {

		public CancelAction() {
			super(getMessage("Cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Discards edits by reloading data from the database; the edited row arrays are
			// dropped, not restored.
			reflashTablePanel();
		}
	}

	//清除价格动作
	private class ClearAction extends AbstractAction {

		public ClearAction() {
			super(getMessage("Clear"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Clearing acts only on the dishes now in data, i.e. the current tree or search
			// filter, and takes effect only after the user confirms.
			int ret = JOptionPane.showConfirmDialog(owner, getMessage("DspCaiPingDlg.rmvTips"), 
					getMessage("Warning"), JOptionPane.YES_NO_OPTION);
			if(ret != JOptionPane.YES_OPTION) {
				return;
			}
			btnSave.setEnabled(false);
			btnCancel.setEnabled(false);
			(new SwingWorker<Void, Void>() {

				@Override
				protected Void doInBackground() throws Exception {
					// The same check as in Save: with no member types the worker skips all
					// database work, yet done still reloads.
					if(memberTypeNames.isEmpty()) {
						return null;
					}
					//获得当前需要修改的菜品编码
					String cpIDs = "";
					Set<String> idSet = new HashSet<String>();
					for(Object[] v: data) {
						String cpID = (String) v[0];
						if(idSet.contains(cpID)) {
							continue;
						}
						idSet.add(cpID);
						if(cpIDs.equals("")) {
							cpIDs = String.format("'%s'", escapeSql(cpID));
						}else {
							cpIDs = String.format("%s,'%s'", cpIDs, escapeSql(cpID));
						}
					}
					String sql = "";
					//取出之后，删除原有的会员价格，不需要重新插入
					if(!cpIDs.equals("")) {
						// Chooses the path with the same shop-ID and notHyLs test as Save. Unlike
						// Save, nothing is reinserted: each path ends with all member prices of
						// the listed dishes removed, or asks the server first.
						Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
						String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
						notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
						if(shopID != null && !"".equals(shopID) && !notHyLs) {
							if(GlobalFunctions.isZongBu(shopID)) {
								// PIDs are read before the DELETE so insForUpgForDel sees each row
								// while it still exists; this local data list shadows the field
								// inside the block.
								sql = "SELECT mp.PID\n";
								sql += "FROM MN_CaiPinAndMember mp\n";
								sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
								sql += String.format("WHERE cp.CaiPingID IN (%s)",cpIDs);
								List<Integer> data = executeSqlRetList(sql);
								for(Integer pid : data) {
									String className = "MN_CaiPinAndMember";
									if(GlobalFunctions.isNeedToUpg(className)) {
										String classNameUpg = String.format("%sUpg", className);
										GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
									}
								}
								sql = "DELETE MN_CaiPinAndMember\n";
								sql += "FROM MN_CaiPinAndMember mp\n";
								sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
								sql += String.format("WHERE cp.CaiPingID IN (%s)",cpIDs);
								executeUpdateSql(sql);
							}else {
								String className = "MN_CaiPinAndMember";
								//是否需要同步
								if(GlobalFunctions.isNeedToUpg(className)) {
									//传递菜品编码组
									JSONArray arrs = new JSONArray();
									// The code list sent to the server under CPids is not
									// deduplicated, unlike the IN list used for the local delete.
									for(Object[] v: data) {
										String cpID = (String) v[0];
										arrs.put(cpID);
									}
									//设置通信平台
									CardHttpClient client = new CardHttpClient();
									JSONObject json = new JSONObject();
									try {
										json.put("Cmd", "FDQQSCCPHYDJBYCPIDS");
										json.put("ShopID", shopID);
										json.put("CPids", arrs);
										json.put("TblName", className);
										String entityBody = json.toString();
										String rpCode = "";
										JSONObject resposeJson = null;
										HttpResponse response = client.makeRequest(entityBody);
										StatusLine status = response.getStatusLine();
										//与服务器成功建立连接
										if (status.getStatusCode() == HttpStatus.SC_OK) {
											HttpEntity responseEntity = response.getEntity();
											if (responseEntity != null) { 
												BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);  
												String responseBody = EntityUtils.toString(entity);
												resposeJson = new JSONObject(responseBody);
												rpCode = resposeJson.getString("Code");
												//服务端返回信息
												if(resposeJson != null) {
													//是否成功，0：失败；1：成功
													if("1".equals(rpCode)) {
														//更新本地会员价格信息
														sql = "DELETE MN_CaiPinAndMember\n";
														sql += "FROM MN_CaiPinAndMember mp\n";
														sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
														sql += String.format("WHERE cp.CaiPingID IN (%s)",cpIDs);
														executeUpdateSql(sql);
													} else {
														if("0".equals(rpCode)) {
															JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
														}
													}	
												}
											}
										} else {
											JOptionPane.showMessageDialog(owner, "服务端连接失败，请检查网络连接！谢谢");
										}
									} catch (Exception e) {
										logger.error(StackTraceToString.getExceptionTrace(e));
										String strMsg = "服务端连接失败，请检查网络连接！谢谢";
										JOptionPane.showMessageDialog(owner, strMsg);
									}
								}else {
									sql = "DELETE MN_CaiPinAndMember\n";
									sql += "FROM MN_CaiPinAndMember mp\n";
									sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
									sql += String.format("WHERE cp.CaiPingID IN (%s)",cpIDs);
									executeUpdateSql(sql);
								}
							}
						}else {
							sql = "DELETE MN_CaiPinAndMember\n";
							sql += "FROM MN_CaiPinAndMember mp\n";
							sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
							sql += String.format("WHERE cp.CaiPingID IN (%s)",cpIDs);
							executeUpdateSql(sql);
						}
					}
					return null;
				}

				@Override
				protected void done() {
					reflashTablePanel();
				}

			}).execute();
		}
	}

	//刷新动作
	private class ReflashAction extends AbstractAction {

		public ReflashAction() {
			super(getMessage("Reflash"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Reloads only the table; the category tree keeps its structure and selection.
			reflashTablePanel();
		}
	}


	//菜品大类节点
	private class FoodSuperTypeNode extends DefaultMutableTreeNode {
		/**
		 * Database PID of the category, used to filter the table with dl.PID; the node's label is
		 * "code name".
		 */
		Integer pid;
		public FoodSuperTypeNode(Integer pid, String id, String name) {
			super(String.format("%s %s", id, name));
			this.pid = pid;
		}
	}

	//菜品小类节点
	@SuppressWarnings("serial")
	private class FoodtypeNode extends DefaultMutableTreeNode {
		/**
		 * Database PID of the subcategory, used to filter the table with xl.PID; the label is
		 * built like the category label.
		 */
		Integer pid;
		public FoodtypeNode(Integer pid, String id, String name) {
			super(String.format("%s %s", id, name));
			this.pid = pid;
		}
	}

	//表格模型：菜品编码，名称，单位，基本售价，以及各会员类型价格
	@SuppressWarnings("serial")
	private class TableModel extends AbstractTableModel {

		@Override
		public int getColumnCount() {
			return colNames.size();
		}

		@Override
		public Class<?> getColumnClass(int col) {
			if(col > 2) {
				return BigDecimal.class;
			}else {
				return String.class;
			}
		}

		@Override
		public String getColumnName(int col) {
			return colNames.get(col);
		}

		@Override
		public int getRowCount() {
			return data.size();
		}

		@Override
		public Object getValueAt(int row, int col) {
			return data.get(row)[col];
		}

		@Override
		public boolean isCellEditable(int row , int col) {
			return col > 3;
		}

		@Override
		public void setValueAt(Object value,int row,int col) {
			data.get(row)[col] = value;
			setBtnStatus(true);
		}

	}
	//表格列名
	private List<String> colNames = new Vector<String>();
	//表格数据
	private List<Object[]> data = new Vector<Object[]>();
	//获得会员类型列表
	private List<Object[]> memberTypeNames = new Vector<Object[]>();
	//工具条按钮
	private JButton btnSave;
	private JButton btnCancel;
	private JButton btnClean;
	private JButton btnReflash;
}
