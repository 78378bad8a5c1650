package p1;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Clear-text icon animation: kind 0 shows the icon when the show animation starts, kind 1 hides
 * it when the hide animation ends.
 */
public final class c_2 extends AnimatorListenerAdapter {
    public final PasswordToggleDelegate owner;
    public final int kind;

    public c_2(PasswordToggleDelegate owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        if (kind == 0) {
            owner.a.setEndIconVisible(true);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (kind == 1) {
            owner.a.setEndIconVisible(false);
        }
    }
}
