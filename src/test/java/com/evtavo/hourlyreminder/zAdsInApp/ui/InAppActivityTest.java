/*
 * Opens InAppActivity and reads the rows of its inventory list: a Lifetime header with its item,
 * then a Subscriptions header with three plans. ownedForTest is emptied and
 * BillingDataSource.instance cleared, so each test starts with nothing owned and a new data
 * source. The first test expects every product unpaid at $0.99. The second marks the one-month
 * plan owned only after loading, then taps a product. It expects the store's answer to show that
 * plan owned while the lifetime item and ProVersionChecker stay unpaid.
 */
package com.evtavo.hourlyreminder.zAdsInApp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtavo.feature.inapp.billing.BillingClientWrapper;
import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.zAdsInApp.billing.BillingDataSource;

import billing.BillingHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InAppActivityTest {
    @Test
    public void listsTheLifetimeItemAndTheSubscriptionsAllUnpaid() {
        BillingClientWrapper.ownedForTest.clear();
        BillingDataSource.instance = null;
        InAppActivity activity = Robolectric.buildActivity(InAppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> rows = rows(activity);
        String unpaid = " $0.99 Not purchased";
        assertEquals(List.of("Lifetime", activity.getString(R.string.settings_inapp_get_all) + unpaid, "Subscriptions",
                "One month" + unpaid, "Three months" + unpaid, "One year" + unpaid), rows);
    }

    @Test
    public void tappingAProductAsksTheStoreWhichAnswersBillingUnavailable() {
        BillingClientWrapper.ownedForTest.clear();
        BillingDataSource.instance = null;
        InAppActivity activity = Robolectric.buildActivity(InAppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // bought meanwhile elsewhere: the store's answer to the tap brings it
        BillingClientWrapper.ownedForTest.add("sub_one_month_hourlyreminder.evtavo.com");

        RecyclerView list = activity.findViewById(R.id.inventory_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Child 0 is the Lifetime header, so child 1 is the lifetime item.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> rows = rows(activity);
        assertEquals(activity.getString(R.string.settings_inapp_get_all) + " $0.99 Not purchased", rows.get(1));
        assertEquals("One month $0.99 You already own this item.", rows.get(3));
        assertFalse(BillingHelper.ProVersionChecker.isPurchased(activity));
        // The set is static, so it is emptied again to keep this ownership from reaching later
        // tests.
        BillingClientWrapper.ownedForTest.clear();
    }

    private static List<String> rows(InAppActivity activity) {
        RecyclerView list = activity.findViewById(R.id.inventory_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.sku_title);
            // Rows without a sku_title are headers and give only their header_title; product rows
            // join title, price and state with spaces.
            rows.add(title == null ? ((TextView) row.findViewById(R.id.header_title)).getText().toString() : title.getText() + " " + ((TextView) row.findViewById(R.id.sku_price)).getText()
                    + " " + ((TextView) row.findViewById(R.id.sku_state)).getText());
        }
        return rows;
    }
}
