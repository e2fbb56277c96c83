/*
 * Removes CaiPingDaiLei records from a list dialog and then deletes the photos of the CaiPing rows
 * that belonged to them. isAgreeRemove runs first and refuses while any CaiPing under a selected
 * record is in use, either on a XiaoFeiCaiPing row or on a XiaoFeiCaiPingEx row tied to a live
 * shift; otherwise it defers to the inherited confirmation. rmvBean then deletes each record along
 * one of three paths, chosen by the configured shop ID: no shop ID, headquarters, or other shop.
 * CaiPing IDs are collected only from records actually deleted, and their 'CP' photos are removed
 * in one statement before the table reloads.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.Main;
import com.bralarel.framework.beans.CaiPingDaiLei;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.springframework.expression.Expression;
import org.springframework.expression.common.TemplateParserContext;

@SuppressWarnings("serial")
public class DspCaiPingDaiLeiDlg extends DspBeanBaseDlg{
	
	protected void rmvBean() {
		int[] selectedRows = table.getSelectedRows();
		if (!isAgreeRemove( selectedRows)) {
			return;
		}
		// The row to select after reloading is worked out before anything is deleted, while the
		// selection still refers to the current rows.
		int nextSelRowIdx = getNextSelIndex(table);
		//删除大类
		List<String> caiIDList = new ArrayList<String>();
		// A false from any deleteBean call, or a non-200 web reply, breaks out of this loop.
		// Records already deleted stay deleted, and their photos are still cleaned up after the
		// loop.
		for (int i = 0; i < selectedRows.length; i++) {
			Object beanToDel = tableModel.getBeanInstance(selectedRows[i]);
			Integer xlPID = ((CaiPingDaiLei)beanToDel).getPID();
			/***
			 * 删除该大类对应的照片
			 */
			String sql = "SELECT cp.CaiPingID FROM CaiPingXiaoLei xl\n";
			sql += "INNER JOIN CaiPing cp ON cp.XiaoLei = xl.PID\n";
			sql += String.format("WHERE xl.DaiLei = %d", xlPID);
			List<String> cps = spring.executeSqlRetList(sql);
			// Read again for each row from the in-memory settings. A null or empty value selects
			// the plain local delete.
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			if(shopID == null || "".equals(shopID))
			{
				if (!spring.deleteBean(beanToDel)) {
					break;
				}
				caiIDList.addAll(cps);
			}
			else
			{
				//判断 该条信息是总部信息还是分部信息
				if (GlobalFunctions.isZongBu(shopID)) //总部
				{
					// At headquarters, classes that need syncing get a delete entry through
					// insForUpgForDel before the local delete. The Upg class name is the bean's
					// simple class name plus "Upg", so CaiPingDaiLei becomes CaiPingDaiLeiUpg.
					String className = beanToDel.getClass().getSimpleName();//User,City
					if (GlobalFunctions.isNeedToUpg(className)) //需要上传的话 往Upg表中插数据
					{
						String classNameUpg = String.format("%sUpg",className);//UserUpg,CityUpg
						// The PID is read through a template expression that calls getPID() on the
						// bean.
						Expression exp = parser.parseExpression("#{getPID()}", new TemplateParserContext());
						Integer pid = exp.getValue(beanToDel, Integer.class);
						GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
					}
					if (!spring.deleteBean(beanToDel)) {
						break;
					}
					caiIDList.addAll(cps);
				}
				else //非总部
				{
					String className = beanToDel.getClass().getSimpleName();//User,City
					if (GlobalFunctions.isNeedToUpg(className)) //需要上传的话 调用web接口
					{
						// Other shops ask the web service first. The bean goes out as JSON under
						// command FDQQSCZL, together with the shop ID and table name. The local
						// delete happens only when the reply's Code is "1"; a Code of "0" shows
						// the reply's Detail and moves on to the next row.
						CardHttpClient client = new CardHttpClient();
						JSONObject json = new JSONObject();
						JSONObject jsonTb = null;
						try {
							jsonTb = new JSONObject();
							jsonTb = GlobalFunctions.getJsonByBean(beanToDel);
							json.put("Cmd", "FDQQSCZL");   
							json.put("ShopID", shopID);
							json.put("Zlxgs", jsonTb);
							json.put("TblName", className);
							String entityBody = json.toString();
							String rpCode = "";
							JSONObject resposeJson = null;
							HttpResponse response = client.makeRequest(entityBody);
							StatusLine status = response.getStatusLine();
							// 连接请求成功，得原HttpEntity获取结果实体
							if (status.getStatusCode() == HttpStatus.SC_OK) {
								HttpEntity responseEntity = response.getEntity();
								if (responseEntity != null) {
									BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
									String responseBody = EntityUtils.toString(entity);
									resposeJson = new JSONObject(responseBody);
									rpCode = resposeJson.getString("Code");
									if (resposeJson != null) {
										if ("1".equals(rpCode)) {
											if (!spring.deleteBean(beanToDel)) {
												break;
											}
											caiIDList.addAll(cps);
										}
										else if ("0".equals(rpCode)) {
											JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
										}
									}
								}
							}
							else {
								// A non-200 status stops the loop, but photo cleanup and the reload
								// below still run for the categories already deleted.
								JOptionPane.showMessageDialog(owner, getMessage("WebConnFailTips"));
								break;
							}
			
						} catch (Exception e) {
			    		logger.error(StackTraceToString.getExceptionTrace(e));
						String strMsg = getMessage("WebConnFailTips");
						JOptionPane.showMessageDialog(owner,strMsg);
			    	}
					}
					else {
						if (!spring.deleteBean(beanToDel)) {
	    					break;
	    				}
	    				caiIDList.addAll(cps);
					}
				}
			}
		}

		// Turns the ID list into quoted SQL values: Arrays.toString gives [12, 15], and the
		// replacements turn that into '12', '15'.
		String inClause = Arrays.toString(caiIDList.toArray()).replace(
				", ", "', '").replace("[", "'").replace("]", "'");
		String sql = "DELETE FROM MN_Photo\n";
		sql += "WHERE Type = 'CP' \n";
		sql += String.format("AND ID IN( %s ) \n", inClause);
		// Only photos whose Type is 'CP' and whose ID is in the collected list are removed. The
		// table is then reloaded and the precomputed row is scrolled to.
		SpringContextAdapter.getInstance().executeUpdateSql(sql);
		tableModel.reflash();
		scrollToSelRow(table, nextSelRowIdx);
	}
	
	protected boolean isAgreeRemove(int[] selectedRows) {
		for (int i = 0; i < selectedRows.length; i++) {
			// The PID is read from column 0 of the model's raw row data, not from the bean.
			Integer pid = (Integer)tableModel.getData().get(selectedRows[i])[0];
			//如果 正在使用 的话 不允许删除
			String sql = "";
			// First check: counts the XiaoFeiCaiPing rows that reference a CaiPing under this
			// record. The query is grouped so the record's name comes back along with the count.
			sql += "SELECT dl.CaiPingDaiLeiName\n";
			sql += "       ,COUNT(1) sl\n";
			sql += "FROM XiaoFeiCaiPing xfcp\n";
			sql += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
			sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
			sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
			sql += String.format("WHERE dl.PID = %d\n", pid);
			sql += "GROUP BY dl.CaiPingDaiLeiName \n";
			// A null result is treated as not in use. Otherwise v[0] is the name and v[1] is the
			// count, cast to Integer.
			Object[] v = (Object[])executeSqlRetObj(sql);
			if (v != null) {
				String name = (String)v[0];
				Integer count = (Integer)v[1];
				if (count > 0) {
					String tips = getMessage("DspBeanBaseDlg.rmv_tips", new String[]{name});
					JOptionPane.showMessageDialog(Main.mainFrame, tips);
					return false;
				}
			}
			// Second check: counts XiaoFeiCaiPingEx rows, but only those whose XiaoFeiDanEx is on
			// a JiaoBanXinXi shift with Alive equal to 1, where a NULL Alive counts as 0.
			sql = "SELECT dl.CaiPingDaiLeiName\n";
			sql += "       ,COUNT(1) sl\n";
			sql += "FROM XiaoFeiCaiPingEx xfcp\n";
			sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
			sql += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
			sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
			sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
			sql += "INNER JOIN JiaoBanXinXi jb ON xfd.JiaoBanHao = jb.JiaoBanHao\n";
			sql += String.format("WHERE dl.PID = %d\n", pid);
			sql += "      AND ISNULL(jb.Alive,0) = 1 \n";
			sql += "GROUP BY dl.CaiPingDaiLeiName \n";
			v = (Object[])executeSqlRetObj(sql);
			if (v != null) {
				String name = (String)v[0];
				Integer count = (Integer)v[1];
				if (count > 0) {
					String tips = getMessage("DspBeanBaseDlg.rmv_tips", new String[]{name});
					JOptionPane.showMessageDialog(Main.mainFrame, tips);
					return false;
				}
			}
		}
		// Reached only when every selected row passed both checks; the inherited confirmation then
		// decides.
		return super.isAgreeRemove(selectedRows);
	}
}
