/*
 * Attaches a touch listener that scales a view to 90% over 100 ms on press and back to full size
 * on release or cancel.
 */
package com.zenrafen.remotecontrol36.bounceview;

import android.view.MotionEvent;
import android.view.View;

/**
 * Makes a view shrink a little while pressed and spring back on release. The touch is not
 * consumed, so the view's click still works.
 */
public class BounceView {

    public static void addAnimTo(View view) {
        // Replaces any touch listener already set on the view, because a view keeps only one.
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN)
                v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100);
            else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                v.animate().scaleX(1f).scaleY(1f).setDuration(100);
            return false;
        });
    }
}
