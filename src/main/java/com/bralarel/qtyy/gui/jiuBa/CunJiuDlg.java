package com.bralarel.qtyy.gui.jiuBa;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.KeyBoardPanelEx;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * 存酒：酒卡号、酒水、数量、单位记入 CunJiuJiLu(未取时 ReturnTime 为空)，并打印存酒单。
 * 取酒见 QuJiuDlg，明细见 CunJiuMingXiDlg。
 */
public class CunJiuDlg extends PopDlgBase {

	public CunJiuDlg() {
	}

	public CunJiuDlg(Window owner) {
		super(owner);
	}

	@Override
	public synchronized void initComponents() {
		keyBoardPanel = new KeyBoardPanelEx(getMessageSource());
		JPanel fields = new TransparentPanel(new GridLayout(4, 1, 0, 5));
		fields.add(crtTfPanel("CunJiuDlg.cardID", tfCardID));
		fields.add(crtTfPanel("CunJiuDlg.goodsName", tfGoodsName));
		tfAcount.setDocument(new NumDocument());
		fields.add(crtTfPanel("CunJiuDlg.acount", tfAcount));
		fields.add(crtTfPanel("CunJiuDlg.unit", tfUnit));

		JPanel btnPanel = new TransparentPanel(new GridLayout(1, 2, 40, 0));
		btnPanel.add(new ButtonWrapper(new ActionQD(), okBtnBg));
		btnPanel.add(new ButtonWrapper(new ActionQX(), noBtnBg));
		setComponentsFont(btnPanel, getFontInBtn());

		JLabel title = new JLabel(getStr("CunJiuDlg.title"));
		title.setFont(getFontInTextBox());
		title.setForeground(Color.white);
		title.setHorizontalAlignment(SwingConstants.CENTER);

		TransparentPanel content = new TransparentPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(gapInBorder, gapInBorder, gapInBorder, gapInBorder));
		content.add(title, BorderLayout.NORTH);
		JPanel center = new TransparentPanel(new BorderLayout(5, 5));
		center.add(fields, BorderLayout.NORTH);
		center.add(keyBoardPanel, BorderLayout.CENTER);
		content.add(center, BorderLayout.CENTER);
		content.add(btnPanel, BorderLayout.SOUTH);
		setContentPane(PanelWraper.wraper(content));

		setModal(true);
		setUndecorated(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable(false);
		pack();
		setLocationRelativeTo(null);
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 20, 20));
		AWTUtilities.setWindowOpaque(this, false);
	}

	private JPanel crtTfPanel(String key, final JTextField tf) {
		tf.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				keyBoardPanel.setCurTf(tf);
			}
		});
		return createTFPanel(key, tf, inputFieldBg, getFontInTextBox());
	}

	public void reflash() {
		tfCardID.setText("");
		tfGoodsName.setText("");
		tfAcount.setText("1");
		tfUnit.setText("");
		tfCardID.requestFocusInWindow();
	}

	/**
	 * 记一条存酒；返回 null 表示成功，否则为提示。
	 */
	String cunJiu(String cardID, String goodsName, String acount, String unit) {
		if (isNull(cardID) || isNull(goodsName))
			return getStr("CunJiuDlg.errorTips");
		BigDecimal sl;
		try {
			sl = new BigDecimal(acount);
		} catch (Exception e) {
			return getStr("CunJiuDlg.errorTips");
		}
		if (sl.signum() <= 0)
			return getStr("CunJiuDlg.errorTips");
		String sql = "INSERT INTO CunJiuJiLu(CardID, GoodsName, Acount, Unit, StoreTime)\n";
		sql += "VALUES(?, ?, ?, ?, GETDATE())";
		executeUpdateSql(sql, cardID, goodsName, sl, unit == null ? "" : unit);

		ActionBase ac = getActionManager().getBingTaiAction();
		Map paras = ac.getComPara();
		paras.put("{@CardID}", cardID);
		paras.put("{@GoodsName}", goodsName);
		paras.put("{@Acount}", sl.toPlainString() + unit);
		ac.createLMLPrintJob(PrintBillType.CunJiuDan, paras, null);
		return null;
	}

	private class ActionQD extends AbstractAction {
		ActionQD() {
			super(getStr("QueDing"));
		}

		public void actionPerformed(ActionEvent e) {
			String ret = cunJiu(tfCardID.getText().trim(), tfGoodsName.getText().trim(), tfAcount.getText().trim(), tfUnit.getText().trim());
			if (ret != null) {
				showMessageDialog(ret);
				return;
			}
			setVisible(false);
			dispose();
		}
	}

	private class ActionQX extends AbstractAction {
		ActionQX() {
			super(getStr("QuXiao"));
		}

		public void actionPerformed(ActionEvent e) {
			setVisible(false);
			dispose();
		}
	}

	private KeyBoardPanelEx keyBoardPanel;
	private JTextField tfCardID = new JTextField();
	private JTextField tfGoodsName = new JTextField();
	private JTextField tfAcount = new JTextField();
	private JTextField tfUnit = new JTextField();

	private static final String inputFieldBg = getImgPath("input_backgroup/", "field_Bg7.png");
}
