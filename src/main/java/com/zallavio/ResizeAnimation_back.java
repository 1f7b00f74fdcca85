/*
 * Animates a view's height from startHeight to targetHeight, setting the layout height on each
 * frame and asking for a new layout so the change takes effect.
 */
package com.zallavio;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation_back extends Animation {
    final int targetHeight;
    View view;
    int startHeight;

    public ResizeAnimation_back(View view, int targetHeight, int startHeight) {
        this.view = view;
        this.targetHeight = targetHeight;
        this.startHeight = startHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        // Subtracting the remaining gap gives the same values as adding it: start 300, target 100
        // and interpolatedTime 0.25 give 300 - 200 * 0.25 = 250, and a larger target makes the
        // height grow instead.
        int newHeight = (int) (startHeight - (startHeight - targetHeight) * interpolatedTime);

        view.getLayoutParams().height = newHeight;
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
