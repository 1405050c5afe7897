/*
 * Asks the system to dismiss the keyguard on behalf of the given activity. Below API 26, where
 * requestDismissKeyguard does not exist, it does nothing.
 */
package a3;

import android.app.Activity;
import android.app.KeyguardManager;
import android.os.Build;

/**
 * Asks the system to take the keyguard away for an activity shown over the lock screen.
 */
public final class KeyguardHelper {
    public static void dismissKeyguard(KeyguardManager keyguardManager, Activity activity) {
        if (Build.VERSION.SDK_INT >= 26) {
            keyguardManager.requestDismissKeyguard(activity, null);
        }
    }
}
