/*
 * Gives view motion helpers one View plus the theme's easing and medium, short and quick
 * durations, read once when the object is built. Each value comes from MotionResolver with a
 * fallback for when the theme does not define it, so subclasses can rely on the fields being
 * filled.
 */
package app.motion;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;

import androidx.core.view.animation.PathInterpolatorCompat;

import app.material.MaterialAttrs;

public abstract class ViewMotionConfig {

    protected final View view;

    private final TimeInterpolator interpolator;

    protected final int mediumDuration;

    protected final int shortDuration;

    protected final int quickDuration;

    public ViewMotionConfig(View view) {
        this.view = view;

        Context context = view.getContext();

        // The fallback is a cubic Bézier curve with control points (0,0) and (0,1). The duration
        // fallbacks below are 300, 150 and 100 ms.
        interpolator = MotionResolver.resolveInterpolator(context, MaterialAttrs.motionEasing, PathInterpolatorCompat.create(0, 0, 0.0F, 1.0F));

        mediumDuration = MotionResolver.resolveDuration(context, MaterialAttrs.motionDurationMedium, 300);

        shortDuration = MotionResolver.resolveDuration(context, MaterialAttrs.motionDurationShort, 150);

        quickDuration = MotionResolver.resolveDuration(context, MaterialAttrs.motionDurationQuick, 100);
    }
}
