/*
 * Maps each dialog animation name to its BaseEffects subclass and builds a new instance of it by
 * reflection on request; NiftyDialogBuilder calls getAnimator on every show.
 */
package net.melvero.iqianhe.niftydialogeffects;

import net.melvero.iqianhe.niftydialogeffects.effects.BaseEffects;
import net.melvero.iqianhe.niftydialogeffects.effects.Fall;
import net.melvero.iqianhe.niftydialogeffects.effects.NewsPaper;
import net.melvero.iqianhe.niftydialogeffects.effects.RotateBottom;
import net.melvero.iqianhe.niftydialogeffects.effects.RotateLeft;
import net.melvero.iqianhe.niftydialogeffects.effects.Shake;
import net.melvero.iqianhe.niftydialogeffects.effects.SideFall;
import net.melvero.iqianhe.niftydialogeffects.effects.Slit;

public enum Effectstype {

    Slit(Slit.class),
    Fall(Fall.class),
    NewsPaper(NewsPaper.class),
    RotateBottom(RotateBottom.class),
    RotateLeft(RotateLeft.class),
    Shake(Shake.class),
    SideFall(SideFall.class);

    private Class<? extends BaseEffects> effectsClazz;

    private Effectstype(Class<? extends BaseEffects> mclass) {
        effectsClazz = mclass;
    }

    // A new effect each time: an effect's AnimatorSet is used once.
    public BaseEffects getAnimator() {
        try {
            // newInstance needs an accessible no-argument constructor; any reflective failure is
            // rethrown unchecked, so it surfaces when the dialog is shown.
            return effectsClazz.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
