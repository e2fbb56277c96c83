/*
 * Stand-in for the outside servers the suite talks to over HTTP, none of which can be had here:
 * the suite's own server and the chain headquarters (com.bralarel.server: liansuo/*MsgTransmitor,
 * WirelessAdapter/JSONMsgTransmitor and UpdateProcAction, UploadAction, test.jsp), the registration key server, WeChat
 * Pay's unified order, the YiKaYi member-card cloud, the BST WeChat ordering platform and the
 * SMS gateways (the telecom web service SAPService, the HX form post). Each listens on 127.0.0.1 at its own port; the
 * settings named in the README point the programs here. Answers are made from what was sent: the
 * suite server and the clouds take each request and echo its fields with a success code; the key
 * server always refuses; WeChat Pay opens an order that stays unpaid (NOTPAY) unless a test
 * itself calls setPaid.
 * Start: stubs/outside-servers.sh start|stop   (or: java standin.OutsideServers [name=port ...])
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class OutsideServers {
	/** Default ports, in the order main starts them. */
	public static final Map<String, Integer> DEFAULT_PORTS = new LinkedHashMap<String, Integer>();
	static {
		DEFAULT_PORTS.put("suite", 8888);
		DEFAULT_PORTS.put("key", 8889);
		DEFAULT_PORTS.put("wxpay", 8890);
		DEFAULT_PORTS.put("yikayi", 8891);
		DEFAULT_PORTS.put("bst", 8892);
		DEFAULT_PORTS.put("sms", 8893);
	}

	public static void main(String[] args) throws IOException {
		Map<String, Integer> ports = new LinkedHashMap<String, Integer>(DEFAULT_PORTS);
		for (String arg : args) {
			String[] kv = arg.split("=");
			ports.put(kv[0], Integer.valueOf(kv[1]));
		}
		for (Map.Entry<String, Integer> e : ports.entrySet()) {
			HttpServer server = start(e.getKey(), e.getValue());
			System.out.println(String.format("%s stand-in on 127.0.0.1:%d", e.getKey(), server.getAddress().getPort()));
		}
	}

	/** Starts one stand-in by name on 127.0.0.1 (port 0: any free port). */
	public static HttpServer start(String name, int port) throws IOException {
		HttpHandler handler;
		if ("suite".equals(name)) {
			handler = new SuiteServer();
		} else if ("key".equals(name)) {
			handler = new KeyServer();
		} else if ("wxpay".equals(name)) {
			handler = new WxPay();
		} else if ("yikayi".equals(name)) {
			handler = new YiKaYi();
		} else if ("bst".equals(name)) {
			handler = new Bst();
		} else if ("sms".equals(name)) {
			handler = new SmsGateway();
		} else {
			throw new IllegalArgumentException("unknown stand-in " + name);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", handler);
		server.start();
		return server;
	}

	/** Marks a WeChat Pay order paid: only a test's own call does this. */
	public static void setPaid(String outTradeNo) {
		WX_ORDERS.put(outTradeNo, "SUCCESS");
	}

	private static final Map<String, String> WX_ORDERS = new ConcurrentHashMap<String, String>();

	/** The suite's own server and the chain headquarters: JSON Cmd messages, uploads, test.jsp. */
	static class SuiteServer extends Handler {
		String answer(HttpExchange ex, String path, String body) {
			if (path.endsWith("/test.jsp")) {
				return "OK";
			}
			if (path.endsWith("/UpdateProcAction")) {
				// UpdateWorker's JSON array of table names; the answer is the SQLite file of those
				// tables: empty (a zero-length file is an empty SQLite database), as headquarters
				// has no data here, so the shop keeps its own
				return "";
			}
			if (path.endsWith("/UploadAction")) {
				return new JSONObject().put("Code", "1").put("Detail", String.format("received %d bytes", body.length())).toString();
			}
			JSONObject req = new JSONObject(body.trim().isEmpty() ? "{}" : body);
			JSONObject res = copy(req);
			res.put("Code", "1");
			res.put("Detail", "");
			return res.toString();
		}
	}

	/** The registration key server: always refuses. */
	static class KeyServer extends Handler {
		String answer(HttpExchange ex, String path, String body) {
			JSONObject req = new JSONObject(body.trim().isEmpty() ? "{}" : body);
			JSONObject res = new JSONObject();
			res.put("Cmd", req.optString("Cmd"));
			res.put("Code", "0");
			res.put("Detail", "注册服务器拒绝了请求");
			return res.toString();
		}
	}

	/** WeChat Pay: unified order opens an unpaid order; order query tells its state. */
	static class WxPay extends Handler {
		String answer(HttpExchange ex, String path, String body) {
			Map<String, String> req = xmlFields(first(body, "xml"));
			String outTradeNo = req.get("out_trade_no");
			Map<String, String> res = new LinkedHashMap<String, String>();
			res.put("return_code", "SUCCESS");
			res.put("return_msg", "OK");
			res.put("appid", req.get("appid"));
			res.put("mch_id", req.get("mch_id"));
			res.put("nonce_str", req.get("nonce_str"));
			if (outTradeNo == null) {
				res.put("result_code", "FAIL");
				res.put("err_code", "PARAM_ERROR");
			} else if (path.endsWith("/unifiedorder")) {
				WX_ORDERS.putIfAbsent(outTradeNo, "NOTPAY");
				res.put("result_code", "SUCCESS");
				res.put("trade_type", req.get("trade_type"));
				res.put("prepay_id", "standin" + outTradeNo);
				res.put("code_url", "weixin://wxpay/bizpayurl?pr=" + outTradeNo);
			} else {
				String state = WX_ORDERS.get(outTradeNo);
				res.put("result_code", state == null ? "FAIL" : "SUCCESS");
				res.put(state == null ? "err_code" : "trade_state", state == null ? "ORDERNOTEXIST" : state);
				res.put("out_trade_no", outTradeNo);
			}
			StringBuilder xml = new StringBuilder("<xml>");
			for (Map.Entry<String, String> e : res.entrySet()) {
				if (e.getValue() != null) {
					xml.append(String.format("<%s><![CDATA[%s]]></%s>", e.getKey(), e.getValue(), e.getKey()));
				}
			}
			return xml.append("</xml>").toString();
		}
	}

	/** YiKaYi card cloud: status 0; a paged query knows no rows, other calls echo their data. */
	static class YiKaYi extends Handler {
		String answer(HttpExchange ex, String path, String body) {
			String data = form(body).get("data");
			JSONObject res = new JSONObject();
			res.put("status", 0);
			res.put("message", "");
			if (path.endsWith("Paged")) {
				res.put("data", new JSONArray());
				res.put("total", 0);
			} else {
				res.put("data", data == null ? new JSONObject() : new JSONObject(data));
			}
			return res.toString();
		}
	}

	/** BST WeChat ordering platform: status 1 with the query's fields. */
	static class Bst extends Handler {
		String answer(HttpExchange ex, String path, String body) {
			JSONObject res = new JSONObject();
			for (Map.Entry<String, String> e : form(ex.getRequestURI().getRawQuery()).entrySet()) {
				res.put(e.getKey(), e.getValue());
			}
			res.put("status", 1);
			res.put("info", "");
			return res.toString();
		}
	}

	/**
	 * SMS gateways: the telecom web service (SOAP operation "service", one string in, one out;
	 * SVCCONT is Base64 as the SapSecurityUtil stand-in writes it) and the HX form post. UserAuthen gives a token, SendSms and UserPulse
	 * answer STATUS 1 when the token is one it gave.
	 */
	static class SmsGateway extends Handler {
		String answer(HttpExchange ex, String path, String body) {
			if (body.startsWith("action=send")) {
				// the HTTP form route (GatewayClient): one message to each listed mobile
				Map<String, String> form = form(body);
				int n = form.get("mobile") == null || form.get("mobile").isEmpty() ? 0 : form.get("mobile").split(",").length;
				ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
				return String.format("<returnsms><returnstatus>%s</returnstatus><message>%s</message><successCounts>%d</successCounts></returnsms>",
						n > 0 ? "Success" : "Faild", n > 0 ? "ok" : "no mobile", n);
			}
			String msg = unescape(first(body, "in0"));
			String bizCode = first(msg, "BIZCODE");
			String svccont = new String(Base64.getDecoder().decode(first(msg, "SVCCONT").trim()), UTF8);
			String reply;
			if ("SAP101".equals(bizCode)) {
				String token = Integer.toHexString((first(svccont, "EID") + first(svccont, "USERID")).hashCode());
				TOKENS.put(token, Boolean.TRUE);
				reply = String.format("<BODY><TOKEN>%s</TOKEN></BODY>", token);
			} else {
				reply = String.format("<BODY><STATUS>%s</STATUS></BODY>", TOKENS.containsKey(first(svccont, "TOKEN")) ? "1" : "0");
			}
			String rp = String.format("<PLUGINRESPONSE><BIZCODE>%s</BIZCODE><TRANSID>%s</TRANSID><SVCCONT>%s</SVCCONT></PLUGINRESPONSE>",
					bizCode, first(msg, "TRANSID"), Base64.getEncoder().encodeToString(reply.getBytes(UTF8)));
			ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			return "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
					+ "<ns1:serviceResponse xmlns:ns1=\"http://ws.sap.telrenex.com\"><out>" + escape(rp) + "</out></ns1:serviceResponse>"
					+ "</soap:Body></soap:Envelope>";
		}

		private static final Map<String, Boolean> TOKENS = new ConcurrentHashMap<String, Boolean>();
	}

	abstract static class Handler implements HttpHandler {
		abstract String answer(HttpExchange ex, String path, String body) throws Exception;

		public void handle(HttpExchange ex) throws IOException {
			Charset cs = charset(ex.getRequestHeaders().getFirst("Content-Type"));
			byte[] out;
			int status = 200;
			try {
				String body = new String(readAll(ex.getRequestBody()), cs);
				String answer = answer(ex, ex.getRequestURI().getPath(), body);
				// the client reads the charset the answer names: the request's, or UTF-8 when that
				// cannot hold the answer (HttpConnectionManager sends ISO-8859-1 by default)
				Charset outCs = cs.newEncoder().canEncode(answer) ? cs : UTF8;
				out = answer.getBytes(outCs);
				if (!ex.getResponseHeaders().containsKey("Content-Type")) {
					ex.getResponseHeaders().set("Content-Type", "application/json; charset=" + outCs.name());
				}
			} catch (Exception e) {
				status = 400;
				out = String.valueOf(e).getBytes(cs);
			}
			ex.sendResponseHeaders(status, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		}
	}

	static final Charset UTF8 = Charset.forName("UTF-8");

	static Charset charset(String contentType) {
		Matcher m = Pattern.compile("charset=([\\w-]+)").matcher(contentType == null ? "" : contentType);
		return m.find() ? Charset.forName(m.group(1)) : UTF8;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	static JSONObject copy(JSONObject req) {
		JSONObject res = new JSONObject();
		for (Iterator<String> it = req.keys(); it.hasNext();) {
			String k = it.next();
			res.put(k, req.get(k));
		}
		return res;
	}

	static Map<String, String> form(String text) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (text == null) {
			return map;
		}
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				try {
					map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				} catch (Exception e) {
					map.put(pair.substring(0, i), pair.substring(i + 1));
				}
			}
		}
		return map;
	}

	static Map<String, String> xmlFields(String xml) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		Matcher m = Pattern.compile("<(\\w+)>(?:<!\\[CDATA\\[)?(.*?)(?:\\]\\]>)?</\\1>", Pattern.DOTALL).matcher(xml);
		while (m.find()) {
			map.put(m.group(1), m.group(2));
		}
		return map;
	}

	/** Text of the first element of that local name (any prefix), "" when there is none. */
	static String first(String xml, String name) {
		Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>(.*?)</(?:\\w+:)?" + name + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1) : "";
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}
}
