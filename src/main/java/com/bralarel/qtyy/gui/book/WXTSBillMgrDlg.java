/*
 * Shows a full-screen modal list of at most 100 XiaoFeiDanWX rows, newest first, filtered by a day
 * range, an optional meal-period name, a keyword and a BeiZhu status, and restricted to rows whose
 * QTModel is JLMS. Each query runs in a SwingWorker whose done() replaces the shared data list and
 * reselects a row by bill ID. A background thread repeats the query every five seconds and keeps
 * the selected bill. Edits in the keyword field and clicks on the status buttons also trigger a
 * new query. The exit button closes the dialog only while the table panel is showing, and
 * otherwise brings the table back.
 */
package com.bralarel.qtyy.gui.book;

import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.phoneBox.Prn_PhoneBoxEx;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.ComponentWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * Incoming phone info is passed straight to the phone record dialog; this dialog handles none of
 * it itself.
 */
@SuppressWarnings("serial")
public class WXTSBillMgrDlg extends PopDlgBase implements Prn_PhoneBoxEx.PhoneListner {

	/**
	 * Bottom button bar. Positions 2 to 4 hold the three BookStatusAction buttons, and
	 * refStationBtn depends on that order.
	 */
	private PanelCanBeTurnedForBtn southPane;
	private JTextField tfYdsj;
	/**
	 * getWhereSql reads this text at query time, and every edit to it starts a new query.
	 */
	private JTextField tfGjz;

	@Override
	public void handlePhone(String[] phoneInfo) {
		getDlgManager().getPhoneRecodeDlg().handlePhone(phoneInfo);
	}

	protected enum BookType {
		ALL, JIU_XI, SAN_DIAN
	}

	protected enum BookStatus {
		ALL, NORMAL, CANCELED;
	}

	private enum TaiOrderStation {
		ALL, ORDER, UNORDER
	}

	/**
	 * Only the calendar day of beginDate and endDate reaches the date filter. The time of day
	 * comes from the meal period named by canDuanName, or spans the whole day when no name is set.
	 */
	private BookDlg.DayType dayType = BookDlg.DayType.TODAY;
	private Date beginDate = new Date();
	private Date endDate = new Date();
	private String canDuanName;
	private BookStatus bookStatus = BookStatus.ALL;

	private JPanel panelInfo;

	private TableModel tableModel;
	private CommonTable table;

	/**
	 * The header order must match the SELECT column order. There are seven headers, so the eighth
	 * selected value (PID, index 7) is kept in each row but never shown.
	 */
	private List<String> colNames = new Vector<>();
	/**
	 * Replaced as a whole in the worker's done() on the event dispatch thread; it is never
	 * modified in place.
	 */
	private List<Object[]> data = new Vector<>();
	private JImagePane panelForSubPanel;
	/**
	 * True only while panelInfo is the visible sub-panel; ActionTuiChu uses it to decide between
	 * closing and going back.
	 */
	private Boolean quit = true;

	public WXTSBillMgrDlg() {
	}

	public WXTSBillMgrDlg(Window owner) {
		super(owner);
	}

	@Override
	public void initComponents() {
		// Ten grid rows: the north bar takes 1, the table area takes 8 and the south bar takes 1.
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

		this.setContentPane(panelMain);

		// Started before pack; the thread loops for the whole life of the process, with a
		// five-second sleep between queries.
		new ThreadForRelfash().start();

		this.setUndecorated(true);
		this.setModal(true);
		this.setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		this.setResizable(false);
		this.pack();
	}

	public void reflash() {
		reflashNorthPanel();
		reflashTablePanel();
		refStationBtn();
	}

	public void reflashNorthPanel() {
		// The label key comes from the enum name, for example TODAY gives "BookDlg.TODAY".
		String strYdsj = getStr(String.format("BookDlg.%s", getDayType()));

		SimpleDateFormat sdfTime = new SimpleDateFormat("MM-dd");
		// A user-defined range shows its dates instead, e.g. "03-01~03-05". A meal-period name is
		// then appended, giving "03-01~03-05(name)".
		if (this.dayType == BookDlg.DayType.USE_DEFINED) {
			strYdsj = String.format("%s~%s", sdfTime.format(this.beginDate), sdfTime.format(this.endDate));
		}
		if (this.getCanDuanName() != null) {
			strYdsj = String.format("%s(%s)", strYdsj, this.getCanDuanName());
		}
		this.tfYdsj.setText(strYdsj);
	}

