/*
 * Lets the user pick a staff member (rows with Orderable = 1) from a paged grid of buttons,
 * optionally narrowed by user group, and writes the chosen name into an external text field.
 * Groups load on a SwingWorker, and their done() then starts the user load, so the user list
 * always follows the currently selected group. Every edit of the output field also reloads users,
 * filtered by a name or ID substring. A sequence counter drops results of any user query that a
 * newer one has superseded. The user worker's done() reads outField, so setOutField must be called
 * before users arrive.
 */
package com.bralarel.qtyy.gui.orderMang;

import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.book.BookBillDlg;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用于选择业务员界面.
 *
 */
public class YeWuYuanPanel extends TransparentPanel {

	public YeWuYuanPanel(PopDlgBase popDlgBase) {
		this.popDlgBase = popDlgBase;
		initPanel();
	}


	public void initPanel() {
		GridBagLayoutEx gEx = new GridBagLayoutEx(6, 10, new Insets(0, 0, 0, 0));
		// createUserPanel must run before createTopDspPanel, because the paging buttons take their
		// actions from yeWuYuanPanel; argument evaluation in this statement order guarantees that.
		gEx.addComponent(createUserPanel(), 2, 1, 8, 5);
		gEx.addComponent(createTopDspPanel(), 2, 0, 8, 1);
		gEx.addComponent(createUserGroupPanel(), 0, 0, 2, 6);
		gEx.doLayout(this);
	}


	public void refresh() {
		// Reloads groups; their done() chains into the user reload.
		reflashUserGroupPanel();
	}

	/** 上一页下一页面板 */
	private JPanel createTopDspPanel() {

		ButtonWrapper titleBtn = new ButtonWrapper();
		titleBtn.setText(popDlgBase.getStr("YuDingDlg.tipInfo"));
		titleBtn.setBackgroundImage("button_backgroup/2.png");
		titleBtn.setFont(popDlgBase.getFontInBtn());


		// Paging buttons page the user grid, not the group grid.
		ButtonWrapper previousPageBtn = new ButtonWrapper(yeWuYuanPanel.getUpAction());
		previousPageBtn.setText(popDlgBase.getStr("YuDingDlg.previousPageBtn"));
		previousPageBtn.setBackgroundImage("button_backgroup/9.png");
		previousPageBtn.setFont(popDlgBase.getFontInBtn());
		
		ButtonWrapper nextPageBtn = new ButtonWrapper(yeWuYuanPanel.getDownAction());
		nextPageBtn.setText(popDlgBase.getStr("YuDingDlg.nextPageBtn"));
		nextPageBtn.setBackgroundImage("button_backgroup/9.png");
		nextPageBtn.setFont(popDlgBase.getFontInBtn());
		
		
		// Filled by reflashYWYxinXi after each user load.
		yeWuYuanLbl = new JLabel("......");
		yeWuYuanLbl.setFont(popDlgBase.getFontInStatusBar());
		yeWuYuanLbl.setHorizontalAlignment(JLabel.CENTER);
		yeWuYuanLbl.setBorder(BorderFactory.createLoweredBevelBorder());

		GridBagLayoutEx gEx = new GridBagLayoutEx(1, 8, new Insets(2, 1, 0, 1));
		gEx.addComponent(previousPageBtn, 0, 0, 1, 1);
		gEx.addComponent(titleBtn, 1, 0, 6, 1);
		gEx.addComponent(nextPageBtn, 7, 0, 1, 1);

		JPanel panel = new TransparentPanel();
		gEx.doLayout(panel);
		return panel;
	}


	/**
	 * 根据操作员所在页面,修改界面上的文字信息.
	 */
	private void reflashYWYxinXi() {
		// With the 5 by 8 user grid, sum is 40; btnIdx 45 gives page 45/40+1 = 2, and 81 buttons
		// give (81-1)/40+1 = 3 pages; with 0 buttons, (-1)/40 truncates to 0, so the count is
		// still 1.
		int sum = yeWuYuanPanel.getRowNum() * yeWuYuanPanel.getColNum();
		int curPageNum = yeWuYuanPanel.getBtnIdx() / sum + 1;
		int pageNum = (yeWuYuanPanel.getBtnNum() - 1) / sum + 1;
		// Arguments in order: total users, current page, page count.
		yeWuYuanLbl.setText(popDlgBase.getMessageSource().getMessage("YuDingDlg.yeWuYuan", new String[] {
				String.valueOf(yeWuYuanPanel.getBtnNum()), String.valueOf(curPageNum), String.valueOf(pageNum) }));
	}


