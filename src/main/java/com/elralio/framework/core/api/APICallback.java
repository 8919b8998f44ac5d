/*
 * Runtime-retained method marker that APIManager reads by reflection to pick a callback and its
 * result class.
 */
package com.elralio.framework.core.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记接口回调方法: url与请求时的url一致, 返回的json解析为bean
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface APICallback {
	Class<? extends KsfcBaseResult> bean();

	/**
	 * Compared with equals to the exact url passed to doGet or doPost, before any serverUrl
	 * rewrite.
	 */
	String url();
}
