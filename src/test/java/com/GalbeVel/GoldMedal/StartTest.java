/*
 * Checks that backend() and launch() bring up the app's Application and the manifest's launcher
 * screen, MainActivity, with its tab host bound to the framework's tabhost id.
 */
package com.GalbeVel.GoldMedal;

import android.app.Activity;

import com.GalbeVel.GoldMedal.app.LvbaoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theStartBringsUpMainActivityWithItsTabHost() throws Exception {
        Start.backend();
        assertTrue(RuntimeEnvironment.getApplication() instanceof LvbaoApp);
        assertNotNull(LvbaoApp.applicationContext);
        Activity activity = Start.launch();
        assertTrue(activity instanceof MainActivity);
        MainActivity main = (MainActivity) activity;
        assertNotNull(main.fTabHost);
        assertEquals(main.fTabHost, activity.findViewById(android.R.id.tabhost));
        // isForeground is a static flag, and the test expects it to be set once setup() has
        // resumed the activity.
        assertTrue(MainActivity.isForeground);
    }
}
