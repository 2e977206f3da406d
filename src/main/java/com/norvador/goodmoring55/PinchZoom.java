/*
 * Displays one image fetched from the image server by the category and file name found at
 * POSITION_ID in the extras, and scales it with a pinch detected on the activity's touch events.
 * openSetAsWallpaper forwards the same arrays and index to SetAsWallpaperActivity.
 */
package com.norvador.goodmoring55;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shows one image that a two-finger pinch scales; its button opens the crop-and-set screen.
 */
public class PinchZoom extends AppCompatActivity {

	String[] imageUrls;
	String[] categoryNames;
	int position;
	ImageView imageView;
	private ScaleGestureDetector scaleDetector;
	/**
	 * Running product of every scale factor since the activity was created; it is never reset
	 * between gestures.
	 */
	private float scale = 1f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinch_zoom);

		Intent in = getIntent();
		imageUrls = in.getStringArrayExtra("ZOOM_IMAGE_URL");
		categoryNames = in.getStringArrayExtra("ZOOM_IMAGE_CATEGORY");
		// Without POSITION_ID the first image is shown.
		position = in.getIntExtra("POSITION_ID", 0);

		imageView = findViewById(R.id.zoom_image);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		ImageLoader.getInstance().displayImage("http://images.example/categories/"+categoryNames[position]+"/"+imageUrls[position], imageView);

		scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Factors multiply, so a step of 1.1 and then one of 1.2 leave the view at 1.32
				// times its size.
				scale *= detector.getScaleFactor();
				imageView.setScaleX(scale);
				imageView.setScaleY(scale);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no view consumes reach the activity here, and the detector's result
		// becomes the return value.
		return scaleDetector.onTouchEvent(event);
	}

	/**
	 * The public void (View) signature is the shape that a layout onClick attribute calls.
	 */
	public void openSetAsWallpaper(View view) {
		Intent in = new Intent(getApplicationContext(), SetAsWallpaperActivity.class);
		in.putExtra("WALLPAPER_IMAGE_URL", imageUrls);
		in.putExtra("WALLPAPER_IMAGE_CATEGORY", categoryNames);
		in.putExtra("POSITION_ID", position);
		startActivity(in);
	}
}
