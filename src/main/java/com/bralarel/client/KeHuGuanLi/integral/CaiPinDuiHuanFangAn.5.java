package com.bralarel.client.KeHuGuanLi.integral;

import ca.ansir.swing.tristate.TriStateTreeNode;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.util.TextFieldEx;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingWorker;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Editor for dish exchange plans, driven by a category tree of root, DaLei, XiaoLei and MingXi
 * nodes. The selected node decides which level of rows the table holds, saves and clears.
 */
public class CaiPinDuiHuanFangAn extends FunctionItemBase {
	private TextFieldEx tfIDOrName;
	private JTree caiLeiTree;
	private CaiLeiRootNode caiLeiTreeRootNode;

	// <editor-fold defaultstate="collapsed" desc="Code For TreeNode">
	private class CaiLeiRootNode extends TriStateTreeNode {
		CaiLeiRootNode() {
			super(getMessage("CaiPinDuiHuanFangAn.caiLei"));
		}
	}

	/**
	 * Holds the DaLei Pid so a save under this node can be scoped to its XiaoLei rows.
	 */
	private class CaiPingDaLeiNode extends TriStateTreeNode {
		Integer dlPid;

		CaiPingDaLeiNode(String name, Integer pid) {
			super(name);
			dlPid = pid;
		}
	}

	/**
	 * Holds the XiaoLei Pid, passed to saveTblDataByCp when this node is selected.
	 */
	private class CaiPingXiaoLeiNode extends TriStateTreeNode {
		Integer xlPid;

		CaiPingXiaoLeiNode(String name, Integer pid) {
			super(name);
			xlPid = pid;
		}
	}

	/**
	 * Holds the dish Pid, passed to saveTblDataByDdw when this node is selected.
	 */
	private class CaiPingMingXiNode extends TriStateTreeNode {
		Integer cpPid;

		CaiPingMingXiNode(String name, Integer pid) {
			super(name);
			cpPid = pid;
		}
	}

	// </editor-fold>

	private List<Object[]> data = new Vector<Object[]>();
	private List<Object[]> memberTypeNames = new Vector<Object[]>();
	private JButton btnSave;
	private JButton btnCancel;
	private JButton btnClean;
	private JButton btnReflash;

	// <editor-fold defaultstate="collapsed" desc="Code For btn behaver">
	private void setBtnStatus(Boolean edting) {
		btnSave.setEnabled(edting);
		btnCancel.setEnabled(edting);
		btnClean.setEnabled(!edting);
		btnReflash.setEnabled(!edting);
		tfIDOrName.setEnabled(!edting);
		caiLeiTree.setEnabled(!edting);
	}

	private class SaveAction extends AbstractAction {
		public SaveAction() {
			super(getMessage("SAVE"));
		}

		public void actionPerformed(java.awt.event.ActionEvent arg0) {
			btnSave.setEnabled(false);
			btnCancel.setEnabled(false);
			// No selection is treated as the root. Each node type saves the level one below it,
			// keyed by that node's own Pid.
			DefaultMutableTreeNode path = (DefaultMutableTreeNode) caiLeiTree.getLastSelectedPathComponent();
			Object selectNode = path;
			if (path == null) {
				selectNode = caiLeiTreeRootNode;
			}
			if (selectNode instanceof CaiLeiRootNode) {
				saveTblDataByDl();
			} else if (selectNode instanceof CaiPingDaLeiNode) {
				Integer dlPid = ((CaiPingDaLeiNode) selectNode).dlPid;
				saveTblDataByXl(dlPid);
			} else if (selectNode instanceof CaiPingXiaoLeiNode) {
				Integer xlPid = ((CaiPingXiaoLeiNode) selectNode).xlPid;
				saveTblDataByCp(xlPid);
			} else if (selectNode instanceof CaiPingMingXiNode) {
				Integer cpPid = ((CaiPingMingXiNode) selectNode).cpPid;
				saveTblDataByDdw(cpPid);
			}
		}
	}

	private class CancelAction extends AbstractAction {
		public CancelAction() {
			super(getMessage("Cancel"));
		}

