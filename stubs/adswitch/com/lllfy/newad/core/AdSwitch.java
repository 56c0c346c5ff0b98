package com.lllfy.newad.core;

import android.content.Context;

/**
 * Stand-in for the ad SDK's switch (the SDK is not served by any registry). It shows no ads:
 * it keeps nothing from init and recordDuration, and is on unless a test sets enabled to false.
 */
public class AdSwitch {
	public static boolean enabled = true;

	public static void init(Context context, String activityName, String channel, String serviceName) {
	}

	public static boolean isEnabled(Context context) {
		return enabled;
	}

	public static void recordDuration(Context context, int seconds) {
	}
}
