/*
 * Builds the dish search strip of the ordering dialog. It has a text field, query mode buttons and
 * a swappable on-screen keyboard, placed under a paged grid of dish buttons. Every edit of the
 * field runs a SQL search on a SwingWorker, using a WHERE clause built for the current mode, and
 * rebuilds the dish buttons from at most 50 rows; when exactly one dish matches, it is clicked
 * automatically. The mode is stored through the dialog's QJCSManager and read back by both the
 * keyboard switch and the WHERE builder, so they stay in step. reflash must be called whenever the
 * panel is shown.
 */
package com.bralarel.qtyy.gui.com;

import com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.cai.DianCaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChaXunShuRuPanel extends TransparentPanel{
	private ButtonWrapper btnHide;//隐藏菜谱
	private PanelCanBeTurnedForBtn caiPinPanel;

	/**
	 * 点餐方式。
	 */
	private static final int g_BianMaMode = 0;
	/**
	 * Mode values are what is stored under QJCSManager.g_DianCaiChaXunMode; reflashInputDevice
	 * treats any value other than 0 and 1 as name mode.
	 */
	private static final int g_PinYingMode = 1;
	private static final int g_NameMode = 2;
	
	
	public ChaXunShuRuPanel(
		SessionFactory sessionFactory,
		SpringMessageSourceSupport messageSource,
		DianCaiDlg dianCaiDlg,
		Dimension fullSize
	){
		// These assignments come before initComponents because building the buttons, keyboards and
		// the ActionHide label reads messageSource and dianCaiDlg.
		this.messageSource = messageSource;
		this.sessionFactory = sessionFactory;
		this.dianCaiDlg = dianCaiDlg;
		this.parentContainerSize = fullSize;
		initComponents();
	}

	/**
	 * Points the dialog's shared up/down buttons at this panel's dish-page actions, empties the
	 * field, reruns the search and restores the keyboard for the stored mode. Clearing the text
	 * can itself fire the document listener, so two searches may start; the searchSeq check keeps
	 * only the later one.
	 */
	public void reflash(){
		ButtonWrapper upBtn = dianCaiDlg.getBtnKeXuanUp();
		ButtonWrapper downBtn = dianCaiDlg.getBtnKeXuanDown();
		upBtn.setAction(caiPinPanel.getUpAction());
		downBtn.setAction(caiPinPanel.getDownAction());
		inputField.selectAll();
		inputField.replaceSelection("");
		reflashCaiPing();
		reflashInputDevice();
	}


	/**
	 * Holder whose only child is swapped by showInputDevicePanel; it is created in
	 * createSearchPanel, so it exists only after initComponents.
	 */
	private JPanel inputDeviceJPanel;

	/**
	 * Reads the stored mode, defaulting to coding mode when unset. It calls isSelected on that
	 * mode's button, resets the other two to the plain background and shows the matching keyboard.
	 * The pinyin and name keyboards are bound to inputField here; the coding keypad was bound when
	 * createKeyBoardPanel first built it, and this call only returns the cached one.
	 */
	private void reflashInputDevice(){
		int mode = dianCaiDlg.getQjcsManager().getIntValue(QJCSManager.g_DianCaiChaXunMode, g_BianMaMode);
		switch(mode){
		case g_BianMaMode:
			btnBianMaMode.isSelected("MAIN_SCOPE");
			btnPinYinMode.setBackgroundImage(operationBtnBg);
			btnNameMode.setBackgroundImage(operationBtnBg);
			showInputDevicePanel(createKeyBoardPanel());
			break;
		case g_PinYingMode:
			abcKeyBoardPanel.setCurTf(inputField);
			btnBianMaMode.setBackgroundImage(operationBtnBg);
			btnPinYinMode.isSelected("MAIN_SCOPE");
			btnNameMode.setBackgroundImage(operationBtnBg);
			showInputDevicePanel(abcKeyBoardPanel);
			break;
		default:
			writerPanel.setCurTf(inputField);
			btnBianMaMode.setBackgroundImage(operationBtnBg);
			btnPinYinMode.setBackgroundImage(operationBtnBg);
			btnNameMode.isSelected("MAIN_SCOPE");
			showInputDevicePanel(writerPanel);
			break;
		}
		// Focus is requested on a later event-queue turn, after the keyboard swap in this event
		// has finished, so typing returns to the field.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				inputField.setFocusable(true);
				inputField.requestFocusInWindow();
			}
		});
	}

	/**
	 * With a null panel the area is left empty; updateUI makes the swap visible.
	 */
	private void showInputDevicePanel(JPanel panel){
		inputDeviceJPanel.removeAll();		
		inputDeviceJPanel.setLayout(new BorderLayout());
		if(panel != null){
			inputDeviceJPanel.add(panel, BorderLayout.CENTER);
		}
		inputDeviceJPanel.updateUI();
	}
	
	/**
	 * The keyboards are built here first because reflashInputDevice reads abcKeyBoardPanel and
	 * writerPanel fields directly and would fail on null.
	 */
	private void initComponents() {
		createCaiPinPanel();// 创建菜品面板
		createAbcKeyBoardPanel();// 创建拼音panel
		createKeyBoardPanel();//创建编码面板
		createWriterPanel();//创建名称面板
		
		PanelBuilder pb = new PanelBuilder();
		// The dish button panel spans two columns with weight 1 in both directions, so it takes
		// the spare space; the search row below has weight 0.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 2, 1, 1, 1,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
				0, 0, 0, 0), 0, 0));
		pb.addLn(caiPinPanel.getBtnPanel());
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
				0, 0, 0, 0), 0, 0));
		pb.add(createSearchPanel()); // 创建搜索区域
		pb.addBlank(); // 让查询区靠左边放置
		pb.doLayout(this);
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					inputField.requestFocusInWindow();
				}
			});
	}

	private void createCaiPinPanel() {
		caiPinPanel = new PanelCanBeTurnedForBtn(3, 6);
		caiPinPanel.reflash();
	}

	private JPanel createSearchPanel() { // 创建搜索区域
		inputDeviceJPanel = new TransparentPanel();
		// 整个查询区分左大列, 右是一个小列。
		GridBagLayoutEx gEx = new GridBagLayoutEx(5, 2, new Insets(0, 0, 0, 0));
		
		gEx.addComponent(createInputFieldPanel(), 0, 0, 1, 1);
		// 右上放置一系列按钮。
		gEx.addComponent(createOperatorPanel(), 1, 0, 1, 1);
		gEx.addComponent(inputDeviceJPanel, 0, 1, 2, 4);
		JPanel panel = new TransparentPanel();
		// The search area is fixed to the full parent width and four sevenths of its height, in
		// integer math: a parent 770 high gives 770*4/7 = 440.
		PopDlgBase.fixSize(panel, new Dimension(parentContainerSize.width,
			parentContainerSize.height * 4 / 7));
		gEx.doLayout(panel);
		return panel;
	}
	// 输入框所在的panel
	private JPanel createInputFieldPanel(){
		// Transparent and borderless because the field is drawn over the inputFieldBg image by
		// PanelWraper below.
		inputField.setOpaque(false);
		inputField.setBorder(null);
		inputField.setFont(dianCaiDlg.getFontInBtn());
		
		// Every insert, removal or attribute change reruns the search, so typing, soft-keyboard
		// input and setText calls all refresh the results.
		inputField.getDocument().addDocumentListener(
			new DocumentListener() {
				@Override
				public void removeUpdate(DocumentEvent e) {
					reflashCaiPing();
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					reflashCaiPing();
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
					reflashCaiPing();
				}
			});
		
		//ESC隐藏, F1送单
		inputField.addKeyListener(
				new KeyAdapter(){
					public void keyPressed(KeyEvent e){
						// F1 only clicks the send button while the dialog has it enabled.
						switch (e.getKeyCode()) {
						case KeyEvent.VK_ESCAPE:
							btnHide.doClick();
							break;
						case KeyEvent.VK_F1:
							if (dianCaiDlg.getBtnSongDan().isEnabled()) {
								dianCaiDlg.getBtnSongDan().doClick();
							}
							break;
						}
					}
				}
			);
		//退格功能
		ButtonWrapper btnRollback = new ButtonWrapper(
			new ActionRollback()
		);
		btnRollback.setBackgroundImage(operationBtnBg);
		btnRollback.setText("<<");
		btnRollback.setFont(dianCaiDlg.getFontInBtn());
		//输入框放一个带背景的panel里
		GridBagLayoutEx gEx = new GridBagLayoutEx(1, 4, new Insets(0, 1, 0, 2));
		gEx.addComponent(PanelWraper.getExPanel(inputField, inputFieldBg, 10), 0, 0, 3, 1);
		gEx.addComponent(btnRollback, 3, 0, 1, 1);
		JPanel panel = new TransparentPanel();
		gEx.doLayout(panel);
		return panel;
	}
	
	
	
	// 创建操作按钮面板。
	@SuppressWarnings("unchecked")
	private JPanel createOperatorPanel() {
		//编码
		btnBianMaMode = new ButtonWrapper(
			new ActionBianMaMode());
		btnBianMaMode.setText(messageSource.getMessage("BianMaPanel.bianMa")); 
		btnBianMaMode.setBackgroundImage(operationBtnBg);
		btnBianMaMode.setFont(dianCaiDlg.getFontInBtn());
		//拼音
		btnPinYinMode = new ButtonWrapper(
			new ActionPinYingMode());
		btnPinYinMode.setBackgroundImage(operationBtnBg);
		btnPinYinMode.setText(messageSource.getMessage("BianMaPanel.pinYin")); 
		btnPinYinMode.setFont(dianCaiDlg.getFontInBtn());
		//名称
		btnNameMode = new ButtonWrapper(
				new ActionNameMode());
		btnNameMode.setBackgroundImage(operationBtnBg);
		btnNameMode.setText(messageSource.getMessage("BianMaPanel.name")); 
		btnNameMode.setFont(dianCaiDlg.getFontInBtn());
		//隐藏
		btnHide = new ButtonWrapper(
			new ActionHide()
		);
		btnHide.setBackgroundImage(operationBtnBg);
		btnHide.setFont(dianCaiDlg.getFontInBtn());
		
		GridBagLayoutEx gEx = new GridBagLayoutEx(
			1, 4, new Insets(0, 3, 0, 0));
		gEx.addComponent(btnBianMaMode, 0, 0, 1, 
				1);
		gEx.addComponent(btnPinYinMode, 1, 0, 1, 
				1);
		//HOTEL_EASY模式下不显示名称按钮
		
		if(QJCSInMemManager.getInstance().getAppModel() != AppModel.HOTEL_EASY)
		{
			gEx.addComponent(btnNameMode, 2, 0, 1, 
				1);
			gEx.addComponent(btnHide, 3, 0, 1, 1);
		}else{
			gEx.setCol(3);
			gEx.addComponent(btnHide, 2, 0, 1, 1);
		}
		JPanel panel = new TransparentPanel();
		gEx.doLayout(panel);
		return panel;
	}
	
	private JTextField inputField = new JTextField();
	//编码操作面板 
	private ButtonWrapper btnBianMaMode;
	//abc拼音软键盘
	private ABCKeyBoardPanel abcKeyBoardPanel;
	//数字键盘
	private NumWordKeyBoardPanel keyBoardPanel;
	//纯数字查询键盘
	private JPanel keyBoardPanel2;
	//中文软键盘
    private WriterPanel writerPanel;
	//拼音操作面板
	private ButtonWrapper btnPinYinMode;
	//名称操作面板
	private ButtonWrapper btnNameMode;
	
	private DianCaiDlg dianCaiDlg;
	private Dimension parentContainerSize;
	private SessionFactory sessionFactory;
	private SpringMessageSourceSupport messageSource;
	
	
	
	/**
	 * Deletes the character before the caret. With "abc" and the caret at 2, newIndex is 1 and the
	 * text becomes "a" + "c" = "ac" with the caret at 1; at caret 0 the text is set back
	 * unchanged. setText fires the document listener, which reruns the search.
	 */
	class  ActionRollback extends AbstractAction
	{
		@Override
		public void actionPerformed(ActionEvent e) {
			String str = inputField.getText();
			int index = inputField.getCaretPosition();
			int length = str.length();
			
			int newIndex = index;
			if(newIndex <= 0){
				newIndex = 0;
			}else{
				newIndex --;
			}
			
			str = str.substring(0, newIndex) 
					+ 
					str.substring(index, length);
			inputField.setText(str);
			
			// Focus goes back to the field before the caret is placed, so keys keep going to the
			// field rather than the back button.
			inputField.requestFocusInWindow();
			inputField.setCaretPosition(newIndex);
			
		}
	}
	
	class ActionBianMaMode extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			//数据库中设置编码模式
			dianCaiDlg.getQjcsManager().setIntValue(QJCSManager.g_DianCaiChaXunMode, g_BianMaMode);
			// The mode is stored first because reflashInputDevice and getWhereSql both read it
			// back; the two other mode actions follow the same order.
			reflashInputDevice();
			
		}
	}
	
	class ActionPinYingMode extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			//数据库中设置拼音模式
			dianCaiDlg.getQjcsManager().setIntValue(QJCSManager.g_DianCaiChaXunMode, g_PinYingMode);
			reflashInputDevice();
		}
	}

	class ActionNameMode extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			//数据库中设置名称模式
			dianCaiDlg.getQjcsManager().setIntValue(QJCSManager.g_DianCaiChaXunMode, g_NameMode);
			reflashInputDevice();
		}
	}
	
	class  ActionHide extends AbstractAction
	{
		public ActionHide() {
			// The label comes from messageSource, so this action can only be built after the
			// constructor has assigned it.
			super(messageSource.getMessage("BianMaPanel.YinCang"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Hiding is handled by the dialog's reflashYiDanCaiPanel; this panel keeps no
			// visibility state of its own.
			dianCaiDlg.reflashYiDanCaiPanel(true);
		}
	}
	
	/**
	 * 只为输入后自动清除访问。
	 */
	class InnerCaiPingAction extends AbstractAction 
	{
		/**
		 * The dialog's own dish action, created as a DianCaiDlg inner instance; this wrapper runs
		 * it and then empties the field, which starts a fresh search.
		 */
		private DianCaiDlg.ActionCaiPing acInDianCaiDlg;
		InnerCaiPingAction(
				Integer cpPID, 
				String cpID, 
				String cpName, 
				BigDecimal jiaGe,
				Byte shiJia,
				Integer PeiCaiMainCai,
				Boolean renDian				
		)
		{
			acInDianCaiDlg = dianCaiDlg .new ActionCaiPing(
					cpPID, cpID, cpName, jiaGe, shiJia, PeiCaiMainCai, renDian);
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			acInDianCaiDlg.actionPerformed(e);
			inputField.setText("");
		}
	}
	
	
		
		/**
		 * Incremented by each search; a worker applies its results only if no newer search started
		 * meanwhile. Typing "a" then "b" starts searches 1 and 2, and the done() of search 1 sees
		 * 2 and drops its rows.
		 */
		private int searchSeq = 0;
		
		//查询
		@SuppressWarnings("rawtypes")
		private void reflashCaiPing(){
			final int seq = ++searchSeq;
			String where = getWhereSql(inputField.getText());
			if("".equals(where)){
				clearCaiPingPanel();
				return;
			}
			new SwingWorker<Void, Void>() {
				// Written in doInBackground and read in done(), which SwingWorker runs on the
				// event thread after the background step completes.
				List<Object[]> cps;
				Map<String, ShuLiangGuQingServer.CaiInfo> caiSaleInfo ;
				protected Void doInBackground() throws Exception {
					
					String sql = "";
					// The column order here fixes the order of the casts in done(); adding or
					// moving a column means changing both. TOP and ISNULL are SQL Server syntax.
					sql = sql + "SELECT TOP 50 cp.PID\n";
					sql = sql + "       ,cp.CaiPingID\n";
					sql = sql + "       ,cp.CaiPingName\n";
					sql = sql + "       ,cp.JiaGe\n";
					sql = sql + "       ,cp.ShiJia\n";
					sql = sql + "       ,cp.FuZhuID\n";
					sql = sql + "       ,cp.GuQing\n";				
					sql = sql + "       ,cp.MoRenDanWei\n";				
					sql = sql + "       ,cp.YuJingShuLiang\n";				
					sql = sql + "FROM CaiPing cp\n";
					sql = sql + "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
					sql = sql + "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
					sql = sql + where;
					// The OR terms of the WHERE text are parenthesized, so this AND narrows all of
					// them to dishes with PeiCai = 1.
					if (SelectPeiCai) {
						sql = sql + "      AND cp.PeiCai = 1\n";
					}
					// Rows are ordered by FuZhuID descending, then ShowOrder descending with null
					// taken as 0, then CaiPingID ascending.
					sql = sql + "ORDER BY cp.FuZhuID DESC, ISNULL(cp.ShowOrder,0) DESC ,cp.CaiPingID ASC\n";
					
					cps = SpringContextAdapter.getInstance().executeSqlRetList(sql);
					
					// Column 1 (CaiPingID) of each row is collected so sale info for all listed
					// dishes comes from one call; the returned map is keyed by that ID.
					String[] cpIDs = new String[cps.size()];
					for(int i=0; i<cps.size(); i++){
						cpIDs[i] = (String)cps.get(i)[1];
					}
					caiSaleInfo = ShuLiangGuQingServer.getID2CaiSaleInfo(
							dianCaiDlg.getXfdID(), null, cpIDs);
					return null;
				}
				
				protected void done() {
					// Stale results are dropped on the event thread before the panel is touched.
					if (seq != searchSeq) {
						return;
					}
					// get() rethrows any exception from doInBackground; on failure the error is
					// logged and the dish panel emptied.
					try {
						get();
					} catch (Exception ex) {
						logger.error("查询菜品失败", ex);
						caiPinPanel.removeAllBtn();
						caiPinPanel.reflash();
						return;
					}
					
					caiPinPanel.removeAllBtn();
					
					// Each row is unpacked by position, with col stepping from 0 to 8 to match the
					// SELECT list.
					for (Object[] v : cps) {
						int col = -1;
						
						Integer cpPID = (Integer) v[++col];
						String cpID = (String) v[++col];
						String cpName = (String) v[++col];
						BigDecimal jiaGe = (BigDecimal) v[++col];
						Byte shiJia = (Byte) v[++col];
						String fuZhuID = (String) v[++col];
						Byte guQing = (Byte) v[++col];
						String danWei = (String) v[++col];
						BigDecimal bYuJingShuLiang = (BigDecimal) v[++col];
						// In side-dish selection the current ordered item is looked up. If its row
						// is missing the loop stops; if MainCai is set a message is shown and the
						// loop stops; if PeiCaiMainCai is set, that PID replaces it. The lookup
						// runs once per result row.
						Integer XfcpPid = dianCaiDlg.getCurXfcpPid();
						String sql = "";
						if (XfcpPid != null && SelectPeiCai) {
							sql = "\n";
							sql = sql + "SELECT MainCai,PeiCaiMainCai\n";
							sql = sql + "FROM XiaoFeiCaiPing\n";
							sql = sql + String.format("WHERE PID = %d\n", dianCaiDlg.getCurXfcpPid());
							Object[] v1 = (Object[]) dianCaiDlg.executeSqlRetObj(sql);
							if (v1 == null) {
								return;
							}
							if (v1[0] != null) {
								dianCaiDlg.showMessageDialog(dianCaiDlg.getStr("DianCaiDlg.tczcbnjpc"));
								return;
							}
							
							if (v1[1] != null) {
								XfcpPid = (Integer) v1[1];
							} 
						}						
						
						// caiSaleInfo.get returns null for a dish missing from the map, and that
						// null goes to getShuLiangTips as is.
						ShuLiangGuQingServer.CaiInfo caiInfo = caiSaleInfo.get(cpID);
						String tips = DianCaiDlg.getShuLiangTips(caiInfo, bYuJingShuLiang);
						AbstractAction cpAction = null;
						
						if (SelectPeiCai) {
							cpAction = new InnerCaiPingAction(
									cpPID, cpID, cpName, jiaGe, shiJia, XfcpPid, false);
						}else{
							cpAction = new InnerCaiPingAction(
									cpPID, cpID, cpName, jiaGe, shiJia, null, false);
						}
						
						ButtonWrapper btn = dianCaiDlg.new BtnWithTips(cpAction, cpName, jiaGe, tips);
						String idStr = null;
						// The label shows FuZhuID when it has text, otherwise CaiPingID, then the
						// price through CommonFunc.subZeroAndDot and the unit, as "ID
						// (￥price/unit)".
						if (fuZhuID == null || fuZhuID.trim().equals("")) {
							idStr = String.format("%s (￥%s/%s)", cpID, CommonFunc.subZeroAndDot(jiaGe.toString()), danWei);
						} else {
							idStr = String.format("%s (￥%s/%s)", fuZhuID, CommonFunc.subZeroAndDot(jiaGe.toString()), danWei);
						}
						btn = dianCaiDlg.new BtnWithTipsCx(cpAction, cpName, idStr, tips);
						
						// GuQing equal to 1 selects the guqingcaiBtnBg background; null or any
						// other value gets the normal one.
						if(guQing != null && guQing == 1) {
							btn.setBackgroundImage(guqingcaiBtnBg);
						} else {
							btn.setBackgroundImage(caiBtnBg);
						}
						btn.setFont(dianCaiDlg.getFontInBtn());
						caiPinPanel.addBtn(btn);
					}
					caiPinPanel.reflash();
					// When exactly one dish matches it is ordered at once and the field is
					// cleared, which starts another search.
					if (caiPinPanel.getBtnNum() == 1) {
						caiPinPanel.getBtnAt(0).doClick();
						inputField.setText("");
					}
				}
			}.execute();
		}
		
		private void clearCaiPingPanel(){
			// Runs through invokeLater so the dish panel is changed on the event thread.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					caiPinPanel.removeAllBtn();
					caiPinPanel.reflash();
				}
			});
		}
		
		/**
		 * Builds the WHERE text appended after the joins. Single quotes are doubled first, so o'k
		 * becomes o''k inside the literals.
		 */
		private String getWhereSql(String whereField) {
			// 转义单引号, 防止输入内容破坏SQL语句
			if (whereField != null) {
				whereField = whereField.replace("'", "''");
			}
			int mode = dianCaiDlg.getQjcsManager().getIntValue(
					QJCSManager.g_DianCaiChaXunMode, g_BianMaMode);
			Boolean shuZiChaXun = QJCSInMemManager.getInstance()
					.getBoolValue(QJCSManager.g_WanQuanPiPeiChaXun, false);

			// 编码模式且完全匹配查询时，不使用模糊查询。
			if (mode == g_BianMaMode && shuZiChaXun) {
				// Exact match uses only equality on FuZhuID, CaiPingID or BieMing, and applies
				// when the mode is coding and g_WanQuanPiPeiChaXun is on.
				String sql = "";
				sql = sql + String.format("WHERE (cp.FuZhuID = '%s'\n",
						whereField);
				sql = sql + String.format("      OR cp.CaiPingID = '%s'\n",
						whereField);
				sql = sql + String.format("      OR cp.BieMing = '%s')\n",
						whereField);
				// ISNULL(...,0) treats a null flag as not hidden, so only rows whose dish,
				// small-class or large-class flag is 1 are excluded.
				sql = sql + "      AND ISNULL(cp.YinCan, 0) <> 1\n";
				sql = sql + "      AND ISNULL(xl.Hide, 0) <> 1\n";
				sql = sql + "      AND ISNULL(dl.Hide, 0) <> 1\n";
				return sql;
			} else {
				String sql = "";
				// %% yields a literal % in String.format. For input gb, PingYing and CaiPingName
				// use contains matches such as LIKE '%gb%', while FuZhuID, CaiPingID and BieMing
				// use prefix matches such as LIKE 'gb%'.
				sql = sql + String.format("WHERE (cp.PingYing LIKE '%%%s%%'\n",
						whereField);
				sql = sql + String.format("      OR cp.FuZhuID LIKE '%s%%'\n",
						whereField);
				sql = sql + String.format("      OR cp.CaiPingID LIKE '%s%%'\n",
						whereField);
				sql = sql + String.format("      OR cp.BieMing LIKE '%s%%'\n",
						whereField);
				sql = sql + String
						.format("      OR cp.CaiPingName LIKE '%%%s%%')\n",
								whereField);
				sql = sql + "      AND ISNULL(cp.YinCan, 0) <> 1\n";
				sql = sql + "      AND ISNULL(xl.Hide, 0) <> 1\n";
				sql = sql + "      AND ISNULL(dl.Hide, 0) <> 1\n";
				return sql;
			}
		}
		
		//拼音输入面板
		private JPanel createAbcKeyBoardPanel() {
			// Built once; the panel font is set before init, then PopDlgBase.setComponentsFont
			// applies the button font to its components.
			if(abcKeyBoardPanel == null)
			{
				//键盘布局
				abcKeyBoardPanel = new ABCKeyBoardPanel();
				abcKeyBoardPanel.setMessageSource(messageSource);
				//软键盘字体
				abcKeyBoardPanel.setFont(getFont());
				abcKeyBoardPanel.init();
				abcKeyBoardPanel.setBorder(BorderFactory.createEmptyBorder(8, 2, 0, 0));
				PopDlgBase.setComponentsFont(abcKeyBoardPanel, dianCaiDlg.getFontInBtn());
			}
			return abcKeyBoardPanel;
		}
		
		//数字输入键盘
		private JPanel createKeyBoardPanel(){
			// The first call, from initComponents, chooses between the two keypads by
			// g_ChunShuZiChaXun; later calls return the cached one, so changing that setting does
			// not affect an existing panel.
			if(keyBoardPanel != null){
				return keyBoardPanel;
			}
			if(keyBoardPanel2 != null){
				return keyBoardPanel2;
			}
			//查询是否数字查询
			if(dianCaiDlg.getQjcsManager().getBoolValue(QJCSManager.g_ChunShuZiChaXun,false)) {
				//数字弹出框
				KeyBoardPanel keyPanelTmp=new KeyBoardPanel();
				keyPanelTmp.setMessageSource(messageSource);
				keyPanelTmp.init();
				keyPanelTmp.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
				keyPanelTmp.setCurTf(inputField);	
				inputField.setFont(dianCaiDlg.getFontInBtn());
				PopDlgBase.setCustomFont(inputField);
				PopDlgBase.setCustomFont(keyPanelTmp);
				GridBagLayoutEx gx = new GridBagLayoutEx(1, 6,
						new Insets(0, 0, 0, 0));
				gx.addComponent(keyPanelTmp, 0, 0, 4, 1);
				// The pure-number keypad is wrapped in a transparent panel laid out by
				// GridBagLayoutEx.
				keyBoardPanel2 = new TransparentPanel();
				gx.doLayout(keyBoardPanel2);
				return keyBoardPanel2;
			}else {
				//键盘布局
				keyBoardPanel = new NumWordKeyBoardPanel();
				keyBoardPanel.setMessageSource(messageSource);
				keyBoardPanel.init();
				keyBoardPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
				PopDlgBase.setComponentsFont(keyBoardPanel, dianCaiDlg.getFontInBtn());
				keyBoardPanel.setCurTf(inputField);				
				return keyBoardPanel;
			}
		}
		
		//中文输入键盘
		private JPanel createWriterPanel(){
			// Created once and reused; reflashInputDevice binds it to inputField when name mode is
			// shown.
			if(writerPanel == null){
				writerPanel  = new WriterPanel(dianCaiDlg);
				writerPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
				PopDlgBase.setComponentsFont(writerPanel, dianCaiDlg.getFontInBtn());
			}
			return writerPanel;
		}

		protected Logger logger = LoggerFactory.getLogger(getClass());

		public void setSessionFactory(SessionFactory sessionFactory) {
			this.sessionFactory = sessionFactory;
		}

		public SessionFactory getSessionFactory() {
			return sessionFactory;
		}
		
		/**
		 * Background image paths are resolved once when the class loads.
		 */
		private static final String operationBtnBg
		 = PopDlgBase.getImgPath("button_backgroup/", "2r.png");
		private static final String caiBtnBg
		 = PopDlgBase.getImgPath("button_backgroup/", "1r.png");
		private static final String guqingcaiBtnBg
		 = PopDlgBase.getImgPath("button_backgroup/", "7r.png");
		private static final String inputFieldBg
		 = PopDlgBase.getImgPath("input_backgroup/", "field_Bg4.png");	
		
		/**
		 * When true, searches list only side dishes and their actions carry the main-dish PID from
		 * the current ordered item; it is read at each search.
		 */
		private boolean SelectPeiCai = false;
		
		public void setSelectPeiCai(boolean selectPeiCai) {
			SelectPeiCai = selectPeiCai;
		}
		
		public boolean isSelectPeiCai() {
			return SelectPeiCai;
		}
}
