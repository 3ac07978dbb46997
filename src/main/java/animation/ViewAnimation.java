/*
 * Builds view property animations as a fluent chain of steps. Each step collects one
 * ObjectAnimator per view and property and plays them together in an AnimatorSet. Every step keeps
 * a link to the chain's head and to the step after it. So start() on any step runs the head, and
 * each step's end listener runs the next one. Settings given to a step apply to that step only and
 * must be set before start(), since run() reads them when it builds the set.
 */
package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Property;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of a view animation: the properties of some views animated together, built in a
 * chain (animate(views).duration(300).alpha(0, 1).start()). thenAnimate starts a further step
 * when this one stops; start() on any step starts the chain from its first step.
 */
public class ViewAnimation {
    private final View[] views;
    private final List<Animator> animators = new ArrayList<>();
    /**
     * Milliseconds; the set's setDuration applies this value to every child animator, overriding
     * their own durations.
     */
    private long duration = 300;
    private long startDelay;
    private Interpolator interpolator;
    private int repeatMode = ValueAnimator.RESTART;
    private int repeatCount;
    private Runnable onStart;
    private Runnable onStop;
    /**
     * Head of the chain; thenAnimate copies it into each new step, so every step refers to the
     * same first step.
     */
    private ViewAnimation first = this;
    private ViewAnimation next;
    /**
     * Null until this step has run; cancel() skips steps whose set is still null, such as later
     * steps not yet reached.
     */
    private AnimatorSet set;

    private ViewAnimation(View... views) {
        this.views = views;
    }

    public static ViewAnimation animate(View... views) {
        return new ViewAnimation(views);
    }

    public ViewAnimation duration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewAnimation startDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    public ViewAnimation interpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    /**
     * ValueAnimator.RESTART (1) or REVERSE (2), with repeatCount.
     */
    public ViewAnimation repeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    /**
     * How many times to run again; ValueAnimator.INFINITE (-1) for ever.
     */
    public ViewAnimation repeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    /**
     * Adds one animator per view, so animate(a, b).scale(0, 1) holds four: X scale and Y scale for
     * each view. Given a single value, ObjectAnimator starts from the property's current value.
     */
    private ViewAnimation property(Property<View, Float> property, float... values) {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, property, values));
        }
        return this;
    }

    public ViewAnimation alpha(float... values) {
        return property(View.ALPHA, values);
    }

    public ViewAnimation rotation(float... values) {
        return property(View.ROTATION, values);
    }

    public ViewAnimation scale(float... values) {
        return property(View.SCALE_X, values).property(View.SCALE_Y, values);
    }

    /**
     * Moves the views' left edge from where it is to x.
     */
    public ViewAnimation toX(float x) {
        return property(View.X, x);
    }

    public ViewAnimation toY(float y) {
        return property(View.Y, y);
    }

    /**
     * A short swell and back.
     */
    public ViewAnimation pulse() {
        return scale(1f, 1.1f, 1f);
    }

    public ViewAnimation onStart(Runnable onStart) {
        this.onStart = onStart;
        return this;
    }

    /**
     * Runs when the step ends by itself, not when it is cancelled.
     */
    public ViewAnimation onStop(Runnable onStop) {
        this.onStop = onStop;
        return this;
    }

    public ViewAnimation thenAnimate(View... views) {
        next = new ViewAnimation(views);
        next.first = first;
        return next;
    }

    public ViewAnimation start() {
        first.run();
        return this;
    }

    private void run() {
        // AnimatorSet has no repeat of its own, so the repeat settings go on each child. With
        // INFINITE the set never ends by itself, so onStop and the next step never run.
        for (Animator animator : animators) {
            ((ValueAnimator) animator).setRepeatMode(repeatMode);
            ((ValueAnimator) animator).setRepeatCount(repeatCount);
        }
        set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        set.setStartDelay(startDelay);
        if (interpolator != null) {
            set.setInterpolator(interpolator);
        }
        set.addListener(new AnimatorListenerAdapter() {
            // AnimatorSet calls onAnimationEnd after onAnimationCancel, so this flag keeps a
            // cancelled step from running onStop and starting the next step.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                if (onStart != null) {
                    onStart.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                if (onStop != null) {
                    onStop.run();
                }
                if (next != null) {
                    next.run();
                }
            }
        });
        set.start();
    }

    /**
     * Stops whichever step of the chain runs; no further step starts.
     */
    public void cancel() {
        // Walks from the head so that a cancel on any step reaches whichever step is running.
        for (ViewAnimation step = first; step != null; step = step.next) {
            if (step.set != null) {
                step.set.cancel();
            }
        }
    }
}
