package com.fendetra.dreamiris;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fendetra.lansehupan.R;

class IndexHandler extends Handler
{
  final IndexActivity activity;

  IndexHandler(IndexActivity activity)
  {
    this.activity = activity;
  }

  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    // the user left the splash before the fetch ended
    if (this.activity.isFinishing())
      return;
    // Only what 0 shows a toast. Every message, whatever its what, still schedules pollTask below.
    switch (msg.what)
    {
    case 0:
      Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.wallpaper_intent), 1000).show();
      break;
    default:
      break;
    }
    // run the task no earlier than the delay after the start time
    long elapsed = System.currentTimeMillis() - this.activity.startTime;
    // For example, with a 3000 ms delay and 1200 ms elapsed, pollTask is posted 1800 ms later.
    if (elapsed < this.activity.delayMillis)
      this.activity.handler.postDelayed(this.activity.pollTask, this.activity.delayMillis - elapsed);
    else
      this.activity.handler.post(this.activity.pollTask);
  }
}
