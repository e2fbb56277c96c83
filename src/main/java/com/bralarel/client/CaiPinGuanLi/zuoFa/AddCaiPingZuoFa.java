/*
 * Runs a modal Swing dialog that collects the inputs for a new CaiPingZuoFa record and saves it.
 * The caller sets foodTypeFlag, the matching PID, the DspCaiPingZuoFa dialog and the matching
 * panel before the user commits, then calls init. Commit checks the name, then attaches the bean
 * to one parent record and picks a free CaiPingZuoFaID. It copies every input onto the bean
 * through SpEL setter calls. Depending on the shop ID it saves locally, saves and queues an
 * upgrade row, or sends the record to the server. After that it clears the name and refreshes the
 * panel. Typing a name fills the pinyin and stroke fields, and the two quantity checkboxes exclude
 * each other.
 */
package com.bralarel.client.CaiPinGuanLi.zuoFa;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.CaiPing;
import com.bralarel.framework.beans.CaiPingDaiLei;
import com.bralarel.framework.beans.CaiPingXiaoLei;
import com.bralarel.framework.beans.CaiPingZuoFa;
import com.bralarel.framework.beans.ZuoFaLeiBie;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

public class AddCaiPingZuoFa extends PopDlgBase{

	/**
	 * Direct handles to five inputs, set while createAttrPanel builds the grid, so that the
	 * listeners and checkPara can reach them without searching paras.
	 */
	private ParaForInputBase paraName;
	private ParaForInputBase paraMulCpAmount;
	private ParaForInputBase paraMulSelfAmount;
	private ParaForInputBase paraPingYing;
	private ParaForInputBase paraBiHua;
	/**
	 * Parent PID used only when foodTypeFlag is TY, both in the duplicate query and when loading
	 * the ZuoFaLeiBie parent.
	 */
	private Integer tyzfTypePid;
	
	private Integer dlPid;
	private Integer xlPid;
	private Integer cpPid;
	/**
	 * Picks which PID field, which parent setter and which panel apply. It must be set before
	 * commit, since switching on a null enum throws NullPointerException.
	 */
	private DspCaiPingZuoFa.ZfType foodTypeFlag;
	private TongYongZuoFaPanel tongYongZuoFaPanel;
	private DaLeiZuoFaPanel daLeiZuoFaPanel;
	private XiaoLeiZuoFaPanel xiaoLeiZuoFaPanel;
	private CaiPingZuoFaPanel caiPingZuoFaPanel;
	
	/**
	 * Source of the single-value SQL queries used by checkPara and by the stroke lookup in
	 * PinYingL.
	 */
	private DspCaiPingZuoFa dspDspCaiPingZuoFaDlg;

	
	public AddCaiPingZuoFa() {
		super();
	}
	
	public AddCaiPingZuoFa (Window owner){
		super(owner);
	}
	
	
	/**
	 * The button bar goes north and the attribute grid in the center; the title is built from the
	 * bean's display name. The focus request is queued with invokeLater so it runs after the
	 * current event, not while the dialog is still being built.
	 */
	public void init(){
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(createBtnPanel(), BorderLayout.NORTH);
		getContentPane().add(createAttrPanel(), BorderLayout.CENTER);
		setTitle(getMessageSource().getMessage("AddBeanBaseDlg.title", new String[]{obj.getDspName()}));
		setModal(true);
		setResizable(false);
		setPreferredSize(new Dimension(500, 300));
		pack();
		setLocationRelativeTo(null);
		
		SwingUtilities.invokeLater(new Runnable(){

			@Override
			public void run() {
				paraName.requestFocus();
			}
			
		});
	}

	public void setTyzfTypePid(Integer tyzfTypePid) {
		this.tyzfTypePid = tyzfTypePid;
	}

	public Integer getTyzfTypePid() {
		return tyzfTypePid;
	}
	
