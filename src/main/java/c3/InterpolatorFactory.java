/*
 * A thin wrapper: each call returns a new PathInterpolator built from the two control points, with
 * no caching.
 */
package c3;

import android.view.animation.PathInterpolator;

/**
 * A cubic Bezier interpolator from (0,0) to (1,1) through the two control points.
 */
public final class InterpolatorFactory {
    public static PathInterpolator createPathInterpolator(float x1, float y1, float x2, float y2) {
        return new PathInterpolator(x1, y1, x2, y2);
    }
}
