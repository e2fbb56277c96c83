/*
 * Runs a full-screen, undecorated, modal queue display: a title button showing the company name
 * above a nine-row list of queue bills that already have a table. initComponents starts two
 * endless background loops that share the Bi_QueueBill table and the two view fields. Every 3
 * seconds BillDispatch gives waiting bills a free table of their type and then redraws the list.
 * Every 3 seconds CallWorker picks the oldest assigned, uncalled bill, shows it in the title,
 * plays its voice clips twice and marks it called. The title button quits the program, but only
 * for an authorised user.
 */
package com.bralarel.qtyy.gui.queueEx;

import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.Bi_QueueBill;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.QJCSInCfgFile;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import java.applet.Applet;

import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

public class AutoQueueDlg extends PopDlgBase {
	public AutoQueueDlg() {
		super();
	}

	public AutoQueueDlg(Window owner) {
		super(owner);
	}

	public void initComponents() {
		// The grid has 10 rows: the title takes 1 and the list takes the other 9.
		GridBagLayoutEx gx = new GridBagLayoutEx(10, 1, new Insets(0, 0, 0, 0));
		gx.addComponent(createNorthPanel(), 0, 0, 1, 1);
		gx.addComponent(createCenterPanel(), 0, 1, 1, 9);
		JImagePane panelMain = new JImagePane();
		panelMain.setBackground(Color.black);
		gx.doLayout(panelMain);
		setContentPane(panelMain);
		setUndecorated(true);
		setModal(true);
		setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		setResizable(false);
		pack();
		// The threads start only after both view fields exist, because CallWorker writes btnTitle
		// and reflash refills centerPanel; each call to this method starts one more pair of
		// looping threads.
		new BillDispatch().start();
		new CallWorker().start();
	}

	/**
	 * Queries run in doInBackground off the event thread, and done then rebuilds the list on the
	 * event thread; BillDispatch calls this once per pass.
	 */
	public void reflash() {
		new SwingWorker<Void, Void>() {
			private List<Bi_QueueBill> billInfos;

			@Override
			protected Void doInBackground() throws Exception {
				delOTTask();
				getBillInfo();
				return null;
			}

			private void delOTTask() {
				String sql = "";
				sql += "DELETE FROM Bi_QueueBill\n";
				// Removes bills whose CallTime is 5 or more minutes old, e.g. a bill called at
				// 12:00 is gone on the first pass at or after 12:05; a NULL CallTime makes
				// DATEDIFF NULL, so uncalled bills stay.
				sql += "WHERE DATEDIFF(MINUTE,CallTime,GETDATE()) >= 5\n";
				executeUpdateSql(sql);
			}

			private void getBillInfo() {
				Date yyrq = getActionManager().getKaiTaiAction().getYingYeRiQi();
				String sql = "";
				sql += "WHERE [Status] = 'DD'\n";
				sql += "      AND ISNULL(TblName,'') <> ''\n";
				// DATEDIFF by DAY equal to 0 keeps only bills of the current business date from
				// the opening action.
				sql += String.format(
						"      AND DATEDIFF(DAY,YingYeRiQi,'%s') = 0\n",
						sdfDate.format(yyrq));
				sql += "ORDER BY BeginTime\n";
				billInfos = loadBeans("Bi_QueueBill", sql);
			}

			@Override
			protected void done() {
				// If the query fails, the error is logged and the previous list stays on screen.
				try {
					get();
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					return;
				}
				centerPanel.removeAll();
				// There are always nine rows, so with 3 bills rows 0-2 get text and rows 3-8 stay
				// blank to keep the height; bills after the ninth are not shown.
				centerPanel.setLayout(new GridLayout(9, 1));
				for (int i = 0; i < 9; i++) {
					JLabel lab = new JLabel();
					centerPanel.add(lab);
					if (i < billInfos.size()) {
						lab.setFont(new Font(CommonFunc.getComFontName(),
								Font.PLAIN, 60));
						lab.setForeground(Color.red);
						lab.setHorizontalAlignment(JLabel.CENTER);
						Bi_QueueBill bill = billInfos.get(i);
						lab.setText(String.format(
								"请【%s】号到【%s】就餐！", bill.getID(),
								bill.getTblName()));
					}
				}
				centerPanel.updateUI();
			}

		}.execute();
	}

	private JPanel createNorthPanel() {
		// The global parameter wins; the COMPANY key in the config file is used only when it is
		// null.
		String companyName = getQjcsManager()
				.getStrValue(QJCSManager.g_CompanyName);
		if (companyName == null) {
			companyName = QJCSInCfgFile.getInstance().getStrVal("COMPANY");
		}
		// The title doubles as the quit button and is later overwritten by CallWorker with the
		// bill being called.
		btnTitle = new ButtonWrapper(new QuitAction());
		btnTitle.setFont(new Font(CommonFunc.getComFontName(), Font.PLAIN, 60));
		btnTitle.setForeground(Color.red);
		btnTitle.setText(companyName);
		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(btnTitle, BorderLayout.CENTER);
		return panel;
	}

