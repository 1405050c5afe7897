/*
 * Accepts any value and ignores it, so every update passes without effect while the observation
 * stays registered.
 */
package inapp;

import androidx.lifecycle.Observer;

/**
 * Keeps the purchase screen's combined product details observed, which is what makes their
 * sources report at all; the page itself lists the products.
 */
public class SkuCombinedObserver implements Observer<Object> {
    @Override
    public void onChanged(Object skuStates) {
    }
}
