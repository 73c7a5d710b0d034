/*
 * Robolectric tests of the status string that PhoneStateMonitor reports. The status is "e106"
 * right after start, becomes the GSM signal strength once a signal arrives, stays put after
 * stopListening, and is "e107" when no telephony service is available. Before each test, the
 * static singleton is cleared by reflection. Each test then initializes the monitor and waits for
 * its listener to be registered. The stop and failure tests also check that the monitor's looper
 * thread ends.
 */
package com.startapp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateMonitorTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final ShadowTelephonyManager telephony = shadowOf(context.getSystemService(TelephonyManager.class));

	@Before
	public void clearInstance() throws Exception {
		// Clearing the static "instance" field means no monitor left over from an earlier test is
		// seen by initialize or getInstance.
		Field field = PhoneStateMonitor.class.getDeclaredField("instance");
		field.setAccessible(true);
		field.set(null, null);
	}

	private PhoneStateMonitor start(Context context) throws InterruptedException {
		PhoneStateMonitor.initialize(context);
		PhoneStateMonitor monitor = PhoneStateMonitor.getInstance();
		// Waits up to 500 x 10 ms, about 5 s, for the shadow to gain a listener or for the status
		// to leave "e106". Setup happens on the monitor's own looper thread, not the test thread.
		for (int i = 0; i < 500 && telephony.getListener() == null && monitor.getStatus().equals("e106"); i++) {
			Thread.sleep(10);
		}
		return monitor;
	}

	/**
	 * Only the GSM reading is overridden, which is enough for the shadow to deliver a signal
	 * update carrying that value.
	 */
	private static SignalStrength gsm(int value) {
		return new SignalStrength() {
			@Override
			public int getGsmSignalStrength() {
				return value;
			}
		};
	}

	@Test
	public void statusIsGsmSignalStrengthAfterFirstSignal() throws Exception {
		PhoneStateMonitor monitor = start(context);
		assertEquals("e106", monitor.getStatus());
		telephony.setSignalStrength(gsm(17));
		assertEquals("17", monitor.getStatus());
	}

	@Test
	public void stopListeningIgnoresLaterSignals() throws Exception {
		PhoneStateMonitor monitor = start(context);
		telephony.setSignalStrength(gsm(9));
		// After stopping, the later 23 must not replace 9, and the looper thread is expected to
		// finish within 5 s.
		monitor.stopListening(context);
		telephony.setSignalStrength(gsm(23));
		assertEquals("9", monitor.getStatus());
		monitor.looper.getThread().join(5000);
		assertFalse(monitor.looper.getThread().isAlive());
	}

	@Test
	public void failedSetupGivesE107() throws Exception {
		// This context returns null for every system service, so the monitor cannot reach
		// telephony and setup fails.
		PhoneStateMonitor monitor = start(new ContextWrapper(context) {
			@Override
			public Object getSystemService(String name) {
				return null;
			}
		});
		assertEquals("e107", monitor.getStatus());
		monitor.looper.getThread().join(5000);
		assertFalse(monitor.looper.getThread().isAlive());
	}
}
