/*
 * Drives PinchZoom along the real path from the slider's zoom menu item, feeds it a synthetic
 * two-finger pinch, and follows its button into the crop screen until the system wallpaper is set.
 * zoomOnLeaf checks the forwarded extras and waits for ImageLoader to deliver leaf.jpg from
 * ImageServer before either test acts.
 */
package com.norvador.goodmoring55;

import static com.norvador.goodmoring55.TestSupport.openSlider;
import static com.norvador.goodmoring55.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PinchZoomTest {

	/** Opens PinchZoom from the slider's menu_zoom on leaf.jpg, once its image has loaded. */
	private static PinchZoom zoomOnLeaf() throws Exception {
		SlideImageActivity slide = openSlider(1).get();
		shadowOf(slide).clickMenuItem(R.id.menu_zoom);
		Intent in = shadowOf(slide).getNextStartedActivity();
		assertEquals(PinchZoom.class.getName(), in.getComponent().getClassName());
		assertArrayEquals(slide.getResources().getStringArray(R.array.image_files), in.getStringArrayExtra("ZOOM_IMAGE_URL"));
		assertArrayEquals(slide.getResources().getStringArray(R.array.image_categories), in.getStringArrayExtra("ZOOM_IMAGE_CATEGORY"));
		assertEquals(1, in.getIntExtra("POSITION_ID", -1));
		// The intent the slider started is replayed into a new activity, since Robolectric records
		// started activities without launching them.
		PinchZoom zoom = Robolectric.buildActivity(PinchZoom.class, in).setup().get();
		ImageView image = zoom.findViewById(R.id.zoom_image);
		waitUntil(() -> image.getDrawable() != null);
		// leaf.jpg is 64 pixels wide, so this confirms the right file arrived.
		assertEquals(64, image.getDrawable().getIntrinsicWidth());
		return zoom;
	}

	/**
	 * Builds an event with one finger per x value, all at y = 100 and with pointer ids matching
	 * their index, so a change in xs becomes a change in span.
	 */
	private static MotionEvent fingers(int action, float... xs) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 100;
		}
		return MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void zoomShowsTheImageAndAPinchEnlargesIt() throws Exception {
		PinchZoom zoom = zoomOnLeaf();
		ImageView image = zoom.findViewById(R.id.zoom_image);
		zoom.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 60));
		// The second finger goes down as pointer index 1, encoded in the action's index bits.
		zoom.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 260));
		zoom.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 40, 280));
		// The span grows from 200 (60 to 260) to 300 (10 to 310), so the product of scale factors
		// reaches about 1.5, above the asserted 1.2.
		zoom.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 10, 310));
		assertTrue(image.getScaleX() > 1.2f);
	}

	@Test
	public void setAsWallpaperCropsTheImageIntoTheSystemWallpaper() throws Exception {
		PinchZoom zoom = zoomOnLeaf();
		((ViewGroup) zoom.findViewById(R.id.zoom_image).getParent()).getChildAt(1).performClick();
		SetAsWallpaperActivity crop = Robolectric.buildActivity(SetAsWallpaperActivity.class,
				shadowOf(zoom).getNextStartedActivity()).setup().get();
		View cropView = crop.findViewById(R.id.CropImageView);
		ImageView shown = cropView.findViewById(com.edmodo.cropper.R.id.ImageView_image);
		// The cropper's inner ImageView gets its drawable only after the image loads, so cropping
		// waits for it.
		waitUntil(() -> shown.getDrawable() != null);
		((ViewGroup) cropView.getParent()).getChildAt(1).performClick();
		waitUntil(crop::isFinishing);
		assertEquals("WallPaper Set", ShadowToast.getTextOfLatestToast());
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()))
				.getBitmap(WallpaperManager.FLAG_SYSTEM);
		// A bitmap narrower than 64 and shorter than 48 shows that the crop rectangle, not the
		// whole leaf.jpg, reached the wallpaper.
		assertTrue(wallpaper.getWidth() < 64 && wallpaper.getHeight() < 48);
	}
}
