/*
 * Shows a grid of color swatches in a dialog and reports the tapped color. newInstance or
 * initialize puts title, column count and size into the state bundle and keeps the colors and
 * selection in fields. onCreate reads these back, from the saved bundle when one is given, then
 * inflates the layout once through buildContentView, which hands the size, columns and this dialog
 * as listener to the palette. showContent hides the progress bar and fills the palette. A swatch
 * tap arrives at onColorSelected2, which forwards the color to the outside listener, redraws if
 * needed and dismisses.
 */
package com.evtavo.hourlyreminder.colorpicker;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.evtavo.hourlyreminder.tools.ReminderUtils;

/**
 * A dialog which takes in as input an array of colors and creates a palette allowing the user to
 * select a specific color swatch, which invokes a listener.
 */
public class ColorPickerDialog extends AppCompatDialog implements ColorSwatch.OnColorSelectedListener {

    private ProgressBar progressBar;
    private ColorPickerPalette palette;
    /**
     * Inflated once per dialog object by buildContentView, so progressBar and palette belong to
     * this view on every later onCreate.
     */
    View contentView = null;
    /**
     * The default holds only until onCreate overwrites it with the value read from the bundle.
     */
    protected int titleId = R.string.color_picker_default_title;
    protected int columns;
    /**
     * Passed to ColorPickerPalette.init, where 1 picks the large dimensions and any other value
     * the small ones.
     */
    protected int swatchSize;
    protected int[] colors = null;
    protected int selectedColor;
    protected String[] contentDescriptions = null;
    protected ColorSwatch.OnColorSelectedListener listener;

    /**
     * Filled by putArguments; onSaveInstanceState adds the colors and selection to this same
     * bundle and returns it.
     */
    Bundle state = new Bundle();

    public ColorPickerDialog(Context context) {
        super(context);
    }

    /**
     * Create a new instance of a ColorPickerDialog, initialized to
     * show the colors in <var>colors</var> with <var>selectedColor</var>
     * highlighted.
     */
    public static ColorPickerDialog newInstance(int titleId,
            int[] colors, int selectedColor, int columns, int size, Context context) {
        ColorPickerDialog dialog = new ColorPickerDialog(context);
        // palette is still null here unless buildContentView already ran, so updatePalette returns
        // early and the colors wait in fields until onCreate.
        dialog.initialize(titleId, colors, selectedColor, columns, size);
        return dialog;

    }

    private void updatePalette() {
        // Either one missing means there is nothing to draw: palette is null before
        // buildContentView, and colors is null before setColors.
        if (palette == null || colors == null) {
            return;
        }

        // Unlike the two-argument palette call in onColorSelected2, this passes
        // contentDescriptions, which only a restored bundle sets.
        palette.setColors(colors, selectedColor, contentDescriptions);
    }

    public void buildContentView() {
        if (contentView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent because onCreate installs the view through
            // setContentView.
            contentView = inflater.inflate(R.layout.color_picker_dialog, null);

            progressBar = (ProgressBar) contentView.findViewById(android.R.id.progress);
            palette = (ColorPickerPalette) contentView.findViewById(R.id.color_picker);
            // init must come before any palette setColors, since size, columns and listener are
            // read while swatches are built.
            palette.init(swatchSize, columns, this);

            // When colors are already known from initialize or a restored bundle, the palette
            // shows at once; otherwise the progress bar stays until showContent.
            if (colors != null) {
                showContent();
            }
        }
    }

    @Override
    public void onColorSelected2(int color) {
        AppLogger.logError("[ColorPickerDialog] onColorSelected() color = "+color+" mSelectedColor = "+selectedColor);
        ReminderUtils.doVibTwice2(this.getContext());
        // The outside listener receives the color before this dialog's own selection changes.
        if (listener != null) {
            listener.onColorSelected2(color);
        }

        // Example: with red selected, tapping blue stores blue and rebuilds the palette before
        // dismiss; tapping red again skips the rebuild and only dismisses.
        if (color != selectedColor) {
            selectedColor = color;
            // Redraw palette before dismissing.
            palette.setColors(colors, selectedColor);
        }
        dismiss();
    }

    /**
     * Only these three values go into the bundle here; colors and selection join it in
     * onSaveInstanceState.
     */
    public void putArguments(int titleId, int columns, int size) {
        state.putInt("title_id", titleId);
        state.putInt("columns", columns);
        state.putInt("size", size);
    }

    public void initialize(int titleId, int[] colors, int selectedColor, int columns, int size) {
        putArguments(titleId, columns, size);
        setColors(colors, selectedColor);
        // titleId must name a string resource, or getString throws.
        setTitle(getContext().getString(titleId));
    }

    public void setOnColorSelectedListener(ColorSwatch.OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public void setColors(int[] colors, int selectedColor) {
        // The array is compared by reference, so an array changed in place and passed again with
        // the same selection is not redrawn.
        if (this.colors != colors || this.selectedColor != selectedColor) {
            this.colors = colors;
            this.selectedColor = selectedColor;
            updatePalette();
        }
    }

    public void showContent() {
        // Before buildContentView both views are null and this does nothing; buildContentView
        // calls it once colors exist.
        if (progressBar != null && palette != null) {
            progressBar.setVisibility(View.GONE);
            updatePalette();
            palette.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored dialog is a new object: its arguments come back in the saved bundle, which
        // onSaveInstanceState filled from state. state is never null, so this block always runs.
        // Keys that putArguments never wrote read as 0.
        if (savedInstanceState != null) {
            state = savedInstanceState;
        }
        if(state!=null)
        {
            titleId = state.getInt("title_id");
            columns = state.getInt("columns");
            swatchSize = state.getInt("size");
        }


        if (savedInstanceState != null) {
            colors = savedInstanceState.getIntArray("colors");
            // The saved bundle must hold selected_color because the Integer is unboxed;
            // onSaveInstanceState writes it each time.
            selectedColor = (Integer) savedInstanceState.getSerializable("selected_color");
            contentDescriptions = savedInstanceState.getStringArray("color_content_descriptions");
        }

        // Builds the views only on the first onCreate of this object; later calls reuse
        // contentView.
        buildContentView();
        setContentView(contentView);
    }

    @Override
    public Bundle onSaveInstanceState() {
        // Merging into the bundle that already holds the putArguments keys lets onCreate find
        // title, columns and size next to the colors.
        state.putAll(super.onSaveInstanceState());
        state.putIntArray("colors", colors);
        state.putSerializable("selected_color", selectedColor);
        state.putStringArray("color_content_descriptions", contentDescriptions);
        return state;
    }
}
