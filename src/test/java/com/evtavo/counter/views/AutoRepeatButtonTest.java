/*
 * Checks that AutoRepeatButton clicks once on touch down, repeats the click while it is held, and
 * stops on release. Touch events are sent directly, and the main looper's clock is moved forward
 * to run the delayed repeat callbacks.
 */
package com.evtavo.counter.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;

import com.evtavo.hourlyreminder.R;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoRepeatButtonTest {

    /**
     * Builds a single-pointer event at (1, 1). Both down time and event time are now, so no press
     * length is encoded.
     */
    private static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 1, 1, 0);
    }

    @Test
    public void holdingRepeatsTheClickUntilReleased() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoRepeatButton button = new AutoRepeatButton(new ContextThemeWrapper(activity, R.style.AppTheme), null);
        activity.setContentView(button);
        AtomicInteger clicks = new AtomicInteger();
        button.setOnClickListener(v -> clicks.incrementAndGet());

        button.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        // The first click comes at once on touch down, before any looper time has passed.
        assertEquals(1, clicks.get());
        // 500 ms initial delay, then one click each 100 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
        // One click on down, then repeats at 500, 600 and 700 ms, give 4 after 750 ms.
        assertEquals(4, clicks.get());

        button.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two more seconds after release add nothing, so touch up cancels the pending repeat.
        assertEquals(4, clicks.get());
    }
}
