/*
 * Lets the user pick a physical (ST) member and a WeChat (WX) member, each through the shared
 * KaWuGuanLiDlg picker, and then merges them. Each side's picker result is stored as an Object[]
 * row in st_accountInfo or wx_accountInfo, and the matching text fields are redrawn from that row.
 * On confirmation, the WX card is moved to the ST member, the WX phone is copied over when the ST
 * member has none, and the WX member row is deleted. The merged card is then pushed to BST on a
 * background thread. reflash() must run before the dialog is shown so that both rows exist.
 */
package com.bralarel.qtyy.gui.member;

import com.bralarel.framework.beans.Crm_member;
import com.bralarel.framework.beans.Crm_member_card;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.liansuo.global.RmvBeanAction;
import com.bralarel.framework.liansuo.global.UpgBeanAction;
import com.bralarel.framework.sms.SmsMsgMaker;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.ComponentWrapper;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.sun.awt.AWTUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

public class WeiXinGuanLianDlg extends PopDlgBase {

	/**
	 * Picker row for the ST side: [0] card ID, [1] name, [2] phone, [3] balance, [4] points and
	 * [7] member PID; only [7] is read at confirm time.
	 */
	private Object[] st_accountInfo;
	/**
	 * Picker row for the WX side, with the same layout as st_accountInfo; [6] is read as the card
	 * PID and [7] as the member PID to delete.
	 */
	private Object[] wx_accountInfo;

	public WeiXinGuanLianDlg() {

	}

	public WeiXinGuanLianDlg(Window owner) {
		super(owner);
	}

	@Override
	public void initComponents() {

		JLabel labSthy = new JLabel(getStr("WeiXinGuanLianDlg.sthy"));
		labSthy.setFont(getFontInTextBox());
		labSthy.setOpaque(false);
		labSthy.setForeground(Color.white);
		labSthy.setHorizontalAlignment(SwingConstants.CENTER);

		JLabel labWxhy = new JLabel(getStr("WeiXinGuanLianDlg.wxhy"));
		labWxhy.setFont(getFontInTextBox());
		labWxhy.setOpaque(false);
		labWxhy.setForeground(Color.white);
		labWxhy.setHorizontalAlignment(SwingConstants.CENTER);

		GridBagLayoutEx gx = new GridBagLayoutEx(9, 16, new Insets(0, 0, 0, 0));
		gx.addComponent(labSthy, 0, 0, 18, 1);
		gx.addComponent(this.crtSTHYPane(), 0, 1, 16, 2);
		gx.addComponent(labWxhy, 0, 3, 16, 1);
		gx.addComponent(this.crtWXHYPane(), 0, 4, 16, 2);
		gx.addComponent(this.createPaidPane(), 12, 4, 4, 5);
		TransparentPanel panelTmp = new TransparentPanel();
		gx.doLayout(panelTmp);
		JPanel contentPane = PanelWraper.wraper(panelTmp);
		this.setContentPane(contentPane);

		Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setUndecorated(true);
		this.setModal(true);
		// Takes 90% of the screen in each direction, plus four extra pixels of height.
		this.setPreferredSize(new Dimension(scrSize.width * 9 / 10, scrSize.height * 9 / 10 + 4));
		this.setResizable(false);
		this.pack();
		this.setLocationRelativeTo(null);

		// Clips the undecorated window to a rectangle with 20-pixel rounded corners and makes it
		// non-opaque, so the transparent panels show through.
		AWTUtilities.setWindowShape(this,
				new RoundRectangle2D.Double(0, 0, this.getWidth(), this.getHeight(), 20, 20));
		AWTUtilities.setWindowOpaque(this, false);
	}

	public void reflash() {
		// Placeholder rows have only seven slots, so ActionQd returns at once until the picker has
		// replaced both rows with ones of eight or more.
		st_accountInfo = new Object[] { "", "", "", null, null, null, null };
		wx_accountInfo = new Object[] { "", "", "", null, null, null, null };
		this.reflashSTPanel();
		this.reflashWXPanel();
	}

