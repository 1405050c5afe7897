/*
 * Observer that logs loading or loaded under the CountersFragment tag. A null value counts as
 * loaded.
 */
package u5;

import android.util.Log;

import androidx.lifecycle.Observer;

/**
 * Notes in the log when the counter list starts and ends loading.
 */
public class TypeObserver implements Observer<Boolean> {
    @Override
    public void onChanged(Boolean loading) {
        Log.d("CountersFragment", Boolean.TRUE.equals(loading) ? "loading" : "loaded");
    }
}
