/*
 * Stops the alarm service by an intent with its action and package set, through the application
 * context. It then shows the muted icon and disables the button, so the ringing cannot be
 * restarted from here.
 */
package v6;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.AlarmActivity;

/**
 * The calculation dialog's mute button: stops the ringing while the problem is solved.
 */
public final class MuteClickListener implements View.OnClickListener {
    public final AlarmActivity activity;
    public final Context context;
    public final ImageButton button;

    public MuteClickListener(AlarmActivity activity, Context context, ImageButton button) {
        this.activity = activity;
        this.context = context;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        Intent killer = new Intent("com.evtavo.hourlyreminder.ALARM_ALERT");
        killer.setPackage("com.evtavo.hourlyreminder");
        context.getApplicationContext().stopService(killer);
        button.setImageResource(R.drawable.ic_volume_off_white_24dp);
        button.setEnabled(false);
    }
}
