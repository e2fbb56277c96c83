/*
 * Modal Swing dialog that edits one dish-preparation record, loaded by its PID, through a form of
 * attribute inputs. init builds a button bar and the form. reflash loads the record and pushes
 * each attribute value into its input through SpEL getter templates. Commit validates the inputs,
 * writes them back through SpEL setters, then saves the record by the route the shop configuration
 * selects, and asks the list panel chosen by foodTypeFlag to refresh. The previous and next
 * buttons move the selection in that panel's table and reload the dialog from the newly selected
 * row.
 */
package com.bralarel.client.CaiPinGuanLi.zuoFa;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.CaiPingZuoFa;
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
import javax.swing.JTable;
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

/**
 * @ClassName: ModCaiPingZuoFa
 * @Description: 修改做法对话框
 * 
 */
public class ModCaiPingZuoFa extends PopDlgBase {
	/**
	 * Input for CaiPingZuoFaName: checkPara validates it, each reload focuses it, and its text
	 * drives the pinyin and stroke inputs through PinYingL.
	 */
	private ParaForInputBase paraName; 
	/**
	 * The two quantity checkboxes are kept mutually exclusive by the two change listeners.
	 */
	private ParaForInputBase paraMulCpAmount;
	private ParaForInputBase paraMulSelfAmount;//是否能量化成分计算
	/**
	 * Pinyin and stroke inputs are overwritten by PinYingL whenever the name text changes.
	 */
	private ParaForInputBase paraPingYing;
	private ParaForInputBase paraBiHua;
	/*当前修改的做法*/
	private CaiPingZuoFa zf;
	/**
	 * Supplies executeSqlRetObj for the duplicate-name query and the stroke lookup; it must be set
	 * before commit, while in the name listener a failure only blanks the stroke field.
	 */
	private DspCaiPingZuoFa dspDspCaiPingZuoFaDlg;
	public ModCaiPingZuoFa() {
		super();
	}
	
	public ModCaiPingZuoFa(Window owner) {
		super(owner);
	}
	
	/**
	 * Call once, before reflash: createAttrPanel appends to attrs and paras without clearing them,
	 * so a second call would duplicate every input, and reflash needs the filled paras list.
	 */
	public void init() {
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(createBtnPanel(), BorderLayout.NORTH);
		getContentPane().add(createAttrPanel(), BorderLayout.CENTER);
		setTitle(getMessageSource().getMessage("ModBeanBaseDlg.title", new String[]{obj.getDspName()}));
		setModal(true);
		setResizable(false);
		setPreferredSize(new Dimension(500, 300));
		pack();
		setLocationRelativeTo(null);
	}
	
