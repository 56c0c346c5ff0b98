/*
 * Unpacks ManageService's key, status, total and done extras from each broadcast and passes them
 * to a single TaskStatusListener.
 */
package com.fendetra.dreamiris.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fendetra.dreamiris.app.ManageService;

/**
 * 接收 ManageService 的下载状态广播
 */
public class ManageReceiver extends BroadcastReceiver {
	private TaskStatusListener listener;

	public void setListener(TaskStatusListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts that arrive before setListener, or while the listener is null, are dropped.
		// Missing extras default to status 0 and zero bytes.
		if (listener != null) {
			listener.onStatusChanged(intent.getStringExtra(ManageService.EXTRA_KEY),
					intent.getIntExtra(ManageService.EXTRA_STATUS, 0),
					intent.getLongExtra(ManageService.EXTRA_TOTAL, 0),
					intent.getLongExtra(ManageService.EXTRA_DONE, 0));
		}
	}
}
