/*
 * A title-less activity that runs a 600 ms preview progress for the widget named by its "from"
 * extra, but only when some spoken reminder is enabled. The preview stops when the activity is
 * destroyed. The activity publishes itself through static fields so other code can reach it.
 */
package com.evtavo.hourlyreminder.tools;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.ProgressBar;

import com.evtavo.hourlyreminder.ui.WidgetHourlyPro_large;
import com.evtavo.hourlyreminder.ui.WidgetHourlyPro_medium;

public class ProgressDialogActivity extends AppCompatActivity
{
    public static Context context = null;
    public static String logTag = "[ProgressDialogActivity ]";
    public static ProgressBar progressBar = null;
    public static AppCompatActivity instance = null;
      @ Override
    protected void onCreate(Bundle savedInstanceState) 
    {

        // Requested before the window is set up, since window features must be set before content.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

          String fromStr = getIntent().getExtras().getString("from");
          ProgressDialogActivity.context = this;
          ProgressDialogActivity.instance = this;

           if (ReminderUtils.isSpeakTime(context) || ReminderUtils.isSpeakHourlyTextEnabled(context) || ReminderUtils.isSpeakDefaultTextEnabled(context)) {

               // "large" in any letter case selects the large widget's controller; any other value
               // uses the medium widget's.
               if(fromStr.equalsIgnoreCase("large")) {

                   long speakTime = 600l;
                   ReminderUtils2.startPreviewProgress(speakTime, WidgetHourlyPro_large.hourlyController, context);
               }
               else {
                   long speakTime = 600l;
                   ReminderUtils2.startPreviewProgress(speakTime, WidgetHourlyPro_medium.speechController, context);
               }


           }
    }

    @ Override
    protected void onDestroy() {
        super.onDestroy();
        ReminderUtils2.stopPreviewProgress();
    }
}
