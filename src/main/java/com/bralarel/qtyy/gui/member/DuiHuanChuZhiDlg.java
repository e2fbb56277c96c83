/*
 * Runs a full-screen modal dialog where an operator finds a member, sees the member's balances,
 * and trades the member's available points for stored value. A member is found in one of three
 * ways: by the card polling thread, by the read button, or by typing digits into the card field.
 * Each change to the field starts showMemberInfo, which runs the member query and fills the shared
 * memberInfo row. It then calls reflashChuZhiInfo, which loads the exchange options from the local
 * database or over HTTP, depending on shop settings, and turns each usable option into a
 * ChuZhiAction button. A click on one of those buttons checks the card, asks for a quantity and
 * writes the exchange, then refreshes the whole view. The readingCard and authPassed flags are
 * shared with the polling thread under readingCardLock. The cardSetByCode flag lets text set by
 * code pass the manual-input check.
 */
package com.bralarel.qtyy.gui.member;

import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.KeyBoardPanel;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.com.XiuGaiJiaGeDlg;
import com.bralarel.qtyy.gui.dan.XiuGaiRenShuDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.hibernate.classic.Session;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The layout, the card field and the polling thread all exist only after initComponents has run,
 * so it must be called before the dialog is shown.
 */
public class DuiHuanChuZhiDlg  extends PopDlgBase{
	public DuiHuanChuZhiDlg(){}
	public DuiHuanChuZhiDlg(final Window owner){
		super(owner);
	}
	
