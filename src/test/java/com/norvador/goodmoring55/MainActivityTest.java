/*
 * Opens MainActivity fully and checks that tapping the second row starts the slider with both
 * resource arrays and that row's index.
 */
package com.norvador.goodmoring55;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void tappingARowOpensTheSliderAtThatImage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.image_list);
		// The list shows image_files in order, so index 1 is leaf.jpg.
		assertEquals("leaf.jpg", list.getItemAtPosition(1));
		shadowOf(list).performItemClick(1);
		Intent slider = shadowOf(main).getNextStartedActivity();
		assertEquals(SlideImageActivity.class.getName(), slider.getComponent().getClassName());
		assertArrayEquals(new String[] { "sunrise.png", "leaf.jpg", "leaves.gif" }, slider.getStringArrayExtra("IMAGE_ARRAY"));
		// The categories line up with the files index by index, as PinchZoom later indexes them.
		assertArrayEquals(new String[] { "morning", "nature", "nature" }, slider.getStringArrayExtra("IMAGE_CATNAME"));
		assertEquals(1, slider.getIntExtra("POSITION_ID", -1));
	}
}
