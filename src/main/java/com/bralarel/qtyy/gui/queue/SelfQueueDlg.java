/*
 * Runs a full-screen self-service queue kiosk where a guest picks a table type to join the queue.
 * A background thread calls reflash every 3 seconds; reflash loads the table types that allow
 * queueing inside a SwingWorker and rebuilds the grid of type buttons in done. Each button carries
 * the type name and a letter taken from its position (A, B, C and so on). Pressing a button asks
 * for a phone number when that option is on, then records the phone and creates a queue bill in
 * the background while the button is disabled. Leaving the kiosk requires an authorized operator
 * who also holds the "tuiChu" permission.
 */
package com.bralarel.qtyy.gui.queue;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.queue.CrtQueueBill;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.QJCSInCfgFile;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.dan.XiuGaiRenShuDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

/**
 * 自助排队
 * <li>通过输入手机号和选择桌台类型来进行排队
 *
 */
public class SelfQueueDlg extends PopDlgBase {

	/**
	 * 放置桌台类型按钮的中间面板
	 */
	private JPanel centerPanel;

	/**
	 * ctr
	 */
	public SelfQueueDlg() {
		super();
	}

	/**
	 * ctr
	 * @param owner
	 */
	public SelfQueueDlg(Window owner) {
		super(owner);
	}

	/**
	 * 初始化
	 */
	public synchronized void initComponents() {
		// The title, the button area and the bottom bar sit at grid rows 0, 1 and 9, with the
		// buttons spanning 8 of the 10 rows.
		GridBagLayoutEx gx = new GridBagLayoutEx(10,1,new Insets(0,0,0,0));
		gx.addComponent(createNorthPanel(), 0, 0, 1, 1);
		gx.addComponent(createCenterPanel(), 0, 1, 1, 8);
		gx.addComponent(createSouthPanel(), 0, 9, 1, 1);

		JPanel panelTop = new TransparentPanel();
		gx.doLayout(panelTop);

		JImagePane panelMain = new JImagePane();
		panelMain.setBackgroundImage("default.png", "Centre");
		panelMain.setLayout(new BorderLayout());
		panelMain.add(panelTop, BorderLayout.CENTER);
		setContentPane(panelMain);

		//不要外边框，以与全屏统一
		((JPanel) getContentPane()).setBorder(null);

		//设定窗口属性
		setUndecorated(true);			//无窗口标题
		setModal(true);					//本窗口为模式窗口
		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		setPreferredSize(size);

		setResizable(false);			//本窗口不可改变

		pack();

		//启动刷新线程
		//自助排队软件启动后应始终显示信息，不能在点选按钮之后才显示
		//当前启动一个线程进行定期刷新
		new Thread(new Runnable() {
			public void run() {
				//进行无限循环刷新信息
				while (true) {
					try {
						// reflash is called off the event thread, but it only starts a
						// SwingWorker; the buttons are rebuilt in done on the event thread. Any
						// exception is logged and the loop keeps going.
						reflash();

						//控制查询频率
						Thread.sleep(3 * 1000L);//3s后重新查询一下数据库中的内容
					} catch (Exception ex) {
						logger.error(StackTraceToString.getExceptionTrace(ex));
					}
				}
			}
		}).start();
	}

	/**
	 * 刷新控件
	 * <li>后台查询允许排队的桌台类型，再重新布局桌台类型按钮
	 */
	public void reflash() {
		//从数据库中读取排队可选择的桌台类型
		new SwingWorker<Void, Void>() {
			// Filled in doInBackground and read in done, which runs only after the background work
			// has finished.
			List<String> tblTypeNames = null;		//桌台类型名称
			@Override
			protected Void doInBackground() throws Exception {
				//下面定义桌台类型
				String sql = "";
				sql += "SELECT ZuoTaiLeiXingName\n";
				sql += "FROM ZuoTaiLeiXing\n";
				// Only types whose AllowePeople is neither null nor 0 get a button, in order of
				// ZuoTaiLeiXingID.
				sql += "WHERE AllowePeople IS NOT NULL AND AllowePeople <> 0\n";//AllowePeople 不为空且不为0的桌台类型允许排队
				sql += "ORDER BY ZuoTaiLeiXingID ASC\n";
				tblTypeNames = executeSqlRetList(sql);

				return null;
			}

			@Override
			protected void done() {
				// get rethrows any exception from the query; on failure the method returns and the
				// previous buttons stay in place.
				try {
					get();
				} catch (Exception ex) {
					logger.error(StackTraceToString.getExceptionTrace(ex));
					return;
				}
				// The layout is rebuilt from scratch on every refresh from the freshly loaded
				// list.
				GridBagLayoutEx gx = new GridBagLayoutEx(8, 12, new Insets(0,5,5,0));
				//重新绘制排队类型
				for (int i = 0; i < tblTypeNames.size(); i++) {
					String name = tblTypeNames.get(i);
					// The letter follows list position: i = 0 gives "A" and i = 2 gives "C", so
					// the letters follow the ZuoTaiLeiXingID order.
					ButtonWrapper btn = new ButtonWrapper(new TblTypeAction(name, String.valueOf((char)('A' + i))));
					btn.setFont(getFontInTextBox());
					btn.setBackgroundImage(taiTypeBtnBg);

					// Buttons go three per row, each 2 by 2 cells on a step of 4. For example, i =
					// 4 goes to x = 1 + 1*4 = 5 and y = 1 + 1*4 = 5.
					gx.addComponent(btn, 1 + i % 3 * 4, 1 + i / 3 * 4, 2, 2);
				}
				gx.doLayout(centerPanel);
			}
		}.execute();
	}

