/*
 * Shows a modal dialog for one money operation on one member account, chosen by the label text
 * passed in as tagOperation. The constructor stores a snapshot of the member, and init builds the
 * panel and fills its read-only fields from that snapshot. The save action matches tagOperation
 * against localized messages, checks the user's permission and bounds, then calls
 * operationChongZhi, or operationQuXuan, which negates the amount. operationChongZhi reloads the
 * member, writes the new balance to an M1 card when that card type is configured, and runs
 * ChongZhiAction, restoring the card balance if the action fails. A static helper builds
 * date-plus-sequence IDs for a table.
 */
package com.bralarel.client.KeHuGuanLi.Member;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.crm.ChongZhiAction;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.Crm_member;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.liansuo.global.GlobalFunctions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import landenix.CardReader.RF_EYE_U010.MWRFJavaAPI;

public class FinanceOperationDlg extends PopDlgBase {
	/**
	 * Serves as both the amount field's label and the key the save action compares against
	 * localized messages to pick the operation.
	 */
	private String tagOperation;
	private String currMemberID;
	private String currMemberName;
	private String currMemberCardID;
	private String currMemberType;
	private String currMemberStuts;
	/**
	 * Balance at the time the dialog was opened; the save action uses it as the upper bound for
	 * the two subtracting operations, without reloading it.
	 */
	private BigDecimal currMemberAccountBance;

	private ParaForInputBase paraHuiYuanBianHao;
	private ParaForInputBase paraHuiYuanMingCheng;
	private ParaForInputBase paraHuiYuanLeiXing;
	private ParaForInputBase paraHuiYuanZhuangTai;
	private ParaForInputBase paraJinEBox;
	private ParaForInputBase paraDangQianYuE;

	public FinanceOperationDlg(String tagOperString, String memberID, String memberName, String memberCardID,
			String memberType, String memberStuts, BigDecimal memberAccountBance) {

		this.tagOperation = tagOperString;
		this.currMemberID = memberID;
		this.currMemberName = memberName;
		this.currMemberCardID = memberCardID;
		this.currMemberType = memberType;
		this.currMemberStuts = memberStuts;
		this.currMemberAccountBance = memberAccountBance;
	}

