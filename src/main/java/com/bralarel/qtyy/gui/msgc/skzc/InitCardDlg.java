/*
 * A modal, undecorated dialog that sets up a card not yet in use. reflash shows the card id set by
 * setCardID, clears retInfo and rebuilds one button per member type. Picking a type fills its
 * deposit, and the owner can be typed with an on-screen keyboard. Confirm checks that a type was
 * chosen, then queries that type and stores the result row in retInfo; cancel stores null. After
 * the dialog closes, getCardInfo returns whatever was stored last.
 */
package com.bralarel.qtyy.gui.msgc.skzc;

import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.KeyBoardPanel;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

@SuppressWarnings("deprecation")
public class InitCardDlg extends PopDlgBase {
	/**
	 * 未启用卡片初始化
	 */
	public InitCardDlg() {

	}

	public InitCardDlg(Window owner) {
		super(owner);

	}

	public synchronized void initComponents() {

		// The title takes one of nine rows and the centre panel the other eight.
		GridBagLayoutEx gx = new GridBagLayoutEx(9, 1, new Insets(0, 0, 0, 0));
		gx.addComponent(createNorthPanel(), 0, 0, 1, 1);
		gx.addComponent(crtCenterPanel(), 0, 1, 1, 8);

		TransparentPanel panelTop = new TransparentPanel();
		gx.doLayout(panelTop);

		JPanel p = PanelWraper.wraper(panelTop);
		this.setContentPane(p);

		// 窗体大小
		Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setUndecorated(true);
		this.setModal(true);
		// The window is nine tenths of the screen plus 4 pixels in height. A 1920x1080 screen
		// gives 1728x976.
		this.setPreferredSize(new Dimension(scrSize.width * 9 / 10, scrSize.height * 9 / 10 + 4));
		this.setResizable(false);
		this.pack();
		this.setLocationRelativeTo(null);
		// The rounded shape uses getWidth and getHeight, so it must come after pack, which sets
		// the final size.
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(
				0.0D,
				0.0D,
				getWidth(),
				getHeight(),
				20.0D,
				20.0D));
		AWTUtilities.setWindowOpaque(this, false);
	}

	/**
	 * Clearing retInfo stops an earlier confirm from being returned. Deposit and balance show 0.00
	 * until a type is picked.
	 */
	public void reflash() {
		retInfo = null;
		
		tfCardID.setText(cardID);
		tfCardType.setText("");
		tfCardOwner.setText("");
		tfCardYaJin.setText("0.00");
		tfCardYuE.setText("0.00");
		
		showCardTypePanel(); // 卡类型按钮
	}

	private JPanel createNorthPanel() {
		JLabel title = new JLabel("卡片初始化");
		title.setFont(new Font(CommonFunc.getComFontName(), Font.PLAIN, 60));
		title.setHorizontalAlignment(SwingConstants.CENTER);
		title.setForeground(Color.white);

		TransparentPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(title, "Center");

		return panel;
	}

	private JPanel crtCenterPanel() {
		GridBagLayoutEx gx = new GridBagLayoutEx(8, 1, new Insets(0, 0, 0, 0));
		gx.addComponent(crtCardInfoPanel(), 0, 0, 1, 2);
		gx.addComponent(crtCaoZuoPanel(), 0, 2, 1, 6);

		TransparentPanel panel = new TransparentPanel();
		gx.doLayout(panel);

		return panel;
	}

	private JPanel crtCardInfoPanel() {
		// Clicking the type field reloads the type buttons.
		tfCardType.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				showCardTypePanel();
			}
		});

		GridBagLayoutEx gx = new GridBagLayoutEx(2, 3, new Insets(3, 3, 3, 3));

		gx.addComponent(createTFPanel("ShouKaZhongXinDlg.kaHao", tfCardID), 0,
				0, 1, 1);
		gx.addComponent(createTFPanel("ShouKaZhongXinDlg.kaLeiXing",
				tfCardType), 1, 0, 1, 1);
		gx.addComponent(createTFPanel("ShouKaZhongXinDlg.chiKaRen", tfCardOwner),
				2, 0, 1, 1);
		gx.addComponent(createTFPanel("ShouKaZhongXinDlg.yaJin", tfCardYaJin),
				1, 1, 1, 1);
		gx.addComponent(createTFPanel("ShouKaZhongXinDlg.yuE", tfCardYuE), 2, 1,
				1, 1);

		// 让持卡人可以编辑
		tfCardOwner.setEnabled(true);
		tfCardOwner.setEditable(true);
		tfCardOwner.setFocusable(true);

		JPanel panel = new JPanel();
		panel.setBackground(PopDlgBase.BACKGROUP_COLOR);
		gx.doLayout(panel);

		return panel;
	}

	private JPanel crtCaoZuoPanel() {
		ButtonWrapper btnOk = new ButtonWrapper(new ActionQd(),
				DspTaiDlg.funcBtnBg);
		ButtonWrapper btnCancel = new ButtonWrapper(new ActionQx(),
				DspTaiDlg.funcBtnBg);

		GridBagLayoutEx gx = new GridBagLayoutEx(6, 1, new Insets(0, 0, 0, 0));
		gx.addComponent(btnOk, 0, 4, 1, 1);
		gx.addComponent(btnCancel, 0, 5, 1, 1);

		JPanel btnPanel = new TransparentPanel();
		gx.doLayout(btnPanel);
		setComponentsFont(btnPanel, getFontInBtn());

		gx = new GridBagLayoutEx(1, 9, new Insets(0, 0, 0, 0));
		gx.addComponent(PanelWraper.getBordPanel(crtPanelForShow(),
				null,
				null,
				null,
				BORDER_RIGHT), 0, 0, 8, 1);
		gx.addComponent(btnPanel, 8, 0, 1, 1);

		TransparentPanel panel = new TransparentPanel();
		gx.doLayout(panel);

		return panel;
	}

	private JPanel crtPanelForShow() {
		// This creates cardTypePanel. showCardTypePanel makes its own only while this is still
		// null.
		cardTypePanel = new PanelCanBeTurnedForBtn(6, 1);

		cardTypePanel.reflash();

		// 键盘
		KeyBoardPanel keyPanel = new KeyBoardPanel();
		keyPanel.setMessageSource(getMessageSource());
		keyPanel.setShowDianBtn(false);
		keyPanel.init();
		// Keyboard input goes to the owner field.
		keyPanel.setCurTf(tfCardOwner);
		keyPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));

		// 卡类型按钮与键盘
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 4, new Insets(0, 0, 0, 0));
		gx.addComponent(cardTypePanel.getBtnPanel(), 0, 0, 1, 1);
		gx.addComponent(keyPanel, 1, 0, 3, 1);

		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);

		return panel;
	}

	@Override
	public JPanel createTFPanel(String label, JTextField tf, String Background,
			Font font) {
		JLabel l = new JLabel(getMessageSource().getMessage(label));
		l.setFont(font);
		l.setOpaque(false);
		l.setBorder(BorderFactory.createEmptyBorder(0, PopDlgBase.gapInBorder,
				0, PopDlgBase.gapInBorder));
		l.setForeground(Color.WHITE);
		l.setHorizontalAlignment(SwingConstants.RIGHT);
		PopDlgBase.fixSize(l, new Dimension(170, 0));

		tf.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		tf.setOpaque(false);
		tf.setFont(font);
		tf.setEditable(false);

		JImagePane p = new JImagePane();
		p.setOpaque(false);
		p.setBackgroundImage(Background, "Centre");
		p.setLayout(new BorderLayout());
		p.add(Box.createHorizontalStrut(5), BorderLayout.WEST);
		p.add(tf, "Center");

		TransparentPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(l, "West");
		panel.add(p, "Center");

		return panel;
	}

	/**
	 * Returns the row stored by confirm, or null after cancel or reflash.
	 */
	public Object[] getCardInfo(String cardId) {
		return retInfo;
	}

	public void setCardID(String cardID) {
		this.cardID = cardID;
	}

	private JPanel createTFPanel(String lab, JTextField tf) {
		return createTFPanel(lab,
				tf,
				"input_backgroup/field_Bg4.png",
				getFontInTextBox());
	}

	// 单引号转义，用于拼入SQL字符串常量
	private static String escapeSql(String s) {
		return s == null ? null : s.replace("'", "''");
	}

	/**
	 * Rebuilds the buttons from the member type table on each call, in ID order, so the list
	 * follows the database.
	 */
	private void showCardTypePanel() {
		String sql = "";
		sql += "SELECT [Name]\n";
		sql += "FROM Crm_member_type \n";
		sql += "ORDER BY [ID] ASC\n";
		List<String> names = executeSqlRetList(sql);

		if (cardTypePanel == null) {
			cardTypePanel = new PanelCanBeTurnedForBtn(6, 4);
		}

		cardTypePanel.removeAllBtn();
		for (String name : names) {
			ButtonWrapper btn = new ButtonWrapper(new CardTypeAc(name),
					DspTaiDlg.funcBtnBg);
			btn.setFont(getFontInBtn());

			cardTypePanel.addBtn(btn);
		}
		// Redraws at the current button index so the page being viewed is kept.
		cardTypePanel.reflash(cardTypePanel.getBtnIdx());

		// With exactly one type, it is clicked automatically, which fills the type and its
		// deposit.
		if (cardTypePanel.getBtnNum() == 1) {
			cardTypePanel.getBtnAt(0).doClick();
		}
	}

	// 内蔀类，确定
	class ActionQd extends AbstractAction {
		ActionQd() {
			super(getStr("QueDing"));
		}

		public void actionPerformed(ActionEvent e) {
			//判断卡类型是否为空
			String cardType = tfCardType.getText();
			String cardOwner = tfCardOwner.getText();
			// With no type chosen, the dialog shows a message and stays open.
			if (isNull(cardType)) {
				showMessageDialog("请您选择卡类型，谢谢！");
				return;
			}
			
			/**
			 * 查询出的结果：cardID：卡内码, mtID：卡类型内码，mtName：卡类型名称， mName：初始化时填入的用户名
			 */
			String sql = "";
			// Row layout: 0 card id, 1 type ID, 2 type name, 3 owner text, 4 deposit (0 when
			// null), 5 balance 0.0. The card id and owner come back as quoted literals.
			sql += String.format("SELECT '%s' cardID\n", escapeSql(cardID));
			sql += "       ,mt.[ID] mtID\n";
			sql += "       ,mt.[Name] mtName\n";
			sql += String.format("       ,'%s' mName\n", escapeSql(cardOwner));
			sql += "       ,ISNULL(mt.YaJin,0) yaJin\n";
			sql += "       ,0.0 AccountBalance\n";
			sql += "FROM Crm_member_type mt\n";
			sql += String.format("WHERE [Name] = '%s'\n", escapeSql(cardType));
			
			// If no type has that name, the cast yields null, so the caller gets the same null as
			// after cancel.
			retInfo = (Object[])executeSqlRetObj(sql);
			
			setVisible(false);
			dispose();

		}
	}

	// 内蔀类，取消
	class ActionQx extends AbstractAction {
		ActionQx() {
			super(getStr("QuXiao"));
		}

		public void actionPerformed(ActionEvent e) {
			retInfo = null;
			
			setVisible(false);
			dispose();
		}
	}

	private class CardTypeAc extends AbstractAction {
		/**
		 * The type name is used both as the button text and as the query key.
		 */
		String name;

		public CardTypeAc(String name) {
			super(name);
			this.name = name;
		}

		public void actionPerformed(ActionEvent e) {
			String sql = "";
			sql += "SELECT YaJin\n";
			sql += "FROM Crm_member_type \n";
			sql += String.format("WHERE [Name] = '%s'\n", escapeSql(name));
			// A missing row or a null deposit shows as 0.00. A deposit of 50 shows as 50.00.
			BigDecimal yaJin = (BigDecimal) executeSqlRetObj(sql);
			if (yaJin == null)
				yaJin = BigDecimal.ZERO;

			tfCardType.setText(name);
			tfCardYaJin.setText(yaJin.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toString());
		}
	}
	
	/**
	 * Shared by the layout code, reflash and the actions. Only the owner field is editable.
	 */
	private JTextField tfCardID = new JTextField();
	private JTextField tfCardType = new JTextField();
	private JTextField tfCardOwner = new JTextField();
	private JTextField tfCardYaJin = new JTextField();
	private JTextField tfCardYuE = new JTextField();

	private String cardID;
	
	private Object[] retInfo;
	
	/**
	 * Holds the type buttons. It is replaced when the layout is built and refilled by
	 * showCardTypePanel.
	 */
	private PanelCanBeTurnedForBtn cardTypePanel;
}
