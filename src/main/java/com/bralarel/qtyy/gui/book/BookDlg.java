/*
 * Shows reservation bills from XiaoFeiDanOrder in a full-screen modal dialog, filtered by day
 * range, meal period, keyword, reservation type and status, either as a bill list or as buttons
 * per orderable table. reflash drives each update: it sets the north labels, starts a background
 * query whose done step rebuilds the list or the table buttons on the Swing thread, and recolors
 * the south status buttons. The filter fields, the data list, the view mode and the bill picked in
 * table view are shared by the query builder, the table model and the actions that add, modify,
 * cancel, restore, seat, print or export bills. initComponents must build the widgets before
 * reflash or the refresh thread touches them.
 */
package com.bralarel.qtyy.gui.book;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.phoneBox.Prn_PhoneBoxEx;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.ComponentWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.font.FontRenderContext;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;

import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRFont;
import net.sf.jasperreports.engine.JRLineBox;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.base.JRBaseFont;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignFont;
import net.sf.jasperreports.engine.design.JRDesignSection;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JRDesignTextElement;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.JExcelApiExporter;
import net.sf.jasperreports.engine.export.JRXlsAbstractExporterParameter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;
import net.sf.jasperreports.engine.type.HorizontalAlignEnum;
import net.sf.jasperreports.engine.type.LineStyleEnum;
import net.sf.jasperreports.engine.type.ModeEnum;
import net.sf.jasperreports.engine.type.SplitTypeEnum;
import net.sf.jasperreports.engine.type.StretchTypeEnum;
import net.sf.jasperreports.engine.type.VerticalAlignEnum;
import net.sf.jasperreports.engine.type.WhenNoDataTypeEnum;

/** 
 * @ClassName: BookDlg 
 * @Description: 订单界面
 *  
 */
public class BookDlg extends PopDlgBase implements Prn_PhoneBoxEx.PhoneListner {

	/**
	 * Forwards caller information from the phone box to the shared phone-record dialog; events
	 * arrive because initComponents registers this dialog as a listener.
	 */
	@Override
	public void handlePhone(String[] phoneInfo) { 
		getDlgManager().getPhoneRecodeDlg().handlePhone(phoneInfo);
	}

	public BookDlg() {
		super();
	}

	public BookDlg(Window owner) {
		super(owner);   
	}

	/**
	 * Stacks the three areas in a 10-row grid: north in row 0, center in rows 1 to 8, south in row
	 * 9. The dialog is sized to the whole screen.
	 */
	public void initComponents() {
		GridBagLayoutEx gx = new GridBagLayoutEx(10, 1, new Insets(0, 0, 5, 0));
		gx.addComponent(createNorthPanel(), 0, 0, 1, 1);
		gx.addComponent(createCenterPanel(), 0, 1, 1, 8);
		gx.addComponent(createSouthPanel(), 0, 9, 1, 1);

		JPanel panelTop = new TransparentPanel();
		gx.doLayout(panelTop);

		JPanel panelMain = new JImagePane();
		panelMain.setBackground(BACKGROUP_COLOR);
		panelMain.setLayout(new BorderLayout());
		panelMain.add(panelTop, BorderLayout.CENTER);
		panelMain.add(statusInfoBar, BorderLayout.SOUTH);  

		setContentPane(panelMain);

		// The refresh thread sleeps 5 seconds before its first query, so the widgets built above
		// already exist when it runs.
		new ThreadForRelfash().start();

		setUndecorated(true);
		setModal(true);
		setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		setResizable(false);
		pack(); 
		
		// Registration comes last, after the dialog is packed, so handlePhone is only called on a
		// complete dialog.
		getPhoneBoxManager().regListner(this);
	}

	/**
	 * Updates the labels first, then starts the async query, then recolors the status or station
	 * buttons; the query result arrives later in the worker's done step.
	 */
	public void reflash() {
		reflashNorthPanel();
		reflashTablePanel();
		refStationBtn();
	}

	/**
	 * The label comes from the key "BookDlg." plus the DayType name. USE_DEFINED instead shows
	 * both dates as MM-dd joined by "~", and a selected meal period is appended in parentheses.
	 */
	public void reflashNorthPanel() {
		String strYdsj = getStr(String.format("BookDlg.%s", getDayType()));
		SimpleDateFormat sdfTime = new SimpleDateFormat("MM-dd");
		if (dayType == DayType.USE_DEFINED) {
			strYdsj = String.format("%s~%s", sdfTime.format(beginDate),sdfTime.format(endDate));
		}
		
		if(getCanDuanName() != null){
			strYdsj = String.format("%s(%s)", strYdsj, getCanDuanName());
		}

		tfYdsj.setText(strYdsj);
		tfBookType.setText(getStr(String.format("BookDlg.BookType.%s", bookType)));
	}

	/**
	 * Relies on the south button order: in bill view buttons 2 to 6 hold BookStatusAction, and in
	 * table view buttons 2 to 4 hold TaiDspAction installed by DanTaiSwitchAction. The casts fail
	 * if those positions change. The button matching the current filter gets zaiyongBtnBg and the
	 * others get kongtaiBtnBg.
	 */
	private void refStationBtn() {
		if (curSearchDsp == SearchDsp.DAN) {
			for (int i = 2; i < 7; i++) {
				ButtonWrapper btn = southPane.getBtnAt(i);
				BookStatusAction dtAc = (BookStatusAction) btn.getAction();
				if (bookStatus == dtAc.bookStatus) {
					btn.setBackgroundImage(zaiyongBtnBg);
				} else {
					btn.setBackgroundImage(kongtaiBtnBg);
				}
			}
		} else {
			for (int i = 2; i < 5; i++) {
				ButtonWrapper btn = southPane.getBtnAt(i);
				TaiDspAction taiAction = (TaiDspAction) btn.getAction();
				if (curTaiStation == taiAction.taiStation) {
					btn.setBackgroundImage(zaiyongBtnBg);
				} else {
					btn.setBackgroundImage(kongtaiBtnBg);
				}
			}
		}
	}

	public void reflashTablePanel() {
		reflashTablePanel(null);
	}

	/**
	 * Starts the query and at once swaps the sub-panel area back to the list; the rows appear only
	 * when the worker finishes.
	 */
	public void reflashTablePanel(String selBillID) {
		reflashTablePanelNotShow(selBillID);
		showSubPanel(panelInfo);
	}

