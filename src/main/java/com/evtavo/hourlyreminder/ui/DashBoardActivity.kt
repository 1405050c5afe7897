package com.evtavo.hourlyreminder.ui

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.support.v4.media.d_2
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.evtavo.counter.counter.CountersActivity
import com.evtavo.hourlyreminder.R
import com.evtavo.hourlyreminder.colorpicker.ColorPicker
import com.evtavo.hourlyreminder.ui.fragment.ActiveFragmentHolder
import com.google.android.material.snackbar.Snackbar
import b8.AlarmSettingsFragment
import b8.SchedulerHelper
import b8.SchedulerTask
import com.evtavo.hourlyreminder.ui.fragment.OnTimeFragment
import billing.BillingHelper
import v7.SpeechManager
import util.AppUtils
import util.PrefUtils
import w7.ProIntentFactory

class DashBoardActivity : AppCompatActivity() {
  private class ThemeColorListener(
          var activity: DashBoardActivity
  ) : ColorPicker.ColorPickerDialogListener {
    override fun onColorSelected(color: Int) {
      val context = activity.context
      // Only the four default colors are available without the pro version
      if (!BillingHelper.ProVersionChecker.isProVersion(context) && color != -6697984 && color != -11549705 && color != -40832 && color != -11382190) {
        val content = context.getString(R.string.settings_inapp_get_all_description_theme)
        PrefUtils.showToast(1, 10L, context, content)
        try {
          // A launch failure is logged, and the method still returns without applying the color.
          activity.activityResultLauncher.launch(ProIntentFactory.create(activity.context))
        } catch (te: Exception) {
          AppUtils.logError(context, ThemeColorListener::class.java.simpleName + " onOptionsItemSelected 4 ", te.message)
        }
        // Returning here leaves the current theme unchanged. The reset dialog is never shown for a
        // locked color.
        return
      }
      val isDarkTheme = AppUtils.isDarkTheme(context)
      val themeId =
              if (isDarkTheme) R.style.PauseDialog_Dark
              else R.style.PauseDialog
      val themeColorDialogBuilder = AlertDialog.Builder(context, themeId)
      themeColorDialogBuilder
              .setIcon(R.mipmap.ic_launcher)
              .setTitle(R.string.theme)
              .setMessage(R.string.theme_reset)
              .setPositiveButton(
                      android.R.string.yes, ThemeResetClickListener(this, color)
              )
              .setNegativeButton(android.R.string.cancel, CancelClickListener())
              .show()
    }

    private inner class ThemeResetClickListener(
            var themeColorListener: ThemeColorListener,
            var color: Int
    ) : DialogInterface.OnClickListener {
      override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        val context = themeColorListener.activity.context
        AppUtils.setAppTheme(color, context)
        val instance = OnTimeFragment.instance
        val theme = PrefUtils.getString(themeColorListener.activity.context, "app_theme", "")
        val locale = themeColorListener.activity.context.resources.configuration.locale
        PrefUtils.logEvent(
                themeColorListener.activity.context, "[MENU]",
                "<THEME CHANGED>",
                d_2.k(theme, ", ").append(locale.country).toString()
        )
        try {
          // Saves the page state before the activity is recreated. A failure here is only logged,
          // and the recreate is still posted.
          themeColorListener.activity.restorePagesOnStop()
        } catch (pe: Exception) {
          AppUtils.logError(themeColorListener.activity.context, "onBackPressed() ", pe.localizedMessage)
        }
        // Recreation waits 1000 ms on the main looper, so it runs after the dialog dismissal and
        // the page-state save above have finished.
        Handler(Looper.getMainLooper()).postDelayed(RecreateActivityRunnable(this), 1000)
      }

      private inner class RecreateActivityRunnable(val clickListener: ThemeResetClickListener) : Runnable {
        override fun run() {
          clickListener.themeColorListener.activity.recreate()
        }

      }
    }

