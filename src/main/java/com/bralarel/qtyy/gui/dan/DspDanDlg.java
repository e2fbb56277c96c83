/*
 * Full-screen modal bill screen. reflash loads one bill's header into xfdID, xfdPID, xfdName and
 * renShu. reflashCaiPingPanel then lists its dishes as paged buttons in the center card. Clicking
 * a dish sets curXfcp, and operations read it to choose between that dish and the whole bill.
 * Operation buttons run a framework action, open another dialog, or swap a lazily built panel into
 * the center card. The panels call back through the public getters and helpers, which all act on
 * the bill in xfdID and xfdPID.
 */
package com.bralarel.qtyy.gui.dan;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.caiCaoZuo.CaiZhuangTaiActionBase;
import com.bralarel.framework.actions.caiCaoZuo.ChongDaCaiPingAction;
import com.bralarel.framework.actions.danCaoZuo.ChongDaZongDanAction;
import com.bralarel.framework.actions.danCaoZuo.JiSuanDanAction;
import com.bralarel.framework.actions.danCaoZuo.SongDanAction;
import com.bralarel.framework.actions.danCaoZuo.SongDanAfterCheckOutAction;
import com.bralarel.framework.beans.CaiZhuangTai;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.beans.XiaoFeiCaiPing;
import com.bralarel.framework.beans.XiaoFeiDan;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.cai.DianCaiDlg;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * 账单界面：左边是单信息(选中菜时为菜信息)，中间是已点菜品，下面是单操作(点菜、送单、催菜、叫起、起菜、上菜、
 * 退菜、赠送、打折、人数、换台、并台、菜品转台、拆单、搭台、买单、结账、返回)。换台、并台、结账等面板
 * 换到中间显示，做完或取消后回到菜品(reflashCaiPingPanel)。
 */
public class DspDanDlg extends PopDlgBase {

	public DspDanDlg() {
	}

	public DspDanDlg(Window owner) {
		super(owner);
	}

	@Override
	public synchronized void initComponents() {
		danXinXiPanel = new DanXinXiPanel(getMessageSource(), this);
		caiXinXiPanel = new CaiXinXiPanel(getMessageSource(), this);
		// The left card shows bill info ("dan") by default and switches to dish info ("cai") when
		// a dish is clicked.
		leftPanel = new JPanel(leftCard);
		leftPanel.add(danXinXiPanel, "dan");
		leftPanel.add(caiXinXiPanel, "cai");

		caiPingPanel = new PanelCanBeTurnedForBtn(6, 4);
		// Placeholder buttons. reflashCaiPingPanel binds them to the dish list's paging, and they
		// are exposed through getBtnSY and getBtnXY.
		btnSY = new ButtonWrapper(new JButton(), DspTaiDlg.kongtaiBtnBg);
		btnXY = new ButtonWrapper(new JButton(), DspTaiDlg.kongtaiBtnBg);
		centerPanel = new JPanel(centerCard);
		centerPanel.setBackground(MAIN_COLOR);
		// Only the dish card exists at first. The other center cards are added on first use under
		// "jz", "zt", "bt", "cpzt", "cf", "dt" and "js".
		centerPanel.add(caiPingPanel.getContentPane(), "cai");

		labTitle = new JLabel(" ");
		labTitle.setFont(getFontInTextBox());
		labTitle.setForeground(Color.white);
		labTitle.setHorizontalAlignment(SwingConstants.CENTER);

		GridBagLayoutEx gx = new GridBagLayoutEx(1, 10, new Insets(0, 0, 0, 5));
		gx.addComponent(leftPanel, 0, 0, 3, 1);
		gx.addComponent(PanelWraper.getBordPanel(centerPanel, BORDER_TOP, null, BORDER_BUTTOM, null), 3, 0, 7, 1);
		JPanel main = new TransparentPanel();
		gx.doLayout(main);

		GridBagLayoutEx gy = new GridBagLayoutEx(10, 1, new Insets(0, 0, 5, 0));
		gy.addComponent(labTitle, 0, 0, 1, 1);
		gy.addComponent(main, 0, 1, 1, 7);
		gy.addComponent(createCaoZuoPanel(), 0, 8, 1, 2);
		JPanel top = new TransparentPanel();
		gy.doLayout(top);

		JImagePane panelMain = new JImagePane();
		panelMain.setBackground(BACKGROUP_COLOR);
		panelMain.setLayout(new BorderLayout());
		panelMain.add(top, BorderLayout.CENTER);
		setContentPane(panelMain);
		setUndecorated(true);
		setModal(true);
		// Sized to the whole screen, without decorations, and not resizable.
		setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		setResizable(false);
		pack();
	}