	private void refStationBtn() {
		// Indices 2, 3 and 4 are the ALL, NORMAL and CANCELED buttons added in createSouthPanel.
		// The cast fails if that order changes.
		for (int i = 2; i < 5; i++) {
			ButtonWrapper btn = southPane.getBtnAt(i);
			BookStatusAction dtAc = (BookStatusAction) btn.getAction();
			if (this.bookStatus == dtAc.bookStatus) {
				btn.setBackgroundImage(zaiyongBtnBg);
			} else {
				btn.setBackgroundImage(kongtaiBtnBg);
			}
		}
	}

	public void reflashTablePanel() {
		reflashTablePanel(null);
	}

	/**
	 * The query is asynchronous, so the table panel is shown at once and its rows fill in later.
	 */
	public void reflashTablePanel(String selBillID) {
		reflashTablePanelNotShow(selBillID);
		showSubPanel(panelInfo);
	}

	public void reflashTablePanelNotShow(String selBillID) {
		new SwingWorker<Void, Void>() {
			// Written only on the worker thread and published to data in done(), so the table
			// never reads a list that is still being built.
			List<Object[]> dataTmp;

			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					// Column positions 0 to 7 are fixed: getValueAt formats 3 and 6, Detail reads
					// 7, and the refresh thread and done() match on 0.
					sql += "SELECT TOP 100 XiaoFeiDanID\n";
					sql += "       ,TaiMing\n";
					sql += "       ,MemberName\n";
					sql += "       ,KaiTaiShiJian\n";
					sql += "       ,MemberID\n";
					sql += "       ,BeiZhu\n";
					sql += "       ,Hide\n";
					sql += "       ,PID\n";
					sql += "FROM XiaoFeiDanWX\n";
					sql += getWhereSql();
					sql += "ORDER BY KaiTaiShiJian DESC\n";

					dataTmp = executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					dataTmp = new Vector<Object[]>();
				}
				return null;
			}

			@Override
			protected void done() {
				data = dataTmp;
				tableModel.fireTableDataChanged();
				// Falls back to row 0 when no ID is given or it is not found. Selecting row 0
				// still works with no data, because getRowCount reports at least 10 rows.
				int selRow = 0;
				if (selBillID != null) {
					for (int i = 0; i < data.size(); i++) {
						Object[] v = data.get(i);
						if (selBillID.equals(v[0])) {
							selRow = i;
							break;
						}
					}
				}
				table.getSelectionModel().setSelectionInterval(selRow, selRow);
				Rectangle rect = table.getCellRect(selRow, 0, true);
				table.scrollRectToVisible(rect);
			}

