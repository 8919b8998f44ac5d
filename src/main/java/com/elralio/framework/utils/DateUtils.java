package com.elralio.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/**
	 * 距现在的时间: 刚刚 / N分钟前 / N小时前 / 日期
	 *
	 * @param millis 毫秒时间戳
	 * @param format 超过一天时日期的格式, null 为 yyyy-MM-dd
	 */
	public static String getTimeState(String millis, String format) {
		long time = Long.parseLong(millis);
		long diff = System.currentTimeMillis() - time;
		if (diff < 60 * 1000L) {
			return "刚刚";
		} else if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		} else if (diff < 24 * 60 * 60 * 1000L) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		return new SimpleDateFormat(format == null ? "yyyy-MM-dd" : format).format(new Date(time));
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String currentDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
