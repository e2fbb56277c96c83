/*
 * Shows a modal, borderless, rounded dialog where the user picks the queue that one printer queue
 * redirects its jobs to, and saves that choice to Prn_PrinterQueue. reflash loads every queue on a
 * background SwingWorker, finds the current target, and keeps as candidates only the queues whose
 * redirect chain does not lead back to the source. done then stores the results in the dialog
 * fields and rebuilds the buttons on the event thread. Clicking a left button makes that queue the
 * target, clicking the right button clears it, and confirm writes the choice unless loading
 * failed. initComponents must build both panels before any load completes, because the refresh
 * uses them.
 */
package com.bralarel.qtyy.prnMonitor;

import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import com.sun.awt.AWTUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.RoundRectangle2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

public class JobForwardDlg extends PopDlgBase {
	// 左侧的panel
	private PanelCanBeTurnedForBtn	usablePanel;

	// 右侧的panel
	private PanelCanBeTurnedForBtn	usedPanel;

	/**
	 * Id of the queue being edited, set by reflash and used both for the loop check and as the
	 * WHERE key of the update.
	 */
	private String					currSrcQueueId;

	/**
	 * Chosen target row as Name, ID, RedirectQueue, or null for no redirect; it is the same array
	 * object held in usableQueues, which lets the left panel skip it by reference.
	 */
	private Object[]				usedQueue;

	/**
	 * Written on the worker thread and read on the event thread, hence volatile; when set, confirm
	 * closes without writing.
	 */
	private volatile boolean		loadFailed;

	public JobForwardDlg() {
		super();
	}

	public JobForwardDlg(Window owner) {
		super(owner);
	}

