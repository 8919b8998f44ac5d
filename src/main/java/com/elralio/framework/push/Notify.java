package com.elralio.framework.push;

/**
 * 通知内容
 */
public class Notify {

	public int notifyId;
	public String title;
	public String content;
	public String ticker;
	public boolean isVoice;
	public boolean isVibrator;

}
