/*
 * Sends request messages and multipart file uploads over HTTP to a remote server, and turns every
 * outcome into a ResMsg or its string form. The sendMsg overloads fill in defaults one step at a
 * time: a 5000 ms wait, the server IP from DbUtil, then port "8888". They end in sendMsgByUrl,
 * which posts through HttpConnectionManager and decodes the reply. The charsetName and
 * Content_Type fields are shared by the message path and the file path, so set them before
 * sending. Failures are logged and replaced by an error ResMsg instead of being thrown.
 */
package com.bralarel.framework.msgUtil.sender;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.comUtil.WorkStationManager;
import com.bralarel.framework.msgUtil.HttpConnectionManager;
import com.bralarel.framework.msgUtil.HttpResponseInner;
import com.bralarel.framework.msgUtil.msg.ReqMsg;
import com.bralarel.framework.msgUtil.msg.ResMsg;

import java.io.File;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MsgSender {
	public MsgSender() {

	}

	public MsgSender(int socketTimeoutP) {

	}

	/**
	 * 发送数据
	 * 
	 * @param msg
	 * @return
	 */
	public ResMsg sendMsg(ReqMsg msg) {
		return sendMsg(msg, 5000L);
	}

	/**
	 * 发送数据
	 * 
	 * @param reqMsg
	 * @param overTime
	 * @return
	 */
	public ResMsg sendMsg(ReqMsg reqMsg, long overTime) {
		// 远程服务器IP
		String ip = DbUtil.getRemoteServerIP();
		return sendMsg(ip, reqMsg, overTime);
	}

	/**
	 * 发送数据
	 * 
	 * @param ip
	 * @param reqMsg
	 * @return
	 */
	public ResMsg sendMsg(String ip, ReqMsg reqMsg) {
		return sendMsg(ip, reqMsg, 5000L);
	}

	/**
	 * 发送数据到远程服务器
	 * 
	 * @param ip
	 * @param reqMsg
	 * @param overTime
	 * @return
	 */
	public ResMsg sendMsg(String ip, ReqMsg reqMsg, long overTime) {
		return sendMsg(ip, "8888", reqMsg, overTime);
	}

	/**
	 * 发送数据到远程服务器
	 * 
	 * @param ip
	 * @param port
	 * @param reqMsg
	 * @param overTime
	 * @return
	 */
	public ResMsg sendMsg(String ip, String port, ReqMsg reqMsg, long overTime) {
		try {
			// sendMsgByUrl catches every throwable itself and returns an error message as text.
			// This catch therefore only sees failures in building the URL, in reqMsg.toString()
			// (for example a null reqMsg), or in parsing the reply into a ResMsg.
			String retMsg = sendMsgByUrl(getUlr(ip, port), reqMsg.toString(), overTime);
			return new ResMsg(retMsg);
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return getErrMsg("连接服务端失败，请检查网络连接！谢谢");
		}
	}

	/**
	 * 发送数据到远程服务器
	 * 
	 * @param ulr
	 * @param msg
	 * @param overTime
	 * @return
	 */
	public String sendMsgByUrl(String ulr, String msg, long overTime) {
		try {
			HttpResponse response = null;

			// A non-empty charsetName tells HttpConnectionManager to send the body as bytes. With
			// charsetName left null, the flag stays false.
			Boolean strorDataToByte = false;

			// 指定了字符集时按字节发送
			if (!ActionBase.isNullStr(charsetName))
				strorDataToByte = true;

			response = HttpConnectionManager.makeRequest(msg, ulr, strorDataToByte, null, Content_Type, charsetName);
			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() != HttpStatus.SC_OK) {
				// Any status other than 200, including other 2xx codes, is reported as a
				// connection failure, in the same serialized error form as every other failure
				// here.
				return getErrMsg("连接服务端失败，请检查网络连接！谢谢").toString();
			}

			HttpEntity responseEntity = response.getEntity();

			if (responseEntity == null) {
				return getErrMsg("连接服务端失败，请检查网络连接！谢谢").toString();
			}
			// If the HttpResponseInner already holds raw bytes, they are decoded with charsetName.
			// If it holds none, the code falls through to reading the entity.
			if (response instanceof HttpResponseInner) {
				byte[] data = ((HttpResponseInner) response).getByteContent();
				if (data != null) {
					return new String(data, charsetName);
				}
			}
			// The entity is buffered before conversion. EntityUtils.toString then takes the
			// charset from the entity's content type or its own default, not from charsetName.
			BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(responseEntity);
			
			return EntityUtils.toString(bufferedHttpEntity);

		} catch (Throwable e) {
			String tips = StackTraceToString.getExceptionTrace(e);
			logger.info(tips);
			return getErrMsg("连接服务端失败，请检查网络连接！谢谢").toString();
		}
	}

	/**
	 * sleep time
	 * 
	 * @param time
	 */
	public void sleepEx(long time) {
		try {
			Thread.sleep(time);
		} catch (Exception e) {
			// Restoring the interrupt flag lets callers further up still notice the interruption
			// that cut the sleep short.
			if (e instanceof InterruptedException)
				Thread.currentThread().interrupt();
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
	}

	/**
	 * 发送文件
	 * 
	 * @param paraNameToFileVals
	 * @param paraNameToStrVals
	 * @return
	 */
	public ResMsg sendFile(List<Para> paraNameToFileVals, List<Para> paraNameToStrVals) {
		String ulr = QJCSInMemManager.getInstance().getStrValue(QJCSManager.WCWebServer, QJCSManager.DefWCWebServer);
		ulr = String.format("%s/com.bralarel.server/WirelessAdapter/UploadAction", ulr);

		return sendFile(ulr, paraNameToFileVals, paraNameToStrVals);
	}

	/**
	 * 发送文件
	 * 
	 * @param ulr
	 * @param paraNameToFileVals
	 * @param paraNameToStrVals
	 * @return
	 */
	public ResMsg sendFile(String ulr, List<Para> paraNameToFileVals, List<Para> paraNameToStrVals) {
		// tips collects the URL and each name-->value pair that was added. It is logged only when
		// the upload fails or the server replies with an empty body.
		String tips = ulr;
		try {

			MultipartEntity entity = new MultipartEntity();

			File file;
			// 添加参数
			for (Para para : paraNameToFileVals) {
				file = new File(para.val);
				// Paths that are not regular files, such as directories or missing paths, are
				// skipped with a log line instead of failing the whole upload.
				if (!file.isFile()) {
					logger.error(String.format("[%s] is not a file", para.val));
					continue;
				}
				entity.addPart(para.name, new FileBody(file));
				tips += String.format("[%s-->%s]", para.name, para.val);
			}

			for (Para para : paraNameToStrVals) {
				entity.addPart(para.name, new StringBody(para.val));
				tips += String.format("[%s-->%s]", para.name, para.val);
			}

			// 发送请求
			HttpResponse response = HttpConnectionManager.makeRequest("", ulr, false, entity, Content_Type, charsetName);

			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() != HttpStatus.SC_OK) {
				return getErrMsg("连接服务端失败，请检查网络连接！谢谢");
			}

			HttpEntity responseEntity = response.getEntity();

			if (responseEntity == null) {
				return getErrMsg("连接服务端失败，请检查网络连接！谢谢");
			}

			BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(responseEntity);

			String responseBody = "";
			
			if (ActionBase.isNullStr(charsetName))
				responseBody = EntityUtils.toString(bufferedHttpEntity);
			else
				responseBody = EntityUtils.toString(bufferedHttpEntity, charsetName);
			
			// An empty or whitespace-only reply is replaced by a fixed JSON message with Code 1,
			// so the caller still gets a ResMsg built from parsable text.
			if (responseBody == null || responseBody.trim().equals("")) {
				logger.error(tips);
				responseBody = "{\"Detail\":\"服务器没有接收到文件！\",\"Code\":1}";
			}

			return new ResMsg(responseBody);

		} catch (Throwable t) {
			String errorInfo = StackTraceToString.getExceptionTrace(t);
			logger.error(errorInfo);
			logger.error(tips);
			return getErrMsg("连接服务端失败，请检查网络连接！谢谢");
		}
	}

	/**
	 * 获得URL
	 * 
	 * @param ip
	 * @param port
	 * @return
	 */
	public String getUlr(String ip, String port) {
		if (port == null || port.equals(""))
			return String.format("http://%s/com.bralarel.server/WirelessAdapter/JSONMsgTransmitor", ip);
		else
			return String.format("http://%s:%s/com.bralarel.server/WirelessAdapter/JSONMsgTransmitor", ip, port);
	}

	/**
	 * 取得错误消息
	 * 
	 * @return
	 */
	private ResMsg getErrMsg(String detail) {
		ResMsg msg = new ResMsg();
		// Every local failure in this class reports code 0 together with a readable detail text.
		msg.setCode(0);
		msg.setDetail(detail);
		return msg;
	}
	
	/**
	 * 生成请求消息
	 * @param code
	 * @return
	 */
	public static ReqMsg genReqMsg(String code) {
		try {
			ReqMsg msg = new ReqMsg();
			
			// The command code is written to both Cmd and Lid, and the host name goes into Pid.
			// PwdTime is the current time in milliseconds. If any put fails, an empty ReqMsg is
			// returned instead.
			msg.put("Cmd", code);
			msg.put("Lid", code);
			msg.put("Pid", WorkStationManager.getHostName());

			msg.put("Lan", 1);
			msg.put("TerminalType", "5");
			msg.put("PwdTime", System.currentTimeMillis());
			 
			return msg;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return new ReqMsg();
		}
		
	}

	/**
	 * 用于传输的class
	 * 
	 */
	public static class Para {
		/**
		 * Holds one multipart form pair: for file parts val is a file path, and for text parts it
		 * is the literal value.
		 */
		public Para(String name, String val) {
			this.name = name;
			this.val = val;
		}

		String name;
		String val;
	}

	/**
	 * logger
	 */
	private static Logger logger = LoggerFactory.getLogger(MsgSender.class);

	/**
	 * 传输转码
	 */
	private String charsetName;
	
	/**
	 * 标题信息
	 */
	private String Content_Type;

	public void setCharsetName(String charsetName) {
		this.charsetName = charsetName;
	}

	public String getCharsetName() {
		return charsetName;
	}

	public String getContent_Type() {
		return Content_Type;
	}

	public void setContent_Type(String content_Type) {
		Content_Type = content_Type;
	}

}
