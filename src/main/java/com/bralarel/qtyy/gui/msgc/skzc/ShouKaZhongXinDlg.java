/*
 * Builds a full-screen, undecorated modal dialog: a title strip on top, a content area, and a
 * column of action buttons on the right. Each button either swaps a sub-panel into the content
 * area through showSubPanel or opens another dialog from the dialog manager. The ChongZhi action
 * reads a card with YiKaTongReader. When the reader reports QBWOldCard, it first initialises the
 * card and records a finance entry, then resolves the card's details and shows a ChongZhiPanel.
 * getJiaoBanHao and genBillID derive sequence-numbered IDs from the business date. initComponents
 * must run before reflash, because the buttons are created while it builds the layout.
 */
package com.bralarel.qtyy.gui.msgc.skzc;

import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.SKZXJiaoBanXinXi;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.idCard.YiKaTongReader;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.com.XiuGaiJiaGeDlg;
import com.bralarel.qtyy.gui.member.KaWuGuanLiDlg;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.gui.tai.RePrnJiaoBanDlgForMSGC;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.hibernate.classic.Session;

public class ShouKaZhongXinDlg extends PopDlgBase {

	public ShouKaZhongXinDlg() {
		
	}
	
	public ShouKaZhongXinDlg(Window owner) {
		super(owner);
	}
	
	/**
	 * Stacks the north panel (row 0, one row high) over the center panel (rows 1 to 9) in a 10-row
	 * grid, so the title takes about a tenth of the height.
	 */
	public synchronized void initComponents() {
		GridBagLayoutEx gx = new GridBagLayoutEx(10,1,new Insets(0, 0, 0, 0));
		gx.addComponent(createNorthPanel(),0, 0, 1, 1);
		gx.addComponent(createCenterPanel(),0, 1, 1, 9);

		JPanel panelTop = new TransparentPanel();
		gx.doLayout(panelTop);

		// statusInfoBar comes from PopDlgBase; only its border is cleared here.
		statusInfoBar.setBorder (null);
		JImagePane panelMain = new JImagePane ();
		panelMain.setBackground(MAIN_COLOR);
		panelMain.setLayout(new BorderLayout ());
		panelMain.add (panelTop, BorderLayout.CENTER);
		setContentPane (panelMain);
		((JPanel)getContentPane()).setBorder(null);
			
		// setUndecorated throws once the dialog is displayable, so it and the other window
		// settings must come before pack(), which makes it displayable.
		setUndecorated(true);
		setModal(true);
		setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		setResizable(false);
			
		pack();
	}
	
	/**
	 * onlyChongZhi is unboxed here, so it must not be set to null. In that mode four buttons are
	 * hidden, and doClick runs the ChongZhi action at once, so a card read starts as soon as the
	 * dialog is refreshed. The btnSYJB and quit buttons stay visible in both modes.
	 */
	public void reflash(){
		if(onlyChongZhi){
			btnCX.setVisible(false);
			btnTK.setVisible(false);
			btnJB.setVisible(false);
			btnGS.setVisible(false);
			
			btnCZ.doClick();
		}else{
			btnCX.setVisible(true);
			btnTK.setVisible(true);
			btnJB.setVisible(true);
			btnGS.setVisible(true);
		}
	}
	
	private JPanel createNorthPanel(){
		JLabel title= new JLabel("售卡中心");
		title.setFont(new Font (CommonFunc.getComFontName(), Font.PLAIN, 60));
		title.setHorizontalAlignment (SwingConstants.CENTER);
		title.setForeground(new Color(255,255,128));
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(BACKGROUP_COLOR);
		panel.add(title, BorderLayout.CENTER);
		return panel;
	}
	
	private JPanel createCenterPanel(){
 		// One row, ten columns: panelForShow spans columns 0 to 8 and the button column takes the
 		// last tenth of the width.
 		GridBagLayoutEx gx = new GridBagLayoutEx (1, 10, new Insets(0, 0, 0, 0));
		gx.addComponent(panelForShow, 0,0,9,1);
		gx.addComponent(crtCaoZuoPanel(), 9, 0, 1, 1);
		
		TransparentPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		
		return PanelWraper.getBordPanel(panel, ShouKaZhongXinDlg.BORDER_TOP, null, null, null);
	}
	
