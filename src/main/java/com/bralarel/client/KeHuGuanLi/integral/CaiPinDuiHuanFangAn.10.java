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
 * Function item that saves the per-member-type exchange settings of the table rows into
 * RC_CaiPinExchangeMode, keyed by unit (CaiPDanWei) and member type.
 */
@SuppressWarnings("serial")
public class CaiPinDuiHuanFangAn extends FunctionItemBase {

	/**
	 * Table rows. For n member types, a row holds the current CanYi, Integral and MaxNumOfExc of
	 * member type i at 2+3i, 3+3i and 4+3i. It holds the unit PID at 3n+2, and the previous three
	 * values at 3n+3+3i, 3n+4+3i and 3n+5+3i.
	 */
	private List<Object[]> data = new Vector<Object[]>();
	/**
	 * One entry per member type. Element [1] is the member type PID, and the list order must match
	 * the column groups in each data row.
	 */
	private List<Object[]> memberTypeNames = new Vector<Object[]>();
	
	/**
	 * Runs the save on a SwingWorker. Every path first deletes all rows for the units present in
	 * data and then inserts the changed cells. The table is refreshed when the worker finishes.
	 */
	private void saveTblDataByDdw(final Integer cpPid){
		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void> (){

			@Override
			protected Void doInBackground() throws Exception {
				
				// With no member types the row layout has no value columns, so nothing is deleted
				// or saved. done() still refreshes the table.
				if(memberTypeNames.isEmpty()) return null;
				
				Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
				String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				notHyLs = notHyLs || (!QJCSInMemManager.getInstance().isFdHyLs());
		        // The chained-member path is taken only with a non-empty shop ID,
		        // g_NotHuiYuanLianSuo off and isFdHyLs() true. Every other case falls through to
		        // the plain local save at the end.
		        if(shopID != null && !"".equals(shopID) && !notHyLs)
		        {
		        	// Head office works on the local table directly and also records each deleted
		        	// and inserted PID through the Upg helpers.
		        	if(GlobalFunctions.isZongBu(shopID))
		        	{
			        	//产品的对应单位可能有多个, 这里应该采用不同单位不能重复的逻辑, 判断前面的单位是否出现相同的单位
			        	String dwIDs = "";
			        	Set<String> idSet = new HashSet<String>();
			            for (Object[] v : data) 
			            {
			            	// Unit PID sits after the n current-value groups. With 2 member types
			            	// that is index 1+6+1 = 8. Each unit is added once, so units 5, 7, 5
			            	// give "5,7".
			            	Integer ddwPid = (Integer) v[1 + memberTypeNames.size()*3 + 1];
			            	String strDdw = String.format("%s", ddwPid);
			            	if(idSet.contains(strDdw)) continue;
			            	idSet.add(strDdw);
			            	if(dwIDs.equals("")) dwIDs = String.format("%s", strDdw);
			            	else
			            		dwIDs = String.format("%s,%s", dwIDs, strDdw);
			            }
			        	
			            String sql = "";
			            if(!dwIDs.equals("")){
			            	//先把这些单位下数据的Pid记录到Upg表中, 再删除这些单位下所有的兑换信息
				            sql = "SELECT PID\n";
				            sql += "FROM RC_CaiPinExchangeMode\n";
				            sql += String.format("WHERE CaiPDanWei IN (%s)", dwIDs);
				            // The PIDs must be read before the DELETE below, because they no
				            // longer exist afterwards. Within this block this local list shadows
				            // the data field.
				            List<Integer> data = executeSqlRetList(sql);
				            for(Integer pid : data)
				            {
				            	//记录数据
				            	String className = "RC_CaiPinExchangeMode";
				            	if(GlobalFunctions.isNeedToUpg(className))
				            	{
				            		String classNameUpg = String.format("%sUpg", className);
				            		GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
				            	}
				            }
			            	sql = "DELETE RC_CaiPinExchangeMode\n";
				            sql += "FROM RC_CaiPinExchangeMode\n";
				            sql += String.format("WHERE CaiPDanWei IN (%s)", dwIDs);
				            executeUpdateSql(sql);
			            }
			            
			            String strTmp = "";
			            //添加对应单位和产品名称下， 各个会员的可兑换信息
			            for(int row= 0; row<data.size(); row++)
			            {
			            	Object[] v = data.get(row);
			            	// Same layout as the dedup loop. With 2 member types the previous
			            	// values of type 0 are at 9, 10, 11 and those of type 1 at 12, 13, 14,
			            	// so a row needs at least 15 elements.
			            	Integer ddwPid = (Integer) v[1 + memberTypeNames.size()*3 + 1];
			                for(int idxMT=0; idxMT<memberTypeNames.size(); idxMT++){
			                    Integer mtPid = (Integer) memberTypeNames.get(idxMT)[1];
			                    String CanYi = (String) v[2 + idxMT*3];
			                    BigDecimal Integral = (BigDecimal) v[3 + idxMT*3];
			                    Integer MaxNumOfExc = (Integer) v[4 + idxMT*3];
			                    
			                    String CanYiPre = (String) v[1 + memberTypeNames.size()*3 + 1 + 1 + idxMT*3];
			                    BigDecimal IntegralPre = (BigDecimal) v[1 + memberTypeNames.size()*3 + 1 + 2 + idxMT*3];
			                    Integer MaxNumOfExcPre = (Integer) v[1 + memberTypeNames.size()*3 + 1 + 3 + idxMT*3];
			                    
			                    //如果怕为空, 后面的比较逻辑中出错, 这里可以用一个临时的变量来设置为0
			                    BigDecimal IntegralTmp, IntegralPreTmp;
			                    // Nulls become zero only for comparison. A null Integral counts as
			                    // zero and the cell is skipped. A null MaxNumOfExc equals a
			                    // previous null or 0.
			                    IntegralTmp = Integral;
			                    IntegralPreTmp = IntegralPre;
			                    if(IntegralTmp == null) IntegralTmp = BigDecimal.ZERO;
			                    if(IntegralPreTmp == null) IntegralPreTmp = BigDecimal.ZERO;
			                    
			                    Integer MaxNumOfExcTmp, MaxNumOfExcPreTmp;
			                    MaxNumOfExcTmp = MaxNumOfExc;
			                    MaxNumOfExcPreTmp = MaxNumOfExcPre;
			                    if(MaxNumOfExcTmp == null) MaxNumOfExcTmp = 0;
			                    if(MaxNumOfExcPreTmp == null) MaxNumOfExcPreTmp = 0;
			                    
			                    //如果积分增加量为0， 没必要插入了， 直接跳过
			                    if(IntegralTmp == null || IntegralTmp.compareTo(BigDecimal.ZERO)==0) continue;
			                    
			                    //这里判断一下, 需要判断CanYi, Integral, MaxNumOfExc具体那一个变了, 所以用pre和这几个后的值分别对应, 如果一样就不需要插入
			                    if(!CanYi.equals(CanYiPre) || IntegralTmp.compareTo(IntegralPreTmp)!=0 || MaxNumOfExcTmp.compareTo(MaxNumOfExcPreTmp)!=0)
			                    {
				                    // Each changed cell becomes one SELECT of literal values, and
				                    // later cells are joined with UNION ALL. Single quotes in
				                    // CanYi are doubled to stay inside the SQL string. A null
				                    // MaxNumOfExc is formatted as null and is inserted as NULL.
				                    // CanYi must not be null, since equals is called on it above.
				                    if(strTmp.equals("")) strTmp = String.format("SELECT %d, %d, %s, %s, '%s'\n", ddwPid, mtPid, Integral, MaxNumOfExc, CanYi.replace("'", "''"));
				                    else
				                    	strTmp = String.format("%s UNION ALL \n SELECT %d, %d, %s, %s, '%s'\n", strTmp, ddwPid, mtPid, Integral, MaxNumOfExc, CanYi.replace("'", "''"));
			                    }
			                }
			                
			                // The batch is flushed when row is a multiple of 50. Row 0 is
			                // therefore flushed alone, then rows 1–50, 51–100 and so on. With 120
			                // rows, flushes follow rows 0, 50 and 100, and rows 101–119 go in
			                // after the loop.
			                if(row%50==0 && !strTmp.equals(""))
			                {
			                	sql = "INSERT INTO RC_CaiPinExchangeMode\n";
				            	sql += String.format("(CaiPDanWei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
				            	executeUpdateSql(sql);
				            	
				            	//插入需要执行类的插入
				            	sql = "SELECT PID\n";
					            sql += "FROM RC_CaiPinExchangeMode\n";
					            sql += String.format("WHERE CaiPDanWei IN (%s)", dwIDs);
					            // The query covers every unit in dwIDs, not only this batch, and
					            // each returned PID is passed to insForUpg.
					            List<Integer> data = executeSqlRetList(sql);
					            for(Integer pid : data)
					            {
					            	//记录数据
					            	String className = "RC_CaiPinExchangeMode";
					            	if(GlobalFunctions.isNeedToUpg(className))
					            	{
					            		String classNameUpg = String.format("%sUpg", className);
					            		GlobalFunctions.insForUpg(className, classNameUpg, pid);
					            	}
					            }
					            //插入后置空
				            	strTmp = "";
			                }
			            }
			            
			            // Inserts the rows left over after the last multiple of 50.
			            if(!strTmp.equals(""))
			            {
			            	sql = "INSERT INTO RC_CaiPinExchangeMode\n";
			            	sql += String.format("(CaiPDanWei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
			            	executeUpdateSql(sql);
			            	
			            	//插入需要执行类的插入
			            	sql = "SELECT PID\n";
				            sql += "FROM RC_CaiPinExchangeMode\n";
				            sql += String.format("WHERE CaiPDanWei IN (%s)", dwIDs);
				            List<Integer> data = executeSqlRetList(sql);
				            for(Integer pid : data)
				            {
				            	//记录数据
				            	String className = "RC_CaiPinExchangeMode";
				            	if(GlobalFunctions.isNeedToUpg(className))
				            	{
				            		String classNameUpg = String.format("%sUpg", className);
				            		GlobalFunctions.insForUpg(className, classNameUpg, pid);
				            	}
				            }
			            }
		        	}
		        	else
		        	{
			        	//远程联锁只需要记录这些需要删除的单位和这些插入的数据, 然后一起发送命令保存
			        	String className = "RC_CaiPinExchangeMode";
			        	// A branch shop with Upg enabled does not write first. It sends the units
			        	// to delete and the rows to add to the center in one request and applies
			        	// them locally only after a success code.
			        	if(GlobalFunctions.isNeedToUpg(className))
			        	{
			        		//记录对应单位的不同
			            	String dwIDs = "";
				        	Set<String> idSet = new HashSet<String>();
				            for (Object[] v : data) 
				            {
				            	Integer ddwPid = (Integer) v[1 + memberTypeNames.size()*3 + 1];
				            	String strDdw = String.format("%s", ddwPid);
				            	if(idSet.contains(strDdw)) continue;
				            	idSet.add(strDdw);
				            	if(dwIDs.equals("")) dwIDs = String.format("%s", strDdw);
				            	else
				            		dwIDs = String.format("%s,%s", dwIDs, strDdw);
				            }
				            
				            // Comma-separated unit PIDs. Left empty when data has no rows.
				            String gDelDDWPids = "";
				            if(!dwIDs.equals("")) gDelDDWPids = dwIDs;
				            
			            	//记录插入的数据
			            	String gAddDDWPids = "";
			            	String strTmp = "";
				            //添加对应单位和产品名称下， 各个会员的可兑换信息
				            for(int row= 0; row<data.size(); row++)
				            {
				            	Object[] v = data.get(row);
				            	Integer ddwPid = (Integer) v[1 + memberTypeNames.size()*3 + 1];
				                for(int idxMT=0; idxMT<memberTypeNames.size(); idxMT++){
				                    Integer mtPid = (Integer) memberTypeNames.get(idxMT)[1];
				                    String CanYi = (String) v[2 + idxMT*3];
				                    BigDecimal Integral = (BigDecimal) v[3 + idxMT*3];
				                    Integer MaxNumOfExc = (Integer) v[4 + idxMT*3];
				                    
				                    //以前的数据
				                    String CanYiPre = (String) v[1 + memberTypeNames.size()*3 + 1 + 1 + idxMT*3];
				                    BigDecimal IntegralPre = (BigDecimal) v[1 + memberTypeNames.size()*3 + 1 + 2 + idxMT*3];
				                    Integer MaxNumOfExcPre = (Integer) v[1 + memberTypeNames.size()*3 + 1 + 3 + idxMT*3];
				                    
				                    //如果怕为空, 后面的比较逻辑中出错, 这里可以用一个临时的变量来设置为0
				                    BigDecimal IntegralTmp, IntegralPreTmp;
				                    IntegralTmp = Integral;
				                    IntegralPreTmp = IntegralPre;
				                    if(IntegralTmp == null) IntegralTmp = BigDecimal.ZERO;
				                    if(IntegralPreTmp == null) IntegralPreTmp = BigDecimal.ZERO;
				                    
				                    Integer MaxNumOfExcTmp, MaxNumOfExcPreTmp;
				                    MaxNumOfExcTmp = MaxNumOfExc;
				                    MaxNumOfExcPreTmp = MaxNumOfExcPre;
				                    if(MaxNumOfExcTmp == null) MaxNumOfExcTmp = 0;
				                    if(MaxNumOfExcPreTmp == null) MaxNumOfExcPreTmp = 0;
				                    
				                    //如果积分增加量为0， 没必要插入了， 直接跳过
				                    if(IntegralTmp == null || IntegralTmp.compareTo(BigDecimal.ZERO)==0) continue;
				                    
				                    //这里判断一下, 需要判断CanYi, Integral, MaxNumOfExc具体那一个变了, 所以用pre和这几个后的值分别对应, 如果一样就不需要插入
				                    if(!CanYi.equals(CanYiPre) || IntegralTmp.compareTo(IntegralPreTmp)!=0 || MaxNumOfExcTmp.compareTo(MaxNumOfExcPreTmp)!=0)
				                    {
					                    if(strTmp.equals("")) strTmp = String.format("SELECT %d, %d, %s, %s, '%s'\n", ddwPid, mtPid, Integral, MaxNumOfExc, CanYi.replace("'", "''"));
					                    else
					                    	strTmp = String.format("%s UNION ALL \n SELECT %d, %d, %s, %s, '%s'\n", strTmp, ddwPid, mtPid, Integral, MaxNumOfExc, CanYi.replace("'", "''"));
				                    }
				                }
				            }
				            
				            if(!strTmp.equals(""))
				            {
				            	// AddDDWPids carries the whole UNION ALL SELECT text, not PIDs.
				            	// There is no batching in this branch.
				            	gAddDDWPids = strTmp;
				            }
							
							//把要删除的单位和要插入的数据发命令给中心
							CardHttpClient client = new CardHttpClient();
							JSONObject json = new JSONObject();
							try {
								//请求的类型 
				                json.put("Cmd", "FDXGDDWJFDHFA");
				                json.put("ShopID", shopID);
				                json.put("DelDDWPids", gDelDDWPids);
				                json.put("AddDDWPids", gAddDDWPids);
				                json.put("TblName", className);
								
								String entityBody = json.toString();	

					            String rpCode = "";
					            JSONObject resposeJson = null;
					            // Any failure from here to the end of the block, including a
					            // missing key in the reply, ends in the catch below, and nothing
					            // is changed locally.
					            HttpResponse response = client.makeRequest(entityBody);
					            StatusLine status = response.getStatusLine();
					            //消息返回正常的状态码
					            if (status.getStatusCode() == 200) 
					            {
					  	            HttpEntity temp = response.getEntity();
					  	            if (temp != null)
					  	            {
					  	            	// 将HttpEntity转换为字符串
					                    BufferedHttpEntity entity = new BufferedHttpEntity(temp);
					                    String responseBody = EntityUtils.toString(entity);
					                    resposeJson = new JSONObject(responseBody);
					                    // Code "1" means success and "0" means refused with a
					                    // Detail message. Any other code changes nothing and shows
					                    // nothing.
					                    rpCode = resposeJson.getString("Code");
					                    if(resposeJson != null)
					                    {
											// The local delete waits for the center's success, so
											// a failed request leaves the local rows as they were.
											if ("1".equals(rpCode)) {
												//删除单位, 需要执行成功才删除
												if(!dwIDs.equals("")){
									            String sql = "DELETE RC_CaiPinExchangeMode\n";
									            sql += "FROM RC_CaiPinExchangeMode\n";
									            sql += String.format("WHERE CaiPDanWei IN (%s)", dwIDs);
									            executeUpdateSql(sql);
									            }
												if(!strTmp.equals(""))
												{
													// Local rows are rebuilt from the beans the center
													// returns in Bills.Zlxgs, not from strTmp, so the
													// local rows use the center's data.
													JSONObject bills = resposeJson.getJSONObject("Bills");
								                	JSONArray arrCpdh = bills.getJSONArray("Zlxgs");
								                	for(int i=0; i<arrCpdh.length(); i++){
								                		JSONObject jsonCpdh = arrCpdh.getJSONObject(i);
								                		GlobalFunctions.insSqlByBean(className, jsonCpdh);
								                	}
												}
											}
											else if ("0".equals(rpCode)) {
												JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
											}
						                    
										}
					  	            }
					            }
							} 
							//统一在后面保存这么写是因为要执行到结果后才能得到是否需要删除数据
							catch (Exception e) {
								// Every exception in the request is reported to the user as a
								// connection failure.
								logger.error(StackTraceToString.getExceptionTrace(e));
								String strMsg = getMessage("WebConnFailTips");
								JOptionPane.showMessageDialog(owner, strMsg);
							}
						    // Returning here skips the local-only save that follows, which applies
						    // only when Upg is off.
						    return null;
			        	}
			        	
			        	//不需要远程联锁时, 直接在本地删除再插入
			        	String dwIDs = "";
			        	// Without Upg recording there is nothing to send, so the same delete and
			        	// batched insert run on the local table only.
			        	Set<String> idSet = new HashSet<String>();
			            for (Object[] v : data) 
			            {
			            	Integer ddwPid = (Integer) v[1 + memberTypeNames.size()*3 + 1];
			            	String strDdw = String.format("%s", ddwPid);
			            	if(idSet.contains(strDdw)) continue;
			            	idSet.add(strDdw);
			            	if(dwIDs.equals("")) dwIDs = String.format("%s", strDdw);
			            	else
			            		dwIDs = String.format("%s,%s", dwIDs, strDdw);
			            }
			        	
			            String sql = "";
			            if(!dwIDs.equals("")){
				            sql = "DELETE RC_CaiPinExchangeMode\n";
				            sql += "FROM RC_CaiPinExchangeMode\n";
				            sql += String.format("WHERE CaiPDanWei IN (%s)", dwIDs);
				            executeUpdateSql(sql);
			            }
			            
			            String strTmp = "";
			            //添加对应单位和产品名称下， 各个会员的可兑换信息
			            for(int row= 0; row<data.size(); row++)
			            {
			            	Object[] v = data.get(row);
			            	Integer ddwPid = (Integer) v[1 + memberTypeNames.size()*3 + 1];
			                for(int idxMT=0; idxMT<memberTypeNames.size(); idxMT++){
			                    Integer mtPid = (Integer) memberTypeNames.get(idxMT)[1];
			                    String CanYi = (String) v[2 + idxMT*3];
			                    BigDecimal Integral = (BigDecimal) v[3 + idxMT*3];
			                    Integer MaxNumOfExc = (Integer) v[4 + idxMT*3];

			                    //以前的数据
			                    String CanYiPre = (String) v[1 + memberTypeNames.size()*3 + 1 + 1 + idxMT*3];
			                    BigDecimal IntegralPre = (BigDecimal) v[1 + memberTypeNames.size()*3 + 1 + 2 + idxMT*3];
			                    Integer MaxNumOfExcPre = (Integer) v[1 + memberTypeNames.size()*3 + 1 + 3 + idxMT*3];
			                    
			                    //如果怕为空, 后面的比较逻辑中出错, 这里可以用一个临时的变量来设置为0
			                    BigDecimal IntegralTmp, IntegralPreTmp;
			                    IntegralTmp = Integral;
			                    IntegralPreTmp = IntegralPre;
			                    if(IntegralTmp == null) IntegralTmp = BigDecimal.ZERO;
			                    if(IntegralPreTmp == null) IntegralPreTmp = BigDecimal.ZERO;
			                    
			                    Integer MaxNumOfExcTmp, MaxNumOfExcPreTmp;
			                    MaxNumOfExcTmp = MaxNumOfExc;
			                    MaxNumOfExcPreTmp = MaxNumOfExcPre;
			                    if(MaxNumOfExcTmp == null) MaxNumOfExcTmp = 0;
			                    if(MaxNumOfExcPreTmp == null) MaxNumOfExcPreTmp = 0;
			                    
			                    //如果积分增加量为0， 没必要插入了， 直接跳过
			                    if(IntegralTmp == null || IntegralTmp.compareTo(BigDecimal.ZERO)==0) continue;
			                    
			                    //这里判断一下, 需要判断CanYi, Integral, MaxNumOfExc具体那一个变了, 所以用pre和这几个后的值分别对应, 如果一样就不需要插入
			                    if(!CanYi.equals(CanYiPre) || IntegralTmp.compareTo(IntegralPreTmp)!=0 || MaxNumOfExcTmp.compareTo(MaxNumOfExcPreTmp)!=0)
			                    {
				                    if(strTmp.equals("")) strTmp = String.format("SELECT %d, %d, %s, %s, '%s'\n", ddwPid, mtPid, Integral, MaxNumOfExc, CanYi.replace("'", "''"));
				                    else
				                    	strTmp = String.format("%s UNION ALL \n SELECT %d, %d, %s, %s, '%s'\n", strTmp, ddwPid, mtPid, Integral, MaxNumOfExc, CanYi.replace("'", "''"));
			                    }
			                }
			                
			                if(row%50==0 && !strTmp.equals(""))
			                {
			                	sql = "INSERT INTO RC_CaiPinExchangeMode\n";
				            	sql += String.format("(CaiPDanWei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
				            	executeUpdateSql(sql);
				            	
			                	//插入后置空
			                	strTmp = "";
			                }
			            }
			            
			            if(!strTmp.equals(""))
			            {
			            	sql = "INSERT INTO RC_CaiPinExchangeMode\n";
			            	sql += String.format("(CaiPDanWei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
			            	executeUpdateSql(sql);
			            }
		        	}
		        } 
		        else
		        {
		        	//不是会员联锁
					//产品的对应单位可能有多个, 这里应该采用不同单位不能重复的逻辑, 判断前面的单位是否出现相同的单位
		        	String dwIDs = "";
		        	// Outside the chained-member path, the logic matches the local-only branch.
		        	// The delete runs first, then changed cells are inserted in batches flushed at
		        	// multiples of 50, then the remainder.
		        	Set<String> idSet = new HashSet<String>();
		            for (Object[] v : data) 
		            {
		            	Integer ddwPid = (Integer) v[1 + memberTypeNames.size()*3 + 1];
		            	String strDdw = String.format("%s", ddwPid);
		            	if(idSet.contains(strDdw)) continue;
		            	idSet.add(strDdw);
		            	if(dwIDs.equals("")) dwIDs = String.format("%s", strDdw);
		            	else
		            		dwIDs = String.format("%s,%s", dwIDs, strDdw);
		            }
		        	
		            String sql = "";
		            if(!dwIDs.equals("")){
			            sql = "DELETE RC_CaiPinExchangeMode\n";
			            sql += "FROM RC_CaiPinExchangeMode\n";
			            sql += String.format("WHERE CaiPDanWei IN (%s)", dwIDs);
			            executeUpdateSql(sql);
		            }
		            
		            String strTmp = "";
		            //添加对应单位和产品名称下， 各个会员的可兑换信息
		            for(int row= 0; row<data.size(); row++)
		            {
		            	Object[] v = data.get(row);
		            	Integer ddwPid = (Integer) v[1 + memberTypeNames.size()*3 + 1];
		                for(int idxMT=0; idxMT<memberTypeNames.size(); idxMT++){
		                    Integer mtPid = (Integer) memberTypeNames.get(idxMT)[1];
		                    String CanYi = (String) v[2 + idxMT*3];
		                    BigDecimal Integral = (BigDecimal) v[3 + idxMT*3];
		                    Integer MaxNumOfExc = (Integer) v[4 + idxMT*3];

		                    //以前的数据
		                    String CanYiPre = (String) v[1 + memberTypeNames.size()*3 + 1 + 1 + idxMT*3];
		                    BigDecimal IntegralPre = (BigDecimal) v[1 + memberTypeNames.size()*3 + 1 + 2 + idxMT*3];
		                    Integer MaxNumOfExcPre = (Integer) v[1 + memberTypeNames.size()*3 + 1 + 3 + idxMT*3];
		                    
		                    //如果怕为空, 后面的比较逻辑中出错, 这里可以用一个临时的变量来设置为0
		                    BigDecimal IntegralTmp, IntegralPreTmp;
		                    IntegralTmp = Integral;
		                    IntegralPreTmp = IntegralPre;
		                    if(IntegralTmp == null) IntegralTmp = BigDecimal.ZERO;
		                    if(IntegralPreTmp == null) IntegralPreTmp = BigDecimal.ZERO;
		                    
		                    Integer MaxNumOfExcTmp, MaxNumOfExcPreTmp;
		                    MaxNumOfExcTmp = MaxNumOfExc;
		                    MaxNumOfExcPreTmp = MaxNumOfExcPre;
		                    if(MaxNumOfExcTmp == null) MaxNumOfExcTmp = 0;
		                    if(MaxNumOfExcPreTmp == null) MaxNumOfExcPreTmp = 0;
		                    
		                    //如果积分增加量为0， 没必要插入了， 直接跳过
		                    if(IntegralTmp == null || IntegralTmp.compareTo(BigDecimal.ZERO)==0) continue;
		                    
		                    //这里判断一下, 需要判断CanYi, Integral, MaxNumOfExc具体那一个变了, 所以用pre和这几个后的值分别对应, 如果一样就不需要插入
		                    if(!CanYi.equals(CanYiPre) || IntegralTmp.compareTo(IntegralPreTmp)!=0 || MaxNumOfExcTmp.compareTo(MaxNumOfExcPreTmp)!=0)
		                    {
			                    if(strTmp.equals("")) strTmp = String.format("SELECT %d, %d, %s, %s, '%s'\n", ddwPid, mtPid, Integral, MaxNumOfExc, CanYi.replace("'", "''"));
			                    else
			                    	strTmp = String.format("%s UNION ALL \n SELECT %d, %d, %s, %s, '%s'\n", strTmp, ddwPid, mtPid, Integral, MaxNumOfExc, CanYi.replace("'", "''"));
		                    }
		                }
		                
		                if(row%50==0 && !strTmp.equals(""))
		                {
		                	sql = "INSERT INTO RC_CaiPinExchangeMode\n";
			            	sql += String.format("(CaiPDanWei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
			            	executeUpdateSql(sql);
			            	
		                	//插入后置空
		                	strTmp = "";
		                }
		            }
		            
		            if(!strTmp.equals(""))
		            {
		            	sql = "INSERT INTO RC_CaiPinExchangeMode\n";
		            	sql += String.format("(CaiPDanWei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
		            	executeUpdateSql(sql);
		            }
		        }
				
				// Reached by every path except the remote one, which returns early.
				return null;
			}
			
			//更新完以后刷新
            @Override
            protected void done()
            {
            	//重新刷新界面
            	reflashTablePanel();
            }
		};
		// done() runs after doInBackground ends, whether it returned or threw, so the table is
		// always refreshed.
		worker.execute();
	}

}
