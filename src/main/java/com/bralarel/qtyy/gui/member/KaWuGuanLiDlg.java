/*
 * Shows a modal, rounded popup that lists member cards from the local database and re-runs the
 * query on every change to a search field, which the keyboard, the on-screen keyboards, a card
 * reader or the fingerprint device can fill. Callers set the member type filter, call reflash with
 * a display mode, show the dialog, and read memberInfo and isDataChanged once the modal setVisible
 * returns. In selection mode the confirm action takes the selected row or looks up the typed card.
 * In management mode the actions change a card's status, number, password or member type. Each
 * change goes either straight to the local tables, to the local tables plus an upgrade record at
 * head office, or first through a JSON HTTP request, depending on global settings.
 */
package com.bralarel.qtyy.gui.member;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.Crm_member;
import com.bralarel.framework.beans.Crm_member_type;
import com.bralarel.framework.beans.HuiYuanCaZhuangTai;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.comUtil.YiKaYiUtil;
import com.bralarel.framework.finger.FingerAdp;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.liansuo.global.UpgBeanAction;
import com.bralarel.framework.msgUtil.CardHttpClient;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ABCKeyBoardPanel;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.ComponentWrapper;
import com.bralarel.qtyy.gui.com.KeyBoardPanelEx;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.dan.FaPiaoLuRuDlg;
import com.bralarel.qtyy.gui.dan.GetMiMaDlg;
import com.bralarel.qtyy.gui.dan.MemberDiscountDlg;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.wexin.cst.CST_DuiJie;
import com.sun.awt.AWTUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements FingerAdp.FingerEnvReciver so that, while the dialog is shown, the fingerprint
 * adapter can push a captured card id into the search field through OnCapture.
 */
public class KaWuGuanLiDlg extends PopDlgBase implements FingerAdp.FingerEnvReciver {

	public KaWuGuanLiDlg(){

	}

	public KaWuGuanLiDlg(Window owner){
		super(owner);

	}

	/**
	 * Chooses the bottom button row that reflash builds. FOR_SELECT gives confirm and cancel and
	 * hides the card-change, password and type buttons. FOR_GUASHI gives report-lost, unlock and
	 * cancel and shows those three buttons.
	 */
	public static enum DspModel{
		FOR_SELECT,
		FOR_GUASHI
	}

	/**
	 * Filters the card query on card.FromWX, with null counted as 0. ST keeps cards where it is 0,
	 * WX keeps cards where it is 1, and ALL adds no condition. setVisible(false) resets it to ALL.
	 */
	public static enum MemberType{
		ALL,
		ST,
		WX
	}

