/*
 * Shows one remote image in a crop view and lets the user set the cropped part as the wallpaper.
 * onCreate reads two parallel arrays and a position from the intent, joins the category and file
 * name at that position into an address, and puts the bitmap into the crop view when loading
 * completes. setAsWallpaper starts SetWallpaperTask, which crops on a worker thread, then passes
 * the bitmap to WallpaperManager on the main thread and finishes the activity only when that call
 * succeeds.
 */
package com.norvador.goodmoring55;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;

public class SetAsWallpaperActivity extends Activity	{
	
	private CropImageView cropImageView;
	String[] categoryNames;
	String[] imageUrls;
	int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_as_wallpaper_activity);
		
		Intent in = getIntent();
		imageUrls = in.getStringArrayExtra("WALLPAPER_IMAGE_URL");
		categoryNames = in.getStringArrayExtra("WALLPAPER_IMAGE_CATEGORY");
		// Defaults to 0 when the extra is absent; both arrays must be non-null and hold an entry
		// at this index, since the load below indexes both with it.
		position = in.getIntExtra("POSITION_ID", 0);

		cropImageView = findViewById(R.id.CropImageView);
		
        // Load the full image from the URL
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		// Index i pairs a category folder with a file name, so category sun and file a.jpg end in
		// sun/a.jpg. Only onLoadingComplete acts, so after a failure or cancel the crop view stays
		// empty.
		ImageLoader.getInstance().loadImage("http://images.example/categories/"+categoryNames[position]+"/"+imageUrls[position], new ImageLoadingListener() {
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				cropImageView.setImageBitmap(loadedImage);	
			}
		});
	}
	/**
	 * Takes a View so it can serve as a click handler; the task never reads the empty string
	 * passed to execute.
	 */
	public void setAsWallpaper(View view) {
		new SetWallpaperTask(SetAsWallpaperActivity.this).execute("");
	}
	public class SetWallpaperTask extends AsyncTask<String, String, String> {
		private ProgressDialog progressDialog;

		Bitmap bitmap = null;
		private final Context context;

		public SetWallpaperTask(Context ctx) {
			context = ctx;
		}
		@Override
		protected String doInBackground(String... params) {
			// Cropping runs on the worker thread and the result is kept in the field, because
			// onPostExecute receives only the null return value.
			bitmap = cropImageView.getCroppedImage();
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			WallpaperManager wm = WallpaperManager.getInstance(getApplicationContext());
			try {
				wm.setBitmap(bitmap);
			} catch (IOException e) {
				// On IOException the wallpaper is unchanged: say so and stay open for another try.
				e.printStackTrace();
				progressDialog.dismiss();
				Toast.makeText(SetAsWallpaperActivity.this, "WallPaper not set",
						Toast.LENGTH_SHORT).show();
				return;
			}
			progressDialog.dismiss();
			Toast.makeText(SetAsWallpaperActivity.this, "WallPaper Set",
					Toast.LENGTH_SHORT).show();
			SetAsWallpaperActivity.this.finish();
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Successfully set as wallpaper ...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}
}
