package S;

import p1.DropdownMenuDelegate;
import p1.PasswordToggleDelegate;

/**
 * Posted work of the end-icon delegates: kind 11 shows the clear-text icon again; kind 12 brings
 * the dropdown's state in line with its popup.
 */
public final class s_2 implements Runnable {
    public final int kind;
    public final Object target;

    public s_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        if (kind == 11) {
            ((PasswordToggleDelegate) target).animateIcon(true);
        } else {
            DropdownMenuDelegate delegate = (DropdownMenuDelegate) target;
            boolean showing = delegate.dropdown.isPopupShowing();
            delegate.setDropdownShowing(showing);
            delegate.pendingTap = showing;
        }
    }
}
