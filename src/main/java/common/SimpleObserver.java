/*
 * Treats every change alike: the payload is never read and onChanged only calls
 * BillingHelper.reset, so it fits LiveData of any type.
 */
package common;

import androidx.lifecycle.Observer;

import billing.BillingHelper;

/**
 * Takes the purchase events of the purchase screen: the pro checks forget what they read, so the
 * next check asks the billing client again.
 */
public class SimpleObserver implements Observer<Object> {
    public final int kind;

    public SimpleObserver(int kind) {
        this.kind = kind;
    }

    @Override
    public void onChanged(Object purchases) {
        BillingHelper.reset();
    }
}
