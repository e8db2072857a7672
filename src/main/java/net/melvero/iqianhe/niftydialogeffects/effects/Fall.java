/*
 * Entrance effect that shrinks the view from twice its size, through 1.5, to normal scale while it
 * fades in from transparent. The fade runs 1.5 times as long as the scaling, so with mDuration 700
 * it lasts 1050 ms.
 */
package net.melvero.iqianhe.niftydialogeffects.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Fall extends BaseEffects{

    @Override
    protected void setupAnimation(View view) {
        // All three animators share one set and start together, so the view keeps fading after the
        // scaling ends.
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 2f, 1.5f, 1).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "scaleY", 2f, 1.5f, 1).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1).setDuration(mDuration*3/2)
        );
    }
}
