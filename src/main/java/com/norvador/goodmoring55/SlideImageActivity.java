/*
 * Presents a swipeable gallery over two parallel intent arrays, file names and their category
 * folders, and acts on the current page. Each page joins its pair into a remote address and loads
 * it with Ion when it contains .gif, otherwise with the shared image loader. The options menu
 * opens the zoom screen, runs an AsyncTask that downloads the current image through Ion to save,
 * share or set it as wallpaper, or toggles a favorite keyed by the imageUrls entry. The database
 * is opened in onCreate and onResume and closed in onPause and onDestroy, and accelerometer
 * shakes, heard between onResume and onPause, page forward.
 */
package com.norvador.goodmoring55;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.favorite.DatabaseHandler;
import com.example.favorite.FavoriteItem;
import com.example.util.Constant;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.List;
import java.util.Objects;

public class SlideImageActivity extends AppCompatActivity implements SensorEventListener {

	/**
	 * Shared singleton; onPause closes it and onResume calls init again when it is closed, so each
	 * open pairs with a close across the lifecycle.
	 */
	private DatabaseHandler.DatabaseManager sessionManager;
	/**
	 * Filled by the b callback of adLoadCallbackNext; the zoom, save, wallpaper and share paths
	 * and the non-empty favorite branch call d on it when non-null, then request a replacement.
	 */
	private  com.google.android.gms.ads.c0.a_2 interstitialAdNext;

