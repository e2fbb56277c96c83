/*
 * A modal dialog for editing one existing member card. reflash stores the card bean and fills the
 * form, looking up the linked member's ID and name in the background. On confirm, the form values
 * are copied back into that same bean. It is then saved in one of three ways, chosen from
 * in-memory settings: a plain local save, a local save that also records an upgrade entry, or a
 * remote request whose success leads to the local save. init must run before reflash, because the
 * input fields are only created while init builds the panels.
 */
package com.bralarel.client.KeHuGuanLi.Member;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.Crm_member_card;
import com.bralarel.framework.beans.HuiYuanCaZhuangTai;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;
import com.bralarel.framework.msgUtil.msg.JSONObjectEx;
import com.bralarel.framework.msgUtil.msg.ReqMsg;
import com.bralarel.framework.msgUtil.msg.ResMsg;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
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
import javax.swing.SwingWorker;

import landenix.CardReader.RF_EYE_U010.MWRFJavaAPI;

public class ModMemberCard extends PopDlgBase
{
	public ModMemberCard(Window owner)
	{
		super(owner);
	}

	/**
	 * Unlike paraID, this outer ID field stays enabled, so it is one of the values the confirm
	 * action copies back into the card.
	 */
	private ParaForInputBase paraOutID;
	/**
	 * Set by reflash and changed in place by the confirm action; reflash must run before confirm
	 * is pressed, or the action works on null.
	 */
	private Crm_member_card memberCard;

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
	 * createAttrPanel assigns every para field here, so any later reflash or action depends on
	 * this having run first.
	 */
	public void init()
	{
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(this.createBtnPanel(), BorderLayout.NORTH);
		this.getContentPane().add(this.createAttrPanel(), BorderLayout.CENTER);
		this.setTitle(this.getMessage("CardManagePanel.xiuGai"));
		this.setModal(true);
		this.setResizable(false);
		this.setPreferredSize(new Dimension(500, 250));
		this.pack();
		this.setLocationRelativeTo(null);

		// 窗口显示后再设置焦点
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				paraID.getComponent().requestFocusInWindow();
			}
		});
	}

	/**
	 * The member lookup runs off the event thread; all fields are then filled in done on the event
	 * thread, even when the lookup failed.
	 */
	public void reflash(final Crm_member_card memberCard)
	{
		this.memberCard = memberCard;

		new SwingWorker<Void, Void>()
		{
			String memberID;
			String memberName;

			@Override
			protected Void doInBackground() throws Exception
			{
				String sql = "";
				sql += "SELECT member.[ID]\n";
				sql += "       ,member.[Name]\n";
				sql += "FROM Crm_member_card card_\n";
				sql += "INNER JOIN Crm_member member ON card_.Member = member.PID\n";
				// The card PID goes in as an integer, so no quoting is needed.
				sql += String.format("WHERE card_.PID = %d\n", memberCard.getPID());

				try
				{
					// The result is expected to be a two-column row of member ID and name; on any
					// exception it is only logged, and both values stay null, leaving those fields
					// blank.
					Object[] v = (Object[]) (spring.executeSqlRetObj(sql));
					memberID = (String) v[0];
					memberName = (String) v[1];
				}
				catch (Exception e)
				{
					logger.error(StackTraceToString.getExceptionTrace(e));
				}

				return null;
			};

			protected void done()
			{
				paraID.setValue(memberCard.getID());
				paraOutID.setValue(memberCard.getOutID());
				paraMemberID.setValue(memberID);
				paraMemberName.setValue(memberName);
				paraPeriodOfValidity.setValue(memberCard.getPeriodOfValidity());
				paraOwner.setValue(memberCard.getOwner());
				paraPwd.setValue(memberCard.getPwd());
				paraComfirPwd.setValue(memberCard.getComfirPwd());
				paraStatus.setValue(memberCard.getStatus());
				paraBeginDate.setValue(memberCard.getBeginDate());
				paraComment.setValue(memberCard.getComment());
			};
		}.execute();
	}

	private JPanel createBtnPanel()
	{
		PanelBuilder pb = new PanelBuilder();

		// Zero horizontal weight keeps the buttons at their natural width; the glue added below
		// takes up the spare space.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 0, 5, 3), 0, 0));

		JButton queDingBtn = new JButton(new ActionForCommit());
		queDingBtn.setIcon(createImageIcon("16-16/comfirm.png"));
		// The action's caption gets the hotkey appended, for example the QueDing text followed by
		// "(F1)".
		queDingBtn.setText(String.format("%s(F1)", queDingBtn.getText()));
		this.addHotKeyForBtn(queDingBtn, KeyEvent.VK_F1);

		JButton quXiaoBtn = new JButton(new ActionForCancle());
		quXiaoBtn.setIcon(createImageIcon("16-16/closeWin.png"));
		quXiaoBtn.setText(String.format("%s(ESC)", quXiaoBtn.getText()));
		this.addHotKeyForBtn(quXiaoBtn, KeyEvent.VK_ESCAPE);

		pb.add(queDingBtn);
		pb.add(quXiaoBtn);
		pb.addHorizontalGlue();

		JPanel btnPanel = new JPanel(new GridLayout());
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(btnPanel);

		return btnPanel;
	}

	private JPanel createAttrPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		// The 60-pixel right padding keeps the grid off the dialog's right edge.
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 60));

		Obj obj = this.getIwd().getObjByName("Crm_member_card");
		// The ID attribute is built fresh, taking only its display name from the model, with data
		// type ID; the field is disabled, so the card ID cannot be edited here.
		Attr attrID = new Attr();
		attrID.setDspName(obj.getAttrByName("ID").getDspName());
		attrID.setType(Attr.AttrType.commomAttr);
		attrID.setDataType(Attr.DataType.ID);
		paraID = this.createParaForInput(attrID);
		paraID.setEnabled(false);
		
		Attr attrOutID = new Attr();
		attrOutID.setDspName(obj.getAttrByName("OutID").getDspName());
		attrOutID.setType(Attr.AttrType.commomAttr);
		attrOutID.setDataType(Attr.DataType.ID);
		paraOutID = this.createParaForInput(attrOutID);

		// Both member fields reuse the card's "Name" attribute only to get a text input; the
		// labels are replaced and the fields are display-only.
		paraMemberID = this.createParaForInput(obj.getAttrByName("Name"));
		paraMemberID.setEnabled(false);
		paraMemberID.getLabel().setText(this.getMessage("AddMemberCard.memberID"));

		paraMemberName = this.createParaForInput(obj.getAttrByName("Name"));
		paraMemberName.getLabel().setText(this.getMessage("AddMemberCard.memberName"));
		paraMemberName.setEnabled(false);

		paraPeriodOfValidity = this.createParaForInput(obj.getAttrByName("PeriodOfValidity"));
		paraOwner = this.createParaForInput(obj.getAttrByName("Owner"));
		paraPwd = this.createParaForInput(obj.getAttrByName("Pwd"));
		paraComfirPwd = this.createParaForInput(obj.getAttrByName("ComfirPwd"));
		paraStatus = this.createParaForInput(obj.getAttrByName("Status"));
		paraBeginDate = this.createParaForInput(obj.getAttrByName("BeginDate"));
		paraBeginDate.setEnabled(false);
		paraComment = this.createParaForInput(obj.getAttrByName("Comment"));

		GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0);

		// Glue in all four columns of row 0 gives the grid four weighted columns before any real
		// rows are added.
		for (int i = 0; i < 4; i++)
		{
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
		for (int i = 0; i < l.size(); i++)
		{
			ParaForInputBase para = l.get(i);
			// Two fields per row: the even index i=2 goes to label column 0 and input column 1 in
			// row 3; the odd i=3 goes to columns 2 and 3 in the same row.
			c.gridx = (i % 2) * 2;
			c.gridy = i / 2 + 2;
			panel.add(para.getLabel(), c);
			c.gridx++;
			panel.add(para.getComponent(), c);
		}

		// After the loop c.gridy is 6 (the last index 9 gives 9/2+2), so the comment goes in row
		// 7, with its input spanning columns 1 to 3.
		c.gridx = 0;
		c.gridy++;
		panel.add(paraComment.getLabel(), c);
		c.gridx = 1;
		c.gridwidth = 3;
		panel.add(paraComment.getComponent(), c);

		return panel;
	}

	private class ActionForCommit extends AbstractAction
	{
		ActionForCommit()
		{
			super(ModMemberCard.this.getMessage("QueDing"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			// A null password is treated as empty, so null and "" match. On a mismatch both fields
			// are cleared and nothing is saved.
			String pwd = (String) paraPwd.getValue();
			if (pwd == null)
				pwd = "";
			String comfirPwd = (String) paraComfirPwd.getValue();
			if (comfirPwd == null)
				comfirPwd = "";
			if (!pwd.equals(comfirPwd))
			{
				JOptionPane.showMessageDialog(ModMemberCard.this, getMessage("AddMemberCard.pwdError"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				paraPwd.cleanData();
				paraComfirPwd.cleanData();
				paraPwd.requestFocus();
				return;
			}

			// An empty card ID ends the action silently, with no message and the dialog left open.
			String cardID = (String) paraID.getValue();
			if (cardID == null || cardID.equals(""))
			{
				return;
			}

			// The bean is changed here, before any save, so if a later remote request fails, these
			// edits stay in memory.
			memberCard.setPwd((String) paraPwd.getValue());
			memberCard.setComfirPwd((String) paraComfirPwd.getValue());
			memberCard.setPeriodOfValidity((Date) paraPeriodOfValidity.getValue());
			memberCard.setOwner((String) paraOwner.getValue());
			memberCard.setComment((String) paraComment.getValue());
			memberCard.setOutID((String) paraOutID.getValue());
			HuiYuanCaZhuangTai status = (HuiYuanCaZhuangTai) paraStatus.getValue();
			// A null status selection keeps the card's existing status instead of clearing it.
			if (status != null)
				memberCard.setStatus(status);

			Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);

			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");

			// The first branch is taken when the shop ID is empty, when g_NotHuiYuanLianSuo is
			// true, or when isFdHyLs returns false.
			notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();

			if (shopID == null || "".equals(shopID) || notHyLs)
			{ // 单机情况
				SpringContextAdapter.getInstance().saveOrUpdate(memberCard);

				ModMemberCard.this.setVisible(false);
				ModMemberCard.this.dispose();
			}
			else if (GlobalFunctions.isZongBu(shopID))
			{ // 总部情况
				// saveOrUpdate's return value is cast to Integer as the PID. For a Crm_member_card
				// bean, the upgrade entry names the classes Crm_member_card and
				// Crm_member_cardUpg.
				Object id = SpringContextAdapter.getInstance().saveOrUpdate(memberCard);

				String className = memberCard.getClass().getSimpleName();
				if (GlobalFunctions.isNeedToUpg(className))
				{
					String classNameUpg = String.format("%sUpg", className);

					Integer pid = (Integer) id;
					GlobalFunctions.insForUpg(className, classNameUpg, pid);
				}

				ModMemberCard.this.setVisible(false);
				ModMemberCard.this.dispose();
			}
			else
			{ // 非总部的联锁门店情况
				// The whole bean is sent as JSON under Zlxgs, together with the shop ID, the table
				// name and the card ID. Only response code 1 leads to the local save and closing
				// the dialog.
				String className = memberCard.getClass().getSimpleName();
				CardHttpClient client = new CardHttpClient();
				ReqMsg json = new ReqMsg();
				JSONObjectEx jsonTb = GlobalFunctions.getJsonByBean(memberCard);
				json.put("Cmd", "FDQQXGZL");
				json.put("ShopID", shopID);
				json.put("Zlxgs", jsonTb);
				json.put("TblName", className);
				json.put("CardID", cardID);
				ResMsg resMsg = client.sendMsg(json);
				if (resMsg.getCode() == 1)
				{
					SpringContextAdapter.getInstance().saveOrUpdate(memberCard);

					ModMemberCard.this.setVisible(false);
					ModMemberCard.this.dispose();
				}
				else
				{
					// On failure the response detail is shown and the dialog stays open, so the
					// user can retry.
					JOptionPane.showMessageDialog(ModMemberCard.this.getOwner(), resMsg.getDetail());
				}

			}
		}
	}

	/**
	 * Closes without saving, though edits already applied to memberCard by an earlier failed
	 * confirm remain on the bean.
	 */
	private class ActionForCancle extends AbstractAction
	{
		public ActionForCancle()
		{
			super(ModMemberCard.this.getMessage("QuXiao"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			ModMemberCard.this.setVisible(false);
			ModMemberCard.this.dispose();

		}
	}

	/*
	 * 取卡片ID，通过读卡
	 */
	private String readCardID()
	{
		// A negative handle from rf_init means the reader could not be opened; an error is shown
		// and "" is returned without calling rf_exit.
		MWRFJavaAPI theMWRFJavaAPI = new MWRFJavaAPI();
		int icdev = theMWRFJavaAPI.rf_init((short) 0, 115200);
		if (icdev < 0)
		{
			JOptionPane.showMessageDialog(this, getMessage("AddMemberCard.ljdkq"), getMessage("Error"),
					JOptionPane.ERROR_MESSAGE);
			return "";
		}

		try
		{
			// Any nonzero return means no card was read. The finally block still closes the opened
			// handle on every path after a successful init.
			short shortRet = theMWRFJavaAPI.rf_card(icdev, (short) 1);

			if (shortRet != 0)
			{
				JOptionPane.showMessageDialog(this, getMessage("AddMemberCard.fangKa"), getMessage("Error"),
						JOptionPane.ERROR_MESSAGE);
				return "";
			}
			long _Snr = theMWRFJavaAPI.getSnr();
			// The card's serial number comes back as a decimal string.
			return String.valueOf(_Snr);
		}
		finally
		{
			theMWRFJavaAPI.rf_exit(icdev);
		}
	}

	/*
	 * 通过取id会员卡，如果找不到，则自动创建
	 */
	private Crm_member_card getCardById(String cardID)
	{
		// Single quotes are doubled before the ID goes into the where clause, so an ID like O'1
		// becomes O''1.
		String safeCardID = cardID == null ? null : cardID.replace("'", "''");
		String whereSql = String.format("where ID = '%s'", safeCardID);
		Crm_member_card card = (Crm_member_card) SpringContextAdapter.getInstance().loadBean(
				Crm_member_card.class.getSimpleName(), whereSql);
		// When no card matches, a new one is created with empty passwords and the status
		// HuiYuanCaZhuangTai.ZC. Its ID is upper-cased, and it is saved at once.
		if (card == null)
		{
			Calendar c = Calendar.getInstance();
			card = new Crm_member_card();
			card.setBeginDate(c.getTime());
			card.setComfirPwd("");
			card.setPwd("");
			card.setID(cardID.toUpperCase());
			card.setInnerID("");
			card.setMakeDate(c.getTime());
			card.setStatus(HuiYuanCaZhuangTai.ZC);
			// Begin and make dates were read from c before this add, so only the validity date
			// moves one calendar year ahead.
			c.add(Calendar.YEAR, 1);
			card.setPeriodOfValidity(c.getTime());
			// 默认为1年
			SpringContextAdapter.getInstance().saveOrUpdate(card);
		}

		return card;
	}

}
