package com.dorrobex.engine.util.anim;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/** A view's CSS transition: which properties animate their changes, how long, after what delay, at what pace. */
public class Transition {

    private static final Map<View, Transition> TRANSITIONS = new WeakHashMap<>();

    private final Set<String> properties = new HashSet<>();
    private long duration;
    private long delay;
    private String timingFunction = "ease";

    /** The view's transition; a new one when there is none and create is set, else null. */
    public static Transition obtain(View view, boolean create) {
        Transition transition = TRANSITIONS.get(view);
        if (transition == null && create) {
            transition = new Transition();
            TRANSITIONS.put(view, transition);
        }
        return transition;
    }

    public void addProperty(String property) {
        properties.add(property);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setTimingFunction(String timingFunction) {
        this.timingFunction = timingFunction;
    }

    /** Whether a change of this property animates. */
    public boolean covers(String property) {
        return duration > 0 && (properties.contains(property) || properties.contains("all"));
    }

    /** The view's animator, timed by this transition. */
    public ViewPropertyAnimator animate(View view) {
        return view.animate().setDuration(duration).setStartDelay(delay).setInterpolator(
                "linear".equals(timingFunction) ? new LinearInterpolator()
                        : "ease-in".equals(timingFunction) ? new AccelerateInterpolator()
                        : "ease-out".equals(timingFunction) ? new DecelerateInterpolator()
                        : new AccelerateDecelerateInterpolator());
    }
}
