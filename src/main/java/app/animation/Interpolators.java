/*
 * Supplies shared, ready-made animation timing curves and small helpers that map a progress value
 * to an output value. The five constants are single static instances that any animator in the app
 * can reuse, so no state here belongs to one animation. lerp holds the core formula; lerpClamped
 * first rescales a raw input from an arbitrary [min, max] range into 0..1 before calling it, and
 * lerpInt applies the same formula to whole numbers with rounding.
 */
package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

/**
 * Utility class to control time interpolation
 * of animations in the app.
 */
public abstract class Interpolators
{
    /**
     * With Android's default tension the value runs past the end before settling back on it.
     */
    public static final TimeInterpolator
        OVERSHOOT  = new OvershootInterpolator();

    /**
     * Moves slightly backwards first, then forwards to the end.
     */
    public static final TimeInterpolator
        ANTICIPATE = new AnticipateInterpolator();

    public static final TimeInterpolator
        ACCELERATE = new AccelerateInterpolator();
    public static final TimeInterpolator
        DECELERATE = new DecelerateInterpolator();
    public static final TimeInterpolator
        LINEAR     = new LinearInterpolator();

    /// Returns a value between start and end
    /// based on a completion percentage
    ///
    /// @param start The starting value
    /// @param end The last value
    /// @param p The completion percentage (from 0 to 1)
    /// @return A value between start and end
    public static float lerp(float start, float end, float p)
    {
        // p is not bounded here, so values outside 0..1 extrapolate, e.g. lerp(10, 20, 1.5) = 25.
        return start + p * (end - start);
    }

    /// Carries out a lerp but taking
    /// clamped or [0, 1] values into account
    ///
    /// @param start the first value
    /// @param end the last value
    /// @param min the minimum bound
    /// @param max the maximum bound
    /// @param p the value
    /// @return If p <= min, result is start
    ///         if p >= max, result is end
    ///         if min < p < max, it interpolates
    public static float lerpClamped(float start, float end,
                                    float min, float max,
                                    float p)
    {
        // Both bounds are tested before the division, so min == max never divides by zero; with
        // min = 100, max = 300 and p = 150, t is 0.25, which maps start 0 and end 40 to 10.
        if (p <= min) return start;
        if (p >= max) return end;
        float t = (p - min) / (max - min);
        return lerp(start, end, t);
    }

    /// Integer version of lerp
    ///
    /// @param start the first value
    /// @param end the last value
    /// @param p the percentage (0 to 1)
    /// @return an integer between start and end
    public static int lerpInt(int start, int end, float p)
    {
        // Math.round sends halves upward, so lerpInt(0, 5, 0.5) gives 3 while lerpInt(0, -5, 0.5)
        // gives -2.
        return start + Math.round(p * (end - start));
    }
}