	@Override
	public synchronized void initComponents() {
		setContentPane(PanelWraper.wraper(createContentPane()));
		setDlgProps();

		// 设置窗口的圆角
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0, this.getWidth(), this.getHeight(), 20, 20));
		AWTUtilities.setWindowOpaque(this, false);
	}

	private void setDlgProps() {
		((JPanel) this.getContentPane()).setBorder(null);
		((JPanel) this.getContentPane()).setOpaque(false);
		setUndecorated(true);
		setModal(true);
		setPreferredSize(new Dimension(900, 600));
		setResizable(false);
		pack();
		// Centring after pack means the final 900x600 size is used.
		setLocationRelativeTo(null);
	}

	public void reflash(String srcQueue) {
		this.currSrcQueueId = srcQueue;
		this.loadFailed = false;

		new SwingWorker<Void, Void>() {
			private Object[]	usedQueueTmp;

			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "\n";
					sql += "SELECT queue.Name\n";
					sql += "       , queue.[ID]\n";
					sql += "       , queue.RedirectQueue\n";
					sql += "FROM Prn_PrinterQueue queue\n";
					sql += "ORDER BY queue.[ID] ASC\n";
					List<Object[]> allQueues = executeSqlRetList(sql);
					Map<String, Object[]> queueIdToInfo = new HashMap<String, Object[]>();
					for (Object[] v : allQueues) {
						// Keyed on column 1, the ID; a duplicate ID keeps the later row.
						queueIdToInfo.put((String) v[1], v);
					}

					Object[] curQueueInfo = queueIdToInfo.get(currSrcQueueId);
					// The source's RedirectQueue value, looked up as an ID, gives the current
					// target; a source id absent from the table throws here, which sets loadFailed
					// and leaves both lists empty.
					usedQueueTmp = queueIdToInfo.get(curQueueInfo[2]);
					for (Object[] v : allQueues) {
						// Example: with A→B, B→C, C unset and C as source, A is skipped because
						// its chain reaches C, and C is skipped as the source itself, so picking
						// either would make a cycle.
						if (isLoopToCurrQue(queueIdToInfo, (String) v[1], (String) curQueueInfo[1])) {
							continue;
						}
						usableQueuesTmp.add(v);
					}
				} catch (Exception e) {
					// Any rows already collected are still published by done.
					loadFailed = true;
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			@Override
			protected void done() {
				// done runs on the event thread, so the dialog fields are replaced there, not from
				// the worker.
				usableQueues = usableQueuesTmp;
				usedQueue = usedQueueTmp;
				refreshOptAndSeleP();
			}

			// Follows redirects from toId one hop per step, for at most as many steps as there are
			// queues, so a cycle that never touches the current queue still ends and returns
			// false.
			private boolean isLoopToCurrQue(Map<String, Object[]> idToRedId, String toId, String currQueId) {
				if (currQueId.equals(toId)) {
					return true;
				}

				// A redirect id missing from the map makes get return null and throw, which
				// doInBackground catches.
				String redId = (String) idToRedId.get(toId)[2];
				for (int i = 0; i < idToRedId.keySet().size(); i++) {
					if (isNull(redId)) {
						return false;
					}
					if (currQueId.equals(redId)) {
						return true;
					}
					redId = (String) idToRedId.get(redId)[2];
				}

				return false;
			}

			private List<Object[]>	usableQueuesTmp	= new Vector<Object[]>();
		}.execute();
	}

	private void refreshOptAndSeleP() {
		// 刷新左侧按钮
		usablePanel.removeAllBtn();
		for (Object[] v : this.usableQueues) {
			// Array equals compares identity, which works because usedQueue and the listed rows
			// share the same objects.
			if (v.equals(usedQueue)) {
				continue;
			}

			ButtonWrapper btn = new ButtonWrapper(new OptionAction(v), DspTaiDlg.zaiyongBtnBg);
			btn.setFont(getFontInBtn());
			usablePanel.addBtn(btn);
		}
		usablePanel.reflash();

		// 刷新右侧按钮
		usedPanel.removeAllBtn();
		if (usedQueue != null) {
			ButtonWrapper btn = new ButtonWrapper(new SelectedAction((String) usedQueue[0]), DspTaiDlg.zaiyongBtnBg);
			btn.setFont(getFontInBtn());
			usedPanel.addBtn(btn);
		}
		usedPanel.reflash();
	}

	private TransparentPanel createContentPane() {
		// 左侧panel
		usablePanel = new PanelCanBeTurnedForBtn(6, 5, "JobForwardDlg.optionTips", getMessageSource());
		JPanel optionPane = usablePanel.getContentPane();
		optionPane.setBorder(BorderFactory.createMatteBorder(0, 0, 0, bordersize / 2, new Color(79, 116, 145)));

		// 右侧panel
		usedPanel = new PanelCanBeTurnedForBtn(6, 1, "JobForwardDlg.selectedTips", getMessageSource());
		usedPanel.getTipsLabel().setHorizontalAlignment(JLabel.CENTER);
		JPanel selectedPane = usedPanel.getContentPane();
		selectedPane.setOpaque(true);
		selectedPane.setBackground(BACKGROUP_COLOR);
		selectedPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));

		// 下方的panel
		JPanel southPane = new JPanel(new GridLayout(1, 6));
		southPane.setBackground(BACKGROUP_COLOR);
		southPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// 上翻,下翻,空白
		southPane.add(new ButtonWrapper(usablePanel.getUpAction(), "navigation/up1.png"));
		southPane.add(new ButtonWrapper(usablePanel.getDownAction(), "navigation/down1.png"));
		southPane.add(Box.createGlue());
		southPane.add(Box.createGlue());
		southPane.add(Box.createGlue());
		southPane.add(Box.createGlue());
		// 确定,取消
		southPane.add(new ButtonWrapper(new ComfirmAction(), "button_backgroup/1r.png"));
		southPane.add(new ButtonWrapper(new CancelAction(), "button_backgroup/7r.png"));

		GridBagLayoutEx gEx = new GridBagLayoutEx(7, 6, new Insets(0, 0, 0, 0));
		gEx.addComponent(optionPane, 0, 0, 5, 6);
		gEx.addComponent(selectedPane, 5, 0, 1, 6);
		gEx.addComponent(PanelWraper.getBordPanel(southPane, BORDER_TOP, null, null, null), 0, 6, 6, 1);

		TransparentPanel panel = new TransparentPanel();
		gEx.doLayout(panel);
		setComponentsFont(panel, getFontInBtn());

		return panel;
	}

	private class OptionAction extends AbstractAction {
		private Object[]	queueInfo;

		public OptionAction(Object[] queueInfo) {
			super((String) queueInfo[0]);
			this.queueInfo = queueInfo;
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Replaces any earlier choice, so only one target exists; the refresh moves it right
			// and returns the previous one to the left.
			usedQueue = queueInfo;
			refreshOptAndSeleP();
		}
	}

	private class SelectedAction extends AbstractAction {
		public SelectedAction(String queName) {
			super(queName);
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			usedQueue = null;
			refreshOptAndSeleP();
		}
	}

	private class ComfirmAction extends AbstractAction {
		public ComfirmAction() {
			super(getStr("QueDing"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			String sql = "\n";
			sql += " UPDATE Prn_PrinterQueue\n ";
			if (usedQueue == null) {
				sql += " SET RedirectQueue = null\n ";
				sql += " , TranByMan = 0\n ";
			} else {
				// 单引号转义,防止SQL注入
				sql += String.format(" SET RedirectQueue = '%s'\n ", String.valueOf(usedQueue[1]).replace("'", "''"));
				sql += " , TranByMan = 1\n ";
			}
			sql += String.format(" WHERE ID = '%s'\n ", String.valueOf(currSrcQueueId).replace("'", "''"));
			// A failed load may not reflect the stored redirect, so nothing is written over it.
			if (!loadFailed) {
				executeUpdateSql(sql);
			}

			setVisible(false);
			dispose();
		}
	}

	private class CancelAction extends AbstractAction {
		public CancelAction() {
			super(getStr("QuXiao"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			setVisible(false);
			dispose();
		}
	}

	// 所有可以用作转移目标的打印机队列
	private List<Object[]>	usableQueues	= new Vector<Object[]>();
}
