// Stand-in for the interstitial load callback of Google's ads SDK (named as its callers name it):
// a(..) is told of a failed load, b(..) is handed the loaded ad.
package com.google.android.gms.ads.c0;

import com.google.android.gms.ads.LoadAdError;

public abstract class b_2 {
	public void a(LoadAdError loadAdError) {
	}

	public void b(a_2 ad) {
	}
}
