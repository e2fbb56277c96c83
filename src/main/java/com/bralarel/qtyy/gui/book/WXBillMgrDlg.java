/*
 * Lists delivery orders from XiaoFeiDanWX in a full-screen modal dialog, filtered by booking date
 * range, optional meal period, keyword and status. The operator can cancel, restore, view or
 * deliver an order; delivering turns the order into a local snack bill. Every reload goes through
 * reflashTablePanelNotShow: a SwingWorker builds and runs the query off the event thread, then
 * done() replaces the shared data list, refreshes the table model and reselects a row by PID. The
 * filter fields, the search box and data are shared by the actions, the table model and a
 * background thread that reloads every 30 seconds. initComponents must run first, because it
 * creates the table, text fields and button panels that the reload methods use.
 */
package com.bralarel.qtyy.gui.book;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.caiCaoZuo.DianCaiActionEx;
import com.bralarel.framework.actions.danCaoZuo.MaiDanAction;
import com.bralarel.framework.actions.snack.SnackJiSuanDanAction;
import com.bralarel.framework.actions.snack.SnackKaiTaiAction;
import com.bralarel.framework.actions.snack.SnackSongDanAction;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.msgUtil.msg.JSONObjectEx;
import com.bralarel.framework.msgUtil.msg.JSONUtilEx;
import com.bralarel.framework.msgUtil.sender.BSTMsgSender;
import com.bralarel.framework.msgUtil.sender.DingDanQueRenAction;
import com.bralarel.framework.phoneBox.Prn_PhoneBoxEx;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.ComponentWrapper;
import com.bralarel.qtyy.gui.com.ETFHandDlg;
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
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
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

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRFont;
import net.sf.jasperreports.engine.JRLineBox;
import net.sf.jasperreports.engine.base.JRBaseFont;
import net.sf.jasperreports.engine.design.JRDesignTextElement;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.type.HorizontalAlignEnum;
import net.sf.jasperreports.engine.type.LineStyleEnum;
import net.sf.jasperreports.engine.type.StretchTypeEnum;
import net.sf.jasperreports.engine.type.VerticalAlignEnum;

import org.json.JSONObject;

public class WXBillMgrDlg extends PopDlgBase implements Prn_PhoneBoxEx.PhoneListner {
	
	/**
	 * Phone events that arrive while this dialog is open go unchanged to the phone record dialog.
	 */
	@Override
	public void handlePhone(String[] phoneInfo) {
		getDlgManager().getPhoneRecodeDlg().handlePhone(phoneInfo);
	}

	public WXBillMgrDlg(){
	}
	
	public WXBillMgrDlg(Window owner){
		super(owner);
	}

	/**
	 * Stacks three panels in a 10-row grid: the north bar in row 0, the table with its action
	 * buttons in rows 1 to 8, and the status and navigation buttons in row 9. The dialog is
	 * undecorated, modal and sized to the whole screen.
	 */
	@Override
	public void initComponents() {
		GridBagLayoutEx gx = new GridBagLayoutEx(10, 1,new Insets(0,0,5,0));

		gx.addComponent(createNorthPanel(),0 , 0, 1, 1);
		gx.addComponent(createCenterPanel(),0 , 1, 1, 8);
		gx.addComponent(createSouthPanel(),0 , 9, 1, 1);
		
		JPanel panelTop = new TransparentPanel();
		gx.doLayout(panelTop);
		
		JPanel panelMain = new JImagePane();
		panelMain.setBackground(BACKGROUP_COLOR);
		panelMain.setLayout(new BorderLayout());
		
		panelMain.add(panelTop,BorderLayout.CENTER);
		panelMain.add(statusInfoBar,BorderLayout.SOUTH);

		setContentPane(panelMain);

		// One polling thread is started for each dialog built; its first reload comes 30 seconds
		// after this call.
		new ThreadForRelfash().start();
		setUndecorated(true);
		setModal(true);
		setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		setResizable(false);
		pack();
	}
	
	/**
	 * Rebuilds the period label, then reloads the table and shows the list panel, then repaints
	 * the status buttons so the one for bookStatus is highlighted.
	 */
	public void reflash() {
		reflashNorthPanel();
		reflashTablePanel();
		refStationBtn();
	}
	
	/**
	 * The label comes from the message key "BookDlg.<DAYTYPE>", for example "BookDlg.TODAY". A
	 * USE_DEFINED range replaces it with the two dates in month-day form joined by "~". When a
	 * meal period is set, its name is added in parentheses.
	 */
	public void reflashNorthPanel() {
		String strYdsj = getStr(String.format("BookDlg.%s", getDayType()));
		SimpleDateFormat sdfTime = new SimpleDateFormat("MM-dd");
		// The field is compared directly here, while getDayType() above has already replaced a
		// null with TODAY.
		if (dayType == DayType.USE_DEFINED)
		{
			strYdsj = String.format("%s~%s", sdfTime.format(beginDate),sdfTime.format(endDate));
		}
		
		if(getCanDuanName() != null)
		{
			strYdsj = String.format("%s(%s)", strYdsj, getCanDuanName());
		}

		tfYdsj.setText(strYdsj);
	}
	
	/**
	 * Slots 2 to 5 of southPane are the ALL, NORMAL, CANCELED and PRINTED buttons, the third to
	 * sixth added in createSouthPanel. The cast depends on that order. The button matching
	 * bookStatus gets the in-use background and the other three get the idle one.
	 */
	private void refStationBtn() {
		for (int i = 2; i < 6; i++) {
			ButtonWrapper btn = southPane.getBtnAt(i);
			BookStatusAction dtAc = (BookStatusAction)btn.getAction();
			if (bookStatus == dtAc.bookStatus) {
				btn.setBackgroundImage(zaiyongBtnBg);
			} else {
				btn.setBackgroundImage(kongtaiBtnBg);
			}
		}
	}

