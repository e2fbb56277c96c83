/*
 * A module page collects its function items and reports by directory while initInner runs, in two
 * insertion-ordered maps keyed by translated directory name. init then lays out one titled group
 * for each directory that has function items. Each entry is an ActionPopDlg whose button label is
 * the part of its path after '#'; clicking it creates a new function item, checks its permission
 * key and shows its content panel in a modal XDialog. Reports under a directory with no function
 * items are not laid out by the default init.
 */
package com.bralarel.client.guiFramework;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.Main;
import com.bralarel.client.StatusInfoBar;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;
import com.bralarel.xcomponent.XDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 模块: 主面板中的一页. 子类在initInner中以键"模块.目录.功能"登记功能项(crtAcForPopDlg)和报表
 * (crtAcForReport); 默认的init把每个目录排成一组按钮, 目录的报表列在其右侧. 也可覆盖init自行布局
 */
public abstract class ModuleBase extends ManagedPanel {
	/**
	 * Size of every function button that the default layout builds through crtBtnByAc.
	 */
	public static final Dimension BTN_DEFAULT_SIZE = new Dimension(150, 90);

	protected AppModel appModel = QJCSInMemManager.getInstance().getAppModel();
	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/* 目录名 -> 功能项 / 报表 */
	private final Map<String, List<ActionPopDlg>> dirItems = new LinkedHashMap<String, List<ActionPopDlg>>();
	/**
	 * Directories appear in the order they were first registered. Item keys are translated names
	 * from getDirName, so crtAcForReport's dirName must be that same translated text to land
	 * beside the items.
	 */
	private final Map<String, List<ActionPopDlg>> dirReports = new LinkedHashMap<String, List<ActionPopDlg>>();

	/* 登记本模块的功能项和报表 */
	protected void initInner() {
	}

