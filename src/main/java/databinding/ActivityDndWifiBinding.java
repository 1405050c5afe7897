/*
 * Holds direct references to the views of the activity_dnd_wifi layout: the switch row, the
 * summary, the scan indicators, the refresh and reset buttons, and the list. inflate creates the
 * layout with no parent and hands its root to bind, which runs the constructor. Each field is
 * looked up once by id there.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.evtavo.hourlyreminder.R;

import bindings.LayoutBinding;

/**
 * Binding of activity_dnd_wifi.
 */
public class ActivityDndWifiBinding extends LayoutBinding {
    public final TextView useSwitchText;
    public final SwitchCompat useSwitch;
    public final TextView summaryText;
    public final ContentLoadingProgressBar scanAnimation;
    public final ProgressBar scanProgress;
    public final Button refreshButton;
    public final Button resetButton;
    public final RecyclerView recyclerView;

    public ActivityDndWifiBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // findViewById returns null for an id the inflated layout lacks, so a removed or renamed
        // view leaves its field null.
        useSwitchText = root.findViewById(R.id.use_switch_text);
        useSwitch = root.findViewById(R.id.use_switch);
        summaryText = root.findViewById(R.id.summary_text);
        scanAnimation = root.findViewById(R.id.scan_animation);
        scanProgress = root.findViewById(R.id.scan_progress);
        refreshButton = root.findViewById(R.id.refresh_button);
        resetButton = root.findViewById(R.id.reset_button);
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    public static ActivityDndWifiBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the view is attached to nothing, and the
        // root's own layout parameters are not applied until the caller attaches it.
        return bind(inflater.inflate(R.layout.activity_dnd_wifi, null, false));
    }

    public static ActivityDndWifiBinding bind(View view) {
        // No DataBindingComponent is passed.
        return new ActivityDndWifiBinding(null, view);
    }
}
