/*
 * Turns download status callbacks for one keyed item into the label text of the matching
 * PushActivity grid row. Codes 0, 1 and 2 show not-loaded, loading and formatted progress from
 * done and total. Code 4 sets the finished label and installs the downloaded file, and code 5
 * shows a short failure toast and logs the same message. Any other code, including 3, is ignored.
 */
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

  PushStatusListener(PushActivity activity)
  {
    this.activity = activity;
  }

  public void onStatusChanged(String key, int status, long total, long done)
  {
    switch (status)
    {
    case 0:
      this.activity.setItemStatus(key, this.activity.getString(R.string.unload));
      break;
    case 1:
      this.activity.setItemStatus(key, this.activity.getString(R.string.load));
      break;
    case 2:
      this.activity.setItemStatus(key, DurationFormatter.format(done, total));
      break;
    case 4:
      this.activity.setItemStatus(key, this.activity.getString(R.string.uninstall));
      // installDownloaded does nothing when the key no longer matches an entry in the display
      // list.
      this.activity.installDownloaded(key);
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
