/*
 * Runs a full-screen dialog in which a member is found by card swipe, ID-card reader, fingerprint
 * capture or typed number, and then exchanges available points for gifts. Edits of the card field
 * start showMemberInfo, whose background lookup fills the shared memberInfo row and then rebuilds
 * the gift buttons through reflashGiftInfo. Each gift button's GiftAction checks validity, status,
 * password, quantity, stock and points before writing the exchange, printing a slip and sending an
 * SMS. Both the gift-list query and the exchange pick one of three paths from configuration: local
 * SQL, local SQL plus upgrade copies when GlobalFunctions.isZongBu is true, or a JSON request
 * through CardHttpClient. The authPassed flag, set by a complete swipe, lets the exchange skip the
 * password prompt.
 */
package com.bralarel.qtyy.gui.tai;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.SmsMsgType;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.finger.FingerAdp;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;
import com.bralarel.framework.sms.SmsMsgMaker;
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
import java.awt.Graphics;
import java.awt.Graphics2D;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会员礼品兑换
 *
 */
public class MemberGiftDlg extends PopDlgBase implements FingerAdp.FingerEnvReciver {

	/**
	 * 默认的构造方法
	 */
	public MemberGiftDlg() {
		super();
	}

	/**
	 * 自定义的构造方法
	 * @param owner 父窗口
	 */
	public MemberGiftDlg(Window owner) {
		super(owner);
	}

	/**
	 * 初始化组件
	 */
	@Override
	public void initComponents() {
		// Lays the left member panel and the right gift panel side by side; the left one is built
		// first, so tfCardID already exists when createKeyBoardPanel binds the keyboard to it.
		GridBagLayoutEx xGb = new GridBagLayoutEx(1, 2, new Insets(0, 0, 0, 0));
		xGb.addComponent(createLeftBorderPanel(), 0, 0, 1, 1);
		xGb.addComponent(createRightBorderPanel(), 1, 0, 1, 1);
		xGb.doLayout((JPanel) getContentPane());

		((JPanel) getContentPane()).setBorder(null);

		setUndecorated(true);// 实现自定义窗口化 去掉窗口的边框，颜色等装饰
		setModal(true);// 设置模式对话框

		setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());// 以屏幕大小作为首选大小

		setResizable(false);// 设置不可调整大小
		pack();// 紧凑的布局控件.调用窗口，框架或此窗口的任何子窗口的布局管理器

