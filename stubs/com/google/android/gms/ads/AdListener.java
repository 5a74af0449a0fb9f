// Stand-in for the ads SDK's AdListener (stubs/): the stand-in ads never load, so none of these
// is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
