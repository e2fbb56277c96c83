/*
 * Lists stored-value plans (RC_ChuZhi) through the base dialog's table and, below it, shows a tab
 * with an editable grid of integral and maximum-exchange-count settings per member type for the
 * selected plan. Selecting a row or refreshing the table calls reflashPanelForJiFen, which queries
 * member types left-joined to RC_ChuZhiExchangeMode on a SwingWorker and rebuilds the grid on the
 * event thread. Grid edits go into the shared dataForJiFen list and switch the buttons to the edit
 * state. Save rewrites the plan's rows by one of three routes chosen from global parameters (plain
 * local rewrite, local rewrite plus upgrade records, or a remote request through CardHttpClient)
 * and then reloads. Clear deletes the plan's rows along the same three routes.
 */
package com.bralarel.client.KeHuGuanLi.integral;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.KeHuGuanLi.chuZhi.AddChuZhi;
import com.bralarel.client.KeHuGuanLi.chuZhi.ModChuZhi;
import com.bralarel.client.util.TextFieldEx;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.RC_ChuZhi;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 储值兑换方案
 * 
 */
public class ChuZhiDuiHuanFangAn  extends DspBeanBaseDlg {
	/**
	 * Passes AddChuZhi and ModChuZhi to the base class as the dialog classes for adding and
	 * modifying plans.
	 */
	public ChuZhiDuiHuanFangAn() {
		setAddClass(AddChuZhi.class);
		setModClass(ModChuZhi.class);
	}

