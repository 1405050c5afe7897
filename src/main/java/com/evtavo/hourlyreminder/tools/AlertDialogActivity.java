/*
 * Shows one non-cancelable error dialog whose body is the "message" intent extra; its single
 * button is handled by an OkButtonListener that is given this activity.
 */
package com.evtavo.hourlyreminder.tools;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evtavo.hourlyreminder.R;

import util.AppUtils;
import common.DialogShowListener;
import common.OkButtonListener;

public class AlertDialogActivity extends AppCompatActivity {

    public AlertDialogActivity activity = null;
    public String message = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        Intent intent = getIntent();
        message = intent.getStringExtra("message");
        intent.getIntExtra("id", -1);
        String m = message;
        // The dialog style follows AppUtils.isDarkTheme, picking the dark or the light variant.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AppUtils.isDarkTheme(activity) ? R.style.PauseDialog_Dark:R.style.PauseDialog);
        // Title, icon, message and not cancelable
        builder.setTitle("샘플 알리미 에러? 오케이 눌러서 Gmail로 이메일 보내주세요!!!!");
        builder.setIcon(R.drawable.ic_info_outline_black_24dp);
        // A missing "message" extra leaves this null, and the dialog then shows no body text.
        builder.setMessage(m);
        // Back presses and outside taps do not close it, which leaves the positive button as the
        // way to dismiss it.
        builder.setCancelable(false);
        builder.setPositiveButton("오케이", new OkButtonListener(this));
        Dialog dialog = builder.create();
        dialog.setOnShowListener(new DialogShowListener());
        dialog.show();
    }
}
