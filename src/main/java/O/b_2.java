package O;

import android.view.accessibility.AccessibilityManager;

import p1.DropdownMenuDelegate;

/**
 * With touch exploration on, a dropdown that can't be typed in hides its end icon from
 * accessibility, as the field itself opens the menu.
 */
public final class b_2 implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final DropdownMenuDelegate owner;

    public b_2(DropdownMenuDelegate owner) {
        this.owner = owner;
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean enabled) {
        if (owner.dropdown != null && !N1.a_2.n(owner.dropdown)) {
            // 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, 1 is YES.
            owner.d.setImportantForAccessibility(enabled ? 2 : 1);
        }
    }
}
