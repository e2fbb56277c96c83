package com.bralarel.framework.msgUtil;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Posts a request to a server through one pooled client (ThreadSafeClientConnManagerLMN) and
 * returns the whole answer read into memory, so the pooled connection is free again whatever the
 * caller does with the answer.
 */
@SuppressWarnings("deprecation")
public class HttpConnectionManager {

	public static HttpResponse makeRequest(String entityBody, String url) throws IOException {
		return makeRequest(entityBody, url, false);
	}

	public static HttpResponse makeRequest(String entityBody, String url, boolean strOrDataToByte) throws IOException {
		return makeRequest(entityBody, url, strOrDataToByte, null, null, null);
	}

	/**
	 * Posts entity when it is given, else entityBody: as bytes in charset when strOrDataToByte is
	 * set (the platform charset when none is named), otherwise as text in charset (ISO-8859-1 when
	 * none is named). A non-empty contentType is sent as the Content-Type header.
	 * <p>
	 * With strOrDataToByte the answer is an HttpResponseInner holding the raw body bytes
	 * (getByteContent), which the caller decodes with its own charset. Otherwise it is a plain
	 * response whose entity carries the body and the server's content type.
	 */
	public static HttpResponse makeRequest(String entityBody, String url, boolean strOrDataToByte,
			HttpEntity entity, String contentType, String charset) throws IOException {
		HttpPost post = new HttpPost(url);
		if (entity == null) {
			if (strOrDataToByte) {
				entity = new ByteArrayEntity(isEmpty(charset) ? entityBody.getBytes() : entityBody.getBytes(charset));
			} else {
				entity = new StringEntity(entityBody, isEmpty(charset) ? "ISO-8859-1" : charset);
			}
		}
		post.setEntity(entity);
		if (!isEmpty(contentType)) {
			post.setHeader("Content-Type", contentType);
		}

		HttpResponse response = getClient().execute(post);
		HttpEntity resEntity = response.getEntity();
		byte[] body = resEntity == null ? null : EntityUtils.toByteArray(resEntity);

		if (strOrDataToByte) {
			HttpResponseInner inner = new HttpResponseInner(response.getStatusLine());
			inner.setStatusCodeInner(response.getStatusLine().getStatusCode());
			inner.setReasonPhraseInner(response.getStatusLine().getReasonPhrase());
			inner.setProtocolVersionInner(response.getStatusLine().getProtocolVersion());
			inner.setByteContent(body == null ? new byte[0] : body);
			inner.setContentLengthInner(body == null ? 0 : body.length);
			return inner;
		}

		BasicHttpResponse copy = new BasicHttpResponse(response.getStatusLine());
		copy.setHeaders(response.getAllHeaders());
		if (body != null) {
			ByteArrayEntity bufEntity = new ByteArrayEntity(body);
			Header type = resEntity.getContentType();
			if (type != null) {
				bufEntity.setContentType(type);
			}
			Header encoding = resEntity.getContentEncoding();
			if (encoding != null) {
				bufEntity.setContentEncoding(encoding);
			}
			copy.setEntity(bufEntity);
		}
		return copy;
	}

	private static synchronized DefaultHttpClient getClient() {
		if (client == null) {
			SchemeRegistry schemes = new SchemeRegistry();
			schemes.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
			schemes.register(new Scheme("https", 443, SSLSocketFactory.getSocketFactory()));
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
			client = new DefaultHttpClient(new ThreadSafeClientConnManagerLMN(params, schemes), params);
		}
		return client;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int SOCKET_TIMEOUT = 60000;
	private static DefaultHttpClient client;
}
