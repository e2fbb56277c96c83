/*
 * The pane keeps the bill ID and the selected payment method between calls: refresh sets both and
 * rebuilds the method buttons. Payments are inserted as FuKuanQingKuang rows under the bill's PID,
 * and reflashJinE recomputes the totals from the database after each change. The OK button calls
 * jieZhang, which adds the typed amount as a payment and then runs SnackJieZhangAction, while
 * cancel deletes the bill's payments. refresh must run before a payment is taken, since until then
 * no bill or method is set and addPayment refuses.
 */
package com.bralarel.qtyy.snack;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.snack.SnackJieZhangAction;
import com.bralarel.framework.beans.JieZhangFangShi;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.ComponentWrapper;
import com.bralarel.qtyy.gui.com.TransparentPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * 结账面板 of the fast-food screen: shows what the bill comes to, takes payments (a payment
 * method and the amount given, or a cash coupon) as FuKuanQingKuang rows, and checks the bill
 * out (CGJZ: the change goes on the payment that allows it). Cancel removes the payments.
 */
public class SnackJieZhangPane extends TransparentPanel {

	public SnackJieZhangPane(SnackModelDlg dlg) {
		super(new BorderLayout(3, 3));
		parentDlg = dlg;
		initComponents();
	}

	private void initComponents() {
		JPanel tips = new TransparentPanel(new GridLayout(2, 1, 3, 3));
		for (JLabel l : new JLabel[] { labYsje, labYfje }) {
			l.setHorizontalAlignment(SwingConstants.CENTER);
			l.setFont(parentDlg.getFontInTextBox());
			l.setForeground(Color.white);
			tips.add(l);
		}
		tfJinE.setDocument(new PopDlgBase.NumDocument());
		tfJinE.setFont(parentDlg.getFontInTextBox());
		JPanel north = new TransparentPanel(new BorderLayout(3, 3));
		north.add(tips, BorderLayout.CENTER);
		north.add(new ComponentWrapper(tfJinE, PopDlgBase.getImgPath("input_backgroup/", "field_Bg4.png")),
				BorderLayout.SOUTH);
		add(north, BorderLayout.NORTH);
		add(zffsPane, BorderLayout.CENTER);

		JPanel btnPane = new TransparentPanel(new GridLayout(1, 2, 3, 3));
		ButtonWrapper btnQX = new ButtonWrapper(new AbstractAction(parentDlg.getStr("JieZhangPanel.ActionQX")) {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		}, cancelBtnBg);
		ButtonWrapper btnJZ = new ButtonWrapper(new AbstractAction(parentDlg.getStr("QueDing")) {
			public void actionPerformed(ActionEvent e) {
				String ret = jieZhang();
				// Any result other than SUCCESS is shown as a message, whether it is the localized
				// text from addPayment or the action's result.
				if (ret != ActionBase.SUCCESS) parentDlg.showMessageDialog(ret);
			}
		}, ssBtnBg);
		btnQX.setFont(parentDlg.getFontInBtn());
		btnJZ.setFont(parentDlg.getFontInBtn());
		btnPane.add(btnQX);
		btnPane.add(btnJZ);
		add(btnPane, BorderLayout.SOUTH);
	}