	private JPanel createCaoZuoPanel() {
		PanelCanBeTurnedForBtn p = new PanelCanBeTurnedForBtn(2, 12);
		p.addBtn(btnSY);
		p.addBtn(new ButtonWrapper(new ActionDianCai(), DspTaiDlg.funcBtnBg));
		p.addBtn(new ButtonWrapper(new ActionSongDan(), DspTaiDlg.funcBtnBg));
		// The int and boolean arguments choose the branch later: 0 to 3 in caiZhuangTai, the
		// showPanel index, and total bill versus dishes for reprint.
		p.addBtn(new ButtonWrapper(new ActionChongDa("DspDanDlg.chongDaCaiPing", false), DspTaiDlg.kongtaiBtnBg));
		p.addBtn(new ButtonWrapper(new ActionCaiZhuangTai("DspDanDlg.cuiCai", 0), DspTaiDlg.kongtaiBtnBg));
		p.addBtn(new ButtonWrapper(new ActionCaiZhuangTai("DspDanDlg.jiaoQi", 1), DspTaiDlg.kongtaiBtnBg));
		p.addBtn(new ButtonWrapper(new ActionCaiZhuangTai("DspDanDlg.qiCai", 2), DspTaiDlg.kongtaiBtnBg));
		p.addBtn(new ButtonWrapper(new ActionCaiZhuangTai("DspDanDlg.shangCai", 3), DspTaiDlg.kongtaiBtnBg));
		p.addBtn(new ButtonWrapper(new ActionTuiCai(), DspTaiDlg.kongtaiBtnBg));
		p.addBtn(new ButtonWrapper(new ActionTuiAllCai(), DspTaiDlg.kongtaiBtnBg));
		p.addBtn(new ButtonWrapper(new ActionPanel("DspDanDlg.daTai", 4), DspTaiDlg.kongtaiBtnBg));
		p.addBtn(new ButtonWrapper(new ActionMaiDan(), DspTaiDlg.funcBtnBg));
		p.addBtn(btnXY);
		p.addBtn(new ButtonWrapper(new ActionZengSong(), DspTaiDlg.kongtaiBtnBg));
		p.addBtn(new ButtonWrapper(new ActionDaZhe(), DspTaiDlg.kongtaiBtnBg));
		p.addBtn(new ButtonWrapper(new ActionXGRS(), DspTaiDlg.kongtaiBtnBg));
		p.addBtn(new ButtonWrapper(new ActionPanel("DspDanDlg.huanTai", 0), DspTaiDlg.kongtaiBtnBg));
		p.addBtn(new ButtonWrapper(new ActionPanel("DspDanDlg.bingTai", 1), DspTaiDlg.kongtaiBtnBg));
		p.addBtn(new ButtonWrapper(new ActionPanel("DspDanDlg.caiPinZhuanTai", 2), DspTaiDlg.kongtaiBtnBg));
		p.addBtn(new ButtonWrapper(new ActionPanel("DspDanDlg.chaiDan", 3), DspTaiDlg.kongtaiBtnBg));
		p.addBtn(new ButtonWrapper(new ActionChongDa("DspDanDlg.chongDaZongDan", true), DspTaiDlg.kongtaiBtnBg));
		p.addBtn(new ButtonWrapper(new ActionJieZhang(), DspTaiDlg.funcBtnBg));
		p.addBtn(new ButtonWrapper(new ActionFanHui(), DspTaiDlg.kongtaiBtnBg));
		p.reflash();
		// Only the button panel is placed in the layout, so the 2 by 12 panel's own paging actions
		// are not wired to any button.
		setComponentsFont(p.getBtnPanel(), getFontInBtn());
		return p.getBtnPanel();
	}

	// ------------------------------------------------------------------ 单与菜品

	public void reflash(String paraXfdID, boolean newKaiTai) {
		reflash(paraXfdID, newKaiTai, null, null);
	}

