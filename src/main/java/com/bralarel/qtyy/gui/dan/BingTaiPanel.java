/*
 * Shows a merge-bill page inside the bill dialog. On each reflash the current bill is stored and
 * the "all" action runs, which queries every other bill and shows them as paged buttons. The area
 * button swaps the view to a paged list of table areas; picking an area re-queries bills limited
 * to that area. Picking a bill asks for confirmation, merges the current bill into it through the
 * dialog's action manager, and then reloads the dialog on the chosen bill. The up and down buttons
 * are rebound to whichever paged list is on screen.
 */
package com.bralarel.qtyy.gui.dan;

import com.bralarel.framework.actions.taiCaoZuo.BingTaiAction;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 并台
 */
public class BingTaiPanel extends TransparentPanel {
	/**
	 * Holds exactly one paged list at a time; showSubPanel empties it before adding the next one.
	 */
	private JPanel showPanel; //上一页，下一页 ，座台在此页中显示
	private PanelCanBeTurnedForBtn dansPanel;//主单
	private PanelCanBeTurnedForBtn taiQusPanel;//座台区域

	/**
	 * Id of the bill being merged away; findDan excludes it and bingTai uses it as the merge
	 * source.
	 */
	private String xfdID;
	private String xfdName;
	private ButtonWrapper btnQB; //全部
	private ButtonWrapper btnXZTQ; //选择台区
	private ButtonWrapper btnUp;
	private ButtonWrapper btnDown;
	private ButtonWrapper btnCancel; //取消
	private DspDanDlg dspDanDlg;
	private SessionFactory sessionFactory;
	private SpringMessageSourceSupport messageSource;

	public BingTaiPanel(SessionFactory sessionFactory, SpringMessageSourceSupport messageSource, DspDanDlg dspDanDlg) {
		this.messageSource = messageSource;
		this.sessionFactory = sessionFactory;
		this.dspDanDlg = dspDanDlg;
		this.setBorder(BorderFactory.createMatteBorder(0, 5, 0, 0, PopDlgBase.bordercolor));
		initComponents();
	}



	/**
	 * Stores the current bill before clicking "all", because findDan reads xfdID and the
	 * confirmation text reads xfdName. doClick reuses the same path as a user click, so the list,
	 * the page buttons and the highlight are all refreshed together.
	 */
	public void reflash(String paraXfdID, String paraxfdName) {
		xfdID = paraXfdID;
		xfdName = paraxfdName;
		btnQB.doClick();
	}

	/**
	 * UI编码
	 */
	private void initComponents() {
		GridBagLayoutEx gx = new GridBagLayoutEx(8, 1, new Insets(0, 0, 0, 0));
		gx.addComponent(createTaisPanel(), 0, 0, 1, 6);
		gx.addComponent(createBtnPanel(), 0, 7, 1, 1);
		gx.doLayout(this);
	}

	/**
	 * 创建桌台展示面板
	 * @return
	 */
	private JPanel createTaisPanel() {
		// Each paged list is built once here, then emptied and refilled on every query instead of
		// being rebuilt.
		dansPanel = new PanelCanBeTurnedForBtn(6, 6, "BingTaiJPanel.tips", messageSource);
		dansPanel.getTipsPanel().setBackgroundImage("");
		dansPanel.reflash();
		dansPanel.getContentPane().setBorder(null);

		taiQusPanel = new PanelCanBeTurnedForBtn(6, 6, "BingTaiJPanel.taiQuTips", messageSource);
		taiQusPanel.getTipsPanel().setBackgroundImage("");
		taiQusPanel.reflash();
		taiQusPanel.getContentPane().setBorder(null);

		// Starts empty; nothing is shown until the first showSubPanel call, normally from reflash.
		showPanel = new TransparentPanel();
		return showPanel;
	}
	/**
	 * 创建按钮面板
	 * @return
	 */
	private JPanel createBtnPanel() {
		JPanel panel = new TransparentPanel(new GridLayout(1, 6, 5, 5));
		btnUp = new ButtonWrapper();
		btnDown = new ButtonWrapper();
		// Only this first ActionTQ has no area id, so it lists bills from every area.
		btnQB = new ButtonWrapper(new ActionTQ(), qbBtnBg);
		btnXZTQ = new ButtonWrapper(new ActionXZTQ());
		btnCancel = new ButtonWrapper(new ActionQX());
		panel.add(btnQB);
		panel.add(btnXZTQ);
		panel.add(Box.createGlue());
		panel.add(btnUp);
		panel.add(btnDown);
		panel.add(btnCancel);
		// Gives every button in the row the dialog's font and the common background. The glue is
		// not a ButtonWrapper, so it is skipped.
		for (Component c : panel.getComponents()) {
			if (c instanceof ButtonWrapper) {
				ButtonWrapper btn = (ButtonWrapper) c;
				btn.setFont(dspDanDlg.getFontInBtn());
				btn.setBackgroundImage(operationBtnBg);
			}
		}
		// Overrides the loop's common background so the "all" button keeps its own image.
		btnQB.setBackgroundImage(qbBtnBg);// default to default station
		return panel;
	}

