/*
 * Removes the selected dish subcategories from a table dialog. First it refuses any subcategory
 * still used by consumption records. It then deletes each row by one of three paths, chosen from
 * the configured shop ID: a plain local delete for a single store, a local delete plus an
 * upgrade-table entry at headquarters, or, at a branch store, a remote request that must answer
 * code "1" before the local delete. Dish IDs of each deleted subcategory are gathered along the
 * way, and their photos are removed in one statement at the end.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.Main;
import com.bralarel.framework.beans.CaiPingXiaoLei;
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
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.springframework.expression.Expression;
import org.springframework.expression.common.TemplateParserContext;

public class DspCaiPingXiaoLeiDlg extends DspBeanBaseDlg {
	public DspCaiPingXiaoLeiDlg() {
		super();
		setAddClass(AddXiaoLei.class);
		setModClass(ModXiaoLei.class);
	}
	
	// 删除菜品小类时，同时删除其所属菜品的图片
	@Override
	protected void rmvBean() {
		int[] selectedRows = table.getSelectedRows();
		if (!isAgreeRemove(selectedRows)) {
			return;
		}

		// 记住下一个的选中位置
		int nextSelIdx = getNextSelIndex(table);

		// Holds dish IDs only for subcategories whose deletion went through, so photos of refused
		// or failed rows are kept.
		List<String> caiIDList = new ArrayList<String>();
		for (int i = 0; i < selectedRows.length; i++) {
			Object beanToDel = tableModel.getBeanInstance(selectedRows[i]);
			
			// 取得要删除的菜品ID
			Integer xlPID = ((CaiPingXiaoLei) beanToDel).getPID();
			// Queried before the delete so the dish IDs are known whatever the delete does; they
			// join caiIDList only after a successful delete.
			String sql = String.format("SELECT CaiPingID FROM CaiPing WHERE XiaoLei = %d", xlPID);
			List<String> cps = spring.executeSqlRetList(sql);
			
			//得到门店编号
			String shopID=QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			 
			
			// A null or empty shop ID selects the single-store path: local delete only, with no
			// upgrade record and no remote call.
			if ((shopID==null)||("".equals(shopID)))
			{//单店版
				if (!spring.deleteBean(beanToDel)) {
					// A failed delete ends the whole loop, so later selected rows are skipped, but
					// photos already collected are still deleted below.
					break;
				}
				
				// 删除原来图片
				caiIDList.addAll(cps);
				continue;
			}
			
			//判断是否是总部
			if (GlobalFunctions.isZongBu(shopID))
			{//总部插入升级表
				//总部
				String className = beanToDel.getClass().getSimpleName();
				
				// The upgrade record is written before the local delete, keyed by the PID read
				// through a template expression; its table name is the class name plus Upg, e.g.
				// CaiPingXiaoLei becomes CaiPingXiaoLeiUpg.
				if (GlobalFunctions.isNeedToUpg(className)) {
					String classNameUpg = String.format("%sUpg", className);
					// 取得要删除的主键
					Expression exp = parser.parseExpression("#{getPID()}", new TemplateParserContext());
					Integer pid = exp.getValue(beanToDel, Integer.class);
					
					GlobalFunctions.insForUpgForDel(className, classNameUpg, pid); // 删除的表记录到升级表
				}
				
				if (!spring.deleteBean(beanToDel)) {
					break;
				}
				
				// 删除原来图片
				caiIDList.addAll(cps);
			}
			else
			{
				//门店
				String className = beanToDel.getClass().getSimpleName();
				
				// A branch store sends a FDQQSCZL command carrying the shop ID, the table name and
				// the bean as JSON; classes not needing upgrade are deleted locally without
				// asking.
				if (GlobalFunctions.isNeedToUpg(className)) {
					CardHttpClient client = new CardHttpClient();

					JSONObject json = new JSONObject();
					try {
						JSONObject jsonTb = new JSONObject();
						jsonTb=GlobalFunctions.getJsonByBean(beanToDel);
						
						json.put("Cmd", "FDQQSCZL");
						json.put("ShopID",shopID);
						json.put("Zlxgs",jsonTb);
						json.put("TblName",className); 
						
						String entityBody = json.toString();
						String rpCode = "";
						
						JSONObject resposeJson = null;
						
						HttpResponse response = client.makeRequest(entityBody);
						// 2 取得状态代码 Response Status Code
						StatusLine status = response.getStatusLine();
						if (status.getStatusCode() == org.apache.http.HttpStatus.SC_OK) {
							// 3 取得内容 Response Entity
							HttpEntity responseEntity = response.getEntity();
							if (responseEntity != null) {
					               // Use a BufferedHttpEntity to wrap the one obtained from response, this will
					               // cache the entity content in a local memory buffer, so it can be read more
					               // than once. 
					               HttpEntity entity = new BufferedHttpEntity(responseEntity);
					               String responseBody = EntityUtils.toString(entity);
					   				resposeJson = new JSONObject(responseBody);
					   				// Code 1 allows the local delete, code 0 shows the server's
					   				// Detail text and keeps the row, and any other code keeps the
					   				// row silently.
					   				rpCode = resposeJson.getString("Code");
					   				
					   				if (resposeJson != null) {
					   					if ("1".equals(rpCode)) {
					   						if (!spring.deleteBean(beanToDel)) {
					   							// This break leaves the for loop, not just the try
					   							// block.
					   							break;
					   						}
					   						
											// 删除原来图片
					   						caiIDList.addAll(cps);
					   					} else if ("0".equals(rpCode)) {
					   						JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
					   					} 
					   				}
								}
						}
						else
						{
							// A non-200 status stops the loop, but photos for rows already deleted
							// are still removed below.
							JOptionPane.showMessageDialog(owner, getMessage("WebConnFailTips"));
							break;
						}
					} catch (Exception e) {
						// Unlike a non-200 status, an exception only skips the current row and the
						// loop goes on with the next one.
						logger.error(StackTraceToString.getExceptionTrace(e));
						String strMsg = getMessage("WebConnFailTips");
						JOptionPane.showMessageDialog(owner, strMsg);
					}
				}
				else
				{
					if (!spring.deleteBean(beanToDel)) {
						break;
					}
					
					// 删除原来图片
					caiIDList.addAll(cps);
				}
			}
		}
		
		// Builds the quoted IN list, e.g. IDs 12 and 15 give [12, 15] and then '12', '15'; an
		// empty list gives '' so the statement stays well formed.
		String inClause = Arrays.toString(caiIDList.toArray()).replace(", ", "', '")
				.replace("[", "'").replace("]", "'");

		String sql = "DELETE FROM MN_Photo\n";
		sql += "WHERE Type = 'CP' \n";
		sql += String.format("AND ID IN( %s ) \n", inClause);
		SpringContextAdapter.getInstance().executeUpdateSql(sql);

		// Reload first, then restore the selection to the position remembered before deleting,
		// since row indices shift once rows are gone.
		tableModel.reflash();
		scrollToSelRow(table, nextSelIdx);
	}
	
	@Override
	protected boolean isAgreeRemove(int[] selectedRows) {
		// Every selected row must pass both usage checks; the first subcategory found in use shows
		// its name and cancels the whole removal before the base check runs.
		for (int i = 0; i < selectedRows.length; i++) {
			Integer pid = (Integer) tableModel.getData().get(selectedRows[i])[0];

			// 对小销售单检查
			String sql = "";
			sql += "SELECT xl.CaiPingXiaoLeiName\n";
			sql += "       ,COUNT(1) sl\n";
			sql += "FROM XiaoFeiCaiPing xfcp\n";
			sql += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
			sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
			sql += String.format("WHERE xl.PID = %d\n", pid);
			sql += "GROUP BY xl.CaiPingXiaoLeiName \n";
			// Counts consumption lines whose dish belongs to this subcategory; with no such lines
			// the grouped query yields no row and v is null.
			Object[] v = (Object[]) executeSqlRetObj(sql);
			if (v != null) {
				String name = (String) v[0];
				Integer count = (Integer) v[1];
				if (count.intValue() > 0) {
					String tips = getMessage("DspBeanBaseDlg.rmv_tips", new String[] {name });
					JOptionPane.showMessageDialog(Main.mainFrame, tips);
					return false;
				}
			}

			// 对小销售单检查 - 以下为接班的被使用情况 ---Begin
			sql = "SELECT xl.CaiPingXiaoLeiName\n";
			sql += "       ,COUNT(1) sl\n";
			sql += "FROM XiaoFeiCaiPingEx xfcp\n";
			sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
			sql += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
			sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
			sql += "INNER JOIN JiaoBanXinXi jb ON xfd.JiaoBanHao = jb.JiaoBanHao\n";
			sql += String.format("WHERE xl.PID = %d\n", pid);
			sql += "      AND ISNULL(jb.Alive,0) = 1 \n";
			sql += "GROUP BY xl.CaiPingXiaoLeiName \n";
			v = (Object[]) executeSqlRetObj(sql);
			if (v != null) {
				String name = (String) v[0];
				Integer count = (Integer) v[1];
				if (count.intValue() > 0) {
					String tips = getMessage("DspBeanBaseDlg.rmv_tips", new String[] {name });
					JOptionPane.showMessageDialog(Main.mainFrame, tips);
					return false;
				}
			}
			// 以上为接班的被使用情况 ---End
		}

		return super.isAgreeRemove(selectedRows);
	}
}
