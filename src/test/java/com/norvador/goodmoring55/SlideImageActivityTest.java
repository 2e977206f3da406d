/*
 * Exercises SlideImageActivity against ImageServer: page loading and its failure toast, the
 * favorite toggle and its database, saving, sharing and set-as through FileProvider URIs, and
 * paging by shake. Most tests open the slider through TestSupport.openSlider, then poll with
 * waitUntil for work that finishes off the main thread; some compare results with the bytes
 * ImageServer serves from stubs/images/categories.
 */
package com.norvador.goodmoring55;

import static com.norvador.goodmoring55.TestSupport.openSlider;
import static com.norvador.goodmoring55.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.example.favorite.DatabaseHandler;
import com.example.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SlideImageActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void forgetFileProviderRoots() throws Exception {
		// FileProvider keeps its roots in a static cache, but every test has a data folder of its own
		Field cache = FileProvider.class.getDeclaredField("sCache");
		// Clearing makes FileProvider resolve its roots again against this test's folder instead
		// of keeping one resolved in an earlier test.
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	/**
	 * ViewPager also keeps neighbouring pages as children, so the shown page is found by position:
	 * the child whose left edge equals the pager's scroll offset.
	 */
	private static View currentPage(SlideImageActivity slide) {
		ViewPager pager = slide.findViewById(R.id.image_slider);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page at " + pager.getScrollX());
	}

	private static int favIcon(SlideImageActivity slide) {
		// Returns the drawable resource the menu_fav icon was created from, which tells the
		// favorite state apart: fav when not stored, fav_hover when stored.
		return shadowOf(shadowOf(slide).getOptionsMenu().findItem(R.id.menu_fav).getIcon()).getCreatedFromResId();
	}

	/** Picks the menu item on the slider opened at position; returns the activity that it starts. */
	private static Intent startedByMenu(int position, int itemId) throws Exception {
		SlideImageActivity slide = openSlider(position).get();
		shadowOf(slide).clickMenuItem(itemId);
		// The start can come after background work, so the pending intent is peeked until it
		// appears and only then taken.
		waitUntil(() -> shadowOf(slide).peekNextStartedActivity() != null);
		return shadowOf(slide).getNextStartedActivity();
	}

	private static byte[] served(String path) throws Exception {
		// The same file ImageServer answers for a categories path.
		return Files.readAllBytes(Paths.get("stubs/images/categories", path));
	}

	@Test
	public void pagesLoadTheirImagesFromTheServer() throws Exception {
		SlideImageActivity slide = openSlider(1).get();
		assertEquals(Constant.TITLE, slide.getTitle());
		View still = currentPage(slide);
		waitUntil(() -> still.findViewById(R.id.loading).getVisibility() == View.GONE);
		Bitmap leaf = ((BitmapDrawable) ((ImageView) still.findViewById(R.id.image)).getDrawable()).getBitmap();
		assertEquals(64, leaf.getWidth());
		assertEquals(48, leaf.getHeight());

		((ViewPager) slide.findViewById(R.id.image_slider)).setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		View gif = currentPage(slide);
		ImageView gifImage = gif.findViewById(R.id.image);
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		waitUntil(() -> {
			// Each poll draws the GIF view onto a 100x100 offscreen canvas before checking whether
			// its loading indicator is hidden.
			gifImage.draw(canvas);
			return gif.findViewById(R.id.loading).getVisibility() == View.GONE;
		});
		// 32 is the GIF's own width, unlike the 64 of leaf.jpg.
		assertEquals(32, gifImage.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void stillTheServerLacksToastsItsFailReason() throws Exception {
		ImageServer.start();
		// No POSITION_ID is given, and the only file, missing.png, makes ImageServer answer 404.
		Intent in = new Intent(app, SlideImageActivity.class)
				.putExtra("IMAGE_ARRAY", new String[] { "missing.png" })
				.putExtra("IMAGE_CATNAME", new String[] { "morning" });
		Robolectric.buildActivity(SlideImageActivity.class, in).setup();
		waitUntil(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("Image not cached", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favoriteTogglesAndIsKeptPerImage() throws Exception {
		ActivityController<SlideImageActivity> controller = openSlider(0);
		SlideImageActivity slide = controller.get();
		// fav shows that sunrise.png, at position 0, is not stored at the start of the test.
		assertEquals(R.mipmap.fav, favIcon(slide));
		shadowOf(slide).clickMenuItem(R.id.menu_fav);
		assertEquals("Added in Favorites", ShadowToast.getTextOfLatestToast());
		assertEquals(R.mipmap.fav_hover, favIcon(slide));

		ViewPager pager = slide.findViewById(R.id.image_slider);
		// Moving to leaf.jpg shows the plain icon, so the state is looked up per image, not kept
		// for the activity.
		pager.setCurrentItem(1);
		assertEquals(R.mipmap.fav, favIcon(slide));
		pager.setCurrentItem(0);
		assertEquals(R.mipmap.fav_hover, favIcon(slide));
		// A second slider on the same image also shows it stored, so the state lives in the
		// database.
		assertEquals(R.mipmap.fav_hover, favIcon(openSlider(0).get()));

		shadowOf(slide).clickMenuItem(R.id.menu_fav);
		assertEquals("Removed From Favorites", ShadowToast.getTextOfLatestToast());
		assertEquals(R.mipmap.fav, favIcon(slide));

		// Pausing closes the shared database and resuming reopens it through DatabaseManager.
		controller.pause();
		assertTrue(DatabaseHandler.DatabaseManager.INSTANCE.isDatabaseClosed());
		controller.resume();
		assertFalse(DatabaseHandler.DatabaseManager.INSTANCE.isDatabaseClosed());
	}

	@Test
	public void saveWritesTheServedImageToDownload() throws Exception {
		SlideImageActivity slide = openSlider(0).get();
		shadowOf(slide).clickMenuItem(R.id.menu_save);
		// The copy lands in Download under external storage, named after the served file.
		File saved = new File(Environment.getExternalStorageDirectory(), "Download/sunrise.png");
		byte[] served = served("morning/sunrise.png");
		// Waiting for the full length lets the write finish before the bytes are compared.
		waitUntil(() -> saved.length() == served.length);
		assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void shareSendsAProviderUriThatReadsBackTheImage() throws Exception {
		// The menu starts a chooser whose EXTRA_INTENT holds the actual ACTION_SEND.
		Intent send = startedByMenu(0, R.id.menu_share).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.norvador.goodmoring55.provider/temp/sunrise.png", uri.toString());
		byte[] served = served("morning/sunrise.png");
		// The temp copy sits in the folder getDir("files") returns; waiting for its full length
		// makes the later read see the whole file.
		waitUntil(() -> new File(app.getDir("files", Context.MODE_PRIVATE), "temp/sunrise.png").length() == served.length);
		// Reading through the content resolver checks that the provider maps the temp path in the
		// URI to that copy.
		try (InputStream in = app.getContentResolver().openInputStream(uri)) {
			assertArrayEquals(served, in.readAllBytes());
		}
	}

	@Test
	public void setAsOffersStillsToAppsAndGifsToTheLiveWallpaper() throws Exception {
		// A still image is wrapped in a chooser as ACTION_ATTACH_DATA on the same provider URI
		// that sharing uses.
		Intent attach = startedByMenu(0, R.id.menu_setaswallaper).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("content://com.norvador.goodmoring55.provider/temp/sunrise.png", attach.getData().toString());

		// The GIF at position 2 starts the live wallpaper chooser directly, without a wrapping
		// chooser, and stores its temp copy's path under LOCAL_GIF_PATH for GIFLiveWallpaper's
		// engine to read.
		Intent live = startedByMenu(2, R.id.menu_setaswallaper);
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, live.getAction());
		assertEquals(new ComponentName(app, GIFLiveWallpaper.class),
				live.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		assertEquals(new File(app.getDir("files", Context.MODE_PRIVATE), "temp/leaves.gif").getPath(),
				new WallpaperPrefs(app).getString("LOCAL_GIF_PATH"));
	}

	@Test
	public void shakeMovesThePagerOnlyPastTheInterval() throws Exception {
		SlideImageActivity slide = openSlider(0).get();
		ViewPager pager = slide.findViewById(R.id.image_slider);
		SensorManager sensors = (SensorManager) slide.getSystemService(Context.SENSOR_SERVICE);
		// A reading of 14 on the accelerometer's z axis is what this test sends as a shake.
		SensorEvent shake = SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 0f, 0f, 14f }).build();
		// The private lastShakeTime is rewound by reflection so the interval passes without real
		// waiting.
		Field lastShakeTime = SlideImageActivity.class.getDeclaredField("lastShakeTime");
		lastShakeTime.setAccessible(true);

		shadowOf(sensors).sendSensorEventToListeners(shake);
		// The first shake comes too soon after the time the activity recorded; rewinding that time
		// by 5 s is what lets the next one move to page 1.
		assertEquals(0, pager.getCurrentItem());
		lastShakeTime.setLong(slide, lastShakeTime.getLong(slide) - 5_000L);
		shadowOf(sensors).sendSensorEventToListeners(shake);
		assertEquals(1, pager.getCurrentItem());
		lastShakeTime.setLong(slide, lastShakeTime.getLong(slide) - 5_000L);
		shadowOf(sensors).sendSensorEventToListeners(shake);
		assertEquals(1, pager.getCurrentItem());
	}
}
