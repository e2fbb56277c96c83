/*
 * Lets the user pick one staff member from a modal, round-cornered picker sized at 90% of the
 * screen. A top strip of paged buttons holds an all button plus one button per YongHuZu row, and
 * below it a paged grid lists XiTongYongHu rows of type Staff, filtered by the group held in
 * curZuPID. Clicking a group sets curZuPID and reloads the strip, which in turn reloads the staff
 * grid. Picking a staff member or Empty stores a name, sets dataChanged and closes the dialog,
 * while Quit clears dataChanged. The lists load only through reflash or a group click.
 */
package com.bralarel.qtyy.gui.com;

import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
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
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

public class SetTiChengRenDlg extends PopDlgBase {

	/**
	 * Set to true after a staff member or Empty is chosen, and to false after Quit.
	 */
	private boolean dataChanged;
	/**
	 * PID of the chosen group; null means all groups, which drops the group filter from the staff
	 * query.
	 */
	private Integer curZuPID;
	/**
	 * Name picked in the staff grid; Empty sets it to an empty string.
	 */
	private String curYongHuName;

	private PanelCanBeTurnedForBtn yongHuZuPanel;
	private PanelCanBeTurnedForBtn yongHuPanel;

	private ButtonWrapper btnQuanBu;

	public SetTiChengRenDlg() {
		super();
	}

	public SetTiChengRenDlg(Window owner) {
		super(owner);
	}

