/*
 * Downloads files on background threads and reports each one by broadcasting ACTION_STATUS intents
 * keyed by the item key. A client calls DownloadManager.startDownload through the bound binder.
 * That call registers the key, broadcasts status 1 and starts a thread running download. The
 * thread relays percentage changes and the final outcome back to the main looper through
 * postStatus. The downloads map holds only keys still in flight and is touched on the main thread,
 * which lets refresh replay progress to newly drawn items.
 */
package com.fendetra.dreamiris.app;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.fendetra.dreamiris.ui.FileNames;
import com.fendetra.dreamiris.ui.HttpFetcher;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载壁纸和画质安装包，并广播下载状态：1 开始，2 进度，4 完成，5 失败（随后 0）
 */
public class ManageService extends Service {
	public static final String ACTION_STATUS = "com.fendetra.dreamiris.DOWNLOAD_STATUS";
	public static final String EXTRA_KEY = "key", EXTRA_STATUS = "status",
			EXTRA_TOTAL = "total", EXTRA_DONE = "done";

	private final DownloadManager binder = new DownloadManager();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** 进行中的下载：key -> {总字节数, 已下载字节数}，只在主线程读写 */
	private final Map<String, long[]> downloads = new HashMap<String, long[]>();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private void sendStatus(String key, int status, long total, long done) {
		Intent intent = new Intent(ACTION_STATUS);
		intent.putExtra(EXTRA_KEY, key);
		intent.putExtra(EXTRA_STATUS, status);
		intent.putExtra(EXTRA_TOTAL, total);
		intent.putExtra(EXTRA_DONE, done);
		sendBroadcast(intent);
	}

	/** 在主线程记录并广播状态 */
	private void postStatus(final String key, final int status, final long total, final long done) {
		handler.post(new Runnable() {
			public void run() {
				if (status == 2) {
					// Status 2 stores the latest byte counts; statuses 4, 5 and 0 end the
					// download, so the key is dropped and can be started again.
					downloads.put(key, new long[] { total, done });
				} else {
					downloads.remove(key);
				}
				sendStatus(key, status, total, done);
			}
		});
	}

	private void download(final String key, String url, File file) {
		// Last broadcast percent, boxed in an array so the anonymous callback can update it.
		// Starting at -1 means the first chunk always reports.
		final long[] shown = { -1 };
		boolean done = HttpFetcher.save(url, file, new HttpFetcher.Progress() {
			public void onProgress(long total, long done) {
				// Posts only when the integer percent changes. For example, with a total of
				// 1,000,000 bytes and 4096-byte chunks, 4096 gives 0 (posted, since 0 differs from
				// -1), 8192 gives 0 (skipped) and 12288 gives 1 (posted). An unknown length
				// arrives as -1 and posts nothing.
				if (total > 0 && done * 100 / total != shown[0]) {
					shown[0] = done * 100 / total;
					postStatus(key, 2, total, done);
				}
			}
		});
		if (done) {
			postStatus(key, 4, file.length(), file.length());
		} else {
			postStatus(key, 5, 0, 0);
			// A failure is broadcast as 5 and then 0; both remove the key.
			postStatus(key, 0, 0, 0);
		}
	}

	public class DownloadManager extends Binder {

		public void startDownload(final String key, String title, String iconUrl,
				final String url, String packageName, String summary, String detail,
				String extraData, int versionCode) {
			// A key already in flight is ignored, so repeated taps start only one thread.
			if (downloads.containsKey(key)) {
				return;
			}
			// Keys starting with "aer_" are saved under the aer folder and all others under
			// wallpaper, inside livewallpaper365/download on external storage.
			String dir = key.startsWith("aer_") ? "aer" : "wallpaper";
			final File file = new File(Environment.getExternalStorageDirectory()
					+ "/livewallpaper365/download/" + dir, FileNames.getFileName(url));
			// The {0, 0} entry is added before the thread starts, so a second request returns
			// early even before any progress arrives.
			downloads.put(key, new long[] { 0, 0 });
			sendStatus(key, 1, 0, 0);
			new Thread(new Runnable() {
				public void run() {
					download(key, url, file);
				}
			}).start();
		}

		/** 重发进行中下载的状态，让重绘的项目跟上 */
		public void refresh(int unused) {
			for (Map.Entry<String, long[]> entry : downloads.entrySet()) {
				sendStatus(entry.getKey(), 2, entry.getValue()[0], entry.getValue()[1]);
			}
		}
	}
}
