/*
 * Builds the card top-up screen of the parent dialog and carries out a top-up on a card held on
 * the card reader. Card details come from the cardInfo array set by the dialog, and refalsh must
 * follow setCardInfo so the pending list, payment-method buttons and gift-rule buttons are rebuilt
 * for that card. The operator adds plain amounts from the keypad and multiples of gift rules to
 * the shared paidInfo list, and reflashPaymentPanel turns that list into the totals shown in the
 * bottom fields. On confirm, ActionQd re-reads the card, writes the new balance to the card and to
 * the member record, inserts a finance record and starts printing. Several of those steps read the
 * totals back from the text fields, so the fields must be current.
 */
package com.bralarel.qtyy.gui.msgc.skzc;

import com.bralarel.framework.actions.taiCaoZuo.KaiTaiAction;
import com.bralarel.framework.beans.Crm_SaveRule;
import com.bralarel.framework.beans.Crm_member;
import com.bralarel.framework.beans.Crm_member_card;
import com.bralarel.framework.beans.Crm_member_type;
import com.bralarel.framework.beans.HuiYuanCaZhuangTai;
import com.bralarel.framework.beans.HuiYuanZhuangTai;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.Sex;
import com.bralarel.framework.beans.ZhiFuFangShi;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.idCard.YiKaTongReader;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.hibernate.classic.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Owned by a ShouKaZhongXinDlg, which supplies fonts, strings, SQL helpers, persistence and the
 * sub-panel switching used to close this panel.
 */
public class ChongZhiPanel extends TransparentPanel {
	/**
	 * The parent must be set before init, since every builder uses it for fonts, backgrounds and
	 * text lookups.
	 */
	public ChongZhiPanel(ShouKaZhongXinDlg parentDlg) {
		this.parentDlg = parentDlg;
		init();
	}

	/**
	 * Resets the screen for the current cardInfo: pending entries are dropped, the two button
	 * lists reload in the background, and the card and total fields are filled at once. With no
	 * card the card fields are blanked and the total fields keep their previous text.
	 */
	public void refalsh() {
		// Cleared first so reflashPaymentPanel below starts its totals from an empty list.
		paidInfo.clear();

		rebuildZffsPanel();
		reflashZengSongPanel();

		if (cardInfo == null) {
			tfCardID.setText("");
			tfCardType.setText("");
			tfCardOwner.setText("");
			tfCardYaJin.setText("");
			tfCardYuE.setText("");
			tfComment.setText("");
		} else {
			// Needs cardInfo, which is why it runs only in this branch; it also runs a database
			// query directly.
			reflashPaymentPanel();
			String cardID = (String) cardInfo[0];
			String cardTypeID = (String) cardInfo[1];
			String cardTypeName = (String) cardInfo[2];
			String cardOwner = (String) cardInfo[3];
			BigDecimal yaJinE = (BigDecimal) cardInfo[4];
			BigDecimal yuE = (BigDecimal) cardInfo[5];

			tfCardID.setText(cardID);
			tfCardType.setText(cardTypeName);
			tfCardOwner.setText(cardOwner);
			// Scale 2 with half-up rounding, e.g. 12.345 shows as 12.35.
			tfCardYaJin.setText(yaJinE.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toString());
			tfCardYuE.setText(yuE.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toString());
			tfComment.setText("");
		}
	}

	/**
	 * Stacks three bands in one column of a 20-row grid: card details take rows 0-2, the operation
	 * area rows 3-16 and the totals rows 17-19.
	 */
	private void init() {
		GridBagLayoutEx gx = new GridBagLayoutEx(20, 1, new Insets(0, 0, 0, 0));

		gx.addComponent(crtCardInfoPanel(), 0, 0, 1, 3);
		gx.addComponent(crtCaoZuoPanel(), 0, 3, 1, 14);
		gx.addComponent(crtSaveInfoPanel(), 0, 17, 1, 3);

		gx.doLayout(this);
	}

	/**
	 * Places card number, type and owner on the first row, with deposit and balance below type and
	 * owner; createTFPanel makes each field unfocusable.
	 */
	private JPanel crtCardInfoPanel() {
		GridBagLayoutEx gx = new GridBagLayoutEx(2, 3, new Insets(3, 3, 3, 3));

		gx.addComponent(createTFPanel("ShouKaZhongXinDlg.kaHao", tfCardID), 0,
				0, 1, 1);
		gx.addComponent(createTFPanel("ShouKaZhongXinDlg.kaLeiXing", tfCardType),
				1, 0, 1, 1);
		gx.addComponent(createTFPanel("ShouKaZhongXinDlg.chiKaRen", tfCardOwner),
				2, 0, 1, 1);
		gx.addComponent(createTFPanel("ShouKaZhongXinDlg.yaJin", tfCardYaJin), 1,
				1, 1, 1);
		gx.addComponent(createTFPanel("ShouKaZhongXinDlg.yuE", tfCardYuE), 2, 1,
				1, 1);
		// Must come after createTFPanel, which switched focus off, so the owner can be typed;
		// modCardJinE later stores whatever this field holds as the card owner.
		tfCardOwner.setEnabled(true);
		tfCardOwner.setEditable(true);
		tfCardOwner.setFocusable(true);

		TransparentPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		return panel;
	}

	/**
	 * Except for the comment, these fields are outputs of reflashPaymentPanel; genBill and
	 * modCardJinE parse their text back, so it must stay a plain number.
	 */
	private JPanel crtSaveInfoPanel() {
		GridBagLayoutEx gx = new GridBagLayoutEx(2, 3, new Insets(3, 3, 3, 3));

		gx.addComponent(
				createTFPanel("ShouKaZhongXinDlg.chongZhiJInE", tfChongZhiJinE),
				0, 0, 1, 1);
		gx.addComponent(
				createTFPanel("ShouKaZhongXinDlg.zengSongJinE", tfZengSongJinE),
				1, 0, 1, 1);
		gx.addComponent(createTFPanel("ShouKaZhongXinDlg.yaJinE", tfYaJin), 2,
				0, 1, 1);

		gx.addComponent(createTFPanel("ShouKaZhongXinDlg.beiZhu", tfComment), 0,
				1, 1, 1);
		gx.addComponent(
				createTFPanel("ShouKaZhongXinDlg.shiChongJinE", tfShiChongJInE),
				1, 1, 1, 1);
		gx.addComponent(
				createTFPanel("ShouKaZhongXinDlg.chongZhiJinE", tfChongZhiYuE), 2,
				1, 1, 1);
		// Re-enabled after createTFPanel for the same reason as the owner field; its text goes
		// into the bill's Comment column.
		tfComment.setFocusable(true);
		tfComment.setEditable(true);

		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		return panel;
	}

