/*
 * Base dialog that hands subclasses their shared services and a set of Swing helpers. The message
 * source and the session factory come from the SpringContextAdapter, and the IWD comes from its
 * singleton. Each is fetched on first use unless a setter supplied it earlier. The SQL helpers
 * pass straight through to the adapter. Static helpers build input fields by attribute type, bind
 * keys to buttons, fix component sizes, keep a table's selection after deletes, and apply fonts,
 * colours and borders to child components. init and reflash are empty hooks.
 */
package com.bralarel.client.guiFramework;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.ParaForInput.ParaForInputBoolean;
import com.bralarel.client.ParaForInput.ParaForInputDate;
import com.bralarel.client.ParaForInput.ParaForInputDouble;
import com.bralarel.client.ParaForInput.ParaForInputEnum;
import com.bralarel.client.ParaForInput.ParaForInputID;
import com.bralarel.client.ParaForInput.ParaForInputInputEnum;
import com.bralarel.client.ParaForInput.ParaForInputInt;
import com.bralarel.client.ParaForInput.ParaForInputIp;
import com.bralarel.client.ParaForInput.ParaForInputOtherObj;
import com.bralarel.client.ParaForInput.ParaForInputPwd;
import com.bralarel.client.ParaForInput.ParaForInputString;
import com.bralarel.client.ParaForInput.ParaForInputTime;
import com.bralarel.framework.actions.ActionManager;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 后台弹出对话框的基类: 持有IWD、当前对象定义、消息资源和会话工厂, 并提供取消息、执行SQL、
 * 热键和输入框的通用方法
 */
public class PopDlgBase extends JDialog {

	public PopDlgBase() {
		super();
	}

	public PopDlgBase(Window owner) {
		super(owner);
	}

	/* 构建界面, 由子类实现 */
	public void init() {
	}

	/* 刷新界面数据, 由子类实现 */
	public void reflash() {
	}

	/**
	 * Both overloads go through getMessageSource, so the lazy lookup applies before the first
	 * message is read.
	 */
	public String getMessage(String key) {
		return getMessageSource().getMessage(key);
	}

	public String getMessage(String key, String[] args) {
		return getMessageSource().getMessage(key, args);
	}

	public SpringMessageSourceSupport getMessageSource() {
		// The adapter is asked only while the field is null, so a value given to setMessageSource
		// is kept.
		if (messageSource == null) {
			messageSource = spring.getMessageSource();
		}
		return messageSource;
	}

	public void setMessageSource(SpringMessageSourceSupport messageSource) {
		this.messageSource = messageSource;
	}

	public IWD getIwd() {
		// Falls back to the IWD singleton only when no IWD was set.
		if (iwd == null) {
			iwd = IWD.getInstance();
		}
		return iwd;
	}

	public void setIwd(IWD iwd) {
		this.iwd = iwd;
	}

	public Obj getObj() {
		return obj;
	}

	public void setObj(Obj obj) {
		this.obj = obj;
	}

	public SessionFactory getSessionFactory() {
		// Same lazy rule as the message source: an injected factory wins, otherwise the adapter's
		// factory is cached on first call.
		if (sessionFactory == null) {
			sessionFactory = spring.getSessionFactory();
		}
		return sessionFactory;
	}

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public void setiDCardManager(IDCardManager iDCardManager) {
		this.iDCardManager = iDCardManager;
	}

	public Authenticator getAuthenticator() {
		return authenticator;
	}

	public void setAuthenticator(Authenticator authenticator) {
		this.authenticator = authenticator;
	}

	public XiTongYongHu getUser() {
		// Reads the user from GlobalInfo on each call; the dialog keeps no copy.
		return GlobalInfo.getInstance().getUser();
	}

	public ActionManager getActionManager() {
		return spring.getActionManager();
	}

	/**
	 * These six SQL methods only forward to the adapter; the overloads with params pass the values
	 * along with the SQL.
	 */
	public Boolean executeUpdateSql(String sql) {
		return spring.executeUpdateSql(sql);
	}

