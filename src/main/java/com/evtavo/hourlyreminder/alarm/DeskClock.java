/*
 * Shows a full-screen clock that keeps the display on while it is open, with today's date written
 * out in the locale's full date style under the time. A tap on the clock's view closes it.
 */
package com.evtavo.hourlyreminder.alarm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evtavo.hourlyreminder.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * A bedside clock: the time (TextClock) and today's date on a screen that stays on. A tap closes
 * it.
 */
public class DeskClock extends Activity {

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // FLAG_KEEP_SCREEN_ON holds only while this window is visible, so nothing needs to be
        // cleared when the activity finishes.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.desk_clock);
        ((TextView) findViewById(R.id.desk_clock_date)).setText(DateFormat.getDateInstance(DateFormat.FULL).format(new Date()));
        findViewById(R.id.desk_clock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
