/*
 * Shows a preference whose click opens a dialog for editing a text, with an image button beside
 * the field that starts the platform speech recognizer. onClick inflates the layout, wires the
 * button, tints the field to match the theme, fills the field from the text field and shows the
 * dialog. OK copies the edited string into text and hands it to callChangeListener, while cancel
 * leaves text as it was. The speech request is started from the static DashBoardActivity.instance
 * with request code 211, so its result goes to that activity's result callback.
 */
package com.evtavo.hourlyreminder.alarm.preference;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.ui.DashBoardActivity;

import java.util.Locale;

import colors.ColorResolver;

import util.AppUtils;

public class EditTextWithButton extends Preference {
    /**
     * Kept from whichever constructor ran and used to inflate the layout, resolve colors and build
     * the dialog.
     */
    public final Context context;
    /**
     * Reassigned on every click to the field of the newly inflated layout; the OK listener reads
     * from it.
     */
    public EditText editText;
    /**
     * Value shown when the dialog opens and changed only by OK; it starts null, which setText
     * shows as empty text.
     */
    public String text;

    public EditTextWithButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public EditTextWithButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public final void onClick() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null root the layout's own root params are not applied; the dialog takes the view
        // through setView.
        View view = inflater.inflate(R.layout.edittext_string_button_layout, null);
        editText = (EditText) view.findViewById(R.id.edit_text_decimal);
        ImageButton buttonLevelMinus = (ImageButton) view.findViewById(R.id.edit_text_string_button);
        buttonLevelMinus.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The instance is read when the button is pressed, not when the dialog opens, so
                // without an activity the press does nothing.
                final DashBoardActivity activity = DashBoardActivity.instance;
                if (activity == null) {
                    return;
                }
                try {
                    Intent recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                            "com.evtavo.hourlyreminder");
                    recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());

                    SpeechRecognizer speechRecognizer = SpeechRecognizer.createSpeechRecognizer(activity);

                    // The instance is read again just before launching, so a null here skips the
                    // launch without showing the toast.
                    ComponentActivity current = DashBoardActivity.instance;
                    if (current != null) {
                        // 211 is the request code for the speech recognition result
                        current.startActivityForResult(recognizerIntent, 211);
                    }
                }
                catch (ActivityNotFoundException ex) {
                    // Reached when no installed activity handles ACTION_RECOGNIZE_SPEECH.
                    Toast.makeText(activity, R.string.not_support_yet,
                            Toast.LENGTH_SHORT).show();
                }
                catch (Exception e) {
                    // Any other failure is only logged, and the dialog stays open.
                    AppUtils.log(activity, "SpeechRecognizer() " + e.getLocalizedMessage());
                }
            }
        });

        // The dark theme tints the field background white; the light theme uses the primary color
        // and also paints the button with the accent color. mutate() gives the field its own
        // drawable state, so the tint does not carry over to other views that share that drawable.
        if (AppUtils.isDarkTheme(context)) {
            editText.getBackground().mutate().setColorFilter(
                    ColorResolver.getColor(context, R.color.white),
                    PorterDuff.Mode.SRC_IN);

        } else {
            editText.getBackground().mutate().setColorFilter(
                    ColorResolver.getColor(context, R.color.colorPrimary),
                    PorterDuff.Mode.SRC_IN);

            buttonLevelMinus.setBackgroundColor(AppUtils.getColor(context, R.color.colorAccent));
        }


        // With no unit given, the size is in scaled pixels.
        editText.setTextSize(18);

        editText.setMaxLines(10);
        editText.setText(text);
        AlertDialog.Builder builder = new AlertDialog.Builder(context
                , AppUtils.isDarkTheme(context) ? R.style.PauseDialog_Dark : R.style.PauseDialog);
        int icon = AppUtils.isDarkTheme(context) ? R.drawable.ic_speaker_notes_white_24dp :
                R.drawable.ic_speaker_notes_black_24dp;
        builder.setIcon(icon);
        builder.setTitle(R.string.speaking_text);
        builder.setCancelable(true);

        builder.setView(view);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                // text is updated before callChangeListener runs and whatever the listener
                // returns.
                text = editText.getText().toString();
                callChangeListener(editText.getText().toString());
            }
        });

        builder.setNegativeButton(android.R.string.cancel, null);

        builder.show();

    }
}