	private JPanel createCenterPanel() {
		centerPanel = new JImagePane();
		centerPanel.setBackground(Color.BLACK);
		return centerPanel;
	}

	/**
	 * Doubles single quotes so a value can sit inside a '...' SQL literal, e.g. O'Neil becomes
	 * O''Neil; null is returned as null.
	 */
	private static String toSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * An interrupt only ends the current pause early; the calling loop goes on.
	 */
	private void sleepEx(long time) {
		try {
			Thread.sleep(time);
		} catch (Exception eat) {
		}
	}

	private class QuitAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			// The authorised user is read right after setVisible; a null user ends the action with
			// nothing done.
			AuthorizeDlg dlg = getDlgManager().getAuthorizeDlg();
			dlg.setTips("MenuDlg.QuitSystem.tips");
			dlg.reflash();
			dlg.setVisible(true);
			XiTongYongHu user = dlg.getAuthorizeUser();
			if (user == null) {
				return;
			}
			String ret = checkTYQX(user.getStaffID(), "tuiChu");
			if (ret != Authenticator.SUCCESS) {
				showMessageDialog(ret);
				return;
			}
			// Ends the whole JVM once the user holds the tuiChu right.
			System.exit(0);
		}

	}

	/******************************************************************************/
	// 排队单分配餐台线程
	private class BillDispatch extends Thread {
		@Override
		public void run() {
			// The order matters: dispatchBill works on the lists that the two loaders have just
			// filled, and reflash then shows the new assignments.
			while (true) {
				getBillInfo();
				getTblInfo();
				dispatchBill();

				reflash();

				sleepEx(3000);
			}
		}

		private void getBillInfo() {
			Date yyrq = getActionManager().getKaiTaiAction().getYingYeRiQi();
			String sql = "";
			// Bills still 'DD' with no table, oldest BeginTime first, so earlier arrivals get
			// tables first.
			sql += "SELECT PID\n";
			sql += "       ,TblTypeName\n";
			sql += "FROM Bi_QueueBill\n";
			sql += "WHERE [Status] = 'DD'\n";
			sql += "      AND [TblName] IS NULL \n";
			sql += String.format("      AND DATEDIFF(DAY,YingYeRiQi,'%s') = 0\n",
					sdfDate.format(yyrq));
			sql += "ORDER BY BeginTime\n";
			billInfo = executeSqlRetList(sql);
		}

		private void getTblInfo() {
			String sql = "";

			// 空台
			sql += "SELECT ztlx.ZuoTaiLeiXingName\n";
			sql += "       ,zt.ZuoTaiName\n";
			sql += "FROM ZuoTai zt\n";
			sql += "INNER JOIN ZuoTaiLeiXing ztlx ON zt.LeiXing = ztlx.PID\n";
			// A table counts as free when it has no XiaoFeiDan row, is not in Bi_DirtyTbl and is
			// not already held by a 'DD' bill; ZuoTaiID order decides which one is handed out
			// first.
			sql += "WHERE zt.ZuoTaiID NOT IN (SELECT DISTINCT(TaiHao)\n";
			sql += "                          FROM XiaoFeiDan)\n";
			sql += "      AND zt.ZuoTaiName NOT IN (SELECT DISTINCT([ID])\n";
			sql += "                                FROM Bi_DirtyTbl)\n";
			sql += "      AND zt.ZuoTaiName NOT IN (SELECT DISTINCT([TblName])\n";
			sql += "                                FROM Bi_QueueBill\n";
			sql += "                                WHERE [Status] = 'DD' AND ISNULL([TblName],'') <> '')\n";
			sql += "ORDER BY zt.ZuoTaiID ASC\n";

			List<Object[]> emptyTmp = executeSqlRetList(sql);

			// 过滤副桌
			sql = "";
			sql += "\n";
			// For bills not marked YJZ, AllTblName holds space-separated table names, and each
			// name is then treated as taken, e.g. "A01 A02" blocks both.
			sql += "SELECT AllTblName\n";
			sql += "FROM XiaoFeiDan\n";
			sql += "WHERE ISNULL(AllTblName,'') <> ''\n";
			sql += "      AND ISNULL(MaiDanZhuangTai,'') <> 'YJZ'\n";

			List<String> allTblNames = executeSqlRetList(sql);
			// 副桌
			Set<String> fuZhuTaiSet = new HashSet<String>();
			for (String allTblName : allTblNames) {
				String[] strs = allTblName.split(" ");
				for (String fuZhuTai : strs) {
					fuZhuTaiSet.add(fuZhuTai);
				}
			}

			// emptyTbls
			emptyTbls.clear();
			for (Object[] v : emptyTmp) {
				String tblTypeName = (String) v[0];
				String tblName = (String) v[1];
				if (fuZhuTaiSet.contains(tblName)) {
					continue;
				}

				List<String> lst = emptyTbls.get(tblTypeName);
				if (lst == null) {
					lst = new Vector<String>();
					emptyTbls.put(tblTypeName, lst);
				}

				lst.add(tblName);
			}
		}

		/**
		 * Each bill, in arrival order, takes the first free table of its type; with tables [S1,
		 * S2] and three bills of that type, the first gets S1, the second S2, and the third waits
		 * for a later pass.
		 */
		private void dispatchBill() {
			for (Object[] v : billInfo) {
				Integer billPid = (Integer) v[0];
				String tblTypeName = (String) v[1];
				List<String> tblNames = emptyTbls.get(tblTypeName);
				if (tblNames == null || tblNames.isEmpty()) {
					continue;
				}

				String sql = "";
				sql += "UPDATE Bi_QueueBill\n";
				sql += String.format("SET TblName = '%s'\n",
						toSqlLiteral(tblNames.get(0)));
				sql += String.format("WHERE PID = %d\n", billPid);
				executeUpdateSql(sql);

				// Removing the used table means the next bill of the same type gets the next
				// table.
				tblNames.remove(0);
			}
		}

		/**
		 * Only the BillDispatch thread touches these, and they are replaced or cleared on each
		 * pass.
		 */
		private List<Object[]> billInfo = new Vector<>();
		private Map<String, List<String>> emptyTbls = new HashMap<>();
	}

	/******************************************************************************/
	private class CallWorker extends Thread {
		/**
		 * Handles at most one bill per 3-second pass; setting Called means the ISNULL(Called,0) =
		 * 0 filter never picks the same bill again.
		 */
		public void run() {
			while (true) {
				Date yyrq = getActionManager().getKaiTaiAction().getYingYeRiQi();
				String sql = "";
				sql += "WHERE [Status] = 'DD'\n";
				sql += "      AND ISNULL([TblName],'') <> '' \n";
				sql += "      AND ISNULL(Called,0) = 0\n";
				sql += String.format("      AND DATEDIFF(DAY,YingYeRiQi,'%s') = 0\n",
						sdfDate.format(yyrq));
				sql += "ORDER BY BeginTime\n";
				Bi_QueueBill bill = (Bi_QueueBill) loadBean("Bi_QueueBill", sql);
				if (bill != null) {
					showBill(bill);
					// A null count starts at 1, otherwise it goes up by one; CallTime set below is
					// what reflash's 5-minute cleanup measures from.
					Integer count = bill.getCalledCount();
					if (count == null) {
						bill.setCalledCount(1);
					} else {
						bill.setCalledCount(count + 1);
					}
					bill.setCalled(true);
					bill.setCallTime(new Date());
					spring.saveOrUpdate(bill);
				}

				sleepEx(3000);
			}
		}

		/**
		 * The clip list is bell, please, one clip per character of the bill ID, to, then one per
		 * character of the table name, e.g. ID "A12" and table "B3" give bell, please, A, 1, 2,
		 * to, B, 3; the whole list plays twice with 2 seconds between.
		 */
		private void showBill(Bi_QueueBill bill) {
			btnTitle.setText(String.format("请【%s】号到【%s】就餐！",
					bill.getID(), bill.getTblName()));

			// 播放语音
			List<String> wavFiles = new Vector<String>();
			// bell
			wavFiles.add("bell");
			// qing
			wavFiles.add("please");
			// 排队号
			for (int i = 0; i < bill.getID().length(); i++) {
				char c = bill.getID().charAt(i);
				wavFiles.add(String.valueOf(c));
			}
			// dao/to
			wavFiles.add("to");
			// 台号
			for (int i = 0; i < bill.getTblName().length(); i++) {
				char c = bill.getTblName().charAt(i);
				wavFiles.add(String.valueOf(c));
			}

			for (int i = 0; i < 2; i++) {
				playWav(wavFiles);
				sleepEx(2000);
			}
		}

		private void playWav(List<String> wavFiles) {
			// The path is relative to the working directory; clips with no matching file are
			// skipped.
			final String WavDir = "../resources/Voice/New";
			final double msecondPlayByte = 88.13933333333334;

			for (String wav : wavFiles) {
				String fileName = String.format("%s/%s.wav", WavDir, wav);
				File file = new File(fileName);
				if (!file.exists() || !file.isFile()) {
					continue;
				}

				// The wait is the file size divided by the constant, less 200 ms, e.g. 44,070
				// bytes gives round(500.0) - 200 = 300 ms; files under about 17,630 bytes give a
				// negative wait, Thread.sleep then throws, and the error is logged before the next
				// clip.
				long playTime = Math.round(file.length() / msecondPlayByte) - 200;
				try {
					AudioClip clip = Applet.newAudioClip(file.toURI().toURL());
					clip.play();
					Thread.sleep(playTime);
				} catch (Exception e) {
					logger.error(StackTraceToString
							.getExceptionTrace(e));
				}
			}
		}
	}

	// 视图界面
	private ButtonWrapper btnTitle;
	/**
	 * Built by createCenterPanel and emptied and refilled by each reflash.
	 */
	private JPanel centerPanel;
}
