/*
 * Lets the user pick, for the workstation currently selected in the parent dialog, which dish
 * categories (CaiPingDaiLei rows) are linked to it through the Prn_HideFoodInWsHXGB table. The
 * left list shows the linked category names and the right list shows the rest. The four button
 * actions each write link rows through parentDlg.executeUpdateSql and then call refalsh. refalsh
 * re-reads both lists from the database on a SwingWorker and rebuilds the list models.
 * Double-clicking an entry in either list presses the button that moves it to the other side.
 */
package com.bralarel.client.DaYinGuanLi;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 打印机 - 工作站 菜品隐藏
 */
public class WSAndHideFoodPanelHXGB extends JPanel {
	/**
	 * 左侧列表 已用
	 */
	private JList usedList;
	/**
	 * 左侧列表数据Model 已用
	 */
	private DefaultListModel usedModel;
	/**
	 * 右侧部门列表 可用
	 */
	private JList usableList;
	/**
	 * 右侧部门列表数据Model 可用
	 */
	private DefaultListModel usableModel;

	/**
	 * 左移动按钮
	 */
	private JButton btnToLeft;
	/**
	 * 全部左移动按钮
	 */
	private JButton btnAllToLeft;
	/**
	 * 右移动按钮
	 */
	private JButton btnToRight;
	/**
	 * 全部右移动按钮
	 */
	private JButton btnAllToRight;

	/**
	 * 父窗口
	 */
	private DspPrn_WorkStationDlg parentDlg;

	/**
	 * 
	 * @param parentDlg 父窗口
	 */
	public WSAndHideFoodPanelHXGB(DspPrn_WorkStationDlg parentDlg) {
		// Must be set before init, because the list panels built there read their border titles
		// through parentDlg.getMessage.
		this.parentDlg = parentDlg;
		init();
	}

	/**
	 * 刷新
	 */
	public void refalsh() {
		// The workstation is read once, on the calling thread, and captured. When it is null,
		// doInBackground returns at once, both result vectors stay empty, and done() clears both
		// lists.
		Prn_WorkStation ws = getCurWS();
		SwingWorker<Void, Void> w = new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				try {
					if (ws == null) return null;
					String sql = "";
					// 查询所有部门(菜品大类)
					sql = sql +
						  "SELECT CaiPingDaiLeiName\n";
					sql = sql +
						  "FROM CaiPingDaiLei\n";
					sql = sql +
						  "ORDER BY CaiPingDaiLeiID ASC\n";
					// Holds every category name, in CaiPingDaiLeiID order; this is the source the
					// usable list is filtered from.
					allBmNames = parentDlg.executeSqlRetList(sql);

					// 查询绑定的部门(菜品大类 ) 
					sql =  "SELECT dl.CaiPingDaiLeiName\n";
					sql = sql +	"FROM Prn_WorkStation ws\n";
					sql = sql + "INNER JOIN Prn_HideFoodInWsHXGB hfws ON hfws.WorkStation = ws.PID\n";	
					sql = sql + "INNER JOIN CaiPingDaiLei dl ON hfws.CaiDaLei = dl.PID\n";
					// The PID is formatted with %d, so it goes into the query as a plain number.
					sql = sql + String.format("WHERE ws.PID = %d\n", ws.getPID());
					sql = sql +
							"ORDER BY dl.CaiPingDaiLeiID ASC\n";
					usedBmNames = parentDlg.executeSqlRetList(sql);
				}
				catch (Exception e) {
					// A failed query is only logged. The category list is emptied so done() shows
					// both lists empty rather than a partial result.
					logger.error(StackTraceToString.getExceptionTrace(e));
					allBmNames = new Vector<String>();
				}
				return null;
			}

			// SwingWorker runs done() on the event dispatch thread, so the list models are only
			// changed there, after both queries have finished.
			@Override
			protected void done() {
				// 已用绑定
				usedModel.removeAllElements();
				for(String bmName : usedBmNames) {
					usedModel.addElement(bmName);
				}
				usedList.updateUI();
				// 可用绑定
				usableModel.removeAllElements();
				// The usable list is all names minus the linked names, compared by string. For
				// example, all [A, B, C] with used [B] gives usable [A, C]. If two categories
				// share a name and one is linked, both are left out.
				for(String bmName : allBmNames) {
					// 排除已用绑定
					if(usedBmNames.contains(bmName)) continue;
					usableModel.addElement(bmName);
				}
				usableList.updateUI();
			}

