package p1;

import android.animation.ValueAnimator;

/**
 * Clear-text icon animation: kind 0 sets the icon's alpha, kind 1 its scale.
 */
public final class b_2 implements ValueAnimator.AnimatorUpdateListener {
    public final PasswordToggleDelegate owner;
    public final int kind;

    public b_2(PasswordToggleDelegate owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        if (kind == 0) {
            owner.d.setAlpha(value);
        } else {
            owner.d.setScaleX(value);
            owner.d.setScaleY(value);
        }
    }
}
