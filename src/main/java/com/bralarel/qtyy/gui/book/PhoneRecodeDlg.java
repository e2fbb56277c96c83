/*
 * Implements a screen-sized, undecorated modal dialog that lists incoming-call records from
 * Bi_PhoneRecode. For the selected caller it shows the matching Crm_member or Crm_Client details,
 * plus that caller's bookings or past bills with a rendered bill report. A call arrives through
 * handlePhone, which looks up the caller's name and then either reloads the list (when the dialog
 * is active) or queues one yes/no prompt that opens the dialog. Selecting a call row sets
 * currPhone and currSelPhoneRecordPID, and CustomerInfoPane.refresh chains
 * refreshCustomerBaseInfo, then refreshBillInfo, then the bill table's selection listener and
 * reflashReportPanel. Database reads run in SwingWorkers whose done methods swap in the new row
 * lists on the event thread. Edits to the customer form enable Save/Cancel and lock the call table
 * until unsaveInterceptor or one of those buttons resolves them.
 */
package com.bralarel.qtyy.gui.book;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.beans.Sex;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.beans.XiaoFeiDanZT;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.phoneBox.Prn_PhoneBoxEx;
import com.bralarel.framework.print.jobHandlers.DriverHandler;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.ComponentWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TimestampPitcher;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.orderMang.PhonePanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.main.Main;
import com.bralarel.qtyy.util.ParaForInputDate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Receives caller data as a Prn_PhoneBoxEx.PhoneListner. The outer class owns the call list
 * (phoneData), the time and phone filters, and the selected-call state. The inner CustomerInfoPane
 * owns the customer form, the bill tables and the report panel.
 */
