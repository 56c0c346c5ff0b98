/*
 * Previews an animation on a SurfaceView. When the surface is created, a FrameRenderer is built
 * with the surface holder and this activity's handler, set running and asked to draw. Drawing
 * stops, and the renderer's pending posts are removed, both when the surface is destroyed and when
 * the activity pauses. Pausing also finishes the activity, so the preview never resumes. The set
 * button and the back controls are handled by separate listener classes.
 */
package com.fendetra.dreamiris;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendetra.dreamiris.ui.ActivityRegistry;
import com.fendetra.dreamiris.ui.FrameRenderer;
import com.fendetra.lansehupan.R;

public class WallPreview extends Activity
  implements SurfaceHolder.Callback
{
  private TextView setWallpaperButton;
  private SurfaceView previewSurface;
  private FrameRenderer renderer;
  private LinearLayout backLayout;
  private ImageView backIcon;
  private SurfaceHolder surfaceHolder;
  /**
   * This handler is shared with the renderer. removeCallbacks is called with the renderer, so the
   * renderer is what gets posted here.
   */
  private final Handler handler = new Handler();

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.preview);
    ActivityRegistry.getInstance().add(this);
    this.setWallpaperButton = ((TextView)findViewById(R.id.preview_set));
    this.previewSurface = ((SurfaceView)findViewById(R.id.wall_preview));
    this.backLayout = ((LinearLayout)findViewById(R.id.preview_back));
    this.setWallpaperButton.setOnClickListener(new PreviewSetListener(this));
    this.backLayout.setOnClickListener(new PreviewBackLayoutListener(this));
    this.backIcon = ((ImageView)findViewById(R.id.preview_back_icon));
    this.backIcon.setOnClickListener(new PreviewBackIconListener(this));
    this.surfaceHolder = this.previewSurface.getHolder();
    this.surfaceHolder.addCallback(this);
  }

  protected void onPause()
  {
    // The running flag is cleared first, then the queued posts are removed, so no further frame is
    // scheduled.
    if (this.renderer != null)
      this.renderer.setRunning(false);
    super.onPause();
    this.handler.removeCallbacks(this.renderer);
    // Finishing on pause means that leaving the screen always closes the preview.
    finish();
  }

  public boolean onTouchEvent(MotionEvent event)
  {
    return super.onTouchEvent(event);
  }

  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
  }

  public void surfaceCreated(SurfaceHolder holder)
  {
    // A new renderer is created every time a surface is created. It uses the application context.
    this.renderer = new FrameRenderer(getApplicationContext(), holder, this.handler);
    this.renderer.setRunning(true);
    this.renderer.drawAndReschedule();
  }

  public void surfaceDestroyed(SurfaceHolder holder)
  {
    // This assumes surfaceCreated has already set the renderer.
    this.renderer.setRunning(false);
    this.handler.removeCallbacks(this.renderer);
  }
}