	@Override
	public void init() {
		// Registration must be finished before the loop below reads dirItems.
		initInner();
		// A JImagePane with no image paints as a plain panel, here in the status bar colour.
		JPanel dirsPanel = new JImagePane();
		dirsPanel.setBackground(StatusInfoBar.STATUS_BAR_COLOR);
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 5, 5, 5));
		for (String dir : dirItems.keySet()) {
			pb.addLn(crtDirPanel(dir));
		}
		pb.addVerticalGlue();
		pb.doLayout(dirsPanel);
		setLayout(new BorderLayout());
		add(new JScrollPane(dirsPanel), BorderLayout.CENTER);
	}

	/* 一个目录: 左边功能按钮, 右边该目录的报表 */
	private JPanel crtDirPanel(String dir) {
		PanelBuilder pb = new PanelBuilder();
		// 按钮保持原大小, 靠上
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTH;
		pb.setGridBagConstraints(gbc);
		pb.setInsets(new Insets(3, 3, 3, 3));
		for (ActionPopDlg ac : dirItems.get(dir)) {
			pb.add(crtBtnByAc(ac, BTN_DEFAULT_SIZE));
		}
		// Glue after the buttons pushes the report column to the right edge.
		pb.addHorizontalGlue();
		List<ActionPopDlg> reports = dirReports.get(dir);
		// A directory with no reports gets buttons only.
		if (reports != null) {
			JPanel reportPanel = new JPanel();
			reportPanel.setOpaque(false);
			PanelBuilder rpb = new PanelBuilder();
			for (ActionPopDlg ac : reports) {
				JButton btn = new JButton(ac);
				btn.setText(getItemName(ac.getPath()));
				setReportBtnProp(btn);
				rpb.addLn(btn);
			}
			rpb.doLayout(reportPanel);
			pb.add(reportPanel);
		}
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setBorder(BorderFactory.createTitledBorder(dir));
		pb.doLayout(panel);
		return panel;
	}

	@Override
	public void refresh() {
	}

	@Override
	public Boolean isVisiableModel() {
		return isShowSelf();
	}

	/* 模块显示设置(ModuleShowSeting)中没有勾选隐藏时显示 */
	protected boolean isShowSelf() {
		// A comma-separated list of simple class names: "A,B" hides classes named A or B, but "A,
		// B" does not hide B because the space is kept. An empty setting hides nothing.
		String hideModules = SpringContextAdapter.getInstance().getQjcsManager()
				.getStrValue(QJCSManager.g_NeedHideModule, "");
		return !Arrays.asList(hideModules.split(",")).contains(getClass().getSimpleName());
	}

	public String getMessage(String key) {
		return getMessageSource().getMessage(key);
	}

	public SpringMessageSourceSupport getMessageSource() {
		return SpringContextAdapter.getInstance().getMessageSource();
	}

	/* 键"模块.目录.功能"的目录名; 两段的键没有目录, 返回null */
	public String getDirName(String key) {
		// Needs at least two dots. For "m.d.f" the last dot is at 3 and the first at 1, so the
		// message for "m.d" is returned. For "m.f" the first and last dots are the same; with no
		// dot idx is -1; a key whose only dot comes first gives 0. All three return null.
		int idx = key.lastIndexOf('.');
		if (idx <= 0 || key.indexOf('.') == idx) {
			return null;
		}
		return getMessage(key.substring(0, idx));
	}

	private static String getItemName(String path) {
		// "Dir#Add" gives "Add", and a path without '#' is returned whole. With more than one '#',
		// or nothing after it, the first part is returned, since split drops trailing empty
		// strings.
		String[] strs = path.split("#");
		return strs.length == 2 ? strs[1] : strs[0];
	}

	/* 通用对象管理画面 */
	public ActionPopDlg crtAcForPopDlg(String key, String beanName) {
		return crtAcForPopDlg(key, null, beanName, null, null);
	}

	public ActionPopDlg crtAcForPopDlg(String key, String beanName, String dlgTitle, String iconName) {
		return crtAcForPopDlg(key, null, beanName, dlgTitle, iconName);
	}

	public ActionPopDlg crtAcForPopDlg(String key, Class popDlgClass) {
		return crtAcForPopDlg(key, popDlgClass, null, null, null);
	}

	/**
	 * 登记功能项. popDlgClass为null时按beanName取ComCompent.Dsp<bean>Dlg, 没有时为DspBeanBaseDlg
	 */
	public ActionPopDlg crtAcForPopDlg(String key, Class popDlgClass, String beanName, String dlgTitle,
			String iconName) {
		String dir = getDirName(key);
		String name = getMessage(key);
		// Items under a directory get the path "dir#name". A two-part key gets the plain name and
		// is not put in dirItems, so the default init shows no button for it, though the caller
		// can still use the returned action.
		ActionPopDlg ac = new ActionPopDlg(dir == null ? name : String.format("%s#%s", dir, name), popDlgClass,
				beanName, dlgTitle, iconName);
		if (dir != null) {
			List<ActionPopDlg> items = dirItems.get(dir);
			if (items == null) {
				items = new Vector<ActionPopDlg>();
				dirItems.put(dir, items);
			}
			items.add(ac);
		}
		return ac;
	}

	/* 在目录dirName下登记一个报表 */
	public ActionPopDlg crtAcForReport(String dirName, String key, Class reportClass) {
		// dirName is stored exactly as given, both in the path and as the map key.
		ActionPopDlg ac = new ActionPopDlg(String.format("%s#%s", dirName, getMessage(key)), reportClass, null,
				null, null);
		List<ActionPopDlg> reports = dirReports.get(dirName);
		if (reports == null) {
			reports = new Vector<ActionPopDlg>();
			dirReports.put(dirName, reports);
		}
		reports.add(ac);
		return ac;
	}

	/* 图标在上、文字在下的功能按钮 */
	public JButton crtBtnByAc(Action ac, Dimension size) {
		JButton btn = new JButton(ac);
		if (ac instanceof ActionPopDlg) {
			ActionPopDlg pop = (ActionPopDlg) ac;
			btn.setText(getItemName(pop.getPath()));
			// Creating the item here only serves to read its icon; actionPerformed discards it and
			// makes a new one on each click. If creation fails, the button has no icon.
			FunctionItemBase item = pop.getFuncItem();
			if (item != null) {
				btn.setIcon(item.getIcon());
			}
		}
		btn.setVerticalTextPosition(SwingConstants.BOTTOM);
		btn.setHorizontalTextPosition(SwingConstants.CENTER);
		PopDlgBase.fixSize(btn, size);
		return btn;
	}

	/* 报表按钮: 无边框的链接样式 */
	public void setReportBtnProp(JButton btn) {
		btn.setBorderPainted(false);
		btn.setContentAreaFilled(false);
		btn.setFocusPainted(false);
		btn.setForeground(Color.blue);
		btn.setHorizontalAlignment(SwingConstants.LEFT);
		btn.setIcon(PopDlgBase.createImageIcon("Icon/16-16/report.png"));
	}

	/**
	 * 打开功能项: 每次打开新建功能项(其构造读入所显示的数据); 检查权限后在模态对话框中显示其内容面板
	 */
	public class ActionPopDlg extends AbstractAction {
		private final String path;
		private final Class popDlgClass;
		private final String beanName;
		private final String dlgTitle;
		private final String iconName;
		private FunctionItemBase funcItem;

		public ActionPopDlg(String path, Class popDlgClass, String beanName, String dlgTitle, String iconName) {
			super(getItemName(path));
			this.path = path;
			this.popDlgClass = popDlgClass;
			this.beanName = beanName;
			this.dlgTitle = dlgTitle;
			this.iconName = iconName;
		}

		/* "目录#功能", 无目录时为功能名 */
		public String getPath() {
			return path;
		}

		/**
		 * popDlgClass is used when set; otherwise a display dialog is looked up by bean name. The
		 * object definition is attached only for a non-empty beanName. An item keeps a title its
		 * constructor set; otherwise it gets dlgTitle, or else the name from the path. Any
		 * exception, such as a class without an accessible no-argument constructor, is logged and
		 * gives null.
		 */
		public FunctionItemBase getFuncItem() {
			try {
				if (funcItem == null) {
					funcItem = popDlgClass != null ? (FunctionItemBase) popDlgClass.newInstance()
							: DspBeanBaseDlg.getDlgByBeanName(beanName);
					if (beanName != null && !beanName.equals("")) {
						funcItem.setObj(IWD.getInstance().getObjByName(beanName));
					}
					funcItem.setModuleBase(ModuleBase.this);
					if (funcItem.getTitle() == null) {
						funcItem.setTitle(dlgTitle != null ? dlgTitle : getItemName(path));
					}
				}
				return funcItem;
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
				return null;
			}
		}

		public void actionPerformed(ActionEvent event) {
			// Dropping the cached item forces a new instance per click, so init runs again on a
			// fresh object.
			funcItem = null;
			FunctionItemBase item = getFuncItem();
			if (item == null) {
				return;
			}
			String key = item.getQXKey();
			XiTongYongHu user = GlobalInfo.getInstance().getUser();
			// The check is skipped when there is no key, when the item turns it off, or when no
			// user is logged in.
			if (key != null && !key.equals("") && item.getNeedQuanXian() && user != null) {
				String ret = item.getAuthenticator().checkTYQX(user.getStaffID(), key);
				// checkTYQX returns Authenticator.SUCCESS or a message, which is shown as it is.
				if (!Authenticator.SUCCESS.equals(ret)) {
					JOptionPane.showMessageDialog(Main.mainFrame, ret);
					return;
				}
			}
			XDialog dialog = new XDialog(Main.mainFrame);
			// dlgTitle takes precedence over the item's own title.
			String title = dlgTitle != null ? dlgTitle : item.getTitle() != null ? item.getTitle() : getItemName(path);
			dialog.setTitle(title);
			// Must come before getContentPanel, because getCloseAction sets the item's owner,
			// which init and reflash may use as a dialog parent.
			dialog.setCloseAction(item.getCloseAction(dialog));
			ImageIcon icon = iconName != null ? PopDlgBase.createImageIcon(iconName) : item.getIcon();
			if (icon != null) {
				dialog.setIconImage(icon.getImage());
			}
			JPanel dlgPanel = (JPanel) dialog.getContentPane();
			// The content pane is rebuilt with the item's panel in the centre and a new status bar
			// at the bottom.
			dlgPanel.removeAll();
			dlgPanel.setLayout(new BorderLayout());
			dlgPanel.add(item.getContentPanel(), BorderLayout.CENTER);
			dlgPanel.add(new StatusInfoBar(), BorderLayout.SOUTH);
			// Modal, so setVisible below blocks until the item closes the dialog.
			dialog.setModal(true);
			// The size comes from the item, by default XFrame.MIN_WIDTH × MIN_HEIGHT; pack lays
			// out to it, and a null location centres the dialog on the screen.
			dialog.setPreferredSize(item.getOwnerDialogSize());
			dialog.pack();
			dialog.setLocationRelativeTo(null);
			dialog.setVisible(true);
		}
	}
}