	/**
	 * Four columns spanning 6, 4, 4 and 4 grid columns hold the keypad, payment methods, gift
	 * rules and the pending list.
	 */
	private JPanel crtCaoZuoPanel() {
		GridBagLayoutEx gx = new GridBagLayoutEx(6, 18, new Insets(0, 0, 0, 0));

		gx.addComponent(crtSubTitlePanel(), 0, 0, 16, 1);

		gx.addComponent(createInputPane(), 0, 1, 6, 5);
		gx.addComponent(createCZTypePane(), 6, 1, 4, 5);
		gx.addComponent(createZsTypePane(), 10, 1, 4, 5);
		gx.addComponent(createPaidPane(), 14, 1, 4, 5);

		JPanel panel = new JPanel();
		panel.setBackground(PopDlgBase.BACKGROUP_COLOR);
		gx.doLayout(panel);
		return panel;
	}

	/**
	 * Forces the field unfocusable before wrapping it in the parent's labelled background panel; a
	 * field that must stay editable needs focus re-enabled afterwards.
	 */
	private JPanel createTFPanel(String lab, JTextField tf) {
		tf.setFocusable(false);
		return parentDlg.createTFPanel(lab, tf, "input_backgroup/field_Bg4.png",
				parentDlg.getFontInTextBox());
	}

	private JPanel crtSubTitlePanel() {
		JLabel title1 = new JLabel(getStr("ChongZhiDlg.puTongChongZhi"));
		title1.setFont(parentDlg.getFontInTextBox());
		title1.setForeground(Color.white);
		title1.setHorizontalAlignment(JLabel.CENTER);
		PopDlgBase.fixSize(title1, new Dimension(0, 0));

		JLabel title2 = new JLabel(getStr("ChongZhiDlg.zengSongChongZhi"));
		title2.setFont(parentDlg.getFontInTextBox());
		title2.setForeground(Color.white);
		title2.setHorizontalAlignment(JLabel.CENTER);
		PopDlgBase.fixSize(title2, new Dimension(0, 0));

		JLabel title3 = new JLabel(getStr("ChongZhiDlg.chongZhiJinE"));
		title3.setFont(parentDlg.getFontInTextBox());
		title3.setForeground(Color.white);
		title3.setHorizontalAlignment(JLabel.CENTER);
		PopDlgBase.fixSize(title3, new Dimension(0, 0));

		JLabel titleCz = new JLabel("充值方式");
		titleCz.setFont(parentDlg.getFontInTextBox());
		titleCz.setForeground(Color.white);
		titleCz.setHorizontalAlignment(JLabel.CENTER);
		PopDlgBase.fixSize(titleCz, new Dimension(0, 0));

		GridBagLayoutEx gx = new GridBagLayoutEx(1, 18, new Insets(0, 0, 0, 0));

		// Spans 0-5, 6-9, 10-13 and 14-17 match the columns in crtCaoZuoPanel, so each title sits
		// above its column.
		gx.addComponent(title1, 0, 0, 6, 1);
		gx.addComponent(titleCz, 6, 0, 4, 1);
		gx.addComponent(title2, 10, 0, 4, 1);
		gx.addComponent(title3, 14, 0, 4, 1);

		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		return panel;
	}