	/** 用户组面板 */
	private JPanel createUserGroupPanel() {

		// Groups use a 6 by 2 grid, painted opaque so the group column has a solid background.
		userGroupPanel = new PanelCanBeTurnedForBtn(6, 2);
		JPanel p = userGroupPanel.getBtnPanel();
		p.setOpaque(true);
		p.setBackground(PopDlgBase.BACKGROUP_COLOR);
		return p;
	}


	/** 用户面板 */
	private JPanel createUserPanel() {
		yeWuYuanPanel = new PanelCanBeTurnedForBtn(5, 8);
		return yeWuYuanPanel.getBtnPanel();
	}


	/** 刷新用户组面板 */
	public void reflashUserGroupPanel() {

		new SwingWorker<Void, Void>() {
			private List<Object[]> userGroups;


			protected Void doInBackground() throws Exception {
				// Lists only groups that contain at least one orderable user; GROUP BY collapses
				// the duplicates the join produces per user.
				String sql = "";
				sql += " SELECT zu.PID, zu.Name  \n";
				sql += " 			FROM YongHuZu  zu \n";
				sql += " 			INNER JOIN XiTongYongHu yh ON yh.Zu = zu.PID \n";
				sql += " WHERE yh.Orderable = 1 \n";
				sql += " GROUP BY zu.PID,zu.Name \n";
				try {
					// On failure userGroups stays null, and done() leaves the existing buttons
					// untouched.
					userGroups = popDlgBase.executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(
						StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}


			protected void done() {
				if (userGroups == null) {
					return;
				}
				userGroupPanel.removeAllBtn();

				// The "all" button carries a null groupPid, so choosing it clears the group
				// filter.
				ButtonWrapper allUserBtn = new ButtonWrapper(new UserGroupAction());
				allUserBtn.setFont(popDlgBase.getFontInBtn());
				userGroupPanel.addBtn(allUserBtn);

				for (Object[] userGroup : userGroups) {
					ButtonWrapper btn = new ButtonWrapper(new UserGroupAction(userGroup));
					btn.setFont(popDlgBase.getFontInBtn());
					// The selected group gets funcBtnBg and the rest comBtnBg; with no selection,
					// only the "all" button is highlighted.
					if (currGroupPid != null) {
						if (userGroup[0].equals(currGroupPid)) {
							btn.setBackgroundImage(BookBillDlg.funcBtnBg);
						} else {
							btn.setBackgroundImage(BookBillDlg.comBtnBg);
						}
					} else {
						btn.setBackgroundImage(BookBillDlg.comBtnBg);
					}
					userGroupPanel.addBtn(btn);
				}
				if (currGroupPid == null) {
					allUserBtn.setBackgroundImage(BookBillDlg.funcBtnBg);
				} else {
					allUserBtn.setBackgroundImage(BookBillDlg.comBtnBg);
				}
				userGroupPanel.reflash();

				// Users load only after the group buttons are rebuilt, so the list matches
				// currGroupPid.
				reflashUserPanel();
			}
		}.execute();
	}


	/** 刷新用户面板 */
	public void reflashUserPanel() {
		reflashUserPanel(null);
	}


	/** 刷新用户面板 */
	public void reflashUserPanel(final String staffName) {
		// Each call gets a fresh number; done() below compares it with the latest one so only the
		// newest request updates the grid.
		final int seq = ++userQuerySeq;

		new SwingWorker<Void, Void>() {

			private List<Object[]> users;


			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					sql += " SELECT yh.StaffID, yh.StaffName  \n";
					sql += " 			FROM YongHuZu  zu \n";
					sql += " 			INNER JOIN XiTongYongHu yh ON yh.Zu = zu.PID \n";
					sql += " WHERE yh.Orderable = 1 \n";
					if (currGroupPid != null) {
						// The group id is an Integer, so it is inserted unquoted.
						sql += String.format(" AND zu.PID = %d \n", currGroupPid);
					}
					// A null or blank filter lists every orderable user in the group.
					if (!(staffName == null || "".equals(staffName.trim()))) {
						// 单引号转义,防止输入内容破坏SQL语句
						String escapedName = staffName.replace("'", "''");
						// %% emits a literal %, so input "li" becomes LIKE '%li%', a substring
						// match on name or ID.
						sql += String.format(" AND (yh.StaffName LIKE '%%%s%%' OR  yh.StaffID LIKE '%%%s%%')\n",
								escapedName, escapedName);
					}
					sql += " GROUP BY  yh.StaffID, yh.StaffName \n";
					users = popDlgBase.executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(
						StackTraceToString.getExceptionTrace(e));
				}

				return null;
			}


			protected void done() {
				// Skips results that are stale or failed, leaving the current grid as is.
				if (seq != userQuerySeq || users == null) {
					return;
				}
				yeWuYuanPanel.removeAllBtn();

				for (Object[] user : users) {
					ButtonWrapper btn = new ButtonWrapper(new UserAction(user));
					// user[1] is StaffName; the entry matching the field's current text is
					// highlighted.
					if (user[1].equals(outField.getText())) {
						btn.setBackgroundImage(BookBillDlg.funcBtnBg);
					} else {
						btn.setBackgroundImage(BookBillDlg.comBtnBg);
					}
					btn.setFont(popDlgBase.getFontInBtn());
					yeWuYuanPanel.addBtn(btn);
				}

				yeWuYuanPanel.reflash();

				reflashYWYxinXi();
			}
		}.execute();
	}

