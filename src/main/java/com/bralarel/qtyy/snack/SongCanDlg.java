/*
 * Collects a delivery phone number and address for the current bill beside a preview of that bill,
 * then validates the input and pushes the bill through settlement, update, sending and printing.
 * Typing in the phone or address field starts background queries that refill the recent-phone and
 * customer-address button pages. The key pad field filters the address tree by letter groups, and
 * the cbxTfInput combo with the parallel cbxTfInputAddr list works as a breadcrumb of the current
 * parent level. State shared across handlers includes curTf (the key pad target), curAddrParentID,
 * and the needNotToUpg flag that silences refreshes while the code writes text itself.
 * refresh(billID) stores the bill ID that every later query and update reads.
 */
package com.bralarel.qtyy.snack;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.snack.SnackJiSuanDanAction;
import com.bralarel.framework.actions.snack.SnackSongDanAction;
import com.bralarel.framework.beans.DanYinDanLeiXing;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.com.WriterPanel;
import com.bralarel.qtyy.gui.dan.XiuGaiRenShuDlg;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.gui.tai.PaiHaoDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Full-screen modal dialog; callers read isDataChanged() after it closes to learn whether the
 * delivery was committed (true) or cancelled (false).
 */
public class SongCanDlg extends PopDlgBase{
	public SongCanDlg() {
		super();
	}

	public SongCanDlg(Window owner) {
		super(owner);
	}

	@Override
	/**
	 * 初始化控件
	 */
	public void initComponents() {
		// The writer panel has to exist before createCenterPanel runs, because crtKeyPanel,
		// reached from there, calls writerPanel.setCurTf.
		writerPanel=createWriterPanel();
		
		// Eleven rows in one column: the center panel takes rows 0 to 9 and the bottom button row
		// takes row 10.
		GridBagLayoutEx gx = new GridBagLayoutEx(11, 1, new Insets(0, 0, 5, 0));
		gx.addComponent(createCenterPanel(), 0, 0, 1, 10);
		gx.addComponent(createBottomPanel(), 0, 10, 1, 1);
		JPanel panelTop = new TransparentPanel();
		gx.doLayout(panelTop);

		JImagePane panelMain = new JImagePane();
		panelMain.setBackground(BACKGROUP_COLOR);
		panelMain.setLayout(new BorderLayout());
		panelMain.add(panelTop, BorderLayout.CENTER);
		panelMain.add(statusInfoBar, BorderLayout.SOUTH);
		
		setContentPane(panelMain);
		setUndecorated(true);// 去除窗口装饰性
		setModal(true);// 对话框阻塞
		// With decorations removed and resizing off, a preferred size equal to the screen size
		// makes the dialog cover the whole screen.
		setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		setResizable(false);
		pack();
	}

	/**
	 * 刷新数据状态
	 * @param billID
	 */
	public void refresh(final String billID) {
		// Stores the bill ID first, because the preview, the field fill and every later SQL
		// statement read it through getCurrBillID().
		setCurrBillID(billID);
		billReportPane.refresh(getCurrBillID(), PrintBillType.Nodiscount, null);
		
		// While the flag is set, the document listeners' refreshCustomer calls return at once, so
		// filling both fields does not start a query per text event; refreshCustomer at the end
		// then runs a single query for the loaded phone.
		setNeedNotToUpg(true);
		setAllTextCompentTextByBill();
		setNeedNotToUpg(false);
		
		tfPhone.grabFocus();
		reflashComAddrWord();
		refreshCustomer();
		
		
		// Resets the breadcrumb to one root entry whose null ID stands for the top level, which
		// reflashAddr turns into "ParentID IS NULL".
		curAddrParentID = null;
		cbxTfInputAddr.clear();
		cbxTfInput.removeAllItems();
		cbxTfInputAddr.add(new Object[] { "首层地址", null });
		
		//刷新地址
		for (Object[] item : cbxTfInputAddr) {
			// Adding the first item to the empty combo box makes it the selection, which fires the
			// combo's action and so reflashAddr, loading the top-level address buttons.
			cbxTfInput.addItem(item[0]);
		}
	}

	private JPanel createCenterPanel() {
		billReportPane = new BillReportPanel(this);
		// The 350-pixel width matches the width given to the writer popup in ActionWriter, so the
		// popup lies exactly over this preview.
		fixSize(billReportPane, new Dimension(350, 0));
		
		// Ninety rows by three columns: phone/address input (columns 0 to 1) and customer
		// addresses (column 2) share the top 35 rows, while the address buttons and the key pad
		// share the remaining 55.
		GridBagLayoutEx gx = new GridBagLayoutEx(90, 3, new Insets(0, 0, 0, 0));

		gx.addComponent(crtInputTfPanel(), 0, 0, 2, 35);
		gx.addComponent(crtClientAddrPanel(), 2, 0, 1, 35);
		gx.addComponent(crtAddrPanel(), 0, 35, 2, 55);
		gx.addComponent(crtKeyPanel(), 2, 35, 1, 55);

		JPanel leftPane = new TransparentPanel(new BorderLayout());
		gx.doLayout(leftPane);

		JPanel pane = new TransparentPanel(new BorderLayout());
		pane.add(billReportPane, BorderLayout.WEST);
		pane.add(leftPane, BorderLayout.CENTER);
		
		return PanelWraper.getBordPanel(pane, null, null, BORDER_BUTTOM, null);
	}
	
	/**
	 * Starts empty; refreshCustomer fills it with addresses of known customers whose phone starts
	 * with the typed text.
	 */
	private JPanel crtClientAddrPanel() {
		clientAddrPane = new PanelCanBeTurnedForBtn(5, 1);
		clientAddrPane.setShowPageConvertBtn(true);
		clientAddrPane.reflash();
		return clientAddrPane.getBtnPanel();
	}

	/**
	 * Seven columns hold the common-word pager and the last three hold the writer, confirm and
	 * cancel buttons.
	 */
	private JPanel createBottomPanel() {
		comWordPane = new PanelCanBeTurnedForBtn(1, 7);
		comWordPane.setShowPageConvertBtn(true);
		comWordPane.reflash();
		
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 10, new Insets(0, 1, 0, 1));
		gx.addComponent(comWordPane.getBtnPanel(), 0, 0, 7, 1);

		gx.addComponent(new ButtonWrapper(new ActionWriter(), DspTaiDlg.kongtaiBtnBg), 7, 0, 1, 1);
		gx.addComponent(new ButtonWrapper(new ActionQueDing(), DspTaiDlg.kongtaiBtnBg), 8, 0, 1, 1);
		gx.addComponent(new ButtonWrapper(new ActionTuiChu(), DspTaiDlg.kongtaiBtnBg), 9, 0, 1, 1);