	/**
	 * Set true only by ActionCommit when a member was found and cleared by the cancel action, so a
	 * caller can tell a real choice from a cancel after the modal dialog closes.
	 */
	private boolean isDataChanged = false;
	/**
	 * True only while doShuakaExcute runs its synchronous confirm click, so ActionCommit can show
	 * the invalid-card message instead of the nothing-selected one.
	 */
	protected  boolean isShuaka = false;
	private DspModel currDspModel;
	private ButtonWrapper commitBtn;
	private ButtonWrapper guaShiBtn;
	private ButtonWrapper jieGuaBtn;
	private ButtonWrapper quXiaoBtn;
	private ButtonWrapper huanKaiBtn;
	private ButtonWrapper modPwdBtn;
	private ButtonWrapper hyLxBtn;
	/**
	 * Guards readingCard, which is only read and written through the synchronized setReadingCard
	 * and getReadingCard. reflash sets it true and hiding the dialog sets it false.
	 */
	private Object readingCardLock = new Object();
	private Boolean readingCard = false;
	private JPanel panelForBtn;
	private JTextField serachTxt;
	private JTable table;
	private TableModel tableModel;
	/**
	 * Each row, by index: 0 card ID, 1 member name, 2 phone, 3 balance, 4 points, 5 card status
	 * (rewritten to display text after loading), 6 card PID, 7 member PID, 8 member ID, 9 card
	 * password, 10 member type name. reflashTablePanel replaces the whole list. TableModel reads
	 * this field directly, so every replacement must be followed by fireTableDataChanged.
	 */
	private List<Object[]> data = new Vector<Object[]>();
	private Vector<String> colNames = new Vector<String>();
	/**
	 * Result for the caller. It is a row from data, a 9-value row from the direct card lookup, or
	 * a 7-value array from the external lookup, so readers should not index past 6 without
	 * checking the length. reflash clears it to null.
	 */
	private Object[] memberInfo;
	/**
	 * Raised only around setText calls that carry card-reader or fingerprint input, so the
	 * document's manual-input check in insertString lets that text through even when manual entry
	 * is switched off.
	 */
	private volatile boolean readerInput = false;
	private MemberType memberType = MemberType.ALL;
	/**
	 * Splits the window into a 9-row grid: the table and side buttons take rows 0 to 4 and the
	 * search field and keyboards take rows 5 to 8. This must run before reflash, because it
	 * creates panelForBtn, serachTxt and the three management buttons that reflash uses.
	 */
	@Override public void initComponents(){
	    	GridBagLayoutEx gx = new GridBagLayoutEx(9, 1,new Insets(0, 0, 0, 0));
	    	gx.addComponent(createCenterPanel(), 0, 0, 1, 5);
	    	gx.addComponent(createSearchePanel(),0, 5, 1, 4);
	    	TransparentPanel contentPanel = new TransparentPanel();
	    	gx.doLayout(contentPanel);
	    	setContentPane(PanelWraper.wraper(contentPanel));
	    	Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();

		setUndecorated(true);
		this.setModal(true);
		// Sizes the dialog to 90 percent of the screen in each direction, plus 4 pixels of height.
		// On a 1920 by 1080 screen that is 1728 by 976.
		this.setPreferredSize(new Dimension(scrSize.width*9/10, scrSize.height*9/10+4));
		this.setResizable(false);
		this.pack();
		this.setLocationRelativeTo(null);
		// The rounded shape uses getWidth and getHeight, so it has to be applied after pack has
		// given the window its real size. The corner arcs are 20 pixels.
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 20, 20));
		AWTUtilities.setWindowOpaque(this, false);
	}

	//[S]检测指纹功能
	public void setVisible(boolean bool){
    		//启动指纹设备
    		FingerAdp ins = FingerAdp.getInstance();
    		// Capture starts before super.setVisible(true) because a modal dialog blocks in that
    		// call until it is hidden. Hiding cancels capture.
    		if(bool){
    		    ins.BeginCapture(this);
    		}
    		else{
    		    ins.CancelCapture();
    		}
	    	// For true, this returns only after the dialog has been hidden again through
	    	// setVisible(false), and that call has already run the reset below.
	    	super.setVisible(bool);

	    	//每次关闭以后默认读取全部
	    	if(!bool){
	    	    // Because the filter goes back to ALL on every close, a caller that wants ST or WX
	    	    // must call setMemberType again before each reflash.
	    	    memberType = MemberType.ALL;
	    	    setReadingCard(bool);
	    	}
	}

	/**
	 * Rebuilds the bottom buttons for the given mode on every call, then clears the previous
	 * result and reloads the table from an empty search. The commitBtn field set here is what the
	 * Enter key and card-reader postfix handling click.
	 */
	public void reflash(DspModel dspModel){
	    setReadingCard(true);
	    currDspModel = dspModel;
	    switch(dspModel){
	    case FOR_SELECT:
		commitBtn = new ButtonWrapper(new ActionCommit());
		commitBtn.setBackgroundImage(okBtnBg);
		commitBtn.setFont(getFontInBtn());

		// This local quXiaoBtn hides the field of the same name, so in FOR_SELECT the field keeps
		// whatever the last FOR_GUASHI call put there.
		ButtonWrapper quXiaoBtn = new ButtonWrapper(new ActionXuXiao());
		quXiaoBtn.setBackgroundImage(okBtnBg);
		quXiaoBtn.setFont(getFontInBtn());

		// removeAll and a fresh GridLayout are needed because panelForBtn is reused across calls.
		// Without them the buttons from earlier calls would pile up.
		panelForBtn.removeAll();
		panelForBtn.setLayout(new GridLayout(1, 2, 4, 4));
		panelForBtn.add(commitBtn);
		panelForBtn.add(quXiaoBtn);
		panelForBtn.updateUI();

		huanKaiBtn.setVisible(false);
		modPwdBtn.setVisible(false);
		hyLxBtn.setVisible(false);
	    break;
	    case FOR_GUASHI:
		guaShiBtn = new ButtonWrapper(new ActionGuaShi());
		guaShiBtn.setBackgroundImage(okBtnBg);
		guaShiBtn.setFont(getFontInBtn());

		jieGuaBtn = new ButtonWrapper(new ActionJieGua());
		jieGuaBtn.setBackgroundImage(okBtnBg);
		jieGuaBtn.setFont(getFontInBtn());

		this.quXiaoBtn = new ButtonWrapper(new ActionXuXiao());
		this.quXiaoBtn.setBackgroundImage(okBtnBg);
		this.quXiaoBtn.setFont(getFontInBtn());

		panelForBtn.removeAll();
		panelForBtn.setLayout(new GridLayout(1, 3, 4, 4));
		panelForBtn.add(guaShiBtn);
		panelForBtn.add(jieGuaBtn);
		panelForBtn.add(this.quXiaoBtn);
		panelForBtn.updateUI();

		huanKaiBtn.setVisible(true);
		modPwdBtn.setVisible(true);
		hyLxBtn.setVisible(true);
	    break;
	    }

	    // Cleared so a caller cannot read a member chosen in an earlier showing.
	    memberInfo = null;
	    serachTxt.requestFocus();
	    // Clearing non-empty text fires the document listener and so runs one query. The explicit
	    // reflashTablePanel call below makes sure the table is reloaded even when the text was
	    // already empty.
	    serachTxt.setText("");
	    reflashTablePanel();
	}

	/**
	 * Ignores empty ids. A captured id is written with readerInput raised so the manual-input rule
	 * does not reject it, and setting the text triggers the query. Capture is then cancelled, so
	 * only one id is taken until the next setVisible(true).
	 */
	@Override
	public void OnCapture(String cardId) {

	    if(isNull(cardId)){
	    	return;
	    }
		readerInput = true;
		serachTxt.setText(cardId);
		readerInput = false;
		FingerAdp.getInstance().CancelCapture();
	}

	@Override
	public void OnEnroll(String dwResult, byte[] fingerTml) {
	}

	@Override
	public void OnEnrolling(String msg) {
	}
	//[E]检测指纹功能

	private void reflashTablePanel(){
	    // When the external card system setting is on, the table is not queried at all and keeps
	    // its previous contents, and ActionCommit uses proYiKaYi instead.
	    if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HuiYuanXiTongYuYiKaYiDuiJie, false)){
		return;
	     }
	  // Lower-cases the text and doubles single quotes so it can be placed inside SQL string
	  // literals. For example, O'Li becomes o''li.
	  String txt = serachTxt.getText().toLowerCase().replace("'", "''");
	  String sql = "";
	  // TOP 100 caps the rows shown, so a broad search term lists only the first 100 by card ID.
	  sql += "SELECT TOP 100 card.[ID]\n";
	  sql += "       ,member.[Name]\n";
	  sql += "       ,member.Phone1\n";
	  sql += "       ,member.AccountBalance\n";
	  sql += "       ,member.AvailableIntegral\n";
	  sql += "       ,card.Status\n";
	  sql += "       ,card.PID cardPID\n";
	  sql += "       ,member.PID memberPID\n";
	  sql += "       ,member.ID memberID\n";
	  sql += "       ,card.Pwd cardPwd\n";
	  sql +="       ,mt.Name memberLx\n";
	  sql += "FROM Crm_member_card card\n";
	  sql += "INNER JOIN Crm_Member member ON card.Member = member.PID\n";
	  sql += "INNER JOIN Crm_member_type mt ON member.MemberType = mt.PID\n";
	  // Keeps only member types whose status is not DS, cards whose validity date is today or
	  // later (a DATEDIFF of 0 still counts), and cards whose status is ZC or DS.
	  sql += "WHERE mt.Status <> 'DS'\n";
	  sql += "      AND DATEDIFF(DAY,GETDATE(),card.PeriodOfValidity) >= 0\n";
	  sql += "      AND card.Status IN ('ZC', 'DS')\n";
	    // A non-empty term matches card ID, OutID or phone exactly, or any part of the name or
	    // SpellName. Typing li finds a member whose Name contains li but not one whose phone is
	    // only partly li.
	    if(!isNull(txt)){
		sql += String.format("      AND (card.[ID] = '%s' \n", txt);
		sql += String.format("           OR card.OutID = '%s'\n", txt);
		sql += String.format("           OR member.[SpellName] LIKE '%%%s%%' \n", txt);
		sql += String.format("           OR member.[Name] LIKE '%%%s%%' \n", txt);
		sql += String.format("           OR member.Phone1 = '%s')\n", txt);
	    }

	    //[S]增加会员类型，当从微信选折时，只显示微信会员卡
	    if(memberType == MemberType.ST){
		// ST and WX are the only cases that add a FromWX condition. ALL adds none.
		sql += "      AND ISNULL(card.FromWX,0) = 0\n";
	    }
	    else if(memberType == MemberType.WX){
		sql += "      AND ISNULL(card.FromWX,0) = 1\n";

	    }

	    sql += "ORDER BY card.[ID] ASC\n";

	    // Replaces the list object itself. TableModel reads the field on each call, so it sees the
	    // new rows once it is notified below.
	    data = executeSqlRetList(sql);

	    // Turns the status code into display text in place. Index 5 of a loaded row therefore
	    // holds text, not ZC or DS. A null status is left as is. HuiYuanCaZhuangTai.valueOf throws
	    // for any name the enum does not define, and the query limits Status to ZC or DS.
	    for(Object[] v : data){
	    	String status = (String)v[5];
	    	if(status == null){
	    	    continue;
	    	}
	    	HuiYuanCaZhuangTai zt = HuiYuanCaZhuangTai.valueOf(status);
		v[5] =HuiYuanCaZhuangTai.convertToString(zt, IWD.getInstance());
	    }

	    tableModel.fireTableDataChanged();
	    // Selecting the first row means Enter or a card swipe confirms the best match without any
	    // extra click.
	    if(!data.isEmpty()){
	    	table.getSelectionModel().setSelectionInterval(0, 0);
	    	table.scrollRectToVisible(table.getCellRect(0, 0, true));
	    }
	}

	/**
	 * The table takes 8 of the 9 grid columns and the button column takes the last one. Column
	 * names are added in the order TableModel's indexes expect. This also creates the three
	 * management buttons that reflash shows or hides, so it must run before reflash.
	 */
	private JPanel createCenterPanel(){

		ButtonWrapper forwordBtn = new ButtonWrapper(new ActionForword());
		forwordBtn.setBackgroundImage("navigation/up.png");
		forwordBtn.setFont(getFontInBtn());

		ButtonWrapper nextBtn = new ButtonWrapper(new ActionNext());
		nextBtn.setBackgroundImage("navigation/down.png");
		nextBtn.setFont(getFontInBtn());

		huanKaiBtn = new ButtonWrapper(new ActionHuanKa());
		huanKaiBtn.setBackgroundImage(DspTaiDlg.funcBtnBg);
		huanKaiBtn.setFont(getFontInBtn());

		modPwdBtn = new ButtonWrapper(new ActionModPwd());
		modPwdBtn.setBackgroundImage(DspTaiDlg.funcBtnBg);
		modPwdBtn.setFont(getFontInBtn());

		hyLxBtn = new ButtonWrapper(new ActionLeiXing());
		hyLxBtn.setBackgroundImage(DspTaiDlg.funcBtnBg);
		hyLxBtn.setFont(getFontInBtn());

		JPanel eastJPanel = new TransparentPanel(new GridLayout(5, 1));
		eastJPanel.add(forwordBtn);
		eastJPanel.add(nextBtn);
		eastJPanel.add(hyLxBtn);
		eastJPanel.add(modPwdBtn);
		eastJPanel.add(huanKaiBtn);

		// Seven visible columns. The seventh shows row index 10 through TableModel.getValueAt, and
		// row indexes 6 to 9 are never displayed.
		colNames.add(getStr("KaWuGuanLiDlg.accountcode"));
		colNames.add(getStr("KaWuGuanLiDlg.accountname"));
		colNames.add(getStr("KaWuGuanLiDlg.phone"));
		colNames.add(getStr("KaWuGuanLiDlg.accountmoney"));
		colNames.add(getStr("KaWuGuanLiDlg.xinyongxianer"));
		colNames.add(getStr("KaWuGuanLiDlg.status"));
		colNames.add(getStr("KaWuGuanLiDlg.leixing"));

	    // Used for the header height. The body rows are set to the same 50 pixels on their own
	    // line below.
	    final int rowHight = 50;

		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		table.getTableHeader().setFont(getFontInTips());
		table.getTableHeader().setPreferredSize(new Dimension(0, rowHight));
		table.setFont(getFontInTips());
		table.setRowHeight(50);
		table.setOpaque(false);

		JScrollPane jsPane = new JScrollPane(table);
		jsPane.getViewport().setOpaque(false);
		jsPane.setBackground(Color.WHITE);
		jsPane.getViewport().setBackground(Color.white);

	    GridBagLayoutEx gx = new GridBagLayoutEx(1, 9, new Insets(0, 5, 0, 0));
	    gx.addComponent(jsPane, 0, 0, 8, 1);
	    gx.addComponent(eastJPanel, 8, 0, 1, 1);


	    JPanel centerJPanel = new TransparentPanel();
	    centerJPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 5));
	    gx.doLayout(centerJPanel);
	    return centerJPanel;
	}


	/**
	 * Builds the search field and routes all input through a custom document. It is called from
	 * initComponents after createCenterPanel. serachTxt has to exist before the keyboard panels
	 * are created here, because both panels attach to it.
	 */
	private JPanel createSearchePanel(){

		serachTxt = new JTextField();
		serachTxt.setFont(getFontInTextBox());
		serachTxt.requestFocusInWindow();
		// The document filters every insertion before any listener sees it. This is where
		// card-reader framing and the manual-input setting are applied.
		serachTxt.setDocument(new PlainDocument(){
			protected void fireChangedUpdate(DocumentEvent event){
				super.fireChangedUpdate(event);
			}

			// One flag per document: true between a reader prefix character and its postfix
			// character, which marks the text as coming from the reader rather than from typing.
			Boolean hasInputcomma = false;
			@Override
			public void insertString(int offset, String s, AttributeSet attrs)
					throws BadLocationException {

				// A prefix string clears the field, opens a reader sequence and is not inserted
				// itself.
				if(IDCardManager.isPreFixChar(s)){
					hasInputcomma = true;
					serachTxt.setText("");
					return;
				}

				// Manual typing is refused only when the setting is explicitly false. A missing
				// setting (null) allows it. Text inside a reader sequence or flagged by
				// readerInput always passes this check.
				Boolean shouGong = getQjcsManager().getBoolValue(QJCSManager.g_AllowManualInputMemberCard);
				if(!hasInputcomma && !readerInput && shouGong != null && !shouGong){
					serachTxt.setText("");
					showMessageDialog(getStr("MemberDisCountDlg.noShouGong"));
					return;
				}
				else if(IDCardManager.isPostFixChar(s) && hasInputcomma){
					hasInputcomma = false;
					doShuakaExcute();
					return;
				}

				super.insertString(offset, s, attrs);
			}
		});
		// Every insert, removal or attribute change reruns the database query, so each keystroke
		// or reader character costs one query.
		serachTxt.getDocument().addDocumentListener(new DocumentListener(){
			public void removeUpdate(DocumentEvent event){
			    reflashTablePanel();
			}

			@Override
			public void insertUpdate(DocumentEvent event){
			    reflashTablePanel();
			}

			@Override
			public void changedUpdate(DocumentEvent event) {
			    reflashTablePanel();
			}
		});

		serachTxt.addKeyListener(new KeyAdapter(){
			@Override
			public void keyPressed(KeyEvent e){
				switch(e.getKeyCode()){
				case KeyEvent.VK_ENTER:
				    // Enter confirms only in selection mode. In FOR_GUASHI commitBtn may still
				    // exist from an earlier FOR_SELECT call, which is why the mode is checked as
				    // well.
				    if(commitBtn != null && currDspModel == DspModel.FOR_SELECT){
					commitBtn.doClick();
				    }
				break;
				default:
				break;
				}
			}
		});

		ButtonWrapper xuanZhongBtn = new ButtonWrapper(new ActionXZwordjField());
		xuanZhongBtn.setBackgroundImage(xzBtnBg);
		xuanZhongBtn.setFont(getFontInBtn());
		panelForBtn = new TransparentPanel();

		// A 4 by 18 grid. Row 0 holds the field (10 columns), the read-card button (2) and the
		// mode buttons (6). Rows 1 to 3 hold the letter keyboard (12 columns) and the numeric
		// keyboard (6). Both keyboards type into serachTxt.
		GridBagLayoutEx gx = new GridBagLayoutEx(4,18, new Insets(3, 3, 3, 3));
		gx.addComponent(new ComponentWrapper(serachTxt, inputFieldBg), 0, 0, 10, 1);
		gx.addComponent(xuanZhongBtn, 10, 0, 2, 1);
		gx.addComponent(panelForBtn, 12, 0, 6, 1);
		gx.addComponent(createAbcKeyBoardPanel(), 0, 1, 12, 3);
		gx.addComponent(createKeyBoardPanel(), 12, 1, 6, 3);

		serachTxt.setFocusable(true);
		serachTxt.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

		JPanel serachrJPanel = new TransparentPanel(new GridBagLayout());
		serachrJPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		gx.doLayout(serachrJPanel);
		return serachrJPanel;

	}


	class ActionXZwordjField extends AbstractAction {
		ActionXZwordjField(){
			super(getStr("HuiYuanDengJiDlg.dqksk"));
		}

		/**
		 * Reads a card through IDCardManager.Read_Sec. Any result other than SUCCESS is shown to
		 * the operator as a message and nothing is entered.
		 */
		public void actionPerformed(ActionEvent event) {
	    	IDCardManager idCardManager = getIDCardManager();
	    	String message = idCardManager.Read_Sec();

	    	if(!message.equals(IDCardManager.SUCCESS)){
	    		showMessageDialog(message);
	    		return;
	    	}

	    	// Raised so insertString accepts the card number even when manual input is switched
	    	// off. The setText call then triggers the query.
	    	readerInput = true;
	    	serachTxt.setText(idCardManager.getID());
	    	readerInput = false;
		}
	}

	/**
	 * Adapts the shared data list to the table without copying it. The visible column count
	 * follows colNames.
	 */
	public class TableModel extends AbstractTableModel {
		public int getColumnCount()
		{
			return colNames.size();
		}

		public Class<?> getColumnClass(int col)
		{
			switch(col){
			case 0:
				return Integer.class;
			case 1:
				return String.class;
			case 2:
				return String.class;
			case 3:
				return String.class;
			case 4:
				return BigDecimal.class;
			case 5:
				return String.class;
			default:
				return String.class;
			}
		}

		public String getColumnName(int col)
		{
			return colNames.get(col);
		}

		public boolean isCellEditable(int rowIndex,int colIndex)
		{
			return false;
		}

		public int getRowCount()
		{
			return data.size();
		}

		/**
		 * Null cells return null before any cast. Columns 3 and 4 are expected to hold BigDecimal
		 * values.
		 */
		public Object getValueAt(int rowIndex,int colIndex)
		{
			Object[] vObjects = data.get(rowIndex);
			Object value = vObjects[colIndex];
			if(value == null){
				return null;
			}

			// Shows money and points with two decimals using banker's rounding. 12.345 shows as
			// 12.34 and 12.355 as 12.36.
			if(colIndex == 3 || colIndex == 4){
				BigDecimal b = (BigDecimal)vObjects[colIndex];
				return b.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			}
			else if(colIndex == 6){
				// The seventh visible column skips the hidden values at indexes 6 to 9 and shows
				// the member type name at index 10.
				return vObjects[10];
			}
			else{
				return vObjects[colIndex];
			}
		}
	}

	//[S]上下按钮事件

        class ActionForword extends AbstractAction{
        	/**
        	 * Moves the selection up one row. With no selection, getSelectedRow gives -1, which
        	 * becomes -2 and fails the check, so nothing happens. At row 0 it also stops.
        	 */
        	public void actionPerformed(ActionEvent event){
        		int curRow = table.getSelectedRow();

        		if(--curRow >= 0 && curRow < data.size()){
        			table.getSelectionModel().setSelectionInterval(curRow, curRow);
        			table.scrollRectToVisible(table.getCellRect(curRow, 0, true));
        		}
        	}
        }

        class ActionNext extends AbstractAction{
        	public void actionPerformed(ActionEvent event){
        		int curRow = table.getSelectedRow();

        		// Moves the selection down one row. With no selection, -1 becomes 0 and selects
        		// the first row if there is one. On the last row the bound check stops it.
        		if(++curRow >= 0 && curRow < data.size()){
        			table.getSelectionModel().setSelectionInterval(curRow, curRow);
        			table.scrollRectToVisible(table.getCellRect(curRow, 0, true));
        		}
        	}
        }

        class ActionGuaShi extends AbstractAction{
        	public ActionGuaShi(){
        		super(getStr("KaWuGuanLiDlg.guaShi"));
        	}

        	/**
        	 * Marks the selected card as lost (status DS). Whether this also goes through head
        	 * office depends on the chain settings read below.
        	 */
        	public void actionPerformed(ActionEvent event){
        		int idx = table.getSelectedRow();
        		if(idx == -1){
        			showMessageDialog(getStr("GuaZhangPanel.unChecked"));
        			return;
        		}

        		//[S]挂失
        		Integer pid = (Integer)data.get(idx)[6];
        		// Index 6 is the card PID used for local updates. Index 0 is the card ID, which
        		// the HTTP request uses to name the card.
        		String cardID = (String)data.get(idx)[0];
        		//[S]判断是否为联锁
        		Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
        		// The chain path is skipped when the not-chained setting is true or isFdHyLs() is
        		// false. Only a non-empty shop ID with the chain active goes down the head-office
        		// or HTTP routes.
        		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
        		//当不是联锁时
        		notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
        		// Three routes. Head office updates locally and queues an upgrade record. A branch
        		// asks the server first. Without a chain, only the local table changes.
        		if(shopID != null && !"".equals(shopID) && !notHyLs){
        			//当主部门挂失会员卡时
        			if(GlobalFunctions.isZongBu(shopID)){
    					String sql = "";
    					sql += "UPDATE Crm_Member_card\n";;
    					sql += "SET Status = 'DS'\n";
    					sql += String.format("WHERE PID = %d\n", pid);
    					executeUpdateSql(sql);

    					String className = "Crm_member_card";

    					String classNameUpg = String.format("%sUpg", className);
    					// Records PID pid under Crm_member_card and Crm_member_cardUpg so the
    					// status change can be passed on from head office.
    					GlobalFunctions.insForUpg(className, classNameUpg, pid);

    					reflashTablePanel();
    					return;
        			}
        			else{
    					// The local row changes only after an HTTP 200 reply whose JSON Code is 1.
    					// Code 0 shows the server's Detail text, and any other code or status
    					// leaves everything unchanged with no message.
    					CardHttpClient client = new CardHttpClient();
    					JSONObject json = new JSONObject();
    			        try {
    							json.put("Cmd", "XGHYKZT");
    							json.put("ShopID", shopID);
    							json.put("CardID", cardID);
    							json.put("CardStatus", "DS");

    							String entityBody = json.toString();
    							HttpResponse response = client.makeRequest(entityBody);
    							StatusLine status = response.getStatusLine();

    							if(status.getStatusCode() == HttpStatus.SC_OK){
    								HttpEntity temp = response.getEntity();
    					            if (temp != null) {
    					              BufferedHttpEntity entity = new BufferedHttpEntity(temp);
    					              String responseBody = EntityUtils.toString(entity);

    					              JSONObject resposeJson = new JSONObject(responseBody);
    					              String rpCode = resposeJson.getString("Code");

    					              if("1".equals(rpCode)){

    			    		        		String sql = "";
    			    		        		sql += "UPDATE Crm_Member_card\n";
    			    		        		sql += "SET Status = 'DS'\n";
    			    		        		sql += String.format("WHERE PID = %d\n", pid);
    			    		        		executeUpdateSql(sql);
    			    		        		reflashTablePanel();

    			    						showMessageDialog(resposeJson.getString("Detail"));
    					              }
    					              else if("0".equals(rpCode)){
    					            	  showMessageDialog(resposeJson.getString("Detail"));
    					              }
    					            }
    							}
    			        } catch (Exception e) {
    		              // Network failures, unreadable JSON and a reply without Code, which
    		              // makes getString throw, all end here with the same connection tip.
    		              logger.error(StackTraceToString.getExceptionTrace(e));
    		              final String strMsg = getStr("WebConnFailTips");
    		              JOptionPane.showMessageDialog(getOwner(), strMsg);
    			        }
        			}
        		}
        		else{

					String sql = "";
					sql += "UPDATE Crm_Member_card\n";;
					sql += "SET Status = 'DS'\n";
					sql += String.format("WHERE PID = %d\n", pid);
					executeUpdateSql(sql);
					reflashTablePanel();
        		}

            	//[E]挂失
        	}
        }

        class ActionXuXiao extends AbstractAction{
        	public ActionXuXiao(){
        		super(getStr("QuXiao"));
        	}

        	/**
        	 * Hides without a choice. isDataChanged is cleared but memberInfo is left as it is,
        	 * which is null right after reflash.
        	 */
        	public void actionPerformed(ActionEvent event){
                isDataChanged = false;
        		KaWuGuanLiDlg.this.setVisible(false);
        	}
        }

        class ActionCommit extends AbstractAction{
        	public ActionCommit(){
        		super(getStr("QueDing"));
        	}

        	/**
        	 * Looks the typed text up in the external card system. The text is matched against
        	 * cardId, tel or Mobile, and at most 10 records are asked for, sorted by cardId
        	 * descending. Only the first record returned is used.
        	 */
        	private void proYiKaYi() throws Exception{
        		  String txt = serachTxt.getText().toLowerCase();

        		  if(isNull(txt)){
        			  showMessageDialog(getStr("HuiYuanDengJiDlg.srhykh"));
        			  return;
			     }
        		  JSONObject msg = new JSONObject();
			     msg.put("userAccount", QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_YKYUser, ""));
			     // Single quotes are doubled because the text goes into a where clause that the
			     // external service receives as a string.
			     String txtInSql = sqlText(txt);
			     msg.put("where", String.format(" 1=1 and (cardId='%s' or tel = '%s' or Mobile = '%s')", txtInSql, txtInSql, txtInSql));
			     msg.put("pageIndex", 0);
			     msg.put("pageSize", 10);
			     msg.put("orderBy", " cardId desc ");

			     JSONObject resMsg  = YiKaYiUtil.sendMsg("http://openapi.1card1.cn/OpenApi/Get_MembersPaged?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]", msg);
			     // A null reply or one without status is treated as a network problem and shown
			     // with the fixed message.
			     if(resMsg == null){
				  showMessageDialog("操作失败，请您检查网络连接，谢谢！");
				  logger.error("resMsg is null");
				  return;
				}

			     if(!resMsg.has("status")){
				  showMessageDialog("操作失败，请您检查网络连接，谢谢！");
				  logger.error(resMsg.toString());
				  return;
			     }

			     int rst = resMsg.getInt("status");
			     // Status 0 means success. Its data field is itself a JSON string and is parsed
			     // separately into an array.
			     if(rst == 0){
			    	JSONArray jsonData =  new JSONArray(resMsg.getString("data"));
				    if(jsonData.length() == 0){
					  showMessageDialog(getStr("GuaZhangPanel.invalide.card"));
					  return;
				    }

				    JSONObject jb = (JSONObject)jsonData.get(0);
				    String cardId = jb.getString("CardId");
				    String mbName = jb.getString("TrueName");
				    String phone = jb.getString("Mobile");

				    // Falls back to Tel when Mobile is empty, so the phone slot holds whichever
				    // number exists.
				    if(isNull(phone)){
					  phone = jb.getString("Tel");
				    }

				    // BigDecimal.valueOf takes the double's shortest decimal text, so 12.5 becomes
				    // 12.5 rather than a long binary expansion.
				    BigDecimal balance = BigDecimal.valueOf(jb.getDouble("AvailableValue"));
				    BigDecimal integral = BigDecimal.valueOf(jb.getDouble("AvailablePoint"));
				    String status = "ZC";
				    Integer pid = -1;//一卡易的卡没有PID
				    // Only 7 values, status kept as the raw code ZC, and PID -1 because these
				    // cards have no local PID. It does not follow the 11-value layout of table
				    // rows.
				    memberInfo = new Object[]{cardId, mbName, phone, balance, integral, status, pid};
				    KaWuGuanLiDlg.this.setVisible(false);
				}
			    else{
				    logger.error(resMsg.toString());
				    showMessageDialog(resMsg.getString("message"));

				}
        	}

        	/**
        	 * First calls MemberDiscountDlg.getMemberInfoFromBST for the card, then reads the card
        	 * from the local tables by exact ID. This lookup has no validity or status filter, and
        	 * it returns 9 values with no password or type name.
        	 */
        	private Object[] getMemberInfoFromBST(String cardID){
        	    //从BST通获取会员信息
        	    MemberDiscountDlg.getMemberInfoFromBST(cardID);

        		//从本地获取会员信息
        		String  sql = "";
        		sql += "SELECT card_.[ID]\n";
        		sql += "       ,member.[Name]\n";
        		sql += "       ,member.Phone1\n";
        		sql += "       ,member.AccountBalance\n";
        		sql += "       ,member.AvailableIntegral\n";
        		sql += "       ,card_.Status\n";
        		sql += "       ,card_.PID cardPID\n";
        		sql += "       ,member.PID memberPID\n";
        		sql += "       ,member.ID memberID\n";
        		sql += "FROM Crm_member_card card_\n";
        		sql += "INNER JOIN Crm_Member member ON card_.Member = member.PID\n";
        		sql += String.format("WHERE card_.ID = '%s'\n", cardID.replace("'", "''"));
        		//[S]增加会员类型，当从微信选折时，只显示微信会员卡
        		if(memberType == MemberType.WX){
        		    // Only the WX filter is applied here. ST adds no condition on this path.
        		    sql += "     AND ISNULL(card_.FromWX,0) = 1\n";
        		}
        		//[E]增加会员类型，当从微信选折时，只显示微信会员卡
        		return (Object[])executeSqlRetObj(sql);
        	}

			@Override
			public void actionPerformed(ActionEvent e) {

        		//一卡易对接
        		if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HuiYuanXiTongYuYiKaYiDuiJie, false)){
        			 // With the external system enabled, confirming never looks at the table. Any
        			 // exception, including missing JSON keys, is logged and shown as a connection
        			 // tip.
        			 try {
					proYiKaYi();
				    } catch (Exception ex) {
				    logger.error(StackTraceToString.getExceptionTrace(ex));
				    showMessageDialog(getStr("WebConnFailTips"));
				}

        			return;
        		}
            	int idx = table.getSelectedRow();
            	// A selected row takes priority over the typed text. The direct lookup runs only
            	// when nothing is selected.
            	if(idx != -1){
            		memberInfo = data.get(idx);
            	}
            	else{
            		memberInfo = getMemberInfoFromBST(serachTxt.getText());
            	}

            	// A found member ends the dialog with isDataChanged true. The caller then reads
            	// memberInfo.
            	if(memberInfo != null){
            		isDataChanged = true;
            		KaWuGuanLiDlg.this.setVisible(false);
            	}
            	else{

                    // When the city card integration setting is on, missing cards trigger a
                    // download from that system. reflash then clears the search text and the
                    // selection, so the operator has to confirm again.
                    Boolean needUpg = getQjcsManager().getBoolValue(QJCSManager.g_ChengShiTongDuiJie);
                    if(needUpg != null && needUpg){
						String ret = CST_DuiJie.upgFromCST();

						if(ret != ActionBase.SUCCESS){
						    showMessageDialog(ret);
						    return;
						}

                        reflash(currDspModel);
                    }

                    String tips = getStr("GuaZhangPanel.unChecked");
                    // A reader-triggered confirm reports an invalid card. A manual confirm reports
                    // that nothing was selected.
                    if(isShuaka){
                	tips = getStr("GuaZhangPanel.invalide.card");
            	    }

            		showMessageDialog(tips);
            	}
			}
        }

        class ActionJieGua extends AbstractAction{
        	public ActionJieGua(){
        		super(getStr("KaWuGuanLiDlg.jieGua"));
        	}

        	/**
        	 * Unlocks the selected card by setting status ZC. It uses the same three routes and
        	 * the same reply handling as the report-lost action, with CardStatus ZC in the
        	 * request.
        	 */
        	public void actionPerformed(ActionEvent event){
        		int idx = table.getSelectedRow();
        		if(idx == -1){
        			showMessageDialog(getStr("GuaZhangPanel.unChecked"));
        			return;
        		}

        		Integer pid = (Integer)data.get(idx)[6];
        		String cardID = (String)data.get(idx)[0];
        		//[S]判断是否为联锁
        		Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
        		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
        		//当不是联锁时
        		notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
        		// Head office updates locally and queues an upgrade record. A branch waits for
        		// reply Code 1. Without a chain, only the local table is updated.
        		if(shopID != null && !"".equals(shopID) && !notHyLs){
        			//当主部门解挂会员卡时
        			if(GlobalFunctions.isZongBu(shopID)){
					String sql = "";
					sql += "UPDATE Crm_Member_card\n";;
					sql += "SET Status = 'ZC'\n";
					sql += String.format("WHERE PID = %d\n", pid);
					executeUpdateSql(sql);

					String className = "Crm_member_card";

					String classNameUpg = String.format("%sUpg", className);
					GlobalFunctions.insForUpg(className, classNameUpg, pid);

					reflashTablePanel();
					return;
        			}
        			else{
					CardHttpClient client = new CardHttpClient();
					JSONObject json = new JSONObject();
			        try {
							json.put("Cmd", "XGHYKZT");
							json.put("ShopID", shopID);
							json.put("CardID", cardID);
							json.put("CardStatus", "ZC");

							String entityBody = json.toString();
							HttpResponse response = client.makeRequest(entityBody);
							StatusLine status = response.getStatusLine();

							if(status.getStatusCode() == HttpStatus.SC_OK){
								HttpEntity temp = response.getEntity();
					            if (temp != null) {
					              BufferedHttpEntity entity = new BufferedHttpEntity(temp);
					              String responseBody = EntityUtils.toString(entity);

					              JSONObject resposeJson = new JSONObject(responseBody);
					              String rpCode = resposeJson.getString("Code");

					              if("1".equals(rpCode)){
					            		String sql = "";
										sql += "UPDATE Crm_Member_card\n";;
										sql += "SET Status = 'ZC'\n";
										sql += String.format("WHERE PID = %d\n", pid);
										executeUpdateSql(sql);
										reflashTablePanel();
										showMessageDialog(resposeJson.getString("Detail"));
					              }
					              else if("0".equals(rpCode)){
					            	  showMessageDialog(resposeJson.getString("Detail"));
					              }
					            }
							}
			        } catch (Exception e) {
		              logger.error(StackTraceToString.getExceptionTrace(e));
		              final String strMsg = getStr("WebConnFailTips");
		              JOptionPane.showMessageDialog(getOwner(), strMsg);
			        }
        			}
        		}
        		else{
				    String sql = "";
					sql += "UPDATE Crm_Member_card\n";;
					sql += "SET Status = 'ZC'\n";
					sql += String.format("WHERE PID = %d\n", pid);
					executeUpdateSql(sql);

					reflashTablePanel();
        		}
        		//[E]判断是否为联锁
        	}
        }

        class ActionHuanKa extends AbstractAction{
        	public ActionHuanKa(){
        		super(getStr("KaWuGuanLiDlg.huanKa"));
        	}

        	/**
        	 * Asks for the password only when the card has a non-blank one stored. Cards without a
        	 * password pass at once. Cancelling the dialog or entering a different value returns
        	 * false.
        	 */
        	private Boolean checkPwd(String cardID){
        		String sql  = "SELECT Pwd \n";
       		sql += "FROM Crm_member_card\n";
       		sql += String.format("WHERE [ID] = '%s'", sqlText(cardID));
       		String pwdInDb = (String)executeSqlRetObj(sql);

       		//无密码时，直接操作
       		if(pwdInDb != null && !pwdInDb.trim().equals("")){
       			   GetMiMaDlg dlg = getDlgManager().getGetMiMaDlg();
                dlg.setTipsKeyInNorthPanel("DuiHuanChuZhiDlg.checkPwd");
                dlg.setTipsKeyInTextFieldPanel("DuiHuanChuZhiDlg.mima");
                dlg.setErrorTips("GetMiMaDlg.errorTips");
                dlg.reflash("");
                dlg.setVisible(true);

                if(!dlg.getDataChanged()){
               	 return false;
                }

                String pwd = dlg.getTextField().getText();
                if(!pwdInDb.equals(pwd)){
               	 showMessageDialog(getStr("DuiHuanChuZhiDlg.errPwd"));
               	 return false;
                }
       		}

        		return true;
        	}

        	/**
        	 * Replaces the selected card's ID, its OutID, or both. It checks the password, asks
        	 * for the new values, refuses values already in use, updates along the chain route,
        	 * and writes a history row for each value that changed.
        	 */
        	public void actionPerformed(ActionEvent event){
        		int idx = table.getSelectedRow();
        		if(idx == -1){
        			showMessageDialog(getStr("GuaZhangPanel.unChecked"));
        			return;
        		}

        		Integer pid = (Integer)data.get(idx)[6];
        		String cardID = (String)data.get(idx)[0];

        		//[S]查找会员信息
        		String sql = "";
        		// Fetches member ID, name and the current OutID for the history rows. If several
        		// rows match, the last one wins. If none match, the history gets empty strings.
        		sql += "SELECT mb.ID MemberID\n";
        		sql += "      ,mb.Name MemberName\n";
        		sql += "      ,ka.OutID OutId\n";
        		sql += "FROM Crm_member_card ka\n";
        		sql += "INNER JOIN Crm_Member mb on mb.PID = ka.Member\n";
        		sql += String.format("WHERE ka.ID = '%s'\n", sqlText(cardID));

        		List<Object[]> member = executeSqlRetList(sql);

        		Date date = new  Date();
			DateFormat datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String MemberID = "";
			String MemberName = "";
			String OutID = "";
			// The timestamp is taken when the action starts, so the history shows that moment
			// rather than when the update was saved.
			final String  time = datetime.format(date);

			for(Object[] v : member){
				MemberID = (String)v[0];
				MemberName = (String)v[1];
				OutID = (String)v[2];
        		}



        		//[E]查找会员信息
        		if(!checkPwd(cardID)){
            		return;
        		}
        		// The shared dialog collects two values: its text field is the new card ID and its
        		// second field is the new OutID.
        		final FaPiaoLuRuDlg dlg = getDlgManager().getFaPiaoLuRuDlg();
			 dlg.setTipsKeyInNorthPanel("HuanKa.checkPwd");
 			 dlg.setDanKeyInTextFieldPanel("HuanKa.kmbh");
			 dlg.setTipsKeyInTextFieldPanel("HuanKa.mima");
			 dlg.setErrorTips("HuanKa.errPwd");
			 dlg.reflash("");
			 // The empty check is turned off only while this dialog is shown, because either field
			 // may be left blank here. It is turned back on since the dialog instance is shared
			 // with other callers.
			 dlg.setNeedEmptyCheck(false);
			 dlg.setVisible(true);
			 dlg.setNeedEmptyCheck(true);

			 if(!dlg.getDataChanged()){
				 return ;
			 }

			 final String newCard = dlg.getTextField().getText();
			 final String newkmCard = dlg.getDanField().getText();

			 // At least one new value is required. Leaving both blank stops with the prompt text.
			 if(isNull(newCard) && isNull(newkmCard)){
				 showMessageDialog(getStr("HuanKa.checkPwd"));
				 return;
			 }
			 //[S]检测是否已经使用
			 if(newCard != null && !newCard.equals("")){
				 // Refuses a new ID that any card already has. The next block does the same for
				 // OutID, so neither column gets a duplicate.
				 sql = "SELECT ID FROM Crm_member_card WHERE\n";
				 sql += String.format("ID = '%s'\n", sqlText(newCard));
				 String pd = (String)executeSqlRetObj(sql);
				 if(!isNull(pd)){
					 showMessageDialog(getStr("HuanKa.errCcf"));
					 return;
				 }
			 }
			 if(newkmCard != null && !newkmCard.equals("")){
				 sql = "SELECT OutID FROM Crm_member_card WHERE\n";
				 sql += String.format("OutID = '%s'\n", sqlText(newkmCard));
				 String pd = (String)executeSqlRetObj(sql);
				 if(!PopDlgBase.isNull(pd)){
					 showMessageDialog(getStr("HuanKa.errCmcf"));
					 return;
				 }
			 }
			//[E]检测是否已经使用
			boolean cardChanged = true;
			// The same chain test as the status actions chooses between head office, a branch HTTP
			// request, and a purely local update.
			Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
    		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
    		//当不是联锁时
    		notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
    		if(shopID != null && !"".equals(shopID) && !notHyLs){
    			if(GlobalFunctions.isZongBu(shopID)){
					 // With a new ID, OutID is added only if given. With no new ID, only OutID is
					 // set, because the check above guarantees it is non-empty.
					 sql = "UPDATE Crm_Member_card\n";
					 if(newCard != null && !newCard.equals("")){
						 sql += String.format("SET ID = '%s'\n", sqlText(newCard));
						 if (newkmCard != null && !newkmCard.equals("")){
							 sql += String.format("   , OutID = '%s'\n", sqlText(newkmCard));
						 }
					 }
					 else{
						 sql += String.format("SET OutID = '%s'\n", sqlText(newkmCard));
					 }

					 sql += String.format("WHERE PID = %d\n", pid);
					 executeUpdateSql(sql);

					 String className = "Crm_member_card";

					 String classNameUpg = String.format("%sUpg", className);
					 GlobalFunctions.insForUpg(className, classNameUpg, pid);

					 reflashTablePanel();
    			}
    			else{
					CardHttpClient client = new CardHttpClient();
					JSONObject json = new JSONObject();
			        try {
							json.put("Cmd", "XGHYKZT");
							json.put("ShopID", shopID);
							json.put("CardID", cardID);
							// Cleared before the request, so a failed request, a Code other than 1
							// or an exception leaves cardChanged false and no history rows are
							// written.
							cardChanged = false;
				if (newCard != null && !newCard.equals("")){
					json.put("NewCardID", newCard);
				}
				if (newkmCard != null && !newkmCard.equals("")){
					json.put("NewkmCardID", newkmCard);
				}
							String entityBody = json.toString();
							HttpResponse response = client.makeRequest(entityBody);
							StatusLine status = response.getStatusLine();

							if(status.getStatusCode() == HttpStatus.SC_OK){
								HttpEntity temp = response.getEntity();
					            if (temp != null) {
					              BufferedHttpEntity entity = new BufferedHttpEntity(temp);
					              String responseBody = EntityUtils.toString(entity);

                                  JSONObject resposeJson = new JSONObject(responseBody);
                                  String rpCode = resposeJson.getString("Code");

								  if("1".equals(rpCode)){
                                	  cardChanged = true;
                                	  //[S]本地换卡
                			 		sql = "UPDATE Crm_Member_card\n";
                					 if(newCard != null && !newCard.equals("")){
                						 sql += String.format("SET ID = '%s'\n", sqlText(newCard));
                						 if (newkmCard != null && !newkmCard.equals("")){
                							 sql += String.format("         , OutID = '%s'\n", sqlText(newkmCard));
                						 }
                					 }
                					 else{
                						 sql += String.format("SET OutID = '%s'\n", sqlText(newkmCard));
                					 }
                					 sql += String.format("WHERE PID = %d\n", pid);
                					 executeUpdateSql(sql);
                        		     reflashTablePanel();
									 showMessageDialog(resposeJson.getString("Detail"));
                					 //[E]本地换卡
								  }
								  else if("0".equals(rpCode)){
                					 showMessageDialog(resposeJson.getString("Detail"));
								  }
					            }
							}
							else{
								// A non-200 HTTP status leaves the method at once, without the
								// connection tip and without history rows.
								return;
							}
			        } catch (Exception e) {
                     logger.error(StackTraceToString.getExceptionTrace(e));
                     final String strMsg = getStr("WebConnFailTips");
                     JOptionPane.showMessageDialog(getOwner(), strMsg);
			        }
    			}
    		}
    		else{
    			  // Without a chain, the same SET clause rules apply and only the local row
    			  // changes.
    			  sql = "UPDATE Crm_Member_card\n";
				 if(newCard != null && !newCard.equals("")){
					 sql += String.format("SET ID = '%s'\n", sqlText(newCard));
					 if (newkmCard != null && !newkmCard.equals("")){
						 sql += String.format("   , OutID = '%s'\n", sqlText(newkmCard));
					 }
				 }
				 else{
					 sql += String.format("SET OutID = '%s'\n", sqlText(newkmCard));
				 }
				 sql += String.format("WHERE PID = %d\n", pid);
				 executeUpdateSql(sql);
				 reflashTablePanel();

    		}
    		// One history row for the new card ID, with the old card ID in OldMemberCardID. Its ID
    		// comes from byDBtableAutoLineId, which runs before this insert.
    		if(cardChanged && newCard != null && !newCard.equals("")){
    			sql = "INSERT INTO Crm_MemberRecode (ID\n" +
		             "                            ,MemberCardID\n"+
		             "                            ,MemberID\n"+
		             "                            ,MemberName\n"+
		             "                            ,OpeartAmount\n"+
		             "                            ,OperateType\n"+
		             "                            ,Operator\n"+
		             "                            ,OpreratTime\n"+
		             "                            ,OldMemberCardID)\n";
	            // The ID is generated right before the insert. When both values changed, the
	            // second history row is numbered after this one, because this insert has already
	            // been executed.
	            sql += String.format("VALUES('%s'\n", byDBtableAutoLineId("Crm_MemberRecode"));
                sql += String.format("              ,'%s'\n",sqlText(newCard));
                sql += String.format("              ,'%s'\n",sqlText(MemberID));
                sql += String.format("              ,'%s'\n",sqlText(MemberName));
                sql += "              ,'0.0000000000'\n";
                sql += "              ,'换卡'\n";
                sql += String.format("              ,'%s'\n",sqlText(getUser().getStaffName()));
                sql += String.format("              ,'%s'\n",time);
                sql += String.format("              ,'%s')\n", sqlText(cardID));
                executeUpdateSql(sql);
    		}
    		// A second history row for the new OutID, recording the previous OutID read at the
    		// start as the old value.
    		if(cardChanged && newkmCard != null && !newkmCard.equals("")){
    			sql = "INSERT INTO Crm_MemberRecode (ID\n" +
		             "                            ,MemberCardID\n"+
		             "                            ,MemberID\n"+
		             "                            ,MemberName\n"+
		             "                            ,OpeartAmount\n"+
		             "                            ,OperateType\n"+
		             "                            ,Operator\n"+
		             "                            ,OpreratTime\n"+
		             "                            ,OldMemberCardID)\n";
	            sql += String.format("VALUES('%s'\n", byDBtableAutoLineId("Crm_MemberRecode"));
                sql += String.format("              ,'%s'\n",sqlText(newkmCard));
                sql += String.format("              ,'%s'\n",sqlText(MemberID));
                sql += String.format("              ,'%s'\n",sqlText(MemberName));
                sql += "              ,'0.0000000000'\n";
                sql += "              ,'换卡'\n";
                sql += String.format("              ,'%s'\n",sqlText(getUser().getStaffName()));
                sql += String.format("              ,'%s'\n",time);
                sql += String.format("              ,'%s')\n", sqlText(OutID));
                executeUpdateSql(sql);
    		}
        		//[E]判断是否为联锁
        	}
        }

        class ActionModPwd extends AbstractAction{

                public ActionModPwd(){
            		super(getStr("KaWuGuanLiDlg.xiuGaiMiMa"));
                }

            	/**
            	 * Unlike the card-change check, this asks for the password first. It then refuses
            	 * when the stored password is empty or differs from the entered one.
            	 */
            	private Boolean checkPwd(String cardID){
            	       GetMiMaDlg dlg = getDlgManager().getGetMiMaDlg();
	               dlg.setTipsKeyInNorthPanel("DuiHuanChuZhiDlg.checkPwd");
	               dlg.setTipsKeyInTextFieldPanel("DuiHuanChuZhiDlg.mima");
	               dlg.setErrorTips("GetMiMaDlg.errorTips");
	               dlg.reflash("");
	               dlg.setVisible(true);

	               if(!dlg.getDataChanged()){
	            		 return false;
	               }

            	       String sql  = "SELECT Pwd \n";
            	       sql += "FROM Crm_member_card\n";
            	       sql += String.format("WHERE [ID] = '%s'", sqlText(cardID));
            	       String pwdInDb = (String)executeSqlRetObj(sql);
                       String pwd = dlg.getTextField().getText();

                       if(pwdInDb != null && !pwdInDb.equals("")){
                    	       if(!pwdInDb.equals(pwd)){
		                 	 showMessageDialog(getStr("DuiHuanChuZhiDlg.errPwd"));
		                 	 return false;
		                 }
                       }
                       else{
                                 showMessageDialog(getStr("DuiHuanChuZhiDlg.errPwd"));
                                 return false;
                       }
           		return true;
            	}

                /**
                 * Changes the selected card's password. The current password is checked only if
                 * the loaded row has one (index 9). The new password is entered twice, and the
                 * same three update routes follow.
                 */
                public void actionPerformed(ActionEvent event){
                		int idx = table.getSelectedRow();
                		if(idx == -1){
                			showMessageDialog(getStr("GuaZhangPanel.unChecked"));
                			return;
                		}

                		Integer pid = (Integer)data.get(idx)[6];
                		String cardID = (String)data.get(idx)[0];

                		//[S]核对密码
                		String cardPWD = (String)data.get(idx)[9];
                		// Index 9 holds the password as loaded with the table. The check dialog is
                		// skipped for cards that had none at load time.
                		if(!isNull(cardPWD)){
                    		if(!checkPwd(cardID)){
                        		return;
                    		}
                		}
                		//[E]核对密码

				final GetMiMaDlg dlg = getDlgManager().getGetMiMaDlg();
				dlg.setTipsKeyInNorthPanel("ModPwd.checkPwd");
				dlg.setTipsKeyInTextFieldPanel("ModPwd.mima");
				dlg.setErrorTips("ModPwd.errorTips");
				dlg.reflash("");
				dlg.setVisible(true);

				if(!dlg.getDataChanged()){
					return ;
				}


				String newPwd = dlg.getTextField().getText();
			 	// An empty new password, or cancelling either prompt, stops without a message.
			 	if(isNull(newPwd)){
				 	return;
			 	}

				//输入确定密码
				dlg.setTipsKeyInNorthPanel("ModPwd.zccheckPwd");
				// The same shared dialog is reused for the confirmation. Its prompts are set again
				// because the first prompt changed them.
				dlg.setTipsKeyInTextFieldPanel("ModPwd.mima");
				dlg.setErrorTips("ModPwd.errorTips");
				dlg.reflash("");
				dlg.setVisible(true);

				if(!dlg.getDataChanged()){
					return ;
				}

			 	String comfirPwd = dlg.getTextField().getText();
				if(isNull(comfirPwd)){
					return;
				}

				// The two entries must be exactly equal. A mismatch shows a message and changes
				// nothing.
				if(!comfirPwd.equals(newPwd)){
					showMessageDialog(getStr("ModPwdDlg.newPwdError"));
					return;
				}

        			//[S]判断是否为联锁
				Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
				String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				//当不是联锁时
				notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
				// Head office writes the password locally and queues an upgrade record. A branch
				// sends NewPwd and updates locally only on reply Code 1. Without a chain, the
				// update is local only.
				if(shopID != null && !"".equals(shopID) && !notHyLs){
					//修改主部门密码时
					if(GlobalFunctions.isZongBu(shopID)){
					        String sql = "";
						sql += "UPDATE Crm_Member_card\n";
						sql += String.format("SET Pwd = '%s'\n", sqlText(newPwd));
						sql += String.format("WHERE PID = %d\n", pid);

						executeUpdateSql(sql);

						String className = "Crm_member_card";
						String classNameUpg = String.format("%sUpg", className);
						GlobalFunctions.insForUpg(className, classNameUpg, pid);

						reflashTablePanel();
						return;
					}
					else{
						CardHttpClient client = new CardHttpClient();
						JSONObject json = new JSONObject();
						try {
						    json.put("Cmd", "XGHYKZT");
						    json.put("ShopID", shopID);
						    json.put("CardID", cardID);
						    json.put("NewPwd", newPwd);

							String entityBody = json.toString();
							HttpResponse response = client.makeRequest(entityBody);
							StatusLine status = response.getStatusLine();

							if(status.getStatusCode() == HttpStatus.SC_OK){
								HttpEntity temp = response.getEntity();

					            if (temp != null) {
					              BufferedHttpEntity entity = new BufferedHttpEntity(temp);
					              String responseBody = EntityUtils.toString(entity);

                              JSONObject resposeJson = new JSONObject(responseBody);
                              String rpCode = resposeJson.getString("Code");

                              if("1".equals(rpCode)){
					        		String sql = "";
					        		sql += "UPDATE Crm_Member_card\n";
									sql += String.format("SET Pwd = '%s'\n", sqlText(newPwd));
									sql += String.format("WHERE PID = %d\n", pid);
									executeUpdateSql(sql);
									reflashTablePanel();
									showMessageDialog(resposeJson.getString("Detail"));
                              }
                              else if("0".equals(rpCode)){
                            	  showMessageDialog(resposeJson.getString("Detail"));
                              }
					            }
							}
						} catch (Exception e) {
							logger.error(StackTraceToString.getExceptionTrace(e));
							final String strMsg = getStr("WebConnFailTips");
							JOptionPane.showMessageDialog(getOwner(), strMsg);
						}
					}
				}
				else{
				    String sql = "";
					sql += "UPDATE Crm_Member_card\n";
					sql += String.format("SET Pwd = '%s'\n", sqlText(newPwd));
					sql += String.format("WHERE PID = %d\n", pid);
					executeUpdateSql(sql);
					reflashTablePanel();
				}
            }
        }


          /**
           * Offers one option per member type loaded from Crm_member_type with no filter. The
           * option chosen runs its MemberTypeAction against the selected row.
           */
          private void modMemberType(){//修改会员类型
	    List<Crm_member_type> mtInfo = loadBeans("Crm_member_type", null);
	    List<AbstractAction> actions = new ArrayList<AbstractAction>();
	    for(Crm_member_type mt : mtInfo){
		actions.add(new MemberTypeAction(mt));
	    }
	    // The array is created as MemberTypeAction[], which is legal under array covariance
	    // because each element is a MemberTypeAction and the variable's type is AbstractAction[].
	    AbstractAction[] options = actions.toArray(new MemberTypeAction[0]);
	    showOptionDialog(options, true);
        }

        private class MemberTypeAction extends AbstractAction{
	    Crm_member_type mt = null;
	    public MemberTypeAction(Crm_member_type mt){
		super(mt.getName());
		this.mt = mt;
	    }

	    /**
	     * Sets the member of the selected row to this type. Types are compared by name, so
	     * choosing the current type's name does nothing.
	     */
	    public void actionPerformed(ActionEvent e) {
        		int idx = table.getSelectedRow();
        		if(idx == -1){
        			showMessageDialog(getStr("GuaZhangPanel.unChecked"));
        			return;
        		}

	 	        if(mt.getName().equals(data.get(idx)[10])){
		                return;
	        	 }

        		Integer pid = (Integer)data.get(idx)[6];
        		Integer memberPID = (Integer)data.get(idx)[7];
        		String cardID = (String)data.get(idx)[0];

		        String whereSql = String.format("WHERE PID = %s", memberPID);
		        // Loads the member by its PID at row index 7. If no member is found, the action
		        // stops without a message.
		        Crm_member mb = (Crm_member)loadBean("Crm_member", whereSql);

		        if(mb == null){
				return;
		        }

		        // The change is saved through UpgBeanAction, not through SQL in this class, so it
		        // follows that action's own update and upgrade handling.
		        mb.setMemberType(mt);
		        UpgBeanAction upgAc = getActionManager().getUpgBeanAction();
		        upgAc.setBean(mb);
		        upgAc.execute();

		        //数据表中修改
                data.get(idx)[10] = mt.getName();
    		        // Only the cached row and its visible type cell (column 6, backed by index 10)
    		        // are updated. No new query runs.
    		        tableModel.fireTableCellUpdated(idx, 6);
	    }
        }

        class ActionLeiXing extends AbstractAction{

                public ActionLeiXing(){
            		super(getStr("KaWuGuanLiDlg.xiugaiLeiXing"));
                }

            	/**
            	 * Same rule as the password action's check: it asks first, and an empty stored
            	 * password counts as a mismatch.
            	 */
            	private Boolean checkPwd(String cardID){
            	       GetMiMaDlg dlg = getDlgManager().getGetMiMaDlg();
	               dlg.setTipsKeyInNorthPanel("DuiHuanChuZhiDlg.checkPwd");
	               dlg.setTipsKeyInTextFieldPanel("DuiHuanChuZhiDlg.mima");
	               dlg.setErrorTips("GetMiMaDlg.errorTips");
	               dlg.reflash("");
	               dlg.setVisible(true);

	               if(!dlg.getDataChanged()){
	            		 return false;
	               }

            	       String sql  = "SELECT Pwd \n";
            	       sql += "FROM Crm_member_card\n";
            	       sql += String.format("WHERE [ID] = '%s'", sqlText(cardID));
            	       String pwdInDb = (String)executeSqlRetObj(sql);
                       String pwd = dlg.getTextField().getText();

                       if(pwdInDb != null && !pwdInDb.equals("")){
                    	       if(!pwdInDb.equals(pwd)){
		                 	 showMessageDialog(getStr("DuiHuanChuZhiDlg.errPwd"));
		                 	 return false;
		                 }
                       }
                       else{
                                 showMessageDialog(getStr("DuiHuanChuZhiDlg.errPwd"));
                                 return false;
                       }
           		return true;
            	}


                /**
                 * Checks the password when the loaded row has one, then opens the member type
                 * choice.
                 */
                public void actionPerformed(ActionEvent e) {
        		int idx = table.getSelectedRow();
        		if(idx == -1){
        			showMessageDialog(getStr("GuaZhangPanel.unChecked"));
        			return;
        		}

        		Integer pid = (Integer)data.get(idx)[6];
        		String cardID = (String)data.get(idx)[0];

        		//[S]核对密码
        		String cardPWD = (String)data.get(idx)[9];
        		if(!isNull(cardPWD)){
                    		if(!checkPwd(cardID)){
                        	   return;
                    		}
        		}
        		//[E]核对密码

               	modMemberType();
            }
        }


    /**
     * Doubles single quotes for use inside SQL string literals. A null stays null, and
     * String.format then writes it as the text null.
     */
    private static String sqlText(String value){
    	return value == null ? null : value.replace("'", "''");
    }

    /**
     * Builds IDs of the form yyyyMMdd_NNNN for the given table by finding the highest ID that
     * contains today's date and adding one.
     */
    private String byDBtableAutoLineId(String tableName){
    	// The card read here only feeds a log line when it succeeds. The returned ID never depends
    	// on it.
    	IDCardManager cardManager = getIDCardManager();
    	String ret = cardManager.Read_Sec();
    	if(IDCardManager.SUCCESS.equals(ret)){
    		//只是一个测试地方
    		logger.error(cardManager.getID());
    	}
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    	String curDate = sdf.format(new Date());
    	String maxId = null;
    	String sql = "";
    	sql += "SELECT ID\n";
    	sql += String.format("FROM %s", tableName);
    	// Matches the date anywhere in the ID. Because the counter is padded to four digits, the
    	// descending string order also puts the highest number of the day first.
    	sql += String.format(" WHERE ID LIKE '%%%s%%'\n", curDate);
    	sql += "ORDER BY ID DESC\n";

    	maxId = (String)executeSqlRetObj(sql);

    	// With no ID for today yet, numbering starts at 1, giving a suffix of 0001.
    	Integer idx = 1;

    	if(maxId != null){
    		// The greedy \w+ backs up to the last underscore followed by digits. For an ID ending
    		// _0007, group 1 is 0007 and the next ID ends _0008.
    		Pattern pt = Pattern.compile("\\w+_(\\d+)");
    		Matcher m = pt.matcher(maxId);
    		if(m.find()){
    			idx = Integer.valueOf(m.group(1)) + 1;
    			// After 9999 the counter goes back to 1.
    			idx = idx >= 10000? 1 : idx;
    		}
    	}

    	// %04d pads the counter to four digits. A counter of 12 becomes 0012.
    	return String.format("%s_%04d", curDate,  idx);
    }

	/**
	 * Lets a caller preset or clear the flag that ActionCommit and the cancel action otherwise
	 * manage.
	 */
	public void setDataChanged(boolean isDataChanged){
		this.isDataChanged = isDataChanged;
	}

	public boolean isDataChanged(){
		return this.isDataChanged;
	}

	/**
	 * Attached to serachTxt through setCurTf, so its keys type into the search field and go
	 * through the same document filtering and query refresh.
	 */
	private JPanel createAbcKeyBoardPanel(){
		ABCKeyBoardPanel abcKeyBoardPanel = new ABCKeyBoardPanel();
		abcKeyBoardPanel.setMessageSource(getMessageSource());
		abcKeyBoardPanel.setFont(getFont());
		abcKeyBoardPanel.init();
		setComponentsFont(abcKeyBoardPanel, getFontInBtn());
		abcKeyBoardPanel.setCurTf(serachTxt);

		return abcKeyBoardPanel;
	}

	/**
	 * The numeric keyboard also types into serachTxt, so serachTxt must be created before this
	 * panel.
	 */
	private JPanel createKeyBoardPanel(){
		KeyBoardPanelEx keyBoardPanel = new KeyBoardPanelEx(getMessageSource());
		keyBoardPanel.setCurTf(serachTxt);

		return keyBoardPanel;
	}

	/**
	 * Runs when the reader's postfix character arrives. It clicks confirm synchronously with
	 * isShuaka raised, and only in FOR_SELECT. In other modes the swipe just leaves the number in
	 * the field.
	 */
	private void doShuakaExcute(){
	    isShuaka = true;
	    switch(currDspModel){
	    case FOR_SELECT:
		commitBtn.doClick();
	    break;
	    default:
	    break;
	    }

	    // Lowered after doClick returns, because doClick runs the confirm action before returning,
	    // and the flag must cover only that one call.
	    isShuaka = false;
	}

	/**
	 * Synchronized on the dedicated lock so reads and writes of the flag use one monitor.
	 */
	private void setReadingCard(Boolean readingCard){
		synchronized(readingCardLock){
		    this.readingCard = readingCard;
		}
	}

	private Boolean getReadingCard(){
		synchronized(readingCardLock){
		    return this.readingCard;
		}
	}

	/**
	 * Lets a caller set the result array, which getMemberInfo returns until the next reflash
	 * clears it.
	 */
	public void setMemberInfo(Object[] memberInfo){
		this.memberInfo = memberInfo;
	}

	public Object[] getMemberInfo(){
		return memberInfo;
	}

	/**
	 * Returns the data rows for every selected table row in selection order. These are the same
	 * array objects the table shows, not copies, so changing them changes the cached rows.
	 */
	public List<Object[]> getMemberInfos(){
		List<Object[]> memberInfos = new ArrayList<Object[]>();
		int[] idx = table.getSelectedRows();
		for(int i : idx){
			memberInfos.add(data.get(i));
		}

		return memberInfos;
	}

	/**
	 * Read by the table query, the direct card lookup and nothing else, so it must be set before
	 * reflash for the filter to apply. Hiding resets it.
	 */
	public void setMemberType(MemberType memberType){
		this.memberType = memberType;
	}

	public MemberType getMemberType(){
	    return memberType;
	}

	/**
	 * Background image paths, resolved once when the class loads and used when reflash and
	 * createSearchePanel build buttons and the input field.
	 */
	private static final String inputFieldBg = getImgPath("input_backgroup/", "field_Bg7.png");
	private static final String xzBtnBg = getImgPath("button_backgroup/", "1r.png");
	private static final String okBtnBg = getImgPath("button_backgroup/", "3r.png");
}
