// Stand-in for Google's ads SDK, which no registry here serves: a banner that shows nothing. There
// is no ad server here, so every load fails, reported later on the main thread as a real load is.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Ignores the request and never fetches, so every banner load fails with code 2.
            if (listener != null) listener.onAdFailedToLoad(2);   // network error: no server
        });
    }

    /** Only tests call this: the banner's load succeeds. */
    public void fillForTest() {
        // Reports success on the caller's thread, not posted, and with nothing drawn; throws if no
        // listener is set.
        listener.onAdLoaded();
    }
}
