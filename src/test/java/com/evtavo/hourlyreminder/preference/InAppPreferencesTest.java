/*
 * Opens the settings screen and checks the purchase row and the native ad row. Tapping the
 * purchase row must show a dialog in which every owned-item switch is hidden, since nothing is
 * bought. Clicking the paid-bell layout must then create the purchaser's billing helper while
 * still granting no bell entitlement.
 */
package com.evtavo.hourlyreminder.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.tools.InAppPurchaser;
import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The purchase row with its six items, and the native ad row. */
@RunWith(RobolectricTestRunner.class)
public class InAppPreferencesTest {
    private SettingsScreen screen;

    @Before
    public void open() throws InterruptedException {
        screen = new SettingsScreen();
    }

    @Test
    public void purchaseDialogShowsNothingOwnedAndStartsThePurchaseFlow() {
        screen.tap("key_settings_in_app");
        InAppOfPurchasePreference purchases = (InAppOfPurchasePreference) screen.find("key_settings_in_app");
        assertTrue(purchases.getDialog().isShowing());
        // All six owned markers must stay GONE while nothing has been purchased.
        for (View owned : new View[]{purchases.freeAdSwitch, purchases.bellSwitch, purchases.repeatSwitch,
                purchases.intervalSwitch, purchases.widgetSwitch, purchases.allSwitch}) {
            assertEquals(View.GONE, owned.getVisibility());
        }

        purchases.dialogView.findViewById(R.id.in_app_purchase_paid_bell_layout).performClick();
        assertNotNull(InAppPurchaser.billingHelper);
        SettingsScreen.idle(100);
        // Starting the flow grants nothing by itself: after idling, bells are still not owned.
        assertFalse(InAppPurchaser.Entitlements.hasBellsOrAll(screen.activity));
    }

    @Test
    public void nativeAdRowShowsTheAdStandIn() {
        // The row is checked only by the type of its view; nothing about its content is asserted.
        assertTrue(screen.row("key_setting_native_medium_ad") instanceof NativeExpressAdView);
    }
}