	/**
	 * 构造上面板
	 * @return
	 */
	private JPanel createNorthPanel() {
		String companyName = getQjcsManager().getStrValue(QJCSManager.g_CompanyName);
		if (companyName == null) {
			companyName = QJCSInCfgFile.getInstance().getStrVal("COMPANY");//使用缺省公司名
		}
		JLabel title = new JLabel(getMessageSource().getMessage("QueueDlg.title", new String[]{companyName}));
		title.setFont(new Font(CommonFunc.getComFontName(), Font.PLAIN, 60));
		title.setHorizontalAlignment(SwingConstants.CENTER);
		title.setForeground(new Color(255, 255, 128));

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(BACKGROUP_COLOR);
		panel.add(title, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * 构造中间面板
	 * <li>用于排队的按钮由{@code reflash()}动态加载
	 * @return
	 */
	private JPanel createCenterPanel() {
		centerPanel = new TransparentPanel();

		return PanelWraper.getBordPanel(centerPanel, BORDER_TOP, null, BORDER_BUTTOM, null);
	}

	/**
	 * 构造下面板
	 * <li>只有退出按钮，其余为占位的空按钮
	 * @return
	 */
	private JPanel createSouthPanel() {
		PanelCanBeTurnedForBtn btnPanel = new PanelCanBeTurnedForBtn(1, 10);
		btnPanel.addBtn(new ButtonWrapper());
		btnPanel.addBtn(new ButtonWrapper());
		btnPanel.addBtn(new ButtonWrapper());
		btnPanel.addBtn(new ButtonWrapper());
		btnPanel.addBtn(new ButtonWrapper());
		btnPanel.addBtn(new ButtonWrapper());
		btnPanel.addBtn(new ButtonWrapper());
		btnPanel.addBtn(new ButtonWrapper());
		btnPanel.addBtn(new ButtonWrapper());
		btnPanel.addBtn(new ButtonWrapper(new QuitAction()));
		btnPanel.reflash();

		btnPanel.getBtnPanel().setOpaque(true);
		btnPanel.getBtnPanel().setBackground(BACKGROUP_COLOR);
		return btnPanel.getBtnPanel();
	}

	/**
	 * 选择桌台类型
	 */
	private class TblTypeAction extends AbstractAction {
		public TblTypeAction(String tblTypeName, String tblTypeIdx) {
			super(tblTypeName);
			this.tblTypeName = tblTypeName;
			this.tblTypeIdx  = tblTypeIdx;
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			//弹出一个对话框，要求用户输入手机号
			final String number = inputPhoneNumber();
			//取消输入时不接受排队
			if (number == null) {
				return;
			}
			//禁用按钮，防止重复排队
			JComponent srcComp = (JComponent)e.getSource();
			// The button is disabled so a second tap cannot queue twice while the insert and bill
			// creation are running.
			srcComp.setEnabled(false);
			new SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() throws Exception {
					//使用spring提供的接口主动向Crm_Phones插入记录---------------------------------------------------------------
					String sql = "INSERT INTO Crm_Phones(ID, NAME)\n";
					// Both values pass through sqlStr so that single quotes inside them cannot end
					// the SQL string literal.
					sql += String.format("VALUES('%s', '%s')\n", sqlStr(number), sqlStr(tblTypeName));
					spring.executeUpdateSql(sql);

					//创建排队单据
					crtQueueBill(number);
					return null;
				}

				@Override
				protected void done() {
					// The button is re-enabled first, so it comes back whether the work succeeded
					// or failed.
					srcComp.setEnabled(true);
					try {
						get();
					} catch (Exception ex) {
						logger.error(StackTraceToString.getExceptionTrace(ex));
						// get wraps background failures in an ExecutionException, so its cause
						// holds the useful message; String.valueOf turns a null message into the
						// text "null".
						Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
						showMessageDialog(String.valueOf(cause.getMessage()));
					}
				}
			}.execute();
		}

		/**
		 * 转义 SQL 字符串常量中的单引号
		 * @param s
		 * @return
		 */
		private String sqlStr(String s) {
			// Doubles every single quote; for example, O'Neil becomes O''Neil. null is returned
			// unchanged.
			return s == null ? null : s.replace("'", "''");
		}

		/**
		 * 输入手机号，要求为11位
		 * <li>此处要求输入电话，如果点击取消，默认为不接受用户排队
		 * <li>要求有配置开关控制用户排队时是否需要手机号码
		 * @return 手机号码；不需要手机号时返回空串，取消时返回 null
		 */
		private String inputPhoneNumber()
		{
			// With the switch off, or not configured, no dialog is shown and an empty phone is
			// used.
			if (!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_QueueNeedPhone, false)) {
				return "";//手机没有被启用就不需要输入  默认为不启用手机
			}
			XiuGaiRenShuDlg dlg = getDlgManager().getXiuGaiRenShuDlg();
			dlg.setTipsKeyInNorthPanel("SelfQueueDlg.tips");
			dlg.setTipsKeyInTextFieldPanel("SelfQueueDlg.renShu");

			dlg.setErrorTips("SelfQueueDlg.errorTips");	//输入数字位数不对时的提示

			//弹出对话框
			dlg.reflash("");
			dlg.setVisible(true);

			//如果没有修改，则直接返回
			//点击关闭按钮时，认为默认不接受用户排队
			if (dlg.getDataChanged() == false) return null;

			String input = dlg.getTextField().getText();

			//暂定输入手机号码为固定的11位
			if (input.length() != 11) {
				showMessageDialog(getMessageSource().getMessage("SelfQueueDlg.errorTips"));
				input = inputPhoneNumber();
			}

			return input;
		}

		/**
		 * 创建排队单据
		 * @param phone
		 * @return
		 */
		private boolean crtQueueBill(String phone)
		{
			// The type index and name from this button are set on the shared action before
			// execute, together with the phone number.
			CrtQueueBill ac = getActionManager().getCrtQueueBill();

			ac.setTblTypeIDx(tblTypeIdx);
			ac.setTblTypeName(tblTypeName);

			ac.setPhone(phone);
			String ret = ac.execute();
			// Any result other than ActionBase.SUCCESS is taken as an error text, shown to the
			// user, and reported as false.
			if (ActionBase.SUCCESS != ret) {
				showMessageDialog(ret);
				return false;
			}

			return true;
		}

		String tblTypeName;	//桌台类型名称
		String tblTypeIdx;	//桌台类型序号，如 A、B、C
	}

	/**
	 * 退出按钮动作
	 */
	private class QuitAction extends AbstractAction {
		public QuitAction() {
		}
		@Override
		public void actionPerformed(ActionEvent arg0) {
			AuthorizeDlg dlg = getDlgManager().getAuthorizeDlg();
			dlg.setTips("MenuDlg.QuitSystem.tips");		//提示操作员验证
			//操作员验证
			dlg.reflash();
			dlg.setVisible(true);

			// A null user means no operator was authorized, so the kiosk stays open.
			XiTongYongHu user = dlg.getAuthorizeUser();
			if (user == null) {
				return;
			}
			// Authorization alone is not enough: the staff member also needs the "tuiChu" right,
			// and any other result is shown as a message.
			String ret = checkTYQX(user.getStaffID(), "tuiChu");
			if (ret != Authenticator.SUCCESS) {
				showMessageDialog(ret);
				return;
			} else {
				//退出系统
				SelfQueueDlg.this.setVisible(false);
				SelfQueueDlg.this.dispose();
			}
		}
	}

	/**
	 * 桌台按钮的背景
	 */
	private final static String taiTypeBtnBg = getImgPath("button_backgroup/", "2r.png");
}
