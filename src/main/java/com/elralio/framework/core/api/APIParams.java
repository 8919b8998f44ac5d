package com.elralio.framework.core.api;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 请求参数: put 的参数发给服务器, putFile 的文件以multipart上传, putExtra 的只在本地随返回带回
 */
public class APIParams {
	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, String> files = new LinkedHashMap<String, String>();
	private final HashMap<String, String> extras = new HashMap<String, String>();

	public void put(String key, Object value) {
		params.put(key, value == null ? "" : String.valueOf(value));
	}

	public String get(String key) {
		return params.get(key);
	}

	public void putFile(String name, String path) {
		files.put(name, path);
	}

	public void putExtra(String key, String value) {
		extras.put(key, value);
	}

	public HashMap<String, String> getExtras() {
		return extras;
	}

	LinkedHashMap<String, String> getParams() {
		return params;
	}

	LinkedHashMap<String, String> getFiles() {
		return files;
	}
}
