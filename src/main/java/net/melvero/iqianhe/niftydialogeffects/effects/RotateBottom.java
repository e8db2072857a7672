/*
 * Entrance effect that swings the view up from edge-on around its horizontal axis (rotationX 90°
 * to 0°) as it slides up from 300 pixels below its place. The fade-in lasts 1.5 times as long as
 * the motion.
 */
package net.melvero.iqianhe.niftydialogeffects.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class RotateBottom extends BaseEffects{

    @Override
    protected void setupAnimation(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view,"rotationX",90,0).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "translationY", 300, 0).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1).setDuration(mDuration*3/2)
        );
    }
}
