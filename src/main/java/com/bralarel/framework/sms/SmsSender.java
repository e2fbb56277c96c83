/*
 * Polls the Sms_MsgJob table on its own thread and delivers each pending job by one of three
 * routes: a message server for rows with a WXUser, an encrypted XML web-service gateway when a
 * gateway EID is configured, or else GatewayClient with a serial modem through smslib as fallback.
 * afterPropertiesSet must run first: its background worker chooses the route, sets up the gateway
 * port or modem, then calls start(). run() feeds each job PID to handleJobs, which sends through
 * sendMsg and writes the outcome back to the row. The gateway login token and heartbeat counter
 * are shared between sending and the periodic userPulse keep-alive, both on the polling thread.
 */
package com.bralarel.framework.sms;

import com.telrenex.sap.ws.SAPService;
import com.telrenex.sap.ws.SAPServiceLocator;
import com.telrenex.sap.ws.SAPServicePortType;
import com.telrenex.sap.ws.util.SapSecurityUtil;
import com.telrenex.sap.ws.util.XMLHandle;
import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.msgUtil.msg.ReqMsg;
import com.bralarel.framework.msgUtil.msg.ResMsg;
import com.bralarel.framework.msgUtil.sender.MsgSender;

import java.io.IOException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.SwingWorker;
import javax.xml.rpc.ServiceException;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.smslib.AGateway;
import org.smslib.Message;
import org.smslib.OutboundMessage;
import org.smslib.Service;
import org.smslib.modem.SerialModemGateway;
import org.springframework.beans.factory.InitializingBean;
import org.w3c.dom.Document;

public class SmsSender extends Thread implements InitializingBean  {
	/**
	 * Modem port and baud rate; if either is missing, initForSmsCat returns without setting up a
	 * modem.
	 */
	private Integer baud;
	private String portName;
	private SessionFactory sessionFactory;
	private QJCSManager qjcsManager;
	
