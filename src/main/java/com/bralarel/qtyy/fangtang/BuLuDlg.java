package com.bralarel.qtyy.fangtang;

import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * 饭堂补录：按卡号为会员补记一笔本窗口的消费(BillOperator，单据记 BuLu)。
 */
public class BuLuDlg extends PopDlgBase {

	public BuLuDlg() {
	}

	public BuLuDlg(Window owner) {
		super(owner);
	}

	@Override
	public synchronized void initComponents() {
		cbFood = new JComboBox();
		cbFood.setFont(getFontInTextBox());
		tfShuLiang.setDocument(new NumDocument());
		JPanel fields = new TransparentPanel(new GridLayout(3, 1, 0, 5));
		fields.add(createTFPanel("BuLuDlg.kaHao", tfCardID, inputFieldBg, getFontInTextBox()));
		JPanel foodPanel = new TransparentPanel(new BorderLayout(5, 5));
		JLabel l = new JLabel(getStr("BuLuDlg.caiPing"));
		l.setFont(getFontInTextBox());
		l.setForeground(Color.white);
		foodPanel.add(l, BorderLayout.WEST);
		foodPanel.add(cbFood, BorderLayout.CENTER);
		fields.add(foodPanel);
		fields.add(createTFPanel("BuLuDlg.shuLiang", tfShuLiang, inputFieldBg, getFontInTextBox()));

		labTips = new JLabel(" ");
		labTips.setFont(getFontInTextBox());
		labTips.setHorizontalAlignment(SwingConstants.CENTER);

		JPanel btnPanel = new TransparentPanel(new GridLayout(1, 2, 40, 0));
		btnPanel.add(new ButtonWrapper(new ActionBuLu(), okBtnBg));
		btnPanel.add(new ButtonWrapper(new ActionQX(), noBtnBg));
		setComponentsFont(btnPanel, getFontInBtn());

		TransparentPanel content = new TransparentPanel(new BorderLayout(5, 10));
		content.setBorder(BorderFactory.createEmptyBorder(gapInBorder, gapInBorder, gapInBorder, gapInBorder));
		content.add(fields, BorderLayout.NORTH);
		content.add(labTips, BorderLayout.CENTER);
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

	/**
	 * 清空输入，菜品取本工作站当前餐段可卖的菜(与 GuDingXiaoFeiPanel 同一查询)。
	 */
	public void reflash() {
		tfCardID.setText("");
		tfShuLiang.setText("1");
		labTips.setText(" ");
		Prn_WorkStation ws = getQjcsManager().getWorkstation();
		Object[] cdInfo = getActionManager().getKaiTaiAction().getDanQianCanDuan();
		String sql = "SELECT cp.CaiPingID, cp.JiaGe, cp.CaiPingName\n";
		sql += "FROM Prn_WorkStation ws\n";
		sql += "INNER JOIN Bi_FoodAndWS cpws ON ws.PID = cpws.WorkStation\n";
		sql += "INNER JOIN CaiPing cp ON cpws.Food = cp.PID\n";
		sql += "WHERE ws.PID = ?\n";
		if (cdInfo[3] == null) {
			sql += "      AND cpws.CanDuan IS NULL\n";
			foods = executeSqlRetList(sql, ws.getPID());
		} else {
			sql += "      AND (cpws.CanDuan IS NULL OR cpws.CanDuan = ?)\n";
			foods = executeSqlRetList(sql, ws.getPID(), (Integer) cdInfo[3]);
		}
		Vector<String> names = new Vector<String>();
		for (Object[] v : foods)
			names.add(String.format("%s  %s", v[2], v[1]));
		cbFood.setModel(new javax.swing.DefaultComboBoxModel(names));
		tfCardID.requestFocusInWindow();
	}

	/**
	 * 补录一笔：返回 [颜色, 提示]，与 BillOperator.handel 相同。
	 */
	Object[] buLu(String cardID, Object[] food, BigDecimal sl) {
		BillOperator op = new BillOperator(this);
		op.setBuLu(true);
		op.addFoodInfo(new Object[] { food[0], food[1], sl });
		return op.handel(cardID);
	}

	private class ActionBuLu extends AbstractAction {
		ActionBuLu() {
			super(getStr("BuLuDlg.buLu"));
		}

		public void actionPerformed(ActionEvent e) {
			String cardID = tfCardID.getText().trim();
			int idx = cbFood.getSelectedIndex();
			BigDecimal sl;
			try {
				sl = new BigDecimal(tfShuLiang.getText().trim());
			} catch (Exception ex) {
				sl = BigDecimal.ZERO;
			}
			if (isNull(cardID) || idx < 0 || sl.signum() <= 0) {
				labTips.setForeground(Color.red);
				labTips.setText(getStr("BuLuDlg.errorTips"));
				return;
			}
			Object[] ret = buLu(cardID, foods.get(idx), sl);
			if (ret == null)
				return;
			labTips.setForeground((Color) ret[0]);
			labTips.setText((String) ret[1]);
			tfCardID.setText("");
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

	private JTextField tfCardID = new JTextField();
	private JTextField tfShuLiang = new JTextField();
	private JComboBox cbFood;
	private JLabel labTips;
	private List<Object[]> foods = new Vector<Object[]>();

	private static final String inputFieldBg = getImgPath("input_backgroup/", "field_Bg7.png");
}
