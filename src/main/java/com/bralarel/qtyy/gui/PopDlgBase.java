/*
 * Base of the POS popups. The constructors only install an image content pane; subclasses build
 * their content in initComponents, which runs from afterPropertiesSet, and usually finish with
 * packRoundPopup. Most instance helpers forward to the SpringContextAdapter singleton for beans,
 * messages, SQL and persistent beans. The permission helpers join Authenticator checks with the
 * shared AuthorizeDlg. The message helpers move boxes onto the event thread. Static helpers and
 * constants give every popup the same sizes, fonts, colours and image paths.
 */
package com.bralarel.qtyy.gui;

import com.bralarel.framework.ElectronicWeigher.ElectronicWeigherManager;
import com.bralarel.framework.actions.ActionManager;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.cashBox.CashBoxManager;
import com.bralarel.framework.clientScreen.ClientScreenManager;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.framework.phoneBox.PhoneBoxManager;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.util.StatusInfoBar;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the POS dialogs. DlgManager builds each one with its owner window and then calls
 * afterPropertiesSet, which lays the dialog out through initComponents. The helpers below give
 * the dialogs the Spring beans, the database and the common look (colours, images, fonts).
 */
public class PopDlgBase extends JDialog {

	/**
	 * Both constructors do only the work needed before a subclass's own fields exist; building the
	 * components is left to afterPropertiesSet.
	 */
	public PopDlgBase() {
		super();
		statusInfoBar = new StatusInfoBar();
		initContentPane();
	}

	public PopDlgBase(Window owner) {
		super(owner);
		statusInfoBar = new StatusInfoBar();
		initContentPane();
	}

	/** The dialogs draw their background on the content pane (CaiPingDaZheDlg, TiChengDlg): a JImagePane, laid out as JDialog's own. */
	private void initContentPane() {
		JImagePane pane = new JImagePane();
		pane.setLayout(new BorderLayout());
		setContentPane(pane);
	}

	/**
	 * Keeping initComponents out of the constructor matters: Java runs a subclass's field
	 * initialisers after this constructor, so components built here would meet null fields.
	 */
	public void afterPropertiesSet() throws Exception {
		initComponents();
	}

	/** Builds the dialog's content; each dialog overrides it. */
	public void initComponents() {
	}

	// ----------------------------------------------------------------- beans
	public SpringMessageSourceSupport getMessageSource() {
		// No value is cached here; each call asks the adapter again.
		return spring.getMessageSource();
	}

	public String getStr(String key) {
		return getMessageSource().getMessage(key);
	}

	public String getMessage(String key) {
		return getMessageSource().getMessage(key);
	}

	public DlgManager getDlgManager() {
		// The bean getters look the bean up by name on every call and cast it, so a bean
		// registered under that name with another type fails here with ClassCastException.
		return (DlgManager) spring.getBean("DlgManager");
	}

	public ActionManager getActionManager() {
		return (ActionManager) spring.getBean("ActionManager");
	}

	public QJCSManager getQjcsManager() {
		return spring.getQjcsManager();
	}

	public SessionFactory getSessionFactory() {
		return spring.getSessionFactory();
	}

	public Authenticator getAuthenticator() {
		return (Authenticator) spring.getBean("Authenticator");
	}

	public CashBoxManager getCashBoxManager() {
		return (CashBoxManager) spring.getBean("CashBoxManager");
	}

	public ClientScreenManager getClientScreenManager() {
		return (ClientScreenManager) spring.getBean("ClientScreenManager");
	}

	public PhoneBoxManager getPhoneBoxManager() {
		return (PhoneBoxManager) spring.getBean("PhoneBoxManager");
	}

	public IDCardManager getIDCardManager() {
		return (IDCardManager) spring.getBean("IDCardManager");
	}

	/**
	 * Reads one weight from the weigher bean per call.
	 */
	public BigDecimal getWeightFromElectronicWeigher() {
		return ((ElectronicWeigherManager) spring.getBean("ElectronicWeigherManager")).getWeight();
	}

	public XiTongYongHu getUser() {
		// May be null when nobody is logged in; getTYQXAuthUser allows for that.
		return GlobalInfo.getInstance().getUser();
	}

	public Date getYingYeRiQi() {
		return spring.getYingYeRiQi();
	}

