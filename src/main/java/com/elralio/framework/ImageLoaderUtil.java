/*
 * Sets up the shared Universal Image Loader once and hands it out. Initialisation uses the
 * framework context and a downloader that rewrites each network address through
 * APIManager.serverUrl before fetching. headOption becomes the default display options, so every
 * image shown without its own options is cached in memory and on disk.
 */
package com.elralio.framework;

import android.content.Context;

import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.core.api.APIManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * 初始化并提供 Universal Image Loader; 网络图片的地址按 travel.server 设置替换
 */
public class ImageLoaderUtil {

	/** 头像 */
	public static DisplayImageOptions headOption = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).build();

	/**
	 * Synchronized so the isInited check and init run as one step, and init is not called twice on
	 * the library singleton.
	 */
	public static synchronized ImageLoader getInstance() {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			Context context = KsfcFramework.getContext();
			loader.init(new ImageLoaderConfiguration.Builder(context).imageDownloader(new ServerImageDownloader(context))
					.defaultDisplayImageOptions(headOption).build());
		}
		return loader;
	}

	public static ImageLoader getImageLoader() {
		return getInstance();
	}

	static class ServerImageDownloader extends BaseImageDownloader {

		ServerImageDownloader(Context context) {
			super(context);
		}

		@Override
		protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
			return super.getStreamFromNetwork(APIManager.serverUrl(imageUri), extra);
		}
	}
}
