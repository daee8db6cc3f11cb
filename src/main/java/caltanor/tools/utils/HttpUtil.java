/*
 * Sends HTTP requests through HttpURLConnection and returns the status code, the response text and
 * any caught exception in a Result instead of throwing. The timeout and Basic credentials are
 * instance state, so they apply to each later call. The public verb methods all pass into request.
 * decodeUnicode is a separate static helper that turns backslash-u hex escapes into characters.
 */
package caltanor.tools.utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

/**
 * 基于HttpURLConnection的HTTP请求，结果（包括异常）放在Result中返回，不抛出
 */
public class HttpUtil {

	private int timeout = 0;
	private String authorization;

	public static class Result {
		private int status = -1;
		private String response;
		private Exception exception;

		public int getStatus() {
			return status;
		}

		public String getResponse() {
			return response;
		}

		public Exception getException() {
			return exception;
		}

		@Override
		public String toString() {
			return "status: " + status + ", response: " + response
					+ (exception != null ? ", exception: " + exception : "");
		}
	}

	/**
	 * 连接和读取超时（毫秒），0为不超时
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * HTTP Basic认证，用户名为空时不认证
	 */
	public void setAuthentication(String username, String password) {
		if (username == null || username.isEmpty()) {
			authorization = null;
		} else {
			String token = username + ":" + (password == null ? "" : password);
			// For username "a" and a null password, the token is "a:", which is Base64-encoded
			// from its UTF-8 bytes.
			authorization = "Basic " + Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8));
		}
	}

	public Result doGet(String url) {
		return request("GET", url, null);
	}

	public Result doPost(String url, String body) {
		return request("POST", url, body);
	}

	public Result doPut(String url, String body) {
		return request("PUT", url, body);
	}

	public Result doDelete(String url) {
		return request("DELETE", url, null);
	}

	public Result doHead(String url) {
		return request("HEAD", url, null);
	}

	private Result request(String method, String url, String body) {
		Result result = new Result();
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			if (authorization != null) {
				connection.setRequestProperty("Authorization", authorization);
			}
			// Only a non-null body is written, labelled as UTF-8 JSON; GET, DELETE and HEAD pass
			// null, so they send no body.
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			result.status = connection.getResponseCode();
			// For status 400 and above the error stream is read, because getInputStream throws for
			// those codes; a null stream leaves response null.
			InputStream in = result.status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in != null) {
				result.response = IOUtils.toString(in, StandardCharsets.UTF_8);
				in.close();
			}
		} catch (Exception e) {
			// Any failure, such as a bad URL or a write error, is stored here; status stays -1 if
			// no response code was read.
			result.exception = e;
		} finally {
			// connection is still null only if opening the URL failed.
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}

	/**
	 * 把字符串中的\\uXXXX转换成对应的字符
	 */
	public static String decodeUnicode(String s) {
		if (s == null) {
			return null;
		}
		// Matches a backslash, the letter u and four hex digits; with digits 0041 the parse gives
		// 65, the char A. Shorter or non-hex sequences stay unchanged.
		Matcher matcher = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(s);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			// quoteReplacement stops a decoded dollar sign or backslash from being read as
			// replacement syntax.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
}
