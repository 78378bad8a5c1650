/*
 * Stand-in for Material Components' shared click listener l_2: kind 1 clears a clear-text field,
 * kind 2 toggles an exposed dropdown.
 */
package com.google.android.material.datepicker;

import android.text.Editable;
import android.view.View;

import p1.DropdownMenuDelegate;
import p1.PasswordToggleDelegate;

public final class l_2 implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public l_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        if (kind == 1) {
            PasswordToggleDelegate delegate = (PasswordToggleDelegate) target;
            Editable text = delegate.editText == null ? null : delegate.editText.getText();
            if (text != null) {
                text.clear();
            }
            delegate.q();
        } else if (kind == 2) {
            ((DropdownMenuDelegate) target).toggleDropdown();
        }
    }
}