	public void afterPropertiesSet() throws Exception {
		// The SwingWorker does setup off the caller's thread, so a slow modem or web-service
		// connection does not hold up bean initialisation; start() comes last so run() sees
		// useGateway and the gateway fields already set.
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				try{		
					useGateway = isUseGateway();
					if(useGateway){
						initForGateway();
					}
					else{
						// The modem is only set up when g_GW_HX_account is empty, but start() runs
						// in either case.
						if(ActionBase.isNullStr(QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_GW_HX_account, "")))
							initForSmsCat();
					}
					start();
				}catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}
			
				// Returns false only when GW_EID is empty; otherwise caches the user id, password
				// and user port (default "0000") used by the login and send requests.
				private Boolean isUseGateway() {
					QJCSInMemManager qm = QJCSInMemManager.getInstance();
					gwEid = qm.getStrValue(QJCSManager.GW_EID, "");
					if(ActionBase.isNullStr(gwEid)){
						logger.error("gwEid is null");
						return false;
					}
					gwUserid = qm.getStrValue(QJCSManager.GW_Userid, "");
					gwPassword = qm.getStrValue(QJCSManager.GW_Password, "");
					gwUserport = qm.getStrValue(QJCSManager.GW_Userport, "0000");
					try {
						logger.error("isUseGateway");

					} catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
						return false;
					}
					return true;
				}
				
			
			
				private void initForSmsCat() {
					logger.error("initForSmsCat");
					if(ActionBase.isNullStr(portName)||baud == null)
						return;
			 		
					// The gateway id is "modem." plus the port name; it is opened for both inbound
					// and outbound traffic in PDU mode.
					SerialModemGateway gateway = new SerialModemGateway("modem."+portName, portName, baud, "wavecom","PL2303");

					gateway.setInbound(true);
					gateway.setOutbound(true);
			
					gateway.setProtocol(AGateway.Protocols.PDU);
					gateway.setSimPin("0000");
				
				    try {
				        Service smsService = Service.getInstance();
				        smsService.getSettings().DISABLE_COPS = true;
				        smsService.addGateway(gateway);
				        smsService.startService();
				    } catch (Exception e) {
				    	logger.error(String.format("Port[%s],[%s]", portName, StackTraceToString.getExceptionTrace(e)));
				    }
				}
				
				private void initForGateway() throws IOException{
					logger.error("initForGateway");

					try {
						// If the locator throws, gwService stays null.
						SAPService client = new SAPServiceLocator();
						gwService = client.getSAPServiceHttpPort();
					} catch (ServiceException e1) {
						logger.error(StackTraceToString.getExceptionTrace(e1));
					}
				}
		}.execute();
	}
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}
	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}
	public void setPortName(String portName) {
		this.portName = portName;
	}
	public String getPortName() {
		return portName;
	}
	public void setQjcsManager(QJCSManager qjcsManager) {
		this.qjcsManager = qjcsManager;
	}
	public QJCSManager getQjcsManager() {
		return qjcsManager;
	}
	
	public void setBaud(Integer baud) {
		this.baud = baud;
	}
	public Integer getBaud() {
		return baud;
	}

	/**
	 * Loops until sysIsRunning turns false: each pass takes the PIDs of jobs with Inited = 1 and
	 * Sended null or 0, handles them in order, then sleeps 100 ms. After 3000 passes, at least 300
	 * s plus query time, userPulse is called; each gateway send resets the count, so a pulse
	 * follows a stretch without gateway traffic.
	 */
	public void run() {
		 while(QJCSInMemManager.getInstance().sysIsRunning()){
			 try{
					SpringContextAdapter spring = SpringContextAdapter.getInstance();
	
					String sql = "";
					sql += "SELECT PID\n";
					sql += "FROM Sms_MsgJob\n";
					sql += "WHERE ISNULL(Sended,0) = 0 \n";
					sql += "      AND ISNULL(Inited,0) = 1\n";
					List<Integer> jobPids = (List<Integer>)spring.executeSqlRetList(sql);
					for(Integer jobPid:jobPids){
						handleJobs(jobPid);
					}	
					sleep(100);
					
					heartbeat++;
					if(heartbeat>=3000){
						userPulse();
						heartbeat = 0;
					}
			 }
			 catch(Exception e){
				 logger.error(StackTraceToString.getExceptionTrace(e));
			 }
		 }
	}
	
	/**
	 * Loads the phone, text and WXUser of one job, sends it, then marks the row as sent with the
	 * time, an incremented SendCount and a status chosen by the result.
	 */
	private void handleJobs(Integer jobPid){
		String sql = "";

		sql += "SELECT Phone\n";
		sql += "       ,PrintContent\n";
		sql += "       ,WXUser\n";
		sql += "FROM Sms_MsgJob\n";
		sql += String.format("WHERE PID = %d\n",jobPid);
		Object[] v = (Object[])SpringContextAdapter.getInstance().executeSqlRetObj(sql);
		if(v==null){
			logger.error(String.format("there is not any job which's pid is %d",jobPid));
			return;
		}
		
		String phone = (String)v[0];
		String printContent = (String)v[1];
		String wxUser = (String)v[2];
		
		// Sended becomes 1 whatever the result, so run() does not pick a failed job up again
		// unless the resend step below clears it.
		Boolean ret = sendMsg(phone,wxUser,printContent,jobPid);
		sql = "UPDATE Sms_MsgJob \n";
		sql += "SET Sended = 1\n";
		sql += "    ,SendTime = GETDATE()\n";
		sql += "    ,SendCount = ISNULL(SendCount,0) + 1\n";
		if(ret)
			sql += "    ,Status = 'FSCG'\n";
		else
			sql += "    ,Status = 'FSSB'\n";
		
		sql += String.format("WHERE PID = %d\n",jobPid);
		SpringContextAdapter.getInstance().executeUpdateSql(sql);
		
		// With auto-resend on, every failed job, not just this one, whose SendTime is more than
		// g_SmsHowManyMResend seconds old (default 300) gets Sended = 0 again; e.g. a job that
		// failed 301 s ago is re-queued, one that failed 300 s ago waits.
		if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_SmsNeedAutomaticResend, false)){
			sql = "UPDATE Sms_MsgJob \n";
			sql += "SET Sended = 0\n";
			sql += "WHERE Status = 'FSSB'\n";
			sql += String.format("  AND DATEDIFF(SECOND, SendTime, GETDATE()) > %d\n",QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_SmsHowManyMResend, 300));
			SpringContextAdapter.getInstance().executeUpdateSql(sql);
		}
	}

	/**
	 * A non-empty WXUser takes priority over the phone number; otherwise the route fixed at setup
	 * by useGateway decides.
	 */
	private Boolean sendMsg(String phone ,String wxUser,String strMsg,Integer jobPid){
		if(!ActionBase.isNullStr(wxUser)){
			return sendMsgByWX(wxUser,strMsg,jobPid);
		}
		
		if(useGateway){
			return sendMsgByGateway(phone,strMsg,jobPid);
		}
		else{
			GatewayClient gatewayClient = new GatewayClient();
			Boolean ret = gatewayClient.sendMessage(phone, strMsg);
			// A null result falls through to the smslib modem send; true or false is returned as
			// is.
			if(ret!= null)
				return ret;
			
			OutboundMessage msg = new OutboundMessage(phone, strMsg);
			// UCS-2 encoding carries characters outside the GSM 7-bit alphabet.
			msg.setEncoding(Message.MessageEncodings.ENCUCS2);
			try {
				return Service.getInstance().sendMessage(msg);
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
				return false;
			}
		}
	}
	
	private SAPServicePortType gwService;
	private Boolean sendMsgByGateway(String phone,String strMsg,Integer jobPid){
		
		try {
			// Retries login every 60 s until a non-empty token is held, stalling the polling
			// thread meanwhile.
			while(ActionBase.isNullStr(token)){
				token = userAuthen();
				if(ActionBase.isNullStr(token)){
					logger.error(String.format("Login fail,gwEid[%s],gwUserid[%s]",
							gwEid,gwUserid));
					sleepEx(60000);
				}
			}
			String svccont = "";
			
			svccont += "<?xml version='1.0' encoding='UTF-8'?>\n";
			svccont += "<BODY>\n";
			svccont += String.format("      <TOKEN>%s</TOKEN>\n",token);
			svccont += "      <PLUGINTYPE>05</PLUGINTYPE>\n";
			svccont += String.format("      <FROMCODE>%s</FROMCODE>\n","");
			svccont += "      <FROMTYPE>07</FROMTYPE>\n";
			svccont += "      <SMSTYPE>01</SMSTYPE>\n";
			svccont += "      <SMSLIST>\n";
			svccont += "          <SMS>\n";
			svccont += String.format("               <NO>%d</NO>\n",jobPid);
			// & is replaced first so the entities added for < and > are not escaped again; e.g.
			// "a<b&c" becomes "a&lt;b&amp;c".
			svccont += String.format("               <CONTENT>%s</CONTENT>\n",strMsg.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;"));
			svccont += "               <SCOUNT>1</SCOUNT>\n";
			svccont += String.format("               <USERPORT>%s</USERPORT>\n",gwUserport);			
			svccont += "               <RECEIVERLIST>\n";
			svccont += "                  <RECEIVER>\n";
			svccont += String.format("                      <MOBILE>%s</MOBILE>\n",phone);
			svccont += "                  </RECEIVER>\n";
			svccont += "               </RECEIVERLIST>\n";
			svccont += "          </SMS>\n";
			svccont += "      </SMSLIST>\n";
			svccont += "</BODY>\n";
			
			// The inner body is encrypted and placed in the SVCCONT element of the outer request,
			// which carries the token and request identifiers in clear.
			svccont = SapSecurityUtil.encrypt(svccont);
			
			String rqxml = "";
			rqxml += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
			rqxml += "<PLUGINREQUEST>\n";
			rqxml += String.format("      <TOKEN>%s</TOKEN>\n",token);
			rqxml += "      <BIZCODE>SAP201</BIZCODE>\n";
			rqxml += "      <BIZNAME>SendSms</BIZNAME>\n";
			rqxml += String.format("      <TRANSID>SAP%s</TRANSID>\n",getTRANSID());
			rqxml += String.format("      <TIMESTAMP>%s</TIMESTAMP>\n",getTimeStamp());
			rqxml += "      <VERSION>1.0</VERSION>\n";
			rqxml += String.format("      <SVCCONT>%s</SVCCONT>\n",svccont);
			rqxml += "</PLUGINREQUEST>\n";
			
			String rpxml = gwService.service(rqxml);
			XMLHandle xh = new XMLHandle();
			Document doc = null;
			doc = xh.createXMLFromString(rpxml);
			// The reply has the same shape: its SVCCONT is decrypted and parsed as a second
			// document.
			String rpsvccont = xh.getValueOfNode(xh.getFirstNodeByName(doc, "SVCCONT"));
			rpsvccont = SapSecurityUtil.decrypt(rpsvccont);
			
			xh = new XMLHandle();
			doc = xh.createXMLFromString(rpsvccont);
			String status = xh.getValueOfNode(xh.getFirstNodeByName(doc, "STATUS"));
			// Any STATUS other than "1" clears the token, so the next send or pulse logs in again.
			if(!"1".equals(status)){
				logger.error(rpsvccont);
				heartbeat = 0;
				token = "";
				return  false;
			}
			heartbeat = 0;
			return  true;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false;
		}
	}
	
	private Boolean sendMsgByWX(String wxUser,String strMsg,Integer jobPid){
		try {
			ReqMsg reqMsg = MsgSender.genReqMsg("WC_SEND_MSG");
			reqMsg.put("FromUserName", wxUser);
			reqMsg.put("Content", strMsg);
	
			MsgSender sender = new MsgSender(1000);
			// Only the host of the configured WCWebServer URL is used; the request goes to port
			// 8888 with a 1000 ms timeout, and a result code other than 1 counts as failure.
			ResMsg resMsg = sender.sendMsg(new java.net.URL(QJCSInMemManager.getInstance().getStrValue(QJCSManager.WCWebServer, QJCSManager.DefWCWebServer)).getHost(), "8888", reqMsg, 1000);
			if(resMsg.getCode()!=1){
				logger.error(resMsg.getDetail());
				return false;
			}

		}catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false;
		}
		return true;
	}
	
	/**
	 * Logs in with the cached gateway credentials and returns the token from the decrypted reply,
	 * or "" on any failure, which both callers treat as a failed login.
	 */
	private String userAuthen(){
		try{
			String svccont = "";
			
			svccont += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
			svccont += "<BODY>\n";
			svccont += String.format("      <EID>%s</EID>\n", gwEid);
			svccont += String.format("      <USERID>%s</USERID>\n", gwUserid);
			svccont += String.format("      <PASSWORD>%s</PASSWORD>\n", gwPassword);
			svccont += "      <PLUGINTYPE>05</PLUGINTYPE>\n";
			svccont += "</BODY>\n";
			
			svccont = SapSecurityUtil.encrypt(svccont);
			
			String rqxml = "";
			rqxml += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
			rqxml += "<PLUGINREQUEST>\n";
			rqxml += "      <BIZCODE>SAP101</BIZCODE>\n";
			rqxml += "      <BIZNAME>UserAuthen</BIZNAME>\n";
			rqxml += String.format("      <TRANSID>SAP%s</TRANSID>\n",getTRANSID());
			rqxml += String.format("      <TIMESTAMP>%s</TIMESTAMP>\n",getTimeStamp());
			rqxml += "      <VERSION>1.0</VERSION>\n";
			rqxml += String.format("      <SVCCONT>%s</SVCCONT>\n",svccont);
			rqxml += "</PLUGINREQUEST>\n";
			
			String rpxml = gwService.service(rqxml);
			XMLHandle xh = new XMLHandle();
			Document doc = null;
			doc = xh.createXMLFromString(rpxml);
			String rpsvccont = xh.getValueOfNode(xh.getFirstNodeByName(doc, "SVCCONT"));
			rpsvccont = SapSecurityUtil.decrypt(rpsvccont);
			
			// The token is the text between the last <TOKEN> and the first </TOKEN>; if a tag is
			// missing the indices fall out of range, substring throws and "" is returned.
			int strat = rpsvccont.lastIndexOf("<TOKEN>");
			int legth = "<TOKEN>".length();
			strat = strat+legth;
			int end = rpsvccont.indexOf("</TOKEN>");
			return rpsvccont.substring(strat,end);
		}catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return "";
		}
    }
    
	private static String getTimeStamp(){
        // The pattern yields 14 date-time digits followed by milliseconds zero-padded to four
        // digits, 18 characters in all.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSSS");
        java.util.Date date = new Date();
        return df.format(date);
	}
	
	private static String getTRANSID(){
        // The trailing 0 is a literal, so the id is 15 characters with one-second resolution; two
        // requests in the same second share an id.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss0");
        java.util.Date date = new Date();
        return df.format(date);

	}
	
	/**
	 * Like sleep, but an interruption is logged and swallowed, so the caller's retry loop goes on.
	 */
	private void sleepEx(long millis)
    {
        try
        {
            sleep(millis);
        }
        catch(Exception e)
        {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }
    }
	
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	private String gwEid;
	private String gwUserid;
	private String gwPassword;
	private String gwUserport;
	/**
	 * Gateway session token; null or empty means not logged in. Shared by sending and pulses.
	 */
	private String token;
	/**
	 * Polling passes since the last pulse or gateway send.
	 */
	private int heartbeat = 0;
	
	/**
	 * Keeps the gateway session alive: does nothing unless useGateway, logs in first when no token
	 * is held, then sends a UserPulse request and ignores the reply. Only RemoteException is
	 * caught here; other failures reach run()'s handler.
	 */
	private void userPulse()
    {
		if(!useGateway)
			return;
		while(ActionBase.isNullStr(token)){
			token = userAuthen();
			if(ActionBase.isNullStr(token)){
				logger.error(String.format("Login fail,gwEid[%s],gwUserid[%s]",
						gwEid,gwUserid));
				sleepEx(60000);
			}
		}
		
		String svccont = "";
		
		svccont += "<?xml version='1.0' encoding='UTF-8'?>\n";
		svccont += "<BODY>\n";
		svccont += String.format("      <TOKEN>%s</TOKEN>\n",token);
		svccont += "      <PLUGINTYPE>05</PLUGINTYPE>\n";
		svccont += "</BODY>\n";
		
		svccont = SapSecurityUtil.encrypt(svccont);
		
		String rqxml = "";
		rqxml += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		rqxml += "<PLUGINREQUEST>\n";
		rqxml += "      <BIZCODE>SAP121</BIZCODE>\n";
		rqxml += "      <BIZNAME>UserPulse</BIZNAME>\n";
		rqxml += String.format("      <TOKEN>%s</TOKEN>\n",token);
		rqxml += "      <PLUGINTYPE>01</PLUGINTYPE>\n";
		rqxml += String.format("      <TRANSID>SAP%s</TRANSID>\n",getTRANSID());
		rqxml += String.format("      <TIMESTAMP>%s</TIMESTAMP>\n",getTimeStamp());
		rqxml += "      <VERSION>1.0</VERSION>\n";
		rqxml += String.format("      <SVCCONT>%s</SVCCONT>\n",svccont);
		rqxml += "</PLUGINREQUEST>\n";
		
		try {
			gwService.service(rqxml);
		} catch (RemoteException e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
    }
	
	/**
	 * Set once by the setup worker before start(); false routes phone jobs to GatewayClient and
	 * the modem.
	 */
	private Boolean useGateway = false;
}
