/*
 * Animates a view's width by setting its layout width on each frame and asking for a new layout,
 * so the parent measures the view again at each step.
 */
package com.zallavio;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation_listview extends Animation {
    final int targetWidth;
    View view;
    int startWidth;

    public ResizeAnimation_listview(View view, int targetWidth, int startWidth) {
        this.view = view;
        this.targetWidth = targetWidth;
        this.startWidth = startWidth;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        // targetWidth is added to startWidth as an amount, not reached as an end value: start 50
        // and targetWidth 200 give 150 at interpolatedTime 0.5 and 250 at the end; a negative
        // targetWidth shrinks the view.
        int newwidth = (int) (startWidth + targetWidth * interpolatedTime);

        view.getLayoutParams().width = newwidth;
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
