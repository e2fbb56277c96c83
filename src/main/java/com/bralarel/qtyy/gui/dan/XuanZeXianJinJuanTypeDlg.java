/*
 * Shows a modal, borderless, rounded dialog that lists the rows of RC_XianJinJuanType as a paged
 * grid of buttons and, on confirm, resolves a number in RC_XianJinJuanRule for the selected type,
 * checks it, and passes its MianZhi and number to a host. The lowest unused number with a later
 * EndTime is reused, and a new rule row is inserted when there is none. The host is whichever of
 * the three panels or the AddXianJinJianDlg was set, and xfdID must be set for the per-bill limit
 * check. initComponents has to run before reflash, because it creates the button pager that
 * reflash fills. Hiding the dialog drops every host reference.
 */
package com.bralarel.qtyy.gui.dan;

import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.danEx.AddXianJinJianDlg;
import com.bralarel.qtyy.gui.jiuBa.JieZhangPanelJiuBa;
import com.bralarel.qtyy.snack.SnackJieZhangPane;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class XuanZeXianJinJuanTypeDlg extends PopDlgBase {
	public XuanZeXianJinJuanTypeDlg() {
		super();
	}

	public XuanZeXianJinJuanTypeDlg(Window owner) {
		super(owner);
	}
	
	/**
	 * 结帐界面Panel
	 */
	private JieZhangPanel lJZPanel;
	
	/**
	 * 添加现金券对话框
	 */
	private AddXianJinJianDlg addXianJinJianDlg;
	
	/**
	 * 零食结帐界面Panel
	 */
	private SnackJieZhangPane lSJZPanel;
	
	/**
	 * 酒吧结帐界面Panel
	 */
	private JieZhangPanelJiuBa lJBJZPanel;
	
	public JieZhangPanel getlJZPanel() {
		return lJZPanel;
	}

	public void setlJZPanel(JieZhangPanel lJZPanel) {
		this.lJZPanel = lJZPanel;
	}
	
	public SnackJieZhangPane getlSJZPanel() {
		return lSJZPanel;
	}

	public void setlSJZPanel(SnackJieZhangPane lSJZPanel) {
		this.lSJZPanel = lSJZPanel;
	}
	
	public JieZhangPanelJiuBa getlJBJZPanel() {
		return lJBJZPanel;
	}

	public void setlJBJZPanel(JieZhangPanelJiuBa lJBJZPanel) {
		this.lJBJZPanel = lJBJZPanel;
	}
	
	/**
	 * 消费单ID
	 */
	private String xfdID;
	
	public String getXfdID() {
		return xfdID;
	}

	public void setXfdID(String xfdID) {
		this.xfdID = xfdID;
	}
	
	/**
	 * Builds the whole window. The rounded shape and transparency are applied after pack(),
	 * because the shape is sized from getWidth() and getHeight(), which are only final once pack()
	 * has run. setLocationRelativeTo(null) centres the window on the screen.
	 */
	@Override
	public synchronized void initComponents() {
		TransparentPanel contentP = new TransparentPanel(new BorderLayout());
		contentP.setBorder(BorderFactory.createEmptyBorder(gapInBorder,
				gapInBorder, gapInBorder, gapInBorder));
		
		contentP.add(createNorthPanel(), BorderLayout.NORTH);
		contentP.add(createCenterPanel(), BorderLayout.CENTER);
		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(contentP, BorderLayout.CENTER);
		setContentPane(PanelWraper.wraper(contentP));
		setModal(true);
		setUndecorated(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable(false);
		pack();
		setLocationRelativeTo(null);
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0,
				getWidth(), getHeight(), 20.0, 20.0));
		AWTUtilities.setWindowOpaque(this, false);
	}

	@Override
	public void setVisible(boolean b) {
		// Hiding clears every host reference, so a reused instance must be given its host again
		// before it is shown. ActionQD hands over the number before it hides the dialog for this
		// reason.
		if (!b) {
			lJZPanel = null;
			addXianJinJianDlg = null;
			lSJZPanel = null;
			lJBJZPanel = null;
		}
		super.setVisible(b);
	}
	
	private JPanel createNorthPanel() {
		JLabel tipsLabelInNorthPanel = new JLabel(
				getStr("XuanZeXianJinJuanTypeDlg.tips"));
		tipsLabelInNorthPanel.setFont(getFontInTextBox());
		tipsLabelInNorthPanel.setForeground(Color.white);
		tipsLabelInNorthPanel.setHorizontalAlignment(SwingConstants.CENTER);

		JPanel panel = new TransparentPanel();
		panel.setLayout(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		panel.add(tipsLabelInNorthPanel, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Places the type grid across three of four columns and the confirm/cancel column in the last
	 * one.
	 */
	private JPanel createCenterPanel() {
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 4, new Insets(0, 0, 0,
				gapInBorder));
		gx.addComponent(createKeyboradPanel(), 0, 0, 3, 1);
		gx.addComponent(createBtnPanel(), 3, 0, 1, 1);

		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);

		// The panel is fixed at 40% of the screen in each direction plus two border gaps. The
		// division happens first, so a 1366-pixel-wide screen gives 1366/10*4 = 544 plus the gaps.
		Dimension srcSize = Toolkit.getDefaultToolkit().getScreenSize();
		fixSize(panel, new Dimension(srcSize.width / 10 * 4 + gapInBorder * 2,
				srcSize.height / 10 * 4 + gapInBorder * 2));
		return panel;
	}

	/**
	 * Creates the pager that reflashXjjLxPanel later fills. The first reflash here runs before any
	 * button has been added.
	 */
	private JPanel createKeyboradPanel() {
		xjjlxPanel = new PanelCanBeTurnedForBtn(4, 3);
		xjjlxPanel.setShowPageConvertBtn(true);
		xjjlxPanel.reflash(xjjlxPanel.getBtnIdx());

		final JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(xjjlxPanel.getBtnPanel());
		return panel;
	}

	private JPanel createBtnPanel() {
		qdBtn = new ButtonWrapper(new ActionQD());
		qdBtn.setBackgroundImage(okBtnBg);
		qdBtn.setFont(getFontInBtn());

		qxBtn = new ButtonWrapper(new ActionQX());
		qxBtn.setBackgroundImage(noBtnBg);
		qxBtn.setFont(getFontInBtn());

		// Stacks the confirm button over the cancel button with 5-pixel gaps.
		JPanel qdQxPanel = new TransparentPanel(new GridLayout(2, 1, 5, 5));
		qdQxPanel.add(qdBtn);
		qdQxPanel.add(qxBtn);

		GridBagLayoutEx gx = new GridBagLayoutEx(4, 1, new Insets(0, 0,
				gapInBorder, 0));
		gx.addComponent(qdQxPanel, 0, 0, 1, 4);

		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);

		return panel;
	}
	
	/**
	 * Rebuilds the type buttons from the database, ordered by ID. If nothing is selected yet, the
	 * first row becomes the current type. The current type is matched by Name rather than PID, and
	 * a match gets the highlighted background. Redrawing at the pager's current index keeps the
	 * page the user was on.
	 */
	private void reflashXjjLxPanel() {
		String sql;
		sql = "";
		sql = sql + "SELECT PID\n";
		sql = sql + "       ,ID\n";
		sql = sql + "       ,[Name]\n";
		sql = sql + "       ,MianZhi\n";
		sql = sql + "       ,MaxAmt\n";
		sql = sql + "       ,XianZhi\n";
		sql = sql + "FROM RC_XianJinJuanType\n";
		sql = sql + "ORDER BY ID\n";

		@SuppressWarnings("unchecked")
		List<Object[]> xjjlxInfo = (List<Object[]>) executeSqlRetList(sql);

		if (curXjjlx == null && !xjjlxInfo.isEmpty()) {
			curXjjlxPid = (Integer) xjjlxInfo.get(0)[0];
			curXjjlxId = (String) xjjlxInfo.get(0)[1];
			curXjjlx = (String) xjjlxInfo.get(0)[2];
			curXjjlxMz = (BigDecimal) xjjlxInfo.get(0)[3];
			curXjjlxMa = (Integer) xjjlxInfo.get(0)[4];
			curXjjlxXz = (Byte) xjjlxInfo.get(0)[5];
		}

		xjjlxPanel.removeAllBtn();

		// Each button's action carries its own copy of the row, so a click never has to look the
		// row up again.
		for (Object[] row : xjjlxInfo) {
			Integer xjjlxPid = (Integer) row[0];
			String xjjlxId = (String) row[1];
			String xjjlx = (String) row[2];
			BigDecimal xjjlxMz = (BigDecimal) row[3];
			Integer xjjlxMa = (Integer) row[4];
			Byte xjjlxXz = (Byte) row[5];
			ButtonWrapper btn = new ButtonWrapper(new ActionXJJLX(xjjlxPid,
					xjjlxId, xjjlx, xjjlxMz, xjjlxMa, xjjlxXz));
			btn.setText(xjjlx);
			btn.setFont(getFontInTips());
			if (xjjlx.equals(curXjjlx)) {
				btn.setBackgroundImage("fool_status/cuicai_p.png");
			} else {
				btn.setBackgroundImage(xjjlxBtnBg);
			}

			xjjlxPanel.addBtn(btn);
		}

		xjjlxPanel.reflash(xjjlxPanel.getBtnIdx());
	}
	
	/**
	 * Handles a click on a type button: it makes its captured row the current selection and
	 * rebuilds the grid so that the highlight moves.
	 */
	private class ActionXJJLX extends AbstractAction {
		Integer xjjlxPid;
		String xjjlxId;
		String xjjlx;
		BigDecimal xjjlxMz;
		Integer xjjlxMa;
		Byte xjjlxXz;

		ActionXJJLX(Integer xjjlxPid, String xjjlxId, String xjjlx,
				BigDecimal xjjlxMz, Integer xjjlxMa, Byte xjjlxXz) {
			super();
			this.xjjlxPid = xjjlxPid;
			this.xjjlxId = xjjlxId;
			this.xjjlx = xjjlx;
			this.xjjlxMz = xjjlxMz;
			this.xjjlxMa = xjjlxMa;
			this.xjjlxXz = xjjlxXz;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			curXjjlxPid = xjjlxPid;
			curXjjlxId = xjjlxId;
			curXjjlx = xjjlx;
			curXjjlxMz = xjjlxMz;
			curXjjlxMa = xjjlxMa;
			curXjjlxXz = xjjlxXz;

			reflashXjjLxPanel();
		}

	}

	private class ActionQD extends AbstractAction {
		ActionQD() {
			super(getStr("QueDing"));
		}

		/**
		 * Checks run in this order: an empty number, an unknown number, already used, before
		 * BeginTime, after EndTime, then disabled on either the type or the rule. Each check shows
		 * its message and keeps the dialog open.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			String xjjNo = getXjjNo();
			// getXjjNo returns null when no type is selected, so that case is reported as an empty
			// number.
			if (xjjNo == null || xjjNo.trim().equals("")) {
				showMessageDialog(getMessageSource().getMessage("JieZhangPanel.xjjNoIsNull"));
				return;
			}

			xjjNo = xjjNo.trim();
			
			String sql;
			sql = "SELECT ty.MianZhi \n";
			sql = sql + "      ,ty.XianZhi \n";
			sql = sql + "      ,ty.MaxAmt \n";
			sql = sql + "      ,rl.XianJinJuanType \n";
			sql = sql + "      ,rl.IsUsed \n";
			sql = sql + "      ,rl.BeginTime \n";
			sql = sql + "      ,rl.EndTime \n";
			sql = sql + "      ,ty.[Disable] tyTingYong\n";
			sql = sql + "      ,rl.[Disable] rlTingYong\n";
			sql = sql + "FROM RC_XianJinJuanRule rl \n";
			sql = sql + "INNER JOIN RC_XianJinJuanType ty \n";
			sql = sql + "ON rl.XianJinJuanType=ty.PID \n";
			// The number is quoted as a SQL literal, so any single quotes in it are doubled first.
			sql = sql + String.format("WHERE rl.XianJinJuanNo='%s' \n",
					escapeSqlLiteral(xjjNo));

			Object[] lstTmp = (Object[]) executeSqlRetObj(sql);

			if (lstTmp == null) {
				showMessageDialog(getMessageSource().getMessage("JieZhangPanel.xjjNoIsNotExt"));
				return;
			} else {
				BigDecimal mianZhi = (BigDecimal) lstTmp[0];
				Byte xianZhi = (Byte) lstTmp[1];
				Integer maxAmt = (Integer) lstTmp[2];
				Integer xianJinJuanType = (Integer) lstTmp[3];
				Byte isUsed = (Byte) lstTmp[4];
				Date beginTime = (Date) lstTmp[5];
				Date endTime = (Date) lstTmp[6];
				Byte tyTingYong = (Byte) lstTmp[7];
				Byte rlTingYong = (Byte) lstTmp[8];

				Calendar now = Calendar.getInstance();
				Date nowTime = now.getTime();

				if (isUsed == 1) {
					showMessageDialog(getMessageSource().getMessage("JieZhangPanel.xjjNoIsUsed"));
					return;
				} else if (nowTime.before(beginTime)) {
					showMessageDialog(getMessageSource().getMessage("JieZhangPanel.xjjNoIsBeforeTime"));
					return;
				} else if (nowTime.after(endTime)) {
					showMessageDialog(getMessageSource().getMessage("JieZhangPanel.xjjNoIsAfterTime"));
					return;
				} else if (tyTingYong == 1 || rlTingYong == 1) {
					showMessageDialog(getMessageSource().getMessage("JieZhangPanel.xjjNoIsTingYong"));
					return;
				}

				// Counts the rules of this type already tied to the current bill. When XianZhi is
				// 1, that count is capped at MaxAmt: with MaxAmt 2 and two rows already carrying
				// this BillId, the count is 2 and the voucher is refused.
				sql = "SELECT COUNT(*) sl \n";
				sql = sql + "FROM RC_XianJinJuanRule \n";
				sql = sql + String.format("WHERE XianJinJuanType=%s \n",
						xianJinJuanType);
				sql = sql + String.format("AND BillId='%s' \n",
						escapeSqlLiteral(xfdID));

				Integer sl = (Integer) executeSqlRetObj(sql);
				if (xianZhi == 1 && sl >= maxAmt) {
					showMessageDialog(String.format(getMessageSource().getMessage("JieZhangPanel.xjjNoIsMaxNum"), mianZhi, maxAmt));
					return;
				}

				// Only the first non-null host receives the value, checked in this order. If none
				// is set, the dialog still closes and nothing is added.
				if (lJZPanel != null) {
					lJZPanel.AddXJJ(mianZhi, xjjNo);
				} else if (lSJZPanel != null) {
					lSJZPanel.AddXJJ(mianZhi, xjjNo);
				} else if (lJBJZPanel != null) {
					lJBJZPanel.AddXJJ(mianZhi, xjjNo);
				} else if (addXianJinJianDlg != null) {
					addXianJinJianDlg.AddXJJ(mianZhi, xjjNo);
				}
				setVisible(false);
				dispose();
			}
		}

	}

	/**
	 * Cancel closes and disposes the dialog, and closing also clears the host references.
	 */
	private class ActionQX extends AbstractAction {
		ActionQX() {
			super(getStr("QuXiao"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			setVisible(false);
			dispose();
		}
	}

	/**
	 * Public entry point to load or reload the type buttons. The pager must already exist.
	 */
	public void reflash() {
		reflashXjjLxPanel();
	}

	/**
	 * Doubles each single quote so the value stays inside a '...' literal: ab'c becomes ab''c. A
	 * null value is returned unchanged.
	 */
	private static String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Returns a number for the current type, or null when no type is selected. It first takes the
	 * smallest XianJinJuanNo that is unused, of this PID, and whose EndTime falls on a later day
	 * than today.
	 */
	private String getXjjNo() {
		if (curXjjlx == null) {
			return null;
		}

		String nowDate = sdfDate.format(new Date());
		String sql;
		sql = "SELECT MIN(XianJinJuanNo) XianJinJuanNo \n";
		sql = sql + "FROM RC_XianJinJuanRule \n";
		sql = sql + "WHERE IsUsed=0 \n";
		sql = sql + String.format("AND XianJinJuanType=%s \n", curXjjlxPid);
		sql = sql + String.format("AND DATEDIFF(DAY,'%s',EndTime) >0\n",
				nowDate);

		String xjjNo = (String) executeSqlRetObj(sql);

		// When no such number exists, a new one is formed from the current time to the millisecond
		// and inserted as unused and enabled. Its BeginTime is one year back and its EndTime 100
		// years ahead, so the checks in ActionQD accept it.
		if (xjjNo == null) {
			xjjNo = sdfTimeNo.format(new Date()).toString();

			Calendar beginDT = Calendar.getInstance();
			beginDT.set(Calendar.YEAR, Calendar.getInstance().get(
					Calendar.YEAR) - 1);

			Calendar endDT = Calendar.getInstance();
			endDT.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR) + 100);

			String subSql;
			subSql = "INSERT INTO RC_XianJinJuanRule\n";
			subSql = subSql
					+ "(XianJinJuanNo,IsUsed,BeginTime,EndTime,[Disable],XianJinJuanType)  \n";
			subSql = subSql
					+ String.format("SELECT '%s', 0, '%s', '%s', 0, %s\n",
							xjjNo, sdfDate.format(beginDT.getTime()),
							sdfDate.format(endDT.getTime()), curXjjlxPid);
			executeUpdateSql(subSql);
		}

		return xjjNo;
	}
	
	public void setAddXianJinJianDlg(AddXianJinJianDlg addXianJinJianDlg) {
		this.addXianJinJianDlg = addXianJinJianDlg;
	}

	public AddXianJinJianDlg getAddXianJinJianDlg() {
		return addXianJinJianDlg;
	}

	private int btnHigth = 65;
	private ButtonWrapper qdBtn, qxBtn;
	private static final String selectBtnBg = PopDlgBase.getImgPath(
			"button_backgroup/", "3r.png");
	private static final String okBtnBg = PopDlgBase.getImgPath(
			"button_backgroup/", "1r.png");
	private static final String noBtnBg = PopDlgBase.getImgPath(
			"button_backgroup/", "7r.png");
	private static final String xjjlxBtnBg = PopDlgBase.getImgPath(
			"fool_status/", "zhengchang.png");
	private PanelCanBeTurnedForBtn xjjlxPanel;

	/**
	 * The current selection is shared by the type buttons, the highlight in reflashXjjLxPanel and
	 * getXjjNo. A null curXjjlx means that nothing is selected yet.
	 */
	private String curXjjlx;
	private Integer curXjjlxPid;
	private String curXjjlxId;
	private BigDecimal curXjjlxMz;
	private Integer curXjjlxMa;
	private Byte curXjjlxXz;
	/**
	 * Produces the 17-digit timestamp used as a newly created number.
	 */
	private SimpleDateFormat sdfTimeNo = new SimpleDateFormat(
			"yyyyMMddHHmmssSSS");
}
