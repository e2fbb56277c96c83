/*
 * Shows staff users grouped by user group in a tri-state checkbox tree, where a checked user is
 * flagged as a cook. reflash queries staff rows, groups them by group name, rebuilds the tree from
 * group and user nodes, registers this panel as listener on every node, then disables the buttons;
 * any state change enables Save and Cancel again. Save walks the tree and turns each user's
 * checkbox into an (IsCook, PID) pair that drives one UPDATE joined on PID. Where that update runs
 * depends on the configured shop ID: locally, at head office with an optional Staff upgrade
 * record, or only after the server accepts the same pairs sent as JSON.
 */
package com.bralarel.client.CaiPinGuanLi;

import ca.ansir.swing.tristate.TriState;
import ca.ansir.swing.tristate.TriStateEvent;
import ca.ansir.swing.tristate.TriStateListener;
import ca.ansir.swing.tristate.TriStateTreeHandler;
import ca.ansir.swing.tristate.TriStateTreeNode;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.InnerTriStateTreeCellRenderer;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;
import com.bralarel.xcomponent.XDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also listens to tri-state changes so that any checkbox toggle in the tree switches the panel
 * into editing mode.
 */
public class CaiPinChuShi extends FunctionItemBase implements TriStateListener {

	private JButton btnCancel;
	private JButton btnSave;

	private JTree tree;
	/**
	 * Created in createUserListPanel, so init must run before reflash, which dereferences both
	 * tree and treeRootNode.
	 */
	private TriStateTreeNode treeRootNode;

	private TriStateTreeHandler handler;

	public CaiPinChuShi() {

	}

	/**
	 * @see com.bralarel.client.guiFramework.FunctionItemBase#getOwnerDialogSize()
	 */
	@Override
	protected Dimension getOwnerDialogSize() {
		return XDialog.MIN_SIZE;
	}

	/**
	 * Builds the button bar and the tree panel; this also creates the buttons that
	 * setComponentStatus needs.
	 */
	public void init() {
		contentPanel.setLayout(new BorderLayout(5, 5));
		contentPanel.add(createUserBtnPanel(), BorderLayout.NORTH);
		contentPanel.add(createUserListPanel(), BorderLayout.CENTER);
	}

	@Override
	public void reflash() {
		// 载入用户数据, 生成用户树
		refreshTree();
		// Listeners go on the new nodes after the tree is rebuilt, because refreshTree creates new
		// nodes. The root keeps the one listener added when it was created. The buttons start disabled.
		for (int i = 0; i < treeRootNode.getChildCount(); i++) {
			addTriStateListeners((TriStateTreeNode) treeRootNode.getChildAt(i));
		}
		setComponentStatus(false);
	}

	@Override
	public String getQXKey() {
		return "caiPingGianLi";
	}

	/**
	 * @see ca.ansir.swing.tristate.TriStateListener#stateChanged(ca.ansir.swing.tristate.TriStateEvent)
	 */
	public void stateChanged(TriStateEvent e) {
		// Fires for any node this panel listens to, so a single toggle is enough to enable Save
		// and Cancel.
		setComponentStatus(true);
	}

	/**
	 * A null argument would fail when it is unboxed for setEnabled.
	 */
	public void setComponentStatus(Boolean editing) {
		btnSave.setEnabled(editing);
		btnCancel.setEnabled(editing);
	}

	private void refreshTree() {
		List<Object[]> staffs = selectStaffs();
		Map<String, List<Object[]>> groupStaffsMap = groupStaffsMap(staffs);

		// 清除旧的节点, 避免重复载入
		treeRootNode.removeAllChildren();

		/* 为tree填充数据 */
		for (String group : groupStaffsMap.keySet()) {

			UserGroupNode qxzylNode = new UserGroupNode(group, groupStaffsMap.get(group));
			qxzylNode.loadChildNodes();
			treeRootNode.add(qxzylNode);
		}
		((DefaultTreeModel) tree.getModel()).reload();
	}

	private JScrollPane createUserListPanel() {
		treeRootNode = new TriStateTreeNode(getMessage("CookManager.yhlb"));
		// The root's listener is added only here, once; reflash adds listeners only to the rebuilt
		// child nodes.
		treeRootNode.addTriStateListener(this);
		tree = new JTree(treeRootNode);// 创建了树结构
		handler = new TriStateTreeHandler(tree);// 对树结构进行设置
		tree.setShowsRootHandles(true);

		tree.setCellRenderer(new InnerTriStateTreeCellRenderer());

		JScrollPane jsp = new JScrollPane(tree);
		jsp.setBorder(BorderFactory.createTitledBorder(getMessage("CookManager.tips")));

		return jsp;
	}

	private JPanel createUserBtnPanel() {
		logger.trace("enter");

		btnSave = new JButton(new SaveAction());
		btnCancel = new JButton(new CancelAction());

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		pb.add(btnSave);
		pb.add(btnCancel);
		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);

