/*
 * Entrance effect that turns the view from edge-on around its vertical axis (rotationY 90° to 0°)
 * as it slides in from 300 pixels to its left. The fade-in lasts 1.5 times as long as the motion.
 */
package net.melvero.iqianhe.niftydialogeffects.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class RotateLeft extends BaseEffects{

    @Override
    protected void setupAnimation(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "rotationY", 90, 0).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "translationX", -300, 0).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1).setDuration(mDuration*3/2)
        );
    }
}
