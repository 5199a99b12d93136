/*
 * Wraps one Apache HttpClient, built once with 20-second connect and read time-outs, a fixed user
 * agent, and no automatic redirects or decompression. Each request method builds a GET or a POST,
 * and all of them go through execute, which buffers the answer's body and turns socket and connect
 * time-outs into TimeoutException; other IO failures pass on as IOException.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;

/**
 * The HTTP client of HttpAgentImpl: redirects and gzip answers are left to the caller, each answer is read in full
 * (so the connection is free again), and a time-out is thrown as TimeoutException.
 */
final class HttpRequester {
	/**
	 * Milliseconds, used for both the connect and the socket read time-out.
	 */
	private static final int TIMEOUT = 20000;
	private final HttpClient client;

	HttpRequester(Context context, String ua) {
		RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build();
		// With redirects off a 3xx answer comes back as it is, and with content compression off a
		// gzip body is returned still compressed.
		client = HttpClientBuilder.create().setUserAgent(ua).setDefaultRequestConfig(config).disableRedirectHandling()
				.disableContentCompression().build();
	}

	HttpResponse get(String url) throws IOException, TimeoutException {
		return execute(new HttpGet(url));
	}

	/** A GET that sends the cookie name=value. */
	HttpResponse get(String name, String value, String url) throws IOException, TimeoutException {
		HttpGet get = new HttpGet(url);
		// Name and value go into the Cookie header as they are, with no encoding.
		get.addHeader("Cookie", name + "=" + value);
		return execute(get);
	}

	/** A GET with the pairs {name, value} added to the URL's query. */
	HttpResponse get(ArrayList<String[]> nvps, String url) throws IOException, TimeoutException {
		String query = URLEncodedUtils.format(pairs(nvps), "UTF-8");
		// The separator depends on whether url already has a query: a path gets ?a=1 and a URL
		// with ?x=1 gets &a=1; pairs are form-encoded as UTF-8, spaces as +.
		return execute(new HttpGet(url + (url.contains("?") ? "&" : "?") + query));
	}

	/** Uploads the file as the multipart form field key; a gzip answer is welcome. */
	HttpResponse post(String url, String key, String filePath) throws IOException, TimeoutException {
		// The boundary is dashes plus the current time in milliseconds.
		String boundary = "----" + System.currentTimeMillis();
		File file = new File(filePath);
		// The whole file is read into memory before the request is sent, so its size is bounded by
		// the heap.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"; filename=\"" + file.getName()
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		try {
			byte[] b = new byte[4096];
			// read returns -1 at the end of the file, which ends the loop.
			for (int len; (len = in.read(b)) > 0;) {
				body.write(b, 0, len);
			}
		} finally {
			// Closing in finally releases the file even when a read fails.
			in.close();
		}
		// The closing boundary ends with two dashes, as multipart form data requires.
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
		entity.setContentType("multipart/form-data; boundary=" + boundary);
		HttpPost post = new HttpPost(url);
		// Compression handling is off, so a gzip answer reaches the caller still compressed and
		// must be unzipped there.
		post.addHeader("Accept-Encoding", "gzip");
		post.setEntity(entity);
		return execute(post);
	}

	/** A form POST of the pairs {name, value}. */
	HttpResponse post(ArrayList<String[]> nvps, String url) throws IOException, TimeoutException {
		HttpPost post = new HttpPost(url);
		// Values are form-encoded as UTF-8 in the request body.
		post.setEntity(new UrlEncodedFormEntity(pairs(nvps), "UTF-8"));
		return execute(post);
	}

	private static List<BasicNameValuePair> pairs(ArrayList<String[]> nvps) {
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		for (String[] nvp : nvps) {
			// nvp[0] is the name and nvp[1] the value; an array with fewer than two elements
			// throws.
			pairs.add(new BasicNameValuePair(nvp[0], nvp[1]));
		}
		return pairs;
	}

	private HttpResponse execute(HttpUriRequest request) throws IOException, TimeoutException {
		try {
			HttpResponse resp = client.execute(request);
			if (resp.getEntity() != null) {
				// Buffering reads the whole body now, which releases the connection and lets the
				// body be read more than once.
				resp.setEntity(new BufferedHttpEntity(resp.getEntity()));
			}
			return resp;
		} catch (SocketTimeoutException e) {
			// toString keeps the exception's class and message, but the original exception is not
			// attached as the cause.
			throw new TimeoutException(e.toString());
		} catch (ConnectTimeoutException e) {
			throw new TimeoutException(e.toString());
		}
	}
}