	/**
	 * 显示一张单；newKaiTai 为刚开的单(直接进入点菜)，fuZhuTaiHao/Ming 为酒席配台(只看该台的菜)。
	 */
	public void reflash(String paraXfdID, boolean newKaiTai, String paraFuZhuTaiHao, String paraFuZhuTaiMing) {
		xfdID = paraXfdID;
		fuZhuTaiHao = paraFuZhuTaiHao;
		fuZhuTaiMing = paraFuZhuTaiMing;
		// nvl makes a null id query with "". When no row is found, xfdPID stays null, which makes
		// listCaiPing return an empty list and unJieSuan do nothing. renShu then falls back to 0.
		Object[] v = (Object[]) executeSqlRetObj(
				"SELECT PID, XiaoFeiDanName, TaiMing, ISNULL(RenShu,0), MaiDanZhuangTai FROM XiaoFeiDan WHERE XiaoFeiDanID = ?", nvl(xfdID));
		xfdPID = v == null ? null : (Integer) v[0];
		xfdName = v == null ? null : (String) v[1];
		renShu = v == null ? 0 : ((Number) v[3]).intValue();
		// If reflash runs before initComponents, only the fields are loaded. With a side table,
		// the title joins the names, for example "A1" and "2" give "A1(2)".
		if (labTitle != null) {
			String tai = fuZhuTaiMing == null ? xfdName : String.format("%s(%s)", xfdName, fuZhuTaiMing);
			labTitle.setText(getMessageSource().getMessage("DspDanDlg.title",
					new String[] { xfdID, tai == null ? "" : tai, String.valueOf(renShu) }));
			reflashCaiPingPanel();
		}
		if (newKaiTai) {
			// Queued instead of called, so reflash returns before the dish-ordering dialog opens.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					dianCai();
				}
			});
		}
	}

	/**
	 * 回到菜品界面并重读单和菜品。
	 */
	public void reflashCaiPingPanel() {
		// Clearing the selection means later operations act on the whole bill until a dish is
		// clicked again.
		curXfcp = null;
		// The two paging buttons are rebound to the dish list, whatever actions they held while
		// another center panel was showing.
		btnSY.setAction(caiPingPanel.getUpAction());
		btnSY.setText(getStr("DianCaiDlg.shangYe"));
		btnXY.setAction(caiPingPanel.getDownAction());
		btnXY.setText(getStr("DianCaiDlg.xiaYe"));
		centerCard.show(centerPanel, "cai");
		leftCard.show(leftPanel, "dan");
		danXinXiPanel.reflash(xfdID);
		List<Object[]> cps = listCaiPing();
		caiPingPanel.removeAllBtn();
		for (int i = 0; i < cps.size(); i++) {
			Object[] v = cps.get(i);
			// A null status counts as DSD.
			CaiZhuangTai zt = v[6] == null ? CaiZhuangTai.DSD : CaiZhuangTai.valueOf((String) v[6]);
			Boolean zengSong = toBool(v[7]);
			String name = zengSong ? String.format("%s(%s)", v[1], getStr("DspDanDlg.zengSong")) : (String) v[1];
			// The shown quantity is ordered minus returned, with a null return counted as 0. For
			// example, 3 ordered and 1 returned shows 2.
			BigDecimal sl = ((BigDecimal) v[2]).subtract(v[3] == null ? BigDecimal.ZERO : (BigDecimal) v[3]);
			ButtonWrapper btn = new ButtonWrapper(new ActionCai((Integer) v[0]));
			// The number is the position in the list plus one, not the PID. v[4] is the unit,
			// printed right after the quantity.
			btn.setText(String.format("<html><body align=\"center\"><p>#%d&nbsp;%s</p><p>%s%s&nbsp;&nbsp;%s</p></body></html>", i + 1, name,
					CommonFunc.formate(sl), v[4] == null ? "" : v[4], getStatusDesc(zt)));
			btn.setBackgroundImage(getBkByCaiPinStatus(zt, zengSong, toBool(v[8]), toBool(v[9])));
			btn.setFont(getFontInBtn());
			caiPingPanel.addBtn(btn);
		}
		// Passing the current button index keeps the list near where it was, not on the first
		// page.
		caiPingPanel.reflash(caiPingPanel.getBtnIdx());
	}

	/**
	 * 菜品重建后回到第一页。
	 */
	public void rebuildCaiPingPanel() {
		reflashCaiPingPanel();
		caiPingPanel.reflash();
	}

	/**
	 * 本单(酒席配台时只取该台)的菜：PID、名称、点菜数、退菜数、单位、价格、状态、赠送、已确认数量、已付。
	 */
	List<Object[]> listCaiPing() {
		// An empty list, not null, so callers can iterate without checking.
		if (xfdPID == null)
			return new Vector<Object[]>();
		String sql = "SELECT xfcp.PID, xfcp.XiaFeiCaiPingName, xfcp.DianCaiShuLiang, xfcp.TuiCaiShuLiang, xfcp.DanWei, xfcp.JiaGe\n";
		sql += "       ,xfcp.SCZhuangTai, ISNULL(xfcp.ZengSong,0)\n";
		// The column is 1 when the dish needs no quantity confirmation or is already confirmed.
		// Through the LEFT JOIN, a dish with no CaiPing row also counts as confirmed.
		sql += "       ,CASE WHEN ISNULL(cp.XueYaoQueRenShuLiang,0) = 0 OR ISNULL(xfcp.SFQueRenShuLiang,0) = 1 THEN 1 ELSE 0 END\n";
		sql += "       ,ISNULL(xfcp.Paid,0)\n";
		sql += "FROM XiaoFeiCaiPing xfcp\n";
		sql += "LEFT JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
		sql += "WHERE xfcp.XiaoFeiD = ?\n";
		if (fuZhuTaiHao != null)
			sql += "      AND xfcp.FuZhuTaiHao = ?\n";
		sql += "ORDER BY xfcp.PID ASC\n";
		// The parameter array matches the placeholders: one without a side table, two with one.
		return executeSqlRetList(sql, fuZhuTaiHao == null ? new Object[] { xfdPID } : new Object[] { xfdPID, fuZhuTaiHao });
	}

	/**
	 * Accepts a Boolean or any Number (non-zero is true) as the driver returns it. Null is false.
	 */
	private static Boolean toBool(Object o) {
		if (o == null)
			return false;
		if (o instanceof Boolean)
			return (Boolean) o;
		return ((Number) o).intValue() != 0;
	}

	private String getStatusDesc(CaiZhuangTai zt) {
		// YCC takes its text from the "CaiZhuangTai.JK" key. Every other status uses
		// "CaiZhuangTai." plus its enum name, such as "CaiZhuangTai.DSD".
		if (zt == CaiZhuangTai.YCC)
			return getStr("CaiZhuangTai.JK");
		return getStr("CaiZhuangTai." + zt);
	}

	/**
	 * 菜品按钮底图：退菜、催菜、未确认数量、已付(套餐当前菜底图)、其余正常。
	 */
	public String getBkByCaiPinStatus(CaiZhuangTai status, Boolean zengSong, Boolean comfirAmount, Boolean paid) {
		// The order of the checks sets the priority: returned, then urged, then unconfirmed, then
		// paid. A dish that is both returned and paid shows the returned image.
		if (status == CaiZhuangTai.YTC)
			return tuiCaiBg;
		if (status == CaiZhuangTai.YCC)
			return cuiCaiBg;
		if (comfirAmount != null && !comfirAmount)
			return wqrslBg;
		if (paid != null && paid)
			return paidBg;
		return normalBg;
	}

	private XiaoFeiCaiPing getCurXfcp() {
		// The prompt is shown but null is still returned; callers stop on null.
		if (curXfcp == null) {
			showMessageDialog(getStr("DspDanDlg.xuanZeCaiPing"));
		}
		return curXfcp;
	}

	private void dianCai() {
		DianCaiDlg dlg = getDlgManager().getDianCaiDlg();
		dlg.setXfdID(xfdID, fuZhuTaiHao, fuZhuTaiMing);
		dlg.setVisible(true);
	}

	// ------------------------------------------------------------------ 供面板调用

	public String getXfdID() {
		return xfdID;
	}

	public String getXfdName() {
		return xfdName;
	}

	public String getFuZhuTaiHao() {
		return fuZhuTaiHao;
	}

	public String getFuZhuTaiMing() {
		return fuZhuTaiMing;
	}

	public ButtonWrapper getBtnSY() {
		return btnSY;
	}

	public ButtonWrapper getBtnXY() {
		return btnXY;
	}

	/**
	 * 关闭账单界面：toStandBy 时连桌台图一起退回待机界面，否则回到桌台图。
	 */
	public void fanHui(boolean toStandBy) {
		setVisible(false);
		// This runs before the return to the table view, whether or not toStandBy is set.
		if (QJCSInMemManager.getInstance().getDistributeAfterCheckOut()) {
			// 结账后送单：单已结账(在历史单)时送出待送的菜；未结账的单(返回)不在历史单，不送
			SongDanAfterCheckOutAction ac = getActionManager().getSongDanAfterCheckOutAction();
			ac.setXfdID(xfdID);
			ac.execute();
		}
		DspTaiDlg taiDlg = getDlgManager().getDspTaiDlg();
		// Standby hides the table dialog as well. Otherwise the table dialog stays and reloads its
		// tables.
		if (toStandBy)
			taiDlg.setVisible(false);
		else
			taiDlg.reflashTaiPanel();
	}

	public XiTongYongHu getAuthorityUser(String qxKey, String tipKey) {
		return getTYQXAuthUser(qxKey, tipKey);
	}

	/**
	 * 要确认数量(称重等)的菜都已确认才能买单。
	 */
	public boolean confirmAcount(String paraXfdID) {
		// The query finds dishes that need quantity confirmation, are still unconfirmed and are
		// not returned ('YTC'). Only the first name found goes into the message.
		String sql = "SELECT xfcp.XiaFeiCaiPingName\n";
		sql += "FROM XiaoFeiCaiPing xfcp\n";
		sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
		sql += "WHERE xfd.XiaoFeiDanID = ? AND cp.XueYaoQueRenShuLiang = 1\n";
		sql += "      AND ISNULL(xfcp.SFQueRenShuLiang,0) = 0 AND xfcp.SCZhuangTai <> 'YTC'\n";
		List cais = executeSqlRetList(sql, nvl(paraXfdID));
		if (!cais.isEmpty()) {
			showMessageDialog(getMessageSource().getMessage("DspDanDlg.qrsltips", new String[] { (String) cais.get(0) }));
			return false;
		}
		return true;
	}

	/**
	 * 记下单上最后一次操作与操作人。
	 */
	public void addBillOperRc(String oper, String staffName) {
		String sql = "UPDATE XiaoFeiDan\n";
		sql += "SET LastAction = ?, LastCaoZuoRen = ?\n";
		sql += "WHERE XiaoFeiDanID = ?\n";
		// Null values are bound as "", so the row's values are set to empty strings, not NULL.
		executeUpdateSql(sql, nvl(oper), nvl(staffName), nvl(xfdID));
	}

	/**
	 * 录入发票号与发票金额；yiJieZhang 时单已在 XiaoFeiDanEx。
	 */
	public void luRuFaPiao(boolean yiJieZhang) {
		FaPiaoLuRuDlg dlg = getDlgManager().getFaPiaoLuRuDlg();
		dlg.setTipsKeyInNorthPanel("FaPiaoLuRuDlg.tips");
		dlg.setDanKeyInTextFieldPanel("FaPiaoLuRuDlg.faPiaoHao");
		dlg.setTipsKeyInTextFieldPanel("FaPiaoLuRuDlg.jinE");
		dlg.setErrorTips("FaPiaoLuRuDlg.errorTips");
		dlg.reflash("");
		dlg.setVisible(true);
		// Nothing is written unless the entry dialog was confirmed.
		if (!dlg.getDataChanged())
			return;
		// yiJieZhang chooses between XiaoFeiDanEx and XiaoFeiDan. The trimmed number field fills
		// FaPiaoDanHao and dlg.getRenShu() fills FaPiaoJinE.
		String sql = String.format("UPDATE %s\n", yiJieZhang ? "XiaoFeiDanEx" : "XiaoFeiDan");
		sql += "SET FaPiaoDanHao = ?, FaPiaoJinE = ?\n";
		sql += "WHERE XiaoFeiDanID = ?\n";
		executeUpdateSql(sql, dlg.getDanField().getText().trim(), dlg.getRenShu(), nvl(xfdID));
	}

	/**
	 * 撤销买单：去掉本单的付款和未完成的扫码支付，单回到未买单。
	 */
	public void unJieSuan() {
		if (xfdPID == null)
			return;
		// Run as separate statements in this order. Payments are deleted by the bill's PID.
		// Pending, uncancelled MN_AlipayRecord rows are marked cancelled by bill id. The bill's
		// received amount is set to 0 with status 'DMD', and the operation is then recorded.
		executeUpdateSql("DELETE FROM FuKuanQingKuang WHERE XiaoFeiD = ?\n", xfdPID);
		String sql = "UPDATE MN_AlipayRecord SET IsCancel = 1\n";
		sql += "WHERE XiaoFeiDanID = ? AND ISNULL(IsPlayed,0) = 0 AND ISNULL(IsCancel,0) = 0\n";
		executeUpdateSql(sql, nvl(xfdID));
		sql = "UPDATE XiaoFeiDan SET ShiShouJinE = 0, MaiDanZhuangTai = 'DMD'\n";
		sql += "WHERE PID = ?\n";
		executeUpdateSql(sql, xfdPID);
		addBillOperRc(getStr("DspDanDlg.cxmd"), getUser() == null ? "" : getUser().getStaffName());
	}

	/**
	 * 打印撤销买单单。
	 */
	public void prnUndoBill() {
		// The BingTai action is used only for its common print parameters and its print job
		// method, with {@BillID} set to this bill.
		ActionBase ac = getActionManager().getBingTaiAction();
		Map paras = ac.getComPara();
		paras.put("{@BillID}", xfdID);
		ac.createLMLPrintJob(PrintBillType.ReturnBill, paras, null);
	}

	// ------------------------------------------------------------------ 面板

	/** 结账面板；酒吧单见 DspDanJiuBaDlg。 */
	protected void showJieZhangPanel() {
		// Built and added to the card layout once, then reloaded on each showing.
		if (jieZhangPanel == null) {
			jieZhangPanel = new JieZhangPanel(this);
			centerPanel.add(jieZhangPanel, "jz");
		}
		jieZhangPanel.reflash(xfdID);
		showCenter("jz");
	}

	protected void showCenter(String name) {
		centerCard.show(centerPanel, name);
	}

	protected JPanel getCenterPanel() {
		return centerPanel;
	}

	private void showPanel(int idx) {
		// 0 shows the table change panel, 1 the table merge, 2 the dish move (which needs a
		// selected dish), and 3 the bill split. Any other index, 4 in practice, shows DaTaiPanel.
		switch (idx) {
		case 0:
			if (zhuanTaiPanel == null) {
				zhuanTaiPanel = new ZhuanTaiPanel(getSessionFactory(), getMessageSource(), this);
				centerPanel.add(zhuanTaiPanel, "zt");
			}
			// Only ZhuanTaiPanel receives the loaded XiaoFeiDan bean. The other panels get the id
			// or the selected dish.
			zhuanTaiPanel.reflash((XiaoFeiDan) loadBean("XiaoFeiDan", "WHERE XiaoFeiDanID = ?", nvl(xfdID)));
			showCenter("zt");
			break;
		case 1:
			if (bingTaiPanel == null) {
				bingTaiPanel = new BingTaiPanel(getSessionFactory(), getMessageSource(), this);
				centerPanel.add(bingTaiPanel, "bt");
			}
			bingTaiPanel.reflash(xfdID, xfdName);
			showCenter("bt");
			break;
		case 2:
			XiaoFeiCaiPing cp = getCurXfcp();
			if (cp == null)
				return;
			if (caiPinZhuanTaiPanel == null) {
				caiPinZhuanTaiPanel = new CaiPinZhuanTaiPanel(getSessionFactory(), getMessageSource(), this);
				centerPanel.add(caiPinZhuanTaiPanel, "cpzt");
			}
			caiPinZhuanTaiPanel.reflash(cp);
			showCenter("cpzt");
			break;
		case 3:
			if (chaiFenPanel == null) {
				chaiFenPanel = new ChaiFenZhangDanPanel(this);
				centerPanel.add(chaiFenPanel, "cf");
			}
			chaiFenPanel.reflash(xfdID);
			showCenter("cf");
			break;
		default:
			if (daTaiPanel == null) {
				daTaiPanel = new DaTaiPanel(getSessionFactory(), getMessageSource(), this);
				centerPanel.add(daTaiPanel, "dt");
			}
			daTaiPanel.reflash(xfdID);
			showCenter("dt");
		}
	}

	// ------------------------------------------------------------------ 操作

	private class ActionCai extends AbstractAction {
		Integer pid;

		ActionCai(Integer pid) {
			this.pid = pid;
		}

		public void actionPerformed(ActionEvent e) {
			// The bean is loaded fresh by PID each click. selectCai runs last, after the left card
			// has switched to the dish info.
			curXfcp = (XiaoFeiCaiPing) loadBean("XiaoFeiCaiPing", "WHERE PID = ?", pid);
			caiXinXiPanel.reflash(pid);
			leftCard.show(leftPanel, "cai");
			selectCai(curXfcp);
		}
	}

	/** 选中一道菜(酒吧单记下其点菜批次)。 */
	protected void selectCai(XiaoFeiCaiPing cp) {
	}

	private class ActionDianCai extends AbstractAction {
		ActionDianCai() {
			super(getStr("DspDanDlg.dianCai"));
		}

		public void actionPerformed(ActionEvent e) {
			dianCai();
		}
	}

	private class ActionSongDan extends AbstractAction {
		ActionSongDan() {
			super(getStr("DspDanDlg.songDan"));
		}

		public void actionPerformed(ActionEvent e) {
			SongDanAction ac = getActionManager().getSongDanAction();
			ac.setXfdID(xfdID);
			ac.setXfdName(xfdName);
			String ret = ac.execute();
			// The dish list is reloaded even after a failure, so the statuses shown match the
			// database.
			if (ret != ActionBase.SUCCESS)
				showMessageDialog(ret);
			reflashCaiPingPanel();
		}
	}

	/**
	 * 催菜、叫起、起菜、上菜：选中菜时只做该菜，否则全单(上菜须选菜)。
	 */
	private class ActionCaiZhuangTai extends AbstractAction {
		int type;

		ActionCaiZhuangTai(String key, int type) {
			super(getStr(key));
			this.type = type;
		}

		public void actionPerformed(ActionEvent e) {
			// The selected dish's PID is passed, or null for the whole bill.
			String ret = caiZhuangTai(type, curXfcp == null ? null : curXfcp.getPID());
			if (ret != ActionBase.SUCCESS)
				showMessageDialog(ret);
			reflashCaiPingPanel();
		}
	}

	/**
	 * type：0 催菜、1 叫起、2 起菜、3 上菜；xfcpPID 为 null 时全单。
	 */
	String caiZhuangTai(int type, Integer xfcpPID) {
		CaiZhuangTaiActionBase ac;
		// A whole-bill action takes the bill id, and a single-dish action takes the dish PID. Type
		// 3 with no dish returns the prompt text. That text differs from SUCCESS, so the caller
		// shows it. With a dish, any type other than 0 to 2 runs ShangCaiAction.
		if (xfcpPID == null) {
			switch (type) {
			case 0:
				ac = getActionManager().getQuanDanCuiCaiAction();
				break;
			case 1:
				ac = getActionManager().getQuanDanJiaoQiAction();
				break;
			case 2:
				ac = getActionManager().getQuanDanQiCaiAction();
				break;
			default:
				return getStr("DspDanDlg.xuanZeCaiPing");
			}
			ac.setXfdID(xfdID);
		} else {
			switch (type) {
			case 0:
				ac = getActionManager().getCuiCaiAction();
				break;
			case 1:
				ac = getActionManager().getJiaoQiAction();
				break;
			case 2:
				ac = getActionManager().getQiCaiAction();
				break;
			default:
				ac = getActionManager().getShangCaiAction();
			}
			ac.setXfcpPID(xfcpPID);
		}
		return ac.execute();
	}

	private class ActionTuiCai extends AbstractAction {
		ActionTuiCai() {
			super(getStr("DspDanDlg.tuiCai"));
		}

		public void actionPerformed(ActionEvent e) {
			XiaoFeiCaiPing cp = getCurXfcp();
			if (cp == null)
				return;
			// A dish already returned is rejected before any authorization is asked for.
			if (cp.getSCZhuangTai() == CaiZhuangTai.YTC) {
				showMessageDialog(getStr("DspDanDlg.ytc"));
				return;
			}
			// Permission is checked on each use. The authorizing user is not passed on to
			// TuiCaiDlg, while TuiAllCaiDlg gets it.
			if (getTYQXAuthUser("tuiCai", "DspDanDlg.czsq.tcTips") == null)
				return;
			TuiCaiDlg dlg = getDlgManager().getTuiCaiDlg();
			dlg.reflash(cp);
			dlg.setVisible(true);
			reflashCaiPingPanel();
		}
	}

	private class ActionTuiAllCai extends AbstractAction {
		ActionTuiAllCai() {
			super(getStr("DspDanDlg.tuiAllCai"));
		}

		public void actionPerformed(ActionEvent e) {
			XiTongYongHu authUser = getTYQXAuthUser("tuiAllCai", "DspDanDlg.czsq.alltcTips");
			if (authUser == null)
				return;
			TuiAllCaiDlg dlg = getDlgManager().getTuiAllCaiDlg();
			dlg.reflash(xfdID, authUser);
			dlg.setVisible(true);
			reflashCaiPingPanel();
		}
	}

	private class ActionZengSong extends AbstractAction {
		ActionZengSong() {
			super(getStr("DspDanDlg.zengSong"));
		}

		public void actionPerformed(ActionEvent e) {
			XiaoFeiCaiPing cp = getCurXfcp();
			if (cp == null)
				return;
			ZengSongCaiDlg dlg = getDlgManager().getZengSongCaiDlg();
			dlg.reflash(cp);
			dlg.setVisible(true);
			reflashCaiPingPanel();
		}
	}

	/**
	 * 打折：选中菜时单品打折，否则整单打折。
	 */
	private class ActionDaZhe extends AbstractAction {
		ActionDaZhe() {
			super(getStr("DaZheDlg.daZhe"));
		}

		public void actionPerformed(ActionEvent e) {
			// The discount permission is checked before either dialog opens. The selected dish
			// decides whether the single-dish or whole-bill dialog opens.
			if (!authority("daZhe", "DspDanDlg.czsq.dzTips"))
				return;
			if (curXfcp != null) {
				CaiPingDaZheDlg dlg = getDlgManager().getCaiPingDaZheDlg();
				dlg.reflash(curXfcp);
				dlg.setVisible(true);
				return;
			}
			DaZheDlg dlg = getDlgManager().getDaZheDlg();
			dlg.reflash(xfdID);
			dlg.setVisible(true);
			reflashCaiPingPanel();
		}
	}

	private class ActionPanel extends AbstractAction {
		int idx;

		ActionPanel(String key, int idx) {
			super(getStr(key));
			this.idx = idx;
		}

		public void actionPerformed(ActionEvent e) {
			showPanel(idx);
		}
	}

	private class ActionMaiDan extends AbstractAction {
		ActionMaiDan() {
			super(getStr("DspDanDlg.maiDan"));
		}

		public void actionPerformed(ActionEvent e) {
			// Built on first use, refreshed each time, then shown in the center card.
			if (jieShuanPanel == null) {
				jieShuanPanel = new JieShuanPreviewPanel(DspDanDlg.this);
				centerPanel.add(jieShuanPanel, "js");
			}
			jieShuanPanel.refresh();
			showCenter("js");
		}
	}

	private class ActionJieZhang extends AbstractAction {
		ActionJieZhang() {
			super(getStr("DspDanDlg.jieZhang"));
		}

		public void actionPerformed(ActionEvent e) {
			// The checkout panel opens only after the checkout permission is granted or
			// authorized.
			if (!authority("jieZhang", "DspDanDlg.czsq.jzTips"))
				return;
			showJieZhangPanel();
		}
	}

	/**
	 * 重打：zongDan 时重打总单，否则给出品部门重打已送的菜。
	 */
	private class ActionChongDa extends AbstractAction {
		boolean zongDan;

		ActionChongDa(String key, boolean zongDan) {
			super(getStr(key));
			this.zongDan = zongDan;
		}

		public void actionPerformed(ActionEvent e) {
			String ret;
			if (zongDan) {
				ChongDaZongDanAction ac = getActionManager().getChongDaZongDanAction();
				ac.setXfdID(xfdID);
				ret = ac.execute();
			} else {
				ChongDaCaiPingAction ac = getActionManager().getChongDaCaiPingAction();
				ac.setXfdID(xfdID);
				ret = ac.execute();
			}
			if (ret != ActionBase.SUCCESS)
				showMessageDialog(ret);
		}
	}

	private class ActionFanHui extends AbstractAction {
		ActionFanHui() {
			super(getStr("DianCaiDlg.fanHui"));
		}

		public void actionPerformed(ActionEvent e) {
			fanHui(false);
		}
	}

	/**
	 * 修改就餐人数。
	 */
	public class ActionXGRS extends AbstractAction {
		public ActionXGRS() {
			super(getStr("DspDanDlg.xgrs"));
		}

		public boolean authority() {
			return getTYQXAuthUser("xuiGaiJiuCanRenShu", "DspDanDlg.czsq.xgrsTips") != null;
		}

		public void actionPerformed(ActionEvent e) {
			if (!authority())
				return;
			XiuGaiRenShuDlg dlg = getDlgManager().getXiuGaiRenShuDlg();
			dlg.setTipsKeyInNorthPanel("XiuGaiRenShuDlg.tips");
			dlg.setTipsKeyInTextFieldPanel("XiuGaiRenShuDlg.renShu");
			dlg.setErrorTips("XiuGaiRenShuDlg.errorTips");
			dlg.reflash(renShu);
			dlg.setVisible(true);
			// Nothing is written if the dialog was cancelled or gave no number.
			if (!dlg.getDataChanged() || dlg.getRenShu() == null)
				return;
			updateRenShu(xfdID, dlg.getRenShu());
			// Reloading the header puts the new count into renShu and the title.
			reflash(xfdID, false, fuZhuTaiHao, fuZhuTaiMing);
		}

		public void updateRenShu(String paraXfdID, Integer paraRenShu) {
			executeUpdateSql("UPDATE XiaoFeiDan SET RenShu = ? WHERE XiaoFeiDanID = ?", paraRenShu, nvl(paraXfdID));
			// The recalculation runs after the write, so the totals use the new count.
			jiSuanDan(paraXfdID);
		}
	}

	/**
	 * 修改酒席系数：单与酒席菜的系数、酒席金额随之改变。
	 */
	public class ActionXGXS {
		public boolean authority() {
			return getTYQXAuthUser("xiuGaiXiShu", "DspDanDlg.czsq.xgxsTips") != null;
		}

		public void updateXiShu(String paraXfdID, Integer xiShu) {
			String id = nvl(paraXfdID);
			// For example, DanXiJinE 500 with XiShu 3 gives JiuXiJinE 1500. A banquet dish with 4
			// ordered and 1 returned gets XiaoFeiShuLiang (4-1)*3 = 9. Only IsJiuXi = 1 dishes of
			// this bill are changed.
			String sql = "UPDATE XiaoFeiDan SET XiShu = ?, JiuXiJinE = ISNULL(DanXiJinE,0) * ? WHERE XiaoFeiDanID = ?";
			executeUpdateSql(sql, xiShu, xiShu, id);
			sql = "UPDATE XiaoFeiCaiPing SET XiShu = ?, XiaoFeiShuLiang = (DianCaiShuLiang - ISNULL(TuiCaiShuLiang,0)) * ?\n";
			sql += "WHERE IsJiuXi = 1 AND XiaoFeiD = (SELECT PID FROM XiaoFeiDan WHERE XiaoFeiDanID = ?)";
			executeUpdateSql(sql, xiShu, xiShu, id);
			jiSuanDan(paraXfdID);
		}
	}

	void jiSuanDan(String paraXfdID) {
		try {
			// A non-SUCCESS result is shown to the user. An exception is only logged, and the
			// method returns normally.
			JiSuanDanAction js = getActionManager().getJiSuanDanAction(paraXfdID);
			js.setXfdID(paraXfdID);
			String ret = js.execute();
			if (ret != ActionBase.SUCCESS)
				showMessageDialog(ret);
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
	}

	static String nvl(String s) {
		return s == null ? "" : s;
	}

	private String xfdID;
	/**
	 * The bill's internal key, matched by XiaoFeiCaiPing.XiaoFeiD and FuKuanQingKuang.XiaoFeiD. It
	 * is null when reflash found no row.
	 */
	private Integer xfdPID;
	private String xfdName;
	private int renShu;
	private String fuZhuTaiHao;
	private String fuZhuTaiMing;
	/**
	 * The selected dish. Null means operations apply to the whole bill.
	 */
	private XiaoFeiCaiPing curXfcp;

	private JLabel labTitle;
	private CardLayout leftCard = new CardLayout();
	private CardLayout centerCard = new CardLayout();
	private JPanel leftPanel;
	private JPanel centerPanel;
	private DanXinXiPanel danXinXiPanel;
	private CaiXinXiPanel caiXinXiPanel;
	private PanelCanBeTurnedForBtn caiPingPanel;
	private ButtonWrapper btnSY, btnXY;
	private JieZhangPanel jieZhangPanel;
	private ZhuanTaiPanel zhuanTaiPanel;
	private BingTaiPanel bingTaiPanel;
	private CaiPinZhuanTaiPanel caiPinZhuanTaiPanel;
	private ChaiFenZhangDanPanel chaiFenPanel;
	private DaTaiPanel daTaiPanel;
	private JieShuanPreviewPanel jieShuanPanel;

	private static final String normalBg = getImgPath("fool_status/", "zhengchang.png");
	private static final String wqrslBg = getImgPath("fool_status/", "weiquerenshuliang.png");
	private static final String tuiCaiBg = getImgPath("fool_status/", "tuicai.png");
	private static final String cuiCaiBg = getImgPath("fool_status/", "cuicai.png");
	private static final String paidBg = getImgPath("fool_status/", "dangqiantaocancai.png");
}
