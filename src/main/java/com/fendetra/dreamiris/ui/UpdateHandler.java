package com.fendetra.dreamiris.ui;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.fendetra.lansehupan.R;

/**
 * Dispatches UpdateChecker messages by msg.what on this handler's thread, reading and acting on
 * the checker's shared fields. Codes 2 and 4 only log, 3 installs, 1 and -1 close the dialog and
 * then install or show a failure toast, and 0 updates progress. Unknown codes are ignored.
 */
class UpdateHandler extends Handler {

	final UpdateChecker tool;

	UpdateHandler(UpdateChecker tool) {
		this.tool = tool;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 2:
			Log.e("UpdateAPKTool", "已经是最新版本，不需要更新！");
			break;
		case 3:
			this.tool.installApk();
			break;
		case 4:
			Log.e("UpdateAPKTool", "更新失败，包名不存在！");
			break;
		case -1:
			// 下载apk失败
			this.tool.dialog.dismiss();
			ToastMaker.makeToast(this.tool.context,
					this.tool.context.getString(R.string.faile_load), Toast.LENGTH_SHORT,
					Color.BLACK).show();
			break;
		case 1:
			this.tool.dialog.dismiss();
			WallpaperInstaller.install(this.tool.context, this.tool.apkPath,
					this.tool.versionCode);
			break;
		case 0:
			// The value comes from the checker's field, not the message, so the checker must set
			// progress before sending code 0.
			this.tool.progressBar.setProgress(this.tool.progress);
			break;
		default:
			break;
		}
	}
}
