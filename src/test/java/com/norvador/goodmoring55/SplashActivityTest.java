/*
 * Starts SplashActivity and checks that its action bar is hidden and that it finishes, no sooner
 * than two seconds of real time, after starting MainActivity.
 */
package com.norvador.goodmoring55;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	@Test
	public void launcherHidesActionBarThenOpensMainAfterTwoSeconds() throws Exception {
		ImageServer.start();
		long start = System.nanoTime();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertFalse(splash.getSupportActionBar().isShowing());
		TestSupport.waitUntil(splash::isFinishing);
		// The delay is measured in real nanoseconds, which waitUntil accumulates through its 10 ms
		// sleeps between looper steps.
		assertTrue(System.nanoTime() - start >= 2_000_000_000L);
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
