/*
 * A fragment that shows one counter held by a CounterDetailViewModel obtained through the
 * activity, and sends each button to that view model or to another screen. onCreate loads the
 * counter only when the view model holds none yet, so an existing value is kept. onCreateView
 * wires the buttons and observes currentCounter, and every change runs showCounter. showCounter
 * redraws the texts, the background, the keep-screen-on flag and the proximity service. The static
 * instance lets outside code reach onCameraKey and is cleared in onDestroy.
 */
package y5;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.evtavo.counter.counterDetail.CounterDetailActivity;
import com.evtavo.counter.counterDetail.ProximitySensorService;
import com.evtavo.counter.counterSettings.SettingsActivity;
import com.evtavo.counter.history.HistoryActivity;
import com.evtavo.hourlyreminder.R;

import a6.CounterItem;
import bindings.CounterDetailFragmentBinding;
import m6.NumberFormatter;

/**
 * One counter, large: + and - count it (held, they repeat), and buttons lead to its edit,
 * settings and history screens, reset it or delete it. The counter is DETAIL_COUNTER_ID.
 */
public class CounterDetailFragment extends Fragment {
    /**
     * This is cleared in onDestroy only if it still points to this fragment, so a newer fragment
     * created before the old one is destroyed keeps its entry.
     */
    public static CounterDetailFragment instance;

    public CounterDetailViewModel viewModel;
    public CounterDetailFragmentBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        viewModel = CounterDetailActivity.createViewModel(requireActivity());
        // Without arguments nothing is loaded, and showCounter keeps returning early until
        // currentCounter gets a value from elsewhere.
        if (viewModel.currentCounter.getValue() == null && getArguments() != null) {
            viewModel.loadCounter(getArguments().getInt("DETAIL_COUNTER_ID"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.counter_detail_fragment, container, false);
        // Each counting and editing button reads currentCounter at click time and does nothing
        // while it is null.
        binding.incrementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewModel.currentCounter.getValue() != null) {
                    viewModel.addCount(viewModel.currentCounter.getValue(), false);
                }
            }
        });
        binding.decrementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewModel.currentCounter.getValue() != null) {
                    viewModel.subtractCount(viewModel.currentCounter.getValue());
                }
            }
        });
        binding.resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewModel.currentCounter.getValue() != null) {
                    viewModel.resetCount(viewModel.currentCounter.getValue());
                }
            }
        });
        binding.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewModel.currentCounter.getValue() != null) {
                    viewModel.editCounter(viewModel.currentCounter.getValue());
                }
            }
        });
        binding.settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CounterItem counter = viewModel.currentCounter.getValue();
                if (counter != null) {
                    // Request code 1: CounterDetailActivity.onActivityResult reloads what settings stored.
                    requireActivity().startActivityForResult(new Intent(getActivity(), SettingsActivity.class).putExtra("index", counter.id)
                            .putExtra("name", counter.name).putExtra("isNeedToMoveToItemStyle", false), 1);
                }
            }
        });
        binding.historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CounterItem counter = viewModel.currentCounter.getValue();
                if (counter != null) {
                    startActivity(new Intent(getActivity(), HistoryActivity.class).putExtra("COUNTER_ID", counter.id));
                }
            }
        });
        binding.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting always goes through the confirmation dialog; the counter is removed
                // only when OK is pressed.
                confirmDelete();
            }
        });
        // The observer is bound to the view's lifecycle, so updates stop when the view is
        // destroyed and start again with the next view.
        viewModel.currentCounter.observe(getViewLifecycleOwner(), new Observer<CounterItem>() {
            @Override
            public void onChanged(CounterItem counter) {
                showCounter(counter);
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * The camera key counts down, as the volume keys count up.
     */
    public void onCameraKey() {
        viewModel.subtractCount(viewModel.currentCounter.getValue());
    }

    public void showCounter(CounterItem counter) {
        // An early callback before binding exists, or a null counter, leaves the screen unchanged.
        if (counter == null || binding == null) {
            return;
        }
        binding.detailNameTv.setText(counter.name);
        String value = NumberFormatter.format(getContext(), counter.value);
        // The unit follows the value after a space only when it is set: a formatted "12" with unit
        // "km" shows "12 km", and without a unit just "12".
        binding.detailValueTv.setText(counter.unit == null || counter.unit.isEmpty() ? value : value + " " + counter.unit);
        // The goal line is hidden rather than emptied when the goal is off; its text is still
        // refreshed.
        binding.detailGoalTv.setVisibility(counter.goalValueOn ? View.VISIBLE : View.GONE);
        binding.detailGoalTv.setText(getString(R.string.counter_detail_goal, NumberFormatter.format(getContext(), counter.goalValue)));
        binding.detailMemoTv.setText(counter.memo);
        if (counter.gradientOn) {
            // The gradient runs top to bottom from firstValue to secondValue. Alpha, corner radius
            // and stroke width are the values the gradient dialogs store, and thirdValue gives the
            // stroke colour.
            GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{counter.firstValue, counter.secondValue});
            background.setAlpha(counter.gradientAlpha);
            background.setCornerRadius(counter.gradientRadius);
            background.setStroke(counter.gradientStrokeWidth, counter.thirdValue);
            binding.detailRoot.setBackground(background);
        } else {
            // Without a gradient, the plain colour replaces any gradient drawable set by an
            // earlier update.
            binding.detailRoot.setBackgroundColor(counter.getColor());
        }
        // The flag is set or cleared on every update, so turning keep-screen-on off takes effect
        // without leaving the screen.
        if (counter.keepScreenOn) {
            requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Start or stop runs on every update. Starting a running service only delivers another
        // onStartCommand, and stopping one that isn't running does nothing, so the service just
        // follows the switch.
        Intent sensorService = new Intent(getActivity(), ProximitySensorService.class);
        if (counter.proximitySensorControlOn) {
            requireActivity().startService(sensorService);
        } else {
            requireActivity().stopService(sensorService);
        }
    }

    public void confirmDelete() {
        // The counter is captured when the dialog opens, so OK deletes that counter even if
        // currentCounter changes in the meantime.
        final CounterItem counter = viewModel.currentCounter.getValue();
        if (counter == null) {
            return;
        }
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.delete)
                .setMessage(getString(R.string.counter_detail_delete_confirm, counter.name))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        viewModel.deleteCounter(counter);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