	public AppModel getAppMode() {
		return QJCSInMemManager.getInstance().getAppModel();
	}

	// ----------------------------------------------------------------- database
	public Boolean executeUpdateSql(String sql) {
		return spring.executeUpdateSql(sql);
	}

	public List executeSqlRetList(String sql) {
		return spring.executeSqlRetList(sql);
	}

	public Object executeSqlRetObj(String sql) {
		return spring.executeSqlRetObj(sql);
	}

	/**
	 * 台是否已被未结账的单占用(作主台或作酒席配台)。
	 */
	public boolean tblIsUsed(String tblName) {
		// Counts bills not in state 'YJZ' that hold the table as TaiMing or as a whole word of the
		// space-separated AllTblName. With AllTblName "A1 A12", "A1" matches because ' A1 ' occurs
		// in ' A1 A12 ', while "A2" does not. A null AllTblName becomes an empty list.
		String sql = "SELECT COUNT(1) FROM XiaoFeiDan\n";
		sql += "WHERE MaiDanZhuangTai <> 'YJZ'\n";
		// CHARINDEX and ISNULL are SQL Server functions. Both placeholders take tblName.
		sql += "      AND (TaiMing = ? OR CHARINDEX(' ' + ? + ' ', ' ' + ISNULL(AllTblName,'') + ' ') > 0)\n";
		Number count = (Number) executeSqlRetObj(sql, tblName, tblName);
		// A null count counts as not used.
		return count != null && count.intValue() > 0;
	}

	public Object loadBean(String className, String whereSql) {
		return spring.loadBean(className, whereSql);
	}

	public List loadBeans(String className, String whereSql) {
		return spring.loadBeans(className, whereSql);
	}

	public Boolean executeUpdateSql(String sql, Object... params) {
		return spring.executeUpdateSql(sql, params);
	}

	public List executeSqlRetList(String sql, Object... params) {
		return spring.executeSqlRetList(sql, params);
	}

	public Object executeSqlRetObj(String sql, Object... params) {
		return spring.executeSqlRetObj(sql, params);
	}

	public Object loadBean(String className, String whereSql, Object... params) {
		return spring.loadBean(className, whereSql, params);
	}

	public List loadBeans(String className, String whereSql, Object... params) {
		return spring.loadBeans(className, whereSql, params);
	}

	public Integer saveOrUpdate(Object bean) {
		return spring.saveOrUpdate(bean);
	}

	public Boolean deleteBean(String className, Integer pid) {
		return spring.deleteBean(className, pid);
	}

	/**
	 * Asks KaiTaiAction for count new line ids for tableName.
	 */
	public String[] byDBtableAutoLineId(String tableName, int count) {
		return getActionManager().getKaiTaiAction().byDBtableAutoLineId(tableName, count);
	}

	// ----------------------------------------------------------------- permissions
	public String checkTYQX(String userID, String qxKey) {
		// Returns the Authenticator's result string, which the callers compare with
		// Authenticator.SUCCESS or show as the refusal message.
		return getAuthenticator().checkTYQX(userID, qxKey);
	}

	/**
	 * The user allowed to do the job named qxKey: the logged-in user when he holds the right,
	 * else the one who authorises it in the AuthorizeDlg (tipKey is its prompt). With
	 * needAuthorize the AuthorizeDlg is always asked. Null when nobody with the right signs in.
	 */
	public XiTongYongHu getTYQXAuthUser(String qxKey, String tipKey, boolean needAuthorize) {
		// Fast path: no dialog when the logged-in user holds the right and no authorisation is
		// forced.
		XiTongYongHu user = getUser();
		if (!needAuthorize && user != null
				&& checkTYQX(user.getStaffID(), qxKey) == Authenticator.SUCCESS) {
			return user;
		}
		// The one AuthorizeDlg from DlgManager is reused, so its tips and inputs are reset before
		// it is shown.
		AuthorizeDlg dlg = getDlgManager().getAuthorizeDlg();
		dlg.setTips(tipKey);
		dlg.reflash();
		dlg.setVisible(true);
		// Read after setVisible(true) returns, which is when the dialog has closed with or without
		// a user.
		XiTongYongHu authUser = dlg.getAuthorizeUser();
		if (authUser == null) {
			return null;
		}
		// The person who signs in is checked against the same right. A refusal shows its message
		// and yields null, the same as a cancel.
		String ret = checkTYQX(authUser.getStaffID(), qxKey);
		if (ret != Authenticator.SUCCESS) {
			showMessageDialog(ret);
			return null;
		}
		return authUser;
	}

