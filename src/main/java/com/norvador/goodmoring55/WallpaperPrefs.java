package com.norvador.goodmoring55;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the live wallpaper, such as LOCAL_GIF_PATH, the GIF it shows.
 */
public class WallpaperPrefs {
	private final SharedPreferences preferences;

	public WallpaperPrefs(Context context) {
		preferences = context.getSharedPreferences("wallpaper", Context.MODE_PRIVATE);
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public String getString(String key) {
		return preferences.getString(key, null);
	}
}
