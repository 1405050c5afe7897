/*
 * Turns a horizontal ViewPager into a vertical one by swapping touch axes and moving pages. Each
 * touch event has x and y swapped before the ViewPager logic sees it and swapped back afterwards,
 * so the parent's horizontal paging code runs unchanged while the user drags vertically.
 * PageListener cancels each page's horizontal placement and moves it vertically instead, and
 * scroll queries are answered on the vertical axis.
 */
package com.evtavo.hourlyreminder.deskclock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        PageListener pageListener = new PageListener();
        // true reverses the drawing order, and pages use hardware layers while the transform runs.
        setPageTransformer(true, pageListener, LAYER_TYPE_HARDWARE);
        // Turns off the pager's over-scroll effect, which follows its horizontal paging axis.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public final boolean canScrollHorizontally(int direction) {
        return false;
    }

    @Override
    public final boolean canScrollVertically(int direction) {
        // Vertical scrolling is reported from the pager's own horizontal check, because paging
        // still runs on the horizontal axis internally.
        return super.canScrollHorizontally(direction);
    }

    // Swaps x and y, scaled to the view size, so vertical drags are handled as horizontal ones.
    public final void swapTouchCoordinates(MotionEvent e) {
        final float width = getWidth();
        final float height = getHeight();

        // Example: on a 400x800 view, a touch at (100, 400) becomes (200, 200); swapping again
        // gives back (100, 400).
        final float newX = e.getY() / height * width;
        final float newY = e.getX() / width * height;

        e.setLocation(newX, newY);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // The second swap restores the original coordinates for any handler that sees the event
        // later.
        swapTouchCoordinates(event);
        boolean intercepted = super.onInterceptTouchEvent(event);
        swapTouchCoordinates(event);
        return intercepted;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        swapTouchCoordinates(event);
        boolean handled = super.onTouchEvent(event);
        swapTouchCoordinates(event);
        return handled;
    }

    public static final class PageListener implements ViewPager.PageTransformer {
        // Cancels the horizontal slide and moves each page vertically by its offset instead.
        @Override
        public void transformPage(android.view.View page, float position) {
            page.setTranslationX(page.getWidth() * -position);
            // Example: at position 0.5 on a 400x800 page, translationX is -200 and translationY is
            // 400.
            page.setTranslationY(position * page.getHeight());
        }
    }
}
