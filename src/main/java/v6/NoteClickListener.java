/*
 * Stops the title's blinking and opens a dialog with the note, themed to match the dark or light
 * setting. cancel stops the Animation itself, and clearAnimation detaches it from the clicked
 * view. The OK button has no listener and only closes the dialog.
 */
package v6;

import android.view.animation.Animation;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.AlarmActivity;

import util.AppUtils;

/**
 * The alarm's title with a note: stops its blinking and shows the note.
 */
public final class NoteClickListener implements View.OnClickListener {
    public final AlarmActivity activity;
    public final Animation animation;
    public final String memo;

    public NoteClickListener(AlarmActivity activity, Animation animation, String memo) {
        this.activity = activity;
        this.animation = animation;
        this.memo = memo;
    }

    @Override
    public final void onClick(View view) {
        animation.cancel();
        view.clearAnimation();
        new AlertDialog.Builder(activity, AppUtils.isDarkTheme(activity) ? R.style.PauseDialog_Dark : R.style.PauseDialog)
                .setTitle(R.string.memo)
                .setMessage(memo)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