    private class CancelClickListener : DialogInterface.OnClickListener {
      override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
      }
    }
  }

  private class VisibilityRunnable internal constructor(
          private val tabIndex: Int, val selectedIndex: Int, val button: ImageButton?, val context: Context
  ) : Runnable {
    override fun run() {
      val instance = instance
      // The edit button is shown, with its click handler, only on the selected tab. Every other
      // tab hides it.
      if (tabIndex == selectedIndex) {
        if (button != null) {
          button.visibility = View.VISIBLE
          button.setOnClickListener(VisibilityClickListener(this))
        }
      } else {
        if (button != null) button.visibility = View.GONE
      }
    }

    private class VisibilityClickListener(private val runnable: VisibilityRunnable) : View.OnClickListener {
      override fun onClick(view: View) {
        showTabOrderDialog(runnable.context, runnable.button, runnable.selectedIndex)
      }
    }

  }

  private class TabOrderClickListener(
          private val context: Context, private val tabNames: Array<String>, private val button: ImageButton?, private val tabIndex: Int
  ) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
      val instance = instance
      // which is the position in tabNames, and it is saved as the preferred tab.
      PrefUtils.putInt(context, which, "tab_order")
      Toast.makeText(context, tabNames[which], Toast.LENGTH_SHORT).show()
      highlightTabIcon(context, button, tabIndex)
      dialog.cancel()
      // The chosen index is saved for any value of which, but the page switch and button animation
      // only happen for indices below 5.
      if (which < 5) {
        // When tab 4 was the one showing, CountersActivity is finished if it is open.
        if (tabIndex == 4) {
          val instance1 = CountersActivity.instance
          instance1?.finish()
        }
        // The page switch and animation run 100 ms later on the main looper, after this dialog has
        // been cancelled.
        Handler(Looper.getMainLooper()).postDelayed(FadeInButtonRunnable(this, which), 100)
      }
      PrefUtils.logMessage(context, "[즐겨찾기탭] 저장" + which)
      PrefUtils.logEvent(context, "[즐겨찾기탭] 저장", "<From> ", "" + which)
    }

    private class FadeInButtonRunnable internal constructor(private val clickListener: TabOrderClickListener, private val clickId: Int) : Runnable {
      override fun run() {
        val instance = instance
        if (instance != null) {
          instance.setPage(clickId)
          var animation: Animation? = null
          try {
            animation = AnimationUtils.loadAnimation(clickListener.context, android.R.anim.fade_in)
          } catch (e: Exception) {
            AppUtils.logError(clickListener.context, "setBookMarkButton() animation ", e.localizedMessage)
            // If the animation cannot be loaded, the page has already been switched, and only the
            // highlight is skipped.
            return
          }
          try {
            if (clickListener.button != null) clickListener.button.animation = animation
            if (animation != null) {
              // Fades in over 1500 ms after a 500 ms start offset. With repeatCount 1 it plays
              // twice.
              animation.setDuration(1500)
              animation.startOffset = 500
              animation.repeatCount = 1
              if (clickListener.button != null) {
                clickListener.button.clearAnimation()
                clickListener.button.startAnimation(animation)
              }
            }
          } catch (ae: Exception) {
            AppUtils.logError(clickListener.context, "setBookMarkButton() animation ", ae.localizedMessage)
          }
        }
      }
    }

  }

  private class MarketClickListener internal constructor(private val context: Context) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
      val intent = Intent(Intent.ACTION_VIEW)
      // Opens the store listing for this app's own package id.
      intent.setData(Uri.parse("market://details?id=" + context.packageName))
      context.startActivity(intent)
      dialog.cancel()
    }
  }

  private class DelayedInitRunnable : Runnable {
    override fun run() {
      val instance = SchedulerHelper.instance
      // The scheduler task runs 2000 ms after this runnable itself runs, so its total delay adds
      // to whatever delay this runnable was posted with.
      Handler(Looper.getMainLooper()).postDelayed(SchedulerTask(instance), 2000L)
    }
  }

  private class SnackBarClickListener internal constructor(
          var activity: DashBoardActivity, private val wasEnabled: Boolean
  ) : View.OnClickListener {
    override fun onClick(view: View) {
      try {
        Handler(Looper.getMainLooper()).postDelayed(SpeakSettingRunnable(this), 100)
      } catch (ise: Exception) {
        d_2.m(ise, StringBuilder("showSnackBar() "), activity.context)
      }
    }

    private class SpeakSettingRunnable(val snackBarClickListener: SnackBarClickListener) : Runnable {
      override fun run() {
        // Stores the opposite of the value captured when the snackbar was built, not the current
        // preference. The value is then read back to pick the message.
        PrefUtils.putBoolean(snackBarClickListener.activity.context, "key_settings_speak_when_finishing_app", !snackBarClickListener.wasEnabled)
        if (PrefUtils.getBoolean(snackBarClickListener.activity.context, "key_settings_speak_when_finishing_app", false)) {
          PrefUtils.showToast(R.string.speak_when_finishing_app_summary_on, snackBarClickListener.activity.context, false)
        } else {
          PrefUtils.showToast(R.string.speak_when_finishing_app_summary_off, snackBarClickListener.activity.context, false)
          try {
            // Speech in progress is stopped only when the setting ends up off.
            if (SpeechManager.instance != null
                    && SpeechManager.instance!!.tts != null
                    && SpeechManager.instance!!.tts!!.isSpeaking) {
              SpeechManager.instance?.stop()
            }
          } catch (te: Exception) {
            AppUtils.logError(snackBarClickListener.activity.context, "showClosingAppSnackBar ", te.localizedMessage)
          }
        }
      }
    }

  }

  private class SnackbarDismissRunnable(private val snackbar: Snackbar?) : Runnable {
    override fun run() {
      snackbar?.dismiss()
    }
  }

  private class DndAccessClickListener internal constructor(
          private val context: Context,
          private val activity: DashBoardActivity,
          private val dndSettingFlag: Boolean,
          private val boomFlag: Boolean,
          private val notificationSettingFlag: Boolean
  ) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
      // These flags live in the companion object so they outlast this listener until the result
      // for request 7777 comes back.
      pendingDndSettingFlag = dndSettingFlag
      pendingOverlaySettingFlag = boomFlag
      pendingNotificationSettingFlag = notificationSettingFlag
      val intent = Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
      // If no activity handles the policy-access settings action, nothing is launched, but the
      // message below is still shown.
      if (intent.resolveActivity(activity.packageManager) != null) {
        activity.startActivityForResult(intent, 7777)
      }
      PrefUtils.showToast(R.string.permission_do_allow_do_not_disturb_mode, context, false)
    }

  }

  private class DndPermissionClickListener internal constructor(
          private val context: Context,
          private val alarmsFlag: Boolean,
          private val onTimeFlag: Boolean,
          private val activeFlag: Boolean
  ) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
      PrefUtils.showToast(R.string.permission_do_not_disturb_mode, context, false)
      // Only the first true flag is acted on, in the order alarms, on-time, active. If none is
      // set, the dialog is cancelled.
      if (alarmsFlag) {
        val settingsFragment = AlarmSettingsFragment.instance
        if (settingsFragment != null && settingsFragment.dndPreference != null) {
          settingsFragment.dndPreference.isChecked = true
        }
      } else if (onTimeFlag) {
        val fragment = OnTimeFragment.instance
        fragment?.setSilentSpeakButton2(context, true, false, true)
      } else if (activeFlag) {
        val fragment = ActiveFragmentHolder.current()
        if (fragment != null && fragment.dndPreference != null) {
          fragment.dndPreference.isChecked = true
        }
      } else {
        dialog.cancel()
      }
    }

  }

  companion object {
    private var pendingDndSettingFlag = false
    private var pendingOverlaySettingFlag = false
    private var pendingNotificationSettingFlag = false
    private var instance: DashBoardActivity? = null
  }
}
