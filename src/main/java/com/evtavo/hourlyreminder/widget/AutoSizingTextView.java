/*
 * Turns on uniform auto-sizing in the constructor, so the text scales between the support
 * library's default limits.
 */
package com.evtavo.hourlyreminder.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * A text view whose text shrinks to fit its width, as a long calculation problem needs.
 */
public class AutoSizingTextView extends AppCompatTextView {
    /**
     * Only the two-argument constructor is declared, the one layout inflation calls.
     */
    public AutoSizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }
}
