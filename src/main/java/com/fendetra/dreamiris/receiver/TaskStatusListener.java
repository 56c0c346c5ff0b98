/*
 * Implemented by pages that want ManageReceiver's download status updates.
 */
package com.fendetra.dreamiris.receiver;

/**
 * 下载状态回调：total 总字节数，done 已下载字节数
 */
public interface TaskStatusListener {
	void onStatusChanged(String key, int status, long total, long done);
}
