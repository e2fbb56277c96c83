/*
 * Gives every function screen a shared skeleton: a content panel built once by init and refreshed
 * by reflash on each getContentPanel call, the hosting window kept in owner, and thin delegates to
 * the Spring adapter for messages, SQL, beans and sessions. It also provides UI helpers for
 * hot-key buttons, a glass-pane progress overlay, image scaling, recursive file deletion and
 * reading SwingWorker failures. ModuleBase.ActionPopDlg calls getCloseAction before
 * getContentPanel, so owner is set before init runs.
 */
package com.bralarel.client.guiFramework;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.actions.cangKu.StBillHandler;
import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;
import com.bralarel.xcomponent.XFrame;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;

/**
 * 模块中的一个功能项: 其内容面板由模块在对话框(owner)中显示. 第一次取内容面板时调用init构建,
 * 每次取时调用reflash刷新; getQXKey给出进入所需的通用权限
 */
public abstract class FunctionItemBase {

	/* 在contentPanel中构建界面 */
	public abstract void init();

	/* 刷新界面数据 */
	public void reflash() {
	}

	/* 进入本功能所需的通用权限名; null或空串表示不需要 */
	public String getQXKey() {
		return null;
	}

	public Boolean getNeedQuanXian() {
		// Lets a subclass switch off the permission check even when getQXKey returns a key;
		// ActionPopDlg checks only when the key is non-empty and this is true.
		return true;
	}

	protected Dimension getOwnerDialogSize() {
		// Preferred size of the hosting dialog; ActionPopDlg applies it before pack.
		return new Dimension(XFrame.MIN_WIDTH, XFrame.MIN_HEIGHT);
	}

	public String getIconName() {
		// The icon file is named after the concrete class; for example, RuanJianZhuCe gives
		// RuanJianZhuCe.png under functionItemBtnBg/.
		return String.format("%s.png", getClass().getSimpleName());
	}

	public String getIconPath() {
		return "functionItemBtnBg/";
	}

	public ImageIcon getIcon() {
		ImageIcon icon = ImageManager.getImgIcon(String.format("%s%s", getIconPath(), getIconName()));
		// Falls back to temp.png in the same folder when no image is found for the class.
		if (icon == null) {
			icon = ImageManager.getImgIcon(String.format("%s%s", getIconPath(), "temp.png"));
		}
		return icon;
	}

	public JPanel getContentPanel() {
		if (!hasInit) {
			init();
			// The flag is set only after init returns, so an init that throws is tried again on
			// the next call.
			hasInit = true;
		}
		// reflash runs on every call, including the first, right after init.
		reflash();
		return contentPanel;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Obj getObj() {
		return obj;
	}

	public void setObj(Obj obj) {
		this.obj = obj;
	}

	public ModuleBase getModuleBase() {
		return moduleBase;
	}

	public void setModuleBase(ModuleBase moduleBase) {
		this.moduleBase = moduleBase;
	}

	/* 关闭所在的对话框 */
	public void close() {
		// Does nothing until getCloseAction has given this item a window.
		if (owner != null) {
			owner.setVisible(false);
			owner.dispose();
		}
	}

	/* 所在对话框(w)的关闭动作; w即为本功能的owner */
	public Action getCloseAction(Window w) {
		// Recording w here is what sets owner, which this class uses as the parent of its message
		// boxes and overlay.
		owner = w;
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		};
	}

	/* 按钮文字后加热键名, 如"添加(F1)", 并注册热键 */
	public JButton createBtn(Action action, int keyCode) {
		JButton btn = new JButton(action);
		// For example, an action named "Add" with KeyEvent.VK_F1 gives "Add(F1)".
		btn.setText(String.format("%s(%s)", btn.getText(), KeyEvent.getKeyText(keyCode)));
		addHotKeyForBtn(btn, keyCode);
		return btn;
	}

	public void addHotKeyForBtn(JButton btn, int keyCode) {
		// The key stroke is registered on contentPanel with no modifier keys.
		PopDlgBase.addHotKey(contentPanel, btn, KeyStroke.getKeyStroke(keyCode, 0));
	}

	public ParaForInputBase createParaForInput(Attr attr) {
		return PopDlgBase.createParaForInput(attr, getIwd(), getMessageSource(), getSessionFactory());
	}

	public void setNeedProgressBar(Boolean needProgressBar) {
		this.needProgressBar = needProgressBar;
	}

	public Boolean getShowingProgressBar() {
		return showingProgressBar;
	}