	@Override
	public synchronized void initComponents() {

		// Nine grid rows by eight columns: row 0 holds the group strip, rows 1 to 7 the staff
		// grid, and row 8 the staff page buttons in columns 0 and 1 and Empty and Quit in columns
		// 6 and 7.
		int cols = 8;
		int rows = 8;
		GridBagLayoutEx gEx = new GridBagLayoutEx(rows + 1, cols, new Insets(0,
				0, 0, 0));

		// 人员组
		gEx.addComponent(createTaiQuPane(), 0, 0, 8, 1);

		// 人员
		gEx.addComponent(createTaiPane(), 0, 1, 8, 7);

		// 人员翻页按钮
		gEx.addComponent(new ButtonWrapper(yongHuPanel.getUpAction(),
				"navigation/up1.png"), 0, 8, 1, 1);
		gEx.addComponent(new ButtonWrapper(yongHuPanel.getDownAction(),
				"navigation/down1.png"), 1, 8, 1, 1);

		gEx.addComponent(new ButtonWrapper(new Empty(),
				DspTaiDlg.kongtaiBtnBg), 6, 8, 1, 1);
		gEx.addComponent(new ButtonWrapper(new Quit(), DspTaiDlg.kongtaiBtnBg),
				7, 8, 1, 1);

		TransparentPanel panel = new TransparentPanel();
		gEx.doLayout(panel);
		setComponentsFont(panel, getFontInBtn());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		setContentPane(PanelWraper.wraper(panel));
		// Sizes and packs the dialog before the window shape below is computed from its width and
		// height.
		setDlgProps();

		// 背景透明
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0,
				this.getWidth(), this.getHeight(), 20, 20));
		AWTUtilities.setWindowOpaque(this, false);
	}

	private void setDlgProps() {
		// 90% of the screen in each direction; for example, 1920 by 1080 gives 1728 by 972 after
		// the int casts.
		double dlgWidth = screenSiz.getWidth() / 10 * 9;
		double dlgHeigh = screenSiz.getHeight() / 10 * 9;

		((JPanel) getContentPane()).setBorder(null);
		((JPanel) getContentPane()).setOpaque(false);

		// setUndecorated has to come before pack, because it is only allowed while the dialog is
		// not yet displayable.
		setUndecorated(true);
		setModal(true);
		setPreferredSize(new Dimension((int) dlgWidth, (int) dlgHeigh));
		setResizable(false);
		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Starts data loading: rebuilds the group strip, which then reloads the staff grid.
	 */
	public void reflash() {
		reflashYongHuZuPanel();
	}

	/**
	 * 用户组
	 */
	private JPanel createTaiQuPane() {
		// 用户组
		yongHuZuPanel = new PanelCanBeTurnedForBtn(1, 6);
		// Paging panel for the group strip, created with (1, 6) and filled later by
		// reflashYongHuZuPanel.
		yongHuZuPanel.reflash();

		// 用户组布局按钮
		ButtonWrapper leftBtn = new ButtonWrapper(yongHuZuPanel.getUpAction(),
				DspTaiDlg.LEFT_FORWORD);
		leftBtn.setFont(getFontInBtn());
		ButtonWrapper rightBtn = new ButtonWrapper(
				yongHuZuPanel.getDownAction(), DspTaiDlg.RIGHT_FORWORD);
		rightBtn.setFont(getFontInBtn());

		// One row of eight columns: the group buttons span the first six, and the left and right
		// page buttons take columns 6 and 7.
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 8, new Insets(0, 0, 0, 3));
		gx.addComponent(yongHuZuPanel.getBtnPanel(), 0, 0, 6, 1);
		gx.addComponent(leftBtn, 6, 0, 1, 1);
		gx.addComponent(rightBtn, 7, 0, 1, 1);

		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);

		return panel;
	}

	private JPanel createTaiPane() {
		// 用户
		yongHuPanel = new PanelCanBeTurnedForBtn(7, 8);
		yongHuPanel.getBtnPanel().setBorder(null);

		return PanelWraper.getBordPanel(yongHuPanel.getBtnPanel(),
				PopDlgBase.BORDER_TOP, null, PopDlgBase.BORDER_BUTTOM, null);
	}

	/**
	 * 刷新用户组
	 */
	private void reflashYongHuZuPanel() {
		// Queries off the event thread and rebuilds the strip in done(), so the buttons are only
		// changed on the event thread.
		new SwingWorker<Void, Void>() {
			List<Object[]> data;

			@Override
			protected Void doInBackground() throws Exception {
				String sql = "";
				sql += "SELECT zu.PID \n";
				sql += "       , zu.Name \n";
				sql += "FROM YongHuZu zu \n";
				sql += "ORDER BY zu.ID ASC \n";

				// Each row is {PID, Name}, ordered by ID; below, PID is cast to Integer and Name
				// to String.
				data = executeSqlRetList(sql);

				return null;
			}

			@Override
			protected void done() {
				yongHuZuPanel.removeAllBtn();

				btnQuanBu = new ButtonWrapper(new ActionQuanBu());
				btnQuanBu.setFont(getFontInBtn());

				// The all button always comes first in the strip. When a group is chosen it gets
				// the plain background; with no group, isSelected("OPTION_SCOPE") is called on it
				// instead.
				yongHuZuPanel.addBtn(btnQuanBu);

				// 点全部按钮
				if (curZuPID != null && !curZuPID.equals("")) {
					btnQuanBu.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
				} else {
					btnQuanBu.isSelected("OPTION_SCOPE");
				}

				for (Object[] v : data) {
					Integer pid = (Integer) v[0];
					String name = (String) v[1];

					ButtonWrapper btn = new ButtonWrapper(new YongHuZuAction(
							pid, name));
					btn.setFont(getFontInBtn());

					// Objects.equals copes with a null curZuPID; in that case no group button
					// matches and only the all button got the isSelected call.
					if (Objects.equals(pid, curZuPID)) {
						btn.isSelected("OPTION_SCOPE");
					} else {
						btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
					}

					yongHuZuPanel.addBtn(btn);
				}

				// Lays out the rebuilt strip and then reloads the staff grid, so the staff query
				// runs after the group list has been rebuilt.
				yongHuZuPanel.reflash();

				// 根据用户组来刷新用户
				reflashYongHuPanel();
			}
		}.execute();
	}

	/**
	 * 刷新用户
	 */
	private void reflashYongHuPanel() {
		new SwingWorker<Void, Void>() {
			private List<Object[]> data;

			@Override
			protected Void doInBackground() throws Exception {
				String sql = "";
				sql += "SELECT yh.StaffID\n";
				sql += "       ,yh.StaffName\n";
				sql += "FROM XiTongYongHu yh\n";
				sql += "WHERE yh.[Type] = 'Staff' ";
				// Without a group the filter is dropped and every Staff row is listed. With
				// curZuPID 3 the query reads ... WHERE yh.[Type] = 'Staff' AND yh.Zu = 3 ORDER BY
				// yh.StaffID ASC, and the trailing spaces keep the pieces apart because the WHERE
				// line has no newline.
				if (curZuPID != null) {
					sql += String.format("AND yh.Zu = %d ", curZuPID);
				}
				sql += "ORDER BY yh.StaffID ASC\n";

				data = executeSqlRetList(sql);

				return null;
			}

			@Override
			protected void done() {
				yongHuPanel.removeAllBtn();

				// StaffID and StaffName are both cast to String, so both columns must come back as
				// strings.
				for (Object[] yongHu : data) {
					ButtonWrapper btn = new ButtonWrapper(new YongHuAction(
							(String) yongHu[0], (String) yongHu[1]),
							DspTaiDlg.kongtaiBtnBg);
					btn.setFont(getFontInBtn());
					yongHuPanel.addBtn(btn);
				}

				yongHuPanel.reflash();
			}
		}.execute();
	}

	/**
	 * Paging actions of the staff grid, exposed for use outside the dialog.
	 */
	public Action getUpAction() {
		return yongHuPanel.getUpAction();
	}

	public Action getDownAction() {
		return yongHuPanel.getDownAction();
	}

	public void setDataChanged(boolean dataChanged) {
		this.dataChanged = dataChanged;
	}

	public boolean isDataChanged() {
		return dataChanged;
	}

	public void setCurYongHuName(String curYongHuName) {
		this.curYongHuName = curYongHuName;
	}

	public String getCurYongHuName() {
		return curYongHuName;
	}

	/**
	 * 用户组全部动作
	 */
	private class ActionQuanBu extends AbstractAction {
		ActionQuanBu() {
			super(getStr("DspTaiDlg.quanBu"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Clearing the group and reloading lists every Staff row again.
			curZuPID = null;
			reflashYongHuZuPanel();
		}
	}

	/**
	 * 用户组动作
	 */
	private class YongHuZuAction extends AbstractAction {
		/**
		 * PID of the group this button stands for; it becomes curZuPID on click.
		 */
		private Integer yongHuZuPID;

		YongHuZuAction(Integer yongHuZuPID, String yongHuZuName) {
			super(yongHuZuName);
			this.yongHuZuPID = yongHuZuPID;
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			curZuPID = yongHuZuPID;

			reflashYongHuZuPanel();
		}
	}

	/**
	 * 用户动作
	 */
	private class YongHuAction extends AbstractAction {
		String yongHuId;
		String yongHuName;

		YongHuAction(String id, String name) {
			super(name);
			yongHuId = id;
			yongHuName = name;
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			// Only the name is handed back; the dialog is hidden and disposed at once.
			setDataChanged(true);
			setCurYongHuName(yongHuName);

			setVisible(false);
			dispose();
		}
	}

	private class Empty extends AbstractAction {
		public Empty() {
			super(getStr("empty"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Empty counts as a change with an empty name, unlike Quit, which keeps the previous
			// name and marks no change.
			setCurYongHuName("");
			setDataChanged(true);
			setVisible(false);
			dispose();
		}
	}

	private class Quit extends AbstractAction {
		public Quit() {
			super(getStr("MemberGiftDlg.cancelButton"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			setDataChanged(false);

			setVisible(false);
			dispose();
		}
	}

	/**
	 * Primary screen size, read when the dialog object is created; setDlgProps uses 90% of it.
	 */
	private Dimension screenSiz = Toolkit.getDefaultToolkit().getScreenSize();
}
