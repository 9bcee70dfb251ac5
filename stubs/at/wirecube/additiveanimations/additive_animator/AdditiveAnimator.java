// Stand-in for at.wirecube.additiveanimations.additive_animator.AdditiveAnimator (at.wirecube:additive_animations,
// not served by Maven Central): a small replacement on ValueAnimator for what the game calls.
//
// An animator is a block: one timeline (start delay, duration, interpolator) that moves the properties given
// after each target(view). then()/thenWithDelay()/thenBeforeEnd() open the next block of a chain, and start() on
// any block starts the whole chain. A property runs from the value the view has when its block begins; when two
// blocks drive the same property of a view, the one that began last drives it (no adding up of the two).
package at.wirecube.additiveanimations.additive_animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.util.Property;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class AdditiveAnimator {
    /** For each view and property, the block that drives it now. */
    private static final Map<View, Map<Property<View, Float>, AdditiveAnimator>> sDrivers = new WeakHashMap<>();

    private static final class Step {
        final View view;
        final Property<View, Float> property;
        final float to;
        float from;

        Step(View view, Property<View, Float> property, float to) {
            this.view = view;
            this.property = property;
            this.to = to;
        }
    }

    private final AdditiveAnimator mParent;
    private final List<Step> mSteps = new ArrayList<>();
    private final List<AnimationEndListener> mEndActions = new ArrayList<>();
    private final Map<View, Integer> mLayerTypes = new HashMap<>();
    private View mTarget;
    private long mStartDelay = 0;
    private long mDuration = 300;
    private TimeInterpolator mInterpolator;
    private boolean mWithLayer;
    private boolean mStarted;
    private boolean mBegun;

    public AdditiveAnimator() {
        mParent = null;
    }

    private AdditiveAnimator(AdditiveAnimator parent, long startDelay) {
        mParent = parent;
        mTarget = parent.mTarget;
        mDuration = parent.mDuration;
        mInterpolator = parent.mInterpolator;
        mWithLayer = parent.mWithLayer;
        mStartDelay = Math.max(0, startDelay);
    }

    /** Draws the targets in a hardware layer while the block runs. */
    public AdditiveAnimator withLayer() {
        mWithLayer = true;
        return this;
    }

    public AdditiveAnimator target(View view) {
        mTarget = view;
        return this;
    }

    public AdditiveAnimator x(float x) {
        return animate(View.X, x);
    }

    public AdditiveAnimator y(float y) {
        return animate(View.Y, y);
    }

    public AdditiveAnimator rotation(float rotation) {
        return animate(View.ROTATION, rotation);
    }

    public AdditiveAnimator rotationY(float rotationY) {
        return animate(View.ROTATION_Y, rotationY);
    }

    public AdditiveAnimator scale(float scale) {
        animate(View.SCALE_X, scale);
        return animate(View.SCALE_Y, scale);
    }

    public AdditiveAnimator setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public AdditiveAnimator setInterpolator(TimeInterpolator interpolator) {
        mInterpolator = interpolator;
        return this;
    }

    public AdditiveAnimator addEndAction(AnimationEndListener endAction) {
        mEndActions.add(endAction);
        return this;
    }

    /** The next block, starting when this one ends. */
    public AdditiveAnimator then() {
        return new AdditiveAnimator(this, mStartDelay + mDuration);
    }

    /** The next block, starting delay ms after this one starts. */
    public AdditiveAnimator thenWithDelay(long delay) {
        return new AdditiveAnimator(this, mStartDelay + delay);
    }

    /** The next block, starting millis ms before this one ends. */
    public AdditiveAnimator thenBeforeEnd(long millis) {
        return new AdditiveAnimator(this, mStartDelay + mDuration - millis);
    }

    /** Starts every block of the chain, each after its own delay from now. */
    public void start() {
        if (mStarted)
            return;
        mStarted = true;
        if (mParent != null)
            mParent.start();

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setStartDelay(mStartDelay);
        animator.setDuration(mDuration);
        if (mInterpolator != null)
            animator.setInterpolator(mInterpolator);
        animator.addUpdateListener(animation -> {
            begin();
            apply((Float) animation.getAnimatedValue());
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled) {
                    begin();
                    apply(1f);
                }
                end(mCancelled);
            }
        });
        animator.start();
    }

    private AdditiveAnimator animate(Property<View, Float> property, float to) {
        mSteps.add(new Step(mTarget, property, to));
        return this;
    }

    private void begin() {
        if (mBegun)
            return;
        mBegun = true;
        for (Step step : mSteps) {
            step.from = step.property.get(step.view);
            Map<Property<View, Float>, AdditiveAnimator> drivers = sDrivers.get(step.view);
            if (drivers == null) {
                drivers = new HashMap<>();
                sDrivers.put(step.view, drivers);
            }
            drivers.put(step.property, this);
            if (mWithLayer && !mLayerTypes.containsKey(step.view)) {
                mLayerTypes.put(step.view, step.view.getLayerType());
                step.view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }
    }

    private void apply(float fraction) {
        for (Step step : mSteps) {
            Map<Property<View, Float>, AdditiveAnimator> drivers = sDrivers.get(step.view);
            // Only the block begun last sets the property, while the library adds up the moves of
            // animations running on it together.
            if (drivers != null && drivers.get(step.property) == this)
                step.property.set(step.view, step.from + (step.to - step.from) * fraction);
        }
    }

    private void end(boolean cancelled) {
        for (Step step : mSteps) {
            Map<Property<View, Float>, AdditiveAnimator> drivers = sDrivers.get(step.view);
            if (drivers != null && drivers.get(step.property) == this) {
                drivers.remove(step.property);
                if (drivers.isEmpty())
                    sDrivers.remove(step.view);
            }
        }
        for (Map.Entry<View, Integer> layer : mLayerTypes.entrySet())
            layer.getKey().setLayerType(layer.getValue(), null);
        mLayerTypes.clear();
        for (AnimationEndListener endAction : mEndActions)
            endAction.onAnimationEnd(cancelled);
    }
}
