/*
 * Checks for a newer build of this app off the main thread and reports the outcome to
 * UpdateHandler as a message code. check starts a thread running checkVersion, which reads
 * versioncode and apk from the server's JSON and compares them with the installed version. It then
 * reuses an already downloaded archive of that version, or shows a progress dialog and downloads
 * the archive. The fields carry state from the worker thread: progress, dialog and progressBar for
 * the download display, and apkPath and versionCode for installApk.
 */
package com.fendetra.dreamiris.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Handler;
import android.widget.ProgressBar;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 向内容服务器查询本程序的最新版本，需要时下载并安装
 */
public class UpdateChecker {
	Context context;
	AlertDialog dialog;
	ProgressBar progressBar;
	int progress;
	String apkPath;
	int versionCode;
	private final Handler handler = new UpdateHandler(this);

	public UpdateChecker(Activity activity) {
		this.context = activity;
	}

	public void check() {
		new Thread(new Runnable() {
			public void run() {
				handler.sendEmptyMessage(checkVersion());
			}
		}).start();
	}

	final void installApk() {
		WallpaperInstaller.install(context, apkPath, versionCode);
	}

	/**
	 * 返回 UpdateHandler 的消息码
	 */
	private int checkVersion() {
		String result = HttpFetcher.get("http://cp.service.example/update.php?packname="
				+ URLEncoder.encode(context.getPackageName()));
		final String apkUrl;
		try {
			JSONObject json = new JSONObject(result);
			versionCode = json.getInt("versioncode");
			apkUrl = json.getString("apk");
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Code 2 when the server's versioncode is not newer than the installed one.
			if (versionCode <= info.versionCode) {
				return 2;
			}
		} catch (Exception e) {
			// Code 4 covers a failed request, since JSONObject rejects the empty reply, as well as
			// malformed JSON, missing fields or a failed package lookup.
			return 4;
		}
		apkPath = Environment.getExternalStorageDirectory() + AppConfig.updateDir
				+ File.separator + FileNames.getFileName(apkUrl);
		PackageInfo archive = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
		// Code 3 when a complete archive of exactly that version is already in updateDir, so
		// nothing is downloaded again.
		if (archive != null && archive.versionCode == versionCode) {
			return 3;
		}
		// Dialog creation is posted to the handler instead of running on this worker thread; the
		// download below starts without waiting for it.
		handler.post(new Runnable() {
			public void run() {
				progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
				dialog = new AlertDialog.Builder(context).setView(progressBar).create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		});
		return download(apkUrl);
	}

	private int download(String apkUrl) {
		boolean done = HttpFetcher.save(apkUrl, new File(apkPath), new HttpFetcher.Progress() {
			public void onProgress(long total, long done) {
				// For example, 300,000 of 1,200,000 bytes gives 25. Message 0 is sent for every
				// chunk read, not only when the percent changes.
				progress = (int) (done * 100 / total);
				handler.sendEmptyMessage(0);
			}
		});
		// Code 1 on success; -1 when save failed, after it has already deleted the partial file.
		return done ? 1 : -1;
	}
}
