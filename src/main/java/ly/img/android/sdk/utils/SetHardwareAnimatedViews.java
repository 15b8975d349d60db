/*
 * An animator listener that switches every given view to a hardware layer when the animation
 * starts and back to no layer when it ends, so the views are drawn from cached layers while they
 * animate.
 */
package ly.img.android.sdk.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Gives the views a hardware layer while an animation runs.
 */
public class SetHardwareAnimatedViews extends AnimatorListenerAdapter {
    private final View[] views;

    public SetHardwareAnimatedViews(View... views) {
        this.views = views;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        for (View view : views) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        for (View view : views) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }
}
