/*
 * Full-screen modal dialog that switches one content area between CaiPingPanel, ShuLiangPanel and
 * AllCaiPingPanel, chosen by a row of mode buttons at the bottom. Each mode button stores a
 * DspModel and calls reflash(), which reloads the chosen panel, swaps it into panelForSub and
 * highlights the matching button. reflash() relies on initComponents() having created those panels
 * and buttons. The dialog also builds the SQL that writes MN_GuQingRecord: recordGuQing inserts
 * rows, and updateQXGuQingRecord fills the cancel columns of open rows, those whose three QXGQ
 * columns are all NULL. Both methods take their filter from getParaWhere.
 */
package com.bralarel.qtyy.gui.guQing;

import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.QuQingType;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

public class GuQingDlg extends PopDlgBase {
	public enum DspModel {
		DSP_MODEL_CP,// 仅显示菜品
		DSP_MOEDEL_SL,// 仅显示数量
		DSP_MODEL_ALL// 显示所有菜品
	}
	
	public GuQingDlg() {
		super();
	}
	
	public GuQingDlg(Window owner) {
		super(owner);
	}
	
	public void initComponents() {
		GridBagLayoutEx gx = new GridBagLayoutEx(10, 1, new Insets(0, 0, 5, 0));
		gx.addComponent(crtSubPanel(), 0, 0, 1, 9);
		gx.addComponent(crtBtnPanel(), 0, 9, 1, 1);
		
		JPanel panelTop = new TransparentPanel();
		gx.doLayout(panelTop);
		
		JImagePane panelMain = new JImagePane();
		panelMain.setBackground(BACKGROUP_COLOR);
		panelMain.setLayout(new BorderLayout());
		panelMain.add(panelTop, BorderLayout.CENTER);
		panelMain.add(statusInfoBar, BorderLayout.SOUTH);
		
		setContentPane(panelMain);
		
		((JPanel)getContentPane()).setBorder(null);
		
		// Undecorated and sized to the screen before pack(), so the dialog covers the whole
		// screen; being modal, setVisible(true) blocks the caller until FanHuiAction hides it.
		setUndecorated(true);
		setModal(true);
		setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		setResizable(false);
		pack();
	}
	
	public void reflash() {
		// Switching on a null dspModel throws NullPointerException; the field starts at
		// DSP_MODEL_CP.
		switch (dspModel) {
		case DSP_MODEL_CP:
			showCpPanel();
			btnCaiPing.setBackgroundImage(DspTaiDlg.funcBtnBg);
			btnNumber.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
			btnAllCai.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
			break;
		case DSP_MOEDEL_SL:
			showCpslPanel();
			btnCaiPing.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
			btnNumber.setBackgroundImage(DspTaiDlg.funcBtnBg);
			btnAllCai.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
			break;
		case DSP_MODEL_ALL:
			showAllCpPanel();
			btnCaiPing.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
			btnNumber.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
			btnAllCai.setBackgroundImage(DspTaiDlg.funcBtnBg);
			break;

		default:
			break;
		}
	}

	private void showCpPanel() {
		caiPingPanel.reflash();
		// The panel is reloaded before the swap; removeAll drops whichever panel was shown, and
		// updateUI reinstalls the UI, which revalidates and repaints the container with its new
		// child.
		panelForSub.removeAll();
		panelForSub.setLayout(new BorderLayout());
		panelForSub.add(caiPingPanel, BorderLayout.CENTER);
		panelForSub.updateUI();
	}
	
	private void showCpslPanel() {
		shuLiangPanel.reflash();
		panelForSub.removeAll();
		panelForSub.setLayout(new BorderLayout());
		panelForSub.add(shuLiangPanel, BorderLayout.CENTER);
		panelForSub.updateUI();
	}
	
	private void showAllCpPanel() {
		allCaiPingPanel.reflash();
		panelForSub.removeAll();
		panelForSub.setLayout(new BorderLayout());
		panelForSub.add(allCaiPingPanel, BorderLayout.CENTER);
		panelForSub.updateUI();
	}

	private JPanel crtSubPanel() {
		// All three panels are created once and then reused by each switch; each one receives this
		// dialog.
		allCaiPingPanel = new AllCaiPingPanel(this);
		caiPingPanel = new CaiPingPanel(this);
		shuLiangPanel = new ShuLiangPanel(this);
		
		panelForSub = new TransparentPanel();
		return PanelWraper.getBordPanel(panelForSub, null, null, BORDER_BUTTOM, null);
	}
	