	/**
	 * The nine slots of the 9x1 grid are filled in order: btnSYJB, two empty ButtonWrapper
	 * placeholders that leave a gap, five function buttons, then quit. Adding or removing a button
	 * changes this count.
	 */
	private JPanel crtCaoZuoPanel(){
		btnSYJB = new ButtonWrapper(new RePrintJiaoBan(),DspTaiDlg.funcBtnBg);
		btnCZ = new ButtonWrapper(new ChongZhi(),DspTaiDlg.kongtaiBtnBg);
		btnCX = new ButtonWrapper(new ChaXun(),DspTaiDlg.kongtaiBtnBg);
		btnTK = new ButtonWrapper(new TuiKa(),DspTaiDlg.kongtaiBtnBg);
		btnJB = new ButtonWrapper(new JiaoBanAction(),DspTaiDlg.kongtaiBtnBg);
		btnGS = new ButtonWrapper(new GuaShi(),DspTaiDlg.kongtaiBtnBg);
		
		PanelCanBeTurnedForBtn pTmp = new PanelCanBeTurnedForBtn(9, 1);
		pTmp.addBtn(btnSYJB);
		pTmp.addBtn(new ButtonWrapper());
		pTmp.addBtn(new ButtonWrapper());

		pTmp.addBtn(btnCZ);
		pTmp.addBtn(btnCX);
		pTmp.addBtn(btnTK);
		pTmp.addBtn(btnJB);
		pTmp.addBtn(btnGS);
		pTmp.addBtn(new ButtonWrapper(new QuitAction(),DspTaiDlg.kongtaiBtnBg));
		pTmp.reflash();
		setComponentsFont(pTmp.getBtnPanel(), getFontInBtn());
		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(pTmp.getBtnPanel(), BorderLayout.CENTER);
		return PanelWraper.getBordPanel(panel, null, BORDER_LEFT, null, null);
	}
	
	/**
	 * Reuses an alive shift row when one exists; any station's row qualifies when
	 * g_DuoShouYinDianTongYiJiaoBan is true (default false), otherwise only this station's.
	 * Without one, it creates and saves a new alive row, so later calls find it through the first
	 * query.
	 */
	public String getJiaoBanHao(String stationID){
		Boolean tongYiJiaoBan = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_DuoShouYinDianTongYiJiaoBan,false);
		
		String sql = "";
		sql += "SELECT JiaoBanHao\n";
		sql += "FROM SKZXJiaoBanXinXi\n";
		if(tongYiJiaoBan){
			sql += "WHERE Alive <> 0";
		}else{
			sql += String.format("WHERE StationID = '%s' AND Alive <> 0",stationID);
		}
		String jiaoBanHao = (String)executeSqlRetObj(sql);
		if(jiaoBanHao != null){
			return jiaoBanHao;
		}
		
		// The highest existing number for the business date sets the next index. Example: top row
		// JB-<yyMMdd>-0007 matches the pattern with group 8-1, so idx becomes 8 and the new ID is
		// JB-<yyMMdd>-0008. No row, or a row that does not match, gives index 1.
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		String strYyrq = sdf.format(getActionManager().getKaiTaiAction().getYingYeRiQi());
		
		sql ="SELECT JiaoBanHao\n";
		sql +="FROM SKZXJiaoBanXinXi\n";
		sql +=String.format("WHERE JiaoBanHao LIKE '%%%s%%'\n",strYyrq);
		sql +="ORDER BY JiaoBanHao desc\n";
		
		String strMaxID = (String)executeSqlRetObj(sql);			
		Integer idx = 1;
		if(strMaxID != null){
			Pattern pt = Pattern.compile( "\\w+-\\d+-(\\d+)" );
			Matcher m = pt.matcher(strMaxID);
			if(m.find()){
				idx = Integer.valueOf(m.group(1)) + 1; 
			}
		}
		String id = String.format("JB-%s-%04d",strYyrq,idx);
		
		SKZXJiaoBanXinXi jbxx = new SKZXJiaoBanXinXi();
		jbxx.setStationID(stationID);
		jbxx.setJiaoBanHao(id);
		jbxx.setStartTime(new Timestamp(System.currentTimeMillis()));
		jbxx.setYingYeRiQi(getActionManager().getKaiTaiAction().getYingYeRiQi());
		jbxx.setAlive(true);
		