	/**
	 * Loads the record with the given PID, then fills every input and defers focus to the name
	 * field until pending events are handled.
	 */
	public void reflash(Integer zfPid){
		String whereSql = String.format("where PID = %d", zfPid);
		this.zf = (CaiPingZuoFa)spring.loadBean("CaiPingZuoFa", whereSql);
		ExpressionParser parser = new SpelExpressionParser();  
		// Name comes first in paras, so any pinyin or stroke text written by PinYingL while the
		// name is filled is then replaced by the stored PingYing and BiHua values.
		for (int i = 0; i < paras.size(); i++){
			ParaForInputBase para = paras.get(i);
    		// The template calls the getter named after the attribute on zf, e.g. attribute JiaGe
    		// becomes #{getJiaGe()}.
    		Expression exp = parser.parseExpression(String.format("#{get%s()}", para.getAttr().getName()), new TemplateParserContext()); 
            para.setValue(exp.getValue(zf));
		}
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				paraName.requestFocus();
			}
		});
	}
	
	/**
	 * @return the dspCaiPingZuoFaDlg
	 */
	public DspCaiPingZuoFa getDspDspCaiPingZuoFaDlg() {
		return dspDspCaiPingZuoFaDlg;
	}

	/**
	 * @param dspDspCaiPingZuoFaDlg the dspCaiPingZuoFaDlg to set
	 */
	public void setDspDspCaiPingZuoFaDlg(DspCaiPingZuoFa dspDspCaiPingZuoFaDlg) {
		this.dspDspCaiPingZuoFaDlg = dspDspCaiPingZuoFaDlg;
	}
	
	/**
	 * Four buttons, each with its hotkey shown in the label: F1 previous, F2 next, F3 commit, Esc
	 * cancel.
	 */
	private JPanel createBtnPanel() {
		logger.trace("enter");
		
		// A no-argument GridLayout puts all buttons in a single row of equal cells.
		JPanel btnPanel = new JPanel(new GridLayout());
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		btnPanel.setPreferredSize(new Dimension(0, 50));
		
		JButton btn = new JButton(new ActionForPreRecode());
		btn.setText(String.format("%s(F1)", btn.getText()));
		btnPanel.add(btn);
		addHotKeyForBtn(btn, KeyEvent.VK_F1);
		btn = new JButton(new ActionForNextRecode());
		btn.setText(String.format("%s(F2)", btn.getText()));
		btnPanel.add(btn);
		addHotKeyForBtn(btn, KeyEvent.VK_F2);
		JButton btnForCommit = new JButton(new ActionForCommit());
		btnForCommit.setText(String.format("%s(F3)", btnForCommit.getText()));
		btnPanel.add(btnForCommit);
		addHotKeyForBtn(btnForCommit, KeyEvent.VK_F3);
		JButton btnForCancel = new JButton(new ActionForCancel());
		btnForCancel.setText(String.format("%s(ESC)", btnForCancel.getText()));
		btnPanel.add(btnForCancel);
		addHotKeyForBtn(btnForCancel, KeyEvent.VK_ESCAPE);
		
		return btnPanel;
	}
	
	/**
	 * The order of attrs fixes both the form order and the pairing into rows; in HOTEL_EASY mode
	 * the two department attributes are left out, which shifts later attributes into different
	 * pairs.
	 */
	private JPanel createAttrPanel() {	
		attrs.add(getObj().getAttrByName("CaiPingZuoFaName"));	
		//房吧Easy模式不用设置部门
		AppModel appMode = QJCSInMemManager.getInstance().getAppModel();
		if (appMode!= AppModel.HOTEL_EASY){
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
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 0, 0), 0, 0));

		for (int i = 0; i < attrs.size(); ++i) {
			Attr attr = attrs.get(i);
			ParaForInputBase para = createParaForInput(attr);
			
			// These references must be captured here because the casts below and the PinYingL
			// constructor read them.
			if(attr.getName().equals("CaiPingZuoFaName")) {//做法名称
				paraName = para;
			}else if(attr.getName().equals("ShiFuoChenYuShuLiang")) { //是否乘与数量
				paraMulCpAmount = para;
			} else if(attr.getName().equals("MulSelfAmount")) { //是否能量化成分计算
				paraMulSelfAmount = para;
			} else if(attr.getName().equals("PingYing")) { //拼音
				paraPingYing = para;
			} else if(attr.getName().equals("BiHua")) {//笔画
				paraBiHua = para;
			}
			
			// A fixed label size keeps the two columns aligned.
			fixSize(para.getLabel(), new Dimension(120, 20));
			paras.add(para);
			
			// Odd indices end a row: i=0 add, i=1 addLn, i=2 add, i=3 addLn, so 14 attributes give
			// 7 rows and 12 in HOTEL_EASY mode give 6.
			if (i > 0 && (i + 1) % 2 == 0) {
				pb.addLn(para.getContentPanel());
			} else {
				pb.add(para.getContentPanel());
			}
		}
		
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		
		// The casts require these attributes to produce a checkbox and a text field as their
		// components.
		JCheckBox cbxMulCp = (JCheckBox)paraMulCpAmount.getComponent();
		JCheckBox cbxMulSelf = (JCheckBox)paraMulSelfAmount.getComponent();
		
		JTextField tfName = (JTextField)paraName.getComponent();
		// PinYingL is created only after the loop because its constructor reads the pinyin and
		// stroke inputs.
		tfName.getDocument().addDocumentListener(new PinYingL());
		
		cbxMulCp.addActionListener(new ChangeListenerForMulCp());
		cbxMulSelf.addActionListener(new ChangeListenerForMulSelf());
		
		return panel;
	}
	
	/**
	 * Rejects an empty name, then rejects a name already used by another record in the same scope.
	 * The scope is the first non-null of LeiBie, CaiDaLei, CaiLei and CaiP; if all four are null,
	 * the name is checked across the whole table.
	 */
	private Boolean checkPara() {
		String zfName = (String)paraName.getValue();
		
		if (zfName == null || "".equals(zfName)) {
			JOptionPane.showMessageDialog(this, getMessageSource().getMessage("ModCaiPingDlg.notNullPara", new String[] {paraName.getAttr().getDspName()}), getMessage("Error"), JOptionPane.ERROR_MESSAGE);	//xxxx can't be null.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					paraName.requestFocus();	//name must be not empty.
				}
			} );
			return false;
		}
		
		String sql = "";
		sql += "SELECT PID\n";
		sql += "FROM CaiPingZuoFa\n";
		// Doubling single quotes keeps the name inside the SQL string literal, e.g. O'K becomes
		// O''K.
		sql += String.format("WHERE CaiPingZuoFaName = '%s'\n", zfName.replace("'", "''"));
		if(zf.getLeiBie() != null) { //类别做法
			// Example: name 少辣 in CaiLei 7 gives WHERE CaiPingZuoFaName = '少辣' AND CaiLei = 7.
			sql += String.format("AND LeiBie  = %d",zf.getLeiBie().getPID());
		} else if(zf.getCaiDaLei() != null) { //大类做法
			sql += String.format("AND CaiDaLei  = %d",zf.getCaiDaLei().getPID());
		} else if(zf.getCaiLei() != null) { //小类做法
			sql += String.format("AND CaiLei  = %d",zf.getCaiLei().getPID());
		} else if(zf.getCaiP() != null) { //单品做法
			sql += String.format("AND CaiP  = %d",zf.getCaiP().getPID());
		}
		Integer pid = (Integer) dspDspCaiPingZuoFaDlg.executeSqlRetObj(sql);	//name must be unique.
		// A match on the edited record's own PID is not a duplicate: editing PID 12 and finding 12
		// passes, finding 15 fails.
		if (pid != null && pid.compareTo(zf.getPID()) != 0) {
			JOptionPane.showMessageDialog(this, getMessageSource().getMessage("beanWhitAttrExsit", new String[] {paraName.getAttr().getDspName(), zfName}), getMessage("Error"), JOptionPane.ERROR_MESSAGE);	//xxxx with xxxx is already exists.
			return false;
		}
		
		return true;
	}
	
	/**
	 * 
	 * @param tongYongZuoFaPanel 通用做法panel
	 * @Title setTongYongZuoFaPanel
	 */
	public void setTongYongZuoFaPanel(TongYongZuoFaPanel tongYongZuoFaPanel) {
		this.tongYongZuoFaPanel = tongYongZuoFaPanel;
	}
	
	/**
	 * 
	 * @return tongYongZuoFaPanel
	 * @Title getTongYongZuoFaPanel
	 */
	public TongYongZuoFaPanel getTongYongZuoFaPanel() {
		return tongYongZuoFaPanel;
	}
	
	/**
	 * 
	 * @param daLeiZuoFaPanel 大类做法panel
	 * @Title setDaLeiZuoFaPanel
	 */
	public void setDaLeiZuoFaPanel(DaLeiZuoFaPanel daLeiZuoFaPanel){
		this.daLeiZuoFaPanel = daLeiZuoFaPanel;
	}
	
	/**
	 * 
	 * @return daLeiZuoFaPanel
	 * @Title getDaLeiZuoFaPanel
	 */
	public DaLeiZuoFaPanel getDaLeiZuoFaPanel(){
		return this.daLeiZuoFaPanel;
	}
	
	/**
	 * 
	 * @param xiaoLeiZuoFaPanel 小类做法panel
	 * @Title setXiaoLeiZuoFaPanel
	 */
	public void setXiaoLeiZuoFaPanel(XiaoLeiZuoFaPanel xiaoLeiZuoFaPanel){
		this.xiaoLeiZuoFaPanel = xiaoLeiZuoFaPanel;
	}
	
	/**
	 * 
	 * @return xiaoLeiZuoFaPanel
	 * @Title getXiaoLeiZuoFaPanel
	 */
	public XiaoLeiZuoFaPanel getXiaoLeiZuoFaPanel(){
		return this.xiaoLeiZuoFaPanel;
	}
	
	/**
	 * 
	 * @param caiPingZuoFaPanel 单品做法panel
	 * @Title setCaiPingZuoFaPanel
	 */
	public void setCaiPingZuoFaPanel(CaiPingZuoFaPanel caiPingZuoFaPanel){
		this.caiPingZuoFaPanel = caiPingZuoFaPanel;
	}
	
	/**
	 * 
	 * @return caiPingZuoFaPanel
	 * @Title getCaiPingZuoFaPanel
	 */
	public CaiPingZuoFaPanel getCaiPingZuoFaPanel(){
		return this.caiPingZuoFaPanel;
	}
	
	/**
	 * 
	 * @param foodTypeFlag 做法类型: 通用、大类、小类或单品做法
	 * @Title setFoodTypeFlag
	 */
	public void setFoodTypeFlag(DspCaiPingZuoFa.ZfType foodTypeFlag){
		this.foodTypeFlag = foodTypeFlag;
	}
	
	/**
	 * 
	 * @return foodTypeFlag 做法类型: 通用、大类、小类或单品做法
	 * @Title getFoodTypeFlag
	 */
	public DspCaiPingZuoFa.ZfType getFoodTypeFlag(){
		return this.foodTypeFlag;
	}
	
	/**
	 * Picks the table and data list of the panel chosen by foodTypeFlag, moves the selection up
	 * one row and reloads the dialog; on the first row it only shows a tip.
	 */
	protected class ActionForPreRecode extends AbstractAction {
		  public ActionForPreRecode() {
		     super(ModCaiPingZuoFa.this.getMessage("ModBeanBaseDlg.preBtn.title"));  // 上一个
		  }
		  public void actionPerformed(ActionEvent e) {		  
		      JTable table = null ;
			  List<Object[]> data = null;
			  switch(ModCaiPingZuoFa.this.foodTypeFlag){
			     case DL:
			        data = ModCaiPingZuoFa.this.daLeiZuoFaPanel.getData();
			        table = ModCaiPingZuoFa.this.daLeiZuoFaPanel.getTable();
			        break;
			     case XL:
			    	 data = ModCaiPingZuoFa.this.xiaoLeiZuoFaPanel.getData();
				     table = ModCaiPingZuoFa.this.xiaoLeiZuoFaPanel.getTable();
				     break;
			     case CP:
			    	 data = ModCaiPingZuoFa.this.caiPingZuoFaPanel.getData();
				     table = ModCaiPingZuoFa.this.caiPingZuoFaPanel.getTable();
				     break;
			     case TY:
			    	 data = ModCaiPingZuoFa.this.tongYongZuoFaPanel.getData();
				     table = ModCaiPingZuoFa.this.tongYongZuoFaPanel.getTable();
				     break;
			     default:
			    	 break;
			  }
			  // Needs at least one selected row; only the first selected row is used.
			  int curRow = table.getSelectedRows()[0];
		      if(curRow == 0){ // 如果是第一行，不上移
		          JOptionPane.showMessageDialog(ModCaiPingZuoFa.this.getContentPane(), 
		        		  ModCaiPingZuoFa.this.getMessage("ModBeanBaseDlg.preBtn.error"), ModCaiPingZuoFa.this.getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
		          return ;
		      }
		      curRow -- ;
		      table.setRowSelectionInterval(curRow, curRow);      
		      // The same index is used for the table and the data list, so both must list rows in
		      // the same order.
		      Object[] zuofaObj = data.get(curRow);
		      // The last element of each data row holds the record's PID.
		      ModCaiPingZuoFa.this.reflash((Integer)zuofaObj[zuofaObj.length - 1]);
		}
  	}
	
	/**
	 * Mirrors ActionForPreRecode but moves down; with 5 rows, row 4 is the last and only shows a
	 * tip.
	 */
	protected class ActionForNextRecode extends AbstractAction {
		  public ActionForNextRecode() {
		     super(ModCaiPingZuoFa.this.getMessage("ModBeanBaseDlg.nextBtn.title"));
		  }
		  public void actionPerformed(ActionEvent e) {	
			  JTable table = null ;
			  List<Object[]> data = null;
			  switch(ModCaiPingZuoFa.this.foodTypeFlag){
			     case DL:
			        data = ModCaiPingZuoFa.this.daLeiZuoFaPanel.getData();
			        table = ModCaiPingZuoFa.this.daLeiZuoFaPanel.getTable();
			        break;
			     case XL:
			    	 data = ModCaiPingZuoFa.this.xiaoLeiZuoFaPanel.getData();
				     table = ModCaiPingZuoFa.this.xiaoLeiZuoFaPanel.getTable();
				     break;
			     case CP:
			    	 data = ModCaiPingZuoFa.this.caiPingZuoFaPanel.getData();
				     table = ModCaiPingZuoFa.this.caiPingZuoFaPanel.getTable();
				     break;
			     case TY:
			    	 data = ModCaiPingZuoFa.this.tongYongZuoFaPanel.getData();
				     table = ModCaiPingZuoFa.this.tongYongZuoFaPanel.getTable();
			     // TY falls through into default, which only breaks, so it ends the same way as
			     // the other cases.
			     default:
			    	 break;
			  }
			  int curRow = table.getSelectedRows()[0];
		      if(curRow == data.size() - 1){ // 如果是最后一行，不下移
		          JOptionPane.showMessageDialog(ModCaiPingZuoFa.this.getContentPane(), 
		        		ModCaiPingZuoFa.this.getMessage("ModBeanBaseDlg.nextBtn.error"), ModCaiPingZuoFa.this.getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
		          return ;
		      }
		      curRow ++ ;
		      table.setRowSelectionInterval(curRow, curRow);     
		      Object[] zuofaObj = data.get(curRow);
		      ModCaiPingZuoFa.this.reflash((Integer)zuofaObj[zuofaObj.length - 1]);

		  }
	}
	
	/**
	 * Commits the form to zf and saves it, then refreshes the list panel; the dialog stays open
	 * afterwards.
	 */
	private class ActionForCommit extends AbstractAction {
		public ActionForCommit() {
			super(getMessage("AddBeanBaseDlg.commitBtn.title"));	//确定
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (!checkPara()) {
				return;
			}
			
			// zf is the root object and #arrtValue holds each input value, so the template for
			// JiaGe is #{setJiaGe(#arrtValue)}; inputs are applied in paras order.
			StandardEvaluationContext ctx = new StandardEvaluationContext();  
			ctx.setRootObject(zf); 
	        ExpressionParser parser = new SpelExpressionParser();  
			for (ParaForInputBase para : paras)  {
				Object attrValue = para.getValue();
				ctx.setVariable("arrtValue", attrValue); 
				Expression exp = parser.parseExpression(String.format("#{set%s(#arrtValue)}", para.getAttr().getName()), new TemplateParserContext()); 
	            exp.getValue(ctx);
			}
			zf.setIsBenDi(true);
			//获取ShopID 判断是否是总部
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			if(shopID == null || "".equals(shopID)){
				/*****************************非连锁商家配置**************************/
				spring.saveOrUpdate(zf);
			}else{
				// Head office saves first, then, if the class needs upgrading, records the
				// returned id with the class name and its Upg-suffixed name, e.g. CaiPingZuoFa and
				// CaiPingZuoFaUpg.
				if(GlobalFunctions.isZongBu(shopID)){
					/*****************************连锁商家配置 总部走这条路线**************************/
					Object id = spring.saveOrUpdate(zf);
					
					String className = zf.getClass().getSimpleName();
					if(GlobalFunctions.isNeedToUpg(className)){
						String classNameUpg = String.format("%sUpg",className); 
						GlobalFunctions.insForUpg(className, classNameUpg, (Integer)id);
					}					
				}else{
					
					/*****************************连锁商家配置 分店走这条路线**************************/
					String className = zf.getClass().getSimpleName();
					// A branch sends the change as JSON with Cmd, ShopID, the bean as Zlxgs and
					// TblName, and saves locally only when the reply Code is 1. Code 0 shows the
					// Detail text, and any other code does nothing.
					if(GlobalFunctions.isNeedToUpg(className)){
						CardHttpClient client = new CardHttpClient();
						JSONObject json = new JSONObject();
						JSONObject jsonTb = new JSONObject();
						try{
							jsonTb = GlobalFunctions.getJsonByBean(zf);
							json.put("Cmd", "FDQQXGZL");
							json.put("ShopID", shopID);
							json.put("Zlxgs", jsonTb);
							json.put("TblName", className);
							String entityBody = json.toString();
							String rpCode = "";
							JSONObject resposeJson = null;
							HttpResponse response = client.makeRequest(entityBody);
							StatusLine status = response.getStatusLine();
							// A non-200 reply says the server failed and returns at once: nothing is
							// saved locally and the list panel is not refreshed.
							if(status.getStatusCode() != HttpStatus.SC_OK){
								JOptionPane.showMessageDialog(ModCaiPingZuoFa.this.getOwner(), "服务端连接失败，请检查网络连接！谢谢");
								return ;
							}
							HttpEntity responseEntity = response.getEntity();
							if (responseEntity != null) {
								BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
								String responseBody = EntityUtils.toString(entity);
								//将响应内容解析为JSON对象
								resposeJson = new JSONObject(responseBody);
								// org.json getString throws when Code is missing; the catch below
								// logs that and shows the connection message.
								rpCode = resposeJson.getString("Code");
								if(resposeJson!= null){
									//更新成功后，才更新数据库中对应的记录
									if("1".equals(rpCode)){
										spring.saveOrUpdate(zf);
									}else if("0".equals(rpCode)){
										JOptionPane.showMessageDialog(ModCaiPingZuoFa.this.getOwner(), resposeJson.getString("Detail"));

									}
								}
								
							}//if(responseEntity != null)
						}catch(Exception ex){
							logger.error(StackTraceToString.getExceptionTrace(ex));
							String strMsg = "服务端连接失败，请检查网络连接！谢谢";
							JOptionPane.showMessageDialog(ModCaiPingZuoFa.this.getOwner(), strMsg);

						}
					}else{
						spring.saveOrUpdate(zf);
					}					
				}
			}
			
			// Runs on every path except the non-200 return, including a rejected or failed branch
			// request, and passes the edited record's PID to the panel.
			switch(ModCaiPingZuoFa.this.foodTypeFlag){
			     case DL:
			        ModCaiPingZuoFa.this.daLeiZuoFaPanel.reflashZuoFaPanel(zf.getPID());
			        break;
			     case XL:
			    	 ModCaiPingZuoFa.this.xiaoLeiZuoFaPanel.reflashZuoFaPanel(zf.getPID());
				     break;
			     case CP:
			    	 ModCaiPingZuoFa.this.caiPingZuoFaPanel.reflashZuoFaPanel(zf.getPID());
				     break;
			     case TY:
			    	 ModCaiPingZuoFa.this.tongYongZuoFaPanel.reflashZuoFaPanel(zf.getPID());
		     default:
		    	 break;
			}
		}
	}

	private class ActionForCancel extends AbstractAction {
		public ActionForCancel() {
			super(getMessage("AddBeanBaseDlg.cancleBtn.title"));	//取消
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Hides and then releases the dialog.
			ModCaiPingZuoFa.this.setVisible(false);
			ModCaiPingZuoFa.this.dispose();
		} 
	}
	
	// 【是否乘与数量】与【能量化成分计算】互斥：勾选其一时取消另一个
	private class ChangeListenerForMulCp extends AbstractAction {
		@Override
        public void actionPerformed(ActionEvent e) {
			// Only checking a box clears the other; unchecking changes nothing. The value is
			// unboxed, so the input must return a Boolean.
			Boolean mulCp = (Boolean)paraMulCpAmount.getValue();
			if (mulCp) {
				paraMulSelfAmount.setValue(false);
			}
	    }
    }
	
	private class ChangeListenerForMulSelf extends AbstractAction {
		@Override
        public void actionPerformed(ActionEvent e) {
			Boolean mulCp = (Boolean)paraMulSelfAmount.getValue();
			if (mulCp) {
				paraMulCpAmount.setValue(false);
			}	
	    } 
	}
	
	/**
	 * Every document change (insert, remove or attribute change) recomputes both fields from the
	 * full name text.
	 */
	private class PinYingL implements DocumentListener{
		private JTextField tfInName;
		private JTextField tfInPinYing;
		private JTextField tfBiHua;
		public PinYingL(){
			this.tfInName = (JTextField)paraName.getComponent();
			this.tfInPinYing = (JTextField)paraPingYing.getComponent();
			this.tfBiHua = (JTextField)paraBiHua.getComponent();
		}
		@Override
		public void removeUpdate(DocumentEvent e) {
			this.upgSpell();
		}
		
		@Override
		public void insertUpdate(DocumentEvent e) {
			this.upgSpell();
		}
		
		@Override
		public void changedUpdate(DocumentEvent e) {
			this.upgSpell();
		}
		
		// 根据做法名称更新拼音首字母和笔画
		private void upgSpell(){
			try {
				// Pinyin initials come from the shared base-dialog converter.
				String str = PopDlgBase.converterToFirstSpell(this.tfInName.getText());
				this.tfInPinYing.setText(str);
				// The stroke text comes from a database function, with every '0' character removed
				// by REPLACE; single quotes are doubled as in checkPara.
				String sql = String.format("SELECT REPLACE([dbo].GetFirstStroke('%s'),'0','')", this.tfInName.getText().replace("'", "''"));
				this.tfBiHua.setText((String)dspDspCaiPingZuoFaDlg.executeSqlRetObj(sql));
			}catch (Exception e) {
				// Pinyin is written before the query, so a failed stroke lookup keeps the new
				// pinyin; if the pinyin step itself throws, that field keeps its previous text.
				this.tfBiHua.setText("");
			}
			
		}
	}
	
	/**
	 * paras is filled in the same order as attrs; reflash and commit both walk paras in that
	 * order.
	 */
	private List<Attr> attrs = new Vector<Attr>();
	private List<ParaForInputBase> paras = new Vector<ParaForInputBase>();
	/*通用做法panel*/
	private TongYongZuoFaPanel tongYongZuoFaPanel;
	/*大类做法Panel*/
	private DaLeiZuoFaPanel daLeiZuoFaPanel;
	/*小类做法*/
	private XiaoLeiZuoFaPanel xiaoLeiZuoFaPanel;
	/*单品做法*/
	private CaiPingZuoFaPanel caiPingZuoFaPanel;
	/*做法类型：通用、大类、小类、单品或套餐做法*/
	private DspCaiPingZuoFa.ZfType foodTypeFlag;
	/**
	 * Loads the record in reflash and saves it in commit.
	 */
	protected SpringContextAdapter spring = SpringContextAdapter.getInstance();
}
