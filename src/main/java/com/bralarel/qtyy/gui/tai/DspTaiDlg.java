/*
 * Shows every table, or every open bill, as a paged button grid filtered by area and by state, and
 * turns a click into opening a table or entering a bill. reflashTaiPanel runs the area query and
 * either getTaiSql or getDanSql in a SwingWorker, then rebuilds the area buttons and the table
 * buttons on the event thread. The chosen area and state live in curTaiQuName and curTaiZhuangTai,
 * which the area and state buttons set before refreshing. A daemon thread refreshes every five
 * seconds while the dialog is visible, and each dialog opened from here is followed by another
 * refresh. Both queries return rows in one layout, which getTaiZhuangTai, crtTaiBtn and ActionTai
 * read by index.
 */
package com.bralarel.qtyy.gui.tai;

import com.bralarel.framework.beans.TaiZhuangTai;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.ComponentWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.dan.DspDanDlg;
import com.bralarel.qtyy.gui.guQing.GuQingDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

/**
 * 桌台图：登录后(非快餐、非饭堂)的主界面。按区域和状态列出桌台(空台、占用、已买单)，
 * 点空台开台(有当日预订时先问预订)，点在用台进入该单(多单时选单)，底部有多席开台、功能、退出。
 * setShowSubDans(true) 时按单列出(拆单、搭台各自一个按钮)。
 */
public class DspTaiDlg extends PopDlgBase {

	public DspTaiDlg() {
	}

	public DspTaiDlg(Window owner) {
		super(owner);
	}

