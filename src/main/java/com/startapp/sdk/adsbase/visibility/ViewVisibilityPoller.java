/*
 * Checks a view's visibility on the main thread every 100 ms, first after a 100 ms delay, and
 * passes each result to a listener whose return value decides whether polling continues; stop()
 * cancels it.
 */
package com.startapp.sdk.adsbase.visibility;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.ref.WeakReference;

public final class ViewVisibilityPoller {

    private final WeakReference<View> viewRef;
    private final int threshold;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ViewVisibilityPoller(View view, int threshold, Listener listener) {
        viewRef = new WeakReference<>(view);
        this.threshold = threshold;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener.onUpdate(VisibilityChecker.isVisible(viewRef.get(), threshold))) {
                    // The same runnable is posted again only when the listener returns true.
                    handler.postDelayed(this, 100);
                }
            }
        }, 100);
    }

    public void stop() {
        // A null token removes every callback pending on this handler, including the next poll.
        handler.removeCallbacksAndMessages(null);
    }

    public interface Listener {
        // Return true to keep polling
        boolean onUpdate(boolean isVisible);
    }
}