	/**
	 * A null selection id makes the reload select row 0.
	 */
	public void reflashTablePanel() {
		reflashTablePanel(null);
	}
	
	/**
	 * Unlike the NotShow variant, this also puts the list panel back in the centre, which sets
	 * quit to true.
	 */
	public void reflashTablePanel(final Integer selBillID) {
		reflashTablePanelNotShow(selBillID);
		showSubPanel(panelInfo);
	}
	
	/**
	 * Called for each keystroke in the search box, by the polling thread and by the actions. Each
	 * call starts its own worker, so several queries can overlap, and the last one to finish sets
	 * the table contents.
	 */
	public void reflashTablePanelNotShow(final Integer selBillID) {
		new SwingWorker<Void, Void>(){

			// Written in doInBackground and read in done(), which runs on the event thread after
			// the background work ends.
			List<Object[]> dataTmp;
			@Override
			protected Void doInBackground() throws Exception {
				try
				{
					// The column order fixes the Object[] indexes used across this class: 0 PID, 1
					// MemberName, 2 KaiTaiShiJian, 3 BookTime, 4 SongCanPhone, 5 SongCanAddr, 6
					// display status, 7 raw MaiDanZhuangTai, 8 XiaoFeiDanID. The table has seven
					// columns, so indexes 7 and 8 stay hidden.
					String sql = "";
					sql += "SELECT PID\n";
					sql += "       ,MemberName\n";
					// Style 20 turns the datetime into a "yyyy-mm-dd hh:mi:ss" string, which
					// matches the String column class of the table model.
					sql += "       ,CONVERT(varchar(100), KaiTaiShiJian, 20) KaiTaiShiJian\n";
					sql += "       ,CONVERT(varchar(100), BookTime, 20) BookTime\n";
					sql += "       ,SongCanPhone\n";
					sql += "       ,SongCanAddr\n";
					// A null MaiDanZhuangTai counts as 'DMD', both here for display and in the
					// status filter.
					sql += "       ,CASE WHEN ISNULL(MaiDanZhuangTai,'DMD') = 'DMD' THEN '正常'\n";
					sql += "             WHEN ISNULL(MaiDanZhuangTai,'DMD') = 'YDYYMD' THEN '已取消'\n";
					sql += "             ELSE '已打印' END STATUS\n";
					sql += "       ,ISNULL(MaiDanZhuangTai,'DMD') MaiDanZhuangTai\n";
					sql += "       ,XiaoFeiDanID\n";
					sql += "FROM XiaoFeiDanWX\n";
					sql += getWhereSql();
					sql += "ORDER BY BookTime DESC\n";
					dataTmp = executeSqlRetList(sql);
				}catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					dataTmp = new Vector<Object[]>();
				}
				return null;
			}
			
			@Override
			protected void done() {
				data = dataTmp;
				tableModel.fireTableDataChanged();
				
				// Row 0 is selected when no id was given or the id is no longer present. This
				// stays valid on an empty result, because the model always reports at least 10
				// rows.
				int selRow = 0;
				if(selBillID != null) {
					for(int i = 0; i < data.size(); i++) {
						Object[] v = data.get(i);
						if (selBillID.equals(v[0])) {
							selRow = i;
							break;
						}
					}
				}
				
				table.getSelectionModel().setSelectionInterval(selRow,
						selRow);
				Rectangle rect = table.getCellRect(selRow, 0, true);
				table.scrollRectToVisible(rect);
			}
			
			// Every condition is joined with AND: BookTime within the whole-day range, time of day
			// within the meal period, the optional keyword, the status, and a non-empty delivery
			// phone.
			private String getWhereSql() {
				Object[] v = getBeginTimeAndEndTime(beginDate,endDate);
				Date beginTime = (Date)v[0];
				Date endTime = (Date)v[1];
				
				SimpleDateFormat sdfTime = new SimpleDateFormat(
						"yyyy-MM-dd");
				String sql = "";
				// DATEDIFF by DAY ignores the time of day. The first test keeps bookings on or
				// after the start day, and the second keeps bookings on or before the end day,
				// both ends included.
				sql += String.format(
						"WHERE DATEDIFF(DAY,'%s',BookTime) >= 0 \n",
						sdfTime.format(beginTime));
				sql += String.format(
						"      AND DATEDIFF(DAY,BookTime,'%s') >= 0 \n",
						sdfTime.format(endTime));
	
				// Style 114 renders BookTime as hh:mi:ss:mmm, the same zero-padded shape as this
				// pattern. That lets the strings compare times of day in order. The date range
				// above is checked separately, by whole days. A period that passes midnight (its
				// start after its end, e.g. 17:00 to 06:00) takes the times from its start or up
				// to its end.
				sdfTime.applyPattern("HH:mm:ss:SSS");
				// Without a meal period the bounds are "00:00:00:000" and "23:59:59:999". The
				// start sorts before the end, so AND is used and every time of day passes.
				String beginTod = sdfTime.format(beginTime), endTod = sdfTime.format(endTime);
				sql += String.format(
						"      AND (CONVERT(nvarchar, BookTime,114) >= '%s' %s CONVERT(nvarchar, BookTime,114) <= '%s')\n",
						beginTod, beginTod.compareTo(endTod) > 0 ? "OR" : "AND", endTod);
	
				// The keyword is matched as a substring against phone, member name and TaiMing.
				// The address is matched against converterToFirstSpell(keyWord) instead of the raw
				// text. Single quotes are doubled by escapeSql before they go into the literals.
				String keyWord = tfGjz.getText().trim();
				if (!keyWord.equals("")) {
					sql += String.format("      AND (SongCanPhone LIKE '%%%s%%' \n",
							escapeSql(keyWord));
					sql += String.format("           OR MemberName LIKE '%%%s%%' \n",
							escapeSql(keyWord));
					sql += String.format("           OR SongCanAddr LIKE '%%%s%%' \n",
							escapeSql(converterToFirstSpell(keyWord)));
					sql += String.format("           OR TaiMing LIKE '%%%s%%') \n",
							escapeSql(keyWord));
				}
				
				// ALL adds no condition. NORMAL, CANCELED and PRINTED match the raw codes 'DMD',
				// 'YDYYMD' and 'YJZ'. The STATUS column above labels any code other than the first
				// two as printed.
				switch(bookStatus) {
				case NORMAL:
					sql += "      AND ISNULL(MaiDanZhuangTai,'DMD') = 'DMD'\n";
					break;
				case CANCELED:
					sql += "      AND ISNULL(MaiDanZhuangTai,'DMD') = 'YDYYMD'\n";
					break;
				case PRINTED:
					sql += "      AND ISNULL(MaiDanZhuangTai,'DMD') = 'YJZ'\n";
					break;
				}

				// Orders with a null or empty delivery phone never appear in the list.
				sql += "      AND ISNULL(SongCanPhone,'') <> ''\n";
				return sql;
			}
			
			@SuppressWarnings("unchecked")
			private Object[] getBeginTimeAndEndTime(Date beginDate,Date endDate) {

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
				// The whole-day range is used when no meal periods are defined or no period name
				// is set.
				if (info.isEmpty() || isNull(canDuanName)) {
					return new Object[] { beginTime.getTime(), endTime.getTime() };
				}
				{
					// If no name matches, findIdx stays 0. The start then keeps midnight, and the
					// end takes the second period's start.
					int findIdx = 0;
					for (int i = 0; i < info.size(); i++) {
						Object[] v = info.get(i);
						String name = (String) v[0];
						Date kcsj = (Date) v[1];
						if (name.equals(canDuanName)) {
							beginTime.set(Calendar.HOUR_OF_DAY,
									kcsj.getHours());
							beginTime.set(Calendar.MINUTE,
									kcsj.getMinutes());
							findIdx = i;
							break;
						}
					}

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
						endTime.add(Calendar.DATE, 1);
					}
				}

				return new Object[] { beginTime.getTime(), endTime.getTime() };
			}

		}.execute();
	}
	
	/**
	 * 转义 SQL 字符串字面量中的单引号
	 */
	private static String escapeSql(Object value) {
		// Doubles each single quote, so it's becomes it''s. A null value is returned as null.
		if (value == null)
			return null;
		return value.toString().replace("'", "''");
	}
	
	/**
	 * quit is true only while the list panel is showing. ActionTuiChu reads it to choose between
	 * going back to the list and closing the dialog.
	 */
	private void showSubPanel(final JPanel subPanel) {
		quit = subPanel.equals(panelInfo);

		panelForSubPanel.removeAll();
		panelForSubPanel.setLayout(new BorderLayout());
		panelForSubPanel.add(subPanel, BorderLayout.CENTER);
		// updateUI makes the container redraw after its child is swapped.
		panelForSubPanel.updateUI();
	}
	
	private JPanel createNorthPanel() {
		ButtonWrapper btnYdsj = new ButtonWrapper(new YuDiShiJian(),funcBtnBg);
		btnYdsj.setFont(getFontInBtn());
		
		tfYdsj = new JTextField();
		tfYdsj.setEditable(false);
		tfYdsj.setFont(getFontInTextBox());
		tfYdsj.setBackground(Color.white);
		tfYdsj.setHorizontalAlignment(JTextField.CENTER);
		
		ButtonWrapper btnGjz= new ButtonWrapper(new GuanJianZi(),funcBtnBg);
		btnGjz.setFont(getFontInBtn());
		
		tfGjz = new JTextField();
		tfGjz.setFont(getFontInTextBox());
		tfGjz.setHorizontalAlignment(JTextField.CENTER);
		tfGjz.setBackground(Color.white);
		
		// Each insert, removal or attribute change reloads the table in place, without switching
		// panels.
		tfGjz.getDocument().addDocumentListener(new DocumentListener() {
			
			@Override
			public void removeUpdate(DocumentEvent event) {
				reflashTablePanelNotShow(null);
			}
			
			@Override
			public void insertUpdate(DocumentEvent event) {
				reflashTablePanelNotShow(null);
			}
			
			@Override
			public void changedUpdate(DocumentEvent event) {
				reflashTablePanelNotShow(null);
			}
		});

		// Ten grid columns: the period button at 0, its field over 1 to 3, the keyword button at
		// 6, its field over 7 to 9. Columns 4 and 5 stay empty.
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 10,new Insets(0,0,0,0));
		
		gx.addComponent(btnYdsj, 0 , 0, 1, 1);
		gx.addComponent(new ComponentWrapper(tfYdsj,AuthorizeDlg.inputFieldBg),1 , 0, 3, 1);
		
		gx.addComponent(btnGjz,6 , 0, 1, 1);
		gx.addComponent(new ComponentWrapper(tfGjz,AuthorizeDlg.inputFieldBg),7 , 0, 3, 1);
		
		tfGjz.setFocusable(true);
		
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		
		return panel;
	}
	
	/**
	 * The table takes 9 of 10 columns and the action buttons take the last one. panelInfo is built
	 * here but only goes into panelForSubPanel when showSubPanel is called.
	 */
	private JPanel createCenterPanel(){
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 10,new Insets(0,0,0,0));

		gx.addComponent(crtTblPanel(), 0, 0, 9, 1);
		gx.addComponent(crtBtnPanel(), 9, 0, 1, 1);
		
		panelInfo = new TransparentPanel();
		gx.doLayout(panelInfo);
		
		panelForSubPanel = new JImagePane();
		panelForSubPanel.setBackgroundImage("default.png","Centre");
		panelForSubPanel.setBackground(MAIN_COLOR);
		return PanelWraper
				.getBordPanel(panelForSubPanel, BORDER_TOP, null,
						BORDER_BUTTOM, null);
	}
	
	/**
	 * colNames holds message keys, not text. getColumnName resolves them, and the seven keys match
	 * result columns 0 to 6.
	 */
	private JPanel crtTblPanel() {
		colNames.add("BookDlg.colBh");
		colNames.add("WXBillMgrDlg.clientName");
		colNames.add("WXBillMgrDlg.KaiTaiShiJian");
		colNames.add("WXBillMgrDlg.BookTime");
		colNames.add("WXBillMgrDlg.clientPhone");
		colNames.add("WXBillMgrDlg.SongCanAddr");
		colNames.add("MsgDetail.stuts");

		Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 12);
		int rowHight = 50;

		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		table.getTableHeader().setPreferredSize(new Dimension(1, rowHight));
		table.getTableHeader().setFont(font);
		table.setRowHeight(rowHight);
		table.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		// Column 5, the address, gets no fixed width here.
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
	
	/**
	 * A one-column pager of up to eight buttons, in the order cancel, restore, deliver, detail.
	 */
	private JPanel crtBtnPanel() {
		List<AbstractAction> actions = new Vector<AbstractAction>();

		// 取消订单
		actions.add(new Cancel());
		// 恢复订单
		actions.add(new Restore());
		// 送餐
		actions.add(new Use());
		// 订单详情
		actions.add(new Detail());
		
		
		PanelCanBeTurnedForBtn p = new PanelCanBeTurnedForBtn(8, 1);
		for (AbstractAction ac : actions) {
			ButtonWrapper btn = new ButtonWrapper(ac, comBtnBg);
			btn.setFont(getFontInBtn());
			p.addBtn(btn);
		}
		p.reflash();
		return p.getBtnPanel();
	}
	
	/**
	 * Ten slots: 0 previous row, 1 next row, 2 to 5 status filters (the order refStationBtn relies
	 * on), 6 to 8 blank padding, 9 exit.
	 */
	private JPanel createSouthPanel(){
		southPane = new PanelCanBeTurnedForBtn(1, 10);
		
		southPane.addBtn(new ButtonWrapper(new PrePage(),"navigation/up.png"));
		southPane.addBtn(new ButtonWrapper(new NextPage(),"navigation/down.png"));
		
		southPane.addBtn(new ButtonWrapper(new BookStatusAction(BookStatus.ALL)));
		southPane.addBtn(new ButtonWrapper(new BookStatusAction(BookStatus.NORMAL)));
		southPane.addBtn(new ButtonWrapper(new BookStatusAction(BookStatus.CANCELED)));
		southPane.addBtn(new ButtonWrapper(new BookStatusAction(BookStatus.PRINTED)));

		southPane.addBtn(new ButtonWrapper());
		southPane.addBtn(new ButtonWrapper());
		southPane.addBtn(new ButtonWrapper());
		southPane.addBtn(new ButtonWrapper(new ActionTuiChu(),comBtnBg));

		southPane.reflash();
		setComponentsFont(southPane.getBtnPanel(), getFontInBtn());
		return southPane.getBtnPanel();

	}
	
	/**
	 * Sets up a JasperReports text element as a bordered grid cell. It leaves null fields blank,
	 * stretches with the band height and centres the text both ways. It uses the button font name
	 * at 9 points, 1-unit padding and 0.5-width solid pens on all four sides.
	 */
	private void setBorderForText(JRDesignTextElement textElement) {
		if(textElement instanceof JRDesignTextField ) {
			JRDesignTextField tf = (JRDesignTextField) textElement;
			tf.setBlankWhenNull(true);
		}
		
		textElement.setStretchType(StretchTypeEnum.RELATIVE_TO_BAND_HEIGHT);
		textElement.setHorizontalAlignment(HorizontalAlignEnum.CENTER);
		textElement.setVerticalAlignment(VerticalAlignEnum.MIDDLE);
		JRFont comFont = new JRBaseFont();
		comFont.setFontName(getFontInBtn().getFontName());
		comFont.setFontSize(9);
		textElement.setFont(comFont);

		JRLineBox box = textElement.getLineBox();
		box.setTopPadding(1);
		box.setBottomPadding(1);
		box.setLeftPadding(1);
		box.setRightPadding(1);

		box.getTopPen().setLineWidth(0.5f);
		box.getTopPen().setLineStyle(LineStyleEnum.SOLID);
		box.getBottomPen().setLineWidth(0.5f);
		box.getBottomPen().setLineStyle(LineStyleEnum.SOLID);
		box.getLeftPen().setLineWidth(0.5f);
		box.getLeftPen().setLineStyle(LineStyleEnum.SOLID);
		box.getRightPen().setLineWidth(0.5f);
		box.getRightPen().setLineStyle(LineStyleEnum.SOLID);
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

	/**
	 * Replaces a null status with NORMAL when read through this getter. getWhereSql and
	 * refStationBtn read the field directly.
	 */
	public BookStatus getBookStatus() {
		if(bookStatus == null)
			bookStatus = BookStatus.NORMAL;
		return bookStatus;
	}

	/**
	 * The query always uses beginDate and endDate, whatever the day type. Callers must pass dates
	 * that match the chosen type; USE_DEFINED only changes the label.
	 */
	public void setDayType(DayType dayType,Date beginDate,Date endDate) {
		this.dayType = dayType;
		this.beginDate = beginDate;
		this.endDate = endDate;
	}

	public DayType getDayType() {
		if(dayType == null)
			dayType = DayType.TODAY;
		return dayType;
	}

	@SuppressWarnings("serial")
	private class YuDiShiJian extends AbstractAction {
		private DayTypePanel dayTypePanel;
		YuDiShiJian() {
			super(getStr("BookDlg.ydsj"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
		}
	}

	@SuppressWarnings("serial")
	private class GuanJianZi extends AbstractAction {
		private KeywordPanel keywordPanel;
		GuanJianZi() {
			super(getStr("BookDlg.gjz"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
		}
	}
	
	private enum TaiOrderStation {ALL,ORDER,UNORDER};
	/**
	 * Maps each value to its message key text. Any other value returns null.
	 */
	private String getBtnText(TaiOrderStation taiStation){
		switch(taiStation){
			case ALL:
				return getStr("BookDlg.allTai");
			case ORDER:
				return getStr("BookDlg.odrder");
			case UNORDER:
				return getStr("BookDlg.unorder");
		}
		
		return null;
	}
	
	@SuppressWarnings("serial")
	private class Cancel extends AbstractAction {
		Cancel() {
			super(getStr("BookDlg.Cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			XiTongYongHu usr = getTYQXAuthUser("yuDingFangTai", "DspDanDlg.czsq.yuDingFangTaiTips");
			if(usr == null)
				return;
			
			int row = table.getSelectedRow();
			if(row == -1 || row >= data.size()){
				showMessageDialog(getStr("BookDlg.uncheck"));
				return;
			}
			
			Object[] billObj = data.get(row);
			if(billObj == null){
				showMessageDialog(getStr("BookDlg.uncheck"));
				return;
			}
			
			// These indexes follow the column order of the list query: PID, member name, raw
			// status and remote order id.
			final Integer billId = (Integer)billObj[0];
			final String clientName = (String)billObj[1];
			String status = (String)billObj[7];
			final String billWXId = (String)billObj[8];
			
			if("YJZ".equals(status)){
				String tips = "该单已经打印";
				showMessageDialog(tips);
				return;
			}
			
			if(!("DMD").equals(status))
				return;
			
			String sql;
			String tips = getMessageSource().getMessage("BookDlg.cancelTips", new String[]{clientName});
			int iRet = showConfirmDialog(tips);
			if (JOptionPane.OK_OPTION != iRet) {
				return;
			}

			String cancelTips = "";
			
			sql = "UPDATE XiaoFeiDanWX\n";
			sql += "SET MaiDanZhuangTai = 'YDYYMD'\n";
			sql += String.format("WHERE PID = %d\n", billId);
			// The local status is written before the remote notice. If the notice fails it is only
			// logged, and the local cancel stays.
			executeUpdateSql(sql);
			reflashTablePanel(billId);
			
			setMsgToBst(billWXId, cancelTips);
		}
		
		/**
		 * Opens the handwriting dialog with empty text. Returns the entered text, or null when
		 * nothing changed or the text is empty.
		 */
		private String getNewName(){
			String newName;
			ETFHandDlg writerDlg = getDlgManager().getETFHandDlg();
			writerDlg.reflash(getStr("DianCaiDlg.writerHandleCaiMingBtn"));
			writerDlg.setTfContent("");
			writerDlg.setVisible(true);
			newName = writerDlg.getWriterInputValue();
			if (writerDlg.getDataChanged()) {
				if (newName == null || "".equals(newName))// 取消
					return null;
			}
			else{
				return null;
			}
			
			return newName;
		}
		
		/**
		 * Sends state "-1" with the remote id and info text on a worker thread. Any exception is
		 * logged and nothing else happens.
		 */
		private void setMsgToBst(final String billWXId, final String cancelTips)
		{
			
			new SwingWorker<Void, Void>() {
				
				@Override
				protected Void doInBackground() throws Exception {
					try
					{
						DingDanQueRenAction qrac = new DingDanQueRenAction();
						qrac.setId(billWXId);
						qrac.setState("-1");
						qrac.setInfo(cancelTips);
						qrac.execute();
					}
					catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
					}
					
					return null;
				}
				
			}.execute();
		}
	}
	
	@SuppressWarnings("serial")
	private class Restore extends AbstractAction {
		Restore() {
			super(getStr("BookDlg.Restore"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			XiTongYongHu usr = getTYQXAuthUser("yuDingFangTai", "DspDanDlg.czsq.yuDingFangTaiTips");
			if(usr == null)
				return;
			
			int row = table.getSelectedRow();
			if(row == -1 || row >= data.size()){
				showMessageDialog(getStr("BookDlg.uncheck"));
				return;
			}
			
			Object[] billObj = data.get(row);
			if(billObj == null){
				showMessageDialog(getStr("BookDlg.uncheck"));
				return;
			}
			
			Integer billId = (Integer)billObj[0];
			String clientName = (String)billObj[1];
			String status = (String)billObj[7];
			
			if("YJZ".equals(status)){
				String tips = "该单已经打印";
				showMessageDialog(tips);
				return;
			}
			
			if(!("YDYYMD").equals(status))
				return;
			
			String tips = getMessageSource().getMessage("BookDlg.restoreTips", new String[]{clientName});
			int iRet = showConfirmDialog(tips);
			if (JOptionPane.OK_OPTION != iRet) {
				return;
			}

			String sql = "UPDATE XiaoFeiDanWX\n";
			sql += "SET MaiDanZhuangTai = 'DMD'\n";
			sql += String.format("WHERE PID = %d\n", billId);
			executeUpdateSql(sql);
			reflashTablePanel(billId);
		}	
	}
	
	@SuppressWarnings("serial")
	private class Use extends AbstractAction {
		Use() {
			super("送餐");
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			XiTongYongHu usr = getTYQXAuthUser("yuDingFangTai", "DspDanDlg.czsq.yuDingFangTaiTips");
			if(usr == null)
				return;
			
			int row = table.getSelectedRow();
			if(row == -1 || row >= data.size()){
				showMessageDialog(getStr("BookDlg.uncheck"));
				return;
			}
			
			Object[] billObj = data.get(row);
			if(billObj == null){
				showMessageDialog(getStr("BookDlg.uncheck"));
				return;
			}
			
			String status = (String)billObj[7];
			final String billWXId = (String)billObj[8];
			
			if(!("DMD").equals(status))
				return;

			{
				// The steps run in order: open a local bill, copy the order's dishes, calculate,
				// fill in the delivery fields, send, settle, then mark the web order 'YJZ' and
				// confirm it remotely. Each step uses the bill number from crtBill. A bill that
				// cannot be opened, or dishes that cannot be ordered, stop it with the reason shown
				// (a bill already opened stays, as after a failed send).
				String billId = crtBill();
				// crtBill has already shown the error and returns an empty string when the bill
				// cannot be opened.
				if(isNull(billId))
					return;
				// Dishes are read with the web order's PID (index 0) and ordered onto the new
				// local bill.
				if(!crtFood((Integer)billObj[0],billId))
					return;
				{
					// Runs after crtFood, so the fee prices it overrides are in the total. A
					// failed calculation is only logged, and the steps go on.
					SnackJiSuanDanAction jiSuanDanAction = getActionManager().getSnackJiSuanDanAction();
					jiSuanDanAction.setXfdID(billId);
					String ret = jiSuanDanAction.execute();
					if(ret != ActionBase.SUCCESS){
						logger.error(ret);
					}
				}

				// The result is not checked. The delivery fields are written before the bill is
				// sent.
				updateBill(billObj,billId);
		
				{
					SnackSongDanAction sdAction = getActionManager().getSnackSongDanAction();
					sdAction.setXfdID(billId);
					sdAction.setNotNeedToPleace(true);

					String ret = sdAction.execute();
					if(ret != ActionBase.SUCCESS){
						showMessageDialog(ret);
						return;
					}
				}
				
				{
					MaiDanAction maiDanAction = getActionManager().getMaiDanAction();
					maiDanAction.setXfdName(billId);
					maiDanAction.setAppModel(AppModel.SNACK);
					String ret = maiDanAction.execute();
					if(ret != ActionBase.SUCCESS){
						showMessageDialog(ret);
						return;
					}
				}
				
				{
					// Reached only after send and settle succeed. If either fails, the web order
					// stays 'DMD'.
					String sql = "";
					sql += "UPDATE XiaoFeiDanWX\n";
					sql += "SET MaiDanZhuangTai = 'YJZ'\n";
					sql += String.format("WHERE PID = %d\n", billObj[0]);
					executeUpdateSql(sql);
				}
				// The remote confirmation runs in the background. The reload passes no id, so row
				// 0 is selected afterwards.
				setMsgToBst(billWXId);
				reflashTablePanel();
			}
		}
		
		/**
		 * Reads the StaffName of users with NenSongCan = 1, as the single value executeSqlRetObj
		 * returns.
		 */
		private String getSongCanRen() {
			String sql = "";
			sql += "SELECT StaffName\n";
			sql += "FROM XiTongYongHu\n";
			sql += "WHERE ISNULL(NenSongCan,0) = 1\n";
			return (String) executeSqlRetObj(sql);
		}
		
		/**
		 * Marks the local bill 'DMD' with IsOrder = 1. It copies phone (index 4), address (5) and
		 * member name (1, as DingCanRen), sets TaiHao to the take-away label followed by the phone
		 * in parentheses, and sets RenShu to 0.
		 */
		private boolean updateBill(Object[] billObj,String billId) {
			String sql = "UPDATE XiaoFeiDan\n";
			sql += "SET MaiDanZhuangTai = 'DMD', IsOrder = 1\n";
			sql += String.format(", SongCanPhone = '%s' \n",escapeSql(billObj[4]));
			sql += String.format(", SongCanRen = '%s' \n",escapeSql(getSongCanRen()));
			sql += String.format(", SongCanAddr = '%s' \n",escapeSql(billObj[5]));
			sql += String.format(", DingCanRen = '%s' \n",escapeSql(billObj[1]));
			sql += String.format(", TaiHao = '%s(%s)'  \n",escapeSql(getStr("DianCaiDlg.waiMai")),escapeSql(billObj[4]));
			sql += String.format("    ,RenShu = %s\n", "0");
			sql += String.format("WHERE XiaoFeiDanID = '%s' \n",escapeSql(billId));
	
			return executeUpdateSql(sql);
		}
		
		/**
		 * Opens a new snack bill and returns its number. On failure it logs, shows the action's
		 * message and returns an empty string.
		 */
		private String crtBill() {
			SnackKaiTaiAction action = getActionManager().getSnackKaiTaiAction();
			String ret = action.execute();
			if(ret != ActionBase.SUCCESS){
				logger.error(ret);
				showMessageDialog(ret);
				return "";
			}
			
			return action.getXiaoFeiDanHao();
		}
		
		/**
		 * Loads the web order's dishes and adds one FoodInfo per row to the order action, in
		 * result order. Rows named 打包费 or 配送费 are remembered by loop index with their web price,
		 * so setDbf_PsfJiaGe can apply that price after ordering. Returns false, after showing the
		 * message, when ordering fails.
		 */
		private boolean crtFood(Integer pid,String billId) {
			String sql = "";
			sql += "SELECT XiaFeiCaiPingID\n";
			sql += "       ,DanWei\n";
			sql += "       ,DianCaiShuLiang\n";
			sql += "       ,XiaFeiCaiPingName\n";
			sql += "       ,JiaGe\n";
			sql += "FROM XiaoFeiCaiPingWX\n";
			sql += String.format("WHERE XiaoFeiD = %d\n",pid);
			List<Object[]> foods = executeSqlRetList(sql);
			Map<Integer,BigDecimal> idxToPrice = new HashMap<Integer,BigDecimal>();
			DianCaiActionEx dcAction = getActionManager().getDianCaiActionEx();
			dcAction.setXfdId(billId);
			for(int idx = 0; idx < foods.size(); idx++) {
				Object[] foodInfoInner = foods.get(idx);
			 	DianCaiActionEx.FoodInfo foodInfo = new DianCaiActionEx.FoodInfo();
			 	// The FoodInfo is added before its fields are filled; the fields are set on the
			 	// same object afterwards.
			 	dcAction.addFood(foodInfo);
			 	
			 	foodInfo.caiPingID = (String)foodInfoInner[0];
			 	
			 	String cpName = (String)foodInfoInner[3];
			 	
			 	BigDecimal jg = (BigDecimal)foodInfoInner[4];
			 	if("打包费".equals(cpName) || "配送费".equals(cpName) )
			 	{
			 		idxToPrice.put(idx, jg);
			 	}
			 	
			 	try
			 	{
			 		// Quantity is rounded half-even to three decimals, so 1.5 becomes 1.500. A
			 		// null or non-BigDecimal value throws and falls back to 1.
			 		foodInfo.dianCaiShuLiang = (BigDecimal)foodInfoInner[2];
			 		foodInfo.dianCaiShuLiang = foodInfo.dianCaiShuLiang.setScale(3, BigDecimal.ROUND_HALF_EVEN);
			 	}
			 	catch (Exception e) {
			 		foodInfo.dianCaiShuLiang = BigDecimal.ONE;
				}
			 	
			 	// The unit is set only when the web row has one.
			 	if(!isNull((String)foodInfoInner[1]))
			 		foodInfo.danWei = (String) foodInfoInner[1];
			}
			
			String ret = dcAction.execute();
			if(!ActionBase.SUCCESS.equals(ret))
			{
		 		logger.error(ret);
		 		showMessageDialog(ret);
		 		return false;
			}
			
			// getNewCaiPids is read by the same loop index. This relies on it listing the new rows
			// in the order addFood was called.
			setDbf_PsfJiaGe(idxToPrice, dcAction.getNewCaiPids());
			return true;
		}
		
		/**
		 * 设置打包费和配送费的价格
		 * id = idxToPrice.keys 对应的 price = idxToPrice.values
		 */
		private void setDbf_PsfJiaGe(Map<Integer,BigDecimal> idxToPrice, List<Integer> xfcpPids){

			if(idxToPrice.isEmpty())
				return;
			
			for(Integer idx:idxToPrice.keySet())
			{
				BigDecimal jg = idxToPrice.get(idx);
				String sql = "";
				sql += "UPDATE XiaoFeiCaiPing\n";
				sql += String.format("SET JiaGe = %s\n",CommonFunc.formate(jg));
				sql += "    ,ShouGongGaiJia = 1\n";
				sql += String.format("WHERE PID = %d\n",xfcpPids.get(idx));
				executeUpdateSql(sql);
			}
			
		}

		/**
		 * Posts an admin message to Api/do_confirm_new with the remote id and state 1 on a worker
		 * thread. A reply whose status is not 1 has its info text logged. Exceptions are logged
		 * too.
		 */
		private void setMsgToBst(final String billWXId)
		{
			
			new SwingWorker<Void, Void>() {
				
				@Override
				protected Void doInBackground() throws Exception {
					try
					{
						JSONObjectEx msg = new JSONObjectEx();

						msg.put("table", "deftable");
						msg.put("op", "admin");

						BSTMsgSender sender = new BSTMsgSender();
						sender.setUrl(BSTMsgSender.getUrl("Api/do_confirm_new"));
						sender.addPara("id", billWXId);
						sender.addPara("state", 1);
						
						JSONObject resMsg = sender.sendMsg(msg.toString());
						int status = JSONUtilEx.getInt(resMsg, "status", 0);
						
						if(status != 1)
						{
							String errInfo = JSONUtilEx.getString(resMsg, "info", "");
							logger.error(errInfo);
							return null;
						}
					}
					catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
					}
					
					return null;
				}
				
			}.execute();
		}
		
	}
	
	@SuppressWarnings("serial")
	private class Detail extends AbstractAction {
		public Detail() {
			super(getStr("BookDlg.Detail"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Needs no permission. A padding row past the loaded data does nothing.
			int row = table.getSelectedRow();
			if (row == -1)
				return;
			if(row >= data.size())
				return;

			Integer billPId = (Integer)data.get(row)[0];
			WXBillDetailDlg dlg = getDlgManager().getWXBillDetailDlg();
			
			dlg.reflash(billPId);
			dlg.setVisible(true);
		}
	}

	@SuppressWarnings("serial")
	private class PrePage extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Moves the selection up one row, never above 0. With no selection, -1 becomes -2 and
			// is raised to 0.
			int curRow = table.getSelectedRow();
			curRow--;
			if (curRow < 0)
				curRow = 0;
			table.getSelectionModel().setSelectionInterval(curRow, curRow);

			Rectangle rect = table.getCellRect(curRow, 0, true);
			table.scrollRectToVisible(rect);
		}
	}

	@SuppressWarnings("serial")
	private class NextPage extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Moves down one row, held to the last loaded row. With no data the bound is -1, so
			// the lower clamp sets it to 0.
			int curRow = table.getSelectedRow();
			curRow++;
			if (curRow >= data.size())
				curRow = data.size() - 1;
			if (curRow < 0)
				curRow = 0;
			table.getSelectionModel().setSelectionInterval(curRow, curRow);

			Rectangle rect = table.getCellRect(curRow, 0, true);
			table.scrollRectToVisible(rect);
		}
	}
	
	@SuppressWarnings("serial")
	private class ActionTuiChu extends AbstractAction {
		ActionTuiChu() {
			super(getStr("DspTaiDlg.tuiChu"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			// While another sub panel is showing, exit first returns to the list and reloads. From
			// the list it hides and disposes the dialog.
			if(!quit){
				reflash();
				return;
			}
			
			setVisible(false);
			dispose();
		}
	}
	
	/**
	 * Serves the Swing table and also acts as a JasperReports data source over the same data list.
	 */
	@SuppressWarnings("serial")
	private class TableModel extends AbstractTableModel implements JRDataSource {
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
			return getStr(colNames.get(column));
		}

		@Override
		public int getRowCount() {
			// Reports at least 10 rows so the grid looks filled. Rows past the data return null
			// from getValueAt.
			if (data.size() < 10)
				return 10;
			return data.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (rowIndex >= data.size())
				return null;

			return data.get(rowIndex)[columnIndex];
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		/**
		 * Matches the report field name against the translated column header, not the message key.
		 * Report fields must therefore use the displayed header text, and their values come from
		 * the row at idx.
		 */
		@Override
		public Object getFieldValue(JRField f) throws JRException {
			String colName = f.getName();
			for (int col = 0; col < colNames.size(); col++) {
				if (colName.equals(tableModel.getColumnName(col))) {
					return tableModel.getValueAt(idx, col);
				}
			}

			return null;
		}

		/**
		 * The cursor starts at -1, so the first call moves to row 0. It stops after the last real
		 * row, never reaching the padding rows.
		 */
		@Override
		public boolean next() throws JRException {
			idx++;
			return idx < data.size();
		}

		Integer idx = -1;
	}
	
	/**
	 * Loops for the life of the process. Every 30 seconds it reads the selected PID on the event
	 * thread, then reloads while keeping that selection. An interrupt is logged and the loop
	 * continues.
	 */
	private class ThreadForRelfash extends Thread{

		private Integer bID;

		@Override
		public void run() {
			for(;;){
				sleepSelf();
				reflashTbl();
			}
		}

		private void sleepSelf() {
			try {
				Thread.sleep(30 * 1000);
			} catch (InterruptedException e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
		}

		/**
		 * invokeAndWait finishes the read before bID is used. A selection on a padding row, or no
		 * selection at all, leaves bID null, so row 0 gets selected.
		 */
		private void reflashTbl() {
			try{
				SwingUtilities.invokeAndWait(new Runnable() {
					
					@Override
					public void run() {
						int idx = table.getSelectedRow();
						if(idx == -1){
							bID = null;
							return;
						}
						
						if(idx >= data.size()){
							bID = null;
							return;
						}
						bID = (Integer)data.get(idx)[0];
					}
				});
			}
			catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
			
			reflashTablePanelNotShow(bID);
		}
		
	}
	
	
	@SuppressWarnings("serial")
	private class BookStatusAction extends AbstractAction {
		private BookStatus bookStatus;

		/**
		 * The label key is built from the enum name, for example "BookDlg.CANCELED".
		 */
		public BookStatusAction(BookStatus bookStatus) {
			super(getStr(String.format("BookDlg.%s", bookStatus)));
			this.bookStatus = bookStatus;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			setBookStatus(bookStatus);
			reflash();
		}
	}
	
	/**
	 * Each name also forms the label key read in reflashNorthPanel.
	 */
	protected enum DayType {
		YESTERDAY, TODAY, TOMORROW, LAST_7_DAY, WITHIN_A_MONTH, USE_DEFINED
	};

	protected enum BookStatus {
		ALL, NORMAL, CANCELED, PRINTED
	};

	protected enum BookType {
		ALL, JIU_XI, SAN_DIAN
	};

	/**
	 * Both dates start as the current time; getBeginTimeAndEndTime widens them to whole days. A
	 * null canDuanName means no meal period filter.
	 */
	private DayType dayType = DayType.TODAY;
	private Date beginDate = new Date();
	private Date endDate = new Date();
	private String canDuanName;
	private BookStatus bookStatus = BookStatus.NORMAL;
	private JPanel panelInfo;
	
	private TableModel tableModel;
	private CommonTable table;
	private List<String> colNames = new Vector<String>();
	/**
	 * Replaced as a whole in the worker's done() on the event thread. Each row holds the nine
	 * query columns described in reflashTablePanelNotShow.
	 */
	private List<Object[]> data = new Vector<Object[]>();
	
	private JTextField tfYdsj;
	private JTextField tfGjz;
	private PanelCanBeTurnedForBtn southPane;
	private JImagePane panelForSubPanel;
	private Boolean quit = true;
	
	public static final String comBtnBg = getImgPath(
			"button_backgroup/", "2r.png");
	public static final String funcBtnBg = getImgPath(
			"button_backgroup/", "3r.png");
	/**
	 * refStationBtn uses kongtaiBtnBg for the unselected status buttons and zaiyongBtnBg for the
	 * selected one.
	 */
	private static final String kongtaiBtnBg = String.format("%s/%s",
			"button_backgroup/", "2r.png");
	private static final String zaiyongBtnBg = String.format("%s/%s",
			"button_backgroup/", "1r.png");
}
