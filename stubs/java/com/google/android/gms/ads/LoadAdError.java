// Stand-in for the load error of Google's ads SDK, which is not served here; the stand-in never fails.
package com.google.android.gms.ads;

public class LoadAdError {
}
