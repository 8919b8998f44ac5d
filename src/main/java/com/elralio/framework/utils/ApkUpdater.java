/*
 * Offers an app update in a dialog; after the user chooses download, it fetches the package on a
 * background thread and then opens the system installer. start must be called first, since
 * download is reached only through the dialog's positive button. The worker thread hands the
 * result back through TaskManager.fore, where the progress dialog is dismissed and either the
 * installer opens or a failure toast appears.
 */
package com.elralio.framework.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.util.TaskManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新: 提示更新说明, 下载安装包后打开安装界面
 */
public class ApkUpdater {
	private final Context context;
	private final String versionName;
	private final String desc;
	private final String url;
	private final boolean force;

	/**
	 * force equal to 1 marks a mandatory update; any other value makes the update optional.
	 */
	public ApkUpdater(Context context, String versionName, int versionCode, String desc, String url, int force) {
		this.context = context;
		this.versionName = versionName;
		this.desc = desc;
		this.url = url;
		this.force = force == 1;
	}

	public void start() {
		// For a forced update, setCancelable(false) blocks dismissal by back or by a tap outside
		// the dialog, and the skip button is left out below, so download is the only way out.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("发现新版本 " + versionName)
				.setMessage(desc).setCancelable(!force)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						download();
					}
				});
		if (!force) {
			// A null listener makes this button simply close the dialog.
			builder.setNegativeButton("以后再说", null);
		}
		builder.show();
	}

	private void download() {
		// The progress dialog is shown before the thread starts and is dismissed only in the
		// posted runnable, on success and on failure alike.
		final ProgressDialog progress = ProgressDialog.show(context, null, "正在下载...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// getExternalCacheDir returns null when external storage is unavailable, so the
				// internal cache is used instead.
				File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
				// The fixed name means each download overwrites the previous one.
				final File apk = new File(dir, "update.apk");
				boolean ok = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(APIManager.serverUrl(url)).openConnection();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[8192];
					int n;
					// Copies in 8 KB chunks until read returns -1 at the end of the stream.
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					conn.disconnect();
					// ok becomes true only after the whole body is written; any exception leaves
					// it false and leads to the failure toast.
					ok = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Copied into a final local because the anonymous runnable below can only capture
				// effectively final variables.
				final boolean success = ok;
				TaskManager.fore(new Runnable() {

					@Override
					public void run() {
						progress.dismiss();
						if (success) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// The package-archive MIME type makes Android route the file to its
							// installer; NEW_TASK is needed because context may not be an
							// Activity.
							intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} else {
							Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}
}
