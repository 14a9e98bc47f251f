/*
 * Runs a blocking HTTP GET on the given URI and returns the response body. It returns an empty
 * string when execution throws, including when BasicResponseHandler rejects a non-2xx status, and
 * the client is shut down either way.
 */
package com.sytera.notifications;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebAccess {
	public static String sendRequest(WebData[] data, String uri) {
		String str = "";
		DefaultHttpClient client = new DefaultHttpClient();
		ResponseHandler<String> res = new BasicResponseHandler();
		HttpGet getMethod = new HttpGet(uri);

		try {
			str = client.execute(getMethod, res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		client.getConnectionManager().shutdown();
		return str;
	}
}