	private void reflashSTPanel() {
		this.tfSTCardID.setText((String) st_accountInfo[0]);
		this.tfSTMemberName.setText((String) st_accountInfo[1]);
		this.tfSTPhone.setText((String) st_accountInfo[2]);

		// Null balance or points show as empty text, never as zero.
		BigDecimal yuE = (BigDecimal) st_accountInfo[3];
		BigDecimal jiFen = (BigDecimal) st_accountInfo[4];
		if (yuE == null) {
			this.tfSTYuE.setText("");
		} else {
			// Uses cnf, the default-locale currency format.
			this.tfSTYuE.setText(cnf.format(yuE));
		}
		if (jiFen == null) {
			this.tfSTJiFen.setText("");
		} else {
			// Rounds half-up to two decimals, then strips ".00" so whole numbers show bare: 12
			// becomes "12.00" and then "12", while 12.5 stays "12.50".
			this.tfSTJiFen
					.setText(jiFen.setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".00", ""));
		}
	}

	private void reflashWXPanel() {
		this.tfWXCardID.setText((String) wx_accountInfo[0]);
		this.tfWXMemberName.setText((String) wx_accountInfo[1]);
		this.tfWXPhone.setText((String) wx_accountInfo[2]);

		BigDecimal yuE = (BigDecimal) wx_accountInfo[3];
		BigDecimal jiFen = (BigDecimal) wx_accountInfo[4];
		if (yuE == null) {
			this.tfWXYuE.setText("");
		} else {
			this.tfWXYuE.setText(cnf.format(yuE));
		}
		if (jiFen == null) {
			this.tfWXJiFen.setText("");
		} else {
			this.tfWXJiFen
					.setText(jiFen.setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".00", ""));
		}
	}

	/**
	 * Pairs a caption with a value field on the field background image; a ButtonWrapper caption
	 * gets the button background, and any other caption must be a JLabel because it is cast to
	 * one.
	 */
	private JPanel createImgField(JComponent lbl, JTextField txt) {
		lbl.setFont(getFontInBtn());
		txt.setFont(getFontInBtn());
		txt.setForeground(FONT_COLOR);

		txt.setHorizontalAlignment(SwingConstants.CENTER);
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 10, new Insets(3, 0, 3, 0));
		if (lbl instanceof ButtonWrapper) {
			lbl.setForeground(FONT_COLOR);
			gx.addComponent(new ComponentWrapper(lbl, accountBtnBg), 0, 0, 4, 1);
		} else {
			lbl.setForeground(Color.white);
			lbl.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
			((JLabel) lbl).setHorizontalAlignment(SwingConstants.RIGHT);
			gx.addComponent(lbl, 0, 0, 4, 1);
		}
		gx.addComponent(new ComponentWrapper(txt, inputFieldBg), 4, 0, 6, 1);

		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		return panel;
	}

	private JPanel crtSTHYPane() {

		ButtonWrapper btnAcID = new ButtonWrapper(new STAccountAction(), accountBtnBg);
		JLabel lAcName = new JLabel(getStr("KaWuGuanLiDlg.accountname"));
		JLabel lHuiKuanRen = new JLabel(getStr("KaWuGuanLiDlg.phone"));
		JLabel lXyed = new JLabel(getStr("KaWuGuanLiDlg.accountmoney"));
		JLabel lYuE = new JLabel(getStr("KaWuGuanLiDlg.xinyongxianer"));

		// Two rows of three cells holding five fields, so the last cell stays empty.
		JPanel pane = new TransparentPanel(new GridLayout(2, 3));
		pane.add(this.createImgField(btnAcID, this.tfSTCardID));
		pane.add(this.createImgField(lAcName, this.tfSTMemberName));
		pane.add(this.createImgField(lHuiKuanRen, this.tfSTPhone));
		// Points are shown under the "xinyongxianer" caption and the balance under the
		// "accountmoney" caption.
		pane.add(this.createImgField(lYuE, this.tfSTJiFen));
		pane.add(this.createImgField(lXyed, this.tfSTYuE));

		// Only the ST block gets a bottom border, which separates it from the WX block below.
		return PanelWraper.getBordPanel(pane, null, null, BORDER_BUTTOM, null);
	}

	private JPanel crtWXHYPane() {

		ButtonWrapper btnAcID = new ButtonWrapper(new WXAccountAction(), accountBtnBg);
		JLabel lAcName = new JLabel(getStr("KaWuGuanLiDlg.accountname"));
		JLabel lHuiKuanRen = new JLabel(getStr("KaWuGuanLiDlg.phone"));
		JLabel lXyed = new JLabel(getStr("KaWuGuanLiDlg.accountmoney"));
		JLabel lYuE = new JLabel(getStr("KaWuGuanLiDlg.xinyongxianer"));

		JPanel pane = new TransparentPanel(new GridLayout(2, 3));
		pane.add(this.createImgField(btnAcID, this.tfWXCardID));
		pane.add(this.createImgField(lAcName, this.tfWXMemberName));
		pane.add(this.createImgField(lHuiKuanRen, this.tfWXPhone));
		pane.add(this.createImgField(lYuE, this.tfWXJiFen));
		pane.add(this.createImgField(lXyed, this.tfWXYuE));

		return pane;
	}

	private JPanel createPaidPane() {

		ButtonWrapper okBtn = new ButtonWrapper(new ActionQd(), okBtnBg);
		okBtn.setFont(getFontInBtn());
		ButtonWrapper noBtn = new ButtonWrapper(new ActionQx(), noBtnBg);
		noBtn.setFont(getFontInBtn());

		GridBagLayoutEx gx = new GridBagLayoutEx(5, 2, new Insets(0, 0, 0, 0));
		gx.addComponent(okBtn, 0, 4, 1, 1);
		gx.addComponent(noBtn, 1, 4, 1, 1);

		JPanel pane = new TransparentPanel();
		gx.doLayout(pane);
		return pane;
	}

	class STAccountAction extends AbstractAction {
		STAccountAction() {
			super(getStr("KaWuGuanLiDlg.accountcode"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			KaWuGuanLiDlg dlg = getDlgManager().getKaWuGuanLiDlg();
			dlg.setMemberType(KaWuGuanLiDlg.MemberType.ST);
			// The picker is modal, so getMemberInfo() is read only after the user closes it.
			dlg.reflash(KaWuGuanLiDlg.DspModel.FOR_SELECT);
			dlg.setVisible(true);
			Object[] memberInfo = dlg.getMemberInfo();
			// A null result means nothing was picked, and the previous ST row and its fields are
			// kept.
			if (memberInfo == null) {
				return;
			}
			st_accountInfo = memberInfo;
			reflashSTPanel();
		}
	}

	class WXAccountAction extends AbstractAction {
		WXAccountAction() {
			super(getStr("KaWuGuanLiDlg.accountcode"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			KaWuGuanLiDlg dlg = getDlgManager().getKaWuGuanLiDlg();
			dlg.setMemberType(KaWuGuanLiDlg.MemberType.WX);
			dlg.reflash(KaWuGuanLiDlg.DspModel.FOR_SELECT);
			dlg.setVisible(true);
			Object[] memberInfo = dlg.getMemberInfo();
			if (memberInfo == null) {
				return;
			}
			wx_accountInfo = memberInfo;
			reflashWXPanel();
		}
	}

	class ActionQd extends AbstractAction {
		ActionQd() {
			super(getStr("AuthorizeDlg.qd"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (st_accountInfo == null || st_accountInfo.length < 8) {
				return;
			}
			if (wx_accountInfo == null || wx_accountInfo.length < 8) {
				return;
			}

			//查询该微信卡所属会员名下是否已有非微信卡
			String sql = "";
			// Counts non-WX cards (FromWX null or 0) that belong to the member who currently owns
			// the chosen WX card, found by its card ID in slot [0].
			sql += "SELECT COUNT(1)\n";
			sql += "FROM Crm_member_card stCard\n";
			sql += "WHERE ISNULL(stCard.FromWX,0) = 0\n";
			sql += "      AND stCard.Member IN (SELECT m.PID\n";
			sql += "                            FROM Crm_member_card wxCard\n";
			sql += "                            INNER JOIN Crm_Member m ON wxCard.Member = m.PID\n";
			sql += String.format("                            WHERE wxCard.ID = '%s')\n",
					String.valueOf(wx_accountInfo[0]).replace("'", "''"));
			Integer count = (Integer) executeSqlRetObj(sql);
			// If that member already has any non-WX card, the merge is refused with a message and
			// nothing is written.
			if(count > 0){
				showMessageDialog(getStr("WeiXinGuanLianDlg.cfglsucctips"));
				return;
			}
			
			Integer wxCardPid = (Integer) wx_accountInfo[6];
			Integer wxMbPid = (Integer) wx_accountInfo[7];
			Integer stMemberPid = (Integer) st_accountInfo[7];
			
			// Only OK counts as confirmation; any other answer cancels before
			// anything is written.
			int iRet = showConfirmDialog(getStr("WeiXinGuanLianDlg.tips"));
			if (JOptionPane.OK_OPTION != iRet) {
				return;
			}
			//微信会员卡挂到实体会员上
			Crm_member_card card = (Crm_member_card) loadBean("Crm_member_card", String.format("WHERE PID = %d\n", wxCardPid));
			Crm_member mb = new Crm_member();
			mb.setPID(stMemberPid);
			card.setMember(mb);
			UpgBeanAction upgAc = getActionManager().getUpgBeanAction();
			upgAc.setBean(card);
			upgAc.execute();
			//同步手机
			upgStPhone(stMemberPid,wxMbPid);
			//删除微信会员
			RmvBeanAction rmvAc = getActionManager().getRmvBeanAction();
			// The WX member is removed only after its card has been moved, so the card points at
			// the ST member by then.
			rmvAc.setPid(wxMbPid);
			rmvAc.setTblName("Crm_member");
			rmvAc.execute();
			//上传BST
			syncToBST(wxCardPid);
			
			showMessageDialog(getStr("WeiXinGuanLianDlg.succtips"));
			// Only hides the dialog, while the cancel button also disposes it.
			setVisible(false);
		}
	}
	
	/**
	 * Reads Phone1 for both PIDs in one query, with ISNULL turning null into an empty string, and
	 * tells the rows apart by PID.
	 */
	public void upgStPhone(Integer stPid,Integer wxPid){
		String stPhone = "";
		String wxPhone = "";
		String sql = "";
		sql += "SELECT PID\n";
		sql += "       ,ISNULL(Phone1,'') Phone1   \n";
		sql += "FROM Crm_member\n";
		sql += String.format("WHERE PID IN (%d,%d)\n", stPid,wxPid);
		List<Object[]> data = executeSqlRetList(sql);
		for(Object[] row: data){
			Integer pid = (Integer)row[0];
			String phone = (String) row[1];
			// When both PIDs are equal, the first branch wins and wxPhone stays empty, so nothing
			// is written.
			if (stPid.intValue() == pid.intValue()) {
				stPhone = phone;
			}else if (wxPid.intValue() == pid.intValue()) {
				wxPhone = phone;
			}
		}
		//实体会员已有手机号时不覆盖
		if(!this.isNull(stPhone)){
			return;
		}
		if(this.isNull(wxPhone)){
			return;
		}
		
		sql = "UPDATE Crm_Member\n";
		// Quotes are doubled so the phone stays inside the SQL literal.
		sql += String.format("SET Phone1 = '%s'\n", wxPhone.replace("'", "''"));
		sql += String.format("WHERE PID = %d\n", stPid);
		executeUpdateSql(sql);
		
	}
	
	public void syncToBST(final Integer wxCardPid){
		
		// Runs the BST upload off the event thread, so the dialog does not wait for it.
		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {

			@Override
			protected Void doInBackground() throws Exception {
				try {
					sync();
				}catch(Exception e){
					// Failures are only logged, and the user is never told of them.
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}
			
			private void sync(){
				String sql = "";
				sql += "SELECT wxCard.Name cardID\n";
				// Uses the non-WX card's ID and falls back to the member's own ID when that is
				// null.
				sql += "       ,ISNULL(realCard.ID,mb.ID) realCardID\n";
				sql += "       ,mb.AccountBalance\n";
				sql += "       ,mb.AvailableIntegral\n";
				sql += "       ,mt.Name mtName\n";
				sql += "       ,mb.Name mbName\n";
				sql += "FROM Crm_member_card wxCard \n";
				sql += "INNER JOIN Crm_Member mb ON wxCard.Member = mb.PID\n";
				sql += "INNER JOIN Crm_member_type mt ON mb.MemberType = mt.PID\n";
				sql += "INNER JOIN Crm_member_card realCard ON realCard.Member = mb.PID AND ISNULL(realCard.FromWX,0) = 0\n";
				// Matches only when the given card is a WX card (FromWX = 1) whose member has a
				// non-WX card; the inner joins also need that member's type row to exist.
				sql += "WHERE ISNULL(wxCard.FromWX,0) = 1\n";
				sql += String.format("      AND wxCard.PID = %d\n",wxCardPid);
				sql += "ORDER BY mb.ID\n";
				Object[] row= (Object[])executeSqlRetObj(sql);
				// With no matching row, nothing is sent to BST.
				if(row == null){
					return;
				}
				// The WX card's Name column is what gets passed to BST as the WX member id.
				String wxMbId = (String)row[0];
				String realCardID = (String)row[1];
				BigDecimal Balance = (BigDecimal)row[2];
				BigDecimal AvailableIntegral = (BigDecimal)row[3];
				String mtName = (String)row[4];
				String mbName = (String)row[5];
				SmsMsgMaker.upgMemberInfoInBst(wxMbId, realCardID, Balance, AvailableIntegral, mtName, mbName);
			}
		};
		worker.execute();
		
	}

	class ActionQx extends AbstractAction {
		ActionQx() {
			super(getStr("AuthorizeDlg.qx"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			setVisible(false);
			dispose();
		}
	}

	private JTextField tfSTCardID = new JTextField();
	private JTextField tfSTMemberName = new JTextField();
	private JTextField tfSTPhone = new JTextField();
	private JTextField tfSTYuE = new JTextField();
	private JTextField tfSTJiFen = new JTextField();

	private JTextField tfWXCardID = new JTextField();
	private JTextField tfWXMemberName = new JTextField();
	private JTextField tfWXPhone = new JTextField();
	private JTextField tfWXYuE = new JTextField();
	private JTextField tfWXJiFen = new JTextField();

	/**
	 * Formats the balance fields in the default locale's currency.
	 */
	private NumberFormat cnf = NumberFormat.getCurrencyInstance();

	/**
	 * Public, unlike the other background paths, so it can be read outside this class.
	 */
	public static final String inputFieldBg = getImgPath("input_backgroup/", "field_Bg4.png");
	private static final String accountBtnBg = getImgPath("button_backgroup/", "3r.png");

	private static final String okBtnBg = getImgPath("button_backgroup/", "1r.png");
	private static final String noBtnBg = getImgPath("button_backgroup/", "2r.png");

}
