/*
 * Start-up screen: it launches ManageService, sets the AppConfig storage paths and a launch
 * counter, then starts IndexFetchTask on a new thread. fetchData downloads two JSON payloads,
 * caches them with PrefStore under "acer" and "wallpaper", the keys the wallpaper grids read, and
 * reports the outcome to IndexHandler as a message. registerUser stores a server-assigned user id
 * in the "setinfo" preferences.
 */
package com.fendetra.dreamiris;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fendetra.dreamiris.app.ManageService;
import com.fendetra.dreamiris.ui.AppConfig;
import com.fendetra.dreamiris.ui.DeviceInfo;
import com.fendetra.dreamiris.ui.HttpFetcher;
import com.fendetra.dreamiris.ui.PrefStore;
import com.fendetra.dreamiris.ui.ScreenInfo;
import com.fendetra.lansehupan.R;

import java.net.URLEncoder;

public class IndexActivity extends Activity {
	/**
	 * IndexHandler is built with this activity; fetchData sends it the outcome as msgFailed or
	 * msgSucceeded in Message.what.
	 */
	Handler handler = new IndexHandler(this);
	long startTime;
	long delayMillis = 2000;

	IndexPollTask pollTask;
	SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	public final int msgFailed = 0, msgSucceeded = 1;
	public final String listUrl = "http://admin.themes.example/api/picture_list.php",
			indexUrl = "http://admin.themes.example/api/picture_index.php";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startService(new Intent(this, ManageService.class));

		setContentView(R.layout.index);

		// The directory names come from the last segment of the package name, so a package
		// "a.b.app" gives "/livewallpaper365/app/image" and ".../app/update".
		if (AppConfig.imageDir==null||AppConfig.updateDir==null) {
			String packName = getPackageName();
			int pos = packName.lastIndexOf(".");
			String appName = packName.substring(pos + 1);
			AppConfig.imageDir = "/livewallpaper365/" + appName + "/image";
			AppConfig.updateDir = "/livewallpaper365/" + appName + "/update";
		}
		prefs = this.getSharedPreferences("setinfo", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// "isOne" defaults to 1 and is stored incremented, so the first launch reads 1 and writes
		// 2. MainActivity treats launchCount == 1 as the first launch.
		AppConfig.launchCount = prefs.getInt("isOne", 1);
		prefsEditor.putInt("isOne", AppConfig.launchCount + 1);
		prefsEditor.commit();
		startTime = System.currentTimeMillis();
		pollTask = new IndexPollTask(this);
		new Thread(new IndexFetchTask(this)).start();

	}

	final void registerUser() {

		DeviceInfo.setScreenSize(ScreenInfo.screenWidth, ScreenInfo.screenHeight);
		// The device code is URL-encoded so it is safe to use as a query parameter.
		String result = HttpFetcher.get("http://cp.service.example/register.php?code="
				+ URLEncoder.encode(DeviceInfo.getDeviceCode(this)));
		// A reply of "0" is not stored; MainActivity reads "userid" with "0" as its default.
		if (!result.equals("0")) {
			prefsEditor.putString("userid", result);
			prefsEditor.commit();
		}
	}

	public void fetchData() {
		String indexData = HttpFetcher.get(indexUrl);
		String listData = HttpFetcher.get(listUrl);
		// Success depends only on the index payload. The list payload is cached only when the
		// index payload is also non-empty, and an empty list does not turn success into failure.
		if (indexData != null && !indexData.equals("")) {
			PrefStore.saveData(this, indexData, "acer");
			if (listData != null && !listData.equals("")) {
				PrefStore.saveData(this, listData, "wallpaper");
			}
			Message msg = new Message();
			msg.what = msgSucceeded;
			// 表示成功
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = msgFailed;
			// 表示失败
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops any pending posts of pollTask so it cannot run after the activity is destroyed.
		handler.removeCallbacks(pollTask);
		super.onDestroy();
	}

	 

}
