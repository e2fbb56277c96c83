/*
 * Turns a booking order into an opened bill by letting the user choose the tables to seat it on.
 * setBillID starts a chain of SwingWorkers: refalsh loads the booking header into the labels,
 * reflashTblAreaPanel then rebuilds the area buttons, and that in turn fills the usable-table and
 * chosen-table grids through reflashTblPanel. The fields billID, curTblArea and usedTbls are
 * shared by every refresh and every button action. KaiXi opens a bill on the first chosen table
 * through KaiTaiAction, copies the booked dishes, writes the booking figures onto the new bill,
 * marks the booking 'YJZ' and passes the new bill to the table dialog.
 */
package com.bralarel.qtyy.gui.book;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.taiCaoZuo.KaiTaiAction;
import com.bralarel.framework.comUtil.BeanCopyer;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

public class YuDingRuXiDlg extends PopDlgBase {
	public YuDingRuXiDlg() {
	}

	public YuDingRuXiDlg(Window owner) {
		super(owner);
	}

	/**
	 * Lays out a 9-row grid: the header labels take rows 0–2, the three table grids rows 3–7 and
	 * the button row row 8. The panels built here must exist before setBillID, because each
	 * worker's done method writes into them.
	 */
	@Override
	public synchronized void initComponents() {
		GridBagLayoutEx gx = new GridBagLayoutEx(9, 1, new Insets(0, 0, 0, 0));
		gx.addComponent(crtTipsPanel(), 0, 0, 1, 3);
		gx.addComponent(crtTblPanel(), 0, 3, 1, 5);
		gx.addComponent(crtBtnPanel(), 0, 8, 1, 1);

		TransparentPanel contentPanel = new TransparentPanel();
		gx.doLayout(contentPanel);
		setContentPane(PanelWraper.wraper(contentPanel));

		Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
		setUndecorated(true);
		setModal(true);
		// The size is 90% of the screen plus 4 pixels in height; on a 1920x1080 screen that gives
		// 1728x976.
		setPreferredSize(new Dimension(scrSize.width * 9 / 10,
				scrSize.height * 9 / 10 + 4));
		setResizable(false);
		pack();
		setLocationRelativeTo(null);
	    // The rounded shape reads getWidth and getHeight, so it has to follow pack; called
	    // earlier, it would use the size from before layout.
	    AWTUtilities.setWindowShape(this,
	    				new RoundRectangle2D.Double(0, 0, this.getWidth(), this.getHeight(), 20, 20));
	    AWTUtilities.setWindowOpaque(this, false);
	}

	/**
	 * Resets the area to the booked-tables view and clears the chosen tables before reloading, so
	 * nothing picked for an earlier booking carries over.
	 */
	public void setBillID(String billID) {
		this.billID = billID;
		this.curTblArea = null;
		this.usedTbls.clear();
		this.refalsh();
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String s) {
		// Doubles each single quote so the value stays inside its quoted SQL literal, e.g. O'Neil
		// becomes O''Neil; null is returned as null, and String.format then writes it as the text
		// null.
		return s == null ? null : s.replace("'", "''");
	}

	/**
	 * Builds a 4x2 grid: the title spans both columns of row 0, and each later row holds two
	 * caption/value pairs.
	 */
	private JPanel crtTipsPanel() {
		JLabel labTitle = new JLabel(getStr("YuDingRuXiDlg.labTitle"));
		labTitle.setFont(getFontInTextBox());
		labTitle.setForeground(Color.white);
		labTitle.setHorizontalAlignment(SwingConstants.CENTER);
		GridBagLayoutEx gx = new GridBagLayoutEx(4, 2, new Insets(0, 0, 0, 0));
		gx.addComponent(labTitle, 0, 0, 2, 1);
		gx.addComponent(crtLabPanel("labYdr", labBooker), 0, 1, 1, 1);
		gx.addComponent(crtLabPanel("labLxdh", labPhone), 1, 1, 1, 1);
		gx.addComponent(crtLabPanel("labYdbh", labBillID), 0, 2, 1, 1);
		gx.addComponent(crtLabPanel("labYdft", labBookTbl), 1, 2, 1, 1);
		gx.addComponent(crtLabPanel("labYdsj", labReachTime), 0, 3, 1, 1);
		gx.addComponent(crtLabPanel("labQxsj", labCancelTime), 1, 3, 1, 1);
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		return panel;
	}

