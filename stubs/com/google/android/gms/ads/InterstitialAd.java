// Stand-in for Google's ads SDK, which no registry here serves: a full-screen ad that shows nothing.
// There is no ad server here, so every load fails, reported later on the main thread as a real
// load is; only a test's fillForTest() makes one succeed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * The id is ignored; the SDK's loadAd throws when no ad unit id was set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = false;
        mainThread.post(() -> {
            // Every load fails here, so only fillForTest makes isLoaded true.
            if (listener != null) listener.onAdFailedToLoad(2);   // network error: no server
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows nothing; the ad opens and is closed at once, the close reported on the main thread. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        listener.onAdOpened();
        // The close arrives one main-looper pass later; tests idle the looper to see it.
        mainThread.post(listener::onAdClosed);
    }

    /** Only tests call this: the last load succeeds. */
    public void fillForTest() {
        loaded = true;
        // Called on the caller's thread, not posted as a real load's callback is.
        listener.onAdLoaded();
    }
}