	/**
	 * Builds the amount field with a filtering document, a button that adds the amount to the
	 * pending list, four preset-amount buttons, an 11-key digit pad and a clear button, then
	 * places them by parallel arrays.
	 */
	private JPanel createInputPane() {
		List<Component> components = new Vector<Component>();
		tfInput = new JTextField();
		tfInput.setDocument(new PlainDocument() {
			@Override
			public void insertString(int offset, String s, AttributeSet a)
					throws BadLocationException {
				// The filter checks the text as it would be after the insert: the current text
				// split at the offset with the new piece in between.
				String str = this.getText(0, this.getLength());
				String strNew = str.substring(0, offset) + s
						+ str.substring(offset, this.getLength());

				// Accepts only digits with at most one point and two decimals; 12.3 plus 4 gives
				// 12.34 and is kept, while a further 5 gives 12.345 and is silently dropped, as is
				// any letter. Removals are not filtered.
				Pattern pt = Pattern.compile("^\\d*\\.?\\d{0,2}$");
				Matcher m = pt.matcher(strNew);
				if (m.find()) {
					super.insertString(offset, s, a);
				}
			}
		});
		PopDlgBase.fixSize(tfInput, new Dimension(0, 0));
		// Deferred to the event queue so the focus request runs after this construction call
		// returns.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				tfInput.requestFocus();
			}
		});
		tfInput.setForeground(Color.DARK_GRAY);
		components.add(parentDlg.createTFPanel("JieZhangPanel.jinE", tfInput,
				"input_backgroup/field_Bg4.png", parentDlg.getFontInTextBox()));

		ButtonWrapper btnAddZFFS = new ButtonWrapper(new AddZycz());
		btnAddZFFS.setBackgroundImage(DspTaiDlg.funcBtnBg);
		components.add(btnAddZFFS);

		// Preset amounts; in preset mode each press adds its value to the field.
		String[] arr = { "10", "20", "50", "100" };
		for (int i = 0; i < arr.length; i++) {
			ButtonWrapper btn = new ButtonWrapper(new ActionSpecialKey(arr[i]));
			btn.setBackgroundImage(DspTaiDlg.funcBtnBg);
			components.add(btn);
		}

		// Order follows the grid arrays below, giving rows 1 2 3 0, then 4 5 6 ., then 7 8 9 and
		// the clear key.
		String[] arr2 = { "1", "2", "3", "0", "4", "5", "6", ".", "7", "8",
				"9" };
		for (int i = 0; i < arr2.length; i++) {
			ButtonWrapper btn = new ButtonWrapper(new ActionKey(arr2[i]));
			btn.setBackgroundImage("button_backgroup/8r.png");
			components.add(btn);
		}

		ButtonWrapper btnOK = new ButtonWrapper(new ActionQK());
		btnOK.setForeground(Color.DARK_GRAY);
		components.add(btnOK);
		btnOK.setBackgroundImage("button_backgroup/8r.png");

		JPanel panel = new TransparentPanel(new GridBagLayout());

		// Indexed like components: entry 0 is the amount field three columns wide, 1 the add
		// button beside it, 2-5 the presets on row 1, 6-16 the digit keys on rows 2-4 and 17 the
		// clear key at column 3, row 4. Any added component needs an entry in all three arrays.
		int[] gridx = { 0, 3, 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3 };
		int[] gridy = { 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4 };
		int[] gridwidth = { 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
				1, 1 };

		for (int i = 0; i < components.size(); i++) {
			GridBagConstraints c = new GridBagConstraints(gridx[i], gridy[i],
					gridwidth[i], 1, 1.0, 1.0,
					GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 3, 3), 0, 0);
			Component component = components.get(i);
			component.setFont(parentDlg.getFontInTips());
			PopDlgBase.fixSize(component, new Dimension(0, 0));
			panel.add(component, c);
		}
		return panel;
	}

	/**
	 * Gift-rule buttons, paged by the up and down buttons below; the list starts empty and is
	 * filled by reflashZengSongPanel.
	 */
	private JPanel createZsTypePane() {
		this.zsTypePanel = new PanelCanBeTurnedForBtn(4, 1);
		zsTypePanel.reflash();

		ButtonWrapper btnUp = new ButtonWrapper(zsTypePanel.getUpAction(),
				"navigation/up.png");
		ButtonWrapper btnDown = new ButtonWrapper(zsTypePanel.getDownAction(),
				"navigation/down.png");

		GridBagLayoutEx gx = new GridBagLayoutEx(5, 2, new Insets(0, 0, 0, 0));

		gx.addComponent(zsTypePanel.getBtnPanel(), 0, 0, 2, 4);
		gx.addComponent(btnUp, 0, 4, 1, 1);
		gx.addComponent(btnDown, 1, 4, 1, 1);

		JPanel pane = new JPanel();
		pane.setBackground(PopDlgBase.BACKGROUP_COLOR);
		gx.doLayout(pane);
		return pane;
	}

	/**
	 * Payment-method buttons, filled by rebuildZffsPanel, with the same paging layout as the
	 * gift-rule column.
	 */
	private JPanel createCZTypePane() {
		this.czTypePanel = new PanelCanBeTurnedForBtn(4, 1);
		czTypePanel.reflash();

		ButtonWrapper btnUp = new ButtonWrapper(czTypePanel.getUpAction(),
				"navigation/up.png");
		ButtonWrapper btnDown = new ButtonWrapper(czTypePanel.getDownAction(),
				"navigation/down.png");

		GridBagLayoutEx gx = new GridBagLayoutEx(5, 2, new Insets(0, 0, 0, 0));

		gx.addComponent(czTypePanel.getBtnPanel(), 0, 0, 2, 4);
		gx.addComponent(btnUp, 0, 4, 1, 1);
		gx.addComponent(btnDown, 1, 4, 1, 1);

		JPanel pane = new JPanel();
		pane.setBackground(PopDlgBase.BACKGROUP_COLOR);
		gx.doLayout(pane);
		return pane;
	}

	/**
	 * Pending-entry buttons sit above the confirm and cancel buttons instead of paging buttons;
	 * reflashPaymentPanel fills it.
	 */
	private JPanel createPaidPane() {
		this.paymentPane = new PanelCanBeTurnedForBtn(4, 1);
		paymentPane.reflash();

		ButtonWrapper okBtn = new ButtonWrapper(new ActionQd(),
				DspTaiDlg.funcBtnBg);
		okBtn.setFont(parentDlg.getFontInBtn());

		ButtonWrapper noBtn = new ButtonWrapper(new ActionQx(),
				DspTaiDlg.kongtaiBtnBg);
		noBtn.setFont(parentDlg.getFontInBtn());

		GridBagLayoutEx gx = new GridBagLayoutEx(5, 2, new Insets(0, 0, 0, 0));

		gx.addComponent(paymentPane.getBtnPanel(), 0, 0, 2, 4);
		gx.addComponent(okBtn, 0, 4, 1, 1);
		gx.addComponent(noBtn, 1, 4, 1, 1);

		JPanel pane = new TransparentPanel();
		gx.doLayout(pane);
		return pane;
	}

	/**
	 * Loads the gift rules offered for this card on a worker thread and rebuilds the gift buttons
	 * in done on the event thread. Any failure is logged and leaves the list empty, so the column
	 * just clears.
	 */
	private void reflashZengSongPanel() {
		new SwingWorker<Void, Void>() {
			// Starts empty, so an early return or an exception still hands done an empty list.
			List<Crm_SaveRule> rules = new Vector<Crm_SaveRule>();

			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					// First gate: the gift flag of the member type linked to this card; a flag of
					// 0 means no rules. A null result, as when no matching card row with status
					// other than CX exists, falls through.
					sql += "SELECT ISNULL(SaveWithGift,0) SaveWithGift\n";
					sql += "FROM Crm_member_card card\n";
					sql += "INNER JOIN Crm_member m ON card.Member = m.PID\n";
					sql += "INNER JOIN Crm_member_type mt ON m.MemberType = mt.PID\n";
					sql += String.format(
							"WHERE card.[ID] = '%s' AND card.[Status] <> 'CX'\n",
							escapeSql(cardInfo[0]));
					Byte b = (Byte) (parentDlg.executeSqlRetObj(sql));
					if (b != null && b.byteValue() == 0) {
						return null;
					}

					// Second gate, by the type name in cardInfo[2]; this row also supplies the
					// type PID used to exclude rules.
					sql = "SELECT ISNULL(SaveWithGift,0), PID\n";
					sql += "FROM Crm_member_type\n";
					sql += String.format("WHERE [Name] = '%s'\n",
							escapeSql(cardInfo[2]));
					Object[] memberType = (Object[]) parentDlg.executeSqlRetObj(sql);
					if (memberType != null && ((Byte) memberType[0]).byteValue() == 0) {
						return null;
					}

					// Enabled rules minus those listed as not matching this member type. If the
					// type name is not found, memberType is null here and the resulting exception
					// is logged, leaving no rules.
					String whereSql = "";
					whereSql += "WHERE Disabled = 0\n";
					whereSql += "      AND PID NOT IN("
							+ "SELECT srmt.SaveRule\n";
					whereSql += "                     FROM Crm_SaveRule_MemberType_Nomatch srmt\n";
					whereSql += String
							.format("                     WHERE srmt.MemberType = %d)\n",
									memberType[1]);
					rules = parentDlg.loadBeans("Crm_SaveRule", whereSql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			protected void done() {
				// Rebuilt from scratch each time; reflash is given the panel's current button
				// index.
				zsTypePanel.removeAllBtn();

				for (Crm_SaveRule rule : rules) {
					ButtonWrapper btn = new ButtonWrapper(
							new ZengSongFangShi(rule));
					btn.setBackgroundImage("fool_status/zhengchang.png");
					btn.setFont(parentDlg.getFontInBtn());
					// Each caption shows the rule name over save amount plus gift amount in the
					// default-locale currency format.
					String format = "<html><body><p align=\"center\">%s<br>%s + %s</p></body></html>";
					String txt = String.format(format, rule.getName(),
							cnf.format(rule.getSaveAmount()),
							cnf.format(rule.getGiveAmount()));
					btn.setText(txt);
					zsTypePanel.addBtn(btn);
				}
				zsTypePanel.reflash(zsTypePanel.getBtnIdx());
			}
		}.execute();
	}

	/**
	 * Recomputes the five totals from paidInfo and rebuilds the pending buttons; ActionQd,
	 * modCardJinE and genBill read these totals back from the fields. Requires cardInfo to be set.
	 */
	private void reflashPaymentPanel() {
		BigDecimal czje = BigDecimal.ZERO;
		BigDecimal zsje = BigDecimal.ZERO;
		BigDecimal yaJin = BigDecimal.ZERO;
		BigDecimal scje = BigDecimal.ZERO;
		BigDecimal chye = BigDecimal.ZERO;

		paymentPane.removeAllBtn();
		// A plain entry counts its amount once; a rule entry counts save and gift amounts times
		// its count. Clicking a pending button runs Paid, which takes one unit off.
		for (ChongZhiFangShi rule : paidInfo) {
			ButtonWrapper btn = new ButtonWrapper(new Paid(rule));
			btn.setBackgroundImage("fool_status/cuicai.png");
			btn.setFont(parentDlg.getFontInBtn());

			String paidName = rule.name;
			if (PopDlgBase.isNull(paidName)) {
				paidName = getStr("ChongZhiDlg.puTongChongZhi");
				String format = "<html><body><p align=\"center\">%s<br>%s</p></body></html>";
				String txt = String.format(format, paidName,
						cnf.format(rule.chongZhiJinE));
				btn.setText(txt);
				czje = czje.add(rule.chongZhiJinE);
			} else {
				String format = "<html><body><p align=\"center\">%s<br>(%s + %s)  X  %d</p></body></html>";
				String txt = String.format(format, paidName,
						cnf.format(rule.chongZhiJinE),
						cnf.format(rule.zengSongJinE), rule.chongZhiCiShu);
				btn.setText(txt);

				// chongZhiCiShu is how many times the rule was picked, so a 200 + 50 rule picked
				// twice adds 400 to the recharge total and 100 to the gift total.
				czje = czje.add(rule.chongZhiJinE.multiply(BigDecimal
						.valueOf(rule.chongZhiCiShu.intValue())));
				zsje = zsje.add(rule.zengSongJinE.multiply(BigDecimal
						.valueOf(rule.chongZhiCiShu.intValue())));
			}
			paymentPane.addBtn(btn);
		}
		paymentPane.reflash(paymentPane.getBtnIdx());

		// Only checks whether the card already has a member-linked row: when none is found the
		// deposit in cardInfo[4] is charged, otherwise the deposit stays zero.
		String cardId = (String) cardInfo[0];
		String sql = "";
		sql += "SELECT m.AccountBalance\n";
		sql += "FROM Crm_member_card card\n";
		sql += "INNER JOIN Crm_member m ON card.Member = m.PID\n";
		sql += String
				.format("WHERE card.[ID] = '%s'\n AND card.[Status] <> 'CX' ",
						escapeSql(cardId));
		BigDecimal curYuE = (BigDecimal) parentDlg.executeSqlRetObj(sql);
		if (curYuE == null) {
			yaJin = (BigDecimal) cardInfo[4];
		}
		// The credited amount is recharge plus gift minus deposit, and the new balance adds it to
		// the balance in cardInfo[5]. Example: plain 100 and a 200 + 50 rule twice, on a card with
		// no row, deposit 20 and balance 30, give recharge 500, gift 100, credited 580 and new
		// balance 610.
		scje = czje.add(zsje).subtract(yaJin);

		// 确定充值后余额
		curYuE = (BigDecimal) cardInfo[5];
		chye = curYuE.add(scje);

		tfChongZhiJinE.setText(czje.setScale(2, BigDecimal.ROUND_HALF_UP)
				.toString());
		tfZengSongJinE.setText(zsje.setScale(2, BigDecimal.ROUND_HALF_UP)
				.toString());
		tfYaJin.setText(yaJin.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
		tfShiChongJInE.setText(scje.setScale(2, BigDecimal.ROUND_HALF_UP)
				.toString());
		tfChongZhiYuE.setText(chye.setScale(2, BigDecimal.ROUND_HALF_UP)
				.toString());
	}

	/**
	 * Loads the payment methods flagged for top-ups, ordered by ID, on a worker thread; on failure
	 * an empty list is used so done can still run.
	 */
	private void rebuildZffsPanel() {
		new SwingWorker<Void, Void>() {
			List<ZhiFuFangShi> zffsTmp;

			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					sql += "WHERE ISNULL(CanSave,0) = 1\n";
					sql += "ORDER BY ZhiFuFangShiID ASC\n";
					zffsTmp = parentDlg.loadBeans("ZhiFuFangShi", sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					zffsTmp = new Vector<ZhiFuFangShi>();
				}
				return null;
			}

			protected void done() {
				czTypePanel.removeAllBtn();
				for (ZhiFuFangShi zffs : zffsTmp) {
					ButtonWrapper btn = new ButtonWrapper(new ZFFSAction(zffs));
					btn.setFont(parentDlg.getFontInBtn());
					czTypePanel.addBtn(btn);
				}
				czTypePanel.reflash(czTypePanel.getBtnIdx());
				// Cleared so reflashZffsPanel selects the first listed method; with no methods it
				// stays null and the bill gets empty method fields.
				curZffs = null;
				reflashZffsPanel();
			}
		}.execute();
	}

	/**
	 * Highlights the button whose method matches curZffs by PID and dims the rest; if nothing is
	 * selected, the first button's method becomes current.
	 */
	private void reflashZffsPanel() {
		for (int i = 0; i < czTypePanel.getBtnNum(); i++) {
			ButtonWrapper btn = czTypePanel.getBtnAt(i);
			ZFFSAction ac = (ZFFSAction) btn.getAction();
			if (curZffs == null)
				curZffs = ac.zffs;

			if (curZffs.getPID() == ac.zffs.getPID())
				btn.setBackgroundImage(DspTaiDlg.funcBtnBg);
			else
				btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
		}
	}

	/**
	 * One button per payment method; pressing it only changes the method recorded in the bill, not
	 * any amount.
	 */
	private class ZFFSAction extends AbstractAction {
		ZhiFuFangShi zffs;

		public ZFFSAction(ZhiFuFangShi zffs) {
			super(zffs.getZhiFuFangShiName());
			this.zffs = zffs;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			curZffs = zffs;
			reflashZffsPanel();
		}
	}

	private String getStr(String key) {
		return parentDlg.getStr(key);
	}

	/**
	 * Doubles single quotes so the value can sit inside a quoted SQL literal, e.g. a'b becomes
	 * a''b; String.valueOf turns null into the text null.
	 */
	private static String escapeSql(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	// ------------- 数据 -------------------
	public void setCardInfo(Object[] cardInfo) {
		this.cardInfo = cardInfo;
	}

	public Object[] getCardInfo() {
		return this.cardInfo;
	}

	// ------------- 控件 -------------------
	private JTextField tfCardID = new JTextField();
	private JTextField tfCardType = new JTextField();
	private JTextField tfCardOwner = new JTextField();
	private JTextField tfCardYaJin = new JTextField();
	private JTextField tfCardYuE = new JTextField();
	private JTextField tfShiChongJInE = new JTextField();
	private JTextField tfChongZhiJinE = new JTextField();
	private JTextField tfZengSongJinE = new JTextField();
	private JTextField tfYaJin = new JTextField();
	private JTextField tfChongZhiYuE = new JTextField();
	private JTextField tfComment = new JTextField();
	/**
	 * Pending top-up entries: at most one unnamed plain entry plus one entry per gift rule name,
	 * because the add actions reuse an entry with the same name.
	 */
	private List<ChongZhiFangShi> paidInfo = new Vector<ChongZhiFangShi>();
	private PanelCanBeTurnedForBtn paymentPane;
	private PanelCanBeTurnedForBtn zsTypePanel;
	private PanelCanBeTurnedForBtn czTypePanel;
	/**
	 * Payment method written into the bill; null until rebuildZffsPanel finishes with at least one
	 * method.
	 */
	private ZhiFuFangShi curZffs;
	private JTextField tfInput;
	/**
	 * True after a preset button, false after a digit key; decides whether the next key replaces
	 * the field text or adds to it.
	 */
	private Boolean currencyMode = true;
	/**
	 * Currency format of the default locale, used only for button captions.
	 */
	private NumberFormat cnf = NumberFormat.getCurrencyInstance();

	// ------------- 数据 -------------------
	private ShouKaZhongXinDlg parentDlg;
	/**
	 * Set by the parent dialog: [0] card ID, [1] card type ID, [2] card type name, [3] owner, [4]
	 * deposit and [5] balance, the last two as BigDecimal. Most methods assume it is non-null.
	 */
	private Object[] cardInfo;
	protected Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Confirm button: validates the pending entries, then performs the top-up on both the physical
	 * card and the database.
	 */
	class ActionQd extends AbstractAction {
		ActionQd() {
			super(getStr("AuthorizeDlg.qd"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Both checks are skipped when YiKaTongReader.getIsQianBaWan() is true.
			if (paidInfo.isEmpty() && !YiKaTongReader.getIsQianBaWan()) {
				parentDlg.showMessageDialog("请您选择充值方式，谢谢！");
				return;
			}

			// Parsed from the displayed new balance; compareTo not returning 1 means zero or less,
			// so a zero balance is refused as well.
			BigDecimal yuE = BigDecimal.valueOf(Double.valueOf(tfChongZhiYuE
					.getText()));
			if (1 != yuE.compareTo(BigDecimal.ZERO)
					&& !YiKaTongReader.getIsQianBaWan()) {
				parentDlg.showMessageDialog("充后金额不能为负数，请您调整充值金额！");
				return;
			}

			// The card on the reader must be the one this screen was opened for; a mismatch closes
			// the panel.
			YiKaTongReader reader = new YiKaTongReader();
			String ret = reader.read();
			if (ret != YiKaTongReader.SUCCESS) {
				parentDlg.showMessageDialog(ret);
				return;
			}
			String cardIdInV = (String) cardInfo[0];
			if (!cardIdInV.equals(reader.getId())) {
				parentDlg.showMessageDialog("卡编号不一致，请您重新操作，谢谢！");
				parentDlg.showSubPanel(null);
				return;
			}

			String tips = String.format("您确定要为编号为【%s】的卡充值吗？",
					reader.getId());
			if (JOptionPane.OK_OPTION != parentDlg.showConfirmDialog(tips)) {
				return;
			}

			// 修改金额前重新读卡
			ret = reader.read();
			if (ret != YiKaTongReader.SUCCESS) {
				parentDlg.showMessageDialog(ret);
				return;
			}
			// Checked again because the card may have been swapped while the confirm dialog was
			// open.
			if (!cardIdInV.equals(reader.getId())) {
				parentDlg.showMessageDialog("卡编号不一致，请您重新操作，谢谢！");
				parentDlg.showSubPanel(null);
				return;
			}

			// May create and save a new member and card when the card ID has no member yet.
			Object[] v = getMember(reader.getId());
			Crm_member member = (Crm_member) v[0];
			Crm_member_card card = (Crm_member_card) v[1];

			if (YiKaTongReader.getIsQianBaWan()
					&& !PopDlgBase.isNull(tfCardOwner.getText())) {
				card.setOwner(tfCardOwner.getText());
				parentDlg.saveOrUpdate(card);
			}

			// The card is written first; if that fails nothing more is saved. If the bill then
			// fails, card and balances are already updated and only the message is shown.
			if (!modCardJinE(member, card)) {
				return;
			}
			String billID = genBill(member, card);
			if (billID == null) {
				parentDlg.showMessageDialog("充值单据保存失败！");
				return;
			}

			// The print template receives the new bill ID under this placeholder key.
			Map<String, Object> paras = new HashMap<String, Object>();
			paras.put("{@memberFinaceBillID}", billID);
			KaiTaiAction ac = parentDlg.getActionManager().getKaiTaiAction();
			ac.createLMLPrintJob(PrintBillType.MemberSavingBill, paras, null);
			// Shows the new balance on the client screen, then closes this panel and opens the
			// cash box.
			parentDlg.getClientScreenManager().showBill("", yuE);
			parentDlg.showSubPanel(null);
			parentDlg.getCashBoxManager().open(null);
		}

		/**
		 * Returns member and card for a card ID, loading both when a member is linked and
		 * otherwise creating both from the card type named in cardInfo[2].
		 */
		private Object[] getMember(String cardId) {
			String sql = "";
			sql += "SELECT m.PID\n";
			sql += "FROM Crm_member_card card\n";
			sql += "INNER JOIN Crm_member m ON card.Member = m.PID\n";
			sql += String.format("WHERE card.[ID] = '%s'\n", escapeSql(cardId));
			// No status filter here, unlike the balance lookups, so a card row with status CX
			// still counts as linked.
			Integer memberPid = (Integer) parentDlg.executeSqlRetObj(sql);

			Crm_member member = null;
			Crm_member_card card = null;
			if (memberPid == null) {
				// One row per type: PID, highest existing member ID, type ID and the deposit, with
				// 0 when the deposit is null.
				sql = "SELECT mt.PID\n";
				sql += "       ,MAX(m.[ID]) mMaxID\n";
				sql += "       ,mt.[ID] mtID\n";
				sql += "       ,ISNULL(mt.YaJin,0) yaJin\n";
				sql += "FROM Crm_member_type mt\n";
				sql += "LEFT JOIN Crm_member m ON m.MemberType = mt.PID\n";
				sql += String.format("WHERE mt.[Name] = '%s'\n",
						escapeSql(cardInfo[2]));
				sql += "GROUP BY mt.PID, mt.[ID],ISNULL(mt.YaJin,0)\n";
				Object[] mtInfo = (Object[]) parentDlg
						.executeSqlRetObj(sql);
				Integer mtPid = (Integer) mtInfo[0];
				String maxId = (String) mtInfo[1];
				String mtID = (String) mtInfo[2];
				BigDecimal yaJin = (BigDecimal) mtInfo[3];

				Crm_member_type mt = new Crm_member_type();
				mt.setPID(mtPid);

				// A new member starts with zero balance and totals; modCardJinE sets the balance
				// afterwards.
				member = new Crm_member();
				member.setID(genNewId(maxId, mtID));
				member.setName((String) cardInfo[3]);
				if (PopDlgBase.isNull(member.getName())) {
					member.setName(cardId);
				}
				member.setMemberType(mt);
				member.setStatus(HuiYuanZhuangTai.ZC);
				member.setGender(Sex.Male);
				member.setAccountBalance(BigDecimal.ZERO);
				member.setSumOfRecharge(BigDecimal.ZERO);
				member.setSumOfConsume(BigDecimal.ZERO);
				member.setAvailableIntegral(BigDecimal.ZERO);
				member.setSumOfIntegral(BigDecimal.ZERO);
				member.setJoinTime(new Date());
				// Saved before the card because the card refers to this member.
				parentDlg.saveOrUpdate(member);

				card = new Crm_member_card();
				card.setID(cardId);
				card.setMember(member);
				SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
				try {
					// A parse failure is ignored and leaves the validity date unset.
					card.setPeriodOfValidity(sdfDate.parse("2050-01-01"));
				} catch (Exception e) {
				}
				card.setOwner((String) cardInfo[3]);
				if (PopDlgBase.isNull(card.getOwner())) {
					card.setOwner(cardId);
				}
				card.setStatus(HuiYuanCaZhuangTai.ZC);
				card.setBeginDate(new Date());
				card.setMakeDate(new Date());
				// Deposit comes from the member type here; modCardJinE later overwrites it with
				// cardInfo[4].
				card.setYaJin(yaJin);
				parentDlg.saveOrUpdate(card);
			} else {
				String whereSql = String.format("WHERE PID = %d\n", memberPid);
				member = (Crm_member) parentDlg.loadBean("Crm_member", whereSql);
				whereSql = String.format("WHERE ID = '%s'\n", escapeSql(cardId));
				card = (Crm_member_card) parentDlg
						.loadBean("Crm_member_card", whereSql);
			}
			return new Object[] { member, card };
		}

		/**
		 * The type ID is dropped from the front of the type's highest member ID, the rest is parsed and
		 * increased by one, and the result is prefixed with the type ID. For example, max "0100042"
		 * with type "01" gives "0100043". With no members the new ID ends in 00001. Numbers past
		 * 99999 simply get wider, and a non-numeric remainder throws NumberFormatException.
		 */
		private String genNewId(String maxID, String mtID) {
			Integer i = 0;
			if (!PopDlgBase.isNull(maxID)) {
				maxID = maxID.substring(mtID.length());
				i = Integer.valueOf(maxID);
			}
			i++;
			return String.format("%s%05d", mtID, i);
		}

		/**
		 * Inserts one finance record for this top-up and returns its new bill ID, or null when any
		 * step inside the transaction fails.
		 */
		private String genBill(Crm_member member, Crm_member_card card) {
			Prn_WorkStation ws = parentDlg.getQjcsManager().getWorkstation();
			String cardType = "";
			if (cardInfo != null) {
				cardType = (String) cardInfo[1];
			}

			String sql = "";
			sql += "INSERT INTO Crm_MemberFinanceRecode(\n";
			sql += "             [ID]\n";
			sql += "            ,[Name]\n";
			sql += "            ,MemberID\n";
			sql += "            ,MemberName\n";
			sql += "            ,MemberCardID\n";
			sql += "            ,OtherMemberID\n";
			sql += "            ,CreateTime\n";
			sql += "            ,Operator\n";
			sql += "            ,Amount\n";
			sql += "            ,GivingAmount\n";
			sql += "            ,YaJin\n";
			sql += "            ,Balance\n";
			sql += "            ,JiaoBanHao\n";
			sql += "            ,Comment\n";
			sql += "            ,ZhiFuFangShiID\n";
			sql += "            ,ZhiFuFangShiName)\n";
			sql += "VALUES(     ?\n";// id
			sql += String.format("            ,'%s'\n", "充值");// Name
			sql += "            ,?\n";// MemberID
			sql += "            ,?\n";// MemberName
			sql += "            ,?\n";// MemberCardID
			sql += "            ,?\n";// OtherMemberID
			sql += "            ,GETDATE()\n";// CreateTime
			sql += "            ,?\n";// Operator
			// Amounts are inlined from the total fields, which reflashPaymentPanel fills with
			// plain two-decimal numbers; the other values go in as bound parameters.
			sql += String.format("            ,%s\n",
					tfChongZhiJinE.getText());// Amount
			sql += String.format("            ,%s\n",
					tfZengSongJinE.getText());// GivingAmount
			sql += String.format("            ,%s\n", tfYaJin.getText());// YaJin
			sql += String.format("            ,%s\n", tfChongZhiYuE.getText());// Balance
			sql += "            ,?\n";// JiaoBanHao
			sql += "            ,?\n";// Comment
			sql += "            ,?\n";// ZhiFuFangShiID
			sql += "            ,?)\n";// ZhiFuFangShiName

			String memberId = String.valueOf(member.getID());
			String cardId = String.valueOf(card.getID());
			// The OtherMemberID column receives the card type ID from cardInfo[1].
			String otherMemberId = String.valueOf(cardType);
			String operator = String.valueOf(parentDlg.getUser()
					.getStaffName());
			String jiaoBanHao = String.valueOf(parentDlg.getJiaoBanHao(ws
					.getID()));
			String zffsId = "";
			String zffsName = "";
			if (curZffs != null) {
				zffsId = String.valueOf(curZffs.getZhiFuFangShiID());
				zffsName = String.valueOf(curZffs.getZhiFuFangShiName());
			}

			String billID = null;
			Session session = parentDlg.getSessionFactory().openSession();
			session.beginTransaction();
			try {
				// The exclusive table lock is held until commit or rollback, so bill number
				// generation and the insert run one session at a time.
				session.createSQLQuery(
						"SELECT * FROM Bi_Lock WITH (TABLOCKX);\n").list();
				billID = parentDlg.genBillID(session, "CZ");
				// Indexes follow the order of the ? marks: bill ID, member ID, member name, card
				// ID, card type, operator, shift number, comment, method ID and method name.
				session.createSQLQuery(sql).setParameter(0, billID)
						.setParameter(1, memberId)
						.setParameter(2, member.getName())
						.setParameter(3, cardId)
						.setParameter(4, otherMemberId)
						.setParameter(5, operator)
						.setParameter(6, jiaoBanHao)
						.setParameter(7, tfComment.getText())
						.setParameter(8, zffsId)
						.setParameter(9, zffsName)
						.executeUpdate();
				session.getTransaction().commit();
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
				// Rolled back on failure so the insert is undone; the session is closed in every
				// case.
				session.getTransaction().rollback();
				return null;
			} finally {
				session.close();
			}

			return billID;
		}

		/**
		 * Writes the new balance from tfChongZhiYuE to the physical card and only on success
		 * stores it in the database. The member balance is replaced, not increased, so the
		 * displayed total must already include the old balance.
		 */
		private Boolean modCardJinE(Crm_member member, Crm_member_card card) {
			String cardType = (String) cardInfo[1];
			BigDecimal yuE = BigDecimal.valueOf(Double.valueOf(tfChongZhiYuE
					.getText()));
			YiKaTongReader reader = new YiKaTongReader();
			reader.setOwner(card.getOwner());
			String ret = reader.setVal(yuE, cardType);
			if (ret != YiKaTongReader.SUCCESS) {
				parentDlg.showMessageDialog(ret);
				return false;
			}
			// The card owner follows the owner field and the deposit is taken from cardInfo[4].
			card.setStatus(HuiYuanCaZhuangTai.ZC);
			card.setOwner(tfCardOwner.getText());
			card.setYaJin((BigDecimal) cardInfo[4]);
			parentDlg.saveOrUpdate(card);
			member.setAccountBalance(yuE);
			parentDlg.saveOrUpdate(member);
			return true;
		}
	}

	/**
	 * Cancel: closes the panel without saving; refalsh clears the pending entries next time.
	 */
	class ActionQx extends AbstractAction {
		ActionQx() {
			super(getStr("AuthorizeDlg.qx"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			parentDlg.showSubPanel(null);
		}
	}

	/**
	 * Adds the typed amount to the single plain entry, creating it on first use, so 50 then 30
	 * leave one entry of 80.
	 */
	class AddZycz extends AbstractAction {
		AddZycz() {
			super(getStr("JieZhangPanel.ActionTJ"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Empty input does nothing.
			if (PopDlgBase.isNull(tfInput.getText())) {
				return;
			}
			BigDecimal jinE = BigDecimal
					.valueOf(Double.valueOf(tfInput.getText()));
			ChongZhiFangShi chongZhiFangShi = null;
			for (ChongZhiFangShi tmp : paidInfo) {
				if (PopDlgBase.isNull(tmp.name)) {
					chongZhiFangShi = tmp;
					break;
				}
			}
			if (chongZhiFangShi == null) {
				chongZhiFangShi = new ChongZhiFangShi();
				chongZhiFangShi.name = "";
				chongZhiFangShi.chongZhiCiShu = 1;
				chongZhiFangShi.chongZhiJinE = BigDecimal.ZERO;
				chongZhiFangShi.zengSongJinE = BigDecimal.ZERO;
				paidInfo.add(chongZhiFangShi);
			}
			chongZhiFangShi.chongZhiJinE = chongZhiFangShi.chongZhiJinE
					.add(jinE);
			reflashPaymentPanel();
			// The field is cleared but currencyMode is kept.
			tfInput.setText("");
		}
	}

	/**
	 * Digit or point key. After a preset the key replaces the whole text and switches to typing;
	 * otherwise it is inserted at the caret, where the document filter may refuse it.
	 */
	class ActionKey extends AbstractAction {
		String key;

		ActionKey(String key) {
			super(key);
			this.key = key;
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			if (currencyMode) {
				currencyMode = false;
				tfInput.setText(key);
				return;
			}
			tfInput.replaceSelection(key);
			tfInput.requestFocusInWindow();
		}
	}

	/**
	 * Preset amount key; the caption is the amount in local currency with .00 removed.
	 */
	class ActionSpecialKey extends AbstractAction {
		String key;

		ActionSpecialKey(String key) {
			super(NumberFormat.getCurrencyInstance().format(Integer
					.valueOf(key)).replace(".00", ""));
			this.key = key;
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// After typing, a preset replaces the text and switches back to preset mode.
			if (!currencyMode) {
				currencyMode = true;
				tfInput.setText(key);
				return;
			}

			// Otherwise it adds to the field: 50 then 20 give 70, and text that does not parse
			// counts as 0. A trailing .00 is dropped, while e.g. 22.50 keeps its decimals.
			BigDecimal jinE = BigDecimal.ZERO;
			try {
				jinE = BigDecimal.valueOf(Double.valueOf(tfInput
						.getText()));
			} catch (Exception e) {
				jinE = BigDecimal.ZERO;
			}
			jinE = jinE.add(BigDecimal.valueOf(Double.valueOf(key)));
			tfInput.setText(jinE.setScale(2, BigDecimal.ROUND_HALF_EVEN)
					.toString().replace(".00", ""));
			tfInput.requestFocusInWindow();
		}
	}

	/**
	 * Clears the input field through the document; currencyMode is unchanged.
	 */
	class ActionQK extends AbstractAction {
		ActionQK() {
			super(getStr("JieZhangPanel.ActionQK"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			tfInput.selectAll();
			tfInput.replaceSelection("");
			tfInput.requestFocusInWindow();
		}
	}

	/**
	 * Adds one more multiple of a gift rule to the pending list; entries are matched by rule name,
	 * and a new one starts at 0 so the increment makes it 1. Amounts are copied at the first pick.
	 */
	private class ZengSongFangShi extends AbstractAction {
		Crm_SaveRule rule;

		public ZengSongFangShi(Crm_SaveRule rule) {
			this.rule = rule;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			ChongZhiFangShi chongZhiFangShi = null;
			for (ChongZhiFangShi tmp : paidInfo) {
				if (rule.getName().equals(tmp.name)) {
					chongZhiFangShi = tmp;
					break;
				}
			}
			if (chongZhiFangShi == null) {
				chongZhiFangShi = new ChongZhiFangShi();
				chongZhiFangShi.name = rule.getName();
				chongZhiFangShi.chongZhiCiShu = 0;
				chongZhiFangShi.chongZhiJinE = rule.getSaveAmount();
				chongZhiFangShi.zengSongJinE = rule.getGiveAmount();
				paidInfo.add(chongZhiFangShi);
			}

			chongZhiFangShi.chongZhiCiShu++;
			reflashPaymentPanel();
		}
	}

	/**
	 * Action of a pending button: the plain entry is removed whole, while a rule entry loses one
	 * multiple and is removed at zero.
	 */
	private class Paid extends AbstractAction {
		ChongZhiFangShi chongZhiFangShi;

		public Paid(ChongZhiFangShi chongZhiFangShi) {
			this.chongZhiFangShi = chongZhiFangShi;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (PopDlgBase.isNull(chongZhiFangShi.name)) {
				// List remove uses equals, which matches by name, so the first entry with this
				// name is removed.
				paidInfo.remove(chongZhiFangShi);
			} else {
				chongZhiFangShi.chongZhiCiShu--;
				if (chongZhiFangShi.chongZhiCiShu == 0) {
					paidInfo.remove(chongZhiFangShi);
				}
			}
			reflashPaymentPanel();
		}
	}

	/**
	 * One pending entry. An empty name marks the plain keypad amount, whose count stays 1; named
	 * entries are gift rules picked chongZhiCiShu times.
	 */
	private static class ChongZhiFangShi {
		String name;
		BigDecimal chongZhiJinE;
		BigDecimal zengSongJinE;
		Integer chongZhiCiShu;

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof ChongZhiFangShi)) {
				return false;
			}
			ChongZhiFangShi other = (ChongZhiFangShi) obj;
			// Equality is by name only, which lets remove and the name lookups treat each rule as
			// a single entry.
			return other.name.equals(name);
		}
	}
}
