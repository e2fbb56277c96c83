/*
 * Deletes one entity row, and the configured shop ID decides how. A single shop deletes locally.
 * The chain head office records the deletion for synchronisation and then deletes. A branch asks
 * the remote service first and deletes locally only when it answers Code "1". tblName and pid must
 * be set before executeInner runs, since every path reads them. The returned string is either
 * SUCCESS or a message to show the user.
 */
package com.bralarel.framework.liansuo.global;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.msgUtil.CardHttpClient;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

// 删除数据
public class RmvBeanAction extends ActionBase {
	
	private String tblName; // 实体名称
	
	/**
	 * Primary key of the row to remove; it goes to deleteBean, to the head-office sync record and
	 * into the branch lookup WHERE PID=%d.
	 */
	private Integer pid; // 实体pid
	
	private String shopID;
	
	@Override
	public String executeInner() {
		// 判断是一般单店 or 连锁总部 or 连锁分部
		shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		if (isNullStr(shopID)) { // 普通单店
			return proDanDian();
		}
		if (GlobalFunctions.isZongBu(shopID)) { // 连锁总部直接处理
			return proLianSuoZongBu();
		}
		
		return proLianSuoFenBu();
	}
	
	/**
	 * 处理单店
	 * @return
	 */
	private String proDanDian() {
		deleteBean(tblName, pid);
		
		return SUCCESS;
	}

	/**
	 * 处理连锁总部
	 * @return
	 */
	private String proLianSuoZongBu() {
		if (GlobalFunctions.isNeedToUpg(tblName)) {
			// Tables under synchronisation record the deletion in a companion named with an Upg
			// suffix, e.g. ZuoTai gives ZuoTaiUpg, before the row itself is removed.
			String classNameUpg = String.format("%sUpg", tblName);
			GlobalFunctions.insForUpgForDel(tblName, classNameUpg, pid);
		}
		
		deleteBean(tblName, pid);
		return SUCCESS;
	}
	
	/**
	 * 处理连锁分部
	 * @return
	 */
	private String proLianSuoFenBu() {
		if (!GlobalFunctions.isNeedToUpg(tblName)) { // 本地表
			deleteBean(tblName, pid);
			return SUCCESS;
		}
		
		// 获取本地相应的表中记录对象
		String whereSql = String.format("WHERE PID=%d", pid);
		// The row is loaded first so its full content can be sent in the request; the same object
		// is deleted locally on success.
		Object bean = loadBean(tblName, whereSql);
		
		CardHttpClient client = new CardHttpClient();
		JSONObject json = new JSONObject();
		try {
			JSONObject jsonTb = new JSONObject();
			jsonTb = GlobalFunctions.getJsonByBean(bean); // 实体内容
			
			json.put("Cmd", "FDQQSCZL");
			json.put("ShopID", shopID); 

			json.put("Zlxgs", jsonTb);  
			json.put("TblName", tblName);  // 实体名称
			String entityBody = json.toString();
			
			String rpCode = "";
			JSONObject resposeJson = null;
			HttpResponse response = client.makeRequest(entityBody);

			StatusLine status = response.getStatusLine();
			// A non-200 status, a missing body, an unknown Code or any exception all end in the
			// same WebConnFailTips message and leave the local row in place.
			if (status.getStatusCode() != HttpStatus.SC_OK) {
				return getMessage("WebConnFailTips");
			}
			HttpEntity responseEntity = response.getEntity();
			if (responseEntity == null) {
				return getMessage("WebConnFailTips");
			}
			BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
			String responseBody = EntityUtils.toString(entity);

			resposeJson = new JSONObject(responseBody);
			rpCode = resposeJson.getString("Code");
			if ("1".equals(rpCode)) { // 操作成功提示
				// The local copy is removed only after the remote side confirms the deletion.
				SpringContextAdapter.getInstance().deleteBean(bean);
				return SUCCESS;
			} else if ("0".equals(rpCode)) {// 协同失败，返回Detail到界面显示
				return resposeJson.getString("Detail"); 
			} else { // 其它错误
				return getMessage("WebConnFailTips");
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}

		return getMessage("WebConnFailTips");
	}

	public void setTblName(String tblName) {
		this.tblName = tblName;
	}

	public String getTblName() {
		return tblName;
	}

	public void setPid(Integer pid) {
		this.pid = pid;
	}

	public Integer getPid() {
		return pid;
	}

}
