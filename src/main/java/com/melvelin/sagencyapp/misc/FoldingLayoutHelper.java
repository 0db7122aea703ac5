/*
 * Guesses whether the soft keyboard is open from the root layout's shape and hides or shows the
 * view tagged "foldPoint" to match. The constructor registers a global-layout listener, so every
 * layout pass re-runs the check for the lifetime of the view tree.
 */
package com.melvelin.sagencyapp.misc;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class FoldingLayoutHelper {

    private ViewGroup rootLayout;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    public FoldingLayoutHelper(final ViewGroup rootLayout) {
        this.rootLayout = rootLayout;
        this.keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A height-to-width ratio under 1.3 counts as keyboard shown. For example,
                // 1080x1920 gives 1.78 and shows the fold point, while 1080x1000 gives 0.93 and
                // hides it. Landscape layouts also fall under 1.3.
                if ((float) rootLayout.getHeight() / rootLayout.getWidth() < 1.3) {
                    onShowKeyboard();
                } else {
                    onHideKeyboard();
                }
            }
        };

        attachKeyboardListeners();
    }

    public void onShowKeyboard() {
        // The tagged view is looked up again on each call, so a missing view is simply skipped.
        View foldPoint = rootLayout.findViewWithTag("foldPoint");
        if (foldPoint != null) {
            foldPoint.setVisibility(View.GONE);
        }
    }

    public void onHideKeyboard() {
        View foldPoint = rootLayout.findViewWithTag("foldPoint");
        if (foldPoint != null) {
            foldPoint.setVisibility(View.VISIBLE);
        }
    }

    private void attachKeyboardListeners() {
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }
}
