package J;

import android.animation.ValueAnimator;

import p1.DropdownMenuDelegate;

/**
 * Fades the dropdown's end icon.
 */
public final class V_2 implements ValueAnimator.AnimatorUpdateListener {
    public final DropdownMenuDelegate owner;

    public V_2(DropdownMenuDelegate owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        owner.d.setAlpha((Float) animation.getAnimatedValue());
    }
}
