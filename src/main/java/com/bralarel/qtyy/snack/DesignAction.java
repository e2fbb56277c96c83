/*
 * Base class for the snack-mode button actions, plus a static registry of them. The registry is
 * built lazily under a lock by listing the classes of the com.bralarel.qtyy.snack.action package,
 * creating one instance of each top-level class by reflection and keying it by simple class name
 * in discovery order. On a click, actionPerformed either runs the subclass's performed method or,
 * in design mode, opens the design dialog for the clicked button. setSnackModelDlg must be called
 * first, because the click handling and the helper getters all go through parentDlg.
 */
package com.bralarel.qtyy.snack;

import com.bralarel.framework.actions.ActionManager;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.qtyy.gui.DlgManager;
import com.bralarel.qtyy.snack.action.MoreFunction;

import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DesignAction extends AbstractAction {
	/**
	 * Guards both the lazy build of allActions and every read of it.
	 */
	private static Object lockOfAllActions = new Object();

	/**
	 * 
	 * @Title: getAllSubActons
	 * @Description: TODO(获取所有快餐动作)
	 * @return List<DesignAction>
	 */
	public static List<DesignAction> getAllSubActons() {
		synchronized (lockOfAllActions) {
			if (allActions == null) {
				allActions = new LinkedHashMap<String, DesignAction>();
				String packageName = "com.bralarel.qtyy.snack.action";
				List<String> classNames = PackageUtil.getClassName(packageName);
				for (String className : classNames) {
					// Inner and anonymous classes are skipped, so only top-level classes are
					// registered.
					if (className.contains("$"))
						continue;
					// The leading dot is kept, e.g. "com.bralarel.qtyy.snack.action.MoreFunction"
					// gives ".MoreFunction", which is appended to packageName.
					className = className.substring(className.lastIndexOf("."));
					try {
						DesignAction ac = (DesignAction) Class.forName(
								packageName + className).newInstance();
						// The key is the bare simple name, for example "MoreFunction". A class
						// that fails to load or cannot be cast to DesignAction is logged and left
						// out.
						allActions.put(className.replace(".", ""), ac);
					} catch (Exception ex) {
						logger.error(StackTraceToString.getExceptionTrace(ex));
					}
				}
			}
			// A fresh list is returned on each call, but the action instances inside it are the
			// shared registry objects.
			List<DesignAction> ret = new Vector<DesignAction>();
			for (String key : allActions.keySet())
				ret.add(allActions.get(key));
			return ret;
		}
	}
	
	public static DesignAction getActionByName(String className) {
		synchronized (lockOfAllActions) {
			// The monitor is reentrant, so calling getAllSubActons while this lock is already held
			// does not block. An unknown name returns null.
			if (allActions == null) {
				getAllSubActons();
			}
			return allActions.get(className);
		}
	}

	private static Map<String, DesignAction> allActions;

	public abstract void performed(ActionEvent e);

	@Override
	public void actionPerformed(ActionEvent arg0) {
		if (!getSnackModelDlg().isDesignMode()) {
			// 非“更多功能”动作执行前先收起更多功能面板
			if (!(this instanceof MoreFunction) && parentDlg.moreFunShwoing())
				parentDlg.setMoreFunVisible(false);
			performed(arg0);
		} else {
			// In design mode a click does not run the action; the event source must be an
			// AbstractButton, which the design dialog then edits.
			GUIDesignDlg dlg = getSnackModelDlg().getDlgManager().getGUIDesignDlg();
			dlg.setDesignBtn((AbstractButton) arg0.getSource());
			dlg.refresh();
			dlg.setVisible(true);
			// Button properties are reloaded only when the dialog reports that its data changed.
			if (dlg.isDataChanged())
				getSnackModelDlg().refreshBtnPropetys();
		}
	}

	public void setSnackModelDlg(SnackModelDlg dlg) {
		parentDlg = dlg;
	}

	public SnackModelDlg getSnackModelDlg() {
		return parentDlg;
	}

	/**
	 * 
	 * @Title: getPara
	 * @Description: TODO(主键)
	 * @return String
	 */
	public String getPara() {
		return null;
	}

	/**
	 * 
	 * @Title: getDscriptionKey
	 * @Description: TODO(动作的说明文字)
	 * @return String
	 */
	public String getDscriptionKey() {
		return getOperationActionName() + ".description";
	}

	/**
	 * 
	 * @Title: getOperationActionName
	 * @Description: TODO(动作的逻辑名称)
	 * @return String
	 */
	public String getOperationActionName() {
		return this.getClass().getSimpleName();
	}

	/**
	 * 
	 * @Title: getIconName
	 * @Description: TODO(图标的名称)
	 * @return String
	 */
	public String getIconName() {
		return getOperationActionName() + ".png";
	}

	public ActionManager getActionManager() {
		return getSnackModelDlg().getActionManager();
	}

	public DlgManager getDlgManager() {
		return getSnackModelDlg().getDlgManager();
	}

	public Boolean authority(String actionName, String tips) {
		// Permission is granted only when the dialog returns an authorised user for this action
		// name.
		XiTongYongHu user = parentDlg.getTYQXAuthUser(actionName, tips);
		if (user == null)
			return false;
		return true;
	}

	public String getIconPaht() {
		// Example: for the class MoreFunction this gives "ActionIcon/MoreFunction.png", and
		// getDscriptionKey gives "MoreFunction.description".
		return String.format("%s%s", ACTION_ICON_PHATH, getIconName());
	}

	public static final String ACTION_ICON_PHATH = "ActionIcon/";
	protected SnackModelDlg parentDlg;
	protected static Logger logger = LoggerFactory
			.getLogger(DesignAction.class);
}
