package com.fendetra.dreamiris;

import android.graphics.Color;
import android.util.Log;
import android.widget.Toast;

import com.fendetra.dreamiris.receiver.TaskStatusListener;
import com.fendetra.dreamiris.ui.DurationFormatter;
import com.fendetra.dreamiris.ui.ToastMaker;
import com.fendetra.lansehupan.R;

class PushStatusListener
  implements TaskStatusListener
{
  final PushActivity activity;

  PushStatusListener(PushActivity paramPushActivity)
  {
    this.activity = paramPushActivity;
  }

  public void onStatusChanged(String paramString, int paramInt, long paramLong1, long paramLong2)
  {
    switch (paramInt)
    {
    case 0:
      this.activity.setItemStatus(paramString, this.activity.getString(R.string.unload));
      break;
    case 1:
      this.activity.setItemStatus(paramString, this.activity.getString(R.string.load));
      break;
    case 2:
      this.activity.setItemStatus(paramString, DurationFormatter.format(paramLong2, paramLong1));
      break;
    case 4:
      this.activity.setItemStatus(paramString, this.activity.getString(R.string.uninstall));
      this.activity.installDownloaded(paramString);
      break;
    case 5:
      ToastMaker.makeToast(this.activity, this.activity.getString(R.string.faile_load), Toast.LENGTH_SHORT, Color.BLACK).show();
      Log.e("PushActivity", this.activity.getString(R.string.faile_load));
      break;
    default:
      break;
    }
  }
}
