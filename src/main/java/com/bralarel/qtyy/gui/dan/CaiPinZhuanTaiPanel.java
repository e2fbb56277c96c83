/*
 * Swing panel for moving one or more consumed dishes from their bill to another bill. reflash
 * stores the dishes and a default quantity for each, then clicks the All button. That button's
 * action queries bill names in the background and fills a paged panel with one button per other
 * bill. The area button lists table areas whose buttons filter that bill list, and the quantity
 * button edits per-dish amounts. A bill button confirms and runs CaiPinZhuanTaiAction once per
 * dish, so the dish array and shuLiang stay index-aligned and must be set by reflash before any
 * button is used.
 */
package com.bralarel.qtyy.gui.dan;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.caiCaoZuo.CaiPinZhuanTaiAction;
import com.bralarel.framework.beans.XiaoFeiCaiPing;
import com.bralarel.framework.beans.XiaoFeiDan;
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
import java.math.BigDecimal;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CaiPinZhuanTaiPanel extends TransparentPanel{

	/**
	 * 存放当前选择的台区或单对应的面板
	 */
	private JPanel showPanel;
	/**
	 * 存放转台数量的数组
	 */
	private BigDecimal[] shuLiang;
	/**
	 *  台区或单号的面板  
	 */
	private PanelCanBeTurnedForBtn dansPanel;
	private PanelCanBeTurnedForBtn taiQusPanel;
	/**
	 * Dishes to move, set by reflash; element i pairs with shuLiang[i], and element 0's bill is
	 * treated as the source bill, so at least one dish is required.
	 */
	private XiaoFeiCaiPing[] cp;
	private ButtonWrapper btnQB;
	private ButtonWrapper btnXZTQ;
	private ButtonWrapper btnUp;
	private ButtonWrapper btnDown;
	private ButtonWrapper btnCancel;
	/**
	 * Owning dialog that supplies fonts, message dialogs, the action manager and the refresh calls
	 * used after cancel or transfer.
	 */
	private DspDanDlg dspDanDlg;
	private SessionFactory sessionFactory;
	private SpringMessageSourceSupport messageSource;
	
	/**
	 * messageSource and dspDanDlg must be assigned before initComponents, because the action
	 * constructors and button fonts read them.
	 */
	public CaiPinZhuanTaiPanel( SessionFactory sessionFactory,SpringMessageSourceSupport messageSource,DspDanDlg dspDanDlg) {
		super();
		this.messageSource = messageSource;
		setSessionFactory(sessionFactory);
		this.dspDanDlg = dspDanDlg;
		this.setBorder( BorderFactory.createMatteBorder( 0 , 5, 0, 0 ,PopDlgBase.bordercolor) );
		initComponents();
	}
	/**
	 * 刷新
	 * @param xfcp 要转台的菜品
	 */
	public void reflash(XiaoFeiCaiPing... xfcp){
		cp = xfcp;
		// Default transfer amount is ordered minus returned, e.g. ordered 3 and returned 1 gives
		// 2; a null returned amount leaves the full ordered amount.
		shuLiang = new BigDecimal[xfcp.length];
		for (int i = 0; i < xfcp.length; i++) {
			XiaoFeiCaiPing curCp =xfcp[i];
			if(curCp.getTuiCaiShuLiang()!=null){
				shuLiang[i]=curCp.getDianCaiShuLiang().subtract(curCp.getTuiCaiShuLiang());
			}
			else{
				shuLiang[i]=curCp.getDianCaiShuLiang();
			}
		}
		// Loads the bill list for all areas at once, so the panel never opens empty.
		btnQB.doClick();//点击全部
	}
	/**
	 * 布局显示面板和按钮面板
	 */
	private void initComponents(){
		GridBagLayoutEx gx = new GridBagLayoutEx( 8, 1 , new Insets( 0, 0, 0, 0 ));
		gx.addComponent( createTaisPanel() ,   0, 0, 1, 6 );
		gx.addComponent( createBtnPanel(),    0, 7, 1, 1);
		gx.doLayout(this);
	}
	
	/**
	 * 创建单号和台区面板
	 * @return 显示子面板的容器
	 */
	private JPanel createTaisPanel(){
		dansPanel = new PanelCanBeTurnedForBtn(6,6,"CaiPinZhuanTaiPanel.tips",messageSource);
		dansPanel.getTipsPanel().setBackgroundImage("");
		dansPanel.reflash();
		dansPanel.getContentPane().setBorder(null);
		taiQusPanel = new PanelCanBeTurnedForBtn(6,6,"CaiPinZhuanTaiPanel.taiQuTips",messageSource);
		taiQusPanel.reflash();
		taiQusPanel.getContentPane().setBorder(null);
		// Empty host whose content showSubPanel swaps between the bill and area panels.
		showPanel = new TransparentPanel();
		return showPanel;
	}
	/**
	 * 创建按钮面板信息
	 * @return 按钮面板信息
	 */
	private JPanel createBtnPanel(){
		JPanel panel = new TransparentPanel(new GridLayout(1, 6 , 5,5));
		btnUp = new ButtonWrapper();
		btnDown = new ButtonWrapper();
		// Built without an area, so its action lists bills from every area.
		btnQB = new ButtonWrapper(new ActionTQ(),qbBtnBg);
		btnXZTQ = new ButtonWrapper(new ActionXZTQ());
		btnCancel = new ButtonWrapper(new ActionQX());
		
		panel.add( btnQB);
		panel.add( btnXZTQ );
		panel.add( new ButtonWrapper(new ActionSL()));
		panel.add( btnUp );
		panel.add( btnDown );
		panel.add( btnCancel );
		// Gives every button the dialog's font and the common background; the All button's own
		// background is restored after the loop because the loop overwrote it.
		for (Component  c:  panel.getComponents()) {
			if(c instanceof ButtonWrapper){
				ButtonWrapper btn = (ButtonWrapper)c;
				btn.setFont(dspDanDlg.getFontInBtn());
				btn.setBackgroundImage(operationBtnBg);
			}
		}
		btnQB.setBackgroundImage(qbBtnBg);
		return panel;
	}
	/**
	 * 显示子面板
	 * @param subPanel 子面板
	 */
	private void  showSubPanel(PanelCanBeTurnedForBtn subPanel){
		// Only one sub-panel is shown at a time. Paging buttons are rebound to that panel's own
		// actions, and their text is reset because setAction replaces a button's text with the
		// action name.
		showPanel.removeAll();
		showPanel.setLayout(new BorderLayout());
		showPanel.add(subPanel.getContentPane());
		showPanel.updateUI();
		btnUp.setAction(subPanel.getUpAction());
		btnDown.setAction(subPanel.getDownAction());
		btnUp.setText(messageSource.getMessage("BingTaiJPanel.shangYiYe"));//上一页
		btnDown.setText(messageSource.getMessage("BingTaiJPanel.xiaYiYe"));//下一页
	}
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}
	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}
	/**
	 * 台区Action
	 * 当点击台区时，显示出相应的台区下对应的单号
	 * 选择当前菜品可转到的单
	 *
	 */
	class ActionTQ extends AbstractAction{
		/**
		 * Null for the All button, meaning no area filter in the query.
		 */
		ZuoTaiQuYu taiQu;
		ActionTQ(){
			super(messageSource.getMessage("BingTaiJPanel.quanBu"));
		}
		ActionTQ(ZuoTaiQuYu taiQu){
			super(taiQu.getZuoTaiQuYuName());
			this.taiQu = taiQu;
		}
		@Override
		public void actionPerformed(ActionEvent event) {
			new SwingWorker<Void,Void>(){
				List<String> xfds;
				@Override
				protected Void doInBackground() throws  Exception{
					// Selects names of bills whose ID begins with XD- and, for an area button,
					// only those joined to areas with that area's PID. On failure the error is
					// logged and xfds stays null.
					try {
						SpringContextAdapter spring = SpringContextAdapter.getInstance();
						String sql = "";
						sql = sql + "SELECT XiaoFeiDanName\n";  
						sql+="FROM XiaoFeiDan bill\n";
						sql+="INNER JOIN ZuoTaiQuYu tq ON bill.TaiQuHao = tq.ZuoTaiQuYuID\n";
						sql+="WHERE bill.XiaoFeiDanId LIKE 'XD-%%'\n";
						if(taiQu!=null){
							sql+=String.format("      AND tq.PID = %d\n",taiQu.getPID());
						}
						xfds = spring.executeSqlRetList(sql);
					} catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
					}
					return null;
				}
				@Override
				protected void done(){
					// Null means the query failed, so the current bill buttons are kept.
					if(xfds==null){
						return;
					}
					dansPanel.removeAllBtn();
					for(String xfdName:xfds){
						//除去自身
						if(cp[0].getXiaoFeiD().getXiaoFeiDanName().equals(xfdName)){
							continue;
						}
						ButtonWrapper btn = new ButtonWrapper(new ActionDan(xfdName));
						btn.setFont(dspDanDlg.getFontInBtn());
						btn.setBackgroundImage(operationBtnBg);
						dansPanel.addBtn(btn);
					}
					dansPanel.reflash();
					showSubPanel(dansPanel);
					
					// The button whose action is this one is highlighted; the other gets its
					// normal background and no border.
					if(btnQB.getAction().equals(ActionTQ.this)){
						btnQB.isSelected("MAIN_SCOPE");
					}else{
						btnQB.setBackgroundImage(qbBtnBg);
						btnQB.setBorder(null);
					}
					if(btnXZTQ.getAction().equals(ActionTQ.this)){
						btnXZTQ.isSelected("MAIN_SCOPE");
					}else{
						btnXZTQ.setBackgroundImage(operationBtnBg);
						btnXZTQ.setBorder(null);
					}
				}
			}.execute();
		}
	}
	
	/**
	 * 选择台区
	 *
	 */
	class ActionXZTQ extends AbstractAction{
		ActionXZTQ(){
			super(messageSource.getMessage("BingTaiJPanel.taiQu"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			SpringContextAdapter spring = SpringContextAdapter.getInstance();
			String whereSql = "order by zuoTaiQuYuID";
			// Loads every table area ordered by ID, synchronously on the event thread.
			List<ZuoTaiQuYu> taiQus = spring.loadBeans("ZuoTaiQuYu", whereSql);
			taiQusPanel.removeAllBtn();
			for(ZuoTaiQuYu tq:taiQus){
				ButtonWrapper btn = new ButtonWrapper(new ActionTQ(tq));
				btn.setFont(dspDanDlg.getFontInTips());
				btn.setBackgroundImage(operationBtnBg);
				taiQusPanel.addBtn(btn);
			}
			taiQusPanel.reflash();
			showSubPanel(taiQusPanel);
			
			// Here this is the ActionXZTQ instance, so the area button is the one highlighted.
			if(btnQB.getAction().equals(this)){
				btnQB.isSelected("MAIN_SCOPE");
			}else{
				btnQB.setBackgroundImage(qbBtnBg);
			}
			if(btnXZTQ.getAction().equals(this)){
				btnXZTQ.isSelected("MAIN_SCOPE");
			}else{
				btnXZTQ.setBackgroundImage(operationBtnBg);
			}
		}
	}	
	/**
	 * 设置转台数量
	 *
	 */
	class ActionSL extends AbstractAction{
		ActionSL(){
			super(messageSource.getMessage("CaiPinZhuanTaiPanel.shuLiang"));
		}
		@Override
		public void actionPerformed(ActionEvent event) {
			ShouJiSLDlg dlg = dspDanDlg.getDlgManager().getShouJiSLDlg();
			dlg.setTipsKeyInNorthPanel("SheZhiZTSLDlg.tips");
			dlg.setTipsKeyInTextFieldPanel("SheZhiZTSLDlg.caiPingShuLiang");
			dlg.setErrorTips("SheZhiZTSLDlg.errorTips");
			// Each dish gets the dialog prefilled with its remaining amount. If the entry exceeds
			// that amount, i-- repeats the same dish; e.g. remaining 2, entered 3, an error is
			// shown and the dish is asked again. With no change, the earlier value stays.
			for(int i = 0;i<cp.length;i++){
				XiaoFeiCaiPing curCp =cp[i];
				if(curCp.getTuiCaiShuLiang()!=null){
					dlg.reflash(curCp, curCp.getDianCaiShuLiang().subtract(curCp.getTuiCaiShuLiang()));
				}
				else{
					dlg.reflash(curCp, curCp.getDianCaiShuLiang());
				}
				dlg.setVisible(true);
				if(dlg.getDataChanged()){
					BigDecimal xfsl = curCp.getDianCaiShuLiang();
					if(curCp.getTuiCaiShuLiang()!=null){
						 xfsl = curCp.getDianCaiShuLiang().subtract(curCp.getTuiCaiShuLiang());
					}
					//输入的转台量大于消费量
					if(dlg.getShuLiang().compareTo(xfsl)==1){
						dspDanDlg.showMessageDialog(dspDanDlg.getStr("SheZhiZTSLDlg.errorTips"));
						i--;
					}else{
						shuLiang[i]=dlg.getShuLiang();
					}
				}
			}
		}
	}
	/**
	 * 取消
	 *
	 */
	class ActionQX extends AbstractAction{
		ActionQX(){
			super(messageSource.getMessage("XiuGaiRenShuDlg.QX"));
		}
		@Override
		public void actionPerformed(ActionEvent event){
			// Drops the transfer view by refreshing the dish panel; no state here is reset.
			dspDanDlg.reflashCaiPingPanel();
		}
	}
	/**
	 * Action of one target-bill button: loads that bill, asks for confirmation, then transfers
	 * every dish into it.
	 */
	class ActionDan extends AbstractAction{
		String xfdName;
		ActionDan(String xfdName){
			super(xfdName);
			this.xfdName = xfdName;
		}
		@Override
		public void actionPerformed(ActionEvent event) {
			SpringContextAdapter spring = SpringContextAdapter.getInstance();
			// Single quotes are doubled so a name containing an apostrophe stays inside the SQL
			// string literal.
			String sql = String.format("WHERE XiaoFeiDanName = '%s'",xfdName.replace("'", "''"));
			XiaoFeiDan xfd = (XiaoFeiDan)spring.loadBean("XiaoFeiDan",sql);   //目的小费单
			//弹出确认窗口
			String msg = dspDanDlg.getMessageSource().getMessage("CaiPinZhuanTaiPanel.comfirTips",new String[]{xfd.getXiaoFeiDanName()}); //是否需要将菜品转台到单号?
			if(JOptionPane.OK_OPTION != dspDanDlg.showConfirmDialog(msg)){//不是确认，退出
				return;
			}
			// Whether the transfer prints a notice; the user is asked only when the global flag
			// g_ZTSFXYTSDZTD is true, which defaults to false.
			Boolean flag=true;
			//转台时询问是否通知相关部门
			if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_ZTSFXYTSDZTD,false)){
				String mssg = dspDanDlg.getMessageSource().getMessage("CaiPinZhuanTaiPanel.PrintToDepartment"); //转台是否需要通知相关部门?
				if(JOptionPane.OK_OPTION != dspDanDlg.showConfirmDialog(mssg)){
					flag=false;
				}
			}
			
			// Dishes are moved in order with their own amounts. The first failure shows its
			// message, refreshes the dish panel and stops, leaving dishes already moved in place.
			for(int i = 0;i<cp.length;i++){
				XiaoFeiCaiPing curCp =cp[i];
				CaiPinZhuanTaiAction cpztAction = dspDanDlg.getActionManager().getCaiPinZhuanTaiAction();
				cpztAction.setCp(curCp);
				cpztAction.setMuDeXfd(xfd);
				cpztAction.setZhuanTaiShuLiang(shuLiang[i]);
				cpztAction.setNeedPrn(flag);
				String ret = cpztAction.execute();
				if(!ActionBase.SUCCESS.equals(ret)){
					dspDanDlg.showMessageDialog(ret);
					dspDanDlg.reflashCaiPingPanel();
					return;
				}
			}
			// After all dishes succeed, the dialog reloads showing the target bill.
			dspDanDlg.reflash(xfd.getXiaoFeiDanID(),false,null,null);
		}	
	}
	private Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * Ordinary buttons use one background and the All button another, so the selected scope can be
	 * told apart.
	 */
	private static final String operationBtnBg = PopDlgBase.getImgPath("button_backgroup/", "2r.png");
	private static final String qbBtnBg = PopDlgBase.getImgPath("button_backgroup/", "3r.png");
}