		JPanel btnOperPane = new TransparentPanel();
		gx.doLayout(btnOperPane);
		setComponentsFont(btnOperPane, getFontInBtn());

		return btnOperPane;
	}

	/**
	 * 刷新常用地址
	 */
	private void reflashComAddrWord() {
		// Runs the query off the event thread and builds the buttons in done(), which Swing runs
		// on the event thread.
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					sql =  "SELECT Name\n";
					sql += "FROM Crm_AddrWord\n";
					words = executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			@Override
			protected void done() {
				comWordPane.removeAllBtn();
				// If the query threw, words is still the empty vector, so the pane is just
				// cleared.
				for (String word : words) {
					ButtonWrapper btnWraper = new ButtonWrapper(new SecAddrKey(word));
					btnWraper.setBackgroundImage(DspTaiDlg.funcBtnBg);
					btnWraper.setFont(getFontInBtn());
					comWordPane.addBtn(btnWraper);
				}
				// Rebuilds the pager at its current page index instead of jumping back to the
				// first page.
				comWordPane.reflash(comWordPane.getBtnIdx());
			}

			List<String> words = new Vector<String>();
		}.execute();
	}
	
	/**
	 * 刷新电话记录和客户信息
	 */
	private void refreshCustomer() {
		// Skips the query while code, not the user, is writing into the fields.
		if(getNeedNotToUpg())
			return;
		// Reads the field on the event thread before the worker starts, because doInBackground
		// must not touch Swing components.
		final String value = tfPhone.getText();
		// Each call takes a new generation number, and done() drops any result whose number is no
		// longer current. For example, typing "1" then "13" quickly gives gen 1 and gen 2; if gen
		// 1 finishes last it finds customerQueryGen at 2 and changes nothing.
		final int gen = ++customerQueryGen;
		
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				try {
					// Address changes also lead here, but only the phone text filters both
					// queries.
					phones=findPhoneRecode(value);
					addrs=findCustomerInfo(value);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					// On failure both lists become empty, so done() clears the two panes instead
					// of iterating null.
					phones=new Vector<String>();
					addrs=new Vector<String>();
				}
				return null;
			}

			@Override
			protected void done() {
				if (gen != customerQueryGen)
					return;
				//电话
				phonesPane.removeAllBtn();
				for (String phone : phones) {
					ButtonWrapper btn = new ButtonWrapper(new PhoneKey(phone));
					btn.setBackground(Color.white);
					btn.setOpaque(true);
					phonesPane.addBtn(btn);
				}
				// Keeps the current page of each pager while its buttons are replaced.
				phonesPane.reflash(phonesPane.getBtnIdx());
				
				//客户信息
				clientAddrPane.removeAllBtn();
				for (String addr : addrs) {
					ButtonWrapper btn = new ButtonWrapper(new ClientAddrKey(addr));
					btn.setBackground(Color.white);
					btn.setOpaque(true);
					clientAddrPane.addBtn(btn);
				}
				clientAddrPane.reflash(clientAddrPane.getBtnIdx());
			}

			private List<String> phones;
			private List<String> addrs;
		}.execute();
	}
	
	/**
	 * Returns up to 30 phone numbers, newest first by LingTimeNew. A non-empty phone text turns
	 * into a prefix match; otherwise a line other than the "all" entry at index 0 filters by that
	 * index. For example, choosing the third combo entry gives WHERE Line = '2'.
	 */
	private List<String> findPhoneRecode(String value) {
		String  sql ="\n";
				sql+="SELECT TOP 30 Phone\n ";
				sql+="FROM Bi_PhoneRecode\n ";
		if (!isNull(value)) {
				// The doubled percent sign becomes a literal % wildcard, so typing 138 gives LIKE
				// '138%'.
				sql+= String.format("WHERE Phone LIKE '%s%%'\n", escapeSql(value));
		} else 
			if(cbxPhone.getSelectedIndex()!=0){
			sql+=String.format("WHERE Line = '%s'\n", cbxPhone.getSelectedIndex());
		} 
			sql+= "ORDER BY LingTimeNew DESC";
			
		return executeSqlRetList(sql);
	}
	
	/**
	 * Merges members and clients into one set; a member's phone is Phone1 unless it is empty, then
	 * Phone2. Rows with no address are dropped, and at most 30 addresses are returned,
	 * prefix-matched on phone when text is given.
	 */
	private List<String> findCustomerInfo(String value) {
		String  sql ="\n";
				sql+="SELECT TOP 30 tb_temp.Address\n ";
				sql+="FROM ( SELECT [Name], Address, Gender, ISNULL(NULLIF(Phone1, ''), Phone2) Phone\n ";
				sql+="       FROM Crm_member\n ";
				sql+="       UNION ALL\n ";
				sql+="       SELECT [Name], Address, Gender, Phone\n ";
				sql+="       FROM Crm_Client ) AS tb_temp \n ";
				sql+="WHERE ISNULL(tb_temp.Address,'') <> ''\n";
		if (!isNull(value)) {
				sql += String.format("      AND tb_temp.Phone LIKE '%s%%'\n", escapeSql(value));
		}	
			return executeSqlRetList(sql);
	}

	private JPanel crtInputTfPanel() {
		// One listener serves both the phone field and the address area, so edits to either rerun
		// refreshCustomer.
		DocumentListener docListener = new DocumentListener() {
			public void removeUpdate(DocumentEvent e) {
				refreshCustomer();
			}
			public void insertUpdate(DocumentEvent e) {
				refreshCustomer();
			}
			public void changedUpdate(DocumentEvent e) {
				refreshCustomer();
			}
		};
		
		tfPhone=new JTextField();
		tfPhone.getDocument().addDocumentListener(docListener);
		
		phonesPane = new PanelCanBeTurnedForBtn(3, 1);
		phonesPane.setShowPageConvertBtn(true);
		phonesPane.reflash();
		
		JLabel songCanDiZhiLbl = new JLabel(getStr("SongCanDlg.songcandizhi"), JLabel.LEFT);
		songCanDiZhiLbl.setForeground(Color.WHITE);
		songCanDiZhiLbl.setFont(getFontInTextBox());
		tfAddr = new JTextArea();
		tfAddr.getDocument().addDocumentListener(docListener);
		tfAddr.setFont(getFontInTextBox());
		tfAddr.setOpaque(false);
		tfAddr.setLineWrap(true);
		// The large bottom inset keeps wrapped text clear of the lower part of the background
		// image.
		tfAddr.setBorder(BorderFactory.createEmptyBorder(8, 10, 50, 10));
		
		JScrollPane scrollPane = new JScrollPane(tfAddr, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setOpaque(false);
		scrollPane.setBorder(null);
		scrollPane.getViewport().setOpaque(false);
		
		ButtonWrapper songCanRenBtn=new ButtonWrapper();
		songCanRenBtn.setBackgroundImage("navigation/right1.png");
		
		// Backspace for the address area only, unlike RollBack, which acts on curTf.
		ButtonWrapper curClearBtn = new ButtonWrapper(new TfAddrRollback());
		curClearBtn.setBackgroundImage("navigation/left1.png");
	
		ButtonWrapper clearBtn = new ButtonWrapper(new TfAddrClean());
		clearBtn.setBackgroundImage("button_backgroup/7r.png");
		clearBtn.setIconPath("Icon/24-24/trash.png");

		// The item order matters: findPhoneRecode sends the selected index as the line number and
		// treats index 0 as all lines.
		cbxPhone = new JComboBox<String>(
				new String[]{getStr("SongCanDlg.phoneAll"),getStr("SongCanDlg.phone01"), getStr("SongCanDlg.phone02"),
									 getStr("SongCanDlg.phone03"), getStr("SongCanDlg.phone04")});
		fixSize(cbxPhone, new Dimension(150, 0));
		cbxPhone.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refreshCustomer();
			}
    	});

		GridBagLayoutEx gbEx=new GridBagLayoutEx(4, 5, new Insets(0, 0, 0, 0));
		// The line combo box takes the place of the phone field's label.
		gbEx.addComponent(createLblFieldPane(cbxPhone, tfPhone), 0, 0, 4, 1);
		cbxPhone.setForeground(Color.BLACK);
		gbEx.addComponent(phonesPane.getBtnPanel(), 4, 0, 1, 2);
		gbEx.addComponent(songCanDiZhiLbl, 0, 1, 5, 1);
		gbEx.addComponent(curClearBtn, 2, 1, 1, 1);
		gbEx.addComponent(clearBtn, 3, 1, 1, 1);


		gbEx.addComponent(PanelWraper.getExPanel(scrollPane, zfPanBg, 10, 2, 10, 2), 0, 2, 5, 2);
		
		JPanel inputPane = new JPanel();
		gbEx.doLayout(inputPane);
		inputPane.setBackground(STATUS_BAR_COLOR);
		return inputPane;
	}
	
	/**
	 * Filled by reflashAddr and by TopAddrKey as the user moves through address levels.
	 */
	private JPanel crtAddrPanel() {
		comAddrPane = new PanelCanBeTurnedForBtn(7, 3);
		comAddrPane.setShowPageConvertBtn(true);
		return comAddrPane.getBtnPanel();
	}

	/**
	 * Removes the last character of the address; an empty text is left as it is.
	 */
	class TfAddrRollback extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			if(tfAddr==null)
				return;
			String txt = tfAddr.getText();
			if (txt.length() == 0)
				return;
			tfAddr.setText(txt.substring(0, txt.length() - 1));
		}
	}

	/**
	 * 小键盘--全部清空
	 */
	class TfAddrClean extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			tfAddr.setText("");
		}
	}
	
	/**
	 * The action's source is the inner button of a ButtonWrapper, so its parent carries the text
	 * that is copied into curTf.
	 */
	class ActionSeleInput extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			ButtonWrapper btn = (ButtonWrapper) ((AbstractButton) e.getSource()).getParent();
			curTf.setText(btn.getText());
		}
	}
	
	/**
	 * Focus goes to the address area before replaceSelection, so the text lands at its caret.
	 */
	class ActionCommAddrName extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			tfAddr.requestFocusInWindow();
			ButtonWrapper btn = (ButtonWrapper) ((AbstractButton) e.getSource()).getParent();
			tfAddr.replaceSelection(btn.getText());
		}
	}

	/**
	 * Loads the children of curAddrParentID and keeps those whose letter form matches the key pad
	 * digits typed in tfInput.
	 */
	private void reflashAddr() {
		String str = tfInput.getText();
		
		if (ActionBase.isNullStr(str)) {

		}
		// Copied into finals on the event thread, so a later change of the field or the parent
		// level does not alter this query.
		final String inputStr=str;
		final String parentID = curAddrParentID;
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				String sql="";
				sql += "SELECT Name, ID\n";
				sql += "FROM Crm_Addr\n";
				if (parentID == null) {
					sql += "WHERE ParentID IS NULL\n";
				} else {
					sql += String.format("WHERE ParentID = '%s'\n", parentID);
				}
				sql += "ORDER BY ParentID\n";
				List<Object[]> data = executeSqlRetList(sql);
				// No digits typed means every child of the current level is shown.
				if (ActionBase.isNullStr(inputStr)) {
					names.addAll(data);
					return null;
				}
				// Each typed key becomes a character class built from keyToVal; keys not in the
				// map add nothing. For example, typing 2 then 4 gives "[2ABC][4GHI]", which find()
				// matches against two adjacent letters anywhere in the name's form.
				String patternStr = "";
				for (int i = 0; i < inputStr.length(); i++) {
					String s = inputStr.substring(i, i + 1);
					s = keyToVal.get(s);
					if (!ActionBase.isNullStr(s)) {
						patternStr += String.format("[%s]", s);
					}
				}
				try {
					for (Object[] name : data) {
						// The name is turned into the string returned by converterToFirstSpell and
						// upper-cased, so it can be compared with the capital letters in the
						// pattern.
						String py = SpringContextAdapter.converterToFirstSpell((String) name[0]).toUpperCase();
						Pattern p = Pattern.compile(patternStr);
						Matcher m = p.matcher(py);
						if (!m.find()) {
							continue;
						}
						names.add(name);
					}
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			@Override
			protected void done() {
				comAddrPane.removeAllBtn();
				for (Object[] name : names) {
					TopAddrKey action = new TopAddrKey(name);
					ButtonWrapper btn = new ButtonWrapper(action, DspTaiDlg.kongtaiBtnBg);
					btn.setFont(getFontInBtn());
					comAddrPane.addBtn(btn);
				}
				comAddrPane.reflash(comAddrPane.getBtnIdx());
			}

			List<Object[]> names = new Vector<Object[]>();
		}.execute();
	}

	private JPanel crtKeyPanel() {
		tfInput = new JTextField();
		tfInput.setFont(getFontInBtn());
		docListener = new DocumentListener() {
			public void removeUpdate(DocumentEvent e) {
				reflashAddr();
			}
			public void insertUpdate(DocumentEvent e) {
				reflashAddr();
			}
			public void changedUpdate(DocumentEvent e) {
				reflashAddr();
			}
		};
		tfInput.getDocument().addDocumentListener(docListener);
		
		// An HTML label centres the digit over its letters on two lines.
		final String str = "<html><body><p align=\"center\">%s<br>%s</p></body></html>";
		// Insertion order fixes the button order, three per row: 1 2 3, 4 5 6, 7 8 9, then ".", 0
		// and the clear key. For example, "." is the tenth entry (idx 9), so x = 0 and y = 4.
		Map<String, String> keyToName = new LinkedHashMap<String, String>();
		keyToName.put("1", "1");
		keyToName.put("2", String.format(str, "2", "ABC"));
		keyToName.put("3", String.format(str, "3", "DEF"));
		keyToName.put("4", String.format(str, "4", "GHI"));
		keyToName.put("5", String.format(str, "5", "JKL"));
		keyToName.put("6", String.format(str, "6", "MNO"));
		keyToName.put("7", String.format(str, "7", "PQRS"));
		keyToName.put("8", String.format(str, "8", "TUV"));
		keyToName.put("9", String.format(str, "9", "WXYZ"));
		keyToName.put(".", "");
		keyToName.put("0", "0");
		keyToName.put("", getStr("QingKong"));

		// The characters each key stands for in reflashAddr's pattern; the clear key has no entry
		// here.
		keyToVal.put("1", "1");
		keyToVal.put("2", "2ABC");
		keyToVal.put("3", "3DEF");
		keyToVal.put("4", "4GHI");
		keyToVal.put("5", "5JKL");
		keyToVal.put("6", "6MNO");
		keyToVal.put("7", "7PQRS");
		keyToVal.put("8", "8TUV");
		keyToVal.put("9", "9WXYZ");
		keyToVal.put(".", ".");
		keyToVal.put("0", "0");

		// Holds {name, ID} pairs in the same order as the combo box items, so a selected index
		// picks the matching address level.
		cbxTfInputAddr = new ArrayList<Object[]>();
		cbxTfInput = new JComboBox<Object>();
		cbxTfInput.setAction(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				int selIdx = cbxTfInput.getSelectedIndex();
				// removeAllItems fires this action with no selection (index -1); the guard makes
				// that call do nothing.
				if (selIdx < 0 || selIdx > cbxTfInputAddr.size()) {
					return;
				}
				Object[] addr = cbxTfInputAddr.get(selIdx);
				curAddrParentID = (String) addr[1];

				// Cuts the path after the chosen level. For example, with [root, A, B], picking A
				// (index 1) keeps [root, A] and makes A's ID the parent for the next query.
				cbxTfInputAddr = cbxTfInputAddr.subList(0, selIdx + 1);
				cbxTfInput.removeAllItems();
				for (Object[] v : cbxTfInputAddr)
					cbxTfInput.addItem(v[0]);

				// The action is detached while the code reselects the entry, so that selection
				// does not run this handler again.
				cbxTfInput.setAction(null);
				cbxTfInput.setSelectedIndex(selIdx);
				cbxTfInput.setAction(this);

				reflashAddr();
			}
		});
		cbxTfInput.setFont(getFontInBtn());
		
		GridBagLayoutEx gEx = new GridBagLayoutEx(5, 3, new Insets(1, 1, 1, 1));
		gEx.addComponent(cbxTfInput, 0, 0, 1, 1);
		gEx.addComponent(tfInput, 1, 0, 2, 1);
		
		int idx = 0;
		for (String key : keyToName.keySet()) {
			String name = keyToName.get(key);
			String bg = DspTaiDlg.kongtaiBtnBg;
			AbstractAction action = new Key(key, name);
			// An entry that isNull reports as having no label becomes a backspace button with an
			// arrow background instead of a key.
			if (isNull(name)) {
				bg = "navigation/left1.png";
				action = new RollBack();
			}

			ButtonWrapper btn = new ButtonWrapper(action, bg);
			btn.setFont(getFontInBtn());
			int x = idx % 3;
			int y = idx / 3 + 1;
			gEx.addComponent(btn, x, y, 1, 1);
			idx++;
		}
		
		// Key pad buttons and ActionSeleInput write into curTf, which these listeners set when a
		// field gains focus.
		tfPhone.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				curTf = tfPhone;
			}
		});
		tfInput.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				curTf = tfInput;
			}
		});
		tfAddr.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				curTf = tfInput;
			}
		});
		// The handwriting panel writes into the address area.
		writerPanel.setCurTf(tfAddr);
		JPanel panel = new TransparentPanel();
		gEx.doLayout(panel);
		return panel;
	}

	private JPanel createLblFieldPane(String lblTextKey, JTextField field) {
		JLabel label = new JLabel(getStr(lblTextKey));
		return createLblFieldPane(label, field);
	}

	/**
	 * The field is made transparent so that the inputFieldBg image drawn by PanelWraper shows
	 * through behind the text.
	 */
	private JPanel createLblFieldPane(JComponent label, JTextField field) {
		label.setForeground(Color.white);
		label.setFont(getFontInTextBox());
		field.setFont(getFontInTextBox());
		field.setOpaque(false);
		field.setBorder(null);
		field.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

		JPanel pane = new TransparentPanel(new BorderLayout());
		pane.add(label, BorderLayout.WEST);
		pane.add(PanelWraper.getExPanel(field, inputFieldBg, 5), BorderLayout.CENTER);
		return pane;
	}

	/**
	 * 根据单据填充送餐电话和地址
	 */
	private void setAllTextCompentTextByBill() {
		// ISNULL turns missing columns into empty strings, so the fields get "" rather than null.
		// No matching bill row clears both fields; only the phone and address columns are used.
		String  sql ="";
				sql+="SELECT ISNULL(SongCanPhone,'') SongCanPhone\n";
				sql+="       ,ISNULL(SongCanRen,'') SongCanRen\n";
				sql+="       ,ISNULL(SongCanAddr,'') SongCanAddr\n";
				sql+="       ,ISNULL(DingCanRen,'') DingCanRen\n";
				sql+="FROM XiaoFeiDan\n";
				sql+=String.format("WHERE XiaoFeiDanID = '%s'\n", getCurrBillID());
		Object[] v = (Object[]) executeSqlRetObj(sql);
		if (v != null) {
			tfPhone.setText((String) v[0]);
			tfAddr.setText((String) v[2]);
		} else {
			tfPhone.setText("");
			tfAddr.setText("");
		}
	}

	/**
	 * The panel shown in ActionWriter's popup; it is built once and reused each time the popup
	 * opens.
	 */
	private WriterPanel createWriterPanel() {
		WriterPanel writerPanel = new WriterPanel(this, 1);
		writerPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
		writerPanel.setOpaque(true);
		writerPanel.setBackground(MAIN_COLOR);
		return writerPanel;
	}

	/**
	 * Toggles a handwriting popup laid over the bill preview; isOpening and popup belong to this
	 * action instance.
	 */
	class ActionWriter extends AbstractAction {
		ActionWriter() {super (getStr("SongCanDlg.openWriter"));}
		
		public void actionPerformed(ActionEvent e) {
			isOpening=!isOpening;
			if(isOpening){
				// The position is converted to screen coordinates, which PopupFactory expects for
				// the popup's location.
				Point show = new Point(0, billReportPane.getY());
				SwingUtilities.convertPointToScreen(show, billReportPane);
				Toolkit.getDefaultToolkit().getScreenSize();
				
				PopDlgBase.fixSize(writerPanel, new Dimension(350, billReportPane.getHeight()));
				// A new popup is made on each opening, and the same one is hidden on the next
				// click.
				popup = PopupFactory.getSharedInstance().getPopup(billReportPane, writerPanel, show.x, show.y);
				popup.show();
				
				// Focus is requested again after a delay, once the popup is showing.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							logger.error(StackTraceToString.getExceptionTrace(e));
						}
						curTf.grabFocus();
					}
				});
			}else{
				popup.hide();
			}
			
			// The button's label and background reflect the new state: selected look with the
			// close text while open, normal look with the open text while closed.
			refreshSource(e);
			
			curTf.grabFocus();
		}
		
		private void refreshSource(ActionEvent e) {
			ButtonWrapper btn = (ButtonWrapper) ((AbstractButton) e.getSource()).getParent();
			if(isOpening){
				btn.setBackgroundImage("button_selected_backgroup/RR_MAIN.png");
				btn.setText(getStr("SongCanDlg.closeWriter"));
			}else{
				btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
				btn.setText(getStr("SongCanDlg.openWriter"));
			}
		}

		private boolean isOpening=false;
		Popup popup = null;// 书写区
	}
	
	/**
	 * Confirm runs several steps in order: validation, common-address check, optional queue number
	 * and people count, saving an unknown customer, then songCan. Only a full success clears the
	 * key pad input, closes the dialog and reports a change; any other failure leaves the dialog
	 * open.
	 */
	class ActionQueDing extends AbstractAction {
		ActionQueDing() {
			super(getStr("QueDing"));
		}

		public void actionPerformed(ActionEvent e) {
			if (!commitPreValidate() ) {
				return;
			}
			
			if(!checkCommAddr()){
				return;
			}
			
			// 输入排号、人数
			String paiHao = "";
			String renShu = "";
			// When this parameter is set, a dialog asks for the queue number and people count, and
			// cancelling it stops the whole confirm.
			Boolean needInputPaiHao = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_WaiMaiSongCanYaoShuRuPaiHao, false);
			if (needInputPaiHao) {
				PaiHaoDlg dlg = getDlgManager().getPaiHaoDlg();
	        	dlg.reflash();
				dlg.setVisible(true);
	        	if (!dlg.getDataChanged())
	        		return;
	        	paiHao = dlg.getTfYCDH().getText();
	        	renShu = dlg.getTfRenShu().getText();
			}

			// A client row is saved when phone or address has text and no member or client has
			// exactly that phone and that address.
			if((!isNull(getPhoneField().getText())||!isNull(tfAddr.getText()))&&
				findCustomerByPhone(getPhoneField().getText(),tfAddr.getText()).isEmpty())
				 saveClient();
			
			//送餐
			if (!songCan(paiHao, renShu)) {
				return;
			}
			
			tfInput.setText("");
			setVisible(false);
			dispose();
			setDataChanged(true);
		}

		/**
		 * When the parameter requires it, the address must contain at least one common word. The
		 * query counts words found inside the address text, for example the word "road" inside "5
		 * road east". Because of &&, the query runs only when the parameter is on.
		 */
		private boolean checkCommAddr() {
			Boolean needInputCommAddr = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_WaiMaiSongCanYaoShuRuCommAddr, false);
			String  sql = "";
					sql+= "SELECT COUNT(1) \n";
					sql+= "FROM Crm_AddrWord \n";
					sql+= String.format("WHERE '%s' LIKE '%%' + Name + '%%' \n", escapeSql(tfAddr.getText()));
			if (needInputCommAddr && (Integer) executeSqlRetObj(sql) == 0) {
				showMessageDialog(getStr("SongCanDlg.inputCommAddr"));
				return false;
			}
			
			return true;
		}

		/**
		 * Without a bill ID it returns false with no message.
		 */
		private boolean commitPreValidate() {
			if (isNull(getCurrBillID())) {
				return false;
			}
			// 数据提交时的校验
			if (!commitGotoCheck()) {
				return false;
			}
			if(!checkMinPrice()){
				return false;
			}
			
			return true;
		}
		
		/**
		 * Lists addresses with a positive minimum order amount, highest first, and checks the
		 * first one whose name appears in the delivery address and whose minimum is above the bill
		 * amount. For example, with minimums 100 and 50 and a bill of 60, the prompt shows 100. OK
		 * continues the confirm; any other answer closes the dialog with no change.
		 */
		private boolean checkMinPrice() {
			String  sql ="";
					sql+="SELECT Name\n";
					sql+="       ,ISNULL(MinPrice,0) MinPrice\n";
					sql+="FROM Crm_Addr\n";
					sql+="WHERE ISNULL(MinPrice,0) > 0\n";
					sql+="ORDER BY ISNULL(MinPrice,0) DESC\n";
			List<Object[]> data=executeSqlRetList(sql);
			if(data.isEmpty()){
				return true;
			}
			
			String scAddr=tfAddr.getText();
			sql="SELECT YingShouJinE\n";
			sql+="FROM XiaoFeiDan\n";
			sql+=String.format("WHERE XiaoFeiDanID = '%s'\n", getCurrBillID());
			BigDecimal ysje=(BigDecimal) executeSqlRetObj(sql);
			
			for(Object[] v:data){
				String  addr=(String) v[0];
				BigDecimal  minPrice=(BigDecimal) v[1];
				if(minPrice.compareTo(BigDecimal.ZERO)==0)
					continue;
				
				if(scAddr.contains(addr)&&ysje.compareTo(minPrice)==-1){
					String str=String.format(getStr("SongCanDlg.minPriceTips"),CommonFunc.formate(minPrice));
					int option=showConfirmDialog(str);

					if (option != JOptionPane.OK_OPTION) {
						setVisible(false);
						dispose();
						setDataChanged(false);

						return false;
					}
					return true;
				}
			}
			
			return true;
		}
		
		/**
		 * Blocks sending while any print job for this bill created in the last 30 seconds still
		 * has Inited = 0.
		 */
		protected Boolean allPrnJobInited() {
			String  sql = "SELECT COUNT(1)\n";
					sql+= "FROM Prn_PrintJob\n";
					sql+= String.format("WHERE xfdID = '%s' AND Inited = 0", getCurrBillID());
					sql+= "      AND DATEDIFF(SECOND,CreateTime,GETDATE()) < 30\n";
			Integer wfdNum = (Integer)executeSqlRetObj(sql);
			if (wfdNum != 0) {
				showMessageDialog(getStr("DspDanDlg.ydydwcsh"));
				return false;
			}
			return true;
		}
		
		/**
		 * The order is fixed: settlement runs before the bill row is updated, and sending comes
		 * after the update, so the send action sees the delivery fields. Printing happens only
		 * after sending succeeds.
		 */
		private boolean songCan(String paiHao, String renShu) {
			if(!allPrnJobInited()) {
				return false;
			}
			
			// A null user means authorization was not given, and the delivery stops here.
			XiTongYongHu user=getTYQXAuthUser("jieZhang", "DspDanDlg.czsq.jzTips");
			
			if (user==null) {
				return false;
			}
			
			//1：结算单
			SnackJiSuanDanAction jiSuanDanAction = getActionManager().getSnackJiSuanDanAction();
			jiSuanDanAction.setXfdID(getCurrBillID());
			String ret = jiSuanDanAction.execute();
			if (ret != ActionBase.SUCCESS) {
				return false;
			}
					
			//2、更新
			if(!updateBill(paiHao, renShu))	{
				return false;
			}
			
			//3：送单
			SnackSongDanAction sdAction = getActionManager().getSnackSongDanAction();
			sdAction.setXfdID(getCurrBillID());
			sdAction.setNotNeedToPleace(true);
			ret = sdAction.execute();
			if (ret != ActionBase.SUCCESS) {
				// The action's result text is shown to the user as the error message.
				showMessageDialog(ret);
				return false;
			}
			//打印
			crtPrnTask();
			return true;
		}

		private void crtPrnTask() {
			if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KCSCSBDYYJD, false)) {
				return;
			}
			
			SnackSongDanAction ac = getActionManager().getSnackSongDanAction();
			String sql="";
					sql+="SELECT dl.ID\n";
					sql+="FROM ZuoTaiQuYu tq\n";
					sql+="INNER JOIN Prn_QueueAndOthers tq_dl ON tq_dl.TblArea = tq.PID\n";
					sql+="INNER JOIN Prn_PrinterQueue dl ON tq_dl.Queue_ = dl.PID\n";
					sql+=String.format("WHERE tq.ZuoTaiQuYuName = '%s'\n",getStr("DianCaiDlg.wmt"));
			List<String> prnQueueIds = executeSqlRetList(sql);
			if (prnQueueIds.isEmpty()) {
				//没有外卖单打印队列则以单据类型创建打印任务行
		        ac.createLMLDaYinRenWu(DanYinDanLeiXing.MD,
				        			   	   getCurrBillID(),
				        			   	   new Vector<Integer>(),
				        			   	   false, 
				        			   	   null);
				return;
			}
			
			Map paras=ac.getComPara();
			//附加打印参数
			paras.put("{@BillID}", getCurrBillID());
			for (String queueID : prnQueueIds) {
				ac.createNewPrintJob(PrintBillType.WaiMaiDan, paras,queueID);
			}
		}

		/**
		 * An empty people count counts as 0, and text that is not a number stops the update with a
		 * message. For example, "3 " is trimmed and becomes 3.
		 */
		private boolean updateBill(String paiHao, String renShu) {
    		if(isNull(renShu))
    			renShu = "0";//默认为0
    		
    		BigDecimal renShuVal;
    		try {
    			renShuVal = new BigDecimal(renShu.trim());
    		} catch (NumberFormatException e) {
    			showMessageDialog(getStr("BuDaZheDlg.errorTips"));
    			return false;
    		}
    		
        	BigDecimal bSongCanJiFen= BigDecimal.ZERO;
        	// Takes the largest points value among address rows whose name appears in the delivery
        	// address; null, meaning no match, becomes zero.
        	String sql = String.format("SELECT Max(SongCanJiFen) FROM Crm_Addr WHERE '%s' LIKE '%%' + Name + '%%' \n", escapeSql(tfAddr.getText().trim()));
			bSongCanJiFen = (BigDecimal) executeSqlRetObj(sql);
			if (bSongCanJiFen == null)
				bSongCanJiFen = BigDecimal.ZERO;
        	// When points entry is required, the dialog starts with that value, and its text is
        	// parsed through Double. For example, "2.5" becomes 2.5.
        	if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_SongCanXuShuRuJiFen, false)) {
				XiuGaiRenShuDlg dlg = getDlgManager().getXiuGaiRenShuDlg();
				dlg.setTipsKeyInNorthPanel("SongCanDlg.tips");
	        	dlg.setTipsKeyInTextFieldPanel("SongCanDlg.renShu");
	        	dlg.setErrorTips("SongCanDlg.errorTips");
	        	if(bSongCanJiFen != null)
	        		dlg.reflash(bSongCanJiFen);
	        	else
	        		dlg.reflash(BigDecimal.ZERO);
	        	
	        	dlg.setVisible(true);
	        	if (!dlg.getDataChanged())
	        		return false;
	        	
	        	try{
	        		String txt = dlg.getTextField().getText();
	        		bSongCanJiFen = BigDecimal.valueOf(Double.valueOf(txt));
	        	} catch (Exception e) {
	        		showMessageDialog(getStr("BuDaZheDlg.errorTips"));
	        		return false;
	        	}
        	}
        	
			sql = "UPDATE XiaoFeiDan\n";
			sql+= "SET MaiDanZhuangTai = 'DMD', IsOrder = 1\n";
			sql+= String.format(", SongCanPhone = '%s' \n", escapeSql(getPhoneField().getText().trim()));
			sql+= String.format(", SongCanAddr = '%s' \n", escapeSql(tfAddr.getText().trim()));
			sql+= String.format(", SongCanJiFen = %s \n", bSongCanJiFen);
			// Without a queue number the bill gets the plain waiMai text, otherwise that text
			// followed by the number in parentheses, for example label(12).
			if (isNull(paiHao))
				sql+=String.format(", TaiHao = '%s'\n", getStr("DianCaiDlg.waiMai"));
			else 
				sql+=String.format(", TaiHao = '%s(%s)'  \n", getStr("DianCaiDlg.waiMai"), escapeSql(paiHao));
			// toPlainString keeps exponent notation out of the SQL; for instance, "1E1" is written
			// as 10 rather than 1E+1.
			sql+= String.format("    ,RenShu = %s\n", renShuVal.toPlainString());
			sql+= String.format("WHERE XiaoFeiDanID = '%s' \n", getCurrBillID());
			return executeUpdateSql(sql);
		}

		/**
		 * Phone and address are each required only when their parameter is set; a missing one
		 * shows a message and moves focus to the field.
		 */
		private boolean commitGotoCheck() {
			QJCSInMemManager 	 paraMgr=QJCSInMemManager.getInstance();
			Boolean 		needPhone=paraMgr.getBoolValue(QJCSManager.g_WaiMaiSongCanYaoShuRuDianHua, false);
			if(needPhone && isNull(tfPhone.getText())){
				showMessageDialog(getStr("SongCanDlg.inputPhone"));
				tfPhone.requestFocusInWindow();
				return false;
			}
			
			Boolean 		needAddr=paraMgr.getBoolValue(QJCSManager.g_WaiMaiSongCanYaoShuRuDiZhi, false);
			if(needAddr && isNull(tfAddr.getText())){
				showMessageDialog(getStr("SongCanDlg.inputAddr"));
				tfAddr.requestFocusInWindow();
				return false;
			}
			return true;
		}

		/**
		 * Needs an exact match on both the trimmed phone and the trimmed address across members
		 * and clients.
		 */
		private List<Object[]> findCustomerByPhone(String phone, String addr) {
			String  sql ="\n";
					sql+="SELECT tb_temp.[Name]\n ";
					sql+="       ,tb_temp.Phone\n ";
					sql+="       ,tb_temp.Address\n ";
					sql+="       ,tb_temp.Gender\n ";
					sql+="FROM ( SELECT [Name], Address, Gender, ISNULL(NULLIF(Phone1, ''), Phone2) Phone\n ";
					sql+="       FROM Crm_member\n ";
					sql+="       UNION ALL\n ";
					sql+="       SELECT [Name], Address, Gender, Phone\n ";
					sql+="       FROM Crm_Client ) AS tb_temp \n ";
					sql+=String.format("WHERE tb_temp.Phone = '%s' AND tb_temp.Address = '%s'\n", escapeSql(phone.trim()),escapeSql(addr.trim()));
			return executeSqlRetList(sql);
		}

		/**
		 * The values array follows the column list in the same order, and each %s in the VALUES
		 * template takes one entry in turn.
		 */
		private boolean saveClient() {
			if(isNull(getPhoneField().getText())&&isNull(tfAddr.getText()))
				return false;
			
			String newID=CommonFunc.nextIdGen("Crm_Client", null);
			 String[] values = new String[] { newID
											, "" //Name
											, ""//Birthday
											, escapeSql(getPhoneField().getText())//Phone
											, getSex()//Gender
											, escapeSql(tfAddr.getText())//Address
											, ""//Love
											, ""//Taboo
											, ""//Comment
			};
			
			String  sql ="";
					sql+="INSERT INTO Crm_Client\n";
					sql+="( [ID]\n";
					sql+="     , Name\n";
					sql+="     , Birthday\n";
					sql+="     , Phone\n";
					sql+="     , Gender\n";
					sql+="     , Address\n";
					sql+="     , Love\n";
					sql+="     , Taboo\n";
					sql+="     , Comment )\n";
					sql+=String.format("", newID)  ;
					sql+="VALUES('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s')";
			sql=String.format(sql, (Object[])values);
			return executeUpdateSql(sql);
		}
		
		/**
		 * 获取性别：根据称谓（先生、女士）
		 * @return
		 */
		private String getSex() {
			final String LADY=getStr("YuDingDlg.nvShi");
			String nameCall="";
			String call=null;
			
			if (nameCall.length() > 2) {
				call =	nameCall.substring(nameCall.length()-2, nameCall.length());
			}
			
			if (call != null && LADY.equals(call)) {
				return "Female";
			}
			
			return "Male";
		}
	}
	
	/**
	 * Cancel still writes the typed phone and address into the bill row, then closes and reports
	 * no change.
	 */
	class ActionTuiChu extends AbstractAction {
		ActionTuiChu() {
			super (getStr("QuXiao"));
		}
		
		public void actionPerformed(ActionEvent e) {
			//取消前把送餐电话和地址保存到单据
			saveClientInfo();
			setVisible(false);
			dispose();
			setDataChanged(false);
		}
		
		private void saveClientInfo() {
			String sql = "UPDATE XiaoFeiDan\n";
			sql+= String.format("SET SongCanPhone = '%s' \n", escapeSql(getPhoneField().getText().trim()));
			sql+= String.format(", SongCanAddr = '%s' \n", escapeSql(tfAddr.getText().trim()));
			sql+= String.format("WHERE XiaoFeiDanID = '%s' \n", getCurrBillID());
			executeUpdateSql(sql);
		}
	}
	
	/**
	 * Fills the phone field from a recent-number button.
	 */
	private class PhoneKey extends AbstractAction {
		public PhoneKey(String key){
			super(key);
			this.key=key;
		}
		
		public void actionPerformed(ActionEvent e) {
			if(tfPhone==null){
				return;
			}
			// Writing with the flag set keeps the listener from querying on each text event; one
			// explicit refresh follows.
			setNeedNotToUpg(true);
			tfPhone.setText(key);
			setNeedNotToUpg(false);
			
			refreshCustomer();
			tfPhone.requestFocusInWindow();
		}
		
		private String key;
	}
	
	/**
	 * Replaces the whole address with a known customer's address.
	 */
	private class ClientAddrKey extends AbstractAction {
		public ClientAddrKey(String key){
			super(key);
			this.key=key;
		}
		
		public void actionPerformed(ActionEvent e) {
			if(tfAddr==null){
				return;
			}
			tfAddr.setText(key);
			tfAddr.requestFocusInWindow();
		}
		
		private String key;
	}
	
	/**
	 * An address-tree button that holds the {name, ID} row it was built from.
	 */
	private class TopAddrKey extends AbstractAction {
		public TopAddrKey(Object[] key) {
			super((String) key[0]);
			addr = key;
			this.key = (String) key[0];
			addrID = (String) key[1];
		}

		public void actionPerformed(ActionEvent e) {
			if(tfAddr==null){
				return;
			}
			if (ActionBase.isNullStr(key)) {
				tfAddr.setText("");
			} else {
				// Inserts the name at the caret, so picking levels one after another builds the
				// address piece by piece.
				tfAddr.replaceSelection(key);
			}
			
			tfAddr.requestFocusInWindow();
			
			rebuilAddrPanelForSec();
		}

		/**
		 * Loads the children of this address, and when there are any, adds this level to the
		 * breadcrumb and shows the children.
		 */
		private void rebuilAddrPanelForSec() {
			new SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() throws Exception {
					try {
						String sql="";
						sql+="SELECT secAddr.Name, secAddr.ID\n";
						sql+="FROM Crm_Addr secAddr\n";
						sql+="INNER JOIN Crm_Addr topAddr ON secAddr.ParentID = topAddr.ID\n";
						sql+=String.format("WHERE topAddr.ID = '%s'\n", addrID);
						names = executeSqlRetList(sql);
					} catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
					}
					return null;
				}

				@Override
				protected void done() {
					// The listener is removed while tfInput is cleared so the clear does not start
					// reflashAddr.
					tfInput.getDocument().removeDocumentListener(docListener);
					tfInput.setText("");
					tfInput.getDocument().addDocumentListener(docListener);
					// A level with no children leaves the breadcrumb and the buttons as they were.
					if (names.isEmpty()) {
						return;
					}
					curAddrParentID = addrID;
					cbxTfInput.addItem(key);
					cbxTfInputAddr.add(addr);
					if (cbxTfInput.getItemCount() > 0) {
						// Selecting the new last entry fires the combo's action, the same as a
						// user choosing that level.
						cbxTfInput.setSelectedIndex(cbxTfInput.getItemCount() - 1);
					}

					for (Object[] name : names) {
						ButtonWrapper btn = new ButtonWrapper(new TopAddrKey(name), DspTaiDlg.kongtaiBtnBg);
						btn.setFont(getFontInBtn());
						comAddrPane.addBtn(btn);
					}
					comAddrPane.reflash(comAddrPane.getBtnIdx());
				}

				List<Object[]>	names = new Vector<Object[]>();

			}.execute();
		}

		private Object[] addr = null;
		private String key;
		private String addrID;
	}

	/**
	 * A common-word button: inserts its word at the address caret, or clears the address when the
	 * word is empty.
	 */
	private class SecAddrKey extends AbstractAction {
		public SecAddrKey(String key){
			super(key);
			this.key=key;
		}
		
		public void actionPerformed(ActionEvent e) {
			if(tfAddr==null){
				return;
			}
			if (ActionBase.isNullStr(key)) {
				tfAddr.setText("");
			} else {
				tfAddr.replaceSelection(key);
			}
			tfAddr.requestFocusInWindow();
		}
		
		private String key;
	}
	
	/**
	 * Key pad key: inserts its character at curTf's caret, and the key with an empty value clears
	 * curTf instead.
	 */
	private class Key extends AbstractAction {
		/**
		 * Like the outer key, but writes into the field given to its constructor instead of curTf.
		 */
		private class TopAddrKey extends AbstractAction {
			public TopAddrKey(String keyVal, String Name, JTextComponent tf) {
				super(Name);
				this.key = keyVal;
				this.tf = tf;
			}

			public void actionPerformed(ActionEvent e) {
				if (tf == null) {
					return;
				}

				if (ActionBase.isNullStr(key)) {
					tf.setText("");
				} else {
					tf.replaceSelection(key);
				}
				tf.requestFocusInWindow();
			}

			private String key;
			private JTextComponent tf;
		}

		public Key(String key, String Name) {
			super(Name);
			this.key = key;
		}

		public void actionPerformed(ActionEvent e) {
			if (curTf == null) {
				return;
			}

			if (ActionBase.isNullStr(key)) {
				curTf.setText("");
			} else {
				curTf.replaceSelection(key);
			}
			curTf.requestFocusInWindow();
		}

		private String key;
	}

	/**
	 * 小键盘--退格
	 */
	private class RollBack extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			if(curTf==null)
				return;
			String txt = curTf.getText();
			if (txt.length() == 0)
				return;
			curTf.setText(txt.substring(0, txt.length() - 1));
		}
	}

	public void setCurrBillID(String currBillID) {
		this.currBillID = currBillID;
	}

	public String getCurrBillID() {
		return currBillID;
	}
	
	public void setDataChanged(boolean dataChanged) {
		this.dataChanged = dataChanged;
	}
	
	public boolean isDataChanged() {
		return dataChanged;
	}
	
	public void setPhoneField(JTextField phoneField) {
		this.tfPhone = phoneField;
	}
	
	public JTextField getPhoneField() {
		return tfPhone;
	}
	
	/**
	 * Reads and writes of the flag go through one lock, so a worker thread and the event thread
	 * see the same value.
	 */
	public void setNeedNotToUpg(Boolean needNotToUpg) {
		synchronized (lockOfNeedNotToUpg) {
			this.needNotToUpg = needNotToUpg;
		}
	}
	
	public Boolean getNeedNotToUpg() {
		synchronized (lockOfNeedNotToUpg) {
			return this.needNotToUpg;
		}
	}

	/**
	 * 单引号转义，用于拼接 SQL 字符串
	 */
	private static String escapeSql(String value) {
		if (value == null)
			return null;
		return value.replace("'", "''");
	}

	//来电线路选择
	private JComboBox 	   cbxPhone;
	/**
	 * Breadcrumb of address levels; its items match cbxTfInputAddr by index.
	 */
	private JComboBox 	   cbxTfInput;
	//搜索
	private JTextField     tfPhone;
	private JTextArea       tfAddr;
	/**
	 * Kept in a field so TopAddrKey can detach and reattach it around clearing tfInput.
	 */
	private DocumentListener docListener;
	private JTextField tfInput;
	//常用地址
	private PanelCanBeTurnedForBtn comAddrPane;
	//常用词
	private PanelCanBeTurnedForBtn comWordPane;
	//最近电话记录、客户信息
	private PanelCanBeTurnedForBtn phonesPane,clientAddrPane;
	//单据预览
	private BillReportPanel 			 billReportPane;
	/**
	 * {name, ID} pairs from the root to the current level.
	 */
	private List<Object[]> cbxTfInputAddr;
	//写字板
	private WriterPanel          writerPanel;
	
	/**
	 * The ID whose children reflashAddr lists; null means the top level.
	 */
	private String 			curAddrParentID=null;
	/**
	 * The text field that the key pad, backspace and selection buttons write into.
	 */
	private JTextComponent  curTf;
	/**
	 * Maps each key pad key to the characters it matches in reflashAddr's filter.
	 */
	private Map<String,String> keyToVal=new HashMap<String,String>();
	
	private Boolean 		 needNotToUpg=false;
	private Object 			 lockOfNeedNotToUpg=new Object();
	
	private String currBillID;
	/**
	 * Incremented on each refreshCustomer call; done() compares it to drop stale results.
	 */
	private int customerQueryGen = 0;
	/**
	 * True only after a confirm completes; cancel and the minimum-price refusal set it false.
	 */
	private boolean dataChanged;
	private static final String zfPanBg=PopDlgBase.getImgPath("input_backgroup/", "area_Bg1.png");//总背景
	private static final String inputFieldBg=getImgPath("input_backgroup/", "field_Bg7.png");// 输入框

}
