/*
 * Each click builds a fresh colour picker over the shared palette and wires the fragment's
 * themeListener to receive the choice, so no picker state survives between openings.
 */
package ontime;

import android.content.Context;
import android.view.View;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.colorpicker.ColorPickerDialog;
import com.evtavo.hourlyreminder.tools.ReminderUtils2;
import com.evtavo.hourlyreminder.ui.fragment.OnTimeFragment;

/**
 * The board's palette button: opens the colour picker; the fragment's themeListener applies the
 * picked colour.
 */
public final class ThemeClickListener implements View.OnClickListener {
    public final OnTimeFragment fragment;
    public final Context context;

    public ThemeClickListener(OnTimeFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // The title, palette and the numbers 1, 4 and 2 are passed to newInstance as they stand.
        ColorPickerDialog dialog = ColorPickerDialog.newInstance(R.string.color_picker_default_title,
                ReminderUtils2.colorPalette, 1, 4, 2, context);
        // Cancelable, so the user can leave the picker with Back or an outside tap without
        // choosing a colour.
        dialog.setCancelable(true);
        dialog.setOnColorSelectedListener(fragment.themeListener);
        dialog.show();
    }
}
