package com.velrivel.animalsounds;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks and fades a page as it moves away from the centre of the pager.
 */
public class PageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Clamped to 1, so pages one or more away stay at half alpha and three-quarter size.
        float offset = Math.min(1f, Math.abs(position));
        page.setAlpha(1f - offset / 2);
        page.setScaleX(1f - offset / 4);
        page.setScaleY(1f - offset / 4);
    }
}
