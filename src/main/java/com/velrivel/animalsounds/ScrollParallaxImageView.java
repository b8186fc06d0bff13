package com.velrivel.animalsounds;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * An ImageView whose drawing its ParallaxStyles transforms by the view's place on screen, redrawn
 * as its window scrolls.
 */
public class ScrollParallaxImageView extends ImageView implements ViewTreeObserver.OnScrollChangedListener {

    public interface ParallaxStyles {
        /**
         * Transforms the canvas before the image is drawn; x and y are the view's place in its
         * window.
         */
        void transform(ScrollParallaxImageView view, Canvas canvas, int x, int y);
    }

    private ParallaxStyles parallaxStyles;
    /**
     * Reused on every draw rather than allocated in onDraw.
     */
    private final int[] location = new int[2];

    public ScrollParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParallaxStyles(ParallaxStyles parallaxStyles) {
        this.parallaxStyles = parallaxStyles;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Scrolling moves this view without redrawing it. Each scroll change invalidates it, so
        // onDraw recomputes the transform from its new place.
        getViewTreeObserver().addOnScrollChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before super while this view's observer is still its window's, so a detached
        // view gets no scroll calls.
        getViewTreeObserver().removeOnScrollChangedListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onScrollChanged() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The style must scale the canvas before super.onDraw, or the image would be drawn
        // untransformed.
        if (parallaxStyles != null) {
            getLocationInWindow(location);
            parallaxStyles.transform(this, canvas, location[0], location[1]);
        }
        super.onDraw(canvas);
    }
}
