/*
 * Wraps the list that PreferenceFragmentCompat builds inside its own layout so a header and footer
 * can sit around it. onCreateView must run before the init and set methods, because they use the
 * views it finds. initListView should come before setAnimationDuration has any visible effect,
 * since that method only updates an animator already on the list.
 */
package screen;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.evtavo.hourlyreminder.R;

import util.AppUtils;

/**
 * Base of the app's newer preference screens: a header (title and sub header) above the
 * preference list and a footer below it, all hidden until initHeader/initFooter show them.
 * Subclasses give their preferences in createPreferences.
 */
public abstract class ReminderScreen extends PreferenceFragmentCompat {

    public View rootView;
    public TextView headerView;
    public TextView subHeaderView;
    public TextView footerView;
    /**
     * Milliseconds used for every item animation kind; kept even when no animator exists, so
     * initListView applies it later.
     */
    public int animationDuration = 250;

    public abstract void createPreferences(String rootKey);

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        createPreferences(rootKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass's view is created first and then placed inside the reminder_screen frame,
        // so the returned root holds the header, the list and the footer.
        View list = super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment system attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.reminder_screen, container, false);
        ((FrameLayout) rootView.findViewById(R.id.reminder_screen_list)).addView(list);
        headerView = rootView.findViewById(R.id.reminder_screen_header);
        subHeaderView = rootView.findViewById(R.id.reminder_screen_sub_header);
        footerView = rootView.findViewById(R.id.reminder_screen_footer);
        return rootView;
    }

    /** Shows the title header on the theme's gradient, with the sub header under it. */
    public void initHeader() {
        // The gradient runs right to left with colours from AppUtils; the white text set next
        // keeps the title readable on it.
        AppUtils.setBackgroundDrawable(headerView, AppUtils.createDefaultGradient(getContext(), GradientDrawable.Orientation.RIGHT_LEFT));
        headerView.setTextColor(Color.WHITE);
        headerView.setVisibility(View.VISIBLE);
        subHeaderView.setVisibility(View.VISIBLE);
    }

    public void initFooter() {
        footerView.setVisibility(View.VISIBLE);
    }

    /** The list scrolls without an edge glow and animates its rows with animationDuration. */
    public void initListView() {
        RecyclerView listView = getListView();
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setItemAnimator(new DefaultItemAnimator());
        // Reapplies the stored duration to the new animator, which otherwise keeps its default
        // timings.
        setAnimationDuration(animationDuration);
    }

    public void setScreenTitle(int titleId) {
        // Sets both the header text and the activity title; before the fragment is attached,
        // getActivity is null and only the header changes.
        headerView.setText(titleId);
        if (getActivity() != null) {
            getActivity().setTitle(titleId);
        }
    }

    public void setAnimationDuration(int duration) {
        animationDuration = duration;
        // With no list or no animator, the duration is only stored for later.
        RecyclerView.ItemAnimator animator = getListView() == null ? null : getListView().getItemAnimator();
        if (animator != null) {
            animator.setAddDuration(duration);
            animator.setRemoveDuration(duration);
            animator.setMoveDuration(duration);
            animator.setChangeDuration(duration);
        }
    }
}