	/**
	 * 长时间操作时在所在对话框上盖一层进度条, 操作期间界面不响应点击. 可在后台线程调用
	 */
	protected void showProgressBar(final boolean show) {
		// Off by default; a subclass must call setNeedProgressBar(true) for this to do anything.
		if (!needProgressBar) {
			return;
		}
		// The flag changes at once on the calling thread, while the glass pane changes later on
		// the event thread; the field is volatile, so other threads see the new value.
		showingProgressBar = show;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Only windows with a root pane, such as JDialog or JFrame, get the overlay;
				// otherwise the call is ignored.
				if (!(owner instanceof RootPaneContainer)) {
					return;
				}
				RootPaneContainer rpc = (RootPaneContainer) owner;
				if (show) {
					// A single default-constrained child in a GridBagLayout is centred, so the
					// indeterminate bar sits in the middle of the transparent pane.
					JPanel glass = new JPanel(new GridBagLayout());
					glass.setOpaque(false);
					JProgressBar bar = new JProgressBar();
					bar.setIndeterminate(true);
					glass.add(bar);
					// The empty mouse listener makes the glass pane consume mouse events, so
					// clicks do not reach the components below.
					glass.addMouseListener(new java.awt.event.MouseAdapter() {
					});
					glass.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					rpc.setGlassPane(glass);
					glass.setVisible(true);
				} else {
					// Hides whatever glass pane is installed; the overlay panel stays set on the
					// window, just invisible.
					rpc.getGlassPane().setVisible(false);
				}
			}
		});
	}

	/* 报表是否显示隐藏的账单 */
	public Boolean isShowRealBill() {
		return QJCSInMemManager.getInstance().getShowRealBill();
	}

	public String getMessage(String key) {
		return getMessageSource().getMessage(key);
	}

	public String getMessage(String key, String[] args) {
		return getMessageSource().getMessage(key, args);
	}

	public SpringMessageSourceSupport getMessageSource() {
		return spring.getMessageSource();
	}

	public IWD getIwd() {
		return IWD.getInstance();
	}

	public SessionFactory getSessionFactory() {
		return spring.getSessionFactory();
	}

	public QJCSManager getQjcsManager() {
		return spring.getQjcsManager();
	}

	public XiTongYongHu getUser() {
		return GlobalInfo.getInstance().getUser();
	}

	public Authenticator getAuthenticator() {
		// Looked up in the Spring context by bean name on each call.
		return (Authenticator) spring.getBean("Authenticator");
	}

	public IDCardManager getIDCardManager() {
		return (IDCardManager) spring.getBean("IDCardManager");
	}

	/* 仓库单据处理器, 每次新建 */
	public StBillHandler getBillHandler() {
		StBillHandler billHandler = new StBillHandler();
		billHandler.setAuthenticator(getAuthenticator());
		// Uses the framework's message source, not this item's getMessageSource.
		billHandler.setMessageSource(spring.getFrameWorkMessageSource());
		billHandler.setSessionFactory(getSessionFactory());
		return billHandler;
	}

	public Boolean executeUpdateSql(String sql) {
		return spring.executeUpdateSql(sql);
	}

	public List executeSqlRetList(String sql) {
		return spring.executeSqlRetList(sql);
	}

	public Object executeSqlRetObj(String sql) {
		return spring.executeSqlRetObj(sql);
	}

	public Object loadBean(String className, String whereSql) {
		return spring.loadBean(className, whereSql);
	}

	public List loadBeans(String className, String whereSql) {
		return spring.loadBeans(className, whereSql);
	}

	public Boolean executeUpdateSql(String sql, Object... params) {
		// Params fill the ? placeholders by position, as in setTongYongQuanXian's eight values. A
		// call with only sql picks the one-argument overload above, because Java prefers a
		// non-varargs match.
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

	/* 打印用的公共参数(公司、操作员、营业日期、站点) */
	public Map getComPara() {
		return spring.getActionManager().getKaiTaiAction().getComPara();
	}

	public static int getNextSelIndex(JTable table) {
		return PopDlgBase.getNextSelIndex(table);
	}

	public static void scrollToSelRow(JTable table, int idx) {
		PopDlgBase.scrollToSelRow(table, idx);
	}

	/**
	 * 删除对象obj的一个bean(连锁分店时经总部), 子对象随之删除; 失败时提示并返回false
	 */
	public Boolean deleteBean(Object bean, Obj obj) {
		// execCRUD returns ActionBase.SUCCESS or a message; the message is shown prefixed with the
		// object's display name.
		String ret = GlobalFunctions.execCRUD(GlobalFunctions.CRUD.DELETE, bean);
		if (!ActionBase.SUCCESS.equals(ret)) {
			JOptionPane.showMessageDialog(owner, String.format("%s: %s", obj.getDspName(), ret));
			return false;
		}
		return true;
	}

	/* bean没有被其它对象引用时返回true, 否则提示引用信息并返回false */
	public boolean checkRelateObj(Object bean) {
		String ret = GlobalFunctions.checkRelateObj(bean);
		if (!ActionBase.SUCCESS.equals(ret)) {
			JOptionPane.showMessageDialog(owner, ret);
			return false;
		}
		return true;
	}

	public static boolean isNull(String str) {
		// Blank means null, empty or whitespace only; for example, "  " counts as null.
		return str == null || str.trim().length() == 0;
	}

	public static void fixSize(JComponent comp, Dimension size) {
		PopDlgBase.fixSize(comp, size);
	}

	public static ImageIcon createImageIcon(String path) {
		return PopDlgBase.createImageIcon(path);
	}

	/* 图片文件的过滤器 */
	public static FileFilter crtImgFileFilter(String description) {
		return new FileNameExtensionFilter(description, "jpg", "jpeg", "png", "gif", "bmp");
	}

	/* 按组件大小等比缩放图片 */
	public static Image getScaleImg(JComponent comp, Image img) {
		int w = img.getWidth(null);
		int h = img.getHeight(null);
		// Falls back to the preferred size before the component has been laid out.
		int cw = comp.getWidth() > 0 ? comp.getWidth() : comp.getPreferredSize().width;
		int ch = comp.getHeight() > 0 ? comp.getHeight() : comp.getPreferredSize().height;
		// An image still loading reports -1 for width or height; such an image, or a component
		// with no size, is returned unscaled.
		if (w <= 0 || h <= 0 || cw <= 0 || ch <= 0) {
			return img;
		}
		// The smaller ratio keeps the aspect: a 400×200 image in a 100×100 component gets
		// min(0.25, 0.5) = 0.25 and becomes 100×50, with each side at least 1 pixel.
		double scale = Math.min((double) cw / w, (double) ch / h);
		return img.getScaledInstance(Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), Image.SCALE_SMOOTH);
	}

	/* 删除文件或目录(含其内容) */
	public static boolean deleteFile(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			// listFiles returns null on an I/O error; the children are then skipped and the
			// directory's own delete fails if it is not empty.
			if (children != null) {
				for (File f : children) {
					deleteFile(f);
				}
			}
		}
		// Children are deleted depth-first so the directory is empty when its turn comes; the
		// result reports only whether this file or directory itself was deleted.
		return file.delete();
	}

	/**
	 * Reads a save worker's result: a failure is logged and shown, and true is returned.
	 */
	protected boolean showWorkerFailure(SwingWorker<?, ?> worker) {
		return showWorkerFailure(worker, null);
	}

	/**
	 * As above, but a failure shows the given message, when there is one, in place of the cause.
	 */
	protected boolean showWorkerFailure(SwingWorker<?, ?> worker, String message) {
		try {
			// get blocks until the worker is done, so call this once the worker has finished, for
			// example from done(), to keep the event thread free.
			worker.get();
			return false;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			if (message == null) {
				JOptionPane.showMessageDialog(owner, e.getMessage(), getMessage("Warning"), JOptionPane.ERROR_MESSAGE);
			} else {
				JOptionPane.showMessageDialog(owner, message);
			}
			return true;
		}
	}

	/**
	 * Subclasses build into this panel in init; getContentPanel returns it, and hot keys are
	 * registered on it.
	 */
	protected JPanel contentPanel = new JPanel();
	/**
	 * Set by getCloseAction and null before then, in which case JOptionPane uses its default frame
	 * as parent.
	 */
	public Window owner;
	protected Obj obj;
	protected boolean hasInit = false;
	protected SpringContextAdapter spring = SpringContextAdapter.getInstance();
	/**
	 * Captured once when the item is created.
	 */
	public AppModel appModel = QJCSInMemManager.getInstance().getAppModel();
	protected ExpressionParser parser = new SpelExpressionParser();
	protected final Logger logger = LoggerFactory.getLogger(getClass());

	// Position keys ("0", "1", ..., "10") compared as numbers: a shorter key comes first.
	public static final Comparator<String> POSITION_KEY_ORDER =
			Comparator.comparingInt(String::length).thenComparing(Comparator.naturalOrder());

	/**
	 * Static, so every item shares these instances; SimpleDateFormat is not synchronized, so use
	 * them from one thread at a time.
	 */
	public static SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
	public static SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private String title;
	private ModuleBase moduleBase;
	private Boolean needProgressBar = false;
	private volatile Boolean showingProgressBar = false;
}
