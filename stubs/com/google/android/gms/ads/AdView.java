// Stand-in for AdMob's banner AdView (Google Mobile Ads), with no server: a load is answered on the
// main looper and an ad unit id with text gives a plain grey placeholder. The banner shows while
// loaded and not paused; destroy() removes it for good.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private boolean loaded;
    private boolean paused;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        update();
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Loads with no ad size and does not throw when the unit id is missing, whereas the real
     * AdView requires both to be set first.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                loaded = adUnitId != null && adUnitId.trim().length() > 0;
                update();
            }
        });
    }

    public void pause() {
        paused = true;
        update();
    }

    public void resume() {
        paused = false;
        update();
    }

    public void destroy() {
        setVisibility(GONE);
    }

    private void update() {
        if (getVisibility() != GONE) setVisibility(loaded && !paused ? VISIBLE : INVISIBLE);
    }
}
