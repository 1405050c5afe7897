/*
 * Lays out colors as a table of swatches with a fixed number per row, in snake order: even rows
 * append left to right, odd rows insert at the front so they read right to left. init must run
 * first to set the column count, the swatch size and margin, the listener and the description
 * formats. Each setColors call then drops all rows and builds new ones, padding the last row with
 * empty image views up to the full column count. Each swatch gets a content description, either
 * from the caller's array or numbered by its visual position.
 */
package com.evtavo.hourlyreminder.colorpicker;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.evtavo.hourlyreminder.R;

/**
 * A color picker custom view which creates a grid of color squares.  The number
 * of squares per row and the swatch size are set through init().
 */
public class ColorPickerPalette extends TableLayout {

    /**
     * Handed to each swatch at creation, so changing it affects only swatches built by later
     * setColors calls.
     */
    public ColorSwatch.OnColorSelectedListener listener;
    private int swatchMargin;
    private int swatchSize;
    private int columns;
    private String swatchDescription;
    private String selectedDescription;

    public ColorPickerPalette(Context context) {
        super(context);
    }

    public ColorPickerPalette(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TableRow createRow() {
        TableRow row = new TableRow(getContext());
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private ColorSwatch createSwatch(int color, int selectedColor) {
        // The swatch is told whether its color equals selectedColor; duplicate colors in the array
        // each get true.
        ColorSwatch swatch = new ColorSwatch(getContext(), color, color == selectedColor, listener);
        TableRow.LayoutParams params = new TableRow.LayoutParams(swatchSize, swatchSize);
        params.setMargins(swatchMargin, swatchMargin, swatchMargin, swatchMargin);
        swatch.setLayoutParams(params);
        return swatch;
    }

    private void setSwatchDescription(int rowNumber, int i, int itemInRow,
            boolean selected, View swatch, String newAccessibilitySwatchDescription[]) {
        String content;
        // A caller array shorter than the colors covers only the first entries; the rest fall back
        // to the numbered format.
        if (newAccessibilitySwatchDescription != null &&
                newAccessibilitySwatchDescription.length > i) {
            content = newAccessibilitySwatchDescription[i];
        } else {
            // Given the current row, and current item number, create the content description
            // for the swatch.  If selected, use the selected description.
            int accessibilityIndex;
            // Numbers follow the snake order so they match left-to-right reading. With 4 columns,
            // row 1 item 0 (index 4) lands rightmost and gets (1+1)*4-0=8, and item 3 lands
            // leftmost and gets 8-3=5, so the row reads 5 to 8.
            if ((rowNumber % 2) == 0) {
                accessibilityIndex = i + 1;
            } else {
                accessibilityIndex = (rowNumber + 1) * columns - itemInRow;
            }
            if (selected) {
                // Both formats come from init and take the index as their single argument.
                content = String.format(selectedDescription, accessibilityIndex);
            } else {
                content = String.format(swatchDescription, accessibilityIndex);
            }
        }
        swatch.setContentDescription(content);
    }

    private static void addSwatchToRow(TableRow row, View swatch, int rowNumber) {
        // On odd rows each new view goes to position 0 and pushes the earlier ones right, which
        // reverses the row.
        if ((rowNumber % 2) == 0) {
            row.addView(swatch);
        } else {
            row.addView(swatch, 0);
        }
    }

    private ImageView createPlaceholder() {
        ImageView view = new ImageView(getContext());
        // Uses the same size and margins as a swatch, so padding cells keep the column widths of
        // full rows.
        TableRow.LayoutParams params = new TableRow.LayoutParams(swatchSize, swatchSize);
        params.setMargins(swatchMargin, swatchMargin, swatchMargin, swatchMargin);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Initialize the size, columns, and listener.  A size of 1 selects the large swatches,
     * any other value the small ones.
     */
    public void init(int size, int columns, ColorSwatch.OnColorSelectedListener listener) {
        this.columns = columns;

        Resources res = getResources();
        if (size == 1) {
            this.swatchSize = res.getDimensionPixelSize(R.dimen.color_swatch_large);
            this.swatchMargin = res.getDimensionPixelSize(R.dimen.color_swatch_margins_large);
        } else {
            this.swatchSize = res.getDimensionPixelSize(R.dimen.color_swatch_small);
            this.swatchMargin = res.getDimensionPixelSize(R.dimen.color_swatch_margins_small);
        }

        this.listener = listener;

        swatchDescription = res.getString(R.string.color_swatch_description);
        selectedDescription = res.getString(R.string.color_swatch_description_selected);
    }

    /**
     * Set the colors to be displayed in the palette.
     */
    public void setColors(int[] colors, int selectedColor) {
        setColors(colors, selectedColor, null);
    }
    public void setColors(int[] colors, int selectedColor, String newAccessibilitySwatchDescription[]) {
        // A null array leaves the existing rows in place.
        if (colors == null) {
            return;
        }

        // Old rows go first, so each call is a full rebuild.
        removeAllViews();
        TableRow row = createRow();
        int itemInRow = 0;
        int rowNumber = 0;
        int index = 0;
        for (int i : colors) {
            ColorSwatch swatch = createSwatch(i, selectedColor);
            // index counts colors across all rows and selects the caller's description; itemInRow
            // and rowNumber drive the snake numbering.
            setSwatchDescription(rowNumber, index, itemInRow, i == selectedColor, swatch, newAccessibilitySwatchDescription);
            addSwatchToRow(row, swatch, rowNumber);
            itemInRow++;
            index++;
            if (itemInRow == columns) {
                addView(row);
                row = createRow();
                itemInRow = 0;
                rowNumber++;
            }
        }
        // Example: 10 colors in 4 columns give two full rows and a third, even row holding 2
        // swatches followed by 2 placeholders; an exact multiple leaves itemInRow at 0 and adds no
        // extra row.
        if (itemInRow > 0) {
            while (itemInRow != columns) {
                ImageView placeholder = createPlaceholder();
                addSwatchToRow(row, placeholder, rowNumber);
                itemInRow++;
            }
            addView(row);
        }
    }
}
