/*
 * Click listener that starts DoNotDisturbSettingsActivity with an explicit intent built from the
 * held activity.
 */
package listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evtavo.hourlyreminder.ui.dnd.DoNotDisturbSettingsActivity;

/**
 * The drawer's do-not-disturb row opens the do-not-disturb settings.
 */
public class DndClickListener implements View.OnClickListener {
    public final Activity activity;

    public DndClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Starting from an activity context means no new-task flag is needed.
        activity.startActivity(new Intent(activity, DoNotDisturbSettingsActivity.class));
    }
}
