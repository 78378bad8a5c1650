/*
 * Drives the clear-text icon's animations: ClearTextEndIconDelegate.setUp attaches kind 1 to its
 * 0.8-to-1 scale animator and kind 0 to both its fade animators.
 */
package p1;

import android.animation.ValueAnimator;

/**
 * Clear-text icon animation: kind 0 sets the icon's alpha, kind 1 its scale.
 */
public final class ClearTextUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ClearTextEndIconDelegate owner;
    public final int kind;

    public ClearTextUpdateListener(ClearTextEndIconDelegate owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Every animator it is added to is built with ValueAnimator.ofFloat, so the value unboxes
        // as a Float.
        float value = (Float) animation.getAnimatedValue();
        if (kind == 0) {
            owner.endIconView.setAlpha(value);
        } else {
            // One value on both axes keeps the icon's proportions while it grows.
            owner.endIconView.setScaleX(value);
            owner.endIconView.setScaleY(value);
        }
    }
}