		public void actionPerformed(java.awt.event.ActionEvent e) {
			reflashTablePanel();
		}
	}

	private class ClearAction extends AbstractAction {
		public ClearAction() {
			super(getMessage("Clear"));
		}

		public void actionPerformed(java.awt.event.ActionEvent e) {
			int ret = JOptionPane.showConfirmDialog(owner, getMessage("DspCaiPingDlg.rmvTips"),
					getMessage("Warning"), JOptionPane.YES_NO_OPTION);
			// Only YES_OPTION (0) continues. No, or closing the dialog (-1), aborts with the
			// buttons unchanged.
			if (ret != 0) {
				return;
			}
			btnSave.setEnabled(false);
			btnCancel.setEnabled(false);
			new SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() throws Exception {
					// With no member types loaded nothing is deleted, but done() still reloads the
					// table.
					if (memberTypeNames.isEmpty()) {
						return null;
					}
					// Same dispatch as SaveAction: a null selection means the root, and each level
					// clears the rows one below it.
					DefaultMutableTreeNode path = (DefaultMutableTreeNode) caiLeiTree.getLastSelectedPathComponent();
					Object selectNode = path;
					if (path == null) {
						selectNode = caiLeiTreeRootNode;
					}
					if (selectNode instanceof CaiLeiRootNode) {
						clearTblDataByDl();
					} else if (selectNode instanceof CaiPingDaLeiNode) {
						clearTblDataByXl();
					} else if (selectNode instanceof CaiPingXiaoLeiNode) {
						clearTblDataByCp();
					} else if (selectNode instanceof CaiPingMingXiNode) {
						clearTblDataByDdw();
					}
					return null;
				}

				@Override
				protected void done() {
					// Runs on the event thread after the deletes, whatever path they took, so the
					// table always reflects the database.
					reflashTablePanel();
				}
			}.execute();
		}
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Code For About Database Behaver">
	private void clearTblDataByDl() {
		// Builds a SQL IN list from column 0 of each row, with duplicates dropped. For example,
		// rows "A", "B", "A" give 'A','B'. A null ID is kept once and formats as 'null'.
		String cpIDs = "";
		Set<String> idSet = new HashSet<String>();
		for (Object[] v : this.data) {
			String cpID = (String) v[0];
			if (idSet.contains(cpID)) {
				continue;
			}
			idSet.add(cpID);
			// single quotes doubled for the SQL literal
			String safeID = cpID == null ? null : cpID.replace("'", "''");
			if (cpIDs.equals("")) {
				cpIDs = String.format("'%s'", safeID);
			} else {
				cpIDs = String.format("%s,'%s'", cpIDs, safeID);
			}
		}
		String sql = "";
		CardHttpClient client = null;
		JSONObject json = null;
		String rpCode = "";
		JSONObject resposeJson;
		// An empty table yields an empty list, so no delete is issued at all.
		if (!cpIDs.equals("")) {
			Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
			// Without a shop ID, or when the shop is not in a member chain, rows are deleted
			// locally with no sync bookkeeping.
			if (shopID == null || "".equals(shopID) || notHyLs == true) {
				sql = "DELETE RC_CaiPinExchangeMode\n";
				sql += "FROM RC_CaiPinExchangeMode em\n";
				sql += "INNER JOIN CaiPingDaiLei dl ON dl.Pid = em.DaLei\n";
				sql += String.format("WHERE dl.CaiPingDaiLeiID IN (%s)", cpIDs);
				executeUpdateSql(sql);
			} else {
				// At head office, each affected PID is logged to the matching Upg table before the
				// DELETE. The SELECT must run first, because it relies on the same join and finds
				// nothing once the rows are gone.
				if (GlobalFunctions.isZongBu(shopID)) {
					sql = "SELECT em.PID\n";
					sql += "FROM RC_CaiPinExchangeMode em\n";
					sql += "INNER JOIN CaiPingDaiLei dl ON dl.Pid = em.DaLei\n";
					sql += String.format("WHERE dl.CaiPingDaiLeiID IN (%s)", cpIDs);
					List<Integer> data = executeSqlRetList(sql);
					for (Integer pid : data) {
						String className = "RC_CaiPinExchangeMode";
						if (GlobalFunctions.isNeedToUpg(className)) {
							String classNameUpg = String.format("%sUpg", className);
							GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
						}
					}
					sql = "DELETE RC_CaiPinExchangeMode\n";
					sql += "FROM RC_CaiPinExchangeMode em\n";
					sql += "INNER JOIN CaiPingDaiLei dl ON dl.Pid = em.DaLei\n";
					sql += String.format("WHERE dl.CaiPingDaiLeiID IN (%s)", cpIDs);
					executeUpdateSql(sql);
				} else {
					// A branch shop whose table is synced must get server approval first. Only
					// Code "1" deletes locally, and Code "0" shows the server's Detail. Any other
					// code, a non-200 status or an empty body does nothing and shows no message.
					String className = "RC_CaiPinExchangeMode";
					if (GlobalFunctions.isNeedToUpg(className)) {
						client = new CardHttpClient();
						json = new JSONObject();
						try {
							json.put("Cmd", "FDQCDLJFDHFA");
							json.put("ShopID", shopID);
							// Carries the same quoted, comma-separated ID string used in the SQL.
							json.put("DLPids", cpIDs);
							json.put("TblName", className);
							String entityBody = json.toString();
							HttpResponse response = client.makeRequest(entityBody);
							StatusLine status = response.getStatusLine();
							if (status.getStatusCode() == HttpStatus.SC_OK) {
								HttpEntity temp = response.getEntity();
								if (temp != null) {
									BufferedHttpEntity entity = new BufferedHttpEntity(temp);
									String responseBody = EntityUtils.toString(entity);
									resposeJson = new JSONObject(responseBody);
									rpCode = resposeJson.getString("Code");
									if (resposeJson != null) {
										if ("1".equals(rpCode)) {
											sql = "DELETE RC_CaiPinExchangeMode\n";
											sql += "FROM RC_CaiPinExchangeMode em\n";
											sql += "INNER JOIN CaiPingDaiLei dl ON dl.Pid = em.DaLei\n";
											sql += String.format("WHERE dl.CaiPingDaiLeiID IN (%s)", cpIDs);
											executeUpdateSql(sql);
										} else if ("0".equals(rpCode)) {
											JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
										}
									}
								}
							}
						} catch (Exception e) {
							// Network failures and a reply lacking "Code" (getString throws) both
							// end here. Nothing is deleted locally.
							logger.error(StackTraceToString.getExceptionTrace(e));
							String strMsg = "";
							strMsg = getMessage("WebConnFailTips");
							JOptionPane.showMessageDialog(owner, strMsg);
						}
					} else {
						// The table is not synced, so the branch deletes locally without
						// contacting the server.
						sql = "DELETE RC_CaiPinExchangeMode\n";
						sql += "FROM RC_CaiPinExchangeMode em\n";
						sql += "INNER JOIN CaiPingDaiLei dl ON dl.Pid = em.DaLei\n";
						sql += String.format("WHERE dl.CaiPingDaiLeiID IN (%s)", cpIDs);
						executeUpdateSql(sql);
					}
				}
			}
		}
	}

