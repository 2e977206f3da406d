package android.app.wallpaper;

/** Missing from Robolectric's SDK 35 jar, yet WallpaperManager refers to it (test-only). */
public class WallpaperDescription {
}
