/*
 * start calls the subclass's setupAnimation for the target view and then starts this instance's
 * single AnimatorSet, which setupAnimation can reach through getAnimatorSet; each effect object
 * has only that one set.
 */
package net.melvero.iqianhe.niftydialogeffects.effects;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

public abstract class BaseEffects {

    private AnimatorSet mAnimatorSet = new AnimatorSet();
    // Milliseconds; the dialog builder sets it before start.
    protected long mDuration = 700;

    protected abstract void setupAnimation(View view);

    public void start(View view) {
        setupAnimation(view);
        mAnimatorSet.start();
    }

    public AnimatorSet getAnimatorSet() {
        return mAnimatorSet;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }
}
