/*
 * The target is cast to the delegate type that matches kind, so a pairing of kind and target that
 * doesn't match throws ClassCastException on the first click; any other kind does nothing.
 */
package p1;

import android.text.Editable;
import android.view.View;

/**
 * The end icon's click: kind 1 clears a clear-text field, kind 2 toggles an exposed dropdown.
 */
public final class EndIconClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public EndIconClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        if (kind == 1) {
            ClearTextEndIconDelegate delegate = (ClearTextEndIconDelegate) target;
            // editText stays null until onEditTextAttached, so an early click skips the clear but
            // still refreshes the icon.
            Editable text = delegate.editText == null ? null : delegate.editText.getText();
            if (text != null) {
                text.clear();
            }
            // ClearTextEndIconDelegate keeps the base isIconActivated and isIconChecked, so this
            // leaves the icon unactivated and unchecked.
            delegate.refreshIconState();
        } else if (kind == 2) {
            ((DropdownMenuDelegate) target).toggleDropdown();
        }
    }
}
