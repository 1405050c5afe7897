// Stand-in for DiscreteSeekBar (org.adw.library:discrete-seekbar, not served): a seek bar from min to max built on the framework SeekBar.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * Maps values from min to max onto a framework SeekBar running 0 to max minus min, so it draws no
 * floating value bubble while dragging. It also ignores the view's XML settings for min, max and
 * value. The library's DiscreteSeekBar shows that bubble and reads those attributes.
 */
public class DiscreteSeekBar extends FrameLayout {
    private final SeekBar seekBar;
    private int min = 0;
    private int max = 100;
    private OnProgressChangeListener listener;

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        seekBar = new SeekBar(context);
        seekBar.setMax(max - min);
        addView(seekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(DiscreteSeekBar.this, progress + min, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(DiscreteSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(DiscreteSeekBar.this);
                }
            }
        });
    }

    /** A max below the min lowers the min to it; the progress is kept within both. */
    public void setMax(int max) {
        int progress = getProgress();
        this.max = max;
        if (min > max) {
            min = max;
        }
        seekBar.setMax(this.max - min);
        setProgress(progress);
    }

    /** A min above the max raises the max to it; the progress is kept within both. */
    public void setMin(int min) {
        int progress = getProgress();
        this.min = min;
        if (max < min) {
            max = min;
        }
        seekBar.setMax(max - this.min);
        setProgress(progress);
    }

    public void setProgress(int progress) {
        seekBar.setProgress(Math.max(min, Math.min(max, progress)) - min);
    }

    public int getProgress() {
        return seekBar.getProgress() + min;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        seekBar.setEnabled(enabled);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }
}
