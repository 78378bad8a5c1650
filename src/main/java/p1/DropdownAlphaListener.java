/*
 * Copies each animated value onto the dropdown end icon's alpha, so it works with any float
 * animator it is added to.
 */
package p1;

import android.animation.ValueAnimator;

/**
 * Fades the dropdown's end icon.
 */
public final class DropdownAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final DropdownMenuDelegate owner;

    public DropdownAlphaListener(DropdownMenuDelegate owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Unboxed as a Float, so the animator must produce floats.
        owner.endIconView.setAlpha((Float) animation.getAnimatedValue());
    }
}