			// These are fields of the anonymous worker, so the results written in doInBackground
			// are still there when done() reads them.
			List<String> usedBmNames = new Vector<String>();	// 已用绑定
			List<String> allBmNames = new Vector<String>();		// 全部
		};
		w.execute();
	}
	/**
	 * 获取当前选中的工作站
	 * @return 当前选中的工作站
	 */
	private Prn_WorkStation getCurWS() {
		// Read fresh on every call, so each action follows whatever workstation the parent dialog
		// has selected at that moment.
		return parentDlg.getCurWS();
	}

	/**
	 * SQL 字符串字面量转义(单引号加倍)
	 */
	private static String escapeSql(String s) {
		// Doubles each single quote so the name stays inside a quoted SQL literal, for example a'b
		// becomes a''b.
		return s == null ? null : s.replace("'", "''");
	}

	private void init() {
		PanelBuilder pb = new PanelBuilder();

		// The constraints give weighty 1 with fill BOTH, so each part stretches to the full
		// height. The order of the adds sets the left-to-right order: linked list, buttons, usable
		// list. The horizontal glue takes any leftover width.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,3,0,0), 0, 0));
		pb.add(createUsedPanel());
		pb.add(createSeleteBtnPanel());
		pb.add(createUsablePanel());
		pb.addHorizontalGlue();
		pb.doLayout(this);
		setBorder(BorderFactory.createEtchedBorder());
	}

	/**
	 * 创建选择按钮Panel
	 */
	private JPanel createSeleteBtnPanel() {
		PanelBuilder pb = new PanelBuilder();

		pb.setInsets(new Insets(10, 0, 5, 0));
		pb.addVerticalGlue();
		pb.addBlankLn();

		btnToLeft = new JButton(new ToHideFoodLeft());
		btnToLeft.setIcon(DspBeanBaseDlg.createImageIcon("common/toLeft.gif"));
		FunctionItemBase.fixSize(btnToLeft, new Dimension(32,32));
		btnAllToLeft = new JButton(new AllHideFoodToLeft());
		btnAllToLeft.setIcon(DspBeanBaseDlg.createImageIcon("common/allToLeft.gif"));
		FunctionItemBase.fixSize(btnAllToLeft, new Dimension(32,32));
		btnToRight = new JButton(new ToHideFoodRight());
		FunctionItemBase.fixSize(btnToRight, new Dimension(32,32));
		btnToRight.setIcon(DspBeanBaseDlg.createImageIcon("common/toRigth.gif"));
		btnAllToRight = new JButton(new AllHideFoodToRightBtn());
		FunctionItemBase.fixSize(btnAllToRight, new Dimension(32,32));
		btnAllToRight.setIcon(DspBeanBaseDlg.createImageIcon("common/allToRigth.gif"));

		pb.addBlankLn();
		// Top to bottom, the buttons are: all to left, one to left, one to right, all to right.
		pb.addLn(btnAllToLeft);
		pb.addLn(btnToLeft);
		pb.addLn(btnToRight);
		pb.addLn(btnAllToRight);
		pb.addVerticalGlue();

		JPanel orderPanel = new JPanel();
		pb.doLayout(orderPanel);
		// Keeps the button column 40 pixels wide, just wider than the 32-pixel buttons.
		FunctionItemBase.fixSize(orderPanel, new Dimension(40,0));
		return orderPanel;
	}

	/**
	 * 左侧列表 已用
	 */
	private JPanel createUsedPanel() {
		usedModel = new DefaultListModel();
		usedList = new JList(usedModel);
		usedList.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				// A release with a click count above one counts as a double click. btnToRight is
				// looked up when the event fires, so it only has to exist by then, not when this
				// listener is added.
				if(e.getClickCount() > 1) {
					btnToRight.doClick();
				}
			}
		});
		JPanel panel = new JPanel(new BorderLayout());
		// The border titles come from the parent dialog's message keys.
		String title = parentDlg.getMessage("DspPrn_DepartmentDlg.staffList");
		panel.setBorder(BorderFactory.createTitledBorder(title));
		panel.add(new JScrollPane(usedList), BorderLayout.CENTER);

		FunctionItemBase.fixSize(panel, new Dimension(250,0));
		return panel;
	}
	/**
	 * 右侧部门列表 可用
	 */
	private JPanel createUsablePanel() {
		usableModel = new DefaultListModel();
		usableList = new JList(usableModel);
		usableList.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				if(e.getClickCount() > 1) {
					btnToLeft.doClick();
				}
			}
		});
		JPanel panel = new JPanel(new BorderLayout());
		String title = parentDlg.getMessage("DspPrn_DepartmentDlg.seleteStaffList");
		panel.setBorder(BorderFactory.createTitledBorder(title));
		panel.add(new JScrollPane(usableList), BorderLayout.CENTER);

		FunctionItemBase.fixSize(panel, new Dimension(250,0));
		return panel;
	}

	/**
	 * 左移动
	 */
	private class ToHideFoodLeft extends AbstractAction {
		public void actionPerformed(ActionEvent arg0) {
			Prn_WorkStation ws = getCurWS();
			if(ws == null) return;
			// getSelectedIndex gives only the lowest selected index, so one entry moves per click.
			int idx = usableList.getSelectedIndex();
			if (idx == -1) return;
			String bmName = escapeSql((String)usableModel.get(idx));
			String sql = "";
			sql = sql + 
			"INSERT INTO Prn_HideFoodInWsHXGB(\n" +
			"       CaiDaLei\n" +
			"       ,WorkStation)\n" +
			"SELECT dt.PID\n";
			sql = sql +
			String.format("       ,%d\n", ws.getPID());
			sql = sql +
				  "FROM CaiPingDaiLei dt\n";
			sql = sql +
				  String.format("WHERE dt.[CaiPingDaiLeiName] = '%s'\n", bmName);
			// The NOT IN subquery skips any category already linked to this workstation, so
			// pressing the button twice adds no duplicate row. Every category carrying that name
			// gets linked.
			sql = sql +
			 	  "      AND dt.PID NOT IN (SELECT dt.PID\n";
			sql = sql +
			 	  "                         FROM Prn_HideFoodInWsHXGB ws_dt\n"; 
			sql = sql +
				  "                         INNER JOIN CaiPingDaiLei dt ON ws_dt.CaiDaLei = dt.PID\n"; 
			sql = sql +
				  "                         INNER JOIN Prn_Workstation ws ON ws_dt.Workstation = ws.PID\n";
			sql = sql +
				  String.format("                         WHERE ws.PID = %d\n", ws.getPID());
			sql = sql +
				  String.format("                               AND dt.[CaiPingDaiLeiName] = '%s')\n", bmName);
			// The models are not edited here; refalsh rebuilds both lists from the database, so
			// the view matches what was stored.
			parentDlg.executeUpdateSql(sql);
			
			refalsh();
		}
	}
	/**
	 * 右移动
	 */
	private class ToHideFoodRight extends AbstractAction {
		public void actionPerformed(ActionEvent arg0) {
			Prn_WorkStation ws = getCurWS();
			if(ws == null) return;
			int idx = usedList.getSelectedIndex();
			if (idx == -1) return;
			String bmName = escapeSql((String)usedModel.get(idx));
			String sql = "";
			sql = sql +
				  "DELETE FROM Prn_HideFoodInWsHXGB\n";
			sql = sql +
				  String.format("WHERE WorkStation = %d\n", ws.getPID());
			sql = sql +
				  "      AND CaiDaLei IN (SELECT PID\n";
			sql = sql +
				  "                         FROM CaiPingDaiLei\n";
			// Matching is by name, so every category with that name is unlinked from this
			// workstation.
			sql = sql +
				  String.format("                         WHERE [CaiPingDaiLeiName] = '%s')\n", bmName);
			parentDlg.executeUpdateSql(sql);
			refalsh();
		}
	}
	/**
	 * 全部左移动
	 */
	private class AllHideFoodToLeft extends AbstractAction {
		public void actionPerformed(ActionEvent arg0) {
			// Does nothing when the usable list is empty, which also means there is nothing left
			// to add.
			if (usableModel.isEmpty()) return;
			Prn_WorkStation ws = getCurWS();
			if(ws == null) return;
			// 先删除再添加
			String sql = "";
			// Deleting this workstation's links first keeps the insert below, which covers every
			// category, from creating duplicate rows.
			sql = sql +
				  "DELETE FROM Prn_HideFoodInWsHXGB\n";
			sql = sql +
				  String.format("WHERE WorkStation = %d\n", ws.getPID());
			parentDlg.executeUpdateSql(sql);

			sql = "INSERT INTO Prn_HideFoodInWsHXGB(\n" +
			"       CaiDaLei\n" +
			"       ,WorkStation)\n" +
			"SELECT dt.PID\n";
			sql = sql +
			String.format("       ,%d\n", ws.getPID());
			// There is no WHERE clause, so every row of CaiPingDaiLei is linked, including any
			// whose names do not appear in the usable list.
			sql = sql +
				  "FROM CaiPingDaiLei dt\n";
			parentDlg.executeUpdateSql(sql);
			refalsh();
		}
	}

	/**
	 * 全部右移动
	 */
	private class AllHideFoodToRightBtn extends AbstractAction {
		public void actionPerformed(ActionEvent arg0) {
			// With no linked entries shown, the delete is skipped.
			if (usedModel.isEmpty()) return;
			Prn_WorkStation ws = getCurWS();
			if(ws == null) return;

			String sql = "";
			sql = sql +
				  "DELETE FROM Prn_HideFoodInWsHXGB\n";
			sql = sql +
				  String.format("WHERE WorkStation = %d\n", ws.getPID());
			parentDlg.executeUpdateSql(sql);
			refalsh();
		}
	}

	/**
	 * Created per instance with the runtime class; the background query uses it to record
	 * failures.
	 */
	protected Logger logger = LoggerFactory.getLogger(getClass());
}
