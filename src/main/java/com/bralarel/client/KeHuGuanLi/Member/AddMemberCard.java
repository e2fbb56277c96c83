/*
 * Runs a modal Swing dialog that binds a member card to the member passed to reflash. init builds
 * the widgets, and reflash fills them, so init must run first. The commit action checks the
 * passwords and looks up the card record, creating it if absent. It writes an M1 card first when
 * the global card type is "RFICM1". It then saves the card locally in single-shop or head-office
 * mode, or otherwise sends it to the server and mirrors the returned record into the local table.
 * Only successful paths set issuedCardID, which callers read through getIssuedCardID after the
 * dialog closes.
 */
package com.bralarel.client.KeHuGuanLi.Member;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.Crm_member;
import com.bralarel.framework.beans.Crm_member_card;
import com.bralarel.framework.beans.HuiYuanCaZhuangTai;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.Obj;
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
import java.sql.Timestamp;
import java.util.Calendar;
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

import landenix.CardReader.RF_EYE_U010.MWRFJavaAPI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AddMemberCard extends PopDlgBase {

	private ParaForInputBase paraOutID; 				//关联卡号
	/**
	 * Set only by reflash; commit binds the card to it, and writeM1Card reads its member type ID.
	 */
	private Crm_member member;									//会员
	private ParaForInputBase paraID;								//卡号
	private ParaForInputBase paraMemberID; 					//会员ID
	private ParaForInputBase paraMemberName; 				//会员名称
	private ParaForInputBase paraPeriodOfValidity; 	//有效期
	private ParaForInputBase paraOwner; 						//归属
	
	private ParaForInputBase paraPwd; 							//密码
	private ParaForInputBase paraComfirPwd; 				//确认密码
	
	private ParaForInputBase paraStatus; 						//卡状态
	private ParaForInputBase paraBeginDate; 				//发卡日期
	private ParaForInputBase paraComment; 				//备注
	/**
	 * reflash resets this to null and only the success paths of the commit action set it, so
	 * cancelling, any refusal or any server error leaves it null.
	 */
	private String issuedCardID;								//本次发出的卡号，未发出为null

	public AddMemberCard(Window owner) {
		super(owner);
	}

	@Override
	public void init() {
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(createBtnPanel(), BorderLayout.NORTH);
		this.getContentPane().add(createAttrPanel(), BorderLayout.CENTER);

		this.setTitle(getMessage("AddMemberCard.title"));
		// Because the dialog is modal, a caller that shows it blocks until one of the actions
		// disposes it, and can then read getIssuedCardID.
		this.setModal(true);
		this.setResizable(false);
		this.setPreferredSize(new Dimension(500, 250));
		this.pack();
		this.setLocationRelativeTo(null);

		// The focus request is queued on the event thread, so it runs after the current task
		// finishes rather than while the dialog is still being built.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				paraID.getComponent().requestFocusInWindow();
				
			}
		});
	}

	/**
	 * Resets every input for a new issue and fills in the member. Validity defaults to today's
	 * month, day and time moved to year 2050, because Calendar.set changes only the year field.
	 * Status defaults to ZC and the issue date to now.
	 */
	public void reflash(Crm_member member) {
		this.member = member;
		issuedCardID = null;
		paraID.cleanData();
		paraMemberID.setValue(member.getID());
		paraMemberName.setValue(member.getName());
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, 2050);
		paraPeriodOfValidity.setValue(c.getTime());
		paraOwner.cleanData();
		paraPwd.cleanData();
		paraComfirPwd.cleanData();
		paraStatus.setValue(HuiYuanCaZhuangTai.ZC);
		paraBeginDate.setValue(new Date());
		paraComment.cleanData();
	}

	/**
	 * Builds the toolbar: commit on F1, card swipe on F8 and cancel on ESC. Each button's text is
	 * its action name plus the hotkey suffix, for example "<name>(F1)".
	 */
	private JPanel createBtnPanel() {
		logger.trace("enter");
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 0, 5, 3), 0, 0));

		JButton queDingBtn = new JButton(new ActionForCommit());
		queDingBtn.setIcon(createImageIcon("16-16/comfirm.png"));
		queDingBtn.setText(String.format("%s(F1)", queDingBtn.getText()));
		addHotKeyForBtn(queDingBtn, KeyEvent.VK_F1);

		JButton quXiaoBtn = new JButton(new ActionForCancle());
		quXiaoBtn.setIcon(createImageIcon("16-16/closeWin.png"));
		quXiaoBtn.setText(String.format("%s(ESC)", quXiaoBtn.getText()));
		addHotKeyForBtn(quXiaoBtn, KeyEvent.VK_ESCAPE);
		
		JButton shuaKaBtn = new JButton(new ActionForSwipCard());
		shuaKaBtn.setIcon(createImageIcon("16-16/Invoice.png"));
		shuaKaBtn.setText(String.format("%s(F8)", shuaKaBtn.getText()));
		addHotKeyForBtn(shuaKaBtn, KeyEvent.VK_F8);

		pb.add(queDingBtn);
		pb.add(shuaKaBtn);
		pb.add(quXiaoBtn);
		pb.addHorizontalGlue();

		JPanel btnPanel = new JPanel(new GridLayout());
		btnPanel.setBorder(BorderFactory.createEtchedBorder());

		pb.doLayout(btnPanel);
		return btnPanel;
	}

	/**
	 * Lays the inputs out two pairs per row: the label goes in column 0 or 2 and its component in
	 * column 1 or 3. Row 0 holds four glue cells that give the four columns their weight.
	 */
	private JPanel createAttrPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 60));

		Obj obj = getIwd().getObjByName("Crm_member_card");

		// ID and OutID use fresh Attrs that copy only the display name but force DataType.ID, so
		// both get an ID-style input instead of the model's own.
		Attr attrID = new Attr();
		attrID.setDspName(obj.getAttrByName("ID").getDspName());
		attrID.setType(Attr.AttrType.commomAttr);
		attrID.setDataType(Attr.DataType.ID);
		paraID = createParaForInput(attrID);
		
		Attr attrOutID = new Attr();
		attrOutID.setDspName(obj.getAttrByName("OutID").getDspName());
		attrOutID.setType(Attr.AttrType.commomAttr);
		attrOutID.setDataType(Attr.DataType.ID);
		paraOutID = createParaForInput(attrOutID);

		// The member ID and name are filled by reflash and disabled, so they are display-only.
		// Status and issue date below are locked the same way.
		paraMemberID = createParaForInput(obj.getAttrByName("Name"));
		paraMemberID.setEnabled(false);
		paraMemberID.getLabel().setText(getMessage("AddMemberCard.memberID"));
		paraMemberName = createParaForInput(obj.getAttrByName("Name"));
		paraMemberName.getLabel().setText(getMessage("AddMemberCard.memberName"));
		paraMemberName.setEnabled(false);
		paraPeriodOfValidity = createParaForInput(obj.getAttrByName("PeriodOfValidity"));
		paraOwner = createParaForInput(obj.getAttrByName("Owner"));
		paraPwd = createParaForInput(obj.getAttrByName("Pwd"));
		paraComfirPwd = createParaForInput(obj.getAttrByName("ComfirPwd"));
		paraStatus = createParaForInput(obj.getAttrByName("Status"));
		paraStatus.setEnabled(false);
		paraBeginDate = createParaForInput(obj.getAttrByName("BeginDate"));
		paraBeginDate.setEnabled(false);

		paraComment = createParaForInput(obj.getAttrByName("Comment"));

		GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0);
		for (int i = 0; i < 4; i++) {
			c.gridx = i;
			panel.add(Box.createHorizontalGlue(), c);
		}

		List<ParaForInputBase> l = new Vector<ParaForInputBase>();
		l.add(paraID);
		l.add(paraOutID);
		l.add(paraMemberID);
		l.add(paraMemberName);
		l.add(paraPwd);
		l.add(paraComfirPwd);
		l.add(paraBeginDate);
		l.add(paraPeriodOfValidity);
		l.add(paraOwner);
		l.add(paraStatus);

		c.gridwidth = 1;
		for (int i = 0; i < l.size(); i++) {
			ParaForInputBase para = l.get(i);
			// For example, i = 3 (paraMemberName) gives label column 2, component column 3 and row
			// 3; i = 9 gives row 6.
			c.gridx = (i % 2) * 2;
			c.gridy = (i / 2) + 2;
			panel.add(para.getLabel(), c);

			c.gridx++;
			panel.add(para.getComponent(), c);
		}
		c.gridx = 0;
		// After the loop gridy still holds the last row (6), so the comment goes on row 7, with
		// its input spanning columns 1 to 3.
		c.gridy++;
		panel.add(paraComment.getLabel(), c);
		c.gridx = 1;
		c.gridwidth = 3;
		panel.add(paraComment.getComponent(), c);

		return panel;
	}

	//关闭弹窗
	private class ActionForCancle extends AbstractAction {

		public ActionForCancle() {
			super(getMessage("QuXiao"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			AddMemberCard.this.setVisible(false);
			AddMemberCard.this.dispose();
		}
	}

	private class ActionForCommit extends AbstractAction {
		ActionForCommit() {
			super(getMessage("QueDing"));
		}
 
		@Override
		public void actionPerformed(ActionEvent event) {
			String pwd = (String) paraPwd.getValue();
			if (pwd == null)
				pwd = "";
			String comfirPwd = (String) paraComfirPwd.getValue();
			if (comfirPwd == null)
				comfirPwd = "";
			if (!pwd.equals(comfirPwd)) {
				JOptionPane.showMessageDialog(AddMemberCard.this, //
						AddMemberCard.this.getMessage("AddMemberCard.pwdError"), //
						AddMemberCard.this.getMessage("Error"), //
						JOptionPane.ERROR_MESSAGE);
				// Both password fields are cleared so the user has to re-enter the pair.
				paraPwd.cleanData();
				paraComfirPwd.cleanData();
				paraPwd.requestFocus();
				return;
			}
			String cardID = (String) paraID.getValue();
			// An empty card number returns silently, with no message.
			if (cardID == null || cardID.equals("")){
				return;
			}
			// getCardById creates and saves a default record for an unknown ID, so the record
			// exists in the database before the binding checks below run.
			Crm_member_card card = getCardById(cardID);
			if (card == null) {
				JOptionPane.showMessageDialog(AddMemberCard.this, AddMemberCard.this.getMessage("AddMemberCard.cardNotInit"),
						AddMemberCard.this.getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (card.getMember() != null || card.getStaff() != null){
				JOptionPane.showMessageDialog(AddMemberCard.this, AddMemberCard.this.getMessage("AddMemberCard.kpyy"),
						AddMemberCard.this.getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			//M1卡类型时先写卡
			String innerID = null;
			String hykType =spring.getQjcsManager().getStrValue(QJCSManager.g_MemberCardType);
			// Writing to the card comes before any database save, so a failed write leaves the
			// card unbound. The returned serial is used only as a success marker here.
			if ("RFICM1".equals(hykType))
				{
				innerID = writeM1Card();
				if (innerID == null){
					return;
				}
			}

			card.setMember(AddMemberCard.this.member);
			card.setOutID((String)paraOutID.getValue());		//设置关联卡号
			card.setPwd((String) paraPwd.getValue());
			card.setComfirPwd((String) paraComfirPwd.getValue());
			card.setBeginDate((Date) paraBeginDate.getValue());
			card.setPeriodOfValidity((Date) paraPeriodOfValidity.getValue());
			card.setOwner((String) paraOwner.getValue());
			card.setStatus((HuiYuanCaZhuangTai) paraStatus.getValue());
			card.setComment((String) paraComment.getValue());
            // Single-shop mode applies when the shop ID is empty, when the not-chain flag is set,
            // or when isFdHyLs() is false. Any one of these saves locally and skips the server.
            Boolean notHyLs =QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo,false);
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID,"");
			notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
			if (shopID == null || "".equals(shopID)||notHyLs )//单店模式
				{
				SpringContextAdapter.getInstance().saveOrUpdate(card);
				issuedCardID = card.getID();
				AddMemberCard.this.setVisible(false);
				AddMemberCard.this.dispose();
				return;
				}
			//如果不是总部注册则对云进行云端数据的提交否则直接在本地进行提交
			if (GlobalFunctions.isZongBu(shopID))//总部
				{
				// At head office the card is saved locally. If the bean class needs an upgrade
				// copy, the row is inserted into "<ClassName>Upg" using the new key, for example
				// Crm_member_card into Crm_member_cardUpg. The cast assumes saveOrUpdate returned
				// an Integer key.
				Object id =SpringContextAdapter.getInstance().saveOrUpdate(card);
				//判断是否需要升级结构
				String className = card.getClass().getSimpleName();
				if (GlobalFunctions.isNeedToUpg(className))
					{
					String classNameUpg = String.format("%sUpg",className);
					Integer pid = (Integer)id;
					GlobalFunctions.insForUpg(className, classNameUpg, pid);
					}
				issuedCardID = card.getID();
				AddMemberCard.this.setVisible(false);
				AddMemberCard.this.dispose();
				return;
				}
			// Branch shops send the card to the server as a FDQQFAKA request that carries the shop
			// ID, the bean as JSON, the table name and the card number.
			String className = card.getClass().getSimpleName();
			CardHttpClient client = new CardHttpClient();
			JSONObject json = new JSONObject();
			try {
				JSONObject jsonTb = new JSONObject();
				jsonTb = GlobalFunctions.getJsonByBean(card);
				json.put("Cmd", "FDQQFAKA");
				json.put("ShopID", shopID);
				json.put("Zlxgs", jsonTb);
				json.put("TblName", className);
				json.put("CardID", cardID);
				String entityBody = json.toString();
				String rpCode = "";
				JSONObject resposeJson =null;
				HttpResponse response = client.makeRequest(entityBody);
				StatusLine status = response.getStatusLine();
				if (status.getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity responseEntity = response.getEntity();
					if (responseEntity != null) {
						BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
						String responseBody = EntityUtils.toString(entity);
						resposeJson = new JSONObject(responseBody);
						rpCode = resposeJson.getString("Code");
						if (resposeJson != null)
						{ 
							// Code "1" means the server accepted the issue. Its Bills.Zlxgs record
							// is written back to the local table, updating the row when the card
							// number already exists and inserting it otherwise.
							if ("1".equals(rpCode)){
								JSONObject bills =resposeJson.getJSONObject("Bills");
								JSONObject arrZlxgs = bills.getJSONObject("Zlxgs");
								String sql ="SELECT COUNT(ID) sl FROM Crm_member_card \n";
								// Single quotes are doubled before being placed in the SQL
								// literal, so O'K becomes O''K.
								sql +=String.format("	WHERE ID='%s'", cardID.replace("'", "''"));
								Integer cardSL =(Integer)spring.executeSqlRetObj(sql);
								if (cardSL >0){
									GlobalFunctions.updSqlByBean(className, arrZlxgs);
								}else{
									GlobalFunctions.insSqlByBean(className, arrZlxgs);
								}
								issuedCardID = card.getID();
								AddMemberCard.this.setVisible(false);
								AddMemberCard.this.dispose();
								return;
							}else if ("0".equals(rpCode)){
								JOptionPane.showMessageDialog(
										AddMemberCard.this.getOwner(),resposeJson.getString("Detail"));
								return;
							}
							JOptionPane.showMessageDialog(
									AddMemberCard.this.getOwner(), "发卡失败，服务端返回异常！");
							return;
						}
						return;
					}
					// A 200 response with no body, or any non-200 status, also shows the generic
					// failure message.
					JOptionPane.showMessageDialog(
							AddMemberCard.this.getOwner(), "发卡失败，服务端返回异常！");
					return;
				}
				JOptionPane.showMessageDialog(
						AddMemberCard.this.getOwner(), "发卡失败，服务端返回异常！");
			} catch (Exception e1) {
				logger.error(StackTraceToString.getExceptionTrace(e1));
				String strMsg = "服务端连接失败，请检查网络连接！谢谢";
				JOptionPane.showMessageDialog(
						AddMemberCard.this.getOwner(),strMsg);
				return;
			}
		}
	}

	//读取绑定卡号
	private class ActionForSwipCard extends AbstractAction{

		public ActionForSwipCard() {
			super(getMessage("AddMemberCard.SwapCard"));
		}
		
		@Override
		public void actionPerformed(ActionEvent event) {
			IDCardManager iDCardManager = (IDCardManager) spring.getBean("IDCardManager");
			String 	ret =iDCardManager.Read_Sec();
			if (IDCardManager.SUCCESS != ret){
				JOptionPane.showMessageDialog(AddMemberCard.this ,ret);
				return;
			}
			AddMemberCard.this.paraID.setValue(iDCardManager.getID());
		}
		
	}
	
	/**
	 * Opens the reader, looks for a card and returns its serial as a decimal string. It returns ""
	 * after showing an error if the reader won't open or no card is found. Once the reader opens,
	 * rf_exit runs on every exit through the finally block.
	 */
	private String readCardID(){
			MWRFJavaAPI theMWRFJavaAPI = new MWRFJavaAPI();
			
			int icdev = 0;
			icdev = theMWRFJavaAPI.rf_init((short)0, 115200); 
			if(icdev < 0)
			{
				JOptionPane.showMessageDialog(
						AddMemberCard.this, getMessage("AddMemberCard.ljdkq"),
						getMessage("Error"),
						JOptionPane.ERROR_MESSAGE);
				return "";
			}

			try {
				
				short shortRet = 0;
				
				//寻卡
				shortRet = theMWRFJavaAPI.rf_card(icdev,(short)1);
				
				if(shortRet != 0)
				{
					
					JOptionPane.showMessageDialog(
							AddMemberCard.this, getMessage("AddMemberCard.fangKa"),
							getMessage("Error"),
							JOptionPane.ERROR_MESSAGE);
					return "";
				}
				
				long _Snr = theMWRFJavaAPI.getSnr();
				
				return String.valueOf(_Snr);
				
				
			} finally {
				theMWRFJavaAPI.rf_exit(icdev);	 
			}
	   }

	/**
	 * Writes the member data to an M1 card and returns the card serial as a decimal string, or
	 * null after showing an error. Sector n starts at block n*4, and each sector's writes use only
	 * its first three blocks. The steps run in a fixed order: for each sector, load the key,
	 * authenticate, then write. Any failure stops the rest. Once the reader opens, every exit runs
	 * rf_halt and then rf_exit.
	 */
	private String writeM1Card() {
		MWRFJavaAPI theMWRFJavaAPI = new MWRFJavaAPI();
		
		int icdev = 0;
		icdev = theMWRFJavaAPI.rf_init((short)0, 115200); 
		if(icdev < 0)
		{
			JOptionPane.showMessageDialog(
					getOwner(),
					getMessage("AddMemberCard.ljdkq"),
					getMessage("Error"),
					JOptionPane.ERROR_MESSAGE);
			return null;
		}

		try {
			
			short shortRet = 0;
			
			short blockID ;
			
			//寻卡
			shortRet = theMWRFJavaAPI.rf_card(icdev,(short)1);
			
			if(shortRet != 0)
			{
				//蜂鸣
				theMWRFJavaAPI.rf_beep(icdev,(short)30);
				
				JOptionPane.showMessageDialog(
						getOwner(),
						getMessage("AddMemberCard.fangKa"),
						getMessage("Error"),
						JOptionPane.ERROR_MESSAGE);
				return null;
			}
			
			long _Snr = theMWRFJavaAPI.getSnr();
			// The serial read from the card is put into the card-number field on screen.
			paraID.setValue(String.valueOf(_Snr));
			
			
			
			//写入会员卡号M1扇区
			blockID = 1;
			
			char INIT_KEY_A[] = new char[12];
			
			String ICCardKey = spring.getQjcsManager().getStrValue(QJCSManager.g_ICCardKey);
			
			if(ICCardKey == null)
			{
				JOptionPane.showMessageDialog(
						getOwner(),
						getMessage("AddMemberCard.cardKeyNull"),
						getMessage("Error"),
						JOptionPane.ERROR_MESSAGE);
				return null;
			}
			
			// The key must be exactly 12 characters, and only its first 6 are used as key A.
			// getChars below copies 12 characters, so the hex form of those 6 must be at least 12
			// long.
			if(ICCardKey.length() != 12){
				JOptionPane.showMessageDialog(
						getOwner(),
						getMessage("AddMemberCard.cardKeyTwelve"),
						getMessage("Error"),
						JOptionPane.ERROR_MESSAGE);
				return null;
			}
			String ICCardKeyA = ICCardKey.substring(0, 6);
			
			String ICCardHexKeyA = GlobalFunctions.StrKeyToHexKey(ICCardKeyA);
			
			ICCardHexKeyA.getChars(0, 12, INIT_KEY_A, 0);
			
			//加载秘钥
			int iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short)0, blockID, INIT_KEY_A);
			
			if(iRetA != 0) {
				
				logger.info("rf_load_key_hex fail");
				JOptionPane.showMessageDialog(
						getOwner(),
						getMessage("AddMemberCard.feifaka"),
						getMessage("Error"),
						JOptionPane.ERROR_MESSAGE);
				return null;
			}
			
			//验证密钥
			shortRet = theMWRFJavaAPI.rf_authentication(icdev, (short)0, blockID);
			
			if(shortRet != 0)
			{
				logger.info("rf_authentication fail");
				JOptionPane.showMessageDialog(
						getOwner(),
						getMessage("AddMemberCard.kpyy"),
						getMessage("Error"),
						JOptionPane.ERROR_MESSAGE);
				return null;
			}
			
			
			// Sector 1 holds the serial in block 4, the password padded to 8 followed by its
			// length padded to 8 in block 5, and the member type ID in block 6. Each value is
			// padded to one 16-character block.
			String str = String.valueOf(_Snr);
			
			//补足16位
			str = GlobalFunctions.genChar16Str(str);
			
			//写卡
			if(0 != theMWRFJavaAPI.rf_write(icdev, (short)(blockID * 4), str.toCharArray()))
			{
				JOptionPane.showMessageDialog(
						getOwner(),
						getMessage("AddMemberCard.feifaka"),
						getMessage("Error"),
						JOptionPane.ERROR_MESSAGE);
				return null;
			}
			
			
			//会员密码及密码长度
			str = (String)paraPwd.getValue();
			if (str == null)
				str = "";
			
			// For example, password "1234" is written as genChar8Str("1234") followed by
			// genChar8Str("4").
			Integer pwdLen = str.length();
			String pwdStr = String.format("%d", pwdLen);
			pwdStr = GlobalFunctions.genChar8Str(pwdStr);//密码长度8个字节
			
			str = GlobalFunctions.genChar8Str(str) + pwdStr;
			if(0 != theMWRFJavaAPI.rf_write(icdev, (short)(blockID * 4 + 1), str.toCharArray()))
			{
				logger.error("写入会员密码rf_write fail");
				JOptionPane.showMessageDialog(
						getOwner(),
						getMessage("AddMemberCard.feifaka"),
						getMessage("Error"),
						JOptionPane.ERROR_MESSAGE);
				return null;
			}
			
			//会员所属会员类型
			str = String.valueOf(member.getMemberType().getID());
			
			str = GlobalFunctions.genChar16Str(str);
			
			if(0 != theMWRFJavaAPI.rf_write(icdev, (short)(blockID * 4 + 2), str.toCharArray()))
			{
				logger.error("写入会员类型rf_write fail");
				JOptionPane.showMessageDialog(
						getOwner(),
						getMessage("AddMemberCard.feifaka"),
						getMessage("Error"),
						JOptionPane.ERROR_MESSAGE);
				return null;
			} 
			
			
			
			blockID = 2;
			
			iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short)0, blockID, INIT_KEY_A);
			
			if(iRetA != 0) {
				
				logger.info("rf_load_key_hex fail");
				JOptionPane.showMessageDialog(
						getOwner(),
						getMessage("AddMemberCard.feifaka"),
						getMessage("Error"),
						JOptionPane.ERROR_MESSAGE);
				return null;
			}
			
			//验证密钥
			shortRet = theMWRFJavaAPI.rf_authentication(icdev, (short)0, blockID);
			
			if(shortRet != 0)
			{
				logger.info("rf_authentication fail");
				JOptionPane.showMessageDialog(
						getOwner(),
						getMessage("AddMemberCard.kpyy"),
						getMessage("Error"),
						JOptionPane.ERROR_MESSAGE);
				return null;
			}
			
			//会员状态
			//ZC 正常
			str = "ZC";
			str = GlobalFunctions.genChar16Str(str);
			if(0 != theMWRFJavaAPI.rf_write(icdev, (short)(blockID * 4), str.toCharArray()))
			{				
				JOptionPane.showMessageDialog(
						getOwner(),
						getMessage("AddMemberCard.feifaka"),
						getMessage("Error"),
						JOptionPane.ERROR_MESSAGE);
				return null;
			}
			
			//会员所属账户
			str = "0.00";
			str = GlobalFunctions.genChar16Str(str);
			if(0 != theMWRFJavaAPI.rf_write(icdev, (short)(blockID * 4 + 1), str.toCharArray()))
			{				
				JOptionPane.showMessageDialog(
						getOwner(),
						getMessage("AddMemberCard.feifaka"),
						getMessage("Error"),
						JOptionPane.ERROR_MESSAGE);
				return null;
			} 
			
			//分支店ID
			str = "0";
			str = GlobalFunctions.genChar16Str(str);
			if(0 != theMWRFJavaAPI.rf_write(icdev, (short)(blockID * 4 + 2), str.toCharArray()))
			{				
				JOptionPane.showMessageDialog(
						getOwner(),
						getMessage("AddMemberCard.feifaka"),
						getMessage("Error"),
						JOptionPane.ERROR_MESSAGE);
				return null;
			} 	
			
			blockID = 3;
			
			iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short)0, blockID, INIT_KEY_A);
			
			if(iRetA != 0) {
				
				logger.info("rf_load_key_hex fail");
				JOptionPane.showMessageDialog(
						getOwner(),
						getMessage("AddMemberCard.feifaka"),
						getMessage("Error"),
						JOptionPane.ERROR_MESSAGE);
				return null;
			}
			
			//验证密钥
			shortRet = theMWRFJavaAPI.rf_authentication(icdev, (short)0, blockID);
			
			if(shortRet != 0)
			{
				logger.info("rf_authentication fail");
				JOptionPane.showMessageDialog(
						getOwner(),
						getMessage("AddMemberCard.kpyy"),
						getMessage("Error"),
						JOptionPane.ERROR_MESSAGE);
				return null;
			}			
			
			//会员有效期
			//按yyyy-MM-dd方式 
			Timestamp yxq = (Timestamp)paraPeriodOfValidity.getValue();
			
			str = yxq.toString().substring(0, 10);
			
			str = GlobalFunctions.genChar16Str(str);
			
			//写卡
			if(0 != theMWRFJavaAPI.rf_write(icdev, (short)(blockID * 4), str.toCharArray()))
			{
				logger.info("写入有效期rf_write fail");
				JOptionPane.showMessageDialog(
						getOwner(),
						getMessage("AddMemberCard.feifaka"),
						getMessage("Error"),
						JOptionPane.ERROR_MESSAGE);
				return null;
			}	
			
			//会员发卡日期
			//按yyyy-MM-dd方式 
			Timestamp fkrq = (Timestamp)paraBeginDate.getValue();
			
			str = fkrq.toString().substring(0, 10);
			
			str = GlobalFunctions.genChar16Str(str);
			
			//写卡
			if(0 != theMWRFJavaAPI.rf_write(icdev, (short)(blockID * 4 + 1), str.toCharArray()))
			{
				logger.info("写入发卡日期rf_write fail");
				JOptionPane.showMessageDialog(
						getOwner(),
						getMessage("AddMemberCard.feifaka"),
						getMessage("Error"),
						JOptionPane.ERROR_MESSAGE);
				return null;
			}	
			
			
			// The last section is only authenticated, with nothing written, so a key mismatch
			// there still fails the issue before the success beep.
			blockID = IDCardManager.USED_SECTION_ID;
			
			iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short)0, blockID, INIT_KEY_A);
			
			if(iRetA != 0) {
				
				logger.info("rf_load_key_hex fail");
				JOptionPane.showMessageDialog(
						getOwner(),
						getMessage("AddMemberCard.feifaka"),
						getMessage("Error"),
						JOptionPane.ERROR_MESSAGE);
				return null;
			}
			
			//验证密钥
			shortRet = theMWRFJavaAPI.rf_authentication(icdev, (short)0, blockID);
			
			if(shortRet != 0)
			{
				logger.info("rf_authentication fail");
				JOptionPane.showMessageDialog(
						getOwner(),
						getMessage("AddMemberCard.kpyy"),
						getMessage("Error"),
						JOptionPane.ERROR_MESSAGE);
				return null;
			}
			
			//蜂鸣
			theMWRFJavaAPI.rf_beep(icdev,(short)10);
			
			str = String.valueOf(_Snr);
						
			return str;
				
		} finally {
			theMWRFJavaAPI.rf_halt(icdev);
			theMWRFJavaAPI.rf_exit(icdev);	 
		}

	}
	
	/**
	 * The ID of the card issued since the last reflash, or null when none was (cancelled or refused).
	 */
	public String getIssuedCardID() {
		return issuedCardID;
	}

	/**
	 * Looks up the card by ID after doubling any single quotes. If none exists, it builds a
	 * default record and saves it at once: issue and creation dates are now, the passwords and
	 * inner ID are empty, status is ZC, validity is now plus one year, and the ID is upper-cased,
	 * so "ab12" is stored as "AB12".
	 */
	private Crm_member_card getCardById(String cardID) {
		String whereSql = String.format("where ID = '%s'", cardID.replace("'", "''"));
		Crm_member_card card =(Crm_member_card) SpringContextAdapter.getInstance().loadBean(
				"Crm_member_card",whereSql);
		if (card == null)
			{
			Calendar c = Calendar.getInstance();
			card = new Crm_member_card();
			card.setBeginDate(c.getTime());//发卡时间
			card.setComfirPwd("");//确认密码
			card.setPwd("");//密码
			card.setID(cardID.toUpperCase());//IC卡ID
			card.setInnerID("");//内部ID
			card.setMakeDate(c.getTime());//建档日期
			card.setStatus(HuiYuanCaZhuangTai.ZC);//默认正常
			c.add(Calendar.YEAR, 1);
			card.setPeriodOfValidity(c.getTime());//当前日期+1年
			
			SpringContextAdapter.getInstance().saveOrUpdate(card);
			}
		return card;
	}
}