	public List executeSqlRetList(String sql) {
		return spring.executeSqlRetList(sql);
	}

	public Object executeSqlRetObj(String sql) {
		return spring.executeSqlRetObj(sql);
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

	/* 按键keyCode(如KeyEvent.VK_F3)在本窗口内按下时点击按钮 */
	public void addHotKeyForBtn(JButton btn, int keyCode) {
		// Modifier 0 means the bare key, with no Shift or Ctrl held. The binding sits on the root
		// pane so it fires wherever focus is inside this window.
		addHotKey(getRootPane(), btn, KeyStroke.getKeyStroke(keyCode, 0));
	}

	/* 字符键(如'\n')在本窗口内按下时点击按钮 */
	public void addHotKeyForBtn(JButton btn, char key) {
		// getExtendedKeyCodeForChar turns the character into the key code that KeyStroke needs.
		addHotKey(getRootPane(), btn, KeyStroke.getKeyStroke(KeyEvent.getExtendedKeyCodeForChar(key), 0));
	}

	static void addHotKey(JComponent comp, final JButton btn, KeyStroke ks) {
		// The action name comes from the keystroke text, so binding the same keystroke again
		// replaces the earlier action.
		String name = "hotKey_" + ks.toString();
		// WHEN_IN_FOCUSED_WINDOW fires while any component of the window has focus, not only the
		// root pane.
		comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, name);
		comp.getActionMap().put(name, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// A disabled button ignores its hot key, just as it ignores mouse clicks.
				if (btn.isEnabled()) {
					btn.doClick();
				}
			}
		});
	}

	public ParaForInputBase createParaForInput(Attr attr) {
		// Uses this dialog's lazily resolved IWD, message source and session factory.
		return createParaForInput(attr, getIwd(), getMessageSource(), getSessionFactory());
	}

	/**
	 * 按属性的数据类型创建输入框; 关联对象属性一律为下拉选择. 未知类型返回null
	 */
	public static ParaForInputBase createParaForInput(Attr attr, IWD iwd, SpringMessageSourceSupport ms,
			SessionFactory sf) {
		ParaForInputBase para = null;
		// Related-object attributes always get a drop-down, whatever their data type. This branch
		// and INPUT_ENUM are the only two that are given the session factory.
		if (attr.getType() == Attr.AttrType.relatedObj) {
			ParaForInputOtherObj p = new ParaForInputOtherObj(attr);
			p.setSessionFactory(sf);
			para = p;
		} else {
			switch (attr.getDataType()) {
			case ID:			para = new ParaForInputID(attr);		break;
			case INT:			para = new ParaForInputInt(attr);		break;
			case DOUBLE:		para = new ParaForInputDouble(attr);	break;
			case STRING:
			case TEXT:			para = new ParaForInputString(attr);	break;
			case IP:			para = new ParaForInputIp(attr);		break;
			case TIME:			para = new ParaForInputTime(attr);		break;
			case DATE:			para = new ParaForInputDate(attr);		break;
			case ENUM:			para = new ParaForInputEnum(attr);		break;
			case BOOLEAN:		para = new ParaForInputBoolean(attr);	break;
			case PWD:			para = new ParaForInputPwd(attr);		break;
			case INPUT_ENUM:
				ParaForInputInputEnum p = new ParaForInputInputEnum(attr);
				p.setSessionFactory(sf);
				para = p;
				break;
			default:
				// An unknown type returns null before setIwd and init run, so callers must check
				// for null.
				LoggerFactory.getLogger(PopDlgBase.class).error("The type named " + attr.getDataType() + " is not correct");
				return null;
			}
		}
		// The IWD and the message source are set before init, so the field's init can use them.
		para.setIwd(iwd);
		para.setMessageSource(ms);
		para.init();
		return para;
	}

	/* 固定组件尺寸(首选、最小、最大相同) */
	public static void fixSize(JComponent comp, Dimension size) {
		// With preferred, minimum and maximum equal, layout managers can neither stretch nor
		// shrink the component.
		comp.setPreferredSize(size);
		comp.setMinimumSize(size);
		comp.setMaximumSize(size);
	}

	/* 删除前取删除后应选中的行: 第一个选中行(删除后其后的行移到此处); 没有选中时为-1 */
	public static int getNextSelIndex(JTable table) {
		int[] rows = table.getSelectedRows();
		// For example, with rows {3, 5} selected this returns 3; after the delete, row 3 holds the
		// row that followed.
		return rows.length == 0 ? -1 : rows[0];
	}

	/* 选中第idx行(超出时为最后一行)并滚动到可见 */
	public static void scrollToSelRow(JTable table, int idx) {
		// Clamps to the last row: with 10 rows, idx 12 becomes 9. An empty table gives -1, which
		// the next check rejects.
		if (idx >= table.getRowCount()) {
			idx = table.getRowCount() - 1;
		}
		if (idx < 0) {
			return;
		}
		table.setRowSelectionInterval(idx, idx);
		// includeSpacing true makes the scrolled rectangle include the cell gaps, so the whole row
		// comes into view.
		table.scrollRectToVisible(table.getCellRect(idx, 0, true));
	}

	/* 文件过滤器的说明, 例如 ("图片", {"png","jpg"}) 为 "图片 (.png, .jpg)" */
	public static String createFileNameFilterDescriptionFromExtensions(String description, String[] extensions) {
		// With a null description the text has no label, for example "(.png, .jpg)"; no extensions
		// gives "图片 ()".
		StringBuilder sb = new StringBuilder(description == null ? "(" : description + " (");
		for (int i = 0; i < extensions.length; i++) {
			sb.append(i == 0 ? "." : ", .").append(extensions[i]);
		}
		return sb.append(")").toString();
	}

	/* 汉字转为拼音首字母 */
	public static String converterToFirstSpell(String chines) {
		return SpringContextAdapter.converterToFirstSpell(chines);
	}

	/* 资源目录下的图片 */
	public static ImageIcon createImageIcon(String path) {
		return ImageManager.getImgIcon(path);
	}

	public static void setComponentsFont(Container container, Font font) {
		// Recurses into nested containers, but the container passed in is not changed itself. The
		// same holds for the foreground and background methods below.
		for (Component c : container.getComponents()) {
			c.setFont(font);
			if (c instanceof Container) {
				setComponentsFont((Container) c, font);
			}
		}
	}

	public static void setComponentsForeground(Container container, Color color) {
		for (Component c : container.getComponents()) {
			c.setForeground(color);
			if (c instanceof Container) {
				setComponentsForeground((Container) c, color);
			}
		}
	}

	public static void setComponentsBackground(Container container, Color color) {
		for (Component c : container.getComponents()) {
			c.setBackground(color);
			if (c instanceof Container) {
				setComponentsBackground((Container) c, color);
			}
		}
	}

	public static void setComponentsBorder(Container container, Border border) {
		// Unlike the three methods above, this sets borders on direct children only and does not
		// recurse.
		for (Component c : container.getComponents()) {
			if (c instanceof JComponent) {
				((JComponent) c).setBorder(border);
			}
		}
	}

	/**
	 * The adapter instance is taken once, when the dialog is created.
	 */
	protected SpringContextAdapter spring = SpringContextAdapter.getInstance();
	protected IWD iwd;
	protected Obj obj;
	protected SpringMessageSourceSupport messageSource;
	protected SessionFactory sessionFactory;
	protected IDCardManager iDCardManager;
	protected Authenticator authenticator;
	/**
	 * getClass() names the logger after the concrete subclass.
	 */
	protected final Logger logger = LoggerFactory.getLogger(getClass());
	public static SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
	public static SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
