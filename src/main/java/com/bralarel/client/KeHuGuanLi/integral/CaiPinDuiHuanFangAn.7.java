package com.bralarel.client.KeHuGuanLi.integral;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maintains per-category point exchange settings for each member type; rows in data and
 * memberTypeNames are read here by fixed column offsets.
 */
public class CaiPinDuiHuanFangAn extends FunctionItemBase {
	/**
	 * Each row holds the category ID at index 0, three columns per member type from index 2, and
	 * the category PID at index 2+3n for n member types.
	 */
	private List<Object[]> data = new Vector<Object[]>();
	/**
	 * Index 1 of each entry is the member type PID written to MemberType.
	 */
	private List<Object[]> memberTypeNames = new Vector<Object[]>();

	/**
	 * Doubles single quotes so values can sit inside '...' literals in the built SQL, e.g. a'b
	 * becomes a''b; null comes back as null.
	 */
	private static String quoteSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	// Saves the exchange settings per product category: headquarters writes rows and records upgrades,
	// chain branches that sync upgrades go through the server, all others write the rows directly
	private void saveTblDataByDl() {
		final SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				// With no member types there is nothing to write, so even the old rows stay in
				// place; done() still refreshes the table.
				if(memberTypeNames.isEmpty())
					return null;

				Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
				String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				// Non-chain member mode also counts as standalone, so it takes the direct write
				// path below.
				notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
				if(shopID == null || "".equals(shopID) || notHyLs) {
					String cpIDs = "";
					// The set keeps each category ID once in the IN list, e.g. rows A, B, A give
					// 'A','B'.
					Set<String> idSet = new HashSet<String>();
					for(Object[] v : data) {
						String cpID = quoteSqlLiteral((String)v[0]);
						if(idSet.contains(cpID))
							continue;

						idSet.add(cpID);
						if(cpIDs.equals(""))
							cpIDs = String.format("'%s'", cpID);
						else
							cpIDs = String.format("%s,'%s'", cpIDs, cpID);
					}

					String sql = "";
					if(!cpIDs.equals("")) {
						// Deleting every row of the listed categories before inserting makes the
						// save a full replace; a member type left with zero or empty points ends
						// up with no row.
						sql = "DELETE RC_CaiPinExchangeMode\n";
						sql += "FROM RC_CaiPinExchangeMode em\n";
						sql += "INNER JOIN CaiPingDaiLei dl ON dl.Pid = em.DaLei\n";
						sql += String.format("WHERE dl.CaiPingDaiLeiID IN (%s)", cpIDs);
						executeUpdateSql(sql);
					}
					String strTmp = "";
					for(int row=0; row<data.size(); row++) {
						Object[] v = data.get(row);
						// The category PID sits after all member type columns: with 2 member types
						// CanYi is at 2 and 5, Integral at 3 and 6, MaxNumOfExc at 4 and 7, and
						// the PID at 8.
						Integer dlPid = (Integer)v[1+memberTypeNames.size()*3+1];
						for(int idxMT=0; idxMT<memberTypeNames.size(); idxMT++) {
							Integer mtPid = (Integer)memberTypeNames.get(idxMT)[1];
							String CanYi = quoteSqlLiteral((String)v[2+idxMT*3]);
							BigDecimal Integral = (BigDecimal)v[3+idxMT*3];
							Integer MaxNumOfExc = (Integer)v[4+idxMT*3];
							// Only non-zero points produce a row; compareTo is used so 0.00 also
							// counts as zero.
							if(Integral != null && Integral.compareTo(BigDecimal.ZERO) != 0) {
								// %f writes the points with six decimals, e.g. 12.5 becomes
								// 12.500000.
								if(strTmp.equals(""))
									strTmp = String.format("SELECT %d, %d, %f, %d, '%s'\n", dlPid, mtPid, Integral, MaxNumOfExc, CanYi);
								else
									strTmp = String.format("%s UNION ALL \n SELECT %d, %d, %f, %d, '%s'\n", strTmp, dlPid, mtPid, Integral, MaxNumOfExc, CanYi);
							}
						}
						// Flushes after rows 0, 50, 100 and so on, so the first INSERT holds only
						// row 0 and later ones up to 50 rows; whatever remains is written after
						// the loop.
						if(row%50 == 0 && !strTmp.equals("")) {
							sql = "INSERT INTO RC_CaiPinExchangeMode\n";
							sql += String.format("(DaLei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
							executeUpdateSql(sql);
							strTmp = "";
						}
					}
					if(!strTmp.equals("")) {
						sql = "INSERT INTO RC_CaiPinExchangeMode\n";
						sql += String.format("(DaLei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
						executeUpdateSql(sql);
					}
				} else if(GlobalFunctions.isZongBu(shopID)) {
					String cpIDs = "";
					Set<String> idSet = new HashSet<String>();
					for(Object[] v : data) {
						String cpID = quoteSqlLiteral((String)v[0]);
						if(idSet.contains(cpID))
							continue;

						idSet.add(cpID);
						if(cpIDs.equals(""))
							cpIDs = String.format("'%s'", cpID);
						else
							cpIDs = String.format("%s,'%s'", cpIDs, cpID);
					}

					String sql = "";
					if(!cpIDs.equals("")) {
						// PIDs are read before the DELETE, because afterwards they can no longer
						// be found to record the deletions for upgrade.
						sql = "SELECT em.PID\n";
						sql += "FROM RC_CaiPinExchangeMode em\n";
						sql += "INNER JOIN CaiPingDaiLei dl ON dl.Pid = em.DaLei\n";
						sql += String.format("WHERE dl.CaiPingDaiLeiID IN (%s)", cpIDs);
						// This list shadows the field only inside this block; the insert loop
						// below reads the field again.
						List<Integer> data = executeSqlRetList(sql);
						for(Integer pid : data) {
							String className = "RC_CaiPinExchangeMode";
							if(GlobalFunctions.isNeedToUpg(className)) {
								String classNameUpg = String.format("%sUpg", className);
								GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
							}
						}
						sql = "DELETE RC_CaiPinExchangeMode\n";
						sql += "FROM RC_CaiPinExchangeMode em\n";
						sql += "INNER JOIN CaiPingDaiLei dl ON dl.Pid = em.DaLei\n";
						sql += String.format("WHERE dl.CaiPingDaiLeiID IN (%s)", cpIDs);
						executeUpdateSql(sql);
					}
					String strTmp = "";
					for(int row=0; row<data.size(); row++) {
						Object[] v = data.get(row);
						Integer dlPid = (Integer)v[1+memberTypeNames.size()*3+1];
						for(int idxMT=0; idxMT<memberTypeNames.size(); idxMT++) {
							Integer mtPid = (Integer)memberTypeNames.get(idxMT)[1];
							String CanYi = quoteSqlLiteral((String)v[2+idxMT*3]);
							BigDecimal Integral = (BigDecimal)v[3+idxMT*3];
							Integer MaxNumOfExc = (Integer)v[4+idxMT*3];
							if(Integral != null && Integral.compareTo(BigDecimal.ZERO) != 0) {
								if(strTmp.equals(""))
									strTmp = String.format("SELECT %d, %d, %f, %d, '%s'\n", dlPid, mtPid, Integral, MaxNumOfExc, CanYi);
								else
									strTmp = String.format("%s UNION ALL \n SELECT %d, %d, %f, %d, '%s'\n", strTmp, dlPid, mtPid, Integral, MaxNumOfExc, CanYi);
							}
						}
						if(row%50 == 0 && !strTmp.equals("")) {
							sql = "INSERT INTO RC_CaiPinExchangeMode\n";
							sql += String.format("(DaLei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
							executeUpdateSql(sql);
							// Reselects every stored row of the listed categories so the freshly
							// inserted ones get their PIDs recorded for upgrade.
							sql = "SELECT em.PID\n";
							sql += "FROM RC_CaiPinExchangeMode em\n";
							sql += "INNER JOIN CaiPingDaiLei dl ON dl.Pid = em.DaLei\n";
							sql += String.format("WHERE dl.CaiPingDaiLeiID IN (%s)", cpIDs);
							List<Integer> data = executeSqlRetList(sql);
							for(Integer pid : data) {
								String className = "RC_CaiPinExchangeMode";
								if(GlobalFunctions.isNeedToUpg(className)) {
									String classNameUpg = String.format("%sUpg", className);
									GlobalFunctions.insForUpg(className, classNameUpg, pid);
								}
							}
							strTmp = "";
						}
					}
					if(!strTmp.equals("")) {
						sql = "INSERT INTO RC_CaiPinExchangeMode\n";
						sql += String.format("(DaLei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
						executeUpdateSql(sql);
						sql = "SELECT em.PID\n";
						sql += "FROM RC_CaiPinExchangeMode em\n";
						sql += "INNER JOIN CaiPingDaiLei dl ON dl.Pid = em.DaLei\n";
						sql += String.format("WHERE dl.CaiPingDaiLeiID IN (%s)", cpIDs);
						List<Integer> data = executeSqlRetList(sql);
						for(Integer pid : data) {
							String className = "RC_CaiPinExchangeMode";
							if(GlobalFunctions.isNeedToUpg(className)) {
								String classNameUpg = String.format("%sUpg", className);
								GlobalFunctions.insForUpg(className, classNameUpg, pid);
							}
						}
					}
				} else {
					final String className = "RC_CaiPinExchangeMode";
					if(GlobalFunctions.isNeedToUpg(className)) {
						String cpIDs = "";
						Set<String> idSet = new HashSet<String>();
						for(Object[] v : data) {
							String cpID = quoteSqlLiteral((String)v[0]);
							if(idSet.contains(cpID))
								continue;

							idSet.add(cpID);
							if(cpIDs.equals(""))
								cpIDs = String.format("'%s'", cpID);
							else
								cpIDs = String.format("%s,'%s'", cpIDs, cpID);
						}
						String gDelDLPids = "";
						if(!cpIDs.equals("")) {
							gDelDLPids = cpIDs;
						}
						String strTmp = "";
						for(int row=0; row<data.size(); row++) {
							Object[] v = data.get(row);
							Integer dlPid = (Integer)v[1+memberTypeNames.size()*3+1];
							for(int idxMT=0; idxMT<memberTypeNames.size(); idxMT++) {
								Integer mtPid = (Integer)memberTypeNames.get(idxMT)[1];
								String CanYi = quoteSqlLiteral((String)v[2+idxMT*3]);
								BigDecimal Integral = (BigDecimal)v[3+idxMT*3];
								Integer MaxNumOfExc = (Integer)v[4+idxMT*3];
								if(Integral != null && Integral.compareTo(BigDecimal.ZERO) != 0) {
									if(strTmp.equals(""))
										strTmp = String.format("SELECT %d, %d, %f, %d, '%s'\n", dlPid, mtPid, Integral, MaxNumOfExc, CanYi);
									else
										strTmp = String.format("%s UNION ALL \n SELECT %d, %d, %f, %d, '%s'\n", strTmp, dlPid, mtPid, Integral, MaxNumOfExc, CanYi);
								}
							}
						}
						String gAddDLPids = "";
						if(!strTmp.equals("")) {
							gAddDLPids = strTmp;
						}
						// All categories go in one request with no batching: DelDLPids carries the
						// quoted ID list and AddDLPids the UNION ALL select text.
						CardHttpClient client = new CardHttpClient();
						JSONObject json = new JSONObject();
						try {
							json.put("Cmd", "FDXGDLJFDHFA");
							json.put("ShopID", shopID);
							json.put("DelDLPids", gDelDLPids);
							json.put("AddDLPids", gAddDLPids);
							json.put("TblName", className);
							String entityBody = json.toString();
							String rpCode = "";
							JSONObject resposeJson = null;
							HttpResponse response = client.makeRequest(entityBody);
							StatusLine status = response.getStatusLine();
							// Any other status or an empty body leaves the local rows as they
							// were, without a message.
							if (status.getStatusCode() == 200) {
								HttpEntity temp = response.getEntity();
								if (temp != null) {
									BufferedHttpEntity entity = new BufferedHttpEntity(temp);
									String responseBody = EntityUtils.toString(entity);
									resposeJson = new JSONObject(responseBody);
									// A missing Code throws and ends in the connection-failure
									// message below.
									rpCode = resposeJson.getString("Code");
									if(resposeJson != null) {
										if("1".equals(rpCode)) {
											// Local rows are removed only after the server answers
											// Code 1, and are replaced by the rows it returns in
											// Bills.Zlxgs rather than the values built here.
											if(!cpIDs.equals("")) {
												String sql = "DELETE RC_CaiPinExchangeMode\n";
												sql += "FROM RC_CaiPinExchangeMode em\n";
												sql += "INNER JOIN CaiPingDaiLei dl ON dl.Pid = em.DaLei\n";
												sql += String.format("WHERE dl.CaiPingDaiLeiID IN (%s)", cpIDs);
												executeUpdateSql(sql);
											}
											if(!strTmp.equals("")) {
												JSONObject bills = resposeJson.getJSONObject("Bills");
												JSONArray arrCpdh = bills.getJSONArray("Zlxgs");
												for(int i=0; i<arrCpdh.length(); i++) {
													JSONObject jsonCpdh = arrCpdh.getJSONObject(i);
													GlobalFunctions.insSqlByBean(className, jsonCpdh);
												}
											}
										} else if("0".equals(rpCode)){
											// Code 0 shows the server's Detail text and changes
											// nothing locally.
											JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
										}
									}
								}
							}
						} catch (Exception e) {
							logger.error(StackTraceToString.getExceptionTrace(e));
							String strMsg = getMessage("WebConnFailTips");
							JOptionPane.showMessageDialog(owner, strMsg);
						}
					} else {
						String cpIDs = "";
						Set<String> idSet = new HashSet<String>();
						for(Object[] v : data) {
							String cpID = quoteSqlLiteral((String)v[0]);
							if(idSet.contains(cpID))
								continue;

							idSet.add(cpID);
							if(cpIDs.equals(""))
								cpIDs = String.format("'%s'", cpID);
							else
								cpIDs = String.format("%s,'%s'", cpIDs, cpID);
						}
						String sql = "";
						if(!cpIDs.equals("")) {
							sql = "DELETE RC_CaiPinExchangeMode\n";
							sql += "FROM RC_CaiPinExchangeMode em\n";
							sql += "INNER JOIN CaiPingDaiLei dl ON dl.Pid = em.DaLei\n";
							sql += String.format("WHERE dl.CaiPingDaiLeiID IN (%s)", cpIDs);
							executeUpdateSql(sql);
						}
						String strTmp = "";
						for(int row=0; row<data.size(); row++) {
							Object[] v = data.get(row);
							Integer dlPid = (Integer)v[1+memberTypeNames.size()*3+1];
							for(int idxMT=0; idxMT<memberTypeNames.size(); idxMT++) {
								Integer mtPid = (Integer)memberTypeNames.get(idxMT)[1];
								String CanYi = quoteSqlLiteral((String)v[2+idxMT*3]);
								BigDecimal Integral = (BigDecimal)v[3+idxMT*3];
								Integer MaxNumOfExc = (Integer)v[4+idxMT*3];
								if(Integral != null && Integral.compareTo(BigDecimal.ZERO) != 0) {
									if(strTmp.equals(""))
										strTmp = String.format("SELECT %d, %d, %f, %d, '%s'\n", dlPid, mtPid, Integral, MaxNumOfExc, CanYi);
									else
										strTmp = String.format("%s UNION ALL \n SELECT %d, %d, %f, %d, '%s'\n", strTmp, dlPid, mtPid, Integral, MaxNumOfExc, CanYi);
								}
							}
							if(row%50 == 0 && !strTmp.equals("")) {
								sql = "INSERT INTO RC_CaiPinExchangeMode\n";
								sql += String.format("(DaLei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
								executeUpdateSql(sql);
								strTmp = "";
							}
						}
						if(!strTmp.equals("")) {
							sql = "INSERT INTO RC_CaiPinExchangeMode\n";
							sql += String.format("(DaLei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
							executeUpdateSql(sql);
						}
					}
				}
				return null;
			}

			@Override
			protected void done() {
				// Runs on the event thread after the background work, also after an early return
				// or a failed request.
				reflashTablePanel();
			}
		};

		worker.execute();
	}
}