	/**
	 * Leaves the current sub-panel in place, which lets keyword edits, area buttons and the timer
	 * refresh without closing an open panel. selBillID is the bill to reselect afterwards, and
	 * null selects row 0.
	 */
	public void reflashTablePanelNotShow(final String selBillID) { 
		new SwingWorker<Void, Void>() {
			private List<Object[]> taiDan = new Vector<Object[]>();
			private List<String> zuoTaiNames = new Vector<String>();
			private List<Object[]> danData = new Vector<Object[]>();
			// Runs off the Swing thread. In table view each bill is copied once per table name in
			// column 4, split on spaces. For example, a bill on "A1 A2" yields two rows whose
			// column 4 is "A1" and "A2"; the empty pieces left by repeated spaces are skipped.
			protected Void doInBackground() throws Exception {
				danData = findDanData();

				if (curSearchDsp == SearchDsp.DAN) {
					return null;
				}
				
				zuoTaiNames = findZuoTaiName();

				for (Object[] bill : danData) {
					String[] taiNames = ((String) bill[4]).split(" ");
					for (String taiName : taiNames) {
						if (!taiName.equals("")) {
							Object[] taiBill = new Object[bill.length];
							for (int i = 0; i < taiBill.length; i++) {
								if (i == 4) {
									taiBill[i] = taiName;
								} else {
									taiBill[i] = bill[i];
								}
							}
							taiDan.add(taiBill);
						}
					}
				}
				return null;
			}

			// done runs on the Swing event thread, so the bills are swapped in and buttons and the
			// table are rebuilt there.
			protected void done() {
				// data is replaced only here on the Swing thread, so the table model and the
				// actions read a complete list. Overlapping workers can each reach this step, and
				// whichever runs last sets the list.
				data = danData;
				if (curSearchDsp == SearchDsp.DAN) {
					rebuildTbl();
				} else {
					rebuildTai();
				}
			}

			// The column order is fixed and other code reads by index: 0 bill ID, 1 member name, 4
			// table names, 5 KaiTaiShiJian, 7 status code, 12 CQ. CQ is 1 once JieZhangShiJian is
			// now or past, and 0 otherwise.
			private List findDanData() {
				String sql = "";
				sql += "SELECT XiaoFeiDanID\n";
				sql += "       ,MemberName\n";
				sql += "       ,HuiYuanCaHao\n";
				sql += "       ,RenShu\n";
				sql += "       ,TaiMing\n";
				sql += "       ,KaiTaiShiJian\n";
				sql += "       ,JieZhangShiJian\n";
				sql += "       ,MaiDanZhuangTai\n";
				sql += "       ,BookTime\n";
				sql += "       ,JiuXiJinE\n";
				sql += "       ,XiShu\n";
				sql += "       ,JiuXiDingJin\n";
				sql += "       ,CASE WHEN DATEDIFF(SECOND,JieZhangShiJian,GETDATE()) >= 0 THEN 1 ELSE 0 END CQ\n";
				sql += "FROM XiaoFeiDanOrder\n";
				sql += getWhereSql();
				sql += "ORDER BY KaiTaiShiJian ASC\n";

				return executeSqlRetList(sql);
			}
			
			// Lists orderable tables in ZuoTaiID order, limited to the chosen area when
			// curTblAreaPid is set.
			private List findZuoTaiName(){
				String sql = "";
				sql += "SELECT ZuoTaiName\n";
				sql += "FROM ZuoTai\n";
				sql += "WHERE Orderable = 1\n";
				if (curTblAreaPid != null) {
					// The area id is an Integer formatted with %d, so it goes into the SQL
					// unquoted.
					sql += String.format("      AND TaiQu = %d\n", curTblAreaPid);
				}
				sql += "ORDER BY ZuoTaiID ASC\n";			
				
				return executeSqlRetList(sql);
			}

			// Reselects the row whose bill ID equals selBillID, or row 0 if it is gone or null.
			// Row 0 always exists because the model pads the table to at least 10 rows.
			private void rebuildTbl() {
				tableModel.fireTableDataChanged();
				int selRow = 0;;
				if (selBillID != null) {
					for (int i = 0; i < data.size(); i++) {
						Object[] v = data.get(i);
						if (selBillID.equals(v[0])) {
							selRow = i;
							break;
						} ;
					} 
				} 
				table.getSelectionModel().setSelectionInterval(selRow, selRow);
				Rectangle rect = table.getCellRect(selRow, 0, true);
				table.scrollRectToVisible(rect);
			}

			// Walks the tables in query order. Each bill on a table gets its own button, so a
			// table holding two bills shows two buttons, and each tip is the member name plus the
			// booked time as " HH:mm". UNORDER stops at the first bill, so booked tables get no
			// button. ORDER skips the free tables, and ALL shows both kinds. Free tables get a
			// TaiAction with no bill, which ignores clicks.
			private void rebuildTai() {
				SimpleDateFormat sdf = new SimpleDateFormat(" HH:mm");

				taiPane.removeAllBtn();
				for (String taiName : zuoTaiNames) {
					boolean isOrder = false;
					for (Object[] bill : taiDan) {
						if (!bill[4].equals(taiName)) {
							continue;
						}

						isOrder = true;

						if (curTaiStation == TaiOrderStation.UNORDER) {
							break;
						}

						String tipStr = bill[1] + sdf.format(bill[5]);
						ButtonWrapper btn = new BtnWithTips(new TaiAction(bill), tipStr);
						btn.setText((String) bill[4]);
						btn.setFont(getFontInBtn());
						btn.setBackgroundImage("button_backgroup/5r.png");

						// The check icon follows the picked bill across rebuilds by comparing bill
						// IDs, since the row arrays themselves are new copies each time.
						if (curTaiDanObj != null && bill[0].equals(curTaiDanObj[0])) {
							btn.setIconPath("/Icon/24-24/check.png");
						}

						taiPane.addBtn(btn);
					}
					if (!isOrder && curTaiStation != TaiOrderStation.ORDER) {
						ButtonWrapper btn = new ButtonWrapper(new TaiAction(null), BookBillDlg.comBtnBg);
						btn.setText(taiName);
						btn.setFont(getFontInBtn());
						taiPane.addBtn(btn);
					}
				}
				
				// Passes the current page index so paging stays where it was after the buttons are
				// rebuilt.
				taiPane.reflash(taiPane.getBtnIdx());
			}
		}.execute();
	}

	/**
	 * Loads only areas with at least one orderable table; the inner join repeats an area once per
	 * table and the GROUP BY folds those repeats into one row. An "all" button always comes first,
	 * and whichever button matches curTblAreaPid, null meaning all, is highlighted with funcBtnBg.
	 */
	private void reflashTblAreaPanel() {
		new SwingWorker<Void, Void>() {
			List<Object[]> tblAreas;

			protected Void doInBackground() throws Exception {
				String sql = "";

				sql += "SELECT ztqy.ZuoTaiQuYuName\n";
				sql += "       ,ztqy.PID\n";
				sql += "FROM ZuoTaiQuYu ztqy\n";
				sql += "INNER JOIN ZuoTai zt ON zt.TaiQu = ztqy.PID\n";
				sql += "WHERE zt.Orderable = 1\n";
				sql += "GROUP BY ztqy.ZuoTaiQuYuName\n";
				sql += "         ,ztqy.ZuoTaiQuYuID\n";
				sql += "         ,ztqy.PID\n";
				sql += "         ,ztqy.ShowOrder\n";
				sql += "ORDER BY ztqy.ShowOrder DESC, ztqy.ZuoTaiQuYuID ASC\n";

				tblAreas = executeSqlRetList(sql);
				return null;
			}

			protected void done() {
				tblAreaPanel.removeAllBtn();

				ButtonWrapper allBtn = new ButtonWrapper(new AllTblArea());
				allBtn.setFont(getFontInBtn());
				if (curTblAreaPid == null) {
					allBtn.setBackgroundImage(BookBillDlg.funcBtnBg);
				} else {
					allBtn.setBackgroundImage(BookBillDlg.comBtnBg);
				}
				tblAreaPanel.addBtn(allBtn);

				for (Object[] v : tblAreas) {
					String name = (String) v[0];
					Integer pid = (Integer) v[1];
					ButtonWrapper tblAreaBtn = new ButtonWrapper(new TblArea(name, pid));
					tblAreaBtn.setFont(getFontInBtn());
					// Compares by intValue because two Integer objects with the same value need
					// not be the same object.
					if (curTblAreaPid != null && curTblAreaPid.intValue() == pid.intValue()) {
						tblAreaBtn.setBackgroundImage(BookBillDlg.funcBtnBg);
					} else {
						tblAreaBtn.setBackgroundImage(BookBillDlg.comBtnBg);
					}

					tblAreaPanel.addBtn(tblAreaBtn);
				}

				tblAreaPanel.reflash();
			}
		}.execute();
	}

	/**
	 * Paints the tip text over the normal button face. It draws on a copy of the Graphics, so the
	 * 12-point font does not carry over to later painting, and disposes the copy afterwards.
	 */
	private
	class BtnWithTips extends ButtonWrapper {
		private String tips;

		public BtnWithTips(AbstractAction action, String tips) {
			super(action);

			this.tips = tips;
		}
 
		public void paint(Graphics g) {
			super.paint(g);
			 
			if (tips == null || tips.equals("")) {
				return;
			}

			Graphics2D g2d = (Graphics2D) g.create();

			FontRenderContext context = g2d.getFontRenderContext();
			
			Font font = new Font(CommonFunc.getComFontName(), Font.PLAIN, 12);
			g2d.setFont(font);

			// The line height is measured on "1" in that font. For a height of 16 the strip starts
			// at y 8 and is 24 high, spanning the button width.
			int hight = Double.valueOf(font.getStringBounds("1", context).getHeight()).intValue();

			drawStr(tips, g2d, 0, (int) (hight * 0.5), getWidth(), (int) (hight * 1.5), font);
			g2d.dispose();
		}
	}

	/**
	 * Clears the area filter, rebuilds the area buttons so the highlight moves, and re-queries
	 * without closing any open sub-panel.
	 */
	private
	class AllTblArea extends AbstractAction {
		public AllTblArea() {
			super(getStr("BookDlg.ALL"));
		}

		public void actionPerformed(ActionEvent evt) {
			curTblAreaPid = null;
			reflashTblAreaPanel();
			reflashTablePanelNotShow(null);
		}
	}

	/**
	 * Same as the "all" button, but it filters on this area's PID.
	 */
	private
	class TblArea extends AbstractAction {
		Integer pid;

		public TblArea(String name, Integer pid) {
			super(name);
			this.pid = pid;
		} 

		public void actionPerformed(ActionEvent evt) {
			curTblAreaPid = pid;
			reflashTblAreaPanel();
			reflashTablePanelNotShow(null);
		}
	}

