/*
 * Lets the user pick a printer queue in a modal dialog with rounded corners that takes nine tenths
 * of the screen. A paged top row lists workstations from Prn_WorkStation behind a first button
 * that clears the choice, and a paged 7 by 5 grid below lists queues from Prn_PrinterQueue,
 * filtered by the chosen workstation. reflash loads the workstation row in a background worker
 * whose done step chains a reload of the queue grid, so both lists follow curComputerPID. Picking
 * a queue or Empty stores curQueName and sets dataChanged, Quit clears dataChanged, and each
 * closes the dialog so the caller can read isDataChanged and getCurQueName after the modal call
 * returns.
 */
package com.bralarel.qtyy.prnMonitor;

import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import com.sun.awt.AWTUtilities;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.RoundRectangle2D;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

public class PrnQueOptionDlg extends PopDlgBase {

	public PrnQueOptionDlg() {
	}
	
	public PrnQueOptionDlg(Window owner) {
		super(owner);
	}

	@Override
	public synchronized void initComponents() {
		// createTaiPane must run before the paging buttons below are built, because they read
		// queuePanel's actions and that call creates queuePanel.
		GridBagLayoutEx gEx = new GridBagLayoutEx(9, 8, new Insets(0, 0, 0, 0));
		//第一行,为台区按钮
		gEx.addComponent(createTaiQuPane(), 0, 0, 8, 1);
		//第二-第八行：为台号
		gEx.addComponent(createTaiPane(), 0, 1, 8, 7);
		//第九行：导航/清空/退出
		gEx.addComponent(new ButtonWrapper(queuePanel.getUpAction(), "navigation/up1.png"), 0, 8, 1, 1);
		gEx.addComponent(new ButtonWrapper(queuePanel.getDownAction(), "navigation/down1.png"), 1, 8, 1, 1);
		
		// Columns 2 to 5 of the last row stay empty, putting paging at the left and Empty and Quit
		// at the right.
		gEx.addComponent(new ButtonWrapper(new Empty(), DspTaiDlg.kongtaiBtnBg), 6, 8, 1, 1);
		gEx.addComponent(new ButtonWrapper(new Quit(), DspTaiDlg.kongtaiBtnBg), 7, 8, 1, 1);

		TransparentPanel mainPanel = new TransparentPanel();
		gEx.doLayout(mainPanel);
		setComponentsFont(mainPanel, getFontInBtn());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		setContentPane(PanelWraper.wraper(mainPanel));

		// Sizing and pack must come before the window shape, since the rounded shape is computed
		// from the packed width and height.
		setDlgProps();
		
		// Corners use a 20 pixel arc, and the window is made non-opaque so the transparent content
		// pane can show through.
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0, this.getWidth(), this.getHeight(), 20, 20));
		AWTUtilities.setWindowOpaque(this, false);
	}

	private void setDlgProps() {
		// Each side is nine tenths of the screen: a 1920 by 1080 screen gives a 1728 by 972
		// dialog.
		double dlgWidth = screenSiz.getWidth() / 10 * 9;
		double dlgHeigh = screenSiz.getHeight() / 10 * 9;

		((JPanel) (getContentPane())).setBorder(null);
		((JPanel) (getContentPane())).setOpaque(false);
		
		setUndecorated(true);
		setModal(true);
		setPreferredSize(new Dimension((int) dlgWidth, (int) dlgHeigh));
		setResizable(false);

		pack();
		setLocationRelativeTo(null);
	}
	
	/**
	 * initComponents loads no data; this call starts the workstation load, which in turn reloads
	 * the queue grid.
	 */
	public void reflash(){
		reflashComputerPanel();
	}
	
	/**
	 * 台区
	 */
	private JPanel createTaiQuPane() {
		// Refreshed here while still empty; reflashComputerPanel adds the buttons later.
		computerPanel = new PanelCanBeTurnedForBtn(1, 6);
		computerPanel.reflash();

		ButtonWrapper leftBtn = new ButtonWrapper(computerPanel.getUpAction(), DspTaiDlg.LEFT_FORWORD);
		leftBtn.setFont(getFontInBtn());

		ButtonWrapper rightBtn = new ButtonWrapper(computerPanel.getDownAction(), DspTaiDlg.RIGHT_FORWORD);
		rightBtn.setFont(getFontInBtn());

		GridBagLayoutEx gx = new GridBagLayoutEx(1, 8, new Insets(0, 0, 0, 3));
		gx.addComponent(computerPanel.getBtnPanel(), 0, 0, 6, 1);
		gx.addComponent(leftBtn, 6, 0, 1, 1);
		gx.addComponent(rightBtn, 7, 0, 1, 1);

		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);

		return panel;
	}

	/**
	 * 台号
	 */
	private JPanel createTaiPane() {
		queuePanel = new PanelCanBeTurnedForBtn(7, 5);
		queuePanel.getBtnPanel().setBorder(null);
		return PanelWraper.getBordPanel(queuePanel.getBtnPanel(), BORDER_TOP, null, BORDER_BUTTOM, null);
	}

	//-------------------------------
	//数据库操作
	//-------------------------------

	/**
	 * 重新加载台区表
	 */
	private void reflashComputerPanel() {
		// The query runs in doInBackground off the event thread, and the buttons are rebuilt in
		// done, which Swing runs on the event thread.
		new SwingWorker<Void, Void>() {
			List<Object[]> data;

			@SuppressWarnings("nls")
			@Override
			protected Void doInBackground() throws Exception {
				String sql = "";
				sql += "SELECT PID, name \n";
				sql += "FROM Prn_WorkStation \n";

				data = executeSqlRetList(sql);
				return null;
			}

			@Override
			protected void done() {

				computerPanel.removeAllBtn();

				btnComputer = new ButtonWrapper(new ActionQuanBu());
				btnComputer.setFont(getFontInBtn());
				computerPanel.addBtn(btnComputer);

				// The clear-choice button is marked selected when no workstation is chosen,
				// otherwise it gets the idle background.
				if (curComputerPID != null&&!curComputerPID.equals("")) {
					btnComputer.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
				} else {
					btnComputer.isSelected("OPTION_SCOPE");
				}

				for (Object[] v : data) {
					// Each row is PID then name; PID is read as Integer so Objects.equals can
					// match it against curComputerPID, also when either side is null.
					Integer pid = (Integer) v[0];
					String name = (String) v[1];

					ButtonWrapper btn = new ButtonWrapper(new TaiQuAction(pid, name));
					btn.setFont(getFontInBtn());

					if (Objects.equals(pid, curComputerPID)) {
						btn.isSelected("OPTION_SCOPE");
					} else {
						btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
					}

					computerPanel.addBtn(btn);
				}
				computerPanel.reflash();
				// The queue reload is chained from done so it starts only after the workstation
				// row is rebuilt; its own worker reads curComputerPID again.
				reflashQueuePanel();
			}
		}.execute();
	}

	/**
	 * 重新加载台表
	 */
	private void reflashQueuePanel() {
		new SwingWorker<Void, Void>() {
			private List<Object[]> data;

			@Override
			protected Void doInBackground() throws Exception {

				String sql = "";
				sql += "SELECT ID, name\n";
				sql += "FROM Prn_PrinterQueue\n";

				// With no workstation every queue is listed; with PID 3 the query ends in WHERE
				// WorkStation = 3.
				if (curComputerPID != null) {
					sql += String.format("WHERE WorkStation = %d ", curComputerPID);
				}

				data = executeSqlRetList(sql);

				return null;
			}

			@Override
			protected void done() {
				queuePanel.removeAllBtn();

				for (Object[] tai : data) {

					// ID and name are both read as String; the button shows the name and every
					// queue button starts with the idle background.
					ButtonWrapper btn = new ButtonWrapper(new TaiAction((String) tai[0], (String) tai[1]),
							DspTaiDlg.kongtaiBtnBg);
					btn.setFont(getFontInBtn());
					queuePanel.addBtn(btn);
				}
				queuePanel.reflash();
			}
		}.execute();
	}

	/**
	 * 点击全部=台区=null
	 */
	private class ActionQuanBu extends AbstractAction {
		ActionQuanBu() {
			super(getStr("DspTaiDlg.quanBu")); //$NON-NLS-1$
		}

		/**
		 * Clearing the PID makes both lists reload unfiltered.
		 */
		public void actionPerformed(ActionEvent e) {
			curComputerPID = null;
			// 加载台区表
			reflashComputerPanel();
		}
	}

	/**
	 * 点击台区
	 */
	private class TaiQuAction extends AbstractAction {
		private Integer taiQuPID;

		TaiQuAction(Integer taiQuPID, String taiQuName) {
			super(taiQuName);
			this.taiQuPID = taiQuPID;
		}

		public void actionPerformed(ActionEvent e) {
			// The new PID takes effect by rebuilding the workstation row, which also reloads the
			// queue grid for that workstation.
			curComputerPID = taiQuPID;
			// 更新台区表
			reflashComputerPanel();
		}
	}
	/**
	 * 点击台号：设置打印机名字，退出选择框
	 */
	private class TaiAction extends AbstractAction {
		String taiId;
		String taiName;

		TaiAction(String id, String name) {
			super(name);
			this.taiId = id;
			this.taiName = name;
		}

		public void actionPerformed(ActionEvent e) {
			// Marks the choice as changed before closing so the caller applies the stored name.
			setDataChanged(true);
			setCurQueName(this.taiName);
			setVisible(false);
			dispose();
		}
	}
	
	/**
	 * 空台
	 */
	private class Empty extends AbstractAction {
		public Empty() {
			super(getStr("empty")); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent e) {
			// An empty name is handed back as a real choice, with dataChanged true, unlike Quit.
			setCurQueName("");
			setDataChanged(true);
			setVisible(false);
			dispose();
		}
	}
	
	/**
	 * 退出
	 */
	private class Quit extends AbstractAction {
		public Quit() {
			super(getStr("MemberGiftDlg.cancelButton")); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent e) {
			// dataChanged false tells the caller to ignore curQueName.
			setDataChanged(false);
			setVisible(false);
			dispose();
		}
	}

	
	/**
	 * Exposes the queue grid's paging actions; queuePanel exists only after initComponents has
	 * run.
	 */
	public Action getUpAction(){
		return queuePanel.getUpAction();
	}
	
	public Action getDownAction(){
		return queuePanel.getDownAction();
	}
	
	//-------------------------------
	//数据项
	//-------------------------------


	private Dimension screenSiz = Toolkit.getDefaultToolkit().getScreenSize();

	/**
	 * Read by the caller once the modal dialog closes; it stays false until a queue or Empty is
	 * picked.
	 */
	private boolean dataChanged;
	public void setDataChanged(boolean dataChanged) {
		this.dataChanged = dataChanged;
	}
	public boolean isDataChanged() {
		return dataChanged;
	}

	/**
	 * Null means no workstation filter; the workstation buttons set it and both loaders read it.
	 */
	private Integer curComputerPID;
	
	private String curQueName;
	public void setCurQueName(String curQueName) {
		this.curQueName = curQueName;
	}
	public String getCurQueName() {
		return curQueName;
	}
	
	private PanelCanBeTurnedForBtn computerPanel;
	private PanelCanBeTurnedForBtn queuePanel;

	private ButtonWrapper btnComputer;
	
}
