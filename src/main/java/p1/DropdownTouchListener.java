/*
 * On each finger lift it toggles the owner's dropdown, then sets the same pendingTap and
 * lastEventTime pair that DropdownDismissListener sets when the popup closes.
 */
package p1;

import android.view.MotionEvent;
import android.view.View;

/**
 * Toggles the dropdown when a touch on the field ends.
 */
public final class DropdownTouchListener implements View.OnTouchListener {
    public final DropdownMenuDelegate owner;

    public DropdownTouchListener(DropdownMenuDelegate owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.toggleDropdown();
            // The flags are set after toggleDropdown, so that call still sees the values from
            // before this touch.
            owner.pendingTap = true;
            owner.lastEventTime = System.currentTimeMillis();
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
