/*
 * Refunds and cancels a member card at the front desk. Reading a card or typing a number fills
 * cardInfo through loadCard and shows the amount that yingTui computes. Confirming runs tuiKa on
 * that same cardInfo: it marks the card cancelled, zeroes the member balance, writes a finance
 * record, prints the slip and opens the cash box. tuiKa returns null on success or a message for
 * ActionQd to show, and the dialog closes only on success. reflash clears cardInfo, so each reuse
 * of the dialog needs a fresh read.
 */
package com.bralarel.qtyy.gui.member;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.TransparentPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 会员退卡(前台)：读卡或输入卡号，按会员类型的退卡标志(KTK 退押金和余额，BNTK 不能退，其余只退押金)
 * 算出应退金额；确定后卡注销(CX)、余额清零、记一笔退卡财务记录并打印退卡单。卡务中心的一卡通退卡见 TuiKaPanel。
 */
public class TuiKaDlg extends PopDlgBase {

	public TuiKaDlg() {
	}

	public TuiKaDlg(Window owner) {
		super(owner);
	}

	@Override
	public synchronized void initComponents() {
		JPanel fields = new TransparentPanel(new GridLayout(6, 1, 0, 5));
		fields.add(crtTfPanel("ShouKaZhongXinDlg.kaHao", tfCardID));
		fields.add(crtTfPanel("ShouKaZhongXinDlg.kaLeiXing", tfCardType));
		fields.add(crtTfPanel("ShouKaZhongXinDlg.chiKaRen", tfCardOwner));
		fields.add(crtTfPanel("ShouKaZhongXinDlg.yaJin", tfCardYaJin));
		fields.add(crtTfPanel("ShouKaZhongXinDlg.yuE", tfCardYuE));
		fields.add(crtTfPanel("ShouKaZhongXinDlg.yingTuiJinE", tfYingTuiJinE));
		// Only the card number can be typed; the other fields are filled from the database.
		tfYingTuiJinE.setForeground(Color.RED);
		for (JTextField tf : new JTextField[] { tfCardType, tfCardOwner, tfCardYaJin, tfCardYuE, tfYingTuiJinE })
			tf.setEditable(false);

		JPanel btnPanel = new TransparentPanel(new GridLayout(1, 3, 20, 0));
		btnPanel.add(new ButtonWrapper(new ActionDK(), okBtnBg));
		btnPanel.add(new ButtonWrapper(new ActionQd(), okBtnBg));
		btnPanel.add(new ButtonWrapper(new ActionQx(), noBtnBg));
		setComponentsFont(btnPanel, getFontInBtn());

		TransparentPanel content = new TransparentPanel(new BorderLayout(5, 10));
		content.setBorder(BorderFactory.createEmptyBorder(gapInBorder, gapInBorder, gapInBorder, gapInBorder));
		content.add(fields, BorderLayout.CENTER);
		content.add(btnPanel, BorderLayout.SOUTH);
		packRoundPopup(content);
	}

	private JPanel crtTfPanel(String key, JTextField tf) {
		return createTFPanel(key, tf, "input_backgroup/field_Bg4.png", getFontInTextBox());
	}

	public void reflash() {
		cardInfo = null;
		for (JTextField tf : new JTextField[] { tfCardID, tfCardType, tfCardOwner, tfCardYaJin, tfCardYuE, tfYingTuiJinE })
			tf.setText("");
		tfCardID.requestFocusInWindow();
	}

	/**
	 * 卡信息：卡号、会员类型、持卡人(卡上没有时为会员名)、押金、余额、会员号、退卡标志、会员PID、卡状态；无此卡为 null。
	 */
	Object[] loadCard(String cardID) {
		// A member type with no refund flag is treated as BNTK, so such a card cannot be refunded.
		// A missing deposit or balance reads as zero.
		String sql = "SELECT card.[ID] CardID, mt.[Name] TypeName, ISNULL(card.Owner, m.[Name]) Owner, ISNULL(card.YaJin,0) YaJin, ISNULL(m.AccountBalance,0) YuE\n";
		sql += "       ,m.[ID] MemberID, ISNULL(mt.ReturnFalg,'BNTK') ReturnFalg, m.PID MemberPID, card.Status Status\n";
		sql += "FROM Crm_member_card card\n";
		sql += "INNER JOIN Crm_member m ON card.Member = m.PID\n";
		sql += "INNER JOIN Crm_member_type mt ON m.MemberType = mt.PID\n";
		sql += "WHERE card.[ID] = ?\n";
		return (Object[]) executeSqlRetObj(sql, cardID);
	}

