/*
 * Lets the user move the current XiaoFeiDan (curXfd) to another ZuoTai. reflash stores the record
 * and clicks the "all" button, which runs an ActionTQ. That action queries tables and JiuXi table
 * names in a SwingWorker, then rebuilds the table buttons in taiPanel. Clicking a table asks for
 * confirmation and loads that table's open records. If there are none, zhuangTai transfers at
 * once; otherwise a name panel offers the free names. Three paged sub-panels share one host panel,
 * showPanel, and the Up/Down buttons, and showSubPanel swaps them in.
 */
package com.bralarel.qtyy.gui.dan;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.taiCaoZuo.HuanTaiAction;
import com.bralarel.framework.beans.XiaoFeiDan;
import com.bralarel.framework.beans.ZuoTai;
import com.bralarel.framework.beans.ZuoTaiQuYu;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 点餐界面换到操作界面，集营业点的所有桌台选择对象，如桌台，分单名称，状态等信息
 * 
 */
public class ZhuanTaiPanel extends TransparentPanel {

	/**
	 * The fields must be assigned before initComponents, because the button builder reads
	 * dspDanDlg's font and every action constructor reads messageSource.
	 */
	public ZhuanTaiPanel(SessionFactory sessionFactory,
			SpringMessageSourceSupport messageSource, DspDanDlg dspDanDlg) {
		this.messageSource = messageSource;
		this.sessionFactory = sessionFactory;
		this.dspDanDlg = dspDanDlg;
		this.setBorder(BorderFactory.createMatteBorder(0, 5, 0, 0, PopDlgBase.bordercolor));
		initComponents();
	}

	/**
	 * curXfd must be set before the click, because the table buttons compare names against
	 * curXfd.getTaiMing(). btnQB holds the no-area ActionTQ, so this always reloads every table.
	 */
	public void reflash(XiaoFeiDan xiaoFeiDan) {
		this.curXfd = xiaoFeiDan;
		this.btnQB.doClick();
	}

	private void initComponents() {
		GridBagLayoutEx gx = new GridBagLayoutEx(8, 1, new Insets(0, 0, 0, 0));
		gx.addComponent(createTaisPanel(), 0, 0, 1, 6);
		gx.addComponent(createBtnPanel(), 0, 7, 1, 1);
		gx.doLayout(this);
	}

	/**
	 * Builds the three paged panels but returns only an empty host; the sub-panels are inserted
	 * later by showSubPanel.
	 */
	private JPanel createTaisPanel() {
		// 区域面板
		taiQusPanel = new PanelCanBeTurnedForBtn(6, 6,
				"ZhuanTaiPanel.taiQuTips", messageSource);
		taiQusPanel.reflash();
		taiQusPanel.getContentPane().setBorder(null);
		taiQusPanel.getTipsPanel().setBackgroundImage("");
		// 台面板
		taiPanel = new PanelCanBeTurnedForBtn(6, 6,
				"ZhuanTaiPanel.taiTips", messageSource);
		taiPanel.reflash();
		taiPanel.getContentPane().setBorder(null);
		taiPanel.getTipsPanel().setBackgroundImage("");
		// 单名面板
		dansPanel = new PanelCanBeTurnedForBtn(6, 6,
				"ZhuanTaiPanel.danTips", messageSource);
		dansPanel.getTipsPanel().setBackgroundImage("");
		dansPanel.reflash();
		dansPanel.getContentPane().setBorder(null);

		showPanel = new TransparentPanel();
		return showPanel;
	}