	private JPanel crtLabPanel(String tips, JLabel l) {
		// The caption key is the tips argument prefixed with "YuDingRuXiDlg.", so "labYdr" looks
		// up "YuDingRuXiDlg.labYdr".
		JLabel lLeft = new JLabel(getStr(String.format(
											"YuDingRuXiDlg.%s", tips)));
		lLeft.setHorizontalAlignment(SwingConstants.RIGHT);
		l.setHorizontalAlignment(SwingConstants.LEFT);

		JPanel panel = new TransparentPanel(new GridLayout(1, 2, 5, 5));
		panel.add(lLeft);
		panel.add(l);

		// Font and colour are applied after both labels are added, so they reach the caption and
		// the value label alike.
		setComponentsFont(panel, getFontInTextBox());
		setComponentsForeground(panel, Color.white);
		return panel;
	}

	/**
	 * Places three paged grids side by side in one 9-column row: area buttons take 2 columns,
	 * usable tables 5 and chosen tables 2. Each grid's up/down buttons sit in row 4, below a grid
	 * that spans rows 0–3.
	 */
	private JPanel crtTblPanel() {
		// 桌台选择区区域
		tblAreaPanel = new PanelCanBeTurnedForBtn(4, 2);

		ButtonWrapper upBtnArea = new ButtonWrapper(tblAreaPanel.getUpAction());
		upBtnArea.setBackgroundImage("navigation/up.png");
		ButtonWrapper downBtnArea = new ButtonWrapper(tblAreaPanel.getDownAction());
		downBtnArea.setBackgroundImage("navigation/down.png");

		GridBagLayoutEx gx = new GridBagLayoutEx(5, 2, new Insets(0, 0, 0, 0));
		gx.addComponent(tblAreaPanel.getBtnPanel(), 0, 0, 2, 4);
		gx.addComponent(upBtnArea, 0, 4, 1, 1);
		gx.addComponent(downBtnArea, 1, 4, 1, 1);
		TransparentPanel tblAreaPanelEx = new TransparentPanel();
		gx.doLayout(tblAreaPanelEx);

		// 可用桌台选择区域
		usableTblPanel = new PanelCanBeTurnedForBtn(4, 5);

		ButtonWrapper upBtn = new ButtonWrapper(usableTblPanel.getUpAction());
		upBtn.setBackgroundImage("navigation/up1.png");
		ButtonWrapper downBtn = new ButtonWrapper(usableTblPanel.getDownAction());
		downBtn.setBackgroundImage("navigation/down1.png");

		gx = new GridBagLayoutEx(5, 5, new Insets(0, 0, 0, 0));
		gx.addComponent(usableTblPanel.getBtnPanel(), 0, 0, 5, 4);
		gx.addComponent(upBtn, 0, 4, 1, 1);
		gx.addComponent(downBtn, 4, 4, 1, 1);
		JImagePane usablePanel = new JImagePane();
		usablePanel.setBackgroundImage("default.png", "Centre");
		usablePanel.setBackground(MAIN_COLOR);
		gx.doLayout(usablePanel);

		// 已选桌台选择区域
		usedTblPanel = new PanelCanBeTurnedForBtn(4, 2);

		upBtn = new ButtonWrapper(usedTblPanel.getUpAction());
		upBtn.setBackgroundImage("navigation/up.png");
		downBtn = new ButtonWrapper(usedTblPanel.getDownAction());
		downBtn.setBackgroundImage("navigation/down.png");

		gx = new GridBagLayoutEx(5, 2, new Insets(0, 0, 0, 0));
		gx.addComponent(usedTblPanel.getBtnPanel(), 0, 0, 2, 4);
		gx.addComponent(upBtn, 0, 4, 1, 1);
		gx.addComponent(downBtn, 1, 4, 1, 1);
		TransparentPanel usedPanel = new TransparentPanel();
		gx.doLayout(usedPanel);

		// 将三者组合在一起
		gx = new GridBagLayoutEx(1, 9, new Insets(0, 0, 0, 0));
		gx.addComponent(tblAreaPanelEx, 0, 0, 2, 1);
		gx.addComponent(usablePanel, 2, 0, 5, 1);
		gx.addComponent(usedPanel, 7, 0, 2, 1);

		JPanel panel = new JPanel(new BorderLayout());
		gx.doLayout(panel);
		panel.setBackground(BACKGROUP_COLOR);

		return PanelWraper.getBordPanel(panel,
				BORDER_TOP, null, BORDER_BUTTOM, null);
	}