public class PhoneRecodeDlg extends PopDlgBase implements Prn_PhoneBoxEx.PhoneListner{
	/**
	 * Name returned by saveComePhoneRecorde for the latest call; getShowingTips treats null as an
	 * unknown caller, and getMemberName exposes the value to other code.
	 */
	private String memberName;
	int i = 0;
	/**
	 * Expects phoneInfo to hold at least two entries, index 0 being the line and index 1 the
	 * number. While the dialog is active, only the call list is reloaded with the current filters.
	 * Otherwise the prompt text is updated, and a prompt is queued unless one is already pending
	 * or showing.
	 */
	@Override
	public void handlePhone(String[] phoneInfo) {
		final String phone = phoneInfo[1];
		// The lookup runs before the active check, so memberName is replaced on every call, even
		// when the dialog is already open and no prompt follows.
		memberName = saveComePhoneRecorde(phoneInfo[0], phoneInfo[1]);
		//如果电话记录界面处于激活状态
		if (isActive())
		{
			// Marks the reload's own reselection, so TableRowSelectionListener skips its next
			// event once and does not reload the customer pane or interrupt an edit.
			isPhoneChangRow = true;
			String[] time = getBeginEndTime(timeField.getText());
			reflashPhoneTablePane(phoneField.getText(), time[0], time[1]);
			return;
		}
		// The same JLabel instance is handed to the confirmation dialog, so a call that arrives
		// while a prompt is up changes the text of that prompt rather than opening a second one.
		messageJLabel.setText(getShowingTips(memberName, phone) + "    ");
		//当前已经显示提示框了，不需要重复调用提示框
		if (isShowingTips)
		{
			return;
		}
		// Set before invokeLater, not inside the Runnable, so a second call arriving before the
		// prompt is on screen already finds the guard raised.
		isShowingTips = true;
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				// memberName is read when the Runnable runs, so the prompt passes whatever name
				// the most recent call stored by then.
				ShowComPhoneTips(memberName, phone, messageJLabel);
			}
			
		});
	}
	
	/**
	 * True from the moment a prompt is queued until ShowComPhoneTips returns; outside code can
	 * also read or reset it through isShowingTips and setShowingTips.
	 */
	private boolean isShowingTips = false;
	/**
	 * One label reused for every incoming-call prompt; getShowingTips output plus trailing spaces
	 * becomes its text.
	 */
	private JLabel messageJLabel = new JLabel();
	/**
	 * Created by createCenterPanel during initComponents; InfoSerachAction recreates it only if it
	 * is still null.
	 */
	public CustomerInfoPane customerInfoPane;
	/**
	 * One-shot flag raised by handlePhone and cleared by the first TableRowSelectionListener event
	 * that sees it.
	 */
	private boolean isPhoneChangRow;
	
	
	
	/**
	 * Shows a yes/no prompt owned by the main frame. On yes, both filters and the remembered
	 * record are cleared, so the list reloads unfiltered and row 0 (the newest call) gets
	 * selected, and then this modal dialog is shown. Because setVisible on a modal dialog blocks,
	 * the guard below is cleared only after the user closes the dialog again.
	 */
	private void ShowComPhoneTips(String name, String phone, 
			JLabel messageJLabel)
	{
		int ret = showConfirmDialog(Main.getFrame(), JOptionPane.YES_NO_OPTION, 
				messageJLabel);
		if (ret == JOptionPane.YES_OPTION)
		{
			timeField.setText(null);
			phoneField.setText(null);
			currSelPhoneRecordPID = null;
			reflashPhoneTablePane(null, null, null);
			setVisible(true);
		}
		/*
		 * 设置来电提示框关闭状态
		 */
		isShowingTips = false;
	}
	
	/**
	 * Builds the prompt from the BookDlg.comePhoneTips message with the arguments phone, colour
	 * and name, in that order. A null name becomes red with the PhoneRecodeDlg.MoshengRen text in
	 * its place; a known name stays white.
	 */
	private String getShowingTips(String name, String phone)
	{
		String color = "white";
		if (name == null)
		{
			color = "red";
			name = getStr("PhoneRecodeDlg.MoshengRen");
		}
		Object[] objes = new Object[]{phone, color, name};
		String mess = getMessageSource().getMessage("BookDlg.comePhoneTips", objes);
		getMessageSource().getMessage("BookDlg.title", new Object[]{phone});
		return mess;
	}
	
	/**
	 * 根据来电号码查询会员或非会员顾客的姓名
	 *    
	 * @param line
	 * @param phone
	 * @return String:人名
	 */
	private String saveComePhoneRecorde(String line, String phone)
	{
		// Matches the number exactly against Crm_member.Phone1 or Phone2 and against
		// Crm_Client.Phone. With UNION ALL, a number present in both tables, or on several rows,
		// yields several names, and which one comes back is up to executeSqlRetObj.
		String sql = "";
		sql += "SELECT [Name] FROM Crm_member\n";
		sql += String.format("WHERE Phone1 = '%s' OR Phone2 = '%s' \n", escapeSql(phone), escapeSql(phone));
		sql += "UNION ALL\n";
		sql += "SELECT [Name] FROM Crm_Client\n";
		sql += String.format("WHERE  Phone = '%s'\n", escapeSql(phone));
		return (String) spring.executeSqlRetObj(sql);
	}
	
	// 转义SQL字符串中的单引号
	private static String escapeSql(String value)
	{
		// Doubles every single quote, so it''s stays one literal inside the '...' that the
		// callers' String.format templates put around it. Null passes through unchanged, and %s
		// then prints it as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	public PhoneRecodeDlg()
	{
		super();
	}
	public PhoneRecodeDlg(Window owner)
	{
		super(owner);
	}

	@Override
	public void initComponents()
	{
		// One-column grid: the header sits in row 0, the call list and customer area span rows 1
		// to 8, and the button bar sits in row 9. createCenterPanel runs before createSouthPanel,
		// so customerInfoPane exists before timeField and phoneField are built.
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
		setUndecorated(true);
		setModal(true);
		setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		setResizable(false);
		pack();
	}
	
	/**
	 * Reopening entry point: puts the customer pane back into the outer switch container and
	 * reloads the call list without filters. The kept currSelPhoneRecordPID decides which row is
	 * reselected, falling back to row 0.
	 */
	public void reflash()
	{
		switchPane(customerInfoPane);
		reflashPhoneTablePane(null, null, null);
	}

	/**
	 * Loads at most five call records, newest first and then by phone. The optional filters are a
	 * phone prefix and a time window at minute resolution; any argument for which isNull holds
	 * drops its filter. Times come from getBeginEndTime as YY-MM-DD hh:mm and get 20 prepended, so
	 * the SQL sees 20YY-MM-DD hh:mm.
	 */
	public void reflashPhoneTablePane(final String phone, final String beginTime, final String endTime)
	{
		new SwingWorker<Void, Void>(){
			// Filled on the worker thread and published to phoneData only in done, after get() has
			// succeeded.
			private List<Object[]> dataTmp = new Vector<Object[]>();
			@Override
			protected Void doInBackground() throws Exception
			{
				
				String sql = "\n";
				sql += "SELECT TOP 5 Line, Phone, LingTimeNew, [Name], PID\n";
				sql += "FROM Bi_PhoneRecode\n";
				// PID IS NOT NULL is the fixed first condition, so each optional filter below can
				// simply be appended with AND.
				sql += "WHERE PID IS NOT NULL\n";
				if (!isNull(phone))
				{
					// In String.format, %% yields a literal percent sign, so a phone of 138
					// becomes LIKE '138%', a prefix match.
					sql += String.format("AND Phone LIKE '%s%%'\n", escapeSql(phone));
				}
				if (!isNull(beginTime))
				{
					// A DATEDIFF in minutes from the start time to LingTimeNew that is 0 or more
					// keeps calls at or after the start minute.
					sql += String.format("AND DATEDIFF(Minute, '20%s', LingTimeNew) >= 0\n", beginTime);
				}
				if (!isNull(endTime))
				{
					// The same difference at 0 or less keeps calls at or before the end minute;
					// with both bounds set the window is inclusive at both ends.
					sql += String.format("AND DATEDIFF(Minute, '20%s', LingTimeNew) <= 0\n", endTime);
				}
			
				sql += "ORDER BY LingTimeNew DESC, Phone\n";
				dataTmp = executeSqlRetList(sql);
				return null;
			}
			
			@Override
			protected void done()
			{
				// get() rethrows any failure from doInBackground wrapped in an exception whose
				// cause is shown. The previous phoneData then stays in place.
				try
				{
					get();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					PhoneRecodeDlg.this.showMessageDialog(String.valueOf(e.getCause()));
					return;
				}
				// The list is replaced whole on the event thread, so the table model never reads a
				// partly loaded list.
				phoneData = dataTmp;
				phoneTableModel.fireTableDataChanged();
				// Reselects the row holding the remembered PID, or row 0 if the PID is null or not
				// among the five rows. The selection event drives TableRowSelectionListener, which
				// reloads the customer pane unless isPhoneChangRow consumes it.
				scrollToSelRow(getRowIndexByPID(currSelPhoneRecordPID));
				// 没有来电记录时清空当前选中的号码并刷新顾客信息
				if (phoneData.isEmpty())
				{
					// With no rows there is no selection event to reload the form, so the pane is
					// refreshed directly with currPhone null, which clears the previous caller's
					// data.
					currName = null;
					currPhone = null;
					currSelPhoneRecordPID = null;
					customerInfoPane.refresh();
				}
			}
		}.execute();
	}

	/**
	 * Swaps the content of the outer paneSwitchContainer (customer pane, time picker or phone
	 * keypad). This is a different container from the one CustomerInfoPane.switchPane fills.
	 * updateUI forces the swapped container to lay out and repaint.
	 */
	public void switchPane(JPanel pane)
	{
		paneSwitchContainer.removeAll();
		paneSwitchContainer.setLayout(new BorderLayout());
		paneSwitchContainer.add(pane, BorderLayout.CENTER);
		paneSwitchContainer.updateUI();
	}

	/**
	 * Two headers split 7 and 13 of 20 columns, the same split createCenterPanel uses for the call
	 * list and the customer area, so each title sits over its area.
	 */
	private JPanel createNorthPanel()
	{
		JLabel l1 = new JLabel(getStr("PhoneRecodeDlg.laiDianJiLu"));
		JLabel l2 = new JLabel(getStr("PhoneRecodeDlg.keHuXinxi"));
		List<JLabel> labs = new Vector<JLabel>();
		labs.add(l1);labs.add(l2);
		for (JLabel l : labs)
		{
			l.setHorizontalAlignment(JLabel.CENTER);
			l.setForeground(Color.white);
			l.setFont(getFontInTextBox());
		}
		
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 20, new Insets(0, 0, 0, 0));
		gx.addComponent(l1, 0, 0, 7, 1);
		gx.addComponent(l2, 7, 0, 13, 1);
		
		TransparentPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		
		return panel;
	}

	/**
	 * Creates timeField and phoneField, which the search, clear, save and booking actions read
	 * later. Column 8 of the ten is left empty, which pushes the exit button to the far right.
	 */
	private JPanel createSouthPanel()
	{
		ButtonWrapper timeBtn = new ButtonWrapper(new TimeAction(), 
				BookDlg.funcBtnBg);
		timeBtn.setFont(getFontInStatusBar());
		
		timeField = new JLabel();
		timeField.setHorizontalAlignment(JLabel.CENTER);
		
		
		ButtonWrapper phoneBtn = new ButtonWrapper(new PhoneAction(), 
				BookDlg.funcBtnBg);
		
		// Not editable by typing; PhoneAction attaches this field to a PhonePanel keypad.
		phoneField = createInputField(false);
		
		ButtonWrapper infoSerachBtn = new ButtonWrapper(new InfoSerachAction(), 
				BookDlg.funcBtnBg);
		
		ButtonWrapper clearBtn = new ButtonWrapper(new ClearAction(), 
				BookDlg.funcBtnBg);
		
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 10, new Insets(0, 0, 0, 5));
		gx.addComponent(timeBtn, 0, 0, 1, 1);
		gx.addComponent(new ComponentWrapper(timeField, AuthorizeDlg.inputFieldBg), 1, 0, 2, 1);
		gx.addComponent(phoneBtn, 3, 0, 1, 1);
		gx.addComponent(new ComponentWrapper(phoneField, AuthorizeDlg.inputFieldBg), 4, 0, 2, 1);
		gx.addComponent(infoSerachBtn, 6, 0, 1, 1);
		gx.addComponent(clearBtn, 7, 0, 1, 1);
		gx.addComponent(new ButtonWrapper(new ActionTuiChu(), 
				DspTaiDlg.kongtaiBtnBg), 9, 0, 1, 1);
		
		TransparentPanel pane = new TransparentPanel();
		gx.doLayout(pane);
		setComponentsFont(pane, getFontInBtn());
		
		return pane;
	}

	/**
	 * customerInfoPane must be created here, before the layout. Its constructor clicks the booking
	 * button, which already starts a bill query. The call list takes 7 of 20 columns and the outer
	 * paneSwitchContainer takes 13; that container stays empty until reflash or a row selection
	 * fills it.
	 */
	private JPanel createCenterPanel()
	{
		customerInfoPane = new CustomerInfoPane();
		GridBagLayoutEx gx = new GridBagLayoutEx(8, 20, new Insets(0, 0, 0, 0));
		gx.addComponent(createComePhonePanel(), 0, 0, 7, 8);
		gx.addComponent(paneSwitchContainer, 7, 0, 13, 8);
		
		JPanel pane = new JPanel();
		pane.setBackground(new Color(171, 216, 255));
		gx.doLayout(pane);
		
		return PanelWraper.getBordPanel(pane, 
				BORDER_TOP, null, BORDER_BUTTOM, null);
	}

	/**
	 * The call table fills the top 7 of 8 rows; the bottom row holds up, down and new-booking
	 * buttons, one per column.
	 */
	private JPanel createComePhonePanel()
	{
		GridBagLayoutEx gx = new GridBagLayoutEx(8, 3, new Insets(0, 0, 0, 0));
		gx.addComponent(createPhoneInfoPane(), 0, 0, 3, 7);
		
		ButtonWrapper upRowBtn = new ButtonWrapper(new PrePage(), "navigation/up.png");
		ButtonWrapper downRowBtn = new ButtonWrapper(new NextPage(), "navigation/down.png");
		ButtonWrapper bookBtn = new ButtonWrapper(new BookAction(), BookDlg.funcBtnBg);
		bookBtn.setFont(getFontInBtn());
		gx.addComponent(upRowBtn, 0, 7, 1, 1);
		gx.addComponent(downRowBtn, 1, 7, 1, 1);
		gx.addComponent(bookBtn, 2, 7, 1, 1);
		
		TransparentPanel pane = new TransparentPanel();
		gx.doLayout(pane);
		
		return PanelWraper.getBordPanel(pane, 
				null, null, null, BORDER_RIGHT);
	}
	
	/**
	 * Shared by the header of both bill tables.
	 */
	private Font font11 = new Font(CommonFunc.getComFontName(), Font.BOLD, 11);
	
	/**
	 * Single selection means getSelectedRow is the only selected row, which every navigation and
	 * booking action relies on. Column 0 is narrowed to 30 pixels. The selection listener is what
	 * turns a row change into a customer reload.
	 */
	private JPanel createPhoneInfoPane()
	{
		Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 13);
		final int rowHight = 30;
		phoneTableModel = new PhoneTableModel();
		phoneTable = new CommonTable(phoneTableModel);
		
		phoneTable.getTableHeader().setPreferredSize(new Dimension(1, rowHight));
		phoneTable.getTableHeader().setFont(font);
		
		phoneTable.setRowHeight(rowHight);
		phoneTable.setFont(new Font(CommonFunc.getComFontName(), Font.BOLD, 12));
		phoneTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		phoneTable.setOpaque(false);
		
		phoneTable.setColWidth(0, 30);
		phoneTable.getSelectionModel().addListSelectionListener(
				new TableRowSelectionListener());
		
		JPanel pane = new TransparentPanel(new BorderLayout());
		pane.add(new JScrollPane(phoneTable, 
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
		return pane;
	}
	
	
	
	private JPanel createInfoSerachPane()
	{
		ButtonWrapper timeBtn = new ButtonWrapper(new TimeAction(), BookDlg.funcBtnBg);
		timeBtn.setFont(getFontInStatusBar());
		
		timeField = new JLabel();
		timeField.setFont(getFontInStatusBar());
		timeField.setBackground(Color.white);
		timeField.setHorizontalAlignment(JLabel.CENTER);
		
		ButtonWrapper phoneBtn = new ButtonWrapper(new PhoneAction(), BookDlg.funcBtnBg);
		phoneBtn.setFont(getFontInStatusBar());
		phoneField = createInputField(false);
		
		ButtonWrapper infoSerachBtn = new ButtonWrapper(new InfoSerachAction(), BookDlg.funcBtnBg);
		infoSerachBtn.setFont(getFontInBtn());
		
		ButtonWrapper bookBtn = new ButtonWrapper(new BookAction(), BookDlg.funcBtnBg);
		bookBtn.setFont(getFontInBtn());
		
		GridBagLayoutEx gx = new GridBagLayoutEx(8, 1, new Insets(0, 0, 0, 0));
		gx.addComponent(timeBtn, 0, 0, 1, 1);
		gx.addComponent(new ComponentWrapper(timeField, AuthorizeDlg.inputFieldBg), 0, 1, 1, 1);
		gx.addComponent(phoneBtn, 0, 2, 1, 1);
		gx.addComponent(new ComponentWrapper(phoneField, AuthorizeDlg.inputFieldBg), 0, 3, 1, 1);
		gx.addComponent(infoSerachBtn, 0, 4, 1, 1);
		gx.addComponent(bookBtn, 0, 7, 1, 1);
		
		TransparentPanel pane = new TransparentPanel();
		gx.doLayout(pane);
		
		return pane;
	}

	private JTextField createInputField(boolean editable)
	{
		JTextField field = new JTextField();
		setFieldProperty(field, editable);
		return field;
	}
	
	private int locationToRow(String phone, String beginTime, String endTime)
	{
		int selRow = getSelectedRowIndex(phone, beginTime, endTime);
		scrollToSelRow(selRow);
		return selRow;
	}
	
	/**
	 * Linear search over column 4 (PID) of the loaded rows. It returns 0 both for a null pid and
	 * for a PID that is no longer among the rows, so a vanished record falls back to the newest
	 * call. Integer.equals matches only if the query returns PID as an Integer.
	 */
	private int getRowIndexByPID(Integer pid)
	{
		if (pid == null)
		{
			return 0;
		}
		for (int rowIndex = 0; rowIndex < phoneData.size(); rowIndex++)
		{
			Object[] row = phoneData.get(rowIndex);
			if (pid.equals(row[4]))
			{
				return rowIndex;
			}
		}
		return 0;
	}
	
	/**
	 * Selects the row first, so the selection listener fires, and then scrolls its cell rectangle,
	 * spacing included, into view.
	 */
	private void scrollToSelRow(int selRow)
	{
		phoneTable.getSelectionModel().setSelectionInterval(selRow, selRow);
		Rectangle rect = phoneTable.getCellRect(selRow, 0, true);
		phoneTable.scrollRectToVisible(rect);
	}

	private int getSelectedRowIndex(String phone, String beginTime, String endTime)
	{
		int selRow = 0;
		if (isNull(phone) && isNull(beginTime) && isNull(endTime))
		{
			return selRow;
		}
		for (int i = 0; i < phoneData.size(); i++)
		{
			Object[] v = phoneData.get(i);
			String comTime = sdf.format(v[2]);
			if (isNull(phone) && beginTime.compareTo(comTime) <= 0 && endTime.compareTo(comTime) >= 0)
			{
				selRow = i;
				return selRow;
			}
			else if ((isNull(beginTime) || isNull(endTime)) && phone.equals(v[1]))
			{
				selRow = i;
				return selRow;
			}
			else if (phone.equals(v[1]) && beginTime.compareTo(comTime) <= 0 && endTime.compareTo(comTime) >= 0)
			{
				selRow = i;
				return selRow;
			}
		}
		return selRow;
	}

	/**
	 * Fields that are not editable get a light grey background so read-only values stand apart
	 * from editable ones.
	 */
	private void setFieldProperty(JTextField field, boolean editable)
	{
		field.setEditable(editable);
		field.setFont(getFontInStatusBar());
		if (!editable)
		{
			field.setBackground(new Color(246, 246, 246));
		}
		field.setHorizontalAlignment(JTextField.CENTER);
	}
	
	/**
	 * Uses the Save button's enabled state as the "unsaved edits" flag. Yes clicks Save and no
	 * clicks Cancel; doClick runs that action before this method returns, though the reloads it
	 * starts finish later. Save can also stop on a validation message, leaving the buttons
	 * enabled. Callers invoke this before changing row, pane or filter.
	 */
	private void unsaveInterceptor()
	{
		ButtonWrapper saveBtn = customerInfoPane.getSaveBtn();
		ButtonWrapper cancelBtn = customerInfoPane.getCancelBtn();
		if (!saveBtn.isEnabled())
		{
			return;
		}
		int result = showConfirmDialog(PhoneRecodeDlg.this, 
				getStr("PhoneRecodeDlg.saveTips"), 
				getStr("PhoneRecodeDlg.saveTitle"), 
				JOptionPane.YES_NO_OPTION);
		if (result == JOptionPane.YES_OPTION)
		{
			saveBtn.doClick();
		}
		else
		{
			cancelBtn.doClick();
		}
	}
	
	/**
	 * Customer form, booking/consumption switch, bill tables and report panel. Its own
	 * paneSwitchContainer, separate from the outer one, hosts either the booking table or the
	 * consumption table.
	 */
	private class CustomerInfoPane extends TransparentPanel
	{
		/**
		 * The form fields must exist before bookInfoBtn.doClick, because that click starts
		 * refreshBillInfo, whose worker reads memberIdField. The click also builds the booking
		 * table, so the pane opens in booking mode.
		 */
		public CustomerInfoPane()
		{
			memberBasInfoPane = createBasInfoPane();
			
			GridBagLayoutEx gx = new GridBagLayoutEx(10, 1, new Insets(0, 0, 0, 0));
			gx.addComponent(memberBasInfoPane, 0, 0, 1, 2);
			gx.addComponent(createOperationBtnPane(), 0, 2, 1, 1);
			gx.addComponent(createOtherInfoPane(), 0, 3, 1, 7);
			gx.doLayout(this);
			bookInfoBtn.doClick();
		}
		
		/**
		 * Uses currPhone, which the call-table selection sets; the number typed into the form is
		 * not used here.
		 */
		public void refresh()
		{
			refreshCustomerBaseInfo(currPhone);
		}
		
		/**
		 * Four rows by nine columns of labels and fields. The birthday field is the text component
		 * of a ParaForInputDate, so dates pass through that date editor.
		 */
		private JPanel createBasInfoPane()
		{
			JLabel memberIdLbl = new JLabel(getStr("PhoneRecodeDlg.memberId"));
			memberIdField = createInputField(false);
			
			JLabel memberNameLbl = new JLabel(getStr("PhoneRecodeDlg.memberName"));
			memberNameField = createInputField(true);
			
			JLabel memberCardIdLbl = new JLabel(getStr("PhoneRecodeDlg.memberCardId"));
			memberCardIdField = createInputField(false);
			
			JLabel memberTypeLbl = new JLabel(getStr("PhoneRecodeDlg.memberType"));
			memberTypeField = createInputField(false);
			
			JLabel memberSexLbl = new JLabel(getStr("PhoneRecodeDlg.memberSex"));
			memberSexField = 
					new JComboBox<String>(new String[] {getStr("Male"), getStr("Female")});
			// Only SELECTED events count, so each sex change enables Save/Cancel once.
			// setSelectedIndex in setFieldValue also fires this, and refreshCustomerBaseInfo
			// disables the buttons again afterwards.
			memberSexField.addItemListener(new ItemListener(){
				public void itemStateChanged(ItemEvent e)
				{
					if (e.getStateChange() == ItemEvent.DESELECTED)
					{
						return;
					}
					setSaveCancelBtnStatus(true);
				}
			});
			JLabel memberPhoneLbl = new JLabel(getStr("PhoneRecodeDlg.memberPhone"));
			memberPhoneField = createInputField(false);
			
			JLabel birthdayLbl = new JLabel(getStr("PhoneRecodeDlg.Birthday"));
			birthdayDate = getDate(getStr("PhoneRecodeDlg.Birthday"));
			birthdayField = (JTextField) birthdayDate.getComponent();
			setFieldProperty(birthdayField, true);
			
			JLabel loveLbl = new JLabel(getStr("PhoneRecodeDlg.love"));
			loveField = createInputField(true);
			
			JLabel tabooLbl = new JLabel(getStr("PhoneRecodeDlg.taboo"));
			tabooField = createInputField(true);
			
			JLabel commentLbl = new JLabel(getStr("PhoneRecodeDlg.comment"));
			commentField = createInputField(true);
			
			GridBagLayoutEx gx = new GridBagLayoutEx(4, 9, new Insets(0, 0, 0, 0));
			gx.addComponent(memberIdLbl, 0, 0, 1, 1);
			gx.addComponent(memberIdField, 1, 0, 2, 1);
			gx.addComponent(memberNameLbl, 3, 0, 1, 1);
			gx.addComponent(memberNameField, 4, 0, 2, 1);
			gx.addComponent(memberCardIdLbl, 6, 0, 1, 1);
			gx.addComponent(memberCardIdField, 7, 0, 2, 1);
			
			gx.addComponent(memberTypeLbl, 0, 1, 1, 1);
			gx.addComponent(memberTypeField, 1, 1, 2, 1);
			gx.addComponent(birthdayLbl, 3, 1, 1, 1);
			gx.addComponent(birthdayField, 4, 1, 2, 1);
			gx.addComponent(memberPhoneLbl, 6, 1, 1, 1);
			gx.addComponent(memberPhoneField, 7, 1, 2, 1);
			
			gx.addComponent(memberSexLbl, 0, 2, 1, 1);
			gx.addComponent(memberSexField, 1, 2, 2, 1);
			gx.addComponent(loveLbl, 3, 2, 1, 1);
			gx.addComponent(loveField, 4, 2, 2, 1);
			gx.addComponent(tabooLbl, 6, 2, 1, 1);
			gx.addComponent(tabooField, 7, 2, 2, 1);
			
			gx.addComponent(commentLbl, 0, 3, 1, 1);
			gx.addComponent(commentField, 1, 3, 9, 1);
			TransparentPanel panel = new TransparentPanel();
			gx.doLayout(panel);
			Font font = new Font(CommonFunc.getComFontName(), Font.PLAIN, 13);
			DocumentListener listener = new memberInofChangListener();
			// Walks only the panel's direct children; every JTextField here, birthdayField
			// included, gets the same listener. Text set by code therefore enables Save/Cancel as
			// well, which is why refreshCustomerBaseInfo resets the buttons after filling the
			// form.
			for (Component c : panel.getComponents())
			{
				if (c instanceof JLabel)
				{
					((JLabel) c).setHorizontalAlignment(JLabel.RIGHT);
				}
				if (c instanceof JTextField)
				{
					((JTextField) c).setHorizontalAlignment(JTextField.CENTER);
					((JTextField) c).getDocument().addDocumentListener(listener);
				}
				c.setFont(font);
				c.setForeground(Color.BLACK);
			}
			// Must follow the loop, which centers every text field, so that these three free-text
			// fields end up left-aligned.
			loveField.setHorizontalAlignment(JTextField.LEFT);
			tabooField.setHorizontalAlignment(JTextField.LEFT);
			commentField.setHorizontalAlignment(JTextField.LEFT);
			return panel;
		}
		
		/**
		 * Save and Cancel start disabled and are switched only through setSaveCancelBtnStatus.
		 * Grid columns 2 and 3 are left empty as spacing.
		 */
		private JPanel createOperationBtnPane()
		{
			bookInfoBtn = new ButtonWrapper(new BookInfoAction(), kongtaiBtnBg);
			bookInfoBtn.setFont(getFontInStatusBar());
			
			consumptionRecordBtn = new ButtonWrapper(new ConsumptionAction(), kongtaiBtnBg);
			consumptionRecordBtn.setFont(getFontInStatusBar());
			
			saveBtn = new ButtonWrapper(new SaveAction(), BookDlg.comBtnBg);
			saveBtn.setFont(getFontInStatusBar());
			saveBtn.setEnabled(false);
			
			cancelBtn = new ButtonWrapper(new CancelAction(), BookDlg.comBtnBg);
			cancelBtn.setFont(getFontInStatusBar());
			cancelBtn.setEnabled(false);
			
			GridBagLayoutEx gx = new GridBagLayoutEx(1, 6, new Insets(0, 0, 0, 0));
			gx.addComponent(bookInfoBtn, 0, 0, 1, 1);
			gx.addComponent(consumptionRecordBtn, 1, 0, 1, 1);
			gx.addComponent(saveBtn, 4, 0, 1, 1);
			gx.addComponent(cancelBtn, 5, 0, 1, 1);
			
			TransparentPanel pane = new TransparentPanel();
			gx.doLayout(pane);
			return pane;
		}
		
		/**
		 * The inner paneSwitchContainer takes the remaining width, and the report panel sits on
		 * the east side.
		 */
		private JPanel createOtherInfoPane()
		{
			TransparentPanel pane = new TransparentPanel(new BorderLayout());
			pane.add(paneSwitchContainer, BorderLayout.CENTER);
			pane.add(createBillDetailReportPane(), BorderLayout.EAST);
			return pane;
		}
		
		/**
		 * Built on the first switch to consumption mode. Column widths are set for columns 0, 1
		 * and 3 only, and selection uses the same BillInfoTableListener as the booking table.
		 */
		private JPanel createConsumptionInfoPane()
		{
			final int rowHight = 30;
			consumptionTableModel = new ConsumptionTableModel();
			consumptionTable = new CommonTable(consumptionTableModel);
			
			consumptionTable.getTableHeader().setPreferredSize(new Dimension(1, rowHight));
			consumptionTable.getTableHeader().setFont(font11);
			
			consumptionTable.setRowHeight(rowHight);
			consumptionTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			consumptionTable.setOpaque(false);
			
			consumptionTable.setColWidth(0, 90);
			consumptionTable.setColWidth(1, 95);
			consumptionTable.setColWidth(3, 40);
			consumptionTable.getSelectionModel().addListSelectionListener(
					new BillInfoTableListener());
			
			JPanel pane = new TransparentPanel(new BorderLayout());
			pane.add(new JScrollPane(consumptionTable, 
					JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
			return pane;
		}
		
		/**
		 * The booking table spans the top 9 of 11 rows, with the modify, cancel and restore
		 * buttons below it. The local cancelBtn here cancels a booking and is a different button
		 * from the form's cancelBtn field.
		 */
		private JPanel createBookInfoPane()
		{
			final int rowHight = 30;
			bookInfoTableModel = new BookInfoTableModel();
			bookInfoTable = new CommonTable(bookInfoTableModel);
			
			bookInfoTable.getTableHeader().setPreferredSize(new Dimension(1, rowHight));
			bookInfoTable.getTableHeader().setFont(font11);
			
			bookInfoTable.setRowHeight(rowHight);
			bookInfoTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			bookInfoTable.setOpaque(false);
			
			bookInfoTable.setColWidth(0, 75);
			bookInfoTable.setColWidth(1, 40);
			bookInfoTable.setColWidth(3, 60);
			bookInfoTable.setColWidth(4, 75);
			bookInfoTable.getSelectionModel().addListSelectionListener(
					new BillInfoTableListener());
			
			
			ButtonWrapper modifyBtn = new ButtonWrapper(new ModifyBookAction(), BookDlg.comBtnBg);
			modifyBtn.setFont(getFontInStatusBar());
			ButtonWrapper cancelBtn = new ButtonWrapper(new CancelBookAction(), BookDlg.comBtnBg);
			cancelBtn.setFont(getFontInStatusBar());
			ButtonWrapper undoBtn = new ButtonWrapper(new UndoBookAction(), BookDlg.comBtnBg);
			undoBtn.setFont(getFontInStatusBar());
			
			GridBagLayoutEx gx = new GridBagLayoutEx(11, 3, new Insets(0, 0, 0, 0));
			gx.addComponent(new JScrollPane(bookInfoTable, 
					JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), 0, 0, 6, 9);
			gx.addComponent(modifyBtn, 0, 9, 1, 2);
			gx.addComponent(cancelBtn, 1, 9, 1, 2);
			gx.addComponent(undoBtn, 2, 9, 1, 2);
			
			JPanel pane = new TransparentPanel(new BorderLayout());
			gx.doLayout(pane);
			return pane;
		}
		
		/**
		 * Width fixed at 330 through fixSize; reflashReportPanel and clearReportPane replace its
		 * content.
		 */
		private JPanel createBillDetailReportPane()
		{
			reportPanel = new JPanel();
			reportPanel.setBackground(Color.white);
			fixSize(reportPanel, new Dimension(330, 0));
			return reportPanel;
		}

		/**
		 * Same steps as the outer switchPane, but aimed at this pane's own container, which holds
		 * the bill tables.
		 */
		private void switchPane(JPanel pane)
		{
			paneSwitchContainer.removeAll();
			paneSwitchContainer.setLayout(new BorderLayout());
			paneSwitchContainer.add(pane, BorderLayout.CENTER);
			paneSwitchContainer.updateUI();
		}
		
		/**
		 * Gives the button of the active mode the kongtaiBtnSelBg image and the other button
		 * kongtaiBtnBg.
		 */
		private void switchBtnBg()
		{
			if (currDspModel == DspModel.Book)
			{
				consumptionRecordBtn.setBackgroundImage(kongtaiBtnBg);
				bookInfoBtn.setBackgroundImage(kongtaiBtnSelBg);
			}
			else
			{
				consumptionRecordBtn.setBackgroundImage(kongtaiBtnSelBg);
				bookInfoBtn.setBackgroundImage(kongtaiBtnBg);
			}
		}
		
		/**
		 * Builds a DATE-typed Attr labelled with lblTxt and wraps it in a ParaForInputDate bound
		 * to the IWD instance and the message source. init runs before createBasInfoPane takes the
		 * component.
		 */
		private ParaForInputDate getDate(String lblTxt)
		{
			Attr attrDate = new Attr();
			attrDate.setDspName(lblTxt);
			attrDate.setType(Attr.AttrType.commomAttr);
			attrDate.setDataType(Attr.DataType.DATE);
			ParaForInputDate date = new ParaForInputDate(attrDate);
			date.setIwd(IWD.getInstance());
			date.setMessageSource(getMessageSource());
			date.init();
			return date;
		}
		
		private void reflashReportPanel(final String xfdId, final PrintBillType billType)
		{
			new SwingWorker<Void, Void>(){
				JPanel jasperPrint;
				@Override
				protected Void doInBackground() throws Exception
				{
					ActionBase ac = getActionManager().getBingTaiAction();
					Map paras = ac.getComPara();
					paras.put("{@BillID}", xfdId);
					Prn_PrintJob job = new Prn_PrintJob();
					job.setType(billType);
					job.setParas(HibernateFactorySupport.ObjectToBlob(paras));
					job.setCreateTime(new Timestamp(System.currentTimeMillis()));
					job.setPrintCount(0);
					
					DriverHandler printHandler = new DriverHandler();
					printHandler.setScale(1.5d);
					printHandler.setSessionFactory(getSessionFactory());
					printHandler.setCurJob(job);
					jasperPrint = printHandler.genPanel();
					jasperPrint.setBackground(Color.white);
					return null;
				}
				@Override
				protected void done()
				{
					// refreshBillInfo empties the list of the inactive mode, so this check
					// effectively asks whether the active table has any rows.
					if (bookInfoData.isEmpty() && consumptionData.isEmpty())
					{
						clearReportPane();
						return;
					}
					reportPanel.removeAll();
					reportPanel.setLayout(new BorderLayout());
					reportPanel.setBackground(Color.WHITE);
					if (jasperPrint != null)
					{
						reportPanel.add(jasperPrint, BorderLayout.CENTER);
					}
					reportPanel.updateUI();
				}
			}.execute();
		}
		
		private ButtonWrapper consumptionRecordBtn;
		private ButtonWrapper bookInfoBtn;
		private JPanel reportPanel;
		private JPanel memberBasInfoPane;
		private ConsumptionTableModel consumptionTableModel;
		private CommonTable consumptionTable;
		private BookInfoTableModel bookInfoTableModel;
		private CommonTable bookInfoTable;
		/**
		 * Inner container for the booking or consumption table, distinct from the outer
		 * paneSwitchContainer of the dialog.
		 */
		private JPanel paneSwitchContainer = new TransparentPanel(new BorderLayout());
		/**
		 * Replaced, not filled, by refreshBillInfo; both table models read these fields on each
		 * call, so the new list takes effect with fireTableDataChanged.
		 */
		private List<Object[]> consumptionData = new ArrayList<Object[]>();
		private List<Object[]> bookInfoData = new ArrayList<Object[]>();
		/**
		 * Set by refreshCustomerBaseInfo's worker. It is read by getConsumptionSql and SaveAction
		 * to choose between Crm_member and Crm_Client statements.
		 */
		private boolean isMember = true;
		private ButtonWrapper saveBtn;
		private ButtonWrapper cancelBtn;
		private ParaForInputDate birthdayDate;
		private JTextField memberIdField;
		private JTextField memberNameField;
		private JTextField memberCardIdField;
		private JTextField memberTypeField;
		private JComboBox memberSexField;
		private JTextField memberPhoneField;
		private JTextField birthdayField;
		private JTextField loveField;
		private JTextField tabooField;
		private JTextField commentField;
		
		private void clearReportPane()
		{
			reportPanel.removeAll();
			reportPanel.setBackground(Color.WHITE);
			reportPanel.updateUI();
		}
		
		/**
		 * Tries the member query first and falls back to Crm_Client only when it returns no rows,
		 * setting isMember to match. done fills the form from the first row, or clears it when
		 * both queries returned nothing. It then resets Save/Cancel and chains refreshBillInfo.
		 */
		private void refreshCustomerBaseInfo(final String phone)
		{
			switchBtnBg();
			new SwingWorker<Void, Void>(){
				private List<Object[]> dataTmp = new Vector<Object[]>();
				@Override
				protected Void doInBackground() throws Exception
				{
					String sql = getMemberInfoSql();
					dataTmp = executeSqlRetList(sql);
					isMember = true;
					if (dataTmp.isEmpty())
					{
						isMember = false;
						sql = getCustomerInfoSql();
						dataTmp = executeSqlRetList(sql);
					}
					return null;
				}
				
				@Override
				protected void done()
				{
					if (dataTmp.isEmpty())
					{
						setFieldValue(null);
					}
					else
					{
						setFieldValue(dataTmp.iterator().next());
					}
					// No record, or a record without a phone, leaves the field blank, so the
					// queried number is put there and the name field focused. SaveAction then sees
					// an empty ID and inserts a new Crm_Client row for this number.
					if (isNull(memberPhoneField.getText()))
					{
						memberPhoneField.setText(phone);
						PhoneRecodeDlg.this.requestFocus(memberNameField);
					}
					currName = memberNameField.getText();
					// Must come after every setText and setSelectedIndex above, whose listeners
					// enabled Save/Cancel while the form was filled.
					setSaveCancelBtnStatus(false);
					refreshBillInfo();
				}
				
				// Relies on the same column order in both SELECTs: id, name, card, type, birthday,
				// phone, gender, love, taboo, comment. The String casts need text columns, which
				// is why the Crm_Client query casts PID to VARCHAR. Only a gender of exactly
				// Female selects index 1; anything else, null included, selects index 0.
				private void setFieldValue(Object[] values)
				{
					memberIdField.setText(values == null ? "" : (String) values[0]);
					memberNameField.setText(values == null ? "" : (String) values[1]);
					memberCardIdField.setText(values == null ? "" : (String) values[2]);
					memberTypeField.setText(values == null ? "" : (String) values[3]);
					birthdayDate.setValue(values == null ? null : values[4]);
					memberPhoneField.setText(values == null ? "" : (String) values[5]);
					if (values == null || !"Female".equals(values[6]))
					{
						memberSexField.setSelectedIndex(0);
					}
					else
					{
						memberSexField.setSelectedIndex(1);
					}
					loveField.setText(values == null ? "" : (String) values[7]);
					tabooField.setText(values == null ? "" : (String) values[8]);
					commentField.setText(values == null ? "" : (String) values[9]);
				}
				
				// The shown phone is Phone1 unless it is null or empty, in which case it is
				// Phone2. The INNER JOIN means a member without a matching Crm_member_type row is
				// not found here, and the lookup falls through to Crm_Client. Through the LEFT
				// JOIN, a member with several cards yields several rows, and only the first is
				// used.
				private String getMemberInfoSql()
				{
					String sql = "";
					sql += "SELECT  member.[ID] AS memberID, \n";
					sql += "		member.[Name] AS memberName, \n";
					sql += "		card_.[ID] AS cardID, \n";
					sql += "		mt.[Name] AS typName, \n";
					sql += "		Birthday, \n";
					sql += "		CASE WHEN ISNULL(member.Phone1, '') = '' \n";
					sql += "		     THEN member.Phone2 \n";
					sql += "		     ELSE member.Phone1  \n";
					sql += "		     END AS phone, \n";
					sql += "		Gender, \n";
					sql += "		member.Love, \n";
					sql += "		member.Taboo, \n";
					sql += "		member.Comment \n";
					sql += "FROM Crm_member member\n";
					sql += "INNER JOIN Crm_member_type mt ON member.MemberType = mt.PID \n";
					sql += "LEFT JOIN Crm_member_card card_ ON card_.Member = member.PID \n";
					sql += String.format("WHERE member.Phone1 = '%s' OR member.Phone2 = '%s' \n", escapeSql(phone), escapeSql(phone));
					return sql;
				}
				
				// Produces the same ten columns as the member query, with an empty card number and
				// a fixed type label.
				private String getCustomerInfoSql()
				{
					String sql = "\n";
					sql += "SELECT CAST(PID AS VARCHAR) id\n";
					sql += "     , Name\n";
					sql += "     , '' AS kahao\n";
					sql += "     , '非会员' AS leixing\n";
					sql += "     , Birthday\n";
					sql += "     , Phone\n";
					sql += "	 , Gender\n";
					sql += "     , Love\n";
					sql += "     , Taboo\n";
					sql += "     , Comment\n";
					sql += "FROM Crm_Client\n";
					sql += String.format("WHERE Phone = '%s'\n", escapeSql(phone));
					return sql;
				}
			}.execute();
		}
		
		/**
		 * Loads the rows of the active mode for the member shown in the form. A blank ID skips the
		 * query, so both tables end up empty for an unknown caller. done empties both lists,
		 * publishes the result to the active one and selects row 0, which makes
		 * BillInfoTableListener load the report.
		 */
		private void refreshBillInfo()
		{
			switchBtnBg();
			new SwingWorker<Void, Void>(){
				private List<Object[]> dataTmp = new Vector<Object[]>();
				@Override
				protected Void doInBackground() throws Exception
				{
					if (isNull(memberIdField.getText()))
					{
						return null;
					}
					String sql = "";
					if (currDspModel == DspModel.Consumption)
					{
						sql = getConsumptionSql();
					}
					else
					{
						sql = getBookSql();
					}
					dataTmp = executeSqlRetList(sql);
					return null;
				}
				
				@Override
				protected void done()
				{
					consumptionData.clear();
					bookInfoData.clear();
					if (currDspModel == DspModel.Consumption)
					{
						consumptionData = dataTmp;
						consumptionTableModel.fireTableDataChanged();
						consumptionTable.getSelectionModel().addSelectionInterval(0, 0);
					}
					else
					{
						bookInfoData = dataTmp;
						bookInfoTableModel.fireTableDataChanged();
						bookInfoTable.getSelectionModel().addSelectionInterval(0, 0);
					}
				}
				
				// Rows are matched through HuiYuanCaHao against the phone in the form, limited to
				// entries whose JieZhangShiJian is not yet past and whose state is DMD or YDYYMD,
				// latest BookTime first. Column order must match BookInfoTableModel: id, RenShu,
				// TaiMing, state (3), BookTime (4), CQ (5).
				private String getBookSql()
				{
					String sql = "\n";
					sql += "SELECT XiaoFeiDanID\n";
					sql += "       ,RenShu\n";
					sql += "       ,TaiMing\n";
					sql += "       ,MaiDanZhuangTai\n";
					sql += "       ,BookTime\n";
					// CQ is 1 when JieZhangShiJian is at or before the current second and 0
					// otherwise; BookInfoTableModel reads it as column 5 to pick the DMD label.
					sql += "       ,CASE WHEN DATEDIFF(SECOND,JieZhangShiJian,GETDATE()) >= 0 THEN 1 ELSE 0 END CQ\n";
					sql += "FROM XiaoFeiDanOrder\n";
					sql += String.format("WHERE HuiYuanCaHao = '%s'\n", escapeSql(memberPhoneField.getText()));
					sql += "      AND DATEDIFF(SECOND,GETDATE(),JieZhangShiJian) >= 0\n";
					sql += "      AND ( MaiDanZhuangTai = 'DMD'\n";
					sql += "      OR MaiDanZhuangTai = 'YDYYMD' )\n";
					sql += "ORDER BY BookTime DESC\n";
					return sql;
				}
				
				// Takes only IsOrder = 0 rows, newest first. A member is matched by MemberID or by
				// the linked order's HuiYuanCaHao, a non-member only by that order phone. The LEFT
				// JOIN keeps bills without a linked order, but those can match only through
				// MemberID.
				private String getConsumptionSql()
				{
					String sql = "\n";
					sql += "SELECT  xfd.XiaoFeiDanID\n";
					sql += "       ,xfd.JieZhangShiJian\n";
					// AllTblName wins when present, and TaiMing is the fallback.
					sql += "       ,ISNULL(xfd.AllTblName, xfd.TaiMing) AS taihao\n";
					sql += "       ,xfd.Renshu\n";
					sql += "       ,xfd.ShiShouJinE\n";

					sql += "FROM XiaoFeiDanEx xfd\n";
					sql += "LEFT JOIN XiaoFeiDanOrder orderBill ON orderBill.XiaoFeiDanID = xfd.OrderBillID\n";
					sql += "WHERE xfd.IsOrder = 0\n";
					if (isMember)
					{
						sql += String.format("     AND (xfd.MemberID = '%s'\n", escapeSql(memberIdField.getText()));
						sql += String.format("     OR orderBill.HuiYuanCaHao = '%s')\n", escapeSql(memberPhoneField.getText()));
					}
					else
					{
						sql += String.format("     AND orderBill.HuiYuanCaHao = '%s'\n", escapeSql(memberPhoneField.getText()));
					}
					sql += "ORDER BY xfd.JieZhangShiJian DESC\n";
					return sql;
				}
			}.execute();
		}
		
		/**
		 * Enabled means edits are pending: the buttons get funcBtnBg and the call table is
		 * disabled, so the row cannot change under unsaved text. Disabled restores comBtnBg and
		 * re-enables the table.
		 */
		private void setSaveCancelBtnStatus(boolean enable)
		{
			saveBtn.setEnabled(enable);
			cancelBtn.setEnabled(enable);
			String bg = BookDlg.funcBtnBg;
			if (!enable)
			{
				bg = BookDlg.comBtnBg;
			}
			saveBtn.setBackgroundImage(bg);
			cancelBtn.setBackgroundImage(bg);
			phoneTable.setEnabled(!enable);
		}
		
		public ButtonWrapper getSaveBtn()
		{
			return saveBtn;
		}
		
		public ButtonWrapper getCancelBtn()
		{
			return cancelBtn;
		}
		
		/**
		 * Five titled columns over consumptionData; only column 1, the time, is reformatted, and
		 * null cells are returned unchanged.
		 */
		private class ConsumptionTableModel extends AbstractTableModel
		{
			private List<String> billColNames;
			
			public ConsumptionTableModel()
			{
				billColNames = new Vector<String>();
				setBillInofTableTitle();
			}
			
			@Override
			public int getColumnCount()
			{
				return billColNames.size();
			}
			
			@Override
			public Class<?> getColumnClass(int columnIndex)
			{
				return String.class;
			}
			
			@Override
			public String getColumnName(int column)
			{
				return billColNames.get(column);
			}
			
			@Override
			public int getRowCount()
			{
				return consumptionData.size();
			}
			
			@Override
			public Object getValueAt(int rowIndex, int columnIndex)
			{
				Object retVal = consumptionData.get(rowIndex)[columnIndex];
				if (retVal == null)
				{
					return retVal;
				}
				switch (columnIndex)
				{
				case 1:
					// Formats as yy-MM-dd HH:mm, a two-digit year with a 24-hour clock.
					retVal = sdf.format(retVal);
					break;
				
				default:
					break;
				}
				return retVal;
			}
			
			private void setBillInofTableTitle()
			{
				billColNames.add(getStr("PhoneRecodeDlg.XiaofeiDanhao"));
				billColNames.add(getStr("PhoneRecodeDlg.XiaofeiShijian"));
				billColNames.add(getStr("PhoneRecodeDlg.Fangtaihao"));
				billColNames.add(getStr("PhoneRecodeDlg.XiaofeiRenshu"));
				billColNames.add(getStr("PhoneRecodeDlg.XiaofeiZonge"));
			}
			
			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm");
		}
		
		/**
		 * Five titled columns over bookInfoData; column 5 (CQ) is never shown but steers the label
		 * of column 3.
		 */
		private class BookInfoTableModel extends AbstractTableModel
		{
			private List<String> billColNames;
			
			public BookInfoTableModel()
			{
				billColNames = new Vector<String>();
				setBillInofTableTitle();
			}
			
			@Override
			public int getColumnCount()
			{
				return billColNames.size();
			}
			
			@Override
			public Class<?> getColumnClass(int columnIndex)
			{
				return String.class;
			}
			
			@Override
			public String getColumnName(int column)
			{
				return billColNames.get(column);
			}
			
			@Override
			public int getRowCount()
			{
				return bookInfoData.size();
			}
			
			@Override
			public Object getValueAt(int rowIndex, int columnIndex)
			{
				Object retVal = bookInfoData.get(rowIndex)[columnIndex];
				if (retVal == null)
				{
					return retVal;
				}
				switch (columnIndex)
				{
				// DMD shows OVTIME when CQ is 1 and NORMAL otherwise; YJZ shows USED and YDYYMD
				// shows CANCELED. Any other state value is shown as stored. CQ must arrive as an
				// Integer for the cast.
				case 3:
					Integer overTime = (Integer) bookInfoData.get(rowIndex)[5];
					if ("DMD".equals(retVal))
					{
						if (overTime == 1)
						{
							return getStr("BookDlg.OVTIME");
						}
						else
						{
							return getStr("BookDlg.NORMAL");
						}
					}
					else if ("YJZ".equals(retVal))
					{
						return getStr("BookDlg.USED");
					}
					else if ("YDYYMD".equals(retVal))
					{
						return getStr("BookDlg.CANCELED");
					}
					break;
					
				// Formats as MM-dd HH:mm, without a year.
				case 4:
					retVal = sdf.format(retVal);
					break;
				default:
					break;
				}
				return retVal;
			}
			
			private void setBillInofTableTitle()
			{
				billColNames.add(getStr("BookDlg.colBh"));
				billColNames.add(getStr("BookDlg.colRs"));
				billColNames.add(getStr("BookDlg.colFt"));
				billColNames.add(getStr("BookDlg.colYdzt"));
				billColNames.add(getStr("BookDlg.colDjsj"));
			}
			
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		}
		
		/**
		 * Starts as Book, matching the constructor's click on bookInfoBtn. The two mode actions
		 * change it before refreshBillInfo reads it.
		 */
		private DspModel currDspModel = DspModel.Book;
		
		/**
		 * Switches to consumption mode, building the table pane on first use, shows it in the
		 * inner container and reloads bills for the member in the form.
		 */
		class ConsumptionAction extends AbstractAction
		{
			ConsumptionAction()
			{
				super(getStr("PhoneRecodeDlg.consumption.record"));
			}

			@Override
			public void actionPerformed(ActionEvent e)
			{
				currDspModel = DspModel.Consumption;
				if (consumptionTable == null)
				{
					cosumptionTablePane = createConsumptionInfoPane();
				}
				switchPane(cosumptionTablePane);
				refreshBillInfo();
			}
			
			JPanel cosumptionTablePane = null;
		}
		
		/**
		 * Switches to booking mode, building the table pane on first use; the CustomerInfoPane
		 * constructor also triggers this through doClick.
		 */
		class BookInfoAction extends AbstractAction
		{
			BookInfoAction()
			{
				super(getStr("PhoneRecodeDlg.book.info"));
			}

			@Override
			public void actionPerformed(ActionEvent e)
			{
				currDspModel = DspModel.Book;
				if (bookTablePane == null)
				{
					bookTablePane = createBookInfoPane();
				}
				switchPane(bookTablePane);
				refreshBillInfo();
			}
			
			JPanel bookTablePane = null;
		}
		
		/**
		 * Requires a phone and a name in the form. A blank ID inserts a new Crm_Client row. An ID
		 * with isMember updates Crm_member by ID; an ID without isMember updates Crm_Client by
		 * phone, since the client query puts the client PID into the ID field. Call records for
		 * the number then take the saved name, and the call list and form are reloaded.
		 */
		class SaveAction extends AbstractAction
		{
			SaveAction()
			{
				super(getStr("PhoneRecodeDlg.save"));
			}

			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (isNull(memberPhoneField.getText()))
				{
					PhoneRecodeDlg.this.showMessageDialog(getStr("PhoneRecodeDlg.emptyPhoneTips"));
					return;
				}
				if (isNull(memberNameField.getText()))
				{
					PhoneRecodeDlg.this.showMessageDialog(getStr("PhoneRecodeDlg.emptyNameTips"));
					return;
				}
				// Cleared before the statements run, so the call table is unlocked even though the
				// reload that would reset the buttons finishes later.
				setSaveCancelBtnStatus(false);
				String sql = "";
				if (isNull(memberIdField.getText()))
				{
					sql = getUnmemberSaveSql();
				}
				else if (isMember)
				{
					sql = getMemberUpdateSql();
				}
				else
				{
					sql = getUnmemberUpdateSql();
				}
				executeUpdateSql(sql);
				executeUpdateSql(getUpdateConnectionSql());
				String[] time = getBeginEndTime(timeField.getText());
				reflashPhoneTablePane(phoneField.getText(), time[0], time[1]);
				// Reloads by the form's number rather than currPhone, so a record just stored
				// under that number is the one found.
				refreshCustomerBaseInfo(memberPhoneField.getText());
			}
			
			/**
			 * 更新来电记录中显示的联系人[Name]
			 */
			private String getUpdateConnectionSql()
			{
				// Every Bi_PhoneRecode row with exactly this number gets the name, so the contact
				// column of the call list shows the saved customer.
				String name = memberNameField.getText();
				if (isNull(name))
				{
					name = getStr("PhoneRecodeDlg.MoshengRen");
				}
				String sql = "\n";
				sql += String.format("UPDATE Bi_PhoneRecode SET [Name] = '%s'\n", escapeSql(name));
				sql += String.format("WHERE  Phone  = '%s'\n", escapeSql(memberPhoneField.getText()));
				return sql;
			}
			
			/**
			 * 更新会员的顾客信息
			 */
			private String getMemberUpdateSql()
			{
				// The values follow the %s placeholders in order. Text is escaped before
				// formatting, because the quotes come from the template. Birthday stays unquoted
				// there because getBirthdayValue already supplies either NULL or a quoted literal.
				Object[] values = new Object[] {
						escapeSql(memberNameField.getText()),
						getBirthdayValue(),
						getSex(),
						escapeSql(loveField.getText()),
						escapeSql(tabooField.getText()),
						escapeSql(commentField.getText()),
						escapeSql(memberIdField.getText())
				};
				String sql = "";
				sql += "UPDATE  Crm_member\n";
				sql += "SET [Name] = '%s', \n";
				sql += "	Birthday = %s, \n";
				sql += "	Gender = '%s', \n";
				sql += "	Love = '%s', \n";
				sql += "	Taboo = '%s', \n";
				sql += "	Comment = '%s'\n";
				sql += "WHERE [ID] = '%s'\n";
				sql = String.format(sql, values);
				return sql;
			}
			
			/**
			 * 更新非会员的顾客信息
			 */
			private String getUnmemberUpdateSql()
			{
				Object[] values = new Object[] {
						escapeSql(memberNameField.getText()),
						getBirthdayValue(),
						getSex(),
						escapeSql(loveField.getText()),
						escapeSql(tabooField.getText()),
						escapeSql(commentField.getText()),
						escapeSql(memberPhoneField.getText())
				};
				String sql = "";
				sql += "UPDATE  Crm_Client\n";
				sql += "SET [Name] = '%s', \n";
				sql += "	Birthday = %s, \n";
				sql += "	Gender = '%s', \n";
				sql += "	Love = '%s', \n";
				sql += "	Taboo = '%s', \n";
				sql += "	Comment = '%s'\n";
				sql += "WHERE Phone = '%s'\n";
				sql = String.format(sql, values);
				return sql;
			}
			
			private String getUnmemberSaveSql()
			{
				// The new ID comes from CommonFunc.nextIdGen for Crm_Client; the VALUES
				// placeholders follow the column list, ID first and Comment last.
				String newID = CommonFunc.nextIdGen("Crm_Client", null);
				Object[] values = new Object[] {
						newID,
						escapeSql(memberNameField.getText()),
						getBirthdayValue(),
						escapeSql(memberPhoneField.getText()),
						getSex(),
						escapeSql(loveField.getText()),
						escapeSql(tabooField.getText()),
						escapeSql(commentField.getText())
				};
				String sql = "";
				sql += "INSERT INTO Crm_Client\n";
				sql += "( [ID]\n";
				sql += "     , Name\n";
				sql += "     , Birthday\n";
				sql += "     , Phone\n";
				sql += "     , Gender\n";
				sql += "     , Love\n";
				sql += "     , Taboo\n";
				sql += "     , Comment )\n";
				sql += String.format("", newID);
				sql += "VALUES('%s', '%s', %s, '%s', '%s', '%s', '%s', '%s')";
				sql = String.format(sql, values);
				return sql;
			}
			/**
			 * An empty field gives the keyword NULL, and any other text gives that text escaped
			 * and wrapped in single quotes.
			 */
			private String getBirthdayValue()
			{
				String birthday = birthdayField.getText();
				return isNull(birthday) ? "NULL" : String.format("'%s'", escapeSql(birthday));
			}
			/**
			 * Converts the displayed combo text back into a Sex value through IWD; that value's
			 * toString is what the statements store in Gender.
			 */
			private String getSex()
			{
				return Sex.convertFromString(
						(String) memberSexField.getSelectedItem(), 
						IWD.getInstance()).toString();
			}
		}
		
		/**
		 * Discards edits by disabling the buttons and reloading the form from the database for
		 * currPhone, the selected call's number, not the number currently in the form.
		 */
		class CancelAction extends AbstractAction
		{
			CancelAction()
			{
				super(getStr("PhoneRecodeDlg.cancel"));
			}

			@Override
			public void actionPerformed(ActionEvent e)
			{
				setSaveCancelBtnStatus(false);
				
				refreshCustomerBaseInfo(currPhone);
				refreshBillInfo();
			}
		}
		
		/**
		 * Runs the unsaved-edit check, then needs a selected booking row and an authorised user
		 * from getTYQXAuthUser. YJZ rows are refused with a message naming the bill. After
		 * confirmation BookBillDlg opens on the bill, and once setVisible returns the call list
		 * reloads. XiaoFeiDanZT.valueOf throws if the stored state text is not one of its
		 * constants.
		 */
		class ModifyBookAction extends AbstractAction
		{
			ModifyBookAction()
			{
				super(getStr("PhoneRecodeDlg.modify"));
			}

			@Override
			public void actionPerformed(ActionEvent e)
			{
				unsaveInterceptor();
				int row = bookInfoTable.getSelectedRow();
				if (row < 0 || row >= bookInfoData.size())
				{
					return;
				}
				XiTongYongHu usr = getTYQXAuthUser("yuDingFangTai", 
						"DspDanDlg.czsq.yuDingFangTaiTips");
				if (usr == null)
				{
					return;
				}
				//结账单号
				String billId = (String) bookInfoData.get(row)[0];
				XiaoFeiDanZT status = 
						XiaoFeiDanZT.valueOf(
								(String) bookInfoData.get(row)[3]);
				if (XiaoFeiDanZT.YJZ == status)
				{
					String tips = getMessageSource().getMessage(
							"BookDlg.usedTips", 
							new Object[] {billId});
					PhoneRecodeDlg.this.showMessageDialog(tips);
					return;
				}
				String tips = getMessageSource().getMessage(
						"BookDlg.modTips", 
						new Object[] {memberNameField.getText()});
				int iRet = PhoneRecodeDlg.this.showConfirmDialog(tips);
				if (JOptionPane.OK_OPTION != iRet)
				{
					return;
				}
				BookBillDlg dlg = getDlgManager().getBookBillDlg();
				dlg.setBillID(billId);
				dlg.reflash(0);
				dlg.setVisible(true);
				
				String[] time = getBeginEndTime(timeField.getText());
				reflashPhoneTablePane(phoneField.getText(), time[0], time[1]);
			}
		}
		
		/**
		 * Needs a selected row and an authorised user, and acts only on DMD rows. After
		 * confirmation the row's state becomes YDYYMD and the bill list reloads.
		 */
		class CancelBookAction extends AbstractAction
		{
			CancelBookAction()
			{
				super(getStr("PhoneRecodeDlg.cancel"));
			}

			@Override
			public void actionPerformed(ActionEvent e)
			{
				int row = bookInfoTable.getSelectedRow();
				if (row < 0 || row >= bookInfoData.size())
				{
					return;
				}
				XiTongYongHu usr = getTYQXAuthUser("yuDingFangTai", 
						"DspDanDlg.czsq.yuDingFangTaiTips");
				if (usr == null)
				{
					return;
				}
				//结账单号
				String billId = (String) bookInfoData.get(row)[0];
				XiaoFeiDanZT status = 
						XiaoFeiDanZT.valueOf(
								(String) bookInfoData.get(row)[3]);
				if (XiaoFeiDanZT.DMD != status)
				{
					return;
				}
				String tips = getMessageSource().getMessage(
						"BookDlg.cancelTips", 
						new Object[] {memberNameField.getText()});
				int iRet = PhoneRecodeDlg.this.showConfirmDialog(tips);
				if (JOptionPane.OK_OPTION != iRet)
				{
					return;
				}
				String sql = "UPDATE XiaoFeiDanOrder\n";
				sql += "SET MaiDanZhuangTai = 'YDYYMD'\n";
				sql += String.format("WHERE XiaoFeiDanID = '%s'\n", escapeSql(billId));
				executeUpdateSql(sql);
				refreshBillInfo();
			}
		}
		
		/**
		 * Reverses CancelBookAction: acts only on YDYYMD rows and sets them back to DMD after
		 * authorisation and confirmation.
		 */
		class UndoBookAction extends AbstractAction
		{
			UndoBookAction()
			{
				super(getStr("BookDlg.Restore"));
			}

			@Override
			public void actionPerformed(ActionEvent e)
			{
				int row = bookInfoTable.getSelectedRow();
				if (row < 0 || row >= bookInfoData.size())
				{
					return;
				}
				XiTongYongHu usr = getTYQXAuthUser("yuDingFangTai", 
						"DspDanDlg.czsq.yuDingFangTaiTips");
				if (usr == null)
				{
					return;
				}
				//结账单号
				String billId = (String) bookInfoData.get(row)[0];
				XiaoFeiDanZT status = 
						XiaoFeiDanZT.valueOf(
								(String) bookInfoData.get(row)[3]);
				if (XiaoFeiDanZT.YDYYMD != status)
				{
					return;
				}
				String tips = getMessageSource().getMessage(
						"BookDlg.restoreTips", 
						new Object[] {memberNameField.getText()});
				int iRet = PhoneRecodeDlg.this.showConfirmDialog(tips);
				if (JOptionPane.OK_OPTION != iRet)
				{
					return;
				}
				String sql = "UPDATE XiaoFeiDanOrder\n";
				sql += "SET MaiDanZhuangTai = 'DMD'\n";
				sql += String.format("WHERE XiaoFeiDanID = '%s'\n", escapeSql(billId));
				executeUpdateSql(sql);
				refreshBillInfo();
			}
		}
		
		/**
		 * Shared by both bill tables. It dispatches on currDspModel rather than on which table
		 * fired, which works because only the active table is on screen. Consumption rows render
		 * as CheckOut reports and booking rows as OrderBill reports; an empty list or invalid row
		 * clears the report.
		 */
		private class BillInfoTableListener implements ListSelectionListener
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				switch (currDspModel)
				{
				case Consumption:
					refreshConsumption();
					break;
				case Book:
					refreshBookInfo();
				default:
					break;
				}
			}
			
			private void refreshConsumption()
			{
				int rowIndex = consumptionTable.getSelectedRow();
				if (!consumptionData.isEmpty() && 
						(rowIndex >= 0 && rowIndex < consumptionData.size()))
				{
					Object[] vals = consumptionData.get(rowIndex);
					String xfdID = (String) vals[0];
					reflashReportPanel(xfdID, PrintBillType.CheckOut);
					return;
				}
				clearReportPane();
			}
			
			private void refreshBookInfo()
			{
				int rowIndex = bookInfoTable.getSelectedRow();
				if (!bookInfoData.isEmpty() && 
						(rowIndex >= 0 && rowIndex < bookInfoData.size()))
				{
					String xfdID = (String) bookInfoData.get(rowIndex)[0];
					reflashReportPanel(xfdID, PrintBillType.OrderBill);
					return;
				}
				clearReportPane();
			}
		}
		
		/**
		 * Any insert, removal or attribute change in a watched field enables Save/Cancel, whether
		 * the user or code made the change.
		 */
		private class memberInofChangListener implements DocumentListener
		{
			@Override
			public void changedUpdate(DocumentEvent e)
			{
				setSaveCancelBtnStatus(true);
			}
			
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				setSaveCancelBtnStatus(true);
			}
			
			@Override
			public void removeUpdate(DocumentEvent e)
			{
				setSaveCancelBtnStatus(true);
			}
		}
	}
	
	/**
	 * Number of the selected call row; set by TableRowSelectionListener and cleared when the call
	 * list comes back empty.
	 */
	private String currPhone;
	/**
	 * Name shown in the form after the last load; BookAction passes it to BookBillDlg.
	 */
	private String currName;
	
	/**
	 * Deferred with invokeLater so the focus request runs after events already queued, such as the
	 * rest of the form update.
	 */
	private void requestFocus(final JTextField requestField)
	{
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run()
			{
				requestField.requestFocusInWindow();
			}
		});
	}
	
	private enum DspModel
	{
		Consumption, //消费单
		Book, //预定单
	}
	
	/**
	 * Shows four columns of the five-element rows; column 4, the PID, stays hidden and is used
	 * only for reselection. Times show as MM-dd HH:mm:ss, and a null or empty name shows the
	 * PhoneRecodeDlg.MoshengRen text.
	 */
	private class PhoneTableModel extends AbstractTableModel
	{
		private List<String> phoneColNames;
		public PhoneTableModel()
		{
			phoneColNames = new Vector<String>();
			phoneColNames.add(getStr("PhoneRecodeDlg.line"));
			phoneColNames.add(getStr("PhoneRecodeDlg.dianHuaHaoMa"));
			phoneColNames.add(getStr("PhoneRecodeDlg.laiDianShiJian"));
			phoneColNames.add(getStr("PhoneRecodeDlg.LianxiRen"));
		}
		@Override
		public int getColumnCount()
		{
			return phoneColNames.size();
		}
		
		public Class<?> getColumnClass(int columnIndex)
		{
			return String.class;
		}
		
		public String getColumnName(int column)
		{
			return phoneColNames.get(column);
		}
		
		
		@Override
		public int getRowCount()
		{
			return phoneData.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			Object retVal = phoneData.get(rowIndex)[columnIndex];
			if (columnIndex == 2)
			{
				retVal = format.format(retVal);
			}
			else if (columnIndex == 3 && isNull((String) retVal))
			{
				retVal = getStr("PhoneRecodeDlg.MoshengRen");
			}
			return retVal;
		}
		
		private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss"); 
	}
	
	/**
	 * Rows of Line, Phone, LingTimeNew, Name and PID, replaced whole by reflashPhoneTablePane.
	 */
	private List<Object[]> phoneData = new Vector<Object[]>();
	private PhoneTableModel phoneTableModel;
	private CommonTable phoneTable;
		
	/**
	 * Outer container on the right of the call list, filled by the outer switchPane, TimeAction
	 * and PhoneAction.
	 */
	private JPanel paneSwitchContainer = new TransparentPanel(new BorderLayout());
	/**
	 * Holds the chosen time range as text; getBeginEndTime pulls up to two timestamps out of it
	 * for the query.
	 */
	private JLabel timeField;
	private JTextField phoneField;
	private SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd hh:mm");
	
	/**
	 * String.format joins the two parts with a slash, giving button_backgroup//2.png;
	 * kongtaiBtnSelBg is the 3.png image that marks the active mode button.
	 */
	private static final String kongtaiBtnBg = String.format("%s/%s", "button_backgroup/", "2.png");
	private static final String kongtaiBtnSelBg = String.format("%s/%s", "button_backgroup/", "3.png");

	/**
	 * Ignores selections outside the loaded rows and consumes isPhoneChangRow once. Otherwise it
	 * runs the unsaved-edit check before currPhone and the remembered PID change, then shows and
	 * reloads the customer pane for the new number.
	 */
	private class TableRowSelectionListener implements ListSelectionListener
	{
		@Override
		public void valueChanged(ListSelectionEvent e)
		{
			int rowIndex = phoneTable.getSelectedRow();
			if (rowIndex < 0 || rowIndex >= phoneData.size())
			{
				return;
			}
			if (isPhoneChangRow)
			{
				isPhoneChangRow = false;
				return;
			}
			unsaveInterceptor();
			Object[] phoneInfo = phoneData.get(rowIndex);
			currPhone = (String) phoneInfo[1];
			currSelPhoneRecordPID = (Integer) phoneInfo[4];
			switchPane(customerInfoPane);
			customerInfoPane.refresh();
		}
		
		
		
		private void setSelValToField(int rowIndex)
		{
			Object[] comPhoneObj = phoneData.get(rowIndex);
			String time = sdf.format(comPhoneObj[2]);
			String html = "<html><center>%s<br/>～<br/>%s</center></html>";
			timeField.setText(String.format(html, time, time));
			phoneField.setText((String)comPhoneObj[1]);
		}
	}
	/**
	 * 当前选中的电话号码的主键
	 */
	private Integer currSelPhoneRecordPID;
	/**
	 * 选中上一行来电记录
	 */
	private class PrePage extends AbstractAction
	{

		/**
		 * Moves the selection one row up, stopping at row 0; with nothing selected, -1 becomes -2
		 * and is clamped to 0. The selection change then reloads the customer pane through the
		 * listener.
		 */
		@Override
		public void actionPerformed(ActionEvent e)
		{
			unsaveInterceptor();
			int curRow = phoneTable.getSelectedRow();
			
			--curRow;
			if (curRow < 0)
			{
				curRow = 0;
			}
			
			phoneTable.getSelectionModel().setSelectionInterval(curRow, curRow);
			Rectangle rect = phoneTable.getCellRect(curRow, 0, true);
			phoneTable.scrollRectToVisible(rect);
		}
		
	}
	/**
	 * 选中下一行来电记录
	 */
	private class NextPage extends AbstractAction
	{

		/**
		 * Moves one row down, clamped to the last row; an empty list gives -1, which the second
		 * check raises to 0.
		 */
		@Override
		public void actionPerformed(ActionEvent e)
		{
			unsaveInterceptor();
			int curRow = phoneTable.getSelectedRow();
			
			++curRow;
			if (curRow >= phoneData.size())
			{
				curRow = phoneData.size() - 1;
			}
			if (curRow < 0)
			{
				curRow = 0;
			}
			phoneTable.getSelectionModel().setSelectionInterval(curRow, curRow);
			Rectangle rect = phoneTable.getCellRect(curRow, 0, true);
			phoneTable.scrollRectToVisible(rect);
		}
		
	}

	/**
	 * Builds the TimestampPitcher once and reuses it afterwards. The picker is laid out in the
	 * outer container, reset to TODAY and handed timeField through setCurLbl. The unsaved-edit
	 * check runs first because the customer pane is swapped out.
	 */
	class TimeAction extends AbstractAction
	{
		private TimestampPitcher pitcher;
		
		TimeAction()
		{
			super(getStr("PhoneRecodeDlg.laiDianShiJian"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			unsaveInterceptor();
			if (pitcher == null)
			{
				pitcher = new TimestampPitcher(PhoneRecodeDlg.this);
			}
			switchPane(pitcher);
			
			GridBagLayoutEx gx = new GridBagLayoutEx(8, 6, new Insets(0, 0, 0, 0));
			gx.addComponent(pitcher, 0, 0, 6, 8);
			gx.doLayout(paneSwitchContainer);
			pitcher.setCurDayType(TimestampPitcher.DayType.TODAY);
			pitcher.reflash();
			pitcher.setCurLbl(timeField);
		}
	}

	/**
	 * Builds the PhonePanel keypad once and points it at phoneField, then lays it out with a
	 * Cancel button in the outer container. This Cancel only brings the customer pane back.
	 */
	class PhoneAction extends AbstractAction
	{
		PhoneAction()
		{
			super(getStr("PhoneRecodeDlg.dianHuaHaoMa"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			unsaveInterceptor();
			phoneField.requestFocusInWindow();
			if (phonePanel == null)
			{
				phonePanel = new PhonePanel(getMessageSource());
			}
			phonePanel.setCurTf(phoneField);
			
			phoneField.requestFocusInWindow();
			switchPane(phonePanel);
			
			GridBagLayoutEx gEx = new GridBagLayoutEx(8, 18, new Insets(0, 0, 0, 0));
			gEx.addComponent(phonePanel, 0, 2, 18, 4);
			gEx.addComponent(cancelBtn, 15, 7, 3, 1);
			
			gEx.doLayout(paneSwitchContainer);
			cancelBtn.setFont(getFontInBtn());
		}
		
		/**
		 * Separate from CustomerInfoPane.CancelAction: it discards nothing and only swaps the
		 * pane.
		 */
		private class CancelAction extends AbstractAction
		{
			public CancelAction()
			{
				super(getStr("Cancel"));
			}

			@Override
			public void actionPerformed(ActionEvent e)
			{
				switchPane(customerInfoPane);
			}
		}
		
		private ButtonWrapper cancelBtn = new ButtonWrapper(new CancelAction(), BookBillDlg.funcBtnBg);
		
		private PhonePanel phonePanel;
	}

	/**
	 * Reloads the call list with the current filters and shows the customer pane. refresh runs
	 * right away for the current currPhone; the reload's reselection can then change currPhone and
	 * reload the pane again.
	 */
	class InfoSerachAction extends AbstractAction
	{
		InfoSerachAction()
		{
			super(getStr("PhoneRecodeDlg.chaXun"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			unsaveInterceptor();
			String[] time = getBeginEndTime(timeField.getText());
			reflashPhoneTablePane(phoneField.getText(), time[0], time[1]);
			if (customerInfoPane == null)
			{
				customerInfoPane = new CustomerInfoPane();
			}
			switchPane(customerInfoPane);
			customerInfoPane.refresh();
		}
	}
	
	/**
	 * Finds up to two substrings shaped like YY-MM-DD hh:mm (two-digit groups, one whitespace,
	 * then hh:mm), in order; the first is the begin and the second the end. A label with one stamp
	 * gives {stamp, null}, one with none gives {null, null}, and null input gives {null, null}. A
	 * null slot drops that bound in reflashPhoneTablePane.
	 */
	private String[] getBeginEndTime(String timeFieldValue)
	{
		if (timeFieldValue == null)
		{
			return new String[] {null, null};
		}
		
		String pattern = "\\d{2}[-]\\d{2}[-]\\d{2}\\s\\d{2}:\\d{2}";

	    // 创建 Pattern 对象
	    Pattern p = Pattern.compile(pattern);

	    // 现在创建 matcher 对象
	    Matcher m = p.matcher(timeFieldValue);
	    String[] retVal = new String[2];
		for (int i = 0; i < 2; i++)
		{
			if (m.find()) 
			{
				retVal[i] = m.group();
			}
		}
		return retVal;
	}
	
	public String getMemberName()
	{
		return memberName;
	}
	
	
	
	/**
	 * Lets other code reset the prompt guard that handlePhone checks.
	 */
	public void setShowingTips(boolean isShowingTips)
	{
		this.isShowingTips = isShowingTips;
	}
	public boolean isShowingTips()
	{
		return isShowingTips;
	}

	/**
	 * Clears both filters and reloads. currSelPhoneRecordPID is kept, so the same call stays
	 * selected if it is still among the five newest.
	 */
	class ClearAction extends AbstractAction
	{
		ClearAction()
		{
			super(getStr("QingKongEx"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			timeField.setText(null);
			phoneField.setText(null);
			reflashPhoneTablePane(null, null, null);
		}
	}
	
	/**
	 * Checks authorisation first, then the unsaved edits, and requires a selected call row. It
	 * opens BookBillDlg for a new booking prefilled with currName and currPhone, passing 2 to
	 * reflash when currName is set and 0 otherwise. Once setVisible returns, the call list
	 * reloads.
	 */
	class BookAction extends AbstractAction
	{
		BookAction()
		{
			super(getStr("PhoneRecodeDlg.yuDingFangTai"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			XiTongYongHu usr = getTYQXAuthUser("yuDingFangTai", 
					"DspDanDlg.czsq.yuDingFangTaiTips");
			if (usr == null)
			{
				return;
			}
			unsaveInterceptor();
			int rowIndex = phoneTable.getSelectedRow();
			if (rowIndex < 0 || rowIndex >= phoneData.size())
			{
				PhoneRecodeDlg.this.showMessageDialog(getStr("PhoneRecodeDlg.unselectedTips"));
				return;
			}
			BookBillDlg dlg = getDlgManager().getBookBillDlg();
			dlg.setBillID(null);
			dlg.setCustomerName(currName);
			dlg.setCustomerPhone(currPhone);
			dlg.reflash(isNull(currName) ? 0 : 2);
			dlg.setVisible(true);
			
			String[] time = getBeginEndTime(timeField.getText());
			reflashPhoneTablePane(phoneField.getText(), time[0], time[1]);
		}
	}

	/**
	 * Gives the unsaved-edit prompt a chance to run, then hides and disposes the dialog; loaded
	 * data and selection fields stay in the object for the next reflash.
	 */
	class ActionTuiChu extends AbstractAction
	{
		ActionTuiChu()
		{
			super(getStr("DspTaiDlg.tuiChu"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			unsaveInterceptor();
			PhoneRecodeDlg.this.setVisible(false);
			PhoneRecodeDlg.this.dispose();
		}
	}
	
}
