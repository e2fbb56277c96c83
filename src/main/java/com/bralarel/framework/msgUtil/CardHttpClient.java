/*
 * Sends card request messages as JSON to a server and turns the reply into a ResMsg. sendMsg
 * passes the request text to makeRequest. makeRequest fills in ShopID and posts the body in GBK
 * through HttpConnectionManager to the URL from getSerURLInMem. That URL is worked out once by
 * getSerURL and then cached in QJCSInMemManager under "CardHttpClient_SerURL". Every failure path
 * returns the same code-0 error message from getErrMsg, so callers get a ResMsg rather than an
 * exception.
 */
package com.bralarel.framework.msgUtil;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.msgUtil.msg.JSONObjectEx;
import com.bralarel.framework.msgUtil.msg.ReqMsg;
import com.bralarel.framework.msgUtil.msg.ResMsg;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CardHttpClient {
	/**
	 * The body must parse as JSON. A ShopID already in the message is kept; otherwise the shop ID
	 * from the in-memory parameters is added, or "" when none is set.
	 */
	public HttpResponse makeRequest(String entityBody) throws Exception{
		JSONObjectEx jsonMsg = new JSONObjectEx(entityBody);
		if(!jsonMsg.has("ShopID")){
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID,"");
			jsonMsg.put("ShopID", shopID);
		}
		entityBody = jsonMsg.toString();
		HttpResponse response = HttpConnectionManager.makeRequest(entityBody, 
				getSerURLInMem(), 
				false, 
				null,
				"",
				"GBK");
		return response;
	}
	/**
	 * Only the exact codes 200, 300, 400 and 500 have their own text. Any other code, such as 404
	 * or 302, gets the default "unpredictable exception" text.
	 */
	public String getStatusDescription(int statusCode){
		String retStr="";
		switch(statusCode){
		case(200):{
			retStr="请求成功";
			break;
		}
		case(300):{
			retStr="请求URL已经被移走";
			break;
		}
		case(400):{
			retStr="客户错误";
			break;
		}
		case(500):{
			retStr="服务器错误";
			break;
		}
		default:{
			retStr="不可预知异常";
			break;
		}
		}
		return retStr;
	}
	
	/**
	 * A non-200 status, a missing entity and any Throwable (a JSON parse error in makeRequest
	 * included) all end in getErrMsg. Code 0 is how callers detect failure.
	 */
	public ResMsg sendMsg(ReqMsg msg){
		try {
			HttpResponse response = makeRequest(msg.toString());
		    StatusLine status =response.getStatusLine();
		    if(status.getStatusCode()!= HttpStatus.SC_OK){
		    	return getErrMsg();
		    }
		    HttpEntity responseEntity = response.getEntity();
		    if(responseEntity==null){
		    	return getErrMsg();
		    }
		    // EntityUtils.toString uses the charset declared by the response and falls back to
		    // ISO-8859-1 when none is declared.
		    BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(responseEntity);
		    String responseBody = EntityUtils.toString(bufferedHttpEntity);
			return new ResMsg(responseBody);
		} catch (Throwable e) {
			this.logger.error(StackTraceToString.getExceptionTrace(e));
			return getErrMsg();
		}
	}
    
	private Boolean isZongBu(String shopId){
		return CommonFunc.isZongBu(shopId);
	}
	
	/**
	 * Once a value not rejected by ActionBase.isNullStr is cached, this class keeps returning it.
	 * Later changes to server IP or port only take effect after that parameter is reset.
	 */
	private String getSerURLInMem(){
		String serURL = (String)QJCSInMemManager.getInstance().getPara("CardHttpClient_SerURL");
		if(!ActionBase.isNullStr(serURL)){
			return serURL;
		}
		serURL = getSerURL();
		QJCSInMemManager.getInstance().setPara("CardHttpClient_SerURL", serURL);
		return serURL;
	}
	
	//如果是联网转发的环境，则要自动定位联网的服务器，以及动态获得连锁的LianSuoClientMsgTransmitor
	//否则直接从系统变量获取Server
	private String getSerURL(){
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID,"");
		Prn_WorkStation ws = SpringContextAdapter.getInstance().getQjcsManager().getWorkstation();
		Boolean flg = ws.getAsClient();
		Boolean isCsZf = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_WangLuoChuanShuZhuanFa,false);
		// Forwarding is used only when the forwarding flag is on, the workstation is not acting as
		// a client, and isZongBu is false for the shop.
		if(isCsZf==true && flg==false && isZongBu(shopID)==false){
			String serverIp = SpringContextAdapter.getInstance().getQjcsManager().getStrValue(QJCSManager.g_ServerIp);
			String serverPort = SpringContextAdapter.getInstance().getQjcsManager().getStrValue(QJCSManager.g_ServerPort);
			// This LianSuoJSONMsgTransmitor URL is the result when no address in the table
			// matches.
			String serURL = String.format("http://%s:%s/com.bralarel.server/liansuo/LianSuoJSONMsgTransmitor",serverIp,serverPort);//向总部QJCS索取数据
			//联网传送的环境下，查看ServerIp是否能联网获取可连接的ip
		    String sql = "SELECT IpAdd FROM RC_LianSuoIpAddress";
		    ArrayList<String> serIpList = (ArrayList<String> )SpringContextAdapter.getInstance().executeSqlRetList(sql);
		    ArrayList<String> cliIpList = CommonFunc.getIpList();
			// Each address from RC_LianSuoIpAddress is checked against each local address with
			// mask 255.255.255.0. Nothing stops the loop, so the last matching pair wins. With
			// rows A and B both matching, B's LianSuoClientMsgTransmitor URL is returned.
			for(String serIp:serIpList){
				for(String cliIp:cliIpList){
					if(CommonFunc.isEqual(cliIp,"255.255.255.0",serIp)){
						serverIp = serIp;
						serverPort = SpringContextAdapter.getInstance().getQjcsManager().getStrValue(QJCSManager.g_ServerPort);
						String url = String.format("http://%s:%s/com.bralarel.server/liansuo/LianSuoClientMsgTransmitor",serverIp,serverPort);//用于归属服务器索取数据
						serURL = url; 
					}
				}
			}
			return serURL;
		}else{
			String serverIp = SpringContextAdapter.getInstance().getQjcsManager().getStrValue(QJCSManager.g_ServerIp);
			String serverPort = SpringContextAdapter.getInstance().getQjcsManager().getStrValue(QJCSManager.g_ServerPort);
			return String.format("http://%s:%s/com.bralarel.server/liansuo/LianSuoJSONMsgTransmitor",serverIp,serverPort);
		}
	}
	
	/**
	 * Always a new message with code 0 and the localized "WebConnFailTips" text.
	 */
	private ResMsg getErrMsg(){
		ResMsg msg = new ResMsg();
		msg.setCode(0);
		msg.setDetail(SpringContextAdapter.getInstance().getFrameWorkMessageSource().getMessage("WebConnFailTips"));
		return msg;
	}

    protected Logger logger = LoggerFactory.getLogger(getClass());	 

}