	private class UserGroupAction extends AbstractAction {

		/**
		 * Null for the "all" button.
		 */
		Integer groupPid;


		public UserGroupAction() {
			super(popDlgBase.getStr("BookDlg.ALL"));
		}


		public UserGroupAction(Object[] userGroup) {
			// Index 0 is the group PID and index 1 its name, following the group query's column
			// order.
			super((String) userGroup[1]);
			this.groupPid = (Integer) userGroup[0];
		}


		public void actionPerformed(ActionEvent e) {
			// Reloading groups re-highlights the chosen group and then reloads its users.
			currGroupPid = groupPid;
			reflashUserGroupPanel();
		}
	}

	private class UserAction extends AbstractAction {

		private String userId;
		private String userName;


		public UserAction(Object[] user) {
			super((String) user[1]);
			userId = (String) user[0];
			userName = (String) user[1];
		}


		@Override
		public void actionPerformed(ActionEvent e) {
			// The listener is detached while the name is written, so the write does not start a
			// reload filtered by that name; the unfiltered reload that follows then shows the
			// whole group with the chosen user highlighted.
			outField.getDocument().removeDocumentListener(OutFieldListe);
			outField.setText(userName);
			outField.getDocument().addDocumentListener(OutFieldListe);

			reflashUserPanel();
		}
	}


	public void setOutField(JTextField field) {
		this.outField = field;
		// From here on, every edit to the field refilters the user grid.
		outField.getDocument().addDocumentListener(OutFieldListe);
	}


	/**
	 * Each callback filters by the field's full current text; when one edit fires several events,
	 * the sequence check keeps only the last result.
	 */
	DocumentListener OutFieldListe = new DocumentListener() {

		@Override
		public void removeUpdate(DocumentEvent e) {
			reflashUserPanel(outField.getText());
		}


		@Override
		public void insertUpdate(DocumentEvent e) {
			reflashUserPanel(outField.getText());
		}


		@Override
		public void changedUpdate(DocumentEvent e) {
			reflashUserPanel(outField.getText());
		}
	};

	private PanelCanBeTurnedForBtn yeWuYuanPanel;
	private PopDlgBase popDlgBase;

	private JLabel yeWuYuanLbl;
	private PanelCanBeTurnedForBtn userGroupPanel;
	private JTextField outField;
	/** 日志 */
	private Logger logger = LoggerFactory
		.getLogger(getClass());

	/**
	 * Null means all groups.
	 */
	private Integer currGroupPid;

	private int userQuerySeq;
}
