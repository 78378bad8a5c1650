/*
 * Relays focus changes of a field or its end icon to the owning end icon delegate. By kind, it
 * updates clear-text icon visibility or dropdown focus state.
 */
package p1;

import android.view.View;

public final class FocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final EndIconDelegate owner;

    public FocusListener(EndIconDelegate owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Kind 0 owns a ClearTextEndIconDelegate and any other kind owns a DropdownMenuDelegate, so
        // the owner's type must match the kind.
        int kind = this.kind;
        EndIconDelegate owner = this.owner;
        switch (kind) {
            case 0:
                ClearTextEndIconDelegate clearTextDelegate = (ClearTextEndIconDelegate) owner;
                // hasFocus is ignored here because shouldShowEndIcon checks focus on both the
                // field and the icon itself.
                clearTextDelegate.animateIcon(clearTextDelegate.shouldShowEndIcon());
                return;
            default:
                DropdownMenuDelegate dropdownMenuDelegate = (DropdownMenuDelegate) owner;
                dropdownMenuDelegate.focused = hasFocus;
                dropdownMenuDelegate.refreshIconState();
                if (!hasFocus) {
                    // Losing focus marks the popup as hidden and drops any pending accessibility
                    // tap, so that tap cannot swallow a later toggle.
                    dropdownMenuDelegate.setDropdownShowing(false);
                    dropdownMenuDelegate.pendingTap = false;
                    return;
                }
                return;
        }
    }
}
