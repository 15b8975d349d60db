/*
 * Wraps a platform SeekBar whose integer progress from 0 to steps stands for a float value from
 * min to max. Code sets the value through setValue, which clamps it and moves the thumb; user
 * drags compute the value from the progress. Both paths report to one listener, with fromUser
 * telling them apart.
 */
package ly.img.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * A slider of float values from min to max in a number of steps. Its value can be animated.
 */
public class ImgLyFloatSlider extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(ImgLyFloatSlider seekBar, float value, boolean fromUser);

        void onStartTrackingTouch(ImgLyFloatSlider seekBar);

        void onStopTrackingTouch(ImgLyFloatSlider seekBar);
    }

    private final SeekBar seekBar;
    private float min = 0f;
    private float max = 1f;
    private float value = 0f;
    private OnSeekBarChangeListener listener;

    public ImgLyFloatSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        seekBar = new SeekBar(context);
        // 100 steps until setSteps changes it.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setSteps(int steps) {
        seekBar.setMax(steps);
        updateProgress();
    }

    public void setMin(float min) {
        this.min = min;
        updateProgress();
    }

    public void setMax(float max) {
        this.max = max;
        updateProgress();
    }

    public float getValue() {
        return value;
    }

    /**
     * Sets the value; the listener hears it with fromUser false.
     */
    public void setValue(float value) {
        // Clamped to the range: with min 0 and max 1, setting 5 stores 1.
        this.value = Math.max(min, Math.min(max, value));
        updateProgress();
        if (listener != null) {
            listener.onProgressChanged(this, this.value, false);
        }
    }

    /**
     * Where the value lies between min and max, from 0 to 1.
     */
    public float getPercentageProgress() {
        // When max is not above min the range is empty and the thumb sits at 0.
        return max > min ? (value - min) / (max - min) : 0f;
    }

    public void setPercentageProgress(float percentage) {
        setValue(min + percentage * (max - min));
    }

    private void updateProgress() {
        // Rounded to the nearest step: value 0.333 over 0 to 1 with 100 steps gives progress 33.
        seekBar.setProgress(Math.round(getPercentageProgress() * seekBar.getMax()));
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Progress set by updateProgress arrives with fromUser false and is ignored, so the stored
        // value keeps its exact float rather than the rounded step.
        if (fromUser) {
            // With min 0, max 2 and 100 steps, progress 25 gives 0.5.
            value = min + (max - min) * progress / bar.getMax();
            if (listener != null) {
                listener.onProgressChanged(this, value, true);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        if (listener != null) {
            listener.onStartTrackingTouch(this);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (listener != null) {
            listener.onStopTrackingTouch(this);
        }
    }
}
