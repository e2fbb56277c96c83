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
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CaiPinDuiHuanFangAn extends FunctionItemBase {
	/**
	 * Row layout for n member types: v[0] is the dish ID, v[2+3i] to v[4+3i] hold CanYi, Integral
	 * and MaxNumOfExc for type i, v[3n+2] is the dish Pid, and v[3n+3+3i] to v[3n+5+3i] hold the
	 * previous values of that type. For n = 2 that is current values at 2..7, Pid at 8 and
	 * previous values at 9..14, so each row needs at least 6n+3 entries.
	 */
	private List<Object[]> data = new Vector<Object[]>();
	private List<Object[]> memberTypeNames = new Vector<Object[]>();


	/**
	 * Replaces the exchange settings of every dish in data on a background thread. A headquarters
	 * shop records its changes for upgrade, a chain store that needs upgrading saves through the
	 * card server, and every other case rewrites the table directly.
	 */
	private void saveTblDataByCp(final Integer xlPid) {
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				// When there are no member types nothing is saved, but done still refreshes the
				// table.
				if(memberTypeNames.isEmpty()) {
					return null;
				}
				Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
				String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				// The chain path is taken only when the global flag is false, isFdHyLs is true and
				// a shop ID is set. In every other case the code falls through to the plain
				// rewrite after the outer block.
				notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
				if(shopID != null && !"".equals(shopID) && !notHyLs) {
					if(GlobalFunctions.isZongBu(shopID)) {
						String cpIDs = "";
						// The dish IDs are deduplicated and their single quotes doubled for the IN
						// list, so A'1 becomes 'A''1'. With no rows the list stays empty and both
						// the DELETE and the inserts are skipped.
						Set<String> idSet = new HashSet<>();;
						for (Object[] v: data) {
							String cpID = (String)v[0];								
							if(idSet.contains(cpID)) continue;
							idSet.add(cpID);
							if(cpIDs.equals("")) {
								cpIDs = String.format("'%s'", String.valueOf(cpID).replace("'", "''"));
							}
							else {
								cpIDs = String.format("%s,'%s'", cpIDs, String.valueOf(cpID).replace("'", "''"));
							}
						}
						String sql = "";
						if(!cpIDs.equals("")) {
							sql = "SELECT em.PID\n";
							sql += "FROM RC_CaiPinExchangeMode em\n";
							sql += "INNER JOIN CaiPing cp ON cp.Pid = em.CaiP\n";
							sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
							// This local list hides the field data only inside this block. The
							// loop below reads the field again.
							List<Integer> data = executeSqlRetList(sql);	
						    for (Integer pid : data) {
						        String className = "RC_CaiPinExchangeMode";
								if(GlobalFunctions.isNeedToUpg(className)) {
									String classNameUpg = String.format("%sUpg", className);
						    		// Each existing row is recorded for deletion before the DELETE
						    		// below removes it. Reversing the two steps would leave no
						    		// PIDs to record.
						    		GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
						    	}
				            }								
							
							sql = "DELETE RC_CaiPinExchangeMode\n";
							sql += "FROM RC_CaiPinExchangeMode em\n";
							sql += "INNER JOIN CaiPing cp ON cp.Pid = em.CaiP\n";
							sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
							executeUpdateSql(sql);
						}
						String strTmp = "";
						// Each INSERT follows the DELETE above, so a dish whose pairs all fail the
						// change test ends up with no exchange rows at all.
						for (int row = 0; row < data.size(); row++) {
							Object[] v = data.get(row);
							Integer caiPid = ((Integer)v[1 + memberTypeNames.size() * 3 + 1]);
							for (int idxMT = 0; idxMT < memberTypeNames.size(); idxMT++) {
								Integer mtPid = ((Integer)memberTypeNames.get(idxMT)[1]);
								String CanYi = (String)v[2 + idxMT * 3];
								BigDecimal Integral = (BigDecimal)v[3 + idxMT * 3];
								Integer MaxNumOfExc = (Integer)v[4 + idxMT * 3];
							  
								String CanYiPre = (String)v[1 + memberTypeNames.size() * 3 + 1 + 1 + idxMT * 3];
								BigDecimal IntegralPre = (BigDecimal)v[1 + memberTypeNames.size() * 3 + 1 + 2 + idxMT * 3];
								Integer MaxNumOfExcPre = (Integer)v[1 + memberTypeNames.size() * 3 + 1 + 3 + idxMT * 3];
								BigDecimal IntegralTmp = Integral;
								BigDecimal IntegralPreTmp = IntegralPre;
								if(IntegralTmp == null){
									IntegralTmp = BigDecimal.ZERO;
								}
								if(IntegralPreTmp == null) {
									IntegralPreTmp = BigDecimal.ZERO;
								}
								Integer MaxNumOfExcTmp = MaxNumOfExc;
								Integer MaxNumOfExcPreTmp = MaxNumOfExcPre;
								if(MaxNumOfExcTmp == null){
									MaxNumOfExcTmp = 0;
								}
								if(MaxNumOfExcPreTmp == null) {
									MaxNumOfExcPreTmp = 0;
								}
								// A dish and member type pair is written only when its integral is
								// non-zero and something differs from the previous values. Null
								// and zero compare as equal here, so 0 replacing null counts as
								// unchanged. CanYi must not be null, because equals is called on
								// it.
								if(IntegralTmp != null && IntegralTmp.compareTo( BigDecimal.ZERO) != 0 && (!CanYi.equals(CanYiPre) || IntegralTmp.compareTo(IntegralPreTmp) != 0 || MaxNumOfExcTmp.compareTo(MaxNumOfExcPreTmp) != 0 )) {
									if(strTmp.equals("")) {
										// %f prints the integral with six decimals, so 12.5
										// becomes 12.500000. MaxNumOfExc goes through %s, so a
										// null limit is written as the SQL literal NULL.
										strTmp = String.format("SELECT %d, %d, %f, %s, '%s'\n", caiPid, mtPid, Integral, MaxNumOfExc,CanYi.replace("'", "''"));
									}
									else {
										strTmp = String.format("%s UNION ALL \n SELECT %d, %d, %f, %s, '%s'\n", strTmp, caiPid, mtPid, Integral, MaxNumOfExc,CanYi.replace("'", "''"));
									}
								}
							}
							// The batch is flushed after rows 0, 50, 100 and so on, so the first
							// INSERT carries row 0 alone. With 120 rows the batches hold 1, 50, 50
							// and then 19 rows, the last ones in the final INSERT below.
							if(row % 50 == 0 && !strTmp.equals("")) {
								sql = "INSERT INTO RC_CaiPinExchangeMode\n";
								sql += String.format("(CaiP, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
								executeUpdateSql(sql);
								
								// This reselects every exchange row of the listed dishes, not only
								// the rows just inserted. Rows from earlier batches are therefore
								// passed to insForUpg again at each flush.
								sql = "SELECT em.PID\n";
								sql += "FROM RC_CaiPinExchangeMode em\n";
								sql += "INNER JOIN CaiPing cp ON cp.Pid = em.CaiP\n";
								sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
								List<Integer> data = executeSqlRetList(sql);	
							    for (Integer pid : data) {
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
							sql += String.format("(CaiP, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
							executeUpdateSql(sql);
							sql = "SELECT em.PID\n";
							sql += "FROM RC_CaiPinExchangeMode em\n";
							sql += "INNER JOIN CaiPing cp ON cp.Pid = em.CaiP\n";
							sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
							List<Integer> data = executeSqlRetList(sql);	
						    for (Integer pid : data) {
						        String className = "RC_CaiPinExchangeMode";
								if(GlobalFunctions.isNeedToUpg(className)) {
									String classNameUpg = String.format("%sUpg", className);
						    		GlobalFunctions.insForUpg(className, classNameUpg, pid);
						    	}
				            }	
						}
					}
					else {
						String className = "RC_CaiPinExchangeMode";
						if(GlobalFunctions.isNeedToUpg(className)) {
							String cpIDs = "";
							Set<String> idSet = new HashSet<>();;
							for (Object[] v: data) {
								String cpID = (String)v[0];								
								if(idSet.contains(cpID)) continue;
								idSet.add(cpID);
								if(cpIDs.equals("")) {
									cpIDs = String.format("'%s'", String.valueOf(cpID).replace("'", "''"));
								}
								else {
									cpIDs = String.format("%s,'%s'", cpIDs, String.valueOf(cpID).replace("'", "''"));
								}
							}
							String gDelCPPids = ""; // 删除的菜品ID
							if(!cpIDs.equals("")) {
								gDelCPPids = cpIDs;
							}
							String strTmp = "";
							for (int row = 0; row < data.size(); row++) {
								Object[] v = data.get(row);
								Integer caiPid = ((Integer)v[1 + memberTypeNames.size() * 3 + 1]);
								for (int idxMT = 0; idxMT < memberTypeNames.size(); idxMT++) {
									Integer mtPid = ((Integer)memberTypeNames.get(idxMT)[1]);
									String CanYi = (String)v[2 + idxMT * 3];
									BigDecimal Integral = (BigDecimal)v[3 + idxMT * 3];
									Integer MaxNumOfExc = (Integer)v[4 + idxMT * 3];
								  
									String CanYiPre = (String)v[1 + memberTypeNames.size() * 3 + 1 + 1 + idxMT * 3];
									BigDecimal IntegralPre = (BigDecimal)v[1 + memberTypeNames.size() * 3 + 1 + 2 + idxMT * 3];
									Integer MaxNumOfExcPre = (Integer)v[1 + memberTypeNames.size() * 3 + 1 + 3 + idxMT * 3];
									BigDecimal IntegralTmp = Integral;
									BigDecimal IntegralPreTmp = IntegralPre;
									if(IntegralTmp == null){
										IntegralTmp = BigDecimal.ZERO;
									}
									if(IntegralPreTmp == null) {
										IntegralPreTmp = BigDecimal.ZERO;
									}
									Integer MaxNumOfExcTmp = MaxNumOfExc;
									Integer MaxNumOfExcPreTmp = MaxNumOfExcPre;
									if(MaxNumOfExcTmp == null){
										MaxNumOfExcTmp = 0;
									}
									if(MaxNumOfExcPreTmp == null) {
										MaxNumOfExcPreTmp = 0;
									}
									if(IntegralTmp != null && IntegralTmp.compareTo( BigDecimal.ZERO) != 0 && (!CanYi.equals(CanYiPre) || IntegralTmp.compareTo(IntegralPreTmp) != 0 || MaxNumOfExcTmp.compareTo(MaxNumOfExcPreTmp) != 0 )) {
										if(strTmp.equals("")) {
											strTmp = String.format("SELECT %d, %d, %f, %s, '%s'\n", caiPid, mtPid, Integral, MaxNumOfExc,CanYi.replace("'", "''"));
										}
										else {
											strTmp = String.format("%s UNION ALL \n SELECT %d, %d, %f, %s, '%s'\n", strTmp, caiPid, mtPid, Integral, MaxNumOfExc,CanYi.replace("'", "''"));
										}
									}
								}
							}
							// AddCPPids carries the whole SELECT ... UNION ALL text, not a list of
							// IDs. That text is built without batching and uses the %f format.
							String gAddCPPids = ""; // 新增记录的查询语句
							if(!strTmp.equals("")) {
								gAddCPPids = strTmp;
							}
							CardHttpClient client = new CardHttpClient();
							JSONObject json = new JSONObject();
							try {        			
		        				json.put("Cmd", "FDXGCPJFDHFA");
		        				json.put("ShopID", shopID); // 门店编号
		        				json.put("DelCPPids", gDelCPPids); // 删除的菜品ID
		        				json.put("AddCPPids", gAddCPPids); // 新增记录的查询语句
		        				json.put("TblName", className); // 表名
		            			String entityBody = json.toString();
		            			String rpCode = "";
		                   		JSONObject resposeJson = null;
		                   		// Any exception in the request or in the JSON handling, including
		                   		// a missing Code or Bills key, ends up in the catch below as a
		                   		// connection-failure message.
		                   		HttpResponse response = client.makeRequest(entityBody);
		                   		StatusLine status = response.getStatusLine();
		                   		if (status.getStatusCode() == HttpStatus.SC_OK) {
		                   			HttpEntity temp = response.getEntity();
									if (temp != null) {
		                   				BufferedHttpEntity entity = new BufferedHttpEntity(temp);
		                   				String responseBody = EntityUtils.toString(entity);
		                        			
		                   				resposeJson = new JSONObject(responseBody);
		                   				rpCode = resposeJson.getString("Code");
		                   				if (null != resposeJson) {
		                   					// Local rows are deleted and replaced only when the
		                   					// server answers Code "1". In that case the rows come
		                   					// from the Zlxgs array in the reply, not from the
		                   					// SELECT text that was sent.
		                   					if ("1".equals(rpCode)) {
		                   						if(!cpIDs.equals("")) {
		                   							String sql = "DELETE RC_CaiPinExchangeMode\n";
		                   							sql += "FROM RC_CaiPinExchangeMode em\n";
		                   							sql += "INNER JOIN CaiPing cp ON cp.Pid = em.CaiP\n";
		                   							sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
		                   							executeUpdateSql(sql);
		                   						}
		                   						if(!strTmp.equals("")) {
			                   						JSONObject bills = resposeJson.getJSONObject("Bills");
						                    		JSONArray arrCpdh = bills.getJSONArray("Zlxgs");
						                            for (int i = 0; i < arrCpdh.length(); i++) {
						                            	JSONObject jsonCpdh = arrCpdh.getJSONObject(i);
						                            	GlobalFunctions.insSqlByBean("RC_CaiPinExchangeMode", jsonCpdh);
						                            }
		                   						}
		                   					}
		                   					else if("0".equals(rpCode)) {
		                   						JOptionPane.showMessageDialog(owner
		                   								,resposeJson.getString("Detail"));
		                   					}
		                   				}
		                   			}
		            			}		        			
							}
							catch (Exception e) {
	        					logger.error(StackTraceToString.getExceptionTrace(e));
	        					String strMsg = getMessage("WebConnFailTips");
	        					JOptionPane.showMessageDialog(owner, strMsg);
			    			}
						}
						else {
							// 删除原有数据
							String cpIDs = "";
							Set<String> idSet = new HashSet<>();;
							for (Object[] v: data) {
								String cpID = (String)v[0];								
								if(idSet.contains(cpID)) continue;
								idSet.add(cpID);
								if(cpIDs.equals("")) {
									cpIDs = String.format("'%s'", String.valueOf(cpID).replace("'", "''"));
								}
								else {
									cpIDs = String.format("%s,'%s'", cpIDs, String.valueOf(cpID).replace("'", "''"));
								}
							}
							String sql = "";
							if(!cpIDs.equals("")) {
								sql = "DELETE RC_CaiPinExchangeMode\n";
								sql += "FROM RC_CaiPinExchangeMode em\n";
								sql += "INNER JOIN CaiPing cp ON cp.Pid = em.CaiP\n";
								sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
								executeUpdateSql(sql);
							}
							String strTmp = "";
							for (int row = 0; row < data.size(); row++) {
								Object[] v = data.get(row);
								Integer caiPid = ((Integer)v[1 + memberTypeNames.size() * 3 + 1]);
								for (int idxMT = 0; idxMT < memberTypeNames.size(); idxMT++) {
									Integer mtPid = ((Integer)memberTypeNames.get(idxMT)[1]);
									String CanYi = (String)v[2 + idxMT * 3];
									BigDecimal Integral = (BigDecimal)v[3 + idxMT * 3];
									Integer MaxNumOfExc = (Integer)v[4 + idxMT * 3];
								  
									String CanYiPre = (String)v[1 + memberTypeNames.size() * 3 + 1 + 1 + idxMT * 3];
									BigDecimal IntegralPre = (BigDecimal)v[1 + memberTypeNames.size() * 3 + 1 + 2 + idxMT * 3];
									Integer MaxNumOfExcPre = (Integer)v[1 + memberTypeNames.size() * 3 + 1 + 3 + idxMT * 3];
									BigDecimal IntegralTmp = Integral;
									BigDecimal IntegralPreTmp = IntegralPre;
									if(IntegralTmp == null){
										IntegralTmp = BigDecimal.ZERO;
									}
									if(IntegralPreTmp == null) {
										IntegralPreTmp = BigDecimal.ZERO;
									}
									Integer MaxNumOfExcTmp = MaxNumOfExc;
									Integer MaxNumOfExcPreTmp = MaxNumOfExcPre;
									if(MaxNumOfExcTmp == null){
										MaxNumOfExcTmp = 0;
									}
									if(MaxNumOfExcPreTmp == null) {
										MaxNumOfExcPreTmp = 0;
									}
									if(IntegralTmp != null && IntegralTmp.compareTo( BigDecimal.ZERO) != 0 && (!CanYi.equals(CanYiPre) || IntegralTmp.compareTo(IntegralPreTmp) != 0 || MaxNumOfExcTmp.compareTo(MaxNumOfExcPreTmp) != 0 )) {
										if(strTmp.equals("")) {
											strTmp = String.format("SELECT %d, %d, %s, %s, '%s'\n", caiPid, mtPid, Integral, MaxNumOfExc,CanYi.replace("'", "''"));
										}
										else {
											strTmp = String.format("%s UNION ALL \n SELECT %d, %d, %s, %s, '%s'\n", strTmp, caiPid, mtPid, Integral, MaxNumOfExc,CanYi.replace("'", "''"));
										}
									}
								}
								if(row % 50 == 0 && !strTmp.equals("")) {
									sql = "INSERT INTO RC_CaiPinExchangeMode\n";
									sql += String.format("(CaiP, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
									executeUpdateSql(sql);
									
									strTmp = "";
								}
							}
							
							if(!strTmp.equals("")) {
								sql = "INSERT INTO RC_CaiPinExchangeMode\n";
								sql += String.format("(CaiP, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
								executeUpdateSql(sql);
							}
						}
					}
					return null;
				}
				// This plain rewrite is the same as the one in the store branch without upgrade.
				// The two copies must be changed together.
				String cpIDs = "";
				Set<String> idSet = new HashSet<>();;
				for (Object[] v: data) {
					String cpID = (String)v[0];								
					if(idSet.contains(cpID)) continue;
					idSet.add(cpID);
					if(cpIDs.equals("")) {
						cpIDs = String.format("'%s'", String.valueOf(cpID).replace("'", "''"));
					}
					else {
						cpIDs = String.format("%s,'%s'", cpIDs, String.valueOf(cpID).replace("'", "''"));
					}
				}
				String sql = "";
				if(!cpIDs.equals("")) {
					sql = "DELETE RC_CaiPinExchangeMode\n";
					sql += "FROM RC_CaiPinExchangeMode em\n";
					sql += "INNER JOIN CaiPing cp ON cp.Pid = em.CaiP\n";
					sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
					executeUpdateSql(sql);
				}
				String strTmp = "";
				for (int row = 0; row < data.size(); row++) {
					Object[] v = data.get(row);
					Integer caiPid = ((Integer)v[1 + memberTypeNames.size() * 3 + 1]);
					for (int idxMT = 0; idxMT < memberTypeNames.size(); idxMT++) {
						Integer mtPid = ((Integer)memberTypeNames.get(idxMT)[1]);
						String CanYi = (String)v[2 + idxMT * 3];
						BigDecimal Integral = (BigDecimal)v[3 + idxMT * 3];
						Integer MaxNumOfExc = (Integer)v[4 + idxMT * 3];
					  
						String CanYiPre = (String)v[1 + memberTypeNames.size() * 3 + 1 + 1 + idxMT * 3];
						BigDecimal IntegralPre = (BigDecimal)v[1 + memberTypeNames.size() * 3 + 1 + 2 + idxMT * 3];
						Integer MaxNumOfExcPre = (Integer)v[1 + memberTypeNames.size() * 3 + 1 + 3 + idxMT * 3];
						BigDecimal IntegralTmp = Integral;
						BigDecimal IntegralPreTmp = IntegralPre;
						if(IntegralTmp == null){
							IntegralTmp = BigDecimal.ZERO;
						}
						if(IntegralPreTmp == null) {
							IntegralPreTmp = BigDecimal.ZERO;
						}
						Integer MaxNumOfExcTmp = MaxNumOfExc;
						Integer MaxNumOfExcPreTmp = MaxNumOfExcPre;
						if(MaxNumOfExcTmp == null){
							MaxNumOfExcTmp = 0;
						}
						if(MaxNumOfExcPreTmp == null) {
							MaxNumOfExcPreTmp = 0;
						}
						if(IntegralTmp != null && IntegralTmp.compareTo( BigDecimal.ZERO) != 0 && (!CanYi.equals(CanYiPre) || IntegralTmp.compareTo(IntegralPreTmp) != 0 || MaxNumOfExcTmp.compareTo(MaxNumOfExcPreTmp) != 0 )) {
							if(strTmp.equals("")) {
								// Here the integral goes through %s, so BigDecimal.toString is
								// used and 12.5 stays 12.5.
								strTmp = String.format("SELECT %d, %d, %s, %s, '%s'\n", caiPid, mtPid, Integral, MaxNumOfExc,CanYi.replace("'", "''"));
							}
							else {
								strTmp = String.format("%s UNION ALL \n SELECT %d, %d, %s, %s, '%s'\n", strTmp, caiPid, mtPid, Integral, MaxNumOfExc,CanYi.replace("'", "''"));
							}
						}
					}
					if(row % 50 == 0 && !strTmp.equals("")) {
						sql = "INSERT INTO RC_CaiPinExchangeMode\n";
						sql += String.format("(CaiP, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
						executeUpdateSql(sql);
						
						strTmp = "";
					}
				}
				if(!strTmp.equals("")) {
					sql = "INSERT INTO RC_CaiPinExchangeMode\n";
					sql += String.format("(CaiP, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
					executeUpdateSql(sql);
				}
				return null;
			}
			
			// done runs after doInBackground on the event thread, even after an early return. An
			// exception thrown in the background is held by the SwingWorker and is not reported
			// here, because get is never called.
			@Override
			protected void done() {
				reflashTablePanel();
			}
		}.execute();
	}

}