	/**
	 * Builds the two columns, sizes the dialog to the whole screen, clears any earlier
	 * authentication and starts one daemon thread that polls the card reader. The thread reads
	 * only while readingCard is true, which setVisible controls. It passes each successful read to
	 * the event thread, which fills the card field and starts a lookup.
	 */
	@Override
	public void initComponents() {
		/**
		 * 初始化主面板布局
		 */
		GridBagLayoutEx xGb = new GridBagLayoutEx(1,2,new Insets(0,0,0,0));

		// The argument pattern is column, row, width, height, so the left panel takes column 0 and
		// the right panel takes column 1 of the one-row grid.
		xGb.addComponent(createLeftBorderPanel(), 0, 0, 1, 1);
		xGb.addComponent(createRightBorderPanel(), 1, 0, 1, 1);
		xGb.doLayout((JPanel)getContentPane());
		((JPanel)getContentPane()).setBorder(null);
		
		setUndecorated(true);
		setModal(true);
		// Because the preferred size is the screen size, the pack() below makes the undecorated
		// dialog cover the whole display.
		setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		setResizable(false);
		pack();
		// A new dialog starts unauthenticated, so checkPwd will prompt for a password until a card
		// read sets this flag to true.
		setAuthPassed(false);
		
		/**
		 * 读卡线程
		 */
		Thread readCardThread = new Thread(new Runnable() {
			public void run() {
				try{
					// The try/catch sits outside the loop, so any exception from a read, a sleep
					// or invokeAndWait logs once and ends polling for the life of the dialog.
					while(true){
						Thread.sleep(100);
						// Reads happen only while the dialog is visible; while it is hidden the
						// loop just sleeps in 100 ms steps.
						if(getReadingCard()){
							IDCardManager cardManager = DuiHuanChuZhiDlg.this.getIDCardManager();
							// Read_Sec returns a status string. Any value other than SUCCESS is
							// ignored here without a message, unlike the read button, which shows
							// that text.
							if(cardManager.Read_Sec().equals(IDCardManager.SUCCESS)){
								// invokeAndWait runs the Swing updates on the event thread and
								// blocks the poller until they finish, so a second read cannot
								// overlap a field update still in progress.
								SwingUtilities.invokeAndWait(new Runnable(){
									public void run() {
										// With this flag set, the card field's document lets the
										// digits in even when manual entry is switched off. The
										// finally block clears the flag again even if setText
										// throws.
										cardSetByCode = true;
										try {
											tfCardID.setText(cardManager.getID());
										} finally {
											cardSetByCode = false;
										}
										// setText first removes the old text and then inserts the
										// new one, and both steps set authPassed to false. So
										// marking the card as authenticated must come after
										// setText, or the flag would be cleared again.
										showMemberInfo();
										setAuthPassed(true);
									}
								});
								
							}
						}
					}
				}catch(Exception e){
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
			}
		});
		// As a daemon, the thread's endless loop does not keep the JVM running after the
		// application's other threads end.
		readCardThread.setDaemon(true);
		readCardThread.start();
	}

	@Override
	public void setVisible(boolean visible) {
		// The dialog is modal, so super.setVisible(true) blocks until it is hidden. The reading
		// flag therefore has to be set first for the poller to work while the dialog is on screen,
		// and hiding the dialog turns polling off.
		setReadingCard(visible);
		super.setVisible(visible);
	}
	
	/**
	 * Builds the white title strip placed at the top of each column, with an empty border of 12
	 * above and below, 8 on the left and 12 on the right.
	 */
	private JPanel createTitleNorthPanel(String title) {
		JLabel leftTitle = new JLabel();
		leftTitle.setHorizontalAlignment(SwingConstants.LEFT);
		leftTitle.setFont(getFontInTips());
		leftTitle.setOpaque(false);
		leftTitle.setForeground(Color.white);
		leftTitle.setText(title);
		
		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(leftTitle,BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createEmptyBorder(12,8, 12, 12));
		return panel;
	}
	
	/**
	 * 初始化主面板左边框布局
	 * @return
	 */
	private JPanel createLeftBorderPanel() {
		JImagePane panel = new JImagePane();
		panel.setLayout(new BorderLayout());
		panel.setBackground(MAIN_COLOR);
		// createLeftCenterPanel is called before createOperatPanel here, and that order matters:
		// it creates tfCardID, which the keypad inside createOperatPanel takes as its target
		// field.
		panel.add(createTitleNorthPanel(getStr("DuiHuanChuZhiDlg.leftTopTips")),BorderLayout.NORTH);
		panel.add(createLeftCenterPanel(),BorderLayout.CENTER);
		panel.add(createOperatPanel(),BorderLayout.SOUTH);
		return PanelWraper.getBordPanel(panel,null,null,null, verticalLineBg);
	}
	
	/**
	 * 初始化主面板右边框布局
	 * @return
	 */
	private JPanel createRightBorderPanel() {
		JImagePane panel = new JImagePane();
		panel.setLayout(new BorderLayout());
		// The right column draws default.png centred behind the paged grid of exchange option
		// buttons.
		panel.setBackgroundImage("default.png","Centre");
		panel.add(createTitleNorthPanel(getStr("DuiHuanChuZhiDlg.rightTopTips")),BorderLayout.NORTH);
		panel.add(createRightCenterPanel(),BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createEmptyBorder(0, 12, 0, 0));
		return panel;
	}
	
	/**
	 * 初始化左面板中间布局
	 */
	private JPanel createLeftCenterPanel(){
		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(createCardIDPanel(),BorderLayout.NORTH);
		panel.add(createMemberInfPanel(),BorderLayout.CENTER);
		return panel;
	}
	
	/**
	 * 初始化右面板中间布局
	 * @return
	 */
	private JPanel createRightCenterPanel(){
		chuZhisPanel = new PanelCanBeTurnedForBtn(5,2);
		ButtonWrapper upBtn = new ButtonWrapper(chuZhisPanel.getUpAction());
		upBtn.setBackgroundImage("navigation/up.png");
		ButtonWrapper downBtn = new ButtonWrapper(chuZhisPanel.getDownAction());
		downBtn.setBackgroundImage("navigation/down.png");
		//面板布局	
		GridBagLayoutEx gx = new GridBagLayoutEx(6,2, new Insets(0, 0, 0, 0));
		// In the six-row, two-column grid, the option panel spans both columns and the first five
		// rows, and the up and down buttons share the sixth row.
		gx.addComponent(chuZhisPanel.getBtnPanel(), 0, 0, 2, 5);
		gx.addComponent(upBtn, 0, 5, 1, 1);
		gx.addComponent(downBtn, 1, 5, 1, 1);
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		return panel;
	}
	
	/**
	 * 初始化会员卡号码面板
	 */
	private JPanel createCardIDPanel(){
		//会员卡号的输入框
		tfCardID  = new JTextField();
		tfCardID.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent event) {
				// Escape has the same effect as the cancel button: it clears the field, resets
				// authentication and hides the dialog. cancelBtn is created later, in
				// createOperatPanel, but it exists by the time a key can be pressed.
				if(event.getKeyCode()==KeyEvent.VK_ESCAPE){
					cancelBtn.doClick();
				}
			}
		});
		// Every insert into the field, whether typed, from the keypad or from setText, passes
		// through this filter. A prefix character from a card swipe starts swipe mode and empties
		// the field. Digits typed outside swipe mode or code-driven input are refused when manual
		// entry is off. A postfix character ends the swipe. Any other insert is kept only if the
		// whole resulting text is still digits.
		tfCardID.setDocument(new PlainDocument(){
			// This flag lives in the document and carries over between inserts. It is true from a
			// swipe's prefix character until its postfix character.
			Boolean hasInputcomma = false;
			public void insertString(final int offset, final String input,AttributeSet attrs) throws BadLocationException {
				String str = getText(0, getLength());
				if (IDCardManager.isPreFixChar(input)){
					hasInputcomma = true;
					// Clearing the field from here goes through removeUpdate when the field held
					// text, which also resets authentication and starts a lookup.
					tfCardID.setText("");
					return;
				}
				// The setting is read on every insert. A null value counts as allowed, so only an
				// explicit false blocks manual entry.
				final Boolean shouGong =  getQjcsManager().getBoolValue(QJCSManager.g_AllowManualInputMemberCard);
				if (!hasInputcomma && !cardSetByCode && shouGong != null && !shouGong) {
					tfCardID.setText("");
					showMessageDialog(getStr("DuiHuanChuZhiDlg.noShouGong"));
					return;
				}
				// The postfix character is never inserted, and the method returns before
				// showMemberInfo, because each digit of the swipe already started a lookup.
				// Marking the card as authenticated here lets checkPwd skip the password prompt.
				if (IDCardManager.isPostFixChar(input) && hasInputcomma){
					setAuthPassed(true);
					hasInputcomma =false; 
					return ;
				}
				// Builds the text as it would be after the insert, so that the digit check covers
				// the whole field and not just the new input.
				String strNew =str.substring(0,offset)+input+str.substring(offset,getLength());
				Pattern pt = Pattern.compile("^\\d*$");
				Matcher m = pt.matcher(strNew);
				// The check rejects the insert if any character is not a digit. For example, with
				// the field holding 123, inserting A at offset 3 gives 123A, so nothing is
				// inserted.
				if (m.find()){
					super.insertString(offset,input,attrs);
					// Any accepted edit means the text no longer comes from a verified swipe, so
					// authentication is reset.
					setAuthPassed(false);
				}
				// A lookup starts even when the insert was rejected, so every key press starts its
				// own background query.
				showMemberInfo();
			}
			// Deletions, including the removal step inside setText, also reset authentication and
			// start a new lookup.
			protected void removeUpdate(AbstractDocument.DefaultDocumentEvent event) {
				super.removeUpdate(event);
				setAuthPassed(false);
				showMemberInfo();
			};
			
		});
		
		JPanel tfPanel =createTFPanel("DuiHuanChuZhiDlg.fieldLabel",tfCardID, inputFieldBg);
		//读卡的按钮
		ButtonWrapper btn = new ButtonWrapper(new PitchOnAction(tfCardID),selecteBtnBg);
		btn.setFont(getFontInBtn());
		btn.setPreferredSize(new Dimension(110, 60));
		
		//会员卡号码面板
		JPanel panel =new TransparentPanel(new BorderLayout(gapInBorder,gapInBorder));
		panel.setBorder(BorderFactory.createEmptyBorder(0, 16, 12, 16));
		panel.add(tfPanel,BorderLayout.CENTER);
		panel.add(btn, BorderLayout.EAST);
		return panel;
	}
	
	/**
	 * 初始化显示会员信息、撤销兑换储值按钮界面布局
	 * @return
	 */
	private JPanel createOperatPanel() {
		JPanel p1 = new TransparentPanel(new GridLayout(2, 1,12,12));
		p1.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
		p1.add(new ButtonWrapper(new ShowMemberInfoAction(),showInfoBtnBg));
		// The cancel button is kept in a field so that the Escape handler in the card field can
		// click it.
		cancelBtn = new ButtonWrapper(new UndoEnchangeChuZhiAction(),showInfoBtnBg);
		p1.add(cancelBtn);
		// The button column is fixed at 110 by 200, so the keypad takes the rest of the width.
		fixSize(p1, new Dimension(110, 200));
		
		PanelBuilder pb = new PanelBuilder();
		// A horizontal weight of 1.0 lets the keypad stretch. The button column's weight of 0.0
		// keeps it at its fixed width.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,new Insets(10,13, 0, 13), 0, 0));
		pb.add(createKeyBoardPanel());
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,new Insets(10,13, 0, 13), 0, 0));
		pb.add(p1);
		JPanel panel =new TransparentPanel(new BorderLayout());
		pb.doLayout(panel);
		// The button font is applied after layout, so it reaches every component inside the
		// finished panel, keypad keys included.
		setComponentsFont(panel, getFontInBtn());
		return panel;
	}
	
	/**
	 * 初始化会员信息显示面板
	 */
	private JPanel createMemberInfPanel() {
		 tipsLable = new JLabel();
		tipsLable.setFont(getFontInTips());
		tipsLable.setForeground(Color.WHITE);
		tipsLable.setOpaque(false);
		
		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder( 0, 12, 0, 0));
		panel.add(tipsLable,BorderLayout.CENTER);
		fixSize(panel, new Dimension(0, 150));
		return panel;
	}
	
	/**
	 * 初始化左下方小键盘布局
	 * @return
	 */
	private JPanel createKeyBoardPanel(){
		/**小键盘*/
		keyBoardPanel = new KeyBoardPanel();
		keyBoardPanel.setMessageSource(getMessageSource());
		// The dot key is hidden before init builds the keys. This matches the card field, which
		// accepts digits only.
		keyBoardPanel.setShowDianBtn(false);
		keyBoardPanel.init();
		keyBoardPanel.setCurTf(tfCardID);
		return keyBoardPanel;
	}
	
	/**
	 * 刷新右面板中间的可兑换储值按钮区域
	 */
	private void reflashChuZhiInfo(final String memberId,final Integer memberTypID,final BigDecimal memberSumIntegral) {
		if(memberId == null || "".equals(memberId)){
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					chuZhisPanel.removeAllBtn();
					chuZhisPanel.reflash();
				}
			});
			return;
		}
		new SwingWorker<Void,Void>(){
			// The list starts empty, so if the HTTP request fails, returns a non-200 status or
			// returns a code other than "1", done() builds no buttons.
			List<Object[]> chuZhiData = new ArrayList<Object[]>();
			
			@Override
			protected Void doInBackground() throws Exception {
				Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
				String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				// Chain-member mode is treated as off when the setting says so, or when isFdHyLs
				// returns false.
				notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
				// With no shop ID or with chain-member mode off, options come from the local
				// tables.
				if (shopID == null || "".equals(shopID) || notHyLs) {
					String sql = "";
					sql += "SELECT cz.Name \n";
					sql += "	, mode.Integral \n";
					sql += "	, mode.MaxNumOfExc \n";
					sql += "	, cz.SaveAmt \n";
					sql += "	, cz.SumOfLeft \n";
					sql += "	, cz.ID AS chuZhiID \n"; 
					sql += "	, mode.Name AS ruleName \n";
					sql += "	, cz.KongZhiShuL \n";
					sql += "	, cz.BeginTime \n";
					sql += "	, cz.EndTime \n";
					sql += "FROM RC_ChuZhi cz \n";
					sql += "INNER JOIN RC_ChuZhiExchangeMode mode ON  cz.PID = mode.ChuZhi \n";
					// intValue drops the fraction, so an available balance of 150.75 matches modes
					// that cost up to 150. done() checks again against the full BigDecimal
					// balance.
					sql += String.format("WHERE mode.Integral <= %d \n", memberSumIntegral.intValue());
					sql += String.format("AND (mode.MemberType = %d OR  mode.MemberType is NULL) \n", memberTypID);
					// Style 112 turns a date into yyyymmdd text, and the numeric conversion then
					// compares whole calendar days with no time part. Because AND binds tighter
					// than OR, a row whose KongZhiRiQi is not 'KZ' passes whatever its dates are.
					// A row where that column is NULL must pass both date checks.
					sql += "AND ((CONVERT(numeric(18,0), CONVERT(nvarchar(30),GETDATE(),112)) >= CONVERT(numeric(18,0), CONVERT(nvarchar(30),cz.BeginTime,112)) OR  cz.BeginTime is NULL) \n";
					sql += "AND (CONVERT(numeric(18,0), CONVERT(nvarchar(30),GETDATE(),112)) <= CONVERT(numeric(18,0), CONVERT(nvarchar(30),cz.EndTime,112)) OR  cz.EndTime is NULL) \n";
					sql += "OR (cz.KongZhiRiQi != 'KZ')) \n";
					// Sorting by ID keeps the buttons in the same order from one refresh to the
					// next.
					sql += "ORDER BY cz.ID ASC \n";
					// Each row is an Object[] in select order: name, points per unit, daily
					// maximum, amount per unit, stock left, option ID, rule name, KongZhiShuL,
					// begin time and end time. done() reads only the first eight.
					chuZhiData = executeSqlRetList(sql);
				} else {
					// 判断是线上还是线下模式
					if (!GlobalFunctions.isZongBu(shopID)) {
						CardHttpClient client = new CardHttpClient();
						JSONObject json = new JSONObject();
						try {
							json.put("Cmd", "FDQQCXJTDHCZSL");
							json.put("ShopID", shopID);
							json.put("MemberTypId", memberTypID);
							// Index 7 of the member row holds the member ID column.
							json.put("MemberId", (String) memberInfo[7]);
							json.put("MemberSumIntegral", memberSumIntegral);
							String entityBody = json.toString();
							String rpCode = "";
							JSONObject resposeJson = null;
							HttpResponse response = client.makeRequest(entityBody);
							StatusLine status = response.getStatusLine();
							if (status.getStatusCode() == HttpStatus.SC_OK) {
								HttpEntity temp = response.getEntity();
								if (temp != null) {
									BufferedHttpEntity entity = new BufferedHttpEntity(temp);
									String responseBody = EntityUtils.toString(entity);
									resposeJson = new JSONObject(responseBody);
									// On Code "1" the rows are read from Bills.ArrChuZhi. On "0"
									// the server's Detail text is shown. Any other code leaves the
									// list empty and shows nothing.
									rpCode = resposeJson.getString("Code");
									if (resposeJson != null) {
										if ("1".equals(rpCode)) {
											JSONObject bills = resposeJson.getJSONObject("Bills");
											JSONArray arrChuZhi = bills.getJSONArray("ArrChuZhi");
											chuZhiData = new ArrayList<Object[]>();
											for (int i = 0; i < arrChuZhi.length(); i++) {
												JSONObject jsonD = arrChuZhi.getJSONObject(i);
												// The rows use the same first eight slots as the SQL
												// rows, but points and amount arrive as Double, and
												// slot 8 holds the count the server says was already
												// exchanged today. For that reason the
												// non-head-office branch of done() casts
												// differently.
												Object[] arrObj = new Object[10];
												arrObj[0] = jsonD.getString("Name");
												arrObj[1] = jsonD.getDouble("Integral");
												arrObj[2] = jsonD.getInt("MaxNumOfExc");
												arrObj[3] = jsonD.getDouble("SaveAmt");
												arrObj[4] = jsonD.getInt("SumOfLeft");
												arrObj[5] = jsonD.getString("ChuZhiID");
												arrObj[6] = jsonD.getString("RuleName");
												arrObj[7] = jsonD.getString("KongZhiShuL");
												arrObj[8] = jsonD.getInt("ExcNum");
												chuZhiData.add(arrObj);
											}
										} else if ("0".equals(rpCode)) {
											// 异常处理
											JOptionPane.showMessageDialog(getOwner(), resposeJson.getString("Detail"));
										}
									}
								}
							}
						} catch (Exception e) {
							// Any exception, including a JSON field that is missing, is logged and
							// the connection-failure text is shown. Rows parsed before the
							// exception stay in chuZhiData and are still turned into buttons.
							logger.error(StackTraceToString.getExceptionTrace(e));
					       	String strMsg = getMessageSource().getMessage("WebConnFailTips");
					       	JOptionPane.showMessageDialog(getOwner(), strMsg);
						}
					} else {
						// 总部模式
						String sql = "";
						sql += "SELECT cz.Name \n";
						sql += "	, mode.Integral \n";
						sql += "	, mode.MaxNumOfExc \n";
						sql += "	, cz.SaveAmt \n";
						sql += "	, cz.SumOfLeft \n";
						sql += "	, cz.ID AS chuZhiID \n"; 
						sql += "	, mode.Name AS ruleName \n";
						sql += "	, cz.KongZhiShuL \n";
						sql += "	, cz.BeginTime \n";
						sql += "	, cz.EndTime \n";
						sql += "FROM RC_ChuZhi cz \n";
						sql += "INNER JOIN RC_ChuZhiExchangeMode mode ON  cz.PID = mode.ChuZhi \n";
						sql += String.format("WHERE mode.Integral <= %d \n", memberSumIntegral.intValue());
						sql += String.format("AND (mode.MemberType = %d OR  mode.MemberType is NULL) \n", memberTypID);
						sql += "AND ((CONVERT(numeric(18,0), CONVERT(nvarchar(30),GETDATE(),112)) >= CONVERT(numeric(18,0), CONVERT(nvarchar(30),cz.BeginTime,112)) OR  cz.BeginTime is NULL) \n";
						sql += "AND (CONVERT(numeric(18,0), CONVERT(nvarchar(30),GETDATE(),112)) <= CONVERT(numeric(18,0), CONVERT(nvarchar(30),cz.EndTime,112)) OR  cz.EndTime is NULL) \n";
						sql += "OR (cz.KongZhiRiQi != 'KZ')) \n";
						sql += "ORDER BY cz.ID ASC \n";
						chuZhiData = executeSqlRetList(sql);
					}
				}	
				return null;
			}

			@Override
			protected void done() {
				chuZhisPanel.removeAllBtn();
				Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
				String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
				if (shopID != null && !"".equals(shopID) && !notHyLs) {
					// Head-office rows come from SQL, so points and amount are BigDecimal, and
					// today's count is looked up locally for each row.
					if (GlobalFunctions.isZongBu(shopID)) {
						BigDecimal chuZhiSaveAmt = null;
						Integer count = null;
						Integer onDayMaxCount = null;
						Integer onDayCount = null;
						BigDecimal chuZhiIntegral = null;
						String chuZhiName = null;
						Integer dayMaxCount = null;
						String chuZhiID = null;
						String ruleName = null;
						String kongZhiShuL = null;
						Integer excNum = null;
						// For each option, the remaining count for today is the daily maximum
						// minus what this member already exchanged today. A null or zero maximum
						// counts as Integer.MAX_VALUE. For example, a maximum of 5 with 2 used
						// gives 3. For a "KZ" option with 1 left in stock, the count drops to 1. A
						// result of 0 hides the button.
						for (Object[] v : chuZhiData) {
							chuZhiName = String.valueOf(v[0]);
							chuZhiIntegral = (BigDecimal) v[1];
							onDayMaxCount = (Integer) v[2];
							// The raw maximum is kept apart from the substituted MAX_VALUE so the
							// label can tell whether a limit was actually set.
							dayMaxCount = (Integer) v[2];
							if (onDayMaxCount == null || 0 == onDayMaxCount) {
								onDayMaxCount = Integer.MAX_VALUE;
							}
							chuZhiSaveAmt = (BigDecimal) v[3];
							count = (Integer) v[4];
							chuZhiID = (String) v[5];
							ruleName = (String) v[6];
							kongZhiShuL = (String) v[7];
							// This runs one count query per row on the event thread, because
							// done() runs there.
							excNum =  getMemberExcChuZhiNumOneDay((String) memberInfo[7], chuZhiID);
							
							// With no available points, every option is skipped.
							BigDecimal czAvailableIntegral = (BigDecimal) memberInfo[4];
							if (czAvailableIntegral == null) {
								continue;
							}
							// An option whose single unit costs more than the available points is
							// skipped. For example, 100 points per unit against 80 available hides
							// it.
							if (chuZhiIntegral.compareTo(czAvailableIntegral) > 0) {
								continue;
							}
							onDayCount = onDayMaxCount - excNum;
							// 当活动国家设置中的库存数量（控制数量）比当日可兑换量（最高兑换量）小的时候。
							if (("KZ").equals(kongZhiShuL) && onDayCount.compareTo(count) > 0) {
								onDayCount = count;
							}
							// 当日可兑换量为0时跳过这个活动
							if (onDayCount != null && onDayCount == 0) {
								continue;
							}
							// The action receives the capped count for today as its per-click
							// limit and the raw stock as a separate check. Both are fixed when the
							// button is built.
							ButtonWrapper btn = new ButtonWrapper(new ChuZhiAction(chuZhiName,chuZhiIntegral,onDayCount,chuZhiSaveAmt,count,chuZhiID,ruleName,kongZhiShuL));
							String text = "";
							text+="<html>\n";
							text+="	<body align=\"center\">\n";
							text+=String.format("		<h2>%s</h2>\n", chuZhiName);
							// Whole-number rounding with HALF_EVEN is used for the label only: 2.5
							// shows as 2 and 3.5 as 4. The exchange itself uses the values before
							// rounding.
							text+=String.format("		每%s积分\n",chuZhiIntegral.setScale(0, BigDecimal.ROUND_HALF_EVEN).toString());
							text+=String.format("		换%s元\n",chuZhiSaveAmt.setScale(0, BigDecimal.ROUND_HALF_EVEN).toString());
							text+="		<p></p>\n";
							
							// The count is shown when a daily maximum is set. With no maximum, the
							// count is a number near Integer.MAX_VALUE, so it is shown only when
							// stock limits it.
							if (dayMaxCount != null && dayMaxCount != 0) {
								text+=String.format("		<p>当天可兑换量%s</p>\n",onDayCount.toString());
							} else {
								// 未设置最高兑换量时，仅在控制库存数量时显示当天可兑换量
								if (("KZ").equals(kongZhiShuL)) {
									text+=String.format("		<p>当天可兑换量%s</p>\n",onDayCount.toString());
								}
							}						
							text+="	</body>\n";
							text+="</html>\n";
							btn.setText(text);
							btn.setBackgroundImage(chuZhiBtnBg);
							btn.setFont(new Font(CommonFunc.getComFontName(),Font.BOLD,13));
							chuZhisPanel.addBtn(btn);
						}
						
						// reflash runs once, after every button has been added, so the paged panel
						// lays out the final set in one pass.
						chuZhisPanel.reflash();
					} else {
						// Rows from the server carry Double values. BigDecimal.valueOf goes
						// through Double.toString, so 100 arrives as 100.0 with one decimal place.
						BigDecimal chuZhiSaveAmt = null;
						Integer count = null;
						Integer onDayMaxCount = null;
						Integer onDayCount = null;
						BigDecimal chuZhiIntegral = null;
						String chuZhiName = null;
						Integer dayMaxCount = null;
						String chuZhiID = null;
						String ruleName = null;
						String kongZhiShuL = null;
						Integer excNum = null;
						for (Object[] v : chuZhiData) {
							chuZhiName = String.valueOf(v[0]);
							chuZhiIntegral = BigDecimal.valueOf(((Double)v[1]).doubleValue());
							onDayMaxCount = (Integer) v[2];
							dayMaxCount = (Integer) v[2];
							if (onDayMaxCount == null || 0 == onDayMaxCount) {
								onDayMaxCount = Integer.MAX_VALUE;
							}
							chuZhiSaveAmt = BigDecimal.valueOf(((Double)v[3]).doubleValue());
							count = (Integer) v[4];
							chuZhiID = (String) v[5];
							ruleName = (String) v[6];
							kongZhiShuL = (String) v[7];
							// Today's count comes from the server row, so no local query runs in
							// this branch.
							excNum = (Integer) v [8];
							
							BigDecimal czAvailableIntegral = (BigDecimal) memberInfo[4];
							if (czAvailableIntegral == null) {
								continue;
							}
							if (chuZhiIntegral.compareTo(czAvailableIntegral) > 0) {
								continue;
							}
							onDayCount = onDayMaxCount - excNum;
							// 当活动国家设置中的库存数量（控制数量）比当日可兑换量（最高兑换量）小的时候。
							if (("KZ").equals(kongZhiShuL) && onDayCount.compareTo(count) > 0) {
								onDayCount = count;
							}
							// 当日可兑换量为0时跳过这个活动
							if (onDayCount != null && onDayCount == 0) {
								continue;
							}
							ButtonWrapper btn = new ButtonWrapper(new ChuZhiAction(chuZhiName,chuZhiIntegral,onDayCount,chuZhiSaveAmt,count,chuZhiID,ruleName,kongZhiShuL));
							String text = "";
							text+="<html>\n";
							text+="	<body align=\"center\">\n";
							text+=String.format("		<h2>%s</h2>\n", chuZhiName);
							text+=String.format("		每%s积分\n",chuZhiIntegral.setScale(0, BigDecimal.ROUND_HALF_EVEN).toString());
							text+=String.format("		换%s元\n",chuZhiSaveAmt.setScale(0, BigDecimal.ROUND_HALF_EVEN).toString());
							text+="		<p></p>\n";
							
							if (dayMaxCount != null && dayMaxCount != 0) {
								text+=String.format("		<p>当天可兑换量%s</p>\n",onDayCount.toString());
							} else {
								// 未设置最高兑换量时，仅在控制库存数量时显示当天可兑换量
								if (("KZ").equals(kongZhiShuL)) {
									text+=String.format("		<p>当天可兑换量%s</p>\n",onDayCount.toString());
								}
							}						
							text+="	</body>\n";
							text+="</html>\n";
							btn.setText(text);
							btn.setBackgroundImage(chuZhiBtnBg);
							btn.setFont(new Font(CommonFunc.getComFontName(),Font.BOLD,13));
							chuZhisPanel.addBtn(btn);
						}
						
						chuZhisPanel.reflash();
					}
				} else {
					// The local, non-chain branch reads the rows and counts them exactly as the
					// head-office branch does.
					BigDecimal chuZhiSaveAmt = null;
					Integer count = null;
					Integer onDayMaxCount = null;
					Integer onDayCount = null;
					BigDecimal chuZhiIntegral = null;
					String chuZhiName = null;
					Integer dayMaxCount = null;
					String chuZhiID = null;
					String ruleName = null;
					String kongZhiShuL = null;
					Integer excNum = null;
					for (Object[] v : chuZhiData) {
						chuZhiName = String.valueOf(v[0]);
						chuZhiIntegral = (BigDecimal) v[1];
						onDayMaxCount = (Integer) v[2];
						dayMaxCount = (Integer) v[2];
						if (onDayMaxCount == null || 0 == onDayMaxCount) {
							onDayMaxCount = Integer.MAX_VALUE;
						}
						chuZhiSaveAmt = (BigDecimal) v[3];
						count = (Integer) v[4];
						chuZhiID = (String) v[5];
						ruleName = (String) v[6];
						kongZhiShuL = (String) v[7];
						excNum =  getMemberExcChuZhiNumOneDay((String) memberInfo[7], chuZhiID);
						
						BigDecimal czAvailableIntegral = (BigDecimal) memberInfo[4];
						if (czAvailableIntegral == null) {
							continue;
						}
						if (chuZhiIntegral.compareTo(czAvailableIntegral) > 0) {
							continue;
						}
						onDayCount = onDayMaxCount - excNum;
						// 当活动国家设置中的库存数量（控制数量）比当日可兑换量（最高兑换量）小的时候。
						if (("KZ").equals(kongZhiShuL) && onDayCount.compareTo(count) > 0) {
							onDayCount = count;
						}
						// 当日可兑换量为0时跳过这个活动
						if (onDayCount != null && onDayCount == 0) {
							continue;
						}
						ButtonWrapper btn = new ButtonWrapper(new ChuZhiAction(chuZhiName,chuZhiIntegral,onDayCount,chuZhiSaveAmt,count,chuZhiID,ruleName,kongZhiShuL));
						String text = "";
						text+="<html>\n";
						text+="	<body align=\"center\">\n";
						text+=String.format("		<h2>%s</h2>\n", chuZhiName);
						text+=String.format("		每%s积分\n",chuZhiIntegral.setScale(0, BigDecimal.ROUND_HALF_EVEN).toString());
						text+=String.format("		换%s元\n",chuZhiSaveAmt.setScale(0, BigDecimal.ROUND_HALF_EVEN).toString());
						text+="		<p></p>\n";
						
						if (dayMaxCount != null && dayMaxCount != 0) {
							text+=String.format("		<p>当天可兑换量%s</p>\n",onDayCount.toString());
						} else {
							// 未设置最高兑换量时，仅在控制库存数量时显示当天可兑换量
							if (("KZ").equals(kongZhiShuL)) {
								text+=String.format("		<p>当天可兑换量%s</p>\n",onDayCount.toString());
							}
						}						
						text+="	</body>\n";
						text+="</html>\n";
						btn.setText(text);
						btn.setBackgroundImage(chuZhiBtnBg);
						btn.setFont(new Font(CommonFunc.getComFontName(),Font.BOLD,13));
						chuZhisPanel.addBtn(btn);
					}
						
					chuZhisPanel.reflash();
				}
			}
			
		}.execute();
	
	}

	/**
	 * The polling thread and the event thread both write this flag, so every access goes through
	 * the shared lock.
	 */
	public void setAuthPassed(Boolean swapedCard){
		synchronized (readingCardLock) {
			authPassed = swapedCard;
		}
	}
	
	public Boolean getAuthPassed(){
		synchronized (readingCardLock) {
			return authPassed;
		}
	}
	
	/**
	 * 显示会员基本信息，并刷新可兑换的储值按钮
	 */
	private void showMemberInfo(){
		new SwingWorker<Void,Void>(){
			private BigDecimal validateIntegral;
			@Override
			protected Void doInBackground() throws Exception {
				getMemberInfo();
				return null;
			}

			@Override
			protected void done() {
				// When no member is found or the field is empty, the summary and the option
				// buttons are cleared, and the stored card ID and member type are reset.
				if(memberInfo == null){
					tipsLable.setText("");
					validateIntegral = null;
					memberCardID = null;
					memberTypePID = null;
					reflashChuZhiInfo(memberCardID,memberTypePID,validateIntegral);
					return;
				}
				
				memberCardID = (String)memberInfo[0];
				String memberName = (String)memberInfo[1];
				BigDecimal sumOfConsume = (BigDecimal)memberInfo[2];
				BigDecimal sumOfIntegral = (BigDecimal)memberInfo[3];
				validateIntegral = (BigDecimal)memberInfo[4];
				memberTypePID = (Integer)memberInfo[5];
				BigDecimal balance = (BigDecimal)memberInfo[6];
				String memberID = (String)memberInfo[7];
				String cardCowner = (String)memberInfo[12];
				String memberCardStatus = (String)memberInfo[9];
				// Card status codes map to message keys. Any other code, null included, uses the
				// CardStatus.CX key.
				if("ZC".equals(memberCardStatus)){
					memberCardStatus = getStr("CardStatus.ZC");
				}else if("DS".equals(memberCardStatus)){
					memberCardStatus = getStr("CardStatus.DS");
				}else if("DJ".equals(memberCardStatus)){
					memberCardStatus = getStr("CardStatus.DJ");
				}else{
					memberCardStatus = getStr("CardStatus.CX");
				}
				String str = "";
				str += "<html><body>\n";
				// Each message key holds a format pattern with one %s slot for its value.
				str += String.format(getStr("DuiHuanChuZhiDlg.cardMunberName"), memberCardID);
				str += String.format(getStr("DuiHuanChuZhiDlg.owner"), cardCowner);
				str += String.format(getStr("DuiHuanChuZhiDlg.memberID"), memberID);
				str += String.format(getStr("DuiHuanChuZhiDlg.memberNameName"), memberName);
				str += String.format(getStr("DuiHuanChuZhiDlg.memberCardStatus"), memberCardStatus);
				// The query wraps the balances in ISNULL, so these values are never null. Rounding
				// to two places with HALF_EVEN turns 12.345 into 12.34.
				str += String.format(getStr("DuiHuanChuZhiDlg.validateIntegral"), validateIntegral.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
				str += String.format(getStr("DuiHuanChuZhiDlg.integralTotalName"), sumOfIntegral.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
				// formatCurrency returns empty text for a zero or null amount, so a member with no
				// consumption shows an empty value.
				str += String.format(getStr("DuiHuanChuZhiDlg.consumptionTotalName"), formatCurrency(sumOfConsume));
				str += String.format(getStr("DuiHuanChuZhiDlg.balanceName"), formatCurrency(balance));
				str +="</body></html>\n";
				tipsLable.setText(str);
				// The available points, not the lifetime total, decide which options are offered.
				reflashChuZhiInfo(memberCardID,memberTypePID,validateIntegral);
			}
		}.execute();

	}
	
	/**
	 * 获取会员当天已兑换该储值的数量
	 */
	private Integer getMemberExcChuZhiNumOneDay(String memberID, String chuZhiID){
		String sql = "";
		sql += "SELECT SUM(ExcAmount) FROM Crm_ChuZhiExchangeRecode WHERE \n";
		sql += "DATEDIFF(D,GETDATE(),ExcTime) = 0 \n";
		sql += String.format("AND MemberID = '%s' AND ChuZhiID = '%s' \n", memberID, chuZhiID);
		Integer chuZhiNumS = (Integer) executeSqlRetObj(sql);
		if (chuZhiNumS == null) {
			return 0;
		}
		return chuZhiNumS;
	}
	
	/**
	 * 通过卡号或者手机号获取会员信息
	 */
	private void getMemberInfo(){
		tipsLable.setText("");
		String cardID = tfCardID.getText().toUpperCase();
		if("".equals(cardID)){
			memberInfo= null;
			return;
		}
		
		String sql = "";
		sql += "SELECT member_card.[ID] AS cardID,\n";
		sql += "		member.Name,\n";
		sql += "		ISNULL(member.SumOfConsume,0.00) SumOfConsume,\n";
		sql += "		ISNULL(member.SumOfIntegral,0.00) SumOfIntegral,\n";
		sql += "		ISNULL(member.AvailableIntegral,0.00) AvailableIntegral,\n";
		sql += "		member_type.PID,\n";
		sql += "		ISNULL(member.AccountBalance,0.00) AccountBalance,\n";
		sql += "		member.[ID] AS memberID,\n";
		sql += "		member.[Status] AS member_status,\n";
		sql += "		member_card.[Status] AS card_status,\n";
		sql += "		member_card.PeriodOfValidity,\n";
		sql += "		member_card.[PWD] AS pwd, \n";
		sql += "		member_card.[Owner] \n";
		sql += "FROM Crm_member_card member_card\n";
		sql += "INNER JOIN Crm_member member ON member_card.Member = member.PID\n";
		sql += "INNER JOIN Crm_member_type member_type ON member_type.PID = member.MemberType\n";
		sql += String.format("WHERE member_card.ID = '%s' OR member.Phone1 = '%s' OR member.Phone2 = '%s' \n", cardID,cardID,cardID);
		// memberInfo columns in order: 0 card ID, 1 name, 2 total consumption, 3 total points, 4
		// available points, 5 member type PID, 6 account balance, 7 member ID, 8 member status, 9
		// card status, 10 expiry, 11 card password, 12 owner.
		memberInfo = (Object[])executeSqlRetObj(sql);
	}
	
	/**
	 * 设置是否在读卡的标志
	 * @param readingCard
	 */
	private void setReadingCard(Boolean readingCard){
		synchronized (readingCardLock) {
			this.readingCard = readingCard;
		}
	}
	
	/**
	 * 检查当前界面是否在读卡的状态
	 * @return
	 */
	private Boolean getReadingCard(){
		synchronized (readingCardLock) {
			return readingCard;
		}
	}
	
	/**
	 * 校验会员卡密码
	 */
	private Boolean checkPwd(){
		if(getAuthPassed()){
			return true;
		}
		if(memberInfo == null){
			return false;
		}
		String cardID = (String)memberInfo[0];
		if(cardID == null){
			return false;
		}
		// The dialog comes from the dialog manager and is shared with other screens, so its tips
		// and error text are reset before each use, and reflash("") clears the last entry.
		XiuGaiRenShuDlg dlg = getDlgManager().getXiuGaiRenShuDlg();
		dlg.setTipsKeyInNorthPanel("DuiHuanChuZhiDlg.checkPwd");
		dlg.setTipsKeyInTextFieldPanel("DuiHuanChuZhiDlg.mima");
		dlg.setErrorTips("XiuGaiRenShuDlg.errorTips");
		dlg.reflash("");
		dlg.setVisible(true);
		// The result is read straight after setVisible returns. A close without confirming counts
		// as a failed check.
		if(!dlg.getDataChanged()){
			return false;
		}
		
		String sql = "SELECT Pwd \n";
		sql +="FROM Crm_member_card\n";
		// The password is read from the database again instead of from memberInfo[11], so the
		// comparison uses the stored value at the time of the click.
		sql +=String.format("WHERE [ID] = '%s'",cardID);
		String pwdInDb = (String)executeSqlRetObj(sql);
		if(pwdInDb == null || pwdInDb.equals("")){
			showMessageDialog(getStr("DuiHuanChuZhiDlg.errPwd"));
			return false;
		}
		
		String pwd = dlg.getTextField().getText();
		if(!pwdInDb.equals(pwd)){
			showMessageDialog(getStr("DuiHuanChuZhiDlg.errPwd"));
			return false;
		}
		return true;
	}
	
	/**
	 *  储值按钮的动作
	 */
	private class ChuZhiAction extends AbstractAction{
		private BigDecimal chuZhiIntegral_;
		private String chuZhiName_;
		/**
		 * This holds the count left for today as worked out in done(), not the raw daily maximum.
		 */
		private Integer onDayMaxCount_;
		private BigDecimal chuZhiSaveAmt_;
		private Integer count_;
		/**
		 * Localized text written into the Name column of the finance and exchange records.
		 */
		private final String operation;
		private String chuZhiID_;
		private String ruleName_;
		private String kongZhiShuL_;
		
		private BigDecimal reqIntegral;
		private BigDecimal reqChuZhi;
		
		public ChuZhiAction(String chuZhiName,BigDecimal chuZhiIntegral,Integer onDayMaxCount,BigDecimal chuZhiSaveAmt, Integer count, String chuZhiID, String ruleName, String kongZhiShuL){
			chuZhiName_ = chuZhiName;
			chuZhiIntegral_ = chuZhiIntegral;
			onDayMaxCount_ = onDayMaxCount;
			chuZhiSaveAmt_ = chuZhiSaveAmt;
			count_ = count;
			chuZhiID_ = chuZhiID;
			ruleName_ = ruleName;
			kongZhiShuL_ = kongZhiShuL;
			operation = getStr("DuiHuanChuZhiDlg.exchangOperation");
		}
		
		/**
		 * Runs one exchange. It checks expiry, card status and, for cards with a password, the
		 * password, then asks for a quantity and checks it against today's count, stock and
		 * available points. The writes happen in a worker. Which writes run depends on the same
		 * shop settings that decided where the options came from.
		 */
		public void actionPerformed(ActionEvent event) {
			// One timestamp serves both for the expiry check and for the ExcTime column of the
			// exchange record.
			long currDate = System.currentTimeMillis();
	        Timestamp excTime = new Timestamp(currDate);
			// A null expiry means the card never expires. Otherwise the exchange is refused once
			// the current time is past the expiry.
			if(memberInfo[10] != null && excTime.compareTo((Timestamp)memberInfo[10]) > 0){
				showMessageDialog(getMessageSource().getMessage("DuiHuanChuZhiDlg.cardInvalidate"));
				return;
			}
			// The card status must be exactly "ZC".
			if(!"ZC".equals(memberInfo[9])){
				showMessageDialog(getMessageSource().getMessage("DuiHuanChuZhiDlg.cardNormat"));
				return;
			}
			
			// Only cards with a stored password are prompted, and checkPwd still skips the prompt
			// after a card read or swipe.
			String pwd = (String)memberInfo[11];
			if(pwd != null && !pwd.equals("")){
				if(!checkPwd()){
					return;
				}
			}
			
			// The shared price-entry dialog is reused to enter a quantity. Its input is cleared on
			// cancel and after the value is read, so the next use starts empty.
			XiuGaiJiaGeDlg dlg = getDlgManager().getXiuGaiJiaGeDlg();
			dlg.setLbl(getStr("DuiHuanChuZhiDlg.exchangChuZhiNum"));
			dlg.setVisible(true);
			if(!dlg.getDataChanged()){
				dlg.clearInputValue();
				return;
			}
			
			// A compareTo result other than 1 means zero or negative, so only positive quantities
			// go on.
			if(dlg.getCurJiaGe().compareTo(BigDecimal.ZERO) != 1){
				showMessageDialog(getMessageSource().getMessage("DuiHuanChuZhiDlg.chuZhiNumEqueZero"));
				return;
			}
			
			// The entered value goes through its string form to a double and is then truncated, so
			// 2.9 becomes 2 units.
			Integer chuZhiNum = Double.valueOf(String.format("%s",dlg.getCurJiaGe())).intValue();
			dlg.clearInputValue();
			// The limit is today's remaining count from the button. For example, with 3 left, an
			// entry of 4 is refused.
			if (chuZhiNum.compareTo(onDayMaxCount_) == 1) {
				showMessageDialog(getMessageSource().getMessage("DuiHuanChuZhiDlg.chuZhiNumBelow"));
				return;
			}
			// Stock is checked only for "KZ" options, matching the stock update that only "KZ"
			// options receive.
			if (("KZ").equals(kongZhiShuL_) && chuZhiNum.compareTo(count_) == 1) {
				showMessageDialog(getMessageSource().getMessage("DuiHuanChuZhiDlg.chuZhiNumKuCunBelow"));
				return;
			}
			// BigDecimal.valueOf of the double quantity has one decimal place, so 100 points times
			// 3 gives 300.0 and an amount of 50 gives 150.0. Those strings are what go into the
			// SQL and the JSON.
			reqIntegral = chuZhiIntegral_.multiply(BigDecimal.valueOf(chuZhiNum.doubleValue()));
			reqChuZhi = chuZhiSaveAmt_.multiply(BigDecimal.valueOf(chuZhiNum.doubleValue()));
			// The total cost is compared with the available points. For example, 300 required
			// against 280 available is refused.
			if(( reqIntegral.compareTo((BigDecimal)memberInfo[4])) == 1){
				showMessageDialog(getMessageSource().getMessage("DuiHuanChuZhiDlg.chuZhiBelow"));
				return;
			}
			
			// Values are fixed here for the worker. The quote-escaped copies go into SQL text,
			// while the raw name and operator go into the JSON request.
			final String memberid = String.valueOf(memberInfo[7]);
			final String memberNameRaw = String.valueOf(memberInfo[1]);
			final String memberName = sqlEsc(memberNameRaw);
			final String memberCardID = String.valueOf(memberInfo[0]);
			final String operatorRaw = GlobalInfo.getInstance().getUser().getStaffName();
			final String operator = sqlEsc(operatorRaw);
			final String chuZhiNameSql = sqlEsc(chuZhiName_);
			final String ruleNameSql = sqlEsc(ruleName_);
			final String chuZhiExcSaveAmt = reqChuZhi.toString();
			final String deductPoints = reqIntegral.toString();		
			new SwingWorker<Void,Void>(){		
				private boolean failed = false;
				protected Void doInBackground() throws Exception {
					// The exchange's local steps are one transaction: a step that fails leaves none written.
					Session session = getSessionFactory().openSession();
					try {
						session.beginTransaction();
						// Both record IDs are taken before the branch. They are used for the
						// exchange record and the finance record.
						String id = byDBtableAutoLineId("Crm_ChuZhiExchangeRecode", 1)[0];
						String cwid = byDBtableAutoLineId("Crm_MemberFinanceRecode", 1)[0];
						Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
						String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
						notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
						// This is the same mode test that reflashChuZhiInfo used to choose where
						// the options came from.
						if (shopID == null || "".equals(shopID) || notHyLs) {
							String updateIntegral = "UPDATE Crm_member \n";
							// Points are subtracted and the amount is added in one statement.
							// ISNULL treats a null column as 0.
							updateIntegral += String.format("  SET AvailableIntegral = ISNULL(AvailableIntegral,0) - %s \n", deductPoints);
							updateIntegral += String.format("  ,AccountBalance = ISNULL(AccountBalance,0) + %s \n", chuZhiExcSaveAmt);
							updateIntegral += String.format(" WHERE ID = '%s' \n", memberid);
							session.createSQLQuery(updateIntegral).executeUpdate();
							// 在会员积分记录表中添加积分记录
							String sqlIns = "";
							sqlIns +=  "INSERT INTO Crm_IntegralRecode(\n";
							sqlIns +=  "	MemberCardID	-- 会员卡号\n";
							sqlIns +=  "	, MemberID	-- 会员编号\n";
							sqlIns +=  "	, MemberName	-- 会员名称\n";
							sqlIns +=  "	, OperatTime	-- 操作时间\n";
							sqlIns +=  "	, OperatType	-- 操作类型\n";
							sqlIns +=  "	, OperateAmount	-- 操作积分额度\n";
							sqlIns +=  "	, Operator	-- 操作员\n";
							sqlIns +=  "	) VALUES (\n";
							sqlIns +=  String.format("	'%s'\n", memberCardID);
							sqlIns +=  String.format("	,'%s'\n",memberid);
							sqlIns +=  String.format("	,'%s'\n",memberName);
							sqlIns +=  "	,getdate()\n";
							sqlIns +=  "	,'兑换储值'\n";                           
							// The points record stores the deduction as a negative amount, for
							// example -300.0.
							sqlIns +=  String.format("	,-%s\n", deductPoints);
							sqlIns +=  String.format("	,'%s'\n", operator);
							sqlIns +=  "	)\n";
							session.createSQLQuery(sqlIns).executeUpdate();
							
							// The finance record's Balance is read from the member row after the
							// update above, in the same transaction, so it holds the balance after
							// the credit.
							String sql = "";
							sql = "INSERT INTO Crm_MemberFinanceRecode\n";
					        sql += "     ([ID]\n"; 
					        sql += "      ,MemberID\n"; 
					        sql += "      ,MemberName\n"; 
					        sql += "      ,MemberCardID\n"; 
					        sql += "      ,[Name]\n"; 
					        sql += "      ,Amount\n"; 
					        sql += "      ,Operator\n"; 
					        sql += "      ,CreateTime\n"; 
					        sql += "      ,Balance)\n"; 
					        sql += String.format("SELECT '%s'\n",cwid);
					        sql += "       ,member.[ID]\n"; 
					        sql += "       ,member.[Name]\n"; 
					        sql += "       ,card.[ID]\n"; 
					        sql += String.format("       ,'%s'\n",operation);
					        sql += String.format("       ,%s\n",chuZhiExcSaveAmt);
					        sql += String.format("       ,'%s'\n",operator);
					        sql += "       ,GETDATE()\n"; 
					        sql += "       ,member.AccountBalance\n"; 
					        sql += "FROM Crm_member member\n"; 
					        sql += "INNER JOIN Crm_member_card card ON member.PID = card.member\n"; 
					        sql += String.format("WHERE card.[ID] = '%s'\n",memberCardID);
							session.createSQLQuery(sql).executeUpdate();
							
							// 添加兑换储值活动记录
							sql = "";
							sql += "INSERT INTO Crm_ChuZhiExchangeRecode \n";
							sql += "(ID,Name,MemberID \n";
							sql += ",MemberName,MemberCardID \n";
							sql += ",ChuZhiID,ChuZhiName \n";
							sql += ",ExcChuZhi,ExcAmount,DeductPoints \n";
							sql += ",Operator,ExcRule \n";
							sql += ",ExcTime) \n";
							sql += "VALUES \n";
							// With no rule name, the ExcRule slot is left unquoted, so the null
							// renders as null and the column receives the SQL value NULL rather
							// than text.
							if (ruleName_ == null) {
								sql += String.format("('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s',%s ,'%s')",
								id,operation,memberid, memberName,memberCardID,chuZhiID_,chuZhiNameSql,chuZhiExcSaveAmt,chuZhiNum,deductPoints,operator,ruleNameSql, excTime);
							} else {
								sql += String.format("('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s' ,'%s')",
								id,operation,memberid, memberName,memberCardID,chuZhiID_,chuZhiNameSql,chuZhiExcSaveAmt,chuZhiNum,deductPoints,operator,ruleNameSql, excTime);
							}
							session.createSQLQuery(sql).executeUpdate();	
							
							// 更新储值库存数量
							String sqlUpate = "UPDATE RC_ChuZhi \n";
							sqlUpate += String.format(" SET SumOfLeft = SumOfLeft - %s \n", chuZhiNum);
							sqlUpate += String.format(" WHERE ID = '%s' \n", chuZhiID_);
							// Stock goes down only for "KZ" options.
							if (("KZ").equals(kongZhiShuL_)) {
								session.createSQLQuery(sqlUpate).executeUpdate();
							}
							session.getTransaction().commit();
						} else {
							// 判断是线上还是线下模式
							if (!GlobalFunctions.isZongBu(shopID)) {
								String className = "Crm_member";
								if (!GlobalFunctions.isNeedToUpg(className)) {
									String updateIntegral = "UPDATE Crm_member \n";
									updateIntegral += String.format("  SET AvailableIntegral = ISNULL(AvailableIntegral,0) - %s \n", deductPoints);
									updateIntegral += String.format("  ,AccountBalance = ISNULL(AccountBalance,0) + %s \n", chuZhiExcSaveAmt);
									updateIntegral += String.format(" WHERE ID = '%s' \n", memberid);
									session.createSQLQuery(updateIntegral).executeUpdate();
									// 在会员积分记录表中添加积分记录
									String sqlIns = "";
									sqlIns +=  "INSERT INTO Crm_IntegralRecode(\n";
									sqlIns +=  "	MemberCardID	-- 会员卡号\n";
									sqlIns +=  "	, MemberID	-- 会员编号\n";
									sqlIns +=  "	, MemberName	-- 会员名称\n";
									sqlIns +=  "	, OperatTime	-- 操作时间\n";
									sqlIns +=  "	, OperatType	-- 操作类型\n";
									sqlIns +=  "	, OperateAmount	-- 操作积分额度\n";
									sqlIns +=  "	, Operator	-- 操作员\n";
									sqlIns +=  "	) VALUES (\n";
									sqlIns +=  String.format("	'%s'\n", memberCardID);
									sqlIns +=  String.format("	,'%s'\n",memberid);
									sqlIns +=  String.format("	,'%s'\n",memberName);
									sqlIns +=  "	,getdate()\n";
									sqlIns +=  "	,'兑换储值'\n";                           
									sqlIns +=  String.format("	,-%s\n", deductPoints);
									sqlIns +=  String.format("	,'%s'\n", operator);
									sqlIns +=  "	)\n";
									session.createSQLQuery(sqlIns).executeUpdate();
									
									String sql = "";
									sql = "INSERT INTO Crm_MemberFinanceRecode\n";
							        sql += "     ([ID]\n"; 
							        sql += "      ,MemberID\n"; 
							        sql += "      ,MemberName\n"; 
							        sql += "      ,MemberCardID\n"; 
							        sql += "      ,[Name]\n"; 
							        sql += "      ,Amount\n"; 
							        sql += "      ,Operator\n"; 
							        sql += "      ,CreateTime\n"; 
							        sql += "      ,Balance)\n"; 
							        sql += String.format("SELECT '%s'\n",cwid);
							        sql += "       ,member.[ID]\n"; 
							        sql += "       ,member.[Name]\n"; 
							        sql += "       ,card.[ID]\n"; 
							        sql += String.format("       ,'%s'\n",operation);
							        sql += String.format("       ,%s\n",chuZhiExcSaveAmt);
							        sql += String.format("       ,'%s'\n",operator);
							        sql += "       ,GETDATE()\n"; 
							        sql += "       ,member.AccountBalance\n"; 
							        sql += "FROM Crm_member member\n"; 
							        sql += "INNER JOIN Crm_member_card card ON member.PID = card.member\n"; 
							        sql += String.format("WHERE card.[ID] = '%s'\n",memberCardID);
									session.createSQLQuery(sql).executeUpdate();
									
									// 添加兑换储值活动记录
									sql = "";
									sql += "INSERT INTO Crm_ChuZhiExchangeRecode \n";
									sql += "(ID,Name,MemberID \n";
									sql += ",MemberName,MemberCardID \n";
									sql += ",ChuZhiID,ChuZhiName \n";
									sql += ",ExcChuZhi,ExcAmount,DeductPoints \n";
									sql += ",Operator,ExcRule \n";
									sql += ",ExcTime) \n";
									sql += "VALUES \n";
									if (ruleName_ == null) {
										sql += String.format("('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s',%s ,'%s')",
										id,operation,memberid, memberName,memberCardID,chuZhiID_,chuZhiNameSql,chuZhiExcSaveAmt,chuZhiNum,deductPoints,operator,ruleNameSql, excTime);
									} else {
										sql += String.format("('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s' ,'%s')",
										id,operation,memberid, memberName,memberCardID,chuZhiID_,chuZhiNameSql,chuZhiExcSaveAmt,chuZhiNum,deductPoints,operator,ruleNameSql, excTime);
									}
									session.createSQLQuery(sql).executeUpdate();	
									
									// 更新储值
									String sqlUpate = "UPDATE RC_ChuZhi \n";
									sqlUpate += String.format(" SET SumOfLeft = SumOfLeft - %s \n", chuZhiNum);
									sqlUpate += String.format(" WHERE ID = '%s' \n", chuZhiID_);
									if (("KZ").equals(kongZhiShuL_)) {
										session.createSQLQuery(sqlUpate).executeUpdate();
									}
									session.getTransaction().commit();
								} else {
									CardHttpClient client = new CardHttpClient();
									JSONObject json = new JSONObject();
									try {
										json.put("Cmd", "FDQQDHCZ");
										json.put("ShopID", shopID);
										json.put("MemberCardId", memberCardID);
										json.put("MemberId", memberid);
										json.put("MemberName", memberNameRaw);
										json.put("ReqIntegral", reqIntegral);
										json.put("ReqChuZhi", reqChuZhi);
										json.put("DeductPoints", deductPoints);
										json.put("Operator", operatorRaw);
										json.put("Operation", operation);
										json.put("ChuZhiExcSaveAmt", chuZhiExcSaveAmt);
										json.put("ChuZhiID_", chuZhiID_);
										json.put("ChuZhiName_", chuZhiName_);
										json.put("ChuZhiNum", chuZhiNum);
										json.put("RuleName_", ruleName_);
										json.put("ExcTime", excTime);
										json.put("KongZhiShuL_", kongZhiShuL_);
										
							       		String entityBody = json.toString();
										String rpCode = "";
										JSONObject resposeJson = null;
										HttpResponse response = client.makeRequest(entityBody);
										StatusLine status = response.getStatusLine();
										// A non-200 status, an empty body or a code other than "1"
										// leaves the local data unchanged. Only code "0" shows the
										// server's Detail text.
										if (status.getStatusCode() == HttpStatus.SC_OK) {
											HttpEntity temp = response.getEntity();
											if (temp != null) {
												BufferedHttpEntity entity = new BufferedHttpEntity(temp);
						        				String responseBody = EntityUtils.toString(entity);
						        				resposeJson = new JSONObject(responseBody);
						        				rpCode = resposeJson.getString("Code");
						        				if (resposeJson != null) {
							    					if ("1".equals(rpCode)) {
							    						String updateIntegral = "UPDATE Crm_member \n";
														updateIntegral += String.format("  SET AvailableIntegral = ISNULL(AvailableIntegral,0) - %s \n", deductPoints);
														updateIntegral += String.format("  ,AccountBalance = ISNULL(AccountBalance,0) + %s \n", chuZhiExcSaveAmt);
														updateIntegral += String.format(" WHERE ID = '%s' \n", memberid);
														// This update runs through executeUpdateSql and not
														// the session. The session's transaction holds no
														// writes, and the finally block rolls it back.
														executeUpdateSql(updateIntegral);
							    					} else if ("0".equals(rpCode)) {
							    						//异常处理
							    						JOptionPane.showMessageDialog(getOwner(), resposeJson.getString("Detail"));
						    						}
						        				}
											}
										}
									} catch (Exception e) {
										// An exception caught here does not set failed, so done()
										// shows only the connection-failure message.
										logger.error(StackTraceToString.getExceptionTrace(e));
								       	String strMsg = getMessageSource().getMessage("WebConnFailTips");
								       	JOptionPane.showMessageDialog(getOwner(), strMsg);
									}
								}
							} else {
								// 总部模式
								//操作会员表
								String className = "Crm_member";
								String sql;
								String classNameUpg;
								String whereStr;
								String updateIntegral = "UPDATE Crm_member \n";
								updateIntegral += String.format("  SET AvailableIntegral = ISNULL(AvailableIntegral,0) - %s \n", deductPoints);
								updateIntegral += String.format("  ,AccountBalance = ISNULL(AccountBalance,0) + %s \n", chuZhiExcSaveAmt);
								updateIntegral += String.format(" WHERE ID = '%s' \n", memberid);
								session.createSQLQuery(updateIntegral).executeUpdate();
								
								//操作会员积分表
								sql = "";
								sql +=  "INSERT INTO Crm_IntegralRecode(\n";
								sql +=  "	MemberCardID	-- 会员卡号\n";
								sql +=  "	, MemberID	-- 会员编号\n";
								sql +=  "	, MemberName	-- 会员名称\n";
								sql +=  "	, OperatTime	-- 操作时间\n";
								sql +=  "	, OperatType	-- 操作类型\n";
								sql +=  "	, OperateAmount	-- 操作积分额度\n";
								sql +=  "	, Operator	-- 操作员\n";
								sql +=  "	) VALUES (\n";
								sql +=  String.format("	'%s'\n", memberCardID);
								sql +=  String.format("	,'%s'\n",memberid);
								sql +=  String.format("	,'%s'\n",memberName);
								sql +=  "	,getdate()\n";
								sql +=  "	,'兑换储值'\n";                           
								sql +=  String.format("	,-%s\n", deductPoints);
								sql +=  String.format("	,'%s'\n", operator);
								sql +=  "	)\n";
								session.createSQLQuery(sql).executeUpdate();
							
								//操作资金流水表
								sql = "INSERT INTO Crm_MemberFinanceRecode\n";
						        sql += "     ([ID]\n"; 
						        sql += "      ,MemberID\n"; 
						        sql += "      ,MemberName\n"; 
						        sql += "      ,MemberCardID\n"; 
						        sql += "      ,[Name]\n"; 
						        sql += "      ,Amount\n"; 
						        sql += "      ,Operator\n"; 
						        sql += "      ,CreateTime\n"; 
						        sql += "      ,Balance)\n"; 
						        sql += String.format("SELECT '%s'\n",cwid);
						        sql += "       ,member.[ID]\n"; 
						        sql += "       ,member.[Name]\n"; 
						        sql += "       ,card.[ID]\n"; 
						        sql += String.format("       ,'%s'\n",operation);
						        sql += String.format("       ,%s\n",chuZhiExcSaveAmt);
						        sql += String.format("       ,'%s'\n",operator);
						        sql += "       ,GETDATE()\n"; 
						        sql += "       ,member.AccountBalance\n"; 
						        sql += "FROM Crm_member member\n"; 
						        sql += "INNER JOIN Crm_member_card card ON member.PID = card.member\n"; 
						        sql += String.format("WHERE card.[ID] = '%s'\n",memberCardID);
								session.createSQLQuery(sql).executeUpdate();
								// 添加兑换储值活动记录
								sql = "";
								sql += "INSERT INTO Crm_ChuZhiExchangeRecode \n";
								sql += "(ID,Name,MemberID \n";
								sql += ",MemberName,MemberCardID \n";
								sql += ",ChuZhiID,ChuZhiName \n";
								sql += ",ExcChuZhi,ExcAmount,DeductPoints \n";
								sql += ",Operator,ExcRule \n";
								sql += ",ExcTime) \n";
								sql += "VALUES \n";
								if (ruleName_ == null) {
									sql += String.format("('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s',%s ,'%s')",
									id,operation,memberid, memberName,memberCardID,chuZhiID_,chuZhiNameSql,chuZhiExcSaveAmt,chuZhiNum,deductPoints,operator,ruleNameSql, excTime);
								} else {
									sql += String.format("('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s' ,'%s')",
									id,operation,memberid, memberName,memberCardID,chuZhiID_,chuZhiNameSql,chuZhiExcSaveAmt,chuZhiNum,deductPoints,operator,ruleNameSql, excTime);
								}
								session.createSQLQuery(sql).executeUpdate();
								
								// 更新储值
								String sqlUpate = "UPDATE RC_ChuZhi \n";
								sqlUpate += String.format(" SET SumOfLeft = SumOfLeft - %s \n", chuZhiNum);
								sqlUpate += String.format(" WHERE ID = '%s' \n", chuZhiID_);
								if (("KZ").equals(kongZhiShuL_)) {
									session.createSQLQuery(sqlUpate).executeUpdate();
								}
								// The copies for the branches read the rows in sessions of their own, so they
								// follow the commit: until it the rows stay locked.
								session.getTransaction().commit();
								// For example, Crm_member is copied into Crm_memberUpg, filtered
								// by member ID.
								classNameUpg = String.format("%sUpg", className);
								whereStr = String.format("ID = '%s' \n", memberid); 
								// An exception during a copy comes after the commit, so the
								// exchange stays saved even though done() shows the failure
								// message.
								if (GlobalFunctions.isNeedToUpg(className)) {
									GlobalFunctions.insForUpgByWhere(className, classNameUpg, whereStr);
								}
								if (("KZ").equals(kongZhiShuL_)) {
									className = "RC_ChuZhi";
									if (GlobalFunctions.isNeedToUpg(className)) {
										classNameUpg = String.format("%sUpg", className);
										whereStr = String.format("ID = '%s' \n",chuZhiID_);
										GlobalFunctions.insForUpgByWhere(className, classNameUpg, whereStr);
									}
								}
							}
						}
					} catch(Exception e){
						// Any exception on the local write paths is logged and marks the exchange
						// as failed for done().
						logger.error(StackTraceToString.getExceptionTrace(e));
						failed = true;
					} finally {
						// Rolling back only an active transaction undoes an exception thrown
						// before commit, and also ends the empty transaction on the HTTP path.
						if (session.getTransaction().isActive()) {
							session.getTransaction().rollback();
						}
						session.close();
					}
					return null;
				}

				@Override
				protected void done() {
					// Refreshing first brings in the new balances and today's counts. The failure
					// message is shown after that refresh is started.
					showMemberInfo();
					if (failed) {
						showMessageDialog(getStr("DuiHuanChuZhiDlg.fail"));
					}
				}
				
			}.execute();
		}
	}
	
	/**
	 * 格式化货币
	 * @param amount
	 * 		待格式化数据
	 * @return
	 * 		格式化结果
	 * 		保留两位小数
	 */
	private String formatCurrency(BigDecimal amount){
		if(amount == null || amount.compareTo(BigDecimal.ZERO) == 0){
			return "";
		}
		
		return NumberFormat.getCurrencyInstance().format(amount.setScale(2, BigDecimal.ROUND_HALF_EVEN));
	}
	
	/**
	 * SQL字符串中的单引号转义
	 */
	private String sqlEsc(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	/*
	 * 读卡按钮的动作
	 */
	private class PitchOnAction  extends AbstractAction{	
		private JTextField targetField;
		
		public PitchOnAction(JTextField field) {
			super(getStr("HuiYuanDengJiDlg.dqksk"));
			targetField = field;
		}

		public void actionPerformed(ActionEvent e) {
			IDCardManager idCardManager = getIDCardManager();
	    	String message = idCardManager.Read_Sec();
	    	if (!message.equals(IDCardManager.SUCCESS)){
	    		showMessageDialog(message);
	    		return ;
	    	}else{
	    		cardSetByCode = true;
	    		try {
	    			// setText goes through the card field's document. The flag lets the digits in
	    			// when manual entry is off, and the finally block clears it afterwards.
	    			tfCardID.setText(idCardManager.getID());
	    		} finally {
	    			cardSetByCode = false;
	    		}
	    	}	
		}
	}
	
	//显示会员消息对话框的动作
	private class ShowMemberInfoAction  extends AbstractAction{	
		public ShowMemberInfoAction() {
			super(getStr("DuiHuanChuZhiDlg.memberMessagetButton"));
		}

		/**
		 * Runs the member lookup again for the current field text, which also rebuilds the option
		 * buttons.
		 */
		public void actionPerformed(ActionEvent e) {
			showMemberInfo();
		}
	}
	
	//撤销兑换储值动作
	private class UndoEnchangeChuZhiAction  extends AbstractAction{	
		public UndoEnchangeChuZhiAction() {
			super(getStr("DuiHuanChuZhiDlg.cancelButton"));
		}

		/**
		 * Clearing the field starts a lookup through removeUpdate when it held text. Hiding the
		 * dialog also stops card polling through the setVisible override.
		 */
		public void actionPerformed(ActionEvent e) {
			tfCardID.setText("");
			showMemberInfo();
			setAuthPassed(false);
			setVisible(false);
		}
	}
	
	/**
	 * Guarded by readingCardLock. It is written by setVisible and read by the polling thread.
	 */
	private Boolean readingCard = false;
	/**
	 * Null until initComponents sets it to false. Card reads and swipes set it to true, and every
	 * edit of the field resets it.
	 */
	private Boolean authPassed;
	/**
	 * Not locked, because every write happens on the event thread, including the poller's, which
	 * runs inside invokeAndWait.
	 */
	private boolean cardSetByCode = false;
	/**
	 * One lock guards both readingCard and authPassed.
	 */
	private Object readingCardLock = new Object();
	private PanelCanBeTurnedForBtn chuZhisPanel;
	/**
	 * The member row in the column order of getMemberInfo's query, or null when no member is
	 * found. It is written in a worker's background step and read on the event thread.
	 */
	private Object[] memberInfo;
	private KeyBoardPanel keyBoardPanel;
	private JTextField tfCardID;
	private JLabel tipsLable;
	/**
	 * Set by each finished member lookup from memberInfo, and cleared when no member is found.
	 */
	private String memberCardID;
	private Integer memberTypePID;
	private ButtonWrapper cancelBtn;
	
	/**
	 * Image paths are resolved once, when the class loads, and shared by every instance.
	 */
	private static final String inputFieldBg = getImgPath("input_backgroup/", "field_Bg7.png");
	public static final String selecteBtnBg = getImgPath("button_backgroup/", "1r.png");
	public static final String showInfoBtnBg = getImgPath("button_backgroup/", "14r.png");
	public static final String chuZhiBtnBg = getImgPath("button_backgroup/", "4.png");
	public static final String verticalLineBg = getImgPath("container_backgroup/","verticalLineBg.png");

}