	public void setDspDspCaiPingZuoFaDlg(DspCaiPingZuoFa dspDspCaiPingZuoFaDlg) {
		this.dspDspCaiPingZuoFaDlg = dspDspCaiPingZuoFaDlg;
	}

	public DspCaiPingZuoFa getDspDspCaiPingZuoFaDlg() {
		return dspDspCaiPingZuoFaDlg;
	}

	/**
	 * Commit is bound to F1 and cancel to ESC; each key is also appended to the button text taken
	 * from its action, giving for example "label(F1)".
	 */
	private JPanel createBtnPanel() {
		logger.trace("enter");
		JPanel btnPanel = new JPanel(new GridLayout());
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		btnPanel.setPreferredSize(new Dimension(0, 50));
		
		JButton btnForCommit = new JButton(new ActionForCommit());
		btnForCommit.setText(String.format("%s(F1)", btnForCommit.getText()));
		btnPanel.add(btnForCommit);
		addHotKeyForBtn(btnForCommit, KeyEvent.VK_F1);
		
		JButton btnForCancel = new JButton(new ActionForCancel());
		btnForCancel.setText(String.format("%s(ESC)", btnForCancel.getText()));
		btnPanel.add(btnForCancel);
		addHotKeyForBtn(btnForCancel, KeyEvent.VK_ESCAPE);
		
		return btnPanel;
	}

