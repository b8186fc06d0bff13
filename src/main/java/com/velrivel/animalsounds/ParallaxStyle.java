/*
 * Shrinks a thumbnail's drawing about its own centre, from full size at the strip's middle down to
 * 60% at half a strip width or more away.
 */
package com.velrivel.animalsounds;

import android.graphics.Canvas;
import android.view.View;

/**
 * Scales a thumbnail down by its distance from the centre of the strip (rv_horizontal_scale).
 */
public class ParallaxStyle implements ScrollParallaxImageView.ParallaxStyles {

    @Override
    public void transform(ScrollParallaxImageView view, Canvas canvas, int x, int y) {
        View strip = view.getRootView().findViewById(R.id.rv_horizontal_scale);
        if (strip == null || strip.getWidth() == 0)
            return;
        int[] stripLocation = new int[2];
        strip.getLocationInWindow(stripLocation);
        float centre = stripLocation[0] + strip.getWidth() / 2f;
        // A view centred 250 px from the centre of a 1000 px strip gets distance 0.5, so scale
        // 0.8.
        float distance = Math.min(1f, Math.abs(x + view.getWidth() / 2f - centre) / (strip.getWidth() / 2f));
        float scale = 1f - distance * 0.4f;
        canvas.scale(scale, scale, view.getWidth() / 2f, view.getHeight() / 2f);
    }
}