		return panel;
	}

	/**
	 * Depth-first: registers this panel on the node, then on every descendant, which in this tree
	 * means a group and its users.
	 */
	private void addTriStateListeners(TriStateTreeNode node) {
		logger.trace("enter:" + node);
		node.addTriStateListener(this);

		int count = node.getChildCount();

		for (int i = 0; i < count; i++) {
			TriStateTreeNode child = (TriStateTreeNode) node.getChildAt(i);
			addTriStateListeners(child);
		}
	}

	private Map<String, List<Object[]>> groupStaffsMap(List<Object[]> staffs) {

		if (staffs == null) {
			return null;
		}

		Map<String, List<Object[]>> groupStaffsMap = new HashMap<String, List<Object[]>>();

		for (Object[] objects : staffs) {

			// Query rows are [group, name, IsCook, PID]; dropping the group leaves [name, IsCook,
			// PID], the indexes that UserNode and SaveAction read. For example,
			// {"Kitchen","Li",1,7} is stored as {"Li",1,7} under the key "Kitchen".
			Object[] tempObj = new Object[] { objects[1], objects[2], objects[3] };

			/* 分组信息 */
			if (groupStaffsMap.containsKey(objects[0])) {

				// 分组已经存在, 只是把人员信息添加到人员的列表中
				groupStaffsMap.get(objects[0]).add(tempObj);
			} else {

				// 分组不存在, 将新的分组添加到分组Map中
				List<Object[]> staffsTemp = new Vector<Object[]>();
				staffsTemp.add(tempObj);
				groupStaffsMap.put((String) objects[0], staffsTemp);
			}
		}

		return groupStaffsMap;
	}

	private List<Object[]> selectStaffs() {

		// Column order must stay as selected, because groupStaffsMap reads the row by position.
		String sql = "\n";
		sql += "SELECT yhz.Name, xtyh.StaffName, xtyh.IsCook, xtyh.PID \n ";
		sql += "FROM XiTongYongHu xtyh\n ";
		sql += "INNER JOIN YongHuZu yhz ON yhz.PID = xtyh.Zu\n ";
		sql += "WHERE xtyh.Type = 'Staff'\n ";
		sql += "ORDER BY yhz.Name\n ";

		List<Object[]> staffs = executeSqlRetList(sql);

		return staffs;
	}

	private class UserGroupNode extends TriStateTreeNode {

		/**
		 * Rows of [name, IsCook, PID] for this group, turned into child nodes by loadChildNodes.
		 */
		List<Object[]> members;

		UserGroupNode(String zuName, List<Object[]> members) {
			super(zuName);
			this.members = members;
		}

		public void loadChildNodes() {

			for (Object[] staff : members) {
				UserNode usrNode = new UserNode(staff);
				add(usrNode);
			}
		}

		/**
		 * Gathers user nodes, flattening any nested groups through recursion; loadChildNodes
		 * itself only adds user nodes.
		 */
		public List<UserNode> getSubNodes() {
			logger.trace("enter");
			List<UserNode> ziYuanNodes = new Vector<UserNode>();

			for (int i = 0; i < this.getChildCount(); i++) {
				TreeNode childNode = this.getChildAt(i);

				if (childNode instanceof UserNode) {
					ziYuanNodes.add((UserNode) childNode);
				} else if (childNode instanceof UserGroupNode) {
					ziYuanNodes.addAll(((UserGroupNode) childNode).getSubNodes());
				}
			}

			return ziYuanNodes;
		}
	}

	/**
	 * 生成树中的用户节点
	 */
	private class UserNode extends TriStateTreeNode {

		Object[] staff;

		UserNode(Object[] staff) {
			super((String) staff[0]);
			this.staff = staff;

			// staff[1] must be a Byte; the value 1 starts the box checked, and any other value
			// leaves it unchecked.
			TriState state = ((Byte) staff[1]).byteValue() == 1 ? TriState.SELECTED : TriState.UNSELECTED;

			/* 状态信息 */
			this.setState(state);
		}
	}

	/**
	 * 保存用户的厨师信息
	 */
	private class SaveAction extends AbstractAction {

		SaveAction() {
			super(getMessage("SAVE"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {

			String subSql = "";

			for (int i = 0; i < treeRootNode.getChildCount(); i++) {

				UserGroupNode userGroupNode = (UserGroupNode) treeRootNode.getChildAt(i);

				for (UserNode userNode : userGroupNode.getSubNodes()) {

					// Only the SELECTED state counts as a cook (1); every other state is written
					// as 0.
					byte isCook = (byte) (userNode.getState().equals(TriState.SELECTED) ? 1 : 0);
					Integer pid = (Integer) userNode.staff[2];

					// The first pair is a plain SELECT and later ones are prefixed with UNION ALL.
					// For example, PID 7 checked and PID 9 unchecked give " SELECT 1 IsCook, 7 PID
					// UNION ALL SELECT 0 IsCook, 9 PID".
					if ("".equals(subSql)) {

						subSql += String.format(" SELECT %s IsCook, %d PID \n", isCook, pid);
					} else {
						subSql += String.format(" UNION ALL SELECT %s IsCook, %d PID \n", isCook, pid);
					}
				}
			}

			// UPDATE with FROM and a join sets each user's IsCook from the derived table "temple",
			// matched on PID.
			String sql = "\n";
			sql += " UPDATE XiTongYongHu \n";
			sql += " SET IsCook = temple.IsCook \n";
			sql += " FROM XiTongYongHu xtyh \n ";
			sql += String.format(" INNER JOIN ( %s \n", subSql);
			sql += "             ) AS temple ON temple.PID = xtyh.PID \n";

			// The shop ID comes from the in-memory global parameters, with "" as the default.
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			if ((shopID == null) || ("".equals(shopID))) {
				/* 单机版 */
				executeUpdateSql(sql);
				setComponentStatus(false);
			} else {
				// Head office writes locally first, then may record the changed Staff rows for
				// upgrade.
				if (GlobalFunctions.isZongBu(shopID)) {
					executeUpdateSql(sql);

					/* 同步Staff表 */
					// 获取where
					String strWhere = String.format("PID IN (");
					// Selects the same PIDs that the UPDATE touched, so the upgrade copy covers
					// exactly the edited users.
					strWhere += "SELECT xtyh.PID \n";
					strWhere += " FROM XiTongYongHu xtyh \n ";
					strWhere += String.format(" INNER JOIN ( %s \n", subSql);
					strWhere += "             ) AS temple ON temple.PID = xtyh.PID )\n";

					/* for Upg */
					String className = "Staff";
					if (GlobalFunctions.isNeedToUpg(className)) {
						// The target name is formed by appending "Upg", which gives "StaffUpg".
						String classNameUpg = String.format("%sUpg", className);
						GlobalFunctions.insForUpgByWhere(className, classNameUpg, strWhere);
					}
					setComponentStatus(false);
				} else {
					/* 连锁店: 需要同步数据 */
					String className = "CaiPing";
					// For a branch shop, nothing is saved unless CaiPing is flagged for upgrade;
					// in that case the buttons stay enabled.
					if (GlobalFunctions.isNeedToUpg(className)) {
						/* 本地操作表 */
						JSONArray arrs = null;
						try {
							// Rebuilds the same (IsCook, PID) pairs as JSON objects; any exception
							// leaves arrs null, which is reported to the user below.
							arrs = new JSONArray();
							for (int i = 0; i < treeRootNode.getChildCount(); i++) {

								UserGroupNode userGroupNode = (UserGroupNode) treeRootNode.getChildAt(i);

								for (UserNode userNode : userGroupNode.getSubNodes()) {

									byte isCook = (byte) (userNode.getState().equals(TriState.SELECTED) ? 1 : 0);
									Integer pid = (Integer) userNode.staff[2];

									JSONObject json = new JSONObject();
									json.put("IsCook", isCook);
									json.put("PID", pid);
									arrs.put(json);
								}
							}
						} catch (Exception ex) {
							logger.error(StackTraceToString.getExceptionTrace(ex));
							arrs = null;
						}

						/* 向服务器端对应表的信息 */
						CardHttpClient client = new CardHttpClient();
						JSONObject json = new JSONObject();
						try {
							JSONArray jsonTb = arrs;
							if (jsonTb == null) {
								String strMsg = "操作出现异常！";
								JOptionPane.showMessageDialog(owner, strMsg);
								return;
							}
							/* 保存 */
							json.put("Cmd", "FDXGCPCHUSHI");
							json.put("ShopID", shopID);
							json.put("Zlxgs", jsonTb);
							json.put("TblName", className);

							String entityBody = json.toString();
							String rpCode = "";
							JSONObject resposeJson = null;

							HttpResponse response = client.makeRequest(entityBody);
							StatusLine status = response.getStatusLine();
							// The local UPDATE runs only after HTTP 200 and Code "1"; Code "0"
							// shows the server's Detail text, and any other outcome shows nothing
							// and changes nothing.
							if (status.getStatusCode() == HttpStatus.SC_OK) {
								HttpEntity responseEntity = response.getEntity();
								if (responseEntity != null) {
									BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
									String responseBody = EntityUtils.toString(entity);
									resposeJson = new JSONObject(responseBody);
									rpCode = resposeJson.getString("Code");

									if (resposeJson != null) {
										if ("1".equals(rpCode)) {
											executeUpdateSql(sql);
											setComponentStatus(false);
										} else if ("0".equals(rpCode)) {
											JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
										}
									}
								}
							}

						} catch (Exception e) {
							// Any failure while sending the request or parsing the reply is
							// reported as a connection problem, and the local table is left
							// unchanged.
							logger.error(StackTraceToString.getExceptionTrace(e));
							String strMsg = "服务端连接失败，请检查网络连接！谢谢";
							JOptionPane.showMessageDialog(owner, strMsg);
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * 取消操作
	 */
	private class CancelAction extends AbstractAction {

		CancelAction() {
			super(getMessage("QuXiao"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// Discards unsaved checkbox edits by rebuilding the tree from the database, which also
			// disables the buttons again.
			reflash();
		}
	}
}