	/**
	 * The order of attrs sets the layout order and the order in which commit copies values onto
	 * the bean.
	 */
	private JPanel createAttrPanel(){

        attrs.add(getObj().getAttrByName("CaiPingZuoFaName"));
        // In the HOTEL_EASY model the two department attributes are left out, so they get no input
        // and are never set on commit.
        if(QJCSInMemManager.getInstance().getAppModel() != AppModel.HOTEL_EASY){
            attrs.add(getObj().getAttrByName("BuMen"));
            attrs.add(getObj().getAttrByName("ChuPingBuMen"));
        }
        attrs.add(getObj().getAttrByName("JiaGe"));
        attrs.add(getObj().getAttrByName("ChengBenJiaGe"));
        attrs.add(getObj().getAttrByName("ShiFuoChenYuShuLiang"));
        attrs.add(getObj().getAttrByName("MulSelfAmount"));
        attrs.add(getObj().getAttrByName("CanYiDaZhe"));
        attrs.add(getObj().getAttrByName("ShouQiFuWuWei"));
        attrs.add(getObj().getAttrByName("Unit"));
        attrs.add(getObj().getAttrByName("PingYing"));
        attrs.add(getObj().getAttrByName("BiHua"));
        attrs.add(getObj().getAttrByName("CaiPingZuoFaName2"));
        attrs.add(getObj().getAttrByName("CaiPingZuoFaName3"));
		
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 0, 0), 0, 0));
		// Every input goes into paras, and five of them are also kept in dedicated fields by
		// matching the attribute name.
		for(int i=0; i<attrs.size(); i++){
			Attr attr = attrs.get(i);
			ParaForInputBase para = createParaForInput(attr);
			if(attr.getName().equals("CaiPingZuoFaName")){
				paraName = para;
			}else if(attr.getName().equals("ShiFuoChenYuShuLiang")){
				paraMulCpAmount = para;
			}else if(attr.getName().equals("MulSelfAmount")){
				paraMulSelfAmount = para;
			}else if(attr.getName().equals("PingYing")){
				paraPingYing = para;
			}else if(attr.getName().equals("BiHua")){
				paraBiHua = para;
			}
			fixSize(para.getLabel(), new Dimension(120, 20));
			paras.add(para);
			// two inputs per row
			if(i > 0 && (i+1) % 2 == 0){
				// Example: i=0 is added, i=1 closes the first row, i=2 is added, i=3 closes the
				// second row.
				pb.addLn(para.getContentPanel());
			}else{
				pb.add(para.getContentPanel());
			}
		}
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);

		// Listeners are attached only after the loop because PinYingL reads paraPingYing and
		// paraBiHua in its constructor. The casts assume these inputs render as a checkbox and a
		// text field.
		JCheckBox cbxMulCp = (JCheckBox)paraMulCpAmount.getComponent();
		JCheckBox cbxMulSelf = (JCheckBox)paraMulSelfAmount.getComponent();
		JTextField tfName = (JTextField)paraName.getComponent();
		tfName.getDocument().addDocumentListener(new PinYingL());
		cbxMulCp.addActionListener(new ChangeListenerForMulCp());
		cbxMulSelf.addActionListener(new ChangeListenerForMulSelf());
		
		return panel;	
	}
	

	/**
	 * Returns false and shows an error on an empty or null name, or when the same name already
	 * exists in the current scope; otherwise it returns true.
	 */
	private Boolean checkPara(){
		String zfName = (String)paraName.getValue();
		if(zfName == null || "".equals(zfName)){
			JOptionPane.showMessageDialog(this, getMessageSource().getMessage("ModCaiPingDlg.notNullPara", new String[]{paraName.getAttr().getDspName()}), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
			SwingUtilities.invokeLater(new Runnable(){

				@Override
				public void run() {
					paraName.requestFocus();
				}
				
			});
			return false;
		}
		String sql = "";
		sql += "SELECT PID\n";
		sql += "FROM CaiPingZuoFa\n";
		// Single quotes are doubled before embedding, so O'Neil becomes O''Neil in the query text.
		sql += String.format("WHERE CaiPingZuoFaName = '%s'\n", zfName.replace("'", "''"));
		
		// Narrows the duplicate check to the current parent. For example, DL with dlPid 7 appends
		// "AND CaiDaLei = 7".
		switch(foodTypeFlag){
			case TY:
				sql += String.format("AND LeiBie  = %d", tyzfTypePid);
				break;
			case DL:
				sql += String.format("AND CaiDaLei  = %d", dlPid);
				break;
			case XL:
				sql += String.format("AND CaiLei  = %d", xlPid);
				break;
			case CP:
				sql += String.format("AND CaiP  = %d", cpPid);
				break;
		}
		// Any non-null PID means a record with this name already exists under the same parent.
		Integer pid = (Integer)dspDspCaiPingZuoFaDlg.executeSqlRetObj(sql);
		if(pid != null){
			JOptionPane.showMessageDialog(this, getMessageSource().getMessage("beanWhitAttrExsit", new String[]{paraName.getAttr().getDspName(), zfName}), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}

	private class ActionForCommit extends AbstractAction{

		public ActionForCommit(){
			super(getMessage("AddBeanBaseDlg.commitBtn.title"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Order matters: validate, build the bean and its parent, assign an ID, copy inputs,
			// save, and only then reset and refresh.
			if(checkPara() == false){
				return;
			}
			
			CaiPingZuoFa zf = new CaiPingZuoFa();
			zf.setIsBenDi(true);
			SpringContextAdapter spring = SpringContextAdapter.getInstance();
			
			// Loads the parent bean by PID and sets exactly one of the four parent relations,
			// chosen by the flag.
			switch(getFoodTypeFlag()){
				case TY:
					zf.setLeiBie((ZuoFaLeiBie)spring.loadBean("ZuoFaLeiBie", String.format(" WHERE PID = %d", tyzfTypePid)));
					break;
				case DL:
					zf.setCaiDaLei((CaiPingDaiLei)spring.loadBean("CaiPingDaiLei", String.format(" WHERE PID = %d", dlPid)));
					break;
				case XL:
					zf.setCaiLei((CaiPingXiaoLei)spring.loadBean("CaiPingXiaoLei", String.format(" WHERE PID = %d", xlPid)));
					break;
				case CP:
					zf.setCaiP((CaiPing)spring.loadBean("CaiPing", String.format(" WHERE PID = %d", getCpPid())));
					break;
			}
			

			// take the first free three-digit ID, otherwise the first free number from 1000 up
			String sql = "SELECT CaiPingZuoFaID FROM CaiPingZuoFa ORDER BY CaiPingZuoFaID ASC";
			// IDs are compared as strings, so an existing "5" does not block "005".
			List<String> existIDs = spring.executeSqlRetList(sql);
			// Scans "000" to "899". If "000", "001" and "003" exist, the result is "002".
			for(int i=0; i<=899; i++){
				String id = String.format("%03d", i);
				if(!existIDs.contains(id)){
					zf.setCaiPingZuoFaID(id);
					break;
				}
			}
			// Reached only when all 900 padded IDs are taken. Counting starts at 1000 without
			// padding, so with "1000" and "1001" present it picks "1002". The loop ends because
			// the existing list is finite.
			if(zf.getCaiPingZuoFaID() == null){
				int i = 999;
				do{
					i++;
					String id = String.format("%d", i);
					if(!existIDs.contains(id)){
						zf.setCaiPingZuoFaID(id);
						break;
					}
				}while(true);
			}
			
			// copy each input value onto the bean through its setter
			StandardEvaluationContext ctx = new StandardEvaluationContext();
	        ctx.setRootObject(zf);
	        ExpressionParser parser = new SpelExpressionParser();
	        
	        for(ParaForInputBase para : paras){
	        	Object attrValue = para.getValue();
	        	ctx.setVariable("arrtValue", attrValue);
	        	// For an attribute named JiaGe the template becomes #{setJiaGe(#arrtValue)} and
	        	// calls zf.setJiaGe with the input's value. Every attribute name needs a matching
	        	// setter on the bean, or evaluation throws out of this handler.
	        	Expression exp = parser.parseExpression(String.format("#{set%s(#arrtValue)}", para.getAttr().getName()), new TemplateParserContext()); 
	        	exp.getValue(ctx);
	        }
			
			// With no shop ID configured the bean is simply saved locally.
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID,"");
			if (shopID == null || "".equals(shopID)) {  
				spring.saveOrUpdate(zf);
			}else {
			// When isZongBu holds, the bean is saved and, if its class needs upgrading, a row is
			// queued under the class name plus "Upg" (CaiPingZuoFaUpg) with the new PID. The saved
			// id is cast to Integer for that row.
			if ( GlobalFunctions.isZongBu(shopID) ) {
				Object id;
				id = spring.saveOrUpdate(zf);
				String className = zf.getClass().getSimpleName();
				if (GlobalFunctions.isNeedToUpg(className)) {
					String classNameUpg = String.format("%sUpg",className);
					Integer pid = (Integer) id;
					GlobalFunctions.insForUpg(className,classNameUpg,pid);
				}
			}else {
				 // branch shop: the new record is submitted to the server
				 String className = zf.getClass().getSimpleName();
				 // Classes that need no upgrade are saved locally even on the branch path; the
				 // others go to the server instead of being saved here.
				 if (GlobalFunctions.isNeedToUpg(className)) {
					 	CardHttpClient client = new CardHttpClient();
						JSONObject json = new JSONObject();
						try { 
							JSONObject jsonTb = new JSONObject()  ;
							jsonTb = GlobalFunctions.getJsonByBean(zf);
							// The request carries the command, the shop ID, the bean as JSON under
							// Zlxgs and its class name as the table name.
							json.put("Cmd", "FDQQTJZL");
							json.put("ShopID", shopID);
							json.put("Zlxgs", jsonTb);
							json.put("TblName",className);
							String entityBody = json.toString();
							
							String rpCode = "";
							JSONObject resposeJson = null;
							HttpResponse response = client.makeRequest(entityBody);
							
							StatusLine status = response.getStatusLine();
							if (status.getStatusCode() != HttpStatus.SC_OK) {
								// A non-200 status is passed to the handler below, which shows a
								// message and leaves the action without clearing or refreshing.
								throw new IllegalStateException(status.toString());
							}
							
							// With no response entity nothing is stored locally, and the handler
							// still goes on to clear the name and refresh.
							HttpEntity responseEntity = response.getEntity();
							if (responseEntity != null) {
								BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
								String responseBody = EntityUtils.toString(entity);
								resposeJson = new JSONObject(responseBody);
								
								// getString throws when Code is missing; the catch below handles
								// it like a connection failure.
								rpCode = resposeJson.getString("Code");

								if (resposeJson != null) {
									// Code "1" writes the server's returned Bills.Zlxgs record
									// into the local table, and "0" shows the server's Detail
									// text. Any other code does nothing.
									if ("1".equals(rpCode)) {
										JSONObject bills;
										JSONObject arrZlxgs;
										bills = resposeJson.getJSONObject("Bills");
										arrZlxgs = bills.getJSONObject("Zlxgs");
										GlobalFunctions.insSqlByBean(className,arrZlxgs);
									} else if ("0".equals(rpCode)) {
										JOptionPane.showMessageDialog(getOwner(), resposeJson.getString("Detail"));
									}
								}
								
							}
							
						} catch (Exception ex) {
							// Any exception in the request or in JSON parsing ends up here. After
							// the message is shown, the action ends without clearing the name or
							// refreshing the panel.
							logger.error(StackTraceToString.getExceptionTrace(ex));
							String strMsg = "\u670d\u52a1\u7aef\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\uff01\u8c22\u8c22";
							JOptionPane.showMessageDialog(AddCaiPingZuoFa.this.getOwner(), strMsg);
							return;
						}
				 }else {
					 spring.saveOrUpdate(zf);
				 }
			}
		 }
		 
	        // Only the name is cleared, so the other inputs stay filled for entering the next
	        // record. This is queued to run after the handler finishes.
	        SwingUtilities.invokeLater(new Runnable(){

				@Override
				public void run() {
					paraName.cleanData();
					paraName.requestFocus();
				}
	        	
	        });
	        // Refreshes only the panel matching the flag. That panel must have been set by the
	        // caller, or this throws NullPointerException.
	        switch(getFoodTypeFlag()){
				case TY:
					tongYongZuoFaPanel.reflashZuoFaPanel(zf.getPID());;
					break;
				case DL:
		        	daLeiZuoFaPanel.reflashZuoFaPanel(zf.getPID());;
					break;
				case XL:
					xiaoLeiZuoFaPanel.reflashZuoFaPanel(zf.getPID());;
					break;
				case CP:
					caiPingZuoFaPanel.reflashZuoFaPanel(zf.getPID());;
					break;
			}
		}

	}
	
	/**
	 * Hides and disposes the dialog without saving anything.
	 */
	private class ActionForCancel extends AbstractAction{

		public ActionForCancel(){
			super(getMessage("AddBeanBaseDlg.cancleBtn.title"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			AddCaiPingZuoFa.this.setVisible(false);
			AddCaiPingZuoFa.this.dispose();
		}
		
	}

	public void setTongYongZuoFaPanel(TongYongZuoFaPanel tongYongZuoFaPanel) {
		this.tongYongZuoFaPanel = tongYongZuoFaPanel;
	}

	public TongYongZuoFaPanel getTongYongZuoFaPanel() {
		return tongYongZuoFaPanel;
	}

	public void setDaLeiZuoFaPanel(DaLeiZuoFaPanel daLeiZuoFaPanel) {
		this.daLeiZuoFaPanel = daLeiZuoFaPanel;
	}

	public DaLeiZuoFaPanel getDaLeiZuoFaPanel() {
		return daLeiZuoFaPanel;
	}

	public void setXiaoLeiZuoFaPanel(XiaoLeiZuoFaPanel xiaoLeiZuoFaPanel) {
		this.xiaoLeiZuoFaPanel = xiaoLeiZuoFaPanel;
	}

	public XiaoLeiZuoFaPanel getXiaoLeiZuoFaPanel() {
		return xiaoLeiZuoFaPanel;
	}

	public void setCaiPingZuoFaPanel(CaiPingZuoFaPanel caiPingZuoFaPanel) {
		this.caiPingZuoFaPanel = caiPingZuoFaPanel;
	}

	public CaiPingZuoFaPanel getCaiPingZuoFaPanel() {
		return caiPingZuoFaPanel;
	}

	public void setDlPid(Integer dlPid) {
		this.dlPid = dlPid;
	}

	public Integer getDlPid() {
		return dlPid;
	}

	public void setXlPid(Integer xlPid) {
		this.xlPid = xlPid;
	}

	public Integer getXlPid() {
		return xlPid;
	}

	public void setFoodTypeFlag(DspCaiPingZuoFa.ZfType foodTypeFlag) {
		this.foodTypeFlag = foodTypeFlag;
	}

	public DspCaiPingZuoFa.ZfType getFoodTypeFlag() {
		return foodTypeFlag;
	}

	public void setCpPid(Integer cpPid) {
		this.cpPid = cpPid;
	}

	public Integer getCpPid() {
		return cpPid;
	}
	
	/**
	 * Both lists are filled once by createAttrPanel in the same order. paras drives the setter
	 * copying on commit.
	 */
	private List<Attr> attrs = new Vector<Attr>();
	private List<ParaForInputBase> paras = new Vector<ParaForInputBase>();

	/**
	 * Fills the pinyin initials and the stroke code from the name as it is typed.
	 */
	private class PinYingL implements DocumentListener{

		/**
		 * Captured once at construction, so the inputs must already exist when the listener is
		 * created.
		 */
		private JTextField tfInName;
		private JTextField tfInPinYing;
		private JTextField tfBiHua;
		
		public PinYingL(){
			tfInName = (JTextField)paraName.getComponent();
			tfInPinYing = (JTextField)paraPingYing.getComponent();
			tfBiHua = (JTextField)paraBiHua.getComponent();
		}
		
		@Override
		public void removeUpdate(DocumentEvent e) {
			// Insert, remove and attribute changes all recompute both fields from the whole
			// current name.
			upgSpell();
		}
		
		@Override
		public void insertUpdate(DocumentEvent e) {
			upgSpell();
		}
		
		@Override
		public void changedUpdate(DocumentEvent e) {
			upgSpell();
		}
		
		/**
		 * Pinyin initials come from converterToFirstSpell; the stroke code comes from the database
		 * function with every '0' removed, so "3041" becomes "341". On any exception only the
		 * stroke field is cleared, and pinyin may already be updated.
		 */
		private void upgSpell(){
			try{
				String str = PopDlgBase.converterToFirstSpell(tfInName.getText());
				tfInPinYing.setText(str);
				
				String sql = String.format("SELECT REPLACE([dbo].GetFirstStroke('%s'),'0','')", tfInName.getText().replace("'", "''"));
				tfBiHua.setText((String)AddCaiPingZuoFa.this.dspDspCaiPingZuoFaDlg.executeSqlRetObj(sql));
			}catch(Exception e){
				tfBiHua.setText("");
			}
		}
		
	}

	/**
	 * Checking this box unchecks the self-amount box. Unchecking it leaves the other box as it is.
	 */
	private class ChangeListenerForMulCp extends AbstractAction{

		@Override
		public void actionPerformed(ActionEvent e) {
			Boolean mulCp = (Boolean)paraMulCpAmount.getValue();
			if(mulCp){
				paraMulSelfAmount.setValue(false);
			}
		}
		
	}
	/**
	 * The mirror of ChangeListenerForMulCp: checking the self-amount box unchecks the other box,
	 * so at most one is checked.
	 */
	private class ChangeListenerForMulSelf extends AbstractAction{

		@Override
		public void actionPerformed(ActionEvent e) {
			Boolean mulCp = (Boolean)paraMulSelfAmount.getValue();
			if(mulCp){
				paraMulCpAmount.setValue(false);
			}
		}
		
	}
	
}
