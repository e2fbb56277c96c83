/*
 * Shows one member card in a modal form and saves the edited owner, validity date, comment and
 * password when the commit button fires. The constructor stores the card's original values, `init`
 * builds the button row and the form from them, and `ActionForCommit` compares each editable input
 * with its original. For each changed field it calls one of four write methods. All four use the
 * same routing: a plain local UPDATE; a local UPDATE followed by
 * `GlobalFunctions.insForUpgByWhere` when `isZongBu` holds; or an HTTP request through
 * `CardHttpClient`, with the local UPDATE run only after the reply carries Code "1".
 */
package com.bralarel.client.KeHuGuanLi.memberCard;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.Crm_member_card;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The constructor values serve twice: they fill the inputs in `createCenterPanel`, and they remain
 * the originals that `ActionForCommit` compares against. Nothing reassigns them after the
 * constructor, so a second commit compares against the same originals again.
 */
public class ModiCardInfoDlg extends PopDlgBase{
	
	/**
	 * Key for every `WHERE ID` clause and for `getCardById`; it is also shown read-only in the
	 * first form row.
	 */
	private String currMemberCardId;
	private String currMemberId;	
	private String currMemberName;
	private String currMemberCardOwner;
	private String currMemberCardStuts;
	/**
	 * Held as Object because they go straight into `Attr.setDefaultValue` and `setValue`.
	 * `invaliToDate` is later compared with `equals` against the date input's value.
	 */
	private Object giveCardDate;
	private Object invaliToDate;
	private String cardComment;
	/**
	 * Prefills both password inputs, so an untouched pair equals the original and commit skips the
	 * password write.
	 */
	private String cardPwd;

	/**
	 * All inputs are created in `createCenterPanel` and stay null until `init` has called it.
	 */
	private ParaForInputBase paraID;
	private ParaForInputBase paraMemberID;
	private ParaForInputBase paraMemberName;
	private ParaForInputBase paraPeriodOfValidity;
	private ParaForInputBase paraOwner;
	private ParaForInputBase paraPwd;
	private ParaForInputBase paraComfirPwd;
	private ParaForInputBase paraStatus;
	private ParaForInputBase paraBeginDate;
	private ParaForInputBase paraComment;
	
	/**
	 * Only records the values; no components are built here. The panels read these fields when
	 * `init` builds them.
	 */
	public ModiCardInfoDlg(Window owner, 
			String cardId,
			String memberId,
			String memberName,
			String cardOwner,
			String cardStuts,
			Object beginDate,
			Object endDate,
			String comment,
			String pwd) {
		super(owner);
		
		currMemberCardId = cardId;
		currMemberId = memberId;	
		currMemberName = memberName;
		currMemberCardOwner = cardOwner;
		currMemberCardStuts = cardStuts;
		giveCardDate = beginDate;
		invaliToDate = endDate;
		cardComment = comment;
		cardPwd = pwd;
	}
	
	/**
	 * The button panel goes north and the form in the center. `pack` runs after
	 * `setPreferredSize`, so the 500x250 size is what gets applied; `setLocationRelativeTo(null)`
	 * then centres the dialog on the screen.
	 */
	@Override
	public void init() {
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(createBtnPanel(), BorderLayout.NORTH);
		getContentPane().add(createCenterPanel(),BorderLayout.CENTER);
		setModal(true);
		setResizable(false);
		setPreferredSize(new Dimension(500, 250));
		pack();
		setLocationRelativeTo(null);
		// The focus request is queued rather than made directly, so it runs after `init` has
		// returned and the dialog has been laid out. `paraPwd` is already assigned by
		// `createCenterPanel` above.
		SwingUtilities.invokeLater(new Runnable(){			
			@Override
			public void run() {
				paraPwd.getComponent().requestFocusInWindow();			
			}
		});			
	}