	public void init() {

		// Must run before the setValue calls below, because the para fields are only created while
		// the panel is built.
		this.add(createBorderWrapPanel());

		paraHuiYuanBianHao.setValue(currMemberID);
		paraHuiYuanMingCheng.setValue(currMemberName);
		paraHuiYuanLeiXing.setValue(currMemberType);
		paraHuiYuanZhuangTai.setValue(currMemberStuts);
		paraDangQianYuE.setValue(currMemberAccountBance);

		this.pack();
		this.setModal(true);
		this.setLocationRelativeTo(null);

		// Focus is requested later on the event queue so the dialog's components exist and are
		// laid out first.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {

				// Set focus on the amount field
				paraJinEBox.getComponent().requestFocusInWindow();
			}
		});

	}

	private JPanel createBorderWrapPanel() {

		JPanel wrapPanel = new JPanel(new BorderLayout(10, 10));

		wrapPanel.add(createOperationBtnPanel(), BorderLayout.NORTH);
		wrapPanel.add(createCenterPanel(), BorderLayout.CENTER);
		return wrapPanel;
	}

	/**
	 * <Description>: 创建带边框的定位panel<br>
	 * 
	 * @return
	 */
	private JPanel createCenterPanel() {

		JPanel centerPanel = new JPanel();
		centerPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 30, 0));

		JPanel fixLocationPanel = new JPanel();
		fixLocationPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 60));

		centerPanel.add(fixLocationPanel);

		// Only the amount field stays editable; every other field is disabled and shows the
		// snapshot values that init sets.
		logger.trace("center");
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));

		// 会员编号
		Attr attrHuiYuanBianHao = new Attr();
		attrHuiYuanBianHao.setDspName(this.getMessage("ChongZhiDlg.huiyuanbianhao"));
		attrHuiYuanBianHao.setType(Attr.AttrType.commomAttr);
		attrHuiYuanBianHao.setDataType(Attr.DataType.ID);
		paraHuiYuanBianHao = createParaForInput(attrHuiYuanBianHao);
		paraHuiYuanBianHao.setEnabled(false);

		// 会员名称
		Attr attrHuiYuanMingCheng = new Attr();
		attrHuiYuanMingCheng.setDspName(this.getMessage("ChongZhiDlg.huiyuanmingcheng"));
		attrHuiYuanMingCheng.setType(Attr.AttrType.commomAttr);
		attrHuiYuanMingCheng.setDataType(Attr.DataType.STRING);
		paraHuiYuanMingCheng = createParaForInput(attrHuiYuanMingCheng);
		paraHuiYuanMingCheng.setEnabled(false);

		// 会员类型
		Attr attrHuiYuanLeiXing = new Attr();
		attrHuiYuanLeiXing.setDspName(this.getMessage("ChongZhiDlg.huiyuanleixing"));
		attrHuiYuanLeiXing.setType(Attr.AttrType.commomAttr);
		attrHuiYuanLeiXing.setDataType(Attr.DataType.STRING);
		paraHuiYuanLeiXing = createParaForInput(attrHuiYuanLeiXing);
		paraHuiYuanLeiXing.setEnabled(false);

		// 会员状态
		Attr attrHuiYuanZhuangTai = new Attr();
		attrHuiYuanZhuangTai.setDspName(this.getMessage("ChongZhiDlg.huiyuanzhuangtai"));
		attrHuiYuanZhuangTai.setType(Attr.AttrType.commomAttr);
		attrHuiYuanZhuangTai.setDataType(Attr.DataType.STRING);
		paraHuiYuanZhuangTai = createParaForInput(attrHuiYuanZhuangTai);
		paraHuiYuanZhuangTai.setEnabled(false);

		// 充值金额
		Attr attrChongZhiJinEBox = new Attr();
		// The label comes from tagOperation, so the same text the user sees decides which branch
		// of ActionSaveBtn runs.
		attrChongZhiJinEBox.setDspName(this.tagOperation);
		attrChongZhiJinEBox.setType(Attr.AttrType.commomAttr);
		attrChongZhiJinEBox.setDataType(Attr.DataType.DOUBLE);
		attrChongZhiJinEBox.setDataScope("Double(0-2147483647)");
		paraJinEBox = createParaForInput(attrChongZhiJinEBox);
		paraJinEBox.getLabel().setBackground(Color.RED);

		// 当前余额
		Attr attrDangQianYuE = new Attr();
		attrDangQianYuE.setDspName(this.getMessage("ChongZhiDlg.dangqianyue"));
		attrDangQianYuE.setType(Attr.AttrType.commomAttr);
		attrDangQianYuE.setDataType(Attr.DataType.DOUBLE);
		paraDangQianYuE = createParaForInput(attrDangQianYuE);
		paraDangQianYuE.setEnabled(false);

		pb.add(paraHuiYuanBianHao.getLabel());
		pb.add(paraHuiYuanBianHao.getComponent());
		pb.add(paraHuiYuanMingCheng.getLabel());
		pb.add(paraHuiYuanMingCheng.getComponent());
		// addBlankLn calls split the six label/component pairs into three groups of two.
		pb.addBlankLn();
		pb.add(paraHuiYuanLeiXing.getLabel());
		pb.add(paraHuiYuanLeiXing.getComponent());
		pb.add(paraHuiYuanZhuangTai.getLabel());
		pb.add(paraHuiYuanZhuangTai.getComponent());
		pb.addBlankLn();
		pb.add(paraJinEBox.getLabel());
		pb.add(paraJinEBox.getComponent());
		pb.add(paraDangQianYuE.getLabel());
		pb.add(paraDangQianYuE.getComponent());
		pb.addBlankLn();
		pb.doLayout(fixLocationPanel);

		return centerPanel;
	}

	/**
	 * <Description>: 创建顶部操作按钮面板<br>
	 * 
	 * @return
	 */
	private JPanel createOperationBtnPanel() {

		JPanel btnPanel = new JPanel(new GridLayout());
		btnPanel.setBorder(BorderFactory.createEtchedBorder());

		JButton saveBtn = new JButton(new ActionSaveBtn());
		saveBtn.setBorderPainted(false);
		// Appends the hotkey name to the action's text, for example a caption followed by "(F1)",
		// and the next line binds that key to the button.
		saveBtn.setText(String.format("%s(F1)", saveBtn.getText()));
		addHotKeyForBtn(saveBtn, KeyEvent.VK_F1);
		saveBtn.setIcon(createImageIcon("16-16/document_add.png"));
		fixSize(saveBtn, new Dimension(100, 40));

		JButton closeBtn = new JButton(new ActionCloseBtn());
		closeBtn.setText(String.format("%s(Esc)", closeBtn.getText()));
		addHotKeyForBtn(closeBtn, KeyEvent.VK_ESCAPE);
		closeBtn.setBorderPainted(false);
		closeBtn.setIcon(createImageIcon("16-16/closeWin.png"));
		fixSize(closeBtn, new Dimension(100, 40));

		btnPanel.add(saveBtn);
		btnPanel.add(closeBtn);
		return btnPanel;
	}

	/**
	 * <Description>: 充值<br>
	 * 
	 * @param jingEr
	 * @return
	 */
	private boolean operationChongZhi(BigDecimal jingEr, String operType, String strTips) {

		// TODO: 查询Crm_member 检查卡状态？金额是否足够
		String whereSql = String.format(" where ID = '%s'", String.valueOf(this.currMemberID).replace("'", "''"));

		Crm_member member = (Crm_member) spring.loadBean("Crm_member", whereSql);
		// An unknown member ends the operation before the card or the action is touched, and the
		// caller gets false.
		if (member == null) {
			logger.error(String.format("there is not any member who's id is [%s]", this.currMemberID));
			return false;
		}

		String innerID = null;
		// Only the "RFICM1" card type also writes the balance to a physical card; both branches
		// make the same changes to the loaded member.
		String hykType = spring.getQjcsManager().getStrValue(QJCSManager.g_MemberCardType);
		if ("RFICM1".equals(hykType)) {
			member.setAccountBalance(member.getAccountBalance().add(jingEr));
			member.setSumOfRecharge(member.getSumOfRecharge().add(jingEr));

			// 写ID等信息到M1卡
			String strJingEr = String.format("%.2f", member.getAccountBalance());
			innerID = writeM1Card(strJingEr);
			// A null serial means the card write failed, so nothing is recorded through the
			// action.
			if (innerID == null) {
				return false;
			}
		} else {
			member.setAccountBalance(member.getAccountBalance().add(jingEr));
			member.setSumOfRecharge(member.getSumOfRecharge().add(jingEr));
		}

		// One payment entry carries the whole amount, with an empty payment ID and a zero second
		// amount.
		List<ChongZhiAction.ChongZhiFangShi> paidInfo = new Vector<ChongZhiAction.ChongZhiFangShi>();
		ChongZhiAction.ChongZhiFangShi chongZhiFangShi = null;
		chongZhiFangShi = new ChongZhiAction.ChongZhiFangShi("", jingEr, BigDecimal.ZERO, 1);
		paidInfo.add(chongZhiFangShi);

		// 调用充值action
		ChongZhiAction ac = getActionManager().getChongZhiAction();
		ac.setZffsID("");
		ac.setZffsName("");
		for (ChongZhiAction.ChongZhiFangShi rule : paidInfo) {
			ac.addPaidInfo(rule);
		}
		ac.setCheXiao(false);
		ac.setCardID(this.currMemberCardID);
		ac.setOperType(operType);
		String ret = ac.execute();
		// When the action fails after a card write, the card is rewritten with the balance minus
		// jingEr, which is the value before this call: 120.00 goes back to 100.00.
		if (ret != ActionBase.SUCCESS) {
			// 充值记录失败时，将卡上余额写回原值
			if (innerID != null) {
				writeM1Card(String.format("%.2f", member.getAccountBalance().subtract(jingEr)));
			}
			JOptionPane.showMessageDialog(getOwner(), ret);
			return false;
		}
		JOptionPane.showMessageDialog(getOwner(), strTips);
		return true;
	}

	/**
	 * <Description>: 取现<br>
	 * 
	 * @param jingEr
	 * @return
	 */
	private boolean operationQuXuan(BigDecimal jingEr, String operType, String strTips) {

		// TODO: 查询Crm_member 检查卡状态？金额是否足够

		return operationChongZhi(BigDecimal.ZERO.subtract(jingEr), operType, strTips);
	}

	/**
	 * <Description>: 生成数据库中唯一标识的ID（当天日期_序号）<br>
	 * 
	 * @param tableName
	 * @return
	 */
	public static String byDBtableAutoLineId(String tableName) {

		// IDs take the form yyyyMMdd_NNNN, with the sequence padded to four digits.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String curDate = sdf.format(new Date());

		String maxId = null;
		String sql = "";
		sql += "SELECT ID\n";
		sql += String.format("FROM %s", tableName);
		// Matches any ID containing today's date string; with ORDER BY ID DESC the first row is
		// the largest such ID as text.
		sql += String.format(" WHERE ID LIKE '%%%s%%'\n", curDate);
		sql += "ORDER BY ID DESC\n";

		maxId = (String) SpringContextAdapter.getInstance().executeSqlRetObj(sql);

		Integer idx = 1;
		if (maxId != null) {
			// Captures the digits after the last underscore that is followed only by digits, so
			// "X_0041" yields 0041.
			Pattern pt = Pattern.compile("\\w+_(\\d+)");
			Matcher m = pt.matcher(maxId);

			if (m.find()) {
				idx = Integer.valueOf(m.group(1));
				// The sequence goes up by one and wraps at 10000: 0041 gives 0042, and 9999 gives
				// 0001. When nothing matches, the sequence is 1.
				idx = ((idx + 1) >= 10000 ? 1 : (idx + 1));
			}
		}

		return String.format("%s_%04d", curDate, idx);
	}

	private class ActionSaveBtn extends AbstractAction {
		public ActionSaveBtn() {
			super(getMessage("ChongZhiDlg.baocun"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// An empty amount or a non-positive amount returns without closing, so the user can
			// correct it.
			if (null == paraJinEBox.getValue() || "".equals(paraJinEBox.getValue())) {
				return;
			}

			double inputValue = Double.valueOf(String.valueOf(paraJinEBox.getValue()));

			if (inputValue <= 0) {
				return;
			}

			// Each branch checks a different permission resource; a denied check returns and keeps
			// the dialog open.
			if (getMessage("ChongZhiDlg.chongzhijine").equals(tagOperation)) {
				// 进行充值操作
				// get authentication 会员账户充值
				if (false == checkAuthenticat("HuiYuanZhangHuChongZhi")) {
					return;
				}
				operationChongZhi(BigDecimal.valueOf(inputValue), getMessage("MemberCardManager.chongzhi"),
						getMessage("ChongZhiDlg.succTips"));

			} else if (getMessage("HongChongDlg.lanbujine").equals(tagOperation)) {
				// 进行冲正（蓝补）操作
				// get authentication
				if (false == checkAuthenticat("HuiYuanZhangHuLanBu")) {
					return;
				}
				operationChongZhi(BigDecimal.valueOf(inputValue), getMessage("MemberCardManager.lanBu"),
						getMessage("ChongZhiDlg.lbsuccTips"));
			} else if (getMessage("HongChongDlg.hongchongjine").equals(tagOperation)) {
				// 进行冲正（红冲）操作
				// get authentication 会员账户红冲
				if (false == checkAuthenticat("HuiYuanZhangHuHongChong")) {
					return;
				}
				// 待红冲金额需小于等于当前余额
				if (inputValue > currMemberAccountBance.doubleValue()) {
					return;
				}
				operationQuXuan(BigDecimal.valueOf(inputValue), getMessage("MemberCardManager.hongChong"),
						getMessage("ChongZhiDlg.hcsuccTips"));
			} else if (getMessage("HongChongDlg.quxianjine").equals(tagOperation)) {
				// 进行冲正（取现）操作
				// get authentication 会员账户取现
				if (false == checkAuthenticat("HuiYuanZhangHuQuXian")) {
					return;
				}
				// 待取现金额需小于等于当前余额
				if (inputValue > currMemberAccountBance.doubleValue()) {
					return;
				}
				operationQuXuan(BigDecimal.valueOf(inputValue), getMessage("MemberCardManager.quXian"),
						getMessage("ChongZhiDlg.qxsuccTips"));
			}
			// Reached after any operation branch whatever its result, including a tag that matches
			// no branch; the result message has already been shown by operationChongZhi.
			setVisible(false);
		}
	}

	/**
	 * @Description:校验权限
	 * @param strQuanXianZiYuanName
	 * @return
	 */
	public boolean checkAuthenticat(String strQuanXianZiYuanName) {
		// Permission is checked for the currently logged-in staff member; any result other than
		// Authenticator.SUCCESS shows a message and returns false.
		String userID = GlobalInfo.getInstance().getUser().getStaffID();
		Authenticator auth = (Authenticator) spring.getBean("Authenticator");
		String ret = auth.checkTYQX(userID, strQuanXianZiYuanName);
		if (Authenticator.SUCCESS != ret) {
			JOptionPane.showMessageDialog(this, this.getMessage("MemberCardManager.Authenticat"));
			return false;
		}
		return true;
	}

	private class ActionCloseBtn extends AbstractAction {
		public ActionCloseBtn() {
			super(getMessage("ChongZhiDlg.guanbi"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// Only hides the dialog; no balance or card change is made.
			setVisible(false);
		}
	}

	/**
	 * 写m1卡
	 * 
	 * @param jingEr
	 * @return
	 */
	private String writeM1Card(String jingEr) {
		MWRFJavaAPI theMWRFJavaAPI = new MWRFJavaAPI();
		short tmp;
		int icdev;
		int iRetA;
		short retV;

		// Opens the reader on port 0 at 115200 baud; a negative handle means no reader, and this
		// return comes before the try, so no halt or exit runs.
		icdev = theMWRFJavaAPI.rf_init((short) 0, 115200);
		if (icdev < 0) {
			JOptionPane.showMessageDialog(getOwner(), getMessage("AddMemberCard.ljdkq"), getMessage("Error"),
					JOptionPane.ERROR_MESSAGE);
			return null;
		}
		// The finally block halts the card and closes the reader on every path after a successful
		// init, including the error returns.
		try {
			short shortRet = theMWRFJavaAPI.rf_card(icdev, (short) 1);
			// A nonzero result means no card was found; the reader beeps and the user is asked to
			// place the card.
			if (shortRet != 0) {
				theMWRFJavaAPI.rf_beep(icdev, (short) 30);
				JOptionPane.showMessageDialog(getOwner(), getMessage("AddMemberCard.fangKa"), getMessage("Error"),
						JOptionPane.ERROR_MESSAGE);
				return null;
			}
			// 写卡
			long _Snr = theMWRFJavaAPI.getSnr();
			short blockID = 2;
			char[] INIT_KEY_A = new char[12];
			String ICCardKey = spring.getQjcsManager().getStrValue(QJCSManager.g_ICCardKey);
			if (null == ICCardKey) {
				JOptionPane.showMessageDialog(getOwner(), getMessage("AddMemberCard.cardKeyNull"),
						getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			} else {
				// The configured key must be exactly 12 characters, but only its first 6 are used
				// for key A.
				if (ICCardKey.length() != 12) {
					JOptionPane.showMessageDialog(getOwner(), getMessage("AddMemberCard.cardKeyTwelve"),
							getMessage("Error"), JOptionPane.ERROR_MESSAGE);
					return null;
				}
			}
			String ICCardKeyA = ICCardKey.substring(0, 6);
			String ICCardHexKeyA = GlobalFunctions.StrKeyToHexKey(ICCardKeyA);
			// The hex form of the key is copied into the 12-character buffer, so StrKeyToHexKey
			// must yield at least 12 characters.
			new String(ICCardHexKeyA).getChars(0, 12, INIT_KEY_A, 0);

			// 装载密码
			iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockID, INIT_KEY_A);
			if (iRetA != 0) {
				logger.info("rf_load_key_hex fail");
				JOptionPane.showMessageDialog(getOwner(), getMessage("AddMemberCard.feifaka"), getMessage("Error"),
						JOptionPane.ERROR_MESSAGE);
				return null;
			}
			// 校验密码 KEY A
			retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0, blockID);
			if (retV != 0) {
				logger.info("rf_authentication fail");
				JOptionPane.showMessageDialog(getOwner(), getMessage("AddMemberCard.kpyy"), getMessage("Error"),
						JOptionPane.ERROR_MESSAGE);
				return null;
			}
			// 写数据
			String str = jingEr;
			str = GlobalFunctions.genChar16Str(str);
			System.err.println(str);
			// Writes to block 2 * 4 + 1 = 9, the second block of sector 2, using the string
			// produced by genChar16Str.
			tmp = theMWRFJavaAPI.rf_write(icdev, (short) (blockID * 4 + 1), str.toCharArray());
			if (0 != tmp) {
				JOptionPane.showMessageDialog(getOwner(), getMessage("AddMemberCard.feifaka"), getMessage("Error"),
						JOptionPane.ERROR_MESSAGE);
				return null;
			}
			theMWRFJavaAPI.rf_beep(icdev, (short) 10);
			str = String.valueOf(_Snr);
			// The card serial number is returned as a decimal string, and callers treat any
			// non-null result as success.
			return str;
		} finally {
			theMWRFJavaAPI.rf_halt(icdev);
			theMWRFJavaAPI.rf_exit(icdev);
		}
	}

}
