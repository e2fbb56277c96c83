package com.bralarel.qtyy.gui.tai;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.taiCaoZuo.KaiTaiAction;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.KeyBoardPanel;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * 多席开台(酒席)：选区域、选若干空台，输入人数、牌号、酒席金额、系数，在第一张台开单，
 * 其余台记入 AllTblName(配台)，然后进入该单。酒席台调整见 JiuXiTiaoZhengDlg。
 */
public class DuoTaiKaiXiDlg extends PopDlgBase {

	public DuoTaiKaiXiDlg() {
	}

	public DuoTaiKaiXiDlg(Window owner) {
		super(owner);
	}

	@Override
	public synchronized void initComponents() {
		keyBoardPanel = new KeyBoardPanel();
		keyBoardPanel.setMessageSource(getMessageSource());
		keyBoardPanel.init();
		tfRenShu.setDocument(new NumDocument());
		tfXiShu.setDocument(new NumDocument());
		tfJiuXiJinE.setDocument(new NumDocument());
		JPanel fields = new TransparentPanel(new GridLayout(4, 1, 0, 5));
		fields.add(crtTfPanel("KaiTaiDlg.renShu", tfRenShu));
		fields.add(crtTfPanel("KaiTaiDlg.ycdh", tfKaHao));
		fields.add(crtTfPanel("KaiTaiDlg.JiuXiJinE", tfJiuXiJinE));
		fields.add(crtTfPanel("KaiTaiDlg.xiShu", tfXiShu));
		JPanel input = new TransparentPanel(new BorderLayout(5, 5));
		input.add(fields, BorderLayout.NORTH);
		input.add(keyBoardPanel, BorderLayout.CENTER);

		tblAreaPanel = new PanelCanBeTurnedForBtn(6, 2);
		usableTblPanel = new PanelCanBeTurnedForBtn(6, 3);
		usedTblPanel = new PanelCanBeTurnedForBtn(6, 2);
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 10, new Insets(0, 0, 0, 3));
		gx.addComponent(tblAreaPanel.getBtnPanel(), 0, 0, 2, 1);
		gx.addComponent(crtPagePanel(usableTblPanel), 2, 0, 3, 1);
		gx.addComponent(crtPagePanel(usedTblPanel), 5, 0, 2, 1);
		gx.addComponent(input, 7, 0, 3, 1);
		JPanel center = new TransparentPanel();
		gx.doLayout(center);

		labTitle = new JLabel(getStr("DuoTaiKaiXiDlg.title"));
		labTitle.setFont(getFontInTextBox());
		labTitle.setForeground(Color.white);
		labTitle.setHorizontalAlignment(SwingConstants.CENTER);

		PanelCanBeTurnedForBtn p = new PanelCanBeTurnedForBtn(1, 9);
		for (int i = 0; i < 7; i++)
			p.addBtn(new ButtonWrapper());
		p.addBtn(new ButtonWrapper(new Commit(), DspTaiDlg.funcBtnBg));
		p.addBtn(new ButtonWrapper(new Quit(), DspTaiDlg.kongtaiBtnBg));
		p.reflash();
		setComponentsFont(p.getBtnPanel(), getFontInBtn());

