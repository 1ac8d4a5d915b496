/* Stand-in for MPAndroidChart 3.0.x (not served): written from this app's callers. */
package com.github.mikephil.charting.animation;

/** Easing curves for chart animations. */
public class Easing {
    public enum EasingOption {
        EaseInOutQuad;

        /** Maps linear time t in [0, 1] onto the eased phase. */
        public float getInterpolation(float t) {
            return t < 0.5f ? 2f * t * t : 1f - (float) Math.pow(-2f * t + 2f, 2) / 2f;
        }
    }
}
