package p1;

import android.widget.AutoCompleteTextView;

/**
 * When the popup closes, a tap that follows at once is taken as the one that closed it.
 */
public final class DropdownDismissListener implements AutoCompleteTextView.OnDismissListener {
    public final DropdownMenuDelegate owner;

    public DropdownDismissListener(DropdownMenuDelegate owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss() {
        owner.pendingTap = true;
        owner.lastEventTime = System.currentTimeMillis();
        owner.setDropdownShowing(false);
    }
}