			private String getWhereSql() {
				Object[] v = getBeginTimeAndEndTime(beginDate, endDate);
				Date beginTime = (Date) v[0];
				Date endTime = (Date) v[1];

				SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd");
				String sql = "";
				// DATEDIFF(DAY) counts calendar-day boundaries, so these two lines keep every row
				// whose day lies between the two dates, whatever its time. The time-of-day
				// condition follows.
				sql += String.format("WHERE DATEDIFF(DAY,'%s',KaiTaiShiJian) >= 0 \n", sdfTime.format(beginTime));
				sql += String.format("      AND DATEDIFF(DAY,KaiTaiShiJian,'%s') >= 0 \n", sdfTime.format(endTime));

				sdfTime.applyPattern("HH:mm:ss:SSS");
				// Style 114 yields hh:mi:ss:mmm, the same shape as HH:mm:ss:SSS, so times of day
				// compare as equal-width strings. A meal period that passes midnight (its start
				// after its end, e.g. 17:00 to 11:00) takes the times from its start or up to its end.
				String beginTod = sdfTime.format(beginTime), endTod = sdfTime.format(endTime);
				// With no meal period the bounds are 00:00:00:000 and 23:59:59:999. The begin is
				// not greater than the end, so AND is used and every time passes.
				sql += String.format("      AND (CONVERT(nvarchar, KaiTaiShiJian,114) >= '%s' %s CONVERT(nvarchar, KaiTaiShiJian,114) <= '%s')\n", beginTod, beginTod.compareTo(endTod) > 0 ? "OR" : "AND", endTod);

				// Quotes are doubled so the keyword stays inside the SQL string literal
				String keyWord = tfGjz.getText().trim().replace("'", "''");
				// An empty keyword adds no condition. Otherwise the keyword may match anywhere in
				// MemberID, MemberName or TaiMing.
				if (!keyWord.equals("")) {
					sql += String.format("      AND (MemberID LIKE '%%%s%%' \n", keyWord);
					sql += String.format("           OR MemberName LIKE '%%%s%%' \n", keyWord);
					sql += String.format("           OR TaiMing LIKE '%%%s%%') \n", keyWord);
				}

				// ALL adds no BeiZhu condition. NORMAL and CANCELED split rows on one fixed BeiZhu
				// text, and a null BeiZhu counts as CANCELED.
				switch (bookStatus) {
				case NORMAL:
					sql += "      AND ISNULL(BeiZhu,'') = '下单成功'\n";
					break;
				case CANCELED:
					sql += "      AND ISNULL(BeiZhu,'') <> '下单成功'\n";
					break;
				default:
					break;
				}
				
				// Rows with a null QTModel count as KCMS, so they are left out.
				sql += "      AND ISNULL(QTModel,'KCMS') = 'JLMS'\n";

				return sql;
			}

			// Returns {begin, end}. Without a meal period this is 00:00:00.000 on beginDate and
			// 23:59:59.999 on endDate.
			private Object[] getBeginTimeAndEndTime(Date beginDate, Date endDate) {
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

				// Periods are sorted by start time, so each period ends where the next one starts.
				List<Object[]> info = executeSqlRetList(sql);

				// When there are no periods, or PopDlgBase.isNull reports no name, the whole-day
				// bounds are kept.
				if (!info.isEmpty() && !PopDlgBase.isNull(canDuanName)) {
					int findIdx = 0;
					for (int i = 0; i < info.size(); i++) {
						Object[] v = info.get(i);
						String name = (String) v[0];
						Date kcsj = (Date) v[1];

						// If no name matches, findIdx stays 0. The begin then stays at midnight
						// and the end is taken from the second period.
						if (name.equals(canDuanName)) {
							beginTime.set(Calendar.HOUR_OF_DAY, kcsj.getHours());
							beginTime.set(Calendar.MINUTE, kcsj.getMinutes());
							findIdx = i;
							break;
						}
					}

					// Example with starts at 06:00, 11:00 and 17:00: matching 11:00 gives an end
					// of 17:00 on the same day, and matching 17:00 (the last) gives an end of
					// 06:00 the next day. Only hour and minute are replaced, so the end keeps its
					// :59.999 seconds and the begin keeps :00.000.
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
						// The extra day moves the end date used by the DATEDIFF filter one day
						// later; the time-of-day filter then wraps through midnight.
						endTime.add(Calendar.DAY_OF_MONTH, 1);
					}

					return new Object[] { beginTime.getTime(), endTime.getTime() };
				}

