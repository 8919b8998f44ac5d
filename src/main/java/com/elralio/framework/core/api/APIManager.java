/*
 * Sends form requests with HttpURLConnection on a cached thread pool and delivers results through
 * TaskManager.fore. request finds the target's @APICallback method for the url, send adds the
 * FrameworkConfig client parameters and performs the call, fastjson parses the body into the
 * annotated bean, and deliver closes the target's dialog, calls back or shows the error, then
 * calls onApiCompleted. Any failure while sending or parsing is logged and delivered with a null
 * result.
 */
package com.elralio.framework.core.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.BaseFragment;
import com.elralio.framework.core.FrameworkConfig;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.core.util.NLog;
import com.elralio.framework.core.util.TaskManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;

/**
 * 接口请求: 在后台线程请求, 返回的json解析为目标对象中 @APICallback(url) 方法的bean, 在主线程回调
 */
public class APIManager {
	private static final String TAG = "APIManager";
	private static APIManager instance;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public static synchronized APIManager getInstance() {
		if (instance == null) {
			instance = new APIManager();
		}
		return instance;
	}

	/**
	 * 系统属性 travel.server 设置时, 用它替换url的协议、主机和端口
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("travel.server");
		if (TextUtils.isEmpty(server) || url == null) {
			return url;
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return url.replaceFirst("^https?://[^/]+", Matcher.quoteReplacement(server));
	}

	public void doGet(String url, APIParams params, Object target) {
		request(false, url, params, target);
	}

	public void doPost(String url, APIParams params, Object target) {
		request(true, url, params, target);
	}

	private void request(final boolean post, final String url, final APIParams params, final Object target) {
		// Looked up on the caller's thread before the work is queued; with no matching method the
		// body is parsed as plain KsfcBaseResult and no callback is invoked.
		final Method callback = findCallback(target, url);
		final Class<? extends KsfcBaseResult> bean = callback == null ? KsfcBaseResult.class
				: callback.getAnnotation(APICallback.class).bean();
		executor.execute(new Runnable() {

			@Override
			public void run() {
				KsfcBaseResult result = null;
				try {
					String body = send(post, url, params);
					// Any exception leaves result null, and that response still reaches deliver,
					// so onApiCompleted runs for failures too.
					result = JSON.parseObject(body, bean);
				} catch (Exception e) {
					NLog.e(TAG, url + " failed: " + e);
				}
				final APIResponse response = new APIResponse(new APIRequest(params), result);
				TaskManager.fore(new Runnable() {

					@Override
					public void run() {
						deliver(target, callback, response);
					}
				});
			}
		});
	}

	private void deliver(Object target, Method callback, APIResponse response) {
		if (target instanceof BaseActivity) {
			((BaseActivity) target).disMissDialog();
		} else if (target instanceof BaseFragment) {
			((BaseFragment) target).disMissDialog();
		}
		boolean success = response.isSuccess();
		try {
			// A two-argument callback gets every response with its success flag and skips
			// showErrorMsg and login handling; a one-argument callback runs only on success.
			if (callback != null && callback.getParameterTypes().length == 2) {
				callback.invoke(target, response, success);
			} else if (success) {
				if (callback != null) {
					callback.invoke(target, response);
				}
			} else {
				response.showErrorMsg();
				FrameworkConfig config = KsfcFramework.getConfig();
				if (response.getCode() == 4008 && config != null && config.getNeedLoginListener() != null) {
					config.getNeedLoginListener().onNeedLogin();
				}
			}
		} catch (InvocationTargetException e) {
			// An exception from the callback surfaces as the cause of a RuntimeException on the
			// delivering thread, and onApiCompleted is then not called.
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		if (target instanceof BaseActivity) {
			((BaseActivity) target).onApiCompleted();
		} else if (target instanceof BaseFragment) {
			((BaseFragment) target).onApiCompleted();
		}
	}

	private static Method findCallback(Object target, String url) {
		// getMethods sees only public methods, inherited ones included; their order is
		// unspecified, so two methods with one url give no fixed winner.
		for (Method m : target.getClass().getMethods()) {
			APICallback a = m.getAnnotation(APICallback.class);
			if (a != null && a.url().equals(url)) {
				m.setAccessible(true);
				return m;
			}
		}
		return null;
	}

	private static String send(boolean post, String url, APIParams params) throws Exception {
		// A copy, so the caller's params are not changed; LinkedHashMap keeps caller keys first
		// and client keys after them.
		Map<String, String> all = new LinkedHashMap<String, String>(params.getParams());
		FrameworkConfig config = KsfcFramework.getConfig();
		if (config != null) {
			putIfSet(all, "client_name", config.getClient_Name());
			putIfSet(all, "client_meid", config.getClient_meid());
			putIfSet(all, "client_version", config.getClientVersion());
			putIfSet(all, "push_id", config.getPushID());
		}
		String address = serverUrl(url);
		if (!post) {
			// GET keeps an existing query: url?a=1 with params {b: 2} becomes url?a=1&b=2.
			address += (address.contains("?") ? "&" : "?") + encode(all);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (post) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Without files the body is URL-encoded; with any file it becomes multipart, with a
			// boundary carrying the current time in milliseconds.
			if (params.getFiles().isEmpty()) {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(encode(all).getBytes("UTF-8"));
				out.close();
			} else {
				String boundary = "----KsfcBoundary" + System.currentTimeMillis();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				writeMultipart(conn.getOutputStream(), boundary, all, params.getFiles());
			}
		}
		try {
			// getInputStream throws for an HTTP error status, so such a response ends in request's
			// catch block; the body is read as UTF-8.
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static void putIfSet(Map<String, String> map, String key, String value) {
		if (value != null) {
			map.put(key, value);
		}
	}

	private static String encode(Map<String, String> map) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Both sides are form-encoded in UTF-8: {a: "x y", b: "1&2"} gives a=x+y&b=1%262; a
			// null value makes URLEncoder throw.
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static void writeMultipart(OutputStream out, String boundary, Map<String, String> fields,
			Map<String, String> files) throws Exception {
		for (Map.Entry<String, String> e : fields.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, String> e : files.entrySet()) {
			// The map value is a file path; the part is named by the key, its filename is the
			// path's last segment, e.g. dir/a.jpg gives a.jpg, and the whole file is read into
			// memory.
			File file = new File(e.getValue());
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			out.write(readAll(in));
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}

	/**
	 * Copies in 4096-byte chunks until end of stream, then closes the input.
	 */
	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toByteArray();
	}
}