	private JPanel crtBtnPanel() {
		// Seven empty ButtonWrappers fill the first seven of the nine cells, so the open and quit
		// actions sit in the last two.
		PanelCanBeTurnedForBtn p = new PanelCanBeTurnedForBtn(1, 9);
		p.addBtn(new ButtonWrapper());
		p.addBtn(new ButtonWrapper());
		p.addBtn(new ButtonWrapper());
		p.addBtn(new ButtonWrapper());
		p.addBtn(new ButtonWrapper());
		p.addBtn(new ButtonWrapper());
		p.addBtn(new ButtonWrapper());
		p.addBtn(new ButtonWrapper(new KaiXi(), BookDlg.funcBtnBg));
		p.addBtn(new ButtonWrapper(new QuitAction(), BookDlg.comBtnBg));
		p.reflash();
		setComponentsFont(p.getBtnPanel(), getFontInBtn());

		return p.getBtnPanel();
	}

	private void refalsh() {
		// Reads the booking on a background thread; done then runs on the event thread. The
		// indexes in done follow the SELECT order: 0 XiaoFeiDanID, 1 MemberName, 2 HuiYuanCaHao, 4
		// TaiMing, 5 KaiTaiShiJian and 6 JieZhangShiJian.
		new SwingWorker<Void, Void>() {
			Object[] data;
			@Override
			protected Void doInBackground() throws Exception {
				String sql = "";
				sql += "SELECT XiaoFeiDanID\n";
				sql += "       ,MemberName\n";
				sql += "       ,HuiYuanCaHao\n";
				sql += "       ,RenShu\n";
				sql += "       ,TaiMing\n";
				sql += "       ,KaiTaiShiJian\n";
				sql += "       ,JieZhangShiJian\n";
				sql += "       ,MaiDanZhuangTai\n";
				sql += "       ,CASE WHEN DATEDIFF(SECOND,JieZhangShiJian,GETDATE()) >= 0 THEN 1 ELSE 0 END CQ\n";
				sql += "FROM XiaoFeiDanOrder\n";
				sql += String.format("WHERE XiaoFeiDanID = '%s'", escapeSql(billID));

				data = (Object[])executeSqlRetObj(sql);
				return null;
			}

			@Override
			protected void done() {
				// When no booking row comes back, the labels keep their old text and the chain
				// stops here, so the table grids are not refreshed.
				if(data == null) {
					return;
				}

				String booker = (String)data[1];
				String phone = (String)data[2];
				String billID = (String)data[0];
				String bookTbl = (String)data[4];
				Date reachTime = (Date)data[5];
				Date cancelTime = (Date)data[6];

				// Shows month, day and time only, e.g. "03-15 18:30".
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");

				labBooker.setText(booker);
				labPhone.setText(phone);
				labBillID.setText(billID);
				labBookTbl.setText(bookTbl);
				labReachTime.setText(sdf.format(reachTime));
				labCancelTime.setText(sdf.format(cancelTime));
				// Started only after labBookTbl has been set, because reflashTblPanel splits that
				// label's text to build the booked-tables list.
				reflashTblAreaPanel();
			}
		}.execute();
	}

