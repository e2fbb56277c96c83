/*
 * A print-workstation maintenance dialog: it lists workstations in a table and, below it, lets the
 * user edit four kinds of links for the selected row. These are linked departments (Prn_WsAndDet),
 * hidden food categories (Prn_HideFoodInWs) and hidden table areas (Prn_HideTblAreaInWs), plus two
 * panels built by separate classes. Changing the selected row starts SwingWorkers that query the
 * linked and unlinked names in the background. Their done() refills the list models only if the
 * same workstation is still selected. Transfer buttons and double-clicks run INSERT or DELETE SQL
 * straight away, then start the matching refresh. Under AppModel.HOTEL_EASY none of the bottom
 * panel is built, and both refresh entry points return before touching it.
 */
package com.bralarel.client.DaYinGuanLi;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.ComCompent.OptionTransfer;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/*
 * 该子类声明添加记录对应的class，修改记录对应的dlg。
 */
public class DspPrn_WorkStationDlg extends DspBeanBaseDlg {
	/**
	 * Holds the two table-area lists. The left list shows areas hidden for the selected
	 * workstation and the right list shows the rest. It is created in createHideTaiQuPanel.
	 */
	private OptionTransfer taiQuOptionTransfer;

	/**
	 * Left department list: names linked to the selected workstation in Prn_WsAndDet. Its model is
	 * refilled only by reflashCPBMPanel's done().
	 */
	private JList usedCPBMList;
	private DefaultListModel usedCPBMModel;

	/**
	 * Right department list: every department name not in the left list, in the order of the
	 * all-departments query.
	 */
	private JList usableCPBMList;
	private DefaultListModel usableCPBMModel;

	/**
	 * The buttons are kept as fields so the lists' double-click handlers can trigger them through
	 * doClick.
	 */
	private JButton btnCPBMToLeft;
	private JButton btnCPBMAllToLeft;
	private JButton btnCPBMToRight;
	private JButton btnCPBMAllToRight;

	/**
	 * Left food-category list: categories linked in Prn_HideFoodInWs for the selected workstation.
	 * The right list below holds the remaining categories.
	 */
	private JList usedHideFoodList;
	private DefaultListModel usedHideFoodModel;

	private JList usableHideFoodList;
	private DefaultListModel usableHideFoodModel;

	private JButton btnHideFoodToLeft;
	private JButton btnHideFoodAllToLeft;
	private JButton btnHideFoodToRight;
	private JButton btnHideFoodAllToRight;

	/**
	 * Both panels are kept so the selection listener and reflashTablePanel can call their refalsh
	 * methods when the selected row changes.
	 */
	private WSAndFoodPanel wsAndFoodPanel;
	private WSAndHideFoodPanelHXGB hideFoodPanelHXGB;

	public DspPrn_WorkStationDlg() {
		// Registers the classes the base dialog uses to add and to modify a record.
		super();

		setAddClass(AddPrn_WorkStationDlg.class);
		setModClass(ModPrn_WorkStationDlg.class);
	}

	@Override
	public String getIconName() {
		// Derives the icon file from the runtime class name, for example
		// "DspPrn_WorkStationDlg.png".
		return String.format("%s%s", getClass().getSimpleName(), ".png");
	}

	@Override
	public String getQXKey() {
		return "daYingGianLi";
	}

