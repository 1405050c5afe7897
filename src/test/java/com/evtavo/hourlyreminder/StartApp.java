package com.evtavo.hourlyreminder;

import static org.junit.Assert.fail;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: runs the launcher LoadingPage in its application under Robolectric
 * and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Class<? extends Activity> launcher;
        try {
            launcher = (Class<? extends Activity>) Class.forName("com.evtavo.hourlyreminder.ui.LoadingPage");
        } catch (ClassNotFoundException e) {
            fail("LoadingPage is not in the build yet: issue 6 (the core program) brings it in");
            return;
        }
        Robolectric.buildActivity(launcher).setup();
    }
}