	/**
	 * currentPosition starts from the intent and is overwritten from viewPager.getCurrentItem()
	 * before each menu action and shake move.
	 */
	int currentPosition, lastPosition;
	Context context = this;
	ViewPager viewPager;
	String[] imageUrls;
	public DatabaseHandler favoritesDb;
	/**
	 * Both hold entries of imageUrls and categoryNames, not full addresses; currentUrl is the key
	 * passed to the favorites database.
	 */
	String currentUrl, currentCategory;
	/**
	 * Full address of the page the adapter built last; ViewPager builds neighbouring pages ahead
	 * of time, so this can differ from the page on screen.
	 */
	private String currentImageUrl;
	String categoryNames[];
	private Menu optionsMenu;
	DisplayImageOptions displayOptions;
	boolean autoSlideEnabled = false;
	/**
	 * Time of the last accepted shake; it is set at creation, so shakes in the first 3000 ms are
	 * dropped as well.
	 */
	private long lastShakeTime;
	// The following are used to observe the shake data.
	private SensorManager sensorManager;
	/**
	 * Flips on each accepted shake; only shakes that find it false move the pager.
	 */
	private boolean nextOnShake = false;
	private com.google.android.gms.ads.c0.a_2 interstitialAd;
	/**
	 * Starts at 0; onPageSelected calls d on interstitialAd only while it is 0.
	 */
	private int adCounter;
	/**
	 * Kept as fields so each menu path can pass the same callback again when requesting a
	 * replacement, and its b override stores the result back into the matching field.
	 */
	private com.google.android.gms.ads.c0.b_2 adLoadCallback,adLoadCallbackNext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullimageslider);

		// Favorites database
		favoritesDb = new DatabaseHandler(this.getApplicationContext());

		// Open the shared database manager
		sessionManager = DatabaseHandler.DatabaseManager.INSTANCE;
		sessionManager.init(getApplicationContext());

		ActionBar ab = getSupportActionBar();
		// requireNonNull throws at once if the theme provides no action bar, rather than failing
		// later on the up button.
		Objects.requireNonNull(ab).setDisplayHomeAsUpEnabled(true);

		// Empty or failed addresses show the launcher icon; RGB_565 uses 2 bytes per pixel instead
		// of 4 for ARGB_8888, so a 1080x1920 image takes about 4 MB rather than 8 MB in the memory
		// cache.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.ic_launcher)
				.showImageOnFail(R.mipmap.ic_launcher)
				.resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		setTitle(Constant.TITLE);

		final AdView adView = findViewById(R.id.adView);
		final AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// The a override only delegates to super; b keeps the delivered object in interstitialAd,
		// which stays null until then, so onPageSelected skips the d call.
		adLoadCallback = new com.google.android.gms.ads.c0.b_2() {
			@Override
			public void a(LoadAdError loadAdError) {
				super.a(loadAdError);
			}

			@Override
			public void b(com.google.android.gms.ads.c0.a_2 ad) {
				super.b(ad);
				SlideImageActivity.this.interstitialAd = ad;
			}

		};
		com.google.android.gms.ads.c0.a_2.a(this, getResources().getString(R.string.admob_interstitial_id), new AdRequest.Builder().build(), adLoadCallback);


		adLoadCallbackNext = new com.google.android.gms.ads.c0.b_2() {
			@Override
			public void a(LoadAdError loadAdError) {
				super.a(loadAdError);
			}

			@Override
			public void b(com.google.android.gms.ads.c0.a_2 ad) {
				super.b(ad);
				SlideImageActivity.this.interstitialAdNext = ad;
			}

		};
		// A second request with a different string resource goes through its own callback, so each
		// callback fills only its own field.
		com.google.android.gms.ads.c0.a_2.a(this, getResources().getString(R.string.admob_interstitial_n), new AdRequest.Builder().build(), adLoadCallbackNext);

		Intent intent = getIntent();

		currentPosition = intent.getIntExtra("POSITION_ID", 0);
		imageUrls = intent.getStringArrayExtra("IMAGE_ARRAY");
		categoryNames = intent.getStringArrayExtra("IMAGE_CATNAME");
		// imageUrls must be non-null and categoryNames at least as long, because pages and menu
		// actions index both with the same position.
		lastPosition = imageUrls.length - 1;

		viewPager = findViewById(R.id.image_slider);
		handler = new Handler();
		ImagePagerAdapter adapter = new ImagePagerAdapter();
		viewPager.setAdapter(adapter);
		// Jumps to the launch position before the page listener is attached, so this first move
		// does not run the favorite and d logic.
		viewPager.setCurrentItem(currentPosition);

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		lastShakeTime = System.currentTimeMillis();

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {

				if (getApplicationContext() == null) {
					return;
				}

				// Reads the pager rather than the position argument; after a selection both name
				// the same page.
				int selected = viewPager.getCurrentItem();
				currentUrl = imageUrls[selected];

					if (adCounter == 0){
						if (interstitialAd != null) {
							interstitialAd.d(SlideImageActivity.this);
						} 
						adCounter = 0;
					}else{
						adCounter++;
					}
				
				// An empty result shows the outline icon, a first match with the same URL shows
				// the filled one, and any other result leaves the icon as it was; optionsMenu must
				// already be set by onCreateOptionsMenu.
				List<FavoriteItem> fav = favoritesDb.findFavorites(currentUrl);
				if (fav.size() == 0) {
					optionsMenu.getItem(0).setIcon(
							getResources().getDrawable(R.mipmap.fav));

				} else if (fav.get(0).getImageUrl().equals(currentUrl)) {
					optionsMenu.getItem(0)
							.setIcon(
									getResources().getDrawable(
											R.mipmap.fav_hover));

				}
			}
		});
	}

	/**
	 * Stores the category and file name pair at position, then switches the first menu item to the
	 * filled icon without querying the database again.
	 */
	public void addToFavorites(final int position) {
		currentCategory = categoryNames[position];
		currentUrl = imageUrls[position];
		favoritesDb.addFavorite(new FavoriteItem(currentCategory, currentUrl));
		Toast.makeText(getApplicationContext(), "Added in Favorites", Toast.LENGTH_SHORT).show();
		optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.mipmap.fav_hover));
	}
	/**
	 * Same icon rule as the page listener, applied to the page now shown; the final else returns
	 * without touching the icon.
	 */
	public void updateFavoriteIcon() {
		final int pos = viewPager.getCurrentItem();
		String url = imageUrls[pos];
		List<FavoriteItem> fav = favoritesDb.findFavorites(url);
		if (fav.size() == 0) {
			optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.mipmap.fav));
		} else if (fav.get(0).getImageUrl().equals(url)) {
			optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.mipmap.fav_hover));
		} else {
			return;
		}
	}

	public void removeFromFavorites(final int position) {
		currentUrl = imageUrls[position];
		// The item is built from the file name alone, with no category.
		favoritesDb.removeFavorite(new FavoriteItem(currentUrl));
		Toast.makeText(getApplicationContext(), "Removed From Favorites", Toast.LENGTH_SHORT).show();
		optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.mipmap.fav));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_menu, menu);

		// Stored before updateFavoriteIcon, which reads optionsMenu.getItem(0); the code treats
		// the first item of photo_menu as the favorite button.
		optionsMenu = menu;
		updateFavoriteIcon();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes any pending posts of autoSlideRunnable before the sensor and database are
		// released.
		handler.removeCallbacks(autoSlideRunnable);
		sensorManager.unregisterListener(this);
		if (sessionManager != null) {
			// Close the database
			sessionManager.closeDatabase();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each image action first copies the pager's current item into currentPosition, so it
		// targets the page on screen.
		switch (item.getItemId()) {
		case R.id.menu_zoom:
			currentPosition = viewPager.getCurrentItem();
			// Passes both full arrays and the position, so the zoom screen gets the same parallel
			// data this screen received.
			Intent in = new Intent(getApplicationContext(), PinchZoom.class);
			in.putExtra("ZOOM_IMAGE_URL", imageUrls);
			in.putExtra("ZOOM_IMAGE_CATEGORY", categoryNames);
			in.putExtra("POSITION_ID", currentPosition);
			startActivity(in);
			// d is called only once a load callback has stored a value; the replacement request
			// reuses adLoadCallbackNext, whose b overwrites the field when it arrives.
			if (interstitialAdNext != null) {
				interstitialAdNext.d(this);
				// Load the next interstitial
				com.google.android.gms.ads.c0.a_2.a(this, getResources().getString(R.string.admob_interstitial_n), new AdRequest.Builder().build(), adLoadCallbackNext);
			}
			return true;
		case R.id.menu_save:
			currentPosition = viewPager.getCurrentItem();
			// The full address becomes params[0] of the task; the wallpaper and share cases build
			// it the same way.
			new SaveImageTask(SlideImageActivity.this).execute("http://images.example/categories/"+categoryNames[currentPosition]+"/"+imageUrls[currentPosition]);
			if (interstitialAdNext != null) {
				interstitialAdNext.d(this);
				// Load the next interstitial
				com.google.android.gms.ads.c0.a_2.a(this, getResources().getString(R.string.admob_interstitial_n), new AdRequest.Builder().build(), adLoadCallbackNext);
			}
			return true;
		case R.id.menu_setaswallaper:
			currentPosition = viewPager.getCurrentItem();
			new SetAsWallpaperTask(SlideImageActivity.this).execute("http://images.example/categories/"+categoryNames[currentPosition]+"/"+imageUrls[currentPosition]);
			if (interstitialAdNext != null) {
				interstitialAdNext.d(this);
				// Load the next interstitial
				com.google.android.gms.ads.c0.a_2.a(this, getResources().getString(R.string.admob_interstitial_n), new AdRequest.Builder().build(), adLoadCallbackNext);
			}
			return true;
		case R.id.menu_share:
			currentPosition = viewPager.getCurrentItem();
			new ShareImageTask(SlideImageActivity.this).execute("http://images.example/categories/"+categoryNames[currentPosition]+"/"+imageUrls[currentPosition]);
			if (interstitialAdNext != null) {
				interstitialAdNext.d(this);
				// Load the next interstitial
				com.google.android.gms.ads.c0.a_2.a(this, getResources().getString(R.string.admob_interstitial_n), new AdRequest.Builder().build(), adLoadCallbackNext);
			}
			return true;
		case android.R.id.home:
			onBackPressed();
			return true;

		case R.id.menu_fav:
			currentPosition = viewPager.getCurrentItem();
			currentUrl = imageUrls[currentPosition];
			List<FavoriteItem> fav = favoritesDb.findFavorites(currentUrl);
			// No match adds; a first match with the same URL removes. Only the non-empty branch
			// calls d, so adding a favorite does not.
			if (fav.size() == 0) {
				addToFavorites(currentPosition);
			} else {
				if (fav.get(0).getImageUrl().equals(currentUrl)) {
					removeFromFavorites(currentPosition);
				}
				if (interstitialAdNext != null) {
					interstitialAdNext.d(this);
					// Load the next interstitial
					com.google.android.gms.ads.c0.a_2.a(this, getResources().getString(R.string.admob_interstitial_n), new AdRequest.Builder().build(), adLoadCallbackNext);
				}
			}
			return true;

		default:
			// Items not handled above, such as any other menu entry, go to the default handling.
			return super.onOptionsItemSelected(item);
		}
	}

	public class SaveImageTask extends AsyncTask<String, String, String> {
		private ProgressDialog progressDialog;
		String url;
		private final Context context;

		public SaveImageTask(Context ctx) {
			context = ctx;
		}

		@Override
		protected String doInBackground(String... params) {
			url = params[0];
			// Keeps the text after the last slash, so an address ending in sun/a.jpg gives a.jpg;
			// with no slash lastIndexOf returns -1 and the whole string is kept.
			String fileName = url.substring(url.lastIndexOf('/') + 1);

			File sdCardDirectory = Environment.getExternalStorageDirectory();

			File image = new File(sdCardDirectory.getAbsolutePath() + "/Download/");
			// The result of mkdirs is ignored, since it is also false when the Download folder
			// under the external storage root already exists.
			image.mkdirs();

			Ion.with(getApplicationContext()).load(url)
					.write(new File(image, fileName));

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The toast and dismissal run on the main thread after doInBackground returns.
			Toast.makeText(SlideImageActivity.this,
					"The image has been saved in Gallery and in Download folder",
					Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Downloading ....");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	public class ShareImageTask extends AsyncTask<String, String, String> {
		private ProgressDialog progressDialog;
		String url;
		File downloadedFile;
		private final Context context;

		public ShareImageTask(Context ctx) {
			context = ctx;
		}

		@Override
		protected String doInBackground(String... params) {
			url = params[0];
			String fileName = url.substring(url.lastIndexOf('/') + 1);
			ContextWrapper cw = new ContextWrapper(getApplicationContext());
			// Context.getDir creates the folder if needed, named after the files directory with an
			// app_ prefix and private to the app; downloads then go into its temp subfolder.
			File directory = cw.getDir(getFilesDir().getName(),
					Context.MODE_PRIVATE);
			File dirImages = new File(directory, "temp");
			if (!dirImages.exists()) {
				dirImages.mkdirs();
			}
			downloadedFile = new File(dirImages.getAbsolutePath(), fileName);
			Ion.with(getApplicationContext()).load(url)
					.write(downloadedFile);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// getUriForFile throws IllegalArgumentException unless the provider's configured paths
			// cover this private folder; the content URI with FLAG_GRANT_READ_URI_PERMISSION lets
			// the chosen app read the file.
			Uri bmpUri = FileProvider.getUriForFile(SlideImageActivity.this,
					"com.norvador.goodmoring55.provider", downloadedFile);
			Intent sharingIntent = new Intent();
			sharingIntent.setAction(Intent.ACTION_SEND);
			sharingIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
			// The type is image/gif for every file, whatever its extension.
			sharingIntent.setType("image/gif");
			sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				startActivity(Intent.createChooser(
						sharingIntent,
						getResources().getString(R.string.share_via) + " "
								+ getResources().getString(R.string.app_name)));
			} catch (ActivityNotFoundException ex) {
				// With no app to handle the chooser, the exception message appears as a toast and
				// the dialog is still dismissed below.
				Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Downloading ...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	public class SetAsWallpaperTask extends AsyncTask<String, String, String> {
		private ProgressDialog progressDialog;
		File downloadedFile;
		String url;
		private final Context context;

		public SetAsWallpaperTask(Context ctx) {
			context = ctx;
		}

		@Override
		protected String doInBackground(String... params) {
			url = params[0];
			String fileName = url.substring(url.lastIndexOf('/') + 1);
			ContextWrapper cw = new ContextWrapper(getApplicationContext());
			File directory = cw.getDir(getFilesDir().getName(),
					Context.MODE_PRIVATE);
			File dirImages = new File(directory, "temp");
			if (!dirImages.exists()) {
				dirImages.mkdirs();
			}
			Log.e("FileName", fileName);
			downloadedFile = new File(dirImages.getAbsolutePath(), fileName);
			Log.e("FilePath", downloadedFile.getAbsolutePath());
			Ion.with(getApplicationContext()).load(url)
					.write(downloadedFile);
			// Returns the file name instead of null so onPostExecute can choose the path by
			// extension.
			return fileName;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.e("url", currentImageUrl);
			// The check is case-sensitive: a.gif takes the live wallpaper path, while a.GIF or
			// a.jpg goes to the Set As chooser.
			if (result.endsWith(".gif")) {
				Log.e("Set As", "Gif");

				WallpaperPrefs settings = new WallpaperPrefs(getApplicationContext());
				// The local path is written to WallpaperPrefs under LOCAL_GIF_PATH before
				// setAsLiveWallpaper is called.
				settings.putString("LOCAL_GIF_PATH",
						downloadedFile.getAbsolutePath());
				GIFLiveWallpaper.setAsLiveWallpaper(SlideImageActivity.this);
			} else {
				Log.e("Set As", "Image");
				Uri bmpUri = FileProvider.getUriForFile(SlideImageActivity.this,
						"com.norvador.goodmoring55.provider", downloadedFile);
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.setDataAndType(bmpUri, "image/*");
				intent.putExtra("mimeType", "image/*");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// Request code 502 identifies this chooser's result.
				startActivityForResult(Intent.createChooser(intent, "Set As"), 502);

			}
			// The dialog stays up for 5000 ms after either branch, through a Handler created on
			// the main thread because onPostExecute runs there.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					progressDialog.dismiss();
				}
			}, 5000);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Downloading ...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	/**
	 * Builds pages on demand; destroyItem removes a page's view from the container.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		/**
		 * Taken from the activity once, in the constructor, and reused for every page.
		 */
		private final LayoutInflater inflater;

		public ImagePagerAdapter() {
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added, so only pages the pager still holds
			// stay in the container.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// One page per imageUrls entry.
			return imageUrls.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// attachToRoot is false because the view is added to the container explicitly below.
			View imageLayout = inflater.inflate(R.layout.viewpager_item, view,
					false);

			ImageView imageView = imageLayout
					.findViewById(R.id.image);
			final ProgressBar loadingBar = imageLayout.findViewById(R.id.loading);

			ImageLoader imageLoader = ImageLoader.getInstance();

			// The loader is a shared singleton, configured with defaults here each time a page is
			// built.
			imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

			currentImageUrl = "http://images.example/categories/"+categoryNames[position]+"/"+imageUrls[position];
			loadingBar.setVisibility(View.VISIBLE);

			// Uses contains rather than endsWith, so any address with .gif anywhere goes to Ion;
			// its callback hides the spinner whether or not e is set.
			if (currentImageUrl.contains(".gif")) {
				Ion.with(imageView).load(currentImageUrl)
						.setCallback(new FutureCallback<ImageView>() {
							@Override
							public void onCompleted(Exception e, ImageView result) {
								loadingBar.setVisibility(View.GONE);
							}
						});
			} else {

				imageLoader.displayImage(currentImageUrl, imageView, displayOptions,
						new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loadingBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
						// Maps each failure type to a short toast text before the spinner is
						// hidden.
						String message = null;
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "Image not cached";
							break;
						case DECODING_ERROR:
							message = "Image can't be decoded";
							break;
						case NETWORK_DENIED:
							message = "Downloads are denied";
							break;
						case OUT_OF_MEMORY:
							message = "Out Of Memory error";
							break;
						case UNKNOWN:
							message = "Unknown error";
							break;
						default:
							break;
						}
						Toast.makeText(SlideImageActivity.this, message,
								Toast.LENGTH_SHORT).show();

						loadingBar.setVisibility(View.GONE);
					}

				});
			}

			// The inflated layout is both added and returned, and isViewFromObject matches the two
			// by equals, so the pager can pair each key with its view.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

	}

	Handler handler;

	/**
	 * Posts of this runnable are removed from handler in onDestroy.
	 */
	Runnable autoSlideRunnable;

	@Override
	protected void onResume() {
		super.onResume();
		// Covers both a missing manager and one closed by onPause, so the database is open again
		// whenever the screen resumes.
		if (sessionManager == null) {
			// Open the shared database manager
			sessionManager = DatabaseHandler.DatabaseManager.INSTANCE;
			sessionManager.init(getApplicationContext());
		} else if (sessionManager.isDatabaseClosed()) {
			// Reopen the closed database
			sessionManager.init(getApplicationContext());
		}

		// Listen to the accelerometer
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Close the database if it is still open
		if (!sessionManager.isDatabaseClosed()) {
			// Closes only a database the manager reports open; onResume reopens it.
			sessionManager.closeDatabase();
		}
		// When we pause the activity, stop listening for sensor data
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only accelerometer events reach handleShake; no other sensor type is handled.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			handleShake(event);
		}
	}

	private void handleShake(SensorEvent event) {
		float accelX = event.values[0];
		float accelY = event.values[1];
		float accelZ = event.values[2];

		// The magnitude stays squared, so no square root is needed: at rest (0, 0, 9.81) it is
		// about 96, giving a ratio near 1.
		float accelMagnitudeSqr = (accelX * accelX + accelY * accelY + accelZ * accelZ);

		// Divided by the square of the standard gravity
		float accelRatioSqr = accelMagnitudeSqr / 96.17039F;

		// A ratio of 2 means a magnitude about 1.41 times gravity, near 13.9 m/s²; for example
		// (10, 10, 0) gives 200 / 96.17, about 2.08, and counts.
		if (accelRatioSqr >= 2.0) {

			// Readings within 3000 ms of the last accepted shake are dropped, so a burst of strong
			// readings counts once.
			long actualTime = System.currentTimeMillis();

			// Should we handle this shake? Or should we drop it?
			if ((actualTime - lastShakeTime) < 3000L) {
				return;
			}

			// Update the time, that we won't miss the next shake
			lastShakeTime = actualTime;

			// With the toggle, accepted shakes alternate: the first moves to the next page, the
			// second keeps the current one, the third moves again. On the last page ViewPager
			// clamps the index, so nothing moves.
			if (nextOnShake) {
				currentPosition = viewPager.getCurrentItem();

			} else {
				currentPosition = viewPager.getCurrentItem() + 1;

			}

			viewPager.setCurrentItem(currentPosition);


			// Reverse the switch
			nextOnShake = !nextOnShake;
		}
	}

}
