package p1;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Clear-text icon animation: kind 0 shows the icon when the show animation starts, kind 1 hides
 * it when the hide animation ends.
 */
public final class ClearTextVisibilityListener extends AnimatorListenerAdapter {
    public final ClearTextEndIconDelegate owner;
    public final int kind;

    public ClearTextVisibilityListener(ClearTextEndIconDelegate owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        if (kind == 0) {
            owner.textInputLayout.setEndIconVisible(true);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (kind == 1) {
            owner.textInputLayout.setEndIconVisible(false);
        }
    }
}
