/*
 * Hosts one of two dashboard pages in a single container and manages the favourite tab, theme
 * colour changes, Do Not Disturb access, battery optimization and speech results. setPage swaps
 * the fragment, records currentPage and refreshes the bookmark button; onSaveInstanceState and
 * onCreate carry currentPage across recreation. Static helpers and the nested runnables reach the
 * live activity through the companion's instance field, which onCreate sets and onDestroy clears.
 * Companion flags hold the DND request's target switches while the system settings screen is open,
 * until onActivityResult reads them back.
 */
package com.evtavo.hourlyreminder.ui

import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.speech.RecognizerIntent
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.evtavo.hourlyreminder.preference.HourlyTextPreference
import com.evtavo.hourlyreminder.receiver.BatteryReceiver
import fragment.MainScreen
import com.evtavo.counter.counter.CountersActivity
import com.evtavo.hourlyreminder.R
import com.evtavo.hourlyreminder.colorpicker.ColorSwatch
import com.evtavo.hourlyreminder.tools.AppLogger
import com.evtavo.hourlyreminder.ui.fragment.ActiveFragmentHolder
import com.google.android.material.snackbar.Snackbar
import settings.AlarmSettingsFragment
import b8.SchedulerHelper
import b8.SchedulerTask
import com.evtavo.hourlyreminder.ui.fragment.OnTimeFragment
import billing.BillingHelper
import com.evtavo.hourlyreminder.wakelock.SpeakingTts
import util.AppUtils
import util.PrefUtils
import com.evtavo.hourlyreminder.zAdsInApp.ui.InAppActivity

/**
 * Implements OnHeadlineSelectedListener so OnTimeFragment can switch the page through
 * onHeadlineSelected.
 */
