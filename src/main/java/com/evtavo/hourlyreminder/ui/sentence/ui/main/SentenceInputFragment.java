/*
 * Shows the view model's current sentence in an edit field and wires the microphone and save
 * buttons. Save trims the text and warns on empty input; otherwise it puts the text in the view
 * model and asks it to store it. The view model's saved flag then triggers a toast and the
 * activity's finish request. The static instance points at this fragment between onCreateView and
 * onDestroyView, so other code can reach inputEditText.
 */
package com.evtavo.hourlyreminder.ui.sentence.ui.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.ui.sentence.SentenceActivity;

import java.util.Locale;

import util.PrefUtils;

/**
 * Typing or dictating a sentence. The microphone sends the speech-recognizer intent (request
 * 1000; the activity appends the result to inputEditText). Save stores the sentence and goes back
 * to the caller.
 */
public class SentenceInputFragment extends Fragment {
    public static SentenceInputFragment instance;
    public EditText inputEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        View view = inflater.inflate(R.layout.sentence_input_fragment, container, false);
        inputEditText = view.findViewById(R.id.sentence_input_edit_text);
        ImageButton micButton = view.findViewById(R.id.sentence_input_stt);
        Button saveButton = view.findViewById(R.id.sentence_input_save);
        final SentenceViewModel viewModel = SentenceActivity.getViewModel(requireActivity());
        // Filled once per view creation from the current value; later changes to sentence are not
        // pushed into the field.
        inputEditText.setText(viewModel.sentence.getValue());

        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toString());
                try {
                    // Started from the activity, not the fragment, so the result goes to the
                    // activity's onActivityResult with code 1000.
                    requireActivity().startActivityForResult(intent, 1000);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(requireContext(), R.string.not_support_yet, Toast.LENGTH_SHORT).show();
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputEditText.getText().toString().trim();
                // Whitespace-only input counts as empty after the trim.
                if (text.isEmpty()) {
                    PrefUtils.warn(requireContext());
                    Toast.makeText(requireContext(), R.string.hourly_sentence_none_please, Toast.LENGTH_SHORT).show();
                    return;
                }
                viewModel.sentence.setValue(text);
                viewModel.save(text);
            }
        });
        viewModel.saved.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean saved) {
                if (Boolean.TRUE.equals(saved)) {
                    // Reset first so the same true value does not fire again, for example when a
                    // recreated view observes again and LiveData replays its last value.
                    viewModel.saved.setValue(false);
                    Toast.makeText(requireContext(), R.string.sentence_applied, Toast.LENGTH_SHORT).show();
                    ((SentenceActivity) requireActivity()).onFinishRequested();
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static only if it still points here, so a newer instance set by a later
        // onCreateView is kept.
        if (instance == this) {
            instance = null;
        }
    }
}