	/**
	 * 初始化按钮面板及创建所有按钮
	 */
	private JPanel createBtnPanel() {
		JPanel panel = new TransparentPanel(new GridLayout(1, 6, 5, 5));
		// 全部按钮、台区按钮、上按钮、下按钮、取消按钮
		btnUp = new ButtonWrapper();
		btnDown = new ButtonWrapper();
		btnQB = new ButtonWrapper(new ActionTQ(), qbBtnBg);
		btnXZTQ = new ButtonWrapper(new ActionXZTQ());
		btnQx = new ButtonWrapper(new ActionQX());
		// 按钮依次显示
		panel.add(btnQB);
		panel.add(btnXZTQ);
		panel.add(Box.createGlue());
		panel.add(btnUp);
		panel.add(btnDown);
		panel.add(btnQx);
		// 设置按钮字体及样式
		for (Component c : panel.getComponents()) {
			if (c instanceof ButtonWrapper) {
				ButtonWrapper btn = (ButtonWrapper) c;
				btn.setFont(dspDanDlg.getFontInBtn());
				btn.setBackgroundImage(operationBtnBg);
			}
		}
		// 设置全部按钮皮肤为默认按钮皮肤
		btnQB.setBackgroundImage(qbBtnBg);
		return panel;
	}

	/**
	 * 切换按钮面板
	 * */
	private void showSubPanel(PanelCanBeTurnedForBtn subPanel) {
		// Clears the previous sub-panel so only one is ever hosted. The Up/Down actions are then
		// rebound, so paging always acts on the visible panel.
		showPanel.removeAll();
		showPanel.setLayout(new BorderLayout());
		// 子面板显示到showPanel上
		showPanel.add(subPanel.getContentPane());
		// 刷新
		showPanel.updateUI();
		// 切换按钮的上下功能
		btnUp.setAction(subPanel.getUpAction());
		btnDown.setAction(subPanel.getDownAction());
		// 文本
		btnUp.setText(messageSource.getMessage("BingTaiJPanel.shangYiYe"));
		btnDown.setText(messageSource.getMessage("BingTaiJPanel.xiaYiYe"));
	}

	/**
	 * flag starts true, and the confirmation is only asked when the global setting is on (default
	 * false). Declining does not cancel the transfer; it only passes needPrn=false to
	 * HuanTaiAction.
	 */
	private void zhuangTai(Object[] tai, String danName, String taiName) {
		boolean flag = true;
		// 转台时是否需要确认打印
		if (QJCSInMemManager.getInstance().getBoolValue(
				QJCSManager.g_ZTSFXYTSDZTD, false)) {
			String msg = dspDanDlg.getMessageSource().getMessage(
					"ZhuanTaiPanel.PrintToDepartmen",
					new String[] { curXfd.getXiaoFeiDanName(), taiName });
			if (JOptionPane.OK_OPTION != dspDanDlg.showConfirmDialog(msg)) {
				flag = false;
			}
		}
		// tai[0] is the PID column of a findZuoTais row, used to load the full ZuoTai bean.
		String sql = String.format("WHERE PID = %d\n", tai[0]);
		ZuoTai zt = (ZuoTai)SpringContextAdapter.getInstance().loadBean("ZuoTai", sql);
		HuanTaiAction htAction = dspDanDlg.getActionManager().getHuanTaiAction();
		htAction.setCurXfd(curXfd);
		htAction.setTai(zt);
		htAction.setDanName(danName);
		htAction.setNeedPrn(flag);
		String ret = htAction.execute();
		// On any result other than SUCCESS, the returned string is shown to the user and the
		// dialog is not reloaded.
		if(ret != ActionBase.SUCCESS) {
			dspDanDlg.showMessageDialog(ret);
			return;
		}
		dspDanDlg.reflash(curXfd.getXiaoFeiDanID(), false);
	}

	/**
	 * A null taiQu (the no-argument constructor) means every area; an area instance restricts the
	 * query to that area's PID.
	 */
	class ActionTQ extends AbstractAction {
		ZuoTaiQuYu taiQu;

		ActionTQ() {
			// 全部
			super(messageSource.getMessage("BingTaiJPanel.quanBu"));
		}