	/**
	 * Rebinding the up and down actions on every switch makes paging act on the list now shown.
	 * The labels are set again afterwards, since setAction can replace the text with the action's
	 * name.
	 */
	private void showSubPanel(PanelCanBeTurnedForBtn subPanel) {
		showPanel.removeAll();
		showPanel.setLayout(new BorderLayout());
		showPanel.add(subPanel.getContentPane());
		showPanel.updateUI();

		// The up and down actions come from the paged list itself, so their paging state follows
		// that list.
		btnUp.setAction(subPanel.getUpAction());
		btnDown.setAction(subPanel.getDownAction());
		btnUp.setText(messageSource.getMessage("BingTaiJPanel.shangYiYe"));
		btnDown.setText(messageSource.getMessage("BingTaiJPanel.xiaYiYe"));
	}

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value) {
		// Doubles each quote so the value stays inside the quoted literal, for example a'b becomes
		// a''b. Null stays null, and String.format then writes it as the text null.
		return value == null ? null : value.replace("'", "''");
	}


	// 全部
	class ActionTQ extends AbstractAction {
		ActionTQ() {
			super(messageSource.getMessage("BingTaiJPanel.quanBu"));
		}
		ActionTQ(String zuoTaiQuYuID, String zuoTaiQuYuName) {
			super(zuoTaiQuYuName);
			this.zuoTaiQuYuID = zuoTaiQuYuID;
		}
		private String zuoTaiQuYuID = null;
		@Override
		public void actionPerformed(ActionEvent event) {
			// zuoTaiQuYuID is null for the "all" button and set for area buttons, which decides
			// whether the area filter is added.
			refreshDansPanel(findDan(zuoTaiQuYuID, xfdID));
			showSubPanel(dansPanel);
			setBtnStation();
		}
		/**
		 * Each row must hold the bill id and then its name as Strings, or the casts throw
		 * ClassCastException. An empty result leaves an empty list.
		 */
		private void refreshDansPanel(List<Object[]> arrayList) {
			dansPanel.removeAllBtn();
			for (Object[] array : arrayList) {
				String xiaoFeiDanID = (String) array[0];
				String xiaoFeiDanName = (String) array[1];
				ButtonWrapper btn = new ButtonWrapper(new ActionDan(xiaoFeiDanID, xiaoFeiDanName));
				btn.setFont(dspDanDlg.getFontInBtn());
				btn.setBackgroundImage(operationBtnBg);
				dansPanel.addBtn(btn);
			}
			dansPanel.reflash();
		}
		private List<Object[]> findDan(String zuoTaiQuYuID, String curXiaoFeiDanID) {
			StringBuilder strBui = new StringBuilder();
			strBui.append("SELECT XiaoFeiDanID\n");
			strBui.append("     , XiaoFeiDanName\n");
			strBui.append("FROM XiaoFeiDan\n");
			// The current bill is always excluded, so a bill cannot be merged into itself.
			strBui.append(String.format("WHERE XiaoFeiDanID <> '%s'\n", escapeSql(curXiaoFeiDanID)));

			if (zuoTaiQuYuID != null) {
				strBui.append(String.format("  AND TaiQuHao = '%s'\n", escapeSql(zuoTaiQuYuID)));
			}
			return SpringContextAdapter.getInstance().executeSqlRetList(strBui.toString());
		}
		private void setBtnStation() {
			// Only the ActionTQ instance built for the "all" button matches here. An area button
			// runs its own ActionTQ instance, so "all" gets qbBtnBg back and the area button gets
			// operationBtnBg.
			if (btnQB.getAction().equals(this)) {
				btnQB.isSelected("MAIN_SCOPE");
			} else {
				btnQB.setBackgroundImage(qbBtnBg);
			}
			if (btnXZTQ.getAction().equals(this)) {
				btnXZTQ.isSelected("MAIN_SCOPE");
			} else {
				btnXZTQ.setBackgroundImage(operationBtnBg);
			}
		}
	}
	// 选择台区
	class ActionXZTQ extends AbstractAction {
		ActionXZTQ() {
			super(messageSource.getMessage("BingTaiJPanel.taiQu"));
		}
		@Override
		public void actionPerformed(ActionEvent event) {
			List<Object[]> arrayList = findTaiQus();
			refreshTaiQusPanel(arrayList);
			showSubPanel(taiQusPanel);
			setBtnStation();
		}

		/**
		 * Areas are sorted by ShowOrder, and ZuoTaiQuYuID breaks ties, so the button order is
		 * stable across reloads.
		 */
		private List<Object[]> findTaiQus() {
			StringBuilder strBui = new StringBuilder();
			strBui.append("SELECT ZuoTaiQuYuID\n");
			strBui.append("      ,ZuoTaiQuYuName\n");
			strBui.append("FROM ZuoTaiQuYu\n");
			strBui.append("ORDER BY ShowOrder ASC, ZuoTaiQuYuID ASC\n");
			return SpringContextAdapter.getInstance().executeSqlRetList(strBui.toString());
		}

		private void refreshTaiQusPanel(List<Object[]> arrayList) {
			taiQusPanel.removeAllBtn();
			for (Object[] array : arrayList) {
				String zuoTaiQuYuID = (String) array[0];
				String zuoTaiQuYuName = (String) array[1];
				// Each area button carries its own id, so clicking it runs ActionTQ with the
				// TaiQuHao filter.
				ButtonWrapper btn = new ButtonWrapper(new ActionTQ(zuoTaiQuYuID, zuoTaiQuYuName));
				btn.setFont(dspDanDlg.getFontInBtn());
				btn.setBackgroundImage(operationBtnBg);
				taiQusPanel.addBtn(btn);
			}
			taiQusPanel.reflash();
		}
		/**
		 * Here the area button's action is this instance, so it gets the selected style and "all"
		 * goes back to qbBtnBg.
		 */
		private void setBtnStation() {
			if (btnQB.getAction().equals(this)) {
				btnQB.isSelected("MAIN_SCOPE");
			} else {
				btnQB.setBackgroundImage(qbBtnBg);
			}
			if (btnXZTQ.getAction().equals(this)) {
				btnXZTQ.isSelected("MAIN_SCOPE");
			} else {
				btnXZTQ.setBackgroundImage(operationBtnBg);
			}
		}
	}
	// 取消
	class ActionQX extends AbstractAction {
		ActionQX() {
			super(messageSource.getMessage("BingTaiJPanel.quXiao"));
		}
		@Override
		public void actionPerformed(ActionEvent event) {
			// Leaves the merge page by asking the dialog to show its dish panel again; nothing is
			// merged.
			dspDanDlg.reflashCaiPingPanel();
		}
	}

	/**
	 * 点击要并台的消费单后
	 *   1、确认并台
	 *   2、刷新显示所选消费单
	 */
	class ActionDan extends AbstractAction {


		ActionDan(String xiaoFeiDanID, String xiaoFeiDanName) {
			super(xiaoFeiDanName);
			this.xiaoFeiDanID = xiaoFeiDanID;
			this.xiaoFeiDanName = xiaoFeiDanName;
		}
		@Override
		public void actionPerformed(ActionEvent event) {
			// Any dialog result other than OK cancels without merging.
			if ( JOptionPane.OK_OPTION != dspDanDlg.showConfirmDialog(
					dspDanDlg.getMessageSource().getMessage("BingTaiJPanel.comfirTips", new String[]{xfdName, xiaoFeiDanName}) ) ) {
				return;
			}
			bingTai();
			// The dialog reloads on the target bill only after execute returns, because the source
			// bill was merged into it.
			dspDanDlg.reflash(xiaoFeiDanID, false, null, null);
		}

		/**
		 * 将当前消费单并入所选消费单
		 */
		private void bingTai() {
			// The shared BingTaiAction is reconfigured on every merge, so both ids must be set
			// before execute.
			BingTaiAction btAction = dspDanDlg.getActionManager().getBingTaiAction();
			btAction.setXfdIDFrom(xfdID);
			btAction.setXfdIDTo(xiaoFeiDanID);
			btAction.execute();
		}
		private String xiaoFeiDanID = null;
		private String xiaoFeiDanName = null;
	}

	private Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * Static image paths shared by every instance and by the dynamically built bill and area
	 * buttons.
	 */
	private static final String operationBtnBg = PopDlgBase.getImgPath("button_backgroup/", "2r.png");
	private static final String qbBtnBg = PopDlgBase.getImgPath("button_backgroup/", "3r.png");
}
