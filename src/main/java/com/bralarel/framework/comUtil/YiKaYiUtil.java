/*
 * Sends signed JSON requests to a remote HTTP API and returns the parsed JSON replies. The
 * endpoint constants each carry [OpenId], [Signature] and [TimeStamp] placeholders. sendMsg fills
 * these from in-memory settings, swaps the default host for the configured "YKYServer" value, and
 * posts the JSON, URL-encoded, as a single data form field through httpRequest. Failures are
 * logged and come back as an empty JSONObject instead of an exception, so callers must check the
 * reply's content.
 */
package com.bralarel.framework.comUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class YiKaYiUtil {

	//会员管理
	public final static String urlMemberLogin = "http://openapi.1card1.cn/OpenApi/MemberLogin?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";
	public final static String urlAdd_Member = "http://openapi.1card1.cn/OpenApi/Add_Member?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";
	public final static String urlGet_MemberInfo = "http://openapi.1card1.cn/OpenApi/Get_MemberInfo?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";			
	public final static String urlUpdate_Member = "http://openapi.1card1.cn/OpenApi/Update_Member?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";	
	
	public final static String urlGet_PointNotePaged = "http://openapi.1card1.cn/OpenApi/Get_PointNotePaged?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";	
	public final static String urlGet_ValueNotePaged = "http://openapi.1card1.cn/OpenApi/Get_ValueNotePaged?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";	
	public final static String urlGet_GiftExchangeNotePaged = "http://openapi.1card1.cn/OpenApi/Get_GiftExchangeNotePaged?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";	
	public final static String urlUpdate_MemberPassword = "http://openapi.1card1.cn/OpenApi/Update_MemberPassword?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";	
	public final static String urlFrozenValue = "http://openapi.1card1.cn/OpenApi/FrozenValue?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";		
	public final static String urlReSetMemberPassword = "http://openapi.1card1.cn/OpenApi/ReSetMemberPassword?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";	
	public final static String urlDelete_Member = "http://openapi.1card1.cn/OpenApi/Delete_Member?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";	
	
	public final static String urlConsume = "http://openapi.1card1.cn/OpenApi/Consume?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";	
	public final static String urlAdd_Value = "http://openapi.1card1.cn/OpenApi/Add_Value?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";	
	public final static String urlManuePoint = "http://openapi.1card1.cn/OpenApi/ManuePoint?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";	
	public final static String urlAdd_MemberRuleValue = "http://openapi.1card1.cn/OpenApi/Add_MemberRuleValue?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";	
	public final static String urlValueConsume = "http://openapi.1card1.cn/OpenApi/ValueConsume?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";	
	public final static String urlGiftExChange = "http://openapi.1card1.cn/OpenApi/GiftExChange?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";	
	public final static String urlReturnGoods = "http://openapi.1card1.cn/OpenApi/ReturnGoods?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";	

	/**
	 * These user, chain-store and user-group endpoints sit under the BusinessApi path instead of
	 * OpenApi. sendMsg handles them the same way.
	 */
	public final static String urlAdd_User = "http://openapi.1card1.cn/BusinessApi/Add_User?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";
	public final static String urlUpdate_User = "http://openapi.1card1.cn/BusinessApi/Update_User?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";
	public final static String urlDelete_User = "http://openapi.1card1.cn/BusinessApi/Delete_User?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";

	public final static String urlAdd_ChainStore = "http://openapi.1card1.cn/BusinessApi/Add_ChainStore?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";
	public final static String urlUpdate_ChainStore = "http://openapi.1card1.cn/BusinessApi/Update_ChainStore?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";
	public final static String urlDelete_ChainStore = "http://openapi.1card1.cn/BusinessApi/Delete_ChainStore?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";

	public final static String urlGet_UserGroupPaged = "http://openapi.1card1.cn/BusinessApi/Get_UserGroupPaged?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";	

	public final static String urlGet_GoodsItemsPaged = "http://openapi.1card1.cn/OpenApi/Get_GoodsItemsPaged?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";
	public final static String urlGet_GoodsTypePaged = "http://openapi.1card1.cn/OpenApi/Get_GoodsTypePaged?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";
	public final static String urlGet_GiftsPaged = "http://openapi.1card1.cn/OpenApi/Get_GiftsPaged?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";	
	public final static String urlGet_MembersPaged = "http://openapi.1card1.cn/OpenApi/Get_MembersPaged?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";	
	public final static String urlGet_MemberGroupPaged = "http://openapi.1card1.cn/OpenApi/Get_MemberGroupPaged?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";	
	public final static String urlGet_MemberGroupValueRules = "http://openapi.1card1.cn/OpenApi/Get_MemberGroupValueRules?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";	
	public final static String urlGet_ConsumeNotePaged = "http://openapi.1card1.cn/OpenApi/Get_ConsumeNotePaged?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";	
	public final static String urlGet_ConsumeNoteItemPaged = "http://openapi.1card1.cn/OpenApi/Get_ConsumeNoteItemPaged?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";	
	public final static String urlGet_AllPointNotePaged = "http://openapi.1card1.cn/OpenApi/Get_AllPointNotePaged?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";		
	public final static String urlGet_AllValueNotePaged = "http://openapi.1card1.cn/OpenApi/Get_AllValueNotePaged?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";
	public final static String urlGet_Provinces = "http://openapi.1card1.cn/OpenApi/Get_Provinces?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";	
	public final static String urlGet_CitiesByProvince = "http://openapi.1card1.cn/OpenApi/Get_CitiesByProvince?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";	
	public final static String urlGet_CountyByCity = "http://openapi.1card1.cn/OpenApi/Get_CountyByCity?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";	
	public final static String urlGet_CouponPaged = "http://openapi.1card1.cn/OpenApi/Get_CouponPaged?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";	
	public final static String urlGet_CoupnSendPaged = "http://openapi.1card1.cn/OpenApi/Get_CoupnSendPaged?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";	
	public final static String urlGet_ChainStorePaged = "http://openapi.1card1.cn/OpenApi/Get_ChainStorePaged?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";	

	public final static String urlSendSms = "http://openapi.1card1.cn/OpenApi/SendSms?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";	
	public final static String urlSendCoupon = "http://openapi.1card1.cn/OpenApi/SendCoupon?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";	
	public final static String urlSubCoupon = "http://openapi.1card1.cn/OpenApi/SubCoupon?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";	

	public final static String urlUpdate_MemberValue = "http://openapi.1card1.cn/OpenApi/Update_MemberValue?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";	
	public final static String urlUpdate_MemberPoint = "http://openapi.1card1.cn/OpenApi/Update_MemberPoint?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]";	
	

	/**
	 * Missing open ID or secret settings fall back to empty strings, so the request is still
	 * signed and sent rather than refused.
	 */
	public static JSONObject sendMsg(String url, JSONObject msg) {
		String openID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_YKYOpenId, "");
		String secret = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_YKYSecret, "");
		// The timestamp is the current time in milliseconds as a decimal string. The same string
		// is used in the signature and in the URL, which keeps the two consistent.
		String timestamp = String.valueOf(System.currentTimeMillis());
		
		// Runs before the placeholder replacements and swaps only the literal host prefix, so path
		// and query survive. When "YKYServer" is unset, the default equals the prefix and the URL
		// is unchanged.
		url = url.replace("http://openapi.1card1.cn", QJCSInMemManager.getInstance().getStrValue("YKYServer", "http://openapi.1card1.cn"));
		url = url.replace("[OpenId]", openID);
		// The signature covers msg.toString(), the same text that is sent as the body below.
		url = url.replace("[Signature]", getSignature(openID, secret, timestamp, msg.toString()));
		url = url.replace("[TimeStamp]", timestamp);
		
		// The body is "data=" plus the URL-encoded JSON. For example, {"a":1} is sent as
		// data=%7B%22a%22%3A1%7D.
		return httpRequest(url, "POST", String.format("data=%s", urlEncode(msg.toString())));
	}

	/**
	 * Writes postData when it is not null, reads the whole reply as UTF-8 and parses it as a JSON
	 * object. Any exception is only logged, and the fresh empty JSONObject created first is
	 * returned. Such exceptions include a bad URL, a connection error, a status that makes
	 * getInputStream throw, or a body that is not JSON.
	 */
	private static JSONObject httpRequest(String requestUrl, String requestMethod, String postData) {
		JSONObject jsonObject = new JSONObject();
		StringBuffer buffer = new StringBuffer();
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(requestUrl);
			urlConnection = (HttpURLConnection) url.openConnection();

			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setUseCaches(false);
			urlConnection.setRequestMethod(requestMethod);

			// Only GET connects explicitly. For POST, getOutputStream opens the connection itself.
			if ("GET".equalsIgnoreCase(requestMethod))
				urlConnection.connect();

			if (null != postData) {
				OutputStream outputStream = urlConnection.getOutputStream();
				outputStream.write(postData.getBytes("UTF-8"));
				outputStream.close();
			}

			InputStream inputStream = urlConnection.getInputStream();
			InputStreamReader inputStreamReader = new InputStreamReader(
					inputStream, "utf-8");
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

			String line = null;
			// readLine drops line breaks, so the lines are joined directly. That does not alter
			// valid JSON, since breaks between tokens are insignificant.
			while ((line = bufferedReader.readLine()) != null) {
				buffer.append(line);
			}
			bufferedReader.close();
			inputStreamReader.close();

			inputStream.close();
			inputStream = null;

			// The finally block disconnects again, which covers the paths where an exception
			// skipped this call.
			urlConnection.disconnect();

			// Parsing happens after the connection is closed because the body is already fully
			// buffered.
			jsonObject = new JSONObject(buffer.toString());
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		} finally {
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		return jsonObject;
	}

    /**
     * Joins openId, secret, timestamp and data with no separators, passes the result to
     * EncryptionKit.md5Encrypt and upper-cases it. For example, openId "o", secret "s", timestamp
     * "1" and data "{}" are hashed as "os1{}".
     */
    private static CharSequence getSignature(String openId, String secret, String timestamp, String data) {
    	return EncryptionKit.md5Encrypt(openId + secret + timestamp + data).toUpperCase();
    }

    /**
     * UTF-8 must be supported by every Java platform, so the checked exception is only rethrown
     * unchecked and is not expected here.
     */
    private static String urlEncode(String s) {
    	try {
    		return URLEncoder.encode(s, "UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		throw new IllegalStateException(e);
    	}
    }
    
    /**
     * Static so that the static methods above can share it.
     */
    private static Logger logger = LoggerFactory.getLogger(YiKaYiUtil.class);
}