	/*
	 * 表格的panel
	 */
	@Override
	protected JPanel createTablePanel() {
		AppModel appModel = QJCSInMemManager.getInstance().getAppModel();
		// In HOTEL_EASY mode only the plain table is returned, so the bottom panel and its fields
		// are never created.
		if (appModel == AppModel.HOTEL_EASY)
			return super.createTablePanel();

		// Two equal rows: the table on top and the tabbed link editor below. The bottom panel is
		// built before the listener is added, so every field the listener uses is already set.
		JPanel panel = new JPanel(new GridLayout(2, 1, 5, 5));
		panel.add(super.createTablePanel());
		panel.add(createBottomPanel());

		// Each finished selection change refreshes all five tabs for the newly selected
		// workstation.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Skips the intermediate events fired while a selection is still changing, so one
				// change starts one set of refresh workers.
				if (e.getValueIsAdjusting())
					return;

				reflashCPBMPanel();
				reflashHideFoodPanel();
				reflashHideTaiQuPanel();
				wsAndFoodPanel.refalsh();
				hideFoodPanelHXGB.refalsh();
			}
		});

		// getCurWS reads a single selected row, so multi-row selection is turned off.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		return panel;
	}

	@Override
	public void reflashTablePanel() {
		// Re-reads the table first so getCurWS below sees the refreshed rows. The link tabs are
		// then reloaded unless the dialog runs in HOTEL_EASY mode, where they do not exist.
		super.reflashTablePanel();
		AppModel appModel = QJCSInMemManager.getInstance().getAppModel();
		if (appModel == AppModel.HOTEL_EASY)
			return;

		reflashCPBMPanel();
		reflashHideFoodPanel();
		wsAndFoodPanel.refalsh();
		hideFoodPanelHXGB.refalsh();
	}

	/*
	 * 显示厨打部门
	 */
	private void reflashCPBMPanel() {
		// The workstation is captured on the event thread before the worker starts. done()
		// compares it with the current selection to discard stale results.
		final Prn_WorkStation ws = getCurWS();

		new SwingWorker<Void, Void>() {

			@Override
			protected Void doInBackground() throws Exception {
				// With no selection both lists stay empty, and done() clears the two models.
				if (ws == null)
					return null;

				String sql = "";
				sql += "SELECT [Name]\n";
				sql += "FROM Prn_Department\n";
				sql += "ORDER BY [ID] ASC\n";
				// All departments, ordered by ID. This order becomes the order of the right-hand
				// list.
				allBmNames = executeSqlRetList(sql);

				sql = "SELECT dt.[Name]\n";
				sql += "FROM Prn_WorkStation ws\n";
				sql += "INNER JOIN Prn_WsAndDet ws_dt ON ws_dt.WorkStation = ws.PID\n";
				sql += "INNER JOIN Prn_Department dt ON ws_dt.Department = dt.PID\n";
				// The workstation PID is formatted with %d, so it must be an integral value.
				sql += String.format("WHERE ws.PID = %d\n", ws.getPID());
				sql += "ORDER BY dt.[ID]\n";
				usedBmNames = executeSqlRetList(sql);

				return null;
			}

			@Override
			protected void done() {
				// A result for a row that is no longer selected is dropped; that row's worker shows its own.
				if (!sameWS(ws, getCurWS()))
					return;
				// get() rethrows any exception from doInBackground wrapped in an
				// ExecutionException. That lets the catch block below log it and fall back to
				// empty lists.
				try {
					get();
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					usedBmNames = new Vector<>();
					allBmNames = new Vector<>();
				}

				// ---------已选择
				usedCPBMModel.removeAllElements();
				// The left list is filled in the order of the linked-department query, that is by
				// department ID.
				for (String bmName : usedBmNames) {
					usedCPBMModel.addElement(bmName);
				}
				usedCPBMList.updateUI();

				// ----------未选择
				usableCPBMModel.removeAllElements();
				// The right list is all departments minus the linked ones. For example, all = [A,
				// B, C] and used = [B] gives [A, C].
				for (String bmName : allBmNames) {
					if (usedBmNames.contains(bmName))
						continue;

					usableCPBMModel.addElement(bmName);
				}
				usableCPBMList.updateUI();
			}

			// Both lists start empty so done() can still clear and refill the models when no
			// workstation is selected or a query fails. done() runs in either case and, after a
			// failure, shows both lists empty.
			private List<String> usedBmNames = new Vector<>();
			private List<String> allBmNames = new Vector<>();
		}.execute();
	}

	/**
	 * Same flow as reflashCPBMPanel, but for food categories (CaiPingDaiLei) hidden for the
	 * workstation through Prn_HideFoodInWs.
	 */
	private void reflashHideFoodPanel() {
		final Prn_WorkStation ws = getCurWS();

		new SwingWorker<Void, Void>() {

			@Override
			protected Void doInBackground() throws Exception {
				// Failures here are logged and done() then shows both lists empty.
				try {
					if (ws == null)
						return null;

					String sql = "";
					sql += "SELECT CaiPingDaiLeiName\n";
					sql += "FROM CaiPingDaiLei\n";
					sql += "ORDER BY CaiPingDaiLeiID ASC\n";
					// All categories are ordered by CaiPingDaiLeiID. The linked query below uses
					// the same order, so both lists keep one ordering.
					allBmNames = executeSqlRetList(sql);

					sql = "SELECT dl.CaiPingDaiLeiName\n";
					sql += "FROM Prn_WorkStation ws\n";
					sql += "INNER JOIN Prn_HideFoodInWs hfws ON hfws.WorkStation = ws.PID\n";
					sql += "INNER JOIN CaiPingDaiLei dl ON hfws.CaiDaLei = dl.PID\n";
					sql += String.format("WHERE ws.PID = %d\n", ws.getPID());
					sql += "ORDER BY dl.CaiPingDaiLeiID ASC\n";
					usedBmNames = executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					usedBmNames = new Vector<>();
					allBmNames = new Vector<>();
				}

				return null;
			}

			@Override
			protected void done() {
				// Drops the result when the user has since selected another row; the worker
				// started for that row fills the lists instead.
				if (!sameWS(ws, getCurWS()))
					return;
				// ---------已选择
				usedHideFoodModel.removeAllElements();
				for (String bmName : usedBmNames) {
					usedHideFoodModel.addElement(bmName);
				}
				usedHideFoodList.updateUI();

				// ----------未选择
				usableHideFoodModel.removeAllElements();
				for (String bmName : allBmNames) {
					if (usedBmNames.contains(bmName))
						continue;

					usableHideFoodModel.addElement(bmName);
				}
				usableHideFoodList.updateUI();
			}

			private List<String> usedBmNames = new Vector<>();
			private List<String> allBmNames = new Vector<>();
		}.execute();
	}

	public Prn_WorkStation getCurWS() {
		// getSelectedRow returns -1 when nothing is selected, and then no workstation is returned.
		int idx = table.getSelectedRow();
		if (idx == -1)
			return null;

		return (Prn_WorkStation) tableModel.getBeanInstance(idx);
	}

	private JTabbedPane createBottomPanel() {
		// The HTML paragraph with a fixed width of 170 centres every tab title within the same
		// width.
		String tabFormat = "<html><body><p align=\"center\" width='170'>%s</p></body></html>";

		JTabbedPane tblPanel = new JTabbedPane();
		// Tab order: departments, hidden food, the HXGB hidden-food panel, the workstation-food
		// panel, then hidden table areas. The create methods also assign the fields the refresh
		// code uses.
		tblPanel.addTab(String.format(tabFormat, getMessage("DspPrn_WorkStationDlg.hccpbm")), createCPBMPanel());
		tblPanel.addTab(String.format(tabFormat, getMessage("DspPrn_WorkStationDlg.ldyccp")), createHideFoodPanel());
		tblPanel.addTab(String.format(tabFormat, getMessage("DspPrn_WorkStationDlg.ldyccphxgb")), createHideFoodPanelHXGB());
		tblPanel.addTab(String.format(tabFormat, getMessage("DspPrn_WorkStationDlg.ftxtcp")), createWsAndFoodPanel());
		tblPanel.addTab(String.format(tabFormat, getMessage("DspPrn_WorkStationDlg.zdzycdtq")), createHideTaiQuPanel());

		return tblPanel;
	}

	private JPanel createWsAndFoodPanel() {
		this.wsAndFoodPanel = new WSAndFoodPanel(this);
		return this.wsAndFoodPanel;
	}

	private JPanel createHideFoodPanelHXGB() {
		this.hideFoodPanelHXGB = new WSAndHideFoodPanelHXGB(this);
		return this.hideFoodPanelHXGB;
	}

	private JPanel createCPBMPanel() {
		PanelBuilder pb = new PanelBuilder();
		// Zero horizontal and full vertical weight with VERTICAL fill let the two lists and the
		// button column grow in height only. The glue added after them takes the spare width.
		pb.setGridBagConstraints(new GridBagConstraints(//
				0//
				, 0//
				, 1//
				, 1//
				, 0.0D//
				, 1.0D//
				, GridBagConstraints.CENTER//
				, GridBagConstraints.VERTICAL//
				, new Insets(0, 3, 0, 0)//
				, 0//
				, 0));
		pb.add(createUsedCPBMPanel());
		pb.add(createSeleteCPBMBtnPanel());
		pb.add(createUsableCPBMPanel());
		pb.addHorizontalGlue();
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		panel.setBorder(BorderFactory.createEtchedBorder());
		return panel;
	}

	private JPanel createHideTaiQuPanel() {
		// The four transfer buttons get this class's table-area actions, so each move writes to
		// Prn_HideTblAreaInWs and then reloads both lists.
		taiQuOptionTransfer = new OptionTransfer();
		taiQuOptionTransfer.getBtnToLeft().setAction(new TaiQuToLeftAction());
		taiQuOptionTransfer.getBtnAllToLeft().setAction(new AllTaiQuToLeftAction());
		taiQuOptionTransfer.getBtnToRight().setAction(new TaiQuToRightAction());
		taiQuOptionTransfer.getBtnAllToRight().setAction(new AllTaiQuToRightAction());

		JPanel panel = taiQuOptionTransfer.getContentPane();

		return panel;
	}

	private JPanel createHideFoodPanel() {
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(//
				0//
				, 0//
				, 1//
				, 1//
				, 0.0D//
				, 1.0D//
				, GridBagConstraints.CENTER//
				, GridBagConstraints.VERTICAL//
				, new Insets(0, 3, 0, 0)//
				, 0//
				, 0));
		pb.add(createUsedHideFoodPanel());
		pb.add(createSeleteHideFoodBtnPanel());
		pb.add(createUsableHideFoodPanel());
		pb.addHorizontalGlue();
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		panel.setBorder(BorderFactory.createEtchedBorder());
		return panel;
	}

	private JPanel createSeleteCPBMBtnPanel() {
		PanelBuilder pb = new PanelBuilder();
		// The vertical glue above and below the buttons centres them in the column between the two
		// lists.
		pb.setInsets(new Insets(10, 0, 5, 0));
		pb.addVerticalGlue();

		// --------按钮
		pb.addBlankLn();
		btnCPBMToLeft = new JButton(new ToCPBMLeft());
		btnCPBMToLeft.setIcon(createImageIcon("common/toLeft.gif"));
		fixSize(btnCPBMToLeft, new Dimension(32, 32));

		btnCPBMAllToLeft = new JButton(new AllCPBMToLeft());
		btnCPBMAllToLeft.setIcon(createImageIcon("common/allToLeft.gif"));
		fixSize(btnCPBMAllToLeft, new Dimension(32, 32));

		btnCPBMToRight = new JButton(new ToCPBMRight());
		fixSize(btnCPBMToRight, new Dimension(32, 32));
		btnCPBMToRight.setIcon(createImageIcon("common/toRigth.gif"));

		btnCPBMAllToRight = new JButton(new AllCPBMToRightBtn());
		fixSize(btnCPBMAllToRight, new Dimension(32, 32));
		btnCPBMAllToRight.setIcon(createImageIcon("common/allToRigth.gif"));

		pb.addBlankLn();
		// Top to bottom: move all left, move one left, move one right, move all right. The left
		// list holds the linked departments.
		pb.addLn(btnCPBMAllToLeft);
		pb.addLn(btnCPBMToLeft);
		pb.addLn(btnCPBMToRight);
		pb.addLn(btnCPBMAllToRight);
		pb.addVerticalGlue();

		// 动窗口内容对齐
		JPanel orderPanel = new JPanel();
		pb.doLayout(orderPanel);
		// The button column is given a fixed width of 40, wide enough for the 32-pixel buttons.
		fixSize(orderPanel, new Dimension(40, 0));
		return orderPanel;
	}

	private JPanel createSeleteHideFoodBtnPanel() {
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(10, 0, 5, 0));
		pb.addVerticalGlue();

		// --------按钮
		pb.addBlankLn();
		btnHideFoodToLeft = new JButton(new ToHideFoodLeft());
		btnHideFoodToLeft.setIcon(createImageIcon("common/toLeft.gif"));
		fixSize(btnHideFoodToLeft, new Dimension(32, 32));

		btnHideFoodAllToLeft = new JButton(new AllHideFoodToLeft());
		btnHideFoodAllToLeft.setIcon(createImageIcon("common/allToLeft.gif"));
		fixSize(btnHideFoodAllToLeft, new Dimension(32, 32));

		btnHideFoodToRight = new JButton(new ToHideFoodRight());
		fixSize(btnHideFoodToRight, new Dimension(32, 32));
		btnHideFoodToRight.setIcon(createImageIcon("common/toRigth.gif"));

		btnHideFoodAllToRight = new JButton(new AllHideFoodToRightBtn());
		fixSize(btnHideFoodAllToRight, new Dimension(32, 32));
		btnHideFoodAllToRight.setIcon(createImageIcon("common/allToRigth.gif"));

		pb.addBlankLn();
		pb.addLn(btnHideFoodAllToLeft);
		pb.addLn(btnHideFoodToLeft);
		pb.addLn(btnHideFoodToRight);
		pb.addLn(btnHideFoodAllToRight);
		pb.addVerticalGlue();

		// 动窗口内容对齐
		JPanel orderPanel = new JPanel();
		pb.doLayout(orderPanel);
		fixSize(orderPanel, new Dimension(40, 0));
		return orderPanel;
	}

	private JPanel createUsedCPBMPanel() {
		// 数据源
		usedCPBMModel = new DefaultListModel();
		usedCPBMList = new JList(usedCPBMModel);
		// A double-click on a linked department unlinks it by clicking the move-right button,
		// which runs ToCPBMRight.
		usedCPBMList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// getClickCount is greater than one on the release that ends a double-click, so
				// single clicks only select.
				if (e.getClickCount() > 1)
					btnCPBMToRight.doClick();
			}
		});

		JPanel panel = new JPanel(new BorderLayout());
		String title = getMessage("DspPrn_DepartmentDlg.staffList");
		panel.setBorder(BorderFactory.createTitledBorder(title));
		panel.add(new JScrollPane(usedCPBMList), BorderLayout.CENTER);
		fixSize(panel, new Dimension(250, 0));

		return panel;
	}

	private JPanel createUsableCPBMPanel() {
		// 数据源
		usableCPBMModel = new DefaultListModel();
		usableCPBMList = new JList(usableCPBMModel);
		// A double-click on an unlinked department links it by clicking the move-left button,
		// which runs ToCPBMLeft.
		usableCPBMList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.getClickCount() > 1)
					btnCPBMToLeft.doClick();
			}
		});

		JPanel panel = new JPanel(new BorderLayout());
		String title = getMessage("DspPrn_DepartmentDlg.seleteStaffList");
		panel.setBorder(BorderFactory.createTitledBorder(title));
		panel.add(new JScrollPane(usableCPBMList), BorderLayout.CENTER);
		fixSize(panel, new Dimension(250, 0));

		return panel;
	}

	private JPanel createUsedHideFoodPanel() {
		// 数据源
		usedHideFoodModel = new DefaultListModel();
		usedHideFoodList = new JList(usedHideFoodModel);
		// A double-click on a hidden category un-hides it through btnHideFoodToRight. On the right
		// list, btnHideFoodToLeft does the reverse.
		usedHideFoodList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.getClickCount() > 1)
					btnHideFoodToRight.doClick();
			}
		});

		JPanel panel = new JPanel(new BorderLayout());
		String title = getMessage("DspPrn_DepartmentDlg.staffList");
		panel.setBorder(BorderFactory.createTitledBorder(title));
		panel.add(new JScrollPane(usedHideFoodList), BorderLayout.CENTER);
		fixSize(panel, new Dimension(250, 0));

		return panel;
	}

	private JPanel createUsableHideFoodPanel() {
		// 数据源
		usableHideFoodModel = new DefaultListModel();
		usableHideFoodList = new JList(usableHideFoodModel);
		usableHideFoodList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.getClickCount() > 1)
					btnHideFoodToLeft.doClick();
			}
		});

		JPanel panel = new JPanel(new BorderLayout());
		String title = getMessage("DspPrn_DepartmentDlg.seleteStaffList");
		panel.setBorder(BorderFactory.createTitledBorder(title));
		panel.add(new JScrollPane(usableHideFoodList), BorderLayout.CENTER);
		fixSize(panel, new Dimension(250, 0));

		return panel;
	}

	private Object getSelectItmeValue(JList list, DefaultListModel model) {
		// Returns null when either no workstation or no list item is selected. Callers then skip
		// the SQL, and getCurWS is known to be non-null afterwards.
		Prn_WorkStation ws = getCurWS();
		if (ws == null)
			return null;

		int idx = list.getSelectedIndex();
		if (idx == -1)
			return null;

		return (String) model.get(idx);
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote so a name can be placed inside a quoted SQL literal; for
		// example a'b becomes a''b. A null value stays null.
		return value == null ? null : value.replace("'", "''");
	}

	private static boolean sameWS(Prn_WorkStation a, Prn_WorkStation b) {
		// Two nulls count as the same workstation and one null does not; otherwise the PIDs
		// decide. For example, PIDs 5 and 7 make done() return without touching the lists.
		if (a == null || b == null)
			return a == b;
		return Objects.equals(a.getPID(), b.getPID());
	}

	/**
	 * Links the selected unlinked department to the current workstation, then reloads both
	 * department lists.
	 */
	private class ToCPBMLeft extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent event) {
			Prn_WorkStation ws = getCurWS();
			if (ws == null)
				return;

			int idx = usableCPBMList.getSelectedIndex();
			if (idx == -1)
				return;

			String bmName = (String) usableCPBMModel.get(idx);

			String sql = "";
			sql += "INSERT INTO Prn_WsAndDet(\n";
			sql += "       Department\n";
			sql += "       ,WorkStation)\n";
			// Selects the department's PID by name, paired with the workstation PID. If several
			// departments share the name, each is linked.
			sql += "SELECT dt.PID\n";
			sql += String.format("       ,%d\n", ws.getPID());
			sql += "FROM Prn_Department dt\n";
			sql += String.format("WHERE dt.[Name] = '%s'\n", escapeSql(bmName));
			// The NOT IN subquery stops a second link row for a department that is already linked,
			// even when the on-screen list is out of date.
			sql += "      AND dt.PID NOT IN (SELECT dt.PID\n";
			sql += "                         FROM Prn_WsAndDet ws_dt\n";
			sql += "                         INNER JOIN Prn_Department dt ON ws_dt.Department = dt.PID\n";
			sql += "                         INNER JOIN Prn_Workstation ws ON ws_dt.Workstation = ws.PID\n";
			sql += String.format("                         WHERE ws.PID = %d\n", ws.getPID());
			sql += String.format("                               AND dt.[Name] = '%s')\n", escapeSql(bmName));
			executeUpdateSql(sql);

			reflashCPBMPanel();
		}
	};

	private class ToCPBMRight extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent event) {
			Prn_WorkStation ws = getCurWS();
			if (ws == null)
				return;

			int idx = usedCPBMList.getSelectedIndex();
			if (idx == -1)
				return;

			String bmName = (String) usedCPBMModel.get(idx);

			String sql = "";
			// Removes the link for every department with the selected name, but only for the
			// current workstation.
			sql += "DELETE FROM Prn_WsAndDet\n";
			sql += String.format("WHERE WorkStation = %d\n", ws.getPID());
			sql += "      AND Department IN (SELECT PID\n";
			sql += "                         FROM Prn_Department\n";
			sql += String.format("                         WHERE [Name] = '%s')\n", escapeSql(bmName));
			executeUpdateSql(sql);

			reflashCPBMPanel();
		}
	};

	private class AllCPBMToLeft extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent event) {
			// Nothing is left to link when the right list is empty, so no SQL is run.
			if (usableCPBMModel.isEmpty())
				return;

			Prn_WorkStation ws = getCurWS();
			if (ws == null)
				return;

			String sql = "";
			// The workstation's existing links are deleted first so the insert below leaves
			// exactly one link per department.
			sql += "DELETE FROM Prn_WsAndDet\n";
			sql += String.format("WHERE WorkStation = %d\n", ws.getPID());
			executeUpdateSql(sql);

			// Inserts one row per department in Prn_Department, pairing each with the current
			// workstation.
			sql = "INSERT INTO Prn_WsAndDet(\n";
			sql += "       Department\n";
			sql += "       ,WorkStation)\n";
			sql += "SELECT dt.PID\n";
			sql += String.format("       ,%d\n", ws.getPID());
			sql += "FROM Prn_Department dt\n";
			executeUpdateSql(sql);

			reflashCPBMPanel();
		}
	}

	private class AllCPBMToRightBtn extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent event) {
			// If the left list is empty there are no links to delete.
			if (usedCPBMModel.isEmpty())
				return;

			Prn_WorkStation ws = getCurWS();
			if (ws == null)
				return;

			String sql = "";
			sql += "DELETE FROM Prn_WsAndDet\n";
			sql += String.format("WHERE WorkStation = %d\n", ws.getPID());
			executeUpdateSql(sql);

			reflashCPBMPanel();
		}
	}

	/**
	 * Hides the selected category for the current workstation. The NOT IN guard skips categories
	 * already linked, and the category lists are then reloaded.
	 */
	private class ToHideFoodLeft extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent event) {
			Prn_WorkStation ws = getCurWS();
			if (ws == null)
				return;

			int idx = usableHideFoodList.getSelectedIndex();
			if (idx == -1)
				return;

			String bmName = (String) usableHideFoodModel.get(idx);

			String sql = "";
			sql += "INSERT INTO Prn_HideFoodInWs(\n";
			sql += "       CaiDaLei\n";
			sql += "       ,WorkStation)\n";
			sql += "SELECT dt.PID\n";
			sql += String.format("       ,%d\n", ws.getPID());
			sql += "FROM CaiPingDaiLei dt\n";
			sql += String.format("WHERE dt.[CaiPingDaiLeiName] = '%s'\n", escapeSql(bmName));
			sql += "      AND dt.PID NOT IN (SELECT dt.PID\n";
			sql += "                         FROM Prn_HideFoodInWs ws_dt\n";
			sql += "                         INNER JOIN CaiPingDaiLei dt ON ws_dt.CaiDaLei = dt.PID\n";
			sql += "                         INNER JOIN Prn_Workstation ws ON ws_dt.Workstation = ws.PID\n";
			sql += String.format("                         WHERE ws.PID = %d\n", ws.getPID());
			sql += String.format("                               AND dt.[CaiPingDaiLeiName] = '%s')\n", escapeSql(bmName));
			executeUpdateSql(sql);

			reflashHideFoodPanel();
		}
	};

	private class ToHideFoodRight extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent event) {
			Prn_WorkStation ws = getCurWS();
			if (ws == null)
				return;

			int idx = usedHideFoodList.getSelectedIndex();
			if (idx == -1)
				return;

			String bmName = (String) usedHideFoodModel.get(idx);

			String sql = "";
			// Un-hides every category with the selected name, for the current workstation only.
			sql += "DELETE FROM Prn_HideFoodInWs\n";
			sql += String.format("WHERE WorkStation = %d\n", ws.getPID());
			sql += "      AND CaiDaLei IN (SELECT PID\n";
			sql += "                         FROM CaiPingDaiLei\n";
			sql += String.format("                         WHERE [CaiPingDaiLeiName] = '%s')\n", escapeSql(bmName));
			executeUpdateSql(sql);

			reflashHideFoodPanel();
		}
	};

	private class AllHideFoodToLeft extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent event) {
			if (usableHideFoodModel.isEmpty())
				return;

			Prn_WorkStation ws = getCurWS();
			if (ws == null)
				return;

			String sql = "";
			// Clearing first and then inserting every CaiPingDaiLei row leaves each category
			// hidden exactly once for this workstation.
			sql += "DELETE FROM Prn_HideFoodInWs\n";
			sql += String.format("WHERE WorkStation = %d\n", ws.getPID());
			executeUpdateSql(sql);

			sql = "INSERT INTO Prn_HideFoodInWs(\n";
			sql += "       CaiDaLei\n";
			sql += "       ,WorkStation)\n";
			sql += "SELECT dt.PID\n";
			sql += String.format("       ,%d\n", ws.getPID());
			sql += "FROM CaiPingDaiLei dt\n";
			executeUpdateSql(sql);

			reflashHideFoodPanel();
		}
	}

	private class AllHideFoodToRightBtn extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent event) {
			if (usedHideFoodModel.isEmpty())
				return;

			Prn_WorkStation ws = getCurWS();
			if (ws == null)
				return;

			// Deletes all hidden-category rows of the workstation, which moves every category to
			// the right list on reload.
			String sql = "";
			sql += "DELETE FROM Prn_HideFoodInWs\n";
			sql += String.format("WHERE WorkStation = %d\n", ws.getPID());
			executeUpdateSql(sql);

			reflashHideFoodPanel();
		}
	}

	/**
	 * Same refresh flow for table areas (ZuoTaiQuYu). It fills the OptionTransfer's left list with
	 * areas hidden for the workstation and its right list with the rest.
	 */
	private void reflashHideTaiQuPanel() {
		final Prn_WorkStation ws = getCurWS();

		new SwingWorker<Void, Void>() {

			@Override
			protected Void doInBackground() throws Exception {
				try {
					if (ws == null)
						return null;

					// ---------已选择
					usedTaiQuNames = getTaiQus(true);
					// ---------未选择
					useableTaiQuNames = getTaiQus(false);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}

				return null;
			}

			// isHide true selects areas listed in Prn_HideTblAreaInWs for the workstation, and
			// false selects all other areas.
			private List<String> getTaiQus(boolean isHide) {
				String sql = "SELECT ZuoTaiQuYuName\n";
				sql += "FROM ZuoTaiQuYu \n";
				sql += String.format("WHERE PID %s (SELECT TblArea FROM Prn_HideTblAreaInWs WHERE WorkStation = %d)\n", //
						isHide ? "IN" : "NOT IN"//
						, ws.getPID());
				// Higher ShowOrder values come first, and ties are ordered by ZuoTaiQuYuID.
				sql += "ORDER BY ShowOrder DESC, ZuoTaiQuYuID ASC\n";

				return executeSqlRetList(sql);
			}

			@Override
			protected void done() {
				if (!sameWS(ws, getCurWS()))
					return;
				// ---------已选择
				updateModel(taiQuOptionTransfer.getLeftListModel(), usedTaiQuNames);
				taiQuOptionTransfer.getLeftList().updateUI();

				// ---------未选择
				updateModel(taiQuOptionTransfer.getRightListModel(), useableTaiQuNames);
				taiQuOptionTransfer.getRightList().updateUI();
			}

			// Replaces the model's contents with dataList in order. An empty list leaves the model
			// empty.
			private void updateModel(DefaultListModel model, List<String> dataList) {
				model.removeAllElements();
				for (String bmName : dataList) {
					model.addElement(bmName);
				}
			}

			private List<String> usedTaiQuNames = new Vector<>();
			private List<String> useableTaiQuNames = new Vector<>();
		}.execute();
	}

	/**
	 * Moves the selected area from the right (shown) list to the left (hidden) list by inserting a
	 * Prn_HideTblAreaInWs row, then reloads.
	 */
	private class TaiQuToLeftAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent event) {
			String taiQu = (String) getSelectItmeValue(taiQuOptionTransfer.getRightList(), taiQuOptionTransfer.getRightListModel());
			if (taiQu == null)
				return;

			insertRecord(taiQu);

			reflashHideTaiQuPanel();
		}

		/**
		 * getCurWS is non-null here because getSelectItmeValue returned a value only after
		 * checking it within the same event.
		 */
		private void insertRecord(String taiQu) {
			String sql = "";
			sql += "INSERT INTO Prn_HideTblAreaInWs(\n";
			sql += "       TblArea\n";
			sql += "       ,WorkStation)\n";
			sql += "SELECT dt.PID\n";
			sql += String.format("       ,%d\n", getCurWS().getPID());
			sql += "FROM ZuoTaiQuYu dt\n";
			sql += String.format("WHERE dt.[ZuoTaiQuYuName] = '%s'\n", escapeSql(taiQu));
			// Prevents a second row for an area already hidden for this workstation.
			sql += "      AND dt.PID NOT IN (SELECT dt.PID\n";
			sql += "                         FROM Prn_HideTblAreaInWs ws_dt\n";
			sql += "                         INNER JOIN ZuoTaiQuYu dt ON ws_dt.TblArea = dt.PID\n";
			sql += "                         INNER JOIN Prn_Workstation ws ON ws_dt.Workstation = ws.PID\n";
			sql += String.format("                         WHERE ws.PID = %d\n", getCurWS().getPID());
			sql += String.format("                               AND dt.[ZuoTaiQuYuName] = '%s')\n", escapeSql(taiQu));
			executeUpdateSql(sql);
		}
	};

	/**
	 * Moves the selected area from the left (hidden) list back to the right list by deleting its
	 * rows for the current workstation.
	 */
	private class TaiQuToRightAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent event) {
			String taiQuName = (String) getSelectItmeValue(taiQuOptionTransfer.getLeftList(), taiQuOptionTransfer.getLeftListModel());
			if (taiQuName == null)
				return;

			deleteRecord(taiQuName);

			reflashHideTaiQuPanel();
		}

		private void deleteRecord(String taiQuName) {
			String sql = "";
			sql += "DELETE FROM Prn_HideTblAreaInWs\n";
			sql += String.format("WHERE WorkStation = %d\n", getCurWS().getPID());
			sql += "      AND TblArea IN (SELECT PID\n";
			sql += "                         FROM ZuoTaiQuYu\n";
			sql += String.format("                         WHERE [ZuoTaiQuYuName] = '%s')\n", escapeSql(taiQuName));
			executeUpdateSql(sql);
		}
	};

	private class AllTaiQuToLeftAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent event) {
			// An empty right list means every area is already hidden, so nothing is run.
			if (taiQuOptionTransfer.getRightListModel().isEmpty())
				return;

			Prn_WorkStation ws = getCurWS();
			if (ws == null)
				return;

			String sql = "";
			sql += "DELETE FROM Prn_HideTblAreaInWs\n";
			sql += String.format("WHERE WorkStation = %d\n", ws.getPID());
			executeUpdateSql(sql);

			// After clearing the workstation's rows, inserts one row for every ZuoTaiQuYu area so
			// all areas become hidden.
			sql = "INSERT INTO Prn_HideTblAreaInWs(\n";
			sql += "       TblArea\n";
			sql += "       ,WorkStation)\n";
			sql += "SELECT dt.PID\n";
			sql += String.format("       ,%d\n", ws.getPID());
			sql += "FROM ZuoTaiQuYu dt\n";
			executeUpdateSql(sql);

			reflashHideTaiQuPanel();
		}
	}

	private class AllTaiQuToRightAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent event) {
			// An empty left list means no area is hidden, so the delete is skipped.
			if (taiQuOptionTransfer.getLeftListModel().isEmpty())
				return;

			Prn_WorkStation ws = getCurWS();
			if (ws == null)
				return;

			String sql = "";
			sql += "DELETE FROM Prn_HideTblAreaInWs\n";
			sql += String.format("WHERE WorkStation = %d\n", ws.getPID());
			executeUpdateSql(sql);

			reflashHideTaiQuPanel();
		}
	}
}
