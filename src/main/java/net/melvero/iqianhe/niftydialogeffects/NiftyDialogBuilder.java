/*
 * Builds a dialog from R.layout.dialog_layout with a message view and two buttons, configured by
 * chained calls that each return this. getInstance keeps one static dialog and builds a new one
 * only when none exists or the given context is not its owner activity, so message, listeners,
 * effect and duration carry over between uses in the same screen. show() displays the dialog and
 * then animates the whole content view with a new effect of the chosen type.
 */
package net.melvero.iqianhe.niftydialogeffects;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.melvero.iqianhe.R;
import net.melvero.iqianhe.niftydialogeffects.effects.BaseEffects;

/**
 * One dialog per Activity, reused: a message and up to two buttons, each shown once its text is
 * set and hidden again when the dialog closes.
 */
public class NiftyDialogBuilder extends Dialog {

    /**
     * Holds the most recently built dialog, shared by every getInstance caller.
     */
    private static NiftyDialogBuilder instance;
    private View mDialogView;
    private TextView mMessage;
    private Button mButton1, mButton2;
    /**
     * Slit and 700 ms apply until withEffect or withDuration change them, and the change lasts on
     * the shared instance.
     */
    private Effectstype type = Effectstype.Slit;
    private int mDuration = 700;

    public NiftyDialogBuilder(Context context, int theme) {
        super(context, theme);
        mDialogView = View.inflate(context, R.layout.dialog_layout, null);
        mMessage = (TextView) mDialogView.findViewById(R.id.message);
        mButton1 = (Button) mDialogView.findViewById(R.id.button1);
        mButton2 = (Button) mDialogView.findViewById(R.id.button2);
        setContentView(mDialogView);
    }

    public static NiftyDialogBuilder getInstance(Context context) {
        // Compared by identity, so any context other than the owner activity gets a newly built
        // dialog.
        if (instance == null || instance.getOwnerActivity() != context) {
            instance = new NiftyDialogBuilder(context, R.style.dialog_untran);
        }
        return instance;
    }

    public NiftyDialogBuilder withMessage(CharSequence msg) {
        mMessage.setText(msg);
        return this;
    }

    public NiftyDialogBuilder withMessageColor(String colorString) {
        // Color.parseColor throws IllegalArgumentException for text it can't parse, such as "#12".
        mMessage.setTextColor(Color.parseColor(colorString));
        return this;
    }

    public NiftyDialogBuilder isCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public NiftyDialogBuilder withDuration(int duration) {
        mDuration = duration;
        return this;
    }

    public NiftyDialogBuilder withEffect(Effectstype type) {
        this.type = type;
        return this;
    }

    public NiftyDialogBuilder withButton1Text(CharSequence text) {
        // Setting the text is what makes a button visible; its click listener is kept across
        // dismiss.
        mButton1.setVisibility(View.VISIBLE);
        mButton1.setText(text);
        return this;
    }

    public NiftyDialogBuilder withButton2Text(CharSequence text) {
        mButton2.setVisibility(View.VISIBLE);
        mButton2.setText(text);
        return this;
    }

    public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
        mButton1.setOnClickListener(click);
        return this;
    }

    public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
        mButton2.setOnClickListener(click);
        return this;
    }

    @Override
    public void show() {
        // super.show() runs first so the view is attached before the animation starts on it.
        super.show();
        // type.getAnimator() returns a new effect object, so each show starts a fresh AnimatorSet.
        BaseEffects animator = type.getAnimator();
        animator.setDuration(mDuration);
        animator.start(mDialogView);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The buttons are hidden after closing, so text must be set again before the next show;
        // the message text stays.
        mButton1.setVisibility(View.GONE);
        mButton2.setVisibility(View.GONE);
    }
}
