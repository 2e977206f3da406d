package com.norvador.goodmoring55;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Starts the slider as MainActivity does, and waits for work that posts back to the main looper. */
final class TestSupport {
	static ActivityController<SlideImageActivity> openSlider(int position) throws IOException {
		ImageServer.start();
		Context app = RuntimeEnvironment.getApplication();
		Intent in = new Intent(app, SlideImageActivity.class)
				.putExtra("IMAGE_ARRAY", app.getResources().getStringArray(R.array.image_files))
				.putExtra("IMAGE_CATNAME", app.getResources().getStringArray(R.array.image_categories))
				.putExtra("POSITION_ID", position);
		return Robolectric.buildActivity(SlideImageActivity.class, in).setup();
	}

	/** Idles the main looper until the condition holds, 20 s at most. */
	static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.nanoTime() + 20_000_000_000L;
		while (!condition.call()) {
			if (System.nanoTime() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}
}
