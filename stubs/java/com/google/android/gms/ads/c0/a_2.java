// Stand-in for the interstitial ad of Google's ads SDK (named as its callers name it), which is not
// served here: every load succeeds at once with a new ad, and showing it shows nothing.
package com.google.android.gms.ads.c0;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class a_2 {
	public static void a(Context context, String adUnitId, AdRequest request, b_2 callback) {
		callback.b(new a_2());
	}

	public void d(Activity activity) {
	}
}