	@Override
	protected Dimension getOwnerDialogSize() {
		// The dialog takes the largest usable screen size reported by CommonFunc.
		return CommonFunc.getScreenMaxValidSize();
	}
	@Override
	protected JPanel createBtnPanel() {
		JPanel btnPanel = new JPanel();
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		
		// 创建按钮
		this.btnForAdd = createBtn(new ActionForAdd(),
				KeyEvent.VK_F1);
		btnForAdd.setIcon(createImageIcon("16-16/add.png"));
		this.btnForRmv = createBtn(new ActionForRmv(),
				KeyEvent.VK_F2);
		btnForRmv.setIcon(createImageIcon("16-16/delete.png"));
		this.btnForMod = createBtn(new ActionForMod(),
				KeyEvent.VK_F3);
		btnForMod.setIcon(createImageIcon("16-16/document_edit.png"));
		this.btnForDsp = createBtn(new ActionForDsp(),
				KeyEvent.VK_F4);
		btnForDsp.setIcon(createImageIcon("16-16/zoom.png"));
		this.btnForReflash = createBtn(new ActionForReflash(),KeyEvent.VK_F5);
		this.btnForReflash.setIcon(this.createImageIcon("16-16/refresh.png"));
	
		
		this.btnForExport = createBtn(new ActionForExport(),
				KeyEvent.VK_F6);
		this.btnForExport.setIcon(this.createImageIcon("16-16/email.png"));
		// 查询
		final PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 3, 0, 0), 0, 0));

		panelForSearch = new JPanel();
		panelForSearch.setLayout(new BoxLayout(panelForSearch, BoxLayout.LINE_AXIS));

		JLabel l = new JLabel(getMessage("QuickSeek"));
		l.setForeground(Color.blue);
		pb.add(l);

		// Quick-search field: its document listener calls reflashTable on every insert, removal or
		// attribute change, so the table filter follows each keystroke.
		JTextField ft = new TextFieldEx();
		setIdCardInput(ft);

		ft.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				reflashTable(e);
			}
			@Override
			public void insertUpdate(DocumentEvent e) {
				reflashTable(e);
			}
			@Override
			public void changedUpdate(DocumentEvent e) {
				reflashTable(e);
			}
		});

		// The search field is fixed at 150 pixels wide so it does not stretch with the toolbar.
		fixSize(ft, new Dimension(150, 0));
		pb.add(ft);
		pb.doLayout(panelForSearch);
		
		// 添加按钮
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 0, 5, 3), 0, 0));
		// These buttons use the second set of constraints, with 5-pixel top and bottom insets and
		// a 3-pixel gap on the right.
		pb.add(this.btnForAdd);
		pb.add(this.btnForRmv);
		pb.add(this.btnForMod);
		pb.add(this.btnForReflash);
		pb.add(this.btnForExport);
		
		
		pb.add(panelForSearch);

		// 空白间隔
		pb.addHorizontalGlue();
		pb.doLayout(btnPanel);
		
		return btnPanel;
	}

	/**
	 * 初始化带积分方案的TablePanel
	 * 
	 */
	@Override
	protected JPanel createTablePanel() {

		final JPanel panel = new JPanel(new BorderLayout());
		
		// The listener is attached after super.createTablePanel(), because the table field is used
		// only once that call has run.
		panel.add(super.createTablePanel(),BorderLayout.CENTER);
		panel.add(createPanelForMember(),BorderLayout.SOUTH);
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent e) {
						// Skipping adjusting events means a drag across rows triggers one reload
						// for the final selection, not one reload per intermediate row.
						if (e.getValueIsAdjusting())
							return;

						// 更新一下积分数据
						reflashPanelForJiFen();
					}
				});
		
		return panel;
	}
	
	
	@Override
	public void reflashTablePanel() {
		// A base reload can change the selected plan, so the integral grid is reloaded after it.
		super.reflashTablePanel();
		
		// 更新一下积分数据
		reflashPanelForJiFen();
	}

	private JTabbedPane createPanelForMember() {

		// 放tab选项卡的Pane
		JTabbedPane tabPanel = new JTabbedPane();
		// The tab area has a fixed height of 200 pixels; the plan table above takes the remaining
		// space.
		fixSize(tabPanel, new Dimension(0, 200));

		// HTML tab title that centres the text in a 200-pixel-wide paragraph.
		String tabFormat = "<html><body align=\"center\"><p width='200'>%s</p></body></html>";
		// 增加会员设置积分比例的的TPanel
		JPanel memberPriceSetingPane = createTablePanelForJiFen();
		// The tab is added only when appModel is not HOTEL_EASY. The panel and its buttons are
		// still built in every case, so panelForJiFen and the three buttons exist for
		// reflashPanelForJiFen and setBtnForJiFenToEdit.
		if (appModel != AppModel.HOTEL_EASY)
			tabPanel.addTab(
					String.format(tabFormat,
							getMessage("ChuZhiDuiHuanFangAn.sxjfsz")),
					memberPriceSetingPane);

		
		return tabPanel;
	}

	/**
	 * 积分设置页面
	 */
	private JPanel createTablePanelForJiFen() {
		// panelForJiFen is the container whose content each reload replaces; the button bar stays
		// fixed in the north slot of the outer panel.
		panelForJiFen = new JPanel(new BorderLayout());

		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(this.createBtnPanelForJiFen(), BorderLayout.NORTH);
		panel.add(panelForJiFen, BorderLayout.CENTER);

		return panel;
	}

	private JPanel createBtnPanelForJiFen() {

		btnSaveJiFen = new JButton(new SaveJiFen());
		btnSaveJiFen.setIcon(createImageIcon("16-16/email.png"));

		btnReloadJiFen = new JButton(new ReloadJiFen());
		btnReloadJiFen.setIcon(createImageIcon("16-16/cancel.png"));

		this.btnClearJiFen = new JButton(new ClearJiFen());
		this.btnClearJiFen.setIcon(createImageIcon("16-16/Delete2.png"));

		// Initial state has no pending edits: Save and Cancel are disabled and Clear is enabled.
		setBtnForJiFenToEdit(false);

		final PanelBuilder pb = new PanelBuilder();

		// 添加按钮
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 0, 5, 3), 0, 0));

		/** 保存按钮 */
		pb.add(btnSaveJiFen);
		/** 刷新按钮 */
		pb.add(btnReloadJiFen);
		/** 清空按钮 */
		pb.add(btnClearJiFen);

		// 空白间隔
		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());

		pb.doLayout(panel);

		return panel;
	}

	/**
	 * true means the grid holds unsaved edits, which enables Save and Cancel and disables Clear;
	 * false reverses this. Clear is therefore only available while nothing is pending.
	 */
	private void setBtnForJiFenToEdit(Boolean edting) {
		btnSaveJiFen.setEnabled(edting);
		btnReloadJiFen.setEnabled(edting);
		btnClearJiFen.setEnabled(!edting);
	}

	private JPanel panelForJiFen = null;
	private CommonTable tableForJiFen = null;
	private TableModelForJiFen tableModelForJiFen = null;

	// Only the most recently started reload may rebuild the grid.
	private int jiFenLoadSeq = 0;

	// 重新查询并加载选中储值方案的积分设置表格
	private void reflashPanelForJiFen() {
		// Each call takes a new number, and done() compares it with the field. For example,
		// selecting plan A starts seq 1 and then plan B starts seq 2; if A's query finishes last,
		// 1 != 2, so its rows are dropped and B's grid stays.
		final int seq = ++jiFenLoadSeq;

		new SwingWorker<Void, Void>() {

			List<Object[]> dataTmp;

			@Override
			protected Void doInBackground() throws Exception {

				// With no selection the worker returns early and dataTmp stays null, which done()
				// handles by emptying the panel.
				RC_ChuZhi cz = (RC_ChuZhi) getSelectedInstance();
				if (cz == null)
					return null;

				String sql = "";
				// The plan filter sits in the ON clause, so every member type appears even without
				// a setting, with null Integral and MaxNumOfExc. Column order Name, Integral,
				// MaxNumOfExc, PID matches indexes 0 to 3 used by the model and by SaveJiFen.
				sql += "SELECT mt.Name \n";
				sql += "	,em.Integral \n";
				sql += "	,em.MaxNumOfExc \n";
				sql += "	,mt.PID  \n";
				sql += "	FROM Crm_member_type mt \n";
				sql += "	LEFT JOIN RC_ChuZhiExchangeMode em ON mt.PID = em.MemberType \n";
				sql += String.format("	AND em.ChuZhi = %d \n", cz.getPID());

				dataTmp = executeSqlRetList(sql);

				return null;
			}

			@Override
			protected void done() {
				// A newer reload has started since this one, so these results are stale and must
				// not replace the grid.
				if (seq != jiFenLoadSeq)
					return;

				// No selected plan: the grid is removed and updateUI refreshes the now empty
				// panel.
				if (dataTmp == null) {
					panelForJiFen.removeAll();
					panelForJiFen.updateUI();

					setBtnForJiFenToEdit(false);

					return;
				}

				// The shared list is swapped only here on the event thread, and a new model is
				// built right after, so the table never reads a half-loaded list.
				dataForJiFen = dataTmp;

				// 准备表格数据
				colNamesForJiFen.clear();
				colNamesForJiFen.add(getMessage("ChuZhiDuiHuanFangAn.hylxmc"));
				colNamesForJiFen.add(getMessage("ChuZhiDuiHuanFangAn.sxjf"));
				colNamesForJiFen.add(getMessage("ChuZhiDuiHuanFangAn.zddhs"));

				tableModelForJiFen = new TableModelForJiFen();

				tableForJiFen = new CommonTable(tableModelForJiFen) {
					@Override
					public TableCellRenderer getCellRenderer(int row, int column) {
						TableCellRenderer superRenderer = super.getCellRenderer(
								row, column);

						// Column 0 is read-only (see isCellEditable) and shown grey. Both branches
						// set the background because the renderer returned by super may be reused
						// across cells, and a colour left from a previous cell would otherwise
						// carry over.
						if (column > 0) {
							DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) superRenderer;
							renderer.setBackground(new java.awt.Color(255, 255,
									255));

							return renderer;
						} else {
							DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) superRenderer;
							renderer.setBackground(new java.awt.Color(192, 192,
									192)); // 灰色背景

							return renderer;
						}

					}

					// Any cell move immediately starts editing, so clicking or arrowing into a
					// cell opens its editor without a double-click. editCellAt does nothing on
					// column 0 because that column is not editable.
					@Override
					public void changeSelection(int rowIndex, int columnIndex,
							boolean toggle, boolean extend) {
						super.changeSelection(rowIndex, columnIndex, toggle,
								extend);
						editCellAt(rowIndex, columnIndex, null);
					}
				};
				// Auto-resize is off and each column is 150 pixels, so a narrow panel scrolls
				// horizontally instead of squeezing the columns.
				tableForJiFen.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				TableColumnModel cm = tableForJiFen.getColumnModel();
				cm.getColumn(0).setPreferredWidth(150);
				cm.getColumn(1).setPreferredWidth(150);
				cm.getColumn(2).setPreferredWidth(150);

				// 设置成可编辑的
				tableForJiFen.setRowSelectionAllowed(false);
				tableForJiFen.setTableForwarOrder();// 回车光标向下移动
				// 放进显示的底板
				panelForJiFen.removeAll();
				panelForJiFen.setLayout(new BorderLayout());
				panelForJiFen.add(new JScrollPane(tableForJiFen),
						BorderLayout.CENTER);
				panelForJiFen.updateUI();

				// Freshly loaded data has no pending edits, so the buttons return to the non-edit
				// state.
				setBtnForJiFenToEdit(false);
			}
		}.execute();
	}

	/**
	 * Reads colNamesForJiFen and dataForJiFen directly instead of holding copies. The column
	 * classes let JTable pick numeric editors, so edited values arrive as BigDecimal and Integer,
	 * which SaveJiFen casts from v[1] and v[2]. The default branch is not reached while there are
	 * three column names.
	 */
	private class TableModelForJiFen extends AbstractTableModel {

		@Override
		public int getColumnCount() {
			return colNamesForJiFen.size();
		}

		@Override
		public Class<?> getColumnClass(int col) {
			switch (col) {
			case 0:
				return String.class;
			case 1:
				return BigDecimal.class;
			case 2:
				return Integer.class;

			default:
				break;
			}

			return BigDecimal.class;
		}

		@Override
		public String getColumnName(int col) {
			return colNamesForJiFen.get(col);
		}

		@Override
		public int getRowCount() {
			return dataForJiFen.size();
		}

		@Override
		public Object getValueAt(int row, int col) {
			return dataForJiFen.get(row)[col];
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return col > 0;
		}

		@Override
		public void setValueAt(Object value, int row, int col) {
			// A null value leaves the cell unchanged. Any other accepted value marks the grid as
			// edited, even when it equals the old value.
			if (value == null)
				return;

			dataForJiFen.get(row)[col] = value;
			setBtnForJiFenToEdit(true);
		}
	}

	/**
	 * Saves the grid for the selected plan on a worker thread and then reloads the grid in every
	 * outcome.
	 */
	private class SaveJiFen extends AbstractAction {

		public SaveJiFen() {
			super(getMessage("SAVE"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			new SwingWorker<Void, Void>() {

				@Override
				protected Void doInBackground() throws Exception {

					RC_ChuZhi cz = (RC_ChuZhi) getSelectedInstance();
					if (cz == null)
						return null;

					// NotHyLs ends up true when g_NotHuiYuanLianSuo is set or isFdHyLs() is false.
					// Together with an empty or null shop ID, this selects the plain local route.
					Boolean NotHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
					
					String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");

					NotHyLs = NotHyLs || 
							!QJCSInMemManager.getInstance().isFdHyLs();
					
					// Delete-then-insert: all of the plan's rows are removed, and only the
					// non-empty settings are written back.
					if (shopID == null || "".equals(shopID) || NotHyLs)	{
						// 非会员连锁时,只做一次保存
						String sql = String.format(
								"DELETE FROM RC_ChuZhiExchangeMode WHERE ChuZhi = %d", cz.getPID());
						executeUpdateSql(sql);

						// 新增Val的SQL 可重复最后加
						String strTmp = "";
						// Builds a SELECT ... UNION ALL chain. Rows with null or zero integral are
						// skipped, and a null maximum becomes 0. For example, rows (plan 7, type
						// 3, 1.5, null) and (7, 4, 0.00, 2) yield only "SELECT 7, 3, 1.5, 0".
						// compareTo treats 0.00 as zero, where equals would not.
						for (int row = 0; row < dataForJiFen.size(); row++) {

							Object[] v = dataForJiFen.get(row);
							Integer czPid = cz.getPID();
							BigDecimal emIntegral = (BigDecimal) v[1];
							Integer emMaxNumOfExc = (Integer) v[2];
							Integer mtPid = (Integer) v[3];

							if (emIntegral == null || emIntegral.compareTo(BigDecimal.ZERO) == 0)
								continue;
							
							if (emMaxNumOfExc == null)
								emMaxNumOfExc = 0;

							if (strTmp.equals(""))
								strTmp = String.format("SELECT %s, %s, %s, %s\n", czPid, mtPid, emIntegral,emMaxNumOfExc);
							else
								strTmp = String.format("%s UNION ALL \n SELECT %s, %s, %s, %s\n",
										strTmp, czPid, mtPid, emIntegral, emMaxNumOfExc);
						}

						// When every row was skipped, no INSERT runs and the plan ends up with no
						// rows, the same result as Clear.
						if (!strTmp.equals("")) {
							sql = "INSERT INTO RC_ChuZhiExchangeMode\n";
							sql += String.format("(ChuZhi,MemberType,Integral,MaxNumOfExc)  \n %s", strTmp);

							executeUpdateSql(sql);
						}
						
					} else if (GlobalFunctions.isZongBu(shopID)) {
						
						// 是总部酒店,重新记录升级表
						String className = "RC_ChuZhiExchangeMode";
						String classNameUpg = String.format("%sUpg", className);
						
						String strWhere = String.format("ChuZhi = %d", cz.getPID());
						
						// 先记录删除的升级项
						if (GlobalFunctions.isNeedToUpg(className))
							GlobalFunctions.insForUpgForDelByWhere(className, classNameUpg, strWhere);
						
						// 1.删除
						String sql = String.format(
								"DELETE FROM RC_ChuZhiExchangeMode WHERE ChuZhi = %d", cz.getPID());
						executeUpdateSql(sql);

						// 2.新增Val的SQL 可重复最后加
						String strTmp = "";
						for (int row = 0; row < dataForJiFen.size(); row++) {

							Object[] v = dataForJiFen.get(row);
							Integer czPid = cz.getPID();
							BigDecimal emIntegral = (BigDecimal) v[1];
							Integer emMaxNumOfExc = (Integer) v[2];
							Integer mtPid = (Integer) v[3];

							if (emIntegral == null || emIntegral.compareTo(BigDecimal.ZERO) == 0)
								continue;
							
							if (emMaxNumOfExc == null)
								emMaxNumOfExc = 0;

							if (strTmp.equals(""))
								strTmp = String.format("SELECT %s, %s, %s, %s\n", czPid, mtPid, emIntegral,emMaxNumOfExc);
							else
								strTmp = String.format("%s UNION ALL \n SELECT %s, %s, %s, %s\n",
										strTmp, czPid, mtPid, emIntegral, emMaxNumOfExc);
						}

						if (!strTmp.equals("")) {
							sql = "INSERT INTO RC_ChuZhiExchangeMode\n";
							sql += String.format("(ChuZhi,MemberType,Integral,MaxNumOfExc)  \n %s", strTmp);

							executeUpdateSql(sql);

							// New PIDs exist only after the INSERT, so they are read back by plan
							// and each one is recorded with insForUpg.
							if (GlobalFunctions.isNeedToUpg(className))
							{
								sql = "SELECT PID\n";
								sql += "FROM RC_ChuZhiExchangeMode \n";
								sql += String.format(" WHERE ChuZhi = %d",
										cz.getPID());

								List<Integer> data = executeSqlRetList(sql);

								for (Integer pid : data)
									GlobalFunctions.insForUpg(className, classNameUpg, pid);
							}
						}
						
					} else {
						
						// Remaining route: if isNeedToUpg is true, nothing is changed locally
						// before a request is made. If it is false, the plain delete-then-insert
						// below is used.
						String className = "RC_ChuZhiExchangeMode";
						
						// 是分店酒店,
						if (GlobalFunctions.isNeedToUpg(className))
						{
							//需要升级
							// 新增Val的SQL 可重复最后加
							String strTmp = "";
							for (int row = 0; row < dataForJiFen.size(); row++) {

								Object[] v = dataForJiFen.get(row);
								Integer czPid = cz.getPID();
								BigDecimal emIntegral = (BigDecimal) v[1];
								Integer emMaxNumOfExc = (Integer) v[2];
								Integer mtPid = (Integer) v[3];

								if (emIntegral == null || emIntegral.compareTo(BigDecimal.ZERO) == 0)
									continue;
								
								if (emMaxNumOfExc == null)
									emMaxNumOfExc = 0;

								if (strTmp.equals(""))
									strTmp = String.format("SELECT %s, %s, %s, %s\n", czPid, mtPid, emIntegral,emMaxNumOfExc);
								else
									strTmp = String.format("%s UNION ALL \n SELECT %s, %s, %s, %s\n",
											strTmp, czPid, mtPid, emIntegral, emMaxNumOfExc);
							}
							
							// 需要提交到总部
							String gAddCZPids = "";
							if (!strTmp.equals(""))
								gAddCZPids = strTmp;
								
							CardHttpClient client = new CardHttpClient();

							JSONObject json = new JSONObject();
							try {
								json.put("Cmd", "FDXGCZJFDHFA");
								json.put("ShopID", shopID);
								json.put("DelCZPids", cz.getPID());
								json.put("AddCZPids", gAddCZPids);
								json.put("TblName",  className);
								

								String entityBody = json.toString();
								String rpCode = "";
								JSONObject resposeJson = null;
								// Only status 200 with Code "1" changes the local table. Code "0"
								// shows the Detail text. Any other status or code does nothing,
								// and done() then reloads the unchanged local rows.
								HttpResponse response = client.makeRequest(entityBody);

								StatusLine status = response.getStatusLine();
								// 200 表示调用成功
								if (status.getStatusCode() == HttpStatus.SC_OK) {
									HttpEntity responseEntity = response.getEntity();
									if (responseEntity != null) {
										// The entity is buffered so its body can be read in full
										// as a string.
										BufferedHttpEntity entity = new BufferedHttpEntity(
												responseEntity);
										String responseBody = EntityUtils
												.toString(entity);

										resposeJson = new JSONObject(responseBody);
										rpCode = resposeJson.getString("Code");

										if (resposeJson != null) {
											if ("1".equals(rpCode)) {
												// 总部已保存,更新本地表
												 String sql = "";
												 sql = String.format("DELETE FROM RC_ChuZhiExchangeMode WHERE ChuZhi = %d", cz.getPID());
												 executeUpdateSql(sql);
												 
												 // The rows in Bills.Zlxgs are read only when
												 // something was sent to add; otherwise the plan's
												 // local rows are just deleted.
												 if (!strTmp.equals(""))
												 {
														JSONObject bills = resposeJson.getJSONObject("Bills");
														
														// 获取储值兑换方案
														JSONArray arrCzdh = bills.getJSONArray("Zlxgs");						
														
														for (int i = 0; i < arrCzdh.length(); i++)
														{
															JSONObject jsonCzdh = arrCzdh.getJSONObject(i);

															// Each returned object is inserted as a row by
															// insSqlByBean, so local rows take the values
															// returned in the response, not the grid values.
															GlobalFunctions.insSqlByBean("RC_ChuZhiExchangeMode", jsonCzdh);
														}
												 }
												 
												 return null;
											} else if ("0".equals(rpCode)) {
												//失败
												JOptionPane.showMessageDialog(owner,
														resposeJson.getString("Detail"));
												
												return null;
											}

										}
									}

								}
								
							} catch (Exception e1) {
								// Any failure here (the request, JSON parsing or a missing key) is
								// logged and a connection message is shown; the local table is
								// left as it was.
								logger.error(StackTraceToString
										.getExceptionTrace(e1));

								String strMsg = getMessage("WebConnFailTips");
								JOptionPane.showMessageDialog(owner, strMsg);
								
								return null;
							}
							
						} else {
							
							// 是分店,不需操作升级表
							String sql = String.format(
									"DELETE FROM RC_ChuZhiExchangeMode WHERE ChuZhi = %d", cz.getPID());
							executeUpdateSql(sql);

							// 新增Val的SQL 可重复最后加
							String strTmp = "";
							for (int row = 0; row < dataForJiFen.size(); row++) {

								Object[] v = dataForJiFen.get(row);
								Integer czPid = cz.getPID();
								BigDecimal emIntegral = (BigDecimal) v[1];
								Integer emMaxNumOfExc = (Integer) v[2];
								Integer mtPid = (Integer) v[3];

								if (emIntegral == null || emIntegral.compareTo(BigDecimal.ZERO) == 0)
									continue;
								
								if (emMaxNumOfExc == null)
									emMaxNumOfExc = 0;

								if (strTmp.equals(""))
									strTmp = String.format("SELECT %s, %s, %s, %s\n", czPid, mtPid, emIntegral,emMaxNumOfExc);
								else
									strTmp = String.format("%s UNION ALL \n SELECT %s, %s, %s, %s\n",
											strTmp, czPid, mtPid, emIntegral, emMaxNumOfExc);
							}

							if (!strTmp.equals("")) {
								sql = "INSERT INTO RC_ChuZhiExchangeMode\n";
								sql += String.format("(ChuZhi,MemberType,Integral,MaxNumOfExc)  \n %s", strTmp);

								executeUpdateSql(sql);
							}
						}	
					}
					return null;
				}

				@Override
				protected void done() {
					// Reloading after every outcome discards the edits and resets the buttons. If
					// the save failed, the grid shows whatever the table still holds.
					reflashPanelForJiFen();
				}
			}.execute();
		}
	}
	
	/**
	 * 刷新
	 * 
	 */
	private class ReloadJiFen extends AbstractAction {

		public ReloadJiFen() {
			super(getMessage("Cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			reflashPanelForJiFen();
		}
	}

	/**
	 * Deletes all exchange settings for the selected plan. It runs directly in the action handler,
	 * not on a SwingWorker, and reloads the grid only after a local delete.
	 */
	private class ClearJiFen extends AbstractAction {

		public ClearJiFen() {
			super(getMessage("Clear"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			try {
				RC_ChuZhi cz = (RC_ChuZhi) getSelectedInstance();

				if (cz == null)
					return;

				// Any answer other than Yes, including closing the dialog, cancels the clear.
				int ret = JOptionPane.showConfirmDialog(owner,
						getMessage("ChuZhiDuiHuanFangAn.rmvTips"),
						getMessage("Warning"), JOptionPane.YES_NO_OPTION);
				if (ret != JOptionPane.YES_OPTION)
					return;

				Boolean NotHyLs = QJCSInMemManager.getInstance().getBoolValue(
						QJCSManager.g_NotHuiYuanLianSuo, false);

				String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				
				NotHyLs = NotHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
				
				// Same route choice as SaveJiFen: an empty or null shop ID, or NotHyLs, means a
				// plain local delete.
				if (shopID == null || "".equals(shopID) || NotHyLs)
				{
					String	sql = String.format("DELETE FROM RC_ChuZhiExchangeMode WHERE ChuZhi = %d",
							cz.getPID());

					executeUpdateSql(sql);

					reflashPanelForJiFen();
				}else if (GlobalFunctions.isZongBu(shopID))
				{	
					// 总部酒店,单独记录升级表
					String sql = "SELECT PID\n";
					sql += "FROM RC_ChuZhiExchangeMode \n";
					sql += String.format(" WHERE ChuZhi = %d",
							cz.getPID());
					
					// Each existing row of the plan is recorded as deleted in the Upg table, one
					// record per PID, before the DELETE removes it. isNeedToUpg is checked inside
					// the loop, so no records are written when it is false.
					List<Integer> data = executeSqlRetList(sql);
					
					for (Integer pid : data)
					{
						String className = "RC_ChuZhiExchangeMode";
						if (!GlobalFunctions.isNeedToUpg(className))
							continue;
						
						String classNameUpg = String.format("%sUpg", className);
						GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
					}
			
					sql = String.format("DELETE FROM RC_ChuZhiExchangeMode WHERE ChuZhi = %d",
							cz.getPID());

					executeUpdateSql(sql);

					reflashPanelForJiFen();
				} else {
					
					
					String className = "RC_ChuZhiExchangeMode";
					 // When isNeedToUpg is false, the plan is handled like the local route: one
					 // delete and a reload.
					 if (!GlobalFunctions.isNeedToUpg(className))
					 {
						 //不需要升级,只做一次删除
						 String sql = String.format("DELETE FROM RC_ChuZhiExchangeMode WHERE ChuZhi = %d",
							cz.getPID());

						executeUpdateSql(sql);

						reflashPanelForJiFen();
						
						return;
					 }
					 
					// 是分店酒店,提交到总部
					CardHttpClient client = new CardHttpClient();

					JSONObject json = new JSONObject();
					try {
						// In the remote route, the local rows are deleted only after the response
						// returns Code "1". Code "0" shows Detail, and any other result leaves the
						// rows and the grid unchanged.
						json.put("Cmd", "FDQCCZJFDHFA");
						json.put("ShopID", shopID);
						json.put("DelCZPids", cz.getPID());
						json.put("TblName",  className);

						String entityBody = json.toString();
						
						String rpCode = "";
						JSONObject resposeJson = null;
						HttpResponse response = client.makeRequest(entityBody);
						
						StatusLine status = response.getStatusLine();
						// 200 表示调用成功
						if (status.getStatusCode() == HttpStatus.SC_OK) {	
							HttpEntity responseEntity = response.getEntity();
							if (responseEntity != null) {
								BufferedHttpEntity entity = new BufferedHttpEntity(
										responseEntity);
								String responseBody = EntityUtils
										.toString(entity);

								resposeJson = new JSONObject(responseBody);
								rpCode = resposeJson.getString("Code");

								if (resposeJson != null) {
									if ("1".equals(rpCode)) {
										
										String sql = String.format("DELETE FROM RC_ChuZhiExchangeMode WHERE ChuZhi = %d",
												cz.getPID());

										executeUpdateSql(sql);

										reflashPanelForJiFen();
									} else if ("0".equals(rpCode)) {
										JOptionPane.showMessageDialog(owner,
												resposeJson.getString("Detail"));
									}
								}
							}

						}
						
					} catch (Exception e1) {
						// Request or parsing failures show the connection message; the outer catch
						// below only logs.
						logger.error(StackTraceToString
								.getExceptionTrace(e1));

						String strMsg = getMessage("WebConnFailTips");
						JOptionPane.showMessageDialog(owner, strMsg);
					}
				}
				
			} catch (Exception e1) {
				logger.error(StackTraceToString
						.getExceptionTrace(e1));
			}	
		}
	}
	
	/**
	 * Shared grid state: reflashPanelForJiFen's done() replaces both lists, TableModelForJiFen
	 * reads and writes them, and SaveJiFen reads dataForJiFen on its worker thread.
	 */
	private List<String> colNamesForJiFen = new Vector<String>();
	private List<Object[]> dataForJiFen = new Vector<Object[]>();
	private JButton btnSaveJiFen;
	private JButton btnReloadJiFen;
	private JButton btnClearJiFen;

}