	private void reflashTblAreaPanel() {
		// The first button is always the booked-tables entry, followed by one button per area in
		// ShowOrder-descending order. The highlighted background (funcBtnBg) marks the current
		// choice: the first button when curTblArea is null, otherwise the area whose name equals
		// it.
		new SwingWorker<Void, Void>() {
			List<String> data;
			@Override
			protected Void doInBackground() throws Exception {
				String sql = "";
				sql += "SELECT ZuoTaiQuYuName\n";
				sql += "FROM ZuoTaiQuYu\n";
				sql += "ORDER BY ShowOrder DESC, ZuoTaiQuYuID ASC\n";

				data = executeSqlRetList(sql);
				return null;
			}

			@Override
			protected void done() {
				ButtonWrapper btnBookTblArea = new ButtonWrapper(new BookTblArea());
				btnBookTblArea.setFont(getFontInBtn());
				if(curTblArea == null) {
					btnBookTblArea.setBackgroundImage(BookDlg.funcBtnBg);
				} else {
					btnBookTblArea.setBackgroundImage(BookDlg.comBtnBg);
				}
				tblAreaPanel.removeAllBtn();
				tblAreaPanel.addBtn(btnBookTblArea);
				for(String name : data) {
					ButtonWrapper btn = new ButtonWrapper(new TblArea(name));
					btn.setFont(getFontInBtn());

					if(name.equals(curTblArea)) {
						btn.setBackgroundImage(BookDlg.funcBtnBg);
					} else {
						btn.setBackgroundImage(BookDlg.comBtnBg);
					}
					tblAreaPanel.addBtn(btn);
				}
				tblAreaPanel.reflash();

				// The table grid is rebuilt only after the area buttons, so it reads the
				// curTblArea that the buttons show.
				reflashTblPanel();
			}
		}.execute();
	}

