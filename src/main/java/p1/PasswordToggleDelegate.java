package p1;

import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

public final class PasswordToggleDelegate extends o_2 {
    public EditText editText;
    public AnimatorSet animatorSet;
    public ValueAnimator animator;
    public final com.google.android.material.datepicker.l_2 clickListener = new com.google.android.material.datepicker.l_2(1, this);
    public final FocusListener focusListener = new FocusListener(this, 0);
    public final int shortDuration;
    public final int longDuration;
    public final TimeInterpolator fadeInterpolator;
    public final TimeInterpolator scaleInterpolator;

    public PasswordToggleDelegate(n_2 endIconLayout) {
        super(endIconLayout);
        Context context = endIconLayout.getContext();
        this.shortDuration = B0.f_2.D(context, 2130903809, 100);
        this.longDuration = B0.f_2.D(context, 2130903809, 150);
        this.fadeInterpolator = B0.f_2.E(context, 2130903818, T0.a_2.a);
        this.scaleInterpolator = B0.f_2.E(context, 2130903816, T0.a_2.d);
    }

    @Override
    public final void a() {
        if (this.b.s != null) {
            return;
        }
        animateIcon(shouldShowEndIcon());
    }

    @Override
    public final int c() {
        return 2131689518;
    }

    @Override
    public final int d() {
        return 2131165374;
    }

    @Override
    public final View.OnFocusChangeListener e() {
        return focusListener;
    }

    @Override
    public final View.OnClickListener f() {
        return clickListener;
    }

    @Override
    public final View.OnFocusChangeListener g() {
        return focusListener;
    }

    @Override
    public final void m(EditText editText) {
        this.editText = editText;
        // Sets the visibility directly, without animation, from the current focus and text.
        this.a.setEndIconVisible(shouldShowEndIcon());
    }

    @Override
    public final void p(boolean z2) {
        if (this.b.s == null) {
            return;
        }
        animateIcon(z2);
    }

    @Override
    public final void r() {
        // Show animation: scale from 0.8 to 1 over the long duration, together with a fade from 0
        // to 1 over the short one. Hide animation: a short fade from 1 to 0.
        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.8F, 1.0F);
        ofFloat.setInterpolator(scaleInterpolator);
        ofFloat.setDuration((long) longDuration);
        ofFloat.addUpdateListener(new b_2(this, 1));
        ValueAnimator ofFloat2 = ValueAnimator.ofFloat(0.0F, 1.0F);
        ofFloat2.setInterpolator(fadeInterpolator);
        ofFloat2.setDuration((long) shortDuration);
        ofFloat2.addUpdateListener(new b_2(this, 0));
        AnimatorSet animatorSet = new AnimatorSet();
        this.animatorSet = animatorSet;
        animatorSet.playTogether(ofFloat, ofFloat2);
        this.animatorSet.addListener(new c_2(this, 0));
        ValueAnimator ofFloat3 = ValueAnimator.ofFloat(1.0F, 0.0F);
        ofFloat3.setInterpolator(fadeInterpolator);
        ofFloat3.setDuration((long) shortDuration);
        ofFloat3.addUpdateListener(new b_2(this, 0));
        // Both animators are built here, so animateIcon must not run before r().
        this.animator = ofFloat3;
        ofFloat3.addListener(new c_2(this, 1));
    }

    @Override
    public final void s() {
        EditText editText2 = this.editText;
        // editText stays null until m() runs; posting defers the work to the view's queue.
        if (editText2 != null) {
            editText2.post(new S.s_2(11, this));
        }
    }

    public final void animateIcon(boolean z2) {
        boolean z4;
        // When the target already matches b.d(), the animation jumps straight to its end.
        z4 = this.b.d() == z2;
        // A show animation that is already running is left alone rather than restarted.
        if (z2 && !this.animatorSet.isRunning()) {
            this.animator.cancel();
            this.animatorSet.start();
            if (z4) {
                this.animatorSet.end();
            }
        } else if (!z2) {
            this.animatorSet.cancel();
            this.animator.start();
            if (z4) {
                this.animator.end();
            }
        }
    }

    public final boolean shouldShowEndIcon() {
        EditText view;
        view = this.editText;
        // Shown only when the text is non-empty and the field or this.d has focus.
        return view != null && (view.hasFocus() || this.d.hasFocus()) && this.editText.getText().length() > 0;
    }
}