	/**
	 * 应退金额；不能退卡时为 null。
	 */
	static BigDecimal yingTui(String returnFlag, BigDecimal yaJin, BigDecimal yuE) {
		// Example: flag KTK with deposit 50 and balance 120.345 gives 170.35, rounded half up. Any
		// flag other than BNTK or KTK, including an empty one, gives only the deposit, 50.00.
		if ("BNTK".equals(returnFlag))
			return null;
		if ("KTK".equals(returnFlag))
			return yaJin.add(yuE).setScale(2, BigDecimal.ROUND_HALF_UP);
		return yaJin.setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	private void showCard(String cardID) {
		// An empty card number skips the query. A null result also leaves cardInfo null, so a
		// failed read blocks tuiKa.
		cardInfo = isNull(cardID) ? null : loadCard(cardID);
		if (cardInfo == null) {
			showMessageDialog(getStr("TuiKaDlg.feiFaKa"));
			return;
		}
		tfCardID.setText((String) cardInfo[0]);
		tfCardType.setText((String) cardInfo[1]);
		tfCardOwner.setText((String) cardInfo[2]);
		tfCardYaJin.setText(((BigDecimal) cardInfo[3]).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
		tfCardYuE.setText(((BigDecimal) cardInfo[4]).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
		BigDecimal yt = yingTui((String) cardInfo[6], (BigDecimal) cardInfo[3], (BigDecimal) cardInfo[4]);
		// Shows the cannot-refund text instead of an amount when yingTui returns null.
		tfYingTuiJinE.setText(yt == null ? getStr("TuiKaDlg.bntk") : yt.toString());
	}

	/**
	 * 退卡：卡注销、会员余额清零、记财务记录并打印退卡单。
	 */
	String tuiKa() {
		if (cardInfo == null)
			return getStr("TuiKaDlg.feiFaKa");
		// The status checked here is the one loaded when the card was read, not a fresh query.
		if ("CX".equals(cardInfo[8]))
			return getStr("TuiKaDlg.yiTuiKa");
		BigDecimal yt = yingTui((String) cardInfo[6], (BigDecimal) cardInfo[3], (BigDecimal) cardInfo[4]);
		if (yt == null)
			return getStr("TuiKaDlg.bntk");
		String cardID = (String) cardInfo[0];
		// The card is cancelled and the balance zeroed before the finance record is written. The
		// balance is zeroed on the member row, by member PID, not on the card.
		executeUpdateSql("UPDATE Crm_member_card SET Status = 'CX' WHERE [ID] = ?", cardID);
		executeUpdateSql("UPDATE Crm_member SET AccountBalance = 0 WHERE PID = ?", (Integer) cardInfo[7]);

		Prn_WorkStation ws = getQjcsManager().getWorkstation();
		ActionBase ac = getActionManager().getKaiTaiAction();
		// Takes the single generated ID. That ID becomes both the finance record ID and the key
		// the refund slip template prints from.
		String billID = byDBtableAutoLineId("Crm_MemberFinanceRecode", 1)[0];
		String sql = "INSERT INTO Crm_MemberFinanceRecode([ID], [Name], MemberName, MemberID, MemberCardID, CreateTime, Operator\n";
		sql += "       , Amount, Balance, GivingAmount, YaJin, Comment, JiaoBanHao)\n";
		sql += "VALUES(?, ?, ?, ?, ?, GETDATE(), ?, ?, 0, 0, ?, '', ?)";
		// Amount is the refunded sum, balance and gift amount are stored as 0, and the deposit is
		// recorded separately. Operator is the logged-in staff name, or empty when there is no
		// user.
		executeUpdateSql(sql, billID, getStr("TuiKaDlg.tuiKa"), String.valueOf(cardInfo[2]), String.valueOf(cardInfo[5]), cardID,
				getUser() == null ? "" : getUser().getStaffName(), yt, (BigDecimal) cardInfo[3],
				ac.getJiaoBanHao(ws == null ? "" : ws.getID()));

		Map<String, Object> paras = new HashMap<String, Object>();
		paras.put("{@memberFinaceBillID}", billID);
		ac.createLMLPrintJob(PrintBillType.TuiKaDan, paras, null);
		// The cash box opens last, after the slip job is created.
		getCashBoxManager().open(null);
		return null;
	}

	/** 读卡 */
	private class ActionDK extends AbstractAction {
		ActionDK() {
			super(getStr("TuiKaDlg.duKa"));
		}

		public void actionPerformed(ActionEvent e) {
			// A typed number takes priority; the card reader is used only when the field is empty.
			String cardID = tfCardID.getText().trim();
			if (isNull(cardID)) {
				IDCardManager cm = getIDCardManager();
				String ret = cm.Read_Sec();
				// Any reader result other than SUCCESS is shown as the error message itself.
				if (!IDCardManager.SUCCESS.equals(ret)) {
					showMessageDialog(ret);
					return;
				}
				cardID = cm.getID();
			}
			showCard(cardID);
		}
	}

	private class ActionQd extends AbstractAction {
		ActionQd() {
			super(getStr("AuthorizeDlg.qd"));
		}

		public void actionPerformed(ActionEvent e) {
			if (cardInfo == null) {
				showMessageDialog(getStr("TuiKaDlg.feiFaKa"));
				return;
			}
			// The confirmation text is filled with the card number. Any answer but OK leaves the
			// dialog open with nothing changed.
			if (JOptionPane.OK_OPTION != showConfirmDialog(getMessageSource().getMessage("TuiKaDlg.confirm", new String[] { (String) cardInfo[0] })))
				return;
			String ret = tuiKa();
			if (ret != null) {
				showMessageDialog(ret);
				return;
			}
			setVisible(false);
			dispose();
		}
	}

	private class ActionQx extends AbstractAction {
		ActionQx() {
			super(getStr("AuthorizeDlg.qx"));
		}

		public void actionPerformed(ActionEvent e) {
			setVisible(false);
			dispose();
		}
	}

	/**
	 * Row from loadCard: 0 card number, 1 type name, 2 holder, 3 deposit, 4 balance, 5 member ID,
	 * 6 refund flag, 7 member PID, 8 card status. It is null when no valid card is loaded.
	 */
	private Object[] cardInfo;
	private JTextField tfCardID = new JTextField();
	private JTextField tfCardType = new JTextField();
	private JTextField tfCardOwner = new JTextField();
	private JTextField tfCardYaJin = new JTextField();
	private JTextField tfCardYuE = new JTextField();
	private JTextField tfYingTuiJinE = new JTextField();
}