	/** 转义 SQL 字符串字面量中的单引号 */
	private static
	String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside a '...' SQL literal; for example
		// O'Neil becomes O''Neil. % and _ are left alone and still act as LIKE wildcards.
		if (value == null) {
			return null;
		}
		return value.replace("'", "''");
	}

	private
	String getWhereSql() {
		// The WHERE clause is shared by the list query and findOrderBill, and it ends with a
		// newline so that callers can append ORDER BY.
		Object[] v = getBeginTimeAndEndTime(beginDate, endDate);
		Date beginTime = (Date) v[0];
		Date endTime = (Date) v[1];

		SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd");
		String sql = "";
		// The day range and the time-of-day range are checked separately: DATEDIFF by DAY bounds
		// the dates, and style 114 (hh:mi:ss:mmm, 24-hour, zero-padded) lets times be compared
		// as strings. Without a meal period this is '00:00:00:000' to '23:59:59:999', which admits
		// every time. A meal period that passes midnight (its start after its end, e.g. 17:00 to
		// 11:00) takes the times from its start or up to its end.
		sql += String.format("WHERE DATEDIFF(DAY,'%s',KaiTaiShiJian) >= 0 \n", sdfTime.format(beginTime));
		sql += String.format("      AND DATEDIFF(DAY,KaiTaiShiJian,'%s') >= 0 \n", sdfTime.format(endTime));

		// From here on the same formatter prints time of day only, so beginTod and endTod compare
		// as text in the same layout as style 114.
		sdfTime.applyPattern("HH:mm:ss:SSS");
		String beginTod = sdfTime.format(beginTime), endTod = sdfTime.format(endTime);
		sql += String.format("      AND (CONVERT(nvarchar, KaiTaiShiJian,114) >= '%s' %s CONVERT(nvarchar, KaiTaiShiJian,114) <= '%s')\n", beginTod, beginTod.compareTo(endTod) > 0 ? "OR" : "AND", endTod);

		// The typed text is matched against card number, member name and table name, while FalseID
		// is matched against the text's first-letter spelling from converterToFirstSpell. Each
		// term is quote-escaped before formatting.
		String keyWord = tfGjz.getText().trim();
		if (!keyWord.equals("")) {
			String firstSpell = escapeSql(converterToFirstSpell(keyWord));
			keyWord = escapeSql(keyWord);
			sql += String.format("      AND (HuiYuanCaHao LIKE '%%%s%%' \n", keyWord);
			sql += String.format("           OR MemberName LIKE '%%%s%%' \n", keyWord);
			sql += String.format("           OR FalseID LIKE '%%%s%%' \n", firstSpell);
			sql += String.format("           OR TaiMing LIKE '%%%s%%') \n", keyWord);
		}

		// JIU_XI keeps bills with a positive JiuXiJinE, SAN_DIAN keeps bills where it is zero or
		// null, and ALL adds no condition.
		if (bookType == BookType.JIU_XI) {
			sql += "      AND ISNULL(JiuXiJinE,0) > 0\n";
		} else if (bookType == BookType.SAN_DIAN) {
			sql += "      AND ISNULL(JiuXiJinE,0) = 0\n";
		}

		// Table view ignores the status filter and always shows pending (DMD) bills whose
		// JieZhangShiJian is not yet past.
		if (curSearchDsp == SearchDsp.TAI) {
			sql += "      AND MaiDanZhuangTai = 'DMD' AND DATEDIFF(SECOND,GETDATE(),JieZhangShiJian) >= 0 \n";
			return sql;
		}

		// NORMAL is pending and not yet past JieZhangShiJian, OVTIME is pending and past it, USED
		// is 'YJZ', CANCELED is 'YDYYMD', and ALL adds nothing.
		switch (bookStatus) {
			case NORMAL:
				sql += "      AND MaiDanZhuangTai = 'DMD' AND DATEDIFF(SECOND,GETDATE(),JieZhangShiJian) >= 0 \n";
				break;
			case CANCELED:
				sql += "      AND MaiDanZhuangTai = 'YDYYMD'\n";
				break;
			case OVTIME:
				sql += "      AND MaiDanZhuangTai = 'DMD' AND DATEDIFF(SECOND,JieZhangShiJian,GETDATE()) >= 0 \n";
				break;
			case USED:
				sql += "      AND MaiDanZhuangTai = 'YJZ' \n";
				break;
			default:
				break;
		}
		return sql;
	}

	private
	Object[] getBeginTimeAndEndTime(Date beginDate, Date endDate) {
		// Returns begin and end as a two-element array. By default these are 00:00:00.000 on
		// beginDate and 23:59:59.999 on endDate. A meal period found in YongCanShiDuan moves begin
		// to that period's start. End moves to the next period's start, or to the first period's
		// start on the following day when the chosen period is last.
		Calendar beginTime = Calendar.getInstance();
		beginTime.setTime(beginDate);
		beginTime.set(Calendar.HOUR_OF_DAY, 0);
		beginTime.set(Calendar.MINUTE, 0);
		beginTime.set(Calendar.SECOND, 0);
		beginTime.set(Calendar.MILLISECOND, 0);

		Calendar endTime = Calendar.getInstance();
		endTime.setTime(endDate);
		endTime.set(Calendar.HOUR_OF_DAY, 23);
		endTime.set(Calendar.MINUTE, 59);
		endTime.set(Calendar.SECOND, 59);
		endTime.set(Calendar.MILLISECOND, 999);

		String sql = "";
		sql += "SELECT YongCanShiDuanName,KuaiChiShiJian\n";
		sql += "FROM YongCanShiDuan\n";
		sql += "ORDER BY KuaiChiShiJian ASC\n";

		List<Object[]> info = executeSqlRetList(sql);

		// An empty period table or no chosen period keeps the whole-day range, so no period lookup
		// is needed.
		if (info.isEmpty() || isNull(canDuanName)) {
			return new Object[] { beginTime.getTime(), endTime.getTime() };
		}

		// If the name is not found, findIdx stays 0: begin stays at midnight and end becomes the
		// second period's start. For example, with periods at 06:00, 11:00 and 17:00 this gives
		// 00:00 to 11:00.
		int findIdx = 0;
		for (int i = 0; i < info.size(); i++) {
			Object[] v = info.get(i);

			String name = (String) v[0];
			Date kcsj = (Date) v[1];

			if (name.equals(canDuanName)) {
				beginTime.set(Calendar.HOUR_OF_DAY, kcsj.getHours());
				beginTime.set(Calendar.MINUTE, kcsj.getMinutes());
				findIdx = i;
				break;
			}
		}

		// Only hour and minute are copied, so end keeps :59.999 seconds. With periods at 06:00,
		// 11:00 and 17:00, choosing 17:00 gives 17:00:00.000 to 06:00:59.999 the next day.
		findIdx++;

		if (findIdx < info.size()) {
			Object[] v = info.get(findIdx);
			Date kcsj = (Date) v[1];
			endTime.set(Calendar.HOUR_OF_DAY, kcsj.getHours());
			endTime.set(Calendar.MINUTE, kcsj.getMinutes());
		} else {
			Object[] v = info.get(0);
			Date kcsj = (Date) v[1];
			endTime.set(Calendar.HOUR_OF_DAY, kcsj.getHours());
			endTime.set(Calendar.MINUTE, kcsj.getMinutes());
			// Moving end one day later also widens the day range in getWhereSql by one day, which
			// lets the early-morning part of a period that passes midnight match.
			endTime.add(Calendar.DATE, 1);
		}

		return new Object[] { beginTime.getTime(), endTime.getTime() };
	}

	/**
	 * True while the bill list is showing. The exit button reads it, so exiting from a sub-panel
	 * first returns to the list and closes the dialog only from the list.
	 */
	private
	Boolean quit = true;

	/**
	 * Replaces whatever is shown in the central area and sets quit to match. updateUI makes Swing
	 * lay out and paint the new child.
	 */
	private
	void showSubPanel(JPanel subPanel) {
		if (subPanel.equals(panelInfo)) {
			quit = true;
		} else {
			quit = false;
		}
		panelForSubPanel.removeAll();
		panelForSubPanel.setLayout(new BorderLayout());
		panelForSubPanel.add(subPanel, BorderLayout.CENTER);
		panelForSubPanel.updateUI();
	}

	/**
	 * Lays out one 10-column row: time button in 0 with its label in 1 to 3, type button in 4 with
	 * its label in 5, keyword button in 6 with its field in 7 to 8, and print in 9. These fields
	 * must exist before reflashNorthPanel or getWhereSql runs.
	 */
	private
	JPanel createNorthPanel() {
		ButtonWrapper btnYdsj = new ButtonWrapper(new YuDiShiJian(), funcBtnBg);
		btnYdsj.setFont(getFontInBtn());

		tfYdsj = new JTextField();
		tfYdsj.setEditable(false);
		tfYdsj.setFont(getFontInTextBox());
		tfYdsj.setBackground(Color.white);
		tfYdsj.setHorizontalAlignment(JTextField.CENTER);

		ButtonWrapper btnBookType = new ButtonWrapper(new SelBookType(), funcBtnBg);
		btnBookType.setFont(getFontInBtn());

		tfBookType = new JTextField();
		tfBookType.setEditable(false);
		tfBookType.setFont(getFontInTextBox());
		tfBookType.setBackground(Color.white);
		tfBookType.setHorizontalAlignment(JTextField.CENTER);

		ButtonWrapper btnPrint = new ButtonWrapper(new PrinterAction(), funcBtnBg);
		btnPrint.setFont(getFontInBtn());

		ButtonWrapper btnGjz = new ButtonWrapper(new GuanJianZi(), funcBtnBg);
		btnGjz.setFont(getFontInBtn());

		tfGjz = new JTextField();
		tfGjz.setFont(getFontInTextBox());
		tfGjz.setHorizontalAlignment(JTextField.CENTER);
		tfGjz.setBackground(Color.white);
		// Each insert, removal or attribute change starts its own query, so typing one word starts
		// one worker per keystroke.
		tfGjz.getDocument().addDocumentListener(new DocumentListener() {
			public void removeUpdate(DocumentEvent e) {
				reflashTablePanelNotShow(null);
			}

			public void insertUpdate(DocumentEvent e) {
				reflashTablePanelNotShow(null);
			}

			public void changedUpdate(DocumentEvent e) {
				reflashTablePanelNotShow(null);
			}
		});

		GridBagLayoutEx gx = new GridBagLayoutEx(1, 10, new Insets(0, 0, 0, 0));

		gx.addComponent(btnYdsj, 0, 0, 1, 1);
		gx.addComponent(new ComponentWrapper(tfYdsj, AuthorizeDlg.inputFieldBg), 1, 0, 3, 1);

		gx.addComponent(btnBookType, 4, 0, 1, 1);
		gx.addComponent(new ComponentWrapper(tfBookType, AuthorizeDlg.inputFieldBg), 5, 0, 1, 1);

		gx.addComponent(btnGjz, 6, 0, 1, 1);
		gx.addComponent(new ComponentWrapper(tfGjz, AuthorizeDlg.inputFieldBg), 7, 0, 2, 1);

		gx.addComponent(btnPrint, 9, 0, 1, 1);

		tfGjz.setFocusable(true);

		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		return panel;
	}

	/**
	 * Puts the bill list or table view in grid columns 0 to 8 and the action buttons in column 9,
	 * all inside panelInfo. panelForSubPanel stays empty until reflashTablePanel shows panelInfo
	 * in it.
	 */
	private
	JPanel createCenterPanel() {
		tblPanel = crtTblPanel();
		taiPanel = crtTaiPanel();

		danTaiSwitchPane = new TransparentPanel(new BorderLayout());
		danTaiSwitchPane.add(tblPanel, BorderLayout.CENTER);

		GridBagLayoutEx gx = new GridBagLayoutEx(1, 10, new Insets(0, 0, 0, 0));
		gx.addComponent(danTaiSwitchPane, 0, 0, 9, 1);

		gx.addComponent(crtBtnPanel(), 9, 0, 1, 1);

		panelInfo = new TransparentPanel();
		gx.doLayout(panelInfo);

		panelForSubPanel = new JImagePane();
		panelForSubPanel.setBackgroundImage("default.png", "Centre");
		panelForSubPanel.setBackground(MAIN_COLOR);

		return PanelWraper.getBordPanel(panelForSubPanel, BORDER_TOP, null, BORDER_BUTTOM, null);
	}
	
	private JTextField tfYdsj;
	private JTextField tfBookType;
	private JTextField tfGjz;
	
	/**
	 * Only stores the name; it takes effect on the next query through getBeginTimeAndEndTime, and
	 * null means the whole day.
	 */
	public void setCanDuanName(String canDuanName) {
		this.canDuanName = canDuanName;
	}
	
	public String getCanDuanName(){
		return this.canDuanName;
	}

	public
	void setBookStatus(BookStatus bookStatus) {
		this.bookStatus = bookStatus;
	}
	
	/**
	 * A null status set earlier is turned into NORMAL on read.
	 */
	public
	BookStatus getBookStatus(){
		if(bookStatus == null){
			bookStatus = BookStatus.NORMAL;
		}
		return this.bookStatus;
	}
	
	/**
	 * Only beginDate and endDate feed the query; dayType affects only the label, so callers must
	 * pass dates that agree with the type.
	 */
	public
	void setDayType(DayType dayType, Date beginDate, Date endDate){
		this.dayType = dayType;
		this.beginDate = beginDate;
		this.endDate = endDate;
	}
	
	/**
	 * A null type is turned into TODAY on read, which also gives reflashNorthPanel a valid key.
	 */
	public
	DayType getDayType(){
		if(dayType == null){
			dayType = DayType.TODAY;
		}
		return this.dayType;
	}
	
	/**
	 * Each name builds its label key "BookDlg.BookType.<NAME>", used both by the option buttons
	 * and the north label.
	 */
	protected
	enum BookType {
		ALL, JIU_XI, SAN_DIAN;
	}

	/**
	 * Each name builds the key "BookDlg.<NAME>", the same keys the table model uses to show status
	 * text.
	 */
	protected
	enum BookStatus {
		ALL, NORMAL, USED, CANCELED, OVTIME;
	}
	
	/**
	 * Creates the date panel once, fills it with the current type and meal period on every click,
	 * and shows it in the central area, which sets quit to false.
	 */
	private
	class YuDiShiJian extends AbstractAction {
		private DayTypePanel dayTypePanel;

		YuDiShiJian() {
			super(getStr("BookDlg.ydsj"));
		} 
		
		public void actionPerformed(ActionEvent e) {
			if (dayTypePanel == null) {
				dayTypePanel = new DayTypePanel(BookDlg.this);
			}
			
			dayTypePanel.setCurDayType(getDayType());
			dayTypePanel.setCangDuanName(getCanDuanName());
			dayTypePanel.reflash(); 
			
			showSubPanel(dayTypePanel);
		}
	}
	
	/**
	 * Uses the same WHERE clause as the list, without ORDER BY; the printer action feeds these IDs
	 * to the print job.
	 */
	private
	List<String> findOrderBill(){
		String sql = "";
		sql += "SELECT XiaoFeiDanID\n";
		sql += "FROM XiaoFeiDanOrder\n";
		sql += getWhereSql();

		return executeSqlRetList(sql);
	}
	
	/**
	 * Puts the bill IDs and the begin/end range into the parameter map from getComPara and creates
	 * an OrderBillManagement print job.
	 */
	class PrinterAction extends AbstractAction {
		public PrinterAction() {
			super(getStr("BookBillDetailDlg.prn"));
		}

		public void actionPerformed(ActionEvent evt) {            
			ActionBase action = getActionManager().getBingTaiAction();
			Map<String, Object> paras = action.getComPara();
			
			List<String> XiaFeiDanID = findOrderBill();
			
			Object[] v = getBeginTimeAndEndTime(beginDate, endDate);
			Date beginTime = (Date) v[0];
			Date endTime = (Date) v[1];
			
			// Keys are numbered from 1: three bills give {@BillID1}, {@BillID2} and {@BillID3}.
			for(int i = 0; i < XiaFeiDanID.size(); i++){
				paras.put(String.format("{@BillID%d}", i + 1), XiaFeiDanID.get(i));
			}
			
			// This sdfTime is not declared in this class, so its pattern comes from where it is
			// declared, not from getWhereSql.
			paras.put("{@BeginTime}", sdfTime.format(beginTime));
			paras.put("{@EndTime}", sdfTime.format(endTime));
			action.createLMLPrintJob(PrintBillType.OrderBillManagement, paras, null);
			// The success message is shown as soon as createLMLPrintJob returns.
			showMessageDialog(getStr("printer.sucess"));
		}
	}

	/**
	 * Creates the keyword panel once and ties it to tfGjz, so text it enters fires the document
	 * listener and re-queries.
	 */
	private
	class GuanJianZi extends AbstractAction {
		private KeywordPanel keywordPanel;

		GuanJianZi() {
			super(getStr("BookDlg.gjz"));
		}

		public void actionPerformed(ActionEvent e) {
			if (keywordPanel == null) {
				keywordPanel = new KeywordPanel(BookDlg.this);
				keywordPanel.setInputField(tfGjz);
			}
			keywordPanel.reflash(); 

			showSubPanel(keywordPanel);
		}
	}

	/**
	 * DAN lists bills in the table; TAI shows one button per orderable table, grouped by area.
	 */
	protected
	enum SearchDsp {
		DAN, TAI
	}

	private
	JPanel tblPanel;

	private
	JPanel taiPanel;

	/**
	 * Its text switches between the two view labels each time the view changes.
	 */
	private
	ButtonWrapper danTaiSwitchBtn;

	private
	TransparentPanel danTaiSwitchPane;

	/**
	 * Button order comes from createSouthPanel; DanTaiSwitchAction and refStationBtn both depend
	 * on those positions.
	 */
	private 
	PanelCanBeTurnedForBtn southPane; 
	
	/**
	 * Going to table view saves the actions of south buttons 0 to 6 before replacing them. The new
	 * actions are area paging in 0 to 1, the three station filters in 2 to 4, and table-button
	 * paging in 5 to 6. Going back puts the saved actions back, so the saved array must be filled
	 * before any button is changed.
	 */
	private
	class DanTaiSwitchAction extends AbstractAction {
		DanTaiSwitchAction() {
			super("按台查看");
		}

		public void actionPerformed(ActionEvent e) {

			if (curSearchDsp == SearchDsp.DAN) {
				danTaiSwitchBtn.setText("按单查看");
				for (int i = 0; i < 7; i++) {
					ButtonWrapper btn = southPane.getBtnAt(i);
					actions[i] = btn.getAction();
				}

				southPane.getBtnAt(0).setAction(tblAreaPanel.getUpAction());
				southPane.getBtnAt(1).setAction(tblAreaPanel.getDownAction());

				southPane.getBtnAt(2).setAction(new TaiDspAction(TaiOrderStation.ALL));
				southPane.getBtnAt(3).setAction(new TaiDspAction(TaiOrderStation.ORDER));
				southPane.getBtnAt(4).setAction(new TaiDspAction(TaiOrderStation.UNORDER));

				southPane.getBtnAt(5).setAction(taiPane.getUpAction());
				southPane.getBtnAt(5).setBackgroundImage("navigation/up.png");
				southPane.getBtnAt(6).setAction(taiPane.getDownAction());
				southPane.getBtnAt(6).setBackgroundImage("navigation/down.png");

				curSearchDsp = SearchDsp.TAI;
				switchPane(taiPanel);

				reflashTblAreaPanel();
			} else {
				danTaiSwitchBtn.setText("按台查看");
				for (int i = 0; i < 7; i++) {
					ButtonWrapper btn = southPane.getBtnAt(i);
					btn.setAction(actions[i]);
				}

				// Only buttons 5 and 6 had their images changed for table view; refStationBtn, run
				// by reflash below, then sets the right image on buttons 2 to 6.
				southPane.getBtnAt(5).setBackgroundImage(kongtaiBtnBg);
				southPane.getBtnAt(6).setBackgroundImage(kongtaiBtnBg);

				curSearchDsp = SearchDsp.DAN;
				switchPane(tblPanel);
			}
			// Re-queries in the new view and recolors the buttons whose actions were just
			// installed.
			reflash();
		}

		/**
		 * Holds the bill-view actions only while table view is active.
		 */
		private Action[] actions = new Action[7];

		private 
		void switchPane(JPanel pane) {
			danTaiSwitchPane.removeAll();
			danTaiSwitchPane.add(pane, BorderLayout.CENTER);
			danTaiSwitchPane.updateUI();
		}
	}

	/**
	 * ALL shows every orderable table, ORDER only tables with a pending bill, and UNORDER only
	 * free tables, as applied in rebuildTai.
	 */
	private
	enum TaiOrderStation {
		ALL, ORDER, UNORDER
	}

	private
	String getBtnText(TaiOrderStation taiStation) {
		switch (taiStation) {
			case ALL:
				return getStr("BookDlg.allTai");
			case ORDER:
				return getStr("BookDlg.odrder");
			case UNORDER:
				return getStr("BookDlg.unorder");
			default:
				return null;
		}
	}

	/**
	 * Sets the station filter and runs a full reflash, which rebuilds the table buttons and moves
	 * the highlight in refStationBtn.
	 */
	private
	class TaiDspAction extends AbstractAction {
		TaiOrderStation taiStation;

		TaiDspAction(TaiOrderStation taiStation) {
			super(getBtnText(taiStation));

			this.taiStation = taiStation;
		}

		public void actionPerformed(ActionEvent e) {
			curTaiStation = taiStation;
			reflash();
		}
	}

	/**
	 * Positions: 0 previous row, 1 next row, 2 to 6 status filters ALL, NORMAL, USED, CANCELED,
	 * OVTIME, 7 message resend settings, 8 phone records, 9 exit.
	 */
	private
	JPanel createSouthPanel() { 
		southPane = new PanelCanBeTurnedForBtn(1, 10);

		southPane.addBtn(new ButtonWrapper(new PrePage(), "navigation/up.png"));
		southPane.addBtn(new ButtonWrapper(new NextPage(), "navigation/down.png"));

		southPane.addBtn(new ButtonWrapper(new BookStatusAction(BookStatus.ALL)));
		southPane.addBtn(new ButtonWrapper(new BookStatusAction(BookStatus.NORMAL)));
		southPane.addBtn(new ButtonWrapper(new BookStatusAction(BookStatus.USED)));
		southPane.addBtn(new ButtonWrapper(new BookStatusAction(BookStatus.CANCELED)));
		southPane.addBtn(new ButtonWrapper(new BookStatusAction(BookStatus.OVTIME))); 
		southPane.addBtn(new ButtonWrapper(new FailResendAction(), DspTaiDlg.funcBtnBg));
		southPane.addBtn(new ButtonWrapper(new PhoneRecode(), DspTaiDlg.funcBtnBg));
		southPane.addBtn(new ButtonWrapper(new ActionTuiChu(), comBtnBg));
		 
		southPane.reflash();
		setComponentsFont(southPane.getBtnPanel(), getFontInBtn());
		return southPane.getBtnPanel();
	}

	/** 预订搜索条件：按单查看|按台查看 */
	private
	SearchDsp curSearchDsp = SearchDsp.DAN;
	
	/**
	 * Only the calendar day of these dates matters; getBeginTimeAndEndTime overwrites the time of
	 * day.
	 */
	private
	Date beginDate = new Date();
	private
	Date endDate = new Date();
	private
	String canDuanName;

	private
	DayType dayType = DayType.TODAY;

	/**
	 * Bill row of the last table button clicked in table view. In that view Mod, Cancel, Restore,
	 * Use and Detail act on it instead of the selected list row. Column 4 holds the single table
	 * name of the clicked button.
	 */
	private
	Object[] curTaiDanObj;

	private
	BookStatus bookStatus = BookStatus.NORMAL;

	/** 预订条件：仅限就西|仅三点 */
	private
	BookType bookType = BookType.ALL;

	public
	enum DayType {
		YESTERDAY, TODAY, TOMORROW, LAST_7_DAY, WITHIN_A_MONTH, USE_DEFINED
	}

	/**
	 * Station filter for table view; refStationBtn highlights the button whose action matches it.
	 */
	private
	TaiOrderStation curTaiStation = TaiOrderStation.ALL;

	/**
	 * Area filter for table view; null means every area.
	 */
	private
	Integer curTblAreaPid;

	/** 信息显示区 */
	private
	JPanel panelInfo;

	/**
	 * One object serves both the JTable and the export report as its data source.
	 */
	private
	TableModel tableModel;
	private
	CommonTable table;
	/**
	 * Holds message keys, not text; getColumnName translates them. The 12 keys line up with query
	 * columns 0 to 11, so column 12 (CQ) has no header and stays hidden.
	 */
	private
	List<String> colNames = new Vector<String>();

	/**
	 * Rows exactly as findDanData returns them, replaced as a whole in the worker's done step.
	 */
	private
	List<Object[]> data = new Vector<Object[]>();

	/**
	 * Builds the headers and a single-selection table with 50-pixel rows, and fixes the widths of
	 * columns 3 and 4.
	 */
	private
	JPanel crtTblPanel() {
		colNames.add("BookDlg.colBh");
		colNames.add("BookDlg.colXm");
		colNames.add("BookDlg.colDh");
		colNames.add("BookDlg.colRs");
		colNames.add("BookDlg.colFt");
		colNames.add("BookDlg.colYdsj");
		colNames.add("BookDlg.colQxsj");
		colNames.add("BookDlg.colYdzt");
		colNames.add("BookDlg.colDjsj");
		colNames.add("BookDlg.colJxje");
		colNames.add("BookDlg.colJxxs");
		colNames.add("BookDlg.colJxdj");

		Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 12);
		int rowHight = 50;

		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		table.getTableHeader().setPreferredSize(new Dimension(1, rowHight));
		table.getTableHeader().setFont(font);
		table.setRowHeight(rowHight);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setColWidth(3, 50);
		table.setColWidth(4, 130);
		table.setOpaque(false);

		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		return panel;
	}

	/** 台区列表 */
	private 
	PanelCanBeTurnedForBtn tblAreaPanel;
	private
	PanelCanBeTurnedForBtn taiPane;

	/**
	 * Uses an 8-row by 9-column grid: area buttons in columns 0 to 1 on an 8x2 pager, table
	 * buttons in columns 2 to 8 on an 8x6 pager.
	 */
	private
	JPanel crtTaiPanel() {
		tblAreaPanel = new PanelCanBeTurnedForBtn(8, 2);
		taiPane = new PanelCanBeTurnedForBtn(8, 6);
		taiPane.getBtnPanel().setOpaque(true);
		taiPane.getBtnPanel().setBackground(BACKGROUP_COLOR);

		GridBagLayoutEx gx = new GridBagLayoutEx(8, 9, new Insets(0, 0, 0, 0));
		gx.addComponent(tblAreaPanel.getBtnPanel(), 0, 0, 2, 8);
		gx.addComponent(taiPane.getBtnPanel(), 2, 0, 7, 8);

		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		return panel;
	}

	/**
	 * Stacks Add, Mod, Cancel, Restore, Use, Detail and Export in one 8x1 column, with the view
	 * switch button last in the eighth slot.
	 */
	private  
	JPanel crtBtnPanel() {
		List<AbstractAction> actions = new Vector<AbstractAction>(); 

		actions.add(new Add());
		actions.add(new Mod());
		actions.add(new Cancel());
		actions.add(new Restore());
		actions.add(new Use());
		actions.add(new Detail());  
		actions.add(new Export());

		PanelCanBeTurnedForBtn p = new PanelCanBeTurnedForBtn(8, 1);

		for (AbstractAction ac : actions) {
			ButtonWrapper btn = new ButtonWrapper(ac, comBtnBg);
			btn.setFont(getFontInBtn());
			p.addBtn(btn);
		}
		
		danTaiSwitchBtn = new ButtonWrapper(new DanTaiSwitchAction(), funcBtnBg);
		danTaiSwitchBtn.setFont(getFontInBtn());
		p.addBtn(danTaiSwitchBtn);
		
		p.reflash();

		return p.getBtnPanel();
	} 

	private
	JImagePane panelForSubPanel;
	public static final String comBtnBg = getImgPath("button_backgroup/", "2r.png");
	public static final String funcBtnBg = getImgPath("button_backgroup/", "3r.png");
	/**
	 * Background for a status or station button that is not the current filter; the next constant
	 * marks the current one.
	 */
	private static final String kongtaiBtnBg = String.format("%s/%s", "button_backgroup/", "2r.png");
	private static final String zaiyongBtnBg = String.format("%s/%s", "button_backgroup/", "1r.png");

	/**
	 * Each option sets the type filter and runs a full reflash, which also updates the type label.
	 */
	private
	class BookTypeAction extends AbstractAction {
		BookType bt;

		public BookTypeAction(BookType bt) {
			super(getStr(String.format("BookDlg.BookType.%s", bt)));
			this.bt = bt;
		}

		public void actionPerformed(ActionEvent e) {
			bookType = bt;
			reflash();
		}
	}

	/**
	 * This bookStatus shadows the dialog's field; refStationBtn reads it through the action to
	 * pick the highlighted button.
	 */
	private
	class BookStatusAction extends AbstractAction {
		private BookStatus bookStatus;

		public BookStatusAction(BookStatus bookStatus) {
			super(getStr(String.format("BookDlg.%s", bookStatus)));
			this.bookStatus = bookStatus;
		}

		public void actionPerformed(ActionEvent e) {
			setBookStatus(bookStatus);
			reflash();
		}
	}

	/**
	 * Offers the three types as options in a dialog; picking one runs its BookTypeAction.
	 */
	private
	class SelBookType extends AbstractAction {
		public SelBookType() {
			super(getStr("BookDlg.BookType"));
		}

		public void actionPerformed(ActionEvent e) {
			AbstractAction[] ops = { new BookTypeAction(BookType.ALL), new BookTypeAction(BookType.JIU_XI), new BookTypeAction(BookType.SAN_DIAN) };
			showOptionDialog(ops, false);
		}
	}

	/**
	 * A null bill means a free table, and clicks on it do nothing. Clicking the bill already
	 * picked also does nothing. Otherwise the bill is recorded and the check icon goes on every
	 * button with the same bill ID, so a bill booked on several tables shows several checks.
	 */
	private
	class TaiAction extends AbstractAction {
		Object[] taiToBill;

		public TaiAction(Object[] taiToBill) {
			this.taiToBill = taiToBill;
		}

		public void actionPerformed(ActionEvent evt) {
			if (taiToBill == null) {
				return;
			}

			if (curTaiDanObj != null && taiToBill[0].equals(curTaiDanObj[0])) {
				return;
			}

			curTaiDanObj = taiToBill;

			for (int i = 0; i < taiPane.getBtnNum(); i++) {
				ButtonWrapper btn = taiPane.getBtnAt(i);
				// The cast holds because rebuildTai only adds buttons backed by TaiAction.
				TaiAction action = (TaiAction) btn.getAction();
				if (action.taiToBill == null) {
					continue;
				}

				if (taiToBill[0].equals(action.taiToBill[0])) {
					btn.setIconPath("/Icon/24-24/check.png");
				} else {
					btn.setIconPath(null);
				}
			}
		}
	}

	/**
	 * Creates a new settings dialog on each click; initComponents must run before reflash, and
	 * both run before the dialog is shown.
	 */
	private
	class FailResendAction extends AbstractAction {
		public FailResendAction() {
			super(getStr("BookDlg.MsgDetail"));
		}

		public void actionPerformed(ActionEvent evt) {
			FailResendSetting dlg = new FailResendSetting(BookDlg.this);
			dlg.setTitle(getStr("MsgDetail.send.title"));
			dlg.setIconImage(ImageManager.getImage("Icon/16-16/email.png"));

			dlg.initComponents();
			dlg.reflash();

			dlg.setVisible(true);
		}
	}

	/**
	 * Reuses the shared phone-record dialog and refreshes it before showing it; this list is
	 * refreshed after setVisible returns.
	 */
	private
	class PhoneRecode extends AbstractAction {
		public PhoneRecode() {
			super(getStr("BookDlg.phoneRecode"));
		}

		public void actionPerformed(ActionEvent e) {

			PhoneRecodeDlg dlg = getDlgManager().getPhoneRecodeDlg();
			
			dlg.reflash();
			dlg.setVisible(true);
				
			reflash();
		}
	}

	/**
	 * From a sub-panel, reflash shows the list again and sets quit back to true; from the list,
	 * the dialog is hidden and disposed.
	 */
	private
	class ActionTuiChu extends AbstractAction {
		ActionTuiChu() {
			super(getStr("DspTaiDlg.tuiChu"));
		}

		public void actionPerformed(ActionEvent e) {
			if (!quit) {
				reflash();
				return;
			}
			setVisible(false);
			dispose();

		}
	}

	/** 订单列表：选中上一行 */
	private
	class PrePage extends AbstractAction {
		/**
		 * With no selection (-1) the row becomes -2 and is clamped to 0; at the top it stays at 0.
		 */
		public void actionPerformed(ActionEvent e) {
			int curRow = table.getSelectedRow();

			--curRow;
			if (curRow < 0) {
				curRow = 0;
			}

			table.getSelectionModel().setSelectionInterval(curRow, curRow);
			Rectangle rect = table.getCellRect(curRow, 0, true);
			table.scrollRectToVisible(rect);
		}
	}

	/** 订单列表：选中下一行 */
	private
	class NextPage extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			// Clamps to the last real row, not to the padding rows. With 5 rows and row 4
			// selected, 5 becomes 4. With no data, -1 becomes 0.
			int curRow = table.getSelectedRow();
			++curRow;

			if (curRow >= data.size()) {
				curRow = data.size() - 1;
			}

			if (curRow < 0) {
				curRow = 0;
			}

			table.getSelectionModel().setSelectionInterval(curRow, curRow);
			Rectangle rect = table.getCellRect(curRow, 0, true);
			table.scrollRectToVisible(rect);
		}
	}

	private
	class Detail extends AbstractAction {
		public Detail() {
			super(getStr("BookDlg.Detail"));
		}

		/**
		 * The row checks also run in table view, so a selected list row is needed there as well
		 * even though the bill comes from curTaiDanObj.
		 */
		public void actionPerformed(ActionEvent e) {
			int row = table.getSelectedRow();
			if (row == -1) {
				return;
			}

			if (row >= data.size()) {
				return;
			}

			// In by-table view the bill comes from the last table button clicked, as in Mod.
			Object[] billObj = curSearchDsp == SearchDsp.DAN ? data.get(row) : curTaiDanObj;
			if (billObj == null) {
				return;
			}

			String billId = (String) billObj[0];

			BookBillDetailDlg dlg = getDlgManager().getBookBillDetailDlg();
			dlg.reflash(billId);
			dlg.setVisible(true);
		}
	}

	private
	class Export extends AbstractAction {
		public Export() {
			super(getStr("BookDlg.Export"));
		}

		/**
		 * Builds the report layout in code: one 100-unit column per table column, 20 units high,
		 * with header cells over text fields reading $F{column name}. Twelve columns give a column
		 * width of 1200 and a page width of 1220. It fills the report from tableModel and writes
		 * an .xls file named by the current time into D:/bookBill/, then reports the path.
		 */
		public void actionPerformed(ActionEvent evt) {
			
			// In table view the table model is told that the data changed before export; the
			// export reads the same data list.
			if (curSearchDsp == SearchDsp.TAI) {
				tableModel.fireTableDataChanged();
			}
	
			try {
				int columnHeaderfontSize = 9, detailfontSize = 9;
				int textHeight = 20, textWidth = 100;
				int colsWidth = tableModel.getColumnCount() * textWidth;
	
				JasperDesign jasperDesign = new JasperDesign();
				jasperDesign.setName("Sheet");
				jasperDesign.setLanguage("groovy");
				jasperDesign.setPageWidth(colsWidth + 20);
				jasperDesign.setPageHeight(595);
				jasperDesign.setWhenNoDataType(WhenNoDataTypeEnum.ALL_SECTIONS_NO_DETAIL);
				jasperDesign.setColumnWidth(colsWidth);
				jasperDesign.setColumnSpacing(0);
				jasperDesign.setLeftMargin(0);
				jasperDesign.setRightMargin(0);
				jasperDesign.setTopMargin(0);
				jasperDesign.setBottomMargin(0);
				jasperDesign.setProperty("ireport.zoom", "1.0");
				jasperDesign.setProperty("ireport.x", "0");
				jasperDesign.setProperty("ireport.y", "0");
	
				JRDesignBand columnHeaderBand = new JRDesignBand();
				columnHeaderBand.setHeight(20);
				columnHeaderBand.setSplitType(SplitTypeEnum.STRETCH);
				jasperDesign.setColumnHeader(columnHeaderBand);
	
				JRDesignFont fontForColHeader = new JRDesignFont();
				fontForColHeader.setFontName(CommonFunc.getComFontName());
				fontForColHeader.setBold(true);
				fontForColHeader.setFontSize(columnHeaderfontSize);
				fontForColHeader.setStrikeThrough(false);
	
				JRDesignBand detailBand = new JRDesignBand();
				detailBand.setHeight(20);
				detailBand.setSplitType(SplitTypeEnum.STRETCH);
				((JRDesignSection) jasperDesign.getDetailSection()).addBand(detailBand);
	
				JRDesignFont fontForDetail = new JRDesignFont();
				fontForDetail.setFontName(CommonFunc.getComFontName());
				fontForDetail.setBold(true);
				fontForDetail.setFontSize(detailfontSize);
				fontForDetail.setStrikeThrough(false);
				
				for (int i = 0; i < tableModel.getColumnCount(); i++) {
					String colName = tableModel.getColumnName(i);
					
					JRDesignStaticText text = new JRDesignStaticText();
					text.setText(colName);
					text.setFont(fontForColHeader);
					text.setX(textWidth * i);
					text.setFontSize(columnHeaderfontSize);
					text.setHeight(textHeight);
					text.setWidth(textWidth);
					// setBorderForText replaces the header font set above with a 9-point font
					// named after the button font.
					setBorderForText(getFontInBtn(), text);
					text.setMode(ModeEnum.OPAQUE);
					text.setBackcolor(new Color(192, 192, 192));
					columnHeaderBand.addElement(text);
					
					JRDesignField field  = new JRDesignField();
					field.setName(colName);
					// Field names are the translated column names, so getFieldValue maps them back
					// by the same translation.
					field.setValueClass(tableModel.getColumnClass(i));
					jasperDesign.addField(field);
	
					JRDesignTextField textField = new JRDesignTextField();
					JRDesignExpression expression = new JRDesignExpression();
					expression.setText("$F{" + colName + "}");
					expression.setValueClass(tableModel.getColumnClass(i));
					textField.setExpression(expression);
					textField.setFontSize(detailfontSize);
					textField.setHeight(textHeight);
					textField.setWidth(textWidth);
					textField.setX(textWidth * i);
					textField.setBlankWhenNull(true);
					setBorderForText(getFontInBtn(), textField);
					detailBand.addElement(textField);
				}
	
				JasperReport jasperReport = JasperCompileManager.compileReport(jasperDesign);
				// The model is also the data source and next() advances idx, so idx must start at
				// -1 for the fill to begin at row 0 and for an export to work more than once.
				tableModel.idx = -1;
				JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, null, tableModel);
				
				File dir = new File("D:/bookBill/");
				if(!dir.isDirectory()){
					// mkdir creates only the last folder level.
					dir.mkdir();
				}
				
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
				String fileName = String.format("D:/bookBill/%s.xls", sdf.format(new Date()));
				FileOutputStream output = new FileOutputStream(fileName); 
				
				JRAbstractExporter exporter = new JExcelApiExporter();
				exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
				exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, output);
				exporter.setParameter(JRXlsAbstractExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.FALSE);
				exporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE);
				exporter.setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE);
				exporter.setParameter(JRXlsExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE);
				try {
					exporter.exportReport();
				} finally {
					output.close();
				}
				
				String tips = BookDlg.this.getMessageSource().getMessage("BookDlg.exportTips", new String[]{fileName});
				showMessageDialog(tips);
				
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
				showMessageDialog("导出失败：" + e.getMessage());
			}
		}
	}

	public static
	void setBorderForText(Font font, JRDesignTextElement textElement) {
		// Only the font's name is used; the size is always 9. Text is centered both ways with
		// 1-unit padding and a solid 0.5-width border on all four sides, and text fields print
		// blank for null.
		if (textElement instanceof JRDesignTextField) {
			JRDesignTextField tf = (JRDesignTextField) textElement;
			tf.setBlankWhenNull(true);
		}

		textElement.setStretchType(StretchTypeEnum.RELATIVE_TO_BAND_HEIGHT);
		textElement.setHorizontalAlignment(HorizontalAlignEnum.CENTER);
		textElement.setVerticalAlignment(VerticalAlignEnum.MIDDLE);

		JRFont comFont = new JRBaseFont();
		comFont.setFontName(font.getFontName());
		comFont.setFontSize(9);
		textElement.setFont(comFont);

		JRLineBox box = textElement.getLineBox();
		box.setTopPadding(1);
		box.setBottomPadding(1);
		box.setLeftPadding(1);
		box.setRightPadding(1);
		box.getTopPen().setLineWidth((float) 0.5);
		box.getTopPen().setLineStyle(LineStyleEnum.SOLID);
		box.getBottomPen().setLineWidth(0.5f);
		box.getBottomPen().setLineStyle(LineStyleEnum.SOLID);
		box.getLeftPen().setLineWidth(0.5f);
		box.getLeftPen().setLineStyle(LineStyleEnum.SOLID);
		box.getRightPen().setLineWidth(0.5f);
		box.getRightPen().setLineStyle(LineStyleEnum.SOLID);
	}
	
	/**
	 * Feeds both the on-screen table and the Jasper fill. The screen sees at least 10 rows,
	 * padding empty rows with null. The Jasper fill stops at the real row count through next().
	 */
	private
	class TableModel extends AbstractTableModel implements JRDataSource {
		public int getColumnCount() {
			return colNames.size();
		}

		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		public String getColumnName(int column) {
			return getStr(colNames.get(column));
		}

		public int getRowCount() {
			// Padding keeps row 0 available, so rebuildTbl and the paging actions can always
			// select it even with no data.
			if (data.size() < 10) {
				return 10;
			}
			return data.size();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {

			if (rowIndex >= data.size()) {
				return null;
			}

			Object val = data.get(rowIndex)[columnIndex];
			if (val == null) {
				return null;
			}

			// Columns 5, 6 and 8 hold dates and are shown as MM-dd HH:mm.
			if (columnIndex == 5 || columnIndex == 6 || columnIndex == 8) {
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
				return sdf.format(val);
			}

			// The status code becomes text: DMD reads as OVTIME or NORMAL by the CQ flag in column
			// 12, YJZ as USED and YDYYMD as CANCELED. Any other code is shown unchanged.
			if (columnIndex == 7) {
				Integer overTime = (Integer) data.get(rowIndex)[12];

				if ("DMD".equals(val)) {
					if (overTime == 1) {
						return getStr("BookDlg.OVTIME");
					} else {
						return getStr("BookDlg.NORMAL");
					}
				} else if ("YJZ".equals(val)) {
					return getStr("BookDlg.USED");
				} else if ("YDYYMD".equals(val)) {
					return getStr("BookDlg.CANCELED");
				}
			}
			return val;
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
		
		/**
		 * Row cursor for the Jasper fill; -1 means no row is current yet.
		 */
		Integer idx = -1;
		
		/**
		 * Finds the first column whose translated name equals the field name and returns that
		 * column's formatted value for the current row, so the export shows the same text as the
		 * screen.
		 */
		public Object getFieldValue(JRField f) throws JRException {
			String colName = f.getName();
			for(int col = 0; col < BookDlg.this.colNames.size(); col++){
				if(colName.equals(tableModel.getColumnName(col))){
					return tableModel.getValueAt(idx, col);
				}
			}
			
			return null;
		}
		
		/**
		 * Stops at data.size(), so the padding rows never reach the export.
		 */
		public boolean next() throws JRException {
			++idx;
			
			return idx < BookDlg.this.data.size();
		}
	}

	private
	class Add extends AbstractAction {
		Add() {
			super(getStr("BookDlg.Add"));
		}

		public void actionPerformed(ActionEvent e) {
			
			// A null user means authorization was not granted, and nothing happens.
			XiTongYongHu usr = getTYQXAuthUser("yuDingFangTai", "DspDanDlg.czsq.yuDingFangTaiTips");
			if (usr == null) {
				return;
			}
			
			BookBillDlg dlg = getDlgManager().getBookBillDlg();
			// A null bill ID opens the bill dialog for a new reservation.
			dlg.setBillID(null);
			dlg.reflash(0);
			dlg.setVisible(true);
		}
	}

	private
	class Mod extends AbstractAction {
		Mod() {
			super(getStr("BookDlg.Mod"));
		}

		/**
		 * Needs authorization and a selected row. In table view the bill comes from curTaiDanObj.
		 * Settled (YJZ) bills are refused, and the edit opens only after the user confirms.
		 */
		public void actionPerformed(ActionEvent e) {
			
			XiTongYongHu usr = getTYQXAuthUser("yuDingFangTai", "DspDanDlg.czsq.yuDingFangTaiTips");
			if (usr == null) {
				return;
			}
			
			int row = table.getSelectedRow();
			if (row == -1 || row >= data.size()) {
				showMessageDialog(getStr("BookDlg.uncheck"));
				return;
			}

			Object[] billObj = null;
			if (curSearchDsp == SearchDsp.DAN) {
				billObj = data.get(row);
			} else {
				billObj = curTaiDanObj;
			}

			if (billObj == null) {
				showMessageDialog(getStr("BookDlg.uncheck"));
				return;
			}

			String billID = (String) billObj[0];
			String clientName = (String) billObj[1];
			String status = (String) billObj[7];

			if ("YJZ".equals(status)) {
				String tips = getMessageSource().getMessage("BookDlg.usedTips", new String[]{billID});
				showMessageDialog(tips);
				return;
			}

			String tips = getMessageSource().getMessage("BookDlg.modTips", new String[]{clientName});
			int iRet = showConfirmDialog(tips);
			if (JOptionPane.OK_OPTION != iRet) {
				return;
			}

			BookBillDlg dlg = getDlgManager().getBookBillDlg();
			dlg.setBillID(billID);
			dlg.reflash(0);
			dlg.setVisible(true);
		}
	}

	private
	class Cancel extends AbstractAction {
		Cancel() {
			super(getStr("BookDlg.Cancel"));
		}

		public void actionPerformed(ActionEvent e) {
			
			// Needs authorization and a selected row; in table view the bill comes from
			// curTaiDanObj. Settled bills are refused with a message.
			XiTongYongHu usr = getTYQXAuthUser("yuDingFangTai", "DspDanDlg.czsq.yuDingFangTaiTips");
			if (usr == null) {
				return;
			}
			
			int row = table.getSelectedRow();
			if (row == -1 || row >= data.size()) {
				showMessageDialog(getStr("BookDlg.uncheck"));
				return;
			}

			Object[] billObj = null;
			if (curSearchDsp == SearchDsp.DAN) {
				billObj = data.get(row);
			} else {
				billObj = curTaiDanObj;
			}

			if (billObj == null) {
				showMessageDialog(getStr("BookDlg.uncheck"));
				return;
			}

			String billId = (String) billObj[0];
			String clientName = (String) billObj[1];
			String status = (String) billObj[7];

			if ("YJZ".equals(status)) {
				String tips = getMessageSource().getMessage("BookDlg.usedTips", new String[]{billId});
				showMessageDialog(tips);
				return;
			}

			// Only a pending bill (DMD) can be canceled; any other status quietly does nothing.
			// Proceeds only when the confirm dialog is answered OK.
			if (!"DMD".equals(status)) {
				return;
			} else {
				String tips = getMessageSource().getMessage("BookDlg.cancelTips", new String[]{clientName});
				int iRet = showConfirmDialog(tips);
				if (JOptionPane.OK_OPTION != iRet) {
					return;
				}
			}

			// Sets the status to canceled and records the current staff name, quote-escaped; the
			// bill ID comes from the query result.
			String sql = "UPDATE XiaoFeiDanOrder\n";
			sql += "SET MaiDanZhuangTai = 'YDYYMD'\n";
			sql += String.format("    ,MaiDanRen = '%s'\n", escapeSql(getUser().getStaffName()));
			sql += String.format("WHERE XiaoFeiDanID = '%s'\n", billId);

			executeUpdateSql(sql);

			// Re-queries and reselects the same bill if it still matches the filter, otherwise row
			// 0.
			reflashTablePanel(billId);
		}
	}
 

	private
	class Restore extends AbstractAction {
		Restore() {
			super(getStr("BookDlg.Restore"));
		}

		public void actionPerformed(ActionEvent e) {
			
			// Mirror of Cancel: only a canceled (YDYYMD) bill goes back to pending (DMD), and any
			// other status returns silently. MaiDanRen is left as it is.
			XiTongYongHu usr = getTYQXAuthUser("yuDingFangTai", "DspDanDlg.czsq.yuDingFangTaiTips");
			if (usr == null) {
				return;
			}
			
			int row = table.getSelectedRow();
			if (row == -1 || row >= data.size()) {
				showMessageDialog(getStr("BookDlg.uncheck"));
				return;
			}

			Object[] billObj = null;
			if (curSearchDsp == SearchDsp.DAN) {
				billObj = data.get(row);
			} else {
				billObj = curTaiDanObj;
			}

			if (billObj == null) {
				showMessageDialog(getStr("BookDlg.uncheck"));
				return;
			}

			String billId = (String) billObj[0];
			String clientName = (String) billObj[1];
			String status = (String) billObj[7];

			if ("YJZ".equals(status)) {
				String tips = getMessageSource().getMessage("BookDlg.usedTips", new String[]{billId});
				showMessageDialog(tips);
				return;
			}

			if (!"YDYYMD".equals(status)) {
				return;
			} else {
				String tips = getMessageSource().getMessage("BookDlg.restoreTips", new String[]{clientName});
				int iRet = showConfirmDialog(tips);
				if (JOptionPane.OK_OPTION != iRet) {
					return;
				}
			}

			String sql = "UPDATE XiaoFeiDanOrder\n";
			sql += "SET MaiDanZhuangTai = 'DMD'\n";
			sql += String.format("WHERE XiaoFeiDanID = '%s'\n", billId);

			executeUpdateSql(sql);

			reflashTablePanel(billId);
		}
	}

	private
	class Use extends AbstractAction {
		Use() {
			super(getStr("BookDlg.Use"));
		}

		public void actionPerformed(ActionEvent e) {
			// Refuses settled, canceled and overdue bills, each with its own message; otherwise it
			// opens the seating dialog for the bill and then re-queries.
			XiTongYongHu usr = getTYQXAuthUser("yuDingFangTai", "DspDanDlg.czsq.yuDingFangTaiTips");
			if (usr == null) {
				return;
			}
			
			int row = table.getSelectedRow();
			if (row == -1 || row >= data.size()) {
				showMessageDialog(getStr("BookDlg.uncheck"));
				return;
			}

			Object[] billObj = null;
			if (curSearchDsp == SearchDsp.DAN) {
				billObj = data.get(row);
			} else {
				billObj = curTaiDanObj;
			}

			if (billObj == null) {
				showMessageDialog(getStr("BookDlg.uncheck"));
				return;
			}

			String billId = (String) billObj[0];
			String clientName = (String) billObj[1];
			String status = (String) billObj[7];

			Integer overTime = (Integer) billObj[12];

			if ("YJZ".equals(status)) {
				String tips = getMessageSource().getMessage("BookDlg.usedTips", new String[]{billId});
				showMessageDialog(tips);
				return;
			}

			if ("YDYYMD".equals(status)) {
				String tips = getMessageSource().getMessage("BookDlg.yqxTips", new String[]{billId});
				showMessageDialog(tips);
				return;
			}

			// CQ comes from a CASE that yields only 0 or 1, so the unboxing here gets a value.
			if (overTime == 1) {
				String tips = getMessageSource().getMessage("BookDlg.ycsTips", new String[]{billId});
				showMessageDialog(tips);
				return;
			}

			YuDingRuXiDlg dlg = getDlgManager().getYuDingRuXiDlg();
			dlg.setBillID(billId);
			dlg.setVisible(true);

			reflashTablePanel();
		}
	}
	 
	private
	class ThreadForRelfash extends Thread {
		/**
		 * Every 5 seconds it reads the selected bill ID on the Swing thread, then starts a query
		 * that reselects that bill. No sub-panel is closed, and the loop has no exit.
		 */
		public void run() {
			while (true) {
				sleepSelf();
				reflashTbl();
			}
		}

		private String bID;

		private void sleepSelf() {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
		}

		private void reflashTbl() {
			try {
				// invokeAndWait blocks until the Swing thread has written bID, so the read below
				// sees the current selection.
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						int idx = table.getSelectedRow();
						if (idx == -1) {
							bID = null;
							return;
						}

						// A selection on a padding row has no bill, so the refresh falls back to
						// row 0.
						if (idx >= data.size()) {
							bID = null;
							return;
						}

						bID = (String) data.get(idx)[0];
					}
				});
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
			reflashTablePanelNotShow(bID);
		}
	}
}