	/**
	 * Same flow as clearTblDataByDl, but column 0 is matched against CaiPingXiaoLeiID through the
	 * XiaoLei join, and the server command differs.
	 */
	private void clearTblDataByXl() {
		String cpIDs = "";
		Set<String> idSet = new HashSet<String>();
		for (Object[] v : this.data) {
			String cpID = (String) v[0];
			if (idSet.contains(cpID)) {
				continue;
			}
			idSet.add(cpID);
			// single quotes doubled for the SQL literal
			String safeID = cpID == null ? null : cpID.replace("'", "''");
			if (cpIDs.equals("")) {
				cpIDs = String.format("'%s'", safeID);
			} else {
				cpIDs = String.format("%s,'%s'", cpIDs, safeID);
			}
		}
		String sql = "";
		CardHttpClient client = null;
		JSONObject json = null;
		String rpCode = "";
		JSONObject resposeJson;
		if (!cpIDs.equals("")) {
			Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
			if (shopID == null || "".equals(shopID) || notHyLs == true) {
				sql = "DELETE RC_CaiPinExchangeMode\n";
				sql += "FROM RC_CaiPinExchangeMode em\n";
				sql += "INNER JOIN CaiPingXiaoLei xl ON xl.Pid = em.XiaoLei\n";
				sql += String.format("WHERE xl.CaiPingXiaoLeiID IN (%s)", cpIDs);
				executeUpdateSql(sql);
			} else {
				if (GlobalFunctions.isZongBu(shopID)) {
					sql = "SELECT em.PID\n";
					sql += "FROM RC_CaiPinExchangeMode em\n";
					sql += "INNER JOIN CaiPingXiaoLei xl ON xl.Pid = em.XiaoLei\n";
					sql += String.format("WHERE xl.CaiPingXiaoLeiID IN (%s)", cpIDs);
					List<Integer> data = executeSqlRetList(sql);
					for (Integer pid : data) {
						String className = "RC_CaiPinExchangeMode";
						if (GlobalFunctions.isNeedToUpg(className)) {
							String classNameUpg = String.format("%sUpg", className);
							GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
						}
					}
					sql = "DELETE RC_CaiPinExchangeMode\n";
					sql += "FROM RC_CaiPinExchangeMode em\n";
					sql += "INNER JOIN CaiPingXiaoLei xl ON xl.Pid = em.XiaoLei\n";
					sql += String.format("WHERE xl.CaiPingXiaoLeiID IN (%s)", cpIDs);
					executeUpdateSql(sql);
				} else {
					String className = "RC_CaiPinExchangeMode";
					if (GlobalFunctions.isNeedToUpg(className)) {
						client = new CardHttpClient();
						json = new JSONObject();
						try {
							json.put("Cmd", "FDQCXLJFDHFA");
							json.put("ShopID", shopID);
							// The key name matches the DaLei request even though the values are
							// XiaoLei IDs.
							json.put("DLPids", cpIDs);
							json.put("TblName", className);
							String entityBody = json.toString();
							HttpResponse response = client.makeRequest(entityBody);
							StatusLine status = response.getStatusLine();
							if (status.getStatusCode() == HttpStatus.SC_OK) {
								HttpEntity temp = response.getEntity();
								if (temp != null) {
									BufferedHttpEntity entity = new BufferedHttpEntity(temp);
									String responseBody = EntityUtils.toString(entity);
									resposeJson = new JSONObject(responseBody);
									rpCode = resposeJson.getString("Code");
									if (resposeJson != null) {
										if ("1".equals(rpCode)) {
											sql = "DELETE RC_CaiPinExchangeMode\n";
											sql += "FROM RC_CaiPinExchangeMode em\n";
											sql += "INNER JOIN CaiPingXiaoLei xl ON xl.Pid = em.XiaoLei\n";
											sql += String.format("WHERE xl.CaiPingXiaoLeiID IN (%s)", cpIDs);
											executeUpdateSql(sql);
										} else if ("0".equals(rpCode)) {
											JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
										}
									}
								}
							}
						} catch (Exception e) {
							logger.error(StackTraceToString.getExceptionTrace(e));
							String strMsg = "";
							strMsg = getMessage("WebConnFailTips");
							JOptionPane.showMessageDialog(owner, strMsg);
						}
					} else {
						sql = "DELETE RC_CaiPinExchangeMode\n";
						sql += "FROM RC_CaiPinExchangeMode em\n";
						sql += "INNER JOIN CaiPingXiaoLei xl ON xl.Pid = em.XiaoLei\n";
						sql += String.format("WHERE xl.CaiPingXiaoLeiID IN (%s)", cpIDs);
						executeUpdateSql(sql);
					}
				}
			}
		}
	}
	// </editor-fold>
}