	private void reflashTblPanel() {
		// Works out which tables count as occupied and which tables to offer, then rebuilds both
		// table grids.
		new SwingWorker<Void, Void>() {
			List<String> data;
			List<String> busyTbls;
			@Override
			protected Void doInBackground() throws Exception {
				String sql = "";
				sql += "SELECT zt.ZuoTaiName\n";
				sql += "FROM ZuoTai zt\n";
				sql += "INNER JOIN ZuoTaiQuYu ztqy ON zt.TaiQu = ztqy.PID\n";
				// The LEFT JOIN gives a null xfd.PID for tables that have no bill other than
				// 'YJZ'; HAVING with a sum above 0 keeps only tables with at least one such bill.
				sql += "LEFT JOIN XiaoFeiDan xfd ON xfd.MaiDanZhuangTai <> 'YJZ' AND zt.ZuoTaiID = xfd.TaiHao\n";
				sql += "GROUP BY zt.ZuoTaiID, zt.ZuoTaiName\n";
				sql += "HAVING SUM(CASE WHEN xfd.PID IS NULL THEN 0 ELSE 1 END) > 0\n";
				sql += "ORDER BY zt.ZuoTaiID ASC\n";
				busyTbls = executeSqlRetList(sql);

				// Bills seated on several tables keep all their table names in AllTblName,
				// separated by spaces; every name found there is counted as occupied as well.
				sql = "SELECT TaiMing,AllTblName\n";
				sql += "FROM XiaoFeiDan\n";
				sql += "WHERE AllTblName IS NOT NULL\n";
				sql += "AND ISNULL(MaiDanZhuangTai,'') <> 'YJZ'\n";
				List<Object[]> jiuXiData = executeSqlRetList(sql);
				for(int i=0; i<jiuXiData.size(); i++) {
					Object[] v = jiuXiData.get(i);
					String peiTai = (String)v[1];
					// The WHERE clause already leaves out null AllTblName, so only the empty
					// string needs skipping.
					if(peiTai.equals("")) {
						continue;
					}

					for(String s : peiTai.split(" ")) {
						// The value is the 1-based row number of the bill; done only checks
						// whether a key is present.
						jiuXiuPei.put(s, i+1);
					}
				}

				// With no area chosen, the grid offers the booked tables, split from the label
				// text with empty pieces dropped, e.g. "A1  A2" gives [A1, A2].
				if(curTblArea == null) { // 预定的桌台
					String[] tbls = labBookTbl.getText().split(" ");
					data = new Vector<String>();
					for(String tbl : tbls) {
						if(tbl.equals("")) {
							continue;
						}
						data.add(tbl);
					}
					return null;
				}

				sql = "SELECT zt.ZuoTaiName\n";
				sql += "FROM ZuoTai zt\n";
				sql += "INNER JOIN ZuoTaiQuYu tq ON zt.TaiQu = tq.PID\n";
				sql += String.format("WHERE tq.ZuoTaiQuYuName = '%s'\n", escapeSql(curTblArea));
				sql += "ORDER BY zt.ZuoTaiID ASC\n";
				data = executeSqlRetList(sql);
				return null;
			}

			@Override
			protected void done() {
				// Tables already chosen are left out of the usable grid. A table that is busy or
				// listed in another bill's AllTblName gets zaiyongBtnBg; every other table gets
				// kongtaiBtnBg.
				usableTblPanel.removeAllBtn();
				for(String tbl : data) {
					if(usedTbls.contains(tbl)) {
						continue;
					}

					ButtonWrapper btn = new ButtonWrapper(new UsableTbl(tbl));
					btn.setFont(getFontInBtn());
					if((busyTbls.contains(tbl)) || (jiuXiuPei.containsKey(tbl))) {
						btn.setBackgroundImage(DspTaiDlg.zaiyongBtnBg);
					} else {
						btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
					}
					usableTblPanel.addBtn(btn);
				}
				// Both grids are redrawn at their current page index, so choosing a table does not
				// jump back to the first page.
				usableTblPanel.reflash(usableTblPanel.getBtnIdx());

				usedTblPanel.removeAllBtn();
				for(String tbl : usedTbls) {
					ButtonWrapper btn = new ButtonWrapper(new UsedTbl(tbl));
					btn.setFont(getFontInBtn());
					btn.setBackgroundImage(BookDlg.funcBtnBg);
					usedTblPanel.addBtn(btn);
				}
				usedTblPanel.reflash(usedTblPanel.getBtnIdx());
			}

			// An instance field of this worker, so every refresh starts with an empty map.
			Map<String, Integer> jiuXiuPei = new HashMap<>();
		}.execute();
	}

	/**
	 * Looks up the PID of the new bill, then copies each dish row of the booking order through
	 * BeanCopyer with a fresh map that sets xiaoFeiD to that PID. It runs on the calling thread
	 * and is called from KaiXi.
	 */
	private void copyFoodInfo(String newBillID) {
		String sql = "SELECT PID\n";
		sql += "FROM XiaoFeiDan\n";
		sql += String.format("WHERE XiaoFeiDanID = '%s'\n", escapeSql(newBillID));

		Integer toBillPid = (Integer)executeSqlRetObj(sql);

		sql = "SELECT xfcp.PID\n";
		sql += "FROM XiaoFeiCaiPingOrder xfcp \n";
		sql += "INNER JOIN XiaoFeiDanOrder xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", escapeSql(billID));
		List<Integer> cpPids = executeSqlRetList(sql);

