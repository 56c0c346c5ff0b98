/*
 * Minimal service whose onBind returns null, so binding yields no interface to callers.
 */
package com.fendetra.dreamiris.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 交给 AdSwitch.init 的服务
 */
public class MyService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