		// Starts with no completed swipe; authPassed is null until this call, and checkPwd unboxes
		// it through getAuthPassed.
		setAuthPassed(false);
	}

	/**
	 * Showing the dialog starts fingerprint capture with this dialog as the receiver of OnCapture,
	 * and hiding it cancels capture, in both cases before the window state changes.
	 */
	public void setVisible(boolean visible) {
		setReadingCard(visible);
		super.setVisible(visible);
	}

	/**
	 * 创建标题面板
	 *
	 * @return
	 */
	private JPanel createTitleNorthPanel(String title) {
		JLabel leftTitle = new JLabel();
		leftTitle.setHorizontalAlignment(JLabel.LEFT);// 使其在标签的显示区内水平靠左对齐
		leftTitle.setFont(getFontInTips());// 字体
		leftTitle.setOpaque(false);// 透明
		leftTitle.setForeground(Color.white);// 白色
		leftTitle.setText(title);// 标题名字

		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(leftTitle, BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createEmptyBorder(12, 8, 12, 12));// 其后的是四个元素

		return panel;
	}

	/**
	 * 创建左边的Panel,属于整个面板的左边
	 *
	 * @return
	 */
	private JPanel createLeftBorderPanel() {
		JImagePane panel = new JImagePane();
		panel.setLayout(new BorderLayout());
		panel.setBackground(MAIN_COLOR);// 主色

		panel.add(createTitleNorthPanel(getStr("MemberGiftDlg.leftTopTips")),
				BorderLayout.NORTH);
		panel.add(createLeftCenterPanel(), BorderLayout.CENTER);
		panel.add(createOperatPanel(), BorderLayout.SOUTH);

		return PanelWraper.getBordPanel(panel, null, null, null,
				verticalLineBg);
	}

	/**
	 * 创建右边面板
	 *
	 * @return
	 */
	private JPanel createRightBorderPanel() {

		// giftsPanel must exist before createRightCenterPanel asks it for its button panel.
		createGiftInf();

		JImagePane panel = new JImagePane();
		panel.setLayout(new BorderLayout());
		panel.setBackgroundImage("default.png", "Centre");

		panel.add(createTitleNorthPanel(getStr("MemberGiftDlg.rightTopTips")),
				BorderLayout.NORTH);
		panel.add(createRightCenterPanel(), BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createEmptyBorder(0, 12, 0, 0));

		return panel;
	}

	private void createGiftInf() {
		// Paged button panel for the gifts; reflashGiftInfo empties and refills it after each
		// member lookup.
		giftsPanel = new PanelCanBeTurnedForBtn(6, 3, "DianCaiDlg.cptips",
				getMessageSource());
		giftsPanel.setShowPageConvertBtn(true);
		giftsPanel.reflash();
	}

	/**
	 * 创建左侧的中部面板
	 *
	 * @return
	 */
	private JPanel createLeftCenterPanel() {
		JPanel panel = new TransparentPanel(new BorderLayout());
		// The card field is created here, before createOperatPanel builds the keyboard that points
		// at it.
		panel.add(createCardIDPanel(), BorderLayout.NORTH);
		panel.add(createMemberInfPanel(), BorderLayout.CENTER);

		return panel;
	}

	private JPanel createRightCenterPanel() {
		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(giftsPanel.getBtnPanel(), BorderLayout.CENTER);

		return panel;
	}

	/**
	 * 创建会员输入卡号面板
	 *
	 * @return
	 */
	private JPanel createCardIDPanel() {
		tfCardID = new JTextField();
		// Escape in the card field acts as the cancel button, which clears the field and hides the
		// dialog.
		tfCardID.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelBtn.doClick();
				}
			}
		});

		// Every insertion is filtered: swipe framing characters are consumed, manual typing can be
		// refused by configuration, and only all-digit text is kept.
		tfCardID.setDocument(new PlainDocument() {

			// True between a swipe's prefix character and its postfix character; it lets swiped
			// text through even when manual entry is disabled.
			Boolean hasInputcomma = false;

			@Override
			public void insertString(int offset, String s, AttributeSet attrs)
					throws BadLocationException {

				String str = getText(0, getLength());
				// A prefix character starts a swipe: the field is cleared and the character itself
				// is not stored.
				if (IDCardManager.isPreFixChar(s)) {
					hasInputcomma = true;
					tfCardID.setText(""); // 会员刷卡首段
					return;
				}

				// A null setting counts as allowed; only an explicit false blocks text that is
				// neither part of a swipe nor written while readerInput is set.
				Boolean shouGong = getQjcsManager().getBoolValue(
						QJCSManager.g_AllowManualInputMemberCard);
				if (!hasInputcomma && !readerInput && shouGong != null && !shouGong) {
					tfCardID.setText("");
					showMessageDialog(getStr("MemberDisCountDlg.noShouGong"));
					return;
				}

				// A postfix character closing a swipe marks the card as authenticated so
				// GiftAction skips checkPwd; the character is dropped and no lookup runs for it.
				if (IDCardManager.isPostFixChar(s) && hasInputcomma) {
					setAuthPassed(true);
					hasInputcomma = false;
					return;
				}

				// Text entered outside a swipe is not a swiped card, so the password is asked again.
				if (!hasInputcomma) {
					setAuthPassed(false);
				}

				// Checks the text as it would be after the insert, e.g. "12" with "a" at offset 1
				// gives "1a2", which fails and is dropped, while "345" at offset 2 gives "12345"
				// and is kept.
				String strNew = str.substring(0, offset) + s
						+ str.substring(offset, getLength());
				Pattern pt = Pattern.compile("^\\d*$");
				Matcher m = pt.matcher(strNew);
				if (m.find()) {
					super.insertString(offset, s, attrs);
				}

				// A lookup starts even when the insert was rejected, so the panel reflects the
				// current text.
				showMemberInfo();
			}

			@Override
			protected void removeUpdate(AbstractDocument.DefaultDocumentEvent chng) {
				// Deletions, including the clearing done by setText, also refresh the member
				// panel.
				super.removeUpdate(chng);
				showMemberInfo();
			}
		});

		JPanel tfPanel = createTFPanel("MemberGiftDlg.fieldLabel", tfCardID,
				inputFieldBg);

		// The button reads an ID card and writes its number into the card field.
		ButtonWrapper btn = new ButtonWrapper(new PitchOnAction(tfCardID),
				selecteBtnBg);
		btn.setFont(getFontInBtn());
		btn.setPreferredSize(new Dimension(110, 60));

		JPanel panel = new TransparentPanel(new BorderLayout(gapInBorder,
				gapInBorder));
		panel.setBorder(BorderFactory.createEmptyBorder(0, 16, 12, 16));// 四个参数各代表了面板四条边的宽度
		panel.add(tfPanel, BorderLayout.CENTER);
		panel.add(btn, BorderLayout.EAST);

		return panel;
	}

	/**
	 * 创建赠品数量输入面板
	 * @return
	 */
	private JPanel createGiftNumInputPanel() {
		// Quantity field accepting digits only, with the same whole-text check as the card field
		// but no swipe handling and no lookup.
		giftNumInputField = new JTextField();
		giftNumInputField.setDocument(new PlainDocument() {
			@Override
			public void insertString(int offset, String s, AttributeSet attrs)
					throws BadLocationException {

				String str = getText(0, getLength());
				String strNew = str.substring(0, offset) + s
						+ str.substring(offset, getLength());
				Pattern pt = Pattern.compile("^\\d*$");
				Matcher m = pt.matcher(strNew);
				if (m.find()) {
					super.insertString(offset, s, attrs);
				}
			}
		});

		JPanel giftNumInput = createTFPanel("MemberGiftDlg.fieldNumber", giftNumInputField,
				inputFieldBg);

		ButtonWrapper btn = new ButtonWrapper(
				new PitchOnAction(giftNumInputField), selecteBtnBg);
		btn.setFont(getFontInBtn());
		btn.setPreferredSize(new Dimension(110, 60));

		JPanel panel = new TransparentPanel(new BorderLayout(gapInBorder,
				gapInBorder));
		panel.setBorder(BorderFactory.createEmptyBorder(0, 16, 12, 16));
		panel.add(giftNumInput, BorderLayout.CENTER);
		panel.add(btn, BorderLayout.EAST);

		return panel;
	}

	/**
	 * Two stacked buttons, member details and cancel; cancelBtn is kept so Escape in the card
	 * field can click it.
	 */
	private JPanel createOperatPanel() {
		JPanel p1 = new TransparentPanel(new GridLayout(2, 1, 12, 12));
		p1.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
		p1.add(new ButtonWrapper(new ShowMemberInfoAction(), showInfoBtnBg));// 显示详细信息

		cancelBtn = new ButtonWrapper(new UndoEnchangeGiftAction(), showInfoBtnBg);
		p1.add(cancelBtn);
		fixSize(p1, new Dimension(110, 200));

		PanelBuilder pb = new PanelBuilder();
		// The keyboard gets weightx 1 and the button column weightx 0, so extra width goes to the
		// keyboard while the buttons keep their fixed 110 by 200 size.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(10, 13, 0, 13), 0, 0));
		pb.add(createKeyBoardPanel());
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(10, 13, 0, 13), 0, 0));
		pb.add(p1);

		JPanel panel = new TransparentPanel(new BorderLayout());
		pb.doLayout(panel);
		setComponentsFont(panel, getFontInBtn());

		return panel;
	}

	private JPanel createMemberInfPanel() {
		// Label that showMemberInfo fills with an HTML summary; its panel is fixed at a height of
		// 150.
		tipsLable = new JLabel();
		tipsLable.setFont(getFontInTips());
		tipsLable.setForeground(Color.WHITE);
		tipsLable.setOpaque(false);

		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(0, 12, 0, 0));
		panel.add(tipsLable, BorderLayout.CENTER);
		fixSize(panel, new Dimension(0, 150));

		return panel;
	}

	private JPanel createKeyBoardPanel() {
		keyBoardPanel = new KeyBoardPanel();
		keyBoardPanel.setMessageSource(getMessageSource());
		// The decimal-point key is hidden, matching the card field's digit-only filter; the
		// keyboard types into tfCardID.
		keyBoardPanel.setShowDianBtn(false);
		keyBoardPanel.init();
		keyBoardPanel.setCurTf(tfCardID);

		return keyBoardPanel;
	}

	/**
	 * Rebuilds the gift buttons for a member; showMemberInfo passes the card ID as memberId, and
	 * the member type and available points select which exchange modes are offered.
	 */
	private void reflashGiftInfo(final String memberId, final Integer memberTypID,
			final BigDecimal memberSumIntegral) {
		// No member: the buttons are cleared on the event thread and no query runs, so the null
		// type and points are never read.
		if (memberId == null || "".equals(memberId)) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					giftsPanel.removeAllBtn();
					giftsPanel.reflash();
				}
			});
			return;
		}

		new SwingWorker<Void, Void>() {
			// Rows are filled off the event thread and read in done(), which runs on the event
			// thread after doInBackground ends.
			List<Object[]> giftData = new ArrayList<Object[]>();

			@Override
			protected Void doInBackground() throws Exception {
				// Local SQL is used when there is no shop ID, when g_NotHuiYuanLianSuo is set, or
				// when isFdHyLs() is false; done() repeats this test so it reads the rows in the
				// shape they were stored.
				Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(
						QJCSManager.g_NotHuiYuanLianSuo, false);
				String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();

				if (shopID == null || "".equals(shopID) || notHyLs) {
					String sql = "";
					sql += "SELECT gift.Name, gift.Unit, mode.Integral \n";
					sql += "\t   \t, mode.MaxNumOfExc, gift.SumOfLeft \n";
					sql += "\t\t, Gift.ID AS giftID, giftType.ID AS giftType, giftType.Name AS typeName, mode.Name AS ruleName\n";
					sql += "FROM Crm_Gift gift \n";
					sql += "INNER JOIN Crm_GiftExchangeMode mode ON  gift.PID = mode.Gift \n";
					sql += "INNER JOIN Crm_GiftType giftType ON giftType.PID = gift.Type \n";
					// Only modes whose points cost is within the member's points, truncated by
					// intValue, and whose member type matches or is unset are listed, cheapest
					// first; e.g. 650.80 points gives Integral <= 650.
					sql += String.format("WHERE mode.Integral <= %d AND "
							+ "(mode.MemberType = %d OR  mode.MemberType is NULL)",
							memberSumIntegral.intValue(), memberTypID);
					sql += "ORDER BY mode.Integral ASC \n";
					giftData = executeSqlRetList(sql);
				} else if (GlobalFunctions.isZongBu(shopID)) {
					String sql = "";
					sql += "SELECT gift.Name, gift.Unit, mode.Integral \n";
					sql += "\t   \t, mode.MaxNumOfExc, gift.SumOfLeft \n";
					sql += "\t\t, Gift.ID AS giftID, giftType.ID AS giftType, giftType.Name AS typeName, mode.Name AS ruleName\n";
					sql += "FROM Crm_Gift gift \n";
					sql += "INNER JOIN Crm_GiftExchangeMode mode ON  gift.PID = mode.Gift \n";
					sql += "INNER JOIN Crm_GiftType giftType ON giftType.PID = gift.Type \n";
					sql += String.format("WHERE mode.Integral <= %d AND "
							+ "(mode.MemberType = %d OR  mode.MemberType is NULL)",
							memberSumIntegral.intValue(), memberTypID);
					sql += "ORDER BY mode.Integral ASC \n";
					giftData = executeSqlRetList(sql);
				} else {
					// Other shops ask the card server with a JSON command; each reply row also
					// carries ExcNum, which done() subtracts from the limit as the local path does
					// with today's counted quantity.
					CardHttpClient client = new CardHttpClient();

					JSONObject json = new JSONObject();
					try {
						json.put("Cmd", "FDQQCXJTDHLPSL");
						json.put("ShopID", shopID);
						json.put("MemberTypId", memberTypID);
						// The member ID comes from memberInfo[7], the row loaded by the latest
						// lookup.
						json.put("MemberId", (String)memberInfo[7]);
						json.put("MemberSumIntegral", memberSumIntegral);
						String entityBody = json.toString();

						String Code = "", rpCode = "";
						JSONObject resposeJson = null;

						HttpResponse response = client.makeRequest(entityBody);
						StatusLine status = response.getStatusLine();
						// A non-200 status or an empty body leaves giftData empty, so done() shows
						// no buttons.
						if (status.getStatusCode() == HttpStatus.SC_OK) {
							HttpEntity temp = response.getEntity();
							if (temp != null) {
								BufferedHttpEntity entity = new BufferedHttpEntity(
										temp);

								String responseBody = EntityUtils
										.toString(entity);

								resposeJson = new JSONObject(responseBody);
								Code = resposeJson.getString("Code");
								rpCode = Code;

								if (resposeJson != null) {
									// Code 1 carries Bills.ArrGift; each entry becomes a 10-slot
									// row in the local column order, with numbers as Double and
									// ExcNum in slot 9.
									if ("1".equals(rpCode)) {
										JSONObject bills = resposeJson.getJSONObject("Bills");
										JSONArray arrGift = bills.getJSONArray("ArrGift");
										giftData = new ArrayList<Object[]>();
										for (int i = 0; i < arrGift.length(); i++) {
											JSONObject jsonD = arrGift
													.getJSONObject(i);
											Object[] arrObj = new Object[10];
											arrObj[0] = jsonD.getString("Name");
											arrObj[1] = jsonD.getString("Unit");
											arrObj[2] = jsonD.getDouble("Integral");
											arrObj[3] = jsonD.getDouble("MaxNumOfExc");
											arrObj[4] = jsonD.getDouble("SumOfLeft");
											arrObj[5] = jsonD.getString("GiftID");
											arrObj[6] = jsonD.getString("GiftType");
											arrObj[7] = jsonD.getString("TypeName");
											arrObj[8] = jsonD.getString("RuleName");
											arrObj[9] = jsonD.getDouble("ExcNum");
											giftData.add(arrObj);
										}
									}
									else if ("0".equals(rpCode)) {
										// Code 0 shows the server's Detail text and leaves the
										// list empty.
										JOptionPane.showMessageDialog(
												getOwner(), resposeJson.getString("Detail"));
									}
								}
							}
						}
					}
					catch (Exception e) {
						// Any exception, such as a key missing from the reply JSON, is logged and
						// reported with the WebConnFailTips message.
						logger.error(StackTraceToString.getExceptionTrace(e));
						String strMsg = getMessageSource().getMessage("WebConnFailTips");
						JOptionPane.showMessageDialog(getOwner(), strMsg);
					}
				}

				return null;
			}

			@Override
			protected void done() {
				// Old buttons are removed before the list is rebuilt from giftData.
				giftsPanel.removeAllBtn();

				Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(
						QJCSManager.g_NotHuiYuanLianSuo, false);
				String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();

				if (shopID == null || "".equals(shopID) || notHyLs) {
					for (Object[] v : giftData) {
						String giftName = String.valueOf(v[0]);
						String danWei = String.valueOf(v[1]);
						BigDecimal giftIntegral = (BigDecimal) v[2];
						BigDecimal onDayMaxCount = (BigDecimal) v[3];
						// A limit that is null, zero or negative means no daily limit:
						// Long.MAX_VALUE is used instead, so the remaining count below stays
						// positive.
						if (onDayMaxCount == null || onDayMaxCount.compareTo(BigDecimal.ZERO) != 1) {
							onDayMaxCount = BigDecimal.valueOf(Long.MAX_VALUE);
						}
						BigDecimal count = (BigDecimal) v[4];
						String giftID = (String) v[5];
						String typeID = (String) v[6];
						String typeName = (String) v[7];
						String ruleName = (String) v[8];

						// Today's quantity already exchanged by this member for this gift is read
						// with one query per listed row.
						BigDecimal excNum = getMemberExcGiftNumOneDay(
								(String) memberInfo[7], giftID);
						// Remaining quantity for today, e.g. limit 5 minus 2 exchanged gives 3; a
						// gift gets a button only while this is above zero.
						BigDecimal onDayCount = onDayMaxCount.subtract(excNum);
						if (onDayCount == null || onDayCount.compareTo(BigDecimal.ZERO)== 1) {
							// Rounded to a whole number, so 2.5 becomes 2 under half-even
							// rounding; GiftAction compares requested quantities against this
							// value.
							onDayCount = onDayCount.setScale(0, BigDecimal.ROUND_HALF_EVEN);
							ButtonWrapper btn = new ButtonWrapper(
									new GiftAction(giftName, giftIntegral, danWei, onDayCount,
											count, giftID, typeID, typeName, ruleName));
							// Button text shows name, points per unit, today's remaining quantity
							// and stock, each rounded to a whole number.
							String text = String.format("<html><body align=\"center\"><h2>%s</h2>每%s%s积分<p>可兑换量%s%s</p><p>库存数量%s%s</p></body></html>",
									giftName, danWei, giftIntegral.setScale(0, BigDecimal.ROUND_HALF_EVEN).toString(),
									onDayCount.setScale(0, BigDecimal.ROUND_HALF_EVEN).toString(),
									danWei, count.setScale(0, BigDecimal.ROUND_HALF_EVEN), danWei);
							btn.setText(text);
							btn.setBackgroundImage(giftBtnBg);
							btn.setFont(new Font(CommonFunc.getComFontName(),
									Font.BOLD, 13));

							giftsPanel.addBtn(btn);
						}
					}
					// reflash redraws the paged panel once all buttons are added.
					giftsPanel.reflash();
				}
				else if (GlobalFunctions.isZongBu(shopID)) {
					// Same display rules as the local path, with today's count again read per
					// gift.
					for (Object[] v : giftData) {
						String giftName = String.valueOf(v[0]);
						String danWei = String.valueOf(v[1]);
						BigDecimal giftIntegral = (BigDecimal) v[2];
						BigDecimal onDayMaxCount = (BigDecimal) v[3];
						if (onDayMaxCount == null || onDayMaxCount.compareTo(BigDecimal.ZERO) != 1) {
							onDayMaxCount = BigDecimal.valueOf(Long.MAX_VALUE);
						}
						BigDecimal count = (BigDecimal) v[4];
						String giftID = (String) v[5];
						String typeID = (String) v[6];
						String typeName = (String) v[7];
						String ruleName = (String) v[8];

						BigDecimal excNum = getMemberExcGiftNumOneDay(
								(String) memberInfo[7], giftID);
						BigDecimal onDayCount = onDayMaxCount.subtract(excNum);
						if (onDayCount == null || onDayCount.compareTo(BigDecimal.ZERO)== 1) {
							onDayCount = onDayCount.setScale(0, BigDecimal.ROUND_HALF_EVEN);
							ButtonWrapper btn = new ButtonWrapper(
									new GiftAction(giftName, giftIntegral, danWei, onDayCount,
											count, giftID, typeID, typeName, ruleName));
							String text = String.format("<html><body align=\"center\"><h2>%s</h2>每%s%s积分<p>可兑换量%s%s</p><p>库存数量%s%s</p></body></html>",
									giftName, danWei, giftIntegral.setScale(0, BigDecimal.ROUND_HALF_EVEN).toString(),
									onDayCount.setScale(0, BigDecimal.ROUND_HALF_EVEN).toString(),
									danWei, count.setScale(0, BigDecimal.ROUND_HALF_EVEN), danWei);
							btn.setText(text);
							btn.setBackgroundImage(giftBtnBg);
							btn.setFont(new Font(CommonFunc.getComFontName(),
									Font.BOLD, 13));

							giftsPanel.addBtn(btn);
						}
					}
					giftsPanel.reflash();
				} else {
					for (Object[] v : giftData) {
						String giftName = String.valueOf(v[0]);
						String danWei = String.valueOf(v[1]);
						// Server numbers arrive as Double and are converted with
						// BigDecimal.valueOf, e.g. 200.0 becomes 200.0 with scale 1, and the later
						// setScale(0) still prints 200.
						BigDecimal giftIntegral = BigDecimal.valueOf((Double) v[2]);
						BigDecimal onDayMaxCount = BigDecimal.valueOf((Double) v[3]);
						if (onDayMaxCount == null || onDayMaxCount.compareTo(BigDecimal.ZERO) != 1) {
							onDayMaxCount = BigDecimal.valueOf(Long.MAX_VALUE);
						}
						BigDecimal count = BigDecimal.valueOf((Double) v[4]);
						String giftID = (String) v[5];
						String typeID = (String) v[6];
						String typeName = (String) v[7];
						String ruleName = (String) v[8];

						// The server supplies today's exchanged quantity, so no local count query
						// runs on this path.
						BigDecimal excNum = BigDecimal.valueOf((Double) v[9]);
						logger.error(String.format("excNum:%s", excNum));

						BigDecimal onDayCount = onDayMaxCount.subtract(excNum);
						logger.error(String.format("onDayCount:%s", onDayCount));

						if (onDayCount == null || onDayCount.compareTo(BigDecimal.ZERO)== 1) {
							onDayCount = onDayCount.setScale(0, BigDecimal.ROUND_HALF_EVEN);
							ButtonWrapper btn = new ButtonWrapper(
									new GiftAction(giftName, giftIntegral, danWei, onDayCount,
											count, giftID, typeID, typeName, ruleName));
							String text = String.format("<html><body align=\"center\"><h2>%s</h2>每%s%s积分<p>可兑换量%s%s</p><p>库存数量%s%s</p></body></html>",
									giftName, danWei, giftIntegral.setScale(0, BigDecimal.ROUND_HALF_EVEN).toString(),
									onDayCount.setScale(0, BigDecimal.ROUND_HALF_EVEN).toString(),
									danWei, count.setScale(0, BigDecimal.ROUND_HALF_EVEN), danWei);
							btn.setText(text);
							btn.setBackgroundImage(giftBtnBg);
							btn.setFont(new Font(CommonFunc.getComFontName(),
									Font.BOLD, 13));

							giftsPanel.addBtn(btn);
						}
					}
					giftsPanel.reflash();
				}
			};
		}.execute();

	}

	/**
	 * Action behind one gift button; it keeps that gift's data and today's remaining quantity from
	 * the list build and writes the exchange when pressed.
	 */
	private class GiftAction extends AbstractAction {
		private BigDecimal giftIntegral_;
		private String giftName_;
		private String danWei_;
		/**
		 * Holds today's remaining quantity as computed in done(), not the configured limit.
		 */
		private BigDecimal onDayMaxCount_;
		private BigDecimal count_;
		private final String operation;
		private String giftID_;
		private String typeID_;
		private String ruleName_;
		private String typeName_;
		/**
		 * Points needed for the current request, set before the background write and read again by
		 * print().
		 */
		private BigDecimal reqGift;

		public GiftAction(String giftName, BigDecimal giftIntegral,
				String danWei, BigDecimal onDayMaxCount, BigDecimal count,
				String giftID, String typeID, String typeName, String ruleName) {
			this.giftName_ = giftName;
			this.danWei_ = danWei;
			this.giftIntegral_ = giftIntegral;
			this.onDayMaxCount_ = onDayMaxCount;
			this.count_ = count;
			this.giftID_ = giftID;
			this.typeID_ = typeID;
			this.typeName_ = typeName;
			this.ruleName_ = ruleName;

			// Stored in the exchange record's Name column and sent as Operation to the card
			// server.
			this.operation = getStr("MemberGiftDlg.exchangOperation");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Checks run in order: card validity date, card status, password, quantity entry,
			// positive quantity, daily remaining, stock, then points; the first failure shows a
			// message and stops.
			long currDate = System.currentTimeMillis();
			final Timestamp excTime = new Timestamp(currDate);
			// memberInfo[10] is the card's PeriodOfValidity; a current time later than it means
			// the card has expired.
			if (excTime.compareTo((Timestamp)memberInfo[10]) > 0) {
				showMessageDialog(getMessageSource().getMessage("MemberGiftDlg.cardInvalidate"));
				return;
			}

			// Only the status code ZC passes; showMemberInfo maps the same code to CardStatus.ZC
			// for display.
			if (!"ZC".equals(memberInfo[9])) {
				showMessageDialog(getMessageSource().getMessage("MemberGiftDlg.cardNormat"));
				return;
			}

			// The prompt is needed only when the card has a stored password, and checkPwd returns
			// at once after a complete swipe.
			String pwd = (String)memberInfo[11];
			if (pwd != null && !pwd.equals("")) {
				if (!checkPwd())
					return;
			}

			// The shared price dialog is reused to enter a quantity; its result is read after
			// setVisible returns.
			XiuGaiJiaGeDlg dlg = getDlgManager().getXiuGaiJiaGeDlg();
			dlg.setLbl(getStr("MemberGiftDlg.exchangGiftNum"));
			dlg.setVisible(true);

			// A dialog closed without a change clears its input and aborts the exchange.
			if (!dlg.getDataChanged()) {
				dlg.clearInputValue();
				return;
			}
			if (dlg.getCurJiaGe().compareTo(BigDecimal.ZERO) != 1) {
				showMessageDialog(getMessageSource().getMessage("MemberGiftDlg.giftNumEqueZero"));
				return;
			}

			BigDecimal giftNum = dlg.getCurJiaGe();
			dlg.clearInputValue();
			// A quantity above today's remaining quantity, e.g. 4 when 3 remain, is refused.
			if (giftNum.compareTo(onDayMaxCount_) == 1) {
				showMessageDialog(getMessageSource().getMessage("MemberGiftDlg.giftNumBelow"));
				return;
			}
			if (giftNum.compareTo(count_) == 1) {
				showMessageDialog(getMessageSource().getMessage("MemberGiftDlg.giftNumKuCunBelow"));
				return;
			}

			// Points needed are quantity times points per unit, e.g. 3 × 200 = 600, and must not
			// exceed the available points in memberInfo[4].
			reqGift = giftNum.multiply(giftIntegral_);
			if (reqGift.compareTo((BigDecimal)memberInfo[4]) == 1) {
				showMessageDialog(getMessageSource().getMessage("MemberGiftDlg.giftBelow"));
				return;
			}

			// Values are captured into finals before the worker starts, since a later lookup may
			// replace memberInfo.
			final String memberid = String.valueOf(memberInfo[7]);
			final String memberName = String.valueOf(memberInfo[1]);
			final String memberCardID = String.valueOf(memberInfo[0]);
			final String operator = GlobalInfo.getInstance().getUser().getStaffName();
			final String deductPoints = reqGift.toString();

			new SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() throws Exception {
					// A new exchange-record ID is taken from byDBtableAutoLineId for one row.
					String id = byDBtableAutoLineId("Crm_GiftExchangeRecode", 1)[0];

					Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(
							QJCSManager.g_NotHuiYuanLianSuo, false);
					String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
					notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();

					// Local path: the record, the stock and the points are written with separate
					// statements, followed by a points-history row.
					if (shopID == null || "".equals(shopID) || notHyLs) {
						String sql = "";
						sql += "INSERT INTO Crm_GiftExchangeRecode \n";
						sql += "(ID,Name,MemberID \n";
						sql += ",MemberName,MemberCardID \n";
						sql += ",GiftID,GiftName \n";
						sql += ",GiftTypeID,GiftTypeName \n";
						sql += ",ExcAmount,DeductPoints \n";
						sql += ",Operator,ExcRule \n";
						sql += ",ExcTime) \n";
						sql += "VALUES \n";
						// With no rule name String.format prints null unquoted, which the database
						// reads as SQL NULL; otherwise the escaped name is quoted.
						if (ruleName_ == null) {
							sql += String.format("('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s',%s ,'%s')",
									sqlText(id), sqlText(operation), sqlText(memberid), sqlText(memberName),
									sqlText(memberCardID), sqlText(giftID_), sqlText(giftName_),
									sqlText(typeID_), sqlText(typeName_), giftNum, deductPoints, sqlText(operator),
									ruleName_, excTime);
						} else {
							sql += String.format("('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s' ,'%s')",
									sqlText(id), sqlText(operation), sqlText(memberid), sqlText(memberName),
									sqlText(memberCardID), sqlText(giftID_), sqlText(giftName_),
									sqlText(typeID_), sqlText(typeName_), giftNum, deductPoints, sqlText(operator),
									sqlText(ruleName_), excTime);
						}

						// Points and stock are decremented in the database by the points used
						// and the quantity, e.g. AvailableIntegral - 600.
						String updateIntegral = "UPDATE Crm_member \n";
						updateIntegral += String.format("  SET AvailableIntegral = AvailableIntegral - %s \n",
								reqGift);
						updateIntegral += String.format(" WHERE ID = '%s' \n", sqlText(memberid));

						String sqlUpate = "UPDATE Crm_Gift \n";
						sqlUpate += String.format(" SET SumOfLeft = SumOfLeft - %s \n", giftNum);
						sqlUpate += String.format(" WHERE ID = '%s' \n", sqlText(giftID_));

						executeUpdateSql(sql);
						executeUpdateSql(sqlUpate);
						executeUpdateSql(updateIntegral);

						// Points-history row with the deducted amount negated, e.g. -600, and the
						// database's current time.
						String sqlIns = "";
						sqlIns += "INSERT INTO Crm_IntegralRecode(\n";
						sqlIns += "\tMemberCardID	-- 会员卡号\n";
						sqlIns += "\t, MemberID	-- 会员编号\n";
						sqlIns += "\t, MemberName	-- 会员名称\n";
						sqlIns += "\t, OperatTime	-- 操作时间\n";
						sqlIns += "\t, OperatType	-- 操作类型\n";
						sqlIns += "\t, OperateAmount	-- 操作积分额度\n";
						sqlIns += "\t, Operator	-- 操作员\n";
						sqlIns += "\t) VALUES (\n";
						sqlIns += String.format("\t'%s'\n", sqlText(memberCardID));
						sqlIns += String.format("\t,'%s'\n", sqlText(memberid));
						sqlIns += String.format("\t,'%s'\n", sqlText(memberName));
						sqlIns += "\t,getdate()\n";
						sqlIns += "\t,'兑换储值'\n";
						sqlIns += String.format("\t,-%s\n", deductPoints);
						sqlIns += String.format("\t,'%s'\n", sqlText(operator));
						sqlIns += "\t)\n";
						executeUpdateSql(sqlIns);
					} else if (GlobalFunctions.isZongBu(shopID)) {
						String sql = "";
						sql += "INSERT INTO Crm_GiftExchangeRecode \n";
						sql += "(ID,Name,MemberID \n";
						sql += ",MemberName,MemberCardID \n";
						sql += ",GiftID,GiftName \n";
						sql += ",GiftTypeID,GiftTypeName \n";
						sql += ",ExcAmount,DeductPoints \n";
						sql += ",Operator,ExcRule \n";
						sql += ",ExcTime) \n";
						sql += "VALUES \n";
						if (ruleName_ == null) {
							sql += String.format("('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s',%s ,'%s')",
									sqlText(id), sqlText(operation), sqlText(memberid), sqlText(memberName),
									sqlText(memberCardID), sqlText(giftID_), sqlText(giftName_),
									sqlText(typeID_), sqlText(typeName_), giftNum, deductPoints, sqlText(operator),
									ruleName_, excTime);
						} else {
							sql += String.format("('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s' ,'%s')",
									sqlText(id), sqlText(operation), sqlText(memberid), sqlText(memberName),
									sqlText(memberCardID), sqlText(giftID_), sqlText(giftName_),
									sqlText(typeID_), sqlText(typeName_), giftNum, deductPoints, sqlText(operator),
									sqlText(ruleName_), excTime);
						}

						String updateIntegral = "UPDATE Crm_member \n";
						updateIntegral += String.format("  SET AvailableIntegral = AvailableIntegral - %s \n",
								reqGift);
						updateIntegral += String.format(" WHERE ID = '%s' \n", sqlText(memberid));

						String sqlUpate = "UPDATE Crm_Gift \n";
						sqlUpate += String.format(" SET SumOfLeft = SumOfLeft - %s \n", giftNum);
						sqlUpate += String.format(" WHERE ID = '%s' \n", sqlText(giftID_));

						executeUpdateSql(sql);
						executeUpdateSql(sqlUpate);

						String sqlIns = "";
						sqlIns += "INSERT INTO Crm_IntegralRecode(\n";
						sqlIns += "\tMemberCardID	-- 会员卡号\n";
						sqlIns += "\t, MemberID	-- 会员编号\n";
						sqlIns += "\t, MemberName	-- 会员名称\n";
						sqlIns += "\t, OperatTime	-- 操作时间\n";
						sqlIns += "\t, OperatType	-- 操作类型\n";
						sqlIns += "\t, OperateAmount	-- 操作积分额度\n";
						sqlIns += "\t, Operator	-- 操作员\n";
						sqlIns += "\t) VALUES (\n";
						sqlIns += String.format("\t'%s'\n", sqlText(memberCardID));
						sqlIns += String.format("\t,'%s'\n", sqlText(memberid));
						sqlIns += String.format("\t,'%s'\n", sqlText(memberName));
						sqlIns += "\t,getdate()\n";
						sqlIns += "\t,'兑换积分'\n";
						sqlIns += String.format("\t,-%s\n", deductPoints);
						sqlIns += String.format("\t,'%s'\n", sqlText(operator));
						sqlIns += "\t)\n";
						executeUpdateSql(sqlIns);
						executeUpdateSql(updateIntegral);

						// insForUpgByWhere gets the table name, the same name with Upg appended
						// and an ID filter, e.g. Crm_member and Crm_memberUpg for the member just
						// changed.
						String className = "Crm_member";
						String classNameUpg = String.format("%sUpg", className);
						String whereStr = String.format("ID = '%s' \n", sqlText(memberid));
						GlobalFunctions.insForUpgByWhere(className, classNameUpg, whereStr);

						className = "Crm_Gift";
						classNameUpg = String.format("%sUpg", className);
						whereStr = String.format("ID = '%s' \n", sqlText(giftID_));
						GlobalFunctions.insForUpgByWhere(className, classNameUpg, whereStr);
					}
					else {
						// Other shops send the exchange to the card server; local stock and points
						// change only after a Code 1 reply.
						CardHttpClient client = new CardHttpClient();

						JSONObject json = new JSONObject();
						try {
							json.put("Cmd", "FDQQDHLP");
							json.put("ShopID", shopID);
							json.put("MemberCardId", memberCardID);
							json.put("MemberId", memberid);
							json.put("MemberName", memberName);
							json.put("TypeID_", typeID_);
							json.put("TypeName_", typeName_);
							json.put("DeductPoints", deductPoints);
							json.put("Operator", operator);
							json.put("Operation", operation);
							json.put("ReqGift", reqGift);
							json.put("GiftID_", giftID_);
							json.put("GiftName_", giftName_);
							json.put("GiftNum", giftNum);
							json.put("RuleName_", ruleName_);
							json.put("ExcTime", excTime);
							String entityBody = json.toString();

							String Code = "", rpCode = "";
							JSONObject resposeJson = null;

							HttpResponse response = client.makeRequest(entityBody);
							StatusLine status = response.getStatusLine();
							// 请求失败时不打印小票也不发送短信
							if (status.getStatusCode() != HttpStatus.SC_OK) {
								return null;
							}
							HttpEntity temp = response.getEntity();
							if (temp != null) {
								BufferedHttpEntity entity = new BufferedHttpEntity(
										temp);

								String responseBody = EntityUtils
										.toString(entity);

								resposeJson = new JSONObject(responseBody);
								Code = resposeJson.getString("Code");
								rpCode = Code;

								if (resposeJson != null) {
									// On Code 1 the local stock and points are reduced by the same
									// quantity and points that were sent.
									if ("1".equals(rpCode)) {
										String updateIntegral = "UPDATE Crm_member \n";
										updateIntegral += String.format("  SET AvailableIntegral = AvailableIntegral - %s \n",
												reqGift);
										updateIntegral += String.format(" WHERE ID = '%s' \n", sqlText(memberid));

										String sqlUpate = "UPDATE Crm_Gift \n";
										sqlUpate += String.format(" SET SumOfLeft = SumOfLeft - %s \n",
												giftNum);
										sqlUpate += String.format(" WHERE ID = '%s' \n", sqlText(giftID_));

										executeUpdateSql(sqlUpate);
										executeUpdateSql(updateIntegral);
									}
									else if ("0".equals(rpCode)) {
										// Code 0 shows the server's Detail text and stops before
										// printing or messaging.
										JOptionPane.showMessageDialog(
												getOwner(), resposeJson.getString("Detail"));
										return null;
									}
								}
							}
						}
						catch (Exception e) {
							// Any exception is logged, reported with WebConnFailTips and ends the
							// worker without printing.
							logger.error(StackTraceToString.getExceptionTrace(e));
							String strMsg = getMessageSource().getMessage("WebConnFailTips");
							JOptionPane.showMessageDialog(getOwner(), strMsg);
							return null;
						}
					}

					// Reached in every branch except a non-200 server reply, a Code 0 reply or a
					// failed request. It runs on the worker thread.
					print();
					// ID is a shared field read by sendMsg, so it must be set before that call.
					ID = id;
					sendMsg();

					return null;
				}

				// Builds print parameters from getBingTaiAction's common parameters plus the
				// exchange values, and queues one copy of the LiPingDuiHuan slip.
				private void print() {
					ActionBase ac = getActionManager().getBingTaiAction();
					Map parasCom = ac.getComPara();
					Map paras = new HashMap();
					paras.putAll(parasCom);
					paras.put("{@memberid}", memberid);								// 会员号
					paras.put("{@memberName}", memberName);							// 会员姓名
					paras.put("{@memberCardID}", memberCardID);						// 会员卡号

					paras.put("{@giftName}", giftName_);							// 礼品名称
					paras.put("{@giftNum}", giftNum.setScale(2, BigDecimal.ROUND_HALF_EVEN));	// 礼品数量
					paras.put("{@giftIntegral}", reqGift.setScale(2, BigDecimal.ROUND_HALF_EVEN));// 消费积分

					// Remaining points come from the points loaded before the exchange, e.g. 650 -
					// 600 = 50.00, since memberInfo is not reloaded until done().
					paras.put("{@keYongJiFen}", ((BigDecimal) memberInfo[4]).subtract(reqGift).setScale(2, BigDecimal.ROUND_HALF_EVEN));			// 剩余可用积分

					paras.put("{@Date}", sdfTime.format(new Date()));				// 打印时间
					paras.put("{@prnNum}", 1);		// 打印份数
					ac.createLMLPrintJob(PrintBillType.LiPingDuiHuan, paras, null);
				}

				@Override
				protected void done() {
					// A new lookup refreshes the shown points and the gift list after the
					// exchange.
					showMemberInfo();
				};
			}.execute();
		}
	}

	// 格式化货币显示
	private String formatCurrency(BigDecimal amount) {
		// Zero or null gives an empty string; other amounts use the default locale's currency
		// format with two decimals, e.g. 12.345 becomes 12.34 under half-even rounding.
		if (amount == null || amount.compareTo(BigDecimal.ZERO) == 0)
			return "";
		return NumberFormat.getCurrencyInstance().format(
				amount.setScale(2, BigDecimal.ROUND_HALF_EVEN));
	}

	/**
	 * Reads the ID card reader into the card field; the button label comes from
	 * HuiYuanDengJiDlg.dqksk.
	 */
	private class PitchOnAction extends AbstractAction {
		private JTextField targetField;

		public PitchOnAction(JTextField field) {
			super(getStr("HuiYuanDengJiDlg.dqksk"));
			targetField = field;
		}

		public void actionPerformed(ActionEvent e) {
			// 读取身份证
			IDCardManager idCardManager = getIDCardManager();
			String message = idCardManager.Read_Sec();
			// Any result other than IDCardManager.SUCCESS is shown as the message and the field is
			// left unchanged.
			if (!message.equals(IDCardManager.SUCCESS)) {
				showMessageDialog(message);
				return;
			}
			// readerInput is true only while setText runs, so the card field accepts the number
			// even when manual entry is disabled; the document filter runs inside setText on this
			// thread.
			readerInput = true;
			tfCardID.setText(idCardManager.getID());
			readerInput = false;
		}
	}

	private class ShowMemberInfoAction extends AbstractAction {
		public ShowMemberInfoAction() {
			super(getStr("MemberDisCountDlg.memberMessagetButton"));
		}

		public void actionPerformed(ActionEvent e) {
			showMemberInfo();
		}
	}

	private class UndoEnchangeGiftAction extends AbstractAction {
		public UndoEnchangeGiftAction() {
			super(getStr("MemberGiftDlg.cancelButton"));
		}

		/**
		 * Clears the member, drops the swipe authentication and hides the dialog, which also
		 * cancels fingerprint capture.
		 */
		public void actionPerformed(ActionEvent e) {
			tfCardID.setText("");
			showMemberInfo();
			setAuthPassed(false);
			setVisible(false);
		}
	}

	/**
	 * Button that paints gift text itself: the name with getFontInTips near the top and the unit
	 * with getFontInBtn from a third of the height down, reading data slots 0, 1, 3, 4 and 5.
	 */
	private class PersonelBtn extends ButtonWrapper{
		Object[] v;

		public PersonelBtn(AbstractAction action, Object[] data) {
			super(action);
			this.v = data;
		}

		@Override
		public void paint(Graphics g) {
			super.paint(g);
			Graphics2D g2d = (Graphics2D)g;

			String giftName = (String)v[0];
			String giftDanWei = (String)v[1];
			BigDecimal giftIntegral = (BigDecimal)v[3];
			BigDecimal oneDayNum = (BigDecimal)v[4];
			BigDecimal respository = (BigDecimal)v[5];

			Font font = getFontInTips();
			g2d.setFont(font);
			drawStr(giftName, g2d, 0, 0, getWidth()/2, getHeight()/4,  font);

			giftIntegral.subtract(respository).subtract(oneDayNum).setScale(2, BigDecimal.ROUND_HALF_EVEN);
			font = getFontInBtn();
			g2d.setFont(font);
			drawStr(giftDanWei, g2d, 0, getHeight()/3, getWidth(), getHeight()/3*2, font);

			font = getFontInTips();
			g2d.setFont(font);
		}
	}

	/**
	 * Sums ExcAmount of the member's records for this gift where DATEDIFF in days is 0, i.e.
	 * ExcTime on the server's current date; SUM over no rows is NULL and is returned as zero.
	 */
	private BigDecimal getMemberExcGiftNumOneDay(String memberID, String giftID) {
		String sql = "";
		sql += "SELECT SUM(ExcAmount) FROM Crm_GiftExchangeRecode WHERE \n";
		sql += "DATEDIFF(D,GETDATE(),ExcTime) = 0 \n";
		sql += String.format("AND MemberID = '%s' AND GiftID = '%s' \n", sqlText(memberID), sqlText(giftID));
		BigDecimal giftNumS = (BigDecimal)executeSqlRetObj(sql);
		if (giftNumS == null) {
			return BigDecimal.ZERO;
		}

		return giftNumS;
	}

	// 转义字符串字面量中的单引号
	private static String sqlText(String value) {
		// Doubles single quotes for SQL string literals, e.g. O'Neil becomes O''Neil; null stays
		// null and prints as null in String.format.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Loads the member row for the card field text into memberInfo; an empty field sets memberInfo
	 * to null.
	 */
	private void getMemberInfo() {
		tipsLable.setText("");

		// The text is upper-cased and matched against the card ID, the card's OutID, or either
		// phone number.
		String cardID = tfCardID.getText().toUpperCase();
		if("".equals(cardID)) {
			memberInfo = null;
			return;
		}

		String sql = "";
		sql += "SELECT member_card.[ID] AS cardID,\n";
		sql += "\t\tmember.Name,\n";
		sql += "\t\tmember.SumOfConsume,\n";
		sql += "\t\tmember.SumOfIntegral,\n";
		sql += "\t\tmember.AvailableIntegral,\n";
		sql += "\t\tmember_type.PID,\n";
		sql += "\t\tmember.AccountBalance,\n";
		sql += "\t\tmember.[ID] AS memberID,\n";
		sql += "\t\tmember.[Status] AS member_status,\n";
		sql += "\t\tmember_card.[Status] AS card_status,\n";
		sql += "\t\tmember_card.PeriodOfValidity,\n";
		sql += "\t\tmember_card.[PWD] AS pwd, \n";
		sql += "\t\tmember_card.[Owner] \n";
		sql += "FROM Crm_member_card member_card\n";
		sql += "INNER JOIN Crm_member member ON member_card.Member = member.PID\n";
		sql += "INNER JOIN Crm_member_type member_type ON member_type.PID = member.MemberType\n";
		sql += String.format("WHERE member_card.ID = '%s' OR member_card.OutID = '%s' " +
				"OR member.Phone1 = '%s' OR member.Phone2 = '%s' \n", sqlText(cardID), sqlText(cardID),
				sqlText(cardID), sqlText(cardID));
		// The select-list order sets the memberInfo indexes used elsewhere: 0 card ID, 1 name, 4
		// available points, 5 type PID, 7 member ID, 9 card status, 10 validity, 11 password, 12
		// owner.
		memberInfo = (Object[])executeSqlRetObj(sql);
	}

	private void showMemberInfo() {
		// Each lookup gets a new sequence number; quick typing starts many lookups, and only the
		// newest loads memberInfo and updates the panel.
		final int seq = memberLookupSeq.incrementAndGet();
		new SwingWorker<Void, Void>() {
			private BigDecimal validateIntegral;

			@Override
			protected Void doInBackground() throws Exception {
				// Only the newest lookup loads memberInfo, one at a time.
				synchronized (memberLookupSeq) {
					if (seq == memberLookupSeq.get()) {
						getMemberInfo();
					}
				}
				return null;
			}

			@Override
			protected void done() {
				// A lookup superseded by a newer one leaves the panel alone.
				if (seq != memberLookupSeq.get()) {
					return;
				}
				// No member: the summary, cached card ID and type are cleared and the gift list is
				// emptied.
				if (memberInfo == null) {
					tipsLable.setText("");
					validateIntegral = null;
					memberCardID = null;
					memberTypePID = null;
					reflashGiftInfo(memberCardID, memberTypePID, validateIntegral);
					return;
				}

				memberCardID = (String) memberInfo[0];
				String memberName = (String) memberInfo[1];
				BigDecimal sumOfConsume = (BigDecimal) memberInfo[2];
				BigDecimal sumOfIntegral = (BigDecimal) memberInfo[3];
				validateIntegral = (BigDecimal) memberInfo[4];
				memberTypePID = (Integer) memberInfo[5];
				BigDecimal balance = (BigDecimal) memberInfo[6];
				String memberID = (String) memberInfo[7];
				String cardCowner = (String) memberInfo[12];

				// Card status codes map to display strings; any code other than ZC, DS or DJ shows
				// CardStatus.CX.
				String memberCardStatus = (String) memberInfo[9];
				if ("ZC".equals(memberCardStatus))
					memberCardStatus = getStr("CardStatus.ZC");
				else if ("DS".equals(memberCardStatus))
					memberCardStatus = getStr("CardStatus.DS");
				else if ("DJ".equals(memberCardStatus))
					memberCardStatus = getStr("CardStatus.DJ");
				else
					memberCardStatus = getStr("CardStatus.CX");


				// Each summary entry is a message format taking one argument; points get two
				// decimals and money goes through formatCurrency, so a zero balance appears blank.
				String str = "";
				str += "<html><body>\n";
				str += String.format(getStr("MemberDisCountDlg.cardMunberName"),
						memberCardID);
				str += String.format(getStr("MemberDisCountDlg.owner"), cardCowner);
				str += String.format(getStr("MemberDisCountDlg.memberID"), memberID);
				str += String.format(getStr("MemberDisCountDlg.memberNameName"),
						memberName);
				str += String.format(getStr("MemberDisCountDlg.memberCardStatus"), memberCardStatus);
				str += String.format(
						getStr("MemberDisCountDlg.validateIntegral"),
						validateIntegral.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
				str += String.format(
						getStr("MemberDisCountDlg.integralTotalName"),
						sumOfIntegral.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
				str += String.format(
						getStr("MemberDisCountDlg.consumptionTotalName"),
						formatCurrency(sumOfConsume));
				str += String.format(getStr("MemberDisCountDlg.balanceName"),
						formatCurrency(balance));
				str += "</body></html>\n";
				tipsLable.setText(str);

				// Gift buttons are rebuilt for this member's card ID, type and available points.
				reflashGiftInfo(memberCardID, memberTypePID, validateIntegral);
			}
		}.execute();
	}

	/**
	 * 设置是否正在读取会员信息
	 *
	 * @param readingCard
	 */
	private void setReadingCard(Boolean readingCard) {
		// The flag and the capture start or stop change together under readingCardLock, so
		// getReadingCard sees a flag matching the last capture call.
		synchronized (readingCardLock) {
			this.readingCard = readingCard;
			if (readingCard) {
				FingerAdp.getInstance().BeginCapture(this);
			} else {
				FingerAdp.getInstance().CancelCapture();
			}
		}
	}

	/**
	 * 获取是否正在读取外部设备信息
	 *
	 * @return
	 */
	private Boolean getReadingCard() {
		synchronized (readingCardLock) {
			return readingCard;
		}
	}

	/**
	 * Reads the exchange record whose ID is held in ID, with member name and Phone1, and builds the
	 * ExchangeTips SMS. The loop leaves the fields holding the row returned. With no row (a branch
	 * shop's exchange is recorded at head office), no message is made.
	 */
	private void sendMsg() {
		String sql = "";
		sql += "SELECT gif.ID\n";
		sql += "       ,MemberName\n";
		sql += "       ,Phone1\n";
		sql += "FROM Crm_GiftExchangeRecode gif\n";
		sql += "INNER JOIN Crm_Member cm ON cm.ID = gif.MemberID\n";
		sql += "WHERE gif.ID = ?\n";
		List<Object[]> gift = null;
		// Parameterised query using the record ID set by the exchange worker.
		gift = executeSqlRetList(sql, ID);
		if (gift.isEmpty()) {
			return;
		}

		for (Object[] v : gift) {
			ID = (String)v[0];
			memberName = (String) v[1];
			phone = (String) v[2];
		}

		Map paras = new HashMap();
		paras.put("{@GiftBillID}", ID);
		// Builds the ExchangeTips message with the record ID as {@GiftBillID}, the member name and
		// Phone1.
		SmsMsgMaker msgMaker = new SmsMsgMaker();
		msgMaker.make(SmsMsgType.ExchangeTips, paras, "", memberName, phone);
	}

	/**
	 * 检查密码
	 *
	 */
	private Boolean checkPwd() {
		// A complete swipe counts as authentication and skips the prompt.
		if (getAuthPassed()) {
			return true;
		}

		if (memberInfo == null)
			return false;

		String cardID = (String)memberInfo[0];
		if (cardID == null)
			return false;

		// The shared people-count dialog is reused as a password prompt by swapping its tip keys;
		// reflash("") clears earlier text.
		XiuGaiRenShuDlg dlg = getDlgManager().getXiuGaiRenShuDlg();
		dlg.setTipsKeyInNorthPanel("MemberDisCountDlg.checkPwd");
		dlg.setTipsKeyInTextFieldPanel("MemberDisCountDlg.mima");
		dlg.setErrorTips("XiuGaiRenShuDlg.errorTips");
		dlg.reflash("");
		dlg.setVisible(true);

		if (dlg.getDataChanged() == false) {
			return false;
		}

		// The password is read again from the database rather than taken from memberInfo[11]; an
		// empty stored password is rejected.
		String sql = "SELECT Pwd \n";
		sql += "FROM Crm_member_card\n";
		sql += String.format("WHERE [ID] = '%s'", sqlText(cardID));
		String pwdInDb = (String) executeSqlRetObj(sql);
		if (pwdInDb == null || pwdInDb.equals("")) {
			showMessageDialog(getStr("MemberDisCountDlg.errPwd"));
			return false;
		}

		String pwd = dlg.getTextField().getText();
		// Exact, case-sensitive comparison of the entered and stored text.
		if (!pwdInDb.equals(pwd)) {
			showMessageDialog(getStr("MemberDisCountDlg.errPwd"));
			return false;
		}

		return true;
	}

	/**
	 * 截取小数点前的部分
	 *
	 * @return
	 */
	private String subStringByPoint(BigDecimal value) {
		// Returns the text before the decimal point, e.g. 200.00 gives 200; with no point, indexOf
		// returns -1 and substring throws StringIndexOutOfBoundsException.
		String giftIntegral = String.valueOf(value);
		giftIntegral = giftIntegral.substring(0, giftIntegral.indexOf("."));
		return giftIntegral;
	}

	/**
	 * 设置是否已验证
	 */
	public void setAuthPassed(Boolean swapedCard) {
		// Shares readingCardLock with readingCard; the swipe filter sets it during card field
		// edits.
		synchronized (readingCardLock) {
			authPassed = swapedCard;
		}
	}

	public Boolean getAuthPassed() {
		synchronized (readingCardLock) {
			return authPassed;
		}
	}

	@Override
	public void OnCapture(String cardId) {
		// Empty capture results are ignored; otherwise the id goes through the card field with
		// readerInput set, as PitchOnAction does.
		if(isNull(cardId)) {
			return;
		}
		readerInput = true;
		tfCardID.setText(cardId);
		readerInput = false;
	}

	@Override
	public void OnEnroll(String fingerName, byte[] fingerData) {

	}

	@Override
	public void OnEnrolling(String msg) {

	}

	/**
	 * Whether fingerprint capture is active, guarded by readingCardLock.
	 */
	private Boolean readingCard = false;
	/**
	 * True after a completed swipe until non-swipe text is entered or the dialog is cancelled;
	 * null until initComponents.
	 */
	private Boolean authPassed;
	/**
	 * Volatile so the document filter sees the value written around setText by OnCapture and
	 * PitchOnAction.
	 */
	private volatile boolean readerInput = false;
	private Object readingCardLock = new Object();
	/**
	 * Incremented per lookup; the worker holding the current value is the newest.
	 */
	private final AtomicInteger memberLookupSeq = new AtomicInteger();

	private PanelCanBeTurnedForBtn giftsPanel;
	/**
	 * Row of the latest member lookup, shared by the display, reflashGiftInfo, GiftAction and
	 * checkPwd; null when no member matches.
	 */
	private Object[] memberInfo;
	private KeyBoardPanel keyBoardPanel;
	private JTextField tfCardID;
	private JTextField giftNumInputField;
	private JLabel tipsLable;
	/**
	 * Card ID and type from the last displayed lookup; both are null when no member matches.
	 */
	private String memberCardID;
	private Integer memberTypePID;
	private ButtonWrapper cancelBtn;


	/**
	 * Shared with sendMsg: ID is set by the exchange worker, and name and phone are filled from
	 * the record query.
	 */
	private String memberName, phone, ID;

	private static final String inputFieldBg = getImgPath("input_backgroup/",
			"field_Bg7.png");
	public static final String selecteBtnBg = getImgPath("button_backgroup/",
			"1r.png");
	public static final String showInfoBtnBg = getImgPath("button_backgroup/",
			"14r.png");
	public static final String giftBtnBg = getImgPath("button_backgroup/",
			"4r.png");

	public static final String verticalLineBg = getImgPath("container_backgroup/",
			"verticalLineBg.png");


}