				return new Object[] { beginTime.getTime(), endTime.getTime() };
			}
		}.execute();
	}

	private void showSubPanel(JPanel subPanel) {
		// Every sub-panel is swapped into the same container, so quit follows whichever panel was
		// shown last.
		this.quit = subPanel.equals(panelInfo);
		panelForSubPanel.removeAll();
		panelForSubPanel.setLayout(new BorderLayout());
		panelForSubPanel.add(subPanel, BorderLayout.CENTER);
		panelForSubPanel.updateUI();
	}

	private JPanel createNorthPanel() {
		ButtonWrapper btnYdsj = new ButtonWrapper(new YuDiShiJian(), funcBtnBg);
		btnYdsj.setFont(getFontInBtn());

		this.tfYdsj = new JTextField();
		tfYdsj.setEditable(false);
		tfYdsj.setFont(getFontInTextBox());
		tfYdsj.setBackground(Color.white);
		tfYdsj.setHorizontalAlignment(JTextField.CENTER);

		ButtonWrapper btnGjz = new ButtonWrapper(new GuanJianZi(), funcBtnBg);
		btnGjz.setFont(getFontInBtn());

		this.tfGjz = new JTextField();
		tfGjz.setFont(getFontInTextBox());
		tfGjz.setHorizontalAlignment(JTextField.CENTER);
		tfGjz.setBackground(Color.white);
		// Every insert or removal starts its own query. Typing three characters starts three
		// workers, and the table shows whichever done() runs last.
		tfGjz.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent arg0) {
				reflashTablePanelNotShow(null);
			}

			@Override
			public void insertUpdate(DocumentEvent arg0) {
				reflashTablePanelNotShow(null);
			}

			@Override
			public void changedUpdate(DocumentEvent arg0) {
				reflashTablePanelNotShow(null);
			}
		});

		GridBagLayoutEx gx = new GridBagLayoutEx(1, 10, new Insets(0, 0, 0, 0));
		gx.addComponent(btnYdsj, 0, 0, 1, 1);
		// The text fields span grid columns 1 to 3 and 7 to 9, leaving columns 4 and 5 as a gap.
		gx.addComponent(new ComponentWrapper(tfYdsj, AuthorizeDlg.inputFieldBg), 1, 0, 3, 1);
		gx.addComponent(btnGjz, 6, 0, 1, 1);
		gx.addComponent(new ComponentWrapper(tfGjz, AuthorizeDlg.inputFieldBg), 7, 0, 3, 1);

		tfGjz.setFocusable(true);

		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);

		return panel;
	}

	private JPanel createCenterPanel() {
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 10, new Insets(0, 0, 0, 0));
		// The table takes nine of the ten columns and the Detail button column takes the last one.
		gx.addComponent(crtTblPanel(), 0, 0, 9, 1);
		gx.addComponent(crtBtnPanel(), 9, 0, 1, 1);

		panelInfo = new TransparentPanel();
		gx.doLayout(panelInfo);

		this.panelForSubPanel = new JImagePane();
		panelForSubPanel.setBackgroundImage("default.png", "Centre");
		panelForSubPanel.setBackground(MAIN_COLOR);

		return PanelWraper.getBordPanel(panelForSubPanel, BORDER_TOP, null, BORDER_BUTTOM, null);
	}

	private JPanel crtTblPanel() {
		colNames.add("编号");
		colNames.add("台名");
		colNames.add("姓名");
		colNames.add("点菜时间");
		colNames.add("电话");
		colNames.add("状态");
		colNames.add("已支付");

		Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 12);

		// The header and every row share this height.
		int rowHight = 50;

		tableModel = new TableModel();

		this.table = new CommonTable(tableModel);
		table.getTableHeader().setPreferredSize(new Dimension(1, rowHight));
		table.getTableHeader().setFont(font);
		table.setRowHeight(rowHight);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		table.setColWidth(0, 50);
		table.setColWidth(1, 100);
		table.setColWidth(2, 140);
		table.setColWidth(3, 140);
		table.setColWidth(4, 100);
		table.setColWidth(6, 100);

		table.setOpaque(false);

		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(new JScrollPane(table), BorderLayout.CENTER);

		return panel;
	}

	private JPanel crtBtnPanel() {
		List<AbstractAction> actions = new Vector<>();
		actions.add(new Detail());

		// An eight-slot vertical button column; only Detail is added.
		PanelCanBeTurnedForBtn p = new PanelCanBeTurnedForBtn(8, 1);

		for (AbstractAction ac : actions) {
			ButtonWrapper btn = new ButtonWrapper(ac, comBtnBg);
			btn.setFont(getFontInBtn());
			p.addBtn(btn);
		}

		p.reflash();

		return p.getBtnPanel();
	}

	private JPanel createSouthPanel() {
		// Ten slots in one row: 0 and 1 move the selection, 2 to 4 pick the status, 5 to 8 are
		// blanks and 9 exits.
		southPane = new PanelCanBeTurnedForBtn(1, 10);

		southPane.addBtn(new ButtonWrapper(new PrePage(), "navigation/up.png"));
		southPane.addBtn(new ButtonWrapper(new NextPage(), "navigation/down.png"));

		southPane.addBtn(new ButtonWrapper(new BookStatusAction(BookStatus.ALL)));
		southPane.addBtn(new ButtonWrapper(new BookStatusAction(BookStatus.NORMAL)));
		southPane.addBtn(new ButtonWrapper(new BookStatusAction(BookStatus.CANCELED)));

		// The empty buttons only fill slots so that the exit button lands in the last position.
		southPane.addBtn(new ButtonWrapper());
		southPane.addBtn(new ButtonWrapper());
		southPane.addBtn(new ButtonWrapper());
		southPane.addBtn(new ButtonWrapper());

		southPane.addBtn(new ButtonWrapper(new ActionTuiChu(), comBtnBg));
		southPane.reflash();

		setComponentsFont(southPane.getBtnPanel(), getFontInBtn());
		return southPane.getBtnPanel();
	}

	public void setCanDuanName(String canDuanName) {
		this.canDuanName = canDuanName;
	}

	public String getCanDuanName() {
		return canDuanName;
	}

	public void setBookStatus(BookStatus bookStatus) {
		this.bookStatus = bookStatus;
	}

	public BookStatus getBookStatus() {
		// Replaces a null with NORMAL and stores it. getWhereSql reads the field directly, not
		// through this getter.
		if (this.bookStatus == null)
			this.bookStatus = BookStatus.NORMAL;
		return this.bookStatus;
	}

	/**
	 * The Date objects are stored as passed; this only sets state, and the caller must trigger a
	 * refresh.
	 */
	public void setDayType(BookDlg.DayType dayType, Date beginDate, Date endDate) {
		this.dayType = dayType;
		this.beginDate = beginDate;
		this.endDate = endDate;
	}

	public BookDlg.DayType getDayType() {
		if (this.dayType == null)
			this.dayType = BookDlg.DayType.TODAY;
		return this.dayType;
	}

	private class YuDiShiJian extends AbstractAction {

		/**
		 * Created on the first click and reused afterwards, with the current day type and period
		 * name pushed into it on each click.
		 */
		private DayTypePanel dayTypePanel;

		YuDiShiJian() {
			super(getStr("BookDlg.ydsj"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (dayTypePanel == null) {
				dayTypePanel = new DayTypePanel(WXTSBillMgrDlg.this);
			}
			dayTypePanel.setCurDayType(getDayType());
			dayTypePanel.setCangDuanName(getCanDuanName());
			dayTypePanel.reflash();
			showSubPanel(dayTypePanel);
		}

	}

	private class GuanJianZi extends AbstractAction {
		private KeywordPanel keywordPanel;

		GuanJianZi() {
			super(getStr("BookDlg.gjz"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
		}
	}

	private class Detail extends AbstractAction {
		public Detail() {
			super(getStr("BookDlg.Detail"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// -1 means no selection. Rows at or past data.size() are the blank padding rows.
			int row = table.getSelectedRow();
			if (row == -1) {
				return;
			}

			if (row >= data.size()) {
				return;
			}

			// Index 7 is PID from the SELECT; the detail dialog is loaded by this value, not by
			// the bill ID in column 0.
			Integer billPId = (Integer) data.get(row)[7];

			WXBillDetailDlg dlg = getDlgManager().getWXBillDetailDlg();
			dlg.reflash(billPId);
			dlg.setVisible(true);
		}
	}

	private class PrePage extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Moves up one row and stops at row 0. With no selection, -1 becomes -2 and is clamped
			// to 0.
			int curRow = table.getSelectedRow();
			if (--curRow < 0)
				curRow = 0;
			table.getSelectionModel().setSelectionInterval(curRow, curRow);
			Rectangle rect = table.getCellRect(curRow, 0, true);
			table.scrollRectToVisible(rect);
		}
	}

	private class NextPage extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Moves down one row and stops at the last data row. With no data the limit becomes -1
			// and is raised to 0.
			int curRow = table.getSelectedRow();
			if (++curRow >= data.size())
				curRow = data.size() - 1;
			if (curRow < 0)
				curRow = 0;
			table.getSelectionModel().setSelectionInterval(curRow, curRow);
			Rectangle rect = table.getCellRect(curRow, 0, true);
			table.scrollRectToVisible(rect);
		}
	}

	private class ActionTuiChu extends AbstractAction {
		ActionTuiChu() {
			super(getStr("DspTaiDlg.tuiChu"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// While another sub-panel is showing, exit calls reflash instead, which re-shows the
			// table through reflashTablePanel.
			if (!quit) {
				reflash();
				return;
			}

			setVisible(false);
			dispose();
		}
	}

	private class TableModel extends AbstractTableModel implements JRDataSource {

		/**
		 * Report cursor: it starts at -1 so the first next() moves to row 0. It is never reset, so
		 * a second pass over the same model returns no rows.
		 */
		Integer idx = -1;

		@Override
		public int getColumnCount() {
			return colNames.size();
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		@Override
		public String getColumnName(int column) {
			return colNames.get(column);
		}

		@Override
		public int getRowCount() {
			// Pads the table to 10 rows so an empty or short result still shows a full grid;
			// getValueAt returns null for the padding rows.
			if (data.size() < 10)
				return 10;
			return data.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (rowIndex >= data.size())
				return null;

			Object val = data.get(rowIndex)[columnIndex];
			// Column 3 holds KaiTaiShiJian and is formatted with the sdfTime pattern.
			if (columnIndex == 3) {
				val = sdfTime.format(val);
			} else if (columnIndex == 6) {
				// 已支付列，为true显示"否"，反之显示"是"
				Byte b = (Byte) val;
				// Column 6 holds Hide; a null value is treated the same as zero.
				if (b != null && b != 0) {
					val = "否";
				} else {
					val = "是";
				}

			}
			return val;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public Object getFieldValue(JRField f) throws JRException {
			String colName = f.getName();
			for (int col = 0; col < colNames.size(); col++) {
				// Report fields are matched against the header texts, so a field must be named
				// exactly like a column and receives the same formatted value the table shows.
				if (colName.equals(tableModel.getColumnName(col))) {
					return tableModel.getValueAt(idx, col);
				}
			}
			return null;
		}

		@Override
		public boolean next() throws JRException {
			idx++;
			return idx < data.size();
		}
	}

	private class ThreadForRelfash extends Thread {
		private String bID;

		@Override
		public void run() {
			// The loop never ends; an interrupt is only logged and the next cycle runs as usual.
			while (true) {
				sleepSelf();
				reflashTbl();
			}
		}

		private void sleepSelf() {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
		}

		private void reflashTbl() {
			try {
				// The selected bill ID is read on the event dispatch thread before the query, so
				// the same bill is selected again when new data arrives.
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						int idx = table.getSelectedRow();
						if (idx == -1) {
							bID = null;
							return;
						}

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

			// SwingWorker.execute may be called from any thread; done() still runs on the event
			// dispatch thread.
			reflashTablePanelNotShow(bID);
		}
	}

	/**
	 * Background for the common buttons (Detail, exit); funcBtnBg is used for the two north-bar
	 * buttons.
	 */
	public static final String comBtnBg = getImgPath("button_backgroup/", "2r.png");
	public static final String funcBtnBg = getImgPath("button_backgroup/", "3r.png");

	private class BookStatusAction extends AbstractAction {
		private BookStatus bookStatus;

		public BookStatusAction(BookStatus bookStatus) {
			super(getStr(String.format("BookDlg.%s", bookStatus)));
			this.bookStatus = bookStatus;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// reflash rebuilds the range label, requeries the table and moves the highlight to
			// this button.
			setBookStatus(this.bookStatus);
			reflash();
		}
	}

	/**
	 * Backgrounds for status buttons: kongtaiBtnBg for the unselected ones and zaiyongBtnBg for
	 * the active one.
	 */
	private static final String kongtaiBtnBg = String.format("%s/%s", "button_backgroup/", "2r.png");
	private static final String zaiyongBtnBg = String.format("%s/%s", "button_backgroup/", "1r.png");

}
