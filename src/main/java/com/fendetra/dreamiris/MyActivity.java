package com.fendetra.dreamiris;

import android.app.Activity;

/**
 * 交给 AdSwitch.init 的页面
 */
public class MyActivity extends Activity {
}