		BeanCopyer bc = new BeanCopyer();
		bc.setRmvOldBean(false);
		bc.setSessionFactory(getSessionFactory());
		for(Integer cpPid : cpPids) {
			Map<String, Integer> retObjPid = new HashMap<>();
			retObjPid.put("xiaoFeiD", toBillPid);
			bc.copy("XiaoFeiCaiPing", "Order", "", cpPid, retObjPid);
		}
	}

	/**
	 * Clears the area choice so the grid shows the booking's own tables again.
	 */
	private class BookTblArea extends AbstractAction {
		public BookTblArea() {
			super(getStr("YuDingRuXiDlg.ydt"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			curTblArea = null;
			reflashTblAreaPanel();
		}
	}

	private class TblArea extends AbstractAction {
		String tblAreaName;
		public TblArea(String tblAreaName) {
			super(tblAreaName);
			this.tblAreaName = tblAreaName;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Rebuilding the area buttons moves the highlight and, through the chain, reloads the
			// table grid for this area.
			curTblArea = tblAreaName;
			reflashTblAreaPanel();
		}
	}

	private class UsableTbl extends AbstractAction {
		String tblName;
		public UsableTbl(String tblName) {
			super(tblName);
			this.tblName = tblName;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// An occupied table is refused with a message naming it, and usedTbls stays unchanged.
			if(tblIsUsed(tblName)) {
				String tips = getMessageSource().getMessage(
						"YuDingRuXiDlg.tblUsedTips", new String[]{tblName});
				showMessageDialog(tips);
				return;
			}

			// The contains check keeps a table from being added twice; the refresh then moves it
			// from the usable grid to the chosen grid.
			if(!usedTbls.contains(tblName)) {
				usedTbls.add(tblName);
			}
			reflashTblPanel();
		}
	}

	private class UsedTbl extends AbstractAction {
		String tblName;
		public UsedTbl(String tblName) {
			super(tblName);
			this.tblName = tblName;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// After the refresh the table shows up again in the usable grid if it belongs to the
			// list being shown.
			usedTbls.remove(tblName);
			reflashTblPanel();
		}
	}

	private class KaiXi extends AbstractAction {
		public KaiXi() {
			super(getStr("YuDingRuXiDlg.ydrx"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Opening needs at least one chosen table.
			if(usedTbls.isEmpty()) {
				showMessageDialog(getStr("YuDingRuXiDlg.qnxzzt"));
				return;
			}

			// Every chosen table is checked again just before opening; the first occupied one
			// stops the whole operation with a message.
			for(String tbl : usedTbls) {
				if(tblIsUsed(tbl)) {
					String tips = getMessageSource().getMessage(
							"YuDingRuXiDlg.tblUsedTips", new String[]{tbl});
					showMessageDialog(tips);
					return;
				}
			}

			int iRet = showConfirmDialog(getStr("YuDingRuXiDlg.rxTips"));
			// Any answer other than OK cancels without touching the database.
			if(iRet != JOptionPane.OK_OPTION) {
				return;
			}

			// The ISNULL in the SQL turns a null BookBillType into 'PTYD', so the equals("JXYD")
			// calls below get a non-null string. Nulls in the other columns fall back to zero
			// amounts, XiShu 1 and RenShu 0.
			String sql = "";
			sql += "SELECT JiuXiJinE\n";
			sql += "       ,DanXiJinE\n";
			sql += "       ,XiShu\n";
			sql += "       ,RenShu\n";
			sql += "       ,ISNULL(BookBillType,'PTYD') BookBillType\n";
			sql += "       ,YeWuYuan\n";
			sql += "FROM XiaoFeiDanOrder\n";
			sql += String.format("WHERE XiaoFeiDanID = '%s'", escapeSql(billID));
			Object[] v = (Object[])executeSqlRetObj(sql);
			BigDecimal jiuXiJinE = (BigDecimal)v[0];
			if(jiuXiJinE == null) {
				jiuXiJinE = BigDecimal.ZERO;
			}
			BigDecimal danXiJinE = (BigDecimal)v[1];
			if(danXiJinE == null) {
				danXiJinE = BigDecimal.ZERO;
			}
			Integer xiShu = (Integer)v[2];
			if(xiShu == null) {
				xiShu = 1;
			}
			Integer renShu = (Integer)v[3];
			if(renShu == null) {
				renShu = 0;
			}
			String bookType = (String)v[4];
			String yeWuYuan = (String)v[5];

			// The bill is opened only on the first chosen table and with RenShu 0; the booking's
			// RenShu, amounts and the full table list are written by the UPDATE that follows. For
			// JXYD bookings, automatic ordering is switched off.
			KaiTaiAction action = getActionManager().getKaiTaiAction();
			action.setTaiMing(usedTbls.get(0));
			action.setRenShu(0);
			action.setYuanShiDanHao("");
			if(bookType.equals("JXYD")) {
				action.setNeedAutoOrder(false);
			}
			String ret = action.execute();
			// Any result other than SUCCESS is shown to the user, and the dishes, the new bill and
			// the booking are left untouched by this method.
			if(ret != ActionBase.SUCCESS) {
				showMessageDialog(ret);
				return;
			}

			copyFoodInfo(action.getXiaoFeiDanHao());

			sql = "UPDATE XiaoFeiDan\n";
			sql += String.format("SET OrderBillID = '%s'\n", escapeSql(billID));
			// Only multi-table bills set AllTblName. Each name is followed by a space, so [A1, A2]
			// becomes "A1 A2 ", the format that reflashTblPanel splits to mark paired tables as
			// occupied.
			if(usedTbls.size() > 1) {
				String strTbls = "";
				for(String s : usedTbls) {
					strTbls += String.format("%s ", s);
				}
				sql += String.format(",   AllTblName = '%s'\n", escapeSql(strTbls));
			}

			sql += String.format("    ,JiuXiJinE = %s\n", CommonFunc.formate(jiuXiJinE));
			sql += String.format("    ,DanXiJinE = %s\n", CommonFunc.formate(danXiJinE));
			sql += String.format("    ,XiShu = %d\n", xiShu);
			sql += String.format("    ,RenShu = %d\n", renShu);
			// IsJiuXi is 1 only for JXYD bookings and 0 for every other type.
			if(bookType.equals("JXYD")) {
				sql += "    ,IsJiuXi = 1\n";
			} else {
				sql += "    ,IsJiuXi = 0\n";
			}

			sql += yeWuYuan == null ? ",   YeWuYuan = NULL\n"
					: String.format(",   YeWuYuan = '%s'\n", escapeSql(yeWuYuan));

			sql += String.format("WHERE XiaoFeiDanID = '%s'\n",
					escapeSql(action.getXiaoFeiDanHao()));
			executeUpdateSql(sql);

			// The booking is marked 'YJZ' only after the new bill has been opened and updated.
			sql = "UPDATE XiaoFeiDanOrder\n";
			sql += "SET MaiDanZhuangTai = 'YJZ'\n";
			sql += String.format("WHERE XiaoFeiDanID = '%s'", escapeSql(billID));
			executeUpdateSql(sql);

			// The dialog is closed before the table dialog is shown with the new bill number.
			setVisible(false);
			dispose();

			getDlgManager().getDspTaiDlg().showTaiCaoZuoDlg(
					action.getXiaoFeiDanHao(), true, null, null);
		}
	}

	private class QuitAction extends AbstractAction {
		QuitAction() {
			super(getStr("DspTaiDlg.tuiChu"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Closes the dialog without writing anything.
			setVisible(false);
			dispose();
		}
	}

	/**
	 * These labels are filled by refalsh; the text of labBookTbl is also where the booked-tables
	 * list comes from.
	 */
	private JLabel labBooker = new JLabel();
	private JLabel labPhone = new JLabel();
	private JLabel labBillID = new JLabel();
	private JLabel labBookTbl = new JLabel();
	private JLabel labReachTime = new JLabel();
	private JLabel labCancelTime = new JLabel();

	private PanelCanBeTurnedForBtn tblAreaPanel;
	private PanelCanBeTurnedForBtn usableTblPanel;
	private PanelCanBeTurnedForBtn usedTblPanel;

	/**
	 * billID is the booking order key used in every query; a null curTblArea means the
	 * booked-tables view; usedTbls keeps the chosen tables in the order picked, and its first
	 * entry is the table the bill opens on.
	 */
	private String billID;
	private String curTblArea;
	private List<String> usedTbls = new Vector<>();
}