		saveOrUpdate(jbxx);
		return id;
	}
	
	/**
	 * Runs on the caller's session so it stays inside that transaction. In genBill this follows a
	 * TABLOCKX on Bi_Lock, so concurrent callers cannot read the same maximum. Example: type CZ
	 * with top ID CZ-<yyMMdd>-0012 returns CZ-<yyMMdd>-0013. Any exception is logged and yields
	 * null.
	 */
	public String genBillID(Session session, String type) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		String strYyrq = sdf.format(getActionManager().getKaiTaiAction().getYingYeRiQi());

		try{	
			String sql = "";
			sql += "SELECT [ID]\n";
			sql += "FROM Crm_MemberFinanceRecode\n";
			sql += String.format("WHERE [ID] LIKE '%s-%%%s%%' \n",type,strYyrq);
			sql += "ORDER BY [ID] DESC\n";
			// setMaxResults(1) keeps only the first row of the descending order, i.e. the highest
			// ID by string order.
			String maxXfdID = (String)session.createSQLQuery(sql).setMaxResults(1).uniqueResult();
						
			Integer idx = 1;
			if(maxXfdID != null){
				Pattern pt = Pattern.compile( "\\w+-\\d+-(\\d+)" );
				Matcher m = pt.matcher(maxXfdID);
				if(m.find()){
					idx = Integer.valueOf(m.group(1)) + 1; 
				}
			}
			return String.format("%s-%s-%04d",type,strYyrq,idx);
		}catch(Exception e){
			logger.error(StackTraceToString.getExceptionTrace(e));
			return null;
		}
	}

	/**
	 * The content area is emptied on every call; null leaves it blank. updateUI makes the removal
	 * and addition show up.
	 */
	public void showSubPanel(JPanel subPanel) {
		this.panelForShow.removeAll();
		this.panelForShow.setLayout(new BorderLayout());
		if(subPanel != null){
			this.panelForShow.add(subPanel,BorderLayout.CENTER);
		}
		this.panelForShow.updateUI();
	}

	public void setOnlyChongZhi(Boolean onlyChongZhi) {
		this.onlyChongZhi = onlyChongZhi;
	}

	/**
	 * Doubles single quotes so a value can sit inside a quoted SQL literal; for example a'b
	 * becomes a''b. Null passes through unchanged.
	 */
	private static String escapeSqlText(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public Boolean getOnlyChongZhi() {
		return onlyChongZhi;
	}
	
	private class ChongZhi extends AbstractAction{
		public ChongZhi() {
			super("充值");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Clears the content area first, so a previous panel is not left showing if the read
			// below fails.
			showSubPanel(null);
			
			YiKaTongReader reader = new YiKaTongReader();
			String ret = reader.read();
			// When the reader reports QBWOldCard, the card is initialised and read again. A
			// cancelled or failed initialisation ends the action.
			if(YiKaTongReader.QBWOldCard == ret) {
				if(!initQbwOldCard()){
					return ;
				}
				ret = reader.read();
			}
			
			// Any result other than SUCCESS is shown to the user as the message text.
			if(ret != YiKaTongReader.SUCCESS) {
				showMessageDialog(ret);				
				return ;
			}
			
			// A null result means the card could not be resolved, including a cancelled
			// InitCardDlg.
			Object[] cardInfo = getCardInfo(reader.getId(),reader.getVal(),reader.getOwner());
			if(cardInfo == null) return ;
			
			String sql = "";
			sql += "SELECT card.Status\n";
			sql += "       ,ISNULL(mt.SaveOnlyOnce,0) SaveOnlyOnce\n";
			sql += "FROM Crm_member_card card\n";
			sql += "INNER JOIN Crm_member m ON card.Member = m.PID\n";
			sql += "INNER JOIN Crm_member_type mt ON m.MemberType = mt.PID\n";
			sql += String.format("WHERE card.[ID] = '%s'\n",escapeSqlText(String.valueOf(cardInfo[0])));
			// v[0] is the card status and v[1] the member type's SaveOnlyOnce as a Byte. A card in
			// status ZC whose type has SaveOnlyOnce 1 is refused. When no row comes back, no check
			// is made.
			Object[] v = (Object[])executeSqlRetObj(sql);
			if(v != null){
				String status = (String)v[0];
				Byte saveOnlyOnce = (Byte)v[1];
				if("ZC".equals(status) && saveOnlyOnce == 1){
					showMessageDialog("该卡不能续充，谢谢！");
					return;
				}
			}
			
			// The panel is built once per action object and reused; each click loads the new card
			// data and refreshes it.
			if(czPanel == null){
				czPanel = new ChongZhiPanel(ShouKaZhongXinDlg.this);
			}
			czPanel.setCardInfo(cardInfo);
			czPanel.refalsh();
			
			showSubPanel(czPanel);
		}
		
		/**
		 * Returns false if the amount dialog is left unchanged. A null or zero amount becomes 1
		 * before it is written to the card. Success requires both the card write and the finance
		 * record insert.
		 */
		private Boolean initQbwOldCard() {
			XiuGaiJiaGeDlg dlg = getDlgManager().getXiuGaiJiaGeDlg();
			dlg.setLbl("初始金额：");
			dlg.clearInputValue();
			dlg.setVisible(true);
			if(!dlg.getDataChanged())return false;
			
			BigDecimal amount = dlg.getCurJiaGe();
			if(amount == null || amount.compareTo(BigDecimal.ZERO) == 0){
				amount = BigDecimal.ONE;
			}
			
			dlg.clearInputValue();
			YiKaTongReader reader = new YiKaTongReader();
			String ret = reader.setVal(amount, "0", true);
			if(ret != YiKaTongReader.SUCCESS) {
				showMessageDialog(ret);
				return false;
			}
			if(genBill(reader.getId(), amount.toString()) == null){
				return false;
			}
			
			return true;
		}
		
		/**
		 * The bill ID and the three member columns are bound parameters, with the card ID used for
		 * MemberID, MemberName and MemberCardID. yuE fills both Amount and Balance, GivingAmount
		 * and YaJin are 0, and QbwInit is '1'. getJiaoBanHao runs while the SQL is built, before
		 * the session opens. Returns null when the insert fails.
		 */
		private String genBill(String cardID,String yuE){
			Prn_WorkStation ws = getQjcsManager().getWorkstation();
			
			String sql = "";
			sql += "INSERT INTO Crm_MemberFinanceRecode(\n";
			sql += "             [ID]\n";
			sql += "            ,[Name]\n";
			sql += "            ,MemberID\n";
			sql += "            ,MemberName\n";
			sql += "            ,MemberCardID\n";
			sql += "            ,CreateTime\n";
			sql += "            ,Operator\n";
			sql += "            ,Amount\n";
			sql += "            ,GivingAmount\n";
			sql += "            ,YaJin\n";
			sql += "            ,Balance\n";
			sql += "            ,JiaoBanHao\n";
			sql += "            ,ZhiFuFangShiID\n";
			sql += "            ,ZhiFuFangShiName\n";
			sql += "            ,QbwInit)\n";
			sql += "VALUES(     ?\n";
			sql += String.format("            ,'%s'\n","充值");
			sql += "            ,?\n";
			sql += "            ,?\n";
			sql += "            ,?\n";
			sql += "            ,GETDATE()\n";
			sql += String.format("            ,'%s'\n",escapeSqlText(getUser().getStaffName()));
			sql += String.format("            ,%s\n",yuE);
			sql += String.format("            ,%s\n","0");
			sql += String.format("            ,%s\n","0");
			sql += String.format("            ,%s\n",yuE);
			sql += String.format("            ,'%s'\n",escapeSqlText(getJiaoBanHao(ws.getID())));
			sql += String.format("            ,'%s'\n","");
			sql += String.format("            ,'%s'\n","");
			sql += String.format("            ,'%s')\n","1");
			
			String billID = null;
			Session session = getSessionFactory().openSession();
			session.beginTransaction();
			try{
				// The exclusive table lock on Bi_Lock is held until commit or rollback. This
				// serialises genBillID's read of the maximum ID with the insert that uses it.
				session.createSQLQuery("SELECT * FROM Bi_Lock WITH (TABLOCKX);\n").list();				
				billID = genBillID(session,"CZ");
				session.createSQLQuery(sql)
					.setParameter(0, billID)
					.setParameter(1, cardID)
					.setParameter(2, cardID)
					.setParameter(3, cardID)
					.executeUpdate();
				session.getTransaction().commit();
			}catch(Exception e){
				logger.error(StackTraceToString.getExceptionTrace(e));
				session.getTransaction().rollback();
				billID = null;
			}finally{
				session.close();
			}
			
			return billID;
		}
		
		/**
		 * Tries three sources in turn. First, an existing card whose status is not CX. In
		 * QianBaWan mode with a non-empty owner, the owner read from the card replaces the
		 * member's name. The balance column is always the value read from the card, not a stored
		 * one.
		 */
		private Object[] getCardInfo(String cardId,BigDecimal cardYuE,String owner){
			String sql = "";
			sql += "SELECT card.[ID] cardID\n";
			sql += "       ,mt.[ID] mtID\n";
			sql += "       ,mt.[Name] mtName\n";
			if(YiKaTongReader.getIsQianBaWan() && !isNull(owner)){
				sql += String.format("       ,'%s' mName\n",escapeSqlText(owner));
			}else{
				sql += "       ,m.[Name] mName\n";
			}
			sql += "       ,card.YaJin\n";				
			sql += String.format("       ,%s\n",cardYuE.toString());
			sql += "FROM Crm_member_card card\n";
			sql += "INNER JOIN Crm_member m ON card.Member = m.PID\n";
			sql += "INNER JOIN Crm_member_type mt ON m.MemberType = mt.PID\n";
			sql += String.format("WHERE card.[ID] = '%s' AND card.[Status] <> 'CX'\n",escapeSqlText(cardId));
			Object[] cardInfo = (Object[])executeSqlRetObj(sql);
			if(cardInfo != null) {
				return cardInfo;
			}
			// Second source: for an unregistered card in QianBaWan mode, the card ID and owner are
			// combined with a member type row from Crm_member_type. YaJin defaults to 0 when it is
			// null.
			if(YiKaTongReader.getIsQianBaWan() && !isNull(owner)){
				sql = String.format("SELECT '%s' cardID\n",escapeSqlText(cardId));
				sql += "       ,mt.[ID] mtID\n";
				sql += "       ,mt.[Name] mtName\n";
				sql += String.format("       ,'%s' mName\n",escapeSqlText(owner));
				sql += "       ,ISNULL(mt.YaJin,0) YaJin\n";				
				sql += String.format("       ,%s\n",cardYuE.toString());
				sql += "FROM Crm_member_type mt \n";
				
				cardInfo = (Object[])executeSqlRetObj(sql);
				if(cardInfo != null){
					return cardInfo;
				}
			}
			
			// Third source: InitCardDlg lets the user set the card up, and its result, possibly
			// null, is returned to the caller.
			InitCardDlg initCardDlg = getDlgManager().getInitCardDlg();
			initCardDlg.setCardID(cardId);
			initCardDlg.reflash();
			initCardDlg.setVisible(true);
			return initCardDlg.getCardInfo(cardId);
		}
		
		ChongZhiPanel czPanel;
	}
	
	private class ChaXun extends AbstractAction{
		public ChaXun() {
			super("查询");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Like TuiKa and JiaoBanAction: the panel is created once, refreshed on every click,
			// and then shown.
			if(chaXunPanel == null){
				chaXunPanel = new ChaXunPanel(ShouKaZhongXinDlg.this);
			}
			chaXunPanel.refalsh();
			showSubPanel(chaXunPanel);
		}
		ChaXunPanel chaXunPanel;
	}
	
	private class TuiKa extends AbstractAction{
		public TuiKa() {
			super("退卡");
		}

		@Override
		public void actionPerformed(ActionEvent e){
			if(tuiKaPanel == null){
				tuiKaPanel = new TuiKaPanel(ShouKaZhongXinDlg.this);
			}
			tuiKaPanel.refalsh();
			showSubPanel(tuiKaPanel);
		}
		TuiKaPanel tuiKaPanel;
	}
	
	private class GuaShi extends AbstractAction{
		public GuaShi() {
			super("挂失");
		}

		@Override
		public void actionPerformed(ActionEvent e){
			// The dialog is used in FOR_SELECT mode; a null member info means nothing was chosen.
			// Index 5 holds a status text: an exact match of the checked value leads to guaShi,
			// and any other value, including null, leads to jieGua.
			KaWuGuanLiDlg dlg = getDlgManager().getKaWuGuanLiDlg();
			dlg.reflash(KaWuGuanLiDlg.DspModel.FOR_SELECT);
			dlg.setVisible(true);
			Object[] memberInfo = dlg.getMemberInfo();
			if(memberInfo == null) return ;

			String status = (String) memberInfo[5];
			if("正常".equals(status)) {
				guaShi(memberInfo);
			}else {
				jieGua(memberInfo);
			}
		}
		
		/**
		 * Only after confirmation, the selected card's status is set to DS.
		 */
		private void guaShi(Object[] memberInfo){
			String cardID = (String)memberInfo[0];
			String memberName = (String)memberInfo[1];
			String tips = String.format("您确定要挂失【%s】吗？",memberName);
			if(JOptionPane.OK_OPTION != showConfirmDialog(tips)) return ;
			
			String sql = "";
			sql += "UPDATE Crm_member_card \n";
			sql += "SET Status = 'DS'\n";
			sql += String.format("WHERE ID = '%s'\n",escapeSqlText(cardID));
			executeUpdateSql(sql);
		}
		
		/**
		 * Sets the status back to ZC, the same status that ChongZhi checks against SaveOnlyOnce.
		 */
		private void jieGua(Object[] memberInfo){
			String cardID = (String)memberInfo[0];
			String memberName = (String)memberInfo[1];
			String tips = String.format("您确定要解挂【%s】吗？",memberName);
			if(JOptionPane.OK_OPTION != showConfirmDialog(tips)) return ;
			
			String sql = "";
			sql += "UPDATE Crm_member_card \n";
			sql += "SET Status = 'ZC'\n";
			sql += String.format("WHERE ID = '%s'\n",escapeSqlText(cardID));
			executeUpdateSql(sql);
		}
	}
	
	private class JiaoBanAction extends AbstractAction {
		public JiaoBanAction() {
			super("交班");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if(jiaoBanPanel == null){
				jiaoBanPanel = new JiaoBanPanel(ShouKaZhongXinDlg.this);
			}
			jiaoBanPanel.refalsh();
			showSubPanel(jiaoBanPanel);
		}
		JiaoBanPanel jiaoBanPanel;
	}
	
	/**
	 * 退出
	 * 
	 */
	private class QuitAction extends AbstractAction {
		public QuitAction() {
			super("退出");
		}

		/**
		 * The dialog is modal, so hiding it returns control to whoever called setVisible(true);
		 * dispose then releases its window resources.
		 */
		public void actionPerformed(ActionEvent e) {			
			setVisible(false);
			dispose();
		}
	}
	
	/**
	 * 重新打印交班单
	 */
	private class RePrintJiaoBan extends AbstractAction{
		RePrintJiaoBan(){
			// The button text comes from a resource key rather than a literal.
			super(getStr("FunctionDlg.cdjbd"));
		}
		public void actionPerformed(ActionEvent e){
			// A null result from the authorisation check ends the action before the reprint dialog
			// opens.
			if(getTYQXAuthUser("bnckqtyylbb","FunctionDlg.yyfxAthenticator", true) == null) return ;
			final RePrnJiaoBanDlgForMSGC dlg = getDlgManager().getRePrnJiaoBanDlgForMSGC();
			dlg.reflash();
			dlg.setVisible(true);			
		}
	}
	
	/**
	 * Read by reflash; set through setOnlyChongZhi before refreshing.
	 */
	private Boolean onlyChongZhi = false;
	/**
	 * The button fields stay null until crtCaoZuoPanel runs inside initComponents.
	 */
	private ButtonWrapper btnCZ;
	private ButtonWrapper btnCX;
	private ButtonWrapper btnTK;
	private ButtonWrapper btnJB;
	private ButtonWrapper btnGS;
	private ButtonWrapper btnSYJB;
	
	/**
	 * Created at field initialisation, so it exists before createCenterPanel places it and
	 * showSubPanel fills it.
	 */
	private JPanel panelForShow = new TransparentPanel();
}
