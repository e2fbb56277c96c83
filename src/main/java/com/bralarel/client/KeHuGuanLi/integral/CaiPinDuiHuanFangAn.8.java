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
 * Screen for the rules that exchange dishes for points. Each row is a small category with one rule
 * column group per member type.
 */
public class CaiPinDuiHuanFangAn extends FunctionItemBase {
	private List<Object[]> data = new Vector<Object[]>();
	private List<Object[]> memberTypeNames = new Vector<Object[]>();

	/**
	 * Doubles single quotes so the value can sit inside an SQL string literal, for example a'b
	 * becomes a''b. A null value turns into the text null.
	 */
	private static String quoteSqlText(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	/*
	 * Saves the exchange rules of the listed small categories in the background,
	 * then reloads the table.
	 */
	private void saveTblDataByXl(final Integer dlPid) {
		// The database and HTTP work runs off the event thread. done() reloads the table whether
		// the work finished, returned early or threw.
		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>(){
			@Override
			protected Void doInBackground() throws Exception {
				// With no member types there are no rule columns, so nothing is deleted or
				// inserted. The table is still reloaded in done().
				if (memberTypeNames.isEmpty()) {
					return null;
				}
				Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
				String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				// The store counts as outside the member chain either when the flag is set or when
				// isFdHyLs() is false. In both cases it writes straight to its own database.
				notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
				if (shopID == null || "".equals(shopID) || notHyLs) {
					String cpIDs = "";
					// A category ID may appear on several rows, and each one is listed once in the
					// IN clause. For example, rows "A", "B", "A" give 'A','B'.
					Set<String> idSet = new HashSet<String>();
					for (Object[] v : data) {
						String cpID = (String) v[0];
						if (idSet.contains(cpID)) {
							continue;
						}
						idSet.add(cpID);
						if (cpIDs.equals("")) {
							cpIDs = String.format("'%s'", quoteSqlText(cpID));
						}
						else {
							cpIDs = String.format("%s,'%s'", cpIDs, quoteSqlText(cpID));
						}
					}
					String sql = "";
					
					// With no rows the IN list would be empty, so the DELETE is skipped.
					if (!cpIDs.equals("")) {
						sql = "DELETE RC_CaiPinExchangeMode\n";
						sql += "FROM RC_CaiPinExchangeMode em\n";
						sql += "INNER JOIN CaiPingXiaoLei xl ON xl.Pid = em.XiaoLei\n";
						sql += String.format("WHERE xl.CaiPingXiaoLeiID IN (%s)", cpIDs);
						executeUpdateSql(sql);
					}
					
					String strTmp = "";
					for (int row=0; row<data.size(); row++) {
						Object[] v = data.get(row);
						// Row layout for n member types: v[0] is the small category ID, member
						// type i uses v[2+3i] (CanYi), v[3+3i] (Integral) and v[4+3i]
						// (MaxNumOfExc), v[3n+2] holds the small category Pid, and the loaded
						// values for type i follow at v[3n+3+3i] onward. With n=2 this is 2..7,
						// then 8, then 9..14.
						Integer xlPid = (Integer)v[(1+memberTypeNames.size()*3)+1];
						for (int idxMT=0; idxMT<memberTypeNames.size(); idxMT++) {
							Integer mtPid = (Integer)memberTypeNames.get(idxMT)[1];
							String CanYi = (String)v[2+idxMT*3];
							BigDecimal Integral = (BigDecimal)v[3+idxMT*3];
							Integer MaxNumOfExc = (Integer)v[4+idxMT*3];
							// 用来判断要不要上传的数据
							String CanYiPre = (String)v[(1+memberTypeNames.size()*3+1)+1+idxMT*3];
							BigDecimal IntegralPre = (BigDecimal)v[(1+memberTypeNames.size()*3+1)+2+idxMT*3];
							Integer MaxNumOfExcPre = (Integer)v[(1+memberTypeNames.size()*3+1)+3+idxMT*3];
							BigDecimal IntegralTmp = Integral;
							BigDecimal IntegralPreTmp = IntegralPre;
							if (IntegralTmp == null) {
								IntegralTmp = BigDecimal.ZERO;
							}
							if (IntegralPreTmp == null) {
								IntegralPreTmp = BigDecimal.ZERO;
							}
							Integer MaxNumOfExcTmp = MaxNumOfExc;
							Integer MaxNumOfExcPreTmp = MaxNumOfExcPre;
							if (MaxNumOfExcTmp == null) {
								MaxNumOfExcTmp = 0;
							}
							if (MaxNumOfExcPreTmp == null) {
								MaxNumOfExcPreTmp = 0;
							}
							// 判断这条数据要不要上传过去，要不要往服务端保存
							if (IntegralTmp != null && IntegralTmp.compareTo(BigDecimal.ZERO) != 0
									&& (!CanYi.equals(CanYiPre) || IntegralTmp.compareTo(IntegralPreTmp)!= 0
											|| MaxNumOfExcTmp.compareTo(MaxNumOfExcPreTmp)!= 0)) {
								if (strTmp.equals("")) {
									// Integral is printed with %s here, which keeps the
									// BigDecimal's own scale. A null MaxNumOfExc prints as null
									// and becomes an SQL NULL.
									strTmp = String.format("SELECT %d, %d, %s, %s, '%s'\n", xlPid, mtPid,
											Integral, MaxNumOfExc, quoteSqlText(CanYi));
								}
								else {
									strTmp = String.format("%s UNION ALL \n SELECT %d, %d, %s, %s, '%s'\n",
											strTmp, xlPid, mtPid, Integral, MaxNumOfExc, quoteSqlText(CanYi));
								}
							}
						}
						// The flush runs after rows 0, 50, 100 and so on, so the first batch holds
						// only row 0. With 120 rows the batches are row 0, rows 1-50, rows 51-100,
						// and rows 101-119 go out in the final flush below.
						if (row % 50 == 0) {
							if (!strTmp.equals("")) {
								sql = "INSERT INTO RC_CaiPinExchangeMode\n";
								sql += String.format("(XiaoLei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
								executeUpdateSql(sql);
								strTmp = "";
							}
						}
					}
					if (!strTmp.equals("")) {
						sql = "INSERT INTO RC_CaiPinExchangeMode\n";
						sql += String.format("(XiaoLei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
						executeUpdateSql(sql);
					}
				}
				else {
					// Headquarters writes locally and also records every deleted and inserted PID
					// through the Upg helpers.
					if (GlobalFunctions.isZongBu(shopID)) {
						String cpIDs = "";
						Set<String> idSet = new HashSet<String>();
						for (Object[] v : data) {
							String cpID = (String) v[0];
							if (idSet.contains(cpID)) {
								continue;
							}
							idSet.add(cpID);
							if (cpIDs.equals("")) {
								cpIDs = String.format("'%s'", quoteSqlText(cpID));
							}
							else {
								cpIDs = String.format("%s,'%s'", cpIDs, quoteSqlText(cpID));
							}
						}
						String sql = "";
						
						if (!cpIDs.equals("")) {
							sql = "SELECT em.PID\n";
							sql += "FROM RC_CaiPinExchangeMode em\n";
							sql += "INNER JOIN CaiPingXiaoLei xl ON xl.Pid = em.XiaoLei\n";
							sql += String.format("WHERE xl.CaiPingXiaoLeiID IN (%s)", cpIDs);
							// Inside this block, data is the list of exchange-mode PIDs and hides
							// the table rows field. These PIDs must be read before the DELETE
							// below, because the rows no longer exist after it.
							List<Integer> data = executeSqlRetList(sql);
							for (Integer pid : data) {
								final String className = "RC_CaiPinExchangeMode";
								if (GlobalFunctions.isNeedToUpg(className)) {
									final String classNameUpg = String.format("%sUpg", className);
									GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);	
								}
							}
							
							sql = "DELETE RC_CaiPinExchangeMode\n";
							sql += "FROM RC_CaiPinExchangeMode em\n";
							sql += "INNER JOIN CaiPingXiaoLei xl ON xl.Pid = em.XiaoLei\n";
							sql += String.format("WHERE xl.CaiPingXiaoLeiID IN (%s)", cpIDs);
							executeUpdateSql(sql);
						}
						
						String strTmp = "";
						for (int row=0; row<data.size(); row++) {
							Object[] v = data.get(row);
							Integer xlPid = (Integer)v[(1+memberTypeNames.size()*3)+1];
							for (int idxMT=0; idxMT<memberTypeNames.size(); idxMT++) {
								Integer mtPid = (Integer)memberTypeNames.get(idxMT)[1];
								String CanYi = (String)v[2+idxMT*3];
								BigDecimal Integral = (BigDecimal)v[3+idxMT*3];
								Integer MaxNumOfExc = (Integer)v[4+idxMT*3];
								// 用来判断要不要上传的数据
								String CanYiPre = (String)v[(1+memberTypeNames.size()*3+1)+1+idxMT*3];
								BigDecimal IntegralPre = (BigDecimal)v[(1+memberTypeNames.size()*3+1)+2+idxMT*3];
								Integer MaxNumOfExcPre = (Integer)v[(1+memberTypeNames.size()*3+1)+3+idxMT*3];
								BigDecimal IntegralTmp = Integral;
								BigDecimal IntegralPreTmp = IntegralPre;
								if (IntegralTmp == null) {
									IntegralTmp = BigDecimal.ZERO;
								}
								if (IntegralPreTmp == null) {
									IntegralPreTmp = BigDecimal.ZERO;
								}
								Integer MaxNumOfExcTmp = MaxNumOfExc;
								Integer MaxNumOfExcPreTmp = MaxNumOfExcPre;
								if (MaxNumOfExcTmp == null) {
									MaxNumOfExcTmp = 0;
								}
								if (MaxNumOfExcPreTmp == null) {
									MaxNumOfExcPreTmp = 0;
								}
								// 判断这条数据要不要上传过去，要不要往服务端保存
								if (IntegralTmp != null && IntegralTmp.compareTo(BigDecimal.ZERO) != 0
										&& (!CanYi.equals(CanYiPre) || IntegralTmp.compareTo(IntegralPreTmp)!= 0
												|| MaxNumOfExcTmp.compareTo(MaxNumOfExcPreTmp)!= 0)) {
									if (strTmp.equals("")) {
										// %f prints Integral with six decimals, so 12.5 is written
										// as 12.500000. A null MaxNumOfExc still prints as null.
										strTmp = String.format("SELECT %d, %d, %f, %s, '%s'\n", xlPid, mtPid,
												Integral, MaxNumOfExc, quoteSqlText(CanYi));
									}
									else {
										strTmp = String.format("%s UNION ALL \n SELECT %d, %d, %f, %s, '%s'\n",
												strTmp, xlPid, mtPid, Integral, MaxNumOfExc, quoteSqlText(CanYi));
									}
								}
							}
							if (row % 50 == 0) {
								if (!strTmp.equals("")) {
									sql = "INSERT INTO RC_CaiPinExchangeMode\n";
									sql += String.format("(XiaoLei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
									executeUpdateSql(sql);
									
									// Each re-query returns every exchange-mode row of the listed
									// categories, so rows inserted by earlier batches are passed
									// to insForUpg again.
									sql = "SELECT em.PID\n";
									sql += "FROM RC_CaiPinExchangeMode em\n";
									sql += "INNER JOIN CaiPingXiaoLei xl ON xl.Pid = em.XiaoLei\n";
									sql += String.format("WHERE xl.CaiPingXiaoLeiID IN (%s)", cpIDs);
									List<Integer> data = executeSqlRetList(sql);
									for (Integer pid : data) {
										final String className = "RC_CaiPinExchangeMode";
										if (GlobalFunctions.isNeedToUpg(className)) {
											final String classNameUpg = String.format("%sUpg", className);
											GlobalFunctions.insForUpg(className, classNameUpg, pid);	
										}
									}
									
									strTmp = "";
								}
							}
						}
						if (!strTmp.equals("")) {
							sql = "INSERT INTO RC_CaiPinExchangeMode\n";
							sql += String.format("(XiaoLei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
							executeUpdateSql(sql);
							
							sql = "SELECT em.PID\n";
							sql += "FROM RC_CaiPinExchangeMode em\n";
							sql += "INNER JOIN CaiPingXiaoLei xl ON xl.Pid = em.XiaoLei\n";
							sql += String.format("WHERE xl.CaiPingXiaoLeiID IN (%s)", cpIDs);
							List<Integer> data = executeSqlRetList(sql);
							for (Integer pid : data) {
								final String className = "RC_CaiPinExchangeMode";
								if (GlobalFunctions.isNeedToUpg(className)) {
									final String classNameUpg = String.format("%sUpg", className);
									GlobalFunctions.insForUpg(className, classNameUpg, pid);	
								}
							}
						}
					}
					else {
						// A branch store that needs upgrading does not write directly. It sends
						// the change set to the server and applies only what the server confirms.
						final String className = "RC_CaiPinExchangeMode";
						if (GlobalFunctions.isNeedToUpg(className)) {
							String cpIDs = "";
							Set<String> idSet = new HashSet<String>();
							for (Object[] v : data) {
								String cpID = (String) v[0];
								if (idSet.contains(cpID)) {
									continue;
								}
								idSet.add(cpID);
								if (cpIDs.equals("")) {
									cpIDs = String.format("'%s'", quoteSqlText(cpID));
								}
								else {
									cpIDs = String.format("%s,'%s'", cpIDs, quoteSqlText(cpID));
								}
							}
							// The request carries the quoted category ID list and the SELECT ...
							// UNION ALL text unchanged. Nothing is batched, so every changed cell
							// goes out in one request.
							final String gDelXLPids =
									(cpIDs.equals("")? "" : cpIDs);
							
							String strTmp = "";
							for (int row=0; row<data.size(); row++) {
								Object[] v = data.get(row);
								Integer xlPid = (Integer)v[(1+memberTypeNames.size()*3)+1];
								for (int idxMT=0; idxMT<memberTypeNames.size(); idxMT++) {
									Integer mtPid = (Integer)memberTypeNames.get(idxMT)[1];
									String CanYi = (String)v[2+idxMT*3];
									BigDecimal Integral = (BigDecimal)v[3+idxMT*3];
									Integer MaxNumOfExc = (Integer)v[4+idxMT*3];
									// 用来判断要不要上传的数据
									String CanYiPre = (String)v[(1+memberTypeNames.size()*3+1)+1+idxMT*3];
									BigDecimal IntegralPre = (BigDecimal)v[(1+memberTypeNames.size()*3+1)+2+idxMT*3];
									Integer MaxNumOfExcPre = (Integer)v[(1+memberTypeNames.size()*3+1)+3+idxMT*3];
									BigDecimal IntegralTmp = Integral;
									BigDecimal IntegralPreTmp = IntegralPre;
									if (IntegralTmp == null) {
										IntegralTmp = BigDecimal.ZERO;
									}
									if (IntegralPreTmp == null) {
										IntegralPreTmp = BigDecimal.ZERO;
									}
									Integer MaxNumOfExcTmp = MaxNumOfExc;
									Integer MaxNumOfExcPreTmp = MaxNumOfExcPre;
									if (MaxNumOfExcTmp == null) {
										MaxNumOfExcTmp = 0;
									}
									if (MaxNumOfExcPreTmp == null) {
										MaxNumOfExcPreTmp = 0;
									}
									// 判断这条数据要不要上传过去，要不要往服务端保存
									if (IntegralTmp != null && IntegralTmp.compareTo(BigDecimal.ZERO) != 0
											&& (!CanYi.equals(CanYiPre) || IntegralTmp.compareTo(IntegralPreTmp)!= 0
													|| MaxNumOfExcTmp.compareTo(MaxNumOfExcPreTmp)!= 0)) {
										if (strTmp.equals("")) {
											strTmp = String.format("SELECT %d, %d, %f, %s, '%s'\n", xlPid, mtPid,
													Integral, MaxNumOfExc, quoteSqlText(CanYi));
										}
										else {
											strTmp = String.format("%s UNION ALL \n SELECT %d, %d, %f, %s, '%s'\n",
													strTmp, xlPid, mtPid, Integral, MaxNumOfExc, quoteSqlText(CanYi));
										}
									}
								}
							}
							final String gAddXLPids =
									(strTmp.equals("")? "" : strTmp);
							
							CardHttpClient client = new CardHttpClient();
							JSONObject json = new JSONObject();
							try {
								json.put("Cmd", "FDXGXLJFDHFA");
								json.put("ShopID", shopID);
								json.put("DelXLPids", gDelXLPids);
								json.put("AddXLPids", gAddXLPids);
								json.put("TblName", className);
								String entityBody = json.toString();
								
								String responseBody;
								JSONObject resposeJson = null;
								String rpCode = "";
								
								HttpResponse response;
								StatusLine status;
								
								response = client.makeRequest(entityBody);
								status = response.getStatusLine();
								if (status.getStatusCode() == 200) {
									HttpEntity temp = response.getEntity();
									if (temp != null) {
										// Return a wrapped entity that can be read several times.
										BufferedHttpEntity entity = new BufferedHttpEntity(temp);
										responseBody = EntityUtils.toString(entity);
										resposeJson = new JSONObject(responseBody);
										rpCode = resposeJson.getString("Code");
										
										if (resposeJson != null) {
											if ("1".equals(rpCode)) {
												// Local rows are deleted only after the server
												// reports Code "1". On any other result the local
												// table keeps its old rules.
												if (!cpIDs.equals("")) {
													String sql = "DELETE RC_CaiPinExchangeMode\n";
													sql += "FROM RC_CaiPinExchangeMode em\n";
													sql += "INNER JOIN CaiPingXiaoLei xl ON xl.Pid = em.XiaoLei\n";
													sql += String.format("WHERE xl.CaiPingXiaoLeiID IN (%s)", cpIDs);
													executeUpdateSql(sql);
												}
												if (!strTmp.equals("")) {
													// The rows inserted locally are the ones the server
													// returns in Bills.Zlxgs, not strTmp, so their PIDs
													// come from the server.
													JSONObject bills = resposeJson.getJSONObject("Bills");
													
													// 品项兑换规则
													final String strCpdh = "Zlxgs";
													final JSONArray arrCpdh = bills.getJSONArray(strCpdh);
													for (int i=0; i<arrCpdh.length(); i++) {
														JSONObject jsonCpdh = arrCpdh.getJSONObject(i);
														GlobalFunctions.insSqlByBean(className, jsonCpdh);
													}
												}
												return null;
											}
											else {
												// Only Code "0" shows the server's Detail text.
												// Other codes, a non-200 status or an empty entity
												// end without a message and without local changes.
												if ("0".equals(rpCode)) {
													JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
												}
												return null;
											}
										}
										else {
											return null;
										}
									}
								}
							}
							catch (Exception e) {
								logger.error(StackTraceToString.getExceptionTrace(e));
								// Any failure in the request or while parsing the reply, including
								// a missing Code or Bills key, ends up here with the connection
								// failure tip.
								String strMsg = getMessage("WebConnFailTips");
								JOptionPane.showMessageDialog(owner, strMsg);
								return null;
							}
						}
						else {
							String cpIDs = "";
							Set<String> idSet = new HashSet<String>();
							for (Object[] v : data) {
								String cpID = (String) v[0];
								if (idSet.contains(cpID)) {
									continue;
								}
								idSet.add(cpID);
								if (cpIDs.equals("")) {
									cpIDs = String.format("'%s'", quoteSqlText(cpID));
								}
								else {
									cpIDs = String.format("%s,'%s'", cpIDs, quoteSqlText(cpID));
								}
							}
							String sql = "";
							if (!cpIDs.equals("")) {
								sql = "DELETE RC_CaiPinExchangeMode\n";
								sql += "FROM RC_CaiPinExchangeMode em\n";
								sql += "INNER JOIN CaiPingXiaoLei xl ON xl.Pid = em.XiaoLei\n";
								sql += String.format("WHERE xl.CaiPingXiaoLeiID IN (%s)", cpIDs);
								executeUpdateSql(sql);
							}
							
							String strTmp = "";
							for (int row=0; row<data.size(); row++) {
								Object[] v = data.get(row);
								Integer xlPid = (Integer)v[(1+memberTypeNames.size()*3)+1];
								for (int idxMT=0; idxMT<memberTypeNames.size(); idxMT++) {
									Integer mtPid = (Integer)memberTypeNames.get(idxMT)[1];
									String CanYi = (String)v[2+idxMT*3];
									BigDecimal Integral = (BigDecimal)v[3+idxMT*3];
									Integer MaxNumOfExc = (Integer)v[4+idxMT*3];
									// 用来判断要不要上传的数据
									String CanYiPre = (String)v[(1+memberTypeNames.size()*3+1)+1+idxMT*3];
									BigDecimal IntegralPre = (BigDecimal)v[(1+memberTypeNames.size()*3+1)+2+idxMT*3];
									Integer MaxNumOfExcPre = (Integer)v[(1+memberTypeNames.size()*3+1)+3+idxMT*3];
									BigDecimal IntegralTmp = Integral;
									BigDecimal IntegralPreTmp = IntegralPre;
									if (IntegralTmp == null) {
										IntegralTmp = BigDecimal.ZERO;
									}
									if (IntegralPreTmp == null) {
										IntegralPreTmp = BigDecimal.ZERO;
									}
									Integer MaxNumOfExcTmp = MaxNumOfExc;
									Integer MaxNumOfExcPreTmp = MaxNumOfExcPre;
									if (MaxNumOfExcTmp == null) {
										MaxNumOfExcTmp = 0;
									}
									if (MaxNumOfExcPreTmp == null) {
										MaxNumOfExcPreTmp = 0;
									}
									// 判断这条数据要不要上传过去，要不要往服务端保存
									if (IntegralTmp != null && IntegralTmp.compareTo(BigDecimal.ZERO) != 0
											&& (!CanYi.equals(CanYiPre) || IntegralTmp.compareTo(IntegralPreTmp)!= 0
													|| MaxNumOfExcTmp.compareTo(MaxNumOfExcPreTmp)!= 0)) {
										if (strTmp.equals("")) {
											// %d with a null MaxNumOfExc also prints null, so the
											// result matches the %s form used in the other
											// branches.
											strTmp = String.format("SELECT %d, %d, %f, %d, '%s'\n", xlPid, mtPid,
													Integral, MaxNumOfExc, quoteSqlText(CanYi));
										}
										else {
											strTmp = String.format("%s UNION ALL \n SELECT %d, %d, %f, %d, '%s'\n",
													strTmp, xlPid, mtPid, Integral, MaxNumOfExc, quoteSqlText(CanYi));
										}
									}
								}
								if (row % 50 == 0) {
									if (!strTmp.equals("")) {
										sql = "INSERT INTO RC_CaiPinExchangeMode\n";
										sql += String.format("(XiaoLei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
										executeUpdateSql(sql);
										strTmp = "";
									}
								}
							}
							if (!strTmp.equals("")) {
								sql = "INSERT INTO RC_CaiPinExchangeMode\n";
								sql += String.format("(XiaoLei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
								executeUpdateSql(sql);
							}
						}
					}
				}
				return null;
			}

			@Override
			protected void done() {
				// This runs after every outcome of doInBackground, so the table always shows what
				// is stored after the attempt.
				reflashTablePanel();
			}
		};
		worker.execute();
	}
	
}