class DashBoardActivity : AppCompatActivity(), OnTimeFragment.OnHeadlineSelectedListener {
  /**
   * Receives the colour chosen in the swatch picker. Non-pro users who pick any other colour are
   * sent to the purchase page instead; everyone else gets a confirmation dialog before the theme
   * changes.
   */
  private class ThemeColorListener(
          var activity: DashBoardActivity
  ) : ColorSwatch.OnColorSelectedListener {
    override fun onColorSelected2(color: Int) {
      val context = activity.context
      // Only the four default colors are available without the pro version
      if (!BillingHelper.ProVersionChecker.isProVersion(context) && color != -6697984 && color != -11549705 && color != -40832 && color != -11382190) {
        val content = context.getString(R.string.settings_inapp_get_all_description_theme)
        PrefUtils.showToast(1, 10L, context, content)
        try {
          // Goes through the activity's launcher, so BillingHelper.reset runs when the purchase
          // screen returns. A failure is only logged, and the colour is not applied in either
          // case.
          activity.activityResultLauncher.launch(Intent(activity.context, InAppActivity::class.java))
        } catch (te: Exception) {
          AppUtils.logError(context, ThemeColorListener::class.java.simpleName + " onOptionsItemSelected 4 ", te.message)
        }
        // Returning here keeps the theme unchanged until a purchase is made.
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
        // Stores the colour, then logs the stored app_theme value together with the locale's
        // country.
        AppUtils.setAppTheme(color, context)
        val instance = OnTimeFragment.instance
        val theme = PrefUtils.getString(themeColorListener.activity.context, "app_theme", "")
        val locale = themeColorListener.activity.context.resources.configuration.locale
        PrefUtils.logEvent(
                themeColorListener.activity.context, "[MENU]",
                "<THEME CHANGED>",
                theme + ", " + locale.country
        )
        try {
          // Saves the current page before the activity is torn down. A failure is logged and not
          // rethrown, so the recreate below is still scheduled.
          themeColorListener.activity.restorePagesOnStop()
        } catch (pe: Exception) {
          AppUtils.logError(themeColorListener.activity.context, "onBackPressed() ", pe.localizedMessage)
        }
        // Recreates after 1000 ms on the main looper. onCreate then runs again and calls
        // AppUtils.applyTheme before super.onCreate.
        Handler(Looper.getMainLooper()).postDelayed(RecreateActivityRunnable(this), 1000)
      }

      private inner class RecreateActivityRunnable(val clickListener: ThemeResetClickListener) : Runnable {
        override fun run() {
          clickListener.themeColorListener.activity.recreate()
        }

      }
    }

    /**
     * Dismisses the dialog and leaves the theme as it is.
     */
    private class CancelClickListener : DialogInterface.OnClickListener {
      override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
      }
    }
  }

  /**
   * Shows the bookmark button only when tabIndex equals selectedIndex, and hides it otherwise.
   * Both callers in this class pass currentPage for both values, so they make the button visible.
   */
  private class VisibilityRunnable internal constructor(
          private val tabIndex: Int, val selectedIndex: Int, val button: ImageButton?, val context: Context
  ) : Runnable {
    override fun run() {
      val instance = instance
      if (tabIndex == selectedIndex) {
        if (button != null) {
          button.visibility = View.VISIBLE
          // A click opens the favourite-tab dialog, with selectedIndex as the tab the button
          // belongs to.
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

  /**
   * Handles a row picked in the favourite-tab dialog. which is the row's index in
   * dashboard_tab_names, and it becomes the stored tab_order.
   */
  private class TabOrderClickListener(
          private val context: Context, private val tabNames: Array<String>, private val button: ImageButton?, private val tabIndex: Int
  ) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
      val instance = instance
      // PrefUtils takes the value before the key, matching getInt(context, default, key)
      // elsewhere.
      PrefUtils.putInt(context, which, "tab_order")
      Toast.makeText(context, tabNames[which], Toast.LENGTH_SHORT).show()
      // Reads the tab_order just stored, so the flag turns white only if tabIndex equals which.
      highlightTabIcon(context, button, tabIndex)
      dialog.cancel()
      // Only rows 0 to 4 switch the page. When the dialog came from tab 4, the counters screen is
      // finished first. For example, picking row 1 there closes the counters and shows the alarm
      // list.
      if (which < 5) {
        if (tabIndex == 4) {
          val instance1 = CountersActivity.instance
          instance1?.finish()
        }
        // Switches the page 100 ms after the dialog is cancelled.
        Handler(Looper.getMainLooper()).postDelayed(FadeInButtonRunnable(this, which), 100)
      }
      PrefUtils.logMessage(context, "[즐겨찾기탭] 저장" + which)
      PrefUtils.logEvent(context, "[즐겨찾기탭] 저장", "<From> ", "" + which)
    }

    /**
     * Switches to the chosen page and fades the bookmark button in. It does nothing when no
     * dashboard instance is alive.
     */
    private class FadeInButtonRunnable internal constructor(private val clickListener: TabOrderClickListener, private val clickId: Int) : Runnable {
      override fun run() {
        val instance = instance
        if (instance != null) {
          // setPage shows the board for any index other than 1 and 4.
          instance.setPage(clickId)
          var animation: Animation? = null
          try {
            // If the animation cannot be loaded, the page switch has already happened and only the
            // fade is skipped.
            animation = AnimationUtils.loadAnimation(clickListener.context, android.R.anim.fade_in)
          } catch (e: Exception) {
            AppUtils.logError(clickListener.context, "setBookMarkButton() animation ", e.localizedMessage)
            return
          }
          try {
            if (clickListener.button != null) clickListener.button.animation = animation
            if (animation != null) {
              // Waits 500 ms, then fades over 1500 ms; repeatCount 1 plays the fade once more
              // after the first run.
              animation.setDuration(1500)
              animation.startOffset = 500
              animation.repeatCount = 1
              if (clickListener.button != null) {
                // Clearing any running animation first makes the fade restart from the beginning.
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

  /**
   * Opens the store details page for this app's own package name through ACTION_VIEW, then closes
   * the dialog.
   */
  private class MarketClickListener internal constructor(private val context: Context) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
      val intent = Intent(Intent.ACTION_VIEW)
      intent.setData(Uri.parse("market://details?id=" + context.packageName))
      context.startActivity(intent)
      dialog.cancel()
    }
  }

  /**
   * When run, it posts a SchedulerTask built from SchedulerHelper.instance to run 2000 ms later on
   * the main looper. The total delay is whatever delay the caller used plus two seconds.
   */
  private class DelayedInitRunnable : Runnable {
    override fun run() {
      val instance = SchedulerHelper.instance
      Handler(Looper.getMainLooper()).postDelayed(SchedulerTask(instance), 2000L)
    }
  }

  /**
   * wasEnabled is the value of the speak-when-finishing setting when the snackbar was shown; a
   * click stores its opposite.
   */
  private class SnackBarClickListener internal constructor(
          var activity: DashBoardActivity, private val wasEnabled: Boolean
  ) : View.OnClickListener {
    override fun onClick(view: View) {
      try {
        // The preference write and the toast run 100 ms later on the main looper.
        Handler(Looper.getMainLooper()).postDelayed(SpeakSettingRunnable(this), 100)
      } catch (ise: Exception) {
        Log.e(AppLogger.LOG_PREFIX, "showSnackBar() " + ise.message)
      }
    }

    private class SpeakSettingRunnable(val snackBarClickListener: SnackBarClickListener) : Runnable {
      override fun run() {
        // Writes the inverse and then reads it back to pick the toast. For example, wasEnabled
        // true stores false, shows the off summary and stops any speech in progress.
        PrefUtils.putBoolean(snackBarClickListener.activity.context, "key_settings_speak_when_finishing_app", !snackBarClickListener.wasEnabled)
        if (PrefUtils.getBoolean(snackBarClickListener.activity.context, "key_settings_speak_when_finishing_app", false)) {
          PrefUtils.showToast(R.string.speak_when_finishing_app_summary_on, snackBarClickListener.activity.context, false)
        } else {
          PrefUtils.showToast(R.string.speak_when_finishing_app_summary_off, snackBarClickListener.activity.context, false)
          try {
            // Stops speech only when a TTS object exists and is currently speaking.
            if (SpeakingTts.tts != null && SpeakingTts.tts.isSpeaking) {
              SpeakingTts.stopSpeaking(snackBarClickListener.activity.context)
            }
          } catch (te: Exception) {
            AppUtils.logError(snackBarClickListener.activity.context, "showClosingAppSnackBar ", te.localizedMessage)
          }
        }
      }
    }

  }

  /**
   * Dismisses the snackbar if there is one.
   */
  private class SnackbarDismissRunnable(private val snackbar: Snackbar?) : Runnable {
    override fun run() {
      snackbar?.dismiss()
    }
  }

  /**
   * Opens the system Do Not Disturb access screen for result 7777. The three flags go into
   * companion fields because onActivityResult builds a new DndPermissionClickListener from them
   * when that screen returns.
   */
  private class DndAccessClickListener internal constructor(
          private val context: Context,
          private val activity: DashBoardActivity,
          private val dndSettingFlag: Boolean,
          private val boomFlag: Boolean,
          private val notificationSettingFlag: Boolean
  ) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
      pendingDndSettingFlag = dndSettingFlag
      pendingOverlaySettingFlag = boomFlag
      pendingNotificationSettingFlag = notificationSettingFlag
      val intent = Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
      // The settings screen is started only if some activity resolves the intent, but the toast is
      // shown either way.
      if (intent.resolveActivity(activity.packageManager) != null) {
        activity.startActivityForResult(intent, 7777)
      }
      PrefUtils.showToast(R.string.permission_do_allow_do_not_disturb_mode, context, false)
    }

  }

  /**
   * Turns on one switch after DND access is granted. The flags are checked in the order alarms,
   * onTime, active, and only the first true one acts. When all three are false, the dialog is
   * cancelled.
   */
  private class DndPermissionClickListener internal constructor(
          private val context: Context,
          private val alarmsFlag: Boolean,
          private val onTimeFlag: Boolean,
          private val activeFlag: Boolean
  ) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
      PrefUtils.showToast(R.string.permission_do_not_disturb_mode, context, false)
      if (alarmsFlag) {
        val settingsFragment = AlarmSettingsFragment.instance
        if (settingsFragment != null && settingsFragment.silentSpeakPref != null) {
          // Changed only when the settings fragment and its preference both exist.
          settingsFragment.silentSpeakPref.isChecked = true
        }
      } else if (onTimeFlag) {
        val fragment = OnTimeFragment.instance
        // The meaning of the three flags is defined in OnTimeFragment.
        fragment?.setSilentSpeakButton2(context, true, false, true)
      } else if (activeFlag) {
        val fragment = ActiveFragmentHolder.getInstance()
        if (fragment != null && fragment.dndPreference != null) {
          fragment.dndPreference.isChecked = true
        }
      } else {
        dialog.cancel()
      }
    }

  }

  /** The activity itself, for the callers that want a Context field. */
  lateinit var context: Context

  /** Opens the purchase page (and other screens) for a result. */
  lateinit var activityResultLauncher: ActivityResultLauncher<Intent>

  /**
   * Only ever 0 or 1, because setPage maps every other index to one of these, and the bundle only
   * holds values saved from this field.
   */
  private var currentPage = 0

  override fun onCreate(savedInstanceState: Bundle?) {
    // The theme has to be in place before super.onCreate and setContentView inflate any views.
    AppUtils.applyTheme(this)
    super.onCreate(savedInstanceState)
    instance = this
    context = this
    // Must be registered during onCreate, before the activity starts. The callback resets
    // BillingHelper whatever the result is.
    activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { BillingHelper.reset() }
    setContentView(R.layout.activity_dashboard)
    if (savedInstanceState == null) {
      // A fresh start opens the favourite tab, 0 by default. With tab_order 4, the counters screen
      // starts and no fragment is added here.
      setPage(PrefUtils.getInt(this, 0, "tab_order"))
    } else {
      // After recreation, the fragment manager restores the fragment itself, so only the page
      // index and the bookmark button are rebuilt.
      currentPage = savedInstanceState.getInt("dashboard_current_page", 0)
      val button = findViewById<ImageButton>(R.id.bookmark_dashboard)
      highlightTabIcon(this, button, currentPage)
      button?.post(VisibilityRunnable(currentPage, currentPage, button, this))
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putInt("dashboard_current_page", currentPage)
  }

  override fun onDestroy() {
    super.onDestroy()
    // Clears the field only if it still points at this activity, so a newer instance that has
    // already registered is not lost.
    if (instance === this) {
      instance = null
    }
  }

  override fun onHeadlineSelected(position: Int) {
    setPage(position)
  }

  /**
   * Shows a page: 0 the on-time board, 1 the alarm list; 4 opens the counters screen. Other
   * indexes show the board.
   */
  fun setPage(index: Int) {
    // Index 4 starts the counters screen and leaves currentPage and the shown fragment unchanged.
    if (index == 4) {
      startActivity(Intent(this, CountersActivity::class.java))
      return
    }
    // For example, index 2 gives currentPage 0, which shows OnTimeFragment.
    currentPage = if (index == 1) 1 else 0
    val page: Fragment = if (currentPage == 1) MainScreen() else OnTimeFragment()
    // Each call puts a new fragment instance in place of whatever the container holds; commit
    // applies it asynchronously.
    supportFragmentManager.beginTransaction().replace(R.id.dashboard_container, page).commit()
    val button = findViewById<ImageButton>(R.id.bookmark_dashboard)
    highlightTabIcon(this, button, currentPage)
    // Posted to the button's queue, so it runs after the current work on the main thread.
    button?.post(VisibilityRunnable(currentPage, currentPage, button, this))
  }

  fun getCurrentTabIndex(context: Context): Int {
    return currentPage
  }

  /** Keeps the page showing, for the next start. */
  fun restorePagesOnStop() {
    // Writes currentPage under last_dashboard_tab_position. The theme reset path calls this just
    // before recreating.
    PrefUtils.putInt(context, currentPage, "last_dashboard_tab_position")
  }

  /** Opens the purchase page. */
  fun launchPurchase() {
    // Uses the same launcher, so BillingHelper.reset runs when the purchase screen returns.
    activityResultLauncher.launch(Intent(this, InAppActivity::class.java))
  }

  /**
   * Asks for Do Not Disturb access, which speaking in silent mode needs. The flags say which
   * switch to turn on once it is granted: the alarm settings', the board's or the settings
   * page's. firstRequest is true when it was not asked before.
   */
  fun requestDoNotDisturbPermission(context: Context, firstRequest: Boolean, alarms: Boolean, onTime: Boolean, active: Boolean) {
    // Records that access was asked before the dialog is shown, so it stays recorded even if the
    // user cancels.
    PrefUtils.putBoolean(context, doNotDisturbPermissionKey, true)
    AlertDialog.Builder(this, if (AppUtils.isDarkTheme(this)) R.style.PauseDialog_Dark else R.style.PauseDialog)
            .setTitle(R.string.do_not_disturb_mode)
            .setMessage(if (firstRequest) R.string.permission_do_not_disturb_mode else R.string.permission_do_allow_do_not_disturb_mode)
            .setPositiveButton(android.R.string.ok, DndAccessClickListener(context, this, alarms, onTime, active))
            .setNegativeButton(android.R.string.cancel, null)
            .show()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // 7777 matches the request code used by DndAccessClickListener. resultCode is not checked;
    // access is read directly from NotificationManager.
    if (requestCode == 7777) {
      val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      if (nm.isNotificationPolicyAccessGranted) {
        // Reuses the grant logic by calling onClick directly with a dialog that is created but
        // never shown. That dialog is only cancelled when all flags are false.
        DndPermissionClickListener(this, pendingDndSettingFlag, pendingOverlaySettingFlag, pendingNotificationSettingFlag)
                .onClick(AlertDialog.Builder(this).create(), DialogInterface.BUTTON_POSITIVE)
      }
    } else if (requestCode == 210 && resultCode == RESULT_OK && data != null) {
      // Speech input of the hourly sentence dialog: the first result goes after the hour's text.
      val results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
      // The target field is the hour edit text at selectedHour, and nothing is changed if it is
      // null.
      val preference = HourlyTextPreference.getInstance(this)
      val field = preference.hourEditTexts?.get(preference.selectedHour)
      if (!results.isNullOrEmpty() && field != null) {
        // For example, a field holding "Drink water" and the result "now" becomes "Drink water
        // now"; an empty field becomes just "now".
        field.append((if (field.length() > 0) " " else "") + results[0])
      }
    }
  }

  companion object {
    /**
     * Set when the DND access button is pressed and read when result 7777 arrives. They are kept
     * in memory only.
     */
    private var pendingDndSettingFlag = false
    private var pendingOverlaySettingFlag = false
    private var pendingNotificationSettingFlag = false

    /** Set once Do Not Disturb access has been asked for. */
    const val doNotDisturbPermissionKey = "key_do_not_disturb_permission_asked"

    /**
     * The live dashboard, or null when none exists. FadeInButtonRunnable reads it to switch pages
     * from dialogs opened elsewhere.
     */
    @JvmField
    var instance: DashBoardActivity? = null

    /** The battery receiver the battery services register once for the whole app. */
    @JvmField
    var batteryReceiver: BatteryReceiver? = null

    /** Marks a tab's button as the favourite tab (the one stored as tab_order). */
    @JvmStatic
    fun highlightTabIcon(context: Context, button: ImageButton?, tabIndex: Int) {
      // Shows the white flag when tabIndex equals the stored tab_order (default 0), and the black
      // flag otherwise.
      button?.setImageResource(
              if (PrefUtils.getInt(context, 0, "tab_order") == tabIndex) R.drawable.ic_flag_white_24dp
              else R.drawable.ic_flag_black_24dp)
    }

    /** Lets the user pick the favourite tab. */
    @JvmStatic
    fun showTabOrderDialog(context: Context, button: ImageButton?, tabIndex: Int) {
      val tabNames = context.resources.getStringArray(R.array.dashboard_tab_names)
      // The preselected row is the stored tab_order, and picking a row stores its index through
      // TabOrderClickListener.
      AlertDialog.Builder(context, if (AppUtils.isDarkTheme(context)) R.style.PauseDialog_Dark else R.style.PauseDialog)
              .setTitle(R.string.dashboard_favourite_tab)
              .setSingleChoiceItems(tabNames, PrefUtils.getInt(context, 0, "tab_order"),
                      TabOrderClickListener(context, tabNames, button, tabIndex))
              .show()
    }

    /**
     * Asks to let the app run unrestricted by battery optimization, so reminders come on time.
     * Without always, nothing is asked once the app is exempt.
     */
    @JvmStatic
    fun showBatteryOptimizationDialog(context: Context, always: Boolean) {
      val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
      // With always false, the dialog is skipped when the package is already exempt. With always
      // true, it is shown every time.
      if (!always && powerManager.isIgnoringBatteryOptimizations(context.packageName)) {
        return
      }
      AlertDialog.Builder(context, if (AppUtils.isDarkTheme(context)) R.style.PauseDialog_Dark else R.style.PauseDialog)
              .setMessage(R.string.battery_optimization_message)
              .setPositiveButton(android.R.string.ok) { _, _ ->
                context.startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
              }
              .setNegativeButton(android.R.string.cancel, null)
              .show()
    }
  }
}