	private JPanel crtBtnPanel() {
		btnCaiPing = new ButtonWrapper(new CaiPingGQ());
		btnNumber = new ButtonWrapper(new ShuLiangGuQing());
		btnAllCai = new ButtonWrapper(new ChaXunGQ());
		ButtonWrapper backBtn = new ButtonWrapper(new FanHuiAction(), DspTaiDlg.kongtaiBtnBg);
		
		// Ten slots: the two mode buttons, then btnNumber or a blank, then six blanks and the back
		// button, so the back button always lands in the last slot.
		PanelCanBeTurnedForBtn panel = new PanelCanBeTurnedForBtn(1, 10);
		panel.addBtn(btnCaiPing);
		panel.addBtn(btnAllCai);
		if (getAppMode() == AppModel.HOTEL_EASY) {
			panel.addBtn(new ButtonWrapper());// hotel easy 版本不要使用 单菜估清功能
		} else {
			panel.addBtn(btnNumber);
		}
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(backBtn);
		panel.reflash();
		// The font is applied to every button in the strip after it has been laid out.
		setComponentsFont(panel.getBtnPanel(), getFontInBtn());
		
		return panel.getBtnPanel();
	}
	
	
	public void setDspModel(DspModel dspModel) {
		this.dspModel = dspModel;
	}
	
	public DspModel getDspModel() {
		return dspModel;
	}
	
	private class CaiPingGQ extends AbstractAction {
		public CaiPingGQ() {
			super(getStr("GuQingDlg.caiPing"));
		}
		public void actionPerformed(ActionEvent event) {
			setDspModel(DspModel.DSP_MODEL_CP);
			reflash();
		}
	}

	public void controlBtnTxt(ButtonWrapper btn, String btnTxt, int maxDsp) {
		// The font is left alone when the text fits; e.g. with maxDsp 4, a text of length 5
		// switches the button to the status-bar font. A null btnTxt throws NullPointerException.
		if (btnTxt.length() <= maxDsp) {
			return;
		}
		
		btn.setFont(getFontInStatusBar());
	}
	
	private class ShuLiangGuQing extends AbstractAction {
		public ShuLiangGuQing() {
			super(getStr("GuQingDlg.number"));
		}
		
		public void actionPerformed(ActionEvent event) {
			setDspModel(DspModel.DSP_MOEDEL_SL);
			reflash();
		}
	}
	
	private class ChaXunGQ extends AbstractAction {
		public ChaXunGQ() {
			super(getStr("GuQingDlg.allcaiPing"));
		}
		
		public void actionPerformed(ActionEvent event) {
			setDspModel(DspModel.DSP_MODEL_ALL);
			reflash();
		}
	}
	private class FanHuiAction extends AbstractAction {
		FanHuiAction() {
			super(getStr("DianCaiDlg.fanHui"));
		}
		
		public void actionPerformed(ActionEvent event) {
			setVisible(false);
		}
	}
	
	public void updateQXGuQingRecord(Integer xlPid, String cpPids) {
		String sql = "";
		sql += "UPDATE MN_GuQingRecord\n";
		// Single quotes in the staff name are doubled so it stays a valid SQL string literal;
		// String.valueOf turns a null name into the text null.
		sql += String.format("SET QXGQOperator = '%s'\n", String.valueOf(getUser().getStaffName()).replace("'", "''"));
		sql += "  , QXGQTime = GETDATE()\n";
		sql += String.format("  , QXGQOpType = '%s'\n", QuQingType.RW);
		sql += "FROM MN_GuQingRecord gq\n";
		sql += "INNER JOIN CaiPing cp ON cp.CaiPingID = gq.FoodID\n";
		sql += "INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei\n";
		
		// With no filter, only the NULL-column conditions remain, so every open record is closed.
		String whereSql = getParaWhere(xlPid, cpPids);
		if (!whereSql.equals("")) {
			sql += String.format("WHERE %s", whereSql);
			sql += "  AND gq.QXGQOperator IS NULL \n";
		} else {
			sql += "WHERE gq.QXGQOperator IS NULL \n";
		}
		sql += "  AND gq.QXGQTime IS NULL \n";
		sql += "  AND gq.QXGQOpType IS NULL \n";
		
		executeUpdateSql(sql);
	}
	