	public XiTongYongHu getTYQXAuthUser(String qxKey, String tipKey) {
		return getTYQXAuthUser(qxKey, tipKey, false);
	}

	/**
	 * True when either the logged-in user or someone signing in holds the right.
	 */
	public boolean authority(String qxKey, String tipKey) {
		return getTYQXAuthUser(qxKey, tipKey) != null;
	}

	// ----------------------------------------------------------------- messages
	public void showMessageDialog(String message) {
		showMessageDialogInner(this, message);
	}

	public void showMessageDialogInner(Component parent, String message) {
		showMessageDialog(parent, message, getStr("Tips"), JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Off the event thread the box shows later on the event thread: the fingerprint reader's thread calls here from
	 * inside a card field's document, and a modal box on it would keep the document locked while painting waits.
	 */
	public void showMessageDialog(Component parent, String message, String title, int messageType) {
		if (!SwingUtilities.isEventDispatchThread()) {
			// The caller does not wait for the box; off the event thread this method returns
			// before the box is shown.
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(parent, message, title, messageType));
			return;
		}
		JOptionPane.showMessageDialog(parent, message, title, messageType);
	}

	/** An OK/Cancel box: JOptionPane.OK_OPTION, CANCEL_OPTION, or CLOSED_OPTION when it is closed. */
	public int showConfirmDialog(Object message) {
		// Uses this dialog as the parent and the "Tips" message as the title.
		return showConfirmDialog(this, message, getStr("Tips"), JOptionPane.OK_CANCEL_OPTION);
	}

	/**
	 * Forwards the arguments to JOptionPane unchanged.
	 */
	public int showConfirmDialog(Component parent, Object message, String title, int optionType) {
		return JOptionPane.showConfirmDialog(parent, message, title, optionType);
	}

	/** A confirmation showing the label message over parent; 0 (OK/yes) or another option. */
	public int showConfirmDialog(Component parent, int optionType, JLabel message) {
		return JOptionPane.showConfirmDialog(parent, message, getStr("Tips"), optionType);
	}

	public void showOptionDialog(AbstractAction[] actions) {
		showOptionDialog(actions, true);
	}

	/** One button per action in a small modal box; a click runs the action and closes the box. */
	public void showOptionDialog(AbstractAction[] actions, boolean canCancel) {
		// Modal and owned by this dialog, so setVisible(true) at the end does not return until a
		// button disposes it.
		final JDialog dlg = new JDialog(this, true);
		// Zero rows means one column with as many rows as there are buttons.
		JPanel btnPanel = new TransparentPanel(new GridLayout(0, 1, gapInBorder, gapInBorder));
		for (final AbstractAction action : actions) {
			// The wrapper copies only the action's NAME. It closes the box before running the
			// action, so any dialog the action opens appears after the box is gone. The action
			// receives the wrapper button's event.
			ButtonWrapper btn = new ButtonWrapper(new AbstractAction((String) action.getValue(AbstractAction.NAME)) {
				public void actionPerformed(ActionEvent e) {
					dlg.setVisible(false);
					dlg.dispose();
					action.actionPerformed(e);
				}
			}, okBtnBg);
			btn.setFont(getFontInBtn());
			// Every button is 200 pixels wide and comHigth (50) high.
			fixSize(btn, new Dimension(200, comHigth));
			btnPanel.add(btn);
		}
		// Cancel only closes the box; no action runs.
		if (canCancel) {
			ButtonWrapper btn = new ButtonWrapper(new AbstractAction(getStr("AuthorizeDlg.qx")) {
				public void actionPerformed(ActionEvent e) {
					dlg.setVisible(false);
					dlg.dispose();
				}
			}, noBtnBg);
			btn.setFont(getFontInBtn());
			fixSize(btn, new Dimension(200, comHigth));
			btnPanel.add(btn);
		}
		TransparentPanel content = new TransparentPanel(new BorderLayout());
		content.add(btnPanel, BorderLayout.CENTER);
		content.setBorder(BorderFactory.createEmptyBorder(gapInBorder, gapInBorder, gapInBorder, gapInBorder));
		// Must come before pack, since Swing refuses to change decoration once the window is
		// displayable.
		dlg.setUndecorated(true);
		dlg.setContentPane(PanelWraper.wraper(content));
		dlg.pack();
		// Centred over this dialog, not the screen.
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	// ----------------------------------------------------------------- layout helpers
	/** A label (message key) and its text field on the background image bgPath. */
	public JPanel createTFPanel(String key, JTextField tf, String bgPath, Font font) {
		// The label keeps its natural width at the left and the field fills the rest.
		JLabel lbl = new JLabel(getStr(key));
		lbl.setFont(font);
		lbl.setForeground(Color.darkGray);
		lbl.setBorder(BorderFactory.createEmptyBorder(0, gapInBorder, 0, gapInBorder));
		tf.setFont(font);
		// Transparent so the background image shows through the field.
		tf.setOpaque(false);
		tf.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, gapInBorder));
		JImagePane panel = new JImagePane();
		panel.setOpaque(false);
		panel.setBackgroundImage(bgPath, "Scaled");
		panel.setLayout(new BorderLayout());
		panel.add(lbl, BorderLayout.WEST);
		panel.add(tf, BorderLayout.CENTER);
		// Only the height of 50 is fixed. Preferred, minimum and maximum width are 0, so the width
		// comes from a layout that stretches its cells.
		fixSize(panel, new Dimension(0, comHigth));
		return panel;
	}

