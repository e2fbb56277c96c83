/*
 * Posts a body to a URL through HttpConnectionManager and copies the response body into the given
 * stream only when the status is 200. The return value is the status: any other code is returned
 * with nothing written, and any exception is logged and reported as 404.
 */
package com.bralarel.client.webclient;

import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.msgUtil.HttpConnectionManager;

import java.io.FileOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpClient
{
	
	public int sendPost(String actionUrl, String entityBody,
			FileOutputStream fos)
	{
		try
		{
			org.apache.http.HttpResponse response = HttpConnectionManager
					.makeRequest(entityBody, actionUrl, true);
			StatusLine status = response.getStatusLine();
			int statusCode = status.getStatusCode();
			if (statusCode != HttpStatus.SC_OK)
			{
				return statusCode;
			}
			HttpEntity responseEntity = response.getEntity();
			if (responseEntity != null)
			{
				BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
				byte[] responseBody = EntityUtils.toByteArray(entity);
				// The stream is flushed but left open for the caller.
				fos.write(responseBody);
				fos.flush();
			}
			// 200 is returned even when there was no entity and nothing was written.
			return HttpStatus.SC_OK;
		}
		catch (Exception e)
		{
			logger.error(StackTraceToString.getExceptionTrace(e));
			return HttpStatus.SC_NOT_FOUND;
		}
	}
	
	protected Logger logger = LoggerFactory.getLogger(getClass());
}
