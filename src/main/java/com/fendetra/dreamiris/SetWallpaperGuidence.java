/*
 * Shows a setup guide over a background drawn at low opacity. It sizes three images and two
 * buttons as fractions of the screen dimensions held in ScreenInfo, and passes button clicks to
 * GuideNextListener and GuideNoLongListener. openWallpaperChooser opens the platform
 * live-wallpaper picker and is package-visible so those listeners can call it. The activity
 * registers itself with ActivityRegistry, and its preferences come from the "setinfo" store.
 */
package com.fendetra.dreamiris;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendetra.dreamiris.ui.ActivityRegistry;
import com.fendetra.dreamiris.ui.ScreenInfo;
import com.fendetra.lansehupan.R;

public class SetWallpaperGuidence extends Activity
{
  private ImageView guideImage1;
  private ImageView guideImage2;
  private ImageView guideImage3;
  private Button nextButton;
  private Button noLongButton;
  private LinearLayout guideLayout;
  /**
   * This is the same "setinfo" store that PushActivity reads. The field is package-visible.
   */
  SharedPreferences preferences;

  final void openWallpaperChooser()
  {
    Intent intent = new Intent();
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
    // Request code 0. This activity does not override onActivityResult.
    startActivityForResult(intent, 0);
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.setting_wallpaper_guide);
    ActivityRegistry.getInstance().add(this);
    this.preferences = getSharedPreferences("setinfo", MODE_PRIVATE);
    this.guideLayout = ((LinearLayout)findViewById(R.id.set_guide_lay));
    // Alpha 50 of 255 makes the background about 20 percent opaque. The layout must define a
    // background, or this call has nothing to act on.
    this.guideLayout.getBackground().setAlpha(50);
    this.guideImage1 = ((ImageView)findViewById(R.id.setting_guide_image1));
    // Sized from ScreenInfo, which this activity never initialises itself. For a 1920 px height
    // the image is 320 px wide and 480 px tall.
    this.guideImage1.setLayoutParams(new LinearLayout.LayoutParams(ScreenInfo.screenHeight / 6, ScreenInfo.screenHeight / 4));
    this.guideImage2 = ((ImageView)findViewById(R.id.setting_guide_image2));
    // For a 1080 px width this gives 540 by 135 px.
    this.guideImage2.setLayoutParams(new LinearLayout.LayoutParams(ScreenInfo.screenWidth / 2, ScreenInfo.screenWidth / 8));
    this.guideImage3 = ((ImageView)findViewById(R.id.setting_guide_image3));
    LinearLayout.LayoutParams marginParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // The top margin is a resource dimension plus a sixteenth of the width. For 1080 px, integer
    // division adds 67 px.
    marginParams.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.setting_guide_image2_mar_top) + ScreenInfo.screenWidth / 16, 0, 0);
    this.guideImage3.setLayoutParams(marginParams);
    this.nextButton = ((Button)findViewById(R.id.next));
    this.noLongButton = ((Button)findViewById(R.id.no_long));
    // Both buttons share one size, for example 360 by 120 px on a 1080 px wide screen.
    this.nextButton.setLayoutParams(new LinearLayout.LayoutParams(ScreenInfo.screenWidth / 3, ScreenInfo.screenWidth / 9));
    this.noLongButton.setLayoutParams(new LinearLayout.LayoutParams(ScreenInfo.screenWidth / 3, ScreenInfo.screenWidth / 9));
    this.nextButton.setOnClickListener(new GuideNextListener(this));
    this.noLongButton.setOnClickListener(new GuideNoLongListener(this));
  }
}
