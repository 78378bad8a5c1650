package J;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import p1.DropdownMenuDelegate;

/**
 * Kind 5: once the dropdown's icon has faded out, its state is refreshed and it fades back in.
 */
public final class W_2 extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public W_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (kind == 5) {
            DropdownMenuDelegate delegate = (DropdownMenuDelegate) target;
            delegate.q();
            delegate.showAnimator.start();
        }
    }
}
