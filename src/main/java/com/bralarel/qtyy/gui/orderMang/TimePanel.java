/*
 * Builds a time picker from an AM/PM button pair, a two-row table of whole hours and a two-row
 * table of minute suffixes, and writes the chosen time into the text fields passed to setTfs. A
 * click on an hour cell puts that hour in the first field and the hour plus thirty minutes in
 * every other field. A click on a suffix cell swaps the part after the last colon of the first
 * field and recomputes the others the same way. refresh picks the AM or PM hour rows from the
 * first field's time, and currTime holds the last value picked until an AM/PM switch clears it.
 * Until setTfs is called the field array is empty, so refresh returns at once and clicks write
 * nowhere.
 */
package com.bralarel.qtyy.gui.orderMang;

import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.book.BookBillDlg;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.TransparentPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class TimePanel extends TransparentPanel{

	public TimePanel(PopDlgBase popDlgBase) {
		super();
		this.popDlgBase = popDlgBase;
		
		initPanel();
	}

	/**
	 * Fills both tables, showing the 00–11 or 12–23 hour rows by the hour in the first field; with
	 * no fields set it returns early and the tables stay empty.
	 */
	public void refresh() {
		if (tfs.length == 0) {
			return;
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Date date = null;
		// Text that does not begin with HH:mm throws here, so the current clock time decides
		// instead; "14:30" gives hour 14 and the PM rows.
		try 
		{
			date = sdf.parse(tfs[0].getText());
		}
		catch (Exception e) 
		{
			date = new Date();
		}
		Calendar curTime = Calendar.getInstance();
		curTime.setTime(date);
		int h = curTime.get(Calendar.HOUR_OF_DAY);
		if (h >= 12) {
			refreshPm();
		}
		else {
			refreshAm();
		}
		
		refreshSecond();
	}
	
	public void setTfs(JTextField[] tfs) {
		this.tfs = tfs;
	}
	
	private void initPanel() {
		
		GridBagLayoutEx gEx = new GridBagLayoutEx(2, 14, new Insets(0, 0, 0, 0));
		
		gEx.addComponent(createAmPmBtnPanel(),0, 0, 2, 2);
		gEx.addComponent(createHoursPanel(),2, 0, 6, 2);
		gEx.addComponent(createSecondPanel(),8, 0, 6, 2);
		
		
		gEx.doLayout(this);
		
	}

	private JPanel createAmPmBtnPanel() {
		// One action instance serves both buttons and tells them apart by their text.
		AmPmAction amPmAction = new AmPmAction();
		amBtn = new ButtonWrapper(amPmAction);
		amBtn.setText(popDlgBase.getStr("YuDingDlg.AM"));
		amBtn.setFont(popDlgBase.getFontInBtn());
		amBtn.setBackgroundImage(BookBillDlg.funcBtnBg);
		
		pmBtn = new ButtonWrapper(amPmAction);
		pmBtn.setText(popDlgBase.getStr("YuDingDlg.PM"));
		pmBtn.setFont(popDlgBase.getFontInBtn());
		pmBtn.setBackgroundImage(BookBillDlg.comBtnBg);
		JPanel panel = new TransparentPanel(new GridLayout(2, 1, 0, 4));
		panel.add(amBtn);
		panel.add(pmBtn);
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));
		return panel;
	}
	
	/**
	 * Turns both tables on or off and clears any cell selection in each, so no old cell stays
	 * marked.
	 */
	public void setSelEnable(boolean enable) {
		hoursTable.setEnabled(enable);
		secondsTable.setEnabled(enable);
		
		hoursTable.getSelectionModel().clearSelection();
		secondsTable.getSelectionModel().clearSelection();
	}
	
	private JPanel createHoursPanel() {
		hoursModel = new HoursModel();
		hoursTable = new CommonTable(hoursModel);
		hoursTable.getTableHeader().setVisible(false);
		hoursTable.setRowSelectionAllowed(false);
		hoursTable.setRowHeight(70);
		hoursTable.setFont(popDlgBase.getFontInStatusBar());
		hoursTable.setOpaque(false);
		hoursTable.setCellSelectionEnabled(true);
		hoursTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		hoursTable.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e) {
				int row = hoursTable.getSelectedRow();
				int col = hoursTable.getSelectedColumn();
				// Row or column -1 means no cell is selected, so nothing is written.
				if (row == -1 || col == -1) {
					return;
				}
				// Hour cells hold strings like "09:00", which go into the first field as they are,
				// while the other fields get "09:30" from addHalfHour.
				hour = (String)hours.get(row)[col];
				setCurrTime(hour);
				
				for (int i = 0; i < tfs.length; i++) {
					JTextField tf = tfs[i];
					if (i == 0) {
						addText(tf, hour);
					}
					else {
						addText(tf, addHalfHour(hour));
					}
				}
			}
		});
		
		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(hoursTable, BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
		return panel;
	}
	
	/**
	 * With addToEnd on and a '-' in the field, the first eight characters plus a space are kept
	 * before the new time, so "xx-xx-xx 09:00" becomes "xx-xx-xx 10:00"; otherwise the whole text
	 * is replaced.
	 */
	private void addText(JTextField field, String txt) {
		String dateTxt = "";
		// keep the leading date part when the field already holds one
		if (addToEnd && field.getText().indexOf("-") != -1) {
			dateTxt = field.getText().substring(0, 8) + " ";
		}
		field.setText(dateTxt + txt);
	}
	
	private JPanel createSecondPanel() {
		secondsModel = new SecondsModel();
		secondsTable = new CommonTable(secondsModel);
		secondsTable.getTableHeader().setVisible(false);
		secondsTable.setRowSelectionAllowed(false);
		secondsTable.setRowHeight(70);
		secondsTable.setFont(popDlgBase.getFontInStatusBar());
		secondsTable.setOpaque(false);
		// Cell selection starts off and is switched on only once the first field holds a colon, so
		// suffix cells stay unmarked while there is no time to change.
		secondsTable.setCellSelectionEnabled(false);
		secondsTable.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e) {
				if (tfs.length == 0) {
					return;
				}
				
				int row = secondsTable.getSelectedRow();
				int col = secondsTable.getSelectedColumn();
				if (row == -1 || col == -1) {
					return;
				}
				second = (String)seconds.get(row)[col];
				
				JTextField timeField = tfs[0];
				String txt = timeField.getText();
				
				int index;
				// Without a colon in the first field there is no minute part to replace, so the
				// click is dropped and selection is turned off again.
				if ((index = txt.lastIndexOf(":")) == -1) {
					secondsTable.setCellSelectionEnabled(false);
					return;
				}
				secondsTable.setCellSelectionEnabled(true);
				// Everything before the last colon is kept and the suffix is appended, so "14:00"
				// with ":25" gives "14:25"; a leading date part survives because only the tail is
				// cut.
				String newStr = txt.substring(0, index);
				newStr += second;
				setCurrTime(newStr);
				for (int i = 0; i < tfs.length; i++) {
					JTextField tf = tfs[i];
					if (i == 0) {
						tf.setText(newStr);
					}
					else {
						// Only the text after the last space is passed on, so any date prefix is
						// dropped before the half hour is added, and "14:25" becomes "14:55".
						addText(tf, addHalfHour(newStr.substring(newStr.lastIndexOf(" ") + 1)));
					}
				}
				
			}
		});
		
		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(secondsTable, BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
		return panel;
	}

	/**
	 * Parses HH:mm, adds thirty minutes and formats back to HH:mm, so the day is lost and "23:45"
	 * wraps to "00:15"; unparsable text yields an empty string.
	 */
	private String addHalfHour(String org) {
		try {
			SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
			Date d = sdfTime.parse(org);
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			c.add(Calendar.MINUTE, 30);
			return sdfTime.format(c.getTime());
		} catch (Exception e) {
		}
		return "";
	}
	
	/**
	 * Parses the text with the given pattern into a Calendar; a ParseException passes to the
	 * caller.
	 */
	private Calendar getCalendarByStr(String dateDscrip, String format) throws ParseException {
		SimpleDateFormat sdfTime = new SimpleDateFormat(format);
		Date d = sdfTime.parse(dateDscrip);
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return c;
	}

	/**
	 * Reads the hours list on every call, six columns per row; refreshAm and refreshPm refill that
	 * list and fire a data change so the table redraws.
	 */
	private class HoursModel extends AbstractTableModel {

		@Override
		public int getColumnCount() {
			return 6;
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int colIndex) {
			return false;
		}
		@Override
		public int getRowCount() {
			return hours.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int colIndex) {
			Object[] v = hours.get(rowIndex);
			return v[colIndex];
		}
	}
	
	/**
	 * Same six-column layout as HoursModel, over the seconds list that refreshSecond fills.
	 */
	private class SecondsModel extends AbstractTableModel {

		@Override
		public int getColumnCount() {
			return 6;
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int colIndex) {
			return false;
		}
		@Override
		public int getRowCount() {
			return seconds.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int colIndex) {
			Object[] v = seconds.get(rowIndex);
			return v[colIndex];
		}
	}
	/**
	 * Replaces the list with two rows of suffixes from ":00" to ":55" in steps of five.
	 */
	private void refreshSecond() {
		seconds.clear();
		seconds.add(new Object[]{":00", ":05", ":10", ":15", ":20", ":25"});
		seconds.add(new Object[]{":30", ":35", ":40", ":45", ":50", ":55"});
		secondsModel.fireTableDataChanged();
	}

	/**
	 * The shown half's button gets funcBtnBg and the other gets comBtnBg, marking which hours are
	 * listed.
	 */
	private void refreshAm() {
		amBtn.setBackgroundImage(BookBillDlg.funcBtnBg);
		pmBtn.setBackgroundImage(BookBillDlg.comBtnBg);
		hours.clear();
		hours.add(new Object[]{"00:00","01:00","02:00","03:00","04:00","05:00"});
		hours.add(new Object[]{"06:00","07:00","08:00","09:00","10:00","11:00"});
		hoursModel.fireTableDataChanged();
	}

	private void refreshPm() {
		amBtn.setBackgroundImage(BookBillDlg.comBtnBg);
		pmBtn.setBackgroundImage(BookBillDlg.funcBtnBg);
		hours.clear();
		hours.add(new Object[]{"12:00","13:00","14:00","15:00","16:00","17:00"});
		hours.add(new Object[]{"18:00","19:00","20:00","21:00","22:00","23:00"});
		hoursModel.fireTableDataChanged();
	}
	
	private class AmPmAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			// currTime is cleared on every switch, so getCurrTime returns null until a cell is
			// picked again.
			setCurrTime(null);
			JButton btn = (JButton)e.getSource();
			// Any button whose text differs from the AM label counts as PM.
			if (popDlgBase.getStr("YuDingDlg.AM").equals(btn.getText())) {
				refreshAm();
			}
			else {
				refreshPm();
			}
			
			refreshSecond();
		}
		
	}
	
	public void setCurrTime(String currTime) {
		this.currTime = currTime;
	}

	public String getCurrTime() {
		return currTime;
	}

	public void setAddToEnd(boolean addToEnd) {
		this.addToEnd = addToEnd;
	}

	public boolean isAddToEnd() {
		return addToEnd;
	}

	/**
	 * When true, addText keeps a field's leading date part; when false it replaces the whole text.
	 */
	private boolean addToEnd = false;
	
	private PopDlgBase popDlgBase;
	private CommonTable secondsTable;
	private SecondsModel secondsModel;
	
	private ButtonWrapper amBtn;
	private ButtonWrapper pmBtn;
	
	/**
	 * Index 0 is the field that takes the picked time; every later field gets that time plus
	 * thirty minutes.
	 */
	private JTextField[] tfs = new JTextField[0];
	
	private String hour;
	private String second;
	private String currTime;
	
	/**
	 * Rows of six cell values, read directly by the table models.
	 */
	private List<Object[]> hours = new Vector<Object[]>();
	private List<Object[]> seconds = new Vector<Object[]>();

	private JTable hoursTable;
	private HoursModel hoursModel;
}
