package p1;

import android.view.View;
import android.view.accessibility.AccessibilityManager;

/**
 * With touch exploration on, a dropdown that can't be typed in hides its end icon from
 * accessibility, as the field itself opens the menu.
 */
public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final DropdownMenuDelegate owner;

    public TouchExplorationListener(DropdownMenuDelegate owner) {
        this.owner = owner;
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean enabled) {
        if (owner.dropdown != null && !EndIconDelegate.isEditable(owner.dropdown)) {
            owner.endIconView.setImportantForAccessibility(
                    enabled ? View.IMPORTANT_FOR_ACCESSIBILITY_NO : View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }
}