	/**
	 * Builds two equal-width buttons in a one-row grid: commit, bound to F1, and cancel, bound to
	 * Esc, each fixed at 100x40.
	 */
	private JPanel createBtnPanel() {
		logger.trace("enter");
		JPanel btnPanel = new JPanel(new GridLayout(1,2));
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		
		JButton forCommit = new JButton(new ActionForCommit());
		forCommit.setIcon(createImageIcon("16-16/comfirm.png"));
		//按钮文本中显示快捷键
		forCommit.setText(String.format("%s(F1)", forCommit.getText()));
		addHotKeyForBtn(forCommit, KeyEvent.VK_F1);
		fixSize(forCommit, new Dimension(100, 40));
		
		JButton forCancle = new JButton(new ActionForCancle());
		forCancle.setIcon(createImageIcon("16-16/closeWin.png"));
		//按钮文本中显示快捷键
		forCancle.setText(String.format("%s(Esc)", forCancle.getText()));
		addHotKeyForBtn(forCancle, KeyEvent.VK_ESCAPE);		
		fixSize(forCancle, new Dimension(100, 40));

		btnPanel.add(forCommit);
		btnPanel.add(forCancle);		
		return btnPanel;
	}	

	/**
	 * Lays the form out on a four-column grid of label, field, label, field. Row 0 holds spacing
	 * glue, row 1 the record ID across three columns, rows 2–5 two fields each, and the last row
	 * the comment.
	 */
	private JPanel createCenterPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 60));
		
		//记录ID
		Attr attrID = new Attr();
		attrID.setDspName(getMessage("ModiCardInfoDlg.cardId"));//记录ID
		attrID.setType(Attr.AttrType.commomAttr);
		attrID.setDataType(Attr.DataType.ID);
		paraID = createParaForInput(attrID);
		paraID.setValue(currMemberCardId);
		// ID, member ID, member name, status and issue date are disabled. Only validity, owner,
		// the two passwords and the comment are editable, and those are exactly the inputs
		// `ActionForCommit` checks.
		paraID.setEnabled(false);
		
		//Member_ID
		Attr attrMemberID = new Attr();
		attrMemberID.setDspName(getMessage("ModiCardInfoDlg.memberId"));//Member_ID
		attrMemberID.setType(Attr.AttrType.commomAttr);
		attrMemberID.setDataType(Attr.DataType.ID);
		paraMemberID = createParaForInput(attrMemberID);
		paraMemberID.setValue(currMemberId);
		paraMemberID.setEnabled(false);	
		// Replaces the label text after creation with a different message key, so the visible
		// label differs from the `Attr` display name set above.
		paraMemberID.getLabel().setText(getMessage("AddMemberCard.memberID"));
		
		//会员名称MemberName
		Attr attrMemberName = new Attr(); 
		attrMemberName.setDspName(getMessage("ModiCardInfoDlg.memberName"));//MemberName
		attrMemberName.setType(Attr.AttrType.commomAttr);
		attrMemberName.setDataType(Attr.DataType.STRING);
		paraMemberName = createParaForInput(attrMemberName);
		paraMemberName.setValue(currMemberName);
		paraMemberName.setEnabled(false);

		Attr attrPeriodOfValidity = new Attr();
		attrPeriodOfValidity.setDspName(getMessage("ModiCardInfoDlg.invalideToDate"));//PeriodOfValidity
		attrPeriodOfValidity.setType(Attr.AttrType.commomAttr);
		attrPeriodOfValidity.setDataType(Attr.DataType.DATE);
		// The date is set as both the `Attr` default and the current value, so the input starts at
		// the stored validity date.
		attrPeriodOfValidity.setDefaultValue(invaliToDate);
		paraPeriodOfValidity = createParaForInput(attrPeriodOfValidity);
		paraPeriodOfValidity.setValue(invaliToDate);
		
		Attr attrOwner= new Attr();
		attrOwner.setDspName(getMessage("ModiCardInfoDlg.owner"));//Owner
		attrOwner.setType(Attr.AttrType.commomAttr);
		attrOwner.setDataType(Attr.DataType.STRING);
		paraOwner = createParaForInput(attrOwner);
		paraOwner.setValue(currMemberCardOwner);

		Attr attrPwd = new Attr();
		attrPwd.setDspName(getMessage("ModiCardInfoDlg.pwd"));//卡密码
		attrPwd.setType(Attr.AttrType.commomAttr);
		attrPwd.setDataType(Attr.DataType.PWD);
		paraPwd = createParaForInput(attrPwd);
		paraPwd.setValue(cardPwd);
		
		Attr attrComfirPwd = new Attr();
		attrComfirPwd.setDspName(getMessage("ModiCardInfoDlg.comfirmPwd"));//确认密码
		attrComfirPwd.setType(Attr.AttrType.commomAttr);
		attrComfirPwd.setDataType(Attr.DataType.PWD);
		paraComfirPwd = createParaForInput(attrComfirPwd);
		paraComfirPwd.setValue(cardPwd);

		Attr attrStatus = new Attr();
		attrStatus.setDspName(getMessage("ModiCardInfoDlg.stuts"));//Status
		attrStatus.setType(Attr.AttrType.commomAttr);
		attrStatus.setDataType(Attr.DataType.STRING);
		paraStatus = createParaForInput(attrStatus);
		paraStatus.setValue(currMemberCardStuts);
		paraStatus.setEnabled(false);
		
		Attr attrBeginDate = new Attr();
		attrBeginDate.setDspName(getMessage("ModiCardInfoDlg.giveCardDate"));//发卡时间
		attrBeginDate.setType(Attr.AttrType.commomAttr);
		attrBeginDate.setDataType(Attr.DataType.DATE);
		attrBeginDate.setDefaultValue(giveCardDate);
		paraBeginDate = createParaForInput(attrBeginDate);
		paraBeginDate.setValue(giveCardDate);
		paraBeginDate.setEnabled(false);
		
		Attr attrComment = new Attr();
		attrComment.setDspName(getMessage("ModiCardInfoDlg.comment"));
		attrComment.setType(Attr.AttrType.commomAttr);
		attrComment.setDataType(Attr.DataType.STRING);
		paraComment = createParaForInput(attrComment);
		paraComment.setValue(cardComment);
	
		// One constraints object is reused and mutated between `add` calls. This works because
		// `GridBagLayout` keeps its own copy of the constraints on each `add`.
		GridBagConstraints c = new GridBagConstraints(
				0, 0, 1, 1,  1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3,3,3,3), 0, 0);
		//0----首行放置占位组件，使四列均分宽度
		for (int i = 0; i < 4; i++) {
			c.gridx = i;
			panel.add(Box.createHorizontalGlue(), c);
		}
		
		//1----记录ID，占满一行
		c.weightx = 0;
		// From here on, rows contribute no horizontal weight of their own.
		c.gridy = 1;
		
		c.gridx = 0;
		panel.add(paraID.getLabel(), c);		
		c.gridx++;
		// The component spans columns 1 to 3, so the ID field fills the rest of the row.
		c.gridwidth = 3;
		panel.add(paraID.getComponent(), c);
	
		//2----其余字段，每行两个
		List<ParaForInputBase> l = new Vector<ParaForInputBase>();			
		l.add(paraMemberID);//Member_ID
		l.add(paraMemberName);//会员名称MemberName
		l.add(paraPwd);//卡密码
		l.add(paraComfirPwd);//确认密码
		l.add(paraBeginDate); //发卡时间
		l.add(paraPeriodOfValidity);
		l.add(paraOwner);
		l.add(paraStatus);
	
		// `gridwidth` must go back to 1 here; otherwise every field in the loop would span three
		// columns and overlap its neighbour.
		c.gridwidth = 1;
		for (int i = 0; i < l.size(); i++) {
			ParaForInputBase para = l.get(i);
			// Column is 0 for even indexes and 2 for odd ones; row starts at 2. For example, i=0
			// goes to (0,2), i=1 to (2,2), i=5 to (2,4) and i=7 to (2,5). Each label sits at
			// `gridx`, and its component at `gridx`+1.
			c.gridx = i%2*2;
			c.gridy = i/2+2;
			panel.add(para.getLabel(), c);
			c.gridx++;
			panel.add(para.getComponent(), c);
		}
		//3.	mark--注记
		c.gridx = 0;
		c.gridy++;
		panel.add(paraComment.getLabel(), c);
		c.gridx = 1;
		c.gridwidth = 3;
		panel.add(paraComment.getComponent(), c);
		
		return panel;
	}
	
	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(Object value){
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * Loads the full card row through the Spring adapter using the escaped ID in a where clause.
	 * The write methods use it so the outgoing JSON carries the whole row with the one changed
	 * field.
	 */
	private Crm_member_card getCardById(String cardID){		
		Crm_member_card card = null;
		String whereSql = String.format(" where ID = '%s'", escapeSql(cardID));
		card = (Crm_member_card) SpringContextAdapter.getInstance().loadBean("Crm_member_card",
				whereSql);
		return card;
	}
	/**
	 * 修改会员卡的密码与确认密码（Pwd、ComfirPwd）
	 */
	private Boolean comfirmPwd(Object pwd, Object comfirmPwdValue, String memberCardId){
		// Routing: the synchronised path is taken only when the shop id is non-empty and `notHyLs`
		// stays false. `notHyLs` becomes true if the `g_NotHuiYuanLianSuo` setting is true or
		// `isFdHyLs()` returns false; either case drops to the plain local UPDATE in the final
		// else.
		Boolean notHyLs=QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo,false);
		String shopID=QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		//判断是否为分店连锁，分店才发送
		notHyLs=notHyLs||(!QJCSInMemManager.getInstance().isFdHyLs());
		if((shopID != null && !"".equals(shopID)) && !notHyLs){
			//判断是否为总部，总部只存SQL即可
			if(GlobalFunctions.isZongBu(shopID)) {
				//存在总部的话，存在本地SQL server中
				String  sql = "";
				// Builds one UPDATE that sets both Pwd and ComfirPwd on the single row whose ID
				// matches; each value passes through `escapeSql` first.
				sql = sql + "UPDATE Crm_member_card \n";
				sql = sql + String.format("SET Pwd = '%s',", escapeSql(pwd));
				sql = sql + String.format("ComfirPwd = '%s'", escapeSql(comfirmPwdValue));
				sql = sql + String.format("WHERE ID = '%s'", escapeSql(memberCardId));
				spring.executeUpdateSql(sql);		
				String className="Crm_member_card";
				// 判断该表是否需要同步上传数据
				if(GlobalFunctions.isNeedToUpg(className)){	
					String classNameUpg =String.format("%sUpg", className);
					String strWhere=String.format("ID='%s'", escapeSql(memberCardId));
					GlobalFunctions.insForUpgByWhere(className, classNameUpg, strWhere);
				}
				
			}else{
				// The bean is only changed in memory here; the local table is not touched until
				// the server replies with Code "1". `String.format("%s", x)` writes "null" for a
				// null value.
				Crm_member_card mb_card = getCardById(memberCardId);
				mb_card.setPwd(String.format("%s", pwd));
				mb_card.setComfirPwd(String.format("%s", comfirmPwdValue));

				// The table name sent to the server is the runtime simple class name of the loaded
				// bean, which is also the key passed to `isNeedToUpg`.
				String className=((Object)mb_card).getClass().getSimpleName();
				if(GlobalFunctions.isNeedToUpg(className)){
					CardHttpClient client = new CardHttpClient();
					JSONObject json = new JSONObject();
					try {
						JSONObject jsonTb=new JSONObject();//用于存储需要进行同步的表数据
						// The empty object made on the line above is replaced by the bean's JSON
						// form. That full row becomes the request's "Zlxgs" entry.
						jsonTb = GlobalFunctions.getJsonByBean(mb_card);	
						
						json.put("Cmd", "FDQQXGZL");//表示分店实时上报请求修改指令
						json.put("ShopID",shopID);//用于存储分店号DeptNo
						json.put("Zlxgs", jsonTb);//用于存储需要修改的表数据
						json.put("TblName", className);//用于存储总部服务器需要修改的表名称
	
						String entityBody = json.toString(); 
						String rpCode="";
						JSONObject resposeJson=null;
						
						// A non-200 status is the only path that returns false: the
						// connection-failure message is shown and nothing is written locally.
						HttpResponse response = client.makeRequest(entityBody);
						StatusLine status=response.getStatusLine();
						if(status.getStatusCode() != HttpStatus.SC_OK){
							JOptionPane.showMessageDialog(this.getOwner(), getMessage("WebConnFailTips"));
							return false;
						}
						HttpEntity responseEntity = response.getEntity();			
						// With no response entity nothing is written and no message is shown; the
						// method still returns true.
						if (responseEntity != null) {
							// Buffers the entity so its body can be read fully as a string before
							// it is parsed as JSON.
							BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
							String responseBody = EntityUtils.toString(entity);		
							resposeJson = new JSONObject(responseBody);
							// org.json `getString` throws if "Code" is missing or the body is not
							// a JSON object; that lands in the catch below as a connection-failure
							// message.
							rpCode=resposeJson.getString("Code");
							if(resposeJson!=null){
								// Code "1" runs the same local UPDATE as the other paths. Code "0"
								// shows the server's Detail text. Any other code writes nothing
								// and shows nothing.
								if("1".equals(rpCode)){//表示总部修改成功
									//需要分店与总部存储
									String  sql = "";
									sql = sql + "UPDATE Crm_member_card \n";
									sql = sql + String.format("SET Pwd = '%s',", escapeSql(pwd));
									sql = sql + String.format("ComfirPwd = '%s'", escapeSql(comfirmPwdValue));
									sql = sql + String.format("WHERE ID = '%s'", escapeSql(memberCardId));
									spring.executeUpdateSql(sql);
								}else if("0".equals(rpCode)){//表示总部修改失败
									//失败提示消息
									JOptionPane.showMessageDialog(this.getOwner(), resposeJson.getString("Detail"));
								}
							}
						}					
					} catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
						String strMsg=getMessage("WebConnFailTips");//连接总部网络服务器失败
						JOptionPane.showMessageDialog(this.getOwner(), strMsg);
					} 
				}else{
					//不需要同步，直接更新本地数据
					String  sql = "";
					sql = sql + "UPDATE Crm_member_card \n";
					sql = sql + String.format("SET Pwd = '%s',", escapeSql(pwd));
					sql = sql + String.format("ComfirPwd = '%s'", escapeSql(comfirmPwdValue));
					sql = sql + String.format("WHERE ID = '%s'", escapeSql(memberCardId));
					spring.executeUpdateSql(sql);	
				}				
			}
		}else{
			// Reached when the shop id is empty or `notHyLs` is true; only the local row is
			// updated.
			String  sql = "";
			sql = sql + "UPDATE Crm_member_card \n";
			sql = sql + String.format("SET Pwd = '%s',", escapeSql(pwd));
			sql = sql + String.format("ComfirPwd = '%s'", escapeSql(comfirmPwdValue));
			sql = sql + String.format("WHERE ID = '%s'", escapeSql(memberCardId));
			spring.executeUpdateSql(sql);
		}
				
		// True in every path except a non-200 HTTP status, including failures reported through
		// message dialogs.
		return true;
	}
	
	
	/**
	 * 修改会员卡的持卡人（Owner）
	 */
	private Boolean comfirmOwner(Object value, String memberCardId){
		Boolean notHyLs=QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo,false);
		String shopID=QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		//判断是否为分店连锁，分店才发送
		notHyLs=notHyLs||(!QJCSInMemManager.getInstance().isFdHyLs());
		if((shopID != null && !"".equals(shopID)) && !notHyLs){
			//判断是否为总部，总部只存SQL即可
			if(GlobalFunctions.isZongBu(shopID)) {
				//存在总部的话，存在本地SQL server中
				String  sql = "";
				sql = sql + "UPDATE Crm_member_card \n";
				sql = sql + String.format("SET Owner = '%s' ", escapeSql(value));
				sql = sql + String.format("WHERE ID = '%s'", escapeSql(memberCardId));
				spring.executeUpdateSql(sql);		
				String className="Crm_member_card";
				// 判断该表是否需要同步上传数据
				if(GlobalFunctions.isNeedToUpg(className)){	
					String classNameUpg =String.format("%sUpg", className);
					String strWhere=String.format("ID='%s'", escapeSql(memberCardId));
					GlobalFunctions.insForUpgByWhere(className, classNameUpg, strWhere);
				}
				
			}else{
				// The bean is loaded and changed in memory only; the local UPDATE below runs after
				// a Code "1" reply or when no upload is needed.
				Crm_member_card mb_card = getCardById(memberCardId);
				mb_card.setOwner(String.format("%s", value));
				String className=((Object)mb_card).getClass().getSimpleName();

				if(GlobalFunctions.isNeedToUpg(className)){
					CardHttpClient client = new CardHttpClient();
					JSONObject json = new JSONObject();
					try {
						JSONObject jsonTb=new JSONObject();//用于存储需要进行同步的表数据
						jsonTb = GlobalFunctions.getJsonByBean(mb_card);	
						
						json.put("Cmd", "FDQQXGZL");//表示分店实时上报请求修改指令
						json.put("ShopID",shopID);//用于存储分店号DeptNo
						json.put("Zlxgs", jsonTb);//用于存储需要修改的表数据
						json.put("TblName", className);//用于存储总部服务器需要修改的表名称
	
						String entityBody = json.toString(); 
						String rpCode="";
						JSONObject resposeJson=null;
						
						HttpResponse response = client.makeRequest(entityBody);
						StatusLine status=response.getStatusLine();
						// A non-200 reply returns false before any local write.
						if(status.getStatusCode() != HttpStatus.SC_OK){
							JOptionPane.showMessageDialog(this.getOwner(), getMessage("WebConnFailTips"));
							return false;
						}
						HttpEntity responseEntity = response.getEntity();			
						if (responseEntity != null) {
							BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
							String responseBody = EntityUtils.toString(entity);		
							resposeJson = new JSONObject(responseBody);
							rpCode=resposeJson.getString("Code");
							if(resposeJson!=null){
								if("1".equals(rpCode)){//表示总部修改成功
									//需要分店与总部存储
									String  sql = "";
									sql = sql + "UPDATE Crm_member_card \n";
									sql = sql + String.format("SET Owner = '%s' ", escapeSql(value));
									sql = sql + String.format("WHERE ID = '%s'", escapeSql(memberCardId));
									spring.executeUpdateSql(sql);
								}else if("0".equals(rpCode)){//表示总部修改失败
									//失败提示消息
									JOptionPane.showMessageDialog(this.getOwner(), resposeJson.getString("Detail"));
								}
							}
						}					
					} catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
						String strMsg=getMessage("WebConnFailTips");//连接总部网络服务器失败
						JOptionPane.showMessageDialog(this.getOwner(), strMsg);
					} 
				}else{
					//不需要同步，直接更新本地数据
					String  sql = "";
					sql = sql + "UPDATE Crm_member_card \n";
					sql = sql + String.format("SET Owner = '%s' ", escapeSql(value));
					sql = sql + String.format("WHERE ID = '%s'", escapeSql(memberCardId));
					spring.executeUpdateSql(sql);		
				}				
			}
		}else{
			String  sql = "";
			sql = sql + "UPDATE Crm_member_card \n";
			sql = sql + String.format("SET Owner = '%s' ", escapeSql(value));
			sql = sql + String.format("WHERE ID = '%s'", escapeSql(memberCardId));
			spring.executeUpdateSql(sql);
		}
			
		return true;
	}
	
	
	/**
	 * 修改会员卡的备注（Comment）
	 */
	private Boolean comfirmComment(Object value, String memberCardId){
		Boolean notHyLs=QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo,false);
		String shopID=QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		//判断是否为分店连锁，分店才发送
		notHyLs=notHyLs||(!QJCSInMemManager.getInstance().isFdHyLs());
		if((shopID != null && !"".equals(shopID)) && !notHyLs){
			//判断是否为总部，总部只存SQL即可
			if(GlobalFunctions.isZongBu(shopID)) {
				//存在总部的话，存在本地SQL server中
				String  sql = "";
				sql = sql + "UPDATE Crm_member_card \n";
				sql = sql + String.format("SET Comment = '%s' ", escapeSql(value));
				sql = sql + String.format("WHERE ID = '%s'", escapeSql(memberCardId));
				spring.executeUpdateSql(sql);		
				String className="Crm_member_card";
				// 判断该表是否需要同步上传数据
				if(GlobalFunctions.isNeedToUpg(className)){	
					String classNameUpg =String.format("%sUpg", className);
					String strWhere=String.format("ID='%s'", escapeSql(memberCardId));
					GlobalFunctions.insForUpgByWhere(className, classNameUpg, strWhere);
				}
				
			}else{
				// Loads the full row so the server receives every column, with only Comment
				// changed in memory.
				Crm_member_card mb_card = getCardById(memberCardId);
				mb_card.setComment(String.format("%s", value));
				String className=((Object)mb_card).getClass().getSimpleName();

				if(GlobalFunctions.isNeedToUpg(className)){
					CardHttpClient client = new CardHttpClient();
					JSONObject json = new JSONObject();
					try {
						JSONObject jsonTb=new JSONObject();//用于存储需要进行同步的表数据
						jsonTb = GlobalFunctions.getJsonByBean(mb_card);	
						
						json.put("Cmd", "FDQQXGZL");//表示分店实时上报请求修改指令
						json.put("ShopID",shopID);//用于存储分店号DeptNo
						json.put("Zlxgs", jsonTb);//用于存储需要修改的表数据
						json.put("TblName", className);//用于存储总部服务器需要修改的表名称
	
						String entityBody = json.toString(); 
						String rpCode="";
						JSONObject resposeJson=null;
						
						HttpResponse response = client.makeRequest(entityBody);
						StatusLine status=response.getStatusLine();
						if(status.getStatusCode() != HttpStatus.SC_OK){
							JOptionPane.showMessageDialog(this.getOwner(), getMessage("WebConnFailTips"));
							return false;
						}
						HttpEntity responseEntity = response.getEntity();			
						if (responseEntity != null) {
							BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
							String responseBody = EntityUtils.toString(entity);		
							resposeJson = new JSONObject(responseBody);
							rpCode=resposeJson.getString("Code");
							if(resposeJson!=null){
								// Only Code "1" causes the local write; "0" shows Detail, and any
								// other code is ignored.
								if("1".equals(rpCode)){//表示总部修改成功
									//需要分店与总部存储
									String  sql = "";
									sql = sql + "UPDATE Crm_member_card \n";
									sql = sql + String.format("SET Comment = '%s' ", escapeSql(value));
									sql = sql + String.format("WHERE ID = '%s'", escapeSql(memberCardId));
									spring.executeUpdateSql(sql);
								}else if("0".equals(rpCode)){//表示总部修改失败
									//失败提示消息
									JOptionPane.showMessageDialog(this.getOwner(), resposeJson.getString("Detail"));
								}
							}
						}					
					} catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
						String strMsg=getMessage("WebConnFailTips");//连接总部网络服务器失败
						JOptionPane.showMessageDialog(this.getOwner(), strMsg);
					} 
				}else{
					//不需要同步，直接更新本地数据
					String  sql = "";
					sql = sql + "UPDATE Crm_member_card \n";
					sql = sql + String.format("SET Comment = '%s' ", escapeSql(value));
					sql = sql + String.format("WHERE ID = '%s'", escapeSql(memberCardId));
					spring.executeUpdateSql(sql);		
				}				
			}
		}else{
			String  sql = "";
			sql = sql + "UPDATE Crm_member_card \n";
			sql = sql + String.format("SET Comment = '%s' ", escapeSql(value));
			sql = sql + String.format("WHERE ID = '%s'", escapeSql(memberCardId));
			spring.executeUpdateSql(sql);
		}
			
		return true;
	}
	
	
	/**
	 * 修改会员卡的有效期（PeriodOfValidity）
	 */
	private Boolean comfirmValidateTime(Object value, String memberCardId){
		Boolean notHyLs=QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo,false);
		String shopID=QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		//判断是否为分店连锁，分店才发送
		notHyLs=notHyLs||(!QJCSInMemManager.getInstance().isFdHyLs());
		if((shopID != null && !"".equals(shopID)) && !notHyLs){
			//判断是否为总部，总部只存SQL即可
			if(GlobalFunctions.isZongBu(shopID)) {
				//存在总部的话，存在本地SQL server中
				String  sql = "";
				sql = sql + "UPDATE Crm_member_card \n";
				sql = sql + String.format("SET PeriodOfValidity = '%s' ", escapeSql(value));
				sql = sql + String.format("WHERE ID = '%s'", escapeSql(memberCardId));
				spring.executeUpdateSql(sql);		
				String className="Crm_member_card";
				// 判断该表是否需要同步上传数据
				if(GlobalFunctions.isNeedToUpg(className)){	
					String classNameUpg =String.format("%sUpg", className);
					String strWhere=String.format("ID='%s'", escapeSql(memberCardId));
					GlobalFunctions.insForUpgByWhere(className, classNameUpg, strWhere);
				}
				
			}else{
				Crm_member_card mb_card = getCardById(memberCardId);
				// The new value is cast to Date before the request is built. The cast sits outside
				// the try block, so a non-Date value throws out of this method before anything is
				// sent or written.
				mb_card.setPeriodOfValidity((Date)value);
				String className=((Object)mb_card).getClass().getSimpleName();

				if(GlobalFunctions.isNeedToUpg(className)){
					CardHttpClient client = new CardHttpClient();
					JSONObject json = new JSONObject();
					try {
						JSONObject jsonTb=new JSONObject();//用于存储需要进行同步的表数据
						jsonTb = GlobalFunctions.getJsonByBean(mb_card);	
						
						json.put("Cmd", "FDQQXGZL");//表示分店实时上报请求修改指令
						json.put("ShopID",shopID);//用于存储分店号DeptNo
						json.put("Zlxgs", jsonTb);//用于存储需要修改的表数据
						json.put("TblName", className);//用于存储总部服务器需要修改的表名称
	
						String entityBody = json.toString(); 
						String rpCode="";
						JSONObject resposeJson=null;
						
						HttpResponse response = client.makeRequest(entityBody);
						StatusLine status=response.getStatusLine();
						if(status.getStatusCode() != HttpStatus.SC_OK){
							JOptionPane.showMessageDialog(this.getOwner(), getMessage("WebConnFailTips"));
							return false;
						}
						HttpEntity responseEntity = response.getEntity();			
						if (responseEntity != null) {
							BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
							String responseBody = EntityUtils.toString(entity);		
							resposeJson = new JSONObject(responseBody);
							rpCode=resposeJson.getString("Code");
							if(resposeJson!=null){
								// A matching Code "1" writes the same text form of the date that
								// the other paths use.
								if("1".equals(rpCode)){//表示总部修改成功
									//需要分店与总部存储
									String  sql = "";
									sql = sql + "UPDATE Crm_member_card \n";
									sql = sql + String.format("SET PeriodOfValidity = '%s' ", escapeSql(value));
									sql = sql + String.format("WHERE ID = '%s'", escapeSql(memberCardId));
									spring.executeUpdateSql(sql);
								}else if("0".equals(rpCode)){//表示总部修改失败
									//失败提示消息
									JOptionPane.showMessageDialog(this.getOwner(), resposeJson.getString("Detail"));
								}
							}
						}					
					} catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
						String strMsg=getMessage("WebConnFailTips");//连接总部网络服务器失败
						JOptionPane.showMessageDialog(this.getOwner(), strMsg);
					} 
				}else{
					//不需要同步，直接更新本地数据
					String  sql = "";
					sql = sql + "UPDATE Crm_member_card \n";
					sql = sql + String.format("SET PeriodOfValidity = '%s' ", escapeSql(value));
					sql = sql + String.format("WHERE ID = '%s'", escapeSql(memberCardId));
					spring.executeUpdateSql(sql);		
				}				
			}
		}else{
			String  sql = "";
			sql = sql + "UPDATE Crm_member_card \n";
			sql = sql + String.format("SET PeriodOfValidity = '%s' ", escapeSql(value));
			sql = sql + String.format("WHERE ID = '%s'", escapeSql(memberCardId));
			spring.executeUpdateSql(sql);
		}
			
		return true;
	}
	


	/**
	 * Commit handler: checks owner, validity date, comment and password in that order. Each is
	 * written only when its original is non-null and differs by `equals` from the input's value,
	 * so a field whose original was null is never saved from here. The dialog closes after these
	 * calls whatever they return, except on a password mismatch.
	 */
	private class ActionForCommit extends AbstractAction{
		ActionForCommit(){
			super(getMessage("QueDing"));
		}
		
		@Override
		public void actionPerformed(ActionEvent event){
			if(currMemberCardOwner != null){
				if(!currMemberCardOwner.equals(paraOwner.getValue())){
					comfirmOwner(paraOwner.getValue(), currMemberCardId);
				}
			}
			if(invaliToDate != null){
				if(!invaliToDate.equals(paraPeriodOfValidity.getValue())){
					comfirmValidateTime(paraPeriodOfValidity.getValue(), currMemberCardId);
				}
			}
			if(cardComment != null){
				if(!cardComment.equals(paraComment.getValue())){
					comfirmComment(paraComment.getValue(), currMemberCardId);
				}
			}
			if(cardPwd != null){
				// Saves only a changed, non-empty password whose confirmation matches. For
				// example, with original "123", new "456" and confirmation "456", the pair is
				// written. Clearing both inputs to "" saves nothing and the dialog closes.
				if(!cardPwd.equals(paraPwd.getValue()) && !"".equals(paraPwd.getValue()) &&
						paraPwd.getValue().equals(paraComfirPwd.getValue())){
					comfirmPwd(paraPwd.getValue(), paraComfirPwd.getValue(), currMemberCardId);
				}else if(!cardPwd.equals(paraPwd.getValue()) && 
						!paraPwd.getValue().equals(paraComfirPwd.getValue())){
					paraComfirPwd.setValue(getMessage("ModiCardInfoDlg.inputErro"));//两次密码输入不一致
					return;
				}
			}
			setVisible(false);
			dispose();
		}		
	}

	/**
	 * Closes without writing anything; the Esc key bound in `createBtnPanel` triggers the same
	 * action.
	 */
	private class ActionForCancle extends AbstractAction{
		public ActionForCancle(){
			super(getMessage("QuXiao"));
		}
		
		@Override
		public void actionPerformed(ActionEvent event){
			setVisible(false);
			dispose();
		}		
	}

}
