/*
 * Sends one HTTP request with the Apache HttpClient 4 API and returns the response body as a
 * String. Each call builds its own DefaultHttpClient with a 5000 ms connect timeout and shuts its
 * connection manager down in finally, so no connection is shared between calls. IOExceptions are
 * printed and then rethrown.
 */
package com.callenia.sdk360.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("deprecation")
public class HttpClientUtil {
	
	public static String httpGet(String url) throws Exception{
		HttpClient hc = new DefaultHttpClient();
		hc.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,5000);
		try {
			HttpGet hg = new HttpGet(url);
			HttpResponse response = hc.execute(hg);
			HttpEntity entity = response.getEntity();
			// When the response declares no charset, EntityUtils decodes it as ISO-8859-1.
			// Re-encoding to ISO-8859-1 recovers the raw bytes, which are then read as UTF-8.
			return new String(EntityUtils.toString(entity).getBytes("ISO-8859-1"), "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			hc.getConnectionManager().shutdown();
		}
	}
	
	public static String httpPost(String url, String json) throws IOException {
		HttpClient hc = new DefaultHttpClient();
		hc.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,5000);
		String result="";
		try {
			List <NameValuePair> nvps = new ArrayList <NameValuePair>();
			if(json!=null && !json.trim().equals("")){
				// Each byte of json becomes one ISO-8859-1 char, so the form entity, which
				// defaults to ISO-8859-1, percent-encodes the original bytes. A null or blank json
				// leaves the list empty and sends an empty body.
				nvps.add(new BasicNameValuePair("json", new String(json.getBytes(), "ISO-8859-1")));
			}
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
			HttpResponse response = hc.execute(httpPost);
			HttpEntity entity = response.getEntity();
			result = EntityUtils.toString(entity);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			hc.getConnectionManager().shutdown();
		}
	
		return result;
	}

}
