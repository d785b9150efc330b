package com.GalbeVel.GoldMedal.ui.base;

import android.app.Activity;

/**
 * Base of the screens without the top bar (the WeChat callback screen).
 */
public class BaseFragmentActivity extends Activity {
}