	/*
	 * cpPids 为逗号分隔的 CaiPing.PID 列表
	 */
	private String getParaWhere(Integer xlPid, String cpPids) {
		// Returns an empty string when both arguments are null; otherwise it returns conditions on
		// the cp and xl aliases, which the caller must have joined. cpPids is inserted verbatim.
		// E.g. xlPid 3 and cpPids "1,2" give cp.PID IN (1,2) AND xl.PID = 3.
		String whereSql = "";
		
		if (cpPids != null) {
			whereSql = String.format("cp.PID IN (%s)\n", cpPids);
		}
		
		if (xlPid != null) {
			if (whereSql.equals("")) {
				whereSql = String.format("xl.PID = %d\n", xlPid);
			} else {
				whereSql += String.format(" AND xl.PID = %d\n", xlPid);
			}
		}
		
		return whereSql;
	}
	
	/*
	 * cpPids 为逗号分隔的 CaiPing.PID 列表
	 */
	public void recordGuQing(Integer xlPid, String cpPids) {
		String sql = "";
		sql += "INSERT INTO MN_GuQingRecord(ID,\n";
		sql += "							Name,\n";
		sql += "							FoodID,\n";
		sql += "							FoodName,\n";
		sql += "							FoodTypeID,\n";
		sql += "							FoodTypeName,\n";
		sql += "							SuperTypeID,\n";
		sql += "							SuperTypeName,\n";
		sql += "							GQTime,\n";
		sql += "							GQOperator,\n";
		sql += "							GQOpType)\n";
		// ID and Name are written as empty strings; one row is inserted for each dish matched by
		// the joins and the filter, stamped with the server time and the operator's name.
		sql += "SELECT ''\n";
		sql += "     , ''\n";
		sql += "     , cp.CaiPingID\n";
		sql += "     , cp.CaiPingName\n";
		sql += "     , xl.CaiPingXiaoLeiID\n";
		sql += "     , xl.CaiPingXiaoLeiName\n";
		sql += "     , dl.CaiPingDaiLeiID\n";
		sql += "     , dl.CaiPingDaiLeiName\n";
		sql += "     , GETDATE() GQTime\n";
		sql += String.format("     , '%s'\n", String.valueOf(getUser().getStaffName()).replace("'", "''"));
		sql += String.format("     , '%s'\n", QuQingType.RW);
		
		sql += "FROM CaiPing cp\n";
		sql += "INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei\n";
		sql += "INNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei\n";
		// The same filter is used twice. In the subquery, cp means the subquery's own join, while
		// xl, which the subquery does not join, refers to the outer query's row.
		String whereSql = getParaWhere(xlPid, cpPids);
		if (!whereSql.equals("")) {
			sql += String.format("WHERE %s", whereSql);
			// Excludes dishes that already have an open record, so calling this again for the same
			// dishes adds no duplicates.
			sql += "    AND cp.CaiPingID NOT IN(\n";
		} else {
			sql += "WHERE cp.CaiPingID NOT IN(\n";
		}
		sql += "SELECT gq.FoodID\n";
		sql += "FROM MN_GuQingRecord gq\n";
		sql += "INNER JOIN CaiPing cp ON cp.CaiPingID = gq.FoodID\n";
		if (!whereSql.equals("")) {
			sql += String.format("WHERE %s", whereSql);
			sql += "  AND gq.QXGQOperator IS NULL \n";
		} else {
			sql += "WHERE gq.QXGQOperator IS NULL \n";
		}
		sql += "  AND gq.QXGQTime IS NULL \n";
		sql += "  AND gq.QXGQOpType IS NULL )\n";
		
		executeUpdateSql(sql);
	}

	
	/*
	 * 当前的显示模式
	 */
	private DspModel dspModel = DspModel.DSP_MODEL_CP;
	
	/*
	 * 所有菜品显示界面
	 * */
	private AllCaiPingPanel allCaiPingPanel;
	
	/*
	 * 菜品显示界面
	 * */
	private CaiPingPanel caiPingPanel;
	
	/*
	 * 数量显示界面
	 * */
	private ShuLiangPanel shuLiangPanel;
	
	/*
	 * 显示子窗体的 容器Panel
	 */
	private JPanel panelForSub;
	
	/*
	 * 菜品估清
	 * */
	private ButtonWrapper btnCaiPing;
	
	/*
	 * 数量估清
	 * */
	private ButtonWrapper btnNumber;

	/*
	 * 所有菜品估清
	 * */
	private ButtonWrapper btnAllCai;

}
