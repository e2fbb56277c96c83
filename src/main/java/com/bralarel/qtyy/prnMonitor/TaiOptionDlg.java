/*
 * Shows a modal picker for a table, with tables grouped into areas. reflash starts a background
 * query for the areas, and its done() rebuilds the area buttons and then starts the query for the
 * tables of the chosen area. Clicking an area sets curTaiQuPID and reloads both lists. Clicking a
 * table or Empty stores a name in curTaiName and sets dataChanged. Quit clears dataChanged and
 * filterByUser. When filterByUser is true, both queries keep only tables joined to the current
 * user's staff ID.
 */
package com.bralarel.qtyy.prnMonitor;

import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import com.sun.awt.AWTUtilities;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.RoundRectangle2D;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

/**
 * 选择台窗口
 * 
 */
@SuppressWarnings("serial")
public class TaiOptionDlg extends PopDlgBase {

	public TaiOptionDlg() {

	}

	public TaiOptionDlg(Window owner) {
		super(owner);
	}

	@Override
	public synchronized void initComponents() {
		// The grid has 9 rows by 8 columns. Row 8 leaves columns 2–5 blank between the arrows and
		// Empty/Quit. createTaiPane must run before the arrow buttons are built, because it
		// assigns the taiPanel whose actions they use.
		GridBagLayoutEx gEx = new GridBagLayoutEx(9, 8, new Insets(0, 0, 0, 0));

		// row 0
		gEx.addComponent(createTaiQuPane(), 0, 0, 8, 1);
		// row 1-7
		gEx.addComponent(createTaiPane(), 0, 1, 8, 7);

		// row 8
		// 往上箭头按钮
		gEx.addComponent(new ButtonWrapper(taiPanel.getUpAction(), "navigation/up1.png"), 0, 8, 1, 1);
		// 往下箭头按钮
		gEx.addComponent(new ButtonWrapper(taiPanel.getDownAction(), "navigation/down1.png"), 1, 8, 1, 1);
		// 空台按钮
		gEx.addComponent(new ButtonWrapper(new Empty(), DspTaiDlg.kongtaiBtnBg), 6, 8, 1, 1);
		// 退出按钮
		gEx.addComponent(new ButtonWrapper(new Quit(), DspTaiDlg.kongtaiBtnBg), 7, 8, 1, 1);

		TransparentPanel panel = new TransparentPanel();
		gEx.doLayout(panel);
		// Applies the button font to the whole laid-out panel in one call, so the font is applied
		// after every child has been added.
		setComponentsFont(panel, getFontInBtn());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		setContentPane(PanelWraper.wraper(panel));

		// Must come after setContentPane and before the window shape is set. pack() here gives the
		// dialog the width and height that the 20-pixel rounded shape is cut to.
		setDlgProps();
		
		//设置窗口--始--
        AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 20, 20));
        // Makes the window non-opaque so the transparent panels show through inside the rounded
        // shape.
        AWTUtilities.setWindowOpaque(this, false);
        //设置窗口--末--
	}

	/**
	 * 设定对话框属性
	 */
	private void setDlgProps() {
		// The dialog is 90% of the screen in each direction; a 1920×1080 screen gives 1728×972.
		double dlgWidth = screenSiz.getWidth() / 10 * 9;
		double dlgHeigh = screenSiz.getHeight() / 10 * 9;
		((JPanel) getContentPane()).setBorder(null);
		((JPanel) getContentPane()).setOpaque(false);
		setUndecorated(true);
		setModal(true);
		setPreferredSize(new Dimension((int) dlgWidth, (int) dlgHeigh));
		setResizable(false);
		pack();
		
		// A null argument centres the dialog on the screen.
		setLocationRelativeTo(null);
	}

	/**
	 * Loading is asynchronous: this returns at once, and both panels fill later on the event
	 * thread, tables after areas.
	 */
	public void reflash() {
		// 填充台区
		reflashTaiQuPanel();
	}

	/**
	 * 台区面板
	 * 
	 * @return
	 */
	private JPanel createTaiQuPane() {
		// The area strip is a 1-by-6 button panel. Its up/down actions drive the left/right
		// buttons in the last two of the eight columns.
		taiQuPanel = new PanelCanBeTurnedForBtn(1, 6);
		taiQuPanel.reflash();

		// 按钮面板
		ButtonWrapper leftBtn = new ButtonWrapper(taiQuPanel.getUpAction(), DspTaiDlg.LEFT_FORWORD);
		leftBtn.setFont(getFontInBtn());
		ButtonWrapper rightBtn = new ButtonWrapper(taiQuPanel.getDownAction(), DspTaiDlg.RIGHT_FORWORD);
		rightBtn.setFont(getFontInBtn());
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 8, new Insets(0, 0, 0, 3));
		gx.addComponent(taiQuPanel.getBtnPanel(), 0, 0, 6, 1);
		gx.addComponent(leftBtn, 6, 0, 1, 1);
		gx.addComponent(rightBtn, 7, 0, 1, 1);
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		return panel;
	}

	/**
	 * 座台面板
	 * 
	 * @return
	 */
	private JPanel createTaiPane() {
		// The table grid is 7 by 8, scrolled by the arrow buttons in row 8 through
		// getUpAction/getDownAction.
		taiPanel = new PanelCanBeTurnedForBtn(7, 8);
		taiPanel.getBtnPanel().setBorder(null);
		return PanelWraper.getBordPanel(taiPanel.getBtnPanel(), BORDER_TOP, null, BORDER_BUTTOM, null);
	}

	/**
	 * 载入台区面板
	 */
	private void reflashTaiQuPanel() {
		new SwingWorker<Void, Void>() {

			// Written by doInBackground on the worker thread and read by done() on the event
			// thread, which runs only after the query finishes.
			List<Object[]> data;

			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					sql += "SELECT tq.PID \n";
					sql += "       , tq.ZuoTaiQuYuName \n";
					sql += "FROM ZuoTaiQuYu tq \n";
					// The inner join drops areas that have no tables.
					sql += "INNER JOIN ZuoTai zt ON zt.TaiQu = tq.PID \n";
					// With the user filter on, only areas holding at least one table linked to
					// this staff ID are kept.
					if(filterByUser){
						sql += "INNER JOIN MN_BoZiDingZhi yg_zt ON zt.ZuoTaiID = yg_zt.TableId\n";
						// 转义单引号，防止SQL注入
						sql += String.format("WHERE yg_zt.UserId = '%s'\n",
								String.valueOf(getUser().getStaffID()).replace("'", "''"));
					}
					// Collapses the one-row-per-table join back to one row per area. ShowOrder and
					// ZuoTaiQuYuID are grouped so that ORDER BY may use them.
					sql += "GROUP BY  tq.PID, tq.ZuoTaiQuYuName, tq.ShowOrder,tq.ZuoTaiQuYuID \n";
					// Areas with a higher ShowOrder come first, and ties fall back to ascending
					// ID.
					sql += "ORDER BY tq.ShowOrder DESC, tq.ZuoTaiQuYuID ASC \n";
					data = executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					// Rethrown so that get() in done() fails and the message dialog is shown.
					throw e;
				}
				return null;
			}

			@Override
			protected void done() {
				// A failed query is shown, and both lists are left as they were.
				try {
					get();
				} catch (Exception e) {
					showMessageDialog(e.getMessage());
					return;
				}
				// "All" is always rebuilt as the first button, ahead of the queried areas.
				taiQuPanel.removeAllBtn();
				// 创建 全部 按钮
				btnQuanBu = new ButtonWrapper(new ActionQuanBu());
				btnQuanBu.setFont(getFontInBtn());
				taiQuPanel.addBtn(btnQuanBu);
				// With no area chosen, "All" is highlighted; otherwise it gets the plain
				// background.
				if (curTaiQuPID == null || curTaiQuPID.equals("")) {
					btnQuanBu.isSelected("OPTION_SCOPE");
				} else {
					btnQuanBu.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
				}
				// 创建 其他按钮
				for (Object[] v : data) {
					// Column 0 must come back as an Integer and column 1 as a String, matching the
					// SELECT order.
					Integer pid = (Integer) v[0];
					String name = (String) v[1];
					ButtonWrapper btn = new ButtonWrapper(new TaiQuAction(pid, name));
					btn.setFont(getFontInBtn());
					// A null-safe match, so only the button whose PID equals curTaiQuPID is
					// highlighted.
					if (pid == null ? curTaiQuPID == null : pid.equals(curTaiQuPID))
						btn.isSelected("OPTION_SCOPE");
					else
						btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
					taiQuPanel.addBtn(btn);
				}
				taiQuPanel.reflash();

				// Started only after the area buttons are rebuilt, so every area click refreshes
				// both panels in that order.
				reflashTaiPanel();
			}

		}.execute();

	}

	/**
	 * 载入座台面板
	 */
	private void reflashTaiPanel() {
		new SwingWorker<Void, Void>() {
			private List<Object[]> data;

			@Override
			protected Void doInBackground() throws Exception {
				String sql = "";
				sql += "SELECT zt.ZuoTaiID\n";
				sql += "       ,zt.ZuoTaiName\n";
				sql += "FROM ZuoTai zt\n";
				if (filterByUser) {
					sql += "INNER JOIN MN_BoZiDingZhi yg_zt ON zt.ZuoTaiID = yg_zt.TableId\n";
				}
				sql += "WHERE zt.PID IS NOT NULL\n";
				// A null PID means "All", with no area condition. Otherwise a PID of 3 adds "AND
				// zt.TaiQu = 3".
				if (curTaiQuPID != null) {
					sql += String.format("      AND zt.TaiQu = %d ", curTaiQuPID);
				}
				if (filterByUser) {
					// 转义单引号，防止SQL注入
					sql += String.format("      AND yg_zt.UserId = '%s'\n",
							String.valueOf(getUser().getStaffID()).replace("'", "''"));
				}
				sql += "ORDER BY zt.ZuoTaiID ASC\n";
				data = executeSqlRetList(sql);
				return null;
			}

			@Override
			protected void done() {
				// This worker's doInBackground does not log, so the failure is logged here before
				// it is shown.
				try {
					get();
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					showMessageDialog(e.getMessage());
					return;
				}
				taiPanel.removeAllBtn();
				// 创建 其他按钮
				for (Object[] tai : data) {
					// Both columns are cast to String. Every table button gets the plain
					// background, with no selection highlight.
					ButtonWrapper btn = new ButtonWrapper(new TaiAction((String) tai[0], (String) tai[1]), DspTaiDlg.kongtaiBtnBg);
					btn.setFont(getFontInBtn());
					taiPanel.addBtn(btn);
				}
				taiPanel.reflash();
			}

		}.execute();
	}

	/**
	 * 全部台区
	 */
	private class ActionQuanBu extends AbstractAction {
		ActionQuanBu() {
			super(getStr("DspTaiDlg.quanBu"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Clearing the PID makes the next load treat "All" as selected and list tables of
			// every area.
			curTaiQuPID = null;
			reflashTaiQuPanel();
		}
	}

	/**
	 * 台区
	 */
	private class TaiQuAction extends AbstractAction {

		private Integer taiQuPID;

		TaiQuAction(Integer taiQuPID, String taiQuName) {
			super(taiQuName);
			this.taiQuPID = taiQuPID;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			curTaiQuPID = taiQuPID;
			reflashTaiQuPanel();
		}
	}
	
	/**
	 * 台
	 */
	private class TaiAction extends AbstractAction {

		String taiId, taiName;

		TaiAction(String id, String name) {
			super(name);
			taiId = id;
			taiName = name;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Only the table's name is handed back through getCurTaiName, not its ID.
			setDataChanged(true);
			setCurTaiName(taiName);
			setVisible(false);
			dispose();
		}
	}

	/**
	 * 空台按钮
	 */
	private class Empty extends AbstractAction {

		public Empty() {
			super(getStr("empty"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			// An empty name together with dataChanged true tells the caller to clear the table, as
			// opposed to Quit, which reports no change.
			setCurTaiName("");
			setDataChanged(true);
			setVisible(false);
			dispose();
		}
	}
	
	/**
	 * 退出
	 */
	private class Quit extends AbstractAction {
		public Quit() {
			super(getStr("MemberGiftDlg.cancelButton"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// Resets the user filter, so the next opening is unfiltered unless the caller sets it
			// again.
			filterByUser = false;
			setDataChanged(false);
			setVisible(false);
			dispose();
		}
	}
	
	/**
	 * 依用戶筛選
	 * 
	 */
	private Boolean filterByUser = false;

	/**
	 * 数据已经改变
	 */
	private boolean dataChanged;
	
	/**
	 * 当前选择的台区PID
	 */
	private Integer curTaiQuPID;
	
	/**
	 * 当前选择的台
	 */
	private String curTaiName;

	/**
	 * 台区面板
	 */
	private PanelCanBeTurnedForBtn taiQuPanel;

	/**
	 * 台面板
	 */
	private PanelCanBeTurnedForBtn taiPanel;

	/**
	 * 全部按钮
	 */
	private ButtonWrapper btnQuanBu;
	
	/**
	 * 屏幕尺寸
	 */
	private Dimension screenSiz = Toolkit.getDefaultToolkit().getScreenSize();

	/**
	 * Valid only after initComponents has created taiPanel.
	 */
	public Action getUpAction() {
		return taiPanel.getUpAction();
	}
	
	public Action getDownAction() {
		return taiPanel.getDownAction();
	}
	
	/**
	 * @param dataChanged the dataChanged to set
	 */
	public void setDataChanged(boolean dataChanged) {
		this.dataChanged = dataChanged;
	}

	/**
	 * @return the dataChanged
	 */
	public boolean isDataChanged() {
		return dataChanged;
	}

	/**
	 * @param curTaiName the curTaiName to set
	 */
	public void setCurTaiName(String curTaiName) {
		this.curTaiName = curTaiName;
	}

	/**
	 * @return the curTaiName
	 */
	public String getCurTaiName() {
		return curTaiName;
	}

	/**
	 * @param filterByUser the filterByUser to set
	 */
	public void setFilterByUser(Boolean filterByUser) {
		// Read when each query is built, so it must be set before reflash to take effect.
		this.filterByUser = filterByUser;
	}

	/**
	 * @return the filterByUser
	 */
	public Boolean getFilterByUser() {
		return filterByUser;
	}

}