		TransparentPanel content = new TransparentPanel(new BorderLayout(5, 5));
		content.add(labTitle, BorderLayout.NORTH);
		content.add(PanelWraper.getBordPanel(center, BORDER_TOP, null, BORDER_BUTTOM, null), BorderLayout.CENTER);
		content.add(p.getBtnPanel(), BorderLayout.SOUTH);
		setContentPane(PanelWraper.wraper(content));

		Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
		setUndecorated(true);
		setModal(true);
		setPreferredSize(new Dimension(scrSize.width - bordersize / 3, scrSize.height * 9 / 10 + 4));
		setResizable(false);
		pack();
		setLocationRelativeTo(null);
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 20, 20));
		AWTUtilities.setWindowOpaque(this, false);
	}

	private JPanel crtPagePanel(PanelCanBeTurnedForBtn btns) {
		JPanel page = new TransparentPanel(new GridLayout(1, 2));
		page.add(new ButtonWrapper(btns.getUpAction(), UP_FORWORD));
		page.add(new ButtonWrapper(btns.getDownAction(), DOWN_FORWORD));
		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(btns.getBtnPanel(), BorderLayout.CENTER);
		panel.add(page, BorderLayout.SOUTH);
		return panel;
	}

	private JPanel crtTfPanel(String key, final JTextField tf) {
		tf.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				tf.selectAll();
				keyBoardPanel.setCurTf(tf);
			}
		});
		return createTFPanel(key, tf, "input_backgroup/field_Bg8.png", getFontInTextBox());
	}

	/**
	 * 清空选择与输入，重读区域与空台。
	 */
	public void refalsh() {
		curTblArea = null;
		usedTbls.clear();
		tfRenShu.setText("");
		tfKaHao.setText("");
		tfJiuXiJinE.setText("");
		tfXiShu.setText("1");
		reflashTbls();
	}

	private void reflashTbls() {
		List<String> areas = executeSqlRetList("SELECT ZuoTaiQuYuName FROM ZuoTaiQuYu ORDER BY ShowOrder DESC, ZuoTaiQuYuID ASC\n");
		tblAreaPanel.removeAllBtn();
		tblAreaPanel.addBtn(crtBtn(new TblArea(null), curTblArea == null));
		for (String a : areas)
			tblAreaPanel.addBtn(crtBtn(new TblArea(a), a.equals(curTblArea)));
		tblAreaPanel.reflash(tblAreaPanel.getBtnIdx());

		String sql = "SELECT zt.ZuoTaiName FROM ZuoTai zt INNER JOIN ZuoTaiQuYu tq ON zt.TaiQu = tq.PID\n";
		if (curTblArea != null)
			sql += "WHERE tq.ZuoTaiQuYuName = ?\n";
		sql += "ORDER BY zt.ZuoTaiID ASC\n";
		List<String> tbls = executeSqlRetList(sql, curTblArea == null ? new Object[0] : new Object[] { curTblArea });
		usableTblPanel.removeAllBtn();
		for (String t : tbls) {
			if (!usedTbls.contains(t) && !tblIsUsed(t))
				usableTblPanel.addBtn(crtBtn(new UsableTbl(t), false));
		}
		usableTblPanel.reflash(usableTblPanel.getBtnIdx());
		usedTblPanel.removeAllBtn();
		for (String t : usedTbls)
			usedTblPanel.addBtn(crtBtn(new UsedTbl(t), true));
		usedTblPanel.reflash(usedTblPanel.getBtnIdx());
		tfXiShu.setText(String.valueOf(Math.max(usedTbls.size(), 1)));
	}

	private ButtonWrapper crtBtn(AbstractAction ac, boolean selected) {
		ButtonWrapper btn = new ButtonWrapper(ac, selected ? DspTaiDlg.funcBtnBg : DspTaiDlg.kongtaiBtnBg);
		btn.setFont(getFontInBtn());
		return btn;
	}

	/**
	 * 台是否已被未结账的单占用(作主台或作酒席配台)。
	 */
	protected boolean tblIsUsed(String tblName) {
		String sql = "SELECT COUNT(1) FROM XiaoFeiDan\n";
		sql += "WHERE MaiDanZhuangTai <> 'YJZ'\n";
		sql += "      AND (TaiMing = ? OR CHARINDEX(' ' + ? + ' ', ' ' + ISNULL(AllTblName,'') + ' ') > 0)\n";
		Number count = (Number) executeSqlRetObj(sql, tblName, tblName);
		return count != null && count.intValue() > 0;
	}

	/**
	 * 开酒席：第一张台开单，AllTblName 为全部台名(空格分隔)；返回新单号，失败时提示并返回 null。
	 */
	String kaiXi(List<String> tbls, int renShu, String kaHao, BigDecimal jinE, int xiShu) {
		KaiTaiAction action = getActionManager().getKaiTaiAction();
		action.setTaiMing(tbls.get(0));
		action.setRenShu(renShu);
		action.setYuanShiDanHao(kaHao);
		action.setNeedAutoOrder(false);
		String ret = action.execute();
		if (ret != ActionBase.SUCCESS) {
			showMessageDialog(ret);
			return null;
		}
		StringBuilder all = new StringBuilder();
		for (String t : tbls) {
			if (all.length() > 0)
				all.append(' ');
			all.append(t);
		}
		String sql = "UPDATE XiaoFeiDan\n";
		sql += "SET AllTblName = ?\n";
		sql += "    ,DanXiJinE = ?\n";
		sql += "    ,JiuXiJinE = ?\n";
		sql += "    ,XiShu = ?\n";
		sql += "    ,IsJiuXi = 1\n";
		sql += "WHERE XiaoFeiDanID = ?\n";
		executeUpdateSql(sql, all.toString(), jinE, jinE.multiply(BigDecimal.valueOf(xiShu)), xiShu, action.getXiaoFeiDanHao());
		return action.getXiaoFeiDanHao();
	}

	private class TblArea extends AbstractAction {
		String name;

		TblArea(String name) {
			super(name == null ? getStr("DspTaiDlg.quanBu") : name);
			this.name = name;
		}

		public void actionPerformed(ActionEvent e) {
			curTblArea = name;
			reflashTbls();
		}
	}

	private class UsableTbl extends AbstractAction {
		String name;

		UsableTbl(String name) {
			super(name);
			this.name = name;
		}

		public void actionPerformed(ActionEvent e) {
			if (!usedTbls.contains(name))
				usedTbls.add(name);
			reflashTbls();
		}
	}

	private class UsedTbl extends AbstractAction {
		String name;

		UsedTbl(String name) {
			super(name);
			this.name = name;
		}

		public void actionPerformed(ActionEvent e) {
			usedTbls.remove(name);
			reflashTbls();
		}
	}

	private class Commit extends AbstractAction {
		Commit() {
			super(getStr("AuthorizeDlg.qd"));
		}

		public void actionPerformed(ActionEvent e) {
			if (usedTbls.isEmpty()) {
				showMessageDialog(getStr("DuoTaiKaiXiDlg.xzt"));
				return;
			}
			String strRenShu = tfRenShu.getText().trim();
			if (getQjcsManager().getBoolValue(QJCSManager.g_NeedNumberOfPeople, false) && isNull(strRenShu)) {
				showMessageDialog(getStr("KaiTaiDlg.needRenShu"));
				return;
			}
			String kaHao = tfKaHao.getText().trim();
			if (getQjcsManager().getBoolValue(QJCSManager.g_NeedFoodCardNum, false) && isNull(kaHao)) {
				showMessageDialog(getStr("KaiTaiDlg.srycdh"));
				return;
			}
			for (String t : usedTbls) {
				if (tblIsUsed(t)) {
					showMessageDialog(getMessageSource().getMessage("YuDingRuXiDlg.tblUsedTips", new String[] { t }));
					reflashTbls();
					return;
				}
			}
			int renShu = parseInt(strRenShu, 0);
			int xiShu = Math.max(parseInt(tfXiShu.getText().trim(), 1), 1);
			BigDecimal jinE;
			try {
				jinE = new BigDecimal(tfJiuXiJinE.getText().trim());
			} catch (Exception ex) {
				jinE = BigDecimal.ZERO;
			}
			String xfdID = kaiXi(new Vector<String>(usedTbls), renShu, kaHao, jinE, xiShu);
			if (xfdID == null)
				return;
			setVisible(false);
			dispose();
			getDlgManager().getDspTaiDlg().showTaiCaoZuoDlg(xfdID, true, null, null);
		}
	}

	private static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return def;
		}
	}

	private class Quit extends AbstractAction {
		Quit() {
			super(getStr("DspTaiDlg.tuiChu"));
		}

		public void actionPerformed(ActionEvent e) {
			setVisible(false);
			dispose();
		}
	}

	private JLabel labTitle;
	private KeyBoardPanel keyBoardPanel;
	private PanelCanBeTurnedForBtn tblAreaPanel;
	private PanelCanBeTurnedForBtn usableTblPanel;
	private PanelCanBeTurnedForBtn usedTblPanel;
	private JTextField tfRenShu = new JTextField();
	private JTextField tfKaHao = new JTextField();
	private JTextField tfJiuXiJinE = new JTextField();
	private JTextField tfXiShu = new JTextField();
	private String curTblArea;
	private List<String> usedTbls = new Vector<String>();
}
