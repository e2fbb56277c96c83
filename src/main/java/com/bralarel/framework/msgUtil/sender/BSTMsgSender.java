/*
 * Sends signed requests to a remote API. getCfgInfo loads msid and apiKey from the in-memory
 * configuration. genUrl then merges them with the addPara values, a timestamp, a nonce and the
 * sign type, sorts the keys, and appends a SHA-1 signature to the URL set by setUrl. sendMsg hands
 * msg to MsgSender and parses the reply as JSON, while sendFile uploads one file to the same
 * signed URL. Configuration and parse failures come back as a JSON object with status -1 and an
 * info text.
 */
package com.bralarel.framework.msgUtil.sender;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BSTMsgSender{
	/**
	 * Orders String keys by natural String order, so uppercase letters sort before lowercase; any
	 * other pair counts as equal.
	 */
	public class ComparatorJobFile implements Comparator{
		@Override
		public int compare(Object o1, Object o2) {
			if(o1 instanceof String && o2 instanceof String){
				String s1=(String)o1;
				String s2=(String)o2;
				return s1.compareTo(s2);
			}
			else{
				return 0;
			}
		}			
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * getCfgInfo must succeed first, because genUrl signs with the msid and apiKey that it sets.
	 */
	public JSONObject sendMsg(String msg){
		String ret = getCfgInfo();
		if(ret!=ActionBase.SUCCESS){
			return genErrMsg(ret);
		}
		
		MsgSender sender = new MsgSender();
		sender.setCharsetName("UTF-8");
		sender.setContent_Type("application/x-www-form-urlencoded");
		
		String strResMsg = sender.sendMsgByUrl(genUrl(), msg, 1000L);
		if(debugMode){
			logger.error(strResMsg);
		}
		
		// A reply that is not valid JSON is logged, and the method returns a status -1 object
		// whose info holds the stack trace.
		try{
			return new JSONObject(strResMsg);
		}catch(Exception e){
			String errInfo = StackTraceToString.getExceptionTrace(e);
			logger.error(errInfo);
			logger.error(strResMsg);
			return genErrMsg(errInfo);			
		}
	}

	public JSONObject sendFile(String fileName){
		String ret = getCfgInfo();
		if(ret!=ActionBase.SUCCESS){
			return genErrMsg(ret);
		}
		
		// Only the file travels in the multipart list; this empty local paras shadows the field,
		// whose values already ride in the signed query string.
		List<MsgSender.Para> files = new Vector<MsgSender.Para>();
		List<MsgSender.Para> paras = new Vector<MsgSender.Para>();

		fileName = fileName.replace("\\", "/");

		files.add(new MsgSender.Para("file", fileName));

		MsgSender sender = new MsgSender();
		sender.setCharsetName("UTF-8");
		sender.setContent_Type("application/x-www-form-urlencoded");
		
		return sender.sendFile(genUrl(), files, paras);
	}
	
	public void addPara(String key, int val){
		paras.put(key, String.valueOf(val));
	}

	public void addPara(String key, String val){
		paras.put(key, val);
	}
	
	private String genUrl(){		
		// These four entries overwrite any earlier call's values, so each URL carries a fresh
		// timestamp and nonce.
		paras.put("msid", msid);
		String timestamp;
		// SimpleDateFormat is not thread-safe and sdf is static, so formatting is locked on it.
		synchronized(sdf){
			timestamp = sdf.format(new Date());
		}
		paras.put("timestamp", timestamp);
		paras.put("nonce", getNonce());
		paras.put("signtype", "sha1");
		
		List<String> keys = new Vector<String>();
		for(String key : paras.keySet()){
			String val = paras.get(key);
			if(ActionBase.isNullStr(val)){
				continue;
			}			
			keys.add(key);
		}
		
		Collections.sort(keys, new ComparatorJobFile());
		
		// Values are joined without encoding, so the signed text equals the query text. For
		// example, sorted keys give
		// "bzid=B&id=I&msid=M&nonce=N&signtype=sha1&state=S&timestamp=T".
		String paraInUrl = "";
		for(String key : keys){
			String val = paras.get(key);
			if(ActionBase.isNullStr(paraInUrl)){
				paraInUrl = String.format("%s=%s", key, val);
			}
			else{
				paraInUrl = String.format("%s&%s=%s", paraInUrl, key, val);
			}
		}
		
		// The signature is the hex SHA-1 of the joined parameters, a comma and the apiKey; the key
		// itself never appears in the URL.
		String sha1 = DigestUtils.shaHex(String.format("%s,%s", paraInUrl, apiKey));
		String ret = String.format("%s?%s&msg_sign=%s", url, paraInUrl, sha1);

		if(debugMode){
			logger.error(ret);
		}
		
		return ret;
	}
	
	private String getCfgInfo(){
		QJCSInMemManager qjcsMgr = QJCSInMemManager.getInstance();
		
		this.msid = qjcsMgr.getStrValue(QJCSManager.bst_msid, "");
		this.apiKey = qjcsMgr.getStrValue(QJCSManager.bst_ApiKey, "");
		
		// A missing value returns the message text for that key instead of SUCCESS, and callers
		// wrap it with genErrMsg.
		if(ActionBase.isNullStr(msid)){
			return getMessage("BSTWXUtil.msidTips");
		}
		if(ActionBase.isNullStr(apiKey)){
			return getMessage("BSTWXUtil.apiKeyTips");
		}
		
		this.msid = msid.trim();
		this.apiKey = apiKey.trim();
		
		return ActionBase.SUCCESS;
    }
	private String getMessage(String key){
		return	SpringContextAdapter.getInstance().getFrameWorkMessageSource().getMessage(key);
	}
	
	private JSONObject genErrMsg(String errInfo){
		JSONObject msg = new JSONObject();
		try {
			msg.put("status", -1);
			msg.put("info", errInfo);
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		
		return msg;
	}
	
	private String getNonce(){
		int max=900000; 
		int min=100000;
		
		SecureRandom random = new SecureRandom();
		// nextInt(900000) gives 0 to 899999, and the modulo by 800001 plus the offset keep the
		// result within 100000 to 900000. For example, 850000 % 800001 = 49999, which gives
		// 149999.
		int s = random.nextInt(max)%(max-min+1) + min;
		
		return String.valueOf(s);
	}
	
	/**
	 * The bst_ServerUrl setting wins and serverAddr is used only when it is empty; for example,
	 * "Api/do_confirm" is appended after a slash.
	 */
	public static String getUrl(String cmdInfo){
        QJCSInMemManager paraMgr = QJCSInMemManager.getInstance();
        String serverAddrTmp = paraMgr.getStrValue(QJCSManager.bst_ServerUrl, "");
        if(ActionBase.isNullStr(serverAddrTmp)){
        	serverAddrTmp = serverAddr;
        }
        return String.format("%s/%s", serverAddrTmp, cmdInfo);
	}

    public static String getUrl(String cmdInfo, String serverAddrTmp){
        return String.format("%s/%s", serverAddrTmp, cmdInfo);
	}

	public void setDebugMode(Boolean debugMode) {
		this.debugMode = debugMode;
	}

	public Boolean getDebugMode() {
		return debugMode;
	}

	private static String serverAddr = "http://api.dc78.cn";
	
	private String msid; 
	private String apiKey;
	private String url;
	
	private Boolean debugMode = false;
	
	private Map<String, String> paras = new HashMap<String, String>();
	
    private Logger logger = LoggerFactory.getLogger(getClass());
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
}
