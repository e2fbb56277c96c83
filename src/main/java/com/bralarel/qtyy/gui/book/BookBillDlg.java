/*
 * Drives a full-screen modal form that creates or edits one booking row in XiaoFeiDanOrder,
 * identified by billID. setBillID picks or creates the row, initComponents builds the form, and
 * reflash loads the row into the text fields. reflash needs attrBtns, so initComponents must run
 * first. Each attribute button's action highlights itself through setBtnStatus and puts an input
 * panel bound to its text field into panelForSubPanel. Clicking a text field clicks its paired
 * button. SaveAction checks the fields (required values, start time not in the past, no clash with
 * other bookings on the same tables), writes the row and a customer record, then closes. ModFood
 * copies dishes from the "Order" tables to a per-workstation working bill, opens the dish-ordering
 * dialog on it, and copies the result back.
 */
package com.bralarel.qtyy.gui.book;

import com.bralarel.framework.beans.BookBillType;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.SmsMsgType;
import com.bralarel.framework.comUtil.BeanCopyer;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.framework.sms.SmsMsgMaker;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.cai.DianCaiDlg;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.ComponentWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.com.WriterPanel;
import com.bralarel.qtyy.gui.orderMang.BookCashPanel;
import com.bralarel.qtyy.gui.orderMang.BookTypePanel;
import com.bralarel.qtyy.gui.orderMang.DatePanel;
import com.bralarel.qtyy.gui.orderMang.FoodPanel;
import com.bralarel.qtyy.gui.orderMang.OrderPersonPanel;
import com.bralarel.qtyy.gui.orderMang.PhonePanel;
import com.bralarel.qtyy.gui.orderMang.TaiPanel;
import com.bralarel.qtyy.gui.orderMang.TimePanel;
import com.bralarel.qtyy.gui.orderMang.YeWuYuanPanel;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class BookBillDlg extends PopDlgBase {

	/**
	 * funcBtnBg marks the currently selected attribute button; setBtnStatus assigns it, and
	 * ClientName, Comment and FieldMousListener compare a button's background against it to tell
	 * whether that button is already active.
	 */
	public static final String comBtnBg = getImgPath("button_backgroup/","2r.png");
	public static final String funcBtnBg = getImgPath("button_backgroup/","3r.png");
	/**
	 * Separator used in checkData to split the table-name field into single table names before
	 * each one is matched.
	 */
	public static final String TAB_GAP_STR = " ";

	/**
	 * One listener instance is shared by every text field that wapTf wraps; it maps a click on a
	 * field to the button at the same index.
	 */
	private MouseListener fieldMousListener;
	private ButtonWrapper btnBookDate;
	private ButtonWrapper btnClientName;
	private ButtonWrapper btnComment;
	/**
	 * Fallback name and phone for reflash when the stored row has none; both actions that close
	 * the dialog reset them to null so the next booking does not inherit them.
	 */
	private String customerName = null;
	private String customerPhone = null;
	private ButtonWrapper btnCancelTime;

	/**
	 * XiaoFeiDanID of the XiaoFeiDanOrder row being edited; every load, check and save query is
	 * keyed on it.
	 */
	private String billID;
	private JTextField tfClientName = new JTextField();
	private JTextField tfClientPhone = new JTextField();
	private JTextField tfBookDate = new JTextField();
	private JTextField tfBookTime = new JTextField();
	private JTextField tfCancelTime = new JTextField();
	private JTextField tfTblName = new JTextField();
	private JTextField tfStaffName = new JTextField();
	private JTextField tfComment = new JTextField();
	private JTextField tfRenShu = new JTextField();
	private JTextField tfDinJin = new JTextField();
	private JTextField tfDanXiJinE = new JTextField();
	private JTextField tfJiuXiXiShu = new JTextField();
	private JTextField tfBookType = new JTextField();

	/**
	 * attrBtns and attrTfs are parallel by index: button i edits field i. attrBtns holds 15
	 * entries and attrTfs 13, so the last two buttons (dish view and dish edit) have no field.
	 * checkData and FieldMousListener depend on both lists keeping the same order.
	 */
	private List<ButtonWrapper> attrBtns;
	private List<JTextField> attrTfs;

	private ButtonWrapper btnDspFood;
	private ButtonWrapper btnJiuXiMode; // 酒席模式
	private ButtonWrapper btnSanDianMode; // 散点模式
	/**
	 * Booking mode. JXYD enables the two JiuXi amount fields; any other value disables them. It is
	 * written to the BookBillType column on save.
	 */
	private BookBillType bookType;

	private ButtonWrapper btnDinJin;

	private ButtonWrapper btnJiuXiJinE;
	private ButtonWrapper btnJiuXiXiShu;

	/**
	 * Lower area of the form whose content showSubPanel replaces each time an attribute button is
	 * clicked.
	 */
	private JImagePane panelForSubPanel;
	/**
	 * Shared PhonePanel used as the number pad for RenShu, CancelTime, JiuXiJinE and JiuXiXiShu;
	 * each action retargets it with setCurTf before showing it.
	 */
	private PhonePanel keyBoardPanel;

	/**
	 * Default keep time in minutes. It is used for new bookings and whenever the cancel-time field
	 * is empty or not an integer. The field is static and mutable, so all instances share it.
	 */
	public static Integer g_KeepTime = 30;
	/**
	 * The constructors only create the field listener; the components are built later in
	 * initComponents.
	 */
	public BookBillDlg() {
		this.fieldMousListener = new FieldMousListener();
	}

	public BookBillDlg(Window parent) {
		super(parent);
		this.fieldMousListener = new FieldMousListener();
	}

	// doubles single quotes so the text can be embedded in a SQL string literal
	private static String escapeSql(String text) {
		// A null text stays null. For example, it's becomes it''s, which SQL reads back as the
		// original text.
		return text == null ? null : text.replace("'", "''");
	}

	@Override
	public void initComponents() {
		// A 10-row by 1-column grid: the form takes rows 0 to 8 and the save/exit bar takes row 9.
		GridBagLayoutEx gx = new GridBagLayoutEx(10, 1, new Insets(0, 0, 5, 0));
		gx.addComponent(createCenterPanel(), 0, 0, 1, 9);
		gx.addComponent(createSouthPanel(), 0, 9, 1, 1);

		JPanel panelTop = new TransparentPanel();
		gx.doLayout(panelTop);

		JPanel panelMain = new JImagePane();
		panelMain.setBackground(BACKGROUP_COLOR);
		panelMain.setLayout(new BorderLayout());
		panelMain.add(panelTop, BorderLayout.CENTER);
		panelMain.add(this.statusInfoBar, BorderLayout.SOUTH);

		// Undecorated, modal and sized to the screen, so setVisible(true) blocks the caller until
		// the dialog is hidden. pack runs last so the preferred size set just before it takes
		// effect.
		this.setContentPane(panelMain);
		this.setUndecorated(true);
		this.setModal(true);
		this.setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		this.setResizable(false);
		this.pack();
	}

	/**
	 * Loads the booking for getBillID into the form and then clicks the attribute button at
	 * focuIndex, which must be in 0..14. The row must exist, because the first query's result is
	 * indexed without a null check.
	 */
	public void reflash(int focuIndex) {
		SimpleDateFormat sdfDate = new SimpleDateFormat("yy-MM-dd");
		SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
		String sql = "";
		sql += "SELECT MemberName\n";
		sql += "       ,HuiYuanCaHao\n";
		sql += "       ,KaiTaiShiJian\n";
		// Reads back the keep time, since updateOrderBill stores the end as start plus keep
		// minutes. For example, 18:00 to 18:30 gives 30.
		sql += "       ,DATEDIFF(MINUTE,KaiTaiShiJian,JieZhangShiJian) ylsj\n";
		sql += "       ,TaiMing\n";
		sql += "       ,RenShu\n";
		sql += "       ,DanXiJinE\n";
		sql += "       ,XiShu\n";
		sql += "       ,YeWuYuan\n";
		sql += "       ,BeiZhu\n";
		sql += "       ,BookType\n";
		// Rows saved without a mode read as PTYD, the mode that disables the JiuXi fields.
		sql += "       ,ISNULL(BookBillType,'PTYD') bookBillType\n";
		sql += "FROM XiaoFeiDanOrder\n";
		sql += String.format("WHERE XiaoFeiDanID = '%s'\n", getBillID());

		// Indexes 0 to 11 of row follow the SELECT column order above.
		Object[] row = (Object[]) executeSqlRetObj(sql);

		// name
		String clientName = (String) row[0];
		// Order of preference: the stored name, then the name passed in through setCustomerName,
		// then an empty field. The phone below follows the same order.
		if (!isNull(clientName)) {
			this.tfClientName.setText(clientName);
		} else if (this.customerName != null) {
			this.tfClientName.setText(this.customerName);
		} else {
			this.tfClientName.setText("");
		}

		// phone
		String phone = (String) row[1];
		if (!isNull(phone)) {
			this.tfClientPhone.setText(phone);
		} else if (this.customerPhone != null) {
			this.tfClientPhone.setText(this.customerPhone);
		} else {
			this.tfClientPhone.setText("");
		}

		// time cancel time
		Date dBookTime = (Date) row[2];
		Integer dCancelTime = (Integer) row[3];
		// A row with no start time is a fresh draft. It defaults to now plus 30 minutes, so a form
		// opened at 14:50 shows 15:20, and its keep time defaults to g_KeepTime.
		if (dBookTime == null) {
			// 设置默认时间为当前时间加半个小时
			long currTime = System.currentTimeMillis();
			dBookTime = new Date(currTime + 30 * 60 * 1000);
			dCancelTime = g_KeepTime;

		}
		// The date is shown with a two-digit year. checkData, BookDate, TblName and
		// getBeginEndTime all prepend "20" to rebuild a four-digit year before parsing.
		this.tfBookDate.setText(sdfDate.format(dBookTime));
		this.tfBookTime.setText(sdfTime.format(dBookTime));
		this.tfCancelTime.setText(String.valueOf(dCancelTime));

		// tbl
		String tblName = (String) row[4];
		if (tblName != null) {
			this.tfTblName.setText(tblName);
		} else {
			this.tfTblName.setText("");
		}

		// ren shu
		Integer renShu = (Integer) row[5];
		if (renShu != null) {
			this.tfRenShu.setText(renShu.toString());
		} else {
			this.tfRenShu.setText("1");
		}

		// jiu xi jin e
		BigDecimal jiuXiJinE = (BigDecimal) row[6];
		if (jiuXiJinE != null) {
			// Rounds to two decimals and drops a whole-number ".00". For example, 300 becomes
			// "300.00" and then "300", while 12.5 becomes "12.50" and stays that way.
			this.tfDanXiJinE.setText(jiuXiJinE.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString().replace(".00", ""));
		} else {
			this.tfDanXiJinE.setText("");
		}

		Integer xiShu = (Integer) row[7];
		if (xiShu != null) {
			this.tfJiuXiXiShu.setText(xiShu.toString());
		} else {
			this.tfJiuXiXiShu.setText("");
		}

		// staff name
		String staffName = (String) row[8];
		if (!isNull(staffName)) {
			this.tfStaffName.setText(staffName);
		} else {
			// A booking with no agent defaults to the logged-in user's staff name.
			this.tfStaffName.setText(getUser().getStaffName());
		}

		// comment
		String beiZhu = (String) row[9];
		this.tfComment.setText(beiZhu);

		// book type
		this.tfBookType.setText((String) row[10]);

		String bookMode = (String) row[11];
		this.bookType = BookBillType.valueOf(bookMode);
		if (this.bookType == null) {
			this.bookType = BookBillType.PTYD;
		}
		// Applies the loaded mode to the mode buttons and to the enabled state of the JiuXi
		// fields.
		reflashMode();

		// The deposit is the sum of the payment rows linked to this bill through its PID. SQL SUM
		// over no rows is NULL, which leaves the field empty.
		sql = "SELECT SUM(item.ShiShouJinE)\n";
		sql += "FROM FuKuanQingKuangOrder item\n";
		sql += "INNER JOIN XiaoFeiDanOrder bill ON item.XiaoFeiD = bill.PID\n";
		sql += String.format("WHERE bill.XiaoFeiDanID = '%s'\n", getBillID());
		BigDecimal dinJin = (BigDecimal) executeSqlRetObj(sql);
		if (dinJin != null) {
			this.tfDinJin.setText(CommonFunc.formate(dinJin));
		} else {
			this.tfDinJin.setText("");
		}

		// Opens the input panel of the requested field. ClientName and Comment return early if
		// their button is already highlighted from an earlier use.
		attrBtns.get(focuIndex).doClick();
	}

	/**
	 * A null ID means a new booking. genBill then reuses this workstation's unsaved draft row or
	 * inserts a new one, and its returned ID becomes billID.
	 */
	public void setBillID(String billID) {
		if (billID == null) {
			this.billID = genBill();
		} else {
			this.billID = billID;
		}
	}

	public String getBillID() {
		return billID;
	}

	public void setCustomerName(String name) {
		this.customerName = name;
	}

	public void setCustomerPhone(String phone) {
		this.customerPhone = phone;
	}

	/**
	 * The attribute grid takes rows 0 to 2 of a 9-row column and the sub-panel area takes rows 3
	 * to 8.
	 */
	private JPanel createCenterPanel() {
		this.keyBoardPanel = new PhonePanel(getMessageSource(),false);
		JPanel attrPanel = crtAttrPanel();

		this.panelForSubPanel = new JImagePane();
		this.panelForSubPanel.setBackgroundImage("default.png", "Centre");
		this.panelForSubPanel.setBackground(MAIN_COLOR);

		GridBagLayoutEx gx = new GridBagLayoutEx(9, 1, new Insets(0, 0, 5, 0));

		gx.addComponent(attrPanel, 0, 0, 1, 3);
		gx.addComponent(this.panelForSubPanel, 0, 3, 1, 6);

		JPanel centerPanel = new TransparentPanel();
		gx.doLayout(centerPanel);
		return PanelWraper.getBordPanel(centerPanel, null, null, BORDER_BUTTOM, null);
	}

	private JPanel crtAttrPanel() {
		this.btnClientName = new ButtonWrapper(new ClientName());
		ButtonWrapper btnClientPhone = new ButtonWrapper(new ClientPhone());
		this.btnBookDate = new ButtonWrapper(new BookDate());
		ButtonWrapper btnBookTime = new ButtonWrapper(new BookTime());
		this.btnCancelTime = new ButtonWrapper(new CancelTime());
		ButtonWrapper btnTblName = new ButtonWrapper(new TblName());
		ButtonWrapper btnStaffName = new ButtonWrapper(new StaffName());
		this.btnComment = new ButtonWrapper(new Comment());
		ButtonWrapper btnRenShu = new ButtonWrapper(new RenShu());

		this.btnDinJin = new ButtonWrapper(new DinJin());
		this.btnJiuXiJinE = new ButtonWrapper(new JiuXiJinE());
		this.btnJiuXiXiShu = new ButtonWrapper(new JiuXiXiShu());

		this.btnDspFood = new ButtonWrapper(new DspFood());
		ButtonWrapper btnModFood = new ButtonWrapper(new ModFood());

		this.btnJiuXiMode = new ButtonWrapper(new JiuXiModel());
		this.btnJiuXiMode.setFont(getFontInBtn());
		this.btnSanDianMode = new ButtonWrapper(new SanDianModel());
		this.btnSanDianMode.setFont(getFontInBtn());
		ButtonWrapper btnBookType = new ButtonWrapper(new SetBookType());

		// The order of these add calls defines each button's index. It must match the order of
		// attrTfs below, and focuIndex values passed to reflash refer to it.
		this.attrBtns = new Vector<ButtonWrapper>();
		attrBtns.add(this.btnClientName);
		attrBtns.add(btnClientPhone);
		attrBtns.add(this.btnBookDate);
		attrBtns.add(btnBookTime);
		attrBtns.add(this.btnCancelTime);
		attrBtns.add(btnTblName);
		attrBtns.add(btnRenShu);
		attrBtns.add(btnBookType);
		attrBtns.add(this.btnComment);
		attrBtns.add(btnStaffName);

		attrBtns.add(this.btnDinJin);
		attrBtns.add(this.btnJiuXiJinE);
		attrBtns.add(this.btnJiuXiXiShu);
		attrBtns.add(this.btnDspFood);
		attrBtns.add(btnModFood);

		for (ButtonWrapper btn : attrBtns) {
			btn.setFont(getFontInBtn());
		}
		this.attrTfs = new Vector<JTextField>();
		attrTfs.add(this.tfClientName);
		attrTfs.add(this.tfClientPhone);
		attrTfs.add(this.tfBookDate);
		attrTfs.add(this.tfBookTime);
		attrTfs.add(this.tfCancelTime);
		attrTfs.add(this.tfTblName);
		attrTfs.add(this.tfRenShu);
		attrTfs.add(this.tfBookType);
		attrTfs.add(this.tfComment);
		attrTfs.add(this.tfStaffName);

		attrTfs.add(this.tfDinJin);
		attrTfs.add(this.tfDanXiJinE);
		attrTfs.add(this.tfJiuXiXiShu);

		// A 4-row by 10-column grid. Each button takes one cell, and its wrapped field sits to its
		// right spanning the given width.
		GridBagLayoutEx gx = new GridBagLayoutEx(4, 10, new Insets(0, 0, 0, 0));
		gx.addComponent(this.btnClientName, 0, 0, 1, 1);
		gx.addComponent(wapTf(this.tfClientName), 1, 0, 2, 1);
		this.tfClientName.setFocusable(true);
		// Selecting all text on focus lets typed or keypad input replace the old value instead of
		// appending to it. The focus listeners on the other fields do the same.
		this.tfClientName.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				tfClientName.selectAll();
			}
		});

		gx.addComponent(btnClientPhone, 3, 0, 1, 1);
		gx.addComponent(wapTf(this.tfClientPhone), 4, 0, 3, 1);
		this.tfClientPhone.setFocusable(true);
		this.tfClientPhone.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				tfClientPhone.selectAll();
			}
		});

		gx.addComponent(this.btnBookDate, 7, 0, 1, 1);
		gx.addComponent(wapTf(this.tfBookDate), 8, 0, 2, 1);

		gx.addComponent(btnBookTime, 0, 1, 1, 1);
		gx.addComponent(wapTf(this.tfBookTime), 1, 1, 1, 1);
		gx.addComponent(this.btnCancelTime, 2, 1, 1, 1);
		gx.addComponent(wapTf(this.tfCancelTime), 3, 1, 1, 1);
		this.tfCancelTime.setFocusable(true);
		this.tfCancelTime.setDocument(new NumDocument());
		this.tfCancelTime.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				tfCancelTime.selectAll();
			}
		});

		gx.addComponent(btnTblName, 4, 1, 1, 1);
		gx.addComponent(wapTf(this.tfTblName), 5, 1, 3, 1);

		gx.addComponent(btnRenShu, 8, 1, 1, 1);
		gx.addComponent(wapTf(this.tfRenShu), 9, 1, 1, 1);
		this.tfRenShu.setFocusable(true);
		this.tfRenShu.setDocument(new NumDocument());
		this.tfRenShu.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				tfRenShu.selectAll();
			}
		});

		// The two mode buttons are not in attrBtns, so setBtnStatus never restyles them;
		// reflashMode sets their images instead.
		gx.addComponent(this.btnSanDianMode, 0, 2, 1, 1);
		gx.addComponent(this.btnJiuXiMode, 1, 2, 1, 1);

		gx.addComponent(btnBookType, 2, 2, 1, 1);
		gx.addComponent(wapTf(this.tfBookType), 3, 2, 1, 1);
		gx.addComponent(this.btnComment, 4, 2, 1, 1);
		gx.addComponent(wapTf(this.tfComment), 5, 2, 3, 1);

		gx.addComponent(btnStaffName, 8, 2, 1, 1);
		gx.addComponent(wapTf(this.tfStaffName), 9, 2, 1, 1);
		this.tfStaffName.setFocusable(true);
		this.tfStaffName.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				tfStaffName.selectAll();
			}
		});

		gx.addComponent(this.btnDinJin, 0, 3, 1, 1);
		gx.addComponent(wapTf(this.tfDinJin), 1, 3, 2, 1);
		this.tfDinJin.setDocument(new NumDocument());

		gx.addComponent(this.btnJiuXiJinE, 3, 3, 1, 1);
		gx.addComponent(wapTf(this.tfDanXiJinE), 4, 3, 2, 1);
		this.tfDanXiJinE.setFocusable(true);
		this.tfDanXiJinE.setDocument(new NumDocument());
		this.tfDanXiJinE.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				tfDanXiJinE.selectAll();
			}
		});

		gx.addComponent(this.btnJiuXiXiShu, 6, 3, 1, 1);
		gx.addComponent(wapTf(this.tfJiuXiXiShu), 7, 3, 1, 1);
		this.tfJiuXiXiShu.setFocusable(true);
		this.tfJiuXiXiShu.setDocument(new NumDocument());
		this.tfJiuXiXiShu.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				tfJiuXiXiShu.selectAll();
			}
		});

		gx.addComponent(this.btnDspFood, 8, 3, 1, 1);
		gx.addComponent(btnModFood, 9, 3, 1, 1);

		this.tfComment.setFocusable(true);
		// wapTf, called earlier for this field, centred its text. These later calls make the
		// comment field left-aligned with side padding.
		this.tfComment.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		this.tfComment.setHorizontalAlignment(SwingConstants.LEADING);

		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		return panel;
	}

	/**
	 * Ten slots in one row. The eight empty buttons fill the first slots so that Save and Exit sit
	 * in the last two.
	 */
	private JPanel createSouthPanel() {
		PanelCanBeTurnedForBtn p = new PanelCanBeTurnedForBtn(1, 10);
		p.addBtn(new ButtonWrapper());
		p.addBtn(new ButtonWrapper());
		p.addBtn(new ButtonWrapper());
		p.addBtn(new ButtonWrapper());
		p.addBtn(new ButtonWrapper());
		p.addBtn(new ButtonWrapper());
		p.addBtn(new ButtonWrapper());
		p.addBtn(new ButtonWrapper());
		p.addBtn(new ButtonWrapper(new SaveAction(), funcBtnBg));
		p.addBtn(new ButtonWrapper(new ActionTuiChu(), comBtnBg));

		p.reflash();
		setComponentsFont(p.getBtnPanel(), getFontInBtn());
		return p.getBtnPanel();
	}

	/**
	 * Wraps a field in its background image, applies the text-box font and centred text, and
	 * attaches the shared click listener. Every field passed here is also in attrTfs.
	 */
	private JPanel wapTf(JTextField tf) {
		JPanel ret = new ComponentWrapper(tf, "input_backgroup/field_Bg6.gif");
		tf.setFont(this.getFontInTextBox());
		tf.setHorizontalAlignment(SwingConstants.CENTER);

		tf.addMouseListener(this.fieldMousListener);

		return ret;
	}

	/**
	 * Returns true only when three checks pass: required fields are filled, the start time is not
	 * in the past, and no other DMD booking overlaps on any chosen table. On failure it shows a
	 * message and, for the first two checks, clicks the relevant button so its input panel opens.
	 */
	private Boolean checkData() {
		for (int i = 0; i < this.attrTfs.size(); i++) {
			ButtonWrapper btn = this.attrBtns.get(i);
			JTextField tf = this.attrTfs.get(i);
			// Deposit, JiuXi amount, JiuXi count, comment and book type may be empty. Because the
			// phone field is required, later code such as SaveNewCustomerRecord always receives a
			// non-empty phone.
			if (!tf.equals(this.tfDinJin) && !tf.equals(this.tfDanXiJinE) && !tf.equals(this.tfJiuXiXiShu)
					&& !tf.equals(this.tfComment) && !tf.equals(this.tfBookType)) {
				// When this global parameter is true, a booking may be saved without a table.
				if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_QuanTaiYuDingKeYiBuXuanZeFangTai, false)
						&& tf.equals(this.tfTblName)) {
					continue;
				}

				// The tip names the empty field by its button's text, which is why the button and
				// field lists must stay aligned.
				if (tf.getText().equals("")) {
					String tips = getMessageSource().getMessage("BookDlg.fillTips", new String[] { btn.getText() });
					showMessageDialog(tips);
					btn.doClick();
					return false;
				}
			}
		}

		// Rebuilds a full timestamp, for example "20" + date + " 18:30", to parse with the
		// yyyy-MM-dd HH:mm pattern below.
		String strBegin = String.format("20%s %s", this.tfBookDate.getText(), this.tfBookTime.getText());

		Integer keepTime = null;
		try {
			// An empty or non-integer keep time falls back to g_KeepTime rather than failing the
			// check.
			keepTime = Integer.valueOf(this.tfCancelTime.getText());
		} catch (Exception e) {
			keepTime = g_KeepTime;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar begin = Calendar.getInstance();
		Calendar end = Calendar.getInstance();

		try {
			begin.setTime(sdf.parse(strBegin));
			end.setTime(begin.getTime());
			end.add(Calendar.MINUTE, keepTime);

			// A start earlier than now is rejected, and the date panel opens so it can be
			// corrected.
			if (begin.before(new Date())) {
				showMessageDialog(getStr("BookDlg.overtimeTips"));
				this.btnBookDate.doClick();
				return false;
			}
		} catch (ParseException e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false;
		}

		String strEnd = sdfTime.format(end.getTime());

		// Splits on a single space, so each listed table name is checked on its own.
		String[] subTbls = this.tfTblName.getText().split(TAB_GAP_STR);
		String sql = "";
		sql += "SELECT TaiMing\n";
		sql += "       ,MemberName\n";
		sql += "       ,KaiTaiShiJian\n";
		sql += "       ,JieZhangShiJian\n";
		sql += "FROM XiaoFeiDanOrder\n";

		for (int i = 0; i < subTbls.length; i++) {
			String subTbl = escapeSql(subTbls[i]);
			if (i == 0) {
				// Padding both the name and TaiMing with spaces makes this a whole-word match
				// inside a space-separated list. For example, ' A1 ' is found in ' A1 A2 ' but not
				// in ' A10 '.
				sql += String.format("WHERE (CHARINDEX(' %s ', ' ' + TaiMing + ' ') >0\n", subTbl);
			} else {
				sql += String.format("      OR CHARINDEX(' %s ', ' ' + TaiMing + ' ') >0\n", subTbl);
			}

			// Closes the OR group after the last name. With a single name, the group opens and
			// closes in the same pass.
			if (i == subTbls.length - 1) {
				sql += ")\n";
			}

		}

		// Leaves out the bill being edited, so re-saving a booking does not clash with its own
		// stored time.
		if (getBillID() != null) {
			sql += String.format("      AND XiaoFeiDanID <> '%s'\n", getBillID());
		}

		strBegin = sdf.format(begin.getTime());
		// The three bracketed cases catch an existing booking that contains the new start, one
		// that contains the new end, and one lying entirely inside the new span. Because >= 0
		// counts equal minutes, a new booking starting exactly at 18:30 clashes with one that ends
		// at 18:30.
		sql += String.format("      AND ((DATEDIFF(MINUTE,KaiTaiShiJian,'%s') >= 0\n", strBegin);
		sql += String.format("      AND DATEDIFF(MINUTE,'%s',JieZhangShiJian) >= 0)\n", strBegin);
		sql += String.format("      OR (DATEDIFF(MINUTE,KaiTaiShiJian,'%s') >= 0\n", strEnd);
		sql += String.format("      AND DATEDIFF(MINUTE,'%s',JieZhangShiJian) >= 0)\n", strEnd);
		sql += String.format("      OR (DATEDIFF(MINUTE,'%s',KaiTaiShiJian) >= 0\n", strBegin);
		sql += String.format("      AND DATEDIFF(MINUTE,JieZhangShiJian,'%s') >= 0))\n", strEnd);
		// Only rows in the DMD state count as bookings; updateOrderBill sets that state on a
		// draft's first save.
		sql += "      AND MaiDanZhuangTai = 'DMD'\n";

		// Only the first clashing row is reported.
		Object[] row = (Object[]) executeSqlRetObj(sql);
		if (row == null) {
			return true;
		}

		String tblName = (String) row[0];
		String memberName = (String) row[1];

		String tips = getMessageSource().getMessage("BookDlg.bookedTips",
				new String[] { tblName, memberName, sdf.format(begin.getTime()), sdf.format(end.getTime()) });
		showMessageDialog(tips);
		return false;
	}

	/**
	 * Recycles a leftover draft: it gives the row a fresh ID from genBillID, blanks its booking
	 * fields, deletes its dish, payment and table child rows, and returns the new ID.
	 */
	private String resetBill(String bid) {
		String newBid = genBillID();

		List<String> list = new Vector<String>();
		String sql = "";
		sql += "UPDATE XiaoFeiDanOrder\n";
		sql += "SET MemberName = ''\n";
		sql += "    ,HuiYuanCaHao = ''\n";
		sql += "    ,KaiTaiShiJian = NULL\n";
		sql += "    ,JieZhangShiJian = NULL\n";
		sql += "    ,TaiMing = ''\n";
		sql += "    ,XiShu = 0\n";
		sql += "    ,DanXiJinE = 0\n";
		// The row is renamed here, so every delete below must filter on newBid, and this UPDATE
		// must stay first in the list.
		sql += String.format("    ,XiaoFeiDanID = '%s'\n", newBid);
		sql += String.format("    ,YeWuYuan = '%s'\n", this.getUser().getStaffName());
		sql += "    ,RenShu = 1\n";
		sql += String.format("WHERE XiaoFeiDanID = '%s'\n", bid);
		list.add(sql);

		// Deletes run from the leaf tables upward, because each delete finds its rows by joining
		// through parent rows that later statements remove.
		sql = "DELETE BuWeiInShiFaOrder\n";
		sql += "FROM BuWeiInShiFaOrder bw\n";
		sql += "INNER JOIN CaiShiFaOrder csf ON bw.ShiFa = csf.PID\n";
		sql += "INNER JOIN XiaoFeiCaiPingOrder xfcp ON csf.Cai = xfcp.PID\n";
		sql += "INNER JOIN XiaoFeiDanOrder xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s' \n", newBid);
		list.add(sql);

		sql = "DELETE ZuoFaInShiFaOrder\n";
		sql += "FROM ZuoFaInShiFaOrder bw\n";
		sql += "INNER JOIN CaiShiFaOrder csf ON bw.ShiFa = csf.PID\n";
		sql += "INNER JOIN XiaoFeiCaiPingOrder xfcp ON csf.Cai = xfcp.PID\n";
		sql += "INNER JOIN XiaoFeiDanOrder xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s' \n", newBid);
		list.add(sql);

		sql = "DELETE KuoWeiInShiFaOrder\n";
		sql += "FROM KuoWeiInShiFaOrder bw\n";
		sql += "INNER JOIN CaiShiFaOrder csf ON bw.ShiFa = csf.PID\n";
		sql += "INNER JOIN XiaoFeiCaiPingOrder xfcp ON csf.Cai = xfcp.PID\n";
		sql += "INNER JOIN XiaoFeiDanOrder xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s' \n", newBid);
		list.add(sql);

		sql = "DELETE YaoQiuInShiFaOrder\n";
		sql += "FROM YaoQiuInShiFaOrder bw\n";
		sql += "INNER JOIN CaiShiFaOrder csf ON bw.ShiFa = csf.PID\n";
		sql += "INNER JOIN XiaoFeiCaiPingOrder xfcp ON csf.Cai = xfcp.PID\n";
		sql += "INNER JOIN XiaoFeiDanOrder xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s' \n", newBid);
		list.add(sql);

		sql = "DELETE CaiShiFaOrder\n";
		sql += "FROM CaiShiFaOrder csf\n";
		sql += "INNER JOIN XiaoFeiCaiPingOrder xfcp ON csf.Cai = xfcp.PID\n";
		sql += "INNER JOIN XiaoFeiDanOrder xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s' \n", newBid);
		list.add(sql);

		sql = "DELETE XiaoFeiCaiPingOrder\n";
		sql += "FROM XiaoFeiCaiPingOrder xfcp\n";
		sql += "INNER JOIN XiaoFeiDanOrder xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s' \n", newBid);
		list.add(sql);

		sql = "DELETE FuKuanQingKuangOrder\n";
		sql += "FROM FuKuanQingKuangOrder xfcp\n";
		sql += "INNER JOIN XiaoFeiDanOrder xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s' \n", newBid);
		list.add(sql);

		sql = "DELETE Bi_TblInBillOrder\n";
		sql += "FROM Bi_TblInBillOrder tbl\n";
		sql += "INNER JOIN XiaoFeiDanOrder xfd ON tbl.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s' \n", newBid);
		list.add(sql);

		// Statements run one at a time in list order.
		for (String s : list) {
			executeUpdateSql(s);
		}
		return newBid;
	}

	/**
	 * Clears the dishes, payments and table links of the unsuffixed working bill with this ID,
	 * then sets its XiShu from the JiuXi count field, using 1 if that field is empty or not an
	 * integer.
	 */
	private void resetXFDBill(String id) {
		List<String> list = new Vector<String>();
		String sql = "DELETE BuWeiInShiFa\n";
		sql += "FROM BuWeiInShiFa bw\n";
		sql += "INNER JOIN CaiShiFa csf ON bw.ShiFa = csf.PID\n";
		sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", id);
		list.add(sql);

		sql = "DELETE ZuoFaInShiFa\n";
		sql += "FROM ZuoFaInShiFa bw\n";
		sql += "INNER JOIN CaiShiFa csf ON bw.ShiFa = csf.PID\n";
		sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", id);
		list.add(sql);

		sql = "DELETE KuoWeiInShiFa\n";
		sql += "FROM KuoWeiInShiFa bw\n";
		sql += "INNER JOIN CaiShiFa csf ON bw.ShiFa = csf.PID\n";
		sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", id);
		list.add(sql);

		sql = "DELETE YaoQiuInShiFa\n";
		sql += "FROM YaoQiuInShiFa bw\n";
		sql += "INNER JOIN CaiShiFa csf ON bw.ShiFa = csf.PID\n";
		sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", id);
		list.add(sql);

		sql = "DELETE CaiShiFa\n";
		sql += "FROM CaiShiFa csf\n";
		sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", id);
		list.add(sql);

		sql = "DELETE XiaoFeiCaiPing\n";
		sql += "FROM XiaoFeiCaiPing xfcp\n";
		sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", id);
		list.add(sql);

		sql = "DELETE FuKuanQingKuang\n";
		sql += "FROM FuKuanQingKuang xfcp\n";
		sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", id);
		list.add(sql);

		sql = "DELETE Bi_TblInBill\n";
		sql += "FROM Bi_TblInBill tbl\n";
		sql += "INNER JOIN XiaoFeiDan xfd ON tbl.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", id);
		list.add(sql);

		// 设置席数
		Integer xiShu = null;
		try {
			xiShu = Integer.valueOf(this.tfJiuXiXiShu.getText());
		} catch (Exception e) {
			xiShu = 1;
		}
		sql = "UPDATE XiaoFeiDan\n";
		sql += String.format("SET XiShu = %d\n", xiShu);
		sql += String.format("WHERE XiaoFeiDanID = '%s'\n", id);
		list.add(sql);

		for (String s : list) {
			executeUpdateSql(s);
		}
	}

	/**
	 * Each workstation keeps at most one draft, named "WS_" plus the workstation name. A NULL
	 * MaiDanZhuangTai marks a draft that has never been saved. An existing draft is recycled
	 * through resetBill; otherwise a new row is inserted with just its ID, name and opening user.
	 */
	private String genBill() {
		Prn_WorkStation ws = getQjcsManager().getWorkstation();
		String billName = String.format("WS_%s", ws.getName());
		String sql = "";
		sql += "SELECT XiaoFeiDanID\n";
		sql += "FROM XiaoFeiDanOrder \n";
		sql += "WHERE MaiDanZhuangTai IS NULL \n";
		sql += String.format("      AND XiaoFeiDanName = '%s'\n", billName);

		this.billID = (String) executeSqlRetObj(sql);
		if (this.billID != null) {
			this.billID = resetBill(this.billID);
			return this.billID;
		}

		String id = genBillID();
		sql = "INSERT INTO XiaoFeiDanOrder(xiaoFeiDanID,XiaoFeiDanName,KaiTaiRen)\n";
		sql += String.format("VALUES ('%s','%s','%s')\n", id, billName, this.getUser().getStaffName());
		executeUpdateSql(sql);
		return id;
	}

	/**
	 * IDs have the form yyMMdd of the business date, a dash, and a 4-digit counter. The query
	 * takes the highest ID containing the date string, and the regex reads the number after its
	 * dash. For example, yyMMdd-0007 gives yyMMdd-0008, and a day with no IDs starts at 0001.
	 */
	private String genBillID() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		String strYyrq = sdf.format(getActionManager().getKaiTaiAction().getYingYeRiQi());

		String sql = "SELECT xiaoFeiDanID\n";
		sql += "FROM XiaoFeiDanOrder\n";
		// In String.format, %% produces a literal %, so the pattern becomes LIKE '%yyMMdd%'.
		sql += String.format("WHERE xiaoFeiDanID LIKE '%%%s%%'\n", strYyrq);
		sql += "ORDER BY xiaoFeiDanID DESC";
		String maxXfdID = (String) executeSqlRetObj(sql);
		Integer idx = 1;
		if (maxXfdID != null) {
			Pattern pt = Pattern.compile("\\d+-(\\d+)");
			Matcher m = pt.matcher(maxXfdID);
			if (m.find()) {
				idx = Integer.valueOf(m.group(1)) + 1;
			}
		}
		return String.format("%s-%04d", strYyrq, idx);
	}

	/**
	 * Replaces the sub-panel area's content with subPanel, or leaves it empty when subPanel is
	 * null, as the mode buttons do. Several actions then swap this BorderLayout for a grid to give
	 * the panel a margin.
	 */
	private void showSubPanel(JPanel subPanel) {
		this.panelForSubPanel.removeAll();
		this.panelForSubPanel.setLayout(new BorderLayout());
		if (subPanel != null) {
			this.panelForSubPanel.add(subPanel, BorderLayout.CENTER);
		}

		this.panelForSubPanel.updateUI();
	}

	/**
	 * Copies every dish of one bill into another. The suffix "" refers to the working tables,
	 * keyed by the workstation ID, and "Order" refers to the booking tables, keyed by billID. Each
	 * copied dish has its xiaoFeiD redirected to the target bill's PID, looked up first.
	 */
	private void copyFoodInfo(String fromSuffix, String tosuffix) {
		Prn_WorkStation ws = getQjcsManager().getWorkstation();

		String sql = "SELECT PID\n";
		sql += String.format("FROM XiaoFeiDan%s\n", tosuffix);
		// Only an empty suffix selects the workstation ID; any other suffix selects the booking's
		// ID.
		if (tosuffix.equals("")) {
			sql += String.format("WHERE XiaoFeiDanID = '%s'\n", ws.getID());
		} else {
			sql += String.format("WHERE XiaoFeiDanID = '%s'\n", getBillID());
		}

		Integer toBillPid = (Integer) executeSqlRetObj(sql);

		sql = "SELECT xfcp.PID\n";
		sql += String.format("FROM XiaoFeiCaiPing%s xfcp \n", fromSuffix);
		sql += String.format("INNER JOIN XiaoFeiDan%s xfd ON xfcp.XiaoFeiD = xfd.PID\n", fromSuffix);
		if (fromSuffix.equals("")) {
			sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", ws.getID());
		} else {
			sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", getBillID());
		}

		List<Integer> cpPids = executeSqlRetList(sql);

		BeanCopyer bc = new BeanCopyer();
		bc.setSessionFactory(getSessionFactory());

		for (Integer cpPid : cpPids) {
			Map<String, Integer> retObjPid = new HashMap<String, Integer>();
			retObjPid.put("xiaoFeiD", toBillPid);
			bc.copy("XiaoFeiCaiPing", fromSuffix, tosuffix, cpPid, retObjPid);
		}
	}

	/**
	 * Removes a booking's dishes and their preparation options, leaf tables first, so that each
	 * join still finds its parent rows. The bill row itself is kept.
	 */
	private void clearOrderFood(String bid) {
		String[] subTbls = { "BuWeiInShiFaOrder", "ZuoFaInShiFaOrder", "KuoWeiInShiFaOrder", "YaoQiuInShiFaOrder" };
		for (String t : subTbls) {
			String sql = String.format("DELETE %s\n", t);
			sql += String.format("FROM %s bw\n", t);
			sql += "INNER JOIN CaiShiFaOrder csf ON bw.ShiFa = csf.PID\n";
			sql += "INNER JOIN XiaoFeiCaiPingOrder xfcp ON csf.Cai = xfcp.PID\n";
			sql += "INNER JOIN XiaoFeiDanOrder xfd ON xfcp.XiaoFeiD = xfd.PID\n";
			sql += "WHERE xfd.XiaoFeiDanID = ?\n";
			executeUpdateSql(sql, bid);
		}

		String sql = "DELETE CaiShiFaOrder\n";
		sql += "FROM CaiShiFaOrder csf\n";
		sql += "INNER JOIN XiaoFeiCaiPingOrder xfcp ON csf.Cai = xfcp.PID\n";
		sql += "INNER JOIN XiaoFeiDanOrder xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += "WHERE xfd.XiaoFeiDanID = ?\n";
		executeUpdateSql(sql, bid);

		sql = "DELETE XiaoFeiCaiPingOrder\n";
		sql += "FROM XiaoFeiCaiPingOrder xfcp\n";
		sql += "INNER JOIN XiaoFeiDanOrder xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += "WHERE xfd.XiaoFeiDanID = ?\n";
		executeUpdateSql(sql, bid);
	}

	/**
	 * Finds this workstation's working bill (its name with state YJZ) and resets it. If there is
	 * none, it inserts one whose ID is the workstation ID and resets that instead, then returns
	 * the ID.
	 */
	private String genXfdBill() {
		Prn_WorkStation ws = getQjcsManager().getWorkstation();
		String billName = String.format("WS_%s", ws.getName());
		String sql = "";
		sql += "SELECT XiaoFeiDanID\n";
		sql += "FROM XiaoFeiDan \n";
		sql += "WHERE MaiDanZhuangTai = 'YJZ' \n";
		sql += String.format("      AND XiaoFeiDanName = '%s'\n", billName);

		String id = (String) executeSqlRetObj(sql);
		if (id != null) {
			resetXFDBill(id);
			return id;
		}

		// The meal period is taken from the first YongCanShiDuan row by KuaiChiShiJian; that table
		// needs at least one row, because row is indexed directly.
		sql = "SELECT YongCanShiDuanID\n";
		sql += "       ,YongCanShiDuanName\n";
		sql += "FROM YongCanShiDuan\n";
		sql += "ORDER BY KuaiChiShiJian ASC\n";
		Object[] row = (Object[]) executeSqlRetObj(sql);

		String cdID = (String) row[0];
		String cdName = (String) row[1];

		sql = "INSERT INTO XiaoFeiDan(\n";
		sql += "       XiaoFeiDanID\n";
		sql += "       ,XiaoFeiDanName\n";
		sql += "       ,TaiHao\n";
		sql += "       ,TaiMing\n";
		sql += "       ,TaiQuHao\n";
		sql += "       ,TaiQuMing\n";
		sql += "       ,MaiDanZhuangTai\n";
		sql += "       ,XinKaiTai\n";
		sql += "       ,ZuiDiXiaoFei\n";
		sql += "       ,QuXiaoZDXF\n";
		sql += "       ,QuXiaoZDXFOr\n";
		sql += "       ,KaiTaiRen\n";
		sql += "       ,CanDuanId\n";
		sql += "       ,CanDuan\n";
		sql += "       ,RenShu\n";
		sql += "       ,YanChiDanHao\n";
		sql += "       ,KaiTaiShiJian\n";
		sql += "       ,YingYeRiQi\n";
		sql += "       ,LingTou\n";
		sql += "       ,LingTouOr\n";
		sql += "       ,IsOrder)\n";
		// INSERT ... SELECT TOP 1 fills the table and area columns from one ZuoTai row joined to
		// its area; if the join returns nothing, no row is inserted.
		sql += String.format("SELECT TOP 1 '%s'\n", ws.getID());
		sql += String.format("       ,'%s'\n", billName);
		sql += "       ,zt.ZuoTaiID\n";
		sql += "       ,zt.ZuoTaiName\n";
		sql += "       ,tq.ZuoTaiQuYuID\n";
		sql += "       ,tq.ZuoTaiQuYuName\n";
		sql += "       ,'YJZ'\n";
		sql += "       ,0\n";
		sql += "       ,0\n";
		sql += "       ,0\n";
		sql += "       ,''\n";
		sql += "       ,''\n";
		sql += String.format("       ,'%s'\n", cdID);
		sql += String.format("       ,'%s'\n", cdName);
		sql += "       ,1\n";
		sql += "       ,''\n";
		sql += "       ,GETDATE()\n";
		sql += "       ,GETDATE()\n";
		sql += "       ,0\n";
		sql += "       ,''\n";
		sql += "       ,1\n";
		sql += "FROM ZuoTai zt\n";
		sql += "INNER JOIN ZuoTaiQuYu tq ON zt.TaiQu = tq.PID\n";

		executeUpdateSql(sql);

		// Also resets the new row so it starts with no dishes and with XiShu taken from the form.
		resetXFDBill(ws.getID());
		return ws.getID();
	}

	/**
	 * Shows which mode is active through the two mode buttons' images, and enables the JiuXi
	 * amount and count only in JXYD mode. FieldMousListener separately ignores clicks on those two
	 * fields in PTYD mode.
	 */
	private void reflashMode() {
		if (this.bookType == BookBillType.JXYD) {
			this.btnJiuXiMode.setBackgroundImage("fool_status/cuicai_p.png");
			this.btnSanDianMode.setBackgroundImage("fool_status/zhengchang.png");

			this.btnJiuXiJinE.setEnabled(true);
			this.tfDanXiJinE.setEnabled(true);
			this.btnJiuXiXiShu.setEnabled(true);
			this.tfJiuXiXiShu.setEnabled(true);

		} else {
			this.btnJiuXiMode.setBackgroundImage("fool_status/zhengchang.png");
			this.btnSanDianMode.setBackgroundImage("fool_status/cuicai_p.png");

			this.btnJiuXiJinE.setEnabled(false);
			this.tfDanXiJinE.setEnabled(false);
			this.btnJiuXiXiShu.setEnabled(false);
			this.tfJiuXiXiShu.setEnabled(false);

		}
	}

	private void crtSmsMsg() {
		String phone = this.tfClientPhone.getText();
		String memberName = this.tfClientName.getText();

		if (isNull(phone)) {
			return;
		}
		Map paras = new HashMap();
		paras.put("{@BillID}", getBillID());

		SmsMsgMaker msgMaker = new SmsMsgMaker();
		msgMaker.make(SmsMsgType.BookSuccTips, paras, "", memberName, phone);
	}

	/**
	 * Highlights the button whose action is ac and resets all others. AbstractAction does not
	 * override equals, so this compares action instances.
	 */
	private void setBtnStatus(AbstractAction ac) {
		for (ButtonWrapper btn : attrBtns) {
			AbstractAction btnAc = (AbstractAction) btn.getAction();
			if (btnAc.equals(ac)) {
				btn.setBackgroundImage(funcBtnBg);
			} else {
				btn.setBackgroundImage(comBtnBg);
			}
		}
	}

	/**
	 * Turns a press on a field into a click on its paired button, unless that button is already
	 * highlighted, so the field's input panel appears. index carries the pair from the press to
	 * the release.
	 */
	private class FieldMousListener extends MouseAdapter {
		int index;

		public void mousePressed(MouseEvent e) {
			Object tf = e.getSource();
			if (tf.equals(BookBillDlg.this.tfDanXiJinE) || tf.equals(BookBillDlg.this.tfJiuXiXiShu)) {
				if (BookBillDlg.this.bookType == BookBillType.PTYD) {
					return;
				}
			}

			this.index = getFieldMatchBtn(e);
			ButtonWrapper btn = BookBillDlg.this.attrBtns.get(index);
			// Skipping the click when the button is already selected avoids re-running its action
			// and rebuilding the open panel.
			if (!btn.getBackgroundImage().equals(ImageManager.getImage(funcBtnBg))) {
				btn.doClick();
			}
		}

		public void mouseReleased(MouseEvent e) {
			Object tf = e.getSource();
			if (tf.equals(BookBillDlg.this.tfDanXiJinE) || tf.equals(BookBillDlg.this.tfJiuXiXiShu)) {
				if (BookBillDlg.this.bookType == BookBillType.PTYD) {
					return;
				}
			}

			// The name and comment fields take keyboard focus on release.
			if (BookBillDlg.this.tfClientName.equals(e.getSource())
					|| BookBillDlg.this.tfComment.equals(e.getSource())) {
				((JTextField) e.getSource()).requestFocusInWindow();
			}

			// Focus goes to the paired button when the field itself cannot take focus.
			if (!((JTextField) e.getSource()).isFocusable()) {
				BookBillDlg.this.attrBtns.get(this.index).requestFocusInWindow();
			}
		}

		private int getFieldMatchBtn(MouseEvent e) {
			for (int i = 0; i < BookBillDlg.this.attrTfs.size(); i++) {
				if (e.getSource().equals(BookBillDlg.this.attrTfs.get(i))) {
					return i;
				}
			}
			// Falls back to index 0, the name button, if the source is not in attrTfs.
			return 0;
		}
	}

	/**
	 * The panel is created on first use and reused afterwards. Each open refreshes it and binds it
	 * to the name field. A click while the button is already highlighted returns early.
	 */
	private class ClientName extends AbstractAction {
		private OrderPersonPanel orderPersonPanel;

		public ClientName() {
			super(getStr("YuDingDlg.name"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (ImageManager.getImage(funcBtnBg).equals(BookBillDlg.this.btnClientName.getBackgroundImage())) {
				return;
			}
			BookBillDlg.this.setBtnStatus(this);
			if (this.orderPersonPanel == null) {
				this.orderPersonPanel = new OrderPersonPanel(BookBillDlg.this);
			}
			this.orderPersonPanel.refresh();
			this.orderPersonPanel.setNameOutField(BookBillDlg.this.tfClientName);

			BookBillDlg.this.showSubPanel(this.orderPersonPanel);
			BookBillDlg.this.tfClientName.requestFocusInWindow();
		}
	}

	/**
	 * Uses its own PhonePanel instance rather than the shared keyBoardPanel.
	 */
	private class ClientPhone extends AbstractAction {
		public ClientPhone() {
			super(getStr("YuDingDlg.phone"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			BookBillDlg.this.setBtnStatus(this);
			BookBillDlg.this.showSubPanel(this.phonePanel);
			// A 6-by-20 grid with the panel at column 1, row 1, spanning 18 by 4, leaves a margin
			// around it. This replaces the BorderLayout set by showSubPanel.
			GridBagLayoutEx gEx = new GridBagLayoutEx(6, 20, new Insets(0, 0, 0, 0));
			gEx.addComponent(this.phonePanel, 1, 1, 18, 4);
			gEx.doLayout(BookBillDlg.this.panelForSubPanel);
			this.phonePanel.setCurTf(BookBillDlg.this.tfClientPhone);
			BookBillDlg.this.tfClientPhone.requestFocusInWindow();
		}

		private PhonePanel phonePanel = new PhonePanel(getMessageSource());
	}

	/**
	 * Uses the shared number pad, retargeted to the head-count field.
	 */
	private class RenShu extends AbstractAction {
		public RenShu() {
			super(getStr("YuDingDlg.renshu"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			BookBillDlg.this.setBtnStatus(this);
			BookBillDlg.this.showSubPanel(BookBillDlg.this.keyBoardPanel);
			GridBagLayoutEx gEx = new GridBagLayoutEx(6, 20, new Insets(0, 0, 0, 0));
			gEx.addComponent(BookBillDlg.this.keyBoardPanel, 1, 1, 18, 4);
			gEx.doLayout(BookBillDlg.this.panelForSubPanel);
			BookBillDlg.this.keyBoardPanel.setCurTf(BookBillDlg.this.tfRenShu);
			BookBillDlg.this.tfRenShu.requestFocusInWindow();
		}
	}

	private class BookDate extends AbstractAction {
		private DatePanel datePanel;
		private TransparentPanel pane;

		public BookDate() {
			super(getStr("YuDingDlg.date"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			BookBillDlg.this.setBtnStatus(this);
			// The date panel and its margin wrapper are built once per action instance and reused.
			if (this.datePanel == null) {
				this.datePanel = new DatePanel(BookBillDlg.this);
				this.pane = new TransparentPanel();
				GridBagLayoutEx gEx = new GridBagLayoutEx(7, 20, new Insets(0, 0, 0, 0));
				gEx.addComponent(this.datePanel, 3, 0, 14, 7);
				gEx.doLayout(this.pane);
			}

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date d = null;
			try {
				// The field holds a two-digit year, so "20" restores the full year. If parsing
				// fails, the calendar opens on today.
				d = sdf.parse("20" + BookBillDlg.this.tfBookDate.getText());
			} catch (ParseException ex) {
				d = new Date();
			}

			this.datePanel.refresh(d);
			BookBillDlg.this.showSubPanel(this.pane);
			this.datePanel.setCurField(BookBillDlg.this.tfBookDate);
		}
	}

	private class BookTime extends AbstractAction {
		private TimePanel timePanel;
		private TransparentPanel pane;

		public BookTime() {
			super(getStr("YuDingDlg.Booktime"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			BookBillDlg.this.setBtnStatus(this);
			if (this.timePanel == null) {
				this.timePanel = new TimePanel(BookBillDlg.this);
				this.pane = new TransparentPanel();
				GridBagLayoutEx gEx = new GridBagLayoutEx(6, 20, new Insets(0, 0, 0, 0));
				gEx.addComponent(this.timePanel, 3, 1, 14, 2);
				gEx.doLayout(this.pane);
			}

			// Binds the time panel to the time field only, and does so on every open.
			this.timePanel.setTfs(new JTextField[] { BookBillDlg.this.tfBookTime });
			this.timePanel.refresh();
			BookBillDlg.this.showSubPanel(this.pane);
		}
	}

	private class CancelTime extends AbstractAction {
		public CancelTime() {
			super(getStr("YuDingDlg.Canceltime"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			BookBillDlg.this.setBtnStatus(this);
			BookBillDlg.this.showSubPanel(BookBillDlg.this.keyBoardPanel);
			GridBagLayoutEx gEx = new GridBagLayoutEx(6, 20, new Insets(0, 0, 0, 0));
			gEx.addComponent(BookBillDlg.this.keyBoardPanel, 1, 1, 18, 4);
			gEx.doLayout(BookBillDlg.this.panelForSubPanel);
			BookBillDlg.this.keyBoardPanel.setCurTf(BookBillDlg.this.tfCancelTime);
			BookBillDlg.this.tfCancelTime.requestFocusInWindow();
		}
	}

	/**
	 * Before showing the table picker, computes the booking span the same way checkData does and
	 * passes it with the bill ID, so the picker works on this booking's time window.
	 */
	private class TblName extends AbstractAction {
		private TaiPanel tblPanel;

		public TblName() {
			super(getStr("YuDingDlg.fangTai"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			BookBillDlg.this.setBtnStatus(this);
			if (this.tblPanel == null) {
				this.tblPanel = new TaiPanel(BookBillDlg.this);
			}
			this.tblPanel.setCurTf(BookBillDlg.this.tfTblName);

			String strBegin = String.format("20%s %s", BookBillDlg.this.tfBookDate.getText(),
					BookBillDlg.this.tfBookTime.getText());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date begin = null;
			try {
				begin = sdf.parse(strBegin);
			} catch (ParseException ex) {
				begin = new Date();
			}

			// Here the fallback is a literal 30 minutes, not g_KeepTime.
			int yanchangMinutes = 30;
			try {
				yanchangMinutes = Integer.valueOf(BookBillDlg.this.tfCancelTime.getText());
			} catch (Exception e2) {
			}

			Date end = new Date(begin.getTime());
			// Date.setMinutes carries overflow into the hour. For example, a start of 18:45 plus
			// 30 gives setMinutes(75), which becomes 19:15.
			end.setMinutes(begin.getMinutes() + yanchangMinutes);

			this.tblPanel.refresh(begin, end, BookBillDlg.this.getBillID());
			BookBillDlg.this.showSubPanel(this.tblPanel);
		}
	}

	/**
	 * The deposit panel is bound once to the deposit field and refreshed on every open. This
	 * action has no early return when already highlighted.
	 */
	private class DinJin extends AbstractAction {
		private BookCashPanel bookCashPanel;

		public DinJin() {
			super(getStr("YuDingDlg.preOrderMa"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (this.bookCashPanel == null) {
				this.bookCashPanel = new BookCashPanel(BookBillDlg.this);
				this.bookCashPanel.setInputTf(BookBillDlg.this.tfDinJin);
			}

			this.bookCashPanel.reflash();
			BookBillDlg.this.setBtnStatus(this);
			BookBillDlg.this.showSubPanel(this.bookCashPanel);
		}
	}

	/**
	 * Enabled only in JXYD mode; edits the per-table amount through the shared number pad.
	 */
	private class JiuXiJinE extends AbstractAction {
		public JiuXiJinE() {
			super(getStr("YuDingDlg.JiuXiJinE"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			BookBillDlg.this.setBtnStatus(this);
			BookBillDlg.this.showSubPanel(BookBillDlg.this.keyBoardPanel);
			GridBagLayoutEx gEx = new GridBagLayoutEx(6, 20, new Insets(0, 0, 0, 0));
			gEx.addComponent(BookBillDlg.this.keyBoardPanel, 1, 1, 18, 4);
			gEx.doLayout(BookBillDlg.this.panelForSubPanel);
			BookBillDlg.this.keyBoardPanel.setCurTf(BookBillDlg.this.tfDanXiJinE);
			BookBillDlg.this.tfDanXiJinE.requestFocusInWindow();
		}
	}

	/**
	 * Enabled only in JXYD mode; edits the count that updateOrderBill multiplies by the per-table
	 * amount.
	 */
	private class JiuXiXiShu extends AbstractAction {
		public JiuXiXiShu() {
			super(getStr("YuDingDlg.JiuXiXiShu"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			BookBillDlg.this.setBtnStatus(this);
			BookBillDlg.this.showSubPanel(BookBillDlg.this.keyBoardPanel);
			GridBagLayoutEx gEx = new GridBagLayoutEx(6, 20, new Insets(0, 0, 0, 0));
			gEx.addComponent(BookBillDlg.this.keyBoardPanel, 1, 1, 18, 4);
			gEx.doLayout(BookBillDlg.this.panelForSubPanel);
			BookBillDlg.this.keyBoardPanel.setCurTf(BookBillDlg.this.tfJiuXiXiShu);
			BookBillDlg.this.tfJiuXiXiShu.requestFocusInWindow();
		}
	}

	/**
	 * The agent list panel is created once, then rebound to the staff field and refreshed on each
	 * open.
	 */
	private class StaffName extends AbstractAction {
		private YeWuYuanPanel yeWuYuanPanel;

		public StaffName() {
			super(getStr("YuDingDlg.daiDingRen"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			BookBillDlg.this.setBtnStatus(this);

			if (this.yeWuYuanPanel == null) {
				this.yeWuYuanPanel = new YeWuYuanPanel(BookBillDlg.this);
			}

			this.yeWuYuanPanel.setOutField(BookBillDlg.this.tfStaffName);
			this.yeWuYuanPanel.refresh();

			BookBillDlg.this.showSubPanel(this.yeWuYuanPanel);
			BookBillDlg.this.tfStaffName.requestFocusInWindow();
		}
	}

	private class Comment extends AbstractAction {
		WriterPanel writerPanel;

		public Comment() {
			super(getStr("YuDingDlg.Beizhu"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Returns early when already highlighted, so a second click does not reset the open
			// writer panel.
			if (BookBillDlg.this.btnComment != null
					&& BookBillDlg.this.btnComment.getBackgroundImage().equals(ImageManager.getImage(funcBtnBg))) {
				return;
			}
			if (this.writerPanel == null) {
				this.writerPanel = new WriterPanel(BookBillDlg.this);
				this.writerPanel.setCurTf(BookBillDlg.this.tfComment);
			}

			BookBillDlg.this.setBtnStatus(this);
			BookBillDlg.this.showSubPanel(this.writerPanel);
			BookBillDlg.this.tfComment.requestFocusInWindow();
		}
	}

	/**
	 * Reloads the booking's dishes each time it is shown. ModFood clicks this button after editing
	 * so the view reflects the result.
	 */
	private class DspFood extends AbstractAction {
		FoodPanel foodPanel;

		public DspFood() {
			super(getStr("YuDingDlg.ChaKanCaiPing"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (this.foodPanel == null) {
				this.foodPanel = new FoodPanel(BookBillDlg.this);
			}
			this.foodPanel.reflash();
			BookBillDlg.this.setBtnStatus(this);
			BookBillDlg.this.showSubPanel(this.foodPanel);
		}
	}

	/**
	 * The order of steps matters. The working bill is reset first, the booking's dishes are copied
	 * into it, and the dish dialog edits that copy. After setVisible returns, the booking's dishes
	 * are cleared before the edited set is copied back, so dishes are not duplicated.
	 */
	private class ModFood extends AbstractAction {
		public ModFood() {
			super(getStr("YuDingDlg.XiuGaiCaiPing"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			BookBillDlg.this.setBtnStatus(this);

			String xfdBillid = BookBillDlg.this.genXfdBill();
			BookBillDlg.this.copyFoodInfo("Order", "");

			DianCaiDlg dcDlg = BookBillDlg.this.getDlgManager().getDianCaiDlg();
			dcDlg.setDianCaiModel(DianCaiDlg.DianCaiModel.JIU_XI);
			dcDlg.setXfdID(xfdBillid, null, null);
			dcDlg.setVisible(true);

			BookBillDlg.this.clearOrderFood(BookBillDlg.this.getBillID());
			BookBillDlg.this.copyFoodInfo("", "Order");
			BookBillDlg.this.btnDspFood.doClick();
		}
	}

	/**
	 * On a valid form, saves in this order: write the row, queue the SMS, refresh the booking list
	 * for this bill, close, then record the customer. The name and phone are read from the fields
	 * after the dialog is disposed.
	 */
	private class SaveAction extends AbstractAction {
		SaveAction() {
			super(getStr("BookDlg.save"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (!BookBillDlg.this.checkData()) {
				return;
			}

			Calendar[] beginEnd = getBeginEndTime();
			updateOrderBill(beginEnd[0].getTime(), beginEnd[1].getTime());
			BookBillDlg.this.crtSmsMsg();
			BookBillDlg.this.getDlgManager().getBookDlg().reflashTablePanel(BookBillDlg.this.getBillID());
			BookBillDlg.this.setVisible(false);
			BookBillDlg.this.dispose();

			SaveNewCustomerRecord(BookBillDlg.this.tfClientName.getText(), BookBillDlg.this.tfClientPhone.getText());
			BookBillDlg.this.setCustomerName(null);
			BookBillDlg.this.setCustomerPhone(null);

		}

		/**
		 * Same begin/end rule as checkData: the start plus the keep time, or plus g_KeepTime if
		 * the keep time is not an integer. If parsing fails, both calendars keep the current time;
		 * checkData has already refused that case.
		 */
		private Calendar[] getBeginEndTime() {
			String strBegin = String.format("20%s %s", BookBillDlg.this.tfBookDate.getText(),
					BookBillDlg.this.tfBookTime.getText());
			Integer keepTime = null;
			try {
				keepTime = Integer.valueOf(BookBillDlg.this.tfCancelTime.getText());
			} catch (Exception ex) {
				keepTime = g_KeepTime;
			}

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Calendar begin = Calendar.getInstance();
			Calendar end = Calendar.getInstance();

			try {
				begin.setTime(sdf.parse(strBegin));
				end.setTime(begin.getTime());
				end.add(Calendar.MINUTE, keepTime);
			} catch (ParseException ex) {
				BookBillDlg.this.logger.error(StackTraceToString.getExceptionTrace(ex));
			}

			Calendar[] calender = { begin, end };
			return calender;
		}

		/**
		 * Writes every form value to the bill row. JiuXiJinE is DanXiJinE times XiShu, with an
		 * empty or zero count treated as 1. For example, 888 and 3 give 2664. The returned flag is
		 * not used by actionPerformed.
		 */
		private boolean updateOrderBill(Date begin, Date end) {
			String sql = "";
			sql += "UPDATE XiaoFeiDanOrder\n";
			sql += String.format("SET MemberName = '%s'\n", escapeSql(BookBillDlg.this.tfClientName.getText()));
			sql += String.format("    ,FalseID = '%s'\n",
					escapeSql(PopDlgBase.converterToFirstSpell(BookBillDlg.this.tfClientName.getText())));
			sql += String.format("    ,HuiYuanCaHao = '%s'\n", escapeSql(BookBillDlg.this.tfClientPhone.getText()));
			sql += String.format("    ,KaiTaiShiJian = '%s'\n", PopDlgBase.sdfTime.format(begin.getTime()));
			sql += String.format("    ,JieZhangShiJian = '%s'\n", PopDlgBase.sdfTime.format(end.getTime()));
			sql += String.format("    ,TaiMing = '%s'\n", escapeSql(BookBillDlg.this.tfTblName.getText()));
			String renShu = BookBillDlg.this.tfRenShu.getText();
			if (!isNull(renShu)) {
				// Trimming and rebuilding through BigDecimal writes a plain number; for example, "
				// 12 " is written as 12.
				sql += String.format("    ,RenShu = %s\n", new BigDecimal(renShu.trim()).toPlainString());
			} else {
				sql += "    ,RenShu = 0\n";
			}
			if (!isNull(BookBillDlg.this.tfDinJin.getText())) {
				sql += String.format("    ,JiuXiDingJin = %s\n",
						new BigDecimal(BookBillDlg.this.tfDinJin.getText().trim()).toPlainString());
			} else {
				sql += "    ,JiuXiDingJin = 0\n";
			}
			sql += String.format("    ,BeiZhu = '%s'\n", escapeSql(BookBillDlg.this.tfComment.getText()));

			BigDecimal danXiJinE = BigDecimal.ZERO;
			String strDanXiJinE = BookBillDlg.this.tfDanXiJinE.getText();
			if (!isNull(strDanXiJinE)) {
				danXiJinE = BigDecimal.valueOf(Double.valueOf(strDanXiJinE));
			}

			Integer xiShu = 1;
			String strXiShu = BookBillDlg.this.tfJiuXiXiShu.getText();
			if (!isNull(strXiShu)) {
				xiShu = Integer.valueOf(strXiShu);
			}

			if (xiShu == 0) {
				xiShu = 1;
			}

			BigDecimal jiuXiJinE = danXiJinE.multiply(BigDecimal.valueOf(xiShu));

			sql += String.format("    ,JiuXiJinE = %s\n", CommonFunc.formate(jiuXiJinE));
			sql += String.format("    ,DanXiJinE = %s\n", CommonFunc.formate(danXiJinE));
			sql += String.format("    ,XiShu = %d\n", xiShu);

			sql += String.format("    ,YeWuYuan = '%s'\n", escapeSql(BookBillDlg.this.tfStaffName.getText()));
			sql += String.format("    ,BookType = '%s'\n", escapeSql(BookBillDlg.this.tfBookType.getText()));
			sql += String.format("    ,BookBillType = '%s'\n", BookBillDlg.this.bookType.toString());

			// These four CASE expressions fire only on a draft's first save. The SQL Server
			// right-hand sides read the pre-update MaiDanZhuangTai, so BookTime, YingYeRiQi and
			// JiaoBanHao still see NULL even though this same statement sets DMD. Later saves keep
			// the original values.
			sql += "    ,MaiDanZhuangTai = CASE WHEN MaiDanZhuangTai IS NULL THEN 'DMD' ELSE MaiDanZhuangTai END\n";
			sql += "    ,BookTime = CASE WHEN MaiDanZhuangTai IS NULL THEN GETDATE() ELSE BookTime END\n";
			sql += String.format("    ,YingYeRiQi = CASE WHEN MaiDanZhuangTai IS NULL THEN '%s' ELSE YingYeRiQi END\n",
					BookBillDlg.this.getYingYeRiQi());
			sql += String.format("    ,JiaoBanHao = CASE WHEN MaiDanZhuangTai IS NULL THEN '%s' ELSE JiaoBanHao END\n",
					getCurJiaoBanHao());
			sql += String.format("WHERE XiaoFeiDanID = '%s'\n", BookBillDlg.this.getBillID());

			return BookBillDlg.this.executeUpdateSql(sql);
		}

		/**
		 * Shift number of this workstation, taken from the opening action.
		 */
		private String getCurJiaoBanHao() {
			Prn_WorkStation ws = BookBillDlg.this.getQjcsManager().getWorkstation();
			return BookBillDlg.this.getActionManager().getKaiTaiAction().getJiaoBanHao(ws.getID());
		}

		/**
		 * Records the caller as a customer. A phone that matches a member's Phone1 or Phone2
		 * changes nothing. A phone already in Crm_Client gets its name updated there and in
		 * Bi_PhoneRecode. An unknown phone gets a new Crm_Client row, and then Bi_PhoneRecode is
		 * updated.
		 */
		private void SaveNewCustomerRecord(String name, String phone) {
			String sql = "";
			sql += "SELECT COUNT(*) FROM Crm_member\n";
			sql += String.format("WHERE Phone1 = '%s' OR Phone2 = '%s'\n", escapeSql(phone), escapeSql(phone));
			Integer count = (Integer) spring.executeSqlRetObj(sql);
			if (count > 0) {
				return; // vip user
			}

			sql = String.format("SELECT COUNT(*) FROM Crm_Client WHERE Phone = '%s'\n", escapeSql(phone));
			count = (Integer) spring.executeSqlRetObj(sql);
			if (count > 0) { // registed, but not vip user
				updatePhoneRecordClientName(name, phone);
				updateClientName(name, phone);
			} else { // not registed, not vip user
				sql = String.format("INSERT INTO Crm_Client(Phone, Name) VALUES('%s','%s')\n", escapeSql(phone),
						escapeSql(name));
				spring.executeUpdateSql(sql);

				updatePhoneRecordClientName(name, phone);
			}
		}

		/**
		 * Renames every call-record row with this phone.
		 */
		private void updatePhoneRecordClientName(String name, String phone) {
			String sql = "";
			sql = String.format("UPDATE Bi_PhoneRecode SET [Name] = '%s'\n", escapeSql(name));
			sql += String.format("WHERE  Phone  = '%s'\n", escapeSql(phone));
			spring.executeUpdateSql(sql);
		}

		private void updateClientName(String name, String phone) {
			String sql = "";
			sql = String.format("UPDATE Crm_Client SET Name = '%s' WHERE Phone = '%s'\n", escapeSql(name),
					escapeSql(phone));
			spring.executeUpdateSql(sql);
		}
	}

	/**
	 * Closes without saving, but still refreshes the booking list for this bill, then clears the
	 * fallback name and phone.
	 */
	private class ActionTuiChu extends AbstractAction {
		ActionTuiChu() {
			super(getStr("DspTaiDlg.tuiChu"));
		}

		public void actionPerformed(ActionEvent e) {
			BookBillDlg.this.getDlgManager().getBookDlg().reflashTablePanel(BookBillDlg.this.getBillID());
			BookBillDlg.this.setVisible(false);
			BookBillDlg.this.dispose();
			BookBillDlg.this.setCustomerName(null);
			BookBillDlg.this.setCustomerPhone(null);
		}
	}

	/**
	 * Only switches the in-memory mode and clears the sub-panel; the mode is stored when the
	 * booking is saved. It does not call setBtnStatus, so the previously highlighted attribute
	 * button stays highlighted.
	 */
	private class JiuXiModel extends AbstractAction {
		public JiuXiModel() {
			super(getStr("BookDlg.jiuXiMoShi"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			BookBillDlg.this.bookType = BookBillType.JXYD;
			BookBillDlg.this.reflashMode();
			BookBillDlg.this.showSubPanel(null);
		}
	}

	/**
	 * Switches to PTYD, which disables the JiuXi fields and makes FieldMousListener ignore clicks
	 * on them.
	 */
	private class SanDianModel extends AbstractAction {
		public SanDianModel() {
			super(getStr("BookDlg.sanDianMoShi"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			BookBillDlg.this.bookType = BookBillType.PTYD;
			BookBillDlg.this.reflashMode();
			BookBillDlg.this.showSubPanel(null);
		}
	}

	/**
	 * The book-type panel is bound once to the book-type field and refreshed on every open.
	 */
	private class SetBookType extends AbstractAction {
		private BookTypePanel bookTypePanel;

		public SetBookType() {
			super(getStr("BookDlg.BookType"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (this.bookTypePanel == null) {
				this.bookTypePanel = new BookTypePanel(BookBillDlg.this, BookBillDlg.this.tfBookType);
			}

			this.bookTypePanel.reflsh();
			BookBillDlg.this.setBtnStatus(this);

			BookBillDlg.this.showSubPanel(this.bookTypePanel);
		}
	}
}