		ActionTQ(ZuoTaiQuYu taiQu) {
			super(taiQu.getZuoTaiQuYuName());
			this.taiQu = taiQu;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// Both queries run off the event thread, and the UI is rebuilt in done(). If a query
			// throws, the error is logged and the list stays null; refreshTaiPane then treats it
			// as empty and clears the panel.
			SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() throws Exception {
					try {
						zts = findZuoTais(taiQu);
						jiuXiTai = findJiuXiTai();
					} catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
					}
					return null;
				}

				@Override
				protected void done() {
					refreshTaiPane(zts, jiuXiTai);
					showSubPanel(taiPanel);
					setOptionBtnStation();
				}

				private List<Object[]> zts = null;
				List<String> jiuXiTai = null;
			};
			worker.execute();
		}

		/**
		 * AllTblName can hold several table names separated by spaces; for example "A1 A2" yields
		 * both A1 and A2. Entries that PopDlgBase.isNull reports are skipped.
		 */
		private List<String> findJiuXiTai() {
			String sql = "SELECT AllTblName\n";
			sql += "FROM XiaoFeiDan\n";
			sql += "WHERE ISNULL(IsJiuXi, 0) = 1 AND ISNULL(XiShu, 0) > 0\n";
			sql += "      AND ISNULL(MaiDanZhuangTai,'') <> 'YJZ'\n";
			List<String> jxtNames = SpringContextAdapter.getInstance()
					.executeSqlRetList(sql);
			List<String> jiuXiTais = new ArrayList<String>();
			for (String v : jxtNames) {
				if (PopDlgBase.isNull(v)) {
					continue;
				}
				String[] names = v.split(" ");
				for (String name : names) {
					jiuXiTais.add(name);
				}
			}
			// Sorting is required because refreshTaiPane looks names up with
			// Collections.binarySearch.
			Collections.sort(jiuXiTais);
			return jiuXiTais;
		}

		/**
		 * Chooses each table button in order. A name in the JiuXi list gets ActionJiuXiTai, shown
		 * selected. billNum 0 gets a plain ActionTai. Any other table gets a selected ActionTai,
		 * except curXfd's own table, which gets ActionZYDan. For example, table "8" with billNum 2
		 * that is also curXfd's table only shows a message.
		 */
		private void refreshTaiPane(List<Object[]> zts, List<String> jiuXiTai) {
			if (jiuXiTai == null) {
				jiuXiTai = new Vector<String>();
			}
			if (zts == null) {
				zts = new ArrayList<Object[]>();
			}
			taiPanel.removeAllBtn();
			for (Object[] zt : zts) {
				String ztName = (String) zt[1];
				Integer billNum = (Integer) zt[2];
				ButtonWrapper btn = new ButtonWrapper(new ActionTai(zt),
						operationBtnBg);
				if (Collections.binarySearch(jiuXiTai, ztName) >= 0) {
					btn = new ButtonWrapper(new ActionJiuXiTai(ztName));
					btn.isSelected("MAIN_SCOPE");
				} else if (billNum == 0) {
					btn.setBackgroundImage(operationBtnBg);
				} else {
					if (ztName.equals(curXfd.getTaiMing())) {
						btn = new ButtonWrapper(new ActionZYDan(curXfd));
					}
					btn.isSelected("MAIN_SCOPE");
				}
				btn.setFont(dspDanDlg.getFontInBtn());
				taiPanel.addBtn(btn);
			}
			taiPanel.reflash();
		}

		/**
		 * Only the no-area ActionTQ bound to btnQB equals this, so clicking an area-specific
		 * ActionTQ resets btnQB's skin. btnXZTQ holds an ActionXZTQ, which never matches here, so
		 * it is reset as well.
		 */
		private void setOptionBtnStation() {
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

		/**
		 * Each row is [PID, ZuoTaiName, billNum, zuoTaiID], and ActionTai reads these by index.
		 * The status filter sits in the LEFT JOIN's ON clause, so a table with no matching
		 * XiaoFeiDan still appears, with billNum 0.
		 */
		private List<Object[]> findZuoTais(ZuoTaiQuYu taiQu) {
			String sql = "";
			sql += "SELECT zt.PID\n";
			sql += "       ,zt.ZuoTaiName\n";
			sql += "       ,SUM(CASE WHEN xfd.XiaoFeiDanID IS NULL THEN 0 ELSE 1 END) billNum\n";
			sql += "       ,zt.zuoTaiID\n";
			sql += "FROM ZuoTai zt\n";
			sql += "LEFT JOIN XiaoFeiDan xfd ON xfd.TaiHao = zt.ZuoTaiID AND xfd.MaiDanZhuangTai <> 'YJZ'\n";
			if (taiQu != null) {
				sql += String.format("WHERE zt.TaiQu = %d\n", taiQu.getPID());
			}
			sql += "GROUP BY zt.PID\n";
			sql += "         ,zt.ZuoTaiName\n";
			sql += "         ,zt.zuoTaiID\n";
			sql += "ORDER BY zt.zuoTaiID ASC\n";
			SpringContextAdapter spring = SpringContextAdapter.getInstance();
			return spring.executeSqlRetList(sql);
		}

	}

	/**
	 * 选择台区
	 * 
	 */
	class ActionXZTQ extends AbstractAction {
		/**
		 * Loads the areas synchronously on the event thread, ordered by zuoTaiQuYuID, and creates
		 * one ActionTQ button for each.
		 */
		ActionXZTQ() {
			// 选择台区
			super(messageSource.getMessage("BingTaiJPanel.taiQu"));
		}

		// 切换到台区
		@Override
		public void actionPerformed(ActionEvent event) {
			// 获取营业点得所有台区
			SpringContextAdapter spring = SpringContextAdapter.getInstance();
			String whereSql = "order by zuoTaiQuYuID";
			List<ZuoTaiQuYu> taiQus = spring.loadBeans("ZuoTaiQuYu", whereSql);

			taiQusPanel.removeAllBtn();
			// 添加相应台区按钮
			for (ZuoTaiQuYu tq : taiQus) {
				ButtonWrapper btn = new ButtonWrapper(new ActionTQ(tq));
				btn.setFont(dspDanDlg.getFontInBtn());
				btn.setBackgroundImage(operationBtnBg);
				taiQusPanel.addBtn(btn);
			}
			taiQusPanel.reflash();
			showSubPanel(taiQusPanel);
			// 状态显示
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

	/**
	 * 取消
	 * 
	 */
	class ActionQX extends AbstractAction {
		ActionQX() {
			super(messageSource.getMessage("BingTaiJPanel.quXiao"));
		}

		// 菜品界面
		@Override
		public void actionPerformed(ActionEvent event) {
			dspDanDlg.reflashCaiPingPanel();
		}
	}

	/**
	 * 选择台的Action
	 * 
	 */
	class ActionTai extends AbstractAction {
		/**
		 * tai is one findZuoTais row: index 1 holds the name and index 3 the zuoTaiID.
		 */
		Object[] tai;

		ActionTai(Object[] tai) {
			super((String) tai[1]);
			this.tai = tai;
		}

		// 切换到单面（选择单名）
		@Override
		public void actionPerformed(ActionEvent event) {
			String taiName = (String) tai[1];
			String taiID = (String) tai[3];
			// 确认转台操作
			if (JOptionPane.OK_OPTION != dspDanDlg.showConfirmDialog(dspDanDlg.getMessageSource()
					.getMessage("ZhuanTaiPanel.comfirTips",
							new String[] { curXfd.getXiaoFeiDanName(),taiName }))) {
				return;
			}
			SpringContextAdapter spring = SpringContextAdapter.getInstance();
			// Open records are matched on taiHao = zuoTaiID, the same key the join in findZuoTais
			// uses to count billNum.
			String whereSql = String.format("where taiHao = '%s' AND MaiDanZhuangTai <> 'YJZ'", taiID);
			List<XiaoFeiDan> xfds = spring.loadBeans("XiaoFeiDan", whereSql);
			// With no open record on the target table, the table name itself becomes the new name.
			if (xfds.isEmpty()) {
				zhuangTai(tai, taiName, taiName);
			} else {
				// 初始化出现已存在的单名
				List<String> danNames = new Vector<String>();
				danNames.add(taiName);
				for (char c = 'A'; c <= 'Z'; c++) {
					danNames.add(taiName + c);
				}
				dansPanel.removeAllBtn();
				for (String danName : danNames) {
					ButtonWrapper btn = null;
					XiaoFeiDan xfd = null;
					for (XiaoFeiDan xfdTmp : xfds) {
						if (xfdTmp.getXiaoFeiDanName().equals(danName)) {
							xfd = xfdTmp;
							break;
						}
					}
					if (xfd != null) {
						btn = new ButtonWrapper(new ActionZYDan(xfd));
						btn.isSelected("MAIN_SCOPE");
					} else {
						btn = new ButtonWrapper(new ActionWYDan(danName, tai));
						btn.setBackgroundImage(operationBtnBg);
					}
					btn.setFont(dspDanDlg.getFontInBtn());
					dansPanel.addBtn(btn);
				}
				dansPanel.reflash();
				showSubPanel(dansPanel);
			}
		}
	}

	/**
	 * 点击酒席占用的台按钮作出的反应
	 * 
	 */
	class ActionJiuXiTai extends AbstractAction {
		/**
		 * Only shows a message naming the table; no transfer happens from this button.
		 */
		String taiName;

		ActionJiuXiTai(String taiName) {
			super(taiName);
			this.taiName = taiName;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			dspDanDlg
					.showMessageDialog(messageSource.getMessage(
							"CaiPinZhuanTaiPanel.ActionBtnZTjx",
							new String[] { taiName }));
		}
	}

	/**
	 * 点击已占用单名按钮作出的反应
	 * 
	 */
	class ActionZYDan extends AbstractAction {
		/**
		 * Only reports that the name is taken; no transfer happens.
		 */
		String danName;

		ActionZYDan(XiaoFeiDan xfd) {
			super(xfd.getXiaoFeiDanName());
			danName = xfd.getXiaoFeiDanName();
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			dspDanDlg.showMessageDialog(messageSource.getMessage(
					"CaiPinZhuanTaiPanel.ActionBtnZT", new String[] { danName }));
		}
	}

	/**
	 * 单名界面中未占用的单名所对应的Action
	 * 
	 */
	class ActionWYDan extends AbstractAction {
		/**
		 * The chosen free name plus the table row give zhuangTai everything it needs to transfer.
		 */
		String danName;
		Object[] tai;

		ActionWYDan(String danName, Object[] tai) {
			super(danName);
			this.danName = danName;
			this.tai = tai;
		}

		/** 转台 */
		@Override
		public void actionPerformed(ActionEvent event) {
			String taiName = (String) tai[1];
			zhuangTai(tai, danName, taiName);
		}
	}

	private Logger logger = LoggerFactory.getLogger(getClass());
	// 操作区按钮背景色
	private static final String operationBtnBg = PopDlgBase.getImgPath(
			"button_backgroup/", "2r.png");
	private static final String qbBtnBg = PopDlgBase.getImgPath(
			"button_backgroup/", "3r.png");

	private ButtonWrapper btnQx;
	/** 展示面板 */
	private JPanel showPanel;
	/** 区域面板 */
	private PanelCanBeTurnedForBtn taiQusPanel;
	/** 台面板 */
	private PanelCanBeTurnedForBtn taiPanel;
	/** 单面板 */
	private PanelCanBeTurnedForBtn dansPanel;
	/**
	 * Set by reflash and read by every transfer path; it is null until reflash is first called.
	 */
	private XiaoFeiDan curXfd;
	/** 全部，台区，上按钮，下按钮 */
	private ButtonWrapper btnQB, btnXZTQ, btnUp, btnDown;
	private DspDanDlg dspDanDlg;

	private SessionFactory sessionFactory;
	private SpringMessageSourceSupport messageSource;
}
