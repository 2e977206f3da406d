/*
 * Runs the live wallpaper engine on a fake SurfaceHolder whose canvas draws into a 64x64 bitmap,
 * records one pixel each time a frame is posted, and checks that the stored GIF is painted and
 * that a later frame replaces the first.
 */
package com.norvador.goodmoring55;

import static com.norvador.goodmoring55.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GIFLiveWallpaperTest {
	@Test
	public void engineDrawsTheStoredGifFrameAfterFrame() throws Exception {
		// The path is stored before the engine is created because GIFEngine.onCreate reads it only
		// then.
		new WallpaperPrefs(RuntimeEnvironment.getApplication()).putString("LOCAL_GIF_PATH",
				new File("stubs/images/categories/nature/leaves.gif").getAbsolutePath());
		Bitmap surface = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		List<Integer> posted = new ArrayList<>();
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] { SurfaceHolder.class }, (proxy, method, args) -> {
					if (method.getName().equals("lockCanvas")) {
						return new Canvas(surface);
					}
					if (method.getName().equals("unlockCanvasAndPost")) {
						posted.add(surface.getPixel(1, 1)); // the frame's background, scaled from 32x32
					}
					// Any other SurfaceHolder call is ignored.
					return null;
				});

		WallpaperService.Engine engine = Robolectric.buildService(GIFLiveWallpaper.class).create().get().onCreateEngine();
		engine.onCreate(holder);
		// Becoming visible draws the first frame synchronously, so posted already holds it.
		engine.onVisibilityChanged(true);
		assertEquals(0xFF2E7D32, (int) posted.get(0));
		// waitUntil idles the main looper, letting the 40 ms repaint loop run until the animation
		// reaches the other frame.
		waitUntil(() -> posted.contains(0xFF1565C0));
		// Hiding the engine stops the repaint loop before the test ends.
		engine.onVisibilityChanged(false);
	}
}
