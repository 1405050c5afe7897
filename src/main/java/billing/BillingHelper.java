/*
 * Answers pro and ad-free checks from a cached set of bought product ids. The first check fills
 * the set by asking a new BillingClientWrapper, and the set is reused until reset clears it. All
 * access is synchronized on ProVersionChecker's class, so a check never sees a half-filled set.
 */
package billing;

import android.content.Context;

import com.evtavo.feature.inapp.billing.BillingClientWrapper;
import com.evtavo.hourlyreminder.billing.IabHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * Pro checks of the newer screens, read from the purchases the billing client reports.
 */
public class BillingHelper {
    /** The billing helper that takes the purchase screen's result (request 10001), while one runs. */
    public static IabHelper resultHandler;

    /** Forgets the result handler and the purchases read, so the next check asks the client again. */
    public static void reset() {
        resultHandler = null;
        ProVersionChecker.clear();
    }

    public static final class ProVersionChecker {
        private static Set<String> purchased;

        public static synchronized void init(Context context) {
            // Copies the reported ids into a new set, replacing any earlier one; the Context is
            // not used.
            purchased = new HashSet<>(new BillingClientWrapper().purchasedProducts());
        }

        public static synchronized boolean isInitialized(Context context) {
            // True once a check or init has filled the set.
            return purchased != null;
        }

        static synchronized void clear() {
            purchased = null;
        }

        private static synchronized boolean owns(Context context, String[] skus) {
            if (purchased == null) {
                init(context);
            }
            for (String sku : skus) {
                // One matching id is enough; an empty skus array gives false.
                if (purchased.contains(sku)) {
                    return true;
                }
            }
            return false;
        }

        /** The lifetime product is bought. */
        public static boolean isPurchased(Context context) {
            return owns(context, BillingRepository.INAPP_SKUS);
        }

        /** One of the subscriptions is bought. */
        public static boolean isSubscribed(Context context) {
            return owns(context, BillingRepository.SUBS_SKUS);
        }

        public static boolean isProVersion(Context context) {
            // For example, owning only the one-month subscription makes this true through
            // isSubscribed.
            return isPurchased(context) || isSubscribed(context);
        }

        /** Any product of the app is bought, older ones such as the ad removal included. */
        public static synchronized boolean isAdFree(Context context) {
            if (purchased == null) {
                init(context);
            }
            return !purchased.isEmpty();
        }
    }
}
