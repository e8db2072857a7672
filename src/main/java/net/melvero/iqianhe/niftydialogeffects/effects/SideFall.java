/*
 * Entrance effect that drops the view in from double size to normal scale, while it untilts from
 * 25° and slides 80 pixels back from the right. All of this runs over mDuration, and the fade-in
 * lasts 1.5 times longer, so with mDuration 700 it lasts 1050 ms.
 */
package net.melvero.iqianhe.niftydialogeffects.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class SideFall extends BaseEffects{

    @Override
    protected void setupAnimation(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 2f, 1.5f, 1).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "scaleY", 2f, 1.5f, 1).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "rotation", 25f, 0).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "translationX", 80f, 0).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1).setDuration(mDuration*3/2)
        );
    }
}
