/*
 * Shows the details of a member card placed on the card reader and, after confirmation, writes a
 * zero value to the card, deletes its card and member rows, records a finance bill and prints it.
 * refalsh reads the card, loads its card, member and member type rows, and fills the read-only
 * fields. It also stores the row in cardInfo, which ActionQd later relies on. ActionQd re-reads
 * the card and checks it against cardInfo before changing anything, so refalsh must run first.
 * Database work goes through queryFirstRow and runUpdate, or through a locked transaction in
 * genBill.
 */
package com.bralarel.qtyy.gui.msgc.skzc;

import com.bralarel.framework.actions.taiCaoZuo.KaiTaiAction;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.idCard.YiKaTongReader;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.hibernate.SQLQuery;
import org.hibernate.classic.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TuiKaPanel extends TransparentPanel {
	public TuiKaPanel(ShouKaZhongXinDlg parentDlg){
		this.parentDlg = parentDlg;
		init();
	}
	
	/**
	 * Called to load the card now on the reader; if the read fails, a message is shown and the
	 * fields and cardInfo keep their previous values.
	 */
	public void refalsh() {
		YiKaTongReader reader = new YiKaTongReader();
		String ret = reader.read();
		if (ret != YiKaTongReader.SUCCESS) {
			parentDlg.showMessageDialog(ret);
			return;
		}
		
		String sql = "";
		sql += "SELECT card.[ID] cardID\n";
		sql += "       ,mt.[Name] mtName\n";
		sql += "       ,card.Owner \n";
		sql += "       ,card.YaJin\n";
		// The balance column is the value read from the card itself, not a stored column, so yuE
		// always reflects what the reader returned.
		sql += String.format("       ,%s yuE\n", reader.getVal().toString());
		sql += "       ,m.[Name] mName\n";
		sql += "       ,m.[ID] mID\n";
		sql += "       ,mt.[ID] mtID\n";
		// A NULL return flag comes back as BNTK, which blocks the return in ActionQd.
		sql += "       ,ISNULL(mt.[ReturnFalg],'BNTK') ReturnFalg\n";
		sql += "FROM Crm_member_card card\n";
		sql += "INNER JOIN Crm_member m ON card.Member = m.PID\n";
		sql += "INNER JOIN Crm_member_type mt ON m.MemberType = mt.PID\n";
		sql += "WHERE card.[ID] = ?\n";
		
		// Column order is 0 card ID, 1 type name, 2 owner, 3 YaJin, 4 balance, 5 member name, 6
		// member ID, 7 type ID, 8 return flag.
		cardInfo = (Object[]) queryFirstRow(sql, reader.getId());
		
		// cardInfo is null both when no row matches the card ID and when the query throws, since
		// queryFirstRow returns null in either case.
		if (null == cardInfo) {
			tfCardID.setText("非法卡片");
			tfCardType.setText("");
			tfCardOwner.setText("");
			tfCardYaJin.setText("");
			tfCardYuE.setText("");
			tfYingTuiJinE.setText("");
			tfComment.setText("");
		} else {
			BigDecimal yaJin = (BigDecimal) cardInfo[3];
			BigDecimal yuE = (BigDecimal) cardInfo[4];
			String returnFlag = (String) cardInfo[8];
			// The query already replaces a NULL flag with BNTK, so this fallback only covers other
			// values that isNull reports, and treats them as KTK.
			if (PopDlgBase.isNull(returnFlag)) {
				returnFlag = "KTK";
			}
			
			tfCardID.setText((String) cardInfo[0]);
			tfCardType.setText((String) cardInfo[1]);
			tfCardOwner.setText((String) cardInfo[2]);
			tfCardYaJin.setText(yaJin.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
			tfCardYuE.setText(yuE.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
			// With YaJin 20 and balance 35.5, KTK shows 55.50 and BNTK shows a text notice. Any
			// other flag shows only YaJin, 20.00.
			if (returnFlag.equals("KTK")) {
				tfYingTuiJinE.setText(yaJin.add(yuE).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
			} else if (returnFlag.equals("BNTK")) {
				tfYingTuiJinE.setText("不能退卡");
			} else {
				tfYingTuiJinE.setText(yaJin.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
			}
		}
	}
	
	@SuppressWarnings("serial")
	private void init() {
		ButtonWrapper btnOk = new ButtonWrapper(new ActionQd(), DspTaiDlg.funcBtnBg);
		ButtonWrapper btnCancel = new ButtonWrapper(new ActionQx(), DspTaiDlg.funcBtnBg);
		
		btnOk.setFont(parentDlg.getFontInBtn());
		btnCancel.setFont(parentDlg.getFontInBtn());
		
		GridBagLayoutEx gx = new GridBagLayoutEx(10, 6, new Insets(3, 3, 3, 3));
		gx.addComponent(createTFPanel("ShouKaZhongXinDlg.kaHao", tfCardID), 2, 1, 2, 1);
		gx.addComponent(createTFPanel("ShouKaZhongXinDlg.kaLeiXing", tfCardType), 2, 2, 2, 1);
		gx.addComponent(createTFPanel("ShouKaZhongXinDlg.chiKaRen", tfCardOwner), 2, 3, 2, 1);
		gx.addComponent(createTFPanel("ShouKaZhongXinDlg.yaJin", tfCardYaJin), 2, 4, 2, 1);
		gx.addComponent(createTFPanel("ShouKaZhongXinDlg.yuE", tfCardYuE), 2, 5, 2, 1);
		gx.addComponent(createTFPanel("ShouKaZhongXinDlg.yingTuiJinE", tfYingTuiJinE), 2, 6, 2, 1);
		gx.addComponent(createTFPanel("ShouKaZhongXinDlg.beiZhu", tfComment), 2, 7, 2, 1);
		gx.addComponent(btnOk, 2, 8, 1, 1);
		gx.addComponent(btnCancel, 3, 8, 1, 1);
	
		tfYingTuiJinE.setForeground(Color.RED);
		tfComment.setEditable(true);
		
		gx.doLayout(this);
	}
	
	private JPanel createTFPanel(String lab, JTextField tf) {
		return parentDlg.createTFPanel(lab, tf, "input_backgroup/field_Bg4.png", parentDlg.getFontInTextBox());
	}
	
	/**
	 * Runs the whole return in order: validate, write zero to the card, delete the rows, write the
	 * bill, print, then close the panel and open the cash box. Any exception is logged and stops
	 * the steps that follow.
	 */
	class ActionQd extends AbstractAction {
		ActionQd() {
			super(getStr("AuthorizeDlg.qd"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
		    try {
        		if (cardInfo == null) {
        			parentDlg.showMessageDialog("非法卡片");
        			return;
        		}
        		
        		// 读卡
        		YiKaTongReader reader = new YiKaTongReader();
        		String ret = reader.read();
        		if (ret != YiKaTongReader.SUCCESS) {
        			parentDlg.showMessageDialog(ret);
        			return;
        		}
        		
        		// 核对卡号
        		if (!reader.getId().equals(cardInfo[0])) {
        			parentDlg.showMessageDialog("卡号不一致，请您重新操作，谢谢！");
        			return;
        		}
        		
        		
        		String returnFlag = (String) cardInfo[8];
        		// Only BNTK is refused here; KTK and any other flag continue.
        		if (returnFlag.equals("BNTK")) {
        			parentDlg.showMessageDialog("该卡不能办理退卡业务！");
        			return;
        		}
        		
        		String tips = String.format("您确定要为编号为【%s】的卡片办理退卡业务吗？", cardInfo[0]);
        		if (JOptionPane.OK_OPTION != parentDlg.showConfirmDialog(tips)) {
        			return;
        		}
        		
        		// Returns false only when writing the card fails. A database failure in runUpdate
        		// throws and is caught below, so no bill is generated.
        		if (!modCardJinE()) {
        			return;
        		}
        		
        		// By this point the card and member rows are already deleted, so a null bill ID
        		// leaves those deletions in place.
        		String billID = genBill(reader.getType());
        		if (billID == null) {
        			parentDlg.showMessageDialog("退卡单据生成失败");
        			return;
        		}
        		Map<String, Object> paras = new HashMap<String, Object>();
        		// The new bill ID is handed to the print job under this placeholder key.
        		paras.put("{@memberFinaceBillID}", billID);
        		KaiTaiAction ac = parentDlg.getActionManager().getKaiTaiAction();
        		ac.createLMLPrintJob(PrintBillType.TuiKaDan, paras, null);
        		
        		// 关闭面板
        		parentDlg.showSubPanel(null);
        		parentDlg.getCashBoxManager().open(null);
		    } catch(Exception ex) {
		        logger.error(StackTraceToString.getExceptionTrace(ex));
		    }
		}
		
		/**
		 * Inserts one finance record for the return inside its own transaction and returns the new
		 * bill ID, or null on any failure after rollback.
		 */
		private String genBill(String memberType) {
			if (PopDlgBase.isNull(memberType)) {
				memberType = "";
			}
			
			Prn_WorkStation ws = parentDlg.getQjcsManager().getWorkstation();
			String sql = "";
			sql += "INSERT INTO Crm_MemberFinanceRecode(\n";
			sql += "             [ID]\n";
			sql += "            ,[Name]\n";
			sql += "            ,MemberName\n";
			sql += "            ,MemberID\n";
			sql += "            ,MemberCardID\n";
			sql += "            ,OtherMemberID\n";
			sql += "            ,CreateTime\n";
			sql += "            ,Operator\n";
			sql += "            ,Amount\n";
			sql += "            ,Balance\n";
			sql += "            ,GivingAmount\n";
			sql += "            ,YaJin\n";
			sql += "            ,Comment\n";
			sql += "            ,JiaoBanHao)\n";
			sql += "VALUES(     ?\n";
			sql += String.format("            ,'%s'\n", "退卡");
			sql += "            ,?\n";
			sql += "            ,?\n";
			sql += "            ,?\n";
			sql += "            ,?\n";
			sql += "            ,GETDATE()\n";
			sql += "            ,?\n";
			// Amount is whatever text refalsh put in the refund field; Balance and GivingAmount
			// are written as 0.
			sql += String.format("            ,%s\n", tfYingTuiJinE.getText());
			sql += "            ,0\n";
			sql += "            ,0\n";
			sql += String.format("            ,%s\n", ((BigDecimal)cardInfo[3]).toString());
			// 备注为用户输入，作为参数传入
			sql += "            ,?\n";
			// 获取交班号
			sql += "            ,?)\n";
			String jiaoBanHao = String.valueOf(parentDlg.getJiaoBanHao(ws.getID()));
			
			Session session = parentDlg.getSessionFactory().openSession();
			session.beginTransaction();
			String billID = null;
			try {
				// The exclusive table lock on Bi_Lock is held until commit or rollback, so
				// genBillID and the insert run one at a time across sessions that take the same
				// lock.
				session.createSQLQuery("SELECT * FROM Bi_Lock WITH (TABLOCKX);\n").list();
				billID = parentDlg.genBillID(session, "TK");
				// Parameters 0 to 7 fill the placeholders in order: ID, MemberName, MemberID,
				// MemberCardID, OtherMemberID, Operator, Comment, JiaoBanHao.
				session.createSQLQuery(sql)
					.setParameter(0, billID)
					.setParameter(1, String.valueOf(cardInfo[5]))
					.setParameter(2, String.valueOf(cardInfo[6]))
					.setParameter(3, String.valueOf(cardInfo[0]))
					.setParameter(4, memberType)
					.setParameter(5, String.valueOf(parentDlg.getUser().getStaffName()))
					.setParameter(6, tfComment.getText())
					.setParameter(7, jiaoBanHao).executeUpdate();
				session.getTransaction().commit();
				return billID;
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
				session.getTransaction().rollback();
				return null;
			} finally {
				session.close();
			}
		}
		
		/**
		 * Writes zero to the card using the member type ID from cardInfo[7], then deletes the card
		 * row before the member row.
		 */
		private Boolean modCardJinE() {
			YiKaTongReader reader = new YiKaTongReader();
			String ret = reader.setVal(BigDecimal.ZERO, (String)cardInfo[7]);
			if (ret != YiKaTongReader.SUCCESS) {
				parentDlg.showMessageDialog(ret);
				return false;
			}
			String sql;
			
			// 删除Crm_Member_card表数据
			sql = "";
			sql += "DELETE Crm_Member_card\n";
			sql += "WHERE [ID] = ?";
			// Each delete commits in its own transaction; if the first throws, the second never
			// runs.
			runUpdate(sql, String.valueOf(cardInfo[0]));
			
			// 删除Crm_Member表数据
			sql = "DELETE Crm_Member\n";
			sql += "WHERE [ID] = ?";
			runUpdate(sql, String.valueOf(cardInfo[6]));
			
			parentDlg.showMessageDialog("退卡成功");
			
			return true;
		}
	}
	
	class ActionQx extends AbstractAction {
		ActionQx() {
			super(getStr("AuthorizeDlg.qx"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			parentDlg.showSubPanel(null);
		}
	}
	
	private String getStr(String key) {
		return parentDlg.getStr(key);
	}
	
	/**
	 * Binds params to positional slots starting at 0 and returns the first row. A multi-column
	 * native query yields Object[] rows, hence the cast in refalsh. Returns null on no rows or on
	 * error.
	 */
	private Object queryFirstRow(String sql, Object... params) {
		Session session = parentDlg.getSessionFactory().openSession();
		try {
			SQLQuery query = session.createSQLQuery(sql);
			for (int i = 0; i < params.length; i++) {
				query.setParameter(i, params[i]);
			}
			List<?> rows = query.list();
			return rows.isEmpty() ? null : rows.get(0);
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return null;
		} finally {
			session.close();
		}
	}
	
	/**
	 * Uses its own session and transaction; on failure it rolls back and rethrows as
	 * RuntimeException so callers stop.
	 */
	private void runUpdate(String sql, Object... params) {
		Session session = parentDlg.getSessionFactory().openSession();
		session.beginTransaction();
		try {
			SQLQuery query = session.createSQLQuery(sql);
			for (int i = 0; i < params.length; i++) {
				query.setParameter(i, params[i]);
			}
			query.executeUpdate();
			session.getTransaction().commit();
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			session.getTransaction().rollback();
			throw new RuntimeException(e);
		} finally {
			session.close();
		}
	}
	
	private ShouKaZhongXinDlg parentDlg;
	
	private JTextField tfCardID = new JTextField();
	private JTextField tfCardType = new JTextField();
	private JTextField tfCardOwner = new JTextField();
	private JTextField tfCardYaJin = new JTextField();
	private JTextField tfCardYuE = new JTextField();
	private JTextField tfYingTuiJinE = new JTextField();
	private JTextField tfComment = new JTextField();
	protected Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * Row loaded by refalsh, or null after an unknown card; ActionQd reads it without reloading.
	 */
	private Object[] cardInfo;
}
