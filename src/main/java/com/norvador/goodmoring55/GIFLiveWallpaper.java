/*
 * Plays an animated image as a live wallpaper: each engine reads the GIF's file path from
 * WallpaperPrefs when it is created, decodes it with ImageDecoder and starts its animation. It
 * then repaints the current frame, stretched over the whole surface, every FRAME_DELAY_MS while
 * visible. Visibility changes start and stop that repaint loop through one Handler and one
 * Runnable, and destroying the engine cancels any pending frame.
 */
package com.norvador.goodmoring55;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

/**
 * Live wallpaper that plays the GIF stored under LOCAL_GIF_PATH, scaled to the surface.
 */
public class GIFLiveWallpaper extends WallpaperService {

	/**
	 * 40 ms between repaints gives about 25 frames a second (1000 / 40).
	 */
	private static final long FRAME_DELAY_MS = 40;

	/** Opens the system's live wallpaper chooser on this wallpaper. */
	public static void setAsLiveWallpaper(Context context) {
		Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
				new ComponentName(context, GIFLiveWallpaper.class));
		context.startActivity(intent);
	}

	@Override
	public Engine onCreateEngine() {
		return new GIFEngine();
	}

	class GIFEngine extends Engine {
		private final Handler handler = new Handler();
		private final Runnable drawFrame = new Runnable() {
			@Override
			public void run() {
				draw();
			}
		};
		private SurfaceHolder holder;
		private Drawable gif;
		private boolean visible;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			holder = surfaceHolder;
			String path = new WallpaperPrefs(GIFLiveWallpaper.this).getString("LOCAL_GIF_PATH");
			// Without a stored path gif stays null, and draw() then returns before painting or
			// rescheduling.
			if (path == null) {
				return;
			}
			try {
				gif = ImageDecoder.decodeDrawable(ImageDecoder.createSource(new File(path)));
				// Starting the Animatable lets the drawable advance its own frames; draw() only
				// paints whichever frame is current.
				if (gif instanceof Animatable) {
					((Animatable) gif).start();
				}
			} catch (IOException e) {
				Log.e("GIFLiveWallpaper", "Cannot decode " + path, e);
			}
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (visible) {
				draw();
			} else {
				handler.removeCallbacks(drawFrame);
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			visible = false;
			handler.removeCallbacks(drawFrame);
		}

		private void draw() {
			// Clearing the pending frame first keeps a single repaint scheduled when draw() is
			// also called from onVisibilityChanged.
			handler.removeCallbacks(drawFrame);
			if (gif == null) {
				return;
			}
			Canvas canvas = holder.lockCanvas();
			// lockCanvas can return null when the surface is not ready; that frame is skipped, but
			// the loop still reschedules while visible.
			if (canvas != null) {
				gif.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				gif.draw(canvas);
				holder.unlockCanvasAndPost(canvas);
			}
			if (visible) {
				handler.postDelayed(drawFrame, FRAME_DELAY_MS);
			}
		}
	}
}
