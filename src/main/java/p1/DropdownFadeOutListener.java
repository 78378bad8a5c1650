package p1;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Kind 5: once the dropdown's icon has faded out, its state is refreshed and it fades back in.
 */
public final class DropdownFadeOutListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public DropdownFadeOutListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (kind == 5) {
            DropdownMenuDelegate delegate = (DropdownMenuDelegate) target;
            delegate.refreshIconState();
            delegate.showAnimator.start();
        }
    }
}
