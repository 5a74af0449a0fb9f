// Stand-in for the ads SDK's AdRequest (stubs/): there is no ad server here, so it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