	/** Shows the bill billID and the payment methods; the first one (by ID) is selected. */
	public void refresh(String billID) {
		curBillID = billID;
		// The selected method is cleared so that the first button built below becomes the default.
		curZffsID = null;
		zffsPane.removeAll();
		String sql = "SELECT ZhiFuFangShiID, ZhiFuFangShiName FROM ZhiFuFangShi ORDER BY ZhiFuFangShiID";
		List<Object[]> zffs = parentDlg.executeSqlRetList(sql);
		zffsPane.setLayout(new GridLayout(0, 3, 3, 3));
		if (zffs != null) {
			for (Object[] v : zffs) {
				final String id = (String) v[0];
				final ButtonWrapper btn = new ButtonWrapper(new AbstractAction((String) v[1]) {
					public void actionPerformed(ActionEvent e) {
						curZffsID = id;
					}
				}, zffsBtnBg);
				btn.setFont(parentDlg.getFontInBtn());
				btn.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// A click runs both the AbstractAction, which records the method's ID, and
						// this listener, which makes the same isSelected call used below for the
						// default.
						btn.isSelected("SNACK_ZFFS");
					}
				});
				zffsPane.add(btn);
				// Only the first method of the ID-ordered list is selected without a click; when
				// the query returns none, curZffsID stays null and addPayment refuses.
				if (curZffsID == null) {
					curZffsID = id;
					btn.isSelected("SNACK_ZFFS");
				}
			}
		}
		zffsPane.revalidate();
		reflashJinE();
	}

	private void reflashJinE() {
		Object[] v = getBillPIDAndJinE();
		BigDecimal ysje = v == null ? BigDecimal.ZERO : (BigDecimal) v[1];
		// Paid is the sum of the bill's payments; with no bill row both totals are zero.
		BigDecimal yfje = v == null ? BigDecimal.ZERO : getPaid((Integer) v[0]);
		labYsje.setText(String.format("%s%s", parentDlg.getStr("SnackJieZhangPane.ysje"), ysje.setScale(2, BigDecimal.ROUND_HALF_UP)));
		labYfje.setText(String.format("%s%s", parentDlg.getStr("SnackJieZhangPane.yfje"), yfje.setScale(2, BigDecimal.ROUND_HALF_UP)));
		BigDecimal rest = ysje.subtract(yfje);
		// The field is pre-filled with what is still owed: due 100 and paid 30 give 70.00, while
		// paid 120 gives -20 and paid exactly 100 gives 0, and both of those leave the field
		// empty.
		tfJinE.setText(rest.signum() > 0 ? rest.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() : "");
	}

	/** 添加现金券: a coupon of value mianZhi, numbered xjjNo, paid by the selected method. */
	public void AddXJJ(BigDecimal mianZhi, String xjjNo) {
		// A null value adds nothing; the coupon number is passed on as the payment's remark.
		if (mianZhi == null) return;
		addPayment(curZffsID, mianZhi, xjjNo);
		reflashJinE();
	}

	/** Records amount paid by payment method zffsID on the current bill. */
	String addPayment(String zffsID, BigDecimal amount, String remark) {
		Object[] bill = getBillPIDAndJinE();
		// Without a bill row or a selected method the answer is the localized prompt
		// JieZhangPanel.xzzffs, not ERROR, and callers show it as it is.
		if (bill == null || zffsID == null) return parentDlg.getStr("JieZhangPanel.xzzffs");
		String sql = "INSERT INTO FuKuanQingKuang(FuKuanQingKuangID, FuKuanQingKuangName, XiaoFeiD, HuiLv,"
				+ " ZhiFuJinE, HSJinE, ZhaoHuiJinE, ShiShouJinE, GuaZhangID, GuaZhangName, QianDanRen,"
				+ " HuiYuanKaID, HuiYuanName, Exchangable, Type)\n";
		// Copies the method's ID, name, HuiLv and Type, and its AlloweFare into Exchangable. The
		// amount goes into ZhiFuJinE, HSJinE and ShiShouJinE, the change starts at 0 and the
		// remark fills HuiYuanKaID.
		sql += "SELECT ZhiFuFangShiID, ZhiFuFangShiName, ?, HuiLv, ?, ?, 0, ?, '', '', '', ?, '', AlloweFare, Type\n";
		sql += "FROM ZhiFuFangShi WHERE ZhiFuFangShiID = ?\n";
		return parentDlg.executeUpdateSql(sql, (Integer) bill[0], amount, amount, amount, remark == null ? "" : remark, zffsID)
				? ActionBase.SUCCESS : ActionBase.ERROR;
	}

	/** Takes the amount typed as a payment of the selected method, then checks the bill out. */
	String jieZhang() {
		// An empty field means the payments already taken are to cover the bill, so nothing is
		// added.
		if (!PopDlgBase.isNull(tfJinE.getText())) {
			String ret = addPayment(curZffsID, new BigDecimal(tfJinE.getText()), null);
			if (ret != ActionBase.SUCCESS) return ret;
		}
		SnackJieZhangAction jzAction = parentDlg.getActionManager().getSnackJieZhangAction();
		jzAction.setXfdID(curBillID);
		jzAction.setJzfs(JieZhangFangShi.CGJZ);
		String ret = jzAction.execute();
		// On failure the totals are redrawn, because a payment from the typed amount may already
		// be stored.
		if (ret != ActionBase.SUCCESS) {
			reflashJinE();
			return ret;
		}
		// The checked-out bill's ID is kept for the cash box before the dialog's current bill is
		// cleared and the dialog is refreshed.
		String billID = curBillID;
		parentDlg.setCurrBillID(null);
		parentDlg.setAllOperBtnsAble(true);
		parentDlg.reflash();
		parentDlg.getCashBoxManager().open(billID);
		return ret;
	}

	/** Drops the payments taken on the bill and goes back to the order screen. */
	public void cancel() {
		if (curBillID != null) {
			// Payments are found through the bill's PID, and then ShiShouJinE is zeroed; with no
			// current bill only the dialog is refreshed.
			String sql = "DELETE FuKuanQingKuang\nFROM FuKuanQingKuang item\n"
					+ "INNER JOIN XiaoFeiDan xfd ON item.XiaoFeiD = xfd.PID\n"
					+ "WHERE xfd.XiaoFeiDanID = ?\n";
			parentDlg.executeUpdateSql(sql, curBillID);
			sql = "UPDATE XiaoFeiDan SET ShiShouJinE = 0 WHERE XiaoFeiDanID = ?";
			parentDlg.executeUpdateSql(sql, curBillID);
		}
		parentDlg.reflash();
	}

	private Object[] getBillPIDAndJinE() {
		String sql = "SELECT PID, YingShouJinE FROM XiaoFeiDan WHERE XiaoFeiDanID = ?";
		return (Object[]) parentDlg.executeSqlRetObj(sql, String.valueOf(curBillID));
	}

	private BigDecimal getPaid(Integer billPID) {
		// ISNULL turns the sum over no payments into 0.
		String sql = "SELECT ISNULL(SUM(ZhiFuJinE),0) FROM FuKuanQingKuang WHERE XiaoFeiD = ?";
		Object v = parentDlg.executeSqlRetObj(sql, billPID);
		return v == null ? BigDecimal.ZERO : new BigDecimal(v.toString());
	}

	private SnackModelDlg parentDlg;
	private String curBillID;
	private String curZffsID;
	private JLabel labYsje = new JLabel();
	private JLabel labYfje = new JLabel();
	private JTextField tfJinE = new JTextField();
	private JPanel zffsPane = new TransparentPanel();

	private static final String zffsBtnBg = PopDlgBase.getImgPath("button_backgroup/", "3r.png");
	private static final String ssBtnBg = PopDlgBase.getImgPath("button_backgroup/", "14r.png");
	private static final String cancelBtnBg = PopDlgBase.getImgPath("button_backgroup/", "13r.png");
}
