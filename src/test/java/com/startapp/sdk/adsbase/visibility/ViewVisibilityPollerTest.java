/*
 * Robolectric tests for ViewVisibilityPoller and VisibilityChecker, using a 200x100 view placed in
 * a real activity. The poller's listener records every result it receives and returns that same
 * value, so the first false ends polling. tick advances the main looper by 100 ms, driving one
 * poll each time.
 */
package com.startapp.sdk.adsbase.visibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewVisibilityPollerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final View view = new View(activity);
    private final List<Boolean> calls = new ArrayList<>();

    {
        activity.setContentView(view, new FrameLayout.LayoutParams(200, 100));
    }

    private ViewVisibilityPoller poll() {
        // Returning the received value keeps polling alive while the view is visible and stops it
        // on the first invisible result.
        return new ViewVisibilityPoller(view, 50, isVisible -> {
            calls.add(isVisible);
            return isVisible;
        });
    }

    private void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void pollsEvery100msUntilListenerReturnsFalse() {
        poll();
        tick();
        tick();
        view.setVisibility(View.INVISIBLE);
        tick();
        tick();
        // Two ticks record visible, then hiding the view records false once. The fourth tick adds
        // nothing because polling has ended.
        assertEquals(List.of(true, true, false), calls);
    }

    @Test
    public void stopEndsPolling() {
        poll().stop();
        tick();
        assertTrue(calls.isEmpty());
    }

    @Test
    public void visibleWhenOnScreenShareReachesThreshold() {
        // Running the looper lets layout give the root view its width.
        tick();
        // Shifting the view leaves 100 of its 200 pixels inside the root, exactly 50 percent
        // visible, so 50 passes and 51 fails.
        view.setTranslationX(view.getRootView().getWidth() - 100);
        assertTrue(VisibilityChecker.isVisible(view, 50));
        assertFalse(VisibilityChecker.isVisible(view, 51));
        assertFalse(VisibilityChecker.isVisible(null, 0));
    }
}
