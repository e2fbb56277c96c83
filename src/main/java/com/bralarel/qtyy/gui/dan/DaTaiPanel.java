/*
 * Provides a panel for opening another order on a table that already has open orders, by choosing
 * a suffix for the table name. reflash(String) loads the table's name and number off the event
 * thread, then enables only the suffix buttons (blank, A–Z, 0–8) whose combined name is not
 * already an open order, and selects the first free one. The head count and original order number
 * can be typed or entered on the keypad, and renShuHasFocus routes keypad input to the right
 * field. Confirm validates the inputs, runs KaiTaiAction with table name plus suffix, records the
 * card number when uniqueness is enabled and asks the owning dialog to refresh. Cancel returns to
 * the dish panel.
 */
package com.bralarel.qtyy.gui.dan;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.taiCaoZuo.KaiTaiAction;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.KeyBoardPanel;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DaTaiPanel extends TransparentPanel
{	
	/**
	 * The fields are assigned before initComponents because every builder reads messageSource and
	 * dspDanDlg for its labels and fonts.
	 */
	public DaTaiPanel(SessionFactory sessionFactory, SpringMessageSourceSupport messageSource, DspDanDlg dspDanDlg)
	{
		this.messageSource = messageSource;
		this.dspDanDlg = dspDanDlg;
		this.setBorder(BorderFactory.createMatteBorder(0, 5, 0, 0, PopDlgBase.bordercolor));
		initComponents();
	}	
	/**
	 * Must be called with an order id before confirming, since it sets taiName and the set of
	 * enabled buttons. The id is kept in xfdID and read by the worker thread.
	 */
	public void reflash(final String paraXfdID) 
	{
		xfdID = paraXfdID;
		(new SwingWorker<Void, Void>() 
		{
			// Written in doInBackground and read in done(), which runs on the event thread after
			// the background work ends.
			List<String> xfdNames;
			@Override
			protected Void doInBackground() throws Exception 
			{
				String sql = "";				
				//查询台名 台号
				sql += "SELECT TaiMing,TaiHao\n";
				sql += "FROM XiaoFeiDan\n";
				sql += String.format("WHERE XiaoFeiDanID = '%s'\n", xfdID);

				// The first two columns of the returned row are taken as table name and table
				// number. A missing row or a bad cast throws here and is reported later through
				// get() in done().
				Object[] v = (Object[]) dspDanDlg.executeSqlRetObj(sql);
				taiName = (String) v[0];
				String taiHao = (String) v[1];

				//查询已经打开的消费单号
				sql = "SELECT XiaoFeiDanName \n";
				sql += "FROM XiaoFeiDan \n";
				sql += String.format("WHERE TaiHao = '%s' \n", taiHao);
				sql += String.format("      AND JieZhangShiJian IS NULL AND MaiDanZhuangTai <> 'YJZ'\n");
				// Open orders are those on the same table number with no checkout time and a
				// status other than 'YJZ'.
				xfdNames = (List<String>) dspDanDlg.executeSqlRetList(sql);
				
				return null;
			}
			@Override
			protected void done() 
			{
				// The selection and both inputs are reset before the result is checked, so a
				// failed load leaves no stale choice. On failure every suffix button is disabled,
				// so no order can be opened.
				idxDanName = -1;
				tfRenShu.setText("");
				tfYSDH.setText("");
				try {
					get();
				} catch (Exception e) {
					logger.error("reflash", e);
					for (ButtonWrapper btn : taiHaoBtns)
						btn.setEnabled(false);
					dspDanDlg.showMessageDialog(String.valueOf(e.getMessage()));
					return;
				}
				// A null list leaves the buttons as the previous call left them.
				if(xfdNames==null)
					return;
				
				ButtonWrapper firstValidBtn = null;
				for (ButtonWrapper btn : taiHaoBtns) {
					ActionXZDH actionXZDH = (ActionXZDH)btn.getAction();
					
					// The blank suffix button shows the table name itself, because name plus "" is
					// the base order name.
					if(actionXZDH.taiHao.equals(""))
						btn.setText(taiName);										
					// Example: with taiName "T5", button "B" stands for "T5B" and is disabled if
					// "T5B" is among the open order names.
					if(xfdNames.contains(taiName+actionXZDH.taiHao))
					{
						btn.setEnabled(false);
						btn.setBackgroundImage(DaTaiPanel.taiBtnBg);
					}
					else
					{
						btn.setEnabled(true);
						btn.isSelected("MAIN_SCOPE");
						if(firstValidBtn==null)
							firstValidBtn = btn;
					}
				}
				// The click runs ActionXZDH, which sets idxDanName. If every name is taken, the
				// index stays -1 and confirm asks the user to pick one.
				if(firstValidBtn!=null)
					firstValidBtn.doClick();				
				
				tfRenShu.requestFocus();
			}
		}).execute();		
	}	
	private void initComponents()
	{
		this.setLayout(new BorderLayout());
		this.add(createNorthPanel(), BorderLayout.NORTH);
		this.add(createCenterPanel(), BorderLayout.CENTER);
		
		// The focus request is queued so it runs after construction has returned and the panel has
		// been added.
		SwingUtilities.invokeLater(
			new Runnable() 
			{
		        public void run() 
		        {
		        	tfRenShu.requestFocusInWindow();
		        }
		    });
	}
	private JPanel createNorthPanel()
	{
		JLabel tipsLabel = new JLabel(messageSource.getMessage("DaTaiPanel.topTips"));
		tipsLabel.setFont(dspDanDlg.getFontInBtn());
		tipsLabel.setOpaque(false);
		tipsLabel.setForeground(Color.white);
		tipsLabel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));		
		
		JPanel tipsPanel = new TransparentPanel(new BorderLayout());
		tipsPanel.add(tipsLabel, BorderLayout.CENTER);
		return tipsPanel;
	}	
	private JPanel createCenterPanel()
	{
		// The widths 7, 10 and 3 of the three column panels add up to the 20 given to the layout.
		GridBagLayoutEx gx = new GridBagLayoutEx(7, 20, new Insets(0, 0, 0, 0));
		gx.addComponent(createTaiHaoPanel(), 0,0, 7,5);
		gx.addComponent(createShuRuPanel(), 7,0, 10,5);
		gx.addComponent(createCaoZuoPanel(), 17,0, 3,5);
		
		JPanel centerPanel = new TransparentPanel();
		gx.doLayout(centerPanel);
		return centerPanel;
	}
	private JPanel createTaiHaoPanel()
	{
		// There are 36 buttons in all (1 + 26 + 9), and taiHaoBtns holds them in the same order,
		// so idxDanName indexes both.
		taiHaoPanel =  new PanelCanBeTurnedForBtn(5, 2);
		taiHaoPanel.setShowPageConvertBtn(true);
		//第一个
		ButtonWrapper btn = new ButtonWrapper(new ActionXZDH(""));
		taiHaoPanel.addBtn(btn);
		taiHaoBtns.add(btn);
		//A~Z
		for (char  c = 'A'; c <= 'Z'; c++) {
			btn = new ButtonWrapper(new ActionXZDH(String.valueOf(c)));
			
			
			btn.setFont(dspDanDlg.getFontInBtn());
			
			taiHaoPanel.addBtn(btn);
			taiHaoBtns.add(btn);
		}
		//0~8
		for (int i = 0; i < 9; i++) {
			btn = new ButtonWrapper(new ActionXZDH(String.valueOf(i)));
			btn.setFont(dspDanDlg.getFontInBtn());
			
			taiHaoPanel.addBtn(btn);
			taiHaoBtns.add(btn);
		}
		
		//刷新
		taiHaoPanel.reflash(taiHaoPanel.getBtnIdx());
		
		// This also sets the font on the blank-suffix button, which got none when it was created.
		PopDlgBase.setComponentsFont(taiHaoPanel.getBtnPanel(), dspDanDlg.getFontInBtn());
		return taiHaoPanel.getBtnPanel();
	}
	private JPanel createShuRuPanel()
	{
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
		//人数
		tfRenShu = new JTextField();
		// keyBoardPanel is only created later in createKeyPanel. That works because focus events
		// can only arrive after the panel is fully built.
		tfRenShu.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent event) {
				renShuHasFocus = true;
				keyBoardPanel.setCurTf(tfRenShu);
			}
		});
		
		tfRenShu.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent arg0) {
				// Enter moves to the original order number field, and Escape behaves like the
				// cancel button.
				if(arg0.getKeyCode()==KeyEvent.VK_ENTER)
				{
					tfYSDH.selectAll();
					tfYSDH.requestFocusInWindow();
				}
				else if(arg0.getKeyCode()==KeyEvent.VK_ESCAPE)
				{
					btnQx.doClick();
				}
			}
		});
		tfRenShu.setFont(dspDanDlg.getFontInTextBox());
		pb.addLn(createTFPanel("DaTaiPanel.renshu", tfRenShu, inputFieldBg));
		//原始单号
		tfYSDH = new JTextField();
		tfYSDH.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent event) {
			}			
			@Override
			public void focusGained(FocusEvent event) {
				// Clearing the flag sends keypad digits and the clear key to this field.
				renShuHasFocus = false;
				keyBoardPanel.setCurTf(tfYSDH);
			}
			
		});
		
		tfYSDH.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent arg0) {
				// Enter here submits through the confirm button, so the double-submit guard
				// applies.
				if(arg0.getKeyCode()==KeyEvent.VK_ENTER)
				{					
					btnQd.doClick();
				}
				else if(arg0.getKeyCode()==KeyEvent.VK_ESCAPE)
				{
					btnQx.doClick();
				}
			}
		});
		tfYSDH.setFont(dspDanDlg.getFontInTextBox());
		pb.addLn(createTFPanel("DaTaiPanel.yuanShiDanHao", tfYSDH, inputFieldBg));
		//键盘
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 0, 3), 0, 0));
		pb.add(createKeyPanel());
		
		JPanel panel = new TransparentPanel();		
		panel.setBorder(BorderFactory.createEmptyBorder(0, PopDlgBase.gapInBorder, 0, 0));
		pb.doLayout(panel);
		return panel;
	}
	private JPanel createKeyPanel()
	{
		keyBoardPanel = new KeyBoardPanel();
		keyBoardPanel.setMessageSource(messageSource);
		keyBoardPanel.init();
		return keyBoardPanel;
	}
	private JPanel createCaoZuoPanel()
	{
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
		//选中人数按钮
		ButtonWrapper btnXZRS = new ButtonWrapper(new ActionXZRS());
		btnXZRS.setFont(dspDanDlg.getFontInBtn());
		btnXZRS.setBackgroundImage(DaTaiPanel.selectBtnBg);
		PopDlgBase.fixSize(btnXZRS, new Dimension(0, btnHigth));
		pb.addLn(btnXZRS);
		//选中原始单号按钮
		ButtonWrapper btnXZYSDH = new ButtonWrapper(new ActionXZYSDH());
		btnXZYSDH.setFont(dspDanDlg.getFontInBtn());
		btnXZYSDH.setBackgroundImage(DaTaiPanel.selectBtnBg);
		PopDlgBase.fixSize(btnXZYSDH, new Dimension(0, btnHigth));
		pb.addLn(btnXZYSDH);
		//确定与取消
		JPanel panelTmp = new TransparentPanel(new GridLayout(2, 1, 3, 3));
		btnQd = new ButtonWrapper(new ActionQD());
		btnQd.setBackgroundImage(DaTaiPanel.okBtnBg);
		btnQd.setFont(dspDanDlg.getFontInBtn());
		btnQx = new ButtonWrapper(new ActionQX());
		btnQx.setBackgroundImage(DaTaiPanel.noBtnBg);
		btnQx.setFont(dspDanDlg.getFontInBtn());
		panelTmp.add(btnQd);
		panelTmp.add(btnQx);
		// The OK/Cancel pair is given weight 1.0 so it fills the height left under the two select
		// buttons.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
		pb.add(panelTmp);
		
		JPanel panel = new TransparentPanel();		
		pb.doLayout(panel);
		PopDlgBase.setComponentsFont(panel, dspDanDlg.getFontInBtn());
		return panel;
	}	
	private JPanel createTFPanel(String label, JTextField tf, String bgImage)
	{
		JLabel l = new JLabel(messageSource.getMessage(label));
		l.setFont(dspDanDlg.getFontInTextBox());
		l.setOpaque(false);
		l.setForeground(Color.DARK_GRAY);
		
		// The field has no border and is transparent so the JImagePane background image shows
		// behind it.
		tf.setBorder(null);
		tf.setFont(dspDanDlg.getFontInTextBox());
		tf.setOpaque(false);
		tf.setForeground(Color.DARK_GRAY);
		
		PopDlgBase.fixSize(l, new Dimension(150, btnHigth));
		
		// Each insertion is checked against the whole resulting text. Example: with "12",
		// inserting "a" at offset 1 gives "1a2", which fails ^\d*$ and is dropped, while pasting
		// "34" gives "1342" and is accepted. Removals are not filtered.
		tf.setDocument(new PlainDocument(){
			public void insertString(int offset, String s, AttributeSet a) throws BadLocationException {
				String str  = getText(0, getLength());
				String strNew = str.substring(0, offset)+s+str.substring(offset, getLength());
				Pattern pt = Pattern.compile("^\\d*$");
				Matcher m = pt.matcher(strNew);
				if (m.find()) {
					super.insertString(offset, s, a);
				}
			}
		});
		
		
		JImagePane p = new JImagePane();
		p.setOpaque(false);
		p.setBackgroundImage(bgImage, "Scaled");
		p.setLayout(new BorderLayout());
		p.add(l, BorderLayout.WEST);
		p.add(tf, BorderLayout.CENTER);
		return p;
	}
	//ActionListener   
	class ActionXZDH extends AbstractAction{		
		String taiHao;
		ActionXZDH(String taiHao){
			super(taiHao);
			this.taiHao = taiHao;
		}
		@Override
		public void actionPerformed(ActionEvent e) 
		{
			for(int i=0; i<taiHaoBtns.size(); ++i)
			{
				ButtonWrapper btn = taiHaoBtns.get(i);
				if(btn.getAction().equals(this))
				{
					btn.isSelected("MAIN_SCOPE");
					idxDanName = i;
				}
				else
				{
					btn.setBackgroundImage(DaTaiPanel.taiBtnBg);
					btn.setBorder(null);
				}
			}			
		}
	}
	class ActionXZRS extends AbstractAction{
		ActionXZRS(){
			super(messageSource.getMessage("DaTaiPanel.xuanZhong"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			tfRenShu.selectAll();
			tfRenShu.requestFocusInWindow();			
		}
	}
	class ActionXZYSDH extends AbstractAction{
		ActionXZYSDH(){
			super(messageSource.getMessage("DaTaiPanel.xuanZhong"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			tfYSDH.selectAll();
			tfYSDH.requestFocusInWindow();
		}
	}	
	/**
	 * Replaces the selection in whichever field last had focus. Input still passes the digits-only
	 * document, so non-digit keys insert nothing.
	 */
	class ActionKey extends AbstractAction
	{
		String key;
		ActionKey(String key) {
			super(key);
			this.key = key;
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			if(renShuHasFocus)
				tfRenShu.replaceSelection(key);
			else
				tfYSDH.replaceSelection(key);
		}
	}
	class ActionQK extends AbstractAction
	{
		ActionQK() {
			super(messageSource.getMessage("QingKong"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			// The whole text is selected and replaced with "", which clears the active field.
			if(renShuHasFocus)
			{
				tfRenShu.selectAll();
				tfRenShu.replaceSelection("");
			}
			else
			{
				tfYSDH.selectAll();
				tfYSDH.replaceSelection("");
			}
		}
	}
	class ActionQD extends AbstractAction
	{
		ActionQD() {
			super(messageSource.getMessage("QueDing"));
		}
		/**
		 * Clicks within 5000 ms of the last submission that passed validation are ignored.
		 * Example: submitting at t=0 makes a click at 4000 ms do nothing and one at 5001 ms
		 * proceed. The initial 0 lets the first click through.
		 */
		private long lastClickTime = 0;
		/**
		 * Holds a card number that is not yet recorded. It is set only by checkCardId and written
		 * to the table only after the order opens.
		 */
		private String pendingCardId;
		
		private Boolean checkCardId(String shiPingKaHao)
		{
			// The pending number is cleared first so a value from an earlier attempt cannot be
			// recorded by this one.
			pendingCardId = null;
			if(PopDlgBase.isNull(shiPingKaHao))
				return true;
			if(!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_ShiPingKaHaoBuChongFu, false))
				return true;
			
			String sql = "SELECT COUNT(1) ks\n";
			sql+="FROM ShiPingKaHaoRecode\n";
			sql+=String.format("WHERE ShiPingKaHao = '%s'\n", shiPingKaHao);
			Integer count = (Integer)(SpringContextAdapter.getInstance().executeSqlRetObj(sql));		
			// A count of 0 means the number is unused, so it is accepted and held. Any other count
			// shows a message and blocks the submit.
			if(count==0)
			{
				pendingCardId = shiPingKaHao;
				return true;
			}
			else
			{
				dspDanDlg.showMessageDialog(dspDanDlg.getStr("KaiTaiDlg.SPKHYJCZ"));
				return false;
			}
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			long tap = System.currentTimeMillis()-lastClickTime;
			if(tap<=5000)
				return;
			
			// This covers -1, meaning no free suffix was selected.
			if(idxDanName<0 || idxDanName>=taiHaoBtns.size())
			{
				dspDanDlg.showMessageDialog(messageSource.getMessage("DaTaiPanel.xzth"));
				return;
			}
			
			//台号
			ActionXZDH actionXZDH = (ActionXZDH)taiHaoBtns.get(idxDanName).getAction();
			String xfdName = taiName+actionXZDH.taiHao;
			
			//人数
			if(needRenShu==null)
			{
				QJCSManager qjcs = dspDanDlg.getQjcsManager();
				needRenShu = qjcs.getBoolValue(QJCSManager.g_NeedNumberOfPeople, false);
			}
			if(needRenShu && PopDlgBase.isNull(tfRenShu.getText()))
			{
				dspDanDlg.showMessageDialog(dspDanDlg.getStr("KaiTaiDlg.needRenShu"));
				tfRenShu.selectAll();
				tfRenShu.requestFocusInWindow();
				return;
			}			
			// Empty text or a value too large for int, such as "99999999999", becomes 0.
			Integer renShu;
			try{
				renShu = Integer.valueOf(tfRenShu.getText());
			} catch (Exception e2) {
				renShu = 0;
			}			
			//原次单号
			if(needYCDH==null)
				needYCDH = dspDanDlg.getQjcsManager().getBoolValue(QJCSManager.g_NeedFoodCardNum, false);			
			String ycdh = tfYSDH.getText().trim();
			if(needYCDH)
			{
				if(PopDlgBase.isNull(ycdh))
				{
					dspDanDlg.showMessageDialog(dspDanDlg.getStr("KaiTaiDlg.srycdh"));
					tfYSDH.selectAll();
					tfYSDH.requestFocusInWindow();
					return;
				}
				
				if(ycdhLen==null)
					ycdhLen = dspDanDlg.getQjcsManager().getIntValue(QJCSManager.g_LenOfFoodCardNum, 0);
				// A configured length of 0 accepts any length. With 6, the input "12345" is
				// rejected.
				if(ycdhLen!=0 && ycdhLen!=ycdh.length())
				{
					dspDanDlg.showMessageDialog(dspDanDlg.getMessageSource().getMessage("KaiTaiDlg.ycdhcdbd", new String[]{ycdhLen.toString()}));
					tfYSDH.selectAll();
					tfYSDH.requestFocusInWindow();
					return;
				}
			}

			//超过20人
			if(renShu>20)
			{
				if(dspDanDlg.showConfirmDialog(dspDanDlg.getMessageSource().getMessage("KaiTaiDlg.renShuOver", new String[]{String.valueOf(renShu)}))!=JOptionPane.OK_OPTION)
				{
					return;
				}
			}
			
			//检查物品卡序号是否重复
			if(!checkCardId(ycdh))
			{
				tfYSDH.selectAll();
				tfYSDH.requestFocusInWindow();
				return;
			}
			
			// The timestamp is set before execute, so a failed open still blocks another attempt
			// for 5 seconds.
			lastClickTime = System.currentTimeMillis();
			KaiTaiAction action = dspDanDlg.getActionManager().getKaiTaiAction();
			action.setTaiMing(taiName);
			try {
				renShu = Integer.valueOf(tfRenShu.getText());
			} catch (Exception e2) {
				renShu = 0;
			}
			action.setRenShu(renShu);
			action.setYuanShiDanHao(tfYSDH.getText());
			action.setXiaoFeiDanHao(xfdName);
			String ret = action.execute();
			// Any result other than SUCCESS is shown to the user as the message text.
			if(ret != ActionBase.SUCCESS)
			{
				dspDanDlg.showMessageDialog(ret);
				return;
			}
			
			// The card number is recorded only after a successful open, so a failed open leaves it
			// usable.
			if(pendingCardId!=null)
			{
				SpringContextAdapter.getInstance().executeUpdateSql(String.format("INSERT INTO ShiPingKaHaoRecode(ShiPingKaHao, CreateTime) VALUES('%s', GETDATE())", pendingCardId));
				pendingCardId = null;
			}
			//刷新
			dspDanDlg.reflash(action.getXiaoFeiDanHao(), true, null, null);
		}
	}
	class ActionQX extends AbstractAction
	{		
		ActionQX() {
			super(messageSource.getMessage("QuXiao"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {			
			// Cancel discards nothing itself; it only switches the owning dialog back to its dish
			// panel.
			dspDanDlg.reflashCaiPingPanel();
		}
	}
	/**
	 * The position in this list is the index stored in idxDanName.
	 */
	private  List<ButtonWrapper> taiHaoBtns = new Vector<ButtonWrapper>();
	
	private JTextField tfRenShu, tfYSDH;
	/**
	 * Starts true so the keypad targets the head count before any focus event arrives.
	 */
	private Boolean renShuHasFocus = true;
	private KeyBoardPanel keyBoardPanel;	
	private ButtonWrapper btnQd, btnQx;
	private PanelCanBeTurnedForBtn taiHaoPanel;
	/**
	 * Fixed height used for the input labels and the two select buttons.
	 */
	private int btnHigth = 65;
	
	private String xfdID, taiName;
	private int idxDanName = -1;//当前选中某个台号按钮
	
	private DspDanDlg dspDanDlg;
	
	/**
	 * null means the setting has not been read yet.
	 */
	private Boolean needRenShu;
	
	private Boolean needYCDH;
	
	private Integer ycdhLen;
	
	private SpringMessageSourceSupport messageSource;
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	
	
	//图片路径
	final static private String inputFieldBg = PopDlgBase.getImgPath("input_backgroup/",  "field_Bg3.png");
	final static private String selectBtnBg = PopDlgBase.getImgPath("button_backgroup/",  "3r.png");
	final static private String taiBtnBg = PopDlgBase.getImgPath("button_backgroup/",  "2r.png");
	final static private String okBtnBg = PopDlgBase.getImgPath("button_backgroup/",  "3r.png");
	final static private String noBtnBg = PopDlgBase.getImgPath("button_backgroup/",  "5r.png");	
}
