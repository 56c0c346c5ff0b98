/*
 * Keeps ManageService bound from onCreate to onDestroy; BIND_AUTO_CREATE creates the service if it
 * is not already running.
 */
package com.fendetra.dreamiris.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

/**
 * 绑定 ManageService，绑定后 downloadManager 可用
 */
public class BaseActivity extends Activity {
	public ManageService.DownloadManager downloadManager;

	private final ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast holds because ManageService.onBind returns its DownloadManager. Until this
			// callback runs, and after a disconnect, downloadManager is null, so callers must
			// check it before use.
			downloadManager = (ManageService.DownloadManager) service;
		}

		public void onServiceDisconnected(ComponentName name) {
			downloadManager = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindService(new Intent(this, ManageService.class), connection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		unbindService(connection);
		super.onDestroy();
	}
}
