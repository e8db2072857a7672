/*
 * Entrance effect that opens the view like a slit. It holds it almost edge-on (88°) before turning
 * it flat, and grows it from nothing to 0.9, pauses, then goes to full size. The alpha steps
 * through 0.4 and 0.8, and that fade lasts 1.5 times the turn duration.
 */
package net.melvero.iqianhe.niftydialogeffects.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Slit extends BaseEffects{

    @Override
    protected void setupAnimation(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "rotationY", 90, 88, 88, 45, 0).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 0.4f,0.8f,1).setDuration(mDuration*3/2),
                ObjectAnimator.ofFloat(view, "scaleX", 0f, 0.5f,0.9f,0.9f, 1).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "scaleY", 0f, 0.5f,0.9f,0.9f, 1).setDuration(mDuration)
        );
    }
}
