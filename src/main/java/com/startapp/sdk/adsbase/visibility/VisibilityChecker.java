/*
 * Reports whether a shown view has at least threshold percent of its area visible on screen.
 */
package com.startapp.sdk.adsbase.visibility;

import android.graphics.Rect;
import android.view.View;

public final class VisibilityChecker {

    public static boolean isVisible(View view, int threshold) {
        Rect rect = new Rect();
        if (view == null || !view.isShown() || !view.getGlobalVisibleRect(rect)) {
            return false;
        }
        // The products use long so they cannot overflow. For example, 100x100 visible out of
        // 200x100 meets 50 but not 51.
        return 100L * rect.width() * rect.height() >= (long) threshold * view.getWidth() * view.getHeight();
    }
}