	public JPanel createTFPanel(String key, JTextField tf, String bgPath) {
		return createTFPanel(key, tf, bgPath, getFontInTextBox());
	}

	/** The white centred tips line at the top of a popup. */
	public JLabel createTipsLabel(String text) {
		JLabel tipsLabel = new JLabel(text);
		tipsLabel.setFont(getFontInTextBox());
		tipsLabel.setForeground(Color.white);
		tipsLabel.setHorizontalAlignment(SwingConstants.CENTER);
		tipsLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, gapInBorder, 0));
		return tipsLabel;
	}

	/** A popup's input line: label and text field, dark grey in the text box font, on the input background. */
	public static JPanel createInputFieldPanel(JLabel label, JTextField tf) {
		label.setFont(getFontInTextBox());
		label.setForeground(Color.DARK_GRAY);
		label.setBorder(BorderFactory.createEmptyBorder(0, gapInBorder, 0, gapInBorder));
		tf.setOpaque(false);
		tf.setBorder(null);
		tf.setFont(getFontInTextBox());
		tf.setForeground(Color.DARK_GRAY);
		JImagePane panel = new JImagePane();
		panel.setOpaque(false);
		panel.setBackgroundImage(INPUT_FIELD_BG, "Scaled");
		panel.setLayout(new BorderLayout(5, 5));
		panel.add(label, BorderLayout.WEST);
		panel.add(tf, BorderLayout.CENTER);
		return panel;
	}

	/** top over bottom, bottom three times as high (an input field over its keyboard, a button over OK and cancel). */
	public static JPanel stackOneOverThree(Component top, Component bottom) {
		GridBagLayoutEx gx = new GridBagLayoutEx(4, 1, new Insets(0, 0, gapInBorder, 0));
		gx.addComponent(top, 0, 0, 1, 1);
		gx.addComponent(bottom, 0, 1, 1, 3);
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		return panel;
	}

	/** A picker's centre: the pages of choice buttons, the input with its keyboard, and the button column. */
	public static JPanel createPickerCenter(Component choices, Component keyPanel, Component btnPanel) {
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 7, new Insets(0, gapInBorder, 0, 0));
		gx.addComponent(choices, 0, 0, 3, 1);
		gx.addComponent(keyPanel, 3, 0, 3, 1);
		gx.addComponent(btnPanel, 6, 0, 1, 1);
		JPanel center = new TransparentPanel();
		gx.doLayout(center);
		// Sized from the screen, dividing before multiplying: on 1920x1080 the width is 192*7+30 =
		// 1374 and the height 108*4 = 432.
		Dimension srcSize = Toolkit.getDefaultToolkit().getScreenSize();
		fixSize(center, new Dimension(srcSize.width / 10 * 7 + gapInBorder * 3, srcSize.height / 10 * 4));
		return center;
	}

	/** Makes content this dialog's whole window: modal, undecorated, packed, centred, with round corners. */
	public void packRoundPopup(TransparentPanel content) {
		// Call this last in initComponents, once content is filled, because pack sizes the window
		// to it.
		setContentPane(PanelWraper.wraper(content));
		setModal(true);
		setUndecorated(true);
		// Closing the window disposes it; DlgManager-held dialogs can still be shown again.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable(false);
		// setUndecorated above must precede pack for the same reason as in showOptionDialog.
		pack();
		setLocationRelativeTo(null);
		// The shape uses the packed size with corners of radius 20. The non-opaque window lets the
		// cut corners show what lies behind.
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 20, 20));
		AWTUtilities.setWindowOpaque(this, false);
	}

	/** Pressing keyCode anywhere in the dialog clicks btn. */
	public void addHotKeyForBtn(final AbstractButton btn, int keyCode) {
		// The binding name is derived from keyCode alone, so binding the same key again replaces
		// the earlier button. WHEN_IN_FOCUSED_WINDOW fires whichever child has focus.
		String name = "hotKey" + keyCode;
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(keyCode, 0), name);
		getRootPane().getActionMap().put(name, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				btn.doClick();
			}
		});
	}

	public Font getFontInBtn() {
		return fontInBtn;
	}

	public static Font getFontInTextBox() {
		return fontInTextBox;
	}

	public Font getFontInTips() {
		return fontInTips;
	}

	public Font getFontInStatusBar() {
		return fontInStatusBar;
	}

	// ----------------------------------------------------------------- static helpers
	public static String getImgPath(String dir, String fileName) {
		// Plain concatenation, so dir must end with '/'.
		return dir + fileName;
	}

	/**
	 * Setting all three sizes stops layouts that honour minimum or maximum from stretching or
	 * shrinking c.
	 */
	public static void fixSize(Component c, Dimension d) {
		c.setPreferredSize(d);
		c.setMinimumSize(d);
		c.setMaximumSize(d);
	}

	public static boolean isNull(String str) {
		// A string of only spaces counts as null too.
		return str == null || str.trim().length() == 0;
	}

	/** Draws str centred in the box (x1,y1)-(x2,y2). */
	public static void drawStr(String str, Graphics2D g2d, int x1, int y1, int x2, int y2, Font font) {
		if (str == null) return;
		g2d.setFont(font);
		FontMetrics fm = g2d.getFontMetrics(font);
		// Box 0..100 wide with a 40-pixel string gives x = 30. Box 0..50 high with a font 20 high
		// and ascent 15 puts the baseline at y = 15 + 15 = 30.
		int x = x1 + (x2 - x1 - fm.stringWidth(str)) / 2;
		int y = y1 + (y2 - y1 - fm.getHeight()) / 2 + fm.getAscent();
		g2d.drawString(str, x, y);
	}

	/** Draws str centred in the box (x1,y1)-(x2,y2), its lines (split at '\n') lineSpace apart. */
	public static void drawStr(String str, Graphics2D g2d, int x1, int y1, int x2, int y2, Font font, int lineSpace) {
		if (str == null) return;
		// String.split drops trailing empty strings, so a final '\n' adds no line.
		String[] lines = str.split("\n");
		int lineHeight = g2d.getFontMetrics(font).getHeight() + lineSpace;
		// Two lines of height 20 with lineSpace 4 in a box 0..100 give lineHeight 24 and top
		// (100-48)/2 = 26, so the boxes are 26..50 and 50..74.
		int top = y1 + (y2 - y1 - lineHeight * lines.length) / 2;
		for (int i = 0; i < lines.length; i++) {
			drawStr(lines[i], g2d, x1, top + i * lineHeight, x2, top + (i + 1) * lineHeight, font);
		}
	}

	public static void setCustomFont(Component c) {
		// Text fields get the 20-point text box font; every other component gets the 18-point
		// button font.
		c.setFont(c instanceof JTextField ? fontInTextBox : fontInBtn);
	}

	// The back office's base has these walks over a container's components; the POS's dialogs call them here.
	public static void setComponentsFont(Container container, Font font) {
		// These static walks only forward to the back office's PopDlgBase of the same name.
		com.bralarel.client.guiFramework.PopDlgBase.setComponentsFont(container, font);
	}

	public static void setComponentsForeground(Container container, Color color) {
		com.bralarel.client.guiFramework.PopDlgBase.setComponentsForeground(container, color);
	}

	public static void setComponentsBackground(Container container, Color color) {
		com.bralarel.client.guiFramework.PopDlgBase.setComponentsBackground(container, color);
	}

	public static String converterToFirstSpell(String chines) {
		return SpringContextAdapter.converterToFirstSpell(chines);
	}

	/** A text field document that takes a non-negative amount with at most two decimals. */
	public static class NumDocument extends PlainDocument {
		/**
		 * Checks the text as it would read after the insertion and drops the insertion when that
		 * text does not match. Removals are PlainDocument's own and are not checked.
		 */
		public void insertString(int offset, String s, AttributeSet attributes) throws BadLocationException {
			String text = getText(0, getLength());
			String strNew = text.substring(0, offset) + s + text.substring(offset);
			// "12.3" and "12." pass; "12.345", ".5" and "-1" fail, so a paste that would break the
			// pattern inserts nothing.
			if (Pattern.matches("^[0-9]+\\.?[0-9]{0,2}$", strNew))
				super.insertString(offset, s, attributes);
		}
	}

	/**
	 * The adapter singleton is taken once per dialog when it is constructed.
	 */
	protected SpringContextAdapter spring = SpringContextAdapter.getInstance();
	protected Logger logger = LoggerFactory.getLogger(getClass());
	protected StatusInfoBar statusInfoBar;
	/**
	 * Read once at construction, unlike getAppMode, which asks again on each call.
	 */
	protected AppModel appModel = QJCSInMemManager.getInstance().getAppModel();

	/**
	 * gapInBorder is the padding and gap in pixels used by most helpers; comHigth is the fixed
	 * height of input rows and option buttons.
	 */
	public static final int gapInBorder = 10;
	public static final int comHigth = 50;
	public static final int bordersize = 10;
	public static final Insets commonInsets = new Insets(3, 3, 3, 3);

	public static final Color MAIN_COLOR = new Color(41, 57, 85);
	public static final Color BACKGROUP_COLOR = new Color(54, 78, 111);
	public static final Color DIALOGE_COLOR = new Color(64, 89, 124);
	public static final Color FONT_COLOR = Color.white;
	public static final Color STATUS_BAR_COLOR = new Color(35, 48, 70);
	public static final Color ROSE_RED_COLOR = new Color(230, 40, 110);
	public static final Color bordercolor = new Color(79, 116, 145);

	/**
	 * The fonts are static and not final: assigning one affects components styled afterwards, but
	 * not those already given the old font.
	 */
	public static Font fontInBtn = new Font(CommonFunc.getComFontName(), Font.PLAIN, 18);
	public static Font fontInTextBox = new Font(CommonFunc.getComFontName(), Font.PLAIN, 20);
	public static Font fontInTips = new Font(CommonFunc.getComFontName(), Font.PLAIN, 16);
	public static Font fontInStatusBar = new Font(CommonFunc.getComFontName(), Font.PLAIN, 15);

	public static final String BORDER_TOP = getImgPath("frame/", "border_top.png");
	public static final String BORDER_BUTTOM = getImgPath("frame/", "border_buttom.png");
	public static final String BORDER_LEFT = getImgPath("frame/", "border_left.png");
	public static final String BORDER_RIGHT = getImgPath("frame/", "border_right.png");
	public static final String UP_FORWORD = getImgPath("navigation/", "up1.png");
	public static final String DOWN_FORWORD = getImgPath("navigation/", "down1.png");
	public static final String LEFT_FORWORD = getImgPath("navigation/", "left1.png");
	public static final String RIGHT_FORWORD = getImgPath("navigation/", "right1.png");
	public static final String TIP_H_BG = getImgPath("crystal_backgroup/", "tip_h.png");
	public static final String TIP_V_BG = getImgPath("crystal_backgroup/", "tip_v.png");
	public static final String okBtnBg = getImgPath("button_backgroup/", "1r.png");
	public static final String noBtnBg = getImgPath("button_backgroup/", "7r.png");
	public static final String INPUT_FIELD_BG = getImgPath("input_backgroup/", "field_Bg7.png");

	public static final SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
