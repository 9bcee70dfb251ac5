// Stand-in for at.wirecube.additiveanimations.additive_animator.AnimationEndListener (at.wirecube:additive_animations,
// not served by Maven Central): told when an AdditiveAnimator block ends.
package at.wirecube.additiveanimations.additive_animator;

public abstract class AnimationEndListener {
    public abstract void onAnimationEnd(boolean wasCancelled);
}
