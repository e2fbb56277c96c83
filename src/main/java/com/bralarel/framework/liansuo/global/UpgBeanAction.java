/*
 * Saves or updates one entity, and the configured shop ID decides how. A single shop saves
 * locally. The head office records the change for synchronisation and then saves. A branch sends
 * the entity to the remote service and saves locally only when it answers Code "1". The bean's
 * simple class name serves as the table name for both the sync check and the request, and setBean
 * must be called before executeInner because every path reads the bean.
 */
package com.bralarel.framework.liansuo.global;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.msgUtil.CardHttpClient;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

public class UpgBeanAction extends ActionBase {
	
	/**
	 * Entity to persist; the simple name of its runtime class is used as the table name on the
	 * head-office and branch paths.
	 */
	private Object bean;
	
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
	 * 处理一般单店
	 * @return
	 */
	private String proDanDian() {
		saveOrUpdate(bean);
		
		return SUCCESS;
	}
	
	/**
	 * 处理连锁总部
	 * @return
	 */
	private String proLianSuoZongBu() {
		String className = bean.getClass().getSimpleName();
		if (GlobalFunctions.isNeedToUpg(className)) {
			// The change is logged in the companion table named with an Upg suffix, keyed by the
			// bean's PID from getPid, before the bean itself is saved.
			String classNameUpg = String.format("%sUpg", className);
			GlobalFunctions.insForUpg(className, classNameUpg, getPid());
		}
		
		saveOrUpdate(bean);
		return SUCCESS;
	}
	
	/**
	 * Reads the bean's PID without knowing its type: the SpEL template #{getPID()} is evaluated
	 * with the bean as root object, which calls the bean's getPID() method, and the result is cast
	 * to Integer.
	 */
	private Integer getPid() {
		StandardEvaluationContext ctx = new StandardEvaluationContext();
		ctx.setRootObject(bean);
		
		ExpressionParser parser = new SpelExpressionParser();
		
		Expression exp = parser.parseExpression("#{getPID()}", new TemplateParserContext());
		return (Integer) exp.getValue(ctx);
	}
	
	/**
	 * 处理连锁分部
	 * @return
	 */
	private String proLianSuoFenBu() {
		String className = bean.getClass().getSimpleName();
		if (!GlobalFunctions.isNeedToUpg(className)) { // 本地表
			saveOrUpdate(bean);
			return SUCCESS;
		}
		
		CardHttpClient client = new CardHttpClient();
		JSONObject json = new JSONObject();
		try {
			JSONObject jsonTb = GlobalFunctions.getJsonByBean(bean); // 实体内容
			json.put("Cmd", "FDQQXGZL");
			json.put("ShopID", shopID); 

			// 修改或者添加实体的详细信息
			json.put("Zlxgs", jsonTb);  
			json.put("TblName", className);  // 实体名称
			String entityBody = json.toString();
			
			String rpCode = "";
			JSONObject resposeJson = null;
			HttpResponse response = client.makeRequest(entityBody);

			StatusLine status = response.getStatusLine();
			// A non-200 status, a missing body, an unknown Code or any exception all return
			// WebConnFailTips and skip the local save.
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
				// The local save happens only after the remote side has accepted the change.
				saveOrUpdate(bean);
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

	public void setBean(Object bean) {
		this.bean = bean;
	}

	public Object getBean() {
		return bean;
	}


}
