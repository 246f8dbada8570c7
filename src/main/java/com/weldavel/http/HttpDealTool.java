/*
 * Sends form-encoded POST requests through HttpURLConnection with one shared instance and reads
 * the whole reply as UTF-8 text.
 */
package com.weldavel.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDealTool {
	private static HttpDealTool httpDealTool = new HttpDealTool();
	private HttpDealTool(){}
	public static HttpDealTool getInstance(){
		return httpDealTool;
	}

	/**
	 * Posts the form text in UTF-8 and gives back the reply body, or null where the request fails.
	 */
	public String sendPost(String url, String content) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(content.getBytes("UTF-8"));
			out.close();
			// Any status but 200 gives null, the same as a network failure, so callers can't tell
			// the two apart.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// read returns -1 at the end of the stream; the loop also stops on 0, which never
			// happens with a buffer of nonzero size.
			while ((len = in.read(buffer)) > 0) {
				body.write(buffer, 0, len);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