	@Override
	public synchronized void initComponents() {
		// The paging buttons must exist before createTaiPanel binds them to the table panel and
		// createCaoZuoPanel places them.
		createBlowOperBtns();
		GridBagLayoutEx gx = new GridBagLayoutEx(10, 1, new Insets(0, 0, 5, 0));
		gx.addComponent(createTaiQuPanel(), 0, 0, 1, 1);
		// The layout has ten rows in all: one for areas, eight for tables and one for operations.
		gx.addComponent(createTaiPanel(), 0, 1, 1, 8);
		gx.addComponent(createCaoZuoPanel(), 0, 9, 1, 1);
		JPanel panelTop = new TransparentPanel();
		gx.doLayout(panelTop);
		JImagePane panelMain = new JImagePane();
		panelMain.setBackground(BACKGROUP_COLOR);
		panelMain.setLayout(new BorderLayout());
		panelMain.add(panelTop, BorderLayout.CENTER);
		taiXingXi = new JLabel();
		statusInfoBar.addDspLbls(new JLabel[] { taiXingXi });
		panelMain.add(statusInfoBar, BorderLayout.SOUTH);
		setContentPane(panelMain);
		setTimerRefTai();
		setUndecorated(true);
		setModal(true);
		setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		setResizable(false);
		pack();
		// Page Up and Page Down click the paging buttons, which also updates the page text through
		// their listener.
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_PAGE_UP:
					btnShangYe.doClick();
					break;
				case KeyEvent.VK_PAGE_DOWN:
					btnXiaYe.doClick();
					break;
				default:
				}
			}
		});
	}

	public void setShowSubDans(boolean showSubDans) {
		this.showSubDans = showSubDans;
	}

	/**
	 * 重读区域和桌台。
	 */
	public void reflashTaiPanel() {
		new SwingWorker<Void, Void>() {
			List<String> taiQus;
			List<Object[]> datas;

			@Override
			protected Void doInBackground() throws Exception {
				try {
					taiQus = executeSqlRetList("SELECT ZuoTaiQuYuName FROM ZuoTaiQuYu ORDER BY ShowOrder DESC, ZuoTaiQuYuID ASC\n");
					// The parameter list comes from getTaiQuPara, which has one entry exactly when
					// the chosen SQL has a placeholder.
					datas = executeSqlRetList(showSubDans ? getDanSql() : getTaiSql(), getTaiQuPara());
				} catch (Exception e) {
					// On failure the exception is logged and the field that failed stays null, so
					// done leaves the screen unchanged.
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			@Override
			protected void done() {
				if (taiQus == null || datas == null)
					return;
				rebuildTaiQuPanel(taiQus);
				taiPanel.removeAllBtn();
				for (Object[] v : datas) {
					TaiZhuangTai zt = getTaiZhuangTai(v);
					// A null state filter shows every button; otherwise only buttons whose derived
					// state equals it are added.
					if (curTaiZhuangTai != null && curTaiZhuangTai != zt)
						continue;
					taiPanel.addBtn(crtTaiBtn(v, zt));
				}
				// Redraws at the current button index, so the page does not jump back on each
				// timed refresh.
				taiPanel.reflash(taiPanel.getBtnIdx());
				reflashTaiXingXi();
			}
		}.execute();
	}

	/**
	 * 每台一行：台号、台名、未结单数、已买单单数、人数、应收、第一张单、主台(酒席配台时)。
	 */
	String getTaiSql() {
		String sql = "SELECT zt.ZuoTaiID, zt.ZuoTaiName\n";
		// The LEFT JOIN gives a null PID for a table with no open bill, so danShu counts only real
		// bills. Bills marked 'YJZ' are left out by the join.
		sql += "       ,SUM(CASE WHEN xfd.PID IS NULL THEN 0 ELSE 1 END) danShu\n";
		sql += "       ,SUM(CASE WHEN xfd.MaiDanZhuangTai = 'YDYYMD' THEN 1 ELSE 0 END) yjmdShu\n";
		sql += "       ,SUM(ISNULL(xfd.RenShu,0)) renShu\n";
		sql += "       ,SUM(ISNULL(xfd.YingShouJinE,0)) jinE\n";
		sql += "       ,MIN(xfd.XiaoFeiDanID) xfdID\n";
		sql += "       ,(SELECT MIN(jx.XiaoFeiDanID) FROM XiaoFeiDan jx\n";
		sql += "         WHERE jx.MaiDanZhuangTai <> 'YJZ' AND jx.TaiHao <> zt.ZuoTaiID\n";
		// Finds a bill on another table that lists this table in AllTblName. Padding with spaces
		// matches whole names only: table A1 matches "A1 A2", but table A does not.
		sql += "               AND CHARINDEX(' ' + zt.ZuoTaiName + ' ', ' ' + ISNULL(jx.AllTblName,'') + ' ') > 0) jxID\n";
		sql += "FROM ZuoTai zt\n";
		sql += "INNER JOIN ZuoTaiQuYu tq ON zt.TaiQu = tq.PID\n";
		sql += "LEFT JOIN XiaoFeiDan xfd ON xfd.MaiDanZhuangTai <> 'YJZ' AND xfd.TaiHao = zt.ZuoTaiID\n";
		if (curTaiQuName != null)
			sql += "WHERE tq.ZuoTaiQuYuName = ?\n";
		sql += "GROUP BY zt.ZuoTaiID, zt.ZuoTaiName\n";
		sql += "ORDER BY zt.ZuoTaiID ASC\n";
		return sql;
	}

	/** getTaiSql/getDanSql 的参数：选中的区域 */
	Object[] getTaiQuPara() {
		return curTaiQuName == null ? new Object[0] : new Object[] { curTaiQuName };
	}

	/**
	 * 按单列出(拆单、搭台)：台号、单名、1、是否已买单、人数、应收、单号、null。
	 */
	String getDanSql() {
		// The literal 1 fills the bill-count column, so every row counts as one bill. The last
		// column is NULL, so getTaiZhuangTai never returns KT in this mode.
		String sql = "SELECT xfd.TaiHao, xfd.XiaoFeiDanName, 1\n";
		sql += "       ,CASE WHEN xfd.MaiDanZhuangTai = 'YDYYMD' THEN 1 ELSE 0 END\n";
		sql += "       ,ISNULL(xfd.RenShu,0), ISNULL(xfd.YingShouJinE,0), xfd.XiaoFeiDanID, NULL\n";
		sql += "FROM XiaoFeiDan xfd\n";
		sql += "INNER JOIN ZuoTai zt ON xfd.TaiHao = zt.ZuoTaiID\n";
		sql += "INNER JOIN ZuoTaiQuYu tq ON zt.TaiQu = tq.PID\n";
		sql += "WHERE xfd.MaiDanZhuangTai <> 'YJZ'\n";
		if (curTaiQuName != null)
			sql += "      AND tq.ZuoTaiQuYuName = ?\n";
		sql += "ORDER BY xfd.TaiHao ASC, xfd.XiaoFeiDanName ASC\n";
		return sql;
	}

	/**
	 * 无单为空台，全部单已买单为已买单，否则占用；是别的酒席单的配台也算占用。
	 */
	static TaiZhuangTai getTaiZhuangTai(Object[] v) {
		// Example: danShu 2 and yjmdShu 2 give YJMD, and 2 and 1 give ZY. danShu 0 gives KT,
		// unless v[7] names another bill that uses this table, which gives ZY.
		int danShu = ((Number) v[2]).intValue();
		int yjmdShu = ((Number) v[3]).intValue();
		if (danShu == 0)
			return v[7] == null ? TaiZhuangTai.KT : TaiZhuangTai.ZY;
		return yjmdShu == danShu ? TaiZhuangTai.YJMD : TaiZhuangTai.ZY;
	}

	private ButtonWrapper crtTaiBtn(Object[] v, TaiZhuangTai zt) {
		String taiName = (String) v[1];
		String text = taiName;
		// Empty tables show only their name. Others get a second line with an optional headcount
		// and amount, according to the global settings, plus the bill count in brackets when there
		// is more than one bill.
		if (zt != TaiZhuangTai.KT) {
			String line2 = "";
			if (getQjcsManager().getBoolValue(QJCSManager.g_IsTaiXianShiRenShu, false))
				line2 += String.format("%d%s ", ((Number) v[4]).intValue(), getStr("DspTaiDlg.ren"));
			if (getQjcsManager().getBoolValue(QJCSManager.g_ShowMoneyOfBillInTable, false))
				line2 += CommonFunc.formate((BigDecimal) v[5]);
			if (((Number) v[2]).intValue() > 1)
				line2 += String.format(" (%d)", ((Number) v[2]).intValue());
			text = String.format("<html><body align=\"center\">%s<br>%s</body></html>", taiName, line2);
		}
		// The button carries the first bill ID and the host banquet bill ID from columns 6 and 7;
		// either may be null.
		ButtonWrapper btn = new ButtonWrapper(new ActionTai((String) v[0], taiName, (String) v[6], (String) v[7]), kongtaiBtnBg);
		btn.setText(text);
		btn.setFont(getFontInBtn());
		// A KT table keeps the empty-table background set above.
		if (zt == TaiZhuangTai.ZY)
			btn.setBackgroundImage(zaiyongBtnBg);
		else if (zt == TaiZhuangTai.YJMD)
			btn.setBackgroundImage(yjmdBtnBg);
		return btn;
	}

	private void rebuildTaiQuPanel(List<String> taiQus) {
		taiQuPanel.removeAllBtn();
		// A null area stands for all areas; the selected button gets the function background as a
		// highlight.
		ButtonWrapper btnQuanBu = new ButtonWrapper(new ActionTaiQu(null), kongtaiBtnBg);
		btnQuanBu.setFont(getFontInBtn());
		if (curTaiQuName == null)
			btnQuanBu.setBackgroundImage(funcBtnBg);
		taiQuPanel.addBtn(btnQuanBu);
		for (String name : taiQus) {
			ButtonWrapper btn = new ButtonWrapper(new ActionTaiQu(name), name.equals(curTaiQuName) ? funcBtnBg : kongtaiBtnBg);
			btn.setFont(getFontInBtn());
			taiQuPanel.addBtn(btn);
		}
		taiQuPanel.reflash(taiQuPanel.getBtnIdx());
	}

	private void reflashTaiXingXi() {
		// 80 buttons fill one 8 by 10 page. Example: 81 buttons give allPage 2, and index 80 gives
		// page 2. 0 buttons give allPage 1, because -1 / 80 is 0 in Java.
		int curPage = taiPanel.getBtnIdx() / 80 + 1;
		int allPage = (taiPanel.getBtnNum() - 1) / 80 + 1;
		String strZt = getStr("DspTaiDlg.quanBu");
		if (curTaiZhuangTai == TaiZhuangTai.KT)
			strZt = getStr("DspTaiDlg.kt");
		else if (curTaiZhuangTai == TaiZhuangTai.ZY)
			strZt = getStr("DspTaiDlg.zy");
		else if (curTaiZhuangTai == TaiZhuangTai.YJMD)
			strZt = getStr("DspTaiDlg.yjmdText");
		taiXingXi.setText(getMessageSource().getMessage("DspTaiDlg.taiXinXi",
				new String[] { strZt, String.valueOf(taiPanel.getBtnNum()), String.valueOf(curPage), String.valueOf(allPage) }));
	}

	/**
	 * 进入某单的操作界面(账单)。newKaiTai 为刚开的台(直接点菜)，fuZhuTaiHao/Ming 为酒席的配台。
	 */
	public void showTaiCaoZuoDlg(String xfdID, boolean newKaiTai, String fuZhuTaiHao, String fuZhuTaiMing) {
		// Gets the bill dialog for this bill from the dialog manager, then refreshes the grid
		// after setVisible returns.
		DspDanDlg dlg = getDlgManager().getDspDanDlg(xfdID);
		dlg.reflash(xfdID, newKaiTai, fuZhuTaiHao, fuZhuTaiMing);
		dlg.setVisible(true);
		reflashTaiPanel();
	}

	/**
	 * 当日有未入席的预订时为 true(开台前先问预订)。
	 */
	boolean hasYuDing(String taiID) {
		String sql = "SELECT COUNT(1)\n";
		sql += "FROM XiaoFeiDanOrder xfd\n";
		sql += "INNER JOIN ZuoTai zt ON CHARINDEX(' ' + zt.ZuoTaiName + ' ', ' ' + ISNULL(xfd.TaiMing,'') + ' ') > 0\n";
		// Counts reservations whose open time is today, whose end time has not passed, whose
		// status is 'DMD', and whose space-separated TaiMing contains this table's name as a whole
		// word, matched as in getTaiSql.
		sql += "WHERE DATEDIFF(DAY,KaiTaiShiJian,GETDATE()) = 0\n";
		sql += "      AND DATEDIFF(MINUTE,GETDATE(),JieZhangShiJian) >= 0\n";
		sql += "      AND MaiDanZhuangTai = 'DMD'\n";
		sql += "      AND zt.ZuoTaiID = ?\n";
		Number count = (Number) executeSqlRetObj(sql, taiID);
		// A null count is read as no reservation.
		return count != null && count.intValue() > 0;
	}

	private void openTai(String taiID) {
		// A pending reservation sends the table to the reservation opening dialog instead of the
		// plain one.
		if (hasYuDing(taiID)) {
			YuDingKaiTaiDlg dlg = getDlgManager().getYuDingKaiTaiDlg();
			dlg.setZuoTai(taiID);
			dlg.setVisible(true);
		} else {
			KaiTaiDlg dlg = getDlgManager().getKaiTaiDlg();
			dlg.setZuoTai(taiID);
			dlg.setVisible(true);
		}
		reflashTaiPanel();
	}

	private void setTimerRefTai() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						Thread.sleep(5000);
						// The loop ends only on an exception, which is logged. As a daemon thread,
						// it does not keep the application running.
						if (isVisible())
							reflashTaiPanel();
					}
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	private JPanel createTaiQuPanel() {
		// One row of nine area buttons with page buttons; the tenth column holds the sold-out
		// management button.
		taiQuPanel = new PanelCanBeTurnedForBtn(1, 9);
		taiQuPanel.setShowPageConvertBtn(true);
		taiQuPanel.reflash();
		ButtonWrapper gqBtn = new ButtonWrapper(new ActionGqgl(), funcBtnBg);
		gqBtn.setFont(getFontInBtn());
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 10, new Insets(0, 0, 0, 3));
		gx.addComponent(taiQuPanel.getBtnPanel(), 0, 0, 9, 1);
		gx.addComponent(gqBtn, 9, 0, 1, 1);
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		return panel;
	}

	private JPanel createTaiPanel() {
		// 8 rows by 10 columns, matching the 80 per page used in reflashTaiXingXi.
		taiPanel = new PanelCanBeTurnedForBtn(8, 10);
		btnShangYe.setAction(taiPanel.getUpAction());
		btnShangYe.setText(getStr("DianCaiDlg.shangYe"));
		btnXiaYe.setAction(taiPanel.getDownAction());
		btnXiaYe.setText(getStr("DianCaiDlg.xiaYe"));
		ActionListener l = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				reflashTaiXingXi();
			}
		};
		// The page text is updated after each page turn.
		btnShangYe.addActionListener(l);
		btnXiaYe.addActionListener(l);
		ComponentWrapper c = new ComponentWrapper(taiPanel.getContentPane(), "default.png");
		c.setImageDisplayMode("Centre");
		return PanelWraper.getBordPanel(c, BORDER_TOP, null, BORDER_BUTTOM, null);
	}

	private void createBlowOperBtns() {
		btnShangYe = new ButtonWrapper(new JButton(), kongtaiBtnBg);
		btnXiaYe = new ButtonWrapper(new JButton(), kongtaiBtnBg);
	}

	private JPanel createCaoZuoPanel() {
		PanelCanBeTurnedForBtn panel = new PanelCanBeTurnedForBtn(1, 10);
		panel.addBtn(btnShangYe);
		panel.addBtn(btnXiaYe);
		panel.addBtn(new ButtonWrapper(new ActionZhuangTai(null, "DspTaiDlg.quanBu"), kongtaiBtnBg));
		panel.addBtn(new ButtonWrapper(new ActionZhuangTai(TaiZhuangTai.KT, "DspTaiDlg.kt"), kongtaiBtnBg));
		panel.addBtn(new ButtonWrapper(new ActionZhuangTai(TaiZhuangTai.ZY, "DspTaiDlg.zy"), zaiyongBtnBg));
		panel.addBtn(new ButtonWrapper(new ActionZhuangTai(TaiZhuangTai.YJMD, "DspTaiDlg.yjmdText"), yjmdBtnBg));
		// A blank button keeps the slot when multi-table opening is turned off, so later buttons
		// keep their places.
		if (getQjcsManager().getBoolValue(QJCSManager.g_NotShowDuoXiKaiTai, false))
			panel.addBtn(new ButtonWrapper());
		else
			panel.addBtn(new ButtonWrapper(new ActionDuoXiKaiTai(), funcBtnBg));
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper(new ActionFunction(), funcBtnBg));
		panel.addBtn(new ButtonWrapper(new ActionTuiChu(), kongtaiBtnBg));
		panel.reflash();
		setComponentsFont(panel.getBtnPanel(), getFontInBtn());
		return panel.getBtnPanel();
	}

	private class ActionTaiQu extends AbstractAction {
		String taiQuName;

		ActionTaiQu(String taiQuName) {
			super(taiQuName == null ? getStr("DspTaiDlg.quanBu") : taiQuName);
			this.taiQuName = taiQuName;
		}

		public void actionPerformed(ActionEvent e) {
			curTaiQuName = taiQuName;
			reflashTaiPanel();
		}
	}

	private class ActionZhuangTai extends AbstractAction {
		TaiZhuangTai zt;

		ActionZhuangTai(TaiZhuangTai zt, String key) {
			super(getStr(key));
			this.zt = zt;
		}

		public void actionPerformed(ActionEvent e) {
			curTaiZhuangTai = zt;
			reflashTaiPanel();
		}
	}

	/**
	 * 桌台(或单)按钮。
	 */
	private class ActionTai extends AbstractAction {
		String taiID, taiName, xfdID, jxID;

		ActionTai(String taiID, String taiName, String xfdID, String jxID) {
			super(taiName);
			this.taiID = taiID;
			this.taiName = taiName;
			this.xfdID = xfdID;
			this.jxID = jxID;
		}

		public void actionPerformed(ActionEvent e) {
			// In bill mode each button is one bill, so the click opens that bill directly.
			if (showSubDans) {
				showTaiCaoZuoDlg(xfdID, false, null, null);
				return;
			}
			List<Object[]> dans = executeSqlRetList(
					"SELECT XiaoFeiDanID, XiaoFeiDanName FROM XiaoFeiDan WHERE MaiDanZhuangTai <> 'YJZ' AND TaiHao = ? ORDER BY XiaoFeiDanName\n",
					taiID);
			// With no open bill, a table named in another banquet bill opens that bill with this
			// table as its auxiliary. Otherwise a new table opening starts.
			if (dans.isEmpty()) {
				if (jxID != null)
					showTaiCaoZuoDlg(jxID, false, taiID, taiName);
				else
					openTai(taiID);
			} else if (dans.size() == 1) {
				showTaiCaoZuoDlg((String) dans.get(0)[0], false, null, null);
			} else {
				// With several open bills, there is one choice per bill, and each choice opens its
				// own bill ID.
				AbstractAction[] acs = new AbstractAction[dans.size()];
				for (int i = 0; i < acs.length; i++) {
					final String id = (String) dans.get(i)[0];
					acs[i] = new AbstractAction((String) dans.get(i)[1]) {
						public void actionPerformed(ActionEvent ev) {
							showTaiCaoZuoDlg(id, false, null, null);
						}
					};
				}
				showOptionDialog(acs, true);
			}
		}
	}

	/**
	 * 沽清管理(也用于 WLCallInfoDlg、ConfirmNumFunctionDlg)。
	 */
	public class ActionGqgl extends AbstractAction {
		public ActionGqgl() {
			super(getStr("DspTaiDlg.gqgl"));
		}

		public void actionPerformed(ActionEvent e) {
			// Without an authorised user, nothing opens.
			XiTongYongHu authUser = getTYQXAuthUser("guQingGuanLi", "FunctionDlg.gqglAthenticator");
			if (authUser == null)
				return;
			GuQingDlg dlg = getDlgManager().getGuQingDlg();
			dlg.reflash();
			dlg.setVisible(true);
		}
	}

	private class ActionDuoXiKaiTai extends AbstractAction {
		ActionDuoXiKaiTai() {
			super(getStr("DspTaiDlg.dxkt"));
		}

		public void actionPerformed(ActionEvent e) {
			DuoTaiKaiXiDlg dlg = getDlgManager().getDuoTaiKaiXiDlg();
			dlg.refalsh();
			dlg.setVisible(true);
			reflashTaiPanel();
		}
	}

	private class ActionFunction extends AbstractAction {
		ActionFunction() {
			super(getStr("DspTaiDlg.gongNeng"));
		}

		public void actionPerformed(ActionEvent e) {
			FunctionDlg dlg = getDlgManager().getFunctionDlg();
			dlg.reflash();
			dlg.setVisible(true);
			reflashTaiPanel();
		}
	}

	/**
	 * 退出到待机界面(注销)。
	 */
	private class ActionTuiChu extends AbstractAction {
		ActionTuiChu() {
			super(getStr("DspTaiDlg.tuiChu"));
		}

		public void actionPerformed(ActionEvent e) {
			setVisible(false);
		}
	}

	/**
	 * When true, the grid lists bills from getDanSql instead of tables.
	 */
	private boolean showSubDans = false;
	/**
	 * Null means all areas.
	 */
	private String curTaiQuName;
	/**
	 * Null means all states.
	 */
	private TaiZhuangTai curTaiZhuangTai;
	private PanelCanBeTurnedForBtn taiQuPanel;
	private PanelCanBeTurnedForBtn taiPanel;
	private ButtonWrapper btnShangYe, btnXiaYe;
	private JLabel taiXingXi;

	public static final String kongtaiBtnBg = getImgPath("button_backgroup/", "2r.png");
	public static final String zaiyongBtnBg = getImgPath("button_backgroup/", "1r.png");
	public static final String funcBtnBg = getImgPath("button_backgroup/", "3r.png");
	private static final String yjmdBtnBg = getImgPath("button_backgroup/", "5r.png");
}
