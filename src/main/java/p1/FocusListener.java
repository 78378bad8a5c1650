package p1;

import android.view.View;

public final class FocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final o_2 owner;

    public FocusListener(o_2 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Kind 0 owns a PasswordToggleDelegate and any other kind owns a DropdownMenuDelegate, so
        // the owner's type must match the kind.
        int kind = this.kind;
        o_2 owner = this.owner;
        switch (kind) {
            case 0:
                PasswordToggleDelegate passwordToggleDelegate = (PasswordToggleDelegate) owner;
                passwordToggleDelegate.animateIcon(passwordToggleDelegate.shouldShowEndIcon());
                return;
            default:
                DropdownMenuDelegate dropdownMenuDelegate = (DropdownMenuDelegate) owner;
                dropdownMenuDelegate.focused = hasFocus;
                dropdownMenuDelegate.q();
                // Losing focus hides the dropdown and drops any pending tap.
                if (!hasFocus) {
                    dropdownMenuDelegate.setDropdownShowing(false);
                    dropdownMenuDelegate.pendingTap = false;
                    return;
                }
                return;
        }
    }
}
